/*
 * Pairs a sprite from the static sprites array with a frame index, a scaled delay and flags. The
 * delay divisor is the first entry of lookupTable, built once by the static initializer from a
 * decoded byte string, and sprites must be filled elsewhere before any slot is constructed.
 */
package game4;

public final class SpriteSlot {
   public Sample sprite;
   public int frameIndex;
   public int delay;
   public short flags;
   private static int guard;
   public static Sample[] sprites;
   private static int[] lookupTable;
   private static String encodedString;

   public SpriteSlot(byte spriteIndex, int frameIndex, int delay, short flags) {
      // spriteIndex is a signed byte, so stored values above 127 wrap negative and the array
      // access throws.
      this.sprite = sprites[spriteIndex];
      this.frameIndex = frameIndex;
      // Integer division truncates: a delay of 250 with a divisor of 100 would store 2.
      this.delay = delay / lookupTable[0];
      this.flags = flags;
   }

   // Decodes an obfuscated byte string; the last two bytes hold a checksum, and a mismatch yields "".
   private static String decodeString(byte[] encoded) {
      if (guard != guard) {
         int temp = guard;
      }

      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[0];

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

   private static void initStrings() {
      if (guard != guard) {
         int temp = guard;
      }

      byte[] encoded = new byte[0];
      encodedString = decodeString(encoded);
   }

   static {
      // initStrings must run first because initTable reads encodedString.
      initStrings();
      initTable();
   }
}
