/*
 * Holds a list of Sprite objects, advances them each frame and draws them in two passes.
 * updateEntities and tickEntities run the same steps: they call update on every sprite, drop the
 * ones whose removed flag is set, then clear the whole list when the byte and int arguments match
 * one of two pairs. renderEntities and renderEntitiesOffset walk the list in the same order,
 * calling draw or drawSecondPass, and move sprites marked drawnBelow down by the given height plus
 * a constant. The static block fills intConstants, which every loop start and offset reads.
 */
package game4;

public class EntityLayer {
    private static String intTableSource;
    public SynchronizedVector entities;
    private static int[] intConstants;

    static {
        // intTableSource must be decoded first because initIntConstants reads it; with these two
        // calls swapped the table source would still be null.
        EntityLayer.initIntTableSource();
        EntityLayer.initIntConstants();
    }

    public EntityLayer() {
        this.entities = new SynchronizedVector();
    }

    public final void updateEntities(byte b, int n) {
        for (int i = intConstants[0]; i < this.entities.size(); ++i) {
            Sprite next;
            // Null slots are skipped. Removing a sprite shifts the later ones down one slot, so
            // the sprite that moves into slot i is not updated until the next call.
            if ((next = (Sprite) this.entities.elementAt(i)) != null) {
                next.update();
                if (next.removed) {
                    this.entities.removeElement(next);
                }
            }
        }
        // The list is emptied in two cases: b is 0 with n equal to intConstants[2], or b equals
        // intConstants[3] with n equal to 0. Both tests run after the update loop.
        if (b == 0) {
            if (n == intConstants[2]) {
                this.entities.removeAllElements();
            }
        }
        if (b == intConstants[3]) {
            if (n == 0) this.entities.removeAllElements();
        }
    }

    /**
     * Runs the same update, remove and clear steps as updateEntities, with the same argument pairs
     * triggering the clear.
     */
    public final void tickEntities(byte b, int n) {
        for (int i = intConstants[0]; i < this.entities.size(); ++i) {
            Sprite next;
            if ((next = (Sprite) this.entities.elementAt(i)) != null) {
                next.update();
                if (next.removed) {
                    this.entities.removeElement(next);
                }
            }
        }

        if (b == 0) {
            if (n == intConstants[2]) {
                this.entities.removeAllElements();
            }
        }
        if (b == intConstants[3]) {
            if (n == 0) this.entities.removeAllElements();
        }
    }

    public final void renderEntities(ScaledGraphics scaledGraphics, int n, int n2, int n3) {
        for (int i = intConstants[0]; i < this.entities.size(); ++i) {
            Sprite sprite;
            if ((sprite = (Sprite) this.entities.elementAt(i)) != null) {
                int n4 = n2;
                // A sprite flagged drawnBelow is drawn at n2 + n3 + intConstants[1] and every
                // other sprite at n2; for example n2 = 10 and n3 = 40 give 50 plus the constant.
                if (sprite.drawnBelow) {
                    n4 = n2 + n3 + intConstants[1];
                }
                sprite.draw(scaledGraphics, n, n4);
            }
        }
    }

    // Each int is packed from four consecutive chars of the source string
    private static void initIntConstants() {
        String s = intTableSource;
        intConstants = new int[s.length() / 4];
        for (int i = 0; i < intConstants.length; ++i) {
            // Chars are 16 bits wide, so a char above 0xFF would overlap the bits of the char
            // shifted in before it; for example the chars 0, 0, 1, 2 pack to 0x102 = 258.
            EntityLayer.intConstants[i] = ((s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16) | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
        }
    }

    private static void initIntTableSource() {
        EntityLayer.intTableSource = EntityLayer.decodeString(new byte[]{});
    }

    // Decodes an encoded byte array; the last two bytes hold a checksum of the decoded text
    private static String decodeString(final byte[] array) {
        final int length = array.length - 2;
        final byte[] array2 = new byte[length];
        final byte[] array3 = new byte[16]; // placeholder key bytes
        for (int i = 0; i < length; ++i) {
            // Each payload byte is XORed with (i * 13) & 0xFF and with key byte (i * 7 + 3) & 0xF,
            // then has key byte i & 0xF subtracted, and the result is masked back to 0..255.
            array2[i] = (byte) ((((array[i] & 0xFF) ^ (i * 13 & 0xFF)) ^ (array3[(i * 7 + 3 & 0xF)] & 0xFF)) - (array3[(i & 0xF)] & 0xFF) & 0xFF);
        }
        int n = 0;
        for (int j = 0; j < length; ++j) {
            // Rolling 16-bit hash of the decoded bytes: decoded bytes 1, 2 give 1, then 31 + 2 =
            // 33, so the trailer must be 0x00, 0x21, or an empty string is returned.
            n = (n * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        if (n != ((array[length] & 0xFF) << 8 | (array[length + 1] & 0xFF)))
            return "";
        try {
            return new String(array2, 0, array2.length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Same walk and drawnBelow offset as renderEntities, but each sprite gets drawSecondPass, so
     * calling this after renderEntities layers the second pass over the first.
     */
    public final void renderEntitiesOffset(final ScaledGraphics scaledGraphics, final int n, final int n2, final int n3) {
        for (int i = EntityLayer.intConstants[0]; i < this.entities.size(); ++i) {
            final Sprite sprite;
            if ((sprite = (Sprite) this.entities.elementAt(i)) != null) {
                int n4 = n2;
                if (sprite.drawnBelow) {
                    n4 = n2 + n3 + intConstants[1];
                }
                sprite.drawSecondPass(scaledGraphics, n, n4);
            }
        }
    }
}
