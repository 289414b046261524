/*
 * Static helpers used across the game: string substitution, splitting and digit grouping, time
 * formatting, random numbers, length-prefixed byte reads, and starting a confirm dialog or a
 * platform URL request. The static initializer runs in a fixed order: it decodes two byte arrays
 * into strings, packs one of them into intTable, and only then creates the shared Random. The
 * methods that read intTable or random therefore depend on that initializer having finished. Fixed
 * numbers such as divisors, indices and the group size come from intTable entries instead of
 * literals.
 */
package app.game;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Random;

public final class GameUtils {
   /**
    * Shared generator for nextRandom, randomInRange and randomIndex; it is created last in the
    * static initializer.
    */
   private static Random random;
   private static int opaqueValue;
   /**
    * Built by initIntTable from encodedTable; the methods below read fixed numbers from it by
    * index, so its length and order must match what they read.
    */
   private static int[] intTable;
   /**
    * Decoded text whose characters initIntTable packs four at a time; it must be set before
    * initIntTable runs.
    */
   private static String encodedTable;
   /**
    * Text that showConfirm places in front of the numeric code in its message.
    */
   private static String encodedName;

   static {
      // initIntTable reads encodedTable, which this call sets, so swapping the first two calls
      // would leave encodedTable null when it is read.
      initEncodedStrings();
      initIntTable();
      random = new Random();
   }

   private static void initEncodedStrings() {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      // Each array is handed whole to decodeBytes, which treats its last two entries as a checksum
      // over the rest; entries that are not assigned keep Java's default of zero.
      byte[] nameBytes = new byte[8];
      nameBytes[0] = 101;
      nameBytes[2] = -87;
      nameBytes[3] = 48;
      nameBytes[4] = -34;
      nameBytes[5] = -116;
      nameBytes[6] = 119;
      nameBytes[7] = -95;
      encodedName = decodeBytes(nameBytes);
      byte[] tableBytes = new byte[60];
      tableBytes[0] = -43;
      tableBytes[1] = 82;
      tableBytes[2] = -39;
      tableBytes[3] = -83;
      tableBytes[4] = 42;
      tableBytes[5] = 60;
      tableBytes[6] = 57;
      tableBytes[7] = 98;
      tableBytes[8] = -44;
      tableBytes[9] = -95;
      tableBytes[10] = -10;
      tableBytes[11] = -126;
      tableBytes[12] = -64;
      tableBytes[13] = -78;
      tableBytes[14] = -97;
      tableBytes[15] = 49;
      tableBytes[16] = 5;
      tableBytes[17] = -126;
      tableBytes[18] = 41;
      tableBytes[19] = 125;
      tableBytes[20] = 26;
      tableBytes[21] = 108;
      tableBytes[22] = 105;
      tableBytes[23] = 24;
      tableBytes[24] = -124;
      tableBytes[25] = -111;
      tableBytes[26] = 38;
      tableBytes[27] = 68;
      tableBytes[28] = 48;
      tableBytes[29] = 98;
      tableBytes[30] = -81;
      tableBytes[31] = -75;
      tableBytes[32] = 74;
      tableBytes[33] = 13;
      tableBytes[34] = -70;
      tableBytes[35] = -119;
      tableBytes[36] = 13;
      tableBytes[37] = -38;
      tableBytes[39] = -52;
      tableBytes[40] = -7;
      tableBytes[41] = -63;
      tableBytes[42] = 87;
      tableBytes[43] = -18;
      tableBytes[44] = -81;
      tableBytes[45] = 22;
      tableBytes[46] = 127;
      tableBytes[47] = -106;
      tableBytes[48] = -102;
      tableBytes[49] = -95;
      tableBytes[50] = -118;
      tableBytes[51] = -38;
      tableBytes[52] = 125;
      tableBytes[53] = -109;
      tableBytes[54] = -74;
      tableBytes[55] = -69;
      tableBytes[56] = 100;
      tableBytes[57] = 56;
      tableBytes[58] = -87;
      tableBytes[59] = -41;
      encodedTable = decodeBytes(tableBytes);
   }

   public static String replaceAll(String text, String target, String replacement) {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      StringBuffer buffer = new StringBuffer();

      int index;
      // Each pass finds the first remaining target, appends the text before it followed by the
      // replacement, then drops everything up to the end of the match. Matches never overlap and
      // inserted replacements are never rescanned; the loop stops when indexOf returns the value
      // held in intTable[3].
      for(; (index = text.indexOf(target)) != intTable[3]; text = text.substring(index + target.length())) {
         buffer.append(text.substring(intTable[4], index) + replacement);
      }

      // Appends the tail after the last match, or the whole input when nothing matched.
      buffer.append(text);
      return buffer.toString();
   }

   public static int nextRandom(int bound) {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      // Yields a value from 0 up to bound minus one; Random.nextInt throws
      // IllegalArgumentException when bound is not positive.
      return random.nextInt(bound);
   }

   public static byte[] readBytes(DataInputStream in) {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      // Any failure, including a negative length or an early end of stream, becomes a null return,
      // so callers must check for null.
      try {
         return readSized(in);
      } catch (Exception e) {
         return null;
      }
   }

   private static byte[] readSized(DataInputStream in) throws IOException {
      // DataInputStream.readInt reads a four-byte big-endian length, which must be followed by
      // exactly that many data bytes.
      int length = in.readInt();
      if (length < 0) {
         throw new IOException();
      }

      // The chunk buffer is capped at 4096 bytes, so a large declared length is not allocated up
      // front and the output only grows as bytes arrive; a length of 10000 is read in chunks of at
      // most 4096, for example 4096, 4096 and 1808.
      byte[] buffer = new byte[Math.min(length, 4096)];
      ByteArrayOutputStream out = new ByteArrayOutputStream(buffer.length);
      int remaining = length;
      // read may return fewer bytes than asked, so the loop repeats until remaining reaches zero;
      // a zero length skips the loop and returns an empty array.
      while (remaining > 0) {
         int n = in.read(buffer, 0, Math.min(remaining, buffer.length));
         // A negative count means the stream ended before the declared length was met.
         if (n < 0) {
            throw new EOFException();
         }

         out.write(buffer, 0, n);
         remaining -= n;
      }

      return out.toByteArray();
   }

   public static void showConfirm(String title, short code) {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      // The message is encodedName followed by the decimal code; the two Widget objects differ
      // only in the intTable entry passed to them, 7 versus 8.
      ThreadLauncher.launchAsync(title, encodedName.concat(String.valueOf(code)), new Widget("", GameScreen.getInstance(), intTable[7], null), new Widget("", GameScreen.getInstance(), intTable[8], null));
   }

   public static int randomInRange(int min, int max) {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      // When min is equal to or above max, min is returned without drawing from the generator;
      // otherwise the draw bound is max - min + intTable[2], and if max - min overflows int the
      // bound can become non-positive and nextInt throws.
      return min >= max ? min : min + random.nextInt(max - min + intTable[2]);
   }

   public static int randomIndex(int min, int max) {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      return intTable[0] + random.nextInt(intTable[1]);
   }

   public static String formatNumber(String number) {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      String result = "";
      String sign = "";
      // An empty input returns early, before charAt would be called on an empty string.
      if (number.equals("")) {
         return result;
      } else {
         // A leading character equal to intTable[5] is removed here and restored as a '-' in front
         // of the grouped digits.
         if (number.charAt(intTable[4]) == intTable[5]) {
            sign = "-";
            number = number.substring(intTable[2]);
         }

         // Walks from the last character to the first, prepending each one; the distance from the
         // end, number.length() - intTable[2] - i, decides the breaks, and whenever it is a
         // positive multiple of intTable[6] a '.' is placed between this character and the ones
         // already placed.
         for(int i = number.length() - intTable[2]; i >= 0; --i) {
            if ((number.length() - intTable[2] - i) % intTable[6] == 0 && number.length() - intTable[2] - i > 0) {
               result = number.charAt(i) + "." + result;
            } else {
               result = number.charAt(i) + result;
            }
         }

         return sign + result;
      }
   }

   // Packs each group of four characters of the decoded table string into one int.
   private static void initIntTable() {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      String source = encodedTable;
      int count = source.length() / 4;
      intTable = new int[count];

      for(int i = 0; i < count; ++i) {
         intTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

   }

   public static String formatTime(int seconds) {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      int minutes = intTable[4];
      // Each carry step runs only when the value is strictly above its divisor, intTable[9] for
      // seconds and minutes and intTable[10] for hours, so a value exactly equal to the divisor is
      // carried unchanged.
      if (seconds > intTable[9]) {
         minutes = seconds / intTable[9];
         seconds %= intTable[9];
      }

      int hours = intTable[4];
      if (minutes > intTable[9]) {
         hours = minutes / intTable[9];
         minutes %= intTable[9];
      }

      int days = intTable[4];
      if (hours > intTable[10]) {
         days = hours / intTable[10];
         hours %= intTable[10];
      }

      String text = "";
      // Only the two largest units are shown: days with hours, hours with minutes followed by an
      // apostrophe, or minutes and seconds joined by ':'.
      if (days > 0) {
         text = text + days;
         text = text + "";
         text = text + hours + "";
      } else if (hours > 0) {
         text = text + hours;
         text = text + "";
         text = text + minutes + "'";
      } else {
         // Minutes and seconds not above intTable[11] get a leading '0'.
         if (minutes > intTable[11]) {
            text = text + minutes;
         } else {
            text = text + "0" + minutes;
         }

         text = text + ":";
         if (seconds > intTable[11]) {
            text = text + seconds;
         } else {
            text = text + "0" + seconds;
         }
      }

      return text;
   }

   public static String[] split(String text, String separator) {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      SynchronizedVector parts = new SynchronizedVector();

      int i;
      // Every piece between separators is collected in order, including empty pieces for adjacent
      // separators or ones at either end.
      for(int index = text.indexOf(separator); index >= 0; index = text.indexOf(separator)) {
         parts.addElement(text.substring(intTable[4], index));
         text = text.substring(index + separator.length());
      }

      // The remainder is always added, so the result has one more entry than there were matches
      // and is never empty.
      parts.addElement(text);
      String[] result = new String[parts.size()];
      if (parts.size() > 0) {
         for(i = intTable[4]; i < parts.size(); ++i) {
            result[i] = (String)parts.elementAt(i);
         }
      }

      return result;
   }

   public static byte[] readBytesFrom(PacketStream stream) {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      try {
         // Same behaviour as readBytes, reading from the PacketStream's data input; any failure
         // returns null.
         return readSized(stream.getDataIn());
      } catch (Exception e) {
         return null;
      }
   }

   public static void openUrl(String url) {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      try {
         // Exceptions from the platform request are ignored, and the finally block then calls
         // notifyDestroyed in every case, so the application ends whether or not the request
         // succeeded.
         GameMidlet.instance.platformRequest(url);
      } catch (Exception e) {
      } finally {
         GameMidlet.instance.notifyDestroyed();
      }

   }

   public static byte[] readBlock(PacketStream stream) {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      try {
         // Same behaviour as readBytesFrom: a length-prefixed block from the stream's data input,
         // or null on any failure.
         return readSized(stream.getDataIn());
      } catch (Exception e) {
         return null;
      }
   }

   // Decodes an obfuscated byte array; the last two bytes hold a checksum, and a mismatch yields "".
   private static String decodeBytes(byte[] data) {
      if (opaqueValue != opaqueValue) {
         int unused = opaqueValue;
      }

      // The last two input bytes are left out of the decoded length and read back below as a
      // big-endian 16-bit checksum.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[0];

      int i;
      for(i = 0; i < length; ++i) {
         // Each byte is XORed with i * 13 and a key byte, then has a second key byte subtracted,
         // all modulo 256; key positions are masked with 15.
         decoded[i] = (byte)(((data[i] & 255) ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int j = 0; j < length; ++j) {
         // Rolling hash kept to 16 bits after every step; decoded bytes 1 and 2 give 0 * 31 + 1 =
         // 1, then 1 * 31 + 2 = 33.
         checksum = checksum * 31 + (decoded[j] & 255) & '\uffff';
      }

      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            // A failed UTF-8 conversion also yields the empty string.
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }
}
