/*
 * Holds two SyncVector references, head and tail, as public mutable fields.
 */
package game12;

public final class CellPair {
   public SyncVector head = new SyncVector();
   public SyncVector tail = new SyncVector();

   public CellPair(SyncVector head, SyncVector tail) { this.head = head; this.tail = tail; }
}
