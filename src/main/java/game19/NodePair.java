/*
 * Holds two SyncVector references that, once the constructor finishes, point at the caller's own
 * from and to objects.
 */
package game19;

public final class NodePair{
    public SyncVector firstNode;
    public SyncVector secondNode;

    public NodePair(SyncVector from, SyncVector to){
        this.firstNode = new SyncVector();
        this.secondNode = new SyncVector();
        this.firstNode = from;
        this.secondNode = to;
    }
}
