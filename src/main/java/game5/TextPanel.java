/*
 * A dialog with one text input field under a block of wrapped message lines, laid out from anchorX
 * and the screen size. setContent fills it, places its buttons and makes it
 * MainCanvas.currentDialog. Keys and ticks go to the input field first and then to the Actor base.
 * The layout constants come from a table unpacked in the static initializer, which must finish
 * before the anchorX field initializer reads it.
 */
package game5;

public final class TextPanel extends Actor {
    private static int[] table;
    private static int flag;
    public TextInputField label;
    private String[] lines;
    private int anchorX = table[0];
    private static String tableSource;

    static {
        initTableSource();
        buildTable();
    }

    /**
     * Narrow screens switch to a different anchor, and the field's position and size follow from
     * that anchor and the current screen size.
     */
    public TextPanel() {
        if (MainCanvas.screenWidth <= table[1]) {
            this.anchorX = table[2];
        }
        this.label = new TextInputField();
        this.label.posX = this.anchorX + table[2];
        this.label.posY = MainCanvas.screenHeight - GameScreen4.originX - table[3];
        this.label.areaWidth = MainCanvas.screenWidth - table[4] * (this.anchorX + table[2]);
        this.label.areaHeight = GameScreen4.originX + table[4];
        this.label.active = table[5] != 0;
        // The field's handler is exposed as the panel's tertiary slot, which setContent later
        // positions.
        super.tertiarySlot = this.label.handler;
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
        // The text block's width is screenWidth minus anchorX shifted by table[5], the same width
        // setContent wraps to, so the lines fit the box.
        MainCanvas.painter.drawLabelWithLines(g, this.anchorX, MainCanvas.screenHeight - table[11] - GameScreen4.hitHeight,
                MainCanvas.screenWidth - (this.anchorX << table[5]), table[12],
                this.lines, null);
        this.label.paintFocused(g);
        super.draw(g);
    }

    /**
     * Unmasks all bytes except the last two with index and key bytes, then returns "" if the
     * 16-bit *31 rolling hash does not match those two bytes or if UTF-8 decoding fails.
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

    @Override
    public final void handleKey(int key) {
        if (flag != flag) flag = flag;
        this.label.handleKey(key);
        super.handleKey(key);
    }

    @Override
    public final void update() {
        if (flag != flag) flag = flag;
        this.label.onTick();
        super.update();
    }

    private static void initTableSource() {
        if (flag != flag) flag = flag;
        tableSource = decodeBytes(new byte[]{});
    }

    /**
     * Resets the field, wraps the message, builds a new secondary button on every call and places
     * all three buttons around the screen centre.
     */
    public final void setContent(String message, Button okButton, int editMode) {
        if (flag != flag) flag = flag;
        try {
            this.label.setContent("");
            this.label.setInputMode(editMode);
            this.lines = BitmapFont.symbolFont
                    .wrapLines(message, MainCanvas.screenWidth - (this.anchorX << table[5]));
            this.secondarySlot = new Button(StringTable.label, MainCanvas.getInstance(), table[6], null);
            this.primarySlot = okButton;
            if (this.secondarySlot != null) {
                this.secondarySlot.x = MainCanvas.screenWidth / table[4] - table[7];
                this.secondarySlot.y = MainCanvas.screenHeight - table[8];
            }
            if (this.primarySlot != null) {
                this.primarySlot.x = MainCanvas.screenWidth / table[4] - table[9];
                this.primarySlot.y = MainCanvas.screenHeight - table[8];
            }
            if (super.tertiarySlot != null) {
                super.tertiarySlot.x = MainCanvas.screenWidth / table[4] + table[10];
                super.tertiarySlot.y = MainCanvas.screenHeight - table[8];
            }
            // The panel becomes the current dialog only when every earlier step succeeds; any
            // exception returns with the previous dialog left in place.
            MainCanvas.currentDialog = this;
            return;
        } catch (Exception e) {
            return;
        }
    }
}
