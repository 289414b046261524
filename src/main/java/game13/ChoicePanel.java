/*
 * Builds a two-field input dialog on top of Actor2. setLabels sizes and places both TextInput
 * boxes from the wider label, and setup clears them, wraps the prompt and installs the panel as
 * GameScreen.activeDialog. Each update reads key flags and touch drags to pick the focused box,
 * ticks only that box, binds tertiary to its popup and lays the buttons out along the bottom.
 * setup's wrap width depends on leftX, which only setLabels assigns, so setLabels is expected to
 * run first.
 */
package game13;

// Modal dialog with two stacked text input fields, label strings, and keyboard focus switching.
public final class ChoicePanel extends Actor2 implements EventListener {
    private String[] lines;
    public TextInput upperBox;
    public TextInput lowerBox;
    private int textWidth;
    private int lineCount;
    private int leftX;
    /**
     * Zero means the upper box has focus and any other value the lower box, since update and
     * onKeyPressed only test for zero.
     */
    private int activeSide;

    public ChoicePanel() {
        new UiItem("", constants[0], null);
        upperBox = new TextInput();
        lowerBox = new TextInput();
    }

    public final void setup(String s, UiItem leftBtn, UiItem rightBtn, int upperMode, int lowerMode) {
        upperBox.setText("");
        upperBox.setInputMode(upperMode);
        lowerBox.setText("");
        lowerBox.setInputMode(lowerMode);
        // Wrap width is the screen width less leftX times a table factor; lines is what render
        // draws.
        lines = BitmapFont.symbolFont.splitLines(s, GameScreen.screenWidth - leftX * constants[10]);
        // lineCount is the wrapped line count for the same text and width, used by render to grow
        // the panel upward.
        lineCount = BitmapFont.symbolFont.wrapText(s, GameScreen.screenWidth - leftX * constants[10]).size();
        secondary = leftBtn;
        primary = rightBtn;
        // Being activeDialog also makes DialogManager.draw skip its notice whenever primary is
        // non-null.
        GameScreen.activeDialog = this;
    }

    @Override
    public final void onKeyPressed(int keyCode) {
        // Only the focused box receives the key; the base class still gets every key afterwards.
        if (activeSide == 0)
            upperBox.handleKeyPress(keyCode);
        else
            lowerBox.handleKeyPress(keyCode);
        super.onKeyPressed(keyCode);
    }

    @Override
    public final void dispatch(int eventId, Object result) {
    }

    @Override
    public final void update() {
        // Each flag forces focus to one box; if both are set in one frame, the second check wins.
        if (GameScreen.keyPressedFlags[constants[5]])
            activeSide = constants[2];
        if (GameScreen.keyPressedFlags[constants[15]])
            activeSide = constants[8];

        // Only one box is marked active and ticked per frame, and tertiary follows that box's
        // popup.
        if (activeSide == 0) {
            upperBox.active = constants[8] != 0;
            lowerBox.active = constants[2] != 0;
            tertiary = upperBox.popup;
            upperBox.tick();
        } else {
            upperBox.active = constants[2] != 0;
            lowerBox.active = constants[8] != 0;
            tertiary = lowerBox.popup;
            lowerBox.tick();
        }

        // A touch drag over a box moves focus to it; since this runs after the tick, the switch
        // shows on the next update.
        if (GameScreen.touchEnabled && GameScreen.pointerHeld && GameScreen.pointerMoved) {
            if (GameScreen.inPointerArea(upperBox.x, upperBox.y, upperBox.width, upperBox.height))
                activeSide = constants[2];
            if (GameScreen.inPointerArea(lowerBox.x, lowerBox.y, lowerBox.width, lowerBox.height))
                activeSide = constants[8];
        }

        if (secondary != null) {
            // Buttons are repositioned every frame from the current screen size, all at the same y
            // near the bottom.
            secondary.x = GameScreen.screenWidth / constants[5] - constants[16];
            secondary.y = GameScreen.screenHeight - constants[17];
        }
        if (primary != null) {
            primary.x = GameScreen.screenWidth / constants[5] - constants[18];
            primary.y = GameScreen.screenHeight - constants[17];
        }
        if (tertiary != null) {
            tertiary.x = GameScreen.screenWidth / constants[5] + constants[19];
            tertiary.y = GameScreen.screenHeight - constants[17];
        }
        super.update();
    }

    public final void setLabels(String upperLabel, String lowerLabel) {
        // textWidth is the larger label width, e.g. labels of 40 and 55 pixels give 55, so both
        // boxes start at one x and the labels form a column.
        textWidth = BitmapFont.symbolFont.getStringWidth(upperLabel) > BitmapFont.symbolFont.getStringWidth(lowerLabel)
                ? BitmapFont.symbolFont.getStringWidth(upperLabel)
                : BitmapFont.symbolFont.getStringWidth(lowerLabel);
        leftX = constants[1];
        activeSide = constants[2];
        // Screens at or below a width threshold use a different left margin.
        if (GameScreen.screenWidth <= constants[3])
            leftX = constants[4];

        // x grows with textWidth while width shrinks by the same amount, so each box's right edge
        // stays fixed whatever the label length.
        upperBox.x = leftX + textWidth + constants[4];
        // Both boxes are placed up from the screen bottom; the upper one subtracts the row height
        // times a table factor, putting it above the lower one.
        upperBox.y = GameScreen.screenHeight - constants[5] * GameScreen2.offsetX - constants[6];
        upperBox.width = GameScreen.screenWidth - constants[5] * leftX - textWidth - constants[7];
        upperBox.height = GameScreen2.offsetX + constants[5];
        upperBox.active = constants[8] != 0;
        upperBox.hint = upperLabel;

        lowerBox.x = leftX + textWidth + constants[4];
        lowerBox.y = GameScreen.screenHeight - GameScreen2.offsetX - constants[9];
        lowerBox.width = GameScreen.screenWidth - constants[5] * leftX - textWidth - constants[7];
        lowerBox.height = GameScreen2.offsetX + constants[5];
        lowerBox.hint = lowerLabel;

        // tertiary starts on the upper box's popup; update rebinds it each frame.
        tertiary = upperBox.popup;
    }

    @Override
    public final void render(ScaledGraphics g) {
        // Each wrapped line adds a fixed amount to the panel height and moves its top up by the
        // same amount, so the bottom edge stays put.
        GameScreen.menuScreen.drawTextPanel(g, leftX, GameScreen.screenHeight - constants[11] - GameScreen2.cellHeight - lineCount * constants[12],
                GameScreen.screenWidth - (leftX << constants[8]), constants[13] + lineCount * constants[12], lines, null);
        // The label plus ": " ends a fixed gap left of the box, inside the textWidth column.
        BitmapFont.symbolFont.drawString(g, upperBox.hint + ": ", (upperBox.x - textWidth) - constants[14], upperBox.y + constants[14], constants[2]);
        upperBox.paintFocused(g);
        // Clip is reset to the full screen before the lower label, so no clip left from painting
        // the upper box limits it.
        g.setClip(constants[2], constants[2], GameScreen.screenWidth, GameScreen.screenHeight);
        BitmapFont.symbolFont.drawString(g, lowerBox.hint + ": ", (lowerBox.x - textWidth) - constants[14], lowerBox.y + constants[14], constants[2]);
        lowerBox.paintFocused(g);
        super.render(g);
    }

    /**
     * Filled once in the static block; every layout number in this class is read from it.
     */
    private static int[] constants;
    private static String packedStrings;

    static {
        initPackedStrings();
        decodeConstants();
    }

    /**
     * Each byte is XORed with index times 13 and one key byte, then a second key byte is
     * subtracted modulo 256. The last two input bytes hold a big-endian 16-bit checksum of the
     * result, built as hash times 31 plus byte (bytes 1, 2 give 33); a mismatch or encoding error
     * yields an empty string.
     */
    private static String decode(byte[] raw) {
        int len = raw.length - 2;
        byte[] decrypted = new byte[len];
        byte[] keyBytes = {};

        for (int i = 0; i < len; i++) {
            int keyByte1 = keyBytes[(i * 7 + 3) & 15] & 0xFF;
            int xored = (raw[i] & 0xFF) ^ (i * 13 & 0xFF) ^ keyByte1;
            int keyByte2 = keyBytes[i & 15] & 0xFF;
            decrypted[i] = (byte) ((xored - keyByte2) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (decrypted[i] & 0xFF)) & 0xFFFF;
        }

        int highByte = (raw[len] & 0xFF) << 8;
        int lowByte = raw[len + 1] & 0xFF;
        if (checksum != (highByte | lowByte)) {
            return "";
        }
        
        try {
            return new String(decrypted, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initPackedStrings() {
        packedStrings = decode(new byte[] 
                {});
    }

    /**
     * Each four chars become one int, first char in the top byte, e.g. chars 0, 0, 1, 2 give 258;
     * a trailing partial group is dropped because count rounds down.
     */
    private static void decodeConstants() {
        String s = packedStrings;
        int count = s.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }
}
