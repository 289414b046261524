/*
 * Holds a slider's position, limit, target, step and active flag. The static initializer builds
 * constantTable first, and that table supplies the starting step and active flag for every new
 * instance.
 */
package game14;

public final class Slider {
   private static int unusedFlag;
   static {
      // initConstants reads initKey, so initKeys must run first.
      initKeys();
      initConstants();
   }

   public int limit;
   public boolean active;
   public int step = constantTable[0];
   public int position;
   private static String initKey;
   public int target;
   private static int[] constantTable;

   public Slider(int position, int limit) {

      this.position = position;
      this.limit = limit;
      // A new slider starts with its target at the limit; active is true only when
      // constantTable[1] is nonzero.
      this.target = limit;
      this.active = constantTable[1] != 0;
   }

   private static String decodeString(byte[] encoded) {
      if (unusedFlag != unusedFlag) {
         int flag = unusedFlag;
      }

      int len = encoded.length - 2;
      byte[] decoded = new byte[len];
      byte[] key = new byte[]{};

      // Each byte is XORed with (j * 13) & 0xFF and a key byte, minus another key byte, modulo
      // 256. A 16-bit checksum is then compared with the last two bytes, and a mismatch or
      // decoding failure yields an empty string.
      for (int j = 0; j < len; j++) {
         decoded[j] = (byte) ((encoded[j] & 0xFF ^ (j * 13 & 0xFF) ^ key[(j * 7 + 3) & 0xF] & 0xFF) - (key[j & 0xF] & 0xFF) & 0xFF);
      }

      int sum = 0;
      for (int k = 0; k < len; k++) {
         sum = sum * 31 + (decoded[k] & 0xFF) & 0xFFFF;
      }

      if (sum != ((encoded[len] & 0xFF) << 8 | encoded[len + 1] & 0xFF)) {
         return "";
      }
      try {
         return new String(decoded, 0, len, "UTF-8");
      } catch (Exception ex) {
         return "";
      }
   }

   private static void initKeys() {
      if (unusedFlag != unusedFlag) {
         int flag = unusedFlag;
      }

      initKey = decodeString(new byte[]{});
   }

   // packs every four chars of the decoded string into one int
   private static void initConstants() {
      if (unusedFlag != unusedFlag) {
         int flag = unusedFlag;
      }

      String source = initKey;
      int count = source.length() / 4;
      constantTable = new int[count];
      for (int idx = 0; idx < count; idx++) {
         // A string of length 10 yields two ints; its last two chars are ignored.
         constantTable[idx] = source.charAt(idx * 4) << 24 | source.charAt(idx * 4 + 1) << 16 | source.charAt(idx * 4 + 2) << 8 | source.charAt(idx * 4 + 3);
      }
   }
}
