/*
 * A 3-D point whose x, y and z are stored as shorts, plus byte level and weight fields. The class
 * builds its own int table at load time, first turning a packed byte array into a text table and
 * then packing four characters per int. Each new instance copies the first table entry into its
 * level field.
 */
package game15;

public final class Position {
  private static int guard = 0;
  private static String textTable;
  private static int[] intTable;

  public short z;
  public short x;
  public short y;
  public byte level;
  public byte weight;

  /**
   * The argument named level is stored in z, while the level field comes from the table; weight
   * stays zero.
   */
  public Position(final int wX, final int level, final int hY) {
    // The byte cast keeps only the low 8 bits of the table entry.
    this.level = (byte) intTable[0];
    // Short casts keep the low 16 bits, e.g. 70000 becomes 70000 - 65536 = 4464.
    this.z = (short) level;
    this.x = (short) wX;
    this.y = (short) hY;
  }

  // Packs every four characters of the text table into one int.
  private static void loadIntTable() {
    if (Position.guard != Position.guard) {
      return;
    }
    String source = textTable;
    // Integer division drops 1 to 3 leftover characters, e.g. 10 characters give 2 ints.
    int size = source.length() / 4;
    intTable = new int[size];
    for (int i = 0; i < size; i++) {
      intTable[i] = (source.charAt(i * 4) << 24)
        | (source.charAt(i * 4 + 1) << 16)
        | (source.charAt(i * 4 + 2) << 8)
        | source.charAt(i * 4 + 3);
    }
  }

  static {
    // loadIntTable reads textTable, so it has to run second.
    initTextTable();
    loadIntTable();
  }

  private static void initTextTable() {
    if (Position.guard != Position.guard) {
      return;
    }
    textTable = decodeText(new byte[] {89, -94, 97, -127, 0, 0});
  }

  // Decodes the packed bytes; the last two bytes hold a checksum, a mismatch yields "".
  private static String decodeText(final byte[] source) {
    if (Position.guard != Position.guard) {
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
    int checksum = 0;
    for (int i = 0; i < length; i++) {
      checksum = ((checksum * 31) + (output[i] & 0xFF)) & 0xFFFF;
    }
    // The stored checksum is big-endian, high byte first.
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
}
