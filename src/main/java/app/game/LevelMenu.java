/*
 * LevelMenu is a selection screen that lays out a row of entry boxes, moves a selection through
 * them by trigger keys or pointer taps, and draws each entry as four layered sprites with its
 * label, level value and description. The static block fills strings and then the packed numbers
 * table, and every layout size, index and count is read from numbers, so the table exists before
 * any field initializer or the constructor runs. The constructor computes the layout once, and
 * handleSelection and render both rely on it. Input arms launchCountdown, onEnter counts it down,
 * and launchSelected then records selectedName, sends the label through PacketSender and pauses
 * the game.
 */
package app.game;

/**
 * Selection screen. Shows a row of entries, each rendered as an assembled
 * sprite preview with its labels. The chosen entry's label is stored in
 * selectedName and sent through PacketSender.sendLogMessage().
 */
public final class LevelMenu extends GameScreen3 implements Listener {

    /**
     * Packed integer table unpacked in the static block; every layout size, wrap bound and array
     * index in this class is read from it.
     */
    private static int[] numbers;
    /**
     * Nine decoded texts, indexed by the S_ constants; all but one are fragments of log lines.
     */
    private static String[] strings;

    // Indices into the decoded string table
    static final int S_LAUNCH_LOG = 0;
    static final int S_LAUNCH_LOG_LABEL = 1;
    static final int S_FALLBACK = 2;
    static final int S_LOG_STARTED = 3;
    static final int S_LOG_SCREEN = 4;
    static final int S_ACTIVATE_LOG = 5;
    static final int S_LOG_FIRST_LABEL = 6;
    static final int S_LOG_SELECTED_NAME = 7;
    /**
     * This slot holds the packed source text for numbers rather than a log fragment.
     */
    static final int S_NUMBERS = 8;

    // ── State ──────────────────────────────────────────────────────────────────
    public int selected;
    /**
     * Static, so the most recently launched label is shared by every LevelMenu; launchSelected is
     * the only writer after the static block.
     */
    public static String selectedName;

    /**
     * Frames left before a launch; handleSelection sets it, onEnter counts it down, and zero means
     * no launch is pending.
     */
    private int launchCountdown;
    /**
     * Takes an initial value from the numeric table and is recomputed in activate before it
     * decides whether GameScreen2 is activated.
     */
    public boolean hasEntries = numbers[0] != 0;

    private int startX, startY;
    private int itemWidth, itemHeight, itemSpacing;

    private int upperMidY = GameScreen.screenHeight / numbers[1] - numbers[1];
    private int lowerMidY = GameScreen.screenHeight / numbers[1] + numbers[1];

    /**
     * Kept as a field so leftCommand can be pointed at it after the commands are built.
     */
    private Widget playButton;

    /**
     * Parallel per-entry arrays: index i in each describes entry i, and a null label marks an
     * empty slot that render skips and launchSelected handles differently.
     */
    public String[] labels;
    public byte[] templateIds;
    public int[] levelValues;
    public String[] descriptions;
    public int[] firstIndices;
    public int[] secondIndices;
    public int[] thirdIndices;
    public int[] fourthIndices;

    private static LevelMenu instance;

    // ── Constructor ────────────────────────────────────────────────────────────
    public LevelMenu() {
        // Default box sizes; narrow screens get a different item width before the row position is
        // derived from it.
        itemWidth = numbers[2];
        itemHeight = numbers[3];
        if (GameScreen.screenWidth < numbers[4]) itemWidth = numbers[5];
        itemSpacing = numbers[6];
        // The subtraction binds tighter than >>, so the whole free width left beside the row is
        // shifted before the extra offset is taken off.
        startX = (GameScreen.screenWidth - numbers[7] * itemWidth >> numbers[0]) - numbers[8];
        startY = GameScreen.halfHeight - (itemHeight >> numbers[0]) + numbers[9];

        // Wider pointer screens replace every size and position, and an inner check changes the
        // spacing and offset again below another width.
        if (GameScreen.hasPointer && GameScreen.screenWidth > numbers[10]) {
            itemWidth = numbers[11];
            itemSpacing = numbers[12];
            itemHeight = numbers[13];
            startX = (GameScreen.screenWidth - numbers[7] * itemWidth >> numbers[0]) - numbers[14];
            startY = GameScreen.halfHeight - (itemHeight >> numbers[0]);
            if (GameScreen.screenWidth < numbers[15]) {
                itemSpacing = numbers[16];
                startX = (GameScreen.screenWidth - numbers[7] * itemWidth >> numbers[0]) - numbers[16];
            }
        }

        // With a pointer, both the play and center commands end up null, so only the back command
        // remains as an on-screen button.
        leftCommand = null;
        playButton = new Widget(StringTable.playLabel, this, numbers[17], null);
        centerCommand = new Widget("", this, numbers[17], null);
        rightCommand = new Widget(StringTable.backLabel, this, numbers[18], null);
        leftCommand = playButton;
        if (GameScreen.hasPointer) {
            centerCommand = null;
            leftCommand = null;
        }
        // The back command is moved only in the wide pointer layout; elsewhere it keeps the
        // position Widget gives it.
        if (GameScreen.hasPointer && GameScreen.screenWidth >= numbers[15]) {
            rightCommand.x = GameScreen.screenWidth / numbers[1] + numbers[19];
            rightCommand.y = GameScreen.screenHeight - numbers[20];
        }
    }

    // ── GameScreen3 overrides ──────────────────────────────────────────────────
    @Override
    public final void handleSelection() {
        // The base screen handles input first, and this method then reads the copied trigger
        // flags.
        super.handleSelection();

        // While the log is started, input is consumed and dropped so the selection cannot change.
        if (Log.started) {
            GameScreen.clearTriggers();
            GameScreen.resetIdle();
            return;
        }

        // Stepping forward wraps from the last column back to the first slot, and stepping back
        // from below zero wraps to a fixed column.
        if (GameScreen.triggerFlagsCopy[numbers[16]]) {
            selected = selected + numbers[0];
            if (selected >= numbers[7]) selected = numbers[21];
        }
        if (GameScreen.triggerFlagsCopy[numbers[22]]) {
            selected = selected - numbers[0];
            if (selected < 0) selected = numbers[1];
        }

        // The tapped column is the x offset divided by the box stride; an offset of 130 with a
        // stride of 60 gives column 2 by integer division, and it is then clamped at both ends.
        if (GameScreen.pointerDown && GameScreen.isPressedIn(startX, startY, numbers[7] * (itemWidth + itemSpacing), itemHeight)) {
            int tappedIndex = GameScreen.pointerX - startX;
            int colIndex = (tappedIndex) / (itemWidth + itemSpacing);
            if (colIndex > numbers[1]) colIndex = numbers[1];
            if (colIndex < 0) colIndex = numbers[21];
            selected = colIndex;
        }

        // A pointer action inside the row arms the launch countdown, while one outside it resets
        // selected to a fixed value from the table.
        if (GameScreen.pointerActive) {
            if (GameScreen.isPressedIn(startX, startY, numbers[7] * (itemWidth + itemSpacing), itemHeight)) {
                launchCountdown = numbers[8];
            } else {
                selected = numbers[23];
            }
        }

        // Triggers and the idle timer are cleared on this path as well as the early return, so no
        // flag carries over to the next frame.
        GameScreen.clearTriggers();
        GameScreen.resetIdle();
    }

    @Override
    public final void onEnter() {
        // Advances the shared animation clock each frame and wraps it once it passes a bound based
        // on screen width.
        World.animTime = World.animTime + numbers[0];
        if (World.animTime > GameScreen.screenWidth * numbers[7] + numbers[24])
            World.animTime = numbers[24];

        RuntimeSettings.autoSelectTrack();

        // A started log cancels any pending launch by resetting the countdown.
        if (Log.started) {
            launchCountdown = numbers[21];
            return;
        }
        // The launch fires only on the frame the countdown reaches zero, and only if selected is
        // not negative.
        if (launchCountdown > 0) {
            launchCountdown -= numbers[0];
            if (launchCountdown == 0 && selected >= 0) {
                launchSelected();
            }
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        // The scene is painted first so the row boxes are drawn over it.
        GameScreen.paintScene(g);

        // The selected slot is filled with fillNormalRect and the others with fillSelectedRect,
        // and every slot gets a focus box.
        for (int i = numbers[21]; i < numbers[7]; i++) {
            if (selected == i) {
                Painter2.fillNormalRect(startX + i * (itemWidth + itemSpacing), startY, itemWidth, itemHeight, g);
            } else {
                Painter2.fillSelectedRect(startX + i * (itemWidth + itemSpacing), startY, itemWidth, itemHeight, g);
            }
            Painter2.drawFocusBox(startX + i * (itemWidth + itemSpacing), startY, itemWidth, itemHeight, g);
        }

        // Previews are drawn in a second pass so no box from the first pass covers them.
        for (int i = numbers[21]; i < numbers[7]; i++) {
            if (labels[i] == null) continue;

            // Each entry's four sprite layers come from World.sprites through its four index
            // arrays.
            TileGrid tileHelmet = World.sprites[firstIndices[i]];
            TileGrid tileChest = World.sprites[secondIndices[i]];
            TileGrid tileHands = World.sprites[thirdIndices[i]];
            TileGrid tileWeapon = World.sprites[fourthIndices[i]];

            // Fall back to the template's sprites when the first layer is incomplete or not loaded
            if (tileHelmet.cells != null && tileHelmet.cells.length >= numbers[25]) {
                // The first null cell or the first frame SpriteSheet2 cannot supply swaps the
                // whole first layer for the entry's template, and the loop stops there.
                for (int j = numbers[21]; j < tileHelmet.cells.length; j++) {
                    if (tileHelmet.cells[j] == null || !SpriteSheet2.requestFrame(tileHelmet.cells[j].frameId)) {
                        Unit.getCurrent();
                        tileHelmet = Unit.findTemplate(templateIds[i]);
                        break;
                    }
                }
            } else {
                Unit.getCurrent();
                tileHelmet = Unit.findTemplate(templateIds[i]);
            }

            // Horizontal centre of box i, shared by its sprites and by the pointer-layout text.
            int cx = startX + i * (itemWidth + itemSpacing) + itemWidth / numbers[1];

            if (!GameScreen.hasPointer) {
                // Without a pointer the selected entry's details are drawn above the row
                int cy = startY + itemHeight / numbers[1] + numbers[26];
                // Layers are drawn weapon, chest, hands, helmet, so later ones overlap earlier
                // ones; each anchor entry gives a cell index, an x added to cx plus the cell's
                // kind, and a y subtracted from cy before the cell's offsetY is added.
                SpriteSheet2.drawFrame(g, tileWeapon.cells[Unit.anchorOffsets[numbers[21]][numbers[7]][numbers[21]]].frameId,
                        cx + Unit.anchorOffsets[numbers[21]][numbers[7]][numbers[0]]
                                + tileWeapon.cells[Unit.anchorOffsets[numbers[21]][numbers[7]][numbers[21]]].kind,
                        cy - Unit.anchorOffsets[numbers[21]][numbers[7]][numbers[1]]
                                + tileWeapon.cells[Unit.anchorOffsets[numbers[21]][numbers[7]][numbers[21]]].offsetY,
                        numbers[21], numbers[21]);
                SpriteSheet2.drawFrame(g, tileChest.cells[Unit.anchorOffsets[numbers[21]][numbers[0]][numbers[21]]].frameId,
                        cx + Unit.anchorOffsets[numbers[21]][numbers[0]][numbers[0]]
                                + tileChest.cells[Unit.anchorOffsets[numbers[21]][numbers[0]][numbers[21]]].kind,
                        cy - Unit.anchorOffsets[numbers[21]][numbers[0]][numbers[1]]
                                + tileChest.cells[Unit.anchorOffsets[numbers[21]][numbers[0]][numbers[21]]].offsetY,
                        numbers[21], numbers[21]);
                SpriteSheet2.drawFrame(g, tileHands.cells[Unit.anchorOffsets[numbers[21]][numbers[1]][numbers[21]]].frameId,
                        cx + Unit.anchorOffsets[numbers[21]][numbers[1]][numbers[0]]
                                + tileHands.cells[Unit.anchorOffsets[numbers[21]][numbers[1]][numbers[21]]].kind,
                        cy - Unit.anchorOffsets[numbers[21]][numbers[1]][numbers[1]]
                                + tileHands.cells[Unit.anchorOffsets[numbers[21]][numbers[1]][numbers[21]]].offsetY,
                        numbers[21], numbers[21]);
                SpriteSheet2.drawFrame(g, tileHelmet.cells[Unit.anchorOffsets[numbers[21]][numbers[21]][numbers[21]]].frameId,
                        cx + Unit.anchorOffsets[numbers[21]][numbers[21]][numbers[0]]
                                + tileHelmet.cells[Unit.anchorOffsets[numbers[21]][numbers[21]][numbers[21]]].kind,
                        cy - Unit.anchorOffsets[numbers[21]][numbers[21]][numbers[1]]
                                + tileHelmet.cells[Unit.anchorOffsets[numbers[21]][numbers[21]][numbers[21]]].offsetY,
                        numbers[21], numbers[21]);
                // Only the selected entry's field labels, level value and description are drawn,
                // centred on the screen above the row.
                if (selected == i) {
                    BitmapFont.iconFont.drawText(g, StringTable.fieldLabels[numbers[21]] + ": " + labels[i],
                            GameScreen.halfWidth, startY - numbers[27], numbers[1]);
                    BitmapFont.captionFont.drawText(g, StringTable.fieldLabels[numbers[0]] + ": " + levelValues[i],
                            GameScreen.halfWidth, startY - numbers[28], numbers[1], BitmapFont.boldFont);
                    BitmapFont.captionFont.drawText(g, descriptions[i],
                            GameScreen.halfWidth, startY - numbers[26], numbers[1], BitmapFont.boldFont);
                }
            } else {
                // Pointer-enabled layout: labels drawn below each preview
                int cy = startY + itemHeight / numbers[1] - numbers[8];
                // Same four layers in the same order as the other branch; only cy differs.
                SpriteSheet2.drawFrame(g, tileWeapon.cells[Unit.anchorOffsets[numbers[21]][numbers[7]][numbers[21]]].frameId,
                        cx + Unit.anchorOffsets[numbers[21]][numbers[7]][numbers[0]]
                                + tileWeapon.cells[Unit.anchorOffsets[numbers[21]][numbers[7]][numbers[21]]].kind,
                        cy - Unit.anchorOffsets[numbers[21]][numbers[7]][numbers[1]]
                                + tileWeapon.cells[Unit.anchorOffsets[numbers[21]][numbers[7]][numbers[21]]].offsetY,
                        numbers[21], numbers[21]);
                SpriteSheet2.drawFrame(g, tileChest.cells[Unit.anchorOffsets[numbers[21]][numbers[0]][numbers[21]]].frameId,
                        cx + Unit.anchorOffsets[numbers[21]][numbers[0]][numbers[0]]
                                + tileChest.cells[Unit.anchorOffsets[numbers[21]][numbers[0]][numbers[21]]].kind,
                        cy - Unit.anchorOffsets[numbers[21]][numbers[0]][numbers[1]]
                                + tileChest.cells[Unit.anchorOffsets[numbers[21]][numbers[0]][numbers[21]]].offsetY,
                        numbers[21], numbers[21]);
                SpriteSheet2.drawFrame(g, tileHands.cells[Unit.anchorOffsets[numbers[21]][numbers[1]][numbers[21]]].frameId,
                        cx + Unit.anchorOffsets[numbers[21]][numbers[1]][numbers[0]]
                                + tileHands.cells[Unit.anchorOffsets[numbers[21]][numbers[1]][numbers[21]]].kind,
                        cy - Unit.anchorOffsets[numbers[21]][numbers[1]][numbers[1]]
                                + tileHands.cells[Unit.anchorOffsets[numbers[21]][numbers[1]][numbers[21]]].offsetY,
                        numbers[21], numbers[21]);
                SpriteSheet2.drawFrame(g, tileHelmet.cells[Unit.anchorOffsets[numbers[21]][numbers[21]][numbers[21]]].frameId,
                        cx + Unit.anchorOffsets[numbers[21]][numbers[21]][numbers[0]]
                                + tileHelmet.cells[Unit.anchorOffsets[numbers[21]][numbers[21]][numbers[21]]].kind,
                        cy - Unit.anchorOffsets[numbers[21]][numbers[21]][numbers[1]]
                                + tileHelmet.cells[Unit.anchorOffsets[numbers[21]][numbers[21]][numbers[21]]].offsetY,
                        numbers[21], numbers[21]);
                // In this layout, every entry shows its label and level value under its own
                // preview.
                BitmapFont.iconFont.drawText(g, labels[i], cx, startY + itemHeight / numbers[1] + numbers[8], numbers[1]);
                BitmapFont.captionFont.drawText(g, StringTable.fieldLabels[numbers[0]] + ": " + levelValues[i],
                        cx, startY + itemHeight / numbers[1] + numbers[29], numbers[1]);
                // Descriptions are shown only above a width threshold.
                if (GameScreen.screenWidth > numbers[10]) {
                    BitmapFont.captionFont.drawText(g, descriptions[i],
                            cx, startY + itemHeight / numbers[1] + numbers[30], numbers[1]);
                }
            }
        }

        // The base render runs last so the commands are drawn above the row.
        super.render(g);
    }

    @Override
    public final void onMessage(int event, Object data) {
        // Event 1000 launches the current selection; 1001 disconnects from the network and then
        // asks the game to stop; other events are ignored.
        switch (event) {
            case 1000 -> launchSelected();
            case 1001 -> {
                NetworkConnection.getInstance().disconnect();
                GameScreen.instance.requestStop();
            }
            default -> {
            }
        }
    }

    @Override
    public final void activate() {
        // Logs the log state, the pending screen's class and the first label, with a fallback text
        // when either is absent, along with the stored name.
        Log.writeLine(strings[S_ACTIVATE_LOG] + Log.started + strings[S_LOG_SCREEN]
                + (GameScreen.pendingScreen != null ? GameScreen.pendingScreen.getClass().getName() : strings[S_FALLBACK])
                + strings[S_LOG_FIRST_LABEL] + (labels != null && labels.length > 0 ? labels[numbers[21]] : strings[S_FALLBACK])
                + strings[S_LOG_SELECTED_NAME] + selectedName + "\"");
        // Map data is loaded and a collection is requested before the base activation runs.
        TileMap.loadData();
        System.gc();
        super.activate();

        // The scan stops at the first non-null label and sets hasEntries from the table.
        for (int i = numbers[21]; i < labels.length; i++) {
            if (labels[i] != null) {
                hasEntries = numbers[21] != 0;
                break;
            }
        }
        // When hasEntries is set, activating this menu also activates GameScreen2.
        if (hasEntries) {
            GameScreen2.getInstance().activate();
        }
    }

    // ── Private helpers ────────────────────────────────────────────────────────

    private void launchSelected() {

        String levelLabel;
        // The range check here covers only the logged label, and the fallback text is used when
        // selected is out of range.
        if (selected >= 0 && labels != null && selected < labels.length) {
            levelLabel = labels[selected];
        } else {
            levelLabel = strings[S_FALLBACK];
        }

        Log.writeLine(strings[S_LAUNCH_LOG] + selected
                + strings[S_LAUNCH_LOG_LABEL]
                + levelLabel
                + strings[S_LOG_STARTED] + Log.started
                + strings[S_LOG_SCREEN]
                + (GameScreen.pendingScreen != null ? GameScreen.pendingScreen.getClass().getName() : strings[S_FALLBACK]));

        // This index is not range-checked, so selected must be within labels when this method is
        // called.
        if (labels[selected] != null) {
            // A non-null label clears or sets the stop request from the table, stores and sends
            // the label, shows the launch status, sets paused, and starts the idle timer.
            Log.stopRequested = numbers[21] != 0;
            selectedName = labels[selected];
            PacketSender.getInstance().sendLogMessage(labels[selected]);
            GameScreen.showStatus(StringTable.launchLabel);
            GameScreen.paused = numbers[0] != 0;
            IdleTimer.start9();
        } else {
            // An empty slot launches nothing and activates GameScreen2 instead.
            GameScreen2.getInstance().activate();
        }
    }

    /**
     * Created on the first call and reused after that, so its layout reflects the screen size at
     * that moment.
     */
    public static LevelMenu getInstance() {
        if (instance == null) instance = new LevelMenu();
        return instance;
    }

    // Encoded text table, then the packed numeric table decoded from its last entry
    static {
        // One slot for each S_ constant.
        strings = new String[9];

        strings[S_LAUNCH_LOG] = decode(new byte[]{});
        strings[S_LAUNCH_LOG_LABEL] = decode(new byte[]{});
        strings[S_FALLBACK] = decode(new byte[]{});
        strings[S_LOG_STARTED] = decode(new byte[]{-34, 0, 71, (byte) 200, -91, (byte) 173, 104, 49, (byte) 171, (byte) 150, (byte) 176, (byte) 188, (byte) 168, (byte) 204, 2, (byte) 168, 25});
        strings[S_LOG_SCREEN] = decode(new byte[]{});
        strings[S_ACTIVATE_LOG] = decode(new byte[]{});
        strings[S_LOG_FIRST_LABEL] = decode(new byte[]{});
        strings[S_LOG_SELECTED_NAME] = decode(new byte[]{});
        strings[S_NUMBERS] = decode(new byte[]{});

        // Every four chars form one big-endian int
        String packed = strings[S_NUMBERS];
        // Integer division drops a trailing group that has fewer than four chars.
        int count = packed.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8
                    | packed.charAt(i * 4 + 3);
        }

        // Gives selectedName a non-null value before any launch.
        selectedName = "";
    }

    // The last two bytes hold a 16-bit checksum of the decoded text
    private static String decode(byte[] data) {
        // Each output byte is XORed with i*13 and one key byte, then a second key byte is
        // subtracted, all modulo 256.
        int length = data.length - 2;
        byte[] result = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            result[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        // Rolling hash: each step multiplies by 31, adds the byte and keeps the low 16 bits.
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (result[i] & 0xff) & 0xffff;
        }
        // The stored checksum is read big-endian from the last two bytes, and a mismatch returns
        // an empty string.
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            // The decoded bytes are read as UTF-8, and any failure also returns an empty string.
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
