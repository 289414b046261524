/*
 * Runs a scrollable map screen with two modes: a full background picture with labelled points, and
 * a minimap of units, players, tiles and regions. In both modes a cursor picks points by keys,
 * drag or tap. The static initializer first decodes strings and unpacks an int table from them,
 * then fills the point coordinate arrays from that table. activate loads images when needed,
 * places the picture and calls layoutCamera, which sets scroll limits, cursor bounds and the
 * camera target. processInput then eases the view towards that target, moves the cursor and
 * handles dragging, and render draws from the same shared static state. onHide undoes activate's
 * resource changes.
 */
package game7;

import javax.microedition.lcdui.Image;

/**
 * Implements ActionListener so the menu items it creates report to onEvent. One object is shared
 * through getInstance, and most fields are static, so cursor, view and selection carry over from
 * one showing to the next.
 */
public final class GameScreen2 extends BaseScreen implements ActionListener {
    /**
     * Chooses the minimap layout over the full picture; onEvent code 1001 flips it, and
     * layoutCamera and render both branch on it.
     */
    private boolean miniMap;

    /**
     * Scroll position the view eases towards. Key moves set it to the cursor minus the screen
     * origin, and dragging sets it directly, clamped to 0..scrollRange.
     */
    private static int cameraX;

    private static int cameraY;

    /**
     * Top-left of the minimap image on screen, centred by layoutCamera and never below 0; every
     * minimap square is drawn relative to it.
     */
    private int mapOriginX;

    private int mapOriginY;

    /**
     * Where the picture's point coordinates start. activate centres it only along an axis where
     * the screen is larger than the picture; otherwise the previous value stays.
     */
    private static int offsetX;

    private static int offsetY;

    /**
     * Size of the background picture, read when the images are loaded and compared with the screen
     * size to choose both the offsets and the draw anchor.
     */
    private static int imageWidth;

    private static int imageHeight;

    /**
     * Loaded by activate only while null. onHide sets it back to null, which makes the next
     * activate load all three images again and reread the size.
     */
    private static Image backgroundImage;

    /**
     * Small icon drawn at tiles, at hovered and owned points, and beside the on-screen name line.
     */
    private static Image markerImage;

    /**
     * Input to the easing step: the remaining distance from view to camera target, shifted left by
     * constantTable[17].
     */
    private static int velocityX;

    private static int velocityY;

    /**
     * Scroll offset that render actually applies. It trails cameraX through the easing and is
     * clamped to 0..scrollRange after each step.
     */
    private static int viewX;

    private static int viewY;

    /**
     * Fixed-point accumulator of the easing. Its whole part, after the right shift, moves the
     * view, and the bits kept by the constantTable[31] mask carry into the next step, so small
     * fractions are not lost.
     */
    private static int residualX;

    private static int residualY;

    /**
     * Largest allowed view and drag offset, set by layoutCamera and floored at 0 when the content
     * is smaller than the screen.
     */
    private static int scrollRangeX;

    private static int scrollRangeY;

    private static int frameTimer;

    /**
     * Cursor position in content coordinates, before the view translation, and not the Player's
     * position. Keys, taps and layoutCamera move it, and selectNearestSprite tests it.
     */
    private static int playerX;

    private static int playerY;

    /**
     * Drawn at the cursor in both modes; unlike the other two images, onHide does not clear it.
     */
    private static Image cursorImage;

    /**
     * Gates drag scrolling in processInput. It starts from constantTable[0] != 0, is set from
     * constantTable[17] when a press begins above the bottom strip, and is cleared when
     * pointerHeld is handled.
     */
    private boolean cameraFollowing = constantTable[0] != 0;

    /**
     * Pointer position at the previous drag step; each drag step moves the camera by how far the
     * pointer has moved since this point.
     */
    private int savedCameraX;

    private int savedCameraY;

    /**
     * Positions of the pickable points by index, relative to offsetX and offsetY. render treats an
     * entry whose x and y both equal constantTable[17] as having no place on the picture.
     */
    private static int[] spriteX;

    private static int[] spriteY;

    /**
     * Point picked by the cursor, or constantTable[4] when none is. onEvent 14004 hands this value
     * to a Task2 thread.
     */
    private static int selectedIndex;

    /**
     * Point reported by World.findHoveredIndex on each input step. A negative value means nothing
     * is hovered, and render then falls back to the current point.
     */
    private static int hoverIndex;

    /**
     * Selection before the latest pick, compared by selectNearestSprite to detect the same point
     * being picked twice in a row.
     */
    private static int previousSelection;

    /**
     * Largest cursor x and y, set by layoutCamera less constantTable[13]. The smallest allowed
     * values are offsetX and offsetY less constantTable[13], applied in processInput.
     */
    private int boundRight;

    private int boundBottom;

    /**
     * Lazily created shared screen returned by getInstance.
     */
    private static GameScreen2 instance;

    private static int unusedGuard;

    /**
     * Label for firstUnit, decoded by initEncodedText during class initialisation, before any
     * constructor runs.
     */
    private static String firstUnitLabel;

    /**
     * Resource names passed to GameState.loadImage by activate, one for each of the three images.
     */
    private static String backgroundPath;

    private static String markerPath;

    private static String cursorPath;

    /**
     * Text drawn in front of the selected index number by render.
     */
    private static String selectionPrefix;

    /**
     * Decoded text whose chars initConstants packs into constantTable.
     */
    private static String constantData;

    /**
     * Holds every numeric constant of the screen, by position. Class initialisation fills it
     * before any instance exists, so the constructor and the cameraFollowing initialiser can read
     * it.
     */
    private static int[] constantTable;

    /**
     * Fills every text field, including constantData, which initConstants reads next, so the
     * static block must call this method first. Each field gets whatever decodeBytes returns for
     * its bytes.
     */
    private static void initEncodedText() {
        if (unusedGuard != unusedGuard) {
            int ignored = unusedGuard;
        }
        firstUnitLabel = decodeBytes(new byte[]{});
        backgroundPath = decodeBytes(new byte[]{30, 18, 50, -18, 80, 125, -43, 48, 0});
        markerPath = decodeBytes(new byte[]{});
        cursorPath = decodeBytes(new byte[]{});
        selectionPrefix = decodeBytes(new byte[]{});
        constantData = decodeBytes(new byte[]{79, -87, -99, 56, -32, -61, 105, -52, -69, 80, -124, -89, -68, -45, -41, 42, -59, -73, -103, -85, 19, -48, 125, -68, 2, -93, -105, 116, -127, -70, -27, 122, -17, 9, 41, -40, 0, 99, 54, 43, 115, 48, 58, 4, -47, -118, 43, -118, 63, -40, 89, -120, 112, 50, 64, 27, -93, -63, -50, -44, -31, -38, 93, -38, -55, 31, 31, 34, 102, 121, -82, 12, -110, -112, -60, -28, -4, 105, 82, -87, 95, -71, -83, 40, -111, -45, 126, -69, 6, -96, -108, -76, 73, 122, 98, 121, 106, -118, -72, 95, -64, -93, 14, -18, 51, 112, -93, -117, -111, 74, -9, 74, 58, -38, 77, -56, 48, 98, -34, -37, 99, 108, 52, 20, -95, -35, -97, -102, -49, 41, 3, -72, 96, 67, -8, 11, -109, -1, 20, 36, -15, -22, 83, -86, 31, -7, -4, 104, 80, 19, -92, 123, -61, -31, -108, -12, 1, 58, -91, -102, 111, -119, -67, 123, -128, -29, 78, 3, -13, -80, -92, -6, 81, 10, -73, 53, 56, 89, -115, 8, 54, -33, 30, -101, 35, -126, -8, 84, 97, 90, 5, 8, -113, 105, 93, -69, -92, -125, 46, -53, 22, -109, 68, 100, -79, 39, 23, 106, -33, 50, 45, -88, 16, 17, 106, 59, -125, 32, 29, 52, -63, -6, -27, -17, 47, -55, -3, -37, -37, 35, -114, 107, -66, -16, -28, -60, -36, 85, 119, -54, 127, 86, 83, 72, -80, -13, 67, 91, -29, -127, -68, -108, 33, 27, -86, 26, 79, -88, -118, 56, -32, -61, 126, -117, 19, 81, -86, -92, 113, 107, -30, 42, -97, 120, 20, -24, -48, -109, 41, -5, 67, 97, 107, 116, -127, -70, -109, 122, -17, 9, 42, -40, 0, 99, 96, 43, 115, 48, 62, 4, -47, -118, 122, -118, 63, -39, 20, -120, 112, 51, 125, 27, -93, -64, -20, -44, -31, -38, -126, -98, 15, -23, -35, 81, -96, 3, -82, -128, -45, -112, -60, 85, 49, 42, -105, 13, 95, -71, -83, -65, -112, -45, 126, 87, 3, -96, -108, -39, 65, 122, -89, 4, 114, 73, 125, 24, 7, -56, 14, -21, 51, -77, -39, 68, -111, 74, -41, 74, -1, 24, 91, -56, 48, 115, 63, -37, 99, 1, 4, 20, -95, -102, 37, -102, -49, 41, 121, -72, 96, 66, 2, 11, -109, -48, 33, 36, -15, -21, 96, -86, 31, -7, -117, 104, 80, 18, 68, 123, -61, -32, -1, -12, 1, 58, 41, -6, 111, -119, -31, 88, -128, -29, -73, -85, -13, -80, -47, -124, 81, 10, -115, 10, -65, 89, 40, 8, -16, -77, -31, -101, 35, 64, -78, -46, 97, 90, -57, -114, -113, 105, 93, -70, -50, -125, 46, -53, 96, 16, 68, 100, 127, 25, 23, 106, -33, 75, 45, -88, 16, -84, -2, 59, -125, 28, 20, 52, -63, -54, 39, -70, 47, -72, -3, -104, 64, -3, -114, 107, -77, -62, -28, -60, 17, -3, 119, -54, 127, -57, -51, 72, -80, 65, 94, 91, -29, -67, -76, -108, 33, 92, 50, 26, 79, -87, -21, 56, -32, -61, 40, -23, 19, 80, -124, 102, -61, 106, -41, 42, -57, 121, 109, -24, -103, -109, 62, -5, 6, -1, 84, 116, -127, 116, -25, 122, -24, 102, 61, -40, 0, 32, -72, 43, 115, 48, 24, 4, -47, -118, -11, -27, 63, -39, 13, 77, 112, 51, -97, -58, -93, -64, -12, -109, -31, -38, 71, 25, 15, -23, -35, -72, -96, 3, -82, -118, -45, -112, -60, 106, 49, 42, -105, 84, 95, -71, -82, -7, -112, -45, 126, 124, 3, -96, -107, -38, 65, 122, -89, -122, -81, 73, 125, -27, -64, -93, 14, 81, 51, 112, 100, -4, -111, 74, -9, -13, -1, 25, 77, 50, 48, 115, -34, 100, 99, 0, 52, -88, -95, -102, 7, 47, -49, 41, 29, 79, 96, 67, -18, -69, -109, -48, 4, -105, -15, -22, 87, 6, 31, -7, -19, -123, 80, 19, -66, -47, -61, -32, -44, 67, 1, 58, 103, 83, 111, -119, -67, -77, -128, -29, 78, 6, -13, -80, -92, 42, 81, 10, -73, -87, -65, 89, -115, -24, -16, -77, 30, 58, 35, 64, 116, -10, 97, 90, -57, -57, -113, 105, 93, 102, 32, -125, 46, 80, 83, 16, 68, -4, -79, -86, 23, -13, -33, 57, 45, 50, 16, 83, -2, -92, -125, 32, 20, -88, -63, -6, 39, 47, 47, -55, -3, 14, 64, 35, -114, -5, -77, -16, -28, 85, 17, -54, 119, 69, 127, -103, -51, -58, -80, -13, 94, -48, -29, -128, -76, 28, 33, 26, -121, -109, 79, -87, -99, -78, -32, -61, 110, 4, 19, 80, -124, 40, 113, 106, -41, -87, -97, 121, 109, -86, 80, -109, 62, -5, 5, -31, 84, 116, -127, -4, 101, 122, -17, 9, -1, 91, 0, 99, -50, 109, -9, 48, 36, 4, 31, 15, 55, -118, 63, 23, -124, -120, 112, 51, -40, 99, -93, -64, -12, 22, 86, -38, 71, -38, -55, 127, -35, 120, -96, 65, 49, 75, -45, -112, 2, 25, 49, 42, -105, -44, -18, -71, -83, 40, 86, 67, 126, -69, 3, 98, 5, -76, 65, 122, 101, 84, -81, 73, 125, 90, 85, -93, 14, -21, 117, -18, 100, 68, -111, 12, 94, 74, -1, 25, -113, 96, 48, 115, -34, -99, -4, 0, 52, 20, 111, 53, 7, -102, -49, -25, -126, -72, 96, 67, -88, 104, -109, -48, 4, -26, 94, -22, 87, -86, -39, 23, -19, 104, 80, 81, -39, 123, -61, -32, 18, 16, 1, 58, 103, -60, -60, -119, -67, 88, 70, -123, 78, -85, -13, 114, 15, -124, 81, 10, 117, 82, -65, 89, -115, 74, 9, -77, 30, -101, 101, -22, 116, 84, 97, 28, 122, 90, -113, 105, -97, -84, 32, -125, 46, -115, -29, 16, 68, 100, 127, 27, 23, 106, -33, -9, -33, -88, 16, 83, -72, 111, -125, 32, 20, -10, 26, -6, 39, -70, -23, 51, -3, -104, 64, 97, -59, 107, -77, -16, 34, 12, 17, -54, 119, -12, -96, -103, -51, 72, 118, -71, 94, 91, -29, 66, 8, -108, 33, 26, 69, 95, 79, -87, -99, 122, 34, -61, 110, -117, 85, -105, -124, -92, 113, 45, 87, 42, -97, 121, -88, 64, -48, -109, 62, -68, -5, 96, 84, 117, -74, -70, -25, 123, -37, 9, 61, -39, 4, 99, -50, 43, 54, -104, 36, 4, -47, -51, -85, -118, 63, -39, -56, 56, 112, 51, -98, 92, 0, -64, -12, -44, 44, 118, 71, -38, 15, 38, 70, 120, -96, 3, -23, 1, -45, -112, -60, 39, -19, 42, -105, -22, -102, 127, -83, 40, -111, -44, 126, -69, 4, -82, -108, -76, 65, 61, 20, 58, -81, 73, -72, 72, -64, -93, 14, -84, -72, 112, 100, 68, 92, -23, -9, 74, -1, -42, -68, -119, 8});
    }

    // Unpacks four chars of the decoded data into each int constant.
    private static void initConstants() {
        if (unusedGuard != unusedGuard) {
            int ignored = unusedGuard;
        }
        // Chars past the last full group of four are ignored: a 10-char text gives count 2 and
        // drops its last two chars.
        int count = constantData.length() / 4;
        constantTable = new int[count];
        for (int i = 0; i < count; i++) {
            // The first char of each group becomes the top byte, so chars 0, 0, 1, 2 give (1 << 8)
            // | 2 = 258. Each char is placed as one byte, so this packing holds only for chars up
            // to 255.
            constantTable[i] = (constantData.charAt(i * 4) << 24)
                    | (constantData.charAt(i * 4 + 1) << 16)
                    | (constantData.charAt(i * 4 + 2) << 8)
                    | constantData.charAt(i * 4 + 3);
        }
    }

    /**
     * Builds the three menu items with this screen as their listener, each given one of
     * constantTable[1] to [3], and clears previousSelection. activate rebuilds the same items
     * every time the screen is shown.
     */
    public GameScreen2() {
        secondUnit = new MenuItem2(Strings.labelA, this, constantTable[1], null);
        super.selectedUnit = new MenuItem2(Strings.labelB, this, constantTable[2], null);
        firstUnit = new MenuItem2(firstUnitLabel, this, constantTable[3], null);
        previousSelection = constantTable[4];
    }

    static {
        // Steps run in dependency order: text first, then the constants unpacked from it, then the
        // values read from the table.
        initEncodedText();
        initConstants();
        backgroundImage = null;
        // Both offsets start at constantTable[0] and change only in activate, when the screen is
        // larger than the picture.
        offsetX = constantTable[0];
        offsetY = constantTable[0];
        // Both coordinate arrays get constantTable[38] slots. Every index and value is itself a
        // table entry, and if two index entries resolve to the same slot, the later assignment
        // wins. Slots that no line reaches keep Java's default of 0.
        spriteX = new int[constantTable[38]];
        spriteX[constantTable[0]] = constantTable[17];
        spriteX[constantTable[17]] = constantTable[39];
        spriteX[constantTable[5]] = constantTable[40];
        spriteX[constantTable[18]] = constantTable[41];
        spriteX[constantTable[30]] = constantTable[42];
        spriteX[constantTable[21]] = constantTable[43];
        spriteX[constantTable[32]] = constantTable[44];
        spriteX[constantTable[45]] = constantTable[46];
        spriteX[constantTable[19]] = constantTable[39];
        spriteX[constantTable[47]] = constantTable[48];
        spriteX[constantTable[13]] = constantTable[49];
        spriteX[constantTable[50]] = constantTable[51];
        spriteX[constantTable[9]] = constantTable[52];
        spriteX[constantTable[53]] = constantTable[54];
        spriteX[constantTable[37]] = constantTable[55];
        spriteX[constantTable[31]] = constantTable[56];
        spriteX[constantTable[57]] = constantTable[58];
        spriteX[constantTable[24]] = constantTable[59];
        spriteX[constantTable[28]] = constantTable[60];
        spriteX[constantTable[61]] = constantTable[62];
        spriteX[constantTable[6]] = constantTable[63];
        spriteX[constantTable[64]] = constantTable[65];
        spriteX[constantTable[66]] = constantTable[67];
        spriteX[constantTable[68]] = constantTable[69];
        spriteX[constantTable[70]] = constantTable[71];
        spriteX[constantTable[72]] = constantTable[73];
        spriteX[constantTable[8]] = constantTable[74];
        spriteX[constantTable[75]] = constantTable[76];
        spriteX[constantTable[77]] = constantTable[46];
        spriteX[constantTable[78]] = constantTable[79];
        spriteX[constantTable[27]] = constantTable[80];
        spriteX[constantTable[69]] = constantTable[81];
        spriteX[constantTable[82]] = constantTable[83];
        spriteX[constantTable[84]] = constantTable[85];
        spriteX[constantTable[86]] = constantTable[60];
        spriteX[constantTable[35]] = constantTable[12];
        spriteX[constantTable[87]] = constantTable[88];
        spriteX[constantTable[89]] = constantTable[90];
        spriteX[constantTable[91]] = constantTable[92];
        spriteX[constantTable[93]] = constantTable[94];
        spriteX[constantTable[7]] = constantTable[95];
        spriteX[constantTable[96]] = constantTable[97];
        spriteX[constantTable[98]] = constantTable[99];
        spriteX[constantTable[100]] = constantTable[101];
        spriteX[constantTable[102]] = constantTable[103];
        spriteX[constantTable[104]] = constantTable[105];
        spriteX[constantTable[106]] = constantTable[86];
        spriteX[constantTable[107]] = constantTable[108];
        spriteX[constantTable[109]] = constantTable[7];
        spriteX[constantTable[110]] = constantTable[111];
        spriteX[constantTable[112]] = constantTable[67];
        spriteX[constantTable[113]] = constantTable[114];
        spriteX[constantTable[108]] = constantTable[115];
        spriteX[constantTable[116]] = constantTable[117];
        spriteX[constantTable[118]] = constantTable[119];
        spriteX[constantTable[73]] = constantTable[120];
        spriteX[constantTable[121]] = constantTable[17];
        spriteX[constantTable[122]] = constantTable[123];
        spriteX[constantTable[124]] = constantTable[125];
        spriteX[constantTable[67]] = constantTable[126];
        spriteX[constantTable[127]] = constantTable[128];
        spriteX[constantTable[129]] = constantTable[130];
        spriteX[constantTable[94]] = constantTable[131];
        spriteX[constantTable[132]] = constantTable[68];
        spriteX[constantTable[133]] = constantTable[63];
        spriteX[constantTable[134]] = constantTable[135];
        spriteX[constantTable[136]] = constantTable[137];
        spriteX[constantTable[138]] = constantTable[139];
        spriteX[constantTable[140]] = constantTable[54];
        spriteX[constantTable[141]] = constantTable[6];
        spriteX[constantTable[142]] = constantTable[106];
        spriteX[constantTable[131]] = constantTable[142];
        spriteX[constantTable[143]] = constantTable[111];
        spriteX[constantTable[144]] = constantTable[5];
        // Every slot from here to the end of the block gets constantTable[17] for x. The spriteY
        // block uses the same index entries, so these points end up with both coordinates equal to
        // constantTable[17].
        spriteX[constantTable[145]] = constantTable[17];
        spriteX[constantTable[146]] = constantTable[17];
        spriteX[constantTable[147]] = constantTable[17];
        spriteX[constantTable[148]] = constantTable[17];
        spriteX[constantTable[111]] = constantTable[17];
        spriteX[constantTable[149]] = constantTable[17];
        spriteX[constantTable[150]] = constantTable[17];
        spriteX[constantTable[74]] = constantTable[17];
        spriteX[constantTable[114]] = constantTable[17];
        spriteX[constantTable[151]] = constantTable[17];
        spriteX[constantTable[152]] = constantTable[17];
        spriteX[constantTable[153]] = constantTable[17];
        spriteX[constantTable[154]] = constantTable[17];
        spriteX[constantTable[155]] = constantTable[17];
        spriteX[constantTable[36]] = constantTable[17];
        spriteX[constantTable[156]] = constantTable[17];
        spriteX[constantTable[65]] = constantTable[17];
        spriteX[constantTable[157]] = constantTable[17];
        spriteX[constantTable[95]] = constantTable[17];
        spriteX[constantTable[158]] = constantTable[17];
        spriteX[constantTable[159]] = constantTable[17];
        spriteX[constantTable[160]] = constantTable[17];
        spriteX[constantTable[161]] = constantTable[17];
        spriteX[constantTable[162]] = constantTable[17];
        spriteX[constantTable[163]] = constantTable[17];
        spriteX[constantTable[99]] = constantTable[17];
        spriteX[constantTable[25]] = constantTable[17];
        spriteX[constantTable[164]] = constantTable[17];
        spriteX[constantTable[165]] = constantTable[17];
        spriteX[constantTable[166]] = constantTable[17];
        spriteX[constantTable[167]] = constantTable[17];
        spriteX[constantTable[168]] = constantTable[17];
        spriteX[constantTable[169]] = constantTable[17];
        spriteX[constantTable[170]] = constantTable[17];
        spriteX[constantTable[171]] = constantTable[17];
        spriteX[constantTable[172]] = constantTable[17];
        spriteX[constantTable[173]] = constantTable[17];
        spriteX[constantTable[76]] = constantTable[17];
        spriteX[constantTable[174]] = constantTable[17];
        spriteX[constantTable[175]] = constantTable[17];
        spriteX[constantTable[115]] = constantTable[17];
        spriteX[constantTable[176]] = constantTable[17];
        spriteX[constantTable[63]] = constantTable[17];
        spriteX[constantTable[97]] = constantTable[17];
        spriteX[constantTable[177]] = constantTable[17];
        spriteX[constantTable[178]] = constantTable[17];
        spriteX[constantTable[179]] = constantTable[17];
        spriteX[constantTable[180]] = constantTable[17];
        spriteX[constantTable[181]] = constantTable[17];
        spriteX[constantTable[182]] = constantTable[17];
        spriteX[constantTable[183]] = constantTable[17];
        spriteX[constantTable[44]] = constantTable[17];
        spriteX[constantTable[135]] = constantTable[17];
        spriteX[constantTable[184]] = constantTable[17];
        spriteX[constantTable[185]] = constantTable[17];
        spriteX[constantTable[186]] = constantTable[17];
        spriteX[constantTable[187]] = constantTable[17];
        spriteX[constantTable[188]] = constantTable[17];
        spriteX[constantTable[189]] = constantTable[17];
        spriteX[constantTable[190]] = constantTable[17];
        spriteX[constantTable[101]] = constantTable[17];
        spriteX[constantTable[191]] = constantTable[17];
        spriteX[constantTable[192]] = constantTable[17];
        spriteX[constantTable[193]] = constantTable[17];
        spriteX[constantTable[194]] = constantTable[17];
        spriteX[constantTable[195]] = constantTable[17];
        spriteX[constantTable[40]] = constantTable[17];
        spriteX[constantTable[196]] = constantTable[17];
        spriteX[constantTable[120]] = constantTable[17];
        spriteX[constantTable[197]] = constantTable[17];
        spriteX[constantTable[198]] = constantTable[17];
        spriteX[constantTable[199]] = constantTable[17];
        spriteX[constantTable[200]] = constantTable[17];
        spriteX[constantTable[128]] = constantTable[17];
        spriteX[constantTable[46]] = constantTable[17];
        spriteX[constantTable[201]] = constantTable[17];
        spriteX[constantTable[202]] = constantTable[17];
        spriteX[constantTable[203]] = constantTable[17];
        spriteX[constantTable[204]] = constantTable[17];
        spriteX[constantTable[205]] = constantTable[17];
        spriteX[constantTable[103]] = constantTable[17];
        spriteX[constantTable[206]] = constantTable[17];
        spriteX[constantTable[39]] = constantTable[17];
        spriteX[constantTable[207]] = constantTable[17];
        spriteX[constantTable[119]] = constantTable[17];
        spriteX[constantTable[208]] = constantTable[17];
        spriteX[constantTable[34]] = constantTable[17];
        spriteX[constantTable[209]] = constantTable[17];
        spriteX[constantTable[210]] = constantTable[17];
        spriteX[constantTable[211]] = constantTable[17];
        spriteX[constantTable[212]] = constantTable[17];
        spriteX[constantTable[213]] = constantTable[17];
        spriteX[constantTable[214]] = constantTable[17];
        spriteX[constantTable[215]] = constantTable[17];
        spriteX[constantTable[216]] = constantTable[17];
        spriteX[constantTable[217]] = constantTable[17];
        spriteX[constantTable[218]] = constantTable[17];
        spriteX[constantTable[219]] = constantTable[17];
        spriteX[constantTable[220]] = constantTable[17];
        spriteX[constantTable[48]] = constantTable[17];
        spriteX[constantTable[41]] = constantTable[17];
        spriteX[constantTable[105]] = constantTable[17];
        spriteX[constantTable[221]] = constantTable[17];
        spriteX[constantTable[222]] = constantTable[17];
        spriteX[constantTable[223]] = constantTable[17];
        spriteX[constantTable[117]] = constantTable[17];
        spriteX[constantTable[224]] = constantTable[17];
        spriteX[constantTable[225]] = constantTable[17];
        spriteX[constantTable[226]] = constantTable[17];
        spriteX[constantTable[227]] = constantTable[17];
        spriteX[constantTable[228]] = constantTable[17];
        spriteX[constantTable[229]] = constantTable[17];
        spriteX[constantTable[230]] = constantTable[17];
        spriteX[constantTable[79]] = constantTable[17];
        spriteX[constantTable[231]] = constantTable[17];
        spriteX[constantTable[232]] = constantTable[17];
        spriteX[constantTable[233]] = constantTable[17];
        spriteX[constantTable[234]] = constantTable[17];
        spriteX[constantTable[235]] = constantTable[17];
        // spriteY uses the same index entries in the same order as spriteX, so each point's x and
        // y come from matching lines of the two blocks.
        spriteY = new int[constantTable[38]];
        spriteY[constantTable[0]] = constantTable[17];
        spriteY[constantTable[17]] = constantTable[140];
        spriteY[constantTable[5]] = constantTable[146];
        spriteY[constantTable[18]] = constantTable[36];
        spriteY[constantTable[30]] = constantTable[150];
        spriteY[constantTable[21]] = constantTable[170];
        spriteY[constantTable[32]] = constantTable[155];
        spriteY[constantTable[45]] = constantTable[115];
        spriteY[constantTable[19]] = constantTable[192];
        spriteY[constantTable[47]] = constantTable[34];
        spriteY[constantTable[13]] = constantTable[216];
        spriteY[constantTable[50]] = constantTable[42];
        spriteY[constantTable[9]] = constantTable[236];
        spriteY[constantTable[53]] = constantTable[80];
        spriteY[constantTable[37]] = constantTable[237];
        spriteY[constantTable[31]] = constantTable[238];
        spriteY[constantTable[57]] = constantTable[239];
        spriteY[constantTable[24]] = constantTable[240];
        spriteY[constantTable[28]] = constantTable[241];
        spriteY[constantTable[61]] = constantTable[242];
        spriteY[constantTable[6]] = constantTable[76];
        spriteY[constantTable[64]] = constantTable[114];
        spriteY[constantTable[66]] = constantTable[149];
        spriteY[constantTable[68]] = constantTable[67];
        spriteY[constantTable[70]] = constantTable[216];
        spriteY[constantTable[72]] = constantTable[84];
        spriteY[constantTable[8]] = constantTable[77];
        spriteY[constantTable[75]] = constantTable[86];
        spriteY[constantTable[77]] = constantTable[104];
        spriteY[constantTable[78]] = constantTable[6];
        spriteY[constantTable[27]] = constantTable[118];
        spriteY[constantTable[69]] = constantTable[102];
        spriteY[constantTable[82]] = constantTable[61];
        spriteY[constantTable[84]] = constantTable[7];
        spriteY[constantTable[86]] = constantTable[127];
        spriteY[constantTable[35]] = constantTable[25];
        spriteY[constantTable[87]] = constantTable[105];
        spriteY[constantTable[89]] = constantTable[213];
        spriteY[constantTable[91]] = constantTable[101];
        spriteY[constantTable[93]] = constantTable[225];
        spriteY[constantTable[7]] = constantTable[49];
        spriteY[constantTable[96]] = constantTable[243];
        spriteY[constantTable[98]] = constantTable[244];
        spriteY[constantTable[100]] = constantTable[245];
        spriteY[constantTable[102]] = constantTable[80];
        spriteY[constantTable[104]] = constantTable[244];
        spriteY[constantTable[106]] = constantTable[43];
        spriteY[constantTable[107]] = constantTable[246];
        spriteY[constantTable[109]] = constantTable[247];
        spriteY[constantTable[110]] = constantTable[248];
        spriteY[constantTable[112]] = constantTable[249];
        spriteY[constantTable[113]] = constantTable[250];
        spriteY[constantTable[108]] = constantTable[251];
        spriteY[constantTable[116]] = constantTable[252];
        spriteY[constantTable[118]] = constantTable[71];
        spriteY[constantTable[73]] = constantTable[248];
        spriteY[constantTable[121]] = constantTable[5];
        spriteY[constantTable[122]] = constantTable[253];
        spriteY[constantTable[124]] = constantTable[254];
        spriteY[constantTable[67]] = constantTable[195];
        spriteY[constantTable[127]] = constantTable[57];
        spriteY[constantTable[129]] = constantTable[28];
        spriteY[constantTable[94]] = constantTable[243];
        spriteY[constantTable[132]] = constantTable[255];
        spriteY[constantTable[133]] = constantTable[256];
        spriteY[constantTable[134]] = constantTable[230];
        spriteY[constantTable[136]] = constantTable[179];
        spriteY[constantTable[138]] = constantTable[178];
        spriteY[constantTable[140]] = constantTable[191];
        spriteY[constantTable[141]] = constantTable[170];
        spriteY[constantTable[142]] = constantTable[44];
        spriteY[constantTable[131]] = constantTable[135];
        spriteY[constantTable[143]] = constantTable[46];
        spriteY[constantTable[144]] = constantTable[18];
        spriteY[constantTable[145]] = constantTable[17];
        spriteY[constantTable[146]] = constantTable[17];
        spriteY[constantTable[147]] = constantTable[17];
        spriteY[constantTable[148]] = constantTable[17];
        spriteY[constantTable[111]] = constantTable[17];
        spriteY[constantTable[149]] = constantTable[17];
        spriteY[constantTable[150]] = constantTable[17];
        spriteY[constantTable[74]] = constantTable[17];
        spriteY[constantTable[114]] = constantTable[17];
        spriteY[constantTable[151]] = constantTable[17];
        spriteY[constantTable[152]] = constantTable[17];
        spriteY[constantTable[153]] = constantTable[17];
        spriteY[constantTable[154]] = constantTable[17];
        spriteY[constantTable[155]] = constantTable[17];
        spriteY[constantTable[36]] = constantTable[17];
        spriteY[constantTable[156]] = constantTable[17];
        spriteY[constantTable[65]] = constantTable[17];
        spriteY[constantTable[157]] = constantTable[17];
        spriteY[constantTable[95]] = constantTable[17];
        spriteY[constantTable[158]] = constantTable[17];
        spriteY[constantTable[159]] = constantTable[17];
        spriteY[constantTable[160]] = constantTable[17];
        spriteY[constantTable[161]] = constantTable[17];
        spriteY[constantTable[162]] = constantTable[17];
        spriteY[constantTable[163]] = constantTable[17];
        spriteY[constantTable[99]] = constantTable[17];
        spriteY[constantTable[25]] = constantTable[17];
        spriteY[constantTable[164]] = constantTable[17];
        spriteY[constantTable[165]] = constantTable[17];
        spriteY[constantTable[166]] = constantTable[17];
        spriteY[constantTable[167]] = constantTable[17];
        spriteY[constantTable[168]] = constantTable[17];
        spriteY[constantTable[169]] = constantTable[17];
        spriteY[constantTable[170]] = constantTable[17];
        spriteY[constantTable[171]] = constantTable[17];
        spriteY[constantTable[172]] = constantTable[17];
        spriteY[constantTable[173]] = constantTable[17];
        spriteY[constantTable[76]] = constantTable[17];
        spriteY[constantTable[174]] = constantTable[17];
        spriteY[constantTable[175]] = constantTable[17];
        spriteY[constantTable[115]] = constantTable[17];
        spriteY[constantTable[176]] = constantTable[17];
        spriteY[constantTable[63]] = constantTable[17];
        spriteY[constantTable[97]] = constantTable[17];
        spriteY[constantTable[177]] = constantTable[17];
        spriteY[constantTable[178]] = constantTable[17];
        spriteY[constantTable[179]] = constantTable[17];
        spriteY[constantTable[180]] = constantTable[17];
        spriteY[constantTable[181]] = constantTable[17];
        spriteY[constantTable[182]] = constantTable[17];
        spriteY[constantTable[183]] = constantTable[17];
        spriteY[constantTable[44]] = constantTable[17];
        spriteY[constantTable[135]] = constantTable[17];
        spriteY[constantTable[184]] = constantTable[17];
        spriteY[constantTable[185]] = constantTable[17];
        spriteY[constantTable[186]] = constantTable[17];
        spriteY[constantTable[187]] = constantTable[17];
        spriteY[constantTable[188]] = constantTable[17];
        spriteY[constantTable[189]] = constantTable[17];
        spriteY[constantTable[190]] = constantTable[17];
        spriteY[constantTable[101]] = constantTable[17];
        spriteY[constantTable[191]] = constantTable[17];
        spriteY[constantTable[192]] = constantTable[17];
        spriteY[constantTable[193]] = constantTable[17];
        spriteY[constantTable[194]] = constantTable[17];
        spriteY[constantTable[195]] = constantTable[17];
        spriteY[constantTable[40]] = constantTable[17];
        spriteY[constantTable[196]] = constantTable[17];
        spriteY[constantTable[120]] = constantTable[17];
        spriteY[constantTable[197]] = constantTable[17];
        spriteY[constantTable[198]] = constantTable[17];
        spriteY[constantTable[199]] = constantTable[17];
        spriteY[constantTable[200]] = constantTable[17];
        spriteY[constantTable[128]] = constantTable[17];
        spriteY[constantTable[46]] = constantTable[17];
        spriteY[constantTable[201]] = constantTable[17];
        spriteY[constantTable[202]] = constantTable[17];
        spriteY[constantTable[203]] = constantTable[17];
        spriteY[constantTable[204]] = constantTable[17];
        spriteY[constantTable[205]] = constantTable[17];
        spriteY[constantTable[103]] = constantTable[17];
        spriteY[constantTable[206]] = constantTable[17];
        spriteY[constantTable[39]] = constantTable[17];
        spriteY[constantTable[207]] = constantTable[17];
        spriteY[constantTable[119]] = constantTable[17];
        spriteY[constantTable[208]] = constantTable[17];
        spriteY[constantTable[34]] = constantTable[17];
        spriteY[constantTable[209]] = constantTable[17];
        spriteY[constantTable[210]] = constantTable[17];
        spriteY[constantTable[211]] = constantTable[17];
        spriteY[constantTable[212]] = constantTable[17];
        spriteY[constantTable[213]] = constantTable[17];
        spriteY[constantTable[214]] = constantTable[17];
        spriteY[constantTable[215]] = constantTable[17];
        spriteY[constantTable[216]] = constantTable[17];
        spriteY[constantTable[217]] = constantTable[17];
        spriteY[constantTable[218]] = constantTable[17];
        spriteY[constantTable[219]] = constantTable[17];
        spriteY[constantTable[220]] = constantTable[17];
        spriteY[constantTable[48]] = constantTable[17];
        spriteY[constantTable[41]] = constantTable[17];
        spriteY[constantTable[105]] = constantTable[17];
        spriteY[constantTable[221]] = constantTable[17];
        spriteY[constantTable[222]] = constantTable[17];
        spriteY[constantTable[223]] = constantTable[17];
        spriteY[constantTable[117]] = constantTable[17];
        spriteY[constantTable[224]] = constantTable[17];
        spriteY[constantTable[225]] = constantTable[17];
        spriteY[constantTable[226]] = constantTable[17];
        spriteY[constantTable[227]] = constantTable[17];
        spriteY[constantTable[228]] = constantTable[17];
        spriteY[constantTable[229]] = constantTable[17];
        spriteY[constantTable[230]] = constantTable[17];
        spriteY[constantTable[79]] = constantTable[17];
        spriteY[constantTable[231]] = constantTable[17];
        spriteY[constantTable[232]] = constantTable[17];
        spriteY[constantTable[233]] = constantTable[17];
        spriteY[constantTable[234]] = constantTable[17];
        spriteY[constantTable[235]] = constantTable[17];
    }

    /**
     * Returns the one shared screen, creating it on the first call. Later calls return that same
     * object, so instance fields such as miniMap keep their values between showings.
     */
    public static GameScreen2 getInstance() {
        if (unusedGuard != unusedGuard) {
            int ignored = unusedGuard;
        }
        if (instance == null) {
            instance = new GameScreen2();
        }
        return instance;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeBytes(final byte[] bytes) {
        if (unusedGuard != unusedGuard) {
            int ignored = unusedGuard;
        }
        // The final two bytes hold the stored checksum, so only bytes.length - 2 bytes are
        // decoded.
        int length = bytes.length - 2;
        byte[] buffer = new byte[length];
        byte[] key = {};
        // Each byte is XORed with (i * 13) & 255 and with one key byte, then a second key byte is
        // subtracted, all kept to 8 bits. For i = 2 the mask is 26 and the key slots are (2 * 7 +
        // 3) & 15 = 1 and 2 & 15 = 2. A difference such as 10 - 20 wraps to 246 under & 255.
        for (int i = 0; i < length; i++) {
            buffer[i] = (byte) ((((bytes[i] & 255) ^ ((i * 13) & 255)
                    ^ (key[((i * 7 + 3) & 15)] & 255))
                    - (key[(i & 15)] & 255)) & 255);
        }
        // A base-31 rolling hash over the decoded bytes, kept to 16 bits: decoded bytes 65 and 66
        // give 65, then 65 * 31 + 66 = 2081.
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (buffer[i] & 255)) & 65535;
        }
        // The stored value is read high byte first, so a checksum of 2081 must appear as the bytes
        // 8 and 33.
        if (checksum != ((bytes[length] & 255) << 8 | (bytes[length + 1] & 255))) {
            return "";
        }
        try {
            // The decoded bytes are read as UTF-8, and any exception from that conversion also
            // yields the empty string.
            return new String(buffer, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Handles the menu and system event codes 1000, 1001 and 14004; any other code falls through
     * to the default and does nothing.
     */
    @Override
    public final void onEvent(final int eventCode, final Object data) {
        if (unusedGuard != unusedGuard) {
            int ignored = unusedGuard;
        }
        switch (eventCode) {
            case 1000:
                // When the player has no health left or is in the constantTable[37] state, the
                // action item is replaced by the level's menu button and health is reset to
                // constantTable[0].
                if (Player.getInstance().health <= 0 || Player.getInstance().state == constantTable[37]) {
                    super.selectedUnit = World.activeLevel().menuButton;
                    Player.getInstance().health = constantTable[0];
                }
                // The level update runs on every 1000 event, whether or not the swap above
                // happened.
                World.activeLevel().update();
                return;

            case 1001:
                // The new flag is the low bit of constantTable[17] when the minimap was off, and
                // of constantTable[0] when it was on. layoutCamera then rebuilds the items,
                // bounds, cursor and camera for the chosen mode.
                miniMap = !miniMap ? ((constantTable[17] & 1) != 0) : ((constantTable[0] & 1) != 0);
                layoutCamera();
                return;

            case 14004:
                // selectedIndex is read when the Task2 is built, so later picks do not change a
                // task already started. The thread runs alongside input handling and rendering.
                new Thread(new Task2(selectedIndex)).start();
                return;

            default:
        }
    }

    /**
     * Handles input in a fixed order: base-class input, a wrapping timer, view easing, key moves
     * of the cursor, the hover lookup, drag and tap handling, and last the placement of the touch
     * buttons.
     */
    @Override
    public final void processInput() {
        if (unusedGuard != unusedGuard) {
            int ignored = unusedGuard;
        }
        // The base class handles its own input before this screen's cursor and camera logic runs.
        super.processInput();
        frameTimer += constantTable[17];
        if (frameTimer > constantTable[29]) {
            frameTimer = constantTable[0];
        }
        // Easing runs only while the view differs from the target. Each step moves the view by the
        // accumulated distance shifted right by constantTable[30], so it covers a share of the
        // remaining gap and slows as the gap closes.
        if (viewX != cameraX || viewY != cameraY) {
            velocityX = (cameraX - viewX) << constantTable[17];
            velocityY = (cameraY - viewY) << constantTable[17];
            residualX += velocityX;
            viewX += residualX >> constantTable[30];
            residualX &= constantTable[31];
            residualY += velocityY;
            viewY += residualY >> constantTable[30];
            residualY &= constantTable[31];
            // The view is clamped to 0..scrollRange after each step, while cameraX itself may lie
            // outside that range.
            if (viewX < 0) {
                viewX = constantTable[0];
            }
            if (viewX > scrollRangeX) {
                viewX = scrollRangeX;
            }
            if (viewY < 0) {
                viewY = constantTable[0];
            }
            if (viewY > scrollRangeY) {
                viewY = scrollRangeY;
            }
        }

        // Records whether any direction key stepped the cursor on this call.
        int moved = constantTable[0];
        // The four key slots move the cursor up, down, left and right by constantTable[30]. Each
        // move clamps at the offset less constantTable[13] on the low side and at boundRight or
        // boundBottom on the high side. Two keys held together combine into a diagonal step.
        if (GameState.keyPressed[constantTable[5]]) {
            playerY -= constantTable[30];
            if (playerY < offsetY - constantTable[13]) {
                playerY = offsetY - constantTable[13];
            }
            moved = constantTable[17];
        }
        if (GameState.keyPressed[constantTable[19]]) {
            playerY += constantTable[30];
            if (playerY > boundBottom) {
                playerY = boundBottom;
            }
            moved = constantTable[17];
        }
        if (GameState.keyPressed[constantTable[30]]) {
            playerX -= constantTable[30];
            if (playerX < offsetX - constantTable[13]) {
                playerX = offsetX - constantTable[13];
            }
            moved = constantTable[17];
        }
        if (GameState.keyPressed[constantTable[32]]) {
            playerX += constantTable[30];
            if (playerX > boundRight) {
                playerX = boundRight;
            }
            moved = constantTable[17];
        }

        // After a key move, the camera target is set so the cursor sits at the screen origin, and
        // the point under the cursor is picked again.
        if (moved != 0) {
            cameraX = playerX - GameState.originX;
            cameraY = playerY - GameState.originY;
            selectNearestSprite();
        }

        World.activeLevel();
        // Hover is refreshed from World on every call, independent of where the cursor is.
        hoverIndex = World.findHoveredIndex();

        // A press that begins above the bottom strip of tileHeight pixels starts a drag. It
        // consumes pointerMoved, sets cameraFollowing from constantTable[17] and stores the press
        // point as the drag anchor.
        if (GameState.pointerMoved && GameState.pointerY < GameState.screenHeight - tileHeight) {
            GameState.pointerMoved = constantTable[0] != 0;
            cameraFollowing = constantTable[17] != 0;
            savedCameraX = GameState.pointerX;
            savedCameraY = GameState.pointerY;
        } else if (GameState.pointerDown && cameraFollowing) {
            cameraX -= GameState.pointerX - savedCameraX;
            cameraY -= GameState.pointerY - savedCameraY;
            // Clamped to 0..scrollRange so a drag cannot scroll past the content.
            if (cameraX < 0) {
                cameraX = constantTable[0];
            }
            if (cameraY < 0) {
                cameraY = constantTable[0];
            }
            if (cameraX > scrollRangeX) {
                cameraX = scrollRangeX;
            }
            if (cameraY > scrollRangeY) {
                cameraY = scrollRangeY;
            }
            viewX = cameraX;
            viewY = cameraY;
            savedCameraX = GameState.pointerX;
            savedCameraY = GameState.pointerY;
        }

        // pointerHeld is handled once and then cleared. The press counts as a tap only if it ended
        // within constantTable[13] of where it began on both axes; a touch at 50,60 with the
        // pointer at 53,58 gives dx -3 and dy 2.
        if (GameState.pointerHeld) {
            int dx = GameState.touchX - GameState.pointerX;
            int dy = GameState.touchY - GameState.pointerY;
            if (MathUtil.abs(dx) < constantTable[13] && MathUtil.abs(dy) < constantTable[13]) {
                // A tap moves the cursor to the touched content point, which is the view offset
                // plus the touch position less constantTable[19], and picks there.
                playerX = viewX + GameState.touchX - constantTable[19];
                playerY = viewY + GameState.touchY - constantTable[19];
                selectNearestSprite();
            }
            // Any drag ends here, whether or not the press was a tap.
            cameraFollowing = constantTable[0] != 0;
            GameState.pointerHeld = constantTable[0] != 0;
        }

        // On pointer screens at least constantTable[33] wide, the items form one row around the
        // horizontal centre (width divided by constantTable[5]) at screenHeight less
        // constantTable[8]. firstUnit is null in the minimap, so both uses of it are checked.
        if (GameState.hasPointer && GameState.screenWidth >= constantTable[33]) {
            if (firstUnit != null) {
                firstUnit.x = GameState.screenWidth / constantTable[5] - constantTable[34];
            }
            super.selectedUnit.x = GameState.screenWidth / constantTable[5] - constantTable[35];
            secondUnit.x = GameState.screenWidth / constantTable[5] + constantTable[36];
            secondUnit.y = super.selectedUnit.y = GameState.screenHeight - constantTable[8];
            if (firstUnit != null) {
                firstUnit.y = secondUnit.y;
            }
        }
    }

    /**
     * Draws the current mode with the content shifted by the view, then the base screen, and last
     * the selection number and the name line.
     */
    @Override
    public final void render(final Graphics2 graphics) {
        if (unusedGuard != unusedGuard) {
            int ignored = unusedGuard;
        }
        // Becomes true when a tile or a hovered label is drawn. It chooses the y of the selection
        // number and shows the marker with Strings.labelC, and in the minimap it hides the profile
        // name.
        boolean nameOnScreen = constantTable[0] != 0;

        // The clear happens before any translation, so it covers the whole screen.
        graphics.setColor(constantTable[0]);
        graphics.fillRect(constantTable[0], constantTable[0], GameState.screenWidth, GameState.screenHeight);
        // The translations add up: a fixed inset of constantTable[13], then the negative view
        // offset, so content at x equal to viewX lands at the inset.
        graphics.translate(constantTable[13], constantTable[13]);
        graphics.translate(-viewX, -viewY);

        if (miniMap) {
            graphics.drawScaledImage(Config7.mapImage, mapOriginX, mapOriginY, constantTable[0]);
            int k;
            int l;
            for (int i = constantTable[0]; i < World.units.size(); i++) {
                Unit unit = (Unit) World.units.elementAt(i);
                // Content positions are divided by constantTable[9] to get minimap pixels, then
                // drawn as squares of constantTable[18], shifted by constantTable[17] so they sit
                // around the spot.
                k = unit.posX / constantTable[9];
                l = unit.posY / constantTable[9];
                // The colour shows each unit's lane relative to the player's laneCenter: more than
                // constantTable[5] below it, more than constantTable[5] above it, or within that
                // band.
                if (unit.lane < Player.getInstance().laneCenter - constantTable[5]) {
                    graphics.setColor(constantTable[14]);
                } else if (unit.lane > Player.getInstance().laneCenter + constantTable[5]) {
                    graphics.setColor(constantTable[15]);
                } else {
                    graphics.setColor(constantTable[16]);
                }
                graphics.fillRect(mapOriginX + k - constantTable[17],
                        mapOriginY + l - constantTable[17],
                        constantTable[18], constantTable[18]);
            }

            for (int i = constantTable[0]; i < World.players.size(); i++) {
                Player3 beacon = (Player3) World.players.elementAt(i);
                // Beacons with no owner, or owned by the local player, are skipped. The rest
                // blink: they are drawn, as an outer and an inner square, only while frameCount
                // modulo constantTable[13] is below constantTable[19].
                if (beacon.owner == null || beacon.owner == Player.getInstance()) {
                    continue;
                }
                k = beacon.owner.posX / constantTable[9];
                l = beacon.owner.posY / constantTable[9];
                if (GameState.frameCount % constantTable[13] < constantTable[19]) {
                    graphics.setColor(constantTable[20]);
                    graphics.fillRect(mapOriginX + k - constantTable[5],
                            mapOriginY + l - constantTable[5],
                            constantTable[21], constantTable[21]);
                    graphics.setColor(constantTable[22]);
                    graphics.fillRect(mapOriginX + k - constantTable[17],
                            mapOriginY + l - constantTable[17],
                            constantTable[18], constantTable[18]);
                }
            }

            World.activeLevel();
            World.refreshLayers();
            // Every tile is drawn each frame as an outer square, an inner square and the marker.
            // Any tile sets nameOnScreen, which hides the profile name further down.
            for (int i = constantTable[0]; i < World.tiles.size(); i++) {
                Unit4 other = (Unit4) World.tiles.elementAt(i);
                k = other.posX / constantTable[9];
                l = other.posY / constantTable[9];
                graphics.setColor(constantTable[20]);
                graphics.fillRect(mapOriginX + k - constantTable[5],
                        mapOriginY + l - constantTable[5],
                        constantTable[21], constantTable[21]);
                graphics.setColor(constantTable[22]);
                graphics.fillRect(mapOriginX + k - constantTable[17],
                        mapOriginY + l - constantTable[17],
                        constantTable[18], constantTable[18]);
                graphics.drawScaledImage(markerImage, mapOriginX + k,
                        mapOriginY + l, constantTable[18]);
                nameOnScreen = constantTable[17] != 0;
            }

            // Each region's spot comes from (x + width) and (y + height), divided by
            // constantTable[5] and then by constantTable[9]. It blinks on the same frameCount test
            // as the beacons.
            for (int i = constantTable[0]; i < Config7.regions.size(); i = (byte) (i + constantTable[17])) {
                Region region = (Region) Config7.regions.elementAt(i);
                k = (region.x + region.width) / constantTable[5] / constantTable[9];
                l = (region.y + region.height) / constantTable[5] / constantTable[9];
                if (GameState.frameCount % constantTable[13] < constantTable[19]) {
                    graphics.setColor(constantTable[0]);
                    graphics.fillRect(mapOriginX + k - constantTable[5],
                            mapOriginY + l - constantTable[5],
                            constantTable[21], constantTable[21]);
                    graphics.setColor(constantTable[20]);
                    graphics.fillRect(mapOriginX + k - constantTable[17],
                            mapOriginY + l - constantTable[17],
                            constantTable[18], constantTable[18]);
                }
            }

            // The local player's outer square is always drawn; its inner square appears only while
            // frameCount modulo constantTable[13] exceeds constantTable[21].
            k = Player.getInstance().posX / constantTable[9];
            l = Player.getInstance().posY / constantTable[9];
            graphics.setColor(constantTable[20]);
            graphics.fillRect(mapOriginX + k - constantTable[5],
                    mapOriginY + l - constantTable[5],
                    constantTable[21], constantTable[21]);
            if (GameState.frameCount % constantTable[13] > constantTable[21]) {
                graphics.setColor(constantTable[23]);
                graphics.fillRect(mapOriginX + k - constantTable[17],
                        mapOriginY + l - constantTable[17],
                        constantTable[18], constantTable[18]);
            }

            // The cursor icon is drawn constantTable[5] to the left of the cursor point.
            graphics.drawScaledImage(cursorImage, playerX - constantTable[5], playerY, constantTable[0]);
            super.render(graphics);

            // The profile name is drawn at the bottom left only when no tile was drawn.
            if (!nameOnScreen) {
                Fonts.fontShadow.drawText(graphics, Config7.profileName,
                        constantTable[13], GameState.screenHeight - constantTable[24], constantTable[0]);
            }
        } else {
            // The picture is centred on the screen origin along each axis where the screen is
            // larger than it, and pinned to 0 along the others. Each case passes its own anchor
            // value.
            if (GameState.screenWidth > imageWidth && GameState.screenHeight > imageHeight) {
                graphics.drawScaledImage(backgroundImage, GameState.originX, GameState.originY, Icons.stepF);
            } else if (GameState.screenWidth > imageWidth) {
                graphics.drawScaledImage(backgroundImage, GameState.originX, constantTable[0], Icons.stepG);
            } else if (GameState.screenHeight > imageHeight) {
                graphics.drawScaledImage(backgroundImage, constantTable[0], GameState.originY, Icons.tableSize);
            } else {
                graphics.drawScaledImage(backgroundImage, constantTable[0], constantTable[0], constantTable[0]);
            }

            if (Config7.currentIndex < Config7.labels.length && Config7.currentIndex >= 0) {
                // anchor picks one of three text alignments from the point's x: below
                // constantTable[25], above constantTable[26], or between them. The hover and
                // selected labels use the same rule.
                int anchor = constantTable[0];
                if (spriteX[Config7.currentIndex] != constantTable[17]
                        || spriteY[Config7.currentIndex] != constantTable[17]) {
                    anchor = spriteX[Config7.currentIndex] < constantTable[25] ? constantTable[0]
                            : (spriteX[Config7.currentIndex] > constantTable[26] ? constantTable[17] : constantTable[5]);
                    // The banner for the current point is drawn only when that point has a
                    // position; otherwise anchor keeps constantTable[0].
                    GameState.drawBanner(spriteX[Config7.currentIndex] + offsetX,
                            spriteY[Config7.currentIndex] + offsetY, graphics, constantTable[0] != 0);
                }

                // Remembers the y of the label already drawn, so the selected label can be moved
                // away from it.
                int bannerY = constantTable[0];
                // A hovered point takes precedence over the current one, so only one of the two
                // labels is drawn: the hover label in fontShadow, the current one in fontMono.
                if (hoverIndex >= 0) {
                    int hoverAnchor = spriteX[hoverIndex] < constantTable[25] ? constantTable[0]
                            : (spriteX[hoverIndex] > constantTable[26] ? constantTable[17] : constantTable[5]);
                    Fonts.fontShadow.drawTextOutlined(graphics, Config7.labels[hoverIndex],
                            spriteX[hoverIndex] + offsetX,
                            spriteY[hoverIndex] + offsetY - constantTable[6],
                            hoverAnchor, Fonts.fontWide);
                    graphics.drawScaledImage(markerImage, spriteX[hoverIndex] + offsetX,
                            spriteY[hoverIndex] + offsetY, constantTable[18]);
                    nameOnScreen = constantTable[17] != 0;
                    // bannerY is in point coordinates, without offsetY, the same as labelY below,
                    // so the two can be compared directly.
                    bannerY = spriteY[hoverIndex] - constantTable[6];
                } else if (spriteX[Config7.currentIndex] != constantTable[17]
                        || spriteY[Config7.currentIndex] != constantTable[17]) {
                    bannerY = spriteY[Config7.currentIndex] - constantTable[6];
                    Fonts.fontMono.drawTextOutlined(graphics, Config7.labels[Config7.currentIndex],
                            spriteX[Config7.currentIndex] + offsetX,
                            spriteY[Config7.currentIndex] + offsetY - constantTable[6],
                            anchor, Fonts.fontWide);
                }

                // Points held by the player, listed in owner2, get markers. Each Tile2's height is
                // used as the point index, and values outside spriteX are skipped.
                for (int i = constantTable[0]; i < Player.getInstance().owner2.size(); i++) {
                    Tile2 target = (Tile2) Player.getInstance().owner2.elementAt(i);
                    if (target.height < 0 || target.height >= spriteX.length) {
                        continue;
                    }
                    graphics.drawScaledImage(markerImage, spriteX[target.height] + offsetX,
                            spriteY[target.height] + offsetY, constantTable[18]);
                }

                // The selected label is drawn only when it would not repeat the label already
                // shown: the current point's label when nothing is hovered, otherwise the hovered
                // one.
                if (selectedIndex >= 0
                        && ((hoverIndex < 0 && Config7.currentIndex != selectedIndex)
                        || (hoverIndex >= 0 && selectedIndex != hoverIndex))) {
                    int selectedAnchor = spriteX[selectedIndex] < constantTable[25] ? constantTable[0]
                            : (spriteX[selectedIndex] > constantTable[26] ? constantTable[17] : constantTable[5]);
                    int labelX = spriteX[selectedIndex];
                    int labelY = spriteY[selectedIndex] - constantTable[6];
                    // A label closer than constantTable[27] below the banner moves 40 pixels down,
                    // and one closer than constantTable[6] above it moves 5 up. With bannerY 100
                    // and labelY 110, the label moves to 150 if the gap of 10 is below
                    // constantTable[27].
                    if (labelY > bannerY && labelY - bannerY < constantTable[27]) {
                        labelY += 40;
                    }
                    if (labelY < bannerY && bannerY - labelY < constantTable[6]) {
                        labelY -= 5;
                    }
                    Fonts.fontMono.drawTextOutlined(graphics, Config7.labels[selectedIndex],
                            labelX + offsetX, labelY + offsetY, selectedAnchor, Fonts.fontWide);
                }
            }

            graphics.drawScaledImage(cursorImage, playerX - constantTable[5], playerY, constantTable[0]);
            // Translating by the negative current offset undoes both the inset and the view shift,
            // so the base screen draws its items from the screen origin.
            graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
            super.render(graphics);
        }

        // Only indices above 0 show the number. Its y is constantTable[28] when nameOnScreen is
        // set and constantTable[21] otherwise.
        if (selectedIndex > 0) {
            int labelY = nameOnScreen ? constantTable[28] : constantTable[21];
            Fonts.fontMono.drawTextOutlined(graphics, selectionPrefix + selectedIndex,
                    constantTable[21], labelY, constantTable[0], Fonts.fontWide);
        }

        // The marker and the Strings.labelC line appear whenever a tile or a hovered label was
        // drawn.
        if (nameOnScreen) {
            graphics.drawScaledImage(markerImage, constantTable[13], constantTable[13], constantTable[18]);
            Fonts.fontShadow.drawText(graphics, Strings.labelC,
                    constantTable[6], constantTable[21], constantTable[0]);
        }
    }

    // Picks the sprite under the cursor; picking the same one twice in a row sends it.
    private static void selectNearestSprite() {
        if (unusedGuard != unusedGuard) {
            int ignored = unusedGuard;
        }
        // The old selection is kept before the search so that a repeat pick can be detected.
        previousSelection = selectedIndex;
        selectedIndex = constantTable[4];
        // The first point in index order whose position is within constantTable[13] of the cursor
        // on both axes wins, and the loop stops there; this is a square test, not a distance. If
        // no point qualifies, selectedIndex stays constantTable[4].
        for (int i = constantTable[0]; i < spriteX.length; i++) {
            if (MathUtil.abs(playerX - (spriteX[i] + offsetX)) < constantTable[13]
                    && MathUtil.abs(playerY - (spriteY[i] + offsetY)) < constantTable[13]) {
                selectedIndex = i;
                // Picking the same point as last time sends its index through the Dispatcher and
                // clears both values. After picks 5 and 5 send 5, a third pick of 5 only selects
                // it. Key steps call this each time, so two moves that both stay on one point
                // count as two picks.
                if (previousSelection != constantTable[4]
                        && previousSelection == selectedIndex) {
                    Dispatcher.getInstance().sendByteP(selectedIndex);
                    previousSelection = constantTable[4];
                    selectedIndex = constantTable[4];
                }
                break;
            }
        }
    }

    /**
     * Prepares the screen each time it is shown. The order matters: the offsets must be set before
     * layoutCamera reads them, and layoutCamera must place the cursor before selectNearestSprite
     * tests it.
     */
    @Override
    public final void activate() {
        if (unusedGuard != unusedGuard) {
            int ignored = unusedGuard;
        }
        super.activate();
        // Sheets are released and maps prepared here, and onHide does the reverse, so the two
        // methods must stay paired.
        Renderer.releaseSheets();
        Config7.prepareMaps();
        // The menu items are rebuilt on every activation, replacing those from the constructor or
        // from an earlier showing.
        secondUnit = new MenuItem2(Strings.labelA, this, constantTable[1], null);
        super.selectedUnit = new MenuItem2(Strings.labelB, this, constantTable[2], null);
        firstUnit = new MenuItem2(firstUnitLabel, this, constantTable[3], null);
        // The images load once per show and hide cycle, because onHide nulls backgroundImage. The
        // next activate then reloads all three images and rereads the picture size.
        if (backgroundImage == null) {
            backgroundImage = GameState.loadImage(backgroundPath);
            markerImage = GameState.loadImage(markerPath);
            cursorImage = GameState.loadImage(cursorPath);
            imageWidth = Graphics2.getImageWidth(backgroundImage);
            imageHeight = Graphics2.getImageHeight(backgroundImage);
        }
        // Centres the picture horizontally when the screen is wider, with an extra shift of
        // constantTable[9] to the left. If the screen is not wider, offsetX keeps its last value.
        if (GameState.screenWidth > imageWidth) {
            offsetX = GameState.originX - imageWidth / constantTable[5] - constantTable[9];
        }
        if (GameState.screenHeight > imageHeight) {
            offsetY = GameState.originY - imageHeight / constantTable[5];
        }
        // layoutCamera also resets the view to constantTable[0], so the screen opens with the view
        // easing from there towards the cursor.
        layoutCamera();
        selectNearestSprite();
        // Font images are cleared while this screen is shown, and onHide reloads the same list of
        // fonts.
        Fonts.fontPlainD.clearImage();
        Fonts.fontPlainE.clearImage();
        Fonts.fontPlainA.clearImage();
        Fonts.fontPlainB.clearImage();
        Fonts.fontPlainB.clearImage();
        Fonts.fontPlainC.clearImage();
        Fonts.fontSmallBold.clearImage();
        Fonts.fontCompact.clearImage();
        Fonts.fontOutlined.clearImage();
        Fonts.fontNarrow.clearImage();
        Fonts.fontHeavy.clearImage();
        Fonts.fontSmall.clearImage();
        Fonts.fontBold.clearImage();
        Fonts.fontRegular.clearImage();
        Fonts.fontLarge.clearImage();
        System.gc();
        // Config7.previousIndex records the index that was current when this showing began.
        previousSelection = constantTable[4];
        Config7.previousIndex = Config7.currentIndex;
    }

    /**
     * Sets up one mode's layout: which menu items exist, where the minimap sits, how far the view
     * may scroll, the cursor's start and bounds, and the camera target. activate calls it, and so
     * does onEvent after toggling the mode.
     */
    private void layoutCamera() {
        if (unusedGuard != unusedGuard) {
            int ignored = unusedGuard;
        }
        // The minimap drops firstUnit, so any code that touches it must allow for null.
        if (miniMap) {
            firstUnit = null;
        } else {
            firstUnit = new MenuItem2(firstUnitLabel, this, constantTable[3], null);
        }
        // The minimap image is centred in the screen less a bottom band of constantTable[6], and
        // never placed above or left of 0.
        int mapWidth = Graphics2.getImageWidth(Config7.mapImage);
        mapOriginX = (GameState.screenWidth - mapWidth) / constantTable[5];
        mapOriginY = (GameState.screenHeight - constantTable[6]
                - Graphics2.getImageHeight(Config7.mapImage)) / constantTable[5];
        if (mapOriginX < 0) {
            mapOriginX = constantTable[0];
        }
        if (mapOriginY < 0) {
            mapOriginY = constantTable[0];
        }
        // In the minimap, the scroll limits come from the image size plus the margins
        // constantTable[6] and constantTable[7]. The cursor bounds reach at least the screen's
        // right edge and at least screenHeight less constantTable[8] at the bottom.
        if (miniMap) {
            scrollRangeX = mapWidth + constantTable[6] - GameState.screenWidth;
            scrollRangeY = Graphics2.getImageHeight(Config7.mapImage) + constantTable[7] - GameState.screenHeight;
            boundRight = mapWidth + constantTable[6];
            boundBottom = Graphics2.getImageHeight(Config7.mapImage) + constantTable[7];
            if (boundBottom < GameState.screenHeight - constantTable[8]) {
                boundBottom = GameState.screenHeight - constantTable[8];
            }
            if (boundRight < GameState.screenWidth) {
                boundRight = GameState.screenWidth;
            }
            // The cursor starts at the player's position scaled by constantTable[9], the same
            // scaling render uses for the player's square, so it starts on that square.
            playerX = mapOriginX + Player.getInstance().posX / constantTable[9];
            playerY = mapOriginY + Player.getInstance().posY / constantTable[9];
        } else {
            // On the picture, the content size is constantTable[10] on both axes. The cursor
            // starts at the current point, and its bounds lie constantTable[11] and
            // constantTable[12] past the offsets.
            scrollRangeX = constantTable[10] - GameState.screenWidth;
            scrollRangeY = constantTable[10] - GameState.screenHeight;
            playerX = spriteX[Config7.currentIndex] + offsetX;
            playerY = spriteY[Config7.currentIndex] + offsetY;
            boundRight = constantTable[11] + offsetX;
            boundBottom = constantTable[12] + offsetY;
        }
        // Both modes pull the high bounds in by constantTable[13], matching the constantTable[13]
        // margin that processInput applies on the low side.
        boundRight -= constantTable[13];
        boundBottom -= constantTable[13];
        // Content smaller than the screen gives a negative range, which is floored to 0 so the
        // view cannot move on that axis.
        if (scrollRangeX < 0) {
            scrollRangeX = constantTable[0];
        }
        if (scrollRangeY < 0) {
            scrollRangeY = constantTable[0];
        }
        // The view and target are reset, then the target is set so the cursor sits at the screen
        // origin, and processInput eases the view towards it. A cursor at x 300 with originX 120
        // gives cameraX 180.
        viewY = constantTable[0];
        viewX = constantTable[0];
        cameraY = constantTable[0];
        cameraX = constantTable[0];
        cameraX = playerX - GameState.originX;
        cameraY = playerY - GameState.originY;
    }

    /**
     * Reverses activate: drops the picture and marker images, releases the maps, reloads the
     * sheets and every font that activate cleared. cursorImage stays loaded.
     */
    @Override
    public final void onHide() {
        if (unusedGuard != unusedGuard) {
            int ignored = unusedGuard;
        }
        super.onHide();
        backgroundImage = null;
        markerImage = null;
        System.gc();
        Config7.releaseMaps();
        Renderer.loadSheets();
        Fonts.fontPlainD.loadImage();
        Fonts.fontPlainE.loadImage();
        Fonts.fontPlainA.loadImage();
        Fonts.fontPlainB.loadImage();
        Fonts.fontPlainB.loadImage();
        Fonts.fontPlainC.loadImage();
        Fonts.fontSmallBold.loadImage();
        Fonts.fontCompact.loadImage();
        Fonts.fontOutlined.loadImage();
        Fonts.fontNarrow.loadImage();
        Fonts.fontHeavy.loadImage();
        Fonts.fontSmall.loadImage();
        Fonts.fontBold.loadImage();
        Fonts.fontRegular.loadImage();
        Fonts.fontLarge.loadImage();
    }
}
