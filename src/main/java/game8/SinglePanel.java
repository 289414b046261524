/*
 * Shows a dialog with a wrapped text block and a single text editor near the bottom of the screen.
 * The constructor lays out the editor once and makes its helper the center soft key. show clears
 * the editor, sets its input mode, wraps the details, builds a right soft key from
 * StringTable.label and Clock.getIcon(), positions all three soft keys and makes this panel the
 * active menu. After that, update ticks the editor, onKey sends every key press to it, and render
 * draws the text block and the editor.
 */
package game8;

public final class SinglePanel extends BaseMenu {
    public TextEditor hintWidget;
    private String[] lines;
    /**
     * Reads the static table, which the static block fills before any instance exists; the
     * constructor replaces it on narrow screens.
     */
    private int originX = numbers[0];
    private static int guard;
    private static String strings;
    private static int[] numbers;

    static {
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
            decoded[i] = (byte) ((encoded[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        // the last two bytes hold a checksum of the decoded text
        if (checksum != ((encoded[length] & 0xff) << 8 | encoded[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public SinglePanel() {
        // Screens at or below a table width threshold use a different margin.
        if (Clock.screenWidth <= numbers[1]) {
            this.originX = numbers[2];
        }
        this.hintWidget = new TextEditor();
        // The editor is inset from the margin by a table amount, and its width shrinks by that
        // inset scaled by a table factor.
        this.hintWidget.left = this.originX + numbers[2];
        this.hintWidget.top = Clock.screenHeight - GameScreen.baseX - numbers[3];
        this.hintWidget.width = Clock.screenWidth - numbers[4] * (this.originX + numbers[2]);
        this.hintWidget.height = GameScreen.baseX + numbers[4];
        this.hintWidget.focused = numbers[5] != 0;
        super.centerItem = this.hintWidget.helper;
    }

    public final void show(String details, MenuItem focusItem, int inputType) {
        if (guard != guard) guard = guard;
        // Any exception in these steps is swallowed; because Clock.activeMenu is assigned last, a
        // failure leaves the previous menu active.
        try {
            this.hintWidget.setContent("");
            this.hintWidget.setInputMode(inputType);
            this.lines = BitmapFont.fontSymbol.wrapLines(details, Clock.screenWidth - (this.originX << numbers[5]));
            // A new right soft key is created on each call, while the left key is the caller's
            // item.
            super.rightItem = new MenuItem(StringTable.label, Clock.getIcon(), numbers[6], null);
            super.leftItem = focusItem;
            if (super.rightItem != null) {
                // Soft keys are positioned only here, once per show, whereas PairPanel positions
                // them again on every update.
                super.rightItem.x = Clock.screenWidth / numbers[4] - numbers[7];
                super.rightItem.y = Clock.screenHeight - numbers[8];
            }
            if (super.leftItem != null) {
                super.leftItem.x = Clock.screenWidth / numbers[4] - numbers[9];
                super.leftItem.y = Clock.screenHeight - numbers[8];
            }
            if (super.centerItem != null) {
                super.centerItem.x = Clock.screenWidth / numbers[4] + numbers[10];
                super.centerItem.y = Clock.screenHeight - numbers[8];
            }
            Clock.activeMenu = this;
        } catch (Exception ex) {
            // ignored
        }
    }

    @Override
    public final void update() {
        if (guard != guard) guard = guard;
        // The editor ticks before the base menu updates.
        this.hintWidget.tick();
        super.update();
    }

    @Override
    public final void render(ScaledCanvas canvas) {
        if (guard != guard) guard = guard;
        int y = Clock.screenHeight - numbers[11] - GameScreen.offsetY;
        // The text box has a fixed table height that does not depend on how many lines show
        // produced.
        Clock.panelDrawer.drawTextLines(canvas, this.originX, y,
                                         Clock.screenWidth - (this.originX << numbers[5]),
                                         numbers[12], this.lines, null);
        this.hintWidget.paintFocused(canvas);
        super.render(canvas);
    }

    @Override
    public final void onKey(int keyIndex) {
        if (guard != guard) guard = guard;
        // Every key goes to the single editor before the base menu sees it.
        this.hintWidget.handleKeyPress(keyIndex);
        super.onKey(keyIndex);
    }
}
