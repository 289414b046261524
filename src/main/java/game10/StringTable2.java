/*
 * Builds a fixed string table once in its static block and hands out copies of it. The table is
 * sized by numbers[1] from the unpacked number table. Three of its slots share one decoded entry
 * string while the rest stay null. copyValues returns a fresh array on each call, so callers can
 * change it without altering the shared table.
 */
package game10;

public final class StringTable2
{

   public static String[] copyValues() {
      do { if(guard != 0) guard = guard; } while(false);
      String[] copy = new String[values.length];
      // Copies values.length elements starting at index numbers[0] in both arrays, so the call
      // stays in bounds only when numbers[0] is 0. The String references are shared, not
      // duplicated.
      System.arraycopy(values, numbers[0], copy, numbers[0], values.length);
      return copy;
   }

   private static void initStrings() {
      do { if(guard != 0) guard = guard; } while(false);
      entryValue = decodeString(new byte[]{});
      encodedNumbers = decodeString(new byte[]{});
   }

   // Unpacks the number table: every four chars form one big-endian int.
   private static void initNumbers() {
      do { if(guard != 0) guard = guard; } while(false);
      String encoded = encodedNumbers;
      numbers = new int[encoded.length() / 4];

      for(int i = 0; i < numbers.length; ++i) {
         numbers[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

   }

   // Decodes an obfuscated string; the last two bytes carry a 16-bit checksum of the result.
   private static String decodeString(byte[] data) {
      do { if(guard != 0) guard = guard; } while(false);
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
      }

      int checksum = 0;
      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
      }

      if(checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }

      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   private static final String[] values;
   private static String entryValue;
   private static String encodedNumbers;
   private static int[] numbers;
   private static int guard;

   static {
      initStrings();
      initNumbers();
      // initStrings and initNumbers must run before this point, because the table size and all
      // three slot indices come from numbers.
      String[] table = new String[numbers[1]];
      table[numbers[0]] = entryValue;
      table[numbers[2]] = entryValue;
      table[numbers[3]] = entryValue;
      values = table;
   }
}
