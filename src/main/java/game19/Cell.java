/*
 * Cell records a grid position, keeps the y it started at, and takes the starting values of offset
 * and active from a static int table. The static block decodes a byte array into a string and
 * packs that string into the table, so the table exists before the first instance is built.
 */
package game19;

public final class Cell {

    private static int[] constants;

    private static String encodedStrings;

    public int x;

    public int y;

    public int startY;

    /**
     * Field initializers run before the constructor body, so offset is set from constants[0] ahead
     * of the assignments below.
     */
    public int offset = constants[0];

    public boolean active;

    public Cell(int x, int y) {
        this.x = x;
        this.y = y;
        // startY keeps the constructor's y even after later writes to y.
        startY = y;
        active = constants[1] != 0;
    }

    static {
        // initStrings must run first, because initConstants reads the encodedStrings value it
        // sets.
        initStrings();
        initConstants();
    }

    // Decodes an obfuscated byte string; the last two bytes hold a checksum, and "" is returned on mismatch.
    private static String decodeText(byte[] encoded) {
        int dataLen = encoded.length - 2;
        byte[] decoded = new byte[dataLen];
        byte[] xorKey = {};
        for (int i = 0; i < dataLen; i++) {
            byte b = (byte) (encoded[i] & 0xFF);
            b ^= (byte) ((i * 13) & 0xFF);
            b ^= (byte) (xorKey[(i * 7 + 3) & 0x0F] & 0xFF);
            b = (byte) ((b & 0xFF) - (xorKey[i & 0x0F] & 0xFF) & 0xFF);
            decoded[i] = b;
        }
        int sum = 0;
        for (int i = 0; i < dataLen; i++) {
            sum = (sum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        encodedStrings = decodeText(new byte[]{});
    }

    // Packs every four chars of the decoded string into one int constant.
    private static void initConstants() {
        String s = encodedStrings;
        // Chars left over past a multiple of four are dropped, so ten chars yield two ints.
        int numInts = s.length() / 4;
        constants = new int[numInts];
        for (int i = 0; i < numInts; i++) {
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

}
