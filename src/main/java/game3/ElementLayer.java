/*
 * Holds a shared list of Sprite elements and runs the draw and update passes over it. Both paint
 * methods walk the list from index intTable[0], push sprites flagged shiftDown down by frame plus
 * intTable[1], and hand drawing to the sprite. The update methods advance each sprite, drop
 * finished ones, then may clear the whole list for two (type, id) pairs. Every instance method
 * reads intTable, which the static initializer fills from source, so class loading must finish
 * first.
 */
package game3;

public class ElementLayer
{
    private static int guard;
    /**
     * Entries are cast to Sprite; null entries are skipped by every pass.
     */
    public SyncVector elements = new SyncVector();

    private static String source;
    private static int[] intTable;

    private static void initSource()
    {
        if (guard != guard) guard = guard ^ 1;
        source = decodeString(new byte[]{});
    }

    // Each group of four chars packs one int, high byte first.
    private static void decodeIntTable()
    {
        if (guard != guard) guard = guard ^ 1;
        String src = source;
        // Integer division drops a trailing partial group, so an 8-char source gives 2 ints and a
        // 9-char one also gives 2.
        int count = src.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; i++) {
            // For chars 0, 0, 1, 2 the result is (1 << 8) | 2 = 258; chars are 16-bit, so any char
            // above 0xFF spills into the next byte's bits through the OR.
            intTable[i] = (src.charAt(i * 4) << 24) |
                          (src.charAt(i * 4 + 1) << 16) |
                          (src.charAt(i * 4 + 2) << 8) |
                          (src.charAt(i * 4 + 3));
        }
    }

    /**
     * initSource must run before decodeIntTable, which reads source.
     */
    static
    {
        initSource();
        decodeIntTable();
    }

    // The last two bytes hold a checksum; a mismatch yields an empty string.
    private static String decodeString(byte[] encrypted)
    {
        if (guard != guard) guard = guard ^ 1;
        // len excludes the two trailing checksum bytes.
        int len = encrypted.length - 2;
        byte[] data = new byte[len];
        byte[] key = new byte[16];
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with (i * 13) & 0xFF and the key byte at (i * 7 + 3) & 0xF, then
            // key byte i & 0xF is subtracted; the byte cast wraps the result modulo 256.
            data[i] = (byte)(((encrypted[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        }
        int cs = 0;
        for (int ci = 0; ci < len; ci++) {
            // Rolling hash kept to 16 bits: bytes 1 then 2 give cs = 1, then 31 + 2 = 33.
            cs = ((cs * 31) + (data[ci] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is read big-endian from the last two bytes.
        if (cs != ((encrypted[len] & 0xFF) << 8) + (encrypted[len + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void paintElements(ScaledGraphics g, int x, int y, int frame)
    {
        if (guard != guard) guard = guard ^ 1;
        for (int i = intTable[0]; i < elements.size(); i++) {
            Sprite sprite = (Sprite) elements.elementAt(i);
            if (sprite != null) {
                int drawX = x;
                int drawY = y;
                if (sprite.shiftDown) {
                    // Only y moves; with frame 3 the sprite draws at y + 3 + intTable[1], while x
                    // passes through unchanged.
                    drawY += frame + intTable[1];
                }
                sprite.paint(g, drawX, drawY);
            }
        }
    }

    /**
     * Same walk and offset as paintElements, but it draws through paintAlt.
     */
    public final void paintElementsAlt(ScaledGraphics g, int x, int y, int frame)
    {
        if (guard != guard) guard = guard ^ 1;
        for (int i = intTable[0]; i < elements.size(); i++) {
            Sprite sprite = (Sprite) elements.elementAt(i);
            if (sprite != null) {
                int drawX = x;
                int drawY = y;
                if (sprite.shiftDown) {
                    drawY += frame + intTable[1];
                }
                sprite.paintAlt(g, drawX, drawY);
            }
        }
    }

    public final void updateAll(byte type, int id)
    {
        if (guard != guard) guard = guard ^ 1;
        for (int i = intTable[0]; i < elements.size(); i++) {
            Sprite sprite = (Sprite) elements.elementAt(i);
            if (sprite != null) {
                sprite.update();
                if (sprite.finished) {
                    elements.removeElement(sprite);
                }
            }
        }
        // The clear checks run after the per-sprite pass, so sprites are still advanced once
        // before the list is emptied.
        if (type == 0 && id == intTable[2]) {
            elements.removeAllElements();
        }
        if (type == intTable[3] && id == 0) {
            elements.removeAllElements();
        }
    }

    /**
     * Performs exactly the same steps as updateAll.
     */
    public final void refreshAll(byte type, int id)
    {
        if (guard != guard) guard = guard ^ 1;
        for (int i = intTable[0]; i < elements.size(); i++) {
            Sprite sprite = (Sprite) elements.elementAt(i);
            if (sprite != null) {
                sprite.update();
                if (sprite.finished) {
                    elements.removeElement(sprite);
                }
            }
        }
        if (type == 0 && id == intTable[2]) {
            elements.removeAllElements();
        }
        if (type == intTable[3] && id == 0) {
            elements.removeAllElements();
        }
    }
}
