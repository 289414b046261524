/*
 * Runs a level-select screen: a fixed row of slots, each showing a layered creature preview drawn
 * from four tile banks, with name, id and description text. Per-slot data sits in public parallel
 * arrays filled outside this class, and getInstance hands out one shared screen. handleInput moves
 * the selection with keys or the pointer, and a pointer release inside the row arms a countdown.
 * onShow ticks that countdown and then calls activateSelection, which either starts loading the
 * named level or, for an empty slot, enters GameScreen. The static block decodes the text fields
 * first and then unpacks the numeric constants, and both must finish before any instance exists
 * because the field initialisers read those constants.
 */
package unnamed;

public final class LevelSelectScreen
extends PaintableScreen
implements Handler2 {
    /**
     * Parallel arrays indexed by slot number: descriptions, levelNames and levelIds feed the text.
     * levelNames must be set before enter or paint runs, because both read it without a null check
     * on the array itself.
     */
    public String[] descriptions;
    public String[] levelNames;
    public int[] levelIds;
    /**
     * cellTypes picks the fallback Creature bank for a slot, and the three id arrays below plus
     * cellBackgrounds are indices into World.grids, one per preview layer.
     */
    public byte[] cellTypes;
    public int[] cellIdsA;
    public int[] cellIdsB;
    public int[] cellColors;
    public int[] cellBackgrounds;
    /**
     * Read at the end of enter: when true, enter hands control straight to GameScreen. It starts
     * from a decoded constant and only enter's scan of levelNames changes it.
     */
    public boolean needsRedraw = numericConstants[0] != 0;
    private int cellWidth = numericConstants[2];
    /**
     * Slot under the cursor, highlighted by paint; onShow activates it only when it is not
     * negative.
     */
    public int selectedIndex;
    private int cellHeight;
    private int cellSpacing;
    private int originX;
    private int originY;
    /**
     * Countdown armed by a pointer release inside the row and decremented in onShow, so a tap is
     * acted on some calls later rather than inside handleInput.
     */
    private int pendingDelay;
    private int rowOffset;
    private int columnOffset;
    /**
     * Static, so the last chosen name survives across screens and appears in enter's log line.
     */
    public static String selectedName;
    private Button primaryButton;

    public LevelSelectScreen() {
        this.rowOffset = Clock.screenHeight / numericConstants[1] - numericConstants[1];
        this.columnOffset = Clock.screenHeight / numericConstants[1] + numericConstants[1];
        this.cellHeight = numericConstants[3];
        // Narrow screens get a different cell width here, before originX is computed, so the
        // centring uses the final width.
        if (Clock.screenWidth < numericConstants[4]) {
            this.cellWidth = numericConstants[5];
        }
        this.cellSpacing = numericConstants[6];
        // Centres the row: the width of all slots is taken from the screen width, the remainder is
        // right-shifted and a margin subtracted. originY places the row relative to
        // Clock.contentHeight using a shifted cellHeight.
        this.originX = (Clock.screenWidth - this.cellWidth * numericConstants[7] >> numericConstants[0]) - numericConstants[8];
        this.originY = Clock.contentHeight - (this.cellHeight >> numericConstants[0]) + numericConstants[9];
        // Wide compact screens override every size and recompute both origins from the new width;
        // the narrower band of these screens also gets a tighter spacing and margin.
        if (Clock.compactLayout && Clock.screenWidth > numericConstants[10]) {
            this.cellWidth = numericConstants[11];
            this.cellSpacing = numericConstants[12];
            this.cellHeight = numericConstants[13];
            this.originX = (Clock.screenWidth - this.cellWidth * numericConstants[7] >> numericConstants[0]) - numericConstants[14];
            this.originY = Clock.contentHeight - (this.cellHeight >> numericConstants[0]);
            if (Clock.screenWidth < numericConstants[15]) {
                this.cellSpacing = numericConstants[16];
                this.originX = (Clock.screenWidth - this.cellWidth * numericConstants[7] >> numericConstants[0]) - numericConstants[16];
            }
        }
        this.leftTarget = null;
        // leftTarget is cleared above and assigned only after the back button exists. The play
        // button goes to the right target.
        this.primaryButton = new Button(StringConstants.backText, this, numericConstants[17], null);
        this.downTarget = new Button("", this, numericConstants[17], null);
        this.rightTarget = new Button(StringConstants.playText, this, numericConstants[18], null);
        this.leftTarget = this.primaryButton;
        // Compact layout drops the left and down targets, leaving the play button as the only soft
        // target.
        if (Clock.compactLayout) {
            this.downTarget = null;
            this.leftTarget = null;
        }
        // On wide compact screens the play button is moved to a fixed spot measured from the
        // screen centre and the bottom edge.
        if (Clock.compactLayout && Clock.screenWidth >= numericConstants[15]) {
            this.rightTarget.x = Clock.screenWidth / numericConstants[1] + numericConstants[19];
            this.rightTarget.y = Clock.screenHeight - numericConstants[20];
        }
    }

    private void activateSelection() {
        if (current != current) {
            int unused = current;
        }
        // The log guards its own lookup and falls back to fallbackText, but the branch below
        // indexes levelNames directly, so selectedIndex must already be a valid slot.
        AppCore.logLine(LevelSelectScreen.logPrefix + this.selectedIndex + LevelSelectScreen.separatorText + (this.selectedIndex >= 0 && this.levelNames != null && this.selectedIndex < this.levelNames.length ? this.levelNames[this.selectedIndex] : fallbackText) + LevelSelectScreen.logSuffix + AppCore.activeFlag + LevelSelectScreen.classLabel + (Clock.currentScreen != null ? Clock.currentScreen.getClass().getName() : fallbackText));
        // A named slot starts loading: flags take decoded constant values, the name is stored and
        // sent through PacketSender, and the watchdog starts last, after status and flags are set.
        // An empty slot goes to GameScreen instead.
        if (this.levelNames[this.selectedIndex] != null) {
            AppCore.stopRequested = numericConstants[21] != 0;
            selectedName = this.levelNames[this.selectedIndex];
            PacketSender.getInstance().sendLog(this.levelNames[this.selectedIndex]);
            Clock.setStatus(StringConstants.loadingText);
            Clock.loading = numericConstants[0] != 0;
            IdleWatchdog.startWatchdog();
        } else {
            GameScreen.getInstance().enter();
        }
    }

    @Override
    public final void handleInput() {
        if (current != current) {
            int unused = current;
        }
        // While AppCore.activeFlag is set, this frame's input is cleared without touching the
        // selection.
        super.handleInput();
        if (AppCore.activeFlag) {
            Clock.clearInput();
            Clock.refresh();
            return;
        }
        // Key presses step through the slots, and the slot count is numericConstants[7]. Moving
        // past the end or below zero resets the index to a constant instead of running out of
        // range.
        if (Clock.keysPressed[numericConstants[16]]) {
            this.selectedIndex += numericConstants[0];
            if (this.selectedIndex >= numericConstants[7]) {
                this.selectedIndex = numericConstants[21];
            }
        }
        if (Clock.keysPressed[numericConstants[22]]) {
            this.selectedIndex -= numericConstants[0];
            if (this.selectedIndex < 0) {
                this.selectedIndex = numericConstants[1];
            }
        }
        if (Clock.pointerPressed && Clock.contains(this.originX, this.originY, numericConstants[7] * (this.cellWidth + this.cellSpacing), this.cellHeight)) {
            // For example, with cellWidth 40 and spacing 10, a press 120 pixels right of originX
            // gives 120 / 50 = 2, which is slot 2. The hit box spans the full stride of every
            // slot, including trailing spacing, so the result is clamped at both ends.
            int idx = (Clock.pointerX - this.originX) / (this.cellWidth + this.cellSpacing);
            if (idx > numericConstants[1]) {
                idx = numericConstants[1];
            }
            if (idx < 0) {
                idx = numericConstants[21];
            }
            this.selectedIndex = idx;
        }
        // A release inside the row arms the activation countdown; a release anywhere else resets
        // the selection to a constant instead.
        if (Clock.pointerReleased) {
            if (Clock.contains(this.originX, this.originY, numericConstants[7] * (this.cellWidth + this.cellSpacing), this.cellHeight)) {
                this.pendingDelay = numericConstants[8];
            } else {
                this.selectedIndex = numericConstants[23];
            }
        }
        Clock.clearInput();
        Clock.refresh();
    }

    @Override
    public final void onShow() {
        if (current != current) {
            int unused = current;
        }
        // Advances the shared World.scrollOffset and wraps it once it passes a bound derived from
        // the screen width.
        if ((World.scrollOffset += numericConstants[0]) > Clock.screenWidth * numericConstants[7] + numericConstants[24]) {
            World.scrollOffset = numericConstants[24];
        }
        StartupGuard.selectFirstItem();
        // While AppCore.activeFlag is set, the countdown is overwritten rather than ticked.
        if (AppCore.activeFlag) {
            this.pendingDelay = numericConstants[21];
        } else {
            if (this.pendingDelay > 0) {
                this.pendingDelay -= numericConstants[0];
                // Activation fires only on the tick that brings the countdown to exactly zero; a
                // countdown already at zero or below is left alone.
                if (this.pendingDelay == 0 && this.selectedIndex >= 0) {
                    this.activateSelection();
                }
            }
        }
    }

    // Unpacks four chars of the encoded data into each int.
    private static void initNumericConstants() {
        if (current != current) {
            int unused = current;
        }
        // numericData must already hold its decoded text, which the static block guarantees by
        // running initStrings first.
        String encoded = numericData;
        int count = encoded.length() / 4;
        numericConstants = new int[count];
        for (int i = 0; i < count; ++i) {
            // Big-endian packing of four chars into one int: char codes 0, 0, 1, 2 give (1 << 8) |
            // 2 = 258. Chars left over beyond a multiple of four are dropped by the integer
            // division.
            numericConstants[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
        }
    }

    /**
     * Fills every static text field through decodeString, including numericData, which
     * initNumericConstants reads afterwards.
     */
    private static void initStrings() {
        if (current != current) {
            int unused = current;
        }
        logPrefix = LevelSelectScreen.decodeString(new byte[]{});
        separatorText = LevelSelectScreen.decodeString(new byte[]{});
        fallbackText = LevelSelectScreen.decodeString(new byte[]{});
        logSuffix = LevelSelectScreen.decodeString(new byte[]{-34, 0, 71, -56, -91, -83, 104, 49, -85, -106, -80, -68, -88, -52, 2, -88, 25});
        classLabel = LevelSelectScreen.decodeString(new byte[]{});
        statusPrefix = LevelSelectScreen.decodeString(new byte[]{});
        fieldLabel = LevelSelectScreen.decodeString(new byte[]{});
        selectionLabel = LevelSelectScreen.decodeString(new byte[]{});
        numericData = LevelSelectScreen.decodeString(new byte[]{});
    }

    @Override
    public final void enter() {
        if (current != current) {
            int unused = current;
        }
        // Logs the active flag, the current screen class, the first level name and the last
        // selected name before any state changes.
        AppCore.logLine(statusPrefix + AppCore.activeFlag + classLabel + (Clock.currentScreen != null ? Clock.currentScreen.getClass().getName() : fallbackText) + fieldLabel + (this.levelNames != null && this.levelNames.length > 0 ? this.levelNames[numericConstants[21]] : fallbackText) + selectionLabel + selectedName + "\"");
        // Config is flushed and a garbage collection is requested before the superclass enter
        // runs.
        Config2.flushConfig();
        System.gc();
        super.enter();
        // Stops at the first non-null level name and sets needsRedraw from a constant. If every
        // name is null, needsRedraw keeps whatever value it had before.
        for (int i = numericConstants[21]; i < this.levelNames.length; ++i) {
            if (this.levelNames[i] == null) continue;
            this.needsRedraw = numericConstants[21] != 0;
            break;
        }
        if (this.needsRedraw) {
            GameScreen.getInstance().enter();
        }
    }

    public static LevelSelectScreen getInstance() {
        if (current != current) {
            int unused = current;
        }
        // Created lazily on the first call; later calls return the same screen with its arrays and
        // selection intact.
        if (LevelSelectScreen.instance == null) {
            LevelSelectScreen.instance = new LevelSelectScreen();
        }
        return LevelSelectScreen.instance;
    }

    @Override
    public final void paint(ScaledGraphics g) {
        if (current != current) {
            int unused = current;
        }
        // First pass draws every slot frame, so the previews and text drawn afterwards sit on top;
        // only selectedIndex's slot gets the highlight fill.
        Clock.drawBackground(g);
        for (int i = numericConstants[21]; i < numericConstants[7]; ++i) {
            if (this.selectedIndex == i) {
                UiDrawer.drawHighlightRect(this.originX + i * (this.cellWidth + this.cellSpacing), this.originY, this.cellWidth, this.cellHeight, g);
            } else {
                UiDrawer.drawPlainRect(this.originX + i * (this.cellWidth + this.cellSpacing), this.originY, this.cellWidth, this.cellHeight, g);
            }
            UiDrawer.drawDialogFrame(this.originX + i * (this.cellWidth + this.cellSpacing), this.originY, this.cellWidth, this.cellHeight, g);
        }
        for (int i = numericConstants[21]; i < numericConstants[7]; ++i) {
            if (this.levelNames[i] == null) continue;
            // Each layer's bank comes from World.grids through that slot's id arrays; only bankA
            // has a fallback.
            Grid bankA = World.grids[this.cellIdsA[i]];
            Grid bankB = World.grids[this.cellIdsB[i]];
            Grid bankC = World.grids[this.cellColors[i]];
            Grid bankD = World.grids[this.cellBackgrounds[i]];
            // Fall back to the creature's default bank when the tiles are missing or not loaded
            if (bankA.tiles == null || bankA.tiles.length < numericConstants[25]) {
                Creature.prepareBanks();
                bankA = Creature.getBank(this.cellTypes[i]);
            } else {
                // A null tile, or one whose image SpriteTable does not yet report ready, also
                // triggers the fallback; the scan stops at the first such tile.
                for (int j = numericConstants[21]; j < bankA.tiles.length; ++j) {
                    if (bankA.tiles[j] != null && SpriteTable.isReady(bankA.tiles[j].imageId)) continue;
                    Creature.prepareBanks();
                    bankA = Creature.getBank(this.cellTypes[i]);
                    break;
                }
            }
            // cx is cell i's left edge plus cellWidth divided by a constant, and it anchors all
            // four layers and the compact-layout text.
            int cx = this.originX + i * (this.cellWidth + this.cellSpacing) + this.cellWidth / numericConstants[1];
            if (!Clock.compactLayout) {
                int cy = this.originY + this.cellHeight / numericConstants[1] + numericConstants[26];
                // Layers are drawn in the order D, B, C, A, so A ends up on top. For each one, an
                // entry of its Creature.frameOffsets row picks the tile, another is added to x and
                // a third is subtracted from y, and the tile's own offsets are added as well.
                SpriteTable.drawRegion(g, bankD.tiles[Creature.frameOffsets[numericConstants[21]][numericConstants[7]][numericConstants[21]]].imageId, cx + Creature.frameOffsets[numericConstants[21]][numericConstants[7]][numericConstants[0]] + bankD.tiles[Creature.frameOffsets[numericConstants[21]][numericConstants[7]][numericConstants[21]]].offsetX, cy - Creature.frameOffsets[numericConstants[21]][numericConstants[7]][numericConstants[1]] + bankD.tiles[Creature.frameOffsets[numericConstants[21]][numericConstants[7]][numericConstants[21]]].offsetY, numericConstants[21], numericConstants[21]);
                SpriteTable.drawRegion(g, bankB.tiles[Creature.frameOffsets[numericConstants[21]][numericConstants[0]][numericConstants[21]]].imageId, cx + Creature.frameOffsets[numericConstants[21]][numericConstants[0]][numericConstants[0]] + bankB.tiles[Creature.frameOffsets[numericConstants[21]][numericConstants[0]][numericConstants[21]]].offsetX, cy - Creature.frameOffsets[numericConstants[21]][numericConstants[0]][numericConstants[1]] + bankB.tiles[Creature.frameOffsets[numericConstants[21]][numericConstants[0]][numericConstants[21]]].offsetY, numericConstants[21], numericConstants[21]);
                SpriteTable.drawRegion(g, bankC.tiles[Creature.frameOffsets[numericConstants[21]][numericConstants[1]][numericConstants[21]]].imageId, cx + Creature.frameOffsets[numericConstants[21]][numericConstants[1]][numericConstants[0]] + bankC.tiles[Creature.frameOffsets[numericConstants[21]][numericConstants[1]][numericConstants[21]]].offsetX, cy - Creature.frameOffsets[numericConstants[21]][numericConstants[1]][numericConstants[1]] + bankC.tiles[Creature.frameOffsets[numericConstants[21]][numericConstants[1]][numericConstants[21]]].offsetY, numericConstants[21], numericConstants[21]);
                SpriteTable.drawRegion(g, bankA.tiles[Creature.frameOffsets[numericConstants[21]][numericConstants[21]][numericConstants[21]]].imageId, cx + Creature.frameOffsets[numericConstants[21]][numericConstants[21]][numericConstants[0]] + bankA.tiles[Creature.frameOffsets[numericConstants[21]][numericConstants[21]][numericConstants[21]]].offsetX, cy - Creature.frameOffsets[numericConstants[21]][numericConstants[21]][numericConstants[1]] + bankA.tiles[Creature.frameOffsets[numericConstants[21]][numericConstants[21]][numericConstants[21]]].offsetY, numericConstants[21], numericConstants[21]);
                // In the full layout, text is drawn only for the selected slot, in a fixed area
                // above the row at Clock.textX.
                if (this.selectedIndex == i) {
                    BitmapFont.fontSymbols.drawText(g, StringConstants.fieldLabels[numericConstants[21]] + ": " + this.levelNames[i], Clock.textX, this.originY - numericConstants[27], numericConstants[1]);
                    BitmapFont.fontGreen.drawTextWithShadow(g, StringConstants.fieldLabels[numericConstants[0]] + ": " + this.levelIds[i], Clock.textX, this.originY - numericConstants[28], numericConstants[1], BitmapFont.fontBlack);
                    BitmapFont.fontGreen.drawTextWithShadow(g, this.descriptions[i], Clock.textX, this.originY - numericConstants[26], numericConstants[1], BitmapFont.fontBlack);
                }
                continue;
            }
            // The compact layout draws the same layers at a different height and writes name and
            // id under every filled cell. The description is added only on screens wider than a
            // constant threshold.
            int cy = this.originY + this.cellHeight / numericConstants[1] - numericConstants[8];
            SpriteTable.drawRegion(g, bankD.tiles[Creature.frameOffsets[numericConstants[21]][numericConstants[7]][numericConstants[21]]].imageId, cx + Creature.frameOffsets[numericConstants[21]][numericConstants[7]][numericConstants[0]] + bankD.tiles[Creature.frameOffsets[numericConstants[21]][numericConstants[7]][numericConstants[21]]].offsetX, cy - Creature.frameOffsets[numericConstants[21]][numericConstants[7]][numericConstants[1]] + bankD.tiles[Creature.frameOffsets[numericConstants[21]][numericConstants[7]][numericConstants[21]]].offsetY, numericConstants[21], numericConstants[21]);
            SpriteTable.drawRegion(g, bankB.tiles[Creature.frameOffsets[numericConstants[21]][numericConstants[0]][numericConstants[21]]].imageId, cx + Creature.frameOffsets[numericConstants[21]][numericConstants[0]][numericConstants[0]] + bankB.tiles[Creature.frameOffsets[numericConstants[21]][numericConstants[0]][numericConstants[21]]].offsetX, cy - Creature.frameOffsets[numericConstants[21]][numericConstants[0]][numericConstants[1]] + bankB.tiles[Creature.frameOffsets[numericConstants[21]][numericConstants[0]][numericConstants[21]]].offsetY, numericConstants[21], numericConstants[21]);
            SpriteTable.drawRegion(g, bankC.tiles[Creature.frameOffsets[numericConstants[21]][numericConstants[1]][numericConstants[21]]].imageId, cx + Creature.frameOffsets[numericConstants[21]][numericConstants[1]][numericConstants[0]] + bankC.tiles[Creature.frameOffsets[numericConstants[21]][numericConstants[1]][numericConstants[21]]].offsetX, cy - Creature.frameOffsets[numericConstants[21]][numericConstants[1]][numericConstants[1]] + bankC.tiles[Creature.frameOffsets[numericConstants[21]][numericConstants[1]][numericConstants[21]]].offsetY, numericConstants[21], numericConstants[21]);
            SpriteTable.drawRegion(g, bankA.tiles[Creature.frameOffsets[numericConstants[21]][numericConstants[21]][numericConstants[21]]].imageId, cx + Creature.frameOffsets[numericConstants[21]][numericConstants[21]][numericConstants[0]] + bankA.tiles[Creature.frameOffsets[numericConstants[21]][numericConstants[21]][numericConstants[21]]].offsetX, cy - Creature.frameOffsets[numericConstants[21]][numericConstants[21]][numericConstants[1]] + bankA.tiles[Creature.frameOffsets[numericConstants[21]][numericConstants[21]][numericConstants[21]]].offsetY, numericConstants[21], numericConstants[21]);
            BitmapFont.fontSymbols.drawText(g, this.levelNames[i], cx, this.originY + this.cellHeight / numericConstants[1] + numericConstants[8], numericConstants[1]);
            BitmapFont.fontGreen.drawText(g, StringConstants.fieldLabels[numericConstants[0]] + ": " + this.levelIds[i], cx, this.originY + this.cellHeight / numericConstants[1] + numericConstants[29], numericConstants[1]);
            if (Clock.screenWidth <= numericConstants[10]) continue;
            BitmapFont.fontGreen.drawText(g, this.descriptions[i], cx, this.originY + this.cellHeight / numericConstants[1] + numericConstants[30], numericConstants[1]);
        }
        // Called last, so whatever the parent paints lies over the cells.
        super.paint(g);
    }

    @Override
    public final void handle(int button, Object source) {
        if (current != current) {
            int unused = current;
        }
        // Button callbacks: id 1000 runs the same activation as a tap, and 1001 shuts down
        // GameConnection and releases Clock's resources. Any other id is ignored.
        switch (button) {
            case 1000: {
                this.activateSelection();
                break;
            }
            case 1001: {
                GameConnection.getInstance().shutdown();
                Clock.resources.releaseAll();
            }
        }
    }

    // The last two bytes hold a checksum of the decoded text.
    private static String decodeString(byte[] b) {
        if (current != current) {
            int unused = current;
        }
        // Every byte but the last two is payload. Each is XORed with a position-derived value and
        // a key byte, then has a second key byte subtracted, and the key is indexed modulo 16.
        int payloadLen = b.length - 2;
        byte[] payload = new byte[payloadLen];
        byte[] key = new byte[]{};
        for (int i = 0; i < payloadLen; ++i) {
            payload[i] = (byte)(((b[i] & 255) ^ i * 13 & 255) ^ key[i * 7 + 3 & 15] & 255);
            payload[i] = (byte)((payload[i] & 255) - (key[i & 15] & 255));
        }
        int ck = 0;
        for (int i = 0; i < payloadLen; ++i) {
            // Base-31 rolling hash kept to 16 bits: payload bytes 1, 2 give 1, then 1 * 31 + 2 =
            // 33.
            ck = (ck * 31 + (payload[i] & 255)) & 65535;
        }
        // The stored checksum is big-endian in the final two bytes, and a mismatch returns an
        // empty string rather than throwing.
        int stored = (b[payloadLen] & 255) << 8 | b[payloadLen + 1] & 255;
        if (ck != stored) {
            return "";
        }
        try {
            return new String(payload, 0, payloadLen, "UTF-8");
        }
        catch (Exception ex) {
            // A failed UTF-8 decode likewise yields an empty string.
            return "";
        }
    }

    /**
     * Filled once in the static block. Field initialisers and every method read it by index, so it
     * must exist before the first instance is built.
     */
    private static int[] numericConstants;

    private static String logPrefix;

    private static String separatorText;

    private static String fallbackText;

    private static String logSuffix;

    private static String classLabel;

    private static String statusPrefix;

    private static String fieldLabel;

    private static String selectionLabel;

    private static String numericData;

    private static LevelSelectScreen instance;

    private static int current;

    static {
        // Strings, numericData among them, must be decoded before the constants are unpacked from
        // numericData; selectedName starts empty so enter's log never prints null before the first
        // selection.
        LevelSelectScreen.initStrings();
        LevelSelectScreen.initNumericConstants();
        LevelSelectScreen.selectedName = "";
    }
}
