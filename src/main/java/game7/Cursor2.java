/*
 * Holds a point (x, y), a target row, a speed and an enabled flag, and the constructor sets x, y
 * and targetY from the start point. The static block fills the shared constants table before any
 * instance can exist, and both the speed field initializer and the constructor read that table.
 */
package game7;

public final class Cursor2 {

    private static int[] constants;
    private static String encodedInit;
    public boolean enabled;
    public int speed = constants[0];
    public int targetY;
    public int x;
    public int y;

    public Cursor2(int startX, int startY) {
        x = startX;
        y = startY;
        targetY = startY;
        enabled = (constants[1] != 0);
    }

    private static String decodeString(byte[] encoded) {
        int len = encoded.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {
        };
        for (int i = 0; i < len; i++) {
            buf[i] = (byte) ((((encoded[i] & 0xFF) ^ (i * 13 & 0xFF)) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF))
                    - (key[i & 0x0F] & 0xFF)
                    & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        if (sum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        encodedInit = decodeString(new byte[]{
        });
    }

    /**
     * Packs each run of four chars into one int, with the first char in the top byte; for example,
     * chars 0,0,1,2 give 258, and the division drops any one to three chars left over at the end.
     */
    private static void initConstants() {
        String data = encodedInit;
        constants = new int[data.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
        }
    }

    static {
        // initStrings must run first because initConstants reads encodedInit.
        initStrings();
        initConstants();
    }
}
