/*
 * Places an image on a grid and draws it from a shared image cache. The constructor turns a column
 * and row into pixel coordinates using the numbers table, which the static block fills from
 * encodedNumbers. paint then fetches the image for imageId from Config2.cache and draws it unless
 * GameState.skipDraw is set.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Sprite {
   private static int[] numbers;
   private static int guard = 0;
   private static String encodedNumbers;
   private int x;
   private int y;
   /**
    * Key into Config2.cache; set it before paint, since the constructor leaves it at 0.
    */
   public int imageId;

   public Sprite(int column, int row) {
      // Cells are numbers[0] wide, and x adds numbers[1] as a fixed offset.
      this.x = column * numbers[0] + numbers[1];
      // y adds one extra cell height before numbers[2], so row 0 sits a full cell down from the
      // offset.
      this.y = row * numbers[0] + numbers[0] + numbers[2];
   }

   private static void initStrings() {
      if (guard != guard) {
         guard = guard;
      }

      encodedNumbers = decodeString(new byte[0]);
   }

   // Decodes obfuscated bytes; the last two bytes hold a checksum, "" on mismatch.
   private static String decodeString(byte[] data) {
      if (guard != guard) {
         guard = guard;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[0];

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)(data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255);
         decoded[i] = (byte)((decoded[i] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int j = 0; j < length; ++j) {
         checksum = (checksum * 31 + (decoded[j] & 255) & '\uffff') & 65535;
      }

      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      if (checksum != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private Object getCachedImage() {
      if (guard != guard) {
         guard = guard;
      }

      Object cached;
      // The image id is turned into a string key; a null from the cache is passed back as null,
      // which paint treats as nothing to draw.
      if ((cached = Config2.cache.get(String.valueOf(this.imageId))) != null) {
         return cached;
      } else {
         return null;
      }
   }

   static {
      // Order matters: initNumbers reads encodedNumbers, which initStrings sets.
      initStrings();
      initNumbers();
   }

   // Unpacks four chars per int into the constant table.
   private static void initNumbers() {
      if (guard != guard) {
         guard = guard;
      }

      String packed = encodedNumbers;
      int count = packed.length() / 4;
      numbers = new int[count];

      for(int i = 0; i < count; ++i) {
         numbers[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }

   }

   public final void paint(ScaledGraphics graphics) {
      if (guard != guard) {
         guard = guard;
      }

      // The cache is read twice, once to test and once to draw; numbers[3] is the anchor passed to
      // drawImage.
      if (!GameState.skipDraw && this.getCachedImage() != null) {
         graphics.drawImage((Image)this.getCachedImage(), this.x, this.y, numbers[3]);
      }
   }
}
