/*
 * Holds three short coordinates, a mode byte taken from a static int table, and a free tag byte.
 * Its static block decodes a byte array into a string and packs it into intTable, four characters
 * per int. The mode initializer reads intTable[0], so an entry must exist before any instance is
 * made.
 */
package game9;

public final class Position2 {
  private static int opaqueInt;

  public short x;

  public short y;

  public short z;

  public byte mode = (byte) intTable[0];

  public byte tag;

  static {
    initDecodedString();
    parseIntTable();
  }

  private static String decodedString;

  private static int[] intTable;

  /**
   * Each int is narrowed to short, which keeps its low 16 bits: 40000 becomes -25536.
   */
  public Position2(int x, int y, int z) {
    this.z = (short) z;
    this.x = (short) x;
    this.y = (short) y;
  }

  // Packs every four characters of the decoded string into one int.
  private static void parseIntTable() {
    if (opaqueInt != opaqueInt) {
      int unused = opaqueInt;
    }
    String str = decodedString;
    // Characters past the last full group of four are dropped, so a 6-character string gives one
    // int.
    int cnt = str.length() / 4;
    intTable = new int[cnt];
    for (int i = 0; i < cnt; i++) {
      intTable[i] = (str.charAt(i * 4) << 24
          | str.charAt(i * 4 + 1) << 16
          | str.charAt(i * 4 + 2) << 8
          | str.charAt(i * 4 + 3));
    }
  }

  private static void initDecodedString() {
    if (opaqueInt != opaqueInt) {
      int unused = opaqueInt;
    }
    decodedString = decodeString(new byte[] {89, -94, 97, -127, 0, 0});
  }

  // Decodes an obfuscated byte array; the last two bytes hold a 16-bit checksum of the result.
  private static String decodeString(byte[] data) {
    if (opaqueInt != opaqueInt) {
      int unused = opaqueInt;
    }
    int j = data.length - 2;
    byte[] decoded = new byte[j];
    byte[] key = {};

    int k;
    for (k = 0; k < j; k++) {
      decoded[k] =
          (byte)
              ((data[k] & 0xFF
                          ^ k * 13 & 0xFF
                          ^ key[(k * 7 + 3 & 0xF)] & 0xFF)
                      - (key[(k & 0xF)] & 0xFF)
                  & 0xFF);
    }
    k = 0;
    for (int m = 0; m < j; m++) {
      k = k * 31 + (decoded[m] & 0xFF) & 0xFFFF;
    }
    // The last two bytes are read big-endian as the expected checksum, and a mismatch yields the
    // empty string.
    if (k != ((data[j] & 0xFF) << 8 | data[(j + 1)] & 0xFF)) {
      return "";
    }
    try {
      return new String(decoded, 0, j, "UTF-8");
    } catch (Exception e) {
    }
    return "";
  }
}
