/*
 * Shows the world map as a single screen that scrolls, moves a cursor and lets the player pick a
 * marked area. It has two modes: a full picture with area labels, and a compact mode that plots
 * creatures, links, event objects and boxes. The static block decodes strings, packs one of them
 * into constantTable and fills the marker coordinate tables; the other members read constantTable,
 * so that block must run first. onShow loads images and sets the layout, checkTouchInput eases
 * scrolling and handles keys, drags and taps, render draws the chosen mode, and onHide releases
 * what onShow took.
 */
package game23;

import javax.microedition.lcdui.Image;

/**
 * Most state is static and shared, while the compact flag, pan state, cursor bounds and compact
 * origin belong to the instance; getInstance keeps one instance so the two sets stay paired. Each
 * ActionButton built here gets this screen as its Callback, and onEvent receives their actions.
 */
public final class MapScreen extends PlayScreen implements Callback
{
    // Never written; only read by self-comparisons that are always false
    private static int guard;
    // Numeric constants unpacked from encodedData
    private static int[] constantTable;
    /**
     * Label of the third button, decoded in initStrings and reused each time that button is
     * rebuilt.
     */
    private static String tertiaryLabel;
    /**
     * Paths of the map, marker and cursor images, decoded in initStrings and passed to
     * GameScreen.loadImage in onShow.
     */
    private static String mapImagePath;
    private static String markerImagePath;
    /**
     * Path of the image that render draws at the cursor position in both modes.
     */
    private static String playerImagePath;
    /**
     * Text put before the hovered area's number at the end of render.
     */
    private static String labelPrefix;
    /**
     * Decoded text whose characters initConstants packs four at a time into constantTable; after
     * that it is no longer read.
     */
    private static String encodedData;
    /**
     * The single screen handed out by getInstance, created on the first request.
     */
    private static MapScreen instance;
    // Index of the marker reported by World, or negative
    private static int selectedIndex;
    // Index of the marker under the cursor, or constantTable[4] when none
    private static int hoverIndex;
    // Last hoverIndex; choosing the same marker twice sends it
    private static int previousIndex;
    // Show the compact map instead of the full map
    private boolean compact;
    /**
     * Null means onShow must load the images; onHide sets it back to null.
     */
    private static Image mapImage;
    /**
     * Pixel size of mapImage, read once on load; onShow and render compare it with the screen size
     * to decide centering.
     */
    private static int imageWidth;
    private static int imageHeight;
    // Map image x and y in the field of view
    private static int offsetX;
    private static int offsetY;
    // Current scroll, its limits and its target
    private static int scrollX;
    private static int scrollMaxX;
    private static int scrollY;
    private static int scrollMaxY;
    private static int targetScrollX;
    private static int targetScrollY;
    /**
     * Distance from scroll to target, shifted left, for the current call only; it is added into
     * the momentum fields straight away.
     */
    private static int stepX;
    private static int stepY;
    // keep the momentum we build over time during scrolling to smooth out movements
    private static int momentumX;
    private static int momentumY;
    /**
     * True while a drag that began above the button bar is panning. The initializer can read
     * constantTable because the static block has always run before any instance is created.
     */
    private boolean panEnabled = constantTable[0] != 0;
    /**
     * Pointer position at the last pan step, so each call scrolls by the movement since that step
     * rather than since the press.
     */
    private int anchorX;
    private int anchorY;
    /**
     * Counts up by constantTable[17] and wraps past constantTable[29]; the blinking in render
     * reads GameScreen.frameCounter instead.
     */
    private static int frameCounter;
    // Cursor position on the map
    private static int cursorX;
    private static int cursorY;
    /**
     * Largest cursor x and y that key movement allows, set by recalculateLayout for the current
     * mode.
     */
    private int maxCursorX;
    private int maxCursorY;
    /**
     * Marker image, drawn for the selected area, event objects, group areas and the legend; onHide
     * drops it so the next onShow loads it again.
     */
    private static Image markerImage;
    /**
     * Drawn at the cursor in both modes; onHide keeps this one.
     */
    private static Image playerSprite;
    // Marker position of each map area
    private static int[] markerXs;
    private static int[] markerYs;
    // Top left corner of the compact map
    private int originX;
    private int originY;

    /**
     * Order matters: initStrings must fill encodedData before initConstants reads it, and both
     * must finish before any constantTable lookup below or in an instance field initializer.
     */
    static
    {
        initStrings();
        initConstants();
        mapImage = null;
        // Offsets start at constantTable[0] and change only in onShow, when the map image is
        // smaller than the screen.
        offsetX = constantTable[0];
        offsetY = constantTable[0];
        // Both tables have length constantTable[38], and slots and values are both looked up in
        // constantTable; any slot not assigned keeps Java's default of 0.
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
        // From here on the slots get constantTable[17] for x, and the matching y lines give them
        // the same value; render treats an area whose x and y both equal constantTable[17] as
        // having no placed marker to label.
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
        markerXs = xs;
        // Uses the same slots in the same order as xs, so one index always names one point.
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
        markerYs = ys;
    }

    /**
     * Builds the three buttons with action codes constantTable[1] to constantTable[3] and sets
     * previousIndex to the no-marker value; onShow builds the buttons again on every show.
     */
    public MapScreen()
    {
        this.secondaryTarget = new ActionButton(StringTable2.secondaryLabel, this, constantTable[1], null);
        this.primaryTarget = new ActionButton(StringTable2.primaryLabel, this, constantTable[2], null);
        this.tertiaryTarget = new ActionButton(MapScreen.tertiaryLabel, this, constantTable[3], null);
        MapScreen.previousIndex = constantTable[4];
    }

    /**
     * Creates the screen on first use; every caller then shares it and its static state.
     */
    public static MapScreen getInstance()
    {
        if (MapScreen.guard != MapScreen.guard)
        {
            int copy = MapScreen.guard;
        }
        if (MapScreen.instance == null)
        {
            MapScreen.instance = new MapScreen();
        }
        return MapScreen.instance;
    }

    /**
     * Undoes a per-byte scramble and checks a trailing two-byte checksum. For each byte i it XORs
     * i*13, XORs key byte (i*7+3)&15, then subtracts key byte i&15, all modulo 256. For i=2 that
     * is XOR 26, key slot 1, then key slot 2. The key index always stays in 0 to 15. If the
     * checksum does not match, the result is an empty string instead of text.
     */
    private static String decodeString(byte[] data)
    {
        if (MapScreen.guard != MapScreen.guard)
        {
            int copy = MapScreen.guard;
        }
        // l leaves out the two checksum bytes at the end, which are compared rather than decoded.
        int l = data.length - 2;
        byte[] b = new byte[l];
        byte[] key = {};
        for (int i = 0; i < l; i++)
        {
            int x = data[i] & 0xff;
            x ^= i * 13 & 0xff;
            int y = key[(i * 7 + 3) & 0x0f] & 0xff;
            x ^= y;
            x -= key[i & 0x0f] & 0xff;
            b[i] = (byte) (x & 0xff);
        }
        // the last two bytes hold a checksum of the decoded text
        int checksum = 0;
        for (int i = 0; i < l; i++)
        {
            // Rolling hash: times 31 plus each decoded byte, cut to 16 bits at every step. Decoded
            // bytes 65 and 66 give 65 and then 65*31+66 = 2081.
            checksum = checksum * 31 + ((int) b[i] & 0xff);
            checksum &= 0xffff;
        }
        byte[] chb = new byte[2];
        chb[0] = data[l];
        chb[1] = data[l + 1];
        // The stored checksum is high byte first, so bytes 0x08 and 0x21 read as 0x0821 = 2081 and
        // would match the example above.
        int cs = ((chb[0] & 0xff) << 8) | (chb[1] & 0xff);
        if (checksum != cs)
        {
            return "";
        }
        String ret = "";
        try
        {
            ret = new String(b, 0, l, "UTF-8");
        }
        catch (Exception e)
        {
            // unsupported encoding leaves the text empty
        }
        return ret;
    }

    /**
     * Dispatches on the literal codes 1000, 1001 and 14004; any other code is ignored.
     */
    @Override
    public final void onEvent(final int action, final Object data)
    {
        if (MapScreen.guard != MapScreen.guard)
        {
            int copy = MapScreen.guard;
        }
        switch (action)
        {
        case 1000:
            // When the unit's animState is not positive, or its state equals constantTable[37],
            // this screen takes World's primary button and animState is reset. World is shown in
            // both cases.
            if (Unit.getInstance().animState <= 0 || Unit.getInstance().state == constantTable[37])
            {
                this.primaryTarget = World.getInstance().primaryButton;
                Unit.getInstance().animState = constantTable[0];
            }
            World.getInstance().show();
            return;
        case 1001:
            // The new compact flag comes from the low bit of constantTable[17] when the flag was
            // off, or of constantTable[0] when it was on. recalculateLayout then drops or rebuilds
            // the third button and resets scroll and cursor for the new mode.
            this.compact = !this.compact ? (constantTable[17] & 1) != 0 : (constantTable[0] & 1) != 0;
            recalculateLayout();
            return;
        case 14004:
            // MemoryCleaner gets the hovered index as it is at this moment on its own thread;
            // later hover changes don't reach it.
            new Thread(new MemoryCleaner(MapScreen.hoverIndex)).start();
            break;
        default:
            break;
        }
    }

    /**
     * Each call runs the base input handling, then advances frameCounter, eases the scroll toward
     * its target, applies key movement, pointer pans and taps, and refreshes selectedIndex from
     * World. On wide touch screens it also places the buttons. Key moves and taps call
     * updateSelection, which may send a marker.
     */
    @Override
    public final void checkTouchInput()
    {
        if (MapScreen.guard != MapScreen.guard)
        {
            int copy = MapScreen.guard;
        }
        super.checkTouchInput();
        if ((MapScreen.frameCounter += constantTable[17]) > constantTable[29])
        {
            MapScreen.frameCounter = constantTable[0];
        }
        // smoothed scroll follows
        if (MapScreen.scrollX != MapScreen.targetScrollX || MapScreen.scrollY != MapScreen.targetScrollY)
        {
            // Shift binds looser than minus, so this is the whole distance to the target shifted
            // left by constantTable[17].
            MapScreen.stepX = MapScreen.targetScrollX - MapScreen.scrollX << constantTable[17];
            MapScreen.stepY = MapScreen.targetScrollY - MapScreen.scrollY << constantTable[17];
            // move in fractions after momentum reached
            MapScreen.momentumX += MapScreen.stepX;
            // The part above the right shift moves the scroll, and the mask with constantTable[31]
            // keeps the low bits for the next call. Small distances therefore still creep in over
            // several calls instead of being dropped.
            MapScreen.scrollX += MapScreen.momentumX >> constantTable[30];
            MapScreen.momentumX &= constantTable[31];
            MapScreen.momentumY += MapScreen.stepY;
            MapScreen.scrollY += MapScreen.momentumY >> constantTable[30];
            MapScreen.momentumY &= constantTable[31];
            // keep limits
            if (MapScreen.scrollX < 0)
            {
                MapScreen.scrollX = constantTable[0];
            }
            if (MapScreen.scrollX > MapScreen.scrollMaxX)
            {
                MapScreen.scrollX = MapScreen.scrollMaxX;
            }
            if (MapScreen.scrollY < 0)
            {
                MapScreen.scrollY = constantTable[0];
            }
            if (MapScreen.scrollY > MapScreen.scrollMaxY)
            {
                MapScreen.scrollY = MapScreen.scrollMaxY;
            }
        }
        // move the cursor with the keys
        int keyScrolled = constantTable[0];
        // keyDown slots constantTable[5] and constantTable[19] lower and raise y by
        // constantTable[30], and slots constantTable[30] and constantTable[32] do the same for x.
        // The lower bound is the image offset minus constantTable[13], and the upper bound is
        // maxCursorX or maxCursorY.
        if (GameScreen.keyDown[constantTable[5]])
        {
            if ((MapScreen.cursorY -= constantTable[30]) < MapScreen.offsetY - constantTable[13])
            {
                MapScreen.cursorY = MapScreen.offsetY - constantTable[13];
            }
            keyScrolled = constantTable[17];
        }
        if (GameScreen.keyDown[constantTable[19]])
        {
            if ((MapScreen.cursorY += constantTable[30]) > this.maxCursorY)
            {
                MapScreen.cursorY = this.maxCursorY;
            }
            keyScrolled = constantTable[17];
        }
        if (GameScreen.keyDown[constantTable[30]])
        {
            if ((MapScreen.cursorX -= constantTable[30]) < MapScreen.offsetX - constantTable[13])
            {
                MapScreen.cursorX = MapScreen.offsetX - constantTable[13];
            }
            keyScrolled = constantTable[17];
        }
        if (GameScreen.keyDown[constantTable[32]])
        {
            if ((MapScreen.cursorX += constantTable[30]) > this.maxCursorX)
            {
                MapScreen.cursorX = this.maxCursorX;
            }
            keyScrolled = constantTable[17];
        }
        if (keyScrolled != 0)
        {
            // scroll to center on new pointer position
            MapScreen.targetScrollX = MapScreen.cursorX - GameScreen.halfWidth;
            // The target is not clamped here; the easing step clamps scrollX and scrollY instead.
            MapScreen.targetScrollY = MapScreen.cursorY - GameScreen.halfHeight;
            // Any two calls in a row that find the same marker send it, so holding a key while the
            // cursor stays near one marker triggers a send.
            updateSelection();
        }
        World.getInstance();
        // Read again on every call so render labels the area World reports now; a negative value
        // means none.
        MapScreen.selectedIndex = World.getSelectedIndex();
        // A new press counts only above the button bar, which starts at screenHeight minus
        // PlayScreen.boxHeight. pointerMoved is cleared so the anchor is set once per press.
        if (GameScreen.pointerMoved && GameScreen.pointerY < GameScreen.screenHeight - PlayScreen.boxHeight)
        {
            // a press above the button bar starts panning
            GameScreen.pointerMoved = constantTable[0] != 0;
            this.panEnabled = constantTable[17] != 0;
            this.anchorX = GameScreen.pointerX;
            this.anchorY = GameScreen.pointerY;
        }
        else if (GameScreen.pointerDown && this.panEnabled)
        {
            // The view moves opposite to the finger: a move from x 100 to x 130 lowers
            // targetScrollX by 30, so the map follows the finger.
            MapScreen.targetScrollX -= GameScreen.pointerX - this.anchorX;
            MapScreen.targetScrollY -= GameScreen.pointerY - this.anchorY;
            // keep limits
            if (MapScreen.targetScrollX < 0)
            {
                MapScreen.targetScrollX = constantTable[0];
            }
            if (MapScreen.targetScrollY < 0)
            {
                MapScreen.targetScrollY = constantTable[0];
            }
            if (MapScreen.targetScrollX > MapScreen.scrollMaxX)
            {
                MapScreen.targetScrollX = MapScreen.scrollMaxX;
            }
            if (MapScreen.targetScrollY > MapScreen.scrollMaxY)
            {
                MapScreen.targetScrollY = MapScreen.scrollMaxY;
            }
            // need to scroll without acceleration to pan instantly
            MapScreen.scrollX = MapScreen.targetScrollX;
            MapScreen.scrollY = MapScreen.targetScrollY;
            // Re-anchoring makes the next call scroll only by new movement.
            this.anchorX = GameScreen.pointerX;
            this.anchorY = GameScreen.pointerY;
        }
        // pointerHeld is handled once and then cleared. A press that moved less than
        // constantTable[13] on both axes counts as a tap; a longer drag only ends the pan.
        if (GameScreen.pointerHeld)
        {
            final int pressMovedX = GameScreen.pressX - GameScreen.pointerX;
            final int pressMovedY = GameScreen.pressY - GameScreen.pointerY;
            // a short tap moves the cursor to the tapped point
            if (FastTrig.abs(pressMovedX) < constantTable[13] && FastTrig.abs(pressMovedY) < constantTable[13])
            {
                // Turns the tapped screen point into map coordinates by adding the current scroll
                // and subtracting constantTable[19].
                MapScreen.cursorX = MapScreen.scrollX + GameScreen.pressX - constantTable[19];
                MapScreen.cursorY = MapScreen.scrollY + GameScreen.pressY - constantTable[19];
                updateSelection();
            }
            // reset pan and click
            this.panEnabled = constantTable[0] != 0;
            GameScreen.pointerHeld = constantTable[0] != 0;
        }
        // taskbar for wider screens
        if (GameScreen.touchMode && GameScreen.screenWidth >= constantTable[33])
        {
            if (this.tertiaryTarget != null)
            {
                // Buttons are placed at fixed table offsets from the screen's center and share a
                // top edge at screenHeight minus constantTable[8]. The third button is skipped
                // when compact mode has dropped it.
                this.tertiaryTarget.left = GameScreen.screenWidth / constantTable[5] - constantTable[34];
            }
            this.primaryTarget.left = GameScreen.screenWidth / constantTable[5] - constantTable[35];
            this.secondaryTarget.left = GameScreen.screenWidth / constantTable[5] + constantTable[36];
            this.primaryTarget.top = this.secondaryTarget.top = GameScreen.screenHeight - constantTable[8];
            if (this.tertiaryTarget != null)
            {
                this.tertiaryTarget.top = this.primaryTarget.top;
            }
        }
    }

    /**
     * Clears the screen, shifts the origin by constantTable[13] and by minus the scroll, then
     * draws either the compact plots or the full picture with labels, followed by the cursor and
     * the base class interface. The hovered number and the marker legend come last. markerShown
     * records whether any marker was drawn, which lowers the number's line and turns the legend
     * on.
     */
    @Override
    public final void render(final ScaledGraphics graphics)
    {
        if (MapScreen.guard != MapScreen.guard)
        {
            int copy = MapScreen.guard;
        }
        int markerShown = constantTable[0];
        graphics.setColor(constantTable[0]);
        graphics.fillRect(constantTable[0], constantTable[0], GameScreen.screenWidth, GameScreen.screenHeight);
        // apply the scroll offset
        graphics.translate(constantTable[13], constantTable[13]);
        graphics.translate(-MapScreen.scrollX, -MapScreen.scrollY);
        if (this.compact)
        {
            // Compact plots divide world positions by constantTable[9] and add originX and
            // originY, the same scale recalculateLayout uses for the cursor's start.
            graphics.drawImage(Map.compactImage, this.originX, this.originY, constantTable[0]);
            for (int i = constantTable[0]; i < World.creatures.size(); i++)
            {
                final Creature creature = (Creature) World.creatures.elementAt(i);
                final int x = creature.posX / constantTable[9];
                final int y = creature.posY / constantTable[9];
                // color by level compared to the player's
                if (creature.level < Unit.getInstance().level - constantTable[5])
                {
                    graphics.setColor(constantTable[14]);
                }
                else if (creature.level > Unit.getInstance().level + constantTable[5])
                {
                    graphics.setColor(constantTable[15]);
                }
                else
                {
                    graphics.setColor(constantTable[16]);
                }
                graphics.fillRect(this.originX + x - constantTable[17], this.originY + y - constantTable[17], constantTable[18], constantTable[18]);
            }
            for (int a = constantTable[0]; a < World.links.size(); a++)
            {
                final Unit2 snd = (Unit2) World.links.elementAt(a);
                // Links with no target, or with the player as target, are skipped; the player gets
                // a separate square below.
                if (snd.target != null && snd.target != Unit.getInstance())
                {
                    final int xx = snd.target.posX / constantTable[9];
                    final int yy = snd.target.posY / constantTable[9];
                    // Link targets blink: they are drawn only while GameScreen.frameCounter modulo
                    // constantTable[13] is under constantTable[19].
                    if (GameScreen.frameCounter % constantTable[13] < constantTable[19])
                    {
                        graphics.setColor(constantTable[20]);
                        graphics.fillRect(this.originX + xx - constantTable[5], this.originY + yy - constantTable[5], constantTable[21], constantTable[21]);
                        graphics.setColor(constantTable[22]);
                        graphics.fillRect(this.originX + xx - constantTable[17], this.originY + yy - constantTable[17], constantTable[18], constantTable[18]);
                    }
                }
            }
            World.getInstance();
            // Refreshes World.eventObjects before the loop reads it.
            World.updateEventObjects();
            for (int g = constantTable[0]; g < World.eventObjects.size(); g++)
            {
                // Elements are cast to Sprite3 and read as Unit for their position.
                final Unit obj = (Sprite3) World.eventObjects.elementAt(g);
                final int pbx = obj.posX / constantTable[9];
                final int pby = obj.posY / constantTable[9];
                graphics.setColor(constantTable[20]);
                graphics.fillRect(this.originX + pbx - constantTable[5], this.originY + pby - constantTable[5], constantTable[21], constantTable[21]);
                graphics.setColor(constantTable[22]);
                graphics.fillRect(this.originX + pbx - constantTable[17], this.originY + pby - constantTable[17], constantTable[18], constantTable[18]);
                graphics.drawImage(MapScreen.markerImage, this.originX + pbx, this.originY + pby, constantTable[18]);
                // Any event object on the map turns the legend on and moves the hovered number
                // lower.
                markerShown = constantTable[17];
            }
            for (int d = constantTable[0]; d < Map.boxes.size(); d = (byte) (d + constantTable[17]))
            {
                final ShortRect box = (ShortRect) Map.boxes.elementAt(d);
                // center of the box in compact map pixels
                final int x = (box.left + box.right) / constantTable[5] / constantTable[9];
                final int y = (box.top + box.bottom) / constantTable[5] / constantTable[9];
                // Boxes blink in the same phase as link targets.
                if (GameScreen.frameCounter % constantTable[13] < constantTable[19])
                {
                    graphics.setColor(constantTable[0]);
                    graphics.fillRect(this.originX + x - constantTable[5], this.originY + y - constantTable[5], constantTable[21], constantTable[21]);
                    graphics.setColor(constantTable[20]);
                    graphics.fillRect(this.originX + x - constantTable[17], this.originY + y - constantTable[17], constantTable[18], constantTable[18]);
                }
            }
            final int xxx = Unit.getInstance().posX / constantTable[9];
            final int yyy = Unit.getInstance().posY / constantTable[9];
            graphics.setColor(constantTable[20]);
            graphics.fillRect(this.originX + xxx - constantTable[5], this.originY + yyy - constantTable[5], constantTable[21], constantTable[21]);
            // the player's square blinks
            if (GameScreen.frameCounter % constantTable[13] > constantTable[21])
            {
                graphics.setColor(constantTable[23]);
                graphics.fillRect(this.originX + xxx - constantTable[17], this.originY + yyy - constantTable[17], constantTable[18], constantTable[18]);
            }
            // draw the cursor
            graphics.drawImage(MapScreen.playerSprite, MapScreen.cursorX - constantTable[5], MapScreen.cursorY, constantTable[0]);
            super.render(graphics);
            // The profile name takes the bottom line only when no marker legend is drawn.
            if (markerShown == 0)
            {
                BitmapFont.titleFont.drawString(graphics, Map.profileName, constantTable[13], GameScreen.screenHeight - constantTable[24], constantTable[0]);
            }
        }
        else
        {
            // An image smaller than the screen on both axes is centered, one smaller on one axis
            // is centered along that axis, and otherwise it is drawn at the top left and revealed
            // by scrolling.
            if (GameScreen.screenWidth > MapScreen.imageWidth && GameScreen.screenHeight > MapScreen.imageHeight)
            {
                graphics.drawImage(MapScreen.mapImage, GameScreen.halfWidth, GameScreen.halfHeight, Anchor.CENTER);
            }
            else if (GameScreen.screenWidth > MapScreen.imageWidth)
            {
                graphics.drawImage(MapScreen.mapImage, GameScreen.halfWidth, constantTable[0], Anchor.TOP_CENTER);
            }
            else if (GameScreen.screenHeight > MapScreen.imageHeight)
            {
                graphics.drawImage(MapScreen.mapImage, constantTable[0], GameScreen.halfHeight, Anchor.LEFT_CENTER);
            }
            else
            {
                graphics.drawImage(MapScreen.mapImage, constantTable[0], constantTable[0], constantTable[0]);
            }
            // Labels need Map.currentIndex to be a valid area-name index; otherwise only the
            // cursor and the interface are drawn.
            if (Map.currentIndex < Map.areaNames.length && Map.currentIndex >= 0)
            {
                // label alignment depends on how close the marker is to the edges
                int alignX = constantTable[0];
                // An area whose x and y both equal constantTable[17] has no placed marker, so it
                // gets no title and no main label.
                if (MapScreen.markerXs[Map.currentIndex] != constantTable[17] || MapScreen.markerYs[Map.currentIndex] != constantTable[17])
                {
                    // Alignment is constantTable[0] left of constantTable[25], constantTable[17]
                    // right of constantTable[26], and constantTable[5] in between.
                    alignX = MapScreen.markerXs[Map.currentIndex] < constantTable[25] ? constantTable[0]
                            : MapScreen.markerXs[Map.currentIndex] > constantTable[26] ? constantTable[17] : constantTable[5];
                    GameScreen.drawTitle(MapScreen.markerXs[Map.currentIndex] + MapScreen.offsetX, MapScreen.markerYs[Map.currentIndex] + MapScreen.offsetY, graphics, constantTable[0] != 0);
                }
                int hoverLabelY = constantTable[0];
                // The area World reports takes the main label ahead of the current one. Its y
                // minus constantTable[6] is kept in map coordinates for the overlap check below.
                if (MapScreen.selectedIndex >= 0)
                {
                    int selectedAlignX = MapScreen.markerXs[MapScreen.selectedIndex] < constantTable[25] ? constantTable[0]
                            : MapScreen.markerXs[MapScreen.selectedIndex] > constantTable[26] ? constantTable[17] : constantTable[5];
                    BitmapFont.titleFont.drawStringOutlined(graphics, Map.areaNames[MapScreen.selectedIndex], MapScreen.markerXs[MapScreen.selectedIndex] + MapScreen.offsetX,
                                                            MapScreen.markerYs[MapScreen.selectedIndex] + MapScreen.offsetY - constantTable[6], selectedAlignX,
                                                            BitmapFont.scoreFont);
                    graphics.drawImage(MapScreen.markerImage, MapScreen.markerXs[MapScreen.selectedIndex] + MapScreen.offsetX,
                                       MapScreen.markerYs[MapScreen.selectedIndex] + MapScreen.offsetY, constantTable[18]);
                    markerShown = constantTable[17];
                    hoverLabelY = MapScreen.markerYs[MapScreen.selectedIndex] - constantTable[6];
                }
                else if (MapScreen.markerXs[Map.currentIndex] != constantTable[17] || MapScreen.markerYs[Map.currentIndex] != constantTable[17])
                {
                    hoverLabelY = MapScreen.markerYs[Map.currentIndex] - constantTable[6];
                    BitmapFont.menuFont.drawStringOutlined(graphics,
                                                           Map.areaNames[Map.currentIndex],
                                                           MapScreen.markerXs[Map.currentIndex] + MapScreen.offsetX,
                                                           MapScreen.markerYs[Map.currentIndex] + MapScreen.offsetY - constantTable[6],
                                                           alignX,
                                                           BitmapFont.scoreFont);
                }
                // mark the areas listed in the player's group
                for (int i = constantTable[0]; i < Unit.getInstance().group.size(); i++)
                {
                    ObjectSpec spec = (ObjectSpec) Unit.getInstance().group.elementAt(i);
                    // Group entries whose type falls outside the marker tables are skipped.
                    if (spec.type >= 0 && spec.type < MapScreen.markerXs.length)
                    {
                        graphics.drawImage(MapScreen.markerImage, MapScreen.markerXs[spec.type] + MapScreen.offsetX,
                                           MapScreen.markerYs[spec.type] + MapScreen.offsetY, constantTable[18]);
                    }
                }
                // label of the hovered area, unless it is already labelled
                if (MapScreen.hoverIndex >= 0 && (MapScreen.selectedIndex < 0 && Map.currentIndex != MapScreen.hoverIndex || MapScreen.selectedIndex >= 0 && MapScreen.hoverIndex != MapScreen.selectedIndex))
                {
                    int hoverAlignX = MapScreen.markerXs[MapScreen.hoverIndex] < constantTable[25] ? constantTable[0]
                            : MapScreen.markerXs[MapScreen.hoverIndex] > constantTable[26] ? constantTable[17] : constantTable[5];
                    // Positions stay without offsets here, the same space as hoverLabelY, so the
                    // overlap test compares like with like.
                    int labelX = MapScreen.markerXs[MapScreen.hoverIndex];
                    int labelY2 = MapScreen.markerYs[MapScreen.hoverIndex] - constantTable[6];
                    // move the label away when it would overlap the other one
                    if (labelY2 > hoverLabelY && labelY2 - hoverLabelY < constantTable[27])
                    {
                        // A hover label just below the main one, within constantTable[27], moves
                        // 40 further down; one just above, within constantTable[6], moves up by 5.
                        labelY2 += 40;
                    }
                    if (labelY2 < hoverLabelY && hoverLabelY - labelY2 < constantTable[6])
                    {
                        labelY2 -= 5;
                    }
                    BitmapFont.menuFont.drawStringOutlined(graphics, Map.areaNames[MapScreen.hoverIndex], labelX + MapScreen.offsetX, labelY2 + MapScreen.offsetY, hoverAlignX, BitmapFont.scoreFont);
                }
            }
            // draw the cursor
            graphics.drawImage(MapScreen.playerSprite, MapScreen.cursorX - constantTable[5], MapScreen.cursorY, constantTable[0]);
            // redraw the interface without the scroll offset
            graphics.translate(-graphics.getOriginX(), -graphics.getOriginY());
            super.render(graphics);
        }
        // number of the hovered area
        if (MapScreen.hoverIndex > 0)
        {
            // The number sits at constantTable[28] when a marker was drawn, else at
            // constantTable[21]. Index 0 shows no number because the test is greater than zero.
            final int yPos = markerShown != 0 ? constantTable[28] : constantTable[21];
            BitmapFont.menuFont.drawStringOutlined(graphics, new StringBuilder(MapScreen.labelPrefix).append(MapScreen.hoverIndex).toString(), constantTable[21], yPos, constantTable[0], BitmapFont.scoreFont);
        }
        // legend for the marker
        if (markerShown != 0)
        {
            graphics.drawImage(MapScreen.markerImage, constantTable[13], constantTable[13], constantTable[18]);
            BitmapFont.titleFont.drawString(graphics, StringTable2.markerLegend, constantTable[6], constantTable[21], constantTable[0]);
        }
    }

    /**
     * Fills the label, the three image paths, the prefix and encodedData. It must run before
     * initConstants, which reads encodedData.
     */
    private static void initStrings()
    {
        if (MapScreen.guard != MapScreen.guard)
        {
            int copy = MapScreen.guard;
        }
        MapScreen.tertiaryLabel = decodeString(new byte[]{});
        MapScreen.mapImagePath = decodeString(new byte[]{30, 18, 50, -18, 80, 125, -43, 48, 0});
        MapScreen.markerImagePath = decodeString(new byte[]{});
        MapScreen.playerImagePath = decodeString(new byte[]{});
        MapScreen.labelPrefix = decodeString(new byte[]{});
        // This long table carries every numeric constant; its decoded length decides how many
        // entries constantTable gets.
        MapScreen.encodedData = decodeString(new byte[]{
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
     * Moves the current hover into previousIndex, then scans markers in index order and takes the
     * first whose view position is within constantTable[13] of the cursor on both axes; if none
     * is, hoverIndex keeps the constantTable[4] value. When the found marker equals the previous
     * one, its index goes to PacketSender.sendByteG and both indices reset. For example, one call
     * finds 7 and the next finds 7, so 7 is sent; a third call only records 7, and a fourth sends
     * again.
     */
    private static void updateSelection()
    {
        if (MapScreen.guard != MapScreen.guard)
        {
            int copy = MapScreen.guard;
        }
        // new search restarts
        MapScreen.previousIndex = MapScreen.hoverIndex;
        MapScreen.hoverIndex = constantTable[4];
        for (int i = constantTable[0]; i < MapScreen.markerXs.length; i++)
        {
            // check for cursor nearby, instead of specific location
            if (FastTrig.abs(MapScreen.cursorX - (MapScreen.markerXs[i] + MapScreen.offsetX)) >= constantTable[13]
                    || FastTrig.abs(MapScreen.cursorY - (MapScreen.markerYs[i] + MapScreen.offsetY)) >= constantTable[13])
            {
                continue;
            }
            MapScreen.hoverIndex = i;
            // the same marker chosen twice is sent
            if (MapScreen.previousIndex != constantTable[4] && MapScreen.previousIndex == MapScreen.hoverIndex)
            {
                PacketSender.getInstance().sendByteG(MapScreen.hoverIndex);
                MapScreen.previousIndex = constantTable[4];
                MapScreen.hoverIndex = constantTable[4];
                return;
            }
            // Only the first nearby marker counts when markers lie close together.
            break;
        }
    }

    // Packs every four characters of encodedData into one int
    private static void initConstants()
    {
        if (MapScreen.guard != MapScreen.guard)
        {
            int copy = MapScreen.guard;
        }
        final String strs = MapScreen.encodedData;
        // Characters after the last full group of four are ignored, since the division rounds
        // down.
        int len = strs.length() / 4;
        MapScreen.constantTable = new int[len];
        for (int i = 0; i < len; i++)
        {
            // High char first: chars 0x00, 0x00, 0x01, 0x2C give 0x0000012C = 300. The parts are
            // ORed, so a char above 0xFF would overlap its neighbour's byte.
            MapScreen.constantTable[i] = (strs.charAt(i * 4) << 24) | (strs.charAt(i * 4 + 1) << 16) | (strs.charAt(i * 4 + 2) << 8) | (strs.charAt(i * 4 + 3));
        }
    }

    /**
     * Releases the sprite cache and most fonts before the map images are loaded, loads the
     * overview, rebuilds the buttons, and loads the three images when onHide has cleared them. It
     * centers the map image on each axis where it is smaller than the screen, then sets the layout
     * and selection; onHide undoes the releases.
     */
    @Override
    public final void onShow()
    {
        if (MapScreen.guard != MapScreen.guard)
        {
            int copy = MapScreen.guard;
        }
        super.onShow();
        SpriteCache.release();
        Map.loadOverview();
        // Buttons are rebuilt on every show; recalculateLayout may then drop the third one in
        // compact mode.
        this.secondaryTarget = new ActionButton(StringTable2.secondaryLabel, this, constantTable[1], null);
        this.primaryTarget = new ActionButton(StringTable2.primaryLabel, this, constantTable[2], null);
        this.tertiaryTarget = new ActionButton(MapScreen.tertiaryLabel, this, constantTable[3], null);
        // mapImage doubles as the loaded flag. onHide clears it, so all three images are loaded
        // again on the next show even though the cursor image was kept.
        if (MapScreen.mapImage == null)
        {
            MapScreen.mapImage = GameScreen.loadImage(MapScreen.mapImagePath);
            MapScreen.markerImage = GameScreen.loadImage(MapScreen.markerImagePath);
            MapScreen.playerSprite = GameScreen.loadImage(MapScreen.playerImagePath);
            MapScreen.imageWidth = ScaledGraphics.getImageWidth(MapScreen.mapImage);
            MapScreen.imageHeight = ScaledGraphics.getImageHeight(MapScreen.mapImage);
        }
        // center a map image smaller than the screen
        if (GameScreen.screenWidth > MapScreen.imageWidth)
        {
            // Horizontal centering also moves left by constantTable[9]. On an axis where the image
            // is not smaller than the screen, the previous offset stays.
            MapScreen.offsetX = GameScreen.halfWidth - MapScreen.imageWidth / constantTable[5] - constantTable[9];
        }
        if (GameScreen.screenHeight > MapScreen.imageHeight)
        {
            MapScreen.offsetY = GameScreen.halfHeight - MapScreen.imageHeight / constantTable[5];
        }
        // Layout must follow the offsets because the full-map cursor start adds them, and
        // updateSelection must follow the layout because it reads the new cursor.
        recalculateLayout();
        updateSelection();
        // Fonts that this screen does not draw with are unloaded here, and onHide reloads the same
        // list in the same order.
        BitmapFont.rankFont.unload();
        BitmapFont.tipFont.unload();
        BitmapFont.questFont.unload();
        BitmapFont.statusFont.unload();
        BitmapFont.statusFont.unload();
        BitmapFont.popupFont.unload();
        BitmapFont.goldFont.unload();
        BitmapFont.messageFont.unload();
        BitmapFont.hintFont.unload();
        BitmapFont.nameFont.unload();
        BitmapFont.labelFont.unload();
        BitmapFont.buttonFont.unload();
        BitmapFont.damageFont.unload();
        BitmapFont.chatFont.unload();
        BitmapFont.footerFont.unload();
        // Asks the runtime to reclaim the fonts and sprites just released.
        System.gc();
        MapScreen.previousIndex = constantTable[4];
        Map.shownIndex = Map.currentIndex;
    }

    /**
     * Sets the button set, compact origin, scroll limits, cursor bounds and cursor start for the
     * current mode. It then resets the scroll to zero and aims the target so that the easing
     * brings the cursor to the screen center. onShow and the mode toggle call it.
     */
    private void recalculateLayout()
    {
        if (MapScreen.guard != MapScreen.guard)
        {
            int copy = MapScreen.guard;
        }
        if (this.compact)
        {
            this.tertiaryTarget = null;
        }
        else
        {
            this.tertiaryTarget = new ActionButton(MapScreen.tertiaryLabel, this, constantTable[3], null);
        }
        // The compact origin is computed in both modes, though only the compact drawing and the
        // compact cursor start use it.
        int width = ScaledGraphics.getImageWidth(Map.compactImage);
        this.originX = (GameScreen.screenWidth - width) / constantTable[5];
        this.originY = (GameScreen.screenHeight - constantTable[6] - ScaledGraphics.getImageHeight(Map.compactImage)) / constantTable[5];
        if (this.originX < 0)
        {
            this.originX = constantTable[0];
        }
        if (this.originY < 0)
        {
            this.originY = constantTable[0];
        }
        if (this.compact)
        {
            // The limit is the image plus margins of constantTable[6] across and constantTable[7]
            // down, minus the screen; negative limits are clamped to zero below.
            MapScreen.scrollMaxX = width + constantTable[6] - GameScreen.screenWidth;
            MapScreen.scrollMaxY = ScaledGraphics.getImageHeight(Map.compactImage) + constantTable[7] - GameScreen.screenHeight;
            this.maxCursorX = width + constantTable[6];
            this.maxCursorY = ScaledGraphics.getImageHeight(Map.compactImage) + constantTable[7];
            // Cursor bounds cover at least the screen, less constantTable[8] at the bottom, so the
            // cursor can still cross the whole screen when the image is small.
            if (this.maxCursorY < GameScreen.screenHeight - constantTable[8])
            {
                this.maxCursorY = GameScreen.screenHeight - constantTable[8];
            }
            if (this.maxCursorX < GameScreen.screenWidth)
            {
                this.maxCursorX = GameScreen.screenWidth;
            }
            // start at the player's position
            MapScreen.cursorX = this.originX + Unit.getInstance().posX / constantTable[9];
            MapScreen.cursorY = this.originY + Unit.getInstance().posY / constantTable[9];
        }
        else
        {
            // Full mode scrolls over a square extent of constantTable[10] on both axes, whatever
            // size the loaded image has.
            MapScreen.scrollMaxX = constantTable[10] - GameScreen.screenWidth;
            MapScreen.scrollMaxY = constantTable[10] - GameScreen.screenHeight;
            // start at the current area's marker
            MapScreen.cursorX = MapScreen.markerXs[Map.currentIndex] + MapScreen.offsetX;
            MapScreen.cursorY = MapScreen.markerYs[Map.currentIndex] + MapScreen.offsetY;
            this.maxCursorX = constantTable[11] + MapScreen.offsetX;
            this.maxCursorY = constantTable[12] + MapScreen.offsetY;
        }
        // Both modes trim constantTable[13] from each upper bound; the lower bound in
        // checkTouchInput is the offset minus the same amount.
        this.maxCursorX -= constantTable[13];
        this.maxCursorY -= constantTable[13];
        if (MapScreen.scrollMaxX < 0)
        {
            MapScreen.scrollMaxX = constantTable[0];
        }
        if (MapScreen.scrollMaxY < 0)
        {
            MapScreen.scrollMaxY = constantTable[0];
        }
        // The scroll starts at zero while the target centers the cursor, so the view glides from
        // the top left to the cursor over the next calls of checkTouchInput.
        MapScreen.scrollY = constantTable[0];
        MapScreen.scrollX = constantTable[0];
        MapScreen.targetScrollY = constantTable[0];
        MapScreen.targetScrollX = constantTable[0];
        MapScreen.targetScrollX = MapScreen.cursorX - GameScreen.halfWidth;
        MapScreen.targetScrollY = MapScreen.cursorY - GameScreen.halfHeight;
    }

    /**
     * Drops the map and marker images and the overview, then restores the sprite cache and reloads
     * the fonts that onShow unloaded, in the same order. The cursor image and all scroll and
     * selection state carry over to the next show.
     */
    @Override
    public final void onHide()
    {
        if (MapScreen.guard != MapScreen.guard)
        {
            int copy = MapScreen.guard;
        }
        super.onHide();
        MapScreen.mapImage = null;
        MapScreen.markerImage = null;
        // The collection runs before play resources are restored, so the map images can be
        // reclaimed first.
        System.gc();
        Map.releaseOverview();
        SpriteCache.restore();
        BitmapFont.rankFont.reload();
        BitmapFont.tipFont.reload();
        BitmapFont.questFont.reload();
        BitmapFont.statusFont.reload();
        BitmapFont.statusFont.reload();
        BitmapFont.popupFont.reload();
        BitmapFont.goldFont.reload();
        BitmapFont.messageFont.reload();
        BitmapFont.hintFont.reload();
        BitmapFont.nameFont.reload();
        BitmapFont.labelFont.reload();
        BitmapFont.buttonFont.reload();
        BitmapFont.damageFont.reload();
        BitmapFont.chatFont.reload();
        BitmapFont.footerFont.reload();
    }
}
