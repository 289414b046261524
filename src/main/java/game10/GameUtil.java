/*
 * Static helpers shared across the game: string replacement and splitting, number and time
 * formatting, random numbers, length-prefixed byte reads, a two-button dialog and a URL hand-off.
 * The static block decodes noticePrefix and constantsSource, packs constantsSource into the int
 * table constants, and only then creates the shared Random. That order matters because
 * initConstants reads constantsSource and most helpers index constants. All three byte readers go
 * through readSizedBytes and turn any failure into null.
 */
package game10;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Random;

public final class GameUtil {
  /**
   * Single generator shared by nextRandom, randomInRange and randomValue.
   */
  private static Random random;
  private static int opaqueFlag;
  /**
   * Filled once by initConstants and read by fixed index; formatTime reads up to index 11, so the
   * table must be at least that long.
   */
  private static int[] constants;
  private static String constantsSource;
  private static String noticePrefix;
  
  static {
    initStrings();
    initConstants();
    GameUtil.random = new Random();
  }
  
  private static void initStrings() {
    if (opaqueFlag != GameUtil.opaqueFlag) { int tmp1 = GameUtil.opaqueFlag; }
    final byte[] array = { 101, 0, -87, 48, -34, -116, 119, -95 };
    GameUtil.noticePrefix = decodeString(array);
    final byte[] array2 = { -43, 82, -39, -83, 42, 60, 57, 98, -44, -95, -10, -126, -64, -78, -97, 49, 5, -126, 41, 125, 26, 108, 105, 24, -124, -111, 38, 68, 48, 98, -81, -75, 74, 13, -70, -119, 13, -38, 0, -52, -7, -63, 87, -18, -81, 22, 127, -106, -102, -95, -118, -38, 125, -109, -74, -69, 100, 56, -87, -41 };
    GameUtil.constantsSource = decodeString(array2);
  }
  
  /**
   * Consumes text from the left: each pass appends the part before the match plus s2, then drops
   * everything through the match, so inserted text is never searched again. The loop stops when
   * indexOf returns the value in constants[3], and the remaining tail is appended last.
   */
  public static String replaceAll(String text, final String s, final String s2) {
    if (GameUtil.opaqueFlag != GameUtil.opaqueFlag) { 
      final int tmp1 = GameUtil.opaqueFlag;
    }
    StringBuffer strBuffer;
    int index;
    for (strBuffer = new StringBuffer(); (index = text.indexOf(s)) != GameUtil.constants[3]; text = text.substring(index + s.length())) {
      strBuffer.append(text.substring(GameUtil.constants[4], index) + s2);
    }
    strBuffer.append(text);
    return strBuffer.toString();
  }
  
  /**
   * Returns 0 to n - 1; Random.nextInt throws IllegalArgumentException unless n is positive.
   */
  public static int nextRandom(final int n) {
    if (GameUtil.opaqueFlag != GameUtil.opaqueFlag) { 
      final int tmp1 = GameUtil.opaqueFlag; 
    }
    return GameUtil.random.nextInt(n);
  }
  
  /**
   * Any exception, including a negative length or a stream that ends early, becomes null, so
   * callers must check for null.
   */
  public static byte[] readByteArray(final DataInputStream dataInputStream) {
    if (GameUtil.opaqueFlag != GameUtil.opaqueFlag) { 
      final int tmp1 = GameUtil.opaqueFlag;
    }
    try {
      return readSizedBytes(dataInputStream);
    } catch (Exception ex) {
      return null;
    }
  }
  
  // Reads a length-prefixed block, growing the buffer only as bytes arrive.
  private static byte[] readSizedBytes(final DataInputStream in) throws IOException {
    final int length = in.readInt();
    if (length < 0) {
      throw new IOException();
    }
    // Caps the buffer at 4096 bytes so a large declared length allocates nothing up front; length
    // 10000 is read as chunks of at most 4096, 4096 and 1808 bytes, and length 0 skips the loop
    // and returns an empty array.
    final byte[] chunk = new byte[Math.min(length, 4096)];
    final ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
    int remaining = length;
    while (remaining > 0) {
      final int count = in.read(chunk, 0, Math.min(remaining, chunk.length));
      // read returns -1 at end of stream; a short read is fine, since the loop asks again for the
      // rest.
      if (count < 0) {
        throw new EOFException();
      }
      out.write(chunk, 0, count);
      remaining -= count;
    }
    return out.toByteArray();
  }
  
  public static void openDialog(final String s, final short n) {
    if (GameUtil.opaqueFlag != GameUtil.opaqueFlag) { 
      final int tmp1 = GameUtil.opaqueFlag;
    }
    // The message is noticePrefix followed by n in decimal; both buttons have empty labels and
    // differ only in constants[7] and constants[8].
    Launcher.showDialog(s, GameUtil.noticePrefix.concat(String.valueOf(n)), new Button("", Clock.getInstance(), GameUtil.constants[7], null), new Button("", Clock.getInstance(), GameUtil.constants[8], null));
  }
  
  public static int randomInRange(final int n, final int n2) {
    if (GameUtil.opaqueFlag != GameUtil.opaqueFlag) { 
      final int tmp1 = GameUtil.opaqueFlag;
    }
    // An empty or reversed range returns n unchanged; otherwise n is offset by nextInt over a span
    // of n2 - n plus constants[2].
    if (n >= n2) return n;
    return n + GameUtil.random.nextInt(n2 - n + GameUtil.constants[2]);
  }
  
  public static int randomValue(final int n, final int n2) {
    if (GameUtil.opaqueFlag != GameUtil.opaqueFlag) { 
      final int tmp1 = GameUtil.opaqueFlag;
    }
    // The result is constants[0] plus a random value below constants[1].
    return GameUtil.constants[0] + GameUtil.random.nextInt(GameUtil.constants[1]);
  }
  
  public static String formatNumber(final String s) {
    if (GameUtil.opaqueFlag != GameUtil.opaqueFlag) { 
      final int tmp = GameUtil.opaqueFlag;
    }
    String s2 = "";
    String str = s;
    String str2 = "";
    if (str.equals("")) {
      return s2;
    }
    if (str.charAt(GameUtil.constants[4]) == GameUtil.constants[5]) {
      str2 = "-";
      str = str.substring(GameUtil.constants[2]);
    }
    // Walks from the last character to the first, prepending each one; a '.' follows a character
    // whenever its distance from the end, str.length() - constants[2] - i, is a positive multiple
    // of constants[6]. A leading character equal to constants[5] was already stripped and comes
    // back as a '-' prefix.
    for(int i = str.length() - GameUtil.constants[2]; i >= 0; --i) {
      if ((str.length() - GameUtil.constants[2] - i) % GameUtil.constants[6] == 0 && str.length() - GameUtil.constants[2] - i > 0) {
        s2 = str.charAt(i) + "." + s2;
      } else {
        s2 = str.charAt(i) + s2;
      }
    }
    return str2 + s2;
  }
  
  // Packs every four chars of the decoded source string into one int.
  private static void initConstants() {
    if (GameUtil.opaqueFlag != GameUtil.opaqueFlag) { 
      final int tmp1 = GameUtil.opaqueFlag;
    }
    final String constantsSource = GameUtil.constantsSource;
    // Characters past a multiple of four are ignored, and an empty source gives an empty table.
    final int n = constantsSource.length() / 4;
    GameUtil.constants = new int[n];
    for(int i = 0; i < n; ++i) {
      GameUtil.constants[i] = (constantsSource.charAt(i * 4) << 24 | constantsSource.charAt(i * 4 + 1) << 16 | constantsSource.charAt(i * 4 + 2) << 8 | constantsSource.charAt(i * 4 + 3));
    }
  }
  
  public static String formatTime(int start) {
    if (GameUtil.opaqueFlag != GameUtil.opaqueFlag) { 
      final int tmp1 = GameUtil.opaqueFlag;
    }
    // Splits start into successively larger units, sec2, sec, min and h, using the divisors
    // constants[9] and constants[10]. Only the two largest units are printed: h with min, min with
    // sec plus an apostrophe, or else sec and sec2 as two-digit fields joined by ':'.
    int sec = GameUtil.constants[4];
    int sec2 = start;
    if (sec2 > GameUtil.constants[9]) {
      sec = sec2 / GameUtil.constants[9];
      sec2 %= GameUtil.constants[9];
    }
    int min = GameUtil.constants[4];
    if (sec > GameUtil.constants[9]) {
      min = sec / GameUtil.constants[9];
      sec %= GameUtil.constants[9];
    }
    int h = GameUtil.constants[4];
    if (min > GameUtil.constants[10]) {
      h = min / GameUtil.constants[10];
      min %= GameUtil.constants[10];
    }
    String s = "";
    if (h > 0) {
      s = s + h + "";
      s = s + min + "";
    } else if (min > 0) {
      s = s + min;
      s += "";
      s = s + sec + "'";
    } else {
      if (sec > GameUtil.constants[11]) {
        s += sec;
      } else {
        s = s + "0" + sec;
      }
      s = s + ":";
      if (sec2 > GameUtil.constants[11]) {
        s += sec2;
      } else {
        s = s + "0" + sec2;
      }
    }
    return s;
  }
  
  public static String[] splitString(String s, final String str) {
    if (GameUtil.opaqueFlag != GameUtil.opaqueFlag) { 
      final int tmp1 = GameUtil.opaqueFlag;
    }
    final SyncVector vector = new SyncVector();
    // Each separator cuts off one piece, and the search restarts after it; the remainder is always
    // added, so k separators give k + 1 pieces.
    for (int i = s.indexOf(str); i >= 0; i = (s = s.substring(i + str.length())).indexOf(str)) {
      vector.addElement(s.substring(GameUtil.constants[4], i));
    }
    vector.addElement(s);
    final String[] array = new String[vector.size()];
    if (vector.size() > 0) {
      for(int i = GameUtil.constants[4]; i < vector.size(); ++i) {
        array[i] = (String)vector.elementAt(i);
      }
    }
    return array;
  }
  
  public static byte[] readPacketBytes(final PacketStream packetStream) {
    if (GameUtil.opaqueFlag != GameUtil.opaqueFlag) { 
      final int tmp1 = GameUtil.opaqueFlag; 
    }
    try {
      // Same read as readByteArray, taken from the packet stream's DataInputStream; null on any
      // failure.
      return readSizedBytes(packetStream.getDataIn());
    } catch (Exception ex) {
      return null;
    }
  }
  
  public static void openUrl(final String url) {
    if (GameUtil.opaqueFlag != GameUtil.opaqueFlag) { 
      final int tmp1 = GameUtil.opaqueFlag; 
    }
    try {
      // The finally block calls notifyDestroyed even when platformRequest throws and the catch
      // returns, so every call ends with the MIDlet asking to be shut down.
      GameMidlet.instance.platformRequest(url);
    } catch (Exception ex) {
      return;
    } finally {
      GameMidlet.instance.notifyDestroyed();
    }
  }
  
  public static byte[] readStreamBytes(final PacketStream packetStream) {
    if (GameUtil.opaqueFlag != GameUtil.opaqueFlag) { 
      final int tmp1 = GameUtil.opaqueFlag; 
    }
    try {
      return readSizedBytes(packetStream.getDataIn());
    } catch (Exception ex) {
      return null;
    }
  }
  
  // Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned on mismatch.
  private static String decodeString(final byte[] array) {
    if (GameUtil.opaqueFlag != GameUtil.opaqueFlag) { 
      final int tmp = GameUtil.opaqueFlag;
    }
    // Needs at least two bytes: all but the last two are payload, and the last two are a
    // big-endian checksum.
    final int n = array.length - 2;
    final byte[] array2 = new byte[n];
    final byte[] array3 = {};
    for(int i = 0; i < n; ++i) {
      array2[i] = (byte)((array[i] & 0xFF ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
    }
    int n2 = 0;
    for(int i = 0; i < n; ++i) {
      // Rolling hash, times 31 plus each byte, kept to 16 bits; payload bytes 1 and 2 give 1*31+2
      // = 33, which must match trailing bytes 0 and 33.
      n2 = (n2 * 31 + (array2[i] & 0xFF) & 0xFFFF);
    }
    if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
      return "";
    }
    try {
      return new String(array2, 0, n, "UTF-8");
    } catch (Exception ex) {
      return "";
    }
  }
}
