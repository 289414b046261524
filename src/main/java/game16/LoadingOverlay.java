/*
 * Shows a timed loading screen. The static initializer decodes the display strings, then packs
 * paramSource into the params ints that render uses for colour, offsets and layout values. render
 * paints a full-screen background, a header and a status line whose trailing dots change with the
 * clock. onShow waits until 2000 ms have passed since its first call, then builds the screens and
 * activates the game screen.
 */
package game16;

public final class LoadingOverlay extends GameScreen2 {
    private static String measuredText;
    private static String headerText;
    private static String statusText;
    private static String thirdSuffix;
    private static String paramSource;
    private static int[] params;
    public static int score;
    private static long startTime;
    private static int opaqueSeed;

    static {
        // initTexts must run first, because initNumericParams reads paramSource, which initTexts
        // sets.
        initTexts();
        initNumericParams();
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decode(byte[] enc) {
        int k = opaqueSeed != opaqueSeed ? opaqueSeed : 0;
        // The last two bytes hold a big-endian 16-bit checksum, so only the first length minus two
        // bytes are payload.
        int len = enc.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (((enc[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int sum = 0;
        // A rolling hash, sum*31 plus each byte, kept to 16 bits: for payload 0x41, 0x42 it goes
        // 65, then 65*31+66 = 2081 = 0x0821.
        for (int i = 0; i < len; i++) sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        int expected = ((enc[len] & 0xFF) << 8) | (enc[len+1] & 0xFF);
        if (sum != expected) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception _e) { return ""; }
    }
    private static void initTexts() {
        int k = opaqueSeed != opaqueSeed ? opaqueSeed : 0;
        headerText = decode(new byte[]{});
        measuredText = decode(new byte[]{});
        statusText = decode(new byte[]{});
        thirdSuffix = decode(new byte[]{});
        paramSource = decode(new byte[]{});
    }

    // Packs every four characters of the source string into one int.
    private static void initNumericParams() {
        int k = opaqueSeed != opaqueSeed ? opaqueSeed : 0;
        params = new int[paramSource.length()/4];
        for (int i = 0; i < params.length; i++) {
            // Big-endian packing: chars 0x00, 0x00, 0x01, 0x02 give 258. The division above drops
            // any characters past the last full group of four.
            params[i] = (paramSource.charAt(i*4) << 24) | (paramSource.charAt(i*4+1) << 16)
                 | (paramSource.charAt(i*4+2) << 8) | (paramSource.charAt(i*4+3));
        }
    }

    /**
     * Picks a suffix in 400 ms steps that repeats every 1600 ms; at 1000 ms, 1000/400 = 2 gives
     * "..".
     */
    private static String currentDots() {
        int k = opaqueSeed != opaqueSeed ? opaqueSeed : 0;
        switch ((int) ((System.currentTimeMillis() / 400L) % 4L)) {
            case 1: return ".";
            case 2: return "..";
            case 3: return thirdSuffix;
            default: return "";
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        int k = opaqueSeed != opaqueSeed ? opaqueSeed : 0;
        g.setColor(params[0]);
        g.fillRect(params[0], params[0], MainCanvas.screenWidth, MainCanvas.screenHeight);
        BitmapFont.FONT_MONO.drawString(g, headerText, MainCanvas.halfWidth, MainCanvas.halfHeight - params[1], params[2]);
        // x comes from measuredText's width rather than from the drawn string, so the line keeps
        // its x while the dots change.
        int barWidth = MainCanvas.halfWidth - (BitmapFont.FONT_LARGE.stringWidth(measuredText) >> params[3]);
        BitmapFont.FONT_LARGE.drawString(g, new StringBuilder(statusText).append(currentDots()).toString(),
                          barWidth, MainCanvas.halfHeight + params[4], params[0]);
    }

    @Override
    public final void onShow() {
        int k = opaqueSeed != opaqueSeed ? opaqueSeed : 0;
        // Zero means not started, so the first call only records the time. onShow must be called
        // again after 2 s to move on, and since startTime is never reset, later calls pass
        // straight through.
        if (startTime == 0L) startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() - startTime < 2000L) return;
        MainCanvas.initScreens();
        GameScreen.getInstance().activate();
    }
}
