/*
 * Describes one animation step: a Counters part taken from the static parts table by a byte index,
 * an index, a scaled duration and a short offset. The static initializer builds keyTable once,
 * before the constructor divides duration by keyTable[0]. parts must already be assigned when a
 * Frame is built, since the constructor reads it directly.
 */
package game5;

public final class Frame {
    private static int[] keyTable;
    private static String encodedText;
    public static Counters[] parts;
    private static int opFlag;
    public Counters part;
    public int index;
    public int duration;
    public short offset;

    static {
        initKeys();
    }

    public Frame(byte part, int index, int duration, short offset) {
        // The same Counters object is shared by every frame using that index; a part byte of 0x80
        // or more is negative and throws.
        this.part = parts[part];
        this.index = index;
        // Integer division drops the remainder, truncating toward zero.
        this.duration = duration / keyTable[0];
        this.offset = offset;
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
        byte[] key = new byte[0x0];
        for (int i = 0; i < len; i++) {
            // Byte i is reversed with (i*13)&0xFF and key bytes at (i*7+3)&15 and i&15; for i = 2
            // these are 26, key[1] and key[2].
            int kb = key[(i * 7 + 3) & 15] & 0xFF;
            plain[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ kb) - (key[i & 15] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // A 16-bit rolling hash: plain bytes {1, 2} give 1, then 33.
            checksum = (checksum * 31 + (plain[i] & 0xFF)) & 0xFFFF;
        }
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
