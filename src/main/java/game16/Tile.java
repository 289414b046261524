/*
 * Describes a tile as a reference into the shared blocks array, a vertical offset, a frame time
 * and flags. The frame time is scaled by a divisor from a constants table that the static
 * initializer decodes when the class is loaded.
 */
package game16;

public final class Tile {
   private static String constantData;
   private static int[] constants;
   private static int opaque;
   public int offsetY;
   public Cell block;
   public int frameTime;
   public short flags;
   public static Cell[] blocks;

   public Tile(byte blockIndex, int offsetY, int time, short flags) {
      // blocks must be filled before any Tile is built; blockIndex is a signed byte, so an index
      // above 127 arrives negative and throws.
      this.block = blocks[blockIndex];
      this.offsetY = offsetY;
      // Integer division drops the remainder, so any time below constants[0] gives a frame time of
      // 0.
      this.frameTime = time / constants[0];
      this.flags = flags;
   }

   private static String decode(byte[] data) {
      if(opaque != opaque) {
         ;
      }

      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] key = new byte[]{};

      int n;
      for(n = 0; n < length; ++n) {
         plain[n] = (byte)((data[n] & 255 ^ n * 13 & 255 ^ key[n * 7 + 3 & 15] & 255) - (key[n & 15] & 255) & 255);
      }

      n = 0;

      for(int pos = 0; pos < length; ++pos) {
         n = n * 31 + (plain[pos] & 255) & '\uffff';
      }

      // the last two bytes hold a checksum of the decoded text
      if(n != ((data[length] & 255) << 8 | (data[length + 1] & 255))) {
         return "";
      } else {
         try {
            return new String(plain, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initConstants() {
      if(opaque != opaque) {
         ;
      }

      String source = constantData;
      int count = source.length() / 4;
      constants = new int[count];

      // every four chars form one int
      for(int i = 0; i < count; ++i) {
         constants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

   }

   private static void initStrings() {
      if(opaque != opaque) {
         ;
      }

      constantData = decode(new byte[0]);
   }

   static {
      // Decoding must come first, because initConstants reads constantData.
      initStrings();
      initConstants();
   }
}
