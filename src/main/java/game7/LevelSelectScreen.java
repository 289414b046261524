/*
 * Runs a level-selection screen that shows a row of cells, each previewing a level with four
 * layered sprites and, depending on layout, its name, score and description. A static initializer
 * decodes the text pieces and the numeric table first, and instance fields and the constructor
 * size the grid from that table. processInput moves selectedIndex by key, by touch position, or by
 * arming pendingSelectTimer on a pointer hold. onShow counts that timer down and, or onEvent
 * directly, calls selectLevel, which records the chosen name in the shared static selectedLevel
 * and starts the session.
 */
package game7;

public final class LevelSelectScreen extends GameScreen4 implements EventHandler {
    /**
     * Lazily created by getInstance; every caller shares this one screen and its selection state.
     */
    private static LevelSelectScreen instance;

    // Numeric constants decoded from numberData
    private static int[] numbers;

    // Encoded text pieces, decoded once at class load
    private static String missingText;
    private static String selectLogStart;
    private static String selectLogNamePart;
    private static String logStartedPart;
    private static String logDialogPart;
    private static String activateLogStart;
    private static String logFirstLevelPart;
    private static String logSelectedLevelPart;
    /**
     * Text whose characters initNumbers packs, four per entry, into the numbers table used
     * throughout for sizes, indices and flags.
     */
    private static String numberData;

    /**
     * Set by selectLevel to the chosen name and included in the activate log; empty until a level
     * is picked.
     */
    public static String selectedLevel;

    // Level selection management
    public String[] levelNames;        // Available level names
    public byte[] levelKinds;         // Template kinds used when a level's sprites are not ready
    public int selectedIndex;         // Currently focused level
    /**
     * Initialised from numbers[0] and afterwards written only in activate, so a value set there
     * carries over to later activations of the same instance.
     */
    public boolean hasLevels = numbers[0] != 0;  // Cleared once a level name is found

    // Sprite indices drawn for each level
    public int[] spriteIdsA;
    public int[] spriteIdsB;
    public int[] spriteIdsC;
    public int[] spriteIdsD;

    public int[] levelScores;         // Value shown with the second info label
    public String[] levelDescriptions; // Descriptive text for levels

    /**
     * Starting width; the constructor may replace it for narrow screens and again for the touch
     * layout.
     */
    private int cellWidth = numbers[2];
    private int cellHeight;
    private int gap;                  // Spacing between cells
    private int originX;              // Grid starting position
    private int originY;              // Grid vertical position
    private int topMargin = GameCanvasScreen.screenHeight / numbers[1] - numbers[1];
    private int bottomMargin = GameCanvasScreen.screenHeight / numbers[1] + numbers[1];
    private MenuItem startItem;
    /**
     * Frames left before a pointer-hold selection fires; onShow counts it down and zero means
     * nothing is pending.
     */
    private int pendingSelectTimer;

    static {
        // initStrings must run before initNumbers, because numberData is filled in there; both
        // must finish before any instance exists, since field initializers already index numbers.
        initStrings();
        initNumbers();
        selectedLevel = "";
    }

    // Layout adjustment for different screen resolutions
    public LevelSelectScreen() {
        // The non-touch sizes are set first, then the touch branch overrides them, so the later
        // assignments win on pointer devices.
        cellHeight = numbers[3];
        if (GameCanvasScreen.screenWidth < numbers[4]) {
            cellWidth = numbers[5];
        }
        gap = numbers[6];
        // Subtraction binds tighter than the shift, so the row width numbers[7] * cellWidth is
        // taken from the screen width, the remainder is shifted right by numbers[0], and
        // numbers[8] is then subtracted; gaps are not part of this width.
        originX = (GameCanvasScreen.screenWidth - numbers[7] * cellWidth >> numbers[0]) - numbers[8];
        // Centres the cell row vertically on layoutY by subtracting a shifted cellHeight, then
        // adds numbers[9].
        originY = GameCanvasScreen.layoutY - (cellHeight >> numbers[0]) + numbers[9];

        // Touch optimized layout for larger displays
        if (GameCanvasScreen.hasPointer && GameCanvasScreen.screenWidth > numbers[10]) {
            // Pointer devices wider than numbers[10] get their own cell size, gap and origin,
            // computed the same way as above but with numbers[14] as the horizontal correction.
            cellWidth = numbers[11];
            gap = numbers[12];
            cellHeight = numbers[13];
            originX = (GameCanvasScreen.screenWidth - numbers[7] * cellWidth >> numbers[0]) - numbers[14];
            originY = GameCanvasScreen.layoutY - (cellHeight >> numbers[0]);

            // Narrower touch screens
            if (GameCanvasScreen.screenWidth < numbers[15]) {
                gap = numbers[16];
                originX = (GameCanvasScreen.screenWidth - numbers[7] * cellWidth >> numbers[0]) - numbers[16];
            }
        }

        // Cleared before the items are built so that no earlier focus survives; startItem then
        // becomes the default focus.
        focusedItem = null;
        startItem = new MenuItem(StringTable.selectLabel, this, numbers[17], null);
        emptyItem = new MenuItem("", this, numbers[17], null);
        backItem = new MenuItem(StringTable.backLabel, this, numbers[18], null);
        focusedItem = startItem;

        // Remove navigation items for touch interfaces
        if (GameCanvasScreen.hasPointer) {
            // On touch screens only the back item remains, and nothing starts focused, so
            // selection comes from processInput's pointer handling.
            emptyItem = null;
            focusedItem = null;
        }

        // Position back button for large touch screens
        if (GameCanvasScreen.hasPointer && GameCanvasScreen.screenWidth >= numbers[15]) {
            backItem.x = GameCanvasScreen.screenWidth / numbers[1] + numbers[19];
            backItem.y = GameCanvasScreen.screenHeight - numbers[20];
        }
    }

    // Level selection and game initialization
    private void selectLevel() {
        // The name is bounds-checked here only for logging; missingText stands in when the index
        // or array is unusable.
        SessionManager.logMessage(selectLogStart + selectedIndex + selectLogNamePart
            + (selectedIndex < 0 || levelNames == null || selectedIndex >= levelNames.length ? missingText : levelNames[selectedIndex])
            + logStartedPart + SessionManager.started + logDialogPart
            + (GameCanvasScreen.currentDialog != null ? GameCanvasScreen.currentDialog.getClass().getName() : missingText));

        // A non-null name starts the session; a null slot hands control to GameScreen instead.
        if (levelNames[selectedIndex] != null) {
            SessionManager.stopped = numbers[21] != 0;
            selectedLevel = levelNames[selectedIndex];
            MessageSender.getInstance().sendChat(levelNames[selectedIndex]);
            GameCanvasScreen.showAlert(StringTable.startLabel);
            GameCanvasScreen.paused = numbers[0] != 0;
            // The order matters: selectedLevel is stored and the chat message sent before the
            // alert, pause flag and watchdog are set up.
            IdleWatchdog.startWatchdog();
        } else {
            // Fallback for empty level selection
            GameScreen.getInstance().activate();
        }
    }

    @Override
    public final void processInput() {
        super.processInput();

        // Block input during active gameplay
        if (SessionManager.started) {
            GameCanvasScreen.resetTileDirty();
            GameCanvasScreen.resetTileRedraw();
            return;
        }

        // Key navigation with wrap-around
        if (GameCanvasScreen.tileRedraw[numbers[16]]) {
            // Moving right past the last cell (index numbers[7] or beyond) wraps to numbers[21].
            this.selectedIndex += numbers[0];
            if (selectedIndex >= numbers[7]) {
                this.selectedIndex = numbers[21];
            }
        }

        // Moving left below zero wraps to numbers[1].
        if (GameCanvasScreen.tileRedraw[numbers[22]]) {
            this.selectedIndex -= numbers[0];
            if (selectedIndex < 0) {
                this.selectedIndex = numbers[1];
            }
        }

        // Touch input handling
        if (GameCanvasScreen.pointerDown
            && GameCanvasScreen.isInsideRect(originX, originY, numbers[7] * (cellWidth + gap), cellHeight)) {
            // Integer division by the cell pitch picks the column; with a 60-pixel pitch, a touch
            // 130 pixels right of originX gives 130 / 60 = 2.
            int touchIndex = (GameCanvasScreen.pointerX - originX) / (cellWidth + gap);
            // Clamps the computed column so a touch inside the rectangle but past the last pitch
            // cannot select beyond numbers[1].
            if (touchIndex > numbers[1]) {
                touchIndex = numbers[1];
            }
            if (touchIndex < 0) {
                touchIndex = numbers[21];
            }
            this.selectedIndex = touchIndex;
        }

        // Pointer hold: schedule the selection inside the grid
        if (GameCanvasScreen.pointerHeld) {
            if (GameCanvasScreen.isInsideRect(originX, originY, numbers[7] * (cellWidth + gap), cellHeight)) {
                // A hold inside the grid arms the countdown rather than selecting at once; onShow
                // performs the selection when it reaches zero.
                pendingSelectTimer = numbers[8];
            } else {
                // A hold outside the grid moves the selection to numbers[23], which can be a value
                // that onShow's selectedIndex >= 0 check refuses.
                this.selectedIndex = numbers[23];
            }
        }

        // Reset input state
        GameCanvasScreen.resetTileDirty();
        // The dirty and redraw flags are cleared on every pass, including the early return above,
        // so one key press moves the selection only once.
        GameCanvasScreen.resetTileRedraw();
    }

    @Override
    public final void onShow() {
        // Advance the shared frame counter
        if ((World.elapsed += numbers[0]) > GameCanvasScreen.screenWidth * numbers[7] + numbers[24]) {
            // The compound assignment increments World.elapsed before the comparison; once it
            // exceeds screenWidth * numbers[7] + numbers[24] it restarts at numbers[24].
            World.elapsed = numbers[24];
        }

        AutoPilot.autoSelectItem();

        // No pending selection while a session runs
        if (SessionManager.started) {
            // A running session cancels any pending hold selection so it cannot fire afterwards.
            pendingSelectTimer = numbers[21];
            return;
        }

        // Count down a pending selection
        if (pendingSelectTimer > 0) {
            pendingSelectTimer -= numbers[0];
            // Selection fires only on the frame the counter reaches exactly zero, so a later frame
            // with the timer already at zero does nothing.
            if (pendingSelectTimer == 0 && selectedIndex >= 0) {
                selectLevel();
            }
        }
    }

    // Screen activation
    @Override
    public final void activate() {
        // Records session state, current dialog, first level name and the last selectedLevel
        // before any state is cleared.
        SessionManager.logMessage(activateLogStart
            + SessionManager.started
            + logDialogPart
            + (GameCanvasScreen.currentDialog != null ? GameCanvasScreen.currentDialog.getClass().getName() : missingText)
            + logFirstLevelPart
            + (levelNames == null || levelNames.length <= 0 ? missingText : levelNames[numbers[21]])
            + logSelectedLevelPart
            + selectedLevel
            + "\"");

        // The session is cleared and a collection requested before the base activation, so that
        // activation runs after the old session data has been dropped.
        Session.clearSession();
        System.gc();
        super.activate();

        // Verify if any valid level data exists
        for (int i = numbers[21]; i < levelNames.length; ++i) {
            // Stops at the first non-null name and sets hasLevels from numbers[21]; if no name is
            // found, hasLevels keeps its previous value.
            if (levelNames[i] != null) {
                hasLevels = numbers[21] != 0;
                break;
            }
        }

        // Fallback for no levels
        if (this.hasLevels) {
            // When hasLevels is still set, this screen immediately yields to GameScreen.
            GameScreen.getInstance().activate();
        }
    }

    // Singleton access method
    public static LevelSelectScreen getInstance() {
        // Creation happens only on the first call; later calls return the same object, with its
        // layout fixed from the screen size at that moment.
        if (instance == null) {
            instance = new LevelSelectScreen();
        }
        return instance;
    }

    // Rendering subroutine
    @Override
    public final void render(ScaledGraphics g) {
        // The level backdrop is painted first so the grid and previews are drawn over it.
        GameCanvasScreen.paintLevel(g);

        // Draw selection grid
        for (int i = numbers[21]; i < numbers[7]; ++i) {
            // The selected cell is filled with fillRectNormal and every other cell with
            // fillRectFocus; all cells then get the same selection box outline.
            if (selectedIndex == i) {
                MenuRenderer.fillRectNormal(
                    originX + i * (cellWidth + gap),
                    originY,
                    cellWidth,
                    cellHeight,
                    g);
            } else {
                MenuRenderer.fillRectFocus(
                    originX + i * (cellWidth + gap),
                    originY,
                    cellWidth,
                    cellHeight,
                    g);
            }
            // Each cell starts at originX plus i pitches, where one pitch is cellWidth + gap.
            MenuRenderer.drawSelectionBox(
                originX + i * (cellWidth + gap),
                originY,
                cellWidth,
                cellHeight,
                g);
        }

        // Draw level previews
        for (int i = numbers[21]; i < numbers[7]; ++i) {
            // Only cells with a name get previews, so null slots show just the empty box.
            if (levelNames[i] != null) {
                // Get sprite references
                TileMap spriteA = World.sprites[this.spriteIdsA[i]];
                TileMap spriteB = World.sprites[this.spriteIdsB[i]];
                TileMap spriteC = World.sprites[this.spriteIdsC[i]];
                TileMap spriteD = World.sprites[this.spriteIdsD[i]];

                // Use default sprites if custom ones not ready
                if (spriteA.tiles != null && spriteA.tiles.length >= numbers[25]) {
                    // spriteA is replaced by the template for levelKinds[i] if any of its tiles is
                    // null or has a frame that is not ready yet; the other three sprites are used
                    // as they are.
                    for (int j = numbers[21]; j < spriteA.tiles.length; ++j) {
                        if (spriteA.tiles[j] == null
                            || !SpriteCache.isFrameReady(spriteA.tiles[j].frameId)) {
                            spriteA = Unit.getInstance().getTemplate(this.levelKinds[i]);
                            break;
                        }
                    }
                } else {
                    // Also falls back when spriteA has no tile array or fewer than numbers[25]
                    // tiles.
                    spriteA = Unit.getInstance().getTemplate(this.levelKinds[i]);
                }

                // Horizontal anchor at the cell's centre, shared by all four layers and, in the
                // touch layout, by the text.
                int texX = originX + i * (cellWidth + gap) + cellWidth / numbers[1];

                // Non-touch layout
                if (!GameCanvasScreen.hasPointer) {
                    // Layers are drawn in the order D, B, C, A so that A ends up on top; each
                    // picks its tile index from Unit.anchorOffsets, adds that entry's x offset and
                    // subtracts its y offset, then adds the tile's own offsets.
                    int texY = originY + cellHeight / numbers[1] + numbers[26];

                    // Draw the four sprite layers
                    SpriteCache.draw(g,
                        spriteD.tiles[Unit.anchorOffsets[numbers[21]][numbers[7]][numbers[21]]].frameId,
                        texX + Unit.anchorOffsets[numbers[21]][numbers[7]][numbers[0]] + spriteD.tiles[Unit.anchorOffsets[numbers[21]][numbers[7]][numbers[21]]].offsetX,
                        texY - Unit.anchorOffsets[numbers[21]][numbers[7]][numbers[1]] + spriteD.tiles[Unit.anchorOffsets[numbers[21]][numbers[7]][numbers[21]]].offsetY,
                        numbers[21], numbers[21]);
                    SpriteCache.draw(g,
                        spriteB.tiles[Unit.anchorOffsets[numbers[21]][numbers[0]][numbers[21]]].frameId,
                        texX + Unit.anchorOffsets[numbers[21]][numbers[0]][numbers[0]] + spriteB.tiles[Unit.anchorOffsets[numbers[21]][numbers[0]][numbers[21]]].offsetX,
                        texY - Unit.anchorOffsets[numbers[21]][numbers[0]][numbers[1]] + spriteB.tiles[Unit.anchorOffsets[numbers[21]][numbers[0]][numbers[21]]].offsetY,
                        numbers[21], numbers[21]);
                    SpriteCache.draw(g,
                        spriteC.tiles[Unit.anchorOffsets[numbers[21]][numbers[1]][numbers[21]]].frameId,
                        texX + Unit.anchorOffsets[numbers[21]][numbers[1]][numbers[0]] + spriteC.tiles[Unit.anchorOffsets[numbers[21]][numbers[1]][numbers[21]]].offsetX,
                        texY - Unit.anchorOffsets[numbers[21]][numbers[1]][numbers[1]] + spriteC.tiles[Unit.anchorOffsets[numbers[21]][numbers[1]][numbers[21]]].offsetY,
                        numbers[21], numbers[21]);
                    SpriteCache.draw(g,
                        spriteA.tiles[Unit.anchorOffsets[numbers[21]][numbers[21]][numbers[21]]].frameId,
                        texX + Unit.anchorOffsets[numbers[21]][numbers[21]][numbers[0]] + spriteA.tiles[Unit.anchorOffsets[numbers[21]][numbers[21]][numbers[21]]].offsetX,
                        texY - Unit.anchorOffsets[numbers[21]][numbers[21]][numbers[1]] + spriteA.tiles[Unit.anchorOffsets[numbers[21]][numbers[21]][numbers[21]]].offsetY,
                        numbers[21], numbers[21]);

                    // Details of the selected level
                    if (selectedIndex == i) {
                        // In the non-touch layout, name, score and description appear only for the
                        // selected cell, stacked above the grid at labelX.
                        BitmapFont.fontSpecial.drawText(g,
                            StringTable.infoLabels[numbers[21]] + ": " + levelNames[i],
                            GameCanvasScreen.labelX,
                            originY - numbers[27],
                            numbers[1]);
                        BitmapFont.fontLarge.drawTextOutlined(g,
                            StringTable.infoLabels[numbers[0]] + ": " + levelScores[i],
                            GameCanvasScreen.labelX,
                            originY - numbers[28],
                            numbers[1],
                            BitmapFont.fontSmall);
                        BitmapFont.fontLarge.drawTextOutlined(g,
                            levelDescriptions[i],
                            GameCanvasScreen.labelX,
                            originY - numbers[26],
                            numbers[1],
                            BitmapFont.fontSmall);
                    }
                } else {
                    // Touch layout
                    int texY = originY + cellHeight / numbers[1] - numbers[8];

                    // Draw the four sprite layers
                    SpriteCache.draw(g,
                        spriteD.tiles[Unit.anchorOffsets[numbers[21]][numbers[7]][numbers[21]]].frameId,
                        texX + Unit.anchorOffsets[numbers[21]][numbers[7]][numbers[0]] + spriteD.tiles[Unit.anchorOffsets[numbers[21]][numbers[7]][numbers[21]]].offsetX,
                        texY - Unit.anchorOffsets[numbers[21]][numbers[7]][numbers[1]] + spriteD.tiles[Unit.anchorOffsets[numbers[21]][numbers[7]][numbers[21]]].offsetY,
                        numbers[21], numbers[21]);
                    SpriteCache.draw(g,
                        spriteB.tiles[Unit.anchorOffsets[numbers[21]][numbers[0]][numbers[21]]].frameId,
                        texX + Unit.anchorOffsets[numbers[21]][numbers[0]][numbers[0]] + spriteB.tiles[Unit.anchorOffsets[numbers[21]][numbers[0]][numbers[21]]].offsetX,
                        texY - Unit.anchorOffsets[numbers[21]][numbers[0]][numbers[1]] + spriteB.tiles[Unit.anchorOffsets[numbers[21]][numbers[0]][numbers[21]]].offsetY,
                        numbers[21], numbers[21]);
                    SpriteCache.draw(g,
                        spriteC.tiles[Unit.anchorOffsets[numbers[21]][numbers[1]][numbers[21]]].frameId,
                        texX + Unit.anchorOffsets[numbers[21]][numbers[1]][numbers[0]] + spriteC.tiles[Unit.anchorOffsets[numbers[21]][numbers[1]][numbers[21]]].offsetX,
                        texY - Unit.anchorOffsets[numbers[21]][numbers[1]][numbers[1]] + spriteC.tiles[Unit.anchorOffsets[numbers[21]][numbers[1]][numbers[21]]].offsetY,
                        numbers[21], numbers[21]);
                    SpriteCache.draw(g,
                        spriteA.tiles[Unit.anchorOffsets[numbers[21]][numbers[21]][numbers[21]]].frameId,
                        texX + Unit.anchorOffsets[numbers[21]][numbers[21]][numbers[0]] + spriteA.tiles[Unit.anchorOffsets[numbers[21]][numbers[21]][numbers[21]]].offsetX,
                        texY - Unit.anchorOffsets[numbers[21]][numbers[21]][numbers[1]] + spriteA.tiles[Unit.anchorOffsets[numbers[21]][numbers[21]][numbers[21]]].offsetY,
                        numbers[21], numbers[21]);

                    // Name and info below the sprites
                    BitmapFont.fontSpecial.drawText(g,
                        levelNames[i],
                        texX,
                        originY + cellHeight / numbers[1] + numbers[8],
                        numbers[1]);
                    // In the touch layout, every named cell shows its name and score under its
                    // sprites, centred on texX.
                    BitmapFont.fontLarge.drawText(g,
                        StringTable.infoLabels[numbers[0]] + ": " + levelScores[i],
                        texX,
                        originY + cellHeight / numbers[1] + numbers[29],
                        numbers[1]);
                    // The description line is added only on screens wider than numbers[10].
                    if (GameCanvasScreen.screenWidth > numbers[10]) {
                        BitmapFont.fontLarge.drawText(g,
                            levelDescriptions[i],
                            texX,
                            originY + cellHeight / numbers[1] + numbers[30],
                            numbers[1]);
                    }
                }
            }
        }

        // The base class draws last, so its menu items appear over the grid.
        super.render(g);
    }

    // Event processing
    @Override
    public final void onEvent(int eventId, Object eventData) {
        // Event 1000 starts the focused level; 1001 stops all audio and clears the pending
        // refresh; any other id is ignored.
        switch (eventId) {
            case 1000:
                selectLevel();
                break;
            case 1001:
                Audio.getInstance().stopAll();
                GameCanvasScreen.instance.clearPendingRefresh();
                break;
            default:
        }
    }

    // Unpacks four characters of numberData into each constant
    private static void initNumbers() {
        // Any characters left over after the last full group of four are ignored because the count
        // is floored.
        String data = numberData;
        int count = data.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // Each character fills one byte position, most significant first; characters with
            // codes 0, 0, 1, 2 give (1 << 8) | 2 = 258.
            numbers[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8
                    | data.charAt(i * 4 + 3);
        }
    }

    /**
     * Fills each static text piece through decode; numberData is assigned last and read afterwards
     * by initNumbers.
     */
    private static void initStrings() {
        selectLogStart = decode(new byte[]{});
        selectLogNamePart = decode(new byte[]{});
        missingText = decode(new byte[]{});
        byte[] encoded = new byte[17];
        encoded[0] = -34;
        encoded[2] = 71;
        encoded[3] = -56;
        encoded[4] = -91;
        encoded[5] = -83;
        encoded[6] = 104;
        encoded[7] = 49;
        encoded[8] = -85;
        encoded[9] = -106;
        encoded[10] = -80;
        encoded[11] = -68;
        encoded[12] = -88;
        encoded[13] = -52;
        encoded[14] = 2;
        encoded[15] = -88;
        encoded[16] = 25;
        logStartedPart = decode(encoded);
        logDialogPart = decode(new byte[]{});
        activateLogStart = decode(new byte[]{});
        logFirstLevelPart = decode(new byte[]{});
        logSelectedLevelPart = decode(new byte[]{});
        numberData = decode(new byte[]{});
    }

    // Decodes a text whose last two bytes hold a checksum; a mismatch yields an empty string
    private static String decode(byte[] data) {
        // The final two bytes are the checksum, so only data.length - 2 bytes are decoded.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Since & binds tighter than ^, each byte is XORed with (i * 13) & 0xff and with a key
            // byte selected by (i * 7 + 3) & 15, then a second key byte selected by i & 15 is
            // subtracted, keeping the low eight bits.
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // A base-31 hash kept to sixteen bits; decoded bytes 1 and 2 give 1, then 1 * 31 + 2 =
            // 33.
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        // The stored checksum is big-endian: the first trailing byte is the high half.
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            // The decoded bytes are read as UTF-8; an encoding failure also yields an empty
            // string.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
