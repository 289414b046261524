/*
 * Shows a wrapped message above two labelled text fields and moves input focus between them.
 * setTexts lays out both fields and their labels from the screen size, and it should run before
 * show because show wraps the message to a width built from the labelX that setTexts sets. show
 * then clears both fields, wraps the message and makes this dialog GameCanvas.activeDialog. On
 * each frame, update picks the focused field from keys or a pointer press, ticks that field and
 * places the buttons, while onKey sends keys to whichever field selectedOption names.
 */
package game2;

public final class ChoiceDialog extends GameScreen implements Listener {
    private String[] lines;
    /**
     * Number of wrapped message lines; render uses it to size the message box and to lift its top.
     */
    private int lineCount;
    public TextInput optionA;
    public TextInput optionB;
    /**
     * Left margin set by setTexts; it feeds the wrap width, the field positions and the message
     * box width, and stays at its default 0 until setTexts runs.
     */
    private int labelX;
    /**
     * Focus selector: 0 sends keys and ticks to optionA, and any other value sends them to
     * optionB.
     */
    private int selectedOption;
    /**
     * Width of the wider of the two labels, so both fields start at the same x.
     */
    private int textWidth;
    private static int[] constantTable;
    private static String encodedStrings;

    static {
        // initEncoded must run first because initTables reads the encodedStrings it fills.
        initEncoded();
        initTables();
    }

    public ChoiceDialog() {
        new Button("", constantTable[0], null);
        this.optionA = new TextInput();
        this.optionB = new TextInput();
    }

    @Override
    public final void onKey(int keyCode) {
        // The key goes to the focused field first and then to the base screen handling.
        if (this.selectedOption == 0) {
            this.optionA.handleKey(keyCode);
        } else {
            this.optionB.handleKey(keyCode);
        }
        super.onKey(keyCode);
    }

    @Override
    public final void onEvent(int event, Object param) {
    }

    // Each table value is packed into four chars of the decoded string.
    private static void initTables() {
        String string = encodedStrings;
        // Chars beyond the last full group of four are ignored; for example, chars 0x00, 0x00,
        // 0x01, 0x2C give the value 300.
        int length = string.length() / 4;
        constantTable = new int[length];
        for (int index = 0; index < length; ++index) {
            constantTable[index] = (string.charAt(index * 4) << 24) | (string.charAt(index * 4 + 1) << 16) | (string.charAt(index * 4 + 2) << 8) | string.charAt(index * 4 + 3);
        }
    }

    // The last two bytes of the input hold a checksum of the decoded text.
    private static String decodeString7(byte[] data) {
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = {};
        for (int idx = 0; idx < length; idx++) {
            // Each byte is XORed with the low byte of idx*13 and with one key byte, then a second
            // key byte is subtracted, all mod 256; both key positions wrap every 16 bytes through
            // & 0xF.
            int step1 = (data[idx] & 0xFF) ^ (idx * 13 & 0xFF);
            int step2 = (key[(idx * 7 + 3) & 0xF] & 0xFF);
            int step3 = (key[idx & 0xF] & 0xFF);
            plain[idx] = (byte) ((step1 ^ step2) - step3 & 0xFF);
        }
        int hash = 0;
        for (int idx = 0; idx < length; idx++) {
            // Rolling hash h = h*31 + b kept to 16 bits; for plain bytes 65 and 66 it goes 65,
            // then 2081, so the trailer would have to be 0x08, 0x21.
            hash = (hash * 31 + (plain[idx] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        // A checksum mismatch, like a failed UTF-8 conversion, returns an empty string instead of
        // throwing.
        if (hash != expected) {
            return "";
        }
        try {
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    public final void show(String message, Button secondaryBtn, Button primaryBtn, int modeA, int modeB) {
        int screenWidth = GameCanvas.screenWidth;
        // Both fields are cleared on each show so text from an earlier use does not carry over.
        this.optionA.setContent("");
        this.optionA.setInputMode(modeA);
        this.optionB.setContent("");
        this.optionB.setInputMode(modeB);
        this.lines = BitmapFont.fontO.splitLines(message, screenWidth - this.labelX * constantTable[10]);
        // The line count comes from a separate wrapText call on the same width that produced
        // lines.
        this.lineCount = BitmapFont.fontO.wrapText(message, screenWidth - this.labelX * constantTable[10]).size();
        this.secondary = secondaryBtn;
        this.primary = primaryBtn;
        // Registration comes last, so the dialog is published with its lines and buttons already
        // set.
        GameCanvas.activeDialog = this;
    }

    private static void initEncoded() {
        byte[] encoded = {};
        encodedStrings = decodeString7(encoded);
    }

    @Override
    public final void update() {
        int screenWidth = GameCanvas.screenWidth;
        int screenHeight = GameCanvas.screenHeight;
        // The two key checks run in order, so if both keys are down in the same frame the optionB
        // choice wins.
        if (GameCanvas.keyStates[constantTable[5]]) {
            this.selectedOption = constantTable[2];
        }
        if (GameCanvas.keyStates[constantTable[15]]) {
            this.selectedOption = constantTable[8];
        }
        // The focused field and the other one get the two table-derived changed values in swapped
        // order, and tertiary follows the focused field's caretTimer.
        if (this.selectedOption == 0) {
            this.optionA.changed = constantTable[8] != 0;
            this.optionB.changed = constantTable[2] != 0;
            this.tertiary = this.optionA.caretTimer;
            this.optionA.tick();
        } else {
            this.optionA.changed = constantTable[2] != 0;
            this.optionB.changed = constantTable[8] != 0;
            this.tertiary = this.optionB.caretTimer;
            this.optionB.tick();
        }
        // Pointer focus works only in split mode while the pointer is held and resetPending is
        // set; as with the keys, a hit on optionB overrides one on optionA.
        if (GameCanvas.splitMode && GameCanvas.pointerHeld) {
            if (GameCanvas.resetPending) {
                if (GameCanvas.pointerInside(this.optionA.posX, this.optionA.posY, this.optionA.width, this.optionA.height)) {
                    this.selectedOption = constantTable[2];
                }
                if (GameCanvas.pointerInside(this.optionB.posX, this.optionB.posY, this.optionB.width, this.optionB.height)) {
                    this.selectedOption = constantTable[8];
                }
            }
        }
        // Positions are recomputed every frame from the current screen size, and all three buttons
        // share the same y.
        if (this.secondary != null) {
            this.secondary.x = screenWidth / constantTable[5] - constantTable[16];
            this.secondary.y = screenHeight - constantTable[17];
        }
        if (this.primary != null) {
            this.primary.x = screenWidth / constantTable[5] - constantTable[18];
            this.primary.y = screenHeight - constantTable[17];
        }
        if (this.tertiary != null) {
            this.tertiary.x = screenWidth / constantTable[5] + constantTable[19];
            this.tertiary.y = screenHeight - constantTable[17];
        }
        super.update();
    }

    public final void setTexts(String firstText, String secondText) {
        int screenWidth = GameCanvas.screenWidth;
        int screenHeight = GameCanvas.screenHeight;
        // Takes the larger of the two label widths, measuring each label twice.
        this.textWidth = BitmapFont.fontO.measureWidth(firstText) > BitmapFont.fontO.measureWidth(secondText) ? BitmapFont.fontO.measureWidth(firstText) : BitmapFont.fontO.measureWidth(secondText);
        this.labelX = constantTable[1];
        this.selectedOption = constantTable[2];
        // Screens no wider than constantTable[3] get the constantTable[4] margin instead.
        if (screenWidth <= constantTable[3]) {
            this.labelX = constantTable[4];
        }
        this.optionA.posX = this.labelX + this.textWidth + constantTable[4];
        // Both fields are placed by subtracting from screenHeight using GameScreen4.menuLeft, so
        // their vertical placement and height follow that value.
        this.optionA.posY = screenHeight - constantTable[5] * GameScreen4.menuLeft - constantTable[6];
        this.optionA.width = screenWidth - constantTable[5] * this.labelX - this.textWidth - constantTable[7];
        this.optionA.height = GameScreen4.menuLeft + constantTable[5];
        // Only optionA's changed flag is set here; optionB keeps its old value until update runs.
        this.optionA.changed = constantTable[8] != 0;
        this.optionA.text = firstText;
        this.optionB.posX = this.labelX + this.textWidth + constantTable[4];
        this.optionB.posY = screenHeight - GameScreen4.menuLeft - constantTable[9];
        this.optionB.width = screenWidth - constantTable[5] * this.labelX - this.textWidth - constantTable[7];
        this.optionB.height = GameScreen4.menuLeft + constantTable[5];
        this.optionB.text = secondText;
        // tertiary starts on optionA's caretTimer, matching the initial focus set above.
        this.tertiary = this.optionA.caretTimer;
    }

    @Override
    public final void render(Graphics2 g) {
        // The message box is bottom-anchored: each extra wrapped line lifts its top by
        // constantTable[12] and adds the same amount to its height.
        int textY = GameCanvas.screenHeight - constantTable[11] - GameScreen4.lineOffset - this.lineCount * constantTable[12];
        int drawWidth = GameCanvas.screenWidth - (this.labelX << constantTable[8]);
        GameCanvas.renderer.drawLines(g, this.labelX, textY, drawWidth, constantTable[13] + this.lineCount * constantTable[12], this.lines, null);
        // The label plus ": " is drawn at posX - textWidth - constantTable[14], inside the gap
        // that setTexts reserved to the left of the field.
        BitmapFont.fontO.drawText(g, this.optionA.text + ": ", this.optionA.posX - this.textWidth - constantTable[14], this.optionA.posY + constantTable[14], constantTable[2]);
        this.optionA.paintFocused(g);
        // Resets the clip to the whole screen between the two fields, so the second label is drawn
        // under a full-screen clip whatever the first field's painting set.
        g.setClip(constantTable[2], constantTable[2], GameCanvas.screenWidth, GameCanvas.screenHeight);
        BitmapFont.fontO.drawText(g, this.optionB.text + ": ", this.optionB.posX - this.textWidth - constantTable[14], this.optionB.posY + constantTable[14], constantTable[2]);
        this.optionB.paintFocused(g);
        super.render(g);
    }
}
