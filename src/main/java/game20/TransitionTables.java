/*
 * Builds two lookup tables once, at class load. A checksum-protected byte array is decoded into a
 * string, and that string is packed four chars per int into tableValues. Every size, row index,
 * column index and stored entry below is read from that array, and its first eight values are also
 * copied into public fields. transitionTable is a jagged array with tableValues[0] rows; each
 * allocated row has tableValues[9] columns, and any written entries sit in columns tableValues[8],
 * [10], [11] and [6]. defaultTable holds one value per row index.
 */
package game20;

public final class TransitionTables {

    private static String encodedTables;
    /**
     * The static initializer reads indices 0 through 35, so the decoded text must hold at least 36
     * * 4 = 144 chars.
     */
    private static int[] tableValues;

    /**
     * Copies of tableValues[0] to [3]; stateCount equals both the row count of transitionTable and
     * the length of defaultTable.
     */
    public static int stateCount;
    public static int symbolCount;
    public static int startValue;
    public static int lengthLimit;
    private static int opaqueGuard;

    /**
     * Copies of tableValues[4] to [7]; endValue also serves below as a row and a column index, and
     * finalValue as a row index.
     */
    public static int gridSize;
    public static int resetValue;
    public static int endValue;
    public static int finalValue;

    public static final int[][] transitionTable;
    public static final int[] defaultTable;

    static {
        // If the checksum fails, encodedTables is empty, tableValues has length 0, and
        // tableValues[0] throws, so class initialization fails with ExceptionInInitializerError.
        initEncodedTables();
        initTableValues();
        stateCount = tableValues[0];
        symbolCount = tableValues[1];
        startValue = tableValues[2];
        lengthLimit = tableValues[3];
        gridSize = tableValues[4];
        resetValue = tableValues[5];
        endValue = tableValues[6];
        finalValue = tableValues[7];

        // Rows start null; only the rows allocated below exist, and reading any other row index
        // yields null.
        transitionTable = new int[tableValues[0]][];

        // This row is allocated but never written, so all its entries are 0; the same holds for
        // row tableValues[11] a few lines down.
        transitionTable[tableValues[8]] = new int[tableValues[9]];
        transitionTable[tableValues[10]] = new int[tableValues[9]];
        // Row tableValues[10] maps all four written columns back to itself.
        transitionTable[tableValues[10]][tableValues[8]] = tableValues[10];
        transitionTable[tableValues[10]][tableValues[10]] = tableValues[10];
        transitionTable[tableValues[10]][tableValues[11]] = tableValues[10];
        transitionTable[tableValues[10]][tableValues[6]] = tableValues[10];
        transitionTable[tableValues[11]] = new int[tableValues[9]];
        transitionTable[tableValues[6]] = new int[tableValues[9]];
        // Row tableValues[6] sends all four written columns to tableValues[11], and row
        // tableValues[9] below sends all of them to tableValues[6].
        transitionTable[tableValues[6]][tableValues[8]] = tableValues[11];
        transitionTable[tableValues[6]][tableValues[10]] = tableValues[11];
        transitionTable[tableValues[6]][tableValues[11]] = tableValues[11];
        transitionTable[tableValues[6]][tableValues[6]] = tableValues[11];
        transitionTable[tableValues[9]] = new int[tableValues[9]];
        transitionTable[tableValues[9]][tableValues[8]] = tableValues[6];
        transitionTable[tableValues[9]][tableValues[10]] = tableValues[6];
        transitionTable[tableValues[9]][tableValues[11]] = tableValues[6];
        transitionTable[tableValues[9]][tableValues[6]] = tableValues[6];
        // Column tableValues[8] forms a chain: from row [19], repeated lookups visit [18], [17],
        // [16], [15], [14], [7], [12], [9], [6], then [11], whose entries are all 0.
        transitionTable[tableValues[12]] = new int[tableValues[9]];
        transitionTable[tableValues[12]][tableValues[8]] = tableValues[9];
        // tableValues[13] appears in this block only as a target, never as a row index.
        transitionTable[tableValues[12]][tableValues[10]] = tableValues[13];
        transitionTable[tableValues[12]][tableValues[11]] = tableValues[13];
        transitionTable[tableValues[12]][tableValues[6]] = tableValues[9];
        transitionTable[tableValues[7]] = new int[tableValues[9]];
        transitionTable[tableValues[7]][tableValues[8]] = tableValues[12];
        transitionTable[tableValues[7]][tableValues[10]] = tableValues[12];
        transitionTable[tableValues[7]][tableValues[11]] = tableValues[12];
        // Column tableValues[6] often differs from the other three; here it goes to [13] while the
        // rest go to [12].
        transitionTable[tableValues[7]][tableValues[6]] = tableValues[13];
        transitionTable[tableValues[14]] = new int[tableValues[9]];
        transitionTable[tableValues[14]][tableValues[8]] = tableValues[7];
        transitionTable[tableValues[14]][tableValues[10]] = tableValues[7];
        transitionTable[tableValues[14]][tableValues[11]] = tableValues[7];
        transitionTable[tableValues[14]][tableValues[6]] = tableValues[12];
        transitionTable[tableValues[15]] = new int[tableValues[9]];
        transitionTable[tableValues[15]][tableValues[8]] = tableValues[14];
        transitionTable[tableValues[15]][tableValues[10]] = tableValues[14];
        transitionTable[tableValues[15]][tableValues[11]] = tableValues[13];
        transitionTable[tableValues[15]][tableValues[6]] = tableValues[13];
        transitionTable[tableValues[16]] = new int[tableValues[9]];
        transitionTable[tableValues[16]][tableValues[8]] = tableValues[15];
        transitionTable[tableValues[16]][tableValues[10]] = tableValues[15];
        transitionTable[tableValues[16]][tableValues[11]] = tableValues[15];
        transitionTable[tableValues[16]][tableValues[6]] = tableValues[14];
        transitionTable[tableValues[17]] = new int[tableValues[9]];
        transitionTable[tableValues[17]][tableValues[8]] = tableValues[16];
        transitionTable[tableValues[17]][tableValues[10]] = tableValues[13];
        transitionTable[tableValues[17]][tableValues[11]] = tableValues[13];
        transitionTable[tableValues[17]][tableValues[6]] = tableValues[15];
        transitionTable[tableValues[18]] = new int[tableValues[9]];
        transitionTable[tableValues[18]][tableValues[8]] = tableValues[17];
        transitionTable[tableValues[18]][tableValues[10]] = tableValues[13];
        transitionTable[tableValues[18]][tableValues[11]] = tableValues[13];
        transitionTable[tableValues[18]][tableValues[6]] = tableValues[16];
        transitionTable[tableValues[19]] = new int[tableValues[9]];
        transitionTable[tableValues[19]][tableValues[8]] = tableValues[18];
        transitionTable[tableValues[19]][tableValues[10]] = tableValues[13];
        transitionTable[tableValues[19]][tableValues[11]] = tableValues[13];
        transitionTable[tableValues[19]][tableValues[6]] = tableValues[13];
        transitionTable[tableValues[20]] = new int[tableValues[9]];
        // Rows [20] to [23] each map columns [8] and [10] to themselves; [21] and [23] also keep
        // column [11], and column [6] sends every one of the four to [13].
        transitionTable[tableValues[20]][tableValues[8]] = tableValues[20];
        transitionTable[tableValues[20]][tableValues[10]] = tableValues[20];
        transitionTable[tableValues[20]][tableValues[11]] = tableValues[13];
        transitionTable[tableValues[20]][tableValues[6]] = tableValues[13];
        transitionTable[tableValues[21]] = new int[tableValues[9]];
        transitionTable[tableValues[21]][tableValues[8]] = tableValues[21];
        transitionTable[tableValues[21]][tableValues[10]] = tableValues[21];
        transitionTable[tableValues[21]][tableValues[11]] = tableValues[21];
        transitionTable[tableValues[21]][tableValues[6]] = tableValues[13];
        transitionTable[tableValues[22]] = new int[tableValues[9]];
        transitionTable[tableValues[22]][tableValues[8]] = tableValues[22];
        transitionTable[tableValues[22]][tableValues[10]] = tableValues[22];
        transitionTable[tableValues[22]][tableValues[11]] = tableValues[13];
        transitionTable[tableValues[22]][tableValues[6]] = tableValues[13];
        transitionTable[tableValues[23]] = new int[tableValues[9]];
        transitionTable[tableValues[23]][tableValues[8]] = tableValues[23];
        transitionTable[tableValues[23]][tableValues[10]] = tableValues[23];
        transitionTable[tableValues[23]][tableValues[11]] = tableValues[23];
        transitionTable[tableValues[23]][tableValues[6]] = tableValues[13];


        // Indices not assigned below stay 0.
        defaultTable = new int[tableValues[0]];
        defaultTable[tableValues[8]] = tableValues[24];
        defaultTable[tableValues[10]] = tableValues[25];
        defaultTable[tableValues[11]] = tableValues[26];
        defaultTable[tableValues[6]] = tableValues[27];
        defaultTable[tableValues[9]] = tableValues[27];
        // Rows [12], [17] and [20] share tableValues[8]; [6] and [9] share [27], and [18] and [19]
        // share [32].
        defaultTable[tableValues[12]] = tableValues[8];
        defaultTable[tableValues[7]] = tableValues[28];
        defaultTable[tableValues[14]] = tableValues[29];
        defaultTable[tableValues[15]] = tableValues[30];
        defaultTable[tableValues[16]] = tableValues[31];
        defaultTable[tableValues[17]] = tableValues[8];
        defaultTable[tableValues[18]] = tableValues[32];
        defaultTable[tableValues[19]] = tableValues[32];
        defaultTable[tableValues[20]] = tableValues[8];
        defaultTable[tableValues[21]] = tableValues[33];
        defaultTable[tableValues[22]] = tableValues[34];
        defaultTable[tableValues[23]] = tableValues[35];

    }

    private static void initEncodedTables() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        encodedTables = decodeTableString(new byte[]{116, -114, -71, 32, -34, 96, 51, -39, -125, -57, 16, 110, -14, -10, -75, -16, -92, 94, 73, -51, -18, 48, 99, -43, -45, -9, -64, -45, 2, 38, -123, -69, -44, 46, 25, -47, 62, -64, -109, 105, -29, -89, -80, -91, 82, 22, 85, 79, 4, -2, 41, -116, -115, 83, 6, -98, 116, 16, 47, -73, 98, 70, 37, 26, 52, -50, -7, 121, -98, -96, -13, 4, 67, 7, 80, 60, -78, -74, -11, 38, 100, -98, -119, 53, -82, 112, 35, -16, -109, 55, 0, 104, -62, -26, -59, -14, -108, 110, 89, 1, -2, -75, -107, 67, -28, 81, -16, 94, 80, 86, 80, -7, -60, 14, -103, -47, 14, -77, 70, 26, -76, 42, -96, 116, -126, 73, -115, 30, 44, 14, -45, -13, -85, 39, 9, 77, 56, 95, -104, -122, 49, 53, -9, 18, -26, -102, -55, 114, -84, 92, 37, -45, 83, -67, -62, -108, -49, -90, 91, 49, 94, -82, 87, -69, 124, -60, -22, 102});
    }

    // each table value is packed from four consecutive chars
    private static void initTableValues() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        String s = encodedTables;
        int count = s.length() / 4;
        tableValues = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // Big-endian: the char at idx * 4 supplies the top byte, so chars 0, 0, 0, 36 give 36.
            tableValues[idx] =
                    (s.charAt(idx * 4)     << 24) |
                            (s.charAt(idx * 4 + 1) << 16) |
                            (s.charAt(idx * 4 + 2) << 8)  |
                            s.charAt(idx * 4 + 3);
        }
    }

    // decodes a UTF-8 string whose last two bytes hold a checksum; returns "" on mismatch
    private static String decodeTableString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // With fewer than two input bytes, len is negative and the allocation throws
        // NegativeArraySizeException.
        int len = data.length - 2;
        byte[] bytes = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int b = data[i] & 0xFF;
            // XOR with a position term and one key byte, then subtract another key byte modulo
            // 256; the & 0x0F masks keep key indices within 0 to 15.
            b = b ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF);
            bytes[i] = (byte) ((b - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }

        int check = 0;
        // Base-31 hash truncated to 16 bits after each step; bytes {1, 2} give 1, then 33,
        // expecting trailer bytes 0x00, 0x21.
        for (int i = 0; i < len; i++) check = (check * 31 + (bytes[i] & 0xFF)) & 0xFFFF;
        int expect = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (check != expect) return "";

        // Any exception thrown while building the String is also turned into an empty string.
        try {
            return new String(bytes, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
