/*
 * Shows a title banner in a box near the top centre of the screen, with an optional second line or
 * icon. set stores the texts, puts a count into scrollPos and marks the banner active. showMessage
 * and show also set visible, which switches render to the icon layout, and clear blanks the
 * banner. render draws nothing while the banner is inactive or the overlay is hidden, or while it
 * is visible with scrollPos above a limit; Level2.titleOverride, when set, replaces the stored
 * title.
 */
package game20;

public final class ScrollText {

    private static String encodedTable;
    // Integer constants unpacked from encodedTable, four chars per value
    private static int[] values;

    private static String title;
    private static String subtitle;

    /**
     * render draws nothing unless this is set; within this class, only set and clear change it.
     */
    static boolean active;
    public static boolean visible;
    public static int scrollPos;

    static {
        initStrings();
        initValues();
    }

    private static void initStrings() {
        byte[] data = {};
        encodedTable = decodeString(data);
    }

    private static void initValues() {
        String encoded = encodedTable;
        int count = encoded.length() / 4;
        values = new int[count];
        for (int i=0; i<count; i++) {
            // Same four-chars-per-value packing as in the other classes; a failed checksum yields
            // an empty string and therefore an empty table.
            values[i] = (encoded.charAt(i*4) << 24) | (encoded.charAt(i*4+1) << 16) | (encoded.charAt(i*4+2) << 8) | encoded.charAt(i*4+3);
        }
    }

    /**
     * Uses the same duration constant as show, then turns on the icon layout.
     */
    public static void showMessage(String text) {
        set(text, null, values[1]);
        visible = values[0] != 0;
    }

    public static void clear() {
        title = "";
        subtitle = null;
        // Flags are derived by testing table constants against zero rather than written as
        // literals.
        active = values[9] != 0;
        scrollPos = values[9];
        visible = values[9] != 0;
    }

    public static void show() {
        set(StringTable.defaultTitle, null, values[1]);
        visible = values[0] != 0;
    }

    public static void render(ScaledGraphics g) {
        String displayText = title;
        if (Level2.titleOverride != null) {
            displayText = Level2.titleOverride;
        }
        if (!active) {
            return;
        }
        // A visible banner stays hidden while scrollPos is above a limit.
        if (visible && scrollPos > values[2]) {
            return;
        }
        if (GameState.overlayHidden) {
            return;
        }
        ScreenRenderer.drawHighlightBox(GameCanvas.halfScreenWidth - values[3], values[4], values[5], values[6], g);
        int xPos;
        if (visible) {
            // The icon sits left of the centred title: half the text width is subtracted from the
            // centre, then a further offset.
            xPos = (GameCanvas.halfScreenWidth - BitmapFont.FONT_PRIMARY.measureWidth(displayText) / values[7]) - values[4];
            GameCanvas.drawIcon(xPos, values[8], g, values[9] != 0);
            BitmapFont.FONT_PRIMARY.drawText(g, displayText, GameCanvas.halfScreenWidth + values[10], values[11], values[7]);
        } else if (subtitle != null) {
            BitmapFont.FONT_PRIMARY.drawText(g, displayText, GameCanvas.halfScreenWidth, values[12], values[7]);
            BitmapFont.FONT_SECONDARY.drawText(g, subtitle, GameCanvas.halfScreenWidth, values[13], values[7]);
        } else {
            BitmapFont.FONT_PRIMARY.drawText(g, displayText, GameCanvas.halfScreenWidth, values[11], values[7]);
        }
    }

    public static void set(String primary, String secondary, int duration) {
        // A null primary text leaves all banner state unchanged.
        if (primary != null) {
            active = values[0] != 0;
            title = primary;
            subtitle = secondary;
            scrollPos = duration;
        }
    }

    // Decodes an encrypted byte array; the last two bytes hold a checksum, "" on mismatch
    private static String decodeString(byte[] data) {
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[16];
        for (int i=0; i<len; i++) {
            decoded[i] = (byte)((((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int i=0; i<len; i++) {
            // Same 16-bit hash as above, compared against the two trailing bytes.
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
