/*
 * Runs a slot-picking scene. A single shared instance lays out a row of boxes, consts[7] wide,
 * from the screen size. It moves a selection index by keys or pointer and draws each filled slot
 * as four layered sprite sets with its label, value and description. A tap inside the row arms
 * confirmDelay, which onHide counts down before it calls confirmSelection; event 1000 calls that
 * method at once. Confirming a non-null label logs it, stores it in selectedLabel, sends it
 * through PacketSender and navigates to the game screen; otherwise GameScreen is shown. Every
 * number comes from consts, which is unpacked at class load before any instance exists.
 */
package game21;

public final class Audio extends GameScene implements Listener {
    /**
     * Slot names, indexed by slot; a null entry marks an empty slot, which paint leaves as a bare
     * box. This class never assigns the per-slot arrays, and paint reads every one of them at each
     * filled index below consts[7].
     */
    public String[] labels;
    public String[] descriptions;
    public int[] values;
    private SoftKey primaryButton;
    /**
     * Each entry is an index into Assets.slotTables; paint draws the base, mid, itemsX and top
     * sets in that order for the same slot.
     */
    public int[] baseTileIds;
    public int[] midTileIds;
    public int[] topTileIds;
    public int[] itemsX;
    /**
     * Passed to Creature.findTemplate when a slot's top set has to be replaced.
     */
    public byte[] iconIds;
    /**
     * Static, so it outlives any one instance; confirmSelection writes it and show logs it.
     */
    public static String selectedLabel = "";
    /**
     * Can be left out of range: a tap outside the row stores consts[23], and onHide confirms only
     * when the index is at least zero.
     */
    public int selectedIndex;
    private int itemWidth;
    private int itemHeight;
    private int itemGap;
    private int originX;
    private int originY;
    /**
     * Countdown armed by a tap inside the row and decremented by onHide; reaching exactly zero
     * triggers confirmSelection.
     */
    private int confirmDelay;
    public boolean hasEntries;
    /**
     * Instance field initializers read consts safely, because the static initializer has filled it
     * before any constructor runs.
     */
    private int menuOffsetY = Screen.screenHeight / Audio.consts[1] - Audio.consts[1];
    private int menuRightX = Screen.screenHeight / Audio.consts[1] + Audio.consts[1];
    private static Audio instance;
    private static int guardValue;
    private static String confirmLogStart;
    private static String confirmLogLabelPart;
    private static String confirmLogStatePart;
    private static String fallbackText;
    private static String screenLogPart;
    private static String showLogStart;
    private static String showLogLabelPart;
    private static String showLogSelectedPart;
    private static String packedConstants;
    private static int[] consts;

    /**
     * Reads Screen dimensions once, so the layout matches the screen size at the first getInstance
     * call.
     */
    public Audio() {
        this.hasEntries = Audio.consts[0] != 0;
        this.itemWidth = Audio.consts[2];
        this.itemHeight = Audio.consts[3];
        if (Screen.screenWidth < Audio.consts[4]) {
            this.itemWidth = Audio.consts[5];
        }
        this.itemGap = Audio.consts[6];
        // The shift applies to the whole difference, because minus binds tighter than >>. For
        // example, a width of 480, a row of 300 and a shift of 1 give (480-300)>>1 = 90 before
        // consts[8] is subtracted.
        this.originX = (Screen.screenWidth - Audio.consts[7] * this.itemWidth >> Audio.consts[0]) - Audio.consts[8];
        this.originY = Screen.bottomY - (this.itemHeight >> Audio.consts[0]) + Audio.consts[9];
        // Compact screens wider than consts[10] replace all four layout values, overriding the
        // narrow-width item width chosen above.
        if (Screen.compactLayout && Screen.screenWidth > Audio.consts[10]) {
            this.itemWidth = Audio.consts[11];
            this.itemGap = Audio.consts[12];
            this.itemHeight = Audio.consts[13];
            this.originX = (Screen.screenWidth - Audio.consts[7] * this.itemWidth >> Audio.consts[0]) - Audio.consts[14];
            this.originY = Screen.bottomY - (this.itemHeight >> Audio.consts[0]);
            if (Screen.screenWidth < Audio.consts[15]) {
                this.itemGap = Audio.consts[16];
                this.originX = (Screen.screenWidth - Audio.consts[7] * this.itemWidth >> Audio.consts[0]) - Audio.consts[16];
            }
        }
        this.tertiaryTarget = null;
        // The confirm key and primaryTarget share the code consts[17]; the back key uses
        // consts[18].
        this.primaryButton = new SoftKey(StringTable.confirmLabel, this, Audio.consts[17], null);
        this.primaryTarget = new SoftKey("", this, Audio.consts[17], null);
        this.secondaryTarget = new SoftKey(StringTable.backLabel, this, Audio.consts[18], null);
        this.tertiaryTarget = this.primaryButton;
        // Compact layout keeps only the back key.
        if (Screen.compactLayout) {
            this.primaryTarget = null;
            this.tertiaryTarget = null;
        }
        if (Screen.compactLayout && Screen.screenWidth >= Audio.consts[15]) {
            this.secondaryTarget.posX = Screen.screenWidth / Audio.consts[1] + Audio.consts[19];
            this.secondaryTarget.posY = Screen.screenHeight - Audio.consts[20];
        }
    }

    /**
     * The log line guards the index, but the lookup after it does not. labels must be non-null and
     * selectedIndex must be in range, which onHide checks only for the lower bound.
     */
    private void confirmSelection() {
        if (Audio.guardValue != Audio.guardValue) {
            int i = Audio.guardValue;
        }
        GameSessionManager.log(new StringBuilder(Audio.confirmLogStart).append(this.selectedIndex).append(Audio.confirmLogLabelPart).append((this.selectedIndex < 0 || this.labels == null || this.selectedIndex >= this.labels.length) ? Audio.fallbackText : this.labels[this.selectedIndex]).append(Audio.confirmLogStatePart).append(GameSessionManager.running).append(Audio.screenLogPart).append((Screen.currentScreen != null) ? Screen.currentScreen.getClass().getName() : Audio.fallbackText).toString());
        if (this.labels[this.selectedIndex] != null) {
            GameSessionManager.stopped = (Audio.consts[21] != 0);
            // Set before navigate, so any code that runs during navigation already sees the new
            // label.
            Audio.selectedLabel = this.labels[this.selectedIndex];
            PacketSender.getInstance().sendChat(this.labels[this.selectedIndex]);
            Screen.navigate(StringTable.gameLabel);
            Screen.skipIntro = (Audio.consts[0] != 0);
            IdleWatcher.start55();
        } else {
            GameScreen.getInstance().show();
        }
    }

    /**
     * Key presses, pointer presses and taps all feed selectedIndex or confirmDelay; confirmation
     * itself happens later, in onHide.
     */
    @Override
    public final void updateSelection() {
        if (Audio.guardValue != Audio.guardValue) {
            int i = Audio.guardValue;
        }
        super.updateSelection();
        // Returns through the same clearInput/flushFrame pair as the normal exit, so input is left
        // in the same state either way.
        if (GameSessionManager.running) {
            Screen.clearInput();
            Screen.flushFrame();
            return;
        }
        if (Screen.keys[Audio.consts[16]]) {
            // Moving forward past the last slot wraps to consts[21].
            this.selectedIndex += Audio.consts[0];
            if (this.selectedIndex >= Audio.consts[7]) {
                this.selectedIndex = Audio.consts[21];
            }
        }
        if (Screen.keys[Audio.consts[22]]) {
            // Moving back below zero wraps to consts[1], the same cap the pointer branch applies.
            this.selectedIndex -= Audio.consts[0];
            if (this.selectedIndex < 0) {
                this.selectedIndex = Audio.consts[1];
            }
        }
        if (Screen.pointerDown && Screen.hitTest(this.originX, this.originY, Audio.consts[7] * (this.itemWidth + this.itemGap), this.itemHeight)) {
            int selectedIndex;
            // Integer division maps a pointer in the gap after a box onto that box. For example,
            // with originX 90 and a stride of 110, pointerX 320 gives 230/110 = 2.
            if ((selectedIndex = (Screen.pointerX - this.originX) / (this.itemWidth + this.itemGap)) > Audio.consts[1]) {
                selectedIndex = Audio.consts[1];
            }
            if ((this.selectedIndex = selectedIndex) < 0) {
                this.selectedIndex = Audio.consts[21];
            }
        }
        if (Screen.tapped) {
            // Only a tap inside the row arms the countdown; a tap elsewhere drops the selection
            // instead.
            if (Screen.hitTest(this.originX, this.originY, Audio.consts[7] * (this.itemWidth + this.itemGap), this.itemHeight)) {
                this.confirmDelay = Audio.consts[8];
            } else {
                this.selectedIndex = Audio.consts[23];
            }
        }
        Screen.clearInput();
        Screen.flushFrame();
    }

    /**
     * Advances the shared Assets.tickCount and wraps it back to consts[24] once it passes
     * screenWidth*consts[7]+consts[24]; it then drives the confirm countdown.
     */
    @Override
    public final void onHide() {
        if (Audio.guardValue != Audio.guardValue) {
            int i = Audio.guardValue;
        }
        Assets.tickCount += Audio.consts[0];
        if (Assets.tickCount > Screen.screenWidth * Audio.consts[7] + Audio.consts[24]) {
            Assets.tickCount = Audio.consts[24];
        }
        SessionWatcher.runAutoTarget();
        // While a session runs, any armed countdown is reset to consts[21], so a tap cannot
        // confirm later.
        if (GameSessionManager.running) {
            this.confirmDelay = Audio.consts[21];
            return;
        }
        if (this.confirmDelay > 0) {
            this.confirmDelay -= Audio.consts[0];
            // Confirms only on the step that reaches zero. A delay armed with 3 fires on the third
            // call after the tap.
            if (this.confirmDelay == 0 && this.selectedIndex >= 0) {
                this.confirmSelection();
            }
        }
    }

    static {
        // Every string and the constant table are decoded once, at class load.
        Audio.confirmLogStart = decode(new byte[]{});
        Audio.confirmLogLabelPart = decode(new byte[]{});
        Audio.fallbackText = decode(new byte[]{});
        Audio.confirmLogStatePart = decode(new byte[]{-34, 0, 71, -56, -91, -83, 104, 49, -85, -106, -80, -68, -88, -52, 2, -88, 25});
        Audio.screenLogPart = decode(new byte[]{});
        Audio.showLogStart = decode(new byte[]{});
        Audio.showLogLabelPart = decode(new byte[]{});
        Audio.showLogSelectedPart = decode(new byte[]{});
        Audio.packedConstants = decode(new byte[]{});
        // Each constant is packed as four chars, high byte first.
        int count = Audio.packedConstants.length() / 4;
        // Chars left over after the last full group of four are ignored. Code in this class reads
        // indices up to 30, so the packed string must hold at least 124 chars.
        Audio.consts = new int[count];
        for (int i = 0; i < count; ++i) {
            // For example, the chars 0, 0, 3, 232 unpack to 3<<8 | 232 = 1000. A char above 0xFF
            // would spill into the next byte through the OR.
            Audio.consts[i] = (Audio.packedConstants.charAt(i * 4) << 24 | Audio.packedConstants.charAt(i * 4 + 1) << 16 | Audio.packedConstants.charAt(i * 4 + 2) << 8 | Audio.packedConstants.charAt(i * 4 + 3));
        }
    }

    /**
     * Logs, reloads Config and asks for a collection before the base scene is shown. It then
     * decides whether to hand over to GameScreen.
     */
    @Override
    public final void show() {
        if (Audio.guardValue != Audio.guardValue) {
            int i = Audio.guardValue;
        }
        GameSessionManager.log(new StringBuilder(Audio.showLogStart).append(GameSessionManager.running).append(Audio.screenLogPart).append((Screen.currentScreen != null) ? Screen.currentScreen.getClass().getName() : Audio.fallbackText).append(Audio.showLogLabelPart).append((this.labels == null || this.labels.length <= 0) ? Audio.fallbackText : this.labels[Audio.consts[21]]).append(Audio.showLogSelectedPart).append(Audio.selectedLabel).append("\"").toString());
        Config.reload();
        System.gc();
        super.show();
        int i = Audio.consts[21];
        // On the first non-null label, hasEntries is overwritten with consts[21] != 0. If every
        // label is null, the flag keeps the value set by the constructor or an earlier show.
        while (i < this.labels.length) {
            if (this.labels[i] != null) {
                this.hasEntries = (Audio.consts[21] != 0);
                break;
            }
            ++i;
        }
        if (this.hasEntries) {
            GameScreen.getInstance().show();
        }
    }

    /**
     * Lazily creates one shared instance, so a layout built for one screen size is reused
     * afterwards.
     */
    public static Audio getInstance() {
        if (Audio.guardValue != Audio.guardValue) {
            int i = Audio.guardValue;
        }
        if (Audio.instance == null) {
            Audio.instance = new Audio();
        }
        return Audio.instance;
    }

    /**
     * Draws every box, empty or not, with the selected one filled differently; only slots with a
     * label get sprites and text.
     */
    @Override
    public final void paint(final ScaledGraphics scaledGraphics) {
        if (Audio.guardValue != Audio.guardValue) {
            int i = Audio.guardValue;
        }
        Screen.paintBackground(scaledGraphics);
        for (int i = Audio.consts[21]; i < Audio.consts[7]; ++i) {
            if (this.selectedIndex == i) {
                HudRenderer.fillTextColorRect(this.originX + i * (this.itemWidth + this.itemGap), this.originY, this.itemWidth, this.itemHeight, scaledGraphics);
            } else {
                HudRenderer.fillHighlightRect(this.originX + i * (this.itemWidth + this.itemGap), this.originY, this.itemWidth, this.itemHeight, scaledGraphics);
            }
            HudRenderer.drawPanelFrame(this.originX + i * (this.itemWidth + this.itemGap), this.originY, this.itemWidth, this.itemHeight, scaledGraphics);
        }
        for (int j = Audio.consts[21]; j < Audio.consts[7]; ++j) {
            if (this.labels[j] != null) {
                SlotTable topSet = Assets.slotTables[this.topTileIds[j]];
                final SlotTable midSet = Assets.slotTables[this.midTileIds[j]];
                final SlotTable itemSet = Assets.slotTables[this.itemsX[j]];
                final SlotTable baseSet = Assets.slotTables[this.baseTileIds[j]];
                // The loop body runs once; each branch leaves through break, so the loop serves as
                // a block that can be exited early.
                while (true) {
                    // Fall back to the template set when the top set is incomplete.
                    if (topSet.cells != null && topSet.cells.length >= Audio.consts[25]) {
                        // Swaps to the template for iconIds[j] at the first cell that is null, or
                        // whose frame isMissing reports false. A set with no cells, or fewer than
                        // consts[25] cells, is swapped as well.
                        for (int cellIndex = Audio.consts[21]; cellIndex < topSet.cells.length; ++cellIndex) {
                            if (topSet.cells[cellIndex] == null || !SpriteSheet2.isMissing(topSet.cells[cellIndex].frame)) {
                                topSet = Creature.getInstance().findTemplate(this.iconIds[j]);
                                break;
                            }
                        }
                    } else {
                        topSet = Creature.getInstance().findTemplate(this.iconIds[j]);
                    }
                    // Horizontal center of box j: the box's left edge plus itemWidth/consts[1].
                    final int centerX = this.originX + j * (this.itemWidth + this.itemGap) + this.itemWidth / Audio.consts[1];
                    if (!Screen.compactLayout) {
                        final int spriteY = this.originY + this.itemHeight / Audio.consts[1] + Audio.consts[26];
                        // Each layer reads one row of Creature.transitionTable. Its entry at
                        // consts[21] picks the cell, the entry at consts[0] is added to x and the
                        // entry at consts[1] is subtracted from y. The cell's own offsets are then
                        // added on top.
                        SpriteSheet2.drawFrame(scaledGraphics, baseSet.cells[Creature.transitionTable[Audio.consts[21]][Audio.consts[7]][Audio.consts[21]]].frame, centerX + Creature.transitionTable[Audio.consts[21]][Audio.consts[7]][Audio.consts[0]] + baseSet.cells[Creature.transitionTable[Audio.consts[21]][Audio.consts[7]][Audio.consts[21]]].offsetX, spriteY - Creature.transitionTable[Audio.consts[21]][Audio.consts[7]][Audio.consts[1]] + baseSet.cells[Creature.transitionTable[Audio.consts[21]][Audio.consts[7]][Audio.consts[21]]].offsetY, Audio.consts[21], Audio.consts[21]);
                        SpriteSheet2.drawFrame(scaledGraphics, midSet.cells[Creature.transitionTable[Audio.consts[21]][Audio.consts[0]][Audio.consts[21]]].frame, centerX + Creature.transitionTable[Audio.consts[21]][Audio.consts[0]][Audio.consts[0]] + midSet.cells[Creature.transitionTable[Audio.consts[21]][Audio.consts[0]][Audio.consts[21]]].offsetX, spriteY - Creature.transitionTable[Audio.consts[21]][Audio.consts[0]][Audio.consts[1]] + midSet.cells[Creature.transitionTable[Audio.consts[21]][Audio.consts[0]][Audio.consts[21]]].offsetY, Audio.consts[21], Audio.consts[21]);
                        SpriteSheet2.drawFrame(scaledGraphics, itemSet.cells[Creature.transitionTable[Audio.consts[21]][Audio.consts[1]][Audio.consts[21]]].frame, centerX + Creature.transitionTable[Audio.consts[21]][Audio.consts[1]][Audio.consts[0]] + itemSet.cells[Creature.transitionTable[Audio.consts[21]][Audio.consts[1]][Audio.consts[21]]].offsetX, spriteY - Creature.transitionTable[Audio.consts[21]][Audio.consts[1]][Audio.consts[1]] + itemSet.cells[Creature.transitionTable[Audio.consts[21]][Audio.consts[1]][Audio.consts[21]]].offsetY, Audio.consts[21], Audio.consts[21]);
                        // The top set is drawn last, so it covers the three layers drawn before
                        // it.
                        SpriteSheet2.drawFrame(scaledGraphics, topSet.cells[Creature.transitionTable[Audio.consts[21]][Audio.consts[21]][Audio.consts[21]]].frame, centerX + Creature.transitionTable[Audio.consts[21]][Audio.consts[21]][Audio.consts[0]] + topSet.cells[Creature.transitionTable[Audio.consts[21]][Audio.consts[21]][Audio.consts[21]]].offsetX, spriteY - Creature.transitionTable[Audio.consts[21]][Audio.consts[21]][Audio.consts[1]] + topSet.cells[Creature.transitionTable[Audio.consts[21]][Audio.consts[21]][Audio.consts[21]]].offsetY, Audio.consts[21], Audio.consts[21]);
                        // In the full layout, only the selected slot's text is shown, at
                        // Screen.textX above the row.
                        if (this.selectedIndex == j) {
                            Font.outlineFont.drawString(scaledGraphics, StringTable.fieldLabels[Audio.consts[21]] + ": " + this.labels[j], Screen.textX, this.originY - Audio.consts[27], Audio.consts[1]);
                            Font.largeFont.drawString(scaledGraphics, StringTable.fieldLabels[Audio.consts[0]] + ": " + this.values[j], Screen.textX, this.originY - Audio.consts[28], Audio.consts[1], Font.boldFont);
                            Font.largeFont.drawString(scaledGraphics, this.descriptions[j], Screen.textX, this.originY - Audio.consts[26], Audio.consts[1], Font.boldFont);
                        }
                        break;
                    }
                    // In the compact layout, every filled slot is labelled under its own box, and
                    // the description appears only on screens wider than consts[10].
                    final int compactY = this.originY + this.itemHeight / Audio.consts[1] - Audio.consts[8];
                    SpriteSheet2.drawFrame(scaledGraphics, baseSet.cells[Creature.transitionTable[Audio.consts[21]][Audio.consts[7]][Audio.consts[21]]].frame, centerX + Creature.transitionTable[Audio.consts[21]][Audio.consts[7]][Audio.consts[0]] + baseSet.cells[Creature.transitionTable[Audio.consts[21]][Audio.consts[7]][Audio.consts[21]]].offsetX, compactY - Creature.transitionTable[Audio.consts[21]][Audio.consts[7]][Audio.consts[1]] + baseSet.cells[Creature.transitionTable[Audio.consts[21]][Audio.consts[7]][Audio.consts[21]]].offsetY, Audio.consts[21], Audio.consts[21]);
                    SpriteSheet2.drawFrame(scaledGraphics, midSet.cells[Creature.transitionTable[Audio.consts[21]][Audio.consts[0]][Audio.consts[21]]].frame, centerX + Creature.transitionTable[Audio.consts[21]][Audio.consts[0]][Audio.consts[0]] + midSet.cells[Creature.transitionTable[Audio.consts[21]][Audio.consts[0]][Audio.consts[21]]].offsetX, compactY - Creature.transitionTable[Audio.consts[21]][Audio.consts[0]][Audio.consts[1]] + midSet.cells[Creature.transitionTable[Audio.consts[21]][Audio.consts[0]][Audio.consts[21]]].offsetY, Audio.consts[21], Audio.consts[21]);
                    SpriteSheet2.drawFrame(scaledGraphics, itemSet.cells[Creature.transitionTable[Audio.consts[21]][Audio.consts[1]][Audio.consts[21]]].frame, centerX + Creature.transitionTable[Audio.consts[21]][Audio.consts[1]][Audio.consts[0]] + itemSet.cells[Creature.transitionTable[Audio.consts[21]][Audio.consts[1]][Audio.consts[21]]].offsetX, compactY - Creature.transitionTable[Audio.consts[21]][Audio.consts[1]][Audio.consts[1]] + itemSet.cells[Creature.transitionTable[Audio.consts[21]][Audio.consts[1]][Audio.consts[21]]].offsetY, Audio.consts[21], Audio.consts[21]);
                    SpriteSheet2.drawFrame(scaledGraphics, topSet.cells[Creature.transitionTable[Audio.consts[21]][Audio.consts[21]][Audio.consts[21]]].frame, centerX + Creature.transitionTable[Audio.consts[21]][Audio.consts[21]][Audio.consts[0]] + topSet.cells[Creature.transitionTable[Audio.consts[21]][Audio.consts[21]][Audio.consts[21]]].offsetX, compactY - Creature.transitionTable[Audio.consts[21]][Audio.consts[21]][Audio.consts[1]] + topSet.cells[Creature.transitionTable[Audio.consts[21]][Audio.consts[21]][Audio.consts[21]]].offsetY, Audio.consts[21], Audio.consts[21]);
                    Font.outlineFont.drawString(scaledGraphics, this.labels[j], centerX, this.originY + this.itemHeight / Audio.consts[1] + Audio.consts[8], Audio.consts[1]);
                    Font.largeFont.drawString(scaledGraphics, StringTable.fieldLabels[Audio.consts[0]] + ": " + this.values[j], centerX, this.originY + this.itemHeight / Audio.consts[1] + Audio.consts[29], Audio.consts[1]);
                    if (Screen.screenWidth > Audio.consts[10]) {
                        Font.largeFont.drawString(scaledGraphics, this.descriptions[j], centerX, this.originY + this.itemHeight / Audio.consts[1] + Audio.consts[30], Audio.consts[1]);
                        break;
                    }
                    break;
                }
            }
        }
        // Runs after the slots, so whatever the base scene draws lands on top of them.
        super.paint(scaledGraphics);
    }

    /**
     * Command 1000 confirms without checking the index range; command 1001 applies Settings and
     * then resets the active menu. Other commands are ignored.
     */
    @Override
    public final void onEvent(final int command, final Object o) {
        if (Audio.guardValue != Audio.guardValue) {
            int i = Audio.guardValue;
        }
        switch (command) {
            case 1000: {
                this.confirmSelection();
                break;
            }
            case 1001: {
                Settings.getInstance().apply();
                Screen.activeMenu.reset();
                break;
            }
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decode(final byte[] data) {
        if (Audio.guardValue != Audio.guardValue) {
            int i = Audio.guardValue;
        }
        // data needs at least the two checksum bytes; a shorter array gives a negative array size.
        final int length = data.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            // XORs each byte with the low byte of i*13 and with one key byte at (i*7+3)&0xF, then
            // subtracts another key byte at i&0xF and keeps 8 bits. The 0xF masks read the key as
            // 16 entries.
            decoded[i] = (byte)((((data[i] & 0xFF) ^ i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int j = 0; j < length; ++j) {
            // A rolling hash times 31, kept to 16 bits. For example, the bytes 1, 2 give 1, then
            // 1*31+2 = 33.
            hash = hash * 31 + (decoded[j] & 0xFF) & 0xFFFF;
        }
        // The stored checksum is big-endian: the high byte comes first.
        if (hash != ((data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
}
