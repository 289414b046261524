/*
 * Holds one item's display data: a priority, text and alternate text split into lines by two
 * fonts, option strings, short values and a size code. The static initializer decodes
 * packedConstants into the CT table that the constructor reads.
 */
package game4;

public final class ItemDef {
    public int priority;
    public String[] labels;
    public String[] altLabels;
    public String[] options;
    public short[] values;
    public short sizeCode;

    private static int[] CT;
    private static String packedConstants;

    static {
        // packedConstants must be decoded before initConstTable parses it.
        initEncodedTable();
        initConstTable();
    }

    private static void initEncodedTable() {
        packedConstants = decodeString(new byte[]{});
    }

    private static void initConstTable() {
        final String s = packedConstants;
        // Each group of four chars becomes one int, first char in the top byte; leftover chars are
        // ignored.
        final int n = s.length() / 4;
        CT = new int[n];
        for (int i = 0; i < n; i++) {
            CT[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static String decodeString(final byte[] data) {
        final byte[] key = {};
        final int len = data.length - 2;
        final byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            // Byte i is XORed with (i * 13) & 0xFF and key[(i * 7 + 3) & 15], then key[i & 15] is
            // subtracted modulo 256.
            final int k1 = (data[i] & 0xFF) ^ ((i * 13) & 0xFF);
            final int k2 = key[(i * 7 + 3) & 15] & 0xFF;
            final int dec = k1 ^ k2;
            final int k3 = key[i & 15] & 0xFF;
            result[i] = (byte) ((dec - k3) & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < len; i++) {
            cs = (cs * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }
        // A 16-bit rolling checksum (times 31 plus byte) must match the last two bytes, high byte
        // first, or the result is empty.
        final int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (cs != stored) return "";
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The two texts are wrapped by different fonts with the same CT[0] argument; options and
     * values are stored by reference, so later changes to those arrays show through.
     */
    public ItemDef(short id, byte priority, String text, String altText, String[] options,
                   short[] values, short sizeCode) {
        this.priority = priority;
        labels = BitmapFont.italicFont.splitLines(text, CT[0]);
        altLabels = BitmapFont.fontStatusG.splitLines(altText, CT[0]);
        this.options = options;
        this.values = values;
        this.sizeCode = sizeCode;
    }
}
