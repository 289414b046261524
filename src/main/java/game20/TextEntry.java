/*
 * Holds one banner message: its text, the font used to draw and measure it, and how long it stays
 * up. The text field is public and mutable, and MusicPlayer's enqueue appends merged suffixes to a
 * queued entry's text in place. The static block decodes the default duration used by the
 * one-argument constructor.
 */
package game20;

public final class TextEntry {

    BitmapFont font;
    public String text;
    public int duration;

    // Integer constants unpacked from encodedString, four chars per value
    private static int[] values;
    private static String encodedString;

    static {
        initStrings();
        initValues();
    }

    /**
     * Uses the secondary font and the table's default duration.
     */
    public TextEntry(String text) {
        this.font = BitmapFont.FONT_SECONDARY;
        this.text = text;
        this.duration = values[0];
    }

    /**
     * The caller supplies the font and duration; MusicPlayer measures the text with this font and
     * holds it for this duration.
     */
    public TextEntry(String text, BitmapFont font, int duration) {
        this.font = font;
        this.text = text;
        this.duration = duration;
    }

    private static void initValues() {
        String encoded = encodedString;
        int count = encoded.length() / 4;
        values = new int[count];
        for (int i=0; i<count; i++) {
            values[i] = (encoded.charAt(i*4) << 24) | (encoded.charAt(i*4+1) << 16) | (encoded.charAt(i*4+2) << 8) | encoded.charAt(i*4+3);
        }
    }

    private static void initStrings() {
        // Six bytes leave four payload bytes before the two checksum bytes, so at most one
        // constant can come out of the table.
        byte[] data = new byte[6];
        data[0] = 27;
        data[1] = -115;
        data[2] = -116;
        data[3] = 95;
        data[5] = 20;
        encodedString = decodeString(data);
    }

    // Decodes an encrypted byte array; the last two bytes hold a checksum, "" on mismatch
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int i=0; i<len; i++) {
            decoded[i] = (byte)((((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int i=0; i<len; i++) {
            checksum = ((checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF);
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
