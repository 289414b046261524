/*
 * Mutable coordinate with an optional layer byte, plus mode and index fields seeded from a static
 * int table. The static block decodes a string and then packs it into lookupTable, so the table
 * exists before any constructor runs.
 */
package game2;

public final class Point {
    public byte layer;
    /**
     * Both initializers read lookupTable when each instance is created, so construction throws if
     * the table holds fewer than two ints.
     */
    public byte mode = (byte) Point.lookupTable[0];
    public short index = (short) Point.lookupTable[1];
    public int y;
    private static String initString;
    private static int[] lookupTable;
    public int x;
    private static int guard;

    static {
        // initStatics must run first because initTable reads the initString it sets.
        initStatics();
        initTable();
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Point(int x, int y, int layer) {
        this.x = x;
        this.y = y;
        // The cast keeps only the low eight bits, so a layer of 300 is stored as 44.
        this.layer = (byte) layer;
    }

    public Point() {
    }

    private static void initStatics() {
        if (guard != 0) guard = guard;
        byte[] rawData = {};
        initString = decodeString(rawData);
    }

    // Decodes an encoded UTF-8 string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (guard != 0) guard = guard;
        // len leaves out the two trailing checksum bytes, so data needs at least two bytes.
        int len = data.length - 2;
        byte[] result = new byte[len];
        // cipher key (placeholder)
        byte[] key = new byte[16];
        byte[] ky = key;
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with (i*13)&0xff and one key byte, then a second key byte is
            // subtracted modulo 256; for i = 2 the XOR uses key[1] and the subtraction uses
            // key[2].
            result[i] = (byte) (((data[i] & 0xff) ^ ((i * 13) & 0xff) ^ (ky[(7 * i + 3) & 15] & 0xff)) - (ky[i & 15] & 0xff) & 0xff);
        }
        int check = 0;
        for (int i = 0; i < len; i++) {
            // Running 16-bit hash of the decoded bytes: the bytes 1 and 2 give 1, then 31*1+2 =
            // 33.
            check = 0xFFFF & (31 * check + (result[i] & 0xFF));
        }
        // Reads the expected checksum big-endian from the two trailing bytes.
        int expected = ((data[len] & 0xff) << 8) | (data[len + 1] & 0xff);
        if (check != expected) return "";
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    // Packs every four chars of the decoded string into one int.
    private static void initTable() {
        if (guard != 0) guard = guard;
        String src = initString;
        // Leftover chars past a multiple of four are dropped, so a 10-char string yields two ints.
        int size = src.length() / 4;
        lookupTable = new int[size];
        for (int i = 0; i < size; i++) {
            lookupTable[i] = (src.charAt(i * 4) << 24) | (src.charAt(i * 4 + 1) << 16) | (src.charAt(i * 4 + 2) << 8) | src.charAt(i * 4 + 3);
        }
    }
}
