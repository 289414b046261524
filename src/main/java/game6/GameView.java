/*
 * Drives the game's display and input. One mostly static object receives pointer and key
 * callbacks, keeps the current screen, the shared dialog and the list overlay, and paints them in
 * layers. It also runs a background loop that ticks timers, updates the screen and forces a
 * synchronous repaint on each pass. The static initializer unpacks the configuration strings and
 * then the numbers[] table that nearly every later line indexes for its constants, so it must
 * finish before any other member runs. setLevel derives the background images, baselines and
 * sprite positions that drawBackground and updateScroll later read, and onEvent turns dialog and
 * menu actions into NetSender calls or screen changes.
 */
package game6;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implementing Callback lets each MenuItem2 built with instance or this deliver its action id to
 * onEvent, and implementing Runnable lets startThread run the frame loop on its own thread. Almost
 * all state is static, so static helpers reach the object through instance, which the constructor
 * assigns. Boolean fields are written by testing a numbers[] entry against zero, so each flag's
 * value comes from the table rather than from a literal.
 */
public final class GameView extends BasePainter implements Callback, Runnable {
    public static HudRenderer2 gameState;
    public static SignupScreen menuScreen;
    /**
     * Ring of recent drag points written by setSize. Its length comes from numbers[18], while
     * setSize wraps the index after it passes numbers[13], so that wrap bound has to stay below
     * the array length.
     */
    private static Position[] touchTrail;
    private static Image groundImage;
    public static boolean running;
    public static boolean paused;
    /**
     * Name of the system property the constructor reads. When its value begins with
     * propertyPrefix, debugMode takes the low bit of numbers[0]; otherwise it takes the low bit of
     * numbers[2]. reportScore appends a suffix to its address only in debug mode.
     */
    private static String propertyKey;
    public static int countdown;
    public static boolean blinkOn;
    /**
     * Start time of the latest blink pulse in run; the pulse branch is only taken once at least
     * 780 ms have passed since this value.
     */
    private static long lastBlinkTime;
    /**
     * Fill colour that setLevel takes from StateTable.outputTable for the level; drawBackground
     * paints it behind, or instead of, the layer images.
     */
    private static int tileBase;
    public static int introTimer;
    public static int pointerX;
    /**
     * Y positions that pair index by index with scrollX for the copies of groundImage. Both arrays
     * are replaced together in every setLevel branch, so their lengths always match.
     */
    private static int[] scrollLimit;
    public static int shakeTimer;
    private static int lineD;
    public static int levelId;
    /**
     * Layer images of the current level, indexed by layer number. An entry stays null when
     * StateTable marks the layer unused or the load fails. drawBackground skips null layers one by
     * one, but falls back to a flat fill when the whole array is null.
     */
    private static Image[] tileImages;
    public static int screenHeight;
    private static String skyPath;
    public static boolean hasPointer;
    public static boolean smallScreen;
    private static int trailIndex;
    /**
     * Written in setLevel: from entry 2 in text mode or on the flat dirty2 path, and from entry 0
     * once layers are in use. drawBackground draws layer images only when it holds.
     */
    private static boolean hasLayers;
    private static String countdownLabel;
    private static int lineF;
    public static Image iconImage;
    public static int pointerY;
    /**
     * Per-key flags written only by setRotation. They share their length, numbers[27], with
     * tutorialDone and seenFlags, so one key slot index is valid in all three arrays.
     */
    private static boolean[] tutorialFlags;
    public static GameView instance;
    public static int screenWidth;
    private static MenuScreen sceneLoader;
    private static String remoteSuffix;
    /**
     * Request flag read on every pass of run. requestReset writes it; run then calls resetGame on
     * the loop thread, which writes it back from entry 2 before doing its work.
     */
    private boolean repaintPending;
    private static int lineE;
    private static int opaqueValue;
    /**
     * Per-layer shift amounts that setLevel chooses from the level id. drawBackground shifts the
     * horizontal scroll offset right by them, so a layer with a larger shift moves less for the
     * same scroll.
     */
    private static int[] levelHeights;
    public static SaveSlotScreen shop;
    public static int halfWidth;
    public static Image overlayImage;
    /**
     * Per-layer image widths recorded by setLevel. drawBackground uses them as both the wrap
     * modulus and the tile step, so any layer it tiles needs a nonzero width here.
     */
    private static int[] levelWidths;
    public static boolean localMode;
    private static Image[] cursorImages;
    public static volatile int fxCounter;
    private static String extraLayerFile;
    private static String unusedPrefix;
    /**
     * Position of each animated sprite slot. claimSlot fills a slot, updateTouchTrail moves and
     * advances it, and drawTiles draws it; a tileFrame value equal to numbers[9] marks the slot
     * free.
     */
    private int[] tileX;
    private static String localSuffix;
    /**
     * Source text of the numbers[] table; initNumbers reads it, so initStrings has to run first.
     */
    private static String numberData;
    /**
     * Frame images for each sprite slot, indexed as [slot][frame]. The constructor loads them only
     * while the field is null, so a second GameView reuses the first set.
     */
    private static Image[][] animFrames;
    private static String layerPrefix;
    private static boolean debugMode;
    private static String groundPath;
    private static String rankTwoPrefix;
    public static long lastTickTime;
    public static boolean[] tutorialDone;
    private static int iconX;
    private static Image backgroundImage;
    private static String cursorPrefix;
    private static String recordKey;
    public static MessageBox dialogs;
    public static boolean loadedFlag;
    public static int frameCounter;
    private static int[] slotValid;
    private static int[] slotStates;
    private static String serverPrefix;
    private static long lastFlashTime;
    public static Widget activeDialog;
    public static boolean[] seenFlags;
    /**
     * One wrapper reused for every paint; paintTo points it at the platform Graphics passed in on
     * each call.
     */
    private ScaledGraphics drawContext = new ScaledGraphics();
    private static int lineH;
    public static int pressY;
    private static String bannerPrefix;
    public static int lastKey;
    private static String pngSuffix;
    private static String fxPath;
    private static String rankOnePrefix;
    public static TwoChoicePanel nameInputScreen;
    /**
     * Time of the latest pointer press or key press; isIdle and the run loop's shutdown check both
     * measure from it.
     */
    private static long lastInputTime;
    public static boolean pointerPressed;
    private static Image skyImage;
    public static int pressX;
    public static boolean tutorialEnabled;
    private static String firstOptionLabel;
    public static Effects2 hud;
    public static Image[] numberImages;
    public static int bannerHeight;
    public static GameScreen3 currentScreen;
    private static String altSkyPath;
    private int[] tileFrame;
    private int[] tileY;
    public static boolean introMode;
    /**
     * Constant table filled by initNumbers. Almost every constant in this class is an index into
     * it, so reordering or resizing the table changes behaviour throughout.
     */
    private static int[] numbers;
    public static int bannerWidth;
    public static int pendingCount;
    /**
     * baseLine, topLine and lineD through lineH are the y coordinates of background layer tops.
     * setLevel gets them by stacking image heights upward from the view bottom, then moves them
     * down by a common dy.
     */
    private static int baseLine;
    private static String altGroundPath;
    public static boolean hintShown;
    /**
     * Scrolling list overlay, built once here. paintTo and run only draw and animate it while it
     * is settled and no dialog is active.
     */
    public static ScrollMenu listScreen;
    private static int topLine;
    public static boolean pointerHeld;
    public static boolean largeScreen;
    private static String secondOptionLabel;
    private static String propertyPrefix;
    public static boolean endless;
    public static boolean flashOn;
    private static int[] slotCounts;
    private static int iconY;
    private static String tilePrefix;
    public static SingleTextPanel inputScreen;
    private static int lineG;
    private static String bgPath;
    public static Image[] digitImages;
    public static long frameTime;
    /**
     * X positions of the groundImage copies; updateScroll advances and wraps them, and
     * drawBackground draws them.
     */
    private static int[] scrollX;
    public static boolean textMode;
    public static boolean pointerMoved;
    private static String sharedLayerFile;
    public static int footer;

    static {
        // initStrings fills numberData, which initNumbers parses into numbers[]. Every statement
        // after these two indexes numbers[], so this order is required.
        initStrings();
        initNumbers();
        textMode = numbers[2] != 0;
        tutorialEnabled = numbers[0] != 0;
        localMode = numbers[0] != 0;
        introMode = numbers[2] != 0;
        hasPointer = numbers[2] != 0;
        // The three per-key flag arrays get the same length so that a key's slot index fits all of
        // them.
        seenFlags = new boolean[numbers[27]];
        tutorialFlags = new boolean[numbers[27]];
        tutorialDone = new boolean[numbers[27]];
        touchTrail = new Position[numbers[18]];
        listScreen = new ScrollMenu();
        new SyncVector();
        trailIndex = numbers[2];
        // digitImages is sized numbers[1]; when pointer events exist, the constructor fills
        // exactly that many banner images.
        digitImages = new Image[numbers[1]];
        levelId = numbers[9];
        lastInputTime = 0L;
        new SyncVector();
        hintShown = numbers[2] != 0;
    }

    public GameView() {
        // The screen mode is set before the grid size is read, so the width and height below match
        // the mode chosen here.
        GameCanvas.instance.setFullScreenMode(numbers[0] != 0);
        // Registers this object as the canvas handler, which is how the overridden pointer, key
        // and paint hooks get called.
        GameCanvas.instance.setHandler(this);
        screenWidth = GameCanvas.instance.gridWidth();
        screenHeight = GameCanvas.instance.gridHeight();
        // halfWidth and footer are the screen size divided by numbers[1]; paintTo centres the
        // countdown panel on halfWidth.
        halfWidth = screenWidth / numbers[1];
        footer = screenHeight / numbers[1];
        String prop = System.getProperty(propertyKey);
        // indexOf(...) == 0 is a starts-with test; an absent property returns null and takes the
        // else branch.
        if (prop != null && prop.indexOf(propertyPrefix) == 0) {
            debugMode = (numbers[0] & 1) != 0;
        } else {
            debugMode = (numbers[2] & 1) != 0;
        }
        // The pointer and screen-size flags change only on devices that report pointer events;
        // elsewhere they keep their static-initializer values.
        if (GameCanvas.instance.hasPointerEvents()) {
            hasPointer = numbers[0] != 0;
            if (screenWidth >= numbers[3]) {
                largeScreen = numbers[0] != 0;
            }
            if (screenWidth < numbers[4]) {
                smallScreen = numbers[0] != 0;
            }
        }
        dialogs = new MessageBox();
        // Short screens override HudRenderer2.rowHeight and GameScreen3.cellHeight here, before
        // HudRenderer2 is constructed and before refreshCellHeight runs at the end of this
        // constructor.
        if (screenHeight <= numbers[5]) {
            HudRenderer2.rowHeight = numbers[6];
            GameScreen3.cellHeight = numbers[7];
        }
        hud = new Effects2();
        // instance is assigned partway through construction, so every MenuItem2 action created
        // with instance from here on targets this object.
        instance = this;
        System.gc();
        gameState = new HudRenderer2();
        if (!textMode) {
            // Frames are loaded once per process: later constructions find animFrames already set
            // and skip the loop.
            if (animFrames == null) {
                animFrames = new Image[numbers[1]][numbers[8]];
                for (int i = numbers[2]; i < numbers[1]; i++) {
                    for (int j = numbers[2]; j < numbers[8]; j++) {
                        // The name joins tilePrefix, the slot and the frame as decimal text, so
                        // slot 1 frame 3 gives "13" in the middle. With two-digit indices,
                        // different pairs such as 1,11 and 11,1 would produce the same name.
                        animFrames[i][j] = loadImage(tilePrefix + i + j + pngSuffix);
                    }
                }
            }
            tileX = new int[numbers[1]];
            tileY = new int[numbers[1]];
            tileFrame = new int[numbers[1]];
            // Marks the slots at entries 2 and 0 free by giving them the numbers[9] marker that
            // drawTiles, updateTouchTrail and claimSlot test.
            tileFrame[numbers[2]] = tileFrame[numbers[0]] = numbers[9];
        }
        // loadTileImages checks textMode itself, so it can be called unconditionally.
        loadTileImages();
        StringTable.loadStrings(numbers[2]);
        Game.resetCounters();
        backgroundImage = loadImage(bgPath);
        // With pointer support, the banner digits are loaded. Without it, a stored record under
        // recordKey equal to numbers[0] writes textMode from entry 0 instead. That write comes
        // after the sprite arrays above were built, and later methods test textMode before
        // touching image data.
        if (hasPointer) {
            for (int i = numbers[2]; i < numbers[1]; i++) {
                digitImages[i] = loadImage(bannerPrefix + i + pngSuffix);
            }
            // bannerHeight receives the image width, and bannerWidth the image height, of the
            // first banner image.
            bannerHeight = ScaledGraphics.imageWidth(digitImages[numbers[2]]);
            bannerWidth = ScaledGraphics.imageHeight(digitImages[numbers[2]]);
            ScaledGraphics.imageWidth(digitImages[numbers[0]]);
            ScaledGraphics.imageHeight(digitImages[numbers[0]]);
        } else if (RMS.readInt(recordKey) == numbers[0]) {
            textMode = numbers[0] != 0;
        }
        SpriteSheet.loadAtlas();
        if (GameCanvas.instance.hasPointerEvents()) {
            new SyncVector();
        }
        // Re-derives the cell height after any short-screen override made above.
        GameScreen3.refreshCellHeight();
        sceneLoader = new MenuScreen();
    }

    /**
     * Writes the entry-2 value into every tutorialDone slot, the same value setRotation writes for
     * a single key.
     */
    public static void resetTutorialFlags() {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        for (int i = numbers[2]; i < numbers[27]; i++) {
            tutorialDone[i] = numbers[2] != 0;
        }
    }

    /**
     * Rebuilds the background layout for level id. It chooses per-layer shift amounts, then takes
     * one of two paths. When GameController.dirty2 holds, it sets a flat layout. Otherwise it
     * loads the layer images listed in StateTable, stacks their heights into baselines, moves them
     * by dy and places the groundImage copies. drawBackground and updateScroll read only what this
     * leaves behind, so it must run whenever the level changes, as resetGame does.
     */
    public static void setLevel(int id) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        // topA, topB and topC are per-level offsets added later when the mid-range levels stack
        // their layers: topA to lineH, topB to lineE and topC to the topmost layer. Levels the
        // switch does not match keep the entry-2 value.
        int topA = numbers[2];
        int topB = numbers[2];
        int topC = numbers[2];
        levelId = id;
        // An id not listed here keeps levelHeights from the previous call, or null if no earlier
        // call set it. drawBackground's mid and high ranges shift by these entries.
        switch (id) {
            case 2:
            case 3:
            case 7:
            case 8:
            case 11:
            case 12:
            case 14:
            case 15:
            case 16: {
                levelHeights = new int[numbers[18]];
                levelHeights[numbers[2]] = numbers[0];
                levelHeights[numbers[0]] = numbers[1];
                levelHeights[numbers[1]] = numbers[13];
                levelHeights[numbers[13]] = numbers[18];
                break;
            }
            case 6: {
                topA = numbers[25];
                levelHeights = new int[numbers[18]];
                levelHeights[numbers[2]] = numbers[0];
                levelHeights[numbers[0]] = numbers[1];
                levelHeights[numbers[1]] = numbers[13];
                levelHeights[numbers[13]] = numbers[18];
                break;
            }
            case 13: {
                topA = numbers[10];
                levelHeights = new int[numbers[18]];
                levelHeights[numbers[2]] = numbers[0];
                levelHeights[numbers[0]] = numbers[1];
                levelHeights[numbers[1]] = numbers[13];
                levelHeights[numbers[13]] = numbers[18];
                break;
            }
            case 4: {
                topA = numbers[34];
                topB = numbers[21];
                levelHeights = new int[numbers[18]];
                levelHeights[numbers[2]] = numbers[0];
                levelHeights[numbers[0]] = numbers[1];
                levelHeights[numbers[1]] = numbers[13];
                levelHeights[numbers[13]] = numbers[18];
                break;
            }
            case 9: {
                topA = numbers[22];
                topB = numbers[14];
                topC = numbers[21];
                levelHeights = new int[numbers[18]];
                levelHeights[numbers[2]] = numbers[0];
                levelHeights[numbers[0]] = numbers[1];
                levelHeights[numbers[1]] = numbers[13];
                levelHeights[numbers[13]] = numbers[18];
                break;
            }
            // These two levels give all four layers the same entry-0 shift, so every layer scrolls
            // at one rate.
            case 5:
            case 10: {
                levelHeights = new int[numbers[18]];
                levelHeights[numbers[2]] = numbers[0];
                levelHeights[numbers[0]] = numbers[0];
                levelHeights[numbers[1]] = numbers[0];
                levelHeights[numbers[13]] = numbers[0];
            }
        }
        // Flat layout: no layer images, every baseline at the view bottom, and only two ground
        // copies placed around topLine. The return skips both image loading and the dy adjustment.
        if (GameController.dirty2) {
            tileBase = numbers[2];
            tileImages = null;
            levelWidths = new int[numbers[18]];
            groundImage = null;
            skyImage = null;
            hasLayers = numbers[2] != 0;
            topLine = Resources.viewHeight;
            baseLine = Resources.viewHeight;
            lineD = Resources.viewHeight;
            lineE = Resources.viewHeight;
            lineF = Resources.viewHeight;
            lineG = Resources.viewHeight;
            lineH = Resources.viewHeight;
            iconX = numbers[13] * Resources.screenLimit / numbers[18];
            iconY = topLine / numbers[13];
            scrollX = new int[numbers[1]];
            scrollX[numbers[2]] = Resources.screenLimit / numbers[13];
            scrollLimit = new int[numbers[1]];
            // The two copies sit numbers[23] above and below topLine/numbers[1] vertically, at
            // screenLimit/numbers[13] and numbers[1]·screenLimit/numbers[13] horizontally.
            scrollLimit[numbers[2]] = topLine / numbers[1] - numbers[23];
            scrollX[numbers[0]] = numbers[1] * Resources.screenLimit / numbers[13];
            scrollLimit[numbers[0]] = topLine / numbers[1] + numbers[23];
            return;
        }
        String layerExt = pngSuffix;
        // The background colour comes from the level's entry in StateTable.outputTable. This line
        // runs before the try, so an out-of-range levelId throws here instead of being swallowed.
        tileBase = StateTable.outputTable[levelId];
        // The outer catch keeps whatever images were loaded so far and carries on to the baseline
        // arithmetic. The inner catch around each layer means one failed layer leaves only its own
        // slot null.
        try {
            if (!textMode) {
                tileImages = new Image[numbers[18]];
                levelWidths = new int[numbers[18]];
                for (int i = numbers[2]; i < numbers[18]; i++) {
                    try {
                        // A StateTable entry equal to numbers[9] marks a layer the level does not
                        // use. Otherwise the file name joins layerPrefix, the layer index and that
                        // entry, so layer 2 with entry 5 reads "25".
                        if (StateTable.transitionTable[levelId][i] != numbers[9]) {
                            tileImages[i] = loadImage(layerPrefix + i + StateTable.transitionTable[levelId][i] + layerExt);
                        }
                    } catch (Exception exception) {
                    }
                    // Only loaded layers get a width; the others keep the zero from the new array.
                    if (tileImages[i] != null) {
                        levelWidths[i] = ScaledGraphics.imageWidth(tileImages[i]);
                    }
                }
                // This level reuses sharedLayerFile for the layers at entries 0 and 1, replacing
                // whatever the table loop loaded.
                if (levelId == numbers[14]) {
                    tileImages[numbers[0]] = loadImage(sharedLayerFile);
                    tileImages[numbers[1]] = loadImage(sharedLayerFile);
                    levelWidths[numbers[0]] = ScaledGraphics.imageWidth(tileImages[numbers[0]]);
                    levelWidths[numbers[1]] = ScaledGraphics.imageWidth(tileImages[numbers[1]]);
                }
                if (levelId == numbers[25]) {
                    tileImages[numbers[13]] = loadImage(extraLayerFile);
                    levelWidths[numbers[13]] = ScaledGraphics.imageWidth(tileImages[numbers[13]]);
                }
                // For these levels lineG and lineH are measured from screenHeight rather than
                // viewHeight, with an extra gap of numbers[26] (or numbers[35] further down) when
                // there is no pointer. The stacking block below reassigns both lines for ids in
                // the numbers[1]..numbers[32] range.
                if (levelId == numbers[27]) {
                    if (hasPointer) {
                        lineG = screenHeight - ScaledGraphics.imageHeight(tileImages[numbers[2]]);
                        lineH = lineG - ScaledGraphics.imageHeight(tileImages[numbers[0]]);
                    } else {
                        lineG = screenHeight - ScaledGraphics.imageHeight(tileImages[numbers[2]]) - numbers[26];
                        lineH = lineG - ScaledGraphics.imageHeight(tileImages[numbers[0]]);
                    }
                }
                if (levelId == numbers[6] && hasPointer) {
                    lineG = screenHeight - ScaledGraphics.imageHeight(tileImages[numbers[2]]);
                    lineH = lineG - ScaledGraphics.imageHeight(tileImages[numbers[0]]) + numbers[12];
                }
                if (levelId == numbers[22]) {
                    if (hasPointer) {
                        lineG = screenHeight - ScaledGraphics.imageHeight(tileImages[numbers[2]]);
                        lineH = lineG - ScaledGraphics.imageHeight(tileImages[numbers[0]]) + numbers[12];
                    } else {
                        lineG = screenHeight - ScaledGraphics.imageHeight(tileImages[numbers[2]]) - numbers[35];
                        lineH = lineG - ScaledGraphics.imageHeight(tileImages[numbers[0]]) + numbers[12];
                    }
                }
            }
            // Ground and sky images are chosen by a chain of tests in which a later match
            // overrides an earlier one. Ids 0 through numbers[0] start with groundPath and
            // skyPath; every other id starts with none.
            if (levelId >= 0 && levelId <= numbers[0]) {
                groundImage = loadImage(groundPath);
                skyImage = loadImage(skyPath);
            } else {
                groundImage = null;
                skyImage = null;
            }
            if (levelId == numbers[1]) {
                groundImage = loadImage(altGroundPath);
                skyImage = loadImage(altSkyPath);
            }
            // For these three ids the ground image depends on Game.stageType: stage type
            // numbers[31] drops it, and any other stage type reloads groundPath.
            if (levelId == numbers[15] || levelId == numbers[24] || levelId == numbers[25]) {
                if (Game.stageType == numbers[31]) {
                    groundImage = null;
                } else {
                    groundImage = loadImage(groundPath);
                }
            }
            // This test reads the parameter id, which equals levelId after the assignment near the
            // top.
            if (id == numbers[32] || id == numbers[6]) {
                groundImage = loadImage(fxPath);
            }
        } catch (Exception e) {
        }
        // hasLayers is written from entry 2 first, and from entry 0 only when layers are used, so
        // in text mode drawBackground stays on its flat fill.
        hasLayers = numbers[2] != 0;
        if (!textMode) {
            hasLayers = numbers[0] != 0;
            // topLine is recomputed only when the three lowest layers all loaded; otherwise it
            // keeps its previous value.
            if (tileImages[numbers[2]] != null && tileImages[numbers[0]] != null && tileImages[numbers[1]] != null) {
                topLine = Resources.viewHeight - (ScaledGraphics.imageHeight(tileImages[numbers[2]]) + ScaledGraphics.imageHeight(tileImages[numbers[0]]) + ScaledGraphics.imageHeight(tileImages[numbers[1]])) + numbers[24];
            }
            if (tileImages[numbers[2]] != null) {
                // Layers stack upward: with viewHeight 200 and layer heights 40 and 30, baseLine
                // is 160 and lineD is 130. lineE and lineF both stack on lineD, so those two
                // layers overlap rather than pile on each other.
                baseLine = Resources.viewHeight - ScaledGraphics.imageHeight(tileImages[numbers[2]]);
            }
            if (tileImages[numbers[0]] != null) {
                lineD = baseLine - ScaledGraphics.imageHeight(tileImages[numbers[0]]);
            }
            if (tileImages[numbers[1]] != null) {
                lineE = lineD - ScaledGraphics.imageHeight(tileImages[numbers[1]]);
            }
            if (tileImages[numbers[13]] != null) {
                lineF = lineD - ScaledGraphics.imageHeight(tileImages[numbers[13]]) - numbers[14];
            }
            // Levels in this range re-stack from the bottom using the per-level offsets. lineG
            // comes from viewHeight and lineH sits above it plus topA. The topmost layer plus topC
            // gives lineF and topLine, and lineE comes from lineH plus topB.
            if (levelId >= numbers[1] && levelId <= numbers[32]) {
                lineG = Resources.viewHeight - ScaledGraphics.imageHeight(tileImages[numbers[2]]);
                int viewTop = lineG;
                if (tileImages[numbers[0]] != null) {
                    viewTop = lineG - ScaledGraphics.imageHeight(tileImages[numbers[0]]) + topA;
                }
                lineH = viewTop;
                if (tileImages[numbers[13]] != null) {
                    viewTop = viewTop - ScaledGraphics.imageHeight(tileImages[numbers[13]]) + topC;
                }
                lineF = viewTop;
                topLine = viewTop;
                if (tileImages[numbers[1]] != null) {
                    lineE = lineH - ScaledGraphics.imageHeight(tileImages[numbers[1]]) + topB;
                }
                if (levelId == numbers[1]) {
                    // For this one level topLine is pushed to screenHeight, so drawBackground's
                    // top fill covers the full height.
                    topLine = screenHeight;
                }
            }
        }
        // dy moves every line down until the reference line (lineH for ids
        // numbers[1]..numbers[25], lineD otherwise) reaches numbers[1]·viewHeight/numbers[13].
        // With that target at 160 and lineD at 130, dy is 30. With lineD at 170, dy would be −10
        // and is replaced by entry 2.
        int dy = (levelId >= numbers[1] && levelId <= numbers[25] ? numbers[1] * Resources.viewHeight / numbers[13] - lineH : numbers[1] * Resources.viewHeight / numbers[13] - lineD);
        if (dy < 0) {
            dy = numbers[2];
        }
        if (Game.stageType == numbers[36] && Game.stageType == numbers[37]) {
            lineG += dy;
        }
        // lineH moves only for this id range, and lineG only under the stage-type test above; for
        // other ids those two lines keep their stacked positions.
        if (levelId >= numbers[1] && levelId <= numbers[21]) {
            lineH += dy;
        }
        topLine += dy;
        baseLine += dy;
        lineD += dy;
        lineE += dy;
        lineF += dy;
        // The ground copies are placed after the dy shift, so they follow the moved topLine.
        iconX = numbers[13] * Resources.screenLimit / numbers[18];
        iconY = topLine / numbers[13];
        scrollX = new int[numbers[1]];
        scrollLimit = new int[numbers[1]];
        scrollX[numbers[2]] = Resources.screenLimit / numbers[13];
        scrollLimit[numbers[2]] = topLine / numbers[1] - numbers[23];
        scrollX[numbers[0]] = numbers[1] * Resources.screenLimit / numbers[13];
        scrollLimit[numbers[0]] = topLine / numbers[1] + numbers[23];
        // This level uses numbers[8] ground copies instead of numbers[1], each with its own x and
        // y. updateScroll and drawBackground's mid-range branch loop over scrollX.length, so they
        // pick up the larger count.
        if (levelId == numbers[1]) {
            iconY = topLine / numbers[8];
            scrollX = new int[numbers[8]];
            scrollLimit = new int[numbers[8]];
            scrollX[numbers[2]] = Resources.screenLimit / numbers[13];
            scrollLimit[numbers[2]] = topLine / numbers[13] - numbers[38];
            scrollX[numbers[0]] = numbers[13] * Resources.screenLimit / numbers[18];
            scrollLimit[numbers[0]] = topLine / numbers[13] + numbers[25];
            scrollX[numbers[1]] = Resources.screenLimit / numbers[13] - numbers[6];
            scrollLimit[numbers[1]] = topLine / numbers[13] + numbers[25];
            scrollX[numbers[13]] = Resources.screenLimit / numbers[6];
            scrollLimit[numbers[13]] = topLine / numbers[1] + numbers[25];
            scrollX[numbers[18]] = numbers[1] * Resources.screenLimit / numbers[13] + numbers[39];
            scrollLimit[numbers[18]] = topLine / numbers[13] + numbers[25];
        }
        // Final overrides, applied after dy so nothing later changes them. One level pins lineG
        // and lineH to numbers[40] above Resources.floorHeight. One level restacks lineF on lineE.
        // Two levels set lineF to entry 2.
        if (!textMode) {
            if (levelId == numbers[23]) {
                lineG = lineH = Resources.floorHeight - numbers[40];
            }
            if (levelId == numbers[14] && tileImages[numbers[13]] != null) {
                lineF = lineE - ScaledGraphics.imageHeight(tileImages[numbers[13]]);
            }
            if (levelId == numbers[24] || levelId == numbers[25]) {
                lineF = numbers[2];
            }
        }
    }

    /**
     * Fills each configuration string field through decodeString. numberData is among them and
     * initNumbers reads it right after, so this must be called first.
     */
    private static void initStrings() {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        propertyKey = decodeString(new byte[]{});
        propertyPrefix = decodeString(new byte[]{});
        tilePrefix = decodeString(new byte[]{});
        pngSuffix = decodeString(new byte[]{});
        bgPath = decodeString(new byte[]{});
        bannerPrefix = decodeString(new byte[]{});
        recordKey = decodeString(new byte[]{12, -80, 11, -76, 116, -26, 119, 78, -64, 74, 0, -12});
        serverPrefix = decodeString(new byte[]{});
        remoteSuffix = decodeString(new byte[]{});
        localSuffix = decodeString(new byte[]{});
        layerPrefix = decodeString(new byte[]{});
        sharedLayerFile = decodeString(new byte[]{});
        extraLayerFile = decodeString(new byte[]{});
        groundPath = decodeString(new byte[]{});
        skyPath = decodeString(new byte[]{});
        altGroundPath = decodeString(new byte[]{});
        altSkyPath = decodeString(new byte[]{});
        fxPath = decodeString(new byte[]{});
        countdownLabel = decodeString(new byte[]{});
        unusedPrefix = decodeString(new byte[]{});
        rankTwoPrefix = decodeString(new byte[]{});
        rankOnePrefix = decodeString(new byte[]{});
        cursorPrefix = decodeString(new byte[]{});
        firstOptionLabel = decodeString(new byte[]{});
        secondOptionLabel = decodeString(new byte[]{});
        numberData = decodeString(new byte[]{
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
     * Shows msg with a single OK item that reports numbers[53] to onEvent on instance. The timer
     * is set from entry 2 before showing, unlike showLoading and showAlert, which set it to
     * numbers[51].
     */
    public static void message(String msg) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        dialogs.timer = numbers[2];
        dialogs.show(msg, null, new MenuItem2(StringTable.okLabel, instance, numbers[53], null), null);
        activeDialog = dialogs;
    }

    /**
     * Restores style numbers[51] on the fields of both input panels, then drops the active dialog,
     * so paintTo and run fall back to the list overlay or the current screen. The panels stay null
     * until initScreens builds them, hence the null tests.
     */
    public static void clearDialogs() {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        if (inputScreen != null) {
            inputScreen.option.setStyle(numbers[51]);
        }
        if (nameInputScreen != null) {
            nameInputScreen.firstOption.setStyle(numbers[51]);
            nameInputScreen.secondOption.setStyle(numbers[51]);
        }
        activeDialog = null;
    }

    /**
     * Draws each occupied sprite slot at its current frame, skipping free slots (frame numbers[9])
     * and slots that isInsideView rejects. In text mode the constructor may never have allocated
     * the slot arrays, so the method returns first.
     */
    public final void drawTiles(ScaledGraphics g2) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        if (textMode) {
            return;
        }
        for (int i = numbers[2]; i < numbers[1]; i++) {
            if (tileFrame[i] == numbers[9] || !GameView.isInsideView(tileX[i], tileY[i])) continue;
            g2.drawImage(animFrames[i][tileFrame[i]], tileX[i], tileY[i], numbers[13]);
        }
    }

    /**
     * Builds the server address from serverPrefix, GameMidlet.version, a colon and
     * GameMidlet.serverPort. Only in debug mode is remoteSuffix or localSuffix appended, chosen by
     * localMode, before NetworkConnection connects.
     */
    public static void reportScore(int score) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        String url = serverPrefix + GameMidlet.version + ":" + GameMidlet.serverPort;
        if (debugMode) {
            url = !localMode ? url + remoteSuffix : url + localSuffix;
        }
        NetworkConnection.getInstance().connect(url);
    }

    /**
     * Shows the waiting text in the standard OK dialog through showDialog.
     */
    public static void showMainMenu() {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        showDialog(StringTable.waitText);
    }

    /**
     * Packs rightAction, then rightData, into the vector that the numbers[55] item carries;
     * addElement boxes the short into a Short. onEvent's 8883 case reads exactly this layout:
     * element 0 cast to Short and element 1 cast to String.
     */
    public final void showOptions(String title, String leftBtn, short rightAction, String rightData, String leftData) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        SyncVector args = new SyncVector();
        args.addElement(rightAction);
        args.addElement(rightData);
        dialogs.show(leftData, new MenuItem2(title, this, numbers[55], args), null, new MenuItem2(leftBtn, this, numbers[52], null));
        activeDialog = dialogs;
    }

    /**
     * Tests whether a world point lies in the visible window, with inclusive bounds. x must run
     * from screenShakeOffset to screenShakeOffset + screenLimit, and y from arrowSweepY to
     * arrowSweepY + viewHeight + numbers[46]. With offset 100 and limit 240, x 100 and 340 pass
     * and 341 fails.
     */
    public static boolean isInsideView(int x, int y) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        if (x < Resources.screenShakeOffset) {
            return numbers[2] != 0;
        }
        if (x > Resources.screenShakeOffset + Resources.screenLimit) {
            return numbers[2] != 0;
        }
        if (y < Resources.arrowSweepY) {
            return numbers[2] != 0;
        }
        if (y <= Resources.arrowSweepY + Resources.viewHeight + numbers[46]) {
            return numbers[0] != 0;
        }
        return numbers[2] != 0;
    }

    /**
     * Shows text with the caller's item in the second of the dialog's three item positions.
     */
    public static void showWithAction(String text, MenuItem2 action) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        dialogs.show(text, null, action, null);
        activeDialog = dialogs;
    }

    /**
     * Position hook that writes pointerPressed from entry 2 and pointerHeld from entry 0. It also
     * puts GameScreen3.selectionMode back to the numbers[9] marker and records the position. The
     * rectangle tests return entry 0 only while either flag holds.
     */
    @Override
    protected final void setOrigin(int x, int y) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        pointerPressed = numbers[2] != 0;
        pointerHeld = numbers[0] != 0;
        GameScreen3.selectionMode = numbers[9];
        pointerX = x;
        pointerY = y;
    }

    /**
     * Runs on the loop thread when repaintPending is set; the flag is written first, so one
     * request gives one reset. The shop screen is activated, then units, resources, dialogs, the
     * banner and the level are reset in that order, with setLevel running before the sprite,
     * effect, popup and event lists are emptied. Any exception ends the sequence silently and
     * leaves the later steps undone.
     */
    public void resetGame() {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        repaintPending = numbers[2] != 0;
        shop.activate();
        try {
            Unit.resetStatics();
            Resources.resetState();
            Resources.releaseImages();
            clearDialogs();
            BannerDisplay.hide();
            Resources.setActive(numbers[0] != 0);
            Resources.screenShakeOffset = numbers[12];
            GameView.setLevel(Game.currentLevel);
            Resources.spriteList.removeAllElements();
            Resources.effectList.removeAllElements();
            Resources.popupList.removeAllElements();
            Resources.eventList.removeAllElements();
            Unit.frameTable = null;
        } catch (Exception exception) {
        }
    }

    /**
     * While introMode holds, counts introTimer down by entry 0 per call and leaves intro mode once
     * the timer drops below zero. drawBackground flashes the view only while introMode holds.
     */
    public static void updateIntro() {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        if (introMode && (introTimer -= numbers[0]) < 0) {
            introMode = numbers[2] != 0;
        }
    }

    /**
     * Position hook that writes pointerPressed and pointerMoved from entry 0 and stamps
     * lastInputTime. It stores the point both as the press origin and as the current pointer;
     * setSize later measures drag distance from pressX and pressY.
     */
    @Override
    protected final void setOffset(int x, int y) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        pointerPressed = numbers[0] != 0;
        pointerMoved = numbers[0] != 0;
        lastInputTime = System.currentTimeMillis();
        pressX = x;
        pressY = y;
        pointerX = x;
        pointerY = y;
    }

    /**
     * Key hook that clears lastKey to entry 2. For the key's slot it writes tutorialDone from
     * entry 2 and, for most keys, tutorialFlags from entry 0. setAlpha writes entry 0 into the
     * same tutorialDone slots, so after this hook the slot holds the entry-2 value again.
     */
    @Override
    protected final void setRotation(int type) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        lastKey = numbers[2];
        // 48 to 57 are the standard MIDP number-key codes, 35 is the pound key and 42 the star
        // key. The negative codes are device-specific and paired so that two codes share one slot;
        // 10 shares the slot of -5.
        switch (type) {
            case -39:
            case -2:
                tutorialDone[numbers[23]] = numbers[2] != 0;
                return;
            case -38:
            case -1:
                tutorialDone[numbers[1]] = numbers[2] != 0;
                return;
            case -22:
            case -7:
                tutorialDone[numbers[32]] = numbers[2] != 0;
                tutorialFlags[numbers[32]] = numbers[0] != 0;
                return;
            case -21:
            case -6:
                tutorialDone[numbers[25]] = numbers[2] != 0;
                tutorialFlags[numbers[25]] = numbers[0] != 0;
                return;
            case -5:
            case 10:
                tutorialDone[numbers[8]] = numbers[2] != 0;
                tutorialFlags[numbers[8]] = numbers[0] != 0;
                return;
            case -4:
                tutorialDone[numbers[21]] = numbers[2] != 0;
                return;
            case -3:
                tutorialDone[numbers[18]] = numbers[2] != 0;
                return;
            case 35:
                tutorialDone[numbers[24]] = numbers[2] != 0;
                tutorialFlags[numbers[24]] = numbers[0] != 0;
                return;
            case 42:
                tutorialDone[numbers[14]] = numbers[2] != 0;
                tutorialFlags[numbers[14]] = numbers[0] != 0;
                return;
            case 48:
                tutorialDone[numbers[2]] = numbers[2] != 0;
                tutorialFlags[numbers[2]] = numbers[0] != 0;
                return;
            case 49:
                // Number keys 1 to 6 and 8 update their slot only while the current screen is
                // Resources.activeScreen, tutorials are enabled and the overlay is hidden. Keys 0,
                // 7, 9, star and pound update unconditionally.
                if (currentScreen == Resources.activeScreen && tutorialEnabled && !Overlay.getInstance().visible) {
                    tutorialDone[numbers[0]] = numbers[2] != 0;
                    tutorialFlags[numbers[0]] = numbers[0] != 0;
                }
                return;
            case 50:
                if (currentScreen == Resources.activeScreen && tutorialEnabled && !Overlay.getInstance().visible) {
                    tutorialDone[numbers[1]] = numbers[2] != 0;
                    tutorialFlags[numbers[1]] = numbers[0] != 0;
                }
                return;
            case 51:
                if (currentScreen == Resources.activeScreen && tutorialEnabled && !Overlay.getInstance().visible) {
                    tutorialDone[numbers[13]] = numbers[2] != 0;
                    tutorialFlags[numbers[13]] = numbers[0] != 0;
                }
                return;
            case 52:
                if (currentScreen == Resources.activeScreen && tutorialEnabled && !Overlay.getInstance().visible) {
                    tutorialDone[numbers[18]] = numbers[2] != 0;
                    tutorialFlags[numbers[18]] = numbers[0] != 0;
                }
                return;
            case 53:
                if (currentScreen == Resources.activeScreen && tutorialEnabled && !Overlay.getInstance().visible) {
                    tutorialDone[numbers[8]] = numbers[2] != 0;
                    tutorialFlags[numbers[8]] = numbers[0] != 0;
                }
                break;
            case 54:
                if (currentScreen == Resources.activeScreen && tutorialEnabled && !Overlay.getInstance().visible) {
                    tutorialDone[numbers[21]] = numbers[2] != 0;
                    tutorialFlags[numbers[21]] = numbers[0] != 0;
                }
                return;
            case 55:
                tutorialDone[numbers[15]] = numbers[2] != 0;
                tutorialFlags[numbers[15]] = numbers[0] != 0;
                return;
            case 56:
                if (currentScreen == Resources.activeScreen && tutorialEnabled && !Overlay.getInstance().visible) {
                    tutorialDone[numbers[23]] = numbers[2] != 0;
                    tutorialFlags[numbers[23]] = numbers[0] != 0;
                }
                return;
            case 57:
                tutorialDone[numbers[34]] = numbers[2] != 0;
                tutorialFlags[numbers[34]] = numbers[0] != 0;
                return;
            default:
                break;
        }
    }

    /**
     * Advances every occupied sprite slot by entry 0 frames and frees it after numbers[8] frames,
     * the same count as animFrames' second dimension. Slot 0 drifts left, the others drift right,
     * and all drift up, each by entry 0 per call.
     */
    public final void updateTouchTrail() {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        if (textMode) {
            return;
        }
        for (int i = numbers[2]; i < numbers[1]; i++) {
            if (tileFrame[i] != numbers[9]) {
                tileFrame[i] += numbers[0];
                if (tileFrame[i] >= numbers[8]) {
                    tileFrame[i] = numbers[9];
                }
                if (i == 0) {
                    tileX[i] -= numbers[0];
                } else {
                    tileX[i] += numbers[0];
                }
                tileY[i] -= numbers[0];
            }
        }
    }

    /**
     * Creates the view on the first call. The constructor assigns instance itself, so this only
     * covers the case where no view exists yet.
     */
    public static GameView getInstance() {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        if (instance == null) {
            instance = new GameView();
        }
        return instance;
    }

    /**
     * Shows text with a left item that carries dataStr to the numbers[54] action and a right item
     * bound to numbers[52].
     */
    public final void showPair(String leftBtn, String rightBtn, String dataStr, String text) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        dialogs.show(text, new MenuItem2(leftBtn, this, numbers[54], dataStr), null, new MenuItem2(rightBtn, this, numbers[52], null));
        activeDialog = dialogs;
    }

    /**
     * Drag hook. Once the pointer strays numbers[14] or more from the press point on either axis,
     * pointerMoved is written from entry 2; setOffset writes it again on the next press. Each call
     * also stores the point in touchTrail, advancing trailIndex first and returning it to entry 2
     * after it passes numbers[13].
     */
    @Override
    protected final void setSize(int x, int y) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        if (FixedTrig.abs(x - pressX) >= numbers[14] || FixedTrig.abs(y - pressY) >= numbers[14]) {
            pointerMoved = numbers[2] != 0;
        }
        pointerX = x;
        pointerY = y;
        if ((trailIndex += numbers[0]) > numbers[13]) {
            trailIndex = numbers[2];
        }
        touchTrail[trailIndex] = new Position(x, y);
    }

    /**
     * Shows the waiting text with no items and timer numbers[51], marking the dialog as titled;
     * showAlert does the same with any message.
     */
    public static void showLoading() {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        dialogs.timer = numbers[51];
        dialogs.show(StringTable.waitText, null, null, null);
        activeDialog = dialogs;
        dialogs.hasTitle = numbers[0] != 0;
    }

    public static void showNotice(String text) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        dialogs.show(text, null, new MenuItem2(StringTable.closeLabel, instance, numbers[52], null), null);
        activeDialog = dialogs;
    }

    /**
     * Writes the entry-2 value into every seenFlags slot and into pointerHeld.
     */
    public static void resetSeenFlags() {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        for (int i = numbers[2]; i < numbers[27]; i++) {
            seenFlags[i] = numbers[2] != 0;
        }
        pointerHeld = numbers[2] != 0;
    }

    /**
     * Same steps as showLoading, but with the caller's message.
     */
    public static void showAlert(String msg) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        dialogs.timer = numbers[51];
        dialogs.show(msg, null, null, null);
        activeDialog = dialogs;
        dialogs.hasTitle = numbers[0] != 0;
    }

    /**
     * Places the close item at half the screen width minus numbers[38], and numbers[40] above the
     * bottom; the item reports actionId.
     */
    public static void showPrompt(String text, int actionId, Object data) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        dialogs.show(text, null, new MenuItem2(StringTable.closeLabel, instance, actionId, null, screenWidth / numbers[1] - numbers[38], screenHeight - numbers[40]), null);
        activeDialog = dialogs;
    }

    /**
     * Inclusive rectangle test on the raw pointer position, answered only while the pointer is
     * pressed or held. A box at x 10 with width 20 accepts pointerX 10 through 30. isPressedIn
     * below performs the same test.
     */
    public static boolean isPointerInside(int x, int y, int w, int h) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        if (!pointerPressed && !pointerHeld) {
            return numbers[2] != 0;
        }
        if (pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h) {
            return numbers[0] != 0;
        }
        return numbers[2] != 0;
    }

    /**
     * Drops the layer, ground and sky images. Until setLevel reloads them, drawBackground reaches
     * its tileImages null test and takes the flat-fill path.
     */
    public static void resetScrollArrays() {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        tileImages = null;
        groundImage = null;
        skyImage = null;
    }

    /**
     * Key hook: stamps lastInputTime and records filtered codes in lastKey. An open dialog
     * consumes the key and clears lastKey. Without a dialog, the current screen gets the key
     * first, then the key's slot in tutorialDone and seenFlags is written from entry 0.
     */
    @Override
    protected final void setAlpha(int keyCode) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        lastInputTime = System.currentTimeMillis();
        // Only codes in the numbers[36]..numbers[41] and numbers[42]..numbers[43] ranges, plus
        // four single table codes, update lastKey; any other key leaves the previous value.
        if (keyCode >= numbers[36] && keyCode <= numbers[41] || keyCode >= numbers[42] && keyCode <= numbers[43] || keyCode == numbers[14] || keyCode == numbers[23] || keyCode == numbers[32] || keyCode == numbers[44]) {
            lastKey = keyCode;
        }
        // The dialog takes the key exclusively, so the screen and the per-key flags are left
        // untouched while a dialog is up.
        if (activeDialog != null) {
            activeDialog.handleKey(keyCode);
            lastKey = numbers[2];
            return;
        }
        currentScreen.handleKey(keyCode);
        switch (keyCode) {
            case -39:
            case -2:
                if (currentScreen instanceof Resources) {
                    Unit.getInstance();
                }
                tutorialDone[numbers[23]] = numbers[0] != 0;
                seenFlags[numbers[23]] = numbers[0] != 0;
                return;
            case -38:
            case -1:
                if (currentScreen instanceof Resources) {
                    Unit.getInstance();
                }
                tutorialDone[numbers[1]] = numbers[0] != 0;
                seenFlags[numbers[1]] = numbers[0] != 0;
                return;
            case -22:
            case -7:
                tutorialDone[numbers[32]] = numbers[0] != 0;
                seenFlags[numbers[32]] = numbers[0] != 0;
                return;
            case -21:
            case -6:
                tutorialDone[numbers[25]] = numbers[0] != 0;
                seenFlags[numbers[25]] = numbers[0] != 0;
                return;
            case -5:
            case 10:
                // While the overlay is visible, this key goes only to the overlay as action
                // numbers[45] and its flags are left alone.
                if (Overlay.getInstance().visible) {
                    Overlay.getInstance().handleAction(numbers[45], null);
                    return;
                }
                if (currentScreen instanceof Resources) {
                    Unit.getInstance();
                }
                // setReady is only called while Resources reports it is not busy; the flags below
                // are written either way.
                if (!Resources.isBusy()) {
                    GameController.setReady(numbers[2] != 0);
                }
                tutorialDone[numbers[8]] = numbers[0] != 0;
                seenFlags[numbers[8]] = numbers[0] != 0;
                return;
            case -4:
                if (currentScreen instanceof Resources) {
                    Unit.getInstance();
                }
                tutorialDone[numbers[21]] = numbers[0] != 0;
                seenFlags[numbers[21]] = numbers[0] != 0;
                return;
            case -3:
                if (currentScreen instanceof Resources) {
                    Unit.getInstance();
                }
                tutorialDone[numbers[18]] = numbers[0] != 0;
                seenFlags[numbers[18]] = numbers[0] != 0;
                return;
            case 35:
                tutorialDone[numbers[24]] = numbers[0] != 0;
                seenFlags[numbers[24]] = numbers[0] != 0;
                return;
            case 42:
                tutorialDone[numbers[14]] = numbers[0] != 0;
                seenFlags[numbers[14]] = numbers[0] != 0;
                return;
            case 48:
                tutorialDone[numbers[2]] = numbers[0] != 0;
                seenFlags[numbers[2]] = numbers[0] != 0;
                return;
            case 49:
                if (currentScreen == Resources.activeScreen && tutorialEnabled && !Overlay.getInstance().visible) {
                    tutorialDone[numbers[0]] = numbers[0] != 0;
                    seenFlags[numbers[0]] = numbers[0] != 0;
                }
                return;
            case 50:
                // Unlike setRotation, number keys 2, 4, 5, 6 and 8 here also require
                // Resources.inputLocked to be off.
                if (currentScreen == Resources.activeScreen && tutorialEnabled && !Overlay.getInstance().visible && !Resources.inputLocked) {
                    tutorialDone[numbers[1]] = numbers[0] != 0;
                    seenFlags[numbers[1]] = numbers[0] != 0;
                }
                return;
            case 51:
                if (currentScreen == Resources.activeScreen && tutorialEnabled && !Overlay.getInstance().visible) {
                    tutorialDone[numbers[13]] = numbers[0] != 0;
                    seenFlags[numbers[13]] = numbers[0] != 0;
                }
                return;
            case 52:
                if (currentScreen == Resources.activeScreen && tutorialEnabled && !Overlay.getInstance().visible && !Resources.inputLocked) {
                    tutorialDone[numbers[18]] = numbers[0] != 0;
                    seenFlags[numbers[18]] = numbers[0] != 0;
                }
                return;
            case 53:
                if (currentScreen == Resources.activeScreen && tutorialEnabled && !Overlay.getInstance().visible && !Resources.inputLocked) {
                    tutorialDone[numbers[8]] = numbers[0] != 0;
                    seenFlags[numbers[8]] = numbers[0] != 0;
                }
                break;
            case 54:
                if (currentScreen == Resources.activeScreen && tutorialEnabled && !Overlay.getInstance().visible && !Resources.inputLocked) {
                    tutorialDone[numbers[21]] = numbers[0] != 0;
                    seenFlags[numbers[21]] = numbers[0] != 0;
                }
                return;
            case 55:
                tutorialDone[numbers[15]] = numbers[0] != 0;
                seenFlags[numbers[15]] = numbers[0] != 0;
                return;
            case 56:
                if (currentScreen == Resources.activeScreen && tutorialEnabled && !Overlay.getInstance().visible && !Resources.inputLocked) {
                    tutorialDone[numbers[23]] = numbers[0] != 0;
                    seenFlags[numbers[23]] = numbers[0] != 0;
                }
                return;
            case 57:
                tutorialDone[numbers[34]] = numbers[0] != 0;
                seenFlags[numbers[34]] = numbers[0] != 0;
                return;
            default:
                break;
        }
    }

    /**
     * Moves each ground copy right by entry 0 on frames where frameCounter divides evenly by
     * (numbers[1] + i) shifted left by numbers[13], so copies with a higher index move less often.
     * A copy that passes the right edge by more than the image width shifted right by entry 0
     * wraps to the negative of that amount and re-enters from the left.
     */
    public static void updateScroll() {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        if (textMode) {
            return;
        }
        // Returns when there is no ground image, which also covers the flat dirty2 layout, where
        // setLevel sets it to null.
        if (groundImage == null) {
            return;
        }
        for (int i = numbers[2]; i < scrollX.length; i++) {
            if (frameCounter % ((numbers[1] + i) << numbers[13]) == 0) {
                scrollX[i] += numbers[0];
                if (scrollX[i] > Resources.screenLimit + (ScaledGraphics.imageWidth(groundImage) >> numbers[0])) {
                    scrollX[i] = -(ScaledGraphics.imageWidth(groundImage) >> numbers[0]);
                }
            }
        }
    }

    /**
     * Each call starts a new thread that executes run.
     */
    public final void startThread() {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        new Thread(this).start();
    }

    /**
     * Prefixes the name according to GameController.lastRank: rankTwoPrefix for the numbers[1]
     * value, rankOnePrefix for the numbers[0] value, otherwise the text of ScaledGraphics.scale.
     * So "bg.png" with scale text "2" becomes "2bg.png". An absent or unreadable resource gives
     * null rather than an exception, and callers receive that null.
     */
    public static Image loadImage(String name) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        name = GameController.lastRank == numbers[1] ? rankTwoPrefix.concat(String.valueOf(name)) : (GameController.lastRank == numbers[0] ? rankOnePrefix.concat(String.valueOf(name)) : "" + ScaledGraphics.scale + name);
        Image img = null;
        try {
            img = Image.createImage(name);
        } catch (Exception exception) {
        }
        return img;
    }

    /**
     * Action dispatcher for every MenuItem2 bound to this object. Fixed ids read the text panels
     * or the item's data; most clear the dialog and send through NetSender, while a few open
     * screens or exit. Ids the switch does not match, and cases that end with break, go on to the
     * MessageDispatcher comparisons after it. The data casts assume the item was built with the
     * matching type; any other type throws ClassCastException.
     */
    @Override
    public final void onEvent(int eventId, Object data) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        switch (eventId) {
            // 1608 and 16081 send the same two fields and differ only in the byte flag: entry 2
            // here, entry 0 there.
            case 1608: {
                NetSender.getInstance().sendTextPair(nameInputScreen.firstOption.getText(), nameInputScreen.secondOption.getText(), (byte) numbers[2]);
                GameView.clearDialogs();
                return;
            }
            case 1700: {
                NetSender.getInstance().sendTargetedText((short) numbers[12], inputScreen.option.getText(), Resources.selectedTarget);
                GameView.clearDialogs();
                // This case ends with break, so after sending it still reaches the
                // MessageDispatcher comparisons below.
                break;
            }
            case 2024: {
                Launcher2.instance.buildKey();
                return;
            }
            case 8880: {
                GameView.clearDialogs();
                sceneLoader.activate();
                return;
            }
            case 8881: {
                GameUtils.openText((String) data);
                activeDialog = null;
                return;
            }
            case 8882: {
                activeDialog = null;
                return;
            }
            case 8883: {
                // Reads the vector built by showOptions: element 0 is the Short action and element
                // 1 is the text.
                short shopId = (Short) ((SyncVector) data).elementAt(numbers[2]);
                GameUtils.showMessage((String) ((SyncVector) data).elementAt(numbers[0]), shopId);
                activeDialog = null;
                return;
            }
            case 8884: {
                GameView.clearDialogs();
                shop.activate();
                return;
            }
            case 8885: {
                // Notifies the platform first, then exits the VM with status numbers[9].
                GameMidlet.instance.notifyDestroyed();
                System.exit(numbers[9]);
                return;
            }
            case 8886: {
                // Opens a confirmation whose confirm item reports numbers[58] and whose cancel
                // item reports numbers[52].
                GameView.showWithActions(StringTable.confirmPrompt, new MenuItem2(StringTable.confirmLabel, instance, numbers[58], null), new MenuItem2(StringTable.cancelLabel, instance, numbers[52], null));
                return;
            }
            case 8887: {
                GameView.clearDialogs();
                int id = (Integer) data;
                NetSender.getInstance().sendChoice(id);
                return;
            }
            case 8888: {
                int id = (Integer) data;
                NetSender.getInstance().sendConfirmChoice(id);
                GameView.clearDialogs();
                return;
            }
            case 8889: {
                String info = (String) data;
                GameView.clearDialogs();
                NetSender.getInstance().sendMessage(info);
                return;
            }
            case 8890: {
                GameView.clearDialogs();
                NetSender.getInstance().sendAnswer((Integer) data);
                return;
            }
            case 8891: {
                NetSender.getInstance().sendAnswer(numbers[2]);
                activeDialog = null;
                return;
            }
            case 8898: {
                GameMidlet.instance.notifyDestroyed();
                return;
            }
            case 8899: {
                SessionManager.stopSession();
                return;
            }
            case 9996: {
                new MenuScreen4().activate();
                return;
            }
            case 10792: {
                new MenuScreen4().activate();
                return;
            }
            case 16081: {
                NetSender.getInstance().sendTextPair(nameInputScreen.firstOption.getText(), nameInputScreen.secondOption.getText(), (byte) numbers[0]);
                GameView.clearDialogs();
                return;
            }
            case 88810: {
                int id = (Integer) data;
                GameView.clearDialogs();
                NetSender.getInstance().sendSelect(id);
                return;
            }
            case 88811: {
                GameView.clearDialogs();
                NetSender.getInstance().sendAccept();
                return;
            }
            case 88812: {
                Unit u = (Unit) data;
                GameView.clearDialogs();
                NetSender.getInstance().sendUnitRequest(u.clientId);
                return;
            }
            case 88813: {
                GameView.clearDialogs();
                Booking[] slots = (Booking[]) data;
                NetSender.getInstance().sendBookings(slots);
                return;
            }
            case 88814: {
                Booking[] slots = (Booking[]) data;
                GameView.clearDialogs();
                NetSender.getInstance().cancelBookings(slots);
                return;
            }
            case 88815: {
                Resources.getInstance();
                Resources.refreshView();
                return;
            }
            case 88816: {
                NetSender.getInstance().sendFieldPair(nameInputScreen.firstOption.getText(), nameInputScreen.secondOption.getText());
                GameView.clearDialogs();
                return;
            }
            case 88817: {
                // Sends the building type of the nearest building, or entry 2 when there is none,
                // together with the list selection.
                if (Unit.getInstance().closestBuilding != null) {
                    NetSender.getInstance().sendBuildingAction((byte) numbers[2], Unit.getInstance().closestBuilding.info.typeId, listScreen.selectedIndex, numbers[2]);
                    return;
                }
                NetSender.getInstance().sendBuildingAction((byte) numbers[2], numbers[2], listScreen.selectedIndex, numbers[2]);
                return;
            }
            case 88818: {
                short direction = (Short) data;
                NetSender.getInstance().sendShortText(direction, inputScreen.option.getText());
                GameView.clearDialogs();
                return;
            }
            case 88819: {
                short command = (Short) data;
                NetSender.getInstance().sendCommand(command);
                Resources.getInstance().closePanel();
                return;
            }
            case 88820: {
                // Nothing happens without a nearest building. data is a header followed by labels:
                // when its length is at most numbers[0], the action is sent directly. Otherwise
                // each label from index numbers[0] on becomes an item that reports numbers[59]
                // with the shared selection index, and the list overlay opens.
                String[] data2 = (String[]) data;
                if (Unit.getInstance().closestBuilding == null) {
                    return;
                }
                Integer index = new Integer(listScreen.selectedIndex);
                if (data2.length <= numbers[0]) {
                    Logger2.log("", numbers[0], Unit.getInstance().closestBuilding);
                    NetSender.getInstance().sendBuildingAction((byte) numbers[2], Unit.getInstance().closestBuilding.info.typeId, index.intValue(), numbers[2]);
                    return;
                }
                SyncVector items = new SyncVector();
                for (int i = numbers[2]; i < data2.length - numbers[0]; i++) {
                    items.addElement(new MenuItem2(data2[i + numbers[0]], instance, numbers[59], index));
                }
                listScreen.setItems(items);
                listScreen.open();
                return;
            }
            case 88821: {
                int treatment = (Integer) data;
                Logger2.log("", numbers[0], Unit.getInstance().closestBuilding);
                NetSender.getInstance().sendBuildingAction((byte) numbers[2], Unit.getInstance().closestBuilding.info.typeId, treatment, listScreen.selectedIndex);
                return;
            }
            case 88822: {
                Logger2.log("", numbers[0], Unit.getInstance().closestBuilding);
                NetSender.getInstance().sendBuildingAction((byte) numbers[2], Unit.getInstance().closestBuilding.info.typeId, listScreen.selectedIndex, numbers[2]);
                return;
            }
            case 88823: {
                GameView.showNotice(StringTable.noticeText88823);
                return;
            }
            case 88824: {
                GameView.showNotice(StringTable.noticeText88824);
                return;
            }
            case 88825: {
                GameView.showNotice(StringTable.noticeText88825);
                return;
            }
            case 88826: {
                GameView.showNotice(StringTable.noticeText88826);
                return;
            }
            case 88827: {
                GameView.showNotice(StringTable.noticeText88827);
                return;
            }
            case 88828: {
                GameView.showNotice(StringTable.noticeText88828);
                return;
            }
            case 88829: {
                String key = inputScreen.option.getText();
                // Empty input is ignored and the dialog stays open. Otherwise the key and the
                // Integer data are sent, and the waiting dialog replaces the input.
                if (key.equals("")) {
                    return;
                }
                NetSender.getInstance().sendKeyed(key, ((Integer) data).intValue());
                GameView.showDialog(StringTable.waitText);
                return;
            }
            case 88830: {
                int loc = (Integer) data;
                GameView.clearDialogs();
                NetSender.getInstance().sendLocation(loc);
                return;
            }
            case 88831: {
                int id = (Integer) data;
                GameView.clearDialogs();
                NetSender.getInstance().sendRemove(id);
                return;
            }
            case 88832: {
                String dto = inputScreen.option.getText();
                GameView.clearDialogs();
                if (!dto.equals("")) {
                    NetSender.getInstance().sendName(dto);
                    return;
                }
                break;
            }
            case 88833: {
                String address = inputScreen.option.getText();
                GameView.clearDialogs();
                if (!address.equals("")) {
                    try {
                        int quantity = Integer.parseInt(address);
                        // Accepts amounts from 0 up to the current balance, inclusive. With
                        // balance 50, "50" is sent and "51" queues the too-high message; text that
                        // does not parse is dropped silently by the catch.
                        if (Unit.getInstance().balance >= quantity && quantity >= 0) {
                            NetSender.getInstance().sendAmount(quantity);
                            return;
                        }
                        DialogManager.enqueueWithFont(StringTable.amountTooHighText, numbers[31], BitmapFont.fontAlt7);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                break;
            }
            case 88834: {
                String info = inputScreen.option.getText();
                GameView.clearDialogs();
                if (!info.equals("")) {
                    try {
                        int cnt;
                        // Only positive counts are sent; zero, negatives and unparsable text end
                        // quietly after the dialog is cleared.
                        if ((cnt = Integer.parseInt(info)) <= 0) {
                            return;
                        }
                        NetSender.getInstance().sendCount(cnt);
                        return;
                    } catch (Exception exception) {
                        return;
                    }
                }
                break;
            }
            case 88835: {
                // The category comes from the item's data string and the amount from the input,
                // with unparsable input counted as 0. The amount must lie strictly between 0 and
                // the slot's weight: with weight 10, amounts 1 to 9 are sent and anything else
                // shows the invalid-count notice.
                int category = Integer.parseInt((String) data);
                int desc;
                try {
                    desc = Integer.parseInt(inputScreen.option.getText());
                } catch (NumberFormatException e) {
                    desc = 0;
                }
                activeDialog = null;
                if (desc > 0 && desc < Unit.getInstance().activeSlots[category].weight) {
                    NetSender.getInstance().sendSlotAmount(category, desc);
                    return;
                }
                GameView.showNotice(StringTable.invalidCountText);
                return;
            }
            case 88836: {
                inputScreen.option.setStyle(numbers[21]);
                // Opens the single-field input with style numbers[21] and a submit item that
                // reports numbers[60].
                inputScreen.show(StringTable.inputTitle, new MenuItem2(StringTable.submitLabel, instance, numbers[60], null), numbers[0]);
                return;
            }
            case 88837: {
                String coupon = inputScreen.option.getText();
                GameView.clearDialogs();
                try {
                    // Whitespace is trimmed before parsing; a non-numeric code is dropped without
                    // a message.
                    NetSender.getInstance().sendCode(Integer.parseInt(coupon.trim()));
                } catch (Exception e) {
                }
                return;
            }
            case 88838: {
                String coupon = nameInputScreen.firstOption.getText().trim();
                String id = nameInputScreen.secondOption.getText().trim();
                GameView.clearDialogs();
                // Checks run in order: both fields need at least numbers[21] characters, then both
                // must parse, then both must reach numbers[61]. Each failure shows its own notice,
                // and nothing is sent.
                if (coupon.length() >= numbers[21] && id.length() >= numbers[21]) {
                    try {
                        int gem = Integer.parseInt(coupon);
                        int pack = Integer.parseInt(id);
                        if (gem >= numbers[61] && pack >= numbers[61]) {
                            NetSender.getInstance().sendNumberPair(gem, pack);
                            return;
                        }
                        GameView.showNotice(StringTable.valueTooSmallText);
                        return;
                    } catch (Exception exception) {
                        GameView.showNotice(StringTable.notNumberText);
                        return;
                    }
                }
                GameView.showNotice(StringTable.tooShortText);
                return;
            }
            case 88839: {
                String info = inputScreen.option.getText();
                GameView.clearDialogs();
                try {
                    Integer.parseInt(info);
                    // The text is only checked for being a number here. The confirm dialog carries
                    // the original text to the numbers[62] action, with cancel bound to
                    // numbers[52].
                    GameView.showConfirm(StringTable.confirmNumberText, numbers[62], info, numbers[52], null);
                } catch (Exception e) {
                    DialogManager.enqueueWithFont(StringTable.invalidNumberText, numbers[31], BitmapFont.fontAlt7);
                }
                return;
            }
            case 88840: {
                Unit u = (Unit) data;
                GameView.clearDialogs();
                NetSender.getInstance().sendUnitInvite(u.clientId);
                return;
            }
            case 88841: {
                Unit u = (Unit) data;
                GameView.clearDialogs();
                NetSender.getInstance().sendUnitKick(u.clientId);
                return;
            }
            case 88842: {
                NetSender.getInstance().sendPing();
                return;
            }
            case 88843: {
                String msg = inputScreen.option.getText();
                GameView.clearDialogs();
                // An empty chat message shows a notice instead of being sent.
                if (msg.equals("")) {
                    GameView.showNotice(StringTable.emptyInputText);
                    return;
                }
                NetSender.getInstance().sendChat(msg);
                return;
            }
            case 888181: {
                short loc = (Short) data;
                NetSender.getInstance().sendReply(loc, inputScreen.option.getText());
                GameView.clearDialogs();
                return;
            }
            case 888361: {
                String str = inputScreen.option.getText();
                GameView.clearDialogs();
                // Requires at least numbers[21] characters. A non-numeric value shows the
                // not-a-number notice, and a short one shows the too-short notice.
                if (str.length() >= numbers[21] && !str.equals("")) {
                    try {
                        NetSender.getInstance().sendNumber(Integer.parseInt(str));
                    } catch (Exception exception) {
                        GameView.showNotice(StringTable.notNumberText);
                    }
                    return;
                }
                GameView.showNotice(StringTable.tooShortText);
                return;
            }
            case 888391: {
                try {
                    GameView.clearDialogs();
                    int treatment = Integer.parseInt((String) data);
                    NetSender.getInstance().sendPromptValue(treatment);
                } catch (Exception e) {
                }
                return;
            }
            case 2042001: {
                Launcher2.instance.restart();
                return;
            }
            case 2042002: {
                activeDialog = null;
                // initScreens rebuilds the panels before the main screen is activated.
                GameView.initScreens();
                MainScreen.getInstance().activate();
                MainScreen.getInstance();
                return;
            }
            case 13000712: {
                SyncVector options = new SyncVector();
                // Replaces the list overlay's items with two options that report numbers[56] and
                // numbers[57].
                options.addElement(new MenuItem2(firstOptionLabel, instance, numbers[56], null));
                options.addElement(new MenuItem2(secondOptionLabel, instance, numbers[57], null));
                listScreen.setItems(options);
                return;
            }
            case 13000713:
            case 13000714: {
                return;
            }
            default:
                break;
        }
        // These ids are fields of MessageDispatcher, compared one after another once the switch
        // has not returned.
        if (eventId == MessageDispatcher.primaryId) {
            GameView.clearDialogs();
            MessageDispatcher.submitPending();
            return;
        }
        if (eventId == MessageDispatcher.secondaryId) {
            GameView.clearDialogs();
            MessageDispatcher.retry();
            return;
        }
        if (eventId == MessageDispatcher.tertiaryId) {
            GameView.clearDialogs();
            MessageDispatcher.clearState();
            return;
        }
        if (eventId == MessageDispatcher.quaternaryId) {
            activeDialog = null;
            Launcher2.urlOverride = null;
            Launcher2.reconnect();
        }
    }

    public static boolean isPressedIn(int x, int y, int w, int h) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        if (!pointerPressed && !pointerHeld) {
            return numbers[2] != 0;
        }
        if (pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h) {
            return numbers[0] != 0;
        }
        return numbers[2] != 0;
    }

    /**
     * Same test as isPointerInside, but in scrolled content coordinates: the scroller's altOffset
     * is added to x and its offset to y. With offset 100, a pointer at y 20 is tested as y 120.
     */
    public static boolean isPointerInScroller(int x, int y, int w, int h, Scroller m) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        int adjX = pointerX + m.altOffset;
        int adjY = m.offset + pointerY;
        if (!pointerPressed && !pointerHeld) {
            return numbers[2] != 0;
        }
        if (adjX >= x && adjX <= x + w && adjY >= y && adjY <= y + h) {
            return numbers[0] != 0;
        }
        return numbers[2] != 0;
    }

    /**
     * Shows three items: a yes item and an unlabelled item that both report leftAction with
     * leftData, and a cancel item that reports rightAction with rightData.
     */
    public static void showConfirm(String text, int leftAction, Object leftData, int rightAction, Object rightData) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        unusedPrefix.concat(String.valueOf(rightAction));
        dialogs.show(text, new MenuItem2(StringTable.yesLabel, instance, leftAction, leftData), new MenuItem2("", instance, leftAction, leftData), new MenuItem2(StringTable.cancelLabel, instance, rightAction, rightData));
        activeDialog = dialogs;
    }

    /**
     * Draws one cell of backgroundImage, cycling with frameCounter through numbers[13] frames; the
     * cell's vertical source offset is the frame index shifted left by numbers[18].
     */
    public static void drawFrameAt(int x, int y, ScaledGraphics g2, boolean mirror) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        int frame = frameCounter % numbers[13];
        g2.drawRegion(backgroundImage, numbers[2], frame << numbers[18], numbers[22], numbers[22], numbers[2], x, y, numbers[13]);
    }

    /**
     * Writes paused from entry 2 and sets repaintPending, so the reset happens in run on the loop
     * thread rather than on the caller's thread.
     */
    public final void requestReset() {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        paused = numbers[2] != 0;
        repaintPending = numbers[0] != 0;
    }

    /**
     * Loads numbers[13] cursor images and builds the second slot set, marking the slots at entries
     * 2 and 0 free with numbers[9]. In text mode it does nothing.
     */
    private static void loadTileImages() {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        if (textMode) {
            return;
        }
        cursorImages = new Image[numbers[13]];
        for (int i = numbers[2]; i < numbers[13]; i++) {
            cursorImages[i] = loadImage(cursorPrefix + i + pngSuffix);
        }
        slotStates = new int[numbers[1]];
        slotCounts = new int[numbers[1]];
        slotValid = new int[numbers[1]];
        slotValid[numbers[2]] = slotValid[numbers[0]] = numbers[9];
    }

    // Unpacks the constant table: every four chars of the decoded string form one int.
    private static void initNumbers() {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        int n;
        String data = numberData;
        // The count is the string length divided by four, so up to three trailing characters are
        // ignored.
        numbers = new int[n = data.length() / 4];
        for (int i = 0; i < n; i++) {
            // Big-endian packing: characters 0, 0, 1, 2 give (1 << 8) | 2 = 258. Each character
            // must fit in eight bits, because a larger one would overlap the next field's bits.
            numbers[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
    }

    /**
     * Paints one frame in layers. First comes the current screen, unless paused. Then, with
     * translation and clip reset, the banner, either the dialog or the settled list overlay, the
     * resources overlay, and finally the countdown panel while countdown is positive. An exception
     * ends the frame quietly, leaving the later layers undrawn for that frame.
     */
    @Override
    protected final void paintTo(Graphics g2) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        try {
            drawContext.graphics = g2;
            if (currentScreen != null && !paused) {
                currentScreen.render(drawContext);
                drawContext.setClip(numbers[2], numbers[2], screenWidth, screenHeight);
            }
            // Undoes whatever translation the screen left by translating by its negative, so the
            // layers after it draw in screen coordinates.
            drawContext.translate(-drawContext.getTranslateX(), -drawContext.getTranslateY());
            drawContext.setClip(numbers[2], numbers[2], screenWidth, screenHeight);
            BannerDisplay.draw(drawContext);
            if (activeDialog != null) {
                activeDialog.render(drawContext);
            } else if (listScreen.settled) {
                listScreen.drawItems(drawContext);
            }
            Resources.drawOverlay(drawContext);
            // The countdown panel is drawn only while countdown is positive; run lowers it at most
            // once a second.
            if (countdown <= 0) {
                return;
            }
            HudRenderer2.drawButton(numbers[46], screenHeight - numbers[47], screenWidth - numbers[10], numbers[48], drawContext);
            // The animated cell is drawn centred on halfWidth, in the same way drawFrameAt draws
            // it.
            drawContext.drawRegion(backgroundImage, numbers[2], frameCounter % numbers[13] << numbers[18], numbers[22], numbers[22], numbers[2], halfWidth, screenHeight - numbers[49], numbers[13]);
            BitmapFont.fontSymbols.drawString(drawContext, countdownLabel + countdown + "", halfWidth, screenHeight - numbers[50], numbers[1]);
            return;
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Reports idle once 800 ms have passed since the last press: with the last input at 1000 ms,
     * the answer switches at 1800 ms.
     */
    public static boolean isIdle() {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        if (System.currentTimeMillis() - lastInputTime >= 800L) {
            return numbers[0] != 0;
        }
        return numbers[2] != 0;
    }

    /**
     * Frame loop that runs while running holds. Each pass handles timers, pulses and counters
     * first, then the dialog, list and screen updates, then pending events and resets, then the
     * countdown. It ends with a synchronous repaint and a sleep that pads the pass to
     * GameController.difficulty milliseconds.
     */
    @Override
    public final void run() {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        try {
            // A 10 ms delay before the first pass.
            Thread.sleep(10L);
        } catch (InterruptedException interruptedException) {
        }
        running = numbers[0] != 0;
        while (running) {
            long t;
            try {
                t = System.currentTimeMillis();
                // The pulse branch writes blinkOn from entry 0 only when 780 ms have passed and
                // blinkOn is clear; every other pass writes entry 2, so a pulse lasts one pass.
                // flashOn below works the same way on a 7800 ms period.
                if (t - lastBlinkTime >= 780L && !blinkOn) {
                    lastBlinkTime = t;
                    blinkOn = numbers[0] != 0;
                } else {
                    blinkOn = numbers[2] != 0;
                }
                if (t - lastFlashTime >= 7800L && !flashOn) {
                    lastFlashTime = t;
                    flashOn = numbers[0] != 0;
                } else {
                    flashOn = numbers[2] != 0;
                }
                if (shakeTimer > 0) {
                    shakeTimer -= numbers[0];
                }
                // GameScreen3.zeroValue counts up by entry 0 on each pass and wraps to entry 2 at
                // numbers[10].
                if ((GameScreen3.zeroValue += numbers[0]) >= numbers[10]) {
                    GameScreen3.zeroValue = numbers[2];
                }
                // When frameCounter passes numbers[11] it wraps. At that moment, if the menu
                // screen is current and no input has come for more than 20000 ms, the application
                // asks to be destroyed.
                if ((frameCounter += numbers[0]) > numbers[11]) {
                    if (System.currentTimeMillis() - lastInputTime > 20000L && currentScreen == menuScreen) {
                        GameMidlet.instance.notifyDestroyed();
                    }
                    frameCounter = numbers[2];
                }
                if (currentScreen != null) {
                    // An active dialog gets the tick instead of the list overlay. The screen's own
                    // update still runs unless paused, and its effects run even while paused.
                    if (activeDialog != null) {
                        activeDialog.tick();
                    } else if (listScreen.settled) {
                        listScreen.animate();
                        listScreen.handleInput();
                    }
                    if (!paused) {
                        currentScreen.update();
                    }
                    currentScreen.updateEffects();
                }
                long now = System.currentTimeMillis();
                // The timed event fires once: the flag is written back before handleEvent, so an
                // exception in the handler does not make it fire again.
                if (GameState.timerActive && now > GameState.elapsedTime) {
                    GameState.timerActive = numbers[2] != 0;
                    try {
                        if (GameState.level > 0) {
                            Resources.getInstance().handleEvent(GameState.level, null);
                        }
                    } catch (Exception e) {
                    }
                }
                // The banner timer is lowered only while positive, and the banner is hidden on the
                // pass where the timer reaches zero.
                if (BannerDisplay.timer > 0 && (BannerDisplay.timer -= numbers[0]) == 0) {
                    BannerDisplay.hide();
                }
                if (repaintPending) {
                    resetGame();
                }
                SystemStats.tick();
                AutoLock.checkDeadline();
                MessageDispatcher.flushPending();
                // The countdown drops by entry 0 at most once per 1000 ms, and the session worker
                // starts on the pass where it reaches zero. Because of the short-circuit,
                // frameTime is updated only while the countdown is positive.
                if (countdown > 0 && (frameTime = System.currentTimeMillis()) - lastTickTime >= 1000L) {
                    lastTickTime = frameTime;
                    if ((countdown -= numbers[0]) == 0) {
                        SessionManager.startWorker();
                    }
                }
                GameCanvas.instance.repaint();
                // serviceRepaints blocks until paintTo has run, so the measured pass time includes
                // painting.
                GameCanvas.instance.serviceRepaints();
                long dt = System.currentTimeMillis() - t;
                GameController.logDelay(dt);
                now = GameController.difficulty;
                try {
                    // Pads each pass to the difficulty budget: a 30 ms pass with a budget of 50
                    // sleeps 20 ms, and an overrun pass still sleeps 1 ms so other threads get to
                    // run. The local variable now is reused to hold the budget.
                    Thread.sleep(dt < now ? now - dt : 1L);
                } catch (InterruptedException interruptedException) {
                }
                continue;
            } catch (Exception e) {
            }
            // After any exception in a pass, the loop waits a second and tries again rather than
            // stopping.
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException interruptedException) {
            }
        }
    }

    /**
     * Claims a sprite slot at x, y. A side equal to numbers[0] selects the slot at entry 2; any
     * other side selects the slot at entry 0. It fails while that slot is still animating;
     * otherwise it starts the slot at frame entry 2, which updateTouchTrail then advances.
     */
    public final boolean claimSlot(int side, int x, int y) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        if (textMode) {
            return numbers[2] != 0;
        }
        int idx = side == numbers[0] ? numbers[2] : numbers[0];
        if (tileFrame[idx] != numbers[9]) {
            return numbers[2] != 0;
        }
        tileFrame[idx] = numbers[2];
        tileX[idx] = x;
        tileY[idx] = y;
        return numbers[0] != 0;
    }

    /**
     * Re-reads the grid size and builds the menu, shop and input panels that clearDialogs and
     * onEvent use; those panel fields are null until this runs.
     */
    public static void initScreens() {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        screenWidth = GameCanvas.instance.gridWidth();
        screenHeight = GameCanvas.instance.gridHeight();
        halfWidth = screenWidth / numbers[1];
        footer = screenHeight / numbers[1];
        menuScreen = new SignupScreen();
        shop = new SaveSlotScreen();
        new PopupPanel();
        inputScreen = new SingleTextPanel();
        nameInputScreen = new TwoChoicePanel();
    }

    /**
     * Shows text with an OK item that reports numbers[52] and marks the dialog as titled.
     */
    public static void showDialog(String text) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        dialogs.show(text, null, new MenuItem2(StringTable.okLabel, instance, numbers[52], null), null);
        activeDialog = dialogs;
        dialogs.hasTitle = numbers[0] != 0;
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        // The last two bytes of data hold the checksum, so only the bytes before them are decoded.
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte) (((data[i] & 255) ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling checksum modulo 65536: decoded bytes 1 and 2 give 1, then 1·31 + 2 = 33.
            checksum = checksum * 31 + (decoded[i] & 255) & 65535;
        }
        // The trailer is big-endian, so trailing bytes 0x00 and 0x21 match a checksum of 33.
        if (checksum != ((data[len] & 255) << 8 | data[len + 1] & 255)) {
            return "";
        }
        try {
            // Decoded bytes are read as UTF-8; an encoding error also yields "".
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Shows text with the two given items in the first and third positions.
     */
    public static void showWithActions(String text, MenuItem2 leftAction, MenuItem2 rightAction) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        dialogs.show(text, leftAction, null, rightAction);
        activeDialog = dialogs;
    }

    /**
     * Same test as isPointerInside, after moving the pointer into world coordinates by adding
     * screenShakeOffset and arrowSweepY, so it matches points drawn relative to the scrolled view.
     */
    public static boolean isViewPointerIn(int x, int y, int w, int h) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        int adjX = pointerX + Resources.screenShakeOffset;
        int adjY = Resources.arrowSweepY + pointerY;
        if (!pointerPressed && !pointerHeld) {
            return numbers[2] != 0;
        }
        if (adjX >= x && adjX <= x + w && adjY >= y && adjY <= y + h) {
            return numbers[0] != 0;
        }
        return numbers[2] != 0;
    }

    /**
     * Claims the first free slot of the second set for slot and count: the entry-2 slot if it is
     * free, otherwise the entry-0 slot. It fails when the chosen slot is also taken, and returns
     * entry 2 in text mode, where the arrays are not built.
     */
    public static boolean claimSecondarySlot(int slot, int count) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        if (textMode) {
            return numbers[2] != 0;
        }
        int idx = slotValid[numbers[2]] == numbers[9] ? numbers[2] : numbers[0];
        if (slotValid[idx] != numbers[9]) {
            return numbers[2] != 0;
        }
        slotValid[idx] = numbers[2];
        slotStates[idx] = slot;
        slotCounts[idx] = count;
        return numbers[0] != 0;
    }

    /**
     * Paints the view background, with fallbacks tested in order. The flat layout or either of the
     * two rank values gets a fill in colour numbers[2], and intro mode gets a flashing fill.
     * Without layers there is a plain tileBase fill. Otherwise tileBase fills the area above
     * topLine, and the layer images drawn depend on which of three id ranges levelId falls in.
     */
    public static void drawBackground(ScaledGraphics g2) {
        if (opaqueValue != opaqueValue) {
            int gameId = opaqueValue;
        }
        if (GameController.dirty2) {
            g2.setColor(numbers[2]);
            g2.fillRect(numbers[2], numbers[2], Resources.screenLimit, Resources.viewHeight);
            return;
        }
        if (GameController.lastRank == numbers[0] || GameController.lastRank == numbers[1]) {
            g2.setColor(numbers[2]);
            g2.fillRect(numbers[2], numbers[2], Resources.screenLimit, Resources.viewHeight);
            return;
        }
        if (introMode) {
            // During intro the fill alternates between colours numbers[16] and numbers[2], chosen
            // by frameCounter modulo numbers[14].
            if (frameCounter % numbers[14] > numbers[15]) {
                g2.setColor(numbers[16]);
            } else {
                g2.setColor(numbers[2]);
            }
            g2.fillRect(numbers[2], numbers[2], Resources.screenLimit, Resources.viewHeight);
            return;
        }
        if (!hasLayers || textMode || tileImages == null) {
            g2.setColor(tileBase);
            g2.fillRect(numbers[2], numbers[2], Resources.screenLimit, Resources.viewHeight);
            return;
        }
        g2.setColor(tileBase);
        // Only the band above topLine is filled here.
        g2.fillRect(numbers[2], numbers[2], Resources.screenLimit, topLine);
        int wrap;
        if (levelId >= 0 && levelId <= numbers[0]) {
            if (tileImages[numbers[2]] != null) {
                // Each layer starts at minus its shifted scroll offset modulo its period, so the
                // first copy begins at or left of x 0 and copies step right until screenLimit.
                // With a shifted offset of 50, modulus 20 and the step of 24, copies start at −10,
                // then 14, 38 and on.
                int startX = -((Resources.screenShakeOffset >> numbers[0]) % numbers[17]);
                for (int ix = startX; ix < Resources.screenLimit; ix += 24) {
                    g2.drawImage(tileImages[numbers[2]], ix, baseLine, numbers[2]);
                }
            }
            if (tileImages[numbers[0]] != null) {
                int startX = -((Resources.screenShakeOffset >> numbers[1]) % numbers[17]);
                for (int ix = startX; ix < Resources.screenLimit; ix += 24) {
                    g2.drawImage(tileImages[numbers[0]], ix, lineD, numbers[2]);
                }
            }
            if (tileImages[numbers[13]] != null) {
                int startX = -((Resources.screenShakeOffset >> numbers[18]) % numbers[19]);
                for (int ix = startX; ix < Resources.screenLimit; ix += 64) {
                    g2.drawImage(tileImages[numbers[13]], ix, lineF, numbers[2]);
                }
            }
            if (skyImage != null) {
                g2.drawImage(skyImage, iconX, iconY, numbers[13]);
            }
            if (groundImage != null) {
                for (int i = numbers[2]; i < numbers[1]; i++) {
                    g2.drawImage(groundImage, scrollX[i], scrollLimit[i], numbers[13]);
                }
            }
            if (tileImages[numbers[1]] != null) {
                int startX = -((Resources.screenShakeOffset >> numbers[13]) % numbers[20]);
                for (int ix = startX; ix < Resources.screenLimit; ix += 192) {
                    g2.drawImage(tileImages[numbers[1]], ix, lineE, numbers[2]);
                }
            }
        } else if (levelId >= numbers[1] && levelId <= numbers[21]) {
            if (skyImage != null) {
                g2.drawImage(skyImage, iconX, iconY, numbers[13]);
            }
            if (groundImage != null) {
                for (int i = numbers[2]; i < scrollX.length; i++) {
                    g2.drawImage(groundImage, scrollX[i], scrollLimit[i], numbers[13]);
                }
            }
            if (levelId != numbers[1]) {
                if (tileImages[numbers[13]] != null) {
                    // Mid-range layers use levelHeights for the shift and levelWidths for both
                    // modulus and step. They are drawn farthest first: the topmost layer at lineF,
                    // then lineE, lineH and lineG.
                    for (wrap = -((Resources.screenShakeOffset >> levelHeights[numbers[13]]) % levelWidths[numbers[13]]); wrap < Resources.screenLimit; wrap += levelWidths[numbers[13]]) {
                        g2.drawImage(tileImages[numbers[13]], wrap, lineF, numbers[2]);
                    }
                }
                if (tileImages[numbers[1]] != null) {
                    for (wrap = -((Resources.screenShakeOffset >> levelHeights[numbers[1]]) % levelWidths[numbers[1]]); wrap < Resources.screenLimit; wrap += levelWidths[numbers[1]]) {
                        g2.drawImage(tileImages[numbers[1]], wrap, lineE, numbers[2]);
                    }
                }
                if (tileImages[numbers[0]] != null) {
                    for (wrap = -((Resources.screenShakeOffset >> levelHeights[numbers[0]]) % levelWidths[numbers[0]]); wrap < Resources.screenLimit; wrap += levelWidths[numbers[0]]) {
                        g2.drawImage(tileImages[numbers[0]], wrap, lineH, numbers[2]);
                    }
                }
                if (tileImages[numbers[2]] != null) {
                    for (wrap = -((Resources.screenShakeOffset >> levelHeights[numbers[2]]) % levelWidths[numbers[2]]); wrap < Resources.screenLimit; wrap += levelWidths[numbers[2]]) {
                        g2.drawImage(tileImages[numbers[2]], wrap, lineG, numbers[2]);
                    }
                }
            }
        } else if (levelId >= numbers[15] && levelId <= numbers[22]) {
            g2.setColor(tileBase);
            g2.fillRect(numbers[2], numbers[2], Resources.screenLimit, Resources.viewHeight);
            if (levelId != numbers[23] && tileImages[numbers[13]] != null) {
                int startX = -((Resources.screenShakeOffset >> levelHeights[numbers[13]]) % levelWidths[numbers[13]]);
                for (wrap = startX; wrap < Resources.screenLimit; wrap += levelWidths[numbers[13]]) {
                    if (levelId != numbers[24] && levelId != numbers[25]) {
                        g2.drawImage(tileImages[numbers[13]], wrap, lineF, numbers[2]);
                        continue;
                    }
                    g2.drawImage(tileImages[numbers[13]], wrap, Resources.viewHeight - ScaledGraphics.imageHeight(tileImages[numbers[13]]), numbers[2]);
                }
            }
            if (!(levelId == numbers[23] || levelId == numbers[24] || levelId == numbers[25] || tileImages[numbers[1]] == null)) {
                // For stage type numbers[26] this layer is drawn once, at x = screenLimit, instead
                // of being tiled.
                if (Game.stageType == numbers[26]) {
                    g2.drawImage(tileImages[numbers[1]], Resources.screenLimit, lineE, numbers[2]);
                } else {
                    for (int wrap2 = -((Resources.screenShakeOffset >> (levelHeights[numbers[1]])) % (levelWidths[numbers[1]])); wrap2 < Resources.screenLimit; wrap2 += (levelWidths[numbers[1]])) {
                        if (levelId == numbers[27]) {
                            // On this level the layer is lowered by numbers[25].
                            g2.drawImage(tileImages[numbers[1]], wrap2, lineE + numbers[25], numbers[2]);
                            continue;
                        }
                        g2.drawImage(tileImages[numbers[1]], wrap2, lineE, numbers[2]);
                    }
                }
            }
            if (!(levelId == numbers[24] || levelId == numbers[25] || tileImages[numbers[0]] == null || Game.stageType == numbers[28])) {
                for (wrap = -((Resources.screenShakeOffset >> (levelHeights[numbers[0]])) % (levelWidths[numbers[0]])); wrap < Resources.screenLimit; wrap += (levelWidths[numbers[0]])) {
                    g2.drawImage(tileImages[numbers[0]], wrap, lineH, numbers[2]);
                }
            }
            // Two stage types get a solid band in colour numbers[30], starting numbers[31] below
            // lineG, drawn before the bottom layer.
            if (Game.stageType == numbers[26] || Game.stageType == numbers[29]) {
                g2.setColor(numbers[30]);
                g2.fillRect(numbers[2], lineG + numbers[31], Resources.screenLimit, Resources.viewHeight);
            }
            if (tileImages[numbers[2]] != null) {
                for (wrap = -((Resources.screenShakeOffset >> (levelHeights[numbers[2]])) % (levelWidths[numbers[2]])); wrap < Resources.screenLimit; wrap += (levelWidths[numbers[2]])) {
                    g2.drawImage(tileImages[numbers[2]], wrap, lineG, numbers[2]);
                }
            }
            if (groundImage != null) {
                // For these two levels the ground copies are raised by numbers[33]. Both branches
                // here draw the first numbers[1] copies, not scrollX.length.
                if (levelId == numbers[32] || levelId == numbers[6]) {
                    for (int i = numbers[2]; i < numbers[1]; i++) {
                        g2.drawImage(groundImage, scrollX[i], scrollLimit[i] - numbers[33], numbers[13]);
                    }
                } else {
                    for (int i = numbers[2]; i < numbers[1]; i++) {
                        g2.drawImage(groundImage, scrollX[i], scrollLimit[i], numbers[13]);
                    }
                }
            }
        }
    }
}
