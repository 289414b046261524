/*
 * Shows a message box anchored to the bottom of the screen. setContent wraps the text, places up
 * to three buttons on one row near the bottom and sizes the box from the line count. draw then
 * paints the box, an optional tile strip and the lines, and finally the base actor. show loads the
 * default notice and makes this the active dialog, and update counts timeout down and clears the
 * overlays when it reaches its trigger value. Every layout value comes from the constants table
 * built by the static initializer.
 */
package game11;

public final class MessageBox extends Actor3 {
    public int timeout;
    private String[] lines;
    public boolean showTitle;
    private int textHeight;
    /**
     * Side inset of the box; screens no wider than constants[1] use constants[2] instead.
     */
    private int cellSize = constants[0];
    private static int[] constants;
    private static String encodedText;

    public MessageBox() {
        if (GameCanvas.screenWidth <= constants[1]) {
            this.cellSize = constants[2];
        }
    }

    public final void setContent(String text, Button second, Button first, Button third) {
        // Wrapping happens once here, and draw reads lines, so setContent or show must run before
        // the first draw.
        this.lines = BitmapFont.fontOutline.wrapToArray(
                text,
                GameCanvas.screenWidth - ((this.cellSize << constants[3]) + constants[4])
        );

        this.second = second;
        this.first = first;
        this.third = third;
        // With first present, the other buttons sit at fixed offsets around it; without it, second
        // and third use another pair of offsets. All of them go on the row constants[7] above the
        // bottom.
        if (first != null) {
            this.first.x = GameCanvas.screenWidth / constants[5] - constants[6];
            this.first.y = GameCanvas.screenHeight - constants[7];
            if (second != null) {
                this.second.x = GameCanvas.screenWidth / constants[5] - constants[8];
                this.second.y = GameCanvas.screenHeight - constants[7];
            }
            if (third != null) {
                this.third.x = GameCanvas.screenWidth / constants[5] + constants[9];
                this.third.y = GameCanvas.screenHeight - constants[7];
            }
        } else {
            if (second != null) {
                this.second.x = GameCanvas.screenWidth / constants[5] - constants[10];
                this.second.y = GameCanvas.screenHeight - constants[7];
            }
            if (third != null) {
                this.third.x = GameCanvas.screenWidth / constants[5] + constants[2];
                this.third.y = GameCanvas.screenHeight - constants[7];
            }
        }
        // Overwritten on each call, so showTitle must be set after setContent.
        this.showTitle = constants[11] != 0;
        this.textHeight = constants[10];
        // From constants[12] lines up the height follows the text: 4 lines of height 12 give 48 +
        // constants[13].
        if (this.lines.length >= constants[12]) {
            this.textHeight = this.lines.length * BitmapFont.fontOutline.getLineHeight() + constants[13];
        }
    }

    @Override
    public final void draw(ScaledGraphics graphics) {
        int top = GameCanvas.screenHeight - this.textHeight - constants[14];

        MenuRenderer.drawSelectedBox(
                this.cellSize,
                top,
                GameCanvas.screenWidth - (this.cellSize << constants[3]),
                this.textHeight,
                graphics
        );

        // Centres the lines vertically: the leftover height, for example 60 - 3 * 12 = 24, is
        // divided by constants[5].
        int textY = top
                + (this.textHeight - this.lines.length * BitmapFont.fontOutline.getLineHeight()) / constants[5]
                - constants[5];
        if (this.showTitle) {
            textY += 8;
            GameCanvas.drawTiles(
                    GameCanvas.halfWidth,
                    textY - constants[15],
                    graphics,
                    constants[11] != 0
            );
        }
        for (int i = constants[11]; i < this.lines.length; i++) {
            BitmapFont.fontOutline.drawString(graphics,
                    this.lines[i],
                    GameCanvas.halfWidth,
                    textY,
                    constants[5]
            );
            textY += BitmapFont.fontOutline.getLineHeight();
        }
        super.draw(graphics);
    }

    public final void show() {
        this.setContent(StringTable.defaultNotice, null, null, null);
        GameCanvas.activeDialog = this;
    }

    @Override
    public final void update() {
        // Counts down by constants[3] per update; overlays clear only when timeout equals
        // constants[3], and then it resets to constants[11].
        if (this.timeout > 0) {
            this.timeout = this.timeout-constants[3];
            if (this.timeout == constants[3]) {
                GameCanvas.clearOverlays();
                this.timeout = constants[11];
            }
        }
        super.update();
    }

    /**
     * Packs each four chars of encodedText into one int with the first char highest, so chars 0,
     * 0, 1, 2 give 258.
     */
    private static void initNumbers() {
        String flat = encodedText;
        int n = flat.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            constants[i] = (flat.charAt(4 * i) << 24)
                    | (flat.charAt(4 * i + 1) << 16)
                    | (flat.charAt(4 * i + 2) << 8)
                    | (flat.charAt(4 * i + 3));
        }
    }

    /**
     * The last two bytes are a big-endian checksum over the decoded bytes (s * 31 + b, modulo
     * 65536); a mismatch yields an empty string.
     */
    private static String decodeText(byte[] data) {
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] salt = {};
        for (int i = 0; i < len; i++) {
            int k1 = (i * 13) & 0xFF;
            out[i] = (byte) (((data[i] & 0xFF) ^ k1 ^ (salt[(3 + i * 7) & 0xF] & 0xFF)) - (salt[i & 0xF] & 0xFF));
        }
        int s = 0;
        for (int i = 0; i < len; i++) {
            s = ((s * 31 + (out[i] & 0xFF)) & 0xFFFF);
        }
        int ex = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (s != ex) return "";
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    private static void initStrings() {
        encodedText = decodeText(new byte[]{});
    }

    static {
        // Strings are decoded first because initNumbers reads encodedText.
        initStrings();
        initNumbers();
    }
}
