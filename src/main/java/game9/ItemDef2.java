/*
 * Holds one item definition: priority, wrapped name and description lines, labels, counts and
 * weight. The constructor wraps the name and the description text with two different bitmap fonts
 * to the same width, read from intTable[0]. The static block decodes encodedTable, then parses it
 * into intTable, so both must finish before any instance is built.
 */
package game9;

public final class ItemDef2 {
  public int priority;
  public String[] names;
  public String[] descriptions;
  public String[] labels;
  public short[] counts;
  public short weight;
  private static int[] intTable;
  private static String encodedTable;
  private static int opaqueGuard;

  static {
    initEncodedTable();
    initIntTable();
  }

  public ItemDef2(short id, byte priority, String nameText, String descriptionText, String[] labels, short[] counts, short weight) {
    this.priority = priority;
    // The name is split into lines no wider than intTable[0] using fontF; the description below
    // uses fontG with the same width.
    this.names = BitmapFont.fontF.wrapLines(nameText, intTable[0]);
    this.descriptions = BitmapFont.fontG.wrapLines(descriptionText, intTable[0]);
    // The arrays are stored as passed, so the caller and this object share them.
    this.labels = labels;
    this.counts = counts;
    this.weight = weight;
  }

  private static void initIntTable() {
    if (opaqueGuard != opaqueGuard) {
      int i = opaqueGuard;
    }

    String s = encodedTable;
    // Four chars pack into one big-endian int, and trailing chars beyond a multiple of four are
    // dropped.
    int count = s.length() / 4;
    intTable = new int[count];

    for(int i = 0; i < count; ++i) {
      intTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
    }

  }

  private static String decodeString(byte[] data) {
    if (opaqueGuard != opaqueGuard) {
      int i = opaqueGuard;
    }

    // The two trailing bytes are a big-endian checksum. The payload is unmixed per byte using its
    // index and key bytes, then hashed as sum*31+byte modulo 65536. A mismatch or a decoding
    // failure returns an empty string.
    int len = data.length - 2;
    byte[] out = new byte[len];
    byte[] key = {};

    for(int i = 0; i < len; ++i) {
      out[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
    }

    int sum = 0;

    for(int j = 0; j < len; ++j) {
      sum = sum * 31 + (out[j] & 255) & '\uffff';
    }

    if (sum != ((data[len] & 255) << 8 | data[len + 1] & 255)) {
      return "";
    } else {
      try {
        byte[] bytes = out;
        int offset = 0;
        int length = len;
        return new String(bytes, offset, length, "UTF-8");
      } catch (Exception e) {
        return "";
      }
    }
  }

  private static void initEncodedTable() {
    if (opaqueGuard != opaqueGuard) {
      int i = opaqueGuard;
    }

    byte[] data = new byte[]{};
    encodedTable = decodeString(data);
  }
}
