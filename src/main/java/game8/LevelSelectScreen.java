/*
 * Runs a level picker screen: it lays out a horizontal row of level boxes sized to the screen,
 * moves a selection by keys or pointer, and draws each slot's sprites and texts from parallel
 * per-level arrays. Static setup decodes the text constants first and then builds the integer
 * table that the layout, input and drawing code all index. A select press inside the row arms
 * pressTimer in handleInput, and onUpdate counts it down and calls selectLevel, which either
 * starts loading the chosen file or switches to the puzzle screen. Menu items report back through
 * accept, which can also run selection or disconnect and close all screens.
 */
package game8;

public final class LevelSelectScreen extends GameScreen implements ResultCallback {
    /**
     * levelNames through levelTimes are parallel arrays indexed by slot; render reads slots up to
     * intTable[7], so each must hold at least that many entries, and a null levelFiles entry marks
     * a slot whose content is skipped.
     */
    public String[] levelNames;
    public String[] levelFiles;
    /**
     * levelIcons, levelBestScores, levelOverlays and levelLocks hold indices into World.grids
     * rather than sprites.
     */
    public int[] levelIcons;
    /**
     * Passed to Player.loadSprite when render finds a slot's icon grid unusable.
     */
    public byte[] levelStatus;
    public int[] levelBestScores;
    public int[] levelOverlays;
    public int[] levelLocks;
    public int[] levelTimes;
    public int selectedIndex;
    /**
     * Static, so it outlives the screen instance; selectLevel stores the chosen file here and
     * activate logs it.
     */
    public static String selectedFile = "";
    /**
     * Frames left before a confirmed select runs selectLevel; zero means nothing is pending.
     */
    private int pressTimer;
    private int itemWidth;
    private int itemHeight;
    private int itemGap;
    private int listX;
    private int listY;
    private static LevelSelectScreen instance;
    private MenuItem backButton;
    /**
     * Works only because the static block fills intTable before any instance exists; activate may
     * overwrite this value.
     */
    public boolean hasLevels = intTable[0] != 0;
    private int previewX = Clock.screenHeight / intTable[1] + intTable[1];
    private int labelOffset = Clock.screenHeight / intTable[1] - intTable[1];

    private static String intTableSource;
    private static int intTable[];
    private static String emptyText;
    private static String sepFirst;
    private static String sepSecond;
    private static String sepThird;
    private static String sepFourth;
    private static String sepFifth;
    private static String infoPrefix;
    private static String debugPrefix;

    static {
        // initStrings must run first, because initIntTable reads intTableSource, which initStrings
        // assigns.
        initStrings();
        initIntTable();
    }

    // Decodes an obfuscated string; the last two bytes hold a 16-bit checksum of the result
    private static String decodeString ( byte[] encodedData)
     {
        final int len = encodedData.length - 2;
        byte[] workBuf = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each output byte is XORed with a position-derived byte and a key byte chosen by
            // (i*7+3)&0xF, then reduced by another key byte chosen by i&0xF, so both key indices
            // stay within 0..15.
            int xorByte = (i * 13) & 0xFF;
            int subByte = key[(i * 7 + 3) & 0xF] & 0xFF;
            workBuf[i] = (byte)(((encodedData[i] & 0xFF) ^ xorByte ^ subByte) - (key[i & 0xF] & 0xFF));
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            // Multiplier-31 hash kept to 16 bits; e.g. payload bytes 1 then 2 give 0*31+1 = 1,
            // then 1*31+2 = 33.
            hash = (hash * 31 + (workBuf[i] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is big-endian: the first trailing byte is the high half.
        int expected = ((encodedData[len] & 0xFF) << 8) | (encodedData[len + 1] & 0xFF);
        // A mismatch returns an empty string rather than partial output, and a charset failure
        // does the same.
        if (hash != expected) return "";
        try { return new String(workBuf, 0, len, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    private static void initStrings() {
        debugPrefix = decodeString(new byte[]{});
        sepFirst = decodeString(new byte[]{});
        emptyText = decodeString(new byte[]{});
        sepSecond = decodeString(new byte[]{-34, 0, 71, -56, -91, -83, 104, 49, -85, -106, -80, -68, -88, -52, 2, -88, 25});
        sepThird = decodeString(new byte[]{});
        infoPrefix = decodeString(new byte[]{});
        sepFourth = decodeString(new byte[]{});
        sepFifth = decodeString(new byte[]{});
        intTableSource = decodeString(new byte[]{});
    }

    public LevelSelectScreen() {
        itemHeight = intTable[3];
        if (Clock.screenWidth < intTable[4]) {
            itemWidth = intTable[5];
        } else {
            itemWidth = intTable[2];
        }
        itemGap = intTable[6];
        // Subtraction binds before >>, so the leftover width is shifted before the offset is
        // taken; e.g. width 320, three items of 80 and a shift of 1 give (320-240)>>1 = 40, gaps
        // not counted.
        listX = (Clock.screenWidth - intTable[7] * itemWidth >> intTable[0]) - intTable[8];
        listY = Clock.centerY - (itemHeight >> intTable[0]) + intTable[9];

        // Compact layout on screens wider than intTable[10] replaces size, gap and position; below
        // the intTable[15] width the gap and offset are replaced again.
        if (Clock.compactLayout && Clock.screenWidth > intTable[10]) {
            itemWidth = intTable[11];
            itemGap = intTable[12];
            itemHeight = intTable[13];
            listX = (Clock.screenWidth - intTable[7] * itemWidth >> intTable[0]) - intTable[14];
            listY = Clock.centerY - (itemHeight >> intTable[0]);
            if (Clock.screenWidth < intTable[15]) {
                itemGap = intTable[16];
                listX = (Clock.screenWidth - intTable[7] * itemWidth >> intTable[0]) - intTable[16];
            }
        }
        // In compact layout unitA and unitB both end null, leaving unitC as the only item of the
        // three.
        unitA = null;
        // backButton and unitB carry action code intTable[17] and unitC carries intTable[18];
        // accept receives these codes.
        backButton = new MenuItem(StringTable.backLabel, this, intTable[17], null);
        unitB = new MenuItem("", this, intTable[17], null);
        unitC = new MenuItem(StringTable.startLabel, this, intTable[18], null);
        unitA = backButton;
        if (Clock.compactLayout) {
            unitB = null;
            unitA = null;
        }
        // unitC is repositioned from screen size only in compact layout at or above the
        // intTable[15] width.
        if (Clock.compactLayout && Clock.screenWidth >= intTable[15]) {
            unitC.x = Clock.screenWidth / intTable[1] + intTable[19];
            unitC.y = Clock.screenHeight - intTable[20];
        }
    }

    private void selectLevel() {
        // The log guards the index and a null array, but the lookup below does not, so
        // selectedIndex must be a valid index into a non-null levelFiles when this runs.
        Session.log(debugPrefix + selectedIndex + sepFirst + ((selectedIndex >= 0 && levelFiles != null && selectedIndex < levelFiles.length) ? levelFiles[selectedIndex] : emptyText) + sepSecond + Session.threadStarted + sepThird + (Clock.currentScreen != null ? Clock.currentScreen.getClass().getName() : emptyText));
        if (levelFiles[selectedIndex] != null) {
            // With a file, session state, the shared selectedFile, a message carrying the file
            // name, the loading message, the loading flag and the idle watch are set in turn; an
            // empty slot switches to the puzzle screen instead.
            Session.stopped = intTable[21] != 0;
            selectedFile = levelFiles[selectedIndex];
            PacketSender.getInstance().sendDebugMessage(levelFiles[selectedIndex]);
            Clock.showMessage(StringTable.loadingMessage);
            Clock.loadingFlag = intTable[0] != 0;
            IdleTimer.startWatch();
        } else {
            PuzzleScreen.getInstance().activate();
        }
    }

    @Override
    public final void handleInput() {
        super.handleInput();
        // While a session thread runs, the frame's input is discarded without moving the
        // selection; clearInput and endFrame still run so the frame closes as on the normal path.
        if (Session.threadStarted) {
            Clock.clearInput();
            Clock.endFrame();
            return;
        }
        // Key moves wrap: stepping past the last slot goes to intTable[21], stepping below zero to
        // intTable[1].
        if (Clock.keysDown[intTable[16]]) {
            selectedIndex += intTable[0];
            if (selectedIndex >= intTable[7]) {
                selectedIndex = intTable[21];
            }
        }
        if (Clock.keysDown[intTable[22]]) {
            selectedIndex -= intTable[0];
            if (selectedIndex < 0) {
                selectedIndex = intTable[1];
            }
        }
        // The hit box spans intTable[7] slots each itemWidth+itemGap wide; e.g. listX 40, width
        // 80, gap 10 and pointerX 215 give (215-40)/90 = 1.
        if (Clock.pointerDown && Clock.isInside(listX, listY, intTable[7] * (itemWidth + itemGap), itemHeight)) {
            selectedIndex = (Clock.pointerX - listX) / (itemWidth + itemGap);
            // A hit in the last slot's trailing gap could divide past the end, so the index is
            // clamped.
            if (selectedIndex > intTable[1]) {
                selectedIndex = intTable[1];
            }
            if (selectedIndex < 0) {
                selectedIndex = intTable[21];
            }
        }
        // A select inside the row only arms pressTimer, so the choice happens later in onUpdate; a
        // select outside sets selectedIndex to intTable[23].
        if (Clock.selectPressed) {
            if (Clock.isInside(listX, listY, intTable[7] * (itemWidth + itemGap), itemHeight)) {
                pressTimer = intTable[8];
            } else {
                selectedIndex = intTable[23];
            }
        }
        Clock.clearInput();
        Clock.endFrame();
    }

    @Override
    public final void onUpdate() {
        // World.elapsed advances every update and wraps to intTable[24] once past
        // screenWidth*intTable[7]+intTable[24].
        World.elapsed += intTable[0];
        if (World.elapsed > Clock.screenWidth * intTable[7] + intTable[24]) {
            World.elapsed = intTable[24];
        }
        Bootstrap.fillFirstSlot();
        // A running session thread cancels any pending press, so no selection fires after it ends.
        if (Session.threadStarted) {
            pressTimer = intTable[21];
            return;
        }
        if (pressTimer > 0) {
            pressTimer -= intTable[0];
            // Only the tick that reaches zero selects, and a negative selectedIndex at that moment
            // drops the selection.
            if (pressTimer == 0 && selectedIndex >= 0) {
                selectLevel();
            }
        }
    }

    // Packs four chars of intTableSource into each int
    private static void initIntTable() {
        final String s = intTableSource;
        // Characters beyond a multiple of four are ignored; e.g. a 10-char source yields 2 ints.
        final int len = s.length() / 4;
        intTable = new int[len];
        for (int i = 0; i < len; i++) {
            // The first char of each group lands in the highest bits.
            intTable[i] = (s.charAt(i * 4) << 24)
                | (s.charAt(i * 4 + 1) << 16)
                | (s.charAt(i * 4 + 2) << 8)
                | s.charAt(i * 4 + 3);
        }
    }

    @Override
    public final void activate() {
        // The log guards a null or empty levelFiles, but the loop below does not, so levelFiles
        // must be set before activation.
        Session.log(infoPrefix + Session.threadStarted + sepThird + (Clock.currentScreen != null ? Clock.currentScreen.getClass().getName() : emptyText) + sepFourth + (levelFiles != null && levelFiles.length > 0 ? levelFiles[intTable[21]] : emptyText) + sepFifth + selectedFile + "\"");
        // World state is reset and a collection requested before the base activation runs.
        World2.reset();
        System.gc();
        super.activate();
        // Only the first non-null file matters: it sets hasLevels from intTable[21] and ends the
        // scan; with no file, hasLevels keeps its earlier value.
        for (int i = intTable[21]; i < levelFiles.length; ++i) {
            if (levelFiles[i] != null) {
                this.hasLevels = intTable[21] != 0;
                break;
            }
        }

        // A true hasLevels hands control straight to the puzzle screen.
        if (this.hasLevels) {
            PuzzleScreen.getInstance().activate();
        }

    }

    public static LevelSelectScreen getInstance() {
        // Built on first call and reused, so the constructor's layout reflects the screen size at
        // that first call.
        if (instance == null) {
            instance = new LevelSelectScreen();
        }

        return instance;
    }

    @Override
    public final void render(ScaledCanvas canvas) {
        Clock.drawBackground(canvas);

        // Every slot gets a box, even empty ones: filled for the selection, a select box
        // otherwise, and a window frame over each.
        for (int i = intTable[21]; i < intTable[7]; ++i) {
            if (this.selectedIndex == i) {
                PanelDrawer.fillBox(this.listX + i * (this.itemWidth + this.itemGap), this.listY, this.itemWidth, this.itemHeight, canvas);
            } else {
                int boxX = this.listX + i * (this.itemWidth + this.itemGap);
                int boxY = this.listY;
                PanelDrawer.drawSelectBox(boxX, boxY, this.itemWidth, this.itemHeight, canvas);
            }

            int frameX = this.listX + i * (this.itemWidth + this.itemGap);
            int frameY = this.listY;
            int frameWidth = this.itemWidth;
            int frameHeight = this.itemHeight;
            PanelDrawer.drawWindowFrame(frameX, frameY, frameWidth, frameHeight, canvas);
        }

        // Content is drawn only for slots that have a file.
        for (int i = intTable[21]; i < intTable[7]; ++i) {
            if (this.levelFiles[i] != null) {
                CellGrid iconGrid = World.grids[this.levelIcons[i]];
                CellGrid bestScoreGrid = World.grids[this.levelBestScores[i]];
                CellGrid overlayGrid = World.grids[this.levelOverlays[i]];
                CellGrid lockGrid = World.grids[this.levelLocks[i]];
                // Reload the icon sprite when its frames are missing or not ready
                if (iconGrid.cells != null && iconGrid.cells.length >= intTable[25]) {
                    for (int cell = intTable[21]; cell < iconGrid.cells.length; ++cell) {
                        if (iconGrid.cells[cell] == null || !SpriteFrame.isFrameReady(iconGrid.cells[cell].frame)) {
                            Player.getInstance();
                            iconGrid = Player.loadSprite(this.levelStatus[i]);
                            break;
                        }
                    }
                } else {
                    Player.getInstance();
                    iconGrid = Player.loadSprite(this.levelStatus[i]);
                }

                // Horizontal centre of slot i, shared by that slot's sprites and compact texts.
                int centerX = this.listX + i * (this.itemWidth + this.itemGap) + this.itemWidth / intTable[1];
                if (!Clock.compactLayout) {
                    int baseY = this.listY + this.itemHeight / intTable[1] + intTable[26];
                    // Layers go lock, best score, overlay, then icon, so the icon ends on top;
                    // each takes its cell index and offsets from Player.frameTable2, adds the
                    // cell's offsetX and offsetY, and subtracts the table's y offset from baseY.
                    SpriteFrame.drawFrame(canvas, lockGrid.cells[Player.frameTable2[intTable[21]][intTable[7]][intTable[21]]].frame, centerX + (Player.frameTable2[intTable[21]][intTable[7]][intTable[0]] + lockGrid.cells[Player.frameTable2[intTable[21]][intTable[7]][intTable[21]]].offsetX), baseY - Player.frameTable2[intTable[21]][intTable[7]][intTable[1]] + lockGrid.cells[Player.frameTable2[intTable[21]][intTable[7]][intTable[21]]].offsetY, intTable[21], intTable[21]);
                    SpriteFrame.drawFrame(canvas, bestScoreGrid.cells[Player.frameTable2[intTable[21]][intTable[0]][intTable[21]]].frame, centerX + (Player.frameTable2[intTable[21]][intTable[0]][intTable[0]] + bestScoreGrid.cells[Player.frameTable2[intTable[21]][intTable[0]][intTable[21]]].offsetX), baseY - Player.frameTable2[intTable[21]][intTable[0]][intTable[1]] + bestScoreGrid.cells[Player.frameTable2[intTable[21]][intTable[0]][intTable[21]]].offsetY, intTable[21], intTable[21]);
                    SpriteFrame.drawFrame(canvas, overlayGrid.cells[Player.frameTable2[intTable[21]][intTable[1]][intTable[21]]].frame, centerX + (Player.frameTable2[intTable[21]][intTable[1]][intTable[0]] + overlayGrid.cells[Player.frameTable2[intTable[21]][intTable[1]][intTable[21]]].offsetX), baseY - Player.frameTable2[intTable[21]][intTable[1]][intTable[1]] + overlayGrid.cells[Player.frameTable2[intTable[21]][intTable[1]][intTable[21]]].offsetY, intTable[21], intTable[21]);
                    SpriteFrame.drawFrame(canvas, iconGrid.cells[Player.frameTable2[intTable[21]][intTable[21]][intTable[21]]].frame, centerX + (Player.frameTable2[intTable[21]][intTable[21]][intTable[0]] + iconGrid.cells[Player.frameTable2[intTable[21]][intTable[21]][intTable[21]]].offsetX), baseY - Player.frameTable2[intTable[21]][intTable[21]][intTable[1]] + iconGrid.cells[Player.frameTable2[intTable[21]][intTable[21]][intTable[21]]].offsetY, intTable[21], intTable[21]);
                    // Full-layout texts sit at Clock.textX above the row and are drawn only for
                    // the selected slot.
                    if (this.selectedIndex == i) {
                        BitmapFont.fontSymbol.drawString(canvas, StringTable.infoLabels[intTable[21]] + ": " + this.levelFiles[i], Clock.textX, this.listY - intTable[27], intTable[1]);
                        BitmapFont.fontCompact.drawStringShadow(canvas, StringTable.infoLabels[intTable[0]] + ": " + this.levelTimes[i], Clock.textX, this.listY - intTable[28], intTable[1], BitmapFont.fontBold);
                        BitmapFont.fontCompact.drawStringShadow(canvas, this.levelNames[i], Clock.textX, this.listY - intTable[26], intTable[1], BitmapFont.fontBold);
                    }
                } else {
                    // Compact layout uses a different baseline for the same four layers.
                    int baseY = this.listY + this.itemHeight / intTable[1] - intTable[8];
                    SpriteFrame.drawFrame(canvas, lockGrid.cells[Player.frameTable2[intTable[21]][intTable[7]][intTable[21]]].frame, centerX + (Player.frameTable2[intTable[21]][intTable[7]][intTable[0]] + lockGrid.cells[Player.frameTable2[intTable[21]][intTable[7]][intTable[21]]].offsetX), baseY - Player.frameTable2[intTable[21]][intTable[7]][intTable[1]] + lockGrid.cells[Player.frameTable2[intTable[21]][intTable[7]][intTable[21]]].offsetY, intTable[21], intTable[21]);
                    SpriteFrame.drawFrame(canvas, bestScoreGrid.cells[Player.frameTable2[intTable[21]][intTable[0]][intTable[21]]].frame, centerX + (Player.frameTable2[intTable[21]][intTable[0]][intTable[0]] + bestScoreGrid.cells[Player.frameTable2[intTable[21]][intTable[0]][intTable[21]]].offsetX), baseY - Player.frameTable2[intTable[21]][intTable[0]][intTable[1]] + bestScoreGrid.cells[Player.frameTable2[intTable[21]][intTable[0]][intTable[21]]].offsetY, intTable[21], intTable[21]);
                    SpriteFrame.drawFrame(canvas, overlayGrid.cells[Player.frameTable2[intTable[21]][intTable[1]][intTable[21]]].frame, centerX + (Player.frameTable2[intTable[21]][intTable[1]][intTable[0]] + overlayGrid.cells[Player.frameTable2[intTable[21]][intTable[1]][intTable[21]]].offsetX), baseY - Player.frameTable2[intTable[21]][intTable[1]][intTable[1]] + overlayGrid.cells[Player.frameTable2[intTable[21]][intTable[1]][intTable[21]]].offsetY, intTable[21], intTable[21]);
                    SpriteFrame.drawFrame(canvas, iconGrid.cells[Player.frameTable2[intTable[21]][intTable[21]][intTable[21]]].frame, centerX + (Player.frameTable2[intTable[21]][intTable[21]][intTable[0]] + iconGrid.cells[Player.frameTable2[intTable[21]][intTable[21]][intTable[21]]].offsetX), baseY - Player.frameTable2[intTable[21]][intTable[21]][intTable[1]] + iconGrid.cells[Player.frameTable2[intTable[21]][intTable[21]][intTable[21]]].offsetY, intTable[21], intTable[21]);
                    // Compact layout labels every filled slot under its box, showing the name only
                    // on screens wider than intTable[10].
                    BitmapFont.fontSymbol.drawString(canvas, this.levelFiles[i], centerX, this.listY + this.itemHeight / intTable[1] + intTable[8], intTable[1]);
                    BitmapFont.fontCompact.drawString(canvas, StringTable.infoLabels[intTable[0]] + ": " + this.levelTimes[i], centerX, this.listY + this.itemHeight / intTable[1] + intTable[29], intTable[1]);
                    if (Clock.screenWidth > intTable[10]) {
                        BitmapFont.fontCompact.drawString(canvas, this.levelNames[i], centerX, this.listY + this.itemHeight / intTable[1] + intTable[30], intTable[1]);
                    }
                }
            }
        }

        // Base rendering runs last, so what it draws lands over the slots.
        super.render(canvas);
    }

    @Override
    public final void accept(int action, Object data) {
        // Action 1000 runs the same selection as a finished press; 1001 disconnects from the
        // server and closes all screens; any other code is ignored.
        switch (action) {
            case 1000:
                this.selectLevel();
                return;
            case 1001:
                ServerConnection.getInstance().disconnect();
                Clock.screenManager.closeAll();
                break;
            default:
                break;
        }
    }
}
