/*
 * Builds a fixed names table once, at class load, and hands out copies of it. The static
 * initializer decodes two texts, packs the second into numbers, then sizes the table by numbers[1]
 * and fills three slots with emptyText. copyNames returns a fresh array holding every entry, so
 * changes to a copy leave the table as it is.
 */
package game21;

public final class StringTable2 {
   private static String emptyText;
   private static String constantsData;
   private static final String[] names;
   private static int opaqueFlag;
   private static int[] numbers;

   public static String[] copyNames() {
      String[] copy = new String[names.length];
      // Both offsets are numbers[0] and the length is the full array. Any nonzero offset would run
      // past the end and make arraycopy throw IndexOutOfBoundsException.
      System.arraycopy(names, numbers[0], copy, numbers[0], names.length);
      return copy;
   }
   // Decodes an obfuscated string; yields empty text when the checksum does not match.
   private static String decodeString(byte[] data) {
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         decoded[index] = (byte)((data[index] & 255 ^ index * '\r' & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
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
   // Packs every four chars of the decoded text into one int.
   private static void initNumbers() {
      String source = constantsData;
      int count = source.length() / 4;
      numbers = new int[count];

      for(int index = 0; index < count; ++index) {
         numbers[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }
   static {
      // The order matters: initNumbers reads constantsData from initStrings, and the table below
      // needs numbers.
      initStrings();
      initNumbers();
      // Slots other than the three set below stay null.
      String[] table = new String[numbers[1]];
      table[numbers[0]] = emptyText;
      table[numbers[2]] = emptyText;
      table[numbers[3]] = emptyText;
      names = table;
   }
   private static void initStrings() {
      emptyText = decodeString(new byte[] {});
      constantsData = decodeString(new byte[] {});
   }

}
