/*
 * Provides a fixed table of strings. The static block decodes strings, unpacks integer constants
 * from one of them, and fills an array of numbers[1] entries whose slots at numbers[0], numbers[2]
 * and numbers[3] all hold the same entryText. getStrings hands out a new array on each call, so
 * callers can change their copy without touching the shared one.
 */
package game12;

public final class StringTable2 {
   private static int[] numbers;
   private static int opaqueSeed;
   private static String entryText;
   private static final String[] strings;
   private static String constantsSource;

   private static void initConstants() {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      String source = constantsSource;
      int count = source.length() / 4;
      numbers = new int[count];

      for(int index = 0; index < count; ++index) {
         // Four chars pack into one int from the high byte down, so chars 0,0,1,2 give 258; a tail
         // shorter than four chars is dropped.
         numbers[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }
   }

   private static void initStrings() {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      entryText = decodeString(new byte[]{});
      constantsSource = decodeString(new byte[]{});
   }

   public static String[] getStrings() {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      String[] copy = new String[strings.length];
      // Copies strings.length elements starting at offset numbers[0] in both arrays.
      System.arraycopy(strings, numbers[0], copy, numbers[0], strings.length);
      return copy;
   }

   // Decrypts an obfuscated string; yields "" when the trailing checksum does not match.
   private static String decodeString(byte[] data) {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};

      for(int index = 0; index < length; ++index) {
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         checksum = checksum * 31 + (decoded[index] & 255) & 65535;
      }

      // The last two input bytes hold the expected checksum, high byte first; decoded bytes 1 and
      // 2 hash to 1*31+2 = 33.
      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   static {
      // initStrings must precede initConstants, and both must precede building entries, since the
      // array size and slot indexes come from numbers; slots not set here stay null.
      initStrings();
      initConstants();
      String[] entries = new String[numbers[1]];
      entries[numbers[0]] = entryText;
      entries[numbers[2]] = entryText;
      entries[numbers[3]] = entryText;
      strings = entries;
   }
}
