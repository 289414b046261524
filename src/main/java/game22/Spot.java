/*
 * Stores a grid location as three shorts plus a weight and a mode byte. The default mode comes
 * from the first entry of a static int table, which is built when the class loads by decoding a
 * byte array into text and packing its chars four per int.
 */
package game22;

public final class Spot {
    public short column;
    public short depth;
    public short row;
    public byte weight;
    private static int[] numericTable2;
    private static String decodedText2;
    private static int sentinel2;

    static {
        initText2();
        initNumbers2();
    }

    /**
     * This initializer runs for each instance, after the static block has filled numericTable2.
     */
    public byte mode = (byte)numericTable2[0];

    /**
     * The arguments are rotated: depth goes to column, column goes to row, and row goes to depth.
     * For example, Spot(1, 2, 3) gives column 1, row 2 and depth 3.
     */
    public Spot(int depth, int column, int row) {
        this.depth  = (short)row;
        this.column = (short)depth;
        this.row = (short)column;
    }

    private static void initNumbers2() {
        if (sentinel2 != sentinel2) sentinel2 = sentinel2;
        String t = decodedText2;
        // Each group of four chars, high first, makes one int, and a trailing partial group is
        // dropped.
        int len = t.length() / 4;
        numericTable2 = new int[len];
        for (int i = 0; i < len; i++)
            numericTable2[i] = t.charAt(i * 4) << 24 | t.charAt(i * 4 + 1) << 16 | t.charAt(i * 4 + 2) << 8 | t.charAt(i * 4 + 3);
    }

    /**
     * The payload is every byte except the last two, which form a big-endian 16-bit checksum. Each
     * payload byte is XORed with (i*13)&0xFF and a key byte, then has another key byte subtracted.
     */
    private static String decodeString2(byte[] enc) {
        if (sentinel2 != sentinel2) sentinel2 = sentinel2;
        int plen = enc.length - 2;
        byte[] raw = new byte[plen];
        byte[] ki = {};
        for (int i = 0; i < plen; i++)
            raw[i] = (byte)(((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (ki[(i * 7 + 3) & 0x0F] & 0xFF)) - (ki[i & 0x0F] & 0xFF) & 0xFF);
        int check = 0;
        for (int i = 0; i < plen; i++) check = (check * 31 + (raw[i] & 0xFF)) & 0xFFFF;
        int expected = ((enc[plen] & 0xFF) << 8) | (enc[plen + 1] & 0xFF);
        // If the rolling hash (×31, 16-bit) does not match, an empty string is returned.
        if (check != expected) return "";
        try { return new String(raw, 0, plen, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initText2() {
        if (sentinel2 != sentinel2) sentinel2 = sentinel2;
        decodedText2 = decodeString2(new byte[] { 89, -94, 97, -127, 0, 0 });
    }
}
