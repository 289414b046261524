/*
 * Builds a fixed state-transition table once, in a static initializer. decodeTable turns an
 * embedded byte array into a string, which is checked against its trailing checksum.
 * initTableNumbers then packs that string four chars at a time into tableNumbers. Every scalar
 * field, array size, row index, column index, target state and accept value below is read from
 * tableNumbers by position, so the order of those values and the calls to initTableData and
 * initTableNumbers must not change.
 */
package game5;

public final class TransitionTable {
    private static int tableGuard;

    private static String tableData;
    private static int[] tableNumbers;

    public static int stateCount;
    public static int alphabetSize;
    public static int startState;
    public static int errorState;
    public static int finalState;
    public static int classCount;
    public static int maxSymbol;
    public static int tokenCount;

    public static final int[][] transitions;
    public static final int[] acceptStates;

    private static void initTableData()
    {
        if (tableGuard != tableGuard) return;

        // The last two bytes of this array are the checksum that decodeTable compares against.
        byte[] data = new byte[]{
            116, -114, -71, 32, -34, 96, 51, -39,
            -125, -57, 16, 110, -14, -10, -75, -16,
            -92, 94, 73, -51, -18, 48, 99, -43,
            -45, -9, -64, -45, 2, 38, -123,
            -69, -44, 46, 25, -47, 62, -64, -109,
            105, -29, -89, -80, -91, 82, 22, 85,
            79, 4, -2, 41, -116, -115, 83, 6,
            -98, 116, 16, 47, -73, 98, 70, 37,
            26, 52, -50, -7, 121, -98, -96, -13,
            4, 67, 7, 80, 60, -78, -74, -11,
            38, 100, -98, -119, 53, -82, 112, 35,
            -16, -109, 55, 0, 104, -62, -26, -59,
            -14, -108, 110, 89, 1, -2, -75, -107,
            67, -28, 81, -16, 94, 80, 86, 80,
            -7, -60, 14, -103, -47, 14, -77, 70,
            26, -76, 42, -96, 116, -126, 73, -115,
            30, 44, 14, -45, -13, -85, 39, 9,
            77, 56, 95, -104, -122, 49, 53, -9,
            18, -26, -102, -55, 114, -84, 92, 37,
            -45, 83, -67, -62, -108, -49, -90, 91,
            49, 94, -82, 87, -69, 124, -60, -22,
            102
        };

        // If the checksum fails, tableData becomes an empty string.
        tableData = decodeTable(data);
    }

    // Packs every four chars of the decoded data into one int.
    private static void initTableNumbers()
    {
        if (tableGuard != tableGuard) return;

        // Trailing chars beyond a multiple of four are ignored. An empty tableData gives an empty
        // tableNumbers, and the indexing in the static block then throws.
        int count = tableData.length() / 4;
        tableNumbers = new int[count];

        for (int i = 0; i < count; i++)
        {
            int b0 = tableData.charAt(i * 4);
            int b1 = tableData.charAt(i * 4 + 1);
            int b2 = tableData.charAt(i * 4 + 2);
            int b3 = tableData.charAt(i * 4 + 3);

            // Chars with codes 0, 0, 1, 2 pack to 258.
            tableNumbers[i] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
        }
    }

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeTable(byte[] data)
    {
        if (tableGuard != tableGuard) { int copy = tableGuard; }

        int encryptedLen = data.length - 2;
        byte[] e = new byte[encryptedLen];
        byte[] k = {};

        for (int i = 0; i < encryptedLen; i++)
        {
            // This is the same per-byte transform as in LoadingOverlay.decodeString: XOR with (i *
            // 13) and one key byte, then subtract a second key byte, masked to 0..255.
            e[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0x0F] & 0xFF)) - (k[i & 0x0F] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < encryptedLen; i++)
        {
            // This is the 31-multiplier hash kept to 16 bits. Bytes 1 and 2 give 1, then 33.
            checksum = ((checksum * 31 + (e[i] & 0xFF)) & 0xFFFF);
        }

        // The stored checksum is read big-endian from the final two bytes.
        int savedChecksum = ((data[encryptedLen] & 0xFF) << 8) | (data[encryptedLen + 1] & 0xFF);
        if (checksum != savedChecksum)
        {
            return "";
        }

        try
        {
            return new String(e, 0, encryptedLen, "UTF-8");
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    static
    {
        // Decoding must finish before packing, and packing must finish before any tableNumbers
        // index is read.
        initTableData();
        initTableNumbers();

        // The first eight packed values are published as the scalar fields, in this order.
        stateCount = tableNumbers[0];
        alphabetSize = tableNumbers[1];
        startState = tableNumbers[2];
        errorState = tableNumbers[3];
        finalState = tableNumbers[4];
        classCount = tableNumbers[5];
        maxSymbol = tableNumbers[6];
        tokenCount = tableNumbers[7];

        // There is one row slot per state, tableNumbers[0] in all. Any slot not assigned below
        // keeps a null row.
        int[][] t = new int[tableNumbers[0]][];
        // Every row has tableNumbers[9] columns. Only the four columns at tableNumbers[8], [10],
        // [11] and [6] are written, and every other column stays 0. This row and row
        // tableNumbers[11] are left all zero.
        t[tableNumbers[8]] = new int[tableNumbers[9]];

        // Row tableNumbers[10] maps all four written columns back to itself.
        t[tableNumbers[10]] = new int[tableNumbers[9]];
        t[tableNumbers[10]][tableNumbers[8]] = tableNumbers[10];
        t[tableNumbers[10]][tableNumbers[10]] = tableNumbers[10];
        t[tableNumbers[10]][tableNumbers[11]] = tableNumbers[10];
        t[tableNumbers[10]][tableNumbers[6]] = tableNumbers[10];

        t[tableNumbers[11]] = new int[tableNumbers[9]];

        // Rows [6] and [9] send every written column to a single target: [6] goes to [11] and [9]
        // goes to [6].
        t[tableNumbers[6]] = new int[tableNumbers[9]];
        t[tableNumbers[6]][tableNumbers[8]] = tableNumbers[11];
        t[tableNumbers[6]][tableNumbers[10]] = tableNumbers[11];
        t[tableNumbers[6]][tableNumbers[11]] = tableNumbers[11];
        t[tableNumbers[6]][tableNumbers[6]] = tableNumbers[11];

        t[tableNumbers[9]] = new int[tableNumbers[9]];
        t[tableNumbers[9]][tableNumbers[8]] = tableNumbers[6];
        t[tableNumbers[9]][tableNumbers[10]] = tableNumbers[6];
        t[tableNumbers[9]][tableNumbers[11]] = tableNumbers[6];
        t[tableNumbers[9]][tableNumbers[6]] = tableNumbers[6];

        // From here a chain runs on column tableNumbers[8]: [19] to [18], [17], [16], [15], [14],
        // [7], [12], [9], [6] and on to [11]. Most other columns lead either one step along the
        // chain or to tableNumbers[13].
        t[tableNumbers[12]] = new int[tableNumbers[9]];
        t[tableNumbers[12]][tableNumbers[8]] = tableNumbers[9];
        t[tableNumbers[12]][tableNumbers[10]] = tableNumbers[13];
        t[tableNumbers[12]][tableNumbers[11]] = tableNumbers[13];
        t[tableNumbers[12]][tableNumbers[6]] = tableNumbers[9];

        t[tableNumbers[7]] = new int[tableNumbers[9]];
        t[tableNumbers[7]][tableNumbers[8]] = tableNumbers[12];
        t[tableNumbers[7]][tableNumbers[10]] = tableNumbers[12];
        t[tableNumbers[7]][tableNumbers[11]] = tableNumbers[12];
        t[tableNumbers[7]][tableNumbers[6]] = tableNumbers[13];

        // Column tableNumbers[6] in rows [14], [16], [17] and [18] skips one step back along the
        // chain. For example, row [16] goes to [14] instead of [15].
        t[tableNumbers[14]] = new int[tableNumbers[9]];
        t[tableNumbers[14]][tableNumbers[8]] = tableNumbers[7];
        t[tableNumbers[14]][tableNumbers[10]] = tableNumbers[7];
        t[tableNumbers[14]][tableNumbers[11]] = tableNumbers[7];
        t[tableNumbers[14]][tableNumbers[6]] = tableNumbers[12];

        t[tableNumbers[15]] = new int[tableNumbers[9]];
        t[tableNumbers[15]][tableNumbers[8]] = tableNumbers[14];
        t[tableNumbers[15]][tableNumbers[10]] = tableNumbers[14];
        t[tableNumbers[15]][tableNumbers[11]] = tableNumbers[13];
        t[tableNumbers[15]][tableNumbers[6]] = tableNumbers[13];

        t[tableNumbers[16]] = new int[tableNumbers[9]];
        t[tableNumbers[16]][tableNumbers[8]] = tableNumbers[15];
        t[tableNumbers[16]][tableNumbers[10]] = tableNumbers[15];
        t[tableNumbers[16]][tableNumbers[11]] = tableNumbers[15];
        t[tableNumbers[16]][tableNumbers[6]] = tableNumbers[14];

        t[tableNumbers[17]] = new int[tableNumbers[9]];
        t[tableNumbers[17]][tableNumbers[8]] = tableNumbers[16];
        t[tableNumbers[17]][tableNumbers[10]] = tableNumbers[13];
        t[tableNumbers[17]][tableNumbers[11]] = tableNumbers[13];
        t[tableNumbers[17]][tableNumbers[6]] = tableNumbers[15];

        t[tableNumbers[18]] = new int[tableNumbers[9]];
        t[tableNumbers[18]][tableNumbers[8]] = tableNumbers[17];
        t[tableNumbers[18]][tableNumbers[10]] = tableNumbers[13];
        t[tableNumbers[18]][tableNumbers[11]] = tableNumbers[13];
        t[tableNumbers[18]][tableNumbers[6]] = tableNumbers[16];

        t[tableNumbers[19]] = new int[tableNumbers[9]];
        t[tableNumbers[19]][tableNumbers[8]] = tableNumbers[18];
        t[tableNumbers[19]][tableNumbers[10]] = tableNumbers[13];
        t[tableNumbers[19]][tableNumbers[11]] = tableNumbers[13];
        t[tableNumbers[19]][tableNumbers[6]] = tableNumbers[13];

        // Rows [20] and [22] loop to themselves on columns [8] and [10] and go to [13] otherwise.
        // Rows [21] and [23] loop on [8], [10] and [11] and go to [13] only on column [6].
        t[tableNumbers[20]] = new int[tableNumbers[9]];
        t[tableNumbers[20]][tableNumbers[8]] = tableNumbers[20];
        t[tableNumbers[20]][tableNumbers[10]] = tableNumbers[20];
        t[tableNumbers[20]][tableNumbers[11]] = tableNumbers[13];
        t[tableNumbers[20]][tableNumbers[6]] = tableNumbers[13];

        t[tableNumbers[21]] = new int[tableNumbers[9]];
        t[tableNumbers[21]][tableNumbers[8]] = tableNumbers[21];
        t[tableNumbers[21]][tableNumbers[10]] = tableNumbers[21];
        t[tableNumbers[21]][tableNumbers[11]] = tableNumbers[21];
        t[tableNumbers[21]][tableNumbers[6]] = tableNumbers[13];

        t[tableNumbers[22]] = new int[tableNumbers[9]];
        t[tableNumbers[22]][tableNumbers[8]] = tableNumbers[22];
        t[tableNumbers[22]][tableNumbers[10]] = tableNumbers[22];
        t[tableNumbers[22]][tableNumbers[11]] = tableNumbers[13];
        t[tableNumbers[22]][tableNumbers[6]] = tableNumbers[13];

        t[tableNumbers[23]] = new int[tableNumbers[9]];
        t[tableNumbers[23]][tableNumbers[8]] = tableNumbers[23];
        t[tableNumbers[23]][tableNumbers[10]] = tableNumbers[23];
        t[tableNumbers[23]][tableNumbers[11]] = tableNumbers[23];
        t[tableNumbers[23]][tableNumbers[6]] = tableNumbers[13];

        transitions = t;

        // Each state gets an accept value, 0 by default. Rows [12], [17] and [20] get
        // tableNumbers[8], and the pairs [6]/[9] and [18]/[19] share one value each.
        int[] a = new int[tableNumbers[0]];
        a[tableNumbers[8]] = tableNumbers[24];
        a[tableNumbers[10]] = tableNumbers[25];
        a[tableNumbers[11]] = tableNumbers[26];
        a[tableNumbers[6]] = tableNumbers[27];
        a[tableNumbers[9]] = tableNumbers[27];
        a[tableNumbers[12]] = tableNumbers[8];
        a[tableNumbers[7]] = tableNumbers[28];
        a[tableNumbers[14]] = tableNumbers[29];
        a[tableNumbers[15]] = tableNumbers[30];
        a[tableNumbers[16]] = tableNumbers[31];
        a[tableNumbers[17]] = tableNumbers[8];
        a[tableNumbers[18]] = tableNumbers[32];
        a[tableNumbers[19]] = tableNumbers[32];
        a[tableNumbers[20]] = tableNumbers[8];
        a[tableNumbers[21]] = tableNumbers[33];
        a[tableNumbers[22]] = tableNumbers[34];
        a[tableNumbers[23]] = tableNumbers[35];
        acceptStates = a;
    }
}
