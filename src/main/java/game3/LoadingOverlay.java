/*
 * Draws a loading screen: render fills the screen with one colour, draws a title, and draws a line
 * of text followed by dots that change with the clock. onShow moves on to the next screen once two
 * seconds have passed since its first call. The static block loads the texts through
 * decodeString31 and then the layout numbers through initNumbers, in that order, because
 * initNumbers reads numberData. lastTickTime is static, so the delay starts at the first onShow of
 * any instance, and nothing here resets it.
 */
package game3;

/** Loading screen with animated dots that moves on to the next screen after two seconds. */
public final class LoadingOverlay extends PlayScreen {
    public static int pendingCount;
    private static long lastTickTime;
    /**
     * Each dot step lasts 400 ms, so the four steps of the animation repeat every 1.6 s.
     */
    private static final int DOT_CYCLE_MS = 400;
    private static String dotsText;
    private static String prefix;
    private static String title;
    private static String sizeText;
    private static int[] numericTable;
    private static String numberData;
    private static int opaqueSeed;

    /**
     * Follows the same steps as GameConstants.decodeString: it checks a 16-bit hash against the
     * last two bytes and returns an empty string on a mismatch or on a decoding failure.
     */
    private static String decodeString31(byte[] data) {
        if (LoadingOverlay.opaqueSeed != opaqueSeed) {
            int ignored = opaqueSeed;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] empty = {};
        for (int j = 0; j < length; j++) {
            decoded[j] = (byte) ((data[j] & 0xff ^ j * 13 & 0xff ^ empty[j * 7 + 3 & 0xf] & 0xff)
                    - (empty[j & 0xf] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int k = 0; k < length; k++) {
            checksum = checksum * 31 + (decoded[k] & 0xff) & 0xffff;
        }
        if (checksum != (((data[length] & 0xff) << 8) | (data[length + 1] & 0xff)))
            return "";
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (LoadingOverlay.opaqueSeed != opaqueSeed) {
            int ignored = opaqueSeed;
        }
        title = decodeString31(new byte[] {});
        sizeText = decodeString31(new byte[] {});
        prefix = decodeString31(new byte[] {});
        dotsText = decodeString31(new byte[] {});
        numberData = decodeString31(new byte[] {});
    }

    private static void initNumbers() {
        if (LoadingOverlay.opaqueSeed != opaqueSeed) {
            int ignored = opaqueSeed;
        }
        String _packed = numberData;
        // Packs four characters into each integer, high byte first, and ignores any leftover
        // characters.
        int _count = _packed.length() / 4;
        numericTable = new int[_count];
        for (int _j = 0; _j < _count; _j++) {
            numericTable[_j] = (_packed.charAt(_j * 4) << 24)
                    | (_packed.charAt(_j * 4 + 1) << 16)
                    | (_packed.charAt(_j * 4 + 2) << 8)
                    | _packed.charAt(_j * 4 + 3);
        }
    }

    static {
        initStrings();
        initNumbers();
    }

    private static String animatedDots() {
        if (LoadingOverlay.opaqueSeed != opaqueSeed) {
            int ignored = opaqueSeed;
        }
        // The clock picks the step; at 1000 ms, 1000 / 400 = 2 and 2 % 4 = 2, so two dots are
        // shown.
        switch ((int) ((System.currentTimeMillis() / DOT_CYCLE_MS) % 4)) {
            case 1:
                return ".";
            case 2:
                return "..";
            case 3:
                // The third step returns the decoded dotsText, not a literal.
                return dotsText;
            default:
                return "";
        }
    }

    @Override
    public final void render(ScaledGraphics graphics) {
        if (LoadingOverlay.opaqueSeed != opaqueSeed) {
            int ignored = opaqueSeed;
        }
        // numericTable[0] serves as the fill colour, the origin of the rectangle, and the last
        // argument for the second drawText call.
        graphics.setColor(numericTable[0]);
        graphics.fillRectTile(numericTable[0], numericTable[0], GameScreen.screenWidth, GameScreen.screenHeight);
        BitmapFont.fontLarge.drawText(graphics, title, GameScreen.screenCenterX,
                GameScreen.halfHeight - numericTable[1], numericTable[2]);
        // Shifts the measured width of sizeText right by numericTable[3] to move the start left of
        // centre. Because it measures sizeText and not the drawn string, cx does not change as the
        // dots change length.
        int cx = GameScreen.screenCenterX
                - (BitmapFont.fontHuge.measureWidth(sizeText) >> numericTable[3]);
        BitmapFont.fontHuge.drawText(graphics, new StringBuilder(prefix).append(animatedDots()).toString(), cx,
                GameScreen.halfHeight + numericTable[4], numericTable[0]);
    }

    @Override
    public final void onShow() {
        if (LoadingOverlay.opaqueSeed != opaqueSeed) {
            int ignored = opaqueSeed;
        }
        // A value of zero means no start time is set yet, so only the first call stores the clock.
        if (lastTickTime == 0)
            lastTickTime = System.currentTimeMillis();
        // Any call within 2000 ms of the stored time returns without changing screens, so the
        // switch happens only on a call made after that point.
        if ((System.currentTimeMillis() - lastTickTime) < 2000L)
            return;
        // Scenes are set up before the GameScreen2 instance is shown.
        GameScreen.initScenes();
        GameScreen2.getInstance().show();
    }
}
