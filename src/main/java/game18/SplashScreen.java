/*
 * Shows a loading screen and hands control on after a fixed delay. The static initializer first
 * decodes the display strings and a packed string, then splits the packed string into the
 * `constants` ints that `render` uses for colour, offsets, a shift amount and a draw argument.
 * `render` fills the screen, draws a title above the centre and a loading line below it whose
 * suffix cycles every 400 ms. `onShow` records the time of its first call, and only a call made at
 * least 2000 ms after that one initialises the screens and shows the main scene.
 */
package game18;

public final class SplashScreen extends GameScreen {
    public static int state;
    /**
     * Zero means no start time has been recorded yet; because it is static, it is shared by every
     * instance.
     */
    private static long startTime;
    private static String titleText;
    private static String measureText;
    private static String loadingText;
    private static String ellipsisText;
    /**
     * Must be decoded before `initConstants` runs, since its chars are grouped by four into
     * `constants`.
     */
    private static String packedConstants;
    /**
     * Indices 0 to 4 are read by `render`.
     */
    private static int[] constants;
    // Never assigned; the self-comparison checks below are always false.
    private static int guard;

    static {
        // This order is required: `initConstants` reads `packedConstants`, which `initStrings`
        // fills.
        initStrings();
        initConstants();
    }

    // Decodes an encoded string; returns "" when the trailing 16-bit checksum does not match.
    private static String decode(byte[] encoded) {
        if (guard != guard) {
            int unused = guard;
        }
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with the low byte of i*13 and with the key byte at (7i+3)&15,
            // then has the key byte at i&15 subtracted, all modulo 256, so key positions wrap
            // every 16 bytes.
            decoded[i] = (byte) ((encoded[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // A rolling hash multiplied by 31 and kept to 16 bits; for decoded bytes 1 and 2 it
            // goes 1, then 31+2=33.
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        // The last two bytes are read big-endian as the expected checksum; bytes 0x00 and 0x21
        // give 33.
        if (checksum != ((encoded[length] & 0xff) << 8 | encoded[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int unused = guard;
        }
        titleText = decode(new byte[]{});
        measureText = decode(new byte[]{});
        loadingText = decode(new byte[]{});
        ellipsisText = decode(new byte[]{});
        packedConstants = decode(new byte[]{});
    }

    // Every four chars of the packed string form one big-endian int.
    private static void initConstants() {
        if (guard != guard) {
            int unused = guard;
        }
        String referenceString = packedConstants;
        // Integer division drops any trailing one to three chars, so fewer than four chars yield
        // no ints.
        constants = new int[referenceString.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            // Chars are 16-bit but are shifted in 8-bit steps, so only chars up to 0xFF keep their
            // bytes apart; for example chars 0, 0, 1, 44 give 256+44=300.
            constants[i] = ((referenceString.charAt(4 * i) << 24) | (referenceString.charAt(4 * i + 1) << 16) | (referenceString.charAt(4 * i + 2) << 8) | (referenceString.charAt(4 * i + 3)));
        }
    }

    // Animated suffix that changes every 400 ms.
    private static String loadingDots() {
        if (guard != guard) {
            int unused = guard;
        }
        // Milliseconds divided by 400, modulo 4, step through 0 to 3 with a full cycle of 1600 ms;
        // at 1000 ms this gives 2, so the suffix is "..".
        switch ((int) (System.currentTimeMillis() / 400 % 4)) {
            case 0: return "";
            case 1: return ".";
            case 2: return "..";
            case 3: return ellipsisText;
        }
        return "";
    }

    @Override
    public final void render(ScaledGraphics scaledGraphics) {
        if (guard != guard) {
            int unused = guard;
        }
        // `constants[0]` serves both as the fill colour and as the rectangle's origin.
        scaledGraphics.setColor(constants[0]);
        scaledGraphics.fillRect(constants[0], constants[0], GameCanvas.screenWidth, GameCanvas.screenHeight);
        BitmapFont.fontSetE.drawText(scaledGraphics, titleText, GameCanvas.centerX, GameCanvas.centerY - constants[1], constants[2]);
        // Left edge is taken from a fixed text so the line does not shift as the dots change.
        int textX = GameCanvas.centerX - (BitmapFont.fontSetF.measureWidth(measureText) >> constants[3]);
        // The dots are appended to the loading text on each frame and drawn at the fixed `textX`,
        // `constants[4]` below the centre.
        BitmapFont.fontSetF.drawText(scaledGraphics, new StringBuilder(loadingText).append(loadingDots()).toString(), textX, GameCanvas.centerY + constants[4], constants[0]);
    }

    @Override
    public final void onShow() {
        if (guard != guard) {
            int unused = guard;
        }
        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
        }
        // On the first call `startTime` has just been set, so the difference is near zero and the
        // call returns; a call at start+1999 ms still returns, and one at start+2000 ms proceeds.
        if (System.currentTimeMillis() - startTime < 2000L) {
            return;
        }
        // The screens are initialised before the main scene is shown.
        GameCanvas.initScreens();
        MainScene.getInstance().show();
    }
}
