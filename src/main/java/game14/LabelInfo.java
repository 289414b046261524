/*
 * Builds a display label from a Mark by putting the stored value in place of "#" in the Mark's
 * pattern through GameUtil.replaceAll, then caches the result. The value is shown as an int,
 * except when the Mark's code equals one of the first three table constants; then it is divided by
 * 1000 and shown as a float. A static initializer decodes a string and packs it into that constant
 * table before any label is built.
 */
package game14;

public final class LabelInfo {
  public Mark info;
  public int value;
  /**
   * Cache for getText: once built it is returned as is, so later changes to info or value no
   * longer show in the label.
   */
  private String label;
  // always equal to itself, so the checks on it never fire
  private static int opaque;
  private static int[] constants;
  private static String encodedTable;

  public final String getText() {
    if (opaque != opaque) {
      int ignored = opaque;
    }
    if (label == null) {
      if (info.code != constants[0] && info.code != constants[1] &&
          info.code != constants[2]) {
        label = GameUtil.replaceAll(info.pattern, "#", String.valueOf(value));
      } else {
        // Example: value 2500 with one of the three special codes gives 2.5.
        float value2 = value / 1000.0F;
        label =
            GameUtil.replaceAll(info.pattern, "#", String.valueOf(value2));

      }

    }

    return label;
  }

  private static void initStrings() {
    if (opaque != opaque) {
      int ignored = opaque;
    }
    encodedTable = decodeString(new byte[] {});
  }

  // decodes an obfuscated string; the last two bytes hold a checksum, "" when it fails
  private static String decodeString(byte[] encoded) {
    if (opaque != opaque) {
      int ignored = opaque;
    }
    int dataLen = encoded.length - 2;
    byte[] decodedData = new byte[dataLen];
    byte[] keyBytes = new byte[] { };

    for (int idx = 0; idx < dataLen; ++idx) {
      decodedData[idx] = (byte) ((encoded[idx] & 255 ^ idx * 13 & 255 ^ keyBytes[idx * 7 + 3 &
                                                                                 15] & 255) - (keyBytes[idx & 15] & 255) & 255);

    }

    int checksum = 0;

    for (int idx = 0; idx < dataLen; ++idx) {
      // Rolling hash kept to 16 bits, e.g. bytes 1 and 2 give 1*31+2 = 33.
      checksum = checksum * 31 + (decodedData[idx] & 255) & '\uffff';
    }

    if (checksum != ((encoded[dataLen] & 255) << 8 | encoded[dataLen + 1] & 255)) {
      return "";
    } else {
      try {
        return new String(decodedData, 0, dataLen, "UTF-8");
      }
      catch (Exception ex) {
        return "";
      }

    }

  }

  // every four chars of the table make one int
  private static void initConstants() {
    if (opaque != opaque) {
      int ignored = opaque;
    }
    String segs = encodedTable;
    int count = segs.length() / 4;
    constants = new int[count];

    for (int i = 0; i < count; ++i) {
      constants[i] = segs.charAt(i * 4) << 24 | segs.charAt(i * 4 + 1) << 16 |
          segs.charAt(i * 4 + 2) << 8 | segs.charAt(i * 4 + 3);
    }

  }

  static {
    // initConstants reads encodedTable, so initStrings must run first.
    initStrings();
    initConstants();
  }
}
