/*
 * Runs a level picker that lays out a row of preview boxes, tracks a highlighted entry from keys
 * and clicks, and draws each non-empty entry as a unit preview with its name, count and
 * description. The parallel level arrays are indexed by entry, and selectedLevel points into them.
 * A launch starts either at once through the play button's onResult, or after launchCountdown runs
 * down in onTick. launchSelected then stores currentLevel, sends the name through PacketSender and
 * opens the next screen. Layout, indexes and offsets all come from the static constants table,
 * which the class initializer must fill before any instance exists.
 */
package game17;

/// Level picker screen.
/// Displays level names, descriptions, and unit previews for each level.
public final class LevelSelectScreen extends GameScreen3 implements Callback {

    private static int opaqueFlag12;
    /**
     * Holds the name of the last entry launched by launchSelected; show writes it into its log
     * line.
     */
    public static String currentLevel = "";
    public boolean hasLevels = constants[0] != 0; // cleared once any level name is present

    /**
     * Parallel per-entry arrays sharing one index. A null name marks an empty slot: paint skips
     * it, and launchSelected sends the player back to MainScreen instead of launching.
     */
    public String[] levelNames;
    public String[] descriptions;
    public byte[] levelTypes;
    public int[] levelCounts;
    /**
     * Each sprite id indexes Session.cellTables to pick the cell table for one body part in the
     * preview.
     */
    public int[] headSpriteIds;
    public int[] torsoSpriteIds;
    public int[] legSpriteIds;
    public int[] armSpriteIds;
    public int selectedLevel; // currently highlighted entry
    private int launchCountdown; // frames left before launching the selected level

    /**
     * Created lazily by getInstance and then reused.
     */
    private static LevelSelectScreen instance;

    private int itemWidth = constants[2]; // preview box width
    private int itemHeight; // preview box height
    private int itemGap; // gap between preview boxes
    private int listX; // left edge of first item
    private int listY; // top edge of item row
    private int rowsOffset = Clock.screenHeight / constants[1] - constants[1]; // unused vertical center helper
    private int headerOffset = Clock.screenHeight / constants[1] + constants[1]; // unused below-center helper

    private MenuItem2 playButton;     // "Play"

    /**
     * Computes the layout once from Clock's screen size, so a later size change is not reflected
     * until a new instance is built.
     */
    public LevelSelectScreen() {
        this.itemHeight = constants[3];
        if (Clock.screenWidth < constants[4]) {
            this.itemWidth = constants[5];
        }
        this.itemGap = constants[6];
        // Subtraction binds tighter than the shift, so the free width is halved (or otherwise
        // shifted) before the offset. For example, with a shift of 1, a 240-wide screen and 180 px
        // of boxes give (240-180)>>1 = 30, minus constants[8].
        this.listX = (Clock.screenWidth - constants[7] * this.itemWidth >> constants[0]) - constants[8];
        this.listY = Clock.centerY - (this.itemHeight >> constants[0]) + constants[9];
        // Compact wide screens replace every size chosen above. Narrower compact screens below
        // constants[15] also get a smaller gap and offset.
        if (Clock.compact && Clock.screenWidth > constants[10]) {
            this.itemWidth = constants[11];
            this.itemGap = constants[12];
            this.itemHeight = constants[13];
            this.listX = (Clock.screenWidth - constants[7] * this.itemWidth >> constants[0]) - constants[14];
            this.listY = Clock.centerY - (this.itemHeight >> constants[0]);
            if (Clock.screenWidth < constants[15]) {
                this.itemGap = constants[16];
                this.listX = (Clock.screenWidth - constants[7] * this.itemWidth >> constants[0]) - constants[16];
            }
        }
        // centerTarget is cleared before the buttons are built and set to the play button
        // afterwards. Compact mode then drops both it and leftTarget, leaving only the back
        // button.
        this.centerTarget = null;
        this.playButton = new MenuItem2(StringTable2.playLabel, this, constants[17], null);
        this.leftTarget = new MenuItem2("", this, constants[17], null);
        this.rightTarget = new MenuItem2(StringTable2.backLabel, this, constants[18], null);
        this.centerTarget = this.playButton;
        if (Clock.compact) {
            this.leftTarget = null;
            this.centerTarget = null;
        }
        // On wide compact screens the back button is pinned near the bottom centre rather than
        // left where MenuItem2 placed it.
        if (Clock.compact && Clock.screenWidth >= constants[15]) {
            this.rightTarget.x = Clock.screenWidth / constants[1] + constants[19];
            this.rightTarget.y = Clock.screenHeight - constants[20];
        }
    }

    /**
     * Shared by the play button (onResult 1000) and the back-press countdown in onTick.
     */
    private void launchSelected() {
        if (opaqueFlag12 != opaqueFlag12) { int copy = opaqueFlag12; }
        // The log guards the index and null arrays with fallbackText, so the log line itself
        // cannot fail on a bad selection.
        AppMain.logLine(new StringBuilder(logHead).append(selectedLevel).append(logAfterIndex)
                .append(selectedLevel >= 0 && levelNames != null && selectedLevel < levelNames.length ? this.levelNames[selectedLevel] : fallbackText)
                .append(logMiddle).append(AppMain.started).append(logBeforeScreen)
                .append(Clock.activeScreen != null ? Clock.activeScreen.getClass().getName() : fallbackText).toString());

        // From here the name is read without a bounds check, so selectedLevel must already be a
        // valid index into levelNames.
        if (this.levelNames[selectedLevel] != null) {
            AppMain.quitRequested = constants[21] != 0;
            currentLevel = this.levelNames[selectedLevel];
            // The level is requested by sending its name as a chat message. The opened screen,
            // dirty flag and watchdog follow only after that send.
            PacketSender.getInstance().sendChatMessage(this.levelNames[selectedLevel]);
            Clock.openScreen(StringTable2.launchText);
            Clock.dirty = constants[0] != 0;
            IdleWatchdog.start42();
        } else {
            MainScreen.getInstance().show();
        }
    }

    /**
     * Input handling runs after the superclass's own key checks. Every path ends with endFrame and
     * clearInput, so no input carries into the next frame.
     */
    @Override
    public final void checkKeys() {
        if (opaqueFlag12 != opaqueFlag12) { int copy = opaqueFlag12; }
        super.checkKeys();

        // Once the game has started, selection input is ignored, but the frame is still closed and
        // input still cleared.
        if (AppMain.started) {
            Clock.endFrame();
            Clock.clearInput();
        } else {
            // One key moves the highlight forward and another moves it back. Each wraps past the
            // ends to a fixed entry instead of leaving the valid range.
            if (Clock.keyStates[constants[16]]) {
                this.selectedLevel += constants[0];
                if (this.selectedLevel >= constants[7]) {
                    this.selectedLevel = constants[21]; // wrap to start
                }
            }
            if (Clock.keyStates[constants[22]]) {
                this.selectedLevel -= constants[0];
                if (this.selectedLevel < 0) {
                    this.selectedLevel = constants[1]; // wrap to end
                }
            }
            // The hit area spans constants[7] cells of itemWidth+itemGap, so a click in a gap
            // still counts for the cell to its left.
            if (Clock.selectPressed && Clock.hitTest(this.listX, this.listY, constants[7] * (this.itemWidth + this.itemGap), this.itemHeight)) {
                // Integer division maps the x position to a cell. With listX 10, width 40 and gap
                // 8, a click at x 110 gives (110-10)/48 = 2.
                int idx = (Clock.mouseX - this.listX) / (this.itemWidth + this.itemGap); // clicked cell index
                // Clamps the result, since rounding toward zero and the hit box edges could
                // otherwise produce an index past either end.
                if (idx > constants[1]) {
                    idx = constants[1];
                }
                if (idx < 0) {
                    idx = constants[21];
                }
                this.selectedLevel = idx;
            }
            // A back press inside the list arms the delayed launch. Outside the list it sets the
            // selection to constants[23], and that value decides whether onTick's launch still
            // fires.
            if (Clock.backPressed) {
                if (Clock.hitTest(this.listX, this.listY, constants[7] * (this.itemWidth + this.itemGap), this.itemHeight)) {
                    this.launchCountdown = constants[8]; // quick-launch countdown
                } else {
                    this.selectedLevel = constants[23]; // cancel
                }
            }
            Clock.endFrame();
            Clock.clearInput();
        }
    }

    /**
     * Runs every tick whether or not input arrived. It advances a shared counter and drives the
     * delayed launch.
     */
    @Override
    public final void onTick() {
        if (opaqueFlag12 != opaqueFlag12) { int copy = opaqueFlag12; }
        // Session.elapsedTicks is a shared counter that wraps to constants[24] once it passes a
        // bound scaled by screen width.
        Session.elapsedTicks = Session.elapsedTicks + constants[0];
        if (Session.elapsedTicks > Clock.screenWidth * constants[7] + constants[24]) {
            Session.elapsedTicks = constants[24]; // reset tick counter
        }
        SessionWatcher.selectFirstItem();

        // After the game starts, any pending countdown is cancelled so launchSelected cannot fire
        // a second time.
        if (AppMain.started) {
            this.launchCountdown = constants[21];
        } else if (this.launchCountdown > 0) {
            this.launchCountdown -= constants[0];
            // Fires only on the tick where the countdown reaches exactly zero, and only if the
            // selection is not negative.
            if (this.launchCountdown == 0 && this.selectedLevel >= 0) {
                launchSelected();
            }
        }
    }

    // Integer constants unpacked from a string, four chars per value.
    private static int[] constants;

    static {
        // initStrings must run first because initConstants reads constantsEncoded. Field
        // initializers and the constructor also read constants, so this block has to finish before
        // any instance is built.
        initStrings();
        initConstants();
    }

    /**
     * Rebuilds the int table from constantsEncoded, packing four chars big-endian into each value.
     */
    private static void initConstants() {
        if (opaqueFlag12 != opaqueFlag12) { int copy = opaqueFlag12; }
        String encoded = constantsEncoded;
        // Integer division drops any trailing chars that do not form a full group of four.
        int count = encoded.length() / 4;
        constants = new int[count];
        for (int j = 0; j < count; ++j) {
            int b0 = encoded.charAt(j * 4);
            int b1 = encoded.charAt(j * 4 + 1);
            int b2 = encoded.charAt(j * 4 + 2);
            int b3 = encoded.charAt(j * 4 + 3);
            // Each char is shifted into its own byte slot. Chars with values 0, 0, 1, 2 give 258,
            // and a char above 0xFF would overlap the next slot through the OR.
            constants[j] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
        }
    }

    /**
     * The input is the payload followed by a two-byte big-endian check value. The result is the
     * UTF-8 text, or an empty string when the check fails or decoding throws.
     */
    private static String decodeString(byte[] encoded) {
        if (opaqueFlag12 != opaqueFlag12) { int copy = opaqueFlag12; }
        // The last two bytes are the check value, so the payload length excludes them.
        int len = encoded.length - 2;
        byte[] out = new byte[len];

        // key bytes for the XOR/subtract step
        byte[] key = new byte[]{};

        // Each byte is XORed with i*13 and with a key byte, then a key byte is subtracted. All
        // arithmetic is masked to 8 bits.
        for (int i = 0; i < len; ++i) {
            int xored = encoded[i] & 0xFF;
            xored ^= (i * 13) & 0xFF;
            xored ^= (key[(i * 7 + 3) & 0x0F]) & 0xFF;
            xored -= (key[i & 0x0F]) & 0xFF;
            out[i] = (byte) (xored & 0xFF);
        }

        // The check is a rolling hash, hash*31 plus each output byte, kept to 16 bits and compared
        // with the trailing value.
        int expectedHash = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);

        int hash = 0;
        for (int i = 0; i < len; ++i) {
            hash = (hash * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }

        if (hash != expectedHash) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // String table decoded at class load.
    private static String logHead;
    private static String logAfterIndex;
    private static String fallbackText;
    private static String logMiddle;
    private static String logBeforeScreen;
    private static String enterLogPrefix;
    private static String enterLogMiddle;
    private static String enterLogSuffix;
    private static String constantsEncoded;

    /**
     * Fills every string field, including constantsEncoded, which initConstants decodes next.
     */
    private static void initStrings() {
        if (opaqueFlag12 != opaqueFlag12) { int copy = opaqueFlag12; }
        logHead = decodeString(new byte[]{});
        logAfterIndex = decodeString(new byte[]{});
        fallbackText = decodeString(new byte[]{});
        logMiddle = decodeString(new byte[]{
            (byte) 0xDE, (byte) 0x00, (byte) 0x47, (byte) 0xC8, (byte) 0xA5,
            (byte) 0xAD, (byte) 0x68, (byte) 0x31, (byte) 0xAB, (byte) 0x96,
            (byte) 0xB0, (byte) 0xBC, (byte) 0xA8, (byte) 0xCC, (byte) 0x02,
            (byte) 0xA8, (byte) 0x19});
        logBeforeScreen = decodeString(new byte[]{});
        enterLogPrefix = decodeString(new byte[]{});
        enterLogMiddle = decodeString(new byte[]{});
        enterLogSuffix = decodeString(new byte[]{});
        constantsEncoded = decodeString(new byte[]{});
    }

    /**
     * Logs entry, applies configuration, requests garbage collection and shows the screen. It then
     * decides whether to hand control straight to MainScreen.
     */
    @Override
    public final void show() {
        if (opaqueFlag12 != opaqueFlag12) { int copy = opaqueFlag12; }
        AppMain.logLine(new StringBuilder(enterLogPrefix).append(AppMain.started).append(logBeforeScreen)
                .append(Clock.activeScreen != null ? Clock.activeScreen.getClass().getName() : fallbackText)
                .append(enterLogMiddle)
                .append(levelNames != null && levelNames.length > 0 ? this.levelNames[constants[21]] : fallbackText)
                .append(enterLogSuffix).append(currentLevel).append("\"").toString());

        // Configuration is applied before super.show, so the shown screen sees the updated
        // settings.
        Config7.applyConfig();
        System.gc();
        super.show();

        // Check if at least one level exists
        for (int i = constants[21]; i < this.levelNames.length; ++i) {
            // levelNames must be non-null here, because the loop reads its length without a guard.
            // The first non-null name stops the scan.
            if (this.levelNames[i] != null) {
                this.hasLevels = constants[21] != 0;
                break;
            }
        }
        // If the scan found no name, hasLevels keeps its initial value, and when that value is
        // true the main screen is shown instead.
        if (this.hasLevels) {
            MainScreen.getInstance().show();
        }
    }

    /**
     * Builds the instance on first call, so its layout uses the screen size at that moment.
     */
    public static LevelSelectScreen getInstance() {
        if (opaqueFlag12 != opaqueFlag12) { int copy = opaqueFlag12; }
        if (instance == null) {
            instance = new LevelSelectScreen();
        }
        return instance;
    }

    /**
     * Draws the HUD, then boxes, then previews and text, and finally the superclass layer, which
     * draws above the list.
     */
    @Override
    public final void paint(ScaledGraphics graphics) {
        if (opaqueFlag12 != opaqueFlag12) { int copy = opaqueFlag12; }
        Clock.drawHud(graphics);

        // Draw level item boxes
        for (int i = constants[21]; i < constants[7]; ++i) {
            // The highlighted entry gets the accent fill. Every box gets a frame drawn over its
            // fill.
            if (this.selectedLevel == i) {
                ScreenPainter.fillAccentBox(this.listX + i * (this.itemWidth + this.itemGap),
                        this.listY, this.itemWidth, this.itemHeight, graphics);
            } else {
                ScreenPainter.fillBox(this.listX + i * (this.itemWidth + this.itemGap),
                        this.listY, this.itemWidth, this.itemHeight, graphics);
            }
            ScreenPainter.drawButtonFrame(this.listX + i * (this.itemWidth + this.itemGap),
                    this.listY, this.itemWidth, this.itemHeight, graphics);
        }

        // Draw unit previews and text for each level entry
        for (int i = constants[21]; i < constants[7]; ++i) {
            // Empty slots keep their box but get no preview or text.
            if (this.levelNames[i] == null) {
                continue;
            }

            // The sprite id arrays must hold valid indexes into Session.cellTables for every named
            // entry.
            CellTable headTable = Session.cellTables[this.headSpriteIds[i]];
            CellTable torsoTable = Session.cellTables[this.torsoSpriteIds[i]];
            CellTable legTable = Session.cellTables[this.legSpriteIds[i]];
            CellTable armTable = Session.cellTables[this.armSpriteIds[i]];

            // The head table falls back to a template looked up by level type when it has too few
            // cells.
            if (headTable.cells == null || headTable.cells.length < constants[25]) {
                headTable = Unit.getInstance().lookupTemplate(this.levelTypes[i]);
            } else {
                for (int j = constants[21]; j < headTable.cells.length; ++j) {
                    // Also falls back when any cell is null or when TileSprites.isFrameMissing
                    // returns false for a cell's frame.
                    if (headTable.cells[j] == null || !TileSprites.isFrameMissing(headTable.cells[j].frameIndex)) {
                        headTable = Unit.getInstance().lookupTemplate(this.levelTypes[i]);
                        break;
                    }
                }
            }

            // boxCenterX is the box's left edge plus itemWidth divided by constants[1]. It anchors
            // both the sprites and the compact text.
            int boxCenterX = this.listX + i * (this.itemWidth + this.itemGap) + this.itemWidth / constants[1];

            // Full mode previews below the box centre and shows text only for the highlighted
            // entry at Clock.labelX. Compact mode labels every entry under its own box.
            if (!Clock.compact) {
                int previewY = this.listY + this.itemHeight / constants[1] + constants[26];

                // Parts are drawn arm, torso, legs, head, so later parts cover earlier ones. In
                // each Unit.attackOffsets entry, the element at constants[21] picks the cell,
                // constants[0] adds an x shift, and constants[1] gives a y shift subtracted from
                // previewY.
                TileSprites.drawFrame(graphics, armTable.cells[Unit.attackOffsets[constants[21]][constants[7]][constants[21]]].frameIndex,
                        boxCenterX + Unit.attackOffsets[constants[21]][constants[7]][constants[0]] + armTable.cells[Unit.attackOffsets[constants[21]][constants[7]][constants[21]]].offsetX,
                        previewY - Unit.attackOffsets[constants[21]][constants[7]][constants[1]] + armTable.cells[Unit.attackOffsets[constants[21]][constants[7]][constants[21]]].offsetY,
                        constants[21], constants[21]);

                TileSprites.drawFrame(graphics, torsoTable.cells[Unit.attackOffsets[constants[21]][constants[0]][constants[21]]].frameIndex,
                        boxCenterX + Unit.attackOffsets[constants[21]][constants[0]][constants[0]] + torsoTable.cells[Unit.attackOffsets[constants[21]][constants[0]][constants[21]]].offsetX,
                        previewY - Unit.attackOffsets[constants[21]][constants[0]][constants[1]] + torsoTable.cells[Unit.attackOffsets[constants[21]][constants[0]][constants[21]]].offsetY,
                        constants[21], constants[21]);

                TileSprites.drawFrame(graphics, legTable.cells[Unit.attackOffsets[constants[21]][constants[1]][constants[21]]].frameIndex,
                        boxCenterX + Unit.attackOffsets[constants[21]][constants[1]][constants[0]] + legTable.cells[Unit.attackOffsets[constants[21]][constants[1]][constants[21]]].offsetX,
                        previewY - Unit.attackOffsets[constants[21]][constants[1]][constants[1]] + legTable.cells[Unit.attackOffsets[constants[21]][constants[1]][constants[21]]].offsetY,
                        constants[21], constants[21]);

                TileSprites.drawFrame(graphics, headTable.cells[Unit.attackOffsets[constants[21]][constants[21]][constants[21]]].frameIndex,
                        boxCenterX + Unit.attackOffsets[constants[21]][constants[21]][constants[0]] + headTable.cells[Unit.attackOffsets[constants[21]][constants[21]][constants[21]]].offsetX,
                        previewY - Unit.attackOffsets[constants[21]][constants[21]][constants[1]] + headTable.cells[Unit.attackOffsets[constants[21]][constants[21]][constants[21]]].offsetY,
                        constants[21], constants[21]);

                // Labels are stacked above the list at fixed distances from listY.
                if (this.selectedLevel == i) {
                    BitmapFont.fontSymbol.drawText(graphics, StringTable2.columnLabels[constants[21]] + ": " + this.levelNames[i], Clock.labelX,
                            this.listY - constants[27], constants[1]);

                    String unitCountLabel = StringTable2.columnLabels[constants[0]] + ": " + this.levelCounts[i];
                    BitmapFont.fontSmall.drawTextWithFont(graphics, unitCountLabel, Clock.labelX,
                            this.listY - constants[28], constants[1], BitmapFont.fontBold);

                    BitmapFont.fontSmall.drawTextWithFont(graphics, this.descriptions[i], Clock.labelX,
                            this.listY - constants[26], constants[1], BitmapFont.fontBold);
                }
            } else {
                // The compact preview sits higher in the box to leave room for the labels drawn
                // beneath.
                int previewY = this.listY + this.itemHeight / constants[1] - constants[8];

                TileSprites.drawFrame(graphics, armTable.cells[Unit.attackOffsets[constants[21]][constants[7]][constants[21]]].frameIndex,
                        boxCenterX + Unit.attackOffsets[constants[21]][constants[7]][constants[0]] + armTable.cells[Unit.attackOffsets[constants[21]][constants[7]][constants[21]]].offsetX,
                        previewY - Unit.attackOffsets[constants[21]][constants[7]][constants[1]] + armTable.cells[Unit.attackOffsets[constants[21]][constants[7]][constants[21]]].offsetY,
                        constants[21], constants[21]);

                TileSprites.drawFrame(graphics, torsoTable.cells[Unit.attackOffsets[constants[21]][constants[0]][constants[21]]].frameIndex,
                        boxCenterX + Unit.attackOffsets[constants[21]][constants[0]][constants[0]] + torsoTable.cells[Unit.attackOffsets[constants[21]][constants[0]][constants[21]]].offsetX,
                        previewY - Unit.attackOffsets[constants[21]][constants[0]][constants[1]] + torsoTable.cells[Unit.attackOffsets[constants[21]][constants[0]][constants[21]]].offsetY,
                        constants[21], constants[21]);

                TileSprites.drawFrame(graphics, legTable.cells[Unit.attackOffsets[constants[21]][constants[1]][constants[21]]].frameIndex,
                        boxCenterX + Unit.attackOffsets[constants[21]][constants[1]][constants[0]] + legTable.cells[Unit.attackOffsets[constants[21]][constants[1]][constants[21]]].offsetX,
                        previewY - Unit.attackOffsets[constants[21]][constants[1]][constants[1]] + legTable.cells[Unit.attackOffsets[constants[21]][constants[1]][constants[21]]].offsetY,
                        constants[21], constants[21]);

                TileSprites.drawFrame(graphics, headTable.cells[Unit.attackOffsets[constants[21]][constants[21]][constants[21]]].frameIndex,
                        boxCenterX + Unit.attackOffsets[constants[21]][constants[21]][constants[0]] + headTable.cells[Unit.attackOffsets[constants[21]][constants[21]][constants[21]]].offsetX,
                        previewY - Unit.attackOffsets[constants[21]][constants[21]][constants[1]] + headTable.cells[Unit.attackOffsets[constants[21]][constants[21]][constants[21]]].offsetY,
                        constants[21], constants[21]);

                BitmapFont.fontSymbol.drawText(graphics, this.levelNames[i], boxCenterX,
                        this.listY + this.itemHeight / constants[1] + constants[8], constants[1]);

                String unitCountLabel = StringTable2.columnLabels[constants[0]] + ": " + this.levelCounts[i];
                BitmapFont.fontSmall.drawText(graphics, unitCountLabel, boxCenterX,
                        this.listY + this.itemHeight / constants[1] + constants[29], constants[1]);

                // Descriptions are drawn only on compact screens wider than constants[10].
                if (Clock.screenWidth > constants[10]) {
                    BitmapFont.fontSmall.drawText(graphics, this.descriptions[i], boxCenterX,
                            this.listY + this.itemHeight / constants[1] + constants[30], constants[1]);
                }
            }
        }

        super.paint(graphics);
    }

    /**
     * 1000 launches the current selection. 1001 stops the network client and refreshes the screen
     * manager. Other ids do nothing.
     */
    @Override
    public final void onResult(int buttonId, Object data) {
        if (opaqueFlag12 != opaqueFlag12) { int copy = opaqueFlag12; }
        switch (buttonId) {
            case 1000:
                launchSelected();
                return;
            case 1001:
                // The client is stopped before the refresh.
                NetworkClient.getInstance().stop();
                Clock.screenManager.refresh();
                break;
            default:
                break;
        }
    }
}
