/*
 * Stores a position with an optional type byte, plus layer and mode defaults read from a static
 * int table. The static block decodes a text table and then packs it into numericTable, and that
 * order matters because the instance field initializers read numericTable.
 */
package game6;

public final class Point {
   public byte type;
   public int y;
   public byte layer = (byte) Point.numericTable[0];
   public short mode = (short) Point.numericTable[1];
   private static String encodedTable;
   private static int[] numericTable;
   public int x;
   private static int guard;

   static {
      initStrings();
      initNumbers();
   }

   public Point(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public Point(int x, int y, int type) {
      this.x = x;
      this.y = y;
      this.type = (byte) type;
   }

   public Point() {
   }

   private static void initStrings() {
      if (guard != guard) {
         int value = guard;
      }

      encodedTable = decodeText(new byte[]{});
   }

   // Decodes an embedded string; returns "" when the trailing checksum does not match.
   private static String decodeText(byte[] src) {
      if (guard != guard) {
         int value = guard;
      }

      // The last two source bytes hold a big-endian checksum, so only the first len bytes are
      // payload.
      int len = src.length - 2;
      byte[] dst = new byte[len];
      byte[] key = new byte[16];

      for (int i = 0; i < len; ++i) {
         // Each output byte is the input XOR (i*13) XOR one key byte, minus a second key byte,
         // masked to 8 bits; for i = 1 the key indices are 10 and 1.
         dst[i] = (byte) ((src[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;
      for (int i = 0; i < len; ++i) {
         // Rolling hash kept to 16 bits; for the bytes 65 and 66 it gives 65*31+66 = 2081.
         checksum = checksum * 31 + (dst[i] & 255) & '\uffff';
      }

      if (checksum != ((src[len] & 255) << 8 | src[len + 1] & 255)) {
         return "";
      }

      try {
         return new String(dst, 0, len, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   // Packs each group of four chars into one int.
   private static void initNumbers() {
      if (guard != guard) {
         int value = guard;
      }

      String table = encodedTable;
      // A trailing group of fewer than four chars is ignored; a 9-char string gives a count of 2.
      int count = table.length() / 4;
      numericTable = new int[count];

      for (int i = 0; i < count; ++i) {
         numericTable[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
      }

   }
}
