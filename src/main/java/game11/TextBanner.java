/*
 * Shows a banner with a main line and an optional second line as static state: showText,
 * showDefaultText and setText store the text and time, clearText hides it, and render draws it
 * each frame. Collision.overrideText, when set, replaces the stored main line at draw time, and
 * World.bannerHidden suppresses drawing.
 */
package game11;

public final class TextBanner {
    private static String encodedTable; private static int[] intTable;
    private static String primaryText; private static String secondaryText;
    public static boolean scrolling; static boolean visible;
    public static int timeLeft; private static int opaqueFlag = 0;

    static { initEncodedTable(); initIntTable(); }

    private static void initEncodedTable() {
        if (opaqueFlag != 0) opaqueFlag = 0;

        encodedTable = decodeString(new byte[]{});
    }

    public static void showText(String text) {
        if (opaqueFlag != 0) opaqueFlag = 0;

        setText(text, null, intTable[1]);
        scrolling = intTable[0] != 0;
    }

    public static void clearText() {
        if (opaqueFlag != 0) opaqueFlag = 0;

        primaryText = ""; secondaryText = null;
        scrolling = intTable[9] != 0; timeLeft = intTable[9]; visible = intTable[9] != 0;
    }

    public static void render(ScaledGraphics g) {
        if (opaqueFlag != 0) opaqueFlag = 0;

        String text = primaryText;
        if (Collision.overrideText != null) text = Collision.overrideText;

        // A scrolling banner stays hidden until timeLeft is at or below intTable[2]; within this
        // class timeLeft is only assigned, in setText and clearText, never lowered.
        if (visible && (!scrolling || timeLeft <= intTable[2]) && !World.bannerHidden) {
            MenuRenderer.drawSelectedBox(GameCanvas.halfWidth - intTable[3], intTable[4], intTable[5], intTable[6], g);
            if (scrolling) {
                // The tile strip starts left of halfWidth by the text width divided by intTable[7]
                // plus intTable[4], so it follows the width of whichever text is drawn, override
                // included.
                GameCanvas.drawTiles(GameCanvas.halfWidth - BitmapFont.fontOutline.stringWidth(text) / intTable[7] - intTable[4], intTable[8], g, intTable[9] != 0);
                BitmapFont.fontOutline.drawString(g, text, GameCanvas.halfWidth + intTable[10], intTable[11], intTable[7]);
            } else if (secondaryText != null) {
                // With a second line, the two lines are drawn at halfWidth at separate heights in
                // different fonts.
                BitmapFont.fontOutline.drawString(g, text, GameCanvas.halfWidth, intTable[12], intTable[7]);
                BitmapFont.fontSmall.drawString(g, secondaryText, GameCanvas.halfWidth, intTable[13], intTable[7]);
            } else BitmapFont.fontOutline.drawString(g, text, GameCanvas.halfWidth, intTable[11], intTable[7]);
        }
    }

    public static void showDefaultText() {
        if (opaqueFlag != 0) opaqueFlag = 0;

        setText(StringTable.defaultBannerText, null, intTable[1]);
        scrolling = intTable[0] != 0;
    }

    public static void setText(String primary, String secondary, int time) {
        if (opaqueFlag != 0) opaqueFlag = 0;

        // A null primary leaves the previous text, time and visibility untouched.
        if (primary != null) {
            visible = intTable[0] != 0;
            primaryText = primary; secondaryText = secondary; timeLeft = time;
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (opaqueFlag != 0) opaqueFlag = 0;

        int len = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[16];
        for (int i = 0; i < len; i++) {
            buf[i] = (byte) (((data[i] & 0xff) ^ (i * 13 & 0xff) ^ (key[i * 7 + 3 & 0xf] & 0xff)) - (key[i & 0xf] & 0xff) & 0xff);
        }
        int h = 0;
        for (int j = 0; j < len; j++) h = (h * 31 + (buf[j] & 0xff)) & 0xffff;
        // The checksum is a 16-bit rolling hash of the decoded bytes compared with the last two
        // input bytes read big-endian: bytes 1, 2 give 1, then 31 + 2 = 33.
        if (h != ((data[len] & 0xff) << 8 | data[len + 1] & 0xff)) return "";
        try { return new String(buf, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    // Unpacks four chars of the decoded table into each int.
    private static void initIntTable() {
        if (opaqueFlag != 0) opaqueFlag = 0;

        String table = encodedTable;
        // Chars are packed four per int, first char in the highest byte.
        int n = table.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++) {
            intTable[i] = (table.charAt(i * 4) << 24) | (table.charAt(i * 4 + 1) << 16) | (table.charAt(i * 4 + 2) << 8) | table.charAt(i * 4 + 3);
        }
    }
}
