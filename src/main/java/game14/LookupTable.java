/*
 * Builds integer lookup tables once, when the class is first initialised. initEncoded turns a
 * fixed byte array into a string with decodeString, initTableData packs that string into the int
 * array tableData four chars at a time, and the static block copies its first eight entries into
 * the public scalar fields, then uses further entries both as positions and as values to fill
 * transitions and defaults. The three steps must run in that order because each reads the field
 * the previous one wrote. All of it runs inside class initialisation, so any exception there
 * surfaces as an ExceptionInInitializerError.
 */
package game14;

/**
 * Static integer tables decoded from an encrypted string at class initialisation.
 */
public final class LookupTable {

    /**
     * Jagged table with tableData[0] slots; each filled slot holds a row of tableData[9] ints. The
     * field is final, but the arrays it holds can still be written by any caller.
     */
    public static final int[][] transitions;
    /**
     * One value per slot, length tableData[0], written at exactly the same set of slot indices
     * that transitions fills.
     */
    public static final int[] defaults;
    /**
     * Copied from tableData[0], which is also the length of transitions and defaults, so every
     * slot index written below has to be smaller than it.
     */
    public static int tableRows;
    /**
     * This and the next six scalars are plain copies of tableData[1] to tableData[7]; they are not
     * final, so other code can reassign them without changing the tables built here.
     */
    public static int minIndex;
    public static int midIndex;
    public static int maxIndex;
    public static int offsetN;
    public static int limitO;
    public static int stepP;
    public static int countQ;
    private static int guard;
    /**
     * Decoded ints that drive everything else; entries up to index 35 are read below, so it needs
     * at least 36 entries, which means a decoded string of at least 144 chars.
     */
    private static int[] tableData;

    static {
        // initEncoded must come first because initTableData reads encodedTable, and the lines
        // below read tableData. If decodeString returns an empty string, tableData has length 0
        // and the read of tableData[0] throws.
        initEncoded();
        initTableData();

        tableRows = tableData[0];
        minIndex = tableData[1];
        midIndex = tableData[2];
        maxIndex = tableData[3];
        offsetN = tableData[4];
        limitO = tableData[5];
        stepP = tableData[6];
        countQ = tableData[7];

        // Slots that no assignment below targets stay null.
        int[][] trans = new int[tableRows][];
        // This slot and tableData[11] two steps below get zero-filled rows that no later block
        // replaces, unless another target index happens to equal theirs.
        trans[tableData[8]] = new int[tableData[9]];
        {
            // Each block builds a fresh row, writes four cells and stores it, so no two slots
            // share an array. The columns written are always tableData[8], [10], [11] and [6], so
            // all four must be below tableData[9]; any other column stays 0.
            int[] row = new int[tableData[9]];
            row[tableData[8]] = tableData[10];
            row[tableData[10]] = tableData[10];
            row[tableData[11]] = tableData[10];
            row[tableData[6]] = tableData[10];
            trans[tableData[10]] = row;
        }
        trans[tableData[11]] = new int[tableData[9]];
        {
            int[] row = new int[tableData[9]];
            row[tableData[8]] = tableData[11];
            row[tableData[10]] = tableData[11];
            row[tableData[11]] = tableData[11];
            row[tableData[6]] = tableData[11];
            trans[tableData[6]] = row;
        }
        {
            int[] row = new int[tableData[9]];
            row[tableData[8]] = tableData[6];
            row[tableData[10]] = tableData[6];
            row[tableData[11]] = tableData[6];
            row[tableData[6]] = tableData[6];
            trans[tableData[9]] = row;
        }
        {
            // Unlike the uniform rows before it, this row maps columns tableData[10] and [11] to
            // tableData[13] and the other two to tableData[9]; several later rows also put
            // tableData[13] in some columns.
            int[] row = new int[tableData[9]];
            row[tableData[8]] = tableData[9];
            row[tableData[10]] = tableData[13];
            row[tableData[11]] = tableData[13];
            row[tableData[6]] = tableData[9];
            trans[tableData[12]] = row;
        }
        {
            int[] row = new int[tableData[9]];
            row[tableData[8]] = tableData[12];
            row[tableData[10]] = tableData[12];
            row[tableData[11]] = tableData[12];
            row[tableData[6]] = tableData[13];
            trans[tableData[7]] = row;
        }
        {
            int[] row = new int[tableData[9]];
            row[tableData[8]] = tableData[7];
            row[tableData[10]] = tableData[7];
            row[tableData[11]] = tableData[7];
            row[tableData[6]] = tableData[12];
            trans[tableData[14]] = row;
        }
        {
            int[] row = new int[tableData[9]];
            row[tableData[8]] = tableData[14];
            row[tableData[10]] = tableData[14];
            row[tableData[11]] = tableData[13];
            row[tableData[6]] = tableData[13];
            trans[tableData[15]] = row;
        }
        {
            int[] row = new int[tableData[9]];
            row[tableData[8]] = tableData[15];
            row[tableData[10]] = tableData[15];
            row[tableData[11]] = tableData[15];
            row[tableData[6]] = tableData[14];
            trans[tableData[16]] = row;
        }
        {
            int[] row = new int[tableData[9]];
            row[tableData[8]] = tableData[16];
            row[tableData[10]] = tableData[13];
            row[tableData[11]] = tableData[13];
            row[tableData[6]] = tableData[15];
            trans[tableData[17]] = row;
        }
        {
            int[] row = new int[tableData[9]];
            row[tableData[8]] = tableData[17];
            row[tableData[10]] = tableData[13];
            row[tableData[11]] = tableData[13];
            row[tableData[6]] = tableData[16];
            trans[tableData[18]] = row;
        }
        {
            int[] row = new int[tableData[9]];
            row[tableData[8]] = tableData[18];
            row[tableData[10]] = tableData[13];
            row[tableData[11]] = tableData[13];
            row[tableData[6]] = tableData[13];
            trans[tableData[19]] = row;
        }
        {
            int[] row = new int[tableData[9]];
            row[tableData[8]] = tableData[20];
            row[tableData[10]] = tableData[20];
            row[tableData[11]] = tableData[13];
            row[tableData[6]] = tableData[13];
            trans[tableData[20]] = row;
        }
        {
            int[] row = new int[tableData[9]];
            row[tableData[8]] = tableData[21];
            row[tableData[10]] = tableData[21];
            row[tableData[11]] = tableData[21];
            row[tableData[6]] = tableData[13];
            trans[tableData[21]] = row;
        }
        {
            int[] row = new int[tableData[9]];
            row[tableData[8]] = tableData[22];
            row[tableData[10]] = tableData[22];
            row[tableData[11]] = tableData[13];
            row[tableData[6]] = tableData[13];
            trans[tableData[22]] = row;
        }
        {
            int[] row = new int[tableData[9]];
            row[tableData[8]] = tableData[23];
            row[tableData[10]] = tableData[23];
            row[tableData[11]] = tableData[23];
            row[tableData[6]] = tableData[13];
            trans[tableData[23]] = row;
        }
        // A static final field must be assigned exactly once in the initialiser, hence the build
        // in a local array first.
        transitions = trans;

        // Slots tableData[12], [17] and [20] all get tableData[8], slots tableData[6] and [9]
        // share tableData[27], and slots tableData[18] and [19] share tableData[32].
        int[] fallback = new int[tableData[0]];
        fallback[tableData[8]] = tableData[24];
        fallback[tableData[10]] = tableData[25];
        fallback[tableData[11]] = tableData[26];
        fallback[tableData[6]] = tableData[27];
        fallback[tableData[9]] = tableData[27];
        fallback[tableData[12]] = tableData[8];
        fallback[tableData[7]] = tableData[28];
        fallback[tableData[14]] = tableData[29];
        fallback[tableData[15]] = tableData[30];
        fallback[tableData[16]] = tableData[31];
        fallback[tableData[17]] = tableData[8];
        fallback[tableData[18]] = tableData[32];
        fallback[tableData[19]] = tableData[32];
        fallback[tableData[20]] = tableData[8];
        fallback[tableData[21]] = tableData[33];
        fallback[tableData[22]] = tableData[34];
        fallback[tableData[23]] = tableData[35];
        defaults = fallback;
    }

    private static void initEncoded() {
        if (guard != guard) {
            int unused = guard;
        }

        // 166 payload bytes plus a two-byte checksum; since UTF-8 decoding gives at most one char
        // per byte, this yields at most 166 chars and so at most 41 ints.
        byte[] raw = new byte[168];
        raw[0] = (byte) 116;
        raw[1] = (byte) 142;
        raw[2] = (byte) 185;
        raw[3] = (byte) 32;
        raw[4] = (byte) 222;
        raw[5] = (byte) 96;
        raw[6] = (byte) 51;
        raw[7] = (byte) 217;
        raw[8] = (byte) 131;
        raw[9] = (byte) 199;
        raw[10] = (byte) 16;
        raw[11] = (byte) 110;
        raw[12] = (byte) 242;
        raw[13] = (byte) 246;
        raw[14] = (byte) 181;
        raw[15] = (byte) 240;
        raw[16] = (byte) 164;
        raw[17] = (byte) 94;
        raw[18] = (byte) 73;
        raw[19] = (byte) 205;
        raw[20] = (byte) 238;
        raw[21] = (byte) 48;
        raw[22] = (byte) 99;
        raw[23] = (byte) 213;
        raw[24] = (byte) 211;
        raw[25] = (byte) 247;
        raw[26] = (byte) 192;
        raw[27] = (byte) 211;
        raw[28] = (byte) 2;
        raw[29] = (byte) 38;
        raw[30] = (byte) 133;
        raw[31] = (byte) 187;
        raw[32] = (byte) 212;
        raw[33] = (byte) 46;
        raw[34] = (byte) 25;
        raw[35] = (byte) 209;
        raw[36] = (byte) 62;
        raw[37] = (byte) 192;
        raw[38] = (byte) 147;
        raw[39] = (byte) 105;
        raw[40] = (byte) 227;
        raw[41] = (byte) 167;
        raw[42] = (byte) 176;
        raw[43] = (byte) 165;
        raw[44] = (byte) 82;
        raw[45] = (byte) 22;
        raw[46] = (byte) 85;
        raw[47] = (byte) 79;
        raw[48] = (byte) 4;
        raw[49] = (byte) 254;
        raw[50] = (byte) 41;
        raw[51] = (byte) 140;
        raw[52] = (byte) 141;
        raw[53] = (byte) 83;
        raw[54] = (byte) 6;
        raw[55] = (byte) 158;
        raw[56] = (byte) 116;
        raw[57] = (byte) 16;
        raw[58] = (byte) 47;
        raw[59] = (byte) 183;
        raw[60] = (byte) 98;
        raw[61] = (byte) 70;
        raw[62] = (byte) 37;
        raw[63] = (byte) 26;
        raw[64] = (byte) 52;
        raw[65] = (byte) 206;
        raw[66] = (byte) 249;
        raw[67] = (byte) 121;
        raw[68] = (byte) 158;
        raw[69] = (byte) 160;
        raw[70] = (byte) 243;
        raw[71] = (byte) 4;
        raw[72] = (byte) 67;
        raw[73] = (byte) 7;
        raw[74] = (byte) 80;
        raw[75] = (byte) 60;
        raw[76] = (byte) 178;
        raw[77] = (byte) 182;
        raw[78] = (byte) 245;
        raw[79] = (byte) 38;
        raw[80] = (byte) 100;
        raw[81] = (byte) 158;
        raw[82] = (byte) 137;
        raw[83] = (byte) 53;
        raw[84] = (byte) 174;
        raw[85] = (byte) 112;
        raw[86] = (byte) 35;
        raw[87] = (byte) 240;
        raw[88] = (byte) 147;
        raw[89] = (byte) 55;
        raw[91] = (byte) 104;
        raw[92] = (byte) 194;
        raw[93] = (byte) 230;
        raw[94] = (byte) 197;
        raw[95] = (byte) 242;
        raw[96] = (byte) 148;
        raw[97] = (byte) 110;
        raw[98] = (byte) 89;
        raw[99] = (byte) 1;
        raw[100] = (byte) 254;
        raw[101] = (byte) 181;
        raw[102] = (byte) 149;
        raw[103] = (byte) 67;
        raw[104] = (byte) 228;
        raw[105] = (byte) 81;
        raw[106] = (byte) 240;
        raw[107] = (byte) 94;
        raw[108] = (byte) 80;
        raw[109] = (byte) 86;
        raw[110] = (byte) 80;
        raw[111] = (byte) 249;
        raw[112] = (byte) 196;
        raw[113] = (byte) 14;
        raw[114] = (byte) 153;
        raw[115] = (byte) 209;
        raw[116] = (byte) 14;
        raw[117] = (byte) 179;
        raw[118] = (byte) 70;
        raw[119] = (byte) 26;
        raw[120] = (byte) 180;
        raw[121] = (byte) 42;
        raw[122] = (byte) 160;
        raw[123] = (byte) 116;
        raw[124] = (byte) 130;
        raw[125] = (byte) 73;
        raw[126] = (byte) 141;
        raw[127] = (byte) 30;
        raw[128] = (byte) 44;
        raw[129] = (byte) 14;
        raw[130] = (byte) 211;
        raw[131] = (byte) 243;
        raw[132] = (byte) 171;
        raw[133] = (byte) 39;
        raw[134] = (byte) 9;
        raw[135] = (byte) 77;
        raw[136] = (byte) 56;
        raw[137] = (byte) 95;
        raw[138] = (byte) 152;
        raw[139] = (byte) 134;
        raw[140] = (byte) 49;
        raw[141] = (byte) 53;
        raw[142] = (byte) 247;
        raw[143] = (byte) 18;
        raw[144] = (byte) 230;
        raw[145] = (byte) 154;
        raw[146] = (byte) 201;
        raw[147] = (byte) 114;
        raw[148] = (byte) 172;
        raw[149] = (byte) 92;
        raw[150] = (byte) 37;
        raw[151] = (byte) 211;
        raw[152] = (byte) 83;
        raw[153] = (byte) 189;
        raw[154] = (byte) 194;
        raw[155] = (byte) 148;
        raw[156] = (byte) 207;
        raw[157] = (byte) 166;
        raw[158] = (byte) 91;
        raw[159] = (byte) 49;
        raw[160] = (byte) 94;
        raw[161] = (byte) 174;
        raw[162] = (byte) 87;
        raw[163] = (byte) 187;
        raw[164] = (byte) 124;
        raw[165] = (byte) 196;
        raw[166] = (byte) 234;
        raw[167] = (byte) 102;

        // encodedTable is declared further down without an initialiser; adding one would run after
        // this static block in textual order and overwrite the decoded value.
        encodedTable = decodeString(raw);
    }

    private static String encodedTable;

    private static void initTableData() {
        if (guard != guard) {
            int unused = guard;
        }

        // Four chars of the decoded string form one int.
        String s = encodedTable;
        // Integer division drops trailing chars: a 10-char string yields 2 ints and ignores the
        // last 2.
        int count = s.length() / 4;
        tableData = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // Chars are shifted by 24, 16, 8 and 0 and ORed, so chars 0, 0, 1, 4 give (1 << 8) | 4
            // = 260. Nothing masks the chars, so one above 0xFF spills into the neighbouring byte
            // lanes.
            tableData[idx] = (s.charAt(idx * 4) << 24)
                    | (s.charAt(idx * 4 + 1) << 16)
                    | (s.charAt(idx * 4 + 2) << 8)
                    | s.charAt(idx * 4 + 3);
        }
    }

    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int unused = guard;
        }
        // Only data.length - 2 bytes are decoded because the last two hold the stored checksum; an
        // array shorter than two gives a negative length and a NegativeArraySizeException.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] keyStream = {}; // key bytes (placeholder)
        for (int j = 0; j < len; j++) {
            // Each byte is XORed with a position term and a key byte, then has another key byte
            // subtracted modulo 256. For j = 20 the position term is 260 & 0xFF = 4, the XOR key
            // index is (140 + 3) & 0xF = 15 and the subtracted key index is 20 & 0xF = 4; the
            // masks keep both key indices in 0 to 15.
            int decrypted = (data[j] & 0xFF)
                    ^ ((j * 13) & 0xFF)
                    ^ (keyStream[(j * 7 + 3) & 0xF] & 0xFF);
            int adjusted = (decrypted - (keyStream[j & 0xF] & 0xFF)) & 0xFF;
            out[j] = (byte) adjusted;
        }
        int checksum = 0;
        for (int k = 0; k < len; k++) {
            // Rolling base-31 hash of the decoded bytes, kept to 16 bits. For decoded bytes 1 and
            // 2 it goes 1, then 1 * 31 + 2 = 33, which matches trailing bytes 0x00 and 0x21.
            checksum = (checksum * 31 + (out[k] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian: the first trailing byte is the high half.
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum == expected) {
            try {
                // The bytes are read as UTF-8, so a multi-byte sequence yields one char and the
                // string can be shorter than len. UTF-8 is a charset every Java platform must
                // support.
                return new String(out, 0, len, "UTF-8");
            } catch (Exception ignored) {
                return "";
            }
        }
        // A checksum mismatch returns an empty string instead of throwing, and initTableData turns
        // that into an empty tableData.
        return "";
    }

}
