/*
 * Holds a single status banner: a primary line, an optional secondary line, a visibility flag and
 * a scrolling mode with a display time. setText, show and showDefault fill it in and mark it
 * active, and clear() blanks the text and resets the flags from the constant table. draw() paints
 * a highlight box with text centred on GameScreen.centerX. TileMap2.overrideText replaces the
 * primary text when it is set. This class only assigns displayTime and reads it in draw(); the
 * field is public, so other code may change it.
 */
package game22;

/**
 * Status banner display — shows scrolling or static text notifications.
 */
public final class StatusBanner {

    public static boolean scrolling;

    public static int displayTime;

    private static String cfg;

    private static String primaryText;

    private static String secondaryText;

    // Whether banner is visible
    static boolean active;

    private static int[] constants;

    public static void clear() {
        // An empty string rather than null keeps the text passed to the font calls in draw()
        // non-null.
        primaryText = "";
        secondaryText = null;
        StatusBanner.scrolling = (StatusBanner.constants[9] != 0);
        StatusBanner.displayTime = StatusBanner.constants[9];
        StatusBanner.active = (StatusBanner.constants[9] != 0);
    }

    public static void draw(final ScaledGraphics scaledGraphics) {
        String s = StatusBanner.primaryText;
        if (TileMap2.overrideText != null) {
            s = TileMap2.overrideText;
        }
        // In scrolling mode the banner stays hidden until displayTime drops to entry 2 or below.
        // It is never drawn while Game.hidden is set.
        if (StatusBanner.active && (!StatusBanner.scrolling || StatusBanner.displayTime <= StatusBanner.constants[2]) && !Game.hidden) {
            HudPainter.drawHighlightBox(GameScreen.centerX - StatusBanner.constants[3], StatusBanner.constants[4], StatusBanner.constants[5], StatusBanner.constants[6], scaledGraphics);
            // Three layouts. Scrolling places the banner graphic left of the text, offset by the
            // text width divided by entry 7. With secondary text, two lines are drawn in two fonts
            // at y entries 12 and 13. Otherwise one line is drawn at y entry 11.
            if (StatusBanner.scrolling) {
                GameScreen.drawBanner(GameScreen.centerX - BitmapFont.FONT_SYMBOL.getTextWidth(s) / StatusBanner.constants[7] - StatusBanner.constants[4], StatusBanner.constants[8], scaledGraphics, StatusBanner.constants[9] != 0);
                BitmapFont.FONT_SYMBOL.drawText(scaledGraphics, s, GameScreen.centerX + StatusBanner.constants[10], StatusBanner.constants[11], StatusBanner.constants[7]);
            }
            else if (StatusBanner.secondaryText != null) {
                BitmapFont.FONT_SYMBOL.drawText(scaledGraphics, s, GameScreen.centerX, StatusBanner.constants[12], StatusBanner.constants[7]);
                BitmapFont.FONT_LABEL_B.drawText(scaledGraphics, StatusBanner.secondaryText, GameScreen.centerX, StatusBanner.constants[13], StatusBanner.constants[7]);
            }
            else {
                BitmapFont.FONT_SYMBOL.drawText(scaledGraphics, s, GameScreen.centerX, StatusBanner.constants[11], StatusBanner.constants[7]);
            }
        }
    }

    public static void showDefault() {
        setText(StringTable.defaultText, null, StatusBanner.constants[1]);
        // Set after setText, because setText leaves the scrolling flag untouched.
        StatusBanner.scrolling = (StatusBanner.constants[0] != 0);
    }

    public static void show(final String s) {
        // Same as showDefault but with caller text; both use display time entry 1.
        setText(s, null, StatusBanner.constants[1]);
        StatusBanner.scrolling = (StatusBanner.constants[0] != 0);
    }

    public static void setText(final String primaryText, final String secondaryText, final int displayTime) {
        // A null primary text is ignored entirely, keeping the previous banner and visibility. A
        // null secondary text selects the single-line layout.
        if (primaryText != null) {
            StatusBanner.active = (StatusBanner.constants[0] != 0);
            StatusBanner.primaryText = primaryText;
            StatusBanner.secondaryText = secondaryText;
            StatusBanner.displayTime = displayTime;
        }
    }

    private static String decodeString(final byte[] encoded) {
        // Decodes in the same way as the ticker: XOR with i*13 and a key byte, subtraction of a
        // key byte, then a 16-bit ×31 checksum compared with the trailing two bytes. A mismatch
        // gives an empty string.
        final byte[] decoded = new byte[encoded.length - 2];
        final byte[] key = { 36, 0, -79, 42, -122, -54, 33, -106, -93, -108, -110, -61, 34, 34, 111, -127 };
        for (int i = 0; i < decoded.length; ++i) {
            decoded[i] = (byte)(((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3 & 0xF)] & 0xFF)) - (key[(i & 0xF)] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < decoded.length; ++j) {
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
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

    static {
        // The table is built from cfg, so decoding has to run first.
        initEncodedStrings();
        initConstants();
    }

    private static void initEncodedStrings() {
        StatusBanner.cfg = decodeString(new byte[] {});
    }

    private static void initConstants() {
        final String cfg = StatusBanner.cfg;
        StatusBanner.constants = new int[cfg.length() / 4];
        for (int i = 0; i < StatusBanner.constants.length; ++i) {
            StatusBanner.constants[i] = (cfg.charAt(i * 4) << 24 | cfg.charAt(i * 4 + 1) << 16 | cfg.charAt(i * 4 + 2) << 8 | cfg.charAt(i * 4 + 3));
        }
    }
}
