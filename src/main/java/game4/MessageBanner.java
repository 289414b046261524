/*
 * Keeps one banner message as static state. show, showDefault and setText store the text, a timer
 * and visibility, clear blanks them, and draw paints a bordered box with one or two lines of text
 * on each call. Every layout and timing value comes from a constant table that the static
 * initializer builds from an embedded string, so that initializer must finish before any other
 * method runs. draw shows Config.overrideText in place of the stored first line when it is set,
 * and draws nothing while World.bannerHidden holds.
 */
package game4;

public final class MessageBanner
{
    /**
     * Set from constants[0] by setText and from constants[9] by clear; draw paints nothing while
     * it is false.
     */
    static boolean visible;
    private static String firstLine;
    private static String secondLine;
    /**
     * When true, draw shows an icon beside the first line, and only while timer is at most
     * constants[2].
     */
    public static boolean compact;
    public static int timer;
    private static int guard;
    /**
     * Filled once by decodeConstants; indices 0 to 13 are read here, so the decoded text must hold
     * at least 14 groups of four chars.
     */
    private static int[] constants;
    private static String encodedText;
    
    private static void initEncodedText() {
        if (MessageBanner.guard != MessageBanner.guard) {
            final int n = MessageBanner.guard;
        }
        // The string stored here is what decodeConstants unpacks next in the static initializer.
        MessageBanner.encodedText = decodeText(new byte[0]);
    }
    
    /**
     * A null s leaves the old text in place, but compact is still reset below.
     */
    public static void show(final String s) {
        if (MessageBanner.guard != MessageBanner.guard) {
            final int n = MessageBanner.guard;
        }
        setText(s, null, MessageBanner.constants[1]);
        // Set after setText, because setText never touches compact.
        MessageBanner.compact = (MessageBanner.constants[0] != 0);
    }
    
    public static void clear() {
        if (MessageBanner.guard != MessageBanner.guard) {
            final int n = MessageBanner.guard;
        }
        MessageBanner.firstLine = "";
        MessageBanner.secondLine = null;
        // Compact, timer and visible all come from the same entry, so that one value decides
        // whether a cleared banner is still drawn.
        MessageBanner.compact = (MessageBanner.constants[9] != 0);
        MessageBanner.timer = MessageBanner.constants[9];
        MessageBanner.visible = (MessageBanner.constants[9] != 0);
    }
    
    public static void draw(final ScaledGraphics scaledGraphics) {
        if (MessageBanner.guard != MessageBanner.guard) {
            final int n = MessageBanner.guard;
        }
        // A local copy, so an override never replaces the stored line; once Config.overrideText is
        // cleared, the stored text shows again on the next draw.
        String firstLine = MessageBanner.firstLine;
        if (Config.overrideText != null) {
            firstLine = Config.overrideText;
        }
        if (MessageBanner.visible && (!MessageBanner.compact || MessageBanner.timer <= MessageBanner.constants[2]) && !World.bannerHidden) {
            MenuRenderer.drawBorderedBox(GameScreen.halfWidth - MessageBanner.constants[3], MessageBanner.constants[4], MessageBanner.constants[5], MessageBanner.constants[6], scaledGraphics);
            if (MessageBanner.compact) {
                // The icon sits left of the centred text: for example, with halfWidth 120, a width
                // of 60 and a divisor of 2, x is 120 - 30 - constants[4].
                GameScreen.drawIcon(GameScreen.halfWidth - BitmapFont.hintFont.measureWidth(firstLine) / MessageBanner.constants[7] - MessageBanner.constants[4], MessageBanner.constants[8], scaledGraphics, MessageBanner.constants[9] != 0);
                BitmapFont.hintFont.drawText(scaledGraphics, firstLine, GameScreen.halfWidth + MessageBanner.constants[10], MessageBanner.constants[11], MessageBanner.constants[7]);
            }
            else if (MessageBanner.secondLine != null) {
                // Two-line layout: the hint font draws the first line at row constants[12], and
                // the header font draws the second line below it at row constants[13].
                BitmapFont.hintFont.drawText(scaledGraphics, firstLine, GameScreen.halfWidth, MessageBanner.constants[12], MessageBanner.constants[7]);
                BitmapFont.headerFont.drawText(scaledGraphics, MessageBanner.secondLine, GameScreen.halfWidth, MessageBanner.constants[13], MessageBanner.constants[7]);
            }
            else {
                // A single line uses the same row as the compact layout.
                BitmapFont.hintFont.drawText(scaledGraphics, firstLine, GameScreen.halfWidth, MessageBanner.constants[11], MessageBanner.constants[7]);
            }
        }
    }
    
    public static void showDefault() {
        if (MessageBanner.guard != MessageBanner.guard) {
            final int n = MessageBanner.guard;
        }
        // Same as show, with Strings.defaultMessage as the text.
        setText(Strings.defaultMessage, null, MessageBanner.constants[1]);
        MessageBanner.compact = (MessageBanner.constants[0] != 0);
    }
    
    public static void setText(final String firstLine, final String secondLine, final int timer) {
        if (MessageBanner.guard != MessageBanner.guard) {
            final int n = MessageBanner.guard;
        }
        // A null firstLine changes nothing; otherwise a null secondLine selects the one-line
        // layout in draw.
        if (firstLine != null) {
            MessageBanner.visible = (MessageBanner.constants[0] != 0);
            MessageBanner.firstLine = firstLine;
            MessageBanner.secondLine = secondLine;
            MessageBanner.timer = timer;
        }
    }
    
    // XOR-decodes the bytes and verifies the trailing 16-bit checksum; returns "" on mismatch.
    private static String decodeText(final byte[] array) {
        if (MessageBanner.guard != MessageBanner.guard) {
            final int n = MessageBanner.guard;
        }
        // The last two bytes hold the checksum, so the payload is everything before them.
        final int length = array.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        for (int i = 0; i < length; ++i) {
            // Each byte is XORed with i*13 and with the key byte at (i*7+3) mod 16, then the key
            // byte at i mod 16 is subtracted, keeping 8 bits; for example, i=1 uses key positions
            // 10 and 1.
            decoded[i] = (byte)(((array[i] & 0xFF) ^ i * 13 & 0xFF ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            // Rolling hash: multiply by 31, add the byte and keep 16 bits, so bytes 1 then 2 give
            // 1 then 33.
            checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
        }
        // The stored checksum is read high byte first.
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
    
    // Unpacks the constant table: every four chars of the decoded text form one int.
    private static void decodeConstants() {
        if (MessageBanner.guard != MessageBanner.guard) {
            final int n = MessageBanner.guard;
        }
        final String s = MessageBanner.encodedText;
        // Chars beyond a multiple of four are dropped, so 10 chars give 2 ints.
        final int count = s.length() / 4;
        MessageBanner.constants = new int[count];
        for (int i = 0; i < count; ++i) {
            // Chars are packed high byte first; a char above 255 would spill into the neighbouring
            // field when ORed.
            MessageBanner.constants[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
        }
    }
    
    static {
        // Order matters: decodeConstants reads encodedText, and every public method reads
        // constants.
        initEncodedText();
        decodeConstants();
    }
}
