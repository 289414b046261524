/*
 * A singleton menu screen where the player types a name into a text field, cycles a row choice and
 * an option choice, and sees a layered sprite preview of the current pick. The static initializer
 * decodes an embedded byte array into a string, unpacks that string into the int table constants,
 * and builds the lookup tables from it, so every other member depends on that step running first.
 * Focus is kept in saceIndex and shared with row and col as static state. updateSelection and
 * onEvent change them, and paint reads them. Event 8000 passes the text, the row and the looked-up
 * cell value to PacketSender.sendCreate.
 */
package game21;

/**
 * The screen is its own event handler, so the soft keys built in the constructor report back
 * through onEvent.
 */
public final class GameScreen extends MenuScreen implements EventHandler {

   /**
    * Created lazily by getInstance; the constructor is public, so any other instance shares the
    * static fields below with it.
    */
   private static GameScreen instance;
   /**
    * Replaced by each constructor call; paint, updateSelection and onInput act on whichever field
    * was built last.
    */
   private static TextInputField panel;
   private int pendingDir = constants[0];
   /**
    * Indexes rowNames, columnOffsets, rowOffsets and the first level of cellLookup; it wraps at
    * both ends instead of clamping.
    */
   private static int row;
   /**
    * Indexes optionNames[row] and the second level of cellLookup, wrapping like row.
    */
   private static int col;
   /**
    * Focused entry of StringTable.menuItems: 0 is the text field, constants[7] the row selector
    * and constants[3] the option selector.
    */
   private static int saceIndex;
   private SoftKey leftHint;
   private SoftKey rightHint;
   /**
    * Per-row slot table index, filled in the static initializer.
    */
   private static int rowOffsets[];
   /**
    * Slot table index for each row and option pair; paint draws it and onEvent sends it.
    */
   private static int cellLookup[][];
   private static int columnOffsets[];
   /**
    * Only read during static initialization, by decodeConstants.
    */
   private static String packedConstants;
   private static int[] constants;
   private static int sentinel;

   /**
    * The first call builds the screen; later calls return that same object.
    */
   public static GameScreen getInstance() {
      if(sentinel != sentinel) {
         int value = sentinel;
      }

      if(instance == null) {
         instance = new GameScreen();
      }

      return instance;
   }

   public GameScreen() {
      // Play area size and origin depend on whether the width equals constants[1] exactly;
      // otherwise the area is centered both ways using the sizes in constants[4] to constants[6].
      if(Screen.width == constants[1]) {
         World.setSize(constants[1], constants[2]);
         World.originX = (Screen.width - constants[1]) / constants[3];
         World.originY = constants[0];
      } else {
         World.setSize(constants[4], constants[5]);
         World.originX = (Screen.width - constants[4]) / constants[3];
         World.originY = (Screen.height - constants[6]) / constants[3];
      }

      row = constants[7];
      panel = new TextInputField();
      panel.title = StringTable.inputTitle;
      panel.width = constants[8];
      panel.x = World.originX + constants[9];
      // This assignment replaces the previous x: it is originX plus the area width divided by
      // constants[3], minus the field width divided by constants[3].
      panel.x = World.originX + World.areaWidth / constants[3] - panel.width / constants[3];
      panel.y = World.originY + constants[10];
      if(Screen.width == constants[1]) {
         panel.width = constants[11];
      }

      panel.height = constants[12];
      // The field is enabled only when constants[7] is nonzero.
      panel.enabled = constants[7] != 0;
      panel.setInputMode(constants[0]);
      row = constants[7];
      col = constants[0];
      this.confirmKey = new SoftKey(StringTable.confirmLabel, this, constants[13], null);
      this.backKey = new SoftKey(StringTable.backLabel, this, constants[14], null);
      // Both hint keys use the field's horizontal centering formula; the left sits constants[17]
      // and the right constants[16] below originY + constants[16], and their labels are filled in
      // by paint.
      this.leftHint = new SoftKey("", this, constants[15], null, World.originX + World.areaWidth / constants[3] - pickWidth / constants[3], World.originY + constants[16] + constants[17]);
      this.rightHint = new SoftKey("", this, constants[18], null, World.originX + World.areaWidth / constants[3] - pickWidth / constants[3], World.originY + constants[16] + constants[16]);
      // updateSelection later rebinds this pressed key as focus moves.
      this.pressedKey = panel.host;
   }

   private static void initEncodedBytes() {
      if(sentinel != sentinel) {
         int value = sentinel;
      }

      byte[] data = new byte[]{14, -105, -44, -102, 79, 96, 16, 31, 119, 1, -94, -93, 3, -11, -107, -87, -36, 71, 36, 74, 57, 70, 64, 45, -89, -13, -68, 115, 123, 37, -26, 5, -82, 55, 116, 5, -81, -64, -80, 1, -105, 97, 2, 84, 43, 21, 117, 87, 126, -25, 68, 110, -33, -112, -32, -25, 71, -111, -13, -109, 27, 69, 34, 26, 78, -41, -75, 100, 15, -96, -48, 67, 55, -63, -30, -59, -53, -75, -14, 44, 30, -121, -28, -10, 63, 112, 0, 110, -25, -15, -79, -13, -69, -27, -27, 123, 14, 119, 52, -70, 72, 0, 112, 61, -113, 33, 66, 67, 83, -43, -75, -55, -72, 39, 4, 106, -102, -48, -96, 13, -58, 81, 18, 19, -125, 5, 69, 25, -6, 23, 84, 26, -7, -67, -45, -98, -76, 68, -29, -34, 70, 117, 21, 44, -101, 100, -92, -54, -1, -90, -64, -83, 39, -88, -14, -13, -5, -23, 37, 121, 46, -122, -12, -6, 47, -21, 48, 125, 23, -93, -126, -125, -85, -98, -11, -119, -2, 90, -60, -86, 95, -12, 96, 77, -57, 120, 82, 83, -101, -3, -123, -39, -50, 104, 20, 90, -113, 55, -10, 19};
      packedConstants = decodeString(data);
   }

   // unpacks four chars per int into the constant table
   private static void decodeConstants() {
      if(sentinel != sentinel) {
         int value = sentinel;
      }

      String encoded = packedConstants;
      // Characters beyond the last full group of four are dropped, and an empty string yields an
      // empty table.
      int count = encoded.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         // Characters are combined high to low, so 0, 0, 1, 2 becomes 1 << 8 | 2 = 258.
         constants[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

   }

   @Override
   public final void onHide() {
      if(sentinel != sentinel) {
         int value = sentinel;
      }

      // World.scrollOffset advances by constants[7] on each call and resets to constants[8] once
      // it passes Screen.width * constants[20] + constants[8], so it cycles within a fixed range.
      if((World.scrollOffset += constants[7]) > Screen.width * constants[20] + constants[8]) {
         World.scrollOffset = constants[8];
      }

      // Only in touch mode, on screens at least constants[21] wide, are the back, confirm and
      // pressed keys placed on one bottom row, constants[12] above the lower edge.
      if(Screen.touchMode && Screen.width >= constants[21]) {
         if(this.backKey != null) {
            this.backKey.posX = Screen.width / constants[3] - constants[22];
            this.backKey.posY = Screen.height - constants[12];
         }

         if(this.confirmKey != null) {
            this.confirmKey.posX = Screen.width / constants[3] - constants[23];
            this.confirmKey.posY = Screen.height - constants[12];
         }

         if(this.pressedKey != null) {
            this.pressedKey.posX = Screen.width / constants[3] + constants[24];
            this.pressedKey.posY = Screen.height - constants[12];
         }
      }

      if(this.rightHint != null) {
         this.rightHint.activate();
      }

      if(this.leftHint != null) {
         this.leftHint.activate();
      }

   }

   @Override
   public final void paint(ScaledGraphics g) {
      if(sentinel != sentinel) {
         int value = sentinel;
      }

      try {
         Screen.drawBackground(g);
         HudRenderer.drawHighlightBox(World.originX, World.originY, World.areaWidth, World.areaHeight, g);
         // Line spacing for the menu; the width equal to constants[1] uses constants[30] instead.
         int op = constants[29];
         if(Screen.width == constants[1]) {
            op = constants[30];
         }

         // Three slot tables come from the current pick: the cell's table from cellLookup, plus
         // one per-row table each from columnOffsets and rowOffsets.
         int bTemp = cellLookup[row][col];
         int bColor = columnOffsets[row];
         int iExtra0 = rowOffsets[row];
         SlotTable sTempT0 = World.slotTables[bTemp];
         SlotTable sExtraT0 = World.slotTables[bColor];
         SlotTable sTempT1 = World.slotTables[iExtra0];
         int w = Screen.width / constants[3];
         int yOff = World.originY + constants[31];
         // Layers draw back to front: the columnOffsets table, then rowOffsets, then the cell's
         // table on top. Each reads Creature.transitionTable[constants[0]][layer] for a frame
         // index, an x shift added to w and a y shift subtracted from yOff, plus the cell's own
         // offsets.
         SpriteSheet2.drawFrame(g, sExtraT0.cells[Creature.transitionTable[constants[0]][constants[7]][constants[0]]].image, w + Creature.transitionTable[constants[0]][constants[7]][constants[7]] + sExtraT0.cells[Creature.transitionTable[constants[0]][constants[7]][constants[0]]].offsetX, yOff - Creature.transitionTable[constants[0]][constants[7]][constants[3]] + sExtraT0.cells[Creature.transitionTable[constants[0]][constants[7]][constants[0]]].offsetY, constants[0], constants[0]);
         SpriteSheet2.drawFrame(g, sTempT1.cells[Creature.transitionTable[constants[0]][constants[3]][constants[0]]].image, w + Creature.transitionTable[constants[0]][constants[3]][constants[7]] + sTempT1.cells[Creature.transitionTable[constants[0]][constants[3]][constants[0]]].offsetX, yOff - Creature.transitionTable[constants[0]][constants[3]][constants[3]] + sTempT1.cells[Creature.transitionTable[constants[0]][constants[3]][constants[0]]].offsetY, constants[0], constants[0]);
         SpriteSheet2.drawFrame(g, sTempT0.cells[Creature.transitionTable[constants[0]][constants[0]][constants[0]]].image, w + Creature.transitionTable[constants[0]][constants[0]][constants[7]] + sTempT0.cells[Creature.transitionTable[constants[0]][constants[0]][constants[0]]].offsetX, yOff - Creature.transitionTable[constants[0]][constants[0]][constants[3]] + sTempT0.cells[Creature.transitionTable[constants[0]][constants[0]][constants[0]]].offsetY, constants[0], constants[0]);
         int i;
         int rTemp;
         // In keyboard mode a pair of frames marks the focused entry's left and right edges. They
         // shift by constants[7] whenever frameCount modulo constants[35] exceeds constants[20],
         // and entries after the first get an extra constants[32] vertical offset.
         if(!Screen.touchMode) {
            for(i = constants[0]; i < StringTable.menuItems.length; ++i) {
               if(saceIndex == i) {
                  rTemp = i > 0?constants[32]:constants[0];
                  SpriteSheet2.drawFrame(g, constants[33], World.originX + constants[34] + (Screen.frameCount % constants[35] > constants[20]?constants[7]:constants[0]), World.originY + constants[36] + i * op + rTemp, constants[3], LookupTables.offset);
                  SpriteSheet2.drawFrame(g, constants[33], World.originX + World.areaWidth - constants[37] - (Screen.frameCount % constants[35] > constants[20]?constants[7]:constants[0]), World.originY + constants[36] + i * op + rTemp, constants[0], LookupTables.offset);
               }
            }
         }

         if(Screen.touchMode) {
            this.leftHint.label = StringTable.rowNames[row];
            this.leftHint.paint(g);
            this.rightHint.label = StringTable.optionNames[row][col];
            this.rightHint.paint(g);
         } else {
            // Each selector gets a frame; the focused one is filled with the text color and framed
            // again so the border stays above the fill.
            HudRenderer.drawPanelFrame(this.leftHint.posX, this.leftHint.posY, this.leftHint.width, this.leftHint.height, g);
            if(saceIndex == constants[7]) {
               g.setColor(HudRenderer.textColor);
               g.fillScaledRect(this.leftHint.posX, this.leftHint.posY, this.leftHint.width, this.leftHint.height);
               HudRenderer.drawPanelFrame(this.leftHint.posX, this.leftHint.posY, this.leftHint.width, this.leftHint.height, g);
            }

            HudRenderer.drawPanelFrame(this.rightHint.posX, this.rightHint.posY, this.rightHint.width, this.rightHint.height, g);
            if(saceIndex == constants[3]) {
               g.setColor(HudRenderer.textColor);
               g.fillScaledRect(this.rightHint.posX, this.rightHint.posY, this.rightHint.width, this.rightHint.height);
               HudRenderer.drawPanelFrame(this.rightHint.posX, this.rightHint.posY, this.rightHint.width, this.rightHint.height, g);
            }

            Font.largeFont.drawString(g, StringTable.rowNames[row], World.originX + constants[38], World.originY + constants[39] + op, constants[3]);
            // The option name sits below the row name, at op shifted left by constants[7] instead
            // of op.
            Font.largeFont.drawString(g, StringTable.optionNames[row][col], World.originX + constants[38], World.originY + constants[39] + (op << constants[7]), constants[3]);
         }

         // The field is re-centered on every frame, so changes to the World origin or area width
         // apply without rebuilding the screen.
         panel.x = World.originX + World.areaWidth / constants[3] - panel.width / constants[3];
         panel.y = World.originY + constants[10];
         panel.label = StringTable.inputTitle;
         panel.paint(g);
         super.paint(g);
         g.setColor(constants[0]);
      } catch (Exception ex) {
         // drawing errors are ignored
      }

   }

   @Override
   public final void updateSelection() {
      if(sentinel != sentinel) {
         int value = sentinel;
      }

      // Keys constants[3] and constants[25] step focus backward and forward with wrap-around; with
      // three menu items, stepping back from 0 lands on 3 - constants[7].
      if(Screen.keyPressed[constants[3]]) {
         saceIndex -= constants[7];
         if(saceIndex < 0) {
            saceIndex = StringTable.menuItems.length - constants[7];
         }
      }

      if(Screen.keyPressed[constants[25]]) {
         saceIndex += constants[7];
         if(saceIndex >= StringTable.menuItems.length) {
            saceIndex = constants[0];
         }
      }

      // The text field ticks and owns the pressed key only while it has focus.
      if(saceIndex == 0) {
         this.pressedKey = panel.host;
         panel.tick();
      }

      if(saceIndex == constants[7]) {
         // Keys constants[19] and constants[26] cycle row through rowNames, wrapping at both ends.
         if(Screen.keyPressed[constants[19]]) {
            row -= constants[7];
            if(row < 0) {
               row = StringTable.rowNames.length - constants[7];
            }
         }

         if(Screen.keyPressed[constants[26]]) {
            row += constants[7];
            if(row > StringTable.rowNames.length - constants[7]) {
               row = constants[0];
            }
         }

         // The pressed key is cleared while the row selector has focus; the option selector leaves
         // whatever was set before.
         this.pressedKey = null;
      }

      if(saceIndex == constants[3]) {
         if(Screen.keyPressed[constants[19]]) {
            col -= constants[7];
            if(col < 0) {
               // The option count comes from optionNames[constants[0]], so col stays valid only if
               // every row has that many options.
               col = StringTable.optionNames[constants[0]].length - constants[7];
            }
         }

         if(Screen.keyPressed[constants[26]]) {
            col += constants[7];
            if(col > StringTable.optionNames[constants[0]].length - constants[7]) {
               col = constants[0];
            }
         }
      }

      // A pointer press inside the field's strip sends focus back to the text field.
      if(Screen.pointerPressed && Screen.isPointerIn(World.originX + constants[27], World.originY + constants[28], World.areaWidth - constants[27], baseX)) {
         saceIndex = constants[0];
      }

      // Inputs are cleared after the base class has seen them, so the same press is not handled
      // again on the next call.
      super.updateSelection();
      Screen.clearKeys();
      Screen.clearPointer();
   }

   @Override
   public final void onInput(int key) {
      if(sentinel != sentinel) {
         int value = sentinel;
      }

      // Key codes go to the text field whichever entry has focus.
      panel.handleKey(key);
   }

   private static String decodeString(byte[] data) {
      if(sentinel != sentinel) {
         int value = sentinel;
      }

      // The last two bytes of data hold a big-endian checksum, not payload.
      int len = data.length - 2;
      byte[] buf = new byte[len];
      byte[] k = new byte[]{};

      for(int pi = 0; pi < len; ++pi) {
         // Each byte is XORed with the low byte of pi * 13 and a key byte picked by pi * 7 + 3,
         // then another key byte picked by pi is subtracted, all modulo 256; both key indices are
         // masked to 0 through 15.
         int b = (data[pi] & 255 ^ pi * 13 & 255 ^ k[pi * 7 + 3 & 15] & 255) - (k[pi & 15] & 255) & 255;
         buf[pi] = (byte)b;
      }

      int checksum = 0;

      for(int i = 0; i < len; ++i) {
         // The rolling hash keeps 16 bits: bytes 1 and 2 give 1, then 1 * 31 + 2 = 33, which must
         // match trailing bytes 0 and 33.
         checksum = checksum * 31 + (buf[i] & 255) & '\uffff';
      }

      // A checksum mismatch or a failed UTF-8 conversion yields an empty string instead of an
      // exception.
      if(checksum != ((data[len] & 255) << 8 | data[len + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(buf, 0, len, "UTF-8");
         } catch (Exception ex) {
            return "";
         }
      }
   }

   @Override
   public final void show() {
      if(sentinel != sentinel) {
         int value = sentinel;
      }

      // The starting pick comes from the frame counter; the moduli match the dimensions of
      // cellLookup, so row and col stay inside it.
      row = Screen.frameCount % constants[3];
      col = Screen.frameCount % constants[19];
      super.show();
   }

   @Override
   public final void onEvent(int eventId, Object data) {
      if(sentinel != sentinel) {
         int value = sentinel;
      }

      switch(eventId) {
      case 8000:
         // Confirm sends the typed text, the row and the slot table index for the current row and
         // option.
         PacketSender.getInstance().sendCreate(panel.getText(), row, cellLookup[row][col]);
         return;
      case 8001:
         // Back exits the app when Audio reports entries and otherwise shows the Audio screen.
         if(Audio.getInstance().hasEntries) {
            Screen.app.exit();
            return;
         }
         Audio.getInstance().show();
         return;
      case 8002:
         // Moves focus to the row selector and steps row back, wrapping to the last row name.
         this.pendingDir = constants[7];
         saceIndex = constants[7];
         if(this.pendingDir == saceIndex) {
            row -= constants[7];
            if(row < 0) {
               row = StringTable.rowNames.length - constants[7];
               return;
            }
         }
         break;
      case 8003:
         // Moves focus to the option selector and steps col forward, wrapping to 0 past the last
         // option of the first row.
         this.pendingDir = constants[3];
         saceIndex = constants[3];
         if(this.pendingDir == saceIndex) {
            col += constants[7];
            if(col > StringTable.optionNames[constants[0]].length - constants[7]) {
               col = constants[0];
            }
         }
         break;
      default:
         break;
      }

   }

   static {
      // Decoding must come first: packedConstants is set by the first call and read by the second,
      // and everything after it, including the instance field pendingDir, reads constants.
      initEncodedBytes();
      decodeConstants();
      // cellLookup has constants[3] rows of constants[19] entries; rows constants[0] and
      // constants[7] are filled here, and show uses the same sizes.
      cellLookup = new int[constants[3]][];
      cellLookup[constants[0]] = new int[constants[19]];
      cellLookup[constants[0]][constants[0]] = constants[40];
      cellLookup[constants[0]][constants[7]] = constants[12];
      cellLookup[constants[0]][constants[3]] = constants[41];
      cellLookup[constants[0]][constants[20]] = constants[42];
      cellLookup[constants[7]] = new int[constants[19]];
      cellLookup[constants[7]][constants[0]] = constants[3];
      cellLookup[constants[7]][constants[7]] = constants[43];
      cellLookup[constants[7]][constants[3]] = constants[44];
      cellLookup[constants[7]][constants[20]] = constants[45];
      columnOffsets = new int[constants[3]];
      columnOffsets[constants[0]] = constants[46];
      columnOffsets[constants[7]] = constants[0];
      rowOffsets = new int[constants[3]];
      rowOffsets[constants[0]] = constants[34];
      rowOffsets[constants[7]] = constants[7];
   }
}
