/*
 * Runs a setup screen where the player picks a section row and a value column, edits text in an
 * input panel, and sees three sprites picked from those choices drawn over the level. Its layout
 * numbers, table entries and index steps come from the constants array. The static block fills
 * that array by decoding keyData and unpacking it four chars per int, then builds pieceTable,
 * pieceIndex and rowSelector. processInput moves focusIndex between the panel, the row picker and
 * the column picker and changes the matching index; onEvent does the same for tap events and sends
 * or saves the choice; render reads the shared static indices each frame.
 */
package game7;

public final class GameScreen extends GameScreen4 implements EventHandler {
    /**
     * Starts as constants[0]; it is written and compared with focusIndex only inside onEvent.
     */
    private int phase = GameScreen.constants[0];
    /**
     * Decoded text written by initKeyData; initConstants reads it, so it has to be set before that
     * call.
     */
    private static String keyData;
    /**
     * Filled by initConstants and read everywhere, including the instance initializer of phase, so
     * the static block must have run before any GameScreen is built.
     */
    private static int[] constants;
    /**
     * Rows are chosen by selectedRow and columns by cursorCol; each entry is an index into
     * World.tileMaps for render, and is also the number sent by event 8000.
     */
    private static int[][] pieceTable;
    /**
     * Static, so it is shared by every use of the screen; the wrap logic keeps it between 0 and
     * sectionNames.length - constants[7].
     */
    private static int selectedRow;
    private static int guard;
    private static GameScreen instance;
    private static int cursorCol;
    /**
     * Tile map index for each section row, chosen by selectedRow in render.
     */
    private static int[] rowSelector;
    /**
     * Chooses which control gets directional input: 0 is the text panel, constants[7] the row
     * picker, constants[3] the column picker; processInput cycles it over rowNames.length values.
     */
    private static int focusIndex;
    /**
     * Second per-row tile map index, also chosen by selectedRow in render.
     */
    private static int[] pieceIndex;
    /**
     * Created once in the constructor; render, processInput and onKey all drive this one panel.
     */
    private static InputField panel;
    /**
     * On pointer devices this item shows the selected section name; on key devices its bounds are
     * used as a selection box.
     */
    private MenuItem leftArrow;
    private MenuItem rightArrow;

    private static void initKeyData() {
       if (GameScreen.guard != GameScreen.guard) {
         int value = GameScreen.guard;
       }

       byte[] data;
      (data = new byte[200])[0] = 14;
      data[1] = -105;
      data[2] = -44;
      data[3] = -102;
      data[4] = 79;
      data[5] = 96;
      data[6] = 16;
      data[7] = 31;
      data[8] = 119;
      data[9] = 1;
      data[10] = -94;
      data[11] = -93;
      data[12] = 3;
      data[13] = -11;
      data[14] = -107;
      data[15] = -87;
      data[16] = -36;
      data[17] = 71;
      data[18] = 36;
      data[19] = 74;
      data[20] = 57;
      data[21] = 70;
      data[22] = 64;
      data[23] = 45;
      data[24] = -89;
      data[25] = -13;
      data[26] = -68;
      data[27] = 115;
      data[28] = 123;
      data[29] = 37;
      data[30] = -26;
      data[31] = 5;
      data[32] = -82;
      data[33] = 55;
      data[34] = 116;
      data[35] = 5;
      data[36] = -81;
      data[37] = -64;
      data[38] = -80;
      data[39] = 1;
      data[40] = -105;
      data[41] = 97;
      data[42] = 2;
      data[43] = 84;
      data[44] = 43;
      data[45] = 21;
      data[46] = 117;
      data[47] = 87;
      data[48] = 126;
      data[49] = -25;
      data[50] = 68;
      data[51] = 110;
      data[52] = -33;
      data[53] = -112;
      data[54] = -32;
      data[55] = -25;
      data[56] = 71;
      data[57] = -111;
      data[58] = -13;
      data[59] = -109;
      data[60] = 27;
      data[61] = 69;
      data[62] = 34;
      data[63] = 26;
      data[64] = 78;
      data[65] = -41;
      data[66] = -75;
      data[67] = 100;
      data[68] = 15;
      data[69] = -96;
      data[70] = -48;
      data[71] = 67;
      data[72] = 55;
      data[73] = -63;
      data[74] = -30;
      data[75] = -59;
      data[76] = -53;
      data[77] = -75;
      data[78] = -14;
      data[79] = 44;
      data[80] = 30;
      data[81] = -121;
      data[82] = -28;
      data[83] = -10;
      data[84] = 63;
      data[85] = 112;
      data[87] = 110;
      data[88] = -25;
      data[89] = -15;
      data[90] = -79;
      data[91] = -13;
      data[92] = -69;
      data[93] = -27;
      data[94] = -27;
      data[95] = 123;
      data[96] = 14;
      data[97] = 119;
      data[98] = 52;
      data[99] = -70;
      data[100] = 72;
      data[102] = 112;
      data[103] = 61;
      data[104] = -113;
      data[105] = 33;
      data[106] = 66;
      data[107] = 67;
      data[108] = 83;
      data[109] = -43;
      data[110] = -75;
      data[111] = -55;
      data[112] = -72;
      data[113] = 39;
      data[114] = 4;
      data[115] = 106;
      data[116] = -102;
      data[117] = -48;
      data[118] = -96;
      data[119] = 13;
      data[120] = -58;
      data[121] = 81;
      data[122] = 18;
      data[123] = 19;
      data[124] = -125;
      data[125] = 5;
      data[126] = 69;
      data[127] = 25;
      data[128] = -6;
      data[129] = 23;
      data[130] = 84;
      data[131] = 26;
      data[132] = -7;
      data[133] = -67;
      data[134] = -45;
      data[135] = -98;
      data[136] = -76;
      data[137] = 68;
      data[138] = -29;
      data[139] = -34;
      data[140] = 70;
      data[141] = 117;
      data[142] = 21;
      data[143] = 44;
      data[144] = -101;
      data[145] = 100;
      data[146] = -92;
      data[147] = -54;
      data[148] = -1;
      data[149] = -90;
      data[150] = -64;
      data[151] = -83;
      data[152] = 39;
      data[153] = -88;
      data[154] = -14;
      data[155] = -13;
      data[156] = -5;
      data[157] = -23;
      data[158] = 37;
      data[159] = 121;
      data[160] = 46;
      data[161] = -122;
      data[162] = -12;
      data[163] = -6;
      data[164] = 47;
      data[165] = -21;
      data[166] = 48;
      data[167] = 125;
      data[168] = 23;
      data[169] = -93;
      data[170] = -126;
      data[171] = -125;
      data[172] = -85;
      data[173] = -98;
      data[174] = -11;
      data[175] = -119;
      data[176] = -2;
      data[177] = 90;
      data[178] = -60;
      data[179] = -86;
      data[180] = 95;
      data[181] = -12;
      data[182] = 96;
      data[183] = 77;
      data[184] = -57;
      data[185] = 120;
      data[186] = 82;
      data[187] = 83;
      data[188] = -101;
      data[189] = -3;
      data[190] = -123;
      data[191] = -39;
      data[192] = -50;
      data[193] = 104;
      data[194] = 20;
      data[195] = 90;
      data[196] = -113;
      data[197] = 55;
      data[198] = -10;
      data[199] = 19;
      // The result is "" if the checksum or the UTF-8 decode fails, which would leave
      // initConstants with no data.
      GameScreen.keyData = decodeString53(data);
    }

    public GameScreen() {
       // Two layouts: a screen exactly constants[1] wide gets one world origin and a top-aligned
       // world, and any other width gets a second origin with the world offset vertically as well.
       if (GameCanvasScreen.screenWidth == GameScreen.constants[1]) {
         World.setOrigin(GameScreen.constants[1], GameScreen.constants[2]);
         World.worldX = (GameCanvasScreen.screenWidth - GameScreen.constants[1]) / GameScreen.constants[3];
         World.worldY = GameScreen.constants[0];
       } else {
         World.setOrigin(GameScreen.constants[4], GameScreen.constants[5]);
         World.worldX = (GameCanvasScreen.screenWidth - GameScreen.constants[4]) / GameScreen.constants[3];
         World.worldY = (GameCanvasScreen.screenHeight - GameScreen.constants[6]) / GameScreen.constants[3];
       }

      selectedRow = GameScreen.constants[7];
      (panel = new InputField()).title = StringTable.title;
      panel.width = GameScreen.constants[8];
      panel.left = World.worldX + GameScreen.constants[9];
      // Overrides the previous assignment: the panel's left edge is worldX plus
      // worldWidth/constants[3] minus width/constants[3], the same formula render reapplies each
      // frame.
      panel.left = World.worldX + World.worldWidth / GameScreen.constants[3] - panel.width / GameScreen.constants[3];
      panel.top = World.worldY + GameScreen.constants[10];
       if (GameCanvasScreen.screenWidth == GameScreen.constants[1]) {
         panel.width = GameScreen.constants[11];
       }

      panel.height = GameScreen.constants[12];
      // The panel is visible exactly when constants[7] is nonzero.
      panel.visible = GameScreen.constants[7] != 0;
      panel.setInputMode(GameScreen.constants[0]);
      selectedRow = GameScreen.constants[7];
      cursorCol = GameScreen.constants[0];
      this.firstUnit = new MenuItem(StringTable.primaryLabel, this, GameScreen.constants[13], null);
      this.selectedUnit = new MenuItem(StringTable.secondaryLabel, this, GameScreen.constants[14], null);
      // Both arrows share one x; their y values differ only in the last addend (constants[17]
      // here, constants[16] for rightArrow), which stacks them vertically.
      this.leftArrow = new MenuItem("", this, GameScreen.constants[15], null, World.worldX + World.worldWidth / GameScreen.constants[3] - GameScreen4.tileWidth / GameScreen.constants[3], World.worldY + GameScreen.constants[16] + GameScreen.constants[17]);
      this.rightArrow = new MenuItem("", this, GameScreen.constants[18], null, World.worldX + World.worldWidth / GameScreen.constants[3] - GameScreen4.tileWidth / GameScreen.constants[3], World.worldY + GameScreen.constants[16] + GameScreen.constants[16]);
      // The panel's own menu item becomes the inherited secondUnit; processInput swaps it back in
      // or clears it as focus moves.
      this.secondUnit = panel.panel;
   }

    private static void initConstants() {
       if (GameScreen.guard != GameScreen.guard) {
         int value = GameScreen.guard;
       }

      String source = GameScreen.keyData;
       int count;
      // Integer division drops any trailing one to three chars, so a 10-char string yields two
      // constants and chars 8 and 9 are ignored.
      GameScreen.constants = new int[count = source.length() / 4];

       // Each constant is packed into four consecutive chars of the decoded string.
       for (int index = 0; index < count; index++) {
         // Big-endian packing: the chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
         GameScreen.constants[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }
   }

    @Override
   public final void activate() {
       if (GameScreen.guard != GameScreen.guard) {
         int value = GameScreen.guard;
      }

      // Seeds the row and column from the frame counter, so each activation starts on a choice
      // picked by timing; the modulo keeps both inside their table bounds.
      selectedRow = GameCanvasScreen.frameTick % GameScreen.constants[3];
      cursorCol = GameCanvasScreen.frameTick % GameScreen.constants[19];
      super.activate();
   }

    @Override
   public final void onEvent(int eventId, Object source) {
       if (GameScreen.guard != GameScreen.guard) {
         int value = GameScreen.guard;
      }

       switch (eventId) {
         case 8000:
            // Sends the typed text, the row, and the tile map index for the current row and column
            // cell.
            MessageSender.getInstance().sendStringTwoInt(panel.getText(), selectedRow, pieceTable[selectedRow][cursorCol]);
            break;
         case 8001:
             // Saves when the level list already has entries; otherwise it opens the level
             // selection screen.
             if (LevelSelectScreen.getInstance().hasLevels) {
            GameCanvasScreen.saveManager.save();
         } else {
            LevelSelectScreen.getInstance().activate();
         }
            break;
         case 8002:
            this.phase = GameScreen.constants[7];
            focusIndex = GameScreen.constants[7];
             // phase and focusIndex were just set to the same value, so the test reduces to the
             // decrement; stepping below zero wraps to the last section index.
             if (this.phase == focusIndex && (selectedRow -= GameScreen.constants[7]) < 0) {
               selectedRow = StringTable.sectionNames.length - GameScreen.constants[7];
            }
            break;
         case 8003:
            this.phase = GameScreen.constants[3];
            focusIndex = GameScreen.constants[3];
             // The column limit comes from row constants[0] of valueTable whatever row is
             // selected, so every row has to be at least that long for cursorCol to stay in range.
             if (this.phase == focusIndex && (cursorCol += GameScreen.constants[7]) > StringTable.valueTable[GameScreen.constants[0]].length - GameScreen.constants[7]) {
               cursorCol = GameScreen.constants[0];
            }
            break;
         default:
            break;
      }

   }

    @Override
   public final void render(ScaledGraphics graphics) {
       if (GameScreen.guard != GameScreen.guard) {
         int value = GameScreen.guard;
      }

      // Any exception in drawing is caught and dropped, so a bad index or missing tile map cuts
      // this frame short without ending the game loop.
      try {
         GameCanvasScreen.paintLevel(graphics);
         MenuRenderer.drawHighlightBox(World.worldX, World.worldY, World.worldWidth, World.worldHeight, graphics);
         int rowHeight = GameScreen.constants[29];
          if (GameCanvasScreen.screenWidth == GameScreen.constants[1]) {
            rowHeight = GameScreen.constants[30];
         }

         // The three tile maps come from the current selection: the piece from the row and column
         // cell, the other two from the row alone.
         int pieceId = pieceTable[selectedRow][cursorCol];
         int indexId = pieceIndex[selectedRow];
         int selectorId = rowSelector[selectedRow];
         TileMap pieceMap = World.tileMaps[pieceId];
         TileMap indexMap = World.tileMaps[indexId];
         TileMap selectorMap = World.tileMaps[selectorId];
         int centerX = GameCanvasScreen.screenWidth / GameScreen.constants[3];
         int baseY = World.worldY + GameScreen.constants[31];
        // Each draw reads one anchor triple from Unit.anchorOffsets[constants[0]]: element
        // constants[0] picks the tile, element constants[7] shifts x from centerX, and element
        // constants[3] is subtracted from baseY, and the tile's own offsets are added on top.
        SpriteCache.draw(graphics, indexMap.tiles[Unit.anchorOffsets[GameScreen.constants[0]][GameScreen.constants[7]][GameScreen.constants[0]]].imageIndex, centerX + Unit.anchorOffsets[GameScreen.constants[0]][GameScreen.constants[7]][GameScreen.constants[7]] + indexMap.tiles[Unit.anchorOffsets[GameScreen.constants[0]][GameScreen.constants[7]][GameScreen.constants[0]]].offsetX, baseY - Unit.anchorOffsets[GameScreen.constants[0]][GameScreen.constants[7]][GameScreen.constants[3]] + indexMap.tiles[Unit.anchorOffsets[GameScreen.constants[0]][GameScreen.constants[7]][GameScreen.constants[0]]].offsetY, GameScreen.constants[0], GameScreen.constants[0]);
        SpriteCache.draw(graphics, selectorMap.tiles[Unit.anchorOffsets[GameScreen.constants[0]][GameScreen.constants[3]][GameScreen.constants[0]]].imageIndex, centerX + Unit.anchorOffsets[GameScreen.constants[0]][GameScreen.constants[3]][GameScreen.constants[7]] + selectorMap.tiles[Unit.anchorOffsets[GameScreen.constants[0]][GameScreen.constants[3]][GameScreen.constants[0]]].offsetX, baseY - Unit.anchorOffsets[GameScreen.constants[0]][GameScreen.constants[3]][GameScreen.constants[3]] + selectorMap.tiles[Unit.anchorOffsets[GameScreen.constants[0]][GameScreen.constants[3]][GameScreen.constants[0]]].offsetY, GameScreen.constants[0], GameScreen.constants[0]);
        SpriteCache.draw(graphics, pieceMap.tiles[Unit.anchorOffsets[GameScreen.constants[0]][GameScreen.constants[0]][GameScreen.constants[0]]].imageIndex, centerX + Unit.anchorOffsets[GameScreen.constants[0]][GameScreen.constants[0]][GameScreen.constants[7]] + pieceMap.tiles[Unit.anchorOffsets[GameScreen.constants[0]][GameScreen.constants[0]][GameScreen.constants[0]]].offsetX, baseY - Unit.anchorOffsets[GameScreen.constants[0]][GameScreen.constants[0]][GameScreen.constants[3]] + pieceMap.tiles[Unit.anchorOffsets[GameScreen.constants[0]][GameScreen.constants[0]][GameScreen.constants[0]]].offsetY, GameScreen.constants[0], GameScreen.constants[0]);
          // Key devices get a pair of markers beside the focused row, each shifted by constants[7]
          // when frameTick % constants[35] exceeds constants[20], which makes them move back and
          // forth.
          if (!GameCanvasScreen.hasPointer) {
            for(int row = GameScreen.constants[0]; row < StringTable.rowNames.length; row++) {
                if (focusIndex == row) {
                  // Rows after the first are pushed down an extra constants[32] to clear the
                  // taller panel row.
                  int rowOffset = row > 0 ? GameScreen.constants[32] : GameScreen.constants[0];
                  SpriteCache.draw(graphics, GameScreen.constants[33], World.worldX + GameScreen.constants[34] + (GameCanvasScreen.frameTick % GameScreen.constants[35] > GameScreen.constants[20] ? GameScreen.constants[7] : GameScreen.constants[0]), World.worldY + GameScreen.constants[36] + row * rowHeight + rowOffset, GameScreen.constants[3], StateTable.stepF);
                  SpriteCache.draw(graphics, GameScreen.constants[33], World.worldX + World.worldWidth - GameScreen.constants[37] - (GameCanvasScreen.frameTick % GameScreen.constants[35] > GameScreen.constants[20] ? GameScreen.constants[7] : GameScreen.constants[0]), World.worldY + GameScreen.constants[36] + row * rowHeight + rowOffset, GameScreen.constants[0], StateTable.stepF);
               }
            }
         }

          // With a pointer the arrows become labeled buttons showing the current section and
          // value, so they can be tapped directly.
          if (GameCanvasScreen.hasPointer) {
            this.leftArrow.label = StringTable.sectionNames[selectedRow];
            this.leftArrow.paint(graphics);
            this.rightArrow.label = StringTable.valueTable[selectedRow][cursorCol];
            this.rightArrow.paint(graphics);
         } else {
            MenuRenderer.drawSelectionBox(this.leftArrow.x, this.leftArrow.y, this.leftArrow.width, this.leftArrow.height, graphics);
             // The focused box is filled first and then outlined again, so the outline stays
             // visible over the fill.
             if (focusIndex == GameScreen.constants[7]) {
               graphics.setColor(MenuRenderer.normalColor);
               graphics.fillRect(this.leftArrow.x, this.leftArrow.y, this.leftArrow.width, this.leftArrow.height);
               MenuRenderer.drawSelectionBox(this.leftArrow.x, this.leftArrow.y, this.leftArrow.width, this.leftArrow.height, graphics);
            }

            MenuRenderer.drawSelectionBox(this.rightArrow.x, this.rightArrow.y, this.rightArrow.width, this.rightArrow.height, graphics);
             if (focusIndex == GameScreen.constants[3]) {
               graphics.setColor(MenuRenderer.normalColor);
               graphics.fillRect(this.rightArrow.x, this.rightArrow.y, this.rightArrow.width, this.rightArrow.height);
               MenuRenderer.drawSelectionBox(this.rightArrow.x, this.rightArrow.y, this.rightArrow.width, this.rightArrow.height, graphics);
            }

            BitmapFont.fontLarge.drawText(graphics, StringTable.sectionNames[selectedRow], World.worldX + GameScreen.constants[38], World.worldY + GameScreen.constants[39] + rowHeight, GameScreen.constants[3]);
            // The value text sits one more row down: rowHeight shifted left by constants[7]
            // instead of rowHeight.
            BitmapFont.fontLarge.drawText(graphics, StringTable.valueTable[selectedRow][cursorCol], World.worldX + GameScreen.constants[38], World.worldY + GameScreen.constants[39] + (rowHeight << GameScreen.constants[7]), GameScreen.constants[3]);
         }

         // Recomputed every frame so the panel follows any change to World's position or size.
         panel.left = World.worldX + World.worldWidth / GameScreen.constants[3] - panel.width / GameScreen.constants[3];
         panel.top = World.worldY + GameScreen.constants[10];
         panel.hintText = StringTable.title;
         panel.paintFocused(graphics);
         // The base class draws after this screen's content, so its menu items appear on top.
         super.render(graphics);
         graphics.setColor(GameScreen.constants[0]);
      } catch (Exception ex) {
      }

   }

    @Override
   public final void processInput() {
       if (GameScreen.guard != GameScreen.guard) {
         int value = GameScreen.guard;
      }

       // The tileRedraw flags serve as this frame's input flags; entries constants[3] and
       // constants[25] move focus back and forward, and each end wraps to the other.
       if (GameCanvasScreen.tileRedraw[GameScreen.constants[3]] && (focusIndex -= GameScreen.constants[7]) < 0) {
         focusIndex = StringTable.rowNames.length - GameScreen.constants[7];
      }

       if (GameCanvasScreen.tileRedraw[GameScreen.constants[25]] && (focusIndex += GameScreen.constants[7]) >= StringTable.rowNames.length) {
         focusIndex = GameScreen.constants[0];
      }

       // Only while the panel has focus does it own secondUnit and receive its tick.
       if (focusIndex == 0) {
         this.secondUnit = panel.panel;
         panel.tick();
      }

       if (focusIndex == GameScreen.constants[7]) {
          if (GameCanvasScreen.tileRedraw[GameScreen.constants[19]] && (selectedRow -= GameScreen.constants[7]) < 0) {
            selectedRow = StringTable.sectionNames.length - GameScreen.constants[7];
         }

          if (GameCanvasScreen.tileRedraw[GameScreen.constants[26]] && (selectedRow += GameScreen.constants[7]) > StringTable.sectionNames.length - GameScreen.constants[7]) {
            selectedRow = GameScreen.constants[0];
         }

         // Clearing secondUnit hides the panel's menu item while the row picker has focus.
         this.secondUnit = null;
      }

       if (focusIndex == GameScreen.constants[3]) {
          // The column bound again uses row constants[0] of valueTable, matching the wrap in
          // onEvent.
          if (GameCanvasScreen.tileRedraw[GameScreen.constants[19]] && (cursorCol -= GameScreen.constants[7]) < 0) {
            cursorCol = StringTable.valueTable[GameScreen.constants[0]].length - GameScreen.constants[7];
         }

          if (GameCanvasScreen.tileRedraw[GameScreen.constants[26]] && (cursorCol += GameScreen.constants[7]) > StringTable.valueTable[GameScreen.constants[0]].length - GameScreen.constants[7]) {
            cursorCol = GameScreen.constants[0];
         }
      }

       // A pointer held over the panel area focuses the panel; it runs after the key checks, so on
       // the same frame a touch decides the final focus.
       if (GameCanvasScreen.pointerHeld && GameCanvasScreen.isInsideRect(World.worldX + GameScreen.constants[27], World.worldY + GameScreen.constants[28], World.worldWidth - GameScreen.constants[27], GameScreen4.baseX)) {
         focusIndex = GameScreen.constants[0];
      }

      // The base class must see this frame's flags before they are cleared; clearing first would
      // drop its input.
      super.processInput();
      GameCanvasScreen.resetTileDirty();
      GameCanvasScreen.resetTileRedraw();
   }

    @Override
   public final void onKey(int key) {
       if (GameScreen.guard != GameScreen.guard) {
         int value = GameScreen.guard;
      }

      // Every key goes to the panel whatever control has focus.
      panel.handleKey(key);
   }

   public static GameScreen getInstance() {
       if (GameScreen.guard != GameScreen.guard) {
         int value = GameScreen.guard;
      }

       // Lazily created and then reused, so the constructor's layout uses the screen size at the
       // moment of the first call.
       if (instance == null) {
         instance = new GameScreen();
      }

      return instance;
   }

    @Override
public final void onShow() {
    if (GameScreen.guard != GameScreen.guard) {
        int value = GameScreen.guard;
    }

    // Advances the shared scroll position by constants[7] each call and jumps back to constants[8]
    // once it passes screenWidth * constants[20] + constants[8].
    if ((World.scrollX += constants[7]) > GameCanvasScreen.screenWidth * constants[20] + constants[8]) {
        World.scrollX = constants[8];
    }
        
    // Only wide pointer screens have their three soft buttons moved into a row above the bottom
    // edge, placed relative to the horizontal middle.
    if (GameCanvasScreen.hasPointer && GameCanvasScreen.screenWidth >= constants[21]) {
        if (selectedUnit != null) {
            selectedUnit.x = GameCanvasScreen.screenWidth / constants[3] - constants[22];
            selectedUnit.y = GameCanvasScreen.screenHeight - constants[12];
        }
        if (firstUnit != null) {
            firstUnit.x = GameCanvasScreen.screenWidth / constants[3] - constants[23];
            firstUnit.y = GameCanvasScreen.screenHeight - constants[12];
        }
        if (secondUnit != null) {
            secondUnit.x = GameCanvasScreen.screenWidth / constants[3] + constants[24];
            secondUnit.y = GameCanvasScreen.screenHeight - constants[12];
        }
    }
    
    // Checked every time the screen is shown, so taps on either arrow are handled here.
    if (rightArrow != null) rightArrow.handleTap();
    if (leftArrow != null) leftArrow.handleTap();
}

    // Decodes the packed constant data and returns "" when its trailing checksum does not match.
    private static String decodeString53(byte[] encoded) {
       if (GameScreen.guard != GameScreen.guard) {
         int value = GameScreen.guard;
      }

       // The last two bytes are the checksum, so only the bytes before them are decoded.
       int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};

       for (int index = 0; index < length; index++) {
         decoded[index] = (byte)(((encoded[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255)) & 255);
      }

       int hash = 0;

       for (int index = 0; index < length; index++) {
         // Rolling hash kept to 16 bits at every step: decoded bytes 1 and 2 give 1, then 1 * 31 +
         // 2 = 33.
         hash = hash * 31 + (decoded[index] & 255) & '\uffff';
      }

       // The stored checksum is big-endian, so a hash of 33 needs the final bytes 0 and 33.
       if (hash != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
         return "";
      } else {
          try {
         // The checked bytes are read as UTF-8; a decoding exception also yields "".
         return new String(decoded, 0, length, "UTF-8");
         } catch (Exception ex) {
         return "";
      }
   }
   }

    static {
        // keyData has to be decoded before initConstants unpacks it, and both must finish before
        // the tables below index into constants.
        initKeyData();
        initConstants();
        // constants[3] rows with constants[19] columns each; render and event 8000 index this
        // table by selectedRow and cursorCol.
        int[][] table = new int[constants[3]][];
        int[] firstRow = new int[constants[19]];
        firstRow[constants[0]] = constants[40];
        firstRow[constants[7]] = constants[12];
        firstRow[constants[3]] = constants[41];
        firstRow[constants[20]] = constants[42];
        table[constants[0]] = firstRow;
        int[] secondRow = new int[constants[19]];
        secondRow[constants[0]] = constants[3];
        secondRow[constants[7]] = constants[43];
        secondRow[constants[3]] = constants[44];
        secondRow[constants[20]] = constants[45];
        table[constants[7]] = secondRow;
        pieceTable = table;
        // pieceIndex and rowSelector each get one entry per row so that selectedRow can index them
        // like pieceTable.
        int[] indices = new int[constants[3]];
        indices[constants[0]] = constants[46];
        indices[constants[7]] = constants[0];
        pieceIndex = indices;
        int[] selectors = new int[constants[3]];
        selectors[constants[0]] = constants[34];
        selectors[constants[7]] = constants[7];
        rowSelector = selectors;
    }
}
