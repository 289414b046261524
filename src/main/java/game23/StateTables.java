/*
 * Builds two fixed static tables from one encoded byte array when the class loads. initBytes
 * decodes the bytes into packedData, and unpackInts turns every four characters into one int in
 * packedValues. The static block then reads packedValues by index to set the public codes and
 * sizes, to fill transitions (a jagged table of rows) and to fill lookup (one int per row index).
 * Every number in both tables comes from packedValues, so the indices the static block reads must
 * stay in step with the encoded data.
 */
package game23;

public final class StateTables {

    public static int tableSize;
    public static int codeB;
    private static String packedData;
    private static int[] packedValues;
    public static int codeE;
    public static final int[][] transitions;
    public static final int[] lookup;
    public static int codeA;
    public static int codeD;
    public static int codeC;
    private static int opaqueSeed2;
    public static int codeF;
    public static int rowLength;

    static {
        // The order matters because unpackInts reads packedData. The lines below read packedValues
        // up to index 35, so it must hold at least 36 entries.
        initBytes();
        unpackInts();
        // The public fields copy packedValues[0] to [7]. The values codeE and codeF copy, [6] and
        // [7], are also used below as row and column indices.
        tableSize = packedValues[0];
        rowLength = packedValues[1];
        codeA = packedValues[2];
        codeB = packedValues[3];
        codeC = packedValues[4];
        codeD = packedValues[5];
        codeE = packedValues[6];
        codeF = packedValues[7];
        // The outer length is packedValues[0], and each filled row has length [9]. The columns
        // written are [8], [10], [11] and [6], so each of those must be below [9].
        int[][] tbl = new int[packedValues[0]][];
        // The rows at [8] and [11] get no assignments and stay all zeros, unless a later row index
        // equals one of them and replaces it.
        tbl[packedValues[8]] = new int[packedValues[9]];
        int rowIndex1 = packedValues[10];
        int[] row1 = new int[packedValues[9]];
        // Every column of row1 holds [10], which is also row1's own index.
        row1[packedValues[8]] = packedValues[10];
        row1[packedValues[10]] = packedValues[10];
        row1[packedValues[11]] = packedValues[10];
        row1[packedValues[6]] = packedValues[10];
        tbl[rowIndex1] = row1;
        tbl[packedValues[11]] = new int[packedValues[9]];
        // row2, at index [6], sends every column to [11], an all-zero row. row3, at index [9],
        // sends every column to [6], so [9] leads to [6] and then to [11].
        int rowIndex2 = packedValues[6];
        int[] row2 = new int[packedValues[9]];
        row2[packedValues[8]] = packedValues[11];
        row2[packedValues[10]] = packedValues[11];
        row2[packedValues[11]] = packedValues[11];
        row2[packedValues[6]] = packedValues[11];
        tbl[rowIndex2] = row2;
        int rowIndex3 = packedValues[9];
        int[] row3 = new int[packedValues[9]];
        row3[packedValues[8]] = packedValues[6];
        row3[packedValues[10]] = packedValues[6];
        row3[packedValues[11]] = packedValues[6];
        row3[packedValues[6]] = packedValues[6];
        tbl[rowIndex3] = row3;
        // From here many entries hold [13], which is never used as a row index in tbl. Row4, at
        // [12], sends columns [8] and [6] to [9] and the other two to [13].
        int rowIndex4 = packedValues[12];
        int[] row4 = new int[packedValues[9]];
        row4[packedValues[8]] = packedValues[9];
        row4[packedValues[10]] = packedValues[13];
        row4[packedValues[11]] = packedValues[13];
        row4[packedValues[6]] = packedValues[9];
        tbl[rowIndex4] = row4;
        // Row5, at [7], sends three columns to [12] and column [6] to [13]. Row6, at [14], sends
        // three to [7] and column [6] to [12].
        int rowIndex5 = packedValues[7];
        int[] row5 = new int[packedValues[9]];
        row5[packedValues[8]] = packedValues[12];
        row5[packedValues[10]] = packedValues[12];
        row5[packedValues[11]] = packedValues[12];
        row5[packedValues[6]] = packedValues[13];
        tbl[rowIndex5] = row5;
        int rowIndex6 = packedValues[14];
        int[] row6 = new int[packedValues[9]];
        row6[packedValues[8]] = packedValues[7];
        row6[packedValues[10]] = packedValues[7];
        row6[packedValues[11]] = packedValues[7];
        row6[packedValues[6]] = packedValues[12];
        tbl[rowIndex6] = row6;
        int rowIndex7 = packedValues[15];
        int[] row7 = new int[packedValues[9]];
        row7[packedValues[8]] = packedValues[14];
        row7[packedValues[10]] = packedValues[14];
        row7[packedValues[11]] = packedValues[13];
        row7[packedValues[6]] = packedValues[13];
        tbl[rowIndex7] = row7;
        int rowIndex8 = packedValues[16];
        int[] row8 = new int[packedValues[9]];
        row8[packedValues[8]] = packedValues[15];
        row8[packedValues[10]] = packedValues[15];
        row8[packedValues[11]] = packedValues[15];
        row8[packedValues[6]] = packedValues[14];
        tbl[rowIndex8] = row8;
        int rowIndex9 = packedValues[17];
        int[] row9 = new int[packedValues[9]];
        row9[packedValues[8]] = packedValues[16];
        row9[packedValues[10]] = packedValues[13];
        row9[packedValues[11]] = packedValues[13];
        row9[packedValues[6]] = packedValues[15];
        tbl[rowIndex9] = row9;
        int rowIndex10 = packedValues[18];
        int[] row10 = new int[packedValues[9]];
        row10[packedValues[8]] = packedValues[17];
        row10[packedValues[10]] = packedValues[13];
        row10[packedValues[11]] = packedValues[13];
        row10[packedValues[6]] = packedValues[16];
        tbl[rowIndex10] = row10;
        // Following column [8] from row11 at [19] gives [18], [17], [16], [15], [14], [7], [12],
        // [9], [6], then [11], whose row is all zeros.
        int rowIndex11 = packedValues[19];
        int[] row11 = new int[packedValues[9]];
        row11[packedValues[8]] = packedValues[18];
        row11[packedValues[10]] = packedValues[13];
        row11[packedValues[11]] = packedValues[13];
        row11[packedValues[6]] = packedValues[13];
        tbl[rowIndex11] = row11;
        // Rows 12 to 15 point to their own index in their first two or three columns, so following
        // those columns stays on the same row. Their other columns hold [13].
        int rowIndex12 = packedValues[20];
        int[] row12 = new int[packedValues[9]];
        row12[packedValues[8]] = packedValues[20];
        row12[packedValues[10]] = packedValues[20];
        row12[packedValues[11]] = packedValues[13];
        row12[packedValues[6]] = packedValues[13];
        tbl[rowIndex12] = row12;
        int rowIndex13 = packedValues[21];
        int[] row13 = new int[packedValues[9]];
        row13[packedValues[8]] = packedValues[21];
        row13[packedValues[10]] = packedValues[21];
        row13[packedValues[11]] = packedValues[21];
        row13[packedValues[6]] = packedValues[13];
        tbl[rowIndex13] = row13;
        int rowIndex14 = packedValues[22];
        int[] row14 = new int[packedValues[9]];
        row14[packedValues[8]] = packedValues[22];
        row14[packedValues[10]] = packedValues[22];
        row14[packedValues[11]] = packedValues[13];
        row14[packedValues[6]] = packedValues[13];
        tbl[rowIndex14] = row14;
        int rowIndex15 = packedValues[23];
        int[] row15 = new int[packedValues[9]];
        row15[packedValues[8]] = packedValues[23];
        row15[packedValues[10]] = packedValues[23];
        row15[packedValues[11]] = packedValues[23];
        row15[packedValues[6]] = packedValues[13];
        tbl[rowIndex15] = row15;
        // The final field is assigned only after every row is in place, so it is never seen
        // half-filled.
        transitions = tbl;
        // lookup is sized like the outer table and filled for the same 17 row indices; any other
        // slot stays 0. Several rows share a value: [6] and [9] get [27]; [12], [17] and [20] get
        // [8]; and [18] and [19] get [32].
        int[] lookupTable = new int[packedValues[0]];
        lookupTable[packedValues[8]] = packedValues[24];
        lookupTable[packedValues[10]] = packedValues[25];
        lookupTable[packedValues[11]] = packedValues[26];
        lookupTable[packedValues[6]] = packedValues[27];
        lookupTable[packedValues[9]] = packedValues[27];
        lookupTable[packedValues[12]] = packedValues[8];
        lookupTable[packedValues[7]] = packedValues[28];
        lookupTable[packedValues[14]] = packedValues[29];
        lookupTable[packedValues[15]] = packedValues[30];
        lookupTable[packedValues[16]] = packedValues[31];
        lookupTable[packedValues[17]] = packedValues[8];
        lookupTable[packedValues[18]] = packedValues[32];
        lookupTable[packedValues[19]] = packedValues[32];
        lookupTable[packedValues[20]] = packedValues[8];
        lookupTable[packedValues[21]] = packedValues[33];
        lookupTable[packedValues[22]] = packedValues[34];
        lookupTable[packedValues[23]] = packedValues[35];
        lookup = lookupTable;
    }

    private static void initBytes() {
        if (opaqueSeed2 != opaqueSeed2) {
            int seed = opaqueSeed2;
        }
        // The last two bytes of this array are the checksum that decodeBytes compares against.
        byte[] encoded = new byte[]{116, -114, -71, 32, -34, 96, 51, -39, -125, -57, 16, 110, -14, -10, -75, -16, -92, 94, 73, -51, -18, 48, 99, -43, -45, -9, -64, -45, 2, 38, -123, -69, -44, 46, 25, -47, 62, -64, -109, 105, -29, -89, -80, -91, 82, 22, 85, 79, 4, -2, 41, -116, -115, 83, 6, -98, 116, 16, 47, -73, 98, 70, 37, 26, 52, -50, -7, 121, -98, -96, -13, 4, 67, 7, 80, 60, -78, -74, -11, 38, 100, -98, -119, 53, -82, 112, 35, -16, -109, 55, 0, 104, -62, -26, -59, -14, -108, 110, 89, 1, -2, -75, -107, 67, -28, 81, -16, 94, 80, 86, 80, -7, -60, 14, -103, -47, 14, -77, 70, 26, -76, 42, -96, 116, -126, 73, -115, 30, 44, 14, -45, -13, -85, 39, 9, 77, 56, 95, -104, -122, 49, 53, -9, 18, -26, -102, -55, 114, -84, 92, 37, -45, 83, -67, -62, -108, -49, -90, 91, 49, 94, -82, 87, -69, 124, -60, -22, 102};
        packedData = decodeBytes(encoded);
    }

    // Packs every four characters of the decoded string into one int.
    private static void unpackInts() {
        if (opaqueSeed2 != opaqueSeed2) {
            int seed = opaqueSeed2;
        }
        String s = packedData;
        // Leftover characters beyond a multiple of four are dropped; the static block needs at
        // least 36 resulting ints.
        int n = s.length() / 4;
        packedValues = new int[n];
        for (int i = 0; i < n; i++) {
            // Chars 0x00, 0x00, 0x01, 0x2C pack to 0x0000012C = 300. A char above 0xFF would bleed
            // into the next byte's bits.
            packedValues[i] = (s.charAt(i * 4) << 24)
                | (s.charAt(i * 4 + 1) << 16)
                | (s.charAt(i * 4 + 2) << 8)
                | s.charAt(i * 4 + 3);
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeBytes(byte[] bytes) {
        if (opaqueSeed2 != opaqueSeed2) {
            int seed = opaqueSeed2;
        }

        // It uses the same steps as LoadingScreen.decodeString and needs at least two input bytes,
        // the last two being the checksum.
        int dataLen = bytes.length - 2;
        byte[] out  = new byte[dataLen];

        byte[] KEY = new byte[]{};
        // Key bytes are picked at (i*7+3) mod 16 for the XOR and at i mod 16 for the subtraction,
        // with i*13 also XORed in.
        for (int i = 0; i < dataLen; i++) {
            out[i] = (byte)((
                (bytes[i] & 0xFF)
                ^ (i * 13 & 0xFF)
                ^ (KEY[(i * 7 + 3) & 0xF] & 0xFF)
            ) - (KEY[i & 0xF] & 0xFF) & 0xFF);
        }

        // Multiply by 31, add the byte, keep 16 bits: bytes 2 and 5 give 2, then 2*31+5 = 67.
        int checksum = 0;
        for (int i = 0; i < dataLen; i++) {
            checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        // Trailing bytes 0x00, 0x43 read as 67, which matches that example.
        int stored = ((bytes[dataLen] & 0xFF) << 8) | (bytes[dataLen + 1] & 0xFF);
        if (checksum != stored) {
            return "";
        }

        // A checksum match still returns "" if the UTF-8 String constructor throws.
        try {
            return new String(out, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
