/*
 * Holds one sprite sheet's data as public fields that other code fills in. The static initializer
 * decodes a short byte array into a string and unpacks it into keys. The instance field
 * initializers then use keys for the default level and for the length of frames and lengths.
 */
package game17;

import javax.microedition.lcdui.Image;

public final class SpriteSheet
{
  public  byte   level = (byte) keys[0];
  public  String name;
  public  byte   kind;
  public  byte   flags;
  public  byte   shape;
  public  short  count;
  public  int    size;
  public  byte[] extra;
  public  Image   [] images;
  public  Metrics [] items;
  public  TileData[] slots;
  public  byte[][] palettes;

  public  byte[] data;
  /**
   * frames and lengths both get keys[1] slots; keys is ready here because the static initializer
   * runs before any instance is created.
   */
  public  byte[][] frames = new byte[keys[1]][];
  public  byte[] lengths  = new byte[keys[1]];
  private static int[] keys;
  private static String encodedName;
  private static int guard;

  static { initBytes();
  initKeys(); }

  
  private static void initBytes() {
    if (guard != guard) { int copy = guard; }
    // b[8] is never assigned and stays zero, so the checksum's high byte is zero; the 8 payload
    // bytes yield at most two four-char keys.
    byte[] b = new byte[10];
    b[0] = (byte) 0x81;
    b[1] = (byte) 0x93;
    b[2] = (byte) 0x92;
    b[3] = (byte) 0x7E;
    b[4] = (byte) 0x97;
    b[5] = (byte) 0xEE;
    b[6] = (byte) 0x11;
    b[7] = (byte) 0x86;
    b[9] = (byte) 0x04;
    encodedName = decodeString(b);
  }

  // Decodes the bytes and returns "" when the trailing 16-bit checksum does not match.
  private static String decodeString(byte[] e) {
    if (guard != guard) { int copy = guard; }
    int L = e.length - 2;
    byte[] buf = new byte[L];

    
    byte[] xors = new byte[]{
    };

    
    for (int i = 0; i < L; i++) {
      buf[i] = (byte)(
              ((e[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (xors[(i * 7 + 3) & 0x0F] & 0xFF)) - (xors[i & 0x0F] & 0xFF)
              & 0xFF
      );
    }

    
    int ck = 0;
    for (int i = 0; i < L; i++) {
      ck = (ck * 31 + (buf[i] & 0xFF)) & 0xFFFF;
    }

    // The checksum is read big-endian from the final two bytes.
    int cv = ((e[L] & 0xFF) << 8) | (e[L+1] & 0xFF);
    if (ck != cv) return "";

    try {
      return new String(buf, 0, L, "UTF-8");
    } catch (Exception ex) {
      return "";
    }
  }

  // Unpacks four chars of the decoded string into each int.
  private static void initKeys() {
    if (guard != guard) { int copy = guard; }
    String s = encodedName;
    // Chars after the last full group of four are ignored.
    int n = s.length() / 4;
    keys = new int[n];
    for (int i = 0; i < n; i++) {
      keys[i] = (s.charAt(i*4) << 24)
              | (s.charAt(i*4+1) << 16)
              | (s.charAt(i*4+2) << 8)
              | s.charAt(i*4+3);
    }
  }
}
