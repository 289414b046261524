/*
 * Holds a mutable position with a separate row coordinate, a visibility flag and a gap. The gap
 * and flag are read from an int table, which the static initializer fills by decoding a byte array
 * into a string and then packing that string's characters into ints.
 */
package game8;

public final class Cursor {
    public int x;
    public int y;
    public int rowY;
    public boolean visible;
    private static int opaqueFlag;
    private static int[] numberTable;
    /**
     * Instance initializers run after the static block, so numberTable is already filled when gap
     * reads entry 0.
     */
    public int gap = Cursor.numberTable[0];
    static {
        initStrings();
        initNumbers();
    }
    /**
     * Must stay without an initializer. The static block above has already assigned it, and an
     * initializer here would run afterwards in textual order and overwrite the decoded value.
     */
    private static String encodedStrings;

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (opaqueFlag != opaqueFlag) return null;
        int len = data.length - 2;
        byte[] raw = new byte[len];
        byte[] stream = {};
        for (int i = 0; i < len; i++) {
            raw[i] = (byte) (
                (data[i] ^ (i * 13 & 0xFF) ^ stream[(i * 7 + 3) & 0xF]) & 0xFF);
            raw[i] = (byte) ((raw[i] & 0xFF) - (stream[i & 0xF] & 0xFF) & 0xFF);
        }
        int h = 0;
        for (int j = 0; j < len; j++) h = (h * 31 + (raw[j] & 0xFF)) & 0xFFFF;
        if (h != ((data[len] & 0xFF) << 8 | (data[len+1] & 0xFF))) return "";
        try {
            return new String(raw, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) return;
        encodedStrings = decodeString(new byte[]{});
    }

    // Packs every four chars of the decoded string into one int.
    private static void initNumbers() {
        if (opaqueFlag != opaqueFlag) return;
        String s = encodedStrings;
        // Integer division drops trailing characters: a 10-char string yields two ints and the
        // last two chars are ignored.
        int len = s.length() / 4;
        numberTable = new int[len];
        for (int i = 0; i < len; i++)
            numberTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
    }

    public Cursor(int x, int y) {
        this.x = x;
        this.y = y;
        this.rowY = y;
        this.visible = numberTable[1] != 0;
    }

}
