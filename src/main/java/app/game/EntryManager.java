/*
 * Keeps a list of Sprite entries, advancing each one on a tick, dropping those that report
 * expired, and drawing them through one of two render calls. The static block must decode the
 * source string before packing it into numberTable, because every loop start, both clear
 * conditions and the vertical shift read that table. updateEntries and tickEntries run the same
 * steps. renderEntries and renderEntriesAlt also match, apart from calling render or renderAlt on
 * each Sprite. Callers share the public entries list directly.
 */
package app.game;

public class EntryManager {

    /**
     * Holds Sprite objects; null slots are allowed and every loop here skips them.
     */
    public ObjectList entries = new ObjectList();

    private static int[] numberTable;
    private static String encodedSource;

    static {
        // initStrings runs first because initNumberTable reads encodedSource, which stays null
        // until it is decoded.
        initStrings();
        initNumberTable();
    }

    public final void updateEntries(byte b1, int b2) {
        for (int i = numberTable[0]; i < entries.size(); i++) {
            Sprite entry = (Sprite) entries.elementAt(i);
            if (entry != null) {
                entry.tick();
                if (entry.expired) {
                    entries.removeElement(entry);
                }
            }
        }
        // The two pair checks are independent: if the (0, numberTable[2]) pair or the
        // (numberTable[3], 0) pair matches, the whole list is cleared after the tick pass.
        if (b1 == 0 && b2 == numberTable[2]) {
            entries.removeAllElements();
        }
        if (b1 == numberTable[3] && b2 == 0) {
            entries.removeAllElements();
        }
    }

    public final void renderEntries(Graphics2 graphics, int x, int y, int offset) {
        for (int i = numberTable[0]; i < entries.size(); i++) {
            Sprite entry = (Sprite) entries.elementAt(i);
            if (entry != null) {
                int adjustedY = y;
                // Shifted entries draw at y + offset + numberTable[1]; all others draw at plain y.
                if (entry.shifted) {
                    adjustedY = y + offset + numberTable[1];
                }
                entry.render(graphics, x, adjustedY);
            }
        }
    }

    public final void tickEntries(byte b1, int b2) {
        for (int i = numberTable[0]; i < entries.size(); i++) {
            Sprite entry = (Sprite) entries.elementAt(i);
            if (entry != null) {
                entry.tick();
                if (entry.expired) {
                    entries.removeElement(entry);
                }
            }
        }
        if (b1 == 0 && b2 == numberTable[2]) {
            entries.removeAllElements();
        }
        if (b1 == numberTable[3] && b2 == 0) {
            entries.removeAllElements();
        }
    }

    // Every four chars of the source pack into one int.
    private static void initNumberTable() {
        // Characters beyond a multiple of four are dropped, so a 10-character source yields 2
        // ints.
        int count = encodedSource.length() / 4;
        numberTable = new int[count];
        for (int i = 0; i < count; i++) {
            // Each char is shifted into one byte position, so chars 0, 0, 1, 44 give 256 + 44 =
            // 300; a char above 255 would overlap the next byte, since the parts are ORed without
            // masking.
            numberTable[i] = (encodedSource.charAt(i * 4) << 24)
                    | (encodedSource.charAt(i * 4 + 1) << 16)
                    | (encodedSource.charAt(i * 4 + 2) << 8)
                    | encodedSource.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        encodedSource = decodeString(new byte[]{});
    }

    private static String decodeString(byte[] encoded) {
        int contentLen = encoded.length - 2;
        byte[] decoded = new byte[contentLen];
        byte[] key = new byte[16]; // placeholder key

        for (int i = 0; i < contentLen; i++) {
            // Each content byte is XORed with (i*13)&255 and with the key byte at (i*7+3)&15, then
            // the key byte at i&15 is subtracted modulo 256; for i = 2 those key indices are 1 and
            // 2.
            int val = ((encoded[i] & 255) ^ ((i * 13) & 255)) ^ (key[((i * 7 + 3) & 15)] & 255);
            val = (val - (key[(i & 15)] & 255)) & 255;
            decoded[i] = (byte) val;
        }

        // The last two input bytes carry a big-endian 16-bit checksum of the decoded content,
        // built as c = (c*31 + b) & 65535; content bytes 1, 2 give 1 and then 33, so the trailer
        // must read 0, 33, and any mismatch returns an empty string.
        int checksum = 0;
        for (int i = 0; i < contentLen; i++) {
            checksum = (checksum * 31 + (decoded[i] & 255)) & 65535;
        }
        int expected = ((encoded[contentLen] & 255) << 8) | (encoded[contentLen + 1] & 255);
        if (checksum != expected) return "";
        try {
            return new String(decoded, 0, contentLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void renderEntriesAlt(Graphics2 graphics, int x, int y, int offset) {
        for (int i = numberTable[0]; i < entries.size(); i++) {
            Sprite entry = (Sprite) entries.elementAt(i);
            if (entry != null) {
                int adjustedY = y;
                if (entry.shifted) {
                    adjustedY = y + offset + numberTable[1];
                }
                entry.renderAlt(graphics, x, adjustedY);
            }
        }
    }
}
