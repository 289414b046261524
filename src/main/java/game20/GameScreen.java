/*
 * Runs a selection screen with a text input and two choosers, a row and a column, whose chosen
 * pair decides which grid frames appear in a preview and which value is sent to the server. A
 * static initializer decodes a byte table into decodedConfig, unpacks it into the constants array
 * that every other member indexes, and then builds frameMap, sideFrames and cameraOffsets from
 * those constants. The single instance from getInstance lays out the panel and buttons from the
 * screen size. enter seeds the selection, handleSelections moves the keypad cursor and the
 * choices, onHide advances the scroll and places the buttons, and render draws the panel, three
 * frames and the labels. Button events reach onEvent(int, Object), which submits, switches screen
 * or steps the row or column; the row, column and cursor are static fields shared by all of these.
 */
package game20;

/**
 * Passes itself as the Callback argument to every MenuButton it builds.
 */
public final class GameScreen extends GameScene implements Callback {
    /**
     * Indexed by selectedRow in render; the entry read is a GameState.grids index for the
     * left-hand frame.
     */
    private static int[] sideFrames;
    /**
     * Set only by the step events in onEvent; its initializer can read constants because the
     * static block has run before any instance exists.
     */
    private int mode = constants[0];
    private static String decodedConfig;
    // Filled from decodedConfig, four chars per int
    private static int[] constants;
    /**
     * Rows are indexed by selectedRow and columns by selectedColumn; each value is a
     * GameState.grids index for the centre frame and is also the number sent with event 8000.
     */
    private static int[][] frameMap;
    /**
     * Current row choice, kept within StringTable.rowLabels by wrapping in handleSelections and
     * onEvent.
     */
    private static int selectedRow;
    // Only ever compared with itself, so the checks on it never pass
    private static int guard;
    /**
     * Created lazily by getInstance and reused afterwards.
     */
    private static GameScreen instance;
    private MenuButton leftMarker;
    private static int selectedColumn;
    /**
     * Used exactly like sideFrames: indexed by selectedRow, with the entry read as a
     * GameState.grids index, here for the right-hand frame.
     */
    private static int[] cameraOffsets;
    /**
     * Keypad focus: 0 means the text input, constants[7] the row chooser and constants[3] the
     * column chooser; it wraps over StringTable.cursorRows.length.
     */
    private static int cursorIndex;
    private MenuButton rightMarker;
    /**
     * Static, but created in the constructor, so it stays null until the first instance is made.
     */
    private static TextInput menu;

    static {
        // Order matters: initConstants reads decodedConfig set by initEncodedConfig, and every
        // later line here reads constants.
        initEncodedConfig();
        initConstants();
        // frameMap gets constants[3] rows of constants[19] entries; enter seeds row and column
        // modulo these same two values.
        int[][] frameArr = new int[constants[3]][];
        int row0 = constants[0];
        int[] rowA = new int[constants[19]];
        rowA[constants[0]] = constants[40];
        rowA[constants[7]] = constants[12];
        rowA[constants[3]] = constants[41];
        rowA[constants[20]] = constants[42];
        frameArr[row0] = rowA;
        int row1 = constants[7];
        int[] rowB = new int[constants[19]];
        rowB[constants[0]] = constants[3];
        rowB[constants[7]] = constants[43];
        rowB[constants[3]] = constants[44];
        rowB[constants[20]] = constants[45];
        frameArr[row1] = rowB;
        frameMap = frameArr;
        // One entry per frameMap row, so selectedRow indexes all three tables alike.
        int[] sideArr = new int[constants[3]];
        sideArr[constants[0]] = constants[46];
        sideArr[constants[7]] = constants[0];
        sideFrames = sideArr;
        int[] cameraArr = new int[constants[3]];
        cameraArr[constants[0]] = constants[34];
        cameraArr[constants[7]] = constants[7];
        cameraOffsets = cameraArr;
    }

    public GameScreen() {
        // Two layouts. When the screen width equals constants[1], panelX works out to (width -
        // width) / constants[3] = 0 and panelY is constants[0]; otherwise the panel is offset from
        // both screen edges by the gap to its size.
        if (GameCanvas.screenWidth == constants[1]) {
            GameState.setSize(constants[1], constants[2]);
            GameState.panelX = (GameCanvas.screenWidth - constants[1]) / constants[3];
            GameState.panelY = constants[0];
        } else {
            GameState.setSize(constants[4], constants[5]);
            GameState.panelX = (GameCanvas.screenWidth - constants[4]) / constants[3];
            GameState.panelY = (GameCanvas.screenHeight - constants[6]) / constants[3];
        }
        selectedRow = constants[7];
        (menu = new TextInput()).title = StringTable.inputTitle;
        menu.width = constants[8];
        menu.posX = GameState.panelX + constants[9];
        // Replaces the posX set on the line above; render recomputes this same expression every
        // frame, so the input follows later panel changes.
        menu.posX = GameState.panelX + GameState.panelWidth / constants[3] - menu.width / constants[3];
        menu.posY = GameState.panelY + constants[10];
        // Only the layout matching constants[1] widens the input, after posX was already computed
        // from the earlier width.
        if (GameCanvas.screenWidth == constants[1]) {
            menu.width = constants[11];
        }
        menu.height = constants[12];
        // focused is true exactly when constants[7] is non-zero.
        menu.focused = constants[7] != 0;
        menu.setInputMode(constants[0]);
        selectedRow = constants[7];
        selectedColumn = constants[0];
        // primaryTarget, tertiaryTarget and secondaryTarget are not declared here, so they come
        // from GameScene; onHide and handleSelections read and change them.
        primaryTarget = new MenuButton(StringTable.primaryLabel, this, constants[13], null);
        tertiaryTarget = new MenuButton(StringTable.tertiaryLabel, this, constants[14], null);
        // Both markers share one x; the left sits constants[16] + constants[17] below panelY and
        // the right constants[16] + constants[16] below it.
        leftMarker = new MenuButton("", this, constants[15], null, GameState.panelX + GameState.panelWidth / constants[3] - GameScene.tileSize / constants[3],
                GameState.panelY + constants[16] + constants[17]);
        rightMarker = new MenuButton("", this, constants[18], null, GameState.panelX + GameState.panelWidth / constants[3] - GameScene.tileSize / constants[3],
                GameState.panelY + constants[16] + constants[16]);
        // Starts on the input's view, matching cursorIndex 0, which handleSelections also restores
        // it for.
        secondaryTarget = menu.view;
    }

    /**
     * Fills a 200-byte table and stores its decoded text in decodedConfig for initConstants to
     * unpack.
     */
    private static void initEncodedConfig() {
        if (guard != guard) {
            int value = guard;
        }
        // Entries 86 and 101 are never assigned and keep Java's default of 0.
        byte[] encoded = new byte[200];
        encoded[0] = 14;
        encoded[1] = -105;
        encoded[2] = -44;
        encoded[3] = -102;
        encoded[4] = 79;
        encoded[5] = 96;
        encoded[6] = 16;
        encoded[7] = 31;
        encoded[8] = 119;
        encoded[9] = 1;
        encoded[10] = -94;
        encoded[11] = -93;
        encoded[12] = 3;
        encoded[13] = -11;
        encoded[14] = -107;
        encoded[15] = -87;
        encoded[16] = -36;
        encoded[17] = 71;
        encoded[18] = 36;
        encoded[19] = 74;
        encoded[20] = 57;
        encoded[21] = 70;
        encoded[22] = 64;
        encoded[23] = 45;
        encoded[24] = -89;
        encoded[25] = -13;
        encoded[26] = -68;
        encoded[27] = 115;
        encoded[28] = 123;
        encoded[29] = 37;
        encoded[30] = -26;
        encoded[31] = 5;
        encoded[32] = -82;
        encoded[33] = 55;
        encoded[34] = 116;
        encoded[35] = 5;
        encoded[36] = -81;
        encoded[37] = -64;
        encoded[38] = -80;
        encoded[39] = 1;
        encoded[40] = -105;
        encoded[41] = 97;
        encoded[42] = 2;
        encoded[43] = 84;
        encoded[44] = 43;
        encoded[45] = 21;
        encoded[46] = 117;
        encoded[47] = 87;
        encoded[48] = 126;
        encoded[49] = -25;
        encoded[50] = 68;
        encoded[51] = 110;
        encoded[52] = -33;
        encoded[53] = -112;
        encoded[54] = -32;
        encoded[55] = -25;
        encoded[56] = 71;
        encoded[57] = -111;
        encoded[58] = -13;
        encoded[59] = -109;
        encoded[60] = 27;
        encoded[61] = 69;
        encoded[62] = 34;
        encoded[63] = 26;
        encoded[64] = 78;
        encoded[65] = -41;
        encoded[66] = -75;
        encoded[67] = 100;
        encoded[68] = 15;
        encoded[69] = -96;
        encoded[70] = -48;
        encoded[71] = 67;
        encoded[72] = 55;
        encoded[73] = -63;
        encoded[74] = -30;
        encoded[75] = -59;
        encoded[76] = -53;
        encoded[77] = -75;
        encoded[78] = -14;
        encoded[79] = 44;
        encoded[80] = 30;
        encoded[81] = -121;
        encoded[82] = -28;
        encoded[83] = -10;
        encoded[84] = 63;
        encoded[85] = 112;
        encoded[87] = 110;
        encoded[88] = -25;
        encoded[89] = -15;
        encoded[90] = -79;
        encoded[91] = -13;
        encoded[92] = -69;
        encoded[93] = -27;
        encoded[94] = -27;
        encoded[95] = 123;
        encoded[96] = 14;
        encoded[97] = 119;
        encoded[98] = 52;
        encoded[99] = -70;
        encoded[100] = 72;
        encoded[102] = 112;
        encoded[103] = 61;
        encoded[104] = -113;
        encoded[105] = 33;
        encoded[106] = 66;
        encoded[107] = 67;
        encoded[108] = 83;
        encoded[109] = -43;
        encoded[110] = -75;
        encoded[111] = -55;
        encoded[112] = -72;
        encoded[113] = 39;
        encoded[114] = 4;
        encoded[115] = 106;
        encoded[116] = -102;
        encoded[117] = -48;
        encoded[118] = -96;
        encoded[119] = 13;
        encoded[120] = -58;
        encoded[121] = 81;
        encoded[122] = 18;
        encoded[123] = 19;
        encoded[124] = -125;
        encoded[125] = 5;
        encoded[126] = 69;
        encoded[127] = 25;
        encoded[128] = -6;
        encoded[129] = 23;
        encoded[130] = 84;
        encoded[131] = 26;
        encoded[132] = -7;
        encoded[133] = -67;
        encoded[134] = -45;
        encoded[135] = -98;
        encoded[136] = -76;
        encoded[137] = 68;
        encoded[138] = -29;
        encoded[139] = -34;
        encoded[140] = 70;
        encoded[141] = 117;
        encoded[142] = 21;
        encoded[143] = 44;
        encoded[144] = -101;
        encoded[145] = 100;
        encoded[146] = -92;
        encoded[147] = -54;
        encoded[148] = -1;
        encoded[149] = -90;
        encoded[150] = -64;
        encoded[151] = -83;
        encoded[152] = 39;
        encoded[153] = -88;
        encoded[154] = -14;
        encoded[155] = -13;
        encoded[156] = -5;
        encoded[157] = -23;
        encoded[158] = 37;
        encoded[159] = 121;
        encoded[160] = 46;
        encoded[161] = -122;
        encoded[162] = -12;
        encoded[163] = -6;
        encoded[164] = 47;
        encoded[165] = -21;
        encoded[166] = 48;
        encoded[167] = 125;
        encoded[168] = 23;
        encoded[169] = -93;
        encoded[170] = -126;
        encoded[171] = -125;
        encoded[172] = -85;
        encoded[173] = -98;
        encoded[174] = -11;
        encoded[175] = -119;
        encoded[176] = -2;
        encoded[177] = 90;
        encoded[178] = -60;
        encoded[179] = -86;
        encoded[180] = 95;
        encoded[181] = -12;
        encoded[182] = 96;
        encoded[183] = 77;
        encoded[184] = -57;
        encoded[185] = 120;
        encoded[186] = 82;
        encoded[187] = 83;
        encoded[188] = -101;
        encoded[189] = -3;
        encoded[190] = -123;
        encoded[191] = -39;
        encoded[192] = -50;
        encoded[193] = 104;
        encoded[194] = 20;
        encoded[195] = 90;
        encoded[196] = -113;
        encoded[197] = 55;
        encoded[198] = -10;
        encoded[199] = 19;
        decodedConfig = decodeText4(encoded);
    }

    public static GameScreen getInstance() {
        if (guard != guard) {
            int value = guard;
        }
        // The constructor reads GameCanvas.screenWidth and screenHeight, so the layout reflects
        // the screen size at the first call.
        if (instance == null) {
            instance = new GameScreen();
        }
        return instance;
    }

    /**
     * Packs each group of four chars into one int with the first char in the top byte; for example
     * chars 0, 0, 1, 2 give 0x00000102 = 258. Chars left over past a multiple of four are dropped
     * by the integer division.
     */
    private static void initConstants() {
        if (guard != guard) {
            int value = guard;
        }
        String text = decodedConfig;
        int count = text.length() / 4;
        constants = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // The parts are joined with OR, so each char lands only in its own byte when it is
            // below 256.
            constants[idx] = text.charAt(idx * 4) << 24 | text.charAt(idx * 4 + 1) << 16 | text.charAt(idx * 4 + 2) << 8
                    | text.charAt(idx * 4 + 3);
        }
    }

    @Override
    public final void onHide() {
        if (guard != guard) {
            int value = guard;
        }
        // Steps scrollOffset by constants[7] on every call and sets it back to constants[8] once
        // it exceeds screenWidth * constants[20] + constants[8], so it cycles within that range.
        if ((GameState.scrollOffset += constants[7]) > GameCanvas.screenWidth * constants[20] + constants[8]) {
            GameState.scrollOffset = constants[8];
        }
        // Only on pointer screens at least constants[21] wide are the three targets moved, each
        // constants[12] above the bottom edge at its own offset from screenWidth / constants[3].
        if (GameCanvas.hasPointer && GameCanvas.screenWidth >= constants[21]) {
            if (tertiaryTarget != null) {
                tertiaryTarget.posX = GameCanvas.screenWidth / constants[3] - constants[22];
                tertiaryTarget.posY = GameCanvas.screenHeight - constants[12];
            }
            if (primaryTarget != null) {
                primaryTarget.posX = GameCanvas.screenWidth / constants[3] - constants[23];
                primaryTarget.posY = GameCanvas.screenHeight - constants[12];
            }
            // secondaryTarget can be null here because handleSelections clears it while
            // cursorIndex is constants[7].
            if (secondaryTarget != null) {
                secondaryTarget.posX = GameCanvas.screenWidth / constants[3] + constants[24];
                secondaryTarget.posY = GameCanvas.screenHeight - constants[12];
            }
        }
        // Both markers are tapped on every call, after the repositioning.
        if (rightMarker != null) {
            rightMarker.tap();
        }
        if (leftMarker != null) {
            leftMarker.tap();
        }
    }

    @Override
    public final void render(ScaledGraphics graphics) {
        if (guard != guard) {
            int value = guard;
        }
        // Any exception ends the frame early, skipping the labels, the input and super.render, and
        // is swallowed.
        try {
            GameCanvas.paintLayers(graphics);
            ScreenRenderer.drawHighlightBox(GameState.panelX, GameState.panelY, GameState.panelWidth, GameState.panelHeight, graphics);
            int lineHeight = constants[29];
            // The constants[1]-wide layout uses its own line spacing for the cursor arrows and
            // labels.
            if (GameCanvas.screenWidth == constants[1]) {
                lineHeight = constants[30];
            }
            // selectedRow must index frameMap, sideFrames and cameraOffsets, and selectedColumn
            // must fit frameMap[selectedRow]; otherwise these reads throw and the catch drops the
            // frame.
            int frameIdx = frameMap[selectedRow][selectedColumn];
            int leftIdx = sideFrames[selectedRow];
            int rightIdx = cameraOffsets[selectedRow];
            BlockGrid frameGrid = GameState.grids[frameIdx];
            BlockGrid leftGrid = GameState.grids[leftIdx];
            BlockGrid rightGrid = GameState.grids[rightIdx];
            int centerX = GameCanvas.screenWidth / constants[3];
            int baseY = GameState.panelY + constants[31];
            // Each frame's tile is chosen by Unit.hitboxTable[c0][k][c0] and placed at centerX +
            // hitboxTable[c0][k][c7] + the tile's offsetX and baseY - hitboxTable[c0][k][c3] + its
            // offsetY, with k = constants[7] for the left grid, constants[3] for the right and
            // constants[0] for the centre, which is drawn last.
            FrameCache.drawFrame(graphics, leftGrid.tiles[Unit.hitboxTable[constants[0]][constants[7]][constants[0]]].frame,
                    centerX + Unit.hitboxTable[constants[0]][constants[7]][constants[7]]
                    + leftGrid.tiles[Unit.hitboxTable[constants[0]][constants[7]][constants[0]]].offsetX,
                    baseY - Unit.hitboxTable[constants[0]][constants[7]][constants[3]]
                    + leftGrid.tiles[Unit.hitboxTable[constants[0]][constants[7]][constants[0]]].offsetY, constants[0], constants[0]);
            FrameCache.drawFrame(graphics, rightGrid.tiles[Unit.hitboxTable[constants[0]][constants[3]][constants[0]]].frame,
                    centerX + Unit.hitboxTable[constants[0]][constants[3]][constants[7]]
                    + rightGrid.tiles[Unit.hitboxTable[constants[0]][constants[3]][constants[0]]].offsetX,
                    baseY - Unit.hitboxTable[constants[0]][constants[3]][constants[3]]
                    + rightGrid.tiles[Unit.hitboxTable[constants[0]][constants[3]][constants[0]]].offsetY, constants[0], constants[0]);
            FrameCache.drawFrame(graphics, frameGrid.tiles[Unit.hitboxTable[constants[0]][constants[0]][constants[0]]].frame,
                    centerX + Unit.hitboxTable[constants[0]][constants[0]][constants[7]]
                    + frameGrid.tiles[Unit.hitboxTable[constants[0]][constants[0]][constants[0]]].offsetX,
                    baseY - Unit.hitboxTable[constants[0]][constants[0]][constants[3]]
                    + frameGrid.tiles[Unit.hitboxTable[constants[0]][constants[0]][constants[0]]].offsetY, constants[0], constants[0]);
            // Keypad screens show arrows only on the row matching cursorIndex; the loop visits
            // every row but draws once.
            if (!GameCanvas.hasPointer) {
                for (int row = constants[0]; row < StringTable.cursorRows.length; row++) {
                    if (cursorIndex == row) {
                        // Rows after the first sit an extra constants[32] lower.
                        int extraOffset = row > 0 ? constants[32] : constants[0];
                        // On frames where frameCounter % constants[35] exceeds constants[20], the
                        // left arrow shifts by +constants[7] and the right by -constants[7], so
                        // both move together.
                        FrameCache.drawFrame(graphics, constants[33],
                                GameState.panelX + constants[34]
                                + (GameCanvas.frameCounter % constants[35] > constants[20] ? constants[7] : constants[0]),
                                GameState.panelY + constants[36] + row * lineHeight + extraOffset, constants[3], TransitionTables.endValue);
                        FrameCache.drawFrame(graphics, constants[33],
                                GameState.panelX + GameState.panelWidth - constants[37]
                                - (GameCanvas.frameCounter % constants[35] > constants[20] ? constants[7] : constants[0]),
                                GameState.panelY + constants[36] + row * lineHeight + extraOffset, constants[0], TransitionTables.endValue);
                    }
                }
            }
            // Pointer screens draw the markers as buttons labelled with the current row and
            // column; keypad screens draw boxes and plain text instead.
            if (GameCanvas.hasPointer) {
                leftMarker.label = StringTable.rowLabels[selectedRow];
                leftMarker.draw(graphics);
                rightMarker.label = StringTable.columnLabels[selectedRow][selectedColumn];
                rightMarker.draw(graphics);
            } else {
                // Every chooser box is drawn, and the one under the cursor also gets a shadowColor
                // fill with its border drawn again on top.
                ScreenRenderer.drawFancyBox(leftMarker.posX, leftMarker.posY, leftMarker.width, leftMarker.height, graphics);
                if (cursorIndex == constants[7]) {
                    graphics.setColor(ScreenRenderer.shadowColor);
                    graphics.fillRect(leftMarker.posX, leftMarker.posY, leftMarker.width, leftMarker.height);
                    ScreenRenderer.drawFancyBox(leftMarker.posX, leftMarker.posY, leftMarker.width, leftMarker.height, graphics);
                }
                ScreenRenderer.drawFancyBox(rightMarker.posX, rightMarker.posY, rightMarker.width, rightMarker.height, graphics);
                if (cursorIndex == constants[3]) {
                    graphics.setColor(ScreenRenderer.shadowColor);
                    graphics.fillRect(rightMarker.posX, rightMarker.posY, rightMarker.width, rightMarker.height);
                    ScreenRenderer.drawFancyBox(rightMarker.posX, rightMarker.posY, rightMarker.width, rightMarker.height, graphics);
                }
                // The row label sits lineHeight below panelY + constants[39] and the column label
                // lineHeight << constants[7] below it.
                BitmapFont.FONT_F.drawText(graphics, StringTable.rowLabels[selectedRow], GameState.panelX + constants[38], GameState.panelY + constants[39] + lineHeight, constants[3]);
                BitmapFont.FONT_F.drawText(graphics, StringTable.columnLabels[selectedRow][selectedColumn], GameState.panelX + constants[38], GameState.panelY + constants[39] + (lineHeight << constants[7]),
                        constants[3]);
            }
            // Recomputed every frame so the input follows the panel and shows the current title.
            menu.posX = GameState.panelX + GameState.panelWidth / constants[3] - menu.width / constants[3];
            menu.posY = GameState.panelY + constants[10];
            menu.caption = StringTable.inputTitle;
            menu.paintClipped(graphics);
            // Base-scene drawing comes after this screen's own content.
            super.render(graphics);
            // Resets the colour to constants[0] after the base scene.
            graphics.setColor(constants[0]);
            return;
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public final void handleSelections() {
        if (guard != guard) {
            int value = guard;
        }
        // keyPressed[constants[3]] moves the cursor back and keyPressed[constants[25]] forward,
        // each wrapping; with three cursor rows, index 0 minus one gives -1, which becomes 2.
        if (GameCanvas.keyPressed[constants[3]] && (cursorIndex -= constants[7]) < 0) {
            cursorIndex = StringTable.cursorRows.length - constants[7];
        }
        if (GameCanvas.keyPressed[constants[25]] && (cursorIndex += constants[7]) >= StringTable.cursorRows.length) {
            cursorIndex = constants[0];
        }
        // Only while the input has focus does it get ticked and get secondaryTarget back.
        if (cursorIndex == 0) {
            secondaryTarget = menu.view;
            menu.tick();
        }
        // The row chooser steps with keyPressed[constants[19]] and keyPressed[constants[26]] and
        // wraps at both ends; it also clears secondaryTarget.
        if (cursorIndex == constants[7]) {
            if (GameCanvas.keyPressed[constants[19]] && (selectedRow -= constants[7]) < 0) {
                selectedRow = StringTable.rowLabels.length - constants[7];
            }
            if (GameCanvas.keyPressed[constants[26]] && (selectedRow += constants[7]) > StringTable.rowLabels.length - constants[7]) {
                selectedRow = constants[0];
            }
            secondaryTarget = null;
        }
        // Column bounds come from columnLabels[constants[0]] for every row, so each row of
        // columnLabels and of frameMap must be at least that long for render's lookups.
        if (cursorIndex == constants[3]) {
            if (GameCanvas.keyPressed[constants[19]] && (selectedColumn -= constants[7]) < 0) {
                selectedColumn = StringTable.columnLabels[constants[0]].length - constants[7];
            }
            if (GameCanvas.keyPressed[constants[26]] && (selectedColumn += constants[7]) > StringTable.columnLabels[constants[0]].length - constants[7]) {
                selectedColumn = constants[0];
            }
        }
        // A pointer press inside this panel strip returns focus to the text input.
        if (GameCanvas.pointerPressed && GameCanvas.pointerInside(GameState.panelX + constants[27], GameState.panelY + constants[28], GameState.panelWidth - constants[27], GameScene.offsetBase)) {
            cursorIndex = constants[0];
        }
        // Flags are cleared only after the base class handles selections, so both see the same
        // presses and each press is acted on once.
        super.handleSelections();
        GameCanvas.clearNoteFlags();
        GameCanvas.clearKeyFlags();
    }

    /**
     * Every raw key goes to the text input, whichever row has focus.
     */
    @Override
    public final void onEvent(int key) {
        if (guard != guard) {
            int value = guard;
        }
        menu.handleKeyPress(key);
    }

    /**
     * Returns the data.length - 2 decoded bytes as UTF-8 text, or "" when the checksum does not
     * match or the string cannot be built.
     */
    private static String decodeText4(byte[] data) {
        if (guard != guard) {
            int value = guard;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        // Each output byte mixes the input byte with its index times 13 and with two key entries
        // picked from the index, all kept in 0..255.
        for (int idx = 0; idx < len; idx++) {
            out[idx] = (byte) ((data[idx] & 0xff ^ idx * 13 & 0xff ^ key[idx * 7 + 3 & 0xf] & 0xff) - (key[idx & 0xf] & 0xff)
                    & 0xff);
        }
        // The last two bytes hold a checksum of the decoded text
        int checksum = 0;
        // A base-31 rolling hash kept to 16 bits; bytes 1 then 2 give 1, then 1 * 31 + 2 = 33. It
        // is compared with data[len] as high byte and data[len + 1] as low byte.
        for (int pos = 0; pos < len; pos++) {
            checksum = checksum * 31 + (out[pos] & 0xff) & 0xffff;
        }
        if (checksum != ((data[len] & 0xff) << 8 | data[len + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void enter() {
        if (guard != guard) {
            int value = guard;
        }
        // Seeds a row below constants[3] and a column below constants[19], the dimensions of
        // frameMap, as long as frameCounter is not negative; this happens before super.enter.
        selectedRow = GameCanvas.frameCounter % constants[3];
        selectedColumn = GameCanvas.frameCounter % constants[19];
        super.enter();
    }

    @Override
    public final void onEvent(int eventId, Object data) {
        if (guard != guard) {
            int value = guard;
        }
        switch (eventId) {
            case 8000:
                // Sends the typed text, the row and the frameMap value for the current row and
                // column.
                ServerRequests.getInstance().sendStringAndTwoBytes(menu.getText(), selectedRow, frameMap[selectedRow][selectedColumn]);
                return;
            case 8001:
                // Shows GameCanvas.activeScreen when MenuScreen2 already has entries, otherwise
                // shows MenuScreen2.
                if (MenuScreen2.getInstance().hasEntries) {
                    GameCanvas.activeScreen.show();
                    return;
                }
                MenuScreen2.getInstance().show();
                return;
            case 8002:
                // mode and cursorIndex get the same value, so the check reduces to stepping
                // selectedRow back, wrapping to the last row; the keypad cursor also moves onto
                // the row chooser.
                mode = constants[7];
                cursorIndex = constants[7];
                if (mode == cursorIndex && (selectedRow -= constants[7]) < 0) {
                    selectedRow = StringTable.rowLabels.length - constants[7];
                    return;
                }
                break;
            case 8003:
                // Same pattern for the column: the cursor moves onto the column chooser and
                // selectedColumn steps forward, wrapping to constants[0] past the bound from
                // columnLabels[constants[0]].
                mode = constants[3];
                cursorIndex = constants[3];
                if (mode == cursorIndex && (selectedColumn += constants[7]) > StringTable.columnLabels[constants[0]].length - constants[7]) {
                    selectedColumn = constants[0];
                }
                break;
            default:
                break;
        }
    }
}
