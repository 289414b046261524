/*
 * Ties an index into a Frames cell table to actor references and reads back the level stored in
 * that cell.
 */
package game19;

public final class Entity {
   public Frames level;
   public int index;
   public Actor2 player;
   public boolean active;
   private static int opaque;
   public Player worker;

   public final int getLevel() {
      if (opaque != opaque) {
         int value = opaque;
      }

      return this.level.cells[this.index].level;
   }
}
