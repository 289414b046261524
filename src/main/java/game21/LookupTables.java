/*
 * Builds game constants, a transition matrix and a per-state weight array from one int list
 * decoded when the class loads. A byte array is turned into text by a position- and key-dependent
 * XOR and subtraction, then checked against a trailing 16-bit checksum. Each four chars of that
 * text are then packed into one int of tableValues. Every public field and both arrays read
 * tableValues during class initialization, so the decoding block has to run before them.
 */
package game21;

public final class LookupTables {
    private static int opaqueGuard2;

    /**
     * Filled by initValues and read by every field initializer and static block below it.
     */
    private static int[] tableValues;

    private static void initEncoded() {
        if (opaqueGuard2 != opaqueGuard2) {
            int i = opaqueGuard2;
        }
        // The final two bytes of this array are the big-endian checksum that decodeTable compares
        // against.
        tableEncoded = decodeTable(new byte[]{116, -114, -71, 32, -34, 96, 51, -39, -125, -57, 16, 110, -14, -10, -75, -16,
                -92, 94, 73, -51, -18, 48, 99, -43, -45, -9, -64, -45, 2, 38, -123, -69,
                -44, 46, 25, -47, 62, -64, -109, 105, -29, -89, -80, -91, 82, 22, 85, 79,
                4, -2, 41, -116, -115, 83, 6, -98, 116, 16, 47, -73, 98, 70, 37, 26,
                52, -50, -7, 121, -98, -96, -13, 4, 67, 7, 80, 60, -78, -74, -11, 38,
                100, -98, -119, 53, -82, 112, 35, -16, -109, 55, 0, 104, -62, -26, -59, -14,
                -108, 110, 89, 1, -2, -75, -107, 67, -28, 81, -16, 94, 80, 86, 80, -7,
                -60, 14, -103, -47, 14, -77, 70, 26, -76, 42, -96, 116, -126, 73, -115, 30,
                44, 14, -45, -13, -85, 39, 9, 77, 56, 95, -104, -122, 49, 53, -9, 18,
                -26, -102, -55, 114, -84, 92, 37, -45, 83, -67, -62, -108, -49, -90, 91, 49,
                94, -82, 87, -69, 124, -60, -22, 102});
    }

    /**
     * Holds the decoded text; only initValues reads it.
     */
    private static String tableEncoded;

    private static String decodeTable(byte[] data) {
        if (opaqueGuard2 != opaqueGuard2) {
            int i = opaqueGuard2;
        }
        // Payload bytes come first, followed by a two-byte checksum.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int j = 0; j < len; j++)
            out[j] = (byte) ((((data[j] & 0xFF) ^ (((j * 13) & 0xFF) ^ (key[(j * 7 + 3) & 15] & 0xFF))) - (key[j & 15] & 0xFF)) & 0xFF);
        int checksum = 0;
        for (int k = 0; k < len; k++)
            checksum = (checksum * 31 + (out[k] & 0xFF)) & 0xFFFF;
        // On mismatch the result is an empty string, which makes initValues build an empty
        // tableValues.
        if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // Static initializers run in source order, so this block fills tableValues before the
        // field initializers below read it; placed after them, they would see null.
        initEncoded();
        initValues();
    }

    /**
     * Each public constant copies one slot of tableValues at load time, and later writes to these
     * fields leave the table unchanged.
     */
    public static int stateCount = tableValues[0];

    public static int startLevel = tableValues[1];

    public static int levelLimit = tableValues[2];

    public static int groupSize = tableValues[3];

    public static int rowCount = tableValues[4];

    public static int colCount = tableValues[5];

    public static int stepCount = tableValues[6];

    public static int mask = tableValues[7];

    /**
     * One row slot per state, sized by tableValues[0]; a slot the next block does not assign stays
     * null.
     */
    public static final int[][] transitions = new int[tableValues[0]][];
    static {
        int[] row;
        // The rows at tableValues[8] and tableValues[11] have every entry zero.
        transitions[tableValues[8]] = new int[tableValues[9]];

        // Only columns tableValues[8], [10], [11] and [6] are set in each row, and any other
        // column keeps 0. Every entry is a tableValues slot that is also used as a row index, so
        // each row index must be below tableValues[0].
        row = new int[tableValues[9]];
        row[tableValues[8]] = tableValues[10];
        row[tableValues[10]] = tableValues[10];
        row[tableValues[11]] = tableValues[10];
        row[tableValues[6]] = tableValues[10];
        transitions[tableValues[10]] = row;

        transitions[tableValues[11]] = new int[tableValues[9]];

        row = new int[tableValues[9]];
        row[tableValues[8]] = tableValues[11];
        row[tableValues[10]] = tableValues[11];
        row[tableValues[11]] = tableValues[11];
        row[tableValues[6]] = tableValues[11];
        transitions[tableValues[6]] = row;

        row = new int[tableValues[9]];
        row[tableValues[8]] = tableValues[6];
        row[tableValues[10]] = tableValues[6];
        row[tableValues[11]] = tableValues[6];
        row[tableValues[6]] = tableValues[6];
        // tableValues[9] is both the length of every row and, here, a row index.
        transitions[tableValues[9]] = row;

        row = new int[tableValues[9]];
        row[tableValues[8]] = tableValues[9];
        // The two middle columns go to tableValues[13], while the outer two go to tableValues[9].
        row[tableValues[10]] = tableValues[13];
        row[tableValues[11]] = tableValues[13];
        row[tableValues[6]] = tableValues[9];
        transitions[tableValues[12]] = row;

        row = new int[tableValues[9]];
        row[tableValues[8]] = tableValues[12];
        row[tableValues[10]] = tableValues[12];
        row[tableValues[11]] = tableValues[12];
        row[tableValues[6]] = tableValues[13];
        transitions[tableValues[7]] = row;

        row = new int[tableValues[9]];
        row[tableValues[8]] = tableValues[7];
        row[tableValues[10]] = tableValues[7];
        row[tableValues[11]] = tableValues[7];
        row[tableValues[6]] = tableValues[12];
        transitions[tableValues[14]] = row;

        row = new int[tableValues[9]];
        row[tableValues[8]] = tableValues[14];
        row[tableValues[10]] = tableValues[14];
        row[tableValues[11]] = tableValues[13];
        row[tableValues[6]] = tableValues[13];
        // No row is assigned at index tableValues[13], which many rows from here on point to, so
        // its slot holds a row only if that value equals one of the assigned indices.
        transitions[tableValues[15]] = row;

        row = new int[tableValues[9]];
        row[tableValues[8]] = tableValues[15];
        row[tableValues[10]] = tableValues[15];
        row[tableValues[11]] = tableValues[15];
        row[tableValues[6]] = tableValues[14];
        transitions[tableValues[16]] = row;

        row = new int[tableValues[9]];
        row[tableValues[8]] = tableValues[16];
        row[tableValues[10]] = tableValues[13];
        row[tableValues[11]] = tableValues[13];
        row[tableValues[6]] = tableValues[15];
        transitions[tableValues[17]] = row;

        row = new int[tableValues[9]];
        row[tableValues[8]] = tableValues[17];
        row[tableValues[10]] = tableValues[13];
        row[tableValues[11]] = tableValues[13];
        row[tableValues[6]] = tableValues[16];
        transitions[tableValues[18]] = row;

        row = new int[tableValues[9]];
        row[tableValues[8]] = tableValues[18];
        row[tableValues[10]] = tableValues[13];
        row[tableValues[11]] = tableValues[13];
        row[tableValues[6]] = tableValues[13];
        // In this row, only column tableValues[8] leads anywhere other than tableValues[13].
        transitions[tableValues[19]] = row;

        row = new int[tableValues[9]];
        row[tableValues[8]] = tableValues[20];
        row[tableValues[10]] = tableValues[20];
        row[tableValues[11]] = tableValues[13];
        row[tableValues[6]] = tableValues[13];
        // Each of the last four rows maps some columns back to its own index; for example, row
        // tableValues[20] sends columns [8] and [10] to itself and the others to tableValues[13].
        transitions[tableValues[20]] = row;

        row = new int[tableValues[9]];
        row[tableValues[8]] = tableValues[21];
        row[tableValues[10]] = tableValues[21];
        row[tableValues[11]] = tableValues[21];
        row[tableValues[6]] = tableValues[13];
        transitions[tableValues[21]] = row;

        row = new int[tableValues[9]];
        row[tableValues[8]] = tableValues[22];
        row[tableValues[10]] = tableValues[22];
        row[tableValues[11]] = tableValues[13];
        row[tableValues[6]] = tableValues[13];
        transitions[tableValues[22]] = row;

        row = new int[tableValues[9]];
        row[tableValues[8]] = tableValues[23];
        row[tableValues[10]] = tableValues[23];
        row[tableValues[11]] = tableValues[23];
        row[tableValues[6]] = tableValues[13];
        transitions[tableValues[23]] = row;
    }

    /**
     * One weight per state, indexed by the same row indices as transitions; slots not assigned
     * below keep 0.
     */
    public static final int[] weights = new int[tableValues[0]];
    static {
        weights[tableValues[8]] = tableValues[24];
        weights[tableValues[10]] = tableValues[25];
        weights[tableValues[11]] = tableValues[26];
        weights[tableValues[6]] = tableValues[27];
        // States can share a weight: [6] and [9] both take tableValues[27], and later [18] and
        // [19] both take tableValues[32].
        weights[tableValues[9]] = tableValues[27];
        // States [12], [17] and [20] take tableValues[8], the same slot used as a column and a row
        // index.
        weights[tableValues[12]] = tableValues[8];
        weights[tableValues[7]] = tableValues[28];
        weights[tableValues[14]] = tableValues[29];
        weights[tableValues[15]] = tableValues[30];
        weights[tableValues[16]] = tableValues[31];
        weights[tableValues[17]] = tableValues[8];
        weights[tableValues[18]] = tableValues[32];
        weights[tableValues[19]] = tableValues[32];
        weights[tableValues[20]] = tableValues[8];
        weights[tableValues[21]] = tableValues[33];
        weights[tableValues[22]] = tableValues[34];
        weights[tableValues[23]] = tableValues[35];
    }

    private static void initValues() {
        if (opaqueGuard2 != opaqueGuard2) {
            int i = opaqueGuard2;
        }
        // If the decoded text has fewer than four chars, tableValues ends up empty and the later
        // read of tableValues[0] throws ArrayIndexOutOfBoundsException during class
        // initialization.
        String s = tableEncoded;
        int count = s.length() / 4;
        tableValues = new int[count];
        // The chars are ORed without masking, so a char above 0xFF would spill into the next
        // higher byte of the int.
        for (int n = 0; n < count; n++)
            tableValues[n] = (s.charAt(n * 4) << 24) | (s.charAt(n * 4 + 1) << 16) | (s.charAt(n * 4 + 2) << 8) | s.charAt(n * 4 + 3);
    }
}
