/*
 * Implements a full-screen menu panel that is laid out in show, drawn in render, and driven by
 * processInput and handleCommand. All layout numbers, colours and key indices come from
 * constTable, which the static block packs from a decoded string after the other text fields are
 * decoded. show works out the panel size and centred position, rolls a new map seed and creates
 * the buttons. render draws the background layers, a title box and the option rows, highlighting a
 * row when selectedIndex is 0. A confirmed choice stores a value under saveKey and ends the
 * process.
 */
package game5;

public final class MainMenuScreen2 extends GameScreen4 implements ActionListener {
    private static int opaqueGuard;
    private static String titleText;
    private int itemWidth;
    private int originX5;
    private static String optionLabel1;
    private int itemHeight;
    /**
     * Read by render for the highlight and by handleCommand, which acts only when it is a valid
     * index into the option index array.
     */
    private int selectedIndex;
    private static String optionLabel2;
    private static String imageNameB;
    private static String optionLabel3;
    private static String saveKey;
    /**
     * Every layout, colour and key constant on this screen is read from here, so it must be filled
     * before any instance is built.
     */
    private static int[] constTable;
    private static String imageNameA;
    private int originY;
    private static String emptyText;
    private static String constSource;

    static {
        initStrings();
        initConstTable();
    }

    @Override
    public final void render(ScaledGraphics graphics) {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        // The first setClip call covers the whole screen, so the background layers are not cut off
        // by a clip left over from an earlier frame.
        graphics.setColor(constTable[2]);
        graphics.setClip(constTable[2], constTable[2], MainCanvas.screenWidth, MainCanvas.screenHeight);
        MainCanvas.paintLayers(graphics);
        ScreenPainter.drawSelectedFrame(originX5, originY, itemWidth, itemHeight, graphics);
        String title = titleText;
        graphics.setColor(ScreenPainter.normalColor);
        // The box's left edge sits left of centre by the title width divided by constTable[1],
        // plus constTable[18] of padding. Its width is the title width plus constTable[20], so it
        // extends past the text on both sides.
        graphics.fillRoundRect(MainCanvas.halfScreenWidth - BitmapFont.symbolFont.getStringWidth(title) / constTable[1] - constTable[18],
                originY + constTable[19], BitmapFont.symbolFont.getStringWidth(title) + constTable[20], constTable[21],
                constTable[4], constTable[4]);
        graphics.setColor(ScreenPainter.cornerSize);
        // Same geometry as the fill above, so the outline lies exactly on the box edge.
        graphics.drawRoundRect(MainCanvas.halfScreenWidth - BitmapFont.symbolFont.getStringWidth(title) / constTable[1]
                - constTable[18], originY + constTable[19], BitmapFont.symbolFont.getStringWidth(title) + constTable[20],
                constTable[21], constTable[4], constTable[4]);
        BitmapFont.symbolFont.drawString(graphics, title, MainCanvas.halfScreenWidth, originY + constTable[18], constTable[1]);
        String[] all = new String[constTable[22]];
        all[constTable[2]] = optionLabel1;
        all[constTable[6]] = optionLabel2;
        all[constTable[1]] = optionLabel3;
        String[] labelView = all;
        int[] allIndex = new int[constTable[6]];
        allIndex[constTable[2]] = constTable[2];
        int[] indexView = allIndex;
        int rowY = originY + constTable[23];
        for (int row = constTable[2]; row < indexView.length; row++) {
            // The index is bounds-checked against labelView, and emptyText is used when it falls
            // outside.
            String label = indexView[constTable[2]] >= 0 && indexView[constTable[2]] < labelView.length
                    ? labelView[indexView[constTable[2]]] : emptyText;
            graphics.setColor(ScreenPainter.normalColor);
            // Each row is clipped to its own rectangle and then cleared with the constTable[26]
            // colour, so the fill cannot spill outside the row.
            graphics.setClip(originX5 + constTable[15], rowY, itemWidth - constTable[24], constTable[25]);
            graphics.setColor(constTable[26]);
            graphics.fillRect(originX5 + constTable[15], rowY, itemWidth - constTable[24], constTable[25]);
            // The highlight is painted over the cleared row, so it has to come after the plain
            // fill.
            if (selectedIndex == 0) {
                graphics.setColor(ScreenPainter.cornerSize);
                graphics.setClip(originX5 + constTable[15], rowY, itemWidth - constTable[24], constTable[25]);
                graphics.setColor(constTable[27]);
                graphics.fillRect(originX5 + constTable[15], rowY, itemWidth - constTable[24], constTable[25]);
            }
            BitmapFont.mediumFont.drawString(graphics, label, originX5 + itemWidth / constTable[1], rowY + constTable[28],
                    constTable[1]);
        }
        // The base screen and the item slots are drawn after the menu, so they appear on top of
        // it.
        super.render(graphics);
        ScreenPainter.drawItemSlots(graphics, fireButton, leftButton, rightButton);
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            return null;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            out[i] = (byte) ((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = checksum * 31 + (out[i] & 0xFF) & 0xFFFF;
        }
        if (checksum != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    // Packs every four characters of the decoded source into one int.
    private static void initConstTable() {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        String src = constSource;
        constTable = new int[src.length() / 4];
        for (int i = 0; i < constTable.length; i++) {
            constTable[i] = src.charAt(i * 4) << 24
                    | src.charAt(i * 4 + 1) << 16
                    | src.charAt(i * 4 + 2) << 8
                    | src.charAt(i * 4 + 3);
        }
    }

    public MainMenuScreen2() {
        // Static initialisation always finishes before a constructor runs, so constTable is
        // already filled here.
        selectedIndex = constTable[0];
    }

    @Override
    public final void show() {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        GameState.viewHeight = MainCanvas.screenHeight;
        // The screen type is set from the previous TileMap.seed, before the new seed is rolled
        // further down.
        if (MainCanvas.mapType == constTable[1]) {
            MainCanvas.setScreenType(constTable[2]);
        } else {
            MainCanvas.setScreenType(TileMap.seed);
        }
        super.show();
        // Clears any screen left queued from before, so it is not opened after this menu.
        if (GameState.pendingScreen != null) {
            GameState.pendingScreen = null;
        }
        // The current time in milliseconds is positive, so the seed is always 0 to 8: for example
        // 1234 ms gives 1234 % 9 = 1. The values constTable[3] and constTable[4] are replaced with
        // constTable[5].
        TileMap.seed = (byte) (System.currentTimeMillis() % 9L);
        if (TileMap.seed == constTable[3] || TileMap.seed == constTable[4]) {
            TileMap.seed = (byte) constTable[5];
        }
        GameState.setEnabled(constTable[6] != 0);
        GameState.cameraX = constTable[7];
        itemWidth = constTable[8];
        itemHeight = constTable[9];
        // Very small screens switch to the alternate panel size in constTable[12] and [13].
        if (MainCanvas.screenWidth == constTable[10] || MainCanvas.screenHeight <= constTable[11]) {
            itemWidth = constTable[12];
            itemHeight = constTable[13];
        }
        // Centres the panel. Screen size and panel size are divided separately, so each quotient
        // is truncated on its own.
        originX5 = MainCanvas.screenWidth / constTable[1] - itemWidth / constTable[1];
        originY = MainCanvas.screenHeight / constTable[1] - itemHeight / constTable[1];
        if (MainCanvas.screenHeight <= constTable[14]) {
            originY -= constTable[15];
        }
        fireButton = new Button(imageNameA, MainCanvas.instance, constTable[16], null);
        rightButton = new Button(imageNameB, MainCanvas.instance, constTable[17], null);
        selectedIndex = constTable[0];
        // Without touch input, a keyboard-only player starts with a row already selected
        // (constTable[2]).
        if (!MainCanvas.touchEnabled) {
            selectedIndex = constTable[2];
        }
    }

    @Override
    public final void handleCommand(int id, Object data) {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        switch (id) {
            case 1000:
                int[] allIndex = new int[constTable[6]];
                allIndex[constTable[2]] = constTable[2];
                int[] indexView = allIndex;
                // The bounds check means a selection left outside the option list does nothing.
                if (selectedIndex >= 0 && selectedIndex < indexView.length) {
                    int choice = indexView[selectedIndex];
                    // The dialog is cleared and stored resources are deleted before the choice is
                    // saved. System.exit then ends the process, so nothing after this in the
                    // switch runs.
                    MainCanvas.currentDialog = null;
                    RMS.deleteAllResInNso();
                    RMS.store(saveKey, choice);
                    System.exit(constTable[0]);
                }
        }
    }

    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        imageNameA = decodeString(new byte[]{});
        imageNameB = decodeString(new byte[]{});
        titleText = decodeString(new byte[]{-127, -30, 108, -42, -14, -53, -57, 82, -62, 1, 98, -109, 11, 112, 0, 103, -40, -17, 47, 85, -68});
        optionLabel1 = decodeString(new byte[]{});
        optionLabel2 = decodeString(new byte[]{});
        optionLabel3 = decodeString(new byte[]{});
        emptyText = decodeString(new byte[]{});
        saveKey = decodeString(new byte[]{});
        constSource = decodeString(new byte[]{});
    }

    @Override
    public final void onResume() {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        // Scrolls the background by constTable[6] on each resume and jumps back to constTable[7]
        // once it passes constTable[22] screen widths beyond that start.
        GameState.cameraX += constTable[6];
        if (GameState.cameraX > MainCanvas.screenWidth * constTable[22] + constTable[7]) {
            GameState.cameraX = constTable[7];
        }
        super.onResume();
    }

    @Override
    public final void processInput() {
        if (opaqueGuard != opaqueGuard) {
            return;
        }
        int[] allIndex = new int[constTable[6]];
        allIndex[constTable[2]] = constTable[2];
        int[] indexView = allIndex;
        int total = indexView.length;
        // Releasing any of these four keys moves the selection to constTable[2].
        if (MainCanvas.keyReleased[constTable[1]] || MainCanvas.keyReleased[constTable[5]] || MainCanvas.keyReleased[constTable[4]] || MainCanvas.keyReleased[constTable[28]]) {
            selectedIndex = constTable[2];
        }
        if (MainCanvas.pointerActive && MainCanvas.pointerMoved) {
            // The pointer position is taken relative to the top of the rows, which begin
            // constTable[29] below originY.
            int rel = MainCanvas.pointerY - (originY + constTable[29]);
            if (rel >= 0 && rel < constTable[30]) {
                // Because rel is at least 0 and below constTable[30], the quotient is 0 for a
                // positive divisor; with rel 10 and a divisor of 30 it gives 0. The command is
                // then sent straight away.
                selectedIndex = rel / constTable[30];
                handleCommand(constTable[31], null);
            }
        }
        super.processInput();
    }
}
