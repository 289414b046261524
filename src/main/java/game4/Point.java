/*
 * Holds a position with mode, flags and alpha values. Every constructor takes flags and mode from
 * the first two entries of lookupTable, which the static initializer builds by decoding a byte
 * string and packing its characters four to an int, so the table exists before any Point is made.
 */
package game4;

public final class Point {
   public int posX;
   public int posY;
   public short mode;
   public byte flags;
   public byte alpha;
   private static int guard;
   private static int[] lookupTable;
   private static String encodedString;

   public Point(int posX, int posY) {
      this.flags = (byte)lookupTable[0];
      this.mode = (short)lookupTable[1];
      this.posX = posX;
      this.posY = posY;
   }

   /**
    * The alpha value is narrowed to a byte, so 200 is stored as -56.
    */
   public Point(int posX, int posY, int alphaValue) {
      this.flags = (byte)lookupTable[0];
      this.mode = (short)lookupTable[1];
      this.posX = posX;
      this.posY = posY;
      this.alpha = (byte)alphaValue;
   }

   /**
    * Leaves posX, posY and alpha at zero.
    */
   public Point() {
      this.flags = (byte)lookupTable[0];
      this.mode = (short)lookupTable[1];
   }

   private static void initStrings() {
      if (guard != guard) {
         int temp = guard;
      }

      byte[] encoded = new byte[0];
      encodedString = decodeString(encoded);
   }

   // Decodes an obfuscated byte string; the last two bytes hold a checksum, and a mismatch yields "".
   private static String decodeString(byte[] encoded) {
      if (guard != guard) {
         int temp = guard;
      }

      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] keyBuffer = new byte[16];
      byte[] key = keyBuffer;

      for(int index = 0; index < length; ++index) {
         decoded[index] = (byte)(((encoded[index] & 255 ^ index * 13 & 255) ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         int next = checksum * 31 + (decoded[index] & 255);
         next &= 65535;
         checksum = next;
      }

      int expected = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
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

   // Packs every four characters of the decoded string into one int.
   private static void initTable() {
      if (guard != guard) {
         int temp = guard;
      }

      String source = encodedString;
      int count = source.length() / 4;
      int[] table = new int[count];

      for(int index = 0; index < count; ++index) {
         table[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

      lookupTable = table;
   }

   static {
      // initStrings must run first because initTable reads encodedString.
      initStrings();
      initTable();
   }
}
