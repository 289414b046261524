/*
 * Pairs a start and an end SyncVector in one public, mutable holder; the constructor replaces both
 * default instances.
 */
package game21;

public final class CellPair {
   public SyncVector start = new SyncVector();
   public SyncVector end = new SyncVector();

   public CellPair(SyncVector start, SyncVector end) {
      this.start = start;
      this.end = end;
   }
}
