/*
 * Runs a map screen with two views. The node view draws a background image with fixed node
 * positions, and a cursor there picks a node. The zoomed-out view plots actors, entity targets,
 * creatures, regions and the player as small squares on a scaled map image. The static initializer
 * must run first: initStrings fills the strings, initNumericTable unpacks encodedData into
 * numericTable, and nodeX/nodeY are then filled from that table, which every other member reads in
 * place of literals. activate loads images and fonts and runs updateLayout then updateSelection,
 * handleKeys moves scroll, cursor and pointer state each tick, render draws whichever view
 * zoomedOut selects, and onHide releases images and fonts.
 */
package game16;

import javax.microedition.lcdui.Image;

public final class WorldMapScreen extends GameScreen2 implements Callback {
   /**
    * Upper clamp for cursorX in handleKeys; updateLayout sets it for the current view and then
    * subtracts table entry 13.
    */
   private int maxCursorX;
   private int maxCursorY;
   /**
    * Chooses both the view render draws and the bounds updateLayout computes; command 1001 in
    * notify flips it.
    */
   private boolean zoomedOut;
   /**
    * Top-left corner where the zoomed map image is drawn: centred on screen by updateLayout and
    * clamped so it is never negative.
    */
   private int originX;
   private int originY;
   /**
    * Set when a press starts above the bottom strip and cleared on release; while set, pointer
    * motion pans the view instead of moving the cursor.
    */
   private boolean panning;
   /**
    * Pointer position from the previous tick, so each pan step uses only the movement since then
    * rather than since the press.
    */
   private int lastDragX;
   private int lastDragY;
   /**
    * Screen offset added to every node coordinate. activate changes it only when the screen is
    * wider than the background image; otherwise it keeps its earlier value, which starts as table
    * entry 0.
    */
   private static int mapOffsetX;
   private static int mapOffsetY;
   /**
    * Node index from Game.nearestNodeIndex, refreshed every tick; render treats a negative value
    * as no nearest node.
    */
   private static int nearestNode;
   /**
    * Cursor position in map space: render draws it after translating by the negated scroll, so on
    * screen it sits at cursorX minus scrollX.
    */
   private static int cursorX;
   private static int cursorY;
   /**
    * Scroll position the view eases toward; cursor moves and updateLayout centre it on the cursor,
    * and pan drags move it directly.
    */
   private static int scrollTargetX;
   private static int scrollTargetY;
   /**
    * Easing accumulator: each tick the scaled remaining distance is added, the shifted value moves
    * the scroll, and the masked rest carries over.
    */
   private static int scrollSpeedX;
   private static int scrollSpeedY;
   /**
    * Current scroll offset subtracted from drawing coordinates; handleKeys keeps it within zero
    * and scrollMaxX.
    */
   private static int scrollX;
   private static int scrollY;
   /**
    * Largest allowed scroll, set by updateLayout from map or table sizes and floored at zero.
    */
   private static int scrollMaxX;
   private static int scrollMaxY;
   /**
    * Remaining distance to the target for this tick, already shifted left by table entry 17 before
    * it is added to the accumulator.
    */
   private static int targetDeltaX;
   private static int targetDeltaY;
   /**
    * Counter advanced every tick and wrapped back to table entry 0 once it passes entry 29.
    */
   private static int animFrame;
   /**
    * Node index under the cursor, or the value of table entry 4 when updateSelection finds no node
    * close enough.
    */
   private static int selectedIndex;
   /**
    * Selection from before the latest updateSelection call; a match with the new selection is
    * treated as a second pick of the same node.
    */
   private static int previousSelection;
   /**
    * Loaded once in activate while null; onHide sets it back to null so the next activate loads
    * all three images again.
    */
   private static Image backgroundImage;
   private static Image markerImage;
   private static Image cursorImage;
   /**
    * Cached size of the background image, compared with the screen size to decide placement in
    * render and offsets in activate.
    */
   private static int bgImageWidth;
   private static int bgImageHeight;
   /**
    * Single shared screen created lazily by getInstance.
    */
   private static WorldMapScreen instance;
   /**
    * Per-node x positions relative to mapOffsetX, indexed the same way as nodeY and Config.labels.
    * A node whose x and y both equal table entry 17 gets no status icon in render.
    */
   private static int[] nodeX;
   private static int[] nodeY;
   /**
    * Constants unpacked once in the static initializer; the rest of the class reads entries from
    * it wherever a number is needed.
    */
   private static int[] numericTable;
   /**
    * Source text for numericTable, four chars per table entry.
    */
   private static String encodedData;
   private static String backgroundImagePath;
   private static String markerImagePath;
   private static String cursorImagePath;
   /**
    * Text placed before the selected node index in the label render draws at the top.
    */
   private static String selectionLabelPrefix;
   /**
    * Caption of the itemLeft button in the constructor, activate and updateLayout.
    */
   private static String emptyLabel;
   // Opaque guard: compared with itself, so the guarded blocks never run.
   private static int guardValue;

   public WorldMapScreen() {
      // panning starts from table entry 0. The three buttons report back through notify with
      // command codes from entries 1 to 3; activate and updateLayout replace them later.
      this.panning = numericTable[0] != 0;
      this.itemDown = new Button(StringConstants.downLabel, this, numericTable[1], (Image)null);
      this.itemRight = new Button(StringConstants.rightLabel, this, numericTable[2], (Image)null);
      this.itemLeft = new Button(emptyLabel, this, numericTable[3], (Image)null);
      // Entry 4 is the same value updateSelection uses for no selection.
      previousSelection = numericTable[4];
   }

   public static WorldMapScreen getInstance() {
      if (guardValue != guardValue) {
         int snapshot = guardValue;
      }

      // Created on first call only; later calls return the same object, so instance fields such as
      // zoomedOut persist between visits along with the statics.
      if (instance == null) {
         instance = new WorldMapScreen();
      }

      return instance;
   }

   /**
    * Reverses a per-byte transform and checks a trailing checksum. Each output byte is the input
    * byte XORed with a position term and a key byte, then reduced by another key byte, all modulo
    * 256. The result is the empty string when the checksum differs or UTF-8 decoding throws, so
    * callers never receive null.
    */
   private static String decodeString(byte[] data) {
      if (guardValue != guardValue) {
         int snapshot = guardValue;
      }

      // The last two bytes hold the checksum, so the body to decode is everything before them.
      int len = data.length - 2;
      byte[] result = new byte[len];
      byte[] xorKey = new byte[]{};

      for (int i = 0; i < len; ++i) {
         // Precedence matters here: both key bytes and the position term are masked to 0..255
         // before the XOR, and the subtraction wraps through the final mask. For i = 2 the
         // position term is 26, the XOR key index is (14 + 3) & 15 = 1, and the subtracted key
         // index is 2.
         result[i] = (byte)(((data[i] & 255) ^ (i * 13 & 255) ^ xorKey[i * 7 + 3 & 15] & 255) - (xorKey[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for (int j = 0; j < len; ++j) {
         // Rolling hash h = h * 31 + byte, kept to 16 bits after each step; bytes 1 then 2 give 1
         // and then 33.
         checksum = checksum * 31 + (result[j] & 255) & '\uffff';
      }

      // The stored checksum is big-endian: bytes 1 and 2 read as 258.
      int expected = (data[len] & 255) << 8 | data[len + 1] & 255;
      if (checksum != expected) {
         return "";
      } else {
         try {
            return new String(result, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   @Override
   public final void notify(int command, Object param) {
      if (guardValue != guardValue) {
         int snapshot = guardValue;
      }

      switch(command) {
      case 1000:
         // When the unit's health is at or below zero, or its mode equals table entry 37,
         // itemRight becomes the home button and health is set to entry 0 before the other screen
         // is activated.
         if (Unit.create().healthCurrent <= 0 || Unit.create().mode == numericTable[37]) {
            this.itemRight = Game.getScreen().homeButton;
            Unit.create().healthCurrent = numericTable[0];
         }

         Game.getScreen().activate();
         break;
      case 1001:
         // Only the low bit counts: it comes from entry 17 when the view is currently not zoomed
         // and from entry 0 when it is.
         this.zoomedOut = !this.zoomedOut ? (numericTable[17] & 1) != 0 : (numericTable[0] & 1) != 0;
         // Bounds, origin and cursor start all differ between the views, so the layout must be
         // rebuilt after every switch.
         this.updateLayout();
         break;
      // The task runs on a new thread so notify returns at once; it receives the selection as it
      // stands at this moment.
      case 14004:
         (new Thread(new CleanupTask(selectedIndex))).start();
      }

   }

   @Override
   public final void handleKeys() {
      if (guardValue != guardValue) {
         int snapshot = guardValue;
      }

      super.handleKeys();
      // Advances by entry 17 and wraps to entry 0 after passing entry 29.
      animFrame += numericTable[17];
      if (animFrame > numericTable[29]) {
         animFrame = numericTable[0];
      }

      // Easing runs only while the scroll is off target. The distance, shifted left by entry 17,
      // builds up in the speed accumulator, the scroll moves by the accumulator shifted right by
      // entry 30, and the mask with entry 31 trims what carries into the next tick.
      if (scrollX != scrollTargetX || scrollY != scrollTargetY) {
         targetDeltaX = scrollTargetX - scrollX << numericTable[17];
         targetDeltaY = scrollTargetY - scrollY << numericTable[17];
         scrollSpeedX += targetDeltaX;
         scrollX += scrollSpeedX >> numericTable[30];
         scrollSpeedX &= numericTable[31];
         scrollSpeedY += targetDeltaY;
         scrollY += scrollSpeedY >> numericTable[30];
         scrollSpeedY &= numericTable[31];
         // A step can overshoot the allowed range, so both axes are clamped after moving.
         if (scrollX < 0) {
            scrollX = numericTable[0];
         }

         if (scrollX > scrollMaxX) {
            scrollX = scrollMaxX;
         }

         if (scrollY < 0) {
            scrollY = numericTable[0];
         }

         if (scrollY > scrollMaxY) {
            scrollY = scrollMaxY;
         }
      }

      // Reset every tick; any pressed direction key below sets it from entry 17.
      boolean moved = numericTable[0] != 0;
      // Key slots come from entries 5, 19, 30 and 32. Each press moves the cursor by entry 30,
      // clamped below at the map offset minus entry 13 and above at the maxima from updateLayout.
      if (MainCanvas.keys[numericTable[5]]) {
         cursorY -= numericTable[30];
         if (cursorY < mapOffsetY - numericTable[13]) {
            cursorY = mapOffsetY - numericTable[13];
         }

         moved = numericTable[17] != 0;
      }

      if (MainCanvas.keys[numericTable[19]]) {
         cursorY += numericTable[30];
         if (cursorY > maxCursorY) {
            cursorY = maxCursorY;
         }

         moved = numericTable[17] != 0;
      }

      if (MainCanvas.keys[numericTable[30]]) {
         cursorX -= numericTable[30];
         if (cursorX < mapOffsetX - numericTable[13]) {
            cursorX = mapOffsetX - numericTable[13];
         }

         moved = numericTable[17] != 0;
      }

      if (MainCanvas.keys[numericTable[32]]) {
         cursorX += numericTable[30];
         if (cursorX > maxCursorX) {
            cursorX = maxCursorX;
         }

         moved = numericTable[17] != 0;
      }

      // After a key move the target is recentred on the cursor and the selection recomputed; the
      // scroll then eases there over the following ticks.
      if (moved) {
         scrollTargetX = cursorX - MainCanvas.halfWidth;
         scrollTargetY = cursorY - MainCanvas.halfHeight;
         updateSelection();
      }

      Game.getScreen();
      // Refreshed every tick whether or not there was input, so render always labels the current
      // nearest node.
      nearestNode = Game.nearestNodeIndex();
      // A new press starts a pan only above the bottom strip of cellHeight pixels. Starting the
      // pan consumes the dragging flag and records the start point.
      if (MainCanvas.dragging && MainCanvas.pointerY < MainCanvas.screenHeight - GameScreen2.cellHeight) {
         MainCanvas.dragging = numericTable[0] != 0;
         this.panning = numericTable[17] != 0;
         this.lastDragX = MainCanvas.pointerX;
         this.lastDragY = MainCanvas.pointerY;
      } else if (MainCanvas.pointerPressed && this.panning) {
         scrollTargetX -= MainCanvas.pointerX - this.lastDragX;
         scrollTargetY -= MainCanvas.pointerY - this.lastDragY;
         if (scrollTargetX < 0) {
            scrollTargetX = numericTable[0];
         }

         if (scrollTargetY < 0) {
            scrollTargetY = numericTable[0];
         }

         if (scrollTargetX > scrollMaxX) {
            scrollTargetX = scrollMaxX;
         }

         if (scrollTargetY > scrollMaxY) {
            scrollTargetY = scrollMaxY;
         }

         scrollX = scrollTargetX;
         scrollY = scrollTargetY;
         this.lastDragX = MainCanvas.pointerX;
         this.lastDragY = MainCanvas.pointerY;
      }

      // On release, a press that moved less than entry 13 on both axes counts as a tap. The cursor
      // then jumps to the press point turned into map space by adding the scroll and subtracting
      // entry 19.
      if (MainCanvas.pointerDown) {
         int dragDistX = MainCanvas.pressX - MainCanvas.pointerX;
         int dragDistY = MainCanvas.pressY - MainCanvas.pointerY;
         if (TrigTables.abs(dragDistX) < numericTable[13] && TrigTables.abs(dragDistY) < numericTable[13]) {
            cursorX = scrollX + MainCanvas.pressX - numericTable[19];
            cursorY = scrollY + MainCanvas.pressY - numericTable[19];
            updateSelection();
         }

         // Both flags are cleared so a release is handled once and the next press has to start a
         // new pan.
         this.panning = numericTable[0] != 0;
         MainCanvas.pointerDown = numericTable[0] != 0;
      }

      // Buttons are placed only when supported is set and the screen is at least entry 33 wide,
      // spread around screenWidth divided by entry 5. itemLeft is null in the zoomed view, hence
      // the checks.
      if (MainCanvas.supported) {
         if (MainCanvas.screenWidth >= numericTable[33]) {
            if (this.itemLeft != null) {
               this.itemLeft.x = MainCanvas.screenWidth / numericTable[5] - numericTable[34];
            }
            this.itemRight.x = MainCanvas.screenWidth / numericTable[5] - numericTable[35];
            this.itemDown.x = MainCanvas.screenWidth / numericTable[5] + numericTable[36];
            // Chained assignment: itemRight.y is set first and itemDown.y takes the same value.
            this.itemDown.y = this.itemRight.y = MainCanvas.screenHeight - numericTable[8];
            if (this.itemLeft != null) {
               this.itemLeft.y = this.itemRight.y;
            }
         }

      }
   }

   @Override
   public final void render(ScaledGraphics g) {
      if (guardValue != guardValue) {
         int snapshot = guardValue;
      }

      // Records whether a marker icon was drawn this frame; it decides between the profile name
      // and the hint text, and where the selection label goes.
      boolean markerShown = numericTable[0] != 0;
      g.setColor(numericTable[0]);
      g.fillRect(numericTable[0], numericTable[0], MainCanvas.screenWidth, MainCanvas.screenHeight);
      g.translate(numericTable[13], numericTable[13]);
      g.translate(-scrollX, -scrollY);
      if (this.zoomedOut) {
         g.drawImage(Config.mapImage, this.originX, this.originY, numericTable[0]);

         for (int index = numericTable[0]; index < Game.actors.size(); ++index) {
            Actor actor = (Actor)Game.actors.elementAt(index);
            // World positions are divided by entry 9 to reach map-image scale; updateLayout uses
            // the same divisor to start the cursor on the player.
            int dotX = actor.posX / numericTable[9];
            int dotY = actor.posY / numericTable[9];
            // Colour shows depth relative to the unit: more than entry 5 below uses entry 14, more
            // than entry 5 above uses entry 15, anything between uses entry 16.
            if (actor.depth < Unit.create().depth - numericTable[5]) {
               g.setColor(numericTable[14]);
            } else if (actor.depth > Unit.create().depth + numericTable[5]) {
               g.setColor(numericTable[15]);
            } else {
               g.setColor(numericTable[16]);
            }

            // Each square is offset by entry 17 so it is centred on the point, with side length
            // entry 18.
            g.fillRect(this.originX + dotX - numericTable[17], this.originY + dotY - numericTable[17], numericTable[18], numericTable[18]);
         }

         for (int index = numericTable[0]; index < Game.entities.size(); ++index) {
            Entity2 entity = (Entity2)Game.entities.elementAt(index);
            // Entities without a target, or whose target is the unit, are skipped; the player gets
            // its own square further down.
            if (entity.target != null && entity.target != Unit.create()) {
               int dotX = entity.target.posX / numericTable[9];
               int dotY = entity.target.posY / numericTable[9];
               // Blinks: drawn only while frameTick modulo entry 13 is below entry 19. The outer
               // square uses size entry 21 and the inner one size entry 18.
               if (MainCanvas.frameTick % numericTable[13] < numericTable[19]) {
                  g.setColor(numericTable[20]);
                  g.fillRect(this.originX + dotX - numericTable[5], this.originY + dotY - numericTable[5], numericTable[21], numericTable[21]);
                  g.setColor(numericTable[22]);
                  g.fillRect(this.originX + dotX - numericTable[17], this.originY + dotY - numericTable[17], numericTable[18], numericTable[18]);
               }
            }
         }

         Game.getScreen();
         // The entity refresh happens before the creature list is read, so this frame's creature
         // squares come after it.
         Game.refreshEntities();

         for (int index = numericTable[0]; index < Game.creatures.size(); ++index) {
            Creature creature = (Creature)Game.creatures.elementAt(index);
            int dotX = creature.posX / numericTable[9];
            int dotY = creature.posY / numericTable[9];
            g.setColor(numericTable[20]);
            g.fillRect(this.originX + dotX - numericTable[5], this.originY + dotY - numericTable[5], numericTable[21], numericTable[21]);
            g.setColor(numericTable[22]);
            g.fillRect(this.originX + dotX - numericTable[17], this.originY + dotY - numericTable[17], numericTable[18], numericTable[18]);
            g.drawImage(markerImage, this.originX + dotX, this.originY + dotY, numericTable[18]);
            // Any creature drawn here switches the hint on and the profile name off for this
            // frame.
            markerShown = numericTable[17] != 0;
         }

         for (int index = numericTable[0]; index < Config.regions.size(); index = (byte)(index + numericTable[17])) {
            Bounds region = (Bounds)Config.regions.elementAt(index);
            // The square's position comes from (x + width) and (y + height), each divided by entry
            // 5 and then by entry 9.
            int dotX = (region.x + region.width) / numericTable[5] / numericTable[9];
            int dotY = (region.y + region.height) / numericTable[5] / numericTable[9];
            if (MainCanvas.frameTick % numericTable[13] < numericTable[19]) {
               g.setColor(numericTable[0]);
               g.fillRect(this.originX + dotX - numericTable[5], this.originY + dotY - numericTable[5], numericTable[21], numericTable[21]);
               g.setColor(numericTable[20]);
               g.fillRect(this.originX + dotX - numericTable[17], this.originY + dotY - numericTable[17], numericTable[18], numericTable[18]);
            }
         }

         int playerX = Unit.create().posX / numericTable[9];
         int playerY = Unit.create().posY / numericTable[9];
         g.setColor(numericTable[20]);
         g.fillRect(this.originX + playerX - numericTable[5], this.originY + playerY - numericTable[5], numericTable[21], numericTable[21]);
         // The player's outer square is always drawn; the inner one only while frameTick modulo
         // entry 13 is above entry 21.
         if (MainCanvas.frameTick % numericTable[13] > numericTable[21]) {
            g.setColor(numericTable[23]);
            g.fillRect(this.originX + playerX - numericTable[17], this.originY + playerY - numericTable[17], numericTable[18], numericTable[18]);
         }

         g.drawImage(cursorImage, cursorX - numericTable[5], cursorY, numericTable[0]);
         super.render(g);
         // The profile name fills the bottom line only when no creature marker appeared.
         if (!markerShown) {
            BitmapFont.FONT_OUTLINE.drawString(g, Config.profileName, numericTable[13], MainCanvas.screenHeight - numericTable[24], numericTable[0]);
         }
      } else {
         // Placement depends on which dimensions the screen exceeds: centred on both axes, centred
         // on one axis, or at the top-left when the image covers the screen. The anchor values are
         // read from StateTable.
         if (MainCanvas.screenWidth > bgImageWidth && MainCanvas.screenHeight > bgImageHeight) {
            g.drawImage(backgroundImage, MainCanvas.halfWidth, MainCanvas.halfHeight, StateTable.initialState);
         } else if (MainCanvas.screenWidth > bgImageWidth) {
            g.drawImage(backgroundImage, MainCanvas.halfWidth, numericTable[0], StateTable.stateCount);
         } else if (MainCanvas.screenHeight > bgImageHeight) {
            g.drawImage(backgroundImage, numericTable[0], MainCanvas.halfHeight, StateTable.reduceLimit);
         } else {
            g.drawImage(backgroundImage, numericTable[0], numericTable[0], numericTable[0]);
         }

         // Node labels need a current index inside Config.labels; otherwise only the background
         // and cursor are drawn.
         if (Config.currentIndex < Config.labels.length && Config.currentIndex >= 0) {
            int currentAlign = numericTable[0];
            // The current node gets a status icon unless both its coordinates equal entry 17. The
            // text anchor comes from three x bands: below entry 25 uses entry 0, above entry 26
            // uses entry 17, anything between uses entry 5.
            if (nodeX[Config.currentIndex] != numericTable[17] || nodeY[Config.currentIndex] != numericTable[17]) {
               currentAlign = nodeX[Config.currentIndex] < numericTable[25] ? numericTable[0] : (nodeX[Config.currentIndex] > numericTable[26] ? numericTable[17] : numericTable[5]);
               MainCanvas.drawStatusIcon(nodeX[Config.currentIndex] + mapOffsetX, nodeY[Config.currentIndex] + mapOffsetY, g, numericTable[0] != 0);
            }

            // Holds the y of whichever label is drawn first, so the selected-node label below can
            // be moved off it.
            int position = numericTable[0];
            // A nearest node takes precedence: it gets its label and a marker, and enables the
            // hint. Without one, the current node is labelled instead, provided it has a position.
            if (nearestNode >= 0) {
               int align = nodeX[nearestNode] < numericTable[25] ? numericTable[0] : (nodeX[nearestNode] > numericTable[26] ? numericTable[17] : numericTable[5]);
               BitmapFont.FONT_OUTLINE.drawStringShadow(g, Config.labels[nearestNode], nodeX[nearestNode] + mapOffsetX, nodeY[nearestNode] + mapOffsetY - numericTable[6], align, BitmapFont.FONT_SCORE);
               g.drawImage(markerImage, nodeX[nearestNode] + mapOffsetX, nodeY[nearestNode] + mapOffsetY, numericTable[18]);
               markerShown = numericTable[17] != 0;
               position = nodeY[nearestNode] - numericTable[6];
            } else if (nodeX[Config.currentIndex] != numericTable[17] || nodeY[Config.currentIndex] != numericTable[17]) {
               position = nodeY[Config.currentIndex] - numericTable[6];
               BitmapFont.FONT_CAPTION.drawStringShadow(g, Config.labels[Config.currentIndex], nodeX[Config.currentIndex] + mapOffsetX, nodeY[Config.currentIndex] + mapOffsetY - numericTable[6], currentAlign, BitmapFont.FONT_SCORE);
            }

            // Each equipment record's sizeY is used as a node index; values outside nodeX are
            // skipped instead of indexing out of range.
            for (int index = numericTable[0]; index < Unit.create().equipment.size(); ++index) {
               EntityRecord equip = (EntityRecord)Unit.create().equipment.elementAt(index);
               if (equip.sizeY >= 0 && equip.sizeY < nodeX.length) {
                  g.drawImage(markerImage, nodeX[equip.sizeY] + mapOffsetX, nodeY[equip.sizeY] + mapOffsetY, numericTable[18]);
               }
            }

            // The selected node is labelled only when it is not the node already labelled, which
            // is the nearest node if there is one and the current node otherwise.
            if (selectedIndex >= 0 && (nearestNode < 0 && Config.currentIndex != selectedIndex || nearestNode >= 0 && selectedIndex != nearestNode)) {
               int align = nodeX[selectedIndex] < numericTable[25] ? numericTable[0] : (nodeX[selectedIndex] > numericTable[26] ? numericTable[17] : numericTable[5]);
               int labelX = nodeX[selectedIndex];
               int labelY;
               // Nudge the label away from the one already drawn above.
               if ((labelY = nodeY[selectedIndex] - numericTable[6]) > position && labelY - position < numericTable[27]) {
                  // Example: with the first label at 100 and this one at 110, a gap under entry 27
                  // pushes it down to 150.
                  labelY += 40;
               }

               // A label just above the first one, within entry 6, moves up by 5 more.
               if (labelY < position && position - labelY < numericTable[6]) {
                  labelY -= 5;
               }

               BitmapFont.FONT_CAPTION.drawStringShadow(g, Config.labels[selectedIndex], labelX + mapOffsetX, labelY + mapOffsetY, align, BitmapFont.FONT_SCORE);
            }
         }

         g.drawImage(cursorImage, cursorX - numericTable[5], cursorY, numericTable[0]);
         // Subtracting the current translation brings it back to zero, so the base class and the
         // labels after it draw in screen coordinates.
         g.translate(-g.getTranslateX(), -g.getTranslateY());
         super.render(g);
      }

      // Index 0 never gets this label. Its y depends on markerShown, so it avoids the hint row
      // when the hint is drawn.
      if (selectedIndex > 0) {
         int labelY = markerShown ? numericTable[28] : numericTable[21];
         BitmapFont.FONT_CAPTION.drawStringShadow(g, (new StringBuilder(selectionLabelPrefix)).append(selectedIndex).toString(), numericTable[21], labelY, numericTable[0], BitmapFont.FONT_SCORE);
      }

      // The hint and its marker icon go at the top-left, in screen coordinates in the node view.
      if (markerShown) {
         g.drawImage(markerImage, numericTable[13], numericTable[13], numericTable[18]);
         BitmapFont.FONT_OUTLINE.drawString(g, StringConstants.hintText, numericTable[6], numericTable[21], numericTable[0]);
      }

   }

   private static void initStrings() {
      // Called first in the static initializer: encodedData must be filled here before
      // initNumericTable reads it.
      if (guardValue != guardValue) {
         int snapshot = guardValue;
      }

      // Each field takes whatever decodeString returns, which is never null.
      emptyLabel = decodeString(new byte[0]);
      backgroundImagePath = decodeString(new byte[]{30, 18, 50, -18, 80, 125, -43, 48, 0});
      markerImagePath = decodeString(new byte[0]);
      cursorImagePath = decodeString(new byte[0]);
      selectionLabelPrefix = decodeString(new byte[0]);
      encodedData = decodeString(new byte[]{79, -87, -99, 56, -32, -61, 105, -52, -69, 80, -124, -89, -68, -45, -41, 42, -59, -73, -103, -85, 19, -48, 125, -68, 2, -93, -105, 116, -127, -70, -27, 122, -17, 9, 41, -40, 0, 99, 54, 43, 115, 48, 58, 4, -47, -118, 43, -118, 63, -40, 89, -120, 112, 50, 64, 27, -93, -63, -50, -44, -31, -38, 93, -38, -55, 31, 31, 34, 102, 121, -82, 12, -110, -112, -60, -28, -4, 105, 82, -87, 95, -71, -83, 40, -111, -45, 126, -69, 6, -96, -108, -76, 73, 122, 98, 121, 106, -118, -72, 95, -64, -93, 14, -18, 51, 112, -93, -117, -111, 74, -9, 74, 58, -38, 77, -56, 48, 98, -34, -37, 99, 108, 52, 20, -95, -35, -97, -102, -49, 41, 3, -72, 96, 67, -8, 11, -109, -1, 20, 36, -15, -22, 83, -86, 31, -7, -4, 104, 80, 19, -92, 123, -61, -31, -108, -12, 1, 58, -91, -102, 111, -119, -67, 123, -128, -29, 78, 3, -13, -80, -92, -6, 81, 10, -73, 53, 56, 89, -115, 8, 54, -33, 30, -101, 35, -126, -8, 84, 97, 90, 5, 8, -113, 105, 93, -69, -92, -125, 46, -53, 22, -109, 68, 100, -79, 39, 23, 106, -33, 50, 45, -88, 16, 17, 106, 59, -125, 32, 29, 52, -63, -6, -27, -17, 47, -55, -3, -37, -37, 35, -114, 107, -66, -16, -28, -60, -36, 85, 119, -54, 127, 86, 83, 72, -80, -13, 67, 91, -29, -127, -68, -108, 33, 27, -86, 26, 79, -88, -118, 56, -32, -61, 126, -117, 19, 81, -86, -92, 113, 107, -30, 42, -97, 120, 20, -24, -48, -109, 41, -5, 67, 97, 107, 116, -127, -70, -109, 122, -17, 9, 42, -40, 0, 99, 96, 43, 115, 48, 62, 4, -47, -118, 122, -118, 63, -39, 20, -120, 112, 51, 125, 27, -93, -64, -20, -44, -31, -38, -126, -98, 15, -23, -35, 81, -96, 3, -82, -128, -45, -112, -60, 85, 49, 42, -105, 13, 95, -71, -83, -65, -112, -45, 126, 87, 3, -96, -108, -39, 65, 122, -89, 4, 114, 73, 125, 24, 7, -56, 14, -21, 51, -77, -39, 68, -111, 74, -41, 74, -1, 24, 91, -56, 48, 115, 63, -37, 99, 1, 4, 20, -95, -102, 37, -102, -49, 41, 121, -72, 96, 66, 2, 11, -109, -48, 33, 36, -15, -21, 96, -86, 31, -7, -117, 104, 80, 18, 68, 123, -61, -32, -1, -12, 1, 58, 41, -6, 111, -119, -31, 88, -128, -29, -73, -85, -13, -80, -47, -124, 81, 10, -115, 10, -65, 89, 40, 8, -16, -77, -31, -101, 35, 64, -78, -46, 97, 90, -57, -114, -113, 105, 93, -70, -50, -125, 46, -53, 96, 16, 68, 100, 127, 25, 23, 106, -33, 75, 45, -88, 16, -84, -2, 59, -125, 28, 20, 52, -63, -54, 39, -70, 47, -72, -3, -104, 64, -3, -114, 107, -77, -62, -28, -60, 17, -3, 119, -54, 127, -57, -51, 72, -80, 65, 94, 91, -29, -67, -76, -108, 33, 92, 50, 26, 79, -87, -21, 56, -32, -61, 40, -23, 19, 80, -124, 102, -61, 106, -41, 42, -57, 121, 109, -24, -103, -109, 62, -5, 6, -1, 84, 116, -127, 116, -25, 122, -24, 102, 61, -40, 0, 32, -72, 43, 115, 48, 24, 4, -47, -118, -11, -27, 63, -39, 13, 77, 112, 51, -97, -58, -93, -64, -12, -109, -31, -38, 71, 25, 15, -23, -35, -72, -96, 3, -82, -118, -45, -112, -60, 106, 49, 42, -105, 84, 95, -71, -82, -7, -112, -45, 126, 124, 3, -96, -107, -38, 65, 122, -89, -122, -81, 73, 125, -27, -64, -93, 14, 81, 51, 112, 100, -4, -111, 74, -9, -13, -1, 25, 77, 50, 48, 115, -34, 100, 99, 0, 52, -88, -95, -102, 7, 47, -49, 41, 29, 79, 96, 67, -18, -69, -109, -48, 4, -105, -15, -22, 87, 6, 31, -7, -19, -123, 80, 19, -66, -47, -61, -32, -44, 67, 1, 58, 103, 83, 111, -119, -67, -77, -128, -29, 78, 6, -13, -80, -92, 42, 81, 10, -73, -87, -65, 89, -115, -24, -16, -77, 30, 58, 35, 64, 116, -10, 97, 90, -57, -57, -113, 105, 93, 102, 32, -125, 46, 80, 83, 16, 68, -4, -79, -86, 23, -13, -33, 57, 45, 50, 16, 83, -2, -92, -125, 32, 20, -88, -63, -6, 39, 47, 47, -55, -3, 14, 64, 35, -114, -5, -77, -16, -28, 85, 17, -54, 119, 69, 127, -103, -51, -58, -80, -13, 94, -48, -29, -128, -76, 28, 33, 26, -121, -109, 79, -87, -99, -78, -32, -61, 110, 4, 19, 80, -124, 40, 113, 106, -41, -87, -97, 121, 109, -86, 80, -109, 62, -5, 5, -31, 84, 116, -127, -4, 101, 122, -17, 9, -1, 91, 0, 99, -50, 109, -9, 48, 36, 4, 31, 15, 55, -118, 63, 23, -124, -120, 112, 51, -40, 99, -93, -64, -12, 22, 86, -38, 71, -38, -55, 127, -35, 120, -96, 65, 49, 75, -45, -112, 2, 25, 49, 42, -105, -44, -18, -71, -83, 40, 86, 67, 126, -69, 3, 98, 5, -76, 65, 122, 101, 84, -81, 73, 125, 90, 85, -93, 14, -21, 117, -18, 100, 68, -111, 12, 94, 74, -1, 25, -113, 96, 48, 115, -34, -99, -4, 0, 52, 20, 111, 53, 7, -102, -49, -25, -126, -72, 96, 67, -88, 104, -109, -48, 4, -26, 94, -22, 87, -86, -39, 23, -19, 104, 80, 81, -39, 123, -61, -32, 18, 16, 1, 58, 103, -60, -60, -119, -67, 88, 70, -123, 78, -85, -13, 114, 15, -124, 81, 10, 117, 82, -65, 89, -115, 74, 9, -77, 30, -101, 101, -22, 116, 84, 97, 28, 122, 90, -113, 105, -97, -84, 32, -125, 46, -115, -29, 16, 68, 100, 127, 27, 23, 106, -33, -9, -33, -88, 16, 83, -72, 111, -125, 32, 20, -10, 26, -6, 39, -70, -23, 51, -3, -104, 64, 97, -59, 107, -77, -16, 34, 12, 17, -54, 119, -12, -96, -103, -51, 72, 118, -71, 94, 91, -29, 66, 8, -108, 33, 26, 69, 95, 79, -87, -99, 122, 34, -61, 110, -117, 85, -105, -124, -92, 113, 45, 87, 42, -97, 121, -88, 64, -48, -109, 62, -68, -5, 96, 84, 117, -74, -70, -25, 123, -37, 9, 61, -39, 4, 99, -50, 43, 54, -104, 36, 4, -47, -51, -85, -118, 63, -39, -56, 56, 112, 51, -98, 92, 0, -64, -12, -44, 44, 118, 71, -38, 15, 38, 70, 120, -96, 3, -23, 1, -45, -112, -60, 39, -19, 42, -105, -22, -102, 127, -83, 40, -111, -44, 126, -69, 4, -82, -108, -76, 65, 61, 20, 58, -81, 73, -72, 72, -64, -93, 14, -84, -72, 112, 100, 68, 92, -23, -9, 74, -1, -42, -68, -119, 8});
   }

   private static void updateSelection() {
      // Scans nodes in index order for the first one within entry 13 of the cursor on both axes, a
      // square box and not a circle. The second hit in a row on the same node sends its index
      // through PacketSender and clears both selection fields, so the next hit starts over.
      if (guardValue != guardValue) {
         int snapshot = guardValue;
      }

      // The old selection is saved before the scan, so the comparison below is against the last
      // call's result.
      previousSelection = selectedIndex;
      selectedIndex = numericTable[4];

      int i;
      // The loop has no body: it stops at the first node inside the box, and i equal to
      // nodeX.length means none was found.
      for(i = numericTable[0]; i < nodeX.length && (TrigTables.abs(cursorX - (nodeX[i] + mapOffsetX)) >= numericTable[13] || TrigTables.abs(cursorY - (nodeY[i] + mapOffsetY)) >= numericTable[13]); ++i) {
      }

      if (i < nodeX.length) {
         selectedIndex = i;
         // A repeat counts only when the earlier call really had a selection, i.e.
         // previousSelection is not the no-selection value.
         if (previousSelection != numericTable[4] && previousSelection == selectedIndex) {
            PacketSender.getInstance().sendByteAt(selectedIndex);
            previousSelection = numericTable[4];
            selectedIndex = numericTable[4];
         }

      }
   }

   // Unpacks four chars per entry into the constant table.
   private static void initNumericTable() {
      if (guardValue != guardValue) {
         int snapshot = guardValue;
      }

      // encodedData must already be set, which holds because initStrings runs just before this in
      // the static initializer.
      String deobf = encodedData;
      // Chars past the last full group of four are ignored; a string shorter than four chars gives
      // an empty table.
      int len = deobf.length() / 4;
      numericTable = new int[len];

      for(int i = 0; i < len; ++i) {
         // The first char goes into the highest byte: chars 0, 0, 1, 2 give 258. Each char is
         // shifted as a full 16-bit value, so only chars up to 255 fit in their own byte without
         // mixing into the next.
         numericTable[i] = deobf.charAt(i * 4) << 24 | deobf.charAt(i * 4 + 1) << 16 | deobf.charAt(i * 4 + 2) << 8 | deobf.charAt(i * 4 + 3);
      }

   }

   @Override
   public final void activate() {
      if (guardValue != guardValue) {
         int snapshot = guardValue;
      }

      super.activate();
      SpriteAtlas.releaseImages();
      Config.reloadConfig();
      this.itemDown = new Button(StringConstants.downLabel, this, numericTable[1], (Image)null);
      this.itemRight = new Button(StringConstants.rightLabel, this, numericTable[2], (Image)null);
      this.itemLeft = new Button(emptyLabel, this, numericTable[3], (Image)null);
      // backgroundImage is the only flag checked; onHide nulls it, so all three images and the
      // cached size are refreshed on the next activation.
      if (backgroundImage == null) {
         backgroundImage = MainCanvas.loadImage(backgroundImagePath);
         markerImage = MainCanvas.loadImage(markerImagePath);
         cursorImage = MainCanvas.loadImage(cursorImagePath);
         bgImageWidth = ScaledGraphics.getImageWidth(backgroundImage);
         bgImageHeight = ScaledGraphics.getImageHeight(backgroundImage);
      }

      // When the screen is wider than the background, the offset centres it and then shifts it
      // left by entry 9.
      if (MainCanvas.screenWidth > bgImageWidth) {
         mapOffsetX = MainCanvas.halfWidth - bgImageWidth / numericTable[5] - numericTable[9];
      }

      // Vertical centring uses the same rule without the extra shift.
      if (MainCanvas.screenHeight > bgImageHeight) {
         mapOffsetY = MainCanvas.halfHeight - bgImageHeight / numericTable[5];
      }

      // updateLayout must run before updateSelection, because it moves the cursor to the current
      // node or to the player.
      this.updateLayout();
      updateSelection();
      // Font images are loaded here and cleared again in onHide, in the same list.
      BitmapFont.FONT_SMALL.loadImage();
      BitmapFont.FONT_FOOTER.loadImage();
      BitmapFont.FONT_MENU.loadImage();
      BitmapFont.FONT_STATUS.loadImage();
      BitmapFont.FONT_STATUS.loadImage();
      BitmapFont.FONT_TINY.loadImage();
      BitmapFont.FONT_TITLE.loadImage();
      BitmapFont.FONT_HINT.loadImage();
      BitmapFont.FONT_SUBTITLE.loadImage();
      BitmapFont.FONT_ALERT.loadImage();
      BitmapFont.FONT_LABEL.loadImage();
      BitmapFont.FONT_BOLD.loadImage();
      BitmapFont.FONT_ITALIC.loadImage();
      BitmapFont.FONT_DEFAULT.loadImage();
      BitmapFont.FONT_LARGE.loadImage();
      System.gc();
      previousSelection = numericTable[4];
      // Saves the current index as previousIndex on each activation.
      Config.previousIndex = Config.currentIndex;
   }

   private void updateLayout() {
      // Sets buttons, map origin, scroll and cursor bounds, and the cursor start for the current
      // view, then resets scrolling so the view eases from the top-left toward the cursor.
      if (guardValue != guardValue) {
         int snapshot = guardValue;
      }

      // The zoomed view has no itemLeft; handleKeys checks for null before moving it.
      if (this.zoomedOut) {
         this.itemLeft = null;
      } else {
         this.itemLeft = new Button(emptyLabel, this, numericTable[3], (Image)null);
      }

      int mapW = ScaledGraphics.getImageWidth(Config.mapImage);
      // Centres the map image; the vertical space is reduced by entry 6 first, and both results
      // are clamped at zero.
      this.originX = (MainCanvas.screenWidth - mapW) / numericTable[5];
      this.originY = (MainCanvas.screenHeight - numericTable[6] - ScaledGraphics.getImageHeight(Config.mapImage)) / numericTable[5];
      if (this.originX < 0) {
         this.originX = numericTable[0];
      }

      if (this.originY < 0) {
         this.originY = numericTable[0];
      }

      // Zoomed bounds come from the map image size plus the margins in entries 6 and 7. The cursor
      // limits are raised to at least the screen size, and the cursor starts on the player scaled
      // by entry 9.
      if (this.zoomedOut) {
         scrollMaxX = mapW + numericTable[6] - MainCanvas.screenWidth;
         scrollMaxY = ScaledGraphics.getImageHeight(Config.mapImage) + numericTable[7] - MainCanvas.screenHeight;
         this.maxCursorX = mapW + numericTable[6];
         this.maxCursorY = mapW + numericTable[7];
         if (this.maxCursorY < MainCanvas.screenHeight - numericTable[8]) {
            this.maxCursorY = MainCanvas.screenHeight - numericTable[8];
         }

         if (this.maxCursorX < MainCanvas.screenWidth) {
            this.maxCursorX = MainCanvas.screenWidth;
         }

         cursorX = this.originX + Unit.create().posX / numericTable[9];
         cursorY = this.originY + Unit.create().posY / numericTable[9];
      } else {
         // Node view bounds come from entries 10, 11 and 12. The cursor starts on the current
         // node, so Config.currentIndex has to be a valid node index here.
         scrollMaxX = numericTable[10] - MainCanvas.screenWidth;
         scrollMaxY = numericTable[10] - MainCanvas.screenHeight;
         cursorX = nodeX[Config.currentIndex] + mapOffsetX;
         cursorY = nodeY[Config.currentIndex] + mapOffsetY;
         this.maxCursorX = numericTable[11] + mapOffsetX;
         this.maxCursorY = numericTable[12] + mapOffsetY;
      }

      // Both limits drop by entry 13, the same margin the lower clamp in handleKeys subtracts.
      this.maxCursorX -= numericTable[13];
      this.maxCursorY -= numericTable[13];
      // A map smaller than the screen would give a negative limit, so both are floored at zero.
      if (scrollMaxX < 0) {
         scrollMaxX = numericTable[0];
      }

      if (scrollMaxY < 0) {
         scrollMaxY = numericTable[0];
      }

      // Scroll starts at zero and the target is centred on the cursor. The target is not clamped
      // here, but handleKeys clamps the scroll after each easing step.
      scrollY = numericTable[0];
      scrollX = numericTable[0];
      scrollTargetY = numericTable[0];
      scrollTargetX = numericTable[0];
      scrollTargetX = cursorX - MainCanvas.halfWidth;
      scrollTargetY = cursorY - MainCanvas.halfHeight;
   }

   @Override
   public final void onHide() {
      if (guardValue != guardValue) {
         int snapshot = guardValue;
      }

      super.onHide();
      backgroundImage = null;
      markerImage = null;
      System.gc();
      Config.clearConfig();
      SpriteAtlas.loadImages();
      BitmapFont.FONT_SMALL.clearImage();
      BitmapFont.FONT_FOOTER.clearImage();
      BitmapFont.FONT_MENU.clearImage();
      BitmapFont.FONT_STATUS.clearImage();
      BitmapFont.FONT_STATUS.clearImage();
      BitmapFont.FONT_TINY.clearImage();
      BitmapFont.FONT_TITLE.clearImage();
      BitmapFont.FONT_HINT.clearImage();
      BitmapFont.FONT_SUBTITLE.clearImage();
      BitmapFont.FONT_ALERT.clearImage();
      BitmapFont.FONT_LABEL.clearImage();
      BitmapFont.FONT_BOLD.clearImage();
      BitmapFont.FONT_ITALIC.clearImage();
      BitmapFont.FONT_DEFAULT.clearImage();
      BitmapFont.FONT_LARGE.clearImage();
   }

   static {
      // Initialization order is fixed: strings first, because encodedData feeds the table, then
      // the table, then the node arrays whose indices and values all come from it.
      initStrings();
      initNumericTable();
      // Null background is the signal for the first activate to load the images.
      backgroundImage = null;
      mapOffsetX = numericTable[0];
      mapOffsetY = numericTable[0];
      // Sized by entry 38; both the slot and the stored value are read from the table, so each
      // node's index and x position depend on the unpacked constants.
      nodeX = new int[numericTable[38]];
      nodeX[numericTable[0]] = numericTable[17];
      nodeX[numericTable[17]] = numericTable[39];
      nodeX[numericTable[5]] = numericTable[40];
      nodeX[numericTable[18]] = numericTable[41];
      nodeX[numericTable[30]] = numericTable[42];
      nodeX[numericTable[21]] = numericTable[43];
      nodeX[numericTable[32]] = numericTable[44];
      nodeX[numericTable[45]] = numericTable[46];
      nodeX[numericTable[19]] = numericTable[39];
      nodeX[numericTable[47]] = numericTable[48];
      nodeX[numericTable[13]] = numericTable[49];
      nodeX[numericTable[50]] = numericTable[51];
      nodeX[numericTable[9]] = numericTable[52];
      nodeX[numericTable[53]] = numericTable[54];
      nodeX[numericTable[37]] = numericTable[55];
      nodeX[numericTable[31]] = numericTable[56];
      nodeX[numericTable[57]] = numericTable[58];
      nodeX[numericTable[24]] = numericTable[59];
      nodeX[numericTable[28]] = numericTable[60];
      nodeX[numericTable[61]] = numericTable[62];
      nodeX[numericTable[6]] = numericTable[63];
      nodeX[numericTable[64]] = numericTable[65];
      nodeX[numericTable[66]] = numericTable[67];
      nodeX[numericTable[68]] = numericTable[69];
      nodeX[numericTable[70]] = numericTable[71];
      nodeX[numericTable[72]] = numericTable[73];
      nodeX[numericTable[8]] = numericTable[74];
      nodeX[numericTable[75]] = numericTable[76];
      nodeX[numericTable[77]] = numericTable[46];
      nodeX[numericTable[78]] = numericTable[79];
      nodeX[numericTable[27]] = numericTable[80];
      nodeX[numericTable[69]] = numericTable[81];
      nodeX[numericTable[82]] = numericTable[83];
      nodeX[numericTable[84]] = numericTable[85];
      nodeX[numericTable[86]] = numericTable[60];
      nodeX[numericTable[35]] = numericTable[12];
      nodeX[numericTable[87]] = numericTable[88];
      nodeX[numericTable[89]] = numericTable[90];
      nodeX[numericTable[91]] = numericTable[92];
      nodeX[numericTable[93]] = numericTable[94];
      nodeX[numericTable[7]] = numericTable[95];
      nodeX[numericTable[96]] = numericTable[97];
      nodeX[numericTable[98]] = numericTable[99];
      nodeX[numericTable[100]] = numericTable[101];
      nodeX[numericTable[102]] = numericTable[103];
      nodeX[numericTable[104]] = numericTable[105];
      nodeX[numericTable[106]] = numericTable[86];
      nodeX[numericTable[107]] = numericTable[108];
      nodeX[numericTable[109]] = numericTable[7];
      nodeX[numericTable[110]] = numericTable[111];
      nodeX[numericTable[112]] = numericTable[67];
      nodeX[numericTable[113]] = numericTable[114];
      nodeX[numericTable[108]] = numericTable[115];
      nodeX[numericTable[116]] = numericTable[117];
      nodeX[numericTable[118]] = numericTable[119];
      nodeX[numericTable[73]] = numericTable[120];
      nodeX[numericTable[121]] = numericTable[17];
      nodeX[numericTable[122]] = numericTable[123];
      nodeX[numericTable[124]] = numericTable[125];
      nodeX[numericTable[67]] = numericTable[126];
      nodeX[numericTable[127]] = numericTable[128];
      nodeX[numericTable[129]] = numericTable[130];
      nodeX[numericTable[94]] = numericTable[131];
      nodeX[numericTable[132]] = numericTable[68];
      nodeX[numericTable[133]] = numericTable[63];
      nodeX[numericTable[134]] = numericTable[135];
      nodeX[numericTable[136]] = numericTable[137];
      nodeX[numericTable[138]] = numericTable[139];
      nodeX[numericTable[140]] = numericTable[54];
      nodeX[numericTable[141]] = numericTable[6];
      nodeX[numericTable[142]] = numericTable[106];
      nodeX[numericTable[131]] = numericTable[142];
      nodeX[numericTable[143]] = numericTable[111];
      nodeX[numericTable[144]] = numericTable[5];
      // Every slot from here on gets entry 17; when its nodeY is entry 17 too, render gives that
      // node no status icon.
      nodeX[numericTable[145]] = numericTable[17];
      nodeX[numericTable[146]] = numericTable[17];
      nodeX[numericTable[147]] = numericTable[17];
      nodeX[numericTable[148]] = numericTable[17];
      nodeX[numericTable[111]] = numericTable[17];
      nodeX[numericTable[149]] = numericTable[17];
      nodeX[numericTable[150]] = numericTable[17];
      nodeX[numericTable[74]] = numericTable[17];
      nodeX[numericTable[114]] = numericTable[17];
      nodeX[numericTable[151]] = numericTable[17];
      nodeX[numericTable[152]] = numericTable[17];
      nodeX[numericTable[153]] = numericTable[17];
      nodeX[numericTable[154]] = numericTable[17];
      nodeX[numericTable[155]] = numericTable[17];
      nodeX[numericTable[36]] = numericTable[17];
      nodeX[numericTable[156]] = numericTable[17];
      nodeX[numericTable[65]] = numericTable[17];
      nodeX[numericTable[157]] = numericTable[17];
      nodeX[numericTable[95]] = numericTable[17];
      nodeX[numericTable[158]] = numericTable[17];
      nodeX[numericTable[159]] = numericTable[17];
      nodeX[numericTable[160]] = numericTable[17];
      nodeX[numericTable[161]] = numericTable[17];
      nodeX[numericTable[162]] = numericTable[17];
      nodeX[numericTable[163]] = numericTable[17];
      nodeX[numericTable[99]] = numericTable[17];
      nodeX[numericTable[25]] = numericTable[17];
      nodeX[numericTable[164]] = numericTable[17];
      nodeX[numericTable[165]] = numericTable[17];
      nodeX[numericTable[166]] = numericTable[17];
      nodeX[numericTable[167]] = numericTable[17];
      nodeX[numericTable[168]] = numericTable[17];
      nodeX[numericTable[169]] = numericTable[17];
      nodeX[numericTable[170]] = numericTable[17];
      nodeX[numericTable[171]] = numericTable[17];
      nodeX[numericTable[172]] = numericTable[17];
      nodeX[numericTable[173]] = numericTable[17];
      nodeX[numericTable[76]] = numericTable[17];
      nodeX[numericTable[174]] = numericTable[17];
      nodeX[numericTable[175]] = numericTable[17];
      nodeX[numericTable[115]] = numericTable[17];
      nodeX[numericTable[176]] = numericTable[17];
      nodeX[numericTable[63]] = numericTable[17];
      nodeX[numericTable[97]] = numericTable[17];
      nodeX[numericTable[177]] = numericTable[17];
      nodeX[numericTable[178]] = numericTable[17];
      nodeX[numericTable[179]] = numericTable[17];
      nodeX[numericTable[180]] = numericTable[17];
      nodeX[numericTable[181]] = numericTable[17];
      nodeX[numericTable[182]] = numericTable[17];
      nodeX[numericTable[183]] = numericTable[17];
      nodeX[numericTable[44]] = numericTable[17];
      nodeX[numericTable[135]] = numericTable[17];
      nodeX[numericTable[184]] = numericTable[17];
      nodeX[numericTable[185]] = numericTable[17];
      nodeX[numericTable[186]] = numericTable[17];
      nodeX[numericTable[187]] = numericTable[17];
      nodeX[numericTable[188]] = numericTable[17];
      nodeX[numericTable[189]] = numericTable[17];
      nodeX[numericTable[190]] = numericTable[17];
      nodeX[numericTable[101]] = numericTable[17];
      nodeX[numericTable[191]] = numericTable[17];
      nodeX[numericTable[192]] = numericTable[17];
      nodeX[numericTable[193]] = numericTable[17];
      nodeX[numericTable[194]] = numericTable[17];
      nodeX[numericTable[195]] = numericTable[17];
      nodeX[numericTable[40]] = numericTable[17];
      nodeX[numericTable[196]] = numericTable[17];
      nodeX[numericTable[120]] = numericTable[17];
      nodeX[numericTable[197]] = numericTable[17];
      nodeX[numericTable[198]] = numericTable[17];
      nodeX[numericTable[199]] = numericTable[17];
      nodeX[numericTable[200]] = numericTable[17];
      nodeX[numericTable[128]] = numericTable[17];
      nodeX[numericTable[46]] = numericTable[17];
      nodeX[numericTable[201]] = numericTable[17];
      nodeX[numericTable[202]] = numericTable[17];
      nodeX[numericTable[203]] = numericTable[17];
      nodeX[numericTable[204]] = numericTable[17];
      nodeX[numericTable[205]] = numericTable[17];
      nodeX[numericTable[103]] = numericTable[17];
      nodeX[numericTable[206]] = numericTable[17];
      nodeX[numericTable[39]] = numericTable[17];
      nodeX[numericTable[207]] = numericTable[17];
      nodeX[numericTable[119]] = numericTable[17];
      nodeX[numericTable[208]] = numericTable[17];
      nodeX[numericTable[34]] = numericTable[17];
      nodeX[numericTable[209]] = numericTable[17];
      nodeX[numericTable[210]] = numericTable[17];
      nodeX[numericTable[211]] = numericTable[17];
      nodeX[numericTable[212]] = numericTable[17];
      nodeX[numericTable[213]] = numericTable[17];
      nodeX[numericTable[214]] = numericTable[17];
      nodeX[numericTable[215]] = numericTable[17];
      nodeX[numericTable[216]] = numericTable[17];
      nodeX[numericTable[217]] = numericTable[17];
      nodeX[numericTable[218]] = numericTable[17];
      nodeX[numericTable[219]] = numericTable[17];
      nodeX[numericTable[220]] = numericTable[17];
      nodeX[numericTable[48]] = numericTable[17];
      nodeX[numericTable[41]] = numericTable[17];
      nodeX[numericTable[105]] = numericTable[17];
      nodeX[numericTable[221]] = numericTable[17];
      nodeX[numericTable[222]] = numericTable[17];
      nodeX[numericTable[223]] = numericTable[17];
      nodeX[numericTable[117]] = numericTable[17];
      nodeX[numericTable[224]] = numericTable[17];
      nodeX[numericTable[225]] = numericTable[17];
      nodeX[numericTable[226]] = numericTable[17];
      nodeX[numericTable[227]] = numericTable[17];
      nodeX[numericTable[228]] = numericTable[17];
      nodeX[numericTable[229]] = numericTable[17];
      nodeX[numericTable[230]] = numericTable[17];
      nodeX[numericTable[79]] = numericTable[17];
      nodeX[numericTable[231]] = numericTable[17];
      nodeX[numericTable[232]] = numericTable[17];
      nodeX[numericTable[233]] = numericTable[17];
      nodeX[numericTable[234]] = numericTable[17];
      nodeX[numericTable[235]] = numericTable[17];
      // Same size and the same index sequence as nodeX, so nodeX[i] and nodeY[i] always describe
      // the same node.
      nodeY = new int[numericTable[38]];
      nodeY[numericTable[0]] = numericTable[17];
      nodeY[numericTable[17]] = numericTable[140];
      nodeY[numericTable[5]] = numericTable[146];
      nodeY[numericTable[18]] = numericTable[36];
      nodeY[numericTable[30]] = numericTable[150];
      nodeY[numericTable[21]] = numericTable[170];
      nodeY[numericTable[32]] = numericTable[155];
      nodeY[numericTable[45]] = numericTable[115];
      nodeY[numericTable[19]] = numericTable[192];
      nodeY[numericTable[47]] = numericTable[34];
      nodeY[numericTable[13]] = numericTable[216];
      nodeY[numericTable[50]] = numericTable[42];
      nodeY[numericTable[9]] = numericTable[236];
      nodeY[numericTable[53]] = numericTable[80];
      nodeY[numericTable[37]] = numericTable[237];
      nodeY[numericTable[31]] = numericTable[238];
      nodeY[numericTable[57]] = numericTable[239];
      nodeY[numericTable[24]] = numericTable[240];
      nodeY[numericTable[28]] = numericTable[241];
      nodeY[numericTable[61]] = numericTable[242];
      nodeY[numericTable[6]] = numericTable[76];
      nodeY[numericTable[64]] = numericTable[114];
      nodeY[numericTable[66]] = numericTable[149];
      nodeY[numericTable[68]] = numericTable[67];
      nodeY[numericTable[70]] = numericTable[216];
      nodeY[numericTable[72]] = numericTable[84];
      nodeY[numericTable[8]] = numericTable[77];
      nodeY[numericTable[75]] = numericTable[86];
      nodeY[numericTable[77]] = numericTable[104];
      nodeY[numericTable[78]] = numericTable[6];
      nodeY[numericTable[27]] = numericTable[118];
      nodeY[numericTable[69]] = numericTable[102];
      nodeY[numericTable[82]] = numericTable[61];
      nodeY[numericTable[84]] = numericTable[7];
      nodeY[numericTable[86]] = numericTable[127];
      nodeY[numericTable[35]] = numericTable[25];
      nodeY[numericTable[87]] = numericTable[105];
      nodeY[numericTable[89]] = numericTable[213];
      nodeY[numericTable[91]] = numericTable[101];
      nodeY[numericTable[93]] = numericTable[225];
      nodeY[numericTable[7]] = numericTable[49];
      nodeY[numericTable[96]] = numericTable[243];
      nodeY[numericTable[98]] = numericTable[244];
      nodeY[numericTable[100]] = numericTable[245];
      nodeY[numericTable[102]] = numericTable[80];
      nodeY[numericTable[104]] = numericTable[244];
      nodeY[numericTable[106]] = numericTable[43];
      nodeY[numericTable[107]] = numericTable[246];
      nodeY[numericTable[109]] = numericTable[247];
      nodeY[numericTable[110]] = numericTable[248];
      nodeY[numericTable[112]] = numericTable[249];
      nodeY[numericTable[113]] = numericTable[250];
      nodeY[numericTable[108]] = numericTable[251];
      nodeY[numericTable[116]] = numericTable[252];
      nodeY[numericTable[118]] = numericTable[71];
      nodeY[numericTable[73]] = numericTable[248];
      nodeY[numericTable[121]] = numericTable[5];
      nodeY[numericTable[122]] = numericTable[253];
      nodeY[numericTable[124]] = numericTable[254];
      nodeY[numericTable[67]] = numericTable[195];
      nodeY[numericTable[127]] = numericTable[57];
      nodeY[numericTable[129]] = numericTable[28];
      nodeY[numericTable[94]] = numericTable[243];
      nodeY[numericTable[132]] = numericTable[255];
      nodeY[numericTable[133]] = numericTable[256];
      nodeY[numericTable[134]] = numericTable[230];
      nodeY[numericTable[136]] = numericTable[179];
      nodeY[numericTable[138]] = numericTable[178];
      nodeY[numericTable[140]] = numericTable[191];
      nodeY[numericTable[141]] = numericTable[170];
      nodeY[numericTable[142]] = numericTable[44];
      nodeY[numericTable[131]] = numericTable[135];
      nodeY[numericTable[143]] = numericTable[46];
      nodeY[numericTable[144]] = numericTable[18];
      // These slots get entry 17, matching the nodeX entries for the same indices.
      nodeY[numericTable[145]] = numericTable[17];
      nodeY[numericTable[146]] = numericTable[17];
      nodeY[numericTable[147]] = numericTable[17];
      nodeY[numericTable[148]] = numericTable[17];
      nodeY[numericTable[111]] = numericTable[17];
      nodeY[numericTable[149]] = numericTable[17];
      nodeY[numericTable[150]] = numericTable[17];
      nodeY[numericTable[74]] = numericTable[17];
      nodeY[numericTable[114]] = numericTable[17];
      nodeY[numericTable[151]] = numericTable[17];
      nodeY[numericTable[152]] = numericTable[17];
      nodeY[numericTable[153]] = numericTable[17];
      nodeY[numericTable[154]] = numericTable[17];
      nodeY[numericTable[155]] = numericTable[17];
      nodeY[numericTable[36]] = numericTable[17];
      nodeY[numericTable[156]] = numericTable[17];
      nodeY[numericTable[65]] = numericTable[17];
      nodeY[numericTable[157]] = numericTable[17];
      nodeY[numericTable[95]] = numericTable[17];
      nodeY[numericTable[158]] = numericTable[17];
      nodeY[numericTable[159]] = numericTable[17];
      nodeY[numericTable[160]] = numericTable[17];
      nodeY[numericTable[161]] = numericTable[17];
      nodeY[numericTable[162]] = numericTable[17];
      nodeY[numericTable[163]] = numericTable[17];
      nodeY[numericTable[99]] = numericTable[17];
      nodeY[numericTable[25]] = numericTable[17];
      nodeY[numericTable[164]] = numericTable[17];
      nodeY[numericTable[165]] = numericTable[17];
      nodeY[numericTable[166]] = numericTable[17];
      nodeY[numericTable[167]] = numericTable[17];
      nodeY[numericTable[168]] = numericTable[17];
      nodeY[numericTable[169]] = numericTable[17];
      nodeY[numericTable[170]] = numericTable[17];
      nodeY[numericTable[171]] = numericTable[17];
      nodeY[numericTable[172]] = numericTable[17];
      nodeY[numericTable[173]] = numericTable[17];
      nodeY[numericTable[76]] = numericTable[17];
      nodeY[numericTable[174]] = numericTable[17];
      nodeY[numericTable[175]] = numericTable[17];
      nodeY[numericTable[115]] = numericTable[17];
      nodeY[numericTable[176]] = numericTable[17];
      nodeY[numericTable[63]] = numericTable[17];
      nodeY[numericTable[97]] = numericTable[17];
      nodeY[numericTable[177]] = numericTable[17];
      nodeY[numericTable[178]] = numericTable[17];
      nodeY[numericTable[179]] = numericTable[17];
      nodeY[numericTable[180]] = numericTable[17];
      nodeY[numericTable[181]] = numericTable[17];
      nodeY[numericTable[182]] = numericTable[17];
      nodeY[numericTable[183]] = numericTable[17];
      nodeY[numericTable[44]] = numericTable[17];
      nodeY[numericTable[135]] = numericTable[17];
      nodeY[numericTable[184]] = numericTable[17];
      nodeY[numericTable[185]] = numericTable[17];
      nodeY[numericTable[186]] = numericTable[17];
      nodeY[numericTable[187]] = numericTable[17];
      nodeY[numericTable[188]] = numericTable[17];
      nodeY[numericTable[189]] = numericTable[17];
      nodeY[numericTable[190]] = numericTable[17];
      nodeY[numericTable[101]] = numericTable[17];
      nodeY[numericTable[191]] = numericTable[17];
      nodeY[numericTable[192]] = numericTable[17];
      nodeY[numericTable[193]] = numericTable[17];
      nodeY[numericTable[194]] = numericTable[17];
      nodeY[numericTable[195]] = numericTable[17];
      nodeY[numericTable[40]] = numericTable[17];
      nodeY[numericTable[196]] = numericTable[17];
      nodeY[numericTable[120]] = numericTable[17];
      nodeY[numericTable[197]] = numericTable[17];
      nodeY[numericTable[198]] = numericTable[17];
      nodeY[numericTable[199]] = numericTable[17];
      nodeY[numericTable[200]] = numericTable[17];
      nodeY[numericTable[128]] = numericTable[17];
      nodeY[numericTable[46]] = numericTable[17];
      nodeY[numericTable[201]] = numericTable[17];
      nodeY[numericTable[202]] = numericTable[17];
      nodeY[numericTable[203]] = numericTable[17];
      nodeY[numericTable[204]] = numericTable[17];
      nodeY[numericTable[205]] = numericTable[17];
      nodeY[numericTable[103]] = numericTable[17];
      nodeY[numericTable[206]] = numericTable[17];
      nodeY[numericTable[39]] = numericTable[17];
      nodeY[numericTable[207]] = numericTable[17];
      nodeY[numericTable[119]] = numericTable[17];
      nodeY[numericTable[208]] = numericTable[17];
      nodeY[numericTable[34]] = numericTable[17];
      nodeY[numericTable[209]] = numericTable[17];
      nodeY[numericTable[210]] = numericTable[17];
      nodeY[numericTable[211]] = numericTable[17];
      nodeY[numericTable[212]] = numericTable[17];
      nodeY[numericTable[213]] = numericTable[17];
      nodeY[numericTable[214]] = numericTable[17];
      nodeY[numericTable[215]] = numericTable[17];
      nodeY[numericTable[216]] = numericTable[17];
      nodeY[numericTable[217]] = numericTable[17];
      nodeY[numericTable[218]] = numericTable[17];
      nodeY[numericTable[219]] = numericTable[17];
      nodeY[numericTable[220]] = numericTable[17];
      nodeY[numericTable[48]] = numericTable[17];
      nodeY[numericTable[41]] = numericTable[17];
      nodeY[numericTable[105]] = numericTable[17];
      nodeY[numericTable[221]] = numericTable[17];
      nodeY[numericTable[222]] = numericTable[17];
      nodeY[numericTable[223]] = numericTable[17];
      nodeY[numericTable[117]] = numericTable[17];
      nodeY[numericTable[224]] = numericTable[17];
      nodeY[numericTable[225]] = numericTable[17];
      nodeY[numericTable[226]] = numericTable[17];
      nodeY[numericTable[227]] = numericTable[17];
      nodeY[numericTable[228]] = numericTable[17];
      nodeY[numericTable[229]] = numericTable[17];
      nodeY[numericTable[230]] = numericTable[17];
      nodeY[numericTable[79]] = numericTable[17];
      nodeY[numericTable[231]] = numericTable[17];
      nodeY[numericTable[232]] = numericTable[17];
      nodeY[numericTable[233]] = numericTable[17];
      nodeY[numericTable[234]] = numericTable[17];
      nodeY[numericTable[235]] = numericTable[17];
   }
}
