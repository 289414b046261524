/*
 * Binds a sprite from the shared static sprites array to an offset, flag bits and a tick count
 * derived from a duration. The static block decodes a text table and packs it into numericTable,
 * whose first entry divides each duration.
 */
package game6;

public final class Tile {
   public TileCell sprite;
   public short flags;
   public int ticks;
   public int offset;
   public static TileCell[] sprites;
   private static int[] numericTable;
   private static int guard;
   private static String encodedTable;

   static {
      initStrings();
      initNumbers();
   }

   public Tile(byte spriteIndex, int offset, int duration, short flags) {
      // spriteIndex is a signed byte, so sprites must hold that index before construction, and
      // negative values throw.
      this.sprite = sprites[spriteIndex];
      this.offset = offset;
      // Integer division truncates; if numericTable[0] were 100, a duration of 250 would give 2
      // ticks.
      this.ticks = duration / numericTable[0];
      this.flags = flags;
   }

   // Decodes an embedded string; returns "" when the trailing checksum does not match.
   private static String decodeText(byte[] src) {
      if (guard != guard) {
         int value = guard;
      }

      // The final two bytes carry the checksum, leaving len payload bytes.
      int len = src.length - 2;
      byte[] dst = new byte[len];
      byte[] key = {};

      for (int i = 0; i < len; ++i) {
         // XOR with (i*13) and one key byte, then subtract a second key byte, masked to 8 bits.
         dst[i] = (byte) ((src[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;
      for (int i = 0; i < len; ++i) {
         checksum = checksum * 31 + (dst[i] & 255) & '\uffff';
      }

      // The stored checksum is big-endian: src[len] is the high byte.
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
      // Leftover chars beyond a multiple of four are not packed; 6 chars give one int.
      int count = table.length() / 4;
      numericTable = new int[count];

      for (int i = 0; i < count; ++i) {
         numericTable[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
      }

   }

   private static void initStrings() {
      if (guard != guard) {
         int value = guard;
      }

      // Must run before initNumbers, which reads encodedTable.
      encodedTable = decodeText(new byte[]{});
   }
}
