/*
 * Draws a timed loading scene. A static initializer decodes five byte arrays into display strings,
 * then unpacks one of those strings into int drawing parameters. render paints a filled
 * background, a centred label, and a prefix followed by a cycling dot animation. onEnter holds the
 * scene for two seconds from its first call, then initializes the screens and enters the bootstrap
 * instance.
 */
package game4;

public final class LoadingScreen extends GameScene {

    public static int counter;
    private static long startTime;
    private static int[] layout;

    private static String labelText;
    private static String fontKey;
    private static String prefixText;
    private static String dotsText;
    private static String layoutSpec;
    private static final int unusedFlag = 0;

    static {
        // Order matters: initLayout parses layoutSpec, which is only set once initTexts has run.
        initTexts();
        initLayout();
    }

    private static String decodeString(byte[] encoded) {
        if (unusedFlag != unusedFlag) {
            int t = unusedFlag;
        }
        // The last two bytes carry a big-endian checksum, so only the first length minus two bytes
        // are payload.
        int len = encoded.length - 2;
        byte[] tmp = new byte[len];

        byte[] seed = new byte[]{
        };
        // Each payload byte is XOR-ed with the low byte of i*13 and with one seed byte, then
        // reduced by another seed byte modulo 256.
        for (int i = 0; i < len; i++) {
            int v0 = encoded[i] & 0xFF;
            int v1 = (i * 13) & 0xFF;
            v0 = v0 ^ v1;
            int v2 = seed[(i * 7 + 3) & 15] & 0xFF;
            v0 = v0 ^ v2;
            int sub = seed[i & 15] & 0xFF;
            int sum = (v0 - sub) & 0xFF;
            tmp[i] = (byte) sum;
        }

        // Rolling hash times 31, kept in 16 bits. For payload 0x41 0x42 it goes 65, then 65*31+66
        // = 2081 = 0x0821, so the trailing bytes must be 0x08 0x21 to pass.
        int check = 0;
        for (int i = 0; i < len; i++) {
            check = (check * 31 + (tmp[i] & 255)) & 65535;
        }
        int a = (encoded[len] & 0xFF) << 8;
        a |= encoded[len + 1] & 0xFF;
        // On a checksum mismatch the caller gets an empty string rather than the unmasked bytes.
        if (check != a) {
            return "";
        }

        try {
            // The payload is read as UTF-8, and any exception from that conversion also yields an
            // empty string.
            return new String(tmp, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initTexts() {
        if (unusedFlag != unusedFlag) {
            int t = unusedFlag;
        }

        byte[] b0 = new byte[]{
        };
        byte[] b1 = new byte[]{
        };
        byte[] b2 = new byte[]{
        };
        byte[] b3 = new byte[]{
        };
        byte[] b4 = new byte[]{
        };

        // These statics are read later by render, dotFrame and initLayout, so they must be
        // assigned before the class is used.
        labelText = decodeString(b0);
        fontKey = decodeString(b1);
        prefixText = decodeString(b2);
        dotsText = decodeString(b3);
        layoutSpec = decodeString(b4);
    }

    private static void initLayout() {
        if (unusedFlag != unusedFlag) {
            int t = unusedFlag;
        }

        // 每四个字符拼成一个整数，用作绘制参数。
        String s = layoutSpec;
        // Packs each group of four chars into one int and ignores any 1 to 3 leftover chars. For
        // example, "ABCD" gives 0x41424344. Chars are shifted and OR-ed, so the fields stay apart
        // only while each char is below 256.
        int n = s.length() / 4;
        layout = new int[n];
        for (int i = 0; i < n; i++) {
            int idx = i * 4;
            int v = s.charAt(idx) << 24
                | s.charAt(idx + 1) << 16
                | s.charAt(idx + 2) << 8
                | s.charAt(idx + 3);
            layout[i] = v;
        }
    }

    private static String dotFrame() {
        if (unusedFlag != unusedFlag) {
            int t = unusedFlag;
        }
        // The animation has a 1600 ms cycle with four 400 ms frames. At 1200 ms the frame is
        // 1200/400 = 3, giving dotsText; at 1650 ms the frame is 4 % 4 = 0, giving no dots.
        switch ((int) ((System.currentTimeMillis() / 400) % 4)) {
            case 1:
                return ".";
            case 2:
                return "..";
            case 3:
                return dotsText;
            default:
                return "";
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (unusedFlag != unusedFlag) {
            int t = unusedFlag;
        }
        // layout[0] is used here as the colour, as both fill-origin coordinates, and as the last
        // drawText argument further down.
        g.setColor(layout[0]);
        g.fillRect(layout[0], layout[0],
            GameScreen.screenWidth,
            GameScreen.screenHeight);
        BitmapFont.largeFont.drawText(g, labelText,
            GameScreen.halfWidth,
            GameScreen.halfHeight - layout[1],
            layout[2]);
        // x depends only on the width of fontKey shifted right by layout[3], not on the dots, so
        // the prefix start stays put while the dot count changes.
        int x = GameScreen.halfWidth - (BitmapFont.italicFont.measureWidth(fontKey) >> layout[3]);
        BitmapFont.italicFont.drawText(g, new StringBuilder(prefixText)
            .append(dotFrame()).toString(), x,
            GameScreen.halfHeight + layout[4], layout[0]);
    }

    @Override
    public final void onEnter() {
        if (unusedFlag != unusedFlag) {
            int t = unusedFlag;
        }
        // Zero means not yet started, so the first call stamps the start time.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        // With a start of 10000, a call at 11500 returns early, while a call at 12000 proceeds.
        // startTime is never reset, so every later call also proceeds.
        if (System.currentTimeMillis() - startTime < 2000) {
            return;
        }
        GameScreen.initScreens();
        Bootstrap.getInstance().enter();
    }
}
