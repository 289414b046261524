/*
 * Holds one ticker message: its text, the bitmap font that draws it and how long it stays on
 * screen. At class load a decoded string is unpacked into an int table, four chars per int. The
 * table's first entry is the default duration used by the one-argument constructor, which also
 * picks FONT_LABEL_B.
 */
package game22;

public final class MessageEntry {

    BitmapFont font;

    public String text;

    public int duration;

    private static int[] constants;

    private static String cfg;

    /**
     * Relies on the static table, which the static initializer fills before any instance can be
     * built.
     */
    public MessageEntry(final String text) {
        this.font = BitmapFont.FONT_LABEL_B;
        this.text = text;
        this.duration = MessageEntry.constants[0];
    }

    public MessageEntry(final String text, final BitmapFont font, final int duration) {
        this.font = font;
        this.text = text;
        this.duration = duration;
    }

    static {
        // Order matters, because initConstants reads the cfg string that initEncodedStrings sets.
        initEncodedStrings();
        initConstants();
    }

    private static void initConstants() {
        final String cfg = MessageEntry.cfg;
        // Integer division drops any trailing chars that do not fill a whole group of four.
        MessageEntry.constants = new int[cfg.length() / 4];
        for (int i = 0; i < MessageEntry.constants.length; ++i) {
            // Packs four chars big-endian, so chars 0x00, 0x00, 0x01, 0x2C give 0x012C = 300.
            MessageEntry.constants[i] = (cfg.charAt(i * 4) << 24 | cfg.charAt(i * 4 + 1) << 16 | cfg.charAt(i * 4 + 2) << 8 | cfg.charAt(i * 4 + 3));
        }
    }

    private static void initEncodedStrings() {
        MessageEntry.cfg = decodeString(new byte[] { 27, -115, -116, 95, 0, 20 });
    }

    private static String decodeString(final byte[] encoded) {
        // The last two input bytes are a 16-bit checksum, so the output is two bytes shorter.
        final byte[] decoded = new byte[encoded.length - 2];
        final byte[] key = {};
        for (int i = 0; i < decoded.length; ++i) {
            decoded[i] = (byte)(((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3 & 0xF)] & 0xFF)) - (key[(i & 0xF)] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < decoded.length; ++j) {
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        // A checksum mismatch yields an empty string instead of an exception.
        if (checksum != ((encoded[decoded.length] & 0xFF) << 8 | (encoded[decoded.length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, decoded.length, "UTF-8");
        }
        catch (final Exception ex) {
            return "";
        }
    }
}
