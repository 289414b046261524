/*
 * Draws and drives a map screen with two views: a world picture with one marker per location, and
 * a scaled full map of the current area that shows sprites, party members, NPCs, waypoints and the
 * hero. The static block decodes strings and an integer table first, and nearly every other member
 * reads its numbers from that table. show() loads images and fonts, then updateMapLayout() sets
 * the scroll bounds and the camera target. Each frame, processInput() moves the cursor from keys
 * or the pointer and eases the scroll, and render() draws the active view. Picking the same marker
 * twice in a row through centerOnHero() sends a request for that location, and onPause() releases
 * what show() loaded.
 */
package game5;

import javax.microedition.lcdui.Image;

/**
 * One shared instance, reached through getInstance(), is both the screen and the listener for its
 * own three buttons. Most of its state is static, so that state outlives any single showing of the
 * screen.
 */
public final class GameScreen2 extends GameScreen4 implements ActionListener {
	/**
	 * Created by getInstance() on its first call and returned by every later call.
	 */
	private static GameScreen2 instance;
	/**
	 * show() loads this only while it is null. onPause() sets it back to null, so the next show()
	 * reloads it together with the marker and cursor images.
	 */
	private static Image backgroundImage;
	/**
	 * World-view x of each location's marker, indexed by location id; offsetX is added when it is
	 * drawn. An entry whose x and y both equal constants[17] has no marker, and render() skips it.
	 */
	private static int[] positionsX;
	/**
	 * World-view y of each location's marker, indexed the same way as positionsX and shifted by
	 * offsetY when drawn.
	 */
	private static int[] positionsY;
	/**
	 * Image paths decoded once when the class loads; show() passes them to MainCanvas.loadImage().
	 */
	private static String backgroundPath;
	private static String markerPath;
	/**
	 * Selection made by the previous pick, with constants[4] meaning none. centerOnHero() compares
	 * it with the new pick to detect a second pick of the same marker.
	 */
	private static int previousSelectedIndex;
	/**
	 * Size of backgroundImage, measured once after loading. It decides whether the picture is
	 * centred on an axis or pinned at the origin, and it feeds the offsets in show().
	 */
	private static int imageWidth;
	private static int imageHeight;
	private static String cursorPath;
	/**
	 * Index of the marker under the cursor, or constants[4] when there is none. It gets a label,
	 * appears as a number at the bottom of the screen, and is handed to MemoryCleanupTask by
	 * command 14004.
	 */
	private static int selectedIndex;
	/**
	 * Drawn for NPCs, for the hovered location, for each valid animSet location and beside the
	 * hint text. onPause() clears it.
	 */
	private static Image markerImage;
	/**
	 * Drawn at the cursor position in both views.
	 */
	private static Image cursorImage;
	/**
	 * True while the full area map is shown instead of the world picture. Command 1001 flips it,
	 * and render() and updateMapLayout() branch on it.
	 */
	private boolean fullMapVisible;
	/**
	 * Top-left corner where render() draws TileMap.mapImage. updateMapLayout() centres it on the
	 * screen and clamps it to be no less than zero.
	 */
	private int mapOriginX;
	private int mapOriginY;
	/**
	 * Cursor position in the coordinates render() draws in. Keys, taps and updateMapLayout() move
	 * it, and centerOnHero() matches it against the markers.
	 */
	private static int targetX;
	private static int targetY;
	/**
	 * Pointer position from the previous drag frame, so each frame scrolls only by the distance
	 * moved since then.
	 */
	private int lastTouchX;
	private int lastTouchY;
	/**
	 * Instance initialisers run after the static block, so constants is already filled here.
	 * Despite its name, the flag turns on when a press starts inside the map area and allows drag
	 * scrolling until the next tap is handled.
	 */
	private boolean followHero = constants[0] != 0;
	/**
	 * Largest cursor x and y that the arrow keys can reach, set by updateMapLayout() for the
	 * active view.
	 */
	private int scrollLimitRight;
	private int scrollLimitBottom;
	/**
	 * Shift from world-picture coordinates to drawing coordinates, added to every positionsX and
	 * positionsY value. show() recomputes it only when the screen is larger than the picture on
	 * that axis.
	 */
	private static int offsetX;
	private static int offsetY;
	/**
	 * Advanced each frame and wrapped back to constants[0] once it passes constants[29].
	 */
	private static int frameCounter;
	/**
	 * Upper bound for the scroll offset on each axis. updateMapLayout() never leaves it negative.
	 */
	private static int maxScrollX;
	private static int maxScrollY;
	/**
	 * Decoded text whose characters initNumbers() packs into constants. It must be set before
	 * initNumbers() runs.
	 */
	private static String numberData;
	/**
	 * Text of the fire button, reused every time the button is rebuilt.
	 */
	private static String buttonLabel;
	/**
	 * Location under the pointer, as reported by GameState each frame. A negative value means
	 * none, and then the current location gets the main label.
	 */
	private static int hoveredIndex;
	/**
	 * Text placed before the selection number at the bottom of render().
	 */
	private static String selectionPrefix;
	/**
	 * Per-frame step of the easing in processInput(): the remaining distance to cameraDeltaX or
	 * cameraDeltaY, shifted left by constants[17].
	 */
	private static int velocityX;
	private static int velocityY;
	/**
	 * Fixed-point accumulators for the easing. After each step they keep only the bits selected by
	 * constants[31], so fractions of a pixel carry into later frames instead of being lost.
	 */
	private static int accumX;
	private static int accumY;
	/**
	 * Scroll offset the view is heading for. processInput() eases scrollX and scrollY towards it,
	 * while a drag sets all four at once.
	 */
	private static int cameraDeltaX;
	private static int cameraDeltaY;
	/**
	 * Scroll offset that render() subtracts from all drawing in both map views.
	 */
	private static int scrollX;
	private static int scrollY;
	/**
	 * Integer table unpacked by initNumbers(). Command codes, colours, sizes, array indices and
	 * the sentinel values are all read from it, so it must be filled before any other static code
	 * runs.
	 */
	private static int[] constants;
	private static int opaque;

	static {
		// initStrings() must come first because initNumbers() reads the numberData it sets. The
		// position tables below index constants, so they must be built after both calls.
		initStrings();
		initNumbers();
		backgroundImage = null;
		offsetX = constants[0];
		offsetY = constants[0];
		// The table is built in a local array of length constants[38] and stored in the static
		// field only once it is filled. Each line writes the value from one constants slot at the
		// index held in another slot.
		int[] positionsX = new int[constants[38]];
		positionsX[constants[0]] = constants[17];
		positionsX[constants[17]] = constants[39];
		positionsX[constants[5]] = constants[40];
		positionsX[constants[18]] = constants[41];
		positionsX[constants[30]] = constants[42];
		positionsX[constants[21]] = constants[43];
		positionsX[constants[32]] = constants[44];
		positionsX[constants[45]] = constants[46];
		positionsX[constants[19]] = constants[39];
		positionsX[constants[47]] = constants[48];
		positionsX[constants[13]] = constants[49];
		positionsX[constants[50]] = constants[51];
		positionsX[constants[9]] = constants[52];
		positionsX[constants[53]] = constants[54];
		positionsX[constants[37]] = constants[55];
		positionsX[constants[31]] = constants[56];
		positionsX[constants[57]] = constants[58];
		positionsX[constants[24]] = constants[59];
		positionsX[constants[28]] = constants[60];
		positionsX[constants[61]] = constants[62];
		positionsX[constants[6]] = constants[63];
		positionsX[constants[64]] = constants[65];
		positionsX[constants[66]] = constants[67];
		positionsX[constants[68]] = constants[69];
		positionsX[constants[70]] = constants[71];
		positionsX[constants[72]] = constants[73];
		positionsX[constants[8]] = constants[74];
		positionsX[constants[75]] = constants[76];
		positionsX[constants[77]] = constants[46];
		positionsX[constants[78]] = constants[79];
		positionsX[constants[27]] = constants[80];
		positionsX[constants[69]] = constants[81];
		positionsX[constants[82]] = constants[83];
		positionsX[constants[84]] = constants[85];
		positionsX[constants[86]] = constants[60];
		positionsX[constants[35]] = constants[12];
		positionsX[constants[87]] = constants[88];
		positionsX[constants[89]] = constants[90];
		positionsX[constants[91]] = constants[92];
		positionsX[constants[93]] = constants[94];
		positionsX[constants[7]] = constants[95];
		positionsX[constants[96]] = constants[97];
		positionsX[constants[98]] = constants[99];
		positionsX[constants[100]] = constants[101];
		positionsX[constants[102]] = constants[103];
		positionsX[constants[104]] = constants[105];
		positionsX[constants[106]] = constants[86];
		positionsX[constants[107]] = constants[108];
		positionsX[constants[109]] = constants[7];
		positionsX[constants[110]] = constants[111];
		positionsX[constants[112]] = constants[67];
		positionsX[constants[113]] = constants[114];
		positionsX[constants[108]] = constants[115];
		positionsX[constants[116]] = constants[117];
		positionsX[constants[118]] = constants[119];
		positionsX[constants[73]] = constants[120];
		positionsX[constants[121]] = constants[17];
		positionsX[constants[122]] = constants[123];
		positionsX[constants[124]] = constants[125];
		positionsX[constants[67]] = constants[126];
		positionsX[constants[127]] = constants[128];
		positionsX[constants[129]] = constants[130];
		positionsX[constants[94]] = constants[131];
		positionsX[constants[132]] = constants[68];
		positionsX[constants[133]] = constants[63];
		positionsX[constants[134]] = constants[135];
		positionsX[constants[136]] = constants[137];
		positionsX[constants[138]] = constants[139];
		positionsX[constants[140]] = constants[54];
		positionsX[constants[141]] = constants[6];
		positionsX[constants[142]] = constants[106];
		positionsX[constants[131]] = constants[142];
		positionsX[constants[143]] = constants[111];
		positionsX[constants[144]] = constants[5];
		// From here on, each listed location gets constants[17] for x, and the same indices get it
		// for y further down. render() reads that pair as a location with no marker.
		positionsX[constants[145]] = constants[17];
		positionsX[constants[146]] = constants[17];
		positionsX[constants[147]] = constants[17];
		positionsX[constants[148]] = constants[17];
		positionsX[constants[111]] = constants[17];
		positionsX[constants[149]] = constants[17];
		positionsX[constants[150]] = constants[17];
		positionsX[constants[74]] = constants[17];
		positionsX[constants[114]] = constants[17];
		positionsX[constants[151]] = constants[17];
		positionsX[constants[152]] = constants[17];
		positionsX[constants[153]] = constants[17];
		positionsX[constants[154]] = constants[17];
		positionsX[constants[155]] = constants[17];
		positionsX[constants[36]] = constants[17];
		positionsX[constants[156]] = constants[17];
		positionsX[constants[65]] = constants[17];
		positionsX[constants[157]] = constants[17];
		positionsX[constants[95]] = constants[17];
		positionsX[constants[158]] = constants[17];
		positionsX[constants[159]] = constants[17];
		positionsX[constants[160]] = constants[17];
		positionsX[constants[161]] = constants[17];
		positionsX[constants[162]] = constants[17];
		positionsX[constants[163]] = constants[17];
		positionsX[constants[99]] = constants[17];
		positionsX[constants[25]] = constants[17];
		positionsX[constants[164]] = constants[17];
		positionsX[constants[165]] = constants[17];
		positionsX[constants[166]] = constants[17];
		positionsX[constants[167]] = constants[17];
		positionsX[constants[168]] = constants[17];
		positionsX[constants[169]] = constants[17];
		positionsX[constants[170]] = constants[17];
		positionsX[constants[171]] = constants[17];
		positionsX[constants[172]] = constants[17];
		positionsX[constants[173]] = constants[17];
		positionsX[constants[76]] = constants[17];
		positionsX[constants[174]] = constants[17];
		positionsX[constants[175]] = constants[17];
		positionsX[constants[115]] = constants[17];
		positionsX[constants[176]] = constants[17];
		positionsX[constants[63]] = constants[17];
		positionsX[constants[97]] = constants[17];
		positionsX[constants[177]] = constants[17];
		positionsX[constants[178]] = constants[17];
		positionsX[constants[179]] = constants[17];
		positionsX[constants[180]] = constants[17];
		positionsX[constants[181]] = constants[17];
		positionsX[constants[182]] = constants[17];
		positionsX[constants[183]] = constants[17];
		positionsX[constants[44]] = constants[17];
		positionsX[constants[135]] = constants[17];
		positionsX[constants[184]] = constants[17];
		positionsX[constants[185]] = constants[17];
		positionsX[constants[186]] = constants[17];
		positionsX[constants[187]] = constants[17];
		positionsX[constants[188]] = constants[17];
		positionsX[constants[189]] = constants[17];
		positionsX[constants[190]] = constants[17];
		positionsX[constants[101]] = constants[17];
		positionsX[constants[191]] = constants[17];
		positionsX[constants[192]] = constants[17];
		positionsX[constants[193]] = constants[17];
		positionsX[constants[194]] = constants[17];
		positionsX[constants[195]] = constants[17];
		positionsX[constants[40]] = constants[17];
		positionsX[constants[196]] = constants[17];
		positionsX[constants[120]] = constants[17];
		positionsX[constants[197]] = constants[17];
		positionsX[constants[198]] = constants[17];
		positionsX[constants[199]] = constants[17];
		positionsX[constants[200]] = constants[17];
		positionsX[constants[128]] = constants[17];
		positionsX[constants[46]] = constants[17];
		positionsX[constants[201]] = constants[17];
		positionsX[constants[202]] = constants[17];
		positionsX[constants[203]] = constants[17];
		positionsX[constants[204]] = constants[17];
		positionsX[constants[205]] = constants[17];
		positionsX[constants[103]] = constants[17];
		positionsX[constants[206]] = constants[17];
		positionsX[constants[39]] = constants[17];
		positionsX[constants[207]] = constants[17];
		positionsX[constants[119]] = constants[17];
		positionsX[constants[208]] = constants[17];
		positionsX[constants[34]] = constants[17];
		positionsX[constants[209]] = constants[17];
		positionsX[constants[210]] = constants[17];
		positionsX[constants[211]] = constants[17];
		positionsX[constants[212]] = constants[17];
		positionsX[constants[213]] = constants[17];
		positionsX[constants[214]] = constants[17];
		positionsX[constants[215]] = constants[17];
		positionsX[constants[216]] = constants[17];
		positionsX[constants[217]] = constants[17];
		positionsX[constants[218]] = constants[17];
		positionsX[constants[219]] = constants[17];
		positionsX[constants[220]] = constants[17];
		positionsX[constants[48]] = constants[17];
		positionsX[constants[41]] = constants[17];
		positionsX[constants[105]] = constants[17];
		positionsX[constants[221]] = constants[17];
		positionsX[constants[222]] = constants[17];
		positionsX[constants[223]] = constants[17];
		positionsX[constants[117]] = constants[17];
		positionsX[constants[224]] = constants[17];
		positionsX[constants[225]] = constants[17];
		positionsX[constants[226]] = constants[17];
		positionsX[constants[227]] = constants[17];
		positionsX[constants[228]] = constants[17];
		positionsX[constants[229]] = constants[17];
		positionsX[constants[230]] = constants[17];
		positionsX[constants[79]] = constants[17];
		positionsX[constants[231]] = constants[17];
		positionsX[constants[232]] = constants[17];
		positionsX[constants[233]] = constants[17];
		positionsX[constants[234]] = constants[17];
		positionsX[constants[235]] = constants[17];
		// Stores the finished table in the static field, which the local name shadows inside this
		// block.
		GameScreen2.positionsX = positionsX;
		// Built in the same index order as positionsX, so entry i of both tables describes the
		// same location.
		int[] positionsY = new int[constants[38]];
		positionsY[constants[0]] = constants[17];
		positionsY[constants[17]] = constants[140];
		positionsY[constants[5]] = constants[146];
		positionsY[constants[18]] = constants[36];
		positionsY[constants[30]] = constants[150];
		positionsY[constants[21]] = constants[170];
		positionsY[constants[32]] = constants[155];
		positionsY[constants[45]] = constants[115];
		positionsY[constants[19]] = constants[192];
		positionsY[constants[47]] = constants[34];
		positionsY[constants[13]] = constants[216];
		positionsY[constants[50]] = constants[42];
		positionsY[constants[9]] = constants[236];
		positionsY[constants[53]] = constants[80];
		positionsY[constants[37]] = constants[237];
		positionsY[constants[31]] = constants[238];
		positionsY[constants[57]] = constants[239];
		positionsY[constants[24]] = constants[240];
		positionsY[constants[28]] = constants[241];
		positionsY[constants[61]] = constants[242];
		positionsY[constants[6]] = constants[76];
		positionsY[constants[64]] = constants[114];
		positionsY[constants[66]] = constants[149];
		positionsY[constants[68]] = constants[67];
		positionsY[constants[70]] = constants[216];
		positionsY[constants[72]] = constants[84];
		positionsY[constants[8]] = constants[77];
		positionsY[constants[75]] = constants[86];
		positionsY[constants[77]] = constants[104];
		positionsY[constants[78]] = constants[6];
		positionsY[constants[27]] = constants[118];
		positionsY[constants[69]] = constants[102];
		positionsY[constants[82]] = constants[61];
		positionsY[constants[84]] = constants[7];
		positionsY[constants[86]] = constants[127];
		positionsY[constants[35]] = constants[25];
		positionsY[constants[87]] = constants[105];
		positionsY[constants[89]] = constants[213];
		positionsY[constants[91]] = constants[101];
		positionsY[constants[93]] = constants[225];
		positionsY[constants[7]] = constants[49];
		positionsY[constants[96]] = constants[243];
		positionsY[constants[98]] = constants[244];
		positionsY[constants[100]] = constants[245];
		positionsY[constants[102]] = constants[80];
		positionsY[constants[104]] = constants[244];
		positionsY[constants[106]] = constants[43];
		positionsY[constants[107]] = constants[246];
		positionsY[constants[109]] = constants[247];
		positionsY[constants[110]] = constants[248];
		positionsY[constants[112]] = constants[249];
		positionsY[constants[113]] = constants[250];
		positionsY[constants[108]] = constants[251];
		positionsY[constants[116]] = constants[252];
		positionsY[constants[118]] = constants[71];
		positionsY[constants[73]] = constants[248];
		positionsY[constants[121]] = constants[5];
		positionsY[constants[122]] = constants[253];
		positionsY[constants[124]] = constants[254];
		positionsY[constants[67]] = constants[195];
		positionsY[constants[127]] = constants[57];
		positionsY[constants[129]] = constants[28];
		positionsY[constants[94]] = constants[243];
		positionsY[constants[132]] = constants[255];
		positionsY[constants[133]] = constants[256];
		positionsY[constants[134]] = constants[230];
		positionsY[constants[136]] = constants[179];
		positionsY[constants[138]] = constants[178];
		positionsY[constants[140]] = constants[191];
		positionsY[constants[141]] = constants[170];
		positionsY[constants[142]] = constants[44];
		positionsY[constants[131]] = constants[135];
		positionsY[constants[143]] = constants[46];
		positionsY[constants[144]] = constants[18];
		// These are the same unplaced indices as in the x table. render() skips a location only
		// when both of its coordinates equal constants[17], so the two runs must stay in step.
		positionsY[constants[145]] = constants[17];
		positionsY[constants[146]] = constants[17];
		positionsY[constants[147]] = constants[17];
		positionsY[constants[148]] = constants[17];
		positionsY[constants[111]] = constants[17];
		positionsY[constants[149]] = constants[17];
		positionsY[constants[150]] = constants[17];
		positionsY[constants[74]] = constants[17];
		positionsY[constants[114]] = constants[17];
		positionsY[constants[151]] = constants[17];
		positionsY[constants[152]] = constants[17];
		positionsY[constants[153]] = constants[17];
		positionsY[constants[154]] = constants[17];
		positionsY[constants[155]] = constants[17];
		positionsY[constants[36]] = constants[17];
		positionsY[constants[156]] = constants[17];
		positionsY[constants[65]] = constants[17];
		positionsY[constants[157]] = constants[17];
		positionsY[constants[95]] = constants[17];
		positionsY[constants[158]] = constants[17];
		positionsY[constants[159]] = constants[17];
		positionsY[constants[160]] = constants[17];
		positionsY[constants[161]] = constants[17];
		positionsY[constants[162]] = constants[17];
		positionsY[constants[163]] = constants[17];
		positionsY[constants[99]] = constants[17];
		positionsY[constants[25]] = constants[17];
		positionsY[constants[164]] = constants[17];
		positionsY[constants[165]] = constants[17];
		positionsY[constants[166]] = constants[17];
		positionsY[constants[167]] = constants[17];
		positionsY[constants[168]] = constants[17];
		positionsY[constants[169]] = constants[17];
		positionsY[constants[170]] = constants[17];
		positionsY[constants[171]] = constants[17];
		positionsY[constants[172]] = constants[17];
		positionsY[constants[173]] = constants[17];
		positionsY[constants[76]] = constants[17];
		positionsY[constants[174]] = constants[17];
		positionsY[constants[175]] = constants[17];
		positionsY[constants[115]] = constants[17];
		positionsY[constants[176]] = constants[17];
		positionsY[constants[63]] = constants[17];
		positionsY[constants[97]] = constants[17];
		positionsY[constants[177]] = constants[17];
		positionsY[constants[178]] = constants[17];
		positionsY[constants[179]] = constants[17];
		positionsY[constants[180]] = constants[17];
		positionsY[constants[181]] = constants[17];
		positionsY[constants[182]] = constants[17];
		positionsY[constants[183]] = constants[17];
		positionsY[constants[44]] = constants[17];
		positionsY[constants[135]] = constants[17];
		positionsY[constants[184]] = constants[17];
		positionsY[constants[185]] = constants[17];
		positionsY[constants[186]] = constants[17];
		positionsY[constants[187]] = constants[17];
		positionsY[constants[188]] = constants[17];
		positionsY[constants[189]] = constants[17];
		positionsY[constants[190]] = constants[17];
		positionsY[constants[101]] = constants[17];
		positionsY[constants[191]] = constants[17];
		positionsY[constants[192]] = constants[17];
		positionsY[constants[193]] = constants[17];
		positionsY[constants[194]] = constants[17];
		positionsY[constants[195]] = constants[17];
		positionsY[constants[40]] = constants[17];
		positionsY[constants[196]] = constants[17];
		positionsY[constants[120]] = constants[17];
		positionsY[constants[197]] = constants[17];
		positionsY[constants[198]] = constants[17];
		positionsY[constants[199]] = constants[17];
		positionsY[constants[200]] = constants[17];
		positionsY[constants[128]] = constants[17];
		positionsY[constants[46]] = constants[17];
		positionsY[constants[201]] = constants[17];
		positionsY[constants[202]] = constants[17];
		positionsY[constants[203]] = constants[17];
		positionsY[constants[204]] = constants[17];
		positionsY[constants[205]] = constants[17];
		positionsY[constants[103]] = constants[17];
		positionsY[constants[206]] = constants[17];
		positionsY[constants[39]] = constants[17];
		positionsY[constants[207]] = constants[17];
		positionsY[constants[119]] = constants[17];
		positionsY[constants[208]] = constants[17];
		positionsY[constants[34]] = constants[17];
		positionsY[constants[209]] = constants[17];
		positionsY[constants[210]] = constants[17];
		positionsY[constants[211]] = constants[17];
		positionsY[constants[212]] = constants[17];
		positionsY[constants[213]] = constants[17];
		positionsY[constants[214]] = constants[17];
		positionsY[constants[215]] = constants[17];
		positionsY[constants[216]] = constants[17];
		positionsY[constants[217]] = constants[17];
		positionsY[constants[218]] = constants[17];
		positionsY[constants[219]] = constants[17];
		positionsY[constants[220]] = constants[17];
		positionsY[constants[48]] = constants[17];
		positionsY[constants[41]] = constants[17];
		positionsY[constants[105]] = constants[17];
		positionsY[constants[221]] = constants[17];
		positionsY[constants[222]] = constants[17];
		positionsY[constants[223]] = constants[17];
		positionsY[constants[117]] = constants[17];
		positionsY[constants[224]] = constants[17];
		positionsY[constants[225]] = constants[17];
		positionsY[constants[226]] = constants[17];
		positionsY[constants[227]] = constants[17];
		positionsY[constants[228]] = constants[17];
		positionsY[constants[229]] = constants[17];
		positionsY[constants[230]] = constants[17];
		positionsY[constants[79]] = constants[17];
		positionsY[constants[231]] = constants[17];
		positionsY[constants[232]] = constants[17];
		positionsY[constants[233]] = constants[17];
		positionsY[constants[234]] = constants[17];
		positionsY[constants[235]] = constants[17];
		GameScreen2.positionsY = positionsY;
	}

	/**
	 * Creates the right, left and fire buttons with this screen as their listener and command
	 * codes constants[1] to constants[3], then clears the previous pick. show() builds the same
	 * buttons again each time the screen appears.
	 */
	public GameScreen2() {
		rightButton = new Button(StringTable.rightCommandText, this, constants[1], null);
		super.leftButton = new Button(StringTable.leftCommandText, this, constants[2], null);
		fireButton = new Button(buttonLabel, this, constants[3], null);
		previousSelectedIndex = constants[4];
	}

	/**
	 * Returns the single screen, creating it on the first call. Later calls return the same
	 * object, so its instance fields persist between showings.
	 */
	public static GameScreen2 getInstance() {
		if (opaque != opaque) {
			int i = opaque;
		}
		if (instance == null) {
			instance = new GameScreen2();
		}
		return instance;
	}

	// Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
	private static String decodeString(byte[] encoded) {
		if (opaque != opaque) {
			int i = opaque;
		}
		// The last two bytes hold a checksum, so only the first length-minus-two bytes are
		// payload.
		int len = encoded.length - 2;
		byte[] decoded = new byte[len];
		byte[] key = {};
		for (int index = 0; index < len; index++) {
			// Recovers each payload byte from its encoded value, its position times 13, and
			// entries of key chosen by position, keeping every part to eight bits.
			decoded[index] = (byte) (((encoded[index] & 0xFF ^ (index * 13) & 0xFF ^ key[(index * 7) + 3 & 0xF] & 0xFF) - (key[index & 0xF] & 0xFF))
					& 0xFF);
		}
		// Rolling hash over the recovered bytes: multiply by 31, add the byte, and keep the low 16
		// bits. For payload bytes 1 and 2 the hash goes 1, then 31 + 2 = 33.
		int hash = 0;
		for (int index = 0; index < len; index++) {
			hash = (((hash * 31 + (decoded[index] & 0xFF)) & 0xFFFF));
		}
		// Compares the hash with the trailer read as a big-endian 16-bit number, so the example
		// above needs trailer bytes 0 and 33. A mismatch returns an empty string instead of
		// garbled text.
		if (hash == (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) {
			try {
				// Decodes the payload as UTF-8. A failure here also yields an empty string.
				return new String(decoded, 0, len, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}

	/**
	 * Handles three command codes. 1000 leaves the map for the game view, 1001 toggles between the
	 * world picture and the full area map, and 14004 starts MemoryCleanupTask on a new thread for
	 * the current selection. Any other code is ignored.
	 */
	@Override
	public final void handleCommand(int code, Object data) {
		if (opaque != opaque) {
			int i = opaque;
		}
		switch (code) {
			case 1000:
				// When the hero has no hits left, or its actionType equals constants[37], the left
				// button is replaced by GameState's return button and currentHits is reset to
				// constants[0]. Only then is the game view shown.
				if (Unit.getInstance().currentHits <= 0 || Unit.getInstance().actionType == constants[37]) {
					super.leftButton = GameState.getInstance().returnButton;
					Unit.getInstance().currentHits = constants[0];
				}
				GameState.getInstance().show();
				break;
			case 1001:
				// Toggles the flag, using the low bit of constants[0] when the flag is on and the
				// low bit of constants[17] when it is off.
				if (fullMapVisible) {
					fullMapVisible = (constants[0] & 1) != 0;
				} else {
					fullMapVisible = (constants[17] & 1) != 0;
				}
				// Layout has to be recomputed because the fire button, map origin, scroll bounds
				// and cursor all differ between the two views.
				updateMapLayout();
				break;
			case 14004:
				// The task gets the selection as it is at this moment and runs on its own thread,
				// so input handling is not held up while it works.
				new Thread(new MemoryCleanupTask(selectedIndex)).start();
				break;
			default:
				break;
		}
	}

	/**
	 * Runs once per frame. After the base-class input, it advances frameCounter, eases the scroll
	 * towards the camera target, moves the cursor with held keys, handles drags and taps from the
	 * pointer, and on wide touch screens lays out the three buttons along the bottom.
	 */
	@Override
	public final void processInput() {
		if (opaque != opaque) {
			int i = opaque;
		}
		super.processInput();
		// Wraps the counter so it stays between constants[0] and constants[29].
		frameCounter += constants[17];
		if (frameCounter > constants[29]) {
			frameCounter = constants[0];
		}
		// Eases the view towards the camera target in fixed-point steps.
		if (scrollX != cameraDeltaX || scrollY != cameraDeltaY) {
			// The step is the remaining gap shifted left by constants[17]. It is added to the
			// accumulator, and the accumulator shifted right by constants[30] is added to the
			// scroll, so each frame moves the view by a scaled share of the gap that is still
			// left.
			velocityX = (cameraDeltaX - scrollX) << constants[17];
			velocityY = (cameraDeltaY - scrollY) << constants[17];
			accumX += velocityX;
			scrollX += accumX >> constants[30];
			// Keeping only the masked low bits leaves the sub-pixel remainder in the accumulator
			// for the next frame, instead of dropping it.
			accumX &= constants[31];
			accumY += velocityY;
			scrollY += accumY >> constants[30];
			accumY &= constants[31];
			// Clamps the eased scroll to zero and to maxScrollX and maxScrollY, so the view never
			// shows beyond its content even when the target lies outside it.
			if (scrollX < 0) {
				scrollX = constants[0];
			}
			if (scrollX > maxScrollX) {
				scrollX = maxScrollX;
			}
			if (scrollY < 0) {
				scrollY = constants[0];
			}
			if (scrollY > maxScrollY) {
				scrollY = maxScrollY;
			}
		}
		// Set when any arrow key is held. Only then are the camera target and the selection
		// recomputed.
		boolean scrolled = constants[0] != 0;
		// Each held key moves the cursor by constants[30] per frame. The lower limit is the offset
		// minus constants[13], and the upper limit is scrollLimitBottom or scrollLimitRight from
		// updateMapLayout().
		if (MainCanvas.keyHeld[constants[5]]) {
			targetY -= constants[30];
			if (targetY < offsetY - constants[13]) {
				targetY = offsetY - constants[13];
			}
			scrolled = constants[17] != 0;
		}
		if (MainCanvas.keyHeld[constants[19]]) {
			targetY += constants[30];
			if (targetY > scrollLimitBottom) {
				targetY = scrollLimitBottom;
			}
			scrolled = constants[17] != 0;
		}
		if (MainCanvas.keyHeld[constants[30]]) {
			targetX -= constants[30];
			if (targetX < offsetX - constants[13]) {
				targetX = offsetX - constants[13];
			}
			scrolled = constants[17] != 0;
		}
		if (MainCanvas.keyHeld[constants[32]]) {
			targetX += constants[30];
			if (targetX > scrollLimitRight) {
				targetX = scrollLimitRight;
			}
			scrolled = constants[17] != 0;
		}
		if (scrolled) {
			// Centres the camera target on the cursor. For example, a cursor at x 300 with
			// halfScreenWidth 120 asks for a scroll of 180, which the easing then approaches and
			// clamps.
			cameraDeltaX = targetX - MainCanvas.halfScreenWidth;
			cameraDeltaY = targetY - MainCanvas.halfScreenHeight;
			// Updates the selection to whatever marker now lies under the cursor.
			centerOnHero();
		}
		GameState.getInstance();
		// GameState.getInstance() is called first so the state exists before its static hovered
		// location is read.
		hoveredIndex = GameState.getHoveredLocation();
		// A new press counts only above the bottom hitHeight pixels, which leaves the button row
		// to the buttons. The press records its start point and turns on dragging.
		if (MainCanvas.pointerMoved && MainCanvas.pointerY < MainCanvas.screenHeight - hitHeight) {
			MainCanvas.pointerMoved = constants[0] != 0;
			followHero = constants[17] != 0;
			lastTouchX = MainCanvas.pointerX;
			lastTouchY = MainCanvas.pointerY;
		} else if (MainCanvas.pointerDown && followHero) {
			// Dragging moves the camera opposite to the finger: moving right by 10 pixels lowers
			// cameraDeltaX by 10, so the map follows the finger. The result is clamped, and the
			// scroll is set directly so a drag does not lag behind the finger through easing.
			cameraDeltaX -= MainCanvas.pointerX - lastTouchX;
			cameraDeltaY -= MainCanvas.pointerY - lastTouchY;
			if (cameraDeltaX < 0) {
				cameraDeltaX = constants[0];
			}
			if (cameraDeltaY < 0) {
				cameraDeltaY = constants[0];
			}
			if (cameraDeltaX > maxScrollX) {
				cameraDeltaX = maxScrollX;
			}
			if (cameraDeltaY > maxScrollY) {
				cameraDeltaY = maxScrollY;
			}
			scrollX = cameraDeltaX;
			scrollY = cameraDeltaY;
			lastTouchX = MainCanvas.pointerX;
			lastTouchY = MainCanvas.pointerY;
		}
		// When pointerActive is set, a press that moved less than constants[13] from where it
		// started on both axes counts as a tap. The cursor jumps to the pressed point, converted
		// to map coordinates by adding the scroll, and the selection is updated.
		if (MainCanvas.pointerActive) {
			int pressDeltaX = MainCanvas.pressX - MainCanvas.pointerX;
			int pressDeltaY = MainCanvas.pressY - MainCanvas.pointerY;
			if (TrigTables.abs(pressDeltaX) < constants[13] && TrigTables.abs(pressDeltaY) < constants[13]) {
				targetX = scrollX + MainCanvas.pressX - constants[19];
				targetY = scrollY + MainCanvas.pressY - constants[19];
				centerOnHero();
			}
			// Both the drag flag and pointerActive are cleared after handling, so one release
			// produces at most one tap.
			followHero = constants[0] != 0;
			MainCanvas.pointerActive = constants[0] != 0;
		}
		// This repeats every frame, so the button positions follow the current screen size. The
		// fire button is null in the full-map view, hence the null checks.
		if (MainCanvas.touchEnabled && MainCanvas.screenWidth >= constants[33]) {
			if (fireButton != null) {
				fireButton.x = MainCanvas.screenWidth / constants[5] - constants[34];
			}
			// The left and right buttons sit on either side of the horizontal centre, constants[8]
			// above the bottom edge, and the fire button shares their row.
			super.leftButton.x = MainCanvas.screenWidth / constants[5] - constants[35];
			rightButton.x = MainCanvas.screenWidth / constants[5] + constants[36];
			super.leftButton.y = rightButton.y = MainCanvas.screenHeight - constants[8];
			if (fireButton != null) {
				fireButton.y = rightButton.y;
			}
		}
	}

	/**
	 * Clears the screen, then draws either the full area map or the world picture in scrolled
	 * coordinates, then the base-class overlay, then an optional numbered selection line and hint.
	 * showLabel records whether an NPC or a hovered location was drawn. It moves the selection
	 * line down, shows the marker hint, and in the full map hides the area name.
	 */
	@Override
	public final void render(ScaledGraphics g) {
		if (opaque != opaque) {
			int i = opaque;
		}
		boolean showLabel = false;
		g.setColor(constants[0]);
		g.fillRect(constants[0], constants[0], MainCanvas.screenWidth, MainCanvas.screenHeight);
		// Shifts drawing by a margin of constants[13] and then back by the scroll, so everything
		// below is drawn in map coordinates.
		g.translate(constants[13], constants[13]);
		g.translate(-scrollX, -scrollY);
		if (fullMapVisible) {
			// Each object below is scaled into the map picture by dividing its position by
			// constants[9], and is then drawn relative to mapOriginX and mapOriginY.
			g.drawImage(TileMap.mapImage, mapOriginX, mapOriginY, constants[0]);
			for (int index = constants[0]; index < GameState.sprites.size(); index++) {
				Sprite2 sprite = (Sprite2) GameState.sprites.elementAt(index);
				int markerX = sprite.posX / constants[9];
				int markerY = sprite.posY / constants[9];
				// Colours each sprite by its level relative to the hero: more than constants[5]
				// below, more than constants[5] above, or within that band.
				if (sprite.level < Unit.getInstance().level - constants[5]) {
					g.setColor(constants[14]);
				} else if (sprite.level > Unit.getInstance().level + constants[5]) {
					g.setColor(constants[15]);
				} else {
					g.setColor(constants[16]);
				}
				// Each square's corner sits constants[17] up and to the left of the scaled point,
				// and the square is constants[18] wide.
				g.fillRect(mapOriginX + markerX - constants[17], mapOriginY + markerY - constants[17], constants[18],
						constants[18]);
			}
			for (int index = constants[0]; index < GameState.partyMembers.size(); index++) {
				Slot4 slot = (Slot4) GameState.partyMembers.elementAt(index);
				// Skips empty party slots and the hero, whose marker is drawn after every other
				// object.
				if (slot.page != null && slot.page != Unit.getInstance()) {
					int markerX = slot.page.posX / constants[9];
					int markerY = slot.page.posY / constants[9];
					// Party markers blink: they are drawn only while MainCanvas.frameCounter
					// modulo constants[13] is below constants[19], as a larger square in one
					// colour under a smaller square in another.
					if (MainCanvas.frameCounter % constants[13] < constants[19]) {
						g.setColor(constants[20]);
						g.fillRect(mapOriginX + markerX - constants[5], mapOriginY + markerY - constants[5],
								constants[21], constants[21]);
						g.setColor(constants[22]);
						g.fillRect(mapOriginX + markerX - constants[17], mapOriginY + markerY - constants[17],
								constants[18], constants[18]);
					}
				}
			}
			GameState.getInstance();
			// Refreshes the NPC list before drawing, so the markers match the current state.
			GameState.updateNpcs();
			for (int index = constants[0]; index < GameState.npcs.size(); index++) {
				Unit unit = (Unit) GameState.npcs.elementAt(index);
				int markerX = unit.posX / constants[9];
				int markerY = unit.posY / constants[9];
				g.setColor(constants[20]);
				g.fillRect(mapOriginX + markerX - constants[5], mapOriginY + markerY - constants[5], constants[21],
						constants[21]);
				g.setColor(constants[22]);
				g.fillRect(mapOriginX + markerX - constants[17], mapOriginY + markerY - constants[17], constants[18],
						constants[18]);
				g.drawImage(markerImage, mapOriginX + markerX, mapOriginY + markerY, constants[18]);
				// Any NPC on the map turns on the marker hint at the end and suppresses the area
				// name.
				showLabel = true;
			}
			// Waypoints blink on the same phase as party members. Their point is the rectangle's x
			// plus width and y plus height, divided by constants[5] and then by the map scale.
			for (int index = constants[0]; index < TileMap.waypoints.size(); index = (byte) (index + constants[17])) {
				ShortRect rect = (ShortRect) TileMap.waypoints.elementAt(index);
				int markerX = (rect.x + rect.width) / constants[5] / constants[9];
				int markerY = (rect.y + rect.height) / constants[5] / constants[9];
				if (MainCanvas.frameCounter % constants[13] < constants[19]) {
					g.setColor(constants[0]);
					g.fillRect(mapOriginX + markerX - constants[5], mapOriginY + markerY - constants[5],
							constants[21], constants[21]);
					g.setColor(constants[20]);
					g.fillRect(mapOriginX + markerX - constants[17], mapOriginY + markerY - constants[17],
							constants[18], constants[18]);
				}
			}
			// The hero's outer square is always drawn. The inner square shows only while
			// frameCounter modulo constants[13] exceeds constants[21], so the hero stays visible
			// while the inner part is off.
			int markerX = Unit.getInstance().posX / constants[9];
			int markerY = Unit.getInstance().posY / constants[9];
			g.setColor(constants[20]);
			g.fillRect(mapOriginX + markerX - constants[5], mapOriginY + markerY - constants[5], constants[21],
					constants[21]);
			if (MainCanvas.frameCounter % constants[13] > constants[21]) {
				g.setColor(constants[23]);
				g.fillRect(mapOriginX + markerX - constants[17], mapOriginY + markerY - constants[17], constants[18],
						constants[18]);
			}
			// The cursor is drawn at targetX and targetY, shifted left by constants[5], in the
			// same coordinates that the key and tap handling use.
			g.drawImage(cursorImage, targetX - constants[5], targetY, constants[0]);
			super.render(g);
			// The area name appears near the bottom only when no NPC marker was drawn.
			if (!showLabel) {
				BitmapFont.tooltipFont.drawString(g, TileMap.mapName, constants[13], MainCanvas.screenHeight
						- constants[24], constants[0]);
			}
		} else {
			// Holds the unshifted y of the label drawn for the current or hovered location, or
			// constants[0] if none was drawn, for the overlap check further down.
			int labelYOverride = constants[0];
			// On each axis where the screen is larger than the picture, the picture is anchored at
			// the screen centre. Otherwise it starts at zero, and scrolling reveals the rest.
			if (MainCanvas.screenWidth > imageWidth && MainCanvas.screenHeight > imageHeight) {
				g.drawImage(backgroundImage, MainCanvas.halfScreenWidth, MainCanvas.halfScreenHeight,
						TransitionTable.maxSymbol);
			} else if (MainCanvas.screenWidth > imageWidth) {
				g.drawImage(backgroundImage, MainCanvas.halfScreenWidth, constants[0], TransitionTable.stateCount);
			} else if (MainCanvas.screenHeight > imageHeight) {
				g.drawImage(backgroundImage, constants[0], MainCanvas.halfScreenHeight, TransitionTable.tokenCount);
			} else {
				g.drawImage(backgroundImage, constants[0], constants[0], constants[0]);
			}
			// Labels are drawn only when the current location is a valid index into the name list.
			if (TileMap.currentLocation < TileMap.locationNames.length && TileMap.currentLocation >= 0) {
				int anchor = constants[0];
				// The anchor comes from three bands of the marker's x: below constants[25], above
				// constants[26], or in between, so labels near either edge line up differently. A
				// location at the no-marker position gets neither the spinner nor a label.
				if (positionsX[TileMap.currentLocation] != constants[17]
						|| positionsY[TileMap.currentLocation] != constants[17]) {
					if (positionsX[TileMap.currentLocation] < constants[25]) {
						anchor = constants[0];
					} else if (positionsX[TileMap.currentLocation] > constants[26]) {
						anchor = constants[17];
					} else {
						anchor = constants[5];
					}
					MainCanvas.drawLoadingSpinner(positionsX[TileMap.currentLocation] + offsetX,
							positionsY[TileMap.currentLocation] + offsetY, g, constants[0] != 0);
				}
				// With nothing hovered, the current location is labelled constants[6] above its
				// marker. Otherwise the hovered location is labelled in the tooltip font next to
				// its marker image, and the hint is turned on. Either way, labelYOverride records
				// the label's y.
				if (hoveredIndex < 0) {
					if (positionsX[TileMap.currentLocation] != constants[17]
							|| positionsY[TileMap.currentLocation] != constants[17]) {
						labelYOverride = positionsY[TileMap.currentLocation] - constants[6];
						BitmapFont.menuFont.drawStringOutlined(g, TileMap.locationNames[TileMap.currentLocation],
								positionsX[TileMap.currentLocation] + offsetX,
								positionsY[TileMap.currentLocation] + offsetY - constants[6], anchor,
								BitmapFont.labelFont);
					}
				} else {
					int hoverAnchor;
					if (positionsX[hoveredIndex] < constants[25]) {
						hoverAnchor = constants[0];
					} else if (positionsX[hoveredIndex] > constants[26]) {
						hoverAnchor = constants[17];
					} else {
						hoverAnchor = constants[5];
					}
					BitmapFont.tooltipFont.drawStringOutlined(g, TileMap.locationNames[hoveredIndex],
							positionsX[hoveredIndex] + offsetX,
							positionsY[hoveredIndex] + offsetY - constants[6], hoverAnchor, BitmapFont.labelFont);
					g.drawImage(markerImage, positionsX[hoveredIndex] + offsetX, positionsY[hoveredIndex] + offsetY,
							constants[18]);
					showLabel = true;
					labelYOverride = positionsY[hoveredIndex] - constants[6];
				}
				// Draws a marker for each animSet entry whose height field is a valid location
				// index. Any other value is skipped, so it never indexes outside the tables.
				for (int index = constants[0]; index < Unit.getInstance().animSet.size(); index++) {
					FrameInfo frameInfo = (FrameInfo) Unit.getInstance().animSet.elementAt(index);
					if (frameInfo.height >= 0 && frameInfo.height < positionsX.length) {
						g.drawImage(markerImage, positionsX[frameInfo.height] + offsetX,
								positionsY[frameInfo.height] + offsetY, constants[18]);
					}
				}
				// The selected location gets its own label only when it differs from the location
				// already labelled, so no name is drawn twice.
				if (selectedIndex >= 0
						&& ((hoveredIndex < 0 && TileMap.currentLocation != selectedIndex) || (hoveredIndex >= 0 && selectedIndex != hoveredIndex))) {
					if (positionsX[selectedIndex] < constants[25]) {
						anchor = constants[0];
					} else if (positionsX[selectedIndex] > constants[26]) {
						anchor = constants[17];
					} else {
						anchor = constants[5];
					}
					int selectedX = positionsX[selectedIndex];
					int selectedY = positionsY[selectedIndex] - constants[6];
					// Moves the label away from a label drawn just above or below it.
					if (selectedY > labelYOverride && selectedY - labelYOverride < constants[27]) {
						// If the other label is at 100 and this one is at 110, and 10 is under
						// constants[27], this label moves down to 150.
						selectedY += 40;
					}
					if (selectedY < labelYOverride && labelYOverride - selectedY < constants[6]) {
						// A label less than constants[6] above the other label moves up 5 pixels
						// instead.
						selectedY -= 5;
					}
					// Uses the same three-band anchor as the other labels and adds the picture
					// offsets only at drawing time.
					BitmapFont.menuFont.drawStringOutlined(g, TileMap.locationNames[selectedIndex], selectedX + offsetX,
							selectedY + offsetY, anchor, BitmapFont.labelFont);
				}
			}
			g.drawImage(cursorImage, targetX - constants[5], targetY, constants[0]);
			// Removes every translation so the base class draws its overlay in screen coordinates.
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			super.render(g);
		}
		// The selection line is drawn only for an index above zero. Its y is constants[28] when
		// the hint is shown and constants[21] otherwise, so the two do not collide.
		if (selectedIndex > 0) {
			int infoY;
			if (showLabel) {
				infoY = constants[28];
			} else {
				infoY = constants[21];
			}
			// The number follows selectionPrefix directly, drawn at x constants[21].
			BitmapFont.menuFont.drawStringOutlined(g, selectionPrefix + selectedIndex, constants[21], infoY,
					constants[0], BitmapFont.labelFont);
		}
		// The hint pairs the marker image with StringTable.markerHint in the top-left corner.
		if (showLabel) {
			g.drawImage(markerImage, constants[13], constants[13], constants[18]);
			BitmapFont.tooltipFont.drawString(g, StringTable.markerHint, constants[6], constants[21], constants[0]);
		}
	}

	/**
	 * Fills every string field from byte arrays through decodeString(). numberData comes last
	 * because initNumbers(), which runs right after, turns it into constants.
	 */
	private static void initStrings() {
		if (opaque != opaque) {
			int i = opaque;
		}
		buttonLabel = decodeString(new byte[] {});
		// The background path is passed as an explicit byte array whose last two bytes are read as
		// the checksum.
		byte[] backgroundBytes = new byte[9];
		backgroundBytes[0] = 30;
		backgroundBytes[1] = 18;
		backgroundBytes[2] = 50;
		backgroundBytes[3] = -18;
		backgroundBytes[4] = 80;
		backgroundBytes[5] = 125;
		backgroundBytes[6] = -43;
		backgroundBytes[7] = 48;
		backgroundPath = decodeString(backgroundBytes);
		markerPath = decodeString(new byte[] {});
		cursorPath = decodeString(new byte[] {});
		selectionPrefix = decodeString(new byte[] {});
		// This largest array carries the text for the integer table. Its last two bytes are the
		// checksum, and the rest is payload.
		byte[] numberBytes = new byte[1141];
		numberBytes[0] = 79;
		numberBytes[1] = -87;
		numberBytes[2] = -99;
		numberBytes[3] = 56;
		numberBytes[4] = -32;
		numberBytes[5] = -61;
		numberBytes[6] = 105;
		numberBytes[7] = -52;
		numberBytes[8] = -69;
		numberBytes[9] = 80;
		numberBytes[10] = -124;
		numberBytes[11] = -89;
		numberBytes[12] = -68;
		numberBytes[13] = -45;
		numberBytes[14] = -41;
		numberBytes[15] = 42;
		numberBytes[16] = -59;
		numberBytes[17] = -73;
		numberBytes[18] = -103;
		numberBytes[19] = -85;
		numberBytes[20] = 19;
		numberBytes[21] = -48;
		numberBytes[22] = 125;
		numberBytes[23] = -68;
		numberBytes[24] = 2;
		numberBytes[25] = -93;
		numberBytes[26] = -105;
		numberBytes[27] = 116;
		numberBytes[28] = -127;
		numberBytes[29] = -70;
		numberBytes[30] = -27;
		numberBytes[31] = 122;
		numberBytes[32] = -17;
		numberBytes[33] = 9;
		numberBytes[34] = 41;
		numberBytes[35] = -40;
		numberBytes[37] = 99;
		numberBytes[38] = 54;
		numberBytes[39] = 43;
		numberBytes[40] = 115;
		numberBytes[41] = 48;
		numberBytes[42] = 58;
		numberBytes[43] = 4;
		numberBytes[44] = -47;
		numberBytes[45] = -118;
		numberBytes[46] = 43;
		numberBytes[47] = -118;
		numberBytes[48] = 63;
		numberBytes[49] = -40;
		numberBytes[50] = 89;
		numberBytes[51] = -120;
		numberBytes[52] = 112;
		numberBytes[53] = 50;
		numberBytes[54] = 64;
		numberBytes[55] = 27;
		numberBytes[56] = -93;
		numberBytes[57] = -63;
		numberBytes[58] = -50;
		numberBytes[59] = -44;
		numberBytes[60] = -31;
		numberBytes[61] = -38;
		numberBytes[62] = 93;
		numberBytes[63] = -38;
		numberBytes[64] = -55;
		numberBytes[65] = 31;
		numberBytes[66] = 31;
		numberBytes[67] = 34;
		numberBytes[68] = 102;
		numberBytes[69] = 121;
		numberBytes[70] = -82;
		numberBytes[71] = 12;
		numberBytes[72] = -110;
		numberBytes[73] = -112;
		numberBytes[74] = -60;
		numberBytes[75] = -28;
		numberBytes[76] = -4;
		numberBytes[77] = 105;
		numberBytes[78] = 82;
		numberBytes[79] = -87;
		numberBytes[80] = 95;
		numberBytes[81] = -71;
		numberBytes[82] = -83;
		numberBytes[83] = 40;
		numberBytes[84] = -111;
		numberBytes[85] = -45;
		numberBytes[86] = 126;
		numberBytes[87] = -69;
		numberBytes[88] = 6;
		numberBytes[89] = -96;
		numberBytes[90] = -108;
		numberBytes[91] = -76;
		numberBytes[92] = 73;
		numberBytes[93] = 122;
		numberBytes[94] = 98;
		numberBytes[95] = 121;
		numberBytes[96] = 106;
		numberBytes[97] = -118;
		numberBytes[98] = -72;
		numberBytes[99] = 95;
		numberBytes[100] = -64;
		numberBytes[101] = -93;
		numberBytes[102] = 14;
		numberBytes[103] = -18;
		numberBytes[104] = 51;
		numberBytes[105] = 112;
		numberBytes[106] = -93;
		numberBytes[107] = -117;
		numberBytes[108] = -111;
		numberBytes[109] = 74;
		numberBytes[110] = -9;
		numberBytes[111] = 74;
		numberBytes[112] = 58;
		numberBytes[113] = -38;
		numberBytes[114] = 77;
		numberBytes[115] = -56;
		numberBytes[116] = 48;
		numberBytes[117] = 98;
		numberBytes[118] = -34;
		numberBytes[119] = -37;
		numberBytes[120] = 99;
		numberBytes[121] = 108;
		numberBytes[122] = 52;
		numberBytes[123] = 20;
		numberBytes[124] = -95;
		numberBytes[125] = -35;
		numberBytes[126] = -97;
		numberBytes[127] = -102;
		numberBytes[128] = -49;
		numberBytes[129] = 41;
		numberBytes[130] = 3;
		numberBytes[131] = -72;
		numberBytes[132] = 96;
		numberBytes[133] = 67;
		numberBytes[134] = -8;
		numberBytes[135] = 11;
		numberBytes[136] = -109;
		numberBytes[137] = -1;
		numberBytes[138] = 20;
		numberBytes[139] = 36;
		numberBytes[140] = -15;
		numberBytes[141] = -22;
		numberBytes[142] = 83;
		numberBytes[143] = -86;
		numberBytes[144] = 31;
		numberBytes[145] = -7;
		numberBytes[146] = -4;
		numberBytes[147] = 104;
		numberBytes[148] = 80;
		numberBytes[149] = 19;
		numberBytes[150] = -92;
		numberBytes[151] = 123;
		numberBytes[152] = -61;
		numberBytes[153] = -31;
		numberBytes[154] = -108;
		numberBytes[155] = -12;
		numberBytes[156] = 1;
		numberBytes[157] = 58;
		numberBytes[158] = -91;
		numberBytes[159] = -102;
		numberBytes[160] = 111;
		numberBytes[161] = -119;
		numberBytes[162] = -67;
		numberBytes[163] = 123;
		numberBytes[164] = -128;
		numberBytes[165] = -29;
		numberBytes[166] = 78;
		numberBytes[167] = 3;
		numberBytes[168] = -13;
		numberBytes[169] = -80;
		numberBytes[170] = -92;
		numberBytes[171] = -6;
		numberBytes[172] = 81;
		numberBytes[173] = 10;
		numberBytes[174] = -73;
		numberBytes[175] = 53;
		numberBytes[176] = 56;
		numberBytes[177] = 89;
		numberBytes[178] = -115;
		numberBytes[179] = 8;
		numberBytes[180] = 54;
		numberBytes[181] = -33;
		numberBytes[182] = 30;
		numberBytes[183] = -101;
		numberBytes[184] = 35;
		numberBytes[185] = -126;
		numberBytes[186] = -8;
		numberBytes[187] = 84;
		numberBytes[188] = 97;
		numberBytes[189] = 90;
		numberBytes[190] = 5;
		numberBytes[191] = 8;
		numberBytes[192] = -113;
		numberBytes[193] = 105;
		numberBytes[194] = 93;
		numberBytes[195] = -69;
		numberBytes[196] = -92;
		numberBytes[197] = -125;
		numberBytes[198] = 46;
		numberBytes[199] = -53;
		numberBytes[200] = 22;
		numberBytes[201] = -109;
		numberBytes[202] = 68;
		numberBytes[203] = 100;
		numberBytes[204] = -79;
		numberBytes[205] = 39;
		numberBytes[206] = 23;
		numberBytes[207] = 106;
		numberBytes[208] = -33;
		numberBytes[209] = 50;
		numberBytes[210] = 45;
		numberBytes[211] = -88;
		numberBytes[212] = 16;
		numberBytes[213] = 17;
		numberBytes[214] = 106;
		numberBytes[215] = 59;
		numberBytes[216] = -125;
		numberBytes[217] = 32;
		numberBytes[218] = 29;
		numberBytes[219] = 52;
		numberBytes[220] = -63;
		numberBytes[221] = -6;
		numberBytes[222] = -27;
		numberBytes[223] = -17;
		numberBytes[224] = 47;
		numberBytes[225] = -55;
		numberBytes[226] = -3;
		numberBytes[227] = -37;
		numberBytes[228] = -37;
		numberBytes[229] = 35;
		numberBytes[230] = -114;
		numberBytes[231] = 107;
		numberBytes[232] = -66;
		numberBytes[233] = -16;
		numberBytes[234] = -28;
		numberBytes[235] = -60;
		numberBytes[236] = -36;
		numberBytes[237] = 85;
		numberBytes[238] = 119;
		numberBytes[239] = -54;
		numberBytes[240] = 127;
		numberBytes[241] = 86;
		numberBytes[242] = 83;
		numberBytes[243] = 72;
		numberBytes[244] = -80;
		numberBytes[245] = -13;
		numberBytes[246] = 67;
		numberBytes[247] = 91;
		numberBytes[248] = -29;
		numberBytes[249] = -127;
		numberBytes[250] = -68;
		numberBytes[251] = -108;
		numberBytes[252] = 33;
		numberBytes[253] = 27;
		numberBytes[254] = -86;
		numberBytes[255] = 26;
		numberBytes[256] = 79;
		numberBytes[257] = -88;
		numberBytes[258] = -118;
		numberBytes[259] = 56;
		numberBytes[260] = -32;
		numberBytes[261] = -61;
		numberBytes[262] = 126;
		numberBytes[263] = -117;
		numberBytes[264] = 19;
		numberBytes[265] = 81;
		numberBytes[266] = -86;
		numberBytes[267] = -92;
		numberBytes[268] = 113;
		numberBytes[269] = 107;
		numberBytes[270] = -30;
		numberBytes[271] = 42;
		numberBytes[272] = -97;
		numberBytes[273] = 120;
		numberBytes[274] = 20;
		numberBytes[275] = -24;
		numberBytes[276] = -48;
		numberBytes[277] = -109;
		numberBytes[278] = 41;
		numberBytes[279] = -5;
		numberBytes[280] = 67;
		numberBytes[281] = 97;
		numberBytes[282] = 107;
		numberBytes[283] = 116;
		numberBytes[284] = -127;
		numberBytes[285] = -70;
		numberBytes[286] = -109;
		numberBytes[287] = 122;
		numberBytes[288] = -17;
		numberBytes[289] = 9;
		numberBytes[290] = 42;
		numberBytes[291] = -40;
		numberBytes[293] = 99;
		numberBytes[294] = 96;
		numberBytes[295] = 43;
		numberBytes[296] = 115;
		numberBytes[297] = 48;
		numberBytes[298] = 62;
		numberBytes[299] = 4;
		numberBytes[300] = -47;
		numberBytes[301] = -118;
		numberBytes[302] = 122;
		numberBytes[303] = -118;
		numberBytes[304] = 63;
		numberBytes[305] = -39;
		numberBytes[306] = 20;
		numberBytes[307] = -120;
		numberBytes[308] = 112;
		numberBytes[309] = 51;
		numberBytes[310] = 125;
		numberBytes[311] = 27;
		numberBytes[312] = -93;
		numberBytes[313] = -64;
		numberBytes[314] = -20;
		numberBytes[315] = -44;
		numberBytes[316] = -31;
		numberBytes[317] = -38;
		numberBytes[318] = -126;
		numberBytes[319] = -98;
		numberBytes[320] = 15;
		numberBytes[321] = -23;
		numberBytes[322] = -35;
		numberBytes[323] = 81;
		numberBytes[324] = -96;
		numberBytes[325] = 3;
		numberBytes[326] = -82;
		numberBytes[327] = -128;
		numberBytes[328] = -45;
		numberBytes[329] = -112;
		numberBytes[330] = -60;
		numberBytes[331] = 85;
		numberBytes[332] = 49;
		numberBytes[333] = 42;
		numberBytes[334] = -105;
		numberBytes[335] = 13;
		numberBytes[336] = 95;
		numberBytes[337] = -71;
		numberBytes[338] = -83;
		numberBytes[339] = -65;
		numberBytes[340] = -112;
		numberBytes[341] = -45;
		numberBytes[342] = 126;
		numberBytes[343] = 87;
		numberBytes[344] = 3;
		numberBytes[345] = -96;
		numberBytes[346] = -108;
		numberBytes[347] = -39;
		numberBytes[348] = 65;
		numberBytes[349] = 122;
		numberBytes[350] = -89;
		numberBytes[351] = 4;
		numberBytes[352] = 114;
		numberBytes[353] = 73;
		numberBytes[354] = 125;
		numberBytes[355] = 24;
		numberBytes[356] = 7;
		numberBytes[357] = -56;
		numberBytes[358] = 14;
		numberBytes[359] = -21;
		numberBytes[360] = 51;
		numberBytes[361] = -77;
		numberBytes[362] = -39;
		numberBytes[363] = 68;
		numberBytes[364] = -111;
		numberBytes[365] = 74;
		numberBytes[366] = -41;
		numberBytes[367] = 74;
		numberBytes[368] = -1;
		numberBytes[369] = 24;
		numberBytes[370] = 91;
		numberBytes[371] = -56;
		numberBytes[372] = 48;
		numberBytes[373] = 115;
		numberBytes[374] = 63;
		numberBytes[375] = -37;
		numberBytes[376] = 99;
		numberBytes[377] = 1;
		numberBytes[378] = 4;
		numberBytes[379] = 20;
		numberBytes[380] = -95;
		numberBytes[381] = -102;
		numberBytes[382] = 37;
		numberBytes[383] = -102;
		numberBytes[384] = -49;
		numberBytes[385] = 41;
		numberBytes[386] = 121;
		numberBytes[387] = -72;
		numberBytes[388] = 96;
		numberBytes[389] = 66;
		numberBytes[390] = 2;
		numberBytes[391] = 11;
		numberBytes[392] = -109;
		numberBytes[393] = -48;
		numberBytes[394] = 33;
		numberBytes[395] = 36;
		numberBytes[396] = -15;
		numberBytes[397] = -21;
		numberBytes[398] = 96;
		numberBytes[399] = -86;
		numberBytes[400] = 31;
		numberBytes[401] = -7;
		numberBytes[402] = -117;
		numberBytes[403] = 104;
		numberBytes[404] = 80;
		numberBytes[405] = 18;
		numberBytes[406] = 68;
		numberBytes[407] = 123;
		numberBytes[408] = -61;
		numberBytes[409] = -32;
		numberBytes[410] = -1;
		numberBytes[411] = -12;
		numberBytes[412] = 1;
		numberBytes[413] = 58;
		numberBytes[414] = 41;
		numberBytes[415] = -6;
		numberBytes[416] = 111;
		numberBytes[417] = -119;
		numberBytes[418] = -31;
		numberBytes[419] = 88;
		numberBytes[420] = -128;
		numberBytes[421] = -29;
		numberBytes[422] = -73;
		numberBytes[423] = -85;
		numberBytes[424] = -13;
		numberBytes[425] = -80;
		numberBytes[426] = -47;
		numberBytes[427] = -124;
		numberBytes[428] = 81;
		numberBytes[429] = 10;
		numberBytes[430] = -115;
		numberBytes[431] = 10;
		numberBytes[432] = -65;
		numberBytes[433] = 89;
		numberBytes[434] = 40;
		numberBytes[435] = 8;
		numberBytes[436] = -16;
		numberBytes[437] = -77;
		numberBytes[438] = -31;
		numberBytes[439] = -101;
		numberBytes[440] = 35;
		numberBytes[441] = 64;
		numberBytes[442] = -78;
		numberBytes[443] = -46;
		numberBytes[444] = 97;
		numberBytes[445] = 90;
		numberBytes[446] = -57;
		numberBytes[447] = -114;
		numberBytes[448] = -113;
		numberBytes[449] = 105;
		numberBytes[450] = 93;
		numberBytes[451] = -70;
		numberBytes[452] = -50;
		numberBytes[453] = -125;
		numberBytes[454] = 46;
		numberBytes[455] = -53;
		numberBytes[456] = 96;
		numberBytes[457] = 16;
		numberBytes[458] = 68;
		numberBytes[459] = 100;
		numberBytes[460] = 127;
		numberBytes[461] = 25;
		numberBytes[462] = 23;
		numberBytes[463] = 106;
		numberBytes[464] = -33;
		numberBytes[465] = 75;
		numberBytes[466] = 45;
		numberBytes[467] = -88;
		numberBytes[468] = 16;
		numberBytes[469] = -84;
		numberBytes[470] = -2;
		numberBytes[471] = 59;
		numberBytes[472] = -125;
		numberBytes[473] = 28;
		numberBytes[474] = 20;
		numberBytes[475] = 52;
		numberBytes[476] = -63;
		numberBytes[477] = -54;
		numberBytes[478] = 39;
		numberBytes[479] = -70;
		numberBytes[480] = 47;
		numberBytes[481] = -72;
		numberBytes[482] = -3;
		numberBytes[483] = -104;
		numberBytes[484] = 64;
		numberBytes[485] = -3;
		numberBytes[486] = -114;
		numberBytes[487] = 107;
		numberBytes[488] = -77;
		numberBytes[489] = -62;
		numberBytes[490] = -28;
		numberBytes[491] = -60;
		numberBytes[492] = 17;
		numberBytes[493] = -3;
		numberBytes[494] = 119;
		numberBytes[495] = -54;
		numberBytes[496] = 127;
		numberBytes[497] = -57;
		numberBytes[498] = -51;
		numberBytes[499] = 72;
		numberBytes[500] = -80;
		numberBytes[501] = 65;
		numberBytes[502] = 94;
		numberBytes[503] = 91;
		numberBytes[504] = -29;
		numberBytes[505] = -67;
		numberBytes[506] = -76;
		numberBytes[507] = -108;
		numberBytes[508] = 33;
		numberBytes[509] = 92;
		numberBytes[510] = 50;
		numberBytes[511] = 26;
		numberBytes[512] = 79;
		numberBytes[513] = -87;
		numberBytes[514] = -21;
		numberBytes[515] = 56;
		numberBytes[516] = -32;
		numberBytes[517] = -61;
		numberBytes[518] = 40;
		numberBytes[519] = -23;
		numberBytes[520] = 19;
		numberBytes[521] = 80;
		numberBytes[522] = -124;
		numberBytes[523] = 102;
		numberBytes[524] = -61;
		numberBytes[525] = 106;
		numberBytes[526] = -41;
		numberBytes[527] = 42;
		numberBytes[528] = -57;
		numberBytes[529] = 121;
		numberBytes[530] = 109;
		numberBytes[531] = -24;
		numberBytes[532] = -103;
		numberBytes[533] = -109;
		numberBytes[534] = 62;
		numberBytes[535] = -5;
		numberBytes[536] = 6;
		numberBytes[537] = -1;
		numberBytes[538] = 84;
		numberBytes[539] = 116;
		numberBytes[540] = -127;
		numberBytes[541] = 116;
		numberBytes[542] = -25;
		numberBytes[543] = 122;
		numberBytes[544] = -24;
		numberBytes[545] = 102;
		numberBytes[546] = 61;
		numberBytes[547] = -40;
		numberBytes[549] = 32;
		numberBytes[550] = -72;
		numberBytes[551] = 43;
		numberBytes[552] = 115;
		numberBytes[553] = 48;
		numberBytes[554] = 24;
		numberBytes[555] = 4;
		numberBytes[556] = -47;
		numberBytes[557] = -118;
		numberBytes[558] = -11;
		numberBytes[559] = -27;
		numberBytes[560] = 63;
		numberBytes[561] = -39;
		numberBytes[562] = 13;
		numberBytes[563] = 77;
		numberBytes[564] = 112;
		numberBytes[565] = 51;
		numberBytes[566] = -97;
		numberBytes[567] = -58;
		numberBytes[568] = -93;
		numberBytes[569] = -64;
		numberBytes[570] = -12;
		numberBytes[571] = -109;
		numberBytes[572] = -31;
		numberBytes[573] = -38;
		numberBytes[574] = 71;
		numberBytes[575] = 25;
		numberBytes[576] = 15;
		numberBytes[577] = -23;
		numberBytes[578] = -35;
		numberBytes[579] = -72;
		numberBytes[580] = -96;
		numberBytes[581] = 3;
		numberBytes[582] = -82;
		numberBytes[583] = -118;
		numberBytes[584] = -45;
		numberBytes[585] = -112;
		numberBytes[586] = -60;
		numberBytes[587] = 106;
		numberBytes[588] = 49;
		numberBytes[589] = 42;
		numberBytes[590] = -105;
		numberBytes[591] = 84;
		numberBytes[592] = 95;
		numberBytes[593] = -71;
		numberBytes[594] = -82;
		numberBytes[595] = -7;
		numberBytes[596] = -112;
		numberBytes[597] = -45;
		numberBytes[598] = 126;
		numberBytes[599] = 124;
		numberBytes[600] = 3;
		numberBytes[601] = -96;
		numberBytes[602] = -107;
		numberBytes[603] = -38;
		numberBytes[604] = 65;
		numberBytes[605] = 122;
		numberBytes[606] = -89;
		numberBytes[607] = -122;
		numberBytes[608] = -81;
		numberBytes[609] = 73;
		numberBytes[610] = 125;
		numberBytes[611] = -27;
		numberBytes[612] = -64;
		numberBytes[613] = -93;
		numberBytes[614] = 14;
		numberBytes[615] = 81;
		numberBytes[616] = 51;
		numberBytes[617] = 112;
		numberBytes[618] = 100;
		numberBytes[619] = -4;
		numberBytes[620] = -111;
		numberBytes[621] = 74;
		numberBytes[622] = -9;
		numberBytes[623] = -13;
		numberBytes[624] = -1;
		numberBytes[625] = 25;
		numberBytes[626] = 77;
		numberBytes[627] = 50;
		numberBytes[628] = 48;
		numberBytes[629] = 115;
		numberBytes[630] = -34;
		numberBytes[631] = 100;
		numberBytes[632] = 99;
		numberBytes[634] = 52;
		numberBytes[635] = -88;
		numberBytes[636] = -95;
		numberBytes[637] = -102;
		numberBytes[638] = 7;
		numberBytes[639] = 47;
		numberBytes[640] = -49;
		numberBytes[641] = 41;
		numberBytes[642] = 29;
		numberBytes[643] = 79;
		numberBytes[644] = 96;
		numberBytes[645] = 67;
		numberBytes[646] = -18;
		numberBytes[647] = -69;
		numberBytes[648] = -109;
		numberBytes[649] = -48;
		numberBytes[650] = 4;
		numberBytes[651] = -105;
		numberBytes[652] = -15;
		numberBytes[653] = -22;
		numberBytes[654] = 87;
		numberBytes[655] = 6;
		numberBytes[656] = 31;
		numberBytes[657] = -7;
		numberBytes[658] = -19;
		numberBytes[659] = -123;
		numberBytes[660] = 80;
		numberBytes[661] = 19;
		numberBytes[662] = -66;
		numberBytes[663] = -47;
		numberBytes[664] = -61;
		numberBytes[665] = -32;
		numberBytes[666] = -44;
		numberBytes[667] = 67;
		numberBytes[668] = 1;
		numberBytes[669] = 58;
		numberBytes[670] = 103;
		numberBytes[671] = 83;
		numberBytes[672] = 111;
		numberBytes[673] = -119;
		numberBytes[674] = -67;
		numberBytes[675] = -77;
		numberBytes[676] = -128;
		numberBytes[677] = -29;
		numberBytes[678] = 78;
		numberBytes[679] = 6;
		numberBytes[680] = -13;
		numberBytes[681] = -80;
		numberBytes[682] = -92;
		numberBytes[683] = 42;
		numberBytes[684] = 81;
		numberBytes[685] = 10;
		numberBytes[686] = -73;
		numberBytes[687] = -87;
		numberBytes[688] = -65;
		numberBytes[689] = 89;
		numberBytes[690] = -115;
		numberBytes[691] = -24;
		numberBytes[692] = -16;
		numberBytes[693] = -77;
		numberBytes[694] = 30;
		numberBytes[695] = 58;
		numberBytes[696] = 35;
		numberBytes[697] = 64;
		numberBytes[698] = 116;
		numberBytes[699] = -10;
		numberBytes[700] = 97;
		numberBytes[701] = 90;
		numberBytes[702] = -57;
		numberBytes[703] = -57;
		numberBytes[704] = -113;
		numberBytes[705] = 105;
		numberBytes[706] = 93;
		numberBytes[707] = 102;
		numberBytes[708] = 32;
		numberBytes[709] = -125;
		numberBytes[710] = 46;
		numberBytes[711] = 80;
		numberBytes[712] = 83;
		numberBytes[713] = 16;
		numberBytes[714] = 68;
		numberBytes[715] = -4;
		numberBytes[716] = -79;
		numberBytes[717] = -86;
		numberBytes[718] = 23;
		numberBytes[719] = -13;
		numberBytes[720] = -33;
		numberBytes[721] = 57;
		numberBytes[722] = 45;
		numberBytes[723] = 50;
		numberBytes[724] = 16;
		numberBytes[725] = 83;
		numberBytes[726] = -2;
		numberBytes[727] = -92;
		numberBytes[728] = -125;
		numberBytes[729] = 32;
		numberBytes[730] = 20;
		numberBytes[731] = -88;
		numberBytes[732] = -63;
		numberBytes[733] = -6;
		numberBytes[734] = 39;
		numberBytes[735] = 47;
		numberBytes[736] = 47;
		numberBytes[737] = -55;
		numberBytes[738] = -3;
		numberBytes[739] = 14;
		numberBytes[740] = 64;
		numberBytes[741] = 35;
		numberBytes[742] = -114;
		numberBytes[743] = -5;
		numberBytes[744] = -77;
		numberBytes[745] = -16;
		numberBytes[746] = -28;
		numberBytes[747] = 85;
		numberBytes[748] = 17;
		numberBytes[749] = -54;
		numberBytes[750] = 119;
		numberBytes[751] = 69;
		numberBytes[752] = 127;
		numberBytes[753] = -103;
		numberBytes[754] = -51;
		numberBytes[755] = -58;
		numberBytes[756] = -80;
		numberBytes[757] = -13;
		numberBytes[758] = 94;
		numberBytes[759] = -48;
		numberBytes[760] = -29;
		numberBytes[761] = -128;
		numberBytes[762] = -76;
		numberBytes[763] = 28;
		numberBytes[764] = 33;
		numberBytes[765] = 26;
		numberBytes[766] = -121;
		numberBytes[767] = -109;
		numberBytes[768] = 79;
		numberBytes[769] = -87;
		numberBytes[770] = -99;
		numberBytes[771] = -78;
		numberBytes[772] = -32;
		numberBytes[773] = -61;
		numberBytes[774] = 110;
		numberBytes[775] = 4;
		numberBytes[776] = 19;
		numberBytes[777] = 80;
		numberBytes[778] = -124;
		numberBytes[779] = 40;
		numberBytes[780] = 113;
		numberBytes[781] = 106;
		numberBytes[782] = -41;
		numberBytes[783] = -87;
		numberBytes[784] = -97;
		numberBytes[785] = 121;
		numberBytes[786] = 109;
		numberBytes[787] = -86;
		numberBytes[788] = 80;
		numberBytes[789] = -109;
		numberBytes[790] = 62;
		numberBytes[791] = -5;
		numberBytes[792] = 5;
		numberBytes[793] = -31;
		numberBytes[794] = 84;
		numberBytes[795] = 116;
		numberBytes[796] = -127;
		numberBytes[797] = -4;
		numberBytes[798] = 101;
		numberBytes[799] = 122;
		numberBytes[800] = -17;
		numberBytes[801] = 9;
		numberBytes[802] = -1;
		numberBytes[803] = 91;
		numberBytes[805] = 99;
		numberBytes[806] = -50;
		numberBytes[807] = 109;
		numberBytes[808] = -9;
		numberBytes[809] = 48;
		numberBytes[810] = 36;
		numberBytes[811] = 4;
		numberBytes[812] = 31;
		numberBytes[813] = 15;
		numberBytes[814] = 55;
		numberBytes[815] = -118;
		numberBytes[816] = 63;
		numberBytes[817] = 23;
		numberBytes[818] = -124;
		numberBytes[819] = -120;
		numberBytes[820] = 112;
		numberBytes[821] = 51;
		numberBytes[822] = -40;
		numberBytes[823] = 99;
		numberBytes[824] = -93;
		numberBytes[825] = -64;
		numberBytes[826] = -12;
		numberBytes[827] = 22;
		numberBytes[828] = 86;
		numberBytes[829] = -38;
		numberBytes[830] = 71;
		numberBytes[831] = -38;
		numberBytes[832] = -55;
		numberBytes[833] = 127;
		numberBytes[834] = -35;
		numberBytes[835] = 120;
		numberBytes[836] = -96;
		numberBytes[837] = 65;
		numberBytes[838] = 49;
		numberBytes[839] = 75;
		numberBytes[840] = -45;
		numberBytes[841] = -112;
		numberBytes[842] = 2;
		numberBytes[843] = 25;
		numberBytes[844] = 49;
		numberBytes[845] = 42;
		numberBytes[846] = -105;
		numberBytes[847] = -44;
		numberBytes[848] = -18;
		numberBytes[849] = -71;
		numberBytes[850] = -83;
		numberBytes[851] = 40;
		numberBytes[852] = 86;
		numberBytes[853] = 67;
		numberBytes[854] = 126;
		numberBytes[855] = -69;
		numberBytes[856] = 3;
		numberBytes[857] = 98;
		numberBytes[858] = 5;
		numberBytes[859] = -76;
		numberBytes[860] = 65;
		numberBytes[861] = 122;
		numberBytes[862] = 101;
		numberBytes[863] = 84;
		numberBytes[864] = -81;
		numberBytes[865] = 73;
		numberBytes[866] = 125;
		numberBytes[867] = 90;
		numberBytes[868] = 85;
		numberBytes[869] = -93;
		numberBytes[870] = 14;
		numberBytes[871] = -21;
		numberBytes[872] = 117;
		numberBytes[873] = -18;
		numberBytes[874] = 100;
		numberBytes[875] = 68;
		numberBytes[876] = -111;
		numberBytes[877] = 12;
		numberBytes[878] = 94;
		numberBytes[879] = 74;
		numberBytes[880] = -1;
		numberBytes[881] = 25;
		numberBytes[882] = -113;
		numberBytes[883] = 96;
		numberBytes[884] = 48;
		numberBytes[885] = 115;
		numberBytes[886] = -34;
		numberBytes[887] = -99;
		numberBytes[888] = -4;
		numberBytes[890] = 52;
		numberBytes[891] = 20;
		numberBytes[892] = 111;
		numberBytes[893] = 53;
		numberBytes[894] = 7;
		numberBytes[895] = -102;
		numberBytes[896] = -49;
		numberBytes[897] = -25;
		numberBytes[898] = -126;
		numberBytes[899] = -72;
		numberBytes[900] = 96;
		numberBytes[901] = 67;
		numberBytes[902] = -88;
		numberBytes[903] = 104;
		numberBytes[904] = -109;
		numberBytes[905] = -48;
		numberBytes[906] = 4;
		numberBytes[907] = -26;
		numberBytes[908] = 94;
		numberBytes[909] = -22;
		numberBytes[910] = 87;
		numberBytes[911] = -86;
		numberBytes[912] = -39;
		numberBytes[913] = 23;
		numberBytes[914] = -19;
		numberBytes[915] = 104;
		numberBytes[916] = 80;
		numberBytes[917] = 81;
		numberBytes[918] = -39;
		numberBytes[919] = 123;
		numberBytes[920] = -61;
		numberBytes[921] = -32;
		numberBytes[922] = 18;
		numberBytes[923] = 16;
		numberBytes[924] = 1;
		numberBytes[925] = 58;
		numberBytes[926] = 103;
		numberBytes[927] = -60;
		numberBytes[928] = -60;
		numberBytes[929] = -119;
		numberBytes[930] = -67;
		numberBytes[931] = 88;
		numberBytes[932] = 70;
		numberBytes[933] = -123;
		numberBytes[934] = 78;
		numberBytes[935] = -85;
		numberBytes[936] = -13;
		numberBytes[937] = 114;
		numberBytes[938] = 15;
		numberBytes[939] = -124;
		numberBytes[940] = 81;
		numberBytes[941] = 10;
		numberBytes[942] = 117;
		numberBytes[943] = 82;
		numberBytes[944] = -65;
		numberBytes[945] = 89;
		numberBytes[946] = -115;
		numberBytes[947] = 74;
		numberBytes[948] = 9;
		numberBytes[949] = -77;
		numberBytes[950] = 30;
		numberBytes[951] = -101;
		numberBytes[952] = 101;
		numberBytes[953] = -22;
		numberBytes[954] = 116;
		numberBytes[955] = 84;
		numberBytes[956] = 97;
		numberBytes[957] = 28;
		numberBytes[958] = 122;
		numberBytes[959] = 90;
		numberBytes[960] = -113;
		numberBytes[961] = 105;
		numberBytes[962] = -97;
		numberBytes[963] = -84;
		numberBytes[964] = 32;
		numberBytes[965] = -125;
		numberBytes[966] = 46;
		numberBytes[967] = -115;
		numberBytes[968] = -29;
		numberBytes[969] = 16;
		numberBytes[970] = 68;
		numberBytes[971] = 100;
		numberBytes[972] = 127;
		numberBytes[973] = 27;
		numberBytes[974] = 23;
		numberBytes[975] = 106;
		numberBytes[976] = -33;
		numberBytes[977] = -9;
		numberBytes[978] = -33;
		numberBytes[979] = -88;
		numberBytes[980] = 16;
		numberBytes[981] = 83;
		numberBytes[982] = -72;
		numberBytes[983] = 111;
		numberBytes[984] = -125;
		numberBytes[985] = 32;
		numberBytes[986] = 20;
		numberBytes[987] = -10;
		numberBytes[988] = 26;
		numberBytes[989] = -6;
		numberBytes[990] = 39;
		numberBytes[991] = -70;
		numberBytes[992] = -23;
		numberBytes[993] = 51;
		numberBytes[994] = -3;
		numberBytes[995] = -104;
		numberBytes[996] = 64;
		numberBytes[997] = 97;
		numberBytes[998] = -59;
		numberBytes[999] = 107;
		numberBytes[1000] = -77;
		numberBytes[1001] = -16;
		numberBytes[1002] = 34;
		numberBytes[1003] = 12;
		numberBytes[1004] = 17;
		numberBytes[1005] = -54;
		numberBytes[1006] = 119;
		numberBytes[1007] = -12;
		numberBytes[1008] = -96;
		numberBytes[1009] = -103;
		numberBytes[1010] = -51;
		numberBytes[1011] = 72;
		numberBytes[1012] = 118;
		numberBytes[1013] = -71;
		numberBytes[1014] = 94;
		numberBytes[1015] = 91;
		numberBytes[1016] = -29;
		numberBytes[1017] = 66;
		numberBytes[1018] = 8;
		numberBytes[1019] = -108;
		numberBytes[1020] = 33;
		numberBytes[1021] = 26;
		numberBytes[1022] = 69;
		numberBytes[1023] = 95;
		numberBytes[1024] = 79;
		numberBytes[1025] = -87;
		numberBytes[1026] = -99;
		numberBytes[1027] = 122;
		numberBytes[1028] = 34;
		numberBytes[1029] = -61;
		numberBytes[1030] = 110;
		numberBytes[1031] = -117;
		numberBytes[1032] = 85;
		numberBytes[1033] = -105;
		numberBytes[1034] = -124;
		numberBytes[1035] = -92;
		numberBytes[1036] = 113;
		numberBytes[1037] = 45;
		numberBytes[1038] = 87;
		numberBytes[1039] = 42;
		numberBytes[1040] = -97;
		numberBytes[1041] = 121;
		numberBytes[1042] = -88;
		numberBytes[1043] = 64;
		numberBytes[1044] = -48;
		numberBytes[1045] = -109;
		numberBytes[1046] = 62;
		numberBytes[1047] = -68;
		numberBytes[1048] = -5;
		numberBytes[1049] = 96;
		numberBytes[1050] = 84;
		numberBytes[1051] = 117;
		numberBytes[1052] = -74;
		numberBytes[1053] = -70;
		numberBytes[1054] = -25;
		numberBytes[1055] = 123;
		numberBytes[1056] = -37;
		numberBytes[1057] = 9;
		numberBytes[1058] = 61;
		numberBytes[1059] = -39;
		numberBytes[1060] = 4;
		numberBytes[1061] = 99;
		numberBytes[1062] = -50;
		numberBytes[1063] = 43;
		numberBytes[1064] = 54;
		numberBytes[1065] = -104;
		numberBytes[1066] = 36;
		numberBytes[1067] = 4;
		numberBytes[1068] = -47;
		numberBytes[1069] = -51;
		numberBytes[1070] = -85;
		numberBytes[1071] = -118;
		numberBytes[1072] = 63;
		numberBytes[1073] = -39;
		numberBytes[1074] = -56;
		numberBytes[1075] = 56;
		numberBytes[1076] = 112;
		numberBytes[1077] = 51;
		numberBytes[1078] = -98;
		numberBytes[1079] = 92;
		numberBytes[1081] = -64;
		numberBytes[1082] = -12;
		numberBytes[1083] = -44;
		numberBytes[1084] = 44;
		numberBytes[1085] = 118;
		numberBytes[1086] = 71;
		numberBytes[1087] = -38;
		numberBytes[1088] = 15;
		numberBytes[1089] = 38;
		numberBytes[1090] = 70;
		numberBytes[1091] = 120;
		numberBytes[1092] = -96;
		numberBytes[1093] = 3;
		numberBytes[1094] = -23;
		numberBytes[1095] = 1;
		numberBytes[1096] = -45;
		numberBytes[1097] = -112;
		numberBytes[1098] = -60;
		numberBytes[1099] = 39;
		numberBytes[1100] = -19;
		numberBytes[1101] = 42;
		numberBytes[1102] = -105;
		numberBytes[1103] = -22;
		numberBytes[1104] = -102;
		numberBytes[1105] = 127;
		numberBytes[1106] = -83;
		numberBytes[1107] = 40;
		numberBytes[1108] = -111;
		numberBytes[1109] = -44;
		numberBytes[1110] = 126;
		numberBytes[1111] = -69;
		numberBytes[1112] = 4;
		numberBytes[1113] = -82;
		numberBytes[1114] = -108;
		numberBytes[1115] = -76;
		numberBytes[1116] = 65;
		numberBytes[1117] = 61;
		numberBytes[1118] = 20;
		numberBytes[1119] = 58;
		numberBytes[1120] = -81;
		numberBytes[1121] = 73;
		numberBytes[1122] = -72;
		numberBytes[1123] = 72;
		numberBytes[1124] = -64;
		numberBytes[1125] = -93;
		numberBytes[1126] = 14;
		numberBytes[1127] = -84;
		numberBytes[1128] = -72;
		numberBytes[1129] = 112;
		numberBytes[1130] = 100;
		numberBytes[1131] = 68;
		numberBytes[1132] = 92;
		numberBytes[1133] = -23;
		numberBytes[1134] = -9;
		numberBytes[1135] = 74;
		numberBytes[1136] = -1;
		numberBytes[1137] = -42;
		numberBytes[1138] = -68;
		numberBytes[1139] = -119;
		numberBytes[1140] = 8;
		numberData = decodeString(numberBytes);
	}

	// Selects the location under the cursor; picking the same location twice sends a request for it.
	private static void centerOnHero() {
		if (opaque != opaque) {
			int i = opaque;
		}
		// Scans the markers in index order and takes the first one whose x and y both lie within
		// constants[13] of the cursor. If none matches, the selection stays cleared while
		// previousSelectedIndex keeps the old pick.
		previousSelectedIndex = selectedIndex;
		selectedIndex = constants[4];
		int markerIndex = constants[0];
		while (markerIndex < positionsX.length
				&& (((TrigTables.abs(targetX - (positionsX[markerIndex] + offsetX)) >= constants[13]) || (TrigTables
						.abs(targetY - (positionsY[markerIndex] + offsetY)) >= constants[13])))) {
			markerIndex++;
		}

		if (markerIndex < positionsX.length) {
			selectedIndex = markerIndex;

			// A first pick only selects. For example, a tap on marker 7 with nothing selected
			// stores 7 and returns. A second tap on 7 finds the previous and current picks equal,
			// so it sends the request for 7 and clears both, and a third tap starts over.
			if (previousSelectedIndex == constants[4] || previousSelectedIndex != selectedIndex) {
				return;
			}

			PacketSender.getInstance().sendRequestClick(selectedIndex);
			// Clearing both picks after sending allows one request per pair of matching picks.
			previousSelectedIndex = constants[4];
			selectedIndex = constants[4];
		}
	}

	// Packs every four characters of the decoded data into one int.
	private static void initNumbers() {
		if (opaque != opaque) {
			int i = opaque;
		}
		// Reads numberData in groups of four characters. If the length is not divisible by four,
		// the last one to three characters are left unused.
		String sep = numberData;
		int groups = sep.length() / 4;
		constants = new int[groups];
		for (int i = 0; i < groups; i++) {
			int idx = i * 4;
			// Packs each group big-endian, with the first character in the top byte: characters 0,
			// 0, 1, 2 give 1 << 8 | 2 = 258. A character above 255 would overlap the next byte,
			// because characters are ORed in unmasked.
			constants[i] = (sep.charAt(idx) << 24) | (sep.charAt(idx + 1) << 16) | (sep.charAt(idx + 2) << 8)
					| sep.charAt(idx + 3);
		}
	}

	/**
	 * Prepares the screen each time it appears. It frees the tile and sprite images, rebuilds the
	 * buttons, loads the map pictures if needed, centres the world picture, computes the layout
	 * and the selection, and loads the fonts. onPause() reverses the loading.
	 */
	@Override
	public final void show() {
		if (opaque != opaque) {
			int i = opaque;
		}
		super.show();
		// Releases the game-view images first, so their memory is free before the map pictures and
		// fonts load.
		SpriteSheet2.releaseImages();
		TileMap.releaseTiles();
		rightButton = new Button(StringTable.rightCommandText, this, constants[1], null);
		super.leftButton = new Button(StringTable.leftCommandText, this, constants[2], null);
		fireButton = new Button(buttonLabel, this, constants[3], null);
		// Only backgroundImage is checked, so all three images and the measured size reload
		// together after onPause() clears it.
		if (backgroundImage == null) {
			backgroundImage = MainCanvas.loadImage(backgroundPath);
			markerImage = MainCanvas.loadImage(markerPath);
			cursorImage = MainCanvas.loadImage(cursorPath);
			imageWidth = ScaledGraphics.getImageWidth(backgroundImage);
			imageHeight = ScaledGraphics.getImageHeight(backgroundImage);
		}
		if (MainCanvas.screenWidth > imageWidth) {
			// Centres the picture when the screen is wider, and also shifts it left by
			// constants[9]. For example, a screen 240 wide with a picture 200 wide gives 120 − 100
			// − constants[9]. Otherwise offsetX keeps its previous value, which starts at
			// constants[0].
			offsetX = MainCanvas.halfScreenWidth - imageWidth / constants[5] - constants[9];
		}
		if (MainCanvas.screenHeight > imageHeight) {
			// The vertical offset centres the picture in the same way, without the extra shift.
			offsetY = MainCanvas.halfScreenHeight - imageHeight / constants[5];
		}
		// Layout comes before centerOnHero() because it places the cursor that centerOnHero()
		// matches against the markers.
		updateMapLayout();
		centerOnHero();
		BitmapFont.errorFont.loadImage();
		BitmapFont.footerFont.loadImage();
		BitmapFont.bodyFont.loadImage();
		BitmapFont.smallFont.loadImage();
		BitmapFont.smallFont.loadImage();
		BitmapFont.captionFont.loadImage();
		BitmapFont.titleFont.loadImage();
		BitmapFont.hintFont.loadImage();
		BitmapFont.digitFont.loadImage();
		BitmapFont.boldFont.loadImage();
		BitmapFont.italicFont.loadImage();
		BitmapFont.defaultFont.loadImage();
		BitmapFont.mediumFont.loadImage();
		BitmapFont.largeFont.loadImage();
		BitmapFont.symbolFont.loadImage();
		// Asks for a collection after the releases above, so their memory can be reclaimed.
		System.gc();
		// Cleared last, so the first pick after showing counts as a first pick and sends nothing.
		previousSelectedIndex = constants[4];
		// Records the location the map was opened at.
		TileMap.previousLocation = TileMap.currentLocation;
	}

	/**
	 * Sets the fire button, map origin, scroll bounds, cursor and camera target for the active
	 * view, then restarts the scroll from zero. show() and command 1001 call it.
	 */
	private void updateMapLayout() {
		if (opaque != opaque) {
			int i = opaque;
		}
		if (fullMapVisible) {
			// The full map has no fire button, and processInput() checks for null before placing
			// it.
			fireButton = null;
		} else {
			fireButton = new Button(buttonLabel, this, constants[3], null);
		}
		int mapWidth = ScaledGraphics.getImageWidth(TileMap.mapImage);
		// Centres the map picture in the screen minus constants[6] at the bottom. A picture larger
		// than the screen starts at zero instead.
		mapOriginX = (MainCanvas.screenWidth - mapWidth) / constants[5];
		mapOriginY = (MainCanvas.screenHeight - constants[6] - ScaledGraphics.getImageHeight(TileMap.mapImage))
				/ constants[5];
		if (mapOriginX < 0) {
			mapOriginX = constants[0];
		}
		if (mapOriginY < 0) {
			mapOriginY = constants[0];
		}
		if (fullMapVisible) {
			// In the full map, the scroll range is the picture plus the margins constants[6] and
			// constants[7], minus the screen. The cursor limits are raised to cover at least the
			// screen, so the cursor can reach the whole visible area even when the picture is
			// small.
			maxScrollX = mapWidth + constants[6] - MainCanvas.screenWidth;
			maxScrollY = ScaledGraphics.getImageHeight(TileMap.mapImage) + constants[7] - MainCanvas.screenHeight;
			scrollLimitRight = mapWidth + constants[6];
			scrollLimitBottom = ScaledGraphics.getImageHeight(TileMap.mapImage) + constants[7];
			if (scrollLimitBottom < MainCanvas.screenHeight - constants[8]) {
				scrollLimitBottom = MainCanvas.screenHeight - constants[8];
			}
			if (scrollLimitRight < MainCanvas.screenWidth) {
				scrollLimitRight = MainCanvas.screenWidth;
			}
			// The cursor starts on the hero's position, scaled into the map picture.
			targetX = mapOriginX + Unit.getInstance().posX / constants[9];
			targetY = mapOriginY + Unit.getInstance().posY / constants[9];
		} else {
			// The world view uses fixed extents: constants[10] bounds the scroll, and
			// constants[11] and constants[12] bound the cursor after the picture offsets are
			// added. TileMap.currentLocation must be a valid index into the position tables here.
			maxScrollX = constants[10] - MainCanvas.screenWidth;
			maxScrollY = constants[10] - MainCanvas.screenHeight;
			targetX = positionsX[TileMap.currentLocation] + offsetX;
			targetY = positionsY[TileMap.currentLocation] + offsetY;
			scrollLimitRight = constants[11] + offsetX;
			scrollLimitBottom = constants[12] + offsetY;
		}
		// Keeps the cursor constants[13] inside the far edges, matching the margin render()
		// translates by.
		scrollLimitRight -= constants[13];
		scrollLimitBottom -= constants[13];
		// When the screen is larger than the content, the range comes out negative and becomes
		// zero, so that view does not scroll.
		if (maxScrollX < 0) {
			maxScrollX = constants[0];
		}
		if (maxScrollY < 0) {
			maxScrollY = constants[0];
		}
		// The scroll restarts at zero and the camera target centres the cursor, so processInput()
		// eases the view from the top-left corner to the cursor.
		scrollY = scrollX = cameraDeltaY = cameraDeltaX = constants[0];
		cameraDeltaX = targetX - MainCanvas.halfScreenWidth;
		cameraDeltaY = targetY - MainCanvas.halfScreenHeight;
	}

	/**
	 * Reverses show(): it drops the background and marker images, reloads the game-view tiles and
	 * sprite images, and unloads the fonts that show() loaded.
	 */
	@Override
	public final void onPause() {
		if (opaque != opaque) {
			int i = opaque;
		}
		super.onPause();
		// cursorImage stays referenced, but show() reloads it anyway because it checks only
		// backgroundImage.
		backgroundImage = markerImage = null;
		// The collection runs before the tiles and sprite sheets reload, so memory from the
		// dropped images can be reclaimed first.
		System.gc();
		TileMap.reloadTiles();
		SpriteSheet2.loadImages();
		BitmapFont.errorFont.unloadImage();
		BitmapFont.footerFont.unloadImage();
		BitmapFont.bodyFont.unloadImage();
		BitmapFont.smallFont.unloadImage();
		BitmapFont.smallFont.unloadImage();
		BitmapFont.captionFont.unloadImage();
		BitmapFont.titleFont.unloadImage();
		BitmapFont.hintFont.unloadImage();
		BitmapFont.digitFont.unloadImage();
		BitmapFont.boldFont.unloadImage();
		BitmapFont.italicFont.unloadImage();
		BitmapFont.defaultFont.unloadImage();
		BitmapFont.mediumFont.unloadImage();
		BitmapFont.largeFont.unloadImage();
		BitmapFont.symbolFont.unloadImage();
	}
}
