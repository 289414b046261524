/*
 * Holds per-tile data that Tile reads: slot-table indices, label, kind.
 */
package game21;

public final class TileDef {
   public int topTile;
   public int leftTile;
   public int rightTile;
   public String label;
   public String[][] frames;
   public int kind;
}
