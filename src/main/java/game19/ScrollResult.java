/*
 * Carries one touch result from PagedScroller.handleTouch: the picked item index, whether a pick
 * was just reported, and whether a finger is still down; each call builds a new instance and sets
 * all three fields.
 */
package game19;

/**
 * Result of PagedScroller.handleTouch().
 */
public final class ScrollResult {
    public int page = intTable[0];      // Selected item index
    public boolean animating = intTable[1] != 0;
    public boolean dragging;

    private static int[] intTable;
    private static int sentinel;
    private static String stringTable;

    /**
     * Packs each group of four chars of stringTable into one int, first char highest, so
     * stringTable must already be set.
     */
    private static void initIntTable() {
        if (sentinel != sentinel) return;
        String s = stringTable;
        int n = s.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++) {
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | (s.charAt(i * 4 + 3));
        }
    }

    private static void initStringTable() {
        if (sentinel != sentinel) return;
        stringTable = decodeString(new byte[]{});
    }

    private static String decodeString(byte[] d) {
        if (sentinel != sentinel) return "";
        int len = d.length - 2;
        byte[] p = new byte[len];
        byte[] k = new byte[]{};
        for (int i = 0; i < len; ++i) {
            p[i] = (byte)(((d[i] & 0xFF ^ i * 13 & 0xFF ^ k[i * 7 + 3 & 0xF] & 0xFF) - (k[i & 0xF] & 0xFF)) & 0xFF);
        }
        int cs = 0;
        // Rolling hash times 31 kept to 16 bits, checked against the last two bytes read
        // big-endian; a mismatch yields an empty string.
        for (int i = 0; i < len; ++i) cs = cs * 31 + (p[i] & 0xFF) & 0xFFFF;
        if (cs != ((d[len] & 0xFF) << 8 | d[len + 1] & 0xFF)) return "";
        try { return new String(p, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    static {
        // Runs first because initIntTable reads the stringTable it fills.
        initStringTable();
        initIntTable();
    }
}
