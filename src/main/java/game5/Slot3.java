/*
 * Holds one slot's index, its capacity and a current count that starts full, plus a limit and an
 * active flag. Both the limit and the flag come from a constants table that the static block
 * builds before any slot is constructed.
 */
package game5;

public final class Slot3 {
    public int index;
    public int maxCount;
    public int count;
    public int limit = constants[0];
    public boolean active;

    private static String encodedText;
    private static int[] constants;

    private static void initEncodedText() {
        encodedText = decodeString(new byte[] {});
    }

    static {
        // The text must be decoded first, because initConstants reads encodedText.
        initEncodedText();
        initConstants();
    }

    public Slot3(int index, int maxCount) {
        this.index = index;
        this.maxCount = maxCount;
        // A new slot starts full: count equals maxCount.
        count = maxCount;
        // Every slot gets the same initial active flag, set when constants[1] is nonzero.
        active = (constants[1] != 0);
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        String s = encodedText;
        // The int count is the text length divided by four, so trailing chars are ignored.
        int len = s.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            constants[i] = (s.charAt(i * 4) << 24) |
                    (s.charAt(i * 4 + 1) << 16) |
                    (s.charAt(i * 4 + 2) << 8) |
                    (s.charAt(i * 4 + 3));
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        // Works the same way as GameScreen3.decodeString: XOR and subtract against seed bytes,
        // then a 16-bit checksum compared with the two trailing bytes.
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] seed = {};
        for (int i = 0; i < len; i++) {
            int evKey = (i * 13) & 0xFF;
            int evIdx = (i * 7 + 3) & 0xF;
            result[i] = (byte) (((data[i] & 0xFF) ^ evKey ^ (seed[evIdx] & 0xFF)) - (seed[i & 0xF] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
