/*
 * Turns a checksummed byte array into a string when the class loads, reads that string four
 * characters at a time as 32-bit integers, and fills the public scalar fields, a two-dimensional
 * stateTable and a one-dimensional lookupValues from those integers. The static block must call
 * initPackedConstants before initNumbers, because initNumbers reads packedConstants. After that
 * every size, index and value comes from numericTable, so the table needs at least 36 entries or
 * an index fails while the class loads. Nothing here changes the two tables once the static block
 * has finished.
 */
package game3;

/** Shared constants and lookup tables, unpacked when the class is loaded. */
public final class GameConstants {
    public static int stateCount, tileSize, baseX, baseY, maxLevel, minLevel;
    public static int defaultState, finalState;
    /**
     * Text whose characters carry the packed integers; it is read once, by initNumbers.
     */
    private static String packedConstants;
    /**
     * Integers unpacked from packedConstants; the static block uses them as scalar values, array
     * sizes, array indices and stored values.
     */
    private static int[] numericTable;
    /**
     * Outer length is numericTable[0], and each row built here has numericTable[9] slots; any
     * outer index that no assignment below covers stays null.
     */
    public static final int[][] stateTable;
    /**
     * One value per state index, with the same length as stateTable, so an index valid for one is
     * valid for the other.
     */
    public static final int[] lookupValues;
    private static int opaqueSeed;

    private static void initPackedConstants() {
        if (GameConstants.opaqueSeed != opaqueSeed) {
            int ignored = opaqueSeed;
        }
        // decodeString treats the last two bytes of this array as a checksum, so only the bytes
        // before them become the string.
        packedConstants = decodeString(new byte[] { 116, -114, -71, 32, -34, 96, 51, -39, -125, -57, 16, 110, -14, -10, -75, -16,
                -92, 94, 73, -51, -18, 48, 99, -43, -45, -9, -64, -45, 2, 38,
                -123, -69, -44, 46, 25, -47, 62, -64, -109, 105, -29, -89, -80, -91,
                82, 22, 85, 79, 4, -2, 41, -116, -115, 83, 6, -98,
                116, 16, 47, -73, 98, 70, 37, 26, 52, -50, -7, 121,
                -98, -96, -13, 4, 67, 7, 80, 60, -78, -74, -11, 38,
                100, -98, -119, 53, -82, 112, 35, -16, -109, 55, 0, 104,
                -62, -26, -59, -14, -108, 110, 89, 1, -2, -75, -107, 67,
                -28, 81, -16, 94, 80, 86, 80, -7, -60, 14, -103, -47,
                14, -77, 70, 26, -76, 42, -96, 116, -126, 73, -115, 30,
                44, 14, -45, -13, -85, 39, 9, 77, 56, 95, -104, -122,
                49, 53, -9, 18, -26, -102, -55, 114, -84, 92, 37, -45,
                83, -67, -62, -108, -49, -90, 91, 49, 94, -82, 87, -69,
                124, -60, -22, 102 });
    }

    private static void initNumbers() {
        if (GameConstants.opaqueSeed != opaqueSeed) {
            int ignored = opaqueSeed;
        }
        String _packed = packedConstants;
        // Integer division drops a trailing group of one to three characters, so a string of
        // length 10 yields two integers.
        int _count = _packed.length() / 4;
        numericTable = new int[_count];
        for (int _j = 0; _j < _count; _j++) {
            // Each character is shifted into one byte position, high byte first; for example,
            // characters with codes 0, 0, 1, 2 give 258.
            numericTable[_j] = (_packed.charAt(_j * 4) << 24)
                    | (_packed.charAt(_j * 4 + 1) << 16)
                    | (_packed.charAt(_j * 4 + 2) << 8)
                    | _packed.charAt(_j * 4 + 3);
        }
    }

    static {
        initPackedConstants();
        initNumbers();
        // The first eight unpacked integers become the public scalars, in order; entries from
        // index 8 on are used as indices and values for the tables below.
        stateCount = numericTable[0];
        tileSize = numericTable[1];
        baseX = numericTable[2];
        baseY = numericTable[3];
        maxLevel = numericTable[4];
        minLevel = numericTable[5];
        defaultState = numericTable[6];
        finalState = numericTable[7];

        // Rows and their slots are addressed through the unpacked number table.
        int[][] table = new int[numericTable[0]][];
        // This row stays all zeros, because nothing is written into it after it is stored.
        table[numericTable[8]] = new int[numericTable[9]];
        // Each row gets a fresh array before it is filled, so reusing the variable row never
        // changes a row that is already stored.
        int[] row = new int[numericTable[9]];
        row[numericTable[8]] = numericTable[10];
        row[numericTable[10]] = numericTable[10];
        row[numericTable[11]] = numericTable[10];
        row[numericTable[6]] = numericTable[10];
        table[numericTable[10]] = row;
        // Like the row at numericTable[8], this row is stored unfilled and holds only zeros.
        table[numericTable[11]] = new int[numericTable[9]];
        row = new int[numericTable[9]];
        row[numericTable[8]] = numericTable[11];
        row[numericTable[10]] = numericTable[11];
        row[numericTable[11]] = numericTable[11];
        row[numericTable[6]] = numericTable[11];
        table[numericTable[6]] = row;
        row = new int[numericTable[9]];
        row[numericTable[8]] = numericTable[6];
        row[numericTable[10]] = numericTable[6];
        row[numericTable[11]] = numericTable[6];
        row[numericTable[6]] = numericTable[6];
        table[numericTable[9]] = row;
        row = new int[numericTable[9]];
        // Unlike the rows above, which repeat one target in every slot, this row maps its slots to
        // two different entries.
        row[numericTable[8]] = numericTable[9];
        row[numericTable[10]] = numericTable[13];
        row[numericTable[11]] = numericTable[13];
        row[numericTable[6]] = numericTable[9];
        table[numericTable[12]] = row;
        row = new int[numericTable[9]];
        row[numericTable[8]] = numericTable[12];
        row[numericTable[10]] = numericTable[12];
        row[numericTable[11]] = numericTable[12];
        row[numericTable[6]] = numericTable[13];
        table[numericTable[7]] = row;
        row = new int[numericTable[9]];
        row[numericTable[8]] = numericTable[7];
        row[numericTable[10]] = numericTable[7];
        row[numericTable[11]] = numericTable[7];
        row[numericTable[6]] = numericTable[12];
        table[numericTable[14]] = row;
        row = new int[numericTable[9]];
        row[numericTable[8]] = numericTable[14];
        row[numericTable[10]] = numericTable[14];
        row[numericTable[11]] = numericTable[13];
        row[numericTable[6]] = numericTable[13];
        table[numericTable[15]] = row;
        row = new int[numericTable[9]];
        row[numericTable[8]] = numericTable[15];
        row[numericTable[10]] = numericTable[15];
        row[numericTable[11]] = numericTable[15];
        row[numericTable[6]] = numericTable[14];
        table[numericTable[16]] = row;
        row = new int[numericTable[9]];
        row[numericTable[8]] = numericTable[16];
        row[numericTable[10]] = numericTable[13];
        row[numericTable[11]] = numericTable[13];
        row[numericTable[6]] = numericTable[15];
        table[numericTable[17]] = row;
        row = new int[numericTable[9]];
        row[numericTable[8]] = numericTable[17];
        row[numericTable[10]] = numericTable[13];
        row[numericTable[11]] = numericTable[13];
        row[numericTable[6]] = numericTable[16];
        table[numericTable[18]] = row;
        row = new int[numericTable[9]];
        row[numericTable[8]] = numericTable[18];
        row[numericTable[10]] = numericTable[13];
        row[numericTable[11]] = numericTable[13];
        row[numericTable[6]] = numericTable[13];
        table[numericTable[19]] = row;
        row = new int[numericTable[9]];
        row[numericTable[8]] = numericTable[20];
        row[numericTable[10]] = numericTable[20];
        row[numericTable[11]] = numericTable[13];
        row[numericTable[6]] = numericTable[13];
        table[numericTable[20]] = row;
        row = new int[numericTable[9]];
        row[numericTable[8]] = numericTable[21];
        row[numericTable[10]] = numericTable[21];
        row[numericTable[11]] = numericTable[21];
        row[numericTable[6]] = numericTable[13];
        table[numericTable[21]] = row;
        row = new int[numericTable[9]];
        row[numericTable[8]] = numericTable[22];
        row[numericTable[10]] = numericTable[22];
        row[numericTable[11]] = numericTable[13];
        row[numericTable[6]] = numericTable[13];
        table[numericTable[22]] = row;
        row = new int[numericTable[9]];
        row[numericTable[8]] = numericTable[23];
        row[numericTable[10]] = numericTable[23];
        row[numericTable[11]] = numericTable[23];
        row[numericTable[6]] = numericTable[13];
        table[numericTable[23]] = row;
        // stateTable is final, so it is assigned only once, after every row is complete.
        stateTable = table;

        // Sized by numericTable[0], the same count used for the outer length of stateTable.
        int[] values = new int[numericTable[0]];
        values[numericTable[8]] = numericTable[24];
        values[numericTable[10]] = numericTable[25];
        values[numericTable[11]] = numericTable[26];
        values[numericTable[6]] = numericTable[27];
        values[numericTable[9]] = numericTable[27];
        // numericTable[8] serves here as a stored value, while above it serves as a slot index.
        values[numericTable[12]] = numericTable[8];
        values[numericTable[7]] = numericTable[28];
        values[numericTable[14]] = numericTable[29];
        values[numericTable[15]] = numericTable[30];
        values[numericTable[16]] = numericTable[31];
        values[numericTable[17]] = numericTable[8];
        values[numericTable[18]] = numericTable[32];
        values[numericTable[19]] = numericTable[32];
        values[numericTable[20]] = numericTable[8];
        values[numericTable[21]] = numericTable[33];
        values[numericTable[22]] = numericTable[34];
        values[numericTable[23]] = numericTable[35];
        lookupValues = values;
    }

    /**
     * Removes the last two bytes of data as a big-endian checksum, decodes the rest, and returns
     * an empty string when the checksum fails to match or the UTF-8 decoding throws. An input
     * shorter than two bytes gives a negative array size.
     */
    private static String decodeString(byte[] data) {
        if (GameConstants.opaqueSeed != opaqueSeed) {
            int ignored = opaqueSeed;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] empty = {};
        for (int j = 0; j < length; j++) {
            decoded[j] = (byte) ((data[j] & 0xff ^ j * 13 & 0xff ^ empty[j * 7 + 3 & 0xf] & 0xff)
                    - (empty[j & 0xf] & 0xff) & 0xff);
        }
        // A 31-multiplier hash kept to 16 bits; for decoded bytes {1, 2} it goes 0, then 1, then 1
        // * 31 + 2 = 33.
        int checksum = 0;
        for (int k = 0; k < length; k++) {
            checksum = checksum * 31 + (decoded[k] & 0xff) & 0xffff;
        }
        // Compares the hash with the last two bytes read high byte first, so 33 must be stored as
        // 0 then 33.
        if (checksum != (((data[length] & 0xff) << 8) | (data[length + 1] & 0xff)))
            return "";
        try {
            // The decoded bytes are read as UTF-8, and any exception from that turns into an empty
            // string.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
