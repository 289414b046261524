/*
 * A one-field input dialog. It wraps a prompt into lines above a single MultiTapField placed by
 * the constructor. show empties the field, sets its input mode, wraps the prompt, creates the
 * right soft-key item from StringTable.inputCommandLabel, places the soft-key items once and makes
 * this the GameScreen.activeDialog. Keys go to the field first and then to the Widget base, and
 * updateSlots ticks the field each frame. The static block has to fill constants before any
 * instance is built, because both the instance initializer and the constructor read it.
 */
package game12;

public final class TextPanel extends Widget {
    private static String encodedConstants = null;
    public MultiTapField panel;
    private String[] lines;
    private int originX;
    private static int[] constants = null;
    private static int guard = 0;
    {
        // Runs before the constructor body, which may replace this margin on narrow screens.
        originX = constants[0];
    }

    public TextPanel() {
        if (GameScreen.screenWidth <= constants[1]) {
            originX = constants[2];
        }
        panel = new MultiTapField();
        panel.x = originX + constants[2];
        panel.y = GameScreen.screenHeight - MenuScreen2.menuLeft - constants[3];
        // Leaves room for the margin and inset on both sides of the screen.
        panel.width = GameScreen.screenWidth - constants[4] * (originX + constants[2]);
        panel.height = MenuScreen2.menuLeft + constants[4];
        panel.visible = constants[5] != 0;
        super.bottomPart = panel.inputWidget;
    }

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
        initEncoded();
        initConstants();
    }

    private static void initEncoded() {
        if (guard != guard) {
            int unused = guard;
        }

        encodedConstants = decodeText(new byte[] {});
    }

    /**
     * Any exception here ends the remaining steps silently, so the dialog may not become active.
     */
    public final void show(String text, MenuItem leftPart, int leftInputMode) {
        if (guard != guard) {
            int unused = guard;
        }

        try {
            panel.setText("");
            panel.setInputMode(leftInputMode);
            lines = BitmapFont.symbolFont.wrapLines(text, GameScreen.screenWidth - (originX << constants[5]));
            rightPart = new MenuItem(StringTable.inputCommandLabel, GameScreen.getInstance(), constants[6], null);
            this.leftPart = leftPart;
            if (rightPart != null) {
                // The soft-key items are placed once, when the dialog is shown, and are not moved
                // again by updateSlots.
                rightPart.x = GameScreen.screenWidth / constants[4] - constants[7];
                rightPart.y = GameScreen.screenHeight - constants[8];
            }
            if (this.leftPart != null) {
                this.leftPart.x = GameScreen.screenWidth / constants[4] - constants[9];
                this.leftPart.y = GameScreen.screenHeight - constants[8];
            }
            if (super.bottomPart != null) {
                super.bottomPart.x = GameScreen.screenWidth / constants[4] + constants[10];
                super.bottomPart.y = GameScreen.screenHeight - constants[8];
            }
            GameScreen.activeDialog = this;
        } catch (Exception e) {
        }
    }

    @Override
    public final void handleKey(int keyCode) {
        if (guard != guard) {
            int unused = guard;
        }

        panel.handleKey(keyCode);
        super.handleKey(keyCode);
    }

    @Override
    public final void updateSlots() {
        if (guard != guard) {
            int unused = guard;
        }

        panel.tick();
        super.updateSlots();
    }

    @Override
    public final void paint(Canvas2D graphics) {
        if (guard != guard) {
            int unused = guard;
        }

        // The box height is the fixed constants[12] and does not change with the number of prompt
        // lines.
        GameScreen.mainMenu.drawTextLines(graphics, originX, GameScreen.screenHeight
                - constants[11] - MenuScreen2.barHeight, GameScreen.screenWidth - (originX << constants[5]),
                constants[12], lines, null);
        panel.paintFocused(graphics);
        super.paint(graphics);
    }

    /**
     * The same checksum-checked byte decoder as in the other classes, returning "" on a checksum
     * mismatch or a conversion error.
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
            decoded[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & (keyLen - 1)] & 0xFF)) - (key[i & (keyLen - 1)] & 0xFF)) & 0xFF);
            i++;
        }

        int checksum = 0;
        i = 0;
        while (i < length) {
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
}
