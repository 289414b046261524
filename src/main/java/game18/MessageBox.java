/*
 * Modal message panel drawn near the bottom of the screen. open wraps the text to the box width,
 * assigns up to three menu items to button slots and sizes the box from the line count. paint then
 * draws the box, an optional banner and the lines before the base panel draws its items. tick
 * counts down an optional auto-close timer and clears the active dialog when it runs out. All
 * layout numbers come from constants32, which is unpacked once at class load, so open must run
 * before paint uses lines and boxHeight.
 */
package game18;

public final class MessageBox extends BasePanel {
    /**
     * Auto-close timer; tick decrements only positive values.
     */
    public int countdown;
    private static String encodedText;
    private static int[] constants32;
    private static int dummyFlag;

    static {
        // Order matters here: initConstants unpacks encodedText, and the sizeLevel initializer
        // reads constants32 each time an instance is built.
        initEncoded();
        initConstants();
    }
    /**
     * Horizontal inset of the box: paint places it at x = sizeLevel, with a width of screenWidth
     * minus sizeLevel shifted left by constants32[3].
     */
    private int sizeLevel = constants32[0];
    /**
     * Wrapped text produced by open; paint reads it without a null check, so open or activate must
     * run first.
     */
    private String[] lines;
    /**
     * Box height in pixels, set by open.
     */
    private int boxHeight;
    public boolean hasHeader;

    /**
     * Screens no wider than constants32[1] get a different inset.
     */
    public MessageBox() {
        if (GameCanvas.screenWidth <= constants32[1]) sizeLevel = constants32[2];
    }

    public final void open(String text, MenuItem leftItem, MenuItem middleItem, MenuItem rightItem) {
        if (dummyFlag != dummyFlag) dummyFlag = 0;
        // Text width is the box width minus a further constants32[4], so wrapped lines stay inside
        // the frame.
        int maxWidth = GameCanvas.screenWidth - ((sizeLevel << constants32[3]) + constants32[4]);
        lines = BitmapFont.FontMetrics.splitLines(text, maxWidth);
        // Left, middle and right map to the inherited fields second, first and third respectively.
        second = leftItem;
        first = middleItem;
        third = rightItem;

        // With a middle item, the three buttons sit at offsets around screenWidth divided by
        // constants32[5]; without one, the left and right buttons use their own offsets. Every
        // button shares the same y, constants32[7] above the bottom edge.
        if (middleItem != null) {
            first.posX = GameCanvas.screenWidth / constants32[5] - constants32[6];
            first.posY = GameCanvas.screenHeight - constants32[7];
            if (leftItem != null) {
                second.posX = GameCanvas.screenWidth / constants32[5] - constants32[8];
                second.posY = GameCanvas.screenHeight - constants32[7];
            }
            if (rightItem != null) {
                third.posX = GameCanvas.screenWidth / constants32[5] + constants32[9];
                third.posY = GameCanvas.screenHeight - constants32[7];
            }
        } else {
            if (leftItem != null) {
                second.posX = GameCanvas.screenWidth / constants32[5] - constants32[10];
                second.posY = GameCanvas.screenHeight - constants32[7];
            }
            if (rightItem != null) {
                third.posX = GameCanvas.screenWidth / constants32[5] + constants32[2];
                third.posY = GameCanvas.screenHeight - constants32[7];
            }
        }

        hasHeader = constants32[11] != 0;
        // Below constants32[12] lines the height stays at constants32[10]; from that count on it
        // becomes the line count times the glyph height plus constants32[13].
        boxHeight = constants32[10];
        if (lines.length >= constants32[12])
            boxHeight = lines.length * BitmapFont.FontMetrics.getGlyphHeight() + constants32[13];
    }

    /**
     * Packs each run of four chars into one int, high char first: chars 4i to 4i+3 are shifted by
     * 24, 16, 8 and 0. A ten-char string yields two ints, and its last two chars are dropped.
     */
    private static void initConstants() {
        if (dummyFlag != dummyFlag) dummyFlag = 0;
        String s = encodedText;
        int n = s.length() / 4;
        constants32 = new int[n];
        for (int i = 0; i < n; i++) {
            constants32[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                            | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static String decodeString(byte[] data) {
        if (dummyFlag != dummyFlag) dummyFlag = 0;
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] k = {};
        for (int i = 0; i < len; i++) {
            out[i] = (byte) ((data[i] ^ (i * 13 & 0xFF)
                             ^ (k[i * 7 + 3 & 0xF] & 0xFF))
                            - (k[i & 0xF] & 0xFF));
        }
        // Checksum over the decoded bytes: sum = sum * 31 + byte, kept to 16 bits.
        int sum = 0;
        for (int i = 0; i < len; i++)
            sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        // The last two input bytes hold the expected checksum, high byte first; a mismatch returns
        // an empty string.
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (sum != expected) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initEncoded() {
        if (dummyFlag != dummyFlag) dummyFlag = 0;
        byte[] buf = new byte[0];
        encodedText = decodeString(buf);
    }

    @Override
    public final void paint(ScaledGraphics g) {
        if (dummyFlag != dummyFlag) dummyFlag = 0;
        // The box bottom sits constants32[14] pixels above the screen bottom.
        int y = GameCanvas.screenHeight - boxHeight - constants32[14];
        Renderer2.drawSelectedBox(sizeLevel, y, GameCanvas.screenWidth - (sizeLevel << constants32[3]), boxHeight, g);
        // Offsets the text block by the box's spare height divided by constants32[5], then
        // subtracts that same constant.
        int textY = y + (boxHeight - lines.length * BitmapFont.FontMetrics.getGlyphHeight()) / constants32[5] - constants32[5];
        // With a header, the text moves down 8 pixels and a banner is drawn above it at the screen
        // center.
        if (hasHeader) {
            textY += 8;
            GameCanvas.drawBanner(GameCanvas.centerX, textY - constants32[15], g, constants32[11] != 0);
        }
        // Starts at the index held in constants32[11], the same constant open uses to set
        // hasHeader.
        for (int i = constants32[11]; i < lines.length; i++) {
            BitmapFont.FontMetrics.drawText(g, lines[i], GameCanvas.centerX, textY, constants32[5]);
            textY += BitmapFont.FontMetrics.getGlyphHeight();
        }
        // The base panel draws its menu items last, so they appear over the box.
        super.paint(g);
    }

    /**
     * Shows the standard OK text with no buttons and installs this box as the active dialog.
     */
    public final void activate() {
        if (dummyFlag != dummyFlag) dummyFlag = 0;
        open(StringTable.okText, null, null, null);
        GameCanvas.activeDialog = this;
    }

    @Override
    public final void tick() {
        if (dummyFlag != dummyFlag) dummyFlag = 0;
        if (countdown > 0) {
            // When the decremented value reaches constants32[3], the dialog is cleared and the
            // counter is reset to constants32[11].
            countdown -= constants32[3];
            if (countdown == constants32[3]) {
                GameCanvas.clearDialog();
                countdown = constants32[11];
            }
        }
        super.tick();
    }
}
