/*
 * A dialog with two captioned text input fields under wrapped message lines. activeSide picks
 * which field gets key presses, ticks and the tertiary-slot role; update switches it from key
 * releases or pointer movement. setLabels should come before setup, because setup wraps the
 * message using the anchorX that setLabels sets; before that anchorX is zero.
 */
package game5;

public final class TwoLabelPanel extends Actor implements ActionListener {
    private String[] lines;
    private static int[] table;
    private static String tableSource;

    static {
        initTableSource();
        buildTable();
    }

    public TextInputField firstLabel;
    public TextInputField secondLabel;
    private static int flag;
    /**
     * Pixel width of the wider caption, so both fields start at the same x after their captions.
     */
    private int maxLabelWidth;
    /**
     * 0 means the first field is active; any other value means the second.
     */
    private int activeSide;
    /**
     * Number of wrapped message lines; draw grows the text box by this many rows.
     */
    private int lineCount;
    private int anchorX;

    public TwoLabelPanel() {
        new Button("", table[0], null);
        this.firstLabel = new TextInputField();
        this.secondLabel = new TextInputField();
    }

    /**
     * Unmasks all bytes except the last two with index and key bytes, then returns "" unless the
     * 16-bit *31 rolling hash equals those two bytes and the bytes decode as UTF-8.
     */
    private static String decodeBytes(byte[] b) {
        if (flag != flag) flag = flag;
        int length = b.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        int i = 0;
        while (i < length) {
            decoded[i] = (byte) (((b[i] & 0xFF ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF))
                    - (key[i & 15] & 0xFF)) & 0xFF);
            i++;
        }
        int actualCheck = 0;
        int j = 0;
        while (j < length) {
            actualCheck = (actualCheck * 31 + (decoded[j] & 0xFF)) & 0xFFFF;
            j++;
        }
        int expectedCheck = (b[length] & 0xFF) << 8 | (b[length + 1] & 0xFF);
        if (actualCheck != expectedCheck) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void setup(String message, Button cancelButton, Button okButton, int editMode1, int editMode2) {
        if (flag != flag) flag = flag;
        this.firstLabel.setContent("");
        this.firstLabel.setInputMode(editMode1);
        this.secondLabel.setContent("");
        this.secondLabel.setInputMode(editMode2);
        // wrapLines gives the lines to draw and wrapText is used only for its count; both use the
        // same width, so the count matches the drawn lines.
        this.lines = BitmapFont.symbolFont.wrapLines(message, MainCanvas.screenWidth - this.anchorX * table[10]);
        this.lineCount = BitmapFont.symbolFont.wrapText(message, MainCanvas.screenWidth - this.anchorX * table[10]).size();
        this.secondarySlot = cancelButton;
        this.primarySlot = okButton;
        // Registering as MainCanvas.currentDialog makes this panel the open dialog.
        MainCanvas.currentDialog = this;
    }

    private static void initTableSource() {
        if (flag != flag) flag = flag;
        tableSource = decodeBytes(new byte[]{});
    }

    @Override
    public final void handleKey(int keyCode) {
        if (flag != flag) flag = flag;
        if (this.activeSide == 0) {
            this.firstLabel.handleKey(keyCode);
        } else {
            this.secondLabel.handleKey(keyCode);
        }
        super.handleKey(keyCode);
    }

    @Override
    public final void handleCommand(int eventType, Object data) {
        if (flag != flag) flag = flag;
    }

    @Override
    public final void update() {
        if (flag != flag) flag = flag;
        // Both key checks run each tick, so if both keys are released together the second check
        // decides activeSide.
        if (MainCanvas.keyReleased[table[5]]) {
            this.activeSide = table[2];
        }
        if (MainCanvas.keyReleased[table[15]]) {
            this.activeSide = table[8];
        }
        // Only the active field ticks and owns the tertiary slot; the active flags are read from
        // table entries compared with zero.
        if (this.activeSide == 0) {
            this.firstLabel.active = table[8] != 0;
            this.secondLabel.active = table[2] != 0;
            super.tertiarySlot = this.firstLabel.handler;
            this.firstLabel.onTick();
        } else {
            this.firstLabel.active = table[2] != 0;
            this.secondLabel.active = table[8] != 0;
            super.tertiarySlot = this.secondLabel.handler;
            this.secondLabel.onTick();
        }
        if (MainCanvas.touchEnabled && MainCanvas.pointerActive && MainCanvas.pointerMoved) {
            // If the pointer falls inside both rectangles, the second field wins because it is
            // checked last.
            if (MainCanvas.isPointerInRect(this.firstLabel.posX, this.firstLabel.posY, this.firstLabel.areaWidth, this.firstLabel.areaHeight)) {
                this.activeSide = table[2];
            }
            if (MainCanvas.isPointerInRect(this.secondLabel.posX, this.secondLabel.posY, this.secondLabel.areaWidth, this.secondLabel.areaHeight)) {
                this.activeSide = table[8];
            }
        }
        // Button positions are recomputed every tick relative to the screen centre, so they follow
        // size changes.
        if (this.secondarySlot != null) {
            this.secondarySlot.x = MainCanvas.screenWidth / table[5] - table[16];
            this.secondarySlot.y = MainCanvas.screenHeight - table[17];
        }
        if (this.primarySlot != null) {
            this.primarySlot.x = MainCanvas.screenWidth / table[5] - table[18];
            this.primarySlot.y = MainCanvas.screenHeight - table[17];
        }
        if (super.tertiarySlot != null) {
            super.tertiarySlot.x = MainCanvas.screenWidth / table[5] + table[19];
            super.tertiarySlot.y = MainCanvas.screenHeight - table[17];
        }
        super.update();
    }

    public final void setLabels(String text1, String text2) {
        if (flag != flag) flag = flag;
        // Keeps the larger of the two caption widths.
        this.maxLabelWidth = BitmapFont.symbolFont.getStringWidth(text1) > BitmapFont.symbolFont.getStringWidth(text2)
                ? BitmapFont.symbolFont.getStringWidth(text1)
                : BitmapFont.symbolFont.getStringWidth(text2);
        this.anchorX = table[1];
        this.activeSide = table[2];
        // Narrow screens use a smaller anchor for both fields.
        if (MainCanvas.screenWidth <= table[3]) {
            this.anchorX = table[4];
        }
        this.firstLabel.posX = this.anchorX + this.maxLabelWidth + table[4];
        // The first field sits higher than the second, offset from the bottom by table[5] times
        // GameScreen4.originX plus table[6].
        this.firstLabel.posY = MainCanvas.screenHeight - table[5] * GameScreen4.originX - table[6];
        this.firstLabel.areaWidth = MainCanvas.screenWidth - table[5] * this.anchorX - this.maxLabelWidth - table[7];
        this.firstLabel.areaHeight = GameScreen4.originX + table[5];
        this.firstLabel.active = table[8] != 0;
        this.firstLabel.text = text1;
        this.secondLabel.posX = this.anchorX + this.maxLabelWidth + table[4];
        this.secondLabel.posY = MainCanvas.screenHeight - GameScreen4.originX - table[9];
        this.secondLabel.areaWidth = MainCanvas.screenWidth - table[5] * this.anchorX - this.maxLabelWidth - table[7];
        this.secondLabel.areaHeight = GameScreen4.originX + table[5];
        this.secondLabel.text = text2;
        super.tertiarySlot = this.firstLabel.handler;
    }

    /**
     * Packs four chars per int, first char highest, dropping any trailing chars; chars 0,0,1,2
     * give 258.
     */
    private static void buildTable() {
        if (flag != flag) flag = flag;
        String src = tableSource;
        int n = src.length() / 4;
        table = new int[n];
        for (int i = 0; i < n; i++) {
            table[i] = (src.charAt(i * 4) << 24)
                    | (src.charAt(i * 4 + 1) << 16)
                    | (src.charAt(i * 4 + 2) << 8)
                    | src.charAt(i * 4 + 3);
        }
    }

    @Override
    public final void draw(ScaledGraphics g) {
        if (flag != flag) flag = flag;
        // The box top moves up and its height grows by lineCount * table[12], so the bottom edge
        // stays put however many lines the message wraps to.
        MainCanvas.painter.drawLabelWithLines(g, this.anchorX, MainCanvas.screenHeight - table[11] - GameScreen4.hitHeight - this.lineCount * table[12],
                MainCanvas.screenWidth - (this.anchorX << table[8]), table[13] + this.lineCount * table[12], this.lines, null);
        // Each caption is drawn maxLabelWidth + table[14] left of its field, so a shorter caption
        // ends before the shared field column.
        BitmapFont.symbolFont
                .drawString(g, this.firstLabel.text + ": ", this.firstLabel.posX - this.maxLabelWidth - table[14],
                        this.firstLabel.posY + table[14], table[2]);
        this.firstLabel.paintFocused(g);
        // The clip is reset to the full screen so the second caption is drawn regardless of the
        // clip state left after painting the first field.
        g.setClip(table[2], table[2], MainCanvas.screenWidth, MainCanvas.screenHeight);
        BitmapFont.symbolFont
                .drawString(g, this.secondLabel.text + ": ",
                        this.secondLabel.posX - this.maxLabelWidth - table[14],
                        this.secondLabel.posY + table[14], table[2]);
        this.secondLabel.paintFocused(g);
        super.draw(g);
    }
}
