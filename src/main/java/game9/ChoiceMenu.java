/*
 * A two-field input screen that draws a wrapped prompt above two labelled TextEditor panels and
 * places up to three BaseScreen menu entries along the bottom. layout sets the label column,
 * margin and panel rectangles; open then clears both editors, sets their input modes, wraps the
 * prompt using the margin layout chose, and makes this MainCanvas.activeMenu. On each update the
 * `selection` field decides which editor receives keys, ticks and supplies the tertiary entry.
 * Focus changes through two key flags or a touch drag over a panel. Every layout constant is read
 * from the `tables` array that the static initializer builds.
 */
package game9;

public final class ChoiceMenu extends BaseScreen implements Callback {
    
    /**
     * Mask bytes read by decodeBytes; both indexes are masked with 0x0F, so decoding only ever
     * reads the first sixteen entries.
     */
    private static final byte[] key = {};
    // Decodes the embedded constant data; returns an empty string when the checksum does not match.
    private static String decodeBytes(byte[] encoded) {
        // The last two bytes of the input are a big-endian 16-bit checksum, so the payload is
        // everything before them.
        int len = encoded.length - 2;
        byte[] buf = new byte[len];
        int hash = 0;
        for (int i = 0; i < len; i++) {
            int j = (i * 13) & 0xFF;
            int k = (i * 7 + 3) & 0x0F; int l = i & 0x0F;
            // Each byte is XORed with a position-derived value and one key byte, then a second key
            // byte is subtracted, all within 8 bits; for example, at i = 1 this gives j = 13, k =
            // 10 and l = 1.
            buf[i] = (byte) ((((encoded[i] & 0xFF) ^ j ^ (key[k] & 0xFF)) - (key[l] & 0xFF))
                    & 0xFF);
            // Rolling hash kept modulo 65536, so it can be compared directly with the two-byte
            // trailer.
            hash = (hash * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[len] & 0xFF) << 8)
                | (encoded[len + 1] & 0xFF);
        if (hash != expected) {
            return "";
        }
        try {
            // Wrapped in try because the charset-name String constructor declares a checked
            // exception.
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Decoded text written by initStrings and read by initTables.
     */
    private static String encodedStrings;
    private static int[] tables;
    // Packs each group of four characters into one int constant.
    private static void initTables() {
        String decoded = encodedStrings;
        // Leftover characters that do not fill a group of four are ignored; a length of 10 gives
        // count 2.
        int count = decoded.length() / 4;
        tables = new int[count];
        for (int i = 0; i < count; i++) {
            // For example, the characters with codes 0, 0, 1 and 44 pack to 256 + 44 = 300.
            tables[i] = (decoded.charAt(i * 4) << 24) | (decoded.charAt(i * 4 + 1) << 16)
                    | (decoded.charAt(i * 4 + 2) << 8) | decoded.charAt(i * 4 + 3);
        }
    }
    
    static {
        // Order matters because initTables reads encodedStrings, which initStrings fills.
        initStrings();
        initTables();
    }
    /**
     * Focused field: 0 means the top panel, and any other value means the bottom panel.
     */
    private int selection;
    private String[] lines;
    private int lineCount;
    public TextEditor topPanel;
    public TextEditor bottomPanel;
    private int width;
    /**
     * Left margin chosen by layout; open and render both depend on it, so layout should run before
     * open.
     */
    private int columnX;

    public ChoiceMenu() {
        new MenuEntry("", tables[0], null);
        topPanel = new TextEditor();
        bottomPanel = new TextEditor();
    }
    
    public final void open(String promptText, MenuEntry backBtn, MenuEntry actionBtn, int topType, int bottomType) {
        topPanel.setText(""); topPanel.setInputMode(topType);
        bottomPanel.setText(""); bottomPanel.setInputMode(bottomType);
        // The wrap width is the screen width less the margin multiplied by a constant, and render
        // later uses lineCount to size the prompt box.
        lines = BitmapFont.FontMetrics.wrapLines(promptText, MainCanvas.screenWidth - columnX * tables[10]);
        lineCount = BitmapFont.FontMetrics.wrapText(promptText, MainCanvas.screenWidth - columnX * tables[10]).size();
        // secondary and primary are BaseScreen fields that update repositions on every frame.
        secondary = backBtn; primary = actionBtn;
        MainCanvas.activeMenu = this;
    }
    private static void initStrings() { encodedStrings = decodeBytes(new byte[] {
    });
    }
    @Override
    public final void onKey(int key) {
        // Only the focused editor sees the key, and super.onKey still runs afterwards so the base
        // screen can handle it too.
        if (selection == 0) { topPanel.handleKey(key); } else { bottomPanel.handleKey(key); }
        super.onKey(key);
    }
    @Override
    public final void onEvent(int eventCode, Object eventData) {
     }
    
    @Override
    public final void update() {
        // If both flags are set in the same frame, the second check wins.
        if (MainCanvas.keyPressedFlags[tables[5]]) { selection = tables[2]; }
        if (MainCanvas.keyPressedFlags[tables[15]]) { selection = tables[8]; }
        if (selection == 0) {
            // Only the focused panel ticks, and tertiary follows that panel's menu so the third
            // soft entry applies to the field being edited.
            topPanel.dirty = (tables[8]!=0); bottomPanel.dirty = (tables[2]!=0);
            tertiary = topPanel.menu; topPanel.tick();
        } else {
            topPanel.dirty = (tables[2]!=0); bottomPanel.dirty = (tables[8]!=0);
            tertiary = bottomPanel.menu; bottomPanel.tick();
        }
        // Touch focus changes only while the pointer is held and moving; if a point lies in both
        // rectangles, the bottom panel wins because it is checked last.
        if (MainCanvas.hasTouch && MainCanvas.pointerHeld && MainCanvas.pointerMoved) {
            if (MainCanvas.isPointerInRect(topPanel.x, topPanel.y, topPanel.width, topPanel.height)) { selection = tables[2]; }
            if (MainCanvas.isPointerInRect(bottomPanel.x, bottomPanel.y, bottomPanel.width, bottomPanel.height)) { selection = tables[8]; }
        }
        // Entries are positioned every frame from the current screen size, so a size change is
        // picked up without calling open again.
        if (secondary != null) { secondary.posX = MainCanvas.screenWidth / tables[5] - tables[16]; secondary.posY = MainCanvas.screenHeight - tables[17]; }
        if (primary != null) { primary.posX = MainCanvas.screenWidth / tables[5] - tables[18]; primary.posY = MainCanvas.screenHeight - tables[17]; }
        if (tertiary != null) { tertiary.posX = MainCanvas.screenWidth / tables[5] + tables[19]; tertiary.posY = MainCanvas.screenHeight - tables[17]; }
        super.update();
    }
    
    /**
     * The label column is as wide as the wider of the two labels, which lines up both editors at
     * the same x.
     */
    public final void layout(String topLabel, String bottomLabel) {
        width = (BitmapFont.FontMetrics.stringWidth(topLabel) > BitmapFont.FontMetrics.stringWidth(bottomLabel))
                ? BitmapFont.FontMetrics.stringWidth(topLabel) : BitmapFont.FontMetrics.stringWidth(bottomLabel);
        columnX = tables[1]; selection = tables[2];
        // Narrow screens get a smaller margin.
        if (MainCanvas.screenWidth <= tables[3]) { columnX = tables[4]; }
        topPanel.x = columnX + width + tables[4];
        // Both panels share a row height derived from GameScreen4.originX, and the top panel is
        // placed one row height plus an offset higher than the bottom one.
        topPanel.y = MainCanvas.screenHeight - tables[5] * GameScreen4.originX - tables[6];
        topPanel.width = MainCanvas.screenWidth - tables[5] * columnX - width - tables[7]; topPanel.height = GameScreen4.originX + tables[5];
        topPanel.dirty = (tables[8]!=0); topPanel.label = topLabel;
        bottomPanel.x = columnX + width + tables[4];
        bottomPanel.y = MainCanvas.screenHeight - GameScreen4.originX - tables[9];
        bottomPanel.width = MainCanvas.screenWidth - tables[5] * columnX - width - tables[7]; bottomPanel.height = GameScreen4.originX + tables[5];
        bottomPanel.label = bottomLabel;
        tertiary = topPanel.menu;
    }
    @Override
    public final void render(ScaledGraphics g) {
        // The box's y moves up by as much as its height grows with lineCount, so its bottom edge
        // stays fixed however many lines wrap.
        MainCanvas.effectLayer.drawTextLines(g, columnX,
                MainCanvas.screenHeight - tables[11] - GameScreen4.cellHeight - lineCount * tables[12],
                MainCanvas.screenWidth - (columnX << tables[8]), tables[13] + lineCount * tables[12], lines, null);
        // The label is drawn `width` plus a gap to the left of the editor, so the longer label
        // still fits within the column.
        BitmapFont.FontMetrics.drawText(g, topPanel.label + ": ",
                topPanel.x - width - tables[14], topPanel.y + tables[14], tables[2]);
        topPanel.paintFocused(g);
        // setClip replaces the clip, so the second label and editor are drawn regardless of any
        // clip the first editor's painting left in place.
        g.setClip(tables[2], tables[2], MainCanvas.screenWidth, MainCanvas.screenHeight);
        BitmapFont.FontMetrics.drawText(g, bottomPanel.label + ": ",
                bottomPanel.x - width - tables[14], bottomPanel.y + tables[14], tables[2]);
        bottomPanel.paintFocused(g);
        super.render(g);
    }
}
