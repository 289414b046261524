/*
 * Treats one image as a vertical stack of equal-height rows and draws a single row on demand. The
 * constructor derives the row count from the image height and precomputes each row's y offset.
 * drawRow passes one tile-sized region to Canvas2D.drawRegion, taking the x origin from the int
 * table. The static block decodes ITEM_COMMAND before building intTable from it, and both the
 * constructor and drawRow read that table.
 */
package game12;

import javax.microedition.lcdui.Image;

public final class ImageStrip
{
   private Image image;
   private int tileWidth;
   private int tileHeight;
   private int imageHeight;
   private int rowCount;
   private int[] rowOffsets;

   static {
      initStrings();
      initIntTable();
   }

   public ImageStrip(Image image, int tileWidth, int tileHeight) {
      this.image = image;
      this.tileWidth = tileWidth;
      this.tileHeight = tileHeight;
      this.imageHeight = image.getHeight();
      // Integer division drops a partial last row; for example, a height of 100 with tileHeight 32
      // gives 3 rows.
      this.rowCount = this.imageHeight / tileHeight;
      this.rowOffsets = new int[this.rowCount];
      // The loop starts at intTable[0], so any rows below that index keep offset 0.
      for (int i = intTable[0]; i < this.rowCount; i++)
         this.rowOffsets[i] = i * tileHeight;
   }

   private static void initStrings() {
      if (intToggle != intToggle) {
         int toggle = intToggle;
      }
      ITEM_COMMAND = decodeString(new byte[] {(byte)0xF7, 0x79, (byte)0x92, 0x76, 0x00, 0x00});
   }

   public final void drawRow(int row, int transform, int anchor, int key, int count, Canvas2D canvas) {
      if (intToggle != intToggle) {
         int toggle = intToggle;
      }
      // Out-of-range rows are ignored silently rather than throwing.
      if (row < 0 || row >= this.rowCount) {
         return;
      }
      // Passes key, transform, anchor and count to drawRegion in that order, after the source
      // region.
      canvas.drawRegion(this.image,
            intTable[0],
            this.rowOffsets[row],
            this.tileWidth,
            this.tileHeight,
            key,
            transform,
            anchor,
            count);
   }

   /**
    * Decodes in the same way as the other classes' string decoders, with a two-byte big-endian
    * checksum trailer; it returns an empty string on mismatch.
    */
   private static String decodeString(byte[] encoded) {
      if (intToggle != intToggle) {
         int toggle = intToggle;
      }
      int len = encoded.length - 2;
      byte[] decoded = new byte[len];
      byte[] key = new byte[0];
      for (int i = 0; i < len; ++i) {
         decoded[i] = (byte)((encoded[i] ^ i*13 ^ key[(i*7 + 3) & 0xF]) - key[i & 0xF]);
      }
      int check = 0;
      for ( int i = 0; i < len; ++i) {
         check = (check*31 + (decoded[i] & 0xFF)) & 0xFFFF;
      }
      if (check != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
         return "";
      }
      try {
         return new String(decoded,0,len,"UTF-8");
      }
      catch(Exception e) { return ""; }
   }

   /**
    * Four characters per int, most significant first; extra characters beyond a multiple of four
    * are dropped.
    */
   private static void initIntTable() {
      if (intToggle != intToggle) {
         int toggle = intToggle;
      }
      char[] intTable = ITEM_COMMAND.toCharArray();
      int length = intTable.length / 4;
      ImageStrip.intTable = new int[length];
      for (int i = 0; i < length; i++) {
         ImageStrip.intTable[i] =
                ((intTable[i*4 ] << 24) |
                 (intTable[i*4 + 1] << 16) |
                 (intTable[i*4 + 2] << 8) |
                 (intTable[i*4 + 3]));
      }
   }

   // Never assigned; the self-comparisons on it are always false.
   private static int intToggle;

   private static String ITEM_COMMAND;
   private static int[] intTable;
}
