/*
 * Runs a map screen with two modes. The level map moves a cursor between level points drawn over a
 * background image. The area map plots actors, unit targets, creatures, rectangles and the player
 * as coloured squares over the loaded map image. load prepares images, fonts and view bounds;
 * updateSelection runs each tick to apply key and pointer input, ease the camera and pick the
 * level under the cursor; render draws the active mode; unload frees what load took. Nearly every
 * number comes from constantTable, which the static initializer unpacks from a decoded string
 * before it builds the per-level point arrays pathArray and pathArrayY. Camera, cursor and
 * selection state is static, so all instances share it and it survives from one load to the next,
 * while onAction receives the button codes that switch modes, resume the level or request a level.
 */
package game6;

import javax.microedition.lcdui.Image;

/**
 * Map screen showing level locations on a scrollable map, or a detailed area map
 * with the positions of actors, units and creatures.
 */
public final class GameScreen2 extends GameScreen3 implements Callback {

   /**
    * Label of the middle menu button. It is decoded once in initStatics and reused each time the
    * constructor, load or resetView recreates that button.
    */
   private static String encodedText;

   /**
    * Path that load hands to GameView.loadImage for the level-map background; its size decides
    * where the background and the level points are placed.
    */
   private static String backgroundImagePath;

   /**
    * Path of the marker image. The marker is drawn at creature points, the hovered level,
    * animation target levels and the top-left hint.
    */
   private static String markerImagePath;

   /**
    * Path of the cursor image, which both modes draw near posX, posY.
    */
   private static String cursorImagePath;

   /**
    * Text that render writes in front of selectedIndex whenever that index is above zero.
    */
   private static String levelLabelPrefix;

   /**
    * Decoded source text for constantTable. initConstants turns every four characters into one
    * int, so initStatics must set this first.
    */
   private static String encodedConstants;

   /**
    * Numbers the whole class reads by index as sizes, offsets, colours, key indices, anchors and
    * button codes. The static initializer fills it, and class initialisation completes before any
    * instance exists, so field initialisers and the constructor can read it.
    */
   private static int[] constantTable;

   /**
    * Builds the three buttons with codes from entries 1 to 3, and sets selectedIndex_prev to entry
    * 4, the value selectLevelAtCursor uses for no pick. load builds the buttons again on every
    * load.
    */
   public GameScreen2() {
      this.thirdTarget = new MenuItem2(StringTable.menuLabel, this, constantTable[1], null);
      this.firstTarget = new MenuItem2(StringTable.backLabel, this, constantTable[2], null);
      this.secondTarget = new MenuItem2(encodedText, this, constantTable[3], null);
      selectedIndex_prev = constantTable[4];
   }

   /**
    * Creates the shared screen on the first call and returns that same object on every later call.
    */
   public static GameScreen2 getInstance() {
      if (instance == null) {
         instance = new GameScreen2();
      }

      return instance;
   }

   private static GameScreen2 instance;

   /**
    * Gates drag scrolling in updateSelection. It is set from entry 17 when a pointer move starts a
    * drag, and from entry 0 at construction and whenever pointerHeld is handled.
    */
   private boolean scrolling = constantTable[0] != 0;

   /**
    * Chooses between the area map with live positions and the level map. onAction code 1001
    * changes it, and resetView then rebuilds bounds, cursor and buttons for the new mode.
    */
   private boolean showCreatures;

   /**
    * Top-left of the view in map coordinates; render translates by its negative. updateSelection
    * eases it towards the scroll target and clamps it between zero and mapBounds on each axis.
    */
   private static int cameraX;

   private static int cameraY;

   /**
    * Position the camera is heading for. It is set to centre the cursor on screen after key moves
    * and in resetView, or shifted directly by pointer drags, which clamp it to the bounds.
    */
   private static int scrollTargetX;

   private static int scrollTargetY;

   /**
    * Step added to the accumulator each tick: the remaining distance to the target, shifted left
    * by entry 17.
    */
   private static int velocityX;

   private static int velocityY;

   /**
    * Fixed-point remainder of the camera motion. Each tick adds the velocity, moves the camera by
    * the part above the shift in entry 30 and keeps only the low bits masked by entry 31, so
    * fractional progress carries into later ticks instead of being lost.
    */
   private static int accumulatorX;

   private static int accumulatorY;

   /**
    * Top-left where the area map image is drawn. resetView centres it on screen and clamps it at
    * zero, and every area-map point and the player square are offset by it.
    */
   private int mapOriginX;

   private int mapOriginY;

   /**
    * Cursor position in map coordinates. Keys, taps and resetView move it, and selectLevelAtCursor
    * compares it against each level point.
    */
   private static int posX;

   private static int posY;

   /**
    * Largest camera position on each axis. resetView computes it per mode and raises a negative
    * result to zero, so a map smaller than the screen does not scroll.
    */
   private static int mapBoundsX;

   private static int mapBoundsY;

   /**
    * Offset added to every level point so the points line up with the background when the screen
    * is larger than the image. load sets it only in that case, so on a smaller screen it keeps its
    * earlier value.
    */
   private static int mapOffsetX;

   private static int mapOffsetY;

   /**
    * Upper cursor limits for key movement, set by resetView for the active mode and already
    * reduced by entry 13.
    */
   private int cursorMaxX;

   private int cursorMaxY;

   /**
    * X of each level's point on the level map, indexed by level. render skips the focus and the
    * current-level name when both coordinates of the current level equal entry 17.
    */
   private static int[] pathArray;

   /**
    * Y of each level's point, with the same length and indexing as pathArray.
    */
   private static int[] pathArrayY;

   /**
    * Index of the level whose point lies under the cursor, or entry 4 when the cursor is over
    * none.
    */
   private static int selectedIndex;

   /**
    * Pick from before the latest selectLevelAtCursor call. Matching it twice in a row is what
    * sends a level.
    */
   private static int selectedIndex_prev;

   /**
    * Level index taken from GameContext.countVisible each tick; render treats a negative value as
    * no hovered level.
    */
   private static int hoveredIndex;

   /**
    * Counter advanced by entry 17 each tick and wrapped back to entry 0 once it passes entry 29.
    */
   private static int frameTick;

   /**
    * Pointer position at the previous drag step; the next step scrolls by the difference from it.
    */
   private int markerX;

   private int markerY;

   /**
    * Images are loaded in load only while backgroundImage is null. unload clears the background
    * and marker, so the next load reads all three again.
    */
   private static Image backgroundImage;

   private static Image markerImage;

   private static Image cursorImage;

   /**
    * Background size, used to pick the background anchor in render and to compute mapOffsetX and
    * mapOffsetY in load.
    */
   private static int imageWidth;

   private static int imageHeight;

   // Decodes an obfuscated string; returns an empty string when the checksum does not match.
   private static String decodeString(byte[] data) {
      // The last two input bytes hold a 16-bit checksum, so the text is two bytes shorter than the
      // array.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};
      for (int i = 0; i < length; i++) {
         decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
               & 0xff);
      }
      // The checksum is a base-31 rolling hash of the decoded bytes, kept to 16 bits. For decoded
      // bytes 1 and 2 it runs 0*31+1 = 1, then 1*31+2 = 33, so the two trailing bytes must be 0x00
      // and 0x21 or the result is empty.
      int checksum = 0;
      for (int i = 0; i < length; i++) {
         checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
      }
      if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }
      // Bytes that pass the check are read as UTF-8, and an encoding failure also yields the empty
      // string.
      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   /**
    * Dispatches button codes. 1000 resumes the level, 1001 changes the map mode, 14004 starts a
    * level request, and any other code is ignored.
    */
   @Override
   public final void onAction(int action, Object source) {
      switch (action) {
         case 1000:
            // Before resuming, a player with no hp left or in the state held in entry 37 has hp
            // set to entry 0, and the back button is replaced by the level's returnTarget.
            if (Unit.getInstance().hp <= 0 || Unit.getInstance().state == constantTable[37]) {
               this.firstTarget = GameContext.lvl().returnTarget;
               Unit.getInstance().hp = constantTable[0];
            }
            GameContext.lvl().resume();
            return;
         case 1001:
            // The low bits of entries 17 and 0 decide the new mode: a false flag takes the bit of
            // entry 17, a true one the bit of entry 0. resetView must follow, because bounds,
            // cursor and the middle button all depend on the mode.
            showCreatures = !showCreatures ? (constantTable[17] & 1) != 0 : (constantTable[0] & 1) != 0;
            resetView();
            return;
         case 14004:
            // The request runs on a new thread, so this call returns at once; the thread receives
            // selectedIndex as read at this moment.
            new Thread(new LevelRequest(selectedIndex)).start();
            break;
         default:
            break;
      }
   }

   /**
    * Runs once per tick after the base update. It advances frameTick, eases the camera, applies
    * direction keys and pointer input to the cursor and scroll target, refreshes hoveredIndex and,
    * on pointer screens wide enough, lays out the buttons.
    */
   @Override
   public final void updateSelection() {
      super.updateSelection();
      frameTick = frameTick + constantTable[17];
      if (frameTick > constantTable[29]) {
         frameTick = constantTable[0];
      }

      // eases the camera towards the scroll target
      if (cameraX != scrollTargetX || cameraY != scrollTargetY) {
         // For a remaining gap d, the accumulator grows by d shifted left by entry 17. The camera
         // moves by the accumulator shifted right by entry 30, and the masked low bits stay for
         // the next tick, so the camera covers a share of the remaining gap each tick and slows as
         // it nears the target.
         velocityX = scrollTargetX - cameraX << constantTable[17];
         velocityY = scrollTargetY - cameraY << constantTable[17];
         accumulatorX += velocityX;
         cameraX += accumulatorX >> constantTable[30];
         accumulatorX &= constantTable[31];
         accumulatorY += velocityY;
         cameraY += accumulatorY >> constantTable[30];
         accumulatorY &= constantTable[31];
         // Clamping here keeps the eased camera inside zero and mapBounds even when the target
         // lies outside them, as resetView and key moves can leave it.
         if (cameraX < 0) {
            cameraX = constantTable[0];
         }

         if (cameraX > mapBoundsX) {
            cameraX = mapBoundsX;
         }

         if (cameraY < 0) {
            cameraY = constantTable[0];
         }

         if (cameraY > mapBoundsY) {
            cameraY = mapBoundsY;
         }
      }

      // moved records whether any direction key acted this tick. Each key steps the cursor by
      // entry 30 and clamps it between the map offset less entry 13 and cursorMax.
      int moved = constantTable[0];
      if (GameView.keys[constantTable[5]]) {
         posY = posY - constantTable[30];
         if (posY < mapOffsetY - constantTable[13]) {
            posY = mapOffsetY - constantTable[13];
         }

         moved = constantTable[17];
      }

      if (GameView.keys[constantTable[19]]) {
         posY = posY + constantTable[30];
         if (posY > cursorMaxY) {
            posY = cursorMaxY;
         }

         moved = constantTable[17];
      }

      if (GameView.keys[constantTable[30]]) {
         posX = posX - constantTable[30];
         if (posX < mapOffsetX - constantTable[13]) {
            posX = mapOffsetX - constantTable[13];
         }

         moved = constantTable[17];
      }

      if (GameView.keys[constantTable[32]]) {
         posX = posX + constantTable[30];
         if (posX > cursorMaxX) {
            posX = cursorMaxX;
         }

         moved = constantTable[17];
      }

      // After a key move the target recentres the cursor and the level under it is picked again.
      // Two consecutive picks of the same level send it, as selectLevelAtCursor shows.
      if (moved != 0) {
         scrollTargetX = posX - GameView.halfWidth;
         scrollTargetY = posY - GameView.halfHeight;
         selectLevelAtCursor();
      }

      GameContext.lvl();
      // hoveredIndex is refreshed every tick, whether or not the cursor moved.
      hoveredIndex = GameContext.countVisible();
      // A pointer move above the bottom strip of cellHeight starts a drag and records its start
      // point. The move flag is consumed here, so one move starts one drag.
      if (GameView.pointerMoved && GameView.pointerY < GameView.screenHeight - GameScreen3.cellHeight) {
         GameView.pointerMoved = constantTable[0] != 0;
         scrolling = constantTable[17] != 0;
         markerX = GameView.pointerX;
         markerY = GameView.pointerY;
      } else if (GameView.pointerPressed && scrolling) {
         scrollTargetX -= GameView.pointerX - markerX;
         scrollTargetY -= GameView.pointerY - markerY;
         // The dragged target is clamped to the same range the camera uses.
         if (scrollTargetX < 0) {
            scrollTargetX = constantTable[0];
         }

         if (scrollTargetY < 0) {
            scrollTargetY = constantTable[0];
         }

         if (scrollTargetX > mapBoundsX) {
            scrollTargetX = mapBoundsX;
         }

         if (scrollTargetY > mapBoundsY) {
            scrollTargetY = mapBoundsY;
         }

         cameraX = scrollTargetX;
         cameraY = scrollTargetY;
         markerX = GameView.pointerX;
         markerY = GameView.pointerY;
      }

      // When pointerHeld is set and the pointer is within entry 13 of its press point on both
      // axes, it counts as a tap: the cursor jumps to the pressed spot in map coordinates, less
      // entry 19, and a pick follows. In every case the drag ends and the flag is cleared.
      if (GameView.pointerHeld) {
         int dx = GameView.pressX - GameView.pointerX;
         int dy = GameView.pressY - GameView.pointerY;
         if (FixedTrig.abs(dx) < constantTable[13] && FixedTrig.abs(dy) < constantTable[13]) {
            posX = cameraX + GameView.pressX - constantTable[19];
            posY = cameraY + GameView.pressY - constantTable[19];
            selectLevelAtCursor();
         }

         scrolling = constantTable[0] != 0;
         GameView.pointerHeld = constantTable[0] != 0;
      }

      // Buttons are placed around the screen width divided by entry 5, offset by entries 34, 35
      // and 36, on one row entry 8 above the bottom. The middle button is skipped while it is
      // null.
      if (GameView.hasPointer && GameView.screenWidth >= constantTable[33]) {
         // the middle button is absent while the detailed map is shown
         if (this.secondTarget != null) {
            this.secondTarget.x = GameView.screenWidth / constantTable[5] - constantTable[34];
         }
         this.firstTarget.x = GameView.screenWidth / constantTable[5] - constantTable[35];
         this.thirdTarget.x = GameView.screenWidth / constantTable[5] + constantTable[36];
         int buttonY = GameView.screenHeight - constantTable[8];
         this.thirdTarget.y = buttonY;
         this.firstTarget.y = buttonY;
         if (this.secondTarget != null) {
            this.secondTarget.y = buttonY;
         }
      }
   }

   /**
    * Draws the active mode in map coordinates, then the base screen, then the selection label and
    * hint. markerDrawn records whether a marker image reached the screen, which moves the label
    * and brings in the hint.
    */
   @Override
   public final void render(ScaledGraphics g) {
      int markerDrawn = constantTable[0];
      // The screen is cleared with the colour in entry 0. The origin is then shifted by entry 13
      // and by the negative camera, so the map coordinates below scroll with the camera.
      g.setColor(constantTable[0]);
      g.fillRect(constantTable[0], constantTable[0], GameView.screenWidth, GameView.screenHeight);
      g.translate(constantTable[13], constantTable[13]);
      g.translate(-cameraX, -cameraY);
      if (showCreatures) {
         // Area mode: world positions are divided by entry 9 to become map pixels, which are
         // placed relative to mapOrigin.
         g.drawImage(Game.mapImage, mapOriginX, mapOriginY, constantTable[0]);
         int index = constantTable[0];

         while (index < GameContext.actors.size()) {
            Actor2 actor = (Actor2) GameContext.actors.elementAt(index);
            int x = actor.posX / constantTable[9];
            int y = actor.posY / constantTable[9];
            // An actor's colour depends on its row against the player's centerRow: more than entry
            // 5 rows below it, more than entry 5 rows above it, or in between, using entries 14,
            // 15 and 16.
            if (actor.row < Unit.getInstance().centerRow - constantTable[5]) {
               g.setColor(constantTable[14]);
            } else if (actor.row > Unit.getInstance().centerRow + constantTable[5]) {
               g.setColor(constantTable[15]);
            } else {
               g.setColor(constantTable[16]);
            }

            g.fillRect(mapOriginX + x - constantTable[17], mapOriginY + y - constantTable[17], constantTable[18], constantTable[18]);
            index++;
         }

         index = constantTable[0];

         while (index < GameContext.units.size()) {
            Unit2 unit = (Unit2) GameContext.units.elementAt(index);
            // Targets of units, other than the player, blink. They are drawn only while
            // frameCounter modulo entry 13 is under entry 19, as an outer square in colour 20 with
            // an inner square in colour 22.
            if (unit.target != null && unit.target != Unit.getInstance()) {
               int x = unit.target.posX / constantTable[9];
               int y = unit.target.posY / constantTable[9];
               if (GameView.frameCounter % constantTable[13] < constantTable[19]) {
                  g.setColor(constantTable[20]);
                  g.fillRect(mapOriginX + x - constantTable[5], mapOriginY + y - constantTable[5], constantTable[21], constantTable[21]);
                  g.setColor(constantTable[22]);
                  g.fillRect(mapOriginX + x - constantTable[17], mapOriginY + y - constantTable[17], constantTable[18], constantTable[18]);
               }
            }

            index++;
         }

         GameContext.lvl();
         GameContext.refresh();
         index = constantTable[0];

         while (index < GameContext.creatures.size()) {
            // Each creature gets the two squares plus the marker image and sets markerDrawn, so
            // the player name is skipped at the bottom and the hint appears at the top.
            Creature creature = (Creature) GameContext.creatures.elementAt(index);
            int x = creature.posX / constantTable[9];
            int y = creature.posY / constantTable[9];
            g.setColor(constantTable[20]);
            g.fillRect(mapOriginX + x - constantTable[5], mapOriginY + y - constantTable[5], constantTable[21], constantTable[21]);
            g.setColor(constantTable[22]);
            g.fillRect(mapOriginX + x - constantTable[17], mapOriginY + y - constantTable[17], constantTable[18], constantTable[18]);
            g.drawImage(markerImage, mapOriginX + x, mapOriginY + y, constantTable[18]);
            markerDrawn = constantTable[17];
            index++;
         }

         index = constantTable[0];

         while (index < Game.rects.size()) {
            Rect rect = (Rect) Game.rects.elementAt(index);
            // A rectangle's point comes from left plus width and top plus height, each divided by
            // entry 5 and then by entry 9. It blinks on the same cycle as unit targets.
            int x = (rect.left + rect.width) / constantTable[5] / constantTable[9];
            int y = (rect.top + rect.height) / constantTable[5] / constantTable[9];
            if (GameView.frameCounter % constantTable[13] < constantTable[19]) {
               g.setColor(constantTable[0]);
               g.fillRect(mapOriginX + x - constantTable[5], mapOriginY + y - constantTable[5], constantTable[21], constantTable[21]);
               g.setColor(constantTable[20]);
               g.fillRect(mapOriginX + x - constantTable[17], mapOriginY + y - constantTable[17], constantTable[18], constantTable[18]);
            }

            index = (byte) (index + constantTable[17]);
         }

         // The player's outer square is drawn every frame. The inner square appears only while
         // frameCounter modulo entry 13 exceeds entry 21, so it blinks.
         int playerX = Unit.getInstance().posX / constantTable[9];
         int playerY = Unit.getInstance().posY / constantTable[9];
         g.setColor(constantTable[20]);
         g.fillRect(mapOriginX + playerX - constantTable[5], mapOriginY + playerY - constantTable[5], constantTable[21], constantTable[21]);
         if (GameView.frameCounter % constantTable[13] > constantTable[21]) {
            g.setColor(constantTable[23]);
            g.fillRect(mapOriginX + playerX - constantTable[17], mapOriginY + playerY - constantTable[17], constantTable[18], constantTable[18]);
         }

         g.drawImage(cursorImage, posX - constantTable[5], posY, constantTable[0]);
         super.render(g);
         // With no creature marker drawn, the player name is written entry 24 above the bottom
         // edge.
         if (markerDrawn == 0) {
            BitmapFont.fontAlt8.drawString(g, Game.playerName, constantTable[13], GameView.screenHeight - constantTable[24], constantTable[0]);
         }
      } else {
         // Level mode: on each axis the background is centred where the screen is larger than the
         // image, and pinned to zero otherwise, which gives four anchor cases.
         if (GameView.screenWidth > imageWidth && GameView.screenHeight > imageHeight) {
            g.drawImage(backgroundImage, GameView.halfWidth, GameView.halfHeight, Anchor.CENTER);
         } else if (GameView.screenWidth > imageWidth) {
            g.drawImage(backgroundImage, GameView.halfWidth, constantTable[0], Anchor.TOP_CENTER);
         } else if (GameView.screenHeight > imageHeight) {
            g.drawImage(backgroundImage, constantTable[0], GameView.halfHeight, Anchor.LEFT_CENTER);
         } else {
            g.drawImage(backgroundImage, constantTable[0], constantTable[0], constantTable[0]);
         }

         // Level texts need a valid current level index. The current level gets the focus ring
         // only when its point is not entry 17 on both axes.
         if (Game.levelIndex < Game.levelNames.length && Game.levelIndex >= 0) {
            int currentAnchor = constantTable[0];
            if (pathArray[Game.levelIndex] != constantTable[17] || pathArrayY[Game.levelIndex] != constantTable[17]) {
               // The label anchor follows the point's x: below entry 25 gives anchor entry 0,
               // above entry 26 gives entry 17, and anything between gives entry 5. The same rule
               // is used for the hovered and the selected name.
               currentAnchor = pathArray[Game.levelIndex] < constantTable[25] ? constantTable[0]
                     : pathArray[Game.levelIndex] > constantTable[26] ? constantTable[17] : constantTable[5];
               GameView.drawFocus(pathArray[Game.levelIndex] + mapOffsetX, pathArrayY[Game.levelIndex] + mapOffsetY, g, constantTable[0] != 0);
            }

            // nameY holds the unshifted y of the name already drawn, so the selected name can be
            // moved away from it.
            int nameY = constantTable[0];
            // A hovered level shows its name in one font with a marker, and it takes the place of
            // the current-level name.
            if (hoveredIndex >= 0) {
               int hoverAnchor = pathArray[hoveredIndex] < constantTable[25] ? constantTable[0]
                     : pathArray[hoveredIndex] > constantTable[26] ? constantTable[17] : constantTable[5];
               BitmapFont.fontAlt8.drawStringWithOutline(g, Game.levelNames[hoveredIndex], pathArray[hoveredIndex] + mapOffsetX, pathArrayY[hoveredIndex] + mapOffsetY - constantTable[6], hoverAnchor, BitmapFont.fontAlt4);
               g.drawImage(markerImage, pathArray[hoveredIndex] + mapOffsetX, pathArrayY[hoveredIndex] + mapOffsetY, constantTable[18]);
               markerDrawn = constantTable[17];
               nameY = pathArrayY[hoveredIndex] - constantTable[6];
            } else if (pathArray[Game.levelIndex] != constantTable[17] || pathArrayY[Game.levelIndex] != constantTable[17]) {
               nameY = pathArrayY[Game.levelIndex] - constantTable[6];
               BitmapFont.fontAlt7.drawStringWithOutline(g, Game.levelNames[Game.levelIndex], pathArray[Game.levelIndex] + mapOffsetX, pathArrayY[Game.levelIndex] + mapOffsetY - constantTable[6], currentAnchor, BitmapFont.fontAlt4);
            }

            // Each TileInfo in the player's animation whose endY is a valid level index gets a
            // marker on that level's point.
            for (int i = constantTable[0]; i < Unit.getInstance().animation.size(); i++) {
               TileInfo tile = (TileInfo) Unit.getInstance().animation.elementAt(i);
               if (tile.endY >= 0 && tile.endY < pathArray.length) {
                  g.drawImage(markerImage, pathArray[tile.endY] + mapOffsetX, pathArrayY[tile.endY] + mapOffsetY, constantTable[18]);
               }
            }

            // The selected name is drawn only when a level is selected and it differs from the
            // name already shown: the hovered one, or the current level when nothing is hovered.
            if (selectedIndex >= 0 && (hoveredIndex < 0 && Game.levelIndex != selectedIndex || hoveredIndex >= 0 && selectedIndex != hoveredIndex)) {
               int selectedAnchor = pathArray[selectedIndex] < constantTable[25] ? constantTable[0]
                     : pathArray[selectedIndex] > constantTable[26] ? constantTable[17] : constantTable[5];
               int x = pathArray[selectedIndex];
               int y = pathArrayY[selectedIndex] - constantTable[6];
               // keeps the selected level's name from overlapping the other name
               if (y > nameY && y - nameY < constantTable[27]) {
                  // For example, nameY 100 and y 110, closer than entry 27, moves y to 150.
                  y += 40;
               }

               // A name less than entry 6 above the other one is lifted 5 more pixels.
               if (y < nameY && nameY - y < constantTable[6]) {
                  y -= 5;
               }

               BitmapFont.fontAlt7.drawStringWithOutline(g, Game.levelNames[selectedIndex], x + mapOffsetX, y + mapOffsetY, selectedAnchor, BitmapFont.fontAlt4);
            }
         }

         g.drawImage(cursorImage, posX - constantTable[5], posY, constantTable[0]);
         // The translation is undone here, so the base screen and the labels that follow draw in
         // screen coordinates.
         g.translate(-g.getOriginX(), -g.getOriginY());
         super.render(g);
      }

      // Only indices above zero get the prefixed number label, placed at entry 28 instead of entry
      // 21 when a marker was drawn.
      if (selectedIndex > 0) {
         int labelY = markerDrawn != 0 ? constantTable[28] : constantTable[21];
         BitmapFont.fontAlt7.drawStringWithOutline(g, levelLabelPrefix + selectedIndex, constantTable[21], labelY, constantTable[0], BitmapFont.fontAlt4);
      }

      // Any marker drawn in this frame brings in the marker icon and hint text at the top-left.
      if (markerDrawn != 0) {
         g.drawImage(markerImage, constantTable[13], constantTable[13], constantTable[18]);
         BitmapFont.fontAlt8.drawString(g, StringTable.hintLabel, constantTable[6], constantTable[21], constantTable[0]);
      }
   }

   // Selects the level under the cursor; choosing the same level twice in a row sends it.
   private static void selectLevelAtCursor() {
      // The last pick is saved and the selection restarts at entry 4, so a cursor over no point
      // clears the selection.
      selectedIndex_prev = selectedIndex;
      selectedIndex = constantTable[4];

      // The first level whose point, shifted by mapOffset, lies within entry 13 of the cursor on
      // both axes wins, and later points are not checked.
      for (int i = constantTable[0]; i < pathArray.length; i++) {
         if (FixedTrig.abs(posX - (pathArray[i] + mapOffsetX)) < constantTable[13] && FixedTrig.abs(posY - (pathArrayY[i] + mapOffsetY)) < constantTable[13]) {
            selectedIndex = i;
            // A match equal to the previous pick is sent through NetSender and both picks are
            // reset, so a later pick starts over. Picks 3 then 3 send 3; picks 3, 5, 5 send 5.
            if (selectedIndex_prev != constantTable[4] && selectedIndex_prev == selectedIndex) {
               NetSender.getInstance().sendIndex(selectedIndex);
               selectedIndex_prev = constantTable[4];
               selectedIndex = constantTable[4];
               return;
            }
            break;
         }
      }
   }

   /**
    * Takes shared resources and loads the map, rebuilds the buttons, loads images on demand,
    * places the level map, resets the view and picks the level under the newly placed cursor.
    * unload gives the same resources back.
    */
   @Override
   public final void load() {
      super.load();
      ResourcePool.acquire();
      Game.loadMap();
      this.thirdTarget = new MenuItem2(StringTable.menuLabel, this, constantTable[1], null);
      this.firstTarget = new MenuItem2(StringTable.backLabel, this, constantTable[2], null);
      this.secondTarget = new MenuItem2(encodedText, this, constantTable[3], null);
      // Image sizes are read only after loading, since both placement and offsets depend on them.
      if (backgroundImage == null) {
         backgroundImage = GameView.loadImage(backgroundImagePath);
         markerImage = GameView.loadImage(markerImagePath);
         cursorImage = GameView.loadImage(cursorImagePath);
         imageWidth = ScaledGraphics.getImageWidth(backgroundImage);
         imageHeight = ScaledGraphics.getImageHeight(backgroundImage);
      }

      // A screen wider than the background centres it horizontally, less entry 9. A taller screen
      // centres it vertically with no extra shift.
      if (GameView.screenWidth > imageWidth) {
         mapOffsetX = GameView.halfWidth - imageWidth / constantTable[5] - constantTable[9];
      }

      if (GameView.screenHeight > imageHeight) {
         mapOffsetY = GameView.halfHeight - imageHeight / constantTable[5];
      }

      // resetView puts the cursor on the current level's point, so the pick that follows selects
      // that level when the point is in range.
      resetView();
      selectLevelAtCursor();
      // These font glyphs stay loaded while the screen is shown, and unload releases the same
      // list.
      BitmapFont.fontAlt1.loadGlyphs();
      BitmapFont.fontAlt2.loadGlyphs();
      BitmapFont.fontAlt3.loadGlyphs();
      BitmapFont.fontAlt5.loadGlyphs();
      BitmapFont.fontAlt5.loadGlyphs();
      BitmapFont.fontAlt6.loadGlyphs();
      BitmapFont.fontAlt9.loadGlyphs();
      BitmapFont.fontAlt10.loadGlyphs();
      BitmapFont.fontAlt11.loadGlyphs();
      BitmapFont.fontAlt12.loadGlyphs();
      BitmapFont.fontAlt13.loadGlyphs();
      BitmapFont.fontAlt14.loadGlyphs();
      BitmapFont.fontAlt15.loadGlyphs();
      BitmapFont.fontAlt16.loadGlyphs();
      BitmapFont.fontAlt17.loadGlyphs();
      System.gc();
      selectedIndex_prev = constantTable[4];
      Game.previousLevelIndex = Game.levelIndex;
   }

   private void resetView() {
      // The middle button exists only in level mode, which is why updateSelection checks it for
      // null.
      if (showCreatures) {
         this.secondTarget = null;
      } else {
         this.secondTarget = new MenuItem2(encodedText, this, constantTable[3], null);
      }

      int mapWidth = ScaledGraphics.getImageWidth(Game.mapImage);
      // The area map is centred in the screen less a bottom strip of entry 6, with entry 5 as
      // divisor. A map larger than the screen is pinned at zero.
      mapOriginX = (GameView.screenWidth - mapWidth) / constantTable[5];
      mapOriginY = (GameView.screenHeight - constantTable[6] - ScaledGraphics.getImageHeight(Game.mapImage)) / constantTable[5];
      if (mapOriginX < 0) {
         mapOriginX = constantTable[0];
      }

      if (mapOriginY < 0) {
         mapOriginY = constantTable[0];
      }

      if (showCreatures) {
         // Area mode: the camera may scroll the map size plus margins from entries 6 and 7 past
         // the screen. The cursor may reach that extent, though never less than the screen, and it
         // starts at the player's scaled position.
         mapBoundsX = mapWidth + constantTable[6] - GameView.screenWidth;
         mapBoundsY = ScaledGraphics.getImageHeight(Game.mapImage) + constantTable[7] - GameView.screenHeight;
         cursorMaxX = mapWidth + constantTable[6];
         cursorMaxY = ScaledGraphics.getImageHeight(Game.mapImage) + constantTable[7];
         if (cursorMaxY < GameView.screenHeight - constantTable[8]) {
            cursorMaxY = GameView.screenHeight - constantTable[8];
         }

         if (cursorMaxX < GameView.screenWidth) {
            cursorMaxX = GameView.screenWidth;
         }

         posX = mapOriginX + Unit.getInstance().posX / constantTable[9];
         posY = mapOriginY + Unit.getInstance().posY / constantTable[9];
      } else {
         // Level mode: bounds come from the extent in entry 10, cursor limits from entries 11 and
         // 12 shifted by mapOffset, and the cursor starts on the current level's point.
         mapBoundsX = constantTable[10] - GameView.screenWidth;
         mapBoundsY = constantTable[10] - GameView.screenHeight;
         posX = pathArray[Game.levelIndex] + mapOffsetX;
         posY = pathArrayY[Game.levelIndex] + mapOffsetY;
         cursorMaxX = constantTable[11] + mapOffsetX;
         cursorMaxY = constantTable[12] + mapOffsetY;
      }

      // Both modes keep the cursor entry 13 inside its limits, and negative bounds, from a map
      // smaller than the screen, become zero.
      cursorMaxX -= constantTable[13];
      cursorMaxY -= constantTable[13];
      if (mapBoundsX < 0) {
         mapBoundsX = constantTable[0];
      }

      if (mapBoundsY < 0) {
         mapBoundsY = constantTable[0];
      }

      // The camera restarts at zero, so updateSelection slides the view from the top-left towards
      // the cursor.
      cameraY = constantTable[0];
      cameraX = constantTable[0];
      scrollTargetY = constantTable[0];
      scrollTargetX = constantTable[0];
      // The target centres the cursor; a cursor at 300 with halfWidth 120 gives 180.
      // updateSelection clamps the camera to the bounds, but this target is left unclamped.
      scrollTargetX = posX - GameView.halfWidth;
      scrollTargetY = posY - GameView.halfHeight;
   }

   /**
    * Reverses load: drops the background and marker images, frees the map, releases the pool taken
    * in load and the same font glyphs. cursorImage keeps its reference.
    */
   @Override
   public final void unload() {
      super.unload();
      backgroundImage = null;
      markerImage = null;
      System.gc();
      Game.freeMap();
      ResourcePool.release();
      BitmapFont.fontAlt1.releaseGlyphs();
      BitmapFont.fontAlt2.releaseGlyphs();
      BitmapFont.fontAlt3.releaseGlyphs();
      BitmapFont.fontAlt5.releaseGlyphs();
      BitmapFont.fontAlt5.releaseGlyphs();
      BitmapFont.fontAlt6.releaseGlyphs();
      BitmapFont.fontAlt9.releaseGlyphs();
      BitmapFont.fontAlt10.releaseGlyphs();
      BitmapFont.fontAlt11.releaseGlyphs();
      BitmapFont.fontAlt12.releaseGlyphs();
      BitmapFont.fontAlt13.releaseGlyphs();
      BitmapFont.fontAlt14.releaseGlyphs();
      BitmapFont.fontAlt15.releaseGlyphs();
      BitmapFont.fontAlt16.releaseGlyphs();
      BitmapFont.fontAlt17.releaseGlyphs();
   }

   /**
    * Fills every string field by decoding its byte array. encodedConstants is set here, and
    * initConstants needs it.
    */
   private static void initStatics() {
      encodedText = decodeString(new byte[]{});

      byte[] pathData = new byte[]{30, 18, 50, -18, 80, 125, -43, 48, 0};
      backgroundImagePath = decodeString(pathData);

      markerImagePath = decodeString(new byte[]{});

      cursorImagePath = decodeString(new byte[]{});

      levelLabelPrefix = decodeString(new byte[]{});

      encodedConstants = decodeString(new byte[]{79, -87, -99, 56, -32, -61, 105, -52, -69, 80, -124, -89, -68, -45, -41, 42,
            -59, -73, -103, -85, 19, -48, 125, -68, 2, -93, -105, 116, -127, -70, -27, 122,
            -17, 9, 41, -40, 0, 99, 54, 43, 115, 48, 58, 4, -47, -118, 43, -118,
            63, -40, 89, -120, 112, 50, 64, 27, -93, -63, -50, -44, -31, -38, 93, -38,
            -55, 31, 31, 34, 102, 121, -82, 12, -110, -112, -60, -28, -4, 105, 82, -87,
            95, -71, -83, 40, -111, -45, 126, -69, 6, -96, -108, -76, 73, 122, 98, 121,
            106, -118, -72, 95, -64, -93, 14, -18, 51, 112, -93, -117, -111, 74, -9, 74,
            58, -38, 77, -56, 48, 98, -34, -37, 99, 108, 52, 20, -95, -35, -97, -102,
            -49, 41, 3, -72, 96, 67, -8, 11, -109, -1, 20, 36, -15, -22, 83, -86,
            31, -7, -4, 104, 80, 19, -92, 123, -61, -31, -108, -12, 1, 58, -91, -102,
            111, -119, -67, 123, -128, -29, 78, 3, -13, -80, -92, -6, 81, 10, -73, 53,
            56, 89, -115, 8, 54, -33, 30, -101, 35, -126, -8, 84, 97, 90, 5, 8,
            -113, 105, 93, -69, -92, -125, 46, -53, 22, -109, 68, 100, -79, 39, 23, 106,
            -33, 50, 45, -88, 16, 17, 106, 59, -125, 32, 29, 52, -63, -6, -27, -17,
            47, -55, -3, -37, -37, 35, -114, 107, -66, -16, -28, -60, -36, 85, 119, -54,
            127, 86, 83, 72, -80, -13, 67, 91, -29, -127, -68, -108, 33, 27, -86, 26,
            79, -88, -118, 56, -32, -61, 126, -117, 19, 81, -86, -92, 113, 107, -30, 42,
            -97, 120, 20, -24, -48, -109, 41, -5, 67, 97, 107, 116, -127, -70, -109, 122,
            -17, 9, 42, -40, 0, 99, 96, 43, 115, 48, 62, 4, -47, -118, 122, -118,
            63, -39, 20, -120, 112, 51, 125, 27, -93, -64, -20, -44, -31, -38, -126, -98,
            15, -23, -35, 81, -96, 3, -82, -128, -45, -112, -60, 85, 49, 42, -105, 13,
            95, -71, -83, -65, -112, -45, 126, 87, 3, -96, -108, -39, 65, 122, -89, 4,
            114, 73, 125, 24, 7, -56, 14, -21, 51, -77, -39, 68, -111, 74, -41, 74,
            -1, 24, 91, -56, 48, 115, 63, -37, 99, 1, 4, 20, -95, -102, 37, -102,
            -49, 41, 121, -72, 96, 66, 2, 11, -109, -48, 33, 36, -15, -21, 96, -86,
            31, -7, -117, 104, 80, 18, 68, 123, -61, -32, -1, -12, 1, 58, 41, -6,
            111, -119, -31, 88, -128, -29, -73, -85, -13, -80, -47, -124, 81, 10, -115, 10,
            -65, 89, 40, 8, -16, -77, -31, -101, 35, 64, -78, -46, 97, 90, -57, -114,
            -113, 105, 93, -70, -50, -125, 46, -53, 96, 16, 68, 100, 127, 25, 23, 106,
            -33, 75, 45, -88, 16, -84, -2, 59, -125, 28, 20, 52, -63, -54, 39, -70,
            47, -72, -3, -104, 64, -3, -114, 107, -77, -62, -28, -60, 17, -3, 119, -54,
            127, -57, -51, 72, -80, 65, 94, 91, -29, -67, -76, -108, 33, 92, 50, 26,
            79, -87, -21, 56, -32, -61, 40, -23, 19, 80, -124, 102, -61, 106, -41, 42,
            -57, 121, 109, -24, -103, -109, 62, -5, 6, -1, 84, 116, -127, 116, -25, 122,
            -24, 102, 61, -40, 0, 32, -72, 43, 115, 48, 24, 4, -47, -118, -11, -27,
            63, -39, 13, 77, 112, 51, -97, -58, -93, -64, -12, -109, -31, -38, 71, 25,
            15, -23, -35, -72, -96, 3, -82, -118, -45, -112, -60, 106, 49, 42, -105, 84,
            95, -71, -82, -7, -112, -45, 126, 124, 3, -96, -107, -38, 65, 122, -89, -122,
            -81, 73, 125, -27, -64, -93, 14, 81, 51, 112, 100, -4, -111, 74, -9, -13,
            -1, 25, 77, 50, 48, 115, -34, 100, 99, 0, 52, -88, -95, -102, 7, 47,
            -49, 41, 29, 79, 96, 67, -18, -69, -109, -48, 4, -105, -15, -22, 87, 6,
            31, -7, -19, -123, 80, 19, -66, -47, -61, -32, -44, 67, 1, 58, 103, 83,
            111, -119, -67, -77, -128, -29, 78, 6, -13, -80, -92, 42, 81, 10, -73, -87,
            -65, 89, -115, -24, -16, -77, 30, 58, 35, 64, 116, -10, 97, 90, -57, -57,
            -113, 105, 93, 102, 32, -125, 46, 80, 83, 16, 68, -4, -79, -86, 23, -13,
            -33, 57, 45, 50, 16, 83, -2, -92, -125, 32, 20, -88, -63, -6, 39, 47,
            47, -55, -3, 14, 64, 35, -114, -5, -77, -16, -28, 85, 17, -54, 119, 69,
            127, -103, -51, -58, -80, -13, 94, -48, -29, -128, -76, 28, 33, 26, -121, -109,
            79, -87, -99, -78, -32, -61, 110, 4, 19, 80, -124, 40, 113, 106, -41, -87,
            -97, 121, 109, -86, 80, -109, 62, -5, 5, -31, 84, 116, -127, -4, 101, 122,
            -17, 9, -1, 91, 0, 99, -50, 109, -9, 48, 36, 4, 31, 15, 55, -118,
            63, 23, -124, -120, 112, 51, -40, 99, -93, -64, -12, 22, 86, -38, 71, -38,
            -55, 127, -35, 120, -96, 65, 49, 75, -45, -112, 2, 25, 49, 42, -105, -44,
            -18, -71, -83, 40, 86, 67, 126, -69, 3, 98, 5, -76, 65, 122, 101, 84,
            -81, 73, 125, 90, 85, -93, 14, -21, 117, -18, 100, 68, -111, 12, 94, 74,
            -1, 25, -113, 96, 48, 115, -34, -99, -4, 0, 52, 20, 111, 53, 7, -102,
            -49, -25, -126, -72, 96, 67, -88, 104, -109, -48, 4, -26, 94, -22, 87, -86,
            -39, 23, -19, 104, 80, 81, -39, 123, -61, -32, 18, 16, 1, 58, 103, -60,
            -60, -119, -67, 88, 70, -123, 78, -85, -13, 114, 15, -124, 81, 10, 117, 82,
            -65, 89, -115, 74, 9, -77, 30, -101, 101, -22, 116, 84, 97, 28, 122, 90,
            -113, 105, -97, -84, 32, -125, 46, -115, -29, 16, 68, 100, 127, 27, 23, 106,
            -33, -9, -33, -88, 16, 83, -72, 111, -125, 32, 20, -10, 26, -6, 39, -70,
            -23, 51, -3, -104, 64, 97, -59, 107, -77, -16, 34, 12, 17, -54, 119, -12,
            -96, -103, -51, 72, 118, -71, 94, 91, -29, 66, 8, -108, 33, 26, 69, 95,
            79, -87, -99, 122, 34, -61, 110, -117, 85, -105, -124, -92, 113, 45, 87, 42,
            -97, 121, -88, 64, -48, -109, 62, -68, -5, 96, 84, 117, -74, -70, -25, 123,
            -37, 9, 61, -39, 4, 99, -50, 43, 54, -104, 36, 4, -47, -51, -85, -118,
            63, -39, -56, 56, 112, 51, -98, 92, 0, -64, -12, -44, 44, 118, 71, -38,
            15, 38, 70, 120, -96, 3, -23, 1, -45, -112, -60, 39, -19, 42, -105, -22,
            -102, 127, -83, 40, -111, -44, 126, -69, 4, -82, -108, -76, 65, 61, 20, 58,
            -81, 73, -72, 72, -64, -93, 14, -84, -72, 112, 100, 68, 92, -23, -9, 74,
            -1, -42, -68, -119, 8});
   }

   private static void initConstants() {
      // packs every four characters of encodedConstants into one int
      String encoded = encodedConstants;
      // Characters that do not fill a last group of four are ignored.
      int numConstants = encoded.length() / 4;
      constantTable = new int[numConstants];

      for (int i = 0; i < numConstants; i++) {
         int b0 = encoded.charAt(i * 4);
         int b1 = encoded.charAt(i * 4 + 1);
         int b2 = encoded.charAt(i * 4 + 2);
         int b3 = encoded.charAt(i * 4 + 3);
         // The first character of a group lands in the highest byte; characters 0, 0, 1 and 44
         // give (1 << 8) | 44 = 300.
         constantTable[i] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
      }
   }

   static {
      // The order matters: strings first, then the table, then anything that indexes it.
      initStatics();
      initConstants();
      // Images start unloaded, so the first load reads them from their paths.
      backgroundImage = null;
      // Offsets start at entry 0 and stay there until load finds a screen larger than the
      // background.
      mapOffsetX = constantTable[0];
      mapOffsetY = constantTable[0];
      // One slot per level, with entry 38 as the size. Both indices and values come from the
      // table, so a repeated index would let the later assignment replace the earlier one.
      int[] xs = new int[constantTable[38]];
      xs[constantTable[0]] = constantTable[17];
      xs[constantTable[17]] = constantTable[39];
      xs[constantTable[5]] = constantTable[40];
      xs[constantTable[18]] = constantTable[41];
      xs[constantTable[30]] = constantTable[42];
      xs[constantTable[21]] = constantTable[43];
      xs[constantTable[32]] = constantTable[44];
      xs[constantTable[45]] = constantTable[46];
      xs[constantTable[19]] = constantTable[39];
      xs[constantTable[47]] = constantTable[48];
      xs[constantTable[13]] = constantTable[49];
      xs[constantTable[50]] = constantTable[51];
      xs[constantTable[9]] = constantTable[52];
      xs[constantTable[53]] = constantTable[54];
      xs[constantTable[37]] = constantTable[55];
      xs[constantTable[31]] = constantTable[56];
      xs[constantTable[57]] = constantTable[58];
      xs[constantTable[24]] = constantTable[59];
      xs[constantTable[28]] = constantTable[60];
      xs[constantTable[61]] = constantTable[62];
      xs[constantTable[6]] = constantTable[63];
      xs[constantTable[64]] = constantTable[65];
      xs[constantTable[66]] = constantTable[67];
      xs[constantTable[68]] = constantTable[69];
      xs[constantTable[70]] = constantTable[71];
      xs[constantTable[72]] = constantTable[73];
      xs[constantTable[8]] = constantTable[74];
      xs[constantTable[75]] = constantTable[76];
      xs[constantTable[77]] = constantTable[46];
      xs[constantTable[78]] = constantTable[79];
      xs[constantTable[27]] = constantTable[80];
      xs[constantTable[69]] = constantTable[81];
      xs[constantTable[82]] = constantTable[83];
      xs[constantTable[84]] = constantTable[85];
      xs[constantTable[86]] = constantTable[60];
      xs[constantTable[35]] = constantTable[12];
      xs[constantTable[87]] = constantTable[88];
      xs[constantTable[89]] = constantTable[90];
      xs[constantTable[91]] = constantTable[92];
      xs[constantTable[93]] = constantTable[94];
      xs[constantTable[7]] = constantTable[95];
      xs[constantTable[96]] = constantTable[97];
      xs[constantTable[98]] = constantTable[99];
      xs[constantTable[100]] = constantTable[101];
      xs[constantTable[102]] = constantTable[103];
      xs[constantTable[104]] = constantTable[105];
      xs[constantTable[106]] = constantTable[86];
      xs[constantTable[107]] = constantTable[108];
      xs[constantTable[109]] = constantTable[7];
      xs[constantTable[110]] = constantTable[111];
      xs[constantTable[112]] = constantTable[67];
      xs[constantTable[113]] = constantTable[114];
      xs[constantTable[108]] = constantTable[115];
      xs[constantTable[116]] = constantTable[117];
      xs[constantTable[118]] = constantTable[119];
      xs[constantTable[73]] = constantTable[120];
      xs[constantTable[121]] = constantTable[17];
      xs[constantTable[122]] = constantTable[123];
      xs[constantTable[124]] = constantTable[125];
      xs[constantTable[67]] = constantTable[126];
      xs[constantTable[127]] = constantTable[128];
      xs[constantTable[129]] = constantTable[130];
      xs[constantTable[94]] = constantTable[131];
      xs[constantTable[132]] = constantTable[68];
      xs[constantTable[133]] = constantTable[63];
      xs[constantTable[134]] = constantTable[135];
      xs[constantTable[136]] = constantTable[137];
      xs[constantTable[138]] = constantTable[139];
      xs[constantTable[140]] = constantTable[54];
      xs[constantTable[141]] = constantTable[6];
      xs[constantTable[142]] = constantTable[106];
      xs[constantTable[131]] = constantTable[142];
      xs[constantTable[143]] = constantTable[111];
      xs[constantTable[144]] = constantTable[5];
      // From here each listed slot gets entry 17, the value render treats, on both axes, as a
      // level without a placed point.
      xs[constantTable[145]] = constantTable[17];
      xs[constantTable[146]] = constantTable[17];
      xs[constantTable[147]] = constantTable[17];
      xs[constantTable[148]] = constantTable[17];
      xs[constantTable[111]] = constantTable[17];
      xs[constantTable[149]] = constantTable[17];
      xs[constantTable[150]] = constantTable[17];
      xs[constantTable[74]] = constantTable[17];
      xs[constantTable[114]] = constantTable[17];
      xs[constantTable[151]] = constantTable[17];
      xs[constantTable[152]] = constantTable[17];
      xs[constantTable[153]] = constantTable[17];
      xs[constantTable[154]] = constantTable[17];
      xs[constantTable[155]] = constantTable[17];
      xs[constantTable[36]] = constantTable[17];
      xs[constantTable[156]] = constantTable[17];
      xs[constantTable[65]] = constantTable[17];
      xs[constantTable[157]] = constantTable[17];
      xs[constantTable[95]] = constantTable[17];
      xs[constantTable[158]] = constantTable[17];
      xs[constantTable[159]] = constantTable[17];
      xs[constantTable[160]] = constantTable[17];
      xs[constantTable[161]] = constantTable[17];
      xs[constantTable[162]] = constantTable[17];
      xs[constantTable[163]] = constantTable[17];
      xs[constantTable[99]] = constantTable[17];
      xs[constantTable[25]] = constantTable[17];
      xs[constantTable[164]] = constantTable[17];
      xs[constantTable[165]] = constantTable[17];
      xs[constantTable[166]] = constantTable[17];
      xs[constantTable[167]] = constantTable[17];
      xs[constantTable[168]] = constantTable[17];
      xs[constantTable[169]] = constantTable[17];
      xs[constantTable[170]] = constantTable[17];
      xs[constantTable[171]] = constantTable[17];
      xs[constantTable[172]] = constantTable[17];
      xs[constantTable[173]] = constantTable[17];
      xs[constantTable[76]] = constantTable[17];
      xs[constantTable[174]] = constantTable[17];
      xs[constantTable[175]] = constantTable[17];
      xs[constantTable[115]] = constantTable[17];
      xs[constantTable[176]] = constantTable[17];
      xs[constantTable[63]] = constantTable[17];
      xs[constantTable[97]] = constantTable[17];
      xs[constantTable[177]] = constantTable[17];
      xs[constantTable[178]] = constantTable[17];
      xs[constantTable[179]] = constantTable[17];
      xs[constantTable[180]] = constantTable[17];
      xs[constantTable[181]] = constantTable[17];
      xs[constantTable[182]] = constantTable[17];
      xs[constantTable[183]] = constantTable[17];
      xs[constantTable[44]] = constantTable[17];
      xs[constantTable[135]] = constantTable[17];
      xs[constantTable[184]] = constantTable[17];
      xs[constantTable[185]] = constantTable[17];
      xs[constantTable[186]] = constantTable[17];
      xs[constantTable[187]] = constantTable[17];
      xs[constantTable[188]] = constantTable[17];
      xs[constantTable[189]] = constantTable[17];
      xs[constantTable[190]] = constantTable[17];
      xs[constantTable[101]] = constantTable[17];
      xs[constantTable[191]] = constantTable[17];
      xs[constantTable[192]] = constantTable[17];
      xs[constantTable[193]] = constantTable[17];
      xs[constantTable[194]] = constantTable[17];
      xs[constantTable[195]] = constantTable[17];
      xs[constantTable[40]] = constantTable[17];
      xs[constantTable[196]] = constantTable[17];
      xs[constantTable[120]] = constantTable[17];
      xs[constantTable[197]] = constantTable[17];
      xs[constantTable[198]] = constantTable[17];
      xs[constantTable[199]] = constantTable[17];
      xs[constantTable[200]] = constantTable[17];
      xs[constantTable[128]] = constantTable[17];
      xs[constantTable[46]] = constantTable[17];
      xs[constantTable[201]] = constantTable[17];
      xs[constantTable[202]] = constantTable[17];
      xs[constantTable[203]] = constantTable[17];
      xs[constantTable[204]] = constantTable[17];
      xs[constantTable[205]] = constantTable[17];
      xs[constantTable[103]] = constantTable[17];
      xs[constantTable[206]] = constantTable[17];
      xs[constantTable[39]] = constantTable[17];
      xs[constantTable[207]] = constantTable[17];
      xs[constantTable[119]] = constantTable[17];
      xs[constantTable[208]] = constantTable[17];
      xs[constantTable[34]] = constantTable[17];
      xs[constantTable[209]] = constantTable[17];
      xs[constantTable[210]] = constantTable[17];
      xs[constantTable[211]] = constantTable[17];
      xs[constantTable[212]] = constantTable[17];
      xs[constantTable[213]] = constantTable[17];
      xs[constantTable[214]] = constantTable[17];
      xs[constantTable[215]] = constantTable[17];
      xs[constantTable[216]] = constantTable[17];
      xs[constantTable[217]] = constantTable[17];
      xs[constantTable[218]] = constantTable[17];
      xs[constantTable[219]] = constantTable[17];
      xs[constantTable[220]] = constantTable[17];
      xs[constantTable[48]] = constantTable[17];
      xs[constantTable[41]] = constantTable[17];
      xs[constantTable[105]] = constantTable[17];
      xs[constantTable[221]] = constantTable[17];
      xs[constantTable[222]] = constantTable[17];
      xs[constantTable[223]] = constantTable[17];
      xs[constantTable[117]] = constantTable[17];
      xs[constantTable[224]] = constantTable[17];
      xs[constantTable[225]] = constantTable[17];
      xs[constantTable[226]] = constantTable[17];
      xs[constantTable[227]] = constantTable[17];
      xs[constantTable[228]] = constantTable[17];
      xs[constantTable[229]] = constantTable[17];
      xs[constantTable[230]] = constantTable[17];
      xs[constantTable[79]] = constantTable[17];
      xs[constantTable[231]] = constantTable[17];
      xs[constantTable[232]] = constantTable[17];
      xs[constantTable[233]] = constantTable[17];
      xs[constantTable[234]] = constantTable[17];
      xs[constantTable[235]] = constantTable[17];
      // selectLevelAtCursor loops over this array's length, so it sets how many levels can be
      // picked.
      pathArray = xs;
      // Same length and index order as xs, so each level's y sits at the same index as its x.
      int[] ys = new int[constantTable[38]];
      ys[constantTable[0]] = constantTable[17];
      ys[constantTable[17]] = constantTable[140];
      ys[constantTable[5]] = constantTable[146];
      ys[constantTable[18]] = constantTable[36];
      ys[constantTable[30]] = constantTable[150];
      ys[constantTable[21]] = constantTable[170];
      ys[constantTable[32]] = constantTable[155];
      ys[constantTable[45]] = constantTable[115];
      ys[constantTable[19]] = constantTable[192];
      ys[constantTable[47]] = constantTable[34];
      ys[constantTable[13]] = constantTable[216];
      ys[constantTable[50]] = constantTable[42];
      ys[constantTable[9]] = constantTable[236];
      ys[constantTable[53]] = constantTable[80];
      ys[constantTable[37]] = constantTable[237];
      ys[constantTable[31]] = constantTable[238];
      ys[constantTable[57]] = constantTable[239];
      ys[constantTable[24]] = constantTable[240];
      ys[constantTable[28]] = constantTable[241];
      ys[constantTable[61]] = constantTable[242];
      ys[constantTable[6]] = constantTable[76];
      ys[constantTable[64]] = constantTable[114];
      ys[constantTable[66]] = constantTable[149];
      ys[constantTable[68]] = constantTable[67];
      ys[constantTable[70]] = constantTable[216];
      ys[constantTable[72]] = constantTable[84];
      ys[constantTable[8]] = constantTable[77];
      ys[constantTable[75]] = constantTable[86];
      ys[constantTable[77]] = constantTable[104];
      ys[constantTable[78]] = constantTable[6];
      ys[constantTable[27]] = constantTable[118];
      ys[constantTable[69]] = constantTable[102];
      ys[constantTable[82]] = constantTable[61];
      ys[constantTable[84]] = constantTable[7];
      ys[constantTable[86]] = constantTable[127];
      ys[constantTable[35]] = constantTable[25];
      ys[constantTable[87]] = constantTable[105];
      ys[constantTable[89]] = constantTable[213];
      ys[constantTable[91]] = constantTable[101];
      ys[constantTable[93]] = constantTable[225];
      ys[constantTable[7]] = constantTable[49];
      ys[constantTable[96]] = constantTable[243];
      ys[constantTable[98]] = constantTable[244];
      ys[constantTable[100]] = constantTable[245];
      ys[constantTable[102]] = constantTable[80];
      ys[constantTable[104]] = constantTable[244];
      ys[constantTable[106]] = constantTable[43];
      ys[constantTable[107]] = constantTable[246];
      ys[constantTable[109]] = constantTable[247];
      ys[constantTable[110]] = constantTable[248];
      ys[constantTable[112]] = constantTable[249];
      ys[constantTable[113]] = constantTable[250];
      ys[constantTable[108]] = constantTable[251];
      ys[constantTable[116]] = constantTable[252];
      ys[constantTable[118]] = constantTable[71];
      ys[constantTable[73]] = constantTable[248];
      ys[constantTable[121]] = constantTable[5];
      ys[constantTable[122]] = constantTable[253];
      ys[constantTable[124]] = constantTable[254];
      ys[constantTable[67]] = constantTable[195];
      ys[constantTable[127]] = constantTable[57];
      ys[constantTable[129]] = constantTable[28];
      ys[constantTable[94]] = constantTable[243];
      ys[constantTable[132]] = constantTable[255];
      ys[constantTable[133]] = constantTable[256];
      ys[constantTable[134]] = constantTable[230];
      ys[constantTable[136]] = constantTable[179];
      ys[constantTable[138]] = constantTable[178];
      ys[constantTable[140]] = constantTable[191];
      ys[constantTable[141]] = constantTable[170];
      ys[constantTable[142]] = constantTable[44];
      ys[constantTable[131]] = constantTable[135];
      ys[constantTable[143]] = constantTable[46];
      ys[constantTable[144]] = constantTable[18];
      // These slots match the ones given entry 17 in xs, so both coordinates of those levels take
      // that value.
      ys[constantTable[145]] = constantTable[17];
      ys[constantTable[146]] = constantTable[17];
      ys[constantTable[147]] = constantTable[17];
      ys[constantTable[148]] = constantTable[17];
      ys[constantTable[111]] = constantTable[17];
      ys[constantTable[149]] = constantTable[17];
      ys[constantTable[150]] = constantTable[17];
      ys[constantTable[74]] = constantTable[17];
      ys[constantTable[114]] = constantTable[17];
      ys[constantTable[151]] = constantTable[17];
      ys[constantTable[152]] = constantTable[17];
      ys[constantTable[153]] = constantTable[17];
      ys[constantTable[154]] = constantTable[17];
      ys[constantTable[155]] = constantTable[17];
      ys[constantTable[36]] = constantTable[17];
      ys[constantTable[156]] = constantTable[17];
      ys[constantTable[65]] = constantTable[17];
      ys[constantTable[157]] = constantTable[17];
      ys[constantTable[95]] = constantTable[17];
      ys[constantTable[158]] = constantTable[17];
      ys[constantTable[159]] = constantTable[17];
      ys[constantTable[160]] = constantTable[17];
      ys[constantTable[161]] = constantTable[17];
      ys[constantTable[162]] = constantTable[17];
      ys[constantTable[163]] = constantTable[17];
      ys[constantTable[99]] = constantTable[17];
      ys[constantTable[25]] = constantTable[17];
      ys[constantTable[164]] = constantTable[17];
      ys[constantTable[165]] = constantTable[17];
      ys[constantTable[166]] = constantTable[17];
      ys[constantTable[167]] = constantTable[17];
      ys[constantTable[168]] = constantTable[17];
      ys[constantTable[169]] = constantTable[17];
      ys[constantTable[170]] = constantTable[17];
      ys[constantTable[171]] = constantTable[17];
      ys[constantTable[172]] = constantTable[17];
      ys[constantTable[173]] = constantTable[17];
      ys[constantTable[76]] = constantTable[17];
      ys[constantTable[174]] = constantTable[17];
      ys[constantTable[175]] = constantTable[17];
      ys[constantTable[115]] = constantTable[17];
      ys[constantTable[176]] = constantTable[17];
      ys[constantTable[63]] = constantTable[17];
      ys[constantTable[97]] = constantTable[17];
      ys[constantTable[177]] = constantTable[17];
      ys[constantTable[178]] = constantTable[17];
      ys[constantTable[179]] = constantTable[17];
      ys[constantTable[180]] = constantTable[17];
      ys[constantTable[181]] = constantTable[17];
      ys[constantTable[182]] = constantTable[17];
      ys[constantTable[183]] = constantTable[17];
      ys[constantTable[44]] = constantTable[17];
      ys[constantTable[135]] = constantTable[17];
      ys[constantTable[184]] = constantTable[17];
      ys[constantTable[185]] = constantTable[17];
      ys[constantTable[186]] = constantTable[17];
      ys[constantTable[187]] = constantTable[17];
      ys[constantTable[188]] = constantTable[17];
      ys[constantTable[189]] = constantTable[17];
      ys[constantTable[190]] = constantTable[17];
      ys[constantTable[101]] = constantTable[17];
      ys[constantTable[191]] = constantTable[17];
      ys[constantTable[192]] = constantTable[17];
      ys[constantTable[193]] = constantTable[17];
      ys[constantTable[194]] = constantTable[17];
      ys[constantTable[195]] = constantTable[17];
      ys[constantTable[40]] = constantTable[17];
      ys[constantTable[196]] = constantTable[17];
      ys[constantTable[120]] = constantTable[17];
      ys[constantTable[197]] = constantTable[17];
      ys[constantTable[198]] = constantTable[17];
      ys[constantTable[199]] = constantTable[17];
      ys[constantTable[200]] = constantTable[17];
      ys[constantTable[128]] = constantTable[17];
      ys[constantTable[46]] = constantTable[17];
      ys[constantTable[201]] = constantTable[17];
      ys[constantTable[202]] = constantTable[17];
      ys[constantTable[203]] = constantTable[17];
      ys[constantTable[204]] = constantTable[17];
      ys[constantTable[205]] = constantTable[17];
      ys[constantTable[103]] = constantTable[17];
      ys[constantTable[206]] = constantTable[17];
      ys[constantTable[39]] = constantTable[17];
      ys[constantTable[207]] = constantTable[17];
      ys[constantTable[119]] = constantTable[17];
      ys[constantTable[208]] = constantTable[17];
      ys[constantTable[34]] = constantTable[17];
      ys[constantTable[209]] = constantTable[17];
      ys[constantTable[210]] = constantTable[17];
      ys[constantTable[211]] = constantTable[17];
      ys[constantTable[212]] = constantTable[17];
      ys[constantTable[213]] = constantTable[17];
      ys[constantTable[214]] = constantTable[17];
      ys[constantTable[215]] = constantTable[17];
      ys[constantTable[216]] = constantTable[17];
      ys[constantTable[217]] = constantTable[17];
      ys[constantTable[218]] = constantTable[17];
      ys[constantTable[219]] = constantTable[17];
      ys[constantTable[220]] = constantTable[17];
      ys[constantTable[48]] = constantTable[17];
      ys[constantTable[41]] = constantTable[17];
      ys[constantTable[105]] = constantTable[17];
      ys[constantTable[221]] = constantTable[17];
      ys[constantTable[222]] = constantTable[17];
      ys[constantTable[223]] = constantTable[17];
      ys[constantTable[117]] = constantTable[17];
      ys[constantTable[224]] = constantTable[17];
      ys[constantTable[225]] = constantTable[17];
      ys[constantTable[226]] = constantTable[17];
      ys[constantTable[227]] = constantTable[17];
      ys[constantTable[228]] = constantTable[17];
      ys[constantTable[229]] = constantTable[17];
      ys[constantTable[230]] = constantTable[17];
      ys[constantTable[79]] = constantTable[17];
      ys[constantTable[231]] = constantTable[17];
      ys[constantTable[232]] = constantTable[17];
      ys[constantTable[233]] = constantTable[17];
      ys[constantTable[234]] = constantTable[17];
      ys[constantTable[235]] = constantTable[17];
      // render, resetView and selectLevelAtCursor index pathArray and pathArrayY with the same
      // level index, so the two arrays must stay the same length.
      pathArrayY = ys;
   }
}
