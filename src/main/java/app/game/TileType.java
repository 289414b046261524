/*
 * Per-type data that Tile reads: grid indices idxA, idxB, idxC, label, kind.
 */
package app.game;

public final class TileType {
   public int idxB;
   public String[][] frames;
   public int idxA;
   public String label;
   public int kind;
   public int idxC;
}
