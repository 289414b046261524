/*
 * Runs a map screen in two modes chosen by loadGuide. One mode scrolls a world map taken from
 * TileMap.mapImage, with dots for actors, units, mobs, rects and the player; the other draws a
 * fixed background with labelled location points from the parallel spriteXs/spriteYs tables. The
 * static initializer must run initStrings, then decodeTable, then build the point tables, because
 * every later constant is read from numberTable. show() loads images, unloads fonts and lays out
 * the view through setupView, and onHide() loads those resources back. Each frame, handleInput
 * moves the cursor by keys or touch, eases the scroll toward its target and calls
 * updateNearestTarget, which sends a request through PacketSender when two consecutive calls hit
 * the same point. render then draws the active mode under the scroll translation.
 */
package game18;

import javax.microedition.lcdui.Image;

/**
 * Passes itself as the handler to each MenuItem it builds and receives commands through onCommand.
 * Most scroll, cursor and point state is static, while the mode flag, view offset, cursor limits
 * and touch fields belong to the single object getInstance creates.
 */
public final class GameMapScreen extends GameScreen implements ResultHandler {
    /**
     * Width of bgImage, read together with bgHeight when show() loads the image. render compares
     * both with the screen size to choose how to anchor the background, and show uses them to
     * recentre the origin.
     */
    private static int bgWidth;
    /**
     * Screen offset added to every spriteXs entry (and originY to every spriteYs entry) to turn
     * table positions into cursor and drawing coordinates. It starts at numberTable[0] and is only
     * moved in show() when the screen is larger than the background.
     */
    private static int originX;
    /**
     * True draws the scrolling world map with unit dots; false draws the background with labelled
     * points. Command 1001 changes it, and because the object is reused it keeps its value across
     * show() and onHide().
     */
    private boolean loadGuide;
    /**
     * Scaled gap between target and current horizontal scroll, recomputed on each frame where the
     * two differ and added into the subDx accumulator.
     */
    private static int scrollDx;
    /**
     * Pointer position at the previous drag step, paired with lastTapX. Each drag step scrolls by
     * the difference and then stores the new position, so a frame only applies the movement made
     * since the last one.
     */
    private int lastTapY;
    private static int bgHeight;
    /**
     * Fixed-point remainder for horizontal easing. Whole units are shifted out into scrollX and
     * the masked low bits carry over to the next frame, so a slow approach keeps advancing instead
     * of rounding to zero each frame.
     */
    private static int subDx;
    /**
     * Set when a press starts above the menu bar and cleared when touchHeld is handled; continued
     * touching only drags the map while this is set. Its initializer reads numberTable, which the
     * static block has already filled before any instance can exist.
     */
    private boolean touchLocked = numberTable[0] != 0;
    /**
     * Cursor position in content coordinates, paired with cursorX. Keys and taps move it,
     * setupView places it, and updateNearestTarget compares it with the point positions.
     */
    private static int cursorY;
    private static String cursorImageName;
    /**
     * Upper cursor limits set by setupView for each mode and then reduced by numberTable[13]. The
     * matching lower limit is the origin minus numberTable[13].
     */
    private int maxCursorX;
    /**
     * Holds every constant the screen uses, unpacked from encodedTable by decodeTable during class
     * initialization. It is null until then, so nothing may index it before decodeTable has run.
     */
    private static int[] numberTable;
    /**
     * Point x offsets from originX, aligned index for index with spriteYs and TileMap.labels. When
     * a point's x and y both equal numberTable[17], render treats the current location as having
     * no position.
     */
    private static int[] spriteXs;
    private static String bgImageName;
    /**
     * Point picked by the latest updateNearestTarget call, or the numberTable[4] sentinel when
     * nothing is under the cursor. render shows its label and caption, and command 14004 passes it
     * to CleanupTask.
     */
    private static int selectedIndex;
    /**
     * Top-left position of the world map image in guide mode, paired with viewX. setupView centres
     * it and never lets it go negative.
     */
    private int viewY;
    private static Image bgImage;
    /**
     * Current scroll offset, which render applies as a negative translation. handleInput eases it
     * toward targetScrollX and clamps it to the range 0..maxScrollX.
     */
    private static int scrollX;
    private static int scrollDy;
    private static int[] spriteYs;
    /**
     * Selection from the previous updateNearestTarget call, compared with the new hit to detect a
     * second consecutive selection of the same point.
     */
    private static int previousSelection;
    private static int frameCounter;
    /**
     * Text produced by initStrings whose characters decodeTable packs, four at a time, into
     * numberTable.
     */
    private static String encodedTable;
    private int lastTapX;
    private int viewX;
    private static String markerImageName;
    /**
     * Largest scroll offsets, computed by setupView and clamped to at least zero, so content
     * smaller than the screen does not scroll.
     */
    private static int maxScrollX;
    private static Image markerImage;
    private static int maxScrollY;
    private static int originY;
    private static int subDy;
    private static GameMapScreen instance;
    /**
     * Point index that Game.findNearest reports each frame. When it is non-negative, render labels
     * and marks that point in place of the current location.
     */
    private static int nearestIndex;
    /**
     * Scroll position that handleInput eases toward. It is recentred on the cursor after key moves
     * and in setupView, and drags move it directly.
     */
    private static int targetScrollX;
    private int maxCursorY;
    private static Image cursorImage;
    private static int opaqueGuard12;
    private static int cursorX;
    private static String emptyLabel;
    private static int scrollY;
    private static String selectedLabelPrefix;
    private static int targetScrollY;

    static {
        // initStrings has to come first: it produces encodedTable, decodeTable unpacks that into
        // numberTable, and every following line indexes numberTable.
        initStrings();
        decodeTable();
        // Leaving bgImage null makes the first show() load all three images and measure the
        // background.
        bgImage = null;
        originX = numberTable[0];
        originY = numberTable[0];
        // Both point arrays take their length from numberTable[38]. Every index and value below is
        // a table lookup, so the point layout is determined entirely by the encoded table.
        int[] xs = new int[numberTable[38]];
        xs[numberTable[0]] = numberTable[17];
        xs[numberTable[17]] = numberTable[39];
        xs[numberTable[5]] = numberTable[40];
        xs[numberTable[18]] = numberTable[41];
        xs[numberTable[30]] = numberTable[42];
        xs[numberTable[21]] = numberTable[43];
        xs[numberTable[32]] = numberTable[44];
        xs[numberTable[45]] = numberTable[46];
        xs[numberTable[19]] = numberTable[39];
        xs[numberTable[47]] = numberTable[48];
        xs[numberTable[13]] = numberTable[49];
        xs[numberTable[50]] = numberTable[51];
        xs[numberTable[9]] = numberTable[52];
        xs[numberTable[53]] = numberTable[54];
        xs[numberTable[37]] = numberTable[55];
        xs[numberTable[31]] = numberTable[56];
        xs[numberTable[57]] = numberTable[58];
        xs[numberTable[24]] = numberTable[59];
        xs[numberTable[28]] = numberTable[60];
        xs[numberTable[61]] = numberTable[62];
        xs[numberTable[6]] = numberTable[63];
        xs[numberTable[64]] = numberTable[65];
        xs[numberTable[66]] = numberTable[67];
        xs[numberTable[68]] = numberTable[69];
        xs[numberTable[70]] = numberTable[71];
        xs[numberTable[72]] = numberTable[73];
        xs[numberTable[8]] = numberTable[74];
        xs[numberTable[75]] = numberTable[76];
        xs[numberTable[77]] = numberTable[46];
        xs[numberTable[78]] = numberTable[79];
        xs[numberTable[27]] = numberTable[80];
        xs[numberTable[69]] = numberTable[81];
        xs[numberTable[82]] = numberTable[83];
        xs[numberTable[84]] = numberTable[85];
        xs[numberTable[86]] = numberTable[60];
        xs[numberTable[35]] = numberTable[12];
        xs[numberTable[87]] = numberTable[88];
        xs[numberTable[89]] = numberTable[90];
        xs[numberTable[91]] = numberTable[92];
        xs[numberTable[93]] = numberTable[94];
        xs[numberTable[7]] = numberTable[95];
        xs[numberTable[96]] = numberTable[97];
        xs[numberTable[98]] = numberTable[99];
        xs[numberTable[100]] = numberTable[101];
        xs[numberTable[102]] = numberTable[103];
        xs[numberTable[104]] = numberTable[105];
        xs[numberTable[106]] = numberTable[86];
        xs[numberTable[107]] = numberTable[108];
        xs[numberTable[109]] = numberTable[7];
        xs[numberTable[110]] = numberTable[111];
        xs[numberTable[112]] = numberTable[67];
        xs[numberTable[113]] = numberTable[114];
        xs[numberTable[108]] = numberTable[115];
        xs[numberTable[116]] = numberTable[117];
        xs[numberTable[118]] = numberTable[119];
        xs[numberTable[73]] = numberTable[120];
        xs[numberTable[121]] = numberTable[17];
        xs[numberTable[122]] = numberTable[123];
        xs[numberTable[124]] = numberTable[125];
        xs[numberTable[67]] = numberTable[126];
        xs[numberTable[127]] = numberTable[128];
        xs[numberTable[129]] = numberTable[130];
        xs[numberTable[94]] = numberTable[131];
        xs[numberTable[132]] = numberTable[68];
        xs[numberTable[133]] = numberTable[63];
        xs[numberTable[134]] = numberTable[135];
        xs[numberTable[136]] = numberTable[137];
        xs[numberTable[138]] = numberTable[139];
        xs[numberTable[140]] = numberTable[54];
        xs[numberTable[141]] = numberTable[6];
        xs[numberTable[142]] = numberTable[106];
        xs[numberTable[131]] = numberTable[142];
        xs[numberTable[143]] = numberTable[111];
        xs[numberTable[144]] = numberTable[5];
        // From here on, each index gets numberTable[17] as its x, and the matching ys list gives
        // it the same value. That is the pair render treats as a current location without a
        // position, so no banner or current-location label is drawn for it.
        xs[numberTable[145]] = numberTable[17];
        xs[numberTable[146]] = numberTable[17];
        xs[numberTable[147]] = numberTable[17];
        xs[numberTable[148]] = numberTable[17];
        xs[numberTable[111]] = numberTable[17];
        xs[numberTable[149]] = numberTable[17];
        xs[numberTable[150]] = numberTable[17];
        xs[numberTable[74]] = numberTable[17];
        xs[numberTable[114]] = numberTable[17];
        xs[numberTable[151]] = numberTable[17];
        xs[numberTable[152]] = numberTable[17];
        xs[numberTable[153]] = numberTable[17];
        xs[numberTable[154]] = numberTable[17];
        xs[numberTable[155]] = numberTable[17];
        xs[numberTable[36]] = numberTable[17];
        xs[numberTable[156]] = numberTable[17];
        xs[numberTable[65]] = numberTable[17];
        xs[numberTable[157]] = numberTable[17];
        xs[numberTable[95]] = numberTable[17];
        xs[numberTable[158]] = numberTable[17];
        xs[numberTable[159]] = numberTable[17];
        xs[numberTable[160]] = numberTable[17];
        xs[numberTable[161]] = numberTable[17];
        xs[numberTable[162]] = numberTable[17];
        xs[numberTable[163]] = numberTable[17];
        xs[numberTable[99]] = numberTable[17];
        xs[numberTable[25]] = numberTable[17];
        xs[numberTable[164]] = numberTable[17];
        xs[numberTable[165]] = numberTable[17];
        xs[numberTable[166]] = numberTable[17];
        xs[numberTable[167]] = numberTable[17];
        xs[numberTable[168]] = numberTable[17];
        xs[numberTable[169]] = numberTable[17];
        xs[numberTable[170]] = numberTable[17];
        xs[numberTable[171]] = numberTable[17];
        xs[numberTable[172]] = numberTable[17];
        xs[numberTable[173]] = numberTable[17];
        xs[numberTable[76]] = numberTable[17];
        xs[numberTable[174]] = numberTable[17];
        xs[numberTable[175]] = numberTable[17];
        xs[numberTable[115]] = numberTable[17];
        xs[numberTable[176]] = numberTable[17];
        xs[numberTable[63]] = numberTable[17];
        xs[numberTable[97]] = numberTable[17];
        xs[numberTable[177]] = numberTable[17];
        xs[numberTable[178]] = numberTable[17];
        xs[numberTable[179]] = numberTable[17];
        xs[numberTable[180]] = numberTable[17];
        xs[numberTable[181]] = numberTable[17];
        xs[numberTable[182]] = numberTable[17];
        xs[numberTable[183]] = numberTable[17];
        xs[numberTable[44]] = numberTable[17];
        xs[numberTable[135]] = numberTable[17];
        xs[numberTable[184]] = numberTable[17];
        xs[numberTable[185]] = numberTable[17];
        xs[numberTable[186]] = numberTable[17];
        xs[numberTable[187]] = numberTable[17];
        xs[numberTable[188]] = numberTable[17];
        xs[numberTable[189]] = numberTable[17];
        xs[numberTable[190]] = numberTable[17];
        xs[numberTable[101]] = numberTable[17];
        xs[numberTable[191]] = numberTable[17];
        xs[numberTable[192]] = numberTable[17];
        xs[numberTable[193]] = numberTable[17];
        xs[numberTable[194]] = numberTable[17];
        xs[numberTable[195]] = numberTable[17];
        xs[numberTable[40]] = numberTable[17];
        xs[numberTable[196]] = numberTable[17];
        xs[numberTable[120]] = numberTable[17];
        xs[numberTable[197]] = numberTable[17];
        xs[numberTable[198]] = numberTable[17];
        xs[numberTable[199]] = numberTable[17];
        xs[numberTable[200]] = numberTable[17];
        xs[numberTable[128]] = numberTable[17];
        xs[numberTable[46]] = numberTable[17];
        xs[numberTable[201]] = numberTable[17];
        xs[numberTable[202]] = numberTable[17];
        xs[numberTable[203]] = numberTable[17];
        xs[numberTable[204]] = numberTable[17];
        xs[numberTable[205]] = numberTable[17];
        xs[numberTable[103]] = numberTable[17];
        xs[numberTable[206]] = numberTable[17];
        xs[numberTable[39]] = numberTable[17];
        xs[numberTable[207]] = numberTable[17];
        xs[numberTable[119]] = numberTable[17];
        xs[numberTable[208]] = numberTable[17];
        xs[numberTable[34]] = numberTable[17];
        xs[numberTable[209]] = numberTable[17];
        xs[numberTable[210]] = numberTable[17];
        xs[numberTable[211]] = numberTable[17];
        xs[numberTable[212]] = numberTable[17];
        xs[numberTable[213]] = numberTable[17];
        xs[numberTable[214]] = numberTable[17];
        xs[numberTable[215]] = numberTable[17];
        xs[numberTable[216]] = numberTable[17];
        xs[numberTable[217]] = numberTable[17];
        xs[numberTable[218]] = numberTable[17];
        xs[numberTable[219]] = numberTable[17];
        xs[numberTable[220]] = numberTable[17];
        xs[numberTable[48]] = numberTable[17];
        xs[numberTable[41]] = numberTable[17];
        xs[numberTable[105]] = numberTable[17];
        xs[numberTable[221]] = numberTable[17];
        xs[numberTable[222]] = numberTable[17];
        xs[numberTable[223]] = numberTable[17];
        xs[numberTable[117]] = numberTable[17];
        xs[numberTable[224]] = numberTable[17];
        xs[numberTable[225]] = numberTable[17];
        xs[numberTable[226]] = numberTable[17];
        xs[numberTable[227]] = numberTable[17];
        xs[numberTable[228]] = numberTable[17];
        xs[numberTable[229]] = numberTable[17];
        xs[numberTable[230]] = numberTable[17];
        xs[numberTable[79]] = numberTable[17];
        xs[numberTable[231]] = numberTable[17];
        xs[numberTable[232]] = numberTable[17];
        xs[numberTable[233]] = numberTable[17];
        xs[numberTable[234]] = numberTable[17];
        xs[numberTable[235]] = numberTable[17];
        spriteXs = xs;
        // ys fills the same indices as xs in the same order. Any index that neither list assigns
        // keeps 0 from allocation.
        int[] ys = new int[numberTable[38]];
        ys[numberTable[0]] = numberTable[17];
        ys[numberTable[17]] = numberTable[140];
        ys[numberTable[5]] = numberTable[146];
        ys[numberTable[18]] = numberTable[36];
        ys[numberTable[30]] = numberTable[150];
        ys[numberTable[21]] = numberTable[170];
        ys[numberTable[32]] = numberTable[155];
        ys[numberTable[45]] = numberTable[115];
        ys[numberTable[19]] = numberTable[192];
        ys[numberTable[47]] = numberTable[34];
        ys[numberTable[13]] = numberTable[216];
        ys[numberTable[50]] = numberTable[42];
        ys[numberTable[9]] = numberTable[236];
        ys[numberTable[53]] = numberTable[80];
        ys[numberTable[37]] = numberTable[237];
        ys[numberTable[31]] = numberTable[238];
        ys[numberTable[57]] = numberTable[239];
        ys[numberTable[24]] = numberTable[240];
        ys[numberTable[28]] = numberTable[241];
        ys[numberTable[61]] = numberTable[242];
        ys[numberTable[6]] = numberTable[76];
        ys[numberTable[64]] = numberTable[114];
        ys[numberTable[66]] = numberTable[149];
        ys[numberTable[68]] = numberTable[67];
        ys[numberTable[70]] = numberTable[216];
        ys[numberTable[72]] = numberTable[84];
        ys[numberTable[8]] = numberTable[77];
        ys[numberTable[75]] = numberTable[86];
        ys[numberTable[77]] = numberTable[104];
        ys[numberTable[78]] = numberTable[6];
        ys[numberTable[27]] = numberTable[118];
        ys[numberTable[69]] = numberTable[102];
        ys[numberTable[82]] = numberTable[61];
        ys[numberTable[84]] = numberTable[7];
        ys[numberTable[86]] = numberTable[127];
        ys[numberTable[35]] = numberTable[25];
        ys[numberTable[87]] = numberTable[105];
        ys[numberTable[89]] = numberTable[213];
        ys[numberTable[91]] = numberTable[101];
        ys[numberTable[93]] = numberTable[225];
        ys[numberTable[7]] = numberTable[49];
        ys[numberTable[96]] = numberTable[243];
        ys[numberTable[98]] = numberTable[244];
        ys[numberTable[100]] = numberTable[245];
        ys[numberTable[102]] = numberTable[80];
        ys[numberTable[104]] = numberTable[244];
        ys[numberTable[106]] = numberTable[43];
        ys[numberTable[107]] = numberTable[246];
        ys[numberTable[109]] = numberTable[247];
        ys[numberTable[110]] = numberTable[248];
        ys[numberTable[112]] = numberTable[249];
        ys[numberTable[113]] = numberTable[250];
        ys[numberTable[108]] = numberTable[251];
        ys[numberTable[116]] = numberTable[252];
        ys[numberTable[118]] = numberTable[71];
        ys[numberTable[73]] = numberTable[248];
        ys[numberTable[121]] = numberTable[5];
        ys[numberTable[122]] = numberTable[253];
        ys[numberTable[124]] = numberTable[254];
        ys[numberTable[67]] = numberTable[195];
        ys[numberTable[127]] = numberTable[57];
        ys[numberTable[129]] = numberTable[28];
        ys[numberTable[94]] = numberTable[243];
        ys[numberTable[132]] = numberTable[255];
        ys[numberTable[133]] = numberTable[256];
        ys[numberTable[134]] = numberTable[230];
        ys[numberTable[136]] = numberTable[179];
        ys[numberTable[138]] = numberTable[178];
        ys[numberTable[140]] = numberTable[191];
        ys[numberTable[141]] = numberTable[170];
        ys[numberTable[142]] = numberTable[44];
        ys[numberTable[131]] = numberTable[135];
        ys[numberTable[143]] = numberTable[46];
        ys[numberTable[144]] = numberTable[18];
        ys[numberTable[145]] = numberTable[17];
        ys[numberTable[146]] = numberTable[17];
        ys[numberTable[147]] = numberTable[17];
        ys[numberTable[148]] = numberTable[17];
        ys[numberTable[111]] = numberTable[17];
        ys[numberTable[149]] = numberTable[17];
        ys[numberTable[150]] = numberTable[17];
        ys[numberTable[74]] = numberTable[17];
        ys[numberTable[114]] = numberTable[17];
        ys[numberTable[151]] = numberTable[17];
        ys[numberTable[152]] = numberTable[17];
        ys[numberTable[153]] = numberTable[17];
        ys[numberTable[154]] = numberTable[17];
        ys[numberTable[155]] = numberTable[17];
        ys[numberTable[36]] = numberTable[17];
        ys[numberTable[156]] = numberTable[17];
        ys[numberTable[65]] = numberTable[17];
        ys[numberTable[157]] = numberTable[17];
        ys[numberTable[95]] = numberTable[17];
        ys[numberTable[158]] = numberTable[17];
        ys[numberTable[159]] = numberTable[17];
        ys[numberTable[160]] = numberTable[17];
        ys[numberTable[161]] = numberTable[17];
        ys[numberTable[162]] = numberTable[17];
        ys[numberTable[163]] = numberTable[17];
        ys[numberTable[99]] = numberTable[17];
        ys[numberTable[25]] = numberTable[17];
        ys[numberTable[164]] = numberTable[17];
        ys[numberTable[165]] = numberTable[17];
        ys[numberTable[166]] = numberTable[17];
        ys[numberTable[167]] = numberTable[17];
        ys[numberTable[168]] = numberTable[17];
        ys[numberTable[169]] = numberTable[17];
        ys[numberTable[170]] = numberTable[17];
        ys[numberTable[171]] = numberTable[17];
        ys[numberTable[172]] = numberTable[17];
        ys[numberTable[173]] = numberTable[17];
        ys[numberTable[76]] = numberTable[17];
        ys[numberTable[174]] = numberTable[17];
        ys[numberTable[175]] = numberTable[17];
        ys[numberTable[115]] = numberTable[17];
        ys[numberTable[176]] = numberTable[17];
        ys[numberTable[63]] = numberTable[17];
        ys[numberTable[97]] = numberTable[17];
        ys[numberTable[177]] = numberTable[17];
        ys[numberTable[178]] = numberTable[17];
        ys[numberTable[179]] = numberTable[17];
        ys[numberTable[180]] = numberTable[17];
        ys[numberTable[181]] = numberTable[17];
        ys[numberTable[182]] = numberTable[17];
        ys[numberTable[183]] = numberTable[17];
        ys[numberTable[44]] = numberTable[17];
        ys[numberTable[135]] = numberTable[17];
        ys[numberTable[184]] = numberTable[17];
        ys[numberTable[185]] = numberTable[17];
        ys[numberTable[186]] = numberTable[17];
        ys[numberTable[187]] = numberTable[17];
        ys[numberTable[188]] = numberTable[17];
        ys[numberTable[189]] = numberTable[17];
        ys[numberTable[190]] = numberTable[17];
        ys[numberTable[101]] = numberTable[17];
        ys[numberTable[191]] = numberTable[17];
        ys[numberTable[192]] = numberTable[17];
        ys[numberTable[193]] = numberTable[17];
        ys[numberTable[194]] = numberTable[17];
        ys[numberTable[195]] = numberTable[17];
        ys[numberTable[40]] = numberTable[17];
        ys[numberTable[196]] = numberTable[17];
        ys[numberTable[120]] = numberTable[17];
        ys[numberTable[197]] = numberTable[17];
        ys[numberTable[198]] = numberTable[17];
        ys[numberTable[199]] = numberTable[17];
        ys[numberTable[200]] = numberTable[17];
        ys[numberTable[128]] = numberTable[17];
        ys[numberTable[46]] = numberTable[17];
        ys[numberTable[201]] = numberTable[17];
        ys[numberTable[202]] = numberTable[17];
        ys[numberTable[203]] = numberTable[17];
        ys[numberTable[204]] = numberTable[17];
        ys[numberTable[205]] = numberTable[17];
        ys[numberTable[103]] = numberTable[17];
        ys[numberTable[206]] = numberTable[17];
        ys[numberTable[39]] = numberTable[17];
        ys[numberTable[207]] = numberTable[17];
        ys[numberTable[119]] = numberTable[17];
        ys[numberTable[208]] = numberTable[17];
        ys[numberTable[34]] = numberTable[17];
        ys[numberTable[209]] = numberTable[17];
        ys[numberTable[210]] = numberTable[17];
        ys[numberTable[211]] = numberTable[17];
        ys[numberTable[212]] = numberTable[17];
        ys[numberTable[213]] = numberTable[17];
        ys[numberTable[214]] = numberTable[17];
        ys[numberTable[215]] = numberTable[17];
        ys[numberTable[216]] = numberTable[17];
        ys[numberTable[217]] = numberTable[17];
        ys[numberTable[218]] = numberTable[17];
        ys[numberTable[219]] = numberTable[17];
        ys[numberTable[220]] = numberTable[17];
        ys[numberTable[48]] = numberTable[17];
        ys[numberTable[41]] = numberTable[17];
        ys[numberTable[105]] = numberTable[17];
        ys[numberTable[221]] = numberTable[17];
        ys[numberTable[222]] = numberTable[17];
        ys[numberTable[223]] = numberTable[17];
        ys[numberTable[117]] = numberTable[17];
        ys[numberTable[224]] = numberTable[17];
        ys[numberTable[225]] = numberTable[17];
        ys[numberTable[226]] = numberTable[17];
        ys[numberTable[227]] = numberTable[17];
        ys[numberTable[228]] = numberTable[17];
        ys[numberTable[229]] = numberTable[17];
        ys[numberTable[230]] = numberTable[17];
        ys[numberTable[79]] = numberTable[17];
        ys[numberTable[231]] = numberTable[17];
        ys[numberTable[232]] = numberTable[17];
        ys[numberTable[233]] = numberTable[17];
        ys[numberTable[234]] = numberTable[17];
        ys[numberTable[235]] = numberTable[17];
        spriteYs = ys;
    }

    /**
     * Builds the three menu items with command ids numberTable[1], numberTable[2] and
     * numberTable[3], and sets previousSelection to the numberTable[4] sentinel. show() builds the
     * same three items again every time the screen appears.
     */
    public GameMapScreen() {
        rightItem = new MenuItem(StringTable.rightLabel, this, numberTable[1], null);
        leftItem = new MenuItem(StringTable.leftLabel, this, numberTable[2], null);
        centerItem = new MenuItem(emptyLabel, this, numberTable[3], null);
        previousSelection = numberTable[4];
    }

    /**
     * Creates the screen on the first call and returns that same object on every later call. Class
     * initialization has finished by then, so the constructor can read numberTable.
     */
    public static GameMapScreen getInstance() {
        if (opaqueGuard12 != opaqueGuard12) {
            int guard = opaqueGuard12;
        }
        if (instance == null) {
            instance = new GameMapScreen();
        }
        return instance;
    }

    // Decodes an obfuscated byte string; returns "" when the trailing checksum does not match.
    private static String decodeText(byte[] data) {
        if (opaqueGuard12 != opaqueGuard12) {
            int guard = opaqueGuard12;
        }
        // The last two input bytes are not text but a big-endian 16-bit checksum, so the output is
        // two bytes shorter than the input.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        // Each output byte depends only on the input byte at the same position, that position and
        // fixed key bytes, and the result is masked back into the range 0..255.
        for (int idx = 0; idx < length; idx++) {
            decoded[idx] = (byte) ((data[idx] & 0xff ^ idx * 13 & 0xff ^ key[idx * 7 + 3 & 0xf] & 0xff) - (key[idx & 0xf] & 0xff)
                    & 0xff);
        }
        // The checksum is h = h*31 + byte, kept to 16 bits over the decoded bytes. For decoded
        // bytes 0x41, 0x42 it runs 65, then 65*31+66 = 2081 = 0x0821, so the trailing input bytes
        // must be 0x08 and 0x21 or the method returns an empty string.
        int hash = 0;
        for (int idx = 0; idx < length; idx++) {
            hash = hash * 31 + (decoded[idx] & 0xff) & 0xffff;
        }
        if (hash != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        // A failed UTF-8 conversion also yields an empty string, so callers cannot tell it apart
        // from a checksum mismatch.
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reacts to three command ids and ignores any other.
     */
    @Override
    public final void onCommand(int command, Object data) {
        if (opaqueGuard12 != opaqueGuard12) {
            int guard = opaqueGuard12;
        }
        switch (command) {
            case 1000:
                // When the player unit has no HP left or is in state numberTable[37], the current
                // view's menu replaces leftItem and HP is set to numberTable[0]. In every case the
                // current view is then refreshed.
                if (Unit.getInstance().currentHp <= 0 || Unit.getInstance().state == numberTable[37]) {
                    leftItem = Game.currentView().menu;
                    Unit.getInstance().currentHp = numberTable[0];
                }
                Game.currentView().refresh();
                return;
            case 1001:
                // Sets loadGuide from the low bit of numberTable[17] when it was false, and from
                // the low bit of numberTable[0] when it was true. setupView must follow because
                // the two modes use different scroll limits, cursor limits and cursor start
                // points.
                loadGuide = !loadGuide ? (numberTable[17] & 1) != 0 : (numberTable[0] & 1) != 0;
                setupView();
                return;
            case 14004:
                // The task receives selectedIndex as it is at this moment, so later selection
                // changes do not reach it. The work runs on its own thread, outside the frame
                // loop.
                new Thread(new CleanupTask(selectedIndex)).start();
                break;
            default:
                break;
        }
    }

    /**
     * Runs once per frame: base input handling, then scroll easing, then keys, touch and menu
     * layout. Easing runs before input, so a target set in this frame only starts moving the view
     * on the next frame.
     */
    @Override
    public final void handleInput() {
        if (opaqueGuard12 != opaqueGuard12) {
            int guard = opaqueGuard12;
        }
        super.handleInput();
        if ((frameCounter += numberTable[17]) > numberTable[29]) {
            frameCounter = numberTable[0];
        }
        // Ease the view towards the target scroll position.
        if (scrollX != targetScrollX || scrollY != targetScrollY) {
            // The gap is shifted left by numberTable[17] and accumulated in subDx; whole units
            // come out through a right shift by numberTable[30], and the mask numberTable[31]
            // keeps the rest. For illustration, with shifts of 1 and 4 and a mask of 15, a gap of
            // 10 adds 20, moves the scroll by 1 and keeps 4, so steps shrink as the gap closes.
            scrollDx = targetScrollX - scrollX << numberTable[17];
            scrollDy = targetScrollY - scrollY << numberTable[17];
            subDx += scrollDx;
            scrollX += subDx >> numberTable[30];
            subDx &= numberTable[31];
            subDy += scrollDy;
            scrollY += subDy >> numberTable[30];
            subDy &= numberTable[31];
            // The scroll is clamped after easing, but the target itself is not clamped here. A
            // target outside the range therefore keeps this branch running each frame while the
            // scroll rests at the limit.
            if (scrollX < 0) {
                scrollX = numberTable[0];
            }
            if (scrollX > maxScrollX) {
                scrollX = maxScrollX;
            }
            if (scrollY < 0) {
                scrollY = numberTable[0];
            }
            if (scrollY > maxScrollY) {
                scrollY = maxScrollY;
            }
        }
        // Records whether any direction key was held this frame; only then are the scroll target
        // and the selection recomputed.
        int moved = numberTable[0];
        // The four key slots move the cursor up, down, left and right by numberTable[30] per
        // frame. Each move is bounded below by the origin minus numberTable[13] and above by
        // maxCursorX or maxCursorY.
        if (GameCanvas.keys[numberTable[5]]) {
            if ((cursorY -= numberTable[30]) < originY - numberTable[13]) {
                cursorY = originY - numberTable[13];
            }
            moved = numberTable[17];
        }
        if (GameCanvas.keys[numberTable[19]]) {
            if ((cursorY += numberTable[30]) > maxCursorY) {
                cursorY = maxCursorY;
            }
            moved = numberTable[17];
        }
        if (GameCanvas.keys[numberTable[30]]) {
            if ((cursorX -= numberTable[30]) < originX - numberTable[13]) {
                cursorX = originX - numberTable[13];
            }
            moved = numberTable[17];
        }
        if (GameCanvas.keys[numberTable[32]]) {
            if ((cursorX += numberTable[30]) > maxCursorX) {
                cursorX = maxCursorX;
            }
            moved = numberTable[17];
        }
        // Every moving frame recentres the target on the cursor and reruns updateNearestTarget.
        // Holding a key while each step keeps the cursor inside one point's box therefore hits
        // that point on two consecutive frames and sends its request.
        if (moved != 0) {
            targetScrollX = cursorX - GameCanvas.centerX;
            targetScrollY = cursorY - GameCanvas.centerY;
            updateNearestTarget();
        }
        Game.currentView();
        // Refreshed every frame whether or not there was input, so render always works with this
        // frame's value.
        nearestIndex = Game.findNearest();
        // A press only counts above the menu bar, that is, above screenHeight minus itemHeight. It
        // is consumed by clearing pointerPressed, starts a drag through touchLocked and records
        // the start point; presses on the bar do not start a drag.
        if (GameCanvas.pointerPressed && GameCanvas.pointerY < GameCanvas.screenHeight - GameScreen.itemHeight) {
            GameCanvas.pointerPressed = numberTable[0] != 0;
            touchLocked = numberTable[17] != 0;
            lastTapX = GameCanvas.pointerX;
            lastTapY = GameCanvas.pointerY;
        } else if (GameCanvas.touching && touchLocked) {
            // The map moves with the finger: moving right by 5 lowers targetScrollX by 5. The
            // clamped target is copied straight into scrollX and scrollY, so dragging bypasses
            // easing.
            targetScrollX -= GameCanvas.pointerX - lastTapX;
            targetScrollY -= GameCanvas.pointerY - lastTapY;
            if (targetScrollX < 0) {
                targetScrollX = numberTable[0];
            }
            if (targetScrollY < 0) {
                targetScrollY = numberTable[0];
            }
            if (targetScrollX > maxScrollX) {
                targetScrollX = maxScrollX;
            }
            if (targetScrollY > maxScrollY) {
                targetScrollY = maxScrollY;
            }
            scrollX = targetScrollX;
            scrollY = targetScrollY;
            lastTapX = GameCanvas.pointerX;
            lastTapY = GameCanvas.pointerY;
        }
        // When touchHeld is set, the gesture is finished. If the finger moved less than
        // numberTable[13] on both axes from where it went down, it counts as a tap: the cursor
        // jumps to that content point (current scroll plus the down point, minus numberTable[19])
        // and selection runs. Either way, the drag lock and touchHeld are cleared.
        if (GameCanvas.touchHeld) {
            int dx = GameCanvas.pointerDownX - GameCanvas.pointerX;
            int dy = GameCanvas.pointerDownY - GameCanvas.pointerY;
            if (Trig.abs(dx) < numberTable[13] && Trig.abs(dy) < numberTable[13]) {
                cursorX = scrollX + GameCanvas.pointerDownX - numberTable[19];
                cursorY = scrollY + GameCanvas.pointerDownY - numberTable[19];
                updateNearestTarget();
            }
            touchLocked = numberTable[0] != 0;
            GameCanvas.touchHeld = numberTable[0] != 0;
        }
        // On touch screens at least numberTable[33] wide, the items are spaced around the
        // horizontal middle on one row numberTable[8] above the bottom. centerItem is null in
        // guide mode, which is why it is checked.
        if (GameCanvas.pointerEnabled && GameCanvas.screenWidth >= numberTable[33]) {
            if (centerItem != null) {
                centerItem.posX = GameCanvas.screenWidth / numberTable[5] - numberTable[34];
            }
            leftItem.posX = GameCanvas.screenWidth / numberTable[5] - numberTable[35];
            rightItem.posX = GameCanvas.screenWidth / numberTable[5] + numberTable[36];
            int itemY = GameCanvas.screenHeight - numberTable[8];
            rightItem.posY = itemY;
            leftItem.posY = itemY;
            if (centerItem != null) {
                centerItem.posY = itemY;
            }
        }
    }

    /**
     * Draws one frame in the mode chosen by loadGuide. markerShown records whether a marker image
     * was drawn, which the shared code at the end uses to place the caption and show the help
     * text.
     */
    @Override
    public final void render(ScaledGraphics g) {
        if (opaqueGuard12 != opaqueGuard12) {
            int guard = opaqueGuard12;
        }
        int markerShown = numberTable[0];
        g.setColor(numberTable[0]);
        g.fillRect(numberTable[0], numberTable[0], GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Content is drawn through two translations, a fixed numberTable[13] margin and then the
        // negative scroll, so the coordinates below are content coordinates, the same space as
        // cursorX and cursorY.
        g.translate(numberTable[13], numberTable[13]);
        g.translate(-scrollX, -scrollY);
        if (loadGuide) {
            // Guide mode: the world map image sits at viewX/viewY, and every world position below
            // is divided by numberTable[9] to land on that image.
            g.drawImage(TileMap.mapImage, viewX, viewY, numberTable[0]);
            for (int k = numberTable[0]; k < Game.actors.size(); k++) {
                Actor2 actor = (Actor2) Game.actors.elementAt(k);
                int x = actor.posX / numberTable[9];
                int y = actor.posY / numberTable[9];
                // Actor colour depends on its team relative to the player's team: more than
                // numberTable[5] below, more than numberTable[5] above, or within that band. With
                // a player team of 10 and a band of 2, team 7 gets the first colour, team 13 the
                // second, and teams 8 to 12 the third.
                if (actor.team < Unit.getInstance().team - numberTable[5]) {
                    g.setColor(numberTable[14]);
                } else if (actor.team > Unit.getInstance().team + numberTable[5]) {
                    g.setColor(numberTable[15]);
                } else {
                    g.setColor(numberTable[16]);
                }
                g.fillRect(viewX + x - numberTable[17], viewY + y - numberTable[17], numberTable[18], numberTable[18]);
            }
            // Other units are drawn only when they have a scene that is not the player, and only
            // while tick mod numberTable[13] is below numberTable[19], so they blink. Each is
            // drawn as a larger frame rect with a smaller rect inside.
            for (int k = numberTable[0]; k < Game.units.size(); k++) {
                Unit2 unit = (Unit2) Game.units.elementAt(k);
                if (unit.scene != null && unit.scene != Unit.getInstance()) {
                    int x = unit.scene.posX / numberTable[9];
                    int y = unit.scene.posY / numberTable[9];
                    if (GameCanvas.tick % numberTable[13] < numberTable[19]) {
                        g.setColor(numberTable[20]);
                        g.fillRect(viewX + x - numberTable[5], viewY + y - numberTable[5], numberTable[21], numberTable[21]);
                        g.setColor(numberTable[22]);
                        g.fillRect(viewX + x - numberTable[17], viewY + y - numberTable[17], numberTable[18], numberTable[18]);
                    }
                }
            }
            Game.currentView();
            Game.refreshList();
            // Each mob gets the framed dot plus the marker image and sets markerShown. That hides
            // the profile name below and turns on the help text and the caption offset at the end.
            for (int k = numberTable[0]; k < Game.mobs.size(); k++) {
                Unit mob = (Mob) Game.mobs.elementAt(k);
                int x = mob.posX / numberTable[9];
                int y = mob.posY / numberTable[9];
                g.setColor(numberTable[20]);
                g.fillRect(viewX + x - numberTable[5], viewY + y - numberTable[5], numberTable[21], numberTable[21]);
                g.setColor(numberTable[22]);
                g.fillRect(viewX + x - numberTable[17], viewY + y - numberTable[17], numberTable[18], numberTable[18]);
                g.drawImage(markerImage, viewX + x, viewY + y, numberTable[18]);
                markerShown = numberTable[17];
            }
            // Each rect becomes one map point: (x+width) and (y+height) are divided by
            // numberTable[5] and then scaled by numberTable[9]. These points blink on the same
            // tick phase as units.
            for (int k = numberTable[0]; k < TileMap.rects.size(); k = (byte) (k + numberTable[17])) {
                Rect rect = (Rect) TileMap.rects.elementAt(k);
                int x = (rect.x + rect.width) / numberTable[5] / numberTable[9];
                int y = (rect.y + rect.height) / numberTable[5] / numberTable[9];
                if (GameCanvas.tick % numberTable[13] < numberTable[19]) {
                    g.setColor(numberTable[0]);
                    g.fillRect(viewX + x - numberTable[5], viewY + y - numberTable[5], numberTable[21], numberTable[21]);
                    g.setColor(numberTable[20]);
                    g.fillRect(viewX + x - numberTable[17], viewY + y - numberTable[17], numberTable[18], numberTable[18]);
                }
            }
            // The player's outer rect is always drawn; the inner dot appears only while tick mod
            // numberTable[13] exceeds numberTable[21], so the centre blinks.
            int playerX = Unit.getInstance().posX / numberTable[9];
            int playerY = Unit.getInstance().posY / numberTable[9];
            g.setColor(numberTable[20]);
            g.fillRect(viewX + playerX - numberTable[5], viewY + playerY - numberTable[5], numberTable[21], numberTable[21]);
            if (GameCanvas.tick % numberTable[13] > numberTable[21]) {
                g.setColor(numberTable[23]);
                g.fillRect(viewX + playerX - numberTable[17], viewY + playerY - numberTable[17], numberTable[18], numberTable[18]);
            }
            // The cursor image is drawn numberTable[5] left of cursorX, still in content
            // coordinates and still under the scroll translation when the base class renders.
            g.drawImage(cursorImage, cursorX - numberTable[5], cursorY, numberTable[0]);
            super.render(g);
            // When no mob marker was drawn, the map's profile name is shown near the bottom
            // instead.
            if (markerShown == 0) {
                BitmapFont.fontSetI.drawText(g, TileMap.profileName, numberTable[13], GameCanvas.screenHeight - numberTable[24], numberTable[0]);
            }
        } else {
            // Background mode: the image is centred on each axis where the screen is larger than
            // it and pinned to the top or left edge otherwise. The four branches cover the four
            // combinations.
            if (GameCanvas.screenWidth > bgWidth && GameCanvas.screenHeight > bgHeight) {
                g.drawImage(bgImage, GameCanvas.centerX, GameCanvas.centerY, Anchor.center);
            } else if (GameCanvas.screenWidth > bgWidth) {
                g.drawImage(bgImage, GameCanvas.centerX, numberTable[0], Anchor.topCenter);
            } else if (GameCanvas.screenHeight > bgHeight) {
                g.drawImage(bgImage, numberTable[0], GameCanvas.centerY, Anchor.leftCenter);
            } else {
                g.drawImage(bgImage, numberTable[0], numberTable[0], numberTable[0]);
            }
            // Labels are only drawn when TileMap.currentIndex is a valid label index; the point
            // arrays are indexed with the same value.
            if (TileMap.currentIndex < TileMap.labels.length && TileMap.currentIndex >= 0) {
                int currentAnchor = numberTable[0];
                // A current location whose x and y both equal numberTable[17] has no position, so
                // neither its banner nor, further down, its fallback label is drawn.
                if (spriteXs[TileMap.currentIndex] != numberTable[17] || spriteYs[TileMap.currentIndex] != numberTable[17]) {
                    // The anchor takes one of three values: numberTable[0] when x is below
                    // numberTable[25], numberTable[17] when it is above numberTable[26], and
                    // numberTable[5] in between. The nearest and selected labels use the same
                    // rule.
                    currentAnchor = spriteXs[TileMap.currentIndex] < numberTable[25] ? numberTable[0]
                            : spriteXs[TileMap.currentIndex] > numberTable[26] ? numberTable[17] : numberTable[5];
                    GameCanvas.drawBanner(spriteXs[TileMap.currentIndex] + originX, spriteYs[TileMap.currentIndex] + originY, g, numberTable[0] != 0);
                }
                // Holds the y of whichever label is drawn first, so the selected label can be
                // moved away from it.
                int shownLabelY = numberTable[0];
                // A point reported by findNearest takes priority. Its label is drawn
                // numberTable[6] above it, together with its marker, in place of the current
                // location's label.
                if (nearestIndex >= 0) {
                    int anchor = spriteXs[nearestIndex] < numberTable[25] ? numberTable[0]
                            : spriteXs[nearestIndex] > numberTable[26] ? numberTable[17] : numberTable[5];
                    BitmapFont.fontSetI.drawTextShadowed(g, TileMap.labels[nearestIndex], spriteXs[nearestIndex] + originX, spriteYs[nearestIndex] + originY - numberTable[6], anchor, BitmapFont.fontSetK);
                    g.drawImage(markerImage, spriteXs[nearestIndex] + originX, spriteYs[nearestIndex] + originY, numberTable[18]);
                    markerShown = numberTable[17];
                    shownLabelY = spriteYs[nearestIndex] - numberTable[6];
                } else if (spriteXs[TileMap.currentIndex] != numberTable[17] || spriteYs[TileMap.currentIndex] != numberTable[17]) {
                    shownLabelY = spriteYs[TileMap.currentIndex] - numberTable[6];
                    BitmapFont.fontSetJ.drawTextShadowed(g, TileMap.labels[TileMap.currentIndex], spriteXs[TileMap.currentIndex] + originX, spriteYs[TileMap.currentIndex] + originY - numberTable[6], currentAnchor, BitmapFont.fontSetK);
                }
                // Each FrameInfo in the player's sprite2 list names a point through its width
                // field. Values outside 0..spriteXs.length-1 are skipped, and every other one gets
                // a marker.
                for (int k = numberTable[0]; k < Unit.getInstance().sprite2.size(); k++) {
                    FrameInfo frame = (FrameInfo) Unit.getInstance().sprite2.elementAt(k);
                    if (frame.width >= 0 && frame.width < spriteXs.length) {
                        g.drawImage(markerImage, spriteXs[frame.width] + originX, spriteYs[frame.width] + originY, numberTable[18]);
                    }
                }
                // The selected label is drawn only when it differs from the label already shown:
                // the current location when nothing is near, otherwise the nearest point.
                if (selectedIndex >= 0 && (nearestIndex < 0 && TileMap.currentIndex != selectedIndex || nearestIndex >= 0 && selectedIndex != nearestIndex)) {
                    int anchor = spriteXs[selectedIndex] < numberTable[25] ? numberTable[0]
                            : spriteXs[selectedIndex] > numberTable[26] ? numberTable[17] : numberTable[5];
                    int labelX = spriteXs[selectedIndex];
                    int labelY;
                    // Keep the selected label from overlapping the label already shown.
                    if ((labelY = spriteYs[selectedIndex] - numberTable[6]) > shownLabelY && labelY - shownLabelY < numberTable[27]) {
                        // With shownLabelY at 100 and labelY at 110, a gap of 10 below
                        // numberTable[27] moves the label to 150. With labelY at 97, a gap of 3
                        // below numberTable[6] lifts it to 92.
                        labelY += 40;
                    }
                    if (labelY < shownLabelY && shownLabelY - labelY < numberTable[6]) {
                        labelY -= 5;
                    }
                    BitmapFont.fontSetJ.drawTextShadowed(g, TileMap.labels[selectedIndex], labelX + originX, labelY + originY, anchor, BitmapFont.fontSetK);
                }
            }
            g.drawImage(cursorImage, cursorX - numberTable[5], cursorY, numberTable[0]);
            // Subtracting the current offsets brings the translation back to zero, so in this mode
            // super.render and the text after it draw in screen coordinates. Guide mode keeps the
            // translation in place.
            g.translate(-g.getOffsetX(), -g.getOffsetY());
            super.render(g);
        }
        // The caption combines selectedLabelPrefix with the index. When a marker was drawn it sits
        // at numberTable[28] rather than numberTable[21], which is the row where the help text
        // goes.
        if (selectedIndex > 0) {
            int labelY = markerShown != 0 ? numberTable[28] : numberTable[21];
            BitmapFont.fontSetJ.drawTextShadowed(g, selectedLabelPrefix + selectedIndex, numberTable[21], labelY, numberTable[0], BitmapFont.fontSetK);
        }
        // Any drawn marker adds a marker icon in the top-left corner and StringTable.helpText
        // beside it.
        if (markerShown != 0) {
            g.drawImage(markerImage, numberTable[13], numberTable[13], numberTable[18]);
            BitmapFont.fontSetI.drawText(g, StringTable.helpText, numberTable[6], numberTable[21], numberTable[0]);
        }
    }

    /**
     * Fills the string fields and encodedTable through decodeText. It runs from the static block
     * before numberTable exists, so it can only use literal values, and it must finish before
     * show() loads images by these names.
     */
    private static void initStrings() {
        if (opaqueGuard12 != opaqueGuard12) {
            int guard = opaqueGuard12;
        }
        emptyLabel = decodeText(new byte[]{});
        bgImageName = decodeText(new byte[]{30, 18, 50, -18, 80, 125, -43, 48, 0});
        markerImageName = decodeText(new byte[]{});
        cursorImageName = decodeText(new byte[]{});
        selectedLabelPrefix = decodeText(new byte[]{});
        // The table bytes are set one slot at a time. Slots that are never assigned, such as 36,
        // stay 0 from allocation and are still part of the data that decodeText checks.
        byte[] packed = new byte[1141];
        packed[0] = 79;
        packed[1] = -87;
        packed[2] = -99;
        packed[3] = 56;
        packed[4] = -32;
        packed[5] = -61;
        packed[6] = 105;
        packed[7] = -52;
        packed[8] = -69;
        packed[9] = 80;
        packed[10] = -124;
        packed[11] = -89;
        packed[12] = -68;
        packed[13] = -45;
        packed[14] = -41;
        packed[15] = 42;
        packed[16] = -59;
        packed[17] = -73;
        packed[18] = -103;
        packed[19] = -85;
        packed[20] = 19;
        packed[21] = -48;
        packed[22] = 125;
        packed[23] = -68;
        packed[24] = 2;
        packed[25] = -93;
        packed[26] = -105;
        packed[27] = 116;
        packed[28] = -127;
        packed[29] = -70;
        packed[30] = -27;
        packed[31] = 122;
        packed[32] = -17;
        packed[33] = 9;
        packed[34] = 41;
        packed[35] = -40;
        packed[37] = 99;
        packed[38] = 54;
        packed[39] = 43;
        packed[40] = 115;
        packed[41] = 48;
        packed[42] = 58;
        packed[43] = 4;
        packed[44] = -47;
        packed[45] = -118;
        packed[46] = 43;
        packed[47] = -118;
        packed[48] = 63;
        packed[49] = -40;
        packed[50] = 89;
        packed[51] = -120;
        packed[52] = 112;
        packed[53] = 50;
        packed[54] = 64;
        packed[55] = 27;
        packed[56] = -93;
        packed[57] = -63;
        packed[58] = -50;
        packed[59] = -44;
        packed[60] = -31;
        packed[61] = -38;
        packed[62] = 93;
        packed[63] = -38;
        packed[64] = -55;
        packed[65] = 31;
        packed[66] = 31;
        packed[67] = 34;
        packed[68] = 102;
        packed[69] = 121;
        packed[70] = -82;
        packed[71] = 12;
        packed[72] = -110;
        packed[73] = -112;
        packed[74] = -60;
        packed[75] = -28;
        packed[76] = -4;
        packed[77] = 105;
        packed[78] = 82;
        packed[79] = -87;
        packed[80] = 95;
        packed[81] = -71;
        packed[82] = -83;
        packed[83] = 40;
        packed[84] = -111;
        packed[85] = -45;
        packed[86] = 126;
        packed[87] = -69;
        packed[88] = 6;
        packed[89] = -96;
        packed[90] = -108;
        packed[91] = -76;
        packed[92] = 73;
        packed[93] = 122;
        packed[94] = 98;
        packed[95] = 121;
        packed[96] = 106;
        packed[97] = -118;
        packed[98] = -72;
        packed[99] = 95;
        packed[100] = -64;
        packed[101] = -93;
        packed[102] = 14;
        packed[103] = -18;
        packed[104] = 51;
        packed[105] = 112;
        packed[106] = -93;
        packed[107] = -117;
        packed[108] = -111;
        packed[109] = 74;
        packed[110] = -9;
        packed[111] = 74;
        packed[112] = 58;
        packed[113] = -38;
        packed[114] = 77;
        packed[115] = -56;
        packed[116] = 48;
        packed[117] = 98;
        packed[118] = -34;
        packed[119] = -37;
        packed[120] = 99;
        packed[121] = 108;
        packed[122] = 52;
        packed[123] = 20;
        packed[124] = -95;
        packed[125] = -35;
        packed[126] = -97;
        packed[127] = -102;
        packed[128] = -49;
        packed[129] = 41;
        packed[130] = 3;
        packed[131] = -72;
        packed[132] = 96;
        packed[133] = 67;
        packed[134] = -8;
        packed[135] = 11;
        packed[136] = -109;
        packed[137] = -1;
        packed[138] = 20;
        packed[139] = 36;
        packed[140] = -15;
        packed[141] = -22;
        packed[142] = 83;
        packed[143] = -86;
        packed[144] = 31;
        packed[145] = -7;
        packed[146] = -4;
        packed[147] = 104;
        packed[148] = 80;
        packed[149] = 19;
        packed[150] = -92;
        packed[151] = 123;
        packed[152] = -61;
        packed[153] = -31;
        packed[154] = -108;
        packed[155] = -12;
        packed[156] = 1;
        packed[157] = 58;
        packed[158] = -91;
        packed[159] = -102;
        packed[160] = 111;
        packed[161] = -119;
        packed[162] = -67;
        packed[163] = 123;
        packed[164] = -128;
        packed[165] = -29;
        packed[166] = 78;
        packed[167] = 3;
        packed[168] = -13;
        packed[169] = -80;
        packed[170] = -92;
        packed[171] = -6;
        packed[172] = 81;
        packed[173] = 10;
        packed[174] = -73;
        packed[175] = 53;
        packed[176] = 56;
        packed[177] = 89;
        packed[178] = -115;
        packed[179] = 8;
        packed[180] = 54;
        packed[181] = -33;
        packed[182] = 30;
        packed[183] = -101;
        packed[184] = 35;
        packed[185] = -126;
        packed[186] = -8;
        packed[187] = 84;
        packed[188] = 97;
        packed[189] = 90;
        packed[190] = 5;
        packed[191] = 8;
        packed[192] = -113;
        packed[193] = 105;
        packed[194] = 93;
        packed[195] = -69;
        packed[196] = -92;
        packed[197] = -125;
        packed[198] = 46;
        packed[199] = -53;
        packed[200] = 22;
        packed[201] = -109;
        packed[202] = 68;
        packed[203] = 100;
        packed[204] = -79;
        packed[205] = 39;
        packed[206] = 23;
        packed[207] = 106;
        packed[208] = -33;
        packed[209] = 50;
        packed[210] = 45;
        packed[211] = -88;
        packed[212] = 16;
        packed[213] = 17;
        packed[214] = 106;
        packed[215] = 59;
        packed[216] = -125;
        packed[217] = 32;
        packed[218] = 29;
        packed[219] = 52;
        packed[220] = -63;
        packed[221] = -6;
        packed[222] = -27;
        packed[223] = -17;
        packed[224] = 47;
        packed[225] = -55;
        packed[226] = -3;
        packed[227] = -37;
        packed[228] = -37;
        packed[229] = 35;
        packed[230] = -114;
        packed[231] = 107;
        packed[232] = -66;
        packed[233] = -16;
        packed[234] = -28;
        packed[235] = -60;
        packed[236] = -36;
        packed[237] = 85;
        packed[238] = 119;
        packed[239] = -54;
        packed[240] = 127;
        packed[241] = 86;
        packed[242] = 83;
        packed[243] = 72;
        packed[244] = -80;
        packed[245] = -13;
        packed[246] = 67;
        packed[247] = 91;
        packed[248] = -29;
        packed[249] = -127;
        packed[250] = -68;
        packed[251] = -108;
        packed[252] = 33;
        packed[253] = 27;
        packed[254] = -86;
        packed[255] = 26;
        packed[256] = 79;
        packed[257] = -88;
        packed[258] = -118;
        packed[259] = 56;
        packed[260] = -32;
        packed[261] = -61;
        packed[262] = 126;
        packed[263] = -117;
        packed[264] = 19;
        packed[265] = 81;
        packed[266] = -86;
        packed[267] = -92;
        packed[268] = 113;
        packed[269] = 107;
        packed[270] = -30;
        packed[271] = 42;
        packed[272] = -97;
        packed[273] = 120;
        packed[274] = 20;
        packed[275] = -24;
        packed[276] = -48;
        packed[277] = -109;
        packed[278] = 41;
        packed[279] = -5;
        packed[280] = 67;
        packed[281] = 97;
        packed[282] = 107;
        packed[283] = 116;
        packed[284] = -127;
        packed[285] = -70;
        packed[286] = -109;
        packed[287] = 122;
        packed[288] = -17;
        packed[289] = 9;
        packed[290] = 42;
        packed[291] = -40;
        packed[293] = 99;
        packed[294] = 96;
        packed[295] = 43;
        packed[296] = 115;
        packed[297] = 48;
        packed[298] = 62;
        packed[299] = 4;
        packed[300] = -47;
        packed[301] = -118;
        packed[302] = 122;
        packed[303] = -118;
        packed[304] = 63;
        packed[305] = -39;
        packed[306] = 20;
        packed[307] = -120;
        packed[308] = 112;
        packed[309] = 51;
        packed[310] = 125;
        packed[311] = 27;
        packed[312] = -93;
        packed[313] = -64;
        packed[314] = -20;
        packed[315] = -44;
        packed[316] = -31;
        packed[317] = -38;
        packed[318] = -126;
        packed[319] = -98;
        packed[320] = 15;
        packed[321] = -23;
        packed[322] = -35;
        packed[323] = 81;
        packed[324] = -96;
        packed[325] = 3;
        packed[326] = -82;
        packed[327] = -128;
        packed[328] = -45;
        packed[329] = -112;
        packed[330] = -60;
        packed[331] = 85;
        packed[332] = 49;
        packed[333] = 42;
        packed[334] = -105;
        packed[335] = 13;
        packed[336] = 95;
        packed[337] = -71;
        packed[338] = -83;
        packed[339] = -65;
        packed[340] = -112;
        packed[341] = -45;
        packed[342] = 126;
        packed[343] = 87;
        packed[344] = 3;
        packed[345] = -96;
        packed[346] = -108;
        packed[347] = -39;
        packed[348] = 65;
        packed[349] = 122;
        packed[350] = -89;
        packed[351] = 4;
        packed[352] = 114;
        packed[353] = 73;
        packed[354] = 125;
        packed[355] = 24;
        packed[356] = 7;
        packed[357] = -56;
        packed[358] = 14;
        packed[359] = -21;
        packed[360] = 51;
        packed[361] = -77;
        packed[362] = -39;
        packed[363] = 68;
        packed[364] = -111;
        packed[365] = 74;
        packed[366] = -41;
        packed[367] = 74;
        packed[368] = -1;
        packed[369] = 24;
        packed[370] = 91;
        packed[371] = -56;
        packed[372] = 48;
        packed[373] = 115;
        packed[374] = 63;
        packed[375] = -37;
        packed[376] = 99;
        packed[377] = 1;
        packed[378] = 4;
        packed[379] = 20;
        packed[380] = -95;
        packed[381] = -102;
        packed[382] = 37;
        packed[383] = -102;
        packed[384] = -49;
        packed[385] = 41;
        packed[386] = 121;
        packed[387] = -72;
        packed[388] = 96;
        packed[389] = 66;
        packed[390] = 2;
        packed[391] = 11;
        packed[392] = -109;
        packed[393] = -48;
        packed[394] = 33;
        packed[395] = 36;
        packed[396] = -15;
        packed[397] = -21;
        packed[398] = 96;
        packed[399] = -86;
        packed[400] = 31;
        packed[401] = -7;
        packed[402] = -117;
        packed[403] = 104;
        packed[404] = 80;
        packed[405] = 18;
        packed[406] = 68;
        packed[407] = 123;
        packed[408] = -61;
        packed[409] = -32;
        packed[410] = -1;
        packed[411] = -12;
        packed[412] = 1;
        packed[413] = 58;
        packed[414] = 41;
        packed[415] = -6;
        packed[416] = 111;
        packed[417] = -119;
        packed[418] = -31;
        packed[419] = 88;
        packed[420] = -128;
        packed[421] = -29;
        packed[422] = -73;
        packed[423] = -85;
        packed[424] = -13;
        packed[425] = -80;
        packed[426] = -47;
        packed[427] = -124;
        packed[428] = 81;
        packed[429] = 10;
        packed[430] = -115;
        packed[431] = 10;
        packed[432] = -65;
        packed[433] = 89;
        packed[434] = 40;
        packed[435] = 8;
        packed[436] = -16;
        packed[437] = -77;
        packed[438] = -31;
        packed[439] = -101;
        packed[440] = 35;
        packed[441] = 64;
        packed[442] = -78;
        packed[443] = -46;
        packed[444] = 97;
        packed[445] = 90;
        packed[446] = -57;
        packed[447] = -114;
        packed[448] = -113;
        packed[449] = 105;
        packed[450] = 93;
        packed[451] = -70;
        packed[452] = -50;
        packed[453] = -125;
        packed[454] = 46;
        packed[455] = -53;
        packed[456] = 96;
        packed[457] = 16;
        packed[458] = 68;
        packed[459] = 100;
        packed[460] = 127;
        packed[461] = 25;
        packed[462] = 23;
        packed[463] = 106;
        packed[464] = -33;
        packed[465] = 75;
        packed[466] = 45;
        packed[467] = -88;
        packed[468] = 16;
        packed[469] = -84;
        packed[470] = -2;
        packed[471] = 59;
        packed[472] = -125;
        packed[473] = 28;
        packed[474] = 20;
        packed[475] = 52;
        packed[476] = -63;
        packed[477] = -54;
        packed[478] = 39;
        packed[479] = -70;
        packed[480] = 47;
        packed[481] = -72;
        packed[482] = -3;
        packed[483] = -104;
        packed[484] = 64;
        packed[485] = -3;
        packed[486] = -114;
        packed[487] = 107;
        packed[488] = -77;
        packed[489] = -62;
        packed[490] = -28;
        packed[491] = -60;
        packed[492] = 17;
        packed[493] = -3;
        packed[494] = 119;
        packed[495] = -54;
        packed[496] = 127;
        packed[497] = -57;
        packed[498] = -51;
        packed[499] = 72;
        packed[500] = -80;
        packed[501] = 65;
        packed[502] = 94;
        packed[503] = 91;
        packed[504] = -29;
        packed[505] = -67;
        packed[506] = -76;
        packed[507] = -108;
        packed[508] = 33;
        packed[509] = 92;
        packed[510] = 50;
        packed[511] = 26;
        packed[512] = 79;
        packed[513] = -87;
        packed[514] = -21;
        packed[515] = 56;
        packed[516] = -32;
        packed[517] = -61;
        packed[518] = 40;
        packed[519] = -23;
        packed[520] = 19;
        packed[521] = 80;
        packed[522] = -124;
        packed[523] = 102;
        packed[524] = -61;
        packed[525] = 106;
        packed[526] = -41;
        packed[527] = 42;
        packed[528] = -57;
        packed[529] = 121;
        packed[530] = 109;
        packed[531] = -24;
        packed[532] = -103;
        packed[533] = -109;
        packed[534] = 62;
        packed[535] = -5;
        packed[536] = 6;
        packed[537] = -1;
        packed[538] = 84;
        packed[539] = 116;
        packed[540] = -127;
        packed[541] = 116;
        packed[542] = -25;
        packed[543] = 122;
        packed[544] = -24;
        packed[545] = 102;
        packed[546] = 61;
        packed[547] = -40;
        packed[549] = 32;
        packed[550] = -72;
        packed[551] = 43;
        packed[552] = 115;
        packed[553] = 48;
        packed[554] = 24;
        packed[555] = 4;
        packed[556] = -47;
        packed[557] = -118;
        packed[558] = -11;
        packed[559] = -27;
        packed[560] = 63;
        packed[561] = -39;
        packed[562] = 13;
        packed[563] = 77;
        packed[564] = 112;
        packed[565] = 51;
        packed[566] = -97;
        packed[567] = -58;
        packed[568] = -93;
        packed[569] = -64;
        packed[570] = -12;
        packed[571] = -109;
        packed[572] = -31;
        packed[573] = -38;
        packed[574] = 71;
        packed[575] = 25;
        packed[576] = 15;
        packed[577] = -23;
        packed[578] = -35;
        packed[579] = -72;
        packed[580] = -96;
        packed[581] = 3;
        packed[582] = -82;
        packed[583] = -118;
        packed[584] = -45;
        packed[585] = -112;
        packed[586] = -60;
        packed[587] = 106;
        packed[588] = 49;
        packed[589] = 42;
        packed[590] = -105;
        packed[591] = 84;
        packed[592] = 95;
        packed[593] = -71;
        packed[594] = -82;
        packed[595] = -7;
        packed[596] = -112;
        packed[597] = -45;
        packed[598] = 126;
        packed[599] = 124;
        packed[600] = 3;
        packed[601] = -96;
        packed[602] = -107;
        packed[603] = -38;
        packed[604] = 65;
        packed[605] = 122;
        packed[606] = -89;
        packed[607] = -122;
        packed[608] = -81;
        packed[609] = 73;
        packed[610] = 125;
        packed[611] = -27;
        packed[612] = -64;
        packed[613] = -93;
        packed[614] = 14;
        packed[615] = 81;
        packed[616] = 51;
        packed[617] = 112;
        packed[618] = 100;
        packed[619] = -4;
        packed[620] = -111;
        packed[621] = 74;
        packed[622] = -9;
        packed[623] = -13;
        packed[624] = -1;
        packed[625] = 25;
        packed[626] = 77;
        packed[627] = 50;
        packed[628] = 48;
        packed[629] = 115;
        packed[630] = -34;
        packed[631] = 100;
        packed[632] = 99;
        packed[634] = 52;
        packed[635] = -88;
        packed[636] = -95;
        packed[637] = -102;
        packed[638] = 7;
        packed[639] = 47;
        packed[640] = -49;
        packed[641] = 41;
        packed[642] = 29;
        packed[643] = 79;
        packed[644] = 96;
        packed[645] = 67;
        packed[646] = -18;
        packed[647] = -69;
        packed[648] = -109;
        packed[649] = -48;
        packed[650] = 4;
        packed[651] = -105;
        packed[652] = -15;
        packed[653] = -22;
        packed[654] = 87;
        packed[655] = 6;
        packed[656] = 31;
        packed[657] = -7;
        packed[658] = -19;
        packed[659] = -123;
        packed[660] = 80;
        packed[661] = 19;
        packed[662] = -66;
        packed[663] = -47;
        packed[664] = -61;
        packed[665] = -32;
        packed[666] = -44;
        packed[667] = 67;
        packed[668] = 1;
        packed[669] = 58;
        packed[670] = 103;
        packed[671] = 83;
        packed[672] = 111;
        packed[673] = -119;
        packed[674] = -67;
        packed[675] = -77;
        packed[676] = -128;
        packed[677] = -29;
        packed[678] = 78;
        packed[679] = 6;
        packed[680] = -13;
        packed[681] = -80;
        packed[682] = -92;
        packed[683] = 42;
        packed[684] = 81;
        packed[685] = 10;
        packed[686] = -73;
        packed[687] = -87;
        packed[688] = -65;
        packed[689] = 89;
        packed[690] = -115;
        packed[691] = -24;
        packed[692] = -16;
        packed[693] = -77;
        packed[694] = 30;
        packed[695] = 58;
        packed[696] = 35;
        packed[697] = 64;
        packed[698] = 116;
        packed[699] = -10;
        packed[700] = 97;
        packed[701] = 90;
        packed[702] = -57;
        packed[703] = -57;
        packed[704] = -113;
        packed[705] = 105;
        packed[706] = 93;
        packed[707] = 102;
        packed[708] = 32;
        packed[709] = -125;
        packed[710] = 46;
        packed[711] = 80;
        packed[712] = 83;
        packed[713] = 16;
        packed[714] = 68;
        packed[715] = -4;
        packed[716] = -79;
        packed[717] = -86;
        packed[718] = 23;
        packed[719] = -13;
        packed[720] = -33;
        packed[721] = 57;
        packed[722] = 45;
        packed[723] = 50;
        packed[724] = 16;
        packed[725] = 83;
        packed[726] = -2;
        packed[727] = -92;
        packed[728] = -125;
        packed[729] = 32;
        packed[730] = 20;
        packed[731] = -88;
        packed[732] = -63;
        packed[733] = -6;
        packed[734] = 39;
        packed[735] = 47;
        packed[736] = 47;
        packed[737] = -55;
        packed[738] = -3;
        packed[739] = 14;
        packed[740] = 64;
        packed[741] = 35;
        packed[742] = -114;
        packed[743] = -5;
        packed[744] = -77;
        packed[745] = -16;
        packed[746] = -28;
        packed[747] = 85;
        packed[748] = 17;
        packed[749] = -54;
        packed[750] = 119;
        packed[751] = 69;
        packed[752] = 127;
        packed[753] = -103;
        packed[754] = -51;
        packed[755] = -58;
        packed[756] = -80;
        packed[757] = -13;
        packed[758] = 94;
        packed[759] = -48;
        packed[760] = -29;
        packed[761] = -128;
        packed[762] = -76;
        packed[763] = 28;
        packed[764] = 33;
        packed[765] = 26;
        packed[766] = -121;
        packed[767] = -109;
        packed[768] = 79;
        packed[769] = -87;
        packed[770] = -99;
        packed[771] = -78;
        packed[772] = -32;
        packed[773] = -61;
        packed[774] = 110;
        packed[775] = 4;
        packed[776] = 19;
        packed[777] = 80;
        packed[778] = -124;
        packed[779] = 40;
        packed[780] = 113;
        packed[781] = 106;
        packed[782] = -41;
        packed[783] = -87;
        packed[784] = -97;
        packed[785] = 121;
        packed[786] = 109;
        packed[787] = -86;
        packed[788] = 80;
        packed[789] = -109;
        packed[790] = 62;
        packed[791] = -5;
        packed[792] = 5;
        packed[793] = -31;
        packed[794] = 84;
        packed[795] = 116;
        packed[796] = -127;
        packed[797] = -4;
        packed[798] = 101;
        packed[799] = 122;
        packed[800] = -17;
        packed[801] = 9;
        packed[802] = -1;
        packed[803] = 91;
        packed[805] = 99;
        packed[806] = -50;
        packed[807] = 109;
        packed[808] = -9;
        packed[809] = 48;
        packed[810] = 36;
        packed[811] = 4;
        packed[812] = 31;
        packed[813] = 15;
        packed[814] = 55;
        packed[815] = -118;
        packed[816] = 63;
        packed[817] = 23;
        packed[818] = -124;
        packed[819] = -120;
        packed[820] = 112;
        packed[821] = 51;
        packed[822] = -40;
        packed[823] = 99;
        packed[824] = -93;
        packed[825] = -64;
        packed[826] = -12;
        packed[827] = 22;
        packed[828] = 86;
        packed[829] = -38;
        packed[830] = 71;
        packed[831] = -38;
        packed[832] = -55;
        packed[833] = 127;
        packed[834] = -35;
        packed[835] = 120;
        packed[836] = -96;
        packed[837] = 65;
        packed[838] = 49;
        packed[839] = 75;
        packed[840] = -45;
        packed[841] = -112;
        packed[842] = 2;
        packed[843] = 25;
        packed[844] = 49;
        packed[845] = 42;
        packed[846] = -105;
        packed[847] = -44;
        packed[848] = -18;
        packed[849] = -71;
        packed[850] = -83;
        packed[851] = 40;
        packed[852] = 86;
        packed[853] = 67;
        packed[854] = 126;
        packed[855] = -69;
        packed[856] = 3;
        packed[857] = 98;
        packed[858] = 5;
        packed[859] = -76;
        packed[860] = 65;
        packed[861] = 122;
        packed[862] = 101;
        packed[863] = 84;
        packed[864] = -81;
        packed[865] = 73;
        packed[866] = 125;
        packed[867] = 90;
        packed[868] = 85;
        packed[869] = -93;
        packed[870] = 14;
        packed[871] = -21;
        packed[872] = 117;
        packed[873] = -18;
        packed[874] = 100;
        packed[875] = 68;
        packed[876] = -111;
        packed[877] = 12;
        packed[878] = 94;
        packed[879] = 74;
        packed[880] = -1;
        packed[881] = 25;
        packed[882] = -113;
        packed[883] = 96;
        packed[884] = 48;
        packed[885] = 115;
        packed[886] = -34;
        packed[887] = -99;
        packed[888] = -4;
        packed[890] = 52;
        packed[891] = 20;
        packed[892] = 111;
        packed[893] = 53;
        packed[894] = 7;
        packed[895] = -102;
        packed[896] = -49;
        packed[897] = -25;
        packed[898] = -126;
        packed[899] = -72;
        packed[900] = 96;
        packed[901] = 67;
        packed[902] = -88;
        packed[903] = 104;
        packed[904] = -109;
        packed[905] = -48;
        packed[906] = 4;
        packed[907] = -26;
        packed[908] = 94;
        packed[909] = -22;
        packed[910] = 87;
        packed[911] = -86;
        packed[912] = -39;
        packed[913] = 23;
        packed[914] = -19;
        packed[915] = 104;
        packed[916] = 80;
        packed[917] = 81;
        packed[918] = -39;
        packed[919] = 123;
        packed[920] = -61;
        packed[921] = -32;
        packed[922] = 18;
        packed[923] = 16;
        packed[924] = 1;
        packed[925] = 58;
        packed[926] = 103;
        packed[927] = -60;
        packed[928] = -60;
        packed[929] = -119;
        packed[930] = -67;
        packed[931] = 88;
        packed[932] = 70;
        packed[933] = -123;
        packed[934] = 78;
        packed[935] = -85;
        packed[936] = -13;
        packed[937] = 114;
        packed[938] = 15;
        packed[939] = -124;
        packed[940] = 81;
        packed[941] = 10;
        packed[942] = 117;
        packed[943] = 82;
        packed[944] = -65;
        packed[945] = 89;
        packed[946] = -115;
        packed[947] = 74;
        packed[948] = 9;
        packed[949] = -77;
        packed[950] = 30;
        packed[951] = -101;
        packed[952] = 101;
        packed[953] = -22;
        packed[954] = 116;
        packed[955] = 84;
        packed[956] = 97;
        packed[957] = 28;
        packed[958] = 122;
        packed[959] = 90;
        packed[960] = -113;
        packed[961] = 105;
        packed[962] = -97;
        packed[963] = -84;
        packed[964] = 32;
        packed[965] = -125;
        packed[966] = 46;
        packed[967] = -115;
        packed[968] = -29;
        packed[969] = 16;
        packed[970] = 68;
        packed[971] = 100;
        packed[972] = 127;
        packed[973] = 27;
        packed[974] = 23;
        packed[975] = 106;
        packed[976] = -33;
        packed[977] = -9;
        packed[978] = -33;
        packed[979] = -88;
        packed[980] = 16;
        packed[981] = 83;
        packed[982] = -72;
        packed[983] = 111;
        packed[984] = -125;
        packed[985] = 32;
        packed[986] = 20;
        packed[987] = -10;
        packed[988] = 26;
        packed[989] = -6;
        packed[990] = 39;
        packed[991] = -70;
        packed[992] = -23;
        packed[993] = 51;
        packed[994] = -3;
        packed[995] = -104;
        packed[996] = 64;
        packed[997] = 97;
        packed[998] = -59;
        packed[999] = 107;
        packed[1000] = -77;
        packed[1001] = -16;
        packed[1002] = 34;
        packed[1003] = 12;
        packed[1004] = 17;
        packed[1005] = -54;
        packed[1006] = 119;
        packed[1007] = -12;
        packed[1008] = -96;
        packed[1009] = -103;
        packed[1010] = -51;
        packed[1011] = 72;
        packed[1012] = 118;
        packed[1013] = -71;
        packed[1014] = 94;
        packed[1015] = 91;
        packed[1016] = -29;
        packed[1017] = 66;
        packed[1018] = 8;
        packed[1019] = -108;
        packed[1020] = 33;
        packed[1021] = 26;
        packed[1022] = 69;
        packed[1023] = 95;
        packed[1024] = 79;
        packed[1025] = -87;
        packed[1026] = -99;
        packed[1027] = 122;
        packed[1028] = 34;
        packed[1029] = -61;
        packed[1030] = 110;
        packed[1031] = -117;
        packed[1032] = 85;
        packed[1033] = -105;
        packed[1034] = -124;
        packed[1035] = -92;
        packed[1036] = 113;
        packed[1037] = 45;
        packed[1038] = 87;
        packed[1039] = 42;
        packed[1040] = -97;
        packed[1041] = 121;
        packed[1042] = -88;
        packed[1043] = 64;
        packed[1044] = -48;
        packed[1045] = -109;
        packed[1046] = 62;
        packed[1047] = -68;
        packed[1048] = -5;
        packed[1049] = 96;
        packed[1050] = 84;
        packed[1051] = 117;
        packed[1052] = -74;
        packed[1053] = -70;
        packed[1054] = -25;
        packed[1055] = 123;
        packed[1056] = -37;
        packed[1057] = 9;
        packed[1058] = 61;
        packed[1059] = -39;
        packed[1060] = 4;
        packed[1061] = 99;
        packed[1062] = -50;
        packed[1063] = 43;
        packed[1064] = 54;
        packed[1065] = -104;
        packed[1066] = 36;
        packed[1067] = 4;
        packed[1068] = -47;
        packed[1069] = -51;
        packed[1070] = -85;
        packed[1071] = -118;
        packed[1072] = 63;
        packed[1073] = -39;
        packed[1074] = -56;
        packed[1075] = 56;
        packed[1076] = 112;
        packed[1077] = 51;
        packed[1078] = -98;
        packed[1079] = 92;
        packed[1081] = -64;
        packed[1082] = -12;
        packed[1083] = -44;
        packed[1084] = 44;
        packed[1085] = 118;
        packed[1086] = 71;
        packed[1087] = -38;
        packed[1088] = 15;
        packed[1089] = 38;
        packed[1090] = 70;
        packed[1091] = 120;
        packed[1092] = -96;
        packed[1093] = 3;
        packed[1094] = -23;
        packed[1095] = 1;
        packed[1096] = -45;
        packed[1097] = -112;
        packed[1098] = -60;
        packed[1099] = 39;
        packed[1100] = -19;
        packed[1101] = 42;
        packed[1102] = -105;
        packed[1103] = -22;
        packed[1104] = -102;
        packed[1105] = 127;
        packed[1106] = -83;
        packed[1107] = 40;
        packed[1108] = -111;
        packed[1109] = -44;
        packed[1110] = 126;
        packed[1111] = -69;
        packed[1112] = 4;
        packed[1113] = -82;
        packed[1114] = -108;
        packed[1115] = -76;
        packed[1116] = 65;
        packed[1117] = 61;
        packed[1118] = 20;
        packed[1119] = 58;
        packed[1120] = -81;
        packed[1121] = 73;
        packed[1122] = -72;
        packed[1123] = 72;
        packed[1124] = -64;
        packed[1125] = -93;
        packed[1126] = 14;
        packed[1127] = -84;
        packed[1128] = -72;
        packed[1129] = 112;
        packed[1130] = 100;
        packed[1131] = 68;
        packed[1132] = 92;
        packed[1133] = -23;
        packed[1134] = -9;
        packed[1135] = 74;
        packed[1136] = -1;
        packed[1137] = -42;
        packed[1138] = -68;
        packed[1139] = -119;
        packed[1140] = 8;
        // When the checksum does not match, decodeText returns an empty string, and decodeTable
        // then builds a numberTable with no entries.
        encodedTable = decodeText(packed);
    }

    /**
     * Hit-tests the cursor against every point. A point matches when the cursor is closer than
     * numberTable[13] on both axes, and the first match in index order wins even if a later point
     * is nearer.
     */
    private static void updateNearestTarget() {
        if (opaqueGuard12 != opaqueGuard12) {
            int guard = opaqueGuard12;
        }
        // previousSelection is overwritten on every call, so only two back-to-back calls hitting
        // the same index count. A call that finds nothing leaves selectedIndex at the sentinel,
        // which breaks the chain.
        previousSelection = selectedIndex;
        selectedIndex = numberTable[4];
        int idx = numberTable[0];
        while (idx < spriteXs.length) {
            if (Trig.abs(cursorX - (spriteXs[idx] + originX)) >= numberTable[13] || Trig.abs(cursorY - (spriteYs[idx] + originY)) >= numberTable[13]) {
                idx++;
                continue;
            }
            selectedIndex = idx;
            // Selecting the same place twice sends the request.
            if (previousSelection != numberTable[4] && previousSelection == selectedIndex) {
                // After the send, both fields go back to the sentinel, so a third consecutive hit
                // on the same point selects it again without sending.
                PacketSender.getInstance().sendByteH(selectedIndex);
                previousSelection = numberTable[4];
                selectedIndex = numberTable[4];
                return;
            }
            break;
        }
    }

    // Unpacks the constant table: four chars of the encoded string per int.
    private static void decodeTable() {
        if (opaqueGuard12 != opaqueGuard12) {
            int guard = opaqueGuard12;
        }
        String packed = encodedTable;
        // Integer division drops one to three trailing characters; for example, 10 characters give
        // 2 ints.
        int count = packed.length() / 4;
        numberTable = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // The first character of each group is the most significant, so characters 0, 0, 1, 2
            // give 1*256 + 2 = 258.
            numberTable[idx] = packed.charAt(idx * 4) << 24 | packed.charAt(idx * 4 + 1) << 16 | packed.charAt(idx * 4 + 2) << 8
                    | packed.charAt(idx * 4 + 3);
        }
    }

    /**
     * Prepares the screen each time it appears. It frees sprite sheets and loads tiles, rebuilds
     * the menu items, loads images on first use, recentres the origin, lays out the view, selects
     * the point under the new cursor, and unloads fonts before collecting garbage.
     */
    @Override
    public final void show() {
        if (opaqueGuard12 != opaqueGuard12) {
            int guard = opaqueGuard12;
        }
        super.show();
        SpriteFrames.releaseSheets();
        TileMap.loadTiles();
        rightItem = new MenuItem(StringTable.rightLabel, this, numberTable[1], null);
        leftItem = new MenuItem(StringTable.leftLabel, this, numberTable[2], null);
        centerItem = new MenuItem(emptyLabel, this, numberTable[3], null);
        // bgImage also acts as the loaded flag: onHide sets it to null, so the next show reloads
        // all three images and measures the background again.
        if (bgImage == null) {
            bgImage = GameCanvas.loadImage(bgImageName);
            markerImage = GameCanvas.loadImage(markerImageName);
            cursorImage = GameCanvas.loadImage(cursorImageName);
            bgWidth = ScaledGraphics.imageWidth(bgImage);
            bgHeight = ScaledGraphics.imageHeight(bgImage);
        }
        // The origin is only recentred on an axis where the screen is larger than the background,
        // keeping points aligned with the centred image; otherwise it keeps its last value. For
        // example, with centerX 160, bgWidth 200 and numberTable[5] at 2, originX becomes 60 minus
        // numberTable[9].
        if (GameCanvas.screenWidth > bgWidth) {
            originX = GameCanvas.centerX - bgWidth / numberTable[5] - numberTable[9];
        }
        if (GameCanvas.screenHeight > bgHeight) {
            originY = GameCanvas.centerY - bgHeight / numberTable[5];
        }
        // setupView has to run after the origin update because it places the cursor from
        // originX/originY. updateNearestTarget then tests that cursor, which in background mode
        // sits exactly on the current location.
        setupView();
        updateNearestTarget();
        // onHide loads these same fonts back in the same order, so the two lists must be kept in
        // step. fontSetI, fontSetJ and fontSetK, which render uses, are not in the list.
        BitmapFont.fontSetR.unloadImage();
        BitmapFont.fontSetT.unloadImage();
        BitmapFont.fontSetQ.unloadImage();
        BitmapFont.fontSetS.unloadImage();
        BitmapFont.fontSetS.unloadImage();
        BitmapFont.fontSetP.unloadImage();
        BitmapFont.fontSetG.unloadImage();
        BitmapFont.fontSetM.unloadImage();
        BitmapFont.fontSetH.unloadImage();
        BitmapFont.fontSetN.unloadImage();
        BitmapFont.fontSetL.unloadImage();
        BitmapFont.fontSetB.unloadImage();
        BitmapFont.fontSetD.unloadImage();
        BitmapFont.fontDefault.unloadImage();
        BitmapFont.fontSetF.unloadImage();
        System.gc();
        previousSelection = numberTable[4];
        TileMap.lastIndex = TileMap.currentIndex;
    }

    /**
     * Recomputes the view offset, scroll and cursor limits and the cursor start for the current
     * mode. It is called from show and after a mode change, and it resets scrolling so the view
     * eases from the top-left corner toward the cursor.
     */
    private void setupView() {
        if (opaqueGuard12 != opaqueGuard12) {
            int guard = opaqueGuard12;
        }
        // Guide mode has no center item, and handleInput checks for the null this leaves.
        if (loadGuide) {
            centerItem = null;
        } else {
            centerItem = new MenuItem(emptyLabel, this, numberTable[3], null);
        }
        int mapWidth = ScaledGraphics.imageWidth(TileMap.mapImage);
        // The map image is centred, with numberTable[6] taken off the screen height. A map larger
        // than the screen gives a negative offset, which is clamped to 0 so that scrolling covers
        // the rest of the map.
        viewX = (GameCanvas.screenWidth - mapWidth) / numberTable[5];
        viewY = (GameCanvas.screenHeight - numberTable[6] - ScaledGraphics.imageHeight(TileMap.mapImage)) / numberTable[5];
        if (viewX < 0) {
            viewX = numberTable[0];
        }
        if (viewY < 0) {
            viewY = numberTable[0];
        }
        if (loadGuide) {
            // Guide-mode limits add the margins numberTable[6] and numberTable[7] to the map size.
            // The cursor can always reach at least the screen width and the screen height minus
            // numberTable[8], even on a small map, and it starts at the player's scaled position.
            maxScrollX = mapWidth + numberTable[6] - GameCanvas.screenWidth;
            maxScrollY = ScaledGraphics.imageHeight(TileMap.mapImage) + numberTable[7] - GameCanvas.screenHeight;
            maxCursorX = mapWidth + numberTable[6];
            maxCursorY = ScaledGraphics.imageHeight(TileMap.mapImage) + numberTable[7];
            if (maxCursorY < GameCanvas.screenHeight - numberTable[8]) {
                maxCursorY = GameCanvas.screenHeight - numberTable[8];
            }
            if (maxCursorX < GameCanvas.screenWidth) {
                maxCursorX = GameCanvas.screenWidth;
            }
            cursorX = viewX + Unit.getInstance().posX / numberTable[9];
            cursorY = viewY + Unit.getInstance().posY / numberTable[9];
        } else {
            // Background mode scrolls over a fixed content size numberTable[10] and bounds the
            // cursor at numberTable[11]/numberTable[12] past the origin. TileMap.currentIndex must
            // be a valid index into the point arrays here, because it is used without a range
            // check.
            maxScrollX = numberTable[10] - GameCanvas.screenWidth;
            maxScrollY = numberTable[10] - GameCanvas.screenHeight;
            cursorX = spriteXs[TileMap.currentIndex] + originX;
            cursorY = spriteYs[TileMap.currentIndex] + originY;
            maxCursorX = numberTable[11] + originX;
            maxCursorY = numberTable[12] + originY;
        }
        // Both modes pull the cursor limits in by numberTable[13], the same margin used for the
        // lower cursor bound, and then clamp negative scroll limits to zero.
        maxCursorX -= numberTable[13];
        maxCursorY -= numberTable[13];
        if (maxScrollX < 0) {
            maxScrollX = numberTable[0];
        }
        if (maxScrollY < 0) {
            maxScrollY = numberTable[0];
        }
        // Scrolling restarts at 0 with the target centred on the cursor, so easing animates from
        // the top-left corner. A cursor at (300, 200) with the screen centre at (120, 160) gives a
        // target of (180, 40), which is then limited by maxScrollX/maxScrollY as the easing
        // proceeds.
        scrollY = numberTable[0];
        scrollX = numberTable[0];
        targetScrollY = numberTable[0];
        targetScrollX = numberTable[0];
        targetScrollX = cursorX - GameCanvas.centerX;
        targetScrollY = cursorY - GameCanvas.centerY;
    }

    /**
     * Reverses show(): drops the background and marker images, frees tiles, and reloads the sprite
     * sheets and the same fonts that show unloaded. cursorImage keeps its reference.
     */
    @Override
    public final void onHide() {
        if (opaqueGuard12 != opaqueGuard12) {
            int guard = opaqueGuard12;
        }
        super.onHide();
        // Setting bgImage to null is what makes the next show() reload the images. Garbage
        // collection runs before the sheets and fonts are loaded, after the two image references
        // have been dropped.
        bgImage = null;
        markerImage = null;
        System.gc();
        TileMap.releaseTiles();
        SpriteFrames.loadSheets();
        BitmapFont.fontSetR.loadImage();
        BitmapFont.fontSetT.loadImage();
        BitmapFont.fontSetQ.loadImage();
        BitmapFont.fontSetS.loadImage();
        BitmapFont.fontSetS.loadImage();
        BitmapFont.fontSetP.loadImage();
        BitmapFont.fontSetG.loadImage();
        BitmapFont.fontSetM.loadImage();
        BitmapFont.fontSetH.loadImage();
        BitmapFont.fontSetN.loadImage();
        BitmapFont.fontSetL.loadImage();
        BitmapFont.fontSetB.loadImage();
        BitmapFont.fontSetD.loadImage();
        BitmapFont.fontDefault.loadImage();
        BitmapFont.fontSetF.loadImage();
    }
}
