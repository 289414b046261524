/*
 * Shows a wrapped message above one text field, with an OK button and an optional button from the
 * caller. The constructor lays out the field from the screen size at that moment. show clears the
 * field, wraps the message, creates and places the buttons, then registers the dialog as
 * GameCanvas.activeDialog. update ticks the field, onKey passes keys to the field before the base
 * handler, and render draws the message, then the field, then the base screen.
 */
package game2;

public final class TextDialog
extends GameScreen {
    public TextInput text;
    private String[] lines;
    /**
     * Left margin; this initializer runs after the static tables are built, and screens no wider
     * than constantTable[1] switch it to constantTable[2].
     */
    private int column = constantTable[0];
    private static int[] constantTable;
    private static String encodedStrings;

    static {
        // initEncoded must run first because initTables reads its output.
        TextDialog.initEncoded();
        TextDialog.initTables();
    }

    public TextDialog() {
        if (GameCanvas.screenWidth <= constantTable[1]) {
            this.column = constantTable[2];
        }
        this.text = new TextInput();
        this.text.posX = this.column + constantTable[2];
        this.text.posY = GameCanvas.screenHeight - GameScreen4.menuLeft - constantTable[3];
        // The field spans the screen width minus constantTable[4] times the inset margin.
        this.text.width = GameCanvas.screenWidth - constantTable[4] * (this.column + constantTable[2]);
        this.text.height = GameScreen4.menuLeft + constantTable[4];
        this.text.changed = constantTable[5] != 0;
        // tertiary follows the field's caretTimer.
        this.tertiary = this.text.caretTimer;
    }

    // Each table value is packed into four chars of the decoded string.
    private static void initTables() {
        String string = encodedStrings;
        int length = string.length() / 4;
        constantTable = new int[length];
        for (int index = 0; index < length; ++index) {
            TextDialog.constantTable[index] = (string.charAt(index * 4) << 24) | (string.charAt(index * 4 + 1) << 16) | (string.charAt(index * 4 + 2) << 8) | string.charAt(index * 4 + 3);
        }
    }

    // The last two bytes of the input hold a checksum of the decoded text.
    private static String decodeString8(byte[] data) {
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = {};
        for (int idx = 0; idx < length; idx++) {
            int step1 = (data[idx] & 0xFF) ^ (idx * 13 & 0xFF);
            int step2 = (key[(idx * 7 + 3) & 0xF] & 0xFF);
            int step3 = (key[idx & 0xF] & 0xFF);
            plain[idx] = (byte) ((step1 ^ step2) - step3 & 0xFF);
        }
        int hash = 0;
        for (int idx = 0; idx < length; idx++) {
            hash = (hash * 31 + (plain[idx] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (hash != expected) {
            return "";
        }
        try {
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    @Override
    public final void render(Graphics2 g) {
        int screenWidth = GameCanvas.screenWidth;
        int screenHeight = GameCanvas.screenHeight;
        // The draw width uses the same column << constantTable[5] as show's wrap width, so the
        // wrapped lines fit the box.
        GameCanvas.renderer.drawLines(g, this.column, screenHeight - constantTable[11] - GameScreen4.lineOffset, screenWidth - (this.column << constantTable[5]), constantTable[12], this.lines, null);
        this.text.paintFocused(g);
        super.render(g);
    }

    @Override
    public final void onKey(int keyCode) {
        this.text.handleKey(keyCode);
        super.onKey(keyCode);
    }

    @Override
    public final void update() {
        this.text.tick();
        super.update();
    }

    private static void initEncoded() {
        byte[] encoded = {};
        encodedStrings = TextDialog.decodeString8(encoded);
    }

    public final void show(String message, Button button, int modeA) {
        // Any exception during setup ends show quietly, and the dialog is not made active because
        // that assignment comes last.
        try {
            this.text.setContent("");
            this.text.setInputMode(modeA);
            this.lines = BitmapFont.fontO.splitLines(message, GameCanvas.screenWidth - (this.column << constantTable[5]));
            // secondary is always a new OK button, so of the three null checks below only those
            // for primary and tertiary can skip.
            this.secondary = new Button(StringTable.okLabel, GameCanvas.getInstance(), constantTable[6], null);
            this.primary = button;
            if (this.secondary != null) {
                this.secondary.x = GameCanvas.screenWidth / constantTable[4] - constantTable[7];
                this.secondary.y = GameCanvas.screenHeight - constantTable[8];
            }
            if (this.primary != null) {
                this.primary.x = GameCanvas.screenWidth / constantTable[4] - constantTable[9];
                this.primary.y = GameCanvas.screenHeight - constantTable[8];
            }
            if (this.tertiary != null) {
                this.tertiary.x = GameCanvas.screenWidth / constantTable[4] + constantTable[10];
                this.tertiary.y = GameCanvas.screenHeight - constantTable[8];
            }
            GameCanvas.activeDialog = this;
        } catch (Exception exception) {
            return;
        }
    }
}
