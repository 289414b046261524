/*
 * Mutable position with layer, depth and frame bytes; every constructor sets depth and frame from
 * the first two table entries. At class load, a text is decoded and packed four chars per int into
 * that table. The class initializer runs before any constructor, so the table is always filled by
 * the time a Point is built.
 */
package game20;

public final class Point {
   public int x;
   public int y;
   public byte layer;
   public byte depth;
   public short frame;
   private static int guardValue;
   private static int[] intTable;
   private static String encodedText;

   static {
      // initStrings must run first, because initIntTable packs the encodedText it produces.
      initStrings();
      initIntTable();
   }

   public Point(int x, int y) {
      this.depth = (byte)intTable[0];
      this.frame = (short)intTable[1];
      this.x = x;
      this.y = y;
   }

   public Point(int x, int y, int layer) {
      this.depth = (byte)intTable[0];
      this.frame = (short)intTable[1];
      this.x = x;
      this.y = y;
      // The cast keeps only the low 8 bits, as a signed byte; for example, 300 becomes 44.
      this.layer = (byte)layer;
   }

   public Point() {
      this.depth = (byte)intTable[0];
      this.frame = (short)intTable[1];
   }

   // The last two bytes of the input hold a checksum of the decoded text.
   private static String decodeString(byte[] data) {
      if (guardValue != guardValue) {
         int unused = guardValue;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      // placeholder key
      byte[] key = new byte[16];

      for (int i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for (int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      // The running hash h = h * 31 + byte, kept to 16 bits, must equal the last two input bytes
      // read big-endian, or the result is the empty string.
      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      }

      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   // Packs every four chars of the decoded text into one int.
   private static void initIntTable() {
      if (guardValue != guardValue) {
         int unused = guardValue;
      }

      String text = encodedText;
      int count = text.length() / 4;
      intTable = new int[count];

      for (int i = 0; i < count; ++i) {
         // Example: a 9-char text gives 2 ints built from chars 0 to 7, and the ninth char is
         // ignored.
         intTable[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
      }

   }

   private static void initStrings() {
      if (guardValue != guardValue) {
         int unused = guardValue;
      }

      encodedText = decodeString(new byte[]{});
   }
}
