/*
 * Holds an index into a PartGroup's entries array and reads the value stored there, alongside
 * target, owner and an active flag.
 */
package unnamed;

public final class ArrayCursor {
   public PartGroup map;
   public int index;
   public Creature2 target;
   public boolean active;
   private static int guard;
   public Creature owner;

   public final int getValue() {
      if (guard != guard) {
         ;
      }

      return this.map.entries[this.index].value;
   }
}
