/*
 * Static helpers: string replacing, splitting and number formatting, time formatting, random
 * numbers, reading length-prefixed byte blocks from streams or packets, showing an alert through
 * ConnectionStarter, and opening a link before exiting. The static initializer decodes two
 * strings, unpacks the second into the numbers table that nearly every helper indexes, and then
 * creates the shared Random. The three byte-reading entry points all go through readBlock and turn
 * any exception into null.
 */
package game21;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Random;

public final class Util {
   /**
    * Shared by randomBelow, randomBetween and randomOffset; it is created after the constants are
    * ready.
    */
   private static Random rng;
   private static int guard;
   /**
    * Constants unpacked from numberText by initNumbers and used as indices, bounds and divisors by
    * the helpers.
    */
   private static int[] numbers;
   private static String numberText;
   /**
    * Text placed before the numeric code in showAlert.
    */
   private static String prefix;

   static {
      // initStrings must precede initNumbers, which reads numberText.
      initStrings();
      initNumbers();
      rng = new Random();
   }

   private static void initStrings() {
      if (guard != guard) {
         int guardCopy;
         guardCopy = guard;
      }

      // The decoded text is stored as prefix; the second array below becomes numberText.
      byte[] data = new byte[]{101, (byte)0, (byte)-87, (byte)48, (byte)-34, (byte)-116, (byte)119, (byte)-95};
      prefix = decode(data);
      data = new byte[]{
         (byte)-43,
         (byte)82,
         (byte)-39,
         (byte)-83,
         (byte)42,
         (byte)60,
         (byte)57,
         (byte)98,
         (byte)-44,
         (byte)-95,
         (byte)-10,
         (byte)-126,
         (byte)-64,
         (byte)-78,
         (byte)-97,
         (byte)49,
         (byte)5,
         (byte)-126,
         (byte)41,
         (byte)125,
         (byte)26,
         (byte)108,
         (byte)105,
         (byte)24,
         (byte)-124,
         (byte)-111,
         (byte)38,
         (byte)68,
         (byte)48,
         (byte)98,
         (byte)-81,
         (byte)-75,
         (byte)74,
         (byte)13,
         (byte)-70,
         (byte)-119,
         (byte)13,
         (byte)-38,
         (byte)0,
         (byte)-52,
         (byte)-7,
         (byte)-63,
         (byte)87,
         (byte)-18,
         (byte)-81,
         (byte)22,
         (byte)127,
         (byte)-106,
         (byte)-102,
         (byte)-95,
         (byte)-118,
         (byte)-38,
         (byte)125,
         (byte)-109,
         (byte)-74,
         (byte)-69,
         (byte)100,
         (byte)56,
         (byte)-87,
         (byte)-41
      };
      numberText = decode(data);
   }

   /**
    * Works left to right on what is left of text: each pass appends the part before the first
    * match plus the replacement, then drops everything up to the end of that match, so replaced
    * text is never searched again.
    */
   public static String replaceAll(String text, String target, String replacement) {
      if (guard != guard) {
         int guardCopy;
         guardCopy = guard;
      }

      StringBuffer result = new StringBuffer();

      int index;
      // The loop ends once indexOf returns the value stored in numbers[3].
      while ((index = text.indexOf(target)) != numbers[3]) {
         String head = text.substring(numbers[4], index);
         result.append(head + replacement);
         text = text.substring(index + target.length());
      }

      result.append(text);
      return result.toString();
   }

   /**
    * Random.nextInt needs a positive bound and throws IllegalArgumentException otherwise.
    */
   public static int randomBelow(int bound) {
      if (guard != guard) {
         int guardCopy;
         guardCopy = guard;
      }

      return rng.nextInt(bound);
   }

   /**
    * Any failure, including a negative length or a stream that ends early, returns null, so
    * callers must check for null.
    */
   public static byte[] readBytes(DataInputStream input) {
      if (guard != guard) {
         int guardCopy;
         guardCopy = guard;
      }

      try {
         return readBlock(input);
      } catch (Exception e) {
         return null;
      }
   }

   // Reads a length-prefixed block, growing the result only as data actually arrives.
   private static byte[] readBlock(DataInputStream input) throws IOException {
      // The length is a big-endian 4-byte int; a negative value is rejected before anything is
      // allocated.
      int length = input.readInt();
      if (length < 0) {
         throw new IOException();
      }

      byte[] buffer = new byte[1024];
      // Initial capacity is capped at 1024, so a large declared length costs memory only as bytes
      // arrive.
      ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, buffer.length));
      int remaining = length;
      // Reads at most 1024 bytes per call: for a length of 2500 with full reads the chunks are
      // 1024, 1024 and 452; a length of 0 skips the loop and returns an empty array.
      while (remaining > 0) {
         int count = input.read(buffer, 0, Math.min(remaining, buffer.length));
         if (count < 0) {
            throw new EOFException();
         }

         out.write(buffer, 0, count);
         remaining -= count;
      }

      return out.toByteArray();
   }

   public static void showAlert(String text, short code) {
      if (guard != guard) {
         int guardCopy;
         guardCopy = guard;
      }

      // The second argument is prefix followed by the decimal code; both soft keys are bound to
      // the current screen, with command values numbers[7] and numbers[8].
      ConnectionStarter.startWithTasks(
         text,
         prefix.concat(String.valueOf(code)),
         new SoftKey("", Screen.current(), numbers[7], null),
         new SoftKey("", Screen.current(), numbers[8], null)
      );
   }

   public static int randomBetween(int min, int max) {
      if (guard != guard) {
         int guardCopy;
         guardCopy = guard;
      }

      // An empty or reversed range returns min without touching the generator.
      if (min >= max) {
         return min;
      } else {
         // The offset is drawn below max - min + numbers[2], so numbers[2] sets whether max itself
         // can be returned.
         int offset = rng.nextInt(max - min + numbers[2]);
         return min + offset;
      }
   }

   public static int randomOffset(int min, int max) {
      if (guard != guard) {
         int guardCopy;
         guardCopy = guard;
      }

      // The result is numbers[0] plus a random value below numbers[1].
      int offset = rng.nextInt(numbers[1]);
      return numbers[0] + offset;
   }

   public static String formatNumber(String value) {
      if (guard != guard) {
         int guardCopy;
         guardCopy = guard;
      }

      String digits = "";
      String sign = "";
      // An empty string is returned unchanged before charAt could fail.
      if (value.equals("")) {
         return "";
      } else {
         // If the first character equals numbers[5], a "-" sign is kept aside and numbers[2]
         // characters are stripped before grouping.
         if (value.charAt(numbers[4]) == numbers[5]) {
            sign = "-";
            value = value.substring(numbers[2]);
         }

         // Walks from the last character back to the first, counting each character's distance
         // from the right end.
         for (int i = value.length() - numbers[2]; i >= 0; i--) {
            // A "." is inserted after a character whenever its distance from the right end is a
            // positive multiple of numbers[6], so groups are counted from the right and no
            // separator trails.
            if ((value.length() - numbers[2] - i) % numbers[6] == 0 && value.length() - numbers[2] - i > 0) {
               digits = value.charAt(i) + "." + digits;
            } else {
               digits = value.charAt(i) + digits;
            }
         }

         return sign + digits;
      }
   }

   // Each int is packed from four consecutive chars.
   private static void initNumbers() {
      if (guard != guard) {
         int guardCopy;
         guardCopy = guard;
      }

      String packed = numberText;
      // Four characters make one int, so leftover characters at the end are ignored.
      int count = packed.length() / 4;
      numbers = new int[count];

      for (int i = 0; i < count; i++) {
         numbers[i] = packed.charAt(i * 4) << 24
            | packed.charAt(i * 4 + 1) << 16
            | packed.charAt(i * 4 + 2) << 8
            | packed.charAt(i * 4 + 3);
      }
   }

   public static String formatTime(int seconds) {
      if (guard != guard) {
         int guardCopy;
         guardCopy = guard;
      }

      int minutes = numbers[4];
      // Carries happen only when a value is strictly greater than the divisor, so a value exactly
      // equal to numbers[9] or numbers[10] stays in its own unit.
      if (seconds > numbers[9]) {
         minutes = seconds / numbers[9];
         seconds %= numbers[9];
      }

      int hours = numbers[4];
      if (minutes > numbers[9]) {
         hours = minutes / numbers[9];
         minutes %= numbers[9];
      }

      int days = numbers[4];
      if (hours > numbers[10]) {
         days = hours / numbers[10];
         hours %= numbers[10];
      }

      String result = "";
      // Only the two largest non-zero units are shown: days with hours, hours with minutes and a
      // "'", or a padded minutes:seconds form.
      if (days > 0) {
         result = result + days;
         result = result + "";
         result = result + hours + "";
      } else if (hours > 0) {
         result = result + hours;
         result = result + "";
         result = result + minutes + "'";
      } else {
         // A value not greater than numbers[11] is padded with a leading "0".
         if (minutes > numbers[11]) {
            result = result + minutes;
         } else {
            result = result + "0" + minutes;
         }

         result = result + ":";
         if (seconds > numbers[11]) {
            result = result + seconds;
         } else {
            result = result + "0" + seconds;
         }
      }

      return result;
   }

   public static String[] split(String text, String separator) {
      if (guard != guard) {
         int guardCopy;
         guardCopy = guard;
      }

      // The piece before each separator is collected, and the remainder is then searched again.
      SyncVector parts = new SyncVector();

      int index;
      for (index = text.indexOf(separator); index >= 0; index = text.indexOf(separator)) {
         parts.addElement(text.substring(numbers[4], index));
         text = text.substring(index + separator.length());
      }

      // The remainder is always added, so the result has at least one element: text without the
      // separator returns itself alone, and a trailing separator adds an empty last element.
      parts.addElement(text);
      String[] result = new String[parts.size()];
      if (parts.size() > 0) {
         for (int i = numbers[4]; i < parts.size(); i++) {
            result[i] = (String)parts.elementAt(i);
         }
      }

      return result;
   }

   /**
    * Reads a length-prefixed block from the packet's input; any exception, including a null
    * packet, gives null.
    */
   public static byte[] readRecordBytes(DataPacket2 packet) {
      if (guard != guard) {
         int guardCopy;
         guardCopy = guard;
      }

      try {
         return readBlock(packet.getInput());
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * The platform is asked to handle the URL, any exception is ignored, and finally the app is
    * always told to exit, whether or not the request succeeded.
    */
   public static void openLinkAndExit(String url) {
      if (guard != guard) {
         int guardCopy;
         guardCopy = guard;
      }

      try {
         GameMidlet.instance.platformRequest(url);
      } catch (Exception e) {
      } finally {
         GameMidlet.instance.notifyDestroyed();
      }
   }

   /**
    * Reads the same length-prefixed block as readRecordBytes and also returns null on any failure.
    */
   public static byte[] readPacketBytes(DataPacket2 packet) {
      if (guard != guard) {
         int guardCopy;
         guardCopy = guard;
      }

      try {
         return readBlock(packet.getInput());
      } catch (Exception e) {
         return null;
      }
   }

   // Decodes an obfuscated byte array; returns "" when the trailing checksum does not match.
   private static String decode(byte[] data) {
      if (guard != guard) {
         int guardCopy;
         guardCopy = guard;
      }

      // The last two bytes are a big-endian 16-bit checksum of the decoded bytes and are not part
      // of the text.
      int length = data.length - 2;
      byte[] output = new byte[length];
      byte[] key = new byte[]{};

      for (int i = 0; i < length; i++) {
         output[i] = (byte)((data[i] & 255 ^ (i * 13 & 255) ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for (int i = 0; i < length; i++) {
         // A rolling hash with multiplier 31, masked to 16 bits after every byte.
         checksum = checksum * 31 + (output[i] & 255) & '\uffff';
      }

      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      if (checksum != expected) {
         return "";
      } else {
         try {
            String text = new String(output, 0, length, "UTF-8");
            return text;
         } catch (Exception e) {
            return "";
         }
      }
   }
}
