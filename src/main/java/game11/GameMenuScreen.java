/*
 * Runs a menu screen where the player edits a text field, picks a row option and a cell option,
 * and submits them. Class initialisation decodes an embedded byte array into a string, unpacks it
 * into the int constants the rest of the class reads, and builds three tile tables from them, so
 * the static block must finish before any instance is built. Key handling in checkKeys and touch
 * events in onEvent both move the shared static focusIndex, rowIndex and colIndex. render reads
 * those three values to draw a layered tile preview and the option labels, and event 8000 sends
 * the text, rowIndex and the tile picked by both selections.
 */
package game11;

/**
 * Menu screen with a text input field and two option rows, usable from
 * either the keys or the touch/pointer interface.
 */
public final class GameMenuScreen extends GameScreen implements EventListener {

    /** Constants unpacked from the decoded string, four chars each. */
    private static int[] constants;

    /**
     * Decoded form of the embedded byte array; initConstants reads it four chars at a time, so it
     * must be set before initConstants runs.
     */
    private static String decodedKeys;

    // Tile index per [rowIndex][colIndex], drawn last in the preview
    private static int[][] cellTable;
    // Tile index per rowIndex, drawn first in the preview
    private static int[]   slotIndex;
    // Tile index per rowIndex, drawn second in the preview
    private static int[]   altSlots;

    // Focused menu row (0 = input field, 1 = rowIndex, 2 = colIndex) and the two selections
    private static int focusIndex;
    /**
     * Selects the row of cellTable and the entries of slotIndex and altSlots, and the label in
     * StringTable.rowTitles; it must stay below the lengths of all of these.
     */
    private static int rowIndex;
    /**
     * Column into cellTable[rowIndex]; it wraps using the length of
     * StringTable.cellLabels[constants[0]] whichever row is chosen.
     */
    private static int colIndex;
    // Row last chosen through a touch event
    private int lastMode = constants[0];

    /**
     * Static, so each new GameMenuScreen replaces the field used by every instance, and the static
     * methods of this class read the latest one.
     */
    private static TextInputField menuPanel;

    private Button upperButton;   // shows the rowIndex option
    private Button lowerButton;   // shows the colIndex option

    /**
     * Set lazily by getInstance; the constructor is public, so other instances can still be built
     * and will overwrite the shared static state.
     */
    private static GameMenuScreen instance;

    /** Returns the singleton instance, creating it on first access. */
    public static GameMenuScreen getInstance() {
        if (instance == null) {
            instance = new GameMenuScreen();
        }
        return instance;
    }

    static {
        // Order matters: initConstants reads decodedKeys, and every line after it indexes
        // constants, so the decode must run first.
        initDecodedKeys();
        initConstants();
        // Build the tile lookup tables
        int[][] table = new int[constants[3]][];
        // The table gets constants[3] row slots and each filled row gets constants[19] cells;
        // enter relies on these same two sizes when it picks selections by modulo.
        int[] row0 = new int[constants[19]];
        row0[constants[0]] = constants[40]; row0[constants[7]] = constants[12]; row0[constants[3]] = constants[41]; row0[constants[20]] = constants[42];
        table[constants[0]] = row0;
        int[] row1 = new int[constants[19]];
        row1[constants[0]] = constants[3];  row1[constants[7]] = constants[43]; row1[constants[3]] = constants[44]; row1[constants[20]] = constants[45];
        table[constants[7]] = row1;
        cellTable = table;
        // Both slot arrays are sized constants[3], matching the row count of cellTable, so any
        // rowIndex valid for one table is valid for all three.
        int[] slotsA = new int[constants[3]]; slotsA[constants[0]] = constants[46]; slotsA[constants[7]] = constants[0];
        slotIndex = slotsA;
        int[] slotsB = new int[constants[3]]; slotsB[constants[0]] = constants[34]; slotsB[constants[7]] = constants[7];
        altSlots = slotsB;
    }

    public GameMenuScreen() {
        // Two layouts: a screen exactly constants[1] wide uses the first bounds and a zero top
        // origin; any other width uses the second bounds and offsets the origin on both axes by
        // the leftover space divided by constants[3].
        if (GameCanvas.screenWidth == constants[1]) {
            World.setBounds(constants[1], constants[2]);
            World.originX = (GameCanvas.screenWidth  - constants[1]) / constants[3];
            World.originY = constants[0];
        } else {
            World.setBounds(constants[4], constants[5]);
            World.originX = (GameCanvas.screenWidth  - constants[4]) / constants[3];
            World.originY = (GameCanvas.screenHeight - constants[6]) / constants[3];
        }

        rowIndex = constants[7];

        menuPanel          = new TextInputField();
        menuPanel.label    = StringTable.titleText;
        menuPanel.width    = constants[8];
        menuPanel.posX     = World.originX + constants[9];
        // Overwrites the posX set just above: the panel's left edge is the area's left edge plus
        // areaWidth/constants[3] minus width/constants[3]; render recomputes it the same way every
        // frame.
        menuPanel.posX     = World.originX + World.areaWidth / constants[3] - menuPanel.width / constants[3];
        menuPanel.posY     = World.originY + constants[10];
        if (GameCanvas.screenWidth == constants[1]) {
            // Runs after posX was computed from the earlier width, so on this screen size the
            // position is based on constants[8] while the drawn width is constants[11]; render
            // then repositions it with the new width.
            menuPanel.width = constants[11];
        }
        menuPanel.height   = constants[12];
        // Editing is on whenever constants[7] is non-zero.
        menuPanel.editing  = constants[7] != 0;
        menuPanel.setInputMode(constants[0]);

        // Set initial selected row
        rowIndex = constants[7];
        colIndex = constants[0];

        rightItem  = new Button(StringTable.leftButtonText, this, constants[13], null);
        centerItem = new Button(StringTable.rightButtonText, this, constants[14], null);
        upperButton = new Button("", this, constants[15], null, World.originX + World.areaWidth / constants[3] - itemWidth / constants[3], World.originY + constants[16] + constants[17]);
        lowerButton = new Button("", this, constants[18], null, World.originX + World.areaWidth / constants[3] - itemWidth / constants[3], World.originY + constants[16] + constants[16]);

        // The text field's own handler becomes the left soft item; checkKeys swaps it back in on
        // row 0 and clears it on row 1.
        leftItem = menuPanel.screenHandler;
    }

    @Override
    public final void reset() {
        // Advance animation timer
        World.tickTimer += constants[7];
        // Wraps the timer: once it passes screenWidth*constants[20]+constants[8] it restarts at
        // constants[8], not at zero.
        if (World.tickTimer > GameCanvas.screenWidth * constants[20] + constants[8]) {
            World.tickTimer = constants[8];
        }

        // Soft buttons are moved to the bottom edge only for touch screens at least constants[21]
        // wide; otherwise they keep the positions the base class gave them.
        if (GameCanvas.touchEnabled && GameCanvas.screenWidth >= constants[21]) {
            if (centerItem != null) {
                centerItem.x = GameCanvas.screenWidth / constants[3] - constants[22];
                centerItem.y = GameCanvas.screenHeight - constants[12];
            }
            if (rightItem != null) {
                rightItem.x = GameCanvas.screenWidth / constants[3] - constants[23];
                rightItem.y = GameCanvas.screenHeight - constants[12];
            }
            if (leftItem != null) {
                leftItem.x = GameCanvas.screenWidth / constants[3] + constants[24];
                leftItem.y = GameCanvas.screenHeight - constants[12];
            }
        }

        // Both option buttons are polled on every reset call, the lower one before the upper one.
        if (lowerButton != null) lowerButton.handlePress();
        if (upperButton != null) upperButton.handlePress();
    }

    @Override
    public final void render(ScaledGraphics g) {
        // Any exception thrown while drawing is swallowed, so a failing step leaves the rest of
        // that frame unpainted without stopping the screen.
        try {
            GameCanvas.paintBackground(g);
            MenuRenderer.drawSelectedBox(World.originX, World.originY, World.areaWidth, World.areaHeight, g);

            // Choose row spacing by screen width
            int rowSpacing = constants[29];
            if (GameCanvas.screenWidth == constants[1]) {
                rowSpacing = constants[30];
            }

            // Resolve the tiles for the preview
            int cellOpt = cellTable[rowIndex][colIndex];
            int sT     = slotIndex[rowIndex];
            int aT     = altSlots[rowIndex];
            TileTable paired = World.tiles[cellOpt];
            TileTable base   = World.tiles[sT];
            TileTable pair   = World.tiles[aT];

            // Draw layered sprite preview in the centre of the screen
            int cx = GameCanvas.screenWidth / constants[3];
            int cy = World.originY + constants[31];
            // Each layer takes frame entry k of Actor.frameTable2[constants[0]]: element
            // constants[0] picks the cell, element constants[7] is added to x, element
            // constants[3] is subtracted from y, and the cell's own offsets are added; base is
            // drawn first and paired last, on top.
            SpriteCache2.drawFrame(g, base.cells[Actor.frameTable2[constants[0]][constants[7]][constants[0]]].imageId,
                    cx + Actor.frameTable2[constants[0]][constants[7]][constants[7]]       + base.cells[Actor.frameTable2[constants[0]][constants[7]][constants[0]]].offsetX,
                    cy - Actor.frameTable2[constants[0]][constants[7]][constants[3]]       + base.cells[Actor.frameTable2[constants[0]][constants[7]][constants[0]]].offsetY,
                    constants[0], constants[0]);
            SpriteCache2.drawFrame(g, pair.cells[Actor.frameTable2[constants[0]][constants[3]][constants[0]]].imageId,
                    cx + Actor.frameTable2[constants[0]][constants[3]][constants[7]]       + pair.cells[Actor.frameTable2[constants[0]][constants[3]][constants[0]]].offsetX,
                    cy - Actor.frameTable2[constants[0]][constants[3]][constants[3]]       + pair.cells[Actor.frameTable2[constants[0]][constants[3]][constants[0]]].offsetY,
                    constants[0], constants[0]);
            SpriteCache2.drawFrame(g, paired.cells[Actor.frameTable2[constants[0]][constants[0]][constants[0]]].imageId,
                    cx + Actor.frameTable2[constants[0]][constants[0]][constants[7]]  + paired.cells[Actor.frameTable2[constants[0]][constants[0]][constants[0]]].offsetX,
                    cy - Actor.frameTable2[constants[0]][constants[0]][constants[3]]  + paired.cells[Actor.frameTable2[constants[0]][constants[0]][constants[0]]].offsetY,
                    constants[0], constants[0]);

            // Cursor arrows when not in touch mode
            if (!GameCanvas.touchEnabled) {
                // One pair of arrows flanks the focused row; rows after the first are pushed down
                // by constants[32], and both arrows shift inward by constants[7] pixels while
                // frameCounter % constants[35] exceeds constants[20], which makes them bob.
                for (int row = constants[0]; row < StringTable.rowLabels.length; row++) {
                    if (focusIndex == row) {
                        int yOff = row > 0 ? constants[32] : constants[0];
                        SpriteCache2.drawFrame(g, constants[33], World.originX + constants[34] + (GameCanvas.frameCounter % constants[35] > constants[20] ? constants[7] : constants[0]), World.originY + constants[36] + row * rowSpacing + yOff, constants[3],  LookupTables.maxLevel);
                        SpriteCache2.drawFrame(g, constants[33], World.originX + World.areaWidth - constants[37] - (GameCanvas.frameCounter % constants[35] > constants[20] ? constants[7] : constants[0]), World.originY + constants[36] + row * rowSpacing + yOff, constants[0],   LookupTables.maxLevel);
                    }
                }
            }

            // In touch mode the buttons draw their own text, refreshed from the current selections
            // each frame; otherwise frames are drawn, the focused one is filled with textColor and
            // re-framed so the border stays on top of the fill, and the labels are drawn
            // separately.
            if (GameCanvas.touchEnabled) {
                upperButton.text = StringTable.rowTitles[rowIndex];
                upperButton.paint(g);
                lowerButton.text = StringTable.cellLabels[rowIndex][colIndex];
                lowerButton.paint(g);
            } else {
                MenuRenderer.drawFrame(upperButton.x, upperButton.y, upperButton.width, upperButton.height, g);
                if (focusIndex == constants[7]) {
                    g.setColor(MenuRenderer.textColor);
                    g.fillRect(upperButton.x, upperButton.y, upperButton.width, upperButton.height);
                    MenuRenderer.drawFrame(upperButton.x, upperButton.y, upperButton.width, upperButton.height, g);
                }
                MenuRenderer.drawFrame(lowerButton.x, lowerButton.y, lowerButton.width, lowerButton.height, g);
                if (focusIndex == constants[3]) {
                    g.setColor(MenuRenderer.textColor);
                    g.fillRect(lowerButton.x, lowerButton.y, lowerButton.width, lowerButton.height);
                    MenuRenderer.drawFrame(lowerButton.x, lowerButton.y, lowerButton.width, lowerButton.height, g);
                }
                BitmapFont.fontFooter.drawString(g, StringTable.rowTitles[rowIndex], World.originX + constants[38], World.originY + constants[39] + rowSpacing, constants[3]);
                // The cell label sits rowSpacing shifted left by constants[7] below the origin
                // plus constants[39], below the row label at one rowSpacing.
                BitmapFont.fontFooter.drawString(g, StringTable.cellLabels[rowIndex][colIndex], World.originX + constants[38], World.originY + constants[39] + (rowSpacing << constants[7]), constants[3]);
            }

            // Reposition and draw the input field
            menuPanel.posX    = World.originX + World.areaWidth / constants[3] - menuPanel.width / constants[3];
            menuPanel.posY    = World.originY + constants[10];
            menuPanel.caption = StringTable.titleText;
            menuPanel.paint(g);

            super.render(g);
            // Leaves the graphics colour at constants[0] for whatever draws next.
            g.setColor(constants[0]);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void checkKeys() {
        // Move row cursor up/down
        if (GameCanvas.keyDown[constants[3]]) {
            // Focus wraps at both ends: with three row labels, moving up from 0 gives -1, which
            // becomes 2, and moving down from 2 gives 3, which becomes 0.
            focusIndex -= constants[7];
            if (focusIndex < 0) focusIndex = StringTable.rowLabels.length - constants[7];
        }
        if (GameCanvas.keyDown[constants[25]]) {
            focusIndex += constants[7];
            if (focusIndex >= StringTable.rowLabels.length) focusIndex = constants[0];
        }

        // Row 0: input field active
        if (focusIndex == 0) {
            // Only while row 0 has focus does the field get updated and become the left soft item
            // again.
            leftItem = menuPanel.screenHandler;
            menuPanel.update();
        }

        // Row 1: cycle row options
        if (focusIndex == constants[7]) {
            if (GameCanvas.keyDown[constants[19]]) {
                rowIndex -= constants[7];
                if (rowIndex < 0) rowIndex = StringTable.rowTitles.length - constants[7];
            }
            if (GameCanvas.keyDown[constants[26]]) {
                rowIndex += constants[7];
                if (rowIndex > StringTable.rowTitles.length - constants[7]) rowIndex = constants[0];
            }
            // Row 1 removes the left soft item; row 2 does not set it, so it stays as it was when
            // focus arrived.
            leftItem = null;
        }

        // Row 2: cycle cell options
        if (focusIndex == constants[3]) {
            if (GameCanvas.keyDown[constants[19]]) {
                colIndex -= constants[7];
                if (colIndex < 0) colIndex = StringTable.cellLabels[constants[0]].length - constants[7];
            }
            if (GameCanvas.keyDown[constants[26]]) {
                colIndex += constants[7];
                // The wrap limit comes from the first row of cellLabels, so every row is assumed
                // to have the same number of cells.
                if (colIndex > StringTable.cellLabels[constants[0]].length - constants[7]) colIndex = constants[0];
            }
        }

        // Pointer held inside the top area focuses row 0
        if (GameCanvas.pointerHeld
                && GameCanvas.isPointerInRect(World.originX + constants[27], World.originY + constants[28],
                        World.areaWidth - constants[27], baseX)) {
            // A held pointer inside this rectangle, which uses the inherited baseX as its fourth
            // argument, moves focus back to the text field even after keys have moved it
            // elsewhere.
            focusIndex = constants[0];
        }

        // The base class sees the key state before it is cleared; the clear comes last so this
        // screen and the base class both read the same presses.
        super.checkKeys();
        GameCanvas.resetInputBlocks();
        GameCanvas.clearKeyStates();
    }

    @Override
    public final void handleInput(int i) {
        // Every raw key goes to the text field whatever row has focus.
        menuPanel.handleKey(i);
    }

    /**
     * Decodes the packed constant string.
     * The last two bytes of the input hold a 16-bit checksum of the result.
     */
    private static String decodeString(byte[] encoded) {
        int len = encoded.length - 2;
        byte[] raw = new byte[len];
        byte[] noise = {};

        for (int i = 0; i < len; i++) {
            int b = (encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (noise[(i * 7 + 3) & 0x0F] & 0xFF);
            int a = noise[i & 0x0F] & 0xFF;
            b = b - a;
            raw[i] = (byte) (b & 0xFF);
        }

        // Checksum over the decoded bytes: hash = (hash*31 + byte) masked to 16 bits, since +
        // binds before &. For bytes 1 and 2 the hash goes 1, then 31+2 = 33.
        int hash = 0;
        for (int i = 0; i < len; i++) {
            int a = raw[i] & 0xFF;
            int b = hash * 31;
            hash = b + a & 0xFFFF;
        }
        // The stored checksum is big-endian: the second-to-last byte is the high byte. A mismatch
        // returns an empty string instead of the decoded bytes.
        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (hash != expected) return "";

        try {
            // Decoding can fail only through the charset lookup, which also yields an empty
            // string.
            return new String(raw, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initConstants() {
        String ds = decodedKeys;
        // Integer division drops any trailing chars that do not fill a group of four: a 10-char
        // string gives two constants and ignores the last two chars.
        int count = ds.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // The first char of a group goes into the top byte; chars are shifted as 16-bit
            // values, so any char above 0xFF also sets bits of the next field up.
            constants[i] = (ds.charAt(i * 4)     << 24)
                         | (ds.charAt(i * 4 + 1) << 16)
                         | (ds.charAt(i * 4 + 2) <<  8)
                         |  ds.charAt(i * 4 + 3);
        }
    }

    private static void initDecodedKeys() {
        byte[] encoded = {
            14, -105, -44, -102, 79, 96, 16, 31, 119, 1, -94, -93, 3, -11, -107,
            -87, -36, 71, 36, 74, 57, 70, 64, 45, -89, -13, -68, 115, 123, 37,
            -26, 5, -82, 55, 116, 5, -81, -64, -80, 1, -105, 97, 2, 84, 43, 21,
            117, 87, 126, -25, 68, 110, -33, -112, -32, -25, 71, -111, -13, -109,
            27, 69, 34, 26, 78, -41, -75, 100, 15, -96, -48, 67, 55, -63, -30,
            -59, -53, -75, -14, 44, 30, -121, -28, -10, 63, 112, 0, 110, -25, -15,
            -79, -13, -69, -27, -27, 123, 14, 119, 52, -70, 72, 0, 112, 61, -113,
            33, 66, 67, 83, -43, -75, -55, -72, 39, 4, 106, -102, -48, -96, 13,
            -58, 81, 18, 19, -125, 5, 69, 25, -6, 23, 84, 26, -7, -67, -45, -98,
            -76, 68, -29, -34, 70, 117, 21, 44, -101, 100, -92, -54, -1, -90, -64,
            -83, 39, -88, -14, -13, -5, -23, 37, 121, 46, -122, -12, -6, 47, -21,
            48, 125, 23, -93, -126, -125, -85, -98, -11, -119, -2, 90, -60, -86,
            95, -12, 96, 77, -57, 120, 82, 83, -101, -3, -123, -39, -50, 104, 20,
            90, -113, 55, -10, 19
        };
        decodedKeys = decodeString(encoded);
    }

    /** Picks the starting selections from the frame counter. */
    @Override
    public final void enter() {
        // Reducing by constants[3] and constants[19], the row and cell counts of cellTable, keeps
        // both starting selections in range of the table for a non-negative frameCounter.
        rowIndex = GameCanvas.frameCounter % constants[3];
        colIndex = GameCanvas.frameCounter % constants[19];
        super.enter();
    }

    @Override
    public final void onEvent(int eventId, Object param) {
        switch (eventId) {
            case 8000: // Submit the entered text with the selections
                PacketSender.getInstance().sendStringTwoBytes(
                        menuPanel.getText(), rowIndex, cellTable[rowIndex][colIndex]);
                return;
            case 8001:
                // When levels are available the save manager is activated and LevelSelect is not
                // entered; otherwise LevelSelect's enter runs.
                if (LevelSelect.getInstance().hasLevels) {
                    GameCanvas.saveManager.activate();
                    return;
                }
                LevelSelect.getInstance().enter();
                return;
            case 8002: // Cycle rowIndex backwards
                lastMode = constants[7];
                focusIndex = constants[7];
                // Both values are assigned the same number just above, so the step always runs;
                // the early return on wrap only skips the break.
                if (lastMode == focusIndex) {
                    rowIndex -= constants[7];
                    if (rowIndex < 0) {
                        rowIndex = StringTable.rowTitles.length - constants[7];
                        return;
                    }
                }
                break;
            case 8003: // Cycle colIndex forwards
                lastMode = constants[3];
                focusIndex = constants[3];
                if (lastMode == focusIndex) {
                    colIndex += constants[7];
                    // Forward wrap: past the last cell of cellLabels[constants[0]], colIndex
                    // restarts at constants[0].
                    if (colIndex > StringTable.cellLabels[constants[0]].length - constants[7]) {
                        colIndex = constants[0];
                    }
                }
                break;
            // Other event ids are ignored.
            default: break;
        }
    }
}
