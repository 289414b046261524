/*
 * Runs a menu screen where the player picks a row and a column from label tables, previews the
 * matching sprite frames, types text into a panel and sends it through PacketSender. All layout
 * numbers, key indices and table indices come from the constants array. The static initializer
 * fills that array by decoding a byte table and unpacking it, then builds the frame, part and
 * right slot tables. enter handles input each frame, onPause moves buttons and the animation
 * clock, render draws from the shared selection, and onEvent reacts to button events. The
 * selection and focus fields are static, so every instance and every call shares them.
 */
package game23;

public final class BoardScreen extends PlayScreen implements Callback {
   /**
    * Starts at constants[0]; the 8002 and 8003 events in onEvent set it to constants[7] or
    * constants[3].
    */
   private int mode;
   /**
    * Decoded text that initConstants unpacks; it is only read during static setup.
    */
   private static String packedConstants;
   /**
    * Every position, key index and table index in the class reads from here, so it must be filled
    * before any other static setup or instance creation.
    */
   private static int[] constants;
   /**
    * Indexed [selectedRow][selectedCol]; the value picks the World grid for the main preview in
    * render and is the id sent with the text in event 8000.
    */
   private static int[][] frameMap;
   /**
    * Row choice shared by render, enter, show and onEvent; it indexes frameMap, partSlots,
    * rightSlots and rowLabels.
    */
   private static int selectedRow;
   private static int guard11;
   private static BoardScreen instance;
   /**
    * Button for the row label; in key mode render only outlines and highlights it and draws the
    * label as text.
    */
   private ActionButton rowSprite;
   /**
    * Column within the current frameMap row and cellLabels row.
    */
   private static int selectedCol;
   /**
    * Per-row World grid index for the first preview sprite drawn in render.
    */
   private static int[] partSlots;
   /**
    * Per-row World grid index for the second preview sprite drawn in render.
    */
   private static int[] rightSlots;
   /**
    * Focused menu line: 0 is the text panel, constants[7] the row picker and constants[3] the
    * column picker.
    */
   private static int menuIndex;
   private ActionButton cellSprite;
   /**
    * The panel's owner button serves as secondaryTarget while the panel line is focused.
    */
   private static TextEditor infoPanel;

   /**
    * Picks one of two layouts by whether the screen width equals constants[1]; in that layout
    * World sits at the top edge, otherwise it is also offset by the leftover height divided by
    * constants[3].
    */
   public BoardScreen() {
      this.mode = constants[0];
      if (GameScreen.screenWidth == constants[1]) {
         World.setLayout(constants[1], constants[2]);
         World.left = (GameScreen.screenWidth - constants[1]) / constants[3];
         World.top = constants[0];
      } else {
         World.setLayout(constants[4], constants[5]);
         World.left = (GameScreen.screenWidth - constants[4]) / constants[3];
         World.top = (GameScreen.screenHeight - constants[6]) / constants[3];
      }

      selectedRow = constants[7];
      infoPanel = new TextEditor();
      infoPanel.title = StringTable2.boardTitle;
      infoPanel.width = constants[8];
      infoPanel.left = World.left + constants[9];
      // This left replaces the one from the line above, placing the panel from the World width and
      // its own width divided by constants[3].
      infoPanel.left = World.left + World.width / constants[3] - infoPanel.width / constants[3];
      infoPanel.top = World.top + constants[10];
      if (GameScreen.screenWidth == constants[1]) {
         // render recomputes left from the panel width every frame, so the position set before
         // this width change is corrected on the first paint.
         infoPanel.width = constants[11];
      }

      infoPanel.height = constants[12];
      // focused is true unless constants[7] is zero.
      infoPanel.focused = constants[7] != 0;
      infoPanel.setInputMode(constants[0]);
      selectedRow = constants[7];
      selectedCol = constants[0];
      this.primaryTarget = new ActionButton(StringTable2.primaryLabel, this, constants[13], (Image)null);
      this.tertiaryTarget = new ActionButton(StringTable2.tertiaryLabel, this, constants[14], (Image)null);
      this.rowSprite = new ActionButton("", this, constants[15], (Image)null, World.left + World.width / constants[3] - boxWidth / constants[3], World.top + constants[16] + constants[17]);
      this.cellSprite = new ActionButton("", this, constants[18], (Image)null, World.left + World.width / constants[3] - boxWidth / constants[3], World.top + constants[16] + constants[16]);
      // Making the panel's own button the third target lets onPause place it alongside the other
      // two.
      this.secondaryTarget = infoPanel.owner;
   }

   static {
      // initPacked must run before initConstants, which reads packedConstants, and both must run
      // before any table below indexes constants.
      initPacked();
      initConstants();
      // The row count constants[3] and row length constants[19] are the same moduli show uses, so
      // its derived start position fits these tables.
      int[][] rows = new int[constants[3]][];
      int firstIndex = constants[0];
      int[] firstRow = new int[constants[19]];
      firstRow[constants[0]] = constants[40];
      firstRow[constants[7]] = constants[12];
      firstRow[constants[3]] = constants[41];
      firstRow[constants[20]] = constants[42];
      rows[firstIndex] = firstRow;
      int secondIndex = constants[7];
      int[] secondRow = new int[constants[19]];
      secondRow[constants[0]] = constants[3];
      secondRow[constants[7]] = constants[43];
      secondRow[constants[3]] = constants[44];
      secondRow[constants[20]] = constants[45];
      rows[secondIndex] = secondRow;
      frameMap = rows;
      // partSlots and rightSlots have one entry per frameMap row, both read with selectedRow.
      int[] parts = new int[constants[3]];
      parts[constants[0]] = constants[46];
      parts[constants[7]] = constants[0];
      partSlots = parts;
      int[] rights = new int[constants[3]];
      rights[constants[0]] = constants[34];
      rights[constants[7]] = constants[7];
      rightSlots = rights;
   }

   /**
    * Fills a fixed byte table and stores the text that decryptString returns for it in
    * packedConstants.
    */
   private static void initPacked() {
      if (guard11 != guard11) {
         int guardCopy = guard11;
      }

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
      packedConstants = decryptString(data);
   }

   /**
    * Creates the screen on the first call and returns that object afterwards, so the constructor's
    * reset of the static row and column happens only once.
    */
   public static BoardScreen getInstance() {
      if (guard11 != guard11) {
         int guardCopy = guard11;
      }

      if (instance == null) {
         instance = new BoardScreen();
      }

      return instance;
   }

   // Each constant is packed into four consecutive chars of the decoded string.
   private static void initConstants() {
      if (guard11 != guard11) {
         int guardCopy = guard11;
      }

      String packed = packedConstants;
      // Characters beyond a multiple of four are ignored, and an empty string gives an empty
      // array.
      int count = packed.length() / 4;
      constants = new int[count];

      for (int index = 0; index < count; ++index) {
         // Big-endian order: the chars 0, 0, 1, 2 give 1 << 8 | 2 = 258.
         constants[index] = packed.charAt(index * 4) << 24 | packed.charAt(index * 4 + 1) << 16 | packed.charAt(index * 4 + 2) << 8 | packed.charAt(index * 4 + 3);
      }

   }

   /**
    * Advances the shared animation clock and wraps it back to constants[8] once it passes a bound
    * that grows with screen width. In touch mode on screens at least constants[21] wide, it lines
    * the three targets along the bottom at offsets from screenWidth / constants[3].
    */
   @Override
   public final void onPause() {
      if (guard11 != guard11) {
         int guardCopy = guard11;
      }

      World.animTime += constants[7];
      if (World.animTime > GameScreen.screenWidth * constants[20] + constants[8]) {
         World.animTime = constants[8];
      }

      if (GameScreen.touchMode && GameScreen.screenWidth >= constants[21]) {
         if (this.tertiaryTarget != null) {
            this.tertiaryTarget.left = GameScreen.screenWidth / constants[3] - constants[22];
            this.tertiaryTarget.top = GameScreen.screenHeight - constants[12];
         }

         if (this.primaryTarget != null) {
            this.primaryTarget.left = GameScreen.screenWidth / constants[3] - constants[23];
            this.primaryTarget.top = GameScreen.screenHeight - constants[12];
         }

         if (this.secondaryTarget != null) {
            this.secondaryTarget.left = GameScreen.screenWidth / constants[3] + constants[24];
            this.secondaryTarget.top = GameScreen.screenHeight - constants[12];
         }
      }

      // Both sprite buttons are triggered on every call, whatever the input mode.
      if (this.cellSprite != null) {
         this.cellSprite.trigger();
      }

      if (this.rowSprite != null) {
         this.rowSprite.trigger();
      }

   }

   /**
    * Draws the background and box and the three preview sprites for the current row and column. It
    * then draws either the touch buttons or the key-mode frames and labels, and finally the text
    * panel and the base screen.
    */
   @Override
   public final void render(ScaledGraphics g) {
      if (guard11 != guard11) {
         int guardCopy = guard11;
      }

      // An exception anywhere in painting ends this frame's drawing with no further output; the
      // next call starts again from the top.
      try {
         GameScreen.paintLayers(g);
         MenuRenderer.drawBox(World.left, World.top, World.width, World.height, g);
         int lineHeight = constants[29];
         if (GameScreen.screenWidth == constants[1]) {
            lineHeight = constants[30];
         }

         // The main frame grid depends on both row and column, while the other two depend only on
         // the row.
         int frameIndex = frameMap[selectedRow][selectedCol];
         int partIndex = partSlots[selectedRow];
         int rightIndex = rightSlots[selectedRow];
         Grid frameGrid = World.grids[frameIndex];
         Grid partGrid = World.grids[partIndex];
         Grid rightGrid = World.grids[rightIndex];
         int centerX = GameScreen.screenWidth / constants[3];
         int baseY = World.top + constants[31];
         // Each draw reads a cell index and x and y values from a Unit.dataTable entry, then adds
         // that cell's own offsets; the table's y is subtracted from baseY. The frameMap sprite is
         // drawn last, over the other two.
         SpriteTable.drawFrame(g, partGrid.cells[Unit.dataTable[constants[0]][constants[7]][constants[0]]].frame, centerX + Unit.dataTable[constants[0]][constants[7]][constants[7]] + partGrid.cells[Unit.dataTable[constants[0]][constants[7]][constants[0]]].offsetX, baseY - Unit.dataTable[constants[0]][constants[7]][constants[3]] + partGrid.cells[Unit.dataTable[constants[0]][constants[7]][constants[0]]].offsetY, constants[0], constants[0]);
         SpriteTable.drawFrame(g, rightGrid.cells[Unit.dataTable[constants[0]][constants[3]][constants[0]]].frame, centerX + Unit.dataTable[constants[0]][constants[3]][constants[7]] + rightGrid.cells[Unit.dataTable[constants[0]][constants[3]][constants[0]]].offsetX, baseY - Unit.dataTable[constants[0]][constants[3]][constants[3]] + rightGrid.cells[Unit.dataTable[constants[0]][constants[3]][constants[0]]].offsetY, constants[0], constants[0]);
         SpriteTable.drawFrame(g, frameGrid.cells[Unit.dataTable[constants[0]][constants[0]][constants[0]]].frame, centerX + Unit.dataTable[constants[0]][constants[0]][constants[7]] + frameGrid.cells[Unit.dataTable[constants[0]][constants[0]][constants[0]]].offsetX, baseY - Unit.dataTable[constants[0]][constants[0]][constants[3]] + frameGrid.cells[Unit.dataTable[constants[0]][constants[0]][constants[0]]].offsetY, constants[0], constants[0]);
         if (!GameScreen.touchMode) {
            for(int item = constants[0]; item < StringTable2.menuItems.length; ++item) {
               if (menuIndex == item) {
                  // Lines after the first get an extra constants[32] gap, so the markers for item
                  // 2 sit at World.top + constants[36] + 2 * lineHeight + constants[32].
                  int offset = item > 0 ? constants[32] : constants[0];
                  // Two markers flank the focused line. Each moves by constants[7] while
                  // frameCounter % constants[35] exceeds constants[20], the left one inward by
                  // adding and the right one by subtracting.
                  SpriteTable.drawFrame(g, constants[33], World.left + constants[34] + (GameScreen.frameCounter % constants[35] > constants[20] ? constants[7] : constants[0]), World.top + constants[36] + item * lineHeight + offset, constants[3], StateTables.codeE);
                  SpriteTable.drawFrame(g, constants[33], World.left + World.width - constants[37] - (GameScreen.frameCounter % constants[35] > constants[20] ? constants[7] : constants[0]), World.top + constants[36] + item * lineHeight + offset, constants[0], StateTables.codeE);
               }
            }
         }

         if (GameScreen.touchMode) {
            // In touch mode the buttons carry the labels; in key mode the labels are drawn as text
            // and the button boxes only frame them.
            this.rowSprite.text = StringTable2.rowLabels[selectedRow];
            this.rowSprite.paint(g);
            this.cellSprite.text = StringTable2.cellLabels[selectedRow][selectedCol];
            this.cellSprite.paint(g);
         } else {
            MenuRenderer.drawFrame(this.rowSprite.left, this.rowSprite.top, this.rowSprite.width, this.rowSprite.height, g);
            // The focused picker is filled with normalColor and outlined again so the frame stays
            // visible over the fill.
            if (menuIndex == constants[7]) {
               g.setColor(MenuRenderer.normalColor);
               g.fillRect(this.rowSprite.left, this.rowSprite.top, this.rowSprite.width, this.rowSprite.height);
               MenuRenderer.drawFrame(this.rowSprite.left, this.rowSprite.top, this.rowSprite.width, this.rowSprite.height, g);
            }

            MenuRenderer.drawFrame(this.cellSprite.left, this.cellSprite.top, this.cellSprite.width, this.cellSprite.height, g);
            if (menuIndex == constants[3]) {
               g.setColor(MenuRenderer.normalColor);
               g.fillRect(this.cellSprite.left, this.cellSprite.top, this.cellSprite.width, this.cellSprite.height);
               MenuRenderer.drawFrame(this.cellSprite.left, this.cellSprite.top, this.cellSprite.width, this.cellSprite.height, g);
            }

            BitmapFont.mainFont.drawString(g, StringTable2.rowLabels[selectedRow], World.left + constants[38], World.top + constants[39] + lineHeight, constants[3]);
            BitmapFont.mainFont.drawString(g, StringTable2.cellLabels[selectedRow][selectedCol], World.left + constants[38], World.top + constants[39] + (lineHeight << constants[7]), constants[3]);
         }

         // Position is recomputed every frame so the panel follows any change to World.left,
         // World.top or the panel width.
         infoPanel.left = World.left + World.width / constants[3] - infoPanel.width / constants[3];
         infoPanel.top = World.top + constants[10];
         infoPanel.placeholder = StringTable2.boardTitle;
         infoPanel.paintFocusedText(g);
         super.render(g);
         g.setColor(constants[0]);
      } catch (Exception e) {
      }

   }

   /**
    * Handles one frame of key and pointer input. It moves menu focus with wrap-around, then lets
    * the focused line use keyFired[constants[19]] and keyFired[constants[26]] to step through rows
    * or columns.
    */
   @Override
   public final void enter() {
      if (guard11 != guard11) {
         int guardCopy = guard11;
      }

      if (GameScreen.keyFired[constants[3]]) {
         menuIndex -= constants[7];
         // Stepping below zero lands on the last menu item; stepping past the end returns to
         // constants[0].
         if (menuIndex < 0) {
            menuIndex = StringTable2.menuItems.length - constants[7];
         }
      }

      if (GameScreen.keyFired[constants[25]]) {
         menuIndex += constants[7];
         if (menuIndex >= StringTable2.menuItems.length) {
            menuIndex = constants[0];
         }
      }

      // Only while the panel line is focused does the panel get tick and its button become
      // secondaryTarget again.
      if (menuIndex == 0) {
         this.secondaryTarget = infoPanel.owner;
         infoPanel.tick();
      }

      if (menuIndex == constants[7]) {
         if (GameScreen.keyFired[constants[19]]) {
            selectedRow -= constants[7];
            if (selectedRow < 0) {
               selectedRow = StringTable2.rowLabels.length - constants[7];
            }
         }

         if (GameScreen.keyFired[constants[26]]) {
            selectedRow += constants[7];
            if (selectedRow > StringTable2.rowLabels.length - constants[7]) {
               selectedRow = constants[0];
            }
         }

         this.secondaryTarget = null;
      }

      if (menuIndex == constants[3]) {
         if (GameScreen.keyFired[constants[19]]) {
            selectedCol -= constants[7];
            if (selectedCol < 0) {
               // Column bounds use the length of cellLabels[constants[0]] for every row.
               selectedCol = StringTable2.cellLabels[constants[0]].length - constants[7];
            }
         }

         if (GameScreen.keyFired[constants[26]]) {
            selectedCol += constants[7];
            if (selectedCol > StringTable2.cellLabels[constants[0]].length - constants[7]) {
               selectedCol = constants[0];
            }
         }
      }

      // Holding the pointer inside this area, whose height is PlayScreen.baseX, focuses the text
      // panel line.
      if (GameScreen.pointerHeld && GameScreen.isPointInBox(World.left + constants[27], World.top + constants[28], World.width - constants[27], PlayScreen.baseX)) {
         menuIndex = constants[0];
      }

      super.enter();
      // Keys and flags are cleared after super.enter, so the base class still sees this frame's
      // input and none of it fires again next frame.
      GameScreen.resetKeyStates();
      GameScreen.resetFlags();
   }

   /**
    * Every key goes to the panel whichever line is focused; menu navigation reads keyFired in
    * enter instead.
    */
   @Override
   public final void handleKey(int key) {
      if (guard11 != guard11) {
         int guardCopy = guard11;
      }

      infoPanel.handleKey(key);
   }

   // Decodes the byte table; the last two bytes hold a checksum of the decoded text.
   private static String decryptString(byte[] data) {
      if (guard11 != guard11) {
         int guardCopy = guard11;
      }

      // The last two bytes are excluded from decoding and kept for the checksum.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         decoded[index] = (byte)(((data[index] & 255) ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      // Rolling hash kept to 16 bits: the bytes 65 and 66 give 65, then 65 * 31 + 66 = 2081.
      for(int pos = 0; pos < length; ++pos) {
         checksum = (checksum * 31 + (decoded[pos] & 255) & '\uffff') & '\uffff';
      }

      // The stored checksum is read high byte first; a mismatch or a failed UTF-8 conversion
      // returns an empty string.
      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Starts each showing at a row and column taken from frameCounter modulo the frameMap
    * dimensions, so the indices fit those tables while frameCounter is non-negative.
    */
   @Override
   public final void show() {
      if (guard11 != guard11) {
         int guardCopy = guard11;
      }

      selectedRow = GameScreen.frameCounter % constants[3];
      selectedCol = GameScreen.frameCounter % constants[19];
      super.show();
   }

   /**
    * Handles button events. 8000 sends the panel text with the row and the chosen frameMap value,
    * and 8001 saves when LevelSelect reports levels and otherwise shows it. 8002 focuses the row
    * picker and steps the row back; 8003 focuses the column picker and steps the column forward.
    * Other ids do nothing.
    */
   @Override
   public final void onEvent(int eventId, Object data) {
      if (guard11 != guard11) {
         int guardCopy = guard11;
      }

      switch (eventId) {
         case 8000:
            PacketSender.getInstance().sendStringTwoBytes(infoPanel.getText(), selectedRow, frameMap[selectedRow][selectedCol]);
            break;
         case 8001:
            if (LevelSelect.getInstance().hasLevels) {
               GameScreen.saveManager.save();
            } else {
               LevelSelect.getInstance().show();
            }
            break;
         case 8002:
            this.mode = constants[7];
            menuIndex = constants[7];
            if (this.mode == menuIndex) {
               selectedRow -= constants[7];
               if (selectedRow < 0) {
                  selectedRow = StringTable2.rowLabels.length - constants[7];
               }
            }
            break;
         case 8003:
            this.mode = constants[3];
            menuIndex = constants[3];
            if (this.mode == menuIndex) {
               selectedCol += constants[7];
               // Same wrap rule as in enter, bounded by the first row's cell count.
               if (selectedCol > StringTable2.cellLabels[constants[0]].length - constants[7]) {
                  selectedCol = constants[0];
               }
            }
      }

   }
}
