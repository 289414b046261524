/*
 * Holds a cell's width, height, current height, offset and enabled flag, with the default offset
 * and enabled state taken from a static int table. The static block builds that table once per
 * class load: it decodes a byte array into a string, then packs each group of four characters into
 * one int.
 */
package game23;

public final class Cell3 {
    public int width;
    public int height;
    public int currentHeight;
    /**
     * This read works only because class initialization fills constants before any instance can be
     * built.
     */
    public int offset = constants[0];
    public boolean enabled;
    private static int guardFlag;
    private static int[] constants;
    private static String encryptedString;

    static {
        initString();
        initConstants();
    }

    public Cell3(int cellWidth, int twoThirds) {
        width = cellWidth;
        height = twoThirds;
        currentHeight = twoThirds;
        // Enabled is true exactly when the table's second entry is nonzero.
        enabled = constants[1] != 0;
    }

    private static String decodeString(byte[] data) { // Decrypt game string
        if(guardFlag != guardFlag) {
            int guard = guardFlag;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for(int i = 0; i < len; i++) {
            // Because & binds more loosely than * and +, the position mask is (i*13)&0xFF and the
            // key indices are (i*7+3)&0xF and i&0xF, so both wrap within 0..15.
            out[i] = (byte)(((((data[i] & 0xFF) ^ (i * 13 & 0xFF)) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        for(int i = 0; i < len; i++) {
            // The mask applies to the whole sum, which keeps the hash within 16 bits; for decoded
            // bytes {1, 2} the hash goes 1, then 1*31+2 = 33.
            checksum = checksum * 31 + (out[i] & 0xFF) & 0xFFFF;
        }

        // The last two input bytes carry the expected hash, high byte first, and a mismatch yields
        // an empty string.
        if(checksum != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch(Exception e) {
            return "";
        }
    }
    private static void initString() {
        if(guardFlag != guardFlag) {
            int guard = guardFlag;
        }
        encryptedString = decodeString(new byte[] {});
    }

    private static void initConstants() {
        if(guardFlag != guardFlag) {
            int guard = guardFlag;
        }
        String s = encryptedString;
        // Characters beyond the last full group of four are dropped, so a 10-character string
        // yields two ints.
        int cnt = s.length() / 4;
        constants = new int[cnt];
        for(int i = 0; i < cnt; i++) {
            constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
        }
    }
}
