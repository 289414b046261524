/*
 * Holds a position with a layer, flags and a sprite id, whose default layer and sprite id come
 * from a constants table that the static initializer decodes when the class is loaded.
 */
package game16;

public final class Coord {
   private static String constantData;
   private static int[] constants;
   private static int opaque;
   public int x;
   public int y;
   public byte layer = (byte)constants[0];
   public byte flags;
   /**
    * Class initialization runs before any constructor, so constants is already filled when this
    * default is read.
    */
   public short spriteId = (short)constants[1];

   public Coord(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public Coord(int x, int y, int flags) {
      this.x = x;
      this.y = y;
      // The int is narrowed to its low 8 bits, so 300 is stored as 44.
      this.flags = (byte)flags;
   }

   public Coord() {
   }

   static {
      // Strings are decoded before the constants that are built from them.
      initStrings();
      initConstants();
   }

   private static void initStrings() {
      if(opaque != opaque) {
         ;
      }

      constantData = decode(new byte[0]);
   }

   private static String decode(byte[] data) {
      if(opaque != opaque) {
         ;
      }

      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] keyBytes = new byte[]{(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0};
      byte[] key = keyBytes;

      int n;
      for(n = 0; n < length; ++n) {
         // The key is indexed with n & 15 and with (n * 7 + 3) & 15, so both lookups stay within
         // its 16 bytes.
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
}
