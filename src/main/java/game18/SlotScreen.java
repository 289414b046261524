/*
 * A singleton game screen where the player types text into a field and picks one entry from each
 * of two cycling lists. It previews three unit sprites chosen by those picks and sends the text
 * and picks through PacketSender. Every numeric setting is read from the constants array, which
 * the static block fills by decoding an embedded byte table into text and unpacking it into ints.
 * The symbol grid and the two reel arrays are then built from those ints. The static fields
 * reelIndex, rowIndex and cursor are shared: handleInput, show and onAction move them, render
 * reads them to pick sprites and labels, and action 8000 sends the picked grid value.
 */
package game18;

/**
 * As the ActionListener of its own MenuItems, this screen receives their actions in onAction,
 * where each id is handled by its own switch case.
 */
public final class SlotScreen extends GameScreen implements ActionListener {
   /**
    * Instance initializer reading constants, so it only works because the static block has already
    * filled the array before any instance is built.
    */
   private int phase = constants[0];
   private static String constantText;
   /**
    * Ints unpacked from constantText; every layout size, index and key slot below is looked up
    * here by position.
    */
   private static int[] constants;
   /**
    * Built with constants[3] rows of constants[19] entries each, and indexed as
    * [reelIndex][rowIndex].
    */
   private static int[][] symbolGrid;
   /**
    * Picks the symbolGrid row, the leftReels and rightReels entries, and the reelNames label;
    * wrapped within reelNames.length.
    */
   private static int reelIndex;
   private static int guardValue;
   private static SlotScreen instance;
   private MenuItem leftSprite;
   /**
    * Column within the chosen symbolGrid row and index into rowNames[reelIndex]; wrapped against
    * rowNames[0].length.
    */
   private static int rowIndex;
   private static int[] leftReels;
   private static int[] rightReels;
   /**
    * Focused menu row: 0 drives the text panel, constants[7] the reel picker and constants[3] the
    * row picker.
    */
   private static int cursor;
   private MenuItem rightSprite;
   /**
    * Static, so every instance shares one text field, and its overlay doubles as rightItem while
    * the panel has focus.
    */
   private static TextInputField panel;

   static {
      // Must run first, since initConstants reads the constantText it produces.
      initConstantText();
      initConstants();
      // Every size and value below comes from constants, so the grid and reels can only be built
      // after initConstants.
      int[][] grid = new int[constants[3]][];
      int[] row0 = new int[constants[19]];
      row0[constants[0]] = constants[40];
      row0[constants[7]] = constants[12];
      row0[constants[3]] = constants[41];
      row0[constants[20]] = constants[42];
      grid[constants[0]] = row0;
      int[] row1 = new int[constants[19]];
      row1[constants[0]] = constants[3];
      row1[constants[7]] = constants[43];
      row1[constants[3]] = constants[44];
      row1[constants[20]] = constants[45];
      grid[constants[7]] = row1;
      symbolGrid = grid;
      int[] left = new int[constants[3]];
      left[constants[0]] = constants[46];
      left[constants[7]] = constants[0];
      leftReels = left;
      int[] right = new int[constants[3]];
      right[constants[0]] = constants[34];
      right[constants[7]] = constants[7];
      rightReels = right;
   }

   public SlotScreen() {
      // Chooses between two frame sizes by exact screen width; in this branch the spare width
      // screenWidth - constants[1] is zero, so frameX ends up 0.
      if (GameCanvas.screenWidth == constants[1]) {
         Game.setFrameSize(constants[1], constants[2]);
         Game.frameX = (GameCanvas.screenWidth - constants[1]) / constants[3];
         Game.frameY = constants[0];
      } else {
         Game.setFrameSize(constants[4], constants[5]);
         Game.frameX = (GameCanvas.screenWidth - constants[4]) / constants[3];
         // Vertical centering uses constants[6] as the height to subtract, not the frame height
         // constants[5] passed to setFrameSize.
         Game.frameY = (GameCanvas.screenHeight - constants[6]) / constants[3];
      }

      reelIndex = constants[7];
      panel = new TextInputField();
      panel.title = StringTable.inputTitle;
      panel.width = constants[8];
      panel.x = Game.frameX + constants[9];
      // Centers the panel in the frame: frame midpoint minus half the panel width, both divided by
      // constants[3].
      panel.x = Game.frameX + Game.frameWidth / constants[3] - panel.width / constants[3];
      panel.y = Game.frameY + constants[10];
      if (GameCanvas.screenWidth == constants[1]) {
         panel.width = constants[11];
      }

      panel.height = constants[12];
      panel.visible = constants[7] != 0;
      panel.setInputMode(constants[0]);
      reelIndex = constants[7];
      rowIndex = constants[0];
      this.leftItem = new MenuItem(StringTable.leftItemLabel, this, constants[13], null);
      this.centerItem = new MenuItem(StringTable.centerItemLabel, this, constants[14], null);
      // Both picker items share the same centered x and differ only in their vertical offset from
      // frameY.
      this.leftSprite = new MenuItem("", this, constants[15], null, Game.frameX + Game.frameWidth / constants[3] - GameScreen.itemWidth / constants[3], Game.frameY + constants[16] + constants[17]);
      this.rightSprite = new MenuItem("", this, constants[18], null, Game.frameX + Game.frameWidth / constants[3] - GameScreen.itemWidth / constants[3], Game.frameY + constants[16] + constants[16]);
      // While the panel has focus, the right soft key is the panel's own overlay item.
      this.rightItem = panel.overlay;
   }

   private static void initConstantText() {
      if (guardValue != guardValue) {
         guardValue = guardValue ^ -1687228655 ^ -1687228655;
      }

      byte[] encoded = new byte[]{14, -105, -44, -102, 79, 96, 16, 31, 119, 1, -94, -93, 3, -11, -107, -87, -36, 71, 36, 74, 57, 70, 64, 45, -89, -13, -68, 115, 123, 37, -26, 5, -82, 55, 116, 5, -81, -64, -80, 1, -105, 97, 2, 84, 43, 21, 117, 87, 126, -25, 68, 110, -33, -112, -32, -25, 71, -111, -13, -109, 27, 69, 34, 26, 78, -41, -75, 100, 15, -96, -48, 67, 55, -63, -30, -59, -53, -75, -14, 44, 30, -121, -28, -10, 63, 112, 0, 110, -25, -15, -79, -13, -69, -27, -27, 123, 14, 119, 52, -70, 72, 0, 112, 61, -113, 33, 66, 67, 83, -43, -75, -55, -72, 39, 4, 106, -102, -48, -96, 13, -58, 81, 18, 19, -125, 5, 69, 25, -6, 23, 84, 26, -7, -67, -45, -98, -76, 68, -29, -34, 70, 117, 21, 44, -101, 100, -92, -54, -1, -90, -64, -83, 39, -88, -14, -13, -5, -23, 37, 121, 46, -122, -12, -6, 47, -21, 48, 125, 23, -93, -126, -125, -85, -98, -11, -119, -2, 90, -60, -86, 95, -12, 96, 77, -57, 120, 82, 83, -101, -3, -123, -39, -50, 104, 20, 90, -113, 55, -10, 19};
      // On a checksum mismatch or a failed UTF-8 decode, decodeString120 returns an empty string.
      constantText = decodeString120(encoded);
   }

   public static SlotScreen getInstance() {
      if (guardValue != guardValue) {
         guardValue = guardValue ^ -1108885648 ^ -1108885648;
      }

      // Created once and lazily, so the constructor's static setup (panel, reelIndex, rowIndex)
      // only happens on first access.
      if (instance == null) {
         instance = new SlotScreen();
      }

      return instance;
   }

   // Each constant is packed into four consecutive chars of the decoded text.
   private static void initConstants() {
      if (guardValue != guardValue) {
         guardValue = guardValue ^ -597776635 ^ -597776635;
      }

      String text = constantText;
      int count = text.length() / 4;
      constants = new int[count];

      for (int index = 0; count > index; ++index) {
         // Big-endian: the first char fills the top byte, so chars 0,0,1,2 give 258; a trailing
         // remainder shorter than four chars is dropped by the division.
         constants[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
      }
   }

   @Override
   public final void onShow() {
      if (guardValue != guardValue) {
         guardValue = guardValue ^ -695527720 ^ -695527720;
      }

      // Advances a scroll counter each time, wrapping back to constants[8] once it passes
      // screenWidth*constants[20]+constants[8].
      Game.scrollOffset += constants[7];
      if (Game.scrollOffset > GameCanvas.screenWidth * constants[20] + constants[8]) {
         Game.scrollOffset = constants[8];
      }

      // On wide pointer screens the three soft-key items are laid out along the bottom edge,
      // offset left and right of the screen center.
      if (GameCanvas.pointerEnabled && GameCanvas.screenWidth >= constants[21]) {
         if (this.centerItem != null) {
            this.centerItem.posX = GameCanvas.screenWidth / constants[3] - constants[22];
            this.centerItem.posY = GameCanvas.screenHeight - constants[12];
         }

         if (this.leftItem != null) {
            this.leftItem.posX = GameCanvas.screenWidth / constants[3] - constants[23];
            this.leftItem.posY = GameCanvas.screenHeight - constants[12];
         }

         if (this.rightItem != null) {
            this.rightItem.posX = GameCanvas.screenWidth / constants[3] + constants[24];
            this.rightItem.posY = GameCanvas.screenHeight - constants[12];
         }
      }

      // handleTap is invoked on both picker items on every onShow call.
      if (this.rightSprite != null) {
         this.rightSprite.handleTap();
      }

      if (this.leftSprite != null) {
         this.leftSprite.handleTap();
      }

   }

   @Override
   public final void render(ScaledGraphics graphics) {
      if (guardValue != guardValue) {
         guardValue = guardValue ^ 648439216 ^ 648439216;
      }

      try {
         GameCanvas.renderBackdrop(graphics);
         Renderer.drawSelectedBox(Game.frameX, Game.frameY, Game.frameWidth, Game.frameHeight, graphics);
         // Row spacing for the key-mode labels and arrows, switched for the exact-width screen
         // just as the frame size was.
         int lineHeight = constants[29];
         if (GameCanvas.screenWidth == constants[1]) {
            lineHeight = constants[30];
         }

         int gridSpriteId = symbolGrid[reelIndex][rowIndex];
         int leftSpriteId = leftReels[reelIndex];
         int rightSpriteId = rightReels[reelIndex];
         // The three sprite sets come from the same unit table: the grid entry by reel and row,
         // and the two reel entries by reel alone.
         SpriteFrames gridFrames = Game.unitSprites[gridSpriteId];
         SpriteFrames leftFrames = Game.unitSprites[leftSpriteId];
         SpriteFrames rightFrames = Game.unitSprites[rightSpriteId];
         int centerX = GameCanvas.screenWidth / constants[3];
         int baseY = Game.frameY + constants[31];
         // Frame index, x offset and y offset come from one FRAME_TABLE triple per sprite; element
         // [constants[3]] is subtracted from baseY, and each frame's own offsets are added. Drawn
         // left, then right, then grid, so the grid sprite ends up on top.
         DrawUtil.drawImage(graphics, leftFrames.frames[Unit.FRAME_TABLE[constants[0]][constants[7]][constants[0]]].image, centerX + Unit.FRAME_TABLE[constants[0]][constants[7]][constants[7]] + leftFrames.frames[Unit.FRAME_TABLE[constants[0]][constants[7]][constants[0]]].offsetX, baseY - Unit.FRAME_TABLE[constants[0]][constants[7]][constants[3]] + leftFrames.frames[Unit.FRAME_TABLE[constants[0]][constants[7]][constants[0]]].offsetY, constants[0], constants[0]);
         DrawUtil.drawImage(graphics, rightFrames.frames[Unit.FRAME_TABLE[constants[0]][constants[3]][constants[0]]].image, centerX + Unit.FRAME_TABLE[constants[0]][constants[3]][constants[7]] + rightFrames.frames[Unit.FRAME_TABLE[constants[0]][constants[3]][constants[0]]].offsetX, baseY - Unit.FRAME_TABLE[constants[0]][constants[3]][constants[3]] + rightFrames.frames[Unit.FRAME_TABLE[constants[0]][constants[3]][constants[0]]].offsetY, constants[0], constants[0]);
         DrawUtil.drawImage(graphics, gridFrames.frames[Unit.FRAME_TABLE[constants[0]][constants[0]][constants[0]]].image, centerX + Unit.FRAME_TABLE[constants[0]][constants[0]][constants[7]] + gridFrames.frames[Unit.FRAME_TABLE[constants[0]][constants[0]][constants[0]]].offsetX, baseY - Unit.FRAME_TABLE[constants[0]][constants[0]][constants[3]] + gridFrames.frames[Unit.FRAME_TABLE[constants[0]][constants[0]][constants[0]]].offsetY, constants[0], constants[0]);
         if (!GameCanvas.pointerEnabled) {
            int row = constants[0];

            while(true) {
               if (row >= StringTable.menuRows.length) {
                  break;
               }

               if (cursor == row) {
                  // Rows after the first are pushed down by an extra constants[32].
                  int rowOffset = row > 0 ? constants[32] : constants[0];
                  // Both arrows shift by constants[7] whenever frameCount % constants[35] exceeds
                  // constants[20], so they bob in opposite directions around the focused row.
                  DrawUtil.drawFrame(graphics, constants[33], Game.frameX + constants[34] + (GameCanvas.frameCount % constants[35] > constants[20] ? constants[7] : constants[0]), Game.frameY + constants[36] + row * lineHeight + rowOffset, constants[3], TransitionTable.stateP);
                  DrawUtil.drawFrame(graphics, constants[33], Game.frameX + Game.frameWidth - constants[37] - (GameCanvas.frameCount % constants[35] > constants[20] ? constants[7] : constants[0]), Game.frameY + constants[36] + row * lineHeight + rowOffset, constants[0], TransitionTable.stateP);
               }

               ++row;
            }
         }

         if (GameCanvas.pointerEnabled) {
            // In pointer mode the current picks are written into the item labels before painting,
            // so the labels follow reelIndex and rowIndex each frame.
            this.leftSprite.label = StringTable.reelNames[reelIndex];
            this.leftSprite.paint(graphics);
            this.rightSprite.label = StringTable.rowNames[reelIndex][rowIndex];
            this.rightSprite.paint(graphics);
         } else {
            Renderer.drawShadowBox(this.leftSprite.posX, this.leftSprite.posY, this.leftSprite.width, this.leftSprite.height, graphics);
            // The focused picker is filled with the light color, and its shadow box is drawn again
            // over the fill so the outline stays visible.
            if (cursor == constants[7]) {
               graphics.setColor(Renderer.colorLight);
               graphics.fillRect(this.leftSprite.posX, this.leftSprite.posY, this.leftSprite.width, this.leftSprite.height);
               Renderer.drawShadowBox(this.leftSprite.posX, this.leftSprite.posY, this.leftSprite.width, this.leftSprite.height, graphics);
            }

            Renderer.drawShadowBox(this.rightSprite.posX, this.rightSprite.posY, this.rightSprite.width, this.rightSprite.height, graphics);
            if (cursor == constants[3]) {
               graphics.setColor(Renderer.colorLight);
               graphics.fillRect(this.rightSprite.posX, this.rightSprite.posY, this.rightSprite.width, this.rightSprite.height);
               Renderer.drawShadowBox(this.rightSprite.posX, this.rightSprite.posY, this.rightSprite.width, this.rightSprite.height, graphics);
            }

            BitmapFont.fontSetF.drawText(graphics, StringTable.reelNames[reelIndex], Game.frameX + constants[38], Game.frameY + constants[39] + lineHeight, constants[3]);
            // The second label sits at lineHeight shifted left by constants[7], below the first
            // one drawn at lineHeight.
            BitmapFont.fontSetF.drawText(graphics, StringTable.rowNames[reelIndex][rowIndex], Game.frameX + constants[38], Game.frameY + constants[39] + (lineHeight << constants[7]), constants[3]);
         }

         // The panel is re-placed and retitled every frame so it follows the current frame
         // position.
         panel.x = Game.frameX + Game.frameWidth / constants[3] - panel.width / constants[3];
         panel.y = Game.frameY + constants[10];
         panel.text = StringTable.inputTitle;
         panel.paintFocused(graphics);
         super.render(graphics);
         // Resets the color to constants[0] after super.render has drawn the base screen.
         graphics.setColor(constants[0]);
      } catch (Exception e) {
         // a frame that fails to draw is skipped
      }

   }

   @Override
   public final void handleInput() {
      if (guardValue != guardValue) {
         guardValue = guardValue ^ 258719256 ^ 258719256;
      }

      // Moving up from the first row wraps to the last; for example, with three menu rows, cursor
      // 0 becomes 2.
      if (GameCanvas.keyPressed[constants[3]]) {
         cursor -= constants[7];
         if (cursor < 0) {
            cursor = StringTable.menuRows.length - constants[7];
         }

      }

      if (GameCanvas.keyPressed[constants[25]]) {
         cursor += constants[7];
         if (cursor >= StringTable.menuRows.length) {
            cursor = constants[0];
         }

      }

      // Only the focused panel is ticked, and its overlay is restored as the right soft key when
      // focus returns to it.
      if (cursor == 0) {
         this.rightItem = panel.overlay;
         panel.tick();
      }

      if (cursor == constants[7]) {
         if (GameCanvas.keyPressed[constants[19]]) {
            reelIndex -= constants[7];
            if (reelIndex < 0) {
               // Left from the first reel wraps to the last. The row picker below wraps against
               // rowNames[0].length, so every rowNames list must be at least that long for
               // render's lookup.
               reelIndex = StringTable.reelNames.length - constants[7];
            }

         }

         if (GameCanvas.keyPressed[constants[26]]) {
            reelIndex += constants[7];
            if (reelIndex > StringTable.reelNames.length - constants[7]) {
               reelIndex = constants[0];
            }

         }

         // No right soft key while the reel picker is focused.
         this.rightItem = null;
      }

      if (cursor == constants[3]) {
         if (GameCanvas.keyPressed[constants[19]]) {
            rowIndex -= constants[7];
            if (rowIndex < 0) {
               rowIndex = StringTable.rowNames[constants[0]].length - constants[7];
            }

         }

         if (GameCanvas.keyPressed[constants[26]]) {
            rowIndex += constants[7];
            if (rowIndex > StringTable.rowNames[constants[0]].length - constants[7]) {
               rowIndex = constants[0];
            }
         }
      }

      // A held touch inside the strip at the frame's top-left offsets returns focus to the text
      // panel.
      if (GameCanvas.touchHeld && GameCanvas.isTouchIn(Game.frameX + constants[27], Game.frameY + constants[28], Game.frameWidth - constants[27], GameScreen.offsetX)) {
         cursor = constants[0];
      }

      // The flag and cell resets run after super.handleInput, so the base class sees this tick's
      // input first.
      super.handleInput();
      GameCanvas.resetFlags();
      GameCanvas.resetCells();
   }

   @Override
   public final void onKeyEvent(int keyCode) {
      if (guardValue != guardValue) {
         guardValue = guardValue ^ 1533757112 ^ 1533757112;
      }

      // Raw key codes go straight to the text field for character entry.
      panel.handleKey(keyCode);
   }

   // The last two bytes hold a checksum of the decoded text.
   private static String decodeString120(byte[] data) {
      if (guardValue != guardValue) {
         guardValue = guardValue ^ -253886821 ^ -253886821;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for (int index = 0; index < length; ++index) {
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255));
      }

      int checksum = 0;

      for (int index = 0; length > index; ++index) {
         // Rolling hash: multiply by 31, add the unsigned byte, keep 16 bits. For decoded bytes
         // 1,2 this gives 1, then 33, matched by trailing bytes 0x00,0x21.
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
      }

      // The trailer is read big-endian from the two bytes just past the decoded length.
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

   @Override
   public final void show() {
      if (guardValue != guardValue) {
         guardValue = guardValue ^ -501635538 ^ -501635538;
      }

      // Seeds both picks from the frame counter, taken modulo the grid's row count and row length,
      // so they land inside symbolGrid.
      reelIndex = GameCanvas.frameCount % constants[3];
      rowIndex = GameCanvas.frameCount % constants[19];
      super.show();
   }

   @Override
   public final void onAction(int actionId, Object source) {
      if (guardValue != guardValue) {
         guardValue = guardValue ^ 363353850 ^ 363353850;
      }

      switch(actionId) {
         case 8000:
            // Sends the typed text, the reel pick and the grid value under the current pick.
            PacketSender.getInstance().sendStringTwoBytes(panel.getText(), reelIndex, symbolGrid[reelIndex][rowIndex]);
            break;
         case 8001:
            // Opens the data store when the selection menu already has items; otherwise shows that
            // menu.
            if (SelectMenu.getInstance().hasItems) {
               GameCanvas.dataStore.open();
            } else {
               SelectMenu.getInstance().show();
            }
            break;
         case 8002:
            this.phase = constants[7];
            cursor = constants[7];
            // phase and cursor were just set to the same value, so the test always passes: this
            // case focuses the reel picker and steps reelIndex back with a wrap to the last reel.
            if (this.phase == cursor && (reelIndex -= constants[7]) < 0) {
               reelIndex = StringTable.reelNames.length - constants[7];
            }
            break;
         case 8003:
            this.phase = constants[3];
            cursor = constants[3];
            // This is the mirror of the previous case: it focuses the row picker and steps
            // rowIndex forward, wrapping to 0 past the last entry of rowNames[0].
            if (this.phase == cursor && (rowIndex += constants[7]) > StringTable.rowNames[constants[0]].length - constants[7]) {
               rowIndex = constants[0];
            }
      }

   }
}
