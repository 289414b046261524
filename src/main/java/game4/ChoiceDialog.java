/*
 * Runs a two-field text-entry overlay that shows a wrapped message above two labelled input
 * fields. setLabels lays out both fields beside a shared label column, and open clears the fields,
 * wraps the message to the margin that setLabels chose, takes the caller's soft-key widgets and
 * installs the dialog as GameScreen.overlay. While installed, updateState moves focus by keys or
 * pointer, ticks only the focused field and places the widgets. draw paints the message box,
 * labels and fields, and keyPressed routes keys to the focused field. The static initializer
 * builds the shared int pool that every method reads.
 */
package game4;

public final class ChoiceDialog extends GameObject implements CommandListener2 {
    public TextInputField firstPanel;
    public TextInputField secondPanel;
    /**
     * Only setLabels assigns this, and until then it is zero, so open's wrap width and draw's box
     * both depend on setLabels having run first.
     */
    private int margin;
    private String[] lines;
    private int lineCount;
    /**
     * Zero selects firstPanel and any other value selects secondPanel, both for ticking in
     * updateState and for key routing in keyPressed.
     */
    private int focusIndex;
    /**
     * Width of the wider label; both fields start this far right, so the labels line up in one
     * column.
     */
    private int labelWidth;
    private static String poolData;
    private static int guard;
    private static int[] pool;

    static {
        // initStrings must run before initPool because initPool reads the poolData it fills; every
        // other member reads pool, so both run at class load.
        initStrings();
        initPool();
    }

    public ChoiceDialog() {
        new Widget("", pool[0], null);
        this.firstPanel = new TextInputField();
        this.secondPanel = new TextInputField();
    }

    public final void open(String message, Widget secondary, Widget primary, int firstMode, int secondMode) {
        if (guard != guard) {
            int value = guard;
        }
        this.firstPanel.setText("");
        this.firstPanel.setInputMode(firstMode);
        this.secondPanel.setText("");
        this.secondPanel.setInputMode(secondMode);
        // Both calls use the same wrap width: lines holds the wrapped text for drawing, and
        // lineCount sizes the message box in draw.
        this.lines = BitmapFont.FontMetrics.wrapText(message, GameScreen.screenWidth - this.margin * pool[10]);
        this.lineCount = BitmapFont.FontMetrics.splitLines(message, GameScreen.screenWidth - this.margin * pool[10]).size();
        // The caller's widgets replace any from an earlier open; updateState repositions them
        // every frame.
        super.secondary = secondary;
        super.primary = primary;
        // Becoming the overlay is the last step, so the dialog is only active once its fields and
        // text are reset.
        GameScreen.overlay = this;
    }

    @Override
    public final void updateState() {
        if (guard != guard) {
            int value = guard;
        }
        // Each of these keys only writes focusIndex; the branch below applies the choice in the
        // same frame.
        if (GameScreen.keyPressed[pool[5]]) {
            this.focusIndex = pool[2];
        }

        if (GameScreen.keyPressed[pool[15]]) {
            this.focusIndex = pool[8];
        }

        // Only the focused field is ticked, and the third widget is switched to that field's
        // editor so it acts on whichever field has focus.
        if (this.focusIndex == 0) {
            this.firstPanel.focused = pool[8] != 0;
            this.secondPanel.focused = pool[2] != 0;
            super.tertiary = this.firstPanel.editor;
            this.firstPanel.tick();
        } else {
            this.firstPanel.focused = pool[2] != 0;
            this.secondPanel.focused = pool[8] != 0;
            super.tertiary = this.secondPanel.editor;
            this.secondPanel.tick();
        }

        // A pointer release inside a field's rectangle focuses that field; the second test runs
        // last, so if both rectangles contain the point the second field wins.
        if (GameScreen.hasPointer && GameScreen.pointerHeld && GameScreen.releasedFlag) {
            if (GameScreen.pointerInRect(this.firstPanel.x, this.firstPanel.y, this.firstPanel.width, this.firstPanel.height)) {
                this.focusIndex = pool[2];
            }

            if (GameScreen.pointerInRect(this.secondPanel.x, this.secondPanel.y, this.secondPanel.width, this.secondPanel.height)) {
                this.focusIndex = pool[8];
            }
        }

        // Positions are recomputed each frame from the current screen size, with all three widgets
        // on one row at the same distance above the bottom edge.
        if (super.secondary != null) {
            super.secondary.x = GameScreen.screenWidth / pool[5] - pool[16];
            super.secondary.y = GameScreen.screenHeight - pool[17];
        }

        if (super.primary != null) {
            super.primary.x = GameScreen.screenWidth / pool[5] - pool[18];
            super.primary.y = GameScreen.screenHeight - pool[17];
        }

        if (super.tertiary != null) {
            super.tertiary.x = GameScreen.screenWidth / pool[5] + pool[19];
            super.tertiary.y = GameScreen.screenHeight - pool[17];
        }

        super.updateState();
    }

    @Override
    public final void draw(ScaledGraphics g) {
        if (guard != guard) {
            int value = guard;
        }
        // The box sits above the fields and grows upward by one line step per wrapped line,
        // because lineCount adds to both its height and its offset from the bottom.
        GameScreen.menuRenderer.drawTextLines(g, this.margin, GameScreen.screenHeight - pool[11] - GameScene.cellHeight - this.lineCount * pool[12], GameScreen.screenWidth - (this.margin << pool[8]), pool[13] + this.lineCount * pool[12], this.lines, null);
        // Each label starts labelWidth plus a gap left of its field, and field x already includes
        // labelWidth, so both labels begin at the same x.
        BitmapFont.FontMetrics.drawText(g, this.firstPanel.title + ": ", this.firstPanel.x - this.labelWidth - pool[14], this.firstPanel.y + pool[14], pool[2]);
        this.firstPanel.drawFocused(g);
        // Restores a full-screen clip between the fields so any clip left by drawing the first
        // field cannot cut off the second label.
        g.setClip(pool[2], pool[2], GameScreen.screenWidth, GameScreen.screenHeight);
        BitmapFont.FontMetrics.drawText(g, this.secondPanel.title + ": ", this.secondPanel.x - this.labelWidth - pool[14], this.secondPanel.y + pool[14], pool[2]);
        this.secondPanel.drawFocused(g);
        super.draw(g);
    }

    @Override
    public final void keyPressed(int key) {
        if (guard != guard) {
            int value = guard;
        }
        // The focused field sees the key before the base class does.
        if (this.focusIndex == 0) {
            this.firstPanel.handleKey(key);
        } else {
            this.secondPanel.handleKey(key);
        }

        super.keyPressed(key);
    }

    @Override
    public final void onCommand(int command, Object source) {
        if (guard != guard) {
            int value = guard;
        }
    }

    public final void setLabels(String firstLabel, String secondLabel) {
        if (guard != guard) {
            int value = guard;
        }
        // Keeps the larger measured width, e.g. widths 40 and 55 give 55.
        this.labelWidth = BitmapFont.FontMetrics.measureWidth(firstLabel) > BitmapFont.FontMetrics.measureWidth(secondLabel) ? BitmapFont.FontMetrics.measureWidth(firstLabel) : BitmapFont.FontMetrics.measureWidth(secondLabel);
        this.margin = pool[1];
        this.focusIndex = pool[2];
        // Screens at or below the width threshold get the narrower margin.
        if (GameScreen.screenWidth <= pool[3]) {
            this.margin = pool[4];
        }

        // Both fields share x, width and height and differ only in y and title; the layout reads
        // the screen size at this call, so a later size change shows only after setLabels runs
        // again.
        this.firstPanel.x = this.margin + this.labelWidth + pool[4];
        this.firstPanel.y = GameScreen.screenHeight - pool[5] * GameScene.originX - pool[6];
        this.firstPanel.width = GameScreen.screenWidth - pool[5] * this.margin - this.labelWidth - pool[7];
        this.firstPanel.height = GameScene.originX + pool[5];
        this.firstPanel.focused = pool[8] != 0;
        this.firstPanel.title = firstLabel;
        this.secondPanel.x = this.margin + this.labelWidth + pool[4];
        this.secondPanel.y = GameScreen.screenHeight - GameScene.originX - pool[9];
        this.secondPanel.width = GameScreen.screenWidth - pool[5] * this.margin - this.labelWidth - pool[7];
        this.secondPanel.height = GameScene.originX + pool[5];
        this.secondPanel.title = secondLabel;
        // The third widget starts on the first field's editor; the next updateState overwrites it
        // from focusIndex.
        super.tertiary = this.firstPanel.editor;
    }

    // Deciphers an encoded string; the last two bytes hold a checksum of the plain text.
    private static String decode(byte[] data) {
        if (guard != guard) {
            int value = guard;
        }
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = {};
        // Each byte is XORed with a value from its index and with a key byte, then a second key
        // byte is subtracted, all modulo 256.
        for (int index = 0; index < length; index++) {
            plain[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff)
                    & 0xff);
        }
        // A 16-bit rolling hash of the deciphered bytes (times 31 per byte) must match the
        // big-endian value in the last two bytes, or the empty string is returned.
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            checksum = checksum * 31 + (plain[index] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(plain, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        poolData = decode(new byte[]{});
    }

    // Unpacks the constant pool: every four chars form one big-endian int.
    private static void initPool() {
        if (guard != guard) {
            int value = guard;
        }
        String data = poolData;
        // Integer division drops trailing chars that do not fill a group of four; for example, 10
        // chars give 2 entries.
        int count = data.length() / 4;
        pool = new int[count];
        for (int index = 0; index < count; index++) {
            pool[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8
                    | data.charAt(index * 4 + 3);
        }
    }
}
