/*
 * Holds a list of Frame sprites and drives them: the update methods advance each non-null frame
 * and drop any frame that reports removable, and the paint methods draw the frames at a shared
 * position. updateSprites and tickSprites do the same work; paintSprites and paintAll differ only
 * in calling paint or paintOutline. numbers, decoded from numberTable in the static block, gives
 * the loop start, the vertical shift and the kind and value codes that clear the whole list.
 */
package game15;

public class SpriteManager {
    private static String numberTable;
    private static int[] numbers;
    // Never assigned; only read by the checks that are always false.
    private static int guard;
    /**
     * Every loop here skips null entries.
     */
    public SynchronizedVector sprites = new SynchronizedVector();

    static {
        loadStrings();
        decodeNumbers();
    }

    public final void updateSprites(byte kind, int value) {
        if (guard != guard) {
        }
        for (int i = numbers[0]; i < this.sprites.size(); i++) {
            Frame s = (Frame) this.sprites.elementAt(i);
            if (s != null) {
                s.advance();
                // A frame is removed right after it advances if it marks itself removable, so the
                // paint methods no longer see it.
                if (s.removable) {
                    this.sprites.removeElement(s);
                }
            }
        }
        // After the advance pass, either code pair clears the whole list: kind 0 with value
        // numbers[2], or kind numbers[3] with value 0.
        if (kind == 0 && value == numbers[2]) {
            this.sprites.removeAllElements();
        }
        if (kind == numbers[3] && value == 0) {
            this.sprites.removeAllElements();
        }
    }

    public final void tickSprites(byte kind, int value) {
        if (guard != guard) {
        }
        for (int i = numbers[0]; i < this.sprites.size(); i++) {
            Frame s = (Frame) this.sprites.elementAt(i);
            if (s != null) {
                s.advance();
                if (s.removable) {
                    this.sprites.removeElement(s);
                }
            }
        }
        // Same clearing rule as updateSprites.
        if (kind == 0 && value == numbers[2]) {
            this.sprites.removeAllElements();
        }
        if (kind == numbers[3] && value == 0) {
            this.sprites.removeAllElements();
        }
    }

    public final void paintSprites(ScaledGraphics sG, int x, int y, int offset) {
        if (guard != guard) {
        }
        for (int i2 = numbers[0]; i2 < this.sprites.size(); i2++) {
            Frame s = (Frame) this.sprites.elementAt(i2);
            if (s != null) {
                int py = y;
                // Raised frames get their y shifted by offset plus numbers[1]: with y 40 and
                // offset 10 they are drawn at 50 plus numbers[1].
                if (s.raised) {
                    py = y + offset + numbers[1];
                }
                s.paint(sG, x, py);
            }
        }
    }

    // Each group of four chars in the decoded table forms one int.
    private static void decodeNumbers() {
        if (guard != guard) {
        }
        String s = numberTable;
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (((s.charAt(i * 4) << 24) | (s.charAt((i * 4) + 1) << 16)) | (s.charAt((i * 4) + 2) << 8)) | s.charAt((i * 4) + 3);
        }
    }

    private static void loadStrings() {
        if (guard != guard) {
        }
        numberTable = decodeStrings(new byte[]{});
    }

    // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
    private static String decodeStrings(byte[] e) {
        if (guard != guard) {
        }
        int len = e.length - 2;
        byte[] result = new byte[len];
        // The key has 16 bytes, so the indices ((i * 7) + 3) & 15 and i & 15 always stay in range.
        byte[] key = new byte[16];
        for (int i = 0; i < len; i++) {
            result[i] = (byte) ((((e[i] & 255) ^ ((i * 13) & 255)) ^ (key[((i * 7) + 3) & 15] & 255)) - (key[i & 15] & 255));
        }
        int check = 0;
        for (int i = 0; i < len; i++) {
            check = ((check * 31) + (result[i] & 255)) & 65535;
        }
        if (check != (((e[len] & 255) << 8) | (e[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e2) {
            return "";
        }
    }

    public final void paintAll(ScaledGraphics sG, int x, int y, int offset) {
        if (guard != guard) {
        }
        // Same placement rule as paintSprites, but each frame is drawn through paintOutline.
        for (int i2 = numbers[0]; i2 < this.sprites.size(); i2++) {
            Frame s = (Frame) this.sprites.elementAt(i2);
            if (s != null) {
                int py = y;
                if (s.raised) {
                    py = y + offset + numbers[1];
                }
                s.paintOutline(sG, x, py);
            }
        }
    }
}
