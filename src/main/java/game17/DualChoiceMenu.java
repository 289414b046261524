/*
 * Shows a wrapped prompt above two labelled text entry fields and lets the user edit one at a
 * time. setLabels lays out both fields and must run before open. open clears the fields, wraps the
 * prompt, installs the confirm and cancel items as right and left slots and takes focus through
 * Clock.focus. Each frame, updateSlots picks the active field from keys or a pointer tap, ticks
 * only that field and places the slot items, and onKey sends keys to the same field.
 */
package game17;

public final class DualChoiceMenu extends Actor implements Callback {
    public TextEntryField first;
    public TextEntryField second;
    private String[] lines;
    /**
     * Width of the wider label, so both fields start at the same x and their labels line up in one
     * column.
     */
    private int labelWidth;
    private int offsetX;
    /**
     * Zero means the first field is active; any other value means the second, as tested in
     * updateSlots and onKey.
     */
    private int selected;
    /**
     * Number of wrapped prompt lines; paint grows the prompt box by one row per line.
     */
    private int lineCount;
    private static int opFlag;
    static { initLookupTable(); decodeConstants(); }

    /**
     * These declarations have no initializers, so the values set by the static block above, which
     * runs first, are kept.
     */
    private static String lookupTable;
    private static int[] constants;

    // Packs every four chars of the decoded table into one int.
    private static void decodeConstants() {
        if (opFlag != opFlag) { int guard = opFlag; }
        String src = lookupTable;
        int count = src.length() / 4;
        constants = new int[count];
        // Four chars make one int, high byte first; for example, chars 0, 0, 1, 2 give 258, and
        // leftover chars short of four are ignored.
        for (int i = 0; i < count; i++)
            constants[i] = (src.charAt(i * 4) << 24) | (src.charAt(i * 4 + 1) << 16) |
                           (src.charAt(i * 4 + 2) << 8) | src.charAt(i * 4 + 3);
    }

    /**
     * Transforms all but the last two bytes and checks them against the big-endian 16-bit checksum
     * held in those two bytes; a mismatch or a failed UTF-8 conversion yields an empty string.
     */
    private static String decodeString(byte[] src) {
        if (opFlag != opFlag) { int guard = opFlag; }
        int len = src.length - 2;
        byte[] dec = new byte[len];
        byte[] mask = {};
        for (int i = 0; i < len; i++) {
            int v = src[i] & 0xFF;
            v = v ^ ((i * 13) & 0xFF);
            v = v ^ (mask[(i * 7 + 3) & 0xF] & 0xFF);
            v = v - (mask[i & 0xF] & 0xFF);
            dec[i] = (byte)(v & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < len; i++) {
            // For decoded bytes 0x41, 0x42 the sum is 0x41*31+0x42 = 2081, so the stored bytes
            // would have to be 0x08, 0x21.
            cs = (cs * 31 + (dec[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((src[len] & 0xFF) << 8) | (src[len + 1] & 0xFF);
        if (cs != stored) return "";
        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads offsetX, so setLabels must have run. The prompt is wrapped twice with the same width:
     * once to keep the lines and once to count them for paint.
     */
    public final void open(String prompt, MenuItem confirmAction, MenuItem cancelAction, int inputMode1, int inputMode2) {
        if (opFlag != opFlag) { int guard = opFlag; }
        first.setText("");
        first.setInputMode(inputMode1);
        second.setText("");
        second.setInputMode(inputMode2);
        lines = BitmapFont.fontSymbol.splitLines(prompt, Clock.screenWidth - (offsetX * constants[10]));
        lineCount = BitmapFont.fontSymbol.wrapText(prompt, Clock.screenWidth - (offsetX * constants[10])).size();
        rightSlot = confirmAction;
        leftSlot = cancelAction;
        Clock.focus = this;
    }

    /**
     * Fills lookupTable, which decodeConstants reads next; the static block calls them in that
     * order.
     */
    private static void initLookupTable() {
        if (opFlag != opFlag) { int guard = opFlag; }
        lookupTable = decodeString(new byte[] { });
    }

    /**
     * Field positions and sizes are left for setLabels to fill in.
     */
    public DualChoiceMenu() {
        new MenuItem("", constants[0], null);
        first = new TextEntryField();
        second = new TextEntryField();
    }

    @Override
    public final void paint(ScaledGraphics g) {
        if (opFlag != opFlag) { int guard = opFlag; }
        // The box top moves up and its height grows by the same per-line amount, so its bottom
        // edge stays fixed whatever the line count.
        Clock.painter.drawTextLines(g, offsetX, (Clock.screenHeight - constants[11]) - GameScreen3.cellHeight - (lineCount * constants[12]), Clock.screenWidth - (offsetX << constants[8]), constants[13] + (lineCount * constants[12]), lines, null);
        BitmapFont.fontSymbol.drawText(g, new StringBuffer().append(first.hint).append(": ").toString(), (first.originX - labelWidth) - constants[14], first.originY + constants[14], constants[2]);
        first.drawFocused(g);
        // Resets the clip to the whole screen, so the second label is not cut by any clip left
        // from drawing the first field.
        g.setClip(constants[2], constants[2], Clock.screenWidth, Clock.screenHeight);
        BitmapFont.fontSymbol.drawText(g, new StringBuffer().append(second.hint).append(": ").toString(), (second.originX - labelWidth) - constants[14], second.originY + constants[14], constants[2]);
        second.drawFocused(g);
        super.paint(g);
    }

    @Override
    public final void updateSlots() {
        if (opFlag != opFlag) { int guard = opFlag; }
        // Two polled keys choose a field directly; a pointer tap later in this same call can still
        // override them.
        if (Clock.pollKey[constants[5]]) selected = constants[2];
        if (Clock.pollKey[constants[15]]) selected = constants[8];
        if (selected == 0) {
            // Only the active field is flagged for repaint and ticked, and its cursor item becomes
            // the center slot.
            first.repaint = constants[8] != 0;
            second.repaint = constants[2] != 0;
            centerSlot = first.cursor;
            first.tick();
        } else {
            first.repaint = constants[2] != 0;
            second.repaint = constants[8] != 0;
            centerSlot = second.cursor;
            second.tick();
        }
        // Taps count only in wide layout with both press and release seen; a tap inside a field's
        // box selects that field.
        if (Clock.wideLayout && Clock.pointerPressed && Clock.pointerReleased) {
            if (Clock.hitTest(first.originX, first.originY, first.boxWidth, first.boxHeight)) {
                selected = constants[2];
            }
            if (Clock.hitTest(second.originX, second.originY, second.boxWidth, second.boxHeight)) {
                selected = constants[8];
            }
        }
        // Slot items are re-placed around screen center on one baseline every frame, before the
        // base class handles them.
        if (rightSlot != null) {
            rightSlot.x = (Clock.screenWidth / constants[5]) - constants[16];
            rightSlot.y = Clock.screenHeight - constants[17];
        }
        if (leftSlot != null) {
            leftSlot.x = (Clock.screenWidth / constants[5]) - constants[18];
            leftSlot.y = Clock.screenHeight - constants[17];
        }
        if (centerSlot != null) {
            centerSlot.x = (Clock.screenWidth / constants[5]) + constants[19];
            centerSlot.y = Clock.screenHeight - constants[17];
        }
        super.updateSlots();
    }

    @Override
    public final void onKey(int keyCode) {
        if (opFlag != opFlag) { int guard = opFlag; }
        if (selected == 0) {
            first.handleKey(keyCode);
        } else {
            second.handleKey(keyCode);
        }
        super.onKey(keyCode);
    }

    @Override
    public final void onResult(int actionId, Object payload) {
        // Results delivered through Callback are ignored.
        if (opFlag != opFlag) { int guard = opFlag; }
    }

    /**
     * Sets the margin, the shared label width and both field boxes from the screen size, and
     * selects the first field. Screens up to a threshold width get a smaller margin. The two
     * fields share originX and boxWidth and differ only in originY.
     */
    public final void setLabels(String aLabel, String bLabel) {
        if (opFlag != opFlag) { int guard = opFlag; }
        labelWidth = BitmapFont.fontSymbol.measureWidth(aLabel) > BitmapFont.fontSymbol.measureWidth(bLabel) ?
                     BitmapFont.fontSymbol.measureWidth(aLabel) : BitmapFont.fontSymbol.measureWidth(bLabel);
        offsetX = constants[1];
        selected = constants[2];
        if (Clock.screenWidth <= constants[3]) offsetX = constants[4];
        first.originX = offsetX + labelWidth + constants[4];
        first.originY = (Clock.screenHeight - (constants[5] * GameScreen3.baseX)) - constants[6];
        first.boxWidth = (Clock.screenWidth - (constants[5] * offsetX)) - labelWidth - constants[7];
        first.boxHeight = constants[5] + GameScreen3.baseX;
        first.repaint = constants[8] != 0;
        first.hint = aLabel;
        second.originX = offsetX + labelWidth + constants[4];
        second.originY = (Clock.screenHeight - GameScreen3.baseX) - constants[9];
        second.boxWidth = (Clock.screenWidth - (constants[5] * offsetX)) - labelWidth - constants[7];
        second.boxHeight = constants[5] + GameScreen3.baseX;
        second.hint = bLabel;
        centerSlot = first.cursor;
    }
}
