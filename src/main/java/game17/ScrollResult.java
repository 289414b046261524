/*
 * Carries one scroller tick's outcome: the selected index, whether a selection fired, and whether
 * a drag is in progress. A static block decodes a byte string and packs it into the constants
 * table, and the constructor reads that table for its default field values.
 */
package game17;

public final class ScrollResult {
    public int index;
    public boolean moved;
    public boolean dragging;

    private static int guard;
    private static int[] constants;
    private static String encoded;

    static {
        // initEncoded must run first, because initConstants reads the string it stores in encoded.
        initEncoded();
        initConstants();
    }

    public ScrollResult() {
        index = constants[0];
        moved = (constants[1] != 0);
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        if (guard != guard) {
            int value = guard;
        }
        final String s = encoded;
        final int l = s.length() / 4;
        constants = new int[l];
        for (int i = 0; i < l; i++) {
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static void initEncoded() {
        if (guard != guard) {
            int value = guard;
        }
        byte[] bt = new byte[]{};
        encoded = decode(bt);
    }

    // The last two bytes hold a 16-bit checksum of the decoded bytes.
    private static String decode(final byte[] d) {
        if (guard != guard) {
            int value = guard;
        }
        final int len = d.length - 2;
        final byte[] raw = new byte[len];
        final byte[] key = new byte[]{};
        {
            for (int k = 0; k < len; k++) {
                // Each byte is XORed with (k*13)&0xFF and one key byte, then a second key byte is
                // subtracted modulo 256; masking the key index with 15 means only its first
                // sixteen entries are ever read.
                raw[k] = (byte)((d[k] & 0xFF ^ (k * 13 & 0xFF) ^ (key[(k * 7 + 3) & 15] & 0xFF)) - (key[k & 15] & 0xFF) & 0xFF);
            }
        }
        int checksum = 0;
        {
            for (int k = 0; k < len; k++) {
                // Example: decoded bytes 1 and 2 give 1, then 1*31+2 = 33, which matches trailing
                // bytes 0x00, 0x21.
                checksum = (checksum * 31 + (raw[k] & 0xFF)) & 0xFFFF;
            }
        }
        final int expected = ((d[len] & 0xFF) << 8) | (d[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(raw, 0, len, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
}
