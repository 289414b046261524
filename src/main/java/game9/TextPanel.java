/*
 * A single-field input screen that draws a wrapped prompt above one TextEditor and a row of soft
 * menu entries. The constructor fixes the editor's rectangle from the screen size. show clears the
 * editor, sets its input mode, wraps the prompt, builds the secondary entry, positions all three
 * entries and makes this MainCanvas.activeMenu. Keys and frame updates go to the editor before the
 * base screen handles them.
 */
package game9;

public final class TextPanel extends BaseScreen {
    
    private static final byte[] key = {};
    // Decodes the embedded constant data; returns an empty string when the checksum does not match.
    private static String decodeBytes(byte[] encoded) {
        // Payload length excludes the two checksum bytes at the end.
        int len = encoded.length - 2;
        byte[] buf = new byte[len];
        int hash = 0;
        for (int i = 0; i < len; i++) {
            int j = (i * 13) & 0xFF;
            int k = (i * 7 + 3) & 0x0F; int l = i & 0x0F;
            buf[i] = (byte) ((((encoded[i] & 0xFF) ^ j ^ (key[k] & 0xFF)) - (key[l] & 0xFF))
                    & 0xFF);
            hash = (hash * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[len] & 0xFF) << 8)
                | (encoded[len + 1] & 0xFF);
        if (hash != expected) {
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String encodedStrings;
    private static int[] tables;
    // Packs each group of four characters into one int constant.
    private static void initTables() {
        String decoded = encodedStrings;
        // A trailing group shorter than four characters is ignored.
        int count = decoded.length() / 4;
        tables = new int[count];
        for (int i = 0; i < count; i++) {
            tables[i] = (decoded.charAt(i * 4) << 24) | (decoded.charAt(i * 4 + 1) << 16)
                    | (decoded.charAt(i * 4 + 2) << 8) | decoded.charAt(i * 4 + 3);
        }
    }
    
    static {
        initStrings();
        initTables();
    }
    private int x;
    public TextEditor panel;
    private String[] lines;

    public TextPanel() {
        x = tables[0];
        // Narrow screens use a smaller left margin.
        if (MainCanvas.screenWidth <= tables[1]) { x = tables[2]; }
        panel = new TextEditor();
        panel.x = x + tables[2];
        panel.y = MainCanvas.screenHeight - GameScreen4.originX - tables[3];
        // The editor width subtracts the margin-plus-gap a multiple of times, leaving space on
        // both sides.
        panel.width = MainCanvas.screenWidth - tables[4] * (x + tables[2]); panel.height = GameScreen4.originX + tables[4];
        panel.dirty = (tables[5]!=0);
        // The third soft entry is bound to the editor's own menu.
        tertiary = panel.menu;
    }
    
    @Override
    public final void render(ScaledGraphics g) {
        // The prompt box has a fixed height here, unlike the two-field screen; `lines` stays unset
        // until show runs.
        MainCanvas.effectLayer.drawTextLines(g, x,
                MainCanvas.screenHeight - tables[11] - GameScreen4.cellHeight,
                MainCanvas.screenWidth - (x << tables[5]), tables[12], lines, null);
        panel.paintFocused(g); super.render(g);
    }
    
    @Override
    public final void onKey(int key) {
        panel.handleKey(key); super.onKey(key);
    }
    
    @Override
    public final void update() {
        panel.tick(); super.update();
    }
    private static void initStrings() { encodedStrings = decodeBytes(new byte[] {
    });
    }
    public final void show(String promptText, MenuEntry defaultAction, int editorType) {
        try {
            panel.setText(""); panel.setInputMode(editorType);
            // Shifting x left by n multiplies it by 2^n; this is the same margin expression that
            // render uses for the box width.
            lines = BitmapFont.FontMetrics.wrapLines(promptText, MainCanvas.screenWidth - (x << tables[5]));
            // The secondary entry is rebuilt on every call, targeting the MainCanvas instance with
            // a fixed command value.
            secondary = new MenuEntry(StringTable.label, MainCanvas.getInstance(), tables[6], null);
            primary = defaultAction;
            // Entries are placed relative to a fraction of the screen width and a fixed distance
            // above the bottom edge.
            if (secondary != null) { secondary.posX = MainCanvas.screenWidth / tables[4] - tables[7]; secondary.posY = MainCanvas.screenHeight - tables[8]; }
            if (primary != null) { primary.posX = MainCanvas.screenWidth / tables[4] - tables[9]; primary.posY = MainCanvas.screenHeight - tables[8]; }
            if (tertiary != null) { tertiary.posX = MainCanvas.screenWidth / tables[4] + tables[10]; tertiary.posY = MainCanvas.screenHeight - tables[8]; }
            // This is the last step in the try block, so if any earlier step throws, the exception
            // is swallowed and activeMenu is not changed.
            MainCanvas.activeMenu = this;
        } catch (Exception e) { }
    }
}
