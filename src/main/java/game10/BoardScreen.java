/*
 * Runs a setup screen where the player types a name, picks an option and a variant, and sees a
 * three-sprite preview of the choice before sending it. Every numeric value the class uses comes
 * from the int array `constants`, which the static block fills first by decoding a byte table into
 * a string and packing it into ints. The same block then builds the sprite lookup tables. `slot`,
 * `cursorCol`, `focusIndex` and the text entry are static, so all instances share them:
 * `handleInput` and `handle` change them, `render` reads them, and `handle` sends the final choice
 * through `PacketSender`.
 */
package game10;

public final class BoardScreen extends GameScreen3 implements Callback {

   /**
    * Shared instance that `getInstance` creates lazily on its first call.
    */
   private static BoardScreen instance;
   /**
    * Focused menu row: 0 is the name entry, `constants[7]` the option row and `constants[3]` the
    * variant row; it wraps within `Strings.menuRows.length`.
    */
   private static int focusIndex;
   private Button leftButton;
   /**
    * Option index into `optionNames`, the rows of `frameIndexTable`, `stepTable` and
    * `spriteTable`.
    */
   private static int slot;
   /**
    * Variant index, used as the column of `frameIndexTable[slot]` and of `variantNames[slot]`.
    */
   private static int cursorCol;
   /**
    * Name entry whose text `handle` sends on confirm; every raw key reaches it through `onKey`.
    */
   private static TextEntry label;
   private Button rightButton;
   private int selectedMode;
   /**
    * Decoded string that `initConstants` turns into `constants`, so it must be set before that
    * call.
    */
   private static String encodedData;
   /**
    * Indexed `[slot][cursorCol]`; it gives the sprite grid for the preview and the value sent with
    * the name.
    */
   private static int[][] frameIndexTable;
   private static int[] stepTable;
   private static int[] spriteTable;
   /**
    * Every numeric value in the class is read from here, so it must be filled before any instance
    * is built or any method runs; the static block does that.
    */
   private static int[] constants;
   private static int guard;


   public static BoardScreen getInstance() {
      if(guard != guard) {
         int value = guard;
      }

      if(instance == null) {
         instance = new BoardScreen();
      }

      return instance;
   }

   public BoardScreen() {
      this.selectedMode = constants[0];
      // Two layouts are chosen by an exact match of the screen width. Either way the world is
      // centred by dividing the spare width (and, in the second layout, height) by `constants[3]`.
      if(GameState.screenWidth == constants[1]) {
         World.setSize(constants[1], constants[2]);
         World.originX = (GameState.screenWidth - constants[1]) / constants[3];
         World.originY = constants[0];
      } else {
         World.setSize(constants[4], constants[5]);
         World.originX = (GameState.screenWidth - constants[4]) / constants[3];
         World.originY = (GameState.screenHeight - constants[6]) / constants[3];
      }

      slot = constants[7];
      label = new TextEntry();
      label.title = Strings.nameCaption;
      label.width = constants[8];
      label.x = World.originX + constants[9];
      // Centres the entry horizontally inside the world area; `render` repeats this every frame so
      // the entry stays centred if its width changes.
      label.x = World.originX + World.width / constants[3] - label.width / constants[3];
      label.y = World.originY + constants[10];
      // The first layout gives the entry a different width after centring, so its x is only
      // corrected by the next `render`.
      if(GameState.screenWidth == constants[1]) {
         label.width = constants[11];
      }

      label.height = constants[12];
      label.active = constants[7] != 0;
      label.setMode(constants[0]);
      slot = constants[7];
      cursorCol = constants[0];
      this.bottomTarget = new Button(Strings.confirmLabel, this, constants[13], null);
      this.leftTarget = new Button(Strings.backLabel, this, constants[14], null);
      // Both option buttons are centred horizontally using the cell width and stacked below the
      // world origin at different vertical offsets.
      this.leftButton = new Button("", this, constants[15], null, World.originX + World.width / constants[3] - GameScreen3.cellWidth / constants[3], World.originY + constants[16] + constants[17]);
      this.rightButton = new Button("", this, constants[18], null, World.originX + World.width / constants[3] - GameScreen3.cellWidth / constants[3], World.originY + constants[16] + constants[16]);
      // At first the right soft key belongs to the text entry, matching the initial focus on row
      // 0.
      this.rightTarget = label.softButton;
   }

   private static void initEncodedData() {
      if(guard != guard) {
         int value = guard;
      }

      byte[] data = new byte[]{
         (byte)14, (byte)-105, (byte)-44, (byte)-102, (byte)79, (byte)96, (byte)16, (byte)31, (byte)119, (byte)1,
         (byte)-94, (byte)-93, (byte)3, (byte)-11, (byte)-107, (byte)-87, (byte)-36, (byte)71, (byte)36, (byte)74,
         (byte)57, (byte)70, (byte)64, (byte)45, (byte)-89, (byte)-13, (byte)-68, (byte)115, (byte)123, (byte)37,
         (byte)-26, (byte)5, (byte)-82, (byte)55, (byte)116, (byte)5, (byte)-81, (byte)-64, (byte)-80, (byte)1,
         (byte)-105, (byte)97, (byte)2, (byte)84, (byte)43, (byte)21, (byte)117, (byte)87, (byte)126, (byte)-25,
         (byte)68, (byte)110, (byte)-33, (byte)-112, (byte)-32, (byte)-25, (byte)71, (byte)-111, (byte)-13, (byte)-109,
         (byte)27, (byte)69, (byte)34, (byte)26, (byte)78, (byte)-41, (byte)-75, (byte)100, (byte)15, (byte)-96,
         (byte)-48, (byte)67, (byte)55, (byte)-63, (byte)-30, (byte)-59, (byte)-53, (byte)-75, (byte)-14, (byte)44,
         (byte)30, (byte)-121, (byte)-28, (byte)-10, (byte)63, (byte)112, (byte)0, (byte)110, (byte)-25, (byte)-15,
         (byte)-79, (byte)-13, (byte)-69, (byte)-27, (byte)-27, (byte)123, (byte)14, (byte)119, (byte)52, (byte)-70,
         (byte)72, (byte)0, (byte)112, (byte)61, (byte)-113, (byte)33, (byte)66, (byte)67, (byte)83, (byte)-43,
         (byte)-75, (byte)-55, (byte)-72, (byte)39, (byte)4, (byte)106, (byte)-102, (byte)-48, (byte)-96, (byte)13,
         (byte)-58, (byte)81, (byte)18, (byte)19, (byte)-125, (byte)5, (byte)69, (byte)25, (byte)-6, (byte)23,
         (byte)84, (byte)26, (byte)-7, (byte)-67, (byte)-45, (byte)-98, (byte)-76, (byte)68, (byte)-29, (byte)-34,
         (byte)70, (byte)117, (byte)21, (byte)44, (byte)-101, (byte)100, (byte)-92, (byte)-54, (byte)-1, (byte)-90,
         (byte)-64, (byte)-83, (byte)39, (byte)-88, (byte)-14, (byte)-13, (byte)-5, (byte)-23, (byte)37, (byte)121,
         (byte)46, (byte)-122, (byte)-12, (byte)-6, (byte)47, (byte)-21, (byte)48, (byte)125, (byte)23, (byte)-93,
         (byte)-126, (byte)-125, (byte)-85, (byte)-98, (byte)-11, (byte)-119, (byte)-2, (byte)90, (byte)-60, (byte)-86,
         (byte)95, (byte)-12, (byte)96, (byte)77, (byte)-57, (byte)120, (byte)82, (byte)83, (byte)-101, (byte)-3,
         (byte)-123, (byte)-39, (byte)-50, (byte)104, (byte)20, (byte)90, (byte)-113, (byte)55, (byte)-10, (byte)19};
      encodedData = decodeString(data);
   }

   // Packs every four characters of the decoded string into one int.
   private static void initConstants() {
      if(guard != guard) {
         int value = guard;
      }

      String source = encodedData;
      // Characters past the last full group of four are dropped; for example, a 10-character
      // string gives 2 ints and ignores characters 8 and 9.
      int count = source.length() / 4;
      constants = new int[count];

      for(int index = 0; index < count; ++index) {
         // Packs four characters big-endian; for example, characters 0, 0, 1, 2 pack to 0x0102 =
         // 258.
         constants[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }

   @Override
   public final void tick() {
      if(guard != guard) {
         int value = guard;
      }

      // Advances the shared scroll counter by `constants[7]` each tick and resets it to
      // `constants[8]` once it passes `screenWidth * constants[20] + constants[8]`.
      World.scrollCounter += constants[7];
      if(World.scrollCounter > GameState.screenWidth * constants[20] + constants[8]) {
         World.scrollCounter = constants[8];
      }

      // On wide touch screens, the three soft targets are laid out again every tick along the
      // bottom edge around the screen centre, so the layout follows the current screen size.
      if(GameState.touchMode && GameState.screenWidth >= constants[21]) {
         if(this.leftTarget != null) {
            this.leftTarget.x = GameState.screenWidth / constants[3] - constants[22];
            this.leftTarget.y = GameState.screenHeight - constants[12];
         }

         if(this.bottomTarget != null) {
            this.bottomTarget.x = GameState.screenWidth / constants[3] - constants[23];
            this.bottomTarget.y = GameState.screenHeight - constants[12];
         }

         if(this.rightTarget != null) {
            this.rightTarget.x = GameState.screenWidth / constants[3] + constants[24];
            this.rightTarget.y = GameState.screenHeight - constants[12];
         }
      }

      if(this.rightButton != null) {
         this.rightButton.onPressed();
      }

      if(this.leftButton != null) {
         this.leftButton.onPressed();
      }

   }

   @Override
   public final void render(ScaledGraphics g) {
      if(guard != guard) {
         int value = guard;
      }

      // Any exception while drawing ends this frame's drawing without being reported.
      try {
         GameState.render(g);
         MenuRenderer.render(World.originX, World.originY, World.width, World.height, g);
         // Vertical spacing between menu rows, with a separate value for the first layout.
         int e = constants[29];
         if(GameState.screenWidth == constants[1]) {
            e = constants[30];
         }

         // The variant sprite depends on both `slot` and `cursorCol`, but the other two preview
         // sprites depend only on `slot`.
         int f = frameIndexTable[slot][cursorCol];
         int giantName = stepTable[slot];
         int skeletonName = spriteTable[slot];
         CellGrid x = World.sprites[f];
         CellGrid giantSprites = World.sprites[giantName];
         CellGrid skeletonSprites = World.sprites[skeletonName];
         int centerX = GameState.screenWidth / constants[3];
         int baseY = World.originY + constants[31];
         // For each preview layer, `offsetTable[constants[0]][layer]` supplies the cell index
         // (entry `constants[0]`), an x offset (entry `constants[7]`) and a y offset subtracted
         // from `baseY` (entry `constants[3]`). The variant sprite is drawn last, so it appears on
         // top.
         SpriteAtlas.drawFrame(g, giantSprites.cells[SpriteOffsets.offsetTable[constants[0]][constants[7]][constants[0]]].frameId, centerX + SpriteOffsets.offsetTable[constants[0]][constants[7]][constants[7]] + giantSprites.cells[SpriteOffsets.offsetTable[constants[0]][constants[7]][constants[0]]].offsetX, baseY - SpriteOffsets.offsetTable[constants[0]][constants[7]][constants[3]] + giantSprites.cells[SpriteOffsets.offsetTable[constants[0]][constants[7]][constants[0]]].offsetY, constants[0], constants[0]);
         SpriteAtlas.drawFrame(g, skeletonSprites.cells[SpriteOffsets.offsetTable[constants[0]][constants[3]][constants[0]]].frameId, centerX + SpriteOffsets.offsetTable[constants[0]][constants[3]][constants[7]] + skeletonSprites.cells[SpriteOffsets.offsetTable[constants[0]][constants[3]][constants[0]]].offsetX, baseY - SpriteOffsets.offsetTable[constants[0]][constants[3]][constants[3]] + skeletonSprites.cells[SpriteOffsets.offsetTable[constants[0]][constants[3]][constants[0]]].offsetY, constants[0], constants[0]);
         SpriteAtlas.drawFrame(g, x.cells[SpriteOffsets.offsetTable[constants[0]][constants[0]][constants[0]]].frameId, centerX + SpriteOffsets.offsetTable[constants[0]][constants[0]][constants[7]] + x.cells[SpriteOffsets.offsetTable[constants[0]][constants[0]][constants[0]]].offsetX, baseY - SpriteOffsets.offsetTable[constants[0]][constants[0]][constants[3]] + x.cells[SpriteOffsets.offsetTable[constants[0]][constants[0]][constants[0]]].offsetY, constants[0], constants[0]);
         if(!GameState.touchMode) {
            for(int k = constants[0]; k < Strings.menuRows.length; ++k) {
               if(focusIndex == k) {
                  int extraOffset = k > 0?constants[32]:constants[0];
                  // Markers on both sides of the focused row shift by `constants[7]` for part of
                  // each `constants[35]`-frame cycle, which makes them bob; rows after the first
                  // get an extra offset.
                  SpriteAtlas.drawFrame(g, constants[33], World.originX + constants[34] + (GameState.frameCounter % constants[35] > constants[20]?constants[7]:constants[0]), World.originY + constants[36] + k * e + extraOffset, constants[3], LookupTables.stepP);
                  SpriteAtlas.drawFrame(g, constants[33], World.originX + World.width - constants[37] - (GameState.frameCounter % constants[35] > constants[20]?constants[7]:constants[0]), World.originY + constants[36] + k * e + extraOffset, constants[0], LookupTables.stepP);
               }
            }
         }

         // In touch mode the buttons draw their own labels. Otherwise, framed boxes are drawn,
         // filled with the highlight colour when focused, and the text is drawn separately.
         if(GameState.touchMode) {
            this.leftButton.label = Strings.optionNames[slot];
            this.leftButton.paint(g);
            this.rightButton.label = Strings.variantNames[slot][cursorCol];
            this.rightButton.paint(g);
         } else {
            MenuRenderer.drawFramedBox(this.leftButton.x, this.leftButton.y, this.leftButton.width, this.leftButton.height, g);
            if(focusIndex == constants[7]) {
               g.setColor(MenuRenderer.colorHighlight);
               g.fillRect(this.leftButton.x, this.leftButton.y, this.leftButton.width, this.leftButton.height);
               // The frame is drawn again after the highlight fill so the border stays visible
               // over the fill.
               MenuRenderer.drawFramedBox(this.leftButton.x, this.leftButton.y, this.leftButton.width, this.leftButton.height, g);
            }

            MenuRenderer.drawFramedBox(this.rightButton.x, this.rightButton.y, this.rightButton.width, this.rightButton.height, g);
            if(focusIndex == constants[3]) {
               g.setColor(MenuRenderer.colorHighlight);
               g.fillRect(this.rightButton.x, this.rightButton.y, this.rightButton.width, this.rightButton.height);
               MenuRenderer.drawFramedBox(this.rightButton.x, this.rightButton.y, this.rightButton.width, this.rightButton.height, g);
            }

            BitmapFont.FONT_HEADER.drawString(g, Strings.optionNames[slot], World.originX + constants[38], World.originY + constants[39] + e, constants[3]);
            // The variant text sits one row below the option text, at `e` shifted left by
            // `constants[7]`.
            BitmapFont.FONT_HEADER.drawString(g, Strings.variantNames[slot][cursorCol], World.originX + constants[38], World.originY + constants[39] + (e << constants[7]), constants[3]);
         }

         label.x = World.originX + World.width / constants[3] - label.width / constants[3];
         label.y = World.originY + constants[10];
         label.hint = Strings.nameCaption;
         label.paintWithBackground(g);
         // The base screen draws after this screen's content, so its parts appear over the preview
         // and menu.
         super.render(g);
         g.setColor(constants[0]);
      } catch (Exception ex) {
      }

   }

   @Override
   public final void handleInput() {
      if(guard != guard) {
         int value = guard;
      }

      // Keys `constants[3]` and `constants[25]` move the focus up and down with wraparound; for
      // example, with three rows, moving up from row 0 gives -1, which wraps to row 2.
      if(GameState.keyPressed[constants[3]]) {
         focusIndex -= constants[7];
         if(focusIndex < 0) {
            focusIndex = Strings.menuRows.length - constants[7];
         }
      }

      if(GameState.keyPressed[constants[25]]) {
         focusIndex += constants[7];
         if(focusIndex >= Strings.menuRows.length) {
            focusIndex = constants[0];
         }
      }

      // When the name row is focused it takes the right soft key and keyboard focus. The option
      // row clears that soft key, and the variant row leaves it as it was.
      if(focusIndex == 0) {
         this.rightTarget = label.softButton;
         label.focus();
      }

      if(focusIndex == constants[7]) {
         // Keys `constants[19]` and `constants[26]` cycle `slot` through every entry of
         // `optionNames`, wrapping at both ends.
         if(GameState.keyPressed[constants[19]]) {
            slot -= constants[7];
            if(slot < 0) {
               slot = Strings.optionNames.length - constants[7];
            }
         }

         if(GameState.keyPressed[constants[26]]) {
            slot += constants[7];
            if(slot > Strings.optionNames.length - constants[7]) {
               slot = constants[0];
            }
         }

         this.rightTarget = null;
      }

      if(focusIndex == constants[3]) {
         if(GameState.keyPressed[constants[19]]) {
            cursorCol -= constants[7];
            if(cursorCol < 0) {
               // The variant index wraps against the first variant list's length, whatever the
               // current `slot`.
               cursorCol = Strings.variantNames[constants[0]].length - constants[7];
            }
         }

         if(GameState.keyPressed[constants[26]]) {
            cursorCol += constants[7];
            if(cursorCol > Strings.variantNames[constants[0]].length - constants[7]) {
               cursorCol = constants[0];
            }
         }
      }

      // A tap inside the strip just below the world origin focuses the name row; the strip's
      // height is `GameScreen3.offsetX`.
      if(GameState.pointerPressed && GameState.isPointerInRect(World.originX + constants[27], World.originY + constants[28], World.width - constants[27], GameScreen3.offsetX)) {
         focusIndex = constants[0];
      }

      super.handleInput();
      // Keys and pointer are cleared after the base handler runs, so each press is acted on in
      // only one frame.
      GameState.clearKeys();
      GameState.clearPointer();
   }

   @Override
   public final void onKey(int key) {
      if(guard != guard) {
         int value = guard;
      }

      label.handleKey(key);
   }

   // Decodes the packed constant string; the last two bytes hold a checksum of the result.
   private static String decodeString(byte[] data) {
      if(guard != guard) {
         int value = guard;
      }

      // The last two bytes are the checksum, not payload, so an input of n bytes decodes to n - 2
      // bytes.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         int mixed = data[index] & 255 ^ index * 13 & 255 ^ key[(index * 7 + 3) & 15] & 255;
         int shift = key[index & 15] & 255;
         decoded[index] = (byte)(mixed - shift & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         // A base-31 rolling hash kept to 16 bits; for example, decoded bytes 1 and 2 give 1 * 31
         // + 2 = 33.
         checksum = (checksum * 31 + (decoded[index] & 255)) & '\uffff';
      }

      // Reads the stored checksum big-endian from the two trailing bytes. A mismatch, or bytes
      // that fail to convert, returns an empty string.
      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      if(checksum != expected) {
         return "";
      } else {
         String result;
         try {
            result = new String(decoded, 0, length, "UTF-8");
         } catch (Exception ex) {
            result = "";
         }

         return result;
      }
   }

   @Override
   public final void activate() {
      if(guard != guard) {
         int value = guard;
      }

      // Picks a starting option and variant from the frame counter. The two moduli are the row
      // count and row length used to build `frameIndexTable`, so both indices stay inside that
      // table.
      slot = GameState.frameCounter % constants[3];
      cursorCol = GameState.frameCounter % constants[19];
      super.activate();
   }

   @Override
   public final void handle(int id, Object data) {
      if(guard != guard) {
         int value = guard;
      }

      switch(id) {
      case 8000:
         // Confirm sends the typed name, the option index and the `frameIndexTable` entry for the
         // chosen option and variant.
         PacketSender.getInstance().sendStringTwoBytes(label.getText(), slot, frameIndexTable[slot][cursorCol]);
         break;
      case 8001:
         // Goes back through the navigator when the level select screen has entries; otherwise it
         // activates that screen directly.
         if(LevelSelectScreen.getInstance().hasEntries) {
            GameState.navigator.back();
         } else {
            LevelSelectScreen.getInstance().activate();
         }
         break;
      case 8002:
         this.selectedMode = constants[7];
         focusIndex = constants[7];
         // Both values were just set to `constants[7]`, so the option always steps back by one
         // here, wrapping to the last option below zero.
         if(this.selectedMode == focusIndex) {
            slot -= constants[7];
            if(slot < 0) {
               slot = Strings.optionNames.length - constants[7];
            }
         }
         break;
      case 8003:
         this.selectedMode = constants[3];
         focusIndex = constants[3];
         // Both values were just set to `constants[3]`, so the variant always steps forward by one
         // here, wrapping to 0 past the last one.
         if(this.selectedMode == focusIndex) {
            cursorCol += constants[7];
            if(cursorCol > Strings.variantNames[constants[0]].length - constants[7]) {
               cursorCol = constants[0];
            }
         }
         break;
      default:
         break;
      }

   }

   static {
      // Order matters: the string must be decoded before `initConstants` reads it, and the tables
      // below read `constants`. `frameIndexTable` gets `constants[3]` rows of `constants[19]`
      // entries each. `stepTable` and `spriteTable` hold one preview sprite index per row.
      initEncodedData();
      initConstants();
      int[][] frames = new int[constants[3]][];
      int[] firstRow = new int[constants[19]];
      firstRow[constants[0]] = constants[40];
      firstRow[constants[7]] = constants[12];
      firstRow[constants[3]] = constants[41];
      firstRow[constants[20]] = constants[42];
      frames[constants[0]] = firstRow;
      int[] secondRow = new int[constants[19]];
      secondRow[constants[0]] = constants[3];
      secondRow[constants[7]] = constants[43];
      secondRow[constants[3]] = constants[44];
      secondRow[constants[20]] = constants[45];
      frames[constants[7]] = secondRow;
      frameIndexTable = frames;
      int[] steps = new int[constants[3]];
      steps[constants[0]] = constants[46];
      steps[constants[7]] = constants[0];
      stepTable = steps;
      int[] sprites = new int[constants[3]];
      sprites[constants[0]] = constants[34];
      sprites[constants[7]] = constants[7];
      spriteTable = sprites;
   }
}
