/*
 * A Message is one entry for MessageTicker's queue: the text to show, the font it is measured and
 * drawn with, and how long the ticker holds it before scrolling it away. The single-argument
 * constructor takes its font from BitmapFont.hudFont and its duration from a table entry; that
 * table is built at class load by decoding a byte array and packing the result four chars per int,
 * in the same way as in Banner.
 */
package app.game;

public final class Message {

    private static int[] table;
    private static String encodedTable;

    private static final int CPT_st = 0;

    static {
        initEncoded();
        initTable();
    }

    BitmapFont font;
    /**
     * text is public and mutable because MessageTicker.enqueue appends merged messages onto a
     * message that is already queued or showing.
     */
    public String text;
    /**
     * MessageTicker.update keeps the message in its hold state until its timer exceeds this value.
     */
    public int duration;
    public Message(String str) {
        this.font = BitmapFont.hudFont;
        text = str;
        // table is ready by now because the static block runs before any constructor.
        duration = table[CPT_st];
    }

    public Message(String text, BitmapFont font, int duration) {
        this.font = font;
        this.text = text;
        this.duration = duration;
    }

    // Unpacks the decoded string into ints, four chars per value.
    private static void initTable() {
        String s = encodedTable;
        int count = s.length() / 4;
        table = new int[count];

        for (int i = 0; i < count; i++) {
            table[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | (s.charAt(i * 4 + 3));
        }
    }

    private static void initEncoded() {
        byte[] dataTable = {
                27, (byte) 141, (byte) 140, 95, 0, 20
        };
        encodedTable = decodeBytes(dataTable);
    }

    // Decodes the packed constant string; returns "" when the trailing checksum does not match.
    private static String decodeBytes(byte[] data) {
        int n = data.length - 2;
        byte[] out = new byte[n];
        byte[] KEY = {};
        // The per-byte steps and the 16-bit checksum check below match Banner's decoder, so any
        // byte table built for one class decodes the same way in the other.
        for (int i = 0; i < n; ++i) {
            int v = data[i] & 0xFF;
            v ^= (i * 13) & 0xFF;
            int k7 = (KEY[((i * 7 + 3) & 0x0F)] & 0xFF);
            v ^= k7;
            int k2 = (KEY[(i & 0x0F)] & 0xFF);
            v = (v - k2);
            out[i] = (byte) (v & 0xFF);
        }

        int sum = 0;
        for (int i = 0; i < n; ++i) {
            sum = ((sum * 31) + (out[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((data[n] & 0xFF) << 8) | (data[n + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }

        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
