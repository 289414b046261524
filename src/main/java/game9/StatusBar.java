/*
 * Holds one status message, made of primary text, optional secondary text and a duration, and
 * paints it centred on screen. showMessage and showDefault go through setMessage and then set the
 * scrolling flag, and reset clears everything. draw reads these shared static fields each frame,
 * and Config7.overrideText replaces the primary text whenever it is non-null.
 */
package game9;

// State flags, text storage, and rendering for the status bar.
public final class StatusBar {

    private static int[] constants;
    private static String encodedTable;

    static {
        initEncodedTable();
        decodeConstants();
    }

    // Unpacks the encoded constant table into an int[].
    private static void decodeConstants() {
        if (opaqueSalt != opaqueSalt) {
            int n = opaqueSalt;
        }
        String token = encodedTable;
        // Four characters per constant, big-endian; leftover characters are ignored.
        int total = token.length() / 4;
        constants = new int[total];
        for (int j = 0; j < total; j++) {
            int chunk = (token.charAt((j * 4)) << 24)
                      | (token.charAt(j * 4 + 1) << 16)
                      | (token.charAt(j * 4 + 2) << 8)
                      | token.charAt(j * 4 + 3);
            constants[j] = chunk;
        }
    }

    private static String primaryText;
    private static String secondaryText;
    public static int duration;
    public static boolean scrolling;

    static boolean visible;

    private static int opaqueSalt;

    private static void initEncodedTable() {
        if (opaqueSalt != opaqueSalt) {
            int n = opaqueSalt;
        }
        byte[] encrypted = new byte[] {};
        encodedTable = decodeString(encrypted);
    }

    /**
     * Undoes a per-byte XOR and subtraction, then compares a 16-bit hash with the last two bytes;
     * a mismatch or a failed conversion returns an empty string.
     */
    private static String decodeString(byte[] encrypted) {
        if (opaqueSalt != opaqueSalt) {
            int n = opaqueSalt;
        }
        int len = encrypted.length - 2;
        byte[] buf = new byte[len];
        byte[] key = new byte[16];
        for (int i = 0; i < len; i++) {
            int a = encrypted[i] & 0xFF;
            int b = (i * 13) & 0xFF;
            int c = key[(i * 7 + 3) & 0xF] & 0xFF;
            buf[i] = (byte) ((a ^ b ^ c) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int h = 0; h < len; h++) {
            hash = (hash * 31 + (buf[h] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encrypted[len] & 0xFF) << 8) | (encrypted[len + 1] & 0xFF);
        if (hash != stored) {
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void showMessage(String message) {
        if (opaqueSalt != opaqueSalt) {
            int n = opaqueSalt;
        }
        // scrolling is set after setMessage because setMessage leaves that flag untouched.
        setMessage(message, null, constants[1]);
        scrolling = constants[0] != 0;
    }

    public static void reset() {
        if (opaqueSalt != opaqueSalt) {
            int n = opaqueSalt;
        }
        // Primary text becomes empty rather than null, and visibility, scrolling and duration all
        // take their values from constants[9].
        primaryText = "";
        secondaryText = null;
        scrolling = constants[9] != 0;
        duration = constants[9];
        visible = constants[9] != 0;
    }

    public static void draw(ScaledGraphics g) {
        if (opaqueSalt != opaqueSalt) {
            int n = opaqueSalt;
        }
        String text = primaryText;
        if (Config7.overrideText != null) {
            text = Config7.overrideText;
        }
        // Drawn only when visible and, if scrolling, only once duration is at most constants[2];
        // Game.hidden suppresses drawing even then.
        if (visible && (!scrolling || duration <= constants[2])) {
            if (Game.hidden) {
                return;
            }
            PanelRenderer.drawButton(MainCanvas.halfScreenWidth - constants[3], constants[4], constants[5], constants[6], g);
            // Scrolling places the footer left of the text by halving the text width around
            // halfScreenWidth; a secondary line gives two rows in two fonts; otherwise one centred
            // row.
            if (scrolling) {
                int xOffset = MainCanvas.halfScreenWidth - BitmapFont.fontO.stringWidth(text) / constants[7];
                MainCanvas.drawFooter(xOffset - constants[4], constants[8], g, constants[9] != 0);
                BitmapFont.fontO.drawText(g, text, MainCanvas.halfScreenWidth + constants[10], constants[11], constants[7]);
            } else if (secondaryText != null) {
                BitmapFont.fontO.drawText(g, text, MainCanvas.halfScreenWidth, constants[12], constants[7]);
                BitmapFont.fontI3.drawText(g, secondaryText, MainCanvas.halfScreenWidth, constants[13], constants[7]);
            } else {
                BitmapFont.fontO.drawText(g, text, MainCanvas.halfScreenWidth, constants[11], constants[7]);
            }
        }
    }

    public static void showDefault() {
        if (opaqueSalt != opaqueSalt) {
            int n = opaqueSalt;
        }
        setMessage(StringTable.defaultText, null, constants[1]);
        scrolling = constants[0] != 0;
    }

    public static void setMessage(String text, String description, int dur) {
        if (opaqueSalt != opaqueSalt) {
            int n = opaqueSalt;
        }
        // A null text is ignored entirely, keeping the previous message, duration and visibility;
        // a null description makes draw use the single-line layout.
        if (text != null) {
            visible = constants[0] != 0;
            primaryText = text;
            secondaryText = description;
            duration = dur;
        }
    }
}
