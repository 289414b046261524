/*
 * Groups public per-tile arrays of positions, types, flags and metadata; nothing here allocates
 * them.
 */
package game21;

public final class TileData {
   public byte[] tileFlags;
   public short[] tileXs;
   public byte[] tileTypes;
   public short[] tileYs;
   public byte[] tileMeta;
}
