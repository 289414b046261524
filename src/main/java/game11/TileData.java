/*
 * Groups public arrays for frame indices, x and y offsets, flags and frame data.
 */
package game11;

public final class TileData {
   public byte[] frameIndex;
   public short[] xOffsets;
   public short[] yOffsets;
   public byte[] flags;
   public byte[] frameData;
}
