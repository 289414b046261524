/*
 * Runs a level-picking screen: a row of cells, each showing a level's layered sprites, name, score
 * and description, with one cell marked as the current choice. Layout sizes and index constants
 * come from a static int table built once from an encoded string. The constructor combines that
 * table with the canvas size and touch flag to place the grid and soft buttons. checkKeys moves
 * the selection by keys or pointer, reset counts down a launch timer each tick, and when it hits
 * zero, or event 1000 arrives, loadSelectedLevel records the chosen name, sends it out and shows a
 * starting dialog.
 */
package game11;

public final class LevelSelect extends GameScreen implements EventListener {

    private static int opaqueCheck = 0;
    /**
     * Name of the last level loaded: set in loadSelectedLevel, read by the log line in enter, and
     * starts as an empty string from the static block.
     */
    public static String selectedLevel;
    private int cellHeight;
    private int cellWidth;
    /**
     * Per-cell indexes into World.tiles for four sprite layers; render draws layer D first and A
     * last, so A ends up on top.
     */
    public int[] frameIndexA;
    /**
     * Set from the table in the constructor and again in enter when a filled slot is found; when
     * true, enter hands control to GameMenuScreen.
     */
    public boolean hasLevels;
    public int[] frameIndexD;
    /**
     * Current cell; the key paths wrap it, the pointer path clamps it, and a pointer held outside
     * the grid overwrites it with a table value, which reset checks for being non-negative before
     * loading.
     */
    public int selectedIndex;
    private int gridX;
    private int centerX;
    /**
     * Every layout size, key index, loop bound and frame-table index in this class is read from
     * here, so changing an entry shifts behaviour in several methods at once.
     */
    private static int[] numbers;
    private static LevelSelect instance;
    public String[] levelDescriptions;
    public String[] levelNames;
    private int cellGap;
    /**
     * Passed to Actor.spriteFor as a per-cell fallback when the layer-A tile is not usable.
     */
    public byte[] levelTypes;
    private int gridY;
    public int[] levelScores;
    private int offsetX;
    /**
     * Counts ticks in reset; a level loads only on the tick it goes from one to zero.
     */
    private int launchTimer;
    private Button startItem;
    public int[] frameIndexB;
    public int[] frameIndexC;


    private static String indexLabel;
    private static String emptyText;
    private static String flagsLabel;
    private static String screenLabel;
    private static String statusHeader;
    private static String statusScreenLabel;
    private static String statusLevelLabel;
    private static String numbersData;
    private static String logHeader;


    /**
     * Fills the log labels and the packed number string; it must run before initNumbers11, which
     * reads numbersData.
     */
    private static void initStrings()
    {
        logHeader = decodeString(new byte[] {});


        indexLabel = decodeString(new byte[] {});


        emptyText = decodeString(new byte[] {});

        flagsLabel = decodeString(new byte[] { -34, 0, 71, -56, -91, -83, 104, 49, -85, -106, -80, -68, -88,
        -52, 2, -88, 25 });

        screenLabel = decodeString(new byte[] {});

        statusHeader = decodeString(new byte[] {});

        statusScreenLabel = decodeString(new byte[] {});

        statusLevelLabel = decodeString(new byte[] {});

        numbersData = decodeString(new byte[] {});
    }

    static {
        // Order matters: initNumbers11 reads numbersData, which only exists after initStrings.
        initStrings();
        initNumbers11();
        selectedLevel = "";
    }

    /**
     * Packs each run of four chars into one int, the first char in the top byte; for example chars
     * 0,0,1,2 give 0x00000102, which is 258. Chars are OR-ed without masking, so each is expected
     * to fit in 8 bits, and a trailing group of fewer than four chars is dropped by the integer
     * division.
     */
    private static void initNumbers11()
    {
        String s = numbersData;
        numbers = new int[s.length() / 4];
        for (int i = 0; i < numbers.length; i++)
        {
            numbers[i] = s.charAt(i * 4) << 24 |
                         s.charAt(i * 4 + 1) << 16 |
                         s.charAt(i * 4 + 2) << 8 |
                         s.charAt(i * 4 + 3);
        }
    }


    /**
     * Works out cell size, gap and grid origin from the table and the canvas size, then builds the
     * soft buttons.
     */
    public LevelSelect() {
        offsetX = GameCanvas.screenHeight / numbers[1] - numbers[1];
        hasLevels = numbers[0] != 0;
        centerX = GameCanvas.screenHeight / numbers[1] + numbers[1];
        cellWidth = numbers[2];
        cellHeight = numbers[3];
        if (GameCanvas.screenWidth < numbers[4]) {
            cellWidth = numbers[5];
        }
        cellGap = numbers[6];
        // In Java, subtraction binds tighter than >>, so the free width beside the numbers[7]
        // cells is shifted first and numbers[8] is subtracted afterwards.
        gridX = (GameCanvas.screenWidth - numbers[7] * cellWidth >> numbers[0]) - numbers[8];
        gridY = GameCanvas.halfHeight - (cellHeight >> numbers[0]) + numbers[9];
        // Touch screens above a width threshold get a separate cell set, and gridX and gridY are
        // recomputed from scratch, replacing the values above.
        if (GameCanvas.touchEnabled && GameCanvas.screenWidth > numbers[10]) {
            cellWidth = numbers[11];
            cellGap = numbers[12];
            cellHeight = numbers[13];
            gridX = (GameCanvas.screenWidth - numbers[7] * cellWidth >> numbers[0]) - numbers[14];
            gridY = GameCanvas.halfHeight - (cellHeight >> numbers[0]);
            // Narrower touch screens in that range get a smaller gap, and the origin is shifted by
            // the same table entry.
            if (GameCanvas.screenWidth < numbers[15]) {
                cellGap = numbers[16];
                gridX = (GameCanvas.screenWidth - numbers[7] * cellWidth >> numbers[0]) - numbers[16];
            }
        }
        centerItem = null;
        startItem = new Button(StringTable.labelStart, this, numbers[17], null);
        rightItem = new Button("", this, numbers[17], null);
        leftItem = new Button(StringTable.labelBack, this, numbers[18], null);
        // On touch screens the centre and right buttons are removed, so starting depends on the
        // pointer hold in checkKeys rather than a button.
        centerItem = startItem;
        if (GameCanvas.touchEnabled) {
            rightItem = null;
            centerItem = null;
        }
        // On wide touch screens the back button is moved to a fixed offset from the horizontal
        // centre and the bottom edge.
        if (GameCanvas.touchEnabled && GameCanvas.screenWidth >= numbers[15]) {
            leftItem.x = GameCanvas.screenWidth / numbers[1] + numbers[19];
            leftItem.y = GameCanvas.screenHeight - numbers[20];
        }
    }

    /**
     * Callers must leave selectedIndex inside levelNames and levelNames non-null: the log line
     * guards its lookup, but the later lookups do not.
     */
    private void loadSelectedLevel() {
        if (opaqueCheck != opaqueCheck) opaqueCheck = 0;
        DebugLog.log(logHeader + selectedIndex +
            indexLabel + (selectedIndex >= 0 && levelNames != null && selectedIndex < levelNames.length ? levelNames[selectedIndex] : emptyText) +
            flagsLabel + DebugLog.sessionActive + screenLabel + (GameCanvas.activeDialog != null ? GameCanvas.activeDialog.getClass().getName() : emptyText));
        // An empty slot does not load anything; it returns to the game menu instead.
        if (levelNames[selectedIndex] != null) {
            DebugLog.stopped = numbers[21] != 0;
            selectedLevel = levelNames[selectedIndex];
            PacketSender.getInstance().sendStringJ(levelNames[selectedIndex]);
            GameCanvas.showInfoDialog(StringTable.labelStarting);
            GameCanvas.paused = numbers[0] != 0;
            IdleWatchdog.start25();
        } else {
            GameMenuScreen.getInstance().enter();
        }
    }

    @Override
    public final void checkKeys() {
        if (opaqueCheck != opaqueCheck) opaqueCheck = 0;
        // The base handling runs first; while a debug session is active, all input is then
        // discarded without changing the selection.
        super.checkKeys();
        if (DebugLog.sessionActive) {
            GameCanvas.resetInputBlocks();
            GameCanvas.clearKeyStates();
            return;
        }
        // This key steps forward and wraps to a table index once it reaches the cell count.
        if (GameCanvas.keyDown[numbers[16]]) {
            selectedIndex += numbers[0];
            if (selectedIndex >= numbers[7]) {
                selectedIndex = numbers[21];
            }
        }
        // This key steps back and wraps to a table index when it goes below zero.
        if (GameCanvas.keyDown[numbers[22]]) {
            selectedIndex -= numbers[0];
            if (selectedIndex < 0) {
                selectedIndex = numbers[1];
            }
        }
        if (GameCanvas.pointerDown && GameCanvas.isPointerInRect(gridX, gridY, numbers[7] * (cellWidth + cellGap), cellHeight)) {
            // The column is the pointer's offset into the grid divided by the cell pitch: with
            // gridX 10, width 50 and gap 10, a pointer at x 75 gives 65/60 = 1, the second cell.
            // The result is then clamped to the table bounds.
            int idx = (GameCanvas.pointerX - gridX) / (cellWidth + cellGap);
            if (idx > numbers[1]) idx = numbers[1];
            if (idx < 0) idx = numbers[21];
            selectedIndex = idx;
        }
        // Holding the pointer inside the grid arms the launch countdown; holding it outside
        // replaces the selection with a table value.
        if (GameCanvas.pointerHeld) {
            if (GameCanvas.isPointerInRect(gridX, gridY, numbers[7] * (cellWidth + cellGap), cellHeight)) {
                launchTimer = numbers[8];
            } else {
                selectedIndex = numbers[23];
            }
        }
        // Pending input is cleared at the end so the same presses are not handled again next tick.
        GameCanvas.resetInputBlocks();
        GameCanvas.clearKeyStates();
    }

    @Override
    public final void reset() {
        if (opaqueCheck != opaqueCheck) opaqueCheck = 0;
        // The shared frame timer advances each tick and wraps to a table value once it passes a
        // bound scaled by screen width.
        World.frameTimer += numbers[0];
        if (World.frameTimer > GameCanvas.screenWidth * numbers[7] + numbers[24]) {
            World.frameTimer = numbers[24];
        }
        SettingsGate.autoSelectItem();
        // An active debug session cancels any pending launch and skips the countdown.
        if (DebugLog.sessionActive) {
            launchTimer = numbers[21];
            return;
        }
        if (launchTimer > 0) {
            launchTimer -= numbers[0];
            if (launchTimer == 0 && selectedIndex >= 0) {
                loadSelectedLevel();
            }
        }
    }

    /**
     * Event 1000 loads the selected level; event 1001 disconnects the network client and resets
     * canvas repainting.
     */
    @Override
    public final void onEvent(int eventId, Object eventData) {
        if (opaqueCheck != opaqueCheck) opaqueCheck = 0;
        switch (eventId) {
            case 1000: {
                loadSelectedLevel();
                break;
            }
            case 1001: {
                NetworkClient.getInstance().disconnect();
                GameCanvas.instance.resetRepaint();
                break;
            }
        }
    }

    @Override
    public final void enter() {
        if (opaqueCheck != opaqueCheck) opaqueCheck = 0;
        // The name in this log is guarded for a null or empty array; the loop below is not, so
        // levelNames must be set before entering.
        DebugLog.log(statusHeader + DebugLog.sessionActive + screenLabel +
            (GameCanvas.activeDialog != null ? GameCanvas.activeDialog.getClass().getName() : emptyText) +
            statusScreenLabel + (levelNames != null && levelNames.length > 0 ? levelNames[numbers[21]] : emptyText) +
            statusLevelLabel + selectedLevel + "\"");
        // Collision state is reset and a collection is requested before the base enter runs.
        Collision.resetCollision();
        System.gc();
        super.enter();
        // Only the first filled slot matters; if none is filled, hasLevels keeps whatever value it
        // already had.
        for (int i = numbers[21]; i < levelNames.length; i++) {
            if (levelNames[i] != null) {
                hasLevels = numbers[21] != 0;
                break;
            }
        }
        if (hasLevels) {
            GameMenuScreen.getInstance().enter();
        }
    }

    /**
     * The instance is created on the first call; later calls return the same object with its
     * selection and timer intact.
     */
    public static LevelSelect getInstance() {
        if (opaqueCheck != opaqueCheck) opaqueCheck = 0;
        if (instance == null) {
            instance = new LevelSelect();
        }
        return instance;
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (opaqueCheck != opaqueCheck) opaqueCheck = 0;
        // Drawing order: background, then cell boxes, then sprites and text for filled slots, then
        // the base render last, so the buttons sit on top.
        GameCanvas.paintBackground(g);
        for (int i = numbers[21]; i < numbers[7]; i++) {
            // The selected cell gets a filled box and the others a highlight box; every cell gets
            // a frame.
            if (selectedIndex == i) {
                MenuRenderer.drawFilledBox(gridX + i * (cellWidth + cellGap), gridY, cellWidth, cellHeight, g);
            } else {
                MenuRenderer.drawHighlightBox(gridX + i * (cellWidth + cellGap), gridY, cellWidth, cellHeight, g);
            }
            MenuRenderer.drawFrame(gridX + i * (cellWidth + cellGap), gridY, cellWidth, cellHeight, g);
        }
        for (int i = numbers[21]; i < numbers[7]; i++) {
            if (levelNames[i] != null) {
                TileTable tileA = World.tiles[frameIndexA[i]];
                TileTable tileB = World.tiles[frameIndexB[i]];
                TileTable tileC = World.tiles[frameIndexC[i]];
                TileTable tileD = World.tiles[frameIndexD[i]];
                // Only layer A has a fallback: if its frames are missing, too few, or any frame
                // image is not ready, the sprite from Actor.spriteFor for the cell's level type is
                // used instead.
                if (tileA.frames == null || tileA.frames.length < numbers[25]) {
                    tileA = Actor.getInstance().spriteFor(levelTypes[i]);
                } else {
                    for (int j = numbers[21]; j < tileA.frames.length; j++) {
                        if (tileA.frames[j] == null || !SpriteCache2.isFrameReady(tileA.frames[j].image)) {
                            tileA = Actor.getInstance().spriteFor(levelTypes[i]);
                            break;
                        }
                    }
                }
                // Horizontal centre of cell i: the grid origin plus i cell pitches plus half a
                // cell width.
                int cellCenterX = gridX + i * (cellWidth + cellGap) + cellWidth / numbers[1];
                // Without touch, the four layers are drawn near the cell centre and text appears
                // only for the selected cell, above the grid; with touch, every filled cell gets
                // its own text below its sprites.
                if (!GameCanvas.touchEnabled) {
                    int cellCenterY = gridY + cellHeight / numbers[1] + numbers[26];
                    // Each layer takes its frame index and x and y shifts from its
                    // Actor.frameTable2 row: the x shift is added, the y shift subtracted, and the
                    // frame's own offsets are added on top.
                    SpriteCache2.drawFrame(g,
                            tileD.frames[Actor.frameTable2[numbers[21]][numbers[7]][numbers[21]]].image, cellCenterX + Actor.frameTable2[numbers[21]][numbers[7]][numbers[0]] + tileD.frames[Actor.frameTable2[numbers[21]][numbers[7]][numbers[21]]].offsetX,
                            cellCenterY - Actor.frameTable2[numbers[21]][numbers[7]][numbers[1]] + tileD.frames[Actor.frameTable2[numbers[21]][numbers[7]][numbers[21]]].offsetY,
                            numbers[21], numbers[21]);
                    SpriteCache2.drawFrame(g,
                            tileB.frames[Actor.frameTable2[numbers[21]][numbers[0]][numbers[21]]].image, cellCenterX + Actor.frameTable2[numbers[21]][numbers[0]][numbers[0]] + tileB.frames[Actor.frameTable2[numbers[21]][numbers[0]][numbers[21]]].offsetX,
                            cellCenterY - Actor.frameTable2[numbers[21]][numbers[0]][numbers[1]] + tileB.frames[Actor.frameTable2[numbers[21]][numbers[0]][numbers[21]]].offsetY,
                            numbers[21], numbers[21]);
                    SpriteCache2.drawFrame(g,
                            tileC.frames[Actor.frameTable2[numbers[21]][numbers[1]][numbers[21]]].image, cellCenterX + Actor.frameTable2[numbers[21]][numbers[1]][numbers[0]] + tileC.frames[Actor.frameTable2[numbers[21]][numbers[1]][numbers[21]]].offsetX,
                            cellCenterY - Actor.frameTable2[numbers[21]][numbers[1]][numbers[1]] + tileC.frames[Actor.frameTable2[numbers[21]][numbers[1]][numbers[21]]].offsetY,
                            numbers[21], numbers[21]);
                    SpriteCache2.drawFrame(g,
                            tileA.frames[Actor.frameTable2[numbers[21]][numbers[21]][numbers[21]]].image, cellCenterX + Actor.frameTable2[numbers[21]][numbers[21]][numbers[0]] + tileA.frames[Actor.frameTable2[numbers[21]][numbers[21]][numbers[21]]].offsetX,
                            cellCenterY - Actor.frameTable2[numbers[21]][numbers[21]][numbers[1]] + tileA.frames[Actor.frameTable2[numbers[21]][numbers[21]][numbers[21]]].offsetY,
                            numbers[21], numbers[21]);
                    if (selectedIndex == i) {
                        BitmapFont.fontOutline.drawString(g, StringTable.fieldLabels[numbers[21]] + ": " + levelNames[i], GameCanvas.halfWidth, gridY - numbers[27], numbers[1]);
                        BitmapFont.fontFooter.drawStringOutlined(g, StringTable.fieldLabels[numbers[0]] + ": " + levelScores[i], GameCanvas.halfWidth, gridY - numbers[28], numbers[1], BitmapFont.fontBold);
                        BitmapFont.fontFooter.drawStringOutlined(g, levelDescriptions[i], GameCanvas.halfWidth, gridY - numbers[26], numbers[1], BitmapFont.fontBold);
                    }
                } else {
                    int cellCenterY = gridY + cellHeight / numbers[1] - numbers[8];
                    SpriteCache2.drawFrame(g,
                            tileD.frames[Actor.frameTable2[numbers[21]][numbers[7]][numbers[21]]].image, cellCenterX + Actor.frameTable2[numbers[21]][numbers[7]][numbers[0]] + tileD.frames[Actor.frameTable2[numbers[21]][numbers[7]][numbers[21]]].offsetX,
                            cellCenterY - Actor.frameTable2[numbers[21]][numbers[7]][numbers[1]] + tileD.frames[Actor.frameTable2[numbers[21]][numbers[7]][numbers[21]]].offsetY,
                            numbers[21], numbers[21]);
                    SpriteCache2.drawFrame(g,
                            tileB.frames[Actor.frameTable2[numbers[21]][numbers[0]][numbers[21]]].image, cellCenterX + Actor.frameTable2[numbers[21]][numbers[0]][numbers[0]] + tileB.frames[Actor.frameTable2[numbers[21]][numbers[0]][numbers[21]]].offsetX,
                            cellCenterY - Actor.frameTable2[numbers[21]][numbers[0]][numbers[1]] + tileB.frames[Actor.frameTable2[numbers[21]][numbers[0]][numbers[21]]].offsetY,
                            numbers[21], numbers[21]);
                    SpriteCache2.drawFrame(g,
                            tileC.frames[Actor.frameTable2[numbers[21]][numbers[1]][numbers[21]]].image, cellCenterX + Actor.frameTable2[numbers[21]][numbers[1]][numbers[0]] + tileC.frames[Actor.frameTable2[numbers[21]][numbers[1]][numbers[21]]].offsetX,
                            cellCenterY - Actor.frameTable2[numbers[21]][numbers[1]][numbers[1]] + tileC.frames[Actor.frameTable2[numbers[21]][numbers[1]][numbers[21]]].offsetY,
                            numbers[21], numbers[21]);
                    SpriteCache2.drawFrame(g,
                            tileA.frames[Actor.frameTable2[numbers[21]][numbers[21]][numbers[21]]].image, cellCenterX + Actor.frameTable2[numbers[21]][numbers[21]][numbers[0]] + tileA.frames[Actor.frameTable2[numbers[21]][numbers[21]][numbers[21]]].offsetX,
                            cellCenterY - Actor.frameTable2[numbers[21]][numbers[21]][numbers[1]] + tileA.frames[Actor.frameTable2[numbers[21]][numbers[21]][numbers[21]]].offsetY,
                            numbers[21], numbers[21]);
                    // Name and score always appear under each touch cell; the description is added
                    // only on screens wider than the table threshold.
                    BitmapFont.fontOutline.drawString(g, levelNames[i], cellCenterX, gridY + cellHeight / numbers[1] + numbers[8], numbers[1]);
                    BitmapFont.fontFooter.drawString(g, StringTable.fieldLabels[numbers[0]] + ": " + levelScores[i], cellCenterX, gridY + cellHeight / numbers[1] + numbers[29], numbers[1]);
                    if (GameCanvas.screenWidth > numbers[10]) {
                        BitmapFont.fontFooter.drawString(g, levelDescriptions[i], cellCenterX, gridY + cellHeight / numbers[1] + numbers[30], numbers[1]);
                    }
                }
            }
        }
        super.render(g);
    }

    /**
     * The last two bytes of data are a big-endian 16-bit checksum; the bytes before them are
     * un-mixed with an index-based XOR and a 16-entry table, then checked against that sum.
     */
    private static String decodeString(byte[] data)
    {
        if (opaqueCheck != opaqueCheck) opaqueCheck = 0;
        int len = data.length - 2;
        byte[] dec = new byte[len];
        byte[] tbl = new byte[] {};
        for (int i = 0; i < len; i++) {
            int b = data[i] & 0xFF;
            b ^= (i * 13) & 0xFF;
            b ^= tbl[(i * 7 + 3) & 15] & 0xFF;
            b -= tbl[i & 15] & 0xFF;
            dec[i] = (byte)(b & 0xFF);
        }
        int sum = 0;
        // Rolling hash kept to 16 bits: decoded bytes 1 then 2 give 1, then 31 + 2 = 33.
        for (int i = 0; i < len; i++) sum = ((sum * 31) + (dec[i] & 0xFF)) & 0xFFFF;
        int incoming = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        // A checksum mismatch, or a failure while building the string, returns an empty string
        // instead of throwing.
        if (sum != incoming) return "";
        try { return new String(dec, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }
}
