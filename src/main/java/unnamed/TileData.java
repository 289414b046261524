/*
 * Holds public tile arrays: indices, pixel bytes, flags, heights and widths.
 */
package unnamed;

public final class TileData {

   public byte[] tileIndices;
   public byte[] tilePixels;
   public byte[] tileFlags;
   public short[] tileHeights;
   public short[] tileWidths;
}
