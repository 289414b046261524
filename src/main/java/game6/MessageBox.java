/*
 * Lays out and draws a text dialog anchored near the bottom of the screen, with up to three
 * buttons. show wraps the text to fit the screen width less the side margins and places whichever
 * buttons are given on a shared baseline near the bottom. It also sets the box height from the
 * line count, and render reads those lines and that height, so show must run before render.
 * activate shows a dismiss label and makes the box the active dialog. update counts the timer down
 * and clears the dialogs when it lands on a set value. Layout numbers come from an int table
 * filled by the static initializer.
 */
package game6;

public final class MessageBox extends Widget {

    /**
     * Used directly as the box's left x in render, and shifted left by constants[3] as the amount
     * taken off the screen width for both the box width and the wrap width.
     */
    private int widthTiles = MessageBox.constants[0];
    private String[] lines;

    public boolean hasTitle;

    /**
     * Counted down only while positive; zero or below means update leaves it alone.
     */
    public int timer;
    /**
     * Box height in pixels, set by show and read by render both to place the box and to centre the
     * lines inside it.
     */
    private int height;
    private static int guardFlag;
    /**
     * Filled by initConstants from four characters per entry, so the static block must decode the
     * strings before building it.
     */
    private static int[] constants;

    private static String encodedStrings;

    static {
        // Order matters: initConstants reads encodedStrings, so the strings have to be decoded
        // first.
        initEncodedStrings();
        initConstants();
    }
    public MessageBox() {
        // Narrow screens, at or below the constants[1] threshold, get a different margin.
        if (GameView.screenWidth <= constants[1]) widthTiles = constants[2];
    }
    /**
     * Replaces the wrapped lines, button positions, title flag and height; any button argument may
     * be null, and a null left button changes where the other two go.
     */
    public final void show(String text, MenuItem2 rightBtn,
            MenuItem2 leftBtn, MenuItem2 centerBtn) {
        if (guardFlag != guardFlag) { int ignored = guardFlag; } // dead code guard
        int padding = constants[4];
        // The wrap width is the box width render draws minus an extra padding, so wrapped text
        // stays inside the box.
        lines = BitmapFont.fontSymbols.splitLines(text,
            GameView.screenWidth - ((widthTiles << constants[3]) + padding));
        this.rightItem  = rightBtn;
        this.leftItem = leftBtn;
        this.centerItem   = centerBtn;
        // With a left button, every given button sits on the baseline screenHeight minus
        // constants[7], each at its own offset from the screen centre.
        if (leftBtn != null) {
            this.leftItem.x = GameView.screenWidth / constants[5] - constants[6];
            this.leftItem.y = GameView.screenHeight     - constants[7];
            if (rightBtn != null) {
                this.rightItem.x = GameView.screenWidth / constants[5] - constants[8];
                this.rightItem.y = GameView.screenHeight     - constants[7];
            }
            if (centerBtn != null) {
                this.centerItem.x = GameView.screenWidth / constants[5] + constants[9];
                this.centerItem.y = GameView.screenHeight     - constants[7];
            }
        } else {
            // Without a left button, the right and centre buttons use different offsets from the
            // centre, because they are laid out as a pair on their own.
            if (rightBtn != null) {
                this.rightItem.x = GameView.screenWidth / constants[5] - constants[10];
                this.rightItem.y = GameView.screenHeight     - constants[7];
            }
            if (centerBtn != null) {
                this.centerItem.x = GameView.screenWidth / constants[5] + constants[2];
                this.centerItem.y = GameView.screenHeight     - constants[7];
            }
        }
        // The title flag and the starting height come from the table here and do not depend on the
        // text.
        this.hasTitle = constants[11] != 0;
        this.height    = constants[10];
        // Only when the line count reaches constants[12] does the height grow to fit: line count
        // times line height plus a fixed extra. Fewer lines keep the default height.
        if (lines.length >= constants[12]) {
            this.height = lines.length * BitmapFont.fontSymbols.getLineHeight()
                    + constants[13];
        }
    }
    /**
     * Packs each group of four chars into one int, first char in the top byte; for chars 0, 0, 1,
     * 2 the entry is 1*256 + 2 = 258. Chars left over past a multiple of four are ignored.
     */
    private static void initConstants() {
        if (guardFlag != guardFlag) { int ignored = guardFlag; } // dead code guard
        String encoded = encodedStrings;
        int count = encoded.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = encoded.charAt(i * 4)     << 24 |
                           encoded.charAt(i * 4 + 1) << 16 |
                           encoded.charAt(i * 4 + 2) <<  8 |
                           encoded.charAt(i * 4 + 3);
        }
    }
    /**
     * Unmixes each byte using its index and key bytes, then checks a 16-bit rolling hash of the
     * result against the last two input bytes, read high byte first. A hash mismatch or an
     * encoding failure gives an empty string.
     */
    private static String decodeString(byte[] data) {
        if (guardFlag != guardFlag) { int ignored = guardFlag; } // dead code guard
        int len    = data.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            buf[i] = (byte) (
                (data[i]  & 0xFF ^ i * 13 & 0xFF
               ^ key[i * 7 + 3 & 0xF] & 0xFF)
               - (key[i & 0xF] & 0xFF) & 0xFF
            );
        }
        // Rolling hash h = (h*31 + b) mod 65536; for decoded bytes 1 and 2 it is 31*1 + 2 = 33.
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (checksum != stored) return "";
        try { return new String(buf, 0, len, "UTF-8"); }
        catch (Exception ignored) { return ""; }
    }
    /**
     * The decoded text is not shown to the user; initConstants turns it into the layout table.
     */
    private static void initEncodedStrings() {
        if (guardFlag != guardFlag) { int ignored = guardFlag; } // dead code guard
        byte[] data = new byte[] {
        };
        encodedStrings = decodeString(data);
    }
    /**
     * Draws the box constants[14] pixels above the bottom edge, then centres the text block
     * vertically inside it.
     */
    @Override
    public final void render(ScaledGraphics g) {
        if (guardFlag != guardFlag) { int ignored = guardFlag; } // dead code guard
        int y = GameView.screenHeight - height - constants[14];
        HudRenderer2.drawButton(widthTiles, y,
            GameView.screenWidth - (widthTiles << constants[3]),
            height, g);
        // Spare height is the box height minus the text height, divided by constants[5]; a
        // 60-pixel box with three 12-pixel lines has 24 spare pixels before that division.
        y += (height
                - lines.length * BitmapFont.fontSymbols.getLineHeight())
                / constants[5];
        y -= constants[5];
        // With a title, the text moves down 8 pixels and the title is drawn constants[15] pixels
        // above the first line.
        if (hasTitle) {
            y += 8;
            GameView.drawTitle(GameView.halfWidth, y - constants[15], g,
                constants[11] != 0);
        }
        // The starting index is constants[11], the same entry that sets hasTitle, so the first
        // line drawn and the title flag change together.
        for (int i = constants[11]; i < lines.length; i++) {
            BitmapFont.fontSymbols.drawString(g, lines[i], GameView.halfWidth, y, constants[5]);
            y += BitmapFont.fontSymbols.getLineHeight();
        }
        super.render(g);
    }
    /**
     * Discards any earlier text and buttons and shows the dismiss label with no buttons before
     * this box becomes the active dialog.
     */
    public final void activate() {
        if (guardFlag != guardFlag) { int ignored = guardFlag; } // dead code guard
        show(StringTable.dismissLabel, null, null, null);
        GameView.activeDialog = this;
    }
    /**
     * Each tick takes constants[3] off a positive timer. When the result is exactly constants[3],
     * the dialogs are cleared and the timer is set to constants[11]. A timer that steps past that
     * value keeps counting down until it is no longer positive. The base update runs in every
     * case.
     */
    @Override
    public final void update() {
        if (guardFlag != guardFlag) { int ignored = guardFlag; } // dead code guard
        if (timer > 0) {
            timer -= constants[3];
            if (timer == constants[3]) {
                GameView.clearDialogs();
                timer = constants[11];
            }
        }
        super.update();
    }
}
