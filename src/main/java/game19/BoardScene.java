/*
 * Runs a selection screen with a text field plus a row and column choice, drawn as three tile
 * sprites from World.tileGrids, and sends the result through PacketSender. Every numeric constant
 * comes from constantPool, which the static initializer fills by decoding the byte table in
 * initLookupKeys and then packing that text four characters per int, so decoding must finish
 * before any table or instance is built. Selection state (selectedRow, selectedCol, focusIndex)
 * and infoBox are static and shared with the single object from getInstance. Each frame,
 * processInput changes focus and selection from keys and the pointer, and render reads that state
 * to pick grids and labels. handleEvent reacts to button events by sending, changing screen or
 * stepping the selection.
 */
package game19;

/**
 * Acts as both the screen and the EventListener for its own UiElements, since every button and
 * panel is built with this as its listener.
 */
public final class BoardScene extends GameScreen2 implements EventListener {
    // String decryption
    private static String lookupKeys;

    // Constant pool (int values)
    private static int[] constantPool;

    // Slot table [row][column] -> slot index
    private static int[][] slotTable;

    // Left slot indices per row
    private static int[] leftSlots;

    // Right slot indices per row
    private static int[] rightSlots;

    // Selected navigation row
    private static int selectedRow;

    // Selected navigation column
    private static int selectedCol;

    // Currently focused section (0=info, 1=rows, 2=cols)
    private static int focusIndex;

    // Pending focus target
    private int pendingFocus = constantPool[0];

    /**
     * Created lazily by getInstance; the constructor also overwrites the static infoBox and
     * selection fields, so building another BoardScene directly would reset them.
     */
    private static BoardScene instance;

    /**
     * Placed from the board midpoint and cellWidth; on touch screens they paint the current row
     * and column labels, while on desktop render uses only their position and size for framed
     * boxes.
     */
    private UiElement leftPanel;
    private UiElement rightPanel;

    /**
     * Static so that render, processInput, onKeyPressed and handleEvent all reach the same field;
     * it is replaced each time the constructor runs.
     */
    private static TextInputField infoBox;

    static {
        // Order matters: initConstantPool parses lookupKeys, and every line below plus the
        // pendingFocus initializer index constantPool, so both calls must run first.
        initLookupKeys();
        initConstantPool();

        // The row count is pool entry 3 and each row array has pool entry 19 cells, the same two
        // moduli enter uses for selectedRow and selectedCol; render and handleEvent index
        // slotTable[selectedRow][selectedCol], so the selection must stay inside these bounds.
        slotTable = (new int[constantPool[3]][]);
        int[] firstRow = new int[constantPool[19]];
        firstRow[constantPool[0]] = constantPool[40];
        firstRow[constantPool[7]] = constantPool[12];
        firstRow[constantPool[3]] = constantPool[41];
        firstRow[constantPool[20]] = constantPool[42];
        slotTable[constantPool[0]] = firstRow;
        int[] secondRow = new int[constantPool[19]];
        secondRow[constantPool[0]] = constantPool[3];
        secondRow[constantPool[7]] = constantPool[43];
        secondRow[constantPool[3]] = constantPool[44];
        secondRow[constantPool[20]] = constantPool[45];
        slotTable[constantPool[7]] = secondRow;

        // leftSlots and rightSlots hold one World.tileGrids index per row, read in render for the
        // sprites drawn beside the centre slot, so they need the same row count as slotTable.
        leftSlots = (new int[constantPool[3]]);
        leftSlots[constantPool[0]] = constantPool[46];
        leftSlots[constantPool[7]] = constantPool[0];

        rightSlots = (new int[constantPool[3]]);
        rightSlots[constantPool[0]] = constantPool[34];
        rightSlots[constantPool[7]] = constantPool[7];
    }

    public BoardScene() {
        // Initialize board geometry based on screen width
        if (GameCanvas.screenWidth == constantPool[1]) {
            // When the screen width equals pool entry 1, the board takes that size and sits at the
            // top; otherwise it uses the other size and is offset in both directions by the spare
            // space divided by pool entry 3.
            World.setBoardSize(constantPool[1], constantPool[2]);
            World.boardX = (GameCanvas.screenWidth - constantPool[1]) / constantPool[3];
            World.boardY = constantPool[0];
        } else {
            World.setBoardSize(constantPool[4], constantPool[5]);
            World.boardX = (GameCanvas.screenWidth - constantPool[4]) / constantPool[3];
            World.boardY = (GameCanvas.screenHeight - constantPool[6]) / constantPool[3];
        }

        selectedRow = constantPool[7];

        // Initialize text input
        infoBox = new TextInputField();
        infoBox.title = StringTable.infoBoxTitle;
        infoBox.width = constantPool[8];
        infoBox.x = World.boardX + constantPool[9];
        // Replaces the x set just above, computing it from boardX, boardWidth and the field width,
        // each width divided by pool entry 3; render repeats this every frame, so the width change
        // below is picked up there.
        infoBox.x = (World.boardX + (World.boardWidth / constantPool[3])) - (infoBox.width / constantPool[3]);
        infoBox.y = World.boardY + constantPool[10];
        if (GameCanvas.screenWidth == constantPool[1]) {
            infoBox.width = constantPool[11];
        }
        infoBox.height = constantPool[12];
        infoBox.highlighted = constantPool[7] != 0;
        infoBox.setInputMode(constantPool[0]);

        // Initialize navigation state
        selectedRow = constantPool[7];
        selectedCol = constantPool[0];

        // Set up navigation buttons
        primaryUnit = new UiElement(StringTable.primaryLabel, this,
                constantPool[13],
                null);

        tertiaryUnit = new UiElement(StringTable.tertiaryLabel, this,
                constantPool[14],
                null);

        // Set up info panels
        leftPanel = new UiElement("", this,
                constantPool[15],
                null,
                (World.boardX + (World.boardWidth / constantPool[3])) - (GameScreen2.cellWidth / constantPool[3]),
                World.boardY + constantPool[16] + constantPool[17]);

        rightPanel = new UiElement("", this,
                constantPool[18],
                null,
                (World.boardX + (World.boardWidth / constantPool[3])) - (GameScreen2.cellWidth / constantPool[3]),
                World.boardY + constantPool[16] + constantPool[16]);

        // Reference info box's item view
        secondaryUnit = infoBox.itemView;
    }

    /**
     * Decrypts the string lookup table.
     */
    private static void initLookupKeys() {
        // The table holds encoded bytes followed by a two-byte checksum trailer that decryptString
        // checks.
        byte[] data = new byte[200];
        data[0] = 14; data[1] = -105; data[2] = -44; data[3] = -102;
        data[4] = 79; data[5] = 96; data[6] = 16; data[7] = 31;
        data[8] = 119; data[9] = 1; data[10] = -94; data[11] = -93;
        data[12] = 3; data[13] = -11; data[14] = -107; data[15] = -87;
        data[16] = -36; data[17] = 71; data[18] = 36; data[19] = 74;
        data[20] = 57; data[21] = 70; data[22] = 64; data[23] = 45;
        data[24] = -89; data[25] = -13; data[26] = -68; data[27] = 115;
        data[28] = 123; data[29] = 37; data[30] = -26; data[31] = 5;
        data[32] = -82; data[33] = 55; data[34] = 116; data[35] = 5;
        data[36] = -81; data[37] = -64; data[38] = -80; data[39] = 1;
        data[40] = -105; data[41] = 97; data[42] = 2; data[43] = 84;
        data[44] = 43; data[45] = 21; data[46] = 117; data[47] = 87;
        data[48] = 126; data[49] = -25; data[50] = 68; data[51] = 110;
        data[52] = -33; data[53] = -112; data[54] = -32; data[55] = -25;
        data[56] = 71; data[57] = -111; data[58] = -13; data[59] = -109;
        data[60] = 27; data[61] = 69; data[62] = 34; data[63] = 26;
        data[64] = 78; data[65] = -41; data[66] = -75; data[67] = 100;
        data[68] = 15; data[69] = -96; data[70] = -48; data[71] = 67;
        data[72] = 55; data[73] = -63; data[74] = -30; data[75] = -59;
        data[76] = -53; data[77] = -75; data[78] = -14; data[79] = 44;
        data[80] = 30; data[81] = -121; data[82] = -28; data[83] = -10;
        data[84] = 63; data[85] = 112; data[87] = 110; data[88] = -25;
        data[89] = -15; data[90] = -79; data[91] = -13; data[92] = -69;
        data[93] = -27; data[94] = -27; data[95] = 123; data[96] = 14;
        data[97] = 119; data[98] = 52; data[99] = -70; data[100] = 72;
        data[102] = 112; data[103] = 61; data[104] = -113; data[105] = 33;
        data[106] = 66; data[107] = 67; data[108] = 83; data[109] = -43;
        data[110] = -75; data[111] = -55; data[112] = -72; data[113] = 39;
        data[114] = 4; data[115] = 106; data[116] = -102; data[117] = -48;
        data[118] = -96; data[119] = 13; data[120] = -58; data[121] = 81;
        data[122] = 18; data[123] = 19; data[124] = -125; data[125] = 5;
        data[126] = 69; data[127] = 25; data[128] = -6; data[129] = 23;
        data[130] = 84; data[131] = 26; data[132] = -7; data[133] = -67;
        data[134] = -45; data[135] = -98; data[136] = -76; data[137] = 68;
        data[138] = -29; data[139] = -34; data[140] = 70; data[141] = 117;
        data[142] = 21; data[143] = 44; data[144] = -101; data[145] = 100;
        data[146] = -92; data[147] = -54; data[148] = -1; data[149] = -90;
        data[150] = -64; data[151] = -83; data[152] = 39; data[153] = -88;
        data[154] = -14; data[155] = -13; data[156] = -5; data[157] = -23;
        data[158] = 37; data[159] = 121; data[160] = 46; data[161] = -122;
        data[162] = -12; data[163] = -6; data[164] = 47; data[165] = -21;
        data[166] = 48; data[167] = 125; data[168] = 23; data[169] = -93;
        data[170] = -126; data[171] = -125; data[172] = -85; data[173] = -98;
        data[174] = -11; data[175] = -119; data[176] = -2; data[177] = 90;
        data[178] = -60; data[179] = -86; data[180] = 95; data[181] = -12;
        data[182] = 96; data[183] = 77; data[184] = -57; data[185] = 120;
        data[186] = 82; data[187] = 83; data[188] = -101; data[189] = -3;
        data[190] = -123; data[191] = -39; data[192] = -50; data[193] = 104;
        data[194] = 20; data[195] = 90; data[196] = -113; data[197] = 55;
        data[198] = -10; data[199] = 19;

        lookupKeys = decryptString(data);
    }

    public static BoardScene getInstance() {
        // The first call runs the constructor, which sets the board geometry and rebuilds infoBox;
        // later calls return the same object.
        if (instance == null) {
            instance = new BoardScene();
        }
        return instance;
    }

    /**
     * Parses the decrypted string into an integer constant pool.
     * Each group of four characters represents one 32-bit integer in big-endian order.
     */
    private static void initConstantPool() {
        String s = lookupKeys;
        // Integer division drops any one to three trailing characters that do not fill a whole
        // int.
        int count = s.length() / 4;
        constantPool = new int[count];
        for (int i = 0; i < count; i++) {
            // Each character is shifted into one byte position, so four chars with codes 0, 0, 1,
            // 2 give (1 << 8) | 2 = 258; nothing masks the chars, so a code above 0xFF would also
            // set bits in the next higher byte.
            constantPool[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) |
                              (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    @Override
    public final void onShow() {
        // scrollOffset advances by pool entry 7 on every show and restarts at pool entry 8 once it
        // passes screenWidth times pool entry 20 plus pool entry 8.
        World.scrollOffset += constantPool[7];
        if (World.scrollOffset > GameCanvas.screenWidth * constantPool[20] + constantPool[8]) {
            World.scrollOffset = constantPool[8];
        }

        // Reposition navigation buttons on wide screens
        if (GameCanvas.hasTouch && GameCanvas.screenWidth >= constantPool[21]) {
            // On touch screens at least pool entry 21 wide, all three buttons share one line pool
            // entry 12 above the bottom edge; primary and tertiary subtract their offsets from
            // screenWidth / pool entry 3, and secondary adds its offset.
            if (tertiaryUnit != null) {
                tertiaryUnit.posX = GameCanvas.screenWidth / constantPool[3] - constantPool[22];
                tertiaryUnit.posY = GameCanvas.screenHeight - constantPool[12];
            }
            if (primaryUnit != null) {
                primaryUnit.posX = GameCanvas.screenWidth / constantPool[3] - constantPool[23];
                primaryUnit.posY = GameCanvas.screenHeight - constantPool[12];
            }
            // Needed because processInput leaves secondaryUnit null while the row section has
            // focus.
            if (secondaryUnit != null) {
                secondaryUnit.posX = GameCanvas.screenWidth / constantPool[3] + constantPool[24];
                secondaryUnit.posY = GameCanvas.screenHeight - constantPool[12];
            }
        }

        if (rightPanel != null) {
            // Both panels are activated on every show, after any repositioning above.
            rightPanel.activate();
        }
        if (leftPanel != null) {
            leftPanel.activate();
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        // A single try block covers the whole frame: any exception, such as an index error from an
        // out-of-range selection, abandons the rest of the drawing, including super.render, and is
        // not rethrown.
        try {
            GameCanvas.paintBackground(g);
            MenuPainter.drawBox(World.boardX, World.boardY, World.boardWidth, World.boardHeight, g);
            // rowHeight is the vertical step between section rows; it switches on the same
            // screen-width test the constructor uses to choose the board size.
            int rowHeight = constantPool[29];
            if (GameCanvas.screenWidth == constantPool[1]) {
                rowHeight = constantPool[30];
            }

            // Get current slot indices
            int slotIdx = slotTable[selectedRow][selectedCol];
            int leftIdx = leftSlots[selectedRow];
            int rightIdx = rightSlots[selectedRow];

            // Get grid blocks for painting
            TileGrid slotGrid = World.tileGrids[slotIdx];
            // The centre grid depends on both row and column, while the side grids depend only on
            // the row.
            TileGrid leftGrid = World.tileGrids[leftIdx];
            TileGrid rightGrid = World.tileGrids[rightIdx];

            // All three sprites share centerX and baseY. For each one, Unit.offsetTable2 supplies
            // a tile index (pool index 0 as last subscript), an x offset added to centerX (pool
            // index 7) and a y offset subtracted from baseY (pool index 3). The chosen tile then
            // adds its own offsetX and offsetY, and the middle subscript picks the slot: pool
            // entry 7 for left, 3 for right and 0 for centre.
            int centerX = GameCanvas.screenWidth / constantPool[3];
            int baseY = World.boardY + constantPool[31];

            // Draw left slot
            SpriteTable.draw(g,
                    leftGrid.tiles[Unit.offsetTable2[constantPool[0]][constantPool[7]][constantPool[0]]].spriteId,
                    centerX + Unit.offsetTable2[constantPool[0]][constantPool[7]][constantPool[7]] + leftGrid.tiles[Unit.offsetTable2[constantPool[0]][constantPool[7]][constantPool[0]]].offsetX,
                    baseY - Unit.offsetTable2[constantPool[0]][constantPool[7]][constantPool[3]] + leftGrid.tiles[Unit.offsetTable2[constantPool[0]][constantPool[7]][constantPool[0]]].offsetY,
                    constantPool[0], constantPool[0]);

            // Draw right slot
            SpriteTable.draw(g,
                    rightGrid.tiles[Unit.offsetTable2[constantPool[0]][constantPool[3]][constantPool[0]]].spriteId,
                    centerX + Unit.offsetTable2[constantPool[0]][constantPool[3]][constantPool[7]] + rightGrid.tiles[Unit.offsetTable2[constantPool[0]][constantPool[3]][constantPool[0]]].offsetX,
                    baseY - Unit.offsetTable2[constantPool[0]][constantPool[3]][constantPool[3]] + rightGrid.tiles[Unit.offsetTable2[constantPool[0]][constantPool[3]][constantPool[0]]].offsetY,
                    constantPool[0], constantPool[0]);

            // Draw center slot
            SpriteTable.draw(g,
                    slotGrid.tiles[Unit.offsetTable2[constantPool[0]][constantPool[0]][constantPool[0]]].spriteId,
                    centerX + Unit.offsetTable2[constantPool[0]][constantPool[0]][constantPool[7]] + slotGrid.tiles[Unit.offsetTable2[constantPool[0]][constantPool[0]][constantPool[0]]].offsetX,
                    baseY - Unit.offsetTable2[constantPool[0]][constantPool[0]][constantPool[3]] + slotGrid.tiles[Unit.offsetTable2[constantPool[0]][constantPool[0]][constantPool[0]]].offsetY,
                    constantPool[0], constantPool[0]);

            // Draw selection arrows and highlights (desktop mode)
            if (!GameCanvas.hasTouch) {
                for (int i = constantPool[0]; i < StringTable.focusLabels.length; i++) {
                    // Only the section equal to focusIndex gets arrows, so at most one pair is
                    // drawn. For part of each cycle of pool entry 35 frames, the frame-counter
                    // test adds pool entry 7 to the left arrow's x and subtracts it from the right
                    // arrow's x, so both arrows pulse inward.
                    if (focusIndex == i) {
                        // Sections after the first are pushed down by pool entry 32, on top of i *
                        // rowHeight.
                        int yOffset = (i > 0) ? constantPool[32] : constantPool[0];

                        // Left arrow
                        SpriteTable.draw(g, constantPool[33],
                                World.boardX + constantPool[34] + ((GameCanvas.frameCounter % constantPool[35] > constantPool[20]) ? constantPool[7] : constantPool[0]),
                                World.boardY + constantPool[36] + i * rowHeight + yOffset,
                                constantPool[3], LookupTable.pivotIndex);

                        // Right arrow
                        SpriteTable.draw(g, constantPool[33],
                                World.boardX + World.boardWidth - constantPool[37] - ((GameCanvas.frameCounter % constantPool[35] > constantPool[20]) ? constantPool[7] : constantPool[0]),
                                World.boardY + constantPool[36] + i * rowHeight + yOffset,
                                constantPool[0], LookupTable.pivotIndex);
                    }
                }
            }

            // Draw info panels
            if (GameCanvas.hasTouch) {
                // In the touch layout the panels paint their own labels, reset every frame from
                // the current row and from that row's list of column labels.
                leftPanel.label = StringTable.rowLabels[selectedRow];
                leftPanel.paint(g);
                rightPanel.label = StringTable.columnLabels[selectedRow][selectedCol];
                rightPanel.paint(g);
            } else {
                // Desktop mode: draw styled panels with headers
                MenuPainter.drawFrame(leftPanel.posX, leftPanel.posY, leftPanel.width, leftPanel.height, g);
                // The focused panel is filled with MenuPainter.baseColor and its frame drawn again
                // over the fill so the border stays visible.
                if (focusIndex == constantPool[7]) {
                    g.setColor(MenuPainter.baseColor);
                    g.fillRect(leftPanel.posX, leftPanel.posY, leftPanel.width, leftPanel.height);
                    MenuPainter.drawFrame(leftPanel.posX, leftPanel.posY, leftPanel.width, leftPanel.height, g);
                }

                MenuPainter.drawFrame(rightPanel.posX, rightPanel.posY, rightPanel.width, rightPanel.height, g);
                if (focusIndex == constantPool[3]) {
                    g.setColor(MenuPainter.baseColor);
                    g.fillRect(rightPanel.posX, rightPanel.posY, rightPanel.width, rightPanel.height);
                    MenuPainter.drawFrame(rightPanel.posX, rightPanel.posY, rightPanel.width, rightPanel.height, g);
                }

                // The row header sits one rowHeight below pool entry 39, and the column header
                // sits at rowHeight shifted left by pool entry 7.
                BitmapFont.FONT_HEADER.drawString(g, StringTable.rowLabels[selectedRow],
                        World.boardX + constantPool[38],
                        World.boardY + constantPool[39] + rowHeight,
                        constantPool[3]);
                BitmapFont.FONT_HEADER.drawString(g, StringTable.columnLabels[selectedRow][selectedCol],
                        World.boardX + constantPool[38],
                        World.boardY + constantPool[39] + (rowHeight << constantPool[7]),
                        constantPool[3]);
            }

            // Draw info input box
            infoBox.x = (World.boardX + (World.boardWidth / constantPool[3])) - (infoBox.width / constantPool[3]);
            infoBox.y = World.boardY + constantPool[10];
            infoBox.hint = StringTable.infoBoxTitle;
            infoBox.paintWithClip(g);

            super.render(g);
            g.setColor(constantPool[0]);
        } catch (Exception ex) {
            // Render errors are ignored
        }
    }

    @Override
    public final void processInput() {
        // focusIndex cycles over the indices of StringTable.focusLabels, wrapping from below zero
        // to the last index and from past the end back to pool entry 0.
        if (GameCanvas.keyPressed[constantPool[3]]) { // previous section
            focusIndex -= constantPool[7];
            if (focusIndex < 0) {
                focusIndex = StringTable.focusLabels.length - constantPool[7];
            }
        }
        if (GameCanvas.keyPressed[constantPool[25]]) { // next section
            focusIndex += constantPool[7];
            if (focusIndex >= StringTable.focusLabels.length) {
                focusIndex = constantPool[0];
            }
        }

        // The text field receives update calls, and appears as secondaryUnit, only while
        // focusIndex is 0.
        if (focusIndex == 0) { // Info box focused
            secondaryUnit = infoBox.itemView;
            infoBox.update();
        }

        // Row keys wrap within StringTable.rowLabels; selectedRow also indexes slotTable,
        // leftSlots and rightSlots, so those arrays need at least as many rows. selectedCol is
        // kept unchanged when the row changes.
        if (focusIndex == constantPool[7]) { // Row selection
            if (GameCanvas.keyPressed[constantPool[19]]) { // previous row
                selectedRow -= constantPool[7];
                if (selectedRow < 0) {
                    selectedRow = StringTable.rowLabels.length - constantPool[7];
                }
            }
            if (GameCanvas.keyPressed[constantPool[26]]) { // next row
                selectedRow += constantPool[7];
                if (selectedRow > StringTable.rowLabels.length - constantPool[7]) {
                    selectedRow = constantPool[0];
                }
            }
            secondaryUnit = null;
        }

        // The column wrap uses the label count of the columnLabels row at pool index 0 for every
        // row, so every row of columnLabels and slotTable needs at least that many entries, or
        // render indexes past them.
        if (focusIndex == constantPool[3]) { // Column selection
            if (GameCanvas.keyPressed[constantPool[19]]) { // previous column
                selectedCol -= constantPool[7];
                if (selectedCol < 0) {
                    selectedCol = StringTable.columnLabels[constantPool[0]].length - constantPool[7];
                }
            }
            if (GameCanvas.keyPressed[constantPool[26]]) { // next column
                selectedCol += constantPool[7];
                if (selectedCol > StringTable.columnLabels[constantPool[0]].length - constantPool[7]) {
                    selectedCol = constantPool[0];
                }
            }
        }

        // Touch area click to focus info box
        if (GameCanvas.pointerHeld && GameCanvas.isTouchedIn(World.boardX + constantPool[27], World.boardY + constantPool[28], World.boardWidth - constantPool[27], GameScreen2.offsetX)) {
            // A held pointer inside the area passed to GameCanvas.isTouchedIn moves focus to the
            // info box, whatever section had focus.
            focusIndex = constantPool[0];
        }

        // Key state is cleared only after super.processInput has also read it.
        super.processInput();
        GameCanvas.resetKeyFlags();
        GameCanvas.clearPressedKeys();
    }

    @Override
    public final void onKeyPressed(int key) {
        // Every key goes to infoBox whatever the focus; focus only decides whether processInput
        // calls infoBox.update.
        infoBox.handleKey(key);
    }

    /**
     * Decrypts the given bytes; the last two bytes hold a checksum of the result.
     */
    private static String decryptString(byte[] encrypted) {
        // The last two input bytes are a checksum trailer, not data: the 200-byte table yields 198
        // decoded bytes.
        int length = encrypted.length - 2;
        byte[] result = new byte[length];
        byte[] key = {}; // Empty key in this context

        // Decrypt
        for (int i = 0; i < length; i++) {
            int enc = encrypted[i] & 0xFF;
            result[i] = (byte) ((enc ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }

        // Checksum verification
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // Rolling hash over the decoded bytes, kept to 16 bits: bytes 1 then 2 give 1, then 1
            // * 31 + 2 = 33.
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }

        // The trailer is read big-endian, so trailer bytes 0x01 and 0x02 expect 258; a mismatch,
        // or a failed UTF-8 decode below, returns an empty string instead of throwing.
        int expectedChecksum = ((encrypted[length] & 0xFF) << 8) | (encrypted[length + 1] & 0xFF);
        if (checksum != expectedChecksum) {
            return "";
        }

        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    @Override
    public final void enter() {
        // Randomize initial selection
        selectedRow = GameCanvas.frameCounter % constantPool[3];
        selectedCol = GameCanvas.frameCounter % constantPool[19];
        super.enter();
    }

    @Override
    public final void handleEvent(int eventType, Object source) {
        switch (eventType) {
            case 8000:
                // Sends the field text, the row, and the slot index looked up from slotTable
                // rather than the raw column.
                PacketSender.getInstance().sendStringTwoBytes(infoBox.getText(), selectedRow, slotTable[selectedRow][selectedCol]);
                break;
            case 8001:
                // If the level select screen reports items, control goes to GameCanvas.saveScreen
                // instead of to level select.
                if (LevelSelectScreen.getInstance().hasItems) {
                    GameCanvas.saveScreen.enter();
                } else {
                    LevelSelectScreen.getInstance().enter();
                }
                break;
            case 8002:
                // Moves focus to the row section and steps selectedRow back, with the same
                // wraparound as the previous-row key.
                pendingFocus = constantPool[7];
                focusIndex = constantPool[7];
                if (pendingFocus == focusIndex) {
                    selectedRow -= constantPool[7];
                    if (selectedRow < 0) {
                        selectedRow = StringTable.rowLabels.length - constantPool[7];
                    }
                }
                break;
            case 8003:
                // Moves focus to the column section and steps selectedCol forward, with the same
                // wraparound as the next-column key.
                pendingFocus = constantPool[3];
                focusIndex = constantPool[3];
                if (pendingFocus == focusIndex) {
                    selectedCol += constantPool[7];
                    if (selectedCol > StringTable.columnLabels[constantPool[0]].length - constantPool[7]) {
                        selectedCol = constantPool[0];
                    }
                }
                break;
            // Other event codes are ignored.
            default:
                break;
        }
    }
}
