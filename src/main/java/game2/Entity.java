/*
 * Keeps a list of Sprite objects that advances, prunes and draws them each frame. tick and update
 * step every sprite and drop the ones marked done. Two mode and stage combinations then empty the
 * whole list. The two draw methods differ only in whether they call draw or drawAt, and both lower
 * sprites marked raised by depth plus numbers[1].
 */
package game2;

public class Entity {
    private static int[] numbers;
    private static int guard;
    private static String encodedNumbers;

    /**
     * Holds Sprite objects. The loops below cast every non-null element to Sprite.
     */
    public ObjectList items;

    public Entity() {
        items = new ObjectList();
    }

    static {
        // initStrings must come first, because initNumbers parses the encodedNumbers string that
        // it sets.
        initStrings();
        initNumbers();
    }

    /**
     * Loops from numbers[0] and calls step on each sprite. A sprite that sets done during its step
     * is removed at once.
     */
    public final void tick(byte mode, int stage) {
        if (guard != guard) {
            int cacheVar = guard;
        }
        for (int i = numbers[0]; i < items.size(); i++) {
            Sprite obj;
            if ((obj = (Sprite) items.elementAt(i)) != null) {
                obj.step();
                if (obj.done) {
                    items.removeElement(obj);
                }
            }
        }
        // Clearing happens after the stepping pass, so every sprite still gets its step on the
        // frame the list is emptied.
        if (mode == 0 && stage == numbers[2]) {
            items.removeAllElements();
        }
        if (mode == numbers[3] && stage == 0) {
            items.removeAllElements();
        }
    }

    /**
     * Same body as tick, so a change to one should be made to the other as well.
     */
    public final void update(byte mode, int stage) {
        if (guard != guard) {
            int cacheVar = guard;
        }
        for (int i = numbers[0]; i < items.size(); i++) {
            Sprite obj;
            if ((obj = (Sprite) items.elementAt(i)) != null) {
                obj.step();
                if (obj.done) {
                    items.removeElement(obj);
                }
            }
        }
        if (mode == 0 && stage == numbers[2]) {
            items.removeAllElements();
        }
        if (mode == numbers[3] && stage == 0) {
            items.removeAllElements();
        }
    }

    /**
     * Non-raised sprites are drawn at baseY. For raised ones the y is baseY + depth + numbers[1];
     * with baseY 100 and depth 20, that is 120 + numbers[1].
     */
    public final void drawItems(Graphics2 pixels, int screenX, int baseY, int depth) {
        if (guard != guard) {
            int cacheVar = guard;
        }
        for (int i = numbers[0]; i < items.size(); i++) {
            Sprite obj;
            if ((obj = (Sprite) items.elementAt(i)) != null) {
                int drawY = baseY;
                if (obj.raised) {
                    drawY = baseY + depth + numbers[1];
                }
                obj.draw(pixels, screenX, drawY);
            }
        }

    }
    private static void initStrings() {

        if (guard != guard) {
            int cacheVar = guard;
        }
        byte[] enc;
        enc = new byte[]{};
        encodedNumbers = decode(enc);
    }

    /**
     * Checks the two trailing checksum bytes the same way as Board.decode and returns an empty
     * string on a mismatch or a UTF-8 failure.
     */
    private static String decode(byte[] enc) {
        if (guard != guard) {
            int cacheVar = guard;
        }
        int dataLength = enc.length - 2;
        byte[] data = new byte[dataLength];
        byte[] key = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < dataLength; i++) {
            data[i] = (byte) (((enc[i] & 0xFF) ^ ((byte) ((i * 13) & 0xFF)) ^ key[(i * 7 + 3) & 15]) - key[i & 15]);
        }
        int check = 0;
        for (int i = 0; i < dataLength; i++) {
            check = (check * 31 + (data[i] & 0xFF)) & 65535;
        }
        if (check != (((enc[dataLength] & 0xFF) << 8) | (enc[dataLength + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(data, 0, dataLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same y rule as drawItems, but each sprite is drawn with drawAt.
     */
    public final void drawItemsAt(Graphics2 pixels, int screenX, int baseY, int depth) {
        if (guard != guard) {
            int cacheVar = guard;
        }
        for (int i = numbers[0]; i < items.size(); i++) {
            Sprite obj;
            if ((obj = (Sprite) items.elementAt(i)) != null) {
                int drawY = baseY;
                if (obj.raised) {
                    drawY = baseY + depth + numbers[1];
                }
                obj.drawAt(pixels, screenX, drawY);
            }
        }

    }

    /**
     * Builds one int from every four characters of encodedNumbers. The indexes used above depend
     * on this array being long enough.
     */
    private static void initNumbers() {
        if (guard != guard) {
            int cacheVar = guard;
        }
        String encoded = encodedNumbers;
        int count = encoded.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = (encoded.charAt(i * 4) << 24)
                    | (encoded.charAt(i * 4 + 1) << 16)
                    | (encoded.charAt(i * 4 + 2) << 8)
                    | (encoded.charAt(i * 4 + 3));
        }
    }
}
