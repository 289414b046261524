/*
 * Runs one game screen with two views: a map of fixed selectable objects over a background image,
 * and a minimap that plots world entities as coloured squares. The static block builds the numeric
 * table `constants`, which every other member reads, and from it the object position tables.
 * `activate` loads images and places the view. `handleInput` moves the cursor by keys, pans by
 * dragging, selects on tap and eases the camera. `render` draws whichever view `miniMapMode`
 * picks, and `release` undoes the resource swap that `activate` made. Cursor, camera and selection
 * are static, so every instance shares them.
 */
package game10;

import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseScreen implements Callback {
   /**
    * Set when a touch starts above the button row and cleared when a tap is processed; while it is
    * set and `Clock.dragActive` holds, pointer motion pans the view.
    */
   private boolean dragging;
   /**
    * Decoded text whose characters `initConstants` packs four at a time into `constants`;
    * `initStrings` must fill it first, and the static block calls the two in that order.
    */
   private static String encodedConstants;
   private static String backgroundImagePath;
   private static String tileImagePath;
   private static String cursorImagePath;
   private static String labelPrefix;
   /**
    * Also acts as the load flag: `activate` loads all three images only while this is null.
    * `release` sets this and `tileImage` to null, so the next activation reloads them.
    */
   private static Image backgroundImage;
   private static Image tileImage;
   private static Image cursorImage;
   /**
    * Screen offset added to every `objectXs`/`objectYs` entry, both for drawing and for hit tests.
    * It starts at `constants[0]` and `activate` recentres it on screens larger than the background
    * image.
    */
   private static int originX;
   private static int originY;
   /**
    * Scaled size of the background image, measured once when it loads; `render` compares it with
    * the screen size to pick an anchor, and `activate` uses it to recentre the origin.
    */
   private static int imageWidth;
   private static int imageHeight;
   /**
    * Parallel tables: object i sits at (`objectXs[i]`, `objectYs[i]`) relative to the origin. They
    * are indexed like `Physics.labels` and are read through `Physics.currentIndex`,
    * `nearestIndex`, `selectedIndex` and inventory `offsetY` values.
    */
   private static int[] objectXs;
   private static int[] objectYs;
   /**
    * Position the camera moves towards; key moves and `resetView` set it so the cursor lands at
    * the panel point. A drag writes it and the camera together.
    */
   private static int viewX;
   private static int viewY;
   /**
    * Cursor position in translated map coordinates; `cursorImage` is drawn there, and
    * `selectNearbyObject` tests objects against it.
    */
   private static int targetX;
   private static int targetY;
   /**
    * Largest allowed camera and view offset, computed by `resetView` and floored at zero when the
    * content fits on screen.
    */
   private static int scrollLimitX;
   private static int scrollLimitY;
   /**
    * Upper bounds for the cursor under key control; the lower bounds are the origin minus
    * `constants[13]`.
    */
   private int maxX;
   private int maxY;
   /**
    * Pointer position at the previous drag step, so each step pans only by the movement since
    * then.
    */
   private int lastTouchX;
   private int lastTouchY;
   /**
    * Remaining camera distance shifted left by `constants[17]`, recomputed on each easing step, so
    * the step shrinks as the camera closes in.
    */
   private static int scrollDeltaX;
   private static int scrollDeltaY;
   /**
    * Fixed-point accumulators: the part above `constants[30]` bits moves the camera, and the part
    * kept by masking with `constants[31]` carries into the next step.
    */
   private static int scrollFracX;
   private static int scrollFracY;
   /**
    * Current scroll offset; `render` translates by its negation, and a tap adds it to turn screen
    * coordinates into map coordinates.
    */
   private static int cameraX;
   private static int cameraY;
   /**
    * Toggled by action 1001; chooses the branch `render` draws and the limits and cursor start
    * that `resetView` sets.
    */
   private boolean miniMapMode;
   /**
    * Top-left of the minimap image on screen, recomputed by `resetView` and floored at zero.
    */
   private int miniX;
   private int miniY;
   /**
    * Incremented on each `handleInput` call and wrapped back to `constants[0]` once it passes
    * `constants[29]`.
    */
   private static int tickCounter;
   /**
    * Object index under the cursor, or `constants[4]` when nothing is selected;
    * `selectNearbyObject` writes it, and `render` labels it when it is non-negative.
    */
   private static int selectedIndex;
   /**
    * Selection from before the latest pick; equal to `selectedIndex` after a pick only when the
    * same object was picked twice in a row.
    */
   private static int previousSelected;
   /**
    * Result of `World.findNearest`, refreshed on each input step; `render` treats a negative value
    * as no nearest object.
    */
   private static int nearestIndex;
   /**
    * Numeric table that every expression in this class reads; it must be filled before the
    * constructor or any method runs, which class initialisation guarantees.
    */
   private static int[] constants;
   /**
    * Label of the left button; `resetView` rebuilds that button with it whenever the map view is
    * shown.
    */
   private static String leftLabel;
   /**
    * Shared screen created lazily by `getInstance`.
    */
   private static GameScreen instance;
   // compared with itself only, so the guarded blocks never run
   private static int guard;

   /**
    * Finds the first object whose position plus origin lies within `constants[13]` of the cursor
    * on both axes, a square test rather than a distance. With the cursor at (100, 50) and an
    * object drawn at (95, 47), the gaps are 5 and 3, and the object matches when both are below
    * `constants[13]`.
    */
   private static void selectNearbyObject() {
      if (guard != guard) {
         int unused = guard;
      }

      // Saved before the reset so that a repeated pick of the same object can be told apart from a
      // new one.
      previousSelected = selectedIndex;
      // Starting from the no-selection value means a pick that misses every object clears the
      // selection.
      selectedIndex = constants[4];

      // Scanning stops at the first match, so where objects overlap the lowest index wins.
      for(int index = constants[0]; index < objectXs.length; ++index) {
         if (FixedMath.absolute(targetX - (objectXs[index] + originX)) < constants[13] && FixedMath.absolute(targetY - (objectYs[index] + originY)) < constants[13]) {
            selectedIndex = index;
            // choosing the same object twice in a row sends it
            if (previousSelected != constants[4] && previousSelected == selectedIndex) {
               PacketSender.getInstance().sendByteAction7(selectedIndex);
               // Clearing both values after sending means a third pick of the same object selects
               // it again instead of sending again.
               previousSelected = constants[4];
               selectedIndex = constants[4];
               return;
            }
            break;
         }
      }

   }

   /**
    * Returns the same screen on every call after the first, creating it on demand.
    */
   public static GameScreen getInstance() {
      if (guard != guard) {
         int unused = guard;
      }

      if (instance == null) {
         instance = new GameScreen();
      }

      return instance;
   }

   /**
    * Builds the three buttons with this screen as their callback and action codes `constants[1]`
    * to `constants[3]`; `handle` then dispatches on the code it receives.
    */
   public GameScreen() {
      // Drag state starts from the truth of `constants[0]`, the same expression `handleInput` uses
      // to clear it.
      this.dragging = constants[0] != 0;
      this.rightTarget = new Button(StringTable.rightLabel, this, constants[1], (Object)null);
      this.bottomTarget = new Button(StringTable.bottomLabel, this, constants[2], (Object)null);
      this.leftTarget = new Button(leftLabel, this, constants[3], (Object)null);
      previousSelected = constants[4];
   }

   /**
    * Clears the screen, shifts the origin by the camera, then draws either the minimap with its
    * entity dots or the background with object labels and markers. After that come the cursor and
    * the buttons through `super.render`, and finally the selection number and hint row, whose
    * layout depends on whether any marker was drawn.
    */
   @Override
   public final void render(ScaledGraphics g) {
      if (guard != guard) {
         int unused = guard;
      }

      // Becomes `constants[17]` once an actor or nearest-object marker is drawn; this later moves
      // the selection label row and shows the hint line.
      int markerShown = constants[0];
      // Fills the whole screen in colour `constants[0]` before any translation, so no part of the
      // last frame stays visible.
      g.setColor(constants[0]);
      g.fillRect(constants[0], constants[0], Clock.screenWidth, Clock.screenHeight);
      // A fixed inset of `constants[13]` and then the negated camera offset; everything drawn
      // afterwards uses map coordinates.
      g.translate(constants[13], constants[13]);
      g.translate(-cameraX, -cameraY);
      // Minimap branch: each world entity is scaled down by `constants[9]`, the same divisor used
      // for the player, so all dots line up with the minimap image.
      if (this.miniMapMode) {
         g.drawImage(Physics.miniMapImage, this.miniX, this.miniY, constants[0]);

         for(int index = constants[0]; index < World.animationStates.size(); ++index) {
            AnimationState state;
            int x = (state = (AnimationState)World.animationStates.elementAt(index)).posX / constants[9];
            int y = state.posY / constants[9];
            // Colour encodes height relative to the player, with `constants[5]` as margin. With a
            // margin of 2 and the player at 10, a state at 7 gets `constants[14]` and one at 13
            // gets `constants[15]`. Anything from 8 to 12 inclusive gets `constants[16]`.
            if (state.elevation < Unit.getInstance().elevation - constants[5]) {
               g.setColor(constants[14]);
            } else if (state.elevation > Unit.getInstance().elevation + constants[5]) {
               g.setColor(constants[15]);
            } else {
               g.setColor(constants[16]);
            }

            // The square is offset by `constants[17]` and sized `constants[18]`, so the dot sits
            // around the scaled point.
            g.fillRect(this.miniX + x - constants[17], this.miniY + y - constants[17], constants[18], constants[18]);
         }

         // Only units whose target is set and is not the player are plotted, at the target's
         // position rather than the unit's own.
         for(int index = constants[0]; index < World.unitList.size(); ++index) {
            Unit4 entry;
            if ((entry = (Unit4)World.unitList.elementAt(index)).target != null && entry.target != Unit.getInstance()) {
               int x = entry.target.posX / constants[9];
               int y = entry.target.posY / constants[9];
               // Blinks: the two squares appear only on frames where the frame count modulo
               // `constants[13]` is below `constants[19]`.
               if (Clock.frameCount % constants[13] < constants[19]) {
                  g.setColor(constants[20]);
                  g.fillRect(this.miniX + x - constants[5], this.miniY + y - constants[5], constants[21], constants[21]);
                  g.setColor(constants[22]);
                  g.fillRect(this.miniX + x - constants[17], this.miniY + y - constants[17], constants[18], constants[18]);
               }
            }
         }

         // The world is refreshed and its actors sorted before the list is read, so the loop draws
         // the current set in sorted order.
         World.refresh();
         World.sortActors();

         // Each actor gets an outer square, an inner square and the tile marker; drawing any actor
         // sets `markerShown`, which later hides the profile name and shows the hint.
         for(int index = constants[0]; index < World.actors.size(); ++index) {
            Unit actor;
            int x = (actor = (Actor)World.actors.elementAt(index)).posX / constants[9];
            int y = actor.posY / constants[9];
            g.setColor(constants[20]);
            g.fillRect(this.miniX + x - constants[5], this.miniY + y - constants[5], constants[21], constants[21]);
            g.setColor(constants[22]);
            g.fillRect(this.miniX + x - constants[17], this.miniY + y - constants[17], constants[18], constants[18]);
            g.drawImage(tileImage, this.miniX + x, this.miniY + y, constants[18]);
            markerShown = constants[17];
         }

         // The index is cast back to `byte` after each step of `constants[17]`.
         for(int index = constants[0]; index < Physics.colliders.size(); index = (byte)(index + constants[17])) {
            Rect2 rect;
            // The left and right edges are summed, divided by `constants[5]` and then by the map
            // scale `constants[9]`; the vertical axis uses the top and bottom edges the same way.
            int x = ((rect = (Rect2)Physics.colliders.elementAt(index)).left + rect.right) / constants[5] / constants[9];
            int y = (rect.top + rect.bottom) / constants[5] / constants[9];
            // Collider dots blink on the same frame rule as unit targets.
            if (Clock.frameCount % constants[13] < constants[19]) {
               g.setColor(constants[0]);
               g.fillRect(this.miniX + x - constants[5], this.miniY + y - constants[5], constants[21], constants[21]);
               g.setColor(constants[20]);
               g.fillRect(this.miniX + x - constants[17], this.miniY + y - constants[17], constants[18], constants[18]);
            }
         }

         // The player is drawn after all other entities so its square stays on top.
         int playerX = Unit.getInstance().posX / constants[9];
         int playerY = Unit.getInstance().posY / constants[9];
         g.setColor(constants[20]);
         g.fillRect(this.miniX + playerX - constants[5], this.miniY + playerY - constants[5], constants[21], constants[21]);
         // The player's inner square shows only when the frame count modulo `constants[13]` is
         // above `constants[21]`.
         if (Clock.frameCount % constants[13] > constants[21]) {
            g.setColor(constants[23]);
            g.fillRect(this.miniX + playerX - constants[17], this.miniY + playerY - constants[17], constants[18], constants[18]);
         }

         // Drawn after the dots so the cursor is never hidden; it is shifted left by
         // `constants[5]` from `targetX`.
         g.drawImage(cursorImage, targetX - constants[5], targetY, constants[0]);
         super.render(g);
         // The profile name shows only when no actor was drawn.
         if (markerShown == 0) {
            BitmapFont.FONT_LABEL_C.drawString(g, Physics.profileName, constants[13], Clock.screenHeight - constants[24], constants[0]);
         }
      } else {
         // Anchoring depends on which screen dimensions exceed the image: both gives a centred
         // image, width only gives top centre, height only gives left middle, and neither gives
         // top-left at `constants[0]`.
         if (Clock.screenWidth > imageWidth && Clock.screenHeight > imageHeight) {
            g.drawImage(backgroundImage, Clock.panelX, Clock.panelY, Anchor.CENTER);
         } else if (Clock.screenWidth > imageWidth) {
            g.drawImage(backgroundImage, Clock.panelX, constants[0], Anchor.TOP_HCENTER);
         } else if (Clock.screenHeight > imageHeight) {
            g.drawImage(backgroundImage, constants[0], Clock.panelY, Anchor.LEFT_VCENTER);
         } else {
            g.drawImage(backgroundImage, constants[0], constants[0], constants[0]);
         }

         // Bounds check against `Physics.labels`, whose indices match the object tables, before
         // any table lookup with `currentIndex`.
         if (Physics.currentIndex < Physics.labels.length && Physics.currentIndex >= 0) {
            int currentAnchor = constants[0];
            // An entry equal to `constants[17]` on both axes counts as having no position; the
            // static block sets most entries to that value, so those objects get no highlight.
            if (objectXs[Physics.currentIndex] != constants[17] || objectYs[Physics.currentIndex] != constants[17]) {
               // Horizontal anchor by position: below `constants[25]` uses `constants[0]`, above
               // `constants[26]` uses `constants[17]`, otherwise `constants[5]`. The nearest and
               // selected labels use the same three-way choice.
               if (objectXs[Physics.currentIndex] < constants[25]) {
                  currentAnchor = constants[0];
               } else if (objectXs[Physics.currentIndex] > constants[26]) {
                  currentAnchor = constants[17];
               } else {
                  currentAnchor = constants[5];
               }

               Clock.drawHighlight(objectXs[Physics.currentIndex] + originX, objectYs[Physics.currentIndex] + originY, g, constants[0] != 0);
            }

            // Table-space y of whichever label is drawn next, nearest or current; it stays at
            // `constants[0]` when neither is drawn, and the selected label is nudged against it.
            int labelY = constants[0];
            // A nearest object takes precedence over the current one. It gets `FONT_LABEL_C` and a
            // tile marker, while the current object falls back to `FONT_LABEL_D` only when it has
            // a position.
            if (nearestIndex >= 0) {
               int anchor;
               if (objectXs[nearestIndex] < constants[25]) {
                  anchor = constants[0];
               } else if (objectXs[nearestIndex] > constants[26]) {
                  anchor = constants[17];
               } else {
                  anchor = constants[5];
               }

               BitmapFont.FONT_LABEL_C.drawShadowedString(g, Physics.labels[nearestIndex], objectXs[nearestIndex] + originX, objectYs[nearestIndex] + originY - constants[6], anchor, BitmapFont.FONT_LABEL_E);
               g.drawImage(tileImage, objectXs[nearestIndex] + originX, objectYs[nearestIndex] + originY, constants[18]);
               markerShown = constants[17];
               labelY = objectYs[nearestIndex] - constants[6];
            } else if (objectXs[Physics.currentIndex] != constants[17] || objectYs[Physics.currentIndex] != constants[17]) {
               labelY = objectYs[Physics.currentIndex] - constants[6];
               BitmapFont.FONT_LABEL_D.drawShadowedString(g, Physics.labels[Physics.currentIndex], objectXs[Physics.currentIndex] + originX, objectYs[Physics.currentIndex] + originY - constants[6], currentAnchor, BitmapFont.FONT_LABEL_E);
            }

            // Each inventory item whose `offsetY` is a valid object index marks that object with
            // the tile image; negative or too-large values are skipped.
            for(int index = constants[0]; index < Unit.getInstance().inventory3.size(); ++index) {
               ItemRecord2 item;
               if ((item = (ItemRecord2)Unit.getInstance().inventory3.elementAt(index)).offsetY >= 0 && item.offsetY < objectXs.length) {
                  g.drawImage(tileImage, objectXs[item.offsetY] + originX, objectYs[item.offsetY] + originY, constants[18]);
               }
            }

            // The selected label is drawn only when it would not duplicate one already shown. With
            // no nearest object it must differ from the current index, and with one it must differ
            // from the nearest index.
            if (selectedIndex >= 0 && (nearestIndex < 0 && Physics.currentIndex != selectedIndex || nearestIndex >= 0 && selectedIndex != nearestIndex)) {
               int anchor;
               if (objectXs[selectedIndex] < constants[25]) {
                  anchor = constants[0];
               } else if (objectXs[selectedIndex] > constants[26]) {
                  anchor = constants[17];
               } else {
                  anchor = constants[5];
               }

               // The y starts `constants[6]` above the object. For example, with `labelY` at 100
               // and a selected y of 110, the gap of 10 pushes it down by 40 to 150 when 10 is
               // below `constants[27]`.
               int x = objectXs[selectedIndex];
               int y;
               // keep the selected label clear of the other one
               if ((y = objectYs[selectedIndex] - constants[6]) > labelY && y - labelY < constants[27]) {
                  y += 40;
               }

               // A label just above the other one moves up instead. With `labelY` at 100 and y at
               // 95, the gap of 5 lifts it to 90 when 5 is below `constants[6]`.
               if (y < labelY && labelY - y < constants[6]) {
                  y -= 5;
               }

               BitmapFont.FONT_LABEL_D.drawShadowedString(g, Physics.labels[selectedIndex], x + originX, y + originY, anchor, BitmapFont.FONT_LABEL_E);
            }
         }

         g.drawImage(cursorImage, targetX - constants[5], targetY, constants[0]);
         // Removing the whole accumulated translation makes the buttons drawn by `super.render`
         // and the rows below use plain screen coordinates.
         g.translate(-g.getOriginX(), -g.getOriginY());
         super.render(g);
      }

      // The number is drawn only for indices above zero. Its row depends on whether a marker was
      // drawn: `constants[28]` when one was, `constants[21]` otherwise.
      if (selectedIndex > 0) {
         int textY = markerShown != 0 ? constants[28] : constants[21];
         BitmapFont.FONT_LABEL_D.drawShadowedString(g, (new StringBuilder(labelPrefix)).append(selectedIndex).toString(), constants[21], textY, constants[0], BitmapFont.FONT_LABEL_E);
      }

      // The hint row and its tile icon appear only when a marker was drawn in either view.
      if (markerShown != 0) {
         g.drawImage(tileImage, constants[13], constants[13], constants[18]);
         BitmapFont.FONT_LABEL_C.drawString(g, StringTable.hintText, constants[6], constants[21], constants[0]);
      }

   }

   /**
    * Advances one input step. It runs the base handling, eases the camera, moves the cursor for
    * held keys and refreshes the nearest object. It then handles touch start, drag and tap, and on
    * a resize of a wide enough screen it lays out the buttons again.
    */
   @Override
   public final void handleInput() {
      if (guard != guard) {
         int unused = guard;
      }

      // The base class handles input first; this screen's own handling follows.
      super.handleInput();
      // Wraps after passing `constants[29]`, so the counter stays within zero and that bound.
      tickCounter += constants[17];
      if (tickCounter > constants[29]) {
         tickCounter = constants[0];
      }

      // ease the camera towards the view position in fixed point
      if (cameraX != viewX || cameraY != viewY) {
         // Recomputed from the remaining distance each step. For example, with `viewX` at 100 and
         // `cameraX` at 60, the 40 is shifted and added to the accumulator. The camera moves only
         // by the whole part, so the steps shrink as the gap closes.
         scrollDeltaX = viewX - cameraX << constants[17];
         scrollDeltaY = viewY - cameraY << constants[17];
         scrollFracX += scrollDeltaX;
         cameraX += scrollFracX >> constants[30];
         scrollFracX &= constants[31];
         scrollFracY += scrollDeltaY;
         cameraY += scrollFracY >> constants[30];
         scrollFracY &= constants[31];
         // Clamping after every step keeps the camera inside 0 to `scrollLimit` even when the view
         // target lies outside it, since `resetView` does not clamp the view.
         if (cameraX < 0) {
            cameraX = constants[0];
         }

         if (cameraX > scrollLimitX) {
            cameraX = scrollLimitX;
         }

         if (cameraY < 0) {
            cameraY = constants[0];
         }

         if (cameraY > scrollLimitY) {
            cameraY = scrollLimitY;
         }
      }

      // Records whether any direction key moved the cursor in this step, so the view and selection
      // update once, not per key.
      int moved = constants[0];
      // Key slots `constants[5]`, `constants[19]`, `constants[30]` and `constants[32]` move the
      // cursor up, down, left and right by `constants[30]`. Several held keys combine into
      // diagonal moves.
      if (Clock.keys[constants[5]]) {
         targetY -= constants[30];
         if (targetY < originY - constants[13]) {
            targetY = originY - constants[13];
         }

         moved = constants[17];
      }

      // Downward movement stops at `maxY`, which `resetView` sets for the current mode.
      if (Clock.keys[constants[19]]) {
         targetY += constants[30];
         if (targetY > this.maxY) {
            targetY = this.maxY;
         }

         moved = constants[17];
      }

      // Leftward movement stops `constants[13]` short of the origin, the same slack used for
      // upward moves.
      if (Clock.keys[constants[30]]) {
         targetX -= constants[30];
         if (targetX < originX - constants[13]) {
            targetX = originX - constants[13];
         }

         moved = constants[17];
      }

      // Rightward movement stops at `maxX`.
      if (Clock.keys[constants[32]]) {
         targetX += constants[30];
         if (targetX > this.maxX) {
            targetX = this.maxX;
         }

         moved = constants[17];
      }

      // After a key move the view recentres on the cursor, and the camera eases there from the
      // next step; the selection is also re-evaluated at the new cursor position.
      if (moved != 0) {
         viewX = targetX - Clock.panelX;
         viewY = targetY - Clock.panelY;
         selectNearbyObject();
      }

      // Refreshed on each step, so a label for the nearest object follows world changes even when
      // no key is held.
      World.refresh();
      nearestIndex = World.findNearest();
      // A touch that starts in the bottom `cellHeight` rows is left for the buttons. Any other
      // touch consumes the start flag and begins a drag from the current pointer position.
      if (Clock.touchStarted && Clock.pointerY < Clock.screenHeight - BaseScreen.cellHeight) {
         Clock.touchStarted = constants[0] != 0;
         this.dragging = constants[17] != 0;
         this.lastTouchX = Clock.pointerX;
         this.lastTouchY = Clock.pointerY;
      } else if (Clock.dragActive && this.dragging) {
         // The view moves opposite to the pointer so the content follows the finger; it is clamped
         // to the scroll limits on each step.
         viewX -= Clock.pointerX - this.lastTouchX;
         viewY -= Clock.pointerY - this.lastTouchY;
         if (viewX < 0) {
            viewX = constants[0];
         }

         if (viewY < 0) {
            viewY = constants[0];
         }

         if (viewX > scrollLimitX) {
            viewX = scrollLimitX;
         }

         if (viewY > scrollLimitY) {
            viewY = scrollLimitY;
         }

         // During a drag the camera jumps straight to the view, with no easing, so the content
         // tracks the finger exactly.
         cameraX = viewX;
         cameraY = viewY;
         this.lastTouchX = Clock.pointerX;
         this.lastTouchY = Clock.pointerY;
      }

      // On release, the tap selects only if the pointer ended within `constants[13]` of where it
      // went down on both axes, so ending a drag does not change the selection.
      if (Clock.tapped) {
         int dx = Clock.tapX - Clock.pointerX;
         int dy = Clock.tapY - Clock.pointerY;
         if (FixedMath.absolute(dx) < constants[13] && FixedMath.absolute(dy) < constants[13]) {
            // Converts the screen tap into map coordinates by adding the camera offset and
            // subtracting `constants[19]`.
            targetX = cameraX + Clock.tapX - constants[19];
            targetY = cameraY + Clock.tapY - constants[19];
            selectNearbyObject();
         }

         // Both flags are cleared whether or not the tap selected, so the next touch starts a
         // fresh drag.
         this.dragging = constants[0] != 0;
         Clock.tapped = constants[0] != 0;
      }

      // Screens narrower than `constants[33]` keep their current layout. Wider ones centre the
      // buttons around half the width and move them to `constants[8]` above the bottom edge.
      if (Clock.resized && Clock.screenWidth >= constants[33]) {
         // The left button is null in minimap mode, hence the null checks here and below.
         if (this.leftTarget != null) {
            this.leftTarget.x = Clock.screenWidth / constants[5] - constants[34];
         }
         this.bottomTarget.x = Clock.screenWidth / constants[5] - constants[35];
         this.rightTarget.x = Clock.screenWidth / constants[5] + constants[36];
         Button left = this.leftTarget;
         Button bottom = this.bottomTarget;
         Button right = this.rightTarget;
         int buttonY = Clock.screenHeight - constants[8];
         right.y = buttonY;
         bottom.y = buttonY;
         if (left != null) {
            left.y = buttonY;
         }
      }

   }

   @Override
   public final void handle(int action, Object data) {
      if (guard != guard) {
         int unused = guard;
      }

      // Action 1000 continues to the object returned by `World.refresh()`, 1001 switches views and
      // 14004 starts a background task; any other code is ignored.
      switch(action) {
      case 1000:
         // When the player has no health or is in mode `constants[37]`, the bottom button becomes
         // that object's menu button and health is set to `constants[0]` before activation.
         if (Unit.getInstance().health <= 0 || Unit.getInstance().mode == constants[37]) {
            this.bottomTarget = World.refresh().menuButton;
            Unit.getInstance().health = constants[0];
         }

         World.refresh().activate();
         break;
      case 1001:
         // When the view is off it takes the low bit of `constants[17]`, and when on the low bit
         // of `constants[0]`. `resetView` then rebuilds the left button, limits and cursor for the
         // new view.
         this.miniMapMode = !this.miniMapMode ? (constants[17] & 1) != 0 : (constants[0] & 1) != 0;
         this.resetView();
         break;
      // The task receives the current selection and runs on its own thread, so `handle` returns
      // without waiting for it.
      case 14004:
         (new Thread(new CleanupTask(selectedIndex))).start();
      }

   }

   /**
    * Prepares the screen for display. It swaps sprite sheets for physics data, rebuilds the
    * buttons and loads the images if they are absent, and places the origin and view. Finally it
    * releases the font images that `release` loads back.
    */
   @Override
   public final void activate() {
      if (guard != guard) {
         int unused = guard;
      }

      super.activate();
      // Sprite sheets are unloaded here and reloaded in `release`, bracketing this screen's use of
      // memory.
      SpriteAtlas.unloadSheets();
      Physics.initialize();
      // Buttons are rebuilt on each activation; `resetView` may then drop the left one when the
      // minimap is showing.
      this.rightTarget = new Button(StringTable.rightLabel, this, constants[1], (Object)null);
      this.bottomTarget = new Button(StringTable.bottomLabel, this, constants[2], (Object)null);
      this.leftTarget = new Button(leftLabel, this, constants[3], (Object)null);
      // All three images load together, and their scaled size is measured only on this load.
      if (backgroundImage == null) {
         backgroundImage = Clock.load(backgroundImagePath);
         tileImage = Clock.load(tileImagePath);
         cursorImage = Clock.load(cursorImagePath);
         imageWidth = ScaledGraphics.getScaledWidth(backgroundImage);
         imageHeight = ScaledGraphics.getScaledHeight(backgroundImage);
      }

      // Recentred only on screens wider than the image, at `panelX` minus `imageWidth /
      // constants[5]` minus `constants[9]`; otherwise the earlier origin stays.
      if (Clock.screenWidth > imageWidth) {
         originX = Clock.panelX - imageWidth / constants[5] - constants[9];
      }

      // The vertical origin follows the same rule using `panelY` and the image height, without the
      // extra offset.
      if (Clock.screenHeight > imageHeight) {
         originY = Clock.panelY - imageHeight / constants[5];
      }

      // Must run after the origin is set, because it places the cursor at an object position plus
      // the origin.
      this.resetView();
      // Re-evaluates the selection at the cursor position `resetView` just set.
      selectNearbyObject();
      // Matches the `loadImage` list in `release` entry for entry, including the repeated
      // `FONT_HINT_D`.
      BitmapFont.FONT_HINT_C.releaseImage();
      BitmapFont.FONT_HINT_E.releaseImage();
      BitmapFont.FONT_HINT_B.releaseImage();
      BitmapFont.FONT_HINT_D.releaseImage();
      BitmapFont.FONT_HINT_D.releaseImage();
      BitmapFont.FONT_HINT_A.releaseImage();
      BitmapFont.FONT_TITLE.releaseImage();
      BitmapFont.FONT_LABEL_F.releaseImage();
      BitmapFont.FONT_LABEL_B.releaseImage();
      BitmapFont.FONT_LABEL_G.releaseImage();
      BitmapFont.FONT_LABEL_A.releaseImage();
      BitmapFont.FONT_BUTTON.releaseImage();
      BitmapFont.FONT_MEDIUM.releaseImage();
      BitmapFont.FONT_SMALL.releaseImage();
      BitmapFont.FONT_HEADER.releaseImage();
      // Suggests a collection after the images and sheets were dropped.
      System.gc();
      // Clearing the previous selection means the first pick after activation only selects and
      // does not send.
      previousSelected = constants[4];
      // Records the current index as the previous one at activation time.
      Physics.previousIndex = Physics.currentIndex;
   }

   /**
    * Sets the buttons, minimap placement, scroll limits, cursor bounds and cursor start for the
    * current view. It then resets the camera to zero and aims the view so the cursor lands at the
    * panel point.
    */
   private void resetView() {
      if (guard != guard) {
         int unused = guard;
      }

      // The minimap view has no left button; the map view gets a new one.
      if (this.miniMapMode) {
         this.leftTarget = null;
      } else {
         this.leftTarget = new Button(leftLabel, this, constants[3], (Object)null);
      }

      // The minimap's left edge is the screen width minus the map width, divided by
      // `constants[5]`.
      int mapWidth = ScaledGraphics.getScaledWidth(Physics.miniMapImage);
      this.miniX = (Clock.screenWidth - mapWidth) / constants[5];
      // The vertical placement first reserves `constants[6]` from the screen height.
      this.miniY = (Clock.screenHeight - constants[6] - ScaledGraphics.getScaledHeight(Physics.miniMapImage)) / constants[5];
      // A map wider or taller than the screen is pinned to the top-left instead of a negative
      // offset.
      if (this.miniX < 0) {
         this.miniX = constants[0];
      }

      if (this.miniY < 0) {
         this.miniY = constants[0];
      }

      // Minimap limits come from the map size plus margins `constants[6]` and `constants[7]`. The
      // cursor bounds never fall below the screen width or the height above the button row.
      if (this.miniMapMode) {
         scrollLimitX = mapWidth + constants[6] - Clock.screenWidth;
         scrollLimitY = ScaledGraphics.getScaledHeight(Physics.miniMapImage) + constants[7] - Clock.screenHeight;
         this.maxX = mapWidth + constants[6];
         this.maxY = ScaledGraphics.getScaledHeight(Physics.miniMapImage) + constants[7];
         if (this.maxY < Clock.screenHeight - constants[8]) {
            this.maxY = Clock.screenHeight - constants[8];
         }

         if (this.maxX < Clock.screenWidth) {
            this.maxX = Clock.screenWidth;
         }

         // The cursor starts on the player's scaled position, using the same scale `render` uses
         // for the player dot.
         targetX = this.miniX + Unit.getInstance().posX / constants[9];
         targetY = this.miniY + Unit.getInstance().posY / constants[9];
      } else {
         // The map view scrolls over a square of side `constants[10]`.
         scrollLimitX = constants[10] - Clock.screenWidth;
         scrollLimitY = constants[10] - Clock.screenHeight;
         // The cursor starts on the current object; this reads the tables without the bounds check
         // that `render` makes.
         targetX = objectXs[Physics.currentIndex] + originX;
         targetY = objectYs[Physics.currentIndex] + originY;
         this.maxX = constants[11] + originX;
         this.maxY = constants[12] + originY;
      }

      // Both views then pull the cursor's upper bounds in by `constants[13]`.
      this.maxX -= constants[13];
      this.maxY -= constants[13];
      // Content smaller than the screen gives a zero limit, so the camera cannot scroll.
      if (scrollLimitX < 0) {
         scrollLimitX = constants[0];
      }

      if (scrollLimitY < 0) {
         scrollLimitY = constants[0];
      }

      // The camera snaps to zero, and the view is aimed at the cursor minus the panel point.
      // `handleInput` then eases the camera from zero towards that clamped position.
      cameraY = constants[0];
      cameraX = constants[0];
      viewY = constants[0];
      viewX = constants[0];
      viewX = targetX - Clock.panelX;
      viewY = targetY - Clock.panelY;
   }

   @Override
   public final void release() {
      if (guard != guard) {
         int unused = guard;
      }

      // Undoes `activate`: drops two images, resets physics and reloads the sprite sheets and
      // every font image that activation released.
      super.release();
      // Clearing the background image makes the next `activate` reload all three images.
      backgroundImage = null;
      tileImage = null;
      System.gc();
      Physics.reset();
      SpriteAtlas.loadSheets();
      BitmapFont.FONT_HINT_C.loadImage();
      BitmapFont.FONT_HINT_E.loadImage();
      BitmapFont.FONT_HINT_B.loadImage();
      BitmapFont.FONT_HINT_D.loadImage();
      BitmapFont.FONT_HINT_D.loadImage();
      BitmapFont.FONT_HINT_A.loadImage();
      BitmapFont.FONT_TITLE.loadImage();
      BitmapFont.FONT_LABEL_F.loadImage();
      BitmapFont.FONT_LABEL_B.loadImage();
      BitmapFont.FONT_LABEL_G.loadImage();
      BitmapFont.FONT_LABEL_A.loadImage();
      BitmapFont.FONT_BUTTON.loadImage();
      BitmapFont.FONT_MEDIUM.loadImage();
      BitmapFont.FONT_SMALL.loadImage();
      BitmapFont.FONT_HEADER.loadImage();
   }

   /**
    * Decodes every string field. It must run before `initConstants`, which reads the
    * `encodedConstants` value set here.
    */
   private static void initStrings() {
      if (guard != guard) {
         int unused = guard;
      }

      leftLabel = decodeText(new byte[0]);
      backgroundImagePath = decodeText(new byte[]{30, 18, 50, -18, 80, 125, -43, 48, 0});
      tileImagePath = decodeText(new byte[0]);
      cursorImagePath = decodeText(new byte[0]);
      labelPrefix = decodeText(new byte[0]);
      // The decoded text feeds `initConstants`, so its length sets how many numbers `constants`
      // holds.
      encodedConstants = decodeText(new byte[]{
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
    * Each output byte is the input byte XOR (index × 13) XOR the key byte at (index × 7 + 3) & 15,
    * minus the key byte at index & 15, all kept to 8 bits. The text decodes as UTF-8 only when the
    * checksum matches; a mismatch or a decode failure returns an empty string.
    */
   private static String decodeText(byte[] data) {
      if (guard != guard) {
         int unused = guard;
      }

      // The last two bytes are excluded from decoding, so the decoded length is the input length
      // minus two.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      // the last two bytes hold a checksum of the decoded text
      int checksum = 0;
      // Rolling hash modulo 65536 over the decoded bytes. For bytes 1 and 2 it is 1, then 1 × 31 +
      // 2 = 33, so the stored bytes must be 0 and 33.
      for(int index = 0; index < length; ++index) {
         checksum = checksum * 31 + (decoded[index] & 255) & 0xffff;
      }

      // The stored value is big-endian: the first trailing byte is the high 8 bits.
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
    * Replaces `constants` with the numbers packed into `encodedConstants`.
    */
   private static void initConstants() {
      if (guard != guard) {
         int unused = guard;
      }

      // every four characters form one big-endian int
      String text = encodedConstants;
      // Integer division drops any one to three trailing characters.
      int count = text.length() / 4;
      int[] values = new int[count];

      for(int index = 0; index < count; ++index) {
         // For example, characters 0, 0, 1, 2 give 258. Characters are 16-bit and are not masked,
         // so a character above 255 would spill into the next field's bits.
         values[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
      }

      constants = values;
   }

   static {
      // Decoding comes first because every later statement, and every method in the class, indexes
      // `constants`.
      initStrings();
      initConstants();
      // A null background image makes the first `activate` load all three images.
      backgroundImage = null;
      originX = constants[0];
      originY = constants[0];
      // Both tables have length `constants[38]`, and each slot index is itself read from
      // `constants`.
      int[] table = new int[constants[38]];
      // Most later slots receive `constants[17]`, the value `render` treats as an object without a
      // position.
      table[constants[0]] = constants[17];
      table[constants[17]] = constants[39];
      table[constants[5]] = constants[40];
      table[constants[18]] = constants[41];
      table[constants[30]] = constants[42];
      table[constants[21]] = constants[43];
      table[constants[32]] = constants[44];
      table[constants[45]] = constants[46];
      table[constants[19]] = constants[39];
      table[constants[47]] = constants[48];
      table[constants[13]] = constants[49];
      table[constants[50]] = constants[51];
      table[constants[9]] = constants[52];
      table[constants[53]] = constants[54];
      table[constants[37]] = constants[55];
      table[constants[31]] = constants[56];
      table[constants[57]] = constants[58];
      table[constants[24]] = constants[59];
      table[constants[28]] = constants[60];
      table[constants[61]] = constants[62];
      table[constants[6]] = constants[63];
      table[constants[64]] = constants[65];
      table[constants[66]] = constants[67];
      table[constants[68]] = constants[69];
      table[constants[70]] = constants[71];
      table[constants[72]] = constants[73];
      table[constants[8]] = constants[74];
      table[constants[75]] = constants[76];
      table[constants[77]] = constants[46];
      table[constants[78]] = constants[79];
      table[constants[27]] = constants[80];
      table[constants[69]] = constants[81];
      table[constants[82]] = constants[83];
      table[constants[84]] = constants[85];
      table[constants[86]] = constants[60];
      table[constants[35]] = constants[12];
      table[constants[87]] = constants[88];
      table[constants[89]] = constants[90];
      table[constants[91]] = constants[92];
      table[constants[93]] = constants[94];
      table[constants[7]] = constants[95];
      table[constants[96]] = constants[97];
      table[constants[98]] = constants[99];
      table[constants[100]] = constants[101];
      table[constants[102]] = constants[103];
      table[constants[104]] = constants[105];
      table[constants[106]] = constants[86];
      table[constants[107]] = constants[108];
      table[constants[109]] = constants[7];
      table[constants[110]] = constants[111];
      table[constants[112]] = constants[67];
      table[constants[113]] = constants[114];
      table[constants[108]] = constants[115];
      table[constants[116]] = constants[117];
      table[constants[118]] = constants[119];
      table[constants[73]] = constants[120];
      table[constants[121]] = constants[17];
      table[constants[122]] = constants[123];
      table[constants[124]] = constants[125];
      table[constants[67]] = constants[126];
      table[constants[127]] = constants[128];
      table[constants[129]] = constants[130];
      table[constants[94]] = constants[131];
      table[constants[132]] = constants[68];
      table[constants[133]] = constants[63];
      table[constants[134]] = constants[135];
      table[constants[136]] = constants[137];
      table[constants[138]] = constants[139];
      table[constants[140]] = constants[54];
      table[constants[141]] = constants[6];
      table[constants[142]] = constants[106];
      table[constants[131]] = constants[142];
      table[constants[143]] = constants[111];
      table[constants[144]] = constants[5];
      table[constants[145]] = constants[17];
      table[constants[146]] = constants[17];
      table[constants[147]] = constants[17];
      table[constants[148]] = constants[17];
      table[constants[111]] = constants[17];
      table[constants[149]] = constants[17];
      table[constants[150]] = constants[17];
      table[constants[74]] = constants[17];
      table[constants[114]] = constants[17];
      table[constants[151]] = constants[17];
      table[constants[152]] = constants[17];
      table[constants[153]] = constants[17];
      table[constants[154]] = constants[17];
      table[constants[155]] = constants[17];
      table[constants[36]] = constants[17];
      table[constants[156]] = constants[17];
      table[constants[65]] = constants[17];
      table[constants[157]] = constants[17];
      table[constants[95]] = constants[17];
      table[constants[158]] = constants[17];
      table[constants[159]] = constants[17];
      table[constants[160]] = constants[17];
      table[constants[161]] = constants[17];
      table[constants[162]] = constants[17];
      table[constants[163]] = constants[17];
      table[constants[99]] = constants[17];
      table[constants[25]] = constants[17];
      table[constants[164]] = constants[17];
      table[constants[165]] = constants[17];
      table[constants[166]] = constants[17];
      table[constants[167]] = constants[17];
      table[constants[168]] = constants[17];
      table[constants[169]] = constants[17];
      table[constants[170]] = constants[17];
      table[constants[171]] = constants[17];
      table[constants[172]] = constants[17];
      table[constants[173]] = constants[17];
      table[constants[76]] = constants[17];
      table[constants[174]] = constants[17];
      table[constants[175]] = constants[17];
      table[constants[115]] = constants[17];
      table[constants[176]] = constants[17];
      table[constants[63]] = constants[17];
      table[constants[97]] = constants[17];
      table[constants[177]] = constants[17];
      table[constants[178]] = constants[17];
      table[constants[179]] = constants[17];
      table[constants[180]] = constants[17];
      table[constants[181]] = constants[17];
      table[constants[182]] = constants[17];
      table[constants[183]] = constants[17];
      table[constants[44]] = constants[17];
      table[constants[135]] = constants[17];
      table[constants[184]] = constants[17];
      table[constants[185]] = constants[17];
      table[constants[186]] = constants[17];
      table[constants[187]] = constants[17];
      table[constants[188]] = constants[17];
      table[constants[189]] = constants[17];
      table[constants[190]] = constants[17];
      table[constants[101]] = constants[17];
      table[constants[191]] = constants[17];
      table[constants[192]] = constants[17];
      table[constants[193]] = constants[17];
      table[constants[194]] = constants[17];
      table[constants[195]] = constants[17];
      table[constants[40]] = constants[17];
      table[constants[196]] = constants[17];
      table[constants[120]] = constants[17];
      table[constants[197]] = constants[17];
      table[constants[198]] = constants[17];
      table[constants[199]] = constants[17];
      table[constants[200]] = constants[17];
      table[constants[128]] = constants[17];
      table[constants[46]] = constants[17];
      table[constants[201]] = constants[17];
      table[constants[202]] = constants[17];
      table[constants[203]] = constants[17];
      table[constants[204]] = constants[17];
      table[constants[205]] = constants[17];
      table[constants[103]] = constants[17];
      table[constants[206]] = constants[17];
      table[constants[39]] = constants[17];
      table[constants[207]] = constants[17];
      table[constants[119]] = constants[17];
      table[constants[208]] = constants[17];
      table[constants[34]] = constants[17];
      table[constants[209]] = constants[17];
      table[constants[210]] = constants[17];
      table[constants[211]] = constants[17];
      table[constants[212]] = constants[17];
      table[constants[213]] = constants[17];
      table[constants[214]] = constants[17];
      table[constants[215]] = constants[17];
      table[constants[216]] = constants[17];
      table[constants[217]] = constants[17];
      table[constants[218]] = constants[17];
      table[constants[219]] = constants[17];
      table[constants[220]] = constants[17];
      table[constants[48]] = constants[17];
      table[constants[41]] = constants[17];
      table[constants[105]] = constants[17];
      table[constants[221]] = constants[17];
      table[constants[222]] = constants[17];
      table[constants[223]] = constants[17];
      table[constants[117]] = constants[17];
      table[constants[224]] = constants[17];
      table[constants[225]] = constants[17];
      table[constants[226]] = constants[17];
      table[constants[227]] = constants[17];
      table[constants[228]] = constants[17];
      table[constants[229]] = constants[17];
      table[constants[230]] = constants[17];
      table[constants[79]] = constants[17];
      table[constants[231]] = constants[17];
      table[constants[232]] = constants[17];
      table[constants[233]] = constants[17];
      table[constants[234]] = constants[17];
      table[constants[235]] = constants[17];
      // The x table is published before the same array variable is reused for the y table.
      objectXs = table;
      // The y table is filled over the same slot indices, so each index names one object in both
      // tables.
      table = new int[constants[38]];
      table[constants[0]] = constants[17];
      table[constants[17]] = constants[140];
      table[constants[5]] = constants[146];
      table[constants[18]] = constants[36];
      table[constants[30]] = constants[150];
      table[constants[21]] = constants[170];
      table[constants[32]] = constants[155];
      table[constants[45]] = constants[115];
      table[constants[19]] = constants[192];
      table[constants[47]] = constants[34];
      table[constants[13]] = constants[216];
      table[constants[50]] = constants[42];
      table[constants[9]] = constants[236];
      table[constants[53]] = constants[80];
      table[constants[37]] = constants[237];
      table[constants[31]] = constants[238];
      table[constants[57]] = constants[239];
      table[constants[24]] = constants[240];
      table[constants[28]] = constants[241];
      table[constants[61]] = constants[242];
      table[constants[6]] = constants[76];
      table[constants[64]] = constants[114];
      table[constants[66]] = constants[149];
      table[constants[68]] = constants[67];
      table[constants[70]] = constants[216];
      table[constants[72]] = constants[84];
      table[constants[8]] = constants[77];
      table[constants[75]] = constants[86];
      table[constants[77]] = constants[104];
      table[constants[78]] = constants[6];
      table[constants[27]] = constants[118];
      table[constants[69]] = constants[102];
      table[constants[82]] = constants[61];
      table[constants[84]] = constants[7];
      table[constants[86]] = constants[127];
      table[constants[35]] = constants[25];
      table[constants[87]] = constants[105];
      table[constants[89]] = constants[213];
      table[constants[91]] = constants[101];
      table[constants[93]] = constants[225];
      table[constants[7]] = constants[49];
      table[constants[96]] = constants[243];
      table[constants[98]] = constants[244];
      table[constants[100]] = constants[245];
      table[constants[102]] = constants[80];
      table[constants[104]] = constants[244];
      table[constants[106]] = constants[43];
      table[constants[107]] = constants[246];
      table[constants[109]] = constants[247];
      table[constants[110]] = constants[248];
      table[constants[112]] = constants[249];
      table[constants[113]] = constants[250];
      table[constants[108]] = constants[251];
      table[constants[116]] = constants[252];
      table[constants[118]] = constants[71];
      table[constants[73]] = constants[248];
      table[constants[121]] = constants[5];
      table[constants[122]] = constants[253];
      table[constants[124]] = constants[254];
      table[constants[67]] = constants[195];
      table[constants[127]] = constants[57];
      table[constants[129]] = constants[28];
      table[constants[94]] = constants[243];
      table[constants[132]] = constants[255];
      table[constants[133]] = constants[256];
      table[constants[134]] = constants[230];
      table[constants[136]] = constants[179];
      table[constants[138]] = constants[178];
      table[constants[140]] = constants[191];
      table[constants[141]] = constants[170];
      table[constants[142]] = constants[44];
      table[constants[131]] = constants[135];
      table[constants[143]] = constants[46];
      table[constants[144]] = constants[18];
      table[constants[145]] = constants[17];
      table[constants[146]] = constants[17];
      table[constants[147]] = constants[17];
      table[constants[148]] = constants[17];
      table[constants[111]] = constants[17];
      table[constants[149]] = constants[17];
      table[constants[150]] = constants[17];
      table[constants[74]] = constants[17];
      table[constants[114]] = constants[17];
      table[constants[151]] = constants[17];
      table[constants[152]] = constants[17];
      table[constants[153]] = constants[17];
      table[constants[154]] = constants[17];
      table[constants[155]] = constants[17];
      table[constants[36]] = constants[17];
      table[constants[156]] = constants[17];
      table[constants[65]] = constants[17];
      table[constants[157]] = constants[17];
      table[constants[95]] = constants[17];
      table[constants[158]] = constants[17];
      table[constants[159]] = constants[17];
      table[constants[160]] = constants[17];
      table[constants[161]] = constants[17];
      table[constants[162]] = constants[17];
      table[constants[163]] = constants[17];
      table[constants[99]] = constants[17];
      table[constants[25]] = constants[17];
      table[constants[164]] = constants[17];
      table[constants[165]] = constants[17];
      table[constants[166]] = constants[17];
      table[constants[167]] = constants[17];
      table[constants[168]] = constants[17];
      table[constants[169]] = constants[17];
      table[constants[170]] = constants[17];
      table[constants[171]] = constants[17];
      table[constants[172]] = constants[17];
      table[constants[173]] = constants[17];
      table[constants[76]] = constants[17];
      table[constants[174]] = constants[17];
      table[constants[175]] = constants[17];
      table[constants[115]] = constants[17];
      table[constants[176]] = constants[17];
      table[constants[63]] = constants[17];
      table[constants[97]] = constants[17];
      table[constants[177]] = constants[17];
      table[constants[178]] = constants[17];
      table[constants[179]] = constants[17];
      table[constants[180]] = constants[17];
      table[constants[181]] = constants[17];
      table[constants[182]] = constants[17];
      table[constants[183]] = constants[17];
      table[constants[44]] = constants[17];
      table[constants[135]] = constants[17];
      table[constants[184]] = constants[17];
      table[constants[185]] = constants[17];
      table[constants[186]] = constants[17];
      table[constants[187]] = constants[17];
      table[constants[188]] = constants[17];
      table[constants[189]] = constants[17];
      table[constants[190]] = constants[17];
      table[constants[101]] = constants[17];
      table[constants[191]] = constants[17];
      table[constants[192]] = constants[17];
      table[constants[193]] = constants[17];
      table[constants[194]] = constants[17];
      table[constants[195]] = constants[17];
      table[constants[40]] = constants[17];
      table[constants[196]] = constants[17];
      table[constants[120]] = constants[17];
      table[constants[197]] = constants[17];
      table[constants[198]] = constants[17];
      table[constants[199]] = constants[17];
      table[constants[200]] = constants[17];
      table[constants[128]] = constants[17];
      table[constants[46]] = constants[17];
      table[constants[201]] = constants[17];
      table[constants[202]] = constants[17];
      table[constants[203]] = constants[17];
      table[constants[204]] = constants[17];
      table[constants[205]] = constants[17];
      table[constants[103]] = constants[17];
      table[constants[206]] = constants[17];
      table[constants[39]] = constants[17];
      table[constants[207]] = constants[17];
      table[constants[119]] = constants[17];
      table[constants[208]] = constants[17];
      table[constants[34]] = constants[17];
      table[constants[209]] = constants[17];
      table[constants[210]] = constants[17];
      table[constants[211]] = constants[17];
      table[constants[212]] = constants[17];
      table[constants[213]] = constants[17];
      table[constants[214]] = constants[17];
      table[constants[215]] = constants[17];
      table[constants[216]] = constants[17];
      table[constants[217]] = constants[17];
      table[constants[218]] = constants[17];
      table[constants[219]] = constants[17];
      table[constants[220]] = constants[17];
      table[constants[48]] = constants[17];
      table[constants[41]] = constants[17];
      table[constants[105]] = constants[17];
      table[constants[221]] = constants[17];
      table[constants[222]] = constants[17];
      table[constants[223]] = constants[17];
      table[constants[117]] = constants[17];
      table[constants[224]] = constants[17];
      table[constants[225]] = constants[17];
      table[constants[226]] = constants[17];
      table[constants[227]] = constants[17];
      table[constants[228]] = constants[17];
      table[constants[229]] = constants[17];
      table[constants[230]] = constants[17];
      table[constants[79]] = constants[17];
      table[constants[231]] = constants[17];
      table[constants[232]] = constants[17];
      table[constants[233]] = constants[17];
      table[constants[234]] = constants[17];
      table[constants[235]] = constants[17];
      // From here on, object i's position is (`objectXs[i]`, `objectYs[i]`) plus the origin.
      objectYs = table;
   }
}
