/*
 * Shows a wrapped prompt above two labelled text editors and sends input to whichever editor is
 * selected. setOptions lays out both editors from the wider label and the screen size. setup
 * clears the editors, sets their input modes, wraps the prompt and makes this the active widget.
 * Its wrap width uses originX, which only setOptions assigns, so setOptions needs to run first.
 * Each update picks the selected editor from keys or a pointer press, gives it focus and its
 * ticker as the fire button, then places back, fwd and fire along the bottom edge.
 */
package unnamed;

public final class ChoiceDialog extends KeyHandler implements Handler2 {

    /**
     * Filled once when the class loads; key indexes, offsets and sizes are read from it by
     * position.
     */
    private static int numericTable[] = unpackNumbers();
    public TextEditor optionA;
    public TextEditor optionB;
    /**
     * Zero sends keys, focus and the fire button to optionA; any other value sends them to
     * optionB.
     */
    private int selected;
    private int originX;
    /**
     * Width of the wider of the two labels, so both editors start at the same x to the right of
     * their labels.
     */
    private int labelWidth;
    private String[] lines;
    private int lineCount;

    public ChoiceDialog() {
        new Button("", numericTable[0], null);
        this.optionA = new TextEditor();
        this.optionB = new TextEditor();
    }

    @Override
    public void handle(int event, Object context) {
    }

    /**
     * Reverses a per-byte transform: each byte is XORed with the low byte of idx*13 and with one
     * key byte, then another key byte is subtracted. The result is then checked against a 16-bit
     * rolling hash (hash*31 + byte, masked to 16 bits) held big-endian in the last two bytes. For
     * payload bytes 0x41, 0x42 the hash is 65, then 65*31+66 = 2081 = 0x0821. On a mismatch or a
     * UTF-8 failure it returns "".
     */
    private static String decodeBytes(byte[] data) {
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int idx = 0; idx < len; idx++) {
            out[idx] = (byte) (((data[idx] & 0xFF) ^ ((idx * 0x0D) & 0xFF) ^ (key[(idx * 7 + 3) & 0x0F] & 0xFF)) - (key[idx & 0x0F] & 0xFF));
        }
        int checksum = 0;
        for (int j = 0; j < len; j++) {
            checksum = ((checksum * 0x1F) + (out[j] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    @Override
    public void update() {
        // If both keys are down, the second check runs later and its value wins.
        if (Runtime.keyDown[numericTable[5]]) {
            selected = numericTable[2];
        }
        if (Runtime.keyDown[numericTable[15]]) {
            selected = numericTable[8];
        }
        if (selected == 0) {
            optionA.focused = numericTable[8] != 0;
            optionB.focused = numericTable[2] != 0;
            // Reassigned on every update so that the fire button always acts on the selected
            // editor.
            fire = optionA.ticker;
            optionA.tick();
        } else {
            optionA.focused = numericTable[2] != 0;
            optionB.focused = numericTable[8] != 0;
            fire = optionB.ticker;
            optionB.tick();
        }
        // Pointer selection needs landscape plus both pointer flags. A press inside both
        // rectangles leaves optionB selected because it is tested second.
        if (Runtime.landscape && Runtime.pointerPressed && Runtime.pointerDown) {
            if (Runtime.contains(optionA.x, optionA.y, optionA.width, optionA.height)) {
                selected = numericTable[2];
            }
            if (Runtime.contains(optionB.x, optionB.y, optionB.width, optionB.height)) {
                selected = numericTable[8];
            }
        }
        // Positions are recomputed on every frame from the current screen size, so a resize takes
        // effect on the next update.
        if (back != null) {
            back.x = Runtime.screenWidth / numericTable[5] - numericTable[16];
            back.y = Runtime.screenHeight - numericTable[17];
        }
        if (fwd != null) {
            fwd.x = Runtime.screenWidth / numericTable[5] - numericTable[18];
            fwd.y = Runtime.screenHeight - numericTable[17];
        }
        if (fire != null) {
            fire.x = Runtime.screenWidth / numericTable[5] + numericTable[19];
            fire.y = Runtime.screenHeight - numericTable[17];
        }
        // Runs after fire has been reassigned and positioned, so the base class sees this frame's
        // buttons.
        super.update();
    }

    public void setup(String prompt, Button backBtn, Button fwdBtn, int modeA, int modeB) {
        optionA.setText("");
        optionA.setInputMode(modeA);
        optionB.setText("");
        optionB.setInputMode(modeB);
        // lines and lineCount come from the same width. render uses the count to size and lift the
        // prompt box.
        lines = BitmapFont.FontMetrics.wrapLines(prompt, Runtime.screenWidth - (originX * numericTable[10]));
        lineCount = BitmapFont.FontMetrics.wrapText(prompt, Runtime.screenWidth - (originX * numericTable[10])).size();
        back = backBtn;
        fwd = fwdBtn;
        Runtime.activeWidget = this;
    }

    @Override
    public void onKey(int key) {
        // Only the selected editor receives the key; the base class then gets it as well.
        if (selected == 0) {
            optionA.handleKey(key);
        } else {
            optionB.handleKey(key);
        }
        super.onKey(key);
    }

    public void setOptions(String label1, String label2) {
        // Takes the larger measured width; labels measuring 40 and 56 give labelWidth 56.
        labelWidth = BitmapFont.FontMetrics.measureText(label1) > BitmapFont.FontMetrics.measureText(label2)
                ? BitmapFont.FontMetrics.measureText(label1)
                : BitmapFont.FontMetrics.measureText(label2);
        originX = numericTable[1];
        selected = numericTable[2];
        // Screens at or below the width threshold use a different left margin.
        if (Runtime.screenWidth <= numericTable[3]) {
            originX = numericTable[4];
        }
        // Both editors share x and width and differ only in y and label.
        optionA.x = originX + labelWidth + numericTable[4];
        optionA.y = Runtime.screenHeight - numericTable[5] * PaintableScreen.baseOffset - numericTable[6];
        optionA.width = Runtime.screenWidth - numericTable[5] * originX - labelWidth - numericTable[7];
        optionA.height = PaintableScreen.baseOffset + numericTable[5];
        optionA.focused = numericTable[8] != 0;
        optionA.label = label1;
        optionB.x = originX + labelWidth + numericTable[4];
        optionB.y = Runtime.screenHeight - PaintableScreen.baseOffset - numericTable[9];
        optionB.width = Runtime.screenWidth - numericTable[5] * originX - labelWidth - numericTable[7];
        optionB.height = PaintableScreen.baseOffset + numericTable[5];
        optionB.label = label2;
        // optionA's ticker starts as fire, in line with the selection reset above.
        fire = optionA.ticker;
    }

    /**
     * Builds one int from each group of four chars, first char in the top byte. Chars 0, 0, 1,
     * 0x2C give 0x12C = 300. Any chars left over beyond a multiple of four are ignored.
     */
    private static int[] unpackNumbers() {
        String packed = initDecodedLookup();
        int count = packed.length() / 4;
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = (packed.charAt(i * 4) << 24)
                    | (packed.charAt(i * 4 + 1) << 16)
                    | (packed.charAt(i * 4 + 2) << 8)
                    | packed.charAt(i * 4 + 3);
        }
        return result;
    }

    private static String initDecodedLookup() {
        byte[] encoded = new byte[]{
        };
        return decodeBytes(encoded);
    }

    @Override
    public void render(ScaledGraphics graphics) {
        // The top edge moves up by lineCount*step while the height grows by the same amount, so
        // the box's bottom edge stays fixed whatever the line count.
        Runtime.uiDrawer.drawTextLines(
                graphics,
                originX,
                Runtime.screenHeight - numericTable[11] - PaintableScreen.bottomOffset - lineCount * numericTable[12],
                Runtime.screenWidth - (originX << numericTable[8]),
                numericTable[13] + lineCount * numericTable[12],
                lines,
                null);
        // The label and its ": " are drawn to the left of the editor, offset by labelWidth, so
        // both labels line up.
        BitmapFont.FontMetrics.drawText(graphics, optionA.label + ": ", optionA.x - labelWidth - numericTable[14], optionA.y + numericTable[14], numericTable[2]);
        optionA.paintFocused(graphics);
        // The clip is widened to the screen size before the second label is drawn.
        graphics.setClip(numericTable[2], numericTable[2], Runtime.screenWidth, Runtime.screenHeight);
        BitmapFont.FontMetrics.drawText(graphics, optionB.label + ": ", optionB.x - labelWidth - numericTable[14], optionB.y + numericTable[14], numericTable[2]);
        optionB.paintFocused(graphics);
        super.render(graphics);
    }
}
