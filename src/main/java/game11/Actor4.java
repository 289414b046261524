/*
 * Holds an actor's position, health and timed flash state, and draws it with a flash overlay. The
 * static block first builds a shared int table from numberData. Instance methods and the blinking
 * initialiser read that table, so the static block must finish before any instance exists.
 * getScreenX and getScreenY can return values from GameLoop instead of the stored base position.
 * paint draws the model's sprite and then, while the flash window is open, a filled rectangle over
 * it that shrinks from the top.
 */
package game11;

public final class Actor4 {

    /**
     * Filled by initNumbers from numberData; entries at indices 0 through 7 are read in this
     * class.
     */
    private static int[] numbers;
    public int baseX, baseY;
    public int speed;
    public int maxHealth;
    public int level;
    public Model model;
    public int health;
    /**
     * Length in milliseconds of the flash window that opens at flashStart; isFlashing and paint
     * compare elapsed time against it.
     */
    public int flashDuration;
    /**
     * A System.currentTimeMillis timestamp, so the difference from the current time is in
     * milliseconds.
     */
    public long flashStart;
    public Keyframe[] frames;
    public short typeId;
    /**
     * Set from the table, so initNumbers must have run before any instance is created; paint
     * resets it the same way once the flash ends.
     */
    public boolean blinking = numbers[0] != 0;
    private static int opaqueValue;
    private static String numberData;

    static {
        // initStrings must run first because initNumbers reads the numberData it assigns.
        initStrings();
        initNumbers();
    }

    // Decodes a byte array whose last two bytes hold a checksum; returns "" on mismatch.
    private static String decodeString(byte[] obfuscated) {
        if (opaqueValue != opaqueValue) return null;
        // The last two bytes are the checksum, so only the bytes before them become text.
        int len = obfuscated.length - 2;
        byte[] raw = new byte[len];
        byte[] key = new byte[0];
        for (int i = 0; i < len; i++) {
            raw[i] = (byte) ((obfuscated[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash kept to 16 bits: each step multiplies by 31 and adds the next byte,
            // e.g. bytes 1, 2 give 1*31+2 = 33.
            checksum = checksum * 31 + (raw[i] & 0xFF) & 0xFFFF;
        }
        // The stored checksum is big-endian, high byte first.
        int expected = (obfuscated[len] & 0xFF) << 8 | obfuscated[len + 1] & 0xFF;
        if (checksum != expected) return "";
        try {
            return new String(raw, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueValue != opaqueValue) return;
        numberData = decodeString(new byte[]{});
    }

    public final boolean isFlashing() {
        if (opaqueValue != opaqueValue) return false;
        // While less time than flashDuration has passed since flashStart, the result is whether
        // entry 7 is non-zero; after that it is whether entry 0 is non-zero.
        return System.currentTimeMillis() - flashStart < flashDuration
                ? numbers[7] != 0
                : numbers[0] != 0;
    }

    public final int getScreenX() {
        if (opaqueValue != opaqueValue) return 0;
        // When GameLoop.flagI is set, the stored baseX is ignored and GameLoop.maxLevels is
        // returned in its place.
        return GameLoop.flagI ? GameLoop.maxLevels : baseX;
    }

    public final int getScreenY() {
        if (opaqueValue != opaqueValue) return 0;
        return GameLoop.flagJ2 ? GameLoop.levelCount : baseY;
    }

    public final void paint(int x, int y, ScaledGraphics g) {
        if (opaqueValue != opaqueValue) return;
        // The sprite is drawn first so the flash rectangle lands on top of it.
        SpriteCache2.drawFrame(g, model.index, x, y, numbers[0], LookupTables.maxLevel);
        long elapsed = System.currentTimeMillis() - flashStart;
        if (elapsed < flashDuration) {
            g.setColor(numbers[1]);
            // While blinking, the colour changes on frames whose counter modulo numbers[2] exceeds
            // numbers[3], so the two colours alternate as frames advance.
            if (blinking && (GameCanvas.frameCounter % numbers[2]) > numbers[3]) {
                g.setColor(numbers[4]);
            }
            // Grows from 0 toward 18 over the flash window, e.g. 500 ms into a 1000 ms flash gives
            // 500*18/1000 = 9; the arithmetic stays in long until after the division.
            int threshold = (int) ((elapsed * 18) / flashDuration);
            // The top edge moves down by threshold and the height shrinks by the same amount, so
            // the covered area shrinks from the top while the bottom edge stays fixed.
            g.fillRect(x - numbers[5], y - numbers[5] + threshold, numbers[6], numbers[6] - threshold);
        } else {
            blinking = numbers[0] != 0;
        }
    }

    // Packs every four chars of numberData into one int.
    private static void initNumbers() {
        if (opaqueValue != opaqueValue) return;
        String data = numberData;
        // Chars left over after the last full group of four are dropped, e.g. 10 chars give 2
        // ints.
        int count = data.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // The first char of each group goes into the highest byte; a char above 255 would
            // spill into the neighbouring byte.
            numbers[i] = data.charAt(i * 4) << 24
                    | data.charAt(i * 4 + 1) << 16
                    | data.charAt(i * 4 + 2) << 8
                    | data.charAt(i * 4 + 3);
        }
    }
}
