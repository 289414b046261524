/*
 * Screen that draws the level behind a centred box, which holds a title and a row of choice
 * labels. Confirming a choice through notify calls RMS.deleteAllResInNso, saves the chosen int
 * under storeName and exits the application. show has to run before paint or handleInput, because
 * it computes the box size and origin, sets the stage and creates the centre and right soft-key
 * widgets. Layout numbers, colours and key indices all come from numericConstants. The static
 * block unpacks that table from numericSource only after initStrings has decoded every text.
 */
package game22;

public final class ResetScreen extends GameScreen3 implements Listener {

    /**
     * Top-left corner and size of the centred box; show sets them, and paint and handleInput read
     * them.
     */
    private int originX, originY, cellWidth, cellHeight;
    /**
     * This instance initializer reads numericConstants, which is filled when the class loads,
     * before any instance can exist.
     */
    private int selectedIndex = numericConstants[0];
    private static int[] numericConstants;
    private static String rightSlotText;
    private static String centerSlotText;
    private static String titleText;
    private static String choiceLabelA;
    private static String numericSource;
    private static String choiceLabelB;
    private static String choiceLabelC;
    private static String fallbackLabel;
    private static String storeName;

    private static int guardValue;
    static {
        initStrings();
        initNumericConstants();
    }

    @Override
    public final void paint(ScaledGraphics g) {
        if (guardValue != guardValue) {
           
            int guardCopy = guardValue;
            
        }
        // Constant [2] is used here as a colour and as the clip origin, and below as an array
        // index.
        g.setColor(numericConstants[2]);
        g.setClip(numericConstants[2], numericConstants[2], GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.drawLevel(g);
        HudPainter.drawHighlightBox(originX, originY, cellWidth, cellHeight, g);
        String title = titleText;
        int titleW = BitmapFont.FONT_SYMBOL.getTextWidth(title);
        g.setColor(HudPainter.iconOffsetX);
        // The title box is centred on centerX: its left edge is centerX minus the title width
        // divided by [1], minus padding [18]; its width is the text width plus [20], and its
        // corners are rounded by [4].
        g.fillRoundRect(GameScreen.centerX - titleW / numericConstants[1] - numericConstants[18], originY + numericConstants[19],
                titleW + numericConstants[20], numericConstants[21], numericConstants[4], numericConstants[4]);
        g.setColor(HudPainter.baseColor);
        g.drawRoundRect(GameScreen.centerX - titleW / numericConstants[1] - numericConstants[18], originY + numericConstants[19],
                titleW + numericConstants[20], numericConstants[21], numericConstants[4], numericConstants[4]);
        BitmapFont.FONT_SYMBOL.drawText(g, title, GameScreen.centerX, originY + numericConstants[18], numericConstants[1]);
        // The labels array has length [22]; slots [2], [6] and [1] get the three choice texts, and
        // any other slot stays null.
        String[] labels = new String[numericConstants[22]];
        labels[numericConstants[2]] = choiceLabelA;
        labels[numericConstants[6]] = choiceLabelB;
        labels[numericConstants[1]] = choiceLabelC;
        String[] labels2 = labels;
        int lc = numericConstants[2];
        // seq has length [6], and only its element at index [2] is set.
        int[] seq = new int[numericConstants[6]];
        seq[numericConstants[2]] = numericConstants[2];
        int[] seq2 = seq;
        // yy starts at originY plus [23] and is not changed inside the loop, so every row is drawn
        // at the same height.
        int yy = originY + numericConstants[23];
        for (int s = lc; s < seq2.length; s++) {
            // Each pass reads element [2] of seq2 rather than element s, so every row shows the
            // same label; an index outside labels2 selects fallbackLabel.
            String label = seq2[numericConstants[2]] >= 0 && seq2[numericConstants[2]] < labels2.length
                    ? labels2[seq2[numericConstants[2]]] : fallbackLabel;
            g.setColor(HudPainter.iconOffsetX);
            g.setClip(originX + numericConstants[15], yy, cellWidth - numericConstants[24], numericConstants[25]);
            g.setColor(numericConstants[26]);
            g.fillRect(originX + numericConstants[15], yy, cellWidth - numericConstants[24], numericConstants[25]);
            // The highlight is drawn only while selectedIndex is 0; it repaints the row in colour
            // [27] inside the same clip.
            if (selectedIndex == 0) {
                g.setColor(HudPainter.baseColor);
                g.setClip(originX + numericConstants[15], yy, cellWidth - numericConstants[24], numericConstants[25]);
                g.setColor(numericConstants[27]);
                g.fillRect(originX + numericConstants[15], yy, cellWidth - numericConstants[24], numericConstants[25]);
            }
            BitmapFont.FONT_GLYPH_WIDE.drawText(g, label, originX + cellWidth / numericConstants[1], yy + numericConstants[28], numericConstants[1]);
        }
        // super.paint runs after the box, so whatever the base class draws is layered above it,
        // and the soft-key slots are drawn last.
        super.paint(g);
        HudPainter.drawItemSlots(g, centerSlot, leftSlot, rightSlot);
    }

    private static String decodeString(byte[] e) {
        if (guardValue != guardValue) {
           
            int guardCopy = guardValue;
            
        }
        // The final two bytes of e are a big-endian checksum and are excluded from the payload.
        int len = e.length - 2;
        byte[] d = new byte[len];
        byte[] k = new byte[]{};

        for (int i = 0; i < len; i++) {
            int c = e[i] & 0xFF;
            c ^= (i * 13) & 0xFF;
            c ^= k[(i * 7 + 3) & 0x0F] & 0xFF;
            d[i] = (byte) ((c - (k[i & 0x0F] & 0xFF)) & 0xFF);
        }

        int cs = 0;
        // Rolling hash h = h * 31 + byte, truncated to 16 bits; a mismatch with the stored value
        // returns an empty string.
        for (int i = 0; i < len; i++) {
            cs = (cs * 31 + (d[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((e[len] & 0xFF) << 8) | (e[len + 1] & 0xFF);
        if (cs != stored) {
            return "";
        }

        try {
            return new String(d, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initNumericConstants() {
        if (guardValue != guardValue) {
           
            int guardCopy = guardValue;
            
        }
        String s = numericSource;
        // Four chars make one int, first char in the top byte; leftover chars beyond a multiple of
        // four are dropped.
        numericConstants = new int[s.length() / 4];
        for (int i = 0; i < numericConstants.length; i++) {
            int i4 = i * 4;
            numericConstants[i] = (s.charAt(i4) << 24) | (s.charAt(i4 + 1) << 16)
                    | (s.charAt(i4 + 2) << 8) | s.charAt(i4 + 3);
        }
    }

    @Override
    public final void show() {
        if (guardValue != guardValue) {
           
            int guardCopy = guardValue;
            
        }
        Game.viewHeight = GameScreen.screenHeight;
        // When the current stage equals [1], it resets to [2]; otherwise it takes the value that
        // the previous show stored in TileMap2.randomValue.
        if (GameScreen.stage == numericConstants[1]) {
            GameScreen.setStage(numericConstants[2]);
        } else {
            GameScreen.setStage(TileMap2.randomValue);
        }
        super.show();
        if (Game.pendingOverlay != null) {
            Game.pendingOverlay = null;
        }
        // The next value comes from the clock in milliseconds modulo 9, so it lies in 0..8; for
        // example, 1234567 ms gives 1. Results equal to [3] or [4] are replaced by [5].
        TileMap2.randomValue = (byte) (int) (System.currentTimeMillis() % 9L);
        if (TileMap2.randomValue == numericConstants[3] || TileMap2.randomValue == numericConstants[4]) {
            TileMap2.randomValue = (byte) numericConstants[5];
        }
        Game.setEnabled(numericConstants[6] != 0);
        Game.scrollOffset = numericConstants[7];
        // The default box size is [8] by [9]; a screen width equal to [10], or a height of at most
        // [11], switches it to [12] by [13].
        cellWidth = numericConstants[8];
        cellHeight = numericConstants[9];
        if (GameScreen.screenWidth == numericConstants[10] || GameScreen.screenHeight <= numericConstants[11]) {
            cellWidth = numericConstants[12];
            cellHeight = numericConstants[13];
        }
        // Centres the box by subtracting its size divided by [1] from the screen size divided by
        // [1]; screens no taller than [14] move it up by [15].
        originX = GameScreen.screenWidth / numericConstants[1] - cellWidth / numericConstants[1];
        originY = GameScreen.screenHeight / numericConstants[1] - cellHeight / numericConstants[1];
        if (GameScreen.screenHeight <= numericConstants[14]) {
            originY -= numericConstants[15];
        }
        // Creates the centre and right widgets that paint passes to HudPainter.drawItemSlots, each
        // bound to GameScreen.instance with values [16] and [17].
        centerSlot = new Widget(centerSlotText, GameScreen.instance, numericConstants[16], null);
        rightSlot = new Widget(rightSlotText, GameScreen.instance, numericConstants[17], null);
        selectedIndex = numericConstants[0];
        // Without pointer events, the selection starts at [2] instead of [0].
        if (!GameScreen.hasPointerEvents) {
            selectedIndex = numericConstants[2];
        }
    }

    @Override
    public final void notify(int eventType, Object eventArg) {
        if (guardValue != guardValue) {
           
            int guardCopy = guardValue;
            
        }
        switch (eventType) {
            case 1000: {
                // The choices array has length [6], with only its entry at index [2] set to [2];
                // the selection is acted on only when it indexes into this array.
                int[] choices = new int[numericConstants[6]];
                choices[numericConstants[2]] = numericConstants[2];
                int[] li = choices;
                if (selectedIndex >= 0 && selectedIndex < li.length) {
                    int st = li[selectedIndex];
                    // Order matters: the popup is cleared, then RMS.deleteAllResInNso is called,
                    // then the chosen int is saved under storeName.
                    GameScreen.activePopup = null;
                    RMS.deleteAllResInNso();
                    RMS.saveInt(storeName, st);
                    // System.exit ends the JVM, so nothing after it in this case runs.
                    System.exit(numericConstants[0]);
                }
                break;
            }
            default:
                break;
        }
    }

    private static void initStrings() {
        if (guardValue != guardValue) {

            int guardCopy = guardValue;

        }
        // Decodes every text first; numericSource, decoded on the last line, is what
        // initNumericConstants then reads.
        centerSlotText = decodeString(new byte[]{});
        rightSlotText = decodeString(new byte[]{});
        titleText = decodeString(new byte[]{-127, -30, 108, -42, -14, -53, -57, 82, -62, 1, 98, -109, 11, 112, 0,
                103, -40, -17, 47, 85, -68});
        choiceLabelA = decodeString(new byte[]{});
        choiceLabelB = decodeString(new byte[]{});
        choiceLabelC = decodeString(new byte[]{});
        fallbackLabel = decodeString(new byte[]{});
        storeName = decodeString(new byte[]{});
        numericSource = decodeString(new byte[]{});
    }

    @Override
    public final void onShow() {
        if (guardValue != guardValue) {
           
            int guardCopy = guardValue;
            
        }
        // Each call advances scrollOffset by [6] and wraps it back to [7] once it passes
        // screenWidth times [22] plus [7], so it cycles within that range.
        Game.scrollOffset += numericConstants[6];
        if (Game.scrollOffset > GameScreen.screenWidth * numericConstants[22] + numericConstants[7]) {
            Game.scrollOffset = numericConstants[7];
        }
        super.onShow();
    }

    @Override
    public final void handleInput() {
        if (guardValue != guardValue) {
           
            int guardCopy = guardValue;
            
        }
        int[] choices = new int[numericConstants[6]];
        choices[numericConstants[2]] = numericConstants[2];
        int total = choices.length;
        // Pressing any of the four keys at indices [1], [5], [4] or [28] moves the selection to
        // [2].
        if (GameScreen.keyPressedArr[numericConstants[1]] || GameScreen.keyPressedArr[numericConstants[5]]
                || GameScreen.keyPressedArr[numericConstants[4]] || GameScreen.keyPressedArr[numericConstants[28]]) {
            int old = selectedIndex;
            selectedIndex = numericConstants[2];
        }
        if (GameScreen.showHud && GameScreen.touchActive) {
            // rel is the pointer's distance below originY plus [29]; only values from 0 up to [30]
            // exclusive count, so rel / [30] is always 0 and row 0 becomes selected.
            int rel = GameScreen.pointerY - (originY + numericConstants[29]);
            if (rel >= 0 && rel < numericConstants[30]) {
                int lc = rel / numericConstants[30];
                selectedIndex = lc;
                // notify acts only on event 1000, so this touch confirms the choice only when [31]
                // equals 1000.
                notify(numericConstants[31], null);
            }
        }
        // The base class handles input last, after the selection has been updated.
        super.handleInput();
    }
}
