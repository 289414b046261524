/*
 * Builds a fixed integer lookup table and an offsets array when the class loads. A byte array is
 * decoded into a string, and every four chars are packed into one int of intTable. Those ints
 * supply eight public scalar settings, plus every row slot, row length and cell value of
 * transitionTable and levelOffsets. All of this runs in the static initializer, so it completes
 * before any field of the class can be read. decodeString and the four-char packing repeat the
 * routines in LoadingScreen step for step.
 */
package game4;

public final class Tables {

    /**
     * A jagged array whose length is intTable[0]. Rows are placed at slots taken from intTable,
     * and any slot no statement assigns stays null.
     */
    public static final int[][] transitionTable;
    /**
     * Holds one value per row slot used in transitionTable, indexed by that same slot number.
     */
    public static final int[] levelOffsets;

    /**
     * These fields are copied from intTable[0] to intTable[7] in order. They are not final, so
     * reassigning them later leaves the two tables unchanged.
     */
    public static int tableSize;
    public static int stride;
    public static int baseValue;
    public static int shiftA;
    public static int shiftB;
    public static int maskA;
    public static int limitA;
    public static int limitB;

    private static String encodedTable;
    /**
     * The initializer reads positions 0 to 35, so the decoded text must hold at least 144 chars.
     * Otherwise an ArrayIndexOutOfBoundsException makes class initialization fail.
     */
    private static int[] intTable;
    private static int unusedFlag = 0;

    static {
        // Order is required: initIntTable parses encodedTable, and everything below reads
        // intTable.
        initEncodedTable();
        initIntTable();

        tableSize = intTable[0];
        stride = intTable[1];
        baseValue = intTable[2];
        shiftA = intTable[3];
        shiftB = intTable[4];
        maskA = intTable[5];
        limitA = intTable[6];
        limitB = intTable[7];
        // i0 equals tableSize, so transitionTable and levelOffsets both get length intTable[0].
        int i0 = intTable[0];
        transitionTable = new int[i0][];

        // This row gets length intTable[9] but no cells are filled, so all of them stay zero; the
        // row at intTable[11] is built the same way.
        transitionTable[intTable[8]] = new int[intTable[9]];

        // Each block picks a slot from intTable, builds a row of length intTable[9], and sets the
        // cells at indices intTable[8], [10], [11] and [6], leaving the other cells zero. If two
        // of those indices are equal, the later write wins. For instance, a later lookup
        // transitionTable[s][c] returns whichever intTable value the block for slot s wrote at c.
        int idx = intTable[10];
        int[] row0 = new int[intTable[9]];
        row0[intTable[8]] = intTable[10];
        row0[intTable[10]] = intTable[10];
        row0[intTable[11]] = intTable[10];
        row0[intTable[6]] = intTable[10];
        // If a later block used this same slot index, it would replace this row, so block order
        // decides the final contents.
        transitionTable[idx] = row0;

        transitionTable[intTable[11]] = new int[intTable[9]];

        idx = intTable[6];
        int[] row1 = new int[intTable[9]];
        row1[intTable[8]] = intTable[11];
        row1[intTable[10]] = intTable[11];
        row1[intTable[11]] = intTable[11];
        row1[intTable[6]] = intTable[11];
        transitionTable[idx] = row1;

        idx = intTable[9];
        int[] row2 = new int[intTable[9]];
        row2[intTable[8]] = intTable[6];
        row2[intTable[10]] = intTable[6];
        row2[intTable[11]] = intTable[6];
        row2[intTable[6]] = intTable[6];
        transitionTable[idx] = row2;

        // From here on, several rows mix two target values, for example intTable[9] and
        // intTable[13]. Which value a cell gets therefore depends on the column, not just the row.
        idx = intTable[12];
        int[] row3 = new int[intTable[9]];
        row3[intTable[8]] = intTable[9];
        row3[intTable[10]] = intTable[13];
        row3[intTable[11]] = intTable[13];
        row3[intTable[6]] = intTable[9];
        transitionTable[idx] = row3;

        idx = intTable[7];
        int[] row4 = new int[intTable[9]];
        row4[intTable[8]] = intTable[12];
        row4[intTable[10]] = intTable[12];
        row4[intTable[11]] = intTable[12];
        row4[intTable[6]] = intTable[13];
        transitionTable[idx] = row4;

        idx = intTable[14];
        int[] row5 = new int[intTable[9]];
        row5[intTable[8]] = intTable[7];
        row5[intTable[10]] = intTable[7];
        row5[intTable[11]] = intTable[7];
        row5[intTable[6]] = intTable[12];
        transitionTable[idx] = row5;

        idx = intTable[15];
        int[] row6 = new int[intTable[9]];
        row6[intTable[8]] = intTable[14];
        row6[intTable[10]] = intTable[14];
        row6[intTable[11]] = intTable[13];
        row6[intTable[6]] = intTable[13];
        transitionTable[idx] = row6;

        idx = intTable[16];
        int[] row7 = new int[intTable[9]];
        row7[intTable[8]] = intTable[15];
        row7[intTable[10]] = intTable[15];
        row7[intTable[11]] = intTable[15];
        row7[intTable[6]] = intTable[14];
        transitionTable[idx] = row7;

        idx = intTable[17];
        int[] row8 = new int[intTable[9]];
        row8[intTable[8]] = intTable[16];
        row8[intTable[10]] = intTable[13];
        row8[intTable[11]] = intTable[13];
        row8[intTable[6]] = intTable[15];
        transitionTable[idx] = row8;

        idx = intTable[18];
        int[] row9 = new int[intTable[9]];
        row9[intTable[8]] = intTable[17];
        row9[intTable[10]] = intTable[13];
        row9[intTable[11]] = intTable[13];
        row9[intTable[6]] = intTable[16];
        transitionTable[idx] = row9;

        idx = intTable[19];
        int[] row10 = new int[intTable[9]];
        row10[intTable[8]] = intTable[18];
        row10[intTable[10]] = intTable[13];
        row10[intTable[11]] = intTable[13];
        row10[intTable[6]] = intTable[13];
        transitionTable[idx] = row10;

        idx = intTable[20];
        int[] row11 = new int[intTable[9]];
        row11[intTable[8]] = intTable[20];
        row11[intTable[10]] = intTable[20];
        row11[intTable[11]] = intTable[13];
        row11[intTable[6]] = intTable[13];
        transitionTable[idx] = row11;

        idx = intTable[21];
        int[] row12 = new int[intTable[9]];
        row12[intTable[8]] = intTable[21];
        row12[intTable[10]] = intTable[21];
        row12[intTable[11]] = intTable[21];
        row12[intTable[6]] = intTable[13];
        transitionTable[idx] = row12;

        idx = intTable[22];
        int[] row13 = new int[intTable[9]];
        row13[intTable[8]] = intTable[22];
        row13[intTable[10]] = intTable[22];
        row13[intTable[11]] = intTable[13];
        row13[intTable[6]] = intTable[13];
        transitionTable[idx] = row13;

        idx = intTable[23];
        int[] row14 = new int[intTable[9]];
        row14[intTable[8]] = intTable[23];
        row14[intTable[10]] = intTable[23];
        row14[intTable[11]] = intTable[23];
        row14[intTable[6]] = intTable[13];
        transitionTable[idx] = row14;

        // This array is sized by intTable[0], not intTable[9]. Its seventeen indices are exactly
        // the seventeen transitionTable slots assigned above, so each offset lines up with the row
        // at the same slot.
        int[] row17 = new int[intTable[0]];
        row17[intTable[8]] = intTable[24];
        row17[intTable[10]] = intTable[25];
        row17[intTable[11]] = intTable[26];
        row17[intTable[6]] = intTable[27];
        row17[intTable[9]] = intTable[27];
        // The slots intTable[12], [17] and [20] all receive intTable[8].
        row17[intTable[12]] = intTable[8];
        row17[intTable[7]] = intTable[28];
        row17[intTable[14]] = intTable[29];
        row17[intTable[15]] = intTable[30];
        row17[intTable[16]] = intTable[31];
        row17[intTable[17]] = intTable[8];
        row17[intTable[18]] = intTable[32];
        row17[intTable[19]] = intTable[32];
        row17[intTable[20]] = intTable[8];
        row17[intTable[21]] = intTable[33];
        row17[intTable[22]] = intTable[34];
        row17[intTable[23]] = intTable[35];
        levelOffsets = row17;
    }

    private static void initEncodedTable() {
        if (unusedFlag != unusedFlag) {
            int t = unusedFlag;
        }
        byte[] b0 = new byte[]{0x74, (byte) 0x8E, (byte) 0xB9, 0x20, (byte) 0xDE, 0x60, 0x33, (byte) 0xD9, (byte) 0x83, (byte) 0xC7, 0x10, 0x6E, (byte) 0xF2, (byte) 0xF6, (byte) 0xB5, (byte) 0xF0, (byte) 0xA4, 0x5E, 0x49, (byte) 0xCD, (byte) 0xEE, 0x30, 0x63, (byte) 0xD5, (byte) 0xD3, (byte) 0xF7, (byte) 0xC0, (byte) 0xD3, 0x02, 0x26, (byte) 0x85, (byte) 0xBB, (byte) 0xD4, 0x2E, 0x19, (byte) 0xD1, 0x3E, (byte) 0xC0, (byte) 0x93, 0x69, (byte) 0xE3, (byte) 0xA7, (byte) 0xB0, (byte) 0xA5, 0x52, 0x16, 0x55, 0x4F, 0x04, (byte) 0xFE, 0x29, (byte) 0x8C, (byte) 0x8D, 0x53, 0x06, (byte) 0x9E, 0x74, 0x10, 0x2F, (byte) 0xB7, 0x62, 0x46, 0x25, 0x1A, 0x34, (byte) 0xCE, (byte) 0xF9, 0x79, (byte) 0x9E, (byte) 0xA0, (byte) 0xF3, 0x04, 0x43, 0x07, 0x50, 0x3C, (byte) 0xB2, (byte) 0xB6, (byte) 0xF5, 0x26, 0x64, (byte) 0x9E, (byte) 0x89, 0x35, (byte) 0xAE, 0x70, 0x23, (byte) 0xF0, (byte) 0x93, 0x37, 0, 0x68, (byte) 0xC2, (byte) 0xE6, (byte) 0xC5, (byte) 0xF2, (byte) 0x94, 0x6E, 0x59, 0x01, (byte) 0xFE, (byte) 0xB5, (byte) 0x95, 0x43, (byte) 0xE4, 0x51, (byte) 0xF0, 0x5E, 0x50, 0x56, 0x50, (byte) 0xF9, (byte) 0xC4, 0x0E, (byte) 0x99, (byte) 0xD1, 0x0E, (byte) 0xB3, 0x46, 0x1A, (byte) 0xB4, 0x2A, (byte) 0xA0, 0x74, (byte) 0x82, 0x49, (byte) 0x8D, 0x1E, 0x2C, 0x0E, (byte) 0xD3, (byte) 0xF3, (byte) 0xAB, 0x27, 0x09, 0x4D, 0x38, 0x5F, (byte) 0x98, (byte) 0x86, 0x31, 0x35, (byte) 0xF7, 0x12, (byte) 0xE6, (byte) 0x9A, (byte) 0xC9, 0x72, (byte) 0xAC, 0x5C, 0x25, (byte) 0xD3, 0x53, (byte) 0xBD, (byte) 0xC2, (byte) 0x94, (byte) 0xCF, (byte) 0xA6, 0x5B, 0x31, 0x5E, (byte) 0xAE, 0x57, (byte) 0xBB, 0x7C, (byte) 0xC4, (byte) 0xEA, 0x66};
        // If the checksum fails, encodedTable is empty and intTable gets length 0. Reading
        // intTable[0] then throws, and class initialization fails.
        encodedTable = decodeString(b0);
    }

    private static void initIntTable() {
        if (unusedFlag != unusedFlag) {
            int t = unusedFlag;
        }
        String s = encodedTable;
        // Uses the same four-char packing as LoadingScreen.initLayout. For example, chars 0x00
        // 0x00 0x01 0x02 give 258.
        int n = s.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++) {
            int idx = i * 4;
            int v = s.charAt(idx) << 24
                | s.charAt(idx + 1) << 16
                | s.charAt(idx + 2) << 8
                | s.charAt(idx + 3);
            intTable[i] = v;
        }
    }

    private static String decodeString(byte[] encoded) {
        if (unusedFlag != unusedFlag) {
            int t = unusedFlag;
        }
        // Same algorithm as LoadingScreen.decodeString: the final two bytes are a big-endian
        // checksum over the unmasked payload.
        int len = encoded.length - 2;
        byte[] tmp = new byte[len];

        byte[] seed = new byte[]{
        };
        for (int i = 0; i < len; i++) {
            int v0 = encoded[i] & 0xFF;
            int v1 = (i * 13) & 0xFF;
            v0 = v0 ^ v1;
            int v2 = seed[(i * 7 + 3) & 15] & 0xFF;
            v0 = v0 ^ v2;
            int sub = seed[i & 15] & 0xFF;
            int sum = (v0 - sub) & 0xFF;
            tmp[i] = (byte) sum;
        }

        int check = 0;
        for (int i = 0; i < len; i++) {
            // For a payload of 0x01 0x02, the hash goes 1, then 1*31+2 = 33, so the trailer must
            // be 0x00 0x21.
            check = (check * 31 + (tmp[i] & 255)) & 65535;
        }
        int a = (encoded[len] & 0xFF) << 8;
        a |= encoded[len + 1] & 0xFF;
        if (check != a) {
            return "";
        }

        try {
            return new String(tmp, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
