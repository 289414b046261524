/*
 * Actor ties an index into a TileLayer's tiles to a listener, flag and info; currentLevel returns
 * that tile's level.
 */
package game18;

public final class Actor {
   public int index;
   public Unit listener;
   public boolean active;
   public TileLayer map;
   public Actor2 info;
   private static int opaqueFlag;

   public final int currentLevel() {
      if (opaqueFlag != opaqueFlag) {
         return 0;
      } else {
         return this.map.tiles[this.index].level;
      }
   }
}
