/*
 * A loading screen that fills the screen, draws a title and an animated loading line, and moves on
 * once two seconds have passed. The class initializer decodes every text through decodeChecked,
 * then unpacks layout numbers from one of those texts. paint reads those numbers for color,
 * position and a shift amount. Each onShow call returns early until 2000 ms have passed since its
 * first call, then calls Clock.complete and enters the GameScreen2 instance.
 */
package unnamed;

public final class AnimatedLoadingScreen extends PaintableScreen {

    public static int stateValue;
    private static long startTime;
    private static String titleText;
    private static String measuredText;
    private static String loadingPrefix;
    private static String spinnerFrame;
    private static String numericConfigText;
    /**
     * Each entry packs four chars of numericConfigText; paint reads indices 0 to 4.
     */
    private static int[] layoutValues;

    // Decodes the payload; the last two bytes hold a checksum, a mismatch yields an empty string.
    private static String decodeChecked(byte[] encoded) {
        int payloadLength = encoded.length - 2;
        byte[] decoded = new byte[payloadLength];
        byte[] keyBytes = { };
        for (int j = 0; j < payloadLength; j++) {
            // Each output byte is the input XORed with j*13 and one key byte, minus a second key
            // byte, kept to 8 bits; both key indices are masked to 0..15.
            decoded[j] = (byte) ((encoded[j] & 0xFF ^ j * 13 & 0xFF ^ keyBytes[j * 7 + 3 & 0xF] & 0xFF) - (keyBytes[j & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < payloadLength; i++) {
            // Rolling base-31 hash kept to 16 bits; for bytes 1, 2 it is 1*31+2 = 33.
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // Big-endian; trailing bytes 0x01, 0x02 give 258.
        int expected = ((encoded[payloadLength] & 0xFF) << 8) | (encoded[payloadLength + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, payloadLength, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
    static {
        // initLayoutValues reads numericConfigText, so initTexts must run first.
        AnimatedLoadingScreen.initTexts();
        AnimatedLoadingScreen.initLayoutValues();
    }
    private static void initTexts() {
        AnimatedLoadingScreen.titleText = AnimatedLoadingScreen.decodeChecked(new byte[] { });
        AnimatedLoadingScreen.measuredText = AnimatedLoadingScreen.decodeChecked(new byte[] { });
        AnimatedLoadingScreen.loadingPrefix = AnimatedLoadingScreen.decodeChecked(new byte[] { });
        AnimatedLoadingScreen.spinnerFrame = AnimatedLoadingScreen.decodeChecked(new byte[] { });
        AnimatedLoadingScreen.numericConfigText = AnimatedLoadingScreen.decodeChecked(new byte[] { });
    }

    // Packs every four chars of the decoded text into one int.
    private static void initLayoutValues() {
        String text = AnimatedLoadingScreen.numericConfigText;
        // Leftover chars past a multiple of four are ignored; a length of 10 gives 2 values.
        int count = text.length() / 4;
        AnimatedLoadingScreen.layoutValues = new int[count];
        for (int i = 0; i < count; i++) {
            AnimatedLoadingScreen.layoutValues[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
        }
    }

    private static String animatedDots() {
        // The frame advances every 400 ms through 0..3; at 1000 ms it is 2, giving "..", and case
        // 0 falls through to the empty string.
        switch ((int) (System.currentTimeMillis() / 400L % 4L)) {
            case 1:
                return ".";
            case 2:
                return "..";
            case 3:
                return AnimatedLoadingScreen.spinnerFrame;
        }
        return "";
    }

    @Override
    public final void paint(ScaledGraphics g) {
        g.setColor(AnimatedLoadingScreen.layoutValues[0]);
        g.fillRect(AnimatedLoadingScreen.layoutValues[0], AnimatedLoadingScreen.layoutValues[0], Clock.screenWidth, Clock.screenHeight);
        BitmapFont.fontRed.drawText(g, AnimatedLoadingScreen.titleText, Clock.centerX, Clock.centerY - AnimatedLoadingScreen.layoutValues[1], AnimatedLoadingScreen.layoutValues[2]);
        // The line is centred on measuredText's width, not the drawn text, so its left edge stays
        // put as the dots change.
        int x = Clock.centerX - (BitmapFont.fontGreen.measureText(AnimatedLoadingScreen.measuredText) >> AnimatedLoadingScreen.layoutValues[3]);
        BitmapFont.fontGreen.drawText(g, new StringBuilder(AnimatedLoadingScreen.loadingPrefix).append(AnimatedLoadingScreen.animatedDots()).toString(), x, Clock.centerY + AnimatedLoadingScreen.layoutValues[4], AnimatedLoadingScreen.layoutValues[0]);
    }

    @Override
    public final void onShow() {
        // Zero means not started; the field is static, so every instance shares one start time.
        if (AnimatedLoadingScreen.startTime == 0L) {
            AnimatedLoadingScreen.startTime = System.currentTimeMillis();
        }
        if (System.currentTimeMillis() - AnimatedLoadingScreen.startTime < 2000L) {
            return;
        }
        Clock.complete();
        GameScreen2.getInstance().enter();
    }

}
