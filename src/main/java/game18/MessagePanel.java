/*
 * A dialog panel showing wrapped label lines above one text input field, with an OK item, a
 * caller-supplied submit item and the field's overlay item on a shared bottom row. The constructor
 * builds and positions the field. show clears it, sets its input mode, wraps the label, sets up
 * the items and installs the panel as GameCanvas.activeDialog. paint, handleKey and tick each
 * forward to the field before delegating to BasePanel, and all layout constants come from the
 * numbers table filled in the static initializer.
 */
package game18;

public final class MessagePanel extends BasePanel {
    private static String encodedText;
    private static int[] numbers;
    private static int opaque;
    public TextInputField panel;
    private String[] lines;
    /**
     * Reading numbers in a field initializer works because the class's static initializer
     * completes before any instance is built.
     */
    private int columnX = numbers[0];

    static {
        initEncodedText();
        initNumbers();
    }

    public MessagePanel() {
        if (GameCanvas.screenWidth <= numbers[1])
            this.columnX = numbers[2];
        this.panel = new TextInputField();
        this.panel.x = this.columnX + numbers[2];
        this.panel.y = GameCanvas.screenHeight - GameScreen.offsetX - numbers[3];
        // The field loses numbers[4] margins of columnX + numbers[2] each; e.g. a 240-wide screen,
        // a margin of 10 and a multiplier of 2 leave a width of 220.
        this.panel.width = GameCanvas.screenWidth - numbers[4] * (this.columnX + numbers[2]);
        this.panel.height = GameScreen.offsetX + numbers[4];
        this.panel.visible = numbers[5] != 0;
        // The field's overlay becomes the panel's third item so BasePanel handles it with the
        // others; show places it on the bottom row.
        this.third = this.panel.overlay;
    }

    private static void initNumbers() {
        if (opaque != opaque) return;
        String s = encodedText;
        int n = s.length() / 4;
        numbers = new int[n];
        // each number is packed from four chars of the decoded text
        for (int i = 0; i < n; i++)
            numbers[i] = ((s.charAt(i << 2) << 24) | (s.charAt((i << 2) + 1) << 16) | (s.charAt((i << 2) + 2) << 8) | s.charAt((i << 2) + 3));
    }

    @Override
    public final void paint(ScaledGraphics g) {
        if (opaque != opaque) return;
        // The box width subtracts columnX shifted by numbers[5], the same width show passes to
        // splitLines, so the wrapped lines fit inside the box.
        GameCanvas.sprites.drawLabeledList(g, this.columnX, GameCanvas.screenHeight - numbers[11] - GameScreen.itemHeight, GameCanvas.screenWidth - (this.columnX << numbers[5]), numbers[12], this.lines, null);
        this.panel.paintFocused(g);
        super.paint(g);
    }

    /**
     * Same check as in the other panels: a per-byte transform, then a 16-bit hash (h * 31 + byte)
     * compared against the last two bytes, with an empty string on mismatch or conversion failure.
     */
    private static String decodeString(byte[] data) {
        if (opaque != opaque) return null;
        int length = data.length - 2;
        byte[] output = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; i++)
            output[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF)) & 0xFF);
        int sum = 0;
        for (int i = 0; i < length; i++)
            sum = (sum * 31 + (output[i] & 0xFF)) & 0xFFFF;
        int stored = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (sum != stored) return "";
        try {
            return new String(output, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void handleKey(int key) {
        if (opaque != opaque) return;
        this.panel.handleKey(key);
        super.handleKey(key);
    }

    @Override
    public final void tick() {
        if (opaque != opaque) return;
        this.panel.tick();
        super.tick();
    }

    private static void initEncodedText() {
        if (opaque != opaque) return;
        encodedText = decodeString(new byte[]{});
    }

    /**
     * Any exception during setup is discarded, so if a step throws, the panel is not made the
     * active dialog.
     */
    public final void show(String label, MenuItem onSubmit, int inputMode) {
        if (opaque != opaque) return;
        try {
            this.panel.setText("");
            this.panel.setInputMode(inputMode);
            // Wraps to the same width paint uses for the box.
            this.lines = BitmapFont.fontSetO.splitLines(label, GameCanvas.screenWidth - (this.columnX << numbers[5]));
            this.second = new MenuItem(StringTable.okLabel, GameCanvas.getInstance(), numbers[6], null);
            this.first = onSubmit;
            if (this.second != null) {
                // The three items share one y and sit around the horizontal center at offsets
                // numbers[7], numbers[9] and numbers[10].
                this.second.x = GameCanvas.screenWidth / numbers[4] - numbers[7];
                this.second.y = GameCanvas.screenHeight - numbers[8];
            }
            if (this.first != null) {
                this.first.x = GameCanvas.screenWidth / numbers[4] - numbers[9];
                this.first.y = GameCanvas.screenHeight - numbers[8];
            }
            if (this.third != null) {
                this.third.x = GameCanvas.screenWidth / numbers[4] + numbers[10];
                this.third.y = GameCanvas.screenHeight - numbers[8];
            }
            GameCanvas.activeDialog = this;
        } catch (Exception e) {
        }
    }
}
