/*
 * Runs a world map screen with two display modes: one draws the collision background with coloured
 * dots for actors, placements, regions and the player, and the other draws a map image with text
 * labels at fixed points. A movable cursor (scrollX/scrollY) picks the label nearest to it, and
 * the view (viewX/viewY) eases toward keeping that cursor centred. Nearly all state is static and
 * shared through the getInstance singleton, and the static initialiser must decode its strings,
 * then unpack the constants table, then build the label coordinate tables, in that order. show
 * loads images and lays out the camera, checkKeys runs each frame to move the cursor and view,
 * paint draws the current mode, and onExit frees the images and reloads the resources that show
 * released.
 */
package game17;

import javax.microedition.lcdui.Image;

public final class MapScreen extends BaseScreen implements Callback {
   /**
    * X coordinate of each map label, indexed the same way as targetYs and Collision.labels;
    * cameraX is added before drawing or comparing.
    */
   private static int[]  mapLabel;
   /**
    * Y coordinate of each map label, parallel to mapLabel; cameraY is added before use.
    */
   private static int[]  targetYs;
   private static Image  cursorImage;
   /**
    * Doubles as the loaded flag: show loads all three images only while this is null, and onExit
    * nulls it so the next show loads them again.
    */
   private static Image  mapImage;
   private static Image  markerImage;
   /**
    * Decoded once in the static initialiser; show passes these names to Clock.loadImage.
    */
   private static String mapImageName;
   private static String markerImageName;
   private static String cursorImageName;
   /**
    * Chooses between the background-with-dots mode and the labelled map-image mode in paint,
    * layoutCamera and onResult.
    */
   private boolean       mapOpen;
   /**
    * Current view offset that paint applies as a negative translate; checkKeys keeps it within
    * 0..maxViewX and 0..maxViewY.
    */
   private static int    viewX;
   private static int    viewY;
   /**
    * Destination the view eases toward in checkKeys; layoutCamera and the key handling set it so
    * that the cursor ends up at the screen centre.
    */
   private static int    targetX;
   private static int    targetY;
   /**
    * Cursor position in map coordinates; paint draws the cursor image here and selectNearestTarget
    * compares it with label positions.
    */
   private static int    scrollX;
   private static int    scrollY;
   // Compared with itself as an always-false guard.
   private static int    sentinel;
   /**
    * Single shared instance, created on the first getInstance call.
    */
   private static MapScreen instance;
   /**
    * Selection from before the latest scan. When selectNearestTarget finds the same label twice in
    * a row, that repeat counts as a confirmation.
    */
   private static int    previousTarget;
   /**
    * Index into mapLabel/targetYs of the label under the cursor, or constants[4] when no label is
    * near.
    */
   private static int    selectedTarget;
   /**
    * Label index from Session.findHoverIndex, refreshed every frame; a negative value means no
    * label is hovered.
    */
   private static int    hoverIndex;
   /**
    * Per-frame pull toward the target, recomputed from the remaining distance on each frame that
    * the view differs from the target.
    */
   private static int    velocityX;
   private static int    velocityY;
   /**
    * Accumulators for the easing motion: their high part moves the view, and the masked remainder
    * carries over into the next frame.
    */
   private static int    momentumX;
   private static int    momentumY;
   /**
    * Largest allowed view offset. layoutCamera computes it from the content size minus the screen
    * size and clamps it at zero.
    */
   private static int    maxViewX;
   private static int    maxViewY;
   /**
    * Largest cursor position allowed by the right and down keys; layoutCamera sets it per mode.
    */
   private int           maxScrollX;
   private int           maxScrollY;
   /**
    * Top-left corner where the background is drawn so that it sits centred, never below zero.
    */
   private int           mapOffsetX;
   private int           mapOffsetY;
   /**
    * While set, dragging the player position pans the view directly instead of easing it.
    */
   private boolean       followPlayer;
   /**
    * Player position at the previous drag frame; the pan applies the difference from it.
    */
   private int           lastPlayerX;
   private int           lastPlayerY;
   /**
    * Frame counter that checkKeys wraps back to constants[0] once it passes constants[29].
    */
   private static int    animTimer;
   /**
    * Scaled size of mapImage. show and paint compare it with the screen to decide whether to
    * centre the image.
    */
   private static int    tileWidth;
   /**
    * Offset added to every label coordinate. show sets it to centre the map image on screens
    * larger than the image, and otherwise it keeps its previous value.
    */
   private static int    cameraX;
   private static int    cameraY;
   private static int    tileHeight;
   /**
    * Caption for the centre menu item, decoded in the static initialiser.
    */
   private static String subtitleText;
   /**
    * Text drawn in front of the selected target number in paint.
    */
   private static String selectionPrefix;
   /**
    * Integer table that the class reads by index. It must be filled by initConstants before any
    * other static code runs.
    */
   private static int[]  constants;
   /**
    * Source text for constants; each four characters become one int.
    */
   private static String constantsData;

   static {
      // initStrings must run first because initConstants reads constantsData, and both label
      // tables below index constants.
      initStrings();
      initConstants();
      // Leaves the images unloaded so that the first show loads them.
      mapImage = null;
      // Camera starts at constants[0] on both axes until show centres it.
      cameraX = constants[0];
      cameraY = constants[0];
      // Holds the label x positions, one per index up to constants[38]; its length must match
      // targetYs, because paint and selectNearestTarget index both tables with the same value.
      int[] ml = new int[constants[38]];
      // Any entry left with both coordinates equal to constants[17] counts as having no position:
      // paint skips its current-label marker and text.
      ml[constants[0]] = constants[17]; ml[constants[17]] = constants[39]; ml[constants[5]] = constants[40]; ml[constants[18]] = constants[41]; ml[constants[30]] = constants[42]; ml[constants[21]] = constants[43]; ml[constants[32]] = constants[44]; ml[constants[45]] = constants[46]; ml[constants[19]] = constants[39]; ml[constants[47]] = constants[48]; ml[constants[13]] = constants[49]; ml[constants[50]] = constants[51]; ml[constants[9]] = constants[52]; ml[constants[53]] = constants[54]; ml[constants[37]] = constants[55]; ml[constants[31]] = constants[56]; ml[constants[57]] = constants[58]; ml[constants[24]] = constants[59]; ml[constants[28]] = constants[60]; ml[constants[61]] = constants[62]; ml[constants[6]] = constants[63]; ml[constants[64]] = constants[65]; ml[constants[66]] = constants[67]; ml[constants[68]] = constants[69]; ml[constants[70]] = constants[71]; ml[constants[72]] = constants[73]; ml[constants[8]] = constants[74]; ml[constants[75]] = constants[76]; ml[constants[77]] = constants[46]; ml[constants[78]] = constants[79]; ml[constants[27]] = constants[80]; ml[constants[69]] = constants[81]; ml[constants[82]] = constants[83]; ml[constants[84]] = constants[85]; ml[constants[86]] = constants[60]; ml[constants[35]] = constants[12]; ml[constants[87]] = constants[88]; ml[constants[89]] = constants[90]; ml[constants[91]] = constants[92]; ml[constants[93]] = constants[94]; ml[constants[7]] = constants[95]; ml[constants[96]] = constants[97]; ml[constants[98]] = constants[99]; ml[constants[100]] = constants[101]; ml[constants[102]] = constants[103]; ml[constants[104]] = constants[105]; ml[constants[106]] = constants[86]; ml[constants[107]] = constants[108]; ml[constants[109]] = constants[7]; ml[constants[110]] = constants[111]; ml[constants[112]] = constants[67]; ml[constants[113]] = constants[114]; ml[constants[108]] = constants[115]; ml[constants[116]] = constants[117]; ml[constants[118]] = constants[119]; ml[constants[73]] = constants[120]; ml[constants[121]] = constants[17]; ml[constants[122]] = constants[123]; ml[constants[124]] = constants[125]; ml[constants[67]] = constants[126]; ml[constants[127]] = constants[128]; ml[constants[129]] = constants[130]; ml[constants[94]] = constants[131]; ml[constants[132]] = constants[68]; ml[constants[133]] = constants[63]; ml[constants[134]] = constants[135]; ml[constants[136]] = constants[137]; ml[constants[138]] = constants[139]; ml[constants[140]] = constants[54]; ml[constants[141]] = constants[6]; ml[constants[142]] = constants[106]; ml[constants[131]] = constants[142]; ml[constants[143]] = constants[111]; ml[constants[144]] = constants[5]; ml[constants[145]] = constants[17]; ml[constants[146]] = constants[17]; ml[constants[147]] = constants[17]; ml[constants[148]] = constants[17]; ml[constants[111]] = constants[17]; ml[constants[149]] = constants[17]; ml[constants[150]] = constants[17]; ml[constants[74]] = constants[17]; ml[constants[114]] = constants[17]; ml[constants[151]] = constants[17]; ml[constants[152]] = constants[17]; ml[constants[153]] = constants[17]; ml[constants[154]] = constants[17]; ml[constants[155]] = constants[17]; ml[constants[36]] = constants[17]; ml[constants[156]] = constants[17]; ml[constants[65]] = constants[17]; ml[constants[157]] = constants[17]; ml[constants[95]] = constants[17]; ml[constants[158]] = constants[17]; ml[constants[159]] = constants[17]; ml[constants[160]] = constants[17]; ml[constants[161]] = constants[17]; ml[constants[162]] = constants[17]; ml[constants[163]] = constants[17]; ml[constants[99]] = constants[17]; ml[constants[25]] = constants[17]; ml[constants[164]] = constants[17]; ml[constants[165]] = constants[17]; ml[constants[166]] = constants[17]; ml[constants[167]] = constants[17]; ml[constants[168]] = constants[17]; ml[constants[169]] = constants[17]; ml[constants[170]] = constants[17]; ml[constants[171]] = constants[17]; ml[constants[172]] = constants[17]; ml[constants[173]] = constants[17]; ml[constants[76]] = constants[17]; ml[constants[174]] = constants[17]; ml[constants[175]] = constants[17]; ml[constants[115]] = constants[17]; ml[constants[176]] = constants[17]; ml[constants[63]] = constants[17]; ml[constants[97]] = constants[17]; ml[constants[177]] = constants[17]; ml[constants[178]] = constants[17]; ml[constants[179]] = constants[17]; ml[constants[180]] = constants[17]; ml[constants[181]] = constants[17]; ml[constants[182]] = constants[17]; ml[constants[183]] = constants[17]; ml[constants[44]] = constants[17]; ml[constants[135]] = constants[17]; ml[constants[184]] = constants[17]; ml[constants[185]] = constants[17]; ml[constants[186]] = constants[17]; ml[constants[187]] = constants[17]; ml[constants[188]] = constants[17]; ml[constants[189]] = constants[17]; ml[constants[190]] = constants[17]; ml[constants[101]] = constants[17]; ml[constants[191]] = constants[17]; ml[constants[192]] = constants[17]; ml[constants[193]] = constants[17]; ml[constants[194]] = constants[17]; ml[constants[195]] = constants[17]; ml[constants[40]] = constants[17]; ml[constants[196]] = constants[17]; ml[constants[120]] = constants[17]; ml[constants[197]] = constants[17]; ml[constants[198]] = constants[17]; ml[constants[199]] = constants[17]; ml[constants[200]] = constants[17]; ml[constants[128]] = constants[17]; ml[constants[46]] = constants[17]; ml[constants[201]] = constants[17]; ml[constants[202]] = constants[17]; ml[constants[203]] = constants[17]; ml[constants[204]] = constants[17]; ml[constants[205]] = constants[17]; ml[constants[103]] = constants[17]; ml[constants[206]] = constants[17]; ml[constants[39]] = constants[17]; ml[constants[207]] = constants[17]; ml[constants[119]] = constants[17]; ml[constants[208]] = constants[17]; ml[constants[34]] = constants[17]; ml[constants[209]] = constants[17]; ml[constants[210]] = constants[17]; ml[constants[211]] = constants[17]; ml[constants[212]] = constants[17]; ml[constants[213]] = constants[17]; ml[constants[214]] = constants[17]; ml[constants[215]] = constants[17]; ml[constants[216]] = constants[17]; ml[constants[217]] = constants[17]; ml[constants[218]] = constants[17]; ml[constants[219]] = constants[17]; ml[constants[220]] = constants[17]; ml[constants[48]] = constants[17]; ml[constants[41]] = constants[17]; ml[constants[105]] = constants[17]; ml[constants[221]] = constants[17]; ml[constants[222]] = constants[17]; ml[constants[223]] = constants[17]; ml[constants[117]] = constants[17]; ml[constants[224]] = constants[17]; ml[constants[225]] = constants[17]; ml[constants[226]] = constants[17]; ml[constants[227]] = constants[17]; ml[constants[228]] = constants[17]; ml[constants[229]] = constants[17]; ml[constants[230]] = constants[17]; ml[constants[79]] = constants[17]; ml[constants[231]] = constants[17]; ml[constants[232]] = constants[17]; ml[constants[233]] = constants[17]; ml[constants[234]] = constants[17]; ml[constants[235]] = constants[17]; mapLabel = ml;
      // Parallel y table with the same length and index layout as mapLabel.
      int[] ty = new int[constants[38]];
      ty[constants[0]] = constants[17]; ty[constants[17]] = constants[140]; ty[constants[5]] = constants[146]; ty[constants[18]] = constants[36]; ty[constants[30]] = constants[150]; ty[constants[21]] = constants[170]; ty[constants[32]] = constants[155]; ty[constants[45]] = constants[115]; ty[constants[19]] = constants[192]; ty[constants[47]] = constants[34]; ty[constants[13]] = constants[216]; ty[constants[50]] = constants[42]; ty[constants[9]] = constants[236]; ty[constants[53]] = constants[80]; ty[constants[37]] = constants[237]; ty[constants[31]] = constants[238]; ty[constants[57]] = constants[239]; ty[constants[24]] = constants[240]; ty[constants[28]] = constants[241]; ty[constants[61]] = constants[242]; ty[constants[6]] = constants[76]; ty[constants[64]] = constants[114]; ty[constants[66]] = constants[149]; ty[constants[68]] = constants[67]; ty[constants[70]] = constants[216]; ty[constants[72]] = constants[84]; ty[constants[8]] = constants[77]; ty[constants[75]] = constants[86]; ty[constants[77]] = constants[104]; ty[constants[78]] = constants[6]; ty[constants[27]] = constants[118]; ty[constants[69]] = constants[102]; ty[constants[82]] = constants[61]; ty[constants[84]] = constants[7]; ty[constants[86]] = constants[127]; ty[constants[35]] = constants[25]; ty[constants[87]] = constants[105]; ty[constants[89]] = constants[213]; ty[constants[91]] = constants[101]; ty[constants[93]] = constants[225]; ty[constants[7]] = constants[49]; ty[constants[96]] = constants[243]; ty[constants[98]] = constants[244]; ty[constants[100]] = constants[245]; ty[constants[102]] = constants[80]; ty[constants[104]] = constants[244]; ty[constants[106]] = constants[43]; ty[constants[107]] = constants[246]; ty[constants[109]] = constants[247]; ty[constants[110]] = constants[248]; ty[constants[112]] = constants[249]; ty[constants[113]] = constants[250]; ty[constants[108]] = constants[251]; ty[constants[116]] = constants[252]; ty[constants[118]] = constants[71]; ty[constants[73]] = constants[248]; ty[constants[121]] = constants[5]; ty[constants[122]] = constants[253]; ty[constants[124]] = constants[254]; ty[constants[67]] = constants[195]; ty[constants[127]] = constants[57]; ty[constants[129]] = constants[28]; ty[constants[94]] = constants[243]; ty[constants[132]] = constants[255]; ty[constants[133]] = constants[256]; ty[constants[134]] = constants[230]; ty[constants[136]] = constants[179]; ty[constants[138]] = constants[178]; ty[constants[140]] = constants[191]; ty[constants[141]] = constants[170]; ty[constants[142]] = constants[44]; ty[constants[131]] = constants[135]; ty[constants[143]] = constants[46]; ty[constants[144]] = constants[18]; ty[constants[145]] = constants[17]; ty[constants[146]] = constants[17]; ty[constants[147]] = constants[17]; ty[constants[148]] = constants[17]; ty[constants[111]] = constants[17]; ty[constants[149]] = constants[17]; ty[constants[150]] = constants[17]; ty[constants[74]] = constants[17]; ty[constants[114]] = constants[17]; ty[constants[151]] = constants[17]; ty[constants[152]] = constants[17]; ty[constants[153]] = constants[17]; ty[constants[154]] = constants[17]; ty[constants[155]] = constants[17]; ty[constants[36]] = constants[17]; ty[constants[156]] = constants[17]; ty[constants[65]] = constants[17]; ty[constants[157]] = constants[17]; ty[constants[95]] = constants[17]; ty[constants[158]] = constants[17]; ty[constants[159]] = constants[17]; ty[constants[160]] = constants[17]; ty[constants[161]] = constants[17]; ty[constants[162]] = constants[17]; ty[constants[163]] = constants[17]; ty[constants[99]] = constants[17]; ty[constants[25]] = constants[17]; ty[constants[164]] = constants[17]; ty[constants[165]] = constants[17]; ty[constants[166]] = constants[17]; ty[constants[167]] = constants[17]; ty[constants[168]] = constants[17]; ty[constants[169]] = constants[17]; ty[constants[170]] = constants[17]; ty[constants[171]] = constants[17]; ty[constants[172]] = constants[17]; ty[constants[173]] = constants[17]; ty[constants[76]] = constants[17]; ty[constants[174]] = constants[17]; ty[constants[175]] = constants[17]; ty[constants[115]] = constants[17]; ty[constants[176]] = constants[17]; ty[constants[63]] = constants[17]; ty[constants[97]] = constants[17]; ty[constants[177]] = constants[17]; ty[constants[178]] = constants[17]; ty[constants[179]] = constants[17]; ty[constants[180]] = constants[17]; ty[constants[181]] = constants[17]; ty[constants[182]] = constants[17]; ty[constants[183]] = constants[17]; ty[constants[44]] = constants[17]; ty[constants[135]] = constants[17]; ty[constants[184]] = constants[17]; ty[constants[185]] = constants[17]; ty[constants[186]] = constants[17]; ty[constants[187]] = constants[17]; ty[constants[188]] = constants[17]; ty[constants[189]] = constants[17]; ty[constants[190]] = constants[17]; ty[constants[101]] = constants[17]; ty[constants[191]] = constants[17]; ty[constants[192]] = constants[17]; ty[constants[193]] = constants[17]; ty[constants[194]] = constants[17]; ty[constants[195]] = constants[17]; ty[constants[40]] = constants[17]; ty[constants[196]] = constants[17]; ty[constants[120]] = constants[17]; ty[constants[197]] = constants[17]; ty[constants[198]] = constants[17]; ty[constants[199]] = constants[17]; ty[constants[200]] = constants[17]; ty[constants[128]] = constants[17]; ty[constants[46]] = constants[17]; ty[constants[201]] = constants[17]; ty[constants[202]] = constants[17]; ty[constants[203]] = constants[17]; ty[constants[204]] = constants[17]; ty[constants[205]] = constants[17]; ty[constants[103]] = constants[17]; ty[constants[206]] = constants[17]; ty[constants[39]] = constants[17]; ty[constants[207]] = constants[17]; ty[constants[119]] = constants[17]; ty[constants[208]] = constants[17]; ty[constants[34]] = constants[17]; ty[constants[209]] = constants[17]; ty[constants[210]] = constants[17]; ty[constants[211]] = constants[17]; ty[constants[212]] = constants[17]; ty[constants[213]] = constants[17]; ty[constants[214]] = constants[17]; ty[constants[215]] = constants[17]; ty[constants[216]] = constants[17]; ty[constants[217]] = constants[17]; ty[constants[218]] = constants[17]; ty[constants[219]] = constants[17]; ty[constants[220]] = constants[17]; ty[constants[48]] = constants[17]; ty[constants[41]] = constants[17]; ty[constants[105]] = constants[17]; ty[constants[221]] = constants[17]; ty[constants[222]] = constants[17]; ty[constants[223]] = constants[17]; ty[constants[117]] = constants[17]; ty[constants[224]] = constants[17]; ty[constants[225]] = constants[17]; ty[constants[226]] = constants[17]; ty[constants[227]] = constants[17]; ty[constants[228]] = constants[17]; ty[constants[229]] = constants[17]; ty[constants[230]] = constants[17]; ty[constants[79]] = constants[17]; ty[constants[231]] = constants[17]; ty[constants[232]] = constants[17]; ty[constants[233]] = constants[17]; ty[constants[234]] = constants[17]; ty[constants[235]] = constants[17]; targetYs = ty;
   }

   /**
    * Builds the three soft-key items with this screen as their callback, using ids constants[1],
    * constants[2] and constants[3]; show rebuilds them on every entry.
    */
   public MapScreen() {
      // Starts without drag-following until checkKeys sees a drag begin.
      this.followPlayer = (constants[0] != 0);
      this.rightTarget = new MenuItem(StringTable2.titleText, (Callback) this, constants[1], (Image) null);
      this.leftTarget = new MenuItem(StringTable2.leftText, (Callback) this, constants[2], (Image) null);
      this.centerTarget = new MenuItem(subtitleText, (Callback) this, constants[3], (Image) null);
      // Clears the remembered selection so that the first scan cannot count as a confirmation.
      previousTarget = constants[4];
   }

   /**
    * Lazily creates the shared screen. There is no synchronisation, so the first call is expected
    * from a single thread.
    */
   public static MapScreen getInstance() {
      if (sentinel != sentinel) { int unused = sentinel; }
      if (instance == null) {
         instance = new MapScreen();
      }
      return instance;
   }

   /**
    * Menu callback dispatch: 1000 leaves the screen, 1001 switches the map mode, 14004 starts a
    * background task for the selected target, and any other id is ignored.
    */
   @Override
   public final void onResult(int id, Object data) {
      if (sentinel != sentinel) { int unused = sentinel; }
      switch (id) {
         case 1000:
            // If the unit has no health left or is in state constants[37], the left item is
            // replaced by the session's exit item and health2 is reset before leaving.
            if (Unit.getInstance().health2 <= 0 || Unit.getInstance().state == constants[37]) {
               this.leftTarget = Session.getCurrent().exitItem;
               Unit.getInstance().health2 = constants[0];
            }
            Session.getCurrent().leave();
            return;
         case 1001:
            // The new mode is the low bit of constants[17] when the map was closed, and the low
            // bit of constants[0] when it was open.
            this.mapOpen = (((!this.mapOpen) ? (constants[17] & 1) : (constants[0] & 1)) != 0);
            // Layout depends on the mode, so it must be redone right after the switch: menu items,
            // scroll limits and cursor start all change.
            this.layoutCamera();
            break;
         case 14004:
            // Runs on its own thread and receives selectedTarget as it is at this moment; later
            // selection changes do not reach the task.
            Thread t = new Thread(new CleanupTask(selectedTarget));
            t.start();
            break;
         default:
            break;
      }
   }

   /**
    * Per-frame update: advances the timer, eases the view toward its target, moves the cursor with
    * the direction keys, handles drag panning and tap snapping, and repositions the soft keys when
    * a layout is pending.
    */
   @Override
   public final void checkKeys() {
      if (sentinel != sentinel) { int unused = sentinel; }
      // Records whether any direction key moved the cursor this frame; only then are the target
      // and selection recomputed.
      boolean keyHeld = (constants[0] != 0);
      super.checkKeys();
      if ((animTimer += constants[17]) > constants[29]) {
         animTimer = constants[0];
      }
      // Easing only runs while the view is off target. The pull is the remaining distance shifted
      // left by constants[17], so farther targets pull harder.
      if (viewX != targetX || viewY != targetY) {
         velocityX = targetX - viewX << constants[17];
         velocityY = targetY - viewY << constants[17];
         momentumX += velocityX;
         // The view moves by the accumulated momentum shifted right by constants[30], and the AND
         // with constants[31] trims the accumulator so that leftover low bits carry forward
         // instead of being lost.
         viewX += momentumX >> constants[30];
         momentumX &= constants[31];
         momentumY += velocityY;
         viewY += momentumY >> constants[30];
         momentumY &= constants[31];
         // Clamps after each step so that easing can never scroll past the content edges.
         if (viewX < 0) viewX = constants[0];
         if (viewX > maxViewX) viewX = maxViewX;
         if (viewY < 0) viewY = constants[0];
         if (viewY > maxViewY) viewY = maxViewY;
      }
      // Each held key moves the cursor by constants[30]. Up and left stop at the camera origin
      // minus constants[13], and down and right stop at maxScrollY/maxScrollX.
      if (Clock.keys[constants[5]]) {
         scrollY -= constants[30];
         if (scrollY < cameraY - constants[13]) scrollY = cameraY - constants[13];
         keyHeld = (constants[17] != 0);
      }
      if (Clock.keys[constants[19]]) {
         scrollY += constants[30];
         if (scrollY > maxScrollY) scrollY = maxScrollY;
         keyHeld = (constants[17] != 0);
      }
      if (Clock.keys[constants[30]]) {
         scrollX -= constants[30];
         if (scrollX < cameraX - constants[13]) scrollX = cameraX - constants[13];
         keyHeld = (constants[17] != 0);
      }
      if (Clock.keys[constants[32]]) {
         scrollX += constants[30];
         if (scrollX > maxScrollX) scrollX = maxScrollX;
         keyHeld = (constants[17] != 0);
      }
      // Recentres the view target on the cursor and re-scans for a nearby label, so holding a key
      // both moves the cursor and drags the view along.
      if (keyHeld) {
         targetX = scrollX - Clock.centerX;
         targetY = scrollY - Clock.centerY;
         selectNearestTarget();
      }
      // The returned session is discarded; the hover index comes from the static
      // Session.findHoverIndex.
      Session.getCurrent();
      hoverIndex = Session.findHoverIndex();
      // A press that lands above the bottom cellHeight strip starts drag-following. The falling
      // flag is consumed here, and the start position is recorded for the next delta.
      if (Clock.falling && Clock.playerY < Clock.screenHeight - BaseScreen.cellHeight) {
         Clock.falling = (constants[0] != 0);
         this.followPlayer = (constants[17] != 0);
         this.lastPlayerX = Clock.playerX;
         this.lastPlayerY = Clock.playerY;
      } else if (Clock.scrolling && this.followPlayer) {
         targetX -= Clock.playerX - this.lastPlayerX;
         targetY -= Clock.playerY - this.lastPlayerY;
         if (targetX < 0) targetX = constants[0];
         if (targetY < 0) targetY = constants[0];
         if (targetX > maxViewX) targetX = maxViewX;
         if (targetY > maxViewY) targetY = maxViewY;
         viewX = targetX;
         viewY = targetY;
         this.lastPlayerX = Clock.playerX;
         this.lastPlayerY = Clock.playerY;
      }
      // A snap request is treated as a tap only when the marker stays within constants[13] of the
      // press on both axes. The cursor then moves to that screen point plus the view offset, less
      // constants[19].
      if (Clock.snapRequested) {
         int camDx = Clock.markerX - Clock.playerX;
         int camDy = Clock.markerY - Clock.playerY;
         if (FixedTrig.abs(camDx) < constants[13] && FixedTrig.abs(camDy) < constants[13]) {
            scrollX = viewX + Clock.markerX - constants[19];
            scrollY = viewY + Clock.markerY - constants[19];
            selectNearestTarget();
         }
         // Drag-following and the snap request are always cleared, whether or not the tap moved
         // the cursor.
         this.followPlayer = (constants[0] != 0);
         Clock.snapRequested = (constants[0] != 0);
      }
      // Soft keys are repositioned only on screens at least constants[33] wide. centerTarget is
      // null while the map is open, so it is checked before use.
      if (Clock.layoutPending && Clock.screenWidth >= constants[33]) {
         if (this.centerTarget != null) {
            this.centerTarget.x = Clock.screenWidth / constants[5] - constants[34];
         }
         this.leftTarget.x = Clock.screenWidth / constants[5] - constants[35];
         this.rightTarget.x = Clock.screenWidth / constants[5] + constants[36];
         // Left, right and centre items share one baseline constants[8] above the bottom edge.
         this.leftTarget.y = this.rightTarget.y = Clock.screenHeight - constants[8];
         if (this.centerTarget != null) {
            this.centerTarget.y = this.rightTarget.y;
         }
      }
   }

   /**
    * Clears the screen, shifts by constants[13] and then by the view offset, and draws one of the
    * two modes; a selection status line and a corner marker follow afterwards. mapVisibleOnScreen
    * is set when a map actor or a hovered label is drawn, and it moves the status line and shows
    * the corner marker.
    */
   @Override
   public final void paint(ScaledGraphics g) {
      if (sentinel != sentinel) { int unused = sentinel; }
      boolean mapVisibleOnScreen = constants[0] != 0;
      int _c0 = constants[0];
      g.setColor(_c0);
      g.fillRect(_c0, _c0, Clock.screenWidth, Clock.screenHeight);
      g.translate(constants[13], constants[13]);
      g.translate(-viewX, -viewY);
      // Open mode: every world position is divided by constants[9] and added to mapOffsetX/Y, so
      // the dots line up with the background image drawn at that offset.
      if (this.mapOpen) {
         g.drawImage(Collision.background, this.mapOffsetX, this.mapOffsetY, _c0);
         int _mn = constants[0];
         while (_mn < Session.actors.size()) {
            Actor2 _ma = (Actor2) Session.actors.elementAt(_mn);
            int _mx = _ma.posX / constants[9];
            int _my = _ma.posY / constants[9];
            // Actor colour depends on team distance from the unit's team: more than constants[5]
            // below uses constants[14], more than constants[5] above uses constants[15], and
            // anything within that band uses constants[16].
            if (_ma.team < Unit.getInstance().teamId - constants[5]) {
               g.setColor(constants[14]);
            } else if (_ma.team > Unit.getInstance().teamId + constants[5]) {
               g.setColor(constants[15]);
            } else {
               g.setColor(constants[16]);
            }
            g.fillRect(this.mapOffsetX + _mx - constants[17], this.mapOffsetY + _my - constants[17], constants[18], constants[18]);
            _mn++;
         }
         _mn = constants[0];
         while (_mn < Session.placements.size()) {
            Placement _mp = (Placement) Session.placements.elementAt(_mn);
            // Only placements owned by someone other than the unit are drawn. They blink because
            // they appear only while frameTick modulo constants[13] is below constants[19].
            if (_mp.owner != null && _mp.owner != Unit.getInstance()) {
               int _px = _mp.owner.posX / constants[9];
               int _py = _mp.owner.posY / constants[9];
               if (Clock.frameTick % constants[13] < constants[19]) {
                  g.setColor(constants[20]);
                  g.fillRect(this.mapOffsetX + _px - constants[5], this.mapOffsetY + _py - constants[5], constants[21], constants[21]);
                  g.setColor(constants[22]);
                  g.fillRect(this.mapOffsetX + _px - constants[17], this.mapOffsetY + _py - constants[17], constants[18], constants[18]);
               }
            }
            _mn++;
         }
         // refreshActors rebuilds Session.mapActors before the loop reads it; the session returned
         // by getCurrent is not used.
         Session.getCurrent();
         Session.refreshActors();
         _mn = constants[0];
         while (_mn < Session.mapActors.size()) {
            MapActor _mma = (MapActor) Session.mapActors.elementAt(_mn);
            int _mex = _mma.posX / constants[9];
            int _mey = _mma.posY / constants[9];
            g.setColor(constants[20]);
            g.fillRect(this.mapOffsetX + _mex - constants[5], this.mapOffsetY + _mey - constants[5], constants[21], constants[21]);
            g.setColor(constants[22]);
            g.fillRect(this.mapOffsetX + _mex - constants[17], this.mapOffsetY + _mey - constants[17], constants[18], constants[18]);
            // Each map actor gets an outlined square plus the marker image, and any drawn actor
            // suppresses the profile caption below.
            g.drawImage(markerImage, this.mapOffsetX + _mex, this.mapOffsetY + _mey, constants[18]);
            mapVisibleOnScreen = (constants[17] != 0);
            _mn++;
         }
         _mn = constants[0];
         while (_mn < Collision.rects.size()) {
            WorldRegion _mr = (WorldRegion) Collision.rects.elementAt(_mn);
            // Region dots are placed from the rect's far edge, x + width, divided by constants[5]
            // and then by constants[9]; the same applies vertically.
            int _rx = (_mr.x + _mr.width) / constants[5] / constants[9];
            int _ry = (_mr.y + _mr.height) / constants[5] / constants[9];
            if (Clock.frameTick % constants[13] < constants[19]) {
               g.setColor(constants[0]);
               g.fillRect(this.mapOffsetX + _rx - constants[5], this.mapOffsetY + _ry - constants[5], constants[21], constants[21]);
               g.setColor(constants[20]);
               g.fillRect(this.mapOffsetX + _rx - constants[17], this.mapOffsetY + _ry - constants[17], constants[18], constants[18]);
            }
            _mn = (byte) (_mn + constants[17]);
         }
         // The unit's outer square is drawn on every frame, while its inner square blinks on the
         // opposite phase test (modulo result above constants[21]).
         int _ux = Unit.getInstance().posX / constants[9];
         int _uy = Unit.getInstance().posY / constants[9];
         g.setColor(constants[20]);
         g.fillRect(this.mapOffsetX + _ux - constants[5], this.mapOffsetY + _uy - constants[5], constants[21], constants[21]);
         if (Clock.frameTick % constants[13] > constants[21]) {
            g.setColor(constants[23]);
            g.fillRect(this.mapOffsetX + _ux - constants[17], this.mapOffsetY + _uy - constants[17], constants[18], constants[18]);
         }
         // Cursor drawn constants[5] left of scrollX, in the same translated map coordinates.
         g.drawImage(cursorImage, scrollX - constants[5], scrollY, constants[0]);
         super.paint(g);
         // The profile name is shown only when no map actor was drawn this frame.
         if (!mapVisibleOnScreen) {
            BitmapFont.fontCaption.drawText(g, Collision.profileName, constants[13], Clock.screenHeight - constants[24], constants[0]);
         }
      } else {
         // The map image is centred on each axis where the screen is larger than the image, using
         // the anchors from Tables; otherwise it is pinned to that edge.
         if (Clock.screenWidth > tileWidth && Clock.screenHeight > tileHeight) {
            g.drawImage(mapImage, Clock.centerX, Clock.centerY, Tables.levels);
         } else if (Clock.screenWidth > tileWidth) {
            g.drawImage(mapImage, Clock.centerX, constants[0], Tables.rows);
         } else if (Clock.screenHeight > tileHeight) {
            g.drawImage(mapImage, constants[0], Clock.centerY, Tables.limitA);
         } else {
            g.drawImage(mapImage, constants[0], constants[0], constants[0]);
         }
         // Labels are drawn only when the current index is a valid index into Collision.labels;
         // mapLabel and targetYs are indexed with it, so they must be at least that long.
         if (Collision.currentIndex < Collision.labels.length && Collision.currentIndex >= 0) {
            int _anchor = constants[0];
            if (mapLabel[Collision.currentIndex] != constants[17] || targetYs[Collision.currentIndex] != constants[17]) {
               // Text anchor follows horizontal position: x below constants[25] uses constants[0],
               // above constants[26] uses constants[17], and the middle uses constants[5]. This
               // keeps labels near the edges inside the screen.
               _anchor = (mapLabel[Collision.currentIndex] < constants[25]) ? constants[0] : ((mapLabel[Collision.currentIndex] > constants[26]) ? constants[17] : constants[5]);
               Clock.drawMarker(mapLabel[Collision.currentIndex] + cameraX, targetYs[Collision.currentIndex] + cameraY, g, constants[0] != 0);
            }
            int _labelY = constants[0];
            // A hovered label takes priority over the current one: it is drawn in the caption font
            // with a marker, and its y becomes the reference for spacing the selection label.
            if (hoverIndex >= 0) {
               int _ha = (mapLabel[hoverIndex] < constants[25]) ? constants[0] : ((mapLabel[hoverIndex] > constants[26]) ? constants[17] : constants[5]);
               BitmapFont.fontCaption.drawTextWithFont(g, Collision.labels[hoverIndex], mapLabel[hoverIndex] + cameraX, targetYs[hoverIndex] + cameraY - constants[6], _ha, BitmapFont.fontHint);
               g.drawImage(markerImage, mapLabel[hoverIndex] + cameraX, targetYs[hoverIndex] + cameraY, constants[18]);
               mapVisibleOnScreen = (constants[17] != 0);
               _labelY = targetYs[hoverIndex] - constants[6];
            } else if (mapLabel[Collision.currentIndex] != constants[17] || targetYs[Collision.currentIndex] != constants[17]) {
               _labelY = targetYs[Collision.currentIndex] - constants[6];
               BitmapFont.fontLabel.drawTextWithFont(g, Collision.labels[Collision.currentIndex], mapLabel[Collision.currentIndex] + cameraX, targetYs[Collision.currentIndex] + cameraY - constants[6], _anchor, BitmapFont.fontHint);
            }
            int _sl = constants[0];
            // Each animation frame's height field is used as a label index, and a marker is drawn
            // at every index that falls inside mapLabel.
            while (_sl < Unit.getInstance().animation.size()) {
               Frame _sf = (Frame) Unit.getInstance().animation.elementAt(_sl);
               if (_sf.height >= 0 && _sf.height < mapLabel.length) {
                  g.drawImage(markerImage, mapLabel[_sf.height] + cameraX, targetYs[_sf.height] + cameraY, constants[18]);
               }
               _sl++;
            }
            // The selection label is drawn only when it differs from the label already shown,
            // which is the hovered one if any and otherwise the current one.
            if (selectedTarget >= 0 && (hoverIndex < 0 && Collision.currentIndex != selectedTarget || hoverIndex >= 0 && selectedTarget != hoverIndex)) {
               int _sa = (mapLabel[selectedTarget] < constants[25]) ? constants[0] : ((mapLabel[selectedTarget] > constants[26]) ? constants[17] : constants[5]);
               int _selX = mapLabel[selectedTarget];
               int _selY = targetYs[selectedTarget] - constants[6];
               // Moves the selection text away from the label already drawn. For example, with the
               // shown label at y 100 and the selection at 110, a gap of 10 below constants[27]
               // pushes the selection to 150; a selection just above, within constants[6], moves
               // up by 5.
               if (_selY > _labelY && _selY - _labelY < constants[27]) _selY += 40;
               if (_selY < _labelY && _labelY - _selY < constants[6]) _selY -= 5;
               BitmapFont.fontLabel.drawTextWithFont(g, Collision.labels[selectedTarget], _selX + cameraX, _selY + cameraY, _sa, BitmapFont.fontHint);
            }
         }
         g.drawImage(cursorImage, scrollX - constants[5], scrollY, constants[0]);
         // Undoes every translation before the base class paints, so the menu items sit in screen
         // coordinates regardless of scroll.
         g.translate(-g.getTranslatedX(), -g.getTranslatedY());
         super.paint(g);
      }
      // Index 0 and the no-selection value (if negative) produce no status line because the test
      // is strictly greater than zero.
      if (selectedTarget > 0) {
         // The status line moves to constants[28] when a marker or hovered label was drawn, and
         // otherwise sits at constants[21].
         int _statusY = mapVisibleOnScreen ? constants[28] : constants[21];
         BitmapFont.fontLabel.drawTextWithFont(g, selectionPrefix + selectedTarget, constants[21], _statusY, constants[0], BitmapFont.fontHint);
      }
      // The corner marker and footer text appear only when mapVisibleOnScreen was set during this
      // paint.
      if (mapVisibleOnScreen) {
         g.drawImage(markerImage, constants[13], constants[13], constants[18]);
         BitmapFont.fontCaption.drawText(g, StringTable2.footerText, constants[6], constants[21], constants[0]);
      }
   }

   // Decodes an embedded string; yields "" when the trailing checksum does not match.
   private static String decodeText(byte[] enc) {
      if (sentinel != sentinel) { int unused = sentinel; }
      int _le = enc.length - 2;
      byte[] _buf = new byte[_le];
      byte[] _k = new byte[] {};
      int _i = 0;
      while (_i < _le) {
         _buf[_i] = (byte) ((enc[_i] & 0xFF ^ _i * 13 & 0xFF ^ _k[_i * 7 + 3 & 0xF] & 0xFF) - (_k[_i & 0xF] & 0xFF) & 0xFF);
         _i++;
      }
      // Checksum is a 16-bit rolling hash: each byte adds to 31 times the previous sum. For
      // example, bytes 1 and 2 give 1, then 1*31+2 = 33.
      int _ck = 0;
      _i = 0;
      while (_i < _le) {
         _ck = _ck * 31 + (_buf[_i] & 0xFF) & 0xFFFF;
         _i++;
      }
      // The last two input bytes hold the expected checksum, high byte first; a sum of 33 must be
      // stored as 0x00 0x21.
      int _stored = (enc[_le] & 0xFF) << 8 | enc[_le + 1] & 0xFF;
      if (_ck != _stored) return "";
      // The checked bytes are read as UTF-8, and any decoding exception also yields the empty
      // string.
      try {
         return new String(_buf, 0, _le, "UTF-8");
      } catch (Exception _e) {
         return "";
      }
   }

   /**
    * Fills every string field from its encoded bytes. constantsData must be set here because
    * initConstants reads it immediately afterwards in the static initialiser.
    */
   private static void initStrings() {
      if (sentinel != sentinel) { int unused = sentinel; }
      subtitleText = decodeText(new byte[] {});
      mapImageName = decodeText(new byte[] { 0x1e, 0x12, 0x32, (byte) 0xee, 0x50, 0x7d, (byte) 0xd5, 0x30, 0x00 });
      markerImageName = decodeText(new byte[] {});
      cursorImageName = decodeText(new byte[] {});
      selectionPrefix = decodeText(new byte[] {});
      constantsData = decodeText(new byte[] {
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
         -1, -42, -68, -119, 8
      });
   }

   // Packs each group of four characters of the constants string into one int.
   private static void initConstants() {
      if (sentinel != sentinel) { int unused = sentinel; }
      String _d = constantsData;
      // Integer division drops any trailing characters when the length is not a multiple of four.
      int _n = _d.length() / 4;
      constants = new int[_n];
      int _j = 0;
      while (_j < _n) {
         // The first character supplies the top byte. For example, characters 0, 0, 1, 2 give 258.
         // The parts are ORed without masking, so a character above 0xFF would overlap its
         // neighbour's bits.
         constants[_j] = _d.charAt(_j * 4) << 24 | _d.charAt(_j * 4 + 1) << 16 | _d.charAt(_j * 4 + 2) << 8 | _d.charAt(_j * 4 + 3);
         _j++;
      }
   }

   /**
    * Screen entry: swaps tile sheets for collision data, rebuilds the menu items, loads the map
    * images on the first entry after a start or exit, centres the camera, lays out the view, and
    * releases font images before collecting garbage.
    */
   @Override
   public final void show() {
      if (sentinel != sentinel) { int unused = sentinel; }
      super.show();
      // Collision data must be reloaded before layoutCamera, which measures Collision.background.
      TileSprites.releaseSheets();
      Collision.reloadCollision();
      this.rightTarget = new MenuItem(StringTable2.titleText, (Callback) this, constants[1], (Image) null);
      this.leftTarget = new MenuItem(StringTable2.leftText, (Callback) this, constants[2], (Image) null);
      this.centerTarget = new MenuItem(subtitleText, (Callback) this, constants[3], (Image) null);
      // All three images load together, and the map image's scaled size is cached for the centring
      // tests.
      if (mapImage == null) {
         mapImage = Clock.loadImage(mapImageName);
         markerImage = Clock.loadImage(markerImageName);
         cursorImage = Clock.loadImage(cursorImageName);
         tileWidth = ScaledGraphics.getScaledWidth(mapImage);
         tileHeight = ScaledGraphics.getScaledHeight(mapImage);
      }
      // The camera is centred only on axes where the screen exceeds the image; horizontally it is
      // also shifted left by constants[9].
      if (Clock.screenWidth > tileWidth) {
         cameraX = Clock.centerX - tileWidth / constants[5] - constants[9];
      }
      if (Clock.screenHeight > tileHeight) {
         cameraY = Clock.centerY - tileHeight / constants[5];
      }
      // The layout has to follow the camera update because it starts the cursor at the current
      // label plus cameraX/Y.
      this.layoutCamera();
      MapScreen.selectNearestTarget();
      // Font images are freed while the map is shown; onExit loads the same list again.
      BitmapFont.fontTimer.releaseImage();
      BitmapFont.fontMenu.releaseImage();
      BitmapFont.fontCounter.releaseImage();
      BitmapFont.fontStatus.releaseImage();
      BitmapFont.fontStatus.releaseImage();
      BitmapFont.fontDigits.releaseImage();
      BitmapFont.fontHeader.releaseImage();
      BitmapFont.fontNote.releaseImage();
      BitmapFont.fontTitle.releaseImage();
      BitmapFont.fontTiny.releaseImage();
      BitmapFont.fontMono.releaseImage();
      BitmapFont.fontBold.releaseImage();
      BitmapFont.fontItalic.releaseImage();
      BitmapFont.fontMain.releaseImage();
      BitmapFont.fontSmall.releaseImage();
      // previousTarget is reset after the initial scan, so the selection made on entry does not
      // count as the first half of a confirmation.
      System.gc();
      previousTarget = constants[4];
      // Records the entry index as Collision.previousIndex.
      Collision.previousIndex = Collision.currentIndex;
   }

   /**
    * Recomputes the mode-dependent layout. It removes the centre item in open mode, centres the
    * background, sets the view and cursor limits, places the cursor on the unit or on the current
    * label, and aims the view so the cursor is centred.
    */
   private void layoutCamera() {
      if (sentinel != sentinel) { int unused = sentinel; }
      if (this.mapOpen) {
         this.centerTarget = null;
      } else {
         this.centerTarget = new MenuItem(subtitleText, (Callback) this, constants[3], (Image) null);
      }
      int _bw = ScaledGraphics.getScaledWidth(Collision.background);
      // Centres the background, reserving constants[6] at the bottom vertically. Negative results,
      // where the background is larger than the screen, are clamped to zero.
      this.mapOffsetX = (Clock.screenWidth - _bw) / constants[5];
      this.mapOffsetY = (Clock.screenHeight - constants[6] - ScaledGraphics.getScaledHeight(Collision.background)) / constants[5];
      if (this.mapOffsetX < 0) this.mapOffsetX = constants[0];
      if (this.mapOffsetY < 0) this.mapOffsetY = constants[0];
      // Open mode bounds come from the scaled background plus a margin, and the cursor limits are
      // raised to at least the screen size.
      if (this.mapOpen) {
         maxViewX = _bw + constants[6] - Clock.screenWidth;
         maxViewY = ScaledGraphics.getScaledHeight(Collision.background) + constants[7] - Clock.screenHeight;
         this.maxScrollX = _bw + constants[6];
         this.maxScrollY = _bw + constants[7];
         if (this.maxScrollY < Clock.screenHeight - constants[8]) {
            this.maxScrollY = Clock.screenHeight - constants[8];
         }
         if (this.maxScrollX < Clock.screenWidth) {
            this.maxScrollX = Clock.screenWidth;
         }
         // The cursor starts on the unit's dot, using the same constants[9] scaling and offset
         // that paint uses.
         scrollX = this.mapOffsetX + Unit.getInstance().posX / constants[9];
         scrollY = this.mapOffsetY + Unit.getInstance().posY / constants[9];
      } else {
         // Closed mode uses fixed content extents from constants[10], constants[11] and
         // constants[12], and the cursor starts on the current label.
         maxViewX = constants[10] - Clock.screenWidth;
         maxViewY = constants[10] - Clock.screenHeight;
         scrollX = mapLabel[Collision.currentIndex] + cameraX;
         scrollY = targetYs[Collision.currentIndex] + cameraY;
         this.maxScrollX = constants[11] + cameraX;
         this.maxScrollY = constants[12] + cameraY;
      }
      // Both modes pull the cursor limits in by constants[13], matching the margin used for the up
      // and left limits in checkKeys.
      this.maxScrollX -= constants[13];
      this.maxScrollY -= constants[13];
      if (maxViewX < 0) maxViewX = constants[0];
      if (maxViewY < 0) maxViewY = constants[0];
      // The view restarts at the origin, and the target is set so that checkKeys eases from there
      // to centre the cursor.
      targetY = constants[0];
      viewY = constants[0];
      viewX = constants[0];
      targetX = constants[0];
      targetX = scrollX - Clock.centerX;
      targetY = scrollY - Clock.centerY;
   }

   /**
    * Scans labels in index order and selects the first whose camera-adjusted position lies within
    * constants[13] of the cursor on both axes. If none is close, the selection stays at
    * constants[4]. Finding the same label as the previous scan sends its index through
    * PacketSender and clears both selections.
    */
   private static void selectNearestTarget() {
      if (sentinel != sentinel) { int unused = sentinel; }
      // The old selection is kept before clearing, so the repeat check below can compare against
      // it.
      previousTarget = selectedTarget;
      selectedTarget = constants[4];
      int _i = constants[0];
      while (_i < mapLabel.length) {
         if (FixedTrig.abs(scrollX - (mapLabel[_i] + cameraX)) < constants[13]
               && FixedTrig.abs(scrollY - (targetYs[_i] + cameraY)) < constants[13]) {
            selectedTarget = _i;
            // The repeat only counts when there was a real previous selection; after sending, both
            // values reset so that a third scan starts a new pair.
            if (previousTarget != constants[4] && previousTarget == selectedTarget) {
               PacketSender.getInstance().sendByteG(selectedTarget);
               previousTarget = constants[4];
               selectedTarget = constants[4];
            }
            return;
         }
         _i++;
      }
   }

   /**
    * Leaves the screen by dropping the map and marker images, clearing collision data, and loading
    * the tile sheets and the fonts that show released.
    */
   @Override
   public final void onExit() {
      if (sentinel != sentinel) { int unused = sentinel; }
      super.onExit();
      // Nulling mapImage makes the next show load all three images again.
      mapImage = null;
      markerImage = null;
      System.gc();
      Collision.clearCollision();
      TileSprites.loadSheets();
      BitmapFont.fontTimer.loadImage();
      BitmapFont.fontMenu.loadImage();
      BitmapFont.fontCounter.loadImage();
      BitmapFont.fontStatus.loadImage();
      BitmapFont.fontStatus.loadImage();
      BitmapFont.fontDigits.loadImage();
      BitmapFont.fontHeader.loadImage();
      BitmapFont.fontNote.loadImage();
      BitmapFont.fontTitle.loadImage();
      BitmapFont.fontTiny.loadImage();
      BitmapFont.fontMono.loadImage();
      BitmapFont.fontBold.loadImage();
      BitmapFont.fontItalic.loadImage();
      BitmapFont.fontMain.loadImage();
      BitmapFont.fontSmall.loadImage();
   }
}
