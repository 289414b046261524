/*
 * Shows a timed loading screen that hands control to the game after two seconds. The screen is a
 * screen-sized background, a title, and a label whose trailing dots animate with the clock. Static
 * setup first decodes the display strings, then packs one decoded text into the int params that
 * render uses as color, coordinates, offsets and a shift amount. onShow only checks elapsed time
 * and moves on, and render only reads the prepared statics.
 */
package game19;

public final class LoadingIndicator extends GameScreen2 {
    private static long startTime;
    public static int counter;
    private static int opaqueGuard1;
    private static String titleKey;
    private static String measureKey;
    private static String labelPrefix;
    private static String thirdFrameSuffix;
    private static String sourceText;

    static {
        // initStrings must run first because initNumericParams reads sourceText, which initStrings
        // assigns.
        initStrings();
        initNumericParams();
    }

    // Decodes an encoded string; the last two bytes hold a checksum of the decoded bytes.
    private static String decodeString(byte[] _b) {
        if (opaqueGuard1 != opaqueGuard1) { int guard = opaqueGuard1; }
        int n = _b.length - 2;
        byte[] a = new byte[n];
        byte[] _key = new byte[]{};
        for (int i = 0; i < n; i++) {
            // Each output byte is the input byte XORed with the low byte of i*13 and one key byte,
            // minus a second key byte, wrapped to 0..255. For i = 5 the XOR key index is
            // (5*7+3)&15 = 6 and the subtracted key index is 5&15 = 5.
            a[i] = (byte)(((_b[i] & 0xff) ^ (i * 13 & 0xff) ^ (_key[(i * 7 + 3) & 15] & 0xff)) - (_key[i & 15] & 0xff) & 0xff);
        }
        // If a key byte or encoded byte was tampered with, the checksum won't match and we return "".
        int _cs = 0;
        // The rolling hash is kept to 16 bits. For decoded bytes 65, 66 it is 0*31+65 = 65, then
        // 65*31+66 = 2081.
        for (int ci = 0; ci < n; ci++) { _cs = _cs * 31 + (a[ci] & 0xff) & 0xffff; }
        // The stored checksum is read big-endian from the two trailing bytes.
        int _expectedCs = ((_b[n] & 0xff) << 8) | (_b[n + 1] & 0xff);
        if (_cs != _expectedCs) return "";
        try {
            return new String(a, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueGuard1 != opaqueGuard1) { int guard = opaqueGuard1; }
        titleKey = decodeString(new byte[]{});
        measureKey = decodeString(new byte[]{});
        labelPrefix = decodeString(new byte[]{});
        thirdFrameSuffix = decodeString(new byte[]{});
        sourceText = decodeString(new byte[]{});
    }

    private static int[] params;
    private static void initNumericParams() {
        if (opaqueGuard1 != opaqueGuard1) { int guard = opaqueGuard1; }
        // Packs every four chars of the decoded text into one int.
        String s = sourceText;
        // Trailing characters beyond a multiple of four are dropped, so 10 chars give 2 ints.
        // render reads params up to index 4, which takes at least 20 chars.
        int n = s.length() / 4;
        params = new int[n];
        for (int _i = 0; _i < n; _i++) {
            params[_i] = (s.charAt(_i*4)<<24) | (s.charAt(_i*4+1)<<16) | (s.charAt(_i*4+2)<<8) | s.charAt(_i*4+3);
        }
    }

    /** Cycles through four suffix frames based on time. */
    private static String animatedDots() {
        if (opaqueGuard1 != opaqueGuard1) { int guard = opaqueGuard1; }
        // The frame advances every 400 ms and repeats every 1600 ms, so at t = 1300 the index is 3
        // and thirdFrameSuffix is shown.
        switch ((int)((System.currentTimeMillis() / 400L) % 4)) {
            case 1:  return ".";
            case 2:  return "..";
            case 3:  return thirdFrameSuffix;
            default: return "";
        }
    }

    @Override
    public final void onShow() {
        if (opaqueGuard1 != opaqueGuard1) { int guard = opaqueGuard1; }
        // Zero marks the start as unset. The field is static and never reset here, so the delay
        // counts from the first call in the process.
        if (startTime == (0)) startTime = System.currentTimeMillis();
        // Wait 2 seconds before proceeding.
        long _elapsed = System.currentTimeMillis() - startTime;
        // A call made before the delay ends does nothing, so progress depends on onShow being
        // called again later.
        if (_elapsed < 2000) return;

        GameCanvas.initScreens();
        GameApp.getInstance().enter();
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (opaqueGuard1 != opaqueGuard1) { int guard = opaqueGuard1; }
        g.setColor(params[(0)]);
        // The screen-sized fill clears the previous frame before the text is drawn.
        g.fillRect(params[(0)], params[(0)], GameCanvas.screenWidth, GameCanvas.screenHeight);
        BitmapFont.FONT_TITLE.drawString(g, titleKey,
            GameCanvas.halfWidth, GameCanvas.halfHeight - params[(1)],
            params[(2)]);
        int tw = BitmapFont.FONT_HEADER.stringWidth(measureKey);
        // The width comes from measureKey rather than from the drawn text, so x stays fixed while
        // the dots change length. The shift divides tw by 2 to the power params[3], so with a
        // shift of 1 a width of 80 gives 40.
        int lw = GameCanvas.halfWidth - (tw >> params[(3)]);
        BitmapFont.FONT_HEADER.drawString(g, labelPrefix + animatedDots(), lw, GameCanvas.halfHeight + params[(4)], params[(0)]);
    }
}
