/*
 * Shows a horizontal strip of selectable slots, each drawn with layered sprites and a title, and
 * launches the chosen entry by storing its title, sending it through PacketSender and showing the
 * launch prompt. One shared instance lays itself out from the screen size in its constructor.
 * show() persists game state and hands over to LevelSelectScreen when no slot has a title.
 * handleInput moves selectedIndex from keys or touch and arms a countdown that onShow decrements,
 * confirming when it reaches zero; onMessage confirms or resumes play on commands 1000 and 1001.
 * Layout numbers and log text come from a static initializer that decodes strings and unpacks
 * integer constants.
 */
package game3;

public final class LevelSelectScreen2 extends PlayScreen implements Listener {
    private static int opaqueGuard;
    /**
     * Created by getInstance on its first call and reused afterwards, so the layout computed in
     * the constructor reflects the screen size at that first call.
     */
    private static LevelSelectScreen2 instance;

    private static String selectLogPrefix;
    private static String logTitleLabel;
    private static String logFallback;
    private static String logRunningLabel;
    private static String logDialogLabel;
    private static String showLogPrefix;
    private static String logFirstTitleLabel;
    private static String logSelectedTitleLabel;
    /**
     * Source text for packedConstants; initStrings must fill it before initConstants reads it.
     */
    private static String packedConstantsText;

    /**
     * Per-slot ids passed to Unit.getCheckpoint in render, whose result replaces a slot's back
     * sprite grid when that grid cannot be used.
     */
    public byte[] checkpointIds;
    /**
     * Per-slot indexes into World.spriteTable, like backLayerIds, midLayerIds and frontLayerIds;
     * render reads them only for slots whose title is non-null.
     */
    public int[] overlayLayerIds;
    private Widget backButton;
    /**
     * Static, so the last launched title outlives this screen; confirmSelection sets it and show
     * writes it to the log.
     */
    public static String selectedTitle;
    /**
     * Starts from packedConstants[0] in the constructor; show() writes packedConstants[21] != 0
     * into it once a non-null title is found, otherwise leaves it unchanged, then opens
     * LevelSelectScreen while it is true.
     */
    public boolean allSlotsEmpty;

    static {
        // initStrings must run first because initConstants reads packedConstantsText, which
        // initStrings assigns.
        initStrings();
        initConstants();
        selectedTitle = "";
    }

    // Constants unpacked from a string, four chars per int
    private static int[] packedConstants;
    /**
     * Each group of four chars is combined big-endian with the first shifted left 24, so chars
     * with codes 0, 0, 1 and 44 give 256 + 44 = 300; chars left over beyond a multiple of four are
     * dropped by the integer division.
     */
    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        String packed = packedConstantsText;
        int count = packed.length() / 4;
        packedConstants = new int[count];
        for (int i = 0; i < count; i++) {
            packedConstants[i] = (packed.charAt(i * 4) << 24)
                    | (packed.charAt(i * 4 + 1) << 16)
                    | (packed.charAt(i * 4 + 2) << 8)
                    | packed.charAt(i * 4 + 3);
        }
    }

    public int[] backLayerIds;
    public int[] midLayerIds;
    public int[] frontLayerIds;

    private int centerAnchor;
    private int footerOffset;
    
    /**
     * Slot titles; a null entry marks an empty slot, which render skips and confirmSelection
     * answers by opening LevelSelectScreen instead of launching.
     */
    public String[] titles;
    public String[] subtitles;
    /**
     * Per-slot numbers written after the second detail label in render.
     */
    public int[] itemValues;
    /**
     * Set by handleInput while the pointer stays inside the strip and held at packedConstants[21]
     * while AppMain.isRunning; onShow decrements it and confirms when it lands exactly on zero.
     */
    private int countdown;
    
    private int itemHeight;
    private int itemWidth;
    private int itemGap;
    /**
     * Top-left corner of the first slot; slot i starts at originX + i * (itemWidth + itemGap), the
     * same pitch used by render and by the touch hit test.
     */
    private int originX;
    private int originY;
    
    /**
     * Index of the highlighted slot; a negative value stops the countdown in onShow from
     * confirming.
     */
    public int selectedIndex;
        
    public LevelSelectScreen2() { 
        this.allSlotsEmpty = packedConstants[0] != 0;
        this.footerOffset = GameScreen.screenHeight / packedConstants[1] - packedConstants[1];
        this.centerAnchor = GameScreen.screenHeight / packedConstants[1] + packedConstants[1];
        this.itemWidth = packedConstants[2];
        this.itemHeight = packedConstants[3];

        // Initialize item dimensions based on screen width
        if (GameScreen.screenWidth < packedConstants[4]) {
            this.itemWidth = packedConstants[5];
        }
        this.itemGap = packedConstants[6];

        // Calculate centered X position: (screenWidth - totalWidth) / 2 - adjustment
        this.originX = (GameScreen.screenWidth - packedConstants[7] * this.itemWidth >> packedConstants[0]) - packedConstants[8];

        // Calculate vertical center position with offset
        this.originY = GameScreen.halfHeight - (this.itemHeight >> packedConstants[0]) + packedConstants[9];

        // Adjust layout for touch-enabled larger screens
        if (GameScreen.touchEnabled && GameScreen.screenWidth > packedConstants[10]) {
            this.itemWidth = packedConstants[11];
            this.itemGap = packedConstants[12];
            this.itemHeight = packedConstants[13];
            // Subtraction binds tighter than >>, so the width left after packedConstants[7] items
            // is shifted first and packedConstants[14] is subtracted afterwards.
            this.originX = (GameScreen.screenWidth - packedConstants[7] * this.itemWidth >> packedConstants[0]) - packedConstants[14];
            // Unlike the default layout, no extra offset is added here.
            this.originY = GameScreen.halfHeight - (this.itemHeight >> packedConstants[0]);

            // Narrower touch screens reuse packedConstants[16] both as the gap and as the left
            // adjustment.
            if (GameScreen.screenWidth < packedConstants[15]) {
                this.itemGap = packedConstants[16];
                this.originX = (GameScreen.screenWidth - packedConstants[7] * this.itemWidth >> packedConstants[0]) - packedConstants[16];
            }
        }
        
        // Create navigation buttons
        cancelTarget = null;
        // backButton is kept in a field so cancelTarget can point at it; selectTarget gets an
        // empty label and previousTarget the confirm label.
        this.backButton = new Widget(StringTable.backLabel, this, packedConstants[17], null);
        selectTarget = new Widget("", this, packedConstants[17], null);
        previousTarget = new Widget(StringTable.confirmLabel, this, packedConstants[18], null);
        cancelTarget = this.backButton;
        
        // Hide navigation buttons when using touch pad mode
        if (GameScreen.touchEnabled) {
            // In touch mode only previousTarget remains, and slots are chosen by touching them in
            // handleInput.
            selectTarget = null;
            cancelTarget = null;
        }

        // Reposition navigation buttons for wide touch-enabled screens
        if (GameScreen.touchEnabled && GameScreen.screenWidth >= packedConstants[15]) {
            previousTarget.x = GameScreen.screenWidth / packedConstants[1] + packedConstants[19];
            previousTarget.y = GameScreen.screenHeight - packedConstants[20];
        }
    }
        
    /**
     * Logs the index, its title when the index lies within titles, AppMain.isRunning and the
     * active dialog class, then acts on the slot; the title lookup after the log has no bounds
     * check, so callers must keep selectedIndex inside titles.
     */
    private void confirmSelection() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        AppMain.logLine(new StringBuilder(selectLogPrefix).append(selectedIndex).append(logTitleLabel).append((selectedIndex >= 0) && (this.titles != null) && (selectedIndex < this.titles.length) ? this.titles[selectedIndex] : logFallback).append(logRunningLabel).append(AppMain.isRunning).append(logDialogLabel).append(GameScreen.activeDialog != null ? GameScreen.activeDialog.getClass().getName() : logFallback).toString());
        // A non-null title launches: stop and network flags are set from constants, the title is
        // stored and sent as chat, the launch prompt shown and the idle timer started; the return
        // skips the fallback below.
        if (this.titles[selectedIndex] != null) {
            AppMain.isStopped = packedConstants[21] != 0;
            selectedTitle = this.titles[selectedIndex];
            PacketSender.getInstance().sendChat(this.titles[selectedIndex]);
            GameScreen.showPrompt(StringTable.launchPrompt);
            GameScreen.isNetworkGmode = packedConstants[0] != 0;
            IdleTimer.startTimer();
            return;
        }
        // An empty slot sends the player back to LevelSelectScreen instead.
        LevelSelectScreen.getInstance().show();
    }

    @Override
    public final void onMessage(int commandId, Object data) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        // 1000 confirms the current slot; 1001 flushes analytics before resuming
        // GameScreen.instance; any other id is ignored.
        if (commandId == 1000) {
            confirmSelection();
        } else if (commandId == 1001) {
            Analytics.getInstance().flushEvents();
            GameScreen.instance.resume();
        }
    }

    public static LevelSelectScreen2 getInstance() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        if (instance == null) {
            instance = new LevelSelectScreen2();
        }
        return instance;
    }

    @Override
    public final void onShow() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        // The background scroll advances by packedConstants[0] per call and wraps to
        // packedConstants[24] once it passes screenWidth * packedConstants[7] +
        // packedConstants[24].
        World.backgroundScroll += packedConstants[0];
        if (World.backgroundScroll > GameScreen.screenWidth * packedConstants[7] + packedConstants[24]) {
            World.backgroundScroll = packedConstants[24];
        }
        GuardMonitor.autoSelectItem();
        // While running, the countdown is held; afterwards it decrements only while positive, and
        // confirm fires on the call where it becomes zero with a non-negative selectedIndex.
        if (AppMain.isRunning) {
            this.countdown = packedConstants[21];
        } else if (this.countdown > 0) {
            this.countdown -= packedConstants[0];
            if ((this.countdown == 0) && (selectedIndex >= 0)) {
                confirmSelection();
            }
        }
    }

    @Override
    public final void handleInput() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        // The superclass handles its input first; while AppMain.isRunning this screen then ignores
        // input, clearing keys and flags so nothing queued is acted on later.
        super.handleInput();

        if (AppMain.isRunning) {
            GameScreen.clearKeys();
            GameScreen.clearFlags();
            return;
        }

        // Key packedConstants[16] steps forward, wrapping to packedConstants[21] at
        // packedConstants[7]; key packedConstants[22] steps back, wrapping to packedConstants[1]
        // below zero.
        if (GameScreen.keyDispatched[packedConstants[16]]) {
            selectedIndex += packedConstants[0];
            if (selectedIndex >= packedConstants[7]) {
                selectedIndex = packedConstants[21];
            }
        }

        if (GameScreen.keyDispatched[packedConstants[22]]) {
            selectedIndex -= packedConstants[0];
            if (selectedIndex < 0) {
                selectedIndex = packedConstants[1];
            }
        }

        // A press inside the strip, packedConstants[7] pitches wide, picks the slot under the
        // pointer by integer division: 250 pixels right of originX with a pitch of 110 gives slot
        // 2, which is then clamped to the range packedConstants[21] to packedConstants[1].
        if (GameScreen.pointerDown && GameScreen.isTouchInside(this.originX, this.originY, packedConstants[7] * (this.itemWidth + this.itemGap), this.itemHeight)) {
            int touchedSlot = (GameScreen.pointerX - this.originX) / (this.itemWidth + this.itemGap);
            if (touchedSlot > packedConstants[1]) {
                touchedSlot = packedConstants[1];
            }
            if (touchedSlot < 0) {
                touchedSlot = packedConstants[21];
            }
            selectedIndex = touchedSlot;
        }

        // While the pointer is active, staying inside the strip rearms the countdown to
        // packedConstants[8]; leaving it sets selectedIndex to packedConstants[23].
        if (GameScreen.pointerActive) {
            if (GameScreen.isTouchInside(this.originX, this.originY, packedConstants[7] * (this.itemWidth + this.itemGap), this.itemHeight)) {
                this.countdown = packedConstants[8];
            } else {
                selectedIndex = packedConstants[23];
            }
        }

        // Clearing keys and flags at the end makes each key press count once.
        GameScreen.clearKeys();
        GameScreen.clearFlags();
    }

    /**
     * Every string goes through decodeString, which returns the text only when its trailing
     * checksum matches.
     */
    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        selectLogPrefix = decodeString(new byte[]{});
        logTitleLabel = decodeString(new byte[]{});
        logFallback = decodeString(new byte[]{});
        // Index 1 is never assigned and keeps the zero that Java gives new arrays.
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
        logRunningLabel = decodeString(encoded);
        logDialogLabel = decodeString(new byte[]{});
        showLogPrefix = decodeString(new byte[]{});
        logFirstTitleLabel = decodeString(new byte[]{});
        logSelectedTitleLabel = decodeString(new byte[]{});
        packedConstantsText = decodeString(new byte[]{});
    }

    // Decodes an encoded string; the last two bytes hold a checksum of the decoded text
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        // The payload is everything but the last two bytes, so data must hold at least two.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with i * 13 and a key byte chosen by (i * 7 + 3) & 0xf, then has
            // the key byte at i & 0xf subtracted, keeping the low eight bits; both key indexes
            // stay within 0 to 15.
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        // Rolling hash: multiply by 31, add the unsigned byte, keep 16 bits; decoded bytes 1 and 2
        // give 1 * 31 + 2 = 33.
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        // Compared with the trailing two bytes read big-endian; a mismatch yields an empty string
        // rather than an exception.
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            // UTF-8 is a charset every Java platform must support, yet the catch still maps any
            // failure to an empty string.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void show() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        // Logs isRunning, the dialog class, the first title and the last selectedTitle before any
        // state changes.
        AppMain.logLine(new StringBuilder(showLogPrefix).append(AppMain.isRunning).append(logDialogLabel).append(GameScreen.activeDialog != null ? GameScreen.activeDialog.getClass().getName() : logFallback).append(logFirstTitleLabel).append(this.titles != null && (this.titles.length > 0) ? this.titles[packedConstants[21]] : logFallback).append(logSelectedTitleLabel).append(selectedTitle).append("\"").toString());
        // Game state is persisted and a collection requested before the superclass shows the
        // screen.
        GameState.persist();

        System.gc();

        super.show();

        // titles must be non-null here because its length is read unchecked; the scan stops at the
        // first non-null title.
        for (int slot = packedConstants[21]; slot < this.titles.length; slot++) {
            if (this.titles[slot] != null) {
                this.allSlotsEmpty = packedConstants[21] != 0;
                break;
            }
        }

        // While the flag stays set, control passes to LevelSelectScreen right after this screen
        // was shown.
        if (this.allSlotsEmpty) {
            LevelSelectScreen.getInstance().show();
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        // The shared game scene is drawn first so the slot boxes and sprites appear over it.
        GameScreen.render(g);

        // Every slot box is drawn whether filled or empty; the selected slot uses the secondary
        // fill and each gets an outline.
        for (int slot = packedConstants[21]; slot < packedConstants[7]; slot++) {
            if (selectedIndex == slot) {
                UiRenderer.fillSecondaryRect(this.originX + slot * (this.itemWidth + this.itemGap), this.originY, this.itemWidth, this.itemHeight, g);
            } else {
                UiRenderer.fillPrimaryRect(this.originX + slot * (this.itemWidth + this.itemGap), this.originY, this.itemWidth, this.itemHeight, g);
            }
            UiRenderer.drawOutlinedBox(this.originX + slot * (this.itemWidth + this.itemGap), this.originY, this.itemWidth, this.itemHeight, g);
        }

        // Sprites and text are drawn only for titled slots; titles, the four layer id arrays,
        // checkpointIds, itemValues and subtitles must each cover packedConstants[7] entries.
        for (int slot = packedConstants[21]; slot < packedConstants[7]; slot++) {
            if (this.titles[slot] != null) {
                CellGrid backGrid = World.spriteTable[this.backLayerIds[slot]];
                CellGrid midGrid = World.spriteTable[this.midLayerIds[slot]];
                CellGrid overlayGrid = World.spriteTable[this.overlayLayerIds[slot]];

                CellGrid frontGrid = World.spriteTable[this.frontLayerIds[slot]];
                                
                // A back grid with null cells or fewer than packedConstants[25] cells is replaced
                // by the checkpoint grid Unit returns for this slot's checkpointIds entry; the
                // loop may swap it the same way after checking cells with
                // SpriteFrame.isFrameMissing.
                if ((backGrid.cells != null) && (backGrid.cells.length >= packedConstants[25])) {
                    for (int cellIndex = packedConstants[21]; cellIndex < backGrid.cells.length; cellIndex++) {
                        if ((backGrid.cells[cellIndex] != null) && (SpriteFrame.isFrameMissing(backGrid.cells[cellIndex].frameId))) {
                            continue;
                        }
                        
                        backGrid = Unit.getInstance().getCheckpoint(this.checkpointIds[slot]);
                        break;
                    }
                } else {
                    backGrid = Unit.getInstance().getCheckpoint(this.checkpointIds[slot]);
                }

                // The slot's left edge plus itemWidth divided by packedConstants[1]; sprites, and
                // text in touch mode, are placed from it.
                int centerX = this.originX + slot * (this.itemWidth + this.itemGap) + this.itemWidth / packedConstants[1];
                
                // Without touch, sprites sit at packedConstants[26] past itemHeight divided by
                // packedConstants[1], and only the selected slot's title, value and subtitle are
                // written above the strip at screenCenterX.
                if (!GameScreen.touchEnabled) {
                    int baseY = this.originY + this.itemHeight / packedConstants[1] + packedConstants[26];
                
                    // Each layer reads row packedConstants[21] of Unit.frameTable2, entry chosen
                    // per layer: it supplies the cell index, an x offset added to centerX and a y
                    // offset subtracted from baseY, plus the cell's own offsetX and offsetY.
                    // Layers draw front, mid, overlay, back, so later ones cover earlier ones.
                    SpriteFrame.drawFrame(g, frontGrid.cells[Unit.frameTable2[packedConstants[21]][packedConstants[7]][packedConstants[21]]].frameId, centerX + Unit.frameTable2[packedConstants[21]][packedConstants[7]][packedConstants[0]] + frontGrid.cells[Unit.frameTable2[packedConstants[21]][packedConstants[7]][packedConstants[21]]].offsetX, baseY - Unit.frameTable2[packedConstants[21]][packedConstants[7]][packedConstants[1]] + frontGrid.cells[Unit.frameTable2[packedConstants[21]][packedConstants[7]][packedConstants[21]]].offsetY, packedConstants[21], packedConstants[21]);
                    SpriteFrame.drawFrame(g, midGrid.cells[Unit.frameTable2[packedConstants[21]][packedConstants[0]][packedConstants[21]]].frameId, centerX + Unit.frameTable2[packedConstants[21]][packedConstants[0]][packedConstants[0]] + midGrid.cells[Unit.frameTable2[packedConstants[21]][packedConstants[0]][packedConstants[21]]].offsetX, baseY - Unit.frameTable2[packedConstants[21]][packedConstants[0]][packedConstants[1]] + midGrid.cells[Unit.frameTable2[packedConstants[21]][packedConstants[0]][packedConstants[21]]].offsetY, packedConstants[21], packedConstants[21]);
                    SpriteFrame.drawFrame(g, overlayGrid.cells[Unit.frameTable2[packedConstants[21]][packedConstants[1]][packedConstants[21]]].frameId, centerX + Unit.frameTable2[packedConstants[21]][packedConstants[1]][packedConstants[0]] + overlayGrid.cells[Unit.frameTable2[packedConstants[21]][packedConstants[1]][packedConstants[21]]].offsetX, baseY - Unit.frameTable2[packedConstants[21]][packedConstants[1]][packedConstants[1]] + overlayGrid.cells[Unit.frameTable2[packedConstants[21]][packedConstants[1]][packedConstants[21]]].offsetY, packedConstants[21], packedConstants[21]);
                    SpriteFrame.drawFrame(g, backGrid.cells[Unit.frameTable2[packedConstants[21]][packedConstants[21]][packedConstants[21]]].frameId, centerX + Unit.frameTable2[packedConstants[21]][packedConstants[21]][packedConstants[0]] + backGrid.cells[Unit.frameTable2[packedConstants[21]][packedConstants[21]][packedConstants[21]]].offsetX, baseY - Unit.frameTable2[packedConstants[21]][packedConstants[21]][packedConstants[1]] + backGrid.cells[Unit.frameTable2[packedConstants[21]][packedConstants[21]][packedConstants[21]]].offsetY, packedConstants[21], packedConstants[21]);
                                            
                    if (selectedIndex == slot) {
                        BitmapFont.fontSymbols.drawText(g, new StringBuilder().append(StringTable.detailLabels[packedConstants[21]]).append(": ").append(this.titles[slot]).toString(), GameScreen.screenCenterX, this.originY - packedConstants[27], packedConstants[1]);
                        BitmapFont.fontHuge.drawText(g, new StringBuilder().append(StringTable.detailLabels[packedConstants[0]]).append(": ").append(this.itemValues[slot]).toString(), GameScreen.screenCenterX, this.originY - packedConstants[28], packedConstants[1], BitmapFont.fontSmall);
                        BitmapFont.fontHuge.drawText(g, this.subtitles[slot], GameScreen.screenCenterX, this.originY - packedConstants[26], packedConstants[1], BitmapFont.fontSmall);
                    }
                } else {
                    // In touch mode sprites shift by packedConstants[8] instead, and every titled
                    // slot gets its title and value at offsets from its own centerX; the subtitle
                    // is added only on screens wider than packedConstants[10].
                    int baseY = this.originY + this.itemHeight / packedConstants[1] - packedConstants[8];
                
                    SpriteFrame.drawFrame(g, frontGrid.cells[Unit.frameTable2[packedConstants[21]][packedConstants[7]][packedConstants[21]]].frameId, centerX + Unit.frameTable2[packedConstants[21]][packedConstants[7]][packedConstants[0]] + frontGrid.cells[Unit.frameTable2[packedConstants[21]][packedConstants[7]][packedConstants[21]]].offsetX, baseY - Unit.frameTable2[packedConstants[21]][packedConstants[7]][packedConstants[1]] + frontGrid.cells[Unit.frameTable2[packedConstants[21]][packedConstants[7]][packedConstants[21]]].offsetY, packedConstants[21], packedConstants[21]);
                    SpriteFrame.drawFrame(g, midGrid.cells[Unit.frameTable2[packedConstants[21]][packedConstants[0]][packedConstants[21]]].frameId, centerX + Unit.frameTable2[packedConstants[21]][packedConstants[0]][packedConstants[0]] + midGrid.cells[Unit.frameTable2[packedConstants[21]][packedConstants[0]][packedConstants[21]]].offsetX, baseY - Unit.frameTable2[packedConstants[21]][packedConstants[0]][packedConstants[1]] + midGrid.cells[Unit.frameTable2[packedConstants[21]][packedConstants[0]][packedConstants[21]]].offsetY, packedConstants[21], packedConstants[21]);
                    SpriteFrame.drawFrame(g, overlayGrid.cells[Unit.frameTable2[packedConstants[21]][packedConstants[1]][packedConstants[21]]].frameId, centerX + Unit.frameTable2[packedConstants[21]][packedConstants[1]][packedConstants[0]] + overlayGrid.cells[Unit.frameTable2[packedConstants[21]][packedConstants[1]][packedConstants[21]]].offsetX, baseY - Unit.frameTable2[packedConstants[21]][packedConstants[1]][packedConstants[1]] + overlayGrid.cells[Unit.frameTable2[packedConstants[21]][packedConstants[1]][packedConstants[21]]].offsetY, packedConstants[21], packedConstants[21]);
                    SpriteFrame.drawFrame(g, backGrid.cells[Unit.frameTable2[packedConstants[21]][packedConstants[21]][packedConstants[21]]].frameId, centerX + Unit.frameTable2[packedConstants[21]][packedConstants[21]][packedConstants[0]] + backGrid.cells[Unit.frameTable2[packedConstants[21]][packedConstants[21]][packedConstants[21]]].offsetX, baseY - Unit.frameTable2[packedConstants[21]][packedConstants[21]][packedConstants[1]] + backGrid.cells[Unit.frameTable2[packedConstants[21]][packedConstants[21]][packedConstants[21]]].offsetY, packedConstants[21], packedConstants[21]);
                                            
                    BitmapFont.fontSymbols.drawText(g, this.titles[slot], centerX, this.originY + this.itemHeight / packedConstants[1] + packedConstants[8], packedConstants[1]);
                    BitmapFont.fontHuge.drawText(g, new StringBuilder().append(StringTable.detailLabels[packedConstants[0]]).append(": ").append(this.itemValues[slot]).toString(), centerX, this.originY + this.itemHeight / packedConstants[1] + packedConstants[29], packedConstants[1]);

                    if (GameScreen.screenWidth > packedConstants[10]) {
                        BitmapFont.fontHuge.drawText(g, this.subtitles[slot], centerX, this.originY + this.itemHeight / packedConstants[1] + packedConstants[30], packedConstants[1]);
                    }
                }	
            }
        }

        // The superclass renders last, so whatever it draws lands on top of the slots.
        super.render(g);
    }
}
