/*
 * Runs a menu scene where the player edits a title in a text field and picks a row and a column,
 * previews the choice as three stacked sprite layers, and on message 8000 sends the text and
 * selection through NetworkClient. The static initializer first builds the shared int table from a
 * byte array, then fills the lookup tables from it, so every later member depends on that order.
 * Selection lives in the static fields focusIndex, rowIndex and colIndex, which handleInput and
 * onMessage change and render reads. With a pointer, widgets show the texts; with keys only, boxes
 * and bobbing markers mark the focused item.
 */
package game4;

public final class MainMenu extends GameScene implements ActionListener {
    private static MainMenu instance;

    private static String encodedConfig;
    private static int[] constants;

    /**
     * Only onMessage changes this, setting it to the same value it assigns to focusIndex just
     * before comparing the two.
     */
    private int pendingAction = constants[0];

    /**
     * Two-level table read as layoutTable[rowIndex][colIndex]; render uses the entry as a
     * World.sprites index and onMessage 8000 sends it.
     */
    private static int[][] layoutTable;
    /**
     * Indexed by rowIndex only; render uses the entry as the sprite index of the layer drawn
     * first.
     */
    private static int[] columnSteps;
    /**
     * Indexed by rowIndex only; render uses the entry as the sprite index of the middle layer.
     */
    private static int[] frameMap;

    /**
     * Shows StringTable.rowTexts[rowIndex], painted as a widget with a pointer and as a framed box
     * otherwise.
     */
    private Widget leftArrow;
    /**
     * Shows StringTable.cellTexts[rowIndex][colIndex]; placed constants[17] - constants[16] pixels
     * away from leftArrow vertically.
     */
    private Widget rightArrow;

    /**
     * handleInput treats 0 as the title field, constants[7] as the row selector and constants[3]
     * as the column selector.
     */
    private static int focusIndex;
    private static int rowIndex;
    private static int colIndex;

    private static int guard;

    private static TextInputField titleLabel;

    static {
        // The byte table must be decoded before initConstants reads encodedConfig, and both must
        // finish before any constants lookup below.
        initEncodedConfig();
        initConstants();
        // The table gets constants[3] rows of constants[19] entries each; enter keeps rowIndex and
        // colIndex within these same bounds.
        int[][] rows = new int[constants[3]][];
        int index0 = constants[0];
        int[] row0 = new int[constants[19]];
        row0[constants[0]] = constants[40];
        row0[constants[7]] = constants[12];
        row0[constants[3]] = constants[41];
        row0[constants[20]] = constants[42];
        rows[index0] = row0;
        int index1 = constants[7];
        int[] row1 = new int[constants[19]];
        row1[constants[0]] = constants[3];
        row1[constants[7]] = constants[43];
        row1[constants[3]] = constants[44];
        row1[constants[20]] = constants[45];
        rows[index1] = row1;
        layoutTable = rows;
        int[] steps = new int[constants[3]];
        steps[constants[0]] = constants[46];
        steps[constants[7]] = constants[0];
        columnSteps = steps;
        int[] frames = new int[constants[3]];
        frames[constants[0]] = constants[34];
        frames[constants[7]] = constants[7];
        frameMap = frames;
    }

    public MainMenu() {
        // A screen exactly constants[1] wide gets the smaller view anchored at the top; any other
        // width gets a view centered both ways by splitting the leftover space.
        if (GameState.screenWidth == constants[1]) {
            World.setView(constants[1], constants[2]);
            World.originX = (GameState.screenWidth - constants[1]) / constants[3];
            World.originY = constants[0];
        } else {
            World.setView(constants[4], constants[5]);
            World.originX = (GameState.screenWidth - constants[4]) / constants[3];
            World.originY = (GameState.screenHeight - constants[6]) / constants[3];
        }
        rowIndex = constants[7];

        titleLabel = new TextInputField();
        TextInputField tif = titleLabel;
        tif.initialText = StringTable.titleText;
        tif.width = constants[8];
        tif.x = World.originX + constants[9];
        // This formula replaces the x set just above; render repeats it each frame, so the width
        // change for the constants[1] screen below is applied there.
        tif.x = World.originX + World.viewWidth / constants[3] - tif.width / constants[3];
        tif.y = World.originY + constants[10];
        if (GameState.screenWidth == constants[1])
            tif.width = constants[11];
        tif.height = constants[12];
        tif.focused = constants[7] != 0;
        tif.setMode(constants[0]);

        rowIndex = constants[7];
        colIndex = constants[0];
        // The slot fields assigned here are not declared in this class, so they come from
        // GameScene's side of the type.
        primarySlot = new Widget(StringTable.firstLabel, this, constants[13], null);
        tertiarySlot = new Widget(StringTable.secondLabel, this, constants[14], null);
        leftArrow = new Widget("", this, constants[15], null, World.originX + World.viewWidth / constants[3] - GameScene.cellWidth / constants[3],
                World.originY + constants[16] + constants[17]);
        rightArrow = new Widget("", this, constants[18], null, World.originX + World.viewWidth / constants[3] - GameScene.cellWidth / constants[3],
                World.originY + constants[16] + constants[16]);

        // The text field's editor fills the secondary slot at start; handleInput swaps it back in
        // or clears it as focus moves.
        secondarySlot = tif.editor;
    }

    /**
     * Builds encodedConfig from a fixed byte table; decodeString returns an empty string when its
     * checksum fails, which would leave initConstants with no entries.
     */
    private static void initEncodedConfig() {
        if (guard != guard)
            guard = guard;
        byte[] bs = new byte[200];
        bs[0] = 14;
        bs[1] = -105;
        bs[2] = -44;
        bs[3] = -102;
        bs[4] = 79;
        bs[5] = 96;
        bs[6] = 16;
        bs[7] = 31;
        bs[8] = 119;
        bs[9] = 1;
        bs[10] = -94;
        bs[11] = -93;
        bs[12] = 3;
        bs[13] = -11;
        bs[14] = -107;
        bs[15] = -87;
        bs[16] = -36;
        bs[17] = 71;
        bs[18] = 36;
        bs[19] = 74;
        bs[20] = 57;
        bs[21] = 70;
        bs[22] = 64;
        bs[23] = 45;
        bs[24] = -89;
        bs[25] = -13;
        bs[26] = -68;
        bs[27] = 115;
        bs[28] = 123;
        bs[29] = 37;
        bs[30] = -26;
        bs[31] = 5;
        bs[32] = -82;
        bs[33] = 55;
        bs[34] = 116;
        bs[35] = 5;
        bs[36] = -81;
        bs[37] = -64;
        bs[38] = -80;
        bs[39] = 1;
        bs[40] = -105;
        bs[41] = 97;
        bs[42] = 2;
        bs[43] = 84;
        bs[44] = 43;
        bs[45] = 21;
        bs[46] = 117;
        bs[47] = 87;
        bs[48] = 126;
        bs[49] = -25;
        bs[50] = 68;
        bs[51] = 110;
        bs[52] = -33;
        bs[53] = -112;
        bs[54] = -32;
        bs[55] = -25;
        bs[56] = 71;
        bs[57] = -111;
        bs[58] = -13;
        bs[59] = -109;
        bs[60] = 27;
        bs[61] = 69;
        bs[62] = 34;
        bs[63] = 26;
        bs[64] = 78;
        bs[65] = -41;
        bs[66] = -75;
        bs[67] = 100;
        bs[68] = 15;
        bs[69] = -96;
        bs[70] = -48;
        bs[71] = 67;
        bs[72] = 55;
        bs[73] = -63;
        bs[74] = -30;
        bs[75] = -59;
        bs[76] = -53;
        bs[77] = -75;
        bs[78] = -14;
        bs[79] = 44;
        bs[80] = 30;
        bs[81] = -121;
        bs[82] = -28;
        bs[83] = -10;
        bs[84] = 63;
        bs[85] = 112;
        bs[87] = 110;
        bs[88] = -25;
        bs[89] = -15;
        bs[90] = -79;
        bs[91] = -13;
        bs[92] = -69;
        bs[93] = -27;
        bs[94] = -27;
        bs[95] = 123;
        bs[96] = 14;
        bs[97] = 119;
        bs[98] = 52;
        bs[99] = -70;
        bs[100] = 72;
        bs[102] = 112;
        bs[103] = 61;
        bs[104] = -113;
        bs[105] = 33;
        bs[106] = 66;
        bs[107] = 67;
        bs[108] = 83;
        bs[109] = -43;
        bs[110] = -75;
        bs[111] = -55;
        bs[112] = -72;
        bs[113] = 39;
        bs[114] = 4;
        bs[115] = 106;
        bs[116] = -102;
        bs[117] = -48;
        bs[118] = -96;
        bs[119] = 13;
        bs[120] = -58;
        bs[121] = 81;
        bs[122] = 18;
        bs[123] = 19;
        bs[124] = -125;
        bs[125] = 5;
        bs[126] = 69;
        bs[127] = 25;
        bs[128] = -6;
        bs[129] = 23;
        bs[130] = 84;
        bs[131] = 26;
        bs[132] = -7;
        bs[133] = -67;
        bs[134] = -45;
        bs[135] = -98;
        bs[136] = -76;
        bs[137] = 68;
        bs[138] = -29;
        bs[139] = -34;
        bs[140] = 70;
        bs[141] = 117;
        bs[142] = 21;
        bs[143] = 44;
        bs[144] = -101;
        bs[145] = 100;
        bs[146] = -92;
        bs[147] = -54;
        bs[148] = -1;
        bs[149] = -90;
        bs[150] = -64;
        bs[151] = -83;
        bs[152] = 39;
        bs[153] = -88;
        bs[154] = -14;
        bs[155] = -13;
        bs[156] = -5;
        bs[157] = -23;
        bs[158] = 37;
        bs[159] = 121;
        bs[160] = 46;
        bs[161] = -122;
        bs[162] = -12;
        bs[163] = -6;
        bs[164] = 47;
        bs[165] = -21;
        bs[166] = 48;
        bs[167] = 125;
        bs[168] = 23;
        bs[169] = -93;
        bs[170] = -126;
        bs[171] = -125;
        bs[172] = -85;
        bs[173] = -98;
        bs[174] = -11;
        bs[175] = -119;
        bs[176] = -2;
        bs[177] = 90;
        bs[178] = -60;
        bs[179] = -86;
        bs[180] = 95;
        bs[181] = -12;
        bs[182] = 96;
        bs[183] = 77;
        bs[184] = -57;
        bs[185] = 120;
        bs[186] = 82;
        bs[187] = 83;
        bs[188] = -101;
        bs[189] = -3;
        bs[190] = -123;
        bs[191] = -39;
        bs[192] = -50;
        bs[193] = 104;
        bs[194] = 20;
        bs[195] = 90;
        bs[196] = -113;
        bs[197] = 55;
        bs[198] = -10;
        bs[199] = 19;
        encodedConfig = decodeString(bs);
    }

    /**
     * Creates the menu on the first call and returns that same object on every later call, so the
     * constructor's layout runs once.
     */
    public static MainMenu getInstance() {
        if (guard != guard)
            guard = guard;
        if (instance == null) {
            instance = new MainMenu();
        }
        return instance;
    }

    // Unpacks four chars per int from the decoded config string.
    private static void initConstants() {
        if (guard != guard)
            guard = guard;
        String text = encodedConfig;
        // Integer division drops any trailing chars: a 10-char string yields 2 ints and ignores
        // the last 2 chars.
        int count = text.length() / 4;
        constants = new int[count];
        for (int k = 0; k < count; k++) {
            // Packs big-endian: chars A, B, C, D give (65<<24)|(66<<16)|(67<<8)|68.
            constants[k] = text.charAt(k * 4) << 24 | text.charAt(k * 4 + 1) << 16 | text.charAt(k * 4 + 2) << 8
                    | text.charAt(k * 4 + 3);
        }
    }

    @Override
    public final void onEnter() {
        if (guard != guard)
            guard = guard;
        // Advances the shared tick counter by constants[7] and, once it passes screenWidth *
        // constants[20] + constants[8], restarts it at constants[8] instead of zero.
        if ((World.tickCounter += constants[7]) > GameState.screenWidth * constants[20] + constants[8]) {
            World.tickCounter = constants[8];
        }
        // With a pointer on a screen at least constants[21] wide, all three slots line up
        // constants[12] above the bottom edge, set left or right of the horizontal center.
        if (GameState.hasPointer && GameState.screenWidth >= constants[21]) {
            if (tertiarySlot != null) {
                tertiarySlot.x = (GameState.screenWidth / constants[3]) - constants[22];
                tertiarySlot.y = GameState.screenHeight - constants[12];
            }
            if (primarySlot != null) {
                primarySlot.x = (GameState.screenWidth / constants[3]) - constants[23];
                primarySlot.y = GameState.screenHeight - constants[12];
            }
            if (secondarySlot != null) {
                secondarySlot.x = (GameState.screenWidth / constants[3]) + constants[24];
                secondarySlot.y = GameState.screenHeight - constants[12];
            }
        }
        // Both arrow widgets are triggered on every onEnter call, after the slot layout above.
        if (rightArrow != null)
            rightArrow.trigger();
        if (leftArrow != null)
            leftArrow.trigger();
    }

    @Override
    public final void render(ScaledGraphics graphics) {
        if (guard != guard)
            guard = guard;
        try {
            // Draw order sets stacking: level, then the bordered view box, then the preview
            // sprites, widgets, title and the base scene last.
            GameState.paintLevel(graphics);
            MenuRenderer.drawBorderedBox(World.originX, World.originY, World.viewWidth, World.viewHeight, graphics);

            int rowSpacing = constants[29];
            // The constants[1] screen width uses a different row spacing, matching the smaller
            // view chosen in the constructor.
            if (GameState.screenWidth == constants[1])
                rowSpacing = constants[30];

            // Three sprite grids are picked from the selection: layerA depends on both row and
            // column, layerB and layerC on the row only.
            int indexA = layoutTable[rowIndex][colIndex];
            int indexB = columnSteps[rowIndex];
            int indexC = frameMap[rowIndex];

            TileGrid layerA = World.sprites[indexA];
            TileGrid layerB = World.sprites[indexB];
            TileGrid layerC = World.sprites[indexC];

            int centerX = GameState.screenWidth / constants[3];
            int baseY = World.originY + constants[31];

            // Each layer draws one cell whose index comes from
            // Unit.frameOffsets[constants[0]][part][constants[0]], shifted by that entry's x and y
            // offsets plus the cell's own offsetX and offsetY; y subtracts the table offset so it
            // grows upward from baseY.
            SpriteSheet.drawFrame(graphics, layerB.cells[Unit.frameOffsets[constants[0]][constants[7]][constants[0]]].frameIndex,
                    centerX + Unit.frameOffsets[constants[0]][constants[7]][constants[7]]
                            + layerB.cells[Unit.frameOffsets[constants[0]][constants[7]][constants[0]]].offsetX,
                    baseY - Unit.frameOffsets[constants[0]][constants[7]][constants[3]]
                            + layerB.cells[Unit.frameOffsets[constants[0]][constants[7]][constants[0]]].offsetY,
                    constants[0], constants[0]);
            SpriteSheet.drawFrame(graphics, layerC.cells[Unit.frameOffsets[constants[0]][constants[3]][constants[0]]].frameIndex,
                    centerX + Unit.frameOffsets[constants[0]][constants[3]][constants[7]]
                            + layerC.cells[Unit.frameOffsets[constants[0]][constants[3]][constants[0]]].offsetX,
                    baseY - Unit.frameOffsets[constants[0]][constants[3]][constants[3]]
                            + layerC.cells[Unit.frameOffsets[constants[0]][constants[3]][constants[0]]].offsetY,
                    constants[0], constants[0]);
            // layerA is drawn last, so it sits on top of layerB and layerC.
            SpriteSheet.drawFrame(graphics, layerA.cells[Unit.frameOffsets[constants[0]][constants[0]][constants[0]]].frameIndex,
                    centerX + Unit.frameOffsets[constants[0]][constants[0]][constants[7]]
                            + layerA.cells[Unit.frameOffsets[constants[0]][constants[0]][constants[0]]].offsetX,
                    baseY - Unit.frameOffsets[constants[0]][constants[0]][constants[3]]
                            + layerA.cells[Unit.frameOffsets[constants[0]][constants[0]][constants[0]]].offsetY,
                    constants[0], constants[0]);

            if (!GameState.hasPointer) {
                for (int i= constants[0]; i < StringTable.rowLabels.length; i++) {
                    if (focusIndex == i) {
                        // Rows after the first get an extra constants[32] vertical gap on top of
                        // the normal row spacing.
                        int offset = i > 0 ? constants[32] : constants[0];
                        // Two copies of marker frame constants[33] flank the focused row; when
                        // frameCounter % constants[35] exceeds constants[20], both shift
                        // constants[7] pixels toward the center, making them pulse inward.
                        SpriteSheet.drawFrame(graphics, constants[33],
                                World.originX + constants[34]
                                        + (GameState.frameCounter % constants[35] > constants[20] ? constants[7] : constants[0]),
                                World.originY + constants[36] + i * rowSpacing + offset, constants[3],
                                Tables.limitA);
                        SpriteSheet.drawFrame(graphics, constants[33],
                                World.originX + World.viewWidth - constants[37]
                                        - (GameState.frameCounter % constants[35] > constants[20] ? constants[7] : constants[0]),
                                World.originY + constants[36] + i * rowSpacing + offset, constants[0],
                                Tables.limitA);
                    }
                }
            }

            if (GameState.hasPointer) {
                leftArrow.text = StringTable.rowTexts[rowIndex];
                leftArrow.paint(graphics);
                rightArrow.text = StringTable.cellTexts[rowIndex][colIndex];
                rightArrow.paint(graphics);
            } else {
                // Without a pointer each box gets a frame; the focused one is filled with the
                // shadow color and framed again so the border shows over the fill.
                MenuRenderer.drawWindowFrame(leftArrow.x, leftArrow.y, leftArrow.width, leftArrow.height, graphics);
                if (focusIndex == constants[7]) {
                    graphics.setColor(MenuRenderer.shadowColor);
                    graphics.fillRect(leftArrow.x, leftArrow.y, leftArrow.width, leftArrow.height);
                    MenuRenderer.drawWindowFrame(leftArrow.x, leftArrow.y, leftArrow.width, leftArrow.height, graphics);
                }
                MenuRenderer.drawWindowFrame(rightArrow.x, rightArrow.y, rightArrow.width, rightArrow.height, graphics);
                if (focusIndex == constants[3]) {
                    graphics.setColor(MenuRenderer.shadowColor);
                    graphics.fillRect(rightArrow.x, rightArrow.y, rightArrow.width, rightArrow.height);
                    MenuRenderer.drawWindowFrame(rightArrow.x, rightArrow.y, rightArrow.width, rightArrow.height, graphics);
                }
                // The row text sits one rowSpacing below the base line and the cell text
                // rowSpacing << constants[7] below it.
                BitmapFont.italicFont.drawText(graphics, StringTable.rowTexts[rowIndex], World.originX + constants[38],
                        World.originY + constants[39] + rowSpacing, constants[3]);
                BitmapFont.italicFont.drawText(graphics, StringTable.cellTexts[rowIndex][colIndex],
                        World.originX + constants[38], World.originY + constants[39] + (rowSpacing << constants[7]), constants[3]);
            }
            // Recomputed every frame so the title stays centered after width or view changes, and
            // its fallback text follows StringTable.titleText.
            titleLabel.x = World.originX + World.viewWidth / constants[3] - titleLabel.width / constants[3];
            titleLabel.y = World.originY + constants[10];
            titleLabel.fallbackText = StringTable.titleText;

            titleLabel.draw(graphics);
            super.render(graphics);
            // Resets the drawing color after the base scene draws.
            graphics.setColor(constants[0]);
        } catch (Exception e) {
        }
    }

    @Override
    public final void handleInput() {
        if (guard != guard)
            guard = guard;

        // Focus moves up and down through StringTable.rowLabels.length entries and wraps at both
        // ends, e.g. 3 labels: up from 0 goes to 2, down from 2 goes to 0.
        if (GameState.keyPressed[constants[3]])
            if ((focusIndex -= constants[7]) < 0) {
                focusIndex = StringTable.rowLabels.length - constants[7];
            }
        if (GameState.keyPressed[constants[25]])
            if ((focusIndex += constants[7]) >= StringTable.rowLabels.length) {
                focusIndex = constants[0];
            }
        // Only while the title field has focus does it receive ticks and its editor sit in the
        // secondary slot.
        if (focusIndex == 0) {
            secondarySlot = titleLabel.editor;
            titleLabel.tick();
        }

        if (focusIndex == constants[7]) {
            // Row selection wraps across rowTexts, e.g. with 4 texts stepping forward from 3
            // returns to 0.
            if (GameState.keyPressed[constants[19]])
                if ((rowIndex -= constants[7]) < 0) {
                    rowIndex = StringTable.rowTexts.length - constants[7];
                }
            if (GameState.keyPressed[constants[26]])
                if ((rowIndex += constants[7]) > StringTable.rowTexts.length - constants[7]) {
                    rowIndex = constants[0];
                }
            // Clears the secondary slot while the row selector has focus; the column selector
            // leaves the slot as it was.
            secondarySlot = null;
        }

        if (focusIndex == constants[3]) {
            if (GameState.keyPressed[constants[19]])
                if ((colIndex -= constants[7]) < 0) {
                    // Column bounds come from cellTexts[constants[0]] alone, so every row of
                    // cellTexts must be at least that long for render's
                    // cellTexts[rowIndex][colIndex] lookup.
                    colIndex = StringTable.cellTexts[constants[0]].length - constants[7];
                }
            if (GameState.keyPressed[constants[26]])
                if ((colIndex += constants[7]) > StringTable.cellTexts[constants[0]].length - constants[7]) {
                    colIndex = constants[0];
                }
        }

        // A held pointer inside the title strip (from constants[27] in, one cell high) moves focus
        // back to constants[0].
        if (GameState.pointerHeld
                && GameState.pointerInRect(World.originX + constants[27], World.originY + constants[28],
                World.viewWidth - constants[27], GameScene.cellHeight)) {
            focusIndex = constants[0];
        }
        // Key and flag states are cleared only after the base scene has handled input, so it still
        // sees this frame's presses and each press counts once.
        super.handleInput();
        GameState.clearKeyStates();
        GameState.clearFlags();
    }

    @Override
    public final void onInput(int keyCode) {
        if (guard != guard)
            guard = guard;
        // Raw key codes go straight to the title field, whatever the current focus.
        titleLabel.handleKey(keyCode);
    }

    // Decodes the byte table; the last two bytes hold a checksum of the result.
    private static String decodeString(byte[] data) {
        if (guard != guard)
            guard = guard;
        int length = data.length - 2;

        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF)
                    & 0xFF);
        }

        // Checksum over the decoded bytes kept to 16 bits: bytes 1 then 2 give 1, then 1*31+2 =
        // 33.
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum = sum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
        }
        // The final two input bytes form the stored checksum, high byte first.
        int stored = (data[length] & 0xFF) << 8 | data[length + 1] & 0xFF;
        if (sum != stored) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void enter() {
        if (guard != guard)
            guard = guard;
        // Starting row and column depend on the frame when the menu opens; a non-negative
        // frameCounter keeps them below the layoutTable dimensions built in the static
        // initializer.
        rowIndex = GameState.frameCounter % constants[3];
        colIndex = GameState.frameCounter % constants[19];
        super.enter();
    }

    @Override
    public final void onMessage(int msgId, Object data) {
        if (guard != guard)
            guard = guard;
        switch (msgId) {
            case 8000:
                // Sends the title text, the row and the layoutTable entry for the current row and
                // column, not the column itself.
                NetworkClient.getInstance().sendStringIntInt(
                            titleLabel.getText(),
                            rowIndex, layoutTable[rowIndex][colIndex]);
                break;
            case 8001:
                // Activates the touch target when the menu screen has items, and otherwise enters
                // that screen.
                if (MenuScreen.getInstance().hasItems) {
                    GameState.touchTarget.activate();
                } else {
                    MenuScreen.getInstance().enter();
                }
                break;
            case 8002:
                // Moves focus to the row selector and steps the row back one, wrapping from 0 to
                // the last row text.
                pendingAction = constants[7];
                focusIndex = constants[7];
                if (focusIndex == pendingAction)
                    if ((rowIndex -= constants[7]) < 0)
                        rowIndex = StringTable.rowTexts.length - constants[7];
                break;
            case 8003:
                // Moves focus to the column selector and steps the column forward one, wrapping
                // past the end of cellTexts[constants[0]] back to constants[0].
                pendingAction = constants[3];
                focusIndex = constants[3];
                if (focusIndex == pendingAction) {
                    colIndex += constants[7];
                    if (colIndex > StringTable.cellTexts[constants[0]].length - constants[7]) {
                        colIndex = constants[0];
                    }
                }
                break;
            default:
                break;
        }
    }
}
