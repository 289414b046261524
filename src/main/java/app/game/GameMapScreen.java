/*
 * Runs a map screen with two modes: a full map image with named tile spots, and a mini-map over a
 * backdrop that plots actors, other players, units, regions and the current unit. Nearly every
 * coordinate, color, size and tile position is read from the constants5 table, which the static
 * block builds first by unpacking a decoded string before it fills tileXs and tileYs. activate
 * loads images and tables, swaps font images out and calls layoutView to set scroll limits and
 * place the cursor. handleSelection runs once per frame to ease scrolling, move the cursor from
 * keys or touch and pick the tile under it through updateSelection, while render draws the mode
 * chosen by showMiniMap. onExit reverses the resource swaps made by activate, and handleMessage
 * switches modes, returns to the game or starts a background task.
 */
package app.game;

import javax.microedition.lcdui.Image;

public final class GameMapScreen extends BaseScreen implements Listener {
   /**
    * Integer table built by initConstants6 from constantsData. Every numeric literal in this class
    * other than message codes, 40 and 5 is read from here, so it must be filled before any other
    * static or instance code runs.
    */
   private static int[] constants5;
   /**
    * Per-spot map X coordinates, indexed the same way as Config7.unitNames; drawn positions add
    * baseOffsetX. An entry whose X and Y both equal constants5[17] is treated by render as having
    * no drawable position.
    */
   private static int[] tileXs;
   private static int[] tileYs;
   /**
    * Cursor position in scrolled map space: it includes baseOffsetX/Y in full-map mode and
    * mapOffsetX/Y in mini-map mode, but not the scroll.
    */
   private static int cursorX;
   private static int cursorY;
   /**
    * Current scroll; handleSelection eases it toward targetScrollX/Y and clamps it to
    * 0..maxScrollX/Y.
    */
   private static int scrollX;
   private static int scrollY;
   private static int targetScrollX;
   private static int targetScrollY;
   /**
    * Spot currently under the cursor, or constants5[4] when none matched the last check.
    */
   private static int selectedIndex;
   /**
    * Spot found by the previous updateSelection. When the next check finds the same spot again,
    * the selection is sent and both fields are reset.
    */
   private static int pendingSelection;
   private static String layerLabel;
   private static String mapImageName;
   private static String markerImageName;
   private static String cursorImageName;
   private static String selectionPrefix;
   /**
    * Images are static, so they persist across instances; activate loads them only while mapImage
    * is null, and onExit clears mapImage so the next activate reloads all three.
    */
   private static Image mapImage;
   private static Image markerImage;
   private static Image cursorImage;
   /**
    * Last pointer position seen while dragging, used to turn each frame's finger motion into a
    * scroll change.
    */
   private int lastTouchX;
   private int lastTouchY;
   private static int animTick;
   /**
    * Size of mapImage, read once when it is loaded; render and activate compare it with the screen
    * to choose centering.
    */
   private static int imageWidth;
   private static int imageHeight;
   private static GameMapScreen instance;
   /**
    * Offset added to every tile coordinate so the map image is centered on screens larger than it;
    * activate updates it only along an axis where the screen is larger, otherwise the earlier
    * value stays.
    */
   private static int baseOffsetX;
   private static int baseOffsetY;
   /**
    * Tile index reported by Game.findSelectedTile each frame; render gives it the main label when
    * it is non-negative.
    */
   private static int selectedTileIndex;
   /**
    * Upper cursor limits set by layoutView; the lower limits are baseOffsetX/Y minus
    * constants5[13].
    */
   private int maxCursorX;
   private int maxCursorY;
   private static int scrollDeltaX;
   private static int scrollDeltaY;
   /**
    * Fixed-point carry for scroll easing: handleSelection adds the scaled gap here, moves scroll
    * by the part above the right shift, and masks what is left so it carries into later frames.
    */
   private static int scrollMomentumX;
   private static int scrollMomentumY;
   /**
    * Scroll limits from layoutView, never below 0; both eased and dragged scrolling are clamped to
    * them.
    */
   private static int maxScrollX;
   private static int maxScrollY;
   /**
    * Chooses between the mini-map view (true) and the full map image (false); message 1001 flips
    * it.
    */
   private boolean showMiniMap;
   /**
    * Top-left corner of the backdrop in mini-map mode, centered by layoutView and clamped at 0.
    */
   private int mapOffsetX;
   private int mapOffsetY;
   /**
    * True only while a drag that began above the bottom button row is in progress. The initializer
    * reads constants5, which the static block has already filled because class initialization
    * completes before any instance is created.
    */
   private boolean scrollPending = constants5[0] != 0;
   private static int opaqueGuard;
   private static String constantsData;

   /**
    * Returns a single shared screen, creating it on the first call and returning the same object
    * on every later call.
    */
   public static GameMapScreen getInstance() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      if (instance == null) {
         instance = new GameMapScreen();
      }

      return instance;
   }

   /**
    * Turns a byte array into a string. The last two bytes carry a big-endian 16-bit checksum of
    * the decoded bytes; on a checksum mismatch or a failed UTF-8 conversion it returns an empty
    * string.
    */
   private static String decodeString(byte[] data) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[0];

      for(int i = 0; i < length; ++i) {
         // Each byte is XORed with the low byte of i*13, then XORed with a key byte picked by
         // (i*7+3)&15, then reduced by a key byte picked by i&15, all masked to 0..255; the &15
         // keeps both key indices within 0..15.
         decoded[i] = (byte)(((data[i] & 255 ^ i * 13 & 255) ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         // Rolling hash times 31, kept to 16 bits by the mask. For decoded bytes 1 then 2 it goes
         // 0*31+1 = 1, then 1*31+2 = 33, so the trailer would have to be bytes 0 and 33.
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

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
    * Creates the three button widgets with this screen as their listener, each with its own id
    * from the table, and clears the pending selection so the first spot found is not taken as a
    * repeat.
    */
   public GameMapScreen() {
      this.thirdUnit = new Widget(StringTable.thirdUnitText, this, constants5[1], null);
      super.secondUnit = new Widget(StringTable.secondUnitText, this, constants5[2], null);
      this.firstUnit = new Widget(layerLabel, this, constants5[3], null);
      pendingSelection = constants5[4];
   }

   @Override
   public final void handleMessage(int message, Object data) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      switch(message) {
      case 1000:
         // If the current unit has no health left or is in the state held at constants5[37], the
         // middle button is replaced by the game's menu widget and health is reset from the table
         // before the game state takes over.
         if (Unit.getCurrent().health <= 0 || Unit.getCurrent().state == constants5[37]) {
            super.secondUnit = Game.getState().menuWidget;
            Unit.getCurrent().health = constants5[0];
         }

         Game.getState().activate();
         return;
      case 1001:
         // Flips the mode; the new value is the low bit of constants5[17] when turning the
         // mini-map on and of constants5[0] when turning it off. layoutView must follow, because
         // the widgets, scroll limits and cursor position differ per mode.
         this.showMiniMap = !this.showMiniMap ? (constants5[17] & 1) != 0 : (constants5[0] & 1) != 0;
         this.layoutView();
         return;
      case 14004:
         (new Thread(new CleanupTask(selectedIndex))).start();
         return;
      default:
      }
   }

   /**
    * Finds the first spot whose drawn position lies within constants5[13] of the cursor on both
    * axes; a spot found twice in a row is sent as a confirmed choice. With a threshold of 10, a
    * cursor at (100, 50) matches a spot drawn at (95, 58), since 5 and 8 are both below 10.
    */
   private static void updateSelection() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // Saves the last result before clearing it, so the scan below can tell whether the same spot
      // was hit again.
      pendingSelection = selectedIndex;
      selectedIndex = constants5[4];

      // Only the first match in index order counts, so overlapping spots resolve to the lower
      // index.
      for(int index = constants5[0]; index < tileXs.length; ++index) {
         if (TrigTable.abs(cursorX - (tileXs[index] + baseOffsetX)) < constants5[13] && TrigTable.abs(cursorY - (tileYs[index] + baseOffsetY)) < constants5[13]) {
            selectedIndex = index;
            // The second hit on the same spot sends its index and resets both fields, so a third
            // hit starts over instead of sending again.
            if (pendingSelection != constants5[4] && pendingSelection == selectedIndex) {
               PacketSender.getInstance().sendByteAt(selectedIndex);
               pendingSelection = constants5[4];
               selectedIndex = constants5[4];
            }
            break;
         }
      }

   }

   @Override
   public final void handleSelection() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      super.handleSelection();
      animTick += constants5[17];
      // animTick steps by constants5[17] and wraps to constants5[0] once it passes constants5[29].
      if (animTick > constants5[29]) {
         animTick = constants5[0];
      }

      // Easing runs only while the scroll has not reached its target. The gap is scaled up, added
      // to the carry, the whole part is applied and the rest stays in the carry, so the view moves
      // toward the target a little more each frame.
      if (scrollX != targetScrollX || scrollY != targetScrollY) {
         scrollDeltaX = targetScrollX - scrollX << constants5[17];
         scrollDeltaY = targetScrollY - scrollY << constants5[17];
         scrollMomentumX += scrollDeltaX;
         scrollX += scrollMomentumX >> constants5[30];
         scrollMomentumX &= constants5[31];
         scrollMomentumY += scrollDeltaY;
         scrollY += scrollMomentumY >> constants5[30];
         scrollMomentumY &= constants5[31];
         // The target from layoutView or key moves is not clamped, so the eased scroll is bounded
         // here; a cursor near an edge centers only as far as the map allows.
         if (scrollX < 0) {
            scrollX = constants5[0];
         }

         if (scrollX > maxScrollX) {
            scrollX = maxScrollX;
         }

         if (scrollY < 0) {
            scrollY = constants5[0];
         }

         if (scrollY > maxScrollY) {
            scrollY = maxScrollY;
         }
      }

      // Four key flags move the cursor by constants5[30] per frame, each clamped on its own side;
      // several may apply in one frame, which allows diagonal moves.
      boolean moved = constants5[0] != 0;
      if (GameScreen.triggerFlags[constants5[5]]) {
         cursorY -= constants5[30];
         if (cursorY < baseOffsetY - constants5[13]) {
            cursorY = baseOffsetY - constants5[13];
         }

         moved = constants5[17] != 0;
      }

      if (GameScreen.triggerFlags[constants5[19]]) {
         cursorY += constants5[30];
         if (cursorY > this.maxCursorY) {
            cursorY = this.maxCursorY;
         }

         moved = constants5[17] != 0;
      }

      if (GameScreen.triggerFlags[constants5[30]]) {
         cursorX -= constants5[30];
         if (cursorX < baseOffsetX - constants5[13]) {
            cursorX = baseOffsetX - constants5[13];
         }

         moved = constants5[17] != 0;
      }

      if (GameScreen.triggerFlags[constants5[32]]) {
         cursorX += constants5[30];
         if (cursorX > this.maxCursorX) {
            cursorX = this.maxCursorX;
         }

         moved = constants5[17] != 0;
      }

      // After any key move the view is retargeted to center the cursor, e.g. cursor 300 on a half
      // width of 120 gives target 180, and the spot under the cursor is looked up again.
      if (moved) {
         targetScrollX = cursorX - GameScreen.halfWidth;
         targetScrollY = cursorY - GameScreen.halfHeight;
         updateSelection();
      }

      Game.getState();
      selectedTileIndex = Game.findSelectedTile();
      // A touch counts as the start of a drag only above the bottom row of cell height, which
      // keeps button presses from scrolling the map.
      if (GameScreen.pointerMoved && GameScreen.pointerY < GameScreen.screenHeight - BaseScreen.cellHeight) {
         GameScreen.pointerMoved = constants5[0] != 0;
         this.scrollPending = constants5[17] != 0;
         this.lastTouchX = GameScreen.pointerX;
         this.lastTouchY = GameScreen.pointerY;
      } else if (GameScreen.pointerDown && this.scrollPending) {
         // Dragging moves the view opposite to the finger: moving right by 15 lowers the target by
         // 15. The target is clamped and then copied to the scroll, so dragging skips easing.
         targetScrollX -= GameScreen.pointerX - this.lastTouchX;
         targetScrollY -= GameScreen.pointerY - this.lastTouchY;
         if (targetScrollX < 0) {
            targetScrollX = constants5[0];
         }

         if (targetScrollY < 0) {
            targetScrollY = constants5[0];
         }

         if (targetScrollX > maxScrollX) {
            targetScrollX = maxScrollX;
         }

         if (targetScrollY > maxScrollY) {
            targetScrollY = maxScrollY;
         }

         scrollX = targetScrollX;
         scrollY = targetScrollY;
         this.lastTouchX = GameScreen.pointerX;
         this.lastTouchY = GameScreen.pointerY;
      }

      // On release, a press that moved less than constants5[13] on both axes counts as a tap: the
      // cursor jumps to the tapped map point, shifted by constants5[19], and a selection check
      // runs. Longer moves count only as drags and change no selection.
      if (GameScreen.pointerActive) {
         int dragX = GameScreen.pressX - GameScreen.pointerX;
         int dragY = GameScreen.pressY - GameScreen.pointerY;
         if (TrigTable.abs(dragX) < constants5[13] && TrigTable.abs(dragY) < constants5[13]) {
            cursorX = scrollX + GameScreen.pressX - constants5[19];
            cursorY = scrollY + GameScreen.pressY - constants5[19];
            updateSelection();
         }

         // Both flags are cleared after every release, so the next drag has to start with a fresh
         // pointer move.
         this.scrollPending = constants5[0] != 0;
         GameScreen.pointerActive = constants5[0] != 0;
      }

      // On touch screens at least constants5[33] wide, the three buttons are placed around the
      // horizontal center on a shared row constants5[8] above the bottom edge; firstUnit is null
      // in mini-map mode, hence the checks.
      if (GameScreen.hasPointer && GameScreen.screenWidth >= constants5[33]) {
         if (this.firstUnit != null) {
            this.firstUnit.x = GameScreen.screenWidth / constants5[5] - constants5[34];
         }
         super.secondUnit.x = GameScreen.screenWidth / constants5[5] - constants5[35];
         this.thirdUnit.x = GameScreen.screenWidth / constants5[5] + constants5[36];
         int buttonY = GameScreen.screenHeight - constants5[8];
         this.thirdUnit.y = buttonY;
         super.secondUnit.y = buttonY;
         if (this.firstUnit != null) {
            this.firstUnit.y = buttonY;
         }
      }

   }

   @Override
   public final void render(ScaledGraphics g) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // Set when a unit marker is drawn in mini-map mode or a marker is drawn for the selected
      // tile in full-map mode; later it decides between the profile name and the help text, and
      // where the caption goes.
      int markerDrawn = constants5[0];
      g.setColor(constants5[0]);
      g.fillRect(constants5[0], constants5[0], GameScreen.screenWidth, GameScreen.screenHeight);
      g.translate(constants5[13], constants5[13]);
      g.translate(-scrollX, -scrollY);
      if (this.showMiniMap) {
         // All mini-map positions are world positions divided by constants5[9] and added to
         // mapOffsetX/Y, so a position of 900 with a divisor of 10 lands 90 pixels into the
         // backdrop.
         g.drawImage(Config7.backdrop, this.mapOffsetX, this.mapOffsetY, constants5[0]);

         for(int index = constants5[0]; index < Game.actors.size(); ++index) {
            Actor2 actor = (Actor2)Game.actors.elementAt(index);
            int x = actor.posX / constants5[9];
            int y = actor.posY / constants5[9];
            // Actors get one of three colors by comparing their beaconGroup with the current
            // unit's beaconDelay: more than constants5[5] below, more than constants5[5] above, or
            // within that band.
            if (actor.beaconGroup < Unit.getCurrent().beaconDelay - constants5[5]) {
               g.setColor(constants5[14]);
            } else if (actor.beaconGroup > Unit.getCurrent().beaconDelay + constants5[5]) {
               g.setColor(constants5[15]);
            } else {
               g.setColor(constants5[16]);
            }

            g.fillRect(this.mapOffsetX + x - constants5[17], this.mapOffsetY + y - constants5[17], constants5[18], constants5[18]);
         }

         for(int index = constants5[0]; index < Game.players.size(); ++index) {
            MenuEntry entry = (MenuEntry)Game.players.elementAt(index);
            // Entries without a page, and the entry whose page is the current unit, are skipped.
            // The others blink, drawn only while frameCounter modulo constants5[13] is under
            // constants5[19].
            if (entry.page != null && entry.page != Unit.getCurrent()) {
               int x = entry.page.posX / constants5[9];
               int y = entry.page.posY / constants5[9];
               if (GameScreen.frameCounter % constants5[13] < constants5[19]) {
                  g.setColor(constants5[20]);
                  g.fillRect(this.mapOffsetX + x - constants5[5], this.mapOffsetY + y - constants5[5], constants5[21], constants5[21]);
                  g.setColor(constants5[22]);
                  g.fillRect(this.mapOffsetX + x - constants5[17], this.mapOffsetY + y - constants5[17], constants5[18], constants5[18]);
               }
            }
         }

         Game.getState();
         // Game.refresh runs before the unit loop, so the units drawn are the ones present after
         // the refresh.
         Game.refresh();

         for(int index = constants5[0]; index < Game.units.size(); ++index) {
            // Each unit gets a two-color square and the marker image; drawing any unit sets
            // markerDrawn, which swaps the profile name at the bottom for the help text at the
            // top.
            Unit unit = (Tile)Game.units.elementAt(index);
            int x = unit.posX / constants5[9];
            int y = unit.posY / constants5[9];
            g.setColor(constants5[20]);
            g.fillRect(this.mapOffsetX + x - constants5[5], this.mapOffsetY + y - constants5[5], constants5[21], constants5[21]);
            g.setColor(constants5[22]);
            g.fillRect(this.mapOffsetX + x - constants5[17], this.mapOffsetY + y - constants5[17], constants5[18], constants5[18]);
            g.drawImage(markerImage, this.mapOffsetX + x, this.mapOffsetY + y, constants5[18]);
            markerDrawn = constants5[17];
         }

         for(int index = constants5[0]; index < Config7.regions.size(); index = (byte)(index + constants5[17])) {
            Rect region = (Rect)Config7.regions.elementAt(index);
            // A region is plotted at its center, the average of its edges divided by the same
            // scale, and blinks on the same cycle as other players.
            int x = (region.left + region.right) / constants5[5] / constants5[9];
            int y = (region.top + region.bottom) / constants5[5] / constants5[9];
            if (GameScreen.frameCounter % constants5[13] < constants5[19]) {
               g.setColor(constants5[0]);
               g.fillRect(this.mapOffsetX + x - constants5[5], this.mapOffsetY + y - constants5[5], constants5[21], constants5[21]);
               g.setColor(constants5[20]);
               g.fillRect(this.mapOffsetX + x - constants5[17], this.mapOffsetY + y - constants5[17], constants5[18], constants5[18]);
            }
         }

         // The current unit always gets its outer square, but the inner square appears only while
         // frameCounter modulo constants5[13] exceeds constants5[21], so it blinks out of step
         // with the others.
         int playerX = Unit.getCurrent().posX / constants5[9];
         int playerY = Unit.getCurrent().posY / constants5[9];
         g.setColor(constants5[20]);
         g.fillRect(this.mapOffsetX + playerX - constants5[5], this.mapOffsetY + playerY - constants5[5], constants5[21], constants5[21]);
         if (GameScreen.frameCounter % constants5[13] > constants5[21]) {
            g.setColor(constants5[23]);
            g.fillRect(this.mapOffsetX + playerX - constants5[17], this.mapOffsetY + playerY - constants5[17], constants5[18], constants5[18]);
         }

         g.drawImage(cursorImage, cursorX - constants5[5], cursorY, constants5[0]);
         super.render(g);
         // The profile name is drawn only when no unit marker appeared this frame.
         if (markerDrawn == 0) {
            BitmapFont.hudFont.drawText(g, Config7.profileName, constants5[13], GameScreen.screenHeight - constants5[24], constants5[0]);
         }
      } else {
         // The map image is centered along each axis where the screen is larger than it and placed
         // at 0 along any other axis; the anchor flags from SplashLookup match the chosen case.
         if (GameScreen.screenWidth > imageWidth && GameScreen.screenHeight > imageHeight) {
            g.drawImage(mapImage, GameScreen.halfWidth, GameScreen.halfHeight, SplashLookup.valueP);
         } else if (GameScreen.screenWidth > imageWidth) {
            g.drawImage(mapImage, GameScreen.halfWidth, constants5[0], SplashLookup.rowCount);
         } else if (GameScreen.screenHeight > imageHeight) {
            g.drawImage(mapImage, constants5[0], GameScreen.halfHeight, SplashLookup.valueQ);
         } else {
            g.drawImage(mapImage, constants5[0], constants5[0], constants5[0]);
         }

         // Labels are drawn only for a selected unit index that is valid in Config7.unitNames,
         // because that index also reads tileXs and tileYs.
         if (Config7.selectedUnit < Config7.unitNames.length && Config7.selectedUnit >= 0) {
            int labelAlign = constants5[0];
            if (tileXs[Config7.selectedUnit] != constants5[17] || tileYs[Config7.selectedUnit] != constants5[17]) {
               // The label anchor depends on where the spot lies: left of constants5[25], right of
               // constants5[26], or between them.
               labelAlign = tileXs[Config7.selectedUnit] < constants5[25] ? constants5[0] : (tileXs[Config7.selectedUnit] > constants5[26] ? constants5[17] : constants5[5]);
               GameScreen.drawBand(tileXs[Config7.selectedUnit] + baseOffsetX, tileYs[Config7.selectedUnit] + baseOffsetY, g, constants5[0] != 0);
            }

            int labelY = constants5[0];
            // The tile from Game.findSelectedTile gets precedence: its name, marker and labelY are
            // used, and the selected unit only gets a label when no tile is selected and it has a
            // drawable position.
            if (selectedTileIndex >= 0) {
               int align = tileXs[selectedTileIndex] < constants5[25] ? constants5[0] : (tileXs[selectedTileIndex] > constants5[26] ? constants5[17] : constants5[5]);
               BitmapFont.hudFont.drawOutlined(g, Config7.unitNames[selectedTileIndex], tileXs[selectedTileIndex] + baseOffsetX, tileYs[selectedTileIndex] + baseOffsetY - constants5[6], align, BitmapFont.labelFont);
               g.drawImage(markerImage, tileXs[selectedTileIndex] + baseOffsetX, tileYs[selectedTileIndex] + baseOffsetY, constants5[18]);
               markerDrawn = constants5[17];
               // labelY is saved without baseOffsetY so it can be compared with the unshifted tile
               // coordinates of the cursor spot's name below.
               labelY = tileYs[selectedTileIndex] - constants5[6];
            } else if (tileXs[Config7.selectedUnit] != constants5[17] || tileYs[Config7.selectedUnit] != constants5[17]) {
               labelY = tileYs[Config7.selectedUnit] - constants5[6];
               BitmapFont.menuFont.drawOutlined(g, Config7.unitNames[Config7.selectedUnit], tileXs[Config7.selectedUnit] + baseOffsetX, tileYs[Config7.selectedUnit] + baseOffsetY - constants5[6], labelAlign, BitmapFont.labelFont);
            }

            // Marks every spot listed in the current unit's animator, using each entry's height as
            // a tile index; indices outside tileXs are skipped.
            for(int index = constants5[0]; index < Unit.getCurrent().animator.size(); ++index) {
               TileInfo info = (TileInfo)Unit.getCurrent().animator.elementAt(index);
               if (info.height >= 0 && info.height < tileXs.length) {
                  g.drawImage(markerImage, tileXs[info.height] + baseOffsetX, tileYs[info.height] + baseOffsetY, constants5[18]);
               }
            }

            // The spot under the cursor gets its own name only when it differs from the spot
            // already labeled: the selected unit when no tile is selected, otherwise the selected
            // tile.
            if (selectedIndex >= 0 && (selectedTileIndex < 0 && Config7.selectedUnit != selectedIndex || selectedTileIndex >= 0 && selectedIndex != selectedTileIndex)) {
               int align = tileXs[selectedIndex] < constants5[25] ? constants5[0] : (tileXs[selectedIndex] > constants5[26] ? constants5[17] : constants5[5]);
               int nameX = tileXs[selectedIndex];
               int nameY = tileYs[selectedIndex] - constants5[6];
               // keep the name from overlapping the label already drawn
               if (nameY > labelY && nameY - labelY < constants5[27]) {
                  // When the name would sit just below the first label, it is pushed 40 further
                  // down: with labelY 100, nameY 110 and a gap limit above 10, it moves to 150.
                  nameY = nameY + 40;
               }

               // When it sits just above, within constants5[6], it is nudged up 5.
               if (nameY < labelY && labelY - nameY < constants5[6]) {
                  nameY = nameY - 5;
               }

               BitmapFont.menuFont.drawOutlined(g, Config7.unitNames[selectedIndex], nameX + baseOffsetX, nameY + baseOffsetY, align, BitmapFont.labelFont);
            }
         }

         g.drawImage(cursorImage, cursorX - constants5[5], cursorY, constants5[0]);
         // Resets the origin to the screen corner so the base class draws widgets in screen space,
         // not shifted by scroll.
         g.translate(-g.getOriginX(), -g.getOriginY());
         super.render(g);
      }

      // The caption shows the prefix followed by the spot index; an index of 0 or below gets no
      // caption, and its height depends on whether the help text is drawn too.
      if (selectedIndex > 0) {
         int textY = markerDrawn != 0 ? constants5[28] : constants5[21];
         BitmapFont.menuFont.drawOutlined(g, (new StringBuilder(selectionPrefix)).append(selectedIndex).toString(), constants5[21], textY, constants5[0], BitmapFont.labelFont);
      }

      if (markerDrawn != 0) {
         g.drawImage(markerImage, constants5[13], constants5[13], constants5[18]);
         BitmapFont.hudFont.drawText(g, StringTable.helpText, constants5[6], constants5[21], constants5[0]);
      }

   }

   @Override
   public final void activate() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      super.activate();
      SpriteSheet2.releaseImages();
      Config7.loadTables();
      this.thirdUnit = new Widget(StringTable.thirdUnitText, this, constants5[1], null);
      super.secondUnit = new Widget(StringTable.secondUnitText, this, constants5[2], null);
      this.firstUnit = new Widget(layerLabel, this, constants5[3], null);
      // Only mapImage is tested, so marker and cursor images load again together with it after
      // onExit clears mapImage.
      if (mapImage == null) {
         mapImage = GameScreen.loadImage(mapImageName);
         markerImage = GameScreen.loadImage(markerImageName);
         cursorImage = GameScreen.loadImage(cursorImageName);
         imageWidth = ScaledGraphics.getImageWidth(mapImage);
         imageHeight = ScaledGraphics.getImageHeight(mapImage);
      }

      if (GameScreen.screenWidth > imageWidth) {
         // Centers the map along each axis where the screen is larger than the image; horizontally
         // it is also shifted left by constants5[9]. A 240-wide screen with a 200-wide image gives
         // 120 - 100 - constants5[9].
         baseOffsetX = GameScreen.halfWidth - imageWidth / constants5[5] - constants5[9];
      }

      if (GameScreen.screenHeight > imageHeight) {
         baseOffsetY = GameScreen.halfHeight - imageHeight / constants5[5];
      }

      // layoutView must run after the base offsets are set, because in full-map mode it places the
      // cursor at the selected unit's spot using them.
      this.layoutView();
      updateSelection();
      // These font images are released while the map is open and loaded again in the same order by
      // onExit, and System.gc follows to reclaim the memory.
      BitmapFont.largeFont.releaseImage();
      BitmapFont.symbolFont.releaseImage();
      BitmapFont.mediumFont.releaseImage();
      BitmapFont.hugeFont.releaseImage();
      BitmapFont.hugeFont.releaseImage();
      BitmapFont.smallFont.releaseImage();
      BitmapFont.scoreDigitsFont.releaseImage();
      BitmapFont.tooltipFont.releaseImage();
      BitmapFont.timerFont.releaseImage();
      BitmapFont.footerFont.releaseImage();
      BitmapFont.alertFont.releaseImage();
      BitmapFont.boldFont.releaseImage();
      BitmapFont.titleFont.releaseImage();
      BitmapFont.defaultFont.releaseImage();
      BitmapFont.captionFont.releaseImage();
      System.gc();
      // Cleared after the initial updateSelection, so the first tap on the spot that was already
      // under the cursor selects it rather than being taken as a repeat.
      pendingSelection = constants5[4];
      Config7.previousSelection = Config7.selectedUnit;
   }

   /**
    * Sets up everything that depends on the mode: the first button, the backdrop position, the
    * scroll and cursor limits and the start position of the cursor. Scroll restarts at 0 and is
    * aimed at the cursor, so after each layout the view eases from the top-left corner toward it.
    */
   private void layoutView() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // The mini-map has no first button; the full map rebuilds it each time, so its widget is
      // never reused across layouts.
      if (this.showMiniMap) {
         this.firstUnit = null;
      } else {
         this.firstUnit = new Widget(layerLabel, this, constants5[3], null);
      }

      int backdropWidth = ScaledGraphics.getImageWidth(Config7.backdrop);
      // The backdrop is centered over the screen height minus constants5[6] for the button row: a
      // 240 by 320 screen with a 200 by 200 backdrop gives x 20 and y (320 - constants5[6] - 200)
      // / 2, and each is clamped to 0 if negative.
      this.mapOffsetX = (GameScreen.screenWidth - backdropWidth) / constants5[5];
      this.mapOffsetY = (GameScreen.screenHeight - constants5[6] - ScaledGraphics.getImageHeight(Config7.backdrop)) / constants5[5];
      if (this.mapOffsetX < 0) {
         this.mapOffsetX = constants5[0];
      }

      if (this.mapOffsetY < 0) {
         this.mapOffsetY = constants5[0];
      }

      // In mini-map mode the limits come from the backdrop size plus margins, the cursor limits
      // are at least the screen size (less the button row for Y), and the cursor starts on the
      // current unit at the mini-map scale.
      if (this.showMiniMap) {
         maxScrollX = backdropWidth + constants5[6] - GameScreen.screenWidth;
         maxScrollY = ScaledGraphics.getImageHeight(Config7.backdrop) + constants5[7] - GameScreen.screenHeight;
         this.maxCursorX = backdropWidth + constants5[6];
         this.maxCursorY = backdropWidth + constants5[7];
         if (this.maxCursorY < GameScreen.screenHeight - constants5[8]) {
            this.maxCursorY = GameScreen.screenHeight - constants5[8];
         }

         if (this.maxCursorX < GameScreen.screenWidth) {
            this.maxCursorX = GameScreen.screenWidth;
         }

         cursorX = this.mapOffsetX + Unit.getCurrent().posX / constants5[9];
         cursorY = this.mapOffsetY + Unit.getCurrent().posY / constants5[9];
      } else {
         // In full-map mode the scroll range comes from the map extent in constants5[10], the
         // cursor starts on the selected unit's spot, and the cursor limits are the table extents
         // shifted by the base offsets.
         maxScrollX = constants5[10] - GameScreen.screenWidth;
         maxScrollY = constants5[10] - GameScreen.screenHeight;
         cursorX = tileXs[Config7.selectedUnit] + baseOffsetX;
         cursorY = tileYs[Config7.selectedUnit] + baseOffsetY;
         this.maxCursorX = constants5[11] + baseOffsetX;
         this.maxCursorY = constants5[12] + baseOffsetY;
      }

      // Both modes share a margin of constants5[13] off the upper cursor limits, equal to the
      // margin below the base offsets on the lower side.
      this.maxCursorX -= constants5[13];
      this.maxCursorY -= constants5[13];
      // A map smaller than the screen gives a negative range, which is clamped to 0 so that view
      // cannot scroll.
      if (maxScrollX < 0) {
         maxScrollX = constants5[0];
      }

      if (maxScrollY < 0) {
         maxScrollY = constants5[0];
      }

      scrollY = constants5[0];
      scrollX = constants5[0];
      targetScrollY = constants5[0];
      targetScrollX = constants5[0];
      targetScrollX = cursorX - GameScreen.halfWidth;
      targetScrollY = cursorY - GameScreen.halfHeight;
   }

   @Override
   public final void onExit() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      super.onExit();
      mapImage = null;
      markerImage = null;
      System.gc();
      Config7.clearTables();
      SpriteSheet2.loadSheets();
      BitmapFont.largeFont.loadImage();
      BitmapFont.symbolFont.loadImage();
      BitmapFont.mediumFont.loadImage();
      BitmapFont.hugeFont.loadImage();
      BitmapFont.hugeFont.loadImage();
      BitmapFont.smallFont.loadImage();
      BitmapFont.scoreDigitsFont.loadImage();
      BitmapFont.tooltipFont.loadImage();
      BitmapFont.timerFont.loadImage();
      BitmapFont.footerFont.loadImage();
      BitmapFont.alertFont.loadImage();
      BitmapFont.boldFont.loadImage();
      BitmapFont.titleFont.loadImage();
      BitmapFont.defaultFont.loadImage();
      BitmapFont.captionFont.loadImage();
   }

   /**
    * Unpacks constantsData into constants5, four chars per int with the first char in the top
    * byte: chars 0, 0, 1, 44 give (1 << 8) | 44 = 300. A char above 255 spills into the bits of
    * the byte above it, and up to three trailing chars that do not make a full group are ignored.
    */
   private static void initConstants6() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      String data = constantsData;
      int count = data.length() / 4;
      constants5 = new int[count];

      for(int i = 0; i < count; ++i) {
         constants5[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      }

   }

   /**
    * Decodes the strings this class needs. constantsData has to be set before initConstants6 runs,
    * since that method reads it to build the table.
    */
   private static void initFields() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      layerLabel = decodeString(new byte[0]);
      byte[] encoded = new byte[]{30, 18, 50, -18, 80, 125, -43, 48, 0};
      mapImageName = decodeString(encoded);
      markerImageName = decodeString(new byte[0]);
      cursorImageName = decodeString(new byte[0]);
      selectionPrefix = decodeString(new byte[0]);
      constantsData = decodeString(new byte[]{79, -87, -99, 56, -32, -61, 105, -52, -69, 80, -124, -89, -68, -45, -41, 42, -59, -73, -103, -85, 19, -48, 125, -68, 2, -93, -105, 116, -127, -70, -27, 122, -17, 9, 41, -40, 0, 99, 54, 43, 115, 48, 58, 4, -47, -118, 43, -118, 63, -40, 89, -120, 112, 50, 64, 27, -93, -63, -50, -44, -31, -38, 93, -38, -55, 31, 31, 34, 102, 121, -82, 12, -110, -112, -60, -28, -4, 105, 82, -87, 95, -71, -83, 40, -111, -45, 126, -69, 6, -96, -108, -76, 73, 122, 98, 121, 106, -118, -72, 95, -64, -93, 14, -18, 51, 112, -93, -117, -111, 74, -9, 74, 58, -38, 77, -56, 48, 98, -34, -37, 99, 108, 52, 20, -95, -35, -97, -102, -49, 41, 3, -72, 96, 67, -8, 11, -109, -1, 20, 36, -15, -22, 83, -86, 31, -7, -4, 104, 80, 19, -92, 123, -61, -31, -108, -12, 1, 58, -91, -102, 111, -119, -67, 123, -128, -29, 78, 3, -13, -80, -92, -6, 81, 10, -73, 53, 56, 89, -115, 8, 54, -33, 30, -101, 35, -126, -8, 84, 97, 90, 5, 8, -113, 105, 93, -69, -92, -125, 46, -53, 22, -109, 68, 100, -79, 39, 23, 106, -33, 50, 45, -88, 16, 17, 106, 59, -125, 32, 29, 52, -63, -6, -27, -17, 47, -55, -3, -37, -37, 35, -114, 107, -66, -16, -28, -60, -36, 85, 119, -54, 127, 86, 83, 72, -80, -13, 67, 91, -29, -127, -68, -108, 33, 27, -86, 26, 79, -88, -118, 56, -32, -61, 126, -117, 19, 81, -86, -92, 113, 107, -30, 42, -97, 120, 20, -24, -48, -109, 41, -5, 67, 97, 107, 116, -127, -70, -109, 122, -17, 9, 42, -40, 0, 99, 96, 43, 115, 48, 62, 4, -47, -118, 122, -118, 63, -39, 20, -120, 112, 51, 125, 27, -93, -64, -20, -44, -31, -38, -126, -98, 15, -23, -35, 81, -96, 3, -82, -128, -45, -112, -60, 85, 49, 42, -105, 13, 95, -71, -83, -65, -112, -45, 126, 87, 3, -96, -108, -39, 65, 122, -89, 4, 114, 73, 125, 24, 7, -56, 14, -21, 51, -77, -39, 68, -111, 74, -41, 74, -1, 24, 91, -56, 48, 115, 63, -37, 99, 1, 4, 20, -95, -102, 37, -102, -49, 41, 121, -72, 96, 66, 2, 11, -109, -48, 33, 36, -15, -21, 96, -86, 31, -7, -117, 104, 80, 18, 68, 123, -61, -32, -1, -12, 1, 58, 41, -6, 111, -119, -31, 88, -128, -29, -73, -85, -13, -80, -47, -124, 81, 10, -115, 10, -65, 89, 40, 8, -16, -77, -31, -101, 35, 64, -78, -46, 97, 90, -57, -114, -113, 105, 93, -70, -50, -125, 46, -53, 96, 16, 68, 100, 127, 25, 23, 106, -33, 75, 45, -88, 16, -84, -2, 59, -125, 28, 20, 52, -63, -54, 39, -70, 47, -72, -3, -104, 64, -3, -114, 107, -77, -62, -28, -60, 17, -3, 119, -54, 127, -57, -51, 72, -80, 65, 94, 91, -29, -67, -76, -108, 33, 92, 50, 26, 79, -87, -21, 56, -32, -61, 40, -23, 19, 80, -124, 102, -61, 106, -41, 42, -57, 121, 109, -24, -103, -109, 62, -5, 6, -1, 84, 116, -127, 116, -25, 122, -24, 102, 61, -40, 0, 32, -72, 43, 115, 48, 24, 4, -47, -118, -11, -27, 63, -39, 13, 77, 112, 51, -97, -58, -93, -64, -12, -109, -31, -38, 71, 25, 15, -23, -35, -72, -96, 3, -82, -118, -45, -112, -60, 106, 49, 42, -105, 84, 95, -71, -82, -7, -112, -45, 126, 124, 3, -96, -107, -38, 65, 122, -89, -122, -81, 73, 125, -27, -64, -93, 14, 81, 51, 112, 100, -4, -111, 74, -9, -13, -1, 25, 77, 50, 48, 115, -34, 100, 99, 0, 52, -88, -95, -102, 7, 47, -49, 41, 29, 79, 96, 67, -18, -69, -109, -48, 4, -105, -15, -22, 87, 6, 31, -7, -19, -123, 80, 19, -66, -47, -61, -32, -44, 67, 1, 58, 103, 83, 111, -119, -67, -77, -128, -29, 78, 6, -13, -80, -92, 42, 81, 10, -73, -87, -65, 89, -115, -24, -16, -77, 30, 58, 35, 64, 116, -10, 97, 90, -57, -57, -113, 105, 93, 102, 32, -125, 46, 80, 83, 16, 68, -4, -79, -86, 23, -13, -33, 57, 45, 50, 16, 83, -2, -92, -125, 32, 20, -88, -63, -6, 39, 47, 47, -55, -3, 14, 64, 35, -114, -5, -77, -16, -28, 85, 17, -54, 119, 69, 127, -103, -51, -58, -80, -13, 94, -48, -29, -128, -76, 28, 33, 26, -121, -109, 79, -87, -99, -78, -32, -61, 110, 4, 19, 80, -124, 40, 113, 106, -41, -87, -97, 121, 109, -86, 80, -109, 62, -5, 5, -31, 84, 116, -127, -4, 101, 122, -17, 9, -1, 91, 0, 99, -50, 109, -9, 48, 36, 4, 31, 15, 55, -118, 63, 23, -124, -120, 112, 51, -40, 99, -93, -64, -12, 22, 86, -38, 71, -38, -55, 127, -35, 120, -96, 65, 49, 75, -45, -112, 2, 25, 49, 42, -105, -44, -18, -71, -83, 40, 86, 67, 126, -69, 3, 98, 5, -76, 65, 122, 101, 84, -81, 73, 125, 90, 85, -93, 14, -21, 117, -18, 100, 68, -111, 12, 94, 74, -1, 25, -113, 96, 48, 115, -34, -99, -4, 0, 52, 20, 111, 53, 7, -102, -49, -25, -126, -72, 96, 67, -88, 104, -109, -48, 4, -26, 94, -22, 87, -86, -39, 23, -19, 104, 80, 81, -39, 123, -61, -32, 18, 16, 1, 58, 103, -60, -60, -119, -67, 88, 70, -123, 78, -85, -13, 114, 15, -124, 81, 10, 117, 82, -65, 89, -115, 74, 9, -77, 30, -101, 101, -22, 116, 84, 97, 28, 122, 90, -113, 105, -97, -84, 32, -125, 46, -115, -29, 16, 68, 100, 127, 27, 23, 106, -33, -9, -33, -88, 16, 83, -72, 111, -125, 32, 20, -10, 26, -6, 39, -70, -23, 51, -3, -104, 64, 97, -59, 107, -77, -16, 34, 12, 17, -54, 119, -12, -96, -103, -51, 72, 118, -71, 94, 91, -29, 66, 8, -108, 33, 26, 69, 95, 79, -87, -99, 122, 34, -61, 110, -117, 85, -105, -124, -92, 113, 45, 87, 42, -97, 121, -88, 64, -48, -109, 62, -68, -5, 96, 84, 117, -74, -70, -25, 123, -37, 9, 61, -39, 4, 99, -50, 43, 54, -104, 36, 4, -47, -51, -85, -118, 63, -39, -56, 56, 112, 51, -98, 92, 0, -64, -12, -44, 44, 118, 71, -38, 15, 38, 70, 120, -96, 3, -23, 1, -45, -112, -60, 39, -19, 42, -105, -22, -102, 127, -83, 40, -111, -44, 126, -69, 4, -82, -108, -76, 65, 61, 20, 58, -81, 73, -72, 72, -64, -93, 14, -84, -72, 112, 100, 68, 92, -23, -9, 74, -1, -42, -68, -119, 8});
      initConstants6();
   }

   static {
      // initFields runs first because the array sizes and every index and value below are read
      // from constants5; both arrays get constants5[38] slots.
      initFields();
      tileXs = new int[constants5[38]];
      tileYs = new int[constants5[38]];
      mapImage = null;
      baseOffsetX = constants5[0];
      baseOffsetY = constants5[0];
      // Each line writes one spot: the slot and its coordinate both come from the table. Many
      // slots get constants5[17] for both X and Y, which render treats as a spot with no drawable
      // position.
      tileXs[constants5[0]] = constants5[17];
      tileXs[constants5[17]] = constants5[39];
      tileXs[constants5[5]] = constants5[40];
      tileXs[constants5[18]] = constants5[41];
      tileXs[constants5[30]] = constants5[42];
      tileXs[constants5[21]] = constants5[43];
      tileXs[constants5[32]] = constants5[44];
      tileXs[constants5[45]] = constants5[46];
      tileXs[constants5[19]] = constants5[39];
      tileXs[constants5[47]] = constants5[48];
      tileXs[constants5[13]] = constants5[49];
      tileXs[constants5[50]] = constants5[51];
      tileXs[constants5[9]] = constants5[52];
      tileXs[constants5[53]] = constants5[54];
      tileXs[constants5[37]] = constants5[55];
      tileXs[constants5[31]] = constants5[56];
      tileXs[constants5[57]] = constants5[58];
      tileXs[constants5[24]] = constants5[59];
      tileXs[constants5[28]] = constants5[60];
      tileXs[constants5[61]] = constants5[62];
      tileXs[constants5[6]] = constants5[63];
      tileXs[constants5[64]] = constants5[65];
      tileXs[constants5[66]] = constants5[67];
      tileXs[constants5[68]] = constants5[69];
      tileXs[constants5[70]] = constants5[71];
      tileXs[constants5[72]] = constants5[73];
      tileXs[constants5[8]] = constants5[74];
      tileXs[constants5[75]] = constants5[76];
      tileXs[constants5[77]] = constants5[46];
      tileXs[constants5[78]] = constants5[79];
      tileXs[constants5[27]] = constants5[80];
      tileXs[constants5[69]] = constants5[81];
      tileXs[constants5[82]] = constants5[83];
      tileXs[constants5[84]] = constants5[85];
      tileXs[constants5[86]] = constants5[60];
      tileXs[constants5[35]] = constants5[12];
      tileXs[constants5[87]] = constants5[88];
      tileXs[constants5[89]] = constants5[90];
      tileXs[constants5[91]] = constants5[92];
      tileXs[constants5[93]] = constants5[94];
      tileXs[constants5[7]] = constants5[95];
      tileXs[constants5[96]] = constants5[97];
      tileXs[constants5[98]] = constants5[99];
      tileXs[constants5[100]] = constants5[101];
      tileXs[constants5[102]] = constants5[103];
      tileXs[constants5[104]] = constants5[105];
      tileXs[constants5[106]] = constants5[86];
      tileXs[constants5[107]] = constants5[108];
      tileXs[constants5[109]] = constants5[7];
      tileXs[constants5[110]] = constants5[111];
      tileXs[constants5[112]] = constants5[67];
      tileXs[constants5[113]] = constants5[114];
      tileXs[constants5[108]] = constants5[115];
      tileXs[constants5[116]] = constants5[117];
      tileXs[constants5[118]] = constants5[119];
      tileXs[constants5[73]] = constants5[120];
      tileXs[constants5[121]] = constants5[17];
      tileXs[constants5[122]] = constants5[123];
      tileXs[constants5[124]] = constants5[125];
      tileXs[constants5[67]] = constants5[126];
      tileXs[constants5[127]] = constants5[128];
      tileXs[constants5[129]] = constants5[130];
      tileXs[constants5[94]] = constants5[131];
      tileXs[constants5[132]] = constants5[68];
      tileXs[constants5[133]] = constants5[63];
      tileXs[constants5[134]] = constants5[135];
      tileXs[constants5[136]] = constants5[137];
      tileXs[constants5[138]] = constants5[139];
      tileXs[constants5[140]] = constants5[54];
      tileXs[constants5[141]] = constants5[6];
      tileXs[constants5[142]] = constants5[106];
      tileXs[constants5[131]] = constants5[142];
      tileXs[constants5[143]] = constants5[111];
      tileXs[constants5[144]] = constants5[5];
      tileXs[constants5[145]] = constants5[17];
      tileXs[constants5[146]] = constants5[17];
      tileXs[constants5[147]] = constants5[17];
      tileXs[constants5[148]] = constants5[17];
      tileXs[constants5[111]] = constants5[17];
      tileXs[constants5[149]] = constants5[17];
      tileXs[constants5[150]] = constants5[17];
      tileXs[constants5[74]] = constants5[17];
      tileXs[constants5[114]] = constants5[17];
      tileXs[constants5[151]] = constants5[17];
      tileXs[constants5[152]] = constants5[17];
      tileXs[constants5[153]] = constants5[17];
      tileXs[constants5[154]] = constants5[17];
      tileXs[constants5[155]] = constants5[17];
      tileXs[constants5[36]] = constants5[17];
      tileXs[constants5[156]] = constants5[17];
      tileXs[constants5[65]] = constants5[17];
      tileXs[constants5[157]] = constants5[17];
      tileXs[constants5[95]] = constants5[17];
      tileXs[constants5[158]] = constants5[17];
      tileXs[constants5[159]] = constants5[17];
      tileXs[constants5[160]] = constants5[17];
      tileXs[constants5[161]] = constants5[17];
      tileXs[constants5[162]] = constants5[17];
      tileXs[constants5[163]] = constants5[17];
      tileXs[constants5[99]] = constants5[17];
      tileXs[constants5[25]] = constants5[17];
      tileXs[constants5[164]] = constants5[17];
      tileXs[constants5[165]] = constants5[17];
      tileXs[constants5[166]] = constants5[17];
      tileXs[constants5[167]] = constants5[17];
      tileXs[constants5[168]] = constants5[17];
      tileXs[constants5[169]] = constants5[17];
      tileXs[constants5[170]] = constants5[17];
      tileXs[constants5[171]] = constants5[17];
      tileXs[constants5[172]] = constants5[17];
      tileXs[constants5[173]] = constants5[17];
      tileXs[constants5[76]] = constants5[17];
      tileXs[constants5[174]] = constants5[17];
      tileXs[constants5[175]] = constants5[17];
      tileXs[constants5[115]] = constants5[17];
      tileXs[constants5[176]] = constants5[17];
      tileXs[constants5[63]] = constants5[17];
      tileXs[constants5[97]] = constants5[17];
      tileXs[constants5[177]] = constants5[17];
      tileXs[constants5[178]] = constants5[17];
      tileXs[constants5[179]] = constants5[17];
      tileXs[constants5[180]] = constants5[17];
      tileXs[constants5[181]] = constants5[17];
      tileXs[constants5[182]] = constants5[17];
      tileXs[constants5[183]] = constants5[17];
      tileXs[constants5[44]] = constants5[17];
      tileXs[constants5[135]] = constants5[17];
      tileXs[constants5[184]] = constants5[17];
      tileXs[constants5[185]] = constants5[17];
      tileXs[constants5[186]] = constants5[17];
      tileXs[constants5[187]] = constants5[17];
      tileXs[constants5[188]] = constants5[17];
      tileXs[constants5[189]] = constants5[17];
      tileXs[constants5[190]] = constants5[17];
      tileXs[constants5[101]] = constants5[17];
      tileXs[constants5[191]] = constants5[17];
      tileXs[constants5[192]] = constants5[17];
      tileXs[constants5[193]] = constants5[17];
      tileXs[constants5[194]] = constants5[17];
      tileXs[constants5[195]] = constants5[17];
      tileXs[constants5[40]] = constants5[17];
      tileXs[constants5[196]] = constants5[17];
      tileXs[constants5[120]] = constants5[17];
      tileXs[constants5[197]] = constants5[17];
      tileXs[constants5[198]] = constants5[17];
      tileXs[constants5[199]] = constants5[17];
      tileXs[constants5[200]] = constants5[17];
      tileXs[constants5[128]] = constants5[17];
      tileXs[constants5[46]] = constants5[17];
      tileXs[constants5[201]] = constants5[17];
      tileXs[constants5[202]] = constants5[17];
      tileXs[constants5[203]] = constants5[17];
      tileXs[constants5[204]] = constants5[17];
      tileXs[constants5[205]] = constants5[17];
      tileXs[constants5[103]] = constants5[17];
      tileXs[constants5[206]] = constants5[17];
      tileXs[constants5[39]] = constants5[17];
      tileXs[constants5[207]] = constants5[17];
      tileXs[constants5[119]] = constants5[17];
      tileXs[constants5[208]] = constants5[17];
      tileXs[constants5[34]] = constants5[17];
      tileXs[constants5[209]] = constants5[17];
      tileXs[constants5[210]] = constants5[17];
      tileXs[constants5[211]] = constants5[17];
      tileXs[constants5[212]] = constants5[17];
      tileXs[constants5[213]] = constants5[17];
      tileXs[constants5[214]] = constants5[17];
      tileXs[constants5[215]] = constants5[17];
      tileXs[constants5[216]] = constants5[17];
      tileXs[constants5[217]] = constants5[17];
      tileXs[constants5[218]] = constants5[17];
      tileXs[constants5[219]] = constants5[17];
      tileXs[constants5[220]] = constants5[17];
      tileXs[constants5[48]] = constants5[17];
      tileXs[constants5[41]] = constants5[17];
      tileXs[constants5[105]] = constants5[17];
      tileXs[constants5[221]] = constants5[17];
      tileXs[constants5[222]] = constants5[17];
      tileXs[constants5[223]] = constants5[17];
      tileXs[constants5[117]] = constants5[17];
      tileXs[constants5[224]] = constants5[17];
      tileXs[constants5[225]] = constants5[17];
      tileXs[constants5[226]] = constants5[17];
      tileXs[constants5[227]] = constants5[17];
      tileXs[constants5[228]] = constants5[17];
      tileXs[constants5[229]] = constants5[17];
      tileXs[constants5[230]] = constants5[17];
      tileXs[constants5[79]] = constants5[17];
      tileXs[constants5[231]] = constants5[17];
      tileXs[constants5[232]] = constants5[17];
      tileXs[constants5[233]] = constants5[17];
      tileXs[constants5[234]] = constants5[17];
      tileXs[constants5[235]] = constants5[17];
      // tileYs is filled in the same slot order as tileXs, so an X/Y pair shares one index, and
      // any slot written twice keeps its last value.
      tileYs[constants5[0]] = constants5[17];
      tileYs[constants5[17]] = constants5[140];
      tileYs[constants5[5]] = constants5[146];
      tileYs[constants5[18]] = constants5[36];
      tileYs[constants5[30]] = constants5[150];
      tileYs[constants5[21]] = constants5[170];
      tileYs[constants5[32]] = constants5[155];
      tileYs[constants5[45]] = constants5[115];
      tileYs[constants5[19]] = constants5[192];
      tileYs[constants5[47]] = constants5[34];
      tileYs[constants5[13]] = constants5[216];
      tileYs[constants5[50]] = constants5[42];
      tileYs[constants5[9]] = constants5[236];
      tileYs[constants5[53]] = constants5[80];
      tileYs[constants5[37]] = constants5[237];
      tileYs[constants5[31]] = constants5[238];
      tileYs[constants5[57]] = constants5[239];
      tileYs[constants5[24]] = constants5[240];
      tileYs[constants5[28]] = constants5[241];
      tileYs[constants5[61]] = constants5[242];
      tileYs[constants5[6]] = constants5[76];
      tileYs[constants5[64]] = constants5[114];
      tileYs[constants5[66]] = constants5[149];
      tileYs[constants5[68]] = constants5[67];
      tileYs[constants5[70]] = constants5[216];
      tileYs[constants5[72]] = constants5[84];
      tileYs[constants5[8]] = constants5[77];
      tileYs[constants5[75]] = constants5[86];
      tileYs[constants5[77]] = constants5[104];
      tileYs[constants5[78]] = constants5[6];
      tileYs[constants5[27]] = constants5[118];
      tileYs[constants5[69]] = constants5[102];
      tileYs[constants5[82]] = constants5[61];
      tileYs[constants5[84]] = constants5[7];
      tileYs[constants5[86]] = constants5[127];
      tileYs[constants5[35]] = constants5[25];
      tileYs[constants5[87]] = constants5[105];
      tileYs[constants5[89]] = constants5[213];
      tileYs[constants5[91]] = constants5[101];
      tileYs[constants5[93]] = constants5[225];
      tileYs[constants5[7]] = constants5[49];
      tileYs[constants5[96]] = constants5[243];
      tileYs[constants5[98]] = constants5[244];
      tileYs[constants5[100]] = constants5[245];
      tileYs[constants5[102]] = constants5[80];
      tileYs[constants5[104]] = constants5[244];
      tileYs[constants5[106]] = constants5[43];
      tileYs[constants5[107]] = constants5[246];
      tileYs[constants5[109]] = constants5[247];
      tileYs[constants5[110]] = constants5[248];
      tileYs[constants5[112]] = constants5[249];
      tileYs[constants5[113]] = constants5[250];
      tileYs[constants5[108]] = constants5[251];
      tileYs[constants5[116]] = constants5[252];
      tileYs[constants5[118]] = constants5[71];
      tileYs[constants5[73]] = constants5[248];
      tileYs[constants5[121]] = constants5[5];
      tileYs[constants5[122]] = constants5[253];
      tileYs[constants5[124]] = constants5[254];
      tileYs[constants5[67]] = constants5[195];
      tileYs[constants5[127]] = constants5[57];
      tileYs[constants5[129]] = constants5[28];
      tileYs[constants5[94]] = constants5[243];
      tileYs[constants5[132]] = constants5[255];
      tileYs[constants5[133]] = constants5[256];
      tileYs[constants5[134]] = constants5[230];
      tileYs[constants5[136]] = constants5[179];
      tileYs[constants5[138]] = constants5[178];
      tileYs[constants5[140]] = constants5[191];
      tileYs[constants5[141]] = constants5[170];
      tileYs[constants5[142]] = constants5[44];
      tileYs[constants5[131]] = constants5[135];
      tileYs[constants5[143]] = constants5[46];
      tileYs[constants5[144]] = constants5[18];
      tileYs[constants5[145]] = constants5[17];
      tileYs[constants5[146]] = constants5[17];
      tileYs[constants5[147]] = constants5[17];
      tileYs[constants5[148]] = constants5[17];
      tileYs[constants5[111]] = constants5[17];
      tileYs[constants5[149]] = constants5[17];
      tileYs[constants5[150]] = constants5[17];
      tileYs[constants5[74]] = constants5[17];
      tileYs[constants5[114]] = constants5[17];
      tileYs[constants5[151]] = constants5[17];
      tileYs[constants5[152]] = constants5[17];
      tileYs[constants5[153]] = constants5[17];
      tileYs[constants5[154]] = constants5[17];
      tileYs[constants5[155]] = constants5[17];
      tileYs[constants5[36]] = constants5[17];
      tileYs[constants5[156]] = constants5[17];
      tileYs[constants5[65]] = constants5[17];
      tileYs[constants5[157]] = constants5[17];
      tileYs[constants5[95]] = constants5[17];
      tileYs[constants5[158]] = constants5[17];
      tileYs[constants5[159]] = constants5[17];
      tileYs[constants5[160]] = constants5[17];
      tileYs[constants5[161]] = constants5[17];
      tileYs[constants5[162]] = constants5[17];
      tileYs[constants5[163]] = constants5[17];
      tileYs[constants5[99]] = constants5[17];
      tileYs[constants5[25]] = constants5[17];
      tileYs[constants5[164]] = constants5[17];
      tileYs[constants5[165]] = constants5[17];
      tileYs[constants5[166]] = constants5[17];
      tileYs[constants5[167]] = constants5[17];
      tileYs[constants5[168]] = constants5[17];
      tileYs[constants5[169]] = constants5[17];
      tileYs[constants5[170]] = constants5[17];
      tileYs[constants5[171]] = constants5[17];
      tileYs[constants5[172]] = constants5[17];
      tileYs[constants5[173]] = constants5[17];
      tileYs[constants5[76]] = constants5[17];
      tileYs[constants5[174]] = constants5[17];
      tileYs[constants5[175]] = constants5[17];
      tileYs[constants5[115]] = constants5[17];
      tileYs[constants5[176]] = constants5[17];
      tileYs[constants5[63]] = constants5[17];
      tileYs[constants5[97]] = constants5[17];
      tileYs[constants5[177]] = constants5[17];
      tileYs[constants5[178]] = constants5[17];
      tileYs[constants5[179]] = constants5[17];
      tileYs[constants5[180]] = constants5[17];
      tileYs[constants5[181]] = constants5[17];
      tileYs[constants5[182]] = constants5[17];
      tileYs[constants5[183]] = constants5[17];
      tileYs[constants5[44]] = constants5[17];
      tileYs[constants5[135]] = constants5[17];
      tileYs[constants5[184]] = constants5[17];
      tileYs[constants5[185]] = constants5[17];
      tileYs[constants5[186]] = constants5[17];
      tileYs[constants5[187]] = constants5[17];
      tileYs[constants5[188]] = constants5[17];
      tileYs[constants5[189]] = constants5[17];
      tileYs[constants5[190]] = constants5[17];
      tileYs[constants5[101]] = constants5[17];
      tileYs[constants5[191]] = constants5[17];
      tileYs[constants5[192]] = constants5[17];
      tileYs[constants5[193]] = constants5[17];
      tileYs[constants5[194]] = constants5[17];
      tileYs[constants5[195]] = constants5[17];
      tileYs[constants5[40]] = constants5[17];
      tileYs[constants5[196]] = constants5[17];
      tileYs[constants5[120]] = constants5[17];
      tileYs[constants5[197]] = constants5[17];
      tileYs[constants5[198]] = constants5[17];
      tileYs[constants5[199]] = constants5[17];
      tileYs[constants5[200]] = constants5[17];
      tileYs[constants5[128]] = constants5[17];
      tileYs[constants5[46]] = constants5[17];
      tileYs[constants5[201]] = constants5[17];
      tileYs[constants5[202]] = constants5[17];
      tileYs[constants5[203]] = constants5[17];
      tileYs[constants5[204]] = constants5[17];
      tileYs[constants5[205]] = constants5[17];
      tileYs[constants5[103]] = constants5[17];
      tileYs[constants5[206]] = constants5[17];
      tileYs[constants5[39]] = constants5[17];
      tileYs[constants5[207]] = constants5[17];
      tileYs[constants5[119]] = constants5[17];
      tileYs[constants5[208]] = constants5[17];
      tileYs[constants5[34]] = constants5[17];
      tileYs[constants5[209]] = constants5[17];
      tileYs[constants5[210]] = constants5[17];
      tileYs[constants5[211]] = constants5[17];
      tileYs[constants5[212]] = constants5[17];
      tileYs[constants5[213]] = constants5[17];
      tileYs[constants5[214]] = constants5[17];
      tileYs[constants5[215]] = constants5[17];
      tileYs[constants5[216]] = constants5[17];
      tileYs[constants5[217]] = constants5[17];
      tileYs[constants5[218]] = constants5[17];
      tileYs[constants5[219]] = constants5[17];
      tileYs[constants5[220]] = constants5[17];
      tileYs[constants5[48]] = constants5[17];
      tileYs[constants5[41]] = constants5[17];
      tileYs[constants5[105]] = constants5[17];
      tileYs[constants5[221]] = constants5[17];
      tileYs[constants5[222]] = constants5[17];
      tileYs[constants5[223]] = constants5[17];
      tileYs[constants5[117]] = constants5[17];
      tileYs[constants5[224]] = constants5[17];
      tileYs[constants5[225]] = constants5[17];
      tileYs[constants5[226]] = constants5[17];
      tileYs[constants5[227]] = constants5[17];
      tileYs[constants5[228]] = constants5[17];
      tileYs[constants5[229]] = constants5[17];
      tileYs[constants5[230]] = constants5[17];
      tileYs[constants5[79]] = constants5[17];
      tileYs[constants5[231]] = constants5[17];
      tileYs[constants5[232]] = constants5[17];
      tileYs[constants5[233]] = constants5[17];
      tileYs[constants5[234]] = constants5[17];
      tileYs[constants5[235]] = constants5[17];
   }
}
