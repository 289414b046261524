/*
 * Keeps one static on-screen banner: showText, showDefault and setText store the main text, an
 * optional sub line and a time value, clearText resets them, and draw paints a frame plus one of
 * three text layouts. Which layout is used depends on the scrolling flag and on whether subLine is
 * set. Every tunable number and flag is read from the static int table, which is built once at
 * class load: initEncoded decodes a byte array into encodedTable, then initTable packs that string
 * into ints. draw only reads visible, scrolling, time and text, so whatever code changes the
 * public time and scrolling fields decides when a scrolling banner disappears.
 */
package app.game;

public final class Banner {

    private static int[] table;
    private static String encodedTable;

    /**
     * The _OS_ constants are only indices into table; a read such as table[_OS_ENABLED_FLAG] != 0
     * turns a table entry into a boolean, so behaviour changes with the table contents, not with
     * these names.
     */
    private static final int _OS_ENABLED_FLAG = 0;
    private static final int _OS_INITIAL_TTL = 1;
    private static final int _OS_BAND_MAX_TIME = 2;
    private static final int _OS_FRAME_WIDTH = 3;
    private static final int _OS_FRAME_X_OFFSET = 4;
    private static final int _OS_FRAME_HEIGHT = 5;
    private static final int _OS_FRAME_Y_OFFSET = 6;
    private static final int _OS_TEXT_MID_DIV = 7;
    private static final int _OS_BAND_Y_OFFSET = 8;
    private static final int _OS_NEGATE_FLAG = 9;
    private static final int _OS_TEXT_X_OFFSET_B = 10;
    private static final int _OS_TEXT_Y_OFFSET = 11;
    private static final int _OS_SUB_TEXT_Y_OFFSET = 12;
    private static final int _OS_BAND_TEXT_Y_OFFSET = 13;
    static {
        // initEncoded must run first because initTable reads encodedTable; if the two calls were
        // swapped, initTable would get a null string.
        initEncoded();
        initTable();
    }

    public static void showText(String text) {
        setText(text, null, table[_OS_INITIAL_TTL]);
        // scrolling is set even when text is null and setText ignored the call, so a null text can
        // still change the mode of the banner already showing.
        scrolling = table[_OS_ENABLED_FLAG] != 0;
    }

    private static String subLine;

    public static void clearText() {
        text = "";
        subLine = null;
        // All three flags and the timer come from the same entry, so clearing always leaves
        // visible, scrolling and time consistent with one another.
        scrolling = table[_OS_NEGATE_FLAG] != 0;
        time = table[_OS_NEGATE_FLAG];
        visible = table[_OS_NEGATE_FLAG] != 0;
    }

    public static void draw(ScaledGraphics graphics) {
        String toRender = text;

        if (Config7.overrideText != null) {
            // The override replaces the text for this draw only; the stored text is kept and comes
            // back once Config7.overrideText is null again.
            toRender = Config7.overrideText;
        }

        // A scrolling banner stops drawing once time passes table[_OS_BAND_MAX_TIME]; a
        // non-scrolling banner ignores time and stays until visible is cleared.
        if (!visible || (scrolling && time > table[_OS_BAND_MAX_TIME]) || World.overlayHidden) {
            return;
        }
        Painter2.drawSelectedFrame(
                GameScreen.halfWidth - table[_OS_FRAME_WIDTH],
                table[_OS_FRAME_X_OFFSET],
                table[_OS_FRAME_HEIGHT],
                table[_OS_FRAME_Y_OFFSET],
                graphics
        );

        if (scrolling) {
            // The band is centred on the text: with halfWidth 120, a text width of 80 and a
            // divisor of 2, it starts at 120 - 40 minus the frame x offset.
            GameScreen.drawBand(
                    GameScreen.halfWidth - BitmapFont.iconFont.getStringWidth(toRender) / table[_OS_TEXT_MID_DIV] - table[_OS_FRAME_X_OFFSET],
                    table[_OS_BAND_Y_OFFSET],
                    graphics,
                    table[_OS_NEGATE_FLAG] != 0
            );

            BitmapFont.iconFont.drawText(graphics, toRender, GameScreen.halfWidth + table[_OS_TEXT_X_OFFSET_B], table[_OS_TEXT_Y_OFFSET], table[_OS_TEXT_MID_DIV]);
        } else if (subLine != null) {
            BitmapFont.iconFont.drawText(graphics, toRender, GameScreen.halfWidth, table[_OS_SUB_TEXT_Y_OFFSET], table[_OS_TEXT_MID_DIV]);
            BitmapFont.hudFont.drawText(graphics, subLine, GameScreen.halfWidth, table[_OS_BAND_TEXT_Y_OFFSET], table[_OS_TEXT_MID_DIV]);
        } else {
            BitmapFont.iconFont.drawText(graphics, toRender, GameScreen.halfWidth, table[_OS_TEXT_Y_OFFSET], table[_OS_TEXT_MID_DIV]);
        }
    }

    static boolean visible;

    public static boolean scrolling;
    public static int time;
    private static String text;

    public static void showDefault() {
        setText(Strings.defaultBannerText, null, table[_OS_INITIAL_TTL]);
        scrolling = table[_OS_ENABLED_FLAG] != 0;
    }

    public static void setText(String str, String sub, int ttl) {
        // A null str makes the whole call a no-op: sub and ttl are dropped and visible keeps its
        // old value.
        if (str != null) {
            visible = table[_OS_ENABLED_FLAG] != 0;
            text = str;
            subLine = sub;
            time = ttl;
        }
    }

    // Decodes the packed constant string; returns "" when the trailing checksum does not match.
    private static String decodeBytes(byte[] data) {
        // The last two bytes of data hold a checksum, so only the first n bytes are decoded.
        int n = data.length - 2;
        byte[] out = new byte[n];
        byte[] KEY = new byte[16];

        byte[] SimpleEncrypt = KEY;
        for (int i = 0; i < n; ++i) {
            // Each byte is XORed with the low byte of i*13, XORed with a key byte picked by
            // (i*7+3) mod 16, then reduced by the key byte at i mod 16, wrapping to 0..255.
            int v = data[i] & 0xFF;
            v ^= (i * 13) & 0xFF;
            int k7 = (SimpleEncrypt[((i * 7 + 3) & 0x0F)] & 0xFF);
            v ^= k7;
            int k2 = (SimpleEncrypt[(i & 0x0F)] & 0xFF);
            v = (v - k2);
            out[i] = (byte) (v & 0xFF);
        }

        int sum = 0;
        for (int i = 0; i < n; ++i) {
            // Rolling 16-bit hash: for decoded bytes 1 and 2, sum goes 1, then 1*31+2 = 33.
            sum = ((sum * 31) + (out[i] & 0xFF)) & 0xFFFF;
        }

        // The stored checksum is big-endian: the high byte comes first, then the low byte.
        int expected = ((data[n] & 0xFF) << 8) | (data[n + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }
        try {
            return new String(out, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Unpacks the decoded string into ints, four chars per value.
    private static void initTable() {

        String s = encodedTable;
        int count = s.length() / 4;
        table = new int[count];
        for (int i = 0; i < count; i++) {
            // Four chars form one int, first char in the top byte: chars 0, 0, 1, 44 give 300;
            // chars left over after the last full group of four are ignored.
            table[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | (s.charAt(i * 4 + 3));
        }
    }

    private static void initEncoded() {

        byte[] dataTable = {};

        encodedTable = decodeBytes(dataTable);
    }

}
