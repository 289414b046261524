/*
 * Carries the outcome of one Scroller.step call: the selected cell, whether a selection was
 * confirmed, and whether the pointer is still held. The constructor takes defaults for cell and
 * snapped from a constant table that the static initializer unpacks from a checksummed byte
 * payload.
 */
package game16;

public final class ScrollResult {
  public int cell;
  public boolean snapped;
  public boolean pressed;
  private static String encodedConstants;
  private static int[] constants;

  public ScrollResult() {
    cell = constants[0];
    snapped = constants[1] != 0;
  }

  // Unpacks four chars per int from the decoded constant string.
  private static void initConstants() {
    String data = encodedConstants;
    constants = new int[data.length() / 4];
    for (int i = 0; i < constants.length; i++) {
      // Packs four consecutive chars big-endian into one int, so the chars 0x01, 0x02, 0x03, 0x04
      // become 0x01020304, and any trailing chars short of a full group of four are ignored.
      constants[i] = ((data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16)
          | (data.charAt(i * 4 + 2) << 8) | (data.charAt(i * 4 + 3)));
    }
  }

  private static void initEncodedConstants() {
    encodedConstants = decodeString(new byte[] {});
  }

  // Decodes the payload; the last two bytes hold a checksum, a mismatch yields "".
  private static String decodeString(byte[] encoded) {
    int length = encoded.length - 2;
    byte[] decoded = new byte[length];
    byte[] key = new byte[] {};
    for (int i = 0; i < length; i++) {
      decoded[i] = (byte) (((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF))
          - (key[i & 0xF] & 0xFF) & 0xFF);
    }
    int hash = 0;
    for (int i = 0; i < length; i++) {
      hash = hash * 31 + (decoded[i] & 0xFF) & 0xFFFF;
    }
    // The stored checksum is the last two payload bytes read high byte first, compared against a
    // 16-bit rolling hash (times 31, plus the byte) of the decoded bytes.
    if (hash != ((encoded[length] & 0xFF) << 8 | encoded[length + 1] & 0xFF)) {
      return "";
    }
    try {
      return new String(decoded, 0, length, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  static {
    // Order matters, since initConstants reads the string that initEncodedConstants sets.
    initEncodedConstants();
    initConstants();
  }
}
