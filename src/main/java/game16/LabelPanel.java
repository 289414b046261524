/*
 * Shows a wrapped prompt above a single text input field, as a one-field version of the two-field
 * panel. The constructor fixes the field's column and rectangle from the screen size at that
 * moment. setup clears the field, sets its input mode, wraps the prompt, builds a fresh confirm
 * button, places the links and makes this panel the current dialog. handleKey and updateState
 * forward to the field before the base class.
 */
package game16;

public final class LabelPanel extends SpriteBase {
    /**
     * The instance initializer reads the static table, which class loading has already filled
     * before any instance exists.
     */
    private int column = constants[0];
    private String[] lines;
    public TextInputField widget;
    private static int opaqueFlag;
    private static String encodedTable;
    private static int[] constants;
    static { initEncoded(); initConstants(); }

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
        // A trailing partial group of chars is ignored.
        int count = s.length() / 4;
        constants = new int[count];
        for (int idx = 0; idx < count; idx++) {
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
        // The final two bytes are the big-endian checksum compared after decoding.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key =
            {};
        for (int j = 0; j < len; j++) {
            out[j] =
                (byte)(((data[j] & 0xFF) ^ ((j * 13) & 0xFF) ^ (key[(j * 7 + 3) & 0x0F] & 0xFF))
                    - (key[j & 0x0F] & 0xFF) & 0xFF);
        }
        int sum = 0;
        for (int k = 0; k < len; k++) {
            sum = (sum * 31 + (out[k] & 0xFF)) & 0xFFFF;
        }
        if (sum != ((data[len] & 0xFF) << 8 | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public LabelPanel() {
        // Narrow screens, up to constants[1] wide, use the alternate column.
        if (MainCanvas.screenWidth <= constants[1]) {
            column = constants[2];
        }
        widget = new TextInputField();
        widget.x = column + constants[2];
        widget.y = MainCanvas.screenHeight - GameScreen2.contentWidth - constants[3];
        widget.width = MainCanvas.screenWidth - constants[4] * (column + constants[2]);
        widget.height = GameScreen2.contentWidth + constants[4];
        widget.focused = constants[5] != 0;
        // The field's blink timer becomes spareLink, which setup places with the other links.
        super.spareLink = widget.blinkTimer;
    }

    @Override
    public final void render(ScaledGraphics graphics) {
        if (opaqueFlag != opaqueFlag) {
            int probe = opaqueFlag;
        }
        // Unlike the two-field panel, the block height here is fixed at constants[12], whatever
        // the number of wrapped lines.
        MainCanvas.playerData.drawTextBlock(
            graphics,
            column,
            MainCanvas.screenHeight - constants[11] - GameScreen2.cellHeight,
            MainCanvas.screenWidth - (column << constants[5]),
            constants[12],
            lines,
            null);
        widget.paintHighlighted(graphics);
        super.render(graphics);
    }

    @Override
    public final void handleKey(int key) {
        if (opaqueFlag != opaqueFlag) {
            int probe = opaqueFlag;
        }
        widget.handleKey(key);
        super.handleKey(key);
    }

    @Override
    public final void updateState() {
        if (opaqueFlag != opaqueFlag) {
            int probe = opaqueFlag;
        }
        widget.tick();
        super.updateState();
    }

    public final void setup(String text, Button prevBtn, int inputType) {
        if (opaqueFlag != opaqueFlag) {
            int probe = opaqueFlag;
        }
        // If any step throws, the method returns quietly, possibly before currentDialog points at
        // this panel.
        try {
            widget.setText("");
            widget.setMode(inputType);
            lines =
                BitmapFont.FontMetrics.wrapLines(
                    text, MainCanvas.screenWidth - (column << constants[5]));
            // A new confirm button is built on every call, replacing any earlier one.
            super.nextLink =
                new Button(StringConstants.confirmLabel, MainCanvas.getInstance(), constants[6], null);
            super.prevLink = prevBtn;
            // Links are placed only here, so a later change in screen size moves them only on the
            // next call to setup.
            if (super.nextLink != null) {
                super.nextLink.x = MainCanvas.screenWidth / constants[4] - constants[7];
                super.nextLink.y = MainCanvas.screenHeight - constants[8];
            }
            if (super.prevLink != null) {
                super.prevLink.x = MainCanvas.screenWidth / constants[4] - constants[9];
                super.prevLink.y = MainCanvas.screenHeight - constants[8];
            }
            if (super.spareLink != null) {
                super.spareLink.x = MainCanvas.screenWidth / constants[4] + constants[10];
                super.spareLink.y = MainCanvas.screenHeight - constants[8];
            }
            MainCanvas.currentDialog = this;
            return;
        } catch (Exception e) {
            return;
        }
    }
}
