/*
 * Shows a loading view and, about two seconds after its timing hook first runs, resets the screen
 * and shows the main screen. All text and layout numbers come from byte arrays decoded once when
 * the class loads. Strings are decoded first, then an int table is packed from one of them; paint
 * and animatedDots read both on every frame.
 */
package game21;

public final class LoadingScreen extends GameScene {
    /**
     * Must run before initParams, which reads the tableSource string set here.
     */
    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        label = decodeString(new byte[]{});
        fontKey = decodeString(new byte[]{});
        prefix = decodeString(new byte[]{});
        lastFrame = decodeString(new byte[]{});
        tableSource = decodeString(new byte[]{});
    }

    public static int tick;

    private static int[] params;

    private static String tableSource;

    @Override
    public void paint(ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        // params[0] is used as the fill colour and as both origin coordinates of the full-screen
        // rectangle, and as the colour argument of the second draw call.
        g.setColor(params[0]);
        g.fillScaledRect(params[0], params[0], Screen.width, Screen.height);
        Fonts.textFont.draw(g, label, Screen.centerX, Screen.centerY
                - params[1],
                params[2]);
        // The x offset comes from the width of fontKey, not of the drawn text, shifted right by
        // params[3], so the line does not move as the dots change.
        Fonts.bitmapFont.draw(g, prefix + animatedDots(), Screen.centerX - (Fonts.bitmapFont.getStringWidth(fontKey) >> params[3]), Screen.centerY + params[4], params[0]);
    }

    private static String lastFrame;

    private static long startTime;

    private static int opaqueGuard;

    static {
        initStrings();
        initParams();
    }

    private static String fontKey;

    @Override
    public void onHide() {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        // Zero marks an unset start time, so the first call records the time and later calls
        // measure from it.
        if (startTime == 0L) startTime = System.currentTimeMillis();
        // Each call returns early until 2000 ms have passed; after that, every call resets the
        // screen and shows the main screen.
        if (System.currentTimeMillis() - startTime < 2000L) return;
        Screen.reset();
        MainScreen.getInstance().show();
    }

    private static String label;

    private static String animatedDots() {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        // Counting the clock in 400 ms steps, modulo 4, cycles through four frames every 1.6 s;
        // for example, at 1000 ms, 1000/400 = 2 gives "..".
        switch ((int) (System.currentTimeMillis() / 400L % 4L)) {
            case 1:
                return ".";
            case 2:
                return "..";
            case 3:
                return lastFrame;
            default:
                return "";
        }
    }

    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        // The last two bytes hold a big-endian 16-bit checksum, and the bytes before them are the
        // payload.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        // Each payload byte is XORed with (j*13)&0xFF and with the key byte at (j*7+3)&15, then
        // has the key byte at j&15 subtracted.
        for (int j = 0; j < len; j++) out[j] = (byte) (((data[j] & 0xFF) ^ (((j * 13) & 0xFF) ^ (key[(j * 7 + 3) & 15] & 0xFF))) - (key[j & 15] & 0xFF));
        int checksum = 0;
        for (int k = 0; k < len; k++) checksum = (checksum * 31 + (out[k] & 0xFF)) & 0xFFFF;
        // A checksum mismatch or a failed UTF-8 conversion yields an empty string.
        if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String prefix;

    private static void initParams() {
        if (opaqueGuard != opaqueGuard) {
            int i = opaqueGuard;
        }
        String s = tableSource;
        int count = s.length() / 4;
        params = new int[count];
        // Four chars are packed into one int, first char highest; for example, chars 0,0,1,2 give
        // 258. Chars past the last full group of four are ignored.
        for (int n = 0; n < count; n++) params[n] = (s.charAt(n * 4) << 24) | (s.charAt(n * 4 + 1) << 16) | (s.charAt(n * 4 + 2) << 8) | s.charAt(n * 4 + 3);
    }
}
