/*
 * Holds two SyncVector references; the constructor replaces both default vectors with its
 * arguments.
 */
package unnamed;

public final class Pair {

   public SyncVector second;
   public SyncVector first = new SyncVector();

   public Pair(SyncVector first, SyncVector second) {
      this.second = new SyncVector();

      this.first = first;
      this.second = second;

   }
}
