/*
 * Treats an image as a vertical stack of equal-height bands and draws one band at a time through
 * ScaledGraphics. The constructor computes the number of whole bands and the y offset of each
 * band. drawRow looks up that offset and passes it, along with sourceX, rowHeight and
 * nameTable[0], to drawRegion.
 */
package game11;

import javax.microedition.lcdui.Image;

public final class SpriteStrip {
   private Image image;
   private int sourceX;
   private int rowHeight;
   private int imageHeight;
   private int rowCount;
   private int[] rowOffsets;
   private static String nameTableSource;
   private static int[] nameTable;

   static {
      // initStrings must run first; initNameTable reads nameTableSource.
      initStrings();
      initNameTable();
   }

   public SpriteStrip(Image image, int sourceX, int rowHeight) {
      this.image = image;
      this.sourceX = sourceX;
      this.rowHeight = rowHeight;
      this.imageHeight = image.getHeight();
      // Integer division drops a partial band: height 50 with rowHeight 16 gives 3 rows at offsets
      // 0, 16 and 32, and the last 2 pixels are never drawn. rowHeight must be nonzero, or this
      // throws ArithmeticException.
      this.rowCount = this.imageHeight / rowHeight;
      this.rowOffsets = new int[this.rowCount];

      // The loop starts at nameTable[0]; any entries below that index keep the array default of 0.
      for (int i = nameTable[0]; i < this.rowCount; i++) {
         this.rowOffsets[i] = i * rowHeight;
      }
   }

   public final void drawRow(int rowIndex, int x, int y, int transform, int anchor, ScaledGraphics graphics) {
      // An out-of-range index draws nothing and raises no error.
      if (rowIndex >= 0 && rowIndex < this.rowCount) {
         graphics.drawRegion(
            this.image, nameTable[0], this.rowOffsets[rowIndex], this.sourceX, this.rowHeight, transform, x, y, anchor
         );
      }
   }

   // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
   private static String decodeString(byte[] encrypted) {
      // Payload followed by a big-endian 16-bit checksum, decoded the same way as in SpriteCache.
      int len = encrypted.length - 2;
      byte[] decoded = new byte[len];
      byte[] key = new byte[]{};

      for (int i = 0; i < len; i++) {
         decoded[i] = (byte)(encrypted[i] ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255);
         decoded[i] = (byte)(decoded[i] - (key[i & 15] & 255) & 255);
      }

      int check = 0;

      for (int i = 0; i < len; i++) {
         check = (check * 31 + (decoded[i] & 255)) & 65535;
      }

      int expected = (encrypted[len] & 255) << 8 | encrypted[len + 1] & 255;
      if (check != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      nameTableSource = decodeString(new byte[]{-9, 121, -110, 118, 0, 0});
   }

   // Packs each group of four characters into one int.
   private static void initNameTable() {
      String table = nameTableSource;
      // A trailing group of fewer than four characters is ignored.
      int count = table.length() / 4;
      nameTable = new int[count];

      for (int i = 0; i < count; i++) {
         nameTable[i] = table.charAt(i * 4) << 24
            | table.charAt(1 + i * 4) << 16
            | table.charAt(2 + i * 4) << 8
            | table.charAt(3 + i * 4);
      }
   }
}
