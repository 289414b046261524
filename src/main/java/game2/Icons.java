/*
 * Decodes one embedded byte table into text, splits that text into a pool of ints, and builds two
 * public lookup tables and eight public settings from those ints when the class loads. The static
 * block runs loadPacked, then unpackValues, then fills the fields; row and the table code read
 * values, so this order must hold. Both tables are sized from values[0] and use the same numbers
 * as keys. rowTable maps each key to an array of length values[9], and indexTable maps the same
 * keys to single ints.
 */
package game2;

public final class Icons {

    /**
     * Read only through indices masked with 0xF in decode, so at most its first 16 bytes are ever
     * used.
     */
    private static final byte[] KEY = {};

    // The last two bytes hold a checksum of the decoded text; on mismatch the result is empty.
    private static String decode(byte[] encoded) {
        // The encoded array must hold at least the two trailing checksum bytes, and realLen
        // excludes them.
        int realLen = encoded.length - 2;
        byte[] raw = new byte[realLen];
        for (int i = 0; i < realLen; i++) {
            // Each byte is XORed with (i*13)&0xFF and with the key byte at (i*7+3)&0xF, then the
            // key byte at i&0xF is subtracted modulo 256, so both key positions repeat every 16
            // bytes.
            raw[i] = (byte)((((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (KEY[(i * 7 + 3) & 0xF] & 0xFF))
                    - (KEY[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < realLen; i++) {
            // Base-31 rolling hash kept to 16 bits: decoded bytes 1 then 2 give 0*31+1=1, then
            // 1*31+2=33.
            checksum = (checksum * 31 + (raw[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian, so trailing bytes 0x01,0x02 give 258.
        int expected = ((encoded[realLen] & 0xFF) << 8) | (encoded[realLen + 1] & 0xFF);
        if (checksum != expected) return "";
        try {
            return new String(raw, 0, realLen, "UTF-8");
        } catch (Exception e) {
            // A charset failure also yields an empty string, which unpackValues turns into a
            // zero-length array.
            return "";
        }
    }

    /**
     * Filled once in the static block; later code must not rely on keys that are never assigned
     * there.
     */
    public static final int[][] rowTable;
    public static final int[]   indexTable;
    /**
     * Mutable public copies of values[0] to values[7], set once during class loading.
     */
    public static int NUM_FACES;
    public static int BLOCK_SIZE;
    public static int NUM_TILES;
    public static int NUM_MONSTERS;
    public static int GRID_COLS;
    public static int BORDER_PX;
    public static int GRID_START;
    public static int MONSTER_MAP;

    private static String packed;
    /**
     * Every index read by row and the static block must be below this array's length.
     */
    private static int[] values;

    private static void loadPacked() {
        byte[] raw;
        raw = new byte[] {
                (byte)0x74,(byte)0x8E,(byte)0xB9,(byte)0x20,(byte)0xDE,(byte)0x60,
                (byte)0x33,(byte)0xD9,(byte)0x83,(byte)0xC7,(byte)0x10,(byte)0x6E,
                (byte)0xF2,(byte)0xF6,(byte)0xB5,(byte)0xF0,(byte)0xA4,(byte)0x5E,
                (byte)0x49,(byte)0xCD,(byte)0xEE,(byte)0x30,(byte)0x63,(byte)0xD5,
                (byte)0xD3,(byte)0xF7,(byte)0xC0,(byte)0xD3,(byte)0x02,(byte)0x26,
                (byte)0x85,(byte)0xBB,(byte)0xD4,(byte)0x2E,(byte)0x19,(byte)0xD1,
                (byte)0x3E,(byte)0xC0,(byte)0x93,(byte)0x69,(byte)0xE3,(byte)0xA7,
                (byte)0xB0,(byte)0xA5,(byte)0x52,(byte)0x16,(byte)0x55,(byte)0x4F,
                (byte)0x04,(byte)0xFE,(byte)0x29,(byte)0x8C,(byte)0x8D,(byte)0x53,
                (byte)0x06,(byte)0x9E,(byte)0x74,(byte)0x10,(byte)0x2F,(byte)0xB7,
                (byte)0x62,(byte)0x46,(byte)0x25,(byte)0x1A,(byte)0x34,(byte)0xCE,
                (byte)0xF9,(byte)0x79,(byte)0x9E,(byte)0xA0,(byte)0xF3,(byte)0x04,
                (byte)0x43,(byte)0x07,(byte)0x50,(byte)0x3C,(byte)0xB2,(byte)0xB6,
                (byte)0xF5,(byte)0x26,(byte)0x64,(byte)0x9E,(byte)0x89,(byte)0x35,
                (byte)0xAE,(byte)0x70,(byte)0x23,(byte)0xF0,(byte)0x93,(byte)0x37,
                (byte)0x00,(byte)0x68,(byte)0xC2,(byte)0xE6,(byte)0xC5,(byte)0xF2,
                (byte)0x94,(byte)0x6E,(byte)0x59,(byte)0x01,(byte)0xFE,(byte)0xB5,
                (byte)0x95,(byte)0x43,(byte)0xE4,(byte)0x51,(byte)0xF0,(byte)0x5E,
                (byte)0x50,(byte)0x56,(byte)0x50,(byte)0xF9,(byte)0xC4,(byte)0x0E,
                (byte)0x99,(byte)0xD1,(byte)0x0E,(byte)0xB3,(byte)0x46,(byte)0x1A,
                (byte)0xB4,(byte)0x2A,(byte)0xA0,(byte)0x74,(byte)0x82,(byte)0x49,
                (byte)0x8D,(byte)0x1E,(byte)0x2C,(byte)0x0E,(byte)0xD3,(byte)0xF3,
                (byte)0xAB,(byte)0x27,(byte)0x09,(byte)0x4D,(byte)0x38,(byte)0x5F,
                (byte)0x98,(byte)0x86,(byte)0x31,(byte)0x35,(byte)0xF7,(byte)0x12,
                (byte)0xE6,(byte)0x9A,(byte)0xC9,(byte)0x72,(byte)0xAC,(byte)0x5C,
                (byte)0x25,(byte)0xD3,(byte)0x53,(byte)0xBD,(byte)0xC2,(byte)0x94,
                (byte)0xCF,(byte)0xA6,(byte)0x5B,(byte)0x31,(byte)0x5E,(byte)0xAE,
                (byte)0x57,(byte)0xBB,(byte)0x7C,(byte)0xC4,(byte)0xEA,(byte)0x66,
        };
        packed = decode(raw);
    }

    // Every four chars of the packed text form one big-endian int.
    private static void unpackValues() {
        // Integer division drops trailing chars, so ten chars give two ints.
        values = new int[packed.length() / 4];
        for (int i = 0; i < values.length; i++) {
            int idx = i << 2;
            // Each char is shifted whole, so one byte per char is assumed; a char above 0xFF would
            // overlap its neighbour's bits. Chars 0,0,1,2 give 258.
            values[i] = (packed.charAt(idx) << 24)
                    | (packed.charAt(idx + 1) << 16)
                    | (packed.charAt(idx + 2) << 8)
                    | packed.charAt(idx + 3);
        }
    }

    // Builds one table row; the slot positions come from the unpacked values.
    private static int[] row(int first, int second, int third, int fourth) {
        // Slots other than values[8], values[10], values[11] and values[6] stay zero; if two of
        // those slot numbers are equal, the later write wins.
        int[] result = new int[values[9]];
        result[values[8]] = first;
        result[values[10]] = second;
        result[values[11]] = third;
        result[values[6]] = fourth;
        return result;
    }

    static {
        // Decoding must come before unpacking, and unpacking before any read of values, including
        // the reads inside row.
        loadPacked();
        unpackValues();
        NUM_FACES   = values[0];
        BLOCK_SIZE  = values[1];
        NUM_TILES   = values[2];
        NUM_MONSTERS= values[3];
        GRID_COLS   = values[4];
        BORDER_PX   = values[5];
        // values[6] and values[7] also serve as table keys below.
        GRID_START  = values[6];
        MONSTER_MAP = values[7];

        // Keys never assigned stay null in rowTable and 0 in indexTable; if two key numbers
        // coincide, the later assignment replaces the earlier one.
        rowTable = new int[values[0]][];
        // The keys values[8] and values[11] get all-zero arrays instead of row calls.
        rowTable[values[8]] = new int[values[9]];
        rowTable[values[10]] = row(values[10], values[10], values[10], values[10]);
        rowTable[values[11]] = new int[values[9]];
        rowTable[values[6]] = row(values[11], values[11], values[11], values[11]);
        rowTable[values[9]] = row(values[6], values[6], values[6], values[6]);
        // Cell contents reuse row keys, plus values[13], which is never used as a key; the rows at
        // values[20] through values[23] contain their own key.
        rowTable[values[12]] = row(values[9], values[13], values[13], values[9]);
        rowTable[values[7]] = row(values[12], values[12], values[12], values[13]);
        rowTable[values[14]] = row(values[7], values[7], values[7], values[12]);
        rowTable[values[15]] = row(values[14], values[14], values[13], values[13]);
        rowTable[values[16]] = row(values[15], values[15], values[15], values[14]);
        rowTable[values[17]] = row(values[16], values[13], values[13], values[15]);
        rowTable[values[18]] = row(values[17], values[13], values[13], values[16]);
        rowTable[values[19]] = row(values[18], values[13], values[13], values[13]);
        rowTable[values[20]] = row(values[20], values[20], values[13], values[13]);
        rowTable[values[21]] = row(values[21], values[21], values[21], values[13]);
        rowTable[values[22]] = row(values[22], values[22], values[13], values[13]);
        rowTable[values[23]] = row(values[23], values[23], values[23], values[13]);

        indexTable = new int[values[0]];
        // Each key gets one of values[24] through values[35], or values[8]; keys values[6] and
        // values[9] share values[27], and keys values[18] and values[19] share values[32].
        indexTable[values[8]] = values[24];
        indexTable[values[10]] = values[25];
        indexTable[values[11]] = values[26];
        indexTable[values[6]] = values[27];
        indexTable[values[9]] = values[27];
        indexTable[values[12]] = values[8];
        indexTable[values[7]] = values[28];
        indexTable[values[14]] = values[29];
        indexTable[values[15]] = values[30];
        indexTable[values[16]] = values[31];
        indexTable[values[17]] = values[8];
        indexTable[values[18]] = values[32];
        indexTable[values[19]] = values[32];
        indexTable[values[20]] = values[8];
        indexTable[values[21]] = values[33];
        indexTable[values[22]] = values[34];
        indexTable[values[23]] = values[35];
    }
}
