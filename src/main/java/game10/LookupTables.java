/*
 * Builds a set of constant ints, a two-dimensional int grid and a per-row int array once, when the
 * class is initialized, from a byte table stored in the class. The static block first calls
 * initEncodedTable, which turns the bytes into a string through decodeBytes, then initTableData,
 * which packs that string into the tableData ints. Only after both have run may tableData be read.
 * Every public value, array size, row index, column index and cell value below is a lookup into
 * tableData, so editing the byte table changes all of them together.
 */
package game10;

public final class LookupTables {
  /**
   * Read from tableData[0], the same value used as the length of both grid and rowValues.
   */
  public static int rowCount;
  public static int minValue;
  private static String encodedTable; // decoded at <clinit>
  private static int[] tableData; // populated at <clinit>
  /**
   * Read from tableData[6], a slot the initializer also uses as a column index in every row, as a
   * row index and as a cell value, so changing it shifts all of those at once.
   */
  public static int lastColumn;
  /**
   * Its outer length is tableData[0], and each row built in the static block has length
   * tableData[9].
   */
  public static final int[][] grid;
  /**
   * Holds one int per row of grid, with the same length tableData[0]; several entries share a
   * slot, such as tableData[8] at three indices and tableData[27] and tableData[32] at two each.
   */
  public static final int[] rowValues;
  public static int stepValue;
  public static int offsetValue;
  public static int maxValue;
  /** Always equal to itself, so the guarded branches below never run. */
  private static int opaqueGuard;
  /**
   * Read from tableData[7], the same slot that picks rowIndex5 and one index of rowValues.
   */
  public static int defaultValue;
  public static int baseValue;

  static {
    // The order matters because initTableData reads encodedTable and the reads below need
    // tableData. If decoding returns an empty string, tableData is empty and tableData[0] throws,
    // which surfaces as ExceptionInInitializerError.
    initEncodedTable();
    initTableData();
    rowCount = tableData[0];
    baseValue = tableData[1];
    stepValue = tableData[2];
    minValue = tableData[3];
    maxValue = tableData[4];
    offsetValue = tableData[5];
    lastColumn = tableData[6];
    defaultValue = tableData[7];
    // This is the outer array of grid. Only the slots assigned below get rows; any other slot
    // stays null.
    int[][] rows = new int[tableData[0]][];
    // The rows at tableData[8] and tableData[11] stay all zero. Each other row writes only columns
    // tableData[8], [10], [11] and [6], so any further columns stay zero.
    rows[tableData[8]] = new int[tableData[9]];
    int rowIndex1 = tableData[10];
    int[] row1 = new int[tableData[9]];
    // Rows 1, 2 and 3 each repeat a single value in all four written columns; later rows mix two
    // values.
    row1[tableData[8]] = tableData[10];
    row1[tableData[10]] = tableData[10];
    row1[tableData[11]] = tableData[10];
    row1[tableData[6]] = tableData[10];
    rows[rowIndex1] = row1;
    rows[tableData[11]] = new int[tableData[9]];
    int rowIndex2 = tableData[6];
    int[] row2 = new int[tableData[9]];
    row2[tableData[8]] = tableData[11];
    row2[tableData[10]] = tableData[11];
    row2[tableData[11]] = tableData[11];
    row2[tableData[6]] = tableData[11];
    rows[rowIndex2] = row2;
    int rowIndex3 = tableData[9];
    int[] row3 = new int[tableData[9]];
    row3[tableData[8]] = tableData[6];
    row3[tableData[10]] = tableData[6];
    row3[tableData[11]] = tableData[6];
    row3[tableData[6]] = tableData[6];
    rows[rowIndex3] = row3;
    int rowIndex4 = tableData[12];
    int[] row4 = new int[tableData[9]];
    // Row 4 puts tableData[9] in the outer two written columns and tableData[13] in the middle
    // two. tableData[13] also appears in rows 5, 7 and 9 to 15.
    row4[tableData[8]] = tableData[9];
    row4[tableData[10]] = tableData[13];
    row4[tableData[11]] = tableData[13];
    row4[tableData[6]] = tableData[9];
    rows[rowIndex4] = row4;
    int rowIndex5 = tableData[7];
    int[] row5 = new int[tableData[9]];
    row5[tableData[8]] = tableData[12];
    row5[tableData[10]] = tableData[12];
    row5[tableData[11]] = tableData[12];
    row5[tableData[6]] = tableData[13];
    rows[rowIndex5] = row5;
    int rowIndex6 = tableData[14];
    int[] row6 = new int[tableData[9]];
    row6[tableData[8]] = tableData[7];
    row6[tableData[10]] = tableData[7];
    row6[tableData[11]] = tableData[7];
    row6[tableData[6]] = tableData[12];
    rows[rowIndex6] = row6;
    int rowIndex7 = tableData[15];
    int[] row7 = new int[tableData[9]];
    row7[tableData[8]] = tableData[14];
    row7[tableData[10]] = tableData[14];
    row7[tableData[11]] = tableData[13];
    row7[tableData[6]] = tableData[13];
    rows[rowIndex7] = row7;
    int rowIndex8 = tableData[16];
    int[] row8 = new int[tableData[9]];
    row8[tableData[8]] = tableData[15];
    row8[tableData[10]] = tableData[15];
    row8[tableData[11]] = tableData[15];
    row8[tableData[6]] = tableData[14];
    rows[rowIndex8] = row8;
    int rowIndex9 = tableData[17];
    int[] row9 = new int[tableData[9]];
    row9[tableData[8]] = tableData[16];
    row9[tableData[10]] = tableData[13];
    row9[tableData[11]] = tableData[13];
    row9[tableData[6]] = tableData[15];
    rows[rowIndex9] = row9;
    int rowIndex10 = tableData[18];
    int[] row10 = new int[tableData[9]];
    row10[tableData[8]] = tableData[17];
    row10[tableData[10]] = tableData[13];
    row10[tableData[11]] = tableData[13];
    row10[tableData[6]] = tableData[16];
    rows[rowIndex10] = row10;
    int rowIndex11 = tableData[19];
    int[] row11 = new int[tableData[9]];
    row11[tableData[8]] = tableData[18];
    row11[tableData[10]] = tableData[13];
    row11[tableData[11]] = tableData[13];
    row11[tableData[6]] = tableData[13];
    rows[rowIndex11] = row11;
    int rowIndex12 = tableData[20];
    int[] row12 = new int[tableData[9]];
    row12[tableData[8]] = tableData[20];
    row12[tableData[10]] = tableData[20];
    row12[tableData[11]] = tableData[13];
    row12[tableData[6]] = tableData[13];
    rows[rowIndex12] = row12;
    int rowIndex13 = tableData[21];
    int[] row13 = new int[tableData[9]];
    row13[tableData[8]] = tableData[21];
    row13[tableData[10]] = tableData[21];
    row13[tableData[11]] = tableData[21];
    row13[tableData[6]] = tableData[13];
    rows[rowIndex13] = row13;
    int rowIndex14 = tableData[22];
    int[] row14 = new int[tableData[9]];
    row14[tableData[8]] = tableData[22];
    row14[tableData[10]] = tableData[22];
    row14[tableData[11]] = tableData[13];
    row14[tableData[6]] = tableData[13];
    rows[rowIndex14] = row14;
    int rowIndex15 = tableData[23];
    int[] row15 = new int[tableData[9]];
    row15[tableData[8]] = tableData[23];
    row15[tableData[10]] = tableData[23];
    row15[tableData[11]] = tableData[23];
    row15[tableData[6]] = tableData[13];
    rows[rowIndex15] = row15;
    // The row arrays built above are stored directly, so grid[rowIndex1] is the same array as
    // row1.
    grid = rows;
    int[] values = new int[tableData[0]];
    // Seventeen indices are written below; any index of values not listed keeps its default of 0.
    values[tableData[8]] = tableData[24];
    values[tableData[10]] = tableData[25];
    values[tableData[11]] = tableData[26];
    values[tableData[6]] = tableData[27];
    values[tableData[9]] = tableData[27];
    values[tableData[12]] = tableData[8];
    values[tableData[7]] = tableData[28];
    values[tableData[14]] = tableData[29];
    values[tableData[15]] = tableData[30];
    values[tableData[16]] = tableData[31];
    values[tableData[17]] = tableData[8];
    values[tableData[18]] = tableData[32];
    values[tableData[19]] = tableData[32];
    values[tableData[20]] = tableData[8];
    values[tableData[21]] = tableData[33];
    values[tableData[22]] = tableData[34];
    values[tableData[23]] = tableData[35];
    rowValues = values;
  }

  /* ========== ENCODED TABLE DATA ========== */

  /** Initialize the encoded table string (called first from class initializer). */
  private static void initEncodedTable() {
    if (opaqueGuard != opaqueGuard) {
      int unused = opaqueGuard;
    }

    // The last two bytes are the big-endian checksum that decodeBytes checks. Each earlier byte
    // yields one payload byte.
    byte[] data =
        new byte[] {
          (byte) 116, (byte) 142, (byte) 185, (byte) 32, (byte) 222, (byte) 96, (byte) 51, (byte) 217,
          (byte) 131, (byte) 199, (byte) 16, (byte) 110, (byte) 242, (byte) 246, (byte) 181, (byte) 240,
          (byte) 164, (byte) 94, (byte) 73, (byte) 205, (byte) 238, (byte) 48, (byte) 99, (byte) 213,
          (byte) 211, (byte) 247, (byte) 192, (byte) 211, (byte) 2, (byte) 38, (byte) 133, (byte) 187,
          (byte) 212, (byte) 46, (byte) 25, (byte) 209, (byte) 62, (byte) 192, (byte) 147, (byte) 105,
          (byte) 227, (byte) 167, (byte) 176, (byte) 165, (byte) 82, (byte) 22, (byte) 85, (byte) 79,
          (byte) 4, (byte) 254, (byte) 41, (byte) 140, (byte) 141, (byte) 83, (byte) 6, (byte) 158,
          (byte) 116, (byte) 16, (byte) 47, (byte) 183, (byte) 98, (byte) 70, (byte) 37, (byte) 26,
          (byte) 52, (byte) 206, (byte) 249, (byte) 121, (byte) 158, (byte) 160, (byte) 243, (byte) 4,
          (byte) 67, (byte) 7, (byte) 80, (byte) 60, (byte) 178, (byte) 182, (byte) 245, (byte) 38,
          (byte) 100, (byte) 158, (byte) 137, (byte) 53, (byte) 174, (byte) 112, (byte) 35, (byte) 240,
          (byte) 147, (byte) 55, (byte) 0, (byte) 104, (byte) 194, (byte) 230, (byte) 197, (byte) 242,
          (byte) 148, (byte) 110, (byte) 89, (byte) 1, (byte) 254, (byte) 181, (byte) 149, (byte) 67,
          (byte) 228, (byte) 81, (byte) 240, (byte) 94, (byte) 80, (byte) 86, (byte) 80, (byte) 249,
          (byte) 196, (byte) 14, (byte) 153, (byte) 209, (byte) 14, (byte) 179, (byte) 70, (byte) 26,
          (byte) 180, (byte) 42, (byte) 160, (byte) 116, (byte) 130, (byte) 73, (byte) 141, (byte) 30,
          (byte) 44, (byte) 14, (byte) 211, (byte) 243, (byte) 171, (byte) 39, (byte) 9, (byte) 77,
          (byte) 56, (byte) 95, (byte) 152, (byte) 134, (byte) 49, (byte) 53, (byte) 247, (byte) 18,
          (byte) 230, (byte) 154, (byte) 201, (byte) 114, (byte) 172, (byte) 92, (byte) 37, (byte) 211,
          (byte) 83, (byte) 189, (byte) 194, (byte) 148, (byte) 207, (byte) 166, (byte) 91, (byte) 49,
          (byte) 94, (byte) 174, (byte) 87, (byte) 187, (byte) 124, (byte) 196, (byte) 234, (byte) 102
        };
    // On a checksum mismatch this stores an empty string, which initTableData turns into an empty
    // array.
    encodedTable = decodeBytes(data);
  }

  /** Parse the encoded table string into int32 values, four chars each (called from class initializer). */
  private static void initTableData() {
    if (opaqueGuard != opaqueGuard) {
      int unused = opaqueGuard;
    }

    String source = encodedTable;
    // Integer division drops up to three trailing chars; for example, a 10-char string gives count
    // 2 and ignores the last two chars.
    int count = source.length() / 4;
    int[] numbers = new int[count];

    int index;
    for (index = 0; index < count; ++index) {
      int highest = source.charAt(index * 4);
      int high = source.charAt(index * 4 + 1);
      int low = source.charAt(index * 4 + 2);
      int lowest = source.charAt(index * 4 + 3);
      // Packs the four chars big-endian, so chars 0, 0, 1, 2 give (1 << 8) | 2 = 258. Each char is
      // 16 bits wide, so only chars up to 255 stay within their own byte.
      numbers[index] = (highest << 24) | (high << 16) | (low << 8) | lowest;
    }

    tableData = numbers;
  }

  /** Decode an encoded byte array to a String; returns "" when the trailing checksum does not match. */
  private static String decodeBytes(byte[] data) {
    if (opaqueGuard != opaqueGuard) {
      int unused = opaqueGuard;
    }

    // The trailing two bytes are excluded from the payload. Input shorter than two bytes makes
    // length negative, and the allocation throws NegativeArraySizeException.
    int length = data.length - 2;
    byte[] decoded = new byte[length];
    byte[] key = new byte[] {};
    int index = 0;

    while (index < length) {
      // Each byte is XORed with a position mask (index*13 & 255) and with key byte (index*7+3)&15,
      // then key byte index&15 is subtracted, all modulo 256. For example, at index 2 the position
      // mask is 26.
      decoded[index] =
          (byte)
              ((((data[index] & 255) ^ index * 13 & 255) ^ key[(index * 7 + 3) & 15] & 255)
                  - (key[index & 15] & 255)
                  & 255);
      ++index;
    }

    int checksum = 0;
    int position = 0;

    while (position < length) {
      // Computes a rolling hash, checksum*31 + byte, kept to 16 bits. Payload bytes 1, 2 give 1
      // and then 31 + 2 = 33, which matches trailing bytes 0x00, 0x21.
      checksum = (checksum * 31 + (decoded[position] & 255)) & '\uffff';
      ++position;
    }

    // Reads the last two bytes as an unsigned big-endian value in 0..65535, the same range as the
    // masked checksum.
    int expected = ((data[length] & 255) << 8) | (data[length + 1] & 255);
    if (checksum != expected) {
      return "";
    } else {
      try {
        // The String constructor replaces malformed UTF-8 sequences rather than throwing, so bad
        // bytes that pass the checksum still produce a string.
        return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
        return "";
      }
    }
  }
}
