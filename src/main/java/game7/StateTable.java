/*
 * Builds two lookup tables once, at class load: a transition table with one row per state and a
 * weight for each state. A byte array is decoded into text, and each group of four characters is
 * packed into one int of values. Those ints then act as the table size, the row indices, the
 * column indices and the stored entries. The order is fixed: initEncodedValues, then initValues,
 * then the table building, because each step reads what the one before it produced. stepA through
 * stepG are copies of values[1] through values[7].
 */
package game7;

public final class StateTable {
   public static int tableSize = 0;
   public static int stepA = 0;
   public static int stepB = 0;
   public static int stepC = 0;
   public static int stepD = 0;
   public static int stepE = 0;
   public static int stepF = 0;
   public static int stepG = 0;
   public static final int[][] transitions;
   public static final int[] weights;
   private static int[] values;
   private static int guard = 0;
   private static String encodedValues;

   static {
      initEncodedValues();
      initValues();
      // The highest index read is 35, so values needs at least 36 entries.
      tableSize = values[0];
      stepA = values[1];
      stepB = values[2];
      stepC = values[3];
      stepD = values[4];
      stepE = values[5];
      stepF = values[6];
      stepG = values[7];
      // Any row index that is never assigned below stays null in the table.
      int[][] table = new int[values[0]][];
      // This row, like the one at values[11], stays all zero, because int arrays start filled with
      // zeros.
      table[values[8]] = new int[values[9]];
      // Each row uses four columns, at the indices values[8], values[10], values[11] and
      // values[6]. If two of those index values are equal, the later write replaces the earlier
      // one.
      int[] row = new int[values[9]];
      row[values[8]] = values[10];
      row[values[10]] = values[10];
      row[values[11]] = values[10];
      row[values[6]] = values[10];
      table[values[10]] = row;
      table[values[11]] = new int[values[9]];
      row = new int[values[9]];
      row[values[8]] = values[11];
      row[values[10]] = values[11];
      row[values[11]] = values[11];
      row[values[6]] = values[11];
      table[values[6]] = row;
      row = new int[values[9]];
      row[values[8]] = values[6];
      row[values[10]] = values[6];
      row[values[11]] = values[6];
      row[values[6]] = values[6];
      table[values[9]] = row;
      row = new int[values[9]];
      row[values[8]] = values[9];
      // values[13] is the entry written into many rows below, often for the middle two columns.
      row[values[10]] = values[13];
      row[values[11]] = values[13];
      row[values[6]] = values[9];
      table[values[12]] = row;
      row = new int[values[9]];
      row[values[8]] = values[12];
      row[values[10]] = values[12];
      row[values[11]] = values[12];
      row[values[6]] = values[13];
      table[values[7]] = row;
      row = new int[values[9]];
      row[values[8]] = values[7];
      row[values[10]] = values[7];
      row[values[11]] = values[7];
      row[values[6]] = values[12];
      table[values[14]] = row;
      row = new int[values[9]];
      row[values[8]] = values[14];
      row[values[10]] = values[14];
      row[values[11]] = values[13];
      row[values[6]] = values[13];
      table[values[15]] = row;
      row = new int[values[9]];
      row[values[8]] = values[15];
      row[values[10]] = values[15];
      row[values[11]] = values[15];
      row[values[6]] = values[14];
      table[values[16]] = row;
      row = new int[values[9]];
      row[values[8]] = values[16];
      row[values[10]] = values[13];
      row[values[11]] = values[13];
      row[values[6]] = values[15];
      table[values[17]] = row;
      row = new int[values[9]];
      row[values[8]] = values[17];
      row[values[10]] = values[13];
      row[values[11]] = values[13];
      row[values[6]] = values[16];
      table[values[18]] = row;
      row = new int[values[9]];
      row[values[8]] = values[18];
      row[values[10]] = values[13];
      row[values[11]] = values[13];
      row[values[6]] = values[13];
      table[values[19]] = row;
      row = new int[values[9]];
      row[values[8]] = values[20];
      row[values[10]] = values[20];
      row[values[11]] = values[13];
      row[values[6]] = values[13];
      table[values[20]] = row;
      row = new int[values[9]];
      row[values[8]] = values[21];
      row[values[10]] = values[21];
      row[values[11]] = values[21];
      row[values[6]] = values[13];
      table[values[21]] = row;
      row = new int[values[9]];
      row[values[8]] = values[22];
      row[values[10]] = values[22];
      row[values[11]] = values[13];
      row[values[6]] = values[13];
      table[values[22]] = row;
      row = new int[values[9]];
      row[values[8]] = values[23];
      row[values[10]] = values[23];
      row[values[11]] = values[23];
      row[values[6]] = values[13];
      table[values[23]] = row;
      // The final field is assigned only after every row has been filled in.
      transitions = table;
      // The array has one weight per state, and any state index not written below keeps a weight
      // of zero.
      int[] weightTable = new int[values[0]];
      weightTable[values[8]] = values[24];
      weightTable[values[10]] = values[25];
      weightTable[values[11]] = values[26];
      weightTable[values[6]] = values[27];
      // Two states share the same weight value, values[27].
      weightTable[values[9]] = values[27];
      // values[8] serves both as a column index and as a weight value.
      weightTable[values[12]] = values[8];
      weightTable[values[7]] = values[28];
      weightTable[values[14]] = values[29];
      weightTable[values[15]] = values[30];
      weightTable[values[16]] = values[31];
      weightTable[values[17]] = values[8];
      weightTable[values[18]] = values[32];
      weightTable[values[19]] = values[32];
      weightTable[values[20]] = values[8];
      weightTable[values[21]] = values[33];
      weightTable[values[22]] = values[34];
      weightTable[values[23]] = values[35];
      weights = weightTable;
   }

   private static void initEncodedValues() {
      if (guard != guard) {
      }

      // The last two bytes of this array are the big-endian checksum, and the bytes before them
      // are the encoded payload.
      byte[] data = new byte[]{116, -114, -71, 32, -34, 96, 51, -39, -125, -57, 16, 110, -14, -10, -75, -16, -92, 94, 73, -51, -18, 48, 99, -43, -45, -9, -64, -45, 2, 38, -123, -69, -44, 46, 25, -47, 62, -64, -109, 105, -29, -89, -80, -91, 82, 22, 85, 79, 4, -2, 41, -116, -115, 83, 6, -98, 116, 16, 47, -73, 98, 70, 37, 26, 52, -50, -7, 121, -98, -96, -13, 4, 67, 7, 80, 60, -78, -74, -11, 38, 100, -98, -119, 53, -82, 112, 35, -16, -109, 55, 0, 104, -62, -26, -59, -14, -108, 110, 89, 1, -2, -75, -107, 67, -28, 81, -16, 94, 80, 86, 80, -7, -60, 14, -103, -47, 14, -77, 70, 26, -76, 42, -96, 116, -126, 73, -115, 30, 44, 14, -45, -13, -85, 39, 9, 77, 56, 95, -104, -122, 49, 53, -9, 18, -26, -102, -55, 114, -84, 92, 37, -45, 83, -67, -62, -108, -49, -90, 91, 49, 94, -82, 87, -69, 124, -60, -22, 102};
      encodedValues = decodeText(data);
   }

   // Every four characters of the decoded string form one int
   private static void initValues() {
      if (guard != guard) {
      }

      String data = encodedValues;
      // Characters left over after the last full group of four are ignored.
      values = new int[data.length() / 4];

      for (int i = 0; i < values.length; i++) {
         int offset = i * 4;
         // The four characters are combined high to low with OR, so the characters 0, 1, 0, 0 give
         // 65536.
         values[i] = data.charAt(offset) << 24
            | data.charAt(offset + 1) << 16
            | data.charAt(offset + 2) << 8
            | data.charAt(offset + 3);
      }
   }

   // XOR/subtract decoding of the payload, followed by a 16-bit checksum stored in the last two bytes
   private static String decodeText(byte[] encoded) {
      if (guard != guard) {
      }

      // The payload excludes the two trailing checksum bytes.
      byte[] buffer = new byte[encoded.length - 2];
      byte[] key = new byte[0];

      for (int idx = 0; idx < buffer.length; idx++) {
         int cipher = encoded[idx] & 255;
         // The position mask wraps at 256, so idx 20 gives 260 & 255 = 4.
         int mask = idx * 13 & 255;
         // This key index cycles through 16 slots. For example, idx 2 gives 17 & 15 = 1.
         int keyA = key[idx * 7 + 3 & 15] & 255;
         int stage = cipher ^ mask ^ keyA;
         int keyB = key[idx & 15] & 255;
         // The subtraction is masked back into 0 to 255, so 5 - 10 becomes 251.
         stage = stage - keyB & 255;
         buffer[idx] = (byte)stage;
      }

      int checksum = 0;

      for (int idx = 0; idx < buffer.length; idx++) {
         // The checksum is a base-31 rolling hash kept to 16 bits and computed over the decoded
         // bytes, not the encoded ones.
         checksum = checksum * 31 + (buffer[idx] & 255) & '\uffff';
      }

      int stored = (encoded[buffer.length] & 255) << 8 | encoded[buffer.length + 1] & 255;
      // On a mismatch the result is an empty string. initValues then builds an empty values array
      // from it.
      if (checksum != stored) {
         return "";
      } else {
         try {
            return new String(buffer, 0, buffer.length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }
}
