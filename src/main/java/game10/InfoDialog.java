/*
 * A single-panel prompt dialog: wrapped text above one text entry, with a confirm button made on
 * each show. The constructor fixes the margin and panel geometry from the screen size at that
 * moment; nothing in this class recomputes them later. show resets the panel, wraps the text,
 * places the buttons and activates the dialog, while update and onKey drive the panel every frame.
 * Any exception in show is swallowed.
 */
package game10;

public final class InfoDialog extends Entity {
    public TextEntry panel;
    private int x;
    private String[] lines;
    private static String encodedText;
    private static int[] lookupTable;
    private static int noiseFlag;

    public InfoDialog() {
        x = lookupTable[0];
        // Narrow screens get a second margin value; the panel is inset from whichever one applies.
        if (Clock.screenWidth <= lookupTable[1]) {
            x = lookupTable[2];
        }
        panel = new TextEntry();
        panel.x = x + lookupTable[2];
        panel.y = Clock.screenHeight - GameScreen3.offsetX - lookupTable[3];
        panel.width = Clock.screenWidth - lookupTable[4] * (x + lookupTable[2]);
        panel.height = GameScreen3.offsetX + lookupTable[4];
        panel.needsRedraw = lookupTable[5] != 0;
        // The third button shows the panel's menu from construction on.
        super.third = panel.menu;
    }

    static {
        // encodedText must exist before initLookupTable reads it.
        initEncodedText();
        initLookupTable();
    }

    /**
     * Four chars per int, first char in the high byte; a trailing partial group is dropped.
     */
    private static void initLookupTable() {
        if (noiseFlag != noiseFlag) noiseFlag = noiseFlag;
        String encoded = encodedText;
        int count = encoded.length() / 4;
        lookupTable = new int[count];
        for (int idx = 0; idx < count; idx++) {
            lookupTable[idx] = (encoded.charAt(idx * 4) << 24) | (encoded.charAt(idx * 4 + 1) << 16) | (encoded.charAt(idx * 4 + 2) << 8) | encoded.charAt(idx * 4 + 3);
        }
    }

    private static void initEncodedText() {
        if (noiseFlag != noiseFlag) noiseFlag = noiseFlag;
        encodedText = decodeString72(new byte[]{});
    }

    /**
     * Strips a 16-bit big-endian checksum from the end, unscrambles the rest by index and key, and
     * returns "" on checksum mismatch or decoding failure.
     */
    private static String decodeString72(byte[] data) {
        if (noiseFlag != noiseFlag) noiseFlag = noiseFlag;
        int len = data.length - 2;
        byte[] plain = new byte[len];
        byte[] key = new byte[0];
        for (int idx = 0; idx < len; idx++) {
            plain[idx] = (byte) (((data[idx] & 0xFF) ^ ((idx * 13) & 0xFF) ^ (key[((idx * 7) + 3) & 15] & 0xFF)) - (key[idx & 15] & 0xFF));
        }
        int sum = 0;
        for (int j = 0; j < len; j++) {
            // Same 16-bit rolling hash as in decoding: sum*31 + byte, masked.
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

    @Override
    public final void onKey(int keyCode) {
        if (noiseFlag != noiseFlag) noiseFlag = noiseFlag;
        panel.handleKey(keyCode);
        super.onKey(keyCode);
    }

    @Override
    public final void render(ScaledGraphics graphics) {
        if (noiseFlag != noiseFlag) noiseFlag = noiseFlag;
        // Unlike ChoiceDialog, the block height is fixed and does not grow with the number of
        // wrapped lines.
        Clock.renderer.drawTextBlock(graphics, x, Clock.screenHeight - lookupTable[11] - GameScreen3.cellHeight,
                Clock.screenWidth - (x << lookupTable[5]), lookupTable[12], lines, null);
        panel.paintWithBackground(graphics);
        super.render(graphics);
    }

    @Override
    public final void update() {
        if (noiseFlag != noiseFlag) noiseFlag = noiseFlag;
        // Only one panel exists, so it is always ticked.
        panel.tick();
        super.update();
    }

    /**
     * Buttons are placed once here rather than every update. If a step throws, the later steps are
     * skipped and the dialog may not become active.
     */
    public final void show(String text, Button firstButton, int inputMode) {
        if (noiseFlag != noiseFlag) noiseFlag = noiseFlag;
        try {
            panel.setText("");
            panel.setInputMode(inputMode);
            lines = BitmapFont.FONT_DIGITS.wrapLines(text, Clock.screenWidth - (x << lookupTable[5]));
            // A new confirm button is built on each call, replacing any previous second button.
            second = new Button(StringTable.confirmText, Clock.defaultIcon(), lookupTable[6], null);
            first = firstButton;
            if (second != null) {
                second.x = Clock.screenWidth / lookupTable[4] - lookupTable[7];
                second.y = Clock.screenHeight - lookupTable[8];
            }
            if (first != null) {
                first.x = Clock.screenWidth / lookupTable[4] - lookupTable[9];
                first.y = Clock.screenHeight - lookupTable[8];
            }
            if (super.third != null) {
                super.third.x = Clock.screenWidth / lookupTable[4] + lookupTable[10];
                super.third.y = Clock.screenHeight - lookupTable[8];
            }
            Clock.activeEntity = this;
        } catch (Exception e) {
        }
    }
}
