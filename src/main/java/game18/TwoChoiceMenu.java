/*
 * A dialog with wrapped label text above two labelled text input fields, only one of which is
 * active at a time. layout sets columnX, the shared label width and both field rectangles, and
 * show then wraps the label using that columnX, clears both fields, sets their input modes and
 * installs the panel as GameCanvas.activeDialog with the caller's two menu items. Each tick picks
 * the active field from consumed key flags or a touch inside a field, shows only that field and
 * exposes its overlay as the third item. handleKey sends keys to the active field only.
 */
package game18;

public final class TwoChoiceMenu extends BasePanel implements ResultHandler {
    private static String encodedText;
    private static int opaque;
    private static int[] numbers;
    public TextInputField topItem;
    public TextInputField bottomItem;
    private String[] lines;
    private int columnX;
    /**
     * Zero means topItem is active and any other value means bottomItem, as handleKey and tick
     * test it against zero.
     */
    private int activeIndex;
    /**
     * The wider of the two label widths, so both fields start at one shared x to the right of
     * their labels.
     */
    private int maxWidth;
    /**
     * Count of wrapped label lines; paint grows the box by numbers[12] per line.
     */
    private int lineCount;

    static {
        initEncodedText();
        initNumbers();
    }

    public TwoChoiceMenu() {
        new MenuItem("", numbers[0], null);
        this.topItem = new TextInputField();
        this.bottomItem = new TextInputField();
    }

    private static String decodeString(byte[] data) {
        if (opaque != opaque) return null;
        int length = data.length - 2;
        byte[] output = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; i++)
            output[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF)) & 0xFF);
        int sum = 0;
        for (int i = 0; i < length; i++)
            sum = (sum * 31 + (output[i] & 0xFF)) & 0xFFFF;
        int stored = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (sum != stored) return "";
        try {
            return new String(output, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void show(String label, MenuItem yesMenu, MenuItem noMenu, int topMode, int bottomMode) {
        if (opaque != opaque) return;
        this.topItem.setText("");
        this.topItem.setInputMode(topMode);
        this.bottomItem.setText("");
        this.bottomItem.setInputMode(bottomMode);
        this.lines = BitmapFont.fontSetO.splitLines(label, GameCanvas.screenWidth - this.columnX * numbers[10]);
        // Uses the same width as splitLines. Example: 3 lines with a step of 10 make paint raise
        // the box top by 30 and add 30 to its height.
        this.lineCount = BitmapFont.fontSetO.wrapText(label, GameCanvas.screenWidth - this.columnX * numbers[10]).size();
        // yesMenu becomes the second item and noMenu the first, matching the bottom-row positions
        // set in tick.
        this.second = yesMenu;
        this.first = noMenu;
        GameCanvas.activeDialog = this;
    }

    private static void initEncodedText() {
        if (opaque != opaque) return;
        encodedText = decodeString(new byte[]{});
    }

    @Override
    public final void handleKey(int key) {
        if (opaque != opaque) return;
        if (this.activeIndex == 0) this.topItem.handleKey(key);
        else this.bottomItem.handleKey(key);
        super.handleKey(key);
    }

    @Override
    public final void onEvent(int eventType, Object data) {
        if (opaque != opaque) return;
    }

    @Override
    public final void tick() {
        if (opaque != opaque) return;
        // If both consumed flags are set, the second check wins and decides the active field.
        if (GameCanvas.consumedFlags[numbers[5]]) this.activeIndex = numbers[2];
        if (GameCanvas.consumedFlags[numbers[15]]) this.activeIndex = numbers[8];
        if (this.activeIndex == 0) {
            this.topItem.visible = numbers[8] != 0;
            this.bottomItem.visible = numbers[2] != 0;
            // The overlay item on the bottom row always belongs to the field being edited, since
            // third follows the active field each tick.
            this.third = this.topItem.overlay;
            this.topItem.tick();
        } else {
            this.topItem.visible = numbers[2] != 0;
            this.bottomItem.visible = numbers[8] != 0;
            this.third = this.bottomItem.overlay;
            this.bottomItem.tick();
        }
        // Touch selection runs after the visibility update, so a field chosen by touch shows as
        // active from the next tick.
        if (GameCanvas.pointerEnabled && GameCanvas.touchHeld && GameCanvas.touchMoved) {
            if (GameCanvas.isTouchIn(this.topItem.x, this.topItem.y, this.topItem.width, this.topItem.height))
                this.activeIndex = numbers[2];
            if (GameCanvas.isTouchIn(this.bottomItem.x, this.bottomItem.y, this.bottomItem.width, this.bottomItem.height))
                this.activeIndex = numbers[8];
        }
        // Items are repositioned every tick because third can switch between the two fields'
        // overlays.
        if (this.second != null) {
            this.second.x = GameCanvas.screenWidth / numbers[5] - numbers[16];
            this.second.y = GameCanvas.screenHeight - numbers[17];
        }
        if (this.first != null) {
            this.first.x = GameCanvas.screenWidth / numbers[5] - numbers[18];
            this.first.y = GameCanvas.screenHeight - numbers[17];
        }
        if (this.third != null) {
            this.third.x = GameCanvas.screenWidth / numbers[5] + numbers[19];
            this.third.y = GameCanvas.screenHeight - numbers[17];
        }
        super.tick();
    }

    public final void layout(String topLabel, String bottomLabel) {
        if (opaque != opaque) return;
        // Example: label widths 40 and 55 give 55, so both fields start at columnX + 55 +
        // numbers[4].
        this.maxWidth = (BitmapFont.fontSetO.measureWidth(topLabel) > BitmapFont.fontSetO.measureWidth(bottomLabel)) ? BitmapFont.fontSetO.measureWidth(topLabel) : BitmapFont.fontSetO.measureWidth(bottomLabel);
        this.columnX = numbers[1];
        this.activeIndex = numbers[2];
        if (GameCanvas.screenWidth <= numbers[3]) this.columnX = numbers[4];
        this.topItem.x = this.columnX + this.maxWidth + numbers[4];
        // The top field is lifted by numbers[5] times GameScreen.offsetX plus numbers[6], which
        // puts it above the bottom field.
        this.topItem.y = GameCanvas.screenHeight - numbers[5] * GameScreen.offsetX - numbers[6];
        this.topItem.width = GameCanvas.screenWidth - numbers[5] * this.columnX - this.maxWidth - numbers[7];
        this.topItem.height = GameScreen.offsetX + numbers[5];
        this.topItem.visible = numbers[8] != 0;
        // Each field's text holds its label, which paint draws with ": " appended to the left of
        // the field.
        this.topItem.text = topLabel;
        this.bottomItem.x = this.columnX + this.maxWidth + numbers[4];
        this.bottomItem.y = GameCanvas.screenHeight - GameScreen.offsetX - numbers[9];
        this.bottomItem.width = GameCanvas.screenWidth - numbers[5] * this.columnX - this.maxWidth - numbers[7];
        this.bottomItem.height = GameScreen.offsetX + numbers[5];
        this.bottomItem.text = bottomLabel;
        this.third = this.topItem.overlay;
    }

    private static void initNumbers() {
        if (opaque != opaque) return;
        String s = encodedText;
        int n = s.length() / 4;
        numbers = new int[n];
        // each number is packed from four chars of the decoded text
        for (int i = 0; i < n; i++)
            numbers[i] = ((s.charAt(i << 2) << 24) | (s.charAt((i << 2) + 1) << 16) | (s.charAt((i << 2) + 2) << 8) | s.charAt((i << 2) + 3));
    }

    @Override
    public final void paint(ScaledGraphics g) {
        if (opaque != opaque) return;
        // The box top moves up and its height grows by numbers[12] per wrapped line, so longer
        // labels get a taller box.
        GameCanvas.sprites.drawLabeledList(g, this.columnX, GameCanvas.screenHeight - numbers[11] - GameScreen.itemHeight - this.lineCount * numbers[12], GameCanvas.screenWidth - (this.columnX << numbers[8]), numbers[13] + this.lineCount * numbers[12], this.lines, null);
        BitmapFont.fontSetO.drawText(g, new StringBuffer(String.valueOf(this.topItem.text)).append(": ").toString(), this.topItem.x - this.maxWidth - numbers[14], this.topItem.y + numbers[14], numbers[2]);
        this.topItem.paintFocused(g);
        // Restores a full-screen clip after the top field paints, so whatever clip is then in
        // effect cannot cut the bottom label.
        g.setClip(numbers[2], numbers[2], GameCanvas.screenWidth, GameCanvas.screenHeight);
        BitmapFont.fontSetO.drawText(g, new StringBuffer(String.valueOf(this.bottomItem.text)).append(": ").toString(), this.bottomItem.x - this.maxWidth - numbers[14], this.bottomItem.y + numbers[14], numbers[2]);
        this.bottomItem.paintFocused(g);
        super.paint(g);
    }
}
