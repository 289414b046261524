/*
 * Runs a singleton setup screen where the player types a title, picks a row and a column, and sees
 * a layered sprite preview of the chosen cell. The static initializer decodes a byte table into a
 * string, unpacks it into the integer constants every other member reads, then builds the lookup
 * tables from them. handleKeys and notify move a shared focus index and the row and column
 * selections. render reads those same statics to pick cell tables and labels, and notify event
 * 8000 sends the title with the selected row and its mapped cell id.
 */
package game16;

// Board setup screen — title, row selection, cell preview
public final class BoardScreen extends GameScreen2 implements Callback {
   private static BoardScreen instance;
   /**
    * Index of the focused form line. 0 is the title field, constantTable[7] is the row chooser and
    * constantTable[3] is the column chooser; it wraps within StringConstants.rowLabels.length.
    */
   private static int selectedRow;
   private static int row;
   private static int column;
   private Button leftPanel;
   private Button rightPanel;
   private static TextInputField titleLabel2;
   private static String constantString;
   private static int[] constantTable;
   /**
    * Indexed as cellMap[row][column] to give the index in World.cellTables drawn as the front
    * preview layer and sent by event 8000.
    */
   private static int[][] cellMap;
   /**
    * Per-row indexes into World.cellTables for the two layers drawn behind the chosen cell.
    */
   private static int[] bankIndexes;
   private static int[] offsetTable;
   /**
    * Reads constantTable during instance construction, which works only because the static
    * initializer has already filled it.
    */
   private int lastMode = constantTable[0];
   private static int guardValue;

   static {
      // The order here is required: initConstants parses constantString, and every table built
      // below reads constantTable.
      initEncodedString();
      initConstants();
      // Only the slots at constantTable[0] and constantTable[7] are filled. activate keeps row
      // below constantTable[3], the outer length, and column below constantTable[19], the inner
      // length.
      int[][] rows = new int[constantTable[3]][];
      int first = constantTable[0];
      int[] rowZero = new int[constantTable[19]];
      rowZero[constantTable[0]] = constantTable[40];
      rowZero[constantTable[7]] = constantTable[12];
      rowZero[constantTable[3]] = constantTable[41];
      rowZero[constantTable[20]] = constantTable[42];
      rows[first] = rowZero;
      int second = constantTable[7];
      int[] rowOne = new int[constantTable[19]];
      rowOne[constantTable[0]] = constantTable[3];
      rowOne[constantTable[7]] = constantTable[43];
      rowOne[constantTable[3]] = constantTable[44];
      rowOne[constantTable[20]] = constantTable[45];
      rows[second] = rowOne;
      cellMap = rows;
      int[] bankTable = new int[constantTable[3]];
      bankTable[constantTable[0]] = constantTable[46];
      bankTable[constantTable[7]] = constantTable[0];
      bankIndexes = bankTable;
      int[] offsetValues = new int[constantTable[3]];
      offsetValues[constantTable[0]] = constantTable[34];
      offsetValues[constantTable[7]] = constantTable[7];
      offsetTable = offsetValues;
   }

   public BoardScreen() {
      // The layout is chosen by screen width. The world box is centered horizontally by dividing
      // the spare width by constantTable[3]. In the other branch the vertical origin is derived
      // from the screen height in the same way.
      if (GameState.screenWidth == constantTable[1]) {
         World.setOrigin(constantTable[1], constantTable[2]);
         World.originX = (GameState.screenWidth - constantTable[1]) / constantTable[3];
         World.originY = constantTable[0];
      } else {
         World.setOrigin(constantTable[4], constantTable[5]);
         World.originX = (GameState.screenWidth - constantTable[4]) / constantTable[3];
         World.originY = (GameState.screenHeight - constantTable[6]) / constantTable[3];
      }

      row = constantTable[7];
      titleLabel2 = new TextInputField();
      titleLabel2.initialText = StringConstants.titleText;
      titleLabel2.height = constantTable[8];
      titleLabel2.x = World.originX + constantTable[9];
      titleLabel2.x = World.originX + World.width / constantTable[3] - titleLabel2.height / constantTable[3];
      titleLabel2.y = World.originY + constantTable[10];
      if (GameState.screenWidth == constantTable[1]) {
         titleLabel2.height = constantTable[11];
      }

      titleLabel2.width = constantTable[12];
      titleLabel2.focused = constantTable[7] != 0;
      titleLabel2.setMode(constantTable[0]);
      row = constantTable[7];
      column = constantTable[0];
      // Each button registers this screen as its Callback with its own event id, so presses arrive
      // in notify.
      itemRight = new Button(StringConstants.rightLabel, this, constantTable[13], null);
      itemLeft = new Button(StringConstants.leftLabel, this, constantTable[14], null);
      this.leftPanel = new Button("", this, constantTable[15], null, World.originX + World.width / constantTable[3] - cellWidth / constantTable[3], World.originY + constantTable[16] + constantTable[17]);
      this.rightPanel = new Button("", this, constantTable[18], null, World.originX + World.width / constantTable[3] - cellWidth / constantTable[3], World.originY + constantTable[16] + constantTable[16]);
      // The third soft-key slot shares the title field's blinkTimer object, so it shows only while
      // the title has focus, as handleKeys also arranges.
      itemDown = titleLabel2.blinkTimer;
   }

   private static void initEncodedString() {
      if (guardValue != guardValue) {
         int guard = guardValue;
      }

      byte[] encoded = new byte[]{(byte) 14, (byte) -105, (byte) -44, (byte) -102, (byte) 79, (byte) 96, (byte) 16, (byte) 31, (byte) 119, (byte) 1, (byte) -94, (byte) -93, (byte) 3, (byte) -11, (byte) -107, (byte) -87, (byte) -36, (byte) 71, (byte) 36, (byte) 74, (byte) 57, (byte) 70, (byte) 64, (byte) 45, (byte) -89, (byte) -13, (byte) -68, (byte) 115, (byte) 123, (byte) 37, (byte) -26, (byte) 5, (byte) -82, (byte) 55, (byte) 116, (byte) 5, (byte) -81, (byte) -64, (byte) -80, (byte) 1, (byte) -105, (byte) 97, (byte) 2, (byte) 84, (byte) 43, (byte) 21, (byte) 117, (byte) 87, (byte) 126, (byte) -25, (byte) 68, (byte) 110, (byte) -33, (byte) -112, (byte) -32, (byte) -25, (byte) 71, (byte) -111, (byte) -13, (byte) -109, (byte) 27, (byte) 69, (byte) 34, (byte) 26, (byte) 78, (byte) -41, (byte) -75, (byte) 100, (byte) 15, (byte) -96, (byte) -48, (byte) 67, (byte) 55, (byte) -63, (byte) -30, (byte) -59, (byte) -53, (byte) -75, (byte) -14, (byte) 44, (byte) 30, (byte) -121, (byte) -28, (byte) -10, (byte) 63, (byte) 112, (byte) 0, (byte) 110, (byte) -25, (byte) -15, (byte) -79, (byte) -13, (byte) -69, (byte) -27, (byte) -27, (byte) 123, (byte) 14, (byte) 119, (byte) 52, (byte) -70, (byte) 72, (byte) 0, (byte) 112, (byte) 61, (byte) -113, (byte) 33, (byte) 66, (byte) 67, (byte) 83, (byte) -43, (byte) -75, (byte) -55, (byte) -72, (byte) 39, (byte) 4, (byte) 106, (byte) -102, (byte) -48, (byte) -96, (byte) 13, (byte) -58, (byte) 81, (byte) 18, (byte) 19, (byte) -125, (byte) 5, (byte) 69, (byte) 25, (byte) -6, (byte) 23, (byte) 84, (byte) 26, (byte) -7, (byte) -67, (byte) -45, (byte) -98, (byte) -76, (byte) 68, (byte) -29, (byte) -34, (byte) 70, (byte) 117, (byte) 21, (byte) 44, (byte) -101, (byte) 100, (byte) -92, (byte) -54, (byte) -1, (byte) -90, (byte) -64, (byte) -83, (byte) 39, (byte) -88, (byte) -14, (byte) -13, (byte) -5, (byte) -23, (byte) 37, (byte) 121, (byte) 46, (byte) -122, (byte) -12, (byte) -6, (byte) 47, (byte) -21, (byte) 48, (byte) 125, (byte) 23, (byte) -93, (byte) -126, (byte) -125, (byte) -85, (byte) -98, (byte) -11, (byte) -119, (byte) -2, (byte) 90, (byte) -60, (byte) -86, (byte) 95, (byte) -12, (byte) 96, (byte) 77, (byte) -57, (byte) 120, (byte) 82, (byte) 83, (byte) -101, (byte) -3, (byte) -123, (byte) -39, (byte) -50, (byte) 104, (byte) 20, (byte) 90, (byte) -113, (byte) 55, (byte) -10, (byte) 19};
      // Stores an empty string if the checksum in decodeString does not match, which would leave
      // constantTable empty.
      constantString = decodeString(encoded);
   }

   /**
    * Lazily creates the single instance on the first call; later calls return the same object.
    */
   public static BoardScreen getInstance() {
      if (guardValue != guardValue) {
         int guard = guardValue;
      }

      if (instance == null) {
         instance = new BoardScreen();
      }

      return instance;
   }

   private static void initConstants() {
      if (guardValue != guardValue) {
         int guard = guardValue;
      }

      String constants = constantString;
      // Every four chars form one int, and chars beyond the last multiple of four are dropped.
      int count = constants.length() / 4;
      constantTable = new int[count];
      for(int index = 0; index < count; ++index) {
         // Packs the chars big-endian: the first char is shifted by 24 and the last is unshifted.
         // For example, chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
         constantTable[index] = constants.charAt(index * 4) << 24 | constants.charAt(index * 4 + 1) << 16 | constants.charAt(index * 4 + 2) << 8 | constants.charAt(index * 4 + 3);
      }
   }

   @Override
   public final void onShow() {
      if (guardValue != guardValue) {
         int guard = guardValue;
      }

      // Advances the shared tick counter each time this runs and resets it to constantTable[8]
      // once it passes a limit that scales with screen width.
      if ((World.tickCounter += constantTable[7]) > GameState.screenWidth * constantTable[20] + constantTable[8]) {
         World.tickCounter = constantTable[8];
      }

      // On pointer devices with wide enough screens, the three soft-key items are laid out along
      // the bottom edge around the horizontal center.
      if (GameState.pointerSupported && GameState.screenWidth >= constantTable[21]) {
         if (itemLeft != null) {
            itemLeft.x = GameState.screenWidth / constantTable[3] - constantTable[22];
            itemLeft.y = GameState.screenHeight - constantTable[12];
         }

         if (itemRight != null) {
            itemRight.x = GameState.screenWidth / constantTable[3] - constantTable[23];
            itemRight.y = GameState.screenHeight - constantTable[12];
         }

         if (itemDown != null) {
            itemDown.x = GameState.screenWidth / constantTable[3] + constantTable[24];
            itemDown.y = GameState.screenHeight - constantTable[12];
         }
      }

      if (this.rightPanel != null) {
         this.rightPanel.update();
      }

      if (this.leftPanel != null) {
         this.leftPanel.update();
      }

   }

   @Override
   public final void render(ScaledGraphics graphics) {
      if (guardValue != guardValue) {
         int guard = guardValue;
      }

      try {
         GameState.drawBackground(graphics);
         HudRenderer.drawSelectedBox(World.originX, World.originY, World.width, World.height, graphics);
         // Row spacing for the focus arrows and text lines, with its own value for the screen
         // width that also gets the alternate layout in the constructor.
         int rowHeight = constantTable[29];
         if (GameState.screenWidth == constantTable[1]) {
            rowHeight = constantTable[30];
         }

         int cellIndex = cellMap[row][column];
         int bankIndex = bankIndexes[row];
         int offsetIndex = offsetTable[row];
         // The three layers come from the selected cell and from the bank and offset entries of
         // the selected row.
         CellTable cellTable1 = World.cellTables[cellIndex];
         CellTable cellTable2 = World.cellTables[bankIndex];
         CellTable cellTable3 = World.cellTables[offsetIndex];
         int halfWidth = GameState.screenWidth / constantTable[3];
         int baseY = World.originY + constantTable[31];
         // Each drawFrame call takes its frame index and x, y offsets from one
         // Unit.frameTable[constantTable[0]] entry and adds the cell's own offsetX and offsetY.
         // The y offset is subtracted from baseY.
         SpriteAtlas.drawFrame(graphics, cellTable2.cells[Unit.frameTable[constantTable[0]][constantTable[7]][constantTable[0]]].image, halfWidth + Unit.frameTable[constantTable[0]][constantTable[7]][constantTable[7]] + cellTable2.cells[Unit.frameTable[constantTable[0]][constantTable[7]][constantTable[0]]].offsetX, baseY - Unit.frameTable[constantTable[0]][constantTable[7]][constantTable[3]] + cellTable2.cells[Unit.frameTable[constantTable[0]][constantTable[7]][constantTable[0]]].offsetY, constantTable[0], constantTable[0]);
         SpriteAtlas.drawFrame(graphics, cellTable3.cells[Unit.frameTable[constantTable[0]][constantTable[3]][constantTable[0]]].image, halfWidth + Unit.frameTable[constantTable[0]][constantTable[3]][constantTable[7]] + cellTable3.cells[Unit.frameTable[constantTable[0]][constantTable[3]][constantTable[0]]].offsetX, baseY - Unit.frameTable[constantTable[0]][constantTable[3]][constantTable[3]] + cellTable3.cells[Unit.frameTable[constantTable[0]][constantTable[3]][constantTable[0]]].offsetY, constantTable[0], constantTable[0]);
         // The selected cell is drawn last, so it sits on top of the two row layers.
         SpriteAtlas.drawFrame(graphics, cellTable1.cells[Unit.frameTable[constantTable[0]][constantTable[0]][constantTable[0]]].image, halfWidth + Unit.frameTable[constantTable[0]][constantTable[0]][constantTable[7]] + cellTable1.cells[Unit.frameTable[constantTable[0]][constantTable[0]][constantTable[0]]].offsetX, baseY - Unit.frameTable[constantTable[0]][constantTable[0]][constantTable[3]] + cellTable1.cells[Unit.frameTable[constantTable[0]][constantTable[0]][constantTable[0]]].offsetY, constantTable[0], constantTable[0]);

         int offsetX;
         int offsetY;
         for(offsetX = constantTable[0]; offsetX < StringConstants.rowLabels.length; ++offsetX) {
            // Key-driven devices get a pair of arrows around the focused line. These shift by one
            // pixel depending on GameState.frameTick modulo constantTable[35], which makes them
            // blink. Lines after the first get an extra vertical offset.
            if (!GameState.pointerSupported && selectedRow == offsetX) {
               offsetY = offsetX > 0 ? constantTable[32] : constantTable[0];
               SpriteAtlas.drawFrame(graphics, constantTable[33], World.originX + constantTable[34] + (GameState.frameTick % constantTable[35] > constantTable[20] ? constantTable[7] : constantTable[0]), World.originY + constantTable[36] + offsetX * rowHeight + offsetY, constantTable[3], StateTable.initialState);
               SpriteAtlas.drawFrame(graphics, constantTable[33], World.originX + World.width - constantTable[37] - (GameState.frameTick % constantTable[35] > constantTable[20] ? constantTable[7] : constantTable[0]), World.originY + constantTable[36] + offsetX * rowHeight + offsetY, constantTable[0], StateTable.initialState);
            }
         }

         // With a pointer, the panels show the names as button labels; otherwise the names are
         // drawn as text and the focused panel is filled.
         if (GameState.pointerSupported) {
            this.leftPanel.label = StringConstants.rowNames[row];
            this.leftPanel.render(graphics);
            this.rightPanel.label = StringConstants.cellNames[row][column];
            this.rightPanel.render(graphics);
         } else {
            HudRenderer.drawShadowedBox(this.leftPanel.x, this.leftPanel.y, this.leftPanel.width, this.leftPanel.height, graphics);
            if (selectedRow == constantTable[7]) {
               graphics.setColor(HudRenderer.normalColor);
               graphics.fillRect(this.leftPanel.x, this.leftPanel.y, this.leftPanel.width, this.leftPanel.height);
               HudRenderer.drawShadowedBox(this.leftPanel.x, this.leftPanel.y, this.leftPanel.width, this.leftPanel.height, graphics);
            }

            HudRenderer.drawShadowedBox(this.rightPanel.x, this.rightPanel.y, this.rightPanel.width, this.rightPanel.height, graphics);
            if (selectedRow == constantTable[3]) {
               graphics.setColor(HudRenderer.normalColor);
               graphics.fillRect(this.rightPanel.x, this.rightPanel.y, this.rightPanel.width, this.rightPanel.height);
               HudRenderer.drawShadowedBox(this.rightPanel.x, this.rightPanel.y, this.rightPanel.width, this.rightPanel.height, graphics);
            }

            BitmapFont.FONT_LARGE.drawString(graphics, StringConstants.rowNames[row], World.originX + constantTable[38], World.originY + constantTable[39] + rowHeight, constantTable[3]);
            // Shifting rowHeight left by constantTable[7] places the cell name on a lower line
            // than the row name.
            BitmapFont.FONT_LARGE.drawString(graphics, StringConstants.cellNames[row][column], World.originX + constantTable[38], World.originY + constantTable[39] + (rowHeight << constantTable[7]), constantTable[3]);
         }

         // The title field is repositioned every frame, so it stays centered on the current World
         // origin.
         titleLabel2.x = World.originX + World.width / constantTable[3] - titleLabel2.height / constantTable[3];
         titleLabel2.y = World.originY + constantTable[10];
         titleLabel2.hint = StringConstants.titleText;
         titleLabel2.paintHighlighted(graphics);
         super.render(graphics);
         graphics.setColor(constantTable[0]);
      } catch (Exception e) {
         return;
      }

   }

   @Override
   public final void handleKeys() {
      if (guardValue != guardValue) {
         int guard = guardValue;
      }

      // The compound assignment is inside the && condition, so focus moves only when the key was
      // tapped. For example, with three labels, moving up from 0 gives -1, which wraps to 2.
      if (GameState.keyTapped[constantTable[3]] && (selectedRow -= constantTable[7]) < 0) {
         selectedRow = StringConstants.rowLabels.length - constantTable[7];
      }

      if (GameState.keyTapped[constantTable[25]] && (selectedRow += constantTable[7]) >= StringConstants.rowLabels.length) {
         selectedRow = constantTable[0];
      }

      // Only the focused title field advances its own state each frame.
      if (selectedRow == 0) {
         itemDown = titleLabel2.blinkTimer;
         titleLabel2.tick();
      }

      if (selectedRow == constantTable[7]) {
         if (GameState.keyTapped[constantTable[19]] && (row -= constantTable[7]) < 0) {
            row = StringConstants.rowNames.length - constantTable[7];
         }

         // Moving past the last row name wraps to 0; the decrement above wraps from 0 to the last
         // one.
         if (GameState.keyTapped[constantTable[26]] && (row += constantTable[7]) > StringConstants.rowNames.length - constantTable[7]) {
            row = constantTable[0];
         }

         itemDown = null;
      }

      if (selectedRow == constantTable[3]) {
         if (GameState.keyTapped[constantTable[19]] && (column -= constantTable[7]) < 0) {
            // Column wrapping uses the length of the first entry in cellNames for every row.
            column = StringConstants.cellNames[constantTable[0]].length - constantTable[7];
         }

         if (GameState.keyTapped[constantTable[26]] && (column += constantTable[7]) > StringConstants.cellNames[constantTable[0]].length - constantTable[7]) {
            column = constantTable[0];
         }
      }

      // A pointer press inside the title area moves focus back to the title field.
      if (GameState.pointerDown && GameState.isPointerInRect(World.originX + constantTable[27], World.originY + constantTable[28], World.width - constantTable[27], GameScreen2.contentWidth)) {
         selectedRow = constantTable[0];
      }

      super.handleKeys();
      // Clearing held and tapped keys after the superclass handler means each tap is used in only
      // one frame.
      GameState.clearKeyHeld();
      GameState.clearKeyTapped();
   }

   @Override
   public final void onInput(int key) {
      if (guardValue != guardValue) {
         int guard = guardValue;
      }

      // Typed keys always go to the title field, whichever line has focus.
      titleLabel2.handleKey(key);
   }

   private static String decodeString(byte[] encoded) {
      if (guardValue != guardValue) {
         int guard = guardValue;
      }

      // The last two bytes are a big-endian checksum and are not part of the decoded text.
      int len = encoded.length - 2;
      byte[] decoded = new byte[len];
      byte[] key = new byte[]{};
      for(int i2 = 0; i2 < len; ++i2) {
         // Each byte is XORed with i*13 and with one key byte, then has a second key byte
         // subtracted, all modulo 256.
         decoded[i2] = (byte)((encoded[i2] & 0xFF ^ i2 * 13 & 0xFF ^ key[i2 * 7 + 3 & 0xF] & 0xFF) - (key[i2 & 0xF] & 0xFF) & 0xFF);
      }
      int checksum = 0;
      for(int i2 = 0; i2 < len; ++i2) {
         // A rolling hash, multiplied by 31 and kept to 16 bits, over the decoded bytes. It must
         // equal the trailing two bytes or the result is an empty string.
         checksum = (checksum * 31 + (decoded[i2] & 0xFF)) & 0xFFFF;
      }
      if (checksum != ((encoded[len] & 0xFF) << 8 | encoded[len + 1] & 0xFF)) {
         return "";
      }
      try {
         return new String(decoded, 0, len, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   @Override
   public final void activate() {
      if (guardValue != guardValue) {
         int guard = guardValue;
      }

      // Seeds the starting row and column from the frame counter. The modulo keeps them inside the
      // sizes cellMap was built with.
      row = GameState.frameTick % constantTable[3];
      column = GameState.frameTick % constantTable[19];
      super.activate();
   }

   @Override
   public final void notify(int eventId, Object data) {
      if (guardValue != guardValue) {
         int guard = guardValue;
      }

      switch(eventId) {
      case 8000:
         // Sends the typed title with the selected row and the cell id that row and column map to.
         PacketSender.getInstance().sendStringTwoBytes(titleLabel2.getText(), row, cellMap[row][column]);
         break;
      case 8001:
         // Starts audio when levels are already loaded; otherwise it activates the level select
         // screen instead.
         if (LevelSelectScreen.getInstance().hasLevels) {
            GameState.audioManager.start();
         } else {
            LevelSelectScreen.getInstance().activate();
         }
         break;
      case 8002:
         // lastMode and selectedRow are set to the same value just before the comparison, so the
         // row always steps back one, wrapping to the last row name.
         this.lastMode = constantTable[7];
         selectedRow = constantTable[7];
         if (this.lastMode == selectedRow && (row -= constantTable[7]) < 0) {
            row = StringConstants.rowNames.length - constantTable[7];
         }
         break;
      case 8003:
         // Focuses the column chooser and steps the column forward, wrapping to 0 after the last
         // cell name.
         this.lastMode = constantTable[3];
         selectedRow = constantTable[3];
         if (this.lastMode == selectedRow && (column += constantTable[7]) > StringConstants.cellNames[constantTable[0]].length - constantTable[7]) {
            column = constantTable[0];
         }
      }

   }

}
