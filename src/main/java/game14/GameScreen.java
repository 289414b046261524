/*
 * A singleton screen that lays out a text input panel and two label elements inside the World
 * area. It draws three sprite frames chosen by the current rowIndex/colIndex selection and lets
 * keys or touch commands change that selection. Every numeric value comes from the constants
 * array, decoded once at class load; the static block then builds frameTable, sideOffsets and
 * columnOffsets from it. The selection state is static and shared by all instances. checkActions
 * moves the cursor and selection, paint renders them, and onCommand sends the panel text with the
 * selected frameTable entry to ServerPacketSender.
 */
package game14;

public final class GameScreen extends GameScreen3 implements EventHandler {
    /**
     * Declared before the static block so that Java's textual initialization order fills it first;
     * frameTable, sideOffsets and columnOffsets all read from it.
     */
    private static final int[] constants = decodeConstants();
    private int pendingDir = constants[0];
    /**
     * Selects the row in frameTable, sideOffsets, columnOffsets and StringConstants.rowNames; it
     * wraps within rowNames.length.
     */
    private static int rowIndex;
    /**
     * Selects an entry within the chosen frameTable row and cellLabels row; it is bounded by the
     * length of cellLabels[constants[0]] for every row.
     */
    private static int colIndex;
    private UiElement bottomLabel;
    private UiElement topLabel;
    /**
     * Static, so each constructor call replaces the panel that the static handlers and paint use.
     */
    private static TextInput panel;
    /**
     * Focused menu row: 0 drives the text panel, constants[7] cycles rowIndex, and constants[3]
     * cycles colIndex; it wraps within StringConstants.menuLabels.length.
     */
    private static int cursorRow;
    private static GameScreen instance;
    /**
     * Indexed as [rowIndex][colIndex]; each value indexes World.grids for the main drawn frame and
     * is also sent with the panel text.
     */
    private static int[][] frameTable;
    private static int[] columnOffsets;
    private static int[] sideOffsets;

    public GameScreen() {
        // A screen exactly constants[1] wide pins the area to the top; any other width also
        // spreads the leftover height by constants[3].
        if (GameView.screenWidth == constants[1]) {
            World.setPosition(constants[1], constants[2]);
            World.originX = (GameView.screenWidth - constants[1]) / constants[3];
            World.originY = constants[0];
        } else {
            World.setPosition(constants[4], constants[5]);
            World.originX = (GameView.screenWidth - constants[4]) / constants[3];
            World.originY = (GameView.screenHeight - constants[6]) / constants[3];
        }
        GameScreen.rowIndex = constants[7];
        panel = new TextInput();
        panel.prompt = StringConstants.promptText;
        panel.width = constants[8];
        panel.x = World.originX + constants[9];
        // Uses the width set just above, so the narrower width applied afterwards for the
        // constants[1] screen only affects x once paint recomputes it.
        panel.x = World.originX + World.areaWidth / constants[3] - panel.width / constants[3];
        panel.y = World.originY + constants[10];
        if (GameView.screenWidth == constants[1]) {
            panel.width = constants[11];
        }
        panel.height = constants[12];
        // Focus is true exactly when constants[7] is nonzero.
        panel.focused = constants[7] != 0;
        panel.setInputMode(constants[0]);
        GameScreen.rowIndex = constants[7];
        GameScreen.colIndex = constants[0];
        leftItem = new UiElement(StringConstants.leftText, this, constants[13], null);
        rightItem = new UiElement(StringConstants.rightText, this, constants[14], null);
        // Both labels share one x; they differ only in the last added y term (constants[17] versus
        // constants[16]).
        topLabel = new UiElement("", this, constants[15], null, World.originX + World.areaWidth / constants[3] - GameScreen3.itemWidth / constants[3], World.originY + constants[16] + constants[17]);
        bottomLabel = new UiElement("", this, constants[18], null, World.originX + World.areaWidth / constants[3] - GameScreen3.itemWidth / constants[3], World.originY + constants[16] + constants[16]);
        // Puts the panel's painter in the inherited up slot; checkActions clears it while the row
        // selector is focused and restores it on row 0.
        upItem = panel.painter;
    }

    public static GameScreen getInstance() {
        // Created on the first call and reused afterwards, so the layout reflects the screen size
        // at that moment.
        if (instance == null) {
            instance = new GameScreen();
        }
        return instance;
    }
    
    // Each value of the table is packed into four characters of the decoded string.
    private static int[] decodeConstants() {
        byte[] data = new byte[] {14, -105, -44, -102, 79, 96, 16, 31, 119, 1, -94, -93, 3, -11, -107, -87, -36, 71, 36, 74, 57, 70, 64, 45, -89, -13, -68, 115, 123, 37, -26, 5, -82, 55, 116, 5, -81, -64, -80, 1, -105, 97, 2, 84, 43, 21, 117, 87, 126, -25, 68, 110, -33, -112, -32, -25, 71, -111, -13, -109, 27, 69, 34, 26, 78, -41, -75, 100, 15, -96, -48, 67, 55, -63, -30, -59, -53, -75, -14, 44, 30, -121, -28, -10, 63, 112, 0, 110, -25, -15, -79, -13, -69, -27, -27, 123, 14, 119, 52, -70, 72, 0, 112, 61, -113, 33, 66, 67, 83, -43, -75, -55, -72, 39, 4, 106, -102, -48, -96, 13, -58, 81, 18, 19, -125, 5, 69, 25, -6, 23, 84, 26, -7, -67, -45, -98, -76, 68, -29, -34, 70, 117, 21, 44, -101, 100, -92, -54, -1, -90, -64, -83, 39, -88, -14, -13, -5, -23, 37, 121, 46, -122, -12, -6, 47, -21, 48, 125, 23, -93, -126, -125, -85, -98, -11, -119, -2, 90, -60, -86, 95, -12, 96, 77, -57, 120, 82, 83, -101, -3, -123, -39, -50, 104, 20, 90, -113, 55, -10, 19};
        String table = decodeString(data);
        // Characters beyond the last full group of four are ignored; an empty table gives a
        // zero-length array.
        int count = table.length() / 4;
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            // Big-endian packing: for example, characters with codes 0, 0, 1, 44 give (1 << 8) |
            // 44 = 300.
            values[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
        }
        return values;
    }
    
    // The last two bytes hold a checksum of the decoded text; a mismatch yields an empty string.
    private static String decodeString(byte[] data) {
        // The final two bytes are excluded from decoding because they hold the checksum.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Reverses a per-position mask, modulo 256: an XOR with (i * 13) & 255 and a key byte,
            // then a subtraction of a second key byte.
            decoded[i] = (byte) (((data[i] & 255) ^ ((i * 13) & 255) ^ (key[((i * 7) + 3) & 15] & 255)) - (key[i & 15] & 255) & 255);
        }
        int hash = 0;
        for (int i = 0; i < length; i++) {
            // A 16-bit rolling hash; for example, decoded bytes 1, 2 give 1 * 31 + 2 = 33.
            hash = (hash * 31 + (decoded[i] & 255)) & 65535;
        }
        // Read big-endian, so trailing bytes 0x01, 0x02 give 258.
        int stored = ((data[length] & 255) << 8) | (data[length + 1] & 255);
        if (hash != stored) {
            return "";
        }
        try {
            // UTF-8 decoding turns each multi-byte sequence into one char, which changes the
            // character count that decodeConstants groups by four.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    
    @Override
    public final void onShow() {
        // Advances by constants[7] on each call and restarts at constants[8] once it passes
        // screenWidth * constants[20] + constants[8].
        World.scrollTimer += constants[7];
        if (World.scrollTimer > GameView.screenWidth * constants[20] + constants[8]) {
            World.scrollTimer = constants[8];
        }
        // Only on touch screens at least constants[21] wide are the three inherited items moved to
        // one row constants[12] above the bottom edge, offset from screenWidth / constants[3].
        if (GameView.hasTouch && GameView.screenWidth >= constants[21]) {
            if (rightItem != null) {
                rightItem.x = GameView.screenWidth / constants[3] - constants[22];
                rightItem.y = GameView.screenHeight - constants[12];
            }
            if (leftItem != null) {
                leftItem.x = GameView.screenWidth / constants[3] - constants[23];
                leftItem.y = GameView.screenHeight - constants[12];
            }
            if (upItem != null) {
                upItem.x = GameView.screenWidth / constants[3] + constants[24];
                upItem.y = GameView.screenHeight - constants[12];
            }
        }
        // Runs handlePress on both labels on every call, independent of any touch check here.
        if (bottomLabel != null) {
            bottomLabel.handlePress();
        }
        if (topLabel != null) {
            topLabel.handlePress();
        }
    }
    
    @Override
    public final void paint(Painter g) {
        // Any exception is swallowed, so a failure skips the rest of the frame, including
        // super.paint, without any report.
        try {
            GameView.paint(g);
            UiPainter.drawBox(World.originX, World.originY, World.areaWidth, World.areaHeight, g);
            int spacing = constants[29];
            if (GameView.screenWidth == constants[1]) {
                spacing = constants[30];
            }
            // Only gridA depends on colIndex; the side and front grids depend on rowIndex alone.
            int gridIdx = GameScreen.frameTable[GameScreen.rowIndex][GameScreen.colIndex];
            int gSide = GameScreen.sideOffsets[GameScreen.rowIndex];
            int gFront = GameScreen.columnOffsets[GameScreen.rowIndex];
            CellGrid gridA = World.grids[gridIdx];
            CellGrid gridB = World.grids[gSide];
            CellGrid gridC = World.grids[gFront];
            int originXBase = GameView.screenWidth / constants[3];
            int originYBase = World.originY + constants[31];
            // Each frame takes a cell index, an x offset and a y offset from Unit.bonusTable and
            // adds the cell's own offsets; gridB and gridC are drawn before gridA, so gridA's
            // frame lands on top.
            SpriteSheet2.drawFrame(g, gridB.cells[Unit.bonusTable[constants[0]][constants[7]][constants[0]]].frameIndex, originXBase + Unit.bonusTable[constants[0]][constants[7]][constants[7]] + gridB.cells[Unit.bonusTable[constants[0]][constants[7]][constants[0]]].offsetX, originYBase - Unit.bonusTable[constants[0]][constants[7]][constants[3]] + gridB.cells[Unit.bonusTable[constants[0]][constants[7]][constants[0]]].offsetY, constants[0], constants[0]);
            SpriteSheet2.drawFrame(g, gridC.cells[Unit.bonusTable[constants[0]][constants[3]][constants[0]]].frameIndex, originXBase + Unit.bonusTable[constants[0]][constants[3]][constants[7]] + gridC.cells[Unit.bonusTable[constants[0]][constants[3]][constants[0]]].offsetX, originYBase - Unit.bonusTable[constants[0]][constants[3]][constants[3]] + gridC.cells[Unit.bonusTable[constants[0]][constants[3]][constants[0]]].offsetY, constants[0], constants[0]);
            Cell cA = gridA.cells[Unit.bonusTable[constants[0]][constants[0]][constants[0]]];
            SpriteSheet2.drawFrame(g, cA.frameIndex, originXBase + Unit.bonusTable[constants[0]][constants[0]][constants[7]] + cA.offsetX, originYBase - Unit.bonusTable[constants[0]][constants[0]][constants[3]] + cA.offsetY, constants[0], constants[0]);
            // Cursor markers appear only without touch, beside the focused menu row.
            if (!GameView.hasTouch) {
                int i = constants[0];
                while (i < StringConstants.menuLabels.length) {
                    if (GameScreen.cursorRow == i) {
                        int adj = i > 0 ? constants[32] : constants[0];
                        // While frameCounter % constants[35] exceeds constants[20], the left
                        // marker shifts right and the right marker shifts left by constants[7],
                        // giving a pulse.
                        int lx = World.originX + constants[34] + (GameView.frameCounter % constants[35] > constants[20] ? constants[7] : constants[0]);
                        SpriteSheet2.drawFrame(g, constants[33], lx, World.originY + constants[36] + i * spacing + adj, constants[3], LookupTable.stepP);
                        int rx = World.originX + World.areaWidth - constants[37] - (GameView.frameCounter % constants[35] > constants[20] ? constants[7] : constants[0]);
                        SpriteSheet2.drawFrame(g, constants[33], rx, World.originY + constants[36] + i * spacing + adj, constants[0], LookupTable.stepP);
                    }
                    i++;
                }
            }
            int yOff = World.originY + constants[39];
            String str1 = StringConstants.rowNames[GameScreen.rowIndex];
            String str2 = StringConstants.cellLabels[GameScreen.rowIndex][GameScreen.colIndex];
            // Touch labels draw their own text; otherwise the panels are drawn and the focused one
            // is filled with the highlight colour, then its outline is redrawn over the fill.
            if (GameView.hasTouch) {
                topLabel.text = str1;
                topLabel.paint(g);
                bottomLabel.text = str2;
                bottomLabel.paint(g);
            } else {
                UiPainter.drawPanel(topLabel.x, topLabel.y, topLabel.width, topLabel.height, g);
                if (GameScreen.cursorRow == constants[7]) {
                    g.setColor(UiPainter.colorHighlight);
                    g.fillRect(topLabel.x, topLabel.y, topLabel.width, topLabel.height);
                    UiPainter.drawPanel(topLabel.x, topLabel.y, topLabel.width, topLabel.height, g);
                }
                UiPainter.drawPanel(bottomLabel.x, bottomLabel.y, bottomLabel.width, bottomLabel.height, g);
                if (GameScreen.cursorRow == constants[3]) {
                    g.setColor(UiPainter.colorHighlight);
                    g.fillRect(bottomLabel.x, bottomLabel.y, bottomLabel.width, bottomLabel.height);
                    UiPainter.drawPanel(bottomLabel.x, bottomLabel.y, bottomLabel.width, bottomLabel.height, g);
                }
                BitmapFont.largeFont.drawString(g, str1, World.originX + constants[38], yOff + spacing, constants[3]);
                // Shifting spacing by constants[7] places the column name below the row name.
                BitmapFont.largeFont.drawString(g, str2, World.originX + constants[38], yOff + (spacing << constants[7]), constants[3]);
            }
            // Recomputed each frame so the panel picks up its current width, including the
            // narrower width set in the constructor.
            panel.x = World.originX + World.areaWidth / constants[3] - panel.width / constants[3];
            panel.y = World.originY + constants[10];
            panel.caption = StringConstants.promptText;
            panel.paint(g);
            // Drawn after this screen's content, so the inherited items appear on top of it.
            super.paint(g);
            g.setColor(constants[0]);
        } catch (Exception e) {
        }
    }
    
    @Override
    public final void checkActions() {
        // Key constants[3] moves focus up and wraps to the last menu row; key constants[25] moves
        // it down and wraps to 0.
        if (GameView.keyPressed[constants[3]]) {
            GameScreen.cursorRow -= constants[7];
            if (GameScreen.cursorRow < 0) {
                GameScreen.cursorRow = (StringConstants.menuLabels.length - constants[7]);
            }
        }
        if (GameView.keyPressed[constants[25]]) {
            GameScreen.cursorRow += constants[7];
            if (GameScreen.cursorRow >= StringConstants.menuLabels.length) {
                GameScreen.cursorRow = constants[0];
            }
        }
        // Only while row 0 is focused does the panel tick and keep its painter in the up slot.
        if (GameScreen.cursorRow == 0) {
            upItem = panel.painter;
            panel.tick();
        }
        // Keys constants[19] and constants[26] step rowIndex back or forward, wrapping across
        // rowNames.
        if (GameScreen.cursorRow == constants[7]) {
            if (GameView.keyPressed[constants[19]]) {
                GameScreen.rowIndex -= constants[7];
                if (GameScreen.rowIndex < 0) {
                    GameScreen.rowIndex = (StringConstants.rowNames.length - constants[7]);
                }
            }
            if (GameView.keyPressed[constants[26]]) {
                GameScreen.rowIndex += constants[7];
                if (GameScreen.rowIndex > StringConstants.rowNames.length - constants[7]) {
                    GameScreen.rowIndex = constants[0];
                }
            }
            // Hides the panel's item while the row selector is focused.
            upItem = null;
        }
        if (GameScreen.cursorRow == constants[3]) {
            if (GameView.keyPressed[constants[19]]) {
                GameScreen.colIndex -= constants[7];
                if (GameScreen.colIndex < 0) {
                    // The wrap target comes from cellLabels[constants[0]], so every row must have
                    // at least that many labels and frameTable entries.
                    GameScreen.colIndex = (StringConstants.cellLabels[constants[0]].length - constants[7]);
                }
            }
            if (GameView.keyPressed[constants[26]]) {
                GameScreen.colIndex += constants[7];
                if (GameScreen.colIndex > StringConstants.cellLabels[constants[0]].length - constants[7]) {
                    GameScreen.colIndex = constants[0];
                }
            }
        }
        // A touch inside the strip below the area origin returns focus to the text panel.
        if (GameView.touchActive && GameView.isPointerInRectRaw(World.originX + constants[27], World.originY + constants[28], World.areaWidth - constants[27], GameScreen3.itemHeight)) {
            GameScreen.cursorRow = constants[0];
        }
        // The inherited handler runs before key states are cleared, so it sees the same presses;
        // clearing afterwards makes each press act only once.
        super.checkActions();
        GameView.clearKeyStates();
        GameView.resetKeyPressed();
    }
    
    @Override
    public final void handleKey(int keyCode) {
        // Every key goes to the panel regardless of which row has focus.
        panel.handleKey(keyCode);
    }
    
    @Override
    public final void activate() {
        // Starts from a frame-dependent selection; constants[3] and constants[19] match the
        // frameTable row count and row length, so both indexes stay inside frameTable.
        GameScreen.rowIndex = GameView.frameCounter % constants[3];
        GameScreen.colIndex = GameView.frameCounter % constants[19];
        super.activate();
    }
    
    @Override
    public final void onCommand(int command, Object data) {
        switch (command) {
            case 8000: {
                // Sends the typed text, the selected row and the grid index that paint uses for
                // the main frame.
                ServerPacketSender.getInstance().sendStringTwoBytes(panel.getText(), GameScreen.rowIndex, GameScreen.frameTable[GameScreen.rowIndex][GameScreen.colIndex]);
                break;
            }
            case 8001: {
                // With levels present it returns to the menu screen; otherwise it opens level
                // selection.
                if (LevelSelect.getInstance().hasLevels) {
                    GameView.menuScreen.activate();
                    break;
                }
                LevelSelect.getInstance().activate();
                break;
            }
            case 8002: {
                // Focuses the row selector and steps rowIndex back one, wrapping to the last row
                // name.
                this.pendingDir = constants[7];
                GameScreen.cursorRow = constants[7];
                if (this.pendingDir == GameScreen.cursorRow) {
                    GameScreen.rowIndex -= constants[7];
                    if (GameScreen.rowIndex < 0) {
                        GameScreen.rowIndex = (StringConstants.rowNames.length - constants[7]);
                        break;
                    }
                    break;
                }
                break;
            }
            case 8003: {
                // Focuses the column selector and steps colIndex forward one, wrapping to 0 after
                // the last label of the first cellLabels row.
                this.pendingDir = constants[3];
                GameScreen.cursorRow = constants[3];
                if (this.pendingDir == GameScreen.cursorRow) {
                    GameScreen.colIndex += constants[7];
                    if (GameScreen.colIndex > StringConstants.cellLabels[constants[0]].length - constants[7]) {
                        GameScreen.colIndex = constants[0];
                        break;
                    }
                    break;
                }
                break;
            }
        }
    }
    
    static {
        // frameTable gets constants[3] rows, and only the rows at indexes constants[0] and
        // constants[7] are filled, each with constants[19] entries; the two offset tables fill the
        // same indexes, so rowNames must not reach an unfilled row.
        frameTable = new int[constants[3]][];
        frameTable[constants[0]] = new int[constants[19]];
        frameTable[constants[0]][constants[0]] = constants[40];
        frameTable[constants[0]][constants[7]] = constants[12];
        frameTable[constants[0]][constants[3]] = constants[41];
        frameTable[constants[0]][constants[20]] = constants[42];
        frameTable[constants[7]] = new int[constants[19]];
        frameTable[constants[7]][constants[0]] = constants[3];
        frameTable[constants[7]][constants[7]] = constants[43];
        frameTable[constants[7]][constants[3]] = constants[44];
        frameTable[constants[7]][constants[20]] = constants[45];
        sideOffsets = new int[constants[3]];
        sideOffsets[constants[0]] = constants[46];
        sideOffsets[constants[7]] = constants[0];
        columnOffsets = new int[constants[3]];
        columnOffsets[constants[0]] = constants[34];
        columnOffsets[constants[7]] = constants[7];
    }
}
