/*
 * Cuts one image into equal-height horizontal strips and draws one strip at a time. The
 * constructor stores the strip size, counts whole strips and precomputes each strip's top row.
 * drawStrip copies that region through ScaledGraphics.drawRegion. The static initializer decodes
 * tableSource before packing it into offsetTable, whose first entry is both the starting strip
 * index and the source x of every draw.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class TiledImage {

   private Image sourceImage;
   private int stripWidth;
   private int stripHeight;
   private int stripCount;
   private int imageHeight;
   private int[] stripOffsets;

   private static int[] offsetTable;
   private static String tableSource;
   private static int opaqueFlag;

   static {
      initStrings();
      initOffsetTable();
   }

   public TiledImage(Image image, int stripWidth, int stripHeight) {
      sourceImage = image;
      this.stripWidth = stripWidth;
      this.stripHeight = stripHeight;

      imageHeight = image.getHeight();
      // Only whole strips count: height 100 with stripHeight 32 gives 3 strips, and the last 4
      // rows are never drawn; stripHeight 0 throws ArithmeticException.
      stripCount = imageHeight / stripHeight;
      stripOffsets = new int[stripCount];

      // Entries below offsetTable[0] keep their default zero offset.
      for (int i = offsetTable[0]; i < stripCount; i++) {
         stripOffsets[i] = i * stripHeight;
      }
   }

   private static void initStrings() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }
      tableSource = decodeString(new byte[]{-9, 121, -110, 118, 0, 0});
   }

   public final void drawStrip(int stripIndex, int dstX, int dstY, int anchor, int align, ScaledGraphics graphics) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }
      // Out-of-range indices draw nothing instead of throwing.
      if (stripIndex >= 0 && stripIndex < stripCount) {
         graphics.drawRegion(sourceImage, offsetTable[0], stripOffsets[stripIndex],
                             stripWidth, stripHeight, anchor, dstX, dstY, align);
      }
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
   private static String decodeString(byte[] data) {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }
      // Same steps as ImageCache.decodeString: the trailing two bytes are the expected checksum.
      int length = data.length - 2;
      byte[] buffer = new byte[length];
      byte[] key = {};

      for (int i = 0; i < length; i++) {
         int value = data[i] & 0xFF;
         value ^= (i * 13) & 0xFF;
         value ^= key[(i * 7 + 3) & 0xF] & 0xFF;
         value -= key[i & 0xF] & 0xFF;
         buffer[i] = (byte) (value & 0xFF);
      }

      int checksum = 0;
      for (int i = 0; i < length; i++) {
         checksum = (checksum * 31 + (buffer[i] & 0xFF)) & 0xFFFF;
      }

      int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
      if (checksum != expected) return "";

      try {
         return new String(buffer, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   // Packs every four characters of the decoded source into one int.
   private static void initOffsetTable() {
      if (opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }
      String source = tableSource;
      int count = source.length() / 4;
      offsetTable = new int[count];
      for (int i = 0; i < count; i++) {
         // Packs four chars into one big-endian int; a trailing partial group is dropped.
         offsetTable[i] = (source.charAt(i * 4) << 24)
                 | (source.charAt(i * 4 + 1) << 16)
                 | (source.charAt(i * 4 + 2) << 8)
                 | source.charAt(i * 4 + 3);
      }
   }
}
