/*
 * Lays out and draws a boxed text dialog near the bottom of the screen, with optional left, centre
 * and right UiItems placed along its bottom edge. setup wraps the text to the box width and
 * positions the items, render draws the box, an optional header and the wrapped lines before
 * letting Actor2 draw the items, and update counts down a timer that clears the active dialog.
 * Every layout constant comes from keyTable, which is built once when the class loads. The static
 * block must run initStrings before initKeys, because initKeys unpacks the string that initStrings
 * produces.
 */
package game13;

public final class DialogScreen extends Actor2 {
    private static int guardValue;

    private static int[] keyTable = null;
    private static String encodedStrings;

    /**
     * Left margin of the box in pixels; render mirrors it on the right, so the box width is the
     * screen width less the shifted margin.
     */
    private int column;
    private String[] lines;
    /**
     * Countdown in update ticks; zero or below means no automatic dismissal is pending.
     */
    public int timer;
    public boolean hasHeader;
    /**
     * Box height, chosen in setup and read by render to place both the box and the text.
     */
    private int textHeight;

    static {
        initStrings();
        initKeys();
    }

    public DialogScreen() {
        // Narrow screens, whose width is at or below keyTable[1], get the alternative margin
        // keyTable[2].
        this.column = keyTable[0];
        if (GameScreen.screenWidth <= keyTable[1]) {
            this.column = keyTable[2];
        }
    }

    public final void setup(String text, UiItem left, UiItem center, UiItem right) {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        // The wrap width is the box width that render draws, less a further keyTable[4] of
        // padding, so wrapped lines stay inside the frame.
        this.lines = BitmapFont.symbolFont.splitLines(text, GameScreen.screenWidth - ((this.column << keyTable[3]) + keyTable[4]));
        this.secondary = left;
        this.primary = center;
        this.tertiary = right;
        // With a centre item, left and right sit at fixed offsets either side of it; without one,
        // they use different offsets around the screen centre. All three share one baseline above
        // the bottom edge.
        if (center != null) {
            this.primary.x = (GameScreen.screenWidth / keyTable[5]) - keyTable[6];
            this.primary.y = GameScreen.screenHeight - keyTable[7];
            if (left != null) {
                this.secondary.x = (GameScreen.screenWidth / keyTable[5]) - keyTable[8];
                this.secondary.y = GameScreen.screenHeight - keyTable[7];
            }
            if (right != null) {
                this.tertiary.x = (GameScreen.screenWidth / keyTable[5]) + keyTable[9];
                this.tertiary.y = GameScreen.screenHeight - keyTable[7];
            }
        } else {
            if (left != null) {
                this.secondary.x = (GameScreen.screenWidth / keyTable[5]) - keyTable[10];
                this.secondary.y = GameScreen.screenHeight - keyTable[7];
            }
            if (right != null) {
                this.tertiary.x = (GameScreen.screenWidth / keyTable[5]) + keyTable[2];
                this.tertiary.y = GameScreen.screenHeight - keyTable[7];
            }
        }
        this.hasHeader = keyTable[11] != 0;
        this.textHeight = keyTable[10];
        // Short texts keep the fixed height keyTable[10]. From keyTable[12] lines upward, the
        // height becomes padding plus one glyph height per line.
        if (this.lines.length >= keyTable[12]) {
            this.textHeight = keyTable[13] + (this.lines.length * BitmapFont.symbolFont.getGlyphHeight());
        }
    }

    /**
     * Packs each group of four characters into one int, big-endian. For example, the characters 0,
     * 0, 1, 2 give 258. Characters left over after the last full group of four are ignored.
     */
    private static void initKeys() {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        String raw = encodedStrings;
        int count = raw.length() / 4;
        keyTable = new int[count];
        for (int i2 = 0; i2 < count; i2++) {
            keyTable[i2] = (raw.charAt(i2 * 4) << 24) | (raw.charAt((i2 * 4) + 1) << 16) | (raw.charAt((i2 * 4) + 2) << 8) | raw.charAt((i2 * 4) + 3);
        }
    }

    /**
     * The input is a payload followed by a two-byte big-endian checksum. Each payload byte is
     * unmasked with a position-based XOR and two key bytes, then a rolling hash is checked against
     * the trailer. On a mismatch or a failed UTF-8 decode, the method returns an empty string
     * instead of throwing.
     */
    private static String decodeStrings(byte[] data) {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        int payloadLen = data.length - 2;
        byte[] decoded = new byte[payloadLen];
        byte[] key = "".getBytes();
        for (int i2 = 0; i2 < payloadLen; i2++) {
            decoded[i2] = (byte) (((((data[i2] & 255) ^ ((i2 * 13) & 255)) ^ (key[((i2 * 7) + 3) & 15] & 255)) - (key[i2 & 15] & 255)) & 255);
        }
        int hash = 0;
        for (int i3 = 0; i3 < payloadLen; i3++) {
            // The hash is a rolling multiply-by-31 kept to 16 bits. For example, the decoded bytes
            // 1 and 2 give 1, then 1*31+2 = 33, which matches the trailer bytes 0x00 and 0x21.
            hash = (((hash * 31) + (decoded[i3] & 255)) & 65535) ^ 0;
        }
        if (hash != ((data[payloadLen] & 255) << 8) + (data[payloadLen + 1] & 255)) {
            return "";
        }
        try {
            return new String(decoded, 0, payloadLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        byte[] data = new byte[0];
        encodedStrings = decodeStrings(data);
    }

    @Override // game13.Actor2
    public final void render(ScaledGraphics graphics) {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        // The box bottom sits keyTable[14] above the screen bottom, so a taller textHeight moves
        // the box up.
        int y = (GameScreen.screenHeight - this.textHeight) - keyTable[14];
        MenuPainter.drawBox(this.column, y, GameScreen.screenWidth - (this.column << keyTable[3]), this.textHeight, graphics);
        // Spare height is split by the same divisor used to centre items horizontally, so the
        // lines sit vertically inside the box.
        int ty = y + ((this.textHeight - (this.lines.length * BitmapFont.symbolFont.getGlyphHeight())) / keyTable[5]);
        int ty2 = ty - keyTable[5];
        // A header pushes the text down by 8 pixels and is drawn keyTable[15] above the new
        // first-line position.
        if (this.hasHeader) {
            int ty3 = ty2 + 8;
            GameScreen.drawHeader(GameScreen.centerX, ty3 - keyTable[15], graphics, keyTable[11] != 0);
            ty2 = ty3;
        }
        // The loop starts at keyTable[11], the same entry that setup uses for hasHeader.
        for (int i2 = keyTable[11]; i2 < this.lines.length; i2++) {
            BitmapFont.symbolFont.drawString(graphics, this.lines[i2], GameScreen.centerX, ty2, keyTable[5]);
            ty2 += BitmapFont.symbolFont.getGlyphHeight();
        }
        // The base render runs last, so the UiItems are drawn on top of the box.
        super.render(graphics);
    }

    /**
     * Shows the dismiss-key prompt with no items and makes this dialog the one GameScreen treats
     * as active.
     */
    public final void show() {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        setup(StringTable.dismissKey, null, null, null);
        GameScreen.activeDialog = this;
    }

    @Override // game13.Actor2
    public final void update() {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        if (this.timer > 0) {
            // The timer drops by keyTable[3] per tick. Reaching exactly that value clears the
            // dialog and resets the timer, and the base update still runs on every tick.
            this.timer -= keyTable[3];
            if (this.timer == keyTable[3]) {
                GameScreen.clearDialog();
                this.timer = keyTable[11];
            }
        }
        super.update();
    }
}
