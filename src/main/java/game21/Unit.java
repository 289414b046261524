/*
 * Holds a sprite unit's geometry, type id, steps, owning Pack and a flash timer. currentFrame and
 * currentLevel return the unit's own values unless a Settings2 flag overrides them. isFlashing and
 * drawFlash compare the milliseconds since flashStart with flashDuration. drawFlash draws the
 * group's image and, while the flash lasts, overlays a rectangle that shrinks from the top; once
 * the flash ends it clears flashing. The static initializer must fill numbers before any instance
 * exists, because the initializer of flashing reads numbers[0].
 */
package game21;

public final class Unit {
    public int spriteX, spriteY;
    public int width, height;
    public int baseY;
    public short typeId;
    public int defaultFrame;
    public Step[] steps;
    public Pack group;
    /**
     * flashStart is a System.currentTimeMillis timestamp, and flashDuration is measured in
     * milliseconds from it.
     */
    public long flashStart;
    public int flashDuration;
    /**
     * The static initializer finishes before any instance is built, so numbers is already filled
     * when this runs.
     */
    public boolean flashing = numbers[0] != 0;
    /**
     * isFlashing reads entry 7, so the table needs at least eight ints.
     */
    private static int[] numbers;
    private static String packedNumbers;

    static {
        initStrings();
        initNumbers();
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch gives "".
    private static String decodeString(byte[] encoded) {
        // Decoding uses the last two bytes as a big-endian 16-bit times-31 checksum and returns an
        // empty string on a mismatch.
        int len = encoded.length - 2;
        byte[] buffer = new byte[len];
        int idx = 0;
        byte[] keyData = new byte[]{};
        while (idx < len) {
            buffer[idx] = (byte) (
                ((encoded[idx] & 0xFF) ^ (idx * 13 & 0xFF) ^
                (keyData[(idx * 7 + 3) & 0xF] & 0xFF)) -
                (keyData[idx & 0xF] & 0xFF)
                );
            idx = idx + 1;
        }
        int checksum = 0;
        int pos = 0;
        while (pos < len) {
            checksum = (checksum * 31 + (buffer[pos] & 0xFF)) & 0xFFFF;
            pos = pos + 1;
        }
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(buffer, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    public final int currentFrame() {
        // While Settings2.gameOver is set, every unit reports Settings2.gridWidth instead of its
        // own defaultFrame.
        if (Settings2.gameOver) {
            return Settings2.gridWidth;
        } else {
            return defaultFrame;
        }
    }

    public final int currentLevel() {
        // While Settings2.cheatsOn is set, every unit reports Settings2.maxLevel instead of baseY.
        if (Settings2.cheatsOn) {
            return Settings2.maxLevel;
        } else {
            return baseY;
        }
    }

    private static void initStrings() {
        packedNumbers = Unit.decodeString(new byte[]{});
    }

    public final boolean isFlashing() {
        // For example, with flashStart 1000, a duration of 500 and a current time of 1300, the
        // elapsed 300 is under 500, so the numbers[7] result applies.
        if (System.currentTimeMillis() - flashStart < flashDuration) {
            return numbers[7] != 0;
        } else {
            return numbers[0] != 0;
        }
    }

    public final void drawFlash(int x, int y, ScaledGraphics g) {
        // The group image is drawn first so that the overlay lands on top of it.
        Renderer.drawFrame(g, group.imageIndex, x, y, numbers[0], LookupTables.offset);
        long elapsed = 0;
        // When flashDuration is zero, this test fails for any non-negative elapsed time, so the
        // division below is not reached.
        if ((elapsed = System.currentTimeMillis() - flashStart) < flashDuration) {
            g.setColor(numbers[1]);
            // While flashing is set, the colour switches on the ticks where tickCount modulo
            // numbers[2] exceeds numbers[3].
            if (flashing && GameState.tickCount % numbers[2] > numbers[3]) {
                g.setColor(numbers[4]);
            }
            // The long arithmetic takes h from 0 up to 17 over the flash; for example, 250 ms of
            // 500 gives 250*18/500 = 9.
            int h = (int) (elapsed * 18L / flashDuration);
            // The top edge moves down by h while the height shrinks by h, so the bottom edge stays
            // fixed as the rectangle shrinks.
            g.fillScaledRect(x - numbers[5], y - numbers[5] + h, numbers[6], numbers[6] - h);
        } else {
            // Once the flash has expired, the flashing flag is reset on the next draw.
            flashing = numbers[0] != 0;
        }
    }

    // Unpacks four chars of the packed string into each int.
    private static void initNumbers() {
        // Packs four chars per int with the first char in the top byte; a length that is not a
        // multiple of four drops the leftover chars.
        int i = 0;
        String numbersString = packedNumbers;
        int count = numbersString.length() / 4;
        numbers = new int[count];
        while (i < count) {
            numbers[i] = ((numbersString.charAt(i * 4) << 24) |
                    (numbersString.charAt(i * 4 + 1) << 16) |
                    (numbersString.charAt(i * 4 + 2) << 8) |
                    numbersString.charAt(i * 4 + 3));
            i = i + 1;
        }
    }
}
