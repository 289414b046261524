/*
 * Draws one cached image at a screen position derived from a grid cell. The constructor turns
 * column and row into pixels using a cell size and offsets from the decoded constants. paint
 * fetches the image from ImageCache.secondaryCache by imageId and draws it unless the canvas is in
 * text mode. The static initializer decodes the constants before any instance can use them.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class Sprite3 {
   private int x;
   private static String constantData;
   public int imageId;
   private int y;
   private static int[] constants;

   static {
      initConstantData();
      initConstants();
   }

   public Sprite3(int column, int row) {
      // x is column times the cell size plus an offset. y adds one extra cell height, so row 0
      // already sits one cell below its offset.
      this.x = column * constants[0] + constants[1];
      this.y = row * constants[0] + constants[0] + constants[2];
   }

   private static void initConstantData() {
      constantData = decodeString(new byte[]{});
   }

   // Decodes the payload; the last two bytes hold a checksum, a mismatch yields "".
   private static String decodeString(byte[] data) {
      int length = data.length - 2;
      byte[] out = new byte[length];
      byte[] key = {};

      for(int index = 0; index < length; ++index) {
         out[index] = (byte)((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff) & 0xff);
      }

      int hash = 0;
      for(int index = 0; index < length; ++index) {
         hash = hash * 31 + (out[index] & 0xff) & 0xffff;
      }

      if(hash != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }

      try {
         return new String(out, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   private Object getImage() {
      Object image;
      // The cache is keyed by the decimal string of imageId, and the result is not kept on the
      // sprite.
      if((image = ImageCache.secondaryCache.get(String.valueOf(this.imageId))) != null) {
         return image;
      } else {
         return null;
      }
   }

   // Unpacks one int from every four chars of the decoded constant string.
   private static void initConstants() {
      String data = constantData;
      int count = data.length() / 4;
      constants = new int[count];

      for(int index = 0; index < count; ++index) {
         constants[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
      }
   }

   public final void paint(ScaledGraphics graphics) {
      // Drawing is skipped in text mode or when the cache has no entry; a found image is fetched a
      // second time for the draw call.
      if(!MainCanvas.textMode && this.getImage() != null) {
         // constants[3] is passed as the drawImage anchor.
         graphics.drawImage((Image)this.getImage(), this.x, this.y, constants[3]);
      }

   }
}
