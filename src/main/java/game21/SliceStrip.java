/*
 * Splits an image into equal horizontal rows of a fixed width and height and draws one chosen row
 * through ScaledGraphics. The constructor precomputes each row's top offset, and drawSlice uses
 * that offset as the source y. The static block decodes intTableSource first and then builds
 * intTable from it, and both the constructor and drawSlice read that table.
 */
package game21;

import javax.microedition.lcdui.Image;

public final class SliceStrip {
   /**
    * Top y of each row inside the image, filled once by the constructor.
    */
   private int[] rowOffsets;
   private static int[] intTable;
   private Image image;
   private static String intTableSource;
   private int rowCount;
   private int imageHeight;
   private static int guardValue;
   private int sliceHeight;
   private int sliceWidth;

   static {
      initSources();
      initIntTable();
   }

   public SliceStrip(Image image, int sliceWidth, int sliceHeight) {
      this.image = image;
      this.sliceWidth = sliceWidth;
      this.sliceHeight = sliceHeight;
      this.imageHeight = image.getHeight();
      // Integer division drops leftover pixels: a 100-pixel image with 16-pixel slices gives 6
      // rows at offsets 0 to 80, so the bottom 4 pixels are never drawn, and a sliceHeight of zero
      // throws ArithmeticException.
      this.rowCount = this.imageHeight / sliceHeight;
      this.rowOffsets = new int[this.rowCount];

      for(int row = intTable[0]; row < this.rowCount; ++row) {
         this.rowOffsets[row] = row * sliceHeight;
      }

   }

   private static void initSources() {
      if(guardValue != guardValue) {
         int guardCopy = guardValue;
      }

      byte[] encoded = new byte[6];
      encoded[0] = -9;
      encoded[1] = 121;
      encoded[2] = -110;
      encoded[3] = 118;
      intTableSource = decodeString(encoded);
   }

   /**
    * Rows outside 0 to rowCount-1 draw nothing instead of throwing, and intTable[0] is the source
    * x of every slice.
    */
   public final void drawSlice(int row, int x, int y, int transform, int anchor, ScaledGraphics graphics) {
      if(guardValue != guardValue) {
         int guardCopy = guardValue;
      }

      if(row >= 0 && row < this.rowCount) {
         graphics.drawScaledRegion(this.image, intTable[0], this.rowOffsets[row], this.sliceWidth, this.sliceHeight, transform, x, y, anchor);
      }

   }

   // decodes an encoded string whose last two bytes hold a checksum; returns "" on mismatch
   private static String decodeString(byte[] data) {
      if(guardValue != guardValue) {
         int guardCopy = guardValue;
      }

      // The last two bytes are the checksum, so only the bytes before them are decoded.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};

      for(int index = 0; index < length; ++index) {
         decoded[index] = (byte)((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff) & 0xff);
      }

      int checksum = 0;
      for(int index = 0; index < length; ++index) {
         // 16-bit rolling hash that must equal the two trailing bytes read big-endian.
         checksum = checksum * 31 + (decoded[index] & 0xff) & 0xffff;
      }

      if(checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initIntTable() {
      if(guardValue != guardValue) {
         int guardCopy = guardValue;
      }

      String source = intTableSource;
      int count = source.length() / 4;
      intTable = new int[count];

      // every four chars are packed big-endian into one int
      for(int index = 0; index < count; ++index) {
         // Four chars per int, highest first; a source whose length is not a multiple of four
         // loses its trailing chars.
         intTable[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }
}
