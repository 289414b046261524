/*
 * Shows a prompt with two labelled text editors beneath a box of wrapped message text. setOptions
 * lays out both editors from the screen size and the wider of the two labels. show then clears the
 * editors, wraps the prompt and makes this controller the active screen, so setOptions is meant to
 * run first; until it does, offsetX is zero and the prompt wraps to nearly the full width. Each
 * update moves focus between the editors from key and touch input, hands the focused editor's
 * owner to slotC and repositions the three soft buttons, and keys reach only the selected editor.
 */
package game23;

public final class ChoiceDialog extends Controller implements Callback {
    public TextEditor firstOption;
    public TextEditor secondOption;
    /**
     * Prompt text wrapped to the box width by show and drawn line by line in render.
     */
    private String[] lines;
    /**
     * Horizontal margin chosen by setOptions; it also sets show's wrap width and render's box
     * width.
     */
    private int offsetX;
    /**
     * Zero selects the first editor; any other value selects the second.
     */
    private int selected;
    /**
     * Width of the wider option label, so both editors start at the same x after their labels.
     */
    private int textWidth;
    private int lineCount;

    private static int[] constants;
    private static String encodedStrings;
    private static int guard;

    // Unpacks the decoded table into ints, four chars per value.
    private static void initConstants() {
        if (guard != guard) guard = 0;
        String packed = encodedStrings;
        int count = packed.length() / 4;
        constants = new int[count];
        for (int k = 0; k < count; k++) {
            // Chars combine big-endian, so chars 0, 0, 1, 2 give 0x0102 = 258; count is length /
            // 4, so one to three trailing chars are ignored.
            constants[k] = (packed.charAt(k << 2) << 24)
                         | (packed.charAt((k << 2) + 1) << 16)
                         | (packed.charAt((k << 2) + 2) << 8)
                         | (packed.charAt((k << 2) + 3));
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (guard != guard) guard = 0;
        // The final two bytes are kept out of the payload and read as the checksum below.
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte)(((data[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling hash kept to 16 bits; for bytes 1 then 2 it goes 1, then 1*31+2 = 33.
            sum = (sum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        // Checksum bytes are read big-endian, so 0x00, 0x21 give 33 and would match the example
        // above.
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (sum != expected) return "";
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public ChoiceDialog() {
        new ActionButton("", constants[0], null);
        // Both editors are created here, and setOptions and show configure them later.
        firstOption = new TextEditor();
        secondOption = new TextEditor();
    }

    private static void initEncodedStrings() {
        if (guard != guard) guard = 0;
        byte[] data = {};
        encodedStrings = decodeString(data);
    }

    static {
        // initEncodedStrings must run first, because initConstants reads the string it produces
        // and would dereference null otherwise.
        initEncodedStrings();
        initConstants();
    }

    public final void show(String text, ActionButton owner, ActionButton callback, int input1, int input2) {
        if (guard != guard) guard = 0;
        // Both editors are emptied and given new input modes on every show, so a reused dialog
        // starts blank.
        firstOption.setText("");
        firstOption.setInputMode(input1);
        secondOption.setText("");
        secondOption.setInputMode(input2);
        // Wrapped lines and line count come from two calls with the same width, and lineCount
        // drives the box height in render.
        lines = BitmapFont.iconFont.splitLines(text, GameScreen.screenWidth - offsetX * constants[10]);
        lineCount = BitmapFont.iconFont.wrapText(text, GameScreen.screenWidth - offsetX * constants[10]).size();
        // slotB takes the owner button and slotA the callback, and update repositions both each
        // frame.
        slotB = owner;
        slotA = callback;
        // The dialog becomes the active screen only after all its state is ready.
        GameScreen.activeScreen = this;
    }

    @Override
    public final void onKey(int keyCode) {
        if (guard != guard) guard = 0;
        // Only the selected editor receives the key before the base controller handles it.
        if (selected == 0) {
            firstOption.handleKey(keyCode);
        } else {
            secondOption.handleKey(keyCode);
        }
        super.onKey(keyCode);
    }

    @Override
    public final void onEvent(int eventCode, Object param) {
        if (guard != guard) guard = 0;
    }

    @Override
    public final void update() {
        if (guard != guard) guard = 0;
        // Keys at index constants[5] and constants[15] switch the selection, and if both fire in
        // one frame the later check wins.
        if (GameScreen.keyFired[constants[5]]) {
            selected = constants[2];
        }
        if (GameScreen.keyFired[constants[15]]) {
            selected = constants[8];
        }
        // Focus flags and slotC follow the selection every frame, and only the selected editor is
        // ticked.
        if (selected == 0) {
            firstOption.focused = constants[8] != 0;
            secondOption.focused = constants[2] != 0;
            slotC = firstOption.owner;
            firstOption.tick();
        } else {
            firstOption.focused = constants[2] != 0;
            secondOption.focused = constants[8] != 0;
            slotC = secondOption.owner;
            secondOption.tick();
        }
        // In touch mode a held, moved pointer inside an editor's box selects it; the second box is
        // tested last, so it wins where the boxes overlap.
        if (GameScreen.touchMode && GameScreen.pointerHeld && GameScreen.pointerMoved) {
            if (GameScreen.isPointInBox(firstOption.left, firstOption.top, firstOption.width, firstOption.height)) {
                selected = constants[2];
            }
            if (GameScreen.isPointInBox(secondOption.left, secondOption.top, secondOption.width, secondOption.height)) {
                selected = constants[8];
            }
        }
        // All soft buttons share one top offset and are placed from screenWidth / constants[5]:
        // slotB and slotA to its left by their own offsets, slotC to its right.
        if (slotB != null) {
            slotB.left = GameScreen.screenWidth / constants[5] - constants[16];
            slotB.top = GameScreen.screenHeight - constants[17];
        }
        if (slotA != null) {
            slotA.left = GameScreen.screenWidth / constants[5] - constants[18];
            slotA.top = GameScreen.screenHeight - constants[17];
        }
        if (slotC != null) {
            slotC.left = GameScreen.screenWidth / constants[5] + constants[19];
            slotC.top = GameScreen.screenHeight - constants[17];
        }
        super.update();
    }

    public final void setOptions(String first, String second) {
        if (guard != guard) guard = 0;
        // Takes the wider label, so for widths 40 and 55 textWidth becomes 55.
        textWidth = BitmapFont.iconFont.stringWidth(first) > BitmapFont.iconFont.stringWidth(second) ? BitmapFont.iconFont.stringWidth(first) : BitmapFont.iconFont.stringWidth(second);
        offsetX = constants[1];
        selected = constants[2];
        // Screens up to constants[3] wide replace the margin with constants[4].
        if (GameScreen.screenWidth <= constants[3]) {
            offsetX = constants[4];
        }
        // Both editors share a left edge and width, so their fields line up after the longer
        // label.
        firstOption.left = offsetX + textWidth + constants[4];
        // The two editors' tops differ only in how often baseX is subtracted and in their fixed
        // offsets.
        firstOption.top = GameScreen.screenHeight - constants[5] * PlayScreen.baseX - constants[6];
        firstOption.width = GameScreen.screenWidth - constants[5] * offsetX - textWidth - constants[7];
        firstOption.height = PlayScreen.baseX + constants[5];
        firstOption.focused = constants[8] != 0;
        firstOption.hint = first;
        secondOption.left = offsetX + textWidth + constants[4];
        secondOption.top = GameScreen.screenHeight - PlayScreen.baseX - constants[9];
        secondOption.width = GameScreen.screenWidth - constants[5] * offsetX - textWidth - constants[7];
        secondOption.height = PlayScreen.baseX + constants[5];
        secondOption.hint = second;
        // The first editor starts focused, and its owner is slotC until update reassigns it.
        slotC = firstOption.owner;
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (guard != guard) guard = 0;
        // The box's top rises by constants[12] per wrapped line while its height grows by the same
        // amount, so its bottom edge stays fixed as the prompt lengthens.
        GameScreen.hud.drawListWithImage(g, offsetX, GameScreen.screenHeight - constants[11] - PlayScreen.boxHeight - lineCount * constants[12], GameScreen.screenWidth - (offsetX << constants[8]), constants[13] + lineCount * constants[12], lines, null);
        // Each label is drawn as its hint plus ": " left of its editor, offset by textWidth so
        // both labels start at the same x.
        BitmapFont.iconFont.drawString(g, new StringBuffer(String.valueOf(firstOption.hint)).append(": ").toString(), firstOption.left - textWidth - constants[14], firstOption.top + constants[14], constants[2]);
        firstOption.paintFocusedText(g);
        // The clip is reset to the whole screen before the second label, whatever clip the first
        // editor's painting left.
        g.setClip(constants[2], constants[2], GameScreen.screenWidth, GameScreen.screenHeight);
        BitmapFont.iconFont.drawString(g, new StringBuffer(String.valueOf(secondOption.hint)).append(": ").toString(), secondOption.left - textWidth - constants[14], secondOption.top + constants[14], constants[2]);
        secondOption.paintFocusedText(g);
        super.render(g);
    }
}
