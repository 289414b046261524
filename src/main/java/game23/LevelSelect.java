/*
 * Runs the level-select screen, a single shared screen that draws a row of level cells, moves a
 * selection over them by key or pointer, and starts the chosen level. Layout sizes, key codes,
 * bounds and flags all come from the `numbers` table, which the static initializer unpacks before
 * any instance exists. `checkTouchInput` sets `selected` and arms `launchDelay`. `onPause` counts
 * the delay down and calls `launchSelected`, which `onEvent` also reaches on event 1000. `render`
 * reads the per-level arrays, which must all have at least as many entries as the cell count in
 * `numbers[7]`.
 */
package game23;

public final class LevelSelect extends PlayScreen implements Callback {

    private static final String launchLogPrefix;
    private static final String launchLogNameLabel;
    private static final String fallbackText;
    private static final String launchLogRunningLabel;
    private static final String logScreenLabel;
    private static final String enterLogPrefix;
    private static final String enterLogFirstLevelLabel;
    private static final String enterLogCurrentLabel;
    private static final String packedNumbers;
    /**
     * Shared integer table filled by `unpackNumbers`; every layout value, loop bound and key code
     * in this class is read from it by index.
     */
    private static int[] numbers;
    /**
     * A null entry marks an empty slot: `render` skips it, `enter` looks for the first non-null
     * one, and `launchSelected` falls back to the board screen for it.
     */
    public String[] levelNames;
    public int[] levelScores;
    public String[] levelHints;
    public byte[] levelCodes;
    public int[] topSpriteIds;
    public int[] midSpriteIds;
    public int[] lowSpriteIds;
    public int[] baseSpriteIds;
    public boolean hasLevels;
    /**
     * Index of the highlighted cell, kept within the row by the wrap and clamp rules in
     * `checkTouchInput`, except when `pointerHeld` lands outside the row and sets it to
     * `numbers[23]`; `onPause` launches only when it is not negative.
     */
    public int selected;
    public static String currentLevel;
    private static LevelSelect instance;
    private int originX;
    private int originY;
    private int cellGap;
    private int cellWidth;
    private int cellHeight;
    private int backgroundX;
    private int backgroundY;
    /**
     * Frame countdown to an automatic launch: set by a held pointer inside the row, decremented in
     * `onPause`, and cleared while a game is running.
     */
    private int launchDelay;
    private ActionButton playItem;

    /**
     * Works out the row layout from the screen size, picking from three cell sizes: the default, a
     * narrower width for small screens, or the touch-mode size for wide screens. Then it builds
     * the buttons.
     */
    public LevelSelect() {
        this.hasLevels = numbers[0] != 0;
        this.backgroundY = (GameScreen.screenHeight / numbers[1]) - numbers[1];
        this.backgroundX = (GameScreen.screenHeight / numbers[1]) + numbers[1];
        this.cellWidth = numbers[2];
        this.cellHeight = numbers[3];
        if (GameScreen.screenWidth < numbers[4]) {
            this.cellWidth = numbers[5];
        }
        this.cellGap = numbers[6];
        // Centres the row using the width of the cells alone, with gaps left out, shifted right by
        // `numbers[0]` and nudged left by `numbers[8]`. `checkTouchInput` and `render` use the
        // same origin, so hit tests stay in line with what is drawn.
        this.originX = ((GameScreen.screenWidth - (numbers[7] * this.cellWidth)) >> numbers[0]) - numbers[8];
        this.originY = (GameScreen.halfHeight - (this.cellHeight >> numbers[0])) + numbers[9];
        // Touch mode on wide screens replaces all three sizes and recomputes both origins, so
        // these must be assigned after the defaults above.
        if (GameScreen.touchMode && GameScreen.screenWidth > numbers[10]) {
            this.cellWidth = numbers[11];
            this.cellGap = numbers[12];
            this.cellHeight = numbers[13];
            this.originX = ((GameScreen.screenWidth - (numbers[7] * this.cellWidth)) >> numbers[0]) - numbers[14];
            this.originY = GameScreen.halfHeight - (this.cellHeight >> numbers[0]);
            if (GameScreen.screenWidth < numbers[15]) {
                this.cellGap = numbers[16];
                this.originX = ((GameScreen.screenWidth - (numbers[7] * this.cellWidth)) >> numbers[0]) - numbers[16];
            }
        }
        this.tertiaryTarget = null;
        this.playItem = new ActionButton(StringTable2.playLabel, this, numbers[17], null);
        this.primaryTarget = new ActionButton("", this, numbers[17], null);
        this.secondaryTarget = new ActionButton(StringTable2.backLabel, this, numbers[18], null);
        this.tertiaryTarget = this.playItem;
        // Touch mode drops both the blank and play targets, leaving only the back button;
        // selection and launch then go through pointer input.
        if (GameScreen.touchMode) {
            this.primaryTarget = null;
            this.tertiaryTarget = null;
        }
        if (GameScreen.touchMode && GameScreen.screenWidth >= numbers[15]) {
            this.secondaryTarget.left = (GameScreen.screenWidth / numbers[1]) + numbers[19];
            this.secondaryTarget.top = GameScreen.screenHeight - numbers[20];
        }
    }

    /**
     * Starts the level in `selected` if its slot holds a name, and otherwise leaves for the board
     * screen. The log line bounds-checks the index on its own, so a bad index still logs with the
     * fallback text.
     */
    private void launchSelected() {
        GameState.log(launchLogPrefix + this.selected + launchLogNameLabel +
                ((this.selected < 0 || this.levelNames == null || this.selected >= this.levelNames.length) ? fallbackText : this.levelNames[this.selected]) +
                launchLogRunningLabel + GameState.isRunning + logScreenLabel +
                (GameScreen.activeScreen != null ? GameScreen.activeScreen.getClass().getName() : fallbackText));
        if (this.levelNames[this.selected] != null) {
            GameState.stopRequested = numbers[21] != 0;
            currentLevel = this.levelNames[this.selected];
            // The level name is sent as a chat message through the shared packet sender.
            // `currentLevel` is set just before this so other code can see which level is loading.
            PacketSender.getInstance().sendChatMessage(this.levelNames[this.selected]);
            GameScreen.showStatusDialog(StringTable2.loadingMessage);
            GameScreen.paused = numbers[0] != 0;
            IdleWatchdog.start();
        } else {
            BoardScreen.getInstance().enter();
        }
    }

    /**
     * Logs state, prepares the map and runs the parent `enter`. It then scans for the first named
     * level and, if that scan leaves `hasLevels` true, goes on to the board screen at once.
     */
    @Override
    public final void enter() {
        GameState.log(enterLogPrefix + GameState.isRunning + logScreenLabel +
                (GameScreen.activeScreen != null ? GameScreen.activeScreen.getClass().getName() : fallbackText) +
                enterLogFirstLevelLabel +
                ((this.levelNames != null && this.levelNames.length > 0) ? this.levelNames[numbers[21]] : fallbackText) +
                enterLogCurrentLabel + currentLevel + "\"");
        Map.prepare();
        System.gc();
        super.enter();
        int index = numbers[21];
        while (index < this.levelNames.length) {
            if (this.levelNames[index] != null) {
                // The flag is set to whatever `numbers[21]` encodes at the first non-null name. If
                // no name is found, the value from the constructor is kept.
                this.hasLevels = numbers[21] != 0;
                break;
            }
            index++;
        }
        if (this.hasLevels) {
            BoardScreen.getInstance().enter();
        }
    }

    /**
     * Creates the screen on the first call and hands back that same object on every later call.
     * Because of this, `selected` and the level arrays carry over between visits.
     */
    public static LevelSelect getInstance() {
        if (instance == null) {
            instance = new LevelSelect();
        }
        return instance;
    }

    @Override
    public final void onEvent(int event, Object source) {
        switch (event) {
            case 1000:
                launchSelected();
                return;
            case 1001:
                Config.getInstance().refresh();
                GameScreen.instance.resetPointerState();
                return;
            default:
                return;
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        int level;
        Grid gameBoard;
        int offset;
        GameScreen.paintLayers(g);
        for (level = numbers[21]; level < numbers[7]; level++) {
            // The selected cell uses `fillNormal` and the others use `fillHighlight`. Every cell
            // gets a frame either way.
            if (this.selected == level) {
                MenuRenderer.fillNormal(this.originX + (level * (this.cellWidth + this.cellGap)), this.originY, this.cellWidth, this.cellHeight, g);
            } else {
                MenuRenderer.fillHighlight(this.originX + (level * (this.cellWidth + this.cellGap)), this.originY, this.cellWidth, this.cellHeight, g);
            }
            MenuRenderer.drawFrame(this.originX + (level * (this.cellWidth + this.cellGap)), this.originY, this.cellWidth, this.cellHeight, g);
        }
        for (level = numbers[21]; level < numbers[7]; level++) {
            if (this.levelNames[level] != null) {
                gameBoard = World.grids[this.topSpriteIds[level]];
                Grid gameBoard2 = World.grids[this.midSpriteIds[level]];
                Grid gameBoard3 = World.grids[this.lowSpriteIds[level]];
                Grid unit = World.grids[this.baseSpriteIds[level]];
                // The top grid is swapped for the tile built from the level's code when it has no
                // cells, has fewer than `numbers[25]` cells, or has any null cell or any cell that
                // `SpriteTable.needsLoad` reports false for. If none of these holds, the grid from
                // `World` is kept.
                if (gameBoard.cells == null || gameBoard.cells.length < numbers[25]) {
                    gameBoard = Unit.getInstance().getTile(this.levelCodes[level]);
                } else {
                    for (offset = numbers[21]; offset < gameBoard.cells.length; offset++) {
                        if (gameBoard.cells[offset] == null || !SpriteTable.needsLoad(gameBoard.cells[offset].frameId)) {
                            gameBoard = Unit.getInstance().getTile(this.levelCodes[level]);
                            break;
                        }
                    }
                }
                // Gives the horizontal centre of this cell. For example, with an origin of 20,
                // width 60, gap 10 and a divisor of 2, cell 2 gives 20 + 2*70 + 30 = 190.
                offset = (this.originX + (level * (this.cellWidth + this.cellGap))) + (this.cellWidth / numbers[1]);
                int y;
                if (GameScreen.touchMode) {
                    y = (this.originY + (this.cellHeight / numbers[1])) - numbers[8];
                    // Four layers are drawn from back to front: base, low, mid, top. Each takes
                    // its cell index and its x and y offsets from one row of `Unit.dataTable`,
                    // then adds the cell's own `deltaY` to x and `baseY` to y.
                    SpriteTable.drawFrame(g,
                            unit.cells[Unit.dataTable[numbers[21]][numbers[7]][numbers[21]]].frameId,
                            (offset + Unit.dataTable[numbers[21]][numbers[7]][numbers[0]]) + unit.cells[Unit.dataTable[numbers[21]][numbers[7]][numbers[21]]].deltaY,
                            (y - Unit.dataTable[numbers[21]][numbers[7]][numbers[1]]) + unit.cells[Unit.dataTable[numbers[21]][numbers[7]][numbers[21]]].baseY,
                            numbers[21], numbers[21]);
                    SpriteTable.drawFrame(g,
                            gameBoard2.cells[Unit.dataTable[numbers[21]][numbers[0]][numbers[21]]].frameId,
                            (offset + Unit.dataTable[numbers[21]][numbers[0]][numbers[0]]) + gameBoard2.cells[Unit.dataTable[numbers[21]][numbers[0]][numbers[21]]].deltaY,
                            (y - Unit.dataTable[numbers[21]][numbers[0]][numbers[1]]) + gameBoard2.cells[Unit.dataTable[numbers[21]][numbers[0]][numbers[21]]].baseY,
                            numbers[21], numbers[21]);
                    SpriteTable.drawFrame(g,
                            gameBoard3.cells[Unit.dataTable[numbers[21]][numbers[1]][numbers[21]]].frameId,
                            (offset + Unit.dataTable[numbers[21]][numbers[1]][numbers[0]]) + gameBoard3.cells[Unit.dataTable[numbers[21]][numbers[1]][numbers[21]]].deltaY,
                            (y - Unit.dataTable[numbers[21]][numbers[1]][numbers[1]]) + gameBoard3.cells[Unit.dataTable[numbers[21]][numbers[1]][numbers[21]]].baseY,
                            numbers[21], numbers[21]);
                    SpriteTable.drawFrame(g,
                            gameBoard.cells[Unit.dataTable[numbers[21]][numbers[21]][numbers[21]]].frameId,
                            (offset + Unit.dataTable[numbers[21]][numbers[21]][numbers[0]]) + gameBoard.cells[Unit.dataTable[numbers[21]][numbers[21]][numbers[21]]].deltaY,
                            (y - Unit.dataTable[numbers[21]][numbers[21]][numbers[1]]) + gameBoard.cells[Unit.dataTable[numbers[21]][numbers[21]][numbers[21]]].baseY,
                            numbers[21], numbers[21]);
                    // In touch mode each level prints its name and score under its own cell. The
                    // hint line is added only on screens wider than `numbers[10]`.
                    BitmapFont.iconFont.drawString(g, this.levelNames[level], offset, this.originY + (this.cellHeight / numbers[1]) + numbers[8], numbers[1]);
                    BitmapFont.buttonFont.drawString(g, StringTable2.statLabels[numbers[0]] + ": " + this.levelScores[level], offset, this.originY + (this.cellHeight / numbers[1]) + numbers[29], numbers[1]);
                    if (GameScreen.screenWidth > numbers[10]) {
                        BitmapFont.buttonFont.drawString(g, this.levelHints[level], offset, this.originY + (this.cellHeight / numbers[1]) + numbers[30], numbers[1]);
                    }
                } else {
                    y = (this.originY + (this.cellHeight / numbers[1])) + numbers[26];
                    SpriteTable.drawFrame(g,
                            unit.cells[Unit.dataTable[numbers[21]][numbers[7]][numbers[21]]].frameId,
                            (offset + Unit.dataTable[numbers[21]][numbers[7]][numbers[0]]) + unit.cells[Unit.dataTable[numbers[21]][numbers[7]][numbers[21]]].deltaY,
                            (y - Unit.dataTable[numbers[21]][numbers[7]][numbers[1]]) + unit.cells[Unit.dataTable[numbers[21]][numbers[7]][numbers[21]]].baseY,
                            numbers[21], numbers[21]);
                    SpriteTable.drawFrame(g,
                            gameBoard2.cells[Unit.dataTable[numbers[21]][numbers[0]][numbers[21]]].frameId,
                            (offset + Unit.dataTable[numbers[21]][numbers[0]][numbers[0]]) + gameBoard2.cells[Unit.dataTable[numbers[21]][numbers[0]][numbers[21]]].deltaY,
                            (y - Unit.dataTable[numbers[21]][numbers[0]][numbers[1]]) + gameBoard2.cells[Unit.dataTable[numbers[21]][numbers[0]][numbers[21]]].baseY,
                            numbers[21], numbers[21]);
                    SpriteTable.drawFrame(g,
                            gameBoard3.cells[Unit.dataTable[numbers[21]][numbers[1]][numbers[21]]].frameId,
                            (offset + Unit.dataTable[numbers[21]][numbers[1]][numbers[0]]) + gameBoard3.cells[Unit.dataTable[numbers[21]][numbers[1]][numbers[21]]].deltaY,
                            (y - Unit.dataTable[numbers[21]][numbers[1]][numbers[1]]) + gameBoard3.cells[Unit.dataTable[numbers[21]][numbers[1]][numbers[21]]].baseY,
                            numbers[21], numbers[21]);
                    SpriteTable.drawFrame(g,
                            gameBoard.cells[Unit.dataTable[numbers[21]][numbers[21]][numbers[21]]].frameId,
                            (offset + Unit.dataTable[numbers[21]][numbers[21]][numbers[0]]) + gameBoard.cells[Unit.dataTable[numbers[21]][numbers[21]][numbers[21]]].deltaY,
                            (y - Unit.dataTable[numbers[21]][numbers[21]][numbers[1]]) + gameBoard.cells[Unit.dataTable[numbers[21]][numbers[21]][numbers[21]]].baseY,
                            numbers[21], numbers[21]);
                    // Without touch, only the selected level's name, score and hint are printed,
                    // centred on the screen above the row.
                    if (this.selected == level) {
                        BitmapFont.iconFont.drawString(g, StringTable2.statLabels[numbers[21]] + ": " + this.levelNames[level], GameScreen.halfWidth, this.originY - numbers[27], numbers[1]);
                        BitmapFont.buttonFont.drawStringOutlined(g, StringTable2.statLabels[numbers[0]] + ": " + this.levelScores[level], GameScreen.halfWidth, this.originY - numbers[28], numbers[1], BitmapFont.smallFont);
                        BitmapFont.buttonFont.drawStringOutlined(g, this.levelHints[level], GameScreen.halfWidth, this.originY - numbers[26], numbers[1], BitmapFont.smallFont);
                    }
                }
            }
        }
        super.render(g);
    }

    @Override
    public final void onPause() {
        if ((World.tickCount += numbers[0]) > GameScreen.screenWidth * numbers[7] + numbers[24]) {
            World.tickCount = numbers[24];
        }
        Watchdog.tick();
        // While a game runs, the countdown is cancelled so a press made earlier cannot start a
        // second launch.
        if (GameState.isRunning) {
            this.launchDelay = numbers[21];
        } else if (this.launchDelay > 0) {
            this.launchDelay -= numbers[0];
            // The launch fires only on the tick when the countdown reaches exactly zero. A value
            // set to zero elsewhere never triggers it.
            if (this.launchDelay == 0) {
                if (this.selected >= 0) {
                    launchSelected();
                }
            }
        }
    }

    @Override
    public final void checkTouchInput() {
        super.checkTouchInput();
        if (GameState.isRunning) {
            GameScreen.resetKeyStates();
            GameScreen.resetFlags();
            return;
        }
        // The key at `numbers[16]` moves right and wraps to the first cell past the last one. The
        // key at `numbers[22]` moves left and wraps to the index held in `numbers[1]`.
        if (GameScreen.keyFired[numbers[16]]) {
            this.selected += numbers[0];
            if (this.selected >= numbers[7]) {
                this.selected = numbers[21];
            }
        }
        if (GameScreen.keyFired[numbers[22]]) {
            this.selected -= numbers[0];
            if (this.selected < 0) {
                this.selected = numbers[1];
            }
        }
        if (GameScreen.pointerDown && GameScreen.isPointInBox(this.originX, this.originY, numbers[7] * (this.cellWidth + this.cellGap), this.cellHeight)) {
            // Maps the pointer x to a column by dividing by the cell pitch, then clamps it between
            // `numbers[21]` and `numbers[1]`. For example, with an origin of 20 and a pitch of 70,
            // x = 160 gives 140 / 70 = 2.
            int i = (GameScreen.pointerX - this.originX) / (this.cellWidth + this.cellGap);
            if (i > numbers[1]) {
                i = numbers[1];
            }
            if (i < 0) {
                i = numbers[21];
            }
            this.selected = i;
        }
        if (GameScreen.pointerHeld) {
            if (GameScreen.isPointInBox(this.originX, this.originY, numbers[7] * (this.cellWidth + this.cellGap), this.cellHeight)) {
                // A hold inside the row arms the delayed launch. A hold outside sets the selection
                // to `numbers[23]`, and `onPause` will not launch while that value is negative.
                this.launchDelay = numbers[8];
            } else {
                this.selected = numbers[23];
            }
        }
        GameScreen.resetKeyStates();
        GameScreen.resetFlags();
    }

    static {
        launchLogPrefix = decode(new byte[]{});
        launchLogNameLabel = decode(new byte[]{});
        fallbackText = decode(new byte[]{});
        launchLogRunningLabel = decode(new byte[]{(byte) -34, (byte) 0, (byte) 71, (byte) -56, (byte) -91, (byte) -83, (byte) 104, (byte) 49, (byte) -85, (byte) -106, (byte) -80, (byte) -68, (byte) -88, (byte) -52, (byte) 2, (byte) -88, (byte) 25});
        logScreenLabel = decode(new byte[]{});
        enterLogPrefix = decode(new byte[]{});
        enterLogFirstLevelLabel = decode(new byte[]{});
        enterLogCurrentLabel = decode(new byte[]{});
        packedNumbers = decode(new byte[]{});
        // Must run after `packedNumbers` is decoded and before any instance is built, because the
        // constructor reads `numbers` immediately.
        unpackNumbers();
        currentLevel = "";
    }

    // Each number is stored as four chars holding one byte each, high byte first.
    private static void unpackNumbers() {
        String packed = packedNumbers;
        // Any one to three characters left over after the last full group of four are ignored. For
        // example, the characters 0, 0, 1, 2 unpack to 1*256 + 2 = 258.
        int count = packed.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8
                    | packed.charAt(i * 4 + 3);
        }
    }

    // The last two bytes of the input hold a 16-bit checksum of the decoded text.
    private static String decode(byte[] encoded) {
        // Each output byte is the input byte XORed with i*13 and with one key byte, then has a
        // second key byte subtracted, all in modulo-256 arithmetic.
        int length = encoded.length - 2;
        byte[] raw = new byte[length];
        byte[] keyMaterial = new byte[]{};
        for (int i = 0; i < length; i++) {
            raw[i] = (byte) ((((encoded[i] & 255) ^ ((i * 13) & 255) ^ (keyMaterial[((i * 7) + 3) & 15] & 255)) - (keyMaterial[i & 15] & 255)) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // Builds a rolling hash with multiplier 31, truncated to 16 bits. For example, the
            // bytes 1 and 2 give 0*31 + 1 = 1, then 1*31 + 2 = 33.
            checksum = (((checksum * 31) + (raw[i] & 255)) & 65535);
        }
        if (checksum != (((encoded[length] & 255) << 8) | (encoded[length + 1] & 255))) {
            // A checksum mismatch returns an empty string instead of throwing, and so does a UTF-8
            // conversion failure below.
            return "";
        }
        try {
            return new String(raw, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
