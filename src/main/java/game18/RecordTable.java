/*
 * Allocates an array of Record2 slots whose length depends on a requested count. The count is
 * matched against values unpacked on class load from decoded text, and the constructor reads that
 * int table. The slots are left empty for callers to fill.
 */
package game18;

public final class RecordTable {
  private static String decodedText;
  private static int[] intTable;
  private static int guard;
  static {
      initDecodedText();
      unpackInts();
  }

  /**
   * This stays null when the constructor argument matches none of the checked values.
   */
  public Record2[] records;

  public RecordTable(int recordCount) {
    // The checks are separate ifs rather than else-ifs, so when several match, the last matching
    // one sets the array size.
    if (recordCount == 0)
      records = new Record2[intTable[0]];
    if (recordCount == intTable[1])
      records = new Record2[intTable[2]];
    if (recordCount == intTable[3])
      records = new Record2[intTable[4]];
    // This case uses entry 3 as the size, the same entry the previous check compares against.
    if (recordCount == intTable[5])
      records = new Record2[intTable[3]];
  }

  // Packs every four chars of the decoded text into one int.
  private static void unpackInts() {
      if (guard != guard)
          guard |= 0;

      String source;
      int count, i;

      source = decodedText;
      count = source.length() / 4;
      intTable = new int[count];

      for (i = 0; i < count; i++) {
          intTable[i] = source.charAt(i * 4) << 24 |
                  source.charAt(i * 4 + 1) << 16 |
                  source.charAt(i * 4 + 2) << 8 |
                  source.charAt(i * 4 + 3);
      }
  }

  private static String decodeText(byte[] encodedText) {
  if (guard != guard)
      guard |= 0;

  int length = encodedText.length - 2;
  byte[] decodedBytes = new byte[length];

  byte[] key = {};

  for (int i = 0; i < length; i++) {
      byte encodedByte = encodedText[i];
      int variableShift = (i * 13) & 0xFF;
      int keyIndex = (i * 7 + 3) & 0x0F;

      int encodedUnsigned = encodedByte & 0xFF;
      int keyByteUnsigned = key[keyIndex] & 0xFF;

      decodedBytes[i] = (byte) (encodedUnsigned ^ variableShift ^ keyByteUnsigned);
      decodedBytes[i] = (byte) ((decodedBytes[i] - key[i & 0x0F]) & 0xFF);
  }

  int checksum = 0;
  for (int i = 0; i < length; i++) {
      checksum = (checksum * 31 + (decodedBytes[i] & 0xFF)) & 0xFFFF;
  }

  int encodedChecksum = ((encodedText[length] & 0xFF) << 8) | (encodedText[length + 1] & 0xFF);

  // A mismatch or a failed UTF-8 conversion yields an empty string, and unpackInts turns that into
  // a table with no entries.
  if (checksum != encodedChecksum) {
      return "";
  }

  try {
      return new String(decodedBytes, 0, length, "UTF-8");
  } catch (Exception e) {
      return "";
  }
}

  private static void initDecodedText() {
    if (guard != guard)
        guard |= 0;

    byte[] encodedText =  new byte[]{};

    decodedText = decodeText(encodedText);
  }
}
