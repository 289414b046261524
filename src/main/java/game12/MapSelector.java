/*
 * Runs a slot-picking menu that lays out a row of boxes, moves a highlight over them from keys or
 * pointer, and loads the chosen slot or opens SelectScreen for an empty one. The static block
 * decodes strings and then builds the intConstants table, which every instance field, layout
 * value, index and timer in the class reads. The constructor sizes and places the boxes from
 * screen size and touch support, and it wires the menu items whose ids come back through
 * handleEvent. Each frame, handleInput updates selected and can arm blinkTimer, onShow counts
 * blinkTimer down and calls loadSelected when it reaches zero, and paint draws boxes and previews
 * from the public per-slot arrays. show() scans names and, while hasEntries stays set, forwards to
 * SelectScreen.
 */
package game12;

/**
 * Slot selection screen showing up to three saved characters side by side.
 */
public final class MapSelector extends MenuScreen2 implements Callback {

    private int unitX;
    private int unitY;

    /**
     * Box geometry: boxes sit in one row starting at baseX, baseY, and box i starts at baseX + i *
     * (itemWidth + itemSpacing); paint and both hit tests use this same stride.
     */
    private int itemWidth;
    private int itemHeight;
    private int itemSpacing;
    private int baseX;
    private int baseY;

    private MenuItem primaryButton;
    /**
     * Countdown armed by a pointer release inside the row; onShow lowers it once per call and
     * loads the slot on the call where it reaches zero.
     */
    private int blinkTimer;

    /**
     * Index of the highlighted slot, shared by input, paint and loadSelected; the release branch
     * of handleInput can set it to intConstants[23], and onShow only loads when it is not
     * negative.
     */
    public int selected;
    /**
     * Per-slot arrays indexed by slot number; the sprite id arrays index World.tileGrids, and a
     * null entry in names marks an empty slot that paint skips and loadSelected treats as a
     * request for SelectScreen.
     */
    public int[] spriteIdsA;
    public int[] spriteIdsC;
    public int[] spriteIdsD;
    public int[] spriteIdsK;
    public String[] names;
    public String[] descriptions;
    /**
     * Key passed to Unit.getStartTile when a slot's own frames fail the readiness check in paint.
     */
    public byte[] iconKeys;
    /**
     * Number drawn after StringTable.labelTexts[intConstants[0]] for each slot.
     */
    public int[] labelValues;

    /** Set until a slot with a name is found; while set, show() opens the select screen. */
    public boolean hasEntries = intConstants[0] != 0;

    /** Name of the slot last chosen for loading. */
    public static String currentName;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static MapSelector instance;

    // Integer constants table (encoded)
    private static int[] intConstants;

    // Encoded string fields, decoded at runtime; used as log message parts
    private static String logPrefixA;
    private static String logSeparatorA;
    /**
     * Substituted in log lines when a slot index is out of range, names is null or no dialog is
     * active.
     */
    private static String fallbackText;
    private static String logSeparatorB;
    private static String logSeparatorC;
    private static String logPrefixB;
    private static String logSeparatorD;
    private static String logSeparatorE;
    /**
     * Read by initIntConstants, four characters per int.
     */
    private static String intConstantsSource;

    static {
        // initStrings must run first because initIntConstants reads intConstantsSource; both
        // finish before any instance exists, since instance fields such as hasEntries read
        // intConstants.
        initStrings();
        initIntConstants();
        currentName = "";
    }

    /**
     * Initializes string fields by decoding encoded byte arrays.
     */
    private static void initStrings() {
        logPrefixA = decryptString(new byte[] {});
        logSeparatorA = decryptString(new byte[] {});
        fallbackText = decryptString(new byte[] {});
        logSeparatorB = decryptString(new byte[] {
            (byte)0xDE, 0x00, 0x47, (byte)0xC8, (byte)0xA5, (byte)0xAD, 0x68, 0x31, (byte)0xAB,
            (byte)0x96, (byte)0xB0, (byte)0xBC, (byte)0xA8, (byte)0xCC, 0x02, (byte)0xA8, 0x19
        });
        logSeparatorC = decryptString(new byte[] {});
        logPrefixB = decryptString(new byte[] {});
        logSeparatorD = decryptString(new byte[] {});
        logSeparatorE = decryptString(new byte[] {});
        intConstantsSource = decryptString(new byte[] {});
    }

    /**
     * Initializes the integer constants by decoding a string of 4-byte-per-int values.
     */
    private static void initIntConstants() {
        String source = intConstantsSource;
        // Integer division drops a partial group: a 10-character source gives 2 ints and
        // characters 8 and 9 are ignored.
        int count = source.length() / 4;
        intConstants = new int[count];

        for (int idx = 0; idx < count; idx++) {
            // Packs four chars big-endian; for chars 0, 0, 1, 0x2C the result is 0x012C = 300.
            // Chars are 16-bit, so a char above 0xFF would overlap the next byte's bits in the OR.
            intConstants[idx] = (source.charAt(idx * 4) << 24)
                | (source.charAt(idx * 4 + 1) << 16)
                | (source.charAt(idx * 4 + 2) << 8)
                | source.charAt(idx * 4 + 3);
        }
    }

    public MapSelector() {
        // Both come from the screen height divided by intConstants[1], one lowered and one raised
        // by that same constant.
        unitX = GameScreen.screenHeight / intConstants[1] - intConstants[1];
        unitY = GameScreen.screenHeight / intConstants[1] + intConstants[1];

        itemHeight = intConstants[3];

        // Screens narrower than intConstants[4] get the alternate width intConstants[5].
        if (GameScreen.screenWidth < intConstants[4]) {
            itemWidth = intConstants[5];
        } else {
            itemWidth = intConstants[2];
        }

        itemSpacing = intConstants[6];
        // Uses the width left after intConstants[7] boxes, with spacing not counted, shifted by
        // intConstants[0] and moved by intConstants[8]; for example, width 240, three boxes of 60,
        // shift 1 and offset 10 give (240 - 180) / 2 - 10 = 20.
        baseX = ((GameScreen.screenWidth - intConstants[7] * itemWidth) >> intConstants[0])
            - intConstants[8];
        baseY = GameScreen.halfHeight - (itemHeight >> intConstants[0])
            + intConstants[9];

        // Wide touch screens replace every layout value computed above, and baseY loses the
        // intConstants[9] offset.
        if (GameScreen.hasTouch && GameScreen.screenWidth > intConstants[10]) {
            itemWidth = intConstants[11];
            itemSpacing = intConstants[12];
            itemHeight = intConstants[13];
            baseX = ((GameScreen.screenWidth - intConstants[7] * itemWidth) >> intConstants[0])
                - intConstants[14];
            baseY = GameScreen.halfHeight - (itemHeight >> intConstants[0]);

            // Narrower touch screens use intConstants[16] both as the spacing and as the left
            // offset.
            if (GameScreen.screenWidth < intConstants[15]) {
                itemSpacing = intConstants[16];
                baseX = ((GameScreen.screenWidth - intConstants[7] * itemWidth) >> intConstants[0])
                    - intConstants[16];
            }
        }

        upItem = null;

        // primaryButton and leftItem share id intConstants[17], rightItem uses intConstants[18];
        // these ids arrive in handleEvent as eventId.
        primaryButton = new MenuItem(StringTable.primaryLabel, this, intConstants[17], null);
        leftItem = new MenuItem("", this, intConstants[17], null);
        rightItem = new MenuItem(StringTable.rightLabel, this, intConstants[18], null);
        upItem = primaryButton;

        // Touch devices drop the left and up items, so primaryButton is built but not attached.
        if (GameScreen.hasTouch) {
            leftItem = null;
            upItem = null;
        }

        // On wide touch screens the right item is anchored to the bottom edge rather than left
        // where MenuItem placed it.
        if (GameScreen.hasTouch && GameScreen.screenWidth >= intConstants[15]) {
            rightItem.posX = GameScreen.screenWidth / intConstants[1] + intConstants[19];
            rightItem.posY = GameScreen.screenHeight - intConstants[20];
        }
    }

    /**
     * Initiates loading of the selected slot.
     */
    private void loadSelected() {
        // Logs the index, the slot name when the index and array allow it, the stopped flag and
        // the active dialog's class.
        AppCore.log(logPrefixA
            + selected + logSeparatorA
            + (selected >= 0 && names != null && selected < names.length
                ? names[selected] : fallbackText)
            + logSeparatorB + AppCore.stopped
            + logSeparatorC
            + (GameScreen.activeDialog != null
                ? GameScreen.activeDialog.getClass().getName() : fallbackText));

        // The guard in the log line does not cover this access, so names must be non-null and
        // selected within its bounds here.
        if (names[selected] != null) {
            // Order used for a filled slot: set the launch flag, remember the name, hand it to the
            // Dispatcher, show the launch alert, set the pause flag, then start the idle watchdog.
            AppCore.launched = (intConstants[21] != 0);
            currentName = names[selected];
            Dispatcher.getInstance().select(names[selected]);
            GameScreen.showAlert(StringTable.launchMessage);
            GameScreen.paused = (intConstants[0] != 0);
            IdleWatchdog.start28();
        } else {
            SelectScreen.getInstance().show();
        }
    }

    /**
     * Handles user input (pointer, dpad, key presses).
     */
    @Override
    public final void handleInput() {
        // Base class input handling runs before this screen reads the flags.
        super.handleInput();

        // While stopped, input is cleared and ignored, so the selection cannot change.
        if (AppCore.stopped) {
            GameScreen.resetFlags();
            GameScreen.resetVisibility();
            return;
        }

        // Moves forward and wraps to intConstants[21] once selected reaches the slot count
        // intConstants[7].
        if (GameScreen.visibleCache[intConstants[16]]) {
            selected += intConstants[0];
            if (selected >= intConstants[7]) {
                selected = intConstants[21];
            }
        }
        // Moves back and wraps to intConstants[1] when it drops below zero.
        if (GameScreen.visibleCache[intConstants[22]]) {
            selected -= intConstants[0];
            if (selected < 0) {
                selected = intConstants[1];
            }
        }

        // The hit area is intConstants[7] strides wide, so the gap after the last box also counts
        // as that box.
        if (GameScreen.pointerDown && GameScreen.isPointerIn(
            baseX, baseY,
            intConstants[7] * (itemWidth + itemSpacing), itemHeight)) {
            // Slot under the pointer: with baseX 20, width 60, spacing 10 and pointerX 105, (105 -
            // 20) / 70 = 1; the result is clamped into range afterwards.
            int hit = (GameScreen.pointerX - baseX)
                / (itemWidth + itemSpacing);
            if (hit > intConstants[1]) {
                hit = intConstants[1];
            }
            if (hit < 0) {
                hit = intConstants[21];
            }
            selected = hit;
        }

        // When GameScreen.loadTiles is set, a release inside the row arms the countdown with
        // intConstants[8], and one outside sets selected to intConstants[23]; pointerDown is not
        // checked here.
        if (GameScreen.loadTiles) {
            if (GameScreen.isPointerIn(
                baseX, baseY,
                intConstants[7] * (itemWidth + itemSpacing), itemHeight)) {
                blinkTimer = intConstants[8];
            } else {
                selected = intConstants[23];
            }
        }

        // Flags are cleared every frame so the next call sees only new input.
        GameScreen.resetFlags();
        GameScreen.resetVisibility();
    }

    /* onShow — advances world timer and loads the selected slot when the blink timer runs out */
    @Override
    public final void onShow() {
        // Counts up once per call and wraps back to intConstants[24] after passing screenWidth *
        // intConstants[7] + intConstants[24].
        World.timer += intConstants[0];
        if (World.timer > GameScreen.screenWidth * intConstants[7]
            + intConstants[24]) {
            World.timer = intConstants[24];
        }

        // Runs every frame, before the stopped check.
        Watchdog.selectFirstSlot();

        // Stopping cancels a pending countdown, so no load fires afterwards.
        if (AppCore.stopped) {
            blinkTimer = intConstants[21];
            return;
        }

        // Decrements only while positive and loads on the call that reaches zero: armed with 5,
        // the fifth call loads; a negative selected cancels the load.
        if (blinkTimer > 0 && (blinkTimer -= intConstants[0]) == 0
            && selected >= 0) {
            loadSelected();
        }
    }

    /* show — logs state, frees tiles and opens the select screen while no filled slot was found */
    @Override
    public final void show() {
        // Logs the stopped flag, the active dialog, the first slot name and the last loaded name.
        AppCore.log(logPrefixB
            + AppCore.stopped
            + logSeparatorC
            + (GameScreen.activeDialog != null
                ? GameScreen.activeDialog.getClass().getName() : fallbackText)
            + logSeparatorD
            + (names != null && names.length > 0
                ? names[intConstants[21]] : fallbackText)
            + logSeparatorE
            + currentName + "\"");

        // Tile data is flushed and a collection is requested before the base class shows the
        // screen.
        TileMap.flush();
        System.gc();
        super.show();

        // names must be non-null here; the first non-null name sets hasEntries to intConstants[21]
        // != 0 and ends the scan, and nothing in show() sets the flag back.
        for (int i = intConstants[21]; i < names.length; i++) {
            if (names[i] != null) {
                hasEntries = (intConstants[21] != 0);
                break;
            }
        }

        // Set means no filled slot has been found yet on this instance.
        if (hasEntries) {
            SelectScreen.getInstance().show();
        }
    }

    /**
     * Singleton accessor.
     */
    public static MapSelector getInstance() {
        if (instance == null) {
            instance = new MapSelector();
        }
        return instance;
    }

    /* paint — draws the slot boxes and a preview of each filled slot */
    @Override
    public final void paint(Canvas2D g) {
        // Layers from back to front: game screen, boxes, slot previews, then the base class menu
        // items.
        GameScreen.render(g);

        // The highlighted slot gets fillFrameRect, the rest fillBorderRect, and every box gets an
        // outline.
        for (int i = intConstants[21]; i < intConstants[7]; i++) {
            if (selected == i) {
                Painter2.fillFrameRect(baseX + i * (itemWidth + itemSpacing),
                    baseY, itemWidth, itemHeight, g);
            } else {
                Painter2.fillBorderRect(baseX + i * (itemWidth + itemSpacing),
                    baseY, itemWidth, itemHeight, g);
            }
            Painter2.drawBorderedBox(baseX + i * (itemWidth + itemSpacing),
                baseY, itemWidth, itemHeight, g);
        }

        for (int i = intConstants[21]; i < intConstants[7]; i++) {
            if (names[i] != null) {
                // Four layers of a preview, each taken from World.tileGrids through a per-slot
                // sprite id.
                TileGrid unitF = World.tileGrids[spriteIdsD[i]];
                TileGrid unitE = World.tileGrids[spriteIdsC[i]];
                TileGrid unitD = World.tileGrids[spriteIdsA[i]];
                TileGrid unitG = World.tileGrids[spriteIdsK[i]];

                boolean valid = true;
                // Only unitF is checked: it needs at least intConstants[25] tiles, and every tile
                // must exist and have a ready frame.
                if (unitF.tiles == null
                    || unitF.tiles.length < intConstants[25]) {
                    valid = false;
                } else {
                    for (int f = intConstants[21]; f < unitF.tiles.length; f++) {
                        if (unitF.tiles[f] == null
                            || !SpriteTable.isFrameReady(unitF.tiles[f].image)) {
                            valid = false;
                            break;
                        }
                    }
                }

                // Fall back to the default start tiles when the frames are not ready
                if (!valid) {
                    // Only unitF is replaced by the default start tile chosen by the slot's icon
                    // key; the other three grids are used as they are.
                    Unit.initDefaults();
                    unitF = Unit.getStartTile(iconKeys[i]);
                }

                // Horizontal center of box i: its left edge plus itemWidth / intConstants[1].
                int cx = baseX + i * (itemWidth + itemSpacing)
                    + itemWidth / intConstants[1];
                int cy;

                // Without touch, layers draw in order G, E, D, F, so F ends on top; for each
                // layer, Unit.clipTables[intConstants[21]][layer] gives the tile index, an x
                // offset and a y offset subtracted from cy, and the tile's dy is added to x while
                // its dx is added to y.
                if (!GameScreen.hasTouch) {
                    cy = baseY + itemHeight / intConstants[1] + intConstants[26];
                    SpriteTable.drawFrame(g, unitG.tiles[Unit.clipTables[intConstants[21]][intConstants[7]][intConstants[21]]].image,
                        cx + Unit.clipTables[intConstants[21]][intConstants[7]][intConstants[0]]
                            + unitG.tiles[Unit.clipTables[intConstants[21]][intConstants[7]][intConstants[21]]].dy,
                        cy - Unit.clipTables[intConstants[21]][intConstants[7]][intConstants[1]]
                            + unitG.tiles[Unit.clipTables[intConstants[21]][intConstants[7]][intConstants[21]]].dx,
                        intConstants[21], intConstants[21]);
                    SpriteTable.drawFrame(g, unitE.tiles[Unit.clipTables[intConstants[21]][intConstants[0]][intConstants[21]]].image,
                        cx + Unit.clipTables[intConstants[21]][intConstants[0]][intConstants[0]]
                            + unitE.tiles[Unit.clipTables[intConstants[21]][intConstants[0]][intConstants[21]]].dy,
                        cy - Unit.clipTables[intConstants[21]][intConstants[0]][intConstants[1]]
                            + unitE.tiles[Unit.clipTables[intConstants[21]][intConstants[0]][intConstants[21]]].dx,
                        intConstants[21], intConstants[21]);
                    SpriteTable.drawFrame(g, unitD.tiles[Unit.clipTables[intConstants[21]][intConstants[1]][intConstants[21]]].image,
                        cx + Unit.clipTables[intConstants[21]][intConstants[1]][intConstants[0]]
                            + unitD.tiles[Unit.clipTables[intConstants[21]][intConstants[1]][intConstants[21]]].dy,
                        cy - Unit.clipTables[intConstants[21]][intConstants[1]][intConstants[1]]
                            + unitD.tiles[Unit.clipTables[intConstants[21]][intConstants[1]][intConstants[21]]].dx,
                        intConstants[21], intConstants[21]);
                    SpriteTable.drawFrame(g, unitF.tiles[Unit.clipTables[intConstants[21]][intConstants[21]][intConstants[21]]].image,
                        cx + Unit.clipTables[intConstants[21]][intConstants[21]][intConstants[0]]
                            + unitF.tiles[Unit.clipTables[intConstants[21]][intConstants[21]][intConstants[21]]].dy,
                        cy - Unit.clipTables[intConstants[21]][intConstants[21]][intConstants[1]]
                            + unitF.tiles[Unit.clipTables[intConstants[21]][intConstants[21]][intConstants[21]]].dx,
                        intConstants[21], intConstants[21]);

                    // Only the highlighted slot shows its name, label value and description,
                    // placed above the row at offsets intConstants[27], intConstants[28] and
                    // intConstants[26].
                    if (selected == i) {
                        BitmapFont.symbolFont.drawText(g,
                            StringTable.labelTexts[intConstants[21]] + ": " + names[i],
                            GameScreen.halfWidth, baseY - intConstants[27], intConstants[1]);
                        BitmapFont.titleFont.drawTextShadowed(g,
                            StringTable.labelTexts[intConstants[0]] + ": " + labelValues[i],
                            GameScreen.halfWidth, baseY - intConstants[28], intConstants[1], BitmapFont.tinyFont);
                        BitmapFont.titleFont.drawTextShadowed(g, descriptions[i],
                            GameScreen.halfWidth, baseY - intConstants[26], intConstants[1], BitmapFont.tinyFont);
                    }
                } else {
                    // On touch, the same four layers draw at a different cy, and text goes inside
                    // every filled box rather than above the row.
                    cy = baseY + itemHeight / intConstants[1] - intConstants[8];
                    SpriteTable.drawFrame(g, unitG.tiles[Unit.clipTables[intConstants[21]][intConstants[7]][intConstants[21]]].image,
                        cx + Unit.clipTables[intConstants[21]][intConstants[7]][intConstants[0]]
                            + unitG.tiles[Unit.clipTables[intConstants[21]][intConstants[7]][intConstants[21]]].dy,
                        cy - Unit.clipTables[intConstants[21]][intConstants[7]][intConstants[1]]
                            + unitG.tiles[Unit.clipTables[intConstants[21]][intConstants[7]][intConstants[21]]].dx,
                        intConstants[21], intConstants[21]);
                    SpriteTable.drawFrame(g, unitE.tiles[Unit.clipTables[intConstants[21]][intConstants[0]][intConstants[21]]].image,
                        cx + Unit.clipTables[intConstants[21]][intConstants[0]][intConstants[0]]
                            + unitE.tiles[Unit.clipTables[intConstants[21]][intConstants[0]][intConstants[21]]].dy,
                        cy - Unit.clipTables[intConstants[21]][intConstants[0]][intConstants[1]]
                            + unitE.tiles[Unit.clipTables[intConstants[21]][intConstants[0]][intConstants[21]]].dx,
                        intConstants[21], intConstants[21]);
                    SpriteTable.drawFrame(g, unitD.tiles[Unit.clipTables[intConstants[21]][intConstants[1]][intConstants[21]]].image,
                        cx + Unit.clipTables[intConstants[21]][intConstants[1]][intConstants[0]]
                            + unitD.tiles[Unit.clipTables[intConstants[21]][intConstants[1]][intConstants[21]]].dy,
                        cy - Unit.clipTables[intConstants[21]][intConstants[1]][intConstants[1]]
                            + unitD.tiles[Unit.clipTables[intConstants[21]][intConstants[1]][intConstants[21]]].dx,
                        intConstants[21], intConstants[21]);
                    SpriteTable.drawFrame(g, unitF.tiles[Unit.clipTables[intConstants[21]][intConstants[21]][intConstants[21]]].image,
                        cx + Unit.clipTables[intConstants[21]][intConstants[21]][intConstants[0]]
                            + unitF.tiles[Unit.clipTables[intConstants[21]][intConstants[21]][intConstants[21]]].dy,
                        cy - Unit.clipTables[intConstants[21]][intConstants[21]][intConstants[1]]
                            + unitF.tiles[Unit.clipTables[intConstants[21]][intConstants[21]][intConstants[21]]].dx,
                        intConstants[21], intConstants[21]);

                    BitmapFont.symbolFont.drawText(g, names[i], cx,
                        baseY + itemHeight / intConstants[1] + intConstants[8], intConstants[1]);
                    BitmapFont.titleFont.drawText(g,
                        StringTable.labelTexts[intConstants[0]] + ": " + labelValues[i], cx,
                        baseY + itemHeight / intConstants[1] + intConstants[29], intConstants[1]);

                    // Descriptions inside boxes appear only on screens wider than
                    // intConstants[10].
                    if (GameScreen.screenWidth > intConstants[10]) {
                        BitmapFont.titleFont.drawText(g, descriptions[i], cx,
                            baseY + itemHeight / intConstants[1] + intConstants[30], intConstants[1]);
                    }
                }
            }
        }

        // Base paint runs last, so menu items draw over the previews.
        super.paint(g);
    }

    /** callback handler */
    @Override
    public final void handleEvent(int eventId, Object param) {
        // Id 1000 loads the highlighted slot, 1001 flushes Config and refreshes the game screen,
        // and any other id is ignored.
        switch (eventId) {
            case 1000:
                loadSelected();
                break;
            case 1001:
                Config.getInstance().flush();
                GameScreen.instance.refresh();
        }
    }

    // String decoding helper
    private static String decryptString(byte[] data) {
        // The last two bytes of data hold a big-endian 16-bit checksum; the rest is payload.
        int length = data.length - 2;
        byte[] buf = new byte[length];
        byte[] key = {};
        int checksum = 0;

        for (int i = 0; i < length; i++) {
            // Each payload byte is XORed with (i * 13) & 0xFF and one key byte, then another key
            // byte is subtracted, with the result kept as a byte.
            buf[i] = (byte)(((data[i] & 0xFF) ^ (i * 13 & 0xFF)
                ^ (key[(i * 7 + 3) % 16] & 0xFF)) - (key[i & 0xF] & 0xFF));
        }

        for (int i = 0; i < length; i++) {
            // The addition binds before the mask, so the hash stays in 16 bits: bytes 0x41, 0x42
            // give 65, then 65 * 31 + 66 = 2081.
            checksum = checksum * 31 + (buf[i] & 0xFF) & 0xFFFF;
        }

        int expected = ((data[length] & 0xFF) << 8)
            | (data[length + 1] & 0xFF);
        // A checksum mismatch yields an empty string, not undecoded bytes.
        if (checksum != expected) {
            return "";
        }

        try {
            // Payload is read as UTF-8; any exception here also yields an empty string.
            return new String(buf, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
