/*
 * A board setup screen: a text-input panel plus two selectors, one for a tab and one for a cell
 * within it, with a three-layer preview sprite drawn from the current pair. A class initializer
 * unpacks an encoded byte table into the int array `constants`, which sizes the lookup tables and
 * sets layout values and key indices. handleKeys and dispatch change the shared static selection
 * fields. render reads those fields every frame, and dispatch event 8000 sends the panel text with
 * the chosen tab and its lookup value through PacketSender.
 */
package game13;

public final class BoardScreen extends GameScreen2 implements EventListener {
   /**
    * Unpacked once by initConstants and then read by every method for sizes, offsets, key indices
    * and index values, so it must be filled before any other static setup runs.
    */
   private static int[] constants;
   /**
    * Current tab: selects a row of lookupTable and the entries of secondaryRows and tertiaryRows,
    * and wraps within StringTable.tabLabels.
    */
   private static int frameIndex;
   /**
    * Maps frameIndex to a tileMaps index for the layer drawn first in render.
    */
   private static int[] secondaryRows;
   private static int columnIndex;
   /**
    * Maps frameIndex to a tileMaps index for the layer drawn second, between the secondary and
    * body layers.
    */
   private static int[] tertiaryRows;
   private static BoardScreen instance;
   private UiItem leftButton;
   private UiItem rightButton;
   private static TextInput panel;
   /**
    * Built in the static block with constants[3] rows of constants[19] entries; indexed
    * [frameIndex][columnIndex] both for the body tile map in render and for the value sent on
    * event 8000.
    */
   private static int[][] lookupTable;
   /**
    * Decoded string whose chars are regrouped four at a time into constants.
    */
   private static String keyTable5;
   private static int guard6;
   /**
    * Focused row in key mode: 0 is the text panel, constants[7] the tab selector, constants[3] the
    * cell selector; it wraps over StringTable.rowLabels.length.
    */
   private static int selectedIndex;
   /**
    * Written by dispatch events 8002 and 8003 just before it is compared with selectedIndex.
    */
   private int moveDirection;

   public BoardScreen() {
      // Both layouts are centred horizontally on screenWidth. The narrow layout, picked when
      // screenWidth equals constants[1], pins the view to the top. The other layout also centres
      // it vertically.
      this.moveDirection = constants[0];
      if (screenWidth == constants[1]) {
         setOrigin(constants[1], constants[2]);
         originX = (screenWidth - constants[1]) / constants[3];
         originY = constants[0];
      } else {
         setOrigin(constants[4], constants[5]);
         originX = (screenWidth - constants[4]) / constants[3];
         originY = (screenHeight - constants[6]) / constants[3];
      }

      // frameIndex and columnIndex are static, so building a new instance resets the selection
      // shared with any earlier one.
      frameIndex = constants[7];
      panel = new TextInput();
      panel.title = StringTable.titleText;
      panel.width = constants[8];
      panel.x = originX + constants[9];
      // x is computed here from the starting width, before the narrow-layout width below is
      // applied; render reapplies this same formula every frame, so the panel is recentred once
      // drawn.
      panel.x = originX + viewWidth / constants[3] - panel.width / constants[3];
      panel.y = originY + constants[10];
      if (screenWidth == constants[1]) {
         panel.width = constants[11];
      }

      panel.height = constants[12];
      // The panel's active flag comes from whether constants[7] is nonzero.
      panel.active = constants[7] != 0;
      panel.setInputMode(constants[0]);
      frameIndex = constants[7];
      columnIndex = constants[0];
      secondaryUnit = new UiItem(StringTable.secondaryLabel, this, constants[13], (ScaledSprite)null);
      primaryUnit = new UiItem(StringTable.primaryLabel, this, constants[14], (ScaledSprite)null);
      // The two selector buttons share one x and differ only in their y offsets, constants[17] and
      // constants[16]; their labels start empty and render fills them in touch mode.
      this.leftButton = new UiItem("", this, constants[15], (ScaledSprite)null, originX + viewWidth / constants[3] - cellWidth / constants[3], originY + constants[16] + constants[17]);
      this.rightButton = new UiItem("", this, constants[18], (ScaledSprite)null, originX + viewWidth / constants[3] - cellWidth / constants[3], originY + constants[16] + constants[16]);
      // The text panel's popup starts as the unit the base screen targets, which matches
      // selectedIndex starting on row 0.
      targetUnit = panel.popup;
   }

   /**
    * Creates the screen lazily on the first call and returns that same object afterwards. Class
    * initialization, and with it the filling of constants, has run before the constructor reads
    * them.
    */
   public static BoardScreen getInstance() {
      if (guard6 != guard6) {
         ;
      }

      if (instance == null) {
         instance = new BoardScreen();
      }

      return instance;
   }

   static {
      // Order matters: initKeyTable fills keyTable5, initConstants reads it, and every line after
      // uses constants.
      initKeyTable();
      initConstants();
      // Only the rows at indices constants[0] and constants[7] are filled here. Each row has slots
      // constants[0], constants[7], constants[3] and constants[20] set.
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
      lookupTable = table;
      // secondaryRows and tertiaryRows each have constants[3] entries, the same count as
      // lookupTable's rows, so any frameIndex in range for one is in range for the others.
      int[] secondary = new int[constants[3]];
      secondary[constants[0]] = constants[46];
      secondary[constants[7]] = constants[0];
      secondaryRows = secondary;
      int[] tertiary = new int[constants[3]];
      tertiary[constants[0]] = constants[34];
      tertiary[constants[7]] = constants[7];
      tertiaryRows = tertiary;
   }

   private static void initKeyTable() {
      if (guard6 != guard6) {
         ;
      }

      // Fills a 200-byte buffer in order. The two bare increments further down skip one slot each,
      // leaving those slots zero. The final write uses the index without advancing it, so it lands
      // in the last slot, 199, and every slot is accounted for.
      int lastSub = 0;
      byte[] encoded = new byte[200];
      encoded[lastSub++] = 14;
      encoded[lastSub++] = -105;
      encoded[lastSub++] = -44;
      encoded[lastSub++] = -102;
      encoded[lastSub++] = 79;
      encoded[lastSub++] = 96;
      encoded[lastSub++] = 16;
      encoded[lastSub++] = 31;
      encoded[lastSub++] = 119;
      encoded[lastSub++] = 1;
      encoded[lastSub++] = -94;
      encoded[lastSub++] = -93;
      encoded[lastSub++] = 3;
      encoded[lastSub++] = -11;
      encoded[lastSub++] = -107;
      encoded[lastSub++] = -87;
      encoded[lastSub++] = -36;
      encoded[lastSub++] = 71;
      encoded[lastSub++] = 36;
      encoded[lastSub++] = 74;
      encoded[lastSub++] = 57;
      encoded[lastSub++] = 70;
      encoded[lastSub++] = 64;
      encoded[lastSub++] = 45;
      encoded[lastSub++] = -89;
      encoded[lastSub++] = -13;
      encoded[lastSub++] = -68;
      encoded[lastSub++] = 115;
      encoded[lastSub++] = 123;
      encoded[lastSub++] = 37;
      encoded[lastSub++] = -26;
      encoded[lastSub++] = 5;
      encoded[lastSub++] = -82;
      encoded[lastSub++] = 55;
      encoded[lastSub++] = 116;
      encoded[lastSub++] = 5;
      encoded[lastSub++] = -81;
      encoded[lastSub++] = -64;
      encoded[lastSub++] = -80;
      encoded[lastSub++] = 1;
      encoded[lastSub++] = -105;
      encoded[lastSub++] = 97;
      encoded[lastSub++] = 2;
      encoded[lastSub++] = 84;
      encoded[lastSub++] = 43;
      encoded[lastSub++] = 21;
      encoded[lastSub++] = 117;
      encoded[lastSub++] = 87;
      encoded[lastSub++] = 126;
      encoded[lastSub++] = -25;
      encoded[lastSub++] = 68;
      encoded[lastSub++] = 110;
      encoded[lastSub++] = -33;
      encoded[lastSub++] = -112;
      encoded[lastSub++] = -32;
      encoded[lastSub++] = -25;
      encoded[lastSub++] = 71;
      encoded[lastSub++] = -111;
      encoded[lastSub++] = -13;
      encoded[lastSub++] = -109;
      encoded[lastSub++] = 27;
      encoded[lastSub++] = 69;
      encoded[lastSub++] = 34;
      encoded[lastSub++] = 26;
      encoded[lastSub++] = 78;
      encoded[lastSub++] = -41;
      encoded[lastSub++] = -75;
      encoded[lastSub++] = 100;
      encoded[lastSub++] = 15;
      encoded[lastSub++] = -96;
      encoded[lastSub++] = -48;
      encoded[lastSub++] = 67;
      encoded[lastSub++] = 55;
      encoded[lastSub++] = -63;
      encoded[lastSub++] = -30;
      encoded[lastSub++] = -59;
      encoded[lastSub++] = -53;
      encoded[lastSub++] = -75;
      encoded[lastSub++] = -14;
      encoded[lastSub++] = 44;
      encoded[lastSub++] = 30;
      encoded[lastSub++] = -121;
      encoded[lastSub++] = -28;
      encoded[lastSub++] = -10;
      encoded[lastSub++] = 63;
      encoded[lastSub++] = 112;
      // Skipped slot: stays zero.
      ++lastSub;
      encoded[lastSub++] = 110;
      encoded[lastSub++] = -25;
      encoded[lastSub++] = -15;
      encoded[lastSub++] = -79;
      encoded[lastSub++] = -13;
      encoded[lastSub++] = -69;
      encoded[lastSub++] = -27;
      encoded[lastSub++] = -27;
      encoded[lastSub++] = 123;
      encoded[lastSub++] = 14;
      encoded[lastSub++] = 119;
      encoded[lastSub++] = 52;
      encoded[lastSub++] = -70;
      encoded[lastSub++] = 72;
      // Second skipped slot: stays zero.
      ++lastSub;
      encoded[lastSub++] = 112;
      encoded[lastSub++] = 61;
      encoded[lastSub++] = -113;
      encoded[lastSub++] = 33;
      encoded[lastSub++] = 66;
      encoded[lastSub++] = 67;
      encoded[lastSub++] = 83;
      encoded[lastSub++] = -43;
      encoded[lastSub++] = -75;
      encoded[lastSub++] = -55;
      encoded[lastSub++] = -72;
      encoded[lastSub++] = 39;
      encoded[lastSub++] = 4;
      encoded[lastSub++] = 106;
      encoded[lastSub++] = -102;
      encoded[lastSub++] = -48;
      encoded[lastSub++] = -96;
      encoded[lastSub++] = 13;
      encoded[lastSub++] = -58;
      encoded[lastSub++] = 81;
      encoded[lastSub++] = 18;
      encoded[lastSub++] = 19;
      encoded[lastSub++] = -125;
      encoded[lastSub++] = 5;
      encoded[lastSub++] = 69;
      encoded[lastSub++] = 25;
      encoded[lastSub++] = -6;
      encoded[lastSub++] = 23;
      encoded[lastSub++] = 84;
      encoded[lastSub++] = 26;
      encoded[lastSub++] = -7;
      encoded[lastSub++] = -67;
      encoded[lastSub++] = -45;
      encoded[lastSub++] = -98;
      encoded[lastSub++] = -76;
      encoded[lastSub++] = 68;
      encoded[lastSub++] = -29;
      encoded[lastSub++] = -34;
      encoded[lastSub++] = 70;
      encoded[lastSub++] = 117;
      encoded[lastSub++] = 21;
      encoded[lastSub++] = 44;
      encoded[lastSub++] = -101;
      encoded[lastSub++] = 100;
      encoded[lastSub++] = -92;
      encoded[lastSub++] = -54;
      encoded[lastSub++] = -1;
      encoded[lastSub++] = -90;
      encoded[lastSub++] = -64;
      encoded[lastSub++] = -83;
      encoded[lastSub++] = 39;
      encoded[lastSub++] = -88;
      encoded[lastSub++] = -14;
      encoded[lastSub++] = -13;
      encoded[lastSub++] = -5;
      encoded[lastSub++] = -23;
      encoded[lastSub++] = 37;
      encoded[lastSub++] = 121;
      encoded[lastSub++] = 46;
      encoded[lastSub++] = -122;
      encoded[lastSub++] = -12;
      encoded[lastSub++] = -6;
      encoded[lastSub++] = 47;
      encoded[lastSub++] = -21;
      encoded[lastSub++] = 48;
      encoded[lastSub++] = 125;
      encoded[lastSub++] = 23;
      encoded[lastSub++] = -93;
      encoded[lastSub++] = -126;
      encoded[lastSub++] = -125;
      encoded[lastSub++] = -85;
      encoded[lastSub++] = -98;
      encoded[lastSub++] = -11;
      encoded[lastSub++] = -119;
      encoded[lastSub++] = -2;
      encoded[lastSub++] = 90;
      encoded[lastSub++] = -60;
      encoded[lastSub++] = -86;
      encoded[lastSub++] = 95;
      encoded[lastSub++] = -12;
      encoded[lastSub++] = 96;
      encoded[lastSub++] = 77;
      encoded[lastSub++] = -57;
      encoded[lastSub++] = 120;
      encoded[lastSub++] = 82;
      encoded[lastSub++] = 83;
      encoded[lastSub++] = -101;
      encoded[lastSub++] = -3;
      encoded[lastSub++] = -123;
      encoded[lastSub++] = -39;
      encoded[lastSub++] = -50;
      encoded[lastSub++] = 104;
      encoded[lastSub++] = 20;
      encoded[lastSub++] = 90;
      encoded[lastSub++] = -113;
      encoded[lastSub++] = 55;
      encoded[lastSub++] = -10;
      // The last two bytes of the buffer are read by decodeString88 as the checksum, not as
      // content.
      encoded[lastSub] = 19;
      keyTable5 = decodeString88(encoded);
   }

   private static void initConstants() {
      if (guard6 != guard6) {
         ;
      }

      // Each group of four chars becomes one int; any leftover chars past a multiple of four are
      // ignored, since count rounds down.
      String packed = keyTable5;
      int count = packed.length() / 4;
      constants = new int[count];
      int position = 0;

      // every four chars form one big-endian int
      for(int index = 0; index < count; ++index) {
         // Each char is shifted into its own byte lane, so each char must be at most 255. For
         // example, the chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
         constants[index] = packed.charAt(position++) << 24 | packed.charAt(position++) << 16 | packed.charAt(position++) << 8 | packed.charAt(position++);
      }

   }

   @Override
   public final void onResume() {
      if (guard6 != guard6) {
         ;
      }

      // Advances scrollOffset by constants[7] on each resume. Once it passes screenWidth *
      // constants[20] + constants[8] it wraps back to constants[8].
      if ((scrollOffset += constants[7]) > screenWidth * constants[20] + constants[8]) {
         scrollOffset = constants[8];
      }

      // Only for touch screens at least constants[21] wide: the three units are lined up along the
      // bottom edge, each offset from the screen's horizontal centre by its own constant.
      if (touchEnabled && screenWidth >= constants[21]) {
         if (primaryUnit != null) {
            primaryUnit.x = screenWidth / constants[3] - constants[22];
            primaryUnit.y = screenHeight - constants[12];
         }

         if (secondaryUnit != null) {
            secondaryUnit.x = screenWidth / constants[3] - constants[23];
            secondaryUnit.y = screenHeight - constants[12];
         }

         if (targetUnit != null) {
            targetUnit.x = screenWidth / constants[3] + constants[24];
            targetUnit.y = screenHeight - constants[12];
         }
      }

      // Both selector buttons are activated on every resume, whatever the layout branch above
      // chose.
      if (this.rightButton != null) {
         this.rightButton.activate();
      }

      if (this.leftButton != null) {
         this.leftButton.activate();
      }

   }

   @Override
   public final void render(ScaledGraphics graphics) {
      try {
         if (guard6 != guard6) {
            ;
         }

         paintLayers(graphics);
         MenuPainter.drawBox(originX, originY, viewWidth, viewHeight, graphics);
         // Row spacing is used for the arrow rows and the key-mode labels; the narrow layout uses
         // its own value.
         int rowHeight = constants[29];
         if (screenWidth == constants[1]) {
            rowHeight = constants[30];
         }

         // The body layer depends on both frameIndex and columnIndex. The other two layers depend
         // only on frameIndex.
         int bodyIndex = lookupTable[frameIndex][columnIndex];
         int secondaryIndex = secondaryRows[frameIndex];
         int tertiaryIndex = tertiaryRows[frameIndex];
         TileMap bodyMap = tileMaps[bodyIndex];
         TileMap secondaryMap = tileMaps[secondaryIndex];
         TileMap tertiaryMap = tileMaps[tertiaryIndex];
         // Each layer reads one triple from Actor.offsetTable: slot constants[0] picks the tile,
         // slot constants[7] is added to x and slot constants[3] is subtracted from y. The tile's
         // own offsets are then added. Drawing runs secondary, tertiary, then body, so the body is
         // painted over the other two.
         int centerX = screenWidth / constants[3];
         int baseY = originY + constants[31];
         int drawY = baseY - Actor.offsetTable[constants[0]][constants[7]][constants[3]] + secondaryMap.tiles[Actor.offsetTable[constants[0]][constants[7]][constants[0]]].offsetY;
         SpriteCache.drawFrame(graphics, secondaryMap.tiles[Actor.offsetTable[constants[0]][constants[7]][constants[0]]].index, centerX + Actor.offsetTable[constants[0]][constants[7]][constants[7]] + secondaryMap.tiles[Actor.offsetTable[constants[0]][constants[7]][constants[0]]].offsetX, drawY, constants[0], constants[0]);
         drawY = baseY - Actor.offsetTable[constants[0]][constants[3]][constants[3]] + tertiaryMap.tiles[Actor.offsetTable[constants[0]][constants[3]][constants[0]]].offsetY;
         SpriteCache.drawFrame(graphics, tertiaryMap.tiles[Actor.offsetTable[constants[0]][constants[3]][constants[0]]].index, centerX + Actor.offsetTable[constants[0]][constants[3]][constants[7]] + tertiaryMap.tiles[Actor.offsetTable[constants[0]][constants[3]][constants[0]]].offsetX, drawY, constants[0], constants[0]);
         drawY = baseY - Actor.offsetTable[constants[0]][constants[0]][constants[3]] + bodyMap.tiles[Actor.offsetTable[constants[0]][constants[0]][constants[0]]].offsetY;
         SpriteCache.drawFrame(graphics, bodyMap.tiles[Actor.offsetTable[constants[0]][constants[0]][constants[0]]].index, centerX + Actor.offsetTable[constants[0]][constants[0]][constants[7]] + bodyMap.tiles[Actor.offsetTable[constants[0]][constants[0]][constants[0]]].offsetX, drawY, constants[0], constants[0]);
         if (!touchEnabled) {
            // The loop only acts on the row equal to selectedIndex, so at most one pair of arrows
            // is drawn. Rows after the first get the extra rowOffset.
            for (int row = constants[0]; row < StringTable.rowLabels.length; ++row) {
               if (selectedIndex == row) {
                  int rowOffset = constants[0];
                  if (row > 0) {
                     rowOffset = constants[32];
                  }

                  int arrowY = originY + constants[36] + row * rowHeight + rowOffset;
                  // The two arrows mirror each other at the box edges. Both nudge inward by
                  // constants[7] on the part of the tick cycle where tick % constants[35] exceeds
                  // constants[20], which makes them blink in place.
                  SpriteCache.drawFrame(graphics, constants[33], originX + constants[34] + (tick % constants[35] > constants[20] ? constants[7] : constants[0]), arrowY, constants[3], baseValue);
                  SpriteCache.drawFrame(graphics, constants[33], originX + viewWidth - constants[37] - (tick % constants[35] > constants[20] ? constants[7] : constants[0]), arrowY, constants[0], baseValue);
               }
            }
         }

         // In touch mode the buttons show the current tab and cell labels. In key mode, plain
         // boxes are drawn instead, and the focused one is filled with the shadow colour and
         // re-bordered.
         if (touchEnabled) {
            this.leftButton.label = StringTable.tabLabels[frameIndex];
            this.leftButton.paint(graphics);
            this.rightButton.label = StringTable.cellLabels[frameIndex][columnIndex];
            this.rightButton.paint(graphics);
         } else {
            MenuPainter.drawBorderBox(this.leftButton.x, this.leftButton.y, this.leftButton.width, this.leftButton.height, graphics);
            if (selectedIndex == constants[7]) {
               graphics.setColor(MenuPainter.shadowColor);
               graphics.fillRect(this.leftButton.x, this.leftButton.y, this.leftButton.width, this.leftButton.height);
               MenuPainter.drawBorderBox(this.leftButton.x, this.leftButton.y, this.leftButton.width, this.leftButton.height, graphics);
            }

            MenuPainter.drawBorderBox(this.rightButton.x, this.rightButton.y, this.rightButton.width, this.rightButton.height, graphics);
            if (selectedIndex == constants[3]) {
               graphics.setColor(MenuPainter.shadowColor);
               graphics.fillRect(this.rightButton.x, this.rightButton.y, this.rightButton.width, this.rightButton.height);
               MenuPainter.drawBorderBox(this.rightButton.x, this.rightButton.y, this.rightButton.width, this.rightButton.height, graphics);
            }

            BitmapFont.digitFont.drawString(graphics, StringTable.tabLabels[frameIndex], originX + constants[38], originY + constants[39] + rowHeight, constants[3]);
            // The cell label sits one row below the tab label: rowHeight shifted left by
            // constants[7].
            BitmapFont.digitFont.drawString(graphics, StringTable.cellLabels[frameIndex][columnIndex], originX + constants[38], originY + constants[39] + (rowHeight << constants[7]), constants[3]);
         }

         // Recomputed every frame so the panel stays centred after any width change made in the
         // constructor.
         panel.x = originX + viewWidth / constants[3] - panel.width / constants[3];
         panel.y = originY + constants[10];
         panel.placeholder = StringTable.titleText;
         panel.paintFocused(graphics);
         super.render(graphics);
         graphics.setColor(constants[0]);
      } catch (Exception e) {
      }

   }

   @Override
   public final void handleKeys() {
      if (guard6 != guard6) {
         ;
      }

      // Key slot constants[3] moves focus up and slot constants[25] moves it down, each wrapping
      // around the rowLabels count.
      if (keyPressedFlags[constants[3]]) {
         selectedIndex -= constants[7];
         if (selectedIndex < 0) {
            selectedIndex = StringTable.rowLabels.length - constants[7];
         }
      }

      if (keyPressedFlags[constants[25]]) {
         selectedIndex += constants[7];
         if (selectedIndex >= StringTable.rowLabels.length) {
            selectedIndex = constants[0];
         }
      }

      // Only while the text row is focused does the panel get ticked and become the target unit.
      if (selectedIndex == 0) {
         targetUnit = panel.popup;
         panel.tick();
      }

      // Left and right (slots constants[19] and constants[26]) cycle the tab with wrap-around; the
      // target unit is cleared so the panel popup is not targeted while the tab row is focused.
      if (selectedIndex == constants[7]) {
         if (keyPressedFlags[constants[19]]) {
            frameIndex -= constants[7];
            if (frameIndex < 0) {
               frameIndex = StringTable.tabLabels.length - constants[7];
            }
         }

         if (keyPressedFlags[constants[26]]) {
            frameIndex += constants[7];
            if (frameIndex > StringTable.tabLabels.length - constants[7]) {
               frameIndex = constants[0];
            }
         }

         targetUnit = null;
      }

      // Cell wrap-around uses the length of cellLabels[constants[0]], so every row of cellLabels
      // is expected to be that long; render indexes cellLabels[frameIndex] with the same
      // columnIndex.
      if (selectedIndex == constants[3]) {
         if (keyPressedFlags[constants[19]]) {
            columnIndex -= constants[7];
            if (columnIndex < 0) {
               columnIndex = StringTable.cellLabels[constants[0]].length - constants[7];
            }
         }

         if (keyPressedFlags[constants[26]]) {
            columnIndex += constants[7];
            if (columnIndex > StringTable.cellLabels[constants[0]].length - constants[7]) {
               columnIndex = constants[0];
            }
         }
      }

      // A held pointer inside the panel's area moves focus back to the text row, whatever key
      // moves came before.
      if (pointerHeld && inPointerArea(originX + constants[27], originY + constants[28], viewWidth - constants[27], offsetX)) {
         selectedIndex = constants[0];
      }

      super.handleKeys();
      // Key flags are cleared only after the base class has handled them, so both layers see the
      // same presses this frame.
      clearKeyFlags();
      resetKeyFlags();
   }

   @Override
   public final void onTick(int keyCode) {
      if (guard6 != guard6) {
         ;
      }

      // Every key code goes to the text panel, whichever row has focus.
      panel.handleKeyPress(keyCode);
   }

   private static String decodeString88(byte[] input) {
      if (guard6 != guard6) {
         ;
      }

      // The content is everything except the two trailing checksum bytes.
      int contentLength = input.length - 2;
      byte[] decoded = new byte[contentLength];
      byte[] xorTable = new byte[0];

      for(int index = 0; index < contentLength; ++index) {
         // Each byte is unmixed by XORing with the low byte of index * 13 and with the xorTable
         // entry at (index * 7 + 3) & 15, then subtracting the entry at index & 15. For index 2
         // that means mixing value 26 and table slots 1 and 2.
         int mixed = index * 13 & 255;
         byte xored = (byte)(input[index] & 255 ^ mixed ^ xorTable[index * 7 + 3 & 15] & 255);
         decoded[index] = (byte)(xored - (xorTable[index & 15] & 255) & 255);
      }

      int hash = 0;

      // A 16-bit rolling hash over the decoded bytes: for bytes 1 and 2 it goes 0 * 31 + 1 = 1,
      // then 1 * 31 + 2 = 33.
      for(int index = 0; index < contentLength; ++index) {
         byte value = decoded[index];
         hash = hash * 31 + (value & 255) & '\uffff';
      }

      // the last two bytes hold the expected checksum
      int expected = (input[contentLength] & 255) << 8 | input[contentLength + 1] & 255;
      // A checksum mismatch, or a failed UTF-8 conversion, returns an empty string rather than
      // throwing.
      if (hash != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, contentLength, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   @Override
   public final void activate() {
      if (guard6 != guard6) {
         ;
      }

      // Picks a tick-based starting tab and cell. The moduli constants[3] and constants[19] are
      // lookupTable's row count and row length, so the pair always indexes inside it.
      frameIndex = tick % constants[3];
      columnIndex = tick % constants[19];
      super.activate();
   }

   @Override
   public final void dispatch(int eventId, Object payload) {
      if (guard6 != guard6) {
         ;
      }

      // Event ids come from the UiItems this screen registers itself with as listener. Ids not
      // listed are ignored.
      switch(eventId) {
      case 8000:
         // Sends the panel text, the tab index and the lookup value for the current tab and cell.
         PacketSender.getInstance().sendStringBytes(panel.getText(), frameIndex, lookupTable[frameIndex][columnIndex]);
         return;
      case 8001:
         // If the stage select screen reports items, only the inventory is reset; otherwise the
         // stage select screen is shown.
         if (StageSelectScreen.getInstance().hasItems) {
            inventory.reset();
            return;
         }

         StageSelectScreen.getInstance().activate();
         return;
      case 8002:
         // Both fields are set from constants[7], so the comparison holds: this event focuses the
         // tab row and steps the tab back one with wrap-around.
         this.moveDirection = constants[7];
         selectedIndex = constants[7];
         if (this.moveDirection == selectedIndex) {
            frameIndex -= constants[7];
            if (frameIndex < 0) {
               frameIndex = StringTable.tabLabels.length - constants[7];
            }
         }

         return;
      case 8003:
         // Both fields are set from constants[3], so the comparison holds: this event focuses the
         // cell row and steps the cell forward one, wrapping by the first cellLabels row's length
         // as handleKeys does.
         this.moveDirection = constants[3];
         selectedIndex = constants[3];
         if (this.moveDirection == selectedIndex) {
            columnIndex += constants[7];
            if (columnIndex > StringTable.cellLabels[constants[0]].length - constants[7]) {
               columnIndex = constants[0];
            }
         }

         return;
      default:
      }
   }
}
