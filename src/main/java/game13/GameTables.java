/*
 * Decodes a fixed 168-byte array into a text string at class load, unpacks that string four chars
 * at a time into the int array packedInts, and then builds every public value from it. The static
 * block runs initConfig, then initPackedInts, then copies packedInts[0] through [7] into scalar
 * fields and fills transitionTable and lookupTable, using packedInts entries both as indices and
 * as stored values. decryptString reverses a per-byte transform and checks a 16-bit checksum,
 * returning an empty string on mismatch. All state is static and is set during class
 * initialization.
 */
package game13;

/**
 * Shared integer constants and lookup tables,
 * decoded from a single packed string at class load.
 *
 * @Crypto Data obfuscated: per-byte XOR key stream + 16-bit checksum.
 */
public final class GameTables {

    /**
     * Set to packedInts[0], the same value that sizes transitionTable and lookupTable; the tables
     * read packedInts directly, so changing rows later does not resize them.
     */
    public static int rows;
    public static int stepX;
    /** @Const Obfuscated config string for decryption */
    private static String packedConfig;
    /** @Const Config integers decrypted and parsed from packedConfig */
    private static int[] packedInts;
    /**
     * Set to packedInts[6], which the static block also uses as the fourth column index of every
     * filled row and as a row index.
     */
    public static int baseValue;
    /** @Const Two-dimensional table built from packedInts */
    public static final int[][] transitionTable;
    /** @Const One-dimensional table built from packedInts */
    public static final int[] lookupTable;
    public static int startIndex;
    public static int limitValue;
    public static int stepY;
    private static int unusedGuard;
    public static int fillValue;
    /**
     * Set to packedInts[1]; the table rows are sized by packedInts[9] instead, so cols need not
     * match a row's length.
     */
    public static int cols;

    static {
        // Order matters: initConfig must fill packedConfig before initPackedInts reads it. If the
        // checksum fails, packedConfig is "", packedInts has length 0, and the first read of
        // packedInts[0] throws ArrayIndexOutOfBoundsException, so class initialization fails.
        initConfig();
        initPackedInts();

        rows = packedInts[0];
        cols = packedInts[1];

        // These fields copy packedInts[2] through [7]; they are public and non-final, so code
        // elsewhere can overwrite them after load, unlike the two final tables.
        startIndex = packedInts[2];
        stepX = packedInts[3];
        stepY = packedInts[4];
        limitValue = packedInts[5];
        baseValue = packedInts[6];
        fillValue = packedInts[7];

        // The outer array has packedInts[0] slots. Only slots named by packedInts entries get a
        // row, any other slot stays null, and if two named indices are equal the later assignment
        // replaces the earlier row.
        int[][] table = new int[packedInts[0]][];
        // The rows at packedInts[8] and packedInts[11] are left all zero.
        table[packedInts[8]] = new int[packedInts[9]];
        int val10 = packedInts[10];
        // Each filled row has packedInts[9] slots and sets four of them, at column indices
        // packedInts[8], [10], [11] and [6]; other slots stay 0, and a repeated column index keeps
        // the last value written.
        int[] mr1 = new int[packedInts[9]];
        mr1[packedInts[8]] = packedInts[10];
        mr1[packedInts[10]] = packedInts[10];
        mr1[packedInts[11]] = packedInts[10];
        mr1[packedInts[6]] = packedInts[10];
        // This row holds packedInts[10] in all four columns and is stored at index packedInts[10],
        // so every column maps back to its own row index; the rows at packedInts[20], [21], [22]
        // and [23] do the same for some columns and send the rest to packedInts[13].
        table[val10] = mr1;
        table[packedInts[11]] = new int[packedInts[9]];
        int val6b = packedInts[6];
        int[] mr2 = new int[packedInts[9]];
        mr2[packedInts[8]] = packedInts[11];
        mr2[packedInts[10]] = packedInts[11];
        mr2[packedInts[11]] = packedInts[11];
        mr2[packedInts[6]] = packedInts[11];
        table[val6b] = mr2;
        int val9 = packedInts[9];
        int[] mr3 = new int[packedInts[9]];
        mr3[packedInts[8]] = packedInts[6];
        mr3[packedInts[10]] = packedInts[6];
        mr3[packedInts[11]] = packedInts[6];
        mr3[packedInts[6]] = packedInts[6];
        table[val9] = mr3;
        int val12 = packedInts[12];
        // Each row from here through the row at packedInts[19] sends its first column to the index
        // of the row built just before it, for example the row at packedInts[7] sends it to
        // packedInts[12]; other columns go to that index, to packedInts[13], or to an earlier
        // row's index.
        int[] mr4 = new int[packedInts[9]];
        mr4[packedInts[8]] = packedInts[9];
        mr4[packedInts[10]] = packedInts[13];
        mr4[packedInts[11]] = packedInts[13];
        mr4[packedInts[6]] = packedInts[9];
        table[val12] = mr4;
        int val7 = packedInts[7];
        int[] mr5 = new int[packedInts[9]];
        mr5[packedInts[8]] = packedInts[12];
        mr5[packedInts[10]] = packedInts[12];
        mr5[packedInts[11]] = packedInts[12];
        mr5[packedInts[6]] = packedInts[13];
        table[val7] = mr5;
        int val14 = packedInts[14];
        int[] mr6 = new int[packedInts[9]];
        mr6[packedInts[8]] = packedInts[7];
        mr6[packedInts[10]] = packedInts[7];
        mr6[packedInts[11]] = packedInts[7];
        mr6[packedInts[6]] = packedInts[12];
        table[val14] = mr6;
        int val15 = packedInts[15];
        int[] mr7 = new int[packedInts[9]];
        mr7[packedInts[8]] = packedInts[14];
        mr7[packedInts[10]] = packedInts[14];
        mr7[packedInts[11]] = packedInts[13];
        mr7[packedInts[6]] = packedInts[13];
        table[val15] = mr7;
        int val16 = packedInts[16];
        int[] mr8 = new int[packedInts[9]];
        mr8[packedInts[8]] = packedInts[15];
        mr8[packedInts[10]] = packedInts[15];
        mr8[packedInts[11]] = packedInts[15];
        mr8[packedInts[6]] = packedInts[14];
        table[val16] = mr8;
        int val17 = packedInts[17];
        int[] mr9 = new int[packedInts[9]];
        mr9[packedInts[8]] = packedInts[16];
        mr9[packedInts[10]] = packedInts[13];
        mr9[packedInts[11]] = packedInts[13];
        mr9[packedInts[6]] = packedInts[15];
        table[val17] = mr9;
        int val18 = packedInts[18];
        int[] mr10 = new int[packedInts[9]];
        mr10[packedInts[8]] = packedInts[17];
        mr10[packedInts[10]] = packedInts[13];
        mr10[packedInts[11]] = packedInts[13];
        mr10[packedInts[6]] = packedInts[16];
        table[val18] = mr10;
        int val19 = packedInts[19];
        int[] mr11 = new int[packedInts[9]];
        mr11[packedInts[8]] = packedInts[18];
        mr11[packedInts[10]] = packedInts[13];
        mr11[packedInts[11]] = packedInts[13];
        mr11[packedInts[6]] = packedInts[13];
        table[val19] = mr11;
        int val20 = packedInts[20];
        int[] mr12 = new int[packedInts[9]];
        mr12[packedInts[8]] = packedInts[20];
        mr12[packedInts[10]] = packedInts[20];
        mr12[packedInts[11]] = packedInts[13];
        mr12[packedInts[6]] = packedInts[13];
        table[val20] = mr12;
        int val21 = packedInts[21];
        int[] mr13 = new int[packedInts[9]];
        mr13[packedInts[8]] = packedInts[21];
        mr13[packedInts[10]] = packedInts[21];
        mr13[packedInts[11]] = packedInts[21];
        mr13[packedInts[6]] = packedInts[13];
        table[val21] = mr13;
        int val22 = packedInts[22];
        int[] mr14 = new int[packedInts[9]];
        mr14[packedInts[8]] = packedInts[22];
        mr14[packedInts[10]] = packedInts[22];
        mr14[packedInts[11]] = packedInts[13];
        mr14[packedInts[6]] = packedInts[13];
        table[val22] = mr14;
        int val23 = packedInts[23];
        int[] mr15 = new int[packedInts[9]];
        mr15[packedInts[8]] = packedInts[23];
        mr15[packedInts[10]] = packedInts[23];
        mr15[packedInts[11]] = packedInts[23];
        mr15[packedInts[6]] = packedInts[13];
        table[val23] = mr15;
        transitionTable = table;

        // Has packedInts[0] slots, matching the row count of transitionTable; 17 slots are set,
        // keyed by the same entries used as row indices, and any slot not named stays 0.
        int[] lut = new int[packedInts[0]];
        lut[packedInts[8]] = packedInts[24];
        lut[packedInts[10]] = packedInts[25];
        lut[packedInts[11]] = packedInts[26];
        lut[packedInts[6]] = packedInts[27];
        lut[packedInts[9]] = packedInts[27];
        // Slots at packedInts[12], [17] and [20] all get packedInts[8]; pairs such as [6] and [9],
        // or [18] and [19], also share one value.
        lut[packedInts[12]] = packedInts[8];
        lut[packedInts[7]] = packedInts[28];
        lut[packedInts[14]] = packedInts[29];
        lut[packedInts[15]] = packedInts[30];
        lut[packedInts[16]] = packedInts[31];
        lut[packedInts[17]] = packedInts[8];
        lut[packedInts[18]] = packedInts[32];
        lut[packedInts[19]] = packedInts[32];
        lut[packedInts[20]] = packedInts[8];
        lut[packedInts[21]] = packedInts[33];
        lut[packedInts[22]] = packedInts[34];
        lut[packedInts[23]] = packedInts[35];
        lookupTable = lut;
    }

    /** @Crypto Initializes the encoded configuration string */
    private static void initConfig() {
        int guard = unusedGuard;
        // The first 166 bytes are the encoded text and the last two hold the big-endian checksum
        // that decryptString compares against.
        byte[] data = new byte[168];
        data[0] = 116; data[1] = -114; data[2] = -71; data[3] = 32; data[4] = -34; data[5] = 96; data[6] = 51; data[7] = -39; data[8] = -125; data[9] = -57; data[10] = 16; data[11] = 110;
        data[12] = -14; data[13] = -10; data[14] = -75; data[15] = -16; data[16] = -92; data[17] = 94; data[18] = 73; data[19] = -51; data[20] = -18; data[21] = 48; data[22] = 99; data[23] = -43;
        data[24] = -45; data[25] = -9; data[26] = -64; data[27] = -45; data[28] = 2; data[29] = 38; data[30] = -123; data[31] = -69; data[32] = -44; data[33] = 46; data[34] = 25; data[35] = -47;
        data[36] = 62; data[37] = -64; data[38] = -109; data[39] = 105; data[40] = -29; data[41] = -89; data[42] = -80; data[43] = -91; data[44] = 82; data[45] = 22; data[46] = 85; data[47] = 79;
        data[48] = 4; data[49] = -2; data[50] = 41; data[51] = -116; data[52] = -115; data[53] = 83; data[54] = 6; data[55] = -98; data[56] = 116; data[57] = 16; data[58] = 47; data[59] = -73;
        data[60] = 98; data[61] = 70; data[62] = 37; data[63] = 26; data[64] = 52; data[65] = -50; data[66] = -7; data[67] = 121; data[68] = -98; data[69] = -96; data[70] = -13; data[71] = 4;
        data[72] = 67; data[73] = 7; data[74] = 80; data[75] = 60; data[76] = -78; data[77] = -74; data[78] = -11; data[79] = 38; data[80] = 100; data[81] = -98; data[82] = -119; data[83] = 53;
        data[84] = -82; data[85] = 112; data[86] = 35; data[87] = -16; data[88] = -109; data[89] = 55; data[91] = 104; data[92] = -62; data[93] = -26; data[94] = -59; data[95] = -14;
        data[96] = -108; data[97] = 110; data[98] = 89; data[99] = 1; data[100] = -2; data[101] = -75; data[102] = -107; data[103] = 67; data[104] = -28; data[105] = 81; data[106] = -16; data[107] = 94;
        data[108] = 80; data[109] = 86; data[110] = 80; data[111] = -7; data[112] = -60; data[113] = 14; data[114] = -103; data[115] = -47; data[116] = 14; data[117] = -77; data[118] = 70; data[119] = 26;
        data[120] = -76; data[121] = 42; data[122] = -96; data[123] = 116; data[124] = -126; data[125] = 73; data[126] = -115; data[127] = 30; data[128] = 44; data[129] = 14; data[130] = -45; data[131] = -13;
        data[132] = -85; data[133] = 39; data[134] = 9; data[135] = 77; data[136] = 56; data[137] = 95; data[138] = -104; data[139] = -122; data[140] = 49; data[141] = 53; data[142] = -9; data[143] = 18;
        data[144] = -26; data[145] = -102; data[146] = -55; data[147] = 114; data[148] = -84; data[149] = 92; data[150] = 37; data[151] = -45; data[152] = 83; data[153] = -67; data[154] = -62; data[155] = -108;
        data[156] = -49; data[157] = -90; data[158] = 91; data[159] = 49; data[160] = 94; data[161] = -82; data[162] = 87; data[163] = -69; data[164] = 124; data[165] = -60; data[166] = -22; data[167] = 102;
        // Holds the decoded text, or "" when the checksum does not match.
        packedConfig = decryptString(data);
    }

    /** @Integrity Unpacks packedConfig (4 chars -> 1 big-endian int) into packedInts */
    private static void initPackedInts() {
        int guard = unusedGuard;
        String s = packedConfig;
        // Integer division drops any trailing one to three chars; a 10-char string gives 2 ints.
        int n = s.length() / 4;
        packedInts = new int[n];
        for (int j = 0; j < n; j++) {
            // Each char is shifted into a byte position and ORed, so a char above 255 spills into
            // higher bits rather than being cut; chars 0, 0, 1, 2 give 0x0102 = 258.
            packedInts[j] = (s.charAt(j * 4) << 24)
                        | (s.charAt(j * 4 + 1) << 16)
                        | (s.charAt(j * 4 + 2) << 8)
                        | s.charAt(j * 4 + 3);
        }
    }

    /** @Integrity Decryptor: per-byte XOR key stream + 16-bit rolling checksum */
    private static String decryptString(byte[] data) {
        int guard = unusedGuard;
        // Only length minus 2 bytes are decoded because the last two are the checksum; for the
        // 168-byte config that is 166.
        int len = data.length - 2;
        byte[] plain = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with the low 8 bits of i*13 and a key byte, then another key byte
            // is subtracted modulo 256; both key indices wrap at 16.
            int b = ((data[i] & 0xFF) ^ (i * 13 & 0xFF)) ^ (key[i * 7 + 3 & 0xF] & 0xFF);
            plain[i] = (byte)((b - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        // hash = hash*31 + byte, cut to 16 bits after each step; bytes 1 then 2 give 1, then 33.
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = hash * 31 + (plain[i] & 0xFF);
            hash &= 0xFFFF;
        }
        // The high byte comes first, so stored bytes 0 and 33 match a hash of 33.
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (hash != expected) {
            return "";
        }
        try {
            // This constructor replaces malformed UTF-8 rather than throwing, so the catch mainly
            // covers the checked UnsupportedEncodingException.
            return new String(plain, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
