/*
 * Holds one ticker message, its text, font and tick duration, with text and durationTicks public
 * so MessageTicker can read them and rewrite text in place when merging.
 */
package game11;

public final class QueuedMessage {
    BitmapFont font = BitmapFont.fontSmall;
    public String text; public int durationTicks;
    private static int opaqueFlag = 0;
    private static int[] intTable; private static String encodedTable;

    static { initEncodedTable(); initIntTable(); }

    /**
     * Keeps the fontSmall default and takes its duration from intTable[0].
     */
    public QueuedMessage(String str) { this.text = str; durationTicks = intTable[0]; }

    public QueuedMessage(String str, BitmapFont font, int duration) {
        this.font = font; text = str; durationTicks = duration;
    }

    // Unpacks four chars of the decoded table into each int.
    private static void initIntTable() {
        if (opaqueFlag != 0) opaqueFlag = 0;

        String table = encodedTable;
        int n = table.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++) {
            intTable[i] = (table.charAt(i * 4) << 24) | (table.charAt(i * 4 + 1) << 16) | (table.charAt(i * 4 + 2) << 8) | table.charAt(i * 4 + 3);
        }
    }

    private static void initEncodedTable() {
        if (opaqueFlag != 0) opaqueFlag = 0;

        // The last two bytes are the checksum, leaving four payload bytes.
        byte[] encoded = { 27, -115, -116, 95, 0, 20 };
        encodedTable = decodeString(encoded);
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (opaqueFlag != 0) opaqueFlag = 0;

        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with the low byte of i*13 and the key byte at (i*7+3) mod 16,
            // then has the key byte at i mod 16 subtracted, wrapped to 0..255.
            buf[i] = (byte) (((data[i] & 0xff) ^ (i * 13 & 0xff) ^ (key[i * 7 + 3 & 0xf] & 0xff)) - (key[i & 0xf] & 0xff) & 0xff);
        }
        int h = 0;
        for (int j = 0; j < len; j++) h = (h * 31 + (buf[j] & 0xff)) & 0xffff;
        if (h != ((data[len] & 0xff) << 8 | data[len + 1] & 0xff)) return "";
        try { return new String(buf, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }
}
