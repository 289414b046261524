/*
 * Runs a single screen where the player types into a TextInputField, picks a page and a row,
 * previews the choice as three layered tile frames, and sends it through PacketSender. Every
 * number comes from constants3, which the static block unpacks from a checksummed byte array; that
 * block then builds the layouts, slotOrder and columnOrder tables. render reads those tables
 * through the static pageIndex and rowIndex. handleSelection moves focusIndex between the
 * text-field row, the page row and the row row on key presses, and onMessage handles button
 * messages 8000 to 8003. The constructor and every method read constants3, so they rely on the
 * static block having filled it first.
 */
package app.game;

public final class GameScreen2 extends GameScreen3 implements Listener {
   private static int guard = 0;
   private int pendingMode;
   /**
    * Which menu row has keyboard focus: the text field, the page selector (constants3[7]) or the
    * row selector (constants3[3]); it wraps within StringTable.menuRows.length.
    */
   private static int focusIndex;
   private Widget rowLabel;
   /**
    * Static, so it is shared by every instance; it indexes layouts, slotOrder, columnOrder and
    * StringTable.pageNames together.
    */
   private static int pageIndex;
   /**
    * Second index into layouts and into StringTable.rowNames for the current page.
    */
   private static int rowIndex;
   private Widget pageLabel;
   private static TextInputField menu;
   private static GameScreen2 instance;
   private static String packedText;
   private static int[] constants3;
   /**
    * Per page, a list of tile grid indexes into Game.tileGrids, chosen by rowIndex; render draws
    * the chosen grid and message 8000 sends it.
    */
   private static int[][] layouts;
   /**
    * Per page, the tile grid index for the first preview layer drawn in render.
    */
   private static int[] slotOrder;
   /**
    * Per page, the tile grid index for the second preview layer, drawn over the slotOrder layer.
    */
   private static int[] columnOrder;

   /**
    * Creates the instance on the first call and returns that same object afterwards; calling the
    * public constructor directly also resets the shared static state.
    */
   public static GameScreen2 getInstance() {
      int unused = guard;

      if (instance == null) {
         instance = new GameScreen2();
      }

      return instance;
   }

   public GameScreen2() {
      super();
      this.pendingMode = constants3[0];
      // Two layouts: a panel of width constants3[1] for a screen exactly that wide, otherwise a
      // centred panel. In the first branch panelX works out to 0, because screenWidth equals
      // constants3[1].
      if (GameScreen.screenWidth == constants3[1]) {
         Game.setPanelSize(constants3[1], constants3[2]);
         Game.panelX = (GameScreen.screenWidth - constants3[1]) / constants3[3];
         Game.panelY = constants3[0];
      } else {
         Game.setPanelSize(constants3[4], constants3[5]);
         Game.panelX = (GameScreen.screenWidth - constants3[4]) / constants3[3];
         Game.panelY = (GameScreen.screenHeight - constants3[6]) / constants3[3];
      }

      // The constructor resets the page and row selection and replaces the static menu field, so a
      // second construction discards the earlier field.
      pageIndex = constants3[7];
      menu = new TextInputField();
      menu.title = StringTable.inputTitle;
      menu.width = constants3[8];
      menu.x = Game.panelX + constants3[9];
      menu.x = Game.panelX + Game.panelWidth / constants3[3] - menu.width / constants3[3];
      menu.y = Game.panelY + constants3[10];
      if (GameScreen.screenWidth == constants3[1]) {
         menu.width = constants3[11];
      }

      menu.height = constants3[12];
      menu.active = constants3[7] != 0;
      menu.setInputMode(constants3[0]);
      pageIndex = constants3[7];
      rowIndex = constants3[0];
      // Buttons pass this screen as their Listener, so their presses arrive at onMessage.
      secondUnit = new Widget(StringTable.secondButtonLabel, this, constants3[13], null);
      firstUnit = new Widget(StringTable.firstButtonLabel, this, constants3[14], null);
      // Both labels are centred on the panel by subtracting half of GameScreen3.cellWidth from the
      // panel's midpoint; they differ only in vertical offset.
      this.pageLabel = new Widget(
         "", this, constants3[15], null, Game.panelX + Game.panelWidth / constants3[3] - GameScreen3.cellWidth / constants3[3], Game.panelY + constants3[16] + constants3[17]
      );
      this.rowLabel = new Widget(
         "", this, constants3[18], null, Game.panelX + Game.panelWidth / constants3[3] - GameScreen3.cellWidth / constants3[3], Game.panelY + constants3[16] + constants3[16]
      );
      // thirdUnit starts as the text field's own widget; handleSelection swaps it to null while
      // the page row has focus.
      thirdUnit = menu.menu;
   }

   @Override
   public void render(ScaledGraphics graphics) {
      int unused = guard;

      // Any exception skips the rest of the frame, including super.render and the colour reset at
      // the end.
      try {
         GameScreen.paint(graphics);
         Panels.drawPanel(Game.panelX, Game.panelY, Game.panelWidth, Game.panelHeight, graphics);
         // Vertical gap between menu rows, tighter or wider on the screen width that uses the
         // compact panel.
         int rowSpacing = constants3[29];
         if (GameScreen.screenWidth == constants3[1]) {
            rowSpacing = constants3[30];
         }

         // The current page and row pick three tile grids. layouts gives the front layer, and
         // slotOrder and columnOrder give the back layers for the page.
         int layoutGrid = layouts[pageIndex][rowIndex];
         int slotGrid = slotOrder[pageIndex];
         int columnGrid = columnOrder[pageIndex];
         TileGrid layoutTiles = Game.tileGrids[layoutGrid];
         TileGrid slotTiles = Game.tileGrids[slotGrid];
         TileGrid columnTiles = Game.tileGrids[columnGrid];
         // All three layers share one anchor: the screen's centre and a base line below the panel
         // top.
         int centerX = GameScreen.screenWidth / constants3[3];
         int baseY = Game.panelY + constants3[31];
         // Each layer reads a frame index and x/y offsets from
         // Unit.anchorOffsets[constants3[0]][layer]. x is added, y is subtracted from the base
         // line, and the frame's own offsets are then applied. Draw order is back to front, so the
         // layouts layer is painted last and lies on top.
         SpriteSheet2.drawFrame(
            graphics,
            slotTiles.frames[Unit.anchorOffsets[constants3[0]][constants3[7]][constants3[0]]].image,
            centerX
               + Unit.anchorOffsets[constants3[0]][constants3[7]][constants3[7]]
               + slotTiles.frames[Unit.anchorOffsets[constants3[0]][constants3[7]][constants3[0]]].offsetX,
            baseY
               - Unit.anchorOffsets[constants3[0]][constants3[7]][constants3[3]]
               + slotTiles.frames[Unit.anchorOffsets[constants3[0]][constants3[7]][constants3[0]]].offsetY,
            constants3[0],
            constants3[0]
         );
         SpriteSheet2.drawFrame(
            graphics,
            columnTiles.frames[Unit.anchorOffsets[constants3[0]][constants3[3]][constants3[0]]].image,
            centerX
               + Unit.anchorOffsets[constants3[0]][constants3[3]][constants3[7]]
               + columnTiles.frames[Unit.anchorOffsets[constants3[0]][constants3[3]][constants3[0]]].offsetX,
            baseY
               - Unit.anchorOffsets[constants3[0]][constants3[3]][constants3[3]]
               + columnTiles.frames[Unit.anchorOffsets[constants3[0]][constants3[3]][constants3[0]]].offsetY,
            constants3[0],
            constants3[0]
         );
         SpriteSheet2.drawFrame(
            graphics,
            layoutTiles.frames[Unit.anchorOffsets[constants3[0]][constants3[0]][constants3[0]]].image,
            centerX
               + Unit.anchorOffsets[constants3[0]][constants3[0]][constants3[7]]
               + layoutTiles.frames[Unit.anchorOffsets[constants3[0]][constants3[0]][constants3[0]]].offsetX,
            baseY
               - Unit.anchorOffsets[constants3[0]][constants3[0]][constants3[3]]
               + layoutTiles.frames[Unit.anchorOffsets[constants3[0]][constants3[0]][constants3[0]]].offsetY,
            constants3[0],
            constants3[0]
         );
         if (!GameScreen.hasPointer) {
            // Blinking arrows on both sides of the focused row
            for (int row = constants3[0]; row < StringTable.menuRows.length; row++) {
               if (focusIndex == row) {
                  // Rows after the first get an extra vertical offset.
                  int rowOffset = row > 0 ? constants3[32] : constants3[0];
                  // Whenever frameCounter modulo constants3[35] exceeds constants3[20], the left
                  // arrow is shifted right and the right arrow left by constants3[7]. Both
                  // therefore pulse inward together.
                  SpriteSheet2.drawFrame(
                     graphics,
                     constants3[33],
                     Game.panelX + constants3[34] + (GameScreen.frameCounter % constants3[35] > constants3[20] ? constants3[7] : constants3[0]),
                     Game.panelY + constants3[36] + row * rowSpacing + rowOffset,
                     constants3[3],
                     SplashLookup.valueP
                  );
                  SpriteSheet2.drawFrame(
                     graphics,
                     constants3[33],
                     Game.panelX + Game.panelWidth - constants3[37] - (GameScreen.frameCounter % constants3[35] > constants3[20] ? constants3[7] : constants3[0]),
                     Game.panelY + constants3[36] + row * rowSpacing + rowOffset,
                     constants3[0],
                     SplashLookup.valueP
                  );
               }
            }
         }

         // On pointer devices the labels draw themselves as widgets. Otherwise the labels are
         // drawn as bordered boxes with bitmap-font text.
         if (GameScreen.hasPointer) {
            this.pageLabel.text = StringTable.pageNames[pageIndex];
            this.pageLabel.paint(graphics);
            this.rowLabel.text = StringTable.rowNames[pageIndex][rowIndex];
            this.rowLabel.paint(graphics);
         } else {
            // The border is drawn again after the fill, because the fill covers the first border
            // of the focused box.
            Panels.drawBorder(this.pageLabel.x, this.pageLabel.y, this.pageLabel.width, this.pageLabel.height, graphics);
            if (focusIndex == constants3[7]) {
               graphics.setColor(Panels.normalColor);
               graphics.fillRect(this.pageLabel.x, this.pageLabel.y, this.pageLabel.width, this.pageLabel.height);
               Panels.drawBorder(this.pageLabel.x, this.pageLabel.y, this.pageLabel.width, this.pageLabel.height, graphics);
            }

            Panels.drawBorder(this.rowLabel.x, this.rowLabel.y, this.rowLabel.width, this.rowLabel.height, graphics);
            if (focusIndex == constants3[3]) {
               graphics.setColor(Panels.normalColor);
               graphics.fillRect(this.rowLabel.x, this.rowLabel.y, this.rowLabel.width, this.rowLabel.height);
               Panels.drawBorder(this.rowLabel.x, this.rowLabel.y, this.rowLabel.width, this.rowLabel.height, graphics);
            }

            // The page name sits one rowSpacing below the base offset. The row name sits
            // rowSpacing shifted left by constants3[7] below it.
            Fonts.bitmapFont.drawText(graphics, StringTable.pageNames[pageIndex], Game.panelX + constants3[38], Game.panelY + constants3[39] + rowSpacing, constants3[3]);
            Fonts.bitmapFont.drawText(
               graphics, StringTable.rowNames[pageIndex][rowIndex], Game.panelX + constants3[38], Game.panelY + constants3[39] + (rowSpacing << constants3[7]), constants3[3]
            );
         }

         // Position is recomputed each frame so the field stays centred on the panel even if the
         // panel has moved.
         menu.x = Game.panelX + Game.panelWidth / constants3[3] - menu.width / constants3[3];
         menu.y = Game.panelY + constants3[10];
         menu.caption = StringTable.inputTitle;
         menu.paint(graphics);
         super.render(graphics);
         graphics.setColor(constants3[0]);
      } catch (Exception e) {
      }
   }

   @Override
   public void handleSelection() {
      int unused = guard;
      // The compound assignment steps focus back and tests the new value in one expression. For
      // example, with three menu rows, focus 0 goes to -1 and wraps to 2.
      if (GameScreen.pressedKeys[constants3[3]] && (focusIndex -= constants3[7]) < 0) {
         focusIndex = StringTable.menuRows.length - constants3[7];
      }

      // Stepping forward past the last row wraps focus back to the first.
      if (GameScreen.pressedKeys[constants3[25]] && (focusIndex += constants3[7]) >= StringTable.menuRows.length) {
         focusIndex = constants3[0];
      }

      // Only the text-field row receives ticks, and it puts its widget back as thirdUnit in case
      // the page row cleared it earlier.
      if (focusIndex == 0) {
         thirdUnit = menu.menu;
         menu.tick();
      }

      if (focusIndex == constants3[7]) {
         // Page stepping wraps against StringTable.pageNames.length.
         if (GameScreen.pressedKeys[constants3[19]] && (pageIndex -= constants3[7]) < 0) {
            pageIndex = StringTable.pageNames.length - constants3[7];
         }

         if (GameScreen.pressedKeys[constants3[26]] && (pageIndex += constants3[7]) > StringTable.pageNames.length - constants3[7]) {
            pageIndex = constants3[0];
         }

         thirdUnit = null;
      }

      if (focusIndex == constants3[3]) {
         // Row stepping wraps against the row count of rowNames[constants3[0]], and that count is
         // used on every page.
         if (GameScreen.pressedKeys[constants3[19]] && (rowIndex -= constants3[7]) < 0) {
            rowIndex = StringTable.rowNames[constants3[0]].length - constants3[7];
         }

         if (GameScreen.pressedKeys[constants3[26]] && (rowIndex += constants3[7]) > StringTable.rowNames[constants3[0]].length - constants3[7]) {
            rowIndex = constants3[0];
         }
      }

      // A pointer press inside the strip near the panel top gives focus back to the text field.
      if (GameScreen.pointerActive && GameScreen.isPressedIn(Game.panelX + constants3[27], Game.panelY + constants3[28], Game.panelWidth - constants3[27], GameScreen3.baseX)) {
         focusIndex = constants3[0];
      }

      // Runs after this screen's own handling, so both levels see the same key state before
      // clearTriggers resets it and resetIdle is called.
      super.handleSelection();
      GameScreen.clearTriggers();
      GameScreen.resetIdle();
   }

   @Override
   public void onEnter() {
      int unused = guard;
      // tickCounter counts up once per call and drops back to constants3[8] once it exceeds
      // screenWidth * constants3[20] + constants3[8].
      Game.tickCounter += constants3[7];
      if (Game.tickCounter > GameScreen.screenWidth * constants3[20] + constants3[8]) {
         Game.tickCounter = constants3[8];
      }

      // On wide pointer screens the three buttons are placed in a row along the bottom, offset
      // from the horizontal centre. Each is null-checked, because thirdUnit is null while the page
      // row has focus.
      if (GameScreen.hasPointer && GameScreen.screenWidth >= constants3[21]) {
         if (firstUnit != null) {
            firstUnit.x = GameScreen.screenWidth / constants3[3] - constants3[22];
            firstUnit.y = GameScreen.screenHeight - constants3[12];
         }

         if (secondUnit != null) {
            secondUnit.x = GameScreen.screenWidth / constants3[3] - constants3[23];
            secondUnit.y = GameScreen.screenHeight - constants3[12];
         }

         if (thirdUnit != null) {
            thirdUnit.x = GameScreen.screenWidth / constants3[3] + constants3[24];
            thirdUnit.y = GameScreen.screenHeight - constants3[12];
         }
      }

      if (this.rowLabel != null) {
         this.rowLabel.activate();
      }

      if (this.pageLabel != null) {
         this.pageLabel.activate();
      }
   }

   @Override
   public void onSelect(int key) {
      int unused = guard;
      menu.handleKey(key);
   }

   @Override
   public void activate() {
      int unused = guard;
      // Taking the modulus by the same sizes used for layouts and its per-page arrays in the
      // static block keeps both indexes in range, provided frameCounter is not negative. For
      // example, frameCounter 7 gives pageIndex 7 % constants3[3].
      pageIndex = GameScreen.frameCounter % constants3[3];
      rowIndex = GameScreen.frameCounter % constants3[19];
      super.activate();
   }

   @Override
   public void onMessage(int message, Object data) {
      int unused = guard;
      switch (message) {
         // Sends the typed text, the page, and the tile grid index that render currently shows as
         // the front layer.
         case 8000:
            PacketSender.getInstance().sendTextTwoInts(menu.getContent(), pageIndex, layouts[pageIndex][rowIndex]);
            break;
         case 8001:
            // If LevelMenu already has entries, the save manager is shown instead of opening the
            // level menu.
            if (LevelMenu.getInstance().hasEntries) {
               GameScreen.saveManager.show();
            } else {
               LevelMenu.getInstance().open();
            }
            break;
         case 8002:
            // Both fields are set to the same value before the check, so the comparison holds and
            // each 8002 message steps the page back by one, wrapping to the last page.
            this.pendingMode = constants3[7];
            focusIndex = constants3[7];
            if (this.pendingMode == focusIndex && (pageIndex -= constants3[7]) < 0) {
               pageIndex = StringTable.pageNames.length - constants3[7];
            }
            break;
         case 8003:
            // Likewise, each 8003 message focuses the row selector and steps the row forward by
            // one, wrapping to zero past the last row.
            this.pendingMode = constants3[3];
            focusIndex = constants3[3];
            if (this.pendingMode == focusIndex && (rowIndex += constants3[7]) > StringTable.rowNames[constants3[0]].length - constants3[7]) {
               rowIndex = constants3[0];
            }
      }
   }

   // Decodes the packed bytes; the last two bytes hold a checksum of the result.
   private static String decodeText(byte[] encoded) {
      int unused = guard;
      // The final two bytes are not payload. They hold a big-endian 16-bit checksum of the decoded
      // bytes.
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};
      int index = 0;

      while (true) {
         if (index < length) {
            // Per byte: XOR with index * 13 (masked to 8 bits), XOR with the key byte at (index *
            // 7 + 3) & 15, then subtract the key byte at index & 15, all modulo 256. Both key
            // indexes range from 0 to 15.
            decoded[index] = (byte)(
               ((encoded[index] & 255 ^ index * 13 & 0xFF) ^ key[index * 7 + 3 & 15] & 0xFF)
                  - (key[index & 15] & 0xFF) & 0xFF
            );
            index++;
            continue;
         }

         // Only one pass is made: the loop falls through here once every byte is decoded.
         int checksum = 0;

         for (index = 0; index < length; index++) {
            // Rolling hash times 31, kept to 16 bits. For example, decoded bytes 1 and 2 give (0 *
            // 31 + 1) = 1, then 1 * 31 + 2 = 33, which must equal encoded[length] * 256 +
            // encoded[length + 1].
            checksum = (checksum * 31 + (decoded[index] & 255)) & 65535;
         }

         if (checksum == ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
            try {
               return new String(decoded, 0, length, "UTF-8");
            } catch (Exception e) {
               // A checksum mismatch or a failed UTF-8 conversion both yield an empty string.
               // initConstants4 would then build an empty constants3.
               return "";
            }
         }

         return "";
      }
   }

   // Every four characters of the packed text form one int constant.
   private static void initConstants4() {
      int unused = guard;
      String text = packedText;
      // Integer division drops any one to three trailing characters that do not fill a group.
      constants3 = new int[text.length() / 4];

      for (int index = 0; index < constants3.length; index++) {
         // Big-endian packing: for example, chars 0, 0, 1, 2 give 1 << 8 | 2 = 258. Each char is
         // shifted whole, so a char above 255 would overlap the bits of its neighbour.
         constants3[index] = text.charAt(index * 4) << 24
            | text.charAt(index * 4 + 1) << 16
            | text.charAt(index * 4 + 2) << 8
            | text.charAt(index * 4 + 3);
      }
   }

   static {
      // Order matters: the text must be decoded before it is unpacked, and constants3 must exist
      // before the tables below are sized and filled.
      initPackedText();
      initConstants4();
      // Each page's entries array has length constants3[19], the same modulus activate uses for
      // rowIndex.
      layouts = new int[constants3[3]][];
      int page = constants3[0];
      int[] entries = new int[constants3[19]];
      entries[constants3[0]] = constants3[40];
      entries[constants3[7]] = constants3[12];
      entries[constants3[3]] = constants3[41];
      entries[constants3[20]] = constants3[42];
      layouts[page] = entries;
      page = constants3[7];
      entries = new int[constants3[19]];
      entries[constants3[0]] = constants3[3];
      entries[constants3[7]] = constants3[43];
      entries[constants3[3]] = constants3[44];
      entries[constants3[20]] = constants3[45];
      layouts[page] = entries;
      // slotOrder and columnOrder have one entry per page, matching the first dimension of
      // layouts.
      slotOrder = new int[constants3[3]];
      slotOrder[constants3[0]] = constants3[46];
      slotOrder[constants3[7]] = constants3[0];
      columnOrder = new int[constants3[3]];
      columnOrder[constants3[0]] = constants3[34];
      columnOrder[constants3[7]] = constants3[7];
   }

   private static void initPackedText() {
      int unused = guard;
      // The array has 200 bytes, so decodeText yields at most 198 payload bytes.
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
      packedText = decodeText(encoded);
   }
}
