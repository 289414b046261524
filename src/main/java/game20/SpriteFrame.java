/*
 * Pairs a sprite taken from the shared sprites array with an offset, flags and a duration scaled
 * down by the first table entry. The static block decodes a text and packs it four chars per int
 * into that table. It runs before any constructor, so the table is ready for the division.
 */
package game20;

public final class SpriteFrame {
   public Sample sprite;
   public int duration;
   public int offset;
   public short flags;
   public static Sample[] sprites;
   private static int[] intTable;
   private static String encodedText;
   private static int guardValue;

   /**
    * index must point into a sprites array that has already been filled. time is divided using
    * integer division, so the remainder is lost; for example, 250 over a divisor of 100 would give
    * 2.
    */
   public SpriteFrame(byte index, int offset, int time, short flags) {
      this.sprite = sprites[index];
      this.offset = offset;
      this.duration = time / intTable[0];
      this.flags = flags;
   }

   // The last two bytes of the input hold a checksum of the decoded text.
   private static String decodeString(byte[] data) {
      if (guardValue != guardValue) {
         int unused = guardValue;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[0];

      for (int i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for (int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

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
         intTable[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
      }

   }

   private static void initStrings() {
      if (guardValue != guardValue) {
         int unused = guardValue;
      }

      encodedText = decodeString(new byte[0]);
   }

   static {
      // initStrings must come first, because initIntTable reads the encodedText it sets.
      initStrings();
      initIntTable();
   }
}
