/*
 * Holds two public SyncVector references, head and tail, which end up as the constructor's
 * arguments.
 */
package game7;

public final class NodePair {

    public SyncVector head;
    public SyncVector tail;

    public NodePair(SyncVector head, SyncVector tail) {
        this.head = new SyncVector();
        this.tail = new SyncVector();
        this.head = head;
        this.tail = tail;
    }
}
