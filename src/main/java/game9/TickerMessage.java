/*
 * Carries one ticker entry: its text, the font MessageTicker uses to measure and draw it, and a
 * duration that MessageTicker's hold phase compares its timer against. The class decodes its own
 * constant table when it loads, and only the single-argument constructor reads that table, for its
 * default duration.
 */
package game9;

// Represents a single scrolling message displayed in the ticker strip.
public final class TickerMessage {

    private static int[] constants;
    private static String encodedTable;

    // Unpacks the encoded constant table into an int[].
    private static void decodeConstants() {
        if (opaqueSalt != opaqueSalt) {
            int n = opaqueSalt;
        }
        String token = encodedTable;
        int total = token.length() / 4;
        constants = new int[total];
        for (int j = 0; j < total; j++) {
            int chunk = (token.charAt((j * 4)) << 24)
                      | (token.charAt(j * 4 + 1) << 16)
                      | (token.charAt(j * 4 + 2) << 8)
                      | token.charAt(j * 4 + 3);
            constants[j] = chunk;
        }
    }

    /**
     * Package-private; MessageTicker calls stringWidth and drawText on it.
     */
    BitmapFont font;
    /**
     * Mutable, because MessageTicker.enqueue appends merged suffixes to a queued message's text.
     */
    public String text;
    public int duration;

    static {
        initEncodedTable();
        decodeConstants();
    }

    private static void initEncodedTable() {
        if (opaqueSalt != opaqueSalt) {
            int n = opaqueSalt;
        }
        // The last two bytes are the checksum that decodeString verifies, and the bytes before
        // them are the payload.
        byte[] encrypted = new byte[] { (byte) 27, (byte) 141, (byte) 140, (byte) 95, 0, 20 };
        encodedTable = decodeString(encrypted);
    }

    private static int opaqueSalt;

    private static String decodeString(byte[] encrypted) {
        if (opaqueSalt != opaqueSalt) {
            int n = opaqueSalt;
        }
        int len = encrypted.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[] {};
        for (int i = 0; i < len; i++) {
            int a = encrypted[i] & 0xFF;
            int b = (i * 13) & 0xFF;
            int c = key[(i * 7 + 3) & 0xF] & 0xFF;
            buf[i] = (byte) ((a ^ b ^ c) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int h = 0; h < len; h++) {
            hash = (hash * 31 + (buf[h] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encrypted[len] & 0xFF) << 8) | (encrypted[len + 1] & 0xFF);
        if (hash != stored) {
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Defaults to fontI3 and a duration of constants[0].
     */
    public TickerMessage(String msg) {
        this.font = BitmapFont.fontI3;
        this.text = msg;
        this.duration = constants[0];
    }

    /**
     * MessageTicker.enqueue passes its px argument here as durationTicks.
     */
    public TickerMessage(String msg, BitmapFont fnt, int durationTicks) {
        this.font = fnt;
        this.text = msg;
        this.duration = durationTicks;
    }
}
