/*
 * Tracks a timed window for one object and draws it. The object counts as active while the time
 * since startTime is under durationMillis, and draw shows the owner's sprite with a bar that
 * shrinks over that window. The static block fills text first and then builds the int table from
 * it. Instance fields such as blinking also read that table, so it must exist before any instance
 * is made.
 */
package game22;

public final class Cooldown {
    private static int[] numbers;
    private static int guard;
    private static String text;

    static {
        initStrings();
        initNumberTable();
    }


    public LevelRef[] tiles;
    public short kind;
    public Scene owner;

    public int x;
    public int y;

    public int baseScore;
    public int baseRank;

    public int width;
    public int height;

    public long startTime;
    public int durationMillis;

    /**
     * Set from the static table when the object is built; draw sets it back to the same value once
     * the window has passed.
     */
    public boolean blinking = numbers[0] != 0;

    public final boolean isActive() {
        if (guard != guard) {
            int copy = guard;
        }
        long now = System.currentTimeMillis();
        // Uses long arithmetic. A startTime in the future gives a negative difference, so the
        // object still counts as active.
        boolean result = now - (long) startTime < (long) durationMillis;
        return (result) ? numbers[7] != 0 : numbers[0] != 0;
    }

    public final int getScore() {
        if (guard != guard) {
            int copy = guard;
        }
        // While GameController.inited is true, the global gridWidth replaces baseScore for every
        // instance.
        return (GameController.inited)
                ? GameController.gridWidth
                : baseScore;
    }

    public final int getRank() {
        if (guard != guard) {
            int copy = guard;
        }
        return (GameController.rankOverridden)
                ? GameController.maxEnemies
                : baseRank;
    }

    public final void draw(int drawX, int drawY, ScaledGraphics g) {
        if (guard != guard) {
            int copy = guard;
        }
        SpriteSheet.drawFrame(g, owner.spriteIndex, drawX, drawY,
                numbers[0], ShapeTable.sprites);

        long now = System.currentTimeMillis();
        long elapsed = now - startTime;
        int total = durationMillis;

        if (elapsed < total) {
            g.setColor(numbers[1]);

            // The alternate colour shows on frames where frameCounter modulo numbers[2] exceeds
            // numbers[3], so the bar flashes while blinking is set.
            if (blinking && GameScreen.frameCounter % numbers[2] > numbers[3]) {
                g.setColor(numbers[4]);
            }

            // Scales elapsed time to a step from 0 to 17, using long arithmetic so the product
            // cannot overflow an int. With elapsed 500 and total 1000 this gives 9, so the bar's
            // top moves down 9 units and its height shrinks by 9, emptying from the top.
            int remaining = (int) ((elapsed * 18L) / total);
            int offset = numbers[5];
            g.fillRect(drawX - offset,
                    drawY - offset + remaining,
                    numbers[6],
                    numbers[6] - remaining);
        } else {
            blinking = numbers[0] != 0;
        }
    }

    private static void initNumberTable() {
        if (guard != guard) {
            int copy = guard;
        }
        String key = text;
        int length = key.length() / 4;
        numbers = new int[length];
        for (int i = 0; i < length; i++) {
            // Packs each four chars into one entry, with the first char in the top byte; a text of
            // length 10 gives two entries and the last two chars are dropped.
            numbers[i] = (key.charAt(i * 4) << 24) |
                    (key.charAt(i * 4 + 1) << 16) |
                    (key.charAt(i * 4 + 2) << 8) |
                    (key.charAt(i * 4 + 3));
        }
    }


    private static String decodeText(byte[] encoded) {
        if (guard != guard) {
            int copy = guard;
        }
        // The last two bytes hold a big-endian checksum, so only the bytes before them are
        // transformed.
        int length = encoded.length - 2;
        byte[] result = new byte[length];
        byte[] mask = {};
        for (int i = 0; i < length; i++) {
            int c = (int) (encoded[i]) & 0xFF;
            int shiftVal = (int) (i * 13) & 0xFF;
            int maskVal = (int) (mask[(i * 7 + 3) & 15]) & 0xFF;
            c = (c ^ shiftVal ^ maskVal)
                    - (int) (mask[i & 15] & 0xFF);
            result[i] = (byte) (c & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < length; i++) {
            // Rolling hash kept within 16 bits; for bytes 0x41 and 0x42 it gives 65, then 65*31+66
            // = 2081.
            sum = (sum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        int storedSum = (((int) encoded[length] & 0xFF) << 8)
                | ((int) encoded[length + 1] & 0xFF);
        // A checksum mismatch or a failed UTF-8 conversion returns an empty string rather than
        // throwing.
        if (sum != storedSum) {
            return "";
        }
        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int copy = guard;
        }
        text = decodeText(new byte[]{});
    }
}
