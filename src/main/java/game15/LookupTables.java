/*
 * Builds public integer tables when the class loads, all from one packed string. A byte array is
 * decoded and checksum-checked into tableData. Each four characters of it become one entry of
 * tableParams, and the static block copies entries into named values and fills transitionTable
 * rows and indexTable slots at indices taken from tableParams. If the checksum fails, tableParams
 * is empty and the first read in the static block throws during class initialization.
 */
package game15;

public final class LookupTables {

    private static int guard;
    private static String tableData;
    private static int[] tableParams;

    /**
     * These are copies of tableParams[0] through [7], set once in the static block.
     */
    public static int levelCount, rowCount, columnCount, stepCount, baseValue, maxValue, minValue, shiftCount;
    /**
     * The reference is final, but its rows and their contents can still be changed.
     */
    public static final int[][] transitionTable;
    public static final int[] indexTable;

    static {
        // Decoding must come before unpacking, and unpacking before any table is built.
        initTableData();
        initTableParams();
        levelCount = tableParams[0];
        rowCount = tableParams[1];
        columnCount = tableParams[2];
        stepCount = tableParams[3];
        baseValue = tableParams[4];
        maxValue = tableParams[5];
        minValue = tableParams[6];
        shiftCount = tableParams[7];
        // There are levelCount rows. Any row index not assigned below stays null.
        transitionTable = new int[tableParams[0]][];
        // These rows are zero-filled arrays whose length is tableParams[9].
        transitionTable[tableParams[8]] = new int[tableParams[9]];
        // Each row index and each entry is a parameter value. If two index parameters are equal,
        // the later assignment replaces the earlier row.
        transitionTable[tableParams[10]] =
                new int[]
                        {
                                tableParams[10], tableParams[10], tableParams[10], tableParams[10]};
        transitionTable[tableParams[11]] = new int[tableParams[9]];
        transitionTable[tableParams[6]] =
                new int[]
                        {
                                tableParams[11], tableParams[11], tableParams[11], tableParams[11]};
        transitionTable[tableParams[9]] =
                new int[]
                        {
                                tableParams[6], tableParams[6], tableParams[6], tableParams[6]};
        transitionTable[tableParams[12]] =
                new int[]
                        {
                                tableParams[9], tableParams[13], tableParams[13], tableParams[9]};
        transitionTable[tableParams[7]] =
                new int[]
                        {
                                tableParams[12], tableParams[12], tableParams[12], tableParams[13]};
        transitionTable[tableParams[14]] =
                new int[]
                        {
                                tableParams[7], tableParams[7], tableParams[7], tableParams[12]};
        transitionTable[tableParams[15]] =
                new int[]
                        {
                                tableParams[14], tableParams[14], tableParams[13], tableParams[13]};
        transitionTable[tableParams[16]] =
                new int[]
                        {
                                tableParams[15], tableParams[15], tableParams[15], tableParams[14]};
        transitionTable[tableParams[17]] =
                new int[]
                        {
                                tableParams[16], tableParams[13], tableParams[13], tableParams[15]};
        transitionTable[tableParams[18]] =
                new int[]
                        {
                                tableParams[17], tableParams[13], tableParams[13], tableParams[16]};
        transitionTable[tableParams[19]] =
                new int[]
                        {
                                tableParams[18], tableParams[13], tableParams[13], tableParams[13]};
        transitionTable[tableParams[20]] =
                new int[]
                        {
                                tableParams[20], tableParams[20], tableParams[13], tableParams[13]};
        transitionTable[tableParams[21]] =
                new int[]
                        {
                                tableParams[21], tableParams[21], tableParams[21], tableParams[13]};
        transitionTable[tableParams[22]] =
                new int[]
                        {
                                tableParams[22], tableParams[22], tableParams[13], tableParams[13]};
        transitionTable[tableParams[23]] =
                new int[]
                        {
                                tableParams[23], tableParams[23], tableParams[23], tableParams[13]};
        // indexTable has one slot per transitionTable row and is indexed by the same parameters.
        indexTable = new int[tableParams[0]];
        indexTable[tableParams[8]] = tableParams[24];
        indexTable[tableParams[10]] = tableParams[25];
        indexTable[tableParams[11]] = tableParams[26];
        indexTable[tableParams[6]] = tableParams[27];
        // Several slots share a value: the slots at tableParams[6] and [9] both get [27], and
        // those at [12], [17] and [20] get [8].
        indexTable[tableParams[9]] = tableParams[27];
        indexTable[tableParams[12]] = tableParams[8];
        indexTable[tableParams[7]] = tableParams[28];
        indexTable[tableParams[14]] = tableParams[29];
        indexTable[tableParams[15]] = tableParams[30];
        indexTable[tableParams[16]] = tableParams[31];
        indexTable[tableParams[17]] = tableParams[8];
        indexTable[tableParams[18]] = tableParams[32];
        indexTable[tableParams[19]] = tableParams[32];
        indexTable[tableParams[20]] = tableParams[8];
        indexTable[tableParams[21]] = tableParams[33];
        indexTable[tableParams[22]] = tableParams[34];
        indexTable[tableParams[23]] = tableParams[35];
    }

    private static void initTableData() {
        if (guard != guard)
            guard = 4;

        // These bytes hold the encoded payload followed by a two-byte checksum.
        final byte[] d =
                {
                        116, -114, -71, 32, -34, 96, 51, -39, -125, -57,
                        16, 110, -14, -10, -75, -16, -92, 94, 73, -51,
                        -18, 48, 99, -43, -45, -9, -64, -45, 2, 38,
                        -123, -69, -44, 46, 25, -47, 62, -64, -109, 105,
                        -29, -89, -80, -91, 82, 22, 85, 79, 4, -2,
                        41, -116, -115, 83, 6, -98, 116, 16, 47, -73,
                        98, 70, 37, 26, 52, -50, -7, 121, -98, -96,
                        -13, 4, 67, 7, 80, 60, -78, -74, -11, 38,
                        100, -98, -119, 53, -82, 112, 35, -16, -109, 55,
                        0, 104, -62, -26, -59, -14, -108, 110, 89, 1,
                        -2, -75, -107, 67, -28, 81, -16, 94, 80, 86,
                        80, -7, -60, 14, -103, -47, 14, -77, 70, 26,
                        -76, 42, -96, 116, -126, 73, -115, 30, 44, 14,
                        -45, -13, -85, 39, 9, 77, 56, 95, -104, -122,
                        49, 53, -9, 18, -26, -102, -55, 114, -84, 92,
                        37, -45, 83, -67, -62, -108, -49, -90, 91, 49,
                        94, -82, 87, -69, 124, -60, -22, 102,
                };
        tableData = decodeString(d);
    }

    private static void initTableParams() {
        if (guard != guard)
            guard = 7;

        final String s = tableData;
        // The division rounds down, so a length that is not a multiple of four drops its tail.
        tableParams = new int[s.length() / 4];
        for (int i = 0; i < tableParams.length; i++) {
            tableParams[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Uses the same scheme as the LoadingScreen decoder: a per-byte XOR with i*13 and key bytes, a
     * key subtraction modulo 256, and a 31-multiplier 16-bit checksum. A mismatch or a decoding
     * error yields the empty string.
     */
    private static String decodeString(final byte[] data) {
        if (guard != guard)
            guard = 3;

        final int len = data.length - 2;
        final byte[] buf = new byte[len];

        final byte[] key =
                {};

        for (int i = 0; i < len; i++)
            buf[i] = (byte) (((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);

        int en = 0;
        for (int i = 0; i < len; i++)
            en = (en * 31 + (buf[i] & 0xFF)) & 0xFFFF;

        // The checksum is the two trailing bytes, high byte first.
        final int st = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (en != st)
            return "";

        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (final Exception e) {
            return "";
        }
    }
}
