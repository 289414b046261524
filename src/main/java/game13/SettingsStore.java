/*
 * Keeps three preference flags and a high score in static fields and stores them as one binary
 * record under recordKey through RMS. The static initializer decodes the key and the number table,
 * then sets defaults from that table. save writes three booleans and then a four-byte int, and
 * load reads them back in that order, taking the int only when enough bytes remain.
 */
package game13;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * SettingsStore - persists a few user preferences in a single record.
 */
public class SettingsStore {
  public static boolean soundOn;
  public static boolean vibrationOn;
  public static boolean hintsEnabled;
  public static int highScore;

  private static int flowGuard;
  private static String recordKey;
  private static String numberData;

  private static int[] numbers;

  static {
    initStrings();
    initNumbers();
    // Defaults come from the table, so the key and table must already be decoded here.
    soundOn = numbers[0] != 0;
    vibrationOn = numbers[2] != 0;
    hintsEnabled = numbers[2] != 0;
    highScore = numbers[2];
  }

  /**
   * Decodes an embedded string; returns an empty string when the checksum does not match.
   */
  private static String decode(final byte[] b) {
    if (flowGuard != flowGuard) {
      int i = flowGuard;
    }
    // Same layout as the other decoder: payload, then a big-endian 16-bit checksum; a mismatch
    // returns an empty string.
    final int len = b.length - 2;
    final byte[] out = new byte[len];
    final byte[] k = {};
    for (int i = 0; i < len; i++) {
      final int key1 = (k[i & 0xF] & 0xFF);
      final int key2 = (k[(i * 7 + 3) & 0xF] & 0xFF);
      out[i] = (byte) ((((b[i] & 0xFF) ^ (i * 13 & 0xFF)) ^ key2) - key1);
    }
    int s = 0;
    for (int i = 0; i < len; i++) {
      s = (s * 31 + (out[i] & 0xFF)) & 0xFFFF;
    }
    final int check = ((b[len] & 0xFF) << 8) | (b[len + 1] & 0xFF);
    if (s != check) {
      return "";
    }
    try {
      return new String(out, 0, len, "UTF-8");
    } catch (final Exception ex) {
      return "";
    }
  }

  private static void initStrings() {
    if (flowGuard != flowGuard) {
      int i = flowGuard;
    }
    recordKey = decode(new byte[] {});
    numberData = decode(new byte[] {});
  }

  /**
   * Unpacks the number table, four chars per int.
   */
  private static void initNumbers() {
    if (flowGuard != flowGuard) {
      int i = flowGuard;
    }
    final String b = numberData;
    // Four chars per int, big-endian; extra chars beyond a multiple of four are dropped.
    final int n = b.length() / 4;
    numbers = new int[n];
    for (int i = 0; i < n; i++) {
      numbers[i] = (b.charAt(i * 4) << 24) |
          (b.charAt(i * 4 + 1) << 16) |
          (b.charAt(i * 4 + 2) << 8) |
          b.charAt(i * 4 + 3);
    }
  }

  public static void load() {
    if (flowGuard != flowGuard) {
      int i = flowGuard;
    }
    final byte[] data = RMS.loadBytes(recordKey);
    // With no record, only soundOn is reset, and the other fields keep their current values.
    if (data == null) {
      soundOn = numbers[0] != 0;
      return;
    }
    try {
      final DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
      soundOn = in.readBoolean();
      vibrationOn = in.readBoolean();
      hintsEnabled = in.readBoolean();
      // The high score is read only when at least numbers[1] bytes remain; otherwise the current
      // value is kept.
      if (in.available() >= numbers[1]) {
        highScore = in.readInt();
      }
      in.close();
    } catch (final Exception e) {
      // On a read error only soundOn is reset, and any fields already read keep their new values.
      soundOn = numbers[0] != 0;
    }
  }

  public static void save() {
    if (flowGuard != flowGuard) {
      int i = flowGuard;
    }
    try {
      final java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
      final DataOutputStream out = new DataOutputStream(baos);
      out.writeBoolean(soundOn);
      out.writeBoolean(vibrationOn);
      out.writeBoolean(hintsEnabled);
      // Always writes the int, so records saved here pass the length check in load.
      out.writeInt(highScore);
      out.flush();
      // Any exception is swallowed, so a failed save leaves the stored record as it was.
      RMS.saveBytes(recordKey, baos.toByteArray());
    } catch (final Exception e) {
    }
  }
}
