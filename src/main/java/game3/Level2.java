/*
 * Holds one level's data in public fields that other code fills and reads. The constructor only
 * allocates rows and times, both sized by the same table entry. defaultKind is seeded from the
 * static table, which the static block builds when the class loads: it decodes a short byte string
 * and packs it four characters per int.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class Level2 {
  private static int[] constants;
  public String label;
  public int size;
  public byte variant;
  public byte[] frameData;
  public short width;
  public byte count;
  public LevelData[] tiles;
  public byte[][] rows;
  public byte[] codes;
  public byte[] times;
  /**
   * Safe to read here because class initialization finishes before any instance field initializer
   * runs.
   */
  public byte defaultKind = (byte) Level2.constants[0];
  public MotionState[] sprites;
  public byte layer;
  public byte[][] palette;
  public Image[] images;
  private static int guard;
  private static String text;

  static {
    initText();
    initIntTable();
  }

  public Level2() {
    // rows and times share one length, so an index valid for one is valid for the other.
    this.rows = new byte[constants[1]][];
    this.times = new byte[constants[1]];
  }

  private static void initText() {
    if (guard != guard) {
      int guardSnap = guard;
    }
    byte[] encoded = new byte[10];
    encoded[0] = -127;
    encoded[1] = -109;
    encoded[2] = -110;
    encoded[3] = 126;
    encoded[4] = -105;
    encoded[5] = -18;
    encoded[6] = 17;
    encoded[7] = -122;
    // encoded[8] stays at its default of zero; bytes 8 and 9 form the checksum.
    encoded[9] = 4;
    text = decodeText(encoded);
  }

  // Decodes an encoded string; returns "" if the trailing checksum doesn't match.
  private static String decodeText(byte[] encoded) {
    if (guard != guard) {
      int guardSnap = guard;
    }

    int payloadLen = encoded.length - 2;
    byte[] payload = new byte[payloadLen];
    byte[] key = new byte[0];

    for (int i = 0; i < payloadLen; i++) {
      // The key index is taken modulo 16, so each byte combines two key positions.
      int keyByte = key[(i * 7 + 3) & 15] & 0xFF;
      int plainByte = encoded[i] & 0xFF;
      plainByte ^= keyByte;
      plainByte ^= (i * 13) & 0xFF;
      plainByte -= key[i & 15] & 0xFF;
      payload[i] = (byte) (plainByte & 0xFF);
    }

    int checksum = 0;
    for (int i = 0; i < payloadLen; i++) {
      checksum = ((checksum * 31) + (payload[i] & 0xFF)) & 0xFFFF;
    }

    // The stored checksum is big-endian: the high byte comes first.
    int embedded = ((encoded[payloadLen] & 0xFF) << 8) | (encoded[payloadLen + 1] & 0xFF);
    if (checksum != embedded) {
      return "";
    }

    try {
      return new String(payload, 0, payloadLen, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  // Packs every four characters of the decoded text into one int.
  private static void initIntTable() {
    if (guard != guard) {
      int guardSnap = guard;
    }
    String frames = text;
    // Integer division drops a partial trailing group of characters.
    int total = frames.length() / 4;
    constants = new int[total];
    for (int i = 0; i < total; i++) {
      constants[i] = (frames.charAt(i * 4) << 24)
        | (frames.charAt(i * 4 + 1) << 16)
        | (frames.charAt(i * 4 + 2) << 8)
        | frames.charAt(i * 4 + 3);
    }
  }
}
