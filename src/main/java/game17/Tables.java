/*
 * Builds fixed lookup data when the class loads. It unpacks a list of ints from a checksummed byte
 * string and copies the first eight into public sizes and limits. It then builds a grid,
 * transitionTable, whose row indices, column indices and cell values all come from that list, and
 * a per-row stateInfo array. The static initializer fixes the order as source string, int list,
 * scalars, grid, info, because each step reads what the previous one produced. Other classes read
 * the public fields, and nothing in this class changes them after initialization.
 */
package game17;

/**
 * Every member is static, so the JVM initializes all of this exactly once, on first use of the
 * class.
 */
public final class Tables {
    private static int tableGuard2;
    private static String tableSource;
    /**
     * Entries 8, 10, 11 and 6 serve as the four column indices of every filled grid row. The other
     * entries name rows, cell values and stateInfo values.
     */
    private static int[] tableNumbers;
    /**
     * One value per grid row, indexed like transitionTable's rows. Several rows share a value, for
     * example the rows at tableNumbers[6] and tableNumbers[9].
     */
    public static final int[] stateInfo;
    public static final int[][] transitionTable;

    public static int rows;
    public static int cols;
    public static int levels;

    public static int limitA;
    public static int limitB;
    public static int spanA;
    public static int spanB;
    public static int spanC;

    static {
        initTableSource();
        initTableNumbers();
        // The first eight list entries become the scalar settings in this fixed order, so
        // reordering the list would swap their meanings.
        rows = tableNumbers[0];
        limitB = tableNumbers[1];
        spanA = tableNumbers[2];
        cols = tableNumbers[3];
        spanC = tableNumbers[4];
        spanB = tableNumbers[5];
        levels = tableNumbers[6];
        limitA = tableNumbers[7];

        // Only the row indices assigned below get arrays, and any other slot below rows stays
        // null.
        int[][] g = new int[rows][];
        // The rows at tableNumbers[8] and tableNumbers[11] are allocated but never written, so
        // every cell in them holds 0.
        g[tableNumbers[8]] = new int[tableNumbers[9]];
        g[tableNumbers[10]] = new int[tableNumbers[9]];
        {
            // The row at tableNumbers[10] sends every column back to itself.
            int[] rowZ = g[tableNumbers[10]];
            rowZ[tableNumbers[8]] = tableNumbers[10];
            rowZ[tableNumbers[10]] = tableNumbers[10];
            rowZ[tableNumbers[11]] = tableNumbers[10];
            rowZ[tableNumbers[6]] = tableNumbers[10];
        }
        g[tableNumbers[11]] = new int[tableNumbers[9]];
        g[tableNumbers[6]] = new int[tableNumbers[9]];
        {
            // The row at tableNumbers[6] sends all four columns to tableNumbers[11], which is one
            // of the rows left at zero.
            int[] rowC = g[tableNumbers[6]];
            rowC[tableNumbers[8]] = tableNumbers[11];
            rowC[tableNumbers[10]] = tableNumbers[11];
            rowC[tableNumbers[11]] = tableNumbers[11];
            rowC[tableNumbers[6]] = tableNumbers[11];
        }
        g[tableNumbers[9]] = new int[tableNumbers[9]];
        {
            // The row at tableNumbers[9] sends all four columns to tableNumbers[6]. Two steps from
            // here therefore reach tableNumbers[11]: 9 to 6 to 11.
            int[] rowF = g[tableNumbers[9]];
            rowF[tableNumbers[8]] = tableNumbers[6];
            rowF[tableNumbers[10]] = tableNumbers[6];
            rowF[tableNumbers[11]] = tableNumbers[6];
            rowF[tableNumbers[6]] = tableNumbers[6];
        }
        g[tableNumbers[12]] = new int[tableNumbers[9]];
        {
            // Columns 8 and 6 lead to tableNumbers[9], and columns 10 and 11 lead to
            // tableNumbers[13].
            int[] rowV = g[tableNumbers[12]];
            rowV[tableNumbers[8]] = tableNumbers[9];
            rowV[tableNumbers[10]] = tableNumbers[13];
            rowV[tableNumbers[11]] = tableNumbers[13];
            rowV[tableNumbers[6]] = tableNumbers[9];
        }
        g[tableNumbers[7]] = new int[tableNumbers[9]];
        {
            // Three columns go to tableNumbers[12], and column tableNumbers[6] goes to
            // tableNumbers[13].
            int[] rowL = g[tableNumbers[7]];
            rowL[tableNumbers[8]] = tableNumbers[12];
            rowL[tableNumbers[10]] = tableNumbers[12];
            rowL[tableNumbers[11]] = tableNumbers[12];
            rowL[tableNumbers[6]] = tableNumbers[13];
        }
        g[tableNumbers[14]] = new int[tableNumbers[9]];
        {
            // Three columns go to tableNumbers[7], and the last goes to tableNumbers[12], one row
            // further along the same chain.
            int[] rowP = g[tableNumbers[14]];
            rowP[tableNumbers[8]] = tableNumbers[7];
            rowP[tableNumbers[10]] = tableNumbers[7];
            rowP[tableNumbers[11]] = tableNumbers[7];
            rowP[tableNumbers[6]] = tableNumbers[12];
        }
        g[tableNumbers[15]] = new int[tableNumbers[9]];
        {
            // The first two columns go to tableNumbers[14], and the other two go to
            // tableNumbers[13].
            int[] rowP = g[tableNumbers[15]];
            rowP[tableNumbers[8]] = tableNumbers[14];
            rowP[tableNumbers[10]] = tableNumbers[14];
            rowP[tableNumbers[11]] = tableNumbers[13];
            rowP[tableNumbers[6]] = tableNumbers[13];
        }
        g[tableNumbers[16]] = new int[tableNumbers[9]];
        {
            // Following column tableNumbers[8] from this row visits 15, 14, 7, 12, 9 and 6, then
            // ends at 11.
            int[] rowN = g[tableNumbers[16]];
            rowN[tableNumbers[8]] = tableNumbers[15];
            rowN[tableNumbers[10]] = tableNumbers[15];
            rowN[tableNumbers[11]] = tableNumbers[15];
            rowN[tableNumbers[6]] = tableNumbers[14];
        }
        g[tableNumbers[17]] = new int[tableNumbers[9]];
        {
            // The first column steps down to tableNumbers[16], the middle two go to
            // tableNumbers[13], and the last goes to tableNumbers[15].
            int[] rowJ = g[tableNumbers[17]];
            rowJ[tableNumbers[8]] = tableNumbers[16];
            rowJ[tableNumbers[10]] = tableNumbers[13];
            rowJ[tableNumbers[11]] = tableNumbers[13];
            rowJ[tableNumbers[6]] = tableNumbers[15];
        }
        g[tableNumbers[18]] = new int[tableNumbers[9]];
        {
            int[] rowH = g[tableNumbers[18]];
            rowH[tableNumbers[8]] = tableNumbers[17];
            rowH[tableNumbers[10]] = tableNumbers[13];
            rowH[tableNumbers[11]] = tableNumbers[13];
            rowH[tableNumbers[6]] = tableNumbers[16];
        }
        g[tableNumbers[19]] = new int[tableNumbers[9]];
        {
            // This row begins the column-8 chain 19, 18, 17, 16, 15, 14, 7, 12, 9, 6, 11, which
            // reaches the zero row at tableNumbers[11] after ten steps. Its other three columns go
            // to tableNumbers[13].
            int[] rowD = g[tableNumbers[19]];
            rowD[tableNumbers[8]] = tableNumbers[18];
            rowD[tableNumbers[10]] = tableNumbers[13];
            rowD[tableNumbers[11]] = tableNumbers[13];
            rowD[tableNumbers[6]] = tableNumbers[13];
        }
        g[tableNumbers[20]] = new int[tableNumbers[9]];
        {
            // Rows tableNumbers[20] to tableNumbers[23] keep some columns on themselves and send
            // the rest to tableNumbers[13]. Rows 20 and 22 loop on the first two columns, and rows
            // 21 and 23 loop on the first three.
            int[] rowB = g[tableNumbers[20]];
            rowB[tableNumbers[8]] = tableNumbers[20];
            rowB[tableNumbers[10]] = tableNumbers[20];
            rowB[tableNumbers[11]] = tableNumbers[13];
            rowB[tableNumbers[6]] = tableNumbers[13];
        }
        g[tableNumbers[21]] = new int[tableNumbers[9]];
        {
            int[] rowX = g[tableNumbers[21]];
            rowX[tableNumbers[8]] = tableNumbers[21];
            rowX[tableNumbers[10]] = tableNumbers[21];
            rowX[tableNumbers[11]] = tableNumbers[21];
            rowX[tableNumbers[6]] = tableNumbers[13];
        }
        g[tableNumbers[22]] = new int[tableNumbers[9]];
        {
            int[] rowX = g[tableNumbers[22]];
            rowX[tableNumbers[8]] = tableNumbers[22];
            rowX[tableNumbers[10]] = tableNumbers[22];
            rowX[tableNumbers[11]] = tableNumbers[13];
            rowX[tableNumbers[6]] = tableNumbers[13];
        }
        g[tableNumbers[23]] = new int[tableNumbers[9]];
        {
            int[] rowX = g[tableNumbers[23]];
            rowX[tableNumbers[8]] = tableNumbers[23];
            rowX[tableNumbers[10]] = tableNumbers[23];
            rowX[tableNumbers[11]] = tableNumbers[23];
            rowX[tableNumbers[6]] = tableNumbers[13];
        }

        // The grid is published only after every row has been filled.
        transitionTable = g;

        int[] info = new int[rows];
        // Values come from entries 24 to 35, with entries 27, 8 and 32 reused across rows.
        info[tableNumbers[8]] = tableNumbers[24];
        info[tableNumbers[10]] = tableNumbers[25];
        info[tableNumbers[11]] = tableNumbers[26];
        info[tableNumbers[6]] = tableNumbers[27];
        info[tableNumbers[9]] = tableNumbers[27];
        info[tableNumbers[12]] = tableNumbers[8];
        info[tableNumbers[7]] = tableNumbers[28];
        info[tableNumbers[14]] = tableNumbers[29];
        info[tableNumbers[15]] = tableNumbers[30];
        info[tableNumbers[16]] = tableNumbers[31];
        info[tableNumbers[17]] = tableNumbers[8];
        info[tableNumbers[18]] = tableNumbers[32];
        info[tableNumbers[19]] = tableNumbers[32];
        info[tableNumbers[20]] = tableNumbers[8];
        info[tableNumbers[21]] = tableNumbers[33];
        info[tableNumbers[22]] = tableNumbers[34];
        info[tableNumbers[23]] = tableNumbers[35];

        stateInfo = info;
    }

    /**
     * Fills tableSource from a fixed array whose last two bytes are the checksum that
     * decodeTableString checks.
     */
    private static void initTableSource() {
        if (tableGuard2 != tableGuard2) {
            int g = tableGuard2;
        }

        byte[] obf = new byte[168];
        obf[0] = 116;
        obf[1] = -114;
        obf[2] = -71;
        obf[3] = 32;
        obf[4] = -34;
        obf[5] = 96;
        obf[6] = 51;
        obf[7] = -39;
        obf[8] = -125;
        obf[9] = -57;
        obf[10] = 16;
        obf[11] = 110;
        obf[12] = -14;
        obf[13] = -10;
        obf[14] = -75;
        obf[15] = -16;
        obf[16] = -92;
        obf[17] = 94;
        obf[18] = 73;
        obf[19] = -51;
        obf[20] = -18;
        obf[21] = 48;
        obf[22] = 99;
        obf[23] = -43;
        obf[24] = -45;
        obf[25] = -9;
        obf[26] = -64;
        obf[27] = -45;
        obf[28] = 2;
        obf[29] = 38;
        obf[30] = -123;
        obf[31] = -69;
        obf[32] = -44;
        obf[33] = 46;
        obf[34] = 25;
        obf[35] = -47;
        obf[36] = 62;
        obf[37] = -64;
        obf[38] = -109;
        obf[39] = 105;
        obf[40] = -29;
        obf[41] = -89;
        obf[42] = -80;
        obf[43] = -91;
        obf[44] = 82;
        obf[45] = 22;
        obf[46] = 85;
        obf[47] = 79;
        obf[48] = 4;
        obf[49] = -2;
        obf[50] = 41;
        obf[51] = -116;
        obf[52] = -115;
        obf[53] = 83;
        obf[54] = 6;
        obf[55] = -98;
        obf[56] = 116;
        obf[57] = 16;
        obf[58] = 47;
        obf[59] = -73;
        obf[60] = 98;
        obf[61] = 70;
        obf[62] = 37;
        obf[63] = 26;
        obf[64] = 52;
        obf[65] = -50;
        obf[66] = -7;
        obf[67] = 121;
        obf[68] = -98;
        obf[69] = -96;
        obf[70] = -13;
        obf[71] = 4;
        obf[72] = 67;
        obf[73] = 7;
        obf[74] = 80;
        obf[75] = 60;
        obf[76] = -78;
        obf[77] = -74;
        obf[78] = -11;
        obf[79] = 38;
        obf[80] = 100;
        obf[81] = -98;
        obf[82] = -119;
        obf[83] = 53;
        obf[84] = -82;
        obf[85] = 112;
        obf[86] = 35;
        obf[87] = -16;
        obf[88] = -109;
        obf[89] = 55;
        obf[91] = 104;
        obf[92] = -62;
        obf[93] = -26;
        obf[94] = -59;
        obf[95] = -14;
        obf[96] = -108;
        obf[97] = 110;
        obf[98] = 89;
        obf[99] = 1;
        obf[100] = -2;
        obf[101] = -75;
        obf[102] = -107;
        obf[103] = 67;
        obf[104] = -28;
        obf[105] = 81;
        obf[106] = -16;
        obf[107] = 94;
        obf[108] = 80;
        obf[109] = 86;
        obf[110] = 80;
        obf[111] = -7;
        obf[112] = -60;
        obf[113] = 14;
        obf[114] = -103;
        obf[115] = -47;
        obf[116] = 14;
        obf[117] = -77;
        obf[118] = 70;
        obf[119] = 26;
        obf[120] = -76;
        obf[121] = 42;
        obf[122] = -96;
        obf[123] = 116;
        obf[124] = -126;
        obf[125] = 73;
        obf[126] = -115;
        obf[127] = 30;
        obf[128] = 44;
        obf[129] = 14;
        obf[130] = -45;
        obf[131] = -13;
        obf[132] = -85;
        obf[133] = 39;
        obf[134] = 9;
        obf[135] = 77;
        obf[136] = 56;
        obf[137] = 95;
        obf[138] = -104;
        obf[139] = -122;
        obf[140] = 49;
        obf[141] = 53;
        obf[142] = -9;
        obf[143] = 18;
        obf[144] = -26;
        obf[145] = -102;
        obf[146] = -55;
        obf[147] = 114;
        obf[148] = -84;
        obf[149] = 92;
        obf[150] = 37;
        obf[151] = -45;
        obf[152] = 83;
        obf[153] = -67;
        obf[154] = -62;
        obf[155] = -108;
        obf[156] = -49;
        obf[157] = -90;
        obf[158] = 91;
        obf[159] = 49;
        obf[160] = 94;
        obf[161] = -82;
        obf[162] = 87;
        obf[163] = -69;
        obf[164] = 124;
        obf[165] = -60;
        obf[166] = -22;
        obf[167] = 102;

        // If the checksum fails, tableSource is empty and the unpacked list has length 0. The
        // static block's first read of tableNumbers[0] then throws, and class initialization
        // fails.
        tableSource = decodeTableString(obf);
    }

    private static void initTableNumbers() {
        if (tableGuard2 != tableGuard2) {
            int g = tableGuard2;
        }
        String src = tableSource;
        // Every four chars pack one int
        int cnt = src.length() / 4;
        int[] arr = new int[cnt];

        for (int i1 = 0; i1 < cnt; i1++) {
            arr[i1] = (src.charAt(i1 * 4) << 24)
                    | (src.charAt(i1 * 4 + 1) << 16)
                    | (src.charAt(i1 * 4 + 2) << 8)
                    | (src.charAt(i1 * 4 + 3));
        }

        tableNumbers = arr;
    }

    /**
     * Same steps as SplashScreen.decodeString. Each byte is XORed with the low byte of its index
     * times 13 and with one key byte, and a second key byte is subtracted. For example, index 20
     * uses 260&0xff=4.
     */
    private static String decodeTableString(byte[] encoded) {
        if (tableGuard2 != tableGuard2) {
            int g = tableGuard2;
        }
        int len = encoded.length - 2;

        byte[] out = new byte[len];
        byte[] keyArr = new byte[] {};

        for (int idx1 = 0; idx1 < len; idx1++) {
            int v = encoded[idx1] & 0xff;
            v ^= ((idx1 * 13) & 0xff);
            v ^= (keyArr[((idx1 * 7) + 3) & 0xf] & 0xff);
            v = v - (keyArr[idx1 & 0xf] & 0xff);
            out[idx1] = (byte) (v & 0xff);
        }

        int checksum = 0;
        for (int idx2 = 0; idx2 < len; idx2++) {
            // The result stays in 0..65535, the range the two trailing bytes can express.
            checksum = (checksum * 31 + (out[idx2] & 0xff)) & 0xffff;
        }

        // The last two bytes hold a 16-bit checksum of the decoded text
        int expected = ((encoded[len] & 0xff) << 8) | (encoded[len + 1] & 0xff);
        if (checksum != expected) {
            return "";
        }

        try {
            // Multi-byte UTF-8 sequences yield fewer chars than bytes, which reduces how many ints
            // initTableNumbers unpacks.
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
