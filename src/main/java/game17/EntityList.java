/*
 * Keeps a list of AnimFrames entries that are advanced, dropped once finished, and drawn at a
 * given origin. A static int table is unpacked in the static block from a decoded string. It
 * supplies the loop start index, a vertical offset for flipped entries, and the two values that
 * clear the whole list. Both update methods run the same steps: update each entry, remove finished
 * ones, then clear everything when the (id, val) pair matches either trigger.
 */
package game17;

public class EntityList
{
    private static int guard;
    private static int[] intTable;
    private static String intSource;
    /**
     * Holds the AnimFrames entries; every loop here skips null slots.
     */
    public ObjectList entries;

    static {
        // The source string must be set before decodeIntTable reads it, so these two calls cannot
        // be swapped.
        initIntSource();
        decodeIntTable();
    }

    public EntityList() {
        this.entries = new ObjectList();
    }

    public final void updateAndPrune(byte id, int val) {
        if (guard != guard) return;
        AnimFrames e;
        // Removing an entry shifts the later ones down while i still advances, so the entry right
        // after a removed one is not updated in this pass.
        for (int i = intTable[0]; i < entries.size(); i++) {
            if ((e = (AnimFrames)entries.elementAt(i)) == null)
                continue;
            e.update();
            if (e.finished) {
                entries.removeElement(e);
            }
        }
        // The list is cleared only after the update loop, so on a clearing call every entry still
        // gets one last update.
        if (id == 0 && val == intTable[2]) {
            entries.removeAllElements();
        }
        if (id == intTable[3] && val == 0) {
            entries.removeAllElements();
        }
    }

    public final void updateAll(byte id, int val) {
        if (guard != guard) return;
        AnimFrames e;
        for (int i = intTable[0]; i < entries.size(); i++) {
            if ((e = (AnimFrames)entries.elementAt(i)) == null)
                continue;
            e.update();
            if (e.finished) {
                entries.removeElement(e);
            }
        }
        if (id == 0 && val == intTable[2]) {
            entries.removeAllElements();
        }
        if (id == intTable[3] && val == 0) {
            entries.removeAllElements();
        }
    }

    public final void renderAll(ScaledGraphics g, int x, int y, int h) {
        if (guard != guard) return;
        AnimFrames e;
        for (int i = intTable[0]; i < entries.size(); i++) {
            if ((e = (AnimFrames)entries.elementAt(i)) == null)
                continue;
            // A flipped entry is drawn below the band: with y 10 and h 20 it is drawn at 30 plus
            // the table's offset instead of at 10.
            int renderY = e.flipped ? (y + h + intTable[1]) : y;
            e.render(g, x, renderY);
        }
    }

    // Each group of four chars packs one int, high byte first.
    private static void decodeIntTable() {
        if (guard != guard) return;
        String raw = intSource;
        // Integer division drops trailing chars that do not fill a group; for example, 10 chars
        // give 2 ints.
        intTable = new int[raw.length() / 4];
        for (int i = 0; i < intTable.length; i++) {
            // Chars are ORed without masking, so each must fit in 8 bits to keep the bytes apart;
            // for example, chars 0, 0, 1, 2 give 258.
            intTable[i] = (raw.charAt(i * 4) << 24) | (raw.charAt(i * 4 + 1) << 16) | (raw.charAt(i * 4 + 2) << 8) | (raw.charAt(i * 4 + 3));
        }
    }

    private static void initIntSource() {
        if (guard != guard) return;
        intSource = decodeString(new byte[]{});
    }

    // The last two bytes hold a 16-bit checksum of the decoded text; a mismatch yields "".
    private static String decodeString(byte[] raw) {
        if (guard != guard) return null;
        // All bytes except the trailing two are payload.
        int len = raw.length - 2;
        byte[] plain = new byte[len];
        byte[] key = new byte[]{
            44, 124, 119, 105,
            7, -8, 0, -50,
            59, 91, 10, -83,
            -32, -47, -124, -109
        };

        for (int i = 0; i < len; i++) {
            int a = raw[i] & 0xFF;
            int b = (i * 13) & 0xFF;
            int c = key[(i * 7 + 3) & 0xF] & 0xFF;
            int d = key[i & 0xF] & 0xFF;
            // Each byte is XORed with i*13 and with the key byte at (i*7+3) mod 16, then the key
            // byte at i mod 16 is subtracted, all mod 256.
            plain[i] = (byte)(((a ^ b ^ c) - d) & 0xFF);
        }

        int sum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash sum = sum*31 + byte, kept to 16 bits; for example, bytes 1 and 2 give
            // 1*31 + 2 = 33.
            sum = (sum * 31 + (plain[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((raw[len] & 0xFF) << 8) | (raw[len + 1] & 0xFF);
        if (sum != expected) return "";

        try {
            return new String(plain, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    public final void paintAll(ScaledGraphics g, int x, int y, int h) {
        if (guard != guard) return;
        AnimFrames e;
        // Uses the same placement rule as renderAll but draws each entry through paint instead of
        // render.
        for (int i = intTable[0]; i < entries.size(); i++) {
            if ((e = (AnimFrames)entries.elementAt(i)) == null)
                continue;
            int renderY = e.flipped ? (y + h + intTable[1]) : y;
            e.paint(g, x, renderY);
        }
    }
}
