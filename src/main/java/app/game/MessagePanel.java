/*
 * Shows a framed block of word-wrapped text along the bottom of the screen, with up to three
 * widgets placed in a row beneath it. setMessage wraps the text, places the widgets and sizes the
 * frame, and must run before render. render draws the frame, an optional band and each line, then
 * the inherited widget drawing. applyInputs counts a timer down on each call and closes the dialog
 * when it reaches a set value. All layout numbers come from a table that the static initializer
 * fills before any instance exists.
 */
package app.game;

public final class MessagePanel extends Actor {
    private String[] lines;
    private int columnIndex;
    public boolean hasHeader;
    public int countdown;
    private int textHeight;

    /**
     * Picks the side margin, switching to a different table value on screens no wider than a
     * threshold.
     */
    public MessagePanel() {
        columnIndex = constants[0];
        if (GameScreen.screenWidth <= constants[1]) columnIndex = constants[2];
    }

    public final void setMessage(String str, Widget first, Widget second, Widget third) {
        // Wrap width is the screen width minus the shifted margin and a further inset; render
        // sizes the frame with the same shifted margin, so the wrapped lines fit inside it.
        lines = BitmapFont.iconFont.wrapTextLines(str, GameScreen.screenWidth - (columnIndex << constants[3]) - constants[4]);
        // Arguments are stored crosswise: the first goes into the inherited second slot and the
        // second into first, and the positioning below follows that swap.
        this.second = first;
        this.first = second;
        this.third = third;

        // With a middle widget present, the outer widgets get one pair of offsets from the screen
        // centre; without it they use other offsets, and all sit at the same height above the
        // bottom edge.
        if (second != null) {
            this.first.x = GameScreen.screenWidth / constants[5] - constants[6];
            this.first.y = GameScreen.screenHeight - constants[7];
            if (first != null) {
                this.second.x = GameScreen.screenWidth / constants[5] - constants[8];
                this.second.y = GameScreen.screenHeight - constants[7];
            }
            if (third != null) {
                this.third.x = GameScreen.screenWidth / constants[5] + constants[9];
                this.third.y = GameScreen.screenHeight - constants[7];
            }
        } else {
            if (first != null) {
                this.second.x = GameScreen.screenWidth / constants[5] - constants[10];
                this.second.y = GameScreen.screenHeight - constants[7];
            }
            if (third != null) {
                this.third.x = GameScreen.screenWidth / constants[5] + constants[2];
                this.third.y = GameScreen.screenHeight - constants[7];
            }
        }

        // Both values are reset on every call, so a header or a taller frame from an earlier
        // message never carries over.
        hasHeader = constants[11] != 0;
        textHeight = constants[10];

        // Only messages with at least a threshold number of lines grow the frame to fit every line
        // plus padding; shorter ones keep the default height.
        if (lines.length >= constants[12]) {
            textHeight = lines.length * BitmapFont.iconFont.getLineHeight() + constants[13];
        }
    }

    /**
     * Anchors the frame above the bottom edge by its height plus a gap, then centres the text
     * block vertically inside it.
     */
    @Override
    public final void render(ScaledGraphics g) {
        int panelY = GameScreen.screenHeight - textHeight - constants[14];
        Painter2.drawSelectedFrame(columnIndex, panelY, GameScreen.screenWidth - (columnIndex << constants[3]), textHeight, g);

        // Leftover height is the frame height minus the lines' total height; it is divided by a
        // table value and shifted up slightly to set the first baseline.
        int textY = panelY + (textHeight - (lines.length * BitmapFont.iconFont.getLineHeight())) / constants[5] - constants[5];
        // A header pushes the text down 8 pixels and draws a band just above it.
        if (hasHeader) {
            textY += 8;
            GameScreen.drawBand(GameScreen.halfWidth, textY - constants[15], g, constants[11] != 0);
        }

        // Draws each line centred on the screen's half-width, stepping down by the font's line
        // height; the start index comes from the table.
        for (int i = constants[11]; i < lines.length; i++) {
            BitmapFont.iconFont.drawText(g, lines[i], GameScreen.halfWidth, textY, constants[5]);
            textY += BitmapFont.iconFont.getLineHeight();
        }

        // Inherited rendering runs last so the widgets are drawn over the frame.
        super.render(g);
    }

    /**
     * Loads the default message with no widgets and makes this panel the pending screen; countdown
     * is left unchanged.
     */
    public final void openMenu() {
        setMessage(StringTable.defaultMessage, null, null, null);
        GameScreen.pendingScreen = this;
    }

    /**
     * While countdown is positive it drops by a fixed step each call; only when it lands exactly
     * on that step value is the dialog dismissed and the counter reset. A start value that never
     * hits it simply runs down without dismissing.
     */
    @Override
    public final void applyInputs() {
        if (countdown > 0) {
            countdown -= constants[3];
            if (countdown == constants[3]) {
                GameScreen.dismissDialog();
                countdown = constants[11];
            }
        }
        super.applyInputs();
    }

    /**
     * Supplies the byte block that decodeBytes turns into the string read by initConstants.
     */
    private static void initEncoded() {
        byte[] bytes = {};
        encodedConstants = decodeBytes(bytes);
    }

    // Decodes the byte block and verifies it against the two trailing checksum bytes.
    private static String decodeBytes(byte[] encoded) {
        // The last two bytes hold the checksum, so only the bytes before them are content.
        int len = encoded.length - 2;
        byte[] content = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            content[i] = (byte)((((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 15] & 0xFF)) - (key[i & 15] & 0xFF)) & 0xFF);
        }
        // Rolling hash: each byte is added after multiplying by 31, masked to 16 bits at every
        // step.
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = checksum * 31 + (content[i] & 0xFF) & 0xFFFF;
        }
        // The first trailing byte is the high half of the expected checksum.
        int expected = ((encoded[len] & 0xFF) << 8 | encoded[len + 1] & 0xFF);
        // On a mismatch the empty string comes back, which leaves initConstants with an empty
        // table.
        if (checksum != expected) return "";
        try {
            return new String(content, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the decoded string into one int constant.
    private static void initConstants() {
        String encoded = encodedConstants;
        // Characters past the last multiple of four are ignored.
        int count = encoded.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
        }
    }

    static {
        initEncoded();
        initConstants();
    }

    /**
     * Filled by the static initializer; every layout and timing rule in the class indexes into it.
     */
    private static int[] constants;
    private static String encodedConstants;
}
