/*
 * Runs the game's main canvas and its frame loop. A static block fills a constant table and
 * resource names. The constructor measures the screen and loads shared images, and start launches
 * run, which advances timers, updates the current screen or any pending dialog, repaints, and
 * sleeps to hold a steady frame time. Key and pointer callbacks write input into shared static
 * flags and coordinates, which other classes poll through helpers such as isTapped and inView.
 * setLevel lays out the parallax background rows that drawBackground later tiles, and
 * handleCommand maps widget command ids to network requests, dialogs and screen changes.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Most state is static so other classes can read input and layout without a reference. instance is
 * the object passed as the listener to every dialog widget built here, so its handleCommand
 * receives their command ids.
 */
public final class GameScreen extends Painter implements Listener, Runnable {
    public static Painter2 hud;
    public static StartScreen mainScreen;
    private static GridPoint[] touchTrail;
    private static Image backImage;
    public static boolean running;
    public static boolean paused;
    private static String platformPropertyKey;
    /**
     * Seconds left on the on-screen countdown. run decrements it once per elapsed second and calls
     * Log.expire when it reaches zero, and paint draws the countdown panel only while it is
     * positive.
     */
    public static int countdown;
    /**
     * Set for a single loop pass about every 780 ms and cleared on the next pass, so readers see a
     * one-frame pulse rather than a steady on/off phase.
     */
    public static boolean blinkOn;
    private static long lastBlinkTime;
    private static int levelBase;
    /**
     * Frames left in the current flash. tickTimeout counts it down while flashing is set and ends
     * the flash once it drops below zero.
     */
    public static int flashTimer;
    public static int pointerX;
    private static int[] bandY;
    /**
     * Decremented by one per loop pass while positive, so it never goes below zero here.
     */
    public static int shakeTimer;
    private static int row2Y;
    public static int levelId;
    private static Image[] levelImages;
    public static int screenHeight;
    private static String overlayImageB;
    public static boolean hasPointer;
    public static boolean hasPointerHold2;
    /**
     * Write position in touchTrail. pointerDragged advances it before each store and wraps it back
     * to the start once it passes numbers[13].
     */
    private static int touchIndex;
    private static boolean bandsLoaded;
    private static String countdownLabel;
    private static int row4Y;
    public static Image sprite;
    public static int pointerY;
    /**
     * Set on key release for keys that have a one-shot meaning. Nothing in this class clears it.
     */
    private static boolean[] triggerFired;
    public static GameScreen instance;
    public static int screenWidth;
    private static Loader loader;
    private static String keyParamOff;
    /**
     * Set by requestStop from any thread and consumed by the run loop, which then calls pauseGame
     * on the game thread. pauseGame resets it first, so the teardown runs once per request.
     */
    private boolean stopRequested;
    private static int row3Y;
    /**
     * Per-row right-shift amounts applied to cameraX for parallax scrolling. setLevel replaces the
     * array only for the levels it lists, so any other level keeps the array left by an earlier
     * call.
     */
    private static int[] levelOffsets;
    public static MenuScreen2 saveManager;
    public static int halfWidth;
    public static Image sprite2;
    /**
     * Width of each row image, used as both the wrap period and the step when tiling that row. An
     * entry is filled only when its row image loaded.
     */
    private static int[] levelCellSizes;
    public static boolean swapKeys;
    private static Image[] bandImages;
    public static volatile int spareValue;
    private static String levelImageB;
    private static String unusedPrefix;
    /**
     * X positions of the two tile-effect slots. updateTiles moves slot 0 left and the other slot
     * right by numbers[0] per update.
     */
    private int[] tileIndexX;
    private static String keyParamOn;
    private static String numbersEncoded;
    private static Image[][] tileImages;
    private static String levelImagePrefix;
    private static boolean usesSmallFont;
    private static String overlayImageA;
    private static String pathPrefixA;
    public static long lastSecondTime;
    /**
     * Held state of each logical input: set on key press and reset on release. This array,
     * triggerFired and triggerFlagsCopy all take their length from numbers[27], so every index
     * used by the key handlers must stay below that entry.
     */
    public static boolean[] triggerFlags;
    private static int logoX;
    private static Image fontImage;
    private static String bandImagePrefix;
    private static String recordStoreKey;
    public static MessagePanel screenStack;
    public static boolean featureEnabled;
    /**
     * Incremented once per loop pass and wrapped after it exceeds numbers[11]. Drawing and
     * scrolling code take it modulo small periods to time animation frames and band movement.
     */
    public static int frameCounter;
    private static int[] ringFrames;
    private static int[] ringX;
    private static String serverUrlPrefix;
    /**
     * Time of the last idleFlag pulse. idleFlag pulses the same way as blinkOn, but on a 7800 ms
     * period.
     */
    private static long lastIdleTime;
    /**
     * Modal overlay. While it is non-null it receives every key press, is updated in place of the
     * list menu, and is painted above the current screen. The show helpers below point it at
     * screenStack, and clearPending resets it to null.
     */
    public static Actor pendingScreen;
    /**
     * Latched copy of key presses. keyPressed sets entries together with triggerFlags, but key
     * releases leave this array alone; only resetFlags clears it, so a press stays visible after a
     * quick release.
     */
    public static boolean[] triggerFlagsCopy;
    private ScaledGraphics painter = new ScaledGraphics();
    private static int row0bY;
    public static int pressY;
    private static String bandSheetPrefix;
    public static int lastKey;
    private static String imageSuffix;
    private static String overlayImageC;
    private static String pathPrefixB;
    public static PairInputDialog nameField;
    /**
     * Time of the last key or pointer press. canRepeat and the idle shutdown check in run both
     * read it.
     */
    private static long lastInputTime;
    public static boolean pointerDown;
    private static Image frontImage;
    public static int pressX;
    public static boolean numberKeysEnabled;
    private static String menuLabelA;
    public static Effects2 textCanvas;
    public static Image[] bandSheet;
    public static int fontHeight;
    /**
     * Screen that receives keys, per-frame updates and painting whenever no pending dialog
     * intercepts them.
     */
    public static GameScreen3 currentScreen;
    private static String specialImageB;
    /**
     * Animation frame of each tile slot. The value numbers[9] marks an idle slot that
     * queueTileEvent may claim and that drawTiles skips.
     */
    private int[] tileFrame;
    private int[] tileIndexY;
    public static boolean flashing;
    // constant table decoded from numbersEncoded at class load
    private static int[] numbers;
    public static int fontBaseline;
    public static int spareCount;
    private static int row1Y;
    private static String specialImageA;
    public static boolean hasPointer2Unused;
    public static ScrollingMenu listScreen;
    private static int rowTotalY;
    public static boolean pointerActive;
    public static boolean hasPointerHold;
    private static String menuLabelB;
    private static String platformPrefix;
    public static boolean pauseFlag;
    public static boolean idleFlag;
    private static int[] ringY;
    private static int logoY;
    private static String tileImagePrefix;
    public static InputDialog numberField;
    private static int row0Y;
    private static String fixedImagePath;
    public static Image[] fillerImages;
    public static long currentTime;
    private static int[] bandX;
    public static boolean noTiles;
    public static boolean pointerTap;
    private static String levelImageA;
    public static int halfHeight;

    static {
        // initStrings must run first because it decodes numbersEncoded, which initNumbers unpacks.
        // Every later initializer in this block reads the resulting table.
        initStrings();
        initNumbers();
        noTiles = numbers[2] != 0;
        numberKeysEnabled = numbers[0] != 0;
        swapKeys = numbers[0] != 0;
        flashing = numbers[2] != 0;
        // Only a default. The constructor overwrites hasPointer when the canvas reports pointer
        // events.
        hasPointer = numbers[2] != 0;
        // All three trigger arrays share one length, so any trigger index valid in one array is
        // valid in the others.
        triggerFlagsCopy = new boolean[numbers[27]];
        triggerFired = new boolean[numbers[27]];
        triggerFlags = new boolean[numbers[27]];
        touchTrail = new GridPoint[numbers[18]];
        listScreen = new ScrollingMenu();
        new SynchronizedVector();
        touchIndex = numbers[2];
        bandSheet = new Image[numbers[1]];
        levelId = numbers[9];
        lastInputTime = 0L;
        new SynchronizedVector();
        featureEnabled = numbers[2] != 0;
    }

    /**
     * Sets up the canvas in a fixed order: screen metrics first, because later layout checks read
     * screenWidth and screenHeight; then shared images; then the helper subsystems. tileImages is
     * loaded only while it is still null, so a second construction reuses the frames already
     * loaded.
     */
    public GameScreen() {
        Canvas.instance.setFullScreenMode(numbers[0] != 0);
        Canvas.instance.setListener(this);
        screenWidth = Canvas.instance.getColumns();
        screenHeight = Canvas.instance.getRows();
        halfWidth = screenWidth / numbers[1];
        halfHeight = screenHeight / numbers[1];
        String property;
        // indexOf(...) == 0 tests that the platform property starts with platformPrefix. A missing
        // property (null) takes the second branch of the conditional.
        usesSmallFont = (property = System.getProperty(platformPropertyKey)) != null
                && property.indexOf(platformPrefix) == 0
                ? (numbers[0] & 1) != 0 : (numbers[2] & 1) != 0;
        if (Canvas.instance.hasPointerEvents()) {
            hasPointer = numbers[0] != 0;
            // The two pointer-hold flags depend on width thresholds from the table and are set
            // only on devices that report pointer events.
            if (screenWidth >= numbers[3]) {
                hasPointerHold = numbers[0] != 0;
            }
            if (screenWidth < numbers[4]) {
                hasPointerHold2 = numbers[0] != 0;
            }
        }
        screenStack = new MessagePanel();
        // On screens no taller than numbers[5], the bottom inset and cell height are replaced
        // before Effects2 and Painter2 are created.
        if (screenHeight <= numbers[5]) {
            Painter2.bottomInset = numbers[6];
            GameScreen3.cellHeight = numbers[7];
        }
        textCanvas = new Effects2();
        // instance is published before the remaining initialization, so static helpers and the
        // widgets they build can already pass it as their listener.
        instance = this;
        System.gc();
        hud = new Painter2();
        if (!noTiles) {
            if (tileImages == null) {
                // Tile frames form a grid of numbers[1] slots by numbers[8] frames. Each file name
                // is the prefix followed by the slot index, the frame index and the suffix.
                tileImages = new Image[numbers[1]][numbers[8]];
                for (int i = numbers[2]; i < numbers[1]; i++) {
                    for (int frame = numbers[2]; frame < numbers[8]; frame++) {
                        tileImages[i][frame] = loadImage(new StringBuilder(tileImagePrefix).append(i).append(frame)
                                .append(imageSuffix).toString());
                    }
                }
            }
            tileIndexX = new int[numbers[1]];
            tileIndexY = new int[numbers[1]];
            tileFrame = new int[numbers[1]];
            // Both tile slots start at the idle marker numbers[9], which queueTileEvent requires
            // before it claims a slot.
            tileFrame[numbers[2]] = tileFrame[numbers[0]] = numbers[9];
        }
        // loadTiles reads noTiles, so it runs only after the tile setup above has settled that
        // flag.
        loadTiles();
        StringTable.applyMode(numbers[2]);
        TileMap.initialize();
        fontImage = loadImage(fixedImagePath);
        if (hasPointer) {
            for (int i = numbers[2]; i < numbers[1]; i++) {
                bandSheet[i] = loadImage(new StringBuilder(bandSheetPrefix).append(i).append(imageSuffix).toString());
            }
            // fontHeight takes the width of the first band sheet and fontBaseline its height; both
            // are scaled values from ScaledGraphics.
            fontHeight = ScaledGraphics.getWidth(bandSheet[numbers[2]]);
            fontBaseline = ScaledGraphics.getHeight(bandSheet[numbers[2]]);
            ScaledGraphics.getWidth(bandSheet[numbers[0]]);
            ScaledGraphics.getHeight(bandSheet[numbers[0]]);
        } else if (RMS.readInt(recordStoreKey) == numbers[0]) {
            noTiles = numbers[0] != 0;
        }
        SpriteSheet2.init();
        if (Canvas.instance.hasPointerEvents()) {
            new SynchronizedVector();
        }
        // GameScreen3.init runs after the sprite sheet and text helpers are initialized; loader is
        // created last.
        GameScreen3.init();
        loader = new Loader();
    }

    /**
     * Resets each held trigger to the boolean taken from table entry 2. triggerFired and
     * triggerFlagsCopy are left unchanged.
     */
    public static void clearTriggers() {
        for (int i = numbers[2]; i < numbers[27]; i++) {
            triggerFlags[i] = numbers[2] != 0;
        }
    }

    /**
     * Computes the background layout for a level and stores it in the static row, band and logo
     * fields that drawBackground reads. The simple-graphics path returns early with flat
     * positions. Otherwise the method loads the row images, stacks the rows upward from the bottom
     * of the view, shifts them down toward a target line, and then applies per-level overrides.
     * levelId must be a valid index into SplashLookup.backgroundColors and SplashLookup.rows.
     */
    public static void setLevel(final int level) {
        // per-level vertical adjustments of the parallax rows
        int row0bShift = numbers[2];
        int row3Shift = numbers[2];
        int row4Shift = numbers[2];
        levelId = level;
        // Only levels 4, 6, 9 and 13 change the row shifts. Every other level keeps numbers[2] for
        // all three.
        switch (level) {
            case 4:
                row0bShift = numbers[34];
                row3Shift = numbers[21];
                break;
            case 6:
                row0bShift = numbers[25];
                break;
            case 9:
                row0bShift = numbers[22];
                row3Shift = numbers[14];
                row4Shift = numbers[21];
                break;
            case 13:
                row0bShift = numbers[10];
                break;
            default:
                break;
        }
        // Levels 5 and 10 get four equal shifts of numbers[0], so all their rows scroll at the
        // same rate. Levels not listed, such as 0 and 1, keep the previous levelOffsets.
        switch (level) {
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
            case 16: {
                int[] offsets = new int[numbers[18]];
                offsets[numbers[2]] = numbers[0];
                offsets[numbers[0]] = numbers[1];
                offsets[numbers[1]] = numbers[13];
                offsets[numbers[13]] = numbers[18];
                levelOffsets = offsets;
                break;
            }
            case 5:
            case 10: {
                int[] offsets = new int[numbers[18]];
                offsets[numbers[2]] = numbers[0];
                offsets[numbers[0]] = numbers[0];
                offsets[numbers[1]] = numbers[0];
                offsets[numbers[13]] = numbers[0];
                levelOffsets = offsets;
                break;
            }
            default:
                break;
        }
        // Simple graphics load no images. Every row sits at the bottom of the view, and logo and
        // band positions are derived from the view size alone.
        if (Settings2.simpleGraphics) {
            levelBase = numbers[2];
            levelImages = null;
            levelCellSizes = new int[numbers[18]];
            backImage = null;
            frontImage = null;
            bandsLoaded = numbers[2] != 0;
            rowTotalY = World.viewHeight;
            row1Y = World.viewHeight;
            row2Y = World.viewHeight;
            row3Y = World.viewHeight;
            row4Y = World.viewHeight;
            row0Y = World.viewHeight;
            row0bY = World.viewHeight;
            logoX = numbers[13] * World.viewWidth / numbers[18];
            logoY = rowTotalY / numbers[13];
            int[] xs = new int[numbers[1]];
            xs[numbers[2]] = World.viewWidth / numbers[13];
            xs[numbers[0]] = numbers[1] * World.viewWidth / numbers[13];
            bandX = xs;
            int[] ys = new int[numbers[1]];
            ys[numbers[2]] = rowTotalY / numbers[1] - numbers[23];
            ys[numbers[0]] = rowTotalY / numbers[1] + numbers[23];
            bandY = ys;
            return;
        }
        // Fill color behind the rows. drawBackground paints it over the whole view or down to
        // rowTotalY.
        levelBase = SplashLookup.backgroundColors[levelId];
        try {
            if (!noTiles) {
                levelImages = new Image[numbers[18]];
                levelCellSizes = new int[numbers[18]];
                for (int i = numbers[2]; i < numbers[18]; i++) {
                    try {
                        // A row entry equal to numbers[9] means the level has no image for that
                        // row, so the slot stays null. The file name is the prefix, the row index
                        // and the row entry.
                        if (SplashLookup.rows[levelId][i] != numbers[9]) {
                            levelImages[i] = loadImage(new StringBuilder(levelImagePrefix).append(i)
                                    .append(SplashLookup.rows[levelId][i]).append(imageSuffix).toString());
                        }
                    } catch (Exception ign) {
                    }
                    if (levelImages[i] != null) {
                        levelCellSizes[i] = ScaledGraphics.getWidth(levelImages[i]);
                    }
                }
                // These levels reuse one image for two rows, or add a row-3 image, and record the
                // matching cell sizes.
                if (levelId == numbers[14]) {
                    levelImages[numbers[0]] = loadImage(levelImageA);
                    levelImages[numbers[1]] = loadImage(levelImageA);
                    levelCellSizes[numbers[0]] = ScaledGraphics.getWidth(levelImages[numbers[0]]);
                    levelCellSizes[numbers[1]] = ScaledGraphics.getWidth(levelImages[numbers[1]]);
                }
                if (levelId == numbers[25]) {
                    levelImages[numbers[13]] = loadImage(levelImageB);
                    levelCellSizes[numbers[13]] = ScaledGraphics.getWidth(levelImages[numbers[13]]);
                }
                // For these levels row0Y sits directly above the bottom image, and row0bY sits
                // above it by the height of the next image. Without pointer support, a table
                // margin is subtracted first.
                if (levelId == numbers[27]) {
                    if (hasPointer) {
                        row0bY = (row0Y = screenHeight - ScaledGraphics.getHeight(levelImages[numbers[2]]))
                                - ScaledGraphics.getHeight(levelImages[numbers[0]]);
                    } else {
                        row0bY = (row0Y = screenHeight - ScaledGraphics.getHeight(levelImages[numbers[2]])
                                - numbers[26]) - ScaledGraphics.getHeight(levelImages[numbers[0]]);
                    }
                }
                if (levelId == numbers[6] && hasPointer) {
                    row0bY = (row0Y = screenHeight - ScaledGraphics.getHeight(levelImages[numbers[2]]))
                            - ScaledGraphics.getHeight(levelImages[numbers[0]]) + numbers[12];
                }
                if (levelId == numbers[22]) {
                    if (hasPointer) {
                        row0bY = (row0Y = screenHeight - ScaledGraphics.getHeight(levelImages[numbers[2]]))
                                - ScaledGraphics.getHeight(levelImages[numbers[0]]) + numbers[12];
                    } else {
                        row0bY = (row0Y = screenHeight - ScaledGraphics.getHeight(levelImages[numbers[2]])
                                - numbers[35]) - ScaledGraphics.getHeight(levelImages[numbers[0]]) + numbers[12];
                    }
                }
            }
            // Overlay images are picked by level ranges. Later checks override earlier ones, so
            // their order decides which image wins when a level matches several.
            if (levelId >= 0 && levelId <= numbers[0]) {
                backImage = loadImage(overlayImageA);
                frontImage = loadImage(overlayImageB);
            } else {
                backImage = null;
                frontImage = null;
            }
            if (levelId == numbers[1]) {
                backImage = loadImage(specialImageA);
                frontImage = loadImage(specialImageB);
            }
            if (levelId == numbers[15] || levelId == numbers[24] || levelId == numbers[25]) {
                if (TileMap.mapType == numbers[31]) {
                    backImage = null;
                } else {
                    backImage = loadImage(overlayImageA);
                }
            }
            // level equals levelId here, because levelId was assigned from it at the start.
            if (level == numbers[32] || level == numbers[6]) {
                backImage = loadImage(overlayImageC);
            }
        } catch (Exception ign) {
        }
        // bandsLoaded ends up as numbers[0] != 0 whenever tiles are enabled; drawBackground
        // requires it before tiling rows.
        bandsLoaded = numbers[2] != 0;
        if (!noTiles) {
            bandsLoaded = numbers[0] != 0;
            // rowTotalY needs all three bottom rows; if any is missing it keeps its previous
            // value.
            if (levelImages[numbers[2]] != null && levelImages[numbers[0]] != null
                    && levelImages[numbers[1]] != null) {
                rowTotalY = World.viewHeight - (ScaledGraphics.getHeight(levelImages[numbers[2]])
                        + ScaledGraphics.getHeight(levelImages[numbers[0]])
                        + ScaledGraphics.getHeight(levelImages[numbers[1]])) + numbers[24];
            }
            // Rows stack upward. For example, with a view height of 200 and images at entries 2, 0
            // and 1 that are 40, 30 and 50 tall, row1Y is 160, row2Y is 130 and row3Y is 80.
            if (levelImages[numbers[2]] != null) {
                row1Y = World.viewHeight - ScaledGraphics.getHeight(levelImages[numbers[2]]);
            }
            if (levelImages[numbers[0]] != null) {
                row2Y = row1Y - ScaledGraphics.getHeight(levelImages[numbers[0]]);
            }
            if (levelImages[numbers[1]] != null) {
                row3Y = row2Y - ScaledGraphics.getHeight(levelImages[numbers[1]]);
            }
            if (levelImages[numbers[13]] != null) {
                row4Y = row2Y - ScaledGraphics.getHeight(levelImages[numbers[13]]) - numbers[14];
            }
            // For this level range, row0Y and row0bY are stacked again with the per-level shifts
            // from the first switch. row4Y and rowTotalY follow the top of that stack.
            if (levelId >= numbers[1] && levelId <= numbers[32]) {
                int layoutY;
                row0Y = layoutY = World.viewHeight - ScaledGraphics.getHeight(levelImages[numbers[2]]);
                if (levelImages[numbers[0]] != null) {
                    layoutY = layoutY - ScaledGraphics.getHeight(levelImages[numbers[0]]) + row0bShift;
                }
                row0bY = layoutY;
                if (levelImages[numbers[13]] != null) {
                    layoutY = layoutY - ScaledGraphics.getHeight(levelImages[numbers[13]]) + row4Shift;
                }
                row4Y = layoutY;
                rowTotalY = layoutY;
                if (levelImages[numbers[1]] != null) {
                    row3Y = row0bY - ScaledGraphics.getHeight(levelImages[numbers[1]]) + row3Shift;
                }
                if (levelId == numbers[1]) {
                    rowTotalY = screenHeight;
                }
            }
        }
        int adjustedLevel;
        // The shift moves the reference row (row0bY for one range, row2Y otherwise) down to
        // numbers[1] * viewHeight / numbers[13]. For example, with a target of 120 and a reference
        // row at 100, every row moves down 20.
        if (levelId >= numbers[1] && levelId <= numbers[25]) {
            adjustedLevel = numbers[1] * World.viewHeight / numbers[13] - row0bY;
        } else {
            adjustedLevel = numbers[1] * World.viewHeight / numbers[13] - row2Y;
        }
        // A reference row already below the target would give a negative shift; it is replaced by
        // numbers[2], so rows are never pulled upward.
        if (adjustedLevel < 0) {
            adjustedLevel = numbers[2];
        }
        if (TileMap.mapType == numbers[36] && TileMap.mapType == numbers[37]) {
            row0Y += adjustedLevel;
        }
        if (levelId >= numbers[1] && levelId <= numbers[21]) {
            row0bY += adjustedLevel;
        }
        // The shift applies to all rows, while row0Y and row0bY are moved only under the
        // conditions above.
        rowTotalY += adjustedLevel;
        row1Y += adjustedLevel;
        row2Y += adjustedLevel;
        row3Y += adjustedLevel;
        row4Y += adjustedLevel;
        // Logo and band positions are computed from rowTotalY after the shift, so they follow the
        // moved rows.
        logoX = numbers[13] * World.viewWidth / numbers[18];
        logoY = rowTotalY / numbers[13];
        bandX = new int[numbers[1]];
        bandY = new int[numbers[1]];
        bandX[numbers[2]] = World.viewWidth / numbers[13];
        bandY[numbers[2]] = rowTotalY / numbers[1] - numbers[23];
        bandX[numbers[0]] = numbers[1] * World.viewWidth / numbers[13];
        bandY[numbers[0]] = rowTotalY / numbers[1] + numbers[23];
        // This level uses numbers[8] band positions instead of numbers[1]. scrollBands iterates
        // bandX.length, so it advances all of them.
        if (levelId == numbers[1]) {
            logoY = rowTotalY / numbers[8];
            bandX = new int[numbers[8]];
            bandY = new int[numbers[8]];
            bandX[numbers[2]] = World.viewWidth / numbers[13];
            bandY[numbers[2]] = rowTotalY / numbers[13] - numbers[38];
            bandX[numbers[0]] = numbers[13] * World.viewWidth / numbers[18];
            bandY[numbers[0]] = rowTotalY / numbers[13] + numbers[25];
            bandX[numbers[1]] = World.viewWidth / numbers[13] - numbers[6];
            bandY[numbers[1]] = rowTotalY / numbers[13] + numbers[25];
            bandX[numbers[13]] = World.viewWidth / numbers[6];
            bandY[numbers[13]] = rowTotalY / numbers[1] + numbers[25];
            bandX[numbers[18]] = numbers[1] * World.viewWidth / numbers[13] + numbers[39];
            bandY[numbers[18]] = rowTotalY / numbers[13] + numbers[25];
        }
        // These overrides come after the shift on purpose, so their fixed positions are not moved
        // by it.
        if (!noTiles) {
            if (levelId == numbers[23]) {
                row0Y = row0bY = World.horizonY - numbers[40];
            }
            if (levelId == numbers[14] && levelImages[numbers[13]] != null) {
                row4Y = row3Y - ScaledGraphics.getHeight(levelImages[numbers[13]]);
            }
            if (levelId == numbers[24] || levelId == numbers[25]) {
                row4Y = numbers[2];
            }
        }
    }

    /**
     * Decodes every resource name and label through decodeString. The last one, numbersEncoded,
     * feeds initNumbers. A string whose checksum does not match decodes to an empty string.
     */
    private static void initStrings() {
        platformPropertyKey = decodeString(new byte[]{});
        platformPrefix = decodeString(new byte[]{});
        tileImagePrefix = decodeString(new byte[]{});
        imageSuffix = decodeString(new byte[]{});
        fixedImagePath = decodeString(new byte[]{});
        bandSheetPrefix = decodeString(new byte[]{});
        recordStoreKey = decodeString(new byte[]{12, -80, 11, -76, 116, -26, 119, 78, -64, 74, 0, -12});
        serverUrlPrefix = decodeString(new byte[]{});
        keyParamOff = decodeString(new byte[]{});
        keyParamOn = decodeString(new byte[]{});
        levelImagePrefix = decodeString(new byte[]{});
        levelImageA = decodeString(new byte[]{});
        levelImageB = decodeString(new byte[]{});
        overlayImageA = decodeString(new byte[]{});
        overlayImageB = decodeString(new byte[]{});
        specialImageA = decodeString(new byte[]{});
        specialImageB = decodeString(new byte[]{});
        overlayImageC = decodeString(new byte[]{});
        countdownLabel = decodeString(new byte[]{});
        unusedPrefix = decodeString(new byte[]{});
        pathPrefixA = decodeString(new byte[]{});
        pathPrefixB = decodeString(new byte[]{});
        bandImagePrefix = decodeString(new byte[]{});
        menuLabelA = decodeString(new byte[]{});
        menuLabelB = decodeString(new byte[]{});
        numbersEncoded = decodeString(new byte[]{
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
     * Shows a message with a single OK widget that sends command numbers[53] to instance. The
     * panel countdown is reset before the message is set.
     */
    public static void pushScreen(final String message) {
        screenStack.countdown = numbers[2];
        screenStack.setMessage(message, null, new Widget(StringTable.okLabel, instance, numbers[53], null), null);
        pendingScreen = screenStack;
    }

    /**
     * Resets the mode of each existing input field's options before dropping the overlay. Either
     * dialog may be null, because initScreens creates them.
     */
    public static void clearPending() {
        if (numberField != null) {
            numberField.option.setMode(numbers[51]);
        }
        if (nameField != null) {
            nameField.firstOption.setMode(numbers[51]);
            nameField.secondOption.setMode(numbers[51]);
        }
        pendingScreen = null;
    }

    /**
     * Draws only active slots whose anchor point passes inView, using anchor numbers[13].
     */
    public final void drawTiles(final ScaledGraphics g) {
        if (!noTiles) {
            for (int i = numbers[2]; i < numbers[1]; i++) {
                if (tileFrame[i] != numbers[9] && inView(tileIndexX[i], tileIndexY[i])) {
                    g.drawImage(tileImages[i][tileFrame[i]], tileIndexX[i], tileIndexY[i], numbers[13]);
                }
            }
        }
    }

    /**
     * The URL is serverUrlPrefix, then the host, a colon and the port. When usesSmallFont is set,
     * one of two parameter suffixes is appended according to swapKeys.
     */
    public static void reportKey(final int kc) {
        String serverUrl = new StringBuilder(serverUrlPrefix).append(GameMidlet.serverHost).append(":")
                .append(GameMidlet.serverPort).toString();
        if (usesSmallFont) {
            if (!swapKeys) {
                serverUrl = serverUrl + keyParamOff;
            } else {
                serverUrl = serverUrl + keyParamOn;
            }
        }
        NetworkConnection.getInstance().connect(serverUrl);
    }

    public static void showWaitMessage() {
        showMessage(StringTable.pleaseWait);
    }

    /**
     * Packs the action first and the input second into one vector for the left widget. Case 8883
     * of handleCommand reads a vector in this same order (Short, then String).
     */
    public final void showChoice(String leftLabel, String rightLabel, short action, String input,
                                 String message) {
        SynchronizedVector d;
        (d = new SynchronizedVector()).addElement(action);
        d.addElement(input);
        screenStack.setMessage(message, new Widget(leftLabel, this, numbers[55], d),
                null, new Widget(rightLabel, this, numbers[52], null));
        pendingScreen = screenStack;
    }

    /**
     * The horizontal bounds are inclusive at both edges. Vertically the point may lie up to
     * numbers[46] below the view's bottom edge, so effects entering from below are kept.
     */
    public static boolean inView(final int x, final int y) {
        if (x < World.cameraX) {
            return numbers[2] != 0;
        }
        if (x > World.cameraX + World.viewWidth) {
            return numbers[2] != 0;
        }
        if (y < World.cameraY) {
            return numbers[2] != 0;
        }
        if (y <= World.cameraY + World.viewHeight + numbers[46]) {
            return numbers[0] != 0;
        }
        return numbers[2] != 0;
    }

    public static void showScreen(final String message, final Widget itemA) {
        screenStack.setMessage(message, null, itemA, null);
        pendingScreen = screenStack;
    }

    /**
     * Ends the press and marks pointerActive, so the hit-test helpers still match the release
     * point on the next checks. GameScreen3.pressedIndex is reset to numbers[9].
     */
    @Override
    protected final void pointerReleased(final int x, final int y) {
        pointerDown = numbers[2] != 0;
        pointerActive = numbers[0] != 0;
        GameScreen3.pressedIndex = numbers[9];
        pointerX = x;
        pointerY = y;
    }

    /**
     * Tears down the world state and shows the loading text. stopRequested is reset first, so the
     * run loop does not repeat the call. Failures in the teardown are swallowed, which can leave
     * the remaining steps undone.
     */
    public void pauseGame() {
        stopRequested = numbers[2] != 0;
        saveManager.activate();
        try {
            Unit.resetStatics();
            World.resetMap();
            World.releaseImages();
            clearPending();
            Banner.clearText();
            World.setLoading(numbers[0] != 0);
            // cameraX is set to a table value before the loading message is pushed.
            World.cameraX = numbers[12];
            pushScreen(TileMap.loadingText);
            World.unitList.removeAllElements();
            World.itemList.removeAllElements();
            World.effectList.removeAllElements();
            World.textList.removeAllElements();
            Unit.focusTarget = null;
        } catch (Exception e) {
        }
    }

    /**
     * Runs only while flashing is set. Each call lowers flashTimer by numbers[0], and the flash
     * ends once the timer goes negative.
     */
    public static void tickTimeout() {
        if (flashing && (flashTimer -= numbers[0]) < 0) {
            flashing = numbers[2] != 0;
        }
    }

    /**
     * Starts a possible tap. pointerDragged cancels it if the finger moves too far, and the press
     * position stays fixed as the reference for that check.
     */
    @Override
    protected final void pointerPressed(final int x, final int y) {
        pointerDown = numbers[0] != 0;
        pointerTap = numbers[0] != 0;
        lastInputTime = System.currentTimeMillis();
        pressX = x;
        pressY = y;
        pointerX = x;
        pointerY = y;
    }

    /**
     * Resets triggerFlags for the released key. Keys with a one-shot action also set triggerFired.
     * Codes 48 to 57 are the keypad digits, 35 is pound and 42 is star. Digits 1 to 6 and 8 are
     * honoured only on the world screen with number keys enabled and no popup visible, while 0, 7,
     * 9, star and pound are always honoured.
     */
    @Override
    protected final void keyReleased(final int code) {
        lastKey = numbers[2];
        switch (code) {
            case -39:
            case -2:
                triggerFlags[numbers[23]] = numbers[2] != 0;
                return;
            case -38:
            case -1:
                triggerFlags[numbers[1]] = numbers[2] != 0;
                return;
            case -22:
            case -7:
                triggerFlags[numbers[32]] = numbers[2] != 0;
                triggerFired[numbers[32]] = numbers[0] != 0;
                return;
            case -21:
            case -6:
                triggerFlags[numbers[25]] = numbers[2] != 0;
                triggerFired[numbers[25]] = numbers[0] != 0;
                return;
            case -5:
            case 10:
                triggerFlags[numbers[8]] = numbers[2] != 0;
                triggerFired[numbers[8]] = numbers[0] != 0;
                return;
            case -4:
                triggerFlags[numbers[21]] = numbers[2] != 0;
                return;
            case -3:
                triggerFlags[numbers[18]] = numbers[2] != 0;
                return;
            case 35:
                triggerFlags[numbers[24]] = numbers[2] != 0;
                triggerFired[numbers[24]] = numbers[0] != 0;
                return;
            case 42:
                triggerFlags[numbers[14]] = numbers[2] != 0;
                triggerFired[numbers[14]] = numbers[0] != 0;
                return;
            case 48:
                triggerFlags[numbers[2]] = numbers[2] != 0;
                triggerFired[numbers[2]] = numbers[0] != 0;
                return;
            // Digit keys mirror the directional codes on the same trigger indexes: 2 pairs with
            // -1/-38, 4 with -3, 5 with -5/10, 6 with -4, and 8 with -2/-39.
            case 49:
                if (currentScreen == World.worldScreen && numberKeysEnabled && !PopupMenu.getInstance().visible) {
                    triggerFlags[numbers[0]] = numbers[2] != 0;
                    triggerFired[numbers[0]] = numbers[0] != 0;
                }
                return;
            case 50:
                if (currentScreen == World.worldScreen && numberKeysEnabled && !PopupMenu.getInstance().visible) {
                    triggerFlags[numbers[1]] = numbers[2] != 0;
                    triggerFired[numbers[1]] = numbers[0] != 0;
                }
                return;
            case 51:
                if (currentScreen == World.worldScreen && numberKeysEnabled && !PopupMenu.getInstance().visible) {
                    triggerFlags[numbers[13]] = numbers[2] != 0;
                    triggerFired[numbers[13]] = numbers[0] != 0;
                }
                return;
            case 52:
                if (currentScreen == World.worldScreen && numberKeysEnabled && !PopupMenu.getInstance().visible) {
                    triggerFlags[numbers[18]] = numbers[2] != 0;
                    triggerFired[numbers[18]] = numbers[0] != 0;
                }
                return;
            case 53:
                if (currentScreen == World.worldScreen && numberKeysEnabled && !PopupMenu.getInstance().visible) {
                    triggerFlags[numbers[8]] = numbers[2] != 0;
                    triggerFired[numbers[8]] = numbers[0] != 0;
                }
                break;
            case 54:
                if (currentScreen == World.worldScreen && numberKeysEnabled && !PopupMenu.getInstance().visible) {
                    triggerFlags[numbers[21]] = numbers[2] != 0;
                    triggerFired[numbers[21]] = numbers[0] != 0;
                }
                return;
            case 55:
                triggerFlags[numbers[15]] = numbers[2] != 0;
                triggerFired[numbers[15]] = numbers[0] != 0;
                return;
            case 56:
                if (currentScreen == World.worldScreen && numberKeysEnabled && !PopupMenu.getInstance().visible) {
                    triggerFlags[numbers[23]] = numbers[2] != 0;
                    triggerFired[numbers[23]] = numbers[0] != 0;
                }
                return;
            case 57:
                triggerFlags[numbers[34]] = numbers[2] != 0;
                triggerFired[numbers[34]] = numbers[0] != 0;
                return;
            default:
                break;
        }
    }

    /**
     * Advances each active slot by one frame and returns it to the idle marker once the frame
     * reaches numbers[8]. Slot 0 moves left, the others move right, and every slot moves up, so
     * the effect drifts outward while it plays.
     */
    public final void updateTiles() {
        if (!noTiles) {
            for (int i = numbers[2]; i < numbers[1]; i++) {
                if (tileFrame[i] != numbers[9]) {
                    tileFrame[i] += numbers[0];
                    if (tileFrame[i] >= numbers[8]) {
                        tileFrame[i] = numbers[9];
                    }
                    if (i == 0) {
                        tileIndexX[i] -= numbers[0];
                    } else {
                        tileIndexX[i] += numbers[0];
                    }
                    tileIndexY[i] -= numbers[0];
                }
            }
        }
    }

    /**
     * Creates the canvas on first use. The constructor also assigns instance, so a direct
     * construction is returned by later calls.
     */
    public static GameScreen getInstance() {
        if (instance == null) {
            instance = new GameScreen();
        }
        return instance;
    }

    /**
     * The left widget carries the input string as its data under command numbers[54]. The right
     * widget sends numbers[52].
     */
    public final void showMenu(final String leftLabel, final String rightLabel, final String input,
                               final String message) {
        screenStack.setMessage(message, new Widget(leftLabel, this, numbers[54], input), null,
                new Widget(rightLabel, this, numbers[52], null));
        pendingScreen = screenStack;
    }

    /**
     * Any move of numbers[14] or more on either axis from the press point cancels the tap, and it
     * stays cancelled until the next press. Every drag point is also stored in the touchTrail
     * ring.
     */
    @Override
    protected final void pointerDragged(final int x, final int y) {
        if (TrigTable.abs(x - pressX) >= numbers[14] || TrigTable.abs(y - pressY) >= numbers[14]) {
            pointerTap = numbers[2] != 0;
        }
        pointerX = x;
        pointerY = y;
        if ((touchIndex += numbers[0]) > numbers[13]) {
            touchIndex = numbers[2];
        }
        touchTrail[touchIndex] = new GridPoint(x, y);
    }

    /**
     * A wait panel with no widgets, a header, and countdown numbers[51]; showStatus does the same
     * with any message.
     */
    public static void showSplash() {
        screenStack.countdown = numbers[51];
        screenStack.setMessage(StringTable.pleaseWait, null, null, null);
        pendingScreen = screenStack;
        screenStack.hasHeader = numbers[0] != 0;
    }

    /**
     * The close widget sends numbers[52] to instance.
     */
    public static void showText(final String message) {
        screenStack.setMessage(message, null,
                new Widget(StringTable.closeLabel, instance, numbers[52], null), null);
        pendingScreen = screenStack;
    }

    /**
     * Clears the latched key copies and the released-pointer marker. triggerFlags keeps its held
     * state.
     */
    public static void resetFlags() {
        for (int i = numbers[2]; i < numbers[27]; i++) {
            triggerFlagsCopy[i] = numbers[2] != 0;
        }
        pointerActive = numbers[2] != 0;
    }

    public static void showStatus(final String message) {
        screenStack.countdown = numbers[51];
        screenStack.setMessage(message, null, null, null);
        pendingScreen = screenStack;
        screenStack.hasHeader = numbers[0] != 0;
    }

    /**
     * The close widget is placed explicitly near the bottom centre of the screen and sends the
     * caller's action. The data argument is not attached to it.
     */
    public static void showAt(final String message, final int action, final Object data) {
        screenStack.setMessage(message, null, new Widget(StringTable.closeLabel, instance, action, null,
                screenWidth / numbers[1] - numbers[38], screenHeight - numbers[40]), null);
        pendingScreen = screenStack;
    }

    /**
     * Hit-tests the current pointer against a screen rectangle with inclusive edges. A box at x 0
     * with width 10 matches x 0 through 10. It matches only while the pointer is down or
     * pointerActive is set.
     */
    public static boolean isTapped(final int x, final int y, final int w, final int h) {
        if (!pointerDown && !pointerActive) {
            return numbers[2] != 0;
        }
        if (pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h) {
            return numbers[0] != 0;
        }
        return numbers[2] != 0;
    }

    /**
     * Drops the level background images. setLevel must run again before drawBackground can tile
     * rows.
     */
    public static void resetStatics() {
        levelImages = null;
        backImage = null;
        frontImage = null;
    }

    /**
     * Records the key for the code ranges listed and stamps the input time. If a pending dialog
     * exists, it alone gets the key and lastKey is reset. Otherwise the current screen sees the
     * key first, and then the trigger flags and their latched copies are set. Directional digits
     * 2, 4, 5, 6 and 8 also require that world movement is not locked.
     */
    @Override
    protected final void keyPressed(final int code) {
        lastInputTime = System.currentTimeMillis();
        if (code >= numbers[36] && code <= numbers[41] || code >= numbers[42] && code <= numbers[43]
                || code == numbers[14] || code == numbers[23] || code == numbers[32] || code == numbers[44]) {
            lastKey = code;
        }
        if (pendingScreen != null) {
            pendingScreen.onKey(code);
            lastKey = numbers[2];
            return;
        }
        currentScreen.onKey(code);
        switch (code) {
            case -39:
            case -2:
                if (currentScreen instanceof World) {
                    Unit.getPlayer();
                }
                triggerFlags[numbers[23]] = numbers[0] != 0;
                triggerFlagsCopy[numbers[23]] = numbers[0] != 0;
                return;
            case -38:
            case -1:
                if (currentScreen instanceof World) {
                    Unit.getPlayer();
                }
                triggerFlags[numbers[1]] = numbers[0] != 0;
                triggerFlagsCopy[numbers[1]] = numbers[0] != 0;
                return;
            case -22:
            case -7:
                triggerFlags[numbers[32]] = numbers[0] != 0;
                triggerFlagsCopy[numbers[32]] = numbers[0] != 0;
                return;
            case -21:
            case -6:
                triggerFlags[numbers[25]] = numbers[0] != 0;
                triggerFlagsCopy[numbers[25]] = numbers[0] != 0;
                return;
            case -5:
            case 10:
                // While the popup menu is visible, select is forwarded to it as command
                // numbers[45] and sets no trigger.
                if (PopupMenu.getInstance().visible) {
                    PopupMenu.getInstance().handleCommand(numbers[45], null);
                    return;
                }
                if (currentScreen instanceof World) {
                    Unit.getPlayer();
                }
                // Without a world selection, select calls Settings2.setActive with the table's
                // entry-2 boolean before setting the trigger.
                if (!World.hasSelection()) {
                    Settings2.setActive(numbers[2] != 0);
                }
                triggerFlags[numbers[8]] = numbers[0] != 0;
                triggerFlagsCopy[numbers[8]] = numbers[0] != 0;
                return;
            case -4:
                if (currentScreen instanceof World) {
                    Unit.getPlayer();
                }
                triggerFlags[numbers[21]] = numbers[0] != 0;
                triggerFlagsCopy[numbers[21]] = numbers[0] != 0;
                return;
            case -3:
                if (currentScreen instanceof World) {
                    Unit.getPlayer();
                }
                triggerFlags[numbers[18]] = numbers[0] != 0;
                triggerFlagsCopy[numbers[18]] = numbers[0] != 0;
                return;
            case 35:
                triggerFlags[numbers[24]] = numbers[0] != 0;
                triggerFlagsCopy[numbers[24]] = numbers[0] != 0;
                return;
            case 42:
                triggerFlags[numbers[14]] = numbers[0] != 0;
                triggerFlagsCopy[numbers[14]] = numbers[0] != 0;
                return;
            case 48:
                triggerFlags[numbers[2]] = numbers[0] != 0;
                triggerFlagsCopy[numbers[2]] = numbers[0] != 0;
                return;
            case 49:
                if (currentScreen == World.worldScreen && numberKeysEnabled && !PopupMenu.getInstance().visible) {
                    triggerFlags[numbers[0]] = numbers[0] != 0;
                    triggerFlagsCopy[numbers[0]] = numbers[0] != 0;
                }
                return;
            case 50:
                if (currentScreen == World.worldScreen && numberKeysEnabled && !PopupMenu.getInstance().visible
                        && !World.movementLocked) {
                    triggerFlags[numbers[1]] = numbers[0] != 0;
                    triggerFlagsCopy[numbers[1]] = numbers[0] != 0;
                }
                return;
            case 51:
                if (currentScreen == World.worldScreen && numberKeysEnabled && !PopupMenu.getInstance().visible) {
                    triggerFlags[numbers[13]] = numbers[0] != 0;
                    triggerFlagsCopy[numbers[13]] = numbers[0] != 0;
                }
                return;
            case 52:
                if (currentScreen == World.worldScreen && numberKeysEnabled && !PopupMenu.getInstance().visible
                        && !World.movementLocked) {
                    triggerFlags[numbers[18]] = numbers[0] != 0;
                    triggerFlagsCopy[numbers[18]] = numbers[0] != 0;
                }
                return;
            case 53:
                if (currentScreen == World.worldScreen && numberKeysEnabled && !PopupMenu.getInstance().visible
                        && !World.movementLocked) {
                    triggerFlags[numbers[8]] = numbers[0] != 0;
                    triggerFlagsCopy[numbers[8]] = numbers[0] != 0;
                }
                break;
            case 54:
                if (currentScreen == World.worldScreen && numberKeysEnabled && !PopupMenu.getInstance().visible
                        && !World.movementLocked) {
                    triggerFlags[numbers[21]] = numbers[0] != 0;
                    triggerFlagsCopy[numbers[21]] = numbers[0] != 0;
                }
                return;
            case 55:
                triggerFlags[numbers[15]] = numbers[0] != 0;
                triggerFlagsCopy[numbers[15]] = numbers[0] != 0;
                return;
            case 56:
                if (currentScreen == World.worldScreen && numberKeysEnabled && !PopupMenu.getInstance().visible
                        && !World.movementLocked) {
                    triggerFlags[numbers[23]] = numbers[0] != 0;
                    triggerFlagsCopy[numbers[23]] = numbers[0] != 0;
                }
                return;
            case 57:
                triggerFlags[numbers[34]] = numbers[0] != 0;
                triggerFlagsCopy[numbers[34]] = numbers[0] != 0;
                return;
            default:
                break;
        }
    }

    /**
     * Band i moves by numbers[0] only on frames where frameCounter is a multiple of (i +
     * numbers[1]) << numbers[13], so later bands move less often. A band that passes the right
     * edge by the shifted image width reappears the same distance left of zero.
     */
    public static void scrollBands() {
        if (!noTiles && backImage != null) {
            for (int i = numbers[2]; i < bandX.length; i++) {
                if (frameCounter % ((i + numbers[1]) << numbers[13]) == 0) {
                    bandX[i] += numbers[0];
                    if (bandX[i] > World.viewWidth + (ScaledGraphics.getWidth(backImage) >> numbers[0])) {
                        bandX[i] = -(ScaledGraphics.getWidth(backImage) >> numbers[0]);
                    }
                }
            }
        }
    }

    /**
     * Launches run on a new thread. Each call starts another loop, so it should be called once.
     */
    public final void start() {
        new Thread(this).start();
    }

    /**
     * Picks the directory prefix from Settings2.frameSkip and falls back to
     * ScaledGraphics.imagePath. Any load failure returns null, so every caller must check for
     * null.
     */
    public static Image loadImage(String filename) {
        String path;
        if (Settings2.frameSkip == numbers[1]) {
            path = pathPrefixA.concat(String.valueOf(filename));
        } else if (Settings2.frameSkip == numbers[0]) {
            path = pathPrefixB.concat(String.valueOf(filename));
        } else {
            path = new StringBuilder("").append(ScaledGraphics.imagePath).append(filename).toString();
        }
        Image loaded = null;
        try {
            loaded = Image.createImage(path);
        } catch (Exception ign) {
        }
        return loaded;
    }

    /**
     * Dispatches a widget's command id. Most cases read an input field or the param, close the
     * dialog through clearPending, and send one request through PacketSender. The casts assume
     * each widget was built with the matching param type. A case that ends with break, or an id
     * with no case, continues to the SyncSender checks after the switch.
     */
    @Override
    public final void handleCommand(int commandId, Object param) {
        switch (commandId) {
            // 1608, 16081 and 88816 all send the two name-field texts. The first two differ only
            // in the trailing byte.
            case 1608:
                PacketSender.getInstance().sendTextByte(nameField.firstOption.getText(),
                        nameField.secondOption.getText(), (byte) numbers[2]);
                clearPending();
                return;
            case 1700:
                PacketSender.getInstance().sendShortTextByte((short) numbers[12], numberField.option.getText(),
                        World.selectedType);
                clearPending();
                // break rather than return lets control reach the SyncSender comparisons below.
                break;
            case 2024:
                Launcher.instance.open();
                return;
            case 8880:
                clearPending();
                loader.activate();
                return;
            case 8881:
                StringUtil2.submit((String) param);
                pendingScreen = null;
                return;
            case 8882:
                pendingScreen = null;
                return;
            case 8883: {
                // The vector is the one built by showChoice: element 0 is the Short slot and
                // element 1 is the input text.
                short slot = (Short) ((SynchronizedVector) param).elementAt(numbers[2]);
                StringUtil2.submit((String) ((SynchronizedVector) param).elementAt(numbers[0]), slot);
                pendingScreen = null;
                return;
            }
            case 8884:
                clearPending();
                saveManager.activate();
                return;
            // Notifies the midlet of its destruction and then exits the VM with status numbers[9].
            case 8885:
                GameMidlet.instance.notifyDestroyed();
                System.exit(numbers[9]);
                return;
            // Asks for exit confirmation. Yes sends numbers[58] and cancel sends numbers[52].
            case 8886:
                showDialog(StringTable.exitPrompt, new Widget(StringTable.yesLabel, instance, numbers[58], null),
                        new Widget(StringTable.cancelLabel, instance, numbers[52], null));
                return;
            case 8887: {
                clearPending();
                int levelToSend = (Integer) param;
                PacketSender.getInstance().sendLevelInt(levelToSend);
                return;
            }
            case 8888: {
                int revCount = (Integer) param;
                PacketSender.getInstance().sendCountRequest(revCount);
                clearPending();
                return;
            }
            case 8889: {
                String password = (String) param;
                clearPending();
                PacketSender.getInstance().sendPassword(password);
                return;
            }
            case 8890:
                clearPending();
                PacketSender.getInstance().sendCodeByte((Integer) param);
                return;
            case 8891:
                PacketSender.getInstance().sendCodeByte(numbers[2]);
                pendingScreen = null;
                return;
            case 8898:
                GameMidlet.instance.notifyDestroyed();
                return;
            case 8899:
                Log.send();
                return;
            case 9996:
                new Reloader().reload();
                return;
            case 10792:
                new Reloader().reload();
                return;
            case 16081:
                PacketSender.getInstance().sendTextByte(nameField.firstOption.getText(),
                        nameField.secondOption.getText(), (byte) numbers[0]);
                clearPending();
                return;
            case 88810: {
                int newAmount = (Integer) param;
                clearPending();
                PacketSender.getInstance().sendCountInt(newAmount);
                return;
            }
            case 88811:
                clearPending();
                PacketSender.getInstance().sendRequestHQ();
                return;
            case 88812: {
                Unit u = (Unit) param;
                clearPending();
                PacketSender.getInstance().sendUnitId(u.netId);
                return;
            }
            case 88813: {
                clearPending();
                Task[] tasks = (Task[]) param;
                PacketSender.getInstance().sendTasks(tasks);
                return;
            }
            case 88814: {
                Task[] tasks = (Task[]) param;
                clearPending();
                PacketSender.getInstance().sendTasksAlt(tasks);
                return;
            }
            case 88815: {
                World.getInstance();
                World.closeMenu();
                return;
            }
            case 88816:
                PacketSender.getInstance().sendTextPair(nameField.firstOption.getText(),
                        nameField.secondOption.getText());
                clearPending();
                return;
            case 88817:
                // Without a target, the owner id is replaced by numbers[2].
                if (Unit.getPlayer().target != null) {
                    PacketSender.getInstance().sendThreeBytes((byte) numbers[2],
                            Unit.getPlayer().target.owner.playerId, listScreen.selectedId, numbers[2]);
                    return;
                }
                PacketSender.getInstance().sendThreeBytes((byte) numbers[2], numbers[2], listScreen.selectedId,
                        numbers[2]);
                return;
            case 88818: {
                short state = (Short) param;
                PacketSender.getInstance().sendShortTextAlt(state, numberField.option.getText());
                clearPending();
                return;
            }
            case 88819: {
                short state = (Short) param;
                PacketSender.getInstance().sendShort(state);
                World.getInstance().refresh();
                return;
            }
            case 88820: {
                // The target is checked before use. With at most numbers[0] entries, the request
                // is sent at once. Otherwise each later entry becomes a menu widget carrying the
                // selected id, and the list menu opens.
                String[] lists = (String[]) param;
                if (Unit.getPlayer().target == null) {
                    return;
                }
                Integer objectid = new Integer(listScreen.selectedId);
                if (lists.length <= numbers[0]) {
                    Network.post("", numbers[0], Unit.getPlayer().target);
                    PacketSender.getInstance().sendThreeBytes((byte) numbers[2],
                            Unit.getPlayer().target.owner.playerId, objectid.intValue(), numbers[2]);
                    return;
                }
                SynchronizedVector ms = new SynchronizedVector();
                for (int idx = numbers[2]; idx < lists.length - numbers[0]; idx++) {
                    ms.addElement(new Widget(lists[idx + numbers[0]], instance, numbers[59], objectid));
                }
                listScreen.setItems(ms);
                listScreen.open();
                return;
            }
            case 88821: {
                int attackerNetLoc = (Integer) param;
                // This case and the next dereference the player's target without a null check, so
                // they assume one exists.
                Network.post("", numbers[0], Unit.getPlayer().target);
                PacketSender.getInstance().sendThreeBytes((byte) numbers[2],
                        Unit.getPlayer().target.owner.playerId, attackerNetLoc, listScreen.selectedId);
                return;
            }
            case 88822: {
                Network.post("", numbers[0], Unit.getPlayer().target);
                PacketSender.getInstance().sendThreeBytes((byte) numbers[2],
                        Unit.getPlayer().target.owner.playerId, listScreen.selectedId, numbers[2]);
                return;
            }
            case 88823:
                showText(StringTable.infoText);
                return;
            case 88824:
                showText(StringTable.noticeText);
                return;
            case 88825:
                showText(StringTable.hintText);
                return;
            case 88826:
                showText(StringTable.guideText);
                return;
            case 88827:
                showText(StringTable.warningText);
                return;
            case 88828:
                showText(StringTable.statusText);
                return;
            case 88829: {
                String quantity;
                // Empty quantity input does nothing and leaves the dialog open. Otherwise the
                // request is sent and a wait message replaces the dialog.
                if ((quantity = numberField.option.getText()).equals("")) {
                    return;
                }
                PacketSender.getInstance().sendTextInt(quantity, ((Integer) param).intValue());
                showMessage(StringTable.pleaseWait);
                return;
            }
            case 88830: {
                int slotCount = (Integer) param;
                clearPending();
                PacketSender.getInstance().sendCounterInt(slotCount);
                return;
            }
            case 88831: {
                int amount = (Integer) param;
                clearPending();
                PacketSender.getInstance().sendAmount(amount);
                return;
            }
            // Empty chat text just closes the dialog; the break then reaches the SyncSender
            // checks.
            case 88832: {
                final String txt = numberField.option.getText();
                clearPending();
                if (!txt.equals("")) {
                    PacketSender.getInstance().sendChatText(txt);
                    return;
                }
                break;
            }
            case 88833: {
                final String szValue = numberField.option.getText();
                clearPending();
                if (!szValue.equals("")) {
                    try {
                        int value = Integer.parseInt(szValue);
                        // The value must be non-negative and no more than the player's money;
                        // otherwise a styled message is queued. Parse errors close silently.
                        if (Unit.getPlayer().money >= value && value >= 0) {
                            PacketSender.getInstance().sendOffsetInt(value);
                            return;
                        }
                        DialogManager.enqueueStyled(StringTable.notEnoughMessage, numbers[31], Fonts.menuFont);
                        return;
                    } catch (Exception ign) {
                        return;
                    }
                }
                break;
            }
            case 88834: {
                String szAmount = numberField.option.getText();
                clearPending();
                if (!szAmount.equals("")) {
                    try {
                        int amount;
                        // Zero and negative amounts are dropped without feedback.
                        if ((amount = Integer.parseInt(szAmount)) <= 0) {
                            return;
                        }
                        PacketSender.getInstance().sendPositiveAmount(amount);
                        return;
                    } catch (Exception ign) {
                        return;
                    }
                }
                break;
            }
            case 88835: {
                // The param is parsed outside the try, so a malformed index throws. A bad quantity
                // becomes 0, which then fails the range check.
                int netIdx = Integer.parseInt((String) param);
                int quantity;
                try {
                    quantity = Integer.parseInt(numberField.option.getText());
                } catch (NumberFormatException e) {
                    quantity = 0;
                }
                pendingScreen = null;
                // The quantity must be at least 1 and strictly below the slot's amount. With an
                // amount of 10, values 1 through 9 are sent.
                if (quantity > 0 && quantity < Unit.getPlayer().slots[netIdx].amount) {
                    PacketSender.getInstance().sendIndexQuantity(netIdx, quantity);
                    return;
                }
                showText(StringTable.invalidAmountMessage);
                return;
            }
            // Reuses the number field with mode numbers[21] and a send widget for numbers[60].
            case 88836:
                numberField.option.setMode(numbers[21]);
                numberField.show(StringTable.inputTitle,
                        new Widget(StringTable.sendLabel, instance, numbers[60], null), numbers[0]);
                return;
            case 88837: {
                String szTarget = numberField.option.getText();
                clearPending();
                try {
                    PacketSender.getInstance().sendTargetInt(Integer.parseInt(szTarget.trim()));
                    return;
                } catch (Exception ign) {
                    return;
                }
            }
            case 88838: {
                String szX = nameField.firstOption.getText().trim();
                String szY = nameField.secondOption.getText().trim();
                clearPending();
                // Both texts must have at least numbers[21] characters, and both parsed values
                // must be at least numbers[61]. Each failure shows its own message.
                if (szX.length() >= numbers[21] && szY.length() >= numbers[21]) {
                    try {
                        int x = Integer.parseInt(szX);
                        int y = Integer.parseInt(szY);
                        if (x >= numbers[61] && y >= numbers[61]) {
                            PacketSender.getInstance().sendIntPair(x, y);
                            return;
                        }
                        showText(StringTable.valueTooSmallMessage);
                        return;
                    } catch (Exception ign) {
                        showText(StringTable.invalidNumberMessage);
                        return;
                    }
                }
                showText(StringTable.tooShortMessage);
                return;
            }
            // The text is only validated as an integer here. The confirm dialog carries it as the
            // widget data for numbers[62].
            case 88839: {
                final String szQty = numberField.option.getText();
                clearPending();
                try {
                    Integer.parseInt(szQty);
                    showWithData(StringTable.confirmMessage, numbers[62], szQty, numbers[52], null);
                    return;
                } catch (Exception e) {
                    DialogManager.enqueueStyled(StringTable.notANumberMessage, numbers[31], Fonts.menuFont);
                    return;
                }
            }
            case 88840: {
                Unit thisUnit = (Unit) param;
                clearPending();
                PacketSender.getInstance().sendAmountInt(thisUnit.netId);
                return;
            }
            case 88841: {
                Unit x = (Unit) param;
                clearPending();
                PacketSender.getInstance().sendValueInt(x.netId);
                return;
            }
            case 88842:
                PacketSender.getInstance().sendListRequest();
                return;
            case 88843: {
                String szText = numberField.option.getText();
                clearPending();
                if (szText.equals("")) {
                    showText(StringTable.emptyInputMessage);
                    return;
                }
                PacketSender.getInstance().sendText(szText);
                return;
            }
            case 888181: {
                short slot = (Short) param;
                PacketSender.getInstance().sendShortText((short) slot, numberField.option.getText());
                clearPending();
                return;
            }
            case 888361: {
                String szSize = numberField.option.getText();
                clearPending();
                // The length check already excludes empty input, so the equals test adds no
                // further case.
                if (szSize.length() >= numbers[21] && !szSize.equals("")) {
                    try {
                        PacketSender.getInstance().sendSizeInt(Integer.parseInt(szSize));
                        return;
                    } catch (Exception ign) {
                        showText(StringTable.invalidNumberMessage);
                        return;
                    }
                }
                showText(StringTable.tooShortMessage);
                return;
            }
            case 888391:
                try {
                    clearPending();
                    int netIndex = Integer.parseInt((String) param);
                    PacketSender.getInstance().sendNetIndex(netIndex);
                    return;
                } catch (Exception e) {
                    return;
                }
            case 2042001:
                Launcher.instance.close();
                return;
            // Rebuilds the screen objects and resets the session manager.
            case 2042002: {
                pendingScreen = null;
                initScreens();
                SessionManager.getInstance().reset();
                SessionManager.getInstance();
                return;
            }
            // Replaces the list menu items with two labelled commands without opening the menu.
            case 13000712: {
                SynchronizedVector ms;
                (ms = new SynchronizedVector()).addElement(new Widget(menuLabelA, instance, numbers[56], null));
                ms.addElement(new Widget(menuLabelB, instance, numbers[57], null));
                listScreen.setItems(ms);
                return;
            }
            case 13000713:
                return;
            case 13000714:
                return;
            default:
                break;
        }
        // Sync ids are fields, not constants, so they are compared after the switch. The timeout
        // also clears Launcher.primaryUrl before restarting.
        if (commandId == SyncSender.baseCode) {
            clearPending();
            SyncSender.handleBase();
            return;
        }
        if (commandId == SyncSender.successCode) {
            clearPending();
            SyncSender.handleSuccess();
            return;
        }
        if (commandId == SyncSender.errorCode) {
            clearPending();
            SyncSender.handleError();
            return;
        }
        if (commandId == SyncSender.timeoutCode) {
            pendingScreen = null;
            Launcher.primaryUrl = null;
            Launcher.restart();
        }
    }

    /**
     * Same inclusive screen-space test as isTapped.
     */
    public static boolean isPressedIn(final int x, final int y, final int w, final int h) {
        if (!pointerDown && !pointerActive) {
            return numbers[2] != 0;
        }
        if (pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h) {
            return numbers[0] != 0;
        }
        return numbers[2] != 0;
    }

    /**
     * Adds the controller's scroll offsets to the pointer, so the rectangle is in the scrolled
     * content's coordinates.
     */
    public static boolean isPressedAt(final int x, final int y, final int w, final int h, final ScrollController c) {
        final int hx = pointerX + c.horizDisplay;
        final int hy = c.vertDisplay + pointerY;
        if (!pointerDown && !pointerActive) {
            return numbers[2] != 0;
        }
        if (hx >= x && hx <= x + w && hy >= y && hy <= y + h) {
            return numbers[0] != 0;
        }
        return numbers[2] != 0;
    }

    /**
     * Builds accept, blank-label and cancel widgets. The first two both send labels with itemId,
     * and cancel sends data with label.
     */
    public static void showWithData(final String message, final int labels, final Object itemId,
                                    final int data, final Object label) {
        unusedPrefix.concat(String.valueOf(data));
        screenStack.setMessage(message, new Widget(StringTable.acceptLabel, instance, labels, itemId),
                new Widget("", instance, labels, itemId), new Widget(StringTable.cancelLabel, instance, data, label));
        pendingScreen = screenStack;
    }

    /**
     * Chooses a vertical strip of fontImage from frameCounter modulo numbers[13], each strip
     * offset by a shift of numbers[18]. paint uses the same strip selection for its countdown
     * icon.
     */
    public static void drawBand(final int x, final int y, final ScaledGraphics g, final boolean switchLevel) {
        int value = frameCounter % numbers[13];
        g.drawRegion(fontImage, numbers[2], value << numbers[18], numbers[22], numbers[22], numbers[2], x, y,
                numbers[13]);
    }

    /**
     * Only sets flags. The run loop does the actual pause on the game thread, and the paused flag
     * also stops the current screen from updating and painting.
     */
    public final void requestStop() {
        paused = numbers[2] != 0;
        stopRequested = numbers[0] != 0;
    }

    /**
     * Loads the band images and prepares two ring slots. The ring slots start idle at numbers[9],
     * which is the state queueEvent requires before claiming one.
     */
    private static void loadTiles() {
        if (!noTiles) {
            bandImages = new Image[numbers[13]];
            for (int i = numbers[2]; i < numbers[13]; i++) {
                bandImages[i] = loadImage(new StringBuilder(bandImagePrefix).append(i).append(imageSuffix).toString());
            }
            ringX = new int[numbers[1]];
            ringY = new int[numbers[1]];
            ringFrames = new int[numbers[1]];
            ringFrames[numbers[2]] = ringFrames[numbers[0]] = numbers[9];
        }
    }

    /**
     * Packs four chars per int, big-endian. For example, chars 0, 0, 1, 2 give 258. Characters
     * beyond a multiple of four are ignored.
     */
    private static void initNumbers() {
        String s = numbersEncoded;
        int count = s.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Draws in layers: the current screen (skipped while paused), then, with translation and clip
     * reset to the full screen, the banner, then the pending dialog or the list menu, then the
     * world overlay, and last the countdown panel. Any exception ends the frame quietly.
     */
    @Override
    protected final void paint(final Graphics g) {
        try {
            painter.graphics = g;
            if (currentScreen != null && !paused) {
                currentScreen.paint(painter);
                painter.setClip(numbers[2], numbers[2], screenWidth, screenHeight);
            }
            // Resets translation left by the screen's paint, so later layers draw in screen
            // coordinates.
            painter.translate(-painter.getTranslateX(), -painter.getTranslateY());
            painter.setClip(numbers[2], numbers[2], screenWidth, screenHeight);
            Banner.draw(painter);
            if (pendingScreen != null) {
                pendingScreen.paint(painter);
            } else if (listScreen.visible) {
                listScreen.drawMenu(painter);
            }
            World.drawOverlay(painter);
            if (countdown <= 0) {
                return;
            }
            Painter2.drawSelectedFrame(numbers[46], screenHeight - numbers[47], screenWidth - numbers[10],
                    numbers[48], painter);
            painter.drawRegion(fontImage, numbers[2], (frameCounter % numbers[13]) << numbers[18], numbers[22],
                    numbers[22], numbers[2], halfWidth, screenHeight - numbers[49], numbers[13]);
            Fonts.smallFont.drawString(painter, new StringBuilder(countdownLabel).append(countdown).append("").toString(),
                    halfWidth, screenHeight - numbers[50], numbers[1]);
        } catch (Exception ign) {
        }
    }

    /**
     * True once 800 ms have passed since the last key or pointer press.
     */
    public static boolean canRepeat() {
        if (System.currentTimeMillis() - lastInputTime >= 800L) {
            return numbers[0] != 0;
        }
        return numbers[2] != 0;
    }

    /**
     * Each pass updates timers and screens, repaints synchronously, and then sleeps for whatever
     * remains of Settings2.minDelay2. For example, with a 50 ms minimum a 30 ms pass sleeps 20 ms,
     * and a 60 ms pass sleeps 1 ms. Any exception in a pass causes a one-second sleep before the
     * loop continues.
     */
    @Override
    public final void run() {
        try {
            Thread.sleep(10L);
        } catch (InterruptedException localInterruptedException) {
        }
        running = numbers[0] != 0;
        while (running) {
            try {
                long loopStart;
                // blinkOn turns on only when it was off and at least 780 ms have passed, and the
                // else branch turns it off on the next pass.
                if ((loopStart = System.currentTimeMillis()) - lastBlinkTime >= 780L && !blinkOn) {
                    lastBlinkTime = loopStart;
                    blinkOn = numbers[0] != 0;
                } else {
                    blinkOn = numbers[2] != 0;
                }
                if (loopStart - lastIdleTime >= 7800L && !idleFlag) {
                    lastIdleTime = loopStart;
                    idleFlag = numbers[0] != 0;
                } else {
                    idleFlag = numbers[2] != 0;
                }
                if (shakeTimer > 0) {
                    shakeTimer -= numbers[0];
                }
                if ((GameScreen3.animFrame += numbers[0]) >= numbers[10]) {
                    GameScreen3.animFrame = numbers[2];
                }
                if ((frameCounter += numbers[0]) > numbers[11]) {
                    // quit when left idle on the start screen
                    if (System.currentTimeMillis() - lastInputTime > 20000L && currentScreen == mainScreen) {
                        GameMidlet.instance.notifyDestroyed();
                    }
                    frameCounter = numbers[2];
                }
                // A pending dialog is updated in place of the list menu. The current screen's
                // onEnter still runs each pass unless paused, and handleSelection always runs.
                if (currentScreen != null) {
                    if (pendingScreen != null) {
                        pendingScreen.update();
                    } else if (listScreen.visible) {
                        listScreen.updateInput();
                        listScreen.updateScroll();
                    }
                    if (!paused) {
                        currentScreen.onEnter();
                    }
                    currentScreen.handleSelection();
                }
                final long t = System.currentTimeMillis();
                // One-shot timer: it is disabled before its command runs, so a command that throws
                // is not retried.
                if (Settings.enabled && t > Settings.timeMillis) {
                    Settings.enabled = numbers[2] != 0;
                    try {
                        if (Settings.count > 0) {
                            World.getInstance().handleCommand(Settings.count, null);
                        }
                    } catch (Exception localException) {
                    }
                }
                // Banner time counts down per pass, and the text is cleared exactly when it
                // reaches zero.
                if (Banner.time > 0 && (Banner.time -= numbers[0]) == 0) {
                    Banner.clearText();
                }
                if (stopRequested) {
                    pauseGame();
                }
                ResourceMonitor.refreshWindow();
                ActivationManager.checkExpiry();
                SyncSender.flushPending();
                // currentTime is assigned only while the countdown is active, inside this
                // condition.
                if (countdown > 0 && (currentTime = System.currentTimeMillis()) - lastSecondTime >= 1000L) {
                    lastSecondTime = currentTime;
                    if ((countdown -= numbers[0]) == 0) {
                        Log.expire();
                    }
                }
                // serviceRepaints blocks until paint finishes, so updates and drawing never
                // overlap within a pass.
                Canvas.instance.repaint();
                Canvas.instance.serviceRepaints();
                long d;
                Settings2.logDelay(d = System.currentTimeMillis() - loopStart);
                final long sleep = Settings2.minDelay2;
                try {
                    Thread.sleep(d < sleep ? sleep - d : 1L);
                } catch (InterruptedException e2) {
                }
            } catch (Exception e) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e3) {
                }
            }
        }
    }

    /**
     * Side numbers[0] uses slot numbers[2], and any other side uses slot numbers[0]. The request
     * is refused when tiles are disabled or that slot is still playing. Otherwise the slot
     * restarts at frame numbers[2] at the given point.
     */
    public final boolean queueTileEvent(final int side, final int x, final int y) {
        if (noTiles) {
            return numbers[2] != 0;
        }
        int slot = side == numbers[0] ? numbers[2] : numbers[0];
        if (tileFrame[slot] != numbers[9]) {
            return numbers[2] != 0;
        }
        tileFrame[slot] = numbers[2];
        tileIndexX[slot] = x;
        tileIndexY[slot] = y;
        return numbers[0] != 0;
    }

    /**
     * Reads the screen size again and creates fresh screen and dialog objects; handleCommand calls
     * it when the session is reset.
     */
    public static void initScreens() {
        screenWidth = Canvas.instance.getColumns();
        screenHeight = Canvas.instance.getRows();
        halfWidth = screenWidth / numbers[1];
        halfHeight = screenHeight / numbers[1];
        mainScreen = new StartScreen();
        saveManager = new MenuScreen2();
        new MainMenu();
        numberField = new InputDialog();
        nameField = new PairInputDialog();
    }

    /**
     * Like showText, but with an OK label and a header.
     */
    public static void showMessage(final String message) {
        screenStack.setMessage(message, null,
                new Widget(StringTable.okLabel, instance, numbers[52], null), null);
        pendingScreen = screenStack;
        screenStack.hasHeader = numbers[0] != 0;
    }

    // verifies a 16-bit checksum in the last two bytes before decoding
    private static String decodeString(byte[] data) {
        // The last two bytes hold the checksum, so the payload is two bytes shorter than the
        // input. Each byte is XORed with i * 13 and a key byte, and another key byte is then
        // subtracted, all in 8 bits.
        final int n = data.length - 2;
        final byte[] decoded = new byte[n];
        final byte[] key = {};
        for (int i = 0; i < n; i++) {
            decoded[i] = (byte) ((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF)
                    - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int k = 0; k < n; k++) {
            // A base-31 rolling hash kept to 16 bits. For payload bytes 1 and 2 it gives 1 * 31 +
            // 2 = 33, which is compared with the big-endian value of the trailing bytes.
            checksum = checksum * 31 + (decoded[k] & 0xFF) & 0xFFFF;
        }
        if (checksum != ((data[n] & 0xFF) << 8 | data[n + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(decoded, 0, n, "UTF-8");
        } catch (final Exception e) {
            return "";
        }
    }

    /**
     * Fills the left and right widget positions and leaves the middle one empty.
     */
    public static void showDialog(final String message, final Widget itemA, final Widget itemB) {
        screenStack.setMessage(message, itemA, null, itemB);
        pendingScreen = screenStack;
    }

    /**
     * Adds the camera offset to the pointer, so the rectangle is tested in world coordinates
     * rather than screen coordinates.
     */
    public static boolean isInRegion(final int x, final int y, final int w, final int h) {
        final int hx = pointerX + World.cameraX;
        final int hy = World.cameraY + pointerY;
        if (!pointerDown && !pointerActive) {
            return numbers[2] != 0;
        }
        if (hx >= x && hx <= x + w && hy >= y && hy <= y + h) {
            return numbers[0] != 0;
        }
        return numbers[2] != 0;
    }

    /**
     * Claims the first ring slot if it is idle, otherwise the second. The request is refused when
     * both are busy or tiles are disabled.
     */
    public static boolean queueEvent(final int x, final int y) {
        if (noTiles) {
            return numbers[2] != 0;
        }
        int availableSlot = ringFrames[numbers[2]] == numbers[9] ? numbers[2] : numbers[0];
        if (ringFrames[availableSlot] != numbers[9]) {
            return numbers[2] != 0;
        }
        ringFrames[availableSlot] = numbers[2];
        ringX[availableSlot] = x;
        ringY[availableSlot] = y;
        return numbers[0] != 0;
    }

    /**
     * Simple graphics and the frame-skip settings numbers[0] and numbers[1] get a plain fill.
     * While flashing, the view alternates between two colours on frameCounter modulo numbers[14].
     * Otherwise the level's rows are tiled with parallax, in an order that depends on the levelId
     * range and draws farther rows first.
     */
    public static void drawBackground(final ScaledGraphics g) {
        if (Settings2.simpleGraphics) {
            g.setColor(numbers[2]);
            g.fillRect(numbers[2], numbers[2], World.viewWidth, World.viewHeight);
            return;
        }
        if (Settings2.frameSkip != numbers[0] && Settings2.frameSkip != numbers[1]) {
            if (flashing) {
                if (frameCounter % numbers[14] > numbers[15]) {
                    g.setColor(numbers[16]);
                } else {
                    g.setColor(numbers[2]);
                }
                g.fillRect(numbers[2], numbers[2], World.viewWidth, World.viewHeight);
                return;
            }
            // Rows are tiled only after setLevel has loaded images. Without them, the view is
            // filled with levelBase.
            if (bandsLoaded && !noTiles && levelImages != null) {
                g.setColor(levelBase);
                g.fillRect(numbers[2], numbers[2], World.viewWidth, rowTotalY);
                if (levelId >= 0 && levelId <= numbers[0]) {
                    if (levelImages[numbers[2]] != null) {
                        // Each row starts at minus the shifted camera position modulo its period
                        // and steps right until it passes the view width. A shifted position of 50
                        // with a 24-pixel period starts at -2, then draws at 22, 46 and so on.
                        for (int i = -((World.cameraX >> numbers[0]) % numbers[17]); i < World.viewWidth; i += 24) {
                            g.drawImage(levelImages[numbers[2]], i, row1Y, numbers[2]);
                        }
                    }
                    if (levelImages[numbers[0]] != null) {
                        for (int i = -((World.cameraX >> numbers[1]) % numbers[17]); i < World.viewWidth; i += 24) {
                            g.drawImage(levelImages[numbers[0]], i, row2Y, numbers[2]);
                        }
                    }
                    if (levelImages[numbers[13]] != null) {
                        for (int i = -((World.cameraX >> numbers[18]) % numbers[19]); i < World.viewWidth; i += 64) {
                            g.drawImage(levelImages[numbers[13]], i, row4Y, numbers[2]);
                        }
                    }
                    if (frontImage != null) {
                        g.drawImage(frontImage, logoX, logoY, numbers[13]);
                    }
                    if (backImage != null) {
                        for (int i = numbers[2]; i < numbers[1]; i++) {
                            g.drawImage(backImage, bandX[i], bandY[i], numbers[13]);
                        }
                    }
                    if (levelImages[numbers[1]] != null) {
                        for (int i = -((World.cameraX >> numbers[13]) % numbers[20]); i < World.viewWidth; i += 192) {
                            g.drawImage(levelImages[numbers[1]], i, row3Y, numbers[2]);
                        }
                    }
                } else if (levelId >= numbers[1] && levelId <= numbers[21]) {
                    if (frontImage != null) {
                        g.drawImage(frontImage, logoX, logoY, numbers[13]);
                    }
                    if (backImage != null) {
                        for (int i = numbers[2]; i < bandX.length; i++) {
                            g.drawImage(backImage, bandX[i], bandY[i], numbers[13]);
                        }
                    }
                    if (levelId != numbers[1]) {
                        if (levelImages[numbers[13]] != null) {
                            // This range uses levelOffsets and levelCellSizes. With a 32-pixel
                            // cell and a shifted camera of 100, tiles start at -4, then 28, 60 and
                            // so on. The null check works because the cell size is recorded only
                            // for images that loaded.
                            for (int i = -((World.cameraX >> levelOffsets[numbers[13]]) % levelCellSizes[numbers[13]]);
                                 i < World.viewWidth; i += levelCellSizes[numbers[13]]) {
                                g.drawImage(levelImages[numbers[13]], i, row4Y, numbers[2]);
                            }
                        }
                        if (levelImages[numbers[1]] != null) {
                            for (int i = -((World.cameraX >> levelOffsets[numbers[1]]) % levelCellSizes[numbers[1]]);
                                 i < World.viewWidth; i += levelCellSizes[numbers[1]]) {
                                g.drawImage(levelImages[numbers[1]], i, row3Y, numbers[2]);
                            }
                        }
                        if (levelImages[numbers[0]] != null) {
                            for (int i = -((World.cameraX >> levelOffsets[numbers[0]]) % levelCellSizes[numbers[0]]);
                                 i < World.viewWidth; i += levelCellSizes[numbers[0]]) {
                                g.drawImage(levelImages[numbers[0]], i, row0bY, numbers[2]);
                            }
                        }
                        if (levelImages[numbers[2]] != null) {
                            for (int i = -((World.cameraX >> levelOffsets[numbers[2]]) % levelCellSizes[numbers[2]]);
                                 i < World.viewWidth; i += levelCellSizes[numbers[2]]) {
                                g.drawImage(levelImages[numbers[2]], i, row0Y, numbers[2]);
                            }
                        }
                    }
                } else if (levelId >= numbers[15] && levelId <= numbers[22]) {
                    g.setColor(levelBase);
                    g.fillRect(numbers[2], numbers[2], World.viewWidth, World.viewHeight);
                    if (levelId != numbers[23] && levelImages[numbers[13]] != null) {
                        for (int i = -((World.cameraX >> levelOffsets[numbers[13]]) % levelCellSizes[numbers[13]]);
                             i < World.viewWidth; i += levelCellSizes[numbers[13]]) {
                            // Two levels pin this row to the bottom of the view instead of using
                            // row4Y.
                            if (levelId != numbers[24] && levelId != numbers[25]) {
                                g.drawImage(levelImages[numbers[13]], i, row4Y, numbers[2]);
                            } else {
                                g.drawImage(levelImages[numbers[13]], i,
                                        World.viewHeight - ScaledGraphics.getHeight(levelImages[numbers[13]]), numbers[2]);
                            }
                        }
                    }
                    if (levelId != numbers[23] && levelId != numbers[24] && levelId != numbers[25]
                            && levelImages[numbers[1]] != null) {
                        // On this map type the row is drawn once at x = viewWidth instead of being
                        // tiled.
                        if (TileMap.mapType == numbers[26]) {
                            g.drawImage(levelImages[numbers[1]], World.viewWidth, row3Y, numbers[2]);
                        } else {
                            for (int i = -((World.cameraX >> levelOffsets[numbers[1]]) % levelCellSizes[numbers[1]]);
                                 i < World.viewWidth; i += levelCellSizes[numbers[1]]) {
                                if (levelId == numbers[27]) {
                                    g.drawImage(levelImages[numbers[1]], i, row3Y + numbers[25], numbers[2]);
                                } else {
                                    g.drawImage(levelImages[numbers[1]], i, row3Y, numbers[2]);
                                }
                            }
                        }
                    }
                    if (levelId != numbers[24] && levelId != numbers[25] && levelImages[numbers[0]] != null
                            && TileMap.mapType != numbers[28]) {
                        for (int i = -((World.cameraX >> levelOffsets[numbers[0]]) % levelCellSizes[numbers[0]]);
                             i < World.viewWidth; i += levelCellSizes[numbers[0]]) {
                            g.drawImage(levelImages[numbers[0]], i, row0bY, numbers[2]);
                        }
                    }
                    // Certain map types get a solid fill below the ground row, starting
                    // numbers[31] under row0Y.
                    if (TileMap.mapType == numbers[26] || TileMap.mapType == numbers[29]) {
                        g.setColor(numbers[30]);
                        g.fillRect(numbers[2], row0Y + numbers[31], World.viewWidth, World.viewHeight);
                    }
                    if (levelImages[numbers[2]] != null) {
                        for (int i = -((World.cameraX >> levelOffsets[numbers[2]]) % levelCellSizes[numbers[2]]);
                             i < World.viewWidth; i += levelCellSizes[numbers[2]]) {
                            g.drawImage(levelImages[numbers[2]], i, row0Y, numbers[2]);
                        }
                    }
                    if (backImage != null) {
                        // Two levels draw the bands raised by numbers[33]; the others return right
                        // after drawing the bands at their stored positions.
                        if (levelId != numbers[32] && levelId != numbers[6]) {
                            for (int i = numbers[2]; i < numbers[1]; i++) {
                                g.drawImage(backImage, bandX[i], bandY[i], numbers[13]);
                            }
                            return;
                        }
                        for (int i = numbers[2]; i < numbers[1]; i++) {
                            g.drawImage(backImage, bandX[i], bandY[i] - numbers[33], numbers[13]);
                        }
                    }
                }
                return;
            }
            g.setColor(levelBase);
            g.fillRect(numbers[2], numbers[2], World.viewWidth, World.viewHeight);
            return;
        }
        g.setColor(numbers[2]);
        g.fillRect(numbers[2], numbers[2], World.viewWidth, World.viewHeight);
    }
}
