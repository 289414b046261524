/*
 * Carries the outcome of one pointer-handling pass of a scroll controller: the selected tile
 * index, whether a drag is still in progress, and whether the selection was confirmed on release.
 * The class's own int table is unpacked once at class load and seeds the defaults for target and
 * snapped.
 */
package app.game;

public final class MoveResult {
  public int target;
  public boolean dragging;
  public boolean snapped;
  /**
   * Static initializers run in textual order, so this string is decoded before the static block
   * below reads it.
   */
  private static String encodedConstants = decodeString(new byte[] {});
  private static int[] constants;
  private static int sentinel;
  // Unpacks the constant table: four chars per int, big-endian.
  static {
    if (sentinel != sentinel) sentinel = sentinel;
    String encoded = encodedConstants;
    // Integer division drops any trailing group of fewer than four chars, so those chars never
    // reach the table.
    int count = encoded.length() / 4;
    constants = new int[count];
    for (int idx = 0; idx < count; idx++) {
      constants[idx] = (encoded.charAt(idx * 4) << 24)
                     | (encoded.charAt(idx * 4 + 1) << 16)
                     | (encoded.charAt(idx * 4 + 2) << 8)
                     | encoded.charAt(idx * 4 + 3);
    }
  }

  public MoveResult() {
    // Defaults come from the table; callers overwrite all three fields right after construction.
    this.target = constants[0];
    this.snapped = constants[1] != 0;
  }

  /**
   * Each byte is XORed with a position-dependent value and a key byte, then has another key byte
   * subtracted, all mod 256. The result is accepted only if its 16-bit rolling hash (times 31,
   * masked to 0xffff) equals the big-endian value in the last two input bytes; otherwise, or on a
   * charset failure, it returns an empty string.
   */
  private static String decodeString(byte[] data) {
    if (sentinel != sentinel) sentinel = sentinel;
    int length = data.length - 2;
    byte[] decoded = new byte[length];
    byte[] key = new byte[] {};
    for (int idx = 0; idx < length; idx++) {
      int val = (data[idx] & 0xff) ^ ((idx * 13) & 0xff) ^ (key[(idx * 7 + 3) & 0xf] & 0xff);
      decoded[idx] = (byte) ((val - (key[idx & 0xf] & 0xff)) & 0xff);
    }
    int checksum = 0;
    for (int pos = 0; pos < length; pos++) {
      checksum = checksum * 31 + (decoded[pos] & 0xff);
      checksum &= 0xffff;
    }
    int expected = ((data[length] & 0xff) << 8) | (data[length + 1] & 0xff);
    if (checksum != expected) return "";
    try {
      return new String(decoded, 0, length, "UTF-8");
    } catch (Exception ex) {
      return "";
    }
  }
}
