/*
 * Runs a map screen with two modes. The world mode draws a background image with named spots and a
 * movable cursor. The mini map mode plots creatures, projectile targets, units, regions and the
 * player as small squares over the current area image. Static state built once in the initializer
 * (string fields, the integer table and the spot coordinate arrays) is shared by the methods, and
 * nearly every constant is read from numericTable, so initStrings and initNumericTable must run
 * before anything else reads it. activate loads images and calls layoutMap to set scroll limits,
 * cursor bounds and the cursor start; each frame checkActions moves the cursor by keys or touch,
 * eases scrollX/scrollY toward viewX/viewY and calls updateSelection, and paint draws from that
 * state. handleEvent reacts to the soft key commands, and onHide drops images and reloads the
 * fonts and sprite sheets that activate released.
 */
package game14;

import javax.microedition.lcdui.Image;

// WorldMapScreen.java - World map screen with world/mini map modes
public final class WorldMapScreen extends GameScreen3 implements EventHandler {
private static Image backgroundImage; // map background image
private static Image markerImage; // location marker icon
/**
 * Set by layoutMap already reduced by table entry 13; checkActions clamps the cursor to these
 * limits when it moves down or right.
 */
private int maxTargetY; // max cursor Y position
private int maxTargetX; // max cursor X position
private static int frameTick; // animation tick counter
/**
 * Drawn in both modes with its left edge entry 5 pixels left of targetX; onHide does not clear
 * this reference.
 */
private static Image shadowImage; // cursor image drawn at the cursor position
private static int mapOffsetX; // map draw offset X
private static int mapOffsetY; // map draw offset Y
/**
 * Indexed by spot number in step with spotYs and GameState.labels; a spot whose X and Y both equal
 * table entry 17 counts as unplaced, and paint then skips the current spot's marker and label.
 */
private static int[] spotXs; // world spot X coordinates
private static int[] spotYs; // world spot Y coordinates
/**
 * Cursor position in the translated map coordinates paint uses; set by keys, taps and layoutMap,
 * and tested against spot positions by updateSelection.
 */
private static int targetY; // cursor Y position
private static int targetX; // cursor X position
/**
 * checkActions eases scrollX/scrollY toward these each frame, while drag scrolling copies them
 * straight into the scroll fields.
 */
private static int viewY; // scroll target Y position
private static int viewX; // scroll target X position
private static int scrollY; // smooth scroll Y position
private static int scrollX; // smooth scroll X position
private static int deltaY; // scroll velocity Y
private static int deltaX; // scroll velocity X
/**
 * Holds the part of the shifted scroll step that the right shift has not yet turned into whole
 * pixels; it is masked with table entry 31 after every step and carries into the next frame.
 */
private static int fracY; // sub-pixel scroll accumulator Y
private static int fracX; // sub-pixel scroll accumulator X
/**
 * Largest allowed scroll offsets, set by layoutMap as map extent minus screen size and floored at
 * zero, so a map smaller than the screen does not scroll.
 */
private static int rangeY; // vertical scroll range
private static int rangeX; // horizontal scroll range
/**
 * Refreshed from World.nearestIndex() every frame in checkActions; paint treats a negative value
 * as no nearest spot and labels the current spot instead.
 */
private static int nearestSpot; // index of nearest world spot
private static int lastSelected; // previously selected spot index
/**
 * Holds table entry 4 when no spot is under the cursor; updateSelection rewrites it on every call,
 * and paint labels it only when it is zero or more.
 */
private static int selectedIndex; // currently selected spot index
private static String leftItemLabel; // label of the left soft key
private static String backgroundImagePath; // background image asset path
private static String markerImagePath; // marker image asset path
private static String shadowImagePath; // cursor image asset path
/**
 * Measured once, when the images are first loaded in activate, and used both to center the map
 * there and to choose the background anchor in paint.
 */
private static int iconWidth; // background image width
private static int iconHeight; // background image height
private boolean miniMap; // true = show mini map detail
/**
 * Initialized from table entry 0, which works because the static initializer has filled
 * numericTable before any instance exists; checkActions sets it when a touch starts above the soft
 * key row and clears it when the drag ends.
 */
private boolean scrolling = numericTable[0] != 0; // true when dragging to scroll
private int lastDragX; // last drag pointer X
private int lastDragY; // last drag pointer Y
/**
 * Set by initStrings and unpacked by initNumericTable, four chars per int.
 */
private static String encodedTable; // encoded integer constant table
/**
 * Source of most numeric constants on this screen, including spot coordinates, key indices, colors
 * and command codes, so it must be filled before any other static or instance code runs.
 */
private static int[] numericTable; // decoded integer constants
/**
 * Computed by layoutMap so the mini map image sits centered, with table entry 6 taken off the
 * screen height first; it is never negative.
 */
private int mapOriginY; // Y pixel origin of the mini map image
private int mapOriginX; // X pixel origin of the mini map image
private static String selectedPrefix; // prefix for the selection label

static {
	// initStrings must come before initNumericTable because the table is unpacked from
	// encodedTable, and both must precede the array fills below, which read sizes, slots and
	// values from the table.
	initStrings();
	initNumericTable();
	backgroundImage = null;
	// Start at table entry 0; activate replaces them with centering offsets only when the screen
	// is wider or taller than the background image.
	mapOffsetX = numericTable[0];
	mapOffsetY = numericTable[0];
	// Both coordinate arrays have length table entry 38, and both the slot and the value of every
	// assignment are looked up in the table, so the spot layout follows the encoded data alone.
	spotXs = new int[numericTable[38]];
	spotXs[numericTable[0]] = numericTable[17];
	spotXs[numericTable[17]] = numericTable[39];
	spotXs[numericTable[5]] = numericTable[40];
	spotXs[numericTable[18]] = numericTable[41];
	spotXs[numericTable[30]] = numericTable[42];
	spotXs[numericTable[21]] = numericTable[43];
	spotXs[numericTable[32]] = numericTable[44];
	spotXs[numericTable[45]] = numericTable[46];
	spotXs[numericTable[19]] = numericTable[39];
	spotXs[numericTable[47]] = numericTable[48];
	spotXs[numericTable[13]] = numericTable[49];
	spotXs[numericTable[50]] = numericTable[51];
	spotXs[numericTable[9]] = numericTable[52];
	spotXs[numericTable[53]] = numericTable[54];
	spotXs[numericTable[37]] = numericTable[55];
	spotXs[numericTable[31]] = numericTable[56];
	spotXs[numericTable[57]] = numericTable[58];
	spotXs[numericTable[24]] = numericTable[59];
	spotXs[numericTable[28]] = numericTable[60];
	spotXs[numericTable[61]] = numericTable[62];
	spotXs[numericTable[6]] = numericTable[63];
	spotXs[numericTable[64]] = numericTable[65];
	spotXs[numericTable[66]] = numericTable[67];
	spotXs[numericTable[68]] = numericTable[69];
	spotXs[numericTable[70]] = numericTable[71];
	spotXs[numericTable[72]] = numericTable[73];
	spotXs[numericTable[8]] = numericTable[74];
	spotXs[numericTable[75]] = numericTable[76];
	spotXs[numericTable[77]] = numericTable[46];
	spotXs[numericTable[78]] = numericTable[79];
	spotXs[numericTable[27]] = numericTable[80];
	spotXs[numericTable[69]] = numericTable[81];
	spotXs[numericTable[82]] = numericTable[83];
	spotXs[numericTable[84]] = numericTable[85];
	spotXs[numericTable[86]] = numericTable[60];
	spotXs[numericTable[35]] = numericTable[12];
	spotXs[numericTable[87]] = numericTable[88];
	spotXs[numericTable[89]] = numericTable[90];
	spotXs[numericTable[91]] = numericTable[92];
	spotXs[numericTable[93]] = numericTable[94];
	spotXs[numericTable[7]] = numericTable[95];
	spotXs[numericTable[96]] = numericTable[97];
	spotXs[numericTable[98]] = numericTable[99];
	spotXs[numericTable[100]] = numericTable[101];
	spotXs[numericTable[102]] = numericTable[103];
	spotXs[numericTable[104]] = numericTable[105];
	spotXs[numericTable[106]] = numericTable[86];
	spotXs[numericTable[107]] = numericTable[108];
	spotXs[numericTable[109]] = numericTable[7];
	spotXs[numericTable[110]] = numericTable[111];
	spotXs[numericTable[112]] = numericTable[67];
	spotXs[numericTable[113]] = numericTable[114];
	spotXs[numericTable[108]] = numericTable[115];
	spotXs[numericTable[116]] = numericTable[117];
	spotXs[numericTable[118]] = numericTable[119];
	spotXs[numericTable[73]] = numericTable[120];
	spotXs[numericTable[121]] = numericTable[17];
	spotXs[numericTable[122]] = numericTable[123];
	spotXs[numericTable[124]] = numericTable[125];
	spotXs[numericTable[67]] = numericTable[126];
	spotXs[numericTable[127]] = numericTable[128];
	spotXs[numericTable[129]] = numericTable[130];
	spotXs[numericTable[94]] = numericTable[131];
	spotXs[numericTable[132]] = numericTable[68];
	spotXs[numericTable[133]] = numericTable[63];
	spotXs[numericTable[134]] = numericTable[135];
	spotXs[numericTable[136]] = numericTable[137];
	spotXs[numericTable[138]] = numericTable[139];
	spotXs[numericTable[140]] = numericTable[54];
	spotXs[numericTable[141]] = numericTable[6];
	spotXs[numericTable[142]] = numericTable[106];
	spotXs[numericTable[131]] = numericTable[142];
	spotXs[numericTable[143]] = numericTable[111];
	spotXs[numericTable[144]] = numericTable[5];
	// From here on every listed slot receives table entry 17, the unplaced value that paint tests
	// for in both coordinates.
	spotXs[numericTable[145]] = numericTable[17];
	spotXs[numericTable[146]] = numericTable[17];
	spotXs[numericTable[147]] = numericTable[17];
	spotXs[numericTable[148]] = numericTable[17];
	spotXs[numericTable[111]] = numericTable[17];
	spotXs[numericTable[149]] = numericTable[17];
	spotXs[numericTable[150]] = numericTable[17];
	spotXs[numericTable[74]] = numericTable[17];
	spotXs[numericTable[114]] = numericTable[17];
	spotXs[numericTable[151]] = numericTable[17];
	spotXs[numericTable[152]] = numericTable[17];
	spotXs[numericTable[153]] = numericTable[17];
	spotXs[numericTable[154]] = numericTable[17];
	spotXs[numericTable[155]] = numericTable[17];
	spotXs[numericTable[36]] = numericTable[17];
	spotXs[numericTable[156]] = numericTable[17];
	spotXs[numericTable[65]] = numericTable[17];
	spotXs[numericTable[157]] = numericTable[17];
	spotXs[numericTable[95]] = numericTable[17];
	spotXs[numericTable[158]] = numericTable[17];
	spotXs[numericTable[159]] = numericTable[17];
	spotXs[numericTable[160]] = numericTable[17];
	spotXs[numericTable[161]] = numericTable[17];
	spotXs[numericTable[162]] = numericTable[17];
	spotXs[numericTable[163]] = numericTable[17];
	spotXs[numericTable[99]] = numericTable[17];
	spotXs[numericTable[25]] = numericTable[17];
	spotXs[numericTable[164]] = numericTable[17];
	spotXs[numericTable[165]] = numericTable[17];
	spotXs[numericTable[166]] = numericTable[17];
	spotXs[numericTable[167]] = numericTable[17];
	spotXs[numericTable[168]] = numericTable[17];
	spotXs[numericTable[169]] = numericTable[17];
	spotXs[numericTable[170]] = numericTable[17];
	spotXs[numericTable[171]] = numericTable[17];
	spotXs[numericTable[172]] = numericTable[17];
	spotXs[numericTable[173]] = numericTable[17];
	spotXs[numericTable[76]] = numericTable[17];
	spotXs[numericTable[174]] = numericTable[17];
	spotXs[numericTable[175]] = numericTable[17];
	spotXs[numericTable[115]] = numericTable[17];
	spotXs[numericTable[176]] = numericTable[17];
	spotXs[numericTable[63]] = numericTable[17];
	spotXs[numericTable[97]] = numericTable[17];
	spotXs[numericTable[177]] = numericTable[17];
	spotXs[numericTable[178]] = numericTable[17];
	spotXs[numericTable[179]] = numericTable[17];
	spotXs[numericTable[180]] = numericTable[17];
	spotXs[numericTable[181]] = numericTable[17];
	spotXs[numericTable[182]] = numericTable[17];
	spotXs[numericTable[183]] = numericTable[17];
	spotXs[numericTable[44]] = numericTable[17];
	spotXs[numericTable[135]] = numericTable[17];
	spotXs[numericTable[184]] = numericTable[17];
	spotXs[numericTable[185]] = numericTable[17];
	spotXs[numericTable[186]] = numericTable[17];
	spotXs[numericTable[187]] = numericTable[17];
	spotXs[numericTable[188]] = numericTable[17];
	spotXs[numericTable[189]] = numericTable[17];
	spotXs[numericTable[190]] = numericTable[17];
	spotXs[numericTable[101]] = numericTable[17];
	spotXs[numericTable[191]] = numericTable[17];
	spotXs[numericTable[192]] = numericTable[17];
	spotXs[numericTable[193]] = numericTable[17];
	spotXs[numericTable[194]] = numericTable[17];
	spotXs[numericTable[195]] = numericTable[17];
	spotXs[numericTable[40]] = numericTable[17];
	spotXs[numericTable[196]] = numericTable[17];
	spotXs[numericTable[120]] = numericTable[17];
	spotXs[numericTable[197]] = numericTable[17];
	spotXs[numericTable[198]] = numericTable[17];
	spotXs[numericTable[199]] = numericTable[17];
	spotXs[numericTable[200]] = numericTable[17];
	spotXs[numericTable[128]] = numericTable[17];
	spotXs[numericTable[46]] = numericTable[17];
	spotXs[numericTable[201]] = numericTable[17];
	spotXs[numericTable[202]] = numericTable[17];
	spotXs[numericTable[203]] = numericTable[17];
	spotXs[numericTable[204]] = numericTable[17];
	spotXs[numericTable[205]] = numericTable[17];
	spotXs[numericTable[103]] = numericTable[17];
	spotXs[numericTable[206]] = numericTable[17];
	spotXs[numericTable[39]] = numericTable[17];
	spotXs[numericTable[207]] = numericTable[17];
	spotXs[numericTable[119]] = numericTable[17];
	spotXs[numericTable[208]] = numericTable[17];
	spotXs[numericTable[34]] = numericTable[17];
	spotXs[numericTable[209]] = numericTable[17];
	spotXs[numericTable[210]] = numericTable[17];
	spotXs[numericTable[211]] = numericTable[17];
	spotXs[numericTable[212]] = numericTable[17];
	spotXs[numericTable[213]] = numericTable[17];
	spotXs[numericTable[214]] = numericTable[17];
	spotXs[numericTable[215]] = numericTable[17];
	spotXs[numericTable[216]] = numericTable[17];
	spotXs[numericTable[217]] = numericTable[17];
	spotXs[numericTable[218]] = numericTable[17];
	spotXs[numericTable[219]] = numericTable[17];
	spotXs[numericTable[220]] = numericTable[17];
	spotXs[numericTable[48]] = numericTable[17];
	spotXs[numericTable[41]] = numericTable[17];
	spotXs[numericTable[105]] = numericTable[17];
	spotXs[numericTable[221]] = numericTable[17];
	spotXs[numericTable[222]] = numericTable[17];
	spotXs[numericTable[223]] = numericTable[17];
	spotXs[numericTable[117]] = numericTable[17];
	spotXs[numericTable[224]] = numericTable[17];
	spotXs[numericTable[225]] = numericTable[17];
	spotXs[numericTable[226]] = numericTable[17];
	spotXs[numericTable[227]] = numericTable[17];
	spotXs[numericTable[228]] = numericTable[17];
	spotXs[numericTable[229]] = numericTable[17];
	spotXs[numericTable[230]] = numericTable[17];
	spotXs[numericTable[79]] = numericTable[17];
	spotXs[numericTable[231]] = numericTable[17];
	spotXs[numericTable[232]] = numericTable[17];
	spotXs[numericTable[233]] = numericTable[17];
	spotXs[numericTable[234]] = numericTable[17];
	spotXs[numericTable[235]] = numericTable[17];
	// Fills Y coordinates for the same slots, in the same order as the X block; a spot is only
	// unplaced when both its X and Y hold entry 17, so the two blocks must be edited together.
	spotYs = new int[numericTable[38]];
	spotYs[numericTable[0]] = numericTable[17];
	spotYs[numericTable[17]] = numericTable[140];
	spotYs[numericTable[5]] = numericTable[146];
	spotYs[numericTable[18]] = numericTable[36];
	spotYs[numericTable[30]] = numericTable[150];
	spotYs[numericTable[21]] = numericTable[170];
	spotYs[numericTable[32]] = numericTable[155];
	spotYs[numericTable[45]] = numericTable[115];
	spotYs[numericTable[19]] = numericTable[192];
	spotYs[numericTable[47]] = numericTable[34];
	spotYs[numericTable[13]] = numericTable[216];
	spotYs[numericTable[50]] = numericTable[42];
	spotYs[numericTable[9]] = numericTable[236];
	spotYs[numericTable[53]] = numericTable[80];
	spotYs[numericTable[37]] = numericTable[237];
	spotYs[numericTable[31]] = numericTable[238];
	spotYs[numericTable[57]] = numericTable[239];
	spotYs[numericTable[24]] = numericTable[240];
	spotYs[numericTable[28]] = numericTable[241];
	spotYs[numericTable[61]] = numericTable[242];
	spotYs[numericTable[6]] = numericTable[76];
	spotYs[numericTable[64]] = numericTable[114];
	spotYs[numericTable[66]] = numericTable[149];
	spotYs[numericTable[68]] = numericTable[67];
	spotYs[numericTable[70]] = numericTable[216];
	spotYs[numericTable[72]] = numericTable[84];
	spotYs[numericTable[8]] = numericTable[77];
	spotYs[numericTable[75]] = numericTable[86];
	spotYs[numericTable[77]] = numericTable[104];
	spotYs[numericTable[78]] = numericTable[6];
	spotYs[numericTable[27]] = numericTable[118];
	spotYs[numericTable[69]] = numericTable[102];
	spotYs[numericTable[82]] = numericTable[61];
	spotYs[numericTable[84]] = numericTable[7];
	spotYs[numericTable[86]] = numericTable[127];
	spotYs[numericTable[35]] = numericTable[25];
	spotYs[numericTable[87]] = numericTable[105];
	spotYs[numericTable[89]] = numericTable[213];
	spotYs[numericTable[91]] = numericTable[101];
	spotYs[numericTable[93]] = numericTable[225];
	spotYs[numericTable[7]] = numericTable[49];
	spotYs[numericTable[96]] = numericTable[243];
	spotYs[numericTable[98]] = numericTable[244];
	spotYs[numericTable[100]] = numericTable[245];
	spotYs[numericTable[102]] = numericTable[80];
	spotYs[numericTable[104]] = numericTable[244];
	spotYs[numericTable[106]] = numericTable[43];
	spotYs[numericTable[107]] = numericTable[246];
	spotYs[numericTable[109]] = numericTable[247];
	spotYs[numericTable[110]] = numericTable[248];
	spotYs[numericTable[112]] = numericTable[249];
	spotYs[numericTable[113]] = numericTable[250];
	spotYs[numericTable[108]] = numericTable[251];
	spotYs[numericTable[116]] = numericTable[252];
	spotYs[numericTable[118]] = numericTable[71];
	spotYs[numericTable[73]] = numericTable[248];
	spotYs[numericTable[121]] = numericTable[5];
	spotYs[numericTable[122]] = numericTable[253];
	spotYs[numericTable[124]] = numericTable[254];
	spotYs[numericTable[67]] = numericTable[195];
	spotYs[numericTable[127]] = numericTable[57];
	spotYs[numericTable[129]] = numericTable[28];
	spotYs[numericTable[94]] = numericTable[243];
	spotYs[numericTable[132]] = numericTable[255];
	spotYs[numericTable[133]] = numericTable[256];
	spotYs[numericTable[134]] = numericTable[230];
	spotYs[numericTable[136]] = numericTable[179];
	spotYs[numericTable[138]] = numericTable[178];
	spotYs[numericTable[140]] = numericTable[191];
	spotYs[numericTable[141]] = numericTable[170];
	spotYs[numericTable[142]] = numericTable[44];
	spotYs[numericTable[131]] = numericTable[135];
	spotYs[numericTable[143]] = numericTable[46];
	spotYs[numericTable[144]] = numericTable[18];
	// These slots match the X block's unplaced run, so both of their coordinates equal entry 17.
	spotYs[numericTable[145]] = numericTable[17];
	spotYs[numericTable[146]] = numericTable[17];
	spotYs[numericTable[147]] = numericTable[17];
	spotYs[numericTable[148]] = numericTable[17];
	spotYs[numericTable[111]] = numericTable[17];
	spotYs[numericTable[149]] = numericTable[17];
	spotYs[numericTable[150]] = numericTable[17];
	spotYs[numericTable[74]] = numericTable[17];
	spotYs[numericTable[114]] = numericTable[17];
	spotYs[numericTable[151]] = numericTable[17];
	spotYs[numericTable[152]] = numericTable[17];
	spotYs[numericTable[153]] = numericTable[17];
	spotYs[numericTable[154]] = numericTable[17];
	spotYs[numericTable[155]] = numericTable[17];
	spotYs[numericTable[36]] = numericTable[17];
	spotYs[numericTable[156]] = numericTable[17];
	spotYs[numericTable[65]] = numericTable[17];
	spotYs[numericTable[157]] = numericTable[17];
	spotYs[numericTable[95]] = numericTable[17];
	spotYs[numericTable[158]] = numericTable[17];
	spotYs[numericTable[159]] = numericTable[17];
	spotYs[numericTable[160]] = numericTable[17];
	spotYs[numericTable[161]] = numericTable[17];
	spotYs[numericTable[162]] = numericTable[17];
	spotYs[numericTable[163]] = numericTable[17];
	spotYs[numericTable[99]] = numericTable[17];
	spotYs[numericTable[25]] = numericTable[17];
	spotYs[numericTable[164]] = numericTable[17];
	spotYs[numericTable[165]] = numericTable[17];
	spotYs[numericTable[166]] = numericTable[17];
	spotYs[numericTable[167]] = numericTable[17];
	spotYs[numericTable[168]] = numericTable[17];
	spotYs[numericTable[169]] = numericTable[17];
	spotYs[numericTable[170]] = numericTable[17];
	spotYs[numericTable[171]] = numericTable[17];
	spotYs[numericTable[172]] = numericTable[17];
	spotYs[numericTable[173]] = numericTable[17];
	spotYs[numericTable[76]] = numericTable[17];
	spotYs[numericTable[174]] = numericTable[17];
	spotYs[numericTable[175]] = numericTable[17];
	spotYs[numericTable[115]] = numericTable[17];
	spotYs[numericTable[176]] = numericTable[17];
	spotYs[numericTable[63]] = numericTable[17];
	spotYs[numericTable[97]] = numericTable[17];
	spotYs[numericTable[177]] = numericTable[17];
	spotYs[numericTable[178]] = numericTable[17];
	spotYs[numericTable[179]] = numericTable[17];
	spotYs[numericTable[180]] = numericTable[17];
	spotYs[numericTable[181]] = numericTable[17];
	spotYs[numericTable[182]] = numericTable[17];
	spotYs[numericTable[183]] = numericTable[17];
	spotYs[numericTable[44]] = numericTable[17];
	spotYs[numericTable[135]] = numericTable[17];
	spotYs[numericTable[184]] = numericTable[17];
	spotYs[numericTable[185]] = numericTable[17];
	spotYs[numericTable[186]] = numericTable[17];
	spotYs[numericTable[187]] = numericTable[17];
	spotYs[numericTable[188]] = numericTable[17];
	spotYs[numericTable[189]] = numericTable[17];
	spotYs[numericTable[190]] = numericTable[17];
	spotYs[numericTable[101]] = numericTable[17];
	spotYs[numericTable[191]] = numericTable[17];
	spotYs[numericTable[192]] = numericTable[17];
	spotYs[numericTable[193]] = numericTable[17];
	spotYs[numericTable[194]] = numericTable[17];
	spotYs[numericTable[195]] = numericTable[17];
	spotYs[numericTable[40]] = numericTable[17];
	spotYs[numericTable[196]] = numericTable[17];
	spotYs[numericTable[120]] = numericTable[17];
	spotYs[numericTable[197]] = numericTable[17];
	spotYs[numericTable[198]] = numericTable[17];
	spotYs[numericTable[199]] = numericTable[17];
	spotYs[numericTable[200]] = numericTable[17];
	spotYs[numericTable[128]] = numericTable[17];
	spotYs[numericTable[46]] = numericTable[17];
	spotYs[numericTable[201]] = numericTable[17];
	spotYs[numericTable[202]] = numericTable[17];
	spotYs[numericTable[203]] = numericTable[17];
	spotYs[numericTable[204]] = numericTable[17];
	spotYs[numericTable[205]] = numericTable[17];
	spotYs[numericTable[103]] = numericTable[17];
	spotYs[numericTable[206]] = numericTable[17];
	spotYs[numericTable[39]] = numericTable[17];
	spotYs[numericTable[207]] = numericTable[17];
	spotYs[numericTable[119]] = numericTable[17];
	spotYs[numericTable[208]] = numericTable[17];
	spotYs[numericTable[34]] = numericTable[17];
	spotYs[numericTable[209]] = numericTable[17];
	spotYs[numericTable[210]] = numericTable[17];
	spotYs[numericTable[211]] = numericTable[17];
	spotYs[numericTable[212]] = numericTable[17];
	spotYs[numericTable[213]] = numericTable[17];
	spotYs[numericTable[214]] = numericTable[17];
	spotYs[numericTable[215]] = numericTable[17];
	spotYs[numericTable[216]] = numericTable[17];
	spotYs[numericTable[217]] = numericTable[17];
	spotYs[numericTable[218]] = numericTable[17];
	spotYs[numericTable[219]] = numericTable[17];
	spotYs[numericTable[220]] = numericTable[17];
	spotYs[numericTable[48]] = numericTable[17];
	spotYs[numericTable[41]] = numericTable[17];
	spotYs[numericTable[105]] = numericTable[17];
	spotYs[numericTable[221]] = numericTable[17];
	spotYs[numericTable[222]] = numericTable[17];
	spotYs[numericTable[223]] = numericTable[17];
	spotYs[numericTable[117]] = numericTable[17];
	spotYs[numericTable[224]] = numericTable[17];
	spotYs[numericTable[225]] = numericTable[17];
	spotYs[numericTable[226]] = numericTable[17];
	spotYs[numericTable[227]] = numericTable[17];
	spotYs[numericTable[228]] = numericTable[17];
	spotYs[numericTable[229]] = numericTable[17];
	spotYs[numericTable[230]] = numericTable[17];
	spotYs[numericTable[79]] = numericTable[17];
	spotYs[numericTable[231]] = numericTable[17];
	spotYs[numericTable[232]] = numericTable[17];
	spotYs[numericTable[233]] = numericTable[17];
	spotYs[numericTable[234]] = numericTable[17];
	spotYs[numericTable[235]] = numericTable[17];
}

// WorldMapScreen - creates the three soft key items
public WorldMapScreen() {
	// Builds the same three soft key items that activate builds again, each with this screen as
	// the handler argument and a command code taken from table entries 1, 2 and 3.
	upItem = new UiElement(StringConstants.labelUp, this, numericTable[1], null);
	rightItem = new UiElement(StringConstants.labelRight, this, numericTable[2], null);
	leftItem = new UiElement(leftItemLabel, this, numericTable[3], null);
	// Starts with no previous selection, using entry 4, the same no-spot value updateSelection
	// uses.
	lastSelected = numericTable[4];
}

// WorldMapScreen.handleEvent - handles soft key commands: back, mini map toggle and travel to the selected spot
@Override
public final void handleEvent(int ab, Object obj) {
	// Codes other than the three listed are ignored.
	switch(ab) {
	default:
		break;
	case 1000:
		// When the player's hit points are zero or less, or its state equals table entry 37, the
		// world screen's right item is copied into this screen and hit points are set to entry 0
		// before leaving.
		if (Unit.getInstance().currentHp <= 0 || Unit.getInstance().state == numericTable[37]) {
			rightItem = World.getScreen().rightItem;
			Unit.getInstance().currentHp = numericTable[0];
		}
		// The world screen is activated in this case whether or not the reset above ran.
		World.getScreen().activate();
		break;
	case 1001:
		// The new flag comes from the low bit of table entry 17 when the mini map is off and from
		// the low bit of entry 0 when it is on; layoutMap then rebuilds limits, cursor and left
		// item for that mode.
		miniMap = !miniMap ? (numericTable[17] & 1) != 0 : (numericTable[0] & 1) != 0;
		layoutMap();
		break;
	case 14004:
		// The index is captured by value now and the task runs on its own thread, so this call
		// returns at once and later changes to selectedIndex do not reach the task.
		new Thread(new CleanupTask(selectedIndex)).start();
		break;
	}
}

// WorldMapScreen.checkActions - handles panning, drag scroll, and button layout each frame
@Override
public final void checkActions() {
	// Base class input handling runs before this screen reads key and pointer state.
	super.checkActions();
	// Advances the animation tick by entry 17 and wraps it back to entry 0 once it passes entry
	// 29.
	if ((frameTick += numericTable[17]) > numericTable[29])
		frameTick = numericTable[0];

	// Shift binds looser than minus, so deltaX is (viewX - scrollX) shifted left by entry 17; it
	// is added to fracX, the part above the entry-30 right shift moves scrollX, and the masked
	// rest carries over. Each step is a fixed fraction of the remaining gap, so scrolling slows as
	// it nears the target.
	if (scrollX != viewX || scrollY != viewY) {
		deltaX = viewX - scrollX << numericTable[17];
		deltaY = viewY - scrollY << numericTable[17];
		fracX += deltaX;
		scrollX += fracX >> numericTable[30];
		fracX &= numericTable[31];
		fracY += deltaY;
		scrollY += fracY >> numericTable[30];
		fracY &= numericTable[31];
		// The eased position is clamped to zero and the range after every step; if the view target
		// lies outside that span, the scroll stops at the edge.
		if (scrollX < 0)
			scrollX = numericTable[0];
		if (scrollX > rangeX)
			scrollX = rangeX;
		if (scrollY < 0)
			scrollY = numericTable[0];
		if (scrollY > rangeY)
			scrollY = rangeY;
	}

	// Each held direction key (indices entries 5, 19, 30 and 32) moves the cursor by entry 30
	// pixels this frame and marks the frame as moved.
	boolean moved = numericTable[0] != 0;
	if (GameView.keyHeld[numericTable[5]]) {
		targetY -= numericTable[30];
		// Up and left stop entry 13 pixels before the map offset; down and right stop at the
		// limits from layoutMap.
		if (targetY < mapOffsetY - numericTable[13])
			targetY = mapOffsetY - numericTable[13];
		moved = numericTable[17] != 0;
	}
	if (GameView.keyHeld[numericTable[19]]) {
		targetY += numericTable[30];
		if (targetY > maxTargetY)
			targetY = maxTargetY;
		moved = numericTable[17] != 0;
	}
	if (GameView.keyHeld[numericTable[30]]) {
		targetX -= numericTable[30];
		if (targetX < mapOffsetX - numericTable[13])
			targetX = mapOffsetX - numericTable[13];
		moved = numericTable[17] != 0;
	}
	if (GameView.keyHeld[numericTable[32]]) {
		targetX += numericTable[30];
		if (targetX > maxTargetX)
			targetX = maxTargetX;
		moved = numericTable[17] != 0;
	}
	// Recenters the view on the cursor and reruns selection; this happens on every frame a key is
	// held, so a cursor still over the same spot on two such frames counts as a repeat pick in
	// updateSelection.
	if (moved) {
		viewX = targetX - GameView.halfWidth;
		viewY = targetY - GameView.halfHeight;
		updateSelection();
	}
	World.getScreen();
	// The nearest spot is refreshed every frame for paint.
	nearestSpot = World.nearestIndex();
	// A new touch above the soft key row (screen height minus GameScreen3.itemHeight) is consumed
	// here by clearing touchActive and starts a drag scroll from that point; touches lower down
	// are not consumed here.
	if (GameView.touchActive && GameView.pointerY < GameView.screenHeight - GameScreen3.itemHeight) {
		GameView.touchActive = numericTable[0] != 0;
		scrolling = numericTable[17] != 0;
		lastDragX = GameView.pointerX;
		lastDragY = GameView.pointerY;
	} else if (GameView.pointerDown && scrolling) {
		// While the pointer stays down the view moves against the pointer, so dragging right by 20
		// pixels lowers viewX by 20; after clamping, scroll is set equal to view so dragging has
		// no easing lag.
		viewX -= GameView.pointerX - lastDragX;
		viewY -= GameView.pointerY - lastDragY;
		if (viewX < 0)
			viewX = numericTable[0];
		if (viewY < 0)
			viewY = numericTable[0];
		if (viewX > rangeX)
			viewX = rangeX;
		if (viewY > rangeY)
			viewY = rangeY;
		scrollX = viewX;
		scrollY = viewY;
		lastDragX = GameView.pointerX;
		lastDragY = GameView.pointerY;
	}
	// A release within entry 13 pixels of the press on both axes is a tap: the cursor goes to the
	// press point in map coordinates (scroll plus press position, minus entry 19) and selection
	// runs, so tapping the same spot twice confirms it.
	if (GameView.pointerDragged) {
		int i = GameView.dragX - GameView.pointerX;
		int j = GameView.dragY - GameView.pointerY;
		if (MathUtil.abs(i) < numericTable[13] && MathUtil.abs(j) < numericTable[13]) {
			targetX = scrollX + GameView.dragX - numericTable[19];
			targetY = scrollY + GameView.dragY - numericTable[19];
			updateSelection();
		}
		// Both flags are cleared whether or not it was a tap, so each drag is handled once and the
		// next needs a fresh touch.
		scrolling = numericTable[0] != 0;
		GameView.pointerDragged = numericTable[0] != 0;
	}
	// On touch screens at least entry 33 wide, the three items share one row entry 8 pixels above
	// the bottom, placed around the screen center; leftItem is null in mini map mode and is
	// skipped then.
	if (GameView.hasTouch && GameView.screenWidth >= numericTable[33]) {
		if (leftItem != null) {
			leftItem.x = GameView.screenWidth / numericTable[5] - numericTable[34];
		}
		rightItem.x = GameView.screenWidth / numericTable[5] - numericTable[35];
		upItem.x = GameView.screenWidth / numericTable[5] + numericTable[36];
		int k;
		upItem.y = k = GameView.screenHeight - numericTable[8];
		rightItem.y = k;
		if (leftItem != null) {
			leftItem.y = k;
		}
	}
}

// WorldMapScreen.paint - draws map background, location markers, unit positions, and labels
@Override
public final void paint(Painter g) {
	// Turns true when a unit is drawn in mini map mode or the nearest spot is labeled in world
	// mode; it then moves the selection label down and draws the hint row.
	boolean showHint = numericTable[0] != 0;
	g.setColor(numericTable[0]);
	// Clears the whole screen with color entry 0, then shifts the origin by entry 13 and by the
	// negated scroll so the drawing that follows uses map coordinates.
	g.fillRect(numericTable[0], numericTable[0], GameView.screenWidth, GameView.screenHeight);
	g.translate(numericTable[13], numericTable[13]);
	g.translate(-scrollX, -scrollY);
	if (miniMap) {
		// Positions are world positions divided by entry 9 and added to mapOriginX/mapOriginY;
		// creature squares are colored by zOrder: more than entry 5 below the player's, more than
		// entry 5 above it, or within that band.
		g.drawImage(GameState.mapImage, mapOriginX, mapOriginY, numericTable[0]);
		for (int i = numericTable[0]; i < World.creatures.size(); i++) {
			Creature creature = (Creature)World.creatures.elementAt(i);
			int x = creature.posX / numericTable[9];
			int y = creature.posY / numericTable[9];
			if ((creature.zOrder) < (Unit.getInstance().zOrder - numericTable[5]))
				g.setColor(numericTable[14]);
			else if ((creature.zOrder) > (Unit.getInstance().zOrder) + numericTable[5])
				g.setColor(numericTable[15]);
			else
				g.setColor(numericTable[16]);

			g.fillRect(mapOriginX + x - numericTable[17], mapOriginY + y - numericTable[17], numericTable[18], numericTable[18]);
		}
		for (int i = numericTable[0]; i < World.projectiles.size(); i++) {
			Unit4 projectile = (Unit4)World.projectiles.elementAt(i);
			// Targets other than the player blink, drawn only while frameCounter modulo entry 13
			// is below entry 19, as a square of side entry 21 in color entry 20 with a
			// side-entry-18 square in color entry 22 inside.
			if (projectile.target != null && projectile.target != Unit.getInstance()) {
				int x = projectile.target.posX / numericTable[9];
				int y = projectile.target.screenY / numericTable[9];
				if ((GameView.frameCounter) % numericTable[13] < numericTable[19]) {
					g.setColor(numericTable[20]);
					g.fillRect(mapOriginX + x - numericTable[5], mapOriginY + y - numericTable[5], numericTable[21], numericTable[21]);
					g.setColor(numericTable[22]);
					g.fillRect(mapOriginX + x - numericTable[17], mapOriginY + y - numericTable[17], numericTable[18], numericTable[18]);
				}
			}
		}
		World.getScreen();
		// Units are sorted before plotting, and each one also gets the marker image; any drawn
		// unit sets showHint.
		World.sortForDraw();
		for (int i = numericTable[0]; i < World.units.size(); i++) {
			Unit unit = (WorldUnit)World.units.elementAt(i);
			int x = unit.posX / numericTable[9];
			int y = unit.screenY / numericTable[9];
			g.setColor(numericTable[20]);
			g.fillRect(mapOriginX + x - numericTable[5], mapOriginY + y - numericTable[5], numericTable[21], numericTable[21]);
			g.setColor(numericTable[22]);
			g.fillRect(mapOriginX + x - numericTable[17], mapOriginY + y - numericTable[17], numericTable[18], numericTable[18]);
			g.drawImage(markerImage, mapOriginX + x, mapOriginY + y, numericTable[18]);
			showHint = numericTable[17] != 0;
		}
		// Each region is plotted at the midpoint of its left/right and top/bottom edges, divided
		// by entry 5 and then by entry 9, blinking on the same cycle as projectile targets.
		for (int i = numericTable[0]; i < GameState.regions.size(); i = (byte)(i + numericTable[17])) {
			ShortRect rect = (ShortRect)GameState.regions.elementAt(i);
			int x = (rect.left + rect.right) / numericTable[5] / numericTable[9];
			int y = (rect.top + rect.bottom) / numericTable[5] / numericTable[9];
			if ((GameView.frameCounter) % numericTable[13] < numericTable[19]) {
				g.setColor(numericTable[0]);
				g.fillRect(mapOriginX + x - numericTable[5], mapOriginY + y - numericTable[5], numericTable[21], numericTable[21]);
				g.setColor(numericTable[20]);
				g.fillRect(mapOriginX + x - numericTable[17], mapOriginY + y - numericTable[17], numericTable[18], numericTable[18]);
			}
		}
		// The player always gets the outer square; the inner square in color entry 23 shows only
		// while frameCounter modulo entry 13 exceeds entry 21, so it flashes.
		int playerX = Unit.getInstance().posX / numericTable[9];
		int playerY = Unit.getInstance().screenY / numericTable[9];
		g.setColor(numericTable[20]);
		g.fillRect(mapOriginX + playerX - numericTable[5], mapOriginY + playerY - numericTable[5], numericTable[21], numericTable[21]);
		if ((GameView.frameCounter) % numericTable[13] > numericTable[21]) {
			g.setColor(numericTable[23]);
			g.fillRect(mapOriginX + playerX - numericTable[17], mapOriginY + playerY - numericTable[17], numericTable[18], numericTable[18]);
		}
		g.drawImage(shadowImage, targetX - numericTable[5], targetY, numericTable[0]);
		super.paint(g);
		// When no unit was drawn, the profile name is written near the bottom instead of the hint.
		if (!showHint)
			BitmapFont.infoFont.drawString(g, GameState.profileName, numericTable[13], GameView.screenHeight - numericTable[24], numericTable[0]);
	} else {
		// The background is centered on each axis where the screen is larger than the image and
		// pinned to the top or left edge where it is not; the anchors come from LookupTable.
		if (GameView.screenWidth > iconWidth && GameView.screenHeight > iconHeight)
			g.drawImage(backgroundImage, GameView.halfWidth, GameView.halfHeight, LookupTable.stepP);
		else if (GameView.screenWidth > iconWidth)
			g.drawImage(backgroundImage, GameView.halfWidth, numericTable[0], LookupTable.tableRows);
		else if (GameView.screenHeight > iconHeight)
			g.drawImage(backgroundImage, numericTable[0], GameView.halfHeight, LookupTable.countQ);
		else
			g.drawImage(backgroundImage, numericTable[0], numericTable[0], numericTable[0]);
		// Bounds currentIndex by the labels array before it indexes the labels and spot arrays.
		if (GameState.currentIndex < GameState.labels.length && GameState.currentIndex >= 0) {
			int align = numericTable[0];
			// The current spot gets a marker only if it is placed. Alignment is chosen by X: below
			// entry 25 uses entry 0, above entry 26 uses entry 17, otherwise entry 5.
			if (spotXs[GameState.currentIndex] != numericTable[17] || spotYs[GameState.currentIndex] != numericTable[17]) {
				align = spotXs[GameState.currentIndex] < numericTable[25]
					? numericTable[0]
					: spotXs[GameState.currentIndex] > numericTable[26] ? numericTable[17] : numericTable[5];
				GameView.drawMarker(spotXs[GameState.currentIndex] + mapOffsetX, spotYs[GameState.currentIndex] + mapOffsetY, g, numericTable[0] != 0);
			}
			// Records the Y, in spot coordinates without mapOffsetY, of whichever label is drawn
			// here so the selection label can be moved away from it; it stays at entry 0 when
			// neither label is drawn.
			int labelY = numericTable[0];
			if (nearestSpot >= 0) {
				int nearestAlign = spotXs[nearestSpot] < numericTable[25]
					? numericTable[0]
					: spotXs[nearestSpot] > numericTable[26] ? numericTable[17] : numericTable[5];
				// The nearest spot takes priority over the current spot: its label sits entry 6
				// pixels above it, the marker image goes on the spot, and showHint is raised.
				BitmapFont.infoFont.drawOutlinedString(g, GameState.labels[nearestSpot], spotXs[nearestSpot] + mapOffsetX, (spotYs[nearestSpot] + mapOffsetY - numericTable[6]), nearestAlign, BitmapFont.hintFont);
				g.drawImage(markerImage, spotXs[nearestSpot] + mapOffsetX, spotYs[nearestSpot] + mapOffsetY, numericTable[18]);
				showHint = numericTable[17] != 0;
				labelY = spotYs[nearestSpot] - numericTable[6];
			} else if (spotXs[GameState.currentIndex] != numericTable[17] || spotYs[GameState.currentIndex] != numericTable[17]) {
				labelY = spotYs[GameState.currentIndex] - numericTable[6];
				BitmapFont.subtitleFont.drawOutlinedString(g, GameState.labels[GameState.currentIndex], spotXs[GameState.currentIndex] + mapOffsetX, (spotYs[GameState.currentIndex] + mapOffsetY - numericTable[6]), align, BitmapFont.hintFont);
			}
			// Each child FrameInfo of the player whose height field is a valid spot index gets a
			// marker image at that spot; other values are skipped.
			for (int i = numericTable[0]; i < (Unit.getInstance().children).size(); i++) {
				FrameInfo frameinfo = (FrameInfo)(Unit.getInstance().children).elementAt(i);
				if ((frameinfo.height) >= 0 && (frameinfo.height) < spotXs.length) {
					g.drawImage(markerImage, spotXs[frameinfo.height] + mapOffsetX, spotYs[frameinfo.height] + mapOffsetY, numericTable[18]);
				}
			}
			// The selected spot is labeled only when it differs from the spot already labeled: the
			// current spot when there is no nearest spot, or else the nearest spot.
			if ((selectedIndex) >= 0
				&& ((nearestSpot < 0 && GameState.currentIndex != selectedIndex) || (nearestSpot >= 0 && selectedIndex != nearestSpot))) {
				int selectedAlign = spotXs[selectedIndex] < numericTable[25]
					? numericTable[0]
					: spotXs[selectedIndex] > numericTable[26] ? numericTable[17] : numericTable[5];
				int selectedX = spotXs[selectedIndex];
				int selectedY = spotYs[selectedIndex] - numericTable[6];
				// keep the selection label clear of the label drawn above
				if (selectedY > labelY && (selectedY - labelY) < numericTable[27]) {
					// Example: with labelY 100 and the selected label at 110, the gap of 10 is
					// under entry 27 when that entry exceeds 10, so the label moves to 150.
					selectedY += 40;
				}
				// A label less than entry 6 pixels above the other one is nudged up by 5 instead.
				if ((selectedY) < labelY && (labelY - selectedY) < numericTable[6]) {
					selectedY -= 5;
				}
				BitmapFont.subtitleFont.drawOutlinedString(g, GameState.labels[selectedIndex], selectedX + mapOffsetX, selectedY + mapOffsetY, selectedAlign, BitmapFont.hintFont);
			}
		}
		g.drawImage(shadowImage, targetX - numericTable[5], targetY, numericTable[0]);
		// Undoes the current offset so the base class paints in screen coordinates.
		g.translate(-g.getOffsetX(), -g.getOffsetY());
		super.paint(g);
	}
	// Any positive index is drawn after the selection prefix, so index 0 is not shown here; it
	// sits at y entry 28 when the hint row is shown and at entry 21 otherwise.
	if ((selectedIndex) > 0) {
		int y = showHint ? numericTable[28] : numericTable[21];
		BitmapFont.subtitleFont.drawOutlinedString(g, selectedPrefix + selectedIndex, numericTable[21], y, numericTable[0], BitmapFont.hintFont);
	}
	// The hint row is the marker image at entry 13 followed by StringConstants.hintText.
	if (showHint) {
		g.drawImage(markerImage, numericTable[13], numericTable[13], numericTable[18]);
		BitmapFont.infoFont.drawString(g, StringConstants.hintText, numericTable[6], numericTable[21], numericTable[0]);
	}
}

// WorldMapScreen.initStrings - decodes the encoded string constants
private static void initStrings() {
	// Each field is filled by decodeText, which gives an empty string when its checksum fails;
	// encodedTable must be set here before initNumericTable reads it.
	leftItemLabel = decodeText(new byte[] { });

	backgroundImagePath = decodeText(new byte[] { 30, 18, 50, -18, 80, 125, -43, 48, 0 });

	markerImagePath = decodeText(new byte[] { });

	shadowImagePath = decodeText(new byte[] { });

	selectedPrefix = decodeText(new byte[] { });

	// Its decoded length fixes how many constants numericTable holds, one per four chars.
	encodedTable = decodeText(new byte[] {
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

// WorldMapScreen.decodeText - decodes a byte array into a String; returns "" on checksum mismatch
private static String decodeText(byte[] data) {
	// The last two bytes are a big-endian checksum and not part of the text, so len is two less
	// than the input length.
	int len = data.length - 2;
	byte[] buf = new byte[len];
	byte[] key = {};
	// Each byte is XORed with the low byte of i * 13 and with key entry (i * 7 + 3) & 15, then key
	// entry i & 15 is subtracted modulo 256; the & 15 masks make the index cycle through the first
	// sixteen key entries.
	for (int i = 0; i < len; i++)
		buf[i] = (byte)((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
	// Because + binds tighter than &, the checksum is sum = (sum * 31 + b) & 0xffff over the
	// decoded bytes; decoded bytes 1 and 2 give 1 and then 33, so the trailer must be 0x00 0x21.
	int sum = 0;
	for (int i = 0; i < len; i++)
		sum = sum * 31 + (buf[i] & 0xff) & 0xffff;
	// A mismatch returns an empty string rather than throwing, so callers get no text for corrupt
	// input.
	if (sum != ((data[len] & 0xff) << 8 | data[len + 1] & 0xff))
		return "";
	try {
		// Bytes are read as UTF-8; an encoding failure also yields an empty string.
		return new String(buf, 0, len, "UTF-8");
	} catch(Exception e) {
		return "";
	}
}

// WorldMapScreen.initNumericTable - unpacks encodedTable into ints, four chars per value
private static void initNumericTable() {
	String s = encodedTable;
	// Chars beyond the last full group of four are ignored.
	int count = s.length() / 4;
	numericTable = new int[count];
	// Chars are shifted by 24, 16, 8 and 0 and ORed, so chars 0, 0, 1, 2 give (1 << 8) | 2 = 258;
	// the result fills a whole int, so a high top bit makes it negative.
	for (int i = 0; i < count; i++)
		numericTable[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
}

// WorldMapScreen.updateSelection - picks the world spot under the cursor; picking the same spot twice passes it to ServerPacketSender
private static void updateSelection() {
	// Keeps the previous result, then resets to entry 4 so a miss leaves nothing selected.
	lastSelected = selectedIndex;
	selectedIndex = numericTable[4];
	// Spots are tested in index order and the first whose position (spot plus mapOffset) is within
	// entry 13 of the cursor on both axes wins; unplaced spots take part too, at the entry 17
	// coordinates.
	for (int i = numericTable[0]; i < spotXs.length; i++) {
		if (MathUtil.abs(targetX - (spotXs[i] + mapOffsetX)) < numericTable[13] && MathUtil.abs(targetY - (spotYs[i] + mapOffsetY)) < numericTable[13]) {
			selectedIndex = i;
			break;
		}
	}
	// Two calls in a row landing on the same real spot count as a confirmation: the index goes to
	// ServerPacketSender.sendByteH and both fields return to entry 4, so a third call starts over.
	if (lastSelected != numericTable[4] && lastSelected == selectedIndex) {
		ServerPacketSender.getInstance().sendByteH(selectedIndex);
		lastSelected = numericTable[4];
		selectedIndex = numericTable[4];
	}
}

// WorldMapScreen.activate - reloads world data, creates the soft keys, loads images, calls layoutMap()
@Override
public final void activate() {
	// Base activation runs first, then sprite sheets are released and game data reloaded before
	// layoutMap and paint read GameState.
	super.activate();
	SpriteSheet2.releaseSheets();
	GameState.reloadData();
	// Items are rebuilt on every activation, and layoutMap may replace leftItem again right after.
	upItem = new UiElement(StringConstants.labelUp, this, numericTable[1], null);
	rightItem = new UiElement(StringConstants.labelRight, this, numericTable[2], null);
	leftItem = new UiElement(leftItemLabel, this, numericTable[3], null);
	// Images load only when backgroundImage is null, which holds on first use and after onHide;
	// the background size is measured at the same time.
	if (backgroundImage == null) {
		backgroundImage = GameView.loadImage(backgroundImagePath);
		markerImage = GameView.loadImage(markerImagePath);
		shadowImage = GameView.loadImage(shadowImagePath);
		iconWidth = Painter.getImageWidth(backgroundImage);
		iconHeight = Painter.getImageHeight(backgroundImage);
	}
	// When the screen is wider, X is halfWidth minus the image width divided by entry 5, less
	// entry 9; Y is centered the same way with no extra term. Otherwise the offset keeps its
	// earlier value.
	if (GameView.screenWidth > iconWidth)
		mapOffsetX = GameView.halfWidth - iconWidth / numericTable[5] - numericTable[9];
	if (GameView.screenHeight > iconHeight)
		mapOffsetY = GameView.halfHeight - iconHeight / numericTable[5];
	// layoutMap must run before updateSelection because it places the cursor that selection tests.
	layoutMap();
	updateSelection();
	// Glyph images of these fonts are cleared and System.gc() is requested; onHide loads the same
	// fonts back in the same order, labelFont twice in both lists.
	BitmapFont.boldFont.clearGlyphImage();
	BitmapFont.statusFont.clearGlyphImage();
	BitmapFont.captionFont.clearGlyphImage();
	BitmapFont.labelFont.clearGlyphImage();
	BitmapFont.labelFont.clearGlyphImage();
	BitmapFont.errorFont.clearGlyphImage();
	BitmapFont.titleFont.clearGlyphImage();
	BitmapFont.buttonFont.clearGlyphImage();
	BitmapFont.headerFont.clearGlyphImage();
	BitmapFont.tooltipFont.clearGlyphImage();
	BitmapFont.menuFont.clearGlyphImage();
	BitmapFont.regularFont.clearGlyphImage();
	BitmapFont.italicFont.clearGlyphImage();
	BitmapFont.defaultFont.clearGlyphImage();
	BitmapFont.largeFont.clearGlyphImage();
	System.gc();
	// The previous selection is cleared and the current map index is copied to
	// GameState.previousIndex.
	lastSelected = numericTable[4];
	GameState.previousIndex = GameState.currentIndex;
}

// WorldMapScreen.layoutMap - recalculates pan limits and cursor position after mode switch
private void layoutMap() {
	// Mini map mode has no left item; world mode gets a fresh one on each call.
	if (miniMap) {
		leftItem = null;
	} else {
		leftItem = new UiElement(leftItemLabel, this, numericTable[3], null);
	}
	int imgWidth = Painter.getImageWidth(GameState.mapImage);
	// Centers the mini map image: the horizontal gap is halved by entry 5, and vertically entry 6
	// is first taken off the screen height; a negative result, from an image larger than the
	// screen, is raised to 0.
	mapOriginX = (GameView.screenWidth - imgWidth) / numericTable[5];
	mapOriginY = (GameView.screenHeight - numericTable[6] - Painter.getImageHeight(GameState.mapImage)) / numericTable[5];
	if (mapOriginX < 0)
		mapOriginX = numericTable[0];
	if (mapOriginY < 0)
		mapOriginY = numericTable[0];
	if (miniMap) {
		// The scroll range is the image plus a margin (entry 6 across, entry 7 down) minus the
		// screen, and the cursor limits are that extent but never less than the screen; the cursor
		// starts on the player's position divided by entry 9.
		rangeX = imgWidth + numericTable[6] - GameView.screenWidth;
		rangeY = Painter.getImageHeight(GameState.mapImage) + numericTable[7] - GameView.screenHeight;
		maxTargetX = imgWidth + numericTable[6];
		maxTargetY = Painter.getImageHeight(GameState.mapImage) + numericTable[7];
		if (maxTargetY < GameView.screenHeight - numericTable[8])
			maxTargetY = GameView.screenHeight - numericTable[8];
		if (maxTargetX < GameView.screenWidth)
			maxTargetX = GameView.screenWidth;
		targetX = mapOriginX + Unit.getInstance().posX / numericTable[9];
		targetY = mapOriginY + Unit.getInstance().screenY / numericTable[9];
	} else {
		// Ranges and cursor limits come from fixed table sizes, and the cursor starts on the
		// current spot, so currentIndex must be a valid spot index here.
		rangeX = numericTable[10] - GameView.screenWidth;
		rangeY = numericTable[10] - GameView.screenHeight;
		targetX = spotXs[GameState.currentIndex] + mapOffsetX;
		targetY = spotYs[GameState.currentIndex] + mapOffsetY;
		maxTargetX = numericTable[11] + mapOffsetX;
		maxTargetY = numericTable[12] + mapOffsetY;
	}
	// Both modes pull the right and bottom cursor limits in by entry 13.
	maxTargetX -= numericTable[13];
	maxTargetY -= numericTable[13];
	if (rangeX < 0)
		rangeX = numericTable[0];
	if (rangeY < 0)
		rangeY = numericTable[0];
	// Scroll restarts at 0 while the view is centered on the cursor, so the next frames ease the
	// map from the corner toward the cursor.
	scrollY = numericTable[0];
	scrollX = numericTable[0];
	viewY = numericTable[0];
	viewX = numericTable[0];
	viewX = targetX - GameView.halfWidth;
	viewY = targetY - GameView.halfHeight;
}

// WorldMapScreen.onHide - releases world map images and re-loads all font glyphs for the previous screen
@Override
public final void onHide() {
	// Only the background and marker images are dropped; since activate reloads all three images
	// whenever backgroundImage is null, shadowImage is replaced on the next activation too.
	super.onHide();
	backgroundImage = null;
	markerImage = null;
	System.gc();
	// Game data and sprite sheets are restored after activate released them, then every font whose
	// glyphs activate cleared gets them loaded again.
	GameState.clearData();
	SpriteSheet2.loadSheets();
	BitmapFont.boldFont.loadGlyphImage();
	BitmapFont.statusFont.loadGlyphImage();
	BitmapFont.captionFont.loadGlyphImage();
	BitmapFont.labelFont.loadGlyphImage();
	BitmapFont.labelFont.loadGlyphImage();
	BitmapFont.errorFont.loadGlyphImage();
	BitmapFont.titleFont.loadGlyphImage();
	BitmapFont.buttonFont.loadGlyphImage();
	BitmapFont.headerFont.loadGlyphImage();
	BitmapFont.tooltipFont.loadGlyphImage();
	BitmapFont.menuFont.loadGlyphImage();
	BitmapFont.regularFont.loadGlyphImage();
	BitmapFont.italicFont.loadGlyphImage();
	BitmapFont.defaultFont.loadGlyphImage();
	BitmapFont.largeFont.loadGlyphImage();
}

/**
 * Single shared screen returned by getInstance.
 */
private static WorldMapScreen instance;
public static WorldMapScreen getInstance() {
	// Created on the first call; later calls return the same object, so instance state such as
	// miniMap and the item layout persists between visits.
	if (instance == null)
		instance = new WorldMapScreen();
	return instance;
}
}
