/*
 * Holds a mutable position, size, radius and gap as public int fields. The static block decodes a
 * byte array into text and packs that text into an int table, whose first entry sets the default
 * radius and, in the no-argument constructor, the default position. initText4 must run before
 * initNumbers4, because the second reads the decodedText4 that the first sets.
 */
package game22;

public final class Bounds2 {
    /**
     * This runs when each instance is created, after the static block has already filled the
     * table.
     */
    public int radius = numericTable4[0];
    public int spanHeight;
    public int spanWidth;
    public int posY;
    private static String decodedText4;
    private static int[] numericTable4;
    public int posX;
    private static int sentinel4;
    public int gap;

    static {
        initText4();
        initNumbers4();
    }

    /**
     * Puts posX and posY at the table's first entry, the same value that radius defaults to.
     */
    public Bounds2() {
        posX = numericTable4[0];
        posY = numericTable4[0];
    }
    public Bounds2(int x, int y) {
        posX = x;
        posY = y;
    }

    /**
     * The last two bytes of enc are a big-endian 16-bit checksum and the rest is payload. Each
     * payload byte at index i is XORed with (i*13)&0xFF and a key byte, then has a second key byte
     * subtracted, all modulo 256.
     */
    private static String decodeString4(byte[] enc) {
        if (sentinel4 != sentinel4) sentinel4 = sentinel4;
        int plen = enc.length - 2;
        byte[] raw = new byte[plen];
        byte[] ki = {};
        for (int i = 0; i < plen; i++)
            raw[i] = (byte)(((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (ki[(i * 7 + 3) & 0x0F] & 0xFF)) - (ki[i & 0x0F] & 0xFF) & 0xFF);
        int check = 0;
        // This is a rolling hash that multiplies by 31 and adds each byte, kept to 16 bits. For
        // bytes 1 then 2 it gives 1, then 31+2 = 33.
        for (int i = 0; i < plen; i++) check = (check * 31 + (raw[i] & 0xFF)) & 0xFFFF;
        int expected = ((enc[plen] & 0xFF) << 8) | (enc[plen + 1] & 0xFF);
        // A checksum mismatch or a failed UTF-8 decode gives an empty string, which initNumbers4
        // turns into an empty table.
        if (check != expected) return "";
        try { return new String(raw, 0, plen, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initText4() {
        if (sentinel4 != sentinel4) sentinel4 = sentinel4;
        decodedText4 = decodeString4(new byte[] { 87, -126, 11, 92, 0, 0 });
    }

    private static void initNumbers4() {
        if (sentinel4 != sentinel4) sentinel4 = sentinel4;
        String t = decodedText4;
        // Each group of four chars becomes one int, with the first char shifted into the top byte.
        // Chars left over beyond a multiple of four are dropped.
        int len = t.length() / 4;
        numericTable4 = new int[len];
        for (int i = 0; i < len; i++)
            numericTable4[i] = t.charAt(i * 4) << 24 | t.charAt(i * 4 + 1) << 16 | t.charAt(i * 4 + 2) << 8 | t.charAt(i * 4 + 3);
    }
}
