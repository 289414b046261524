package game6;

/**
 * Cursor position with a home Y, an enabled flag and a step value.
 */
public final class Cursor {

    private static int opaqueFlag = 0;
    public int x;
    public int y;
    public int homeY;
    public boolean enabled;
    /** Step size. */
    public int step = cursorConstants[0];
    /** Opaque constants pool. */
    private static int[] cursorConstants;
    private static String encodedData;

    static {
        initEncoded();
        initConstants();
    }

    // --- Constructor ---

    /**
     * Creates a cursor at the given position.
     *
     * @param x initial X position
     * @param y initial Y position
     */
    public Cursor(int x, int y) {
        this.x = x;
        this.y = y;
        homeY = y;
        enabled = cursorConstants[1] != 0;
    }

    // --- Internal ---

    /** Decodes an obfuscated byte array; returns "" when the checksum does not match. */
    private static String decodeBytes(byte[] bytes) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        int len = bytes.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int idx = 0; idx < len; idx++) {
            out[idx] = (byte) (((bytes[idx] & 0xff)
                                ^ ((idx * 13) & 0xff)
                                ^ (key[(idx * 7 + 3) & 0xf] & 0xff))
                               - (key[idx & 0xf] & 0xff) & 0xff);
        }
        int check = 0;
        for (int idx2 = 0; idx2 < len; idx2++) {
            check = ((check * 31) + (out[idx2] & 0xff)) & 0xffff;
        }
        if (check != (((bytes[len] & 0xff) << 8) | (bytes[len + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initEncoded() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        encodedData = decodeBytes(new byte[] {

        });
    }

    /** Packs every four chars of encodedData into one int. */
    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        String s = encodedData;
        int count = s.length() / 4;
        cursorConstants = new int[count];
        for (int idx = 0; idx < count; idx++) {
            cursorConstants[idx] = (s.charAt(idx * 4) << 24)
                                   | (s.charAt(idx * 4 + 1) << 16)
                                   | (s.charAt(idx * 4 + 2) << 8)
                                   | s.charAt(idx * 4 + 3);
        }
    }
}
