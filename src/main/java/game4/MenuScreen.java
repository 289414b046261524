/*
 * Runs a menu scene that lays out a horizontal strip of selectable cells, draws four layered
 * sprites and text for each labelled slot, and acts on the chosen slot. Keys or the pointer change
 * `selected`. A held pointer loads `blinkTimer`, and `onEnter` counts it down and calls
 * `selectItem` when it hits zero. `selectItem` either sends the slot's label onward and shows a
 * loading dialog, or falls back to the main menu for an empty slot. The static block must fill the
 * text fields and `intTableSource` before `intTable` is unpacked, because the constructor and
 * every method read `intTable`.
 */
package game4;

public final class MenuScreen extends GameScene implements ActionListener {

    private static MenuScreen instance;
    private static String intTableSource;
    private static int[] intTable;
    private static String logPrefix;
    private static String separatorText;
    private static String emptyText;
    private static String selectedSuffix;
    public static String selectedLabel;
    private static String classLabel;
    private static String statusPrefix;
    private static String statusMiddle;
    private static String statusSuffix;
    /**
     * Cell size, gap and strip origin are computed once in the constructor; input hit-testing and
     * rendering both rely on these same four values, so they must stay in sync.
     */
    private int cellWidth2;
    private int cellGap;
    private int originX2;
    private int originY;
    private int cellHeight2;
    /**
     * Countdown in `onEnter` calls; a pointer hold inside the strip reloads it, and reaching zero
     * triggers the selection.
     */
    private int blinkTimer;
    private Widget playButton;
    public boolean hasItems;
    /**
     * Index of the highlighted cell; `selectItem` indexes `labels` with it, so it must be a valid
     * slot whenever the countdown fires.
     */
    public int selected;
    /**
     * Parallel per-slot arrays all indexed by the cell number; a null label marks an empty slot
     * that is skipped in rendering and sends `selectItem` back to the main menu.
     */
    public String labels[];
    public String descriptions[];
    public int values[];
    public byte iconIndexes[];
    /**
     * Indexes into `World.sprites` for the four layers drawn per slot.
     */
    public int frameIndexA[];
    public int frameIndexB[];
    public int frameIndexC[];
    public int frameIndexD[];
    private int widthPad;
    private int heightPad;

    public MenuScreen() {
        hasItems = intTable[0] != 0;
        widthPad = ((GameScreen.screenHeight / intTable[1]) + intTable[1]);
        heightPad = ((GameScreen.screenHeight / intTable[1]) - intTable[1]);
        cellWidth2 = intTable[2];
        cellHeight2 = intTable[3];
        if(GameScreen.screenWidth < intTable[4]) {
            cellWidth2 = intTable[5];
        }
        cellGap = intTable[6];
        // Because `>>` binds looser than `-` and `*`, the shift applies to the whole difference of
        // screen width minus total cell width, and `intTable[8]` is subtracted afterwards.
        originX2 = (GameScreen.screenWidth - intTable[7] * cellWidth2 >> intTable[0]) - intTable[8];
        originY = GameScreen.halfHeight - (cellHeight2 >> intTable[0]) + intTable[9];
        // Pointer devices on wider screens replace the keypad layout with their own cell size, gap
        // and origin.
        if(GameScreen.hasPointer && GameScreen.screenWidth > intTable[10]) {
            cellWidth2 = intTable[11];
            cellGap = intTable[12];
            cellHeight2 = intTable[13];
            originX2 = (GameScreen.screenWidth - intTable[7] * cellWidth2 >> intTable[0]) - intTable[14];
            originY = GameScreen.halfHeight - (cellHeight2 >> intTable[0]);
            if(GameScreen.screenWidth < intTable[15]) {
                cellGap = intTable[16];
                originX2 = (GameScreen.screenWidth - intTable[7] * cellWidth2 >> intTable[0]) - intTable[16];
            }
        }
        // Pointer devices drop the first and third soft buttons, leaving only the options button;
        // wide pointer screens also move it to a fixed spot near the bottom.
        tertiarySlot = null;
        playButton = new Widget(StringTable.playLabel, this, intTable[17], null);
        primarySlot = new Widget("", this, intTable[17], null);
        secondarySlot = new Widget(StringTable.optionsLabel, this, intTable[18], null);
        tertiarySlot = playButton;
        if(GameScreen.hasPointer) {
            primarySlot = null;
            tertiarySlot = null;
        }
        if(GameScreen.hasPointer && GameScreen.screenWidth >= intTable[15]) {
            secondarySlot.x = GameScreen.screenWidth / intTable[1] + intTable[19];
            secondarySlot.y = GameScreen.screenHeight - intTable[20];
        }
    }

    private void selectItem() {
        // The log line guards the label lookup against a bad index, but the following lines index
        // `labels[selected]` directly.
        SessionManager.log(logPrefix + selected + separatorText + (selected >= 0 && labels != null && selected < labels.length ? labels[selected] : emptyText) + selectedSuffix + SessionManager.started + classLabel + (GameScreen.overlay != null ? GameScreen.overlay.getClass().getName() : emptyText));
        if(labels[selected] != null) {
            // A real slot stores its label for later logging, sends it through the network client,
            // shows the loading dialog, pauses and starts the idle watch, in that order.
            SessionManager.stopped = intTable[21] != 0;
            selectedLabel = labels[selected];
            NetworkClient.getInstance().sendLogMessage(labels[selected]);
            GameScreen.showDialog(StringTable.loadingMessage);
            GameScreen.paused = intTable[0] != 0;
            IdleWatcher.startWatch();
        } else {
            MainMenu.getInstance().enter();
        }
    }

    @Override
    public final void handleInput() {
        super.handleInput();
        // Once a session has started, pending keys and flags are still cleared so they do not pile
        // up, but the selection is frozen.
        if(SessionManager.started) {
            GameScreen.clearKeyStates();
            GameScreen.clearFlags();
            return;
        }
        // Stepping past the last cell (count `intTable[7]`) wraps to `intTable[21]`, and stepping
        // below zero wraps to `intTable[1]`.
        if(GameScreen.keyPressed[intTable[16]]) {
            selected += intTable[0];
            if(selected >= intTable[7]) {
                selected = intTable[21];
            }
        }
        if(GameScreen.keyPressed[intTable[22]]) {
            selected -= intTable[0];
            if(selected < 0) {
                selected = intTable[1];
            }
        }
        // The hit rectangle spans every cell plus its trailing gap. The cell number is the
        // horizontal offset divided by one cell-plus-gap stride, then clamped. For example, width
        // 60, gap 10 and offset 145 give 145/70 = 2.
        if(GameScreen.pointerDown && GameScreen.pointerInRect(originX2, originY, intTable[7] * (cellWidth2 + cellGap), cellHeight2)) {
            int i = ((GameScreen.pointerX - originX2) / (cellWidth2 + cellGap));
            if(i > intTable[1]) {
                i = intTable[1];
            }
            if(i < 0) {
                i = intTable[21];
            }
            selected = i;
        }
        // Holding inside the strip keeps reloading the countdown, so the selection fires only
        // after the hold ends and `onEnter` counts down. Holding outside sets `selected` to
        // `intTable[23]`.
        if(GameScreen.pointerHeld) {
            if(GameScreen.pointerInRect(originX2, originY, intTable[7] * (cellWidth2 + cellGap), cellHeight2)) {
                blinkTimer = intTable[8];
            } else {
                selected = intTable[23];
            }
        }
        // Key states are cleared at the end of every call, so each press is acted on once.
        GameScreen.clearKeyStates();
        GameScreen.clearFlags();
    }

    @Override
    public final void onEnter() {
        // The tick counter is reset to `intTable[24]` once it passes a bound scaled by screen
        // width and cell count.
        World.elapsedTicks += intTable[0];
        if(World.elapsedTicks > GameScreen.screenWidth * intTable[7] + intTable[24]) {
            World.elapsedTicks = intTable[24];
        }
        StartupGuard.selectFirstSlot();
        if(SessionManager.started) {
            blinkTimer = intTable[21];
            return;
        }
        // `selectItem` runs only on the call where the countdown goes from positive to exactly
        // zero, and only if `selected` is non-negative.
        if(blinkTimer > 0) {
            blinkTimer -= intTable[0];
            if(blinkTimer == 0 && selected >= 0) {
                selectItem();
            }
        }
    }

    // Unpacks the constant table: every four chars of the source form one int.
    private static void initIntTable() {
        final String source = intTableSource;
        final int count = source.length() / 4;
        intTable = new int[count];
        for(int index = 0; index < count; index++) {
            intTable[index] =
                    (source.charAt(index * 4) << 24) |
                    (source.charAt(index * 4 + 1) << 16) |
                    (source.charAt(index * 4 + 2) << 8) |
                    source.charAt(index * 4 + 3);
        }
    }

    /**
     * Fills every text field and the table source. The static block calls this before
     * `initIntTable`, which reads `intTableSource`.
     */
    private static void initStrings() {
        logPrefix = decodeString(new byte[] {});
        separatorText = decodeString(new byte[] {});
        emptyText = decodeString(new byte[] {});
        selectedSuffix = decodeString(new byte[] { -34, 0, 71, -56, -91, -83, 104, 49, -85, -106, -80, -68, -88, -52, 2, -88, 25 });
        classLabel = decodeString(new byte[] {});
        statusPrefix = decodeString(new byte[] {});
        statusMiddle = decodeString(new byte[] {});
        statusSuffix = decodeString(new byte[] {});
        intTableSource = decodeString(new byte[] {});
    }

    @Override
    public final void enter() {
        // Logs the session state, then reloads config and asks for a collection before the base
        // class `enter` runs.
        SessionManager.log(statusPrefix + SessionManager.started + classLabel + (GameScreen.overlay != null ? GameScreen.overlay.getClass().getName() : emptyText) + statusMiddle + (labels != null && labels.length > 0 ? labels[intTable[21]] : emptyText) + statusSuffix + selectedLabel + "\"");
        ConfigLoader.reloadConfig();
        System.gc();
        super.enter();
        // Sets `hasItems` from `intTable[21]` as soon as any slot has a label. If the flag ends up
        // true, control moves straight to the main menu.
        for(int i = intTable[21]; i < labels.length; i++) {
            if(labels[i] != null) {
                hasItems = intTable[21] != 0;
                break;
            }
        }
        if(hasItems) {
            MainMenu.getInstance().enter();
        }
    }

    /**
     * Lazily creates the single shared instance on first call; all later calls return that object.
     */
    public static MenuScreen getInstance() {
        if(instance == null) {
            instance = new MenuScreen();
        }
        return instance;
    }

    @Override
    public final void render(ScaledGraphics g) {
        // The level is painted first, then all cell boxes, then the slot sprites and text, and
        // finally the base class layer, so later steps draw over earlier ones.
        GameScreen.paintLevel(g);
        for(int i = intTable[21]; i < intTable[7]; i++) {
            if(selected == i) {
                MenuRenderer.fillWithShadow(originX2 + i * (cellWidth2 + cellGap), originY, cellWidth2, cellHeight2, g);
            } else {
                MenuRenderer.fillBox(originX2 + i * (cellWidth2 + cellGap), originY, cellWidth2, cellHeight2, g);
            }
            MenuRenderer.drawWindowFrame(originX2 + i * (cellWidth2 + cellGap), originY, cellWidth2, cellHeight2, g);
        }

        // A second pass, so that sprites and text draw over every box and frame rather than being
        // covered by a neighbouring cell.
        for(int i = intTable[21]; i < intTable[7]; i++) {
            if(labels[i] == null) {
                continue;
            }
            TileGrid spriteGridA = World.sprites[frameIndexA[i]];
            TileGrid spriteGridB = World.sprites[frameIndexB[i]];
            TileGrid spriteGridC = World.sprites[frameIndexC[i]];
            TileGrid spriteGridD = World.sprites[frameIndexD[i]];

            // Layer A falls back to the unit's icon slot when it has fewer than `intTable[25]`
            // cells, or when any cell is null or its sheet cannot be loaded.
            if(spriteGridA.cells == null || spriteGridA.cells.length < intTable[25]) {
                spriteGridA = Unit.getInstance().lookupSlot(iconIndexes[i]);
            } else {
                for(int i1 = intTable[21]; i1 < spriteGridA.cells.length; i1++) {
                    if(spriteGridA.cells[i1] == null || !SpriteSheet.ensureLoaded(spriteGridA.cells[i1].index)) {
                        spriteGridA = Unit.getInstance().lookupSlot(iconIndexes[i]);
                        break;
                    }
                }
            }
            // Horizontal centre of cell `i`, used as the anchor for its sprites and, in the
            // pointer layout, its text.
            int i1 = originX2 + i * (cellWidth2 + cellGap) + cellWidth2 / intTable[1];
            if(!GameScreen.hasPointer) {
                // Layers are drawn in the order D, B, C, A, so A is on top. Each frame's cell
                // comes from `Unit.frameOffsets[..][layer][0]`, its x shift from `[1]` and its y
                // shift from `[2]` (subtracted), plus the cell's own offsets.
                int j1 = originY + cellHeight2 / intTable[1] + intTable[26];
                SpriteSheet.drawFrame(g, spriteGridD.cells[Unit.frameOffsets[intTable[21]][intTable[7]][intTable[21]]].index, i1 + Unit.frameOffsets[intTable[21]][intTable[7]][intTable[0]] + (spriteGridD).cells[Unit.frameOffsets[intTable[21]][intTable[7]][intTable[21]]].offsetX, j1 - Unit.frameOffsets[intTable[21]][intTable[7]][intTable[1]] + (spriteGridD).cells[Unit.frameOffsets[intTable[21]][intTable[7]][intTable[21]]].offsetY, intTable[21], intTable[21]);
                SpriteSheet.drawFrame(g, spriteGridB.cells[Unit.frameOffsets[intTable[21]][intTable[0]][intTable[21]]].index, i1 + Unit.frameOffsets[intTable[21]][intTable[0]][intTable[0]] + (spriteGridB).cells[Unit.frameOffsets[intTable[21]][intTable[0]][intTable[21]]].offsetX, j1 - Unit.frameOffsets[intTable[21]][intTable[0]][intTable[1]] + (spriteGridB).cells[Unit.frameOffsets[intTable[21]][intTable[0]][intTable[21]]].offsetY, intTable[21], intTable[21]);
                SpriteSheet.drawFrame(g, spriteGridC.cells[Unit.frameOffsets[intTable[21]][intTable[1]][intTable[21]]].index, i1 + Unit.frameOffsets[intTable[21]][intTable[1]][intTable[0]] + (spriteGridC).cells[Unit.frameOffsets[intTable[21]][intTable[1]][intTable[21]]].offsetX, j1 - Unit.frameOffsets[intTable[21]][intTable[1]][intTable[1]] + (spriteGridC).cells[Unit.frameOffsets[intTable[21]][intTable[1]][intTable[21]]].offsetY, intTable[21], intTable[21]);
                SpriteSheet.drawFrame(g, spriteGridA.cells[Unit.frameOffsets[intTable[21]][intTable[21]][intTable[21]]].index, i1 + Unit.frameOffsets[intTable[21]][intTable[21]][intTable[0]] + (spriteGridA).cells[Unit.frameOffsets[intTable[21]][intTable[21]][intTable[21]]].offsetX, j1 - Unit.frameOffsets[intTable[21]][intTable[21]][intTable[1]] + (spriteGridA).cells[Unit.frameOffsets[intTable[21]][intTable[21]][intTable[21]]].offsetY, intTable[21], intTable[21]);
                // Without a pointer, only the selected slot's name, value and description appear,
                // centred on the screen above the strip.
                if(selected == i) {
                    BitmapFont.hintFont.drawText(g, StringTable.labelTexts[intTable[21]] + ": " + labels[i], GameScreen.halfWidth, originY - intTable[27], intTable[1]);
                    BitmapFont.italicFont.drawText(g, StringTable.labelTexts[intTable[0]] + ": " + values[i], GameScreen.halfWidth, originY - intTable[28], intTable[1], BitmapFont.boldFont);
                    BitmapFont.italicFont.drawText(g, descriptions[i], GameScreen.halfWidth, originY - intTable[26], intTable[1], BitmapFont.boldFont);
                }
            } else {
                int j1 = originY + cellHeight2 / intTable[1] - intTable[8];
                SpriteSheet.drawFrame(g, spriteGridD.cells[Unit.frameOffsets[intTable[21]][intTable[7]][intTable[21]]].index, i1 + Unit.frameOffsets[intTable[21]][intTable[7]][intTable[0]] + (spriteGridD).cells[Unit.frameOffsets[intTable[21]][intTable[7]][intTable[21]]].offsetX, j1 - Unit.frameOffsets[intTable[21]][intTable[7]][intTable[1]] + (spriteGridD).cells[Unit.frameOffsets[intTable[21]][intTable[7]][intTable[21]]].offsetY, intTable[21], intTable[21]);
                SpriteSheet.drawFrame(g, spriteGridB.cells[Unit.frameOffsets[intTable[21]][intTable[0]][intTable[21]]].index, i1 + Unit.frameOffsets[intTable[21]][intTable[0]][intTable[0]] + (spriteGridB).cells[Unit.frameOffsets[intTable[21]][intTable[0]][intTable[21]]].offsetX, j1 - Unit.frameOffsets[intTable[21]][intTable[0]][intTable[1]] + (spriteGridB).cells[Unit.frameOffsets[intTable[21]][intTable[0]][intTable[21]]].offsetY, intTable[21], intTable[21]);
                SpriteSheet.drawFrame(g, spriteGridC.cells[Unit.frameOffsets[intTable[21]][intTable[1]][intTable[21]]].index, i1 + Unit.frameOffsets[intTable[21]][intTable[1]][intTable[0]] + (spriteGridC).cells[Unit.frameOffsets[intTable[21]][intTable[1]][intTable[21]]].offsetX, j1 - Unit.frameOffsets[intTable[21]][intTable[1]][intTable[1]] + (spriteGridC).cells[Unit.frameOffsets[intTable[21]][intTable[1]][intTable[21]]].offsetY, intTable[21], intTable[21]);
                SpriteSheet.drawFrame(g, spriteGridA.cells[Unit.frameOffsets[intTable[21]][intTable[21]][intTable[21]]].index, i1 + Unit.frameOffsets[intTable[21]][intTable[21]][intTable[0]] + (spriteGridA).cells[Unit.frameOffsets[intTable[21]][intTable[21]][intTable[21]]].offsetX, j1 - Unit.frameOffsets[intTable[21]][intTable[21]][intTable[1]] + (spriteGridA).cells[Unit.frameOffsets[intTable[21]][intTable[21]][intTable[21]]].offsetY, intTable[21], intTable[21]);

                // In the pointer layout every slot shows its text under its own cell, and
                // descriptions appear only on screens wider than `intTable[10]`.
                BitmapFont.hintFont.drawText(g, labels[i], i1, originY + cellHeight2 / intTable[1] + intTable[8], intTable[1]);
                BitmapFont.italicFont.drawText(g, StringTable.labelTexts[intTable[0]] + ": " + values[i], i1, originY + cellHeight2 / intTable[1] + intTable[29], intTable[1]);
                if(GameScreen.screenWidth > intTable[10]) {
                    BitmapFont.italicFont.drawText(g, descriptions[i], i1, originY + cellHeight2 / intTable[1] + intTable[30], intTable[1]);
                }
            }
        }

        super.render(g);
    }

    @Override
    public final void onMessage(int event, Object message) {
        // Event 1000 runs the same selection path as the countdown; 1001 drops the server link and
        // resumes the game; other codes are ignored.
        switch(event) {
            case 1000:
                selectItem();
                break;

            case 1001:
                ServerLink.getInstance().disconnect();
                GameScreen.instance.resumeGame();
                break;

            default:
                break;
        }
    }

    static {
        // The order is required: the strings include `intTableSource`, which `initIntTable`
        // unpacks. Setting `selectedLabel` to "" keeps the concatenation in `enter` from printing
        // "null".
        initStrings();
        initIntTable();
        selectedLabel = "";
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] encoded) {
        final int len = encoded.length - 2;
        final byte[] buf = new byte[len];
        final byte[] ks = new byte[] {};
        // For each byte: XOR with (i*13)&0xFF, XOR with key byte ((i*7+3)&0xF), then subtract key
        // byte (i&0xF) mod 256. Key indices therefore range from 0 to 15; for example, i=2 XORs
        // with 26, uses key 1, then subtracts key 2.
        for(int i = 0; i < len; i++) {
            int t = (encoded[i] & 0xFF);
            t ^= (i * 13) & 0xFF;
            t ^= (ks[(i * 7 + 3) & 0xF] & 0xFF);
            t = (t - (ks[i & 0xF] & 0xFF)) & 0xFF;
            buf[i] = (byte) t;
        }
        int chk = 0;
        // The checksum is a rolling `chk*31 + byte` kept to 16 bits, compared with the big-endian
        // last two bytes. For example, decoded bytes 1, 2 give 31+2 = 33, so the stored bytes must
        // be 0x00, 0x21.
        for(int i = 0; i < len; i++) {
            chk = (chk * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        final int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if(chk != stored) {
            return "";
        }
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch(Exception e) {
            return "";
        }
    }
}
