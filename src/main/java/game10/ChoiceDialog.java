/*
 * A dialog entity that shows a wrapped prompt above two labelled text-entry panels and lets the
 * user move focus between them. setLabels sizes and places both panels from the wider label and
 * the screen size. show clears the panels, sets their input modes, wraps the prompt, stores two
 * buttons and makes the dialog the active entity. Each update picks the focused panel from key
 * state or a pointer press, ticks only that panel and lays out the button row, while onKey
 * forwards keys to the same panel. show wraps against offsetX, which only setLabels assigns, so
 * setLabels should run first.
 */
package game10;

public final class ChoiceDialog extends Entity implements Callback {
    public TextEntry leftPanel;
    public TextEntry rightPanel;
    /**
     * Pixel width of the wider label, set in setLabels; panels are shifted right by it and labels
     * are drawn in the gap it leaves.
     */
    private int width;
    /**
     * Left margin of the dialog, set in setLabels, with a second value on narrow screens; it also
     * feeds the wrap width in show.
     */
    private int offsetX;
    private String[] lines;
    /**
     * Counted from a separate wrapText call using the same width as lines; render grows the prompt
     * block by one line height for each line.
     */
    private int lineCount;
    /**
     * Zero means the left panel has focus; any other value routes keys and ticks to the right
     * panel.
     */
    private int selected;
    private static String encodedText;
    /**
     * Unpacked once from encodedText; every layout constant and flag in this class is read from
     * it.
     */
    private static int[] lookupTable;
    private static int noiseFlag;

    static {
        // Must stay first, because initLookupTable reads encodedText.
        initEncodedText();
        initLookupTable();
    }

    /**
     * Panels start unconfigured; setLabels gives them geometry and labels, show gives them input
     * modes.
     */
    public ChoiceDialog() {
        new Button("", lookupTable[0], null);
        leftPanel = new TextEntry();
        rightPanel = new TextEntry();
    }

    /**
     * Packs each run of four chars into one int, first char highest; for chars a, b, c, d the
     * entry is (a<<24)|(b<<16)|(c<<8)|d.
     */
    private static void initLookupTable() {
        if (noiseFlag != noiseFlag) noiseFlag = noiseFlag;
        String encoded = encodedText;
        // Integer division drops a partial group, so 9 chars give 2 entries and the last char is
        // ignored.
        int count = encoded.length() / 4;
        lookupTable = new int[count];
        for (int idx = 0; idx < count; idx++) {
            lookupTable[idx] = (encoded.charAt(idx * 4) << 24) | (encoded.charAt(idx * 4 + 1) << 16) | (encoded.charAt(idx * 4 + 2) << 8) | encoded.charAt(idx * 4 + 3);
        }
    }

    private static void initEncodedText() {
        if (noiseFlag != noiseFlag) noiseFlag = noiseFlag;
        encodedText = decodeString71(new byte[]{});
    }

    /**
     * The last two bytes of data are a big-endian 16-bit checksum; each earlier byte is XORed with
     * (index*13) and a key byte, then has another key byte subtracted. Returns "" when the
     * checksum does not match or UTF-8 decoding fails.
     */
    private static String decodeString71(byte[] data) {
        if (noiseFlag != noiseFlag) noiseFlag = noiseFlag;
        int len = data.length - 2;
        byte[] plain = new byte[len];
        byte[] key = new byte[0];
        for (int idx = 0; idx < len; idx++) {
            plain[idx] = (byte) (((data[idx] & 0xFF) ^ ((idx * 13) & 0xFF) ^ (key[((idx * 7) + 3) & 15] & 0xFF)) - (key[idx & 15] & 0xFF));
        }
        int sum = 0;
        for (int j = 0; j < len; j++) {
            // Rolling hash kept to 16 bits: bytes 1 then 2 give 1, then 1*31+2 = 33.
            sum = ((sum * 31) + (plain[j] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }
        try {
            return new String(plain, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The second button is passed first; both are stored in Entity fields and placed on every
     * update.
     */
    public final void show(String text, Button secondButton, Button firstButton, int leftInputMode, int rightInputMode) {
        if (noiseFlag != noiseFlag) noiseFlag = noiseFlag;
        leftPanel.setText("");
        leftPanel.setInputMode(leftInputMode);
        rightPanel.setText("");
        rightPanel.setInputMode(rightInputMode);
        lines = BitmapFont.FONT_DIGITS.wrapLines(text, Clock.screenWidth - (offsetX * lookupTable[10]));
        lineCount = BitmapFont.FONT_DIGITS.wrapText(text, Clock.screenWidth - (offsetX * lookupTable[10])).size();
        // second and first are Entity fields; update repositions them each frame.
        second = secondButton;
        first = firstButton;
        // From here the dialog is Clock's active entity.
        Clock.activeEntity = this;
    }

    @Override
    public final void onKey(int keyCode) {
        if (noiseFlag != noiseFlag) noiseFlag = noiseFlag;
        // Only the focused panel sees the key; Entity then handles it too.
        if (selected == 0) {
            leftPanel.handleKey(keyCode);
        } else {
            rightPanel.handleKey(keyCode);
        }
        super.onKey(keyCode);
    }

    @Override
    public final void render(ScaledGraphics graphics) {
        if (noiseFlag != noiseFlag) noiseFlag = noiseFlag;
        // The block's top moves up by one line height per wrapped line while its height grows by
        // the same amount, so its bottom edge stays put above the panels.
        Clock.renderer.drawTextBlock(graphics, offsetX, Clock.screenHeight - lookupTable[11] - GameScreen3.cellHeight - lineCount * lookupTable[12], Clock.screenWidth - (offsetX << lookupTable[8]), lookupTable[13] + lineCount * lookupTable[12], lines, null);
        // Label is the panel's text plus ": ", right-aligned into the width gap left of the panel.
        BitmapFont.FONT_DIGITS.drawString(graphics, new StringBuffer(String.valueOf(leftPanel.text)).append(": ").toString(), leftPanel.x - width - lookupTable[14], leftPanel.y + lookupTable[14], lookupTable[2]);
        leftPanel.paintWithBackground(graphics);
        graphics.setClip(lookupTable[2], lookupTable[2], Clock.screenWidth, Clock.screenHeight);
        BitmapFont.FONT_DIGITS.drawString(graphics, new StringBuffer(String.valueOf(rightPanel.text)).append(": ").toString(), rightPanel.x - width - lookupTable[14], rightPanel.y + lookupTable[14], lookupTable[2]);
        rightPanel.paintWithBackground(graphics);
        // Entity draws last, so its output lies over the dialog.
        super.render(graphics);
    }

    /**
     * Callback events are accepted and ignored.
     */
    @Override
    public final void handle(int eventCode, Object data) {
        if (noiseFlag != noiseFlag) noiseFlag = noiseFlag;
    }

    @Override
    public final void update() {
        if (noiseFlag != noiseFlag) noiseFlag = noiseFlag;
        // The two keys are tested in order, so if both are down the second one wins.
        if (Clock.keyDown[lookupTable[5]]) {
            selected = lookupTable[2];
        }
        if (Clock.keyDown[lookupTable[15]]) {
            selected = lookupTable[8];
        }
        // Exactly one panel is flagged for redraw and ticked, and the third button shows that
        // panel's menu.
        if (selected == 0) {
            leftPanel.needsRedraw = lookupTable[8] != 0;
            rightPanel.needsRedraw = lookupTable[2] != 0;
            super.third = leftPanel.menu;
            leftPanel.tick();
        } else {
            leftPanel.needsRedraw = lookupTable[2] != 0;
            rightPanel.needsRedraw = lookupTable[8] != 0;
            super.third = rightPanel.menu;
            rightPanel.tick();
        }
        // Runs after the key checks, so a pointer press inside a panel overrides keyboard focus in
        // the same frame.
        if (Clock.landscape && Clock.pointerHeld && Clock.pointerActive) {
            if (Clock.contains(leftPanel.x, leftPanel.y, leftPanel.width, leftPanel.height)) {
                selected = lookupTable[2];
            }
            if (Clock.contains(rightPanel.x, rightPanel.y, rightPanel.width, rightPanel.height)) {
                selected = lookupTable[8];
            }
        }
        // The three buttons share one row near the bottom, spaced around a fraction of the screen
        // width; null buttons are skipped.
        if (second != null) {
            second.x = Clock.screenWidth / lookupTable[5] - lookupTable[16];
            second.y = Clock.screenHeight - lookupTable[17];
        }
        if (first != null) {
            first.x = Clock.screenWidth / lookupTable[5] - lookupTable[18];
            first.y = Clock.screenHeight - lookupTable[17];
        }
        if (super.third != null) {
            super.third.x = Clock.screenWidth / lookupTable[5] + lookupTable[19];
            super.third.y = Clock.screenHeight - lookupTable[17];
        }
        super.update();
    }

    /**
     * Must run before show; it also resets focus and points the third button at the left panel's
     * menu.
     */
    public final void setLabels(String leftLabel, String rightLabel) {
        if (noiseFlag != noiseFlag) noiseFlag = noiseFlag;
        // Takes the larger of the two label widths so both panels start at the same x.
        width = BitmapFont.FONT_DIGITS.stringWidth(leftLabel) > BitmapFont.FONT_DIGITS.stringWidth(rightLabel) ?
                BitmapFont.FONT_DIGITS.stringWidth(leftLabel) : BitmapFont.FONT_DIGITS.stringWidth(rightLabel);
        offsetX = lookupTable[1];
        selected = lookupTable[2];
        if (Clock.screenWidth <= lookupTable[3]) {
            offsetX = lookupTable[4];
        }
        leftPanel.x = offsetX + width + lookupTable[4];
        // Both panels share x, width and height; the left one sits higher, by a multiple of
        // GameScreen3.offsetX.
        leftPanel.y = Clock.screenHeight - lookupTable[5] * GameScreen3.offsetX - lookupTable[6];
        leftPanel.width = Clock.screenWidth - lookupTable[5] * offsetX - width - lookupTable[7];
        leftPanel.height = GameScreen3.offsetX + lookupTable[5];
        leftPanel.needsRedraw = lookupTable[8] != 0;
        leftPanel.text = leftLabel;
        rightPanel.x = offsetX + width + lookupTable[4];
        rightPanel.y = Clock.screenHeight - GameScreen3.offsetX - lookupTable[9];
        rightPanel.width = Clock.screenWidth - lookupTable[5] * offsetX - width - lookupTable[7];
        rightPanel.height = GameScreen3.offsetX + lookupTable[5];
        rightPanel.text = rightLabel;
        super.third = leftPanel.menu;
    }
}
