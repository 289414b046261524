/*
 * Runs a map-selection screen with two views. One is a background picture with nodes at fixed
 * positions, and the other is a scaled minimap that plots actors, units, marked creatures, regions
 * and the player. The static initializer decodes the strings and an int table, then fills the node
 * coordinate arrays. activate loads images and the map, and recalcLayout places the cursor and
 * sets the scroll target. Each frame, handleInput moves the cursor and eases the camera, and
 * pickNodeAtCursor sends a node index when the same node is picked twice in a row. paint draws
 * whichever view useMinimap selects, and onExit undoes what activate loaded.
 */
package game9;

import javax.microedition.lcdui.Image;

/**
 * Most state is static and shared across calls to the single instance. The instance fields hold
 * the minimap origin, the cursor bounds, the drag state and the view mode. The menu entries built
 * here receive this screen as their handler, with codes constants[1], constants[2] and
 * constants[3].
 */
public final class GameScreen2 extends GameScreen4 implements ActionHandler
{
    /**
     * Cursor position, together with cursorY, in the same space as a node position plus offsetX
     * and offsetY. handleInput clamps it, and pickNodeAtCursor compares it against every node.
     */
    private static int cursorX;
    private static int cursorY;
    /**
     * Top-left x of the minimap image, paired with originY. recalcLayout sets it to center the map
     * and raises it to constants[0] when it would go negative. Every minimap marker is drawn
     * relative to this pair.
     */
    private int originX8;
    /**
     * Advanced by constants[17] on each handleInput call, and reset to constants[0] once it passes
     * constants[29].
     */
    private static int animFrame;
    private int originY;
    /**
     * Copied from Game.getSelectedIndex every input frame. When it is zero or more, paint draws
     * that node's name and selection image instead of the Map.selectedIndex label.
     */
    private static int currentIndex;
    /**
     * Node under the cursor after the latest pick, or constants[4] when nothing matched. paint
     * labels it while it differs from the node already labelled.
     */
    private static int pendingIndex;
    /**
     * pendingIndex as it was before the latest pick. If the new pick equals it, the node counts as
     * confirmed.
     */
    private static int previousPendingIndex;
    /**
     * Set while a pointer drag is scrolling the view. It is cleared when the pointer press ends.
     */
    private boolean followTarget;
    /**
     * Pointer position at the previous drag step, held with dragStartY. Each frame therefore
     * scrolls only by the movement since the last frame.
     */
    private int dragStartX;
    private int dragStartY;
    /**
     * Largest cursorX and cursorY that key movement allows. recalcLayout computes them for the
     * current view and then subtracts constants[13].
     */
    private int boundRight;
    private int boundBottom;
    /**
     * Selects the minimap view when true. Event 1001 toggles it, and recalcLayout and paint read
     * it.
     */
    private boolean useMinimap;
    /**
     * Added to every node coordinate for drawing and hit-testing. activate recenters them only
     * when the screen is larger than the background; otherwise they keep their previous value.
     */
    private static int offsetY;
    private static int offsetX;
    /**
     * Background image size, read once when that image is loaded.
     */
    private static int imageWidth;
    private static int imageHeight;
    /**
     * Upper bound for the scroll target and camera on each axis. recalcLayout floors these limits
     * at constants[0].
     */
    private static int scrollLimitX;
    private static int scrollLimitY;
    /**
     * Offset actually applied to the drawing. Each frame handleInput eases it toward scrollX and
     * scrollY.
     */
    private static int cameraX;
    private static int cameraY;
    /**
     * Target the camera moves toward, set so that the cursor sits at the screen center.
     */
    private static int scrollX;
    private static int scrollY;
    /**
     * Fixed-point motion. The camera moves by velocity shifted right by constants[30], and then
     * only the bits that constants[31] masks are kept for the next frame.
     */
    private static int velocityX;
    private static int velocityY;
    /**
     * Added to velocity each frame: the remaining gap to the target, shifted left by
     * constants[17].
     */
    private static int accelX;
    private static int accelY;

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static GameScreen2 instance;
    /**
     * Loaded by activate only while backgroundImage is null. onExit clears backgroundImage and
     * selectionImage, so the next activate loads all three images again.
     */
    private static Image selectionImage;
    private static Image backgroundImage;
    private static Image cursorImage;
    /**
     * Node positions relative to offsetX and offsetY, indexed like Map.names. When a node's x and
     * y both equal constants[17], paint treats that node as having no position.
     */
    private static int[] nodeX;
    private static int[] nodeY;
    /**
     * Int table filled by initConstants. Almost every number in this class is read from it by
     * position, so reordering entries changes every use.
     */
    private static int[] constants;

    // Never differs from itself, so the checks against it never run.
    private static int opaqueGuard;

    /**
     * Label and resource path strings produced by initStrings. constantsData is the text that
     * initConstants unpacks into the constants table.
     */
    private static String labelPrefix;
    private static String centerLabel;
    private static String backgroundImagePath;
    private static String selectionImagePath;
    private static String cursorImagePath;
    private static String constantsData;

    /**
     * Runs once, on first use of the class. Every other member depends on the constants table and
     * the node arrays that are filled here.
     */
    static
    {
        // initStrings must come first because initConstants reads constantsData, and no constants
        // entry can be used before both have run.
        initStrings();
        initConstants();

        // A null background marks the images as not yet loaded, and activate checks this before
        // loading them.
        backgroundImage = null;
        // Offsets start at constants[0], so node positions can be used even before activate
        // recenters the background.
        offsetY = offsetX = constants[0];
        
        // Each index written below is itself a table entry, so it must be below constants[38] or
        // class initialization throws ArrayIndexOutOfBoundsException. When an index is written
        // more than once, the last value wins.
        nodeX = new int[constants[38]];
        nodeX[constants[0]] = constants[17];
        nodeX[constants[17]] = constants[39];
        nodeX[constants[5]] = constants[40];
        nodeX[constants[18]] = constants[41];
        nodeX[constants[30]] = constants[42];
        nodeX[constants[21]] = constants[43];
        nodeX[constants[32]] = constants[44];
        nodeX[constants[45]] = constants[46];
        nodeX[constants[19]] = constants[39];
        nodeX[constants[47]] = constants[48];
        nodeX[constants[13]] = constants[49];
        nodeX[constants[50]] = constants[51];
        nodeX[constants[9]] = constants[52];
        nodeX[constants[53]] = constants[54];
        nodeX[constants[37]] = constants[55];
        nodeX[constants[31]] = constants[56];
        nodeX[constants[57]] = constants[58];
        nodeX[constants[24]] = constants[59];
        nodeX[constants[28]] = constants[60];
        nodeX[constants[61]] = constants[62];
        nodeX[constants[6]] = constants[63];
        nodeX[constants[64]] = constants[65];
        nodeX[constants[66]] = constants[67];
        nodeX[constants[68]] = constants[69];
        nodeX[constants[70]] = constants[71];
        nodeX[constants[72]] = constants[73];
        nodeX[constants[8]] = constants[74];
        nodeX[constants[75]] = constants[76];
        nodeX[constants[77]] = constants[46];
        nodeX[constants[78]] = constants[79];
        nodeX[constants[27]] = constants[80];
        nodeX[constants[69]] = constants[81];
        nodeX[constants[82]] = constants[83];
        nodeX[constants[84]] = constants[85];
        nodeX[constants[86]] = constants[60];
        nodeX[constants[35]] = constants[12];
        nodeX[constants[87]] = constants[88];
        nodeX[constants[89]] = constants[90];
        nodeX[constants[91]] = constants[92];
        nodeX[constants[93]] = constants[94];
        nodeX[constants[7]] = constants[95];
        nodeX[constants[96]] = constants[97];
        nodeX[constants[98]] = constants[99];
        nodeX[constants[100]] = constants[101];
        nodeX[constants[102]] = constants[103];
        nodeX[constants[104]] = constants[105];
        nodeX[constants[106]] = constants[86];
        nodeX[constants[107]] = constants[108];
        nodeX[constants[109]] = constants[7];
        nodeX[constants[110]] = constants[111];
        nodeX[constants[112]] = constants[67];
        nodeX[constants[113]] = constants[114];
        nodeX[constants[108]] = constants[115];
        nodeX[constants[116]] = constants[117];
        nodeX[constants[118]] = constants[119];
        nodeX[constants[73]] = constants[120];
        nodeX[constants[121]] = constants[17];
        nodeX[constants[122]] = constants[123];
        nodeX[constants[124]] = constants[125];
        nodeX[constants[67]] = constants[126];
        nodeX[constants[127]] = constants[128];
        nodeX[constants[129]] = constants[130];
        nodeX[constants[94]] = constants[131];
        nodeX[constants[132]] = constants[68];
        nodeX[constants[133]] = constants[63];
        nodeX[constants[134]] = constants[135];
        nodeX[constants[136]] = constants[137];
        nodeX[constants[138]] = constants[139];
        nodeX[constants[140]] = constants[54];
        nodeX[constants[141]] = constants[6];
        nodeX[constants[142]] = constants[106];
        nodeX[constants[131]] = constants[142];
        nodeX[constants[143]] = constants[111];
        nodeX[constants[144]] = constants[5];
        // From this entry on, every node gets constants[17] here and the same value in nodeY. That
        // is the pair paint treats as unplaced, but these nodes are still hit-tested by
        // pickNodeAtCursor.
        nodeX[constants[145]] = constants[17];
        nodeX[constants[146]] = constants[17];
        nodeX[constants[147]] = constants[17];
        nodeX[constants[148]] = constants[17];
        nodeX[constants[111]] = constants[17];
        nodeX[constants[149]] = constants[17];
        nodeX[constants[150]] = constants[17];
        nodeX[constants[74]] = constants[17];
        nodeX[constants[114]] = constants[17];
        nodeX[constants[151]] = constants[17];
        nodeX[constants[152]] = constants[17];
        nodeX[constants[153]] = constants[17];
        nodeX[constants[154]] = constants[17];
        nodeX[constants[155]] = constants[17];
        nodeX[constants[36]] = constants[17];
        nodeX[constants[156]] = constants[17];
        nodeX[constants[65]] = constants[17];
        nodeX[constants[157]] = constants[17];
        nodeX[constants[95]] = constants[17];
        nodeX[constants[158]] = constants[17];
        nodeX[constants[159]] = constants[17];
        nodeX[constants[160]] = constants[17];
        nodeX[constants[161]] = constants[17];
        nodeX[constants[162]] = constants[17];
        nodeX[constants[163]] = constants[17];
        nodeX[constants[99]] = constants[17];
        nodeX[constants[25]] = constants[17];
        nodeX[constants[164]] = constants[17];
        nodeX[constants[165]] = constants[17];
        nodeX[constants[166]] = constants[17];
        nodeX[constants[167]] = constants[17];
        nodeX[constants[168]] = constants[17];
        nodeX[constants[169]] = constants[17];
        nodeX[constants[170]] = constants[17];
        nodeX[constants[171]] = constants[17];
        nodeX[constants[172]] = constants[17];
        nodeX[constants[173]] = constants[17];
        nodeX[constants[76]] = constants[17];
        nodeX[constants[174]] = constants[17];
        nodeX[constants[175]] = constants[17];
        nodeX[constants[115]] = constants[17];
        nodeX[constants[176]] = constants[17];
        nodeX[constants[63]] = constants[17];
        nodeX[constants[97]] = constants[17];
        nodeX[constants[177]] = constants[17];
        nodeX[constants[178]] = constants[17];
        nodeX[constants[179]] = constants[17];
        nodeX[constants[180]] = constants[17];
        nodeX[constants[181]] = constants[17];
        nodeX[constants[182]] = constants[17];
        nodeX[constants[183]] = constants[17];
        nodeX[constants[44]] = constants[17];
        nodeX[constants[135]] = constants[17];
        nodeX[constants[184]] = constants[17];
        nodeX[constants[185]] = constants[17];
        nodeX[constants[186]] = constants[17];
        nodeX[constants[187]] = constants[17];
        nodeX[constants[188]] = constants[17];
        nodeX[constants[189]] = constants[17];
        nodeX[constants[190]] = constants[17];
        nodeX[constants[101]] = constants[17];
        nodeX[constants[191]] = constants[17];
        nodeX[constants[192]] = constants[17];
        nodeX[constants[193]] = constants[17];
        nodeX[constants[194]] = constants[17];
        nodeX[constants[195]] = constants[17];
        nodeX[constants[40]] = constants[17];
        nodeX[constants[196]] = constants[17];
        nodeX[constants[120]] = constants[17];
        nodeX[constants[197]] = constants[17];
        nodeX[constants[198]] = constants[17];
        nodeX[constants[199]] = constants[17];
        nodeX[constants[200]] = constants[17];
        nodeX[constants[128]] = constants[17];
        nodeX[constants[46]] = constants[17];
        nodeX[constants[201]] = constants[17];
        nodeX[constants[202]] = constants[17];
        nodeX[constants[203]] = constants[17];
        nodeX[constants[204]] = constants[17];
        nodeX[constants[205]] = constants[17];
        nodeX[constants[103]] = constants[17];
        nodeX[constants[206]] = constants[17];
        nodeX[constants[39]] = constants[17];
        nodeX[constants[207]] = constants[17];
        nodeX[constants[119]] = constants[17];
        nodeX[constants[208]] = constants[17];
        nodeX[constants[34]] = constants[17];
        nodeX[constants[209]] = constants[17];
        nodeX[constants[210]] = constants[17];
        nodeX[constants[211]] = constants[17];
        nodeX[constants[212]] = constants[17];
        nodeX[constants[213]] = constants[17];
        nodeX[constants[214]] = constants[17];
        nodeX[constants[215]] = constants[17];
        nodeX[constants[216]] = constants[17];
        nodeX[constants[217]] = constants[17];
        nodeX[constants[218]] = constants[17];
        nodeX[constants[219]] = constants[17];
        nodeX[constants[220]] = constants[17];
        nodeX[constants[48]] = constants[17];
        nodeX[constants[41]] = constants[17];
        nodeX[constants[105]] = constants[17];
        nodeX[constants[221]] = constants[17];
        nodeX[constants[222]] = constants[17];
        nodeX[constants[223]] = constants[17];
        nodeX[constants[117]] = constants[17];
        nodeX[constants[224]] = constants[17];
        nodeX[constants[225]] = constants[17];
        nodeX[constants[226]] = constants[17];
        nodeX[constants[227]] = constants[17];
        nodeX[constants[228]] = constants[17];
        nodeX[constants[229]] = constants[17];
        nodeX[constants[230]] = constants[17];
        nodeX[constants[79]] = constants[17];
        nodeX[constants[231]] = constants[17];
        nodeX[constants[232]] = constants[17];
        nodeX[constants[233]] = constants[17];
        nodeX[constants[234]] = constants[17];
        nodeX[constants[235]] = constants[17];
        
        // Same length as nodeX, filled through the same index entries in the same order, so a
        // node's x and y share one index.
        nodeY = new int[constants[38]];
        nodeY[constants[0]] = constants[17];
        nodeY[constants[17]] = constants[140];
        nodeY[constants[5]] = constants[146];
        nodeY[constants[18]] = constants[36];
        nodeY[constants[30]] = constants[150];
        nodeY[constants[21]] = constants[170];
        nodeY[constants[32]] = constants[155];
        nodeY[constants[45]] = constants[115];
        nodeY[constants[19]] = constants[192];
        nodeY[constants[47]] = constants[34];
        nodeY[constants[13]] = constants[216];
        nodeY[constants[50]] = constants[42];
        nodeY[constants[9]] = constants[236];
        nodeY[constants[53]] = constants[80];
        nodeY[constants[37]] = constants[237];
        nodeY[constants[31]] = constants[238];
        nodeY[constants[57]] = constants[239];
        nodeY[constants[24]] = constants[240];
        nodeY[constants[28]] = constants[241];
        nodeY[constants[61]] = constants[242];
        nodeY[constants[6]] = constants[76];
        nodeY[constants[64]] = constants[114];
        nodeY[constants[66]] = constants[149];
        nodeY[constants[68]] = constants[67];
        nodeY[constants[70]] = constants[216];
        nodeY[constants[72]] = constants[84];
        nodeY[constants[8]] = constants[77];
        nodeY[constants[75]] = constants[86];
        nodeY[constants[77]] = constants[104];
        nodeY[constants[78]] = constants[6];
        nodeY[constants[27]] = constants[118];
        nodeY[constants[69]] = constants[102];
        nodeY[constants[82]] = constants[61];
        nodeY[constants[84]] = constants[7];
        nodeY[constants[86]] = constants[127];
        nodeY[constants[35]] = constants[25];
        nodeY[constants[87]] = constants[105];
        nodeY[constants[89]] = constants[213];
        nodeY[constants[91]] = constants[101];
        nodeY[constants[93]] = constants[225];
        nodeY[constants[7]] = constants[49];
        nodeY[constants[96]] = constants[243];
        nodeY[constants[98]] = constants[244];
        nodeY[constants[100]] = constants[245];
        nodeY[constants[102]] = constants[80];
        nodeY[constants[104]] = constants[244];
        nodeY[constants[106]] = constants[43];
        nodeY[constants[107]] = constants[246];
        nodeY[constants[109]] = constants[247];
        nodeY[constants[110]] = constants[248];
        nodeY[constants[112]] = constants[249];
        nodeY[constants[113]] = constants[250];
        nodeY[constants[108]] = constants[251];
        nodeY[constants[116]] = constants[252];
        nodeY[constants[118]] = constants[71];
        nodeY[constants[73]] = constants[248];
        nodeY[constants[121]] = constants[5];
        nodeY[constants[122]] = constants[253];
        nodeY[constants[124]] = constants[254];
        nodeY[constants[67]] = constants[195];
        nodeY[constants[127]] = constants[57];
        nodeY[constants[129]] = constants[28];
        nodeY[constants[94]] = constants[243];
        nodeY[constants[132]] = constants[255];
        nodeY[constants[133]] = constants[256];
        nodeY[constants[134]] = constants[230];
        nodeY[constants[136]] = constants[179];
        nodeY[constants[138]] = constants[178];
        nodeY[constants[140]] = constants[191];
        nodeY[constants[141]] = constants[170];
        nodeY[constants[142]] = constants[44];
        nodeY[constants[131]] = constants[135];
        nodeY[constants[143]] = constants[46];
        nodeY[constants[144]] = constants[18];
        nodeY[constants[145]] = constants[17];
        nodeY[constants[146]] = constants[17];
        nodeY[constants[147]] = constants[17];
        nodeY[constants[148]] = constants[17];
        nodeY[constants[111]] = constants[17];
        nodeY[constants[149]] = constants[17];
        nodeY[constants[150]] = constants[17];
        nodeY[constants[74]] = constants[17];
        nodeY[constants[114]] = constants[17];
        nodeY[constants[151]] = constants[17];
        nodeY[constants[152]] = constants[17];
        nodeY[constants[153]] = constants[17];
        nodeY[constants[154]] = constants[17];
        nodeY[constants[155]] = constants[17];
        nodeY[constants[36]] = constants[17];
        nodeY[constants[156]] = constants[17];
        nodeY[constants[65]] = constants[17];
        nodeY[constants[157]] = constants[17];
        nodeY[constants[95]] = constants[17];
        nodeY[constants[158]] = constants[17];
        nodeY[constants[159]] = constants[17];
        nodeY[constants[160]] = constants[17];
        nodeY[constants[161]] = constants[17];
        nodeY[constants[162]] = constants[17];
        nodeY[constants[163]] = constants[17];
        nodeY[constants[99]] = constants[17];
        nodeY[constants[25]] = constants[17];
        nodeY[constants[164]] = constants[17];
        nodeY[constants[165]] = constants[17];
        nodeY[constants[166]] = constants[17];
        nodeY[constants[167]] = constants[17];
        nodeY[constants[168]] = constants[17];
        nodeY[constants[169]] = constants[17];
        nodeY[constants[170]] = constants[17];
        nodeY[constants[171]] = constants[17];
        nodeY[constants[172]] = constants[17];
        nodeY[constants[173]] = constants[17];
        nodeY[constants[76]] = constants[17];
        nodeY[constants[174]] = constants[17];
        nodeY[constants[175]] = constants[17];
        nodeY[constants[115]] = constants[17];
        nodeY[constants[176]] = constants[17];
        nodeY[constants[63]] = constants[17];
        nodeY[constants[97]] = constants[17];
        nodeY[constants[177]] = constants[17];
        nodeY[constants[178]] = constants[17];
        nodeY[constants[179]] = constants[17];
        nodeY[constants[180]] = constants[17];
        nodeY[constants[181]] = constants[17];
        nodeY[constants[182]] = constants[17];
        nodeY[constants[183]] = constants[17];
        nodeY[constants[44]] = constants[17];
        nodeY[constants[135]] = constants[17];
        nodeY[constants[184]] = constants[17];
        nodeY[constants[185]] = constants[17];
        nodeY[constants[186]] = constants[17];
        nodeY[constants[187]] = constants[17];
        nodeY[constants[188]] = constants[17];
        nodeY[constants[189]] = constants[17];
        nodeY[constants[190]] = constants[17];
        nodeY[constants[101]] = constants[17];
        nodeY[constants[191]] = constants[17];
        nodeY[constants[192]] = constants[17];
        nodeY[constants[193]] = constants[17];
        nodeY[constants[194]] = constants[17];
        nodeY[constants[195]] = constants[17];
        nodeY[constants[40]] = constants[17];
        nodeY[constants[196]] = constants[17];
        nodeY[constants[120]] = constants[17];
        nodeY[constants[197]] = constants[17];
        nodeY[constants[198]] = constants[17];
        nodeY[constants[199]] = constants[17];
        nodeY[constants[200]] = constants[17];
        nodeY[constants[128]] = constants[17];
        nodeY[constants[46]] = constants[17];
        nodeY[constants[201]] = constants[17];
        nodeY[constants[202]] = constants[17];
        nodeY[constants[203]] = constants[17];
        nodeY[constants[204]] = constants[17];
        nodeY[constants[205]] = constants[17];
        nodeY[constants[103]] = constants[17];
        nodeY[constants[206]] = constants[17];
        nodeY[constants[39]] = constants[17];
        nodeY[constants[207]] = constants[17];
        nodeY[constants[119]] = constants[17];
        nodeY[constants[208]] = constants[17];
        nodeY[constants[34]] = constants[17];
        nodeY[constants[209]] = constants[17];
        nodeY[constants[210]] = constants[17];
        nodeY[constants[211]] = constants[17];
        nodeY[constants[212]] = constants[17];
        nodeY[constants[213]] = constants[17];
        nodeY[constants[214]] = constants[17];
        nodeY[constants[215]] = constants[17];
        nodeY[constants[216]] = constants[17];
        nodeY[constants[217]] = constants[17];
        nodeY[constants[218]] = constants[17];
        nodeY[constants[219]] = constants[17];
        nodeY[constants[220]] = constants[17];
        nodeY[constants[48]] = constants[17];
        nodeY[constants[41]] = constants[17];
        nodeY[constants[105]] = constants[17];
        nodeY[constants[221]] = constants[17];
        nodeY[constants[222]] = constants[17];
        nodeY[constants[223]] = constants[17];
        nodeY[constants[117]] = constants[17];
        nodeY[constants[224]] = constants[17];
        nodeY[constants[225]] = constants[17];
        nodeY[constants[226]] = constants[17];
        nodeY[constants[227]] = constants[17];
        nodeY[constants[228]] = constants[17];
        nodeY[constants[229]] = constants[17];
        nodeY[constants[230]] = constants[17];
        nodeY[constants[79]] = constants[17];
        nodeY[constants[231]] = constants[17];
        nodeY[constants[232]] = constants[17];
        nodeY[constants[233]] = constants[17];
        nodeY[constants[234]] = constants[17];
        nodeY[constants[235]] = constants[17];
    }

    /**
     * Builds the three soft-key entries and starts with no pick pending. activate rebuilds the
     * same entries every time the screen is shown.
     */
    public GameScreen2()
    {
        followTarget = constants[0] != 0;
        
        rightActor = new MenuEntry(StringTable.labelRight, this, constants[1], null);
        super.leftActor = new MenuEntry(StringTable.labelLeft, this, constants[2], null);
        centerActor = new MenuEntry(centerLabel, this, constants[3], null);
        previousPendingIndex = constants[4];
    }

    /**
     * Returns the one screen object, creating it on the first call only.
     */
    public static GameScreen2 getInstance()
    {
        if (opaqueGuard != opaqueGuard)
        {
            int ignored = opaqueGuard;
        }
        if (instance == null)
        {
            instance = new GameScreen2();
        }
        
        return instance;
    }

    /**
     * Dispatches the action codes sent by the menu entries. Code 1000 advances the world, 1001
     * switches views and 14004 starts a background task for the pending node. Any other code is
     * ignored.
     */
    @Override
    public final void onEvent(int event, Object eventObj)
    {
        if (opaqueGuard != opaqueGuard)
        {
            int ignored = opaqueGuard;
        }

        switch (event)
        {
        case 1000:
            // When the player has no health or is in state constants[37], the left soft key is
            // handed back to the world's own entry. Health is then set to constants[0] before the
            // world updates.
            if (Creature.getInstance().health <= 0 || Creature.getInstance().state == constants[37])
            {
                super.leftActor = Game.getWorld().leftActor;
                Creature.getInstance().health = constants[0];
            }

            Game.getWorld().update();
            break;

        case 1001:
            // Switching to the minimap uses bit 0 of constants[17], and switching back uses bit 0
            // of constants[0]. recalcLayout must follow, because the bounds, the limits and the
            // center entry all depend on the view.
            useMinimap = !useMinimap ? (constants[17] & 1) != 0 : (constants[0] & 1) != 0;
            recalcLayout();
            break;

        case 14004:
            (new Thread(new CleanupTask(pendingIndex))).start();
            break;
        }
    }

    /**
     * Called once per frame. After the base class, it advances the animation counter and eases the
     * camera, then moves the cursor from held keys. It next handles pointer drags and taps, and
     * finally lays out the soft keys on wide touch screens.
     */
    @Override
    public final void handleInput()
    {
        if (opaqueGuard != opaqueGuard)
        {
            int ignored = opaqueGuard;
        }

        super.handleInput();

        if ((animFrame += constants[17]) > constants[29])
        {
            animFrame = constants[0];
        }

        // Easing runs only while the camera is off target. The camera moves by the accumulated
        // velocity shifted right by constants[30], and the masked remainder carries into the next
        // frame.
        if (cameraX != scrollX || cameraY != scrollY)
        {
            accelX = scrollX - cameraX << constants[17];
            accelY = scrollY - cameraY << constants[17];
            velocityX += accelX;
            cameraX += velocityX >> constants[30];
            velocityX &= constants[31];
            velocityY += accelY;
            cameraY += velocityY >> constants[30];
            velocityY &= constants[31];

            // Clamped after every step so the camera stays between constants[0] and the limits.
            // Key movement sets the target without clamping, so a target outside the range keeps
            // the camera pinned at the edge.
            if (cameraX < 0)
            {
                cameraX = constants[0];
            }

            if (cameraX > scrollLimitX)
            {
                cameraX = scrollLimitX;
            }

            if (cameraY < 0)
            {
                cameraY = constants[0];
            }

            if (cameraY > scrollLimitY)
            {
                cameraY = scrollLimitY;
            }
        }

        // Records whether any direction key was held, so the target update and the hit test run
        // once per frame rather than once per key.
        int moved = constants[0];
        // Each held key moves the cursor by constants[30]. The top and left edges stop at the
        // offset minus constants[13], and the bottom and right edges stop at boundBottom and
        // boundRight. Several keys can apply in one frame, which gives diagonal motion.
        if (MainCanvas.keyHeld[constants[5]])
        {
            cursorY -= constants[30];
            if (cursorY < offsetY - constants[13])
            {
                cursorY = offsetY - constants[13];
            }

            moved = constants[17];
        }

        if (MainCanvas.keyHeld[constants[19]])
        {
            cursorY += constants[30];
            if (cursorY > boundBottom)
            {
                cursorY = boundBottom;
            }

            moved = constants[17];
        }

        if (MainCanvas.keyHeld[constants[30]])
        {
            cursorX -= constants[30];
            if (cursorX < offsetX - constants[13])
            {
                cursorX = offsetX - constants[13];
            }

            moved = constants[17];
        }

        if (MainCanvas.keyHeld[constants[32]])
        {
            cursorX += constants[30];
            if (cursorX > boundRight)
            {
                cursorX = boundRight;
            }

            moved = constants[17];
        }

        // Recenters the target on the cursor and hit-tests again. If the cursor is still over the
        // same node on the next moving frame, pickNodeAtCursor counts that as a confirmation.
        if (moved != 0)
        {
            scrollX = cursorX - MainCanvas.halfScreenWidth;
            scrollY = cursorY - MainCanvas.halfScreenHeight;
            pickNodeAtCursor();
        }

        Game.getWorld();
        // Refreshed every frame so that paint labels the world's current selection.
        currentIndex = Game.getSelectedIndex();

        // A pointer move that starts above the bottom strip of height cellHeight begins a drag.
        // Moves that start on that strip do not start one here.
        if (MainCanvas.pointerMoved && MainCanvas.pointerY < MainCanvas.screenHeight - GameScreen4.cellHeight)
        {
            MainCanvas.pointerMoved = constants[0] != 0;
            followTarget = constants[17] != 0;
            dragStartX = MainCanvas.pointerX;
            dragStartY = MainCanvas.pointerY;
        }
        else if (MainCanvas.pointerActive && followTarget)
        {
            // Dragging moves the view opposite to the pointer: a pointer going from x 100 to x 90
            // raises scrollX by 10. The target is clamped and copied straight to the camera, so
            // drags skip easing. The start point is then reset so the next frame uses only new
            // movement.
            scrollX -= MainCanvas.pointerX - dragStartX;
            scrollY -= MainCanvas.pointerY - dragStartY;

            if (scrollX < 0)
            {
                scrollX = constants[0];
            }

            if (scrollY < 0)
            {
                scrollY = constants[0];
            }

            if (scrollX > scrollLimitX)
            {
                scrollX = scrollLimitX;
            }

            if (scrollY > scrollLimitY)
            {
                scrollY = scrollLimitY;
            }

            cameraX = scrollX;
            cameraY = scrollY;
            dragStartX = MainCanvas.pointerX;
            dragStartY = MainCanvas.pointerY;
        }

        if (MainCanvas.pointerHeld)
        {
            // A press that ends within constants[13] of where it began on both axes counts as a
            // tap. The cursor jumps to the pressed point plus the camera, less constants[19], and
            // is hit-tested. For example, a press at x 50 that ends at x 53 differs by 3.
            int deltaX = MainCanvas.pointerDownX - MainCanvas.pointerX;
            int deltaY = MainCanvas.pointerDownY - MainCanvas.pointerY;
            if (Trig.abs(deltaX) < constants[13] && Trig.abs(deltaY) < constants[13])
            {
                cursorX = cameraX + MainCanvas.pointerDownX - constants[19];
                cursorY = cameraY + MainCanvas.pointerDownY - constants[19];
                pickNodeAtCursor();
            }

            // Either way the drag ends, and the held flag is consumed so this block runs once per
            // press.
            followTarget = constants[0] != 0;
            MainCanvas.pointerHeld = constants[0] != 0;
        }

        // On touch screens at least constants[33] wide, the soft keys are spread around
        // screenWidth / constants[5] and placed constants[8] above the bottom. The center key is
        // null in the minimap view, which is why it is checked before use.
        if (MainCanvas.hasTouch && MainCanvas.screenWidth >= constants[33])
        {
            if (centerActor != null)
            {
                centerActor.posX = MainCanvas.screenWidth / constants[5] - constants[34];
            }
            super.leftActor.posX = MainCanvas.screenWidth / constants[5] - constants[35];
            rightActor.posX = MainCanvas.screenWidth / constants[5] + constants[36];
            super.leftActor.posY = rightActor.posY = MainCanvas.screenHeight - constants[8];
            if (centerActor != null)
            {
                centerActor.posY = rightActor.posY;
            }
        }
    }

    /**
     * Clears the screen, moves the origin by constants[13] and then by the negative camera
     * position, draws one of the two views, and finally draws the overlays both views share.
     */
    @Override
    public final void paint(ScaledGraphics g)
    {
        if (opaqueGuard != opaqueGuard)
        {
            int ignored = opaqueGuard;
        }

        boolean selectionShown = constants[0] != 0;
        g.setColor(constants[0]);
        g.fillRect(constants[0], constants[0], MainCanvas.screenWidth, MainCanvas.screenHeight);
        g.translate(constants[13], constants[13]);
        g.translate(-cameraX, -cameraY);

        if (useMinimap)
        {
            // In this view every world position is divided by constants[9], and the result is
            // placed relative to originX8 and originY.
            g.drawScaledImage(Map.mapImage, originX8, originY, constants[0]);
            
            for (int index = constants[0]; index < Game.actors.size(); ++index)
            {
                Actor actor = (Actor)Game.actors.elementAt(index);
                int actorX = actor.posX / constants[9];
                int actorY = actor.posY / constants[9];

                // Actors get one of three colors by row: more than constants[5] rows below the
                // player, more than that above, or within that band.
                if (actor.row < Creature.getInstance().row - constants[5])
                {
                    g.setColor(constants[14]);
                }
                else if (actor.row > Creature.getInstance().row + constants[5])
                {
                    g.setColor(constants[15]);
                }
                else
                {
                    g.setColor(constants[16]);
                }

                g.fillRect(originX8 + actorX - constants[17], originY + actorY - constants[17], constants[18], constants[18]);
            }

            for (int index = constants[0]; index < Game.units.size(); ++index)
            {
                Unit unit = (Unit)Game.units.elementAt(index);
                // A unit aiming at something other than the player flashes its target. The marker
                // shows while frameCounter modulo constants[13] is below constants[19].
                if (unit.target != null && unit.target != Creature.getInstance())
                {
                    int targetX = unit.target.posX / constants[9];
                    int targetY = unit.target.posY / constants[9];

                    if ((MainCanvas.frameCounter % constants[13]) < constants[19])
                    {
                        g.setColor(constants[20]);
                        g.fillRect(originX8 + targetX - constants[5], originY + targetY - constants[5], constants[21], constants[21]);
                        g.setColor(constants[22]);
                        g.fillRect(originX8 + targetX - constants[17], originY + targetY - constants[17], constants[18], constants[18]);
                    }
                }
            }

            Game.getWorld();
            // prepareDraw runs before Game.tiles is read. Each tile entry is cast to
            // MarkedCreature, so any other type in that list throws ClassCastException.
            Game.prepareDraw();

            for (int index = constants[0]; index < Game.tiles.size(); ++index)
            {
                Creature creature = (MarkedCreature)Game.tiles.elementAt(index);
                int creatureX = creature.posX / constants[9];
                int creatureY = creature.posY / constants[9];
                g.setColor(constants[20]);
                g.fillRect(originX8 + creatureX - constants[5], originY + creatureY - constants[5], constants[21], constants[21]);
                g.setColor(constants[22]);
                g.fillRect(originX8 + creatureX - constants[17], originY + creatureY - constants[17], constants[18], constants[18]);
                g.drawScaledImage(selectionImage, originX8 + creatureX, originY + creatureY, constants[18]);
                // Drawing any marked creature turns on the corner selection image and footer, and
                // hides the profile name.
                selectionShown = constants[17] != 0;
            }

            for (int index = constants[0]; index < Map.regions.size(); index = (byte)(index + constants[17]))
            {
                Region region = (Region)Map.regions.elementAt(index);
                // A region marker sits at (left + width) and (top + height), each divided by
                // constants[5] and then by constants[9]. It blinks on the same cycle as unit
                // targets.
                int regionX = (region.left + region.width) / constants[5] / constants[9];
                int regionY = (region.top + region.height) / constants[5] / constants[9];

                if ((MainCanvas.frameCounter % constants[13]) < constants[19])
                {
                    g.setColor(constants[0]);
                    g.fillRect(originX8 + regionX - constants[5], originY + regionY - constants[5], constants[21], constants[21]);
                    g.setColor(constants[20]);
                    g.fillRect(originX8 + regionX - constants[17], originY + regionY - constants[17], constants[18], constants[18]);
                }
            }

            int playerX = Creature.getInstance().posX / constants[9];
            int playerY = Creature.getInstance().posY / constants[9];
            g.setColor(constants[20]);
            // The player's outer square is drawn every frame. The inner color appears only when
            // the frame counter modulo constants[13] exceeds constants[21], so it blinks on a
            // different phase from the other markers.
            g.fillRect(originX8 + playerX - constants[5], originY + playerY - constants[5], constants[21], constants[21]);

            if ((MainCanvas.frameCounter % constants[13]) > constants[21])
            {
                g.setColor(constants[23]);
                g.fillRect(originX8 + playerX - constants[17], originY + playerY - constants[17], constants[18], constants[18]);
            }

            g.drawScaledImage(cursorImage, cursorX - constants[5], cursorY, constants[0]);
            super.paint(g);

            if (!selectionShown)
            {
                // Shown only when no selection image was drawn this frame.
                BitmapFont.fontI3.drawText(g, Map.profileName, constants[13], MainCanvas.screenHeight - constants[24], constants[0]);
            }
        }
        else
        {
            // On each axis where the screen is larger than the image, the background is anchored
            // to the screen center; otherwise it is anchored at constants[0]. Each case passes its
            // own anchor value from TransitionTable.
            if (MainCanvas.screenWidth > imageWidth && MainCanvas.screenHeight > imageHeight)
            {
                g.drawScaledImage(backgroundImage, MainCanvas.halfScreenWidth, MainCanvas.halfScreenHeight, TransitionTable.finalState);
            }
            else if (MainCanvas.screenWidth > imageWidth)
            {
                g.drawScaledImage(backgroundImage, MainCanvas.halfScreenWidth, constants[0], TransitionTable.stateCount);
            }
            else if (MainCanvas.screenHeight > imageHeight)
            {
                g.drawScaledImage(backgroundImage, constants[0], MainCanvas.halfScreenHeight, TransitionTable.sinkState);
            }
            else
            {
                g.drawScaledImage(backgroundImage, constants[0], constants[0], constants[0]);
            }

            // Labels are drawn only while Map.selectedIndex is a valid name index. nodeX and nodeY
            // are read with the same value, so they must be at least as long as Map.names.
            if (Map.selectedIndex < Map.names.length && Map.selectedIndex >= 0)
            {
                int selectedAlign = constants[0];
                if (nodeX[Map.selectedIndex] != constants[17] || nodeY[Map.selectedIndex] != constants[17])
                {
                    // Alignment follows the node's x: below constants[25] gives constants[0],
                    // above constants[26] gives constants[17], and anything else gives
                    // constants[5]. The current and pending labels use the same rule.
                    selectedAlign = nodeX[Map.selectedIndex] < constants[25] ? constants[0] : (nodeX[Map.selectedIndex] > constants[26] ? constants[17] : constants[5]);
                    MainCanvas.drawFooter(nodeX[Map.selectedIndex] + offsetX, nodeY[Map.selectedIndex] + offsetY, g, constants[0] != 0);
                }

                // Holds the y of the label already drawn, in node coordinates without offsetY, so
                // the pending label can keep clear of it. It stays at constants[0] when no label
                // is drawn.
                int labelTop = constants[0];
                // A world selection takes over the main label, which uses fontI3, and the
                // selection image. Otherwise the Map.selectedIndex node, if it is placed, gets a
                // fontJ5 label.
                if (currentIndex >= 0)
                {
                    int currentAlign = nodeX[currentIndex] < constants[25] ? constants[0] : (nodeX[currentIndex] > constants[26] ? constants[17] : constants[5]);
                    BitmapFont.fontI3.drawTextWithFont(g, Map.names[currentIndex], nodeX[currentIndex] + offsetX, nodeY[currentIndex] + offsetY - constants[6], currentAlign, BitmapFont.fontK);
                    g.drawScaledImage(selectionImage, nodeX[currentIndex] + offsetX, nodeY[currentIndex] + offsetY, constants[18]);
                    selectionShown = constants[17] != 0;
                    labelTop = nodeY[currentIndex] - constants[6];
                }
                else if (nodeX[Map.selectedIndex] != constants[17] || nodeY[Map.selectedIndex] != constants[17])
                {
                    labelTop = nodeY[Map.selectedIndex] - constants[6];
                    BitmapFont.fontJ5.drawTextWithFont(g, Map.names[Map.selectedIndex], nodeX[Map.selectedIndex] + offsetX, nodeY[Map.selectedIndex] + offsetY - constants[6], selectedAlign, BitmapFont.fontK);
                }

                for (int index = constants[0]; index < Creature.getInstance().controls.size(); ++index)
                {
                    // Each MapMarker among the player's controls highlights the node whose index
                    // is its height field. Heights outside nodeX are skipped.
                    MapMarker marker = (MapMarker)Creature.getInstance().controls.elementAt(index);
                    if (marker.height >= 0 && marker.height < nodeX.length)
                    {
                        g.drawScaledImage(selectionImage, nodeX[marker.height] + offsetX, nodeY[marker.height] + offsetY, constants[18]);
                    }
                }

                // The pending pick is labelled only when it differs from the node already
                // labelled. That node is Map.selectedIndex when there is no current index, and
                // currentIndex otherwise.
                if (pendingIndex >= 0 && (currentIndex < 0 && Map.selectedIndex != pendingIndex || currentIndex >= 0 && pendingIndex != currentIndex))
                {
                    int pendingAlign = nodeX[pendingIndex] < constants[25] ? constants[0] : (nodeX[pendingIndex] > constants[26] ? constants[17] : constants[5]);
                    int labelX = nodeX[pendingIndex];
                    int labelY = nodeY[pendingIndex] - constants[6];
                    // keep the pending label from overlapping the label drawn above
                    if (labelY > labelTop && labelY - labelTop < constants[27])
                    {
                        // Example: labelTop 100 and labelY 110 are 10 apart; when that gap is
                        // under constants[27], the pending label moves to 150. A label less than
                        // constants[6] above labelTop is nudged up by 5 instead.
                        labelY += 40;
                    }

                    if (labelY < labelTop && labelTop - labelY < constants[6])
                    {
                        labelY -= 5;
                    }

                    BitmapFont.fontJ5.drawTextWithFont(g, Map.names[pendingIndex], labelX + offsetX, labelY + offsetY, pendingAlign, BitmapFont.fontK);
                }
            }

            g.drawScaledImage(cursorImage, cursorX - constants[5], cursorY, constants[0]);
            // Translating by the negative of the current offset returns the origin to the screen
            // corner, so super.paint draws in screen coordinates.
            g.translate(-g.translateX(), -g.translateY());
            super.paint(g);
        }

        // Strictly positive only, so node index zero never gets this label. Its y depends on
        // whether the selection image occupies the corner.
        if (pendingIndex > 0)
        {
            int labelY = selectionShown ? constants[28] : constants[21];
            BitmapFont.fontJ5.drawTextWithFont(g, labelPrefix + pendingIndex, constants[21], labelY, constants[0], BitmapFont.fontK);
        }

        // Drawn last, so the corner image and footer text sit on top of either view.
        if (selectionShown)
        {
            g.drawScaledImage(selectionImage, constants[13], constants[13], constants[18]);
            BitmapFont.fontI3.drawText(g, StringTable.labelFooter, constants[6], constants[21], constants[0]);
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, and "" is returned on mismatch.
    private static String decodeString(byte[] data)
    {
        if (opaqueGuard != opaqueGuard)
        {
            int ignored = opaqueGuard;
        }

        // The final two bytes are not payload; they hold the expected checksum, high byte first.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};

        for (int i = 0; i < length; ++i)
        {
            // Because & binds tighter than ^, each byte is XORed with (i * 13) & 255 and with one
            // key byte, then a second key byte is subtracted, all modulo 256.
            decoded[i] = (byte)(((data[i] & 255) ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        int checksum = 0;

        for (int i = 0; i < length; ++i)
        {
            // Rolling hash kept to 16 bits. Example: the bytes 65 and 66 give 65, then 65 * 31 +
            // 66 = 2081.
            checksum = checksum * 31 + (decoded[i] & 255) & 65535;
        }

        // A checksum mismatch and a failed UTF-8 conversion both return the empty string, so
        // callers cannot tell the two apart.
        if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255))
        {
            return "";
        }
        else
        {
            try
            {
                return new String(decoded, 0, length, "UTF-8");
            }
            catch (Exception e)
            {
                return "";
            }
        }
    }

    /**
     * Hit-tests the cursor against every node and treats two consecutive picks of the same node as
     * a confirmation, which it sends to the server.
     */
    private static void pickNodeAtCursor()
    {
        if (opaqueGuard != opaqueGuard)
        {
            int ignored = opaqueGuard;
        }

        previousPendingIndex = pendingIndex;
        // constants[4] means no pick. It stays in place when no node lies within constants[13] of
        // the cursor on both axes.
        pendingIndex = constants[4];

        // Scans in index order and stops at the first match, so where hit areas overlap, the lower
        // index wins.
        for (int index = constants[0]; index < nodeX.length; ++index)
        {
            if (Trig.abs(cursorX - (nodeX[index] + offsetX)) < constants[13] && Trig.abs(cursorY - (nodeY[index] + offsetY)) < constants[13])
            {
                pendingIndex = index;
                break;
            }
        }

        // picking the same node twice in a row confirms it
        if (previousPendingIndex != constants[4] && previousPendingIndex == pendingIndex)
        {
            ServerSender.getInstance().sendAtInt(pendingIndex);
            // Both indices drop back to constants[4], so a third pick of the same node starts a
            // new pair instead of sending again.
            previousPendingIndex = constants[4];
            pendingIndex = constants[4];
        }
    }

    /**
     * Decodes each resource string in turn. constantsData is filled last and must be ready before
     * initConstants runs.
     */
    private static void initStrings()
    {
        if (opaqueGuard != opaqueGuard)
        {
            int ignored = opaqueGuard;
        }

        byte[] data = new byte[0];
        centerLabel = decodeString(data);
        data = new byte[]{30, 18, 50, -18, 80, 125, -43, 48, 0};
        backgroundImagePath = decodeString(data);
        data = new byte[0];
        selectionImagePath = decodeString(data);
        data = new byte[0];
        cursorImagePath = decodeString(data);
        data = new byte[0];
        labelPrefix = decodeString(data);
        data = new byte[]{
            79, -87, -99, 56, -32, -61, 105, -52, -69, 80,
            -124, -89, -68, -45, -41, 42, -59, -73, -103, -85,
            19, -48, 125, -68, 2, -93, -105, 116, -127, -70,
            -27, 122, -17, 9, 41, -40, 0, 99, 54, 43,
            115, 48, 58, 4, -47, -118, 43, -118, 63, -40,
            89, -120, 112, 50, 64, 27, -93, -63, -50, -44,
            -31, -38, 93, -38, -55, 31, 31, 34, 102, 121,
            -82, 12, -110, -112, -60, -28, -4, 105, 82, -87,
            95, -71, -83, 40, -111, -45, 126, -69, 6, -96,
            -108, -76, 73, 122, 98, 121, 106, -118, -72, 95,
            -64, -93, 14, -18, 51, 112, -93, -117, -111, 74,
            -9, 74, 58, -38, 77, -56, 48, 98, -34, -37,
            99, 108, 52, 20, -95, -35, -97, -102, -49, 41,
            3, -72, 96, 67, -8, 11, -109, -1, 20, 36,
            -15, -22, 83, -86, 31, -7, -4, 104, 80, 19,
            -92, 123, -61, -31, -108, -12, 1, 58, -91, -102,
            111, -119, -67, 123, -128, -29, 78, 3, -13, -80,
            -92, -6, 81, 10, -73, 53, 56, 89, -115, 8,
            54, -33, 30, -101, 35, -126, -8, 84, 97, 90,
            5, 8, -113, 105, 93, -69, -92, -125, 46, -53,
            22, -109, 68, 100, -79, 39, 23, 106, -33, 50,
            45, -88, 16, 17, 106, 59, -125, 32, 29, 52,
            -63, -6, -27, -17, 47, -55, -3, -37, -37, 35,
            -114, 107, -66, -16, -28, -60, -36, 85, 119, -54,
            127, 86, 83, 72, -80, -13, 67, 91, -29, -127,
            -68, -108, 33, 27, -86, 26, 79, -88, -118, 56,
            -32, -61, 126, -117, 19, 81, -86, -92, 113, 107,
            -30, 42, -97, 120, 20, -24, -48, -109, 41, -5,
            67, 97, 107, 116, -127, -70, -109, 122, -17, 9,
            42, -40, 0, 99, 96, 43, 115, 48, 62, 4,
            -47, -118, 122, -118, 63, -39, 20, -120, 112, 51,
            125, 27, -93, -64, -20, -44, -31, -38, -126, -98,
            15, -23, -35, 81, -96, 3, -82, -128, -45, -112,
            -60, 85, 49, 42, -105, 13, 95, -71, -83, -65,
            -112, -45, 126, 87, 3, -96, -108, -39, 65, 122,
            -89, 4, 114, 73, 125, 24, 7, -56, 14, -21,
            51, -77, -39, 68, -111, 74, -41, 74, -1, 24,
            91, -56, 48, 115, 63, -37, 99, 1, 4, 20,
            -95, -102, 37, -102, -49, 41, 121, -72, 96, 66,
            2, 11, -109, -48, 33, 36, -15, -21, 96, -86,
            31, -7, -117, 104, 80, 18, 68, 123, -61, -32,
            -1, -12, 1, 58, 41, -6, 111, -119, -31, 88,
            -128, -29, -73, -85, -13, -80, -47, -124, 81, 10,
            -115, 10, -65, 89, 40, 8, -16, -77, -31, -101,
            35, 64, -78, -46, 97, 90, -57, -114, -113, 105,
            93, -70, -50, -125, 46, -53, 96, 16, 68, 100,
            127, 25, 23, 106, -33, 75, 45, -88, 16, -84,
            -2, 59, -125, 28, 20, 52, -63, -54, 39, -70,
            47, -72, -3, -104, 64, -3, -114, 107, -77, -62,
            -28, -60, 17, -3, 119, -54, 127, -57, -51, 72,
            -80, 65, 94, 91, -29, -67, -76, -108, 33, 92,
            50, 26, 79, -87, -21, 56, -32, -61, 40, -23,
            19, 80, -124, 102, -61, 106, -41, 42, -57, 121,
            109, -24, -103, -109, 62, -5, 6, -1, 84, 116,
            -127, 116, -25, 122, -24, 102, 61, -40, 0, 32,
            -72, 43, 115, 48, 24, 4, -47, -118, -11, -27,
            63, -39, 13, 77, 112, 51, -97, -58, -93, -64,
            -12, -109, -31, -38, 71, 25, 15, -23, -35, -72,
            -96, 3, -82, -118, -45, -112, -60, 106, 49, 42,
            -105, 84, 95, -71, -82, -7, -112, -45, 126, 124,
            3, -96, -107, -38, 65, 122, -89, -122, -81, 73,
            125, -27, -64, -93, 14, 81, 51, 112, 100, -4,
            -111, 74, -9, -13, -1, 25, 77, 50, 48, 115,
            -34, 100, 99, 0, 52, -88, -95, -102, 7, 47,
            -49, 41, 29, 79, 96, 67, -18, -69, -109, -48,
            4, -105, -15, -22, 87, 6, 31, -7, -19, -123,
            80, 19, -66, -47, -61, -32, -44, 67, 1, 58,
            103, 83, 111, -119, -67, -77, -128, -29, 78, 6,
            -13, -80, -92, 42, 81, 10, -73, -87, -65, 89,
            -115, -24, -16, -77, 30, 58, 35, 64, 116, -10,
            97, 90, -57, -57, -113, 105, 93, 102, 32, -125,
            46, 80, 83, 16, 68, -4, -79, -86, 23, -13,
            -33, 57, 45, 50, 16, 83, -2, -92, -125, 32,
            20, -88, -63, -6, 39, 47, 47, -55, -3, 14,
            64, 35, -114, -5, -77, -16, -28, 85, 17, -54,
            119, 69, 127, -103, -51, -58, -80, -13, 94, -48,
            -29, -128, -76, 28, 33, 26, -121, -109, 79, -87,
            -99, -78, -32, -61, 110, 4, 19, 80, -124, 40,
            113, 106, -41, -87, -97, 121, 109, -86, 80, -109,
            62, -5, 5, -31, 84, 116, -127, -4, 101, 122,
            -17, 9, -1, 91, 0, 99, -50, 109, -9, 48,
            36, 4, 31, 15, 55, -118, 63, 23, -124, -120,
            112, 51, -40, 99, -93, -64, -12, 22, 86, -38,
            71, -38, -55, 127, -35, 120, -96, 65, 49, 75,
            -45, -112, 2, 25, 49, 42, -105, -44, -18, -71,
            -83, 40, 86, 67, 126, -69, 3, 98, 5, -76,
            65, 122, 101, 84, -81, 73, 125, 90, 85, -93,
            14, -21, 117, -18, 100, 68, -111, 12, 94, 74,
            -1, 25, -113, 96, 48, 115, -34, -99, -4, 0,
            52, 20, 111, 53, 7, -102, -49, -25, -126, -72,
            96, 67, -88, 104, -109, -48, 4, -26, 94, -22,
            87, -86, -39, 23, -19, 104, 80, 81, -39, 123,
            -61, -32, 18, 16, 1, 58, 103, -60, -60, -119,
            -67, 88, 70, -123, 78, -85, -13, 114, 15, -124,
            81, 10, 117, 82, -65, 89, -115, 74, 9, -77,
            30, -101, 101, -22, 116, 84, 97, 28, 122, 90,
            -113, 105, -97, -84, 32, -125, 46, -115, -29, 16,
            68, 100, 127, 27, 23, 106, -33, -9, -33, -88,
            16, 83, -72, 111, -125, 32, 20, -10, 26, -6,
            39, -70, -23, 51, -3, -104, 64, 97, -59, 107,
            -77, -16, 34, 12, 17, -54, 119, -12, -96, -103,
            -51, 72, 118, -71, 94, 91, -29, 66, 8, -108,
            33, 26, 69, 95, 79, -87, -99, 122, 34, -61,
            110, -117, 85, -105, -124, -92, 113, 45, 87, 42,
            -97, 121, -88, 64, -48, -109, 62, -68, -5, 96,
            84, 117, -74, -70, -25, 123, -37, 9, 61, -39,
            4, 99, -50, 43, 54, -104, 36, 4, -47, -51,
            -85, -118, 63, -39, -56, 56, 112, 51, -98, 92,
            0, -64, -12, -44, 44, 118, 71, -38, 15, 38,
            70, 120, -96, 3, -23, 1, -45, -112, -60, 39,
            -19, 42, -105, -22, -102, 127, -83, 40, -111, -44,
            126, -69, 4, -82, -108, -76, 65, 61, 20, 58,
            -81, 73, -72, 72, -64, -93, 14, -84, -72, 112,
            100, 68, 92, -23, -9, 74, -1, -42, -68, -119,
            8};
        constantsData = decodeString(data);
    }

    // Unpacks the decoded string into ints, four chars per value.
    private static void initConstants()
    {
        if (opaqueGuard != opaqueGuard)
        {
            int ignored = opaqueGuard;
        }

        String data = constantsData;
        // Integer division drops any trailing one to three chars.
        int count = data.length() / 4;
        constants = new int[count];

        for (int i = 0; i < count; ++i)
        {
            // Shifts bind tighter than |, so four chars combine high first into one int. Example:
            // chars 0, 0, 1 and 44 give 256 + 44 = 300.
            constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
    }

    /**
     * Prepares the screen each time it is shown. It swaps sprite images out for the map and
     * rebuilds the soft keys. Then it loads this screen's images if needed, centers the
     * background, lays out the view and hit-tests the starting cursor.
     */
    @Override
    public final void activate()
    {
        if (opaqueGuard != opaqueGuard)
        {
            int ignored = opaqueGuard;
        }

        super.activate();
        // Sprite images are released before the map loads; onExit loads them again after unloading
        // the map.
        SpriteBank.unloadImages();
        Map.loadMap();
        rightActor = new MenuEntry(StringTable.labelRight, this, constants[1], null);
        super.leftActor = new MenuEntry(StringTable.labelLeft, this, constants[2], null);
        centerActor = new MenuEntry(centerLabel, this, constants[3], null);

        // Skipped while backgroundImage is still set, which is true from one activate until onExit
        // clears it.
        if (backgroundImage == null)
        {
            backgroundImage = MainCanvas.loadImage(backgroundImagePath);
            selectionImage = MainCanvas.loadImage(selectionImagePath);
            cursorImage = MainCanvas.loadImage(cursorImagePath);
            imageWidth = ScaledGraphics.imageWidth(backgroundImage);
            imageHeight = ScaledGraphics.imageHeight(backgroundImage);
        }

        if (MainCanvas.screenWidth > imageWidth)
        {
            // The x centering also subtracts constants[9]. Neither offset changes on a screen that
            // is not larger than the image on that axis.
            offsetX = MainCanvas.halfScreenWidth - imageWidth / constants[5] - constants[9];
        }

        if (MainCanvas.screenHeight > imageHeight)
        {
            offsetY = MainCanvas.halfScreenHeight - imageHeight / constants[5];
        }

        // recalcLayout needs the map and the offsets set above. The pick that follows uses the
        // cursor recalcLayout places on the selected node, or on the player in the minimap view.
        recalcLayout();
        pickNodeAtCursor();
        // These fonts are released while the screen is open, and onExit loads them again. The
        // collection pass below lets their memory go.
        BitmapFont.fontR.releaseImage();
        BitmapFont.fontT.releaseImage();
        BitmapFont.fontQ.releaseImage();
        BitmapFont.fontS.releaseImage();
        BitmapFont.fontS.releaseImage();
        BitmapFont.fontP.releaseImage();
        BitmapFont.fontG.releaseImage();
        BitmapFont.fontM.releaseImage();
        BitmapFont.fontH.releaseImage();
        BitmapFont.fontN.releaseImage();
        BitmapFont.fontL.releaseImage();
        BitmapFont.fontB.releaseImage();
        BitmapFont.fontD.releaseImage();
        BitmapFont.fontC.releaseImage();
        BitmapFont.fontF.releaseImage();
        System.gc();
        previousPendingIndex = constants[4];
        // Records the map selection as it was on entering the screen.
        Map.previousIndex = Map.selectedIndex;
    }

    /**
     * Resets the cursor, bounds, scroll limits and camera for the current view. activate calls it,
     * and so does event 1001 after switching views.
     */
    private void recalcLayout()
    {
        if (opaqueGuard != opaqueGuard)
        {
            int ignored = opaqueGuard;
        }

        if (useMinimap)
        {
            // The center soft key exists only in the picture view.
            centerActor = null;
        }
        else
        {
            centerActor = new MenuEntry(centerLabel, this, constants[3], null);
        }

        int mapWidth = ScaledGraphics.imageWidth(Map.mapImage);
        // Example: a 240-wide screen and a 200-wide map give (240 - 200) / constants[5]. A map
        // wider than the screen gives a negative origin, which is raised to constants[0] below.
        originX8 = (MainCanvas.screenWidth - mapWidth) / constants[5];
        // constants[6] is taken off the screen height first, so the map is centered in the space
        // above that strip.
        originY = (MainCanvas.screenHeight - constants[6] - ScaledGraphics.imageHeight(Map.mapImage)) / constants[5];
        if (originX8 < 0)
        {
            originX8 = constants[0];
        }

        if (originY < 0)
        {
            originY = constants[0];
        }

        if (useMinimap)
        {
            // In the minimap view the scroll range and cursor bounds reach constants[6] and
            // constants[7] past the map. The bounds are then raised to at least the screen size,
            // less constants[8] at the bottom.
            scrollLimitX = mapWidth + constants[6] - MainCanvas.screenWidth;
            scrollLimitY = ScaledGraphics.imageHeight(Map.mapImage) + constants[7] - MainCanvas.screenHeight;
            boundRight = mapWidth + constants[6];
            boundBottom = ScaledGraphics.imageHeight(Map.mapImage) + constants[7];
            if (boundBottom < MainCanvas.screenHeight - constants[8])
            {
                boundBottom = MainCanvas.screenHeight - constants[8];
            }

            if (boundRight < MainCanvas.screenWidth)
            {
                boundRight = MainCanvas.screenWidth;
            }

            // The cursor starts on the player's scaled position.
            cursorX = originX8 + Creature.getInstance().posX / constants[9];
            cursorY = originY + Creature.getInstance().posY / constants[9];
        }
        else
        {
            // In the picture view the limits come from constants[10], and the bounds from
            // constants[11] and constants[12] plus the offsets. The cursor starts on the
            // Map.selectedIndex node, which must be a valid nodeX index here.
            scrollLimitX = constants[10] - MainCanvas.screenWidth;
            scrollLimitY = constants[10] - MainCanvas.screenHeight;
            cursorX = nodeX[Map.selectedIndex] + offsetX;
            cursorY = nodeY[Map.selectedIndex] + offsetY;
            boundRight = constants[11] + offsetX;
            boundBottom = constants[12] + offsetY;
        }

        // Both bounds are pulled in by constants[13], the same margin handleInput uses for the top
        // and left stops.
        boundRight -= constants[13];
        boundBottom -= constants[13];
        // A map or picture smaller than the screen would give a negative limit, so limits are
        // floored and the clamps never invert.
        if (scrollLimitX < 0)
        {
            scrollLimitX = constants[0];
        }

        if (scrollLimitY < 0)
        {
            scrollLimitY = constants[0];
        }

        // The camera and target drop to constants[0], and then the target is set to center the
        // cursor, so handleInput eases the camera from the corner toward it. Example: cursorX 300
        // with halfScreenWidth 120 gives scrollX 180.
        cameraY = scrollY = constants[0];
        cameraX = scrollX = constants[0];
        scrollX = cursorX - MainCanvas.halfScreenWidth;
        scrollY = cursorY - MainCanvas.halfScreenHeight;
    }

    /**
     * Undoes activate when the screen closes. It drops the background and selection images,
     * unloads the map, and loads sprites and fonts again.
     */
    @Override
    public final void onExit()
    {
        if (opaqueGuard != opaqueGuard)
        {
            int ignored = opaqueGuard;
        }

        super.onExit();
        // Clearing backgroundImage makes the next activate load all three images, cursorImage
        // included. The collection pass right after lets the dropped images go before other images
        // are loaded.
        backgroundImage = null;
        selectionImage = null;
        System.gc();
        Map.unloadMap();
        SpriteBank.loadImages();
        BitmapFont.fontR.loadImage();
        BitmapFont.fontT.loadImage();
        BitmapFont.fontQ.loadImage();
        BitmapFont.fontS.loadImage();
        BitmapFont.fontS.loadImage();
        BitmapFont.fontP.loadImage();
        BitmapFont.fontG.loadImage();
        BitmapFont.fontM.loadImage();
        BitmapFont.fontH.loadImage();
        BitmapFont.fontN.loadImage();
        BitmapFont.fontL.loadImage();
        BitmapFont.fontB.loadImage();
        BitmapFont.fontD.loadImage();
        BitmapFont.fontC.loadImage();
        BitmapFont.fontF.loadImage();
    }
}
