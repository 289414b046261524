/*
 * Shows a row of stage cells with sprite previews, lets the player pick one by keys or pointer,
 * and starts the chosen stage on a confirm command or after a pointer-hold countdown. Layout sizes
 * and most tunable values come from the int table `constants`, which the static initializer
 * unpacks from a decoded string; the strings must therefore be decoded first, and both must exist
 * before any instance is built. handleKeys moves `selectedIndex` and arms `activateDelay`,
 * onResume counts that delay down and calls activateSelected when it reaches zero, and render
 * draws every cell from the parallel per-stage arrays. activate hands control straight to
 * BoardScreen when `hasItems` ends up true.
 */
package game13;

/**
 * Level-select screen showing a sprite preview for each stage.
 */
public final class StageSelectScreen extends GameScreen2 implements EventListener {

    /** Selected stage index. */
    public int selectedIndex;

    /**
     * Cell size and spacing in pixels; the constructor picks them by screen width and touch mode,
     * and handleKeys and render reuse them so hit-testing and drawing stay aligned.
     */
    private int cellWidth3, cellHeight3, cellGap;
    private int baseX, baseY;
    /**
     * Countdown armed by a pointer hold inside the grid; onResume lowers it on each call and
     * activates the selection when it reaches zero.
     */
    private int activateDelay;

    /**
     * Reads `constants`, which works because the static block has filled the table before any
     * instance field is initialized; activate may overwrite it.
     */
    public boolean hasItems = constants[0] != 0;
    /**
     * Parallel arrays indexed by cell index; a null entry in `levelNames` marks a cell with no
     * stage, so render skips its preview and activateSelected falls back to BoardScreen.
     */
    public String levelNames[];
    public String descriptions[];
    public int scores[];
    public int spriteIdsLeft[], spriteIdsRight[], spriteIdsMid[], spriteIdsTop[];
    public byte levelIds[];

    private UiItem titleButton;
    /**
     * Single shared screen, created lazily by getInstance.
     */
    private static StageSelectScreen instance;

    /** Name of the last confirmed stage. */
    public static String selectedLevel = "";

    // encoded log strings and constant table
    private static String logPrefix;
    private static String logLevelLabel;
    private static String emptyText;
    private static String logFlagLabel;
    private static String logDialogLabel;
    private static String logInitLabel;
    private static String logFirstLabel;
    private static String logSelectedLabel;
    private static String constantsData;
    /**
     * Filled by initConstants; every layout size, key index, wrap bound and sentinel in this class
     * is read from it.
     */
    private static int[] constants;
    private int offsetX6;
    private int rightEdge;

    public StageSelectScreen() {
        offsetX6 = GameScreen.screenHeight / constants[1] - constants[1];
        rightEdge = GameScreen.screenHeight / constants[1] + constants[1];
        cellHeight3 = constants[3];
        cellWidth3 = constants[2];
        if (GameScreen.screenWidth < constants[4]) {
            cellWidth3 = constants[5];
        }
        cellGap = constants[6];
        // Subtraction binds tighter than `>>`, so the free width left beside the cells is shifted
        // as a whole and then moved by a further constant.
        baseX = (GameScreen.screenWidth - constants[7] * cellWidth3 >> constants[0]) - constants[8];
        baseY = GameScreen.centerY - (cellHeight3 >> constants[0]) + constants[9];

        // Wide touch screens get their own cell size, gap and origin, which replace the values
        // computed above.
        if (GameScreen.touchEnabled && GameScreen.screenWidth > constants[10]) {
            cellWidth3 = constants[11];
            cellGap = constants[12];
            cellHeight3 = constants[13];
            baseX = (GameScreen.screenWidth - constants[7] * cellWidth3 >> constants[0]) - constants[14];
            baseY = GameScreen.centerY - (cellHeight3 >> constants[0]);
            if (GameScreen.screenWidth < constants[15]) {
                cellGap = constants[16];
                baseX = (GameScreen.screenWidth - constants[7] * cellWidth3 >> constants[0]) - cellGap;
            }
        }
        // In touch mode the primary and secondary items are cleared, leaving only `targetUnit`,
        // which wider touch screens move to a fixed spot near the bottom.
        primaryUnit = null;
        titleButton = new UiItem(StringTable.titleButtonLabel, this, constants[17], null);
        secondaryUnit = new UiItem("", this, constants[17], null);
        targetUnit = new UiItem(StringTable.targetButtonLabel, this, constants[18], null);
        primaryUnit = titleButton;
        if (GameScreen.touchEnabled) {
            primaryUnit = null;
            secondaryUnit = null;
        }
        if (GameScreen.touchEnabled && GameScreen.screenWidth >= constants[15]) {
            targetUnit.x = GameScreen.screenWidth / constants[1] + constants[19];
            targetUnit.y = GameScreen.screenHeight - constants[20];
        }
    }

    /**
     * Requires `levelNames` to be non-null and `selectedIndex` to be within its bounds; only the
     * log message guards the index, and the check below would throw on an out-of-range value.
     */
    private void activateSelected() {
        SessionManager.logLine(logPrefix + selectedIndex + logLevelLabel
            + (selectedIndex >= 0 && levelNames != null && selectedIndex < levelNames.length
            ? levelNames[selectedIndex] : emptyText)
            + logFlagLabel + SessionManager.active
            + logDialogLabel + (GameScreen.activeDialog != null ? GameScreen.activeDialog.getClass().getName() : emptyText));
        // A named stage is stored in `selectedLevel`, sent through PacketSender, shown as start
        // text, and the screen pauses while IdleWatchdog runs; an empty cell just opens
        // BoardScreen.
        if (levelNames[selectedIndex] != null) {
            SessionManager.suspended = constants[21] != 0;
            selectedLevel = levelNames[selectedIndex];
            PacketSender.getInstance().sendChatLog(levelNames[selectedIndex]);
            GameScreen.showDialogText(StringTable.levelStartText);
            GameScreen.paused = constants[0] != 0;
            IdleWatchdog.start30();
        } else {
            BoardScreen.getInstance().activate();
        }
    }

    @Override
    public final void handleKeys() {
        super.handleKeys();
        // While a session is active, pending input is discarded and the selection stays as it is.
        if (SessionManager.active) {
            GameScreen.clearKeyFlags();
            GameScreen.resetKeyFlags();
            return;
        }
        // Key steps wrap around: moving past the last cell returns to the first wrap value, and
        // moving below zero jumps to the other.
        if (GameScreen.keyPressedFlags[constants[16]]) {
            selectedIndex += constants[0];
            if (selectedIndex >= constants[7]) {
                selectedIndex = constants[21];
            }
        }
        if (GameScreen.keyPressedFlags[constants[22]]) {
            selectedIndex -= constants[0];
            if (selectedIndex < 0) {
                selectedIndex = constants[1];
            }
        }
        if (GameScreen.pointerDown) {
            if (GameScreen.inPointerArea(baseX, baseY, constants[7] * (cellWidth3 + cellGap), cellHeight3)) {
                // The cell comes from the pointer offset divided by the cell stride (width plus
                // gap); for example, with baseX 20, width 40, gap 10 and pointerX 125, the result
                // is 105 / 50 = 2, which is then clamped into range.
                int index = (GameScreen.pointerX - baseX) / (cellWidth3 + cellGap);
                if (index > constants[1]) index = constants[1];
                if (index < 0) index = constants[21];
                selectedIndex = index;
            }
        }
        // A hold inside the grid starts the activation countdown; a hold outside sets the
        // selection to a sentinel constant instead.
        if (GameScreen.pointerHeld) {
            if (GameScreen.inPointerArea(baseX, baseY, constants[7] * (cellWidth3 + cellGap), cellHeight3)) {
                activateDelay = constants[8];
            } else {
                selectedIndex = constants[23];
            }
        }
        // Flags are cleared on every path, so each key or pointer event is handled only once.
        GameScreen.clearKeyFlags();
        GameScreen.resetKeyFlags();
    }

    @Override
    public final void onResume() {
        World.backgroundScroll += constants[0];
        // The background scroll wraps back to its start value once it moves past a span based on
        // screen width.
        if (World.backgroundScroll > GameScreen.screenWidth * constants[7] + constants[24]) {
            World.backgroundScroll = constants[24];
        }
        StartupGate.tick();
        // An active session keeps resetting the countdown, so no stage can start until it ends.
        if (SessionManager.active) {
            activateDelay = constants[21];
        } else if (activateDelay > 0) {
            activateDelay -= constants[0];
            // Activation fires only on the call where the counter lands exactly on zero, and only
            // while a real cell index is selected.
            if (activateDelay == 0 && selectedIndex >= 0) {
                activateSelected();
            }
        }
    }

    /**
     * Must run after initStrings, which sets `constantsData`.
     */
    private static void initConstants() {
        String data = constantsData;
        // Four chars make one int; any chars left over past a multiple of four are ignored.
        int count = data.length() / 4;
        constants = new int[count];

        // each constant is packed big-endian into four chars
        for (int i = 0; i < count; i++) {
            // Chars are combined big-endian, so the chars 0, 0, 1, 44 give 1 << 8 | 44 = 300.
            constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8
                    | data.charAt(i * 4 + 3);
        }
    }

    /**
     * Each value goes through decryptString, which returns an empty string when its checksum does
     * not match.
     */
    private static void initStrings() {
        logPrefix = decryptString(new byte[] {});
        logLevelLabel = decryptString(new byte[] {});
        emptyText = decryptString(new byte[] {});
        logFlagLabel = decryptString(new byte[] { (byte)222,(byte)0,(byte)71,(byte)200,(byte)165,(byte)173,(byte)104,(byte)49,(byte)171,(byte)150,(byte)176,(byte)188,(byte)168,(byte)204,(byte)2,(byte)168,(byte)25 });
        logDialogLabel = decryptString(new byte[] {});
        logInitLabel = decryptString(new byte[] {});
        logFirstLabel = decryptString(new byte[] {});
        logSelectedLabel = decryptString(new byte[] {});
        constantsData = decryptString(new byte[] {});
    }

    /**
     * The log line guards against null names, but the scan below needs `levelNames` to be set
     * already.
     */
    @Override
    public final void activate() {
        SessionManager.logLine(logInitLabel + SessionManager.active + logDialogLabel
            + (GameScreen.activeDialog != null ? GameScreen.activeDialog.getClass().getName() : emptyText)
            + logFirstLabel + (levelNames != null && levelNames.length > 0 ? levelNames[constants[21]] : emptyText)
            + logSelectedLabel + selectedLevel + "\"");
        // Frees earlier game resources and asks for a collection before this screen's previews
        // load.
        GameState.releaseResources();
        System.gc();
        super.activate();
        // `hasItems` is overwritten only when at least one named stage exists; otherwise it keeps
        // its initial value.
        for (int i = constants[21]; i < levelNames.length; i++) {
            if (levelNames[i] != null) {
                hasItems = constants[21] != 0;
                break;
            }
        }
        if (hasItems) {
            BoardScreen.getInstance().activate();
        }
    }

    /**
     * Command 1000 confirms the current selection, command 1001 sends back to both Config and the
     * main view, and any other value is ignored.
     */
    @Override
    public final void dispatch(int i, Object j) {
        switch (i) {
            default:
                break;
            case 1000:
                activateSelected();
                break;
            case 1001:
                Config.getInstance().onBackCommand();
                World.mainView.onBackCommand();
                break;
        }
    }

    public static StageSelectScreen getInstance() {
        if (instance == null) {
            instance = new StageSelectScreen();
        }
        return instance;
    }

    @Override
    public final void render(ScaledGraphics g) {
        GameScreen.paintLayers(g);
        int i = constants[21];
        // First pass draws every cell background, shadowed for the selected cell and highlighted
        // for the others, so the previews drawn in the second pass sit on top.
        do {
            if (i >= constants[7]) {
                break;
            }
            if (selectedIndex == i) {
                MenuPainter.fillRegionShadow(baseX + i * (cellWidth3 + cellGap), baseY, cellWidth3, cellHeight3, g);
            } else {
                MenuPainter.fillRegionHighlight(baseX + i * (cellWidth3 + cellGap), baseY, cellWidth3, cellHeight3, g);
            }
            MenuPainter.drawBorderBox(baseX + i * (cellWidth3 + cellGap), baseY, cellWidth3, cellHeight3, g);
            i++;
        } while (true);
        i = constants[21];
        do {
            if (i >= constants[7]) {
                break;
            }
            if (levelNames[i] != null) {
                TileMap leftMap = World.tileMaps[spriteIdsLeft[i]];
                TileMap midMap = World.tileMaps[spriteIdsMid[i]];
                TileMap rightMap = World.tileMaps[spriteIdsRight[i]];
                TileMap topMap = World.tileMaps[spriteIdsTop[i]];
                // Only the left map has a fallback: it is swapped for the Actor template of the
                // stage when its tiles are missing, too few, null, or not yet loaded in
                // SpriteCache.
                if (leftMap.tiles == null || leftMap.tiles.length < constants[25]) {
                    leftMap = Actor.getInstance().findTemplate(levelIds[i]);
                } else {
                    for (int t = constants[21]; t < leftMap.tiles.length; t++) {
                        if (leftMap.tiles[t] == null || !SpriteCache.isReady(leftMap.tiles[t].frame)) {
                            leftMap = Actor.getInstance().findTemplate(levelIds[i]);
                            break;
                        }
                    }
                }
                // Each preview sits on the cell's horizontal centre. Each layer draws the tile
                // chosen by `offsetTable`, shifted by that table's x offset, raised by its y
                // offset, and moved by the tile's own offsets.
                int cellCenterX = baseX + i * (cellWidth3 + cellGap) + cellWidth3 / constants[1];
                if (!GameScreen.touchEnabled) {
                    int previewY = baseY + cellHeight3 / constants[1] + constants[26];
                    // Layers are drawn top, mid, right, then left, so each later one covers the
                    // earlier ones.
                    SpriteCache.drawFrame(g, topMap.tiles[Actor.offsetTable[constants[21]][constants[7]][constants[21]]].frame, 
                        cellCenterX + Actor.offsetTable[constants[21]][constants[7]][constants[0]] + topMap.tiles[Actor.offsetTable[constants[21]][constants[7]][constants[21]]].offsetX, 
                        previewY - Actor.offsetTable[constants[21]][constants[7]][constants[1]] + topMap.tiles[Actor.offsetTable[constants[21]][constants[7]][constants[21]]].offsetY, constants[21], constants[21]);
                    SpriteCache.drawFrame(g, midMap.tiles[Actor.offsetTable[constants[21]][constants[0]][constants[21]]].frame, 
                        cellCenterX + Actor.offsetTable[constants[21]][constants[0]][constants[0]] + midMap.tiles[Actor.offsetTable[constants[21]][constants[0]][constants[21]]].offsetX, 
                        previewY - Actor.offsetTable[constants[21]][constants[0]][constants[1]] + midMap.tiles[Actor.offsetTable[constants[21]][constants[0]][constants[21]]].offsetY, constants[21], constants[21]);
                    SpriteCache.drawFrame(g, rightMap.tiles[Actor.offsetTable[constants[21]][constants[1]][constants[21]]].frame, 
                        cellCenterX + Actor.offsetTable[constants[21]][constants[1]][constants[0]] + rightMap.tiles[Actor.offsetTable[constants[21]][constants[1]][constants[21]]].offsetX, 
                        previewY - Actor.offsetTable[constants[21]][constants[1]][constants[1]] + rightMap.tiles[Actor.offsetTable[constants[21]][constants[1]][constants[21]]].offsetY, constants[21], constants[21]);
                    SpriteCache.drawFrame(g, leftMap.tiles[Actor.offsetTable[constants[21]][constants[21]][constants[21]]].frame, 
                        cellCenterX + Actor.offsetTable[constants[21]][constants[21]][constants[0]] + leftMap.tiles[Actor.offsetTable[constants[21]][constants[21]][constants[21]]].offsetX, 
                        previewY - Actor.offsetTable[constants[21]][constants[21]][constants[1]] + leftMap.tiles[Actor.offsetTable[constants[21]][constants[21]][constants[21]]].offsetY, constants[21], constants[21]);
                    // Without touch, only the selected stage shows its name, score and
                    // description, centred above the whole grid.
                    if (selectedIndex == i) {
                        BitmapFont.symbolFont.drawString(g, StringTable.levelInfoLabels[constants[21]] + ": " + levelNames[i], GameScreen.centerX, baseY - constants[27], constants[1]);
                        BitmapFont.digitFont.drawOutlinedString(g, StringTable.levelInfoLabels[constants[0]] + ": " + scores[i], GameScreen.centerX, baseY - constants[28], constants[1], BitmapFont.boldFont);
                        BitmapFont.digitFont.drawOutlinedString(g, descriptions[i], GameScreen.centerX, baseY - constants[26], constants[1], BitmapFont.boldFont);
                    }
                } else {
                    int previewY = baseY + cellHeight3 / constants[1] - constants[8];
                    SpriteCache.drawFrame(g, topMap.tiles[Actor.offsetTable[constants[21]][constants[7]][constants[21]]].frame, 
                        cellCenterX + Actor.offsetTable[constants[21]][constants[7]][constants[0]] + topMap.tiles[Actor.offsetTable[constants[21]][constants[7]][constants[21]]].offsetX, 
                        previewY - Actor.offsetTable[constants[21]][constants[7]][constants[1]] + topMap.tiles[Actor.offsetTable[constants[21]][constants[7]][constants[21]]].offsetY, constants[21], constants[21]);
                    SpriteCache.drawFrame(g, midMap.tiles[Actor.offsetTable[constants[21]][constants[0]][constants[21]]].frame, 
                        cellCenterX + Actor.offsetTable[constants[21]][constants[0]][constants[0]] + midMap.tiles[Actor.offsetTable[constants[21]][constants[0]][constants[21]]].offsetX, 
                        previewY - Actor.offsetTable[constants[21]][constants[0]][constants[1]] + midMap.tiles[Actor.offsetTable[constants[21]][constants[0]][constants[21]]].offsetY, constants[21], constants[21]);
                    SpriteCache.drawFrame(g, rightMap.tiles[Actor.offsetTable[constants[21]][constants[1]][constants[21]]].frame, 
                        cellCenterX + Actor.offsetTable[constants[21]][constants[1]][constants[0]] + rightMap.tiles[Actor.offsetTable[constants[21]][constants[1]][constants[21]]].offsetX, 
                        previewY - Actor.offsetTable[constants[21]][constants[1]][constants[1]] + rightMap.tiles[Actor.offsetTable[constants[21]][constants[1]][constants[21]]].offsetY, constants[21], constants[21]);
                    SpriteCache.drawFrame(g, leftMap.tiles[Actor.offsetTable[constants[21]][constants[21]][constants[21]]].frame, 
                        cellCenterX + Actor.offsetTable[constants[21]][constants[21]][constants[0]] + leftMap.tiles[Actor.offsetTable[constants[21]][constants[21]][constants[21]]].offsetX, 
                        previewY - Actor.offsetTable[constants[21]][constants[21]][constants[1]] + leftMap.tiles[Actor.offsetTable[constants[21]][constants[21]][constants[21]]].offsetY, constants[21], constants[21]);
                    // With touch, every stage shows its name and score below its own cell, and the
                    // description appears only on wider screens.
                    BitmapFont.symbolFont.drawString(g, levelNames[i], cellCenterX, baseY + cellHeight3 / constants[1] + constants[8], constants[1]);
                    BitmapFont.digitFont.drawString(g, StringTable.levelInfoLabels[constants[0]] + ": " + scores[i], cellCenterX, baseY + cellHeight3 / constants[1] + constants[29], constants[1]);
                    if (GameScreen.screenWidth > constants[10]) {
                        BitmapFont.digitFont.drawString(g, descriptions[i], cellCenterX, baseY + cellHeight3 / constants[1] + constants[30], constants[1]);
                    }
                }
            }
            i++;
        } while (true);
        // Called last so the inherited UI is drawn over the cells and previews.
        super.render(g);
    }

    /**
     * The last two input bytes are a checksum, and every earlier byte is decoded by XOR with a
     * position-based mask and a key byte and then by subtracting a second key byte. The check and
     * the conversion each fall back to an empty string rather than throwing.
     */
    private static String decryptString(byte[] bs) {
        int len = bs.length - 2;
        byte[] dec = new byte[len];
        byte[] key = {};

        for (int i = 0; i < len; i++) {
            int b = bs[i] & 0xFF;
            int m = i * 13 & 0xFF;
            int k = key[(i * 7 + 3) & 0xF] & 0xFF;
            int p = b ^ m ^ k;
            int sub = key[i & 0xF] & 0xFF;
            dec[i] = (byte)(p - sub & 0xFF);
        }

        // checksum
        int sum = 0;
        // A rolling hash kept to 16 bits; for decoded bytes 65 and 66 it gives 65, then 65 * 31 +
        // 66 = 2081, which must equal the trailing bytes read as 0x08 0x21.
        for (int i = 0; i < len; i++) {
            sum = sum * 31 + (dec[i] & 0xFF) & 0xFFFF;
        }

        // read expected checksum (big endian)
        int expected = ((bs[len] & 0xFF) << 8) | (bs[len + 1] & 0xFF);

        if (sum != expected) {
            return "";
        }

        try {
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // Strings come first because initConstants reads `constantsData` from them.
        initStrings();
        initConstants();
        selectedLevel = "";
    }
}
