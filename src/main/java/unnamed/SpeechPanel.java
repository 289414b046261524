/*
 * Single-field input panel: a wrapped prompt above one TextEditor whose ticker acts as the fire
 * button. The constructor lays the editor out once from the screen size. setText clears the
 * editor, sets its input mode, wraps the prompt, builds a back button, takes the given button as
 * fwd, positions all three and makes the panel the active widget. update, render and onKey each
 * pass through the editor before the base class.
 */
package unnamed;

public final class SpeechPanel extends KeyHandler {

    private static int numericTable[] = unpackNumbers();
    public TextEditor box;
    private String[] lines;
    /**
     * Runs before the constructor body, so narrow screens can then replace this margin.
     */
    private int indent = numericTable[0];

    public SpeechPanel() {
        if (Runtime.screenWidth <= numericTable[1]) {
            indent = numericTable[2];
        }
        this.box = new TextEditor();
        this.box.x = indent + numericTable[2];
        this.box.y = Runtime.screenHeight - PaintableScreen.baseOffset - numericTable[3];
        // The width subtracts the editor's inset on both sides, scaled by a table multiplier.
        this.box.width = Runtime.screenWidth - (indent + numericTable[2]) * numericTable[4];
        this.box.height = PaintableScreen.baseOffset + numericTable[4];
        this.box.focused = numericTable[5] != 0;
        // Set only here, so fire stays on this editor's ticker for the panel's lifetime.
        fire = box.ticker;
    }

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

    public void setText(String text, Button returnBtn, int inputMode) {
        // Any exception skips the remaining steps without notice, which can leave lines, buttons
        // or activeWidget unchanged.
        try {
            this.box.setText("");
            this.box.setInputMode(inputMode);
            // Wraps at the same width that render passes to drawTextLines, so the wrapped lines
            // fit the box.
            this.lines = BitmapFont.FontMetrics.wrapLines(text, Runtime.screenWidth - (indent << numericTable[5]));
            // A fresh back button is built on each call, carrying the current frame count.
            this.back = new Button(StringConstants.promptText, Runtime.frameCount(), numericTable[6], null);
            this.fwd = returnBtn;
            if (back != null) {
                // Unlike ChoiceDialog, buttons are placed only here, so a later resize does not
                // move them.
                back.x = Runtime.screenWidth / numericTable[4] - numericTable[7];
                back.y = Runtime.screenHeight - numericTable[8];
            }
            if (fwd != null) {
                fwd.x = Runtime.screenWidth / numericTable[4] - numericTable[9];
                fwd.y = Runtime.screenHeight - numericTable[8];
            }
            if (fire != null) {
                fire.x = Runtime.screenWidth / numericTable[4] + numericTable[10];
                fire.y = Runtime.screenHeight - numericTable[8];
            }
            Runtime.activeWidget = this;
        } catch (Exception e) {
        }
    }

    @Override
    public void update() {
        this.box.tick();
        super.update();
    }

    @Override
    public void render(ScaledGraphics graphics) {
        // The prompt box has a fixed height, unlike ChoiceDialog's, which grows with its line
        // count.
        Runtime.uiDrawer.drawTextLines(
                graphics,
                indent,
                Runtime.screenHeight - numericTable[11] - PaintableScreen.bottomOffset,
                Runtime.screenWidth - (indent << numericTable[5]),
                numericTable[12],
                lines,
                null);
        this.box.paintFocused(graphics);
        super.render(graphics);
    }

    @Override
    public void onKey(int key) {
        this.box.handleKey(key);
        super.onKey(key);
    }
}
