/*
 * A menu screen that draws a panel over the rendered scene, with a boxed footer label above a
 * column of hint rows, one of which is highlighted as the selection. The panel's size, offsets and
 * colours, the key indices and the timer limits all come from layoutTable, which the static block
 * builds from layoutData when the class loads. show sets up the level, a new tile seed, the panel
 * geometry and the two menu items, and onShow advances World.elapsedTime. handleInput moves the
 * selection with keys or the pointer and passes layoutTable[16] to onEvent. For event code 1000,
 * onEvent resets storage and restarts play.
 */
package game12;

public final class GameScreen2 extends MenuScreen2 implements Callback {
    /**
     * This initializer can read layoutTable only because the static block has already filled it
     * before any instance exists; show assigns the field again anyway.
     */
    private int selectedIndex = GameScreen2.layoutTable[0];
    private int cellWidth;
    private int cellHeight;
    private int offsetX;
    private int offsetY;

    private static int guard;

    private static String recordName;
    private static String layoutData;

    private static int[] layoutTable;

    static {
        // initRecordName must run first, because it sets layoutData, which initLayoutTable then
        // splits; in the other order layoutData would still be null when read.
        initRecordName();
        initLayoutTable();
    }

    @Override
    public final void show() {
        if (GameScreen2.guard == GameScreen2.guard) {
            World.viewHeight = GameScreen.screenHeight;
            // When sceneId equals layoutTable[1], the level is layoutTable[2]; otherwise it is the
            // tileSeed left by the previous call, which is replaced a few lines below.
            if (GameScreen.sceneId == GameScreen2.layoutTable[1]) {
                GameScreen.setLevel(GameScreen2.layoutTable[2]);
            } else {
                GameScreen.setLevel(TileMap.tileSeed);
            }
            super.show();
            if (World.pendingTile != null) {
                World.pendingTile = null;
            }
            // For a non-negative clock, the remainder by 9 gives a seed from 0 to 8; the two
            // values equal to layoutTable[3] or layoutTable[4] are replaced with layoutTable[5].
            TileMap.tileSeed = (byte)(System.currentTimeMillis() % 9L);
            if (TileMap.tileSeed == GameScreen2.layoutTable[3] || TileMap.tileSeed == GameScreen2.layoutTable[4]) {
                TileMap.tileSeed = (byte) GameScreen2.layoutTable[5];
            }
            World.setPaused(GameScreen2.layoutTable[6] != 0);
            World.elapsedTime = GameScreen2.layoutTable[7];
            cellWidth = GameScreen2.layoutTable[8];
            cellHeight = GameScreen2.layoutTable[9];
            // The second cell size is used when the width matches layoutTable[10] exactly or the
            // height is at most layoutTable[11].
            if (GameScreen.screenWidth == GameScreen2.layoutTable[10] || GameScreen.screenHeight <= GameScreen2.layoutTable[11]) {
                cellWidth = GameScreen2.layoutTable[12];
                cellHeight = GameScreen2.layoutTable[13];
            }
            // The screen size and the cell size are each divided by layoutTable[1] and truncated
            // separately, so the offset can differ by one from dividing their difference once.
            offsetX = GameScreen.screenWidth / GameScreen2.layoutTable[1] - cellWidth / GameScreen2.layoutTable[1];
            offsetY = GameScreen.screenHeight / GameScreen2.layoutTable[1] - cellHeight / GameScreen2.layoutTable[1];
            if (GameScreen.screenHeight <= GameScreen2.layoutTable[14]) {
                offsetY -= GameScreen2.layoutTable[15];
            }
            // On touch screens the left label is empty. Left-item events come to this screen's
            // onEvent, while right-item events go to GameScreen.instance.
            leftItem = new MenuItem(GameScreen.hasTouch ? "" : StringTable.leftText, this, GameScreen2.layoutTable[16], null);
            rightItem = new MenuItem(StringTable.rightText, GameScreen.instance, GameScreen2.layoutTable[17], null);
            selectedIndex = GameScreen2.layoutTable[0];
            if (!GameScreen.hasTouch) {
                selectedIndex = GameScreen2.layoutTable[2];
            }
            // On wide touch screens the two items are placed either side of the scaled width, at
            // layoutTable[19] left and layoutTable[20] right, sharing a height measured up from
            // the bottom edge.
            if (GameScreen.hasTouch && GameScreen.screenWidth >= GameScreen2.layoutTable[18]) {
                leftItem.x = GameScreen.screenWidth / GameScreen2.layoutTable[1] - GameScreen2.layoutTable[19];
                rightItem.x = GameScreen.screenWidth / GameScreen2.layoutTable[1] + GameScreen2.layoutTable[20];
                leftItem.y = rightItem.y = GameScreen.screenHeight - GameScreen2.layoutTable[21];
            }
            return;
        }
    }

    /**
     * Stores n in RMS under recordName, the name set when the class loads.
     */
    public static void saveValue(int n) {
        if (GameScreen2.guard != GameScreen2.guard) {
            return;
        }
        RMS.write(GameScreen2.recordName, n);
    }

    @Override
    public final void onEvent(int n, Object o) {
        if (GameScreen2.guard != GameScreen2.guard) {
            return;
        }
        // Only code 1000 is handled, and the object argument is ignored.
        switch (n) {
            case 1000: {
                GameScreen.activeDialog = null;
                // The dialog is cleared and the records reset before the game is set up again. The
                // flush comes last, so it follows the reset and the level choice.
                RMS.reset();
                GameScreen.init();
                LevelMenu.chooseLevel(GameScreen2.layoutTable[2]);
                GameScreen.saveManager.flush();
                break;
            }
        }
    }

    @Override
    public final void onShow() {
        if (GameScreen2.guard != GameScreen2.guard) {
            return;
        }
        // The timer advances by layoutTable[6] on each call. Once it passes screenWidth ×
        // layoutTable[32] + layoutTable[7], it restarts at layoutTable[7], the same base that show
        // sets.
        World.elapsedTime += GameScreen2.layoutTable[6];
        if (World.elapsedTime > GameScreen.screenWidth * GameScreen2.layoutTable[32] + GameScreen2.layoutTable[7]) {
            World.elapsedTime = GameScreen2.layoutTable[7];
        }
        super.onShow();
    }

    // Decodes an obfuscated byte blob; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decodeString81(final byte[] array) {
        if (GameScreen2.guard != GameScreen2.guard) {
            return null;
        }
        // The last two bytes are not payload: they hold the expected checksum.
        final int length = array.length - 2;
        final byte[] array2 = new byte[length];
        final byte[] array3 = {};
        for (int i = 0; i < length; ++i) {
            array2[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n = 0;
        // Rolling hash n = n × 31 + byte, kept to 16 bits, compared below with the two trailing
        // bytes read high byte first.
        for (int j = 0; j < length; ++j) {
            n = (n * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        if (n != ((array[length] & 0xFF) << 8 | (array[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    @Override
    public final void paint(final Canvas2D canvas2D) {
        if (GameScreen2.guard != GameScreen2.guard) {
            return;
        }
        // The whole screen is filled first so that nothing from the previous frame shows around
        // the scene and panel.
        canvas2D.setColor(GameScreen2.layoutTable[2]);
        canvas2D.fillRect(GameScreen2.layoutTable[2], GameScreen2.layoutTable[2], GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.render(canvas2D);
        Painter2.drawPanel(this.offsetX, this.offsetY, this.cellWidth, this.cellHeight, canvas2D);
        canvas2D.setColor(Painter2.shadowColor);
        // The footer box is sized from the measured footer text plus layoutTable[24] and placed
        // half the text width left of centre, minus layoutTable[22]. The same rectangle is filled
        // with the shadow colour, then outlined with the frame colour.
        canvas2D.fillRoundRect(GameScreen.halfWidth - BitmapFont.symbolFont.measureWidth(StringTable.footerText) / GameScreen2.layoutTable[1] - GameScreen2.layoutTable[22], this.offsetY + GameScreen2.layoutTable[23], BitmapFont.symbolFont.measureWidth(StringTable.footerText) + GameScreen2.layoutTable[24], GameScreen2.layoutTable[25], GameScreen2.layoutTable[4], GameScreen2.layoutTable[4]);
        canvas2D.setColor(Painter2.frameColor);
        canvas2D.drawRoundRect(GameScreen.halfWidth - BitmapFont.symbolFont.measureWidth(StringTable.footerText) / GameScreen2.layoutTable[1] - GameScreen2.layoutTable[22], this.offsetY + GameScreen2.layoutTable[23], BitmapFont.symbolFont.measureWidth(StringTable.footerText) + GameScreen2.layoutTable[24], GameScreen2.layoutTable[25], GameScreen2.layoutTable[4], GameScreen2.layoutTable[4]);
        BitmapFont.symbolFont.drawText(canvas2D, StringTable.footerText, GameScreen.halfWidth, this.offsetY + GameScreen2.layoutTable[22], GameScreen2.layoutTable[1]);
        final String[] hintLines = StringTable.hintLines;
        // Row j starts at offsetY + layoutTable[26] + j × layoutTable[19]. handleInput uses the
        // same row pitch to map a pointer position back to an index.
        for (int i = this.offsetY + GameScreen2.layoutTable[26], j = GameScreen2.layoutTable[2]; j < hintLines.length; ++j) {
            canvas2D.setColor(Painter2.shadowColor);
            canvas2D.fillRect(this.offsetX + GameScreen2.layoutTable[15], i + j * GameScreen2.layoutTable[19], this.cellWidth - GameScreen2.layoutTable[27], GameScreen2.layoutTable[28]);
            canvas2D.setColor(GameScreen2.layoutTable[29]);
            canvas2D.drawRect(this.offsetX + GameScreen2.layoutTable[15], i + j * GameScreen2.layoutTable[19], this.cellWidth - GameScreen2.layoutTable[27], GameScreen2.layoutTable[28]);
            // The selected row is drawn over its plain box in the frame colour, with a different
            // outline colour.
            if (j == this.selectedIndex) {
                canvas2D.setColor(Painter2.frameColor);
                canvas2D.fillRect(this.offsetX + GameScreen2.layoutTable[15], i + j * GameScreen2.layoutTable[19], this.cellWidth - GameScreen2.layoutTable[27], GameScreen2.layoutTable[28]);
                canvas2D.setColor(GameScreen2.layoutTable[30]);
                canvas2D.drawRect(this.offsetX + GameScreen2.layoutTable[15], i + j * GameScreen2.layoutTable[19], this.cellWidth - GameScreen2.layoutTable[27], GameScreen2.layoutTable[28]);
            }
            BitmapFont.titleFont.drawText(canvas2D, hintLines[j], this.offsetX + this.cellWidth / GameScreen2.layoutTable[1], i + j * GameScreen2.layoutTable[19] + GameScreen2.layoutTable[31], GameScreen2.layoutTable[1]);
        }
        // The superclass menu and the slot icons are drawn last, so they sit on top of the panel
        // and rows.
        super.paint(canvas2D);
        Painter2.drawSlotIcons(canvas2D, this.upItem, this.leftItem, this.rightItem);
    }

    @Override
    public final void handleInput() {
        if (GameScreen2.guard != GameScreen2.guard) {
            return;
        }
        // Any of the four keys picked out by table entries flips the selection: from 0 it goes to
        // layoutTable[6], and from anything else to layoutTable[2].
        if (GameScreen.keysPressed[GameScreen2.layoutTable[1]] || GameScreen.keysPressed[GameScreen2.layoutTable[5]] || GameScreen.keysPressed[GameScreen2.layoutTable[4]] || GameScreen.keysPressed[GameScreen2.layoutTable[31]]) {
            this.selectedIndex = ((this.selectedIndex == 0) ? GameScreen2.layoutTable[6] : GameScreen2.layoutTable[2]);
        }
        // A pointer inside the row area counts only while loadTiles is set. A click first picks
        // the row under the pointer; in either case the event then fires with the current
        // selection.
        if (GameScreen.loadTiles && GameScreen.isPointerIn(this.offsetX + GameScreen2.layoutTable[15], this.offsetY + GameScreen2.layoutTable[33], this.cellWidth - GameScreen2.layoutTable[15], GameScreen2.layoutTable[34])) {
            if (GameScreen.clickedFlag) {
                // The row index is the pointer's distance below offsetY + layoutTable[33], divided
                // by the row pitch layoutTable[19].
                this.selectedIndex = (GameScreen.pointerY - (this.offsetY + GameScreen2.layoutTable[33])) / GameScreen2.layoutTable[19];
            }
            this.onEvent(GameScreen2.layoutTable[16], null);
        }
        super.handleInput();
        // Visibility is reset only after the superclass has handled input.
        GameScreen.resetVisibility();
    }

    private static void initRecordName() {
        if (GameScreen2.guard != GameScreen2.guard) {
            return;
        }
        // recordName is the key that saveValue writes under; layoutData is split into layoutTable
        // straight after this.
        GameScreen2.recordName = decodeString81(new byte[] {});
        GameScreen2.layoutData = decodeString81(new byte[] { -63, 116, -26, -39, 115, -106, -89, -65, 84, -105, -21, 14, 124, -21, 54, -114, 46, 101, -39, -77, 14, 7, -54, -122, 4, -89, 59, -96, -116, 59, 6, -31, 94, 21, -119, 98, -34, -9, 58, 26, -98, -9, 75, -84, 26, 122, -42, 46, -114, 7, 57, -42, -82, -89, 87, 28, -28, 7, -101, -6, -20, 91, -90, 0, 94, -11, 105, 38, 51, 93, 90, 60, -108, 93, -85, 76, 59, -18, -114, 78, -18, -57, -41, -61, 78, 71, -11, 12, 68, 103, -5, 65, 76, -5, 70, 118, 30, 85, -55, 92, 30, 55, -6, -112, 116, -73, 11, -107, -100, -53, 22, -60, 78, 5, -7, -114, -18, -25, 42, 122, 36, -57, 91, -48, -84, 27, -26, 26, 126, 108, -32, 47, -66, 21, -62, 58, 124, 85, -77, -116, -4, 107, -82, 14, -82, -27, 86, 54, -114, -121, 25, 12, -124, 39, -59, 72, -70 });
    }

    // Packs every four characters of the decoded data into one int.
    private static void initLayoutTable() {
        if (GameScreen2.guard != GameScreen2.guard) {
            return;
        }
        final String layoutData = GameScreen2.layoutData;
        // Integer division drops up to three trailing characters that do not fill a group.
        final int table = layoutData.length() / 4;
        GameScreen2.layoutTable = new int[table];
        for (int i = 0; i < table; ++i) {
            // Each character is shifted 24, 16, 8 or 0 bits, so the characters 0, 0, 1, 2 pack
            // into 258. A character above 0xFF would overlap the bits of its neighbour.
            GameScreen2.layoutTable[i] = (layoutData.charAt(i * 4) << 24 | layoutData.charAt(i * 4 + 1) << 16 | layoutData.charAt(i * 4 + 2) << 8 | layoutData.charAt(i * 4 + 3));
        }
    }
}
