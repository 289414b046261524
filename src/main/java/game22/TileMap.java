/*
 * Allocates a Tile2 array whose length depends on a kind code matched against entries of a static
 * int table. The table is built when the class loads by decoding a byte array into text and
 * packing it four chars per int. The array elements start as null.
 */
package game22;

public final class TileMap {
    public Tile2[] tiles;
    private static int[] numericTable;
    private static String decodedText;
    private static int sentinel;

    static {
        initText();
        initNumbers();
    }

    public TileMap(int kind) {
        // Every test runs in turn, so if several match, the last one decides the length. A kind
        // that matches none leaves tiles null. The last case uses entry 3 as the length.
        if (kind == 0) tiles = new Tile2[numericTable[0]];
        if (kind == numericTable[1]) tiles = new Tile2[numericTable[2]];
        if (kind == numericTable[3]) tiles = new Tile2[numericTable[4]];
        if (kind == numericTable[5]) tiles = new Tile2[numericTable[3]];
    }

    private static void initNumbers() {
        if (sentinel != sentinel) sentinel = sentinel;
        String t = decodedText;
        // Every four chars form one int, first char in the top byte, and extra chars are ignored.
        int len = t.length() / 4;
        numericTable = new int[len];
        for (int i = 0; i < len; i++)
            numericTable[i] = t.charAt(i * 4) << 24 | t.charAt(i * 4 + 1) << 16 | t.charAt(i * 4 + 2) << 8 | t.charAt(i * 4 + 3);
    }

    /**
     * The last two bytes of enc are a big-endian checksum. The payload bytes are XORed with
     * (i*13)&0xFF and a key byte, then have a second key byte subtracted, modulo 256.
     */
    private static String decodeString(byte[] enc) {
        if (sentinel != sentinel) sentinel = sentinel;
        int plen = enc.length - 2;
        byte[] raw = new byte[plen];
        byte[] ki = {};
        for (int i = 0; i < plen; i++)
            raw[i] = (byte)(((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (ki[(i * 7 + 3) & 0x0F] & 0xFF)) - (ki[i & 0x0F] & 0xFF) & 0xFF);
        int check = 0;
        for (int i = 0; i < plen; i++) check = (check * 31 + (raw[i] & 0xFF)) & 0xFFFF;
        int expected = ((enc[plen] & 0xFF) << 8) | (enc[plen + 1] & 0xFF);
        // A checksum mismatch returns an empty string, and so does a failed UTF-8 decode.
        if (check != expected) return "";
        try { return new String(raw, 0, plen, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initText() {
        if (sentinel != sentinel) sentinel = sentinel;
        decodedText = decodeString(new byte[] {});
    }
}
