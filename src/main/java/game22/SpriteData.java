/*
 * Plain holder for sprite flag, offset, index and pixel arrays.
 */
package game22;

public final class SpriteData {
   public byte[] flagBytes;
   public short[] xOffsets;
   public short[] yOffsets;
   public byte[] indexBytes;
   public byte[] pixelData;
}
