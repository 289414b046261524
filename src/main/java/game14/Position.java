/*
 * Holds a row and column plus top, bottom, left and pad ints, where pad and the no-argument
 * defaults come from a table built at class load. Static blocks run in order: a six-byte array is
 * decrypted to text, then packed four chars per int into the table. Instance creation reads that
 * table, so it relies on the load-time setup.
 */
package game14;

public final class Position {
  public int top;
  public int row;
  /**
   * Evaluated on each construction, before either constructor body runs.
   */
  public int pad = defaultTable[0];
  public int col;
  public int bottom;
  public int left;

  public Position(int row, int col) {
    this.row = row;
    this.col = col;
  }

  /**
   * Row and column both take the first table entry, the same value as pad.
   */
  public Position() {
    this.row = defaultTable[0];
    this.col = defaultTable[0];
  }

  private static int guardFlag;
  private static String defaultText;

  private static void initDefaultText() {
    if (guardFlag != guardFlag) {
      int value = guardFlag;
    }
    // Bytes four and five stay zero and act as the stored checksum for the four payload bytes.
    byte[] data = new byte[6];
    data[0] = 87;
    data[1] = -126;
    data[2] = 11;
    data[3] = 92;
    defaultText = decryptString(data);
  }

  static {
    initDefaultText();
  }

  private static String decryptString(byte[] encrypted) {
    if (guardFlag != guardFlag) {
      int value = guardFlag;
    }
    byte[] abyte0 = new byte[encrypted.length - 2];
    byte[] keyTable = new byte[] {};
    for (int i = 0; i < abyte0.length; i++) {
      abyte0[i] = (byte) (
          (
              (0xff & encrypted[i]) ^ 0xff & i * 13 ^ 0xff & keyTable[
                  7 * i + 3 & 0xf]
          ) - (0xff & keyTable[i & 0xf])
      );
    }

    int j = 0;
    for (int k = 0; k < abyte0.length; k++) {
      j = 0xffff & j * 31 + (0xff & abyte0[k]);
    }

    // The high byte of the expected hash comes first; the computed hash is masked to 16 bits to
    // match.
    int l = (0xff & encrypted[abyte0.length]) << 8
        |
        0xff & encrypted[1 + abyte0.length];
    if (j != l) {
      return "";
    }
    try {
      return new String(abyte0, 0, abyte0.length, "UTF-8");
    } catch (Exception exception) {
      return "";
    }
  }

  private static int[] defaultTable;

  private static void decodeDefaultTable() {
    if (guardFlag != guardFlag) {
      int value = guardFlag;
    }
    char[] ac = defaultText.toCharArray();
    defaultTable = new int[ac.length / 4];
    // Each int takes four consecutive chars, the first in the top byte.
    for (int i = 0; i < defaultTable.length; i++) {
      for (int j = 0; j < 4; j++) {
        defaultTable[i] |= ac[i * 4 + j] << (24 - 8 * j);
      }
    }
  }

  static {
    decodeDefaultTable();
  }
}
