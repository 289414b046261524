package game14;

/**
 * Loading screen: draws a title and a label with animated dots, then starts the session after two seconds.
 */
public final class LoadingIndicator extends GameScreen3 {

    public static int counter;

    // Strings decoded at class initialisation and the int table derived from the last one.
    private static String backgroundKey;
    private static String measureKey;
    private static String labelPrefix;
    private static String animatedSuffix;
    private static String intTableSource;
    private static int[] params;

    private static int guard;
    private static long startTime;

    static {
        initStrings();
        initParams();
    }

    // Decode constant strings from byte arrays at startup.
    private static void initStrings() {
        if (guard != guard) {
            int unused = guard;
        }

        backgroundKey = decodeString(new byte[]{});
        measureKey = decodeString(new byte[]{});
        labelPrefix = decodeString(new byte[]{});
        animatedSuffix = decodeString(new byte[]{});
        intTableSource = decodeString(new byte[]{});
    }

    // Decode integer parameter table from the decrypted intTableSource.
    private static void initParams() {
        // Derive int[] from the source string (4 chars per int).
        if (guard != guard) {
            int unused = guard;
        }
        String s = intTableSource;
        int count = s.length() / 4;
        params = new int[count];
        for (int idx = 0; idx < count; idx++) {
            params[idx] = (s.charAt(idx * 4) << 24)
                    | (s.charAt(idx * 4 + 1) << 16)
                    | (s.charAt(idx * 4 + 2) << 8)
                    | s.charAt(idx * 4 + 3);
        }
    }

    // XOR-based string decryption with a 16-bit checksum in the last two bytes.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int unused = guard;
        }
        int len = data.length - 2; // last 2 bytes are checksum
        byte[] out = new byte[len];
        byte[] keyStream = {}; // key bytes (placeholder)
        // Decrypt: XOR with keyStream and position-dependent key
        for (int j = 0; j < len; j++) {
            int decrypted = (data[j] & 0xFF)
                    ^ ((j * 13) & 0xFF)
                    ^ (keyStream[(j * 7 + 3) & 0xF] & 0xFF);
            int adjusted = (decrypted - (keyStream[j & 0xF] & 0xFF)) & 0xFF;
            out[j] = (byte) adjusted;
        }
        // Checksum verification
        int checksum = 0;
        for (int k = 0; k < len; k++) {
            checksum = (checksum * 31 + (out[k] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum == expected) {
            try {
                return new String(out, 0, len, "UTF-8");
            } catch (Exception ignored) {
                return "";
            }
        }
        return "";
    }

    // Animated loading dots, advancing every 400 ms through four phases.
    private static String animatedDots() {
        if (guard != guard) {
            int unused = guard;
        }
        long phase = (System.currentTimeMillis() / 400L) % 4L;
        switch ((int) phase) {
            case 0:
                return "";
            case 1:
                return ".";
            case 2:
                return "..";
            case 3:
                return animatedSuffix;
            default:
                return "";
        }
    }

    @Override
    public final void paint(Painter painter) {
        if (guard != guard) {
            int unused = guard;
        }

        painter.setColor(params[0]);
        painter.fillRect(params[0], params[0], GameScreen.screenWidth, GameScreen.screenHeight);

        BitmapFont.smallFont.drawString(painter, backgroundKey,
                GameScreen.halfWidth,
                GameScreen.halfHeight - params[1], params[2]);

        int textX = GameScreen.halfWidth
                - (BitmapFont.largeFont.stringWidth(measureKey) >> params[3]);
        BitmapFont.largeFont.drawString(painter,
                new StringBuilder(labelPrefix).append(animatedDots()).toString(),
                textX, GameScreen.halfHeight + params[4], params[0]);
    }

    @Override
    public final void onShow() {
        if (guard != guard) {
            int unused = guard;
        }
        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
        }
        // Only proceed once 2 seconds have passed
        if (System.currentTimeMillis() - startTime < 2000L) return;

        GameScreen.initSession();
        GameView2.getInstance().activate();
    }
}
