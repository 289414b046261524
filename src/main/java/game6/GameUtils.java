/*
 * Static helpers for string handling, number and time formatting, random numbers, length-prefixed
 * byte reads and platform calls. Class initialization decodes two strings, unpacks constantsText
 * into the constants table and then creates the shared Random. Most helpers read sentinels, widths
 * and limits from constants, so nothing here works before that setup finishes. readBytes,
 * readBytesFrom and readBytesFrom2 share one framing: a four-byte length, then that many bytes,
 * with null on any failure.
 */
package game6;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Random;

public final class GameUtils
{
   /**
    * One generator shared by randomBelow, randomFrom and randomSlot.
    */
   private static Random random;
   
   private static int opaqueGuard;

   /**
    * Unpacked from constantsText by initConstants; most helpers read their sentinels and limits
    * here.
    */
   private static int[] constants;
   private static String constantsText;
   private static String prefixText;
   
   static
   {
      // initStrings must come first: initConstants unpacks constantsText, which stays null until
      // decoded.
      initStrings();
      initConstants();
      random = new Random();
   }

   // Decodes the encoded string table used by this class
   private static void initStrings()
   {
      
      if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
      byte[] prefixBytes = new byte[8];
      prefixBytes[0] = 101;
      prefixBytes[2] = -87;
      prefixBytes[3] = 48;
      prefixBytes[4] = -34;
      prefixBytes[5] = -116;
      prefixBytes[6] = 119;
      prefixBytes[7] = -95;
      // showMessage puts prefixText in front of its extra number.
      prefixText = decodeString(prefixBytes);
      byte[] constantBytes = new byte[60];
      constantBytes[0] = -43;
      constantBytes[1] = 82;
      constantBytes[2] = -39;
      constantBytes[3] = -83;
      constantBytes[4] = 42;
      constantBytes[5] = 60;
      constantBytes[6] = 57;
      constantBytes[7] = 98;
      constantBytes[8] = -44;
      constantBytes[9] = -95;
      constantBytes[10] = -10;
      constantBytes[11] = -126;
      constantBytes[12] = -64;
      constantBytes[13] = -78;
      constantBytes[14] = -97;
      constantBytes[15] = 49;
      constantBytes[16] = 5;
      constantBytes[17] = -126;
      constantBytes[18] = 41;
      constantBytes[19] = 125;
      constantBytes[20] = 26;
      constantBytes[21] = 108;
      constantBytes[22] = 105;
      constantBytes[23] = 24;
      constantBytes[24] = -124;
      constantBytes[25] = -111;
      constantBytes[26] = 38;
      constantBytes[27] = 68;
      constantBytes[28] = 48;
      constantBytes[29] = 98;
      constantBytes[30] = -81;
      constantBytes[31] = -75;
      constantBytes[32] = 74;
      constantBytes[33] = 13;
      constantBytes[34] = -70;
      constantBytes[35] = -119;
      constantBytes[36] = 13;
      constantBytes[37] = -38;
      constantBytes[39] = -52;
      constantBytes[40] = -7;
      constantBytes[41] = -63;
      constantBytes[42] = 87;
      constantBytes[43] = -18;
      constantBytes[44] = -81;
      constantBytes[45] = 22;
      constantBytes[46] = 127;
      constantBytes[47] = -106;
      constantBytes[48] = -102;
      constantBytes[49] = -95;
      constantBytes[50] = -118;
      constantBytes[51] = -38;
      constantBytes[52] = 125;
      constantBytes[53] = -109;
      constantBytes[54] = -74;
      constantBytes[55] = -69;
      constantBytes[56] = 100;
      constantBytes[57] = 56;
      constantBytes[58] = -87;
      constantBytes[59] = -41;
      constantsText = decodeString(constantBytes);
   }

   public final static String replaceAll(String source, String from, String to)
   {
      if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
      StringBuffer buffer = new StringBuffer();
      String candidate = source;
      int index;

      // The loop stops when indexOf returns the value in constants[3]. Each pass appends the text
      // before the match plus the replacement and resumes after the match, so inserted text is
      // never searched again.
      while ((index = candidate.indexOf(from)) != constants[3])
      {
         buffer.append(candidate.substring(constants[4], index) + to);
         candidate = candidate.substring(index + from.length());
      }

      buffer.append(candidate);
      return buffer.toString();
   }

   public final static int randomBelow(int upperBound)
   {
      if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
      // The result lies from 0 to upperBound - 1; Random.nextInt throws IllegalArgumentException
      // for a bound that is not positive.
      return random.nextInt(upperBound);
   }

   // Reads a length-prefixed byte block; returns null on any failure
   public final static byte[] readBytes(DataInputStream input)
   {
      if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
      byte[] data;
      try
      {
         // The block starts with a four-byte big-endian length; a negative length returns null.
         int remaining = input.readInt();
         if (remaining < 0)
         {
            return null;
         }
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         // read may return fewer bytes than asked, so the loop counts down what is still owed, at
         // most 1024 bytes per read; end of stream before that returns null, and a length of zero
         // gives an empty array.
         while (remaining > 0)
         {
            byte[] chunk = new byte[Math.min(remaining, 1024)];
            int count = input.read(chunk);
            if (count < 0)
            {
               return null;
            }
            buffer.write(chunk, 0, count);
            remaining -= count;
         }
         data = buffer.toByteArray();
      }
      catch (Exception e)
      {
         // An IOException or any other failure also ends in null.
         data = null;
      }
      return data;
   }

   public final static void showMessage(String command, short extra)
   {
      if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
      // Starts a task with the command and prefixText followed by extra, handing over two items
      // bound to the game view with the codes in constants[7] and constants[8].
      WorkerStarter.startTask(command, prefixText.concat(String.valueOf(extra)), new MenuItem2("", GameView.getInstance(), constants[7], null), new MenuItem2("", GameView.getInstance(), constants[8], null));
   }

   public final static int randomFrom(int min, int max)
   {
      if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
      // When min is not below max the generator is not used and min is returned; otherwise the
      // width passed to nextInt is max - min plus constants[2].
      if (min >= max) return min;
      return min + random.nextInt(max - min + constants[2]);
   }

   public final static int randomSlot(int a, int b)
   {
      if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
      // Both arguments are ignored; the result is constants[0] plus a draw below constants[1].
      return constants[0] + random.nextInt(constants[1]);
   }

   // Inserts a "." between every group of digits, keeping a leading minus sign
   public final static String formatNumber(String value)
   {
      if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
      String grouped = "";
      String prefix = "";
   
      // An empty string returns before charAt, which would otherwise throw; value must not be
      // null.
      if (value.equals(""))
      {
         return grouped;
      }

      // A leading sign matching constants[5] is stripped and put back as a minus in front, so it
      // is never grouped.
      if (value.charAt(constants[4]) == constants[5])
      {
         prefix = "-";
         value = value.substring(constants[2]);
      }

      // Walks from the last character back, tracking how far the current character sits from the
      // end. When that distance is a positive multiple of constants[6], a dot is placed after the
      // character, splitting it from the group on its right.
      int index = value.length() - constants[2];
      
      while (index >= 0)
      {
         if ((value.length() - constants[2] - index) % constants[6] == 0 && value.length() - constants[2] - index > 0)
         {
            grouped = value.charAt(index) + "." + grouped;
         }
         else
         {
            grouped = value.charAt(index) + grouped;
         }
         
         index--;
      }

      return prefix + grouped;
   }

   // Unpacks the decoded text into ints, four characters per value
   private static void initConstants()
   {
      if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
      String text = constantsText;
      // Characters beyond a multiple of four are dropped.
      int count = text.length() / 4;
      constants = new int[count];
   
      for (int index = 0; index < count; index++)
      {
         // Built big-endian, with the first character in the top byte.
         constants[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
      }
   }

   public final static String formatTime(int totalSeconds)
   {
      if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
      int minutes = constants[4];
      int hours = constants[4];
      int days = constants[4];
      String formatted = "";

      // Each carry uses a strict greater-than, so a count exactly equal to its divisor stays in
      // the smaller unit.
      if (totalSeconds > constants[9])
      {
         minutes = totalSeconds / constants[9];
         totalSeconds %= constants[9];
      }

      if (minutes > constants[9])
      {
         hours = minutes / constants[9];
         minutes %= constants[9];
      }

      if (hours > constants[10])
      {
         days = hours / constants[10];
         hours %= constants[10];
      }

      // With days, the result is days and hours side by side with no separator; with hours, hours
      // then minutes followed by an apostrophe; otherwise minutes and seconds joined by a colon.
      if (days > 0)
      {
         formatted += days + "";
         formatted += hours + "";
         return formatted;
      }

      if (hours > 0)
      {
         formatted += hours + "";
         formatted += minutes + "'";
         return formatted;
      }

      // Values not above constants[11] get a leading 0 so both fields keep the same width.
      if (minutes > constants[11])
      {
         formatted += minutes;
      }
      else
      {
         formatted += "0" + minutes;
      }

      if (totalSeconds > constants[11])
      {
         formatted += ":" + totalSeconds;
      }
      else
      {
         formatted += ":" + "0" + totalSeconds;
      }

      return formatted;
   }

   public final static String[] splitString(String source, String delimiter)
   {
      if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
      ObjectList parts = new ObjectList();
      String remaining = source;
      int position;
      
      // Every delimiter ends one part and adjacent delimiters give empty parts; the text after the
      // last one is always added, so the result has at least one element and an empty source gives
      // one empty string.
      while ((position = remaining.indexOf(delimiter)) >= 0)
      {
         parts.addElement(remaining.substring(constants[4], position));
         remaining = remaining.substring(position + delimiter.length());
      }

      parts.addElement(remaining);
      String[] result = new String[parts.size()];
      
      if (parts.size() > 0)
      {
         for (int index = constants[4]; index < parts.size(); index++)
         {
            result[index] = (String) parts.elementAt(index);
         }
      }

      return result;
   }

   public final static byte[] readBytesFrom2(DataPacket packet)
   {
      if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
      byte[] data;
      
      try
      {
         // Same framing as readBytes, but getInput() is called again for the length and for every
         // chunk, so reads go to whatever it returns each time.
         int remaining = packet.getInput().readInt();
         if (remaining < 0)
         {
            return null;
         }
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         while (remaining > 0)
         {
            byte[] chunk = new byte[Math.min(remaining, 1024)];
            int count = packet.getInput().read(chunk);
            if (count < 0)
            {
               return null;
            }
            buffer.write(chunk, 0, count);
            remaining -= count;
         }
         data = buffer.toByteArray();
      }
      catch (Exception e)
      {
         data = null;
      }
      return data;
   }

   // Hands the URL to the platform, then closes the midlet
   public final static void openUrl(String url)
   {
      if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
      try
      {
         // Any exception from platformRequest is swallowed, and notifyDestroyed in finally runs
         // either way.
         GameMidlet.instance.platformRequest(url);
      }
      catch (Exception e)
      {
      }
      finally
      {
         GameMidlet.instance.notifyDestroyed();
      }
   }

   public final static byte[] readBytesFrom(DataPacket packet)
   {
      if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
      byte[] data;
      try
      {
         // Identical framing to readBytesFrom2.
         int remaining = packet.getInput().readInt();
         if (remaining < 0)
         {
            return null;
         }
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         while (remaining > 0)
         {
            byte[] chunk = new byte[Math.min(remaining, 1024)];
            int count = packet.getInput().read(chunk);
            if (count < 0)
            {
               return null;
            }
            buffer.write(chunk, 0, count);
            remaining -= count;
         }
         data = buffer.toByteArray();
      }
      catch (Exception e)
      {
         data = null;
      }
      return data;
   }

   // The last two bytes of the input hold a checksum of the decoded payload
   private final static String decodeString(byte[] encoded)
   {
      if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
      int payloadLength = encoded.length - 2;
      byte[] decoded = new byte[payloadLength];
      byte[] key = new byte[] {};

      // Same per-byte steps, checksum and empty-string result on mismatch as Creature.decodeTable.
      for (int index = 0; index < payloadLength; index++)
      {
         int value = encoded[index] & 0xFF;
         value ^= (index * 13) & 0xFF;
         value ^= key[(index * 7 + 3) & 0x0F] & 0xFF;
         value -= key[index & 0x0F] & 0xFF;
         decoded[index] = (byte) (value & 0xFF);
      }

      int checksum = 0;
      for (int index = 0; index < payloadLength; index++)
      {
         checksum = ((checksum * 31) + (decoded[index] & 0xFF)) & 0xFFFF;
      }
      int providedChecksum = ((encoded[payloadLength] & 0xFF) << 8) | (encoded[payloadLength + 1] & 0xFF);
      if (checksum != providedChecksum)
      {
         return "";
      }

      try
      {
         return new String(decoded, 0, payloadLength, "UTF-8");
      }
      catch (Exception e)
      {
         return "";
      }
   }

   
}
