/*
 * Runs a selection screen that pairs a text input field with two cycling choices, a row and a
 * column within that row, and previews the current choice as three layered sprites. The static
 * initializer first turns a byte table into an int array that supplies almost every number used
 * here, then builds the row and column lookup tables. Every instance depends on that order.
 * processInput and handleCommand change the shared static selection indices, render reads them
 * each frame to pick record tables and texts, and command 8000 sends the typed text with the
 * chosen row and tile value.
 */
package game5;

public final class GameScreen extends GameScreen4 implements ActionListener {
    /**
     * Lazily created shared instance. Selection state lives in static fields, so every instance
     * sees the same values, including one built through the public constructor.
     */
    private static GameScreen instance;

    /**
     * The field's handler also serves as the right soft button while the field is selected. It is
     * static so the static selection logic and every instance reach the same field.
     */
    private static TextInputField board;
    private Button infoLabel;
    private Button hintLabel;
    /**
     * Only written in handleCommand, where it is compared with cursorIndex right after both get
     * the same value.
     */
    private int mode = constants[0];     // last field chosen through a button message
    private static int rowIndex;         // row selection
    private static int colIndex;         // column/item selection
    /**
     * processInput treats 0 as the text field, constants[7] as the row chooser and constants[3] as
     * the column chooser.
     */
    private static int cursorIndex;      // active-field selector
    private static String constantsText;

    /**
     * Rows are picked by rowIndex and entries by colIndex. Each entry indexes
     * GameState.recordTables for the front preview sprite and is also the value sent by command
     * 8000.
     */
    private static int[][] tileMap;
    /**
     * Holds per-row indices into GameState.recordTables for the two other preview sprites.
     */
    private static int[] moveTable;
    private static int[] offsetTable;
    /**
     * Filled once in the static initializer and used as sizes, indices, offsets and key slots
     * throughout, so no code here may run before initConstants.
     */
    private static int[] constants;

    /**
     * Not synchronized. The first call builds the screen and later calls return that same object.
     */
    public static GameScreen getInstance() {
        if (instance == null) {
            instance = new GameScreen();
        }
        return instance;
    }

    public GameScreen() {
        // In this branch the screen width equals constants[1], so viewX works out to (w - w) /
        // constants[3] = 0 and the view starts at the left edge.
        if (MainCanvas.screenWidth == constants[1]) {
            GameState.setView(constants[1], constants[2]);
            GameState.viewX = (MainCanvas.screenWidth - constants[1]) / constants[3];
            GameState.viewY = constants[0];
        } else {
            GameState.setView(constants[4], constants[5]);
            // Otherwise the view is centered by dividing the leftover width and height by
            // constants[3].
            GameState.viewX = (MainCanvas.screenWidth - constants[4]) / constants[3];
            GameState.viewY = (MainCanvas.screenHeight - constants[6]) / constants[3];
        }
        rowIndex = constants[7];
        board = new TextInputField();
        board.initialText = StringTable.promptText;
        board.areaWidth = constants[8];
        board.posX = GameState.viewX + constants[9];
        // Centers the field in the view: view center viewX + viewWidth/constants[3] minus
        // areaWidth/constants[3]. areaWidth may still change below, and render redoes this every
        // frame with the final width.
        board.posX = (GameState.viewX + GameState.viewWidth / constants[3]) - (board.areaWidth / constants[3]);
        board.posY = GameState.viewY + constants[10];
        if (MainCanvas.screenWidth == constants[1]) {
            board.areaWidth = constants[11];
        }
        board.areaHeight = constants[12];
        board.active = (constants[7] != 0);
        board.setInputMode(constants[0]);
        rowIndex = constants[7];
        colIndex = constants[0];
        // Both soft buttons are built with this screen as their listener and a message id taken
        // from constants.
        leftButton = new Button(StringTable.labelA, this, constants[13], null);
        fireButton = new Button(StringTable.labelB, this, constants[14], null);
        // Both labels are placed at the view's horizontal center minus half the base class hit
        // width, and are stacked below viewY.
        infoLabel = new Button("", this, constants[15], null, (GameState.viewX + GameState.viewWidth / constants[3]) - GameScreen4.hitWidth / constants[3], GameState.viewY + constants[16] + constants[17]);
        hintLabel = new Button("", this, constants[18], null, (GameState.viewX + GameState.viewWidth / constants[3]) - GameScreen4.hitWidth / constants[3], (GameState.viewY + constants[16]) + constants[16]);
        // Starts with the right button bound to the field, matching the initial cursorIndex of 0.
        rightButton = board.handler;
    }

    private static void initConstants() {
        String decoded = constantsText;
        // Packs four chars into each int. Any trailing one to three chars are dropped by the
        // integer division.
        int count = decoded.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Packs the chars big-endian: chars 0, 0, 1, 44 become (1 << 8) | 44 = 300.
            constants[i] = (decoded.charAt(i * 4) << 24)
                         | (decoded.charAt(i * 4 + 1) << 16)
                         | (decoded.charAt(i * 4 + 2) << 8)
                         | decoded.charAt(i * 4 + 3);
        }
    }

    @Override
    public final void onResume() {
        // Advances cameraX by constants[7] on each resume and resets it to constants[8] once it
        // passes a width-based limit, so it cycles within a fixed range.
        if ((GameState.cameraX += constants[7]) > MainCanvas.screenWidth * constants[20] + constants[8]) {
            GameState.cameraX = constants[8];
        }
        // Only touch screens at least constants[21] wide get their three buttons moved to the
        // bottom edge, spaced around the horizontal center.
        if (MainCanvas.touchEnabled && MainCanvas.screenWidth >= constants[21]) {
            if (fireButton != null) {
                fireButton.x = (MainCanvas.screenWidth / constants[3]) - constants[22];
                fireButton.y = MainCanvas.screenHeight - constants[12];
            }
            if (leftButton != null) {
                leftButton.x = (MainCanvas.screenWidth / constants[3]) - constants[23];
                leftButton.y = MainCanvas.screenHeight - constants[12];
            }
            if (rightButton != null) {
                rightButton.x = (MainCanvas.screenWidth / constants[3]) + constants[24];
                rightButton.y = MainCanvas.screenHeight - constants[12];
            }
        }
        // Calls each label's handlePress on every resume.
        if (hintLabel != null) {
            hintLabel.handlePress();
        }
        if (infoLabel != null) {
            infoLabel.handlePress();
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        try {
            MainCanvas.paintLayers(g);
            ScreenPainter.drawSelectedFrame(GameState.viewX, GameState.viewY, GameState.viewWidth, GameState.viewHeight, g);
            // Sets the line spacing for the menu lines. The narrow-layout test matches the
            // constructor's width check.
            int lineHeight = constants[29];
            if (MainCanvas.screenWidth == constants[1]) {
                lineHeight = constants[30];
            }
            // The front record comes from tileMap[row][col] and the other two from the per-row
            // tables. An index out of range throws, and the catch below ends the frame there.
            int val0 = tileMap[rowIndex][colIndex];
            int val1 = moveTable[rowIndex];
            int val2 = offsetTable[rowIndex];
            RecordTable rec0 = GameState.recordTables[val0];
            RecordTable rec1 = GameState.recordTables[val1];
            RecordTable rec2 = GameState.recordTables[val2];
            int centerX = MainCanvas.screenWidth / constants[3];
            int centerY = GameState.viewY + constants[31];
            // Each sprite takes a cell index and base offset from Unit.offsetTable, then adds the
            // cell's level and count as x and y adjustments. They are drawn as rec1, rec2, rec0,
            // so rec0 is painted last and ends up on top.
            SpriteSheet2.draw(g, rec1.cells[Unit.offsetTable[constants[0]][constants[7]][constants[0]]].index, centerX + Unit.offsetTable[constants[0]][constants[7]][constants[7]] + rec1.cells[Unit.offsetTable[constants[0]][constants[7]][constants[0]]].level, (centerY - Unit.offsetTable[constants[0]][constants[7]][constants[3]]) + rec1.cells[Unit.offsetTable[constants[0]][constants[7]][constants[0]]].count, constants[0], constants[0]);
            SpriteSheet2.draw(g, rec2.cells[Unit.offsetTable[constants[0]][constants[3]][constants[0]]].index, centerX + Unit.offsetTable[constants[0]][constants[3]][constants[7]] + rec2.cells[Unit.offsetTable[constants[0]][constants[3]][constants[0]]].level, (centerY - Unit.offsetTable[constants[0]][constants[3]][constants[3]]) + rec2.cells[Unit.offsetTable[constants[0]][constants[3]][constants[0]]].count, constants[0], constants[0]);
            SpriteSheet2.draw(g, rec0.cells[Unit.offsetTable[constants[0]][constants[0]][constants[0]]].index, centerX + Unit.offsetTable[constants[0]][constants[0]][constants[7]] + rec0.cells[Unit.offsetTable[constants[0]][constants[0]][constants[0]]].level, (centerY - Unit.offsetTable[constants[0]][constants[0]][constants[3]]) + rec0.cells[Unit.offsetTable[constants[0]][constants[0]][constants[0]]].count, constants[0], constants[0]);
            if (!MainCanvas.touchEnabled) {
                // In key mode, two marker sprites flank the selected line. frameCounter modulo
                // constants[35] shifts them by constants[7] for part of each cycle, so they pulse.
                // Lines after the first get an extra offset.
                for (int i = constants[0]; i < StringTable.menuItems.length; i++) {
                    if (cursorIndex == i) {
                        int extraOffset = i > 0 ? constants[32] : constants[0];
                        SpriteSheet2.draw(g, constants[33], GameState.viewX + constants[34] + ((MainCanvas.frameCounter % constants[35]) > constants[20] ? constants[7] : constants[0]), GameState.viewY + constants[36] + (i * lineHeight) + extraOffset, constants[3], TransitionTable.maxSymbol);
                        SpriteSheet2.draw(g, constants[33], (GameState.viewX + GameState.viewWidth) - constants[37] - ((MainCanvas.frameCounter % constants[35]) > constants[20] ? constants[7] : constants[0]), GameState.viewY + constants[36] + (i * lineHeight) + extraOffset, constants[0], TransitionTable.maxSymbol);
                    }
                }
            }
            // Touch mode shows the name and value as labels. Key mode draws frames and text
            // directly, and fills the selected chooser's frame with normalColor before redrawing
            // its border.
            if (MainCanvas.touchEnabled) {
                infoLabel.text = StringTable.rowNames[rowIndex];
                infoLabel.paint(g);
                hintLabel.text = StringTable.cellValues[rowIndex][colIndex];
                hintLabel.paint(g);
            } else {
                ScreenPainter.drawDialogFrame(infoLabel.x, infoLabel.y, infoLabel.width, infoLabel.height, g);
                if (cursorIndex == constants[7]) {
                    g.setColor(ScreenPainter.normalColor);
                    g.fillRect(infoLabel.x, infoLabel.y, infoLabel.width, infoLabel.height);
                    ScreenPainter.drawDialogFrame(infoLabel.x, infoLabel.y, infoLabel.width, infoLabel.height, g);
                }
                ScreenPainter.drawDialogFrame(hintLabel.x, hintLabel.y, hintLabel.width, hintLabel.height, g);
                if (cursorIndex == constants[3]) {
                    g.setColor(ScreenPainter.normalColor);
                    g.fillRect(hintLabel.x, hintLabel.y, hintLabel.width, hintLabel.height);
                    ScreenPainter.drawDialogFrame(hintLabel.x, hintLabel.y, hintLabel.width, hintLabel.height, g);
                }
                BitmapFont.mediumFont.drawString(g, StringTable.rowNames[rowIndex], GameState.viewX + constants[38], GameState.viewY + constants[39] + lineHeight, constants[3]);
                // Shifting left by constants[7] multiplies lineHeight by a power of two, so the
                // value text sits below the name text.
                BitmapFont.mediumFont.drawString(g, StringTable.cellValues[rowIndex][colIndex], GameState.viewX + constants[38], GameState.viewY + constants[39] + (lineHeight << constants[7]), constants[3]);
            }
            // Recomputes the field's position every frame from the final areaWidth.
            board.posX = (GameState.viewX + GameState.viewWidth / constants[3]) - (board.areaWidth / constants[3]);
            board.posY = GameState.viewY + constants[10];
            board.hint = StringTable.promptText;
            board.paintFocused(g);
            // The base class draws after this screen's content, so its buttons are painted over
            // it.
            super.render(g);
            g.setColor(constants[0]);
        } catch (Exception e) {
        }
    }

    @Override
    public final void processInput() {
        // Released keys move the cursor with wraparound. With three menu items, up from 0 gives 2
        // and down from 2 gives 0. Because && short-circuits, the compound assignment runs only
        // when that key was released.
        if (MainCanvas.keyReleased[constants[3]] && (cursorIndex -= constants[7]) < 0) {
            cursorIndex = StringTable.menuItems.length - constants[7];
        }
        if (MainCanvas.keyReleased[constants[25]] && (cursorIndex += constants[7]) >= StringTable.menuItems.length) {
            cursorIndex = constants[0];
        }
        // While the field is selected, the right soft button is the field's handler and the field
        // gets its per-frame tick.
        if (cursorIndex == 0) {
            rightButton = board.handler;
            board.onTick();
        }
        // On the row chooser, the keys at slots constants[19] and constants[26] step the row with
        // wraparound over rowNames, and the right soft button is removed.
        if (cursorIndex == constants[7]) {
            if (MainCanvas.keyReleased[constants[19]] && (rowIndex -= constants[7]) < 0) {
                rowIndex = StringTable.rowNames.length - constants[7];
            }
            if (MainCanvas.keyReleased[constants[26]] && (rowIndex += constants[7]) > StringTable.rowNames.length - constants[7]) {
                rowIndex = constants[0];
            }
            rightButton = null;
        }
        // Column wraparound uses the length of the first row of cellValues for every row, so all
        // rows are treated as the same length.
        if (cursorIndex == constants[3]) {
            if (MainCanvas.keyReleased[constants[19]] && (colIndex -= constants[7]) < 0) {
                colIndex = StringTable.cellValues[constants[0]].length - constants[7];
            }
            if (MainCanvas.keyReleased[constants[26]] && (colIndex += constants[7]) > StringTable.cellValues[constants[0]].length - constants[7]) {
                colIndex = constants[0];
            }
        }
        // A pointer press inside this rectangle, offset from the view and using originX as its
        // height, returns focus to the text field.
        if (MainCanvas.pointerActive && MainCanvas.isPointerInRect(GameState.viewX + constants[27], GameState.viewY + constants[28], GameState.viewWidth - constants[27], GameScreen4.originX)) {
            cursorIndex = constants[0];
        }
        super.processInput();
        // Clears key and input flags only after the base class has read them, so both handle the
        // same frame's input.
        MainCanvas.clearHeldKeys();
        MainCanvas.resetInputFlags();
    }

    @Override
    public final void onKey(int keyCode) {
        // Key codes always go to the field, whichever chooser is selected.
        board.handleKey(keyCode);
    }

    private static void initConstantsText() {
        // Holds 200 bytes. decodeConstants reads the first 198 as payload and the last two as a
        // checksum.
        byte[] encoded = new byte[200];
        encoded[0] = 14; encoded[1] = -105; encoded[2] = -44; encoded[3] = -102; encoded[4] = 79; encoded[5] = 96; encoded[6] = 16; encoded[7] = 31; encoded[8] = 119; encoded[9] = 1; encoded[10] = -94; encoded[11] = -93; encoded[12] = 3; encoded[13] = -11; encoded[14] = -107; encoded[15] = -87; encoded[16] = -36; encoded[17] = 71; encoded[18] = 36; encoded[19] = 74; encoded[20] = 57; encoded[21] = 70; encoded[22] = 64; encoded[23] = 45; encoded[24] = -89; encoded[25] = -13; encoded[26] = -68; encoded[27] = 115; encoded[28] = 123; encoded[29] = 37; encoded[30] = -26; encoded[31] = 5; encoded[32] = -82; encoded[33] = 55; encoded[34] = 116; encoded[35] = 5; encoded[36] = -81; encoded[37] = -64; encoded[38] = -80; encoded[39] = 1;
        encoded[40] = -105; encoded[41] = 97; encoded[42] = 2; encoded[43] = 84; encoded[44] = 43; encoded[45] = 21; encoded[46] = 117; encoded[47] = 87; encoded[48] = 126; encoded[49] = -25; encoded[50] = 68; encoded[51] = 110; encoded[52] = -33; encoded[53] = -112; encoded[54] = -32; encoded[55] = -25; encoded[56] = 71; encoded[57] = -111; encoded[58] = -13; encoded[59] = -109; encoded[60] = 27; encoded[61] = 69; encoded[62] = 34; encoded[63] = 26; encoded[64] = 78; encoded[65] = -41; encoded[66] = -75; encoded[67] = 100; encoded[68] = 15; encoded[69] = -96; encoded[70] = -48; encoded[71] = 67; encoded[72] = 55; encoded[73] = -63; encoded[74] = -30; encoded[75] = -59; encoded[76] = -53; encoded[77] = -75; encoded[78] = -14; encoded[79] = 44;
        encoded[80] = 30; encoded[81] = -121; encoded[82] = -28; encoded[83] = -10; encoded[84] = 63; encoded[85] = 112;
        encoded[87] = 110; encoded[88] = -25; encoded[89] = -15; encoded[90] = -79; encoded[91] = -13; encoded[92] = -69; encoded[93] = -27; encoded[94] = -27; encoded[95] = 123; encoded[96] = 14; encoded[97] = 119; encoded[98] = 52; encoded[99] = -70; encoded[100] = 72;
        encoded[102] = 112; encoded[103] = 61; encoded[104] = -113; encoded[105] = 33; encoded[106] = 66; encoded[107] = 67; encoded[108] = 83; encoded[109] = -43; encoded[110] = -75; encoded[111] = -55; encoded[112] = -72; encoded[113] = 39; encoded[114] = 4; encoded[115] = 106; encoded[116] = -102; encoded[117] = -48; encoded[118] = -96; encoded[119] = 13; encoded[120] = -58; encoded[121] = 81; encoded[122] = 18; encoded[123] = 19; encoded[124] = -125; encoded[125] = 5; encoded[126] = 69; encoded[127] = 25; encoded[128] = -6; encoded[129] = 23; encoded[130] = 84; encoded[131] = 26; encoded[132] = -7; encoded[133] = -67; encoded[134] = -45; encoded[135] = -98; encoded[136] = -76; encoded[137] = 68; encoded[138] = -29; encoded[139] = -34; encoded[140] = 70; encoded[141] = 117; encoded[142] = 21; encoded[143] = 44; encoded[144] = -101; encoded[145] = 100; encoded[146] = -92; encoded[147] = -54; encoded[148] = -1; encoded[149] = -90; encoded[150] = -64; encoded[151] = -83; encoded[152] = 39; encoded[153] = -88; encoded[154] = -14; encoded[155] = -13; encoded[156] = -5; encoded[157] = -23; encoded[158] = 37; encoded[159] = 121; encoded[160] = 46; encoded[161] = -122; encoded[162] = -12; encoded[163] = -6; encoded[164] = 47; encoded[165] = -21; encoded[166] = 48; encoded[167] = 125; encoded[168] = 23; encoded[169] = -93; encoded[170] = -126; encoded[171] = -125; encoded[172] = -85; encoded[173] = -98; encoded[174] = -11; encoded[175] = -119; encoded[176] = -2; encoded[177] = 90; encoded[178] = -60; encoded[179] = -86; encoded[180] = 95; encoded[181] = -12; encoded[182] = 96;
        encoded[183] = 77; encoded[184] = -57; encoded[185] = 120; encoded[186] = 82; encoded[187] = 83; encoded[188] = -101; encoded[189] = -3;
        encoded[190] = -123; encoded[191] = -39; encoded[192] = -50; encoded[193] = 104; encoded[194] = 20; encoded[195] = 90; encoded[196] = -113; encoded[197] = 55; encoded[198] = -10; encoded[199] = 19;
        // Must run before initConstants, which reads constantsText.
        constantsText = decodeConstants(encoded);
    }

    static {
        // Order matters: decode, unpack, then build the tables, since their sizes and contents all
        // come from constants.
        initConstantsText();
        initConstants();
        // tileMap has constants[3] rows of constants[19] entries. These are the same divisors show
        // uses, so its remainders stay in range.
        int[][] rows = new int[constants[3]][];
        int[] firstRow = new int[constants[19]];
        firstRow[constants[0]] = constants[40];
        firstRow[constants[7]] = constants[12];
        firstRow[constants[3]] = constants[41];
        firstRow[constants[20]] = constants[42];
        rows[constants[0]] = firstRow;
        int[] secondRow = new int[constants[19]];
        secondRow[constants[0]] = constants[3];
        secondRow[constants[7]] = constants[43];
        secondRow[constants[3]] = constants[44];
        secondRow[constants[20]] = constants[45];
        rows[constants[7]] = secondRow;
        tileMap = rows;
        // moveTable and offsetTable have one entry per tileMap row.
        int[] moves = new int[constants[3]];
        moves[constants[0]] = constants[46];
        moves[constants[7]] = constants[0];
        moveTable = moves;
        int[] offsets = new int[constants[3]];
        offsets[constants[0]] = constants[34];
        offsets[constants[7]] = constants[7];
        offsetTable = offsets;
    }

    private static String decodeConstants(byte[] encoded) {
        byte[] key = {};
        int len = encoded.length - 2;
        byte[] result = new byte[len];

        for (int i = 0; i < len; i++) {
            int xored = encoded[i] & 0xFF;
            // Uses the low byte of i * 13 as a per-position value. For example, i = 20 gives 260 &
            // 0xFF = 4.
            int shifted = i * 13 & 0xFF;
            result[i] = (byte)((((xored ^ shifted) ^ (key[(i * 7 + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF)) & 0xFF);
        }

        // Builds the checksum as hash * 31 + byte, kept to 16 bits. Bytes 65 then 66 give 65 * 31
        // + 66 = 2081.
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = (hash * 31 + (result[i] & 0xFF)) & 0xFFFF;
        }

        // Reads the stored checksum from the two trailing bytes, high byte first. A mismatch, like
        // a decoding failure below, yields an empty string.
        int storedHash = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (hash != storedHash) return "";

        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void show() {
        // Picks the starting selection from frame counter remainders. These stay within tileMap's
        // dimensions as sized in the static initializer.
        rowIndex = MainCanvas.frameCounter % constants[3];
        colIndex = MainCanvas.frameCounter % constants[19];
        super.show();
    }

    @Override
    public final void handleCommand(int msgId, Object data) {
        switch (msgId) {
            // Sends the field's text, the row and the selected tileMap entry.
            case 8000:
                PacketSender.getInstance().sendStringPairInts(board.getContent(), rowIndex, tileMap[rowIndex][colIndex]);
                break;
            case 8001:
                // Opens the save manager when the level list has entries, otherwise the level
                // select screen.
                if (LevelSelectScreen.getInstance().hasEntries) {
                    MainCanvas.saveManager.show();
                } else {
                    LevelSelectScreen.getInstance().show();
                }
                break;
            case 8002:
                // Selects the row chooser and steps the row back by one with wraparound. The test
                // always passes because both values were just set equal.
                mode = constants[7];
                cursorIndex = constants[7];
                if (mode == cursorIndex && (rowIndex -= constants[7]) < 0) {
                    rowIndex = StringTable.rowNames.length - constants[7];
                }
                break;
            case 8003:
                // Selects the column chooser and steps the column forward by one, wrapping to 0
                // past the first row's length.
                mode = constants[3];
                cursorIndex = constants[3];
                if (mode == cursorIndex && (colIndex += constants[7]) > StringTable.cellValues[constants[0]].length - constants[7]) {
                    colIndex = constants[0];
                }
                break;
        }
    }
}
