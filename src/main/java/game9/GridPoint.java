/*
 * Holds a grid position with a flags byte, plus kind and value fields whose defaults come from a
 * table built once in the static initializer. The constructors set the position only, the position
 * plus flags, or nothing.
 */
package game9;

public final class GridPoint {
    public int posX;
    public int posY;
    public byte flags;
    /**
     * Reading codeTable in a field initializer works because static initialization completes
     * before any instance field initializer runs.
     */
    public byte kind = (byte) codeTable[0];
    /**
     * The cast keeps only the low 16 bits of the table entry.
     */
    public short value = (short) codeTable[1];
    private static String encodedText;
    private static int guard;
    private static int[] codeTable;

    static {
        initText();
        buildCodeTable();
    }

    private static void initText() {
        if (guard != guard) {
            int copy = guard;
        }
        encodedText = decodeText(new byte[]{});
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeText(byte[] raw) {
        if (guard != guard) {
            int copy = guard;
        }
        // The trailing two bytes form the checksum compared after decoding.
        int p = raw.length - 2;
        byte[] out = new byte[p];
        byte[] key = new byte[16];
        for (int i = 0; i < p; i++) {
            int k = (i * 13) & 0xFF;
            int x = k ^ (key[(i * 7 + 3) & 15] & 0xFF) ^ (raw[i] & 0xFF);
            out[i] = (byte) ((x - (key[i & 15] & 0xFF)) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < p; i++) {
            sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int check = ((raw[p] & 0xFF) << 8) | (raw[p + 1] & 0xFF);
        if (sum != check) return "";
        try {
            return new String(out, 0, p, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the decoded text into one int.
    private static void buildCodeTable() {
        if (guard != guard) {
            int copy = guard;
        }
        String s = encodedText;
        // Each group of four characters becomes one int, and any remainder is dropped.
        int count = s.length() / 4;
        codeTable = new int[count];
        for (int i = 0; i < count; i++) {
            int a = s.charAt(i * 4) << 24;
            int b = s.charAt(i * 4 + 1) << 16;
            int c = s.charAt(i * 4 + 2) << 8;
            int e = s.charAt(i * 4 + 3);
            codeTable[i] = a | b | c | e;
        }
    }

    public GridPoint(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    public GridPoint(int x, int y, int p) {
        this.posX = x;
        this.posY = y;
        // Only the low 8 bits of p are kept, so 300 is stored as 44.
        this.flags = (byte) p;
    }
    public GridPoint() {}
}
