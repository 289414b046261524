/*
 * Pairs two SyncVector references as the from and to ends; the constructor keeps the arguments
 * themselves.
 */
package game17;

public final class NodePair {
    public SyncVector from;
    public SyncVector to;

    public NodePair(SyncVector from, SyncVector to) {
        this.from = new SyncVector();
        this.to = new SyncVector();
        this.from = from;
        this.to = to;
    }
}
