/*
 * Acts as the game's main canvas screen: it keeps nearly all input, dialog, timing and
 * background-layer state in static fields shared with the other screens. The static initializer
 * fills the string fields and the integer table `constants`, which every later line indexes, so it
 * must finish before any other member is used. Key and pointer callbacks write `keyState`,
 * `pressedFlags`, `keyDispatched` and the pointer fields, or hand keys to `activeDialog` when a
 * dialog is open. `run` is the loop thread that updates the scene and timers and then forces a
 * synchronous repaint through `paintScreen`. Dialog buttons call back into `accept` with an action
 * number, and `loadLevel` computes the layer rows that `drawBackground` paints.
 */
package game3;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Renderer implements Listener, Runnable {
    public static UiRenderer hud;
    public static StartScreen startScreen;
    /**
     * Ring buffer of recent drag positions, written by `setExtent` at `touchIndex`.
     */
    private static Rect[] touchPoints;
    private static Image tileImage;
    public static boolean running;
    public static boolean paused;
    private static String systemPropertyKey;
    public static int timerSeconds;
    public static boolean blinkToggle;
    private static long lastBlinkTime;
    private static int backgroundColor;
    public static int shakeTimer;
    public static int pointerX;
    /**
     * Y positions of the copies of `tileImage`, paired by index with `tileXs`; `loadLevel` builds
     * both arrays and `drawBackground` draws them.
     */
    private static int[] tileYs;
    public static int delayTicks;
    private static int row1Y;
    public static int levelId;
    private static Image[] levelImages;
    public static int screenHeight;
    private static String overlayPath;
    public static boolean touchEnabled;
    public static boolean narrowScreen;
    private static int touchIndex;
    private static boolean useLevelImages;
    private static String scoreFormat;
    private static int row3Y;
    public static Image iconImage;
    public static int pointerY;
    /**
     * Set for a key slot when that key is released in `setAlpha`; nothing in this class clears it.
     */
    private static boolean[] pressedFlags;
    public static GameScreen instance;
    public static int screenWidth;
    private static PendingTask pendingAction;
    private static String debugSuffixOff;
    /**
     * Set by `requestReset` and polled by `run`, which calls `resetGame`; `resetGame` overwrites
     * it first, so one request triggers one reset.
     */
    private boolean resetRequested;
    private static int row2Y;
    /**
     * Per-layer right-shift applied to `World.scrollX` in `drawBackground`, so a larger shift
     * makes that layer scroll more slowly; `loadLevel` replaces it for known levels and keeps the
     * previous table otherwise.
     */
    private static int[] parallaxShifts;
    public static MenuScreen progressStore;
    public static int screenCenterX;
    public static Image menuBackground;
    /**
     * Tile width of each loaded layer, used by `drawBackground` as both the wrap period and the
     * step between copies; it stays 0 for a layer whose image is missing.
     */
    private static int[] imageWidths;
    public static boolean debugOn;
    private static Image[] digitImages;
    public static volatile int pendingTicks;
    private static String tileSupportPath;
    private static String unusedPrefix;
    /**
     * `bubbleX`, `bubbleY` and `bubbleFrame` are slot arrays filled by `spawnBubble`, advanced by
     * `updateBubbles` and drawn by `drawEffects`; the constructor allocates them only when
     * `lowMemory` is off, so each user checks `lowMemory` first.
     */
    private int[] bubbleX;
    private static String debugSuffixOn;
    private static String constantsBlob;
    private static Image[][] effectFrames;
    private static String tileFramePrefix;
    private static boolean trialMode;
    private static String backgroundPath;
    private static String imagePathPrefixA;
    public static long lastSecondTick;
    /**
     * Held state per key slot: a press sets it in `setZero`, and a release in `setAlpha` or a call
     * to `clearKeys` resets it.
     */
    public static boolean[] keyState;
    /**
     * Horizontal draw position of `backgroundImage` in `drawBackground`, recomputed on every
     * `loadLevel`.
     */
    private static int centerX;
    private static Image spinnerImage;
    private static String digitPathPrefix;
    private static String recordStoreKey;
    public static DialogBox dialogs;
    public static boolean tickReady;
    public static int frameCount;
    private static int[] splashFrame;
    private static int[] splashX;
    private static String statsPrefix;
    private static long lastLongTick;
    public static ActionPad activeDialog;
    /**
     * Marks a key slot as pressed since the last `resetInput`; `setZero` sets it together with
     * `keyState`.
     */
    public static boolean[] keyDispatched;
    private ScaledGraphics gfx = new ScaledGraphics();
    private static int row4Y;
    public static int pointerStartY;
    private static String bubblePathPrefix;
    public static int lastKeyCode;
    private static String pngSuffix;
    private static String hudPath;
    private static String imagePathPrefixB;
    public static InputPanel inputPanel;
    private static long lastInputTime;
    public static boolean pointerDown;
    private static Image backgroundImage;
    public static int pointerStartX;
    public static boolean keysEnabled;
    private static String menuOptionOne;
    public static AudioPlayer audio;
    public static Image[] iconImages;
    public static int hudX;
    public static PlayScreen currentScene;
    private static String overlayPathB;
    private int[] bubbleFrame;
    private int[] bubbleY;
    public static boolean shaking;
    /**
     * Table unpacked from `constantsBlob` by `initConstants`; indexes, loop bounds and most flag
     * values in this class read from it.
     */
    private static int[] constants;
    public static int hudY;
    public static int auxCounter;
    /**
     * `row0Y` to `row5Y` are the vertical draw positions of the background layers; `loadLevel`
     * sets each one only when its layer image exists, so a missing layer keeps the row from the
     * previous level.
     */
    private static int row0Y;
    private static String groundPath;
    public static boolean isLoaded;
    public static ListPanel listMenu;
    /**
     * Height of the sky fill in `drawBackground` and the base for `hintX` and the `tileYs`
     * entries.
     */
    private static int groundY;
    public static boolean pointerUp;
    public static boolean wideScreen;
    private static String menuOptionTwo;
    private static String platformPrefix;
    public static boolean signin;
    public static boolean longTick;
    private static int[] splashY;
    /**
     * Vertical position of `backgroundImage`, derived from `groundY` in `loadLevel`.
     */
    private static int hintX;
    private static String effectPathPrefix;
    public static InfoPanel inputDialog;
    private static int row5Y;
    private static String logoPath;
    public static Image[] frameImages;
    public static long pollTime;
    private static int[] tileXs;
    public static boolean lowMemory;
    public static boolean pointerReleased;
    private static String iconPath;
    public static int halfHeight;

    static {
        // `initStrings` must run first because `initConstants` reads `constantsBlob`, and every
        // following line indexes `constants`.
        initStrings();
        initConstants();
        lowMemory = constants[2] != 0;
        keysEnabled = constants[0] != 0;
        debugOn = constants[0] != 0;
        shaking = constants[2] != 0;
        touchEnabled = constants[2] != 0;
        // These three arrays share one length, so every key slot index used in `setZero` and
        // `setAlpha` has to be below `constants[27]`.
        keyDispatched = new boolean[constants[27]];
        pressedFlags = new boolean[constants[27]];
        keyState = new boolean[constants[27]];
        // `setExtent` wraps `touchIndex` back to `constants[2]` once it passes `constants[13]`, so
        // this length must be larger than `constants[13]`.
        touchPoints = new Rect[constants[18]];
        listMenu = new ListPanel();
        new SyncVector();
        touchIndex = constants[2];
        frameImages = new Image[constants[1]];
        levelId = constants[9];
        lastInputTime = 0L;
        new SyncVector();
        isLoaded = constants[2] != 0;
    }

    public GameScreen() {
        // Needs `GameCanvas.instance` to exist already; the screen size is read only after
        // full-screen mode is set, because that mode changes the reported columns and rows.
        GameCanvas.instance.setFullScreenMode(constants[0] != 0);
        GameCanvas.instance.setScreen(this);
        screenWidth = GameCanvas.instance.getColumns();
        screenHeight = GameCanvas.instance.getRows();
        screenCenterX = screenWidth / constants[1];
        halfHeight = screenHeight / constants[1];
        String property;
        // `System.getProperty` returns null when the key is absent, and that leads to the second
        // branch; only a value starting with `platformPrefix` (indexOf == 0) takes the low bit of
        // `constants[0]` instead of `constants[2]`.
        trialMode = (property = System.getProperty(systemPropertyKey)) != null && property.indexOf(platformPrefix) == 0
                ? (constants[0] & 1) != 0 : (constants[2] & 1) != 0;
        // Only pointer-capable canvases reach the touch and width checks, so `wideScreen` and
        // `narrowScreen` keep their defaults on key-only devices.
        if (GameCanvas.instance.hasPointerEvents()) {
            touchEnabled = constants[0] != 0;
            if (screenWidth >= constants[3]) {
                wideScreen = constants[0] != 0;
            }
            if (screenWidth < constants[4]) {
                narrowScreen = constants[0] != 0;
            }
        }
        dialogs = new DialogBox();
        // Short screens get the smaller bar and box heights before `hud` is built and before
        // `PlayScreen.updateBoxHeight` runs at the end.
        if (screenHeight <= constants[5]) {
            UiRenderer.barHeight = constants[6];
            PlayScreen.boxHeight = constants[7];
        }
        audio = new AudioPlayer();
        instance = this;
        // Asks for a collection before the HUD and the image sets are allocated, since the effect
        // frames and digit images are loaded right after.
        System.gc();
        hud = new UiRenderer();
        if (!lowMemory) {
            // The null check keeps the effect grid loaded once per process even if a second
            // instance is constructed.
            if (effectFrames == null) {
                effectFrames = new Image[constants[1]][constants[8]];
                for (int i = constants[2]; i < constants[1]; i++) {
                    for (int frame = constants[2]; frame < constants[8]; frame++) {
                        // The file name is the prefix, the row index, the frame index and the
                        // suffix run together, so row 1 frame 2 reads as prefix + "12" + suffix.
                        effectFrames[i][frame] = loadImage(new StringBuilder(effectPathPrefix).append(i).append(frame)
                                .append(pngSuffix).toString());
                    }
                }
            }
            bubbleX = new int[constants[1]];
            bubbleY = new int[constants[1]];
            bubbleFrame = new int[constants[1]];
            // Both slots start at the `constants[9]` marker, which `updateBubbles`, `drawEffects`
            // and `spawnBubble` treat as an idle slot.
            bubbleFrame[constants[2]] = bubbleFrame[constants[0]] = constants[9];
        }
        loadDigitImages();
        StringTable.loadStrings(constants[2]);
        Config7.initialize();
        GameScreen.spinnerImage = loadImage(logoPath);
        // With touch on, the frame images are loaded and `hudX`/`hudY` are measured from the first
        // one; without touch, a stored flag equal to `constants[0]` switches on `lowMemory`
        // instead.
        if (touchEnabled) {
            for (int idx = constants[2]; idx < constants[1]; idx++) {
                GameScreen.frameImages[idx] = loadImage(new StringBuilder(bubblePathPrefix).append(idx).append(pngSuffix).toString());
            }
            hudX = ScaledGraphics.getTileWidth(GameScreen.frameImages[constants[2]]);
            hudY = ScaledGraphics.getTileHeight(GameScreen.frameImages[constants[2]]);
            ScaledGraphics.getTileWidth(GameScreen.frameImages[constants[0]]);
            ScaledGraphics.getTileHeight(GameScreen.frameImages[constants[0]]);
        } else if (RMS.readFlag(recordStoreKey) == constants[0]) {
            lowMemory = constants[0] != 0;
        }
        SpriteFrame.loadImages();
        if (GameCanvas.instance.hasPointerEvents()) {
            new SyncVector();
        }
        PlayScreen.updateBoxHeight();
        // Run later by action 8880 in `accept`.
        pendingAction = new PendingTask();
    }

    /**
     * Resets only the held state; `pressedFlags` and `keyDispatched` keep their values.
     */
    public static void clearKeys() {
        for (int idx = constants[2]; idx < constants[27]; idx++) {
            keyState[idx] = constants[2] != 0;
        }
    }

    /**
     * Sets up the background for a level in four phases: pick the parallax table, load layer
     * images, stack the layer rows from the image heights, then move the rows down by a clamped
     * shift and place the tile copies.
     */
    public static void loadLevel(int level) {
        // Extra row offsets used only for levels in the `constants[1]` to `constants[32]` range:
        // `offset4` moves `row4Y`, `offset5` moves `row2Y` and `offset6` moves `row3Y`/`groundY`.
        int offset4 = constants[2];
        int offset5 = constants[2];
        int offset6 = constants[2];
        GameScreen.levelId = level;
        // Cases that `break parallax` install their own table and skip the shared one after the
        // switch; cases 4, 6, 9, 13 and 16 use a plain break and fall to the shared table;
        // `default` leaves the previous level's table in place.
        parallax: {
            switch (level) {
                // Case 2 builds the same four entries as the shared table at the end of the
                // switch.
                case 2:
                    {
                        int[] shifts = new int[constants[18]];
                        shifts[constants[2]] = constants[0];
                        shifts[constants[0]] = constants[1];
                        shifts[constants[1]] = constants[13];
                        shifts[constants[13]] = constants[18];
                        parallaxShifts = shifts;
                        break parallax;
                    }
                case 3:
                    {
                        int[] shifts = new int[constants[18]];
                        shifts[constants[2]] = constants[0];
                        shifts[constants[0]] = constants[1];
                        shifts[constants[1]] = constants[13];
                        shifts[constants[13]] = constants[18];
                        parallaxShifts = shifts;
                        break parallax;
                    }
                // Level 4 moves `row4Y` by `constants[34]` and `row2Y` by `constants[21]`, then
                // takes the shared parallax table.
                case 4:
                    offset4 = constants[34];
                    offset5 = constants[21];
                    break;
                // Levels 5 and 10 give every layer the same shift, `constants[0]`, so all layers
                // scroll together.
                case 5:
                    {
                        int[] shifts = new int[constants[18]];
                        shifts[constants[2]] = constants[0];
                        shifts[constants[0]] = constants[0];
                        shifts[constants[1]] = constants[0];
                        shifts[constants[13]] = constants[0];
                        parallaxShifts = shifts;
                        break parallax;
                    }
                case 6:
                    offset4 = constants[25];
                    break;
                case 7:
                    {
                        int[] shifts = new int[constants[18]];
                        shifts[constants[2]] = constants[0];
                        shifts[constants[0]] = constants[1];
                        shifts[constants[1]] = constants[13];
                        shifts[constants[13]] = constants[18];
                        parallaxShifts = shifts;
                        break parallax;
                    }
                case 8:
                    {
                        int[] shifts = new int[constants[18]];
                        shifts[constants[2]] = constants[0];
                        shifts[constants[0]] = constants[1];
                        shifts[constants[1]] = constants[13];
                        shifts[constants[13]] = constants[18];
                        parallaxShifts = shifts;
                        break parallax;
                    }
                // Level 9 is the only case that sets all three offsets; for example, its `row3Y`
                // becomes `row4Y` minus the layer-3 height plus `constants[21]`.
                case 9:
                    offset4 = constants[22];
                    offset5 = constants[14];
                    offset6 = constants[21];
                    break;
                case 10:
                    {
                        int[] shifts = new int[constants[18]];
                        shifts[constants[2]] = constants[0];
                        shifts[constants[0]] = constants[0];
                        shifts[constants[1]] = constants[0];
                        shifts[constants[13]] = constants[0];
                        parallaxShifts = shifts;
                        break parallax;
                    }
                case 11:
                    {
                        int[] shifts = new int[constants[18]];
                        shifts[constants[2]] = constants[0];
                        shifts[constants[0]] = constants[1];
                        shifts[constants[1]] = constants[13];
                        shifts[constants[13]] = constants[18];
                        parallaxShifts = shifts;
                        break parallax;
                    }
                case 12:
                    {
                        int[] shifts = new int[constants[18]];
                        shifts[constants[2]] = constants[0];
                        shifts[constants[0]] = constants[1];
                        shifts[constants[1]] = constants[13];
                        shifts[constants[13]] = constants[18];
                        parallaxShifts = shifts;
                        break parallax;
                    }
                case 13:
                    offset4 = constants[10];
                    break;
                case 14:
                    {
                        int[] shifts = new int[constants[18]];
                        shifts[constants[2]] = constants[0];
                        shifts[constants[0]] = constants[1];
                        shifts[constants[1]] = constants[13];
                        shifts[constants[13]] = constants[18];
                        parallaxShifts = shifts;
                        break parallax;
                    }
                case 15:
                    {
                        int[] shifts = new int[constants[18]];
                        shifts[constants[2]] = constants[0];
                        shifts[constants[0]] = constants[1];
                        shifts[constants[1]] = constants[13];
                        shifts[constants[13]] = constants[18];
                        parallaxShifts = shifts;
                        break parallax;
                    }
                // Level 16 changes no offsets and only takes the shared table.
                case 16:
                    break;
                // Levels with no case keep whatever `parallaxShifts` an earlier call left, which
                // may still be null on the first load.
                default:
                    break parallax;
            }
            int[] shifts = new int[constants[18]];
            shifts[constants[2]] = constants[0];
            shifts[constants[0]] = constants[1];
            shifts[constants[1]] = constants[13];
            shifts[constants[13]] = constants[18];
            parallaxShifts = shifts;
        }
        // Low-detail mode loads no images, puts every row at the bottom of the view and places two
        // tile copies, then returns before the shift phase below.
        if (GameLoop.lowDetail) {
            backgroundColor = constants[2];
            levelImages = null;
            imageWidths = new int[constants[18]];
            tileImage = null;
            backgroundImage = null;
            useLevelImages = constants[2] != 0;
            groundY = World.viewHeight;
            row0Y = World.viewHeight;
            row1Y = World.viewHeight;
            row2Y = World.viewHeight;
            row3Y = World.viewHeight;
            row5Y = World.viewHeight;
            row4Y = World.viewHeight;
            centerX = constants[13] * World.viewWidth / constants[18];
            hintX = groundY / constants[13];
            int[] xs = new int[constants[1]];
            xs[constants[2]] = World.viewWidth / constants[13];
            xs[constants[0]] = constants[1] * World.viewWidth / constants[13];
            tileXs = xs;
            int[] ys = new int[constants[1]];
            ys[constants[2]] = groundY / constants[1] - constants[23];
            ys[constants[0]] = groundY / constants[1] + constants[23];
            tileYs = ys;
            return;
        }
        // `GameConstants.levelColors` must have an entry for every level id passed in.
        backgroundColor = GameConstants.levelColors[GameScreen.levelId];
        // An exception anywhere in this block skips the rest of the image loading, but the row
        // computation after it still runs with whatever loaded.
        try {
            if (!lowMemory) {
                levelImages = new Image[constants[18]];
                imageWidths = new int[constants[18]];
                for (int layer = constants[2]; layer < constants[18]; layer++) {
                    try {
                        // A state-table entry equal to `constants[9]` means the layer has no
                        // image; otherwise the name is prefix + layer + entry + suffix, for
                        // example layer 2 with entry 5 gives prefix + "25" + suffix.
                        if (GameConstants.stateTable[GameScreen.levelId][layer] != constants[9]) {
                            levelImages[layer] = loadImage(new StringBuilder(tileFramePrefix).append(layer)
                                    .append(GameConstants.stateTable[GameScreen.levelId][layer]).append(pngSuffix).toString());
                        }
                    } catch (Exception ex) {}
                    // `loadImage` returns null on failure, so the width is read only for loaded
                    // layers and stays 0 for the others.
                    if (levelImages[layer] != null) {
                        imageWidths[layer] = ScaledGraphics.getTileWidth(levelImages[layer]);
                    }
                }
                // For level `constants[14]`, layers 1 and 2 are both replaced with the same
                // support image.
                if (GameScreen.levelId == constants[14]) {
                    levelImages[constants[0]] = loadImage(tileSupportPath);
                    levelImages[constants[1]] = loadImage(tileSupportPath);
                    imageWidths[constants[0]] = ScaledGraphics.getTileWidth(levelImages[constants[0]]);
                    imageWidths[constants[1]] = ScaledGraphics.getTileWidth(levelImages[constants[1]]);
                }
                if (GameScreen.levelId == constants[25]) {
                    levelImages[constants[13]] = loadImage(iconPath);
                    imageWidths[constants[13]] = ScaledGraphics.getTileWidth(levelImages[constants[13]]);
                }
                // These levels set `row5Y` to the screen bottom minus layer 0's height and `row4Y`
                // above it by layer 1's height; without touch the key bar height `constants[26]`
                // is also taken off.
                if (GameScreen.levelId == constants[27]) {
                    if (touchEnabled) {
                        row4Y = (row5Y = screenHeight - ScaledGraphics.getTileHeight(levelImages[constants[2]]))
                                - ScaledGraphics.getTileHeight(levelImages[constants[0]]);
                    } else {
                        row4Y = (row5Y = screenHeight - ScaledGraphics.getTileHeight(levelImages[constants[2]]) - constants[26])
                                - ScaledGraphics.getTileHeight(levelImages[constants[0]]);
                    }
                }
                if (GameScreen.levelId == constants[6] && touchEnabled) {
                    row4Y = (row5Y = screenHeight - ScaledGraphics.getTileHeight(levelImages[constants[2]]))
                            - ScaledGraphics.getTileHeight(levelImages[constants[0]]) + constants[12];
                }
                if (GameScreen.levelId == constants[22]) {
                    if (touchEnabled) {
                        row4Y = (row5Y = screenHeight - ScaledGraphics.getTileHeight(levelImages[constants[2]]))
                                - ScaledGraphics.getTileHeight(levelImages[constants[0]]) + constants[12];
                    } else {
                        row4Y = (row5Y = screenHeight - ScaledGraphics.getTileHeight(levelImages[constants[2]]) - constants[35])
                                - ScaledGraphics.getTileHeight(levelImages[constants[0]]) + constants[12];
                    }
                }
            }
            // Levels 0 to `constants[0]` get the standard tile and overlay images; all others
            // start with none, before the level-specific overrides below.
            if (GameScreen.levelId >= 0 && GameScreen.levelId <= constants[0]) {
                tileImage = loadImage(backgroundPath);
                backgroundImage = loadImage(overlayPath);
            } else {
                tileImage = null;
                backgroundImage = null;
            }
            if (GameScreen.levelId == constants[1]) {
                tileImage = loadImage(groundPath);
                backgroundImage = loadImage(overlayPathB);
            }
            // For these levels the map type decides whether the tile image is dropped or reloaded
            // from `backgroundPath`.
            if (GameScreen.levelId == constants[15] || GameScreen.levelId == constants[24]
                    || GameScreen.levelId == constants[25]) {
                if (Config7.mapType == constants[31]) {
                    tileImage = null;
                } else {
                    tileImage = loadImage(backgroundPath);
                }
            }
            if (level == constants[32] || level == constants[6]) {
                tileImage = loadImage(hudPath);
            }
        } catch (Exception ex) {}
        // `useLevelImages` takes its `constants[0]` value only when `lowMemory` is off, and
        // `drawBackground` needs it to paint layers.
        useLevelImages = constants[2] != 0;
        if (!lowMemory) {
            useLevelImages = constants[0] != 0;
            if (levelImages[constants[2]] != null && levelImages[constants[0]] != null && levelImages[constants[1]] != null) {
                // Only when layers 0 to 2 all loaded: with a view height of 320 and layer heights
                // of 40, 30 and 50, `groundY` is 200 plus `constants[24]`.
                groundY = World.viewHeight - (ScaledGraphics.getTileHeight(levelImages[constants[2]])
                        + ScaledGraphics.getTileHeight(levelImages[constants[0]])
                        + ScaledGraphics.getTileHeight(levelImages[constants[1]])) + constants[24];
            }
            // Default stacking: `row0Y` sits so layer 0 touches the view bottom, and each next row
            // is placed above the previous one by its own layer height.
            if (levelImages[constants[2]] != null) {
                row0Y = World.viewHeight - ScaledGraphics.getTileHeight(levelImages[constants[2]]);
            }
            if (levelImages[constants[0]] != null) {
                row1Y = row0Y - ScaledGraphics.getTileHeight(levelImages[constants[0]]);
            }
            if (levelImages[constants[1]] != null) {
                row2Y = row1Y - ScaledGraphics.getTileHeight(levelImages[constants[1]]);
            }
            if (levelImages[constants[13]] != null) {
                // Layer 3 is stacked from `row1Y`, not `row2Y`, and raised a further
                // `constants[14]`.
                row3Y = row1Y - ScaledGraphics.getTileHeight(levelImages[constants[13]]) - constants[14];
            }
            // Levels in this range restack from the bottom. Example with view height 320, layer
            // heights 40, 30 and 60 and zero offsets: `row5Y` = 280, `row4Y` = 250, `row3Y` =
            // `groundY` = 190, and `row2Y` = 250 minus the layer-2 height.
            if (GameScreen.levelId >= constants[1] && GameScreen.levelId <= constants[32]) {
                int y;
                // Layer 0's height is read here without a null check, unlike the stacking lines
                // above.
                row5Y = y = World.viewHeight - ScaledGraphics.getTileHeight(levelImages[constants[2]]);
                if (levelImages[constants[0]] != null) {
                    y = y - ScaledGraphics.getTileHeight(levelImages[constants[0]]) + offset4;
                }
                row4Y = y;
                if (levelImages[constants[13]] != null) {
                    y = y - ScaledGraphics.getTileHeight(levelImages[constants[13]]) + offset6;
                }
                row3Y = y;
                groundY = y;
                if (levelImages[constants[1]] != null) {
                    row2Y = row4Y - ScaledGraphics.getTileHeight(levelImages[constants[1]]) + offset5;
                }
                // Level `constants[1]` fills the sky down to the full screen height.
                if (GameScreen.levelId == constants[1]) {
                    groundY = screenHeight;
                }
            }
        }
        // The shift is the gap between a target line, `constants[1] * viewHeight / constants[13]`,
        // and the top of the reference layer (`row4Y` for levels `constants[1]` to
        // `constants[25]`, `row1Y` otherwise).
        int shift;
        if (GameScreen.levelId >= constants[1] && GameScreen.levelId <= constants[25]) {
            shift = constants[1] * World.viewHeight / constants[13] - row4Y;
        } else {
            shift = constants[1] * World.viewHeight / constants[13] - row1Y;
        }
        // Clamped so rows only ever move down, never up.
        if (shift < 0) {
            shift = constants[2];
        }
        if (Config7.mapType == constants[36] && Config7.mapType == constants[37]) {
            row5Y += shift;
        }
        // `row4Y` is shifted only for levels up to `constants[21]`, and `row5Y` only under the
        // map-type test above, while the rows below are always shifted.
        if (GameScreen.levelId >= constants[1] && GameScreen.levelId <= constants[21]) {
            row4Y += shift;
        }
        groundY += shift;
        row0Y += shift;
        row1Y += shift;
        row2Y += shift;
        row3Y += shift;
        // Tile copies are placed after the shift because their y values derive from the shifted
        // `groundY`.
        centerX = constants[13] * World.viewWidth / constants[18];
        hintX = groundY / constants[13];
        tileXs = new int[constants[1]];
        tileYs = new int[constants[1]];
        tileXs[constants[2]] = World.viewWidth / constants[13];
        tileYs[constants[2]] = groundY / constants[1] - constants[23];
        tileXs[constants[0]] = constants[1] * World.viewWidth / constants[13];
        tileYs[constants[0]] = groundY / constants[1] + constants[23];
        // Level `constants[1]` replaces the two-entry tile arrays with `constants[8]` entries at
        // the indexes shown, so `constants[8]` must exceed each of those indexes.
        if (GameScreen.levelId == constants[1]) {
            hintX = groundY / constants[8];
            tileXs = new int[constants[8]];
            tileYs = new int[constants[8]];
            tileXs[constants[2]] = World.viewWidth / constants[13];
            tileYs[constants[2]] = groundY / constants[13] - constants[38];
            tileXs[constants[0]] = constants[13] * World.viewWidth / constants[18];
            tileYs[constants[0]] = groundY / constants[13] + constants[25];
            tileXs[constants[1]] = World.viewWidth / constants[13] - constants[6];
            tileYs[constants[1]] = groundY / constants[13] + constants[25];
            tileXs[constants[13]] = World.viewWidth / constants[6];
            tileYs[constants[13]] = groundY / constants[1] + constants[25];
            tileXs[constants[18]] = constants[1] * World.viewWidth / constants[13] + constants[39];
            tileYs[constants[18]] = groundY / constants[13] + constants[25];
        }
        // These overrides come after the shift, so the values they set are not moved by it.
        if (!lowMemory) {
            if (GameScreen.levelId == constants[23]) {
                // Ties both bottom rows to the world's ground level rather than to image heights.
                row5Y = row4Y = World.groundLevel - constants[40];
            }
            if (GameScreen.levelId == constants[14] && levelImages[constants[13]] != null) {
                row3Y = row2Y - ScaledGraphics.getTileHeight(levelImages[constants[13]]);
            }
            if (GameScreen.levelId == constants[24] || GameScreen.levelId == constants[25]) {
                row3Y = constants[2];
            }
        }
    }

    /**
     * Each field receives `decodeString` of its byte array, which returns an empty string when the
     * stored checksum does not match.
     */
    private static void initStrings() {
        systemPropertyKey = decodeString(new byte[]{});
        platformPrefix = decodeString(new byte[]{});
        effectPathPrefix = decodeString(new byte[]{});
        pngSuffix = decodeString(new byte[]{});
        logoPath = decodeString(new byte[]{});
        bubblePathPrefix = decodeString(new byte[]{});
        recordStoreKey = decodeString(new byte[]{12, -80, 11, -76, 116, -26, 119, 78, -64, 74, 0, -12});
        statsPrefix = decodeString(new byte[]{});
        debugSuffixOff = decodeString(new byte[]{});
        debugSuffixOn = decodeString(new byte[]{});
        tileFramePrefix = decodeString(new byte[]{});
        tileSupportPath = decodeString(new byte[]{});
        iconPath = decodeString(new byte[]{});
        backgroundPath = decodeString(new byte[]{});
        overlayPath = decodeString(new byte[]{});
        groundPath = decodeString(new byte[]{});
        overlayPathB = decodeString(new byte[]{});
        hudPath = decodeString(new byte[]{});
        scoreFormat = decodeString(new byte[]{});
        unusedPrefix = decodeString(new byte[]{});
        imagePathPrefixA = decodeString(new byte[]{});
        imagePathPrefixB = decodeString(new byte[]{});
        digitPathPrefix = decodeString(new byte[]{});
        menuOptionOne = decodeString(new byte[]{});
        menuOptionTwo = decodeString(new byte[]{});
        // Its decoded length sets how many constants exist, since `initConstants` reads it four
        // characters per value.
        constantsBlob = decodeString(new byte[]{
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
     * The OK button reports action `constants[53]` to `accept` on the shared instance; setting
     * `activeDialog` makes `setZero` send keys to the dialog and `paintScreen` draw it.
     */
    public static void showMessage(String text) {
        dialogs.timer = constants[2];
        dialogs.open(text, null, new Widget(StringTable.okLabel, instance, constants[53], null), null);
        activeDialog = dialogs;
    }

    /**
     * Resets the input mode of every text field so the next dialog opens in mode `constants[51]`;
     * a visible `listMenu` is left as it is.
     */
    public static void closeDialogs() {
        if (inputDialog != null) {
            inputDialog.field.setInputMode(constants[51]);
        }
        if (inputPanel != null) {
            inputPanel.first.setInputMode(constants[51]);
            inputPanel.second.setInputMode(constants[51]);
        }
        activeDialog = null;
    }

    /**
     * Each slot draws its own row of `effectFrames`, and only while it is active and its anchor
     * passes `isInsideArea`; `updateBubbles` keeps the frame below `constants[8]`, so the index
     * stays in range.
     */
    public final void drawEffects(ScaledGraphics graphics) {
        if (!lowMemory) {
            for (int i = constants[2]; i < constants[1]; i++) {
                if (bubbleFrame[i] != constants[9] && isInsideArea(bubbleX[i], bubbleY[i])) {
                    graphics.drawImageTile(effectFrames[i][bubbleFrame[i]], bubbleX[i], bubbleY[i], constants[13]);
                }
            }
        }
    }

    public static void sendStats(int levelNumber) {
        // Builds `statsPrefix` + title + ":" + id; in trial mode one of the two debug suffixes is
        // added according to `debugOn`.
        String msg = new StringBuilder(statsPrefix).append(GameMidlet.title).append(":").append(GameMidlet.id).toString();
        if (trialMode) {
            if (!debugOn) {
                msg = msg + debugSuffixOff;
            } else {
                msg = msg + debugSuffixOn;
            }
        }
        Analytics.getInstance().logEvent(msg);
    }

    public static void showDefaultMessage() {
        showModalMessage(StringTable.defaultPromptText);
    }

    /**
     * The accept button carries the vector (the `short`, boxed, then `extra`) as its data, so the
     * handler for `constants[55]` must unpack it in that order; the cancel button uses
     * `constants[52]`.
     */
    public final void showChoiceDialog(String acceptText, String cancelText, short value, String extra, String msg) {
        SyncVector data;
        (data = new SyncVector()).addElement(value);
        data.addElement(extra);
        dialogs.open(msg, new Widget(acceptText, this, constants[55], data), null,
                new Widget(cancelText, this, constants[52], null));
        activeDialog = dialogs;
    }

    /**
     * Inclusive bounds on x and on the top edge, but the bottom allows an extra `constants[46]`
     * below the view, so effects just under the view are still drawn.
     */
    public static boolean isInsideArea(int x, int y) {
        if (x < World.scrollX) {
            return constants[2] != 0;
        }
        if (x > World.scrollX + World.viewWidth) {
            return constants[2] != 0;
        }
        if (y < World.scrollY) {
            return constants[2] != 0;
        }
        if (y <= World.scrollY + World.viewHeight + constants[46]) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    public static void showDialog(String msg, Widget button) {
        dialogs.open(msg, null, button, null);
        activeDialog = dialogs;
    }

    @Override
    protected final void setOrigin(int x, int y) {
        pointerDown = constants[2] != 0;
        pointerUp = constants[0] != 0;
        PlayScreen.selectionState = constants[9];
        pointerX = x;
        pointerY = y;
    }

    /**
     * Clears world state and shows `Config7.startMessage`. `resetRequested` is overwritten first,
     * so an exception from `progressStore.reset` (outside the try) reaches `run` without the reset
     * being retried.
     */
    public void resetGame() {
        resetRequested = constants[2] != 0;
        progressStore.reset();
        // Any exception inside stops the remaining steps silently; for example, a failure in
        // `World.clearEntities` skips the start message and the list clearing.
        try {
            Unit.reset();
            World.clearEntities();
            World.clearEffects();
            closeDialogs();
            MessageBanner.clear();
            World.setActive(constants[0] != 0);
            World.scrollX = constants[12];
            showMessage(Config7.startMessage);
            World.entities.removeAllElements();
            World.items.removeAllElements();
            World.effects.removeAllElements();
            World.messages.removeAllElements();
            Unit.cache = null;
            return;
        } catch (Exception ex) {
            return;
        }
    }

    public static void tickCooldown() {
        // `shakeTimer` counts down by `constants[0]` per call only while `shaking` holds, and
        // `shaking` takes the `constants[2]` value once the timer drops below 0.
        if (shaking && (shakeTimer -= constants[0]) < 0) {
            shaking = constants[2] != 0;
        }
    }

    @Override
    protected final void setOffset(int x, int y) {
        pointerDown = constants[0] != 0;
        pointerReleased = constants[0] != 0;
        lastInputTime = System.currentTimeMillis();
        pointerStartX = x;
        pointerStartY = y;
        pointerX = x;
        pointerY = y;
    }

    @Override
    protected final void setAlpha(int keyCode) {
        // Codes 48 to 57, 35 and 42 are the MIDP `Canvas` codes for keys 0 to 9, # and *; each
        // negative code here shares a slot with one of them, such as -5/10 with 53 or -3 with 52.
        lastKeyCode = constants[2];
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
                pressedFlags[constants[32]] = constants[0] != 0;
                return;
            case -21:
            case -6:
                keyState[constants[25]] = constants[2] != 0;
                pressedFlags[constants[25]] = constants[0] != 0;
                return;
            case -5:
            case 10:
                keyState[constants[8]] = constants[2] != 0;
                pressedFlags[constants[8]] = constants[0] != 0;
                return;
            case -4:
                keyState[constants[21]] = constants[2] != 0;
                return;
            case -3:
                keyState[constants[18]] = constants[2] != 0;
                return;
            case 35:
                keyState[constants[24]] = constants[2] != 0;
                pressedFlags[constants[24]] = constants[0] != 0;
                return;
            case 42:
                keyState[constants[14]] = constants[2] != 0;
                pressedFlags[constants[14]] = constants[0] != 0;
                return;
            case 48:
                keyState[constants[2]] = constants[2] != 0;
                pressedFlags[constants[2]] = constants[0] != 0;
                return;
            // Number-key releases for 1 to 6 and 8 clear their slot only in the play scene with
            // keys enabled and the gate open; released outside those conditions, the slot stays
            // held until `clearKeys`.
            case 49:
                if (currentScene == World.playScene && keysEnabled && !Gate.getInstance().blocked) {
                    keyState[constants[0]] = constants[2] != 0;
                    pressedFlags[constants[0]] = constants[0] != 0;
                }
                return;
            case 50:
                if (currentScene == World.playScene && keysEnabled && !Gate.getInstance().blocked) {
                    keyState[constants[1]] = constants[2] != 0;
                    pressedFlags[constants[1]] = constants[0] != 0;
                }
                return;
            case 51:
                if (currentScene == World.playScene && keysEnabled && !Gate.getInstance().blocked) {
                    keyState[constants[13]] = constants[2] != 0;
                    pressedFlags[constants[13]] = constants[0] != 0;
                }
                return;
            case 52:
                if (currentScene == World.playScene && keysEnabled && !Gate.getInstance().blocked) {
                    keyState[constants[18]] = constants[2] != 0;
                    pressedFlags[constants[18]] = constants[0] != 0;
                }
                return;
            case 53:
                if (currentScene == World.playScene && keysEnabled && !Gate.getInstance().blocked) {
                    keyState[constants[8]] = constants[2] != 0;
                    pressedFlags[constants[8]] = constants[0] != 0;
                }
                break;
            case 54:
                if (currentScene == World.playScene && keysEnabled && !Gate.getInstance().blocked) {
                    keyState[constants[21]] = constants[2] != 0;
                    pressedFlags[constants[21]] = constants[0] != 0;
                }
                return;
            case 55:
                keyState[constants[15]] = constants[2] != 0;
                pressedFlags[constants[15]] = constants[0] != 0;
                return;
            case 56:
                if (currentScene == World.playScene && keysEnabled && !Gate.getInstance().blocked) {
                    keyState[constants[23]] = constants[2] != 0;
                    pressedFlags[constants[23]] = constants[0] != 0;
                }
                return;
            case 57:
                keyState[constants[34]] = constants[2] != 0;
                pressedFlags[constants[34]] = constants[0] != 0;
                return;
            default:
                break;
        }
    }

    /**
     * Each active slot advances one frame per call and returns to the idle marker once the frame
     * reaches `constants[8]`; its position still moves on that final call.
     */
    public final void updateBubbles() {
        if (!lowMemory) {
            for (int idx = constants[2]; idx < constants[1]; idx++) {
                if (bubbleFrame[idx] != constants[9]) {
                    bubbleFrame[idx] += constants[0];
                    if (bubbleFrame[idx] >= constants[8]) {
                        bubbleFrame[idx] = constants[9];
                    }
                    // Slot 0 drifts left and the other slot drifts right, while both rise by
                    // `constants[0]` per call.
                    if (idx == 0) {
                        bubbleX[idx] -= constants[0];
                    } else {
                        bubbleX[idx] += constants[0];
                    }
                    bubbleY[idx] -= constants[0];
                }
            }
        }
    }

    /**
     * The constructor also stores itself in `instance`, so a screen built directly is returned
     * here as well.
     */
    public static GameScreen getInstance() {
        if (instance == null) {
            instance = new GameScreen();
        }
        return instance;
    }

    /**
     * Unlike `showChoiceDialog`, the accept button carries only the string `data`, with action
     * `constants[54]`.
     */
    public final void showTwoChoiceDialog(String acceptText, String cancelText, String data, String msg) {
        dialogs.open(msg, new Widget(acceptText, this, constants[54], data), null,
                new Widget(cancelText, this, constants[52], null));
        activeDialog = dialogs;
    }

    @Override
    protected final void setExtent(int x, int y) {
        if (Trig.abs(x - pointerStartX) >= constants[14] || Trig.abs(y - pointerStartY) >= constants[14]) {
            pointerReleased = constants[2] != 0;
        }
        pointerX = x;
        pointerY = y;
        if ((touchIndex += constants[0]) > constants[13]) {
            touchIndex = constants[2];
        }
        touchPoints[touchIndex] = new Rect(x, y);
    }

    /**
     * Opens a button-less dialog with the default prompt text; `timer` and `hasHeader` are set
     * here, and `DialogBox` decides what they do.
     */
    public static void showQuitPrompt() {
        dialogs.timer = constants[51];
        dialogs.open(StringTable.defaultPromptText, null, null, null);
        activeDialog = dialogs;
        dialogs.hasHeader = constants[0] != 0;
    }

    /**
     * The close button reports `constants[52]` to `accept`.
     */
    public static void showInfoMessage(String msg) {
        dialogs.open(msg, null, new Widget(StringTable.closeLabel, instance, constants[52], null), null);
        activeDialog = dialogs;
    }

    /**
     * Clears the per-slot dispatched marks and `pointerUp`, so a tap reported by `setOrigin` is
     * seen until the next call.
     */
    public static void resetInput() {
        for (int idx = constants[2]; idx < constants[27]; idx++) {
            keyDispatched[idx] = constants[2] != 0;
        }
        pointerUp = constants[2] != 0;
    }

    /**
     * Same as `showQuitPrompt` but with caller-supplied text.
     */
    public static void showPrompt(String msg) {
        dialogs.timer = constants[51];
        dialogs.open(msg, null, null, null);
        activeDialog = dialogs;
        dialogs.hasHeader = constants[0] != 0;
    }

    /**
     * The close button is placed at the screen centre minus `constants[38]` horizontally and
     * `constants[40]` above the bottom, and reports the caller's `action`.
     */
    public static void showDialogWith(String msg, int action, Object data) {
        dialogs.open(msg, null, new Widget(StringTable.closeLabel, instance, action, null,
                screenWidth / constants[1] - constants[38], screenHeight - constants[40]), null);
        activeDialog = dialogs;
    }

    /**
     * Gives the `constants[2]` answer unless the pointer is down or has just lifted; the bounds
     * are inclusive, so x = 10 with width 20 accepts pointerX 10 to 30.
     */
    public static boolean isPointerInRect(int x, int y, int width, int height) {
        if (!pointerDown && !pointerUp) {
            return constants[2] != 0;
        }
        if (pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    /**
     * After this, `drawBackground` skips layer painting because of its null check on
     * `levelImages`, until `loadLevel` runs again.
     */
    public static void releaseLevelImages() {
        levelImages = null;
        tileImage = null;
        backgroundImage = null;
    }

    @Override
    protected final void setZero(int keyCode) {
        lastInputTime = System.currentTimeMillis();
        if (keyCode >= constants[36] && keyCode <= constants[41] || keyCode >= constants[42] && keyCode <= constants[43]
                || keyCode == constants[14] || keyCode == constants[23] || keyCode == constants[32]
                || keyCode == constants[44]) {
            lastKeyCode = keyCode;
        }
        // While a dialog is open, it receives every key and `keyState` is not touched.
        if (activeDialog != null) {
            activeDialog.handleKey(keyCode);
            lastKeyCode = constants[2];
            return;
        }
        // The scene sees the key before the held flags are set, so during `handleKey` the slot
        // still shows its old state.
        currentScene.handleKey(keyCode);
        switch (keyCode) {
            case -39:
            case -2:
                if (currentScene instanceof World) {
                    Unit.getPlayer();
                }
                keyState[constants[23]] = constants[0] != 0;
                keyDispatched[constants[23]] = constants[0] != 0;
                return;
            case -38:
            case -1:
                if (currentScene instanceof World) {
                    Unit.getPlayer();
                }
                keyState[constants[1]] = constants[0] != 0;
                keyDispatched[constants[1]] = constants[0] != 0;
                return;
            case -22:
            case -7:
                keyState[constants[32]] = constants[0] != 0;
                keyDispatched[constants[32]] = constants[0] != 0;
                return;
            case -21:
            case -6:
                keyState[constants[25]] = constants[0] != 0;
                keyDispatched[constants[25]] = constants[0] != 0;
                return;
            case -5:
            case 10:
                // With the gate blocked, the select key only sends `constants[45]` to the gate and
                // returns before its slot is set; otherwise it opens the menu unless the world is
                // busy.
                if (Gate.getInstance().blocked) {
                    Gate.getInstance().handle(constants[45], null);
                    return;
                }
                if (currentScene instanceof World) {
                    Unit.getPlayer();
                }
                if (!World.isBusy()) {
                    GameLoop.openMenu(constants[2] != 0);
                }
                keyState[constants[8]] = constants[0] != 0;
                keyDispatched[constants[8]] = constants[0] != 0;
                return;
            case -4:
                if (currentScene instanceof World) {
                    Unit.getPlayer();
                }
                keyState[constants[21]] = constants[0] != 0;
                keyDispatched[constants[21]] = constants[0] != 0;
                return;
            case -3:
                if (currentScene instanceof World) {
                    Unit.getPlayer();
                }
                keyState[constants[18]] = constants[0] != 0;
                keyDispatched[constants[18]] = constants[0] != 0;
                return;
            case 35:
                keyState[constants[24]] = constants[0] != 0;
                keyDispatched[constants[24]] = constants[0] != 0;
                return;
            case 42:
                keyState[constants[14]] = constants[0] != 0;
                keyDispatched[constants[14]] = constants[0] != 0;
                return;
            case 48:
                keyState[constants[2]] = constants[0] != 0;
                keyDispatched[constants[2]] = constants[0] != 0;
                return;
            case 49:
                if (currentScene == World.playScene && keysEnabled && !Gate.getInstance().blocked) {
                    keyState[constants[0]] = constants[0] != 0;
                    keyDispatched[constants[0]] = constants[0] != 0;
                }
                return;
            case 50:
                // Keys 2, 4, 5, 6 and 8 also require `World.inputLocked` to be off, whereas their
                // releases in `setAlpha` do not check it.
                if (currentScene == World.playScene && keysEnabled && !Gate.getInstance().blocked && !World.inputLocked) {
                    keyState[constants[1]] = constants[0] != 0;
                    keyDispatched[constants[1]] = constants[0] != 0;
                }
                return;
            case 51:
                if (currentScene == World.playScene && keysEnabled && !Gate.getInstance().blocked) {
                    keyState[constants[13]] = constants[0] != 0;
                    keyDispatched[constants[13]] = constants[0] != 0;
                }
                return;
            case 52:
                if (currentScene == World.playScene && keysEnabled && !Gate.getInstance().blocked && !World.inputLocked) {
                    keyState[constants[18]] = constants[0] != 0;
                    keyDispatched[constants[18]] = constants[0] != 0;
                }
                return;
            case 53:
                if (currentScene == World.playScene && keysEnabled && !Gate.getInstance().blocked && !World.inputLocked) {
                    keyState[constants[8]] = constants[0] != 0;
                    keyDispatched[constants[8]] = constants[0] != 0;
                }
                break;
            case 54:
                if (currentScene == World.playScene && keysEnabled && !Gate.getInstance().blocked && !World.inputLocked) {
                    keyState[constants[21]] = constants[0] != 0;
                    keyDispatched[constants[21]] = constants[0] != 0;
                }
                return;
            case 55:
                keyState[constants[15]] = constants[0] != 0;
                keyDispatched[constants[15]] = constants[0] != 0;
                return;
            case 56:
                if (currentScene == World.playScene && keysEnabled && !Gate.getInstance().blocked && !World.inputLocked) {
                    keyState[constants[23]] = constants[0] != 0;
                    keyDispatched[constants[23]] = constants[0] != 0;
                }
                return;
            case 57:
                keyState[constants[34]] = constants[0] != 0;
                keyDispatched[constants[34]] = constants[0] != 0;
                return;
            default:
                break;
        }
    }

    // drifts the clouds to the right and wraps them around the view
    public static void updateClouds() {
        if (!lowMemory && tileImage != null) {
            for (int idx = constants[2]; idx < tileXs.length; idx++) {
                // The period `(idx + constants[1]) << constants[13]` grows with idx, so later
                // copies step less often; when a copy passes the right edge plus its shifted
                // width, it restarts just off the left edge.
                if (frameCount % (idx + constants[1] << constants[13]) == 0) {
                    tileXs[idx] += constants[0];
                    if (tileXs[idx] > World.viewWidth + (ScaledGraphics.getTileWidth(tileImage) >> constants[0])) {
                        tileXs[idx] = -(ScaledGraphics.getTileWidth(tileImage) >> constants[0]);
                    }
                }
            }
        }
    }

    /**
     * Each call starts another thread running `run`, and all such threads share the same static
     * state.
     */
    public final void startLoop() {
        new Thread(this).start();
    }

    /**
     * The path prefix depends on `GameLoop.imageSet`: `constants[1]` selects prefix A,
     * `constants[0]` selects prefix B, and any other value uses `ScaledGraphics.resourcePrefix`.
     */
    public static Image loadImage(String name) {
        String path;
        if (GameLoop.imageSet == constants[1]) {
            path = imagePathPrefixA.concat(String.valueOf(name));
        } else if (GameLoop.imageSet == constants[0]) {
            path = imagePathPrefixB.concat(String.valueOf(name));
        } else {
            path = new StringBuilder("").append(ScaledGraphics.resourcePrefix).append(name).toString();
        }
        Image image = null;
        try {
            image = Image.createImage(path);
        } catch (Exception ex) {}
        return image;
    }

    @Override
    public final void accept(int action, Object data) {
        switch (action) {
            // Cases 1608 and 16081 send the same two panel fields and differ only in the final
            // flag byte (`constants[2]` vs `constants[0]`).
            case 1608:
                Service.getInstance().sendPair(inputPanel.first.getText(), inputPanel.second.getText(), (byte) constants[2]);
                closeDialogs();
                return;
            case 1700:
                Service.getInstance().sendTargeted((short) constants[12], inputDialog.field.getText(), World.selectedId);
                closeDialogs();
                break;
            case 2024:
                Lobby.instance.open();
                return;
            case 8880:
                // The dialog is closed before the task runs, so a dialog the task opens is not
                // cleared right away.
                closeDialogs();
                pendingAction.execute();
                return;
            case 8881:
                Commands.run((String) data);
                activeDialog = null;
                return;
            case 8882:
                activeDialog = null;
                return;
            case 8883:
                {
                    // Expects the vector built by `showChoiceDialog`: element `constants[2]` is a
                    // `Short` and element `constants[0]` is the command string.
                    short shortValue = (Short) ((SyncVector) data).elementAt(constants[2]);
                    Commands.runWith((String) ((SyncVector) data).elementAt(constants[0]), shortValue);
                    activeDialog = null;
                    return;
                }
            case 8884:
                closeDialogs();
                progressStore.reset();
                return;
            case 8885:
                // The MIDlet is notified before the VM exits with code `constants[9]`.
                GameMidlet.instance.notifyDestroyed();
                System.exit(constants[9]);
                return;
            case 8886:
                // The confirm button reports `constants[58]` and the cancel button
                // `constants[52]`.
                showButtonsDialog(StringTable.confirmQuitText, new Widget(StringTable.confirmLabel, instance, constants[58], null),
                        new Widget(StringTable.cancelLabel, instance, constants[52], null));
                return;
            case 8887:
                {
                    closeDialogs();
                    int intValue = (Integer) data;
                    Service.getInstance().acceptRequest(intValue);
                    return;
                }
            case 8888:
                {
                    int intValue = (Integer) data;
                    Service.getInstance().declineRequest(intValue);
                    closeDialogs();
                    return;
                }
            case 8889:
                {
                    String text = (String) data;
                    closeDialogs();
                    Service.getInstance().sendName(text);
                    return;
                }
            case 8890:
                closeDialogs();
                Service.getInstance().selectOption((Integer) data);
                return;
            case 8891:
                Service.getInstance().selectOption(constants[2]);
                activeDialog = null;
                return;
            case 8898:
                GameMidlet.instance.notifyDestroyed();
                return;
            case 8899:
                Events.open();
                return;
            case 9996:
                new Launcher().start();
                return;
            case 10792:
                new Launcher().start();
                return;
            case 16081:
                Service.getInstance().sendPair(inputPanel.first.getText(), inputPanel.second.getText(), (byte) constants[0]);
                closeDialogs();
                return;
            case 88810:
                {
                    int intValue = (Integer) data;
                    closeDialogs();
                    Service.getInstance().removeItem(intValue);
                    return;
                }
            case 88811:
                closeDialogs();
                Service.getInstance().requestList();
                return;
            case 88812:
                {
                    Unit unit = (Unit) data;
                    closeDialogs();
                    Service.getInstance().addFriend(unit.id);
                    return;
                }
            case 88813:
                {
                    closeDialogs();
                    TradeItem[] items = (TradeItem[]) data;
                    Service.getInstance().sendOffer(items);
                    return;
                }
            case 88814:
                {
                    TradeItem[] items = (TradeItem[]) data;
                    closeDialogs();
                    Service.getInstance().confirmOffer(items);
                    return;
                }
            case 88815:
                {
                    World.getInstance();
                    World.refreshAll();
                    return;
                }
            case 88816:
                Service.getInstance().changePassword(inputPanel.first.getText(), inputPanel.second.getText());
                closeDialogs();
                return;
            case 88817:
                // Sends the target's id when the player has a target, otherwise `constants[2]`,
                // together with the selected list index.
                if (Unit.getPlayer().target != null) {
                    Service.getInstance().requestMenu((byte) constants[2], Unit.getPlayer().target.info.id,
                            listMenu.selectedIndex, constants[2]);
                    return;
                }
                Service.getInstance().requestMenu((byte) constants[2], constants[2], listMenu.selectedIndex, constants[2]);
                return;
            case 88818:
                {
                    short shortValue = (Short) data;
                    Service.getInstance().sendValue(shortValue, inputDialog.field.getText());
                    closeDialogs();
                    return;
                }
            case 88819:
                {
                    short shortValue = (Short) data;
                    Service.getInstance().useItem(shortValue);
                    World.getInstance().refresh();
                    return;
                }
            case 88820:
                {
                    // With one option or none, the request is sent directly; otherwise each option
                    // after the first becomes a list entry with action `constants[59]` and the
                    // current index as data, so {"A","B","C"} lists "B" and "C".
                    String[] options = (String[]) data;
                    if (Unit.getPlayer().target == null) {
                        return;
                    }
                    Integer selected = new Integer(listMenu.selectedIndex);
                    if (options.length <= constants[0]) {
                        Popup.show("", constants[0], Unit.getPlayer().target);
                        Service.getInstance().requestMenu((byte) constants[2], Unit.getPlayer().target.info.id,
                                selected.intValue(), constants[2]);
                        return;
                    }
                    SyncVector items = new SyncVector();
                    for (int idx = constants[2]; idx < options.length - constants[0]; idx++) {
                        items.addElement(new Widget(options[idx + constants[0]], instance, constants[59], selected));
                    }
                    listMenu.setItems(items);
                    listMenu.show();
                    return;
                }
            case 88821:
                {
                    int intValue = (Integer) data;
                    Popup.show("", constants[0], Unit.getPlayer().target);
                    Service.getInstance().requestMenu((byte) constants[2], Unit.getPlayer().target.info.id, intValue,
                            listMenu.selectedIndex);
                    return;
                }
            case 88822:
                {
                    Popup.show("", constants[0], Unit.getPlayer().target);
                    Service.getInstance().requestMenu((byte) constants[2], Unit.getPlayer().target.info.id,
                            listMenu.selectedIndex, constants[2]);
                    return;
                }
            case 88823:
                showInfoMessage(StringTable.noticeText);
                return;
            case 88824:
                showInfoMessage(StringTable.alertText);
                return;
            case 88825:
                showInfoMessage(StringTable.successText);
                return;
            case 88826:
                showInfoMessage(StringTable.failureText);
                return;
            case 88827:
                showInfoMessage(StringTable.pendingText);
                return;
            case 88828:
                showInfoMessage(StringTable.deniedText);
                return;
            case 88829:
                {
                    String text;
                    // Empty text returns with the dialog still open, so the user can keep typing.
                    if ((text = inputDialog.field.getText()).equals("")) {
                        return;
                    }
                    Service.getInstance().sendMessage(text, ((Integer) data).intValue());
                    showModalMessage(StringTable.defaultPromptText);
                    return;
                }
            case 88830:
                {
                    int intValue = (Integer) data;
                    closeDialogs();
                    Service.getInstance().joinParty(intValue);
                    return;
                }
            case 88831:
                {
                    int intValue = (Integer) data;
                    closeDialogs();
                    Service.getInstance().leaveParty(intValue);
                    return;
                }
            case 88832:
                {
                    String text = inputDialog.field.getText();
                    closeDialogs();
                    if (!text.equals("")) {
                        Service.getInstance().findPlayer(text);
                        return;
                    }
                    break;
                }
            case 88833:
                {
                    String text = inputDialog.field.getText();
                    closeDialogs();
                    if (!text.equals("")) {
                        try {
                            // Accepts 0 up to the player's balance; for example, a balance of 100
                            // with input 150 shows the not-enough toast, and non-numeric text
                            // returns silently with the dialog already closed.
                            int amount = Integer.parseInt(text);
                            if (Unit.getPlayer().balance >= amount && amount >= 0) {
                                Service.getInstance().deposit(amount);
                                return;
                            }
                            Toast.show(StringTable.notEnoughText, constants[31], TextFont.small);
                            return;
                        } catch (Exception ex) {
                            return;
                        }
                    }
                    break;
                }
            case 88834:
                {
                    String text = inputDialog.field.getText();
                    closeDialogs();
                    if (!text.equals("")) {
                        try {
                            int amount;
                            // Zero or negative amounts are ignored without a message.
                            if ((amount = Integer.parseInt(text)) <= 0) {
                                return;
                            }
                            Service.getInstance().withdraw(amount);
                            return;
                        } catch (Exception ex) {
                            return;
                        }
                    }
                    break;
                }
            case 88835:
                {
                    // `data` is the item index as a string and is parsed outside the try, so a bad
                    // index throws out of `accept`.
                    int index = Integer.parseInt((String) data);
                    int amount;
                    try {
                        amount = Integer.parseInt(inputDialog.field.getText());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                    activeDialog = null;
                    // The amount must be positive and strictly below the stack size, so a split
                    // always leaves at least one; with a quantity of 5, only 1 to 4 are sent.
                    if (amount > 0 && amount < Unit.getPlayer().items[index].quantity) {
                        Service.getInstance().splitItem(index, amount);
                        return;
                    }
                    showInfoMessage(StringTable.invalidAmountText);
                    return;
                }
            case 88836:
                // Reopens the shared input dialog in mode `constants[21]` with a send button
                // reporting `constants[60]`.
                inputDialog.field.setInputMode(constants[21]);
                inputDialog.open(StringTable.inputTitleText, new Widget(StringTable.sendLabel, instance, constants[60], null),
                        constants[0]);
                return;
            case 88837:
                {
                    String text = inputDialog.field.getText();
                    closeDialogs();
                    try {
                        Service.getInstance().sendNumber(Integer.parseInt(text.trim()));
                        return;
                    } catch (Exception ex) {
                        return;
                    }
                }
            case 88838:
                {
                    String first = inputPanel.first.getText().trim();
                    String second = inputPanel.second.getText().trim();
                    closeDialogs();
                    // The checks run in order: both fields at least `constants[21]` characters,
                    // then both numeric, then both at least `constants[61]`, and each failure
                    // shows its own message.
                    if (first.length() >= constants[21] && second.length() >= constants[21]) {
                        try {
                            int firstValue = Integer.parseInt(first);
                            int secondValue = Integer.parseInt(second);
                            if (firstValue >= constants[61] && secondValue >= constants[61]) {
                                Service.getInstance().sendCoordinates(firstValue, secondValue);
                                return;
                            }
                            showInfoMessage(StringTable.valueTooSmallText);
                            return;
                        } catch (Exception ex) {
                            showInfoMessage(StringTable.invalidNumberText);
                            return;
                        }
                    }
                    showInfoMessage(StringTable.inputTooShortText);
                    return;
                }
            case 88839:
                {
                    String text = inputDialog.field.getText();
                    closeDialogs();
                    try {
                        Integer.parseInt(text);
                        // The number is only validated here; the original text goes on as the
                        // confirm data with action `constants[62]`.
                        showConfirmDialog(StringTable.confirmNumberText, constants[62], text, constants[52], null);
                        return;
                    } catch (Exception ex) {
                        Toast.show(StringTable.notNumberText, constants[31], TextFont.small);
                        return;
                    }
                }
            case 88840:
                {
                    Unit unit = (Unit) data;
                    closeDialogs();
                    Service.getInstance().invite(unit.id);
                    return;
                }
            case 88841:
                {
                    Unit unit = (Unit) data;
                    closeDialogs();
                    Service.getInstance().kick(unit.id);
                    return;
                }
            case 88842:
                Service.getInstance().requestStatus();
                return;
            case 88843:
                {
                    String text = inputDialog.field.getText();
                    closeDialogs();
                    if (text.equals("")) {
                        showInfoMessage(StringTable.emptyInputText);
                        return;
                    }
                    Service.getInstance().sendText(text);
                    return;
                }
            case 888181:
                {
                    short shortValue = (Short) data;
                    Service.getInstance().sendLabel((short) shortValue, inputDialog.field.getText());
                    closeDialogs();
                    return;
                }
            case 888361:
                {
                    String text = inputDialog.field.getText();
                    closeDialogs();
                    // Text must have at least `constants[21]` characters and parse as an int; a
                    // failure at either step shows a message.
                    if (text.length() >= constants[21] && !text.equals("")) {
                        try {
                            Service.getInstance().sendCode(Integer.parseInt(text));
                            return;
                        } catch (Exception ex) {
                            showInfoMessage(StringTable.invalidNumberText);
                            return;
                        }
                    }
                    showInfoMessage(StringTable.inputTooShortText);
                    return;
                }
            case 888391:
                try {
                    closeDialogs();
                    // Parses the code from `data`; a failure is swallowed after the dialog is
                    // closed.
                    int code = Integer.parseInt((String) data);
                    Service.getInstance().confirmCode(code);
                    return;
                } catch (Exception ex) {
                    return;
                }
            case 2042001:
                Lobby.instance.close();
                return;
            case 2042002:
                {
                    activeDialog = null;
                    // The screens are built before the loader starts, so the loader finds them in
                    // place.
                    createScreens();
                    Loader.getInstance().start();
                    Loader.getInstance();
                    return;
                }
            case 13000712:
                {
                    SyncVector items;
                    (items = new SyncVector()).addElement(new Widget(menuOptionOne, instance, constants[56], null));
                    items.addElement(new Widget(menuOptionTwo, instance, constants[57], null));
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
        // These ids are fields rather than constants, so they are compared with if-tests after the
        // switch instead of as cases.
        if (action == EventMenu.actionOpen) {
            closeDialogs();
            EventMenu.open();
            return;
        }
        if (action == EventMenu.actionJoin) {
            closeDialogs();
            EventMenu.join();
            return;
        }
        if (action == EventMenu.actionLeave) {
            closeDialogs();
            EventMenu.leave();
            return;
        }
        if (action == EventMenu.actionClose) {
            activeDialog = null;
            Lobby.selected = null;
            Lobby.refresh();
            return;
        }
    }

    public static boolean isPointerWithin(int x, int y, int width, int height) {
        if (!pointerDown && !pointerUp) {
            return constants[2] != 0;
        }
        if (pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    /**
     * Like `isPointerInRect`, but the pointer is first moved by the view's offsets so the
     * rectangle is in view coordinates.
     */
    public static boolean isPointerInView(int x, int y, int width, int height, ViewPort view) {
        int viewX = pointerX + view.offsetX;
        int viewY = view.offsetY + pointerY;
        if (!pointerDown && !pointerUp) {
            return constants[2] != 0;
        }
        if (viewX >= x && viewX <= x + width && viewY >= y && viewY <= y + height) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    /**
     * Three buttons: accept and an empty-labelled middle button share `action` and `data`, and
     * cancel reports `cancelAction` with `cancelData`.
     */
    public static void showConfirmDialog(String msg, int action, Object data, int cancelAction, Object cancelData) {
        unusedPrefix.concat(String.valueOf(cancelAction));
        dialogs.open(msg, new Widget(StringTable.acceptLabel, instance, action, data), new Widget("", instance, action, data),
                new Widget(StringTable.cancelLabel, instance, cancelAction, cancelData));
        activeDialog = dialogs;
    }

    public static void drawSpinner(int x, int y, ScaledGraphics graphics, boolean flag) {
        // The spinner image is a vertical strip: frame k = frameCount % `constants[13]` is read
        // from y = k << `constants[18]` as a `constants[22]`-sized square.
        int frame = frameCount % constants[13];
        graphics.drawRegion(GameScreen.spinnerImage, constants[2], frame << constants[18], constants[22], constants[22],
                constants[2], x, y, constants[13]);
    }

    /**
     * The loop thread performs the reset in `run` after that iteration's scene update, so the
     * reset does not overlap an update.
     */
    public final void requestReset() {
        paused = constants[2] != 0;
        resetRequested = constants[0] != 0;
    }

    /**
     * `constants[13]` digit images are loaded, named by prefix + index + suffix, and both splash
     * slots start at the idle marker `constants[9]`.
     */
    private static void loadDigitImages() {
        if (!lowMemory) {
            digitImages = new Image[constants[13]];
            for (int idx = constants[2]; idx < constants[13]; idx++) {
                digitImages[idx] = loadImage(new StringBuilder(digitPathPrefix).append(idx).append(pngSuffix).toString());
            }
            splashX = new int[constants[1]];
            splashY = new int[constants[1]];
            (splashFrame = new int[constants[1]])[constants[2]] = splashFrame[constants[0]] = constants[9];
        }
    }

    // every four characters of the decoded blob pack one 32-bit constant
    private static void initConstants() {
        String packed = constantsBlob;
        // Trailing characters beyond a multiple of four are ignored; characters 0, 0, 1 and 2
        // unpack to 1 << 8 | 2 = 258.
        int count = packed.length() / 4;
        constants = new int[count];
        for (int idx = 0; idx < count; idx++) {
            constants[idx] = packed.charAt(idx * 4) << 24 | packed.charAt(idx * 4 + 1) << 16 | packed.charAt(idx * 4 + 2) << 8
                    | packed.charAt(idx * 4 + 3);
        }
    }

    @Override
    protected final void paintScreen(Graphics graphics) {
        try {
            gfx.graphics = graphics;
            if (currentScene != null && !paused) {
                currentScene.paint(gfx);
                gfx.setClip(constants[2], constants[2], screenWidth, screenHeight);
            }
            // Undoes any translation the scene left behind, so the overlays below use screen
            // coordinates.
            gfx.translate(-gfx.getTranslateX(), -gfx.getTranslateY());
            gfx.setClip(constants[2], constants[2], screenWidth, screenHeight);
            MessageBanner.draw(gfx);
            if (activeDialog != null) {
                activeDialog.paint(gfx);
            } else if (listMenu.visible) {
                listMenu.paint(gfx);
            }
            World.drawOverlay(gfx);
            // The countdown panel and spinner appear only while `timerSeconds` is positive.
            if (timerSeconds <= 0) {
                return;
            }
            UiRenderer.drawPanel(constants[46], screenHeight - constants[47], screenWidth - constants[10], constants[48], gfx);
            gfx.drawRegion(GameScreen.spinnerImage, constants[2], frameCount % constants[13] << constants[18], constants[22],
                    constants[22], constants[2], screenCenterX, screenHeight - constants[49], constants[13]);
            TextFont.normal.drawString(gfx, new StringBuilder(scoreFormat).append(timerSeconds).append("").toString(),
                    screenCenterX, screenHeight - constants[50], constants[1]);
            return;
        } catch (Exception ex) {
            return;
        }
    }

    public static boolean inputIdle() {
        // Only presses (`setOffset`, `setZero`) update `lastInputTime`, so idleness counts from
        // the last press, not the last release.
        if (System.currentTimeMillis() - lastInputTime >= 800L) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    @Override
    public final void run() {
        try {
            // Waits 10 ms before `running` takes its `constants[0]` value.
            Thread.sleep(10L);
        } catch (InterruptedException ex) {}
        running = constants[0] != 0;
        while (running) {
            try {
                long now;
                // The test needs `blinkToggle` to be false, so after it is set the next iteration
                // takes the else branch and resets it, making the flag a one-iteration pulse about
                // every 780 ms; `longTick` works the same way every 7800 ms.
                if ((now = System.currentTimeMillis()) - lastBlinkTime >= 780L && !blinkToggle) {
                    lastBlinkTime = now;
                    blinkToggle = constants[0] != 0;
                } else {
                    blinkToggle = constants[2] != 0;
                }
                if (now - lastLongTick >= 7800L && !longTick) {
                    lastLongTick = now;
                    longTick = constants[0] != 0;
                } else {
                    longTick = constants[2] != 0;
                }
                if (delayTicks > 0) {
                    delayTicks -= constants[0];
                }
                if ((PlayScreen.animTick += constants[0]) >= constants[10]) {
                    PlayScreen.animTick = constants[2];
                }
                // The idle check runs only when `frameCount` wraps past `constants[11]`, so an
                // idle start screen is left at the first wrap after 20 s without a press.
                if ((frameCount += constants[0]) > constants[11]) {
                    // quit when left idle on the start screen
                    if (System.currentTimeMillis() - lastInputTime > 20000L && currentScene == startScreen) {
                        GameMidlet.instance.notifyDestroyed();
                    }
                    frameCount = constants[2];
                }
                // Dialogs and the list update even while `paused` is set; only the scene's
                // `update` is skipped, while its `tick` runs on every iteration.
                if (currentScene != null) {
                    if (activeDialog != null) {
                        activeDialog.update();
                    } else if (listMenu.visible) {
                        listMenu.update();
                        listMenu.animate();
                    }
                    if (!paused) {
                        currentScene.update();
                    }
                    currentScene.tick();
                }
                long time = System.currentTimeMillis();
                if (DelayedEvent.pending && time > DelayedEvent.dueTime) {
                    // The flag is cleared before the event is handled, so a failing handler is not
                    // retried.
                    DelayedEvent.pending = constants[2] != 0;
                    try {
                        if (DelayedEvent.eventId > 0) {
                            World.getInstance().handleEvent(DelayedEvent.eventId, null);
                        }
                    } catch (Exception ex) {}
                }
                // The banner clears when its countdown lands exactly on 0 after the decrement.
                if (MessageBanner.timer > 0 && (MessageBanner.timer -= constants[0]) == 0) {
                    MessageBanner.clear();
                }
                if (resetRequested) {
                    resetGame();
                }
                EffectQueue.update();
                Scheduler.tick();
                EventMenu.tick();
                // Decrements at most once per 1000 ms of wall time and calls `Events.onTimerEnd`
                // on the step that reaches 0.
                if (timerSeconds > 0 && (pollTime = System.currentTimeMillis()) - lastSecondTick >= 1000L) {
                    lastSecondTick = pollTime;
                    if ((timerSeconds -= constants[0]) == 0) {
                        Events.onTimerEnd();
                    }
                }
                // `serviceRepaints` blocks until `paintScreen` finishes, so the frame time
                // measured next includes drawing.
                GameCanvas.instance.repaint();
                GameCanvas.instance.serviceRepaints();
                long elapsed;
                GameLoop.recordFrameTime(elapsed = System.currentTimeMillis() - now);
                long frameDelay = GameLoop.frameDelay;
                try {
                    // Sleeps for the rest of the frame budget: with a frame delay of 50 ms, 12 ms
                    // of work sleeps 38 ms, and 60 ms of work sleeps 1 ms.
                    Thread.sleep(elapsed < frameDelay ? frameDelay - elapsed : 1L);
                } catch (InterruptedException ex) {}
            } catch (Exception ex) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ex1) {}
            }
        }
    }

    public final boolean spawnBubble(int side, int x, int y) {
        if (lowMemory) {
            return constants[2] != 0;
        }
        // Side `constants[0]` uses slot `constants[2]`, and any other side uses slot
        // `constants[0]`; the spawn fails when that slot is still active.
        int slot = side == constants[0] ? constants[2] : constants[0];
        if (bubbleFrame[slot] != constants[9]) {
            return constants[2] != 0;
        }
        bubbleFrame[slot] = constants[2];
        bubbleX[slot] = x;
        bubbleY[slot] = y;
        return constants[0] != 0;
    }

    public static void createScreens() {
        // Re-reads the canvas size, because it may differ from what the constructor measured.
        screenWidth = GameCanvas.instance.getColumns();
        screenHeight = GameCanvas.instance.getRows();
        screenCenterX = screenWidth / constants[1];
        halfHeight = screenHeight / constants[1];
        startScreen = new StartScreen();
        progressStore = new MenuScreen();
        new Preloader();
        inputDialog = new InfoPanel();
        inputPanel = new InputPanel();
    }

    public static void showModalMessage(String msg) {
        dialogs.open(msg, null, new Widget(StringTable.okLabel, instance, constants[52], null), null);
        activeDialog = dialogs;
        dialogs.hasHeader = constants[0] != 0;
    }

    // the last two bytes hold a checksum of the decoded text
    private static String decodeString(byte[] data) {
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int idx = 0; idx < length; idx++) {
            decoded[idx] = (byte) ((data[idx] & 0xff ^ idx * 13 & 0xff ^ key[idx * 7 + 3 & 0xf] & 0xff) - (key[idx & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int idx = 0; idx < length; idx++) {
            checksum = checksum * 31 + (decoded[idx] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Both buttons come from the caller, and the middle slot stays empty.
     */
    public static void showButtonsDialog(String msg, Widget leftButton, Widget rightButton) {
        dialogs.open(msg, leftButton, null, rightButton);
        activeDialog = dialogs;
    }

    public static boolean isPointerInWorld(int x, int y, int width, int height) {
        int worldX = pointerX + World.scrollX;
        int worldY = World.scrollY + pointerY;
        if (!pointerDown && !pointerUp) {
            return constants[2] != 0;
        }
        if (worldX >= x && worldX <= x + width && worldY >= y && worldY <= y + height) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    public static boolean spawnSplash(int x, int y) {
        if (lowMemory) {
            return constants[2] != 0;
        }
        // Uses slot `constants[2]` when it is idle, otherwise slot `constants[0]`, and fails if
        // that one is busy too.
        int slot = splashFrame[constants[2]] == constants[9] ? constants[2] : constants[0];
        if (splashFrame[slot] != constants[9]) {
            return constants[2] != 0;
        }
        splashFrame[slot] = constants[2];
        splashX[slot] = x;
        splashY[slot] = y;
        return constants[0] != 0;
    }

    public static void drawBackground(ScaledGraphics graphics) {
        // Low detail and the two alternate image sets paint only a flat `constants[2]` fill; the
        // shaking branch alternates between `constants[16]` and `constants[2]` depending on
        // `frameCount % constants[14]`.
        if (GameLoop.lowDetail) {
            graphics.setColor(constants[2]);
            graphics.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
            return;
        }
        if (GameLoop.imageSet != constants[0] && GameLoop.imageSet != constants[1]) {
            if (shaking) {
                if (frameCount % constants[14] > constants[15]) {
                    graphics.setColor(constants[16]);
                } else {
                    graphics.setColor(constants[2]);
                }
                graphics.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
                return;
            }
            // Without loaded layers, the final fill with `backgroundColor` is used instead.
            if (useLevelImages && !lowMemory && levelImages != null) {
                graphics.setColor(backgroundColor);
                graphics.fillRect(constants[2], constants[2], World.viewWidth, groundY);
                if (levelId >= 0 && levelId <= constants[0]) {
                    if (levelImages[constants[2]] != null) {
                        // Levels 0 to `constants[0]` use fixed scroll shifts and fixed steps of
                        // 24, 64 and 192 with modulo `constants[17]`, `constants[19]` and
                        // `constants[20]`, not `parallaxShifts` or `imageWidths`.
                        for (int x = -((World.scrollX >> constants[0]) % constants[17]); x < World.viewWidth; x += 24) {
                            graphics.drawImageTile(levelImages[constants[2]], x, row0Y, constants[2]);
                        }
                    }
                    if (levelImages[constants[0]] != null) {
                        for (int x = -((World.scrollX >> constants[1]) % constants[17]); x < World.viewWidth; x += 24) {
                            graphics.drawImageTile(levelImages[constants[0]], x, row1Y, constants[2]);
                        }
                    }
                    if (levelImages[constants[13]] != null) {
                        for (int x = -((World.scrollX >> constants[18]) % constants[19]); x < World.viewWidth; x += 64) {
                            graphics.drawImageTile(levelImages[constants[13]], x, row3Y, constants[2]);
                        }
                    }
                    if (backgroundImage != null) {
                        graphics.drawImageTile(backgroundImage, centerX, hintX, constants[13]);
                    }
                    if (tileImage != null) {
                        for (int idx = constants[2]; idx < constants[1]; idx++) {
                            graphics.drawImageTile(tileImage, tileXs[idx], tileYs[idx], constants[13]);
                        }
                    }
                    if (levelImages[constants[1]] != null) {
                        for (int x = -((World.scrollX >> constants[13]) % constants[20]); x < World.viewWidth; x += 192) {
                            graphics.drawImageTile(levelImages[constants[1]], x, row2Y, constants[2]);
                        }
                        return;
                    }
                } else if (levelId >= constants[1] && levelId <= constants[21]) {
                    if (backgroundImage != null) {
                        graphics.drawImageTile(backgroundImage, centerX, hintX, constants[13]);
                    }
                    if (tileImage != null) {
                        for (int idx = constants[2]; idx < tileXs.length; idx++) {
                            graphics.drawImageTile(tileImage, tileXs[idx], tileYs[idx], constants[13]);
                        }
                    }
                    if (levelId != constants[1]) {
                        if (levelImages[constants[13]] != null) {
                            // Start offset example: scrollX 300, shift 2 and width 64 give 75 % 64
                            // = 11, so copies are drawn at -11, 53, 117 and on until x reaches the
                            // view width.
                            for (int x = -((World.scrollX >> parallaxShifts[constants[13]]) % imageWidths[constants[13]]);
                                    x < World.viewWidth; x += imageWidths[constants[13]]) {
                                graphics.drawImageTile(levelImages[constants[13]], x, row3Y, constants[2]);
                            }
                        }
                        if (levelImages[constants[1]] != null) {
                            for (int x = -((World.scrollX >> parallaxShifts[constants[1]]) % imageWidths[constants[1]]);
                                    x < World.viewWidth; x += imageWidths[constants[1]]) {
                                graphics.drawImageTile(levelImages[constants[1]], x, row2Y, constants[2]);
                            }
                        }
                        if (levelImages[constants[0]] != null) {
                            for (int x = -((World.scrollX >> parallaxShifts[constants[0]]) % imageWidths[constants[0]]);
                                    x < World.viewWidth; x += imageWidths[constants[0]]) {
                                graphics.drawImageTile(levelImages[constants[0]], x, row4Y, constants[2]);
                            }
                        }
                        if (levelImages[constants[2]] != null) {
                            for (int x = -((World.scrollX >> parallaxShifts[constants[2]]) % imageWidths[constants[2]]);
                                    x < World.viewWidth; x += imageWidths[constants[2]]) {
                                graphics.drawImageTile(levelImages[constants[2]], x, row5Y, constants[2]);
                            }
                            return;
                        }
                    }
                } else if (levelId >= constants[15] && levelId <= constants[22]) {
                    graphics.setColor(backgroundColor);
                    graphics.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
                    if (levelId != constants[23] && levelImages[constants[13]] != null) {
                        for (int x = -((World.scrollX >> parallaxShifts[constants[13]]) % imageWidths[constants[13]]);
                                x < World.viewWidth; x += imageWidths[constants[13]]) {
                            if (levelId != constants[24] && levelId != constants[25]) {
                                graphics.drawImageTile(levelImages[constants[13]], x, row3Y, constants[2]);
                            } else {
                                graphics.drawImageTile(levelImages[constants[13]], x,
                                        World.viewHeight - ScaledGraphics.getTileHeight(levelImages[constants[13]]), constants[2]);
                            }
                        }
                    }
                    if (levelId != constants[23] && levelId != constants[24] && levelId != constants[25]
                            && levelImages[constants[1]] != null) {
                        // For this map type, layer 2 is drawn once at x = view width instead of
                        // being tiled.
                        if (Config7.mapType == constants[26]) {
                            graphics.drawImageTile(levelImages[constants[1]], World.viewWidth, row2Y, constants[2]);
                        } else {
                            for (int x = -((World.scrollX >> parallaxShifts[constants[1]]) % imageWidths[constants[1]]);
                                    x < World.viewWidth; x += imageWidths[constants[1]]) {
                                if (levelId == constants[27]) {
                                    graphics.drawImageTile(levelImages[constants[1]], x, row2Y + constants[25], constants[2]);
                                } else {
                                    graphics.drawImageTile(levelImages[constants[1]], x, row2Y, constants[2]);
                                }
                            }
                        }
                    }
                    if (levelId != constants[24] && levelId != constants[25] && levelImages[constants[0]] != null
                            && Config7.mapType != constants[28]) {
                        for (int x = -((World.scrollX >> parallaxShifts[constants[0]]) % imageWidths[constants[0]]);
                                x < World.viewWidth; x += imageWidths[constants[0]]) {
                            graphics.drawImageTile(levelImages[constants[0]], x, row4Y, constants[2]);
                        }
                    }
                    // These map types get a solid `constants[30]` band from `constants[31]` below
                    // `row5Y` down to the view bottom, drawn before layer 0.
                    if (Config7.mapType == constants[26] || Config7.mapType == constants[29]) {
                        graphics.setColor(constants[30]);
                        graphics.fillRect(constants[2], row5Y + constants[31], World.viewWidth, World.viewHeight);
                    }
                    if (levelImages[constants[2]] != null) {
                        for (int x = -((World.scrollX >> parallaxShifts[constants[2]]) % imageWidths[constants[2]]);
                                x < World.viewWidth; x += imageWidths[constants[2]]) {
                            graphics.drawImageTile(levelImages[constants[2]], x, row5Y, constants[2]);
                        }
                    }
                    if (tileImage != null) {
                        // Levels `constants[32]` and `constants[6]` draw their tile copies
                        // `constants[33]` higher.
                        if (levelId != constants[32] && levelId != constants[6]) {
                            for (int idx = constants[2]; idx < constants[1]; idx++) {
                                graphics.drawImageTile(tileImage, tileXs[idx], tileYs[idx], constants[13]);
                            }
                            return;
                        }
                        for (int idx = constants[2]; idx < constants[1]; idx++) {
                            graphics.drawImageTile(tileImage, tileXs[idx], tileYs[idx] - constants[33], constants[13]);
                        }
                        return;
                    }
                }
                return;
            }
            graphics.setColor(backgroundColor);
            graphics.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
            return;
        }
        graphics.setColor(constants[2]);
        graphics.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
    }
}
