/*
 * Stores one item's kind, id array, weight and option strings, plus its name and description
 * already split into display lines. The static initializer runs initStrings before initNumbers
 * because initNumbers reads the numberText that initStrings fills in. The constructor then uses
 * numbers[0] as the wrap width for both fonts.
 */
package app.game;

public final class ItemDef2 {
    private static int[] numbers;
    private static int guard;
    private static String numberText;

    static {
        initStrings();
        initNumbers();
    }

    // Unpacks four chars per int into the constant pool.
    private static void initNumbers() {
        if (guard != guard) {
            int guardValue = guard;
        }
        String s = numberText;
        // Integer division drops any chars beyond a multiple of four, so a ten-char text yields
        // two ints.
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            // The four chars are packed big-endian: chars 0x00, 0x00, 0x01, 0x02 give 0x0102,
            // which is 258.
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
    public short[] ids;
    public int kind;
    public short weight;
    public String[] names;
    public String[] descriptions;
    public String[] options;

    public ItemDef2(short unused, byte kind, String name, String description, String[] options, short[] ids, short weight) {
        this.kind = kind;
        // Name and description go through different fonts at the same width, so each wraps by its
        // own font's metrics.
        this.names = BitmapFont.captionFont.wrapTextLines(name, numbers[0]);
        this.descriptions = BitmapFont.scoreDigitsFont.wrapTextLines(description, numbers[0]);
        this.options = options;
        this.ids = ids;
        this.weight = weight;
    }

    // Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match.
    private static String decodeText(byte[] data) {
        if (guard != guard) {
            int guardValue = guard;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[] {};
        for (int i = 0; i < len; i++) {
            out[i] = (byte)(((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF))  - (key[i & 0x0F] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = (hash * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (hash != expected) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initStrings() {
        if (guard != guard) {
            int guardValue = guard;
        }
        numberText = decodeText(new byte[] {});
    }
}
