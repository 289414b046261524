/*
 * Describes a timed frame reference: a Tile taken from the shared static sequenceTable, a slot, a
 * speed and a duration converted from milliseconds into ticks. The divisor for that conversion
 * comes from a table built in the static initializer, which reads codeText as soon as initText has
 * set it.
 */
package game9;

public final class FrameRef {
    public Tile sequence;
    /**
     * Must be populated before any FrameRef is built; the constructor indexes it with a signed
     * byte, so indices above 127 cannot be reached.
     */
    public static Tile[] sequenceTable;
    public int slot;
    public int durationTicks;
    public short speed;
    private static String codeText;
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
        codeText = decodeText(new byte[]{});
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeText(byte[] raw) {
        if (guard != guard) {
            int copy = guard;
        }
        // The last two bytes are the big-endian checksum and are excluded from the output.
        int p = raw.length - 2;
        byte[] out = new byte[p];
        byte[] key = new byte[]{};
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
        String s = codeText;
        // Characters beyond a multiple of four are ignored.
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

    public FrameRef(byte spriteIndex, int slot, int milliseconds, short speed) {
        this.sequence = sequenceTable[spriteIndex];
        this.slot = slot;
        // Integer division truncates: 250 ms with a divisor of 100 would give 2 ticks.
        this.durationTicks = milliseconds / codeTable[0];
        this.speed = speed;
    }
}
