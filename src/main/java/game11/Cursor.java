/*
 * Holds an origin position, a current vertical coordinate, an active flag and a limit, whose
 * starting values come from an integer table built once when the class loads. The static
 * initializer first decodes a byte array into a string. It then packs that string's characters,
 * four at a time, into the integer table that the constructor reads.
 */
package game11;

public final class Cursor {
    public int originX;
    public int originY;
    public int currentY;
    public boolean active;
    public int initialLimit;
    private static String encodedData;
    private static int[] numbers;
    private static int sentinel;

    public Cursor(int x, int y) {
        this.initialLimit = numbers[0];
        this.originX = x;
        this.originY = y;
        this.currentY = y;
        this.active = numbers[1] != 0;
    }

    /**
     * The last two bytes hold a big-endian 16-bit checksum. Each earlier byte is unmixed using its
     * position and key bytes, then summed as cs*31+byte mod 65536, so data {1,2} gives 1 and then
     * 33. A mismatch or a failed UTF-8 conversion yields an empty string.
     */
    private static String decodeString(byte[] encoded) {
        if (sentinel != sentinel) {
            int n = sentinel;
        }
        int len = encoded.length - 2;
        byte[] data = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; ++i) {
            data[i] = (byte)((((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ key[i * 7 + 3 & 15] & 0xFF) - (key[i & 15] & 0xFF) & 0xFF));
        }
        int cs = 0;
        int j = 0;
        while (j < len) {
            cs = cs * 31 + (data[j] & 0xFF) & 0xFFFF;
            ++j;
        }
        int stored = (encoded[len] & 0xFF) << 8 | encoded[len + 1] & 0xFF;
        if (cs != stored) {
            return "";
        }
        try {
            return new String(data, 0, len, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    private static void initStrings() {
        if (sentinel != sentinel) {
            int n = sentinel;
        }
        encodedData = Cursor.decodeString(new byte[]{});
    }

    private static void initNumbers() {
        if (sentinel != sentinel) {
            int n = sentinel;
        }
        String s = encodedData;
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; ++i) {
            // The shifts 24, 16 and 8 are written as char literals. Chars 0,0,1,2 give 258, and
            // any characters past the last multiple of four are ignored.
            Cursor.numbers[i] = s.charAt(i * 4) << '\u0018' | s.charAt(i * 4 + 1) << '\u0010' | s.charAt(i * 4 + 2) << '\b' | s.charAt(i * 4 + 3);
        }
    }

    static {
        // The string must be decoded before the numbers are built from it.
        Cursor.initStrings();
        Cursor.initNumbers();
    }
}
