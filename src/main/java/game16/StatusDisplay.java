/*
 * Keeps one status message and an optional subtitle in static fields and draws them centred in a
 * box. setMessage, showMessage and showDefault fill the fields, reset clears them, and draw picks
 * one of three layouts. timeLeft is read by draw but never counted down in this class.
 */
package game16;

public final class StatusDisplay {
    public static int timeLeft;
    public static boolean showing;
    private static String encodedText;
    private static String message;
    private static String subtitle;
    static boolean visible;
    private static int[] constants;
    private static int opaque;
	
    static {
        // The packed string must be decoded before initConstants unpacks it into the table that
        // every method reads.
        initConstantData();
        initConstants();
    }

    private static void initConstantData() {
        if(opaque != opaque) opaque = opaque ^ opaque;
        StatusDisplay.encodedText = decode(new byte[0]);
    }

    public static void showMessage(final String s) {
        if(opaque != opaque) opaque = opaque ^ opaque;
        // showMessage and showDefault use the same duration and set showing, which selects the
        // layout with the icon in draw.
        setMessage(s, null, constants[1]);
        StatusDisplay.showing = (constants[0] != 0);
    }

    public static void reset() {
        if(opaque != opaque) opaque = opaque ^ opaque;
        StatusDisplay.message = "";
        StatusDisplay.subtitle = null;
        StatusDisplay.showing = (constants[9] != 0);
        StatusDisplay.timeLeft = constants[9];
        StatusDisplay.visible = (constants[9] != 0);
    }

    public static void setMessage(final String message, final String subtitle, final int timeLeft) {
        if(opaque != opaque) opaque = opaque ^ opaque;
        // A null message is ignored, leaving the previous message, subtitle, timer and visibility
        // in place.
        if (message != null) {
            StatusDisplay.visible = (constants[0] != 0);
            StatusDisplay.message = message;
            StatusDisplay.subtitle = subtitle;
            StatusDisplay.timeLeft = timeLeft;
        }
    }
    public static void draw(final ScaledGraphics scaledGraphics) {
        if(opaque != opaque) opaque = opaque ^ opaque;
        String message = StatusDisplay.message;
        // A Config override replaces the text for this draw only; the stored message is kept.
        if (Config.statusOverride != null) {
            message = Config.statusOverride;
        }
        // Nothing is drawn when not visible, when Game hides status, or while a showing message
        // still has more than constants[2] time left. Such a message therefore appears only once
        // its timer has run down to that value.
        if (!StatusDisplay.visible || (StatusDisplay.showing && StatusDisplay.timeLeft > constants[2]) || Game.statusHidden) {
            return;
        }
        HudRenderer.drawSelectedBox(MainCanvas.halfWidth - constants[3], constants[4], constants[5], constants[6], scaledGraphics);
        if (StatusDisplay.showing) {
            // The icon's x is the screen centre minus the text width divided by constants[7] and a
            // further gap, which places it to the left of the text.
            MainCanvas.drawStatusIcon(MainCanvas.halfWidth - BitmapFont.FONT_NUMERIC.stringWidth(message) / constants[7] - constants[4], constants[8], scaledGraphics, constants[9] != 0);
            BitmapFont.FONT_NUMERIC.drawString(scaledGraphics, message, MainCanvas.halfWidth + constants[10], constants[11], constants[7]);
        }
        else if (StatusDisplay.subtitle != null) {
            BitmapFont.FONT_NUMERIC.drawString(scaledGraphics, message, MainCanvas.halfWidth, constants[12], constants[7]);
            BitmapFont.FONT_OUTLINE.drawString(scaledGraphics, StatusDisplay.subtitle, MainCanvas.halfWidth, constants[13], constants[7]);
        }
        else {
            BitmapFont.FONT_NUMERIC.drawString(scaledGraphics, message, MainCanvas.halfWidth, constants[11], constants[7]);
        }
    }
	
    public static void showDefault() {
        if(opaque != opaque) opaque = opaque ^ opaque;
        setMessage(StringConstants.defaultStatus, null, constants[1]);
        StatusDisplay.showing = (constants[0] != 0);
    }
	
    /**
     * Uses the same scheme as the other decoders: the last two bytes are a big-endian 16-bit check
     * over the payload. For payload bytes 1, 2 the check runs 1, then 31 + 2 = 33. A mismatch or a
     * failed UTF-8 conversion returns an empty string.
     */
    private static String decode(final byte[] array) {
        if(opaque != opaque) opaque = opaque ^ opaque;
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        // key placeholder
        final byte[] key = new byte[16];
        final byte[] array3 = key;
        int n2 = 0;
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte)((array[i] & 0xFF ^ i * 13 & 0xFF ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        for (int j = 0; j < n; ++j) {
            n2 = n2 * 31 + (array2[j] & 0xFF) & 0xFFFF;
        }
        if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    private static void initConstants() {
        if(opaque != opaque) opaque = opaque ^ opaque;
        String string = StatusDisplay.encodedText;
        int length = string.length();
        // Every four chars pack one int, high byte first.
        StatusDisplay.constants = new int[length /= 4];
        int n = 0;
        while (n < length) {
            StatusDisplay.constants[n] = string.charAt(4 * n) << 24 | string.charAt(4 * n + 1) << 16 | string.charAt(4 * n + 2) << 8 | string.charAt(4 * n + 3);
            ++n;
        }
    }

}
