/*
 * Draws one image at a fixed position worked out from a grid column and row. Both the position and
 * the drawing call read a table of ints that the static initializer decodes and then unpacks. That
 * table must therefore exist before any sprite is built. The image itself is looked up in
 * Physics.images under the sprite's key each time draw runs.
 */
package game10;

import javax.microedition.lcdui.Image;

public final class Sprite2 {
   public int key;
   private int drawX;
   private int drawY;
   private static String packedConstants;
   private static int opaqueGuard;
   private static int[] constants;

   public Sprite2(int column, int row) {
      // The column is scaled by the cell size constants[0] and shifted by constants[1].
      this.drawX = column * constants[0] + constants[1];
      // The row gets one extra cell, so row 2 lands at 3*constants[0] + constants[2].
      this.drawY = row * constants[0] + constants[0] + constants[2];
   }

   // Decodes packed bytes into a string; yields "" when the trailing checksum does not match.
   private static String decode(byte[] data) {
      if(opaqueGuard != opaqueGuard) {
         ;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] cipherKey = new byte[]{};

      int pos;
      for(pos = 0; pos < length; ++pos) {
         // Same byte transform as the item decoder: XOR with pos*13 and a key byte, then subtract
         // another key byte, modulo 256.
         decoded[pos] = (byte)((data[pos] & 255 ^ pos * 13 & 255 ^ cipherKey[pos * 7 + 3 & 15] & 255) - (cipherKey[pos & 15] & 255) & 255);
      }

      int checksum = 0;

      for(pos = 0; pos < length; ++pos) {
         checksum = checksum * 31 + (decoded[pos] & 255) & '\uffff';
      }

      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private Object findImage() {
      if(opaqueGuard != opaqueGuard) {
         ;
      }

      // The numeric key is looked up as its decimal string, so key 7 reads entry "7".
      Object image = Physics.images.get(String.valueOf(this.key));
      if(image != null) {
         return image;
      } else {
         return null;
      }
   }

   public final void draw(ScaledGraphics graphics) {
      if(opaqueGuard != opaqueGuard) {
         ;
      }

      // Nothing is drawn while Clock.paused is set or no image is stored under the key; the stored
      // object must be an Image for the cast to succeed.
      if(!Clock.paused) {
         if(this.findImage() != null) {
            graphics.drawImage((Image)this.findImage(), this.drawX, this.drawY, constants[3]);
         }

      }
   }

   private static void loadPackedConstants() {
      if(opaqueGuard != opaqueGuard) {
         ;
      }

      packedConstants = decode(new byte[]{});
   }

   // Each int is packed as four consecutive chars, most significant first.
   private static void unpackConstants() {
      if(opaqueGuard != opaqueGuard) {
         ;
      }

      int count = packedConstants.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         // An empty decoded string leaves constants as an empty array.
         constants[i] = packedConstants.charAt(i * 4) << 24 | packedConstants.charAt(i * 4 + 1) << 16 | packedConstants.charAt(i * 4 + 2) << 8 | packedConstants.charAt(i * 4 + 3);
      }

   }

   static {
      // unpackConstants reads the string loadPackedConstants sets, so this order must hold.
      loadPackedConstants();
      unpackConstants();
   }
}
