/*
 * A setup screen where the player types text into an editor and picks two indexed options,
 * previewing a sprite stack chosen from those options. Selection state is kept in static fields
 * shared by every instance. Keyboard devices move between rows with key flags read in handleInput,
 * while touch devices use the option buttons and targets. Action ids arriving in handle either
 * send the text and choices through PacketSender, leave the screen, or step one of the choices.
 * The static initializers must run in textual order, because every table and layout value reads
 * from the decoded constants.
 */
package unnamed;

public final class GameScreen extends PaintableScreen implements ActionListener {
    private int mode = constants[0];
    /**
     * Declared before constants on purpose: Java runs static initializers top to bottom, so
     * constants would see a null string if these two lines were swapped.
     */
    private static final String packedConstants = decode(new byte[]{
            14, -105, -44, -102, 79, 96, 16, 31, 119, 1,
            -94, -93, 3, -11, -107, -87, -36, 71, 36, 74,
            57, 70, 64, 45, -89, -13, -68, 115, 123, 37,
            -26, 5, -82, 55, 116, 5, -81, -64, -80, 1,
            -105, 97, 2, 84, 43, 21, 117, 87, 126, -25,
            68, 110, -33, -112, -32, -25, 71, -111, -13, -109,
            27, 69, 34, 26, 78, -41, -75, 100, 15, -96,
            -48, 67, 55, -63, -30, -59, -53, -75, -14, 44,
            30, -121, -28, -10, 63, 112, 0, 110, -25, -15,
            -79, -13, -69, -27, -27, 123, 14, 119, 52, -70,
            72, 0, 112, 61, -113, 33, 66, 67, 83, -43,
            -75, -55, -72, 39, 4, 106, -102, -48, -96, 13,
            -58, 81, 18, 19, -125, 5, 69, 25, -6, 23,
            84, 26, -7, -67, -45, -98, -76, 68, -29, -34,
            70, 117, 21, 44, -101, 100, -92, -54, -1, -90,
            -64, -83, 39, -88, -14, -13, -5, -23, 37, 121,
            46, -122, -12, -6, 47, -21, 48, 125, 23, -93,
            -126, -125, -85, -98, -11, -119, -2, 90, -60, -86,
            95, -12, 96, 77, -57, 120, 82, 83, -101, -3,
            -123, -39, -50, 104, 20, 90, -113, 55, -10, 19});
    private static final int[] constants = unpackInts(packedConstants);
    /**
     * Indexed as choiceSprites[firstChoice][secondChoice], so firstChoice must stay within the two
     * rows and secondChoice within the four columns for paint and action 8000 to work.
     */
    private static final int[][] choiceSprites = {new int[]{constants[40], constants[12], constants[41], constants[42]}, new int[]{constants[3], constants[43], constants[44], constants[45]}};
    /**
     * These two tables are indexed by firstChoice alone, so the primary and secondary previews
     * change only with the first option.
     */
    private static final int[] primarySprites = new int[]{constants[46], constants[0]};
    private static final int[] secondarySprites = new int[]{constants[34], constants[7]};
    /**
     * Shared by every instance and kept across constructions; the constructor and enter both
     * overwrite the two choices.
     */
    private static int firstChoice;
    private static int secondChoice;
    private static int selectedRow;
    private static GameScreen instance;
    private Button firstOptionButton;
    private Button secondOptionButton;
    /**
     * Static and replaced on each construction, so a second GameScreen takes over the editor used
     * by the first.
     */
    private static TextEditor textEditor;

    /**
     * Lazily creates one shared screen; the constructor is public, so calling it directly also
     * resets the static editor and choices.
     */
    public static GameScreen getInstance() {
        if (instance == null) {
            instance = new GameScreen();
        }
        return instance;
    }

    // Every four characters of the packed string form one big-endian int.
    private static int[] unpackInts(String packed) {
        // Integer division drops any trailing characters that do not fill a group of four.
        int[] result = new int[packed.length() / 4];

        for (int index = 0; index < result.length; index++) {
            // Correct only while each character is below 256, since the shifted values are OR-ed
            // without masking; for example the characters 0, 0, 1, 2 give 0x00000102, which is
            // 258.
            result[index] = packed.charAt(index * 4) << 24 | packed.charAt(index * 4 + 1) << 16 | packed.charAt(index * 4 + 2) << 8 | packed.charAt(index * 4 + 3);
        }

        return result;
    }

    public GameScreen() {
        // Two layouts are chosen by exact screen width, and World is offset by the spare width
        // divided by constants[3] on each axis that needs it.
        if (GameState.screenWidth == constants[1]) {
            World.setSize(constants[1], constants[2]);
            World.left = (GameState.screenWidth - constants[1]) / constants[3];
            World.top = constants[0];
        } else {
            World.setSize(constants[4], constants[5]);
            World.left = (GameState.screenWidth - constants[4]) / constants[3];
            World.top = (GameState.screenHeight - constants[6]) / constants[3];
        }

        firstChoice = constants[7];

        textEditor = new TextEditor();
        textEditor.title = StringConstants.editorLabel;
        textEditor.width = constants[8];
        textEditor.x = World.left + constants[9];
        // This assignment replaces the one above; paint recomputes x and y every frame, so the
        // later width change for the matching layout is picked up there.
        textEditor.x = World.left + World.width / constants[3] - textEditor.width / constants[3];
        textEditor.y = World.top + constants[10];
        if (GameState.screenWidth == constants[1]) {
            textEditor.width = constants[11];
        }

        textEditor.height = constants[12];
        // Editable exactly when constants[7] is non-zero.
        textEditor.editable = (constants[7] != 0);
        textEditor.setInputMode(constants[0]);

        firstChoice = constants[7];
        secondChoice = constants[0];
        this.downTarget = new Button(StringConstants.downTargetLabel, this, constants[13], null);
        this.leftTarget = new Button(StringConstants.leftTargetLabel, this, constants[14], null);
        // Both option buttons share one x and differ only in y, by constants[17] versus
        // constants[16].
        this.firstOptionButton = new Button("", this, constants[15], null, World.left + World.width / constants[3] - PaintableScreen.buttonWidth / constants[3], World.top + constants[16] + constants[17]);
        this.secondOptionButton = new Button("", this, constants[18], null, World.left + World.width / constants[3] - PaintableScreen.buttonWidth / constants[3], World.top + constants[16] + constants[16]);
        // handleInput sets rightTarget back to this ticker on row 0 and to null on row
        // constants[7].
        this.rightTarget = textEditor.ticker;
    }

    @Override
    public final void onShow() {
        // Advances the background scroll each call and wraps it back to constants[8] once it
        // passes screenWidth times constants[20] plus constants[8].
        World.backgroundScroll += constants[7];
        if (World.backgroundScroll > GameState.screenWidth * constants[20] + constants[8]) {
            World.backgroundScroll = constants[8];
        }

        // Only on touch devices at least constants[21] wide are the three targets moved to a
        // shared row at screenHeight minus constants[12], spaced around the horizontal midpoint.
        if (GameState.touchScreen && GameState.screenWidth >= constants[21]) {
            if (this.leftTarget != null) {
                this.leftTarget.x = GameState.screenWidth / constants[3] - constants[22];
                this.leftTarget.y = GameState.screenHeight - constants[12];
            }

            if (this.downTarget != null) {
                this.downTarget.x = GameState.screenWidth / constants[3] - constants[23];
                this.downTarget.y = GameState.screenHeight - constants[12];
            }

            if (this.rightTarget != null) {
                this.rightTarget.x = GameState.screenWidth / constants[3] + constants[24];
                this.rightTarget.y = GameState.screenHeight - constants[12];
            }
        }
        // Both option buttons are tapped on every call, the second before the first.
        if (this.secondOptionButton != null) {
            this.secondOptionButton.handleTap();
        }
        if (this.firstOptionButton != null) {
            this.firstOptionButton.handleTap();
        }
    }

    @Override
    public final void paint(ScaledGraphics graphics) {
        // Any exception in drawing is swallowed, so a bad index leaves the frame partly drawn with
        // no error.
        try {
            GameState.paintBackground(graphics);
            UiDrawer.drawPanel(World.left, World.top, World.width, World.height, graphics);
            int rowHeight = constants[29];
            if (GameState.screenWidth == constants[1]) {
                rowHeight = constants[30];
            }

            // The choice sprite depends on both options; the other two depend only on firstChoice.
            int choiceIndex = choiceSprites[firstChoice][secondChoice];
            int primaryIndex = primarySprites[firstChoice];
            int secondaryIndex = secondarySprites[firstChoice];

            SpriteSet choiceSet = World.sprites[choiceIndex];
            SpriteSet primarySet = World.sprites[primaryIndex];
            SpriteSet secondarySet = World.sprites[secondaryIndex];

            int centerX = GameState.screenWidth / constants[3];
            int baseY = World.top + constants[31];

            // Each layer takes its tile index, x offset and y offset from Creature.frameOffsets
            // for its part, plus the tile's own offsets; primary is drawn first and the choice
            // sprite last, so later layers cover earlier ones.
            SpriteTable.drawRegion(graphics, primarySet.tiles[Creature.frameOffsets[constants[0]][constants[7]][constants[0]]].imageId, centerX + Creature.frameOffsets[constants[0]][constants[7]][constants[7]] + primarySet.tiles[Creature.frameOffsets[constants[0]][constants[7]][constants[0]]].offsetX, baseY - Creature.frameOffsets[constants[0]][constants[7]][constants[3]] + primarySet.tiles[Creature.frameOffsets[constants[0]][constants[7]][constants[0]]].offsetY, constants[0], constants[0]);

            SpriteTable.drawRegion(graphics, secondarySet.tiles[Creature.frameOffsets[constants[0]][constants[3]][constants[0]]].imageId, centerX + Creature.frameOffsets[constants[0]][constants[3]][constants[7]] + secondarySet.tiles[Creature.frameOffsets[constants[0]][constants[3]][constants[0]]].offsetX, baseY - Creature.frameOffsets[constants[0]][constants[3]][constants[3]] + secondarySet.tiles[Creature.frameOffsets[constants[0]][constants[3]][constants[0]]].offsetY, constants[0], constants[0]);

            SpriteTable.drawRegion(graphics, choiceSet.tiles[Creature.frameOffsets[constants[0]][constants[0]][constants[0]]].imageId, centerX + Creature.frameOffsets[constants[0]][constants[0]][constants[7]] + choiceSet.tiles[Creature.frameOffsets[constants[0]][constants[0]][constants[0]]].offsetX, baseY - Creature.frameOffsets[constants[0]][constants[0]][constants[3]] + choiceSet.tiles[Creature.frameOffsets[constants[0]][constants[0]][constants[0]]].offsetY, constants[0], constants[0]);

            // Markers are drawn only without touch, on both sides of the selected row; each shifts
            // by constants[7] pixels when frameCount modulo constants[35] exceeds constants[20],
            // so they move in and out over time.
            if (!GameState.touchScreen) {
                for (int row = constants[0]; row < StringConstants.rowLabels.length; row++) {
                    if (selectedRow == row) {
                        // Rows after the first get an extra vertical offset of constants[32].
                        int rowOffset = row > 0 ? constants[32] : constants[0];
                        SpriteTable.drawRegion(graphics, constants[33], World.left + constants[34] + (GameState.frameCount % constants[35] > constants[20] ? constants[7] : constants[0]), World.top + constants[36] + row * rowHeight + rowOffset, constants[3], Icons.anchor);
                        SpriteTable.drawRegion(graphics, constants[33], World.left + World.width - constants[37] - (GameState.frameCount % constants[35] > constants[20] ? constants[7] : constants[0]), World.top + constants[36] + row * rowHeight + rowOffset, constants[0], Icons.anchor);
                    }
                }
            }

            if (GameState.touchScreen) {
                // Button labels are refreshed from the current choices on each frame, so steps
                // made in handle show up without other updates.
                this.firstOptionButton.text = StringConstants.firstOptions[firstChoice];
                this.firstOptionButton.paint(graphics);
                this.secondOptionButton.text = StringConstants.secondOptions[firstChoice][secondChoice];
                this.secondOptionButton.paint(graphics);
            } else {
                UiDrawer.drawFrame(this.firstOptionButton.x, this.firstOptionButton.y, this.firstOptionButton.width, this.firstOptionButton.height, graphics);
                if (selectedRow == constants[7]) {
                    graphics.setColor(UiDrawer.normalColor);
                    // The highlighted row is filled and then framed again so the border stays
                    // visible over the fill.
                    graphics.fillRect(this.firstOptionButton.x, this.firstOptionButton.y, this.firstOptionButton.width, this.firstOptionButton.height);
                    UiDrawer.drawFrame(this.firstOptionButton.x, this.firstOptionButton.y, this.firstOptionButton.width, this.firstOptionButton.height, graphics);
                }

                UiDrawer.drawFrame(this.secondOptionButton.x, this.secondOptionButton.y, this.secondOptionButton.width, this.secondOptionButton.height, graphics);
                if (selectedRow == constants[3]) {
                    graphics.setColor(UiDrawer.normalColor);
                    graphics.fillRect(this.secondOptionButton.x, this.secondOptionButton.y, this.secondOptionButton.width, this.secondOptionButton.height);
                    UiDrawer.drawFrame(this.secondOptionButton.x, this.secondOptionButton.y, this.secondOptionButton.width, this.secondOptionButton.height, graphics);
                }

                Fonts.BitmapFont.drawText(graphics, StringConstants.firstOptions[firstChoice], World.left + constants[38], World.top + constants[39] + rowHeight, constants[3]);
                // The second label sits rowHeight shifted left by constants[7], measured from the
                // same base as the first.
                Fonts.BitmapFont.drawText(graphics, StringConstants.secondOptions[firstChoice][secondChoice], World.left + constants[38], World.top + constants[39] + (rowHeight << constants[7]), constants[3]);
            }

            textEditor.x = World.left + World.width / constants[3] - textEditor.width / constants[3];
            textEditor.y = World.top + constants[10];
            textEditor.caption = StringConstants.editorLabel;
            textEditor.paintFocused(graphics);
            // Base-class drawing comes after the editor, so it appears on top of it.
            super.paint(graphics);
            graphics.setColor(constants[0]);
        } catch (Exception e) {
        }
    }

    @Override
    public final void handleInput() {
        // Moving up from row 0 wraps to the last row; with three row labels, row 0 becomes row 2.
        if (GameState.keyPressed[constants[3]]) {
            selectedRow -= constants[7];
            if (selectedRow < 0) {
                selectedRow = StringConstants.rowLabels.length - constants[7];
            }
        }

        if (GameState.keyPressed[constants[25]]) {
            selectedRow += constants[7];
            if (selectedRow >= StringConstants.rowLabels.length) {
                selectedRow = constants[0];
            }
        }

        // The editor only receives ticks while row 0 is selected.
        if (selectedRow == 0) {
            this.rightTarget = textEditor.ticker;
            textEditor.tick();
        }

        if (selectedRow == constants[7]) {
            if (GameState.keyPressed[constants[19]]) {
                firstChoice -= constants[7];
                if (firstChoice < 0) {
                    firstChoice = StringConstants.firstOptions.length - constants[7];
                }
            }

            if (GameState.keyPressed[constants[26]]) {
                firstChoice += constants[7];
                // Wraps to 0 after the last entry of firstOptions.
                if (firstChoice > StringConstants.firstOptions.length - constants[7]) {
                    firstChoice = constants[0];
                }
            }

            this.rightTarget = null;
        }

        if (selectedRow == constants[3]) {
            if (GameState.keyPressed[constants[19]]) {
                secondChoice -= constants[7];
                if (secondChoice < 0) {
                    // The wrap uses the length of secondOptions[constants[0]] whatever firstChoice
                    // is, so every row of secondOptions is expected to be at least that long.
                    secondChoice = StringConstants.secondOptions[constants[0]].length - constants[7];
                }
            }

            if (GameState.keyPressed[constants[26]]) {
                secondChoice += constants[7];
                if (secondChoice > StringConstants.secondOptions[constants[0]].length - constants[7]) {
                    secondChoice = constants[0];
                }
            }
        }

        if (GameState.pointerPressed) {
            // A pointer press inside this strip of the panel selects row constants[0].
            if (GameState.isPointerIn(World.left + constants[27], World.top + constants[28], World.width - constants[27], PaintableScreen.baseOffset)) {
                selectedRow = constants[0];
            }
        }

        // The base class runs before the reset, so it still sees this call's key and pointer
        // state.
        super.handleInput();
        GameState.resetKeys();
        GameState.resetPointer();
    }

    @Override
    public final void onEvent(int key) {
        // Every key event goes to the editor, whichever row is selected.
        textEditor.handleKey(key);
    }

    // Decodes the packed constant table; the last two bytes hold a checksum of the decoded text.
    private static String decode(byte[] data) {
        // The output is two bytes shorter, since those two bytes hold the checksum.
        byte[] decoded = new byte[data.length - 2];
        byte[] key = new byte[]{};

        for (int index = 0; index < decoded.length; ++index) {
            decoded[index] = (byte) (((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255)) & 255);
        }

        int checksum = 0;

        for (int position = 0; position < decoded.length; ++position) {
            // A rolling hash masked to 16 bits at each step; decoded bytes 1 and 2 give 1 and then
            // 1 times 31 plus 2, which is 33, so the trailing bytes would have to be 0x00 and
            // 0x21.
            checksum = checksum * 31 + (decoded[position] & 255) & '\uffff';
        }

        // The trailing two bytes are read big-endian; a mismatch, or a failed UTF-8 conversion
        // below, returns an empty string.
        if (checksum != ((data[decoded.length] & 255) << 8 | data[decoded.length + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(decoded, 0, decoded.length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    @Override
    public final void enter() {
        // Seeds both choices from the frame counter, modulo constants[3] and constants[19], before
        // the base class enters the screen.
        firstChoice = GameState.frameCount % constants[3];
        secondChoice = GameState.frameCount % constants[19];
        super.enter();
    }

    @Override
    public final void handle(int id, Object payload) {
        switch (id) {
            case 8000:
                // Sends the editor text, the first choice, and the sprite index picked by both
                // choices, not secondChoice itself.
                PacketSender.getInstance().sendTriplet(textEditor.getText(), firstChoice, choiceSprites[firstChoice][secondChoice]);
                break;
            case 8001:
                // Leaving goes to GameState.binding while the game is paused, otherwise to Game.
                if (Game.getInstance().paused) {
                    GameState.binding.enter();
                } else {
                    Game.getInstance().enter();
                }
                break;
            case 8002:
                // mode and selectedRow are set to the same value, so the check below always passes
                // and firstChoice steps back with wraparound.
                this.mode = constants[7];
                selectedRow = constants[7];
                if (this.mode == selectedRow) {
                    firstChoice -= constants[7];
                    if (firstChoice < 0) {
                        firstChoice = StringConstants.firstOptions.length - constants[7];
                    }
                }
                break;
            case 8003:
                // Same pattern as 8002 but on row constants[3], stepping secondChoice forward and
                // wrapping past the length of secondOptions[constants[0]]; other ids are ignored.
                this.mode = constants[3];
                selectedRow = constants[3];
                if (this.mode == selectedRow) {
                    secondChoice += constants[7];
                    if (secondChoice > StringConstants.secondOptions[constants[0]].length - constants[7]) {
                        secondChoice = constants[0];
                    }
                }
        }
    }
}
