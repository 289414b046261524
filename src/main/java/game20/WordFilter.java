/*
 * Reports whether text matches any entry in ImageDecoder.filterWords, using constants decoded when
 * the class loads. isClean lowercases the input and searches it for each entry in order, stopping
 * at the first hit. On a hit the returned boolean comes from numbers[2], otherwise from
 * numbers[0]. Class initialisation decodes a blob into numberData and then packs it into numbers.
 */
package game20;

public class WordFilter {
   private static String numberData;
   // Only ever compared with itself; the guarded branches never run.
   private static int guard;
   private static int[] numbers;

   public static boolean isClean(String input) {
      if(guard != guard) {
         guard = guard;
      }

      // An empty list skips the loop, so the input is never dereferenced and even null gets the
      // default result.
      if(ImageDecoder.filterWords.size() > 0) {
         for(int i = numbers[0]; i < ImageDecoder.filterWords.size(); ++i) {
            String word = (String)ImageDecoder.filterWords.elementAt(i);
            // Matching is case-insensitive for entries stored in lower case; an entry containing
            // upper-case letters cannot occur in the lowercased text.
            if(input.toLowerCase().indexOf(word) != numbers[1]) {
               // The first matching entry decides the result, and later entries are not checked.
               return numbers[2] != 0;
            }
         }
      }

      return numbers[0] != 0;
   }

   private static void initText() {
      if(guard != guard) {
         guard = guard;
      }

      byte[] data = new byte[]{};
      numberData = decodeString(data);
   }

   // Decodes an encoded string and checks its trailing two-byte checksum.
   private static String decodeString(byte[] blob) {
      if(guard != guard) {
         guard = guard;
      }

      // Everything before the final two bytes is decoded, and those two bytes must match a 16-bit
      // hash of the result.
      int length = blob.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int keyByte;
      for(int i = 0; i < length; ++i) {
         byte mask = (byte)(i * 13 & 255);
         keyByte = key[i * 7 + 3 & 15];
         int source = blob[i];
         decoded[i] = (byte)(source & 255 ^ mask & 255 ^ keyByte & 255);
         keyByte = key[i & 15];
         decoded[i] = (byte)((decoded[i] & 255) - (keyByte & 255));
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      int high = blob[length] & 255;
      int low = blob[length + 1] & 255;
      int expected = high << 8 | low;
      if(checksum != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // Packs every four chars of the decoded text into one int constant.
   private static void initConstants() {
      if(guard != guard) {
         guard = guard;
      }

      String data = numberData;
      // Each constant packs four chars, high char first; leftover chars are dropped.
      int count = data.length() / 4;
      numbers = new int[count];

      for(int i = 0; i < count; ++i) {
         int value = data.charAt(i * 4);
         int second = data.charAt(i * 4 + 1);
         value = value << 24 | second << 16;
         int third = data.charAt(i * 4 + 2);
         value |= third << 8;
         int fourth = data.charAt(i * 4 + 3);
         numbers[i] = value | fourth;
      }

   }

   static {
      // Order matters: initConstants packs the numberData that initText sets.
      initText();
      initConstants();
   }
}
