/*
 * A per-tile record holding a level, a tile type byte and a flags byte.
 */
package game18;

public final class CellData {
   public int level;
   public byte tileType;
   public byte flags;
}
