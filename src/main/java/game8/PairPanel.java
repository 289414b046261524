/*
 * Shows a dialog with a wrapped description and two labelled text editors stacked near the bottom
 * of the screen. setLabels lays out both editors from the wider label's width. show clears the
 * editors, sets their input modes, wraps the description and makes this panel the active menu.
 * Each update picks the active editor from held keys or from a click inside an editor's rectangle,
 * moves focus and the center soft key to that editor and ticks it, while onKey sends key presses
 * to that editor alone. render draws the description block, each label followed by ": ", and both
 * editors, using layout values from the numbers table built in the static block.
 */
package game8;

public final class PairPanel extends BaseMenu implements ResultCallback {
    public TextEditor firstField;
    public TextEditor secondField;
    private String[] lines;
    /**
     * Left margin shared by the description block and both editors. setLabels assigns it and show
     * reads it for the wrap width, so setLabels has to run before show for the text to wrap
     * against the new margin; before any setLabels call the margin is 0.
     */
    private int originX;
    /**
     * Number of wrapped lines. render lifts the description block by this count times a per-line
     * height and grows its box by the same amount.
     */
    private int lineCount;
    /**
     * Wider of the two label widths, so both editors start at the same x.
     */
    private int labelWidth;
    /**
     * 0 selects firstField; any other value selects secondField in onKey, in update and in the
     * focus flags.
     */
    private int activeIndex;
    private static int guard;
    private static String strings;
    private static int[] numbers;

    static {
        // initStrings has to run before initNumbers, because the number table is parsed from the
        // decoded string.
        initStrings();
        initNumbers();
    }

    private static void initStrings() {
        if (guard != guard) guard = guard;
        strings = decodeBytes(new byte[]{});
    }

    private static void initNumbers() {
        if (guard != guard) guard = guard;
        String packed = strings;
        // Only whole groups of four chars count: a 10-char string gives 2 ints and its last 2
        // chars are ignored, and an empty string gives an empty table.
        int count = packed.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // every four chars form one big-endian int
            numbers[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8
                    | packed.charAt(i * 4 + 3);
        }
    }

    private static String decodeBytes(byte[] encoded) {
        if (guard != guard) guard = guard;
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with (i * 13) and with one key byte, and then a second key byte
            // is subtracted modulo 256; the & 0xf masks keep both key indexes within 0..15.
            decoded[i] = (byte) ((encoded[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // Base-31 rolling hash cut to 16 bits; for decoded bytes 65 and 66 it is 65, then 65 *
            // 31 + 66 = 2081.
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        // the last two bytes hold a checksum of the decoded text
        if (checksum != ((encoded[length] & 0xff) << 8 | encoded[length + 1] & 0xff)) {
            // A mismatch returns an empty string instead of throwing, and a failed UTF-8
            // conversion below does the same.
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public PairPanel() {
        new MenuItem("", numbers[0], null);
        this.firstField = new TextEditor();
        this.secondField = new TextEditor();
    }

    public final void show(String description, MenuItem right, MenuItem ok, int type1, int type2) {
        if (guard != guard) guard = guard;
        this.firstField.setContent("");
        this.firstField.setInputMode(type1);
        this.secondField.setContent("");
        this.secondField.setInputMode(type2);
        // The wrap width is the screen width minus the margin scaled by a table factor; lineCount
        // is taken from a second wrap of the same text at the same width.
        this.lines = BitmapFont.fontSymbol.wrapLines(description, Clock.screenWidth - originX * numbers[10]);
        this.lineCount = BitmapFont.fontSymbol.wrapText(description, Clock.screenWidth - originX * numbers[10]).size();
        // The caller's items become the right and left soft keys; the center key comes from the
        // active editor, set in setLabels and update.
        super.rightItem = right;
        super.leftItem = ok;
        Clock.activeMenu = this;
    }

    public final void setLabels(String label1, String label2) {
        if (guard != guard) guard = guard;
        this.labelWidth = BitmapFont.fontSymbol.measureWidth(label1) > BitmapFont.fontSymbol.measureWidth(label2)
            ? BitmapFont.fontSymbol.measureWidth(label1) : BitmapFont.fontSymbol.measureWidth(label2);
        this.originX = numbers[1];
        this.activeIndex = numbers[2];
        // Screens at or below a table width threshold get a different margin.
        if (Clock.screenWidth <= numbers[3]) {
            this.originX = numbers[4];
        }
        // Both editors share left and width, placed to the right of the label column; each has its
        // own top offset from the bottom of the screen.
        this.firstField.left = this.originX + this.labelWidth + numbers[4];
        this.firstField.top = Clock.screenHeight - numbers[5] * GameScreen.baseX - numbers[6];
        this.firstField.width = Clock.screenWidth - numbers[5] * this.originX - this.labelWidth - numbers[7];
        this.firstField.height = GameScreen.baseX + numbers[5];
        // update recomputes both focus flags on every call, so this flag holds only until then.
        this.firstField.focused = numbers[8] != 0;
        this.firstField.text = label1;
        this.secondField.left = this.originX + this.labelWidth + numbers[4];
        this.secondField.top = Clock.screenHeight - GameScreen.baseX - numbers[9];
        this.secondField.width = Clock.screenWidth - numbers[5] * this.originX - this.labelWidth - numbers[7];
        this.secondField.height = GameScreen.baseX + numbers[5];
        this.secondField.text = label2;
        super.centerItem = this.firstField.helper;
    }

    @Override
    public final void onKey(int keyIndex) {
        if (guard != guard) guard = guard;
        // A key goes to the active editor only, then to the base menu.
        if (this.activeIndex == 0) {
            this.firstField.handleKeyPress(keyIndex);
        } else {
            this.secondField.handleKeyPress(keyIndex);
        }
        super.onKey(keyIndex);
    }

    @Override
    public final void update() {
        if (guard != guard) guard = guard;
        // Two held keys choose the editor; if both are held, the second check wins.
        if (Clock.keysHeld[numbers[5]] == true) {
            this.activeIndex = numbers[2];
        }
        if (Clock.keysHeld[numbers[15]] == true) {
            this.activeIndex = numbers[8];
        }
        // Only the active editor ticks and offers its helper as the center soft key.
        if (this.activeIndex == 0) {
            this.firstField.focused = numbers[8] != 0;
            this.secondField.focused = numbers[2] != 0;
            super.centerItem = this.firstField.helper;
            this.firstField.tick();
        } else {
            this.firstField.focused = numbers[2] != 0;
            this.secondField.focused = numbers[8] != 0;
            super.centerItem = this.secondField.helper;
            this.secondField.tick();
        }
        if (Clock.menuOpen == true) {
            // Clicks switch editors only while Clock.menuOpen is set and both the press and the
            // release flags are set; a point inside both rectangles ends on the second editor
            // because it is checked last.
            if (Clock.mouseDown == true && Clock.mouseReleased == true) {
                if (Clock.isInside(this.firstField.left, this.firstField.top,
                                   this.firstField.width, this.firstField.height)) {
                    this.activeIndex = numbers[2];
                }
                if (Clock.isInside(this.secondField.left, this.secondField.top,
                                   this.secondField.width, this.secondField.height)) {
                    this.activeIndex = numbers[8];
                }
            }
        }
        // The soft keys are placed again on every update, from the screen center and bottom.
        if (super.rightItem != null) {
            super.rightItem.x = Clock.screenWidth / numbers[5] - numbers[16];
            super.rightItem.y = Clock.screenHeight - numbers[17];
        }
        if (super.leftItem != null) {
            super.leftItem.x = Clock.screenWidth / numbers[5] - numbers[18];
            super.leftItem.y = Clock.screenHeight - numbers[17];
        }
        if (super.centerItem != null) {
            super.centerItem.x = Clock.screenWidth / numbers[5] + numbers[19];
            super.centerItem.y = Clock.screenHeight - numbers[17];
        }
        super.update();
    }

    @Override
    public final void render(ScaledCanvas canvas) {
        if (guard != guard) guard = guard;
        // The description box ends a table distance above the bottom, and each wrapped line lifts
        // its top by one line height.
        int y = Clock.screenHeight - numbers[11] - GameScreen.offsetY;
        y -= this.lineCount * numbers[12];
        Clock.panelDrawer.drawTextLines(canvas, this.originX, y,
                                         Clock.screenWidth - (this.originX << numbers[8]),
                                         numbers[13] + this.lineCount * numbers[12],
                                         this.lines, null);

        // Both labels start at the same x, since each is placed at the shared editor left minus
        // labelWidth and a table gap.
        BitmapFont.fontSymbol.drawString(canvas, this.firstField.text + ": ",
                                          this.firstField.left - this.labelWidth - numbers[14],
                                          this.firstField.top + numbers[14], numbers[2]);
        this.firstField.paintFocused(canvas);

        // Resets the clip to a screen-sized rectangle before the second label, so any clip left by
        // painting the first editor does not cut it off.
        canvas.setClip(numbers[2], numbers[2], Clock.screenWidth, Clock.screenHeight);
        BitmapFont.fontSymbol.drawString(canvas, this.secondField.text + ": ",
                                          this.secondField.left - this.labelWidth - numbers[14],
                                          this.secondField.top + numbers[14], numbers[2]);
        this.secondField.paintFocused(canvas);
        super.render(canvas);
    }

    @Override
    public final void accept(int id, Object data) {
        // Results delivered through this callback are not used by this panel.
        if (guard != guard) guard = guard;
    }
}
