/*
 * Static helpers for the game: reading length-prefixed byte blocks, random numbers, string
 * replace, split and number formatting, and handing requests to the platform. The static
 * initializer runs initStrings, then initConstants, then creates the Random. initStrings decodes
 * two byte tables into prefix and encodedConstants, and initConstants packs encodedConstants into
 * the constants array. Several methods take their offsets, bounds, sentinels and divisors from
 * constants, so they depend on that initializer having finished. Only the random methods share
 * state, the single Random instance.
 */
package game13;

import java.io.DataInputStream;
import java.util.Random;

/**
 * Final class holding only static members, so it is used without instances.
 */
public final class GameUtil
{
  // ========================================================================
  // ======================= UTILITY METHOD ================================
  // ========================================================================
  
  public static byte[] readBlock(DataPacket2 paramDataPacket2)
  {
    try
    {
      // The block is a 4-byte big-endian length followed by that many bytes. A negative length, or
      // one larger than available() reports, returns null before any allocation.
      int length = paramDataPacket2.stream().readInt();
      if(length < 0 || length > paramDataPacket2.stream().available())
        return null;
      byte[] arrayOfByte = new byte[length];
      paramDataPacket2.stream().read(arrayOfByte);
      return arrayOfByte;
    }
    catch(Exception localException) {}
    // Any exception from the reads, such as end of stream, is swallowed and also yields null, so
    // callers must treat null as "no block".
    return null;
  }
  
  /**
   * Same steps as readBlock: read an int length, check it against available(), then fill a fresh
   * array. It returns null on a bad length or any exception.
   */
  public static byte[] readBlockCopy(DataPacket2 packet)
  {
    try
    {
      int length = packet.stream().readInt();
      if(length < 0 || length > packet.stream().available())
        return null;
      byte[] arrayOfByte = new byte[length];
      packet.stream().read(arrayOfByte);
      return arrayOfByte;
    }
    catch(Exception localException) {}
    return null;
  }
  
  // ========================================================================
  // ======================= RANDOM METHOD =================================
  // ========================================================================
  private static Random random;

  // Ignores its arguments; the range comes from the decoded constants.
  public static int randomOffset(int min, int max)
  {
    // The result runs from constants[0] to constants[0] + constants[1] - 1. Random.nextInt throws
    // if constants[1] is not positive.
    return constants[0] + random.nextInt(constants[1]);
  }
  
  public static int randomBelow(int max)
  {
    // Returns 0 to max - 1. Random.nextInt throws IllegalArgumentException when max is zero or
    // negative.
    return random.nextInt(max);
  }
  
    
  public static int randomBetween(int min, int max)
  {
    // Equal or inverted bounds return min without touching the Random, so nextInt never sees a
    // non-positive span from this path.
    if (min >= max) return min;
    // The span is widened by constants[2]. Whether max itself can be returned depends on that
    // decoded value.
    return min + random.nextInt(max - min + constants[2]);
  }
  
  // ========================================================================
  // ======================= FORMAT METHOD =================================
  // ========================================================================

  public static String replace(String sentence, String src, String dest)
  {
    // Each pass takes the text before the first match, appends it with dest, and continues on the
    // text after the match. The loop ends when indexOf returns the sentinel in constants[3].
    StringBuffer sb = new StringBuffer();
    int i;
    while((i = sentence.indexOf(src)) != constants[3]) {
      sb.append(sentence.substring(constants[4], i) + dest);
      sentence = sentence.substring(i + src.length());
    }
    // Text after the last match, or the whole sentence when src never occurs, is appended
    // unchanged.
    sb.append(sentence);
    return sb.toString();
  }

  public static String formatDuration(int value) {
    // seconds starts as the whole input. minutes, hours and days all start at constants[4] and
    // only change when their thresholds are passed.
    int seconds = value, minutes, hours, days = minutes = hours = constants[4];
    // Seconds are split into minutes, then minutes into hours, both with divisor constants[9].
    // Hours are then split into days with constants[10]. Each step uses quotient and remainder.
    if(value > constants[9])
    {
      minutes = (value / constants[9]);
      seconds = value % constants[9];
    }
    if(minutes > constants[9])
    {
      hours = (minutes / constants[9]);
      minutes = minutes % constants[9];
    }
    if(hours > constants[10])
    {
      days = hours / constants[10];
      hours = hours % constants[10];
    }

    // Only one layout is produced: days with hours, hours with minutes, or a two-part
    // minutes:seconds form.
    String formatted = "";
    if(days > 0)
      formatted = formatted + days + "" + hours + "";
    else if(hours > 0)
      formatted = formatted + hours + "" + minutes + "\'";
    else
    {
      // Minutes and seconds get a leading "0" only when they do not exceed constants[11].
      formatted = formatted + (minutes > constants[11] ? "" : "0") + minutes;
      formatted = formatted + ":" + (seconds > constants[11] ? "" : "0") + seconds;
    }

    return formatted;
  }

  // Inserts a "." between digit groups, keeping a leading sign.
  public static String formatDecimal(String value) {
    // An empty input returns an empty string at once, so charAt is never called on it.
    String formatted = "";
    String signal = "";
    if(value.equals(""))
      return formatted;
    // The first char is compared numerically with constants[5]. On a match the sign is stripped
    // here and a "-" is put back in front at the end.
    if(value.charAt(constants[4]) == constants[5]) {
      signal = "-";
      value = value.substring(constants[2]);
    }
    // Walks from the last char to the first, prepending each one. A "." goes before a char when
    // the count of chars already passed from the right is a positive multiple of constants[6].
    int i = value.length() - constants[2];
    do {
      if(i < 0)
        break;
      if(((value.length() - constants[2]) - i) % constants[6] == 0 && ((value.length() - constants[2]) - i) > 0)
        formatted = value.charAt(i) + "." + formatted;
      else
        formatted = value.charAt(i) + formatted;
      i--;
    } while(true);
    return signal + formatted;
  }
  
  public static String[] split(String param, String regex)
  {
    // Each piece before a separator is collected, then the remainder after the last one. So n
    // separators give n + 1 pieces, and adjacent separators give empty strings.
    SyncVector localVector = new SyncVector();
    int i = param.indexOf(regex);
    String str;
    for(; i >= 0; i = param.indexOf(regex)) {
      str = param.substring(constants[4], i);
      localVector.addElement(str);
      param = param.substring(i + regex.length());
    }
    localVector.addElement(param);
    String[] arrayOfString = new String[localVector.size()];
    if(localVector.size() > 0)
      for(int j = constants[4]; j < localVector.size(); j++)
        arrayOfString[j] = ((String)localVector.elementAt(j));
    return arrayOfString;
  }
  
  // ========================================================================
  // ======================= COMMUNICATION METHOD ==========================
  // ========================================================================
  
  public static void sendCode(String param, short code) {
    // The code is turned into decimal text and appended to prefix. Both UI items are bound to the
    // screen current at call time.
    Launcher.runAsync(param, prefix.concat(String.valueOf(code)), new UiItem("", GameScreen.current(), constants[7], null), new UiItem("", GameScreen.current(), constants[8], null));
  }
  
  /**
   * Same length check and read as readBlock, but taken directly from a DataInputStream. Null means
   * a bad length or a failed read.
   */
  public static byte[] readLengthPrefixed(DataInputStream par0DataInputStream)
  {
    try
    {
      int length = par0DataInputStream.readInt();
      if(length < 0 || length > par0DataInputStream.available())
        return null;
      byte[] arrayOfByte = new byte[length];
      par0DataInputStream.read(arrayOfByte);
      return arrayOfByte;
    }
    catch(Exception localException) {}
    return null;
  }
  
  public static void openUrlAndExit(String par0String)
  {
    try
    {
      // Hands the string to the MIDlet's platformRequest. Any exception it throws is ignored.
      GameMidlet.instance.platformRequest(par0String);
    }
    catch(Exception localException) {}
    finally
    {
      // Runs in finally, so the application is told it is destroyed whether or not the request
      // succeeded.
      GameMidlet.instance.notifyDestroyed();
    }
  }
  
  static
  {
    // initStrings must come first, because initConstants reads the encodedConstants field it sets.
    initStrings();
    initConstants();
    random = new Random();
	}
  
  private static int opaqueGuard;
  /**
   * Filled once by initConstants; it holds four chars of encodedConstants per entry.
   */
  private static int[] constants;
  private static String encodedConstants;
  /**
   * Set by initStrings and used by sendCode as the text ahead of the numeric code.
   */
  private static String prefix;
  
  private static void initStrings()
  {
    if(opaqueGuard != opaqueGuard)
      opaqueGuard = opaqueGuard;
    // Entries that are not assigned keep Java's default value of zero.
    byte[] arrayOfByte = new byte[8];
    arrayOfByte[0] = 101;
    arrayOfByte[2] = -87;
    arrayOfByte[3] = 48;
    arrayOfByte[4] = -34;
    arrayOfByte[5] = -116;
    arrayOfByte[6] = 119;
    arrayOfByte[7] = -95;
    GameUtil.prefix = decodeString(arrayOfByte);
    byte[] arrayOfByte2 = new byte[60];
    arrayOfByte2[0] = -43;
    arrayOfByte2[1] = 82;
    arrayOfByte2[2] = -39;
    arrayOfByte2[3] = -83;
    arrayOfByte2[4] = 42;
    arrayOfByte2[5] = 60;
    arrayOfByte2[6] = 57;
    arrayOfByte2[7] = 98;
    arrayOfByte2[8] = -44;
    arrayOfByte2[9] = -95;
    arrayOfByte2[10] = -10;
    arrayOfByte2[11] = -126;
    arrayOfByte2[12] = -64;
    arrayOfByte2[13] = -78;
    arrayOfByte2[14] = -97;
    arrayOfByte2[15] = 49;
    arrayOfByte2[16] = 5;
    arrayOfByte2[17] = -126;
    arrayOfByte2[18] = 41;
    arrayOfByte2[19] = 125;
    arrayOfByte2[20] = 26;
    arrayOfByte2[21] = 108;
    arrayOfByte2[22] = 105;
    arrayOfByte2[23] = 24;
    arrayOfByte2[24] = -124;
    arrayOfByte2[25] = -111;
    arrayOfByte2[26] = 38;
    arrayOfByte2[27] = 68;
    arrayOfByte2[28] = 48;
    arrayOfByte2[29] = 98;
    arrayOfByte2[30] = -81;
    arrayOfByte2[31] = -75;
    arrayOfByte2[32] = 74;
    arrayOfByte2[33] = 13;
    arrayOfByte2[34] = -70;
    arrayOfByte2[35] = -119;
    arrayOfByte2[36] = 13;
    arrayOfByte2[37] = -38;
    arrayOfByte2[39] = -52;
    arrayOfByte2[40] = -7;
    arrayOfByte2[41] = -63;
    arrayOfByte2[42] = 87;
    arrayOfByte2[43] = -18;
    arrayOfByte2[44] = -81;
    arrayOfByte2[45] = 22;
    arrayOfByte2[46] = 127;
    arrayOfByte2[47] = -106;
    arrayOfByte2[48] = -102;
    arrayOfByte2[49] = -95;
    arrayOfByte2[50] = -118;
    arrayOfByte2[51] = -38;
    arrayOfByte2[52] = 125;
    arrayOfByte2[53] = -109;
    arrayOfByte2[54] = -74;
    arrayOfByte2[55] = -69;
    arrayOfByte2[56] = 100;
    arrayOfByte2[57] = 56;
    arrayOfByte2[58] = -87;
    arrayOfByte2[59] = -41;
    // This decoded string only feeds initConstants. If its checksum fails it is empty, and
    // constants ends up with no entries.
    GameUtil.encodedConstants = decodeString(arrayOfByte2);
  }

  // Packs every four chars of the decoded string into one int.
  private static void initConstants()
  {
    if(opaqueGuard != opaqueGuard)
      opaqueGuard = opaqueGuard;
    String str1 = encodedConstants;
    // Integer division drops any trailing one to three chars. An empty string gives a zero-length
    // array.
    int i = str1.length() / 4;
    constants = new int[i];
    for(int j = 0; j < i; j++)
      constants[j] = (str1.charAt(j * 4) << 24 | str1.charAt(j * 4 + 1) << 16 | str1.charAt(j * 4 + 2) << 8 | str1.charAt(j * 4 + 3));
  }

  // Decodes an obfuscated byte array; the last two bytes hold a checksum, "" on mismatch.
  private static String decodeString(byte[] par0)
  {
    if(opaqueGuard != opaqueGuard)
      opaqueGuard = opaqueGuard;
    // The last two bytes are the checksum trailer and are left out of the payload. An input
    // shorter than two bytes makes a negative array size.
    int m = par0.length - 2;    
    byte[] arrayOfByte = new byte[m];
    byte[] arrayOfByte2 = new byte[0];
    for(int k = 0; k < m; k++)
    {      
      // Each byte is XORed with the low byte of k * 13 and with the key byte at index (7k + 3) mod
      // 16. The key byte at index k mod 16 is then subtracted, and the result is kept mod 256.
      arrayOfByte[k] = (byte)((par0[k] & 0xff ^ k * 13 & 0xff ^ arrayOfByte2[(k * 7 + 3 & 0xf)] & 0xff) - (arrayOfByte2[(k & 0xf)] & 0xff) & 0xff);
    }
    int j = 0;
    // The checksum is a 16-bit rolling hash with multiplier 31. Example: decoded bytes 1, 2 give
    // 1, then 1 * 31 + 2 = 33, which matches trailer bytes 0x00, 0x21.
    for(int k = 0; k < m; k++)
      j = (j * 31 + (arrayOfByte[k] & 0xff) & 0xffff);
    // The trailer is read big-endian: the first byte is the high half.
    if(j != (((par0[m] & 0xff) << 8) + (par0[(m + 1)] & 0xff)))
      return "";
    String str1 = "";
    try
    {
      // A decoding failure is caught and falls back to the empty string, the same result as a
      // checksum mismatch.
      str1 = new String(arrayOfByte, 0, m, "UTF-8");
    }
    catch(Exception localException)
    {
      str1 = "";
    }
    return str1;
  }
}
