/*
 * Drives the game's canvas. It receives pointer and key events, runs the frame loop on its own
 * thread, paints the current screen with the modal dialog or list menu on top, and draws the
 * layered scrolling backdrop of the active scene. Text constants are decoded first, and the
 * integer constants are then unpacked from one of them, because the static initializer and
 * constructor size arrays and load images from those integers. Input handlers write shared static
 * state (pointer position, pressed/released flags, per-slot key arrays) that screens poll during
 * their update, while run ticks timers, updates the dialog or menu and then the screen, repaints
 * and sleeps out the frame. setScreen computes the layer images and offsets that drawBackground
 * and scrollClouds read, and dispatch turns dialog button action ids into network requests or new
 * dialogs.
 */
package game13;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Receives dialog button actions through dispatch and is the Runnable for the frame thread
 * launched by start; nearly all state is static, so other classes read it without holding the
 * instance.
 */
public final class GameScreen extends Painter implements EventListener, Runnable {

    /**
     * Set by the constructor and by getInstance; the static dialog helpers pass it as the listener
     * of the buttons they create, so those buttons report back to dispatch.
     */
    public static GameScreen instance;
    public static MenuPainter menuScreen;
    public static MenuScreen worldScreen;
    public static Effects2 settings;
    public static DialogScreen dialogBox;
    /**
     * Modal dialog currently shown, or null. While non-null it takes every key press before the
     * current screen, is updated instead of the list menu, and is painted above the screen.
     */
    public static Popup activeDialog;
    /**
     * Screen that run updates and animates and that paintContent renders; while it is null the
     * frame loop skips all screen work.
     */
    public static GameScreen2 currentScreen;
    public static RestartHandler restartHandler;
    public static InputPanel inputForm;
    public static DualInputPanel nameForm;
    public static ListMenu listMenu;
    private static SpeechPanel speechPanel;
    /**
     * Wraps the MIDP Graphics handed to paintContent; the raw Graphics is swapped in at the start
     * of every paint, so screens draw through this wrapper.
     */
    private ScaledGraphics canvasGraphics = new ScaledGraphics();

    /**
     * Frame counter raised once per pass in run and returned to pool entry 2 after it exceeds
     * entry 11; the spinner frame, cloud drift and flash colour are all taken from it by modulo.
     */
    public static int tick;
    /**
     * Seconds left on the on-screen countdown. run lowers it once per 1000 ms while it is positive
     * and starts the session worker on the step that reaches zero; paintContent draws the
     * countdown box only while it is above zero.
     */
    public static int countdown;
    /**
     * Clock time of the last countdown step; countdownNow holds the clock read used for the
     * comparison.
     */
    public static long countdownTime;
    public static long countdownNow;
    /**
     * Raised for one pass when at least 780 ms have passed since blinkTime and lowered on the next
     * pass, so readers see a single-frame pulse rather than a square wave.
     */
    public static boolean blinkFlag;
    private static long blinkTime;
    /**
     * Same single-frame pulse as blinkFlag, on a 7800 ms period measured from promptTime.
     */
    public static boolean promptBlink;
    private static long promptTime;
    public static volatile int frameCounter;
    /**
     * Set by requestRefresh and consumed by the frame loop, which then calls refreshScreen on the
     * frame thread.
     */
    private boolean pendingRefresh;
    public static boolean running;
    /**
     * While set, run skips currentScreen.update and paintContent skips rendering the screen, but
     * dialogs, the list menu, the banner and the overlay still update and draw.
     */
    public static boolean suspended;
    /**
     * Generic frame countdown: run lowers it by entry 0 on each pass while it is positive.
     */
    public static int cooldown;
    /**
     * When set, drawBackground replaces the scenery with an alternating full-view colour;
     * updateFlash lowers flashTicks on each call and drops the flag once the count goes negative.
     */
    public static boolean flashing;
    public static int flashTicks;

    /**
     * Pointer state. The press handler sets pressed; the release handler writes into pressed and
     * released the pool entries opposite to those the press handler uses. The hit tests report no
     * hit unless one of the two is set. clearPressedFlags resets released.
     */
    public static boolean pressed;
    public static boolean released;
    /**
     * Set on pointer press and lowered by the drag handler once the pointer strays the threshold
     * distance from pressX/pressY, so only a pointer that stays near its start point still counts
     * as a tap.
     */
    public static boolean tapping;
    /**
     * Clock time of the last key press or pointer press; inputIdle and the idle exit in run
     * measure against it.
     */
    public static long lastInputTime;
    public static int pointerX;
    public static int pointerY;
    /**
     * Pointer position at press time, the origin for the drag threshold test.
     */
    public static int pressX;
    public static int pressY;
    /**
     * Last key code the press handler accepted into its ranges; it is reset when a dialog consumes
     * a key and on every key release.
     */
    public static int lastKey;
    /**
     * Write position in the touchPoints ring used by the drag handler; it wraps to entry 2 after
     * passing entry 13.
     */
    private static int touchIndex;
    private static Box[] touchPoints;

    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;

    public static boolean touchEnabled;
    public static boolean wideTouch;
    public static boolean narrowTouch;
    /**
     * Result of the platform property test in the constructor; reportStats appends a status suffix
     * only while it is set.
     */
    private static boolean platformMatch;
    /**
     * When set, effect sprites, counters and layer images are neither loaded nor drawn, and
     * startEffect and startCounter refuse to start anything. On devices without touch it can also
     * be raised after construction from a stored RMS value.
     */
    public static boolean lowGraphics;
    public static boolean shortcutsEnabled;
    public static boolean statusAlt;

    /**
     * Key state indexed by logical slot, not by raw key code. keyHeld is set on press and cleared
     * on release, keyPressedFlags is set on press and cleared by clearPressedFlags, and
     * keyReleasedFlags is set on release. Several raw codes share one slot.
     */
    public static boolean[] keyHeld;
    public static boolean[] keyPressedFlags;
    private static boolean[] keyReleasedFlags;

    /**
     * Touch button images, loaded only when touchEnabled is set; buttonWidth and buttonHeight hold
     * the scaled size of the image at entry 2.
     */
    public static Image[] buttonImages;
    public static int buttonWidth;
    public static int buttonHeight;
    private static Image spinnerImage;
    private static Image[] counterImages;
    private static int[] auxX;
    private static int[] auxY;
    /**
     * Frame of each counter slot; the entry 9 value marks a free slot, and startCounter claims a
     * slot by setting its frame to entry 2.
     */
    private static int[] auxFrame;
    /**
     * Effect frames shared by all instances and loaded once. The first index is the effect slot
     * and the second the frame, so effectFrame must stay below the second dimension, which
     * advanceEffects enforces.
     */
    private static Image[][] effectImages;
    /**
     * Position and frame of each effect slot. A frame equal to the entry 9 value means idle, as
     * set in the constructor and restored by advanceEffects after the last frame.
     */
    private int[] effectX;
    private int[] effectY;
    private int[] effectFrame;

    /**
     * Scene id stored by setScreen; it picks the background colour, the layer variants and the
     * drawBackground branch.
     */
    public static int screenId;
    private static int backgroundColor;
    /**
     * Raised by setScreen when full graphics are on; drawBackground draws scenery only while it is
     * set and layerImages is non-null.
     */
    private static boolean layersReady;
    /**
     * Background layer images, their scaled widths, and the right shift applied to cameraX for
     * each layer. A larger shift makes a layer scroll more slowly, which produces the parallax.
     */
    private static Image[] layerImages;
    private static int[] layerWidths;
    private static int[] layerShifts;
    /**
     * Height of the band filled with the scene colour before the layers are drawn; the sky image
     * and cloud heights are derived from it.
     */
    private static int skyHeight;
    /**
     * Top edges of the stacked background layers, computed by setScreen from the world height
     * minus the heights of the images below each one.
     */
    private static int layer0Y;
    private static int layer1Y;
    private static int layer2Y;
    private static int layer3Y;
    /**
     * Top edges used by the scene-style layouts, where layers 0 and 1 are drawn here instead of at
     * layer0Y and layer1Y.
     */
    private static int sceneLayer0Y;
    private static int sceneLayer1Y;
    private static Image cloudImage;
    private static Image skyImage;
    private static int skyImageX;
    private static int skyImageY;
    /**
     * Cloud positions. setScreen resizes these arrays for one scene, so loops bounded by
     * cloudX.length reach every cloud, while loops bounded by entry 1 draw only the first ones.
     */
    private static int[] cloudX;
    private static int[] cloudY;

    public static Image cursorImage;
    public static Image overlayImage;
    public static Image[] iconImages;
    public static boolean sharedFlag;
    public static boolean externalFlag;
    public static boolean resetFlag;
    public static int sharedValue;

    private static String platformKey;
    private static String platformPrefix;
    private static String effectPrefix;
    private static String imageSuffix;
    private static String spinnerPath;
    private static String buttonPrefix;
    private static String flagKey;
    private static String statusPrefix;
    private static String defaultStatusSuffix;
    private static String altStatusSuffix;
    private static String layerPrefix;
    private static String fixedLayerPath;
    private static String fixedLayerPathB;
    private static String cloudPath;
    private static String skyPath;
    private static String cloudPathB;
    private static String skyPathB;
    private static String cloudPathC;
    private static String countdownPrefix;
    private static String choicePrefix;
    private static String resourcePrefixA;
    private static String resourcePrefixB;
    private static String counterPrefix;
    private static String firstMenuLabel;
    private static String secondMenuLabel;
    /**
     * Encoded text holding the packed integer constants that initNumberPool unpacks.
     */
    private static String numberPoolData;

    // Integer constants, unpacked from numberPoolData at class load
    private static int[] numberPool;
    private static int opaqueGuard;

    static {
        // The strings must be decoded first, because numberPool is unpacked from one of them and
        // every later line here reads numberPool.
        initStrings();
        initNumberPool();
        lowGraphics = numberPool[2] != 0;
        shortcutsEnabled = numberPool[0] != 0;
        statusAlt = numberPool[0] != 0;
        flashing = numberPool[2] != 0;
        touchEnabled = numberPool[2] != 0;
        // All three key arrays share the entry 27 length, which is also the bound clearKeyFlags
        // and clearPressedFlags loop to.
        keyPressedFlags = new boolean[numberPool[27]];
        keyReleasedFlags = new boolean[numberPool[27]];
        keyHeld = new boolean[numberPool[27]];
        // Ring of recent drag points, filled by the drag handler.
        touchPoints = new Box[numberPool[18]];
        listMenu = new ListMenu();
        new SyncVector();
        touchIndex = numberPool[2];
        buttonImages = new Image[numberPool[1]];
        // screenId holds the entry 9 value until setScreen is first called.
        screenId = numberPool[9];
        lastInputTime = 0L;
        new SyncVector();
        resetFlag = numberPool[2] != 0;
    }

    /**
     * Binds this object to the platform canvas, reads the screen size, and loads startup
     * resources: effect frames, counters, string tables, the spinner and, on touch devices, the
     * button images. Every size-dependent step relies on the width and height read at the top.
     */
    public GameScreen() {
        // Full-screen mode is requested before the size is read, because MIDP canvases can report
        // a different height once full-screen mode changes.
        GameCanvas.listener.setFullScreenMode(numberPool[0] != 0);
        GameCanvas.listener.setListener(this);
        screenWidth = GameCanvas.listener.getScreenWidth();
        screenHeight = GameCanvas.listener.getScreenHeight();
        // Centre point used for centred drawing, such as the countdown spinner; both axes are
        // divided by entry 1.
        centerX = screenWidth / numberPool[1];
        centerY = screenHeight / numberPool[1];
        String property;
        // Tests whether the system property named by platformKey exists and starts with
        // platformPrefix (indexOf returns 0 only for a prefix match). A match takes the low bit of
        // entry 0; anything else, including a missing property, takes the low bit of entry 2.
        platformMatch = (property = System.getProperty(platformKey)) != null && property.indexOf(platformPrefix) == 0
                ? (numberPool[0] & 1) != 0 : (numberPool[2] & 1) != 0;
        // The touch layout flags are set only on devices that report pointer events; wideTouch and
        // narrowTouch come from the width thresholds in entries 3 and 4.
        if (GameCanvas.listener.hasPointerEvents()) {
            touchEnabled = numberPool[0] != 0;
            if (screenWidth >= numberPool[3]) {
                wideTouch = numberPool[0] != 0;
            }
            if (screenWidth < numberPool[4]) {
                narrowTouch = numberPool[0] != 0;
            }
        }
        dialogBox = new DialogScreen();
        // Short screens at or below the entry 5 height get the fixed footer position and cell
        // height from entries 6 and 7.
        if (screenHeight <= numberPool[5]) {
            MenuPainter.footerY = numberPool[6];
            GameScreen2.cellHeight = numberPool[7];
        }
        settings = new Effects2();
        // instance is assigned before the menu and the later objects are built, so any of them
        // that reads GameScreen.instance during construction sees this object.
        instance = this;
        // Requests a garbage collection ahead of the image loads that follow.
        System.gc();
        menuScreen = new MenuPainter();
        if (!lowGraphics) {
            // effectImages is static and guarded by the null check, so a second construction
            // reuses the loaded frames while the per-instance position arrays are recreated.
            if (effectImages == null) {
                effectImages = new Image[numberPool[1]][numberPool[8]];
                for (int i = numberPool[2]; i < numberPool[1]; i++) {
                    for (int j = numberPool[2]; j < numberPool[8]; j++) {
                        // Each name joins the prefix, slot index, frame index and suffix; slot 1,
                        // frame 3 gives effectPrefix + "13" + imageSuffix.
                        effectImages[i][j] = loadImage(effectPrefix + i + j + imageSuffix);
                    }
                }
            }
            effectX = new int[numberPool[1]];
            effectY = new int[numberPool[1]];
            effectFrame = new int[numberPool[1]];
            // Both effect slots start idle.
            effectFrame[numberPool[2]] = effectFrame[numberPool[0]] = numberPool[9];
        }
        // Counters, string tables and game state are prepared before the spinner and button images
        // are loaded.
        loadCounters();
        StringTable.loadTables(numberPool[2]);
        GameState.reset();
        spinnerImage = loadImage(spinnerPath);
        // One button image is loaded per index below entry 1, and the button size is taken from
        // the image at entry 2.
        if (touchEnabled) {
            for (int i = numberPool[2]; i < numberPool[1]; i++) {
                buttonImages[i] = loadImage(buttonPrefix + i + imageSuffix);
            }
            buttonWidth = ScaledGraphics.getScaledWidth(buttonImages[numberPool[2]]);
            buttonHeight = ScaledGraphics.getScaledHeight(buttonImages[numberPool[2]]);
            ScaledGraphics.getScaledWidth(buttonImages[numberPool[0]]);
            ScaledGraphics.getScaledHeight(buttonImages[numberPool[0]]);
        } else if (RMS.readValue(flagKey) == numberPool[0]) {
            lowGraphics = numberPool[0] != 0;
        }
        Preloader.load();
        if (GameCanvas.listener.hasPointerEvents()) {
            new SyncVector();
        }
        GameScreen2.loadResources();
        speechPanel = new SpeechPanel();
    }

    /**
     * Clears only keyHeld; the pressed and released flags are left to clearPressedFlags.
     */
    public static void clearKeyFlags() {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        for (int i = numberPool[2]; i < numberPool[27]; i++) {
            keyHeld[i] = numberPool[2] != 0;
        }
    }

    /**
     * Prepares the backdrop for scene id. It picks the parallax shift set, loads the scene's
     * layer, sky and cloud images, stacks the layers upward from the bottom of the world, pushes
     * the stack down toward the lower part of the view, and places the sky image and clouds.
     * drawBackground and scrollClouds read the results, so World's size must be set before this
     * runs.
     */
    public static void setScreen(int id) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        // Per-scene vertical adjustments: in the scene-range layout below, tileStartX is added to
        // layer 1's position, tileStartY to layer 2's and groundPos to layer 13's.
        int tileStartX = numberPool[2];
        int tileStartY = numberPool[2];
        int groundPos = numberPool[2];
        screenId = id;
        // The labelled block lets scenes 5 and 10, and unlisted ids, leave with break setShifts
        // and skip the shared shift set assigned after the switch; a plain break falls through to
        // it.
        setShifts: {
            switch (id) {
                // Scenes 5 and 10 get their own shift set, with the entry 0 value for each of the
                // four layers.
                case 5:
                case 10: {
                    int[] shifts = new int[numberPool[18]];
                    shifts[numberPool[2]] = numberPool[0];
                    shifts[numberPool[0]] = numberPool[0];
                    shifts[numberPool[1]] = numberPool[0];
                    shifts[numberPool[13]] = numberPool[0];
                    layerShifts = shifts;
                    break setShifts;
                }
                case 4:
                    tileStartX = numberPool[34];
                    tileStartY = numberPool[21];
                    break;
                case 6:
                    tileStartX = numberPool[25];
                    break;
                case 9:
                    tileStartX = numberPool[22];
                    tileStartY = numberPool[14];
                    groundPos = numberPool[21];
                    break;
                case 13:
                    tileStartX = numberPool[10];
                    break;
                case 2:
                case 3:
                case 7:
                case 8:
                case 11:
                case 12:
                case 14:
                case 15:
                case 16:
                    break;
                // Unlisted ids keep whatever layerShifts an earlier call left.
                default:
                    break setShifts;
            }
            // Shared shift set: each layer index gets a different shift, so the layers scroll at
            // different speeds.
            int[] shifts = new int[numberPool[18]];
            shifts[numberPool[2]] = numberPool[0];
            shifts[numberPool[0]] = numberPool[1];
            shifts[numberPool[1]] = numberPool[13];
            shifts[numberPool[13]] = numberPool[18];
            layerShifts = shifts;
        }
        // In simple mode no images are loaded: every layer edge sits at the world height,
        // layersReady is lowered, and the method returns before any scene-specific code runs.
        if (GameEngine.simpleMode) {
            backgroundColor = numberPool[2];
            layerImages = null;
            layerWidths = new int[numberPool[18]];
            cloudImage = null;
            skyImage = null;
            layersReady = numberPool[2] != 0;
            skyHeight = World.worldHeight;
            layer0Y = World.worldHeight;
            layer1Y = World.worldHeight;
            layer2Y = World.worldHeight;
            layer3Y = World.worldHeight;
            sceneLayer0Y = World.worldHeight;
            sceneLayer1Y = World.worldHeight;
            // The sky image and cloud positions are still derived from the world size here, so
            // scrollClouds and drawBackground find filled arrays.
            skyImageX = numberPool[13] * World.worldWidth / numberPool[18];
            skyImageY = skyHeight / numberPool[13];
            int[] xs = new int[numberPool[1]];
            xs[numberPool[2]] = World.worldWidth / numberPool[13];
            xs[numberPool[0]] = numberPool[1] * World.worldWidth / numberPool[13];
            cloudX = xs;
            int[] ys = new int[numberPool[1]];
            ys[numberPool[2]] = skyHeight / numberPool[1] - numberPool[23];
            ys[numberPool[0]] = skyHeight / numberPool[1] + numberPool[23];
            cloudY = ys;
            return;
        }
        // The scene colour fills the sky band; screenId indexes SceneData directly, so it must lie
        // within that table.
        backgroundColor = SceneData.backgroundColors[screenId];
        // A failure anywhere in the loading below skips to the offset calculation with the arrays
        // partly filled; layers that did not load stay null and are skipped there and in
        // drawBackground.
        try {
            if (!lowGraphics) {
                layerImages = new Image[numberPool[18]];
                layerWidths = new int[numberPool[18]];
                for (int i = numberPool[2]; i < numberPool[18]; i++) {
                    // Each layer load has its own guard, so one missing file leaves only that
                    // layer null.
                    try {
                        // A variant equal to the entry 9 value means the scene has no image for
                        // that layer. Otherwise the name joins layerPrefix, the layer index, the
                        // variant and the suffix, so layer 2 with variant 5 gives layerPrefix +
                        // "25" + imageSuffix.
                        if (SceneData.layerVariants[screenId][i] != numberPool[9]) {
                            layerImages[i] = loadImage(layerPrefix + i + SceneData.layerVariants[screenId][i] + imageSuffix);
                        }
                    } catch (Exception ex) {
                    }
                    if (layerImages[i] != null) {
                        layerWidths[i] = ScaledGraphics.getScaledWidth(layerImages[i]);
                    }
                }
                // Scene entry 14 puts the same fixed image in layers 0 and 1, and scene entry 25
                // puts a fixed image in layer 13, replacing the variant images.
                if (screenId == numberPool[14]) {
                    layerImages[numberPool[0]] = loadImage(fixedLayerPath);
                    layerImages[numberPool[1]] = loadImage(fixedLayerPath);
                    layerWidths[numberPool[0]] = ScaledGraphics.getScaledWidth(layerImages[numberPool[0]]);
                    layerWidths[numberPool[1]] = ScaledGraphics.getScaledWidth(layerImages[numberPool[1]]);
                }
                if (screenId == numberPool[25]) {
                    layerImages[numberPool[13]] = loadImage(fixedLayerPathB);
                    layerWidths[numberPool[13]] = ScaledGraphics.getScaledWidth(layerImages[numberPool[13]]);
                }
                // For these scenes the two front layers are anchored to the screen bottom instead
                // of the world bottom; without touch they sit higher by entry 26 or entry 35, and
                // some scenes add entry 12 to the second layer.
                if (screenId == numberPool[27]) {
                    if (touchEnabled) {
                        sceneLayer0Y = screenHeight - ScaledGraphics.getScaledHeight(layerImages[numberPool[2]]);
                        sceneLayer1Y = sceneLayer0Y - ScaledGraphics.getScaledHeight(layerImages[numberPool[0]]);
                    } else {
                        sceneLayer0Y = screenHeight - ScaledGraphics.getScaledHeight(layerImages[numberPool[2]]) - numberPool[26];
                        sceneLayer1Y = sceneLayer0Y - ScaledGraphics.getScaledHeight(layerImages[numberPool[0]]);
                    }
                }
                if (screenId == numberPool[6] && touchEnabled) {
                    sceneLayer0Y = screenHeight - ScaledGraphics.getScaledHeight(layerImages[numberPool[2]]);
                    sceneLayer1Y = sceneLayer0Y - ScaledGraphics.getScaledHeight(layerImages[numberPool[0]]) + numberPool[12];
                }
                if (screenId == numberPool[22]) {
                    if (touchEnabled) {
                        sceneLayer0Y = screenHeight - ScaledGraphics.getScaledHeight(layerImages[numberPool[2]]);
                        sceneLayer1Y = sceneLayer0Y - ScaledGraphics.getScaledHeight(layerImages[numberPool[0]]) + numberPool[12];
                    } else {
                        sceneLayer0Y = screenHeight - ScaledGraphics.getScaledHeight(layerImages[numberPool[2]]) - numberPool[35];
                        sceneLayer1Y = sceneLayer0Y - ScaledGraphics.getScaledHeight(layerImages[numberPool[0]]) + numberPool[12];
                    }
                }
            }
            // Scenes from 0 to entry 0 get the default cloud and sky images and other scenes start
            // with none; the checks below may then swap in alternatives.
            if (screenId >= 0 && screenId <= numberPool[0]) {
                cloudImage = loadImage(cloudPath);
                skyImage = loadImage(skyPath);
            } else {
                cloudImage = null;
                skyImage = null;
            }
            if (screenId == numberPool[1]) {
                cloudImage = loadImage(cloudPathB);
                skyImage = loadImage(skyPathB);
            }
            // For these scenes the cloud depends on the game phase: in phase entry 31 no cloud is
            // drawn.
            if (screenId == numberPool[15] || screenId == numberPool[24] || screenId == numberPool[25]) {
                if (GameState.phase == numberPool[31]) {
                    cloudImage = null;
                } else {
                    cloudImage = loadImage(cloudPath);
                }
            }
            if (id == numberPool[32] || id == numberPool[6]) {
                cloudImage = loadImage(cloudPathC);
            }
        } catch (Exception e) {
        }
        // layersReady is lowered first and raised only when full graphics are on, so in
        // low-graphics mode drawBackground falls back to a plain fill.
        layersReady = numberPool[2] != 0;
        if (!lowGraphics) {
            layersReady = numberPool[0] != 0;
            if (layerImages[numberPool[2]] != null && layerImages[numberPool[0]] != null && layerImages[numberPool[1]] != null) {
                // The sky band is what remains above the three lowest layers, plus entry 24. With
                // a world height of 320 and layer heights of 40, 60 and 80, that is 140 before the
                // entry 24 adjustment.
                skyHeight = World.worldHeight
                        - (ScaledGraphics.getScaledHeight(layerImages[numberPool[2]])
                        + ScaledGraphics.getScaledHeight(layerImages[numberPool[0]])
                        + ScaledGraphics.getScaledHeight(layerImages[numberPool[1]]))
                        + numberPool[24];
            }
            // Layers stack upward from the world bottom. With a world height of 320 and heights of
            // 40 and 60, layer0Y is 280 and layer1Y is 220. Layer 2 sits on layer 1, and layer 13
            // is also placed from layer1Y, lifted by a further entry 14.
            if (layerImages[numberPool[2]] != null) {
                layer0Y = World.worldHeight - ScaledGraphics.getScaledHeight(layerImages[numberPool[2]]);
            }
            if (layerImages[numberPool[0]] != null) {
                layer1Y = layer0Y - ScaledGraphics.getScaledHeight(layerImages[numberPool[0]]);
            }
            if (layerImages[numberPool[1]] != null) {
                layer2Y = layer1Y - ScaledGraphics.getScaledHeight(layerImages[numberPool[1]]);
            }
            if (layerImages[numberPool[13]] != null) {
                layer3Y = layer1Y - ScaledGraphics.getScaledHeight(layerImages[numberPool[13]]) - numberPool[14];
            }
            // Scene-range layout: layer 0 at the world bottom, layer 1 above it moved by
            // tileStartX, layer 13 above that moved by groundPos, and layer 2 above layer 1 moved
            // by tileStartY. The sky band ends where layer 13 begins.
            if (screenId >= numberPool[1] && screenId <= numberPool[32]) {
                int y;
                sceneLayer0Y = y = World.worldHeight - ScaledGraphics.getScaledHeight(layerImages[numberPool[2]]);
                if (layerImages[numberPool[0]] != null) {
                    y = y - ScaledGraphics.getScaledHeight(layerImages[numberPool[0]]) + tileStartX;
                }
                sceneLayer1Y = y;
                if (layerImages[numberPool[13]] != null) {
                    y = y - ScaledGraphics.getScaledHeight(layerImages[numberPool[13]]) + groundPos;
                }
                layer3Y = y;
                skyHeight = y;
                if (layerImages[numberPool[1]] != null) {
                    layer2Y = sceneLayer1Y - ScaledGraphics.getScaledHeight(layerImages[numberPool[1]]) + tileStartY;
                }
                // Scene entry 1 uses the whole screen height as its sky band.
                if (screenId == numberPool[1]) {
                    skyHeight = screenHeight;
                }
            }
        }
        // Push the layers down so the scenery sits in the lower part of the view
        int shift;
        // The shift moves the reference layer's top edge to the row given by worldHeight times
        // entry 1 divided by entry 13; if that row is 240 and the layer's top is at 220, every
        // edge below moves down by 20.
        if (screenId >= numberPool[1] && screenId <= numberPool[25]) {
            shift = numberPool[1] * World.worldHeight / numberPool[13] - sceneLayer1Y;
        } else {
            shift = numberPool[1] * World.worldHeight / numberPool[13] - layer1Y;
        }
        // A negative result is replaced by the entry 2 value.
        if (shift < 0) {
            shift = numberPool[2];
        }
        if (GameState.phase == numberPool[36] && GameState.phase == numberPool[37]) {
            sceneLayer0Y += shift;
        }
        // sceneLayer1Y moves only for scenes in the entry 1 to entry 21 range, while the sky band
        // and the four layer edges below always move.
        if (screenId >= numberPool[1] && screenId <= numberPool[21]) {
            sceneLayer1Y += shift;
        }
        skyHeight += shift;
        layer0Y += shift;
        layer1Y += shift;
        layer2Y += shift;
        layer3Y += shift;
        // The sky image and clouds are placed from the final sky height, so they follow the shift
        // above.
        skyImageX = numberPool[13] * World.worldWidth / numberPool[18];
        skyImageY = skyHeight / numberPool[13];
        cloudX = new int[numberPool[1]];
        cloudY = new int[numberPool[1]];
        cloudX[numberPool[2]] = World.worldWidth / numberPool[13];
        cloudY[numberPool[2]] = skyHeight / numberPool[1] - numberPool[23];
        cloudX[numberPool[0]] = numberPool[1] * World.worldWidth / numberPool[13];
        cloudY[numberPool[0]] = skyHeight / numberPool[1] + numberPool[23];
        // Scene entry 1 gets a cloud array sized by entry 8 and fills five positions by hand;
        // scrollClouds walks its full length, while the first drawBackground branch draws only the
        // first entries.
        if (screenId == numberPool[1]) {
            skyImageY = skyHeight / numberPool[8];
            cloudX = new int[numberPool[8]];
            cloudY = new int[numberPool[8]];
            cloudX[numberPool[2]] = World.worldWidth / numberPool[13];
            cloudY[numberPool[2]] = skyHeight / numberPool[13] - numberPool[38];
            cloudX[numberPool[0]] = numberPool[13] * World.worldWidth / numberPool[18];
            cloudY[numberPool[0]] = skyHeight / numberPool[13] + numberPool[25];
            cloudX[numberPool[1]] = World.worldWidth / numberPool[13] - numberPool[6];
            cloudY[numberPool[1]] = skyHeight / numberPool[13] + numberPool[25];
            cloudX[numberPool[13]] = World.worldWidth / numberPool[6];
            cloudY[numberPool[13]] = skyHeight / numberPool[1] + numberPool[25];
            cloudX[numberPool[18]] = numberPool[1] * World.worldWidth / numberPool[13] + numberPool[39];
            cloudY[numberPool[18]] = skyHeight / numberPool[13] + numberPool[25];
        }
        // Per-scene overrides applied after the shift, so these positions are not moved by it.
        if (!lowGraphics) {
            if (screenId == numberPool[23]) {
                sceneLayer0Y = sceneLayer1Y = World.groundLevel - numberPool[40];
            }
            if (screenId == numberPool[14] && layerImages[numberPool[13]] != null) {
                layer3Y = layer2Y - ScaledGraphics.getScaledHeight(layerImages[numberPool[13]]);
            }
            if (screenId == numberPool[24] || screenId == numberPool[25]) {
                layer3Y = numberPool[2];
            }
        }
    }

    /**
     * Decodes every text constant at class load; a block whose checksum does not match yields an
     * empty string instead of an exception.
     */
    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        platformKey = decodeString(new byte[]{});
        platformPrefix = decodeString(new byte[]{});
        effectPrefix = decodeString(new byte[]{});
        imageSuffix = decodeString(new byte[]{});
        spinnerPath = decodeString(new byte[]{});
        buttonPrefix = decodeString(new byte[]{});
        flagKey = decodeString(new byte[]{12, -80, 11, -76, 116, -26, 119, 78, -64, 74, 0, -12});
        statusPrefix = decodeString(new byte[]{});
        defaultStatusSuffix = decodeString(new byte[]{});
        altStatusSuffix = decodeString(new byte[]{});
        layerPrefix = decodeString(new byte[]{});
        fixedLayerPath = decodeString(new byte[]{});
        fixedLayerPathB = decodeString(new byte[]{});
        cloudPath = decodeString(new byte[]{});
        skyPath = decodeString(new byte[]{});
        cloudPathB = decodeString(new byte[]{});
        skyPathB = decodeString(new byte[]{});
        cloudPathC = decodeString(new byte[]{});
        countdownPrefix = decodeString(new byte[]{});
        choicePrefix = decodeString(new byte[]{});
        resourcePrefixA = decodeString(new byte[]{});
        resourcePrefixB = decodeString(new byte[]{});
        counterPrefix = decodeString(new byte[]{});
        firstMenuLabel = decodeString(new byte[]{});
        secondMenuLabel = decodeString(new byte[]{});
        numberPoolData = decodeString(new byte[]{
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

    /**
     * Shows text with a single close button that sends action entry 53; the dialog timer is reset
     * to entry 2.
     */
    public static void showMessage(String text) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        dialogBox.timer = numberPool[2];
        dialogBox.show(text, null, new UiItem(StringTable.textClose, instance, numberPool[53], null), null);
        activeDialog = dialogBox;
    }

    /**
     * Resets the field state of both input forms when they exist and closes any dialog. In most
     * dispatch cases the form text is read before this is called.
     */
    public static void clearDialog() {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        if (inputForm != null) {
            inputForm.textField.setState(numberPool[51]);
        }
        if (nameForm != null) {
            nameForm.textField.setState(numberPool[51]);
            nameForm.secondTextField.setState(numberPool[51]);
        }
        activeDialog = null;
    }

    /**
     * Draws each running effect slot whose position lies inside the camera view; idle slots hold
     * the entry 9 frame and are skipped.
     */
    public final void drawEffects(ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        if (!lowGraphics) {
            for (int i = numberPool[2]; i < numberPool[1]; i++) {
                if (effectFrame[i] != numberPool[9] && isOnScreen(effectX[i], effectY[i])) {
                    g.drawImage(effectImages[i][effectFrame[i]], effectX[i], effectY[i], numberPool[13]);
                }
            }
        }
    }

    /**
     * Writes a status line of app name and version behind statusPrefix; when the platform test
     * matched, one of two suffixes is appended, chosen by statusAlt.
     */
    public static void reportStats(int code) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        String msg = statusPrefix + GameMidlet.appName + ":" + GameMidlet.version;
        if (platformMatch) {
            if (!statusAlt) {
                msg = msg + defaultStatusSuffix;
            } else {
                msg = msg + altStatusSuffix;
            }
        }
        Config.getInstance().writeLine(msg);
    }

    /**
     * Shows the loading text with a close button.
     */
    public static void showHelp() {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        showDialogText(StringTable.textLoading);
    }

    /**
     * Packs param, boxed to Short, and text into a vector in that order, the layout that dispatch
     * case 8883 unpacks; confirm sends action entry 55 and cancel sends entry 52.
     */
    public final void showShortChoice(String confirm, String cancel, short param,
                                      String text, String title) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        SyncVector temp = new SyncVector();
        temp.addElement(param);
        temp.addElement(text);
        dialogBox.show(title, new UiItem(confirm, this, numberPool[55], temp), null,
                new UiItem(cancel, this, numberPool[52], null));
        activeDialog = dialogBox;
    }

    /**
     * Tests a point against the camera window, with entry 46 of extra room below the bottom edge.
     * With cameraX 100 and a world width of 240, x from 100 to 340 passes, while x 50 or 341
     * fails.
     */
    public static boolean isOnScreen(int x, int y) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        if (x < World.cameraX) {
            return numberPool[2] != 0;
        }
        if (x > World.cameraX + World.worldWidth) {
            return numberPool[2] != 0;
        }
        if (y < World.cameraY) {
            return numberPool[2] != 0;
        }
        if (y <= World.cameraY + World.worldHeight + numberPool[46]) {
            return numberPool[0] != 0;
        }
        return numberPool[2] != 0;
    }

    /**
     * Shows text with only the middle button slot filled.
     */
    public static void showDialog(String text, UiItem second) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        dialogBox.show(text, null, second, null);
        activeDialog = dialogBox;
    }

    /**
     * Pointer release: stores the final position and writes into pressed and released the pool
     * entries opposite to those the press handler uses, so the hit tests see the release;
     * touchedIndex returns to the entry 9 value.
     */
    @Override
    protected final void setPosition(int x, int y) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        pressed = numberPool[2] != 0;
        released = numberPool[0] != 0;
        GameScreen2.touchedIndex = numberPool[9];
        pointerX = x;
        pointerY = y;
    }

    /**
     * Rebuilds the world on the frame thread. The restart handler runs, world statics and lists
     * are cleared, any dialog closes, the world is paused, the camera moves to entry 12, and
     * setScreen rebuilds the start scene. An exception silently skips the remaining steps.
     */
    public void refreshScreen() {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        // Lowered first, so the frame loop does not call this again on the next pass even if a
        // later step fails.
        pendingRefresh = numberPool[2] != 0;
        restartHandler.restart();
        try {
            Actor.resetStatics();
            World.resetWorld();
            World.clearWorld();
            clearDialog();
            Banner.clear();
            World.setPaused(numberPool[0] != 0);
            World.cameraX = numberPool[12];
            setScreen(GameState.startScreen);
            World.effectList.removeAllElements();
            World.pendingList.removeAllElements();
            World.notifyList.removeAllElements();
            World.eventList.removeAllElements();
            Actor.animTable = null;
        } catch (Exception e) {
        }
    }

    /**
     * Counts flashTicks down by entry 0 per call while flashing and ends the flash once the count
     * drops below zero.
     */
    public static void updateFlash() {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        if (flashing && (flashTicks -= numberPool[0]) < 0) {
            flashing = numberPool[2] != 0;
        }
    }

    /**
     * Pointer press: marks pressed and tapping, stamps lastInputTime, and records the start point
     * used by the drag threshold.
     */
    @Override
    protected final void setOffset(int x, int y) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        pressed = numberPool[0] != 0;
        tapping = numberPool[0] != 0;
        lastInputTime = System.currentTimeMillis();
        pressX = x;
        pressY = y;
        pointerX = x;
        pointerY = y;
    }

    /**
     * Key release: lowers the held flag of the slot the raw key maps to and, for most keys, raises
     * that slot's released flag; the arrow codes only clear held. Digits 1 to 6 and 8 are handled
     * only on the battle screen with shortcuts on and no active guard, the same condition the
     * press handler checks.
     */
    @Override
    protected final void setAlpha(int keyCode) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        // lastKey is reset on every release, whatever the key.
        lastKey = numberPool[2];
        // Codes 48 to 57, 42 and 35 are the MIDP keypad codes for 0 to 9, * and #; the negative
        // codes are device-specific keys. Several codes fold into one slot: -1, -38 and digit 2
        // all use slot entry 1, and -5, 10 and digit 5 use slot entry 8.
        switch (keyCode) {
            case -39:
            case -2:
                keyHeld[numberPool[23]] = numberPool[2] != 0;
                break;
            case -38:
            case -1:
                keyHeld[numberPool[1]] = numberPool[2] != 0;
                break;
            case -22:
            case -7:
                keyHeld[numberPool[32]] = numberPool[2] != 0;
                keyReleasedFlags[numberPool[32]] = numberPool[0] != 0;
                break;
            case -21:
            case -6:
                keyHeld[numberPool[25]] = numberPool[2] != 0;
                keyReleasedFlags[numberPool[25]] = numberPool[0] != 0;
                break;
            case -5:
            case 10:
                keyHeld[numberPool[8]] = numberPool[2] != 0;
                keyReleasedFlags[numberPool[8]] = numberPool[0] != 0;
                break;
            case -4:
                keyHeld[numberPool[21]] = numberPool[2] != 0;
                break;
            case -3:
                keyHeld[numberPool[18]] = numberPool[2] != 0;
                break;
            case 35:
                keyHeld[numberPool[24]] = numberPool[2] != 0;
                keyReleasedFlags[numberPool[24]] = numberPool[0] != 0;
                break;
            case 42:
                keyHeld[numberPool[14]] = numberPool[2] != 0;
                keyReleasedFlags[numberPool[14]] = numberPool[0] != 0;
                break;
            case 48:
                keyHeld[numberPool[2]] = numberPool[2] != 0;
                keyReleasedFlags[numberPool[2]] = numberPool[0] != 0;
                break;
            case 49:
                if (currentScreen == World.battleScreen && shortcutsEnabled && !Guard.getInstance().active) {
                    keyHeld[numberPool[0]] = numberPool[2] != 0;
                    keyReleasedFlags[numberPool[0]] = numberPool[0] != 0;
                }
                break;
            case 50:
                if (currentScreen == World.battleScreen && shortcutsEnabled && !Guard.getInstance().active) {
                    keyHeld[numberPool[1]] = numberPool[2] != 0;
                    keyReleasedFlags[numberPool[1]] = numberPool[0] != 0;
                }
                break;
            case 51:
                if (currentScreen == World.battleScreen && shortcutsEnabled && !Guard.getInstance().active) {
                    keyHeld[numberPool[13]] = numberPool[2] != 0;
                    keyReleasedFlags[numberPool[13]] = numberPool[0] != 0;
                }
                break;
            case 52:
                if (currentScreen == World.battleScreen && shortcutsEnabled && !Guard.getInstance().active) {
                    keyHeld[numberPool[18]] = numberPool[2] != 0;
                    keyReleasedFlags[numberPool[18]] = numberPool[0] != 0;
                }
                break;
            case 53:
                if (currentScreen == World.battleScreen && shortcutsEnabled && !Guard.getInstance().active) {
                    keyHeld[numberPool[8]] = numberPool[2] != 0;
                    keyReleasedFlags[numberPool[8]] = numberPool[0] != 0;
                }
                break;
            case 54:
                if (currentScreen == World.battleScreen && shortcutsEnabled && !Guard.getInstance().active) {
                    keyHeld[numberPool[21]] = numberPool[2] != 0;
                    keyReleasedFlags[numberPool[21]] = numberPool[0] != 0;
                }
                break;
            case 55:
                keyHeld[numberPool[15]] = numberPool[2] != 0;
                keyReleasedFlags[numberPool[15]] = numberPool[0] != 0;
                break;
            case 56:
                if (currentScreen == World.battleScreen && shortcutsEnabled && !Guard.getInstance().active) {
                    keyHeld[numberPool[23]] = numberPool[2] != 0;
                    keyReleasedFlags[numberPool[23]] = numberPool[0] != 0;
                }
                break;
            case 57:
                keyHeld[numberPool[34]] = numberPool[2] != 0;
                keyReleasedFlags[numberPool[34]] = numberPool[0] != 0;
                break;
            default:
                break;
        }
    }

    /**
     * Steps each running effect one frame per call. The frame rises by entry 0 and returns to the
     * idle value once it reaches entry 8, the frame dimension of effectImages. Slot 0 drifts left,
     * the other slot drifts right, and both rise by one.
     */
    public final void advanceEffects() {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        if (!lowGraphics) {
            for (int i = numberPool[2]; i < numberPool[1]; i++) {
                if (effectFrame[i] != numberPool[9]) {
                    effectFrame[i] += numberPool[0];
                    if (effectFrame[i] >= numberPool[8]) {
                        effectFrame[i] = numberPool[9];
                    }
                    if (i == 0) {
                        effectX[i] -= numberPool[0];
                    } else {
                        effectX[i] += numberPool[0];
                    }
                    effectY[i] -= numberPool[0];
                }
            }
        }
    }

    /**
     * Creates the object on first use; the constructor also assigns instance.
     */
    public static GameScreen getInstance() {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        if (instance == null) {
            instance = new GameScreen();
        }
        return instance;
    }

    /**
     * Two-button dialog with cancel as its text. The button labelled text sends action entry 54
     * with botton as its data, and the button labelled confirm sends entry 52.
     */
    public final void showOptions(String text, String confirm, String botton, String cancel) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        dialogBox.show(cancel, new UiItem(text, this, numberPool[54], botton),
                null, new UiItem(confirm, this, numberPool[52], null));
        activeDialog = dialogBox;
    }

    /**
     * Pointer drag: cancels tapping once movement on either axis reaches entry 14 pixels from the
     * press point, updates the pointer, and records the point in the ring buffer.
     */
    @Override
    protected final void setSize(int x, int y) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        // A drag beyond the threshold cancels the tap
        if (Trig.abs(x - pressX) >= numberPool[14] || Trig.abs(y - pressY) >= numberPool[14]) {
            tapping = numberPool[2] != 0;
        }
        pointerX = x;
        pointerY = y;
        // The ring index is advanced before the store, wrapping to entry 2 after entry 13; a new
        // Box is allocated for every drag event.
        if ((touchIndex += numberPool[0]) > numberPool[13]) {
            touchIndex = numberPool[2];
        }
        touchPoints[touchIndex] = new Box(x, y);
    }

    /**
     * Shows the loading text with no buttons, timer entry 51 and a header.
     */
    public static void showLoading() {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        dialogBox.timer = numberPool[51];
        dialogBox.show(StringTable.textLoading, null, null, null);
        activeDialog = dialogBox;
        dialogBox.hasHeader = numberPool[0] != 0;
    }

    /**
     * Notice with a single OK button that sends action entry 52.
     */
    public static void showNoticeKey(String key) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        dialogBox.show(key, null, new UiItem(StringTable.textOk, instance, numberPool[52], null), null);
        activeDialog = dialogBox;
    }

    /**
     * Clears every pressed flag and the pointer released flag; keyHeld is untouched, so keys that
     * are down stay held.
     */
    public static void clearPressedFlags() {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        for (int i = numberPool[2]; i < numberPool[27]; i++) {
            keyPressedFlags[i] = numberPool[2] != 0;
        }
        released = numberPool[2] != 0;
    }

    /**
     * Same buttonless, timed display as showLoading, but with the caller's text.
     */
    public static void showAlert(String letter) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        dialogBox.timer = numberPool[51];
        dialogBox.show(letter, null, null, null);
        activeDialog = dialogBox;
        dialogBox.hasHeader = numberPool[0] != 0;
    }

    /**
     * Notice whose OK button sends the caller's action, positioned from the screen centre and
     * bottom by entries 38 and 40.
     */
    public static void showInfo(String text, int action, Object data) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        dialogBox.show(text, null,
                new UiItem(StringTable.textOk, instance, action, null,
                        screenWidth / numberPool[1] - numberPool[38], screenHeight - numberPool[40]), null);
        activeDialog = dialogBox;
    }

    /**
     * Screen-space hit test with inclusive edges that answers only while the pointer is pressed or
     * just released. With x 10 and w 20, pointerX from 10 to 30 is inside.
     */
    public static boolean inZone(int x, int y, int w, int h) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        if (!pressed && !released) {
            return numberPool[2] != 0;
        }
        if (pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h) {
            return numberPool[0] != 0;
        }
        return numberPool[2] != 0;
    }

    /**
     * Drops the layer, sky and cloud images; drawBackground then falls back to a plain fill and
     * scrollClouds does nothing until setScreen loads them again.
     */
    public static void clearLayers() {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        layerImages = null;
        cloudImage = null;
        skyImage = null;
    }

    /**
     * Key press. An open dialog takes the key exclusively; otherwise the current screen sees the
     * key first and the slot flags are set afterwards.
     */
    @Override
    protected final void setLayer(int keyCode) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        // Stamped before the dialog check, so keys consumed by a dialog still count as input for
        // inputIdle and the idle exit.
        lastInputTime = System.currentTimeMillis();
        // lastKey keeps only codes inside these ranges or equal to the listed entries; other codes
        // leave the previous value in place.
        if (keyCode >= numberPool[36] && keyCode <= numberPool[41] || keyCode >= numberPool[42] && keyCode <= numberPool[43]
                || keyCode == numberPool[14] || keyCode == numberPool[23] || keyCode == numberPool[32]
                || keyCode == numberPool[44]) {
            lastKey = keyCode;
        }
        // A dialog swallows the key: lastKey is cleared and neither the screen nor the key arrays
        // see it, so no slot becomes held while a dialog is open.
        if (activeDialog != null) {
            activeDialog.keyPressed(keyCode);
            lastKey = numberPool[2];
            return;
        }
        currentScreen.keyPressed(keyCode);
        switch (keyCode) {
            case -39:
            case -2:
                if (currentScreen instanceof World) {
                    Actor.getInstance();
                }
                keyHeld[numberPool[23]] = numberPool[0] != 0;
                keyPressedFlags[numberPool[23]] = numberPool[0] != 0;
                break;
            case -38:
            case -1:
                if (currentScreen instanceof World) {
                    Actor.getInstance();
                }
                keyHeld[numberPool[1]] = numberPool[0] != 0;
                keyPressedFlags[numberPool[1]] = numberPool[0] != 0;
                break;
            case -22:
            case -7:
                keyHeld[numberPool[32]] = numberPool[0] != 0;
                keyPressedFlags[numberPool[32]] = numberPool[0] != 0;
                break;
            case -21:
            case -6:
                keyHeld[numberPool[25]] = numberPool[0] != 0;
                keyPressedFlags[numberPool[25]] = numberPool[0] != 0;
                break;
            // Fire: while the guard is active it shows the guard and returns before any flag is
            // set; otherwise, when the world is not busy, a move toward the target is tried before
            // the slot is marked.
            case -5:
            case 10:
                if (Guard.getInstance().active) {
                    Guard.getInstance().show(numberPool[45], null);
                    return;
                }
                if (currentScreen instanceof World) {
                    Actor.getInstance();
                }
                if (!World.isBusy()) {
                    GameEngine.tryMoveToTarget(numberPool[2] != 0);
                }
                keyHeld[numberPool[8]] = numberPool[0] != 0;
                keyPressedFlags[numberPool[8]] = numberPool[0] != 0;
                break;
            case -4:
                if (currentScreen instanceof World) {
                    Actor.getInstance();
                }
                keyHeld[numberPool[21]] = numberPool[0] != 0;
                keyPressedFlags[numberPool[21]] = numberPool[0] != 0;
                break;
            case -3:
                if (currentScreen instanceof World) {
                    Actor.getInstance();
                }
                keyHeld[numberPool[18]] = numberPool[0] != 0;
                keyPressedFlags[numberPool[18]] = numberPool[0] != 0;
                break;
            case 35:
                keyHeld[numberPool[24]] = numberPool[0] != 0;
                keyPressedFlags[numberPool[24]] = numberPool[0] != 0;
                break;
            case 42:
                keyHeld[numberPool[14]] = numberPool[0] != 0;
                keyPressedFlags[numberPool[14]] = numberPool[0] != 0;
                break;
            case 48:
                keyHeld[numberPool[2]] = numberPool[0] != 0;
                keyPressedFlags[numberPool[2]] = numberPool[0] != 0;
                break;
            case 49:
                if (currentScreen == World.battleScreen && shortcutsEnabled && !Guard.getInstance().active) {
                    keyHeld[numberPool[0]] = numberPool[0] != 0;
                    keyPressedFlags[numberPool[0]] = numberPool[0] != 0;
                }
                break;
            case 50:
                // Digits 2, 4, 5, 6 and 8 also require the world not to be suspended, unlike 1 and
                // 3; the release handler leaves out this suspension check.
                if (currentScreen == World.battleScreen && shortcutsEnabled && !Guard.getInstance().active && !World.suspended) {
                    keyHeld[numberPool[1]] = numberPool[0] != 0;
                    keyPressedFlags[numberPool[1]] = numberPool[0] != 0;
                }
                break;
            case 51:
                if (currentScreen == World.battleScreen && shortcutsEnabled && !Guard.getInstance().active) {
                    keyHeld[numberPool[13]] = numberPool[0] != 0;
                    keyPressedFlags[numberPool[13]] = numberPool[0] != 0;
                }
                break;
            case 52:
                if (currentScreen == World.battleScreen && shortcutsEnabled && !Guard.getInstance().active && !World.suspended) {
                    keyHeld[numberPool[18]] = numberPool[0] != 0;
                    keyPressedFlags[numberPool[18]] = numberPool[0] != 0;
                }
                break;
            case 53:
                if (currentScreen == World.battleScreen && shortcutsEnabled && !Guard.getInstance().active && !World.suspended) {
                    keyHeld[numberPool[8]] = numberPool[0] != 0;
                    keyPressedFlags[numberPool[8]] = numberPool[0] != 0;
                }
                break;
            case 54:
                if (currentScreen == World.battleScreen && shortcutsEnabled && !Guard.getInstance().active && !World.suspended) {
                    keyHeld[numberPool[21]] = numberPool[0] != 0;
                    keyPressedFlags[numberPool[21]] = numberPool[0] != 0;
                }
                break;
            case 55:
                keyHeld[numberPool[15]] = numberPool[0] != 0;
                keyPressedFlags[numberPool[15]] = numberPool[0] != 0;
                break;
            case 56:
                if (currentScreen == World.battleScreen && shortcutsEnabled && !Guard.getInstance().active && !World.suspended) {
                    keyHeld[numberPool[23]] = numberPool[0] != 0;
                    keyPressedFlags[numberPool[23]] = numberPool[0] != 0;
                }
                break;
            case 57:
                keyHeld[numberPool[34]] = numberPool[0] != 0;
                keyPressedFlags[numberPool[34]] = numberPool[0] != 0;
                break;
            default:
                break;
        }
    }

    /**
     * Moves each cloud right by entry 0 on frames where tick is divisible by (i + entry 1) shifted
     * left by entry 13, so clouds with higher indexes move less often. A cloud that passes the
     * right edge by the shifted image width re-enters at the negative of that amount.
     */
    public static void scrollClouds() {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        if (!lowGraphics && cloudImage != null) {
            for (int i = numberPool[2]; i < cloudX.length; i++) {
                if (tick % (i + numberPool[1] << numberPool[13]) == 0) {
                    cloudX[i] += numberPool[0];
                    if (cloudX[i] > World.worldWidth + (ScaledGraphics.getScaledWidth(cloudImage) >> numberPool[0])) {
                        cloudX[i] = -(ScaledGraphics.getScaledWidth(cloudImage) >> numberPool[0]);
                    }
                }
            }
        }
    }

    public final void start() {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        new Thread(this).start();
    }

    /**
     * Resolves a resource path against the folder of the active image set and returns null instead
     * of throwing when the image cannot be created, so callers receive null for a missing file.
     */
    public static Image loadImage(String resourcePath) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        String fullPath;
        // Build the path from the prefix of the active image set
        if (GameEngine.imageSet == numberPool[1]) {
            fullPath = resourcePrefixA.concat(String.valueOf(resourcePath));
        } else if (GameEngine.imageSet == numberPool[0]) {
            fullPath = resourcePrefixB.concat(String.valueOf(resourcePath));
        } else {
            // Other image sets join ScaledGraphics.imageDir and the path.
            fullPath = "" + ScaledGraphics.imageDir + resourcePath;
        }
        // Image.createImage throws on a missing or undecodable resource, and the catch turns that
        // into the null result.
        Image result = null;
        try {
            result = Image.createImage(fullPath);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Handles button and menu actions by id. Most cases read the input form fields, close the
     * dialog, send a request through PacketEncoding and return. Cases that break instead, and
     * unknown ids, go on to the Navigator checks after the switch. data carries each button's
     * payload, and its expected type depends on the id.
     */
    @Override
    public final void dispatch(int actionId, Object data) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        switch (actionId) {
            // Sends both name form fields with a flag byte of entry 2; case 16081 sends the same
            // fields with entry 0.
            case 1608:
                PacketEncoding.getInstance().sendPair(nameForm.textField.getText(), nameForm.secondTextField.getText(),
                        (byte) numberPool[2]);
                clearDialog();
                return;
            // This case breaks instead of returning, so its id is also compared with the Navigator
            // action ids after the switch.
            case 1700:
                PacketEncoding.getInstance().sendTextTo((short) numberPool[12], inputForm.textField.getText(),
                        World.currentTarget);
                clearDialog();
                break;
            case 2024:
                AppLauncher.instance.launch();
                return;
            case 8880:
                clearDialog();
                speechPanel.show();
                return;
            // Cases 8881 to 8883 close the dialog by nulling activeDialog directly, leaving the
            // form field states as they are, unlike clearDialog.
            case 8881:
                CommandSender.sendCommand((String) data);
                activeDialog = null;
                return;
            case 8882:
                activeDialog = null;
                return;
            // Expects a vector holding a Short and then a String, the layout showShortChoice
            // builds.
            case 8883: {
                short slot = (Short) ((SyncVector) data).elementAt(numberPool[2]);
                CommandSender.sendShortCommand((String) ((SyncVector) data).elementAt(numberPool[0]), slot);
                activeDialog = null;
                return;
            }
            case 8884:
                clearDialog();
                restartHandler.restart();
                return;
            // Ends the MIDlet and then calls System.exit with the entry 9 value; case 8898 ends it
            // without the exit call.
            case 8885:
                GameMidlet.instance.notifyDestroyed();
                System.exit(numberPool[9]);
                return;
            // Asks for confirmation; Yes sends action entry 58 and No sends entry 52.
            case 8886:
                showChoices(StringTable.textConfirmQuestion, new UiItem(StringTable.textYes, instance, numberPool[58], null),
                        new UiItem(StringTable.textNo, instance, numberPool[52], null));
                return;
            case 8887: {
                clearDialog();
                int value = (Integer) data;
                PacketEncoding.getInstance().confirmInvite(value);
                return;
            }
            case 8888: {
                int value = (Integer) data;
                PacketEncoding.getInstance().rejectInvite(value);
                clearDialog();
                return;
            }
            case 8889: {
                String name = (String) data;
                clearDialog();
                PacketEncoding.getInstance().sendName(name);
                return;
            }
            case 8890:
                clearDialog();
                PacketEncoding.getInstance().answerRequest((Integer) data);
                return;
            case 8891:
                PacketEncoding.getInstance().answerRequest(numberPool[2]);
                activeDialog = null;
                return;
            case 8898:
                GameMidlet.instance.notifyDestroyed();
                return;
            case 8899:
                SessionManager.restart();
                return;
            // Cases 9996 and 10792 both start an update check.
            case 9996:
                new Updater().check();
                return;
            case 10792:
                new Updater().check();
                return;
            case 16081:
                PacketEncoding.getInstance().sendPair(nameForm.textField.getText(), nameForm.secondTextField.getText(),
                        (byte) numberPool[0]);
                clearDialog();
                return;
            case 88810: {
                int qKey = (Integer) data;
                clearDialog();
                PacketEncoding.getInstance().sendSetting(qKey);
                return;
            }
            case 88811:
                clearDialog();
                PacketEncoding.getInstance().requestJoin();
                return;
            case 88812: {
                // data must be the Actor the button was built for; its unitId is sent.
                Actor target = (Actor) data;
                clearDialog();
                PacketEncoding.getInstance().viewUnit(target.unitId);
                return;
            }
            case 88813: {
                clearDialog();
                Task[] items3 = (Task[]) data;
                PacketEncoding.getInstance().sendItems(items3);
                return;
            }
            case 88814: {
                Task[] items4 = (Task[]) data;
                clearDialog();
                PacketEncoding.getInstance().exchangeItems(items4);
                return;
            }
            // Refreshes the world panel without closing any dialog.
            case 88815:
                World.getInstance();
                World.refreshPanel();
                return;
            case 88816:
                PacketEncoding.getInstance().sendPairText(nameForm.textField.getText(), nameForm.secondTextField.getText());
                clearDialog();
                return;
            // Sends the selected list index as the skill choice, aimed at the attacked unit's
            // owner when there is one and at the entry 2 value otherwise.
            case 88817:
                if (Actor.getInstance().attackTarget != null) {
                    PacketEncoding.getInstance().sendSkillChoice((byte) numberPool[2],
                            Actor.getInstance().attackTarget.owner.playerId, listMenu.selectedIndex, numberPool[2]);
                    return;
                }
                PacketEncoding.getInstance().sendSkillChoice((byte) numberPool[2], numberPool[2], listMenu.selectedIndex,
                        numberPool[2]);
                return;
            case 88818: {
                short team = (Short) data;
                PacketEncoding.getInstance().sendTeamInvite(team, inputForm.textField.getText());
                clearDialog();
                return;
            }
            // Sends the quest id from data and then refreshes the world view.
            case 88819: {
                short questId = (Short) data;
                PacketEncoding.getInstance().sendQuest(questId);
                World.getInstance().refresh();
                return;
            }
            // Builds a submenu from items. With at most entry 0 entries the skill is sent at once;
            // otherwise every entry after the first becomes a menu item that sends entry 59 with
            // the skill index, so four items yield three menu items, items[1] to items[3]. Nothing
            // happens without an attack target.
            case 88820: {
                String[] items = (String[]) data;
                if (Actor.getInstance().attackTarget == null) {
                    return;
                }
                Integer skillId = new Integer(listMenu.selectedIndex);
                if (items.length <= numberPool[0]) {
                    Dialog.show("", numberPool[0], Actor.getInstance().attackTarget);
                    PacketEncoding.getInstance().sendSkillChoice((byte) numberPool[2],
                            Actor.getInstance().attackTarget.owner.playerId, skillId.intValue(), numberPool[2]);
                    return;
                }
                SyncVector items2 = new SyncVector();
                for (int i = numberPool[2]; i < items.length - numberPool[0]; i++) {
                    items2.addElement(new UiItem(items[i + numberPool[0]], instance, numberPool[59], skillId));
                }
                listMenu.setItems(items2);
                listMenu.resetSelection();
                return;
            }
            // Sends the submenu choice from data together with the list's current selection.
            case 88821: {
                int choice = (Integer) data;
                Dialog.show("", numberPool[0], Actor.getInstance().attackTarget);
                PacketEncoding.getInstance().sendSkillChoice((byte) numberPool[2],
                        Actor.getInstance().attackTarget.owner.playerId, choice, listMenu.selectedIndex);
                return;
            }
            case 88822:
                Dialog.show("", numberPool[0], Actor.getInstance().attackTarget);
                PacketEncoding.getInstance().sendSkillChoice((byte) numberPool[2],
                        Actor.getInstance().attackTarget.owner.playerId, listMenu.selectedIndex, numberPool[2]);
                return;
            case 88823:
                showNoticeKey(StringTable.textNotice88823);
                return;
            case 88824:
                showNoticeKey(StringTable.textNotice88824);
                return;
            case 88825:
                showNoticeKey(StringTable.textNotice88825);
                return;
            case 88826:
                showNoticeKey(StringTable.textNotice88826);
                return;
            case 88827:
                showNoticeKey(StringTable.textNotice88827);
                return;
            case 88828:
                showNoticeKey(StringTable.textNotice88828);
                return;
            // An empty token is ignored and the form stays open; otherwise the token is sent with
            // the id from data, and a loading dialog replaces the form.
            case 88829: {
                String token;
                if ((token = inputForm.textField.getText()).equals("")) {
                    return;
                }
                PacketEncoding.getInstance().sendToken(token, ((Integer) data).intValue());
                showDialogText(StringTable.textLoading);
                return;
            }
            // Buy and sell both close the dialog and send the item id from data.
            case 88830: {
                int itemId = (Integer) data;
                clearDialog();
                PacketEncoding.getInstance().buyItem(itemId);
                return;
            }
            case 88831: {
                int itemId = (Integer) data;
                clearDialog();
                PacketEncoding.getInstance().sellItem(itemId);
                return;
            }
            case 88832: {
                String name = inputForm.textField.getText();
                clearDialog();
                if (!name.equals("")) {
                    PacketEncoding.getInstance().sendPlayerName(name);
                    return;
                }
                break;
            }
            // Sends only a non-negative amount the player can afford: with money 100, amounts 0 to
            // 100 are sent and 101 shows the shortfall message. Text that does not parse is
            // dropped silently, and empty text breaks out to the Navigator checks.
            case 88833: {
                String amountText = inputForm.textField.getText();
                clearDialog();
                if (!amountText.equals("")) {
                    try {
                        int amount = Integer.parseInt(amountText);
                        if (Actor.getInstance().money >= amount && amount >= 0) {
                            PacketEncoding.getInstance().sendAmount(amount);
                            return;
                        }
                        FontProvider.enqueueStyled(StringTable.textNotEnough, numberPool[31], BitmapFont.defaultFont);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                break;
            }
            // Only a positive count is sent; zero, negative and unparsable text are dropped
            // silently.
            case 88834: {
                String inqstr = inputForm.textField.getText();
                clearDialog();
                if (!inqstr.equals("")) {
                    try {
                        int inqint;
                        if ((inqint = Integer.parseInt(inqstr)) <= 0) {
                            return;
                        }
                        PacketEncoding.getInstance().sendCount(inqint);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                break;
            }
            // The split count must be above zero and strictly below the stack size, so with 5
            // items counts 1 to 4 are sent and 5 shows the invalid-amount notice; unparsable text
            // counts as 0. data is the slot index as a string.
            case 88835: {
                int index = Integer.parseInt((String) data);
                int count;
                try {
                    count = Integer.parseInt(inputForm.textField.getText());
                } catch (NumberFormatException e) {
                    count = 0;
                }
                activeDialog = null;
                if (count > 0 && count < Actor.getInstance().inventory[index].quantity) {
                    PacketEncoding.getInstance().splitItem(index, count);
                    return;
                }
                showNoticeKey(StringTable.textInvalidAmount);
                return;
            }
            // Reopens the input form with field state entry 21 and a confirm button sending action
            // entry 60.
            case 88836:
                inputForm.textField.setState(numberPool[21]);
                inputForm.setup(StringTable.textInputTitle, new UiItem(StringTable.textConfirm, instance, numberPool[60], null),
                        numberPool[0]);
                return;
            case 88837: {
                String strzero = inputForm.textField.getText();
                clearDialog();
                try {
                    PacketEncoding.getInstance().sendNumber(Integer.parseInt(strzero.trim()));
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            // Both fields are trimmed, must be at least entry 21 characters long and must parse to
            // values of at least entry 61; each kind of failure shows its own notice.
            case 88838: {
                String prodID = nameForm.textField.getText().trim();
                String price1 = nameForm.secondTextField.getText().trim();
                clearDialog();
                if (prodID.length() >= numberPool[21] && price1.length() >= numberPool[21]) {
                    try {
                        int pid = Integer.parseInt(prodID);
                        int currentprice = Integer.parseInt(price1);
                        if (pid >= numberPool[61] && currentprice >= numberPool[61]) {
                            PacketEncoding.getInstance().sendPrice(pid, currentprice);
                            return;
                        }
                        showNoticeKey(StringTable.textValueTooSmall);
                        return;
                    } catch (Exception e) {
                        showNoticeKey(StringTable.textInvalidNumber);
                        return;
                    }
                }
                showNoticeKey(StringTable.textTooShort);
                return;
            }
            // Only checks that the text parses, then asks for confirmation, with the text as the
            // data of the accept button sending action entry 62.
            case 88839: {
                String title2 = inputForm.textField.getText();
                clearDialog();
                try {
                    Integer.parseInt(title2);
                    showChoiceDialog(StringTable.textConfirmValue, numberPool[62], title2, numberPool[52], null);
                    return;
                } catch (Exception e) {
                    FontProvider.enqueueStyled(StringTable.textInvalidInput, numberPool[31], BitmapFont.defaultFont);
                    return;
                }
            }
            case 88840: {
                Actor act = (Actor) data;
                clearDialog();
                PacketEncoding.getInstance().requestShop(act.unitId);
                return;
            }
            case 88841: {
                Actor actt = (Actor) data;
                clearDialog();
                PacketEncoding.getInstance().requestTrade(actt.unitId);
                return;
            }
            case 88842:
                PacketEncoding.getInstance().registerDevice();
                return;
            case 88843: {
                String keyword = inputForm.textField.getText();
                clearDialog();
                if (keyword.equals("")) {
                    showNoticeKey(StringTable.textEmptyInput);
                    return;
                }
                PacketEncoding.getInstance().sendPlayerStat(keyword);
                return;
            }
            case 888181: {
                short value = (Short) data;
                PacketEncoding.getInstance().sendShortText((short) value, inputForm.textField.getText());
                clearDialog();
                return;
            }
            // The price text must reach entry 21 characters; text that does not parse shows the
            // invalid-number notice.
            case 888361: {
                String price2 = inputForm.textField.getText();
                clearDialog();
                if (price2.length() >= numberPool[21] && !price2.equals("")) {
                    try {
                        PacketEncoding.getInstance().sellSlot(Integer.parseInt(price2));
                        return;
                    } catch (Exception e) {
                        showNoticeKey(StringTable.textInvalidNumber);
                        return;
                    }
                }
                showNoticeKey(StringTable.textTooShort);
                return;
            }
            case 888391:
                try {
                    clearDialog();
                    int slot2 = Integer.parseInt((String) data);
                    PacketEncoding.getInstance().moveSlot(slot2);
                    return;
                } catch (Exception e) {
                    return;
                }
            case 2042001:
                AppLauncher.instance.sendLaunchRequest();
                return;
            // Builds the screens and forms through initScreens before activating the game core;
            // the cases that use inputForm, nameForm or restartHandler rely on it.
            case 2042002:
                activeDialog = null;
                initScreens();
                GameCore.getInstance().activate();
                GameCore.getInstance();
                return;
            // Replaces the list menu's items with two fixed entries that send actions entry 56 and
            // entry 57.
            case 13000712: {
                SyncVector menuItems = new SyncVector();
                menuItems.addElement(new UiItem(firstMenuLabel, instance, numberPool[56], null));
                menuItems.addElement(new UiItem(secondMenuLabel, instance, numberPool[57], null));
                listMenu.setItems(menuItems);
                return;
            }
            case 13000713:
                return;
            case 13000714:
                return;
            default:
                break;
        }
        // The Navigator ids are compared in order after the switch, and the first match wins.
        if (actionId == Navigator.menuAction) {
            clearDialog();
            Navigator.runMenuAction();
            return;
        }
        if (actionId == Navigator.menuAction2) {
            clearDialog();
            Navigator.runMenuAction2();
            return;
        }
        if (actionId == Navigator.menuAction3) {
            clearDialog();
            Navigator.runMenuAction3();
            return;
        }
        // The exit action closes the dialog, clears the launcher URL prefix and resets the
        // launcher.
        if (actionId == Navigator.exitAction) {
            activeDialog = null;
            AppLauncher.urlPrefix = null;
            AppLauncher.reset();
        }
    }

    public static boolean inArea(int x, int y, int w, int h) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        if (!pressed && !released) {
            return numberPool[2] != 0;
        }
        if (pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h) {
            return numberPool[0] != 0;
        }
        return numberPool[2] != 0;
    }

    public static boolean inScrollArea(int x, int y, int w, int h, ScrollView sv) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        int px = pointerX + sv.scrollX;
        int py = sv.scrollY + pointerY;
        if (!pressed && !released) {
            return numberPool[2] != 0;
        }
        if (px >= x && px <= x + w && py >= y && py <= y + h) {
            return numberPool[0] != 0;
        }
        return numberPool[2] != 0;
    }

    /**
     * Three-button choice: the accept button and an unlabelled middle button both send firstAction
     * with firstData, and the No button sends secondAction with secondData.
     */
    public static void showChoiceDialog(String content, int firstAction, Object firstData,
                                        int secondAction, Object secondData) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        choicePrefix.concat(String.valueOf(secondAction));
        dialogBox.show(content, new UiItem(StringTable.textAccept, instance, firstAction, firstData),
                new UiItem("", instance, firstAction, firstData),
                new UiItem(StringTable.textNo, instance, secondAction, secondData));
        activeDialog = dialogBox;
    }

    /**
     * Draws one square frame of the vertical spinner strip: the frame is tick modulo entry 13, its
     * source row is that frame shifted left by entry 18, and entry 22 gives the region size.
     */
    public static void drawSpinner(int x, int y, ScaledGraphics g, boolean flag) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        int frame = tick % numberPool[13];
        g.drawRegion(spinnerImage, numberPool[2], frame << numberPool[18], numberPool[22], numberPool[22],
                numberPool[2], x, y, numberPool[13]);
    }

    /**
     * Defers a full refresh to the frame thread: suspended takes the entry 2 value and
     * pendingRefresh the entry 0 value, which run checks on every pass.
     */
    public final void requestRefresh() {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        suspended = numberPool[2] != 0;
        pendingRefresh = numberPool[0] != 0;
    }

    /**
     * Loads the counter images and sets both counter slots to the idle value; in low-graphics mode
     * it is skipped, and startCounter returns before touching these arrays.
     */
    private static void loadCounters() {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        if (!lowGraphics) {
            counterImages = new Image[numberPool[13]];
            for (int i = numberPool[2]; i < numberPool[13]; i++) {
                counterImages[i] = loadImage(counterPrefix + i + imageSuffix);
            }
            auxX = new int[numberPool[1]];
            auxY = new int[numberPool[1]];
            auxFrame = new int[numberPool[1]];
            auxFrame[numberPool[2]] = auxFrame[numberPool[0]] = numberPool[9];
        }
    }

    // Each constant is packed into four chars, high byte first
    private static void initNumberPool() {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        // Unpacks the constants, four characters per value, high byte first. The chars 0, 0, 1, 2
        // become (1 << 8) | 2 = 258; characters after the last full group of four are ignored.
        String s = numberPoolData;
        int count = s.length() / 4;
        numberPool = new int[count];
        for (int i = 0; i < count; i++) {
            numberPool[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Paints one frame: the current screen unless suspended, then, with translation undone and the
     * clip reset to the full screen, the banner, the dialog or else the visible list menu, the
     * world overlay, and finally the countdown box while a countdown runs. An exception ends this
     * frame's painting silently.
     */
    @Override
    protected final void paintContent(Graphics graphics) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        try {
            canvasGraphics.graphics = graphics;
            if (currentScreen != null && !suspended) {
                currentScreen.render(canvasGraphics);
                canvasGraphics.setClip(numberPool[2], numberPool[2], screenWidth, screenHeight);
            }
            // Translating by the negative of the current offset returns the origin to the
            // top-left, so overlays are placed in screen coordinates whatever translation the
            // screen left behind.
            canvasGraphics.translate(-canvasGraphics.getTranslateX(), -canvasGraphics.getTranslateY());
            canvasGraphics.setClip(numberPool[2], numberPool[2], screenWidth, screenHeight);
            Banner.draw(canvasGraphics);
            // Render active modal dialog or menu
            if (activeDialog != null) {
                activeDialog.render(canvasGraphics);
            } else if (listMenu.visible) {
                listMenu.paint(canvasGraphics);
            }
            World.paintOverlay(canvasGraphics);
            // Painting stops here while no countdown is running, so the countdown box is drawn
            // above everything else.
            if (countdown <= 0) {
                return;
            }
            MenuPainter.drawBox(numberPool[46], screenHeight - numberPool[47], screenWidth - numberPool[10], numberPool[48],
                    canvasGraphics);
            canvasGraphics.drawRegion(spinnerImage, numberPool[2], tick % numberPool[13] << numberPool[18], numberPool[22],
                    numberPool[22], numberPool[2], centerX, screenHeight - numberPool[49], numberPool[13]);
            BitmapFont.symbolFont.drawString(canvasGraphics, countdownPrefix + countdown + "", centerX,
                    screenHeight - numberPool[50], numberPool[1]);
        } catch (Exception e) {
        }
    }

    /**
     * True once at least 800 ms have passed since the last key or pointer press; with the last
     * input at 1000 and the clock at 1900, the gap is 900, so it reports idle.
     */
    public static boolean inputIdle() {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        if (System.currentTimeMillis() - lastInputTime >= 800L) {
            return numberPool[0] != 0;
        }
        return numberPool[2] != 0;
    }

    /**
     * Frame loop. Each pass fires the blink pulses, ticks counters, updates the dialog or menu and
     * then the screen, runs a due delayed world event, counts down the banner and the countdown,
     * repaints synchronously and sleeps out the rest of the frame. running is raised here, so
     * lowering it elsewhere ends the loop after the current pass.
     */
    @Override
    public final void run() {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        try {
            // Short pause before the first frame.
            Thread.sleep(10L);
        } catch (InterruptedException ex) {
        }
        running = numberPool[0] != 0;
        while (running) {
            try {
                long current;
                if ((current = System.currentTimeMillis()) - blinkTime >= 780L && !blinkFlag) {
                    blinkTime = current;
                    blinkFlag = numberPool[0] != 0;
                } else {
                    blinkFlag = numberPool[2] != 0;
                }
                if (current - promptTime >= 7800L && !promptBlink) {
                    promptTime = current;
                    promptBlink = numberPool[0] != 0;
                } else {
                    promptBlink = numberPool[2] != 0;
                }
                if (cooldown > 0) {
                    cooldown -= numberPool[0];
                }
                if ((GameScreen2.animFrame += numberPool[0]) >= numberPool[10]) {
                    GameScreen2.animFrame = numberPool[2];
                }
                // The idle check below runs only when tick wraps past entry 11, once per tick
                // cycle rather than on every pass.
                if ((tick += numberPool[0]) > numberPool[11]) {
                    // Quit when left idle on this screen for too long
                    if (System.currentTimeMillis() - lastInputTime > 20000L && currentScreen == worldScreen) {
                        GameMidlet.instance.notifyDestroyed();
                    }
                    tick = numberPool[2];
                }
                if (currentScreen != null) {
                    // A dialog pre-empts the list menu, but the screen still updates underneath it
                    // unless suspended, and animate runs even while suspended.
                    if (activeDialog != null) {
                        activeDialog.update();
                    } else if (listMenu.visible) {
                        listMenu.update();
                        listMenu.handleInput();
                    }
                    if (!suspended) {
                        currentScreen.update();
                    }
                    currentScreen.animate();
                }
                // Delayed event dispatch
                long now = System.currentTimeMillis();
                // The flag is lowered before dispatching, so the event fires once even if dispatch
                // throws, which is swallowed here; a mode of zero or less clears the flag without
                // dispatching.
                if (GameFlags.paused && now > GameFlags.startTime) {
                    GameFlags.paused = numberPool[2] != 0;
                    try {
                        if (GameFlags.currentMode > 0) {
                            World.getInstance().dispatch(GameFlags.currentMode, null);
                        }
                    } catch (Exception e) {
                    }
                }
                // The banner display time counts down once per pass, and the banner clears on the
                // pass that reaches exactly zero.
                if (Banner.displayTime > 0 && (Banner.displayTime -= numberPool[0]) == 0) {
                    Banner.clear();
                }
                if (pendingRefresh) {
                    refreshScreen();
                }
                SystemStats.resetIfDue();
                SessionGuard.checkTimer();
                Navigator.update();
                // Comparing against the time of the last step lets the countdown fall by one at
                // most once per pass, and roughly once per second.
                if (countdown > 0 && (countdownNow = System.currentTimeMillis()) - countdownTime >= 1000L) {
                    countdownTime = countdownNow;
                    if ((countdown -= numberPool[0]) == 0) {
                        SessionManager.startWorker();
                    }
                }
                // serviceRepaints blocks until the pending paint completes, so paintContent
                // finishes before the frame time is measured.
                GameCanvas.listener.repaint();
                GameCanvas.listener.serviceRepaints();
                long elapsed;
                // Elapsed frame time is logged and then used for pacing: with a frameDelay of 50
                // ms and 12 ms of work the loop sleeps 38 ms, and a frame that overruns still
                // sleeps 1 ms.
                GameEngine.logDelay(elapsed = System.currentTimeMillis() - current);
                long frameDelay = GameEngine.frameDelay;
                try {
                    // Sleep for remainder of frame
                    Thread.sleep(elapsed < frameDelay ? frameDelay - elapsed : 1L);
                } catch (InterruptedException e) {
                }
            } catch (Exception ex) {
                // An exception anywhere in a pass is swallowed, and the loop pauses a second
                // before the next pass instead of stopping.
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ex1) {
                }
            }
        }
    }

    /**
     * Starts an effect in the slot chosen by type: a type equal to entry 0 uses slot entry 2, and
     * any other type uses slot entry 0. It returns the entry 2 value in low-graphics mode or while
     * the slot is still running; otherwise it places the effect at frame entry 2 and returns the
     * entry 0 value.
     */
    public final boolean startEffect(int effectType, int x, int y) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        if (lowGraphics) {
            return numberPool[2] != 0;
        }
        int idx = effectType == numberPool[0] ? numberPool[2] : numberPool[0];
        if (effectFrame[idx] != numberPool[9]) {
            return numberPool[2] != 0;
        }
        effectFrame[idx] = numberPool[2];
        effectX[idx] = x;
        effectY[idx] = y;
        return numberPool[0] != 0;
    }

    /**
     * Re-reads the canvas size and creates the world screen, the restart handler and both input
     * forms; refreshScreen and the dispatch cases that read inputForm, nameForm or restartHandler
     * depend on these fields, which are assigned here.
     */
    public static void initScreens() {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        screenWidth = GameCanvas.listener.getScreenWidth();
        screenHeight = GameCanvas.listener.getScreenHeight();
        centerX = screenWidth / numberPool[1];
        centerY = screenHeight / numberPool[1];
        worldScreen = new MenuScreen();
        restartHandler = new RestartHandler();
        new ResourceWarmup();
        inputForm = new InputPanel();
        nameForm = new DualInputPanel();
    }

    /**
     * Text with a close button that sends action entry 52, shown with a header.
     */
    public static void showDialogText(String text) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        dialogBox.show(text, null, new UiItem(StringTable.textClose, instance, numberPool[52], null), null);
        activeDialog = dialogBox;
        dialogBox.hasHeader = numberPool[0] != 0;
    }

    /**
     * Decodes a byte block. Each byte is combined with its index times 13 and two key bytes picked
     * from the index, and the last two bytes hold a checksum of the decoded text. A mismatch or an
     * invalid encoding returns an empty string.
     */
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        // The last two bytes hold a checksum of the decoded text
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // The checksum is a base-31 rolling hash kept to 16 bits. Decoded bytes 65 and 66 give
            // 65 and then 65*31+66 = 2081, which must equal the trailing pair 8 and 33 read
            // big-endian.
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Two-button dialog with the middle slot left empty.
     */
    public static void showChoices(String text, UiItem second, UiItem third) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        dialogBox.show(text, second, null, third);
        activeDialog = dialogBox;
    }

    public static boolean inTileArea(int x, int y, int w, int h) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        int px = pointerX + World.cameraX;
        int py = World.cameraY + pointerY;
        if (!pressed && !released) {
            return numberPool[2] != 0;
        }
        if (px >= x && px <= x + w && py >= y && py <= y + h) {
            return numberPool[0] != 0;
        }
        return numberPool[2] != 0;
    }

    /**
     * Claims a counter slot: slot entry 2 when it is idle, otherwise slot entry 0, which must
     * itself be idle. The claimed slot starts at frame entry 2 at the given point, and the entry 0
     * value is returned on success.
     */
    public static boolean startCounter(int x, int y) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        if (lowGraphics) {
            return numberPool[2] != 0;
        }
        int position = auxFrame[numberPool[2]] == numberPool[9] ? numberPool[2] : numberPool[0];
        if (auxFrame[position] != numberPool[9]) {
            return numberPool[2] != 0;
        }
        auxFrame[position] = numberPool[2];
        auxX[position] = x;
        auxY[position] = y;
        return numberPool[0] != 0;
    }

    /**
     * Paints the scene backdrop from back to front, using the state setScreen prepared. Simple
     * mode and image sets entry 0 or 1 get a plain fill, and a flash alternates two colours.
     * Otherwise the tiled layers are drawn by the branch matching screenId's range, and when
     * layers are not ready the scene colour fills the view.
     */
    public static void drawBackground(ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) {
            int idd = opaqueGuard;
        }
        if (GameEngine.simpleMode) {
            g.setColor(numberPool[2]);
            g.fillRect(numberPool[2], numberPool[2], World.worldWidth, World.worldHeight);
            return;
        }
        if (GameEngine.imageSet != numberPool[0] && GameEngine.imageSet != numberPool[1]) {
            if (flashing) {
                // While tick modulo entry 14 is above entry 15 the flash colour entry 16 is used;
                // the rest of each cycle uses the entry 2 colour.
                if (tick % numberPool[14] > numberPool[15]) {
                    g.setColor(numberPool[16]);
                } else {
                    g.setColor(numberPool[2]);
                }
                g.fillRect(numberPool[2], numberPool[2], World.worldWidth, World.worldHeight);
                return;
            }
            // The sky band is filled with the scene colour first, so the layers drawn over it
            // cover only the lower part.
            if (layersReady && !lowGraphics && layerImages != null) {
                g.setColor(backgroundColor);
                g.fillRect(numberPool[2], numberPool[2], World.worldWidth, skyHeight);
                if (screenId >= 0 && screenId <= numberPool[0]) {
                    if (layerImages[numberPool[2]] != null) {
                        // Fixed-step tiling: each strip starts at the negative of the camera
                        // offset, shifted right and wrapped by a pool entry, then repeats every
                        // 24, 64 or 192 pixels across the world width; a larger shift slows the
                        // strip.
                        for (int x = -((World.cameraX >> numberPool[0]) % numberPool[17]); x < World.worldWidth; x += 24) {
                            g.drawImage(layerImages[numberPool[2]], x, layer0Y, numberPool[2]);
                        }
                    }
                    if (layerImages[numberPool[0]] != null) {
                        for (int x = -((World.cameraX >> numberPool[1]) % numberPool[17]); x < World.worldWidth; x += 24) {
                            g.drawImage(layerImages[numberPool[0]], x, layer1Y, numberPool[2]);
                        }
                    }
                    if (layerImages[numberPool[13]] != null) {
                        for (int x = -((World.cameraX >> numberPool[18]) % numberPool[19]); x < World.worldWidth; x += 64) {
                            g.drawImage(layerImages[numberPool[13]], x, layer3Y, numberPool[2]);
                        }
                    }
                    if (skyImage != null) {
                        g.drawImage(skyImage, skyImageX, skyImageY, numberPool[13]);
                    }
                    if (cloudImage != null) {
                        for (int i = numberPool[2]; i < numberPool[1]; i++) {
                            g.drawImage(cloudImage, cloudX[i], cloudY[i], numberPool[13]);
                        }
                    }
                    if (layerImages[numberPool[1]] != null) {
                        for (int x = -((World.cameraX >> numberPool[13]) % numberPool[20]); x < World.worldWidth; x += 192) {
                            g.drawImage(layerImages[numberPool[1]], x, layer2Y, numberPool[2]);
                        }
                    }
                } else if (screenId >= numberPool[1] && screenId <= numberPool[21]) {
                    // Second range: sky and clouds first, then, except in scene entry 1, layers
                    // 13, 2, 1 and 0 back to front, with layers 1 and 0 placed at the scene
                    // offsets.
                    if (skyImage != null) {
                        g.drawImage(skyImage, skyImageX, skyImageY, numberPool[13]);
                    }
                    if (cloudImage != null) {
                        for (int i = numberPool[2]; i < cloudX.length; i++) {
                            g.drawImage(cloudImage, cloudX[i], cloudY[i], numberPool[13]);
                        }
                    }
                    if (screenId != numberPool[1]) {
                        if (layerImages[numberPool[13]] != null) {
                            // Tiles repeat at the layer's own scaled width, using its shift from
                            // layerShifts. With cameraX 250, shift 1 and width 100: 125 % 100 =
                            // 25, so copies are drawn at -25, 75, 175 and onward until past
                            // worldWidth.
                            for (int x = -((World.cameraX >> layerShifts[numberPool[13]]) % layerWidths[numberPool[13]]);
                                    x < World.worldWidth; x += layerWidths[numberPool[13]]) {
                                g.drawImage(layerImages[numberPool[13]], x, layer3Y, numberPool[2]);
                            }
                        }
                        if (layerImages[numberPool[1]] != null) {
                            for (int x = -((World.cameraX >> layerShifts[numberPool[1]]) % layerWidths[numberPool[1]]);
                                    x < World.worldWidth; x += layerWidths[numberPool[1]]) {
                                g.drawImage(layerImages[numberPool[1]], x, layer2Y, numberPool[2]);
                            }
                        }
                        if (layerImages[numberPool[0]] != null) {
                            for (int x = -((World.cameraX >> layerShifts[numberPool[0]]) % layerWidths[numberPool[0]]);
                                    x < World.worldWidth; x += layerWidths[numberPool[0]]) {
                                g.drawImage(layerImages[numberPool[0]], x, sceneLayer1Y, numberPool[2]);
                            }
                        }
                        if (layerImages[numberPool[2]] != null) {
                            for (int x = -((World.cameraX >> layerShifts[numberPool[2]]) % layerWidths[numberPool[2]]);
                                    x < World.worldWidth; x += layerWidths[numberPool[2]]) {
                                g.drawImage(layerImages[numberPool[2]], x, sceneLayer0Y, numberPool[2]);
                            }
                        }
                    }
                } else if (screenId >= numberPool[15] && screenId <= numberPool[22]) {
                    // Third range: the whole view takes the scene colour, then layers 13, 2, 1 and
                    // 0 are drawn, with some scenes and phases skipping or moving a layer.
                    g.setColor(backgroundColor);
                    g.fillRect(numberPool[2], numberPool[2], World.worldWidth, World.worldHeight);
                    if (screenId != numberPool[23] && layerImages[numberPool[13]] != null) {
                        for (int x = -((World.cameraX >> layerShifts[numberPool[13]]) % layerWidths[numberPool[13]]);
                                x < World.worldWidth; x += layerWidths[numberPool[13]]) {
                            if (screenId != numberPool[24] && screenId != numberPool[25]) {
                                g.drawImage(layerImages[numberPool[13]], x, layer3Y, numberPool[2]);
                            } else {
                                // Scenes entry 24 and entry 25 pin layer 13 to the world bottom
                                // instead of drawing it at layer3Y.
                                g.drawImage(layerImages[numberPool[13]], x,
                                        World.worldHeight - ScaledGraphics.getScaledHeight(layerImages[numberPool[13]]),
                                        numberPool[2]);
                            }
                        }
                    }
                    if (screenId != numberPool[23] && screenId != numberPool[24] && screenId != numberPool[25]
                            && layerImages[numberPool[1]] != null) {
                        // In phase entry 26 a single copy of layer 2 is drawn at x = worldWidth
                        // instead of a tiled strip.
                        if (GameState.phase == numberPool[26]) {
                            g.drawImage(layerImages[numberPool[1]], World.worldWidth, layer2Y, numberPool[2]);
                        } else {
                            for (int x = -((World.cameraX >> layerShifts[numberPool[1]]) % layerWidths[numberPool[1]]);
                                    x < World.worldWidth; x += layerWidths[numberPool[1]]) {
                                if (screenId == numberPool[27]) {
                                    g.drawImage(layerImages[numberPool[1]], x, layer2Y + numberPool[25], numberPool[2]);
                                } else {
                                    g.drawImage(layerImages[numberPool[1]], x, layer2Y, numberPool[2]);
                                }
                            }
                        }
                    }
                    if (screenId != numberPool[24] && screenId != numberPool[25] && layerImages[numberPool[0]] != null
                            && GameState.phase != numberPool[28]) {
                        for (int x = -((World.cameraX >> layerShifts[numberPool[0]]) % layerWidths[numberPool[0]]);
                                x < World.worldWidth; x += layerWidths[numberPool[0]]) {
                            g.drawImage(layerImages[numberPool[0]], x, sceneLayer1Y, numberPool[2]);
                        }
                    }
                    // In phases entry 26 and entry 29 a band from entry 31 below sceneLayer0Y down
                    // to the bottom is filled with colour entry 30 before layer 0 is drawn over
                    // it.
                    if (GameState.phase == numberPool[26] || GameState.phase == numberPool[29]) {
                        g.setColor(numberPool[30]);
                        g.fillRect(numberPool[2], sceneLayer0Y + numberPool[31], World.worldWidth, World.worldHeight);
                    }
                    if (layerImages[numberPool[2]] != null) {
                        for (int x = -((World.cameraX >> layerShifts[numberPool[2]]) % layerWidths[numberPool[2]]);
                                x < World.worldWidth; x += layerWidths[numberPool[2]]) {
                            g.drawImage(layerImages[numberPool[2]], x, sceneLayer0Y, numberPool[2]);
                        }
                    }
                    // Clouds are drawn last in this range; scenes entry 32 and entry 6 draw them
                    // higher by entry 33.
                    if (cloudImage != null) {
                        if (screenId != numberPool[32] && screenId != numberPool[6]) {
                            for (int i = numberPool[2]; i < numberPool[1]; i++) {
                                g.drawImage(cloudImage, cloudX[i], cloudY[i], numberPool[13]);
                            }
                            return;
                        }
                        for (int i = numberPool[2]; i < numberPool[1]; i++) {
                            g.drawImage(cloudImage, cloudX[i], cloudY[i] - numberPool[33], numberPool[13]);
                        }
                    }
                }
                return;
            }
            // Layers not ready: the whole view takes the scene colour.
            g.setColor(backgroundColor);
            g.fillRect(numberPool[2], numberPool[2], World.worldWidth, World.worldHeight);
            return;
        }
        // Image sets entry 0 and entry 1 get a plain fill in colour entry 2.
        g.setColor(numberPool[2]);
        g.fillRect(numberPool[2], numberPool[2], World.worldWidth, World.worldHeight);
    }
}
