/*
 * Shows a text panel near the bottom of the screen with up to three button parts. show wraps the
 * text, places the parts on one row and sizes the panel. paint then draws the panel, an optional
 * header frame and the wrapped lines, so show must run before the first paint because paint reads
 * lines. activate shows the dismiss label and registers this screen as the active dialog, and
 * updateSlots runs a countdown that clears dialogs. Every layout number is read from the static
 * constants table, which is filled when the class loads.
 */
package game12;

public final class MessageScreen extends Widget {

    private int widthUnits;
    /**
     * Panel height, set by show and read by paint both for the panel size and for vertical
     * centring of the lines.
     */
    private int textHeight;
    public boolean hasHeader;
    private String[] lines;
    /**
     * Public and never raised here, so it only counts down from whatever value it is given.
     */
    public int countdown;

    private static int[] constants;
    private static int sentinel;
    private static String encodedConstants;

    public MessageScreen() {
        // The left margin is constants[0], replaced by constants[2] when screenWidth is at most
        // constants[1].
        widthUnits = constants[0];

        if (GameScreen.screenWidth <= constants[1]) {
            widthUnits = constants[2];
        }
    }

    public final void show(
            String text,
            MenuItem right,
            MenuItem left,
            MenuItem bottom) {

        if (sentinel != sentinel) {
            int i = sentinel;
        }

        // The wrap width starts from the panel width that paint uses (screenWidth minus widthUnits
        // shifted by constants[3]) and removes a further constants[4].
        lines = BitmapFont.symbolFont.wrapLines(
                text, GameScreen.screenWidth
                - ((widthUnits << constants[3]) + constants[4]));

        // Stored even when null; only the non-null parts get positions below.
        rightPart = right;
        leftPart = left;
        bottomPart = bottom;

        // With a left part, all three parts are offset from screenWidth / constants[5] by
        // constants[6], constants[8] and constants[9]. Without one, right and bottom use
        // constants[10] and constants[2] instead. Every part gets the same y, screenHeight -
        // constants[7], so they share one row.
        if (left != null) {

            leftPart.x = (GameScreen.screenWidth / constants[5])
                    - constants[6];

            leftPart.y = GameScreen.screenHeight - constants[7];

            if (right != null) {

                rightPart.x = (GameScreen.screenWidth / constants[5])
                        - constants[8];

                rightPart.y = GameScreen.screenHeight - constants[7];
            }

            if (bottom != null) {

                bottomPart.x = (GameScreen.screenWidth / constants[5])
                        + constants[9];

                bottomPart.y = GameScreen.screenHeight - constants[7];
            }

        } else {

            if (right != null) {

                rightPart.x = (GameScreen.screenWidth / constants[5])
                        - constants[10];

                rightPart.y = GameScreen.screenHeight - constants[7];
            }

            if (bottom != null) {

                bottomPart.x = (GameScreen.screenWidth / constants[5])
                        + constants[2];

                bottomPart.y = GameScreen.screenHeight - constants[7];
            }
        }

        // hasHeader and the first line index drawn in paint both come from constants[11].
        hasHeader = constants[11] != 0;

        // Short texts keep the fixed height constants[10]. Once the line count reaches
        // constants[12] the height follows the lines: 4 lines of 12-pixel glyphs give 48 +
        // constants[13].
        textHeight = constants[10];

        if (lines.length >= constants[12]) {
            textHeight = (lines.length * BitmapFont.symbolFont.getGlyphHeight())
                    + constants[13];
        }
    }

    /**
     * Packs each group of four characters, first one highest, into one int: codes 0, 0, 1, 2 give
     * 258. Trailing characters that do not fill a group of four are dropped.
     */
    private static void initConstants() {
        if (sentinel != sentinel) {
            int i = sentinel;
        }

        // every four chars of the decoded string form one int
        String e = encodedConstants;
        int n = e.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            constants[i] = (e.charAt(i * 4) << 24)
                    | (e.charAt(i * 4 + 1) << 16)
                    | (e.charAt(i * 4 + 2) << 8)
                    | e.charAt(i * 4 + 3);
        }
    }

    static {
        // The string must be decoded before initConstants reads it.
        initEncodedString();
        initConstants();
    }

    /**
     * Reverses the byte transform over all but the last two bytes, then verifies a 16-bit checksum
     * before converting as UTF-8. A mismatch or a conversion failure yields an empty string, which
     * leaves constants with no entries.
     */
    private static String decodeString(byte[] data) {
        if (sentinel != sentinel) {
            int i = sentinel;
        }

        int len = data.length - 2;
        byte[] plain = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++) {
            plain[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF)) & 0xFF);
        }
        // the last two bytes hold a checksum of the decoded text
        int chk = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash kept to 16 bits: decoded bytes 65 and 66 give 65, then 65 * 31 + 66 =
            // 2081.
            chk = (chk * 31 + (plain[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is read big-endian, high byte first.
        if (chk != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(plain, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initEncodedString() {
        if (sentinel != sentinel) {
            int i = sentinel;
        }
        encodedConstants = decodeString(new byte[]{});
    }

    @Override
    public final void paint(
            Canvas2D g) {

        if (sentinel != sentinel) {
            int i = sentinel;
        }
        // The panel's bottom edge stays constants[14] above the screen bottom, so a taller text
        // raises the panel's top instead.
        int boxY = GameScreen.screenHeight - textHeight
                - constants[14];

        Painter2.drawPanel(
                widthUnits, boxY,
                GameScreen.screenWidth
                - (widthUnits << constants[3]),
                textHeight,
                g);

        // Centres the block of lines by dividing the spare height by constants[5], then shifts it
        // up by constants[5].
        int textY = boxY
                + ((textHeight
                - (lines.length
                * BitmapFont.symbolFont.getGlyphHeight())) / constants[5])
                - constants[5];

        if (hasHeader) {

            // With a header, text starts 8 lower and the frame is drawn constants[15] above that
            // point.
            textY += 8;

            GameScreen.drawFrame(
                    GameScreen.halfWidth, textY
                    - constants[15],
                    g,
                    constants[11] != 0);
        }

        for (int i = constants[11];
                i < lines.length; i++) {

            BitmapFont.symbolFont.drawText(
                    g, lines[i],
                    GameScreen.halfWidth,
                    textY, constants[5]);

            textY += BitmapFont.symbolFont.getGlyphHeight();
        }

        // Called after the text, so whatever the superclass draws lies over the panel.
        super.paint(g);
    }

    public final void activate() {
        if (sentinel != sentinel) {
            int i = sentinel;
        }

        // No button parts are passed, so only the wrapped label is laid out.
        show(StringTable.dismissLabel, null, null, null);
        GameScreen.activeDialog = this;
    }

    @Override
    public final void updateSlots() {

        if (sentinel != sentinel) {
            int i = sentinel;
        }
        // Each call subtracts constants[3] while the countdown is positive. Dialogs are cleared
        // only when the result equals constants[3] exactly, after which the countdown is set to
        // constants[11]. A value that steps past constants[3] keeps falling until it is no longer
        // positive.
        if (countdown > 0) {

            countdown -= constants[3];

            if (countdown == constants[3]) {

                GameScreen.clearDialogs();
                countdown = constants[11];
            }
        }

        super.updateSlots();
    }

}
