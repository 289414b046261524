/*
 * Runs the game's screen, input, frame loop and dialog dispatch on one full-screen canvas, with
 * nearly all state held in static fields. The static initializer decodes a string table and an
 * integer table, and every numeric setting afterwards is read from that table. The constructor
 * measures the display, loads shared images and sets up the other subsystems. start() then
 * launches run(), which ticks timers, updates the current screen or dialog, repaints and sleeps to
 * the frame delay. Key and pointer callbacks fill the state arrays and pointer fields that the hit
 * tests read, and loadScreen lays out parallax layers that paintLayers draws. onAction maps button
 * action codes to service calls and follow-up dialogs.
 */
package game20;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends DrawSurface implements Callback, Runnable {

    public static ScreenRenderer worldView;
    public static RegisterScreen mainMenu;
    /**
     * Ring buffer of recent drag positions. pointerDragged writes it, advancing touchIndex and
     * wrapping it back to the start.
     */
    private static Coord2[] touchPoints;
    private static Image scrollImage;
    public static boolean running;
    public static boolean paused;
    private static String propKey;
    public static int countdownSeconds;
    public static boolean blinkFlag;
    /**
     * Time of the last blink pulse. run() compares it against a 780 ms interval.
     */
    private static long lastBlinkTime;
    private static int layerTint;
    public static int shakeTimer;
    public static int lastPointerX;
    /**
     * Vertical positions of the drifting scroll-image copies, indexed like layerX. loadScreen
     * rebuilds both arrays for every screen.
     */
    private static int[] layerY;
    public static int waitTimer;
    private static int middleRowY;
    public static int screenId;
    private static Image[] layerImages;
    public static int screenHeight;
    private static String overlayPath;
    public static boolean hasPointer;
    public static boolean narrowScreenFlag;
    /**
     * Slot in touchPoints that was written last. pointerDragged wraps it once it passes table
     * entry 13.
     */
    private static int touchIndex;
    /**
     * Set by loadScreen once the layer images and rows are computed. paintLayers falls back to a
     * flat fill while it is false.
     */
    private static boolean layersReady;
    private static String countPrefix;
    private static int row4Y;
    public static Image buttonImage;
    public static int lastPointerY;
    private static boolean[] keyDown;
    public static GameCanvas instance;
    public static int screenWidth;
    private static MenuScreen startupScreen;
    private static String reportSuffixA;
    /**
     * Refresh request that run() polls each frame, on its own thread. resetLayers sets it and
     * resetScreen clears it.
     */
    private boolean pendingRefresh;
    private static int row3Y;
    /**
     * Per-layer right-shift applied to viewX in paintLayers. A larger shift makes that layer
     * scroll more slowly. loadScreen chooses the array per screen.
     */
    private static int[] layerShift;
    public static Screen2 hudRenderer;
    public static int halfScreenWidth;
    public static Image markerImage;
    /**
     * Tile width of each loaded layer image, used both as the wrap modulus and as the tiling step.
     * It stays zero for layers whose image did not load.
     */
    private static int[] layerWidths;
    public static boolean altHud;
    private static Image[] cornerImages;
    public static volatile int volatileTick;
    private static String layerImageB;
    private static String unusedPrefix;
    /**
     * X positions of the two animated touch-key markers. touchKeyY and touchKeyIndex hold the
     * matching Y and frame values. A frame equal to table entry 9 marks a slot as free.
     */
    private int[] touchKeyX;
    private static String reportSuffixB;
    private static String constantsData;
    /**
     * Marker animation frames, indexed [slot][frame]. The constructor loads them once and
     * paintTouchKeys picks a frame from touchKeyIndex.
     */
    private static Image[][] digitImages;
    private static String layerPrefix;
    private static boolean debugMode;
    private static String scrollPath;
    private static String prefixA;
    public static long lastCountdownTime;
    /**
     * Per-key pressed state, indexed by table-derived slots. keyPressed sets it, keyReleased
     * clears it and clearNoteFlags clears it in bulk.
     */
    public static boolean[] keyState;
    private static int bannerX;
    private static Image logo;
    private static String cornerPrefix;
    private static String rmsKey;
    public static TextScreen dialogs;
    public static boolean extraFlag;
    public static int frameCounter;
    /**
     * Two note slots filled by setNote. A count equal to table entry 9 marks the slot as free, and
     * noteX and noteArray hold that slot's coordinates.
     */
    private static int[] noteCount;
    private static int[] noteX;
    private static String reportPrefix;
    private static long lastFlashTime;
    /**
     * Dialog that currently owns the keyboard. While it is non-null, keyPressed sends keys only to
     * it and paint draws it above everything else.
     */
    public static ActionListener activeDialog;
    /**
     * Latched press flags. keyPressed sets them but keyReleased does not clear them, so a press
     * survives until clearHeldKeys runs.
     */
    public static boolean[] keyHeld;
    /**
     * One wrapper reused by every paint call. Only its Graphics target is swapped each frame.
     */
    private ScaledGraphics drawer = new ScaledGraphics();
    private static int row0Y;
    public static int pressY;
    private static String imagePrefixB;
    public static int lastKeyCode;
    private static String imageSuffix;
    private static String imageC;
    private static String prefixB;
    public static DualLabelPanel nameFields;
    /**
     * Time of the latest key press or drag2 event. isIdle and run()'s idle-exit check read it. It
     * starts at zero, so the game counts as idle before the first input.
     */
    private static long lastInputTime;
    public static boolean pointerDown;
    private static Image overlayImage;
    public static int pressX;
    public static boolean numberKeysEnabled;
    private static String menuItemA;
    public static Effects2 effects;
    public static Image[] frameImages;
    public static int iconWidth;
    /**
     * Screen that receives update, animate, paint and key calls. keyPressed dereferences it
     * whenever no dialog is active.
     */
    public static GameScene currentScreen;
    private static String imageB;
    private int[] touchKeyIndex;
    private int[] touchKeyY;
    public static boolean shakeEnabled;
    /**
     * Integers decoded by initConstants from constantsData. Array sizes, flags, thresholds,
     * colours and positions in this class all come from here.
     */
    private static int[] constants;
    public static int iconHeight;
    public static int fpsCounter;
    private static int baseRowY;
    private static String imageA;
    public static boolean secondaryFlag;
    public static MenuList inventoryPanel;
    /**
     * Y coordinate where the background sky ends and the layer stack begins. paintLayers fills
     * from the top down to it, and bannerY and the scroll positions are derived from it.
     */
    private static int contentTop;
    public static boolean pointerActive;
    public static boolean wideFlag;
    private static String menuItemB;
    private static String propPrefix;
    public static boolean tickFlag;
    public static boolean flashFlag;
    private static int[] noteArray;
    private static int bannerY;
    private static String imagePrefixA;
    public static LabelPanel inputFields;
    private static int row1Y;
    private static String logoPath;
    public static Image[] iconImages;
    public static long frameTime;
    /**
     * X positions of the scroll-image copies. scrollLayers moves them right and wraps them round.
     */
    private static int[] layerX;
    /**
     * When set, the layer images, touch-key markers and notes are skipped. The touch-key arrays
     * are allocated only if this flag is clear when the constructor runs, so the guarded methods
     * depend on the flag not being cleared afterwards.
     */
    public static boolean simpleMode;
    public static boolean pointerMoved;
    private static String layerImageA;
    public static int halfScreenHeight;

    static {
        // Order matters here. initStrings fills constantsData, which initConstants parses, and
        // every line after that reads the constants array.
        initStrings();
        initConstants();
        // Each boolean is derived by comparing one table entry with zero. Entries 0 and 2 serve as
        // the true and false sources throughout the class.
        simpleMode = constants[2] != 0;
        numberKeysEnabled = constants[0] != 0;
        altHud = constants[0] != 0;
        shakeEnabled = constants[2] != 0;
        hasPointer = constants[2] != 0;
        // All three key arrays share the size in table entry 27. Every key slot index used by the
        // key handlers must stay below it, and the clear loops use the same bound.
        keyHeld = new boolean[constants[27]];
        keyDown = new boolean[constants[27]];
        keyState = new boolean[constants[27]];
        // The buffer is sized by entry 18, while pointerDragged wraps after entry 13. So entry 13
        // has to be smaller than entry 18.
        touchPoints = new Coord2[constants[18]];
        inventoryPanel = new MenuList();
        new GuardedVector();
        touchIndex = constants[2];
        iconImages = new Image[constants[1]];
        // The starting screen id comes from table entry 9, the same entry loadScreen compares
        // layer ids against.
        screenId = constants[9];
        lastInputTime = 0L;
        new GuardedVector();
        secondaryFlag = constants[2] != 0;
    }

    public GameCanvas() {
        // Registers this canvas as the main screen's controller before reading its size, so the
        // columns and rows reflect the full-screen mode just set.
        Screens.mainScreen.setFullScreenMode(constants[0] != 0);
        Screens.mainScreen.setController(this);
        screenWidth = Screens.mainScreen.getColumns();
        screenHeight = Screens.mainScreen.getRows();
        // The half sizes divide by table entry 1. initScreens repeats the same calculation.
        halfScreenWidth = screenWidth / constants[1];
        halfScreenHeight = screenHeight / constants[1];
        String property;
        // The property must exist and start with propPrefix, since indexOf equals zero only for a
        // prefix match. If it does, the flag takes the low bit of entry 0; otherwise it takes the
        // low bit of entry 2.
        debugMode = (property = System.getProperty(propKey)) != null && property.indexOf(propPrefix) == 0
                ? (constants[0] & 1) != 0 : (constants[2] & 1) != 0;
        // Only pointer-capable devices get hasPointer and the width flags. Widths at or above
        // entry 3 set wideFlag, and widths below entry 4 set narrowScreenFlag.
        if (Screens.mainScreen.hasPointerEvents()) {
            hasPointer = constants[0] != 0;
            if (screenWidth >= constants[3]) {
                wideFlag = constants[0] != 0;
            }
            if (screenWidth < constants[4]) {
                narrowScreenFlag = constants[0] != 0;
            }
        }
        // The dialog renderer is created early because the show methods and onAction all route
        // through dialogs.
        dialogs = new TextScreen();
        // Screens no taller than entry 5 switch both title heights to smaller values from the
        // table.
        if (screenHeight <= constants[5]) {
            ScreenRenderer.titleHeight = constants[6];
            GameScene.titleHeight = constants[7];
        }
        effects = new Effects2();
        // instance is assigned before the rest of the loading, so static helpers that build
        // buttons pointing at instance work from here on.
        instance = this;
        // Asks for a collection before the renderer and image loads, to leave heap room for them.
        System.gc();
        worldView = new ScreenRenderer();
        if (!simpleMode) {
            // The null check keeps a second construction from reloading the frames. Names join the
            // prefix, slot, frame and suffix, so slot 1, frame 2 becomes prefix + "12" + suffix.
            if (digitImages == null) {
                digitImages = new Image[constants[1]][constants[8]];
                for (int i = constants[2]; i < constants[1]; i++) {
                    for (int frame = constants[2]; frame < constants[8]; frame++) {
                        digitImages[i][frame] = loadImage(new StringBuilder(imagePrefixA).append(i).append(frame)
                                .append(imageSuffix).toString());
                    }
                }
            }
            touchKeyX = new int[constants[1]];
            touchKeyY = new int[constants[1]];
            touchKeyIndex = new int[constants[1]];
            // Both marker slots start free, set to the entry 9 sentinel that setTouchKey and
            // paintTouchKeys test.
            touchKeyIndex[constants[2]] = touchKeyIndex[constants[0]] = constants[9];
        }
        loadImages();
        StringTable.load(constants[2]);
        Level2.init();
        logo = loadImage(logoPath);
        // Pointer devices load one icon per slot and take the icon size from the first one.
        // Otherwise a stored RMS value equal to entry 0 switches simpleMode after the arrays above
        // have already been set up.
        if (hasPointer) {
            for (int i = constants[2]; i < constants[1]; i++) {
                iconImages[i] = loadImage(new StringBuilder(imagePrefixB).append(i).append(imageSuffix).toString());
            }
            iconWidth = ScaledGraphics.widthOf(iconImages[constants[2]]);
            iconHeight = ScaledGraphics.heightOf(iconImages[constants[2]]);
            ScaledGraphics.widthOf(iconImages[constants[0]]);
            ScaledGraphics.heightOf(iconImages[constants[0]]);
        } else if (RMS.loadInt(rmsKey) == constants[0]) {
            simpleMode = constants[0] != 0;
        }
        Renderer.loadResources();
        if (Screens.mainScreen.hasPointerEvents()) {
            new GuardedVector();
        }
        GameScene.loadResources();
        // The startup menu is built last. onAction shows it when the matching code arrives.
        startupScreen = new MenuScreen();
    }

    public static void clearNoteFlags() {
        // Clears every keyState slot. keyHeld and keyDown are left untouched, so latched presses
        // survive.
        for (int i = constants[2]; i < constants[27]; i++) {
            keyState[i] = constants[2] != 0;
        }
    }

    public static void loadScreen(int screen) {
        // Per-screen vertical nudges for the layer rows. They start at entry 2 and are applied
        // only in the re-stacking step for the mid range of screens.
        int row0Offset = constants[2];
        int row3Offset = constants[2];
        int row4Offset = constants[2];
        screenId = screen;
        // Cases that break out of setShifts install their own shift array and skip the shared one
        // below. Cases 4, 6, 9, 13 and 16 use a plain break, so they only set offsets and then
        // fall to the shared array. The default case leaves layerShift as it was for the previous
        // screen.
        setShifts: {
            switch (screen) {
                case 2:
                    {
                        // This is the common four-entry shift array: layer slots get entries 0, 1,
                        // 13 and 18, so each successive layer scrolls with a larger shift.
                        int[] shifts = new int[constants[18]];
                        shifts[constants[2]] = constants[0];
                        shifts[constants[0]] = constants[1];
                        shifts[constants[1]] = constants[13];
                        shifts[constants[13]] = constants[18];
                        layerShift = shifts;
                        break setShifts;
                    }
                case 3:
                    {
                        int[] shifts = new int[constants[18]];
                        shifts[constants[2]] = constants[0];
                        shifts[constants[0]] = constants[1];
                        shifts[constants[1]] = constants[13];
                        shifts[constants[13]] = constants[18];
                        layerShift = shifts;
                        break setShifts;
                    }
                case 4:
                    row0Offset = constants[34];
                    row3Offset = constants[21];
                    break;
                case 5:
                    {
                        // Screens 5 and 10 give all four layers the same shift from entry 0, so
                        // the layers move together with no parallax between them.
                        int[] shifts = new int[constants[18]];
                        shifts[constants[2]] = constants[0];
                        shifts[constants[0]] = constants[0];
                        shifts[constants[1]] = constants[0];
                        shifts[constants[13]] = constants[0];
                        layerShift = shifts;
                        break setShifts;
                    }
                case 6:
                    row0Offset = constants[25];
                    break;
                case 7:
                    {
                        int[] shifts = new int[constants[18]];
                        shifts[constants[2]] = constants[0];
                        shifts[constants[0]] = constants[1];
                        shifts[constants[1]] = constants[13];
                        shifts[constants[13]] = constants[18];
                        layerShift = shifts;
                        break setShifts;
                    }
                case 8:
                    {
                        int[] shifts = new int[constants[18]];
                        shifts[constants[2]] = constants[0];
                        shifts[constants[0]] = constants[1];
                        shifts[constants[1]] = constants[13];
                        shifts[constants[13]] = constants[18];
                        layerShift = shifts;
                        break setShifts;
                    }
                case 9:
                    row0Offset = constants[22];
                    row3Offset = constants[14];
                    row4Offset = constants[21];
                    break;
                case 10:
                    {
                        int[] shifts = new int[constants[18]];
                        shifts[constants[2]] = constants[0];
                        shifts[constants[0]] = constants[0];
                        shifts[constants[1]] = constants[0];
                        shifts[constants[13]] = constants[0];
                        layerShift = shifts;
                        break setShifts;
                    }
                case 11:
                    {
                        int[] shifts = new int[constants[18]];
                        shifts[constants[2]] = constants[0];
                        shifts[constants[0]] = constants[1];
                        shifts[constants[1]] = constants[13];
                        shifts[constants[13]] = constants[18];
                        layerShift = shifts;
                        break setShifts;
                    }
                case 12:
                    {
                        int[] shifts = new int[constants[18]];
                        shifts[constants[2]] = constants[0];
                        shifts[constants[0]] = constants[1];
                        shifts[constants[1]] = constants[13];
                        shifts[constants[13]] = constants[18];
                        layerShift = shifts;
                        break setShifts;
                    }
                case 13:
                    row0Offset = constants[10];
                    break;
                case 14:
                    {
                        int[] shifts = new int[constants[18]];
                        shifts[constants[2]] = constants[0];
                        shifts[constants[0]] = constants[1];
                        shifts[constants[1]] = constants[13];
                        shifts[constants[13]] = constants[18];
                        layerShift = shifts;
                        break setShifts;
                    }
                case 15:
                    {
                        int[] shifts = new int[constants[18]];
                        shifts[constants[2]] = constants[0];
                        shifts[constants[0]] = constants[1];
                        shifts[constants[1]] = constants[13];
                        shifts[constants[13]] = constants[18];
                        layerShift = shifts;
                        break setShifts;
                    }
                case 16:
                    break;
                default:
                    break setShifts;
            }
            // Reached only by the plain-break cases. It installs the same common shift array.
            int[] shifts = new int[constants[18]];
            shifts[constants[2]] = constants[0];
            shifts[constants[0]] = constants[1];
            shifts[constants[1]] = constants[13];
            shifts[constants[13]] = constants[18];
            layerShift = shifts;
        }
        // The low-graphics path drops every image, puts all rows at the view bottom and computes
        // only the banner and two scroll positions. It then returns, so no image loading happens.
        if (Settings.lowGraphics) {
            layerTint = constants[2];
            layerImages = null;
            layerWidths = new int[constants[18]];
            scrollImage = null;
            overlayImage = null;
            layersReady = constants[2] != 0;
            contentTop = GameState.viewHeight;
            baseRowY = GameState.viewHeight;
            middleRowY = GameState.viewHeight;
            row3Y = GameState.viewHeight;
            row4Y = GameState.viewHeight;
            row1Y = GameState.viewHeight;
            row0Y = GameState.viewHeight;
            // The banner sits at the fraction entry13/entry18 of the view width and a fraction of
            // contentTop down. The normal path below uses the same formulas.
            bannerX = constants[13] * GameState.viewWidth / constants[18];
            bannerY = contentTop / constants[13];
            int[] xs = new int[constants[1]];
            xs[constants[2]] = GameState.viewWidth / constants[13];
            xs[constants[0]] = constants[1] * GameState.viewWidth / constants[13];
            layerX = xs;
            int[] ys = new int[constants[1]];
            ys[constants[2]] = contentTop / constants[1] - constants[23];
            ys[constants[0]] = contentTop / constants[1] + constants[23];
            layerY = ys;
            return;
        }
        // The sky colour is looked up per screen. paintLayers fills with it behind the layers.
        layerTint = TransitionTables.colors[screenId];
        try {
            if (!simpleMode) {
                // Fresh arrays per screen, so a layer missing here stays null rather than keeping
                // the previous screen's image.
                layerImages = new Image[constants[18]];
                layerWidths = new int[constants[18]];
                for (int layer = constants[2]; layer < constants[18]; layer++) {
                    try {
                        // A layer id equal to entry 9 means the screen has no image for that
                        // layer. Otherwise the name joins the prefix, layer index, layer id and
                        // suffix.
                        if (TransitionTables.layerIds[screenId][layer] != constants[9]) {
                            layerImages[layer] = loadImage(new StringBuilder(layerPrefix).append(layer)
                                    .append(TransitionTables.layerIds[screenId][layer]).append(imageSuffix).toString());
                        }
                    } catch (Exception e) {}
                    // Widths are recorded only for loaded images, so an absent layer keeps width
                    // zero.
                    if (layerImages[layer] != null) {
                        layerWidths[layer] = ScaledGraphics.widthOf(layerImages[layer]);
                    }
                }
                // Screen entry 14 replaces layers 0 and 1 with the same image, and screen entry 25
                // replaces layer 13. These overrides run after the generic loop, so they win.
                if (screenId == constants[14]) {
                    layerImages[constants[0]] = loadImage(layerImageA);
                    layerImages[constants[1]] = loadImage(layerImageA);
                    layerWidths[constants[0]] = ScaledGraphics.widthOf(layerImages[constants[0]]);
                    layerWidths[constants[1]] = ScaledGraphics.widthOf(layerImages[constants[1]]);
                }
                if (screenId == constants[25]) {
                    layerImages[constants[13]] = loadImage(layerImageB);
                    layerWidths[constants[13]] = ScaledGraphics.widthOf(layerImages[constants[13]]);
                }
                // These screens anchor the bottom rows to the physical screen height. Without a
                // pointer they keep an extra bottom margin from entry 26 or 35. Later steps may
                // overwrite the same fields.
                if (screenId == constants[27]) {
                    if (hasPointer) {
                        row0Y = (row1Y = screenHeight - ScaledGraphics.heightOf(layerImages[constants[2]]))
                                - ScaledGraphics.heightOf(layerImages[constants[0]]);
                    } else {
                        row0Y = (row1Y = screenHeight - ScaledGraphics.heightOf(layerImages[constants[2]]) - constants[26])
                                - ScaledGraphics.heightOf(layerImages[constants[0]]);
                    }
                }
                if (screenId == constants[6] && hasPointer) {
                    row0Y = (row1Y = screenHeight - ScaledGraphics.heightOf(layerImages[constants[2]]))
                            - ScaledGraphics.heightOf(layerImages[constants[0]]) + constants[12];
                }
                if (screenId == constants[22]) {
                    if (hasPointer) {
                        row0Y = (row1Y = screenHeight - ScaledGraphics.heightOf(layerImages[constants[2]]))
                                - ScaledGraphics.heightOf(layerImages[constants[0]]) + constants[12];
                    } else {
                        row0Y = (row1Y = screenHeight - ScaledGraphics.heightOf(layerImages[constants[2]]) - constants[35])
                                - ScaledGraphics.heightOf(layerImages[constants[0]]) + constants[12];
                    }
                }
            }
            // Screens 0 through entry 0 get both scroll and overlay images, and all others start
            // with none. The following checks run in order, and each one overrides what came
            // before.
            if (screenId >= 0 && screenId <= constants[0]) {
                scrollImage = loadImage(scrollPath);
                overlayImage = loadImage(overlayPath);
            } else {
                scrollImage = null;
                overlayImage = null;
            }
            if (screenId == constants[1]) {
                scrollImage = loadImage(imageA);
                overlayImage = loadImage(imageB);
            }
            // On these screens the map type in entry 31 suppresses the scroll image. Any other map
            // type loads it.
            if (screenId == constants[15] || screenId == constants[24] || screenId == constants[25]) {
                if (Level2.mapType == constants[31]) {
                    scrollImage = null;
                } else {
                    scrollImage = loadImage(scrollPath);
                }
            }
            if (screen == constants[32] || screen == constants[6]) {
                scrollImage = loadImage(imageC);
            }
        } catch (Exception e) {}
        layersReady = constants[2] != 0;
        if (!simpleMode) {
            // layersReady ends up set only on the non-simple path. paintLayers needs it before it
            // draws layers.
            layersReady = constants[0] != 0;
            if (layerImages[constants[2]] != null && layerImages[constants[0]] != null && layerImages[constants[1]] != null) {
                // The three bottom layers' heights are subtracted from the view height, then entry
                // 24 is added back. For example, a 200 px view with layers 40, 30 and 50 px tall
                // puts contentTop at 80 plus that adjustment.
                contentTop = GameState.viewHeight - (ScaledGraphics.heightOf(layerImages[constants[2]])
                        + ScaledGraphics.heightOf(layerImages[constants[0]]) + ScaledGraphics.heightOf(layerImages[constants[1]]))
                        + constants[24];
            }
            // Rows stack upward from the view bottom, each one starting one image height above the
            // row below it. When an image is missing, its row keeps the value left by the previous
            // screen.
            if (layerImages[constants[2]] != null) {
                baseRowY = GameState.viewHeight - ScaledGraphics.heightOf(layerImages[constants[2]]);
            }
            if (layerImages[constants[0]] != null) {
                middleRowY = baseRowY - ScaledGraphics.heightOf(layerImages[constants[0]]);
            }
            if (layerImages[constants[1]] != null) {
                row3Y = middleRowY - ScaledGraphics.heightOf(layerImages[constants[1]]);
            }
            if (layerImages[constants[13]] != null) {
                row4Y = middleRowY - ScaledGraphics.heightOf(layerImages[constants[13]]) - constants[14];
            }
            // Mid-range screens re-stack their rows using the offsets from the switch. For
            // example, a 240 px view with a 40 px base layer gives row1Y 200. A 60 px layer above
            // it with offset 10 then gives row0Y 150.
            if (screenId >= constants[1] && screenId <= constants[32]) {
                int y;
                row1Y = y = GameState.viewHeight - ScaledGraphics.heightOf(layerImages[constants[2]]);
                if (layerImages[constants[0]] != null) {
                    y = y - ScaledGraphics.heightOf(layerImages[constants[0]]) + row0Offset;
                }
                row0Y = y;
                if (layerImages[constants[13]] != null) {
                    y = y - ScaledGraphics.heightOf(layerImages[constants[13]]) + row4Offset;
                }
                row4Y = y;
                // contentTop follows the top of the stack here, so the sky fill ends where the
                // highest layer begins.
                contentTop = y;
                if (layerImages[constants[1]] != null) {
                    row3Y = row0Y - ScaledGraphics.heightOf(layerImages[constants[1]]) + row3Offset;
                }
                // Screen entry 1 paints sky down to the full screen height, covering the whole
                // view behind its layers.
                if (screenId == constants[1]) {
                    contentTop = screenHeight;
                }
            }
        }
        int shift;
        if (screenId >= constants[1] && screenId <= constants[25]) {
            // Pushes the stack down so its reference row reaches a fixed fraction of the view
            // height. For example, a target of 160 with row0Y at 150 gives a shift of 10. A
            // negative result is clamped to zero, so rows never move up.
            shift = constants[1] * GameState.viewHeight / constants[13] - row0Y;
        } else {
            shift = constants[1] * GameState.viewHeight / constants[13] - middleRowY;
        }
        if (shift < 0) {
            shift = constants[2];
        }
        if (Level2.mapType == constants[36] && Level2.mapType == constants[37]) {
            row1Y += shift;
        }
        if (screenId >= constants[1] && screenId <= constants[21]) {
            row0Y += shift;
        }
        // contentTop and all four rows get the same shift. row0Y and row1Y are shifted only under
        // the range and map-type conditions above.
        contentTop += shift;
        baseRowY += shift;
        middleRowY += shift;
        row3Y += shift;
        row4Y += shift;
        bannerX = constants[13] * GameState.viewWidth / constants[18];
        bannerY = contentTop / constants[13];
        // Two scroll copies are placed at one third and two thirds of the view width, offset up
        // and down by entry 23 around half of contentTop.
        layerX = new int[constants[1]];
        layerY = new int[constants[1]];
        layerX[constants[2]] = GameState.viewWidth / constants[13];
        layerY[constants[2]] = contentTop / constants[1] - constants[23];
        layerX[constants[0]] = constants[1] * GameState.viewWidth / constants[13];
        layerY[constants[0]] = contentTop / constants[1] + constants[23];
        // Screen entry 1 uses a longer position array sized by entry 8. The indices written below
        // must all fit inside it.
        if (screenId == constants[1]) {
            bannerY = contentTop / constants[8];
            layerX = new int[constants[8]];
            layerY = new int[constants[8]];
            layerX[constants[2]] = GameState.viewWidth / constants[13];
            layerY[constants[2]] = contentTop / constants[13] - constants[38];
            layerX[constants[0]] = constants[13] * GameState.viewWidth / constants[18];
            layerY[constants[0]] = contentTop / constants[13] + constants[25];
            layerX[constants[1]] = GameState.viewWidth / constants[13] - constants[6];
            layerY[constants[1]] = contentTop / constants[13] + constants[25];
            layerX[constants[13]] = GameState.viewWidth / constants[6];
            layerY[constants[13]] = contentTop / constants[1] + constants[25];
            layerX[constants[18]] = constants[1] * GameState.viewWidth / constants[13] + constants[39];
            layerY[constants[18]] = contentTop / constants[13] + constants[25];
        }
        if (!simpleMode) {
            // Final per-screen overrides run after the shift. Screen 23 pins the rows relative to
            // the floor, and screen 14 puts row4Y directly above row3Y.
            if (screenId == constants[23]) {
                row1Y = row0Y = GameState.floorY - constants[40];
            }
            if (screenId == constants[14] && layerImages[constants[13]] != null) {
                row4Y = row3Y - ScaledGraphics.heightOf(layerImages[constants[13]]);
            }
            if (screenId == constants[24] || screenId == constants[25]) {
                row4Y = constants[2];
            }
        }
    }

    private static void initStrings() {
        // Every string field is decoded by decodeString, which gives an empty string when a
        // checksum does not match. constantsData is decoded last, and initConstants depends on it.
        propKey = decodeString(new byte[]{});
        propPrefix = decodeString(new byte[]{});
        imagePrefixA = decodeString(new byte[]{});
        imageSuffix = decodeString(new byte[]{});
        logoPath = decodeString(new byte[]{});
        imagePrefixB = decodeString(new byte[]{});
        rmsKey = decodeString(new byte[]{12, -80, 11, -76, 116, -26, 119, 78, -64, 74, 0, -12});
        reportPrefix = decodeString(new byte[]{});
        reportSuffixA = decodeString(new byte[]{});
        reportSuffixB = decodeString(new byte[]{});
        layerPrefix = decodeString(new byte[]{});
        layerImageA = decodeString(new byte[]{});
        layerImageB = decodeString(new byte[]{});
        scrollPath = decodeString(new byte[]{});
        overlayPath = decodeString(new byte[]{});
        imageA = decodeString(new byte[]{});
        imageB = decodeString(new byte[]{});
        imageC = decodeString(new byte[]{});
        countPrefix = decodeString(new byte[]{});
        unusedPrefix = decodeString(new byte[]{});
        prefixA = decodeString(new byte[]{});
        prefixB = decodeString(new byte[]{});
        cornerPrefix = decodeString(new byte[]{});
        menuItemA = decodeString(new byte[]{});
        menuItemB = decodeString(new byte[]{});
        constantsData = decodeString(new byte[]{
                -72, 33, -126, -2, -6, 7, 7, 32, 55, -73,
                -12, -78, -124, 67, 83, -85, -104, -15, 114, 46,
                10, 87, 87, 86, 57, 39, 36, 98, 116, -126,
                99, 56, 24, -66, 34, 29, 26, -94, 100, 71,
                10, -106, -111, -51, -31, -30, -77, -56, -56, 21,
                18, 77, -79, -25, -9, -74, -121, -37, -124, -62,
                20, -2, -61, -104, -8, 87, -62, -67, -70, -36,
                -57, 35, -74, 42, 117, 49, 5, 3, 19, -88,
                -64, 49, -78, -19, 118, 23, 23, 22, -25, 71,
                -28, -94, 113, -45, 35, 120, 88, -53, 98, -35,
                -38, 119, 103, 70, 23, -113, 20, 82, 100, 118,
                115, 8, 8, -91, 82, 13, 42, -118, -73, 118,
                71, -15, 68, 2, 84, -113, -125, -40, 56, -8,
                2, 78, 122, -121, -121, -90, -73, 27, 116, 50,
                4, -44, -45, -24, -24, -65, 108, -83, 74, -41,
                -50, -42, -25, 7, -4, -30, -12, 19, -109, -72,
                -104, 1, -17, -99, -102, 39, 4, 6, -41, 87,
                -69, -110, -92, 35, 125, 72, 72, -47, -43, -51,
                -22, 119, 54, 54, 7, -89, -118, 66, -108, 115,
                35, 24, 120, -64, 2, 61, 58, 71, 97, 102,
                119, -9, -66, 114, 68, -125, -61, 40, 40, -79,
                76, 109, 10, -105, -63, -106, -89, -60, -95, -10,
                52, -45, -35, 58, 42, 65, -30, 127, 101, 96,
                -25, -58, -87, 85, 67, -46, -28, -63, 45, 91,
                -120, -36, 72, -19, 83, 55, -12, 124, 39, 125,
                -60, -126, -14, 113, -13, 88, -69, 71, 95, 34,
                -6, 26, -59, -76, 0, -73, -13, 112, 62, 1,
                -78, 104, 127, 63, -32, 100, -108, 82});
    }

    public static void showNotice(String msg) {
        // Resets the dialog timeout before showing it. The close button sends its action code back
        // to this canvas's onAction.
        dialogs.timeout = constants[2];
        dialogs.show(msg, null, new MenuButton(StringTable.closeLabel, instance, constants[53], null), null);
        // Setting activeDialog is what sends keys to the dialog and makes paint draw it. The other
        // show helpers follow the same pattern.
        activeDialog = dialogs;
    }

    public static void closeDialog() {
        // The null checks are needed because initScreens creates these panels after the
        // constructor. Every text field is set back to the constraint in entry 51.
        if (inputFields != null) {
            inputFields.field.setConstraints(constants[51]);
        }
        if (nameFields != null) {
            nameFields.firstField.setConstraints(constants[51]);
            nameFields.secondField.setConstraints(constants[51]);
        }
        activeDialog = null;
    }

    public final void paintTouchKeys(ScaledGraphics g) {
        if (!simpleMode) {
            for (int i = constants[2]; i < constants[1]; i++) {
                // Slots marked with the entry 9 sentinel are skipped, as are markers outside the
                // view. updateTouchKeys advances the frame index.
                if (touchKeyIndex[i] != constants[9] && isInsideView(touchKeyX[i], touchKeyY[i])) {
                    g.drawImage(digitImages[i][touchKeyIndex[i]], touchKeyX[i], touchKeyY[i], constants[13]);
                }
            }
        }
    }

    public static void sendStats(int type) {
        // The report text is the prefix, client version, a colon and the build. In debug mode one
        // of two suffixes is appended, chosen by altHud.
        String s = new StringBuilder(reportPrefix).append(GameMidlet.clientVersion).append(":")
                .append(GameMidlet.clientBuild).toString();
        if (debugMode) {
            if (!altHud) {
                s = s + reportSuffixA;
            } else {
                s = s + reportSuffixB;
            }
        }
        ConfigState.getInstance().submit(s);
    }

    public static void showDefaultDialog() {
        startSplash(StringTable.loadingText);
    }

    public final void showChoice(String acceptLabel, String cancelLabel, short code, String text, String message) {
        GuardedVector args;
        (args = new GuardedVector()).addElement(code);
        args.addElement(text);
        dialogs.show(message, new MenuButton(acceptLabel, this, constants[55], args), null,
                new MenuButton(cancelLabel, this, constants[52], null));
        activeDialog = dialogs;
    }

    public static boolean isInsideView(int x, int y) {
        // Extra tolerance below the view bottom, so objects slightly below the visible area still
        // count as inside.
        final int h = constants[46];
        // Bounds are inclusive on the right, and the bottom allows the extra margin. There is no
        // margin at the left or top.
        if (x < GameState.viewX) {
            return constants[2] != 0;
        }
        if (x > GameState.viewX + GameState.viewWidth) {
            return constants[2] != 0;
        }
        if (y < GameState.viewY) {
            return constants[2] != 0;
        }
        if (y <= GameState.viewY + GameState.viewHeight + h) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    public static void showMessage(String msg, MenuButton btn) {
        dialogs.show(msg, null, btn, null);
        activeDialog = dialogs;
    }

    @Override
    protected final void pointerPressed(int x, int y) {
        // pointerActive is what enables the isPointer hit tests. clearHeldKeys turns it off. The
        // scene's selection is reset to the entry 9 sentinel on every press.
        pointerDown = constants[2] != 0;
        pointerActive = constants[0] != 0;
        GameScene.selectedIndex = constants[9];
        lastPointerX = x;
        lastPointerY = y;
    }

    public void resetScreen() {
        // The flag is cleared first, so run() calls this once per request even if a later step
        // throws.
        pendingRefresh = constants[2] != 0;
        hudRenderer.show();
        try {
            // Unit statics, objects and images are torn down before GameState.reset and loadScreen
            // rebuild the start screen. The four lists are emptied after the new screen is loaded.
            Unit.resetStatics();
            GameState.clearObjects();
            GameState.releaseImages();
            closeDialog();
            ScrollText.clear();
            GameState.reset(constants[0] != 0);
            GameState.viewX = constants[12];
            loadScreen(Level2.startScreen);
            GameState.effectList.removeAllElements();
            GameState.itemList.removeAllElements();
            GameState.textList.removeAllElements();
            GameState.eventList.removeAllElements();
            Unit.selected = null;
            return;
        } catch (Exception e) {
            return;
        }
    }

    public static void tickShake() {
        // The timer is decremented only while shaking. Once it goes below zero, the effect
        // switches off and paintLayers returns to normal drawing.
        if (shakeEnabled && (shakeTimer -= constants[0]) < 0) {
            shakeEnabled = constants[2] != 0;
        }
    }

    @Override
    protected final void pointerDragged2(int x, int y) {
        // Records the start point and time of this gesture. pointerDragged later compares new
        // positions against pressX and pressY.
        pointerDown = constants[0] != 0;
        pointerMoved = constants[0] != 0;
        lastInputTime = System.currentTimeMillis();
        pressX = x;
        pressY = y;
        lastPointerX = x;
        lastPointerY = y;
    }

    @Override
    protected final void keyReleased(int keyCode) {
        // lastKeyCode is cleared on every release, so it reflects only a key currently held.
        lastKeyCode = constants[2];
        // Pairs of platform codes share one slot, and the digit keys 2, 4, 5, 6 and 8 reuse the
        // slots of the arrow and select codes. 35 is '#', 42 is '*' and 48 to 57 are '0' to '9'. A
        // release clears keyState and, for most keys, sets the matching keyDown flag.
        switch (keyCode) {
            case -39:
            case -2:
                keyState[constants[23]] = constants[2] != 0;
                return;
            case -38:
            case -1:
                keyState[constants[1]] = constants[2] != 0;
                return;
            case -22:
            case -7:
                keyState[constants[32]] = constants[2] != 0;
                keyDown[constants[32]] = constants[0] != 0;
                return;
            case -21:
            case -6:
                keyState[constants[25]] = constants[2] != 0;
                keyDown[constants[25]] = constants[0] != 0;
                return;
            case -5:
            case 10:
                keyState[constants[8]] = constants[2] != 0;
                keyDown[constants[8]] = constants[0] != 0;
                return;
            case -4:
                keyState[constants[21]] = constants[2] != 0;
                return;
            case -3:
                keyState[constants[18]] = constants[2] != 0;
                return;
            case 35:
                keyState[constants[24]] = constants[2] != 0;
                keyDown[constants[24]] = constants[0] != 0;
                return;
            case 42:
                keyState[constants[14]] = constants[2] != 0;
                keyDown[constants[14]] = constants[0] != 0;
                return;
            case 48:
                keyState[constants[2]] = constants[2] != 0;
                keyDown[constants[2]] = constants[0] != 0;
                return;
            case 49:
                // Digits 1 to 6 and 8 are released into their slots only while the game scene is
                // current, number keys are enabled and the input overlay is inactive. Keys 0, 7
                // and 9 always update their slots.
                if (currentScreen == GameState.gameScene && numberKeysEnabled && !InputOverlay.getInstance().active) {
                    keyState[constants[0]] = constants[2] != 0;
                    keyDown[constants[0]] = constants[0] != 0;
                }
                return;
            case 50:
                if (currentScreen == GameState.gameScene && numberKeysEnabled && !InputOverlay.getInstance().active) {
                    keyState[constants[1]] = constants[2] != 0;
                    keyDown[constants[1]] = constants[0] != 0;
                }
                return;
            case 51:
                if (currentScreen == GameState.gameScene && numberKeysEnabled && !InputOverlay.getInstance().active) {
                    keyState[constants[13]] = constants[2] != 0;
                    keyDown[constants[13]] = constants[0] != 0;
                }
                return;
            case 52:
                if (currentScreen == GameState.gameScene && numberKeysEnabled && !InputOverlay.getInstance().active) {
                    keyState[constants[18]] = constants[2] != 0;
                    keyDown[constants[18]] = constants[0] != 0;
                }
                return;
            case 53:
                if (currentScreen == GameState.gameScene && numberKeysEnabled && !InputOverlay.getInstance().active) {
                    keyState[constants[8]] = constants[2] != 0;
                    keyDown[constants[8]] = constants[0] != 0;
                }
                break;
            case 54:
                if (currentScreen == GameState.gameScene && numberKeysEnabled && !InputOverlay.getInstance().active) {
                    keyState[constants[21]] = constants[2] != 0;
                    keyDown[constants[21]] = constants[0] != 0;
                }
                return;
            case 55:
                keyState[constants[15]] = constants[2] != 0;
                keyDown[constants[15]] = constants[0] != 0;
                return;
            case 56:
                if (currentScreen == GameState.gameScene && numberKeysEnabled && !InputOverlay.getInstance().active) {
                    keyState[constants[23]] = constants[2] != 0;
                    keyDown[constants[23]] = constants[0] != 0;
                }
                return;
            case 57:
                keyState[constants[34]] = constants[2] != 0;
                keyDown[constants[34]] = constants[0] != 0;
                return;
            default:
                break;
        }
    }

    public final void updateTouchKeys() {
        if (!simpleMode) {
            for (int i = constants[2]; i < constants[1]; i++) {
                // Active slots step one frame per call and free themselves once the frame reaches
                // entry 8. The position still moves on that last step. Slot 0 drifts left and the
                // other slot drifts right, and both rise.
                if (touchKeyIndex[i] != constants[9]) {
                    touchKeyIndex[i] += constants[0];
                    if (touchKeyIndex[i] >= constants[8]) {
                        touchKeyIndex[i] = constants[9];
                    }
                    if (i == 0) {
                        touchKeyX[i] -= constants[0];
                    } else {
                        touchKeyX[i] += constants[0];
                    }
                    touchKeyY[i] -= constants[0];
                }
            }
        }
    }

    public static GameCanvas getInstance() {
        // Creates the canvas lazily. The constructor also stores itself in instance, so either
        // path leaves the same object registered.
        if (instance == null) {
            instance = new GameCanvas();
        }
        return instance;
    }

    public final void showConfirm(String acceptLabel, String cancelLabel, String value, String message) {
        // The accept button carries the value string to onAction with the action in entry 54. The
        // cancel button uses entry 52.
        dialogs.show(message, new MenuButton(acceptLabel, this, constants[54], value), null,
                new MenuButton(cancelLabel, this, constants[52], null));
        activeDialog = dialogs;
    }

    @Override
    protected final void pointerDragged(int x, int y) {
        // A move of at least entry 14 on either axis flips pointerMoved to the value opposite to
        // the one pointerDragged2 sets, marking the gesture as past the tap threshold.
        if (MathUtil.abs(x - pressX) >= constants[14] || MathUtil.abs(y - pressY) >= constants[14]) {
            pointerMoved = constants[2] != 0;
        }
        lastPointerX = x;
        lastPointerY = y;
        // Advances and wraps the ring index before storing, so slot 0 is written again once the
        // index passes entry 13.
        if ((touchIndex += constants[0]) > constants[13]) {
            touchIndex = constants[2];
        }
        touchPoints[touchIndex] = new Coord2(x, y);
    }

    public static void showWaiting() {
        // Shows a buttonless, modal loading notice with the timeout from entry 51. showBlocking
        // does the same with caller text.
        dialogs.timeout = constants[51];
        dialogs.show(StringTable.loadingText, null, null, null);
        activeDialog = dialogs;
        dialogs.modal = constants[0] != 0;
    }

    public static void showInfo(String msg) {
        dialogs.show(msg, null, new MenuButton(StringTable.okLabel, instance, constants[52], null), null);
        activeDialog = dialogs;
    }

    public static void clearHeldKeys() {
        // Clears every latched press and turns off pointerActive, so the hit tests stay false
        // until the next press.
        for (int i = constants[2]; i < constants[27]; i++) {
            keyHeld[i] = constants[2] != 0;
        }
        pointerActive = constants[2] != 0;
    }

    public static void showBlocking(String msg) {
        dialogs.timeout = constants[51];
        dialogs.show(msg, null, null, null);
        activeDialog = dialogs;
        dialogs.modal = constants[0] != 0;
    }

    public static void showOkDialog(String msg, int action, Object value) {
        // The single OK button is positioned explicitly, offset from the horizontal centre by
        // entry 38 and from the bottom by entry 40, and it sends the caller's action code.
        dialogs.show(msg, null, new MenuButton(StringTable.okLabel, instance, action, null,
                screenWidth / constants[1] - constants[38], screenHeight - constants[40]), null);
        activeDialog = dialogs;
    }

    public static boolean isPointerIn(int x, int y, int w, int h) {
        // Hit tests return false unless a press or drag is in progress. Bounds are inclusive, so x
        // 10 with width 20 accepts 10 through 30. isPointerInside applies the same test.
        if (!pointerDown && !pointerActive) {
            return constants[2] != 0;
        }
        if (lastPointerX >= x && lastPointerX <= x + w && lastPointerY >= y && lastPointerY <= y + h) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    public static void releaseLayers() {
        // Drops the layer references. paintLayers checks layerImages for null and fills flat until
        // loadScreen runs again.
        layerImages = null;
        scrollImage = null;
        overlayImage = null;
    }

    @Override
    protected final void keyPressed(int keyCode) {
        // Every press counts as input for isIdle. lastKeyCode is recorded only for codes inside
        // the table-defined ranges and the listed single codes.
        lastInputTime = System.currentTimeMillis();
        if (keyCode >= constants[36] && keyCode <= constants[41] || keyCode >= constants[42] && keyCode <= constants[43]
                || keyCode == constants[14] || keyCode == constants[23] || keyCode == constants[32]
                || keyCode == constants[44]) {
            lastKeyCode = keyCode;
        }
        // An open dialog consumes the key exclusively. lastKeyCode is reset, and neither the
        // screen nor the state arrays see the key.
        if (activeDialog != null) {
            activeDialog.handleKey(keyCode);
            lastKeyCode = constants[2];
            return;
        }
        // With no dialog, the current screen handles the key first, and the shared key arrays are
        // updated afterwards.
        currentScreen.handleKey(keyCode);
        switch (keyCode) {
            case -39:
            case -2:
                if (currentScreen instanceof GameState) {
                    Unit.getPlayer();
                }
                keyState[constants[23]] = constants[0] != 0;
                keyHeld[constants[23]] = constants[0] != 0;
                return;
            case -38:
            case -1:
                if (currentScreen instanceof GameState) {
                    Unit.getPlayer();
                }
                keyState[constants[1]] = constants[0] != 0;
                keyHeld[constants[1]] = constants[0] != 0;
                return;
            case -22:
            case -7:
                keyState[constants[32]] = constants[0] != 0;
                keyHeld[constants[32]] = constants[0] != 0;
                return;
            case -21:
            case -6:
                keyState[constants[25]] = constants[0] != 0;
                keyHeld[constants[25]] = constants[0] != 0;
                return;
            case -5:
            case 10:
                // With the input overlay active, select is turned into an overlay action and
                // returns without marking the key pressed. Otherwise the menu is toggled when it
                // is not already open.
                if (InputOverlay.getInstance().active) {
                    InputOverlay.getInstance().onAction(constants[45], null);
                    return;
                }
                if (currentScreen instanceof GameState) {
                    Unit.getPlayer();
                }
                if (!GameState.isMenuOpen()) {
                    Settings.toggleMenu(constants[2] != 0);
                }
                keyState[constants[8]] = constants[0] != 0;
                keyHeld[constants[8]] = constants[0] != 0;
                return;
            case -4:
                if (currentScreen instanceof GameState) {
                    Unit.getPlayer();
                }
                keyState[constants[21]] = constants[0] != 0;
                keyHeld[constants[21]] = constants[0] != 0;
                return;
            case -3:
                if (currentScreen instanceof GameState) {
                    Unit.getPlayer();
                }
                keyState[constants[18]] = constants[0] != 0;
                keyHeld[constants[18]] = constants[0] != 0;
                return;
            case 35:
                keyState[constants[24]] = constants[0] != 0;
                keyHeld[constants[24]] = constants[0] != 0;
                return;
            case 42:
                keyState[constants[14]] = constants[0] != 0;
                keyHeld[constants[14]] = constants[0] != 0;
                return;
            case 48:
                keyState[constants[2]] = constants[0] != 0;
                keyHeld[constants[2]] = constants[0] != 0;
                return;
            case 49:
                if (currentScreen == GameState.gameScene && numberKeysEnabled && !InputOverlay.getInstance().active) {
                    keyState[constants[0]] = constants[0] != 0;
                    keyHeld[constants[0]] = constants[0] != 0;
                }
                return;
            case 50:
                // On press, digits 2, 4, 5, 6 and 8 are also blocked by GameState.inputBlocked.
                // Their release path has no such check, so a release still clears the slot.
                if (currentScreen == GameState.gameScene && numberKeysEnabled && !InputOverlay.getInstance().active
                        && !GameState.inputBlocked) {
                    keyState[constants[1]] = constants[0] != 0;
                    keyHeld[constants[1]] = constants[0] != 0;
                }
                return;
            case 51:
                if (currentScreen == GameState.gameScene && numberKeysEnabled && !InputOverlay.getInstance().active) {
                    keyState[constants[13]] = constants[0] != 0;
                    keyHeld[constants[13]] = constants[0] != 0;
                }
                return;
            case 52:
                if (currentScreen == GameState.gameScene && numberKeysEnabled && !InputOverlay.getInstance().active
                        && !GameState.inputBlocked) {
                    keyState[constants[18]] = constants[0] != 0;
                    keyHeld[constants[18]] = constants[0] != 0;
                }
                return;
            case 53:
                if (currentScreen == GameState.gameScene && numberKeysEnabled && !InputOverlay.getInstance().active
                        && !GameState.inputBlocked) {
                    keyState[constants[8]] = constants[0] != 0;
                    keyHeld[constants[8]] = constants[0] != 0;
                }
                break;
            case 54:
                if (currentScreen == GameState.gameScene && numberKeysEnabled && !InputOverlay.getInstance().active
                        && !GameState.inputBlocked) {
                    keyState[constants[21]] = constants[0] != 0;
                    keyHeld[constants[21]] = constants[0] != 0;
                }
                return;
            case 55:
                keyState[constants[15]] = constants[0] != 0;
                keyHeld[constants[15]] = constants[0] != 0;
                return;
            case 56:
                if (currentScreen == GameState.gameScene && numberKeysEnabled && !InputOverlay.getInstance().active
                        && !GameState.inputBlocked) {
                    keyState[constants[23]] = constants[0] != 0;
                    keyHeld[constants[23]] = constants[0] != 0;
                }
                return;
            case 57:
                keyState[constants[34]] = constants[0] != 0;
                keyHeld[constants[34]] = constants[0] != 0;
                return;
            default:
                break;
        }
    }

    public static void scrollLayers() {
        if (!simpleMode && scrollImage != null) {
            // Copy i moves one step only on frames where frameCounter is a multiple of (i + entry
            // 1) shifted left by entry 13, so a higher index gives a larger divisor and a slower
            // drift.
            for (int i = constants[2]; i < layerX.length; i++) {
                if (frameCounter % (i + constants[1] << constants[13]) == 0) {
                    layerX[i] += constants[0];
                    // Past the right edge by half the image width, a copy jumps to minus half the
                    // width, so it re-enters from the left side off view.
                    if (layerX[i] > GameState.viewWidth + (ScaledGraphics.widthOf(scrollImage) >> constants[0])) {
                        layerX[i] = -(ScaledGraphics.widthOf(scrollImage) >> constants[0]);
                    }
                }
            }
        }
    }

    public final void start() {
        // Starts run() on a new thread. running is set inside run itself.
        new Thread(this).start();
    }

    public static Image loadImage(String name) {
        String path;
        // The graphics mode picks one of two decoded path prefixes. Any other mode uses the scaled
        // image path. String.valueOf turns a null name into the text "null".
        if (Settings.graphicsMode == constants[1]) {
            path = prefixA.concat(String.valueOf(name));
        } else if (Settings.graphicsMode == constants[0]) {
            path = prefixB.concat(String.valueOf(name));
        } else {
            path = new StringBuilder("").append(ScaledGraphics.imagePath).append(name).toString();
        }
        Image image = null;
        // Any failure to create the image yields null instead of an exception. Callers check for
        // null before measuring or drawing.
        try {
            image = Image.createImage(path);
        } catch (Exception e) {}
        return image;
    }

    @Override
    public final void onAction(int action, Object o) {
        // Action codes are literal values. Branches that end in break, and codes with no case,
        // continue to the ActionModule id comparisons after the switch.
        switch (action) {
            // 1608 and 16081 send the same two field texts and differ only in the byte flag, which
            // comes from entry 2 or entry 0.
            case 1608:
                Service.getInstance().submitPair(nameFields.firstField.getText(), nameFields.secondField.getText(),
                        (byte) constants[2]);
                closeDialog();
                return;
            case 1700:
                Service.getInstance().sendMessage((short) constants[12], inputFields.field.getText(), GameState.lastTarget);
                closeDialog();
                break;
            case 2024:
                StoreModule.instance.open();
                return;
            case 8880:
                closeDialog();
                startupScreen.show();
                return;
            case 8881:
                TextCommands.run((String) o);
                activeDialog = null;
                return;
            case 8882:
                activeDialog = null;
                return;
            case 8883:
                {
                    // The vector comes from showChoice: element 0 is the Short code and element 1
                    // is the command text.
                    short shortValue = (Short) ((GuardedVector) o).elementAt(constants[2]);
                    TextCommands.run((String) ((GuardedVector) o).elementAt(constants[0]), shortValue);
                    activeDialog = null;
                    return;
                }
            case 8884:
                closeDialog();
                hudRenderer.show();
                return;
            case 8885:
                GameMidlet.instance.notifyDestroyed();
                // Destroys the midlet and then exits the VM with the status in entry 9.
                System.exit(constants[9]);
                return;
            case 8886:
                showDialog(StringTable.confirmText, new MenuButton(StringTable.confirmLabel, instance, constants[58], null),
                        new MenuButton(StringTable.cancelLabel, instance, constants[52], null));
                return;
            case 8887:
                {
                    closeDialog();
                    int intValue = (Integer) o;
                    Service.getInstance().confirmRequest(intValue);
                    return;
                }
            case 8888:
                {
                    int intValue = (Integer) o;
                    Service.getInstance().rejectRequest(intValue);
                    closeDialog();
                    return;
                }
            case 8889:
                {
                    String s = (String) o;
                    closeDialog();
                    Service.getInstance().sendName(s);
                    return;
                }
            case 8890:
                closeDialog();
                Service.getInstance().selectOption((Integer) o);
                return;
            case 8891:
                Service.getInstance().selectOption(constants[2]);
                activeDialog = null;
                return;
            case 8898:
                GameMidlet.instance.notifyDestroyed();
                return;
            case 8899:
                SessionManager.relogin();
                return;
            case 9996:
                new ResetTask().start();
                return;
            case 10792:
                new ResetTask().start();
                return;
            case 16081:
                Service.getInstance().submitPair(nameFields.firstField.getText(), nameFields.secondField.getText(),
                        (byte) constants[0]);
                closeDialog();
                return;
            case 88810:
                {
                    int intValue = (Integer) o;
                    closeDialog();
                    Service.getInstance().requestInfo(intValue);
                    return;
                }
            case 88811:
                closeDialog();
                Service.getInstance().requestList();
                return;
            case 88812:
                {
                    Unit unit = (Unit) o;
                    closeDialog();
                    Service.getInstance().inviteUnit(unit.id);
                    return;
                }
            case 88813:
                {
                    closeDialog();
                    Entry[] entries = (Entry[]) o;
                    Service.getInstance().submitEntries(entries);
                    return;
                }
            case 88814:
                {
                    Entry[] entries = (Entry[]) o;
                    closeDialog();
                    Service.getInstance().cancelEntries(entries);
                    return;
                }
            case 88815:
                {
                    GameState.getInstance();
                    GameState.clearSelection();
                    return;
                }
            case 88816:
                Service.getInstance().submitFields(nameFields.firstField.getText(), nameFields.secondField.getText());
                closeDialog();
                return;
            case 88817:
                // Sends the inventory selection with the target's unit id when the player has a
                // target, and with entry 2 in that position when not.
                if (Unit.getPlayer().target != null) {
                    Service.getInstance().sendSelection((byte) constants[2], Unit.getPlayer().target.unit.unitId,
                            inventoryPanel.selectedId, constants[2]);
                    return;
                }
                Service.getInstance().sendSelection((byte) constants[2], constants[2], inventoryPanel.selectedId, constants[2]);
                return;
            case 88818:
                {
                    short shortValue = (Short) o;
                    Service.getInstance().submitLabel(shortValue, inputFields.field.getText());
                    closeDialog();
                    return;
                }
            case 88819:
                {
                    short shortValue = (Short) o;
                    Service.getInstance().selectItem(shortValue);
                    GameState.getInstance().refresh();
                    return;
                }
            case 88820:
                {
                    // With at most entry 0 options, the selection is sent straight away. Otherwise
                    // one menu button is built per option after the first, each carrying the
                    // selected id as an Integer for a later onAction call.
                    String[] options = (String[]) o;
                    // Nothing happens without a target, since both paths read the target's unit.
                    if (Unit.getPlayer().target == null) {
                        return;
                    }
                    Integer selected = new Integer(inventoryPanel.selectedId);
                    if (options.length <= constants[0]) {
                        Notifier.show("", constants[0], Unit.getPlayer().target);
                        Service.getInstance().sendSelection((byte) constants[2], Unit.getPlayer().target.unit.unitId,
                                selected.intValue(), constants[2]);
                        return;
                    }
                    GuardedVector items = new GuardedVector();
                    for (int n = constants[2]; n < options.length - constants[0]; n++) {
                        items.addElement(new MenuButton(options[n + constants[0]], instance, constants[59], selected));
                    }
                    inventoryPanel.setItems(items);
                    inventoryPanel.open();
                    return;
                }
            case 88821:
                {
                    int intValue = (Integer) o;
                    Notifier.show("", constants[0], Unit.getPlayer().target);
                    Service.getInstance().sendSelection((byte) constants[2], Unit.getPlayer().target.unit.unitId, intValue,
                            inventoryPanel.selectedId);
                    return;
                }
            case 88822:
                {
                    Notifier.show("", constants[0], Unit.getPlayer().target);
                    Service.getInstance().sendSelection((byte) constants[2], Unit.getPlayer().target.unit.unitId,
                            inventoryPanel.selectedId, constants[2]);
                    return;
                }
            case 88823:
                showInfo(StringTable.requestRefusedText);
                return;
            case 88824:
                showInfo(StringTable.requestSentText);
                return;
            case 88825:
                showInfo(StringTable.offerRefusedText);
                return;
            case 88826:
                showInfo(StringTable.offerCancelledText);
                return;
            case 88827:
                showInfo(StringTable.offerAcceptedText);
                return;
            case 88828:
                showInfo(StringTable.offerFailedText);
                return;
            case 88829:
                {
                    String s;
                    if ((s = inputFields.field.getText()).equals("")) {
                        return;
                    }
                    Service.getInstance().sendWithValue(s, ((Integer) o).intValue());
                    startSplash(StringTable.loadingText);
                    return;
                }
            case 88830:
                {
                    int intValue = (Integer) o;
                    closeDialog();
                    Service.getInstance().requestOpen(intValue);
                    return;
                }
            case 88831:
                {
                    int intValue = (Integer) o;
                    closeDialog();
                    Service.getInstance().requestClose(intValue);
                    return;
                }
            case 88832:
                {
                    String s = inputFields.field.getText();
                    closeDialog();
                    if (!s.equals("")) {
                        Service.getInstance().search(s);
                        return;
                    }
                    break;
                }
            case 88833:
                {
                    String s = inputFields.field.getText();
                    closeDialog();
                    if (!s.equals("")) {
                        try {
                            int amount = Integer.parseInt(s);
                            // The amount must be non-negative and not exceed the player's money. A
                            // non-numeric entry is dropped silently, and an empty entry also
                            // reaches the ActionModule checks.
                            if (Unit.getPlayer().money >= amount && amount >= 0) {
                                Service.getInstance().transferMoney(amount);
                                return;
                            }
                            Toast.show(StringTable.notEnoughMoneyText, constants[31], Fonts.highlight);
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    }
                    break;
                }
            case 88834:
                {
                    String s = inputFields.field.getText();
                    closeDialog();
                    if (!s.equals("")) {
                        try {
                            int amount;
                            // Only positive amounts are sent. Zero, negative or unparsable text
                            // returns quietly after the dialog has closed.
                            if ((amount = Integer.parseInt(s)) <= 0) {
                                return;
                            }
                            Service.getInstance().sendAmount(amount);
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    }
                    break;
                }
            case 88835:
                {
                    // The item index arrives as a string. A quantity that fails to parse becomes
                    // 0, which then fails the range check.
                    int index = Integer.parseInt((String) o);
                    int amount;
                    try {
                        amount = Integer.parseInt(inputFields.field.getText());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                    activeDialog = null;
                    // The split must be strictly between zero and the stack size. For a stack of
                    // 5, amounts 1 to 4 are accepted, and 5 gets the invalid-quantity message.
                    if (amount > 0 && amount < Unit.getPlayer().items[index].quantity) {
                        Service.getInstance().splitItem(index, amount);
                        return;
                    }
                    showInfo(StringTable.invalidQuantityText);
                    return;
                }
            case 88836:
                // Switches the single input field to the constraint in entry 21 before prompting.
                inputFields.field.setConstraints(constants[21]);
                inputFields.show(StringTable.inputPrompt, new MenuButton(StringTable.submitLabel, instance, constants[60], null),
                        constants[0]);
                return;
            case 88837:
                {
                    String s = inputFields.field.getText();
                    closeDialog();
                    try {
                        // The text is trimmed before parsing. A parse failure closes without any
                        // message.
                        Service.getInstance().sendNumber(Integer.parseInt(s.trim()));
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
            case 88838:
                {
                    String first = nameFields.firstField.getText().trim();
                    String second = nameFields.secondField.getText().trim();
                    closeDialog();
                    // Both fields are trimmed and must reach the length in entry 21. They must
                    // then parse, and both values must be at least entry 61. Each failure shows
                    // its own message.
                    if (first.length() >= constants[21] && second.length() >= constants[21]) {
                        try {
                            int firstValue = Integer.parseInt(first);
                            int secondValue = Integer.parseInt(second);
                            if (firstValue >= constants[61] && secondValue >= constants[61]) {
                                Service.getInstance().sendNumberPair(firstValue, secondValue);
                                return;
                            }
                            showInfo(StringTable.valueTooSmallText);
                            return;
                        } catch (Exception e) {
                            showInfo(StringTable.invalidNumberText);
                            return;
                        }
                    }
                    showInfo(StringTable.tooShortText);
                    return;
                }
            case 88839:
                {
                    String s = inputFields.field.getText();
                    closeDialog();
                    try {
                        // The parse only validates the text. The confirmation then carries the
                        // original string, which the 888391 branch parses again.
                        Integer.parseInt(s);
                        showTwoChoice(StringTable.confirmNumberText, constants[62], s, constants[52], null);
                        return;
                    } catch (Exception e) {
                        Toast.show(StringTable.invalidInputText, constants[31], Fonts.highlight);
                        return;
                    }
                }
            case 88840:
                {
                    Unit unit = (Unit) o;
                    closeDialog();
                    Service.getInstance().viewUnit(unit.id);
                    return;
                }
            case 88841:
                {
                    Unit unit = (Unit) o;
                    closeDialog();
                    Service.getInstance().removeUnit(unit.id);
                    return;
                }
            case 88842:
                Service.getInstance().requestRefresh();
                return;
            case 88843:
                {
                    String s = inputFields.field.getText();
                    closeDialog();
                    if (s.equals("")) {
                        showInfo(StringTable.emptyInputText);
                        return;
                    }
                    Service.getInstance().sendText(s);
                    return;
                }
            case 888181:
                {
                    short shortValue = (Short) o;
                    Service.getInstance().submitComment((short) shortValue, inputFields.field.getText());
                    closeDialog();
                    return;
                }
            case 888361:
                {
                    String s = inputFields.field.getText();
                    closeDialog();
                    // The length check runs before parsing. Too-short text and unparsable text
                    // each show a different message.
                    if (s.length() >= constants[21] && !s.equals("")) {
                        try {
                            Service.getInstance().sendCode(Integer.parseInt(s));
                            return;
                        } catch (Exception e) {
                            showInfo(StringTable.invalidNumberText);
                            return;
                        }
                    }
                    showInfo(StringTable.tooShortText);
                    return;
                }
            case 888391:
                try {
                    closeDialog();
                    int code = Integer.parseInt((String) o);
                    Service.getInstance().confirmCode(code);
                    return;
                } catch (Exception e) {
                    return;
                }
            case 2042001:
                StoreModule.instance.close();
                return;
            case 2042002:
                {
                    activeDialog = null;
                    // Rebuilds the screens and panels before showing the login screen, so a fresh
                    // session starts with new panels.
                    initScreens();
                    LoginScreen.getInstance().show();
                    LoginScreen.getInstance();
                    return;
                }
            case 13000712:
                {
                    GuardedVector items;
                    (items = new GuardedVector()).addElement(new MenuButton(menuItemA, instance, constants[56], null));
                    items.addElement(new MenuButton(menuItemB, instance, constants[57], null));
                    inventoryPanel.setItems(items);
                    return;
                }
            case 13000713:
                return;
            case 13000714:
                return;
            default:
                break;
        }
        // Ids held in ActionModule fields cannot be case labels, so they are compared here after
        // the switch has run.
        if (action == ActionModule.openActionId) {
            closeDialog();
            ActionModule.open();
            return;
        }
        if (action == ActionModule.acceptActionId) {
            closeDialog();
            ActionModule.accept();
            return;
        }
        if (action == ActionModule.declineActionId) {
            closeDialog();
            ActionModule.decline();
            return;
        }
        if (action == ActionModule.closeActionId) {
            activeDialog = null;
            StoreModule.current = null;
            StoreModule.reset();
            return;
        }
    }

    public static boolean isPointerInside(int x, int y, int w, int h) {
        if (!pointerDown && !pointerActive) {
            return constants[2] != 0;
        }
        if (lastPointerX >= x && lastPointerX <= x + w && lastPointerY >= y && lastPointerY <= y + h) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    public static boolean isPointerInView(int x, int y, int w, int h, Viewport view) {
        // Adds the viewport's offset, so the inclusive box test uses the viewport's coordinates
        // instead of raw screen ones.
        int pointerX = lastPointerX + view.offsetX;
        int pointerY = view.offsetY + lastPointerY;
        if (!pointerDown && !pointerActive) {
            return constants[2] != 0;
        }
        if (pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    public static void showTwoChoice(String msg, int action, Object value, int cancelAction, Object cancelValue) {
        unusedPrefix.concat(String.valueOf(cancelAction));
        // Builds three buttons. The middle one has an empty label but the same action and value as
        // accept.
        dialogs.show(msg, new MenuButton(StringTable.acceptLabel, instance, action, value),
                new MenuButton("", instance, action, value),
                new MenuButton(StringTable.cancelLabel, instance, cancelAction, cancelValue));
        activeDialog = dialogs;
    }

    public static void drawSpinner(int x, int y, ScaledGraphics g, boolean flag) {
        // Frames are stacked vertically in the logo strip. The frame number is shifted by entry 18
        // to find the source row, and each region is an entry 22 square.
        int frame = frameCounter % constants[13];
        g.drawRegion(logo, constants[2], frame << constants[18], constants[22], constants[22], constants[2], x, y,
                constants[13]);
    }

    public final void resetLayers() {
        // Unpauses and queues a refresh. The game thread picks it up and calls resetScreen, so the
        // reset never runs on the caller's thread.
        paused = constants[2] != 0;
        pendingRefresh = constants[0] != 0;
    }

    private static void loadImages() {
        if (!simpleMode) {
            // Corner images are loaded by index with the same prefix-plus-suffix naming as the
            // other images.
            cornerImages = new Image[constants[13]];
            for (int i = constants[2]; i < constants[13]; i++) {
                cornerImages[i] = loadImage(new StringBuilder(cornerPrefix).append(i).append(imageSuffix).toString());
            }
            noteX = new int[constants[1]];
            noteArray = new int[constants[1]];
            (noteCount = new int[constants[1]])[constants[2]] = noteCount[constants[0]] = constants[9];
        }
    }

    // Every four characters of the decoded data form one big-endian int.
    private static void initConstants() {
        String data = constantsData;
        // Integer division drops a trailing partial group, so 10 characters give 2 values and the
        // last 2 characters are ignored.
        int count = data.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8
                    | data.charAt(i * 4 + 3);
        }
    }

    @Override
    protected final void paint(Graphics graphics) {
        try {
            // Each frame wraps the platform Graphics in the reused drawer before painting.
            drawer.graphics = graphics;
            // The current screen is skipped while paused. Paused frames still show the overlays
            // below.
            if (currentScreen != null && !paused) {
                currentScreen.paint(drawer);
                drawer.setClip(constants[2], constants[2], screenWidth, screenHeight);
            }
            // Undoes any translation and clip the screen left behind, so the overlays draw in
            // plain screen coordinates.
            drawer.translate(-drawer.getOffsetX(), -drawer.getOffsetY());
            drawer.setClip(constants[2], constants[2], screenWidth, screenHeight);
            ScrollText.paint(drawer);
            // An open dialog hides the inventory panel. Only one of the two is drawn per frame.
            if (activeDialog != null) {
                activeDialog.paint(drawer);
            } else if (inventoryPanel.visible) {
                inventoryPanel.paintPanel(drawer);
            }
            GameState.paintOverlay(drawer);
            // The countdown panel, spinner and seconds text appear only while countdownSeconds is
            // positive. run() counts it down.
            if (countdownSeconds <= 0) {
                return;
            }
            ScreenRenderer.drawPanel(constants[46], screenHeight - constants[47], screenWidth - constants[10], constants[48],
                    drawer);
            drawer.drawRegion(logo, constants[2], frameCounter % constants[13] << constants[18], constants[22],
                    constants[22], constants[2], halfScreenWidth, screenHeight - constants[49], constants[13]);
            Fonts.standard.drawString(drawer, new StringBuilder(countPrefix).append(countdownSeconds).append("").toString(),
                    halfScreenWidth, screenHeight - constants[50], constants[1]);
            return;
        } catch (Exception e) {
            return;
        }
    }

    // True once no input has arrived for 800 ms.
    public static boolean isIdle() {
        // Because lastInputTime starts at zero, this holds from start-up until the first key or
        // drag2 event.
        if (System.currentTimeMillis() - lastInputTime >= 800L) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    @Override
    public final void run() {
        try {
            // A short pause before the loop, and then running keeps the loop going until another
            // class clears it.
            Thread.sleep(10L);
        } catch (InterruptedException e) {}
        running = constants[0] != 0;
        while (running) {
            try {
                long now;
                // blinkFlag is a one-frame pulse: it turns on when 780 ms have passed and is
                // forced off on the next pass by the else branch. flashFlag works the same way
                // with 7800 ms.
                if ((now = System.currentTimeMillis()) - lastBlinkTime >= 780L && !blinkFlag) {
                    lastBlinkTime = now;
                    blinkFlag = constants[0] != 0;
                } else {
                    blinkFlag = constants[2] != 0;
                }
                if (now - lastFlashTime >= 7800L && !flashFlag) {
                    lastFlashTime = now;
                    flashFlag = constants[0] != 0;
                } else {
                    flashFlag = constants[2] != 0;
                }
                if (waitTimer > 0) {
                    waitTimer -= constants[0];
                }
                if ((GameScene.animTick += constants[0]) >= constants[10]) {
                    GameScene.animTick = constants[2];
                }
                // The idle exit is checked only when frameCounter wraps past entry 11. It destroys
                // the midlet after 20 s without input, and only while the main menu is showing.
                if ((frameCounter += constants[0]) > constants[11]) {
                    if (System.currentTimeMillis() - lastInputTime > 20000L && currentScreen == mainMenu) {
                        GameMidlet.instance.notifyDestroyed();
                    }
                    frameCounter = constants[2];
                }
                if (currentScreen != null) {
                    // The dialog or the inventory panel updates first. The screen's update is
                    // skipped while paused, but animate still runs every frame.
                    if (activeDialog != null) {
                        activeDialog.update();
                    } else if (inventoryPanel.visible) {
                        inventoryPanel.updateSelection();
                        inventoryPanel.updateScroll();
                    }
                    if (!paused) {
                        currentScreen.update();
                    }
                    currentScreen.animate();
                }
                long eventCheckTime = System.currentTimeMillis();
                if (GameFlags.eventPending && eventCheckTime > GameFlags.eventTime) {
                    // The pending flag is cleared before the event is shown, so an event that
                    // throws is dropped rather than retried every frame.
                    GameFlags.eventPending = constants[2] != 0;
                    try {
                        if (GameFlags.eventId > 0) {
                            GameState.getInstance().showEvent(GameFlags.eventId, null);
                        }
                    } catch (Exception e) {}
                }
                // ScrollText is cleared on the tick that takes its counter from one to zero. A
                // counter already at zero is left alone.
                if (ScrollText.ticksLeft > 0 && (ScrollText.ticksLeft -= constants[0]) == 0) {
                    ScrollText.clear();
                }
                if (pendingRefresh) {
                    resetScreen();
                }
                MemoryStats.update();
                LicenseGuard.tick();
                ActionModule.tick();
                // Steps once per elapsed second. When the count reaches zero, SessionManager is
                // notified once.
                if (countdownSeconds > 0 && (frameTime = System.currentTimeMillis()) - lastCountdownTime >= 1000L) {
                    lastCountdownTime = frameTime;
                    if ((countdownSeconds -= constants[0]) == 0) {
                        SessionManager.onCountdownEnd();
                    }
                }
                // serviceRepaints forces the paint to finish inside this iteration, so the
                // measured frame time includes drawing.
                Screens.mainScreen.repaint();
                Screens.mainScreen.serviceRepaints();
                long elapsed;
                Settings.recordFrameTime(elapsed = System.currentTimeMillis() - now);
                long delay = Settings.frameDelay;
                try {
                    // Sleeps for what remains of the frame delay, with a minimum of 1 ms. For a 50
                    // ms delay, a 12 ms frame sleeps 38 ms and a 60 ms frame sleeps 1 ms.
                    Thread.sleep(elapsed < delay ? delay - elapsed : 1L);
                } catch (InterruptedException e) {}
            } catch (Exception e) {
                // After any failure in the loop body, the thread waits a second and keeps looping,
                // so one bad frame does not stop the game.
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e1) {}
            }
        }
    }

    public final boolean setTouchKey(int index, int x, int y) {
        // Returns false in simple mode, since the marker arrays may not exist.
        if (simpleMode) {
            return constants[2] != 0;
        }
        // An index equal to entry 0 uses slot 0, and any other index uses slot 1. A busy slot is
        // not replaced, and false is returned.
        int slot = index == constants[0] ? constants[2] : constants[0];
        if (touchKeyIndex[slot] != constants[9]) {
            return constants[2] != 0;
        }
        touchKeyIndex[slot] = constants[2];
        touchKeyX[slot] = x;
        touchKeyY[slot] = y;
        return constants[0] != 0;
    }

    public static void initScreens() {
        // Re-reads the screen size, since the display may report different dimensions after
        // full-screen mode. The panels that closeDialog adjusts are created here.
        screenWidth = Screens.mainScreen.getColumns();
        screenHeight = Screens.mainScreen.getRows();
        halfScreenWidth = screenWidth / constants[1];
        halfScreenHeight = screenHeight / constants[1];
        mainMenu = new RegisterScreen();
        hudRenderer = new Screen2();
        new ScreenInit();
        inputFields = new LabelPanel();
        nameFields = new DualLabelPanel();
    }

    public static void startSplash(String msg) {
        // A modal dialog with one close button, which sends the entry 52 action.
        dialogs.show(msg, null, new MenuButton(StringTable.closeLabel, instance, constants[52], null), null);
        activeDialog = dialogs;
        dialogs.modal = constants[0] != 0;
    }

    // Same string layout as the decoder's input: payload, then a 16-bit checksum.
    private static String decodeString(byte[] data) {
        // The last two input bytes hold the checksum and are not part of the payload.
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            // Each payload byte is XORed with the low byte of i*13 and with the key byte at
            // (i*7+3) mod 16. The key byte at i mod 16 is then subtracted, keeping 8 bits.
            out[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        // Rolling hash h = h*31 + b, kept to 16 bits. For the bytes 1 and 2 it gives 1 and then
        // 33, so the trailing bytes would have to be 0 and 33.
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (out[i] & 0xff) & 0xffff;
        }
        // The stored checksum is read big-endian from the last two bytes. A mismatch returns an
        // empty string.
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            // The decoded bytes are read as UTF-8. An encoding failure also returns an empty
            // string.
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void showDialog(String msg, MenuButton accept, MenuButton cancel) {
        // Two buttons with no middle one. The caller supplies both actions.
        dialogs.show(msg, accept, null, cancel);
        activeDialog = dialogs;
    }

    public static boolean pointerInsideAdjusted(int x, int y, int w, int h) {
        // Adds the game view offset, so the inclusive box test uses world coordinates.
        int adjustedX = lastPointerX + GameState.viewX;
        int adjustedY = GameState.viewY + lastPointerY;
        if (!pointerDown && !pointerActive) {
            return constants[2] != 0;
        }
        if (adjustedX >= x && adjustedX <= x + w && adjustedY >= y && adjustedY <= y + h) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    public static boolean setNote(int x, int y) {
        if (simpleMode) {
            return constants[2] != 0;
        }
        // Takes slot 0 when it is free and slot 1 otherwise. If slot 1 is busy too, nothing is
        // stored and false is returned.
        int index = noteCount[constants[2]] == constants[9] ? constants[2] : constants[0];
        if (noteCount[index] != constants[9]) {
            return constants[2] != 0;
        }
        noteCount[index] = constants[2];
        noteX[index] = x;
        noteArray[index] = y;
        return constants[0] != 0;
    }

    public static void paintLayers(ScaledGraphics g) {
        // Low graphics skips layers entirely and fills the view with the colour in entry 2.
        if (Settings.lowGraphics) {
            g.setColor(constants[2]);
            g.fillRect(constants[2], constants[2], GameState.viewWidth, GameState.viewHeight);
            return;
        }
        // Graphics modes entry 0 and entry 1 skip to the plain fill at the end. The layer drawing
        // below applies only to the other modes.
        if (Settings.graphicsMode != constants[0] && Settings.graphicsMode != constants[1]) {
            // While shaking, the whole view flashes between two colours, chosen by whether
            // frameCounter modulo entry 14 exceeds entry 15.
            if (shakeEnabled) {
                if (frameCounter % constants[14] > constants[15]) {
                    g.setColor(constants[16]);
                } else {
                    g.setColor(constants[2]);
                }
                g.fillRect(constants[2], constants[2], GameState.viewWidth, GameState.viewHeight);
                return;
            }
            if (layersReady && !simpleMode && layerImages != null) {
                g.setColor(layerTint);
                // Fills the sky only down to contentTop. The layers cover the rest.
                g.fillRect(constants[2], constants[2], GameState.viewWidth, contentTop);
                // Screens 0 through entry 0 use fixed tile steps of 24, 24, 64 and 192 px. Back
                // layers draw before the overlay and scroll images, and layer 1 draws last in
                // front.
                if (screenId >= 0 && screenId <= constants[0]) {
                    if (layerImages[constants[2]] != null) {
                        // The start offset is viewX shifted right, taken modulo the tile period
                        // and negated, so the first tile begins at or left of the view edge and
                        // the loop fills to the right edge.
                        for (int x = -((GameState.viewX >> constants[0]) % constants[17]); x < GameState.viewWidth; x += 24) {
                            g.drawImage(layerImages[constants[2]], x, baseRowY, constants[2]);
                        }
                    }
                    if (layerImages[constants[0]] != null) {
                        for (int x = -((GameState.viewX >> constants[1]) % constants[17]); x < GameState.viewWidth; x += 24) {
                            g.drawImage(layerImages[constants[0]], x, middleRowY, constants[2]);
                        }
                    }
                    if (layerImages[constants[13]] != null) {
                        for (int x = -((GameState.viewX >> constants[18]) % constants[19]); x < GameState.viewWidth; x += 64) {
                            g.drawImage(layerImages[constants[13]], x, row4Y, constants[2]);
                        }
                    }
                    if (overlayImage != null) {
                        g.drawImage(overlayImage, bannerX, bannerY, constants[13]);
                    }
                    if (scrollImage != null) {
                        for (int i = constants[2]; i < constants[1]; i++) {
                            g.drawImage(scrollImage, layerX[i], layerY[i], constants[13]);
                        }
                    }
                    if (layerImages[constants[1]] != null) {
                        for (int x = -((GameState.viewX >> constants[13]) % constants[20]); x < GameState.viewWidth; x += 192) {
                            g.drawImage(layerImages[constants[1]], x, row3Y, constants[2]);
                        }
                        return;
                    }
                } else if (screenId >= constants[1] && screenId <= constants[21]) {
                    if (overlayImage != null) {
                        g.drawImage(overlayImage, bannerX, bannerY, constants[13]);
                    }
                    if (scrollImage != null) {
                        for (int i = constants[2]; i < layerX.length; i++) {
                            g.drawImage(scrollImage, layerX[i], layerY[i], constants[13]);
                        }
                    }
                    if (screenId != constants[1]) {
                        if (layerImages[constants[13]] != null) {
                            // The period and step are both the layer's own width. For a 24 px
                            // layer with shift 1 and viewX 100, 50 % 24 = 2, so tiles start at -2,
                            // 22, 46 and so on.
                            for (int x = -((GameState.viewX >> layerShift[constants[13]]) % layerWidths[constants[13]]);
                                    x < GameState.viewWidth; x += layerWidths[constants[13]]) {
                                g.drawImage(layerImages[constants[13]], x, row4Y, constants[2]);
                            }
                        }
                        if (layerImages[constants[1]] != null) {
                            for (int x = -((GameState.viewX >> layerShift[constants[1]]) % layerWidths[constants[1]]);
                                    x < GameState.viewWidth; x += layerWidths[constants[1]]) {
                                g.drawImage(layerImages[constants[1]], x, row3Y, constants[2]);
                            }
                        }
                        if (layerImages[constants[0]] != null) {
                            for (int x = -((GameState.viewX >> layerShift[constants[0]]) % layerWidths[constants[0]]);
                                    x < GameState.viewWidth; x += layerWidths[constants[0]]) {
                                g.drawImage(layerImages[constants[0]], x, row0Y, constants[2]);
                            }
                        }
                        if (layerImages[constants[2]] != null) {
                            for (int x = -((GameState.viewX >> layerShift[constants[2]]) % layerWidths[constants[2]]);
                                    x < GameState.viewWidth; x += layerWidths[constants[2]]) {
                                g.drawImage(layerImages[constants[2]], x, row1Y, constants[2]);
                            }
                            return;
                        }
                    }
                } else if (screenId >= constants[15] && screenId <= constants[22]) {
                    // The later screen range fills the whole view with the tint first, because
                    // these layers may not reach the top.
                    g.setColor(layerTint);
                    g.fillRect(constants[2], constants[2], GameState.viewWidth, GameState.viewHeight);
                    if (screenId != constants[23] && layerImages[constants[13]] != null) {
                        for (int x = -((GameState.viewX >> layerShift[constants[13]]) % layerWidths[constants[13]]);
                                x < GameState.viewWidth; x += layerWidths[constants[13]]) {
                            // Screens 24 and 25 pin layer 13 to the view bottom rather than row4Y.
                            // loadScreen also zeroes row4Y for them.
                            if (screenId != constants[24] && screenId != constants[25]) {
                                g.drawImage(layerImages[constants[13]], x, row4Y, constants[2]);
                            } else {
                                g.drawImage(layerImages[constants[13]], x,
                                        GameState.viewHeight - ScaledGraphics.heightOf(layerImages[constants[13]]), constants[2]);
                            }
                        }
                    }
                    if (screenId != constants[23] && screenId != constants[24] && screenId != constants[25]
                            && layerImages[constants[1]] != null) {
                        // Map type entry 26 draws layer 1 once at x equal to the view width
                        // instead of tiling it.
                        if (Level2.mapType == constants[26]) {
                            g.drawImage(layerImages[constants[1]], GameState.viewWidth, row3Y, constants[2]);
                        } else {
                            for (int x = -((GameState.viewX >> layerShift[constants[1]]) % layerWidths[constants[1]]);
                                    x < GameState.viewWidth; x += layerWidths[constants[1]]) {
                                if (screenId == constants[27]) {
                                    g.drawImage(layerImages[constants[1]], x, row3Y + constants[25], constants[2]);
                                } else {
                                    g.drawImage(layerImages[constants[1]], x, row3Y, constants[2]);
                                }
                            }
                        }
                    }
                    if (screenId != constants[24] && screenId != constants[25] && layerImages[constants[0]] != null
                            && Level2.mapType != constants[28]) {
                        for (int x = -((GameState.viewX >> layerShift[constants[0]]) % layerWidths[constants[0]]);
                                x < GameState.viewWidth; x += layerWidths[constants[0]]) {
                            g.drawImage(layerImages[constants[0]], x, row0Y, constants[2]);
                        }
                    }
                    // For map types entry 26 and entry 29, a solid band in the colour from entry
                    // 30 is drawn from just below row1Y before the base layer goes over it.
                    if (Level2.mapType == constants[26] || Level2.mapType == constants[29]) {
                        g.setColor(constants[30]);
                        g.fillRect(constants[2], row1Y + constants[31], GameState.viewWidth, GameState.viewHeight);
                    }
                    if (layerImages[constants[2]] != null) {
                        for (int x = -((GameState.viewX >> layerShift[constants[2]]) % layerWidths[constants[2]]);
                                x < GameState.viewWidth; x += layerWidths[constants[2]]) {
                            g.drawImage(layerImages[constants[2]], x, row1Y, constants[2]);
                        }
                    }
                    if (scrollImage != null) {
                        // Screens entry 32 and entry 6 draw their scroll copies raised by entry
                        // 33, matching the different scroll image loadScreen picks for them.
                        if (screenId != constants[32] && screenId != constants[6]) {
                            for (int i = constants[2]; i < constants[1]; i++) {
                                g.drawImage(scrollImage, layerX[i], layerY[i], constants[13]);
                            }
                            return;
                        }
                        for (int i = constants[2]; i < constants[1]; i++) {
                            g.drawImage(scrollImage, layerX[i], layerY[i] - constants[33], constants[13]);
                        }
                        return;
                    }
                }
                return;
            }
            // When layers are not ready or were released, the whole view is filled with the
            // current tint.
            g.setColor(layerTint);
            g.fillRect(constants[2], constants[2], GameState.viewWidth, GameState.viewHeight);
            return;
        }
        g.setColor(constants[2]);
        g.fillRect(constants[2], constants[2], GameState.viewWidth, GameState.viewHeight);
    }
}
