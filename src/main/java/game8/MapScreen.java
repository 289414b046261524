/*
 * Shows a scrollable map in one of two modes and lets the player move a cursor over it to pick
 * points. A pick confirmed twice in a row goes to PacketSender. The static initializer first turns
 * encoded byte arrays into strings and unpacks one of them into constTable, which then supplies
 * every index and value, including the parallel point arrays spriteX and spriteY. activate loads
 * images and places the view, handleInput moves cursor and view from keys and pointer each frame,
 * render draws the mini map or the full background, and onExit frees memory. Most state is static,
 * so it outlives any single activation of the instance from getInstance.
 */
package game8;

import javax.microedition.lcdui.Image;

/**
 * Passes itself as the second argument of each MenuItem it builds, and receives action ids through
 * accept from ResultCallback.
 */
public final class MapScreen extends GameScreen implements ResultCallback {
   /**
    * Top edge where render draws World2.mapImage in mini mode, before the scroll shift; resetView
    * centres it vertically and clamps it to constTable[0] when the image is taller than the space.
    */
   private int mapOriginY;
   /**
    * Vertical scroll position that handleInput eases toward each frame. resetView and key moves
    * set it from the cursor without clamping; drags set it and clamp it to the range from
    * constTable[0] to scrollMaxY.
    */
   private static int targetY;
   /**
    * Fixed-point accumulator for horizontal easing. After each step it is masked with
    * constTable[31], so only the part below one whole pixel carries over to the next frame.
    */
   private static int velocityXFrac;
   /**
    * Largest vertical scroll for the current mode, computed in resetView and raised to
    * constTable[0] when the content fits on the screen.
    */
   private static int scrollMaxY;
   /**
    * Right limit for moving the cursor with keys. resetView sets it per mode and has already
    * subtracted constTable[13].
    */
   private int maxCursorX;
   /**
    * Horizontal scroll position the view eases toward; it follows the same rules as targetY.
    */
   private static int targetX;
   /**
    * Vertical counterpart of velocityXFrac, masked the same way after each easing step.
    */
   private static int velocityYFrac;
   /**
    * Armed by a press above the bottom button band; while armed, GameState.dragging pans the map.
    * Any tap disarms it.
    */
   private boolean scrollPending = constTable[0] != 0;
   /**
    * Pointer y from the previous press or drag frame. Each drag frame therefore applies only the
    * movement made since the last frame, not the total since the press.
    */
   private int savedY;
   private static Image markerImage;
   /**
    * Pointer x from the previous press or drag frame, paired with savedY.
    */
   private int savedX;
   /**
    * Horizontal easing step for this frame: the gap to targetX, shifted left by constTable[17]. It
    * is recomputed each frame and not kept between frames.
    */
   private static int velocityX;
   /**
    * Chooses what render draws and how resetView sizes the scroll area and places the cursor.
    * Action 1001 in accept toggles it.
    */
   private boolean miniMode;
   /**
    * Decoded text that initConstTable unpacks four chars at a time into constTable. initStrings
    * fills it before initConstTable runs.
    */
   private static String encodedConstants;
   /**
    * Resource path for markerImage, decoded in initStrings and loaded in activate.
    */
   private static String markerImagePath;
   /**
    * Resource path for backgroundImage, the full-map picture, decoded in initStrings.
    */
   private static String tileImagePath;
   /**
    * Current vertical scroll. render shifts the canvas by its negative, so content at map y equal
    * to scrollY appears at the top after the fixed constTable[13] shift.
    */
   private static int scrollY;
   /**
    * Left edge of World2.mapImage in mini mode. resetView centres the image horizontally and
    * clamps this to constTable[0] when the image is wider than the screen.
    */
   private int mapOriginX;
   /**
    * Frame count kept in handleInput. It wraps to constTable[0] once it passes constTable[29].
    */
   private static int frameCounter;
   /**
    * Cursor position in map space, the same space as spriteY plus mapOffsetY on the full map.
    * render draws cursorImage there after scrolling, and updateSelection tests it against the
    * points.
    */
   private static int cursorY;
   /**
    * Current horizontal scroll, clamped in handleInput to the range from constTable[0] to
    * scrollMaxX.
    */
   private static int scrollX;
   /**
    * Full-map picture. Its null state tells activate whether the three images still need loading;
    * onExit clears it.
    */
   private static Image backgroundImage;
   private static int unusedFlag;
   /**
    * Caption of the unitA menu item, decoded in initStrings.
    */
   private static String labelText;
   /**
    * Text placed in front of the selected index in the status line that render draws.
    */
   private static String selectionLabelPrefix;
   /**
    * Width of backgroundImage, read when the images load. activate and render compare the screen
    * width with it to decide whether to centre the picture.
    */
   private static int thresholdX;
   /**
    * Height of backgroundImage, used like thresholdX for the vertical axis.
    */
   private static int thresholdY;
   /**
    * The selection from the previous updateSelection call. A match with the new selection confirms
    * the point. constTable[4] marks that there is no earlier choice.
    */
   private static int pendingSelect;
   /**
    * Horizontal shift added to every spriteX value when points are drawn or tested. activate
    * changes it only when the screen is wider than the background; otherwise it keeps its earlier
    * value.
    */
   private static int offsetX;
   /**
    * Image drawn at the cursor position in both modes, shifted left by constTable[5].
    */
   private static Image cursorImage;
   /**
    * Full-map x of each point, indexed like World2.labels and parallel to spriteY. A point whose x
    * and y both equal constTable[17] has no position, and render draws neither a focus marker nor
    * a focus label for it.
    */
   private static int[] spriteX;
   /**
    * Largest horizontal scroll for the current mode, set in resetView and never below
    * constTable[0].
    */
   private static int scrollMaxX;
   /**
    * Cursor x in map space, moved by keys in steps of constTable[30] and by taps directly.
    */
   private static int cursorX;
   /**
    * Full-map y of each point, with the same indices as spriteX.
    */
   private static int[] spriteY;
   /**
    * Holds every number this class uses. initConstTable unpacks it from encodedConstants, and the
    * static initializer needs it filled before any other field it sets.
    */
   private static int[] constTable;
   /**
    * Vertical easing step for this frame, derived like velocityX.
    */
   private static int velocityY;
   /**
    * The single screen returned by getInstance, created on the first call.
    */
   private static MapScreen instance;
   /**
    * Point index that World.findNearest returns each frame. When it is not negative, render labels
    * that point in the large font and puts a marker on it.
    */
   private static int nearestIndex;
   private static String cursorImagePath;
   /**
    * Lower limit for moving the cursor with keys, set in resetView with constTable[13] already
    * subtracted.
    */
   private int maxCursorY;
   /**
    * Vertical shift added to every spriteY value. activate sets it only when the screen is taller
    * than the background.
    */
   private static int mapOffsetY;
   /**
    * Point under the cursor after the last updateSelection call, or constTable[4] when there is
    * none. render labels it, and action 14004 passes it to a MemoryCleaner thread.
    */
   private static int selectedIndex;

   static {
      // initStrings must run before initConstTable because it fills encodedConstants, and both
      // must finish before any constTable read below. If the constant text fails its check,
      // decodeString returns an empty string. constTable then has no slots, the next read throws,
      // and class initialization fails.
      initStrings();
      initConstTable();
      // Images are loaded later, in activate, which tests this field for null.
      backgroundImage = null;
      // Both map offsets start at constTable[0]. Only activate changes them, and only for an axis
      // where the screen is larger than the background.
      offsetX = constTable[0];
      mapOffsetY = constTable[0];
      // Both point arrays have constTable[38] slots. Every slot below is written once, and both
      // the index and the value come from constTable.
      int xCount = constTable[38];
      int[] xs = new int[xCount];
      // The first slot gets constTable[17] here and in spriteY, so render treats that point as
      // having no position.
      xs[constTable[0]] = constTable[17];
      xs[constTable[17]] = constTable[39];
      xs[constTable[5]] = constTable[40];
      xs[constTable[18]] = constTable[41];
      xs[constTable[30]] = constTable[42];
      xs[constTable[21]] = constTable[43];
      xs[constTable[32]] = constTable[44];
      xs[constTable[45]] = constTable[46];
      xs[constTable[19]] = constTable[39];
      xs[constTable[47]] = constTable[48];
      xs[constTable[13]] = constTable[49];
      xs[constTable[50]] = constTable[51];
      xs[constTable[9]] = constTable[52];
      xs[constTable[53]] = constTable[54];
      xs[constTable[37]] = constTable[55];
      xs[constTable[31]] = constTable[56];
      xs[constTable[57]] = constTable[58];
      xs[constTable[24]] = constTable[59];
      xs[constTable[28]] = constTable[60];
      xs[constTable[61]] = constTable[62];
      xs[constTable[6]] = constTable[63];
      xs[constTable[64]] = constTable[65];
      xs[constTable[66]] = constTable[67];
      xs[constTable[68]] = constTable[69];
      xs[constTable[70]] = constTable[71];
      xs[constTable[72]] = constTable[73];
      xs[constTable[8]] = constTable[74];
      xs[constTable[75]] = constTable[76];
      xs[constTable[77]] = constTable[46];
      xs[constTable[78]] = constTable[79];
      xs[constTable[27]] = constTable[80];
      xs[constTable[69]] = constTable[81];
      xs[constTable[82]] = constTable[83];
      xs[constTable[84]] = constTable[85];
      xs[constTable[86]] = constTable[60];
      xs[constTable[35]] = constTable[12];
      xs[constTable[87]] = constTable[88];
      xs[constTable[89]] = constTable[90];
      xs[constTable[91]] = constTable[92];
      xs[constTable[93]] = constTable[94];
      xs[constTable[7]] = constTable[95];
      xs[constTable[96]] = constTable[97];
      xs[constTable[98]] = constTable[99];
      xs[constTable[100]] = constTable[101];
      xs[constTable[102]] = constTable[103];
      xs[constTable[104]] = constTable[105];
      xs[constTable[106]] = constTable[86];
      xs[constTable[107]] = constTable[108];
      xs[constTable[109]] = constTable[7];
      xs[constTable[110]] = constTable[111];
      xs[constTable[112]] = constTable[67];
      xs[constTable[113]] = constTable[114];
      xs[constTable[108]] = constTable[115];
      xs[constTable[116]] = constTable[117];
      xs[constTable[118]] = constTable[119];
      xs[constTable[73]] = constTable[120];
      xs[constTable[121]] = constTable[17];
      xs[constTable[122]] = constTable[123];
      xs[constTable[124]] = constTable[125];
      xs[constTable[67]] = constTable[126];
      xs[constTable[127]] = constTable[128];
      xs[constTable[129]] = constTable[130];
      xs[constTable[94]] = constTable[131];
      xs[constTable[132]] = constTable[68];
      xs[constTable[133]] = constTable[63];
      xs[constTable[134]] = constTable[135];
      xs[constTable[136]] = constTable[137];
      xs[constTable[138]] = constTable[139];
      xs[constTable[140]] = constTable[54];
      xs[constTable[141]] = constTable[6];
      xs[constTable[142]] = constTable[106];
      xs[constTable[131]] = constTable[142];
      xs[constTable[143]] = constTable[111];
      xs[constTable[144]] = constTable[5];
      // From here on, every remaining slot gets constTable[17], the same value its spriteY slot
      // gets. These points have no drawable position, but updateSelection still tests them like
      // any other point.
      xs[constTable[145]] = constTable[17];
      xs[constTable[146]] = constTable[17];
      xs[constTable[147]] = constTable[17];
      xs[constTable[148]] = constTable[17];
      xs[constTable[111]] = constTable[17];
      xs[constTable[149]] = constTable[17];
      xs[constTable[150]] = constTable[17];
      xs[constTable[74]] = constTable[17];
      xs[constTable[114]] = constTable[17];
      xs[constTable[151]] = constTable[17];
      xs[constTable[152]] = constTable[17];
      xs[constTable[153]] = constTable[17];
      xs[constTable[154]] = constTable[17];
      xs[constTable[155]] = constTable[17];
      xs[constTable[36]] = constTable[17];
      xs[constTable[156]] = constTable[17];
      xs[constTable[65]] = constTable[17];
      xs[constTable[157]] = constTable[17];
      xs[constTable[95]] = constTable[17];
      xs[constTable[158]] = constTable[17];
      xs[constTable[159]] = constTable[17];
      xs[constTable[160]] = constTable[17];
      xs[constTable[161]] = constTable[17];
      xs[constTable[162]] = constTable[17];
      xs[constTable[163]] = constTable[17];
      xs[constTable[99]] = constTable[17];
      xs[constTable[25]] = constTable[17];
      xs[constTable[164]] = constTable[17];
      xs[constTable[165]] = constTable[17];
      xs[constTable[166]] = constTable[17];
      xs[constTable[167]] = constTable[17];
      xs[constTable[168]] = constTable[17];
      xs[constTable[169]] = constTable[17];
      xs[constTable[170]] = constTable[17];
      xs[constTable[171]] = constTable[17];
      xs[constTable[172]] = constTable[17];
      xs[constTable[173]] = constTable[17];
      xs[constTable[76]] = constTable[17];
      xs[constTable[174]] = constTable[17];
      xs[constTable[175]] = constTable[17];
      xs[constTable[115]] = constTable[17];
      xs[constTable[176]] = constTable[17];
      xs[constTable[63]] = constTable[17];
      xs[constTable[97]] = constTable[17];
      xs[constTable[177]] = constTable[17];
      xs[constTable[178]] = constTable[17];
      xs[constTable[179]] = constTable[17];
      xs[constTable[180]] = constTable[17];
      xs[constTable[181]] = constTable[17];
      xs[constTable[182]] = constTable[17];
      xs[constTable[183]] = constTable[17];
      xs[constTable[44]] = constTable[17];
      xs[constTable[135]] = constTable[17];
      xs[constTable[184]] = constTable[17];
      xs[constTable[185]] = constTable[17];
      xs[constTable[186]] = constTable[17];
      xs[constTable[187]] = constTable[17];
      xs[constTable[188]] = constTable[17];
      xs[constTable[189]] = constTable[17];
      xs[constTable[190]] = constTable[17];
      xs[constTable[101]] = constTable[17];
      xs[constTable[191]] = constTable[17];
      xs[constTable[192]] = constTable[17];
      xs[constTable[193]] = constTable[17];
      xs[constTable[194]] = constTable[17];
      xs[constTable[195]] = constTable[17];
      xs[constTable[40]] = constTable[17];
      xs[constTable[196]] = constTable[17];
      xs[constTable[120]] = constTable[17];
      xs[constTable[197]] = constTable[17];
      xs[constTable[198]] = constTable[17];
      xs[constTable[199]] = constTable[17];
      xs[constTable[200]] = constTable[17];
      xs[constTable[128]] = constTable[17];
      xs[constTable[46]] = constTable[17];
      xs[constTable[201]] = constTable[17];
      xs[constTable[202]] = constTable[17];
      xs[constTable[203]] = constTable[17];
      xs[constTable[204]] = constTable[17];
      xs[constTable[205]] = constTable[17];
      xs[constTable[103]] = constTable[17];
      xs[constTable[206]] = constTable[17];
      xs[constTable[39]] = constTable[17];
      xs[constTable[207]] = constTable[17];
      xs[constTable[119]] = constTable[17];
      xs[constTable[208]] = constTable[17];
      xs[constTable[34]] = constTable[17];
      xs[constTable[209]] = constTable[17];
      xs[constTable[210]] = constTable[17];
      xs[constTable[211]] = constTable[17];
      xs[constTable[212]] = constTable[17];
      xs[constTable[213]] = constTable[17];
      xs[constTable[214]] = constTable[17];
      xs[constTable[215]] = constTable[17];
      xs[constTable[216]] = constTable[17];
      xs[constTable[217]] = constTable[17];
      xs[constTable[218]] = constTable[17];
      xs[constTable[219]] = constTable[17];
      xs[constTable[220]] = constTable[17];
      xs[constTable[48]] = constTable[17];
      xs[constTable[41]] = constTable[17];
      xs[constTable[105]] = constTable[17];
      xs[constTable[221]] = constTable[17];
      xs[constTable[222]] = constTable[17];
      xs[constTable[223]] = constTable[17];
      xs[constTable[117]] = constTable[17];
      xs[constTable[224]] = constTable[17];
      xs[constTable[225]] = constTable[17];
      xs[constTable[226]] = constTable[17];
      xs[constTable[227]] = constTable[17];
      xs[constTable[228]] = constTable[17];
      xs[constTable[229]] = constTable[17];
      xs[constTable[230]] = constTable[17];
      xs[constTable[79]] = constTable[17];
      xs[constTable[231]] = constTable[17];
      xs[constTable[232]] = constTable[17];
      xs[constTable[233]] = constTable[17];
      xs[constTable[234]] = constTable[17];
      xs[constTable[235]] = constTable[17];
      spriteX = xs;
      // spriteY uses the same slot indices in the same order as spriteX, so slot n of both arrays
      // describes one point.
      int yCount = constTable[38];
      int[] ys = new int[yCount];
      ys[constTable[0]] = constTable[17];
      ys[constTable[17]] = constTable[140];
      ys[constTable[5]] = constTable[146];
      ys[constTable[18]] = constTable[36];
      ys[constTable[30]] = constTable[150];
      ys[constTable[21]] = constTable[170];
      ys[constTable[32]] = constTable[155];
      ys[constTable[45]] = constTable[115];
      ys[constTable[19]] = constTable[192];
      ys[constTable[47]] = constTable[34];
      ys[constTable[13]] = constTable[216];
      ys[constTable[50]] = constTable[42];
      ys[constTable[9]] = constTable[236];
      ys[constTable[53]] = constTable[80];
      ys[constTable[37]] = constTable[237];
      ys[constTable[31]] = constTable[238];
      ys[constTable[57]] = constTable[239];
      ys[constTable[24]] = constTable[240];
      ys[constTable[28]] = constTable[241];
      ys[constTable[61]] = constTable[242];
      ys[constTable[6]] = constTable[76];
      ys[constTable[64]] = constTable[114];
      ys[constTable[66]] = constTable[149];
      ys[constTable[68]] = constTable[67];
      ys[constTable[70]] = constTable[216];
      ys[constTable[72]] = constTable[84];
      ys[constTable[8]] = constTable[77];
      ys[constTable[75]] = constTable[86];
      ys[constTable[77]] = constTable[104];
      ys[constTable[78]] = constTable[6];
      ys[constTable[27]] = constTable[118];
      ys[constTable[69]] = constTable[102];
      ys[constTable[82]] = constTable[61];
      ys[constTable[84]] = constTable[7];
      ys[constTable[86]] = constTable[127];
      ys[constTable[35]] = constTable[25];
      ys[constTable[87]] = constTable[105];
      ys[constTable[89]] = constTable[213];
      ys[constTable[91]] = constTable[101];
      ys[constTable[93]] = constTable[225];
      ys[constTable[7]] = constTable[49];
      ys[constTable[96]] = constTable[243];
      ys[constTable[98]] = constTable[244];
      ys[constTable[100]] = constTable[245];
      ys[constTable[102]] = constTable[80];
      ys[constTable[104]] = constTable[244];
      ys[constTable[106]] = constTable[43];
      ys[constTable[107]] = constTable[246];
      ys[constTable[109]] = constTable[247];
      ys[constTable[110]] = constTable[248];
      ys[constTable[112]] = constTable[249];
      ys[constTable[113]] = constTable[250];
      ys[constTable[108]] = constTable[251];
      ys[constTable[116]] = constTable[252];
      ys[constTable[118]] = constTable[71];
      ys[constTable[73]] = constTable[248];
      ys[constTable[121]] = constTable[5];
      ys[constTable[122]] = constTable[253];
      ys[constTable[124]] = constTable[254];
      ys[constTable[67]] = constTable[195];
      ys[constTable[127]] = constTable[57];
      ys[constTable[129]] = constTable[28];
      ys[constTable[94]] = constTable[243];
      ys[constTable[132]] = constTable[255];
      ys[constTable[133]] = constTable[256];
      ys[constTable[134]] = constTable[230];
      ys[constTable[136]] = constTable[179];
      ys[constTable[138]] = constTable[178];
      ys[constTable[140]] = constTable[191];
      ys[constTable[141]] = constTable[170];
      ys[constTable[142]] = constTable[44];
      ys[constTable[131]] = constTable[135];
      ys[constTable[143]] = constTable[46];
      ys[constTable[144]] = constTable[18];
      // As in spriteX, every remaining slot from here on gets constTable[17].
      ys[constTable[145]] = constTable[17];
      ys[constTable[146]] = constTable[17];
      ys[constTable[147]] = constTable[17];
      ys[constTable[148]] = constTable[17];
      ys[constTable[111]] = constTable[17];
      ys[constTable[149]] = constTable[17];
      ys[constTable[150]] = constTable[17];
      ys[constTable[74]] = constTable[17];
      ys[constTable[114]] = constTable[17];
      ys[constTable[151]] = constTable[17];
      ys[constTable[152]] = constTable[17];
      ys[constTable[153]] = constTable[17];
      ys[constTable[154]] = constTable[17];
      ys[constTable[155]] = constTable[17];
      ys[constTable[36]] = constTable[17];
      ys[constTable[156]] = constTable[17];
      ys[constTable[65]] = constTable[17];
      ys[constTable[157]] = constTable[17];
      ys[constTable[95]] = constTable[17];
      ys[constTable[158]] = constTable[17];
      ys[constTable[159]] = constTable[17];
      ys[constTable[160]] = constTable[17];
      ys[constTable[161]] = constTable[17];
      ys[constTable[162]] = constTable[17];
      ys[constTable[163]] = constTable[17];
      ys[constTable[99]] = constTable[17];
      ys[constTable[25]] = constTable[17];
      ys[constTable[164]] = constTable[17];
      ys[constTable[165]] = constTable[17];
      ys[constTable[166]] = constTable[17];
      ys[constTable[167]] = constTable[17];
      ys[constTable[168]] = constTable[17];
      ys[constTable[169]] = constTable[17];
      ys[constTable[170]] = constTable[17];
      ys[constTable[171]] = constTable[17];
      ys[constTable[172]] = constTable[17];
      ys[constTable[173]] = constTable[17];
      ys[constTable[76]] = constTable[17];
      ys[constTable[174]] = constTable[17];
      ys[constTable[175]] = constTable[17];
      ys[constTable[115]] = constTable[17];
      ys[constTable[176]] = constTable[17];
      ys[constTable[63]] = constTable[17];
      ys[constTable[97]] = constTable[17];
      ys[constTable[177]] = constTable[17];
      ys[constTable[178]] = constTable[17];
      ys[constTable[179]] = constTable[17];
      ys[constTable[180]] = constTable[17];
      ys[constTable[181]] = constTable[17];
      ys[constTable[182]] = constTable[17];
      ys[constTable[183]] = constTable[17];
      ys[constTable[44]] = constTable[17];
      ys[constTable[135]] = constTable[17];
      ys[constTable[184]] = constTable[17];
      ys[constTable[185]] = constTable[17];
      ys[constTable[186]] = constTable[17];
      ys[constTable[187]] = constTable[17];
      ys[constTable[188]] = constTable[17];
      ys[constTable[189]] = constTable[17];
      ys[constTable[190]] = constTable[17];
      ys[constTable[101]] = constTable[17];
      ys[constTable[191]] = constTable[17];
      ys[constTable[192]] = constTable[17];
      ys[constTable[193]] = constTable[17];
      ys[constTable[194]] = constTable[17];
      ys[constTable[195]] = constTable[17];
      ys[constTable[40]] = constTable[17];
      ys[constTable[196]] = constTable[17];
      ys[constTable[120]] = constTable[17];
      ys[constTable[197]] = constTable[17];
      ys[constTable[198]] = constTable[17];
      ys[constTable[199]] = constTable[17];
      ys[constTable[200]] = constTable[17];
      ys[constTable[128]] = constTable[17];
      ys[constTable[46]] = constTable[17];
      ys[constTable[201]] = constTable[17];
      ys[constTable[202]] = constTable[17];
      ys[constTable[203]] = constTable[17];
      ys[constTable[204]] = constTable[17];
      ys[constTable[205]] = constTable[17];
      ys[constTable[103]] = constTable[17];
      ys[constTable[206]] = constTable[17];
      ys[constTable[39]] = constTable[17];
      ys[constTable[207]] = constTable[17];
      ys[constTable[119]] = constTable[17];
      ys[constTable[208]] = constTable[17];
      ys[constTable[34]] = constTable[17];
      ys[constTable[209]] = constTable[17];
      ys[constTable[210]] = constTable[17];
      ys[constTable[211]] = constTable[17];
      ys[constTable[212]] = constTable[17];
      ys[constTable[213]] = constTable[17];
      ys[constTable[214]] = constTable[17];
      ys[constTable[215]] = constTable[17];
      ys[constTable[216]] = constTable[17];
      ys[constTable[217]] = constTable[17];
      ys[constTable[218]] = constTable[17];
      ys[constTable[219]] = constTable[17];
      ys[constTable[220]] = constTable[17];
      ys[constTable[48]] = constTable[17];
      ys[constTable[41]] = constTable[17];
      ys[constTable[105]] = constTable[17];
      ys[constTable[221]] = constTable[17];
      ys[constTable[222]] = constTable[17];
      ys[constTable[223]] = constTable[17];
      ys[constTable[117]] = constTable[17];
      ys[constTable[224]] = constTable[17];
      ys[constTable[225]] = constTable[17];
      ys[constTable[226]] = constTable[17];
      ys[constTable[227]] = constTable[17];
      ys[constTable[228]] = constTable[17];
      ys[constTable[229]] = constTable[17];
      ys[constTable[230]] = constTable[17];
      ys[constTable[79]] = constTable[17];
      ys[constTable[231]] = constTable[17];
      ys[constTable[232]] = constTable[17];
      ys[constTable[233]] = constTable[17];
      ys[constTable[234]] = constTable[17];
      ys[constTable[235]] = constTable[17];
      spriteY = ys;
   }

   /**
    * Builds the three bottom menu items with action ids constTable[1] to constTable[3]. activate
    * rebuilds them and resetView replaces or removes unitA. pendingSelect starts at constTable[4],
    * the marker for no earlier choice.
    */
   public MapScreen() {
      this.unitC = new MenuItem(StringTable.unitCLabel, this, constTable[1], null);
      this.unitB = new MenuItem(StringTable.unitBLabel, this, constTable[2], null);
      this.unitA = new MenuItem(labelText, this, constTable[3], null);
      pendingSelect = constTable[4];
   }

   /**
    * Returns the one MapScreen and creates it on the first call. Later calls get the same object,
    * so its instance fields, such as view mode, cursor limits and drag state, carry over between
    * visits.
    */
   public static MapScreen getInstance() {
      if(unusedFlag != unusedFlag) {
         int ignored = unusedFlag;
      }

      if(instance == null) {
         instance = new MapScreen();
      }

      return instance;
   }

   // Decodes an obfuscated string; the last two bytes hold a 16-bit checksum of the result.
   private static String decodeString(byte[] data) {
      if(unusedFlag != unusedFlag) {
         int ignored = unusedFlag;
      }

      // The payload is every byte except the two trailing check bytes.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      // Each output byte reverses a per-position mix. The input byte is XORed with the low byte of
      // i*13 and with one key byte, then a second key byte is subtracted modulo 256. For i = 2 the
      // position term is 26 and the key slots read are (2*7+3)&15 = 1 and 2&15 = 2.
      for(int i = 0; i < length; ++i) {
         int value = data[i] & 255;
         int position = i * 13 & 255;
         int mixKey = key[i * 7 + 3 & 15] & 255;
         int offsetKey = key[i & 15] & 255;
         decoded[i] = (byte)((value ^ position ^ mixKey) - offsetKey & 255);
      }

      int checksum = 0;

      // A rolling hash over the decoded bytes, cut to 16 bits after each step. For decoded bytes
      // 65 then 66 it goes 0*31+65 = 65, then 65*31+66 = 2081.
      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      // The two trailing bytes are read big-endian. Bytes 0x08 and 0x21 give 0x0821 = 2081, which
      // would match the example hash above.
      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      // A mismatch returns an empty string instead of throwing, so a caller gets empty text rather
      // than scrambled text.
      if(checksum != expected) {
         return "";
      } else {
         try {
            // The payload is read as UTF-8, so a multi-byte sequence becomes one char and the
            // string can be shorter than the payload. initConstTable counts chars, not bytes.
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Handles the action ids reported back to this screen. 1000 hands control to the world scene,
    * 1001 switches between the mini map and the full map, and 14004 starts a MemoryCleaner thread
    * for the selected point. Other ids do nothing.
    */
   @Override
   public final void accept(int action, Object result) {
      if(unusedFlag != unusedFlag) {
         int ignored = unusedFlag;
      }

      switch(action) {
      case 1000:
         // If the player has no health left, or is in state constTable[37], unitB becomes the
         // scene's menu and currentHealth is set to constTable[0]. Both happen before the scene is
         // activated.
         if(Player.getInstance().currentHealth <= 0 || Player.getInstance().state == constTable[37]) {
            this.unitB = World.getScene().menu;
            Player.getInstance().currentHealth = constTable[0];
         }

         World.getScene().activate();
         return;
      case 1001:
         // Toggles the mode by taking the low bit of constTable[17] when mini mode is off and the
         // low bit of constTable[0] when it is on. resetView then rebuilds limits, cursor and
         // target for the new mode before the next frame reads them.
         this.miniMode = !this.miniMode ? (constTable[17] & 1) != 0 : (constTable[0] & 1) != 0;
         this.resetView();
         return;
      case 14004:
         (new Thread(new MemoryCleaner(selectedIndex))).start();
         break;
      default:
         break;
      }
   }

   /**
    * Runs once per frame. It handles base input first, then easing of the view, cursor keys,
    * pointer press, drag and tap, and last the button layout while zooming. Key moves and taps
    * both end in updateSelection, so either can confirm a point. nearestIndex is refreshed here
    * before render reads it.
    */
   @Override
   public final void handleInput() {
      if(unusedFlag != unusedFlag) {
         int ignored = unusedFlag;
      }

      super.handleInput();
      // Advances the frame count by constTable[17] and wraps it once it passes constTable[29].
      frameCounter += constTable[17];
      if(frameCounter > constTable[29]) {
         frameCounter = constTable[0];
      }

      // Ease the view toward its target using fixed-point accumulators.
      if(scrollX != targetX || scrollY != targetY) {
         // The gap to the target is shifted left by constTable[17] and added to the accumulator.
         // Shifting the accumulator right by constTable[30] gives whole pixels to move, and
         // masking with constTable[31] keeps the rest. The step grows with the gap, so the view
         // moves fast when far away and slows near the target. The kept remainder lets small gaps
         // finish.
         velocityX = targetX - scrollX << constTable[17];
         velocityY = targetY - scrollY << constTable[17];
         velocityXFrac += velocityX;
         scrollX += velocityXFrac >> constTable[30];
         velocityXFrac &= constTable[31];
         velocityYFrac += velocityY;
         scrollY += velocityYFrac >> constTable[30];
         velocityYFrac &= constTable[31];
         // Scroll is clamped to the range from constTable[0] to scrollMax after every step. Key
         // moves do not clamp the target, so the view can stop at an edge while the target lies
         // beyond it, and this block keeps running.
         if(scrollX < 0) {
            scrollX = constTable[0];
         }

         if(scrollX > scrollMaxX) {
            scrollX = scrollMaxX;
         }

         if(scrollY < 0) {
            scrollY = constTable[0];
         }

         if(scrollY > scrollMaxY) {
            scrollY = scrollMaxY;
         }
      }

      // Nonzero once any direction key acted this frame. Several keys can act in the same frame,
      // which gives diagonal moves.
      int moved = constTable[0];
      // Key slot constTable[5] moves the cursor up by constTable[30], but never above mapOffsetY -
      // constTable[13].
      if(GameState.keys[constTable[5]]) {
         cursorY -= constTable[30];
         if(cursorY < mapOffsetY - constTable[13]) {
            cursorY = mapOffsetY - constTable[13];
         }

         moved = constTable[17];
      }

      // Key slot constTable[19] moves the cursor down, capped at maxCursorY from resetView.
      if(GameState.keys[constTable[19]]) {
         cursorY += constTable[30];
         if(cursorY > this.maxCursorY) {
            cursorY = this.maxCursorY;
         }

         moved = constTable[17];
      }

      // Key slot constTable[30] moves the cursor left, but never past offsetX - constTable[13].
      if(GameState.keys[constTable[30]]) {
         cursorX -= constTable[30];
         if(cursorX < offsetX - constTable[13]) {
            cursorX = offsetX - constTable[13];
         }

         moved = constTable[17];
      }

      // Key slot constTable[32] moves the cursor right, capped at maxCursorX.
      if(GameState.keys[constTable[32]]) {
         cursorX += constTable[30];
         if(cursorX > this.maxCursorX) {
            cursorX = this.maxCursorX;
         }

         moved = constTable[17];
      }

      // After a move, the target is set so the cursor would sit at the screen origin point, and
      // the selection is worked out again. Two moves in a row that both end inside one point's box
      // confirm that point.
      if(moved != 0) {
         targetX = cursorX - GameState.originX;
         targetY = cursorY - GameState.originY;
         updateSelection();
      }

      // The scene returned here is not kept. nearestIndex comes from World.findNearest on every
      // frame, whether or not anything moved.
      World.getScene();
      nearestIndex = World.findNearest();
      // A press above the bottom band of height GameScreen.offsetY belongs to the map. It clears
      // GameState.pressed, consuming the press, arms the drag and records where it began. Presses
      // inside the band are left untouched here.
      if(GameState.pressed && GameState.pointerY < GameState.height - GameScreen.offsetY) {
         GameState.pressed = constTable[0] != 0;
         this.scrollPending = constTable[17] != 0;
         this.savedX = GameState.pointerX;
         this.savedY = GameState.pointerY;
      } else if(GameState.dragging && this.scrollPending) {
         // Dragging moves the target opposite to the pointer. A pointer going from x 100 to 130
         // lowers targetX by 30, so the map follows the finger. The clamped target is copied
         // straight into scroll, skipping the easing. The saved point then moves on, so the next
         // frame uses only new movement.
         targetX -= GameState.pointerX - this.savedX;
         targetY -= GameState.pointerY - this.savedY;
         if(targetX < 0) {
            targetX = constTable[0];
         }

         if(targetY < 0) {
            targetY = constTable[0];
         }

         if(targetX > scrollMaxX) {
            targetX = scrollMaxX;
         }

         if(targetY > scrollMaxY) {
            targetY = scrollMaxY;
         }

         scrollX = targetX;
         scrollY = targetY;
         this.savedX = GameState.pointerX;
         this.savedY = GameState.pointerY;
      }

      // A release counts as a tap only when pointerX2 and pointerY2 each differ from the pointer
      // point by less than constTable[13]. The cursor then jumps to the touched map point, pulled
      // back by constTable[19], and the selection is redone. Every release, tap or not, disarms
      // the drag and clears GameState.tapped.
      if(GameState.tapped) {
         int deltaX = GameState.pointerX2 - GameState.pointerX;
         int deltaY = GameState.pointerY2 - GameState.pointerY;
         if(TrigTables.abs(deltaX) < constTable[13] && TrigTables.abs(deltaY) < constTable[13]) {
            cursorX = scrollX + GameState.pointerX2 - constTable[19];
            cursorY = scrollY + GameState.pointerY2 - constTable[19];
            updateSelection();
         }

         this.scrollPending = constTable[0] != 0;
         GameState.tapped = constTable[0] != 0;
      }

      // While zooming on screens at least constTable[33] wide, the three items are placed around
      // the horizontal centre, width / constTable[5]. unitA goes constTable[34] left, unitB
      // constTable[35] left and unitC constTable[36] right, all on one row at height -
      // constTable[8]. unitA is null in mini mode, hence its checks.
      if(GameState.zooming && GameState.width >= constTable[33]) {
         if(this.unitA != null) {
            this.unitA.x = GameState.width / constTable[5] - constTable[34];
         }
         super.unitB.x = GameState.width / constTable[5] - constTable[35];
         this.unitC.x = GameState.width / constTable[5] + constTable[36];
         MenuItem itemA = this.unitA;
         MenuItem itemB = super.unitB;
         MenuItem itemC = this.unitC;
         int buttonY = GameState.height - constTable[8];
         itemC.y = buttonY;
         itemB.y = buttonY;
         if(itemA != null) {
            itemA.y = buttonY;
         }
      }
   }

   /**
    * Draws one frame. It clears the screen to colour constTable[0], shifts the canvas by
    * constTable[13] and then by the negative scroll, and draws the chosen map mode with markers,
    * labels and cursor. The base screen comes next. Last come the status line for the selected
    * index and, if any marker was drawn, the marker image and exit label at the top left.
    */
   @Override
   public final void render(ScaledCanvas canvas) {
      if(unusedFlag != unusedFlag) {
         int ignored = unusedFlag;
      }

      // Becomes nonzero when a marker image is drawn for a remote player or for the nearest point.
      // It sets the status line's y and decides whether the exit label appears.
      int markerShown = constTable[0];
      canvas.setColor(constTable[0]);
      canvas.fillRect(constTable[0], constTable[0], GameState.width, GameState.height);
      canvas.translate(constTable[13], constTable[13]);
      canvas.translate(-scrollX, -scrollY);
      if(this.miniMode) {
         // In mini mode every world position is divided by constTable[9] and added to mapOriginX
         // and mapOriginY, so all markers land on World2.mapImage.
         canvas.drawImage(World2.mapImage, this.mapOriginX, this.mapOriginY, constTable[0]);

         for(int i = constTable[0]; i < World.actors.size(); ++i) {
            Actor3 actor = (Actor3)World.actors.elementAt(i);
            int x = actor.x / constTable[9];
            int y = actor.y / constTable[9];
            // Actor colour depends on level compared with the player's teamId. Levels below teamId
            // - constTable[5] get constTable[14], levels above teamId + constTable[5] get
            // constTable[15], and the rest get constTable[16]. For teamId 10, levels from 10 -
            // constTable[5] to 10 + constTable[5] inclusive get the middle colour.
            if(actor.level < Player.getInstance().teamId - constTable[5]) {
               canvas.setColor(constTable[14]);
            } else if(actor.level > Player.getInstance().teamId + constTable[5]) {
               canvas.setColor(constTable[15]);
            } else {
               canvas.setColor(constTable[16]);
            }

            canvas.fillRect(this.mapOriginX + x - constTable[17], this.mapOriginY + y - constTable[17], constTable[18], constTable[18]);
         }

         for(int i = constTable[0]; i < World.units.size(); ++i) {
            Unit2 unit = (Unit2)World.units.elementAt(i);
            // Units owned by someone other than the local player blink. They are drawn only on
            // frames where tick % constTable[13] is below constTable[19], as a constTable[21]-wide
            // square in constTable[20] under a constTable[18]-wide square in constTable[22]. Units
            // with no owner are skipped.
            if(unit.owner != null && unit.owner != Player.getInstance()) {
               int x = unit.owner.posX / constTable[9];
               int y = unit.owner.posY / constTable[9];
               if(GameState.tick % constTable[13] < constTable[19]) {
                  canvas.setColor(constTable[20]);
                  canvas.fillRect(this.mapOriginX + x - constTable[5], this.mapOriginY + y - constTable[5], constTable[21], constTable[21]);
                  canvas.setColor(constTable[22]);
                  canvas.fillRect(this.mapOriginX + x - constTable[17], this.mapOriginY + y - constTable[17], constTable[18], constTable[18]);
               }
            }
         }

         World.getScene();
         World.refresh();

         // Each entry of World.tiles is cast to RemotePlayer and drawn with the same two squares
         // as owned units, but without blinking. markerImage is drawn on top and markerShown is
         // set, which moves the status line and hides the map title below.
         for(int i = constTable[0]; i < World.tiles.size(); ++i) {
            Player other = (RemotePlayer)World.tiles.elementAt(i);
            int x = other.posX / constTable[9];
            int y = other.posY / constTable[9];
            canvas.setColor(constTable[20]);
            canvas.fillRect(this.mapOriginX + x - constTable[5], this.mapOriginY + y - constTable[5], constTable[21], constTable[21]);
            canvas.setColor(constTable[22]);
            canvas.fillRect(this.mapOriginX + x - constTable[17], this.mapOriginY + y - constTable[17], constTable[18], constTable[18]);
            canvas.drawImage(markerImage, this.mapOriginX + x, this.mapOriginY + y, constTable[18]);
            markerShown = constTable[17];
         }

         for(int i = constTable[0]; i < World2.rects.size(); i = (byte)(i + constTable[17])) {
            Rect rect = (Rect)World2.rects.elementAt(i);
            int x = (rect.x + rect.width) / constTable[5] / constTable[9];
            int y = (rect.y + rect.height) / constTable[5] / constTable[9];
            // Rect markers blink on the same tick test as owned units, with constTable[0] as the
            // outer square and constTable[20] as the inner one.
            if(GameState.tick % constTable[13] < constTable[19]) {
               canvas.setColor(constTable[0]);
               canvas.fillRect(this.mapOriginX + x - constTable[5], this.mapOriginY + y - constTable[5], constTable[21], constTable[21]);
               canvas.setColor(constTable[20]);
               canvas.fillRect(this.mapOriginX + x - constTable[17], this.mapOriginY + y - constTable[17], constTable[18], constTable[18]);
            }
         }

         int playerX = Player.getInstance().posX / constTable[9];
         int playerY = Player.getInstance().posY / constTable[9];
         // The player's outer square is drawn on every frame. The inner square in constTable[23]
         // appears only when tick % constTable[13] exceeds constTable[21], which makes it flash.
         canvas.setColor(constTable[20]);
         canvas.fillRect(this.mapOriginX + playerX - constTable[5], this.mapOriginY + playerY - constTable[5], constTable[21], constTable[21]);
         if(GameState.tick % constTable[13] > constTable[21]) {
            canvas.setColor(constTable[23]);
            canvas.fillRect(this.mapOriginX + playerX - constTable[17], this.mapOriginY + playerY - constTable[17], constTable[18], constTable[18]);
         }

         // The cursor is drawn in scrolled map space, shifted left by constTable[5].
         canvas.drawImage(cursorImage, cursorX - constTable[5], cursorY, constTable[0]);
         // Here the base screen draws while the canvas is still shifted by the scroll.
         super.render(canvas);
         // The map title appears near the bottom only when no remote player marker was drawn.
         if(markerShown == 0) {
            BitmapFont.fontLarge.drawString(canvas, World2.title, constTable[13], GameState.height - constTable[24], constTable[0]);
         }
      } else {
         // On each axis where the screen is larger than the background, the picture is drawn at
         // the screen origin with an anchor taken from StateTable. Otherwise it starts at
         // constTable[0] on that axis. thresholdX and thresholdY are the picture's size, read in
         // activate.
         if(GameState.width > thresholdX && GameState.height > thresholdY) {
            canvas.drawImage(backgroundImage, GameState.originX, GameState.originY, StateTable.tokenCount);
         } else if(GameState.width > thresholdX) {
            canvas.drawImage(backgroundImage, GameState.originX, constTable[0], StateTable.stateCount);
         } else if(GameState.height > thresholdY) {
            canvas.drawImage(backgroundImage, constTable[0], GameState.originY, StateTable.alphabetSize);
         } else {
            canvas.drawImage(backgroundImage, constTable[0], constTable[0], constTable[0]);
         }

         // Labels are drawn only when World2.focusIndex falls inside World2.labels. spriteX and
         // spriteY are read with the same index, so they need at least as many slots as labels.
         if(World2.focusIndex < World2.labels.length && World2.focusIndex >= 0) {
            int focusAnchor = constTable[0];
            // A label's anchor depends on which of three x bands its point lies in. Below
            // constTable[25] gives constTable[0], above constTable[26] gives constTable[17], and
            // anything between gives constTable[5]. The focus point gets its GameState.drawAt mark
            // only when it has a position.
            if(spriteX[World2.focusIndex] != constTable[17] || spriteY[World2.focusIndex] != constTable[17]) {
               if(spriteX[World2.focusIndex] < constTable[25]) {
                  focusAnchor = constTable[0];
               } else if(spriteX[World2.focusIndex] > constTable[26]) {
                  focusAnchor = constTable[17];
               } else {
                  focusAnchor = constTable[5];
               }

               GameState.drawAt(spriteX[World2.focusIndex] + offsetX, spriteY[World2.focusIndex] + mapOffsetY, canvas, constTable[0] != 0);
            }

            // Map y of the label drawn in this block, without mapOffsetY, or constTable[0] if none
            // was drawn. The selected label is pushed away from it below.
            int labelY = constTable[0];
            // A nearest point gets the large-font label and a marker image. The focus point is
            // labelled in the condensed font only when there is no nearest point, and only if it
            // has a position.
            if(nearestIndex >= 0) {
               int nearestAnchor;
               if(spriteX[nearestIndex] < constTable[25]) {
                  nearestAnchor = constTable[0];
               } else if(spriteX[nearestIndex] > constTable[26]) {
                  nearestAnchor = constTable[17];
               } else {
                  nearestAnchor = constTable[5];
               }

               BitmapFont.fontLarge.drawStringShadow(canvas, World2.labels[nearestIndex], spriteX[nearestIndex] + offsetX, spriteY[nearestIndex] + mapOffsetY - constTable[6], nearestAnchor, BitmapFont.fontOutline);
               canvas.drawImage(markerImage, spriteX[nearestIndex] + offsetX, spriteY[nearestIndex] + mapOffsetY, constTable[18]);
               markerShown = constTable[17];
               labelY = spriteY[nearestIndex] - constTable[6];
            } else if(spriteX[World2.focusIndex] != constTable[17] || spriteY[World2.focusIndex] != constTable[17]) {
               labelY = spriteY[World2.focusIndex] - constTable[6];
               BitmapFont.fontCondensed.drawStringShadow(canvas, World2.labels[World2.focusIndex], spriteX[World2.focusIndex] + offsetX, spriteY[World2.focusIndex] + mapOffsetY - constTable[6], focusAnchor, BitmapFont.fontOutline);
            }

            // Each inventory item's height field serves as a point index. Values outside spriteX
            // are skipped, and every valid one gets a marker image, even when that point has no
            // position.
            for(int i = constTable[0]; i < Player.getInstance().inventory.size(); ++i) {
               ObjectInfo item = (ObjectInfo)Player.getInstance().inventory.elementAt(i);
               if(item.height >= 0 && item.height < spriteX.length) {
                  canvas.drawImage(markerImage, spriteX[item.height] + offsetX, spriteY[item.height] + mapOffsetY, constTable[18]);
               }
            }

            // The selected point gets its own label only when it differs from the point labelled
            // above, which is the nearest point if there is one and otherwise the focus point.
            if(selectedIndex >= 0 && (nearestIndex < 0 && World2.focusIndex != selectedIndex || nearestIndex >= 0 && selectedIndex != nearestIndex)) {
               int selectedAnchor;
               if(spriteX[selectedIndex] < constTable[25]) {
                  selectedAnchor = constTable[0];
               } else if(spriteX[selectedIndex] > constTable[26]) {
                  selectedAnchor = constTable[17];
               } else {
                  selectedAnchor = constTable[5];
               }

               int selectedX = spriteX[selectedIndex];
               int selectedY = spriteY[selectedIndex] - constTable[6];
               // Keep the selection label from overlapping the label drawn above.
               if(selectedY > labelY && selectedY - labelY < constTable[27]) {
                  selectedY += 40;
               }

               if(selectedY < labelY && labelY - selectedY < constTable[6]) {
                  selectedY -= 5;
               }

               BitmapFont.fontCondensed.drawStringShadow(canvas, World2.labels[selectedIndex], selectedX + offsetX, selectedY + mapOffsetY, selectedAnchor, BitmapFont.fontOutline);
            }
         }

         canvas.drawImage(cursorImage, cursorX - constTable[5], cursorY, constTable[0]);
         // Reads the canvas's current offset and translates by its negative, undoing both earlier
         // shifts, so the base screen draws in screen coordinates.
         int resetX = -canvas.getOffsetX();
         int resetY = -canvas.getOffsetY();
         canvas.translate(resetX, resetY);
         super.render(canvas);
      }

      // The status line appears only for an index above zero, so point 0 never shows it. Its y is
      // constTable[28] when markerShown is set and constTable[21] otherwise. For index 7 the text
      // is selectionLabelPrefix followed by 7.
      if(selectedIndex > 0) {
         int prefixY;
         if(markerShown != 0) {
            prefixY = constTable[28];
         } else {
            prefixY = constTable[21];
         }

         String selectionLabel = (new StringBuilder(selectionLabelPrefix)).append(selectedIndex).toString();
         BitmapFont.fontCondensed.drawStringShadow(canvas, selectionLabel, constTable[21], prefixY, constTable[0], BitmapFont.fontOutline);
      }

      // The marker image and StringTable.exitLabel go at fixed spots near the top left, and only
      // when some marker was drawn this frame.
      if(markerShown != 0) {
         canvas.drawImage(markerImage, constTable[13], constTable[13], constTable[18]);
         BitmapFont.fontLarge.drawString(canvas, StringTable.exitLabel, constTable[6], constTable[21], constTable[0]);
      }

   }

   /**
    * Fills each decoded string field from its own byte array through decodeString. Every array
    * ends in its two check bytes, so its payload is two bytes shorter than the array.
    * encodedConstants comes last, right before initConstTable reads it.
    */
   private static void initStrings() {
      if(unusedFlag != unusedFlag) {
         int ignored = unusedFlag;
      }

      labelText = decodeString(new byte[]{});
      // Only slots 0 to 7 are set, so slot 8 keeps Java's default of zero and is read as the low
      // check byte.
      byte[] tilePathBytes = new byte[9];
      tilePathBytes[0] = 30;
      tilePathBytes[1] = 18;
      tilePathBytes[2] = 50;
      tilePathBytes[3] = -18;
      tilePathBytes[4] = 80;
      tilePathBytes[5] = 125;
      tilePathBytes[6] = -43;
      tilePathBytes[7] = 48;
      tileImagePath = decodeString(tilePathBytes);
      markerImagePath = decodeString(new byte[]{});
      cursorImagePath = decodeString(new byte[]{});
      selectionLabelPrefix = decodeString(new byte[]{});
      // 1141 bytes leave a payload of 1139 bytes. Slots not assigned below, such as 36, keep the
      // default zero.
      byte[] constantBytes = new byte[1141];
      constantBytes[0] = 79;
      constantBytes[1] = -87;
      constantBytes[2] = -99;
      constantBytes[3] = 56;
      constantBytes[4] = -32;
      constantBytes[5] = -61;
      constantBytes[6] = 105;
      constantBytes[7] = -52;
      constantBytes[8] = -69;
      constantBytes[9] = 80;
      constantBytes[10] = -124;
      constantBytes[11] = -89;
      constantBytes[12] = -68;
      constantBytes[13] = -45;
      constantBytes[14] = -41;
      constantBytes[15] = 42;
      constantBytes[16] = -59;
      constantBytes[17] = -73;
      constantBytes[18] = -103;
      constantBytes[19] = -85;
      constantBytes[20] = 19;
      constantBytes[21] = -48;
      constantBytes[22] = 125;
      constantBytes[23] = -68;
      constantBytes[24] = 2;
      constantBytes[25] = -93;
      constantBytes[26] = -105;
      constantBytes[27] = 116;
      constantBytes[28] = -127;
      constantBytes[29] = -70;
      constantBytes[30] = -27;
      constantBytes[31] = 122;
      constantBytes[32] = -17;
      constantBytes[33] = 9;
      constantBytes[34] = 41;
      constantBytes[35] = -40;
      constantBytes[37] = 99;
      constantBytes[38] = 54;
      constantBytes[39] = 43;
      constantBytes[40] = 115;
      constantBytes[41] = 48;
      constantBytes[42] = 58;
      constantBytes[43] = 4;
      constantBytes[44] = -47;
      constantBytes[45] = -118;
      constantBytes[46] = 43;
      constantBytes[47] = -118;
      constantBytes[48] = 63;
      constantBytes[49] = -40;
      constantBytes[50] = 89;
      constantBytes[51] = -120;
      constantBytes[52] = 112;
      constantBytes[53] = 50;
      constantBytes[54] = 64;
      constantBytes[55] = 27;
      constantBytes[56] = -93;
      constantBytes[57] = -63;
      constantBytes[58] = -50;
      constantBytes[59] = -44;
      constantBytes[60] = -31;
      constantBytes[61] = -38;
      constantBytes[62] = 93;
      constantBytes[63] = -38;
      constantBytes[64] = -55;
      constantBytes[65] = 31;
      constantBytes[66] = 31;
      constantBytes[67] = 34;
      constantBytes[68] = 102;
      constantBytes[69] = 121;
      constantBytes[70] = -82;
      constantBytes[71] = 12;
      constantBytes[72] = -110;
      constantBytes[73] = -112;
      constantBytes[74] = -60;
      constantBytes[75] = -28;
      constantBytes[76] = -4;
      constantBytes[77] = 105;
      constantBytes[78] = 82;
      constantBytes[79] = -87;
      constantBytes[80] = 95;
      constantBytes[81] = -71;
      constantBytes[82] = -83;
      constantBytes[83] = 40;
      constantBytes[84] = -111;
      constantBytes[85] = -45;
      constantBytes[86] = 126;
      constantBytes[87] = -69;
      constantBytes[88] = 6;
      constantBytes[89] = -96;
      constantBytes[90] = -108;
      constantBytes[91] = -76;
      constantBytes[92] = 73;
      constantBytes[93] = 122;
      constantBytes[94] = 98;
      constantBytes[95] = 121;
      constantBytes[96] = 106;
      constantBytes[97] = -118;
      constantBytes[98] = -72;
      constantBytes[99] = 95;
      constantBytes[100] = -64;
      constantBytes[101] = -93;
      constantBytes[102] = 14;
      constantBytes[103] = -18;
      constantBytes[104] = 51;
      constantBytes[105] = 112;
      constantBytes[106] = -93;
      constantBytes[107] = -117;
      constantBytes[108] = -111;
      constantBytes[109] = 74;
      constantBytes[110] = -9;
      constantBytes[111] = 74;
      constantBytes[112] = 58;
      constantBytes[113] = -38;
      constantBytes[114] = 77;
      constantBytes[115] = -56;
      constantBytes[116] = 48;
      constantBytes[117] = 98;
      constantBytes[118] = -34;
      constantBytes[119] = -37;
      constantBytes[120] = 99;
      constantBytes[121] = 108;
      constantBytes[122] = 52;
      constantBytes[123] = 20;
      constantBytes[124] = -95;
      constantBytes[125] = -35;
      constantBytes[126] = -97;
      constantBytes[127] = -102;
      constantBytes[128] = -49;
      constantBytes[129] = 41;
      constantBytes[130] = 3;
      constantBytes[131] = -72;
      constantBytes[132] = 96;
      constantBytes[133] = 67;
      constantBytes[134] = -8;
      constantBytes[135] = 11;
      constantBytes[136] = -109;
      constantBytes[137] = -1;
      constantBytes[138] = 20;
      constantBytes[139] = 36;
      constantBytes[140] = -15;
      constantBytes[141] = -22;
      constantBytes[142] = 83;
      constantBytes[143] = -86;
      constantBytes[144] = 31;
      constantBytes[145] = -7;
      constantBytes[146] = -4;
      constantBytes[147] = 104;
      constantBytes[148] = 80;
      constantBytes[149] = 19;
      constantBytes[150] = -92;
      constantBytes[151] = 123;
      constantBytes[152] = -61;
      constantBytes[153] = -31;
      constantBytes[154] = -108;
      constantBytes[155] = -12;
      constantBytes[156] = 1;
      constantBytes[157] = 58;
      constantBytes[158] = -91;
      constantBytes[159] = -102;
      constantBytes[160] = 111;
      constantBytes[161] = -119;
      constantBytes[162] = -67;
      constantBytes[163] = 123;
      constantBytes[164] = -128;
      constantBytes[165] = -29;
      constantBytes[166] = 78;
      constantBytes[167] = 3;
      constantBytes[168] = -13;
      constantBytes[169] = -80;
      constantBytes[170] = -92;
      constantBytes[171] = -6;
      constantBytes[172] = 81;
      constantBytes[173] = 10;
      constantBytes[174] = -73;
      constantBytes[175] = 53;
      constantBytes[176] = 56;
      constantBytes[177] = 89;
      constantBytes[178] = -115;
      constantBytes[179] = 8;
      constantBytes[180] = 54;
      constantBytes[181] = -33;
      constantBytes[182] = 30;
      constantBytes[183] = -101;
      constantBytes[184] = 35;
      constantBytes[185] = -126;
      constantBytes[186] = -8;
      constantBytes[187] = 84;
      constantBytes[188] = 97;
      constantBytes[189] = 90;
      constantBytes[190] = 5;
      constantBytes[191] = 8;
      constantBytes[192] = -113;
      constantBytes[193] = 105;
      constantBytes[194] = 93;
      constantBytes[195] = -69;
      constantBytes[196] = -92;
      constantBytes[197] = -125;
      constantBytes[198] = 46;
      constantBytes[199] = -53;
      constantBytes[200] = 22;
      constantBytes[201] = -109;
      constantBytes[202] = 68;
      constantBytes[203] = 100;
      constantBytes[204] = -79;
      constantBytes[205] = 39;
      constantBytes[206] = 23;
      constantBytes[207] = 106;
      constantBytes[208] = -33;
      constantBytes[209] = 50;
      constantBytes[210] = 45;
      constantBytes[211] = -88;
      constantBytes[212] = 16;
      constantBytes[213] = 17;
      constantBytes[214] = 106;
      constantBytes[215] = 59;
      constantBytes[216] = -125;
      constantBytes[217] = 32;
      constantBytes[218] = 29;
      constantBytes[219] = 52;
      constantBytes[220] = -63;
      constantBytes[221] = -6;
      constantBytes[222] = -27;
      constantBytes[223] = -17;
      constantBytes[224] = 47;
      constantBytes[225] = -55;
      constantBytes[226] = -3;
      constantBytes[227] = -37;
      constantBytes[228] = -37;
      constantBytes[229] = 35;
      constantBytes[230] = -114;
      constantBytes[231] = 107;
      constantBytes[232] = -66;
      constantBytes[233] = -16;
      constantBytes[234] = -28;
      constantBytes[235] = -60;
      constantBytes[236] = -36;
      constantBytes[237] = 85;
      constantBytes[238] = 119;
      constantBytes[239] = -54;
      constantBytes[240] = 127;
      constantBytes[241] = 86;
      constantBytes[242] = 83;
      constantBytes[243] = 72;
      constantBytes[244] = -80;
      constantBytes[245] = -13;
      constantBytes[246] = 67;
      constantBytes[247] = 91;
      constantBytes[248] = -29;
      constantBytes[249] = -127;
      constantBytes[250] = -68;
      constantBytes[251] = -108;
      constantBytes[252] = 33;
      constantBytes[253] = 27;
      constantBytes[254] = -86;
      constantBytes[255] = 26;
      constantBytes[256] = 79;
      constantBytes[257] = -88;
      constantBytes[258] = -118;
      constantBytes[259] = 56;
      constantBytes[260] = -32;
      constantBytes[261] = -61;
      constantBytes[262] = 126;
      constantBytes[263] = -117;
      constantBytes[264] = 19;
      constantBytes[265] = 81;
      constantBytes[266] = -86;
      constantBytes[267] = -92;
      constantBytes[268] = 113;
      constantBytes[269] = 107;
      constantBytes[270] = -30;
      constantBytes[271] = 42;
      constantBytes[272] = -97;
      constantBytes[273] = 120;
      constantBytes[274] = 20;
      constantBytes[275] = -24;
      constantBytes[276] = -48;
      constantBytes[277] = -109;
      constantBytes[278] = 41;
      constantBytes[279] = -5;
      constantBytes[280] = 67;
      constantBytes[281] = 97;
      constantBytes[282] = 107;
      constantBytes[283] = 116;
      constantBytes[284] = -127;
      constantBytes[285] = -70;
      constantBytes[286] = -109;
      constantBytes[287] = 122;
      constantBytes[288] = -17;
      constantBytes[289] = 9;
      constantBytes[290] = 42;
      constantBytes[291] = -40;
      constantBytes[293] = 99;
      constantBytes[294] = 96;
      constantBytes[295] = 43;
      constantBytes[296] = 115;
      constantBytes[297] = 48;
      constantBytes[298] = 62;
      constantBytes[299] = 4;
      constantBytes[300] = -47;
      constantBytes[301] = -118;
      constantBytes[302] = 122;
      constantBytes[303] = -118;
      constantBytes[304] = 63;
      constantBytes[305] = -39;
      constantBytes[306] = 20;
      constantBytes[307] = -120;
      constantBytes[308] = 112;
      constantBytes[309] = 51;
      constantBytes[310] = 125;
      constantBytes[311] = 27;
      constantBytes[312] = -93;
      constantBytes[313] = -64;
      constantBytes[314] = -20;
      constantBytes[315] = -44;
      constantBytes[316] = -31;
      constantBytes[317] = -38;
      constantBytes[318] = -126;
      constantBytes[319] = -98;
      constantBytes[320] = 15;
      constantBytes[321] = -23;
      constantBytes[322] = -35;
      constantBytes[323] = 81;
      constantBytes[324] = -96;
      constantBytes[325] = 3;
      constantBytes[326] = -82;
      constantBytes[327] = -128;
      constantBytes[328] = -45;
      constantBytes[329] = -112;
      constantBytes[330] = -60;
      constantBytes[331] = 85;
      constantBytes[332] = 49;
      constantBytes[333] = 42;
      constantBytes[334] = -105;
      constantBytes[335] = 13;
      constantBytes[336] = 95;
      constantBytes[337] = -71;
      constantBytes[338] = -83;
      constantBytes[339] = -65;
      constantBytes[340] = -112;
      constantBytes[341] = -45;
      constantBytes[342] = 126;
      constantBytes[343] = 87;
      constantBytes[344] = 3;
      constantBytes[345] = -96;
      constantBytes[346] = -108;
      constantBytes[347] = -39;
      constantBytes[348] = 65;
      constantBytes[349] = 122;
      constantBytes[350] = -89;
      constantBytes[351] = 4;
      constantBytes[352] = 114;
      constantBytes[353] = 73;
      constantBytes[354] = 125;
      constantBytes[355] = 24;
      constantBytes[356] = 7;
      constantBytes[357] = -56;
      constantBytes[358] = 14;
      constantBytes[359] = -21;
      constantBytes[360] = 51;
      constantBytes[361] = -77;
      constantBytes[362] = -39;
      constantBytes[363] = 68;
      constantBytes[364] = -111;
      constantBytes[365] = 74;
      constantBytes[366] = -41;
      constantBytes[367] = 74;
      constantBytes[368] = -1;
      constantBytes[369] = 24;
      constantBytes[370] = 91;
      constantBytes[371] = -56;
      constantBytes[372] = 48;
      constantBytes[373] = 115;
      constantBytes[374] = 63;
      constantBytes[375] = -37;
      constantBytes[376] = 99;
      constantBytes[377] = 1;
      constantBytes[378] = 4;
      constantBytes[379] = 20;
      constantBytes[380] = -95;
      constantBytes[381] = -102;
      constantBytes[382] = 37;
      constantBytes[383] = -102;
      constantBytes[384] = -49;
      constantBytes[385] = 41;
      constantBytes[386] = 121;
      constantBytes[387] = -72;
      constantBytes[388] = 96;
      constantBytes[389] = 66;
      constantBytes[390] = 2;
      constantBytes[391] = 11;
      constantBytes[392] = -109;
      constantBytes[393] = -48;
      constantBytes[394] = 33;
      constantBytes[395] = 36;
      constantBytes[396] = -15;
      constantBytes[397] = -21;
      constantBytes[398] = 96;
      constantBytes[399] = -86;
      constantBytes[400] = 31;
      constantBytes[401] = -7;
      constantBytes[402] = -117;
      constantBytes[403] = 104;
      constantBytes[404] = 80;
      constantBytes[405] = 18;
      constantBytes[406] = 68;
      constantBytes[407] = 123;
      constantBytes[408] = -61;
      constantBytes[409] = -32;
      constantBytes[410] = -1;
      constantBytes[411] = -12;
      constantBytes[412] = 1;
      constantBytes[413] = 58;
      constantBytes[414] = 41;
      constantBytes[415] = -6;
      constantBytes[416] = 111;
      constantBytes[417] = -119;
      constantBytes[418] = -31;
      constantBytes[419] = 88;
      constantBytes[420] = -128;
      constantBytes[421] = -29;
      constantBytes[422] = -73;
      constantBytes[423] = -85;
      constantBytes[424] = -13;
      constantBytes[425] = -80;
      constantBytes[426] = -47;
      constantBytes[427] = -124;
      constantBytes[428] = 81;
      constantBytes[429] = 10;
      constantBytes[430] = -115;
      constantBytes[431] = 10;
      constantBytes[432] = -65;
      constantBytes[433] = 89;
      constantBytes[434] = 40;
      constantBytes[435] = 8;
      constantBytes[436] = -16;
      constantBytes[437] = -77;
      constantBytes[438] = -31;
      constantBytes[439] = -101;
      constantBytes[440] = 35;
      constantBytes[441] = 64;
      constantBytes[442] = -78;
      constantBytes[443] = -46;
      constantBytes[444] = 97;
      constantBytes[445] = 90;
      constantBytes[446] = -57;
      constantBytes[447] = -114;
      constantBytes[448] = -113;
      constantBytes[449] = 105;
      constantBytes[450] = 93;
      constantBytes[451] = -70;
      constantBytes[452] = -50;
      constantBytes[453] = -125;
      constantBytes[454] = 46;
      constantBytes[455] = -53;
      constantBytes[456] = 96;
      constantBytes[457] = 16;
      constantBytes[458] = 68;
      constantBytes[459] = 100;
      constantBytes[460] = 127;
      constantBytes[461] = 25;
      constantBytes[462] = 23;
      constantBytes[463] = 106;
      constantBytes[464] = -33;
      constantBytes[465] = 75;
      constantBytes[466] = 45;
      constantBytes[467] = -88;
      constantBytes[468] = 16;
      constantBytes[469] = -84;
      constantBytes[470] = -2;
      constantBytes[471] = 59;
      constantBytes[472] = -125;
      constantBytes[473] = 28;
      constantBytes[474] = 20;
      constantBytes[475] = 52;
      constantBytes[476] = -63;
      constantBytes[477] = -54;
      constantBytes[478] = 39;
      constantBytes[479] = -70;
      constantBytes[480] = 47;
      constantBytes[481] = -72;
      constantBytes[482] = -3;
      constantBytes[483] = -104;
      constantBytes[484] = 64;
      constantBytes[485] = -3;
      constantBytes[486] = -114;
      constantBytes[487] = 107;
      constantBytes[488] = -77;
      constantBytes[489] = -62;
      constantBytes[490] = -28;
      constantBytes[491] = -60;
      constantBytes[492] = 17;
      constantBytes[493] = -3;
      constantBytes[494] = 119;
      constantBytes[495] = -54;
      constantBytes[496] = 127;
      constantBytes[497] = -57;
      constantBytes[498] = -51;
      constantBytes[499] = 72;
      constantBytes[500] = -80;
      constantBytes[501] = 65;
      constantBytes[502] = 94;
      constantBytes[503] = 91;
      constantBytes[504] = -29;
      constantBytes[505] = -67;
      constantBytes[506] = -76;
      constantBytes[507] = -108;
      constantBytes[508] = 33;
      constantBytes[509] = 92;
      constantBytes[510] = 50;
      constantBytes[511] = 26;
      constantBytes[512] = 79;
      constantBytes[513] = -87;
      constantBytes[514] = -21;
      constantBytes[515] = 56;
      constantBytes[516] = -32;
      constantBytes[517] = -61;
      constantBytes[518] = 40;
      constantBytes[519] = -23;
      constantBytes[520] = 19;
      constantBytes[521] = 80;
      constantBytes[522] = -124;
      constantBytes[523] = 102;
      constantBytes[524] = -61;
      constantBytes[525] = 106;
      constantBytes[526] = -41;
      constantBytes[527] = 42;
      constantBytes[528] = -57;
      constantBytes[529] = 121;
      constantBytes[530] = 109;
      constantBytes[531] = -24;
      constantBytes[532] = -103;
      constantBytes[533] = -109;
      constantBytes[534] = 62;
      constantBytes[535] = -5;
      constantBytes[536] = 6;
      constantBytes[537] = -1;
      constantBytes[538] = 84;
      constantBytes[539] = 116;
      constantBytes[540] = -127;
      constantBytes[541] = 116;
      constantBytes[542] = -25;
      constantBytes[543] = 122;
      constantBytes[544] = -24;
      constantBytes[545] = 102;
      constantBytes[546] = 61;
      constantBytes[547] = -40;
      constantBytes[549] = 32;
      constantBytes[550] = -72;
      constantBytes[551] = 43;
      constantBytes[552] = 115;
      constantBytes[553] = 48;
      constantBytes[554] = 24;
      constantBytes[555] = 4;
      constantBytes[556] = -47;
      constantBytes[557] = -118;
      constantBytes[558] = -11;
      constantBytes[559] = -27;
      constantBytes[560] = 63;
      constantBytes[561] = -39;
      constantBytes[562] = 13;
      constantBytes[563] = 77;
      constantBytes[564] = 112;
      constantBytes[565] = 51;
      constantBytes[566] = -97;
      constantBytes[567] = -58;
      constantBytes[568] = -93;
      constantBytes[569] = -64;
      constantBytes[570] = -12;
      constantBytes[571] = -109;
      constantBytes[572] = -31;
      constantBytes[573] = -38;
      constantBytes[574] = 71;
      constantBytes[575] = 25;
      constantBytes[576] = 15;
      constantBytes[577] = -23;
      constantBytes[578] = -35;
      constantBytes[579] = -72;
      constantBytes[580] = -96;
      constantBytes[581] = 3;
      constantBytes[582] = -82;
      constantBytes[583] = -118;
      constantBytes[584] = -45;
      constantBytes[585] = -112;
      constantBytes[586] = -60;
      constantBytes[587] = 106;
      constantBytes[588] = 49;
      constantBytes[589] = 42;
      constantBytes[590] = -105;
      constantBytes[591] = 84;
      constantBytes[592] = 95;
      constantBytes[593] = -71;
      constantBytes[594] = -82;
      constantBytes[595] = -7;
      constantBytes[596] = -112;
      constantBytes[597] = -45;
      constantBytes[598] = 126;
      constantBytes[599] = 124;
      constantBytes[600] = 3;
      constantBytes[601] = -96;
      constantBytes[602] = -107;
      constantBytes[603] = -38;
      constantBytes[604] = 65;
      constantBytes[605] = 122;
      constantBytes[606] = -89;
      constantBytes[607] = -122;
      constantBytes[608] = -81;
      constantBytes[609] = 73;
      constantBytes[610] = 125;
      constantBytes[611] = -27;
      constantBytes[612] = -64;
      constantBytes[613] = -93;
      constantBytes[614] = 14;
      constantBytes[615] = 81;
      constantBytes[616] = 51;
      constantBytes[617] = 112;
      constantBytes[618] = 100;
      constantBytes[619] = -4;
      constantBytes[620] = -111;
      constantBytes[621] = 74;
      constantBytes[622] = -9;
      constantBytes[623] = -13;
      constantBytes[624] = -1;
      constantBytes[625] = 25;
      constantBytes[626] = 77;
      constantBytes[627] = 50;
      constantBytes[628] = 48;
      constantBytes[629] = 115;
      constantBytes[630] = -34;
      constantBytes[631] = 100;
      constantBytes[632] = 99;
      constantBytes[634] = 52;
      constantBytes[635] = -88;
      constantBytes[636] = -95;
      constantBytes[637] = -102;
      constantBytes[638] = 7;
      constantBytes[639] = 47;
      constantBytes[640] = -49;
      constantBytes[641] = 41;
      constantBytes[642] = 29;
      constantBytes[643] = 79;
      constantBytes[644] = 96;
      constantBytes[645] = 67;
      constantBytes[646] = -18;
      constantBytes[647] = -69;
      constantBytes[648] = -109;
      constantBytes[649] = -48;
      constantBytes[650] = 4;
      constantBytes[651] = -105;
      constantBytes[652] = -15;
      constantBytes[653] = -22;
      constantBytes[654] = 87;
      constantBytes[655] = 6;
      constantBytes[656] = 31;
      constantBytes[657] = -7;
      constantBytes[658] = -19;
      constantBytes[659] = -123;
      constantBytes[660] = 80;
      constantBytes[661] = 19;
      constantBytes[662] = -66;
      constantBytes[663] = -47;
      constantBytes[664] = -61;
      constantBytes[665] = -32;
      constantBytes[666] = -44;
      constantBytes[667] = 67;
      constantBytes[668] = 1;
      constantBytes[669] = 58;
      constantBytes[670] = 103;
      constantBytes[671] = 83;
      constantBytes[672] = 111;
      constantBytes[673] = -119;
      constantBytes[674] = -67;
      constantBytes[675] = -77;
      constantBytes[676] = -128;
      constantBytes[677] = -29;
      constantBytes[678] = 78;
      constantBytes[679] = 6;
      constantBytes[680] = -13;
      constantBytes[681] = -80;
      constantBytes[682] = -92;
      constantBytes[683] = 42;
      constantBytes[684] = 81;
      constantBytes[685] = 10;
      constantBytes[686] = -73;
      constantBytes[687] = -87;
      constantBytes[688] = -65;
      constantBytes[689] = 89;
      constantBytes[690] = -115;
      constantBytes[691] = -24;
      constantBytes[692] = -16;
      constantBytes[693] = -77;
      constantBytes[694] = 30;
      constantBytes[695] = 58;
      constantBytes[696] = 35;
      constantBytes[697] = 64;
      constantBytes[698] = 116;
      constantBytes[699] = -10;
      constantBytes[700] = 97;
      constantBytes[701] = 90;
      constantBytes[702] = -57;
      constantBytes[703] = -57;
      constantBytes[704] = -113;
      constantBytes[705] = 105;
      constantBytes[706] = 93;
      constantBytes[707] = 102;
      constantBytes[708] = 32;
      constantBytes[709] = -125;
      constantBytes[710] = 46;
      constantBytes[711] = 80;
      constantBytes[712] = 83;
      constantBytes[713] = 16;
      constantBytes[714] = 68;
      constantBytes[715] = -4;
      constantBytes[716] = -79;
      constantBytes[717] = -86;
      constantBytes[718] = 23;
      constantBytes[719] = -13;
      constantBytes[720] = -33;
      constantBytes[721] = 57;
      constantBytes[722] = 45;
      constantBytes[723] = 50;
      constantBytes[724] = 16;
      constantBytes[725] = 83;
      constantBytes[726] = -2;
      constantBytes[727] = -92;
      constantBytes[728] = -125;
      constantBytes[729] = 32;
      constantBytes[730] = 20;
      constantBytes[731] = -88;
      constantBytes[732] = -63;
      constantBytes[733] = -6;
      constantBytes[734] = 39;
      constantBytes[735] = 47;
      constantBytes[736] = 47;
      constantBytes[737] = -55;
      constantBytes[738] = -3;
      constantBytes[739] = 14;
      constantBytes[740] = 64;
      constantBytes[741] = 35;
      constantBytes[742] = -114;
      constantBytes[743] = -5;
      constantBytes[744] = -77;
      constantBytes[745] = -16;
      constantBytes[746] = -28;
      constantBytes[747] = 85;
      constantBytes[748] = 17;
      constantBytes[749] = -54;
      constantBytes[750] = 119;
      constantBytes[751] = 69;
      constantBytes[752] = 127;
      constantBytes[753] = -103;
      constantBytes[754] = -51;
      constantBytes[755] = -58;
      constantBytes[756] = -80;
      constantBytes[757] = -13;
      constantBytes[758] = 94;
      constantBytes[759] = -48;
      constantBytes[760] = -29;
      constantBytes[761] = -128;
      constantBytes[762] = -76;
      constantBytes[763] = 28;
      constantBytes[764] = 33;
      constantBytes[765] = 26;
      constantBytes[766] = -121;
      constantBytes[767] = -109;
      constantBytes[768] = 79;
      constantBytes[769] = -87;
      constantBytes[770] = -99;
      constantBytes[771] = -78;
      constantBytes[772] = -32;
      constantBytes[773] = -61;
      constantBytes[774] = 110;
      constantBytes[775] = 4;
      constantBytes[776] = 19;
      constantBytes[777] = 80;
      constantBytes[778] = -124;
      constantBytes[779] = 40;
      constantBytes[780] = 113;
      constantBytes[781] = 106;
      constantBytes[782] = -41;
      constantBytes[783] = -87;
      constantBytes[784] = -97;
      constantBytes[785] = 121;
      constantBytes[786] = 109;
      constantBytes[787] = -86;
      constantBytes[788] = 80;
      constantBytes[789] = -109;
      constantBytes[790] = 62;
      constantBytes[791] = -5;
      constantBytes[792] = 5;
      constantBytes[793] = -31;
      constantBytes[794] = 84;
      constantBytes[795] = 116;
      constantBytes[796] = -127;
      constantBytes[797] = -4;
      constantBytes[798] = 101;
      constantBytes[799] = 122;
      constantBytes[800] = -17;
      constantBytes[801] = 9;
      constantBytes[802] = -1;
      constantBytes[803] = 91;
      constantBytes[805] = 99;
      constantBytes[806] = -50;
      constantBytes[807] = 109;
      constantBytes[808] = -9;
      constantBytes[809] = 48;
      constantBytes[810] = 36;
      constantBytes[811] = 4;
      constantBytes[812] = 31;
      constantBytes[813] = 15;
      constantBytes[814] = 55;
      constantBytes[815] = -118;
      constantBytes[816] = 63;
      constantBytes[817] = 23;
      constantBytes[818] = -124;
      constantBytes[819] = -120;
      constantBytes[820] = 112;
      constantBytes[821] = 51;
      constantBytes[822] = -40;
      constantBytes[823] = 99;
      constantBytes[824] = -93;
      constantBytes[825] = -64;
      constantBytes[826] = -12;
      constantBytes[827] = 22;
      constantBytes[828] = 86;
      constantBytes[829] = -38;
      constantBytes[830] = 71;
      constantBytes[831] = -38;
      constantBytes[832] = -55;
      constantBytes[833] = 127;
      constantBytes[834] = -35;
      constantBytes[835] = 120;
      constantBytes[836] = -96;
      constantBytes[837] = 65;
      constantBytes[838] = 49;
      constantBytes[839] = 75;
      constantBytes[840] = -45;
      constantBytes[841] = -112;
      constantBytes[842] = 2;
      constantBytes[843] = 25;
      constantBytes[844] = 49;
      constantBytes[845] = 42;
      constantBytes[846] = -105;
      constantBytes[847] = -44;
      constantBytes[848] = -18;
      constantBytes[849] = -71;
      constantBytes[850] = -83;
      constantBytes[851] = 40;
      constantBytes[852] = 86;
      constantBytes[853] = 67;
      constantBytes[854] = 126;
      constantBytes[855] = -69;
      constantBytes[856] = 3;
      constantBytes[857] = 98;
      constantBytes[858] = 5;
      constantBytes[859] = -76;
      constantBytes[860] = 65;
      constantBytes[861] = 122;
      constantBytes[862] = 101;
      constantBytes[863] = 84;
      constantBytes[864] = -81;
      constantBytes[865] = 73;
      constantBytes[866] = 125;
      constantBytes[867] = 90;
      constantBytes[868] = 85;
      constantBytes[869] = -93;
      constantBytes[870] = 14;
      constantBytes[871] = -21;
      constantBytes[872] = 117;
      constantBytes[873] = -18;
      constantBytes[874] = 100;
      constantBytes[875] = 68;
      constantBytes[876] = -111;
      constantBytes[877] = 12;
      constantBytes[878] = 94;
      constantBytes[879] = 74;
      constantBytes[880] = -1;
      constantBytes[881] = 25;
      constantBytes[882] = -113;
      constantBytes[883] = 96;
      constantBytes[884] = 48;
      constantBytes[885] = 115;
      constantBytes[886] = -34;
      constantBytes[887] = -99;
      constantBytes[888] = -4;
      constantBytes[890] = 52;
      constantBytes[891] = 20;
      constantBytes[892] = 111;
      constantBytes[893] = 53;
      constantBytes[894] = 7;
      constantBytes[895] = -102;
      constantBytes[896] = -49;
      constantBytes[897] = -25;
      constantBytes[898] = -126;
      constantBytes[899] = -72;
      constantBytes[900] = 96;
      constantBytes[901] = 67;
      constantBytes[902] = -88;
      constantBytes[903] = 104;
      constantBytes[904] = -109;
      constantBytes[905] = -48;
      constantBytes[906] = 4;
      constantBytes[907] = -26;
      constantBytes[908] = 94;
      constantBytes[909] = -22;
      constantBytes[910] = 87;
      constantBytes[911] = -86;
      constantBytes[912] = -39;
      constantBytes[913] = 23;
      constantBytes[914] = -19;
      constantBytes[915] = 104;
      constantBytes[916] = 80;
      constantBytes[917] = 81;
      constantBytes[918] = -39;
      constantBytes[919] = 123;
      constantBytes[920] = -61;
      constantBytes[921] = -32;
      constantBytes[922] = 18;
      constantBytes[923] = 16;
      constantBytes[924] = 1;
      constantBytes[925] = 58;
      constantBytes[926] = 103;
      constantBytes[927] = -60;
      constantBytes[928] = -60;
      constantBytes[929] = -119;
      constantBytes[930] = -67;
      constantBytes[931] = 88;
      constantBytes[932] = 70;
      constantBytes[933] = -123;
      constantBytes[934] = 78;
      constantBytes[935] = -85;
      constantBytes[936] = -13;
      constantBytes[937] = 114;
      constantBytes[938] = 15;
      constantBytes[939] = -124;
      constantBytes[940] = 81;
      constantBytes[941] = 10;
      constantBytes[942] = 117;
      constantBytes[943] = 82;
      constantBytes[944] = -65;
      constantBytes[945] = 89;
      constantBytes[946] = -115;
      constantBytes[947] = 74;
      constantBytes[948] = 9;
      constantBytes[949] = -77;
      constantBytes[950] = 30;
      constantBytes[951] = -101;
      constantBytes[952] = 101;
      constantBytes[953] = -22;
      constantBytes[954] = 116;
      constantBytes[955] = 84;
      constantBytes[956] = 97;
      constantBytes[957] = 28;
      constantBytes[958] = 122;
      constantBytes[959] = 90;
      constantBytes[960] = -113;
      constantBytes[961] = 105;
      constantBytes[962] = -97;
      constantBytes[963] = -84;
      constantBytes[964] = 32;
      constantBytes[965] = -125;
      constantBytes[966] = 46;
      constantBytes[967] = -115;
      constantBytes[968] = -29;
      constantBytes[969] = 16;
      constantBytes[970] = 68;
      constantBytes[971] = 100;
      constantBytes[972] = 127;
      constantBytes[973] = 27;
      constantBytes[974] = 23;
      constantBytes[975] = 106;
      constantBytes[976] = -33;
      constantBytes[977] = -9;
      constantBytes[978] = -33;
      constantBytes[979] = -88;
      constantBytes[980] = 16;
      constantBytes[981] = 83;
      constantBytes[982] = -72;
      constantBytes[983] = 111;
      constantBytes[984] = -125;
      constantBytes[985] = 32;
      constantBytes[986] = 20;
      constantBytes[987] = -10;
      constantBytes[988] = 26;
      constantBytes[989] = -6;
      constantBytes[990] = 39;
      constantBytes[991] = -70;
      constantBytes[992] = -23;
      constantBytes[993] = 51;
      constantBytes[994] = -3;
      constantBytes[995] = -104;
      constantBytes[996] = 64;
      constantBytes[997] = 97;
      constantBytes[998] = -59;
      constantBytes[999] = 107;
      constantBytes[1000] = -77;
      constantBytes[1001] = -16;
      constantBytes[1002] = 34;
      constantBytes[1003] = 12;
      constantBytes[1004] = 17;
      constantBytes[1005] = -54;
      constantBytes[1006] = 119;
      constantBytes[1007] = -12;
      constantBytes[1008] = -96;
      constantBytes[1009] = -103;
      constantBytes[1010] = -51;
      constantBytes[1011] = 72;
      constantBytes[1012] = 118;
      constantBytes[1013] = -71;
      constantBytes[1014] = 94;
      constantBytes[1015] = 91;
      constantBytes[1016] = -29;
      constantBytes[1017] = 66;
      constantBytes[1018] = 8;
      constantBytes[1019] = -108;
      constantBytes[1020] = 33;
      constantBytes[1021] = 26;
      constantBytes[1022] = 69;
      constantBytes[1023] = 95;
      constantBytes[1024] = 79;
      constantBytes[1025] = -87;
      constantBytes[1026] = -99;
      constantBytes[1027] = 122;
      constantBytes[1028] = 34;
      constantBytes[1029] = -61;
      constantBytes[1030] = 110;
      constantBytes[1031] = -117;
      constantBytes[1032] = 85;
      constantBytes[1033] = -105;
      constantBytes[1034] = -124;
      constantBytes[1035] = -92;
      constantBytes[1036] = 113;
      constantBytes[1037] = 45;
      constantBytes[1038] = 87;
      constantBytes[1039] = 42;
      constantBytes[1040] = -97;
      constantBytes[1041] = 121;
      constantBytes[1042] = -88;
      constantBytes[1043] = 64;
      constantBytes[1044] = -48;
      constantBytes[1045] = -109;
      constantBytes[1046] = 62;
      constantBytes[1047] = -68;
      constantBytes[1048] = -5;
      constantBytes[1049] = 96;
      constantBytes[1050] = 84;
      constantBytes[1051] = 117;
      constantBytes[1052] = -74;
      constantBytes[1053] = -70;
      constantBytes[1054] = -25;
      constantBytes[1055] = 123;
      constantBytes[1056] = -37;
      constantBytes[1057] = 9;
      constantBytes[1058] = 61;
      constantBytes[1059] = -39;
      constantBytes[1060] = 4;
      constantBytes[1061] = 99;
      constantBytes[1062] = -50;
      constantBytes[1063] = 43;
      constantBytes[1064] = 54;
      constantBytes[1065] = -104;
      constantBytes[1066] = 36;
      constantBytes[1067] = 4;
      constantBytes[1068] = -47;
      constantBytes[1069] = -51;
      constantBytes[1070] = -85;
      constantBytes[1071] = -118;
      constantBytes[1072] = 63;
      constantBytes[1073] = -39;
      constantBytes[1074] = -56;
      constantBytes[1075] = 56;
      constantBytes[1076] = 112;
      constantBytes[1077] = 51;
      constantBytes[1078] = -98;
      constantBytes[1079] = 92;
      constantBytes[1081] = -64;
      constantBytes[1082] = -12;
      constantBytes[1083] = -44;
      constantBytes[1084] = 44;
      constantBytes[1085] = 118;
      constantBytes[1086] = 71;
      constantBytes[1087] = -38;
      constantBytes[1088] = 15;
      constantBytes[1089] = 38;
      constantBytes[1090] = 70;
      constantBytes[1091] = 120;
      constantBytes[1092] = -96;
      constantBytes[1093] = 3;
      constantBytes[1094] = -23;
      constantBytes[1095] = 1;
      constantBytes[1096] = -45;
      constantBytes[1097] = -112;
      constantBytes[1098] = -60;
      constantBytes[1099] = 39;
      constantBytes[1100] = -19;
      constantBytes[1101] = 42;
      constantBytes[1102] = -105;
      constantBytes[1103] = -22;
      constantBytes[1104] = -102;
      constantBytes[1105] = 127;
      constantBytes[1106] = -83;
      constantBytes[1107] = 40;
      constantBytes[1108] = -111;
      constantBytes[1109] = -44;
      constantBytes[1110] = 126;
      constantBytes[1111] = -69;
      constantBytes[1112] = 4;
      constantBytes[1113] = -82;
      constantBytes[1114] = -108;
      constantBytes[1115] = -76;
      constantBytes[1116] = 65;
      constantBytes[1117] = 61;
      constantBytes[1118] = 20;
      constantBytes[1119] = 58;
      constantBytes[1120] = -81;
      constantBytes[1121] = 73;
      constantBytes[1122] = -72;
      constantBytes[1123] = 72;
      constantBytes[1124] = -64;
      constantBytes[1125] = -93;
      constantBytes[1126] = 14;
      constantBytes[1127] = -84;
      constantBytes[1128] = -72;
      constantBytes[1129] = 112;
      constantBytes[1130] = 100;
      constantBytes[1131] = 68;
      constantBytes[1132] = 92;
      constantBytes[1133] = -23;
      constantBytes[1134] = -9;
      constantBytes[1135] = 74;
      constantBytes[1136] = -1;
      constantBytes[1137] = -42;
      constantBytes[1138] = -68;
      constantBytes[1139] = -119;
      constantBytes[1140] = 8;
      // Only initConstTable reads this string, and the static initializer calls it as soon as this
      // method returns.
      encodedConstants = decodeString(constantBytes);
   }

   // Picks the map point under the cursor; choosing the same point twice in a row sends it.
   private static void updateSelection() {
      if(unusedFlag != unusedFlag) {
         int ignored = unusedFlag;
      }

      // The old choice moves to pendingSelect and the new one starts as constTable[4]. A call that
      // finds no point under the cursor therefore clears the selection.
      pendingSelect = selectedIndex;
      selectedIndex = constTable[4];
      int index = constTable[0];

      // Points are scanned in index order, and the first one with the cursor inside its box wins.
      // The box reaches constTable[13] each way around spriteX + offsetX and spriteY + mapOffsetY.
      // The two axes are tested separately, so the area is a square, not a circle.
      while(index < spriteX.length) {
         if(TrigTables.abs(cursorX - (spriteX[index] + offsetX)) >= constTable[13] || TrigTables.abs(cursorY - (spriteY[index] + mapOffsetY)) >= constTable[13]) {
            ++index;
            continue;
         }

         selectedIndex = index;
         // Finding the same point as the previous call confirms it: the index goes to PacketSender
         // and both fields reset to constTable[4]. With selectedIndex 3 and the cursor still on
         // point 3, one call sends 3 and clears. The next call selects 3 again without sending, so
         // repeated calls over one point alternate.
         if(pendingSelect != constTable[4] && pendingSelect == selectedIndex) {
            PacketSender.getInstance().sendByteK(selectedIndex);
            pendingSelect = constTable[4];
            selectedIndex = constTable[4];
            return;
         }

         break;
      }

   }

   // Packs four chars of the decoded string into each constant.
   private static void initConstTable() {
      if(unusedFlag != unusedFlag) {
         int ignored = unusedFlag;
      }

      String encoded = encodedConstants;
      // One to three trailing chars beyond a multiple of four are ignored, and an empty string
      // gives a table with no slots.
      int count = encoded.length() / 4;
      constTable = new int[count];

      for(int i = 0; i < count; ++i) {
         // Chars are packed big-endian, first char in the top byte. Chars 0, 0, 1, 2 give 1<<8 | 2
         // = 258. Each char is expected to be below 256, because the shifts do no masking.
         constTable[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

   }

   /**
    * Prepares the map each time the screen becomes active. It frees SpriteFrame and font images,
    * loads World2 resources and, when needed, the three map images, then recomputes the background
    * offsets. Next it places cursor and view with resetView and only then runs updateSelection.
    */
   @Override
   public final void activate() {
      if(unusedFlag != unusedFlag) {
         int ignored = unusedFlag;
      }

      super.activate();
      SpriteFrame.releaseImages();
      World2.loadResources();
      // Fresh menu items replace those from any earlier activation, including a unitB that accept
      // may have swapped for the scene menu.
      this.unitC = new MenuItem(StringTable.unitCLabel, this, constTable[1], null);
      this.unitB = new MenuItem(StringTable.unitBLabel, this, constTable[2], null);
      this.unitA = new MenuItem(labelText, this, constTable[3], null);
      // Images load only while backgroundImage is null. onExit clears it, so each activation after
      // an exit reloads all three images and rereads thresholdX and thresholdY.
      if(backgroundImage == null) {
         backgroundImage = GameState.loadImage(tileImagePath);
         markerImage = GameState.loadImage(markerImagePath);
         cursorImage = GameState.loadImage(cursorImagePath);
         thresholdX = ScaledCanvas.getImageWidth(backgroundImage);
         thresholdY = ScaledCanvas.getImageHeight(backgroundImage);
      }

      // On a screen wider than the background, offsetX becomes the screen origin minus thresholdX
      // / constTable[5] minus constTable[9]. On a narrower screen the earlier offset stays.
      if(GameState.width > thresholdX) {
         offsetX = GameState.originX - thresholdX / constTable[5] - constTable[9];
      }

      // Vertical counterpart of the line above, without the extra constTable[9] term.
      if(GameState.height > thresholdY) {
         mapOffsetY = GameState.originY - thresholdY / constTable[5];
      }

      // resetView must come after the offset updates, because it places the cursor at spriteX +
      // offsetX and spriteY + mapOffsetY. updateSelection then runs with that cursor. If the point
      // there equals selectedIndex left from the last visit, it is sent.
      this.resetView();
      updateSelection();
      BitmapFont.fontHeading.releaseImage();
      BitmapFont.fontCaption.releaseImage();
      BitmapFont.fontTitle.releaseImage();
      BitmapFont.fontLabel.releaseImage();
      BitmapFont.fontLabel.releaseImage();
      BitmapFont.fontMenu.releaseImage();
      BitmapFont.fontSerif.releaseImage();
      BitmapFont.fontWide.releaseImage();
      BitmapFont.fontHuge.releaseImage();
      BitmapFont.fontNarrow.releaseImage();
      BitmapFont.fontShadow.releaseImage();
      BitmapFont.fontBold.releaseImage();
      BitmapFont.fontItalic.releaseImage();
      BitmapFont.fontRegular.releaseImage();
      BitmapFont.fontCompact.releaseImage();
      // Garbage collection is requested after the font releases, so the freed images can be
      // reclaimed.
      System.gc();
      pendingSelect = constTable[4];
      // Copies the current focus index into World2.lastIndex.
      World2.lastIndex = World2.focusIndex;
   }

   /**
    * Rebuilds the scroll and cursor limits for the current mode. It moves the cursor to the player
    * in mini mode or to the focus point on the full map. Then it resets scroll to constTable[0]
    * and aims the target at the cursor, so handleInput eases the view there.
    */
   private void resetView() {
      if(unusedFlag != unusedFlag) {
         int ignored = unusedFlag;
      }

      // Mini mode has no unitA, which is why handleInput checks it for null.
      if(this.miniMode) {
         this.unitA = null;
      } else {
         this.unitA = new MenuItem(labelText, this, constTable[3], null);
      }

      int mapWidth = ScaledCanvas.getImageWidth(World2.mapImage);
      // The map image is centred in the screen minus a bottom band of constTable[6]. When it is
      // larger than that space, the origin clamps to constTable[0] and scrolling reaches the rest.
      this.mapOriginX = (GameState.width - mapWidth) / constTable[5];
      this.mapOriginY = (GameState.height - constTable[6] - ScaledCanvas.getImageHeight(World2.mapImage)) / constTable[5];
      if(this.mapOriginX < 0) {
         this.mapOriginX = constTable[0];
      }

      if(this.mapOriginY < 0) {
         this.mapOriginY = constTable[0];
      }

      if(this.miniMode) {
         // Mini mode limits come from the image size plus the margins constTable[6] and
         // constTable[7]. The cursor limits never fall below the visible area of width and height
         // - constTable[8].
         scrollMaxX = mapWidth + constTable[6] - GameState.width;
         scrollMaxY = ScaledCanvas.getImageHeight(World2.mapImage) + constTable[7] - GameState.height;
         this.maxCursorX = mapWidth + constTable[6];
         this.maxCursorY = ScaledCanvas.getImageHeight(World2.mapImage) + constTable[7];
         if(this.maxCursorY < GameState.height - constTable[8]) {
            this.maxCursorY = GameState.height - constTable[8];
         }

         if(this.maxCursorX < GameState.width) {
            this.maxCursorX = GameState.width;
         }

         // The player's world position is divided by constTable[9], the same scale render uses for
         // mini map markers, so the cursor starts on the player's marker.
         cursorX = this.mapOriginX + Player.getInstance().posX / constTable[9];
         cursorY = this.mapOriginY + Player.getInstance().posY / constTable[9];
      } else {
         // The full map uses the fixed size constTable[10] for scrolling and constTable[11] and
         // constTable[12] for the cursor. The cursor sizes are shifted by the background offsets
         // from activate.
         scrollMaxX = constTable[10] - GameState.width;
         scrollMaxY = constTable[10] - GameState.height;
         cursorX = spriteX[World2.focusIndex] + offsetX;
         cursorY = spriteY[World2.focusIndex] + mapOffsetY;
         this.maxCursorX = constTable[11] + offsetX;
         this.maxCursorY = constTable[12] + mapOffsetY;
      }

      // Both cursor limits lose constTable[13], the same margin handleInput subtracts from the
      // lower limits.
      this.maxCursorX -= constTable[13];
      this.maxCursorY -= constTable[13];
      // A screen larger than the content would give a negative limit, so the limit is raised to
      // constTable[0] and no scrolling happens on that axis.
      if(scrollMaxX < 0) {
         scrollMaxX = constTable[0];
      }

      if(scrollMaxY < 0) {
         scrollMaxY = constTable[0];
      }

      scrollY = constTable[0];
      scrollX = constTable[0];
      targetY = constTable[0];
      targetX = constTable[0];
      // For cursorX 300 and originX 120, targetX becomes 180. Scroll has just been set to
      // constTable[0], so handleInput eases the view from there and clamps it to scrollMaxX.
      targetX = cursorX - GameState.originX;
      targetY = cursorY - GameState.originY;
   }

   /**
    * Reverses activate. It drops the background and marker images, requests garbage collection,
    * unloads World2 resources, and reloads SpriteFrame and font images. cursorImage keeps its
    * reference, but activate reloads it anyway because its check tests only backgroundImage.
    */
   @Override
   public final void onExit() {
      if(unusedFlag != unusedFlag) {
         int ignored = unusedFlag;
      }

      super.onExit();
      backgroundImage = null;
      markerImage = null;
      // Collection is requested before the reloads below, so the dropped map images can be
      // reclaimed before new images take memory.
      System.gc();
      World2.unloadResources();
      SpriteFrame.loadImages();
      BitmapFont.fontHeading.loadImage();
      BitmapFont.fontCaption.loadImage();
      BitmapFont.fontTitle.loadImage();
      BitmapFont.fontLabel.loadImage();
      BitmapFont.fontLabel.loadImage();
      BitmapFont.fontMenu.loadImage();
      BitmapFont.fontSerif.loadImage();
      BitmapFont.fontWide.loadImage();
      BitmapFont.fontHuge.loadImage();
      BitmapFont.fontNarrow.loadImage();
      BitmapFont.fontShadow.loadImage();
      BitmapFont.fontBold.loadImage();
      BitmapFont.fontItalic.loadImage();
      BitmapFont.fontRegular.loadImage();
      BitmapFont.fontCompact.loadImage();
   }
}
