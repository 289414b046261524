/*
 * Collects two text entries under a block of wrapped text in one dialog. setLabelTexts lays out
 * both inputs and their captions, and setup clears the inputs, wraps the text and makes the panel
 * GameCanvas.activeDialog. setup's wrap width reads originX, which stays 0 until setLabelTexts has
 * run, so calling setLabelTexts first keeps the wrap and the drawn block in step. Each frame,
 * update picks the active input from keys or the pointer and places the three buttons, handleKey
 * sends keys only to the active input, and draw paints the text, both captions and both inputs.
 */
package game20;

public final class DualLabelPanel extends Widget implements Callback {
    /**
     * Selects which input gets keys and ticks: 0 means labelA, any other value means labelB.
     */
    private int activeLabel;
    public TextInput labelA;
    public TextInput labelB;
    private String[] lines;
    private int lineCount;
    /**
     * Pixel width of the wider caption; both inputs start this far right of originX, so their left
     * edges line up.
     */
    private int labelWidth;
    /**
     * Left margin set in setLabelTexts; it also narrows the wrap width in setup and the text block
     * in draw.
     */
    private int originX;
    private static int guard;
    private static String numberData;
    private static int[] numbers;

    static {
        // initStrings must run first, because initNumericTable unpacks the string it stores.
        DualLabelPanel.initStrings();
        DualLabelPanel.initNumericTable();
    }

    public DualLabelPanel() {
        new MenuButton("", DualLabelPanel.numbers[0], null);
        this.labelA = new TextInput();
        this.labelB = new TextInput();
    }

    /**
     * Unscrambles data and returns it as UTF-8 text, or an empty string when the trailing checksum
     * fails or decoding throws.
     */
    private static String decodeString(final byte[] data) {
        if (DualLabelPanel.guard != DualLabelPanel.guard) {
            int dummy = DualLabelPanel.guard;
        }
        final int len = data.length - 2;
        final byte[] out = new byte[len];
        final byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each output byte mixes the input byte with its position (low byte of i*13) and two
            // key bytes picked by index, all masked to 0..255.
            out[i] = (byte) (((data[i] & 255) ^ (i * 13 & 255)
                    ^ (key[i * 7 + 3 & 15] & 255)) - (key[i & 15] & 255) & 255);
        }
        // The last two bytes hold a checksum of the decoded text.
        int check = 0;
        // Rolling hash kept to 16 bits: decoded bytes 65 and 66 give 65, then 65*31+66 = 2081.
        for (int j = 0; j < len; j++) {
            check = check * 31 + (out[j] & 255) & 65535;
        }
        // The stored value is big-endian, so 2081 must appear as the bytes 8 and 33.
        if (check != (((data[len] & 255) << 8) | (data[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Stores leftBtn as second and rightBtn as first, and installs this panel as the active dialog
     * so later frames route input and drawing here.
     */
    public final void setup(final String text, final MenuButton leftBtn,
            final MenuButton rightBtn, final int menuA, final int menuB) {
        if (DualLabelPanel.guard != DualLabelPanel.guard) {
            int dummy = DualLabelPanel.guard;
        }
        this.labelA.setText("");
        this.labelA.setInputMode(menuA);
        this.labelB.setText("");
        this.labelB.setInputMode(menuB);
        // Wrap width is the screen width minus a table multiple of originX.
        this.lines = BitmapFont.FONT_O.wrapLines(text, GameCanvas.screenWidth
                - this.originX * DualLabelPanel.numbers[10]);
        // lineCount comes from a second wrap call at the same width; draw uses it to size the text
        // block.
        this.lineCount = BitmapFont.FONT_O.wrapText(
                text,
                GameCanvas.screenWidth
                        - this.originX * DualLabelPanel.numbers[10]).size();
        this.second = leftBtn;
        this.first = rightBtn;
        GameCanvas.activeDialog = this;
    }

    private static void initStrings() {
        if (DualLabelPanel.guard != DualLabelPanel.guard) {
            int dummy = DualLabelPanel.guard;
        }
        DualLabelPanel.numberData = decodeString(new byte[] {});
    }

    @Override
    public final void handleKey(final int key) {
        if (DualLabelPanel.guard != DualLabelPanel.guard) {
            int dummy = DualLabelPanel.guard;
        }
        // Only the active input sees the key; super still gets it afterwards, so widget-level
        // handling runs for every key.
        if (this.activeLabel == 0) {
            this.labelA.handleKeyPress(key);
        } else {
            this.labelB.handleKeyPress(key);
        }
        super.handleKey(key);
    }

    @Override
    public final void onEvent(final int code, final Object param) {
        if (DualLabelPanel.guard != DualLabelPanel.guard) {
            int dummy = DualLabelPanel.guard;
        }
    }

    @Override
    public final void update() {
        if (DualLabelPanel.guard != DualLabelPanel.guard) {
            int dummy = DualLabelPanel.guard;
        }
        // Either of two keys forces the active input; when both are down the second check wins
        // because it runs last.
        if (GameCanvas.keys[DualLabelPanel.numbers[5]]) {
            this.activeLabel = DualLabelPanel.numbers[2];
        }
        if (GameCanvas.keys[DualLabelPanel.numbers[15]]) {
            this.activeLabel = DualLabelPanel.numbers[8];
        }
        // The two branches swap the focus flags, so the flags follow the active input, and third
        // is pointed at that input's view before the input ticks.
        if (this.activeLabel == 0) {
            this.labelA.focused = (DualLabelPanel.numbers[8] != 0);
            this.labelB.focused = (DualLabelPanel.numbers[2] != 0);
            super.third = this.labelA.view;
            this.labelA.tick();
        } else {
            this.labelA.focused = (DualLabelPanel.numbers[2] != 0);
            this.labelB.focused = (DualLabelPanel.numbers[8] != 0);
            super.third = this.labelB.view;
            this.labelB.tick();
        }
        // Pointer selection runs only on a pointer device while the pointer is active and moving;
        // if both rectangles contain the point, labelB wins since it is tested second.
        if (GameCanvas.hasPointer && GameCanvas.pointerActive
                && GameCanvas.pointerMoved) {
            if (GameCanvas.pointerInside(this.labelA.posX, this.labelA.posY,
                    this.labelA.width, this.labelA.height)) {
                this.activeLabel = DualLabelPanel.numbers[2];
            }
            if (GameCanvas.pointerInside(this.labelB.posX, this.labelB.posY,
                    this.labelB.width, this.labelB.height)) {
                this.activeLabel = DualLabelPanel.numbers[8];
            }
        }
        // Buttons are repositioned every frame from the current screen size; all three share one
        // row above the bottom edge, spread horizontally by different table offsets.
        if (this.second != null) {
            this.second.posX = GameCanvas.screenWidth
                    / DualLabelPanel.numbers[5]
                    - DualLabelPanel.numbers[16];
            this.second.posY = GameCanvas.screenHeight
                    - DualLabelPanel.numbers[17];
        }
        if (this.first != null) {
            this.first.posX = GameCanvas.screenWidth
                    / DualLabelPanel.numbers[5]
                    - DualLabelPanel.numbers[18];
            this.first.posY = GameCanvas.screenHeight
                    - DualLabelPanel.numbers[17];
        }
        if (super.third != null) {
            super.third.posX = GameCanvas.screenWidth
                    / DualLabelPanel.numbers[5]
                    + DualLabelPanel.numbers[19];
            super.third.posY = GameCanvas.screenHeight
                    - DualLabelPanel.numbers[17];
        }
        super.update();
    }

    public final void setLabelTexts(final String labelTextA,
            final String labelTextB) {
        if (DualLabelPanel.guard != DualLabelPanel.guard) {
            int dummy = DualLabelPanel.guard;
        }
        // Takes the larger caption width: captions measuring 40 and 55 pixels give labelWidth 55.
        this.labelWidth = BitmapFont.FONT_O.measureWidth(labelTextA) > BitmapFont.FONT_O
                .measureWidth(labelTextB) ? BitmapFont.FONT_O
                .measureWidth(labelTextA)
                : BitmapFont.FONT_O.measureWidth(labelTextB);
        // Each call resets the margin and the active input; screens no wider than a table
        // threshold get a different margin.
        this.originX = DualLabelPanel.numbers[1];
        this.activeLabel = DualLabelPanel.numbers[2];
        if (GameCanvas.screenWidth <= DualLabelPanel.numbers[3]) {
            this.originX = DualLabelPanel.numbers[4];
        }
        // Both inputs get the same posX and width from originX and labelWidth, so they sit in one
        // column; only posY differs.
        this.labelA.posX = this.originX + this.labelWidth
                + DualLabelPanel.numbers[4];
        this.labelA.posY = GameCanvas.screenHeight
                - DualLabelPanel.numbers[5] * GameScene.offsetBase
                - DualLabelPanel.numbers[6];
        this.labelA.width = GameCanvas.screenWidth
                - DualLabelPanel.numbers[5] * this.originX - this.labelWidth
                - DualLabelPanel.numbers[7];
        this.labelA.height = GameScene.offsetBase
                + DualLabelPanel.numbers[5];
        this.labelA.focused = (DualLabelPanel.numbers[8] != 0);
        this.labelA.caption = labelTextA;
        this.labelB.posX = this.originX + this.labelWidth
                + DualLabelPanel.numbers[4];
        this.labelB.posY = GameCanvas.screenHeight + -1
                * GameScene.offsetBase - DualLabelPanel.numbers[9];
        this.labelB.width = GameCanvas.screenWidth
                - DualLabelPanel.numbers[5] * this.originX - this.labelWidth
                - DualLabelPanel.numbers[7];
        this.labelB.height = GameScene.offsetBase
                + DualLabelPanel.numbers[5];
        this.labelB.caption = labelTextB;
        // third starts on labelA's view, matching the active input just reset.
        super.third = this.labelA.view;
    }

    // Unpacks four chars of the decoded data into each int of the constant table.
    private static void initNumericTable() {
        if (DualLabelPanel.guard != DualLabelPanel.guard) {
            int dummy = DualLabelPanel.guard;
        }
        // Leftover chars past a multiple of four are dropped, so a 10-char string yields 2
        // entries.
        String s = DualLabelPanel.numberData;
        int count = s.length() / 4;
        DualLabelPanel.numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // Chars are packed high to low: codes 0, 0, 1, 44 give 1*256+44 = 300.
            DualLabelPanel.numbers[i] = ((s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16) | (s
                    .charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3));
        }
    }

    @Override
    public final void draw(final ScaledGraphics g) {
        if (DualLabelPanel.guard != DualLabelPanel.guard) {
            int dummy = DualLabelPanel.guard;
        }
        // y moves up by one table step per wrapped line and the height grows by the same step, so
        // the bottom edge stays fixed while extra lines grow the block upward.
        GameCanvas.worldView.drawTextBlock(g, this.originX,
                GameCanvas.screenHeight - DualLabelPanel.numbers[11]
                        - GameScene.rangeY - this.lineCount
                        * DualLabelPanel.numbers[12],
                GameCanvas.screenWidth - (this.originX
                        << DualLabelPanel.numbers[8]),
                DualLabelPanel.numbers[13] + this.lineCount
                        * DualLabelPanel.numbers[12], this.lines, null);
        // Each caption gets ": " appended and is drawn left of its input, offset by labelWidth
        // plus a table gap.
        BitmapFont.FONT_O.drawText(g, this.labelA.caption + ": ",
                this.labelA.posX - this.labelWidth
                        - DualLabelPanel.numbers[14],
                this.labelA.posY + DualLabelPanel.numbers[14],
                DualLabelPanel.numbers[2]);
        this.labelA.paintClipped(g);
        // Resets the clip to the full screen before the second caption, so it is drawn against the
        // whole screen whatever clip painting labelA left behind.
        g.setClip(DualLabelPanel.numbers[2], DualLabelPanel.numbers[2],
                GameCanvas.screenWidth, GameCanvas.screenHeight);
        BitmapFont.FONT_O
                .drawText(g, this.labelB.caption + ": ",
                        this.labelB.posX - this.labelWidth
                                - DualLabelPanel.numbers[14],
                        this.labelB.posY + DualLabelPanel.numbers[14],
                        DualLabelPanel.numbers[2]);
        this.labelB.paintClipped(g);
        super.draw(g);
    }
}
