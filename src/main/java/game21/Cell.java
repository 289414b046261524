/*
 * Holds a cell's links to an actor, creature and frame group, plus a flag; getCellValue reads its
 * layer's index.
 */
package game21;

public final class Cell {
   public Actor entity;
   public Creature handler;
   public int cellIndex;
   public FrameGroup map;
   public boolean flagged;
   private static int guard;

   public final int getCellValue() {
      int i;
      if(guard != guard) {
         i = guard;
      }

      return this.map.layers[this.cellIndex].index;
   }
}
