/*
 * Builds, once at class load, a jagged table of int rows and a lookup array indexed by the same
 * row numbers, taking every size, index and value from ints decoded from one embedded byte array.
 * `initPackedTable` decodes the bytes into a string, `initInts` turns each four chars into one
 * int, and the static block then copies the first eight ints into the public fields. It allocates
 * the outer table and fills selected rows by indexing `packedInts`. Callers read
 * `transitionTable[row][column]` and `lookupTable[row]`; which numbers act as rows, columns and
 * results comes only from the decoded data.
 */
package game18;

public final class TransitionTable {
    /**
     * The outer length is `packedInts[0]` and each built row has length `packedInts[9]`; any row
     * index not assigned in the static block stays null.
     */
    public static final int[][] transitionTable;
    /**
     * It has the same length as the outer table, with one entry per row index.
     */
    public static final int[] lookupTable;
    public static int tableSize;
    public static int stateK;
    public static int stateL;
    public static int stateM;
    public static int stateN;
    public static int stateO;
    public static int stateP;
    public static int stateQ;
    private static int[] packedInts;
    private static String packedTable;
    // Never assigned; the self-comparison checks below are always false.
    private static int guard;

    static {
        // The order matters: the string must be decoded before it is split, and the split must
        // happen before any field reads `packedInts`.
        initPackedTable();
        initInts();
        tableSize = packedInts[0];
        stateK = packedInts[1];
        stateL = packedInts[2];
        stateM = packedInts[3];
        stateN = packedInts[4];
        stateO = packedInts[5];
        stateP = packedInts[6];
        stateQ = packedInts[7];
        // The outer length uses the same int as `tableSize`, so both agree.
        int[][] table = new int[packedInts[0]][];
        // These rows are only allocated and never written, so every column holds 0.
        table[packedInts[8]] = new int[packedInts[9]];
        int rowIndex1 = packedInts[10];
        // Each filled row sets the four columns `packedInts[8]`, `[10]`, `[11]` and `[6]`, and any
        // other column keeps 0. Here every one of those columns leads to `packedInts[10]`, the
        // same value as this row's own index.
        int[] row1 = new int[packedInts[9]];
        row1[packedInts[8]] = packedInts[10];
        row1[packedInts[10]] = packedInts[10];
        row1[packedInts[11]] = packedInts[10];
        row1[packedInts[6]] = packedInts[10];
        table[rowIndex1] = row1;
        table[packedInts[11]] = new int[packedInts[9]];
        int rowIndex2 = packedInts[6];
        int[] row2 = new int[packedInts[9]];
        row2[packedInts[8]] = packedInts[11];
        row2[packedInts[10]] = packedInts[11];
        row2[packedInts[11]] = packedInts[11];
        row2[packedInts[6]] = packedInts[11];
        table[rowIndex2] = row2;
        int rowIndex3 = packedInts[9];
        int[] row3 = new int[packedInts[9]];
        row3[packedInts[8]] = packedInts[6];
        row3[packedInts[10]] = packedInts[6];
        row3[packedInts[11]] = packedInts[6];
        row3[packedInts[6]] = packedInts[6];
        table[rowIndex3] = row3;
        // Columns `[8]` and `[6]` lead to `packedInts[9]`, and `[10]` and `[11]` lead to
        // `packedInts[13]`, the value many later rows use for some of their columns.
        int rowIndex4 = packedInts[12];
        int[] row4 = new int[packedInts[9]];
        row4[packedInts[8]] = packedInts[9];
        row4[packedInts[10]] = packedInts[13];
        row4[packedInts[11]] = packedInts[13];
        row4[packedInts[6]] = packedInts[9];
        table[rowIndex4] = row4;
        int rowIndex5 = packedInts[7];
        int[] row5 = new int[packedInts[9]];
        row5[packedInts[8]] = packedInts[12];
        row5[packedInts[10]] = packedInts[12];
        row5[packedInts[11]] = packedInts[12];
        row5[packedInts[6]] = packedInts[13];
        table[rowIndex5] = row5;
        int rowIndex6 = packedInts[14];
        int[] row6 = new int[packedInts[9]];
        row6[packedInts[8]] = packedInts[7];
        row6[packedInts[10]] = packedInts[7];
        row6[packedInts[11]] = packedInts[7];
        row6[packedInts[6]] = packedInts[12];
        table[rowIndex6] = row6;
        int rowIndex7 = packedInts[15];
        int[] row7 = new int[packedInts[9]];
        row7[packedInts[8]] = packedInts[14];
        row7[packedInts[10]] = packedInts[14];
        row7[packedInts[11]] = packedInts[13];
        row7[packedInts[6]] = packedInts[13];
        table[rowIndex7] = row7;
        int rowIndex8 = packedInts[16];
        int[] row8 = new int[packedInts[9]];
        row8[packedInts[8]] = packedInts[15];
        row8[packedInts[10]] = packedInts[15];
        row8[packedInts[11]] = packedInts[15];
        row8[packedInts[6]] = packedInts[14];
        table[rowIndex8] = row8;
        int rowIndex9 = packedInts[17];
        int[] row9 = new int[packedInts[9]];
        row9[packedInts[8]] = packedInts[16];
        row9[packedInts[10]] = packedInts[13];
        row9[packedInts[11]] = packedInts[13];
        row9[packedInts[6]] = packedInts[15];
        table[rowIndex9] = row9;
        int rowIndex10 = packedInts[18];
        int[] row10 = new int[packedInts[9]];
        row10[packedInts[8]] = packedInts[17];
        row10[packedInts[10]] = packedInts[13];
        row10[packedInts[11]] = packedInts[13];
        row10[packedInts[6]] = packedInts[16];
        table[rowIndex10] = row10;
        int rowIndex11 = packedInts[19];
        int[] row11 = new int[packedInts[9]];
        row11[packedInts[8]] = packedInts[18];
        row11[packedInts[10]] = packedInts[13];
        row11[packedInts[11]] = packedInts[13];
        row11[packedInts[6]] = packedInts[13];
        table[rowIndex11] = row11;
        int rowIndex12 = packedInts[20];
        int[] row12 = new int[packedInts[9]];
        row12[packedInts[8]] = packedInts[20];
        row12[packedInts[10]] = packedInts[20];
        row12[packedInts[11]] = packedInts[13];
        row12[packedInts[6]] = packedInts[13];
        table[rowIndex12] = row12;
        // Three columns lead back to `packedInts[21]`, this row's own index, and only column `[6]`
        // leads to `packedInts[13]`.
        int rowIndex13 = packedInts[21];
        int[] row13 = new int[packedInts[9]];
        row13[packedInts[8]] = packedInts[21];
        row13[packedInts[10]] = packedInts[21];
        row13[packedInts[11]] = packedInts[21];
        row13[packedInts[6]] = packedInts[13];
        table[rowIndex13] = row13;
        int rowIndex14 = packedInts[22];
        int[] row14 = new int[packedInts[9]];
        row14[packedInts[8]] = packedInts[22];
        row14[packedInts[10]] = packedInts[22];
        row14[packedInts[11]] = packedInts[13];
        row14[packedInts[6]] = packedInts[13];
        table[rowIndex14] = row14;
        int rowIndex15 = packedInts[23];
        int[] row15 = new int[packedInts[9]];
        row15[packedInts[8]] = packedInts[23];
        row15[packedInts[10]] = packedInts[23];
        row15[packedInts[11]] = packedInts[23];
        row15[packedInts[6]] = packedInts[13];
        table[rowIndex15] = row15;
        // It is published only after every row above is filled; the final field cannot be
        // reassigned, but the public arrays it refers to can still be written.
        transitionTable = table;
        // Several rows share a result: `[6]` and `[9]` both map to `packedInts[27]`, `[18]` and
        // `[19]` both map to `[32]`, and `[12]`, `[17]` and `[20]` map to `packedInts[8]`.
        int[] lookup = new int[packedInts[0]];
        lookup[packedInts[8]] = packedInts[24];
        lookup[packedInts[10]] = packedInts[25];
        lookup[packedInts[11]] = packedInts[26];
        lookup[packedInts[6]] = packedInts[27];
        lookup[packedInts[9]] = packedInts[27];
        lookup[packedInts[12]] = packedInts[8];
        lookup[packedInts[7]] = packedInts[28];
        lookup[packedInts[14]] = packedInts[29];
        lookup[packedInts[15]] = packedInts[30];
        lookup[packedInts[16]] = packedInts[31];
        lookup[packedInts[17]] = packedInts[8];
        lookup[packedInts[18]] = packedInts[32];
        lookup[packedInts[19]] = packedInts[32];
        lookup[packedInts[20]] = packedInts[8];
        lookup[packedInts[21]] = packedInts[33];
        lookup[packedInts[22]] = packedInts[34];
        lookup[packedInts[23]] = packedInts[35];
        lookupTable = lookup;
    }

    private static void initPackedTable() {
        if (guard != guard) {
            int unused = guard;
        }
        // The final two bytes are the big-endian checksum, and the rest is the encoded payload.
        byte[] encoded = {116, -114, -71, 32, -34, 96, 51, -39, -125, -57, 16, 110, -14, -10, -75, -16, -92, 94, 73, -51, -18, 48, 99, -43, -45, -9, -64, -45, 2, 38, -123, -69, -44, 46, 25, -47, 62, -64, -109, 105, -29, -89, -80, -91, 82, 22, 85, 79, 4, -2, 41, -116, -115, 83, 6, -98, 116, 16, 47, -73, 98, 70, 37, 26, 52, -50, -7, 121, -98, -96, -13, 4, 67, 7, 80, 60, -78, -74, -11, 38, 100, -98, -119, 53, -82, 112, 35, -16, -109, 55, 0, 104, -62, -26, -59, -14, -108, 110, 89, 1, -2, -75, -107, 67, -28, 81, -16, 94, 80, 86, 80, -7, -60, 14, -103, -47, 14, -77, 70, 26, -76, 42, -96, 116, -126, 73, -115, 30, 44, 14, -45, -13, -85, 39, 9, 77, 56, 95, -104, -122, 49, 53, -9, 18, -26, -102, -55, 114, -84, 92, 37, -45, 83, -67, -62, -108, -49, -90, 91, 49, 94, -82, 87, -69, 124, -60, -22, 102};
        // A checksum mismatch yields "", which leaves `packedInts` empty, so the first read in the
        // static block throws and class initialisation fails.
        packedTable = decodeBytes(encoded);
    }

    // Every four chars of the packed string form one big-endian int.
    private static void initInts() {
        if (guard != guard) {
            int unused = guard;
        }
        String referenceString = packedTable;
        // Integer division discards a partial group of fewer than four chars at the end.
        packedInts = new int[referenceString.length() / 4];
        for (int i = 0; i < packedInts.length; i++) {
            // As in the splash screen, only chars up to 0xFF keep each byte separate; chars 0, 0,
            // 0, 5 give 5.
            packedInts[i] = ((referenceString.charAt(4 * i) << 24) | (referenceString.charAt(4 * i + 1) << 16) | (referenceString.charAt(4 * i + 2) << 8) | (referenceString.charAt(4 * i + 3)));
        }
    }

    // Decodes an encoded string; returns "" when the trailing 16-bit checksum does not match.
    private static String decodeBytes(byte[] encoded) {
        if (guard != guard) {
            int unused = guard;
        }
        // The payload length excludes the two checksum bytes.
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // The key position for the XOR term is (7i+3)&15, and for the subtraction it is i&15;
            // the result wraps modulo 256.
            decoded[i] = (byte) ((encoded[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // For decoded bytes 1, 2 and 3 the hash goes 1, 33, then 33*31+3=1026, masked to 16
            // bits.
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        if (checksum != ((encoded[length] & 0xff) << 8 | encoded[length + 1] & 0xff)) {
            return "";
        }
        try {
            // Only an unsupported charset can raise an exception here, and it maps to "" like a
            // checksum mismatch.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
