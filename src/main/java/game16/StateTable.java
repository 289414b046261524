/*
 * Builds a state transition table and a per-state value array from ints unpacked out of an
 * embedded byte array, all once, in the static initializer. initTableSource decodes the bytes to
 * text, and initTableParams packs that text into ints, four characters each. The initializer then
 * copies the first eight ints into the public fields and uses later ints as row indices, column
 * indices and cell values. Both arrays have tableParams[0] entries.
 */
package game16;

public final class StateTable {
    public static int stateCount;
    public static int symbolCount;
    public static int startState;
    public static int acceptState;
    public static int errorState;
    public static int eofState;
    public static int initialState;
    public static int reduceLimit;
    public static final int[][] transitions;
    public static final int[] finalStates;
    private static int[] tableParams;
    private static String tableSource;
    private static int opaqueSeed;

    static {
        initTableSource();
        initTableParams();
        // These eight fields are copied from tableParams[0] to [7]. tableParams[6] is also a
        // column index below and tableParams[7] a row index, so changing either value moves table
        // entries too.
        stateCount = tableParams[0];
        symbolCount = tableParams[1];
        startState = tableParams[2];
        acceptState = tableParams[3];
        errorState = tableParams[4];
        eofState = tableParams[5];
        initialState = tableParams[6];
        reduceLimit = tableParams[7];

        // Each row has tableParams[9] columns. Only the columns at tableParams[8], [10], [11] and
        // [6] are ever set, and any state given no row stays null. Every index used must be below
        // tableParams[0], or the initializer throws ArrayIndexOutOfBoundsException.
        int[][] trans = new int[tableParams[0]][];
        // The rows for tableParams[8] and tableParams[11] stay all zero.
        trans[tableParams[8]] = new int[tableParams[9]];
        int[] row = new int[tableParams[9]];
        // Every set column in this row points to tableParams[10], the same index the row is stored
        // under.
        row[tableParams[8]] = tableParams[10]; row[tableParams[10]] = tableParams[10]; row[tableParams[11]] = tableParams[10]; row[tableParams[6]] = tableParams[10];
        trans[tableParams[10]] = row;
        trans[tableParams[11]] = new int[tableParams[9]];
        // row is reused, so each row needs a fresh array; refilling the old one would also change
        // the row already stored in trans.
        row = new int[tableParams[9]];
        row[tableParams[8]] = tableParams[11]; row[tableParams[10]] = tableParams[11]; row[tableParams[11]] = tableParams[11]; row[tableParams[6]] = tableParams[11];
        trans[tableParams[6]] = row;
        row = new int[tableParams[9]];
        row[tableParams[8]] = tableParams[6]; row[tableParams[10]] = tableParams[6]; row[tableParams[11]] = tableParams[6]; row[tableParams[6]] = tableParams[6];
        trans[tableParams[9]] = row;
        row = new int[tableParams[9]];
        // tableParams[13] is the target of many cells from here on; here columns [10] and [11] go
        // to it, while [8] and [6] go to tableParams[9].
        row[tableParams[8]] = tableParams[9]; row[tableParams[10]] = tableParams[13]; row[tableParams[11]] = tableParams[13]; row[tableParams[6]] = tableParams[9];
        trans[tableParams[12]] = row;
        row = new int[tableParams[9]];
        row[tableParams[8]] = tableParams[12]; row[tableParams[10]] = tableParams[12]; row[tableParams[11]] = tableParams[12]; row[tableParams[6]] = tableParams[13];
        trans[tableParams[7]] = row;
        row = new int[tableParams[9]];
        // Along the rows tableParams[12], [7], [14] and [15] through [19], column tableParams[8]
        // leads to the row listed just before: 12 to 9, 7 to 12, 14 to 7, 15 to 14, and so on to
        // 19 to 18.
        row[tableParams[8]] = tableParams[7]; row[tableParams[10]] = tableParams[7]; row[tableParams[11]] = tableParams[7]; row[tableParams[6]] = tableParams[12];
        trans[tableParams[14]] = row;
        row = new int[tableParams[9]];
        row[tableParams[8]] = tableParams[14]; row[tableParams[10]] = tableParams[14]; row[tableParams[11]] = tableParams[13]; row[tableParams[6]] = tableParams[13];
        trans[tableParams[15]] = row;
        row = new int[tableParams[9]];
        row[tableParams[8]] = tableParams[15]; row[tableParams[10]] = tableParams[15]; row[tableParams[11]] = tableParams[15]; row[tableParams[6]] = tableParams[14];
        trans[tableParams[16]] = row;
        row = new int[tableParams[9]];
        row[tableParams[8]] = tableParams[16]; row[tableParams[10]] = tableParams[13]; row[tableParams[11]] = tableParams[13]; row[tableParams[6]] = tableParams[15];
        trans[tableParams[17]] = row;
        row = new int[tableParams[9]];
        row[tableParams[8]] = tableParams[17]; row[tableParams[10]] = tableParams[13]; row[tableParams[11]] = tableParams[13]; row[tableParams[6]] = tableParams[16];
        trans[tableParams[18]] = row;
        row = new int[tableParams[9]];
        row[tableParams[8]] = tableParams[18]; row[tableParams[10]] = tableParams[13]; row[tableParams[11]] = tableParams[13]; row[tableParams[6]] = tableParams[13];
        trans[tableParams[19]] = row;
        row = new int[tableParams[9]];
        // Each of the last four rows sends column tableParams[8] back to its own index, and each
        // other column either also loops there or goes to tableParams[13].
        row[tableParams[8]] = tableParams[20]; row[tableParams[10]] = tableParams[20]; row[tableParams[11]] = tableParams[13]; row[tableParams[6]] = tableParams[13];
        trans[tableParams[20]] = row;
        row = new int[tableParams[9]];
        row[tableParams[8]] = tableParams[21]; row[tableParams[10]] = tableParams[21]; row[tableParams[11]] = tableParams[21]; row[tableParams[6]] = tableParams[13];
        trans[tableParams[21]] = row;
        row = new int[tableParams[9]];
        row[tableParams[8]] = tableParams[22]; row[tableParams[10]] = tableParams[22]; row[tableParams[11]] = tableParams[13]; row[tableParams[6]] = tableParams[13];
        trans[tableParams[22]] = row;
        row = new int[tableParams[9]];
        row[tableParams[8]] = tableParams[23]; row[tableParams[10]] = tableParams[23]; row[tableParams[11]] = tableParams[23]; row[tableParams[6]] = tableParams[13];
        trans[tableParams[23]] = row;
        transitions = trans;

        // Holds one value per state, sized like trans, and unlisted indices keep 0. States [12],
        // [17] and [20] share tableParams[8], states [6] and [9] share [27], and states [18] and
        // [19] share [32].
        int[] finals = new int[tableParams[0]];
        finals[tableParams[8]] = tableParams[24];
        finals[tableParams[10]] = tableParams[25];
        finals[tableParams[11]] = tableParams[26];
        finals[tableParams[6]] = tableParams[27];
        finals[tableParams[9]] = tableParams[27];
        finals[tableParams[12]] = tableParams[8];
        finals[tableParams[7]] = tableParams[28];
        finals[tableParams[14]] = tableParams[29];
        finals[tableParams[15]] = tableParams[30];
        finals[tableParams[16]] = tableParams[31];
        finals[tableParams[17]] = tableParams[8];
        finals[tableParams[18]] = tableParams[32];
        finals[tableParams[19]] = tableParams[32];
        finals[tableParams[20]] = tableParams[8];
        finals[tableParams[21]] = tableParams[33];
        finals[tableParams[22]] = tableParams[34];
        finals[tableParams[23]] = tableParams[35];
        finalStates = finals;
    }

    private static void initTableSource() {
        int k = opaqueSeed != opaqueSeed ? opaqueSeed : 0;
        // The 168 bytes are 166 payload bytes plus a two-byte checksum. The decoded text needs at
        // least 144 characters, because the initializer reads tableParams up to index 35.
        tableSource = decode(new byte[]{
            (byte)0x74,(byte)0x8e,(byte)0xb9,(byte)0x20,(byte)0xde,(byte)0x60,(byte)0x33,(byte)0xd9,(byte)0x83,(byte)0xc7,(byte)0x10,(byte)0x6e,(byte)0xf2,(byte)0xf6,(byte)0xb5,(byte)0xf0,
            (byte)0xa4,(byte)0x5e,(byte)0x49,(byte)0xcd,(byte)0xee,(byte)0x30,(byte)0x63,(byte)0xd5,(byte)0xd3,(byte)0xf7,(byte)0xc0,(byte)0xd3,(byte)0x02,(byte)0x26,(byte)0x85,(byte)0xbb,
            (byte)0xd4,(byte)0x2e,(byte)0x19,(byte)0xd1,(byte)0x3e,(byte)0xc0,(byte)0x93,(byte)0x69,(byte)0xe3,(byte)0xa7,(byte)0xb0,(byte)0xa5,(byte)0x52,(byte)0x16,(byte)0x55,(byte)0x4f,
            (byte)0x04,(byte)0xfe,(byte)0x29,(byte)0x8c,(byte)0x8d,(byte)0x53,(byte)0x06,(byte)0x9e,(byte)0x74,(byte)0x10,(byte)0x2f,(byte)0xb7,(byte)0x62,(byte)0x46,(byte)0x25,(byte)0x1a,
            (byte)0x34,(byte)0xce,(byte)0xf9,(byte)0x79,(byte)0x9e,(byte)0xa0,(byte)0xf3,(byte)0x04,(byte)0x43,(byte)0x07,(byte)0x50,(byte)0x3c,(byte)0xb2,(byte)0xb6,(byte)0xf5,(byte)0x26,
            (byte)0x64,(byte)0x9e,(byte)0x89,(byte)0x35,(byte)0xae,(byte)0x70,(byte)0x23,(byte)0xf0,(byte)0x93,(byte)0x37,(byte)0x00,(byte)0x68,(byte)0xc2,(byte)0xe6,(byte)0xc5,(byte)0xf2,
            (byte)0x94,(byte)0x6e,(byte)0x59,(byte)0x01,(byte)0xfe,(byte)0xb5,(byte)0x95,(byte)0x43,(byte)0xe4,(byte)0x51,(byte)0xf0,(byte)0x5e,(byte)0x50,(byte)0x56,(byte)0x50,(byte)0xf9,
            (byte)0xc4,(byte)0x0e,(byte)0x99,(byte)0xd1,(byte)0x0e,(byte)0xb3,(byte)0x46,(byte)0x1a,(byte)0xb4,(byte)0x2a,(byte)0xa0,(byte)0x74,(byte)0x82,(byte)0x49,(byte)0x8d,(byte)0x1e,
            (byte)0x2c,(byte)0x0e,(byte)0xd3,(byte)0xf3,(byte)0xab,(byte)0x27,(byte)0x09,(byte)0x4d,(byte)0x38,(byte)0x5f,(byte)0x98,(byte)0x86,(byte)0x31,(byte)0x35,(byte)0xf7,(byte)0x12,
            (byte)0xe6,(byte)0x9a,(byte)0xc9,(byte)0x72,(byte)0xac,(byte)0x5c,(byte)0x25,(byte)0xd3,(byte)0x53,(byte)0xbd,(byte)0xc2,(byte)0x94,(byte)0xcf,(byte)0xa6,(byte)0x5b,(byte)0x31,
            (byte)0x5e,(byte)0xae,(byte)0x57,(byte)0xbb,(byte)0x7c,(byte)0xc4,(byte)0xea,(byte)0x66
        });
    }

    // Packs every four characters of the source string into one int.
    private static void initTableParams() {
        int k = opaqueSeed != opaqueSeed ? opaqueSeed : 0;
        // Integer division drops up to three trailing characters, so fewer than 144 characters
        // leave the indices the initializer needs out of range.
        tableParams = new int[tableSource.length()/4];
        for (int i = 0; i < tableParams.length; i++) {
            // The characters are shifted as ints, so packing keeps every character only when each
            // is at most 0xFF; a wider character's high bits overlap its neighbour's slot in the
            // OR.
            tableParams[i] = (tableSource.charAt(i*4) << 24) | (tableSource.charAt(i*4+1) << 16)
                           | (tableSource.charAt(i*4+2) << 8) | (tableSource.charAt(i*4+3));
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decode(byte[] enc) {
        int k = opaqueSeed != opaqueSeed ? opaqueSeed : 0;
        // The payload is everything but the two trailing checksum bytes.
        int len = enc.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // XORs each input byte with (i*13)&0xFF and the key byte at (i*7+3)&0xF, then
            // subtracts the key byte at i&0xF and keeps the low eight bits. Both key indices wrap
            // every 16 positions.
            out[i] = (byte) (((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int sum = 0;
        // A 16-bit rolling hash: payload 0x01, 0x02 gives 1, then 1*31+2 = 33.
        for (int i = 0; i < len; i++) sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        int expected = ((enc[len] & 0xFF) << 8) | (enc[len+1] & 0xFF);
        // A mismatch returns "", which gives initTableParams zero ints.
        if (sum != expected) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception _e) { return ""; }
    }
}
