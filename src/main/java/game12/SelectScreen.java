/*
 * Runs a selection menu where the player picks a page, then a slot within that page, and types
 * text into a MultiTapField; the choice is then handed to Dispatcher. The constructor lays out the
 * shared panel from the screen size, and show seeds the page and slot from the frame counter.
 * handleInput moves focus between rows and steps the selection, paint draws three tile images
 * chosen by the current page and slot along with the rows, and handleEvent reacts to menu item ids
 * 8000 to 8003. Selection, focus and the index tables are static, so they persist across uses of
 * the single instance from getInstance. Every layout number and table index is read from
 * constTable, which the static initializer fills before any instance exists.
 */
package game12;

public final class SelectScreen extends MenuScreen2 implements ActionListener {
   /**
    * Page index; it selects the first dimension of gridIndices, leftIndices, rightIndices,
    * pageNames and slotNames.
    */
   private static int selectedPage;
   /**
    * Slot index within the page; it selects the second dimension of gridIndices and slotNames.
    */
   private static int selectedSlot;
   private MenuItem leftHint;
   private MenuItem rightHint;
   private static MultiTapField panel;
   /**
    * Each entry is an index into World.tileGrids, chosen by page; leftIndices feeds the first
    * image drawn and rightIndices the second.
    */
   private static int[] leftIndices;
   private static int[] rightIndices;
   /**
    * Per page and slot, the index into World.tileGrids of the image drawn last, on top of the
    * other two.
    */
   private static int[][] gridIndices;
   private int inputMode;
   /**
    * Row that has keyboard focus: 0 is the text field, constTable[7] the page row and
    * constTable[3] the slot row; it wraps over the length of focusRowLabels.
    */
   private static int focusIndex;
   private static SelectScreen instance;
   private static int guard5;
   private static String constString;
   /**
    * Filled in the static initializer, four decoded characters per entry; every layout number and
    * array index in this class comes from here.
    */
   private static int[] constTable;

   /**
    * Creates the instance on the first call and returns that same object on every later call.
    */
   public static SelectScreen getInstance() {
      if(guard5 != guard5) {
         int ignored = guard5;
      }

      if(instance == null) {
         instance = new SelectScreen();
      }

      return instance;
   }

   public SelectScreen() {
      this.inputMode = constTable[0];
      // The screen width picks one of two panel sizes; in both branches the panel is centred
      // horizontally by dividing the spare width by constTable[3].
      if(GameScreen.screenWidth == constTable[1]) {
         World.setPanelSize(constTable[1], constTable[2]);
         World.panelX = (GameScreen.screenWidth - constTable[1]) / constTable[3];
         World.panelY = constTable[0];
      } else {
         World.setPanelSize(constTable[4], constTable[5]);
         World.panelX = (GameScreen.screenWidth - constTable[4]) / constTable[3];
         World.panelY = (GameScreen.screenHeight - constTable[6]) / constTable[3];
      }

      selectedPage = constTable[7];
      panel = new MultiTapField();
      panel.title = StringTable.panelTitle;
      panel.width = constTable[8];
      panel.x = World.panelX + constTable[9];
      panel.x = World.panelX + World.panelWidth / constTable[3] - panel.width / constTable[3];
      panel.y = World.panelY + constTable[10];
      if(GameScreen.screenWidth == constTable[1]) {
         panel.width = constTable[11];
      }

      panel.height = constTable[12];
      // The panel is visible only when constTable[7] is non-zero.
      panel.visible = constTable[7] != 0;
      panel.setInputMode(constTable[0]);
      selectedPage = constTable[7];
      selectedSlot = constTable[0];
      // leftItem and upItem are the soft buttons that MenuScreen2 handles; their events come back
      // to handleEvent with the ids given here.
      this.leftItem = new MenuItem(StringTable.leftButtonLabel, this, constTable[13], null);
      this.upItem = new MenuItem(StringTable.upButtonLabel, this, constTable[14], null);
      // Both hints are centred on the panel using barWidth and stacked below its top by
      // constTable[16] plus a second offset; they carry the page and slot text and are tapped to
      // send events 8002 and 8003.
      this.leftHint = new MenuItem("", this, constTable[15], null, World.panelX + World.panelWidth / constTable[3] - barWidth / constTable[3], World.panelY + constTable[16] + constTable[17]);
      this.rightHint = new MenuItem("", this, constTable[18], null, World.panelX + World.panelWidth / constTable[3] - barWidth / constTable[3], World.panelY + constTable[16] + constTable[16]);
      // rightItem starts as the text field's input widget; handleInput swaps it for null while the
      // page row has focus.
      this.rightItem = panel.inputWidget;
   }

   @Override
   public final void onShow() {
      if(guard5 != guard5) {
         int ignored = guard5;
      }

      // scrollOffset grows on each call and is reset to constTable[8] once it passes a bound that
      // scales with the screen width.
      World.scrollOffset += constTable[7];
      if(World.scrollOffset > GameScreen.screenWidth * constTable[20] + constTable[8]) {
         World.scrollOffset = constTable[8];
      }

      // Only on touch screens at least constTable[21] wide are the three buttons moved to a row
      // constTable[12] above the bottom edge, placed around the horizontal centre.
      if(GameScreen.hasTouch && GameScreen.screenWidth >= constTable[21]) {
         if(this.upItem != null) {
            this.upItem.x = GameScreen.screenWidth / constTable[3] - constTable[22];
            this.upItem.y = GameScreen.screenHeight - constTable[12];
         }

         if(this.leftItem != null) {
            this.leftItem.x = GameScreen.screenWidth / constTable[3] - constTable[23];
            this.leftItem.y = GameScreen.screenHeight - constTable[12];
         }

         if(this.rightItem != null) {
            this.rightItem.x = GameScreen.screenWidth / constTable[3] + constTable[24];
            this.rightItem.y = GameScreen.screenHeight - constTable[12];
         }
      }

      // Lets a tap on either hint fire its event, so touch users can change page or slot without
      // using focus.
      if(this.rightHint != null) {
         this.rightHint.fireIfHit();
      }

      if(this.leftHint != null) {
         this.leftHint.fireIfHit();
      }

   }

   @Override
   public final void paint(Canvas2D g) {
      if(guard5 != guard5) {
         int ignored = guard5;
      }

      // Any exception while drawing is caught and dropped, so a bad index only cuts the frame
      // short.
      try {
         GameScreen.render(g);
         Painter2.drawPanel(World.panelX, World.panelY, World.panelWidth, World.panelHeight, g);
         int lineHeight = constTable[29];
         if(GameScreen.screenWidth == constTable[1]) {
            lineHeight = constTable[30];
         }

         // Picks the three tile grids from the selection; selectedPage and selectedSlot must stay
         // in range of gridIndices, leftIndices and rightIndices.
         int displayIndex = gridIndices[selectedPage][selectedSlot];
         int priceIndex = leftIndices[selectedPage];
         int extDisplayIndex = rightIndices[selectedPage];
         TileGrid displayGrid = World.tileGrids[displayIndex];
         TileGrid priceGrid = World.tileGrids[priceIndex];
         TileGrid extPriceGrid = World.tileGrids[extDisplayIndex];
         int center = GameScreen.screenWidth / constTable[3];
         int baseY = World.panelY + constTable[31];
         // For each image, the clipTables entry at constTable[0] gives the tile index, the entry
         // at constTable[7] is added to x, and the entry at constTable[3] is subtracted from y;
         // the tile's own offsets are then added.
         SpriteDrawer.drawAligned(g, priceGrid.tiles[Unit.clipTables[constTable[0]][constTable[7]][constTable[0]]].image, center + Unit.clipTables[constTable[0]][constTable[7]][constTable[7]] + priceGrid.tiles[Unit.clipTables[constTable[0]][constTable[7]][constTable[0]]].offsetX, baseY - Unit.clipTables[constTable[0]][constTable[7]][constTable[3]] + priceGrid.tiles[Unit.clipTables[constTable[0]][constTable[7]][constTable[0]]].offsetY, constTable[0], constTable[0]);
         SpriteDrawer.drawAligned(g, extPriceGrid.tiles[Unit.clipTables[constTable[0]][constTable[3]][constTable[0]]].image, center + Unit.clipTables[constTable[0]][constTable[3]][constTable[7]] + extPriceGrid.tiles[Unit.clipTables[constTable[0]][constTable[3]][constTable[0]]].offsetX, baseY - Unit.clipTables[constTable[0]][constTable[3]][constTable[3]] + extPriceGrid.tiles[Unit.clipTables[constTable[0]][constTable[3]][constTable[0]]].offsetY, constTable[0], constTable[0]);
         SpriteDrawer.drawAligned(g, displayGrid.tiles[Unit.clipTables[constTable[0]][constTable[0]][constTable[0]]].image, center + Unit.clipTables[constTable[0]][constTable[0]][constTable[7]] + displayGrid.tiles[Unit.clipTables[constTable[0]][constTable[0]][constTable[0]]].offsetX, baseY - Unit.clipTables[constTable[0]][constTable[0]][constTable[3]] + displayGrid.tiles[Unit.clipTables[constTable[0]][constTable[0]][constTable[0]]].offsetY, constTable[0], constTable[0]);
         if(!GameScreen.hasTouch) {
            // Without touch, two arrows mark the focused row; rows after the first get an extra
            // constTable[32] downward shift.
            for(int row = constTable[0]; row < StringTable.focusRowLabels.length; ++row) {
               if(focusIndex == row) {
                  int pageOffset = row > 0?constTable[32]:constTable[0];
                  // The arrows nudge by constTable[7] pixels when animFrame modulo constTable[35]
                  // exceeds constTable[20], giving a blink; the right arrow moves inward while the
                  // left one moves outward.
                  int arrowX = World.panelX + constTable[34] + (GameScreen.animFrame % constTable[35] > constTable[20]?constTable[7]:constTable[0]);
                  int arrowY = World.panelY + constTable[36] + row * lineHeight + pageOffset;
                  SpriteDrawer.drawAligned(g, constTable[33], arrowX, arrowY, constTable[3], LookupTables.stateP);
                  arrowX = World.panelX + World.panelWidth - constTable[37] - (GameScreen.animFrame % constTable[35] > constTable[20]?constTable[7]:constTable[0]);
                  SpriteDrawer.drawAligned(g, constTable[33], arrowX, arrowY, constTable[0], LookupTables.stateP);
               }
            }
         }

         // On touch screens the hints draw their own text; otherwise each hint box is drawn and
         // then filled with frameColor when its row has focus.
         if(GameScreen.hasTouch) {
            this.leftHint.text = StringTable.pageNames[selectedPage];
            this.leftHint.paint(g);
            this.rightHint.text = StringTable.slotNames[selectedPage][selectedSlot];
            this.rightHint.paint(g);
         } else {
            Painter2.drawBorderedBox(this.leftHint.x, this.leftHint.y, this.leftHint.width, this.leftHint.height, g);
            if(focusIndex == constTable[7]) {
               g.setColor(Painter2.frameColor);
               g.fillRect(this.leftHint.x, this.leftHint.y, this.leftHint.width, this.leftHint.height);
               Painter2.drawBorderedBox(this.leftHint.x, this.leftHint.y, this.leftHint.width, this.leftHint.height, g);
            }

            Painter2.drawBorderedBox(this.rightHint.x, this.rightHint.y, this.rightHint.width, this.rightHint.height, g);
            if(focusIndex == constTable[3]) {
               g.setColor(Painter2.frameColor);
               g.fillRect(this.rightHint.x, this.rightHint.y, this.rightHint.width, this.rightHint.height);
               Painter2.drawBorderedBox(this.rightHint.x, this.rightHint.y, this.rightHint.width, this.rightHint.height, g);
            }

            BitmapFont.titleFont.drawText(g, StringTable.pageNames[selectedPage], World.panelX + constTable[38], World.panelY + constTable[39] + lineHeight, constTable[3]);
            // The slot text sits on the line below the page text; its y uses lineHeight shifted
            // left by constTable[7].
            BitmapFont.titleFont.drawText(g, StringTable.slotNames[selectedPage][selectedSlot], World.panelX + constTable[38], World.panelY + constTable[39] + (lineHeight << constTable[7]), constTable[3]);
         }

         // The panel is centred again on every frame and its placeholder text reset, so layout
         // changes made elsewhere take effect.
         panel.x = World.panelX + World.panelWidth / constTable[3] - panel.width / constTable[3];
         panel.y = World.panelY + constTable[10];
         panel.defaultText = StringTable.panelTitle;
         panel.paintFocused(g);
         super.paint(g);
         g.setColor(constTable[0]);
      } catch (Exception e) {
         ;
      }

   }

   @Override
   public final void handleInput() {
      if(guard5 != guard5) {
         int ignored = guard5;
      }

      // visibleCache entries act as per-frame key flags; constTable[3] moves focus up and
      // constTable[25] moves it down, wrapping at either end.
      if(GameScreen.visibleCache[constTable[3]]) {
         --focusIndex;
         if(focusIndex < 0) {
            focusIndex = StringTable.focusRowLabels.length - constTable[7];
         }
      }

      if(GameScreen.visibleCache[constTable[25]]) {
         ++focusIndex;
         if(focusIndex >= StringTable.focusRowLabels.length) {
            focusIndex = constTable[0];
         }
      }

      // The text field receives ticks only while it has focus, and it takes over the right soft
      // button.
      if(focusIndex == 0) {
         this.rightItem = panel.inputWidget;
         panel.tick();
      }

      // On the page row the left and right flags step the page with wraparound; the right button
      // is removed so those keys only change the page.
      if(focusIndex == constTable[7]) {
         if(GameScreen.visibleCache[constTable[19]]) {
            --selectedPage;
            if(selectedPage < 0) {
               selectedPage = StringTable.pageNames.length - constTable[7];
            }
         }

         if(GameScreen.visibleCache[constTable[26]]) {
            ++selectedPage;
            if(selectedPage > StringTable.pageNames.length - constTable[7]) {
               selectedPage = constTable[0];
            }
         }

         this.rightItem = null;
      }

      // Slot stepping leaves rightItem as it was. The bound comes from the slotNames row at
      // constTable[0], so every page is limited to that row's slot count.
      if(focusIndex == constTable[3]) {
         if(GameScreen.visibleCache[constTable[19]]) {
            --selectedSlot;
            if(selectedSlot < 0) {
               selectedSlot = StringTable.slotNames[constTable[0]].length - constTable[7];
            }
         }

         if(GameScreen.visibleCache[constTable[26]]) {
            ++selectedSlot;
            if(selectedSlot > StringTable.slotNames[constTable[0]].length - constTable[7]) {
               selectedSlot = constTable[0];
            }
         }
      }

      // A pointer inside the top band of the panel sends focus back to the text field.
      if(GameScreen.loadTiles && GameScreen.isPointerIn(World.panelX + constTable[27], World.panelY + constTable[28], World.panelWidth - constTable[27], menuLeft)) {
         focusIndex = constTable[0];
      }

      // Base handling runs before the flags are cleared; if the order were swapped, it would see
      // no input.
      super.handleInput();
      GameScreen.resetFlags();
      GameScreen.resetVisibility();
   }

   @Override
   public final void handleKey(int keyCode) {
      if(guard5 != guard5) {
         int ignored = guard5;
      }

      panel.handleKey(keyCode);
   }

   /**
    * Returns the text only when the checksum matches; a mismatch or a failed UTF-8 conversion
    * yields an empty string.
    */
   private static String decodeString78(byte[] bytes) {
      if(guard5 != guard5) {
         int ignored = guard5;
      }

      // The last two bytes are the checksum; they are not part of the data.
      int len = bytes.length - 2;
      byte[] data = new byte[len];
      byte[] key = new byte[]{};

      int hash;
      for(hash = 0; hash < len; ++hash) {
         data[hash] = (byte)((bytes[hash] & 255 ^ hash * 13 & 255 ^ key[hash * 7 + 3 & 15] & 255) - (key[hash & 15] & 255) & 255);
      }

      hash = 0;

      int i;
      for(i = 0; i < len; ++i) {
         // The checksum is a polynomial hash with factor 31 kept to 16 bits by the 0xFFFF mask.
         hash = hash * 31 + (data[i] & 255) & '\uffff';
      }

      // Reads the stored checksum big-endian, so stored bytes 0x12 and 0x34 give 0x1234.
      i = (bytes[len] & 255) << 8 | bytes[len + 1] & 255;
      if(hash != i) {
         return "";
      } else {
         try {
            return new String(data, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   @Override
   public final void show() {
      if(guard5 != guard5) {
         int ignored = guard5;
      }

      // Seeds the selection from the frame counter; the moduli match the gridIndices sizes built
      // in the static block (constTable[3] rows of constTable[19] entries), so a non-negative
      // count gives valid indices.
      selectedPage = GameScreen.animFrame % constTable[3];
      selectedSlot = GameScreen.animFrame % constTable[19];
      super.show();
   }

   @Override
   public final void handleEvent(int eventId, Object data) {
      if(guard5 != guard5) {
         int ignored = guard5;
      }

      switch(eventId) {
      case 8000:
         // Passes the typed text, the page and the tile grid index for the current slot.
         Dispatcher.getInstance().dispatch(panel.getText(), selectedPage, gridIndices[selectedPage][selectedSlot]);
         break;
      case 8001:
         // Opens the save manager if MapSelector already has entries; otherwise shows MapSelector.
         if(MapSelector.getInstance().hasEntries) {
            GameScreen.saveManager.open();
         } else {
            MapSelector.getInstance().show();
         }
         break;
      case 8002:
         // Both assignments use the same value, so the check below holds and each 8002 event moves
         // focus to the page row and steps the page back by one.
         this.inputMode = constTable[7];
         focusIndex = constTable[7];
         if(this.inputMode == focusIndex) {
            --selectedPage;
            if(selectedPage < 0) {
               selectedPage = StringTable.pageNames.length - constTable[7];
            }
         }
         break;
      case 8003:
         // Same pattern as 8002, but it focuses the slot row and steps the slot forward, wrapping
         // to constTable[0].
         this.inputMode = constTable[3];
         focusIndex = constTable[3];
         if(this.inputMode == focusIndex) {
            ++selectedSlot;
            if(selectedSlot > StringTable.slotNames[constTable[0]].length - constTable[7]) {
               selectedSlot = constTable[0];
            }
         }
      }

   }

   static {
      byte[] encoded = new byte[]{
         14, -105, -44, -102, 79, 96, 16, 31, 119, 1,
         -94, -93, 3, -11, -107, -87, -36, 71, 36, 74,
         57, 70, 64, 45, -89, -13, -68, 115, 123, 37,
         -26, 5, -82, 55, 116, 5, -81, -64, -80, 1,
         -105, 97, 2, 84, 43, 21, 117, 87, 126, -25,
         68, 110, -33, -112, -32, -25, 71, -111, -13, -109,
         27, 69, 34, 26, 78, -41, -75, 100, 15, -96,
         -48, 67, 55, -63, -30, -59, -53, -75, -14, 44,
         30, -121, -28, -10, 63, 112, 0, 110, -25, -15,
         -79, -13, -69, -27, -27, 123, 14, 119, 52, -70,
         72, 0, 112, 61, -113, 33, 66, 67, 83, -43,
         -75, -55, -72, 39, 4, 106, -102, -48, -96, 13,
         -58, 81, 18, 19, -125, 5, 69, 25, -6, 23,
         84, 26, -7, -67, -45, -98, -76, 68, -29, -34,
         70, 117, 21, 44, -101, 100, -92, -54, -1, -90,
         -64, -83, 39, -88, -14, -13, -5, -23, 37, 121,
         46, -122, -12, -6, 47, -21, 48, 125, 23, -93,
         -126, -125, -85, -98, -11, -119, -2, 90, -60, -86,
         95, -12, 96, 77, -57, 120, 82, 83, -101, -3,
         -123, -39, -50, 104, 20, 90, -113, 55, -10, 19};
      // Must run before anything else reads constTable; an empty decode result leaves the table
      // empty.
      constString = decodeString78(encoded);
      String source = constString;
      int n = source.length() / 4;
      constTable = new int[n];

      // every four chars of the decoded string form one big-endian int
      int i;
      for(i = 0; i < n; ++i) {
         // For example, characters with codes 0, 0, 1 and 44 give 0x0000012C, which is 300.
         constTable[i] = source.charAt(i << 2) << 24 | source.charAt((i << 2) + 1) << 16 | source.charAt((i << 2) + 2) << 8 | source.charAt((i << 2) + 3);
      }

      // Builds the per-page tile grid indices read by paint and by event 8000; gridIndices gets a
      // row of constTable[19] slots for each of the two pages filled here.
      leftIndices = new int[constTable[3]];
      leftIndices[constTable[0]] = constTable[46];
      leftIndices[constTable[7]] = constTable[0];
      rightIndices = new int[constTable[3]];
      rightIndices[constTable[0]] = constTable[34];
      rightIndices[constTable[7]] = constTable[7];
      gridIndices = new int[constTable[3]][];
      int[] firstRow = new int[constTable[19]];
      firstRow[constTable[0]] = constTable[40];
      firstRow[constTable[7]] = constTable[12];
      firstRow[constTable[3]] = constTable[41];
      firstRow[constTable[20]] = constTable[42];
      gridIndices[constTable[0]] = firstRow;
      int[] secondRow = new int[constTable[19]];
      secondRow[constTable[0]] = constTable[3];
      secondRow[constTable[7]] = constTable[43];
      secondRow[constTable[3]] = constTable[44];
      secondRow[constTable[20]] = constTable[45];
      gridIndices[constTable[7]] = secondRow;
   }
}
