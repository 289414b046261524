/*
 * Shows a wrapped prompt above two labelled text input fields and lets the user switch between
 * them. setLabels sizes and places both fields from the wider label and the screen size. setup
 * clears the fields, wraps the prompt to a width built from the column that setLabels chose,
 * attaches the navigation links and makes this panel the current dialog, so setLabels has to run
 * before setup. Each frame updateState picks the active side from two keys or a pointer drag,
 * ticks only that field and recentres the links. handleKey sends keys to the same active field.
 */
package game16;

public final class ComboPanel extends SpriteBase implements Callback {
    /**
     * Filled once by the static initializer; every layout offset, shift and key index below is
     * read from it by position.
     */
    private static int[] constants;
    /**
     * labelWidth is the wider of the two label widths; activeSide 0 routes keys and ticks to the
     * left field, any other value to the right field; lineCount is the number of wrapped prompt
     * lines.
     */
    private int labelWidth, columnX, activeSide, lineCount;
    private String[] lines;
    public TextInputField leftItem, rightItem;
    private static int opaqueFlag;
    private static String encodedTable;
    static { initEncoded(); initConstants(); }

    /**
     * Has to run before initConstants, which reads encodedTable.
     */
    private static void initEncoded() {
        if (opaqueFlag != opaqueFlag) { int probe = opaqueFlag; }
        encodedTable =
            decode(new byte[]{});
    }

    // Unpacks the decoded table into ints, four chars per value.
    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) {
            int probe = opaqueFlag;
        }
        String s = encodedTable;
        // Integer division drops any one to three trailing chars that do not fill a whole value.
        int count = s.length() / 4;
        constants = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // Packs four chars big-endian; for example chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
            constants[idx] =
                (s.charAt(idx * 4) << 24) | (s.charAt(idx * 4 + 1) << 16)
                    | (s.charAt(idx * 4 + 2) << 8) | s.charAt(idx * 4 + 3);
        }
    }

    // Decodes an obfuscated byte string; returns "" when the trailing checksum does not match.
    private static String decode(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int probe = opaqueFlag;
        }
        // The last two bytes carry the checksum, so only the bytes before them are decoded.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key =
            {};
        for (int j = 0; j < len; j++) {
            // Each byte is XORed with (j * 13) and with the key byte at (j * 7 + 3) mod 16, then
            // the key byte at j mod 16 is subtracted, all kept to eight bits.
            out[j] =
                (byte)(((data[j] & 0xFF) ^ ((j * 13) & 0xFF) ^ (key[(j * 7 + 3) & 0x0F] & 0xFF))
                    - (key[j & 0x0F] & 0xFF) & 0xFF);
        }
        int sum = 0;
        for (int k = 0; k < len; k++) {
            // Rolling 16-bit hash: multiply by 31 and add the byte; bytes 1 and 2 give 1, then 33.
            sum = (sum * 31 + (out[k] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is read high byte first.
        if (sum != ((data[len] & 0xFF) << 8 | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public ComboPanel() {
        new Button("", constants[0], null);
        leftItem = new TextInputField();
        rightItem = new TextInputField();
    }

    @Override
    public final void render(ScaledGraphics graphics) {
        if (opaqueFlag != opaqueFlag) {
            int probe = opaqueFlag;
        }
        // The block's top rises by lineCount times a per-line height while its height grows by the
        // same amount, so its bottom edge stays at screenHeight - constants[11] - cellHeight +
        // constants[13] however many lines the prompt wraps to.
        MainCanvas.playerData.drawTextBlock(
            graphics,
            columnX,
            MainCanvas.screenHeight
                - constants[11]
                - GameScreen2.cellHeight
                - lineCount * constants[12],
            MainCanvas.screenWidth - (columnX << constants[8]),
            constants[13] + lineCount * constants[12],
            lines,
            null);
        // leftItem.y is columnX + labelWidth + constants[4], so subtracting labelWidth and
        // constants[14] puts the label at columnX + constants[4] - constants[14]; both labels
        // therefore share one column whatever their lengths.
        BitmapFont.FontMetrics.drawString(
            graphics,
            leftItem.text + ": ",
            leftItem.y - labelWidth - constants[14],
            leftItem.x + constants[14],
            constants[2]);
        leftItem.paintHighlighted(graphics);
        // Sets the clip back to screen width and height before the second label is drawn.
        graphics.setClip(constants[2], constants[2], MainCanvas.screenWidth, MainCanvas.screenHeight);
        BitmapFont.FontMetrics.drawString(
            graphics,
            rightItem.text + ": ",
            rightItem.y - labelWidth - constants[14],
            rightItem.x + constants[14],
            constants[2]);
        rightItem.paintHighlighted(graphics);
        // The base class draws after the fields, so its links end up on top of them.
        super.render(graphics);
    }

    @Override
    public final void handleKey(int key) {
        if (opaqueFlag != opaqueFlag) {
            int probe = opaqueFlag;
        }
        // Only the active field receives the key; the base class then gets every key as well.
        if (activeSide == 0) {
            leftItem.handleKey(key);
        } else {
            rightItem.handleKey(key);
        }
        super.handleKey(key);
    }

    @Override
    public final void notify(int id, Object payload) {
        if (opaqueFlag != opaqueFlag) {
            int probe = opaqueFlag;
        }
    }

    public final void setup(
        String text, Button nextBtn, Button prevBtn, int leftType, int rightType) {
        if (opaqueFlag != opaqueFlag) {
            int probe = opaqueFlag;
        }
        // Each field is cleared before its input mode is switched.
        leftItem.setText("");
        leftItem.setMode(leftType);
        rightItem.setText("");
        rightItem.setMode(rightType);
        // The wrap width uses columnX, which only setLabels assigns; wrapLines gives the lines to
        // draw, and wrapText is run on the same width only for its count, which render uses to
        // size the block.
        lines =
            BitmapFont.FontMetrics.wrapLines(
                text, MainCanvas.screenWidth - columnX * constants[10]);
        lineCount =
            BitmapFont.FontMetrics.wrapText(
                    text, MainCanvas.screenWidth - columnX * constants[10])
                .size();
        super.nextLink = nextBtn;
        super.prevLink = prevBtn;
        // From here on MainCanvas treats this panel as the open dialog.
        MainCanvas.currentDialog = this;
    }

    public final void setLabels(String left, String right) {
        if (opaqueFlag != opaqueFlag) {
            int probe = opaqueFlag;
        }
        // The larger of the two label widths is kept, so both fields start at the same x whatever
        // their labels.
        labelWidth =
            BitmapFont.FontMetrics.stringWidth(left) > BitmapFont.FontMetrics.stringWidth(right)
                ? BitmapFont.FontMetrics.stringWidth(left)
                : BitmapFont.FontMetrics.stringWidth(right);
        columnX = constants[1];
        activeSide = constants[2];
        // A screen no wider than constants[3] switches to the narrower alternate column.
        if (MainCanvas.screenWidth <= constants[3]) {
            columnX = constants[4];
        }
        // Both fields share column, width and height; only the second coordinate differs, each
        // computed from screenHeight with its own offsets.
        leftItem.y = columnX + labelWidth + constants[4];
        leftItem.x =
            MainCanvas.screenHeight
                - constants[5] * GameScreen2.contentWidth
                - constants[6];
        leftItem.width =
            MainCanvas.screenWidth
                - constants[5] * columnX
                - labelWidth
                - constants[7];
        leftItem.height = GameScreen2.contentWidth + constants[5];
        // Uses the flag that updateState gives to the active field, so the left field starts out
        // looking active; its blink timer becomes spareLink for the same reason.
        leftItem.focused = constants[8] != 0;
        leftItem.text = left;
        rightItem.y = columnX + labelWidth + constants[4];
        rightItem.x = MainCanvas.screenHeight - GameScreen2.contentWidth - constants[9];
        rightItem.width =
            MainCanvas.screenWidth
                - constants[5] * columnX
                - labelWidth
                - constants[7];
        rightItem.height = GameScreen2.contentWidth + constants[5];
        rightItem.text = right;
        super.spareLink = leftItem.blinkTimer;
    }

    @Override
    public final void updateState() {
        if (opaqueFlag != opaqueFlag) {
            int probe = opaqueFlag;
        }
        // Two tapped keys, at indexes constants[5] and constants[15], set activeSide to one of two
        // values; the test below reads 0 as the left side.
        if (MainCanvas.keyTapped[constants[5]]) {
            activeSide = constants[2];
        }
        if (MainCanvas.keyTapped[constants[15]]) {
            activeSide = constants[8];
        }
        if (activeSide == 0) {
            leftItem.focused = constants[8] != 0;
            rightItem.focused = constants[2] != 0;
            // The active field's blink timer goes to the base class as spareLink, which is placed
            // next to the other links below.
            super.spareLink = leftItem.blinkTimer;
            leftItem.tick();
        } else {
            leftItem.focused = constants[2] != 0;
            rightItem.focused = constants[8] != 0;
            super.spareLink = rightItem.blinkTimer;
            rightItem.tick();
        }
        // A drag inside a field's stored rectangle selects that field; if the point lies in both,
        // the right field wins because it is checked last.
        if (MainCanvas.pointerSupported && MainCanvas.pointerDown && MainCanvas.dragging) {
            if (MainCanvas.isPointerInRect(leftItem.y, leftItem.x, leftItem.width, leftItem.height)) {
                activeSide = constants[2];
            }
            if (MainCanvas.isPointerInRect(rightItem.y, rightItem.x, rightItem.width, rightItem.height)) {
                activeSide = constants[8];
            }
        }
        // Links are recentred on every frame from the current screen size, all at constants[17]
        // above the bottom, so a size change is picked up without another call to setup.
        if (super.nextLink != null) {
            super.nextLink.x = MainCanvas.screenWidth / constants[5] - constants[16];
            super.nextLink.y = MainCanvas.screenHeight - constants[17];
        }
        if (super.prevLink != null) {
            super.prevLink.x = MainCanvas.screenWidth / constants[5] - constants[18];
            super.prevLink.y = MainCanvas.screenHeight - constants[17];
        }
        if (super.spareLink != null) {
            super.spareLink.x = MainCanvas.screenWidth / constants[5] + constants[19];
            super.spareLink.y = MainCanvas.screenHeight - constants[17];
        }
        super.updateState();
    }
}
