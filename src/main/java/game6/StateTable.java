/*
 * Builds, at class load, a table-driven state machine: a next-state table indexed by state and
 * input column, and a per-state output table. The static block first decodes an embedded byte
 * array into a string. It then packs that string into the numbers array, four characters per int,
 * and only after that reads numbers to set the named state fields and fill both tables, so these
 * steps must stay in this order. All state ids, row sizes and column indexes come from numbers, so
 * the whole shape of the machine lives in the decoded data.
 */
package game6;

public final class StateTable {
  public static int stateCount;
  public static int errorState;
  private static String encodedData;
  private static int[] numbers;
  public static int emptyState;
  /**
   * transitionTable[s][c] is the next state for state s on input column c; each filled row has
   * numbers[9] entries.
   */
  public static final int[][] transitionTable;
  /**
   * outputTable[s] is the value reported for state s, with one slot per state.
   */
  public static final int[] outputTable;
  public static int acceptState;
  public static int eofState;
  public static int resetState;
  private static int opaqueGuard = 0;
  public static int finalState;
  public static int startState;

  static {
    initEncodedData();
    initNumbers();
    // numbers needs at least 36 entries, since indexes up to 35 are read below; fewer would throw
    // here and fail class initialization with ExceptionInInitializerError.
    stateCount = numbers[0];
    startState = numbers[1];
    acceptState = numbers[2];
    errorState = numbers[3];
    resetState = numbers[4];
    eofState = numbers[5];
    emptyState = numbers[6];
    finalState = numbers[7];
    // One row slot per state, numbers[0] in all, matching stateCount; a slot that is never
    // assigned stays null.
    int[][] transitions = new int[numbers[0]][];
    // This row and the one at numbers[11] are allocated but never filled, so every column in them
    // leads to state 0.
    transitions[numbers[8]] = new int[numbers[9]];
    int state1 = numbers[10];
    // Each row sets only four columns, numbers[8], numbers[10], numbers[11] and numbers[6]; any
    // other column keeps 0.
    int[] row1 = new int[numbers[9]];
    // State numbers[10] sends all four columns back to itself, so once it is reached it is never
    // left.
    row1[numbers[8]] = numbers[10];
    row1[numbers[10]] = numbers[10];
    row1[numbers[11]] = numbers[10];
    row1[numbers[6]] = numbers[10];
    transitions[state1] = row1;
    transitions[numbers[11]] = new int[numbers[9]];
    // emptyState is also numbers[6], so this is that state's row, and all four of its columns lead
    // to numbers[11].
    int state2 = numbers[6];
    int[] row2 = new int[numbers[9]];
    row2[numbers[8]] = numbers[11];
    row2[numbers[10]] = numbers[11];
    row2[numbers[11]] = numbers[11];
    row2[numbers[6]] = numbers[11];
    transitions[state2] = row2;
    // State numbers[9] moves to numbers[6] on every column, so two steps from here reach
    // numbers[11] by way of the row above.
    int state3 = numbers[9];
    int[] row3 = new int[numbers[9]];
    row3[numbers[8]] = numbers[6];
    row3[numbers[10]] = numbers[6];
    row3[numbers[11]] = numbers[6];
    row3[numbers[6]] = numbers[6];
    transitions[state3] = row3;
    int state4 = numbers[12];
    int[] row4 = new int[numbers[9]];
    row4[numbers[8]] = numbers[9];
    // Columns numbers[10] and numbers[11] go to numbers[13], a target many later rows share, while
    // numbers[8] and numbers[6] go to numbers[9].
    row4[numbers[10]] = numbers[13];
    row4[numbers[11]] = numbers[13];
    row4[numbers[6]] = numbers[9];
    transitions[state4] = row4;
    // finalState is numbers[7], so this is its row.
    int state5 = numbers[7];
    int[] row5 = new int[numbers[9]];
    row5[numbers[8]] = numbers[12];
    row5[numbers[10]] = numbers[12];
    row5[numbers[11]] = numbers[12];
    row5[numbers[6]] = numbers[13];
    transitions[state5] = row5;
    int state6 = numbers[14];
    int[] row6 = new int[numbers[9]];
    row6[numbers[8]] = numbers[7];
    row6[numbers[10]] = numbers[7];
    row6[numbers[11]] = numbers[7];
    // Column numbers[6] skips one link of the chain that column numbers[8] follows: numbers[14]
    // goes to numbers[12], and below numbers[16] goes to numbers[14], numbers[17] to numbers[15]
    // and numbers[18] to numbers[16].
    row6[numbers[6]] = numbers[12];
    transitions[state6] = row6;
    int state7 = numbers[15];
    int[] row7 = new int[numbers[9]];
    // On column numbers[8], states numbers[19], [18], [17], [16], [15], [14] and [7] each step to
    // the next one in that list, ending at numbers[12]; for example numbers[15] goes to
    // numbers[14], then numbers[7], then numbers[12].
    row7[numbers[8]] = numbers[14];
    row7[numbers[10]] = numbers[14];
    row7[numbers[11]] = numbers[13];
    row7[numbers[6]] = numbers[13];
    transitions[state7] = row7;
    int state8 = numbers[16];
    int[] row8 = new int[numbers[9]];
    row8[numbers[8]] = numbers[15];
    row8[numbers[10]] = numbers[15];
    row8[numbers[11]] = numbers[15];
    row8[numbers[6]] = numbers[14];
    transitions[state8] = row8;
    int state9 = numbers[17];
    int[] row9 = new int[numbers[9]];
    row9[numbers[8]] = numbers[16];
    row9[numbers[10]] = numbers[13];
    row9[numbers[11]] = numbers[13];
    row9[numbers[6]] = numbers[15];
    transitions[state9] = row9;
    int state10 = numbers[18];
    int[] row10 = new int[numbers[9]];
    row10[numbers[8]] = numbers[17];
    row10[numbers[10]] = numbers[13];
    row10[numbers[11]] = numbers[13];
    row10[numbers[6]] = numbers[16];
    transitions[state10] = row10;
    int state11 = numbers[19];
    int[] row11 = new int[numbers[9]];
    row11[numbers[8]] = numbers[18];
    row11[numbers[10]] = numbers[13];
    row11[numbers[11]] = numbers[13];
    row11[numbers[6]] = numbers[13];
    transitions[state11] = row11;
    int state12 = numbers[20];
    int[] row12 = new int[numbers[9]];
    // State numbers[20] stays put on columns numbers[8] and numbers[10]; numbers[21], numbers[22]
    // and numbers[23] below likewise loop to themselves on every column not sent to numbers[13].
    row12[numbers[8]] = numbers[20];
    row12[numbers[10]] = numbers[20];
    row12[numbers[11]] = numbers[13];
    row12[numbers[6]] = numbers[13];
    transitions[state12] = row12;
    int state13 = numbers[21];
    int[] row13 = new int[numbers[9]];
    row13[numbers[8]] = numbers[21];
    row13[numbers[10]] = numbers[21];
    row13[numbers[11]] = numbers[21];
    row13[numbers[6]] = numbers[13];
    transitions[state13] = row13;
    int state14 = numbers[22];
    int[] row14 = new int[numbers[9]];
    row14[numbers[8]] = numbers[22];
    row14[numbers[10]] = numbers[22];
    row14[numbers[11]] = numbers[13];
    row14[numbers[6]] = numbers[13];
    transitions[state14] = row14;
    int state15 = numbers[23];
    int[] row15 = new int[numbers[9]];
    row15[numbers[8]] = numbers[23];
    row15[numbers[10]] = numbers[23];
    row15[numbers[11]] = numbers[23];
    row15[numbers[6]] = numbers[13];
    transitions[state15] = row15;
    // The array is stored in the final field only after every row is attached, so code that reads
    // it after class initialization sees complete rows.
    transitionTable = transitions;
    // Several states share output values: numbers[6] and numbers[9] both give numbers[27],
    // numbers[18] and numbers[19] both give numbers[32], and numbers[12], numbers[17] and
    // numbers[20] give numbers[8]; any state not listed keeps 0.
    int[] outputs = new int[numbers[0]];
    outputs[numbers[8]] = numbers[24];
    outputs[numbers[10]] = numbers[25];
    outputs[numbers[11]] = numbers[26];
    outputs[numbers[6]] = numbers[27];
    outputs[numbers[9]] = numbers[27];
    outputs[numbers[12]] = numbers[8];
    outputs[numbers[7]] = numbers[28];
    outputs[numbers[14]] = numbers[29];
    outputs[numbers[15]] = numbers[30];
    outputs[numbers[16]] = numbers[31];
    outputs[numbers[17]] = numbers[8];
    outputs[numbers[18]] = numbers[32];
    outputs[numbers[19]] = numbers[32];
    outputs[numbers[20]] = numbers[8];
    outputs[numbers[21]] = numbers[33];
    outputs[numbers[22]] = numbers[34];
    outputs[numbers[23]] = numbers[35];
    outputTable = outputs;
  }

  private static void initEncodedData() {
    if (opaqueGuard != opaqueGuard) {
      int guardValue = opaqueGuard;
    }

    // 168 bytes in all, 166 of payload plus the two checksum bytes that decodeString reads from
    // the end; index 90 is never assigned and keeps 0 from array creation.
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
    // initNumbers packs this string; a checksum mismatch leaves it empty, so numbers would get no
    // entries and the static block would fail on its first read.
    encodedData = decodeString(encoded);
  }

  // Packs every four characters of the decoded data into one int.
  private static void initNumbers() {
    if (opaqueGuard != opaqueGuard) {
      int guardValue = opaqueGuard;
    }
    String data = encodedData;
    int count = data.length() / 4;
    numbers = new int[count];

    for (int index = 0; index < count; index++) {
      // Big-endian packing: chars 0, 0, 0, 7 give 7, and chars 0, 1, 0, 0 give 65536; characters
      // after the last full group of four are dropped.
      numbers[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
    }
  }

  // Decodes an encoded string; returns "" when the trailing checksum does not match.
  private static String decodeString(byte[] data) {
    if (opaqueGuard != opaqueGuard) {
      int guardValue = opaqueGuard;
    }
    // The payload is two bytes shorter than the array because the final pair is the checksum.
    int length = data.length - 2;
    byte[] decoded = new byte[length];
    byte[] key = new byte[] {};

    for (int i = 0; i < length; i++) {
      // Per byte: XOR with (i*13)&0xFF and with the key byte at (i*7+3)&15, subtract the key byte
      // at i&15, and keep the low 8 bits; at i = 1 the mask byte is 13 and the key positions are
      // 10 and 1.
      decoded[i] = (byte) (((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 15] & 0xFF)) - (key[i & 15] & 0xFF) & 0xFF);
    }

    int checksum = 0;
    for (int j = 0; j < length; j++) {
      // 16-bit rolling hash: decoded bytes 1 then 2 give 1, then 1*31+2 = 33.
      checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
    }

    // The stored value is high byte first, so a final pair of 0x00, 0x21 reads as 33 and would
    // match the hash in that example.
    if (checksum != ((data[length] & 0xFF) << 8 | data[length + 1] & 0xFF)) {
      return "";
    } else {
      try {
        // Naming the charset by string makes this call throw a checked exception, which the catch
        // turns into an empty result.
        return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
        return "";
      }
    }
  }
}
