/*
 * Holds a map coordinate with a kind byte, plus extra and code fields that every constructor seeds
 * from the first two entries of a static int table. The static initializer decodes a byte array
 * into a string and then packs each four characters of it into one int. That table must therefore
 * be built before any constructor runs.
 */
package game23;

public final class Point {

   private static String stringTable;
   public int x;
   public int y;
   public byte kind;
   public byte extra;
   public short code;
   private static int[] intTable;
   private static int guard;
   static {
      initStringTable();
      initIntTable();
   }

   public Point(int x, int y) {
      this.extra = (byte)intTable[0];
      this.code = (short)intTable[1];
      this.x = x;
      this.y = y;
   }

   public Point(int x, int y, int kind) {
      this.extra = (byte)intTable[0];
      this.code = (short)intTable[1];
      this.x = x;
      this.y = y;
      this.kind = (byte)kind;
   }

   public Point() {
      this.extra = (byte)intTable[0];
      this.code = (short)intTable[1];
   }

   private static void initStringTable() {
      if (guard != guard) {
         ;
      }

      stringTable = decode(new byte[]{});
   }

   private static String decode(byte[] data) {
      if (guard != guard) {
         ;
      }

      // The last two bytes of data hold a big-endian 16-bit checksum; everything before them is
      // payload.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] keyBytes = new byte[16]; // placeholder for the 16-byte string key
      byte[] key = keyBytes;

      // i is the loop index first, then reused as the checksum
      int i;
      // Each byte is XORed with a position term and a key byte, then reduced by a second key byte.
      for(i = 0; i < length; ++i) {
         decoded[i] = (byte)(data[i] & 255 ^ i * 13 & 255 ^ key[(i * 7 + 3) & 15] & 255);
         decoded[i] -= key[i & 15] & 255;
      }

      i = 0;

      for(int j = 0; j < length; ++j) {
         // Rolling hash masked to 16 bits; e.g. decoded bytes 1 and 2 give 1*31+2 = 33.
         i = i * 31 + (decoded[j] & 255) & '\uffff';
      }

      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      // A checksum mismatch or a charset failure yields an empty string rather than an exception.
      if (i != expected) {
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
      if (guard != guard) {
         ;
      }

      String source = stringTable;
      // Characters beyond a multiple of four are dropped; e.g. a 9-character string gives two
      // ints.
      int count = source.length() / 4;
      intTable = new int[count];

      for(int i = 0; i < count; ++i) {
         // Characters are shifted but not masked, so each must stay below 256 to fill only its own
         // byte.
         intTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

   }

}
