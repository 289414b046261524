/*
 * Runs a level-selection screen: the player edits a title text, picks a column and a row from the
 * tables in StringTable, sees three tile-map previews for that choice, and can send or leave.
 * Every numeric setting is read from the static int array constants, which the static block fills
 * by decoding a byte table and then uses to build the cursor and offset tables. Keys move a focus
 * index through the options in checkTurnEnd: one focus value routes input to the text field, and
 * two others change column or row with wrap-around. Pointer commands reach onEvent as ids 8000 to
 * 8003. Column, row, focus and the title field are static, so every instance and the shared
 * instance from getInstance see the same selection.
 */
package game15;

public final class LevelSelectScreen extends GameScene
implements Listener {

    private MenuItem leftArrow;
    private MenuItem rightArrow;
    /**
     * Index into the first dimension of cursorTable, levelOffsets, offsets and
     * StringTable.levelNames; it wraps within the levelNames length when changed by key or event.
     */
    private static int column;
    /**
     * Index into the second dimension of cursorTable and StringTable.levelNameTable[column].
     */
    private static int row;
    private static TextField2 titleLabel;
    
    /**
     * Which option keys act on, kept in the range 0 to optionLabels.length minus constants[7] by
     * the wrap rules in checkTurnEnd.
     */
    private static int focus;
    
    /**
     * Holds the decoded text that initConstants packs into constants, four chars per int.
     */
    private static String encodedConstants = null;
    private static int[] constants;
    /**
     * This instance initializer reads constants, which is safe because the static block has filled
     * the array before any constructor can run.
     */
    private int phase = constants[0];
    private static int guard = 0;
    private static LevelSelectScreen instance = null;

    static {
        // Order matters: initConstants reads encodedConstants, so decoding must come first.
        initEncodedConstants();
        initConstants();
        // cursorTable has constants[3] columns of constants[19] entries; each entry is a
        // World.TileMaps index used for the main preview and sent with the title in onEvent.
        int[][] is = new int[constants[3]][];
        int i = constants[0];
        int[] is1 = new int[constants[19]];
        is1[constants[0]] = constants[40];
        is1[constants[7]] = constants[12];
        is1[constants[3]] = constants[41];
        is1[constants[20]] = constants[42];
        is[i] = is1;
        int i1 = constants[7];
        int[] is2 = new int[constants[19]];
        is2[constants[0]] = constants[3];
        is2[constants[7]] = constants[43];
        is2[constants[3]] = constants[44];
        is2[constants[20]] = constants[45];
        is[i1] = is2;
        cursorTable = is;
        // levelOffsets and offsets are indexed by column only and pick the other two preview tile
        // maps.
        int[] is3 = new int[constants[3]];
        is3[constants[0]] = constants[46];
        is3[constants[7]] = constants[0];
        levelOffsets = is3;
        int[] is4 = new int[constants[3]];
        is4[constants[0]] = constants[34];
        is4[constants[7]] = constants[7];
        offsets = is4;
    }
    /**
     * These three fields have no initializers, so the assignments made in the static block above
     * are not overwritten when textual initialization reaches them.
     */
    private static int[][] cursorTable;
    private static int[] levelOffsets;
    private static int[] offsets;

    public LevelSelectScreen() {
        // In this branch the screen width equals the world width, so viewX works out to (w - w) /
        // constants[3] = 0.
        if (GameCanvas.screenWidth == constants[1]) {
            World.setSize(constants[1], constants[2]);
            World.viewX = (GameCanvas.screenWidth - constants[1]) / constants[3];
            World.viewY = constants[0];
        } else {
            World.setSize(constants[4], constants[5]);
            World.viewX = (GameCanvas.screenWidth - constants[4]) / constants[3];
            World.viewY = (GameCanvas.screenHeight - constants[6]) / constants[3];
        }
        column = constants[7];
        titleLabel = new TextField2();
        titleLabel.initialText = StringTable.titleText;
        titleLabel.width = constants[8];
        titleLabel.x = (World.viewX + constants[9]);
        // Positions the label from the view's viewWidth / constants[3] point, shifted left by
        // width / constants[3]; render recomputes this at every frame.
        titleLabel.x = (World.viewX + World.viewWidth / constants[3]) - titleLabel.width / constants[3];
        titleLabel.y = (World.viewY + constants[10]);
        // Width changes here after x was computed from the earlier width, so the per-frame
        // recompute in render is what aligns the label with this width.
        if (GameCanvas.screenWidth == constants[1]) {
            titleLabel.width = constants[11];
        }
        titleLabel.height = constants[12];
        titleLabel.dirty = constants[7] != 0;
        titleLabel.setInputMode(constants[0]);
        column = constants[7];
        row = constants[0];
        rightUnit = new MenuItem(StringTable.backLabel, this, constants[13], null);
        centerUnit = new MenuItem(StringTable.startLabel, this, constants[14], null);
        // Both arrow items share one x and differ only in the y offset, constants[17] versus
        // constants[16].
        leftArrow = new MenuItem("", this, constants[15], null, (World.viewX + World.viewWidth / constants[3]) - tileWidth / constants[3], (World.viewY + constants[16]) + constants[17]);
        rightArrow = new MenuItem("", this, constants[18], null, (World.viewX + World.viewWidth / constants[3]) - tileWidth / constants[3], (World.viewY + constants[16]) + constants[16]);
        // leftUnit starts as the text field's command menu; checkTurnEnd swaps it between that
        // menu and null as focus changes.
        leftUnit = titleLabel.commandMenu;
    }
    
    private static void initEncodedConstants() {
        if (guard != guard) {
            int i = guard;
        }
        final byte[] encoded = {
            14, -105, -44, -102, 79, 96, 16, 31,
            119, 1, -94, -93, 3, -11, -107, -87,
            -36, 71, 36, 74, 57, 70, 64, 45,
            -89, -13, -68, 115, 123, 37, -26, 5,
            -82, 55, 116, 5, -81, -64, -80, 1,
            -105, 97, 2, 84, 43, 21, 117, 87,
            126, -25, 68, 110, -33, -112, -32, -25,
            71, -111, -13, -109, 27, 69, 34, 26,
            78, -41, -75, 100, 15, -96, -48, 67,
            55, -63, -30, -59, -53, -75, -14, 44,
            30, -121, -28, -10, 63, 112, 0, 110,
            -25, -15, -79, -13, -69, -27, -27, 123,
            14, 119, 52, -70, 72, 0, 112, 61,
            -113, 33, 66, 67, 83, -43, -75, -55,
            -72, 39, 4, 106, -102, -48, -96, 13,
            -58, 81, 18, 19, -125, 5, 69, 25,
            -6, 23, 84, 26, -7, -67, -45, -98,
            -76, 68, -29, -34, 70, 117, 21, 44,
            -101, 100, -92, -54, -1, -90, -64, -83,
            39, -88, -14, -13, -5, -23, 37, 121,
            46, -122, -12, -6, 47, -21, 48, 125,
            23, -93, -126, -125, -85, -98, -11, -119,
            -2, 90, -60, -86, 95, -12, 96, 77,
            -57, 120, 82, 83, -101, -3, -123, -39,
            -50, 104, 20, 90, -113, 55, -10, 19
        };
        encodedConstants = decodeString102(encoded);
    }

    /**
     * Gets the singleton instance of this class.
     *
     * @return The single instance.
     */
    public static LevelSelectScreen getInstance() {
        if (guard != guard) {
            int i = guard;
        }
        if (instance == null) {
            // Created on first call; the constructor also resets the shared static column, row and
            // titleLabel.
            instance = new LevelSelectScreen();
        }
        return instance;
    }

    private static void initConstants() {
        if (guard != guard) {
            int i = guard;
        }
        // Every four chars of the decoded string form one int.
        String str = encodedConstants;
        // Integer division drops any trailing chars that do not fill a group of four.
        int count = str.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Packs four chars big-endian, so the chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
            constants[i] = str.charAt(i * 4) << 24 | str.charAt(i * 4 + 1) << 16 | str.charAt(i * 4 + 2) << 8 | str.charAt(i * 4 + 3);
        }
    }

    @Override
    public final void onShow() {
        if (guard != guard) {
            int i = guard;
        }
        // Advances the shared scroll position by constants[7] at each call and restarts it at
        // constants[8] once it passes screenWidth * constants[20] + constants[8].
        if ((World.scrollPosition += constants[7]) > GameCanvas.screenWidth * constants[20] + constants[8]) {
            World.scrollPosition = constants[8];
        }
        // Only pointer devices at least constants[21] wide get the three command items laid out
        // along a row at screenHeight - constants[12].
        if (GameCanvas.hasPointer && GameCanvas.screenWidth >= constants[21]) {
            if (centerUnit != null) {
                centerUnit.x = (GameCanvas.screenWidth / constants[3]) - constants[22];
                centerUnit.y = GameCanvas.screenHeight - constants[12];
            }
            if (rightUnit != null) {
                rightUnit.x = (GameCanvas.screenWidth / constants[3]) - constants[23];
                rightUnit.y = GameCanvas.screenHeight - constants[12];
            }
            if (leftUnit != null) {
                leftUnit.x = (GameCanvas.screenWidth / constants[3]) + constants[24];
                leftUnit.y = GameCanvas.screenHeight - constants[12];
            }
        }
        if (rightArrow != null) {
            rightArrow.handlePress();
        }

        if (leftArrow != null) {
            leftArrow.handlePress();
        }
    }

    @Override
    public final void render(ScaledGraphics graphics) {
        if (guard != guard) {
            int i = guard;
        }
        try {
            GameCanvas.drawBackground(graphics);
            HudRenderer.drawSelectedBox(World.viewX, World.viewY, World.viewWidth, World.viewHeight, graphics);
            // Vertical spacing between option lines, with a separate value for screens exactly
            // constants[1] wide; it sets the marker rows and the two name lines below.
            int i = constants[29];
            if (GameCanvas.screenWidth == constants[1]) {
                i = constants[30];
            }
            // The main preview map depends on both column and row, while the other two depend only
            // on column.
            int i1 = cursorTable[column][row];
            int i2 = levelOffsets[column];
            int i3 = offsets[column];
            TileMap cp = World.TileMaps[i1];
            TileMap cp2 = World.TileMaps[i2];
            TileMap cp3 = World.TileMaps[i3];
            int i4 = GameCanvas.screenWidth / constants[3];
            int i5 = World.viewY + constants[31];
            // Each preview draws one cell chosen by Actor.gridTable, placed at screen center plus
            // the grid x and the cell offsetX, and at i5 minus the grid y plus the cell offsetY;
            // cp is drawn last, so it lies on top.
            TileAtlas.draw(graphics, cp2.cells[Actor.gridTable[constants[0]][constants[7]][constants[0]]].frameIndex, ((i4 + Actor.gridTable[constants[0]][constants[7]][constants[7]]) + cp2.cells[Actor.gridTable[constants[0]][constants[7]][constants[0]]].offsetX), ((i5 - Actor.gridTable[constants[0]][constants[7]][constants[3]]) + cp2.cells[Actor.gridTable[constants[0]][constants[7]][constants[0]]].offsetY), constants[0], constants[0]);
            TileAtlas.draw(graphics, cp3.cells[Actor.gridTable[constants[0]][constants[3]][constants[0]]].frameIndex, ((i4 + Actor.gridTable[constants[0]][constants[3]][constants[7]]) + cp3.cells[Actor.gridTable[constants[0]][constants[3]][constants[0]]].offsetX), ((i5 - Actor.gridTable[constants[0]][constants[3]][constants[3]]) + cp3.cells[Actor.gridTable[constants[0]][constants[3]][constants[0]]].offsetY), constants[0], constants[0]);
            TileAtlas.draw(graphics, cp.cells[Actor.gridTable[constants[0]][constants[0]][constants[0]]].frameIndex, ((i4 + Actor.gridTable[constants[0]][constants[0]][constants[7]]) + cp.cells[Actor.gridTable[constants[0]][constants[0]][constants[0]]].offsetX), ((i5 - Actor.gridTable[constants[0]][constants[0]][constants[3]]) + cp.cells[Actor.gridTable[constants[0]][constants[0]][constants[0]]].offsetY), constants[0], constants[0]);
            if (!GameCanvas.hasPointer) {
                for (int i6 = constants[0]; i6 < StringTable.optionLabels.length; i6++) {
                    if (focus == i6) {
                        // Options after the first get an extra vertical offset of constants[32].
                        int i7 = i6 > 0 ? constants[32] : constants[0];
                        // frameTick % constants[35] > constants[20] toggles a shift of
                        // constants[7] pixels, moving the left marker right and the right marker
                        // left in step, so the pair pulses toward the option.
                        TileAtlas.draw(graphics, constants[33], ((World.viewX + constants[34]) + (GameCanvas.frameTick % constants[35] > constants[20] ? constants[7] : constants[0])), (((World.viewY + constants[36]) + i6 * i) + i7), constants[3], LookupTables.minValue);
                        TileAtlas.draw(graphics, constants[33], (((World.viewX + World.viewWidth) - constants[37]) - (GameCanvas.frameTick % constants[35] > constants[20] ? constants[7] : constants[0])), (((World.viewY + constants[36]) + i6 * i) + i7), constants[0], LookupTables.minValue);
                    }
                }
            }
            // Pointer devices show the column and row names as the arrow items' labels; key
            // devices draw them as text with a focus frame instead.
            if (GameCanvas.hasPointer) {
                leftArrow.label = StringTable.levelNames[column];
                leftArrow.paint(graphics);

                rightArrow.label = StringTable.levelNameTable[column][row];
                rightArrow.paint(graphics);
            }
            else {

                HudRenderer.drawFocusFrame(leftArrow.x, leftArrow.y, leftArrow.width, leftArrow.height, graphics);
                if (focus == constants[7]) {

                    graphics.setColor(HudRenderer.shadowColor);
                    graphics.fillRect(leftArrow.x, leftArrow.y, leftArrow.width, leftArrow.height);
                    // The frame is drawn again after the shadow fill so it stays visible over the
                    // fill.
                    HudRenderer.drawFocusFrame(leftArrow.x, leftArrow.y, leftArrow.width, leftArrow.height, graphics);

                }

                HudRenderer.drawFocusFrame(rightArrow.x, rightArrow.y, rightArrow.width, rightArrow.height, graphics);
                if (focus == constants[3]) {

                    graphics.setColor(HudRenderer.shadowColor);
                    graphics.fillRect(rightArrow.x, rightArrow.y, rightArrow.width, rightArrow.height);
                    HudRenderer.drawFocusFrame(rightArrow.x, rightArrow.y, rightArrow.width, rightArrow.height, graphics);

                }

                BitmapFont.fontFoxtrot.drawString(graphics, StringTable.levelNames[column], World.viewX + constants[38], (World.viewY + constants[39]) + i, constants[3]);

                // The row name sits one spacing step lower than the column name, through i shifted
                // left by constants[7].
                BitmapFont.fontFoxtrot.drawString(graphics, StringTable.levelNameTable[column][row], World.viewX + constants[38], (World.viewY + constants[39]) + (i << constants[7]), constants[3]);

            }

            // Recomputing at every frame keeps the title placed correctly after view or width
            // changes.
            titleLabel.x = (World.viewX + World.viewWidth / constants[3]) - titleLabel.width / constants[3];
            titleLabel.y = (World.viewY + constants[10]);
            titleLabel.hint = StringTable.titleText;

            titleLabel.paintWithClip(graphics);

            super.render(graphics);
            graphics.setColor(constants[0]);
        } catch (Exception e) {
        }
    }

    @Override
    public final void checkTurnEnd() {

        if (guard != guard) {
            int i = guard;
        }
        // Moves focus back and wraps from below zero to the last option; the next block moves it
        // forward and wraps past the end to constants[0].
        if (GameCanvas.keyHeld[constants[3]]) {
            if ((focus -= constants[7]) < 0) {
                focus = StringTable.optionLabels.length - constants[7];
            }
        }
        if (GameCanvas.keyHeld[constants[25]]) {
            if ((focus += constants[7]) >= StringTable.optionLabels.length) {
                focus = constants[0];
            }
        }
        // Only while focus is zero does the text field get updates and its command menu.
        if (focus == 0) {
            leftUnit = titleLabel.commandMenu;
            titleLabel.update();
        }
        if (focus == constants[7]) {
            if (GameCanvas.keyHeld[constants[19]]) {
                if ((column -= constants[7]) < 0) {
                    column = StringTable.levelNames.length - constants[7];
                }
            }
            if (GameCanvas.keyHeld[constants[26]]) {
                // Column wraps over levelNames, so stepping past the last name returns to
                // constants[0].
                if ((column += constants[7]) > StringTable.levelNames.length - constants[7]) {
                    column = constants[0];
                }
            }
            leftUnit = null;
        }
        if (focus == constants[3]) {
            if (GameCanvas.keyHeld[constants[19]]) {
                if ((row -= constants[7]) < 0) {
                    // Row wraps over the row count of the first column,
                    // levelNameTable[constants[0]], whatever column is selected.
                    row = StringTable.levelNameTable[constants[0]].length - constants[7];
                }
            }
            if (GameCanvas.keyHeld[constants[26]]) {
                if ((row += constants[7]) > StringTable.levelNameTable[constants[0]].length - constants[7]) {
                    row = constants[0];
                }
            }
        }
        if (GameCanvas.isPressed) {
            // A touch inside the title strip moves focus back to the text field.
            if (GameCanvas.isTouchIn(World.viewX + constants[27], World.viewY + constants[28], World.viewWidth - constants[27], GameScene.hudOffset)) {
                focus = constants[0];
            }
        }
        super.checkTurnEnd();
        // Key states and flags are cleared only after the base class has seen them.
        GameCanvas.clearKeyStates();
        GameCanvas.clearFlags();
    }

    @Override
    public final void onTimer(int key) {
        if (guard != guard) {
            int i = guard;
        }
        // Every key is passed to the text field, whatever the focus.
        titleLabel.handleKey(key);
    }
    
    // The last two bytes hold a checksum of the decoded text.
    private static String decodeString102(byte[] data) {
        if (guard != guard) {
            int i = guard;
        }
        // The last two bytes are left out of the decoded length; input shorter than two bytes
        // gives a negative array size and throws.
        int len = data.length - 2;
        
        byte[] result = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with (i * 13) & 0xFF and with a key byte, then a second key byte
            // is subtracted, all masked to eight bits.
            result[i] = (byte)((((data[i] & 0xFF)
                ^ ((i * 13) & 0xFF)
                ^ (key[(i * 7 + 3) & 0xF] & 0xFF))
                - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // A rolling hash held to 16 bits: the decoded bytes 1, 2 give 1 * 31 + 2 = 33.
            checksum = ((result[i] & 0xFF) + checksum * 31) & 0xFFFF;
        }
        
        // The stored checksum is read high byte first; on a mismatch the method returns an empty
        // string instead of the text.
        if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void enter() {
        if (guard != guard) {
            int i = guard;
        }
        // Seeds column and row from the frame counter; for a non-negative frameTick they stay
        // below constants[3] and constants[19], the two dimensions of cursorTable.
        column = GameCanvas.frameTick % constants[3];
        row = GameCanvas.frameTick % constants[19];
        super.enter();
    }

  /**
   * 8000 sends the title text with the column and that cell's tile-map index; 8001 activates the
   * menu controller when MenuScreen has entries, and otherwise enters MenuScreen.
   */
  @Override
  public final void onEvent(int event, Object obj) { if (guard != guard) { int g = guard;} switch (event) { case 8000: PacketSender.getInstance().sendTextWithIndices(titleLabel.getText(), column, cursorTable[column][row]); break;
      case 8001: if(MenuScreen.getInstance().hasEntries){ GameCanvas.menuController.activate(); } else{ MenuScreen.getInstance().enter(); } break; case 8002: 

        // phase and focus get the same value, so the comparison below always holds and column
        // steps back with wrap-around.
        phase = constants[7];
        focus = constants[7];
        if (phase == focus && (column -= constants[7]) < 0) {
            column = StringTable.levelNames.length - constants[7];
            return;
        }
        break;
      case 8003: 

        // Focus moves to the row option and row steps forward, wrapping over the first column's
        // row count.
        phase = constants[3];
        focus = constants[3];
        if (phase == focus && (row += constants[7]) > StringTable.levelNameTable[constants[0]].length - constants[7]) {
            row = constants[0];
        }
        break;
      default: 
        break;
    }
  }
}
