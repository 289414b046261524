/*
 * Builds int constants and two integer tables at class load. A 168-byte array is decoded and
 * checksum-checked into a string, and every four chars of that string become one int in values.
 * The static initializer then reads values by index to fill eight public fields, a row-per-state
 * transitionTable and a one-entry-per-state lookupTable. The order is fixed: initEncodedData, then
 * initIntTable, then the table building, since each step reads what the one before wrote.
 */
package game22;

public final class ShapeTable {
   private static String encodedData;
   private static int[] values;
   public static final int[] lookupTable;
   public static final int[][] transitionTable;
   public static int width;
   public static int height;
   public static int depth;
   public static int stride;
   public static int limit;
   public static int mask;
   public static int shift;
   public static int scale;
   private static int noopCheck = 0;

   static {
      initEncodedData();
      initIntTable();
      // The first eight packed ints go into the public fields in order, so values[0] is also width
      // and the row count of both tables below.
      width = values[0];
      height = values[1];
      depth = values[2];
      stride = values[3];
      limit = values[4];
      mask = values[5];
      shift = values[6];
      scale = values[7];
      // Rows not assigned below stay null. Each assigned row has values[9] columns, and every row
      // sets the same four columns: values[8], values[10], values[11] and values[6].
      int[][] transitions = new int[values[0]][];
      // This row and the one at values[11] are left all zeros.
      transitions[values[8]] = new int[values[9]];
      // In this block and the next two, all four columns point to one target; here state
      // values[10] maps back to itself.
      int states = values[10];
      int[] stateRow = new int[values[9]];
      stateRow[values[8]] = values[10];
      stateRow[values[10]] = values[10];
      stateRow[values[11]] = values[10];
      stateRow[values[6]] = values[10];
      transitions[states] = stateRow;
      transitions[values[11]] = new int[values[9]];
      states = values[6];
      stateRow = new int[values[9]];
      stateRow[values[8]] = values[11];
      stateRow[values[10]] = values[11];
      stateRow[values[11]] = values[11];
      stateRow[values[6]] = values[11];
      transitions[states] = stateRow;
      // State values[9] goes to values[6] on every column, and values[6] in turn goes to
      // values[11] on every column.
      states = values[9];
      stateRow = new int[values[9]];
      stateRow[values[8]] = values[6];
      stateRow[values[10]] = values[6];
      stateRow[values[11]] = values[6];
      stateRow[values[6]] = values[6];
      transitions[states] = stateRow;
      // From here column values[8] steps down a fixed ladder: values[19] to values[18], then
      // values[17], values[16], values[15], values[14], values[7], values[12] and finally
      // values[9]. On the other columns values[13] is the common fallback target.
      states = values[12];
      stateRow = new int[values[9]];
      // State values[12] goes to values[9] on columns values[8] and values[6], and to values[13]
      // on the two middle columns.
      stateRow[values[8]] = values[9];
      stateRow[values[10]] = values[13];
      stateRow[values[11]] = values[13];
      stateRow[values[6]] = values[9];
      transitions[states] = stateRow;
      states = values[7];
      stateRow = new int[values[9]];
      stateRow[values[8]] = values[12];
      stateRow[values[10]] = values[12];
      stateRow[values[11]] = values[12];
      // Only column values[6] leaves the values[12] target, going to values[13] instead.
      stateRow[values[6]] = values[13];
      transitions[states] = stateRow;
      states = values[14];
      stateRow = new int[values[9]];
      stateRow[values[8]] = values[7];
      stateRow[values[10]] = values[7];
      stateRow[values[11]] = values[7];
      // Column values[6] steps back to values[12] rather than following the other three columns to
      // values[7].
      stateRow[values[6]] = values[12];
      transitions[states] = stateRow;
      states = values[15];
      stateRow = new int[values[9]];
      stateRow[values[8]] = values[14];
      stateRow[values[10]] = values[14];
      stateRow[values[11]] = values[13];
      stateRow[values[6]] = values[13];
      transitions[states] = stateRow;
      states = values[16];
      stateRow = new int[values[9]];
      stateRow[values[8]] = values[15];
      stateRow[values[10]] = values[15];
      stateRow[values[11]] = values[15];
      // Column values[6] goes to values[14], one rung behind the values[15] taken by the other
      // three columns.
      stateRow[values[6]] = values[14];
      transitions[states] = stateRow;
      states = values[17];
      stateRow = new int[values[9]];
      stateRow[values[8]] = values[16];
      stateRow[values[10]] = values[13];
      stateRow[values[11]] = values[13];
      // On column values[6], values[17] reaches values[15] and values[18] reaches values[16], so
      // that column moves two rungs down the ladder instead of one.
      stateRow[values[6]] = values[15];
      transitions[states] = stateRow;
      states = values[18];
      stateRow = new int[values[9]];
      stateRow[values[8]] = values[17];
      stateRow[values[10]] = values[13];
      stateRow[values[11]] = values[13];
      stateRow[values[6]] = values[16];
      transitions[states] = stateRow;
      states = values[19];
      stateRow = new int[values[9]];
      stateRow[values[8]] = values[18];
      stateRow[values[10]] = values[13];
      stateRow[values[11]] = values[13];
      // For values[19] only column values[8] leads onward; the other three columns go to
      // values[13].
      stateRow[values[6]] = values[13];
      transitions[states] = stateRow;
      // The last four rows stay on themselves for some columns and go to values[13] for the rest.
      // values[20] and values[22] stay put on values[8] and values[10]; values[21] and values[23]
      // stay put on three columns.
      states = values[20];
      stateRow = new int[values[9]];
      stateRow[values[8]] = values[20];
      stateRow[values[10]] = values[20];
      stateRow[values[11]] = values[13];
      stateRow[values[6]] = values[13];
      transitions[states] = stateRow;
      states = values[21];
      stateRow = new int[values[9]];
      stateRow[values[8]] = values[21];
      stateRow[values[10]] = values[21];
      stateRow[values[11]] = values[21];
      stateRow[values[6]] = values[13];
      transitions[states] = stateRow;
      states = values[22];
      stateRow = new int[values[9]];
      stateRow[values[8]] = values[22];
      stateRow[values[10]] = values[22];
      stateRow[values[11]] = values[13];
      stateRow[values[6]] = values[13];
      transitions[states] = stateRow;
      states = values[23];
      stateRow = new int[values[9]];
      stateRow[values[8]] = values[23];
      stateRow[values[10]] = values[23];
      stateRow[values[11]] = values[23];
      stateRow[values[6]] = values[13];
      transitions[states] = stateRow;
      // The final fields fix only the array references; rows and entries can still be changed
      // through these public fields.
      transitionTable = transitions;
      // lookupTable has values[0] entries, one per possible row index; entries not set below stay
      // 0.
      int[] lookup = new int[values[0]];
      lookup[values[8]] = values[24];
      lookup[values[10]] = values[25];
      lookup[values[11]] = values[26];
      // States values[6] and values[9] share the same entry, values[27].
      lookup[values[6]] = values[27];
      lookup[values[9]] = values[27];
      // values[12], values[17] and values[20] all map to values[8]; further down, values[18] and
      // values[19] share values[32].
      lookup[values[12]] = values[8];
      lookup[values[7]] = values[28];
      lookup[values[14]] = values[29];
      lookup[values[15]] = values[30];
      lookup[values[16]] = values[31];
      lookup[values[17]] = values[8];
      lookup[values[18]] = values[32];
      lookup[values[19]] = values[32];
      lookup[values[20]] = values[8];
      lookup[values[21]] = values[33];
      lookup[values[22]] = values[34];
      lookup[values[23]] = values[35];
      lookupTable = lookup;
   }

   private static void initEncodedData() {
      if (noopCheck != noopCheck) noopCheck++;

      // Bytes 0 to 165 are the payload, and bytes 166 and 167 hold its 16-bit checksum, high byte
      // first.
      byte[] encoded = new byte[168];
      encoded[0] = 116;
      encoded[1] = -114;
      encoded[2] = -71;
      encoded[3] = 32;
      encoded[4] = -34;
      encoded[5] = 96;
      encoded[6] = 51;
      encoded[7] = -39;
      encoded[8] = -125;
      encoded[9] = -57;
      encoded[10] = 16;
      encoded[11] = 110;
      encoded[12] = -14;
      encoded[13] = -10;
      encoded[14] = -75;
      encoded[15] = -16;
      encoded[16] = -92;
      encoded[17] = 94;
      encoded[18] = 73;
      encoded[19] = -51;
      encoded[20] = -18;
      encoded[21] = 48;
      encoded[22] = 99;
      encoded[23] = -43;
      encoded[24] = -45;
      encoded[25] = -9;
      encoded[26] = -64;
      encoded[27] = -45;
      encoded[28] = 2;
      encoded[29] = 38;
      encoded[30] = -123;
      encoded[31] = -69;
      encoded[32] = -44;
      encoded[33] = 46;
      encoded[34] = 25;
      encoded[35] = -47;
      encoded[36] = 62;
      encoded[37] = -64;
      encoded[38] = -109;
      encoded[39] = 105;
      encoded[40] = -29;
      encoded[41] = -89;
      encoded[42] = -80;
      encoded[43] = -91;
      encoded[44] = 82;
      encoded[45] = 22;
      encoded[46] = 85;
      encoded[47] = 79;
      encoded[48] = 4;
      encoded[49] = -2;
      encoded[50] = 41;
      encoded[51] = -116;
      encoded[52] = -115;
      encoded[53] = 83;
      encoded[54] = 6;
      encoded[55] = -98;
      encoded[56] = 116;
      encoded[57] = 16;
      encoded[58] = 47;
      encoded[59] = -73;
      encoded[60] = 98;
      encoded[61] = 70;
      encoded[62] = 37;
      encoded[63] = 26;
      encoded[64] = 52;
      encoded[65] = -50;
      encoded[66] = -7;
      encoded[67] = 121;
      encoded[68] = -98;
      encoded[69] = -96;
      encoded[70] = -13;
      encoded[71] = 4;
      encoded[72] = 67;
      encoded[73] = 7;
      encoded[74] = 80;
      encoded[75] = 60;
      encoded[76] = -78;
      encoded[77] = -74;
      encoded[78] = -11;
      encoded[79] = 38;
      encoded[80] = 100;
      encoded[81] = -98;
      encoded[82] = -119;
      encoded[83] = 53;
      encoded[84] = -82;
      encoded[85] = 112;
      encoded[86] = 35;
      encoded[87] = -16;
      encoded[88] = -109;
      encoded[89] = 55;
      // Index 90 is not assigned and keeps Java's default of 0.
      encoded[91] = 104;
      encoded[92] = -62;
      encoded[93] = -26;
      encoded[94] = -59;
      encoded[95] = -14;
      encoded[96] = -108;
      encoded[97] = 110;
      encoded[98] = 89;
      encoded[99] = 1;
      encoded[100] = -2;
      encoded[101] = -75;
      encoded[102] = -107;
      encoded[103] = 67;
      encoded[104] = -28;
      encoded[105] = 81;
      encoded[106] = -16;
      encoded[107] = 94;
      encoded[108] = 80;
      encoded[109] = 86;
      encoded[110] = 80;
      encoded[111] = -7;
      encoded[112] = -60;
      encoded[113] = 14;
      encoded[114] = -103;
      encoded[115] = -47;
      encoded[116] = 14;
      encoded[117] = -77;
      encoded[118] = 70;
      encoded[119] = 26;
      encoded[120] = -76;
      encoded[121] = 42;
      encoded[122] = -96;
      encoded[123] = 116;
      encoded[124] = -126;
      encoded[125] = 73;
      encoded[126] = -115;
      encoded[127] = 30;
      encoded[128] = 44;
      encoded[129] = 14;
      encoded[130] = -45;
      encoded[131] = -13;
      encoded[132] = -85;
      encoded[133] = 39;
      encoded[134] = 9;
      encoded[135] = 77;
      encoded[136] = 56;
      encoded[137] = 95;
      encoded[138] = -104;
      encoded[139] = -122;
      encoded[140] = 49;
      encoded[141] = 53;
      encoded[142] = -9;
      encoded[143] = 18;
      encoded[144] = -26;
      encoded[145] = -102;
      encoded[146] = -55;
      encoded[147] = 114;
      encoded[148] = -84;
      encoded[149] = 92;
      encoded[150] = 37;
      encoded[151] = -45;
      encoded[152] = 83;
      encoded[153] = -67;
      encoded[154] = -62;
      encoded[155] = -108;
      encoded[156] = -49;
      encoded[157] = -90;
      encoded[158] = 91;
      encoded[159] = 49;
      encoded[160] = 94;
      encoded[161] = -82;
      encoded[162] = 87;
      encoded[163] = -69;
      encoded[164] = 124;
      encoded[165] = -60;
      encoded[166] = -22;
      encoded[167] = 102;
      // If the checksum does not match, encodedData becomes "" and initIntTable then builds an
      // empty values array.
      encodedData = decodeTable(encoded);
   }

   // Packs every four chars of the decoded string into one int.
   private static void initIntTable() {
      if (noopCheck != noopCheck) noopCheck++;

      String encoded = encodedData;
      // Integer division ignores one to three trailing chars. Each char is shifted whole, so a
      // char above 255 would overlap the next one's bits; chars 0, 0, 1, 44 pack to 0x0000012C,
      // which is 300.
      values = new int[encoded.length() / 4];

      for (int index = 0; index < values.length; index++) {
         values[index] =
            encoded.charAt(index * 4) << 24
               | encoded.charAt(index * 4 + 1) << 16
               | encoded.charAt(index * 4 + 2) << 8
               | encoded.charAt(index * 4 + 3);
      }
   }

   // Decodes an obfuscated string; yields "" when the trailing 16-bit checksum does not match.
    private static String decodeTable(byte[] encoded) {
      if (noopCheck != noopCheck) noopCheck++;

      int payloadLength = encoded.length - 2;
      byte[] decoded = new byte[payloadLength];
      byte[] keyTable = new byte[] {};

      for (int index = 0; index < payloadLength; index++) {
         // Each payload byte is XORed with (index * 13) & 255 and with the key byte at slot (index
         // * 7 + 3) & 15. The key byte at slot index & 15 is then subtracted, keeping the low 8
         // bits. At index 20 that gives mask 260 & 255 = 4, with slots 143 & 15 = 15 and 4.
         int decodeMask = (index * 13) & 255;
         int keyIndex = (index * 7 + 3) & 15;
         int fallbackKeyIndex = index & 15;
         int value = encoded[index] & 255;
         value =
            (value
               ^ decodeMask
               ^ (keyTable[keyIndex] & 255))
               - (keyTable[fallbackKeyIndex] & 255);
         decoded[index] = (byte)(value & 255);
      }

      int checksum = 0;
      for (int index = 0; index < payloadLength; index++) {
         // Multiplies by 31 and adds each byte, keeping 16 bits: bytes 65 then 66 give 65 and then
         // 2081, which the trailing two bytes must equal read big-endian, here 8 and 33.
         checksum = checksum * 31 + (decoded[index] & 255) & 0xFFFF;
      }

      int expected = (encoded[payloadLength] & 255) << 8 | encoded[payloadLength + 1] & 255;
      if (checksum != expected) {
         return "";
      }

      try {
         // Any exception from the String conversion also yields "".
         return new String(decoded, 0, payloadLength, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

}
