/*
 * Runs a scrollable map screen with two views: a level map of placed level tiles, and a minimap of
 * the current world with creatures, units, tiles and the player. A command switches between them.
 * enter() swaps the game's sprite and font glyph images out for the map images, builds three
 * command widgets and calls resetView(), which fixes the scroll and cursor bounds for the active
 * view; onExit() reverses the swap. Each frame, handleInput() eases the scroll toward a target,
 * moves a cursor by keys or taps, and lets updateSelection() pick the tile under the cursor,
 * sending a network message when two consecutive calls pick the same tile. render() draws the
 * active view from the same static scroll, cursor and tile state, and every number it uses comes
 * from constTable, which the static initializer unpacks before it builds the tile coordinate
 * arrays.
 */
package game4;

import javax.microedition.lcdui.Image;

/** Full-screen level map where the player picks and jumps between levels. */
public final class LevelScreen extends GameScene implements CommandListener2 {
   private static int frameCounter;
   /**
    * Current view scroll in map pixels. render translates by its negation, and handleInput clamps
    * it to the range from constTable[0] to maxScrollX or maxScrollY after each easing step.
    */
   private static int scrollX;
   private static int scrollY;
   private static int velocityX;
   private static int velocityY;
   /**
    * Fractional accumulators for the eased scroll. handleInput adds each frame's scaled velocity
    * here, moves the scroll by the part above the shift and masks the remainder back in, so
    * sub-pixel motion carries over to later frames. velocityXFrac serves the X axis and
    * scrollYFrac the Y axis.
    */
   private static int velocityXFrac;
   private static int scrollYFrac;
   /**
    * Scroll position the view eases toward. Key moves and resetView set it to centre on the cursor
    * without clamping it, and pointer drags move it directly and clamp it to the scroll bounds.
    */
   private static int targetScrollX;
   private static int targetScrollY;
   /**
    * Cursor position in the same space as tileX[i] + offsetX and tileY[i] + offsetY, which is how
    * updateSelection compares it with tiles. Key moves keep it between the offset minus the
    * constTable[13] margin and maxCursorX or maxCursorY.
    */
   private static int cursorX;
   private static int cursorY;
   /**
    * Largest scroll values for the active view. resetView recomputes them from the image or table
    * extents minus the screen size and never leaves them negative.
    */
   private static int maxScrollX;
   private static int maxScrollY;
   private static Image backgroundImage;
   /**
    * Added to every tile coordinate when drawing and hit testing. enter sets an axis only when the
    * screen is larger than the background image on that axis; otherwise the axis keeps its earlier
    * value.
    */
   private static int offsetX;
   private static int offsetY;
   /**
    * Parallel per-level tile coordinates, filled by the static initializer with constTable[38]
    * entries each. render treats an index whose x and y both equal constTable[17] as having no
    * position on the map and skips its drawing.
    */
   private static int[] tileX;
   private static int[] tileY;
   /**
    * Tile index the current stage reports under the pointer, refreshed by findHitIndex each frame.
    * render treats any negative value as no hit.
    */
   private static int hitIndex;
   /**
    * Index of the tile near the cursor, or the constTable[4] sentinel when no tile is near.
    * pendingIndex holds the value from the previous updateSelection call, so the two can be
    * compared to detect a repeated pick.
    */
   private static int selectedIndex;
   private static Image markerImage;
   private static Image cursorImage;
   private static int pendingIndex;
   /**
    * Instance handed out by getInstance. The constructor stays public, so other instances can also
    * exist.
    */
   private static LevelScreen instance;
   private static int imageWidth;
   private static int imageHeight;
   /**
    * Pointer position at the last drag step. Each frame's movement is measured from here and then
    * stored back.
    */
   private int lastTouchX;
   private int lastTouchY;
   /**
    * True only from the release that starts a drag until the next held-pointer event ends it.
    * While it is set, pointer movement drags the view.
    */
   private boolean scrolling = constTable[0] != 0;
   /**
    * Chooses between the minimap and the level map in render and resetView. It is flipped only by
    * the 1001 command.
    */
   private boolean miniMapEnabled;
   /**
    * Upper bounds for the cursor under key movement. resetView derives them from the view extents
    * and then reduces both by the constTable[13] margin.
    */
   private int maxCursorX;
   private int maxCursorY;
   /**
    * Top-left corner at which the minimap image and all minimap dots are drawn. resetView centres
    * it and clamps negative values.
    */
   private int mapOriginX;
   private int mapOriginY;
   // Decoded string table: emptyLabel, backgroundImageName, markerImageName,
   // cacheImageName, selectionPrefix.
   private static final String emptyLabel = decodeString(new byte[]{});
   private static final String backgroundImageName = decodeString(new byte[]{30, 18, 50, -18, 80, 125, -43, 48, 0});
   private static final String markerImageName = decodeString(new byte[]{});
   private static final String cacheImageName = decodeString(new byte[]{});
   private static final String selectionPrefix = decodeString(new byte[]{});
   // Encoded numeric table; unpacked into constTable by initTable().
   private static final String tableSource = decodeString(new byte[]{79, -87, -99, 56, -32, -61, 105, -52, -69, 80, -124, -89, -68, -45, -41, 42, -59, -73, -103, -85, 19, -48, 125, -68, 2, -93, -105, 116, -127, -70, -27, 122, -17, 9, 41, -40, 0, 99, 54, 43, 115, 48, 58, 4, -47, -118, 43, -118, 63, -40, 89, -120, 112, 50, 64, 27, -93, -63, -50, -44, -31, -38, 93, -38, -55, 31, 31, 34, 102, 121, -82, 12, -110, -112, -60, -28, -4, 105, 82, -87, 95, -71, -83, 40, -111, -45, 126, -69, 6, -96, -108, -76, 73, 122, 98, 121, 106, -118, -72, 95, -64, -93, 14, -18, 51, 112, -93, -117, -111, 74, -9, 74, 58, -38, 77, -56, 48, 98, -34, -37, 99, 108, 52, 20, -95, -35, -97, -102, -49, 41, 3, -72, 96, 67, -8, 11, -109, -1, 20, 36, -15, -22, 83, -86, 31, -7, -4, 104, 80, 19, -92, 123, -61, -31, -108, -12, 1, 58, -91, -102, 111, -119, -67, 123, -128, -29, 78, 3, -13, -80, -92, -6, 81, 10, -73, 53, 56, 89, -115, 8, 54, -33, 30, -101, 35, -126, -8, 84, 97, 90, 5, 8, -113, 105, 93, -69, -92, -125, 46, -53, 22, -109, 68, 100, -79, 39, 23, 106, -33, 50, 45, -88, 16, 17, 106, 59, -125, 32, 29, 52, -63, -6, -27, -17, 47, -55, -3, -37, -37, 35, -114, 107, -66, -16, -28, -60, -36, 85, 119, -54, 127, 86, 83, 72, -80, -13, 67, 91, -29, -127, -68, -108, 33, 27, -86, 26, 79, -88, -118, 56, -32, -61, 126, -117, 19, 81, -86, -92, 113, 107, -30, 42, -97, 120, 20, -24, -48, -109, 41, -5, 67, 97, 107, 116, -127, -70, -109, 122, -17, 9, 42, -40, 0, 99, 96, 43, 115, 48, 62, 4, -47, -118, 122, -118, 63, -39, 20, -120, 112, 51, 125, 27, -93, -64, -20, -44, -31, -38, -126, -98, 15, -23, -35, 81, -96, 3, -82, -128, -45, -112, -60, 85, 49, 42, -105, 13, 95, -71, -83, -65, -112, -45, 126, 87, 3, -96, -108, -39, 65, 122, -89, 4, 114, 73, 125, 24, 7, -56, 14, -21, 51, -77, -39, 68, -111, 74, -41, 74, -1, 24, 91, -56, 48, 115, 63, -37, 99, 1, 4, 20, -95, -102, 37, -102, -49, 41, 121, -72, 96, 66, 2, 11, -109, -48, 33, 36, -15, -21, 96, -86, 31, -7, -117, 104, 80, 18, 68, 123, -61, -32, -1, -12, 1, 58, 41, -6, 111, -119, -31, 88, -128, -29, -73, -85, -13, -80, -47, -124, 81, 10, -115, 10, -65, 89, 40, 8, -16, -77, -31, -101, 35, 64, -78, -46, 97, 90, -57, -114, -113, 105, 93, -70, -50, -125, 46, -53, 96, 16, 68, 100, 127, 25, 23, 106, -33, 75, 45, -88, 16, -84, -2, 59, -125, 28, 20, 52, -63, -54, 39, -70, 47, -72, -3, -104, 64, -3, -114, 107, -77, -62, -28, -60, 17, -3, 119, -54, 127, -57, -51, 72, -80, 65, 94, 91, -29, -67, -76, -108, 33, 92, 50, 26, 79, -87, -21, 56, -32, -61, 40, -23, 19, 80, -124, 102, -61, 106, -41, 42, -57, 121, 109, -24, -103, -109, 62, -5, 6, -1, 84, 116, -127, 116, -25, 122, -24, 102, 61, -40, 0, 32, -72, 43, 115, 48, 24, 4, -47, -118, -11, -27, 63, -39, 13, 77, 112, 51, -97, -58, -93, -64, -12, -109, -31, -38, 71, 25, 15, -23, -35, -72, -96, 3, -82, -118, -45, -112, -60, 106, 49, 42, -105, 84, 95, -71, -82, -7, -112, -45, 126, 124, 3, -96, -107, -38, 65, 122, -89, -122, -81, 73, 125, -27, -64, -93, 14, 81, 51, 112, 100, -4, -111, 74, -9, -13, -1, 25, 77, 50, 48, 115, -34, 100, 99, 0, 52, -88, -95, -102, 7, 47, -49, 41, 29, 79, 96, 67, -18, -69, -109, -48, 4, -105, -15, -22, 87, 6, 31, -7, -19, -123, 80, 19, -66, -47, -61, -32, -44, 67, 1, 58, 103, 83, 111, -119, -67, -77, -128, -29, 78, 6, -13, -80, -92, 42, 81, 10, -73, -87, -65, 89, -115, -24, -16, -77, 30, 58, 35, 64, 116, -10, 97, 90, -57, -57, -113, 105, 93, 102, 32, -125, 46, 80, 83, 16, 68, -4, -79, -86, 23, -13, -33, 57, 45, 50, 16, 83, -2, -92, -125, 32, 20, -88, -63, -6, 39, 47, 47, -55, -3, 14, 64, 35, -114, -5, -77, -16, -28, 85, 17, -54, 119, 69, 127, -103, -51, -58, -80, -13, 94, -48, -29, -128, -76, 28, 33, 26, -121, -109, 79, -87, -99, -78, -32, -61, 110, 4, 19, 80, -124, 40, 113, 106, -41, -87, -97, 121, 109, -86, 80, -109, 62, -5, 5, -31, 84, 116, -127, -4, 101, 122, -17, 9, -1, 91, 0, 99, -50, 109, -9, 48, 36, 4, 31, 15, 55, -118, 63, 23, -124, -120, 112, 51, -40, 99, -93, -64, -12, 22, 86, -38, 71, -38, -55, 127, -35, 120, -96, 65, 49, 75, -45, -112, 2, 25, 49, 42, -105, -44, -18, -71, -83, 40, 86, 67, 126, -69, 3, 98, 5, -76, 65, 122, 101, 84, -81, 73, 125, 90, 85, -93, 14, -21, 117, -18, 100, 68, -111, 12, 94, 74, -1, 25, -113, 96, 48, 115, -34, -99, -4, 0, 52, 20, 111, 53, 7, -102, -49, -25, -126, -72, 96, 67, -88, 104, -109, -48, 4, -26, 94, -22, 87, -86, -39, 23, -19, 104, 80, 81, -39, 123, -61, -32, 18, 16, 1, 58, 103, -60, -60, -119, -67, 88, 70, -123, 78, -85, -13, 114, 15, -124, 81, 10, 117, 82, -65, 89, -115, 74, 9, -77, 30, -101, 101, -22, 116, 84, 97, 28, 122, 90, -113, 105, -97, -84, 32, -125, 46, -115, -29, 16, 68, 100, 127, 27, 23, 106, -33, -9, -33, -88, 16, 83, -72, 111, -125, 32, 20, -10, 26, -6, 39, -70, -23, 51, -3, -104, 64, 97, -59, 107, -77, -16, 34, 12, 17, -54, 119, -12, -96, -103, -51, 72, 118, -71, 94, 91, -29, 66, 8, -108, 33, 26, 69, 95, 79, -87, -99, 122, 34, -61, 110, -117, 85, -105, -124, -92, 113, 45, 87, 42, -97, 121, -88, 64, -48, -109, 62, -68, -5, 96, 84, 117, -74, -70, -25, 123, -37, 9, 61, -39, 4, 99, -50, 43, 54, -104, 36, 4, -47, -51, -85, -118, 63, -39, -56, 56, 112, 51, -98, 92, 0, -64, -12, -44, 44, 118, 71, -38, 15, 38, 70, 120, -96, 3, -23, 1, -45, -112, -60, 39, -19, 42, -105, -22, -102, 127, -83, 40, -111, -44, 126, -69, 4, -82, -108, -76, 65, 61, 20, 58, -81, 73, -72, 72, -64, -93, 14, -84, -72, 112, 100, 68, 92, -23, -9, 74, -1, -42, -68, -119, 8});

   public LevelScreen() {
      // Creates the three command widgets with table-supplied identifiers. enter builds them again
      // each time the screen is entered, and pendingIndex starts at the sentinel so the first
      // selection cannot confirm on its own.
      secondarySlot = new Widget(StringTable.secondaryCommandLabel, this, constTable[1], null);
      super.primarySlot = new Widget(StringTable.primaryCommandLabel, this, constTable[2], null);
      tertiarySlot = new Widget(emptyLabel, this, constTable[3], null);
      pendingIndex = constTable[4];
   }

   // Singleton-style factory
   public static LevelScreen getInstance() {
      // Creates the screen on the first call and returns the same object on every later call.
      if (instance == null) {
         instance = new LevelScreen();
      }

      return instance;
   }

   // Decodes an encoded string with a shared key; returns "" if the checksum does not match
   private static String decodeString(byte[] data) {
      // The last two bytes of data carry the checksum and only the bytes before them are payload,
      // so a 9-byte array yields 7 decoded bytes.
      int len = data.length - 2;
      byte[] decoded = new byte[len];
      // Shared decryption key used by every encoded string
      byte[] key = {};
      for (int i = 0; i < len; i++) {
         // Each payload byte is XORed with (i * 13) & 0xFF and with one key byte, then a second
         // key byte is subtracted. Both key indexes are masked with 0x0F, so they cycle through
         // sixteen positions as i grows.
         decoded[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ ((key[(i * 7 + 3) & 0x0F]) & 0xFF))
               - (key[i & 0x0F] & 0xFF));
      }
      // Compute checksum and compare it with the 2 bytes appended to the data
      int checksum = 0;
      for (int i = 0; i < len; i++) {
         // Operator precedence makes this (checksum * 31 + byte) & 0xFFFF, a 16-bit rolling hash.
         // For payload bytes 65 and 66 it goes 65, then 65 * 31 + 66 = 2081.
         checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
      }
      // Reads the stored checksum big-endian from the two trailing bytes. The bytes 8 and 33 give
      // (8 << 8) | 33 = 2081, which would match the example above.
      int storedChecksum = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
      // A mismatch yields an empty string rather than an exception, so callers get "" for a
      // corrupted input, just as they do when UTF-8 decoding fails below.
      if (checksum != storedChecksum) return "";
      try {
         return new String(decoded, 0, len, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   @Override
   public final void handleCommand(int slot, Object cmd) {
      // Dispatches by widget slot. Any slot other than the three handled values does nothing.
      switch (slot) {
         case 1000:
            // When the player has no health left or is in the table-given mode, the primary widget
            // is replaced with the current stage's widget and health is set from constTable[0]
            // before the stage updates.
            if (Unit.getInstance().health <= 0 || Unit.getInstance().mode == constTable[37]) {
               super.primarySlot = World.getCurrentStage().primaryWidget;
               Unit.getInstance().health = constTable[0];
            }

            World.getCurrentStage().update();
            return;
         case 1001:
            // Toggles the view: a false flag takes bit 0 of constTable[17] and a true flag takes
            // bit 0 of constTable[0]. resetView then rebuilds the widgets and the scroll and
            // cursor bounds for the new view.
            miniMapEnabled = !miniMapEnabled ? (constTable[17] & 1) != 0 : (constTable[0] & 1) != 0;
            this.resetView();
            return;
         case 14004:
            (new Thread(new MemoryCleaner(selectedIndex))).start();
         default:
      }
   }

   @Override
   public final void handleInput() {
      super.handleInput();
      // Steps the screen's own frame counter and sets it back to constTable[0] once it passes
      // constTable[29].
      if ((frameCounter += constTable[17]) > constTable[29]) {
         frameCounter = constTable[0];
      }

      if (scrollX != targetScrollX || scrollY != targetScrollY) {
         // Subtraction binds tighter than the shift, so the velocity is (target - current) <<
         // constTable[17]. With a gap d, each frame adds d shifted into the accumulator and moves
         // by the accumulator shifted back down by constTable[30], so the steps shrink as the gap
         // closes.
         velocityX = targetScrollX - scrollX << constTable[17];
         velocityY = targetScrollY - scrollY << constTable[17];
         velocityXFrac += velocityX;
         scrollX += velocityXFrac >> constTable[30];
         velocityXFrac &= constTable[31];
         scrollYFrac += velocityY;
         scrollY += scrollYFrac >> constTable[30];
         scrollYFrac &= constTable[31];
         // Clamping runs after every easing step. This keeps the scroll inside the view even
         // though key moves and resetView set the targets without clamping them.
         if (scrollX < 0) {
            scrollX = constTable[0];
         }

         if (scrollX > maxScrollX) {
            scrollX = maxScrollX;
         }

         if (scrollY < 0) {
            scrollY = constTable[0];
         }

         if (scrollY > maxScrollY) {
            scrollY = maxScrollY;
         }
      }

      // Set when any of the four movement keys is held this frame. Opposite keys held together
      // each apply their step, so their moves cancel within the frame.
      int moved = constTable[0];
      if (GameScreen.keyDown[constTable[5]]) {
         // Each held key moves the cursor by constTable[30] per frame. Upward and leftward moves
         // stop at the offset minus the constTable[13] margin, while downward and rightward moves
         // stop at maxCursorY or maxCursorX.
         if ((cursorY = cursorY - constTable[30]) < offsetY - constTable[13]) {
            cursorY = offsetY - constTable[13];
         }

         moved = constTable[17];
      }

      if (GameScreen.keyDown[constTable[19]]) {
         if ((cursorY = cursorY + constTable[30]) > maxCursorY) {
            cursorY = maxCursorY;
         }

         moved = constTable[17];
      }

      if (GameScreen.keyDown[constTable[30]]) {
         if ((cursorX = cursorX - constTable[30]) < offsetX - constTable[13]) {
            cursorX = offsetX - constTable[13];
         }

         moved = constTable[17];
      }

      if (GameScreen.keyDown[constTable[32]]) {
         if ((cursorX = cursorX + constTable[30]) > maxCursorX) {
            cursorX = maxCursorX;
         }

         moved = constTable[17];
      }

      if (moved != 0) {
         // After a key move the target centres the cursor on screen, and the easing above then
         // scrolls there over the following frames.
         targetScrollX = cursorX - GameScreen.halfWidth;
         targetScrollY = cursorY - GameScreen.halfHeight;
         updateSelection();
      }

      hitIndex = World.getCurrentStage().findHitIndex();
      // A release above the bottom strip of cellHeight pixels starts a drag. Releases in that
      // strip leave the flag set for other handlers, so widget taps do not scroll the view.
      if (GameScreen.releasedFlag && GameScreen.pointerY < GameScreen.screenHeight - GameScene.cellHeight) {
         GameScreen.releasedFlag = constTable[0] != 0;
         scrolling = constTable[17] != 0;
         lastTouchX = GameScreen.pointerX;
         lastTouchY = GameScreen.pointerY;
      } else if (GameScreen.pointerDown && scrolling) {
         // The target moves against the pointer: if the pointer goes from x 50 to x 60,
         // targetScrollX drops by 10 and the content follows the finger. The scroll is then set
         // equal to the target, so drags skip the easing.
         targetScrollX -= GameScreen.pointerX - lastTouchX;
         targetScrollY -= GameScreen.pointerY - lastTouchY;
         if (targetScrollX < 0) {
            targetScrollX = constTable[0];
         }

         if (targetScrollY < 0) {
            targetScrollY = constTable[0];
         }

         if (targetScrollX > maxScrollX) {
            targetScrollX = maxScrollX;
         }

         if (targetScrollY > maxScrollY) {
            targetScrollY = maxScrollY;
         }

         scrollX = targetScrollX;
         scrollY = targetScrollY;
         lastTouchX = GameScreen.pointerX;
         lastTouchY = GameScreen.pointerY;
      }

      if (GameScreen.pointerHeld) {
         // Measures from the press point to the current pointer position. A press at x 100 with
         // the pointer at x 104 gives a drag of 4, which counts as a tap when it is below
         // constTable[13] on both axes.
         int dragX = GameScreen.pressX - GameScreen.pointerX;
         int dragY = GameScreen.pressY - GameScreen.pointerY;
         // A short drag counts as a tap: move the cursor there
         if (TrigTables.abs(dragX) < constTable[13] && TrigTables.abs(dragY) < constTable[13]) {
            // Converts the screen press point to map space by adding the scroll, then subtracts
            // constTable[19] before hit testing through updateSelection.
            cursorX = scrollX + GameScreen.pressX - constTable[19];
            cursorY = scrollY + GameScreen.pressY - constTable[19];
            updateSelection();
         }

         // A held-pointer event always ends the drag and consumes the held flag, whether it was a
         // tap or a long drag.
         scrolling = constTable[0] != 0;
         GameScreen.pointerHeld = constTable[0] != 0;
      }

      // Only on pointer devices with screens at least constTable[33] wide, the widgets are laid
      // out around the screen centre and placed constTable[8] above the bottom edge. tertiarySlot
      // is skipped when resetView has removed it in the minimap view.
      if (GameScreen.hasPointer && GameScreen.screenWidth >= constTable[33]) {
         if (this.tertiarySlot != null) {
            this.tertiarySlot.x = GameScreen.screenWidth / constTable[5] - constTable[34];
         }
         super.primarySlot.x = GameScreen.screenWidth / constTable[5] - constTable[35];
         this.secondarySlot.x = GameScreen.screenWidth / constTable[5] + constTable[36];
         this.secondarySlot.y = GameScreen.screenHeight - constTable[8];
         super.primarySlot.y = GameScreen.screenHeight - constTable[8];
         if (this.tertiarySlot != null) {
            this.tertiarySlot.y = GameScreen.screenHeight - constTable[8];
         }
      }
   }

   // Draws either the minimap with creatures and units, or the level map with level labels
   @Override
   public final void render(ScaledGraphics g) {
      // Becomes true once any tile marker is drawn. At the end of the frame it decides whether the
      // legend appears and where the selection number goes.
      boolean markerShown = constTable[0] != 0;
      g.setColor(constTable[0]);
      g.fillRect(constTable[0], constTable[0], GameScreen.screenWidth, GameScreen.screenHeight);
      // Both translations apply to all map drawing. The level-map branch undoes them before
      // drawing the widgets, while the minimap branch calls super.render with them still in place.
      g.translate(constTable[13], constTable[13]);
      g.translate(-scrollX, -scrollY);

      if (miniMapEnabled) {
         g.drawImage(Config.mapImage, this.mapOriginX, this.mapOriginY, constTable[0]);

         int i;

         // Each creature is drawn as a dot at its world position divided by constTable[9]. Its
         // colour is one of three, chosen by whether its rank falls below, above or within
         // constTable[5] of the player's baseEnergy.
         for (i = constTable[0]; i < World.creatures.size(); ++i) {
            Creature creature = (Creature) World.creatures.elementAt(i);
            int x = creature.posX / constTable[9];
            int y = creature.posY / constTable[9];
            if (creature.rank < Unit.getInstance().baseEnergy - constTable[5]) {
               g.setColor(constTable[14]);
            } else if (creature.rank > Unit.getInstance().baseEnergy + constTable[5]) {
               g.setColor(constTable[15]);
            } else {
               g.setColor(constTable[16]);
            }

            g.fillRect(this.mapOriginX + x - constTable[17], this.mapOriginY + y - constTable[17], constTable[18], constTable[18]);
         }

         for (i = constTable[0]; i < World.units.size(); ++i) {
            Unit2 unit = (Unit2) World.units.elementAt(i);
            // Only units owned by someone other than the player are drawn, as an outlined dot
            // placed at the owner's position.
            if (unit.owner != null && unit.owner != Unit.getInstance()) {
               int x = unit.owner.posX / constTable[9];
               int y = unit.owner.posY / constTable[9];
               // The dot is shown only while GameScreen.frameCounter modulo constTable[13] is
               // below constTable[19], which makes it blink. The same test makes the markers below
               // blink.
               if (GameScreen.frameCounter % constTable[13] < constTable[19]) {
                  g.setColor(constTable[20]);
                  g.fillRect(this.mapOriginX + x - constTable[5], this.mapOriginY + y - constTable[5], constTable[21], constTable[21]);
                  g.setColor(constTable[22]);
                  g.fillRect(this.mapOriginX + x - constTable[17], this.mapOriginY + y - constTable[17], constTable[18], constTable[18]);
               }
            }
         }

         // The stage is rebuilt before World.tiles is read, so the tile dots reflect its state for
         // this frame. Any tile drawn here sets markerShown.
         World.getCurrentStage().rebuild();

         for (i = constTable[0]; i < World.tiles.size(); ++i) {
            MapTile tile = (MapTile) World.tiles.elementAt(i);
            int x = tile.posX / constTable[9];
            int y = tile.posY / constTable[9];
            g.setColor(constTable[20]);
            g.fillRect(this.mapOriginX + x - constTable[5], this.mapOriginY + y - constTable[5], constTable[21], constTable[21]);
            g.setColor(constTable[22]);
            g.fillRect(this.mapOriginX + x - constTable[17], this.mapOriginY + y - constTable[17], constTable[18], constTable[18]);
            g.drawImage(markerImage, this.mapOriginX + x, this.mapOriginY + y, constTable[18]);
            markerShown = constTable[17] != 0;
         }

         for (i = constTable[0]; i < Config.markers.size(); i = (byte) (i + constTable[17])) {
            ShortRect rect = (ShortRect) Config.markers.elementAt(i);
            // Each marker is drawn at a position derived from its rectangle's x plus width and y
            // plus height, divided by constTable[5] and then by the minimap scale constTable[9].
            int x = (rect.x + rect.width) / constTable[5] / constTable[9];
            int y = (rect.y + rect.height) / constTable[5] / constTable[9];
            if (GameScreen.frameCounter % constTable[13] < constTable[19]) {
               g.setColor(constTable[0]);
               g.fillRect(this.mapOriginX + x - constTable[5], this.mapOriginY + y - constTable[5], constTable[21], constTable[21]);
               g.setColor(constTable[20]);
               g.fillRect(this.mapOriginX + x - constTable[17], this.mapOriginY + y - constTable[17], constTable[18], constTable[18]);
            }
         }

         int playerX = Unit.getInstance().posX / constTable[9];
         int playerY = Unit.getInstance().posY / constTable[9];
         g.setColor(constTable[20]);
         g.fillRect(this.mapOriginX + playerX - constTable[5], this.mapOriginY + playerY - constTable[5], constTable[21], constTable[21]);
         // The player's inner dot uses the opposite blink phase: it shows when the frame counter
         // modulo constTable[13] exceeds constTable[21], while the outline is drawn every frame.
         if (GameScreen.frameCounter % constTable[13] > constTable[21]) {
            g.setColor(constTable[23]);
            g.fillRect(this.mapOriginX + playerX - constTable[17], this.mapOriginY + playerY - constTable[17], constTable[18], constTable[18]);
         }

         g.drawImage(cursorImage, cursorX - constTable[5], cursorY, constTable[0]);
         super.render(g);
         // The profile name is drawn near the bottom only when no tile marker was drawn this
         // frame.
         if (!markerShown) {
            BitmapFont.headerFont.drawText(g, Config.profileName, constTable[13], GameScreen.screenHeight - constTable[24], constTable[0]);
         }
      } else {
         // Chooses where to put the background for each axis on which the screen is larger than
         // the image: it is anchored at the screen centre on that axis and at the origin
         // otherwise.
         if (GameScreen.screenWidth > imageWidth && GameScreen.screenHeight > imageHeight) {
            g.drawImage(backgroundImage, GameScreen.halfWidth, GameScreen.halfHeight, Tables.limitA);
         } else if (GameScreen.screenWidth > imageWidth) {
            g.drawImage(backgroundImage, GameScreen.halfWidth, constTable[0], Tables.tableSize);
         } else if (GameScreen.screenHeight > imageHeight) {
            g.drawImage(backgroundImage, constTable[0], GameScreen.halfHeight, Tables.limitB);
         } else {
            g.drawImage(backgroundImage, constTable[0], constTable[0], constTable[0]);
         }

         // Everything on the level map depends on a valid current index. Outside the bounds of
         // Config.labels, only the background, cursor and widgets are drawn.
         if (Config.currentIndex < Config.labels.length && Config.currentIndex >= 0) {
            int currentAnchor = constTable[0];
            // Tiles whose x and y both equal constTable[17] have no position, so no current-level
            // mark or label is drawn for them.
            if (tileX[Config.currentIndex] != constTable[17] || tileY[Config.currentIndex] != constTable[17]) {
               // Picks the label anchor from the tile's x: constTable[0] when x is below
               // constTable[25], constTable[17] when x is above constTable[26], and constTable[5]
               // in between. The same rule is used for the hit and selected labels.
               currentAnchor = tileX[Config.currentIndex] < constTable[25] ? constTable[0]
                     : tileX[Config.currentIndex] > constTable[26] ? constTable[17] : constTable[5];
               GameScreen.drawAt(tileX[Config.currentIndex] + offsetX, tileY[Config.currentIndex] + offsetY, g, constTable[0] != 0);
            }

            int labelY = constTable[0];
            // A tile under the pointer takes precedence: its label is drawn in the header font
            // together with a marker. Otherwise the current level's label is drawn in the footer
            // font.
            if (hitIndex >= 0) {
               int hitAnchor = tileX[hitIndex] < constTable[25] ? constTable[0]
                     : tileX[hitIndex] > constTable[26] ? constTable[17] : constTable[5];
               BitmapFont.headerFont.drawTextOutlined(g, Config.labels[hitIndex], tileX[hitIndex] + offsetX, tileY[hitIndex] + offsetY - constTable[6], hitAnchor, BitmapFont.labelFont);
               g.drawImage(markerImage, tileX[hitIndex] + offsetX, tileY[hitIndex] + offsetY, constTable[18]);
               markerShown = constTable[17] != 0;
               // labelY records the map-space y of whichever label was drawn, without the offset,
               // so the selected label below can avoid overlapping it.
               labelY = tileY[hitIndex] - constTable[6];
            } else if (tileX[Config.currentIndex] != constTable[17] || tileY[Config.currentIndex] != constTable[17]) {
               labelY = tileY[Config.currentIndex] - constTable[6];
               BitmapFont.footerFont.drawTextOutlined(g, Config.labels[Config.currentIndex], tileX[Config.currentIndex] + offsetX, tileY[Config.currentIndex] + offsetY - constTable[6], currentAnchor, BitmapFont.labelFont);
            }

            for (int i = constTable[0]; i < Unit.getInstance().animator.size(); ++i) {
               LayoutItem item = (LayoutItem) Unit.getInstance().animator.elementAt(i);
               // Each animator item's width field is used as a tile index and drawn as a marker
               // only when it falls inside tileX.
               if (item.width >= 0 && item.width < tileX.length) {
                  g.drawImage(markerImage, tileX[item.width] + offsetX, tileY[item.width] + offsetY, constTable[18]);
               }
            }

            // The selected label is drawn only when it differs from the label already shown: from
            // the current level when nothing is hit, or from the hit tile otherwise.
            if (selectedIndex >= 0 && (hitIndex < 0 && Config.currentIndex != selectedIndex || hitIndex >= 0 && selectedIndex != hitIndex)) {
               int selectedAnchor = tileX[selectedIndex] < constTable[25] ? constTable[0]
                     : tileX[selectedIndex] > constTable[26] ? constTable[17] : constTable[5];
               int selectedX = tileX[selectedIndex];
               int selectedY;
               // Keep the selected label from overlapping the label already drawn
               if ((selectedY = tileY[selectedIndex] - constTable[6]) > labelY && selectedY - labelY < constTable[27]) {
                  // For example, with labelY at 100 and selectedY at 110, a gap of 10 below
                  // constTable[27] moves the selected label to 150.
                  selectedY += 40;
               }

               // A selected label just above the drawn one moves up by 5 more. With labelY at 100
               // and selectedY at 95, a gap of 5 below constTable[6] gives 90.
               if (selectedY < labelY && labelY - selectedY < constTable[6]) {
                  selectedY -= 5;
               }

               BitmapFont.footerFont.drawTextOutlined(g, Config.labels[selectedIndex], selectedX + offsetX, selectedY + offsetY, selectedAnchor, BitmapFont.labelFont);
            }
         }

         g.drawImage(cursorImage, cursorX - constTable[5], cursorY, constTable[0]);
         // Cancels both earlier translations by subtracting the current offset, so the widgets are
         // drawn in screen coordinates.
         g.translate(-g.getOffsetX(), -g.getOffsetY());
         super.render(g);
      }

      // Shows the selection prefix followed by the index. Its y depends on whether a marker was
      // drawn, and index values of zero or below, including a negative sentinel, draw nothing.
      if (selectedIndex > 0) {
         int textY = markerShown ? constTable[28] : constTable[21];
         BitmapFont.footerFont.drawTextOutlined(g, new StringBuilder(selectionPrefix).append(selectedIndex).toString(), constTable[21], textY, constTable[0], BitmapFont.labelFont);
      }

      // The legend, a marker followed by legend text in the top-left corner, appears only when
      // some tile marker was drawn this frame.
      if (markerShown) {
         g.drawImage(markerImage, constTable[13], constTable[13], constTable[18]);
         BitmapFont.headerFont.drawText(g, StringTable.legendText, constTable[6], constTable[21], constTable[0]);
      }

   }

   private static void updateSelection() {
      // Keeps the previous result so the loop can tell whether this call picks the same tile
      // again.
      pendingIndex = selectedIndex;

      selectedIndex = constTable[4];

      // Scans the tiles in order and stops at the first one within constTable[13] of the cursor on
      // both axes. If none is found, selectedIndex stays at the sentinel.
      for (int i = constTable[0]; i < tileX.length; ++i) {
         if (TrigTables.abs(cursorX - (tileX[i] + offsetX)) < constTable[13] && TrigTables.abs(cursorY - (tileY[i] + offsetY)) < constTable[13]) {
            selectedIndex = i;
            // Selecting the same level twice in a row confirms it
            if (pendingIndex != constTable[4] && pendingIndex == selectedIndex) {
               // Two consecutive calls that land on the same tile send its index. Both fields are
               // then reset, so a third call on that tile starts a new pair instead of sending
               // again.
               NetworkClient.getInstance().sendByteMessageI(selectedIndex);
               pendingIndex = constTable[4];
               selectedIndex = constTable[4];
            }
            break;
         }
      }

   }

   // Unpacks the decoded table string into constTable, four chars per int.
   private static void initTable() {
      String s = tableSource;
      // Integer division keeps only whole groups of four chars: a 14-char string yields 3 ints and
      // its last two chars are ignored.
      int n = s.length() / 4;
      constTable = new int[n];
      for (int j = 0; j < n; j++) {
         // Packs four chars big-endian into one int. The chars 0, 0, 1 and 44 give (1 << 8) | 44 =
         // 300.
         constTable[j] = (s.charAt(j * 4) << 24)
                       | (s.charAt(j * 4 + 1) << 16)
                       | (s.charAt(j * 4 + 2) << 8)
                       | s.charAt(j * 4 + 3);
      }
   }

   /**
    * Filled only by initTable in the static block. Any static initializer placed above that block
    * which reads this array would find it still null.
    */
   private static int[] constTable;


   @Override
   public final void enter() {
      // enter swaps the game's sprite images out and the map assets in before any map image is
      // loaded; onExit restores them in the reverse order.
      super.enter();
      SpriteSheet.unloadImages();
      Config.loadAssets();
      secondarySlot = new Widget(StringTable.secondaryCommandLabel, this, constTable[1], null);
      super.primarySlot = new Widget(StringTable.primaryCommandLabel, this, constTable[2], null);
      tertiarySlot = new Widget(emptyLabel, this, constTable[3], null);
      // The images are loaded only while backgroundImage is null. onExit clears it, so every entry
      // after an exit loads the background, marker and cursor images again.
      if (backgroundImage == null) {
         backgroundImage = GameScreen.loadImage(backgroundImageName);
         markerImage = GameScreen.loadImage(markerImageName);
         cursorImage = GameScreen.loadImage(cacheImageName);
         imageWidth = ScaledGraphics.getImageWidth(backgroundImage);
         imageHeight = ScaledGraphics.getImageHeight(backgroundImage);
      }

      // Centres the background on each axis where the screen is larger. The x offset also
      // subtracts constTable[9], and on an axis where the screen is smaller the offset keeps its
      // earlier value.
      if (GameScreen.screenWidth > imageWidth) {
         offsetX = GameScreen.halfWidth - imageWidth / constTable[5] - constTable[9];
      }

      if (GameScreen.screenHeight > imageHeight) {
         offsetY = GameScreen.halfHeight - imageHeight / constTable[5];
      }

      this.resetView();
      // resetView must run first: it sets the cursor and bounds that updateSelection tests against
      // the tiles.
      updateSelection();
      // Releases each font's glyph image while the map is shown, and the System.gc call that
      // follows lets that memory be reclaimed. onExit loads the same glyph images back.
      BitmapFont.messageFont.clearGlyphImage();
      BitmapFont.warningFont.clearGlyphImage();
      BitmapFont.timerFont.clearGlyphImage();
      BitmapFont.statusFont.clearGlyphImage();
      BitmapFont.statusFont.clearGlyphImage();
      BitmapFont.scoreFont.clearGlyphImage();
      BitmapFont.fontStatusG.clearGlyphImage();
      BitmapFont.buttonFont.clearGlyphImage();
      BitmapFont.titleFont.clearGlyphImage();
      BitmapFont.menuFont.clearGlyphImage();
      BitmapFont.captionFont.clearGlyphImage();
      BitmapFont.boldFont.clearGlyphImage();
      BitmapFont.smallFont.clearGlyphImage();
      BitmapFont.defaultFont.clearGlyphImage();
      BitmapFont.italicFont.clearGlyphImage();
      System.gc();
      // Resets the confirmation state after the selection made just above, so that selection
      // cannot pair with the next one and send a message. The current level index is also recorded
      // as the previous one.
      pendingIndex = constTable[4];
      Config.previousIndex = Config.currentIndex;
   }

   private void resetView() {
      // The minimap view has no tertiary widget, and the level view rebuilds it. handleInput and
      // render both check for null before using it.
      if (miniMapEnabled) {
         tertiarySlot = null;
      } else {
         tertiarySlot = new Widget(emptyLabel, this, constTable[3], null);
      }

      int mapWidth = ScaledGraphics.getImageWidth(Config.mapImage);
      // Centres the minimap image, reserving constTable[6] pixels of height below it. An origin
      // that comes out negative is replaced with constTable[0].
      this.mapOriginX = (GameScreen.screenWidth - mapWidth) / constTable[5];
      this.mapOriginY = (GameScreen.screenHeight - constTable[6] - ScaledGraphics.getImageHeight(Config.mapImage)) / constTable[5];
      if (this.mapOriginX < 0) {
         this.mapOriginX = constTable[0];
      }

      if (this.mapOriginY < 0) {
         this.mapOriginY = constTable[0];
      }

      if (miniMapEnabled) {
         // Scroll bounds in the minimap view come from the map size plus margins minus the screen
         // size. The cursor bounds are kept at least as large as the screen, minus constTable[8]
         // for the height.
         maxScrollX = mapWidth + constTable[6] - GameScreen.screenWidth;
         maxScrollY = ScaledGraphics.getImageHeight(Config.mapImage) + constTable[7] - GameScreen.screenHeight;
         maxCursorX = mapWidth + constTable[6];
         maxCursorY = ScaledGraphics.getImageHeight(Config.mapImage) + constTable[7];
         if (maxCursorY < GameScreen.screenHeight - constTable[8]) {
            maxCursorY = GameScreen.screenHeight - constTable[8];
         }

         if (maxCursorX < GameScreen.screenWidth) {
            maxCursorX = GameScreen.screenWidth;
         }

         // The minimap cursor starts on the player, using the same constTable[9] scale that render
         // applies to every world position.
         cursorX = this.mapOriginX + Unit.getInstance().posX / constTable[9];
         cursorY = this.mapOriginY + Unit.getInstance().posY / constTable[9];
      } else {
         // In the level view, the bounds come from fixed table extents. Config.currentIndex must
         // be a valid tile index here, because this branch indexes tileX and tileY without the
         // range check that render uses.
         maxScrollX = constTable[10] - GameScreen.screenWidth;
         maxScrollY = constTable[10] - GameScreen.screenHeight;
         cursorX = tileX[Config.currentIndex] + offsetX;
         cursorY = tileY[Config.currentIndex] + offsetY;
         maxCursorX = constTable[11] + offsetX;
         maxCursorY = constTable[12] + offsetY;
      }

      // Both cursor bounds shrink by the same constTable[13] margin that limits the lower edge
      // during key moves.
      maxCursorX -= constTable[13];
      maxCursorY -= constTable[13];
      if (maxScrollX < 0) {
         maxScrollX = constTable[0];
      }

      if (maxScrollY < 0) {
         maxScrollY = constTable[0];
      }

      // The scroll restarts from the origin while the target points at the cursor, so the view
      // eases from the corner to the cursor over the next frames. handleInput clamps the scroll to
      // the bounds computed here as it moves.
      scrollY = constTable[0];
      scrollX = constTable[0];
      targetScrollY = constTable[0];
      targetScrollX = constTable[0];
      targetScrollX = cursorX - GameScreen.halfWidth;
      targetScrollY = cursorY - GameScreen.halfHeight;
   }

   @Override
   public final void onExit() {
      super.onExit();
      // Drops the references to the background and marker images before System.gc runs, so the
      // collector can reclaim them before the game's sprites and glyphs are reloaded. Because
      // backgroundImage is now null, enter will reload all three images.
      backgroundImage = null;
      markerImage = null;
      System.gc();
      Config.unloadAssets();
      SpriteSheet.loadImages();
      // Loads the glyph image of each font that enter cleared, in the same order.
      BitmapFont.messageFont.loadGlyphImage();
      BitmapFont.warningFont.loadGlyphImage();
      BitmapFont.timerFont.loadGlyphImage();
      BitmapFont.statusFont.loadGlyphImage();
      BitmapFont.statusFont.loadGlyphImage();
      BitmapFont.scoreFont.loadGlyphImage();
      BitmapFont.fontStatusG.loadGlyphImage();
      BitmapFont.buttonFont.loadGlyphImage();
      BitmapFont.titleFont.loadGlyphImage();
      BitmapFont.menuFont.loadGlyphImage();
      BitmapFont.captionFont.loadGlyphImage();
      BitmapFont.boldFont.loadGlyphImage();
      BitmapFont.smallFont.loadGlyphImage();
      BitmapFont.defaultFont.loadGlyphImage();
      BitmapFont.italicFont.loadGlyphImage();
   }


   static {
      // Unpack the numeric table before anything reads it.
      initTable();

      // initTable has already filled constTable at this point. Every assignment below reads from
      // it.
      backgroundImage = null;
      offsetX = constTable[0];
      offsetY = constTable[0];
      // Builds tileX with constTable[38] entries. Both the positions written and the values stored
      // come from the table, and many entries get constTable[17], a value that render treats as
      // having no position when it appears in both arrays.
      int[] var1 = new int[constTable[38]];
      var1[constTable[0]] = constTable[17];
      var1[constTable[17]] = constTable[39];
      var1[constTable[5]] = constTable[40];
      var1[constTable[18]] = constTable[41];
      var1[constTable[30]] = constTable[42];
      var1[constTable[21]] = constTable[43];
      var1[constTable[32]] = constTable[44];
      var1[constTable[45]] = constTable[46];
      var1[constTable[19]] = constTable[39];
      var1[constTable[47]] = constTable[48];
      var1[constTable[13]] = constTable[49];
      var1[constTable[50]] = constTable[51];
      var1[constTable[9]] = constTable[52];
      var1[constTable[53]] = constTable[54];
      var1[constTable[37]] = constTable[55];
      var1[constTable[31]] = constTable[56];
      var1[constTable[57]] = constTable[58];
      var1[constTable[24]] = constTable[59];
      var1[constTable[28]] = constTable[60];
      var1[constTable[61]] = constTable[62];
      var1[constTable[6]] = constTable[63];
      var1[constTable[64]] = constTable[65];
      var1[constTable[66]] = constTable[67];
      var1[constTable[68]] = constTable[69];
      var1[constTable[70]] = constTable[71];
      var1[constTable[72]] = constTable[73];
      var1[constTable[8]] = constTable[74];
      var1[constTable[75]] = constTable[76];
      var1[constTable[77]] = constTable[46];
      var1[constTable[78]] = constTable[79];
      var1[constTable[27]] = constTable[80];
      var1[constTable[69]] = constTable[81];
      var1[constTable[82]] = constTable[83];
      var1[constTable[84]] = constTable[85];
      var1[constTable[86]] = constTable[60];
      var1[constTable[35]] = constTable[12];
      var1[constTable[87]] = constTable[88];
      var1[constTable[89]] = constTable[90];
      var1[constTable[91]] = constTable[92];
      var1[constTable[93]] = constTable[94];
      var1[constTable[7]] = constTable[95];
      var1[constTable[96]] = constTable[97];
      var1[constTable[98]] = constTable[99];
      var1[constTable[100]] = constTable[101];
      var1[constTable[102]] = constTable[103];
      var1[constTable[104]] = constTable[105];
      var1[constTable[106]] = constTable[86];
      var1[constTable[107]] = constTable[108];
      var1[constTable[109]] = constTable[7];
      var1[constTable[110]] = constTable[111];
      var1[constTable[112]] = constTable[67];
      var1[constTable[113]] = constTable[114];
      var1[constTable[108]] = constTable[115];
      var1[constTable[116]] = constTable[117];
      var1[constTable[118]] = constTable[119];
      var1[constTable[73]] = constTable[120];
      var1[constTable[121]] = constTable[17];
      var1[constTable[122]] = constTable[123];
      var1[constTable[124]] = constTable[125];
      var1[constTable[67]] = constTable[126];
      var1[constTable[127]] = constTable[128];
      var1[constTable[129]] = constTable[130];
      var1[constTable[94]] = constTable[131];
      var1[constTable[132]] = constTable[68];
      var1[constTable[133]] = constTable[63];
      var1[constTable[134]] = constTable[135];
      var1[constTable[136]] = constTable[137];
      var1[constTable[138]] = constTable[139];
      var1[constTable[140]] = constTable[54];
      var1[constTable[141]] = constTable[6];
      var1[constTable[142]] = constTable[106];
      var1[constTable[131]] = constTable[142];
      var1[constTable[143]] = constTable[111];
      var1[constTable[144]] = constTable[5];
      var1[constTable[145]] = constTable[17];
      var1[constTable[146]] = constTable[17];
      var1[constTable[147]] = constTable[17];
      var1[constTable[148]] = constTable[17];
      var1[constTable[111]] = constTable[17];
      var1[constTable[149]] = constTable[17];
      var1[constTable[150]] = constTable[17];
      var1[constTable[74]] = constTable[17];
      var1[constTable[114]] = constTable[17];
      var1[constTable[151]] = constTable[17];
      var1[constTable[152]] = constTable[17];
      var1[constTable[153]] = constTable[17];
      var1[constTable[154]] = constTable[17];
      var1[constTable[155]] = constTable[17];
      var1[constTable[36]] = constTable[17];
      var1[constTable[156]] = constTable[17];
      var1[constTable[65]] = constTable[17];
      var1[constTable[157]] = constTable[17];
      var1[constTable[95]] = constTable[17];
      var1[constTable[158]] = constTable[17];
      var1[constTable[159]] = constTable[17];
      var1[constTable[160]] = constTable[17];
      var1[constTable[161]] = constTable[17];
      var1[constTable[162]] = constTable[17];
      var1[constTable[163]] = constTable[17];
      var1[constTable[99]] = constTable[17];
      var1[constTable[25]] = constTable[17];
      var1[constTable[164]] = constTable[17];
      var1[constTable[165]] = constTable[17];
      var1[constTable[166]] = constTable[17];
      var1[constTable[167]] = constTable[17];
      var1[constTable[168]] = constTable[17];
      var1[constTable[169]] = constTable[17];
      var1[constTable[170]] = constTable[17];
      var1[constTable[171]] = constTable[17];
      var1[constTable[172]] = constTable[17];
      var1[constTable[173]] = constTable[17];
      var1[constTable[76]] = constTable[17];
      var1[constTable[174]] = constTable[17];
      var1[constTable[175]] = constTable[17];
      var1[constTable[115]] = constTable[17];
      var1[constTable[176]] = constTable[17];
      var1[constTable[63]] = constTable[17];
      var1[constTable[97]] = constTable[17];
      var1[constTable[177]] = constTable[17];
      var1[constTable[178]] = constTable[17];
      var1[constTable[179]] = constTable[17];
      var1[constTable[180]] = constTable[17];
      var1[constTable[181]] = constTable[17];
      var1[constTable[182]] = constTable[17];
      var1[constTable[183]] = constTable[17];
      var1[constTable[44]] = constTable[17];
      var1[constTable[135]] = constTable[17];
      var1[constTable[184]] = constTable[17];
      var1[constTable[185]] = constTable[17];
      var1[constTable[186]] = constTable[17];
      var1[constTable[187]] = constTable[17];
      var1[constTable[188]] = constTable[17];
      var1[constTable[189]] = constTable[17];
      var1[constTable[190]] = constTable[17];
      var1[constTable[101]] = constTable[17];
      var1[constTable[191]] = constTable[17];
      var1[constTable[192]] = constTable[17];
      var1[constTable[193]] = constTable[17];
      var1[constTable[194]] = constTable[17];
      var1[constTable[195]] = constTable[17];
      var1[constTable[40]] = constTable[17];
      var1[constTable[196]] = constTable[17];
      var1[constTable[120]] = constTable[17];
      var1[constTable[197]] = constTable[17];
      var1[constTable[198]] = constTable[17];
      var1[constTable[199]] = constTable[17];
      var1[constTable[200]] = constTable[17];
      var1[constTable[128]] = constTable[17];
      var1[constTable[46]] = constTable[17];
      var1[constTable[201]] = constTable[17];
      var1[constTable[202]] = constTable[17];
      var1[constTable[203]] = constTable[17];
      var1[constTable[204]] = constTable[17];
      var1[constTable[205]] = constTable[17];
      var1[constTable[103]] = constTable[17];
      var1[constTable[206]] = constTable[17];
      var1[constTable[39]] = constTable[17];
      var1[constTable[207]] = constTable[17];
      var1[constTable[119]] = constTable[17];
      var1[constTable[208]] = constTable[17];
      var1[constTable[34]] = constTable[17];
      var1[constTable[209]] = constTable[17];
      var1[constTable[210]] = constTable[17];
      var1[constTable[211]] = constTable[17];
      var1[constTable[212]] = constTable[17];
      var1[constTable[213]] = constTable[17];
      var1[constTable[214]] = constTable[17];
      var1[constTable[215]] = constTable[17];
      var1[constTable[216]] = constTable[17];
      var1[constTable[217]] = constTable[17];
      var1[constTable[218]] = constTable[17];
      var1[constTable[219]] = constTable[17];
      var1[constTable[220]] = constTable[17];
      var1[constTable[48]] = constTable[17];
      var1[constTable[41]] = constTable[17];
      var1[constTable[105]] = constTable[17];
      var1[constTable[221]] = constTable[17];
      var1[constTable[222]] = constTable[17];
      var1[constTable[223]] = constTable[17];
      var1[constTable[117]] = constTable[17];
      var1[constTable[224]] = constTable[17];
      var1[constTable[225]] = constTable[17];
      var1[constTable[226]] = constTable[17];
      var1[constTable[227]] = constTable[17];
      var1[constTable[228]] = constTable[17];
      var1[constTable[229]] = constTable[17];
      var1[constTable[230]] = constTable[17];
      var1[constTable[79]] = constTable[17];
      var1[constTable[231]] = constTable[17];
      var1[constTable[232]] = constTable[17];
      var1[constTable[233]] = constTable[17];
      var1[constTable[234]] = constTable[17];
      var1[constTable[235]] = constTable[17];
      tileX = var1;
      // Builds tileY with the same length and the same sequence of index entries as tileX, so each
      // index has one coordinate pair in the two arrays.
      var1 = new int[constTable[38]];
      var1[constTable[0]] = constTable[17];
      var1[constTable[17]] = constTable[140];
      var1[constTable[5]] = constTable[146];
      var1[constTable[18]] = constTable[36];
      var1[constTable[30]] = constTable[150];
      var1[constTable[21]] = constTable[170];
      var1[constTable[32]] = constTable[155];
      var1[constTable[45]] = constTable[115];
      var1[constTable[19]] = constTable[192];
      var1[constTable[47]] = constTable[34];
      var1[constTable[13]] = constTable[216];
      var1[constTable[50]] = constTable[42];
      var1[constTable[9]] = constTable[236];
      var1[constTable[53]] = constTable[80];
      var1[constTable[37]] = constTable[237];
      var1[constTable[31]] = constTable[238];
      var1[constTable[57]] = constTable[239];
      var1[constTable[24]] = constTable[240];
      var1[constTable[28]] = constTable[241];
      var1[constTable[61]] = constTable[242];
      var1[constTable[6]] = constTable[76];
      var1[constTable[64]] = constTable[114];
      var1[constTable[66]] = constTable[149];
      var1[constTable[68]] = constTable[67];
      var1[constTable[70]] = constTable[216];
      var1[constTable[72]] = constTable[84];
      var1[constTable[8]] = constTable[77];
      var1[constTable[75]] = constTable[86];
      var1[constTable[77]] = constTable[104];
      var1[constTable[78]] = constTable[6];
      var1[constTable[27]] = constTable[118];
      var1[constTable[69]] = constTable[102];
      var1[constTable[82]] = constTable[61];
      var1[constTable[84]] = constTable[7];
      var1[constTable[86]] = constTable[127];
      var1[constTable[35]] = constTable[25];
      var1[constTable[87]] = constTable[105];
      var1[constTable[89]] = constTable[213];
      var1[constTable[91]] = constTable[101];
      var1[constTable[93]] = constTable[225];
      var1[constTable[7]] = constTable[49];
      var1[constTable[96]] = constTable[243];
      var1[constTable[98]] = constTable[244];
      var1[constTable[100]] = constTable[245];
      var1[constTable[102]] = constTable[80];
      var1[constTable[104]] = constTable[244];
      var1[constTable[106]] = constTable[43];
      var1[constTable[107]] = constTable[246];
      var1[constTable[109]] = constTable[247];
      var1[constTable[110]] = constTable[248];
      var1[constTable[112]] = constTable[249];
      var1[constTable[113]] = constTable[250];
      var1[constTable[108]] = constTable[251];
      var1[constTable[116]] = constTable[252];
      var1[constTable[118]] = constTable[71];
      var1[constTable[73]] = constTable[248];
      var1[constTable[121]] = constTable[5];
      var1[constTable[122]] = constTable[253];
      var1[constTable[124]] = constTable[254];
      var1[constTable[67]] = constTable[195];
      var1[constTable[127]] = constTable[57];
      var1[constTable[129]] = constTable[28];
      var1[constTable[94]] = constTable[243];
      var1[constTable[132]] = constTable[255];
      var1[constTable[133]] = constTable[256];
      var1[constTable[134]] = constTable[230];
      var1[constTable[136]] = constTable[179];
      var1[constTable[138]] = constTable[178];
      var1[constTable[140]] = constTable[191];
      var1[constTable[141]] = constTable[170];
      var1[constTable[142]] = constTable[44];
      var1[constTable[131]] = constTable[135];
      var1[constTable[143]] = constTable[46];
      var1[constTable[144]] = constTable[18];
      var1[constTable[145]] = constTable[17];
      var1[constTable[146]] = constTable[17];
      var1[constTable[147]] = constTable[17];
      var1[constTable[148]] = constTable[17];
      var1[constTable[111]] = constTable[17];
      var1[constTable[149]] = constTable[17];
      var1[constTable[150]] = constTable[17];
      var1[constTable[74]] = constTable[17];
      var1[constTable[114]] = constTable[17];
      var1[constTable[151]] = constTable[17];
      var1[constTable[152]] = constTable[17];
      var1[constTable[153]] = constTable[17];
      var1[constTable[154]] = constTable[17];
      var1[constTable[155]] = constTable[17];
      var1[constTable[36]] = constTable[17];
      var1[constTable[156]] = constTable[17];
      var1[constTable[65]] = constTable[17];
      var1[constTable[157]] = constTable[17];
      var1[constTable[95]] = constTable[17];
      var1[constTable[158]] = constTable[17];
      var1[constTable[159]] = constTable[17];
      var1[constTable[160]] = constTable[17];
      var1[constTable[161]] = constTable[17];
      var1[constTable[162]] = constTable[17];
      var1[constTable[163]] = constTable[17];
      var1[constTable[99]] = constTable[17];
      var1[constTable[25]] = constTable[17];
      var1[constTable[164]] = constTable[17];
      var1[constTable[165]] = constTable[17];
      var1[constTable[166]] = constTable[17];
      var1[constTable[167]] = constTable[17];
      var1[constTable[168]] = constTable[17];
      var1[constTable[169]] = constTable[17];
      var1[constTable[170]] = constTable[17];
      var1[constTable[171]] = constTable[17];
      var1[constTable[172]] = constTable[17];
      var1[constTable[173]] = constTable[17];
      var1[constTable[76]] = constTable[17];
      var1[constTable[174]] = constTable[17];
      var1[constTable[175]] = constTable[17];
      var1[constTable[115]] = constTable[17];
      var1[constTable[176]] = constTable[17];
      var1[constTable[63]] = constTable[17];
      var1[constTable[97]] = constTable[17];
      var1[constTable[177]] = constTable[17];
      var1[constTable[178]] = constTable[17];
      var1[constTable[179]] = constTable[17];
      var1[constTable[180]] = constTable[17];
      var1[constTable[181]] = constTable[17];
      var1[constTable[182]] = constTable[17];
      var1[constTable[183]] = constTable[17];
      var1[constTable[44]] = constTable[17];
      var1[constTable[135]] = constTable[17];
      var1[constTable[184]] = constTable[17];
      var1[constTable[185]] = constTable[17];
      var1[constTable[186]] = constTable[17];
      var1[constTable[187]] = constTable[17];
      var1[constTable[188]] = constTable[17];
      var1[constTable[189]] = constTable[17];
      var1[constTable[190]] = constTable[17];
      var1[constTable[101]] = constTable[17];
      var1[constTable[191]] = constTable[17];
      var1[constTable[192]] = constTable[17];
      var1[constTable[193]] = constTable[17];
      var1[constTable[194]] = constTable[17];
      var1[constTable[195]] = constTable[17];
      var1[constTable[40]] = constTable[17];
      var1[constTable[196]] = constTable[17];
      var1[constTable[120]] = constTable[17];
      var1[constTable[197]] = constTable[17];
      var1[constTable[198]] = constTable[17];
      var1[constTable[199]] = constTable[17];
      var1[constTable[200]] = constTable[17];
      var1[constTable[128]] = constTable[17];
      var1[constTable[46]] = constTable[17];
      var1[constTable[201]] = constTable[17];
      var1[constTable[202]] = constTable[17];
      var1[constTable[203]] = constTable[17];
      var1[constTable[204]] = constTable[17];
      var1[constTable[205]] = constTable[17];
      var1[constTable[103]] = constTable[17];
      var1[constTable[206]] = constTable[17];
      var1[constTable[39]] = constTable[17];
      var1[constTable[207]] = constTable[17];
      var1[constTable[119]] = constTable[17];
      var1[constTable[208]] = constTable[17];
      var1[constTable[34]] = constTable[17];
      var1[constTable[209]] = constTable[17];
      var1[constTable[210]] = constTable[17];
      var1[constTable[211]] = constTable[17];
      var1[constTable[212]] = constTable[17];
      var1[constTable[213]] = constTable[17];
      var1[constTable[214]] = constTable[17];
      var1[constTable[215]] = constTable[17];
      var1[constTable[216]] = constTable[17];
      var1[constTable[217]] = constTable[17];
      var1[constTable[218]] = constTable[17];
      var1[constTable[219]] = constTable[17];
      var1[constTable[220]] = constTable[17];
      var1[constTable[48]] = constTable[17];
      var1[constTable[41]] = constTable[17];
      var1[constTable[105]] = constTable[17];
      var1[constTable[221]] = constTable[17];
      var1[constTable[222]] = constTable[17];
      var1[constTable[223]] = constTable[17];
      var1[constTable[117]] = constTable[17];
      var1[constTable[224]] = constTable[17];
      var1[constTable[225]] = constTable[17];
      var1[constTable[226]] = constTable[17];
      var1[constTable[227]] = constTable[17];
      var1[constTable[228]] = constTable[17];
      var1[constTable[229]] = constTable[17];
      var1[constTable[230]] = constTable[17];
      var1[constTable[79]] = constTable[17];
      var1[constTable[231]] = constTable[17];
      var1[constTable[232]] = constTable[17];
      var1[constTable[233]] = constTable[17];
      var1[constTable[234]] = constTable[17];
      var1[constTable[235]] = constTable[17];
      // The arrays are assigned only after they are fully filled, so no code reading tileX or
      // tileY sees a partly built array.
      tileY = var1;
   }
}
