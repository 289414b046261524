/*
 * Runs a location-picking map scene with two views: a backdrop with labelled locations at fixed
 * coordinates, or an overview of the current level's map image with coloured squares for
 * creatures, units, animated tiles, rects and the player. Each tick checkTurnEnd eases a scroll
 * offset toward a target, moves a cursor by keys or taps, pans on pointer drags, and calls
 * updateSelection, which sends a location's index through PacketSender on its second hit in a row.
 * render draws the view chosen by overviewMode from the shared static scroll, cursor and selection
 * state. The static block must decode strings and unpack constantTable first, because the methods,
 * field initializers and constructor all index that table.
 */
package game15;

import javax.microedition.lcdui.Image;

/**
 * Keeps almost all state in static fields, so it is shared by every instance; getInstance hands
 * out one cached instance, and maxX, maxY, mapX, mapY, overviewMode and the touch fields live on
 * it.
 */
public final class MapScreen extends GameScene implements Listener {
   private static int originX;
   private static int originY;
   /**
    * Content-space x of each location relative to originX, indexed by location index and filled in
    * the static block; render treats a location whose x and y both equal constantTable[17] as
    * unplaced.
    */
   private static int[] tileX;
   private static int[] tileY;
   /**
    * Upper scroll limits set by layoutMap and never negative; the eased scroll and the drag
    * targets are both clamped to the range from zero to these values.
    */
   private static int scrollMaxX;
   private static int scrollMaxY;
   /**
    * Current viewport offset; render translates by its negation so that content coordinates scroll
    * on screen.
    */
   private static int scrollX;
   private static int scrollY;
   /**
    * Fixed-point accumulators: each tick the spring term is added, the part above the right shift
    * of constantTable[30] moves the scroll, and the mask of constantTable[31] keeps the remainder
    * for the next tick.
    */
   private static int velocityX;
   private static int velocityY;
   /**
    * Last spring term: the remaining gap to the target shifted left by constantTable[17],
    * recomputed on every tick while the scroll differs from the target.
    */
   private static int springX;
   private static int springY;
   /**
    * Scroll position the spring eases toward; it is set to centre the cursor after key moves and
    * in layoutMap, and moved directly during drags.
    */
   private static int targetX;
   private static int targetY;
   /**
    * Loaded together in enter only while backdropImage is null; exit nulls backdropImage and
    * markerImage, so the next enter reloads all three.
    */
   private static Image backdropImage;
   private static Image markerImage;
   private static Image cursorImage;
   /**
    * Cursor in content space, the same space as tileX plus originX, or mapX plus scaled world
    * coordinates in overview; key moves keep it between the origin minus constantTable[13] and
    * maxX/maxY.
    */
   private static int cursorX;
   private static int cursorY;
   /**
    * Backdrop size, read once when the image loads and compared with the screen size to decide
    * centring in enter and render.
    */
   private static int backdropWidth;
   private static int backdropHeight;
   /**
    * Pick from the previous updateSelection call, or the constantTable[4] marker for none; when it
    * equals the new pick, that location is confirmed.
    */
   private static int previousSelected;
   private static MapScreen instance;
   /**
    * Grows by constantTable[17] each tick and wraps to constantTable[0] once it passes
    * constantTable[29].
    */
   private static int frameCounter;
   /**
    * Location index returned by World.findHovered on every tick; render uses it to index tileX,
    * tileY and levelNames whenever it is not negative.
    */
   private static int hoveredIndex;
   /**
    * Location under the cursor after the last updateSelection, or the constantTable[4] marker;
    * render shows its label and its number.
    */
   private static int selectedIndex;
   /**
    * Pointer position at the last drag step; each step moves the target by the change since then.
    */
   private int lastTouchX;
   private int lastTouchY;
   /**
    * Ints unpacked from constantData by initConstants; every numeric constant in the class is read
    * from it by index.
    */
   private static int[] constantTable;
   private static String backdropPath;
   private static String markerPath;
   private static String cursorPath;
   private static String labelText9;
   private static String selectionPrefix;
   private static String constantData;
   private static int guardValue;
   /**
    * Cursor limits computed by layoutMap, already pulled in by constantTable[13].
    */
   private int maxX;
   private int maxY;
   /**
    * Top-left corner of the level map image in overview mode, centred above the bottom strip and
    * never negative.
    */
   private int mapX;
   private int mapY;
   /**
    * Chooses the overview branch in render and the overview layout in layoutMap; event 1001
    * changes it.
    */
   private boolean overviewMode;
   /**
    * True while a pointer drag that began above the bottom strip is active; it starts from the
    * flag derived from constantTable[0]. This initializer runs after the static block, so the
    * table already exists.
    */
   private boolean followPlayer = constantTable[0] != 0;

   /**
    * Per-tick update. It runs the base scene step, advances frameCounter, eases the scroll,
    * applies key movement, reads the hovered location, then handles drag, tap and menu layout in
    * that order. A tap handled here uses the scroll value already updated on this tick.
    */
   @Override
   public final void checkTurnEnd() {
      if (guardValue != guardValue) {
         int guard = guardValue;
      }

      super.checkTurnEnd();
      // The counter grows by constantTable[17] and falls back to constantTable[0] after it passes
      // constantTable[29].
      if ((frameCounter += constantTable[17]) > constantTable[29]) {
         frameCounter = constantTable[0];
      }

      // Spring the scroll position towards the target.
      if (scrollX != targetX || scrollY != targetY) {
         // The gap, shifted left by constantTable[17], is added to velocity. Only velocity shifted
         // right by constantTable[30] moves the scroll, and the masked low part carries over, so
         // each tick covers a share of the remaining gap and the motion slows near the target. For
         // illustration, with a left shift of 1, a right shift of 3 and a mask of 7, a gap of 20
         // adds 40, moves the scroll by 5 and keeps 0.
         springX = targetX - scrollX << constantTable[17];
         springY = targetY - scrollY << constantTable[17];
         velocityX += springX;
         scrollX += velocityX >> constantTable[30];
         velocityX &= constantTable[31];
         velocityY += springY;
         scrollY += velocityY >> constantTable[30];
         velocityY &= constantTable[31];
         // Only the scroll is clamped here, not the target, so a target past an edge leaves the
         // scroll held at that edge.
         if (scrollX < 0) {
            scrollX = constantTable[0];
         }

         if (scrollX > scrollMaxX) {
            scrollX = scrollMaxX;
         }

         if (scrollY < 0) {
            scrollY = constantTable[0];
         }

         if (scrollY > scrollMaxY) {
            scrollY = scrollMaxY;
         }
      }

      // Set when any direction key moved the cursor on this tick. Each key is checked on its own,
      // so two held keys move the cursor diagonally.
      boolean moved = constantTable[0] != 0;
      // The key at keyStates index constantTable[5] moves the cursor up by constantTable[30] and
      // stops at originY minus constantTable[13].
      if (GameCanvas.keyStates[constantTable[5]]) {
         cursorY -= constantTable[30];
         if (cursorY < originY - constantTable[13]) {
            cursorY = originY - constantTable[13];
         }

         moved = constantTable[17] != 0;
      }

      // The key at index constantTable[19] moves the cursor down, bounded by maxY, which layoutMap
      // has already pulled in by constantTable[13].
      if (GameCanvas.keyStates[constantTable[19]]) {
         cursorY += constantTable[30];
         if (cursorY > this.maxY) {
            cursorY = this.maxY;
         }

         moved = constantTable[17] != 0;
      }

      // The key at index constantTable[30] moves the cursor left and the key at constantTable[32]
      // moves it right, with the same kind of bounds as the vertical pair.
      if (GameCanvas.keyStates[constantTable[30]]) {
         cursorX -= constantTable[30];
         if (cursorX < originX - constantTable[13]) {
            cursorX = originX - constantTable[13];
         }

         moved = constantTable[17] != 0;
      }

      if (GameCanvas.keyStates[constantTable[32]]) {
         cursorX += constantTable[30];
         if (cursorX > this.maxX) {
            cursorX = this.maxX;
         }

         moved = constantTable[17] != 0;
      }

      // Recentres the target on the cursor so the spring scrolls there over the next ticks.
      // updateSelection then rechecks which location lies under the cursor.
      if (moved) {
         targetX = cursorX - GameCanvas.halfWidth;
         targetY = cursorY - GameCanvas.halfHeight;
         updateSelection();
      }

      World.getScreen();
      // Refreshed on every tick, so the hover label in render follows World's current hover.
      hoveredIndex = World.findHovered();
      // A pending press above the bottom strip of height tileHeight starts a drag: the flag is
      // consumed, drag mode turns on, and the pointer position is recorded as the drag origin. A
      // press inside the strip stays pending.
      if (GameCanvas.gameOver && GameCanvas.pointerY < GameCanvas.screenHeight - GameScene.tileHeight) {
         GameCanvas.gameOver = constantTable[0] != 0;
         this.followPlayer = constantTable[17] != 0;
         this.lastTouchX = GameCanvas.pointerX;
         this.lastTouchY = GameCanvas.pointerY;
      } else if (GameCanvas.pointerDown && this.followPlayer) {
         targetX -= GameCanvas.pointerX - this.lastTouchX;
         targetY -= GameCanvas.pointerY - this.lastTouchY;
         if (targetX < 0) {
            targetX = constantTable[0];
         }

         if (targetY < 0) {
            targetY = constantTable[0];
         }

         if (targetX > scrollMaxX) {
            targetX = scrollMaxX;
         }

         if (targetY > scrollMaxY) {
            targetY = scrollMaxY;
         }

         scrollX = targetX;
         scrollY = targetY;
         this.lastTouchX = GameCanvas.pointerX;
         this.lastTouchY = GameCanvas.pointerY;
      }

      // On release, if touchX/touchY and pointerX/pointerY differ by less than constantTable[13]
      // on both axes, it counts as a tap. The cursor then moves to the touched point in content
      // space, which is the screen point plus the scroll minus constantTable[19], and the
      // selection is rechecked. Drag mode and the press flag are cleared in either case.
      if (GameCanvas.isPressed) {
         int dragX = GameCanvas.touchX - GameCanvas.pointerX;
         int dragY = GameCanvas.touchY - GameCanvas.pointerY;
         if (FastTrig.abs(dragX) < constantTable[13] && FastTrig.abs(dragY) < constantTable[13]) {
            cursorX = scrollX + GameCanvas.touchX - constantTable[19];
            cursorY = scrollY + GameCanvas.touchY - constantTable[19];
            updateSelection();
         }

         this.followPlayer = constantTable[0] != 0;
         GameCanvas.isPressed = constantTable[0] != 0;
      }

      // On pointer devices whose screen is at least constantTable[33] wide, the three menu items
      // are set around the horizontal centre on one row constantTable[8] above the bottom.
      // centerUnit is null in overview mode, which is why it is checked.
      if (GameCanvas.hasPointer && GameCanvas.screenWidth >= constantTable[33]) {
         if (this.centerUnit != null) {
            this.centerUnit.x = GameCanvas.screenWidth / constantTable[5] - constantTable[34];
         }
         this.rightUnit.x = GameCanvas.screenWidth / constantTable[5] - constantTable[35];
         this.leftUnit.x = GameCanvas.screenWidth / constantTable[5] + constantTable[36];
         int buttonY = GameCanvas.screenHeight - constantTable[8];
         this.leftUnit.y = buttonY;
         this.rightUnit.y = buttonY;
         if (this.centerUnit != null) {
            this.centerUnit.y = buttonY;
         }
      }

   }

   /**
    * Clears the screen, draws one of the two views in scrolled content space, and then draws the
    * selection number and the hint row. markerDrawn records whether a marker image reached the
    * screen; that moves the number row and turns on the hint.
    */
   @Override
   public final void render(ScaledGraphics g) {
      if (guardValue != guardValue) {
         int guard = guardValue;
      }

      boolean markerDrawn = constantTable[0] != 0;
      // Fills the whole screen with colour constantTable[0] before any translation is applied.
      g.setColor(constantTable[0]);
      g.fillRect(constantTable[0], constantTable[0], GameCanvas.screenWidth, GameCanvas.screenHeight);
      // Shifts by a fixed margin of constantTable[13] and then by minus the scroll, so later draws
      // use content coordinates.
      g.translate(constantTable[13], constantTable[13]);
      g.translate(-scrollX, -scrollY);
      if (this.overviewMode) {
         // In overview, each position below is a world coordinate divided by constantTable[9] plus
         // mapX/mapY. layoutMap uses the same transform to put the cursor on the player.
         g.drawImage(Level2.mapImage, this.mapX, this.mapY, constantTable[0]);

         for (int i = constantTable[0]; i < World.creatures.size(); i++) {
            Creature creature = (Creature) World.creatures.elementAt(i);
            int x = creature.worldX / constantTable[9];
            int y = creature.worldY / constantTable[9];
            // A creature's colour depends on its ring compared with the player's beTotal: more
            // than constantTable[5] below, more than that above, or inside that band each get a
            // colour. For illustration, with a band of 2 and beTotal 10, ring 7 is below, ring 13
            // is above, and rings 8 to 12 are inside.
            if (creature.ring < Actor.getInstance().beTotal - constantTable[5]) {
               g.setColor(constantTable[14]);
            } else if (creature.ring > Actor.getInstance().beTotal + constantTable[5]) {
               g.setColor(constantTable[15]);
            } else {
               g.setColor(constantTable[16]);
            }

            // A square of side constantTable[18] whose top-left corner sits constantTable[17] up
            // and to the left of the point.
            g.fillRect(this.mapX + x - constantTable[17], this.mapY + y - constantTable[17], constantTable[18], constantTable[18]);
         }

         for (int i = constantTable[0]; i < World.units.size(); i++) {
            Unit unit = (Unit) World.units.elementAt(i);
            // A unit whose zone is set and is not the player's actor is marked at the zone's
            // position, not at the unit's own.
            if (unit.zone != null && unit.zone != Actor.getInstance()) {
               int x = unit.zone.posX / constantTable[9];
               int y = unit.zone.posY / constantTable[9];
               // Blinks: it is drawn only while frameTick modulo constantTable[13] is below
               // constantTable[19], as an outer square of side constantTable[21] under an inner
               // square.
               if (GameCanvas.frameTick % constantTable[13] < constantTable[19]) {
                  g.setColor(constantTable[20]);
                  g.fillRect(this.mapX + x - constantTable[5], this.mapY + y - constantTable[5], constantTable[21], constantTable[21]);
                  g.setColor(constantTable[22]);
                  g.fillRect(this.mapX + x - constantTable[17], this.mapY + y - constantTable[17], constantTable[18], constantTable[18]);
               }
            }
         }

         World.getScreen();
         World.refresh();

         // Animated tiles are drawn on every frame with the marker image on top, and each one sets
         // markerDrawn so the hint row appears.
         for (int i = constantTable[0]; i < World.animatedTiles.size(); i++) {
            Actor tile = (AnimatedTile) World.animatedTiles.elementAt(i);
            int x = tile.posX / constantTable[9];
            int y = tile.posY / constantTable[9];
            g.setColor(constantTable[20]);
            g.fillRect(this.mapX + x - constantTable[5], this.mapY + y - constantTable[5], constantTable[21], constantTable[21]);
            g.setColor(constantTable[22]);
            g.fillRect(this.mapX + x - constantTable[17], this.mapY + y - constantTable[17], constantTable[18], constantTable[18]);
            g.drawImage(markerImage, this.mapX + x, this.mapY + y, constantTable[18]);
            markerDrawn = constantTable[17] != 0;
         }

         // Each rect is marked at its x plus width and y plus height, divided by constantTable[5]
         // and then by the map scale. It blinks in the same phase as units, but its outer square
         // uses colour constantTable[0].
         for (int i = constantTable[0]; i < Level2.rects.size(); i = (byte) (i + constantTable[17])) {
            Rect rect = (Rect) Level2.rects.elementAt(i);
            int x = (rect.x + rect.width) / constantTable[5] / constantTable[9];
            int y = (rect.y + rect.height) / constantTable[5] / constantTable[9];
            if (GameCanvas.frameTick % constantTable[13] < constantTable[19]) {
               g.setColor(constantTable[0]);
               g.fillRect(this.mapX + x - constantTable[5], this.mapY + y - constantTable[5], constantTable[21], constantTable[21]);
               g.setColor(constantTable[20]);
               g.fillRect(this.mapX + x - constantTable[17], this.mapY + y - constantTable[17], constantTable[18], constantTable[18]);
            }
         }

         // The player's outer square is always drawn. The inner one shows only while frameTick
         // modulo constantTable[13] is above constantTable[21], so it blinks.
         int playerX = Actor.getInstance().posX / constantTable[9];
         int playerY = Actor.getInstance().posY / constantTable[9];
         g.setColor(constantTable[20]);
         g.fillRect(this.mapX + playerX - constantTable[5], this.mapY + playerY - constantTable[5], constantTable[21], constantTable[21]);
         if (GameCanvas.frameTick % constantTable[13] > constantTable[21]) {
            g.setColor(constantTable[23]);
            g.fillRect(this.mapX + playerX - constantTable[17], this.mapY + playerY - constantTable[17], constantTable[18], constantTable[18]);
         }

         // The cursor image is drawn constantTable[5] left of cursorX; hit tests in
         // updateSelection use the unshifted cursorX.
         g.drawImage(cursorImage, cursorX - constantTable[5], cursorY, constantTable[0]);
         // The base scene draws on top while the scroll translation is still in effect.
         super.render(g);
         // The profile name appears near the bottom only when no animated tile put a marker on
         // screen.
         if (!markerDrawn) {
            BitmapFont.fontIndia.drawText(g, Level2.profileName, constantTable[13], GameCanvas.screenHeight - constantTable[24], constantTable[0]);
         }
      } else {
         // The backdrop is centred on each axis where the screen is larger than the image and
         // pinned to the top or left edge otherwise. The scroll then pans over whatever part does
         // not fit.
         if (GameCanvas.screenWidth > backdropWidth && GameCanvas.screenHeight > backdropHeight) {
            g.drawImage(backdropImage, GameCanvas.halfWidth, GameCanvas.halfHeight, LookupTables.centerAnchor);
         } else if (GameCanvas.screenWidth > backdropWidth) {
            g.drawImage(backdropImage, GameCanvas.halfWidth, constantTable[0], LookupTables.levelCount);
         } else if (GameCanvas.screenHeight > backdropHeight) {
            g.drawImage(backdropImage, constantTable[0], GameCanvas.halfHeight, LookupTables.shiftCount);
         } else {
            g.drawImage(backdropImage, constantTable[0], constantTable[0], constantTable[0]);
         }

         // All location drawing is skipped when levelIndex falls outside levelNames.
         if (Level2.levelIndex < Level2.levelNames.length && Level2.levelIndex >= 0) {
            int currentAnchor = constantTable[0];
            // A location whose x and y both equal constantTable[17] is unplaced, so it gets no
            // effect and no current-level label.
            if (tileX[Level2.levelIndex] != constantTable[17] || tileY[Level2.levelIndex] != constantTable[17]) {
               // The anchor depends on horizontal position: x below constantTable[25] uses
               // constantTable[0], x above constantTable[26] uses constantTable[17], and anything
               // between uses constantTable[5]. The same rule picks the hover and selection
               // anchors.
               currentAnchor = tileX[Level2.levelIndex] < constantTable[25] ? constantTable[0]
                     : tileX[Level2.levelIndex] > constantTable[26] ? constantTable[17] : constantTable[5];
               GameCanvas.drawEffect(tileX[Level2.levelIndex] + originX, tileY[Level2.levelIndex] + originY, g, constantTable[0] != 0);
            }

            // y of the label drawn so far, in tile space without originY, so the selection label
            // can be moved away from it. It stays constantTable[0] when no label was drawn.
            int labelY = constantTable[0];
            // A hovered location takes priority over the current-level label: its name is drawn in
            // another font with a marker, and markerDrawn is set. hoveredIndex is used without a
            // range check, so it must be a valid index into tileX, tileY and levelNames.
            if (hoveredIndex >= 0) {
               int anchor = tileX[hoveredIndex] < constantTable[25] ? constantTable[0]
                     : tileX[hoveredIndex] > constantTable[26] ? constantTable[17] : constantTable[5];
               BitmapFont.fontIndia.drawText(g, Level2.levelNames[hoveredIndex], tileX[hoveredIndex] + originX, tileY[hoveredIndex] + originY - constantTable[6], anchor, BitmapFont.fontKilo);
               g.drawImage(markerImage, tileX[hoveredIndex] + originX, tileY[hoveredIndex] + originY, constantTable[18]);
               markerDrawn = constantTable[17] != 0;
               labelY = tileY[hoveredIndex] - constantTable[6];
            } else if (tileX[Level2.levelIndex] != constantTable[17] || tileY[Level2.levelIndex] != constantTable[17]) {
               labelY = tileY[Level2.levelIndex] - constantTable[6];
               BitmapFont.fontJuliet.drawText(g, Level2.levelNames[Level2.levelIndex], tileX[Level2.levelIndex] + originX, tileY[Level2.levelIndex] + originY - constantTable[6], currentAnchor, BitmapFont.fontKilo);
            }

            // Every MapEntry in the player's container gets a marker at its location; entries
            // whose locationIndex is out of range are skipped.
            for (int i = constantTable[0]; i < Actor.getInstance().container.size(); i++) {
               MapEntry entry = (MapEntry) Actor.getInstance().container.elementAt(i);
               if (entry.locationIndex >= 0 && entry.locationIndex < tileX.length) {
                  g.drawImage(markerImage, tileX[entry.locationIndex] + originX, tileY[entry.locationIndex] + originY, constantTable[18]);
               }
            }

            // The selection gets its own label only when it differs from the one already shown.
            // That means the current level when nothing is hovered, or the hovered location
            // otherwise.
            if (selectedIndex >= 0 && (hoveredIndex < 0 && Level2.levelIndex != selectedIndex || hoveredIndex >= 0 && selectedIndex != hoveredIndex)) {
               int anchor = tileX[selectedIndex] < constantTable[25] ? constantTable[0]
                     : tileX[selectedIndex] > constantTable[26] ? constantTable[17] : constantTable[5];
               int selectedX = tileX[selectedIndex];
               int selectedY = tileY[selectedIndex] - constantTable[6];
               // Keep the selection label from overlapping the other label.
               if (selectedY > labelY && selectedY - labelY < constantTable[27]) {
                  // Example: with labelY 100 and selectedY 110, the gap of 10 is under
                  // constantTable[27] if that entry is larger than 10, so the label drops to 150.
                  selectedY += 40;
               }

               // A label just above the other one, closer than constantTable[6], is nudged up by 5
               // instead.
               if (selectedY < labelY && labelY - selectedY < constantTable[6]) {
                  selectedY -= 5;
               }

               BitmapFont.fontJuliet.drawText(g, Level2.levelNames[selectedIndex], selectedX + originX, selectedY + originY, anchor, BitmapFont.fontKilo);
            }
         }

         // Drawn after every label so the cursor stays on top of them.
         g.drawImage(cursorImage, cursorX - constantTable[5], cursorY, constantTable[0]);
         // Cancels the accumulated translation, so the base scene's menu items and the text below
         // use screen coordinates.
         g.translate(-g.getOffsetX(), -g.getOffsetY());
         super.render(g);
      }

      // Shows the selection prefix followed by the index. The row is constantTable[28] when a
      // marker was drawn and constantTable[21] otherwise, which leaves room for the hint row. An
      // index of 0 or below shows nothing here.
      if (selectedIndex > 0) {
         int textY = markerDrawn ? constantTable[28] : constantTable[21];
         BitmapFont.fontJuliet.drawText(g, new StringBuilder(selectionPrefix).append(selectedIndex).toString(), constantTable[21], textY, constantTable[0], BitmapFont.fontKilo);
      }

      // The hint row pairs a marker image with the hint text near the top-left, and appears only
      // when a marker was drawn somewhere on this frame.
      if (markerDrawn) {
         g.drawImage(markerImage, constantTable[13], constantTable[13], constantTable[18]);
         BitmapFont.fontIndia.drawText(g, StringTable.hintText, constantTable[6], constantTable[21], constantTable[0]);
      }

   }

   /**
    * Prepares the scene. It swaps TileAtlas images for the level tiles, rebuilds the three menu
    * items, loads the images if they are not cached, and centres the origin on axes where the
    * screen is larger than the backdrop. It then lays out the map, selects the location under the
    * cursor, and loads the fonts that exit unloads in the same order.
    */
   @Override
   public final void enter() {
      if (guardValue != guardValue) {
         int guard = guardValue;
      }

      super.enter();
      // Releasing the atlas images before loading level tiles pairs with exit, which unloads the
      // tiles before restoring the atlas.
      TileAtlas.releaseImages();
      Level2.loadTiles();
      this.leftUnit = new MenuItem(StringTable.leftLabel, this, constantTable[1], (String)null);
      this.rightUnit = new MenuItem(StringTable.rightLabel, this, constantTable[2], (String)null);
      this.centerUnit = new MenuItem(labelText9, this, constantTable[3], (String)null);
      // The images stay cached across visits until exit clears backdropImage.
      if (backdropImage == null) {
         backdropImage = GameCanvas.loadImage(backdropPath);
         markerImage = GameCanvas.loadImage(markerPath);
         cursorImage = GameCanvas.loadImage(cursorPath);
         backdropWidth = ScaledGraphics.getImageWidth(backdropImage);
         backdropHeight = ScaledGraphics.getImageHeight(backdropImage);
      }

      // When the backdrop fits the screen, the origin is set so that locations line up with the
      // centred image, and the x origin moves a further constantTable[9] to the left. Otherwise
      // the previous origin, constantTable[0] at first, is kept.
      if (GameCanvas.screenWidth > backdropWidth) {
         originX = GameCanvas.halfWidth - backdropWidth / constantTable[5] - constantTable[9];
      }

      if (GameCanvas.screenHeight > backdropHeight) {
         originY = GameCanvas.halfHeight - backdropHeight / constantTable[5];
      }

      // layoutMap puts the cursor on the current level's location before updateSelection looks for
      // a match there.
      this.layoutMap();
      updateSelection();
      BitmapFont.fontRomeo.load();
      BitmapFont.fontTango.load();
      BitmapFont.fontQuebec.load();
      BitmapFont.fontSierra.load();
      BitmapFont.fontSierra.load();
      BitmapFont.fontPapa.load();
      BitmapFont.fontAlpha.load();
      BitmapFont.fontMike.load();
      BitmapFont.fontHotel.load();
      BitmapFont.fontNovember.load();
      BitmapFont.fontLima.load();
      BitmapFont.fontBeta.load();
      BitmapFont.fontDelta.load();
      BitmapFont.fontCharlie.load();
      BitmapFont.fontFoxtrot.load();
      System.gc();
      previousSelected = constantTable[4];
      // Records the level that was current on entry.
      Level2.lastLevelIndex = Level2.levelIndex;
   }

   /**
    * Reverses enter. It drops the backdrop and marker images, collects memory, unloads the level
    * tiles, restores the TileAtlas images, and unloads the fonts in the list enter loaded.
    */
   @Override
   public final void exit() {
      if (guardValue != guardValue) {
         int guard = guardValue;
      }

      super.exit();
      backdropImage = null;
      markerImage = null;
      System.gc();
      Level2.unloadTiles();
      TileAtlas.restoreImages();
      BitmapFont.fontRomeo.unload();
      BitmapFont.fontTango.unload();
      BitmapFont.fontQuebec.unload();
      BitmapFont.fontSierra.unload();
      BitmapFont.fontSierra.unload();
      BitmapFont.fontPapa.unload();
      BitmapFont.fontAlpha.unload();
      BitmapFont.fontMike.unload();
      BitmapFont.fontHotel.unload();
      BitmapFont.fontNovember.unload();
      BitmapFont.fontLima.unload();
      BitmapFont.fontBeta.unload();
      BitmapFont.fontDelta.unload();
      BitmapFont.fontCharlie.unload();
      BitmapFont.fontFoxtrot.unload();
   }

   /**
    * Creates one instance on first use and caches it, without any locking. Creating it runs the
    * static block first, so constantTable exists before the constructor reads it.
    */
   public static MapScreen getInstance() {
      if (guardValue != guardValue) {
         int guard = guardValue;
      }

      if (instance == null) {
         instance = new MapScreen();
      }

      return instance;
   }

   // Decodes an embedded string; yields an empty string when the checksum does not match.
   private static String decodeString(byte[] data) {
      if (guardValue != guardValue) {
         int guard = guardValue;
      }

      // The last two bytes of data hold a big-endian 16-bit checksum and the rest is the payload,
      // so data needs at least two bytes.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};
      // Each payload byte is mixed with a position term and bytes taken from key, and the result
      // is reduced to 8 bits.
      for (int i = 0; i < length; i++) {
         decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
               & 0xff);
      }

      // A rolling hash over the decoded bytes: multiply by 31, add the byte, and keep 16 bits.
      // Example: bytes 1 and 2 give 1 and then 31 + 2 = 33.
      int checksum = 0;
      for (int i = 0; i < length; i++) {
         checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
      }

      // Compared with the trailing pair read high byte first, so bytes 0x01 and 0x02 stand for
      // 258.
      if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }

      // Bytes that pass the check are read as UTF-8, and any exception while doing so also yields
      // the empty string.
      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   /**
    * Handles menu events by code: 1000 leaves for the World screen, 1001 switches between backdrop
    * and overview layouts, and 14004 starts a MemoryCleaner thread for the current selection.
    * Other codes are ignored.
    */
   @Override
   public final void onEvent(int event, Object data) {
      if (guardValue != guardValue) {
         int guard = guardValue;
      }

      switch (event) {
      case 1000:
         // When the player's bhTotal is not positive or its state equals constantTable[37], this
         // scene's right item is replaced by the World screen's menuItem and bhTotal is reset to
         // constantTable[0]. The World screen is entered in either case.
         if (Actor.getInstance().bhTotal <= 0 || Actor.getInstance().state == constantTable[37]) {
            this.rightUnit = World.getScreen().menuItem;
            Actor.getInstance().bhTotal = constantTable[0];
         }

         World.getScreen().enter();
         return;
      case 1001:
         // Takes the low bit of constantTable[17] when overview is off and the low bit of
         // constantTable[0] when it is on. layoutMap then rebuilds the centre item, scroll limits
         // and cursor for the new mode.
         this.overviewMode = !this.overviewMode ? (constantTable[17] & 1) != 0 : (constantTable[0] & 1) != 0;
         this.layoutMap();
         return;
      case 14004:
         // The thread gets selectedIndex as it is at the time of the event, and this method
         // returns without waiting for the thread.
         new Thread(new MemoryCleaner(selectedIndex)).start();
         break;
      default:
         break;
      }
   }

   /**
    * Fills every string field from an embedded byte array through decodeString. constantData must
    * be set here before initConstants unpacks it.
    */
   private static void initStrings() {
      if (guardValue != guardValue) {
         int guard = guardValue;
      }

      labelText9 = decodeString(new byte[]{});
      backdropPath = decodeString(new byte[]{30, 18, 50, -18, 80, 125, -43, 48, 0});
      markerPath = decodeString(new byte[]{});
      cursorPath = decodeString(new byte[]{});
      selectionPrefix = decodeString(new byte[]{});
      constantData = decodeString(new byte[]{
            79, -87, -99, 56, -32, -61, 105, -52, -69, 80, -124, -89, -68, -45, -41, 42,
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

   /**
    * Moves the pick to the first location whose square of half-width constantTable[13] holds the
    * cursor, or to the constantTable[4] marker when none does. Two hits in a row on the same
    * location send its index and clear both picks. Unplaced locations keep their sentinel
    * coordinates and can still be hit.
    */
   private static void updateSelection() {
      if (guardValue != guardValue) {
         int guard = guardValue;
      }

      // The old pick is saved before the reset so the double-hit test can compare against it.
      previousSelected = selectedIndex;
      selectedIndex = constantTable[4];

      for (int i = constantTable[0]; i < tileX.length; ++i) {
         // The cursor must be within the distance on both axes, and the break makes the lowest
         // matching index win when squares overlap.
         if (FastTrig.abs(cursorX - (tileX[i] + originX)) < constantTable[13] && FastTrig.abs(cursorY - (tileY[i] + originY)) < constantTable[13]) {
            selectedIndex = i;
            // Selecting the same location twice confirms it.
            if (previousSelected != constantTable[4] && previousSelected == selectedIndex) {
               // After sending, both picks hold the marker, so the next hit on the same spot
               // starts a new pair instead of sending again. checkTurnEnd calls this on every tick
               // that a key moves the cursor, so two such ticks inside one square also count as
               // two hits.
               PacketSender.getInstance().sendByteAt(selectedIndex);
               previousSelected = constantTable[4];
               selectedIndex = constantTable[4];
            }
            break;
         }
      }

   }

   // Unpacks four chars of the constant data into each int.
   private static void initConstants() {
      if (guardValue != guardValue) {
         int guard = guardValue;
      }

      String data = constantData;
      // Chars beyond the last full group of four are dropped.
      int count = data.length() / 4;
      constantTable = new int[count];
      for (int i = 0; i < count; i++) {
         // Chars are combined high first, each shifted by a multiple of 8, so each char must stay
         // below 256 or it overlaps the next one. Example: chars 0, 0, 1, 2 give 258.
         constantTable[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8
               | data.charAt(i * 4 + 3);
      }
   }

   /**
    * Builds the three menu items bound to this listener, with ints from constantTable[1] to
    * constantTable[3]; enter and layoutMap build them again later.
    */
   public MapScreen() {
      this.leftUnit = new MenuItem(StringTable.leftLabel, this, constantTable[1], (String)null);
      this.rightUnit = new MenuItem(StringTable.rightLabel, this, constantTable[2], (String)null);
      this.centerUnit = new MenuItem(labelText9, this, constantTable[3], (String)null);
      previousSelected = constantTable[4];
   }

   /**
    * Recomputes the layout for the current mode. The centre item exists only outside overview,
    * mapX/mapY centre the level map image, and the scroll limits, cursor bounds and starting
    * cursor depend on the mode. It ends with the scroll at the top-left and the target centred on
    * the cursor, so the view then eases toward the cursor.
    */
   private void layoutMap() {
      if (guardValue != guardValue) {
         int guard = guardValue;
      }

      if (this.overviewMode) {
         this.centerUnit = null;
      } else {
         this.centerUnit = new MenuItem(labelText9, this, constantTable[3], (String)null);
      }

      int mapWidth = ScaledGraphics.getImageWidth(Level2.mapImage);
      // The spare width, and the spare height minus a bottom strip of constantTable[6], are
      // divided by constantTable[5]. A map larger than the screen gives a negative offset, which
      // is raised to constantTable[0].
      this.mapX = (GameCanvas.screenWidth - mapWidth) / constantTable[5];
      this.mapY = (GameCanvas.screenHeight - constantTable[6] - ScaledGraphics.getImageHeight(Level2.mapImage)) / constantTable[5];
      if (this.mapX < 0) {
         this.mapX = constantTable[0];
      }

      if (this.mapY < 0) {
         this.mapY = constantTable[0];
      }

      if (this.overviewMode) {
         // In overview, scrolling covers the map image plus margins of constantTable[6] and
         // constantTable[7] past the screen, and the cursor bounds are raised to at least the
         // screen size.
         scrollMaxX = mapWidth + constantTable[6] - GameCanvas.screenWidth;
         scrollMaxY = ScaledGraphics.getImageHeight(Level2.mapImage) + constantTable[7] - GameCanvas.screenHeight;
         this.maxX = mapWidth + constantTable[6];
         this.maxY = mapWidth + constantTable[7];
         if (this.maxY < GameCanvas.screenHeight - constantTable[8]) {
            this.maxY = GameCanvas.screenHeight - constantTable[8];
         }

         if (this.maxX < GameCanvas.screenWidth) {
            this.maxX = GameCanvas.screenWidth;
         }

         // The cursor starts on the player, using the same scale and offset that render uses for
         // the player square.
         cursorX = this.mapX + Actor.getInstance().posX / constantTable[9];
         cursorY = this.mapY + Actor.getInstance().posY / constantTable[9];
      } else {
         // In the backdrop view, the scrollable area is constantTable[10] on both axes, the cursor
         // starts on the current level's location, and its bounds are constantTable[11] and
         // constantTable[12] past the origin.
         scrollMaxX = constantTable[10] - GameCanvas.screenWidth;
         scrollMaxY = constantTable[10] - GameCanvas.screenHeight;
         cursorX = tileX[Level2.levelIndex] + originX;
         cursorY = tileY[Level2.levelIndex] + originY;
         this.maxX = constantTable[11] + originX;
         this.maxY = constantTable[12] + originY;
      }

      // Both bounds move in by constantTable[13], the same margin checkTurnEnd subtracts from the
      // origin for the lower bounds.
      this.maxX -= constantTable[13];
      this.maxY -= constantTable[13];
      // A negative range means the content fits on screen, so scrolling is turned off by a limit
      // of constantTable[0].
      if (scrollMaxX < 0) {
         scrollMaxX = constantTable[0];
      }

      if (scrollMaxY < 0) {
         scrollMaxY = constantTable[0];
      }

      // The scroll restarts at the top-left while the target is centred on the cursor, and the
      // spring in checkTurnEnd closes the gap over the next ticks.
      scrollY = constantTable[0];
      scrollX = constantTable[0];
      targetY = constantTable[0];
      targetX = constantTable[0];
      targetX = cursorX - GameCanvas.halfWidth;
      targetY = cursorY - GameCanvas.halfHeight;
   }

   static {
      // Strings must be decoded before constants are unpacked, because constantData comes from
      // initStrings, and every later line and every instance read constantTable.
      initStrings();
      initConstants();
      backdropImage = null;
      // The origin starts at constantTable[0]; enter replaces it only on axes where the screen is
      // larger than the backdrop.
      originX = constantTable[0];
      originY = constantTable[0];
      // Both coordinate arrays have constantTable[38] slots, and each line below stores a table
      // value at a table index. Slots that are never written keep Java's default of 0.
      int[] xs = new int[constantTable[38]];
      // The slot at constantTable[0] gets constantTable[17] here and in ys, which matches the
      // pattern render treats as unplaced.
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
      // From this line on, every index gets constantTable[17]. ys repeats this for the same
      // indices, so these locations are unplaced on both axes.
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
      // The array is published only after all its slots are written.
      tileX = xs;
      // ys is filled with the same sequence of indices as xs, so slot i in both arrays describes
      // one location.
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
      // The same tail of indices as in xs gets constantTable[17] here, so render skips effects and
      // current-level labels for these locations.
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
      // tileY is published last; updateSelection reads it by the indices that tileX provides, so
      // the two arrays must have the same length.
      tileY = ys;
   }
}
