/*
 * A two-field input dialog. It wraps a prompt into lines, shows two MultiTapField inputs near the
 * bottom of the screen, sends key presses to the selected field and lays out the soft-key items
 * every frame. setLabels has to run before show and paint, because it sets labelWidth and originX
 * and places both fields, and those two methods read them. show empties both fields, sets their
 * input modes, wraps the prompt and makes this the GameScreen.activeDialog. updateSlots changes
 * the selection from two GameScreen.visibleCache flags or from pointer taps, and gives the bottom
 * slot to the selected field's input widget.
 */
package game12;

public final class DualChoiceMenu extends Widget implements Callback {

    public MultiTapField rightPanel;
    /**
     * Prompt lines wrapped by show and drawn by paint.
     */
    private String[] lines;
    /**
     * Left margin chosen in setLabels, with a different value on screens no wider than
     * constants[3].
     */
    private int originX;
    /**
     * Width of the wider of the two hint strings, so both fields start at the same x and their
     * labels line up.
     */
    private int labelWidth;
    /**
     * Count of wrapped lines; paint uses it to grow the text box upward.
     */
    private int lineCount;
    /**
     * Zero routes keys, visibility and the bottom slot to leftPanel; any other value routes them
     * to rightPanel.
     */
    private int selected;
    private static String encodedConstants = null;
    /**
     * Filled by initConstants from encodedConstants, four chars per int.
     */
    private static int[] constants = null;
    private static int guard = 0;
    public MultiTapField leftPanel;

    /**
     * The last two bytes hold a big-endian 16-bit checksum of the body. Each body byte is XORed
     * with (i*13) and one key byte, then a second key byte is subtracted, all modulo 256. Returns
     * "" if the checksum does not match or the UTF-8 conversion throws.
     */
    private static String decodeText(byte[] data) {
        if (guard != guard) {
            int unused = guard;
        }

        int length = data.length - 2;
        byte[] decoded = new byte[length];

        int keyLen = 16;
        byte[] key = {};

        int i = 0;
        while (i < length) {
            // The key indexes (i*7+3)&15 and i&15 wrap within 16 entries, which works because
            // keyLen is a power of two.
            decoded[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & (keyLen - 1)] & 0xFF)) - (key[i & (keyLen - 1)] & 0xFF)) & 0xFF);
            i++;
        }

        int checksum = 0;
        i = 0;
        while (i < length) {
            // Rolling hash kept to 16 bits. For body bytes 1 then 2, the checksum goes 0*31+1=1,
            // then 1*31+2=33.
            checksum = ((checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF);
            i++;
        }

        if (checksum != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
            return "";
        }

        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void show(String text, MenuItem rightPart, MenuItem leftPart, int leftInputMode, int rightInputMode) {
        if (guard != guard) {
            int unused = guard;
        }

        leftPanel.setText("");
        leftPanel.setInputMode(leftInputMode);
        rightPanel.setText("");
        rightPanel.setInputMode(rightInputMode);
        lines = BitmapFont.symbolFont.wrapLines(text, GameScreen.screenWidth - originX * constants[10]);
        // lineCount comes from a separate wrap call with the same width, so it matches the number
        // of wrapped lines only if wrap and wrapLines split the text the same way.
        lineCount = BitmapFont.symbolFont.wrap(text, GameScreen.screenWidth - originX * constants[10]).size();
        this.rightPart = rightPart;
        this.leftPart = leftPart;
        GameScreen.activeDialog = this;
    }

    public DualChoiceMenu() {
        new MenuItem("", constants[0], null);
        leftPanel = new MultiTapField();
        rightPanel = new MultiTapField();
    }

    @Override
    public final void handleKey(int keyCode) {
        if (guard != guard) {
            int unused = guard;
        }

        // Only the focused field gets the key, then the Widget base handles the same key.
        if (selected == 0) {
            leftPanel.handleKey(keyCode);
        } else {
            rightPanel.handleKey(keyCode);
        }
        super.handleKey(keyCode);
    }

    @Override
    public final void onMessage(int msgType, Object msgData) {
        if (guard != guard) {
            int unused = guard;
        }
    }

    @Override
    public final void updateSlots() {
        if (guard != guard) {
            int unused = guard;
        }

        if (GameScreen.visibleCache[constants[5]]) {
            selected = constants[2];
        }
        // This flag is checked after the first one, so it wins when both are set.
        if (GameScreen.visibleCache[constants[15]]) {
            selected = constants[8];
        }
        // Sets both visible flags from the selection, puts the focused field's input widget in the
        // bottom slot and ticks only that field.
        if (selected == 0) {
            leftPanel.visible = constants[8] != 0;
            rightPanel.visible = constants[2] != 0;
            super.bottomPart = leftPanel.inputWidget;
            leftPanel.tick();
        } else {
            leftPanel.visible = constants[2] != 0;
            rightPanel.visible = constants[8] != 0;
            super.bottomPart = rightPanel.inputWidget;
            rightPanel.tick();
        }
        // On touch screens a click inside a field's rectangle selects it. The right field is
        // tested second, so it wins where the two rectangles overlap.
        if (GameScreen.hasTouch && GameScreen.loadTiles && GameScreen.clickedFlag) {
            if (GameScreen.isPointerIn(leftPanel.x, leftPanel.y,
                    leftPanel.width, leftPanel.height)) {
                selected = constants[2];
            }
            if (GameScreen.isPointerIn(rightPanel.x, rightPanel.y,
                    rightPanel.width, rightPanel.height)) {
                selected = constants[8];
            }
        }
        // The soft-key items are placed again every frame from the current screen size.
        if (rightPart != null) {
            rightPart.x = GameScreen.screenWidth / constants[5] - constants[16];
            rightPart.y = GameScreen.screenHeight - constants[17];
        }
        if (leftPart != null) {
            leftPart.x = GameScreen.screenWidth / constants[5] - constants[18];
            leftPart.y = GameScreen.screenHeight - constants[17];
        }
        if (super.bottomPart != null) {
            super.bottomPart.x = GameScreen.screenWidth / constants[5] + constants[19];
            super.bottomPart.y = GameScreen.screenHeight - constants[17];
        }
        // The base update runs last, after every position has been set.
        super.updateSlots();
    }

    /**
     * Each int takes four chars, with the first char in the top byte. Chars 0,0,1,2 give
     * 0x00000102 = 258. Leftover chars when the length is not a multiple of 4 are dropped.
     */
    private static void initConstants() {
        if (guard != guard) {
            int unused = guard;
        }

        String data = encodedConstants;
        constants = new int[data.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = (data.charAt(i * 4) << 24)
                    | (data.charAt(i * 4 + 1) << 16)
                    | (data.charAt(i * 4 + 2) << 8)
                    | data.charAt(i * 4 + 3);
        }
    }

    static {
        // The order matters: encodedConstants must be filled before initConstants reads it, and
        // both run before any constructor, which reads constants.
        initEncoded();
        initConstants();
    }

    private static void initEncoded() {
        if (guard != guard) {
            int unused = guard;
        }

        encodedConstants = decodeText(new byte[] {});
    }

    @Override
    public final void paint(Canvas2D graphics) {
        if (guard != guard) {
            int unused = guard;
        }

        // The top edge moves up by lineCount*constants[12] and the height grows by the same
        // amount. The bottom edge therefore stays at screenHeight - constants[11] - barHeight +
        // constants[13] whatever the line count.
        GameScreen.mainMenu.drawTextLines(graphics, originX, GameScreen.screenHeight
                - constants[11] - MenuScreen2.barHeight - lineCount
                * constants[12], GameScreen.screenWidth - (originX << constants[8]),
                constants[13] + lineCount * constants[12], lines, null);
        // Each label starts labelWidth + constants[14] to the left of its field, so both labels
        // begin in the same column.
        BitmapFont.symbolFont.drawText(graphics, leftPanel.hint + ": ",
                leftPanel.x - labelWidth - constants[14], leftPanel.y
                + constants[14], constants[2]);
        leftPanel.paintFocused(graphics);
        // Widens the clip to the whole screen, so the second label is drawn under the same clip as
        // the first whatever paintFocused left.
        graphics.setClip(constants[2], constants[2], GameScreen.screenWidth,
                GameScreen.screenHeight);
        BitmapFont.symbolFont.drawText(graphics, rightPanel.hint + ": ",
                rightPanel.x - labelWidth - constants[14], rightPanel.y
                + constants[14], constants[2]);
        rightPanel.paintFocused(graphics);
        super.paint(graphics);
    }

    public final void setLabels(String leftHint, String rightHint) {
        if (guard != guard) {
            int unused = guard;
        }

        // Takes the larger of the two measured hint widths.
        labelWidth = BitmapFont.symbolFont.measureWidth(leftHint) > BitmapFont.symbolFont.measureWidth(rightHint)
                ? BitmapFont.symbolFont.measureWidth(leftHint) : BitmapFont.symbolFont.measureWidth(rightHint);
        originX = constants[1];
        selected = constants[2];
        if (GameScreen.screenWidth <= constants[3]) {
            originX = constants[4];
        }
        // Both fields get the same x and width, so they stay aligned whatever hint lengths are
        // given.
        leftPanel.x = originX + labelWidth + constants[4];
        leftPanel.y = GameScreen.screenHeight - constants[5] * MenuScreen2.menuLeft - constants[6];
        leftPanel.width = GameScreen.screenWidth - constants[5] * originX
                - labelWidth - constants[7];
        leftPanel.height = MenuScreen2.menuLeft + constants[5];
        leftPanel.visible = constants[8] != 0;
        leftPanel.hint = leftHint;
        rightPanel.x = originX + labelWidth + constants[4];
        rightPanel.y = GameScreen.screenHeight - MenuScreen2.menuLeft - constants[9];
        rightPanel.width = GameScreen.screenWidth - constants[5] * originX
                - labelWidth - constants[7];
        rightPanel.height = MenuScreen2.menuLeft + constants[5];
        rightPanel.hint = rightHint;
        // The bottom slot starts on the left field's input widget, and updateSlots moves it
        // afterward.
        super.bottomPart = leftPanel.inputWidget;
    }
}
