/*
 * Runs a menu screen where the player edits a text field and picks a row and a cell from two label
 * tables. The choice is previewed as three tile sprites and sent through NetSender. A static
 * initializer first decodes a byte table into the int array constants, which supplies nearly every
 * layout value and index here. It then builds the tables that map the row and column to tile map
 * indices. One instance is made lazily, and the selection state is static and shared with it.
 * updateSelection (keys) and onEvent (pointer buttons) change rowIndex, colIndex and selectedSlot,
 * and render draws that state every frame.
 */
package game6;

import game6.Callback;
import game6.GameScreen3;
import game6.MenuItem2;
import game6.TextInputField;

public final class GameScreen extends GameScreen3 implements Callback {
   private MenuItem2 topPanel;
   /**
    * Reading constants in a field initializer works because the static block has filled the array
    * before any instance can be constructed.
    */
   private int mode = constants[0];
   private MenuItem2 bottomPanel;
   /**
    * Focused row for keyboard play. updateSelection keeps it from 0 to
    * StringTable.menuItems.length - 1 and wraps at both ends.
    */
   private static int selectedSlot;
   private static TextInputField titleLabel;
   /**
    * Indexed by rowIndex in render, and gives the tile map drawn as the second of the three
    * preview sprites.
    */
   private static int[] altIndexTable;
   private static GameScreen instance;
   /**
    * Built in the static block with constants[3] rows of constants[19] cells each, indexed
    * [rowIndex][colIndex]; onEvent also sends the value it holds.
    */
   private static int[][] cellIndexTable;
   /**
    * rowIndex wraps within StringTable.rowLabels. colIndex wraps within the length of
    * cellLabels[constants[0]] for every row, so render needs each row of the label and cell tables
    * to be at least that long.
    */
   private static int rowIndex, colIndex;
   /**
    * Per-row tile map index for the first preview sprite.
    */
   private static int[] rowOffsets;
   // compared with itself, so the guarded branches never run
   private static int guard;
   /**
    * Holds the decoded payload, or an empty string if the checksum fails, in which case constants
    * ends up with no entries.
    */
   private static String encodedConstants;
   private static int[] constants;

   public GameScreen() {
      // Picks between two layouts by testing for an exact screen width. Here the area's x offset
      // works out to zero, because the numerator is the width minus itself.
      if(GameView.screenWidth == constants[1]) {
         Resources.setLayout(constants[1], constants[2]);
         Resources.areaX = (GameView.screenWidth - constants[1]) / constants[3];
         Resources.areaY = constants[0];
      } else {
         Resources.setLayout(constants[4], constants[5]);
         Resources.areaX = (GameView.screenWidth - constants[4]) / constants[3];
         // The other layout centres the area on both axes, dividing the leftover space by
         // constants[3].
         Resources.areaY = (GameView.screenHeight - constants[6]) / constants[3];
      }

      rowIndex = constants[7];
      titleLabel = new TextInputField();
      titleLabel.label = StringTable.titleText;
      titleLabel.width = constants[8];
      titleLabel.x = Resources.areaX + constants[9];
      // Centres the field in the area: left edge plus half the area width, minus half the field
      // width. render recomputes this every frame, so the later width change for the narrow layout
      // takes effect there.
      titleLabel.x = Resources.areaX + Resources.areaWidth / constants[3] - titleLabel.width / constants[3];
      titleLabel.y = Resources.areaY + constants[10];
      if(GameView.screenWidth == constants[1]) {
         titleLabel.width = constants[11];
      }

      titleLabel.height = constants[12];
      titleLabel.focused = constants[7] != 0;
      titleLabel.setInputMode(constants[0]);
      rowIndex = constants[7];
      colIndex = constants[0];
      // Each MenuItem2 gets this screen as its Callback, so button actions come back through
      // onEvent.
      firstTarget = new MenuItem2(StringTable.firstButtonText, this, constants[13], null);
      secondTarget = new MenuItem2(StringTable.secondButtonText, this, constants[14], null);
      // The two panels are centred using GameScreen3.cellWidth and stacked below the area top, at
      // constants[16]+constants[17] and at twice constants[16].
      topPanel = new MenuItem2("", this, constants[15], null, Resources.areaX + Resources.areaWidth / constants[3] - GameScreen3.cellWidth / constants[3], Resources.areaY + constants[16] + constants[17]);
      bottomPanel = new MenuItem2("", this, constants[18], null, Resources.areaX + Resources.areaWidth / constants[3] - GameScreen3.cellWidth / constants[3], Resources.areaY + constants[16] + constants[16]);
      // The third inherited target starts as the text field's dialog. updateSelection switches it
      // between that dialog and null as the focus moves.
      thirdTarget = titleLabel.dialog;
   }

   /**
    * Creates the screen on first use and returns the same object after that, so the constructor's
    * layout and field set-up run only once.
    */
   public static GameScreen getInstance() {
      if(guard != guard) { int copy = guard; }
      if(instance == null) {
         instance = new GameScreen();
      }

      return instance;
   }

   @Override
   public final void onEnter() {
      if(guard != guard) { int copy = guard; }
      // Advances a shared counter by constants[7] and sends it back to constants[8] once it passes
      // a bound scaled by screen width.
      Resources.tickCounter += constants[7];
      if(Resources.tickCounter > GameView.screenWidth * constants[20] + constants[8]) {
         Resources.tickCounter = constants[8];
      }

      // On pointer devices with wide enough screens, the three targets sit in a row along the
      // bottom edge, offset left and right of the horizontal centre.
      if(GameView.hasPointer && GameView.screenWidth >= constants[21]) {
         if(secondTarget != null) {
            secondTarget.x = GameView.screenWidth / constants[3] - constants[22];
            secondTarget.y = GameView.screenHeight - constants[12];
         }

         if(firstTarget != null) {
            firstTarget.x = GameView.screenWidth / constants[3] - constants[23];
            firstTarget.y = GameView.screenHeight - constants[12];
         }

         if(thirdTarget != null) {
            thirdTarget.x = GameView.screenWidth / constants[3] + constants[24];
            thirdTarget.y = GameView.screenHeight - constants[12];
         }
      }

      // Calls tap on each panel whenever the screen is entered.
      if(bottomPanel != null) {
         bottomPanel.tap();
      }

      if(topPanel != null) {
         topPanel.tap();
      }

   }

   @Override
   public final void render(ScaledGraphics graphics) {
      if(guard != guard) { int copy = guard; }
      try {
         GameView.drawBackground(graphics);
         HudRenderer2.drawButton(Resources.areaX, Resources.areaY, Resources.areaWidth, Resources.areaHeight, graphics);
         // Vertical gap between label rows, with a different value for the exact-width layout.
         int rowSpacing = constants[29];
         if(GameView.screenWidth == constants[1]) {
            rowSpacing = constants[30];
         }

         // Turns the current selection into three tile map indices: one per cell, and two per row
         // only.
         int cellIndex = cellIndexTable[rowIndex][colIndex];
         int rowOffset = rowOffsets[rowIndex];
         int altIndex = altIndexTable[rowIndex];
         TileMap cellTiles = Resources.tileMaps[cellIndex];
         TileMap rowTiles = Resources.tileMaps[rowOffset];
         TileMap altTiles = Resources.tileMaps[altIndex];

         int centerX = GameView.screenWidth / constants[3];
         int baseY = Resources.areaY + constants[31];
         // Sprites are placed from centerX and baseY using Unit.anchorOffsets[constants[0]][k].
         // Its [constants[0]] entry picks the tile, [constants[7]] adds to x, and [constants[3]]
         // is taken off y, before the tile's own offset is added. The cell sprite is drawn last,
         // over the two row sprites.
         SpriteSheet.drawFrame(graphics, rowTiles.tiles[Unit.anchorOffsets[constants[0]][constants[7]][constants[0]]].frameIndex, centerX + Unit.anchorOffsets[constants[0]][constants[7]][constants[7]] + rowTiles.tiles[Unit.anchorOffsets[constants[0]][constants[7]][constants[0]]].offsetX, baseY - Unit.anchorOffsets[constants[0]][constants[7]][constants[3]] + rowTiles.tiles[Unit.anchorOffsets[constants[0]][constants[7]][constants[0]]].offsetY, constants[0], constants[0]);
         SpriteSheet.drawFrame(graphics, altTiles.tiles[Unit.anchorOffsets[constants[0]][constants[3]][constants[0]]].frameIndex, centerX + Unit.anchorOffsets[constants[0]][constants[3]][constants[7]] + altTiles.tiles[Unit.anchorOffsets[constants[0]][constants[3]][constants[0]]].offsetX, baseY - Unit.anchorOffsets[constants[0]][constants[3]][constants[3]] + altTiles.tiles[Unit.anchorOffsets[constants[0]][constants[3]][constants[0]]].offsetY, constants[0], constants[0]);
         SpriteSheet.drawFrame(graphics, cellTiles.tiles[Unit.anchorOffsets[constants[0]][constants[0]][constants[0]]].frameIndex, centerX + Unit.anchorOffsets[constants[0]][constants[0]][constants[7]] + cellTiles.tiles[Unit.anchorOffsets[constants[0]][constants[0]][constants[0]]].offsetX, baseY - Unit.anchorOffsets[constants[0]][constants[0]][constants[3]] + cellTiles.tiles[Unit.anchorOffsets[constants[0]][constants[0]][constants[0]]].offsetY, constants[0], constants[0]);
         // The keyboard cursor is drawn only without a pointer, and only beside the focused slot.
         // Slots after the first get an extra constants[32] offset.
         if(!GameView.hasPointer) {
            for(int slot = constants[0]; slot < StringTable.menuItems.length; ++slot) {
               if(selectedSlot == slot) {
                  int slotOffset = slot > 0?constants[32]:constants[0];
                  // The left and right markers move inward by constants[7] while frameCounter %
                  // constants[35] is above constants[20], which makes them pulse on a fixed cycle.
                  SpriteSheet.drawFrame(graphics, constants[33], Resources.areaX + constants[34] + (GameView.frameCounter % constants[35] > constants[20]?constants[7]:constants[0]), Resources.areaY + constants[36] + slot * rowSpacing + slotOffset, constants[3], StateTable.emptyState);
                  SpriteSheet.drawFrame(graphics, constants[33], Resources.areaX + Resources.areaWidth - constants[37] - (GameView.frameCounter % constants[35] > constants[20]?constants[7]:constants[0]), Resources.areaY + constants[36] + slot * rowSpacing + slotOffset, constants[0], StateTable.emptyState);
               }
            }
         }

         // With a pointer, the panels are MenuItem2 buttons that paint their own text. Without
         // one, frames are drawn and the focused panel gets a shadow fill and a redrawn frame.
         if(GameView.hasPointer) {
            topPanel.text = StringTable.rowLabels[rowIndex];
            topPanel.paint(graphics);
            bottomPanel.text = StringTable.cellLabels[rowIndex][colIndex];
            bottomPanel.paint(graphics);
         } else {
            HudRenderer2.drawFrame(topPanel.x, topPanel.y, topPanel.width, topPanel.height, graphics);
            if(selectedSlot == constants[7]) {
               graphics.setColor(HudRenderer2.shadowColor);
               graphics.fillRect(topPanel.x, topPanel.y, topPanel.width, topPanel.height);
               HudRenderer2.drawFrame(topPanel.x, topPanel.y, topPanel.width, topPanel.height, graphics);
            }

            HudRenderer2.drawFrame(bottomPanel.x, bottomPanel.y, bottomPanel.width, bottomPanel.height, graphics);
            if(selectedSlot == constants[3]) {
               graphics.setColor(HudRenderer2.shadowColor);
               graphics.fillRect(bottomPanel.x, bottomPanel.y, bottomPanel.width, bottomPanel.height);
               HudRenderer2.drawFrame(bottomPanel.x, bottomPanel.y, bottomPanel.width, bottomPanel.height, graphics);
            }

            BitmapFont.fontBold.drawString(graphics, StringTable.rowLabels[rowIndex], Resources.areaX + constants[38], Resources.areaY + constants[39] + rowSpacing, constants[3]);
            // The column label sits one row below the row label; the spacing is shifted left by
            // constants[7].
            BitmapFont.fontBold.drawString(graphics, StringTable.cellLabels[rowIndex][colIndex], Resources.areaX + constants[38], Resources.areaY + constants[39] + (rowSpacing << constants[7]), constants[3]);
         }

         // Position and caption are reset each frame so that later changes to width or title text
         // still centre correctly.
         titleLabel.x = Resources.areaX + Resources.areaWidth / constants[3] - titleLabel.width / constants[3];
         titleLabel.y = Resources.areaY + constants[10];
         titleLabel.caption = StringTable.titleText;
         titleLabel.paintFocusedText(graphics);
         // Inherited buttons are drawn after the screen content, and the colour is reset so later
         // drawing does not keep the shadow colour.
         super.render(graphics);
         graphics.setColor(constants[0]);
      } catch (Exception e) {
         ;
      }
   }

   @Override
   public final void updateSelection() {
      if(guard != guard) { int copy = guard; }
      // The flags at constants[3] and constants[25] step the focus up and down. For example,
      // moving up from slot 0 with three menu items wraps to slot 2.
      if(GameView.seenFlags[constants[3]]) {
         selectedSlot -= constants[7];
         if(selectedSlot < 0) {
            selectedSlot = StringTable.menuItems.length - constants[7];
         }
      }

      if(GameView.seenFlags[constants[25]]) {
         selectedSlot += constants[7];
         if(selectedSlot >= StringTable.menuItems.length) {
            selectedSlot = constants[0];
         }
      }

      // Slot 0 gives focus to the text field: its dialog becomes the third target and the field is
      // ticked.
      if(selectedSlot == 0) {
         thirdTarget = titleLabel.dialog;
         titleLabel.tick();
      }

      // On the row slot, the flags at constants[19] and constants[26] step rowIndex back or
      // forward with wrap-around, and the third target is cleared.
      if(selectedSlot == constants[7]) {
         if(GameView.seenFlags[constants[19]]) {
            rowIndex -= constants[7];
            if(rowIndex < 0) {
               rowIndex = StringTable.rowLabels.length - constants[7];
            }
         }

         if(GameView.seenFlags[constants[26]]) {
            rowIndex += constants[7];
            if(rowIndex > StringTable.rowLabels.length - constants[7]) {
               rowIndex = constants[0];
            }
         }

         thirdTarget = null;
      }

      // On the column slot, the same two flags cycle colIndex within the length of the first
      // cellLabels row.
      if(selectedSlot == constants[3]) {
         if(GameView.seenFlags[constants[19]]) {
            colIndex -= constants[7];
            if(colIndex < 0) {
               colIndex = StringTable.cellLabels[constants[0]].length - constants[7];
            }
         }

         if(GameView.seenFlags[constants[26]]) {
            colIndex += constants[7];
            if(colIndex > StringTable.cellLabels[constants[0]].length - constants[7]) {
               colIndex = constants[0];
            }
         }
      }

      // A press inside the area band near its top returns focus to the text field slot.
      if(GameView.pointerPressed && GameView.isInside(Resources.areaX + constants[27], Resources.areaY + constants[28], Resources.areaWidth - constants[27], GameScreen3.originX)) {
         selectedSlot = constants[0];
      }

      super.updateSelection();
      // Flags are cleared only after this update has read them, so a single press is applied in
      // just one update.
      GameView.resetTutorialFlags();
      GameView.resetSeenFlags();
   }

   @Override
   public final void onKey(int keyCode) {
      if(guard != guard) { int copy = guard; }
      // Every key goes to the text field, whichever slot has focus.
      titleLabel.handleKey(keyCode);
   }

   @Override
   public final void activate() {
      if(guard != guard) { int copy = guard; }
      // Seeds the selection from the frame counter. For a non-negative counter, the remainders
      // fall in 0..constants[3]-1 and 0..constants[19]-1, the same sizes the static block gives
      // cellIndexTable.
      rowIndex = GameView.frameCounter % constants[3];
      colIndex = GameView.frameCounter % constants[19];
      super.activate();
   }

   @Override
   public final void onEvent(int eventId, Object data) {
      if(guard != guard) { int copy = guard; }
      switch(eventId) {
      case 8000:
         // Sends the typed text and the row, but the cell's tile map index from cellIndexTable
         // rather than colIndex.
         NetSender.getInstance().sendChoice(titleLabel.getText(), rowIndex, cellIndexTable[rowIndex][colIndex]);
         break;
      case 8001:
         // Opens the shop when MenuScreen2 reports items, and otherwise switches to MenuScreen2.
         if(MenuScreen2.getInstance().hasItems) {
            GameView.shop.open();
         } else {
            MenuScreen2.getInstance().activate();
         }
         break;
      case 8002:
         // Pointer shortcut: moves focus to the row slot and steps rowIndex back one, wrapping to
         // the last row label below zero.
         mode = constants[7];
         selectedSlot = constants[7];
         if(mode == selectedSlot) {
            rowIndex -= constants[7];
            if(rowIndex < 0) {
               rowIndex = StringTable.rowLabels.length - constants[7];
            }
         }
         break;
      case 8003:
         // Moves focus to the column slot and steps colIndex forward one, wrapping to 0 after the
         // last cell.
         mode = constants[3];
         selectedSlot = constants[3];
         if(mode == selectedSlot) {
            colIndex += constants[7];
            if(colIndex > StringTable.cellLabels[constants[0]].length - constants[7]) {
               colIndex = constants[0];
            }
         }
      }

   }

   private static void initEncoded() {
      if(guard != guard) { int copy = guard; }
      // Fills a fixed 200-byte table; entries not assigned keep Java's default of zero.
      // decodeString turns it into a 198-byte payload guarded by a checksum.
      byte[] data = new byte[200];
      data[0] = 14;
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
      encodedConstants = decodeString(data);
   }

   // packs every four chars of the decoded string into one int
   private static void initConstants() {
      if(guard != guard) { int copy = guard; }
      String encoded;
      // Integer division drops any trailing chars that do not fill a group of four.
      int count = (encoded = encodedConstants).length() / 4;
      constants = new int[count];

      for(int index = 0; index < count; ++index) {
         // Chars are combined high to low, so the char at 4i lands in the top byte of the int.
         constants[index] = encoded.charAt(index * 4) << 24 | encoded.charAt(index * 4 + 1) << 16 | encoded.charAt(index * 4 + 2) << 8 | encoded.charAt(index * 4 + 3);
      }

   }

   // the last two bytes hold a checksum of the decoded payload
   private static String decodeString(byte[] data) {
      if(guard != guard) { int copy = guard; }
      // Everything except the final two checksum bytes is payload.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[0];

      for(int index = 0; index < length; ++index) {
         // Each output byte mixes the input byte with index * 13 and two entries of key chosen
         // from the index, then subtracts a further key entry, masked to eight bits.
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         // Rolling hash kept to 16 bits. For example, payload bytes 1 and 2 give 0*31+1 = 1, then
         // 1*31+2 = 33.
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
      }

      // The stored checksum is read big-endian from the last two bytes. A mismatch, or a failure
      // to build the UTF-8 string, returns an empty string.
      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   static {
      // Order matters: the payload must be decoded before constants is packed, and the tables
      // below index constants.
      initEncoded();
      initConstants();
      // Builds cellIndexTable with constants[3] rows of constants[19] cells, plus two per-row
      // arrays of the same row count that render indexes by rowIndex.
      int[][] tables = new int[constants[3]][];
      int firstRow = constants[0];
      int[] firstCells = new int[constants[19]];
      firstCells[constants[0]] = constants[40];
      firstCells[constants[7]] = constants[12];
      firstCells[constants[3]] = constants[41];
      firstCells[constants[20]] = constants[42];
      tables[firstRow] = firstCells;
      int secondRow = constants[7];
      int[] secondCells = new int[constants[19]];
      secondCells[constants[0]] = constants[3];
      secondCells[constants[7]] = constants[43];
      secondCells[constants[3]] = constants[44];
      secondCells[constants[20]] = constants[45];
      tables[secondRow] = secondCells;
      cellIndexTable = tables;
      int[] offsets = new int[constants[3]];
      offsets[constants[0]] = constants[46];
      offsets[constants[7]] = constants[0];
      rowOffsets = offsets;
      int[] altIndices = new int[constants[3]];
      altIndices[constants[0]] = constants[34];
      altIndices[constants[7]] = constants[7];
      altIndexTable = altIndices;
   }
}
