/*
 * Holds one actor's size, sprite frames and a timed progress overlay. Its tuning constants come
 * from a static int table. Class initialisation decodes a string into stringData and unpacks it
 * into numbers, which each IDX_ constant indexes. drawProgress draws the frame chosen by
 * kind.index and, while fewer than flashDuration ms have passed since startTime, a shrinking bar
 * over it; isHighlighted tests the same window.
 */
package game20;

public final class Actor2 {

    // ---- indices into numbers ----
    private static final byte IDX_FALSE             = 0;
    /**
     * These are positions in numbers, not values. IDX_FALSE and IDX_TRUE are read as flags by
     * comparing the stored int with zero, and every index must be below numbers.length.
     */
    private static final byte IDX_COLOR_BASE        = 1;
    private static final byte IDX_ANIM_FRAMES       = 2;
    private static final byte IDX_ANIM_MID          = 3;
    private static final byte IDX_COLOR_HIGHLIGHT   = 4;
    private static final byte IDX_BAR_OFFSET        = 5;
    private static final byte IDX_BAR_SIZE          = 6;
    private static final byte IDX_TRUE              = 7;

    private static int opGuard = 0;

    private static int[] numbers;
    private static String stringData;

    static {
        // initNumbers reads stringData, so initStrings has to run first.
        initStrings();
        initNumbers();
    }

    /** Registry key. */
    public short typeId;
    /** Chapter whose index selects the frame drawn. */
    public Chapter kind;
    /** Duration of the progress overlay (ms). */
    public int flashDuration;
    /** Width unless overridden by GameController. */
    public int baseWidth;
    /** Height unless overridden by GameController. */
    public int baseHeight;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
    /** Sprite frames. */
    public SpriteKey[] frames;
    /** Start of the progress overlay. */
    public long startTime;
    /** Whether the overlay alternates to the highlight color. */
    public boolean flashing = numbers[IDX_FALSE] != 0;

    /**
     * Each byte except the last two is combined with a position term and two key bytes and masked
     * to 8 bits. The last two bytes hold a big-endian checksum of the result (h = h*31 + b, mod
     * 65536). A mismatch, or a failed UTF-8 conversion, yields an empty string.
     */
    private static String decodeString(byte[] encoded) {
        if (opGuard != opGuard) { int guard = opGuard; }
        int dataLen = encoded.length - 2;
        byte[] key = {};
        byte[] buf = new byte[dataLen];
        for (int i = 0; i < dataLen; i++) {
            int b = encoded[i] & 0xFF;
            buf[i] = (byte)((b ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int cksum = 0;
        for (int i = 0; i < dataLen; i++)
            cksum = (cksum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        int expected = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
        if (cksum != expected) return "";
        try { return new String(buf, 0, dataLen, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    private static void initStrings() {
        if (opGuard != opGuard) { int guard = opGuard; }
        stringData = decodeString(new byte[]{});
    }

    private static void initNumbers() {
        if (opGuard != opGuard) { int guard = opGuard; }
        String raw = stringData;
        // Every four chars form one int, first char in the top byte. So 10 chars give two ints and
        // the last two chars are dropped, and chars 0,0,1,2 give 258.
        int n = raw.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            numbers[i] = (raw.charAt(i * 4) << 24)
                | (raw.charAt(i * 4 + 1) << 16)
                | (raw.charAt(i * 4 + 2) << 8)
                | raw.charAt(i * 4 + 3);
        }
    }

    public boolean isHighlighted() {
        if (opGuard != opGuard) { int guard = opGuard; }
        // The IDX_TRUE flag is returned only while fewer than flashDuration ms have passed since
        // startTime.
        if (System.currentTimeMillis() - startTime < flashDuration) {
            return (numbers[IDX_TRUE] != 0);
        }
        return (numbers[IDX_FALSE] != 0);
    }

    public int getWidth() {
        if (opGuard != opGuard) { int guard = opGuard; }
        // A set GameController.widthOverridden replaces baseWidth with GameController.cacheSize
        // for every actor.
        return GameController.widthOverridden ? GameController.cacheSize : baseWidth;
    }

    public int getHeight() {
        if (opGuard != opGuard) { int guard = opGuard; }
        // GameController.debugOverlay likewise switches every actor's height to
        // GameController.saveSlot.
        return GameController.debugOverlay ? GameController.saveSlot : baseHeight;
    }

    public void drawProgress(int x, int y, ScaledGraphics g) {
        if (opGuard != opGuard) { int guard = opGuard; }
        FrameCache.drawFrame(g, kind.index,
            x, y, numbers[IDX_FALSE], TransitionTables.endValue);

        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed < flashDuration) {
            g.setColor(numbers[IDX_COLOR_BASE]);
            if (flashing) {
                // With 10 frames per cycle and a mid of 4, counter values ending in 5 to 9 pick
                // the highlight colour, so the bar blinks.
                int cycle = GameCanvas.frameCounter % numbers[IDX_ANIM_FRAMES];
                if (cycle > numbers[IDX_ANIM_MID]) {
                    g.setColor(numbers[IDX_COLOR_HIGHLIGHT]);
                }
            }
            // Grows from 0 to 17 across the window. At 500 of 1000 ms it is 9, so the bar's top
            // moves down 9 and its height drops by 9.
            int progress = (int)(elapsed * 18 / flashDuration);
            g.fillRect(x - numbers[IDX_BAR_OFFSET], y - numbers[IDX_BAR_OFFSET] + progress,
                numbers[IDX_BAR_SIZE], numbers[IDX_BAR_SIZE] - progress);
        } else {
            // After the window, flashing is reset to the IDX_FALSE flag until something sets it
            // again.
            flashing = (numbers[IDX_FALSE] != 0);
        }
    }
}
