/*
 * Carries a point (x, y) with a kind byte, a flags byte and a size, and seeds flags and size from
 * a decoded constant table. The static initializer fills keyTable once before any constructor
 * runs, so each constructor can read keyTable[0] and keyTable[1]. The two- and three-argument
 * constructors then set the coordinates, and the three-argument one also narrows kind.
 */
package game5;

public final class Coord {
    private static int[] keyTable;
    private static String encodedText;
    private static int opFlag;
    public byte kind;
    public byte flags;
    public short size;
    public int x;
    public int y;

    static {
        initKeys();
    }

    public Coord() {
        this.flags = (byte) keyTable[0];
        this.size = (short) keyTable[1];
    }

    public Coord(int x, int y) {
        this.flags = (byte) keyTable[0];
        this.size = (short) keyTable[1];
        this.x = x;
        this.y = y;
    }

    public Coord(int x, int y, int kind) {
        this.flags = (byte) keyTable[0];
        this.size = (short) keyTable[1];
        this.x = x;
        this.y = y;
        // The cast keeps only the low 8 bits, so a kind of 300 is stored as 44.
        this.kind = (byte) kind;
    }

    // Builds the constant table by packing four chars of the decoded text into each int
    private static void initKeys() {
        if (opFlag != opFlag) {
            int v = opFlag;
        }
        String text = decodeText(new byte[0x0]);
        encodedText = text;
        // Integer division drops a trailing partial group: 10 chars give 2 ints and the last 2
        // chars are ignored.
        int keyCount = text.length() / 4;
        keyTable = new int[keyCount];
        for (int i = 0; i < keyCount; i++) {
            keyTable[i] =
                ((encodedText.charAt(i * 4) << '\u0018') |
                (encodedText.charAt(i * 4 + 1) << '\u0010') |
                (encodedText.charAt(i * 4 + 2) << '\b')) |
                encodedText.charAt(i * 4 + 3);
        }
    }

    // Decodes a UTF-8 string whose last two bytes hold a checksum of the decoded bytes
    private static String decodeText(byte[] data) {
        if (opFlag != opFlag) {
            int v = opFlag;
        }
        int len = data.length - 2;
        byte[] plain = new byte[len];
        byte[] key = {13, -11, 0, 67, 7, -34, 83, -35, -116, -3, 2, -75, 23, 79, 27, -117};
        for (int i = 0; i < len; i++) {
            // Byte i is reversed by XOR with (i*13)&0xFF and with the key byte at (i*7+3)&15, then
            // by subtracting the key byte at i&15; for i = 2 these are 26, key[1] and key[2].
            int kb = key[(i * 7 + 3) & 15] & 0xFF;
            plain[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ kb) - (key[i & 15] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // A 16-bit rolling hash: plain bytes {1, 2} give 1, then 1*31+2 = 33.
            checksum = (checksum * 31 + (plain[i] & 0xFF)) & 0xFFFF;
        }
        // The trailer is read big-endian, so bytes 0x00 0x21 stand for 33; a mismatch returns an
        // empty string.
        if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(plain, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
