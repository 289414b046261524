/*
 * Keeps a list of Animation entries that is advanced, pruned and drawn every frame. All loop
 * starts and offsets come from a static int table that the static block builds at class load from
 * a decoded string. The update methods tick each entry, drop the expired ones, and may clear the
 * whole list for certain type and id pairs. The render methods draw each entry with draw or
 * drawShifted, moving shifted entries down.
 */
package game22;

public class EntryList {

    /**
     * Shared by the update and render methods; the update methods remove elements from it while
     * they walk it.
     */
    public SyncVector entries = new SyncVector();

    private static int[] numbers;
    private static String keyData;

    // String decoding key
    private static final byte[] K_LOCAL = new byte[16];

    static {
        // Order matters: initKeys must fill keyData before initNumbers splits it into ints.
        initKeys();
        initNumbers();
    }

    public final void updateEntries(byte entryType, int entryId) {
        // When an expired entry is removed, the next element moves into slot i and the loop then
        // steps past it, so that element is ticked on the next call instead.
        for (int i = numbers[0]; i < entries.size(); i++) {
            Animation entry = (Animation) entries.elementAt(i);
            if (entry != null) {
                entry.tick();
                if (entry.expired) {
                    entries.removeElement(entry);
                }
            }
        }
        // Two separate pairs clear the list after the tick pass: type 0 with id numbers[2], or
        // type numbers[3] with id 0.
        if (entryType == 0 && entryId == numbers[2]) {
            entries.removeAllElements();
        }
        if (entryType == numbers[3] && entryId == 0) {
            entries.removeAllElements();
        }
    }

    /**
     * Has the same body as updateEntries, including both clearing rules.
     */
    public final void updateEntriesByCode(byte entryType, int entryId) {
        for (int i = numbers[0]; i < entries.size(); i++) {
            Animation entry = (Animation) entries.elementAt(i);
            if (entry != null) {
                entry.tick();
                if (entry.expired) {
                    entries.removeElement(entry);
                }
            }
        }
        if (entryType == 0 && entryId == numbers[2]) {
            entries.removeAllElements();
        }
        if (entryType == numbers[3] && entryId == 0) {
            entries.removeAllElements();
        }
    }

    public final void renderEntries(ScaledGraphics g, int x, int y, int scrollOffset) {
        for (int i = numbers[0]; i < entries.size(); i++) {
            Animation entry = (Animation) entries.elementAt(i);
            if (entry != null) {
                int drawY = y;
                if (entry.shifted) {
                    // A shifted entry is drawn below y by scrollOffset plus the fixed offset
                    // numbers[1]; other entries use y unchanged.
                    drawY = y + scrollOffset + numbers[1];
                }
                entry.draw(g, x, drawY);
            }
        }
    }

    // Each int is packed from 4 chars of keyData, high byte first.
    private static void initNumbers() {
        String numStr = keyData;
        // Integer division drops trailing chars that do not make a full group of four. Char values
        // 0,0,1,2 pack to 258. A char is ORed in after its shift, so its byte only stays separate
        // if it is 0xFF or less.
        numbers = new int[numStr.length() / 4];
        for (int i2 = 0; i2 < numbers.length; i2++) {
            int i3 = i2 * 4;
            numbers[i2] = (numStr.charAt(i3)     << 24)
                        | (numStr.charAt(i3 + 1) << 16)
                        | (numStr.charAt(i3 + 2) << 8)
                        |  numStr.charAt(i3 + 3);
        }
    }

    private static void initKeys() {
        keyData = decodeString(new byte[] {});
    }

    private static String decodeString(byte[] encoded) {
        // The last two bytes are a big-endian checksum; everything before them is payload.
        int len = encoded.length - 2;
        byte[] buf = new byte[len];
        byte[] k   = K_LOCAL;
        for (int idx = 0; idx < len; idx++) {
            // For each payload byte: XOR it with the low byte of idx*13 and with key byte
            // (idx*7+3)&15, then subtract key byte idx&15 and truncate to a byte. Key indices wrap
            // every 16 positions.
            buf[idx] = (byte)(
                (encoded[idx] & 0xFF ^
                 ((idx * 13) & 0xFF) ^
                 (k[(idx * 7 + 3) & 15] & 0xFF))
                - (k[idx & 15] & 0xFF));
        }
        // A rolling hash times 31, kept to 16 bits. Decoded bytes 1,2 give 1*31+2 = 33, and that
        // must equal the stored pair or the result is "".
        int checksum = 0;
        for (int idx = 0; idx < len; idx++) {
            checksum = ((checksum * 31) + (buf[idx] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != stored) return "";
        // The bytes are read as UTF-8, and any decoding exception also yields "".
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same loop and shift as renderEntries, but each entry is drawn through drawShifted.
     */
    public final void renderEntriesWithOffset(ScaledGraphics g, int x, int y, int scrollOffset) {
        for (int i = numbers[0]; i < entries.size(); i++) {
            Animation entry = (Animation) entries.elementAt(i);
            if (entry != null) {
                int drawY = y;
                if (entry.shifted) {
                    drawY = y + scrollOffset + numbers[1];
                }
                entry.drawShifted(g, x, drawY);
            }
        }
    }
}
