/*
 * Builds integer lookup tables when the class loads. A byte array is decoded with the same
 * XOR-and-checksum scheme as LoadingIndicator.decodeStrings, and the text is packed four chars per
 * int into tableConstants. Those ints then supply eight public settings, a jagged transitionTable
 * and a weightTable. Every size, index and value in both tables is an entry of tableConstants
 * rather than a literal, so the tables' shape follows the decoded data. initTableData must run
 * before initTableConstants, and both before the assignments in the static block.
 */
package game11;

/**
 * 静态查找表。
 */
public final class LookupTables {

    // 自比较判断，恒为假
    private static int opaqueGuardB;

    /**
     * Same per-byte scheme as the loading screen: XOR with (i * 13) & 0xFF, XOR with a k byte,
     * subtract another k byte, keep 8 bits.
     */
    private static String decodeTables(byte[] data) {
        if (opaqueGuardB != opaqueGuardB) { int unused = opaqueGuardB; }
        int payloadLen = data.length - 2;
        byte[] buf = new byte[payloadLen];
        final byte[] k = new byte[] {};
        for (int i = 0; i < payloadLen; i++) {
            int b = data[i] & 0xFF;
            b ^= (i * 13) & 0xFF;
            b ^= k[(i * 7 + 3) & 0x0F] & 0xFF;
            b -= (k[i & 0x0F] & 0xFF);
            buf[i] = (byte) (b & 0xFF);
        }
        int engCs = 0;
        // Checksum steps: bytes 1 then 2 give 0 * 31 + 1 = 1, then 1 * 31 + 2 = 33, masked to 16
        // bits.
        for (int i = 0; i < payloadLen; i++) engCs = (engCs * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        int encCs = ((data[payloadLen] & 0xFF) << 8) | (data[payloadLen + 1] & 0xFF);
        // On a checksum or charset failure the method returns "", which initTableConstants turns
        // into an empty int array.
        if (engCs != encCs) return "";
        try { return new String(buf, 0, payloadLen, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    /**
     * The static block reads indices 0 through 35, so the decoded text must supply at least 36
     * ints, that is 144 chars.
     */
    private static int[] tableConstants;

    private static void initTableData() {
        if (opaqueGuardB != opaqueGuardB) { int unused = opaqueGuardB; }
        // The final two bytes hold the big-endian checksum; all earlier bytes are payload.
        byte[] data = new byte[] {
            116, -114, -71, 32, -34, 96, 51, -39, -125, -57, 16, 110,
            -14, -10, -75, -16, -92, 94, 73, -51, -18, 48, 99, -43,
            -45, -9, -64, -45, 2, 38, -123, -69, -44, 46, 25, -47,
            62, -64, -109, 105, -29, -89, -80, -91, 82, 22, 85, 79,
            4, -2, 41, -116, -115, 83, 6, -98, 116, 16, 47, -73,
            98, 70, 37, 26, 52, -50, -7, 121, -98, -96, -13, 4,
            67, 7, 80, 60, -78, -74, -11, 38, 100, -98, -119, 53,
            -82, 112, 35, -16, -109, 55, 0, 104, -62, -26, -59, -14,
            -108, 110, 89, 1, -2, -75, -107, 67, -28, 81, -16, 94,
            80, 86, 80, -7, -60, 14, -103, -47, 14, -77, 70, 26,
            -76, 42, -96, 116, -126, 73, -115, 30, 44, 14, -45, -13,
            -85, 39, 9, 77, 56, 95, -104, -122, 49, 53, -9, 18,
            -26, -102, -55, 114, -84, 92, 37, -45, 83, -67, -62, -108,
            -49, -90, 91, 49, 94, -82, 87, -69, 124, -60, -22, 102
        };
        // tableData is declared further down but has no initializer, so nothing overwrites this
        // assignment after it runs.
        tableData = decodeTables(data);
    }

    private static void initTableConstants() {
        if (opaqueGuardB != opaqueGuardB) { int unused = opaqueGuardB; }
        String bytes = tableData;
        // Four chars become one int with the first char in the high byte; any leftover chars after
        // the last full group are ignored.
        int[] out = new int[bytes.length() / 4];
        for (int i = 0; i < out.length; i++) {
            int base = i * 4;
            out[i] = (bytes.charAt(base) << 24) | (bytes.charAt(base + 1) << 16)
                   | (bytes.charAt(base + 2) << 8) | bytes.charAt(base + 3);
        }
        tableConstants = out;
    }

    /**
     * Read only by initTableConstants.
     */
    private static String tableData;



    /**
     * These eight values are copied from entries 0 to 7. They are not final, but the tables are
     * sized from tableConstants directly, so changing these fields later does not resize anything.
     */
    public static int rowCount;

    public static int colCount;

    public static int baseLevel;

    public static int cellPadding;

    public static int gapSize;

    public static int borderWidth;

    public static int maxLevel;

    public static int topLevel;

    /**
     * Has entry-0 rows. Rows are stored only at the indices held in entries 8, 10, 11, 6, 9, 12, 7
     * and 14 to 23; any other row stays null.
     */
    public static final int[][] transitionTable;

    /**
     * Has entry-0 slots, indexed by the same entries used for transitionTable rows.
     */
    public static final int[] weightTable;

    static {
        initTableData();
        initTableConstants();

        rowCount    = tableConstants[0];
        colCount    = tableConstants[1];
        baseLevel   = tableConstants[2];
        cellPadding = tableConstants[3];
        gapSize     = tableConstants[4];
        borderWidth = tableConstants[5];
        maxLevel   = tableConstants[6];
        topLevel    = tableConstants[7];

        // Rows at entries 8 and 11 get all-zero arrays. If another block uses the same index
        // entry, its later store replaces the array.
        transitionTable = new int[tableConstants[0]][];
        transitionTable[tableConstants[8]] = new int[tableConstants[9]];
        // Each row has entry-9 columns, but only four are written, at the indices in entries 8,
        // 10, 11 and 6; the rest stay zero.
        int idxA = tableConstants[10];
        int[] rowA = new int[tableConstants[9]];
        // Rows A to C write one value to all four columns: entries 10, 11 and 6 respectively. Row
        // A's value equals its own index entry.
        rowA[tableConstants[8]] = tableConstants[10]; rowA[tableConstants[10]] = tableConstants[10]; rowA[tableConstants[11]] = tableConstants[10]; rowA[tableConstants[6]] = tableConstants[10];
        transitionTable[idxA] = rowA;
        transitionTable[tableConstants[11]] = new int[tableConstants[9]];
        int idxB = tableConstants[6];
        int[] rowB = new int[tableConstants[9]];
        rowB[tableConstants[8]] = tableConstants[11]; rowB[tableConstants[10]] = tableConstants[11]; rowB[tableConstants[11]] = tableConstants[11]; rowB[tableConstants[6]] = tableConstants[11];
        transitionTable[idxB] = rowB;
        int idxC = tableConstants[9];
        int[] rowC = new int[tableConstants[9]];
        rowC[tableConstants[8]] = tableConstants[6]; rowC[tableConstants[10]] = tableConstants[6]; rowC[tableConstants[11]] = tableConstants[6]; rowC[tableConstants[6]] = tableConstants[6];
        transitionTable[idxC] = rowC;
        int idxD = tableConstants[12];
        int[] rowD = new int[tableConstants[9]];
        // From row C to row K, the first column holds the previous row's index entry: C (9) maps
        // to 6, D (12) to 9, E (7) to 12, and so on until K (19) maps to 18.
        rowD[tableConstants[8]] = tableConstants[9]; rowD[tableConstants[10]] = tableConstants[13]; rowD[tableConstants[11]] = tableConstants[13]; rowD[tableConstants[6]] = tableConstants[9];
        transitionTable[idxD] = rowD;
        int idxE = tableConstants[7];
        int[] rowE = new int[tableConstants[9]];
        rowE[tableConstants[8]] = tableConstants[12]; rowE[tableConstants[10]] = tableConstants[12]; rowE[tableConstants[11]] = tableConstants[12]; rowE[tableConstants[6]] = tableConstants[13];
        transitionTable[idxE] = rowE;
        int idxF = tableConstants[14];
        int[] rowF = new int[tableConstants[9]];
        rowF[tableConstants[8]] = tableConstants[7]; rowF[tableConstants[10]] = tableConstants[7]; rowF[tableConstants[11]] = tableConstants[7]; rowF[tableConstants[6]] = tableConstants[12];
        transitionTable[idxF] = rowF;
        int idxG = tableConstants[15];
        int[] rowG = new int[tableConstants[9]];
        // Entry 13 fills several columns from row D on, alongside each row's own values.
        rowG[tableConstants[8]] = tableConstants[14]; rowG[tableConstants[10]] = tableConstants[14]; rowG[tableConstants[11]] = tableConstants[13]; rowG[tableConstants[6]] = tableConstants[13];
        transitionTable[idxG] = rowG;
        int idxH = tableConstants[16];
        int[] rowH = new int[tableConstants[9]];
        rowH[tableConstants[8]] = tableConstants[15]; rowH[tableConstants[10]] = tableConstants[15]; rowH[tableConstants[11]] = tableConstants[15]; rowH[tableConstants[6]] = tableConstants[14];
        transitionTable[idxH] = rowH;
        int idxI = tableConstants[17];
        int[] rowI = new int[tableConstants[9]];
        rowI[tableConstants[8]] = tableConstants[16]; rowI[tableConstants[10]] = tableConstants[13]; rowI[tableConstants[11]] = tableConstants[13]; rowI[tableConstants[6]] = tableConstants[15];
        transitionTable[idxI] = rowI;
        int idxJ = tableConstants[18];
        int[] rowJ = new int[tableConstants[9]];
        rowJ[tableConstants[8]] = tableConstants[17]; rowJ[tableConstants[10]] = tableConstants[13]; rowJ[tableConstants[11]] = tableConstants[13]; rowJ[tableConstants[6]] = tableConstants[16];
        transitionTable[idxJ] = rowJ;
        int idxK = tableConstants[19];
        int[] rowK = new int[tableConstants[9]];
        rowK[tableConstants[8]] = tableConstants[18]; rowK[tableConstants[10]] = tableConstants[13]; rowK[tableConstants[11]] = tableConstants[13]; rowK[tableConstants[6]] = tableConstants[13];
        transitionTable[idxK] = rowK;
        int idxL = tableConstants[20];
        int[] rowL = new int[tableConstants[9]];
        // Rows L to O point their first column back to their own index entry: 20, 21, 22 and 23.
        rowL[tableConstants[8]] = tableConstants[20]; rowL[tableConstants[10]] = tableConstants[20]; rowL[tableConstants[11]] = tableConstants[13]; rowL[tableConstants[6]] = tableConstants[13];
        transitionTable[idxL] = rowL;
        int idxM = tableConstants[21];
        int[] rowM = new int[tableConstants[9]];
        rowM[tableConstants[8]] = tableConstants[21]; rowM[tableConstants[10]] = tableConstants[21]; rowM[tableConstants[11]] = tableConstants[21]; rowM[tableConstants[6]] = tableConstants[13];
        transitionTable[idxM] = rowM;
        int idxN = tableConstants[22];
        int[] rowN = new int[tableConstants[9]];
        rowN[tableConstants[8]] = tableConstants[22]; rowN[tableConstants[10]] = tableConstants[22]; rowN[tableConstants[11]] = tableConstants[13]; rowN[tableConstants[6]] = tableConstants[13];
        transitionTable[idxN] = rowN;
        int idxO = tableConstants[23];
        int[] rowO = new int[tableConstants[9]];
        rowO[tableConstants[8]] = tableConstants[23]; rowO[tableConstants[10]] = tableConstants[23]; rowO[tableConstants[11]] = tableConstants[23]; rowO[tableConstants[6]] = tableConstants[13];
        transitionTable[idxO] = rowO;

        int[] wtTmp = new int[tableConstants[0]];
        // Values come from entries 24 to 35 in order, with 27 and 32 each used twice; entry 8 is
        // the value at the slots indexed by entries 12, 17 and 20.
        wtTmp[tableConstants[8]] = tableConstants[24]; wtTmp[tableConstants[10]] = tableConstants[25]; wtTmp[tableConstants[11]] = tableConstants[26]; wtTmp[tableConstants[6]] = tableConstants[27];
        wtTmp[tableConstants[9]] = tableConstants[27]; wtTmp[tableConstants[12]] = tableConstants[8]; wtTmp[tableConstants[7]] = tableConstants[28]; wtTmp[tableConstants[14]] = tableConstants[29];
        wtTmp[tableConstants[15]] = tableConstants[30]; wtTmp[tableConstants[16]] = tableConstants[31]; wtTmp[tableConstants[17]] = tableConstants[8]; wtTmp[tableConstants[18]] = tableConstants[32];
        wtTmp[tableConstants[19]] = tableConstants[32]; wtTmp[tableConstants[20]] = tableConstants[8]; wtTmp[tableConstants[21]] = tableConstants[33]; wtTmp[tableConstants[22]] = tableConstants[34];
        wtTmp[tableConstants[23]] = tableConstants[35];
        // Built in a local array and assigned once, so the final field is set exactly once, after
        // all slots are filled.
        weightTable = wtTmp;
    }
}
