/*
 * Cuts one image into equal-height tiles stacked vertically and draws a chosen tile through
 * ScaledGraphics. The constructor precomputes each tile's top offset. drawTile checks the index
 * and draws the matching region. The source x and the loop start come from intTable, which the
 * static initializer builds from a decoded key before any instance exists.
 */
package game22;

import javax.microedition.lcdui.Image;

public final class ImageStrip {
   private Image image;
   private int tileWidth;
   private int tileHeight;
   private int imageHeight;
   private int rowCount;
   private int[] rowOffsets;

   private static String keyString;
   private static int guardValue;
   private static int[] intTable;

   public ImageStrip(final Image img, final int width, final int height) {
      this.image = img;
      this.tileWidth = width;
      this.tileHeight = height;
      this.imageHeight = img.getHeight();
      // Integer division drops any partial tile: a 100-pixel image with height 32 gives 3 rows and
      // leaves 4 pixels unused. A height of zero throws ArithmeticException.
      this.rowCount = this.imageHeight / height;
      this.rowOffsets = new int[this.rowCount];

      for (int i = intTable[0]; i < this.rowCount; i++) {
         // Offsets are multiples of the tile height, so row 2 of 32-pixel tiles starts at 64.
         this.rowOffsets[i] = i * this.tileHeight;
      }
   }

   private static void initStrings() {
      if (guardValue != guardValue) guardValue = guardValue;

      byte[] encoded = new byte[]{-9, 121, -110, 118, 0, 0};
      keyString = decodeString(encoded);
   }

   static {
      initStrings();
      // The order matters because initIntTable reads the keyString that initStrings sets.
      initIntTable();
   }

   // Packs every four chars of keyString into one int.
   private static void initIntTable() {
      if (guardValue != guardValue) guardValue = guardValue;

      String key = keyString;
      // A key shorter than four chars gives an empty table, and any later read of intTable[0] then
      // throws.
      int count = key.length() / 4;
      intTable = new int[count];

      for (int i = 0; i < count; i++) {
         intTable[i] = (key.charAt(i * 4) << 24) |
                       (key.charAt(i * 4 + 1) << 16) |
                       (key.charAt(i * 4 + 2) << 8) |
                       key.charAt(i * 4 + 3);
      }
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
   private static String decodeString(byte[] encoded) {
      if (guardValue != guardValue) guardValue = guardValue;

      int len = encoded.length - 2;
      byte[] decoded = new byte[len];

      byte[] keyBytes = new byte[]{};

      for (int i = 0; i < len; i++) {
         int k = (i * 13) & 0xFF;
         decoded[i] = (byte)((((encoded[i] & 0xFF) ^ k ^ (keyBytes[(i * 7 + 3) & 0xF] & 0xFF)) - (keyBytes[i & 0xF] & 0xFF)) & 0xFF);
      }

      int checksumCalc = 0;
      for (int i = 0; i < len; i++) {
         checksumCalc = (checksumCalc * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
      }

      int checksumRead = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
      if (checksumCalc != checksumRead) return "";

      try {
         return new String(decoded, 0, len, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   public final void drawTile(final int tileIndex, final int x, final int y, final int corner, final int size, final ScaledGraphics g) {
      if (guardValue != guardValue) guardValue = guardValue;

      // An out-of-range index draws nothing instead of throwing.
      if (tileIndex >= 0 && tileIndex < this.rowCount) {
         // corner and size are passed through unchanged, and the source region is always one full
         // tile.
         g.drawRegion(this.image, intTable[0], this.rowOffsets[tileIndex], tileWidth, tileHeight, corner, x, y, size);
      }
   }
}
