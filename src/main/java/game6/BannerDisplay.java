/*
 * Keeps one banner's text and timing in static fields and draws it around the screen's horizontal
 * centre. show, showDefault and setTitle fill title, subtitle and timer and raise the visible
 * flag, and hide clears them. draw reads the same fields on each call and picks one of three
 * layouts: an icon beside the title, a title above a smaller subtitle, or the title alone. Every
 * position and flag value comes from intTable, which the static initialiser builds before any
 * other method can run.
 */
package game6;

/**
 * Banner drawn around the horizontal centre of the screen with a title and
 * either a subtitle or an icon beside the title.
 */
public final class BannerDisplay {

    // --- Persistent state ---------------------------------------------------
    private static String subtitle;

    /**
     * When true, draw puts an icon left of the title, ignores the subtitle, and shows the banner
     * only while timer is at most intTable[2].
     */
    public static boolean dualLine;

    /**
     * Positions and flag values read by every method; it is built once, in decodeIntTable.
     */
    private static int[] intTable;
    private static String title;
    static boolean visible;

    public static int timer;

    /**
     * Decoded text that decodeIntTable packs into intTable; it is read only during class
     * initialisation.
     */
    private static String encodedStrings;
    private static int opaqueGuard;

    static {
        // initEncodedStrings must run first, because decodeIntTable reads encodedStrings, which is
        // null until then.
        initEncodedStrings();
        decodeIntTable();
    }

    private static void initEncodedStrings() {
        int opaqueVal = opaqueGuard; if (opaqueVal != opaqueGuard) { opaqueVal = 0; }
        byte[] encoded = {
        };
        encodedStrings = decodeString(encoded);
    }

    /**
     * Shows the given title without a subtitle.
     */
    public static void show(String text) {
        int opaqueVal = opaqueGuard; if (opaqueVal != opaqueGuard) { opaqueVal = 0; }
        setTitle(text, null, intTable[1]);
        // dualLine is set even when setTitle ignored a null text, so a null text changes only this
        // layout flag.
        dualLine = 0 != intTable[0];
    }

    public static void hide() {
        int opaqueVal = opaqueGuard; if (opaqueVal != opaqueGuard) { opaqueVal = 0; }
        // The title becomes empty rather than null, and one table entry supplies the reset value
        // for dualLine, timer and visible alike.
        title = "";
        subtitle = null;
        dualLine = intTable[9] != 0;
        timer = intTable[9];
        visible = intTable[9] != 0;
    }

    /**
     * Draws the banner when it is visible; {@code Game.titleOverride} replaces the title when set.
     */
    public static void draw(ScaledGraphics g) {
        int opaqueVal = opaqueGuard; if (opaqueVal != opaqueGuard) { opaqueVal = 0; }
        // A non-null override replaces the title in all three layouts without changing the stored
        // title.
        String shownTitle = title;
        if (Game.titleOverride != null) {
            shownTitle = Game.titleOverride;
        }
        if (visible && (!dualLine || timer <= intTable[2]) && !Resources.bannerSuppressed) {
            HudRenderer2.drawButton(GameView.halfWidth - intTable[3], intTable[4], intTable[5], intTable[6], g);
            if (dualLine) {
                // The icon's x is the title's left edge, halfWidth minus the width divided by
                // intTable[7], moved a further intTable[4] left; if those were 2 and 10, a width
                // of 60 at halfWidth 120 would give 120 - 30 - 10 = 80.
                GameView.drawIcon(GameView.halfWidth - BitmapFont.FontMetrics.stringWidth(shownTitle) / intTable[7] - intTable[4], intTable[8], g, intTable[9] != 0);
                BitmapFont.FontMetrics.drawString(g, shownTitle, GameView.halfWidth + intTable[10], intTable[11], intTable[7]);
            } else if (subtitle != null) {
                // Title and subtitle use different fonts at separate heights but share the same
                // anchor at halfWidth.
                BitmapFont.FontMetrics.drawString(g, shownTitle, GameView.halfWidth, intTable[12], intTable[7]);
                BitmapFont.fontAlt8.drawString(g, subtitle, GameView.halfWidth, intTable[13], intTable[7]);
            } else {
                BitmapFont.FontMetrics.drawString(g, shownTitle, GameView.halfWidth, intTable[11], intTable[7]);
            }
        }
    }

    public static void showDefault() {
        int opaqueVal = opaqueGuard; if (opaqueVal != opaqueGuard) { opaqueVal = 0; }
        setTitle(StringTable.defaultTitle, null, intTable[1]);
        dualLine = intTable[0] != 0;
    }

    /**
     * Sets title, subtitle and timer and makes the banner visible; a null title is ignored.
     */
    public static void setTitle(String text, String subtext, int ticks) {
        int opaqueVal = opaqueGuard; if (opaqueVal != opaqueGuard) { opaqueVal = 0; }
        // A null text leaves title, subtitle, timer and visible unchanged; a null subtext is
        // stored and means no subtitle line.
        if (text != null) {
            visible = intTable[0] != 0;
            title = text;
            subtitle = subtext;
            timer = ticks;
        }
    }

    private static String decodeString(byte[] data) {
        int opaqueVal = opaqueGuard; if (opaqueVal != opaqueGuard) { opaqueVal = 0; }
        // The last two bytes of data are the expected checksum, high byte first, so only the bytes
        // before them are decoded.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[16];
        byte v;
        v = (byte)-79;
        key[2] = v;
        v = (byte)'*';
        key[3] = v;
        v = (byte)-122;
        key[4] = v;
        v = (byte)-54;
        key[5] = v;
        v = (byte)'!';
        key[6] = v;
        v = (byte)-106;
        key[7] = v;
        v = (byte)-93;
        key[8] = v;
        v = (byte)-108;
        key[9] = v;
        v = (byte)-110;
        key[10] = v;
        v = (byte)-61;
        key[11] = v;
        v = (byte)'\"';
        key[12] = v;
        v = (byte)'\"';
        key[13] = v;
        v = (byte)'o';
        key[14] = v;
        v = (byte)-127;
        key[15] = v;
        v = (byte)'$';
        key[0] = v;
        for (int i = 0; i < length; i++) {
            int j = (data[i] & 0xFF);
            // XOR with the position and one key byte, then subtract another key byte
            j ^= (i * 13) & 0xFF;
            j ^= (key[(i * 7 + 3) & 0x0F] & 0xFF);
            // For i = 2 the XOR takes key[1], since (2*7+3)&15 is 1, and the subtraction takes
            // key[2].
            j -= key[i & 0x0F] & 0xFF;
            decoded[i] = (byte)(j & 0xFF);
        }
        // checksum verification
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // Rolling hash kept to 16 bits; for example, bytes 65 and 66 give 65, then 65*31+66 =
            // 2081.
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int storedChecksum = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        // A checksum mismatch or a failed UTF-8 conversion returns an empty string instead of
        // throwing.
        if (checksum != storedChecksum) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four chars of the decoded string into one int.
    private static void decodeIntTable() {
        // The first char of each group lands in the top bits; for example, chars 0, 0, 1, 2 give
        // 258, and chars beyond the last full group of four are dropped.
        int opaqueVal = opaqueGuard; if (opaqueVal != opaqueGuard) { opaqueVal = 0; }
        String data = encodedStrings;
        int intCount = data.length() / 4;
        int[] buffer = new int[intCount];
        for (int i = 0; i < intCount; i++) {
            int value = (data.charAt(i * 4 + 0) << 24);
            value |= ((data.charAt(i * 4 + 1)) << 16);
            value |= ((data.charAt(i * 4 + 2)) << 8);
            value |= ((data.charAt(i * 4 + 3)));
            buffer[i] = value;
        }
        intTable = buffer;
    }
}
