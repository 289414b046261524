/*
 * Central canvas and controller of the game: it takes input, runs the frame loop, paints each
 * frame, lays out and draws the level background, and turns dialog actions into network requests.
 * Every numeric constant is read from numTable and every text constant from a decoded string
 * field, so the static block must finish initStrings and initNumbers before anything else runs.
 * Key and pointer callbacks only write static flags and coordinates, which screens and the helper
 * tests here read later. run() updates the active screen, dialogs and timers, then asks PlayCanvas
 * to repaint, which leads to paint(). setLevel fills the row and scroll fields that drawBackground
 * reads, so a level must be set before its background is drawn.
 */
package game15;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends GameHandler implements Listener, Runnable {
    public static HudRenderer mainMenu;
    public static RegisterScreen session;
    /**
     * Ring of recent drag positions written by pointerDragged; touchIndex is the last slot
     * written.
     */
    private static Bounds[] touchHistory;
    private static Image background;
    public static boolean running;
    public static boolean paused;
    public static int countdown;
    public static boolean tickFlag;
    /**
     * Time of the last frame on which run() raised tickFlag, used to space those frames about 780
     * ms apart.
     */
    private static long lastTickTime;
    /**
     * Despite its name, this is used as a fill colour: setLevel takes it from LevelData.skyColors
     * and drawBackground paints the sky with it.
     */
    private static int layerOffset;
    public static int flashTimer;
    public static int pointerX, pointerY;
    /**
     * Despite its name, this holds the y coordinate of each scrolling background copy, paired by
     * index with the x values in scrollX.
     */
    private static int[] layerX;
    public static int shakeTimer;
    public static int levelId;
    private static Image[] levelLayers;
    public static int screenWidth, screenHeight;
    public static boolean hasPointer;
    public static boolean compactLayout;
    private static int touchIndex;
    private static boolean hasLayout;
    public static Image pauseIcon;
    public static Image arrowImage;
    private static boolean[] keyHandled;
    public static GameCanvas instance;
    private static StartScreen startScreen;
    /**
     * While true, run() calls resetGame on its next frame; resumeGame sets it and resetGame clears
     * it first, so the reset happens once.
     */
    private boolean pausePending;
    /**
     * Per-layer right-shift applied to World.cameraX in drawBackground, giving each layer its own
     * scroll speed; setLevel only reassigns it for the listed levels, so other levels keep
     * whatever an earlier call left.
     */
    private static int[] levelTable;
    public static MenuController menuController;
    public static int halfWidth, halfHeight;
    /**
     * Despite its name, holds the width of each level layer image, which drawBackground uses as
     * the horizontal repeat step and as the modulus for its starting offset.
     */
    private static int[] layerHeights;
    public static boolean isSmallDevice;
    private static Image[] effectImages;
    public static volatile int pendingRepaints;
    /**
     * The three effect arrays describe two slots; a phase equal to numTable[9] marks a free slot,
     * any other value is the frame being shown.
     */
    private int[] effectX;
    private int[] effectY;
    private int[] effectPhase;
    private static Image[][] tileImages;
    private static boolean debugStatus;
    /**
     * Timestamp of the last countdown decrement, so run() lowers countdown at most once per 1000
     * ms.
     */
    public static long lastSecondTime;
    /**
     * Set on key press and cleared on release, so it reflects keys currently down; keyHeld is only
     * cleared by clearFlags and keyHandled is set on release.
     */
    public static boolean[] keyStates;
    private static Image heartImage;
    public static MessageBox dialogs;
    public static boolean timerFlag2;
    public static int frameCounter;
    /**
     * The marker arrays form two slots like the effect arrays; a frame of numTable[9] means the
     * slot is free for tryAddMarker.
     */
    private static int[] markerFrame;
    private static int[] markerX;
    private static int[] markerY;
    /**
     * Timestamp used by run() to raise timerFlag for one frame about every 7800 ms.
     */
    private static long lastAutoSave;
    /**
     * When non-null this widget takes every key press, is updated each frame and is drawn instead
     * of listMenu.
     */
    public static Widget activeDialog;
    public static boolean[] keyHeld;
    /**
     * Wrapper around the LCDUI Graphics object, which paint() swaps in on each call.
     */
    private ScaledGraphics painter = new ScaledGraphics();
    public static int touchX, touchY;
    /**
     * Last key from the accepted ranges in keyPressed; reset when a dialog consumes a key or any
     * key is released.
     */
    public static int lastKey;
    public static ChoicePanel nameDialog;
    /**
     * Updated by keyPressed and pointerReleased; isInputIdle and the idle quit check in run()
     * measure from it.
     */
    private static long lastInputTime;
    public static boolean pointerDown, isPressed;
    private static Image sunImage;
    public static boolean tutorialActive;
    public static Overlay overlayManager;
    public static Image[] iconImages;
    public static int buttonWidth;
    public static int buttonHeight;
    public static GameScene currentScreen;
    public static boolean shieldActive;
    public static int bonusCount;
    public static boolean sideFlag;
    public static ListMenu listMenu;
    public static boolean wideScreen;
    public static boolean autoPlay;
    public static boolean timerFlag;
    public static TextPanel inputDialog;
    public static Image[] gameImages;
    public static long currentTime;
    /**
     * x position of each scrolling background copy, advanced by updateBackgroundScroll and reset
     * by setLevel.
     */
    private static int[] scrollX;
    public static boolean noLayers;
    public static boolean gameOver;

    // Layer rows of the scrolling background
    private static int rowYTop;
    /**
     * rowY0 to rowY5 are the y coordinates at which drawBackground places each layer; bgX and
     * rowGap position the sun image.
     */
    private static int rowY0;
    private static int rowY1;
    private static int rowY2;
    private static int rowY3;
    private static int rowY4;
    private static int rowY5;
    private static int bgX;
    private static int rowGap;

    /**
     * Decoded text whose characters initNumbers packs into numTable, four characters per entry.
     */
    private static String encodedTable;
    private static String propertyKey;
    private static String propertyPrefix;
    private static String tileImagePrefix;
    private static String pngSuffix;
    private static String logoPath;
    private static String spritePrefix;
    private static String saveKey;
    private static String statusPrefix;
    private static String statusSuffixA;
    private static String statusSuffixB;
    private static String levelLayerPrefix;
    private static String spritePathB;
    private static String spritePathA;
    private static String bgPath;
    private static String sunImagePath;
    private static String upperOverlayPath;
    private static String sunImagePathAlt;
    private static String overlayPath;
    private static String countdownLabel;
    private static String dialogSuffix;
    private static String imagePrefixA;
    private static String imagePrefixB;
    private static String effectPrefix;
    private static String menuLabelA;
    private static String menuLabelB;

    /**
     * Source of every numeric constant in this class, including array sizes, flags, ids and
     * offsets; it is null until initNumbers runs.
     */
    private static int[] numTable;

    static {
        // initStrings must run first because initNumbers reads encodedTable, and every line after
        // these two indexes numTable.
        initStrings();
        initNumbers();
        noLayers = numTable[2] != 0;
        tutorialActive = numTable[0] != 0;
        isSmallDevice = numTable[0] != 0;
        shieldActive = numTable[2] != 0;
        hasPointer = numTable[2] != 0;
        // The three key arrays share the size numTable[27], the same bound used by clearKeyStates
        // and clearFlags.
        keyHeld = new boolean[numTable[27]];
        keyHandled = new boolean[numTable[27]];
        keyStates = new boolean[numTable[27]];
        touchHistory = new Bounds[numTable[18]];
        listMenu = new ListMenu();
        new SynchronizedVector();
        touchIndex = numTable[2];
        gameImages = new Image[numTable[1]];
        levelId = numTable[9];
        lastInputTime = 0L;
        new SynchronizedVector();
        sideFlag = numTable[2] != 0;
    }

    public GameCanvas() {
        // Sets up PlayCanvas as a full-screen surface that forwards events to this object, then
        // reads its size, since the layout below depends on it.
        PlayCanvas.instance.setFullScreenMode(numTable[0] != 0);
        PlayCanvas.instance.setHandler(this);
        screenWidth = PlayCanvas.instance.getColumns();
        screenHeight = PlayCanvas.instance.getRows();
        halfWidth = screenWidth / numTable[1];
        halfHeight = screenHeight / numTable[1];
        String platform;
        // debugStatus comes from the system property named by propertyKey: if its value starts
        // with propertyPrefix the low bit of numTable[0] is used, otherwise the low bit of
        // numTable[2]; a missing property takes the second path, and showVersion reads the result.
        debugStatus = (platform = System.getProperty(propertyKey)) != null
                && platform.indexOf(propertyPrefix) == 0 ? (numTable[0] & 1) != 0 : (numTable[2] & 1) != 0;
        // The pointer, wide-screen and compact flags are only set on devices reporting pointer
        // events, with the width thresholds numTable[3] and numTable[4].
        if (PlayCanvas.instance.hasPointerEvents()) {
            hasPointer = numTable[0] != 0;
            if (screenWidth >= numTable[3]) {
                wideScreen = numTable[0] != 0;
            }
            if (screenWidth < numTable[4]) {
                compactLayout = numTable[0] != 0;
            }
        }

        dialogs = new MessageBox();
        // Short screens get a smaller HUD bar and tile height before the HUD and the scene tile
        // height are computed further down.
        if (screenHeight <= numTable[5]) {
            HudRenderer.barHeight = numTable[6];
            GameScene.tileHeight = numTable[7];
        }

        overlayManager = new Overlay();
        // instance is assigned before the HUD and the rest of the setup run, so any getInstance
        // call made during that setup returns this object instead of building another.
        instance = this;
        System.gc();
        mainMenu = new HudRenderer();
        if (!noLayers) {
            // tileImages is static and filled once, so a later GameCanvas reuses the loaded
            // frames; the effect arrays below belong to each instance.
            if (tileImages == null) {
                tileImages = new Image[numTable[1]][numTable[8]];
                for (int side = numTable[2]; side < numTable[1]; side++) {
                    for (int frame = numTable[2]; frame < numTable[8]; frame++) {
                        // Names are built by plain concatenation, for example side 1 and frame 3
                        // give tileImagePrefix + "13" + pngSuffix.
                        tileImages[side][frame] = loadImage(tileImagePrefix + side + frame + pngSuffix);
                    }
                }
            }

            effectX = new int[numTable[1]];
            effectY = new int[numTable[1]];
            effectPhase = new int[numTable[1]];
            // Both effect slots start free, marked with numTable[9].
            effectPhase[numTable[2]] = effectPhase[numTable[0]] = numTable[9];
        }

        initTiles();
        StringTable.setMode(numTable[2]);
        GameSettings.init();
        heartImage = loadImage(logoPath);
        // On touch devices the button sprites are loaded and the button size is taken from the
        // first one.
        if (hasPointer) {
            for (int i = numTable[2]; i < numTable[1]; i++) {
                gameImages[i] = loadImage(spritePrefix + i + pngSuffix);
            }

            buttonWidth = ScaledGraphics.getImageWidth(gameImages[numTable[2]]);
            buttonHeight = ScaledGraphics.getImageHeight(gameImages[numTable[2]]);
            ScaledGraphics.getImageWidth(gameImages[numTable[0]]);
            ScaledGraphics.getImageHeight(gameImages[numTable[0]]);
        } else if (RMS.readInt(saveKey) == numTable[0]) {
            noLayers = numTable[0] != 0;
        }

        TileAtlas.loadImages();
        if (PlayCanvas.instance.hasPointerEvents()) {
            new SynchronizedVector();
        }

        // Runs after the short-screen change to GameScene.tileHeight above, so that change is
        // taken into account.
        GameScene.updateTileHeight();
        startScreen = new StartScreen();
    }

    /**
     * Clears only keyStates; keyHeld is cleared by clearFlags and keyHandled is left as it is.
     */
    public static void clearKeyStates() {
        for (int i = numTable[2]; i < numTable[27]; i++) {
            keyStates[i] = numTable[2] != 0;
        }
    }

    /**
     * Chooses the layer offsets, parallax shifts, images and row positions for a level and stores
     * them in the static fields drawBackground reads. The three offsets only take effect in the
     * block for levels from numTable[1] to numTable[32], where they move rowY5, rowY3 and rowY4.
     */
    public static void setLevel(int newLevel) {
        int layer1Offset = numTable[2];
        int layer2Offset = numTable[2];
        int layer3Offset = numTable[2];
        levelId = newLevel;
        switch (newLevel) {
            case 4:
                layer1Offset = numTable[34];
                layer2Offset = numTable[21];
                break;
            case 6:
                layer1Offset = numTable[25];
                break;
            case 9:
                layer1Offset = numTable[22];
                layer2Offset = numTable[14];
                layer3Offset = numTable[21];
                break;
            case 13:
                layer1Offset = numTable[10];
                break;
            default:
                break;
        }
        // Parallax shift per layer
        switch (newLevel) {
            // Levels 5 and 10 give the first four layers one shared shift, so those layers scroll
            // together; the longer list gives each deeper layer a larger shift, so it scrolls more
            // slowly.
            case 5:
            case 10:
                levelTable = new int[numTable[18]];
                levelTable[numTable[2]] = numTable[0];
                levelTable[numTable[0]] = numTable[0];
                levelTable[numTable[1]] = numTable[0];
                levelTable[numTable[13]] = numTable[0];
                break;
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                levelTable = new int[numTable[18]];
                levelTable[numTable[2]] = numTable[0];
                levelTable[numTable[0]] = numTable[1];
                levelTable[numTable[1]] = numTable[13];
                levelTable[numTable[13]] = numTable[18];
                break;
            default:
                break;
        }

        // Demo mode uses no images: every row sits at the world height, hasLayout is cleared, and
        // only the sun and background positions are computed, with the same formulas as the normal
        // path below.
        if (GameLoop.demoMode) {
            layerOffset = numTable[2];
            levelLayers = null;
            layerHeights = new int[numTable[18]];
            background = null;
            sunImage = null;
            hasLayout = numTable[2] != 0;
            rowYTop = World.worldHeight;
            rowY1 = World.worldHeight;
            rowY2 = World.worldHeight;
            rowY3 = World.worldHeight;
            rowY4 = World.worldHeight;
            rowY0 = World.worldHeight;
            rowY5 = World.worldHeight;
            bgX = numTable[13] * World.worldWidth / numTable[18];
            rowGap = rowYTop / numTable[13];
            int[] xs = new int[numTable[1]];
            xs[numTable[2]] = World.worldWidth / numTable[13];
            xs[numTable[0]] = numTable[1] * World.worldWidth / numTable[13];
            scrollX = xs;
            int[] ys = new int[numTable[1]];
            ys[numTable[2]] = rowYTop / numTable[1] - numTable[23];
            ys[numTable[0]] = rowYTop / numTable[1] + numTable[23];
            layerX = ys;
            return;
        }

        // levelId must be a valid index into LevelData.skyColors and LevelData.layerIds.
        layerOffset = LevelData.skyColors[levelId];
        // Any exception in this block is dropped, leaving the images that failed unset while the
        // row layout below still runs.
        try {
            if (!noLayers) {
                levelLayers = new Image[numTable[18]];
                layerHeights = new int[numTable[18]];
                for (int layer = numTable[2]; layer < numTable[18]; layer++) {
                    try {
                        // A layerIds entry equal to numTable[9] means the layer has no image; the
                        // inner catch lets the loop go on to the next layer if one lookup throws.
                        if (LevelData.layerIds[levelId][layer] != numTable[9]) {
                            levelLayers[layer] = loadImage(levelLayerPrefix + layer
                                    + LevelData.layerIds[levelId][layer] + pngSuffix);
                        }
                    } catch (Exception e) {
                    }
                    if (levelLayers[layer] != null) {
                        // The image width is stored as the repeat step used when the layer is
                        // tiled across the screen.
                        layerHeights[layer] = ScaledGraphics.getImageWidth(levelLayers[layer]);
                    }
                }
                // These levels replace chosen layers with fixed sprites and store the new widths.
                if (levelId == numTable[14]) {
                    levelLayers[numTable[0]] = loadImage(spritePathB);
                    levelLayers[numTable[1]] = loadImage(spritePathB);
                    layerHeights[numTable[0]] = ScaledGraphics.getImageWidth(levelLayers[numTable[0]]);
                    layerHeights[numTable[1]] = ScaledGraphics.getImageWidth(levelLayers[numTable[1]]);
                }
                if (levelId == numTable[25]) {
                    levelLayers[numTable[13]] = loadImage(spritePathA);
                    layerHeights[numTable[13]] = ScaledGraphics.getImageWidth(levelLayers[numTable[13]]);
                }
                if (levelId == numTable[27]) {
                    if (hasPointer) {
                        // rowY0 sits the first layer on the screen bottom and rowY5 stacks the
                        // second above it; for example, a 320 screen with images 40 and 60 high
                        // gives rowY0 280 and rowY5 220. Without a pointer the stack is raised by
                        // numTable[26] more.
                        rowY5 = (rowY0 = screenHeight - ScaledGraphics.getImageHeight(levelLayers[numTable[2]]))
                                - ScaledGraphics.getImageHeight(levelLayers[numTable[0]]);
                    } else {
                        rowY5 = (rowY0 = screenHeight - ScaledGraphics.getImageHeight(levelLayers[numTable[2]])
                                - numTable[26]) - ScaledGraphics.getImageHeight(levelLayers[numTable[0]]);
                    }
                }
                if (levelId == numTable[6] && hasPointer) {
                    rowY5 = (rowY0 = screenHeight - ScaledGraphics.getImageHeight(levelLayers[numTable[2]]))
                            - ScaledGraphics.getImageHeight(levelLayers[numTable[0]]) + numTable[12];
                }
                if (levelId == numTable[22]) {
                    if (hasPointer) {
                        rowY5 = (rowY0 = screenHeight - ScaledGraphics.getImageHeight(levelLayers[numTable[2]]))
                                - ScaledGraphics.getImageHeight(levelLayers[numTable[0]]) + numTable[12];
                    } else {
                        rowY5 = (rowY0 = screenHeight - ScaledGraphics.getImageHeight(levelLayers[numTable[2]])
                                - numTable[35]) - ScaledGraphics.getImageHeight(levelLayers[numTable[0]])
                                + numTable[12];
                    }
                }
            }
            // Only levels 0 to numTable[0] get the default background and sun; the checks below
            // can replace or clear them for particular levels.
            if (levelId >= 0 && levelId <= numTable[0]) {
                background = loadImage(bgPath);
                sunImage = loadImage(sunImagePath);
            } else {
                background = null;
                sunImage = null;
            }
            if (levelId == numTable[1]) {
                background = loadImage(upperOverlayPath);
                sunImage = loadImage(sunImagePathAlt);
            }
            if (levelId == numTable[15] || levelId == numTable[24] || levelId == numTable[25]) {
                if (GameSettings.variant == numTable[31]) {
                    background = null;
                } else {
                    background = loadImage(bgPath);
                }
            }
            // newLevel equals levelId here; these two levels use the overlay as background, and
            // drawBackground raises its copies by numTable[33].
            if (newLevel == numTable[32] || newLevel == numTable[6]) {
                background = loadImage(overlayPath);
            }
        } catch (Exception e) {
        }

        hasLayout = numTable[2] != 0;
        if (!noLayers) {
            hasLayout = numTable[0] != 0;
            // rowYTop, the bottom of the sky fill, is only recomputed when the first three layers
            // all exist: the world height minus their summed heights plus numTable[24]. With a
            // world height of 300 and heights 40, 50 and 60 it becomes 150 plus that adjustment.
            if (levelLayers[numTable[2]] != null && levelLayers[numTable[0]] != null
                    && levelLayers[numTable[1]] != null) {
                rowYTop = World.worldHeight - (ScaledGraphics.getImageHeight(levelLayers[numTable[2]])
                        + ScaledGraphics.getImageHeight(levelLayers[numTable[0]])
                        + ScaledGraphics.getImageHeight(levelLayers[numTable[1]])) + numTable[24];
            }
            // rows 1 to 3 stack each layer on top of the one below it; a missing image leaves its
            // row at the value an earlier call left.
            if (levelLayers[numTable[2]] != null) {
                rowY1 = World.worldHeight - ScaledGraphics.getImageHeight(levelLayers[numTable[2]]);
            }
            if (levelLayers[numTable[0]] != null) {
                rowY2 = rowY1 - ScaledGraphics.getImageHeight(levelLayers[numTable[0]]);
            }
            if (levelLayers[numTable[1]] != null) {
                rowY3 = rowY2 - ScaledGraphics.getImageHeight(levelLayers[numTable[1]]);
            }
            if (levelLayers[numTable[13]] != null) {
                rowY4 = rowY2 - ScaledGraphics.getImageHeight(levelLayers[numTable[13]]) - numTable[14];
            }
            // In this range the stack is rebuilt from rowY0 upward with the per-level offsets. For
            // example, a world height of 300 and a first layer 40 high give rowY0 260; a second
            // layer 50 high with offset 10 gives rowY5 220.
            if (levelId >= numTable[1] && levelId <= numTable[32]) {
                int y;
                rowY0 = y = World.worldHeight - ScaledGraphics.getImageHeight(levelLayers[numTable[2]]);
                if (levelLayers[numTable[0]] != null) {
                    y = y - ScaledGraphics.getImageHeight(levelLayers[numTable[0]]) + layer1Offset;
                }
                rowY5 = y;
                if (levelLayers[numTable[13]] != null) {
                    y = y - ScaledGraphics.getImageHeight(levelLayers[numTable[13]]) + layer3Offset;
                }
                rowY4 = y;
                rowYTop = y;
                if (levelLayers[numTable[1]] != null) {
                    rowY3 = rowY5 - ScaledGraphics.getImageHeight(levelLayers[numTable[1]]) + layer2Offset;
                }
                // For this level the sky fill extends over the whole screen height.
                if (levelId == numTable[1]) {
                    rowYTop = screenHeight;
                }
            }
        }

        // Push the layers down so they reach two thirds of the world height
        int lift;
        // lift is the distance from the reference row, rowY5 in this range and rowY2 otherwise,
        // down to the target height; for a target of 200, a row at 180 gives 20.
        if (levelId >= numTable[1] && levelId <= numTable[25]) {
            lift = numTable[1] * World.worldHeight / numTable[13] - rowY5;
        } else {
            lift = numTable[1] * World.worldHeight / numTable[13] - rowY2;
        }
        // A row already below the target, such as 220 against 200, gives a negative lift, which
        // becomes numTable[2].
        if (lift < 0) {
            lift = numTable[2];
        }
        if (GameSettings.variant == numTable[36] && GameSettings.variant == numTable[37]) {
            rowY0 += lift;
        }
        // rowY5 is only lifted for levels up to numTable[21], although other levels also set it
        // above.
        if (levelId >= numTable[1] && levelId <= numTable[21]) {
            rowY5 += lift;
        }
        rowYTop += lift;
        rowY1 += lift;
        rowY2 += lift;
        rowY3 += lift;
        rowY4 += lift;
        // The sun and background positions are derived from rowYTop after the lift, so they follow
        // the lifted layers.
        bgX = numTable[13] * World.worldWidth / numTable[18];
        rowGap = rowYTop / numTable[13];
        // By default two background copies are placed across the width, their y values set
        // numTable[23] either side of a point derived from rowYTop.
        scrollX = new int[numTable[1]];
        layerX = new int[numTable[1]];
        scrollX[numTable[2]] = World.worldWidth / numTable[13];
        layerX[numTable[2]] = rowYTop / numTable[1] - numTable[23];
        scrollX[numTable[0]] = numTable[1] * World.worldWidth / numTable[13];
        layerX[numTable[0]] = rowYTop / numTable[1] + numTable[23];
        // This level uses longer position arrays; updateBackgroundScroll and the middle branch of
        // drawBackground loop to scrollX.length, so every copy here is moved and drawn.
        if (levelId == numTable[1]) {
            rowGap = rowYTop / numTable[8];
            scrollX = new int[numTable[8]];
            layerX = new int[numTable[8]];
            scrollX[numTable[2]] = World.worldWidth / numTable[13];
            layerX[numTable[2]] = rowYTop / numTable[13] - numTable[38];
            scrollX[numTable[0]] = numTable[13] * World.worldWidth / numTable[18];
            layerX[numTable[0]] = rowYTop / numTable[13] + numTable[25];
            scrollX[numTable[1]] = World.worldWidth / numTable[13] - numTable[6];
            layerX[numTable[1]] = rowYTop / numTable[13] + numTable[25];
            scrollX[numTable[13]] = World.worldWidth / numTable[6];
            layerX[numTable[13]] = rowYTop / numTable[1] + numTable[25];
            scrollX[numTable[18]] = numTable[1] * World.worldWidth / numTable[13] + numTable[39];
            layerX[numTable[18]] = rowYTop / numTable[13] + numTable[25];
        }
        // These overrides come after the lift, so the rows they set are not moved by it.
        if (!noLayers) {
            if (levelId == numTable[23]) {
                // Pins the first two layers at a fixed distance above the world floor.
                rowY0 = rowY5 = World.floorY - numTable[40];
            }
            if (levelId == numTable[14] && levelLayers[numTable[13]] != null) {
                rowY4 = rowY3 - ScaledGraphics.getImageHeight(levelLayers[numTable[13]]);
            }
            if (levelId == numTable[24] || levelId == numTable[25]) {
                // rowY4 is zeroed for these levels; drawBackground instead places their fourth
                // layer against the bottom of the world.
                rowY4 = numTable[2];
            }
        }
    }

    /**
     * Fills every string field by decoding its byte array; it runs from the static block ahead of
     * initNumbers, which needs encodedTable.
     */
    private static void initStrings() {
        propertyKey = decodeBytes(new byte[]{});
        propertyPrefix = decodeBytes(new byte[]{});
        tileImagePrefix = decodeBytes(new byte[]{});
        pngSuffix = decodeBytes(new byte[]{});
        logoPath = decodeBytes(new byte[]{});
        spritePrefix = decodeBytes(new byte[]{});
        saveKey = decodeBytes(new byte[]{12, -80, 11, -76, 116, -26, 119, 78, -64, 74, 0, -12});
        statusPrefix = decodeBytes(new byte[]{});
        statusSuffixA = decodeBytes(new byte[]{});
        statusSuffixB = decodeBytes(new byte[]{});
        levelLayerPrefix = decodeBytes(new byte[]{});
        spritePathB = decodeBytes(new byte[]{});
        spritePathA = decodeBytes(new byte[]{});
        bgPath = decodeBytes(new byte[]{});
        sunImagePath = decodeBytes(new byte[]{});
        upperOverlayPath = decodeBytes(new byte[]{});
        sunImagePathAlt = decodeBytes(new byte[]{});
        overlayPath = decodeBytes(new byte[]{});
        countdownLabel = decodeBytes(new byte[]{});
        dialogSuffix = decodeBytes(new byte[]{});
        imagePrefixA = decodeBytes(new byte[]{});
        imagePrefixB = decodeBytes(new byte[]{});
        effectPrefix = decodeBytes(new byte[]{});
        menuLabelA = decodeBytes(new byte[]{});
        menuLabelB = decodeBytes(new byte[]{});
        encodedTable = decodeBytes(new byte[]{-72, 33, -126, -2, -6, 7, 7, 32, 55, -73,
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

    public static void showMessage(String message) {
        // A single OK button whose action numTable[53] is delivered to this canvas's onEvent;
        // dialogs exists only after the constructor has run.
        dialogs.style = numTable[2];
        dialogs.layout(message, null, new MenuItem(StringTable.okLabel, instance, numTable[53], null), null);
        activeDialog = dialogs;
    }

    public static void clearDialogs() {
        // The null checks matter because both panels are only created by createScreens; each text
        // box's input mode is reset before the dialog is closed.
        if (inputDialog != null) {
            inputDialog.box.setInputMode(numTable[51]);
        }
        if (nameDialog != null) {
            nameDialog.optionA.setInputMode(numTable[51]);
            nameDialog.optionB.setInputMode(numTable[51]);
        }
        activeDialog = null;
    }

    /**
     * Draws each active effect slot with the tile frame for its current phase, skipping free slots
     * and positions isInView rejects.
     */
    public final void drawEffects(ScaledGraphics g) {
        if (!noLayers) {
            for (int i = numTable[2]; i < numTable[1]; i++) {
                if (effectPhase[i] != numTable[9] && isInView(effectX[i], effectY[i])) {
                    g.drawImage(tileImages[i][effectPhase[i]], effectX[i], effectY[i], numTable[13]);
                }
            }
        }
    }

    /**
     * Builds the ticker text from the prefix, app name and version; a suffix is added only when
     * debugStatus is set, and isSmallDevice selects which one.
     */
    public static void showVersion(int code) {
        String text = statusPrefix + GameMidlet.appName + ":" + GameMidlet.appVersion;
        if (debugStatus) {
            if (!isSmallDevice) {
                text = text + statusSuffixA;
            } else {
                text = text + statusSuffixB;
            }
        }
        Ticker.getInstance().setText(text);
    }

    public static void showTitle() {
        showPrompt(StringTable.backLabel);
    }

    /**
     * The action's data is a vector with the code at index 0 and the text at index 1, the layout
     * that the 8883 branch of onEvent reads back.
     */
    public final void showChoiceDialog(String confirmLabel, String cancelLabel, short code, String text,
                                       String message) {
        SynchronizedVector data;
        (data = new SynchronizedVector()).addElement(code);
        data.addElement(text);
        dialogs.layout(message, new MenuItem(confirmLabel, this, numTable[55], data), null,
                new MenuItem(cancelLabel, this, numTable[52], null));
        activeDialog = dialogs;
    }

    /**
     * Accepts a point inside the camera's horizontal span and vertically from cameraY to the
     * bottom plus a margin of numTable[46], edges included; with cameraX 100 and worldWidth 240, x
     * values 100 and 340 pass and 341 fails.
     */
    public static boolean isInView(int x, int y) {
        if (x < World.cameraX) {
            return numTable[2] != 0;
        }
        if (x > World.cameraX + World.worldWidth) {
            return numTable[2] != 0;
        }
        if (y < World.cameraY) {
            return numTable[2] != 0;
        }
        if (y <= World.cameraY + World.worldHeight + numTable[46]) {
            return numTable[0] != 0;
        }
        return numTable[2] != 0;
    }

    public static void showDialog(String message, MenuItem item) {
        dialogs.layout(message, null, item, null);
        activeDialog = dialogs;
    }

    @Override
    protected final void pointerPressed(int x, int y) {
        pointerDown = numTable[2] != 0;
        isPressed = numTable[0] != 0;
        GameScene.anchorX = numTable[9];
        pointerX = x;
        pointerY = y;
    }

    public void resetGame() {
        // pausePending is cleared first so run() does not start another reset next frame. The
        // steps share one try block, so if one throws, the steps after it are skipped without any
        // notice.
        pausePending = numTable[2] != 0;
        menuController.show();
        try {
            Actor.clearAll();
            World.clearObjects();
            World.clearCache();
            clearDialogs();
            StatusBar.hide();
            World.setLoading(numTable[0] != 0);
            World.cameraX = numTable[12];
            setLevel(GameSettings.level);
            World.units.removeAllElements();
            World.buildings.removeAllElements();
            World.bullets.removeAllElements();
            World.effects.removeAllElements();
            Actor.selection = null;
            return;
        } catch (Exception e) {
            return;
        }
    }

    public static void tickFlash() {
        // flashTimer only counts down while the shield is active, and the shield switches off once
        // it goes below zero; drawBackground flashes the screen while the shield is on.
        if (shieldActive && (flashTimer -= numTable[0]) < 0) {
            shieldActive = numTable[2] != 0;
        }
    }

    @Override
    protected final void pointerReleased(int x, int y) {
        pointerDown = numTable[0] != 0;
        gameOver = numTable[0] != 0;
        lastInputTime = System.currentTimeMillis();
        touchX = x;
        touchY = y;
        pointerX = x;
        pointerY = y;
    }

    @Override
    protected final void keyReleased(int key) {
        lastKey = numTable[2];
        switch (key) {
            case -39:
            case -2:
                keyStates[numTable[23]] = numTable[2] != 0;
                return;
            case -38:
            case -1:
                keyStates[numTable[1]] = numTable[2] != 0;
                return;
            case -22:
            case -7:
                keyStates[numTable[32]] = numTable[2] != 0;
                keyHandled[numTable[32]] = numTable[0] != 0;
                return;
            case -21:
            case -6:
                keyStates[numTable[25]] = numTable[2] != 0;
                keyHandled[numTable[25]] = numTable[0] != 0;
                return;
            case -5:
            case 10:
                keyStates[numTable[8]] = numTable[2] != 0;
                keyHandled[numTable[8]] = numTable[0] != 0;
                return;
            case -4:
                keyStates[numTable[21]] = numTable[2] != 0;
                return;
            case -3:
                keyStates[numTable[18]] = numTable[2] != 0;
                return;
            case 35:
                keyStates[numTable[24]] = numTable[2] != 0;
                keyHandled[numTable[24]] = numTable[0] != 0;
                return;
            case 42:
                keyStates[numTable[14]] = numTable[2] != 0;
                keyHandled[numTable[14]] = numTable[0] != 0;
                return;
            case 48:
                keyStates[numTable[2]] = numTable[2] != 0;
                keyHandled[numTable[2]] = numTable[0] != 0;
                return;
            case 49:
                // Digit keys 1 to 6 and 8 only change state during the tutorial in the game scene
                // with no popup open, matching the checks in keyPressed.
                if (currentScreen == World.gameScene && tutorialActive && !Popups.getInstance().open) {
                    keyStates[numTable[0]] = numTable[2] != 0;
                    keyHandled[numTable[0]] = numTable[0] != 0;
                }
                return;
            case 50:
                if (currentScreen == World.gameScene && tutorialActive && !Popups.getInstance().open) {
                    keyStates[numTable[1]] = numTable[2] != 0;
                    keyHandled[numTable[1]] = numTable[0] != 0;
                }
                return;
            case 51:
                if (currentScreen == World.gameScene && tutorialActive && !Popups.getInstance().open) {
                    keyStates[numTable[13]] = numTable[2] != 0;
                    keyHandled[numTable[13]] = numTable[0] != 0;
                }
                return;
            case 52:
                if (currentScreen == World.gameScene && tutorialActive && !Popups.getInstance().open) {
                    keyStates[numTable[18]] = numTable[2] != 0;
                    keyHandled[numTable[18]] = numTable[0] != 0;
                }
                return;
            case 53:
                if (currentScreen == World.gameScene && tutorialActive && !Popups.getInstance().open) {
                    keyStates[numTable[8]] = numTable[2] != 0;
                    keyHandled[numTable[8]] = numTable[0] != 0;
                }
                // break ends the method just as return would, since nothing follows the switch.
                break;
            case 54:
                if (currentScreen == World.gameScene && tutorialActive && !Popups.getInstance().open) {
                    keyStates[numTable[21]] = numTable[2] != 0;
                    keyHandled[numTable[21]] = numTable[0] != 0;
                }
                return;
            case 55:
                keyStates[numTable[15]] = numTable[2] != 0;
                keyHandled[numTable[15]] = numTable[0] != 0;
                return;
            case 56:
                if (currentScreen == World.gameScene && tutorialActive && !Popups.getInstance().open) {
                    keyStates[numTable[23]] = numTable[2] != 0;
                    keyHandled[numTable[23]] = numTable[0] != 0;
                }
                return;
            case 57:
                keyStates[numTable[34]] = numTable[2] != 0;
                keyHandled[numTable[34]] = numTable[0] != 0;
                return;
            default:
                break;
        }
    }

    /**
     * Moves each active effect one frame on and frees it once the phase reaches numTable[8], the
     * number of frames per side in tileImages; slot 0 drifts left and slot 1 right, and both rise.
     */
    public final void updateEffects() {
        if (!noLayers) {
            for (int i = numTable[2]; i < numTable[1]; i++) {
                if (effectPhase[i] != numTable[9]) {
                    effectPhase[i] += numTable[0];
                    if (effectPhase[i] >= numTable[8]) {
                        effectPhase[i] = numTable[9];
                    }
                    if (i == 0) {
                        effectX[i] -= numTable[0];
                    } else {
                        effectX[i] += numTable[0];
                    }
                    effectY[i] -= numTable[0];
                }
            }
        }
    }

    /**
     * Builds the canvas on first use; the constructor stores itself in instance.
     */
    public static GameCanvas getInstance() {
        if (instance == null) {
            instance = new GameCanvas();
        }
        return instance;
    }

    public final void showTwoButtonDialog(String confirmLabel, String cancelLabel, String value, String message) {
        // The confirm button carries the given value as its data, and the cancel action is the
        // same one the other dialogs use to close.
        dialogs.layout(message, new MenuItem(confirmLabel, this, numTable[54], value), null,
                new MenuItem(cancelLabel, this, numTable[52], null));
        activeDialog = dialogs;
    }

    @Override
    protected final void pointerDragged(int x, int y) {
        // Moving at least numTable[14] pixels on either axis from the last release point sets
        // gameOver from numTable[2].
        if (FastTrig.abs(x - touchX) >= numTable[14] || FastTrig.abs(y - touchY) >= numTable[14]) {
            gameOver = numTable[2] != 0;
        }
        pointerX = x;
        pointerY = y;
        // The index runs from numTable[2] up to numTable[13] and then wraps, so the oldest entry
        // is overwritten.
        if ((touchIndex += numTable[0]) > numTable[13]) {
            touchIndex = numTable[2];
        }
        touchHistory[touchIndex] = new Bounds(x, y);
    }

    public static void showWaitNotice() {
        // A notice with no buttons, made visible at once; with no items it cannot be closed by a
        // button.
        dialogs.style = numTable[51];
        dialogs.layout(StringTable.backLabel, null, null, null);
        activeDialog = dialogs;
        dialogs.visible = numTable[0] != 0;
    }

    public static void showErrorDialog(String message) {
        dialogs.layout(message, null, new MenuItem(StringTable.closeLabel, instance, numTable[52], null), null);
        activeDialog = dialogs;
    }

    public static void clearFlags() {
        // Clears keyHeld and isPressed, the flags that key and pointer release do not clear
        // themselves.
        for (int i = numTable[2]; i < numTable[27]; i++) {
            keyHeld[i] = numTable[2] != 0;
        }
        isPressed = numTable[2] != 0;
    }

    public static void showNotice(String message) {
        dialogs.style = numTable[51];
        dialogs.layout(message, null, null, null);
        activeDialog = dialogs;
        dialogs.visible = numTable[0] != 0;
    }

    public static void showDialogWithData(String message, int action, Object data) {
        // The close button is placed at a fixed spot near the bottom centre; the data argument is
        // not passed on to the button.
        dialogs.layout(message, null, new MenuItem(StringTable.closeLabel, instance, action, null,
                screenWidth / numTable[1] - numTable[38], screenHeight - numTable[40]), null);
        activeDialog = dialogs;
    }

    public static boolean isTouchIn(int x, int y, int width, int height) {
        // Returns false when no touch is active; otherwise tests screen coordinates with edges
        // included, so x 10 and width 20 accept 10 to 30.
        if (!pointerDown && !isPressed) {
            return numTable[2] != 0;
        }
        if (pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height) {
            return numTable[0] != 0;
        }
        return numTable[2] != 0;
    }

    public static void clearCache() {
        // With levelLayers null, drawBackground falls back to filling the whole world with the sky
        // colour.
        levelLayers = null;
        background = null;
        sunImage = null;
    }

    @Override
    protected final void keyPressed(int key) {
        // Any key press counts as input for the idle timers, even one that a dialog consumes.
        lastInputTime = System.currentTimeMillis();
        if (key >= numTable[36] && key <= numTable[41] || key >= numTable[42] && key <= numTable[43]
                || key == numTable[14] || key == numTable[23] || key == numTable[32] || key == numTable[44]) {
            lastKey = key;
        }
        // An open dialog gets the key alone: the screen and the key arrays are not touched and
        // lastKey is reset.
        if (activeDialog != null) {
            activeDialog.handleKey(key);
            lastKey = numTable[2];
            return;
        }
        // The screen handles the key before keyStates and keyHeld are updated, so it sees the
        // previous state of the arrays.
        currentScreen.handleKey(key);
        switch (key) {
            case -39:
            case -2:
                if (currentScreen instanceof World) {
                    Actor.getInstance();
                }
                keyStates[numTable[23]] = numTable[0] != 0;
                keyHeld[numTable[23]] = numTable[0] != 0;
                return;
            case -38:
            case -1:
                if (currentScreen instanceof World) {
                    Actor.getInstance();
                }
                keyStates[numTable[1]] = numTable[0] != 0;
                keyHeld[numTable[1]] = numTable[0] != 0;
                return;
            case -22:
            case -7:
                keyStates[numTable[32]] = numTable[0] != 0;
                keyHeld[numTable[32]] = numTable[0] != 0;
                return;
            case -21:
            case -6:
                keyStates[numTable[25]] = numTable[0] != 0;
                keyHeld[numTable[25]] = numTable[0] != 0;
                return;
            case -5:
            case 10:
                // With a popup open, fire opens popup numTable[45] and leaves the key arrays
                // unchanged.
                if (Popups.getInstance().open) {
                    Popups.getInstance().show(numTable[45], null);
                    return;
                }
                if (currentScreen instanceof World) {
                    Actor.getInstance();
                }
                // Fire starts navigation only while the world is not finished.
                if (!World.isFinished()) {
                    GameLoop.navigateTo(numTable[2] != 0);
                }
                keyStates[numTable[8]] = numTable[0] != 0;
                keyHeld[numTable[8]] = numTable[0] != 0;
                return;
            case -4:
                if (currentScreen instanceof World) {
                    Actor.getInstance();
                }
                keyStates[numTable[21]] = numTable[0] != 0;
                keyHeld[numTable[21]] = numTable[0] != 0;
                return;
            case -3:
                if (currentScreen instanceof World) {
                    Actor.getInstance();
                }
                keyStates[numTable[18]] = numTable[0] != 0;
                keyHeld[numTable[18]] = numTable[0] != 0;
                return;
            case 35:
                keyStates[numTable[24]] = numTable[0] != 0;
                keyHeld[numTable[24]] = numTable[0] != 0;
                return;
            case 42:
                keyStates[numTable[14]] = numTable[0] != 0;
                keyHeld[numTable[14]] = numTable[0] != 0;
                return;
            case 48:
                keyStates[numTable[2]] = numTable[0] != 0;
                keyHeld[numTable[2]] = numTable[0] != 0;
                return;
            case 49:
                if (currentScreen == World.gameScene && tutorialActive && !Popups.getInstance().open) {
                    keyStates[numTable[0]] = numTable[0] != 0;
                    keyHeld[numTable[0]] = numTable[0] != 0;
                }
                return;
            case 50:
                // Unlike keys 1 and 3, these digit keys are also ignored while World.blockInput is
                // set.
                if (currentScreen == World.gameScene && tutorialActive && !Popups.getInstance().open
                        && !World.blockInput) {
                    keyStates[numTable[1]] = numTable[0] != 0;
                    keyHeld[numTable[1]] = numTable[0] != 0;
                }
                return;
            case 51:
                if (currentScreen == World.gameScene && tutorialActive && !Popups.getInstance().open) {
                    keyStates[numTable[13]] = numTable[0] != 0;
                    keyHeld[numTable[13]] = numTable[0] != 0;
                }
                return;
            case 52:
                if (currentScreen == World.gameScene && tutorialActive && !Popups.getInstance().open
                        && !World.blockInput) {
                    keyStates[numTable[18]] = numTable[0] != 0;
                    keyHeld[numTable[18]] = numTable[0] != 0;
                }
                return;
            case 53:
                if (currentScreen == World.gameScene && tutorialActive && !Popups.getInstance().open
                        && !World.blockInput) {
                    keyStates[numTable[8]] = numTable[0] != 0;
                    keyHeld[numTable[8]] = numTable[0] != 0;
                }
                break;
            case 54:
                if (currentScreen == World.gameScene && tutorialActive && !Popups.getInstance().open
                        && !World.blockInput) {
                    keyStates[numTable[21]] = numTable[0] != 0;
                    keyHeld[numTable[21]] = numTable[0] != 0;
                }
                return;
            case 55:
                keyStates[numTable[15]] = numTable[0] != 0;
                keyHeld[numTable[15]] = numTable[0] != 0;
                return;
            case 56:
                if (currentScreen == World.gameScene && tutorialActive && !Popups.getInstance().open
                        && !World.blockInput) {
                    keyStates[numTable[23]] = numTable[0] != 0;
                    keyHeld[numTable[23]] = numTable[0] != 0;
                }
                return;
            case 57:
                keyStates[numTable[34]] = numTable[0] != 0;
                keyHeld[numTable[34]] = numTable[0] != 0;
                return;
            default:
                break;
        }
    }

    /**
     * Advances each background copy one pixel on frames where frameCounter divides evenly by (i +
     * numTable[1]) << numTable[13]; addition binds before the shift, so each later copy moves less
     * often. A copy past the right edge plus the shifted image width starts again at the same
     * distance left of zero.
     */
    public static void updateBackgroundScroll() {
        if (!noLayers && background != null) {
            for (int i = numTable[2]; i < scrollX.length; i++) {
                if (frameCounter % (i + numTable[1] << numTable[13]) == 0) {
                    scrollX[i] += numTable[0];
                    if (scrollX[i] > World.worldWidth + (ScaledGraphics.getImageWidth(background) >> numTable[0])) {
                        scrollX[i] = -(ScaledGraphics.getImageWidth(background) >> numTable[0]);
                    }
                }
            }
        }
    }

    public final void startGameThread() {
        // run() executes on this new thread; calling this twice would start two frame loops
        // sharing the same static state.
        new Thread(this).start();
    }

    /**
     * Picks the path prefix from GameLoop.ambientLevel, otherwise prefixing the current scale, so
     * scale 2 and "a.png" give "2a.png". Load failures return null, which every caller must
     * handle.
     */
    public static Image loadImage(String name) {
        String path;
        if (GameLoop.ambientLevel == numTable[1]) {
            path = imagePrefixA.concat(String.valueOf(name));
        } else if (GameLoop.ambientLevel == numTable[0]) {
            path = imagePrefixB.concat(String.valueOf(name));
        } else {
            path = new StringBuilder("").append(ScaledGraphics.scale).append(name).toString();
        }
        Image image = null;
        try {
            image = Image.createImage(path);
        } catch (Exception e) {
        }
        return image;
    }

    @Override
    public final void onEvent(int id, Object data) {
        switch (id) {
            // Sends both name fields with a trailing byte of numTable[2]; the 16081 branch sends
            // the same fields with numTable[0].
            case 1608:
                Connection.getInstance().sendStringPairByte(nameDialog.optionA.getText(),
                        nameDialog.optionB.getText(), (byte) numTable[2]);
                clearDialogs();
                return;
            case 1700:
                // Ends with break, so the Navigator id checks after the switch also run for this
                // id.
                Connection.getInstance().sendShortStringByte((short) numTable[12], inputDialog.box.getText(),
                        World.selectedType);
                clearDialogs();
                break;
            case 2024:
                GameMidlet2.shared.notifyLaunch();
                return;
            case 8880:
                clearDialogs();
                startScreen.open();
                return;
            case 8881:
                Messenger.send((String) data);
                activeDialog = null;
                return;
            case 8882:
                activeDialog = null;
                return;
            // Reads back the vector built by showChoiceDialog: the Short code at index 0 and the
            // text at index 1.
            case 8883: {
                short code = (Short) ((SynchronizedVector) data).elementAt(numTable[2]);
                Messenger.sendWithCode((String) ((SynchronizedVector) data).elementAt(numTable[0]), code);
                activeDialog = null;
                return;
            }
            case 8884:
                clearDialogs();
                menuController.show();
                return;
            case 8885:
                // Tells the MIDlet it is destroyed, then exits the VM.
                GameMidlet.instance.notifyDestroyed();
                System.exit(numTable[9]);
                return;
            case 8886:
                // Asks for confirmation; the confirm button carries action numTable[58] and the
                // cancel button closes the dialog.
                showDialogPair(StringTable.parsing, new MenuItem(StringTable.bye, instance, numTable[58], null),
                        new MenuItem(StringTable.cancelLabel, instance, numTable[52], null));
                return;
            case 8887: {
                clearDialogs();
                int value = (Integer) data;
                Connection.getInstance().requestItem(value);
                return;
            }
            case 8888: {
                int value = (Integer) data;
                Connection.getInstance().confirmItem(value);
                clearDialogs();
                return;
            }
            case 8889: {
                String text = (String) data;
                clearDialogs();
                Connection.getInstance().sendMessage(text);
                return;
            }
            case 8890:
                clearDialogs();
                Connection.getInstance().sendSelection((Integer) data);
                return;
            case 8891:
                Connection.getInstance().sendSelection(numTable[2]);
                activeDialog = null;
                return;
            case 8898:
                GameMidlet.instance.notifyDestroyed();
                return;
            case 8899:
                RuntimeController.resetRuntime();
                return;
            case 9996:
                new GameOverScreen().enter();
                return;
            case 10792:
                new GameOverScreen().enter();
                return;
            case 16081:
                Connection.getInstance().sendStringPairByte(nameDialog.optionA.getText(),
                        nameDialog.optionB.getText(), (byte) numTable[0]);
                clearDialogs();
                return;
            case 88810: {
                int value = (Integer) data;
                clearDialogs();
                Connection.getInstance().requestPurchase(value);
                return;
            }
            case 88811:
                clearDialogs();
                Connection.getInstance().sendRefresh();
                return;
            case 88812: {
                Actor actor = (Actor) data;
                clearDialogs();
                Connection.getInstance().requestActorInfo(actor.id);
                return;
            }
            case 88813: {
                clearDialogs();
                Task[] tasks = (Task[]) data;
                Connection.getInstance().sendUnits(tasks);
                return;
            }
            case 88814: {
                Task[] tasks = (Task[]) data;
                clearDialogs();
                Connection.getInstance().recallUnits(tasks);
                return;
            }
            case 88815:
                World.getController();
                World.resetView();
                return;
            case 88816:
                Connection.getInstance().sendTwoStrings(nameDialog.optionA.getText(), nameDialog.optionB.getText());
                clearDialogs();
                return;
            case 88817:
                // Uses the selected building's region when there is one, otherwise numTable[2].
                if (Actor.getInstance().buildingTarget != null) {
                    Connection.getInstance().sendFourBytes((byte) numTable[2],
                            Actor.getInstance().buildingTarget.board.region, listMenu.selectedIndex, numTable[2]);
                    return;
                }
                Connection.getInstance().sendFourBytes((byte) numTable[2], numTable[2], listMenu.selectedIndex,
                        numTable[2]);
                return;
            case 88818: {
                short code = (Short) data;
                Connection.getInstance().sendShortText(code, inputDialog.box.getText());
                clearDialogs();
                return;
            }
            case 88819: {
                short code = (Short) data;
                Connection.getInstance().sendShortValue(code);
                World.getController().refresh();
                return;
            }
            case 88820: {
                // With at most numTable[0] options the choice is sent at once; otherwise a list is
                // built from every option after the first, each item carrying the current index,
                // so options of length 3 give items for options[1] and options[2].
                String[] options = (String[]) data;
                if (Actor.getInstance().buildingTarget == null) {
                    return;
                }
                Integer selected = new Integer(listMenu.selectedIndex);
                if (options.length <= numTable[0]) {
                    Dialog.show("", numTable[0], Actor.getInstance().buildingTarget);
                    Connection.getInstance().sendFourBytes((byte) numTable[2],
                            Actor.getInstance().buildingTarget.board.region, selected.intValue(), numTable[2]);
                    return;
                }
                SynchronizedVector items = new SynchronizedVector();
                for (int i = numTable[2]; i < options.length - numTable[0]; i++) {
                    items.addElement(new MenuItem(options[i + numTable[0]], instance, numTable[59], selected));
                }
                listMenu.setItems(items);
                listMenu.rebuild();
                return;
            }
            case 88821: {
                // Assumes a building is selected, since it reads buildingTarget without a null
                // check.
                int value = (Integer) data;
                Dialog.show("", numTable[0], Actor.getInstance().buildingTarget);
                Connection.getInstance().sendFourBytes((byte) numTable[2],
                        Actor.getInstance().buildingTarget.board.region, value, listMenu.selectedIndex);
                return;
            }
            case 88822:
                Dialog.show("", numTable[0], Actor.getInstance().buildingTarget);
                Connection.getInstance().sendFourBytes((byte) numTable[2],
                        Actor.getInstance().buildingTarget.board.region, listMenu.selectedIndex, numTable[2]);
                return;
            case 88823:
                showErrorDialog(StringTable.noticeA);
                return;
            case 88824:
                showErrorDialog(StringTable.noticeB);
                return;
            case 88825:
                showErrorDialog(StringTable.noticeC);
                return;
            case 88826:
                showErrorDialog(StringTable.noticeD);
                return;
            case 88827:
                showErrorDialog(StringTable.noticeE);
                return;
            case 88828:
                showErrorDialog(StringTable.noticeF);
                return;
            case 88829: {
                String text;
                // Empty text returns with the dialog still open; otherwise the text is sent and a
                // prompt replaces the dialog.
                if ((text = inputDialog.box.getText()).equals("")) {
                    return;
                }
                Connection.getInstance().sendIntString(text, ((Integer) data).intValue());
                showPrompt(StringTable.backLabel);
                return;
            }
            case 88830: {
                int value = (Integer) data;
                clearDialogs();
                Connection.getInstance().sendFirstChoice(value);
                return;
            }
            case 88831: {
                int value = (Integer) data;
                clearDialogs();
                Connection.getInstance().sendSecondChoice(value);
                return;
            }
            case 88832: {
                String text = inputDialog.box.getText();
                clearDialogs();
                if (!text.equals("")) {
                    Connection.getInstance().sendText(text);
                    return;
                }
                break;
            }
            case 88833: {
                // An amount is sent only from 0 up to the actor's resources; with 50 resources, 60
                // shows the toast. Text that does not parse is dropped silently, since the dialog
                // is already closed.
                String text = inputDialog.box.getText();
                clearDialogs();
                if (!text.equals("")) {
                    try {
                        int amount = Integer.parseInt(text);
                        if (Actor.getInstance().resources >= amount && amount >= 0) {
                            Connection.getInstance().sendAmount(amount);
                            return;
                        }
                        Toast.show(StringTable.invalidAmount, numTable[31], GameFont.body);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                break;
            }
            case 88834: {
                String text = inputDialog.box.getText();
                clearDialogs();
                if (!text.equals("")) {
                    try {
                        int count;
                        // Only a positive count is sent; zero, negative and text that does not
                        // parse are all dropped silently.
                        if ((count = Integer.parseInt(text)) <= 0) {
                            return;
                        }
                        Connection.getInstance().sendCount(count);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                break;
            }
            case 88835: {
                // Text that does not parse becomes 0 and so fails the check; a value is accepted
                // only strictly between 0 and the sprite's cost, so with cost 10 the value 9 is
                // sent and 10 shows the error.
                int index = Integer.parseInt((String) data);
                int value;
                try {
                    value = Integer.parseInt(inputDialog.box.getText());
                } catch (NumberFormatException e) {
                    value = 0;
                }
                activeDialog = null;
                if (value > 0 && value < Actor.getInstance().activeSprites[index].cost) {
                    Connection.getInstance().sendIndexValue(index, value);
                    return;
                }
                showErrorDialog(StringTable.invalidLevel);
                return;
            }
            case 88836:
                inputDialog.box.setInputMode(numTable[21]);
                inputDialog.setText(StringTable.amountPrompt,
                        new MenuItem(StringTable.amountOk, instance, numTable[60], null), numTable[0]);
                return;
            case 88837: {
                String text = inputDialog.box.getText();
                clearDialogs();
                try {
                    Connection.getInstance().sendNumber(Integer.parseInt(text.trim()));
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            case 88838: {
                // Both fields need at least numTable[21] characters and must parse, and both must
                // be at least numTable[61]; each failure shows its own error.
                String first = nameDialog.optionA.getText().trim();
                String second = nameDialog.optionB.getText().trim();
                clearDialogs();
                if (first.length() >= numTable[21] && second.length() >= numTable[21]) {
                    try {
                        int firstValue = Integer.parseInt(first);
                        int secondValue = Integer.parseInt(second);
                        if (firstValue >= numTable[61] && secondValue >= numTable[61]) {
                            Connection.getInstance().sendPair(firstValue, secondValue);
                            return;
                        }
                        showErrorDialog(StringTable.invalidRange);
                        return;
                    } catch (Exception e) {
                        showErrorDialog(StringTable.parseError);
                        return;
                    }
                }
                showErrorDialog(StringTable.missingFields);
                return;
            }
            case 88839: {
                // The text is only checked to be a number here; it then goes as data into a
                // confirmation dialog whose yes action is numTable[62].
                String text = inputDialog.box.getText();
                clearDialogs();
                try {
                    Integer.parseInt(text);
                    showDialogWithCallbacks(StringTable.save, numTable[62], text, numTable[52], null);
                    return;
                } catch (Exception e) {
                    Toast.show(StringTable.invalidNumber, numTable[31], GameFont.body);
                    return;
                }
            }
            case 88840: {
                Actor actor = (Actor) data;
                clearDialogs();
                Connection.getInstance().addActor(actor.id);
                return;
            }
            case 88841: {
                Actor actor = (Actor) data;
                clearDialogs();
                Connection.getInstance().removeActor(actor.id);
                return;
            }
            case 88842:
                Connection.getInstance().sendRequest();
                return;
            case 88843: {
                String text = inputDialog.box.getText();
                clearDialogs();
                if (text.equals("")) {
                    showErrorDialog(StringTable.emptyName);
                    return;
                }
                Connection.getInstance().sendName(text);
                return;
            }
            case 888181: {
                short code = (Short) data;
                Connection.getInstance().sendShortTextExtra((short) code, inputDialog.box.getText());
                clearDialogs();
                return;
            }
            case 888361: {
                String text = inputDialog.box.getText();
                clearDialogs();
                // Needs at least numTable[21] characters; text that does not parse shows the parse
                // error.
                if (text.length() >= numTable[21] && !text.equals("")) {
                    try {
                        Connection.getInstance().sendCode(Integer.parseInt(text));
                        return;
                    } catch (Exception e) {
                        showErrorDialog(StringTable.parseError);
                        return;
                    }
                }
                showErrorDialog(StringTable.missingFields);
                return;
            }
            case 888391:
                try {
                    clearDialogs();
                    int value = Integer.parseInt((String) data);
                    Connection.getInstance().sendId(value);
                    return;
                } catch (Exception e) {
                    return;
                }
            case 2042001:
                GameMidlet2.shared.buildKeyBytes();
                return;
            case 2042002:
                // Builds the screens and dialogs before the engine starts, because they are used
                // once the engine runs.
                activeDialog = null;
                createScreens();
                Engine.getInstance().start();
                Engine.getInstance();
                return;
            case 13000712: {
                // Shows a list with two entries, whose actions are numTable[56] and numTable[57].
                SynchronizedVector items;
                (items = new SynchronizedVector()).addElement(new MenuItem(menuLabelA, instance, numTable[56], null));
                items.addElement(new MenuItem(menuLabelB, instance, numTable[57], null));
                listMenu.setItems(items);
                return;
            }
            case 13000713:
                return;
            case 13000714:
                return;
            default:
                break;
        }

        // The Navigator ids are fields, so they cannot be switch cases; an id with its own case
        // that returns never reaches these checks.
        if (id == Navigator.menuAction) {
            clearDialogs();
            Navigator.runMenuAction();
            return;
        }
        if (id == Navigator.menuAction2) {
            clearDialogs();
            Navigator.runMenuAction2();
            return;
        }
        if (id == Navigator.menuAction3) {
            clearDialogs();
            Navigator.runMenuAction3();
            return;
        }
        if (id == Navigator.exitAction) {
            activeDialog = null;
            GameMidlet2.pendingUrl = null;
            GameMidlet2.resetAndStart();
        }
    }

    /**
     * Same test as isTouchIn: no active touch gives false, otherwise screen coordinates with edges
     * included.
     */
    public static boolean isPointerInRect(int x, int y, int width, int height) {
        if (!pointerDown && !isPressed) {
            return numTable[2] != 0;
        }
        if (pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height) {
            return numTable[0] != 0;
        }
        return numTable[2] != 0;
    }

    public static boolean isTouchInCamera(int x, int y, int width, int height, Camera camera) {
        // Converts the pointer to the camera's space by adding its offsets, then tests the
        // rectangle with edges included.
        int worldX = pointerX + camera.offsetX;
        int worldY = camera.offsetY + pointerY;
        if (!pointerDown && !isPressed) {
            return numTable[2] != 0;
        }
        if (worldX >= x && worldX <= x + width && worldY >= y && worldY <= y + height) {
            return numTable[0] != 0;
        }
        return numTable[2] != 0;
    }

    public static void showDialogWithCallbacks(String message, int action, Object data, int cancelAction,
                                               Object cancelData) {
        dialogSuffix.concat(String.valueOf(cancelAction));
        // The yes button and the blank middle item share the same action and data; cancel carries
        // its own action and data.
        dialogs.layout(message, new MenuItem(StringTable.yesLabel, instance, action, data),
                new MenuItem("", instance, action, data),
                new MenuItem(StringTable.cancelLabel, instance, cancelAction, cancelData));
        activeDialog = dialogs;
    }

    public static void drawEffect(int x, int y, ScaledGraphics g, boolean flag) {
        // Picks one of numTable[13] frames from a vertical strip in heartImage from frameCounter,
        // shifting the frame index by numTable[18] to get the source y; the flag argument is not
        // used.
        int frame = frameCounter % numTable[13];
        g.drawRegion(heartImage, numTable[2], frame << numTable[18], numTable[22], numTable[22], numTable[2],
                x, y, numTable[13]);
    }

    public final void resumeGame() {
        // Unpauses and asks run() to reset the game on its next frame, so the reset happens on the
        // loop thread.
        paused = numTable[2] != 0;
        pausePending = numTable[0] != 0;
    }

    private static void initTiles() {
        if (!noLayers) {
            // Loads the effect images and frees both marker slots; without layers none of these
            // arrays exist.
            effectImages = new Image[numTable[13]];
            for (int i = numTable[2]; i < numTable[13]; i++) {
                effectImages[i] = loadImage(effectPrefix + i + pngSuffix);
            }
            markerX = new int[numTable[1]];
            markerY = new int[numTable[1]];
            markerFrame = new int[numTable[1]];
            markerFrame[numTable[2]] = markerFrame[numTable[0]] = numTable[9];
        }
    }

    /**
     * Packs four characters into each int, first character highest; characters 0, 0, 1 and 44 give
     * 300. Characters beyond a multiple of four are ignored, and a character above 255 would
     * overlap the bits of its neighbour.
     */
    private static void initNumbers() {
        String table = encodedTable;
        int count = table.length() / 4;
        numTable = new int[count];
        for (int i = 0; i < count; i++) {
            numTable[i] = table.charAt(i * 4) << 24
                    | table.charAt(i * 4 + 1) << 16
                    | table.charAt(i * 4 + 2) << 8
                    | table.charAt(i * 4 + 3);
        }
    }

    @Override
    protected final void paint(Graphics graphics) {
        try {
            painter.graphics = graphics;
            if (currentScreen != null && !paused) {
                currentScreen.render(painter);
                painter.setClip(numTable[2], numTable[2], screenWidth, screenHeight);
            }
            // The screen may leave a translation on the painter, which this undoes.
            painter.translate(-painter.getOffsetX(), -painter.getOffsetY());
            painter.setClip(numTable[2], numTable[2], screenWidth, screenHeight);
            StatusBar.draw(painter);
            if (activeDialog != null) {
                activeDialog.render(painter);
            } else if (listMenu.visible) {
                listMenu.render(painter);
            }
            World.drawOverlay(painter);
            // The countdown box with its animated icon and number only appears while countdown is
            // positive.
            if (countdown <= 0) {
                return;
            }
            HudRenderer.drawSelectedBox(numTable[46], screenHeight - numTable[47], screenWidth - numTable[10],
                    numTable[48], painter);
            painter.drawRegion(heartImage, numTable[2], frameCounter % numTable[13] << numTable[18], numTable[22],
                    numTable[22], numTable[2], halfWidth, screenHeight - numTable[49], numTable[13]);
            GameFont.regular.drawString(painter, countdownLabel + countdown + "", halfWidth,
                    screenHeight - numTable[50], numTable[1]);
        } catch (Exception e) {
        }
    }

    public static boolean isInputIdle() {
        // Input counts as idle after 800 ms without a key press or pointer release.
        if (System.currentTimeMillis() - lastInputTime >= 800L) {
            return numTable[0] != 0;
        }
        return numTable[2] != 0;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(10L);
        } catch (InterruptedException e) {
        }

        running = numTable[0] != 0;
        while (running) {
            try {
                long frameStart;
                // The !tickFlag test makes the flag last a single frame: after 780 ms it rises,
                // and the next frame clears it even if the time check would still pass.
                if ((frameStart = System.currentTimeMillis()) - lastTickTime >= 780L && !tickFlag) {
                    lastTickTime = frameStart;
                    tickFlag = numTable[0] != 0;
                } else {
                    tickFlag = numTable[2] != 0;
                }

                // Works like tickFlag with a 7800 ms period, again staying set for a single frame.
                if (frameStart - lastAutoSave >= 7800L && !timerFlag) {
                    lastAutoSave = frameStart;
                    timerFlag = numTable[0] != 0;
                } else {
                    timerFlag = numTable[2] != 0;
                }

                if (shakeTimer > 0) {
                    shakeTimer -= numTable[0];
                }
                if ((GameScene.animFrame += numTable[0]) >= numTable[10]) {
                    GameScene.animFrame = numTable[2];
                }
                // The idle check runs only when frameCounter wraps, so exit after 20000 idle ms on
                // the registration screen can come up to one counter cycle late.
                if ((frameCounter += numTable[0]) > numTable[11]) {
                    // Quit when left idle on the registration screen
                    if (System.currentTimeMillis() - lastInputTime > 20000L && currentScreen == session) {
                        GameMidlet.instance.notifyDestroyed();
                    }
                    frameCounter = numTable[2];
                }
                if (currentScreen != null) {
                    if (activeDialog != null) {
                        activeDialog.update();
                    } else if (listMenu.visible) {
                        listMenu.updateScroll();
                        listMenu.updateSelection();
                    }
                    // The screen's per-frame update is skipped while paused, but checkTurnEnd
                    // still runs.
                    if (!paused) {
                        currentScreen.onShow();
                    }
                    currentScreen.checkTurnEnd();
                }
                long now = System.currentTimeMillis();
                // A delayed event fires once: the pause flag is cleared before the controller is
                // called, and only a positive total is delivered.
                if (DelayedEvent.paused && now > DelayedEvent.startTime) {
                    DelayedEvent.paused = numTable[2] != 0;
                    try {
                        if (DelayedEvent.total > 0) {
                            World.getController().onEvent(DelayedEvent.total, null);
                        }
                    } catch (Exception e) {
                    }
                }

                // StatusBar.duration counts frames; the bar hides on the frame it reaches zero.
                if (StatusBar.duration > 0 && (StatusBar.duration -= numTable[0]) == 0) {
                    StatusBar.hide();
                }
                if (pausePending) {
                    resetGame();
                }
                MemoryMonitor.tick();
                SessionState2.checkDeadline();
                Navigator.update();
                // Lowers countdown once per second; reaching zero starts the runtime worker.
                if (countdown > 0 && (currentTime = System.currentTimeMillis()) - lastSecondTime >= 1000L) {
                    lastSecondTime = currentTime;
                    if ((countdown -= numTable[0]) == 0) {
                        RuntimeController.startWorker();
                    }
                }

                // serviceRepaints waits for the paint to finish, so the frame time below includes
                // drawing.
                PlayCanvas.instance.repaint();
                PlayCanvas.instance.serviceRepaints();
                long elapsed;
                GameLoop.logDelay(elapsed = System.currentTimeMillis() - frameStart);
                long frameDelay = GameLoop.delay;
                try {
                    // Sleeps for what is left of GameLoop.delay, at least 1 ms; with a delay of
                    // 50, a 30 ms frame sleeps 20 and a 60 ms frame sleeps 1.
                    Thread.sleep(elapsed < frameDelay ? frameDelay - elapsed : 1L);
                } catch (InterruptedException e) {
                }
            } catch (Exception e) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e1) {
                }
            }
        }
    }

    public final boolean tryStartEffect(int side, int x, int y) {
        if (noLayers) {
            return numTable[2] != 0;
        }
        // Side numTable[0] uses slot numTable[2] and any other side uses slot numTable[0]; the
        // call fails if that slot is busy rather than taking the other one.
        int slot = side == numTable[0] ? numTable[2] : numTable[0];
        if (effectPhase[slot] != numTable[9]) {
            return numTable[2] != 0;
        }
        effectPhase[slot] = numTable[2];
        effectX[slot] = x;
        effectY[slot] = y;
        return numTable[0] != 0;
    }

    public static void createScreens() {
        // Reads the screen size again before building the screens, since it may differ from the
        // values read in the constructor.
        screenWidth = PlayCanvas.instance.getColumns();
        screenHeight = PlayCanvas.instance.getRows();
        halfWidth = screenWidth / numTable[1];
        halfHeight = screenHeight / numTable[1];
        session = new RegisterScreen();
        menuController = new MenuController();
        new MenuScreen2();
        inputDialog = new TextPanel();
        nameDialog = new ChoicePanel();
    }

    public static void showPrompt(String message) {
        dialogs.layout(message, null, new MenuItem(StringTable.okLabel, instance, numTable[52], null), null);
        activeDialog = dialogs;
        dialogs.visible = numTable[0] != 0;
    }

    private static String decodeBytes(byte[] data) {
        // The last two bytes hold a 16-bit checksum of the decoded bytes, each step multiplying by
        // 31 and keeping the low 16 bits; a mismatch or an encoding failure gives an empty string.
        int length = data.length - 2;
        byte[] out = new byte[length];
        // decoding key
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            out[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (out[i] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void showDialogPair(String message, MenuItem first, MenuItem second) {
        // Places the two items in the first and third positions and leaves the middle one empty.
        dialogs.layout(message, first, null, second);
        activeDialog = dialogs;
    }

    public static boolean isTouchInWorld(int x, int y, int width, int height) {
        // Same as isTouchInCamera but uses the world camera position.
        int worldX = pointerX + World.cameraX;
        int worldY = World.cameraY + pointerY;
        if (!pointerDown && !isPressed) {
            return numTable[2] != 0;
        }
        if (worldX >= x && worldX <= x + width && worldY >= y && worldY <= y + height) {
            return numTable[0] != 0;
        }
        return numTable[2] != 0;
    }

    public static boolean tryAddMarker(int x, int y) {
        if (noLayers) {
            return numTable[2] != 0;
        }
        // Takes slot 0 when it is free, otherwise slot 1, and fails if slot 1 is busy too.
        int slot = markerFrame[numTable[2]] == numTable[9] ? numTable[2] : numTable[0];
        if (markerFrame[slot] != numTable[9]) {
            return numTable[2] != 0;
        }
        markerFrame[slot] = numTable[2];
        markerX[slot] = x;
        markerY[slot] = y;
        return numTable[0] != 0;
    }

    /**
     * Demo mode and the ambient levels numTable[0] and numTable[1] get a flat fill of numTable[2];
     * other levels flash while the shield is active or draw their layers by level range. A tiled
     * layer starts at -((cameraX >> shift) % width): with cameraX 100, shift 2 and width 40 it
     * starts at -25 and repeats at 15, 55 and so on up to the world width.
     */
    public static void drawBackground(ScaledGraphics g) {
        if (GameLoop.demoMode) {
            g.setColor(numTable[2]);
            g.fillRect(numTable[2], numTable[2], World.worldWidth, World.worldHeight);
            return;
        }
        if (GameLoop.ambientLevel != numTable[0] && GameLoop.ambientLevel != numTable[1]) {
            if (shieldActive) {
                // Flash the screen while the shield is active
                if (frameCounter % numTable[14] > numTable[15]) {
                    g.setColor(numTable[16]);
                } else {
                    g.setColor(numTable[2]);
                }
                g.fillRect(numTable[2], numTable[2], World.worldWidth, World.worldHeight);
                return;
            }
            if (hasLayout && !noLayers && levelLayers != null) {
                // The sky colour only fills down to rowYTop; the layers drawn below cover the
                // rest.
                g.setColor(layerOffset);
                g.fillRect(numTable[2], numTable[2], World.worldWidth, rowYTop);
                if (levelId >= 0 && levelId <= numTable[0]) {
                    if (levelLayers[numTable[2]] != null) {
                        // These early levels use fixed shifts and literal repeat steps of 24, 64
                        // and 192 instead of levelTable and layerHeights.
                        for (int x = -((World.cameraX >> numTable[0]) % numTable[17]); x < World.worldWidth; x += 24) {
                            g.drawImage(levelLayers[numTable[2]], x, rowY1, numTable[2]);
                        }
                    }
                    if (levelLayers[numTable[0]] != null) {
                        for (int x = -((World.cameraX >> numTable[1]) % numTable[17]); x < World.worldWidth; x += 24) {
                            g.drawImage(levelLayers[numTable[0]], x, rowY2, numTable[2]);
                        }
                    }
                    if (levelLayers[numTable[13]] != null) {
                        for (int x = -((World.cameraX >> numTable[18]) % numTable[19]); x < World.worldWidth; x += 64) {
                            g.drawImage(levelLayers[numTable[13]], x, rowY4, numTable[2]);
                        }
                    }
                    if (sunImage != null) {
                        g.drawImage(sunImage, bgX, rowGap, numTable[13]);
                    }
                    if (background != null) {
                        // This branch draws two background copies, while the middle branch loops
                        // over every copy in scrollX.
                        for (int i = numTable[2]; i < numTable[1]; i++) {
                            g.drawImage(background, scrollX[i], layerX[i], numTable[13]);
                        }
                    }
                    if (levelLayers[numTable[1]] != null) {
                        for (int x = -((World.cameraX >> numTable[13]) % numTable[20]); x < World.worldWidth; x += 192) {
                            g.drawImage(levelLayers[numTable[1]], x, rowY3, numTable[2]);
                        }
                    }
                } else if (levelId >= numTable[1] && levelId <= numTable[21]) {
                    if (sunImage != null) {
                        g.drawImage(sunImage, bgX, rowGap, numTable[13]);
                    }
                    if (background != null) {
                        for (int i = numTable[2]; i < scrollX.length; i++) {
                            g.drawImage(background, scrollX[i], layerX[i], numTable[13]);
                        }
                    }
                    // This level draws only the sun and the background copies, with no tiled
                    // layers.
                    if (levelId != numTable[1]) {
                        if (levelLayers[numTable[13]] != null) {
                            // Layers are drawn from the back forward, each on the row setLevel
                            // computed for it.
                            for (int x = -((World.cameraX >> levelTable[numTable[13]]) % layerHeights[numTable[13]]);
                                 x < World.worldWidth; x += layerHeights[numTable[13]]) {
                                g.drawImage(levelLayers[numTable[13]], x, rowY4, numTable[2]);
                            }
                        }
                        if (levelLayers[numTable[1]] != null) {
                            for (int x = -((World.cameraX >> levelTable[numTable[1]]) % layerHeights[numTable[1]]);
                                 x < World.worldWidth; x += layerHeights[numTable[1]]) {
                                g.drawImage(levelLayers[numTable[1]], x, rowY3, numTable[2]);
                            }
                        }
                        if (levelLayers[numTable[0]] != null) {
                            for (int x = -((World.cameraX >> levelTable[numTable[0]]) % layerHeights[numTable[0]]);
                                 x < World.worldWidth; x += layerHeights[numTable[0]]) {
                                g.drawImage(levelLayers[numTable[0]], x, rowY5, numTable[2]);
                            }
                        }
                        if (levelLayers[numTable[2]] != null) {
                            for (int x = -((World.cameraX >> levelTable[numTable[2]]) % layerHeights[numTable[2]]);
                                 x < World.worldWidth; x += layerHeights[numTable[2]]) {
                                g.drawImage(levelLayers[numTable[2]], x, rowY0, numTable[2]);
                            }
                        }
                    }
                } else if (levelId >= numTable[15] && levelId <= numTable[22]) {
                    g.setColor(layerOffset);
                    g.fillRect(numTable[2], numTable[2], World.worldWidth, World.worldHeight);
                    // This range fills the whole world first; for levels numTable[24] and
                    // numTable[25], whose rowY4 setLevel zeroed, the fourth layer is set against
                    // the bottom of the world instead.
                    if (levelId != numTable[23] && levelLayers[numTable[13]] != null) {
                        for (int x = -((World.cameraX >> levelTable[numTable[13]]) % layerHeights[numTable[13]]);
                             x < World.worldWidth; x += layerHeights[numTable[13]]) {
                            if (levelId != numTable[24] && levelId != numTable[25]) {
                                g.drawImage(levelLayers[numTable[13]], x, rowY4, numTable[2]);
                            } else {
                                g.drawImage(levelLayers[numTable[13]], x,
                                        World.worldHeight - ScaledGraphics.getImageHeight(levelLayers[numTable[13]]),
                                        numTable[2]);
                            }
                        }
                    }
                    if (levelId != numTable[23] && levelId != numTable[24] && levelId != numTable[25]
                            && levelLayers[numTable[1]] != null) {
                        if (GameSettings.variant == numTable[26]) {
                            g.drawImage(levelLayers[numTable[1]], World.worldWidth, rowY3, numTable[2]);
                        } else {
                            for (int x = -((World.cameraX >> levelTable[numTable[1]]) % layerHeights[numTable[1]]);
                                 x < World.worldWidth; x += layerHeights[numTable[1]]) {
                                if (levelId == numTable[27]) {
                                    // This level draws its third layer numTable[25] pixels lower
                                    // than rowY3.
                                    g.drawImage(levelLayers[numTable[1]], x, rowY3 + numTable[25], numTable[2]);
                                } else {
                                    g.drawImage(levelLayers[numTable[1]], x, rowY3, numTable[2]);
                                }
                            }
                        }
                    }
                    if (levelId != numTable[24] && levelId != numTable[25] && levelLayers[numTable[0]] != null
                            && GameSettings.variant != numTable[28]) {
                        for (int x = -((World.cameraX >> levelTable[numTable[0]]) % layerHeights[numTable[0]]);
                             x < World.worldWidth; x += layerHeights[numTable[0]]) {
                            g.drawImage(levelLayers[numTable[0]], x, rowY5, numTable[2]);
                        }
                    }
                    // These variants fill everything below rowY0 plus numTable[31] with
                    // numTable[30] before the front layer is drawn over it.
                    if (GameSettings.variant == numTable[26] || GameSettings.variant == numTable[29]) {
                        g.setColor(numTable[30]);
                        g.fillRect(numTable[2], rowY0 + numTable[31], World.worldWidth, World.worldHeight);
                    }
                    if (levelLayers[numTable[2]] != null) {
                        for (int x = -((World.cameraX >> levelTable[numTable[2]]) % layerHeights[numTable[2]]);
                             x < World.worldWidth; x += layerHeights[numTable[2]]) {
                            g.drawImage(levelLayers[numTable[2]], x, rowY0, numTable[2]);
                        }
                    }
                    if (background != null) {
                        // The two levels that loaded the overlay in setLevel draw their copies
                        // raised by numTable[33].
                        if (levelId != numTable[32] && levelId != numTable[6]) {
                            for (int i = numTable[2]; i < numTable[1]; i++) {
                                g.drawImage(background, scrollX[i], layerX[i], numTable[13]);
                            }
                            return;
                        }
                        for (int i = numTable[2]; i < numTable[1]; i++) {
                            g.drawImage(background, scrollX[i], layerX[i] - numTable[33], numTable[13]);
                        }
                    }
                }
                return;
            }
            // Without a layout or loaded layers, the whole world is filled with the sky colour.
            g.setColor(layerOffset);
            g.fillRect(numTable[2], numTable[2], World.worldWidth, World.worldHeight);
            return;
        }
        g.setColor(numTable[2]);
        g.fillRect(numTable[2], numTable[2], World.worldWidth, World.worldHeight);
    }
}
