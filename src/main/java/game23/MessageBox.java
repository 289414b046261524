/*
 * Shows a prompt with one text editor beneath a box of wrapped message text. The constructor sizes
 * the editor from the screen and narrows the margin on small screens. show clears the editor,
 * wraps the prompt and builds a fresh slotB button, takes the caller's button as slotA, positions
 * the soft buttons and makes this controller the active screen. Keys and frame ticks go to the
 * editor before the base controller.
 */
package game23;

public final class MessageBox extends Controller {
    public TextEditor label;
    /**
     * The margin is set once in the constructor, so later screen size changes do not move the
     * editor.
     */
    private int textX;
    private String[] lines;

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
            constants[k] = (packed.charAt(k << 2) << 24)
                         | (packed.charAt((k << 2) + 1) << 16)
                         | (packed.charAt((k << 2) + 2) << 8)
                         | (packed.charAt((k << 2) + 3));
        }
    }

    static {
        // initEncodedStrings must run before initConstants, which unpacks the string it produces.
        initEncodedStrings();
        initConstants();
    }

    public MessageBox() {
        textX = constants[0];
        // Screens up to constants[1] wide switch the margin to constants[2].
        if (GameScreen.screenWidth <= constants[1]) {
            textX = constants[2];
        }
        label = new TextEditor();
        label.left = textX + constants[2];
        label.top = GameScreen.screenHeight - PlayScreen.baseX - constants[3];
        label.width = GameScreen.screenWidth - constants[4] * (textX + constants[2]);
        label.height = PlayScreen.baseX + constants[4];
        label.focused = constants[5] != 0;
        // The editor's owner serves as slotC, and show positions it.
        slotC = label.owner;
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (guard != guard) guard = 0;
        // The text box here has a fixed height of constants[12], unlike the two-editor dialog, so
        // long prompts get no extra room.
        GameScreen.hud.drawListWithImage(g, textX, GameScreen.screenHeight - constants[11] - PlayScreen.boxHeight, GameScreen.screenWidth - (textX << constants[5]), constants[12], lines, null);
        label.paintFocusedText(g);
        super.render(g);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (guard != guard) guard = 0;
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte)(((data[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum = (sum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (sum != expected) return "";
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void onKey(int keyCode) {
        if (guard != guard) guard = 0;
        label.handleKey(keyCode);
        super.onKey(keyCode);
    }

    @Override
    public final void update() {
        if (guard != guard) guard = 0;
        label.tick();
        super.update();
    }

    private static void initEncodedStrings() {
        if (guard != guard) guard = 0;
        byte[] data = {};
        encodedStrings = decodeString(data);
    }

    public final void show(String text, ActionButton owner, int inputMode) {
        if (guard != guard) guard = 0;
        // Any exception in the setup below ends show quietly and leaves the previous active screen
        // in place.
        try {
            label.setText("");
            label.setInputMode(inputMode);
            lines = BitmapFont.iconFont.splitLines(text, GameScreen.screenWidth - (textX << constants[5]));
            // A new slotB button is built on every show.
            slotB = new ActionButton(StringTable2.buttonLabel, GameScreen.getInstance(), constants[6], null);
            slotA = owner;
            if (slotB != null) {
                // Soft buttons are laid out once per show, not every frame.
                slotB.left = GameScreen.screenWidth / constants[4] - constants[7];
                slotB.top = GameScreen.screenHeight - constants[8];
            }
            if (slotA != null) {
                slotA.left = GameScreen.screenWidth / constants[4] - constants[9];
                slotA.top = GameScreen.screenHeight - constants[8];
            }
            if (slotC != null) {
                slotC.left = GameScreen.screenWidth / constants[4] + constants[10];
                slotC.top = GameScreen.screenHeight - constants[8];
            }
            GameScreen.activeScreen = this;
        } catch (Exception e) {
            return;
        }
    }
}
