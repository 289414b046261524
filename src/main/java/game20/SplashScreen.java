/*
 * Shows a timed loading screen. The static initializer runs initStrings and then initLayoutValues,
 * in that order because the second reads encodedConfig. initStrings decodes five
 * checksum-protected byte arrays into strings. initLayoutValues unpacks encodedConfig into the
 * layoutValues ints that render uses for its color, offsets and shift. render draws a title and a
 * label whose dots cycle with wall-clock time, and onHide enters SplashScreen2 once 2000 ms have
 * passed since its first call.
 */
package game20;

public final class SplashScreen extends GameScene {
    public static int frameCounter;

    private static String titleText4;
    private static String widthSample;
    private static String labelPrefix;
    private static String thirdDotsFrame;
    private static String encodedConfig;

    private static int[] layoutValues;
    private static long startTime;
    private static int opaqueGuard;

    static {
        initStrings();
        initLayoutValues();
    }

    // decodes a UTF-8 string whose last two bytes hold a checksum; returns "" on mismatch
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        // Only data.length - 2 payload bytes are decoded; with fewer than two bytes len is
        // negative and the allocation throws NegativeArraySizeException.
        int len = data.length - 2;
        byte[] bytes = new byte[len];

        byte[] key = {};

        for (int i = 0; i < len; i++) {
            int b = data[i] & 0xFF;
            // XOR with (i * 13) & 0xFF and one key byte, then subtract a second key byte modulo
            // 256; the & 0x0F masks keep both key indices within 0 to 15.
            b = b ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF);
            bytes[i] = (byte) ((b - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }

        // --- verify checksum
        int check = 0;
        // Base-31 rolling hash kept to 16 bits; decoded {65, 66} gives 65, then 65 * 31 + 66 =
        // 2081, matching trailer bytes 0x08, 0x21.
        for (int i = 0; i < len; i++) check = (check * 31 + (bytes[i] & 0xFF)) & 0xFFFF;
        int expect = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);

        if (check != expect) return "";

        try {
            return new String(bytes, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        byte[] titleText4Enc = {};
        titleText4 = decodeString(titleText4Enc);

        byte[] widthSampleEnc = {};
        widthSample = decodeString(widthSampleEnc);

        byte[] labelPrefixEnc = {};
        labelPrefix = decodeString(labelPrefixEnc);

        byte[] thirdDotsFrameEnc = {};
        thirdDotsFrame = decodeString(thirdDotsFrameEnc);

        byte[] encodedConfigEnc = {};
        encodedConfig = decodeString(encodedConfigEnc);
    }

    // each layout value is packed from four consecutive chars
    private static void initLayoutValues() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // If encodedConfig decoded to an empty string, count is 0 and render's first
        // layoutValues[0] read throws ArrayIndexOutOfBoundsException.
        String s = encodedConfig;
        int count = s.length() / 4;
        layoutValues = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // Big-endian: chars 0, 0, 1, 4 give 0x00000104 = 260; since chars are 16 bits, any
            // above 0xFF would overlap the neighbouring byte.
            layoutValues[idx] =
                    (s.charAt(idx * 4) << 24) |
                            (s.charAt(idx * 4 + 1) << 16) |
                            (s.charAt(idx * 4 + 2) << 8) |
                            s.charAt(idx * 4 + 3);
        }
    }

    private static String animatedDots() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        // The frame advances every 400 ms and repeats every 1600 ms; at 1000 ms, 1000 / 400 = 2
        // selects "..", and frame 0 shows no dots.
        switch ((int) ((System.currentTimeMillis() / 400) % 4)) {
            case 1:
                return ".";
            case 2:
                return "..";
            case 3:
                return thirdDotsFrame;
            default:
                return "";
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // layoutValues[0] is used as the fill color, the rectangle origin and the label's last
        // drawText argument.
        g.setColor(layoutValues[0]);
        g.fillRect(layoutValues[0], layoutValues[0], GameCanvas.screenWidth, GameCanvas.screenHeight);

        BitmapFont.FONT_E.drawText(g, titleText4,
                GameCanvas.halfScreenWidth, GameCanvas.halfScreenHeight - layoutValues[1], layoutValues[2]);

        // label is positioned from the width of the sample text, then followed by animated dots
        int measuredWidth = BitmapFont.FONT_F.measureWidth(widthSample);
        // The offset comes from the fixed sample's width, not the live label, so x stays put as
        // dots are appended; width 120 shifted by 1 starts the text 60 left of center.
        int textX = GameCanvas.halfScreenWidth - (measuredWidth >> layoutValues[3]);
        BitmapFont.FONT_F.drawText(g, labelPrefix + animatedDots(),
                textX, GameCanvas.halfScreenHeight + layoutValues[4], layoutValues[0]);
    }

    @Override
    public final void onHide() {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }

        // startTime is stamped on the first call and never reset, so the two seconds count from
        // that call.
        if (startTime == 0) startTime = System.currentTimeMillis();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed < 2000) return;
        GameCanvas.initScreens();
        SplashScreen2.getInstance().enter();
    }
}
