/*
 * A singleton selection screen that lays out a fixed row of slots, draws a layered sprite figure
 * and text for each filled slot, and turns key or pointer input into a chosen slot. Static setup
 * decodes the log strings and an int table that supplies every size, offset, key index and flag
 * used here. updateTurn moves the highlight and arms a countdown, onTick counts it down and calls
 * confirmSelection, and onMessage reacts to the two button messages. While Log.started is set,
 * input is discarded and any countdown is cancelled.
 */
package game2;

public final class SelectScreen extends BaseScreen implements ActionListener {
    private static int guard = 0;
    private static String selectionLogPrefix;
    private static String selectionLogLabelSeparator;
    private static String fallbackText;
    private static String openLogLabelSeparator;
    private static String openLogPrefix;
    private static String openLogEntrySeparator;
    private static String dialogSeparator;
    private static String constantPoolData;

    /**
     * Int table read by field initializers, the constructor, input handling and drawing, so it
     * must be filled before the first instance is created.
     */
    private static int[] intConstants;

    static {
        initStringPool();
        intConstants = decryptIntConstants();
        currentEntry = "";
    }

    private static SelectScreen instance;
    private int barY = GameCanvas.screenHeight / intConstants[1] - intConstants[1];
    private int midX = GameCanvas.screenHeight / intConstants[1] + intConstants[1];

    /**
     * Parallel per-slot arrays indexed by slot number; a null entry in labels marks an empty slot,
     * which draw skips and confirmSelection treats as a request to open the map.
     */
    public int[] values;
    public String[] labels;
    public String[] descriptions;
    public byte[] iconIds;
    public int[] bank1Ids;
    public int[] bank2Ids;
    public int[] bank3Ids;
    public int[] bank4Ids;
    /**
     * Label of the last confirmed slot; it starts empty and is included in the log written by
     * activate.
     */
    public static String currentEntry;
    /**
     * Index of the highlighted slot; confirmation from the countdown only happens while it is
     * non-negative.
     */
    public int selected;
    /**
     * Set again by activate from a scan of labels; when true, activate opens MapScreen.
     */
    public boolean hasEntries = intConstants[0] != 0;
    private Button okButton;
    private static String selectionLogStateSeparator;

    /**
     * Strips the last two bytes, which hold a big-endian 16-bit checksum. Each remaining byte is
     * XORed with i*13 and a key byte, and then another key byte is subtracted. Key indices are
     * masked with 0xF, so the key repeats every 16 positions. If the checksum does not match, or
     * the UTF-8 conversion throws, the result is "".
     */
    private static String decryptString(byte[] encrypted) {
        if (guard != guard) return "";
        int len = encrypted.length - 2;
        byte[] keyBytes = {};
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++) {
            int enc = encrypted[i] & 0xFF;
            int key = i * 13 & 0xFF;
            int b1 = enc ^ key ^ (keyBytes[(i * 7 + 3) & 0xF] & 0xFF);
            int b2 = b1 - (keyBytes[i & 0xF] & 0xFF);
            data[i] = (byte) (b2 & 0xFF);
        }
        // Rolling hash: multiply by 31, add the byte, and keep the low 16 bits, so the value
        // always fits the two stored bytes.
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encrypted[len] & 0xFF) << 8) | (encrypted[len + 1] & 0xFF);
        if (checksum != expected) return "";
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    // Every four chars of the decoded pool string form one int.
    private static int[] decryptIntConstants() {
        if (guard != guard) return null;
        String encoded = constantPoolData;
        int count = encoded.length() / 4;
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int c0 = encoded.charAt(i * 4);
            int c1 = encoded.charAt(i * 4 + 1);
            int c2 = encoded.charAt(i * 4 + 2);
            int c3 = encoded.charAt(i * 4 + 3);
            // Big-endian packing: c0 fills the top byte and c3 the bottom. A char above 255 would
            // overlap the next higher byte. Leftover chars beyond a multiple of four are ignored.
            result[i] = c0 << 24 | c1 << 16 | c2 << 8 | c3;
        }
        return result;
    }

    /**
     * Fills the static log strings and, last, constantPoolData. Any entry whose checksum fails is
     * left as an empty string.
     */
    private static void initStringPool() {
        if (guard != guard) return;
        selectionLogPrefix = decryptString(new byte[]{});
        selectionLogLabelSeparator = decryptString(new byte[]{});
        fallbackText = decryptString(new byte[]{});
        selectionLogStateSeparator = decryptString(new byte[]{(byte)222, (byte)0, (byte)71, (byte)200, (byte)165, (byte)173, (byte)104, (byte)49, (byte)171, (byte)150, (byte)176, (byte)188, (byte)168, (byte)204, (byte)2, (byte)168, (byte)25});
        dialogSeparator = decryptString(new byte[]{});
        openLogPrefix = decryptString(new byte[]{});
        openLogLabelSeparator = decryptString(new byte[]{});
        openLogEntrySeparator = decryptString(new byte[]{});
        constantPoolData = decryptString(new byte[]{});
    }

    /**
     * Logs the attempt, then either starts the chosen entry or falls back to the map.
     */
    private void confirmSelection() {
        if (guard != guard) return;
        // The label is guarded here only for the log line; an out-of-range index or null labels
        // prints fallbackText instead.
        Log.log(new StringBuilder(selectionLogPrefix).append(selected).append(selectionLogLabelSeparator).append(selected >= 0 && labels != null && selected < labels.length ? labels[selected] : fallbackText).append(selectionLogStateSeparator).append(Log.started).append(dialogSeparator).append(GameCanvas.activeDialog != null ? GameCanvas.activeDialog.getClass().getName() : fallbackText).toString());
        // Unlike the log line, this line indexes labels directly, so callers must ensure that
        // labels is non-null and selected is within range.
        if (labels[selected] != null) {
            Log.workerStopped = intConstants[21] != 0;
            currentEntry = labels[selected];
            // A filled slot is remembered in currentEntry and sent as a log message through
            // PacketSender. The game then shows the start message, sets the paused flag and starts
            // the idle watchdog.
            PacketSender.getInstance().sendLogMessage(labels[selected]);
            GameCanvas.showMessage(Texts.startMessage);
            GameCanvas.paused = intConstants[0] != 0;
            IdleWatchdog.start6();
        } else {
            MapScreen.getInstance().open();
        }
    }

    @Override
    public final void onMessage(int msgId, Object sender) {
        if (guard != guard) return;
        switch (msgId) {
            case 1000: {
                this.confirmSelection();
                break;
            }
            case 1001: {
                // Disconnects the network client before pausing the game.
                NetworkClient nc = NetworkClient.getInstance();
                nc.disconnect();
                GameCanvas.instance.pauseGame();
                break;
            }
        }
    }

    /**
     * Row geometry computed once in the constructor. Slot i starts at originX +
     * i*(itemWidth+itemGap), and input and drawing both rely on this formula.
     */
    private int itemWidth = intConstants[2];
    private int itemHeight;
    private int itemGap;
    private int originX;
    private int originY;
    /**
     * Countdown in ticks, armed by a pointer hold on the row; when it reaches zero, onTick
     * confirms the current selection.
     */
    private int activateDelay;

    /**
     * Picks the slot size for the screen width, centers the row horizontally, and places it
     * vertically around GameCanvas.centerY. Compact layouts on wide screens use their own sizes,
     * and a narrower compact screen then gets a tighter gap.
     */
    public SelectScreen() {
        this.itemHeight = intConstants[3];
        if (GameCanvas.screenWidth < intConstants[4]) {
            this.itemWidth = intConstants[5];
        }
        this.itemGap = intConstants[6];
        // Subtraction binds tighter than the shift, so the leftover width is shifted first and the
        // offset subtracted after.
        this.originX = (GameCanvas.screenWidth - intConstants[7] * this.itemWidth >> intConstants[0]) - intConstants[8];
        this.originY = GameCanvas.centerY - (this.itemHeight >> intConstants[0]) + intConstants[9];
        if (GameCanvas.compactLayout && GameCanvas.screenWidth > intConstants[10]) {
            this.itemWidth = intConstants[11];
            this.itemGap = intConstants[12];
            this.itemHeight = intConstants[13];
            this.originX = (GameCanvas.screenWidth - intConstants[7] * this.itemWidth >> intConstants[0]) - intConstants[14];
            this.originY = GameCanvas.centerY - (this.itemHeight >> intConstants[0]);
            if (GameCanvas.screenWidth < intConstants[15]) {
                this.itemGap = intConstants[16];
                this.originX = (GameCanvas.screenWidth - intConstants[7] * this.itemWidth >> intConstants[0]) - intConstants[16];
            }
        }
        fighter = null;
        // okButton is assigned to the inherited fighter slot; the other two buttons fill the
        // centerButton and partner slots.
        okButton = new Button(Texts.okLabel, this, intConstants[17], null);
        centerButton = new Button("", this, intConstants[17], null);
        partner = new Button(Texts.cancelLabel, this, intConstants[18], null);
        fighter = okButton;
        // In compact layout only the partner (cancel) button is kept.
        if (GameCanvas.compactLayout) {
            centerButton = null;
            fighter = null;
        }
        // On wide compact screens the cancel button is moved relative to the horizontal center and
        // the bottom edge.
        if (GameCanvas.compactLayout && GameCanvas.screenWidth >= intConstants[15]) {
            partner.x = GameCanvas.screenWidth / intConstants[1] + intConstants[19];
            partner.y = GameCanvas.screenHeight - intConstants[20];
        }
    }

    @Override
    public final void activate() {
        if (guard != guard) return;
        // Tolerates null or empty labels for the log line only; the loop below dereferences labels
        // without a check.
        Log.log(new StringBuilder(openLogPrefix).append(Log.started).append(dialogSeparator).append(GameCanvas.activeDialog != null ? GameCanvas.activeDialog.getClass().getName() : fallbackText).append(openLogLabelSeparator).append(labels != null && labels.length > 0 ? labels[intConstants[21]] : fallbackText).append(openLogEntrySeparator).append(currentEntry).append("\"").toString());
        Player.flushSettings();
        System.gc();
        super.activate();
        // Stops at the first non-null label and sets hasEntries from the int table at that point;
        // if every label is null, hasEntries keeps its earlier value.
        for (int count = intConstants[21]; count < this.labels.length; ++count) {
            if (this.labels[count] == null) continue;
            this.hasEntries = intConstants[21] != 0;
            break;
        }
        if (this.hasEntries) {
            MapScreen.getInstance().open();
        }
    }

    /**
     * Created on first use and reused afterwards, so the layout reflects the screen size at the
     * time of that first call.
     */
    public static SelectScreen getInstance() {
        if (guard != guard) return null;
        if (instance == null) {
            instance = new SelectScreen();
        }
        return instance;
    }

    @Override
    public final void updateTurn() {
        if (guard != guard) return;
        super.updateTurn();
        if (Log.started) {
            GameCanvas.clearKeyStates();
            GameCanvas.resetFlags();
            return;
        }
        // Forward and back keys step the highlight and wrap at the ends of the row.
        if (GameCanvas.keys[intConstants[16]]) {
            this.selected += intConstants[0];
            if (this.selected >= intConstants[7]) {
                this.selected = intConstants[21];
            }
        }
        if (GameCanvas.keys[intConstants[22]]) {
            this.selected -= intConstants[0];
            if (this.selected < 0) {
                this.selected = intConstants[1];
            }
        }
        // The hit box spans every slot plus its trailing gap, and its height is one slot.
        if (GameCanvas.pointerActive && GameCanvas.isPointerIn(this.originX, this.originY, intConstants[7] * (this.itemWidth + this.itemGap), this.itemHeight)) {
            // Integer division picks the column. For example, with originX 20, a slot plus gap of
            // 70 and pointerX 165, (165-20)/70 gives slot 2; the clamps keep the result inside the
            // row.
            int sel = (GameCanvas.pointerX - this.originX) / (this.itemWidth + this.itemGap);
            if (sel > intConstants[1]) {
                sel = intConstants[1];
            }
            if (sel < 0) {
                sel = intConstants[21];
            }
            this.selected = sel;
        }
        // A hold inside the row arms the countdown. A hold outside it resets selected, which can
        // stop the countdown from confirming.
        if (GameCanvas.pointerHeld) {
            if (GameCanvas.isPointerIn(this.originX, this.originY, intConstants[7] * (this.itemWidth + this.itemGap), this.itemHeight)) {
                this.activateDelay = intConstants[8];
            } else {
                this.selected = intConstants[23];
            }
        }
        GameCanvas.clearKeyStates();
        GameCanvas.resetFlags();
    }

    @Override
    public final void onTick() {
        if (guard != guard) return;
        // The timer wraps back to its start value once it exceeds a bound derived from the screen
        // width.
        if ((World.timer += intConstants[0]) > GameCanvas.screenWidth * intConstants[7] + intConstants[24]) {
            World.timer = intConstants[24];
        }
        Bootstrap.selectFirstSlot();
        // While Log.started is set, the countdown is zeroed so that no confirmation fires.
        if (Log.started) {
            this.activateDelay = intConstants[21];
            return;
        }
        // Confirms only on the tick where the countdown reaches exactly zero, and only with a
        // non-negative selection.
        if (this.activateDelay > 0) {
            this.activateDelay -= intConstants[0];
            if (this.activateDelay == 0 && this.selected >= 0) {
                this.confirmSelection();
            }
        }
    }

    @Override
    public final void draw(ScaledGraphics g) {
        if (guard != guard) return;
        GameCanvas.paintBackground(g);
        // Every slot box is drawn, including empty slots; only the selected one gets a highlight,
        // and all get a border.
        for (int i = intConstants[21]; i < intConstants[7]; ++i) {
            if (this.selected == i) {
                ScreenRenderer.drawHighlight(this.originX + i * (this.itemWidth + this.itemGap), this.originY, this.itemWidth, this.itemHeight, g);
            } else {
                ScreenRenderer.drawPlain(this.originX + i * (this.itemWidth + this.itemGap), this.originY, this.itemWidth, this.itemHeight, g);
            }
            ScreenRenderer.drawBorder(this.originX + i * (this.itemWidth + this.itemGap), this.originY, this.itemWidth, this.itemHeight, g);
        }
        // Four record tables per slot are looked up in World.tables through the bank id arrays.
        for (int i = intConstants[21]; i < intConstants[7]; ++i) {
            if (labels[i] == null) continue;
            RecordTable rt3 = World.tables[this.bank3Ids[i]];
            RecordTable rt2 = World.tables[this.bank2Ids[i]];
            RecordTable rt1 = World.tables[this.bank1Ids[i]];
            RecordTable rt0 = World.tables[this.bank4Ids[i]];
            // Only rt3 is checked. If its records are missing or too few, or any record is null or
            // its frame is not ready, it is replaced by Unit.getSpawnPoint for the slot's icon.
            if (rt3.records == null || rt3.records.length < intConstants[25]) {
                Unit.prepareDefaults();
                rt3 = Unit.getSpawnPoint(this.iconIds[i]);
            } else {
                for (int j = intConstants[21]; j < rt3.records.length; ++j) {
                    if (rt3.records[j] != null && SpriteTable.isFrameReady(rt3.records[j].frame)) continue;
                    Unit.prepareDefaults();
                    rt3 = Unit.getSpawnPoint(this.iconIds[i]);
                    break;
                }
            }
            int anchorX = this.originX + i * (this.itemWidth + this.itemGap) + this.itemWidth / intConstants[1];
            // Non-compact layout draws the figure inside the slot and shows the selected slot's
            // text once, centered above the row.
            if (!GameCanvas.compactLayout) {
                int anchorY = this.originY + this.itemHeight / intConstants[1] + intConstants[26];
                // Layers are drawn in the order rt0, rt2, rt1, rt3, so later layers cover earlier
                // ones. Each layer's frame index and base offset come from Unit.frameTable, and
                // the record's own offset is added on top. The y offset from frameTable is
                // subtracted while the record offset is added.
                SpriteTable.draw(g, rt0.records[Unit.frameTable[intConstants[21]][intConstants[7]][intConstants[21]]].frame, anchorX + Unit.frameTable[intConstants[21]][intConstants[7]][intConstants[0]] + rt0.records[Unit.frameTable[intConstants[21]][intConstants[7]][intConstants[21]]].offsetX, anchorY - Unit.frameTable[intConstants[21]][intConstants[7]][intConstants[1]] + rt0.records[Unit.frameTable[intConstants[21]][intConstants[7]][intConstants[21]]].offsetY, intConstants[21], intConstants[21]);
                SpriteTable.draw(g, rt2.records[Unit.frameTable[intConstants[21]][intConstants[0]][intConstants[21]]].frame, anchorX + Unit.frameTable[intConstants[21]][intConstants[0]][intConstants[0]] + rt2.records[Unit.frameTable[intConstants[21]][intConstants[0]][intConstants[21]]].offsetX, anchorY - Unit.frameTable[intConstants[21]][intConstants[0]][intConstants[1]] + rt2.records[Unit.frameTable[intConstants[21]][intConstants[0]][intConstants[21]]].offsetY, intConstants[21], intConstants[21]);
                SpriteTable.draw(g, rt1.records[Unit.frameTable[intConstants[21]][intConstants[1]][intConstants[21]]].frame, anchorX + Unit.frameTable[intConstants[21]][intConstants[1]][intConstants[0]] + rt1.records[Unit.frameTable[intConstants[21]][intConstants[1]][intConstants[21]]].offsetX, anchorY - Unit.frameTable[intConstants[21]][intConstants[1]][intConstants[1]] + rt1.records[Unit.frameTable[intConstants[21]][intConstants[1]][intConstants[21]]].offsetY, intConstants[21], intConstants[21]);
                SpriteTable.draw(g, rt3.records[Unit.frameTable[intConstants[21]][intConstants[21]][intConstants[21]]].frame, anchorX + Unit.frameTable[intConstants[21]][intConstants[21]][intConstants[0]] + rt3.records[Unit.frameTable[intConstants[21]][intConstants[21]][intConstants[21]]].offsetX, anchorY - Unit.frameTable[intConstants[21]][intConstants[21]][intConstants[1]] + rt3.records[Unit.frameTable[intConstants[21]][intConstants[21]][intConstants[21]]].offsetY, intConstants[21], intConstants[21]);
                if (this.selected == i) {
                    Fonts.titleFont.drawText(g, Texts.labelNames[intConstants[21]] + ": " + labels[i], GameCanvas.centerX, this.originY - intConstants[27], intConstants[1]);
                    Fonts.textFont.drawTextOutlined(g, Texts.labelNames[intConstants[0]] + ": " + values[i], GameCanvas.centerX, this.originY - intConstants[28], intConstants[1], Fonts.outlineStyle);
                    Fonts.textFont.drawTextOutlined(g, descriptions[i], GameCanvas.centerX, this.originY - intConstants[26], intConstants[1], Fonts.outlineStyle);
                }
                continue;
            }
            // Compact layout places the figure higher in the slot and writes each slot's label and
            // value under it.
            int anchorY = this.originY + this.itemHeight / intConstants[1] - intConstants[8];
            SpriteTable.draw(g, rt0.records[Unit.frameTable[intConstants[21]][intConstants[7]][intConstants[21]]].frame, anchorX + Unit.frameTable[intConstants[21]][intConstants[7]][intConstants[0]] + rt0.records[Unit.frameTable[intConstants[21]][intConstants[7]][intConstants[21]]].offsetX, anchorY - Unit.frameTable[intConstants[21]][intConstants[7]][intConstants[1]] + rt0.records[Unit.frameTable[intConstants[21]][intConstants[7]][intConstants[21]]].offsetY, intConstants[21], intConstants[21]);
            SpriteTable.draw(g, rt2.records[Unit.frameTable[intConstants[21]][intConstants[0]][intConstants[21]]].frame, anchorX + Unit.frameTable[intConstants[21]][intConstants[0]][intConstants[0]] + rt2.records[Unit.frameTable[intConstants[21]][intConstants[0]][intConstants[21]]].offsetX, anchorY - Unit.frameTable[intConstants[21]][intConstants[0]][intConstants[1]] + rt2.records[Unit.frameTable[intConstants[21]][intConstants[0]][intConstants[21]]].offsetY, intConstants[21], intConstants[21]);
            SpriteTable.draw(g, rt1.records[Unit.frameTable[intConstants[21]][intConstants[1]][intConstants[21]]].frame, anchorX + Unit.frameTable[intConstants[21]][intConstants[1]][intConstants[0]] + rt1.records[Unit.frameTable[intConstants[21]][intConstants[1]][intConstants[21]]].offsetX, anchorY - Unit.frameTable[intConstants[21]][intConstants[1]][intConstants[1]] + rt1.records[Unit.frameTable[intConstants[21]][intConstants[1]][intConstants[21]]].offsetY, intConstants[21], intConstants[21]);
            SpriteTable.draw(g, rt3.records[Unit.frameTable[intConstants[21]][intConstants[21]][intConstants[21]]].frame, anchorX + Unit.frameTable[intConstants[21]][intConstants[21]][intConstants[0]] + rt3.records[Unit.frameTable[intConstants[21]][intConstants[21]][intConstants[21]]].offsetX, anchorY - Unit.frameTable[intConstants[21]][intConstants[21]][intConstants[1]] + rt3.records[Unit.frameTable[intConstants[21]][intConstants[21]][intConstants[21]]].offsetY, intConstants[21], intConstants[21]);
            Fonts.titleFont.drawText(g, labels[i], anchorX, this.originY + this.itemHeight / intConstants[1] + intConstants[8], intConstants[1]);
            Fonts.textFont.drawText(g, Texts.labelNames[intConstants[0]] + ": " + values[i], anchorX, this.originY + this.itemHeight / intConstants[1] + intConstants[29], intConstants[1]);
            // The description is shown only when the screen is wider than the compact threshold.
            if (GameCanvas.screenWidth <= intConstants[10]) continue;
            Fonts.textFont.drawText(g, descriptions[i], anchorX, this.originY + this.itemHeight / intConstants[1] + intConstants[30], intConstants[1]);
        }
        // The base screen is drawn last so that its elements appear over the slots.
        super.draw(g);
    }
}
