/*
 * A single shared menu scene lays out a row of item boxes whose size and position depend on screen
 * size and on whether a pointer is present, moves a selection by keys or pointer, and draws each
 * filled slot's layered frames with its label, value and description. Input flows through
 * handleSelections, which sets selected and, on pointer contact inside the row, arms flashTimer.
 * onHide counts that timer down and runs selectCurrentItem when it reaches zero; onEvent code 1000
 * runs it directly. selectCurrentItem either sends the chosen label on and shows a dialog, or
 * enters GameScreen when the slot is empty. Every number comes from a table unpacked at class
 * load, after the strings it is read from have been decoded.
 */
package game20;

public final class MenuScreen2 extends GameScene implements Callback {
    private static String separatorA;
    private static String emptyString;
    private static int debugFlag;
    private static String separatorC;
    private static String logStart;
    private static String separatorB;
    private static MenuScreen2 instance;
    /**
     * Computed per instance from screen height; the static initializer has already filled
     * numericConstants before any constructor can run.
     */
    private int paddingX = GameCanvas.screenHeight / numericConstants[1] - numericConstants[1];
    private static String logPrefix;
    /**
     * One entry per slot; a null entry marks an empty slot, which render skips and
     * selectCurrentItem answers by entering GameScreen.
     */
    public String[] labels;
    /**
     * Per-slot code handed to Unit.lookupTemplate when the slot's primary grid has no usable
     * tiles.
     */
    public byte[] frameCodes;
    public String[] descriptions;
    public boolean hasEntries = (numericConstants[0] != 0);
    public int[] values;
    /**
     * frameIds1 to frameIds4 index GameState.grids, giving four layered grids per slot that render
     * draws on top of each other.
     */
    public int[] frameIds1;
    public int[] frameIds2;
    public int[] frameIds3;
    /**
     * Index of the highlighted slot; the timed selection in onHide fires only while it is zero or
     * more.
     */
    public int selected;
    public int[] frameIds4;
    private int offsetX = GameCanvas.screenHeight / numericConstants[1] + numericConstants[1];
    private int itemHeight;
    private int itemWidth = numericConstants[2];
    private int startY;
    private MenuButton selectButton;
    private int itemGap;
    private static int[] numericConstants;
    /**
     * Countdown armed by a pointer touch inside the row and decremented in onHide; the item is
     * chosen when it reaches exactly zero.
     */
    private int flashTimer;
    private int startX;
    private static String logSeparatorA;
    private static String logSeparatorB;
    private static String constantsData;
    /**
     * Static, so the last chosen label outlives instance changes and is written to the log on
     * every enter.
     */
    public static String selectedLabel = "";

    public MenuScreen2() {
        this.itemHeight = numericConstants[3];
        if (GameCanvas.screenWidth < numericConstants[4]) {
            this.itemWidth = numericConstants[5];
        }
        this.itemGap = numericConstants[6];
        // Java's >> binds looser than -, so the whole space left over after numericConstants[7]
        // boxes is shifted first and the margin is subtracted afterwards; numericConstants[7] is
        // also the slot count of every loop in this class.
        this.startX = (GameCanvas.screenWidth - numericConstants[7] * this.itemWidth >> numericConstants[0]) - numericConstants[8];
        this.startY = GameCanvas.halfScreenHeight - (this.itemHeight >> numericConstants[0]) + numericConstants[9];
        // Wide pointer screens replace the key-driven layout with their own width, gap, height and
        // margins, and recompute both origins from them.
        if (GameCanvas.hasPointer && GameCanvas.screenWidth > numericConstants[10]) {
            this.itemWidth = numericConstants[11];
            this.itemGap = numericConstants[12];
            this.itemHeight = numericConstants[13];
            this.startX = (GameCanvas.screenWidth - numericConstants[7] * this.itemWidth >> numericConstants[0]) - numericConstants[14];
            this.startY = GameCanvas.halfScreenHeight - (this.itemHeight >> numericConstants[0]);
            // Narrower pointer screens reuse one constant for both the gap and the left margin.
            if (GameCanvas.screenWidth < numericConstants[15]) {
                this.itemGap = numericConstants[16];
                this.startX = (GameCanvas.screenWidth - numericConstants[7] * this.itemWidth >> numericConstants[0]) - numericConstants[16];
            }
        }
        // tertiaryTarget is cleared and then set to the select button, and primaryTarget gets a
        // button with an empty label.
        this.tertiaryTarget = null;
        this.selectButton = new MenuButton(StringTable.selectText, this, numericConstants[17], null);
        this.primaryTarget = new MenuButton("", this, numericConstants[17], null);
        this.secondaryTarget = new MenuButton(StringTable.backText, this, numericConstants[18], null);
        this.tertiaryTarget = this.selectButton;
        // With a pointer, only the back button stays, because a touch inside the row selects items
        // through flashTimer.
        if (GameCanvas.hasPointer) {
            this.primaryTarget = null;
            this.tertiaryTarget = null;
        }
        // On wide pointer screens the back button is moved from its default position to one
        // measured from the screen centre and bottom edge.
        if (GameCanvas.hasPointer && GameCanvas.screenWidth >= numericConstants[15]) {
            this.secondaryTarget.posX = GameCanvas.screenWidth / numericConstants[1] + numericConstants[19];
            this.secondaryTarget.posY = GameCanvas.screenHeight - numericConstants[20];
        }
    }

    private void selectCurrentItem() {
        int n = MenuScreen2.debugFlag;
        // The ternary bounds-checks the index so building the log line cannot throw, even when
        // selected is negative.
        SessionManager.log(MenuScreen2.logStart + this.selected + MenuScreen2.separatorA + ((this.selected >= 0 && this.labels != null && this.selected < this.labels.length) ? this.labels[this.selected] : MenuScreen2.emptyString) + MenuScreen2.separatorC + SessionManager.running + MenuScreen2.separatorB + ((GameCanvas.activeDialog != null) ? GameCanvas.activeDialog.getClass().getName() : MenuScreen2.emptyString));
        // This lookup has no bounds check, unlike the log line, so callers must ensure selected
        // lies inside labels.
        if (this.labels[this.selected] != null) {
            SessionManager.halted = (numericConstants[21] != 0);
            final String label = this.labels[this.selected];
            MenuScreen2.selectedLabel = label;
            // Sends the label for a filled slot, shows the start dialog, sets the pause and halt
            // flags from constants, starts the Watchdog, and returns without entering GameScreen.
            ServerRequests.getInstance().sendChatAndLog(this.labels[this.selected]);
            GameCanvas.showSimpleDialog(StringTable.startText);
            GameCanvas.paused = (numericConstants[0] != 0);
            Watchdog.start51();
            return;
        }
        // Reached only for an empty slot.
        GameScreen.getInstance().enter();
    }

    /**
     * After the base handling, this turns key and pointer flags into a new selection, then clears
     * all flags so one press acts only once.
     */
    @Override
    public final void handleSelections() {
        final int n = MenuScreen2.debugFlag;
        super.handleSelections();
        // While a session runs, input is thrown away so that presses made during it do not move
        // the selection afterwards.
        if (SessionManager.running) {
            GameCanvas.clearNoteFlags();
            GameCanvas.clearKeyFlags();
            return;
        }
        // Moving forward past the last slot wraps to numericConstants[21], the value render's slot
        // loops start from.
        if (GameCanvas.keyPressed[numericConstants[16]]) {
            this.selected += numericConstants[0];
            if (this.selected >= numericConstants[7]) {
                this.selected = numericConstants[21];
            }
        }
        // Moving back below zero wraps to numericConstants[1].
        if (GameCanvas.keyPressed[numericConstants[22]]) {
            this.selected -= numericConstants[0];
            if (this.selected < 0) {
                this.selected = numericConstants[1];
            }
        }
        // The slot is the pointer's offset divided by the stride, so a gap counts toward the slot
        // on its left; for example, with startX 10, stride 70 and pointer x 155, (155-10)/70 gives
        // slot 2, and the result is then clamped at both ends.
        if (GameCanvas.pointerDown && GameCanvas.pointerInside(this.startX, this.startY, numericConstants[7] * (this.itemWidth + this.itemGap), this.itemHeight)) {
            int selected;
            if ((selected = (GameCanvas.lastPointerX - this.startX) / (this.itemWidth + this.itemGap)) > numericConstants[1]) {
                selected = numericConstants[1];
            }
            if (selected < 0) {
                selected = numericConstants[21];
            }
            this.selected = selected;
        }
        // A touch inside the row arms the countdown, so the item is chosen a few onHide calls
        // later; a touch outside replaces the selection with numericConstants[23].
        if (GameCanvas.pointerActive) {
            if (GameCanvas.pointerInside(this.startX, this.startY, numericConstants[7] * (this.itemWidth + this.itemGap), this.itemHeight)) {
                this.flashTimer = numericConstants[8];
            } else {
                this.selected = numericConstants[23];
            }
        }
        GameCanvas.clearNoteFlags();
        GameCanvas.clearKeyFlags();
    }

    /**
     * Called repeatedly; each call advances a shared tick counter, lets SessionGuard pick a slot,
     * and drives the selection countdown.
     */
    @Override
    public final void onHide() {
        final int n = numericConstants[0];
        GameState.tickCount += n;
        // The counter wraps once it exceeds a bound taken from the screen width, so it stays
        // within range however long the menu stays open.
        if (GameState.tickCount > GameCanvas.screenWidth * numericConstants[7] + numericConstants[24]) {
            GameState.tickCount = numericConstants[24];
        }
        SessionGuard.autoSelectSlot();
        // A running session resets the countdown, so a touch made just before it cannot fire
        // afterwards.
        if (SessionManager.running) {
            this.flashTimer = numericConstants[21];
            return;
        }
        if (this.flashTimer > 0) {
            this.flashTimer -= n;
            // The timer steps by the same amount that advances tickCount, and selection needs both
            // zero on the timer and a selection of zero or more.
            if (this.flashTimer == 0 && this.selected >= 0) {
                this.selectCurrentItem();
            }
        }
    }

    // Unpacks the constant table: every four chars form one big-endian int.
    private static void initConstants() {
        int n = MenuScreen2.debugFlag;
        final String constantsData = MenuScreen2.constantsData;
        // Any characters left over after the last full group of four are ignored.
        final int n2 = constantsData.length() / 4;
        MenuScreen2.numericConstants = new int[n2];
        n = 0;
        while (n < n2) {
            // The chars are ORed without masking, so each must be below 256 for the four fields
            // not to overlap; for example, chars 0, 0, 1, 2 unpack to 258.
            MenuScreen2.numericConstants[n] = (constantsData.charAt(n * 4) << 24 | constantsData.charAt(n * 4 + 1) << 16 | constantsData.charAt(n * 4 + 2) << 8 | constantsData.charAt(n * 4 + 3));
            ++n;
        }
    }

    /**
     * Fills every log fragment and constantsData; it must run before initConstants, which reads
     * constantsData.
     */
    private static void initStrings() {
        int n = MenuScreen2.debugFlag;
        MenuScreen2.logStart = decodeString(new byte[] {});
        MenuScreen2.separatorA = decodeString(new byte[] {});
        MenuScreen2.emptyString = decodeString(new byte[] {});
        MenuScreen2.separatorC = decodeString(new byte[] { (byte)222, (byte)0, (byte)71, (byte)200, (byte)165, (byte)173, (byte)104, (byte)49, (byte)171, (byte)150, (byte)176, (byte)188, (byte)168, (byte)204, (byte)2, (byte)168, (byte)25 });
        MenuScreen2.separatorB = decodeString(new byte[] {});
        MenuScreen2.logPrefix = decodeString(new byte[] {});
        MenuScreen2.logSeparatorA = decodeString(new byte[] {});
        MenuScreen2.logSeparatorB = decodeString(new byte[] {});
        MenuScreen2.constantsData = decodeString(new byte[] {});
    }

    @Override
    public final void enter() {
        final int n = numericConstants[21];
        // Logs the session state, the current dialog, the first label and the last chosen label,
        // guarding each possibly missing part with emptyString.
        SessionManager.log(MenuScreen2.logPrefix + SessionManager.running + MenuScreen2.separatorB + ((GameCanvas.activeDialog != null) ? GameCanvas.activeDialog.getClass().getName() : MenuScreen2.emptyString) + MenuScreen2.logSeparatorA + ((this.labels != null && this.labels.length > 0) ? this.labels[n] : MenuScreen2.emptyString) + MenuScreen2.logSeparatorB + MenuScreen2.selectedLabel + "\"");
        // Unloads the level data and asks the VM to collect garbage, a hint only, before the base
        // scene enters.
        DataLevel2.DataLevel2Unload();
        System.gc();
        super.enter();
        int n2 = n;
        // Scans from numericConstants[21] for the first filled slot, and on finding one sets
        // hasEntries from that same constant and stops; labels must be set before enter, because
        // the scan, unlike the log line, does not check it for null.
        while (n2 < this.labels.length) {
            if (this.labels[n2] != null) {
                this.hasEntries = (n != 0);
                break;
            }
            ++n2;
        }
        // When hasEntries is set, control passes straight on to GameScreen.
        if (this.hasEntries) {
            GameScreen.getInstance().enter();
        }
    }

    /**
     * Created on the first call and reused after that.
     */
    public static MenuScreen2 getInstance() {
        int n = MenuScreen2.debugFlag;
        if (MenuScreen2.instance == null) {
            MenuScreen2.instance = new MenuScreen2();
        }
        return MenuScreen2.instance;
    }

    @Override
    public final void render(final ScaledGraphics scaledGraphics) {
        int i = MenuScreen2.debugFlag;
        GameCanvas.paintLayers(scaledGraphics);
        i = numericConstants[21];
        // Each slot gets a selected or a plain filled box, and then the decorative border over it
        // in both cases.
        while (i < numericConstants[7]) {
            if (this.selected == i) {
                ScreenRenderer.drawSelectedBox(this.startX + i * (this.itemWidth + this.itemGap), this.startY, this.itemWidth, this.itemHeight, scaledGraphics);
            }
            else {
                ScreenRenderer.drawFilledBox(this.startX + i * (this.itemWidth + this.itemGap), this.startY, this.itemWidth, this.itemHeight, scaledGraphics);
            }
            ScreenRenderer.drawFancyBox(this.startX + i * (this.itemWidth + this.itemGap), this.startY, this.itemWidth, this.itemHeight, scaledGraphics);
            ++i;
        }
        i = numericConstants[21];
        while (i < numericConstants[7]) {
            if (this.labels[i] != null) {
                // Only the grid from frameIds2 can be replaced below; the other three are used as
                // they are.
                BlockGrid blockGrid = GameState.grids[this.frameIds2[i]];
                final BlockGrid blockGrid2 = GameState.grids[this.frameIds3[i]];
                final BlockGrid blockGrid3 = GameState.grids[this.frameIds1[i]];
                final BlockGrid blockGrid4 = GameState.grids[this.frameIds4[i]];
                // The template from frameCodes is used when this grid has too few tiles, or when
                // any tile is null or reports no load needed, and the scan stops at the first such
                // tile.
                if (blockGrid.tiles == null || blockGrid.tiles.length < numericConstants[25]) {
                    Unit.getInstance();
                    blockGrid = Unit.lookupTemplate(this.frameCodes[i]);
                }
                else {
                    int j = numericConstants[21];
                    while (j < blockGrid.tiles.length) {
                        if (blockGrid.tiles[j] == null || !FrameCache.needsLoad(blockGrid.tiles[j].frame)) {
                            Unit.getInstance();
                            blockGrid = Unit.lookupTemplate(this.frameCodes[i]);
                            break;
                        }
                        ++j;
                    }
                }
                // Horizontal centre of slot i, shared by its frames and its centred text.
                final int n = this.startX + i * (this.itemWidth + this.itemGap) + this.itemWidth / numericConstants[1];
                // Without a pointer, frames sit a fixed offset below the box centre, and only the
                // selected slot's text is drawn, centred on the screen above the row.
                if (!GameCanvas.hasPointer) {
                    final int n2 = this.startY + this.itemHeight / numericConstants[1] + numericConstants[26];
                    // Each layer takes its tile index and x/y offsets from a row of
                    // Unit.hitboxTable, adds the tile's own draw offsets, and is drawn in the
                    // order frameIds4, frameIds3, frameIds1, frameIds2, so the last grid ends up
                    // on top.
                    FrameCache.drawFrame(scaledGraphics, blockGrid4.tiles[Unit.hitboxTable[numericConstants[21]][numericConstants[7]][numericConstants[21]]].frame, n + Unit.hitboxTable[numericConstants[21]][numericConstants[7]][numericConstants[0]] + blockGrid4.tiles[Unit.hitboxTable[numericConstants[21]][numericConstants[7]][numericConstants[21]]].drawOffsetX, n2 - Unit.hitboxTable[numericConstants[21]][numericConstants[7]][numericConstants[1]] + blockGrid4.tiles[Unit.hitboxTable[numericConstants[21]][numericConstants[7]][numericConstants[21]]].drawOffsetY, numericConstants[21], numericConstants[21]);
                    FrameCache.drawFrame(scaledGraphics, blockGrid2.tiles[Unit.hitboxTable[numericConstants[21]][numericConstants[0]][numericConstants[21]]].frame, n + Unit.hitboxTable[numericConstants[21]][numericConstants[0]][numericConstants[0]] + blockGrid2.tiles[Unit.hitboxTable[numericConstants[21]][numericConstants[0]][numericConstants[21]]].drawOffsetX, n2 - Unit.hitboxTable[numericConstants[21]][numericConstants[0]][numericConstants[1]] + blockGrid2.tiles[Unit.hitboxTable[numericConstants[21]][numericConstants[0]][numericConstants[21]]].drawOffsetY, numericConstants[21], numericConstants[21]);
                    FrameCache.drawFrame(scaledGraphics, blockGrid3.tiles[Unit.hitboxTable[numericConstants[21]][numericConstants[1]][numericConstants[21]]].frame, n + Unit.hitboxTable[numericConstants[21]][numericConstants[1]][numericConstants[0]] + blockGrid3.tiles[Unit.hitboxTable[numericConstants[21]][numericConstants[1]][numericConstants[21]]].drawOffsetX, n2 - Unit.hitboxTable[numericConstants[21]][numericConstants[1]][numericConstants[1]] + blockGrid3.tiles[Unit.hitboxTable[numericConstants[21]][numericConstants[1]][numericConstants[21]]].drawOffsetY, numericConstants[21], numericConstants[21]);
                    FrameCache.drawFrame(scaledGraphics, blockGrid.tiles[Unit.hitboxTable[numericConstants[21]][numericConstants[21]][numericConstants[21]]].frame, n + Unit.hitboxTable[numericConstants[21]][numericConstants[21]][numericConstants[0]] + blockGrid.tiles[Unit.hitboxTable[numericConstants[21]][numericConstants[21]][numericConstants[21]]].drawOffsetX, n2 - Unit.hitboxTable[numericConstants[21]][numericConstants[21]][numericConstants[1]] + blockGrid.tiles[Unit.hitboxTable[numericConstants[21]][numericConstants[21]][numericConstants[21]]].drawOffsetY, numericConstants[21], numericConstants[21]);
                    if (this.selected == i) {
                        BitmapFont.FONT_O.drawText(scaledGraphics, StringTable.headerLabels[numericConstants[21]] + ": " + this.labels[i], GameCanvas.halfScreenWidth, this.startY - numericConstants[27], numericConstants[1]);
                        BitmapFont.FONT_F.drawText(scaledGraphics, StringTable.headerLabels[numericConstants[0]] + ": " + this.values[i], GameCanvas.halfScreenWidth, this.startY - numericConstants[28], numericConstants[1], BitmapFont.ALT_STYLE);
                        BitmapFont.FONT_F.drawText(scaledGraphics, this.descriptions[i], GameCanvas.halfScreenWidth, this.startY - numericConstants[26], numericConstants[1], BitmapFont.ALT_STYLE);
                    }
                }
                else {
                    // With a pointer, frames sit above the box centre and every filled slot shows
                    // its own text beneath them, with the description only on screens wider than
                    // numericConstants[10].
                    final int n3 = this.startY + this.itemHeight / numericConstants[1] - numericConstants[8];
                    FrameCache.drawFrame(scaledGraphics, blockGrid4.tiles[Unit.hitboxTable[numericConstants[21]][numericConstants[7]][numericConstants[21]]].frame, n + Unit.hitboxTable[numericConstants[21]][numericConstants[7]][numericConstants[0]] + blockGrid4.tiles[Unit.hitboxTable[numericConstants[21]][numericConstants[7]][numericConstants[21]]].drawOffsetX, n3 - Unit.hitboxTable[numericConstants[21]][numericConstants[7]][numericConstants[1]] + blockGrid4.tiles[Unit.hitboxTable[numericConstants[21]][numericConstants[7]][numericConstants[21]]].drawOffsetY, numericConstants[21], numericConstants[21]);
                    FrameCache.drawFrame(scaledGraphics, blockGrid2.tiles[Unit.hitboxTable[numericConstants[21]][numericConstants[0]][numericConstants[21]]].frame, n + Unit.hitboxTable[numericConstants[21]][numericConstants[0]][numericConstants[0]] + blockGrid2.tiles[Unit.hitboxTable[numericConstants[21]][numericConstants[0]][numericConstants[21]]].drawOffsetX, n3 - Unit.hitboxTable[numericConstants[21]][numericConstants[0]][numericConstants[1]] + blockGrid2.tiles[Unit.hitboxTable[numericConstants[21]][numericConstants[0]][numericConstants[21]]].drawOffsetY, numericConstants[21], numericConstants[21]);
                    FrameCache.drawFrame(scaledGraphics, blockGrid3.tiles[Unit.hitboxTable[numericConstants[21]][numericConstants[1]][numericConstants[21]]].frame, n + Unit.hitboxTable[numericConstants[21]][numericConstants[1]][numericConstants[0]] + blockGrid3.tiles[Unit.hitboxTable[numericConstants[21]][numericConstants[1]][numericConstants[21]]].drawOffsetX, n3 - Unit.hitboxTable[numericConstants[21]][numericConstants[1]][numericConstants[1]] + blockGrid3.tiles[Unit.hitboxTable[numericConstants[21]][numericConstants[1]][numericConstants[21]]].drawOffsetY, numericConstants[21], numericConstants[21]);
                    FrameCache.drawFrame(scaledGraphics, blockGrid.tiles[Unit.hitboxTable[numericConstants[21]][numericConstants[21]][numericConstants[21]]].frame, n + Unit.hitboxTable[numericConstants[21]][numericConstants[21]][numericConstants[0]] + blockGrid.tiles[Unit.hitboxTable[numericConstants[21]][numericConstants[21]][numericConstants[21]]].drawOffsetX, n3 - Unit.hitboxTable[numericConstants[21]][numericConstants[21]][numericConstants[1]] + blockGrid.tiles[Unit.hitboxTable[numericConstants[21]][numericConstants[21]][numericConstants[21]]].drawOffsetY, numericConstants[21], numericConstants[21]);
                    BitmapFont.FONT_O.drawText(scaledGraphics, this.labels[i], n, this.startY + this.itemHeight / numericConstants[1] + numericConstants[8], numericConstants[1]);
                    BitmapFont.FONT_F.drawText(scaledGraphics, StringTable.headerLabels[numericConstants[0]] + ": " + this.values[i], n, this.startY + this.itemHeight / numericConstants[1] + numericConstants[29], numericConstants[1]);
                    if (GameCanvas.screenWidth > numericConstants[10]) {
                        BitmapFont.FONT_F.drawText(scaledGraphics, this.descriptions[i], n, this.startY + this.itemHeight / numericConstants[1] + numericConstants[30], numericConstants[1]);
                    }
                }
            }
            ++i;
        }
        super.render(scaledGraphics);
    }

    /**
     * Code 1000 runs the same selection as the countdown does, without the range check; code 1001
     * refreshes the config and asks the canvas to repaint; all other codes are ignored.
     */
    @Override
    public final void onEvent(final int n, final Object o) {
        int n2 = MenuScreen2.debugFlag;
        switch (n) {
            case 1000: {
                this.selectCurrentItem();
                return;
            }
            case 1001: {
                ConfigState.getInstance().refresh();
                GameCanvas.instance.requestRefresh();
                break;
            }
            default: {
                break;
            }
        }
    }

    static {
        // Order matters: initStrings supplies constantsData, which initConstants unpacks, and
        // field initializers and the constructor read numericConstants only later, when an
        // instance is created.
        MenuScreen2.debugFlag = 0;
        initStrings();
        initConstants();
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(final byte[] array) {
        int n0 = MenuScreen2.debugFlag;
        // The last two bytes are not part of the text and carry the expected checksum.
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = {};
        int i;
        for (i = 0; i < n; ++i) {
            // Each byte is XORed with the low byte of i*13 and one table entry, then has a second
            // table entry subtracted, keeping eight bits.
            array2[i] = (byte)((array[i] & 0xFF ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        i = 0;
        for (int j = 0; j < n; ++j) {
            // A 16-bit rolling hash of the decoded bytes; for example, bytes 65, 66 give 65, then
            // 65*31+66 = 2081.
            i = (i * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        final int n2 = (array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF);
        // A checksum mismatch returns an empty string instead of throwing.
        if (i != n2) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
}
