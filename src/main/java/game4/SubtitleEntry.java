/*
 * Holds one subtitle: its text, the font that draws it and how long it stays on screen. The
 * one-argument constructor uses the header font and a duration taken from a constant table. The
 * static initializer builds that table once, decoding an embedded byte array and packing each four
 * decoded chars into an int.
 */
package game4;

public final class SubtitleEntry
{
    /**
     * Public and mutable: SubtitleScroller appends merged suffixes to it in place.
     */
    public String text;
    BitmapFont font;
    /**
     * SubtitleScroller counts its timer up past this value before it scrolls the entry out.
     */
    public int duration;
    private static int[] constants;
    private static int guard;
    private static String encodedText;
    
    /**
     * Needs the static initializer to have filled constants before it reads constants[0].
     */
    public SubtitleEntry(final String text) {
        this.font = BitmapFont.headerFont;
        this.text = text;
        this.duration = SubtitleEntry.constants[0];
    }
    
    /**
     * Takes font and duration exactly as given, with no fallback to the defaults.
     */
    public SubtitleEntry(final String text, final BitmapFont font, final int duration) {
        this.font = font;
        this.text = text;
        this.duration = duration;
    }
    
    // Unpacks the constant table: every four chars of the decoded text form one int.
    private static void decodeConstants() {
        if (SubtitleEntry.guard != SubtitleEntry.guard) {
            final int n = SubtitleEntry.guard;
        }
        final String s = SubtitleEntry.encodedText;
        // Chars beyond a multiple of four are ignored.
        final int count = s.length() / 4;
        SubtitleEntry.constants = new int[count];
        for (int i = 0; i < count; ++i) {
            // The four chars are combined high byte first through shifts of 24, 16, 8 and 0.
            SubtitleEntry.constants[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
        }
    }
    
    private static void initEncodedText() {
        if (SubtitleEntry.guard != SubtitleEntry.guard) {
            final int n = SubtitleEntry.guard;
        }
        // Six bytes: four payload bytes and then two checksum bytes, so the table gets at most one
        // int.
        final byte[] array = new byte[6];
        array[0] = 27;
        array[1] = -115;
        array[2] = -116;
        array[3] = 95;
        array[5] = 20;
        SubtitleEntry.encodedText = decodeText(array);
    }
    
    // XOR-decodes the bytes and verifies the trailing 16-bit checksum; returns "" on mismatch.
    private static String decodeText(final byte[] array) {
        if (SubtitleEntry.guard != SubtitleEntry.guard) {
            final int n = SubtitleEntry.guard;
        }
        // The payload is everything before the final two checksum bytes.
        final int length = array.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = new byte[0];
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)(((array[i] & 0xFF) ^ i * 13 & 0xFF ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            // Same rolling hash as the check: multiply by 31, add the byte and keep the low 16
            // bits.
            checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
        }
        // If the stored checksum does not match, the result is empty and decodeConstants builds an
        // empty table.
        if (checksum != ((array[length] & 0xFF) << 8 | (array[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    static {
        // encodedText must be set before decodeConstants reads it.
        initEncodedText();
        decodeConstants();
    }
}
