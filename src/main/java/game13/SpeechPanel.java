/*
 * Shows a wrapped prompt with one TextInput box and up to three bottom buttons. The constructor
 * fixes the box geometry from the screen size; setup clears and configures the box, wraps the
 * prompt, creates the secondary button, places the buttons and installs the panel as
 * GameScreen.activeDialog. update ticks the box, keys go to the box and then to Actor2, and render
 * paints the text panel, the box and the base class.
 */
package game13;

// Dialog panel with a text block and a single text input box.
public final class SpeechPanel extends Actor2 {
    private String[] lines;
    public TextInput box;
    /**
     * Instance initialisers run after the static block, so constants is already filled here.
     */
    private int offsetX = constants[0];

    public SpeechPanel() {
        if (GameScreen.screenWidth <= constants[1])
            offsetX = constants[2];
        box = new TextInput();
        box.x = offsetX + constants[2];
        box.y = GameScreen.screenHeight - GameScreen2.offsetX - constants[3];
        // Subtracts the margin-plus-gap, the amount the box is shifted right, scaled by a table
        // factor.
        box.width = GameScreen.screenWidth - constants[4] * (offsetX + constants[2]);
        box.height = GameScreen2.offsetX + constants[4];
        box.active = constants[5] != 0;
        // With only one box, tertiary is bound to its popup once here.
        tertiary = box.popup;
    }

    @Override
    public final void render(ScaledGraphics g) {
        GameScreen.menuScreen.drawTextPanel(g, offsetX, GameScreen.screenHeight - constants[11] - GameScreen2.cellHeight,
                GameScreen.screenWidth - (offsetX << constants[5]), constants[12], lines, null);
        box.paintFocused(g);
        super.render(g);
    }

    @Override
    public final void onKeyPressed(int keyCode) {
        box.handleKeyPress(keyCode);
        super.onKeyPressed(keyCode);
    }

    @Override
    public final void update() {
        box.tick();
        super.update();
    }

    public final void setup(String s, UiItem completeBtn, int inputMode) {
        // Any exception ends setup silently; activeDialog is assigned only if every earlier step
        // completed.
        try {
            box.setText("");
            box.setInputMode(inputMode);
            lines = BitmapFont.symbolFont.splitLines(s, GameScreen.screenWidth - (offsetX << constants[5]));
            // A new secondary button is built on each setup from the shared action label and the
            // current screen.
            secondary = new UiItem(StringTable.actionLabel, GameScreen.current(), constants[6], null);
            primary = completeBtn;
            if (secondary != null) {
                secondary.x = GameScreen.screenWidth / constants[4] - constants[7];
                secondary.y = GameScreen.screenHeight - constants[8];
            }
            if (primary != null) {
                primary.x = GameScreen.screenWidth / constants[4] - constants[9];
                primary.y = GameScreen.screenHeight - constants[8];
            }
            // tertiary was set in the constructor, so it is placed beside the other two at the
            // bottom.
            if (tertiary != null) {
                tertiary.x = GameScreen.screenWidth / constants[4] + constants[10];
                tertiary.y = GameScreen.screenHeight - constants[8];
            }
            GameScreen.activeDialog = this;
            return;
        } catch (Exception e) {
            return;
        }
    }

    private static int[] constants;
    private static String packedStrings;

    static {
        initPackedStrings();
        decodeConstants();
    }

    /**
     * Same transform and checksum test as the other decode methods; empty string on mismatch.
     */
    private static String decode(byte[] bytes) {
        int len = bytes.length - 2;
        byte[] buffer = new byte[len];
        byte[] key = {};

        for (int i = 0; i < len; i++) {
            int masked = key[(i * 7 + 3) & 15] & 0xFF;
            int xored = (bytes[i] & 0xFF) ^ (i * 13 & 0xFF) ^ masked;
            int keyed = key[i & 15] & 0xFF;
            int subtracted = (xored - keyed) & 0xFF;
            buffer[i] = (byte) subtracted;
        }

        int sum = 0;
        for (int i = 0; i < len; i++) {
            int val = buffer[i] & 0xFF;
            sum = ((sum * 31) + val) & 0xFFFF;
        }

        int expected = (bytes[len] & 0xFF) << 8;
        expected |= (bytes[len + 1] & 0xFF);

        if (sum != expected) {
            return "";
        }
        try {
            return new String(buffer, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initPackedStrings() {
        packedStrings = decode(new byte[] 
                {});
    }

    /**
     * Builds one int per four chars, first char in the top byte.
     */
    private static void decodeConstants() {
        String s = packedStrings;
        int count = s.length() / 4;

        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }
}
