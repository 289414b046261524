/*
 * Draws and drives a scrollable map screen with two modes: a static map image showing fixed
 * locations from spriteXs and spriteYs, and a fullscreen backdrop plotting creatures, actors,
 * sprites, rects and the player from World and Config2. Nearly every constant comes from
 * numberTable, which the static initializer builds from a decoded string before any other static
 * state reads it. enter loads images and frees fonts, resetView sets the scroll limits and the
 * cursor target, handleInput eases scrolling and moves the cursor from keys, drags and taps, and
 * paint renders from that shared static state. Picking the same location twice through
 * updateSelection sends its index through PacketSender, and onHide reverses the memory swap that
 * enter made.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One shared instance, from getInstance, serves as its own Handler2, so every button it creates
 * routes its command id back to handle.
 */
public final class MapScreen extends PaintableScreen implements Handler2
{
    /**
     * X of each location in map-image coordinates before offsetX is added. It is indexed the same
     * way as spriteYs and Config2.names. A slot whose x and y both equal numberTable[17] is
     * treated by paint as a location with no drawn marker.
     */
    private static int spriteXs[];

    /**
     * Holds the leftover low bits of vertical easing between frames. handleInput adds accelY,
     * moves scrollY by the part shifted out by numberTable[30] and masks the rest with
     * numberTable[31], so a small gap still builds up over several frames instead of rounding
     * away.
     */
    private static int fracY;

    private static int opaqueFlag;
    
    /**
     * Created lazily by getInstance and then reused, so instance fields such as fullscreenMode and
     * the drag state carry over between visits to the screen.
     */
    private static MapScreen instance;

    /**
     * Vertical scroll destination that scrollY eases toward in handleInput. It is set to targetY -
     * Clock.viewY after key moves and in resetView, and pointer drags change it directly, clamped
     * to 0..scrollLimitY.
     */
    private static int viewDeltaY;
    
    /**
     * Loaded in enter and cleared in onHide. It is drawn at sprites in fullscreen mode, at the
     * hovered location, at each child item's location, and at the top-left corner when
     * controlsVisible is set.
     */
    private static Image cursorImage;

    /**
     * Y of each location, paired index by index with spriteXs. updateSelection, resetView and
     * paint always add offsetY before using it.
     */
    private static int spriteYs[];

    /**
     * Pointer x at the previous drag step. It is reset after each step, so the next step applies
     * only the movement made since then.
     */
    private int dragStartX;

    private int dragStartY;

	/**
	 * Location found under the cursor target by updateSelection, reset to numberTable[4] before
	 * each search. paint labels it only when it is zero or more, and command 14004 passes it to
	 * CleanupScreen.
	 */
	private static int selectedIndex;

    /**
     * Location under the pointer from World.pickHover, refreshed every input frame. paint draws a
     * hover label and cursor only when it is zero or more.
     */
    private static int hoverIndex;

    /**
     * Drawn at (targetX - numberTable[5], targetY) in both modes to mark the cursor target. onHide
     * leaves it set, but enter reloads it together with mapImage whenever mapImage is null.
     */
    private static Image markerImage;

    /**
     * Text placed before selectedIndex in the line paint draws when selectedIndex is above zero.
     */
    private static String selectionPrefix;

    /**
     * Cursor target y in map coordinates. Keys move it by numberTable[30] per frame within offsetY
     * - numberTable[13]..maxY, taps set it from the tap point, and resetView places it on the
     * player or on the current location.
     */
    private static int targetY;

    /**
     * Added to every spriteXs entry. enter recomputes it only when the screen is wider than the
     * map image; otherwise it keeps numberTable[0] from the static initializer or the value from
     * an earlier enter.
     */
    private static int offsetX;

    private static int offsetY;

    /**
     * Top edge of Config2.backdrop in fullscreen mode, computed by resetView and never negative.
     */
    private int mapOriginY;

    private int mapOriginX;

    /**
     * Set when a drag begins above the bottom button strip and cleared on a tap. Clock.dragging
     * frames scroll the view only while it is set.
     */
    private boolean followingFlag = numberTable[0] != 0;

    /**
     * Current vertical scroll, which paint subtracts through translate. It eases toward viewDeltaY
     * or is set directly while dragging, and handleInput clamps it to 0..scrollLimitY.
     */
    private static int scrollY;

    /**
     * Scaled height of mapImage, measured when enter loads it. It is compared with
     * Clock.screenHeight to choose the image anchor and whether offsetY is recomputed.
     */
    private static int mapImageHeight;

    private static int mapImageWidth;

    /**
     * Resource path decoded by initStrings and passed to Clock.loadImage in enter.
     */
    private static String cursorImagePath;

    private static String markerImagePath;

    /**
     * Horizontal counterpart of fracY, feeding scrollX.
     */
    private static int fracX;

    /**
     * Horizontal scroll destination; it follows the same rules as viewDeltaY.
     */
    private static int viewDeltaX;

    /**
     * Selection from before the latest search. When a new search finds this same index again,
     * updateSelection sends it and clears both fields.
     */
    private static int lastSelected;

    /**
     * Vertical easing step for the current frame: the remaining gap viewDeltaY - scrollY shifted
     * left by numberTable[17], added to fracY.
     */
    private static int accelY;

    /**
     * Upper stop for targetY. resetView sets it from the backdrop height or from numberTable[12],
     * then reduces it by numberTable[13].
     */
    private int maxY;

    private static int scrollX;

    private static int accelX;

    /**
     * Upper stop for targetX, computed by resetView in the same way as maxY.
     */
    private int maxX;

    /**
     * Largest allowed scrollY, set by resetView and never below zero.
     */
    private static int scrollLimitY;

    private static int targetX;

    private static int scrollLimitX;

    /**
     * Counts input frames and wraps to numberTable[0] once it passes numberTable[29].
     */
    private static int frameCounter;
    
    /**
     * Static map picture for the non-fullscreen mode. enter loads all three images only while this
     * is null, and onHide sets it back to null.
     */
    private static Image mapImage;

    /**
     * Decoded text whose characters initNumberTable packs four at a time into numberTable.
     */
    private static String numberTableData;

    /**
     * Selects the branch taken in paint and resetView. True draws Config2.backdrop with live
     * positions; false draws mapImage with fixed locations. Command 1001 switches it and rebuilds
     * the view.
     */
    private boolean fullscreenMode;

    /**
     * Integer constants used for almost every number in this class. The static block indexes it
     * right after building it, so it must be filled before any of those reads.
     */
    private static int numberTable[];

    /**
     * Label for leftTarget, decoded in initStrings; the constructor, enter and resetView build the
     * button from it.
     */
    private static String leftButtonLabel;

    private static String mapImagePath;

    /**
     * Order matters here. initStrings fills numberTableData, initNumberTable turns it into
     * numberTable, and only then can the offsets and the location arrays be indexed by table
     * entries.
     */
    static
    {
        initStrings();
        initNumberTable();
        mapImage = null;
        offsetX = numberTable[0];
        offsetY = numberTable[0];
        // The array gets numberTable[38] slots. Each slot index and each value is itself a table
        // entry, so a location's coordinates are the pair spriteXs[i], spriteYs[i] for the same i.
        spriteXs = new int[numberTable[38]];
        spriteXs[numberTable[0]] = numberTable[17];
        spriteXs[numberTable[17]] = numberTable[39];
        spriteXs[numberTable[5]] = numberTable[40];
        spriteXs[numberTable[18]] = numberTable[41];
        spriteXs[numberTable[30]] = numberTable[42];
        spriteXs[numberTable[21]] = numberTable[43];
        spriteXs[numberTable[32]] = numberTable[44];
        spriteXs[numberTable[45]] = numberTable[46];
        spriteXs[numberTable[19]] = numberTable[39];
        spriteXs[numberTable[47]] = numberTable[48];
        spriteXs[numberTable[13]] = numberTable[49];
        spriteXs[numberTable[50]] = numberTable[51];
        spriteXs[numberTable[9]] = numberTable[52];
        spriteXs[numberTable[53]] = numberTable[54];
        spriteXs[numberTable[37]] = numberTable[55];
        spriteXs[numberTable[31]] = numberTable[56];
        spriteXs[numberTable[57]] = numberTable[58];
        spriteXs[numberTable[24]] = numberTable[59];
        spriteXs[numberTable[28]] = numberTable[60];
        spriteXs[numberTable[61]] = numberTable[62];
        spriteXs[numberTable[6]] = numberTable[63];
        spriteXs[numberTable[64]] = numberTable[65];
        spriteXs[numberTable[66]] = numberTable[67];
        spriteXs[numberTable[68]] = numberTable[69];
        spriteXs[numberTable[70]] = numberTable[71];
        spriteXs[numberTable[72]] = numberTable[73];
        spriteXs[numberTable[8]] = numberTable[74];
        spriteXs[numberTable[75]] = numberTable[76];
        spriteXs[numberTable[77]] = numberTable[46];
        spriteXs[numberTable[78]] = numberTable[79];
        spriteXs[numberTable[27]] = numberTable[80];
        spriteXs[numberTable[69]] = numberTable[81];
        spriteXs[numberTable[82]] = numberTable[83];
        spriteXs[numberTable[84]] = numberTable[85];
        spriteXs[numberTable[86]] = numberTable[60];
        spriteXs[numberTable[35]] = numberTable[12];
        spriteXs[numberTable[87]] = numberTable[88];
        spriteXs[numberTable[89]] = numberTable[90];
        spriteXs[numberTable[91]] = numberTable[92];
        spriteXs[numberTable[93]] = numberTable[94];
        spriteXs[numberTable[7]] = numberTable[95];
        spriteXs[numberTable[96]] = numberTable[97];
        spriteXs[numberTable[98]] = numberTable[99];
        spriteXs[numberTable[100]] = numberTable[101];
        spriteXs[numberTable[102]] = numberTable[103];
        spriteXs[numberTable[104]] = numberTable[105];
        spriteXs[numberTable[106]] = numberTable[86];
        spriteXs[numberTable[107]] = numberTable[108];
        spriteXs[numberTable[109]] = numberTable[7];
        spriteXs[numberTable[110]] = numberTable[111];
        spriteXs[numberTable[112]] = numberTable[67];
        spriteXs[numberTable[113]] = numberTable[114];
        spriteXs[numberTable[108]] = numberTable[115];
        spriteXs[numberTable[116]] = numberTable[117];
        spriteXs[numberTable[118]] = numberTable[119];
        spriteXs[numberTable[73]] = numberTable[120];
        spriteXs[numberTable[121]] = numberTable[17];
        spriteXs[numberTable[122]] = numberTable[123];
        spriteXs[numberTable[124]] = numberTable[125];
        spriteXs[numberTable[67]] = numberTable[126];
        spriteXs[numberTable[127]] = numberTable[128];
        spriteXs[numberTable[129]] = numberTable[130];
        spriteXs[numberTable[94]] = numberTable[131];
        spriteXs[numberTable[132]] = numberTable[68];
        spriteXs[numberTable[133]] = numberTable[63];
        spriteXs[numberTable[134]] = numberTable[135];
        spriteXs[numberTable[136]] = numberTable[137];
        spriteXs[numberTable[138]] = numberTable[139];
        spriteXs[numberTable[140]] = numberTable[54];
        spriteXs[numberTable[141]] = numberTable[6];
        spriteXs[numberTable[142]] = numberTable[106];
        spriteXs[numberTable[131]] = numberTable[142];
        spriteXs[numberTable[143]] = numberTable[111];
        spriteXs[numberTable[144]] = numberTable[5];
        // From here to the end of this array, every slot gets numberTable[17]. The matching
        // spriteYs slots get the same value, which marks these locations as having no marker in
        // paint.
        spriteXs[numberTable[145]] = numberTable[17];
        spriteXs[numberTable[146]] = numberTable[17];
        spriteXs[numberTable[147]] = numberTable[17];
        spriteXs[numberTable[148]] = numberTable[17];
        spriteXs[numberTable[111]] = numberTable[17];
        spriteXs[numberTable[149]] = numberTable[17];
        spriteXs[numberTable[150]] = numberTable[17];
        spriteXs[numberTable[74]] = numberTable[17];
        spriteXs[numberTable[114]] = numberTable[17];
        spriteXs[numberTable[151]] = numberTable[17];
        spriteXs[numberTable[152]] = numberTable[17];
        spriteXs[numberTable[153]] = numberTable[17];
        spriteXs[numberTable[154]] = numberTable[17];
        spriteXs[numberTable[155]] = numberTable[17];
        spriteXs[numberTable[36]] = numberTable[17];
        spriteXs[numberTable[156]] = numberTable[17];
        spriteXs[numberTable[65]] = numberTable[17];
        spriteXs[numberTable[157]] = numberTable[17];
        spriteXs[numberTable[95]] = numberTable[17];
        spriteXs[numberTable[158]] = numberTable[17];
        spriteXs[numberTable[159]] = numberTable[17];
        spriteXs[numberTable[160]] = numberTable[17];
        spriteXs[numberTable[161]] = numberTable[17];
        spriteXs[numberTable[162]] = numberTable[17];
        spriteXs[numberTable[163]] = numberTable[17];
        spriteXs[numberTable[99]] = numberTable[17];
        spriteXs[numberTable[25]] = numberTable[17];
        spriteXs[numberTable[164]] = numberTable[17];
        spriteXs[numberTable[165]] = numberTable[17];
        spriteXs[numberTable[166]] = numberTable[17];
        spriteXs[numberTable[167]] = numberTable[17];
        spriteXs[numberTable[168]] = numberTable[17];
        spriteXs[numberTable[169]] = numberTable[17];
        spriteXs[numberTable[170]] = numberTable[17];
        spriteXs[numberTable[171]] = numberTable[17];
        spriteXs[numberTable[172]] = numberTable[17];
        spriteXs[numberTable[173]] = numberTable[17];
        spriteXs[numberTable[76]] = numberTable[17];
        spriteXs[numberTable[174]] = numberTable[17];
        spriteXs[numberTable[175]] = numberTable[17];
        spriteXs[numberTable[115]] = numberTable[17];
        spriteXs[numberTable[176]] = numberTable[17];
        spriteXs[numberTable[63]] = numberTable[17];
        spriteXs[numberTable[97]] = numberTable[17];
        spriteXs[numberTable[177]] = numberTable[17];
        spriteXs[numberTable[178]] = numberTable[17];
        spriteXs[numberTable[179]] = numberTable[17];
        spriteXs[numberTable[180]] = numberTable[17];
        spriteXs[numberTable[181]] = numberTable[17];
        spriteXs[numberTable[182]] = numberTable[17];
        spriteXs[numberTable[183]] = numberTable[17];
        spriteXs[numberTable[44]] = numberTable[17];
        spriteXs[numberTable[135]] = numberTable[17];
        spriteXs[numberTable[184]] = numberTable[17];
        spriteXs[numberTable[185]] = numberTable[17];
        spriteXs[numberTable[186]] = numberTable[17];
        spriteXs[numberTable[187]] = numberTable[17];
        spriteXs[numberTable[188]] = numberTable[17];
        spriteXs[numberTable[189]] = numberTable[17];
        spriteXs[numberTable[190]] = numberTable[17];
        spriteXs[numberTable[101]] = numberTable[17];
        spriteXs[numberTable[191]] = numberTable[17];
        spriteXs[numberTable[192]] = numberTable[17];
        spriteXs[numberTable[193]] = numberTable[17];
        spriteXs[numberTable[194]] = numberTable[17];
        spriteXs[numberTable[195]] = numberTable[17];
        spriteXs[numberTable[40]] = numberTable[17];
        spriteXs[numberTable[196]] = numberTable[17];
        spriteXs[numberTable[120]] = numberTable[17];
        spriteXs[numberTable[197]] = numberTable[17];
        spriteXs[numberTable[198]] = numberTable[17];
        spriteXs[numberTable[199]] = numberTable[17];
        spriteXs[numberTable[200]] = numberTable[17];
        spriteXs[numberTable[128]] = numberTable[17];
        spriteXs[numberTable[46]] = numberTable[17];
        spriteXs[numberTable[201]] = numberTable[17];
        spriteXs[numberTable[202]] = numberTable[17];
        spriteXs[numberTable[203]] = numberTable[17];
        spriteXs[numberTable[204]] = numberTable[17];
        spriteXs[numberTable[205]] = numberTable[17];
        spriteXs[numberTable[103]] = numberTable[17];
        spriteXs[numberTable[206]] = numberTable[17];
        spriteXs[numberTable[39]] = numberTable[17];
        spriteXs[numberTable[207]] = numberTable[17];
        spriteXs[numberTable[119]] = numberTable[17];
        spriteXs[numberTable[208]] = numberTable[17];
        spriteXs[numberTable[34]] = numberTable[17];
        spriteXs[numberTable[209]] = numberTable[17];
        spriteXs[numberTable[210]] = numberTable[17];
        spriteXs[numberTable[211]] = numberTable[17];
        spriteXs[numberTable[212]] = numberTable[17];
        spriteXs[numberTable[213]] = numberTable[17];
        spriteXs[numberTable[214]] = numberTable[17];
        spriteXs[numberTable[215]] = numberTable[17];
        spriteXs[numberTable[216]] = numberTable[17];
        spriteXs[numberTable[217]] = numberTable[17];
        spriteXs[numberTable[218]] = numberTable[17];
        spriteXs[numberTable[219]] = numberTable[17];
        spriteXs[numberTable[220]] = numberTable[17];
        spriteXs[numberTable[48]] = numberTable[17];
        spriteXs[numberTable[41]] = numberTable[17];
        spriteXs[numberTable[105]] = numberTable[17];
        spriteXs[numberTable[221]] = numberTable[17];
        spriteXs[numberTable[222]] = numberTable[17];
        spriteXs[numberTable[223]] = numberTable[17];
        spriteXs[numberTable[117]] = numberTable[17];
        spriteXs[numberTable[224]] = numberTable[17];
        spriteXs[numberTable[225]] = numberTable[17];
        spriteXs[numberTable[226]] = numberTable[17];
        spriteXs[numberTable[227]] = numberTable[17];
        spriteXs[numberTable[228]] = numberTable[17];
        spriteXs[numberTable[229]] = numberTable[17];
        spriteXs[numberTable[230]] = numberTable[17];
        spriteXs[numberTable[79]] = numberTable[17];
        spriteXs[numberTable[231]] = numberTable[17];
        spriteXs[numberTable[232]] = numberTable[17];
        spriteXs[numberTable[233]] = numberTable[17];
        spriteXs[numberTable[234]] = numberTable[17];
        spriteXs[numberTable[235]] = numberTable[17];
        // Same size as spriteXs, and filled in the same index order.
        spriteYs = new int[numberTable[38]];
        spriteYs[numberTable[0]] = numberTable[17];
        spriteYs[numberTable[17]] = numberTable[140];
        spriteYs[numberTable[5]] = numberTable[146];
        spriteYs[numberTable[18]] = numberTable[36];
        spriteYs[numberTable[30]] = numberTable[150];
        spriteYs[numberTable[21]] = numberTable[170];
        spriteYs[numberTable[32]] = numberTable[155];
        spriteYs[numberTable[45]] = numberTable[115];
        spriteYs[numberTable[19]] = numberTable[192];
        spriteYs[numberTable[47]] = numberTable[34];
        spriteYs[numberTable[13]] = numberTable[216];
        spriteYs[numberTable[50]] = numberTable[42];
        spriteYs[numberTable[9]] = numberTable[236];
        spriteYs[numberTable[53]] = numberTable[80];
        spriteYs[numberTable[37]] = numberTable[237];
        spriteYs[numberTable[31]] = numberTable[238];
        spriteYs[numberTable[57]] = numberTable[239];
        spriteYs[numberTable[24]] = numberTable[240];
        spriteYs[numberTable[28]] = numberTable[241];
        spriteYs[numberTable[61]] = numberTable[242];
        spriteYs[numberTable[6]] = numberTable[76];
        spriteYs[numberTable[64]] = numberTable[114];
        spriteYs[numberTable[66]] = numberTable[149];
        spriteYs[numberTable[68]] = numberTable[67];
        spriteYs[numberTable[70]] = numberTable[216];
        spriteYs[numberTable[72]] = numberTable[84];
        spriteYs[numberTable[8]] = numberTable[77];
        spriteYs[numberTable[75]] = numberTable[86];
        spriteYs[numberTable[77]] = numberTable[104];
        spriteYs[numberTable[78]] = numberTable[6];
        spriteYs[numberTable[27]] = numberTable[118];
        spriteYs[numberTable[69]] = numberTable[102];
        spriteYs[numberTable[82]] = numberTable[61];
        spriteYs[numberTable[84]] = numberTable[7];
        spriteYs[numberTable[86]] = numberTable[127];
        spriteYs[numberTable[35]] = numberTable[25];
        spriteYs[numberTable[87]] = numberTable[105];
        spriteYs[numberTable[89]] = numberTable[213];
        spriteYs[numberTable[91]] = numberTable[101];
        spriteYs[numberTable[93]] = numberTable[225];
        spriteYs[numberTable[7]] = numberTable[49];
        spriteYs[numberTable[96]] = numberTable[243];
        spriteYs[numberTable[98]] = numberTable[244];
        spriteYs[numberTable[100]] = numberTable[245];
        spriteYs[numberTable[102]] = numberTable[80];
        spriteYs[numberTable[104]] = numberTable[244];
        spriteYs[numberTable[106]] = numberTable[43];
        spriteYs[numberTable[107]] = numberTable[246];
        spriteYs[numberTable[109]] = numberTable[247];
        spriteYs[numberTable[110]] = numberTable[248];
        spriteYs[numberTable[112]] = numberTable[249];
        spriteYs[numberTable[113]] = numberTable[250];
        spriteYs[numberTable[108]] = numberTable[251];
        spriteYs[numberTable[116]] = numberTable[252];
        spriteYs[numberTable[118]] = numberTable[71];
        spriteYs[numberTable[73]] = numberTable[248];
        spriteYs[numberTable[121]] = numberTable[5];
        spriteYs[numberTable[122]] = numberTable[253];
        spriteYs[numberTable[124]] = numberTable[254];
        spriteYs[numberTable[67]] = numberTable[195];
        spriteYs[numberTable[127]] = numberTable[57];
        spriteYs[numberTable[129]] = numberTable[28];
        spriteYs[numberTable[94]] = numberTable[243];
        spriteYs[numberTable[132]] = numberTable[255];
        spriteYs[numberTable[133]] = numberTable[256];
        spriteYs[numberTable[134]] = numberTable[230];
        spriteYs[numberTable[136]] = numberTable[179];
        spriteYs[numberTable[138]] = numberTable[178];
        spriteYs[numberTable[140]] = numberTable[191];
        spriteYs[numberTable[141]] = numberTable[170];
        spriteYs[numberTable[142]] = numberTable[44];
        spriteYs[numberTable[131]] = numberTable[135];
        spriteYs[numberTable[143]] = numberTable[46];
        spriteYs[numberTable[144]] = numberTable[18];
        // Mirrors the run in spriteXs: both coordinates of each slot from here on equal
        // numberTable[17].
        spriteYs[numberTable[145]] = numberTable[17];
        spriteYs[numberTable[146]] = numberTable[17];
        spriteYs[numberTable[147]] = numberTable[17];
        spriteYs[numberTable[148]] = numberTable[17];
        spriteYs[numberTable[111]] = numberTable[17];
        spriteYs[numberTable[149]] = numberTable[17];
        spriteYs[numberTable[150]] = numberTable[17];
        spriteYs[numberTable[74]] = numberTable[17];
        spriteYs[numberTable[114]] = numberTable[17];
        spriteYs[numberTable[151]] = numberTable[17];
        spriteYs[numberTable[152]] = numberTable[17];
        spriteYs[numberTable[153]] = numberTable[17];
        spriteYs[numberTable[154]] = numberTable[17];
        spriteYs[numberTable[155]] = numberTable[17];
        spriteYs[numberTable[36]] = numberTable[17];
        spriteYs[numberTable[156]] = numberTable[17];
        spriteYs[numberTable[65]] = numberTable[17];
        spriteYs[numberTable[157]] = numberTable[17];
        spriteYs[numberTable[95]] = numberTable[17];
        spriteYs[numberTable[158]] = numberTable[17];
        spriteYs[numberTable[159]] = numberTable[17];
        spriteYs[numberTable[160]] = numberTable[17];
        spriteYs[numberTable[161]] = numberTable[17];
        spriteYs[numberTable[162]] = numberTable[17];
        spriteYs[numberTable[163]] = numberTable[17];
        spriteYs[numberTable[99]] = numberTable[17];
        spriteYs[numberTable[25]] = numberTable[17];
        spriteYs[numberTable[164]] = numberTable[17];
        spriteYs[numberTable[165]] = numberTable[17];
        spriteYs[numberTable[166]] = numberTable[17];
        spriteYs[numberTable[167]] = numberTable[17];
        spriteYs[numberTable[168]] = numberTable[17];
        spriteYs[numberTable[169]] = numberTable[17];
        spriteYs[numberTable[170]] = numberTable[17];
        spriteYs[numberTable[171]] = numberTable[17];
        spriteYs[numberTable[172]] = numberTable[17];
        spriteYs[numberTable[173]] = numberTable[17];
        spriteYs[numberTable[76]] = numberTable[17];
        spriteYs[numberTable[174]] = numberTable[17];
        spriteYs[numberTable[175]] = numberTable[17];
        spriteYs[numberTable[115]] = numberTable[17];
        spriteYs[numberTable[176]] = numberTable[17];
        spriteYs[numberTable[63]] = numberTable[17];
        spriteYs[numberTable[97]] = numberTable[17];
        spriteYs[numberTable[177]] = numberTable[17];
        spriteYs[numberTable[178]] = numberTable[17];
        spriteYs[numberTable[179]] = numberTable[17];
        spriteYs[numberTable[180]] = numberTable[17];
        spriteYs[numberTable[181]] = numberTable[17];
        spriteYs[numberTable[182]] = numberTable[17];
        spriteYs[numberTable[183]] = numberTable[17];
        spriteYs[numberTable[44]] = numberTable[17];
        spriteYs[numberTable[135]] = numberTable[17];
        spriteYs[numberTable[184]] = numberTable[17];
        spriteYs[numberTable[185]] = numberTable[17];
        spriteYs[numberTable[186]] = numberTable[17];
        spriteYs[numberTable[187]] = numberTable[17];
        spriteYs[numberTable[188]] = numberTable[17];
        spriteYs[numberTable[189]] = numberTable[17];
        spriteYs[numberTable[190]] = numberTable[17];
        spriteYs[numberTable[101]] = numberTable[17];
        spriteYs[numberTable[191]] = numberTable[17];
        spriteYs[numberTable[192]] = numberTable[17];
        spriteYs[numberTable[193]] = numberTable[17];
        spriteYs[numberTable[194]] = numberTable[17];
        spriteYs[numberTable[195]] = numberTable[17];
        spriteYs[numberTable[40]] = numberTable[17];
        spriteYs[numberTable[196]] = numberTable[17];
        spriteYs[numberTable[120]] = numberTable[17];
        spriteYs[numberTable[197]] = numberTable[17];
        spriteYs[numberTable[198]] = numberTable[17];
        spriteYs[numberTable[199]] = numberTable[17];
        spriteYs[numberTable[200]] = numberTable[17];
        spriteYs[numberTable[128]] = numberTable[17];
        spriteYs[numberTable[46]] = numberTable[17];
        spriteYs[numberTable[201]] = numberTable[17];
        spriteYs[numberTable[202]] = numberTable[17];
        spriteYs[numberTable[203]] = numberTable[17];
        spriteYs[numberTable[204]] = numberTable[17];
        spriteYs[numberTable[205]] = numberTable[17];
        spriteYs[numberTable[103]] = numberTable[17];
        spriteYs[numberTable[206]] = numberTable[17];
        spriteYs[numberTable[39]] = numberTable[17];
        spriteYs[numberTable[207]] = numberTable[17];
        spriteYs[numberTable[119]] = numberTable[17];
        spriteYs[numberTable[208]] = numberTable[17];
        spriteYs[numberTable[34]] = numberTable[17];
        spriteYs[numberTable[209]] = numberTable[17];
        spriteYs[numberTable[210]] = numberTable[17];
        spriteYs[numberTable[211]] = numberTable[17];
        spriteYs[numberTable[212]] = numberTable[17];
        spriteYs[numberTable[213]] = numberTable[17];
        spriteYs[numberTable[214]] = numberTable[17];
        spriteYs[numberTable[215]] = numberTable[17];
        spriteYs[numberTable[216]] = numberTable[17];
        spriteYs[numberTable[217]] = numberTable[17];
        spriteYs[numberTable[218]] = numberTable[17];
        spriteYs[numberTable[219]] = numberTable[17];
        spriteYs[numberTable[220]] = numberTable[17];
        spriteYs[numberTable[48]] = numberTable[17];
        spriteYs[numberTable[41]] = numberTable[17];
        spriteYs[numberTable[105]] = numberTable[17];
        spriteYs[numberTable[221]] = numberTable[17];
        spriteYs[numberTable[222]] = numberTable[17];
        spriteYs[numberTable[223]] = numberTable[17];
        spriteYs[numberTable[117]] = numberTable[17];
        spriteYs[numberTable[224]] = numberTable[17];
        spriteYs[numberTable[225]] = numberTable[17];
        spriteYs[numberTable[226]] = numberTable[17];
        spriteYs[numberTable[227]] = numberTable[17];
        spriteYs[numberTable[228]] = numberTable[17];
        spriteYs[numberTable[229]] = numberTable[17];
        spriteYs[numberTable[230]] = numberTable[17];
        spriteYs[numberTable[79]] = numberTable[17];
        spriteYs[numberTable[231]] = numberTable[17];
        spriteYs[numberTable[232]] = numberTable[17];
        spriteYs[numberTable[233]] = numberTable[17];
        spriteYs[numberTable[234]] = numberTable[17];
        spriteYs[numberTable[235]] = numberTable[17];
    }

    /**
     * Builds the three buttons with command ids numberTable[1], numberTable[2] and numberTable[3],
     * with this screen as their handler, and starts with no previous selection. enter rebuilds the
     * same buttons on every visit.
     */
    public MapScreen()
    {
        rightTarget = new Button(StringConstants.rightLabel, this, numberTable[1], null);
        super.downTarget = new Button(StringConstants.leftLabel, this, numberTable[2], null);
        leftTarget = new Button(leftButtonLabel, this, numberTable[3], null);
        lastSelected = numberTable[4];
    }

    /**
     * Returns the shared screen, constructing it on the first call.
     */
    public static MapScreen getInstance()
    {
        if(opaqueFlag != opaqueFlag)
        {
            int flagCopy = opaqueFlag;
        }
        if(instance == null)
            instance = new MapScreen();
        return instance;
    }

    /**
     * Turns an encoded byte array into text. Every byte except the last two is decoded, a 16-bit
     * rolling hash of the result is compared with those two bytes read big-endian, and an empty
     * string is returned on a mismatch or when building the UTF-8 string throws.
     */
    private static String decryptString(byte[] data) {
        if (opaqueFlag != opaqueFlag) {
            int flagCopy = opaqueFlag;
        }
        // The final two bytes hold the checksum rather than text, so only length - 2 bytes are
        // decoded.
        int textLength = data.length - 2;
        byte[] plaintext = new byte[textLength];
        byte[] key = {};
        for (int i = 0; i < textLength; i++) {
            // Each output byte XORs the input byte with (i * 13) & 255 and with the key byte at (i
            // * 7 + 3) & 15, then subtracts the key byte at i & 15 and keeps the low 8 bits. The &
            // 15 masks cycle through the first 16 key positions.
            plaintext[i] = (byte) ((((data[i] & 255) ^ ((i * 13) & 255) ^ (key[(i * 7 + 3) & 15] & 255)) - (key[i & 15] & 255)) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < textLength; i++) {
            // Rolling hash over the decoded bytes, kept to 16 bits. For decoded bytes 65 then 66
            // it goes 0, then 65, then 65 * 31 + 66 = 2081.
            checksum = (checksum * 31 + (plaintext[i] & 255)) & 65535;
        }
        // The last two bytes carry a 16-bit checksum of the decoded text.
        int expectedChecksum = ((data[textLength] & 255) << 8) | (data[textLength + 1] & 255);
        // A mismatch yields an empty string rather than partly decoded text, so callers receive
        // either the whole string or nothing.
        if (checksum != expectedChecksum) {
            return "";
        }
        try {
            return new String(plaintext, 0, textLength, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Receives command ids. 14004 starts CleanupScreen on a new thread with the current
     * selectedIndex, 1000 restores and resets the stage, and 1001 switches map modes. Any other id
     * falls to the default and is ignored.
     */
    @Override
    public final void handle(int i, Object obj)
    {
        if(opaqueFlag != opaqueFlag)
        {
            int flagCopy = opaqueFlag;
        }
        switch(i)
        {
        default:
            break;

        case 14004: 
            (new Thread(new CleanupScreen(selectedIndex))).start();
            break;

        case 1000: 
            // If the player's creature is at or below zero hit points, or its state equals
            // numberTable[37], the down button becomes the stage's home button and hit points are
            // set to numberTable[0] before the stage is reset.
            if(Creature.getInstance().currentHp <= 0 || Creature.getInstance().state == numberTable[37])
            {
                super.downTarget = World.getStage().homeButton;
                Creature.getInstance().currentHp = numberTable[0];
            }
            World.getStage().reset();
            break;

        case 1001: 
            // When fullscreenMode is false, the new value is the low bit of numberTable[17];
            // otherwise it is the low bit of numberTable[0]. resetView then rebuilds the left
            // button, the limits and the cursor target for the chosen mode.
            fullscreenMode = !fullscreenMode ? (numberTable[17] & 1) != 0 : (numberTable[0] & 1) != 0;
            resetView();
            break;
        }
    }

    /**
     * Runs once per frame. It eases the scroll toward its destination, moves the cursor target
     * from held keys, follows pointer drags, turns short taps into cursor moves, and lays out the
     * buttons on pointer screens.
     */
    @Override
    public final void handleInput()
    {
        if(opaqueFlag != opaqueFlag)
        {
            int flagCopy = opaqueFlag;
        }
        super.handleInput();
        if((frameCounter += numberTable[17]) > numberTable[29])
            frameCounter = numberTable[0];
        // Easing runs only while the scroll differs from the destination. The gap shifted left by
        // numberTable[17] accumulates in fracX and fracY. The whole part, the accumulator shifted
        // right by numberTable[30], is added to the scroll, and the remainder is kept by masking
        // with numberTable[31]. For a gap of 8 with shifts a and b, one frame moves about (8 << a)
        // >> b plus any carried bits.
        if(scrollX != viewDeltaX || scrollY != viewDeltaY)
        {
            accelX = (viewDeltaX - scrollX) << numberTable[17];
            accelY = (viewDeltaY - scrollY) << numberTable[17];
            fracX += accelX;
            scrollX += fracX >> numberTable[30];
            fracX &= numberTable[31];
            fracY += accelY;
            scrollY += fracY >> numberTable[30];
            fracY &= numberTable[31];
            // Clamping keeps the view inside 0..scrollLimit even when the destination lies outside
            // it, as when targetX - Clock.viewX is negative near the map edge.
            if(scrollX < 0)
                scrollX = numberTable[0];
            if(scrollX > scrollLimitX)
                scrollX = scrollLimitX;
            if(scrollY < 0)
                scrollY = numberTable[0];
            if(scrollY > scrollLimitY)
                scrollY = scrollLimitY;
        }
        // Becomes true when any of the four movement keys is held this frame; only then are the
        // scroll destination and the selection recomputed.
        boolean keyPressed = numberTable[0] != 0;
        // Key slot numberTable[5] lowers targetY by numberTable[30], stopping at offsetY -
        // numberTable[13]. The next three blocks do the same for the other direction and axis,
        // with maxY and maxX as the upper stops.
        if(Clock.keys[numberTable[5]])
        {
            targetY -= numberTable[30];
            if(targetY < offsetY - numberTable[13])
                targetY = offsetY - numberTable[13];
            keyPressed = numberTable[17] != 0;
        }
        if(Clock.keys[numberTable[19]])
        {
            targetY += numberTable[30];
            if(targetY > maxY)
                targetY = maxY;
            keyPressed = numberTable[17] != 0;
        }
        if(Clock.keys[numberTable[30]])
        {
            targetX -= numberTable[30];
            if(targetX < offsetX - numberTable[13])
                targetX = offsetX - numberTable[13];
            keyPressed = numberTable[17] != 0;
        }
        if(Clock.keys[numberTable[32]])
        {
            targetX += numberTable[30];
            if(targetX > maxX)
                targetX = maxX;
            keyPressed = numberTable[17] != 0;
        }
        if(keyPressed)
        {
            // Scrolls so the target sits at Clock.viewX, Clock.viewY on screen, then reruns the
            // location search, which may also confirm a repeated pick.
            viewDeltaX = targetX - Clock.viewX;
            viewDeltaY = targetY - Clock.viewY;
            updateSelection();
        }
        World.getStage();
        // Refreshed every frame so paint always labels the location currently under the pointer.
        hoverIndex = World.pickHover();
        // A new drag counts only if it starts above the bottom strip of
        // PaintableScreen.bottomOffset, which leaves that strip to the buttons. Clearing the start
        // flag makes this branch run once per drag.
        if(Clock.dragStarted && Clock.pointerY < Clock.screenHeight - PaintableScreen.bottomOffset)
        {
            Clock.dragStarted = numberTable[0] != 0;
            followingFlag = numberTable[17] != 0;
            dragStartX = Clock.pointerX;
            dragStartY = Clock.pointerY;
        } else
        if(Clock.dragging && followingFlag)
        {
            // Dragging moves the view opposite to the pointer: a move from x 100 to x 90 raises
            // viewDeltaX by 10. The scroll is set straight to the clamped destination, so the view
            // follows without easing, and the start point moves to the current pointer.
            viewDeltaX -= Clock.pointerX - dragStartX;
            viewDeltaY -= Clock.pointerY - dragStartY;
            if(viewDeltaX < 0)
                viewDeltaX = numberTable[0];
            if(viewDeltaY < 0)
                viewDeltaY = numberTable[0];
            if(viewDeltaX > scrollLimitX)
                viewDeltaX = scrollLimitX;
            if(viewDeltaY > scrollLimitY)
                viewDeltaY = scrollLimitY;
            scrollX = viewDeltaX;
            scrollY = viewDeltaY;
            dragStartX = Clock.pointerX;
            dragStartY = Clock.pointerY;
        }
        // The tap moves the cursor only when it ends within numberTable[13] of where it began on
        // both axes. The target is then placed under the tap, adjusted by the scroll and
        // numberTable[19]. Every tap, short or not, ends drag following and consumes the tapped
        // flag.
        if(Clock.tapped)
        {
            int dx = Clock.tapX - Clock.pointerX;
            int dy = Clock.tapY - Clock.pointerY;
            if(TrigTables.abs(dx) < numberTable[13] && TrigTables.abs(dy) < numberTable[13])
            {
                targetX = scrollX + Clock.tapX - numberTable[19];
                targetY = scrollY + Clock.tapY - numberTable[19];
                updateSelection();
            }
            followingFlag = numberTable[0] != 0;
            Clock.tapped = numberTable[0] != 0;
        }
        // On screens at least numberTable[33] wide that show buttons, the buttons are placed from
        // screenWidth / numberTable[5] with fixed offsets and share one row numberTable[8] above
        // the bottom. leftTarget is skipped when fullscreen mode has removed it.
        if(Clock.showButtons && Clock.screenWidth >= numberTable[33])
        {
            if(leftTarget != null)
                leftTarget.x = Clock.screenWidth / numberTable[5] - numberTable[34];
            super.downTarget.x = Clock.screenWidth / numberTable[5] - numberTable[35];
            rightTarget.x = Clock.screenWidth / numberTable[5] + numberTable[36];
            super.downTarget.y = rightTarget.y = Clock.screenHeight - numberTable[8];
            if(leftTarget != null)
                leftTarget.y = rightTarget.y;
        }
    }

    /**
     * Renders the screen from the state that handleInput and resetView leave. It clears to colour
     * numberTable[0], shifts the origin by numberTable[13] and by the scroll, draws either the
     * fullscreen backdrop or the location map, then draws the selection line and the hint.
     */
    @Override
    public final void paint(ScaledGraphics g)
    {
        if(opaqueFlag != opaqueFlag)
        {
            int flagCopy = opaqueFlag;
        }
        // Set when a sprite is drawn in fullscreen mode or a location is hovered otherwise. It
        // chooses the y of the selection line and whether the cursor hint is drawn at the end.
        boolean controlsVisible = numberTable[0] != 0;
        g.setColor(numberTable[0]);
        g.fillRect(numberTable[0], numberTable[0], Clock.screenWidth, Clock.screenHeight);
        g.translate(numberTable[13], numberTable[13]);
        g.translate(-scrollX, -scrollY);
        if(fullscreenMode)
        {
            g.drawImage(Config2.backdrop, mapOriginX, mapOriginY, numberTable[0]);
            for(int i = numberTable[0]; i < World.creatures.size(); i++)
            {
                Creature2 creature = (Creature2)World.creatures.elementAt(i);
                // World positions are divided by numberTable[9] to fit the backdrop and offset by
                // mapOriginX and mapOriginY. Each creature is a numberTable[18] square placed at
                // that point minus numberTable[17].
                int creatureX = creature.countJ / numberTable[9];
                int creatureY = creature.countK / numberTable[9];
                // Colour depends on the creature's row compared with the player's. A row below the
                // player's minus numberTable[5] uses numberTable[14], a row above the player's
                // plus numberTable[5] uses numberTable[15], and rows within that band use
                // numberTable[16].
                if(creature.row < Creature.getInstance().row - numberTable[5])
                    g.setColor(numberTable[14]);
                else
                if(creature.row > Creature.getInstance().row + numberTable[5])
                    g.setColor(numberTable[15]);
                else
                    g.setColor(numberTable[16]);
                g.fillRect(mapOriginX + creatureX - numberTable[17], mapOriginY + creatureY - numberTable[17], numberTable[18], numberTable[18]);
            }

            for(int i = numberTable[0]; i < World.actors.size(); i++)
            {
                Actor actor = (Actor)World.actors.elementAt(i);
                // Only actors targeting something other than the player are plotted, at their
                // target's position.
                if(actor.target == null || actor.target == Creature.getInstance())
                    continue;
                int targetX = actor.target.posX / numberTable[9];
                int targetY = actor.target.posY / numberTable[9];
                // Blinks: drawn only when Clock.blinkTick modulo numberTable[13] is below
                // numberTable[19]. Each marker is a numberTable[21] square in colour
                // numberTable[20] around a numberTable[18] square in colour numberTable[22].
                if(Clock.blinkTick % numberTable[13] < numberTable[19])
                {
                    g.setColor(numberTable[20]);
                    g.fillRect(mapOriginX + targetX - numberTable[5], mapOriginY + targetY - numberTable[5], numberTable[21], numberTable[21]);
                    g.setColor(numberTable[22]);
                    g.fillRect(mapOriginX + targetX - numberTable[17], mapOriginY + targetY - numberTable[17], numberTable[18], numberTable[18]);
                }
            }

            World.getStage();
            World.refresh();
            for(int i = numberTable[0]; i < World.sprites.size(); i++)
            {
                ActorSprite sprite = (ActorSprite)World.sprites.elementAt(i);
                int spriteX = sprite.posX / numberTable[9];
                int spriteY = sprite.posY / numberTable[9];
                g.setColor(numberTable[20]);
                g.fillRect(mapOriginX + spriteX - numberTable[5], mapOriginY + spriteY - numberTable[5], numberTable[21], numberTable[21]);
                g.setColor(numberTable[22]);
                g.fillRect(mapOriginX + spriteX - numberTable[17], mapOriginY + spriteY - numberTable[17], numberTable[18], numberTable[18]);
                g.drawImage(cursorImage, mapOriginX + spriteX, mapOriginY + spriteY, numberTable[18]);
                // Drawing any sprite turns on the cursor hint and hides the profile name below.
                controlsVisible = numberTable[17] != 0;
            }

            for(int i = numberTable[0]; i < Config2.rects.size(); i = (byte)(i + numberTable[17]))
            {
                Rect2 rect = (Rect2)Config2.rects.elementAt(i);
                // Each rect is plotted at (x + width) / numberTable[5] and (y + height) /
                // numberTable[5], scaled by numberTable[9] like the other world positions, and
                // blinks on the same blinkTick test as the actor targets.
                int rectX = (rect.x + rect.width) / numberTable[5] / numberTable[9];
                int rectY = (rect.y + rect.height) / numberTable[5] / numberTable[9];
                if(Clock.blinkTick % numberTable[13] < numberTable[19])
                {
                    g.setColor(numberTable[0]);
                    g.fillRect(mapOriginX + rectX - numberTable[5], mapOriginY + rectY - numberTable[5], numberTable[21], numberTable[21]);
                    g.setColor(numberTable[20]);
                    g.fillRect(mapOriginX + rectX - numberTable[17], mapOriginY + rectY - numberTable[17], numberTable[18], numberTable[18]);
                }
            }

            int playerX = Creature.getInstance().posX / numberTable[9];
            int playerY = Creature.getInstance().posY / numberTable[9];
            g.setColor(numberTable[20]);
            g.fillRect(mapOriginX + playerX - numberTable[5], mapOriginY + playerY - numberTable[5], numberTable[21], numberTable[21]);
            // The player's outer square is always drawn; the inner numberTable[23] square appears
            // only when blinkTick modulo numberTable[13] exceeds numberTable[21].
            if(Clock.blinkTick % numberTable[13] > numberTable[21])
            {
                g.setColor(numberTable[23]);
                g.fillRect(mapOriginX + playerX - numberTable[17], mapOriginY + playerY - numberTable[17], numberTable[18], numberTable[18]);
            }
            g.drawImage(markerImage, targetX - numberTable[5], targetY, numberTable[0]);
            // In this branch the inherited painting runs with the map translation still in effect.
            super.paint(g);
            // Without any sprite on the map, the profile name is written near the bottom instead
            // of the hint.
            if(!controlsVisible)
                BitmapFont.fontBlue.drawText(g, Config2.profileName, numberTable[13], Clock.screenHeight - numberTable[24], numberTable[0]);
        } else
        {
            // The anchor depends on which screen dimensions exceed the image. Larger on both axes
            // draws at (Clock.viewX, Clock.viewY) with ScreenTables.acceptState. Larger on only
            // one axis uses Clock.viewX or Clock.viewY on that axis with the matching ScreenTables
            // anchor. Otherwise the image is drawn at the origin.
            if(Clock.screenWidth > mapImageWidth && Clock.screenHeight > mapImageHeight)
                g.drawImage(mapImage, Clock.viewX, Clock.viewY, ScreenTables.acceptState);
            else
            if(Clock.screenWidth > mapImageWidth)
                g.drawImage(mapImage, Clock.viewX, numberTable[0], ScreenTables.rowCount);
            else
            if(Clock.screenHeight > mapImageHeight)
                g.drawImage(mapImage, numberTable[0], Clock.viewY, ScreenTables.errorState);
            else
                g.drawImage(mapImage, numberTable[0], numberTable[0], numberTable[0]);
            // Location labels are drawn only when Config2.currentIndex is a valid index into
            // Config2.names.
            if(Config2.currentIndex < Config2.names.length && Config2.currentIndex >= 0)
            {
                int zoneTextY = numberTable[0];
                int textAnchor = numberTable[0];
                // Slots whose two coordinates both equal numberTable[17] get no marker. Otherwise
                // the current location is drawn through Clock.drawAt, and its label anchor is
                // picked from its x: below numberTable[25] gives numberTable[0], above
                // numberTable[26] gives numberTable[17], and anything between gives
                // numberTable[5].
                if(spriteXs[Config2.currentIndex] != numberTable[17] || spriteYs[Config2.currentIndex] != numberTable[17])
                {
                    textAnchor = spriteXs[Config2.currentIndex] < numberTable[25] ? numberTable[0] :
                    (spriteXs[Config2.currentIndex] > numberTable[26] ? numberTable[17] : numberTable[5]);
                    Clock.drawAt(spriteXs[Config2.currentIndex] + offsetX, spriteYs[Config2.currentIndex] + offsetY, g, numberTable[0] != 0);
                }
                // A hovered location takes the label spot and the cursor and turns on the hint.
                // Its label y goes into zoneTextY so the selection label can avoid it. Without a
                // hover, the current location's label is shown instead.
                if(hoverIndex >= 0)
                {
                    int hoverAnchor = spriteXs[hoverIndex] < numberTable[25] ? numberTable[0] :
                    (spriteXs[hoverIndex] > numberTable[26] ? numberTable[17] : numberTable[5]);
                    BitmapFont.fontBlue.drawTextWithShadow(g, Config2.names[hoverIndex], spriteXs[hoverIndex] + offsetX, spriteYs[hoverIndex] + offsetY - numberTable[6], hoverAnchor, BitmapFont.fontCyan);
                    g.drawImage(cursorImage, spriteXs[hoverIndex] + offsetX, spriteYs[hoverIndex] + offsetY, numberTable[18]);
                    controlsVisible = numberTable[17] != 0;
                    zoneTextY = spriteYs[hoverIndex] - numberTable[6];
                } else
                if(spriteXs[Config2.currentIndex] != numberTable[17] || spriteYs[Config2.currentIndex] != numberTable[17])
                {
                    zoneTextY = spriteYs[Config2.currentIndex] - numberTable[6];
                    BitmapFont.fontOrange.drawTextWithShadow(g, Config2.names[Config2.currentIndex], spriteXs[Config2.currentIndex] + offsetX, spriteYs[Config2.currentIndex] + offsetY - numberTable[6], textAnchor, BitmapFont.fontCyan);
                }
                for(int i = numberTable[0]; i < Creature.getInstance().childList.size(); i++)
                {
                    // Each child item stores a location index in its height field. Values outside
                    // spriteXs are skipped rather than used as indices.
                    ItemInfo childItem = (ItemInfo)Creature.getInstance().childList.elementAt(i);
                    if(childItem.height >= 0 && childItem.height < spriteXs.length)
                        g.drawImage(cursorImage, spriteXs[childItem.height] + offsetX, spriteYs[childItem.height] + offsetY, numberTable[18]);
                }

                // The selected location gets its own label only when that name is not already on
                // screen: it must differ from the current location when nothing is hovered, and
                // from the hovered one otherwise.
                if(selectedIndex >= 0 && (hoverIndex < 0 && Config2.currentIndex != selectedIndex || hoverIndex >= 0 && selectedIndex != hoverIndex))
                {
                    int selectAnchor = spriteXs[selectedIndex] < numberTable[25] ? numberTable[0] :
                    (spriteXs[selectedIndex] > numberTable[26] ? numberTable[17] : numberTable[5]);
                    int selectX = spriteXs[selectedIndex];
                    int selectY = spriteYs[selectedIndex] - numberTable[6];
                    // Keeps the two labels apart. A selection label less than numberTable[27]
                    // below zoneTextY moves 40 down, and one less than numberTable[6] above it
                    // moves 5 up. With zoneTextY 100 and selectY 110, it ends at 150 whenever
                    // numberTable[27] exceeds 10.
                    if(selectY > zoneTextY && selectY - zoneTextY < numberTable[27])
                        selectY += 40;
                    if(selectY < zoneTextY && zoneTextY - selectY < numberTable[6])
                        selectY -= 5;
                    BitmapFont.fontOrange.drawTextWithShadow(g, Config2.names[selectedIndex], selectX + offsetX, selectY + offsetY, selectAnchor, BitmapFont.fontCyan);
                }
            }
            g.drawImage(markerImage, targetX - numberTable[5], targetY, numberTable[0]);
            // Removes every translation, so the inherited painting and the text below use plain
            // screen coordinates.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            super.paint(g);
        }
        // Index 0 gets no line here, although updateSelection can select it.
        if(selectedIndex > 0)
        {
            int infoY = controlsVisible ? numberTable[28] : numberTable[21];
            BitmapFont.fontOrange.drawTextWithShadow(g, (new StringBuilder()).append(selectionPrefix).append(selectedIndex).toString(), numberTable[21], infoY, numberTable[0], BitmapFont.fontCyan);
        }
        if(controlsVisible)
        {
            // The cursor image and StringConstants.hintText appear only when something on the map
            // was marked this frame.
            g.drawImage(cursorImage, numberTable[13], numberTable[13], numberTable[18]);
            BitmapFont.fontBlue.drawText(g, StringConstants.hintText, numberTable[6], numberTable[21], numberTable[0]);
        }
    }

    /**
     * Decodes every string this screen needs. numberTableData must be set here before
     * initNumberTable reads it.
     */
    private static void initStrings()
    {
        if(opaqueFlag != opaqueFlag)
        {
            int flagCopy = opaqueFlag;
        }
        leftButtonLabel = decryptString(new byte[] {});
        mapImagePath = decryptString(new byte[] { 30, 18, 50, -18, 80, 125, -43, 48, 0 });
        cursorImagePath = decryptString(new byte[] {});
        markerImagePath = decryptString(new byte[] {});
        selectionPrefix = decryptString(new byte[] {});
        numberTableData = decryptString(new byte[] {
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


    /**
     * Searches for a location whose offset position lies within numberTable[13] of the cursor
     * target on both axes. The first match in index order wins, so where locations overlap the
     * lower index is selected. The old selection is saved in lastSelected first.
     */
    private static void updateSelection()
    {
        if(opaqueFlag != opaqueFlag)
        {
            int flagCopy = opaqueFlag;
        }
        lastSelected = selectedIndex;
        selectedIndex = numberTable[4];
        for(int i = numberTable[0]; i < spriteXs.length; i++)
        {
            if(TrigTables.abs(targetX - (spriteXs[i] + offsetX)) < numberTable[13] && TrigTables.abs(targetY - (spriteYs[i] + offsetY)) < numberTable[13])
            {
                selectedIndex = i;
                break;
            }
        }

        // Selecting the same spot twice confirms it.
        if(lastSelected != numberTable[4] && lastSelected == selectedIndex)
        {
            // A second pick of the same location sends its index through PacketSender and clears
            // both fields, so a third pick starts over. Because enter clears lastSelected after
            // its own search, the first later pick that lands on the preselected location already
            // counts as the second.
            PacketSender.getInstance().sendDelta(selectedIndex);
            lastSelected = numberTable[4];
            selectedIndex = numberTable[4];
        }
    }

    /**
     * Converts numberTableData into ints. Each group of four characters becomes one value, with
     * the first character in the top byte: characters 0, 0, 1, 2 give (1 << 8) | 2 = 258.
     * Characters left over beyond a multiple of four are ignored.
     */
    private static void initNumberTable()
    {
        if(opaqueFlag != opaqueFlag)
        {
            int flagCopy = opaqueFlag;
        }
        String numberTableString = numberTableData;
        int tableSize = numberTableString.length() / 4;
        int numbers[] = new int[tableSize];
        // Each int is packed from four consecutive chars.
        for(int i = 0; i < tableSize; i++)
            numbers[i] = numberTableString.charAt(i * 4) << 24 | numberTableString.charAt(i * 4 + 1) << 16 | numberTableString.charAt(i * 4 + 2) << 8 | numberTableString.charAt(i * 4 + 3);

        numberTable = numbers;
    }

    /**
     * Prepares the map each time the screen is shown. It swaps sprite sheets for map assets,
     * rebuilds the buttons, reloads the three images if onHide dropped them, and recomputes the
     * offsets on screens larger than the map. It then resets the view and the selection, frees the
     * font images, and records the current index as previous.
     */
    @Override
    public final void enter()
    {
        if(opaqueFlag != opaqueFlag)
        {
            int flagCopy = opaqueFlag;
        }
        super.enter();
        SpriteTable.releaseSheets();
        Config2.loadAssets();
        rightTarget = new Button(StringConstants.rightLabel, this, numberTable[1], null);
        super.downTarget = new Button(StringConstants.leftLabel, this, numberTable[2], null);
        leftTarget = new Button(leftButtonLabel, this, numberTable[3], null);
        // The images are loaded only when absent, so repeated enters without an onHide reuse them
        // and keep the stored sizes.
        if(mapImage == null)
        {
            mapImage = Clock.loadImage(mapImagePath);
            cursorImage = Clock.loadImage(cursorImagePath);
            markerImage = Clock.loadImage(markerImagePath);
            mapImageWidth = ScaledGraphics.imageWidth(mapImage);
            mapImageHeight = ScaledGraphics.imageHeight(mapImage);
        }

        // The offsets change only on an axis where the screen exceeds the image; on other axes
        // they keep their previous value.
        if(Clock.screenWidth > mapImageWidth)
            offsetX = Clock.viewX - mapImageWidth / numberTable[5] - numberTable[9];
        if(Clock.screenHeight > mapImageHeight)
            offsetY = Clock.viewY - mapImageHeight / numberTable[5];
        // resetView comes after Config2.loadAssets and the offset updates, since it reads
        // Config2.backdrop's size and adds offsetX and offsetY to the target and the stops.
        resetView();
        updateSelection();
        // Each font image released here is reloaded by onHide when the screen closes; System.gc
        // follows the releases.
        BitmapFont.fontPunctuation.releaseImage();
        BitmapFont.fontLower.releaseImage();
        BitmapFont.fontNumeric.releaseImage();
        BitmapFont.fontUpper.releaseImage();
        BitmapFont.fontUpper.releaseImage();
        BitmapFont.fontAlpha.releaseImage();
        BitmapFont.fontEdge.releaseImage();
        BitmapFont.fontLime.releaseImage();
        BitmapFont.fontYellow.releaseImage();
        BitmapFont.fontPink.releaseImage();
        BitmapFont.fontPurple.releaseImage();
        BitmapFont.fontBlack.releaseImage();
        BitmapFont.fontGray.releaseImage();
        BitmapFont.fontDefault.releaseImage();
        BitmapFont.fontGreen.releaseImage();
        System.gc();
        // Cleared after the initial search, so that search cannot count as the first of a
        // confirming pair.
        lastSelected = numberTable[4];
        // Stores the location that is current on entry as Config2.previousIndex.
        Config2.previousIndex = Config2.currentIndex;
    }

    /**
     * Recomputes everything that depends on the mode: the left button, the backdrop origin, the
     * scroll and cursor limits, and the cursor target. It then restarts the scroll from zero
     * toward that target.
     */
    private void resetView()
    {
        if(opaqueFlag != opaqueFlag)
        {
            int flagCopy = opaqueFlag;
        }
        // Fullscreen mode drops the left button, which is why handleInput checks leftTarget for
        // null.
        if(fullscreenMode)
            leftTarget = null;
        else
            leftTarget = new Button(leftButtonLabel, this, numberTable[3], null);
        int pictureWidth = ScaledGraphics.imageWidth(Config2.backdrop);
        // The origin is the spare space divided by numberTable[5], with numberTable[6] also taken
        // from the height. It is raised to 0 when the backdrop is larger than the screen.
        mapOriginX = (Clock.screenWidth - pictureWidth) / numberTable[5];
        mapOriginY = (Clock.screenHeight - numberTable[6] - ScaledGraphics.imageHeight(Config2.backdrop)) / numberTable[5];
        if(mapOriginX < 0)
            mapOriginX = numberTable[0];
        if(mapOriginY < 0)
            mapOriginY = numberTable[0];
        if(fullscreenMode)
        {
            // Fullscreen limits come from the backdrop size plus the margins numberTable[6] and
            // numberTable[7]. The cursor stops are at least the screen size, and the target starts
            // on the player's scaled position.
            scrollLimitX = pictureWidth + numberTable[6] - Clock.screenWidth;
            scrollLimitY = ScaledGraphics.imageHeight(Config2.backdrop) + numberTable[7] - Clock.screenHeight;
            maxX = pictureWidth + numberTable[6];
            maxY = ScaledGraphics.imageHeight(Config2.backdrop) + numberTable[7];
            if(maxY < Clock.screenHeight - numberTable[8])
                maxY = Clock.screenHeight - numberTable[8];
            if(maxX < Clock.screenWidth)
                maxX = Clock.screenWidth;
            targetX = mapOriginX + Creature.getInstance().posX / numberTable[9];
            targetY = mapOriginY + Creature.getInstance().posY / numberTable[9];
        } else
        {
            // In map mode the scroll range is numberTable[10] minus the screen size, the cursor
            // stops come from numberTable[11] and numberTable[12] shifted by the offsets, and the
            // target starts on the current location.
            scrollLimitX = numberTable[10] - Clock.screenWidth;
            scrollLimitY = numberTable[10] - Clock.screenHeight;
            targetX = spriteXs[Config2.currentIndex] + offsetX;
            targetY = spriteYs[Config2.currentIndex] + offsetY;
            maxX = numberTable[11] + offsetX;
            maxY = numberTable[12] + offsetY;
        }
        // Both modes pull the cursor's upper stops in by numberTable[13].
        maxX -= numberTable[13];
        maxY -= numberTable[13];
        // Negative limits occur when the screen is larger than the scrollable area; they become
        // zero, so no scrolling happens on that axis.
        if(scrollLimitX < 0)
            scrollLimitX = numberTable[0];
        if(scrollLimitY < 0)
            scrollLimitY = numberTable[0];
        // The scroll restarts at zero, and the destination is set so the target ends at
        // Clock.viewX, Clock.viewY. handleInput then eases toward it within the limits. With
        // targetX 300 and Clock.viewX 120 the destination is 180, reached over several frames.
        scrollY = numberTable[0];
        scrollX = numberTable[0];
        viewDeltaY = numberTable[0];
        viewDeltaX = numberTable[0];
        viewDeltaX = targetX - Clock.viewX;
        viewDeltaY = targetY - Clock.viewY;
    }

    /**
     * Undoes enter: drops the map and cursor images, releases Config2's assets, and reloads the
     * sprite sheets and font images. Garbage collection is requested between the release and the
     * reloads.
     */
    @Override
    public final void onHide()
    {
        if(opaqueFlag != opaqueFlag)
        {
            int flagCopy = opaqueFlag;
        }
        super.onHide();
        // Clearing mapImage makes the next enter load all three images again and remeasure the
        // map.
        mapImage = null;
        cursorImage = null;
        System.gc();
        Config2.releaseAssets();
        SpriteTable.loadSheets();
        BitmapFont.fontPunctuation.loadImage();
        BitmapFont.fontLower.loadImage();
        BitmapFont.fontNumeric.loadImage();
        BitmapFont.fontUpper.loadImage();
        BitmapFont.fontUpper.loadImage();
        BitmapFont.fontAlpha.loadImage();
        BitmapFont.fontEdge.loadImage();
        BitmapFont.fontLime.loadImage();
        BitmapFont.fontYellow.loadImage();
        BitmapFont.fontPink.loadImage();
        BitmapFont.fontPurple.loadImage();
        BitmapFont.fontBlack.loadImage();
        BitmapFont.fontGray.loadImage();
        BitmapFont.fontDefault.loadImage();
        BitmapFont.fontGreen.loadImage();
    }


}
