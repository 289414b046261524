/*
 * A mutable box holding a position, width, height, right edge and speed; a new instance sets its
 * speed, and with no arguments also x and y, from a per-class int table. That table is built once
 * when the class loads: a packed byte array becomes a text table, and every four of its characters
 * become one int. Both constructors read intTable[0], so they need the table to hold at least one
 * entry.
 */
package game15;

public final class Bounds {
  private static String textTable;
  private static int[] intTable;
  private static int guard = 0;

  public int x;
  public int y;
  public int width;
  public int height;
  public int right;
  public int speed;

  /**
   * Sets speed, x and y to the first table entry; width, height and right stay at zero.
   */
  public Bounds() {
    this.speed = intTable[0];
    this.x = intTable[0];
    this.y = intTable[0];
  }

  /**
   * Uses the given position, but speed still comes from the first table entry.
   */
  public Bounds(final int aX, final int hY) {
    this.speed = intTable[0];
    this.x = aX;
    this.y = hY;
  }

  // Decodes the packed bytes; the last two bytes hold a checksum, a mismatch yields "".
  private static String decodeText(final byte[] source) {
    if (Bounds.guard != Bounds.guard) {
      return "";
    }
    int length = source.length - 2;
    byte[] output = new byte[length];
    byte[] key = new byte[] {};
    for (int i = 0; i < length; i++) {
      int value = source[i] & 0xFF;
      value ^= (i * 13) & 0xFF;
      value ^= key[(i * 7 + 3) & 0x0F] & 0xFF;
      value -= key[i & 0x0F] & 0xFF;
      output[i] = (byte) (value & 0xFF);
    }
    // A rolling hash times 31 that keeps the low 16 bits, e.g. output bytes 1 then 2 give 1, then
    // 1*31+2 = 33.
    int checksum = 0;
    for (int i = 0; i < length; i++) {
      checksum = ((checksum * 31) + (output[i] & 0xFF)) & 0xFFFF;
    }
    // The two trailing bytes are read big-endian, high byte first.
    int expected = ((source[length] & 0xFF) << 8) | (source[length + 1] & 0xFF);
    if (checksum != expected) {
      return "";
    }
    try {
      return new String(output, 0, length, "UTF-8");
    } catch (Exception ignored) {
      return "";
    }
  }

  static {
    // The text table must exist before loadIntTable reads it, so this order matters.
    initTextTable();
    loadIntTable();
  }

  private static void initTextTable() {
    if (Bounds.guard != Bounds.guard) {
      return;
    }
    textTable = decodeText(new byte[] {87, -126, 11, 92, 0, 0});
  }

  // Packs every four characters of the text table into one int.
  private static void loadIntTable() {
    if (Bounds.guard != Bounds.guard) {
      return;
    }
    String source = textTable;
    int size = source.length() / 4;
    intTable = new int[size];
    for (int i = 0; i < size; i++) {
      // Each character fills one byte slot, e.g. 'A','B','C','D' give 0x41424344; a character
      // above 0xFF would spill into the next slot.
      intTable[i] = (source.charAt(i * 4) << 24)
        | (source.charAt(i * 4 + 1) << 16)
        | (source.charAt(i * 4 + 2) << 8)
        | source.charAt(i * 4 + 3);
    }
  }
}
