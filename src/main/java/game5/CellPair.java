/*
 * Holds two SyncVector references; the constructor stores its first argument as tail and its
 * second as head.
 */
package game5;

public final class CellPair {
    public SyncVector head;
    public SyncVector tail = new SyncVector();

    public CellPair(SyncVector syncVector, SyncVector syncVector2) {
        this.head = new SyncVector();
        this.tail = syncVector;
        this.head = syncVector2;
    }
}
