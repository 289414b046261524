/*
 * Holds two SyncVector references in public mutable fields; the constructor keeps the given
 * references, so the caller's objects are shared.
 */
package game11;

public final class CellPair {
   public SyncVector first;
   public SyncVector second;

   public CellPair(SyncVector first, SyncVector second) {
      this.first = new SyncVector();
      this.second = new SyncVector();
      this.first = first;
      this.second = second;
   }
}
