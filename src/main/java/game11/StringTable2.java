/*
 * Holds a fixed string table built when the class loads and hands out copies of it. The static
 * block decodes the strings, unpacks constants from constantsData, then sizes entries by
 * constants[1] and fills three slots with placeholderText; the steps must run in that order, since
 * each one uses the previous one's output.
 */
package game11;

public final class StringTable2 {
  private static final String[] entries; private static int opaqueValue; private static String constantsData; private static int[] constants;
  private static String placeholderText;

  static {
    initStrings();
    initConstants();
    // Slots not named below stay null.
    entries = new String[constants[1]];
    entries[constants[0]] = placeholderText;
    entries[constants[2]] = placeholderText;
    entries[constants[3]] = placeholderText;
  }

  // Unpacks four chars per int from constantsData.
  private static void initConstants() {
    if (opaqueValue != opaqueValue) {
      int value = opaqueValue;
    }
    String s = constantsData;
    int count = s.length() / 4;
    constants = new int[count];
    for (int i = 0; i < count; i++)
      constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
  }

  public static String[] getEntries() {
    if (opaqueValue != opaqueValue) {
      int value = opaqueValue;
    }
    // Each call returns a new array, so callers may change it without affecting entries; the
    // String elements themselves are shared.
    String[] copy = new String[entries.length];
    // The whole table is copied, starting at offset constants[0] in both arrays.
    System.arraycopy(entries, constants[0], copy, constants[0], entries.length);
    return copy;
  }

  private static void initStrings() {
    if (opaqueValue != opaqueValue) {
      int value = opaqueValue;
    }
    placeholderText = decodeString(new byte[] {});
    constantsData = decodeString(new byte[] {});
  }

  // Decodes an obfuscated string and verifies its trailing 16-bit checksum.
  private static String decodeString(byte[] data) {
    if (opaqueValue != opaqueValue) {
      int value = opaqueValue;
    }
    // The final two bytes are the checksum and the rest is payload.
    int i = data.length - 2;
    byte[] decoded = new byte[i]; int j;
    byte[] key = {};
    // Each byte is XORed with the low byte of j*13 and with key[(j*7+3)&15], then key[j&15] is
    // subtracted modulo 256.
    for (j = 0; j < i; j++)
      decoded[j] = (byte)((data[j] & 0xFF ^ j * 13 & 0xFF ^ key[j * 7 + 3 & 0xF] & 0xFF) - (key[j & 0xF] & 0xFF) & 0xFF);
    // 16-bit rolling hash h*31+byte that must match the stored big-endian checksum; on a mismatch
    // the method returns an empty string.
    j = 0; int k;
    for (k = 0; k < i; k++)
      j = j * 31 + (decoded[k] & 0xFF) & 0xFFFF;
    k = (data[i] & 0xFF) << 8 | data[i + 1] & 0xFF;
    if (j != k)
      return "";
    try {
      return new String(decoded, 0, i, "UTF-8");
    } catch (Exception exception) {
      return "";
    }
  }
}
