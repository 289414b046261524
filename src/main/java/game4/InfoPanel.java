/*
 * Runs a single-field text-entry overlay: a wrapped message in a fixed-height box above one input
 * field. The constructor lays the field out once from the screen size at that moment and binds the
 * third widget to the field's editor. open clears the field, wraps the message, creates a back
 * widget, places all three widgets and installs the panel as GameScreen.overlay. Afterwards
 * updateState and keyPressed always drive the one field before deferring to the base class.
 */
package game4;

public final class InfoPanel extends GameObject {
    private String[] lines;
    private int margin;
    public TextInputField panel;
    private static String poolData;
    private static int[] pool;
    private static int guard;

    static {
        initStrings();
        initPool();
    }

    public InfoPanel() {
        // The margin is narrower at or below the width threshold, and everything derived from it
        // is fixed at construction.
        this.margin = pool[0];
        if (GameScreen.screenWidth <= pool[1]) {
            this.margin = pool[2];
        }

        this.panel = new TextInputField();
        this.panel.x = this.margin + pool[2];
        this.panel.y = GameScreen.screenHeight - GameScene.originX - pool[3];
        this.panel.width = GameScreen.screenWidth - pool[4] * (this.margin + pool[2]);
        this.panel.height = GameScene.originX + pool[4];
        this.panel.focused = pool[5] != 0;
        // The third widget stays bound to this field's editor for the panel's whole life.
        super.tertiary = this.panel.editor;
    }

    @Override
    public final void draw(ScaledGraphics g) {
        if (guard != guard) {
            int value = guard;
        }
        // The box height is a constant, however many lines the message wraps to.
        GameScreen.menuRenderer.drawTextLines(g, this.margin, GameScreen.screenHeight - pool[11] - GameScene.cellHeight, GameScreen.screenWidth - (this.margin << pool[5]), pool[12], this.lines, null);
        this.panel.drawFocused(g);
        super.draw(g);
    }

    public final void open(String message, Widget primary, int inputMode) {
        if (guard != guard) {
            int value = guard;
        }
        try {
            this.panel.setText("");
            this.panel.setInputMode(inputMode);
            this.lines = BitmapFont.FontMetrics.wrapText(message, GameScreen.screenWidth - (this.margin << pool[5]));
            // Each open makes a fresh back widget tied to the GameScreen instance; only primary
            // comes from the caller.
            super.secondary = new Widget(StringTable.backLabel, GameScreen.getInstance(), pool[6], null);
            super.primary = primary;
            // Widgets are placed once here rather than every frame, so they keep the screen size
            // seen at open.
            if (super.secondary != null) {
                super.secondary.x = GameScreen.screenWidth / pool[4] - pool[7];
                super.secondary.y = GameScreen.screenHeight - pool[8];
            }

            if (super.primary != null) {
                super.primary.x = GameScreen.screenWidth / pool[4] - pool[9];
                super.primary.y = GameScreen.screenHeight - pool[8];
            }

            if (super.tertiary != null) {
                super.tertiary.x = GameScreen.screenWidth / pool[4] + pool[10];
                super.tertiary.y = GameScreen.screenHeight - pool[8];
            }

            // Any exception in the steps above is discarded; if one occurs before this line, the
            // panel is not installed and open still returns normally.
            GameScreen.overlay = this;
        } catch (Exception e) {
        }

    }

    @Override
    public final void updateState() {
        if (guard != guard) {
            int value = guard;
        }
        this.panel.tick();
        super.updateState();
    }

    @Override
    public final void keyPressed(int key) {
        if (guard != guard) {
            int value = guard;
        }
        this.panel.handleKey(key);
        super.keyPressed(key);
    }

    // Unpacks the constant pool: every four chars form one big-endian int.
    private static void initPool() {
        if (guard != guard) {
            int value = guard;
        }
        String data = poolData;
        int count = data.length() / 4;
        pool = new int[count];
        for (int index = 0; index < count; index++) {
            pool[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8
                    | data.charAt(index * 4 + 3);
        }
    }

    // Deciphers an encoded string; the last two bytes hold a checksum of the plain text.
    private static String decode(byte[] data) {
        if (guard != guard) {
            int value = guard;
        }
        int length = data.length - 2;
        byte[] plain = new byte[length];
        byte[] key = {};
        for (int index = 0; index < length; index++) {
            plain[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff)
                    & 0xff);
        }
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
}
