/*
 * Shows wrapped text above a single text input in a dialog. The constructor lays out the input
 * once, from the screen size at that moment. show clears the input, wraps the text, builds the
 * left button and places all three buttons before making the panel GameCanvas.activeDialog.
 * update, handleKey and draw forward to the input and then to the base widget, with layout numbers
 * taken from a table unpacked at class load.
 */
package game20;

public final class LabelPanel extends Widget {
    public TextInput label;
    private String[] lines;
    private static int guard;
    private static String numberData;
    private static int[] numbers;
    /**
     * Left margin fixed in the constructor; the wrap width in show and the block width in draw
     * subtract it the same way, so wrapped lines fit the drawn block.
     */
    private int originX;

    static {
        // initStrings has to come first since initNumericTable reads the string it stores.
        LabelPanel.initStrings();
        LabelPanel.initNumericTable();
    }

    public LabelPanel() {
        this.originX = LabelPanel.numbers[0];
        // Screens no wider than a table threshold get a different margin.
        if (GameCanvas.screenWidth <= LabelPanel.numbers[1]) {
            this.originX = LabelPanel.numbers[2];
        }
        this.label = new TextInput();
        this.label.posX = this.originX + LabelPanel.numbers[2];
        this.label.posY = GameCanvas.screenHeight
                - GameScene.offsetBase - LabelPanel.numbers[3];
        this.label.width = GameCanvas.screenWidth - LabelPanel.numbers[4]
                * (this.originX + LabelPanel.numbers[2]);
        this.label.height = GameScene.offsetBase + LabelPanel.numbers[4];
        this.label.focused = (LabelPanel.numbers[5] != 0);
        // third starts as the input's view, so show can place it alongside the buttons.
        super.third = this.label.view;
    }

    // Unpacks four chars of the decoded data into each int of the constant table.
    private static void initNumericTable() {
        if (LabelPanel.guard != LabelPanel.guard) {
            int dummy = LabelPanel.guard;
        }
        String s = LabelPanel.numberData;
        // Chars past the last full group of four are ignored.
        int count = s.length() / 4;
        LabelPanel.numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // High char first: codes 0, 0, 1, 44 pack to 300.
            LabelPanel.numbers[i] = ((s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16) | (s
                    .charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3));
        }
    }

    @Override
    public final void draw(final ScaledGraphics g) {
        if (LabelPanel.guard != LabelPanel.guard) {
            int dummy = LabelPanel.guard;
        }
        // Block height is a fixed table value, unlike the two-input panel, so text that wraps to
        // more lines gets no extra room.
        GameCanvas.worldView.drawTextBlock(g, this.originX,
                GameCanvas.screenHeight - LabelPanel.numbers[11]
                        - GameScene.rangeY,
                GameCanvas.screenWidth - (this.originX << LabelPanel.numbers[5]),
                LabelPanel.numbers[12], this.lines, null);
        this.label.paintClipped(g);
        super.draw(g);
    }

    /**
     * Mixes each byte with its index and key bytes, then compares a 16-bit hash of the result with
     * the stored value; a mismatch or a decode failure gives an empty string.
     */
    private static String decodeString(final byte[] data) {
        if (LabelPanel.guard != LabelPanel.guard) {
            int dummy = LabelPanel.guard;
        }
        final int len = data.length - 2;
        final byte[] out = new byte[len];
        final byte[] key = {};
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (((data[i] & 255) ^ (i * 13 & 255)
                    ^ (key[i * 7 + 3 & 15] & 255)) - (key[i & 15] & 255) & 255);
        }
        // The last two bytes hold a checksum of the decoded text.
        int check = 0;
        for (int j = 0; j < len; j++) {
            // Hash is check*31 + byte kept below 65536; bytes 65 and 66 give 2081.
            check = check * 31 + (out[j] & 255) & 65535;
        }
        if (check != (((data[len] & 255) << 8) | (data[len + 1] & 255))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    @Override
    public final void handleKey(final int key) {
        if (LabelPanel.guard != LabelPanel.guard) {
            int dummy = LabelPanel.guard;
        }
        // The single input takes every key before the widget's own handling.
        this.label.handleKeyPress(key);
        super.handleKey(key);
    }

    @Override
    public final void update() {
        if (LabelPanel.guard != LabelPanel.guard) {
            int dummy = LabelPanel.guard;
        }
        this.label.tick();
        super.update();
    }

    private static void initStrings() {
        if (LabelPanel.guard != LabelPanel.guard) {
            int dummy = LabelPanel.guard;
        }
        LabelPanel.numberData = decodeString(new byte[] {});
    }

    public final void show(final String text, final MenuButton rightBtn,
            final int inputMode) {
        if (LabelPanel.guard != LabelPanel.guard) {
            int dummy = LabelPanel.guard;
        }
        // Any exception is swallowed, so a failure partway leaves the panel partly set up and not
        // installed as the active dialog.
        try {
            this.label.setText("");
            this.label.setInputMode(inputMode);
            this.lines = BitmapFont.FONT_O.wrapLines(text, GameCanvas.screenWidth
                    - (this.originX << LabelPanel.numbers[5]));
            // A new left button is built on every call from StringTable.title and the canvas
            // instance; the caller supplies only the right button.
            this.second = new MenuButton(StringTable.title,
                    GameCanvas.getInstance(), LabelPanel.numbers[6], null);
            this.first = rightBtn;
            if (this.second != null) {
                this.second.posX = GameCanvas.screenWidth
                        / LabelPanel.numbers[4]
                        - LabelPanel.numbers[7];
                this.second.posY = GameCanvas.screenHeight
                        - LabelPanel.numbers[8];
            }
            if (this.first != null) {
                this.first.posX = GameCanvas.screenWidth
                        / LabelPanel.numbers[4]
                        - LabelPanel.numbers[9];
                this.first.posY = GameCanvas.screenHeight
                        - LabelPanel.numbers[8];
            }
            // All three buttons share one row near the bottom edge, at different horizontal
            // offsets.
            if (super.third != null) {
                super.third.posX = GameCanvas.screenWidth
                        / LabelPanel.numbers[4]
                        + LabelPanel.numbers[10];
                super.third.posY = GameCanvas.screenHeight
                        - LabelPanel.numbers[8];
            }
            GameCanvas.activeDialog = this;
        } catch (Exception ex) {
        }
    }
}
