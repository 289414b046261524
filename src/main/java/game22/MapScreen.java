/*
 * Shows a world map screen in two modes: a full map image with named locations, and a scaled panel
 * view that plots actors, entity targets, map objects, regions and the player. The static block
 * decodes strings, unpacks one of them into the constants table and then builds the per-location
 * coordinate tables, so every numeric value the class uses depends on that order. show loads the
 * images and places the cursor point through layoutCamera. handleInput then moves that point,
 * eases the drawn offset toward the requested one and updates the focused location each frame, and
 * paint reads the same shared static state. onHide frees the images and restores the fonts and
 * sprite sheets that show released, and choosing a focused location a second time sends its index
 * over the connection.
 */
package game22;

import javax.microedition.lcdui.Image;

public final class MapScreen extends GameScreen3 implements Listener {
	/**
	 * Cached across shows; onHide nulls it, and show reloads all three images whenever it finds it
	 * null.
	 */
	private static Image          mapImage;
	private static Image          markerImage;
	private static Image          cursorImage;
	/**
	 * Tracks whether a pointer press began on the map area, so later drag events pan it; it is set
	 * on that press and reset on release. Like every flag here, its starting value comes from
	 * testing table entry 0 against zero.
	 */
	private boolean               dragging = MapScreen.constants[0] != 0;
	/**
	 * Requested top-left map offset; key moves recentre it on the cursor point, and drags shift it
	 * directly.
	 */
	private static int            scrollX;
	private static int            scrollY;
	/**
	 * Index of the location under the cursor point, or the entry-4 value that updateFocus uses to
	 * mean no focus.
	 */
	private static int            focusIndex2;
	/**
	 * Focus left by the previous updateFocus call; when it equals the new focus, the location's
	 * index is sent.
	 */
	private static int            lastFocusIndex;
	private static int            scrollDeltaX;
	private static int            scrollDeltaY;
	/**
	 * Carry values for the fixed-point easing in handleInput; the bits kept after masking feed
	 * into the next frame's step.
	 */
	private static int            scrollAccumX;
	private static int            scrollAccumY;
	/**
	 * Offset paint actually translates the map by; it follows scrollX/scrollY through easing, and
	 * drags set it equal to them.
	 */
	private static int            targetX;
	private static int            targetY;
	private static int            frameTick;
	private static int            opaqueValue;
	private static String         widgetLabel;
	/**
	 * Chooses the panel view in paint and layoutCamera; notification 1001 toggles it.
	 */
	private boolean               panelOpen;
	/**
	 * Top-left corner of the panel image on screen, centred by layoutCamera and clamped so it is
	 * not negative.
	 */
	private int                   panelY;
	private int                   panelX;
	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static MapScreen      instance;
	/**
	 * Pointer position from the previous press or drag event, so each drag step pans only by the
	 * movement since then.
	 */
	private int                   lastTouchX;
	private int                   lastTouchY;
	/**
	 * Cursor point in map coordinates; the cursor image is drawn here, and updateFocus tests
	 * locations against it.
	 */
	private static int            cameraX;
	private static int            cameraY;
	/**
	 * Screen offset of the map image's corner. It is added to every locationX/locationY entry when
	 * drawing or hit-testing.
	 */
	private static int            originX;
	private static int            originY;
	/**
	 * Parallel per-location coordinates relative to the map origin, indexed like TileMap2.labels.
	 * When both entries equal table entry 17, paint treats the location as having no position.
	 */
	private static int[]          locationX;
	private static int[]          locationY;
	private static String         focusPrefix;
	private static String         mapImagePath;
	private static String         markerImagePath;
	private static String         cursorImagePath;
	private static String         constantsData;
	/**
	 * Integer table unpacked from constantsData; offsets, sizes, key slots, colours and bounds
	 * throughout the class are read from it.
	 */
	private static int[]          constants;
	/**
	 * Upper bounds for the cursor point, set by layoutCamera for the current mode.
	 */
	private int                   maxCameraX;
	private int                   maxCameraY;
	/**
	 * Result of Game.findNearestIndex, refreshed every input frame; paint treats a negative value
	 * as no nearest location.
	 */
	private static int            nearestIndex;
	private static int            mapImageWidth;
	private static int            mapImageHeight;
	/**
	 * Upper bounds for scrollX/targetX and scrollY/targetY; layoutCamera keeps both at zero or
	 * above.
	 */
	private static int            maxScrollX;
	private static int            maxScrollY;
	static {
		// initStrings must run first because getConstants reads constantsData. Every later
		// statement indexes constants, so reordering these two calls breaks class loading.
		initStrings();
		getConstants();
		mapImage = null;
		// Both origins start from entry 0; show overwrites one whenever the screen is larger than
		// the map image along that axis.
		originX = MapScreen.constants[0];
		MapScreen.originY = MapScreen.constants[0];
		// The length comes from entry 38, and both the slot and the value of each assignment are
		// table entries, so the table's contents decide which slots are filled.
		final int[] xs = new int[MapScreen.constants[38]];
		xs[MapScreen.constants[0]] = MapScreen.constants[17];
		xs[MapScreen.constants[17]] = MapScreen.constants[39];
		xs[MapScreen.constants[5]] = MapScreen.constants[40];
		xs[MapScreen.constants[18]] = MapScreen.constants[41];
		xs[MapScreen.constants[30]] = MapScreen.constants[42];
		xs[MapScreen.constants[21]] = MapScreen.constants[43];
		xs[MapScreen.constants[32]] = MapScreen.constants[44];
		xs[MapScreen.constants[45]] = MapScreen.constants[46];
		xs[MapScreen.constants[19]] = MapScreen.constants[39];
		xs[MapScreen.constants[47]] = MapScreen.constants[48];
		xs[MapScreen.constants[13]] = MapScreen.constants[49];
		xs[MapScreen.constants[50]] = MapScreen.constants[51];
		xs[MapScreen.constants[9]] = MapScreen.constants[52];
		xs[MapScreen.constants[53]] = MapScreen.constants[54];
		xs[MapScreen.constants[37]] = MapScreen.constants[55];
		xs[MapScreen.constants[31]] = MapScreen.constants[56];
		xs[MapScreen.constants[57]] = MapScreen.constants[58];
		xs[MapScreen.constants[24]] = MapScreen.constants[59];
		xs[MapScreen.constants[28]] = MapScreen.constants[60];
		xs[MapScreen.constants[61]] = MapScreen.constants[62];
		xs[MapScreen.constants[6]] = MapScreen.constants[63];
		xs[MapScreen.constants[64]] = MapScreen.constants[65];
		xs[MapScreen.constants[66]] = MapScreen.constants[67];
		xs[MapScreen.constants[68]] = MapScreen.constants[69];
		xs[MapScreen.constants[70]] = MapScreen.constants[71];
		xs[MapScreen.constants[72]] = MapScreen.constants[73];
		xs[MapScreen.constants[8]] = MapScreen.constants[74];
		xs[MapScreen.constants[75]] = MapScreen.constants[76];
		xs[MapScreen.constants[77]] = MapScreen.constants[46];
		xs[MapScreen.constants[78]] = MapScreen.constants[79];
		xs[MapScreen.constants[27]] = MapScreen.constants[80];
		xs[MapScreen.constants[69]] = MapScreen.constants[81];
		xs[MapScreen.constants[82]] = MapScreen.constants[83];
		xs[MapScreen.constants[84]] = MapScreen.constants[85];
		xs[MapScreen.constants[86]] = MapScreen.constants[60];
		xs[MapScreen.constants[35]] = MapScreen.constants[12];
		xs[MapScreen.constants[87]] = MapScreen.constants[88];
		xs[MapScreen.constants[89]] = MapScreen.constants[90];
		xs[MapScreen.constants[91]] = MapScreen.constants[92];
		xs[MapScreen.constants[93]] = MapScreen.constants[94];
		xs[MapScreen.constants[7]] = MapScreen.constants[95];
		xs[MapScreen.constants[96]] = MapScreen.constants[97];
		xs[MapScreen.constants[98]] = MapScreen.constants[99];
		xs[MapScreen.constants[100]] = MapScreen.constants[101];
		xs[MapScreen.constants[102]] = MapScreen.constants[103];
		xs[MapScreen.constants[104]] = MapScreen.constants[105];
		xs[MapScreen.constants[106]] = MapScreen.constants[86];
		xs[MapScreen.constants[107]] = MapScreen.constants[108];
		xs[MapScreen.constants[109]] = MapScreen.constants[7];
		xs[MapScreen.constants[110]] = MapScreen.constants[111];
		xs[MapScreen.constants[112]] = MapScreen.constants[67];
		xs[MapScreen.constants[113]] = MapScreen.constants[114];
		xs[MapScreen.constants[108]] = MapScreen.constants[115];
		xs[MapScreen.constants[116]] = MapScreen.constants[117];
		xs[MapScreen.constants[118]] = MapScreen.constants[119];
		xs[MapScreen.constants[73]] = MapScreen.constants[120];
		xs[MapScreen.constants[121]] = MapScreen.constants[17];
		xs[MapScreen.constants[122]] = MapScreen.constants[123];
		xs[MapScreen.constants[124]] = MapScreen.constants[125];
		xs[MapScreen.constants[67]] = MapScreen.constants[126];
		xs[MapScreen.constants[127]] = MapScreen.constants[128];
		xs[MapScreen.constants[129]] = MapScreen.constants[130];
		xs[MapScreen.constants[94]] = MapScreen.constants[131];
		xs[MapScreen.constants[132]] = MapScreen.constants[68];
		xs[MapScreen.constants[133]] = MapScreen.constants[63];
		xs[MapScreen.constants[134]] = MapScreen.constants[135];
		xs[MapScreen.constants[136]] = MapScreen.constants[137];
		xs[MapScreen.constants[138]] = MapScreen.constants[139];
		xs[MapScreen.constants[140]] = MapScreen.constants[54];
		xs[MapScreen.constants[141]] = MapScreen.constants[6];
		xs[MapScreen.constants[142]] = MapScreen.constants[106];
		xs[MapScreen.constants[131]] = MapScreen.constants[142];
		xs[MapScreen.constants[143]] = MapScreen.constants[111];
		xs[MapScreen.constants[144]] = MapScreen.constants[5];
		// The remaining x slots all receive entry 17, the same value paint compares against to
		// skip locations without a position.
		xs[MapScreen.constants[145]] = MapScreen.constants[17];
		xs[MapScreen.constants[146]] = MapScreen.constants[17];
		xs[MapScreen.constants[147]] = MapScreen.constants[17];
		xs[MapScreen.constants[148]] = MapScreen.constants[17];
		xs[MapScreen.constants[111]] = MapScreen.constants[17];
		xs[MapScreen.constants[149]] = MapScreen.constants[17];
		xs[MapScreen.constants[150]] = MapScreen.constants[17];
		xs[MapScreen.constants[74]] = MapScreen.constants[17];
		xs[MapScreen.constants[114]] = MapScreen.constants[17];
		xs[MapScreen.constants[151]] = MapScreen.constants[17];
		xs[MapScreen.constants[152]] = MapScreen.constants[17];
		xs[MapScreen.constants[153]] = MapScreen.constants[17];
		xs[MapScreen.constants[154]] = MapScreen.constants[17];
		xs[MapScreen.constants[155]] = MapScreen.constants[17];
		xs[MapScreen.constants[36]] = MapScreen.constants[17];
		xs[MapScreen.constants[156]] = MapScreen.constants[17];
		xs[MapScreen.constants[65]] = MapScreen.constants[17];
		xs[MapScreen.constants[157]] = MapScreen.constants[17];
		xs[MapScreen.constants[95]] = MapScreen.constants[17];
		xs[MapScreen.constants[158]] = MapScreen.constants[17];
		xs[MapScreen.constants[159]] = MapScreen.constants[17];
		xs[MapScreen.constants[160]] = MapScreen.constants[17];
		xs[MapScreen.constants[161]] = MapScreen.constants[17];
		xs[MapScreen.constants[162]] = MapScreen.constants[17];
		xs[MapScreen.constants[163]] = MapScreen.constants[17];
		xs[MapScreen.constants[99]] = MapScreen.constants[17];
		xs[MapScreen.constants[25]] = MapScreen.constants[17];
		xs[MapScreen.constants[164]] = MapScreen.constants[17];
		xs[MapScreen.constants[165]] = MapScreen.constants[17];
		xs[MapScreen.constants[166]] = MapScreen.constants[17];
		xs[MapScreen.constants[167]] = MapScreen.constants[17];
		xs[MapScreen.constants[168]] = MapScreen.constants[17];
		xs[MapScreen.constants[169]] = MapScreen.constants[17];
		xs[MapScreen.constants[170]] = MapScreen.constants[17];
		xs[MapScreen.constants[171]] = MapScreen.constants[17];
		xs[MapScreen.constants[172]] = MapScreen.constants[17];
		xs[MapScreen.constants[173]] = MapScreen.constants[17];
		xs[MapScreen.constants[76]] = MapScreen.constants[17];
		xs[MapScreen.constants[174]] = MapScreen.constants[17];
		xs[MapScreen.constants[175]] = MapScreen.constants[17];
		xs[MapScreen.constants[115]] = MapScreen.constants[17];
		xs[MapScreen.constants[176]] = MapScreen.constants[17];
		xs[MapScreen.constants[63]] = MapScreen.constants[17];
		xs[MapScreen.constants[97]] = MapScreen.constants[17];
		xs[MapScreen.constants[177]] = MapScreen.constants[17];
		xs[MapScreen.constants[178]] = MapScreen.constants[17];
		xs[MapScreen.constants[179]] = MapScreen.constants[17];
		xs[MapScreen.constants[180]] = MapScreen.constants[17];
		xs[MapScreen.constants[181]] = MapScreen.constants[17];
		xs[MapScreen.constants[182]] = MapScreen.constants[17];
		xs[MapScreen.constants[183]] = MapScreen.constants[17];
		xs[MapScreen.constants[44]] = MapScreen.constants[17];
		xs[MapScreen.constants[135]] = MapScreen.constants[17];
		xs[MapScreen.constants[184]] = MapScreen.constants[17];
		xs[MapScreen.constants[185]] = MapScreen.constants[17];
		xs[MapScreen.constants[186]] = MapScreen.constants[17];
		xs[MapScreen.constants[187]] = MapScreen.constants[17];
		xs[MapScreen.constants[188]] = MapScreen.constants[17];
		xs[MapScreen.constants[189]] = MapScreen.constants[17];
		xs[MapScreen.constants[190]] = MapScreen.constants[17];
		xs[MapScreen.constants[101]] = MapScreen.constants[17];
		xs[MapScreen.constants[191]] = MapScreen.constants[17];
		xs[MapScreen.constants[192]] = MapScreen.constants[17];
		xs[MapScreen.constants[193]] = MapScreen.constants[17];
		xs[MapScreen.constants[194]] = MapScreen.constants[17];
		xs[MapScreen.constants[195]] = MapScreen.constants[17];
		xs[MapScreen.constants[40]] = MapScreen.constants[17];
		xs[MapScreen.constants[196]] = MapScreen.constants[17];
		xs[MapScreen.constants[120]] = MapScreen.constants[17];
		xs[MapScreen.constants[197]] = MapScreen.constants[17];
		xs[MapScreen.constants[198]] = MapScreen.constants[17];
		xs[MapScreen.constants[199]] = MapScreen.constants[17];
		xs[MapScreen.constants[200]] = MapScreen.constants[17];
		xs[MapScreen.constants[128]] = MapScreen.constants[17];
		xs[MapScreen.constants[46]] = MapScreen.constants[17];
		xs[MapScreen.constants[201]] = MapScreen.constants[17];
		xs[MapScreen.constants[202]] = MapScreen.constants[17];
		xs[MapScreen.constants[203]] = MapScreen.constants[17];
		xs[MapScreen.constants[204]] = MapScreen.constants[17];
		xs[MapScreen.constants[205]] = MapScreen.constants[17];
		xs[MapScreen.constants[103]] = MapScreen.constants[17];
		xs[MapScreen.constants[206]] = MapScreen.constants[17];
		xs[MapScreen.constants[39]] = MapScreen.constants[17];
		xs[MapScreen.constants[207]] = MapScreen.constants[17];
		xs[MapScreen.constants[119]] = MapScreen.constants[17];
		xs[MapScreen.constants[208]] = MapScreen.constants[17];
		xs[MapScreen.constants[34]] = MapScreen.constants[17];
		xs[MapScreen.constants[209]] = MapScreen.constants[17];
		xs[MapScreen.constants[210]] = MapScreen.constants[17];
		xs[MapScreen.constants[211]] = MapScreen.constants[17];
		xs[MapScreen.constants[212]] = MapScreen.constants[17];
		xs[MapScreen.constants[213]] = MapScreen.constants[17];
		xs[MapScreen.constants[214]] = MapScreen.constants[17];
		xs[MapScreen.constants[215]] = MapScreen.constants[17];
		xs[MapScreen.constants[216]] = MapScreen.constants[17];
		xs[MapScreen.constants[217]] = MapScreen.constants[17];
		xs[MapScreen.constants[218]] = MapScreen.constants[17];
		xs[MapScreen.constants[219]] = MapScreen.constants[17];
		xs[MapScreen.constants[220]] = MapScreen.constants[17];
		xs[MapScreen.constants[48]] = MapScreen.constants[17];
		xs[MapScreen.constants[41]] = MapScreen.constants[17];
		xs[MapScreen.constants[105]] = MapScreen.constants[17];
		xs[MapScreen.constants[221]] = MapScreen.constants[17];
		xs[MapScreen.constants[222]] = MapScreen.constants[17];
		xs[MapScreen.constants[223]] = MapScreen.constants[17];
		xs[MapScreen.constants[117]] = MapScreen.constants[17];
		xs[MapScreen.constants[224]] = MapScreen.constants[17];
		xs[MapScreen.constants[225]] = MapScreen.constants[17];
		xs[MapScreen.constants[226]] = MapScreen.constants[17];
		xs[MapScreen.constants[227]] = MapScreen.constants[17];
		xs[MapScreen.constants[228]] = MapScreen.constants[17];
		xs[MapScreen.constants[229]] = MapScreen.constants[17];
		xs[MapScreen.constants[230]] = MapScreen.constants[17];
		xs[MapScreen.constants[79]] = MapScreen.constants[17];
		xs[MapScreen.constants[231]] = MapScreen.constants[17];
		xs[MapScreen.constants[232]] = MapScreen.constants[17];
		xs[MapScreen.constants[233]] = MapScreen.constants[17];
		xs[MapScreen.constants[234]] = MapScreen.constants[17];
		xs[MapScreen.constants[235]] = MapScreen.constants[17];
		MapScreen.locationX = xs;
		// The y table is filled with the same sequence of slot indices as the x table, so matching
		// statements build each location's pair.
		final int[] ys = new int[MapScreen.constants[38]];
		ys[MapScreen.constants[0]] = MapScreen.constants[17];
		ys[MapScreen.constants[17]] = MapScreen.constants[140];
		ys[MapScreen.constants[5]] = MapScreen.constants[146];
		ys[MapScreen.constants[18]] = MapScreen.constants[36];
		ys[MapScreen.constants[30]] = MapScreen.constants[150];
		ys[MapScreen.constants[21]] = MapScreen.constants[170];
		ys[MapScreen.constants[32]] = MapScreen.constants[155];
		ys[MapScreen.constants[45]] = MapScreen.constants[115];
		ys[MapScreen.constants[19]] = MapScreen.constants[192];
		ys[MapScreen.constants[47]] = MapScreen.constants[34];
		ys[MapScreen.constants[13]] = MapScreen.constants[216];
		ys[MapScreen.constants[50]] = MapScreen.constants[42];
		ys[MapScreen.constants[9]] = MapScreen.constants[236];
		ys[MapScreen.constants[53]] = MapScreen.constants[80];
		ys[MapScreen.constants[37]] = MapScreen.constants[237];
		ys[MapScreen.constants[31]] = MapScreen.constants[238];
		ys[MapScreen.constants[57]] = MapScreen.constants[239];
		ys[MapScreen.constants[24]] = MapScreen.constants[240];
		ys[MapScreen.constants[28]] = MapScreen.constants[241];
		ys[MapScreen.constants[61]] = MapScreen.constants[242];
		ys[MapScreen.constants[6]] = MapScreen.constants[76];
		ys[MapScreen.constants[64]] = MapScreen.constants[114];
		ys[MapScreen.constants[66]] = MapScreen.constants[149];
		ys[MapScreen.constants[68]] = MapScreen.constants[67];
		ys[MapScreen.constants[70]] = MapScreen.constants[216];
		ys[MapScreen.constants[72]] = MapScreen.constants[84];
		ys[MapScreen.constants[8]] = MapScreen.constants[77];
		ys[MapScreen.constants[75]] = MapScreen.constants[86];
		ys[MapScreen.constants[77]] = MapScreen.constants[104];
		ys[MapScreen.constants[78]] = MapScreen.constants[6];
		ys[MapScreen.constants[27]] = MapScreen.constants[118];
		ys[MapScreen.constants[69]] = MapScreen.constants[102];
		ys[MapScreen.constants[82]] = MapScreen.constants[61];
		ys[MapScreen.constants[84]] = MapScreen.constants[7];
		ys[MapScreen.constants[86]] = MapScreen.constants[127];
		ys[MapScreen.constants[35]] = MapScreen.constants[25];
		ys[MapScreen.constants[87]] = MapScreen.constants[105];
		ys[MapScreen.constants[89]] = MapScreen.constants[213];
		ys[MapScreen.constants[91]] = MapScreen.constants[101];
		ys[MapScreen.constants[93]] = MapScreen.constants[225];
		ys[MapScreen.constants[7]] = MapScreen.constants[49];
		ys[MapScreen.constants[96]] = MapScreen.constants[243];
		ys[MapScreen.constants[98]] = MapScreen.constants[244];
		ys[MapScreen.constants[100]] = MapScreen.constants[245];
		ys[MapScreen.constants[102]] = MapScreen.constants[80];
		ys[MapScreen.constants[104]] = MapScreen.constants[244];
		ys[MapScreen.constants[106]] = MapScreen.constants[43];
		ys[MapScreen.constants[107]] = MapScreen.constants[246];
		ys[MapScreen.constants[109]] = MapScreen.constants[247];
		ys[MapScreen.constants[110]] = MapScreen.constants[248];
		ys[MapScreen.constants[112]] = MapScreen.constants[249];
		ys[MapScreen.constants[113]] = MapScreen.constants[250];
		ys[MapScreen.constants[108]] = MapScreen.constants[251];
		ys[MapScreen.constants[116]] = MapScreen.constants[252];
		ys[MapScreen.constants[118]] = MapScreen.constants[71];
		ys[MapScreen.constants[73]] = MapScreen.constants[248];
		ys[MapScreen.constants[121]] = MapScreen.constants[5];
		ys[MapScreen.constants[122]] = MapScreen.constants[253];
		ys[MapScreen.constants[124]] = MapScreen.constants[254];
		ys[MapScreen.constants[67]] = MapScreen.constants[195];
		ys[MapScreen.constants[127]] = MapScreen.constants[57];
		ys[MapScreen.constants[129]] = MapScreen.constants[28];
		ys[MapScreen.constants[94]] = MapScreen.constants[243];
		ys[MapScreen.constants[132]] = MapScreen.constants[255];
		ys[MapScreen.constants[133]] = MapScreen.constants[256];
		ys[MapScreen.constants[134]] = MapScreen.constants[230];
		ys[MapScreen.constants[136]] = MapScreen.constants[179];
		ys[MapScreen.constants[138]] = MapScreen.constants[178];
		ys[MapScreen.constants[140]] = MapScreen.constants[191];
		ys[MapScreen.constants[141]] = MapScreen.constants[170];
		ys[MapScreen.constants[142]] = MapScreen.constants[44];
		ys[MapScreen.constants[131]] = MapScreen.constants[135];
		ys[MapScreen.constants[143]] = MapScreen.constants[46];
		ys[MapScreen.constants[144]] = MapScreen.constants[18];
		// These slots receive entry 17, as their x counterparts did, so both coordinates hold the
		// no-position value that paint skips for banners and labels.
		ys[MapScreen.constants[145]] = MapScreen.constants[17];
		ys[MapScreen.constants[146]] = MapScreen.constants[17];
		ys[MapScreen.constants[147]] = MapScreen.constants[17];
		ys[MapScreen.constants[148]] = MapScreen.constants[17];
		ys[MapScreen.constants[111]] = MapScreen.constants[17];
		ys[MapScreen.constants[149]] = MapScreen.constants[17];
		ys[MapScreen.constants[150]] = MapScreen.constants[17];
		ys[MapScreen.constants[74]] = MapScreen.constants[17];
		ys[MapScreen.constants[114]] = MapScreen.constants[17];
		ys[MapScreen.constants[151]] = MapScreen.constants[17];
		ys[MapScreen.constants[152]] = MapScreen.constants[17];
		ys[MapScreen.constants[153]] = MapScreen.constants[17];
		ys[MapScreen.constants[154]] = MapScreen.constants[17];
		ys[MapScreen.constants[155]] = MapScreen.constants[17];
		ys[MapScreen.constants[36]] = MapScreen.constants[17];
		ys[MapScreen.constants[156]] = MapScreen.constants[17];
		ys[MapScreen.constants[65]] = MapScreen.constants[17];
		ys[MapScreen.constants[157]] = MapScreen.constants[17];
		ys[MapScreen.constants[95]] = MapScreen.constants[17];
		ys[MapScreen.constants[158]] = MapScreen.constants[17];
		ys[MapScreen.constants[159]] = MapScreen.constants[17];
		ys[MapScreen.constants[160]] = MapScreen.constants[17];
		ys[MapScreen.constants[161]] = MapScreen.constants[17];
		ys[MapScreen.constants[162]] = MapScreen.constants[17];
		ys[MapScreen.constants[163]] = MapScreen.constants[17];
		ys[MapScreen.constants[99]] = MapScreen.constants[17];
		ys[MapScreen.constants[25]] = MapScreen.constants[17];
		ys[MapScreen.constants[164]] = MapScreen.constants[17];
		ys[MapScreen.constants[165]] = MapScreen.constants[17];
		ys[MapScreen.constants[166]] = MapScreen.constants[17];
		ys[MapScreen.constants[167]] = MapScreen.constants[17];
		ys[MapScreen.constants[168]] = MapScreen.constants[17];
		ys[MapScreen.constants[169]] = MapScreen.constants[17];
		ys[MapScreen.constants[170]] = MapScreen.constants[17];
		ys[MapScreen.constants[171]] = MapScreen.constants[17];
		ys[MapScreen.constants[172]] = MapScreen.constants[17];
		ys[MapScreen.constants[173]] = MapScreen.constants[17];
		ys[MapScreen.constants[76]] = MapScreen.constants[17];
		ys[MapScreen.constants[174]] = MapScreen.constants[17];
		ys[MapScreen.constants[175]] = MapScreen.constants[17];
		ys[MapScreen.constants[115]] = MapScreen.constants[17];
		ys[MapScreen.constants[176]] = MapScreen.constants[17];
		ys[MapScreen.constants[63]] = MapScreen.constants[17];
		ys[MapScreen.constants[97]] = MapScreen.constants[17];
		ys[MapScreen.constants[177]] = MapScreen.constants[17];
		ys[MapScreen.constants[178]] = MapScreen.constants[17];
		ys[MapScreen.constants[179]] = MapScreen.constants[17];
		ys[MapScreen.constants[180]] = MapScreen.constants[17];
		ys[MapScreen.constants[181]] = MapScreen.constants[17];
		ys[MapScreen.constants[182]] = MapScreen.constants[17];
		ys[MapScreen.constants[183]] = MapScreen.constants[17];
		ys[MapScreen.constants[44]] = MapScreen.constants[17];
		ys[MapScreen.constants[135]] = MapScreen.constants[17];
		ys[MapScreen.constants[184]] = MapScreen.constants[17];
		ys[MapScreen.constants[185]] = MapScreen.constants[17];
		ys[MapScreen.constants[186]] = MapScreen.constants[17];
		ys[MapScreen.constants[187]] = MapScreen.constants[17];
		ys[MapScreen.constants[188]] = MapScreen.constants[17];
		ys[MapScreen.constants[189]] = MapScreen.constants[17];
		ys[MapScreen.constants[190]] = MapScreen.constants[17];
		ys[MapScreen.constants[101]] = MapScreen.constants[17];
		ys[MapScreen.constants[191]] = MapScreen.constants[17];
		ys[MapScreen.constants[192]] = MapScreen.constants[17];
		ys[MapScreen.constants[193]] = MapScreen.constants[17];
		ys[MapScreen.constants[194]] = MapScreen.constants[17];
		ys[MapScreen.constants[195]] = MapScreen.constants[17];
		ys[MapScreen.constants[40]] = MapScreen.constants[17];
		ys[MapScreen.constants[196]] = MapScreen.constants[17];
		ys[MapScreen.constants[120]] = MapScreen.constants[17];
		ys[MapScreen.constants[197]] = MapScreen.constants[17];
		ys[MapScreen.constants[198]] = MapScreen.constants[17];
		ys[MapScreen.constants[199]] = MapScreen.constants[17];
		ys[MapScreen.constants[200]] = MapScreen.constants[17];
		ys[MapScreen.constants[128]] = MapScreen.constants[17];
		ys[MapScreen.constants[46]] = MapScreen.constants[17];
		ys[MapScreen.constants[201]] = MapScreen.constants[17];
		ys[MapScreen.constants[202]] = MapScreen.constants[17];
		ys[MapScreen.constants[203]] = MapScreen.constants[17];
		ys[MapScreen.constants[204]] = MapScreen.constants[17];
		ys[MapScreen.constants[205]] = MapScreen.constants[17];
		ys[MapScreen.constants[103]] = MapScreen.constants[17];
		ys[MapScreen.constants[206]] = MapScreen.constants[17];
		ys[MapScreen.constants[39]] = MapScreen.constants[17];
		ys[MapScreen.constants[207]] = MapScreen.constants[17];
		ys[MapScreen.constants[119]] = MapScreen.constants[17];
		ys[MapScreen.constants[208]] = MapScreen.constants[17];
		ys[MapScreen.constants[34]] = MapScreen.constants[17];
		ys[MapScreen.constants[209]] = MapScreen.constants[17];
		ys[MapScreen.constants[210]] = MapScreen.constants[17];
		ys[MapScreen.constants[211]] = MapScreen.constants[17];
		ys[MapScreen.constants[212]] = MapScreen.constants[17];
		ys[MapScreen.constants[213]] = MapScreen.constants[17];
		ys[MapScreen.constants[214]] = MapScreen.constants[17];
		ys[MapScreen.constants[215]] = MapScreen.constants[17];
		ys[MapScreen.constants[216]] = MapScreen.constants[17];
		ys[MapScreen.constants[217]] = MapScreen.constants[17];
		ys[MapScreen.constants[218]] = MapScreen.constants[17];
		ys[MapScreen.constants[219]] = MapScreen.constants[17];
		ys[MapScreen.constants[220]] = MapScreen.constants[17];
		ys[MapScreen.constants[48]] = MapScreen.constants[17];
		ys[MapScreen.constants[41]] = MapScreen.constants[17];
		ys[MapScreen.constants[105]] = MapScreen.constants[17];
		ys[MapScreen.constants[221]] = MapScreen.constants[17];
		ys[MapScreen.constants[222]] = MapScreen.constants[17];
		ys[MapScreen.constants[223]] = MapScreen.constants[17];
		ys[MapScreen.constants[117]] = MapScreen.constants[17];
		ys[MapScreen.constants[224]] = MapScreen.constants[17];
		ys[MapScreen.constants[225]] = MapScreen.constants[17];
		ys[MapScreen.constants[226]] = MapScreen.constants[17];
		ys[MapScreen.constants[227]] = MapScreen.constants[17];
		ys[MapScreen.constants[228]] = MapScreen.constants[17];
		ys[MapScreen.constants[229]] = MapScreen.constants[17];
		ys[MapScreen.constants[230]] = MapScreen.constants[17];
		ys[MapScreen.constants[79]] = MapScreen.constants[17];
		ys[MapScreen.constants[231]] = MapScreen.constants[17];
		ys[MapScreen.constants[232]] = MapScreen.constants[17];
		ys[MapScreen.constants[233]] = MapScreen.constants[17];
		ys[MapScreen.constants[234]] = MapScreen.constants[17];
		ys[MapScreen.constants[235]] = MapScreen.constants[17];
		MapScreen.locationY = ys;
	}

	/**
	 * Builds the three bottom widgets with this screen as their listener, each given an id from
	 * entries 1 to 3; lastFocusIndex starts at the entry-4 no-focus value.
	 */
	public MapScreen() {
		super.leftSlot = new Widget(StringTable.rightSlotText, this, MapScreen.constants[1], null);
		super.rightSlot = new Widget(StringTable.leftSlotText, this, MapScreen.constants[2], null);
		super.centerSlot = new Widget(MapScreen.widgetLabel, this, MapScreen.constants[3], null);
		MapScreen.lastFocusIndex = MapScreen.constants[4];
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static MapScreen getInstance() {
		@SuppressWarnings("unused")
		final boolean b = MapScreen.opaqueValue == MapScreen.opaqueValue;
		if (MapScreen.instance == null) {
			MapScreen.instance = new MapScreen();
		}
		return MapScreen.instance;
	}

	// Decodes an obfuscated string; returns "" when the trailing checksum does not match.
	private static String decodeString(final byte[] array) {
		@SuppressWarnings("unused")
		final boolean b = MapScreen.opaqueValue == MapScreen.opaqueValue;
		// The last two input bytes hold a 16-bit checksum stored high byte first, so only length
		// minus two bytes are decoded; a 9-byte array yields 7 decoded bytes.
		final int n = array.length - 2;
		final byte[] decoded = new byte[n];
		final byte[] key = {};
		for (int i = 0; i < n; ++i) {
			decoded[i] = (byte)(((array[i] & 0xFF) ^ i * 13 & 0xFF ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
		}
		// The checksum is a base-31 rolling hash over the decoded bytes, cut to 16 bits after
		// every step. For example, decoded bytes 1 then 2 give 0*31+1 = 1 and then 1*31+2 = 33,
		// which would have to be stored as the bytes 0 and 33.
		int n2 = 0;
		for (int n3 = 0; n3 < n; ++n3) {
			n2 = n2 * 31 + (decoded[n3] & 0xFF) & 0xFFFF;
		}
		if (n2 != (((array[n] & 0xFF) << 8) | (array[n + 1] & 0xFF))) {
			return "";
		}
		// The decoded bytes are read as UTF-8, and an encoding failure also yields the empty
		// string.
		try {
			return new String(decoded, 0, n, "UTF-8");
		}
		catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Reacts to widget and game notifications by their numeric code.
	 */
	@Override
	public final void notify(final int n, final Object o) {
		@SuppressWarnings("unused")
		final boolean b = MapScreen.opaqueValue == MapScreen.opaqueValue;
		switch (n) {
			// Code 1000 leaves the map. If the player's hp2 is at or below zero, or the status
			// equals entry 37, the right widget becomes the current screen's home widget and hp2
			// is set to entry 0 before that screen is shown.
			case 1000: {
				if (Unit.getInstance().hp2 <= 0 || Unit.getInstance().status == MapScreen.constants[37]) {
					super.rightSlot = Game.getScreen().homeWidget;
					Unit.getInstance().hp2 = MapScreen.constants[0];
				}
				Game.getScreen().show();
				return;
			}
			case 1001: {
				// Code 1001 flips the panel mode. The new flag is bit 0 of entry 17 when the panel
				// was closed and bit 0 of entry 0 when it was open. layoutCamera has to follow,
				// because the bounds, cursor start and centre widget differ per mode.
				this.panelOpen = !this.panelOpen ? (MapScreen.constants[17] & 0x1) != 0x0 : (MapScreen.constants[0] & 0x1) != 0x0;
				this.layoutCamera();
				return;
			}
			case 14004: {
				// Code 14004 passes the current focus index to a CleanupTask on its own thread, so
				// this call returns without waiting; any other code is ignored.
				new Thread(new CleanupTask(MapScreen.focusIndex2)).start();
				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * Runs once per frame before paint, in this order: tick counter, easing, key movement, nearest
	 * location, pointer press or drag, tap selection, widget layout.
	 */
	@Override
	public final void handleInput() {
		@SuppressWarnings("unused")
		final boolean b = MapScreen.opaqueValue == MapScreen.opaqueValue;
		super.handleInput();
		// frameTick rises by entry 17 each frame and goes back to entry 0 once it passes entry 29.
		if ((MapScreen.frameTick += MapScreen.constants[17]) > MapScreen.constants[29]) {
			MapScreen.frameTick = MapScreen.constants[0];
		}
		// Ease the drawn scroll position towards the requested one.
		if (MapScreen.targetX != MapScreen.scrollX || MapScreen.targetY != MapScreen.scrollY) {
			// Each step shifts the remaining gap left by entry 17 and adds it to the accumulator.
			// The target then moves by the accumulator shifted right by entry 30, and only the
			// accumulator bits selected by entry 31 are kept. A larger gap gives a larger step, so
			// the motion slows as the target nears the request. The right shift of a negative
			// accumulator rounds toward minus infinity.
			MapScreen.scrollDeltaX = MapScreen.scrollX - MapScreen.targetX << MapScreen.constants[17];
			MapScreen.scrollDeltaY = MapScreen.scrollY - MapScreen.targetY << MapScreen.constants[17];
			MapScreen.scrollAccumX += MapScreen.scrollDeltaX;
			MapScreen.targetX += MapScreen.scrollAccumX >> MapScreen.constants[30];
			MapScreen.scrollAccumX &= MapScreen.constants[31];
			MapScreen.scrollAccumY += MapScreen.scrollDeltaY;
			MapScreen.targetY += MapScreen.scrollAccumY >> MapScreen.constants[30];
			MapScreen.scrollAccumY &= MapScreen.constants[31];
			// The target is clamped to 0..maxScroll even though scrollX/scrollY are not, so a
			// key-driven request past an edge stops the view at the border.
			if (MapScreen.targetX < 0) {
				MapScreen.targetX = MapScreen.constants[0];
			}
			if (MapScreen.targetX > MapScreen.maxScrollX) {
				MapScreen.targetX = MapScreen.maxScrollX;
			}
			if (MapScreen.targetY < 0) {
				MapScreen.targetY = MapScreen.constants[0];
			}
			if (MapScreen.targetY > MapScreen.maxScrollY) {
				MapScreen.targetY = MapScreen.maxScrollY;
			}
		}
		// Records whether any direction key moved the cursor point this frame.
		int moved = MapScreen.constants[0];
		// The key slots at entries 5, 19, 30 and 32 move the cursor up, down, left and right by
		// entry 30 per frame. The lower limit is the origin minus entry 13, and the upper limit is
		// maxCameraY or maxCameraX from layoutCamera.
		if (GameScreen.keys[MapScreen.constants[5]]) {
			if ((MapScreen.cameraY -= MapScreen.constants[30]) < MapScreen.originY - MapScreen.constants[13]) {
				MapScreen.cameraY = MapScreen.originY - MapScreen.constants[13];
			}
			moved = MapScreen.constants[17];
		}
		if (GameScreen.keys[MapScreen.constants[19]]) {
			if ((MapScreen.cameraY += MapScreen.constants[30]) > this.maxCameraY) {
				MapScreen.cameraY = this.maxCameraY;
			}
			moved = MapScreen.constants[17];
		}
		if (GameScreen.keys[MapScreen.constants[30]]) {
			if ((MapScreen.cameraX -= MapScreen.constants[30]) < MapScreen.originX - MapScreen.constants[13]) {
				MapScreen.cameraX = MapScreen.originX - MapScreen.constants[13];
			}
			moved = MapScreen.constants[17];
		}
		if (GameScreen.keys[MapScreen.constants[32]]) {
			if ((MapScreen.cameraX += MapScreen.constants[30]) > this.maxCameraX) {
				MapScreen.cameraX = this.maxCameraX;
			}
			moved = MapScreen.constants[17];
		}
		// After a key move the request is recentred on the cursor point, and updateFocus runs once
		// for the frame however many keys were held.
		if (moved != 0) {
			MapScreen.scrollX = MapScreen.cameraX - GameScreen.centerX;
			MapScreen.scrollY = MapScreen.cameraY - GameScreen.centerY;
			updateFocus();
		}
		Game.getScreen();
		// The nearest location is recomputed here every frame, so paint labels this frame's value.
		MapScreen.nearestIndex = Game.findNearestIndex();
		// Presses on the bottom bar are left to the widgets. A press above it is consumed here,
		// arms dragging and records the start point.
		if (GameScreen.pointerPressed && GameScreen.screen_y < GameScreen.screenHeight - GameScreen3.barHeight) {
			GameScreen.pointerPressed = MapScreen.constants[0] != 0;
			this.dragging = MapScreen.constants[17] != 0;
			this.lastTouchX = GameScreen.screen_x;
			this.lastTouchY = GameScreen.screen_y;
		}
		else if (GameScreen.pointerDragged && this.dragging) {
			// Panning subtracts the finger movement so the map follows the finger: a move from x
			// 100 to x 130 lowers scrollX by 30, and a scrollX of 10 would go to -20 and then
			// clamp to 0.
			MapScreen.scrollX -= GameScreen.screen_x - this.lastTouchX;
			MapScreen.scrollY -= GameScreen.screen_y - this.lastTouchY;
			if (MapScreen.scrollX < 0) {
				MapScreen.scrollX = MapScreen.constants[0];
			}
			if (MapScreen.scrollY < 0) {
				MapScreen.scrollY = MapScreen.constants[0];
			}
			if (MapScreen.scrollX > MapScreen.maxScrollX) {
				MapScreen.scrollX = MapScreen.maxScrollX;
			}
			if (MapScreen.scrollY > MapScreen.maxScrollY) {
				MapScreen.scrollY = MapScreen.maxScrollY;
			}
			// Setting the target equal to the request skips easing while dragging, so the map
			// tracks the finger without lag.
			MapScreen.targetX = MapScreen.scrollX;
			MapScreen.targetY = MapScreen.scrollY;
			this.lastTouchX = GameScreen.screen_x;
			this.lastTouchY = GameScreen.screen_y;
		}
		// The tap test runs once per release, because dragging and showHud are both reset right
		// after it.
		if (GameScreen.showHud) {
			final int dx = GameScreen.pressX - GameScreen.screen_x;
			final int dy = GameScreen.pressY - GameScreen.screen_y;
			// A release close to the press point moves the cursor there.
			if (MathUtil.abs(dx) < MapScreen.constants[13] && MathUtil.abs(dy) < MapScreen.constants[13]) {
				// Adding the drawn offset turns the press point from screen coordinates into map
				// coordinates. Entry 19 then shifts it before updateFocus tests locations against
				// it.
				MapScreen.cameraX = MapScreen.targetX + GameScreen.pressX - MapScreen.constants[19];
				MapScreen.cameraY = MapScreen.targetY + GameScreen.pressY - MapScreen.constants[19];
				updateFocus();
			}
			this.dragging = MapScreen.constants[0] != 0;
			GameScreen.showHud = MapScreen.constants[0] != 0;
		}
		// On pointer devices whose screen is at least entry 33 wide, the widgets are placed around
		// half the screen width every frame, all on the row entry 8 above the bottom. centerSlot
		// is checked for null because layoutCamera removes it in panel mode.
		if (GameScreen.hasPointerEvents && GameScreen.screenWidth >= MapScreen.constants[33]) {
			if (this.centerSlot != null) {
				this.centerSlot.x = GameScreen.screenWidth / MapScreen.constants[5] - MapScreen.constants[34];
			}
			this.rightSlot.x = GameScreen.screenWidth / MapScreen.constants[5] - MapScreen.constants[35];
			this.leftSlot.x = GameScreen.screenWidth / MapScreen.constants[5] + MapScreen.constants[36];
			final Widget centerSlot = this.centerSlot;
			final Widget rightSlot = this.rightSlot;
			final Widget leftSlot = this.leftSlot;
			final int v = GameScreen.screenHeight - MapScreen.constants[8];
			leftSlot.y = v;
			rightSlot.y = v;
			if (centerSlot != null) {
				centerSlot.y = v;
			}
		}
	}

	/**
	 * Draws one frame: clears the screen, shifts by entry 13 and by the eased offset, then draws
	 * either the panel view or the full map with its labels. Last come the focus line and the
	 * marker legend.
	 */
	@Override
	public final void paint(final ScaledGraphics scaledGraphics) {
		@SuppressWarnings("unused")
		final boolean b = MapScreen.opaqueValue == MapScreen.opaqueValue;
		// Turns on when a map object or the nearest location's marker is drawn; it lowers the
		// focus line and adds the legend at the end.
		int markerShown = MapScreen.constants[0];
		scaledGraphics.setColor(MapScreen.constants[0]);
		scaledGraphics.fillRect(MapScreen.constants[0], MapScreen.constants[0], GameScreen.screenWidth, GameScreen.screenHeight);
		scaledGraphics.translate(MapScreen.constants[13], MapScreen.constants[13]);
		// Translating by the negative eased offset puts map coordinate targetX at the left edge
		// after the entry-13 margin, which matches the screen-to-map conversion in handleInput.
		scaledGraphics.translate(-MapScreen.targetX, -MapScreen.targetY);
		if (this.panelOpen) {
			// The panel view draws the TileMap2.font image as the panel and plots everything at
			// world position divided by entry 9, the same scale layoutCamera uses for the cursor.
			scaledGraphics.drawImage(TileMap2.font, this.panelX, this.panelY, MapScreen.constants[0]);
			for (int i = MapScreen.constants[0]; i < Game.actors.size(); ++i) {
				final Actor actor = (Actor)Game.actors.elementAt(i);
				final int n = actor.posX / MapScreen.constants[9];
				final int n2 = actor.posY / MapScreen.constants[9];
				// Actor dots take one of three colours: more than entry 5 below the player's
				// level, more than entry 5 above it, or within that band.
				if (actor.level < Unit.getInstance().charLevel - MapScreen.constants[5]) {
					scaledGraphics.setColor(MapScreen.constants[14]);
				}
				else if (actor.level > Unit.getInstance().charLevel + MapScreen.constants[5]) {
					scaledGraphics.setColor(MapScreen.constants[15]);
				}
				else {
					scaledGraphics.setColor(MapScreen.constants[16]);
				}
				scaledGraphics.fillRect(this.panelX + n - MapScreen.constants[17], this.panelY + n2 - MapScreen.constants[17], MapScreen.constants[18], MapScreen.constants[18]);
			}
			for (int j = MapScreen.constants[0]; j < Game.entities.size(); ++j) {
				final Entity entity = (Entity)Game.entities.elementAt(j);
				// Entity targets are plotted unless the target is the player, and only on frames
				// where frameCount modulo entry 13 is below entry 19, which makes them blink.
				if (entity.target != null && entity.target != Unit.getInstance()) {
					final int n3 = entity.target.worldX / MapScreen.constants[9];
					final int n4 = entity.target.worldY / MapScreen.constants[9];
					if (GameScreen.frameCount % MapScreen.constants[13] < MapScreen.constants[19]) {
						scaledGraphics.setColor(MapScreen.constants[20]);
						scaledGraphics.fillRect(this.panelX + n3 - MapScreen.constants[5], this.panelY + n4 - MapScreen.constants[5], MapScreen.constants[21], MapScreen.constants[21]);
						scaledGraphics.setColor(MapScreen.constants[22]);
						scaledGraphics.fillRect(this.panelX + n3 - MapScreen.constants[17], this.panelY + n4 - MapScreen.constants[17], MapScreen.constants[18], MapScreen.constants[18]);
					}
				}
			}
			Game.getScreen();
			Game.refreshObjects();
			for (int k = MapScreen.constants[0]; k < Game.mapObjects.size(); ++k) {
				// Each map object gets a two-layer square plus the marker image, and any one of
				// them turns markerShown on.
				final Unit unit = (MapUnit)Game.mapObjects.elementAt(k);
				final int n5 = unit.worldX / MapScreen.constants[9];
				final int n6 = unit.worldY / MapScreen.constants[9];
				scaledGraphics.setColor(MapScreen.constants[20]);
				scaledGraphics.fillRect(this.panelX + n5 - MapScreen.constants[5], this.panelY + n6 - MapScreen.constants[5], MapScreen.constants[21], MapScreen.constants[21]);
				scaledGraphics.setColor(MapScreen.constants[22]);
				scaledGraphics.fillRect(this.panelX + n5 - MapScreen.constants[17], this.panelY + n6 - MapScreen.constants[17], MapScreen.constants[18], MapScreen.constants[18]);
				scaledGraphics.drawImage(MapScreen.markerImage, this.panelX + n5, this.panelY + n6, MapScreen.constants[18]);
				markerShown = MapScreen.constants[17];
			}
			// Regions are plotted at the centre of their bounds, found by dividing the sum of the
			// corners by entry 5 before scaling by entry 9. They blink on the same frames as
			// entity targets.
			for (int l = MapScreen.constants[0]; l < TileMap2.regions.size(); l = (byte)(l + MapScreen.constants[17])) {
				final Bounds3 bounds3 = (Bounds3)TileMap2.regions.elementAt(l);
				final int n7 = (bounds3.x1 + bounds3.x2) / MapScreen.constants[5] / MapScreen.constants[9];
				final int n8 = (bounds3.y1 + bounds3.y2) / MapScreen.constants[5] / MapScreen.constants[9];
				if (GameScreen.frameCount % MapScreen.constants[13] < MapScreen.constants[19]) {
					scaledGraphics.setColor(MapScreen.constants[0]);
					scaledGraphics.fillRect(this.panelX + n7 - MapScreen.constants[5], this.panelY + n8 - MapScreen.constants[5], MapScreen.constants[21], MapScreen.constants[21]);
					scaledGraphics.setColor(MapScreen.constants[20]);
					scaledGraphics.fillRect(this.panelX + n7 - MapScreen.constants[17], this.panelY + n8 - MapScreen.constants[17], MapScreen.constants[18], MapScreen.constants[18]);
				}
			}
			// The player's outer square is drawn every frame, while the inner one appears only
			// when frameCount modulo entry 13 exceeds entry 21.
			final int n9 = Unit.getInstance().worldX / MapScreen.constants[9];
			final int n10 = Unit.getInstance().worldY / MapScreen.constants[9];
			scaledGraphics.setColor(MapScreen.constants[20]);
			scaledGraphics.fillRect(this.panelX + n9 - MapScreen.constants[5], this.panelY + n10 - MapScreen.constants[5], MapScreen.constants[21], MapScreen.constants[21]);
			if (GameScreen.frameCount % MapScreen.constants[13] > MapScreen.constants[21]) {
				scaledGraphics.setColor(MapScreen.constants[23]);
				scaledGraphics.fillRect(this.panelX + n9 - MapScreen.constants[17], this.panelY + n10 - MapScreen.constants[17], MapScreen.constants[18], MapScreen.constants[18]);
			}
			// The cursor image is drawn entry 5 to the left of the cursor point.
			scaledGraphics.drawImage(MapScreen.cursorImage, MapScreen.cameraX - MapScreen.constants[5], MapScreen.cameraY, MapScreen.constants[0]);
			super.paint(scaledGraphics);
			// Without any map object marker, the hint text is shown at the bottom instead.
			if (markerShown == 0) {
				Fonts.fontI.drawString(scaledGraphics, TileMap2.hintText, MapScreen.constants[13], GameScreen.screenHeight - MapScreen.constants[24], MapScreen.constants[0]);
			}
		}
		else {
			// Where the screen is larger than the image along an axis, the image is anchored at
			// the screen centre on that axis, using an anchor taken from ShapeTable; otherwise it
			// is drawn from the corner.
			if (GameScreen.screenWidth > MapScreen.mapImageWidth && GameScreen.screenHeight > MapScreen.mapImageHeight) {
				scaledGraphics.drawImage(MapScreen.mapImage, GameScreen.centerX, GameScreen.centerY, ShapeTable.shift);
			}
			else if (GameScreen.screenWidth > MapScreen.mapImageWidth) {
				scaledGraphics.drawImage(MapScreen.mapImage, GameScreen.centerX, MapScreen.constants[0], ShapeTable.width);
			}
			else if (GameScreen.screenHeight > MapScreen.mapImageHeight) {
				scaledGraphics.drawImage(MapScreen.mapImage, MapScreen.constants[0], GameScreen.centerY, ShapeTable.scale);
			}
			else {
				scaledGraphics.drawImage(MapScreen.mapImage, MapScreen.constants[0], MapScreen.constants[0], MapScreen.constants[0]);
			}
			// Location labels are drawn only when the selected index falls inside the label table.
			if (TileMap2.selectedIndex < TileMap2.labels.length && TileMap2.selectedIndex >= 0) {
				int n11 = MapScreen.constants[0];
				// The alignment is one of three values, chosen by comparing the location's x with
				// entries 25 and 26; the nearest and focus labels use the same rule. Locations
				// without a position get no banner.
				if (MapScreen.locationX[TileMap2.selectedIndex] != MapScreen.constants[17] || MapScreen.locationY[TileMap2.selectedIndex] != MapScreen.constants[17]) {
					n11 = ((MapScreen.locationX[TileMap2.selectedIndex] < MapScreen.constants[25]) ? MapScreen.constants[0] : ((MapScreen.locationX[TileMap2.selectedIndex] > MapScreen.constants[26]) ? MapScreen.constants[17] : MapScreen.constants[5]));
					GameScreen.drawBanner(MapScreen.locationX[TileMap2.selectedIndex] + MapScreen.originX, MapScreen.locationY[TileMap2.selectedIndex] + MapScreen.originY, scaledGraphics, (MapScreen.constants[0] != 0));
				}
				// Holds the y of whichever label is drawn next: the nearest location's if there is
				// one, otherwise the selected one's. The focus label is later moved away from it.
				int n12 = MapScreen.constants[0];
				if (MapScreen.nearestIndex >= 0) {
					final int n13 = (MapScreen.locationX[MapScreen.nearestIndex] < MapScreen.constants[25]) ? MapScreen.constants[0] : ((MapScreen.locationX[MapScreen.nearestIndex] > MapScreen.constants[26]) ? MapScreen.constants[17] : MapScreen.constants[5]);
					Fonts.fontI.drawString(scaledGraphics, TileMap2.labels[MapScreen.nearestIndex], MapScreen.locationX[MapScreen.nearestIndex] + MapScreen.originX, MapScreen.locationY[MapScreen.nearestIndex] + MapScreen.originY - MapScreen.constants[6], n13, Fonts.drawStyle);
					scaledGraphics.drawImage(MapScreen.markerImage, MapScreen.locationX[MapScreen.nearestIndex] + MapScreen.originX, MapScreen.locationY[MapScreen.nearestIndex] + MapScreen.originY, MapScreen.constants[18]);
					markerShown = MapScreen.constants[17];
					n12 = MapScreen.locationY[MapScreen.nearestIndex] - MapScreen.constants[6];
				}
				else if (MapScreen.locationX[TileMap2.selectedIndex] != MapScreen.constants[17] || MapScreen.locationY[TileMap2.selectedIndex] != MapScreen.constants[17]) {
					n12 = MapScreen.locationY[TileMap2.selectedIndex] - MapScreen.constants[6];
					Fonts.fontJ.drawString(scaledGraphics, TileMap2.labels[TileMap2.selectedIndex], MapScreen.locationX[TileMap2.selectedIndex] + MapScreen.originX, MapScreen.locationY[TileMap2.selectedIndex] + MapScreen.originY - MapScreen.constants[6], n11, Fonts.drawStyle);
				}
				// Every MapMarker in the player's animation list gets the marker image at its
				// location, skipping indices outside the coordinate tables.
				for (int n14 = MapScreen.constants[0]; n14 < Unit.getInstance().animation.size(); ++n14) {
					final MapMarker mapMarker = (MapMarker)Unit.getInstance().animation.elementAt(n14);
					if (mapMarker.locationIndex >= 0 && mapMarker.locationIndex < MapScreen.locationX.length) {
						scaledGraphics.drawImage(MapScreen.markerImage, MapScreen.locationX[mapMarker.locationIndex] + MapScreen.originX, MapScreen.locationY[mapMarker.locationIndex] + MapScreen.originY, MapScreen.constants[18]);
					}
				}
				// The focus label is drawn only for a location not already labelled. With no
				// nearest location it must differ from the selected one; otherwise it must differ
				// from the nearest.
				if (MapScreen.focusIndex2 >= 0 && (MapScreen.nearestIndex < 0 && TileMap2.selectedIndex != MapScreen.focusIndex2 || MapScreen.nearestIndex >= 0 && MapScreen.focusIndex2 != MapScreen.nearestIndex)) {
					final int n15 = (MapScreen.locationX[MapScreen.focusIndex2] < MapScreen.constants[25]) ? MapScreen.constants[0] : ((MapScreen.locationX[MapScreen.focusIndex2] > MapScreen.constants[26]) ? MapScreen.constants[17] : MapScreen.constants[5]);
					final int n16 = MapScreen.locationX[MapScreen.focusIndex2];
					int n17;
					// Keep the focus label from overlapping the other label.
					if ((n17 = MapScreen.locationY[MapScreen.focusIndex2] - MapScreen.constants[6]) > n12 && n17 - n12 < MapScreen.constants[27]) {
						n17 += 40;
					}
					if (n17 < n12 && n12 - n17 < MapScreen.constants[6]) {
						n17 -= 5;
					}
					Fonts.fontJ.drawString(scaledGraphics, TileMap2.labels[MapScreen.focusIndex2], n16 + MapScreen.originX, n17 + MapScreen.originY, n15, Fonts.drawStyle);
				}
			}
			scaledGraphics.drawImage(MapScreen.cursorImage, MapScreen.cameraX - MapScreen.constants[5], MapScreen.cameraY, MapScreen.constants[0]);
			// Undoing the whole accumulated translation puts the widgets drawn by super.paint back
			// in screen coordinates.
			scaledGraphics.translate(-scaledGraphics.getOffsetX(), -scaledGraphics.getOffsetY());
			super.paint(scaledGraphics);
		}
		// The focus line is the prefix followed by the index, shown only for indices above zero
		// and placed lower when the legend is present.
		if (MapScreen.focusIndex2 > 0) {
			final int y = markerShown != 0 ? MapScreen.constants[28] : MapScreen.constants[21];
			Fonts.fontJ.drawString(scaledGraphics, new StringBuilder(MapScreen.focusPrefix).append(MapScreen.focusIndex2).toString(), MapScreen.constants[21], y, MapScreen.constants[0], Fonts.drawStyle);
		}
		// The legend pairs the marker image in the corner with the footer text.
		if (markerShown != 0) {
			scaledGraphics.drawImage(MapScreen.markerImage, MapScreen.constants[13], MapScreen.constants[13], MapScreen.constants[18]);
			Fonts.fontI.drawString(scaledGraphics, StringTable.footerText, MapScreen.constants[6], MapScreen.constants[21], MapScreen.constants[0]);
		}
	}

	/**
	 * Fills the decoded string fields; constantsData has to be set here before getConstants reads
	 * it.
	 */
	private static void initStrings() {
		@SuppressWarnings("unused")
		final boolean b = MapScreen.opaqueValue == MapScreen.opaqueValue;
		MapScreen.widgetLabel = decodeString(new byte[0]);
		MapScreen.mapImagePath = decodeString(new byte[] { 30, 18, 50, -18, 80, 125, -43, 48, 0 });
		MapScreen.markerImagePath = decodeString(new byte[0]);
		MapScreen.cursorImagePath = decodeString(new byte[0]);
		MapScreen.focusPrefix = decodeString(new byte[0]);
		// This array decodes into constantsData, whose characters become the constants table four
		// at a time.
		MapScreen.constantsData = decodeString(new byte[] {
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
			-1, -42, -68, -119, 8 });
	}

	// Moves the focus to the location under the cursor; selecting the focused location again sends it.
	private static void updateFocus() {
		@SuppressWarnings("unused")
		final boolean b = MapScreen.opaqueValue == MapScreen.opaqueValue;
		// The previous focus is saved and the focus cleared before scanning, so a cursor point
		// away from every location leaves no focus.
		MapScreen.lastFocusIndex = MapScreen.focusIndex2;
		MapScreen.focusIndex2 = MapScreen.constants[4];
		// Locations are tested in index order against a box reaching entry 13 either side of the
		// cursor point, and the first hit wins even when a later one is closer.
		for (int i = MapScreen.constants[0]; i < MapScreen.locationX.length; ++i) {
			if (MathUtil.abs(MapScreen.cameraX - (MapScreen.locationX[i] + MapScreen.originX)) < MapScreen.constants[13] && MathUtil.abs(MapScreen.cameraY - (MapScreen.locationY[i] + MapScreen.originY)) < MapScreen.constants[13]) {
				MapScreen.focusIndex2 = i;
				// When the same location is found in two calls in a row, its index is sent as one
				// byte. Both focus fields then return to the no-focus value, so the next call
				// starts a fresh pair.
				if (MapScreen.lastFocusIndex != MapScreen.constants[4] && MapScreen.lastFocusIndex == MapScreen.focusIndex2) {
					Connection.getInstance().sendByteAt(MapScreen.focusIndex2);
					MapScreen.lastFocusIndex = MapScreen.constants[4];
					MapScreen.focusIndex2 = MapScreen.constants[4];
					return;
				}
				break;
			}
		}
	}

	private static void getConstants() {
		@SuppressWarnings("unused")
		final boolean b = MapScreen.opaqueValue == MapScreen.opaqueValue;
		final String s = MapScreen.constantsData;
		// Packs four characters into each value, most significant first, so a 10-character string
		// yields 2 values and its last 2 characters are ignored.
		final int n = s.length() / 4;
		MapScreen.constants = new int[n];
		for (int i = 0; i < n; ++i) {
			// A character packs cleanly only below 256, because a wider value ORs into the
			// neighbouring byte's bits.
			MapScreen.constants[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
		}
	}

	/**
	 * Prepares the screen for display. Order matters: layoutCamera needs the origins and image
	 * sizes computed here, and updateFocus needs the cursor point that layoutCamera sets.
	 */
	@Override
	public final void show() {
		@SuppressWarnings("unused")
		final boolean b = MapScreen.opaqueValue == MapScreen.opaqueValue;
		super.show();
		// Sprite sheets and most fonts are released while the map is shown, and onHide restores
		// them, freeing memory for the map images.
		SpriteSheet.releaseSheets();
		TileMap2.load();
		// The widgets are rebuilt on each show with the same labels and ids as in the constructor.
		super.leftSlot = new Widget(StringTable.rightSlotText, this, MapScreen.constants[1], null);
		super.rightSlot = new Widget(StringTable.leftSlotText, this, MapScreen.constants[2], null);
		super.centerSlot = new Widget(MapScreen.widgetLabel, this, MapScreen.constants[3], null);
		// The images load once and stay cached until onHide clears mapImage. Their sizes are
		// measured right away because paint and the origin code below read them.
		if (MapScreen.mapImage == null) {
			MapScreen.mapImage = GameScreen.loadImage(MapScreen.mapImagePath);
			MapScreen.markerImage = GameScreen.loadImage(MapScreen.markerImagePath);
			MapScreen.cursorImage = GameScreen.loadImage(MapScreen.cursorImagePath);
			MapScreen.mapImageWidth = ScaledGraphics.imageWidth(MapScreen.mapImage);
			MapScreen.mapImageHeight = ScaledGraphics.imageHeight(MapScreen.mapImage);
		}
		// Where the screen is larger than the image along an axis, the origin centres the image,
		// with an extra entry-9 shift on x. Otherwise the origin keeps its previous value.
		if (GameScreen.screenWidth > MapScreen.mapImageWidth) {
			MapScreen.originX = GameScreen.centerX - MapScreen.mapImageWidth / MapScreen.constants[5] - MapScreen.constants[9];
		}
		if (GameScreen.screenHeight > MapScreen.mapImageHeight) {
			MapScreen.originY = GameScreen.centerY - MapScreen.mapImageHeight / MapScreen.constants[5];
		}
		layoutCamera();
		updateFocus();
		Fonts.fontR.releaseImage();
		Fonts.fontT.releaseImage();
		Fonts.fontQ.releaseImage();
		Fonts.fontS.releaseImage();
		Fonts.fontS.releaseImage();
		Fonts.fontP.releaseImage();
		Fonts.fontG.releaseImage();
		Fonts.fontM.releaseImage();
		Fonts.fontH.releaseImage();
		Fonts.fontN.releaseImage();
		Fonts.fontL.releaseImage();
		Fonts.fontB.releaseImage();
		Fonts.fontD.releaseImage();
		Fonts.fontC.releaseImage();
		Fonts.fontF.releaseImage();
		System.gc();
		MapScreen.lastFocusIndex = MapScreen.constants[4];
		TileMap2.lastSelectedIndex = TileMap2.selectedIndex;
	}

	/**
	 * Recomputes the scroll limits, cursor bounds and starting cursor point for the current mode;
	 * show calls it, and so does notification 1001.
	 */
	private void layoutCamera() {
		@SuppressWarnings("unused")
		final boolean b = MapScreen.opaqueValue == MapScreen.opaqueValue;
		// The centre widget exists only outside panel mode, which is why handleInput checks it for
		// null.
		if (this.panelOpen) {
			super.centerSlot = null;
		}
		else {
			super.centerSlot = new Widget(MapScreen.widgetLabel, this, MapScreen.constants[3], null);
		}
		final int imageWidth = ScaledGraphics.imageWidth(TileMap2.font);
		// The panel is centred horizontally, and vertically within the height left after entry 6.
		// It is clamped to 0 when the image is larger than the screen.
		this.panelX = (GameScreen.screenWidth - imageWidth) / MapScreen.constants[5];
		this.panelY = (GameScreen.screenHeight - MapScreen.constants[6] - ScaledGraphics.imageHeight(TileMap2.font)) / MapScreen.constants[5];
		if (this.panelX < 0) {
			this.panelX = MapScreen.constants[0];
		}
		if (this.panelY < 0) {
			this.panelY = MapScreen.constants[0];
		}
		if (this.panelOpen) {
			// In panel mode the limits come from the panel image size plus margins. The cursor
			// bounds are kept at least as large as the screen width and the bottom-row height, and
			// the cursor starts on the player's scaled position inside the panel.
			MapScreen.maxScrollX = imageWidth + MapScreen.constants[6] - GameScreen.screenWidth;
			MapScreen.maxScrollY = ScaledGraphics.imageHeight(TileMap2.font) + MapScreen.constants[7] - GameScreen.screenHeight;
			this.maxCameraX = imageWidth + MapScreen.constants[6];
			this.maxCameraY = imageWidth + MapScreen.constants[7];
			if (this.maxCameraY < GameScreen.screenHeight - MapScreen.constants[8]) {
				this.maxCameraY = GameScreen.screenHeight - MapScreen.constants[8];
			}
			if (this.maxCameraX < GameScreen.screenWidth) {
				this.maxCameraX = GameScreen.screenWidth;
			}
			MapScreen.cameraX = this.panelX + Unit.getInstance().worldX / MapScreen.constants[9];
			MapScreen.cameraY = this.panelY + Unit.getInstance().worldY / MapScreen.constants[9];
		}
		else {
			// On the full map the scroll limits come from the extent in entry 10, the cursor
			// starts on the selected location, and the cursor bounds come from entries 11 and 12
			// plus the origin.
			MapScreen.maxScrollX = MapScreen.constants[10] - GameScreen.screenWidth;
			MapScreen.maxScrollY = MapScreen.constants[10] - GameScreen.screenHeight;
			MapScreen.cameraX = MapScreen.locationX[TileMap2.selectedIndex] + MapScreen.originX;
			MapScreen.cameraY = MapScreen.locationY[TileMap2.selectedIndex] + MapScreen.originY;
			this.maxCameraX = MapScreen.constants[11] + MapScreen.originX;
			this.maxCameraY = MapScreen.constants[12] + MapScreen.originY;
		}
		// Both cursor bounds lose entry 13 at the end, whichever mode set them.
		this.maxCameraX -= MapScreen.constants[13];
		this.maxCameraY -= MapScreen.constants[13];
		// Negative limits are raised to 0 so the clamps in handleInput settle at 0 when the
		// content is smaller than the screen; a limit of -20 would otherwise force the offset to
		// -20.
		if (MapScreen.maxScrollX < 0) {
			MapScreen.maxScrollX = MapScreen.constants[0];
		}
		if (MapScreen.maxScrollY < 0) {
			MapScreen.maxScrollY = MapScreen.constants[0];
		}
		// The target is reset while the request is centred on the cursor point, so the next frames
		// ease the view from the reset position to the cursor instead of jumping.
		MapScreen.targetY = MapScreen.constants[0];
		MapScreen.targetX = MapScreen.constants[0];
		MapScreen.scrollY = MapScreen.constants[0];
		MapScreen.scrollX = MapScreen.constants[0];
		MapScreen.scrollX = MapScreen.cameraX - GameScreen.centerX;
		MapScreen.scrollY = MapScreen.cameraY - GameScreen.centerY;
	}

	/**
	 * Undoes show: drops the map and marker images, clears TileMap2, and reloads the sprite sheets
	 * and fonts that show released. cursorImage stays set, but the next show reloads it with the
	 * others because mapImage is null.
	 */
	@Override
	public final void onHide() {
		@SuppressWarnings("unused")
		final boolean b = MapScreen.opaqueValue == MapScreen.opaqueValue;
		super.onHide();
		MapScreen.mapImage = null;
		MapScreen.markerImage = null;
		System.gc();
		TileMap2.clear();
		SpriteSheet.loadSheets();
		Fonts.fontR.loadImage();
		Fonts.fontT.loadImage();
		Fonts.fontQ.loadImage();
		Fonts.fontS.loadImage();
		Fonts.fontS.loadImage();
		Fonts.fontP.loadImage();
		Fonts.fontG.loadImage();
		Fonts.fontM.loadImage();
		Fonts.fontH.loadImage();
		Fonts.fontN.loadImage();
		Fonts.fontL.loadImage();
		Fonts.fontB.loadImage();
		Fonts.fontD.loadImage();
		Fonts.fontC.loadImage();
		Fonts.fontF.loadImage();
	}

}
