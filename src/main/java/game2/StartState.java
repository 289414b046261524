/*
 * Shows a timed start screen, then hands control to the rest of the program. Class loading decodes
 * five byte arrays into display strings and a packed string, then splits that packed string into
 * ints that draw uses as colour, coordinates and offsets. onTick records the time of the first
 * tick and, once two seconds have passed, initializes the canvas screens and activates the Engine
 * singleton. draw clears the screen, prints the title and prints the loading line followed by
 * time-based dots.
 */
package game2;

public final class StartState extends BaseScreen {

    /**
     * Zero means no tick has run yet; it is static, so every instance shares one timer.
     */
    private static long startTime;

    public static int frameCounter;

    private static final byte[] KEY = {};

    private static final byte[] ENC_TITLE = {};

    private static final byte[] ENC_HINT = {};

    private static final byte[] ENC_LOAD = {};

    private static final byte[] ENC_DOTS3 = {};

    private static final byte[] ENC_VALUES = {};

    private static String titleText;
    private static String hintText;
    private static String loadingText;
    private static String dotsText;
    private static String packedValues;
    private static int[] values;

    static {
        titleText = decodeString(ENC_TITLE);
        hintText = decodeString(ENC_HINT);
        loadingText = decodeString(ENC_LOAD);
        dotsText = decodeString(ENC_DOTS3);
        packedValues = decodeString(ENC_VALUES);
        // This must follow the decoding step, since draw indexes values.
        initValues(packedValues);
    }

    // Every four chars of the packed text form one big-endian int.
    private static void initValues(String packed) {
        // Chars left over beyond a multiple of four are dropped.
        int count = packed.length() / 4;
        values = new int[count];
        for (int i = 0; i < count; i++) {
            int idx = i << 2;
            values[i] = (packed.charAt(idx) << 24)
                    | (packed.charAt(idx + 1) << 16)
                    | (packed.charAt(idx + 2) << 8)
                    | packed.charAt(idx + 3);
        }
    }

    // The last two bytes hold a checksum of the decoded text; on mismatch the result is empty.
    private static String decodeString(byte[] encoded) {
        // Uses the same scheme as Icons.decode: XOR with position and key bytes, subtract a key
        // byte, then check a 16-bit base-31 hash.
        int realLen = encoded.length - 2;
        byte[] raw = new byte[realLen];
        for (int i = 0; i < realLen; i++) {
            raw[i] = (byte)((((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (KEY[(i * 7 + 3) & 0xF] & 0xFF))
                    - (KEY[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < realLen; i++) {
            checksum = (checksum * 31 + (raw[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[realLen] & 0xFF) << 8) | (encoded[realLen + 1] & 0xFF);
        if (checksum != expected) return "";
        try {
            return new String(raw, 0, realLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String animatedDots() {
        long now = System.currentTimeMillis();
        // The phase advances every 400 ms and repeats every 1600 ms; at 1000 ms, 1000/400=2 and
        // 2%4=2 give "..".
        int phase = (int)((now / 400) % 4);
        switch (phase) {
            case 1: return ".";
            case 2: return "..";
            // The third step uses the decoded dotsText instead of a literal.
            case 3: return dotsText;
            default: return "";
        }
    }

    @Override
    public void onTick() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }

        long elapsed = System.currentTimeMillis() - startTime;
        // Holds the screen for 2000 ms counted from the first tick.
        if (elapsed < 2000) {
            return;
        }

        // Screens are initialized before the engine is activated. Nothing here records the
        // hand-off, so every tick after the delay reaches both calls.
        GameCanvas.initScreens();

        Engine eng = Engine.getInstance();
        eng.activate();
    }

    @Override
    public void draw(Graphics2 g) {
        // values[0] serves as the fill colour and as the fill origin on both axes.
        g.setColor(values[0]);
        g.fillRect(values[0], values[0], GameCanvas.screenWidth, GameCanvas.screenHeight);
        BitmapFont.TextFont.drawText(g, titleText, GameCanvas.centerX, GameCanvas.centerY - values[1], values[2]);
        // The x position comes from the width of hintText shifted right by values[3], while the
        // drawn string is loadingText plus the dots.
        int hintX = GameCanvas.centerX - (BitmapFont.BitmapFont.measureWidth(hintText) >> values[3]);
        BitmapFont.BitmapFont.drawText(g, loadingText + animatedDots(), hintX, GameCanvas.centerY + values[4], values[0]);
    }
}
