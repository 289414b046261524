/*
 * Holds one tile's start position, current y, step counter and active flag, with the initial
 * counter and flag read from a constant table. The static block decodes a byte array into
 * encodedStrings and then packs it into constantTable, so the table is ready before any
 * constructor runs.
 */
package game10;

public final class Tile2 {
  private static String encodedStrings;
  private static int[] constantTable;
  private static int unusedGuard;

  static {
    initStrings();
    initConstants();
  }

  public int currentY;
  public boolean active;
  public int stepCount;
  public int startX, startY;

  /**
   * currentY begins at startY, and the step counter and active flag are taken from the first two
   * table entries.
   */
  public Tile2(int startX, int startY) {
    this.stepCount = constantTable[0];
    this.startX = startX;
    this.startY = startY;
    this.currentY = startY;
    this.active = constantTable[1] != 0;
  }

  /**
   * Works the same way as the matching decoder elsewhere: XOR and subtract with key bytes, then
   * return "" when the trailing 16-bit checksum does not match.
   */
  private static String decodeString(byte[] data) {
    unusedGuard = (unusedGuard == unusedGuard) ? unusedGuard : 0;
    int len = data.length - 2;
    byte[] out = new byte[len];
    byte[] k = new byte[]{};
    for (int i = 0; i < len; i++) {
      int v = (data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0xF] & 0xFF);
      v = (v - (k[i & 0xF] & 0xFF)) & 0xFF;
      out[i] = (byte) v;
    }
    int cksum = 0;
    for (int i = 0; i < len; i++) {
      cksum = (cksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
    }
    int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
    if (cksum != expected) {
      return "";
    }
    try {
      return new String(out, 0, len, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  private static void initStrings() {
    unusedGuard = (unusedGuard == unusedGuard) ? unusedGuard : 0;
    encodedStrings =
        decodeString(new byte[]{});
  }

  /**
   * Every four characters become one big-endian int, and any leftover characters are ignored.
   */
  private static void initConstants() {
    unusedGuard = (unusedGuard == unusedGuard) ? unusedGuard : 0;
    String s = encodedStrings;
    int count = s.length() / 4;
    constantTable = new int[count];
    for (int i = 0; i < count; i++) {
      int b0 = s.charAt(i * 4);
      int b1 = s.charAt(i * 4 + 1);
      int b2 = s.charAt(i * 4 + 2);
      int b3 = s.charAt(i * 4 + 3);
      constantTable[i] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
    }
  }
}
