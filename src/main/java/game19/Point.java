/*
 * A point with x, y and a tag byte, whose mode and level defaults come from an int table built in
 * the static block. Instance field initializers read lookupTable, which is filled when the class
 * initializes, before any constructor runs.
 */
package game19;

public final class Point {
   public int x;
   public int y;
   public byte tag;
   public byte mode = (byte)lookupTable[0];
   public short level = (short)lookupTable[1];
   private static String packedText;
   private static int[] lookupTable;
   private static int guard;

   public Point(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public Point(int x, int y, int tag) {
      this.x = x;
      this.y = y;
      // The tag is narrowed to a byte, so 300 is stored as 44.
      this.tag = (byte)tag;
   }

   public Point() {
   }

   private static void initPackedText() {
      if(guard != guard) {
         int value = guard;
      }
      packedText = decodeText(new byte[0]);
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
   private static String decodeText(byte[] data) {
      if(guard != guard) {
         int value = guard;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      // placeholder key
      byte[] key = new byte[16];

      for(int i = 0; i < length; ++i) {
         // Each output byte is the input XOR i*13 XOR one key byte, minus a second key byte,
         // keeping the low 8 bits.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         // A rolling 16-bit hash: for decoded bytes 1 and 2 it goes 1, then 1*31+2 = 33, which
         // must equal the last two input bytes read big-endian.
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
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

   // Packs every four characters of the decoded text into one int.
   private static void initLookup() {
      if(guard != guard) {
         int value = guard;
      }

      String text = packedText;
      int count = text.length() / 4;
      lookupTable = new int[count];

      for(int i = 0; i < count; ++i) {
         // Four characters form one int with the first in the top byte, so "ABCD" gives
         // 0x41424344.
         lookupTable[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
      }

   }

    static {
        initPackedText();
        initLookup();
    }
}
