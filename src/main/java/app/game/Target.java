/*
 * Tracks a cooldown measured from lastEventTime and draws its template Tile's frame, with a
 * shrinking overlay while the cooldown runs. isCoolingDown and drawProgress both compare the
 * current clock minus lastEventTime against cooldownMs, and drawProgress resets flashing once the
 * cooldown has passed. getX and getY return GameController values in place of the base position
 * when the matching GameController flag is set.
 */
package app.game;

public final class Target {

    public int cooldownMs;
    public int spareI;
    public long lastEventTime;
    /**
     * Starts at numbers[0] != 0, the same value drawProgress restores when the cooldown ends; this
     * relies on the static block having filled numbers.
     */
    public boolean flashing = numbers[0] != 0;
    public Tile template;
    public int baseX, baseY;
    public int spareK, spareH, spareL;
    public short id;
    public Tag[] nodes;

    private static int guard;
    private static String text;
    private static int[] numbers;

    static {
        initStrings();
        initNumbers();
    }

    // Decodes an encoded string; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            guard = guard;
        }
        int n = data.length - 2;
        byte[] buf = new byte[n];
        byte[] key = {};
        for (int i = 0; i < n; i++) {
            buf[i] = (byte) (((data[i] & 0xff)
                    ^ ((i * 13) & 0xff)
                    ^ (key[(i * 7 + 3) & 15] & 0xff)) - (key[i & 15] & 0xff) & 0xff);
        }
        int ck = 0;
        for (int i = 0; i < n; i++) {
            ck = (ck * 31 + (buf[i] & 0xff)) & 0xffff;
        }
        int stored = ((data[n] & 0xff) << 8) | (data[n + 1] & 0xff);
        if (ck != stored) {
            return "";
        }
        try {
            return new String(buf, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            guard = guard;
        }
        text = decodeString(new byte[]{});
    }

    public final boolean isCoolingDown() {
        if (guard != guard) {
            guard = guard;
        }
        // Returns numbers[7] != 0 while fewer than cooldownMs milliseconds have passed since
        // lastEventTime, and numbers[0] != 0 after that.
        return System.currentTimeMillis() - lastEventTime < cooldownMs ? numbers[7] != 0 : numbers[0] != 0;
    }

    public final int getX() {
        if (guard != guard) {
            guard = guard;
        }
        return GameController.useGridWidth ? GameController.gridWidth : baseX;
    }

    public final int getY() {
        if (guard != guard) {
            guard = guard;
        }
        return GameController.hasFocus ? GameController.ballSpeed : baseY;
    }

    public final void drawProgress(int x, int y, ScaledGraphics g) {
        if (guard != guard) {
            guard = guard;
        }
        // The template frame is drawn on every call, before any overlay, so the overlay sits on
        // top; template must be non-null.
        SpriteSheet2.drawFrame(g, template.rowIndex, x, y, numbers[0], SplashLookup.drawFlags);
        long elapsed;
        if ((elapsed = System.currentTimeMillis() - lastEventTime) < (long) cooldownMs) {
            g.setColor(numbers[1]);
            // While flashing, the colour follows GameScreen.frameCounter: numbers[4] on frames
            // whose remainder modulo numbers[2] exceeds numbers[3], otherwise numbers[1].
            if (flashing && GameScreen.frameCounter % numbers[2] > numbers[3]) {
                g.setColor(numbers[4]);
            }
            // h grows from 0 toward 18 over the cooldown and is computed in long so 18 * elapsed
            // cannot overflow; with cooldownMs 1000 and 500 ms elapsed, h = 9, so the rectangle's
            // top moves down 9 and its height shrinks by 9.
            int h = (int) (18L * elapsed / cooldownMs);
            g.fillRect(x - numbers[5], y - numbers[5] + h, numbers[6], numbers[6] - h);
        } else {
            flashing = numbers[0] != 0;
        }
    }

    // Unpacks the number table: four chars of text per int.
    private static void initNumbers() {
        if (guard != guard) {
            guard = guard;
        }
        String s = text;
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            numbers[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }
}
