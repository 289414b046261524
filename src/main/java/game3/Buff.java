/*
 * Represents one timed effect that is active while less than durationMs has passed since
 * startTime. isActive tests that window, and draw shows the definition's sprite frame with an
 * overlay that shrinks until the time runs out, then resets blinking to its constructor value. The
 * count and limit getters return the buff's own base values unless a GameLoop flag selects a
 * global value instead. The static block must run initStrings before initConstants, because the
 * int table is unpacked from the string that initStrings decodes.
 */
package game3;

public final class Buff {
    public int extraD;
    public int durationMs;
    public int extraA;
    public boolean blinking;
    public long startTime;
    public short typeId;
    private static int guard;
    public int extraB;
    public int baseCount;
    public Cue[] steps;
    public Stage definition;
    public int extraC;
    public int baseLimit;
    private static String encodedConstants;
    private static int[] constants;

    static {
        initStrings();
        initConstants();
    }

    public Buff() {
        // Reads the unpacked table, which the static initializer has filled before any instance
        // can exist.
        blinking = constants[0] != 0;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and "" is returned when it does not match.
    private static String decode(byte[] encoded) {
        if (guard != guard) {
            int value = guard;
        }
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        int i;
        for (i = 0; i < length; ++i) {
            // Byte i is XORed with the low byte of i*13 and with the key byte at (i*7+3) mod 16,
            // and then the key byte at i mod 16 is subtracted, wrapping within 0..255. For i = 1
            // the key positions are 10 and 1.
            int mixed = 255 & (255 & encoded[i]) ^ i * 13 & 255 ^ 255 & key[(i * 7 + 3)
                    & 15];
            decoded[i] = (byte)((255 & mixed - (255 & key[i & 15])) & 255);
        }

        // i is reused as the checksum
        i = 0;
        for (int pos = 0; pos < length; ++pos) {
            // The running hash is h = h*31 + byte, kept to 16 bits. For decoded bytes {1, 2} it
            // goes 1 and then 33, so the trailer would have to be 0x00, 0x21.
            i = (i * 31 + (255 & decoded[pos]) & '\uffff');
        }

        if (i != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        encodedConstants = decode(new byte[]{});
    }

    public final boolean isActive() {
        if (guard != guard) {
            int value = guard;
        }
        return System.currentTimeMillis() - startTime < durationMs ? constants[7] != 0
                : constants[0] != 0;
    }

    public final int getEffectiveCount() {
        if (guard != guard) {
            int value = guard;
        }
        return GameLoop.dirty ? GameLoop.counterValue : baseCount;
    }

    public final int getEffectiveLimit() {
        if (guard != guard) {
            int value = guard;
        }
        return GameLoop.abortCurrent ? GameLoop.maxLevel : baseLimit;
    }

    public final void draw(int x, int y, ScaledGraphics g) {
        if (guard != guard) {
            int value = guard;
        }
        SpriteFrame.drawFrame(g, definition.index, x, y, constants[0],
                GameConstants.defaultState);
        long elapsed;
        if ((elapsed = System.currentTimeMillis() - startTime) < durationMs) {
            g.setColor(constants[1]);
            // When blinking is set, the alternate color is used for the part of each animTick
            // cycle that lies above the threshold.
            if (blinking && GameScreen.animTick % constants[2] > constants[3]) {
                g.setColor(constants[4]);
            }

            // The overlay shrinks from the top as the duration runs out.
            int shrink;
            // The product is computed as a long, so it cannot overflow an int. This branch is only
            // reached when elapsed < durationMs, so for a non-negative elapsed time the shift
            // stays below 18. For example, 1500 ms of 3000 ms gives 9, which lowers the top by 9
            // and cuts the height by 9.
            int offsetY = (shrink = (int)(elapsed * 18L / durationMs));
            int height = constants[6] - shrink;
            int inset = constants[5];
            g.fillRectTile(x - inset, y - inset + offsetY, constants[6], height);
        } else {
            blinking = constants[0] != 0;
        }
    }

    // Unpacks the decoded string into ints, four chars per value.
    private static void initConstants() {
        if (guard != guard) {
            int value = guard;
        }
        String source = encodedConstants;
        int count = source.length() / 4;
        constants = new int[count];
        int index;
        for (index = 0; index < count; ++index) {
            // Each char is shifted into one byte lane, so the chars 0, 0, 1, 2 give 258. A length
            // that is not a multiple of four drops the trailing chars.
            constants[index] = ((((source.charAt(index * 4) << 24
                    | source.charAt(index * 4 + 1) << 16)
                    | source.charAt(index * 4 + 2) << 8)
                    | source.charAt(index * 4 + 3)));
        }
    }
}
