/*
 * Acts as the game's central canvas controller: one shared instance that holds screen metrics, key
 * and pointer state, the shared message dialog and the layered level background, and runs the
 * frame loop on its own thread. The input callbacks only write static flags (keyPressed, keyHeld,
 * keyReleased, pressed, dragging, pointer coordinates), which screens read later during update.
 * paint and run pass drawing and ticking to currentScreen, then to activeDialog or, when no dialog
 * is active, to the open list menu. setLevel loads a level's layer images and computes the rows,
 * shifts and band positions that drawBackground uses to tile those layers with parallax. onEvent
 * receives soft-key choices and turns them into PacketSender requests, notices or screen changes.
 * The static initializer must decode its strings and numeric table before anything else runs,
 * because nearly every branch, size and flag here reads that table.
 */
package game24;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameView extends BaseRenderer implements Listener, Runnable {
    /**
     * HUD renderer, created in the constructor after the screen metrics, dialogs and small-screen
     * line metrics are in place.
     */
    public static HudRenderer gameState;
    public static RegistrationScreen registrationScreen;
    /**
     * Ring of recent drag points filled by onPointerDragged. Its length comes from constants[18],
     * and touchIndex wraps back once it passes constants[13].
     */
    private static Rect[] touchHistory;
    /**
     * Overlay image drawn at each bandPos/bandX pair by drawBackground and moved by updateScroll.
     * When it is null the overlay is neither drawn nor scrolled.
     */
    private static Image hudTop;
    /**
     * Loop condition of run. run sets it on entry, so clearing it lets the thread finish its
     * current pass and then leave.
     */
    public static boolean runFlag;
    /**
     * While set, paint skips currentScreen.paint and run skips currentScreen.update, but
     * currentScreen.tick and the overlays still run every pass.
     */
    public static boolean paused;
    private static String propertyKey;
    /**
     * Seconds left on the on-screen countdown. run lowers it once per 1000 ms and starts the
     * GameSessionManager worker when it reaches zero. paint draws the countdown box, spinner and
     * text only while it is positive.
     */
    public static int countdownSeconds;
    /**
     * Raised for a single run pass after at least 780 ms and cleared on the next pass, so readers
     * see a one-frame pulse rather than a steady on/off phase.
     */
    public static boolean blinkPhase;
    private static long lastBlinkTime;
    /**
     * Used directly as the fill color in drawBackground. It comes from LookupTables.weights for
     * the level, or from constants[2] while BotController.bgmPlaying.
     */
    private static int bgIndex;
    /**
     * Counted down by tickShake while shaking is set. shaking clears once it drops below zero.
     */
    public static int shakeTimer;
    public static int pointerX;
    /**
     * Vertical positions matched index by index with bandPos for the hudTop overlay copies.
     * setLevel derives them from rowYMain.
     */
    private static int[] bandX;
    /**
     * Lowered by constants[0] on each run pass while it is positive.
     */
    public static int flashTimer;
    /**
     * One of the background row positions (with rowYHud, rowYLow, rowYFoot, rowYMain, rowYHead,
     * rowYSub). setLevel stacks layer image heights upward from World.worldHeight, then shifts
     * every row down by one common offset. drawBackground draws each layer at its row.
     */
    private static int rowYBottom;
    public static int levelId;
    /**
     * Background layer images for the current level, indexed by layer. A null entry is a layer
     * that is absent or failed to load, and drawBackground skips it.
     */
    private static Image[] levelImages;
    public static int screenHeight;
    private static String overlayNameB;
    public static boolean hasPointer;
    public static boolean hasSmallScreen;
    private static int touchIndex;
    /**
     * Set by setLevel only when images are in use. While it is clear, drawBackground falls back to
     * a single flat fill.
     */
    private static boolean layoutReady;
    private static String countdownPrefix;
    private static int rowYFoot;
    public static Image extraImageA;
    public static int pointerY;
    /**
     * Per-key slots set by onKeyRepeated. keyPressed and keyReleased use the same slot numbering,
     * and all three arrays are sized by constants[27].
     */
    private static boolean[] keyHeld;
    public static GameView instance;
    public static int screenWidth;
    /**
     * Screen shown by the 8880 case of onEvent after the dialogs are cleared.
     */
    private static OptionsScreen loadingScreen;
    private static String urlSuffixA;
    /**
     * Raised by requestPause. run checks it near the end of each pass and calls pauseGame, so the
     * world reset happens on the loop thread rather than in the caller.
     */
    private boolean pendingRedraw;
    private static int rowYLow;
    private static int opaque;
    /**
     * Right-shift applied per layer to World.scrollX in drawBackground; a larger shift makes that
     * layer scroll more slowly than the world. setLevel replaces it for the levels it lists and
     * keeps the previous table for all others.
     */
    private static int[] shifts;
    public static MenuScreen2 worldScreen;
    public static int halfWidth;
    public static Image extraImageB;
    /**
     * Scaled width of each layer image. drawBackground uses it both as the modulus for the first
     * copy's position and as the step between copies.
     */
    private static int[] tileSpans;
    public static boolean compactStats;
    /**
     * Cursor frames loaded by loadBackgrounds when images are enabled.
     */
    private static Image[] cursorImages;
    public static volatile int spareCounter;
    private static String tileNameB;
    private static String unusedPrefix;
    /**
     * Positions and current frame of the animated tiles started by queueTap. A frame equal to
     * constants[9] marks the slot as free.
     */
    private int[] tileX;
    private static String urlSuffixB;
    private static String encodedText;
    /**
     * Animation frames for the tiles, indexed by tile and then by frame. It is static and is
     * filled only while null, so a second construction reuses the frames already loaded.
     */
    private static Image[][] levelTiles;
    private static String tilePrefix;
    /**
     * Chosen once in the constructor from a system property. It decides whether sendKeyStat
     * appends one of the URL suffixes.
     */
    private static boolean debugMode;
    private static String overlayNameA;
    private static String altPrefixA;
    /**
     * Time of the last countdown step. The countdown only moves when at least 1000 ms have passed
     * since then.
     */
    public static long lastSecondTime;
    public static boolean[] keyPressed;
    private static int bandWidth;
    private static Image loadingImage;
    private static String cursorPrefix;
    private static String recordName;
    public static MessageBox dialogs;
    public static boolean repaintFlag;
    /**
     * Raised once per run pass and reset after it passes constants[11]. It drives the spinner
     * frame, the overlay scroll cadence and the shake flashing.
     */
    public static int frameCounter;
    /**
     * Free/busy markers for the two slots used by queueTapUnused, with constants[9] meaning free.
     */
    private static int[] slotUsed;
    private static int[] slotX;
    private static String urlPrefix;
    private static long lastBannerTime;
    /**
     * Dialog that currently takes input. When non-null it receives released keys, has applyInput
     * called each run pass, and is rendered instead of the list menu. clearDialogs and several
     * onEvent cases drop the reference.
     */
    public static BaseForm activeDialog;
    public static boolean[] keyReleased;
    /**
     * Reused drawing wrapper. paint puts the platform Graphics into it on every call before
     * drawing.
     */
    private ScaledGraphics drawState = new ScaledGraphics();
    private static int rowYSub;
    public static int pressY;
    private static String bannerPrefix;
    /**
     * Last key code accepted by onKeyReleased's range test. A dialog consuming the key, or any key
     * repeat, resets it from constants[2].
     */
    public static int lastKey;
    private static String imageSuffix;
    private static String overlayNameE;
    private static String altPrefixB;
    public static DualEntryPanel nameForm;
    /**
     * Time of the last key or pointer release, read by hasIdleTimeout and by run's idle exit on
     * the registration screen. It starts at 0, so every idle test passes before the first input.
     */
    private static long lastInputTime;
    public static boolean pressed;
    private static Image cornerImage;
    public static int pressX;
    public static boolean firstRun;
    private static String menuLabelA;
    public static Effects2 hudScreen;
    public static Image[] spareImages;
    public static int bannerWidth;
    public static GameScene currentScreen;
    private static String overlayNameD;
    private int[] tileFrame;
    private int[] tileY;
    /**
     * While set, drawBackground flashes the whole world area instead of drawing the layers.
     */
    public static boolean shaking;
    /**
     * Numeric table unpacked from encodedText by initConstants. Almost every comparison, array
     * size and boolean in this class reads it, so it must be filled before any other static code
     * runs.
     */
    private static int[] constants;
    public static int bannerHeight;
    public static int spareValue;
    private static int rowYHud;
    private static String overlayNameC;
    public static boolean soundOn;
    public static ListMenu listScreen;
    private static int rowYMain;
    public static boolean dragging;
    public static boolean wideScreen;
    private static String menuLabelB;
    private static String propertyPrefix;
    public static boolean speedFlag;
    /**
     * Raised for a single run pass after at least 7800 ms, like blinkPhase but on the longer
     * period.
     */
    public static boolean bannerReady;
    private static int[] slotY;
    private static int bandHeight;
    private static String levelImagePrefix;
    public static SingleEntryPanel inputForm;
    private static int rowYHead;
    private static String loadingPath;
    public static Image[] bannerImages;
    /**
     * Time read at the countdown check in run and copied into lastSecondTime when a second
     * elapses.
     */
    public static long nowTime;
    private static int[] bandPos;
    /**
     * When set, no tile, layer or cursor images are loaded and the arrays that track them may
     * never be created, so every method that touches them tests this flag first.
     */
    public static boolean skipImages;
    public static boolean released;
    private static String tileNameA;
    public static int halfHeight;

    static {
        // initStrings must come first: it decodes encodedText, which initConstants unpacks, and
        // each line after that reads constants.
        initStrings();
        initConstants();
        skipImages = constants[2] != 0;
        firstRun = constants[0] != 0;
        compactStats = constants[0] != 0;
        shaking = constants[2] != 0;
        hasPointer = constants[2] != 0;
        // The three key arrays share one length, so every slot index used by the key handlers must
        // be below constants[27].
        keyPressed = new boolean[constants[27]];
        keyHeld = new boolean[constants[27]];
        keyReleased = new boolean[constants[27]];
        touchHistory = new Rect[constants[18]];
        listScreen = new ListMenu();
        new SyncVector();
        touchIndex = constants[2];
        bannerImages = new Image[constants[1]];
        levelId = constants[9];
        lastInputTime = 0L;
        new SyncVector();
        soundOn = constants[2] != 0;
    }

    /**
     * Builds the view against MainCanvas.instance in an order where later steps read fields set by
     * earlier ones: metrics, pointer flags, dialogs, renderers, images, then the loading screen.
     */
    public GameView() {
        MainCanvas.instance.setFullScreenMode(constants[0] != 0);
        // Registers this view with the canvas so that key, pointer and paint callbacks reach it.
        MainCanvas.instance.setHandler(this);
        screenWidth = MainCanvas.instance.getCols();
        screenHeight = MainCanvas.instance.getRows();
        // initScreens repeats this same division of the screen size by constants[1] when screens
        // are rebuilt.
        halfWidth = screenWidth / constants[1];
        halfHeight = screenHeight / constants[1];
        String property;
        // debugMode takes bit 0 of constants[0] when the property named by propertyKey exists and
        // starts with propertyPrefix. Otherwise it takes bit 0 of constants[2], which includes the
        // case where the property is null.
        debugMode = (property = System.getProperty(propertyKey)) != null && property.indexOf(propertyPrefix) == 0 ? (constants[0] & 1) != 0 : (constants[2] & 1) != 0;
        // The width thresholds constants[3] and constants[4] are only checked on devices that
        // report pointer events, so keypad devices keep the static values of wideScreen and
        // hasSmallScreen.
        if (MainCanvas.instance.hasPointerEvents()) {
            hasPointer = constants[0] != 0;
            if (screenWidth >= constants[3]) {
                wideScreen = constants[0] != 0;
            }
            if (screenWidth < constants[4]) {
                hasSmallScreen = constants[0] != 0;
            }
        }
        dialogs = new MessageBox();
        // On screens no taller than constants[5], the HudRenderer and GameScene line metrics are
        // overridden before those renderers are built.
        if (screenHeight <= constants[5]) {
            HudRenderer.lineHeight = constants[6];
            GameScene.pickHeight = constants[7];
        }
        hudScreen = new Effects2();
        // From here on getInstance returns this object, before the rest of construction has
        // finished.
        instance = this;
        System.gc();
        gameState = new HudRenderer();
        if (!skipImages) {
            // Frame file names join levelImagePrefix, the tile index, the frame index and
            // imageSuffix.
            if (levelTiles == null) {
                levelTiles = new Image[constants[1]][constants[8]];
                for (int i = constants[2]; i < constants[1]; i++) {
                    for (int i1 = constants[2]; i1 < constants[8]; i1++) {
                        levelTiles[i][i1] = loadImage(new StringBuilder(levelImagePrefix).append(i).append(i1).append(imageSuffix).toString());
                    }
                }
            }
            tileX = new int[constants[1]];
            tileY = new int[constants[1]];
            tileFrame = new int[constants[1]];
            // Both tiles start with frame constants[9], the free value that queueTap and
            // advanceTimers test.
            tileFrame[constants[2]] = tileFrame[constants[0]] = constants[9];
        }
        loadBackgrounds();
        StringTable.configure(constants[2]);
        Config.loadDefaults();
        GameView.loadingImage = loadImage(loadingPath);
        // Pointer devices load the banner images and record the scaled size of the first one.
        // Keypad devices instead read an RMS record that can change skipImages after
        // loadBackgrounds has already run.
        if (hasPointer) {
            for (int i = constants[2]; i < constants[1]; i++) {
                GameView.bannerImages[i] = loadImage(new StringBuilder(bannerPrefix).append(i).append(imageSuffix).toString());
            }
            bannerWidth = ScaledGraphics.scaledImageWidth(GameView.bannerImages[constants[2]]);
            bannerHeight = ScaledGraphics.scaledImageHeight(GameView.bannerImages[constants[2]]);
            ScaledGraphics.scaledImageWidth(GameView.bannerImages[constants[0]]);
            ScaledGraphics.scaledImageHeight(GameView.bannerImages[constants[0]]);
        } else if (RMS.readInt(recordName) == constants[0]) {
            skipImages = constants[0] != 0;
        }
        Sprites.load();
        if (MainCanvas.instance.hasPointerEvents()) {
            new SyncVector();
        }
        GameScene.updateHeight();
        loadingScreen = new OptionsScreen();
    }

    /**
     * Writes the constants[2] flag into every keyPressed slot. keyHeld is left alone, and
     * keyReleased is handled by clearFlags.
     */
    public static void clearKeyStates() {
        if (opaque != opaque) {
            int unused = opaque;
        }
        for (int i = constants[2]; i < constants[27]; i++) {
            keyPressed[i] = constants[2] != 0;
        }
    }

    /**
     * Prepares the background for a level: it picks the parallax shift table, loads layer images
     * and overlays, and computes every row and band position that drawBackground uses. padTop,
     * padMid and padBottom adjust the stacked rows for a few levels. A row whose image is missing
     * keeps the value left by the previous call, so setLevel must run again on each level change.
     */
    public static void setLevel(int level) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        int padTop = constants[2], padMid = constants[2], padBottom = constants[2];
        levelId = level;
        l1: {
            // Cases that end in break l1 set shifts themselves and skip the shared table. Cases 4,
            // 6, 9, 13 and 16 use a plain break, set only their paddings, and then reach the
            // shared table after the switch. Unlisted levels take the default branch and keep
            // shifts from the last level.
            switch (level) {
                case 2: {
                    int[] table = new int[constants[18]];
                    table[constants[2]] = constants[0];
                    table[constants[0]] = constants[1];
                    table[constants[1]] = constants[13];
                    table[constants[13]] = constants[18];
                    shifts = table;
                    break l1;
                }
                case 3: {
                    int[] table = new int[constants[18]];
                    table[constants[2]] = constants[0];
                    table[constants[0]] = constants[1];
                    table[constants[1]] = constants[13];
                    table[constants[13]] = constants[18];
                    shifts = table;
                    break l1;
                }
                case 4:
                    padTop = constants[34];
                    padMid = constants[21];
                    break;
                // Every entry here is constants[0], so all layers of levels 5 and 10 scroll at the
                // same rate.
                case 5: {
                    int[] table = new int[constants[18]];
                    table[constants[2]] = constants[0];
                    table[constants[0]] = constants[0];
                    table[constants[1]] = constants[0];
                    table[constants[13]] = constants[0];
                    shifts = table;
                    break l1;
                }
                case 6:
                    padTop = constants[25];
                    break;
                case 7: {
                    int[] table = new int[constants[18]];
                    table[constants[2]] = constants[0];
                    table[constants[0]] = constants[1];
                    table[constants[1]] = constants[13];
                    table[constants[13]] = constants[18];
                    shifts = table;
                    break l1;
                }
                case 8: {
                    int[] table = new int[constants[18]];
                    table[constants[2]] = constants[0];
                    table[constants[0]] = constants[1];
                    table[constants[1]] = constants[13];
                    table[constants[13]] = constants[18];
                    shifts = table;
                    break l1;
                }
                case 9:
                    padTop = constants[22];
                    padMid = constants[14];
                    padBottom = constants[21];
                    break;
                case 10: {
                    int[] table = new int[constants[18]];
                    table[constants[2]] = constants[0];
                    table[constants[0]] = constants[0];
                    table[constants[1]] = constants[0];
                    table[constants[13]] = constants[0];
                    shifts = table;
                    break l1;
                }
                case 11: {
                    int[] table = new int[constants[18]];
                    table[constants[2]] = constants[0];
                    table[constants[0]] = constants[1];
                    table[constants[1]] = constants[13];
                    table[constants[13]] = constants[18];
                    shifts = table;
                    break l1;
                }
                case 12: {
                    int[] table = new int[constants[18]];
                    table[constants[2]] = constants[0];
                    table[constants[0]] = constants[1];
                    table[constants[1]] = constants[13];
                    table[constants[13]] = constants[18];
                    shifts = table;
                    break l1;
                }
                case 13:
                    padTop = constants[10];
                    break;
                case 14: {
                    int[] table = new int[constants[18]];
                    table[constants[2]] = constants[0];
                    table[constants[0]] = constants[1];
                    table[constants[1]] = constants[13];
                    table[constants[13]] = constants[18];
                    shifts = table;
                    break l1;
                }
                case 15: {
                    int[] table = new int[constants[18]];
                    table[constants[2]] = constants[0];
                    table[constants[0]] = constants[1];
                    table[constants[1]] = constants[13];
                    table[constants[13]] = constants[18];
                    shifts = table;
                    break l1;
                }
                case 16:
                    break;
                default:
                    break l1;
            }
            // Reached only through a plain break. It builds the same table that cases 2, 3, 7, 8,
            // 11, 12, 14 and 15 build.
            int[] table = new int[constants[18]];
            table[constants[2]] = constants[0];
            table[constants[0]] = constants[1];
            table[constants[1]] = constants[13];
            table[constants[13]] = constants[18];
            shifts = table;
        }
        // While BotController.bgmPlaying, no images are loaded. The overlays are dropped,
        // layoutReady is cleared, every row sits at World.worldHeight and two default band
        // positions are set. The method then returns before any of the image layout below.
        if (BotController.bgmPlaying) {
            bgIndex = constants[2];
            levelImages = null;
            tileSpans = new int[constants[18]];
            hudTop = null;
            cornerImage = null;
            layoutReady = constants[2] != 0;
            rowYMain = rowYHud = rowYBottom = rowYLow = rowYFoot = rowYHead = rowYSub = World.worldHeight;
            bandWidth = constants[13] * World.worldWidth / constants[18];
            bandHeight = rowYMain / constants[13];
            int[] table = new int[constants[1]];
            table[constants[2]] = World.worldWidth / constants[13];
            table[constants[0]] = constants[1] * World.worldWidth / constants[13];
            bandPos = table;
            int[] table1 = new int[constants[1]];
            table1[constants[2]] = rowYMain / constants[1] - constants[23];
            table1[constants[0]] = rowYMain / constants[1] + constants[23];
            bandX = table1;
            return;
        }
        // From here on the level is drawn with images, and its fill color comes from the lookup
        // table.
        bgIndex = LookupTables.weights[levelId];
        // One try surrounds loading and overlay choice. An exception skips the remaining overlay
        // decisions, but the row computation after the try still runs.
        try {
            if (!skipImages) {
                levelImages = new Image[constants[18]];
                tileSpans = new int[constants[18]];
                for (int i3 = constants[2]; i3 < constants[18]; i3++) {
                    try {
                        // A layer whose transition entry equals constants[9] is not loaded. File
                        // names join tilePrefix, the layer index, the transition value and
                        // imageSuffix. A failed load leaves the entry null and its span at the 0
                        // of the fresh array.
                        if (LookupTables.transitions[levelId][i3] != constants[9]) {
                            levelImages[i3] = loadImage(new StringBuilder(tilePrefix).append(i3).append(LookupTables.transitions[levelId][i3]).append(imageSuffix).toString());
                        }
                    } catch (Exception e) {
                    }
                    if (levelImages[i3] != null) {
                        tileSpans[i3] = ScaledGraphics.scaledImageWidth(levelImages[i3]);
                    }
                }
                // A few levels replace specific layers with fixed images and record their widths.
                if (levelId == constants[14]) {
                    levelImages[constants[0]] = loadImage(tileNameA);
                    levelImages[constants[1]] = loadImage(tileNameA);
                    tileSpans[constants[0]] = ScaledGraphics.scaledImageWidth(levelImages[constants[0]]);
                    tileSpans[constants[1]] = ScaledGraphics.scaledImageWidth(levelImages[constants[1]]);
                }
                if (levelId == constants[25]) {
                    levelImages[constants[13]] = loadImage(tileNameB);
                    tileSpans[constants[13]] = ScaledGraphics.scaledImageWidth(levelImages[constants[13]]);
                }
                // For these levels rowYHead and rowYSub are first taken from screenHeight, with an
                // extra offset when there is no pointer. If the level also falls in the range
                // handled further down, those rows are recomputed there from World.worldHeight.
                if (levelId == constants[27]) {
                    if (hasPointer) {
                        rowYSub = rowYHead = screenHeight - ScaledGraphics.scaledImageHeight(levelImages[constants[2]]);
                        rowYSub = rowYSub - ScaledGraphics.scaledImageHeight(levelImages[constants[0]]);
                    } else {
                        rowYSub = rowYHead = screenHeight - ScaledGraphics.scaledImageHeight(levelImages[constants[2]]) - constants[26];
                        rowYSub = rowYSub - ScaledGraphics.scaledImageHeight(levelImages[constants[0]]);
                    }
                }
                if (levelId == constants[6] && hasPointer) {
                    rowYSub = rowYHead = screenHeight - ScaledGraphics.scaledImageHeight(levelImages[constants[2]]);
                    rowYSub = rowYSub - ScaledGraphics.scaledImageHeight(levelImages[constants[0]]) + constants[12];
                }
                if (levelId == constants[22]) {
                    if (hasPointer) {
                        rowYSub = rowYHead = screenHeight - ScaledGraphics.scaledImageHeight(levelImages[constants[2]]);
                        rowYSub = rowYSub - ScaledGraphics.scaledImageHeight(levelImages[constants[0]]) + constants[12];
                    } else {
                        rowYSub = rowYHead = screenHeight - ScaledGraphics.scaledImageHeight(levelImages[constants[2]]) - constants[35];
                        rowYSub = rowYSub - ScaledGraphics.scaledImageHeight(levelImages[constants[0]]) + constants[12];
                    }
                }
            }
            // Overlay pairs are chosen by level range. The later tests can replace or clear hudTop
            // after this first choice.
            if (levelId >= 0 && levelId <= constants[0]) {
                hudTop = loadImage(overlayNameA);
                cornerImage = loadImage(overlayNameB);
            } else {
                hudTop = null;
                cornerImage = null;
            }
            if (levelId == constants[1]) {
                hudTop = loadImage(overlayNameC);
                cornerImage = loadImage(overlayNameD);
            }
            // For these three levels, layoutMode constants[31] removes the top overlay. Any other
            // mode reloads it.
            if (levelId == constants[15] || levelId == constants[24] || levelId == constants[25]) {
                if (Config.layoutMode == constants[31]) {
                    hudTop = null;
                } else {
                    hudTop = loadImage(overlayNameA);
                }
            }
            if (level == constants[32] || level == constants[6]) {
                hudTop = loadImage(overlayNameE);
            }
        } catch (Exception e) {
        }
        // layoutReady is cleared first and set only when images are in use, so a device with
        // skipImages keeps the flat-fill background.
        layoutReady = constants[2] != 0;
        if (!skipImages) {
            layoutReady = constants[0] != 0;
            // Rows stack upward from the bottom of the world. Example with World.worldHeight 320
            // and layer heights 40, 30 and 50: rowYHud = 320 - 40 = 280, rowYBottom = 280 - 30 =
            // 250, rowYLow = 250 - 50 = 200, and rowYMain is 320 - 120 plus constants[24].
            if (levelImages[constants[2]] != null && levelImages[constants[0]] != null && levelImages[constants[1]] != null) {
                rowYMain = World.worldHeight - (ScaledGraphics.scaledImageHeight(levelImages[constants[2]]) + ScaledGraphics.scaledImageHeight(levelImages[constants[0]]) + ScaledGraphics.scaledImageHeight(levelImages[constants[1]])) + constants[24];
            }
            if (levelImages[constants[2]] != null) {
                rowYHud = World.worldHeight - ScaledGraphics.scaledImageHeight(levelImages[constants[2]]);
            }
            if (levelImages[constants[0]] != null) {
                rowYBottom = rowYHud - ScaledGraphics.scaledImageHeight(levelImages[constants[0]]);
            }
            if (levelImages[constants[1]] != null) {
                rowYLow = rowYBottom - ScaledGraphics.scaledImageHeight(levelImages[constants[1]]);
            }
            if (levelImages[constants[13]] != null) {
                // The layer at constants[13] is placed above rowYBottom, not above rowYLow, and is
                // raised a further constants[14].
                rowYFoot = rowYBottom - ScaledGraphics.scaledImageHeight(levelImages[constants[13]]) - constants[14];
            }
            // For this level range the stack is rebuilt from the head layer up. rowYSub sits above
            // the head, rowYMain and rowYFoot above rowYSub, and rowYLow above rowYSub. padTop,
            // padBottom and padMid are added at each step.
            if (levelId >= constants[1] && levelId <= constants[32]) {
                int i3;
                rowYHead = i3 = World.worldHeight - ScaledGraphics.scaledImageHeight(levelImages[constants[2]]);
                if (levelImages[constants[0]] != null) {
                    i3 = i3 - ScaledGraphics.scaledImageHeight(levelImages[constants[0]]) + padTop;
                }
                rowYSub = i3;
                if (levelImages[constants[13]] != null) {
                    i3 = i3 - ScaledGraphics.scaledImageHeight(levelImages[constants[13]]) + padBottom;
                }
                rowYFoot = rowYMain = i3;
                if (levelImages[constants[1]] != null) {
                    rowYLow = rowYSub - ScaledGraphics.scaledImageHeight(levelImages[constants[1]]) + padMid;
                }
                if (levelId == constants[1]) {
                    rowYMain = screenHeight;
                }
            }
        }
        // The shared offset pushes rows down when the reference row (rowYSub for one range,
        // rowYBottom otherwise) lies above constants[1] / constants[13] of the world height.
        // Example: if that fraction is 200 and rowYBottom is 150, every row moves down by 50. If
        // rowYBottom is 250 the difference is negative and is clamped to 0.
        int i3;
        if (levelId >= constants[1] && levelId <= constants[25]) {
            i3 = constants[1] * World.worldHeight / constants[13] - rowYSub;
        } else {
            i3 = constants[1] * World.worldHeight / constants[13] - rowYBottom;
        }
        if (i3 < 0) {
            i3 = constants[2];
        }
        if (Config.layoutMode == constants[36] && Config.layoutMode == constants[37]) {
            rowYHead += i3;
        }
        // rowYSub gets the offset only inside this level range, while the remaining rows below
        // always get it.
        if (levelId >= constants[1] && levelId <= constants[21]) {
            rowYSub += i3;
        }
        rowYMain += i3;
        rowYHud += i3;
        rowYBottom += i3;
        rowYLow += i3;
        rowYFoot += i3;
        // Default overlay bands: two copies at different horizontal positions, placed vertically
        // around half of rowYMain, one constants[23] above it and one constants[23] below it.
        bandWidth = constants[13] * World.worldWidth / constants[18];
        bandHeight = rowYMain / constants[13];
        bandPos = new int[constants[1]];
        bandX = new int[constants[1]];
        bandPos[constants[2]] = World.worldWidth / constants[13];
        bandX[constants[2]] = rowYMain / constants[1] - constants[23];
        bandPos[constants[0]] = constants[1] * World.worldWidth / constants[13];
        bandX[constants[0]] = rowYMain / constants[1] + constants[23];
        // Level constants[1] replaces the two bands with a longer set whose size is constants[8],
        // with positions spread across the width and tied to rowYMain.
        if (levelId == constants[1]) {
            bandHeight = rowYMain / constants[8];
            bandPos = new int[constants[8]];
            bandX = new int[constants[8]];
            bandPos[constants[2]] = World.worldWidth / constants[13];
            bandX[constants[2]] = rowYMain / constants[13] - constants[38];
            bandPos[constants[0]] = constants[13] * World.worldWidth / constants[18];
            bandX[constants[0]] = rowYMain / constants[13] + constants[25];
            bandPos[constants[1]] = World.worldWidth / constants[13] - constants[6];
            bandX[constants[1]] = rowYMain / constants[13] + constants[25];
            bandPos[constants[13]] = World.worldWidth / constants[6];
            bandX[constants[13]] = rowYMain / constants[1] + constants[25];
            bandPos[constants[18]] = constants[1] * World.worldWidth / constants[13] + constants[39];
            bandX[constants[18]] = rowYMain / constants[13] + constants[25];
        }
        // Last per-level overrides. They run after the offset, so these rows do not receive it.
        if (!skipImages) {
            if (levelId == constants[23]) {
                rowYHead = rowYSub = World.viewRight - constants[40];
            }
            if (levelId == constants[14]) {
                if (levelImages[constants[13]] != null) {
                    rowYFoot = rowYLow - ScaledGraphics.scaledImageHeight(levelImages[constants[13]]);
                }
            }
            // Setting rowYFoot to constants[2] has little effect for these levels: drawBackground
            // draws their foot layer against World.worldHeight instead.
            if (levelId == constants[24] || levelId == constants[25]) {
                rowYFoot = constants[2];
            }
        }
    }

    /**
     * Decodes each name and path this class uses, once, during static initialization. The last
     * block becomes encodedText, so this method must finish before initConstants.
     */
    private static void initStrings() {
        if (opaque != opaque) {
            int unused = opaque;
        }
        propertyKey = decodeText(new byte[]{});
        propertyPrefix = decodeText(new byte[]{});
        levelImagePrefix = decodeText(new byte[]{});
        imageSuffix = decodeText(new byte[]{});
        loadingPath = decodeText(new byte[]{});
        bannerPrefix = decodeText(new byte[]{});
        byte[] encoded = new byte[12];
        encoded[0] = 12;
        encoded[1] = -80;
        encoded[2] = 11;
        encoded[3] = -76;
        encoded[4] = 116;
        encoded[5] = -26;
        encoded[6] = 119;
        encoded[7] = 78;
        encoded[8] = -64;
        encoded[9] = 74;
        encoded[11] = -12;
        recordName = decodeText(encoded);
        urlPrefix = decodeText(new byte[]{});
        urlSuffixA = decodeText(new byte[]{});
        urlSuffixB = decodeText(new byte[]{});
        tilePrefix = decodeText(new byte[]{});
        tileNameA = decodeText(new byte[]{});
        tileNameB = decodeText(new byte[]{});
        overlayNameA = decodeText(new byte[]{});
        overlayNameB = decodeText(new byte[]{});
        overlayNameC = decodeText(new byte[]{});
        overlayNameD = decodeText(new byte[]{});
        overlayNameE = decodeText(new byte[]{});
        countdownPrefix = decodeText(new byte[]{});
        unusedPrefix = decodeText(new byte[]{});
        altPrefixA = decodeText(new byte[]{});
        altPrefixB = decodeText(new byte[]{});
        cursorPrefix = decodeText(new byte[]{});
        menuLabelA = decodeText(new byte[]{});
        menuLabelB = decodeText(new byte[]{});
        // The long block becomes encodedText, the source of the numeric table.
        byte[] encodedB = new byte[278];
        encodedB[0] = -72;
        encodedB[1] = 33;
        encodedB[2] = -126;
        encodedB[3] = -2;
        encodedB[4] = -6;
        encodedB[5] = 7;
        encodedB[6] = 7;
        encodedB[7] = 32;
        encodedB[8] = 55;
        encodedB[9] = -73;
        encodedB[10] = -12;
        encodedB[11] = -78;
        encodedB[12] = -124;
        encodedB[13] = 67;
        encodedB[14] = 83;
        encodedB[15] = -85;
        encodedB[16] = -104;
        encodedB[17] = -15;
        encodedB[18] = 114;
        encodedB[19] = 46;
        encodedB[20] = 10;
        encodedB[21] = 87;
        encodedB[22] = 87;
        encodedB[23] = 86;
        encodedB[24] = 57;
        encodedB[25] = 39;
        encodedB[26] = 36;
        encodedB[27] = 98;
        encodedB[28] = 116;
        encodedB[29] = -126;
        encodedB[30] = 99;
        encodedB[31] = 56;
        encodedB[32] = 24;
        encodedB[33] = -66;
        encodedB[34] = 34;
        encodedB[35] = 29;
        encodedB[36] = 26;
        encodedB[37] = -94;
        encodedB[38] = 100;
        encodedB[39] = 71;
        encodedB[40] = 10;
        encodedB[41] = -106;
        encodedB[42] = -111;
        encodedB[43] = -51;
        encodedB[44] = -31;
        encodedB[45] = -30;
        encodedB[46] = -77;
        encodedB[47] = -56;
        encodedB[48] = -56;
        encodedB[49] = 21;
        encodedB[50] = 18;
        encodedB[51] = 77;
        encodedB[52] = -79;
        encodedB[53] = -25;
        encodedB[54] = -9;
        encodedB[55] = -74;
        encodedB[56] = -121;
        encodedB[57] = -37;
        encodedB[58] = -124;
        encodedB[59] = -62;
        encodedB[60] = 20;
        encodedB[61] = -2;
        encodedB[62] = -61;
        encodedB[63] = -104;
        encodedB[64] = -8;
        encodedB[65] = 87;
        encodedB[66] = -62;
        encodedB[67] = -67;
        encodedB[68] = -70;
        encodedB[69] = -36;
        encodedB[70] = -57;
        encodedB[71] = 35;
        encodedB[72] = -74;
        encodedB[73] = 42;
        encodedB[74] = 117;
        encodedB[75] = 49;
        encodedB[76] = 5;
        encodedB[77] = 3;
        encodedB[78] = 19;
        encodedB[79] = -88;
        encodedB[80] = -64;
        encodedB[81] = 49;
        encodedB[82] = -78;
        encodedB[83] = -19;
        encodedB[84] = 118;
        encodedB[85] = 23;
        encodedB[86] = 23;
        encodedB[87] = 22;
        encodedB[88] = -25;
        encodedB[89] = 71;
        encodedB[90] = -28;
        encodedB[91] = -94;
        encodedB[92] = 113;
        encodedB[93] = -45;
        encodedB[94] = 35;
        encodedB[95] = 120;
        encodedB[96] = 88;
        encodedB[97] = -53;
        encodedB[98] = 98;
        encodedB[99] = -35;
        encodedB[100] = -38;
        encodedB[101] = 119;
        encodedB[102] = 103;
        encodedB[103] = 70;
        encodedB[104] = 23;
        encodedB[105] = -113;
        encodedB[106] = 20;
        encodedB[107] = 82;
        encodedB[108] = 100;
        encodedB[109] = 118;
        encodedB[110] = 115;
        encodedB[111] = 8;
        encodedB[112] = 8;
        encodedB[113] = -91;
        encodedB[114] = 82;
        encodedB[115] = 13;
        encodedB[116] = 42;
        encodedB[117] = -118;
        encodedB[118] = -73;
        encodedB[119] = 118;
        encodedB[120] = 71;
        encodedB[121] = -15;
        encodedB[122] = 68;
        encodedB[123] = 2;
        encodedB[124] = 84;
        encodedB[125] = -113;
        encodedB[126] = -125;
        encodedB[127] = -40;
        encodedB[128] = 56;
        encodedB[129] = -8;
        encodedB[130] = 2;
        encodedB[131] = 78;
        encodedB[132] = 122;
        encodedB[133] = -121;
        encodedB[134] = -121;
        encodedB[135] = -90;
        encodedB[136] = -73;
        encodedB[137] = 27;
        encodedB[138] = 116;
        encodedB[139] = 50;
        encodedB[140] = 4;
        encodedB[141] = -44;
        encodedB[142] = -45;
        encodedB[143] = -24;
        encodedB[144] = -24;
        encodedB[145] = -65;
        encodedB[146] = 108;
        encodedB[147] = -83;
        encodedB[148] = 74;
        encodedB[149] = -41;
        encodedB[150] = -50;
        encodedB[151] = -42;
        encodedB[152] = -25;
        encodedB[153] = 7;
        encodedB[154] = -4;
        encodedB[155] = -30;
        encodedB[156] = -12;
        encodedB[157] = 19;
        encodedB[158] = -109;
        encodedB[159] = -72;
        encodedB[160] = -104;
        encodedB[161] = 1;
        encodedB[162] = -17;
        encodedB[163] = -99;
        encodedB[164] = -102;
        encodedB[165] = 39;
        encodedB[166] = 4;
        encodedB[167] = 6;
        encodedB[168] = -41;
        encodedB[169] = 87;
        encodedB[170] = -69;
        encodedB[171] = -110;
        encodedB[172] = -92;
        encodedB[173] = 35;
        encodedB[174] = 125;
        encodedB[175] = 72;
        encodedB[176] = 72;
        encodedB[177] = -47;
        encodedB[178] = -43;
        encodedB[179] = -51;
        encodedB[180] = -22;
        encodedB[181] = 119;
        encodedB[182] = 54;
        encodedB[183] = 54;
        encodedB[184] = 7;
        encodedB[185] = -89;
        encodedB[186] = -118;
        encodedB[187] = 66;
        encodedB[188] = -108;
        encodedB[189] = 115;
        encodedB[190] = 35;
        encodedB[191] = 24;
        encodedB[192] = 120;
        encodedB[193] = -64;
        encodedB[194] = 2;
        encodedB[195] = 61;
        encodedB[196] = 58;
        encodedB[197] = 71;
        encodedB[198] = 97;
        encodedB[199] = 102;
        encodedB[200] = 119;
        encodedB[201] = -9;
        encodedB[202] = -66;
        encodedB[203] = 114;
        encodedB[204] = 68;
        encodedB[205] = -125;
        encodedB[206] = -61;
        encodedB[207] = 40;
        encodedB[208] = 40;
        encodedB[209] = -79;
        encodedB[210] = 76;
        encodedB[211] = 109;
        encodedB[212] = 10;
        encodedB[213] = -105;
        encodedB[214] = -63;
        encodedB[215] = -106;
        encodedB[216] = -89;
        encodedB[217] = -60;
        encodedB[218] = -95;
        encodedB[219] = -10;
        encodedB[220] = 52;
        encodedB[221] = -45;
        encodedB[222] = -35;
        encodedB[223] = 58;
        encodedB[224] = 42;
        encodedB[225] = 65;
        encodedB[226] = -30;
        encodedB[227] = 127;
        encodedB[228] = 101;
        encodedB[229] = 96;
        encodedB[230] = -25;
        encodedB[231] = -58;
        encodedB[232] = -87;
        encodedB[233] = 85;
        encodedB[234] = 67;
        encodedB[235] = -46;
        encodedB[236] = -28;
        encodedB[237] = -63;
        encodedB[238] = 45;
        encodedB[239] = 91;
        encodedB[240] = -120;
        encodedB[241] = -36;
        encodedB[242] = 72;
        encodedB[243] = -19;
        encodedB[244] = 83;
        encodedB[245] = 55;
        encodedB[246] = -12;
        encodedB[247] = 124;
        encodedB[248] = 39;
        encodedB[249] = 125;
        encodedB[250] = -60;
        encodedB[251] = -126;
        encodedB[252] = -14;
        encodedB[253] = 113;
        encodedB[254] = -13;
        encodedB[255] = 88;
        encodedB[256] = -69;
        encodedB[257] = 71;
        encodedB[258] = 95;
        encodedB[259] = 34;
        encodedB[260] = -6;
        encodedB[261] = 26;
        encodedB[262] = -59;
        encodedB[263] = -76;
        encodedB[265] = -73;
        encodedB[266] = -13;
        encodedB[267] = 112;
        encodedB[268] = 62;
        encodedB[269] = 1;
        encodedB[270] = -78;
        encodedB[271] = 104;
        encodedB[272] = 127;
        encodedB[273] = 63;
        encodedB[274] = -32;
        encodedB[275] = 100;
        encodedB[276] = -108;
        encodedB[277] = 82;
        encodedText = decodeText(encodedB);
    }

    /**
     * Opens the shared dialog with a single close key that fires event constants[53], and makes it
     * active so that the next released keys go to it.
     */
    public static void showMessage(String s) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        // closeDelay is set before open, so the message uses the constants[2] delay rather than
        // one left by an earlier wait dialog.
        dialogs.closeDelay = constants[2];
        dialogs.open(s, null, new SoftKey(StringTable.closeText, instance, constants[53], null), null);
        activeDialog = dialogs;
    }

    /**
     * Returns the text fields of both entry panels, when they exist, to mode constants[51] and
     * drops activeDialog. The dialog object is kept for reuse; paint and run simply stop
     * forwarding to it.
     */
    public static void clearDialogs() {
        if (opaque != opaque) {
            int unused = opaque;
        }
        if (inputForm != null) {
            inputForm.textField.setMode(constants[51]);
        }
        if (nameForm != null) {
            nameForm.firstField.setMode(constants[51]);
            nameForm.secondField.setMode(constants[51]);
        }
        activeDialog = null;
    }

    /**
     * Draws each busy animated tile at its current frame and skips any tile outside inPlayArea.
     * Tile positions are world coordinates tested against the scrolled view.
     */
    public final void paintTiles(ScaledGraphics graphics) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        if (!skipImages) {
            for (int i = constants[2]; i < constants[1]; i++) {
                if (tileFrame[i] != constants[9] && inPlayArea(tileX[i], tileY[i])) {
                    graphics.drawScaledImage(levelTiles[i][tileFrame[i]], tileX[i], tileY[i], constants[13]);
                }
            }
        }
    }

    /**
     * Builds the connect address from urlPrefix, GameMidlet.urlText, a colon and GameMidlet.port.
     * With debugMode set, urlSuffixA is appended when compactStats is clear and urlSuffixB when it
     * is set.
     */
    public static void sendKeyStat(int i) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        String string = new StringBuilder(urlPrefix).append(GameMidlet.urlText).append(":").append(GameMidlet.port).toString();
        if (debugMode) {
            if (!compactStats) {
                string = string + urlSuffixA;
            } else {
                string = string + urlSuffixB;
            }
        }
        NetClient.getInstance().connect(string);
    }

    /**
     * Shortcut for showLoadingMessage with the standard please-wait text.
     */
    public static void showLoading() {
        if (opaque != opaque) {
            int unused = opaque;
        }
        showLoadingMessage(StringTable.pleaseWait);
    }

    /**
     * The left key fires constants[55] and carries a vector of id then s2. That is the same
     * Short-then-String shape the 8883 case of onEvent unpacks. The right key fires constants[52],
     * and s3 is the message.
     */
    public final void showChoice(String s, String s1, short id, String s2, String s3) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        SyncVector syncVector;
        (syncVector = new SyncVector()).addElement(id);
        syncVector.addElement(s2);
        dialogs.open(s3, new SoftKey(s, this, constants[55], syncVector), null, new SoftKey(s1, this, constants[52], null));
        activeDialog = dialogs;
    }

    /**
     * Box test against the scrolled view with both edges included, plus extra room of
     * constants[46] below the view. Example: scrollX 100 and worldWidth 240 accept x from 100 to
     * 340. An x of 99 or 341 is rejected before y is checked.
     */
    public static boolean inPlayArea(int i, int i1) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        if (i < World.scrollX) {
            return constants[2] != 0;
        }
        if (i > World.scrollX + World.worldWidth) {
            return constants[2] != 0;
        }
        if (i1 < World.scrollY) {
            return constants[2] != 0;
        }
        if (i1 <= World.scrollY + World.worldHeight + constants[46]) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    /**
     * Shows s with the caller's soft key as the only, middle key.
     */
    public static void showPrompt(String s, SoftKey softKey) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        dialogs.open(s, null, softKey, null);
        activeDialog = dialogs;
    }

    /**
     * Starts a touch by moving the pointer and resetting GameScene.pressedIndex to constants[9].
     * pressX and pressY are not updated here; only onPointerReleased records them.
     */
    @Override
    protected final void onPointerPressed(int i, int i1) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        pressed = constants[2] != 0;
        dragging = constants[0] != 0;
        GameScene.pressedIndex = constants[9];
        pointerX = i;
        pointerY = i1;
    }

    /**
     * Called from run when pendingRedraw is set. It shows worldScreen, then clears creature,
     * world, dialog, caption and list state and reloads Config.startLevel through setLevel. An
     * exception stops the reset at the failing step without any report, and the later steps are
     * skipped.
     */
    public void pauseGame() {
        if (opaque != opaque) {
            int unused = opaque;
        }
        pendingRedraw = constants[2] != 0;
        worldScreen.show();
        try {
            Creature.resetStatics();
            World.clearState();
            World.freeImages();
            clearDialogs();
            Caption.clear();
            World.setActive(constants[0] != 0);
            World.scrollX = constants[12];
            setLevel(Config.startLevel);
            World.objectList.removeAllElements();
            World.itemList.removeAllElements();
            World.effectList.removeAllElements();
            World.messageList.removeAllElements();
            Creature.focused = null;
        } catch (Exception ex) {
        }
    }

    /**
     * Counts shakeTimer down by constants[0] per call and clears shaking once it goes below zero,
     * which ends the flashing in drawBackground.
     */
    public static void tickShake() {
        if (opaque != opaque) {
            int unused = opaque;
        }
        if (shaking) {
            if ((shakeTimer -= constants[0]) < 0) {
                shaking = constants[2] != 0;
            }
        }
    }

    /**
     * Records the release point as both the pointer and the press position and stores the time for
     * hasIdleTimeout. Because pressX and pressY change only here, onPointerDragged measures
     * distance from the last release, not from the current press.
     */
    @Override
    protected final void onPointerReleased(int i, int i1) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        pressed = constants[0] != 0;
        released = constants[0] != 0;
        lastInputTime = System.currentTimeMillis();
        pressX = i;
        pressY = i1;
        pointerX = i;
        pointerY = i1;
    }

    /**
     * Handles key auto-repeat. The key's slot in keyPressed takes the constants[2] flag, most keys
     * also get the constants[0] flag in keyHeld, and lastKey is reset. Codes 48 to 57 are the
     * characters '0' to '9', 35 is '#' and 42 is '*'. Digits 2, 4, 5, 6 and 8 share slots with the
     * directional codes, for example '2' and -1 both use constants[1].
     */
    @Override
    protected final void onKeyRepeated(int i) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        lastKey = constants[2];
        for (;;) {
            switch (i) {
                // The directional codes set only keyPressed and leave keyHeld alone, unlike the
                // soft, fire and digit keys.
                case -39:
                case -2: {
                    keyPressed[constants[23]] = constants[2] != 0;
                    return;
                }
                case -38:
                case -1: {
                    keyPressed[constants[1]] = constants[2] != 0;
                    return;
                }
                case -22:
                case -7: {
                    keyPressed[constants[32]] = constants[2] != 0;
                    keyHeld[constants[32]] = constants[0] != 0;
                    return;
                }
                case -21:
                case -6: {
                    keyPressed[constants[25]] = constants[2] != 0;
                    keyHeld[constants[25]] = constants[0] != 0;
                    return;
                }
                case -5:
                case 10: {
                    keyPressed[constants[8]] = constants[2] != 0;
                    keyHeld[constants[8]] = constants[0] != 0;
                    return;
                }
                case -4: {
                    keyPressed[constants[21]] = constants[2] != 0;
                    return;
                }
                case -3: {
                    keyPressed[constants[18]] = constants[2] != 0;
                    return;
                }
                case 35: {
                    keyPressed[constants[24]] = constants[2] != 0;
                    keyHeld[constants[24]] = constants[0] != 0;
                    return;
                }
                case 42: {
                    keyPressed[constants[14]] = constants[2] != 0;
                    keyHeld[constants[14]] = constants[0] != 0;
                    return;
                }
                case 48: {
                    keyPressed[constants[2]] = constants[2] != 0;
                    keyHeld[constants[2]] = constants[0] != 0;
                    return;
                }
                // Digits 1 to 6 and 8 count only on World.gameScreen with firstRun set and no
                // Popup visible. The keys 7, 9, 0, '#' and '*' are not gated this way.
                case 49: {
                    if (currentScreen == World.gameScreen && firstRun && !Popup.getInstance().visible) {
                        keyPressed[constants[0]] = constants[2] != 0;
                        keyHeld[constants[0]] = constants[0] != 0;
                        return;
                    }
                    return;
                }
                case 50: {
                    if (currentScreen == World.gameScreen && firstRun && !Popup.getInstance().visible) {
                        keyPressed[constants[1]] = constants[2] != 0;
                        keyHeld[constants[1]] = constants[0] != 0;
                        return;
                    }
                    return;
                }
                case 51: {
                    if (currentScreen == World.gameScreen && firstRun && !Popup.getInstance().visible) {
                        keyPressed[constants[13]] = constants[2] != 0;
                        keyHeld[constants[13]] = constants[0] != 0;
                        return;
                    }
                    return;
                }
                case 52: {
                    if (currentScreen == World.gameScreen && firstRun && !Popup.getInstance().visible) {
                        keyPressed[constants[18]] = constants[2] != 0;
                        keyHeld[constants[18]] = constants[0] != 0;
                        return;
                    }
                    return;
                }
                case 53: {
                    if (currentScreen == World.gameScreen && firstRun && !Popup.getInstance().visible) {
                        keyPressed[constants[8]] = constants[2] != 0;
                        keyHeld[constants[8]] = constants[0] != 0;
                    }
                    return;
                }
                case 54: {
                    if (currentScreen == World.gameScreen && firstRun && !Popup.getInstance().visible) {
                        keyPressed[constants[21]] = constants[2] != 0;
                        keyHeld[constants[21]] = constants[0] != 0;
                    }
                    return;
                }
                case 55: {
                    keyPressed[constants[15]] = constants[2] != 0;
                    keyHeld[constants[15]] = constants[0] != 0;
                    return;
                }
                case 56: {
                    if (currentScreen == World.gameScreen && firstRun && !Popup.getInstance().visible) {
                        keyPressed[constants[23]] = constants[2] != 0;
                        keyHeld[constants[23]] = constants[0] != 0;
                    }
                    return;
                }
                case 57: {
                    keyPressed[constants[34]] = constants[2] != 0;
                    keyHeld[constants[34]] = constants[0] != 0;
                    return;
                }
            }
            return;
        }
    }

    /**
     * Moves each busy tile on by one frame. Once the frame reaches constants[8], the slot goes
     * back to the free value constants[9]. Tile 0 drifts toward smaller x and the other tile
     * toward larger x, and both drift toward smaller y, by constants[0] per call.
     */
    public final void advanceTimers() {
        if (opaque != opaque) {
            int unused = opaque;
        }
        if (!skipImages) {
            for (int i = constants[2]; i < constants[1]; i++) {
                if (tileFrame[i] != constants[9]) {
                    tileFrame[i] = tileFrame[i] + constants[0];
                    if (tileFrame[i] >= constants[8]) {
                        tileFrame[i] = constants[9];
                    }
                    if (i == 0) {
                        tileX[i] -= constants[0];
                    } else {
                        tileX[i] += constants[0];
                    }
                    tileY[i] -= constants[0];
                }
            }
        }
    }

    /**
     * Builds the view the first time it is asked for. The constructor itself also assigns
     * instance.
     */
    public static GameView getInstance() {
        if (opaque != opaque) {
            int unused = opaque;
        }
        if (instance == null) {
            instance = new GameView();
        }
        return instance;
    }

    /**
     * The left key fires constants[54] with s2 as its argument, the right key fires constants[52],
     * and s3 is the message text.
     */
    public final void showOptionDialog(String s, String s1, String s2, String s3) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        dialogs.open(s3, new SoftKey(s, this, constants[54], s2), null, new SoftKey(s1, this, constants[52], null));
        activeDialog = dialogs;
    }

    /**
     * Once the pointer has moved at least constants[14] along either axis from pressX/pressY,
     * released takes the constants[2] flag, so a long drag does not also read as a tap. Each move
     * is also stored in the touchHistory ring.
     */
    @Override
    protected final void onPointerDragged(int i, int i1) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        if (MathUtil.abs(i - pressX) >= constants[14] || MathUtil.abs(i1 - pressY) >= constants[14]) {
            released = constants[2] != 0;
        }
        pointerX = i;
        pointerY = i1;
        // The index wraps to constants[2] once it exceeds constants[13], and the oldest point in
        // the ring is overwritten.
        if ((touchIndex += constants[0]) > constants[13]) {
            touchIndex = constants[2];
        }
        touchHistory[touchIndex] = new Rect(i, i1);
    }

    /**
     * A blocking wait message with no soft keys and closeDelay constants[51]. The cursor flag is
     * set after open, so it applies to this message.
     */
    public static void showWaiting() {
        if (opaque != opaque) {
            int unused = opaque;
        }
        dialogs.closeDelay = constants[51];
        dialogs.open(StringTable.pleaseWait, null, null, null);
        activeDialog = dialogs;
        dialogs.showCursor = constants[0] != 0;
    }

    /**
     * Shows s with one OK key that fires constants[52].
     */
    public static void showNotice(String s) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        dialogs.open(s, null, new SoftKey(StringTable.okText, instance, constants[52], null), null);
        activeDialog = dialogs;
    }

    /**
     * Clears every keyReleased slot and the dragging flag. It is the release-side companion of
     * clearKeyStates.
     */
    public static void clearFlags() {
        if (opaque != opaque) {
            int unused = opaque;
        }
        for (int i = constants[2]; i < constants[27]; i++) {
            keyReleased[i] = constants[2] != 0;
        }
        dragging = constants[2] != 0;
    }

    /**
     * Same as showWaiting but with the caller's text.
     */
    public static void showWait(String s) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        dialogs.closeDelay = constants[51];
        dialogs.open(s, null, null, null);
        activeDialog = dialogs;
        dialogs.showCursor = constants[0] != 0;
    }

    public static void showInfoDialog(String s, int i, Object object) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        // The OK key fires the caller's event id i and is placed at screenWidth / constants[1] -
        // constants[38] across and screenHeight - constants[40] down.
        dialogs.open(s, null, new SoftKey(StringTable.okText, instance, i, null, GameView.screenWidth / constants[1] - constants[38], screenHeight - constants[40]), null);
        activeDialog = dialogs;
    }

    /**
     * Screen-space hit test that only answers while a touch is down or dragging. Both edges count.
     * Example: x 10 and width 20 accept pointerX from 10 through 30, which is 21 positions.
     */
    public static boolean pointerInRect(int i, int i1, int i2, int i3) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        if (!pressed) {
            if (!dragging) {
                return constants[2] != 0;
            }
        }
        if (pointerX >= i) {
            if (pointerX <= i + i2 && pointerY >= i1) {
                if (pointerY <= i1 + i3) {
                    return constants[0] != 0;
                }
            }
        }
        return constants[2] != 0;
    }

    /**
     * Drops the layer and overlay images. drawBackground then falls back to the flat fill because
     * levelImages is null.
     */
    public static void releaseImages() {
        if (opaque != opaque) {
            int unused = opaque;
        }
        levelImages = null;
        hudTop = null;
        cornerImage = null;
    }

    /**
     * A key takes effect when it is released. The time is stored for hasIdleTimeout, and lastKey
     * keeps only codes that match the ranges and single values taken from constants[14] to
     * constants[44]. An active dialog consumes the key through setKeyState and nothing else sees
     * it. Otherwise the screen's onInput runs first, then the key's slot is set in both keyPressed
     * and keyReleased.
     */
    @Override
    protected final void onKeyReleased(int i) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        lastInputTime = System.currentTimeMillis();
        if ((i >= constants[36] && i <= constants[41]) || (i >= constants[42] && i <= constants[43]) || i == constants[14] || i == constants[23] || i == constants[32] || i == constants[44]) {
            lastKey = i;
        }
        if (activeDialog != null) {
            activeDialog.setKeyState(i);
            lastKey = constants[2];
            return;
        }
        currentScreen.onInput(i);
        for (;;) {
            switch (i) {
                case -39:
                case -2: {
                    if (currentScreen instanceof World) {
                        Creature.getInstance();
                    }
                    keyPressed[constants[23]] = constants[0] != 0;
                    keyReleased[constants[23]] = constants[0] != 0;
                    return;
                }
                case -38:
                case -1: {
                    if (currentScreen instanceof World) {
                        Creature.getInstance();
                    }
                    keyPressed[constants[1]] = constants[0] != 0;
                    keyReleased[constants[1]] = constants[0] != 0;
                    return;
                }
                case -22:
                case -7: {
                    keyPressed[constants[32]] = constants[0] != 0;
                    keyReleased[constants[32]] = constants[0] != 0;
                    return;
                }
                case -21:
                case -6: {
                    keyPressed[constants[25]] = constants[0] != 0;
                    keyReleased[constants[25]] = constants[0] != 0;
                    return;
                }
                // The fire code and newline (10): if a Popup is visible the key goes to it as
                // event constants[45] and no slot is set. Otherwise BotController.moveToTarget
                // runs first, unless World.isOver.
                case -5:
                case 10: {
                    if (Popup.getInstance().visible) {
                        Popup.getInstance().onEvent(constants[45], null);
                        return;
                    }
                    if (currentScreen instanceof World) {
                        Creature.getInstance();
                    }
                    if (!World.isOver()) {
                        BotController.moveToTarget(constants[2] != 0);
                    }
                    keyPressed[constants[8]] = constants[0] != 0;
                    keyReleased[constants[8]] = constants[0] != 0;
                    return;
                }
                case -4: {
                    if (currentScreen instanceof World) {
                        Creature.getInstance();
                    }
                    keyPressed[constants[21]] = constants[0] != 0;
                    keyReleased[constants[21]] = constants[0] != 0;
                    return;
                }
                case -3: {
                    if (currentScreen instanceof World) {
                        Creature.getInstance();
                    }
                    keyPressed[constants[18]] = constants[0] != 0;
                    keyReleased[constants[18]] = constants[0] != 0;
                    return;
                }
                case 35: {
                    keyPressed[constants[24]] = constants[0] != 0;
                    keyReleased[constants[24]] = constants[0] != 0;
                    return;
                }
                case 42: {
                    keyPressed[constants[14]] = constants[0] != 0;
                    keyReleased[constants[14]] = constants[0] != 0;
                    return;
                }
                case 48: {
                    keyPressed[constants[2]] = constants[0] != 0;
                    keyReleased[constants[2]] = constants[0] != 0;
                    return;
                }
                case 49: {
                    if (currentScreen == World.gameScreen && firstRun && !Popup.getInstance().visible) {
                        keyPressed[constants[0]] = constants[0] != 0;
                        keyReleased[constants[0]] = constants[0] != 0;
                    }
                    return;
                }
                case 50: {
                    // Digits 2, 4, 5, 6 and 8 are also ignored while World.inputBlocked, but 1 and
                    // 3 are not.
                    if (currentScreen == World.gameScreen && firstRun && !Popup.getInstance().visible && !World.inputBlocked) {
                        keyPressed[constants[1]] = constants[0] != 0;
                        keyReleased[constants[1]] = constants[0] != 0;
                    }
                    return;
                }
                case 51: {
                    if (currentScreen == World.gameScreen && firstRun && !Popup.getInstance().visible) {
                        keyPressed[constants[13]] = constants[0] != 0;
                        keyReleased[constants[13]] = constants[0] != 0;
                    }
                    return;
                }
                case 52: {
                    if (currentScreen == World.gameScreen && firstRun && !Popup.getInstance().visible && !World.inputBlocked) {
                        keyPressed[constants[18]] = constants[0] != 0;
                        keyReleased[constants[18]] = constants[0] != 0;
                    }
                    return;
                }
                case 53: {
                    if (currentScreen == World.gameScreen && firstRun && !Popup.getInstance().visible && !World.inputBlocked) {
                        keyPressed[constants[8]] = constants[0] != 0;
                        keyReleased[constants[8]] = constants[0] != 0;
                    }
                    return;
                }
                case 54: {
                    if (currentScreen == World.gameScreen && firstRun && !Popup.getInstance().visible && !World.inputBlocked) {
                        keyPressed[constants[21]] = constants[0] != 0;
                        keyReleased[constants[21]] = constants[0] != 0;
                    }
                    return;
                }
                case 55: {
                    keyPressed[constants[15]] = constants[0] != 0;
                    keyReleased[constants[15]] = constants[0] != 0;
                    return;
                }
                case 56: {
                    if (currentScreen == World.gameScreen && firstRun && !Popup.getInstance().visible && !World.inputBlocked) {
                        keyPressed[constants[23]] = constants[0] != 0;
                        keyReleased[constants[23]] = constants[0] != 0;
                    }
                    return;
                }
                case 57: {
                    keyPressed[constants[34]] = constants[0] != 0;
                    keyReleased[constants[34]] = constants[0] != 0;
                    return;
                }
            }
            return;
        }
    }

    /**
     * Moves each hudTop copy by constants[0] on frames that are a multiple of (i + constants[1])
     * << constants[13]. Addition binds tighter than the shift, so copies with higher indices move
     * less often. A copy that passes the right edge by part of the image width comes back in from
     * the same distance left of 0.
     */
    public static void updateScroll() {
        if (opaque != opaque) {
            int unused = opaque;
        }
        if (!skipImages) {
            if (hudTop != null) {
                for (int i = constants[2]; i < bandPos.length; i++) {
                    if (frameCounter % (i + constants[1] << constants[13]) == 0) {
                        bandPos[i] += constants[0];
                        if (bandPos[i] > World.worldWidth + (ScaledGraphics.scaledImageWidth(hudTop) >> constants[0])) {
                            bandPos[i] = -(ScaledGraphics.scaledImageWidth(hudTop) >> constants[0]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts run on a new thread. Each call starts another loop, so it is meant to be called once.
     */
    public final void startThread() {
        if (opaque != opaque) {
            int unused = opaque;
        }
        new Thread(this).start();
    }

    /**
     * The resource path starts with altPrefixA or altPrefixB depending on BotController.pauseKey,
     * and otherwise with ScaledGraphics.scale. Any failure to create the image returns null, so
     * every caller must handle a missing image.
     */
    public static Image loadImage(String s) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        String path;
        if (BotController.pauseKey == constants[1]) {
            path = altPrefixA.concat(String.valueOf(s));
        } else if (BotController.pauseKey == constants[0]) {
            path = altPrefixB.concat(String.valueOf(s));
        } else {
            path = new StringBuilder("").append(ScaledGraphics.scale).append(s).toString();
        }
        Image image = null;
        try {
            image = Image.createImage(path);
        } catch (Exception ex) {
        }
        return image;
    }

    /**
     * Callback for soft keys and menu items. Most cases read the entry panels or the argument,
     * clear the dialogs, and send a PacketSender request or show a notice. Cases that break
     * instead of returning, and ids with no case, go on to the UpdateNotifier comparisons at the
     * end.
     */
    @Override
    public final void onEvent(int id, Object arg) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        switch (id) {
            // Sends the entry text with the short constants[12] and World.roundId, then clears the
            // dialogs. It breaks rather than returns, so the UpdateNotifier tests below still run.
            case 1700: {
                PacketSender.getInstance().sendShortStringByte((short) constants[12], inputForm.textField.getText(), World.roundId);
                clearDialogs();
                break;
            }
            case 2042001: {
                GameLoader.instance.showExitPrompt();
                return;
            }
            // Drops the dialog and rebuilds the screen objects through initScreens before
            // MainScreen is shown, so that the new screens use fresh metrics.
            case 2042002: {
                activeDialog = null;
                initScreens();
                MainScreen.getInstance().show();
                MainScreen.getInstance();
                return;
            }
            case 8880: {
                clearDialogs();
                loadingScreen.show();
                return;
            }
            case 8881: {
                Util.showAlert((String) arg);
                activeDialog = null;
                return;
            }
            case 8882: {
                activeDialog = null;
                return;
            }
            // Unpacks the Short-then-String vector built by showChoice and passes both values to
            // Util.showAlertWithId.
            case 8883: {
                SyncVector syncVector = (SyncVector) arg;
                short short1 = (Short) syncVector.elementAt(constants[2]);
                Util.showAlertWithId((String) syncVector.elementAt(constants[0]), short1);
                activeDialog = null;
                return;
            }
            case 8884: {
                clearDialogs();
                worldScreen.show();
                return;
            }
            // Signals the MIDlet's end and then exits the VM with status constants[9].
            case 8885: {
                GameMidlet.instance.notifyDestroyed();
                System.exit(constants[9]);
                return;
            }
            // Asks before exiting: confirm fires constants[58], cancel fires constants[52].
            case 8886: {
                showDialog(StringTable.exitPrompt, new SoftKey(StringTable.confirmText, instance, constants[58], null), new SoftKey(StringTable.cancelText, instance, constants[52], null));
                return;
            }
            case 8887: {
                clearDialogs();
                int n = (Integer) arg;
                PacketSender.getInstance().sendPick(n);
                return;
            }
            case 8888: {
                int n = (Integer) arg;
                PacketSender.getInstance().sendConfirmPick(n);
                clearDialogs();
                return;
            }
            case 8889: {
                String s = (String) arg;
                clearDialogs();
                PacketSender.getInstance().sendText(s);
                return;
            }
            case 8890: {
                clearDialogs();
                PacketSender.getInstance().sendAnswer((Integer) arg);
                return;
            }
            case 8891: {
                PacketSender.getInstance().sendAnswer(constants[2]);
                activeDialog = null;
                return;
            }
            case 8898: {
                GameMidlet.instance.notifyDestroyed();
                return;
            }
            case 8899: {
                GameSessionManager.stopSession();
                return;
            }
            case 9996: {
                new MainMenuScreen().show();
                return;
            }
            case 10792: {
                new MainMenuScreen().show();
                return;
            }
            // Fills the list menu with two fixed entries that fire constants[56] and
            // constants[57].
            case 13000712: {
                SyncVector syncVector;
                (syncVector = new SyncVector()).addElement(new SoftKey(menuLabelA, instance, constants[56], null));
                syncVector.addElement(new SoftKey(menuLabelB, instance, constants[57], null));
                listScreen.setItems(syncVector);
                return;
            }
            case 13000713:
            case 13000714: {
                return;
            }
            // 16081 and 1608 send the same two fields and differ only in the trailing byte,
            // constants[0] versus constants[2].
            case 16081: {
                PacketSender.getInstance().sendFormFields(nameForm.firstField.getText(), nameForm.secondField.getText(), (byte) constants[0]);
                clearDialogs();
                return;
            }
            case 1608: {
                PacketSender.getInstance().sendFormFields(nameForm.firstField.getText(), nameForm.secondField.getText(), (byte) constants[2]);
                clearDialogs();
                return;
            }
            case 2024: {
                GameLoader.instance.buildRequest();
                return;
            }
            // The amount must parse and lie between 0 and Creature.maxAmount, both ends included.
            // Example with maxAmount 50: "50" is sent, "60" shows the invalid-amount suggestion,
            // and "abc" is dropped without a message. Empty text breaks out to the UpdateNotifier
            // tests.
            case 88833: {
                String s = inputForm.textField.getText();
                clearDialogs();
                if (!s.equals("")) {
                    try {
                        int int1 = Integer.parseInt(s);
                        if (Creature.getInstance().maxAmount >= int1 && int1 >= 0) {
                            PacketSender.getInstance().sendAmount(int1);
                            return;
                        }
                        SuggestionManager.submitWithRenderer(StringTable.invalidAmount, constants[31], FontRenderer.jumpFont);
                        return;
                    } catch (Exception ex) {
                        return;
                    }
                }
                break;
            }
            // Only positive whole numbers are sent. Zero, negatives and text that does not parse
            // are dropped without a message.
            case 88834: {
                String s = inputForm.textField.getText();
                clearDialogs();
                if (!s.equals("")) {
                    try {
                        int int2;
                        if ((int2 = Integer.parseInt(s)) <= 0) {
                            return;
                        }
                        PacketSender.getInstance().sendPositiveAmount(int2);
                        return;
                    } catch (Exception ex) {
                        return;
                    }
                }
                break;
            }
            // The argument is a slot index, and text that does not parse counts as 0. The amount
            // must be above 0 and strictly below that slot's depth. Example with depth 5: 1 to 4
            // are sent, while 0 and 5 show the invalid-quantity notice.
            case 88835: {
                int int3 = Integer.parseInt((String) arg);
                int int4;
                try {
                    int4 = Integer.parseInt(inputForm.textField.getText());
                } catch (NumberFormatException e) {
                    int4 = 0;
                }
                activeDialog = null;
                if (int4 <= 0 || int4 >= Creature.getInstance().activeSlots[int3].depth) {
                    showNotice(StringTable.invalidQuantity);
                    return;
                }
                PacketSender.getInstance().sendSlotAmount(int3, int4);
                return;
            }
            case 88836: {
                inputForm.textField.setMode(constants[21]);
                inputForm.show(StringTable.inputPrompt, new SoftKey(StringTable.submitText, instance, constants[60], null), constants[0]);
                return;
            }
            // Switches the single text field to mode constants[21] and opens the panel with a
            // submit key that fires constants[60].
            case 88837: {
                String trim = inputForm.textField.getText();
                clearDialogs();
                try {
                    PacketSender.getInstance().sendCode(Integer.parseInt(trim.trim()));
                    return;
                } catch (Exception ex) {
                }
                return;
            }
            // Both trimmed fields must be at least constants[21] long and parse to at least
            // constants[61]. Each check has its own notice, and text that does not parse shows the
            // not-a-number notice.
            case 88838: {
                String trim = nameForm.firstField.getText().trim();
                String trim2 = nameForm.secondField.getText().trim();
                clearDialogs();
                if (trim.length() < constants[21] || trim2.length() < constants[21]) {
                    showNotice(StringTable.inputTooShort);
                    return;
                }
                try {
                    int firstParsed = Integer.parseInt(trim);
                    int parseInt = Integer.parseInt(trim2);
                    if (firstParsed < constants[61] || parseInt < constants[61]) {
                        showNotice(StringTable.valueTooSmall);
                        return;
                    }
                    PacketSender.getInstance().sendIntPair(firstParsed, parseInt);
                    return;
                } catch (Exception ex2) {
                    showNotice(StringTable.inputNotNumber);
                    return;
                }
            }
            // Only checks that the text parses. It then asks for confirmation and passes the
            // original text as the argument of event constants[62].
            case 88839: {
                final String s = inputForm.textField.getText();
                clearDialogs();
                try {
                    Integer.parseInt(s);
                    showPairDialog(StringTable.confirmNumber, constants[62], s, constants[52], null);
                    return;
                } catch (Exception ex3) {
                    SuggestionManager.submitWithRenderer(StringTable.invalidNumber, constants[31], FontRenderer.jumpFont);
                    return;
                }
            }
            // Accept and decline both send the creature's cooldown value as the target key.
            case 88840: {
                Creature creature = (Creature) arg;
                clearDialogs();
                PacketSender.getInstance().sendTargetAccept(creature.cooldown);
                return;
            }
            case 88841: {
                Creature creature = (Creature) arg;
                clearDialogs();
                PacketSender.getInstance().sendTargetDecline(creature.cooldown);
                return;
            }
            case 88842: {
                PacketSender.getInstance().sendPing();
                return;
            }
            // Empty text gets a notice. Anything else is sent as a message without trimming.
            case 88843: {
                String s = inputForm.textField.getText();
                clearDialogs();
                if (s.equals("")) {
                    showNotice(StringTable.emptyInput);
                    return;
                }
                PacketSender.getInstance().sendMessage(s);
                return;
            }
            // Sends the short argument and then refreshes the world state.
            case 88819: {
                short short2 = (Short) arg;
                PacketSender.getInstance().sendShortValue(short2);
                World.worldState().refresh();
                return;
            }
            case 88818: {
                short shortValue = (Short) arg;
                PacketSender.getInstance().sendShortText(shortValue, inputForm.textField.getText());
                clearDialogs();
                return;
            }
            // Uses the building's owner id when a building is set, and constants[2] otherwise,
            // together with the list menu's selected index.
            case 88817: {
                if (Creature.getInstance().building != null) {
                    PacketSender.getInstance().sendFourBytes((byte) constants[2], Creature.getInstance().building.aiHolder.ownerId, listScreen.selectedIndex, constants[2]);
                    return;
                }
                PacketSender.getInstance().sendFourBytes((byte) constants[2], constants[2], listScreen.selectedIndex, constants[2]);
                return;
            }
            case 88816: {
                PacketSender.getInstance().sendTwoStrings(nameForm.firstField.getText(), nameForm.secondField.getText());
                clearDialogs();
                return;
            }
            case 88815: {
                World.worldState();
                World.restart();
                return;
            }
            case 88814: {
                Task[] array2 = (Task[]) arg;
                clearDialogs();
                PacketSender.getInstance().sendTaskChanges(array2);
                return;
            }
            case 88813: {
                clearDialogs();
                Task[] array = (Task[]) arg;
                PacketSender.getInstance().sendTasks(array);
                return;
            }
            // Sends the short argument with the current entry text, then clears the dialogs.
            case 888181: {
                short short3 = (Short) arg;
                PacketSender.getInstance().sendShortString((short) short3, inputForm.textField.getText());
                clearDialogs();
                return;
            }
            case 88812: {
                Creature creature2 = (Creature) arg;
                clearDialogs();
                PacketSender.getInstance().sendTargetRequest(creature2.cooldown);
                return;
            }
            case 88811: {
                clearDialogs();
                PacketSender.getInstance().sendRefresh();
                return;
            }
            // Text shorter than constants[21] gets the too-short notice. Text of the right length
            // that does not parse gets the not-a-number notice.
            case 888361: {
                final String s = inputForm.textField.getText();
                clearDialogs();
                if (s.length() < constants[21] || s.equals("")) {
                    showNotice(StringTable.inputTooShort);
                    return;
                }
                try {
                    PacketSender.getInstance().sendLongCode(Integer.parseInt(s));
                    return;
                } catch (Exception ex4) {
                    showNotice(StringTable.inputNotNumber);
                    return;
                }
            }
            // The dialogs are cleared before parsing, so a bad argument leaves nothing on screen
            // and sends nothing.
            case 888391: {
                try {
                    clearDialogs();
                    final int int5 = Integer.parseInt((String) arg);
                    PacketSender.getInstance().sendSelectedValue(int5);
                } catch (Exception ex5) {
                }
                return;
            }
            // Empty names break out to the UpdateNotifier tests instead of returning.
            case 88832: {
                String text = inputForm.textField.getText();
                clearDialogs();
                if (!text.equals("")) {
                    PacketSender.getInstance().sendName(text);
                    return;
                }
                break;
            }
            case 88830: {
                int n = (Integer) arg;
                clearDialogs();
                PacketSender.getInstance().sendFirstValue(n);
                return;
            }
            case 88831: {
                int n = (Integer) arg;
                clearDialogs();
                PacketSender.getInstance().sendSecondValue(n);
                return;
            }
            // Empty text returns without clearing the dialog, so the panel stays open. Otherwise
            // the text is sent with the integer argument and a please-wait message replaces the
            // panel.
            case 88829: {
                String s;
                if ((s = inputForm.textField.getText()).equals("")) {
                    return;
                }
                PacketSender.getInstance().sendTextWithValue(s, ((Integer) arg).intValue());
                showLoadingMessage(StringTable.pleaseWait);
                return;
            }
            case 88828: {
                showNotice(StringTable.sixthNotice);
                return;
            }
            case 88827: {
                showNotice(StringTable.fifthNotice);
                return;
            }
            case 88826: {
                showNotice(StringTable.fourthNotice);
                return;
            }
            case 88825: {
                showNotice(StringTable.thirdNotice);
                return;
            }
            case 88824: {
                showNotice(StringTable.secondNotice);
                return;
            }
            case 88823: {
                showNotice(StringTable.firstNotice);
                return;
            }
            // Both cases log the current building and send its owner id. 88821 also puts the
            // argument ahead of the selected index.
            case 88822: {
                FileLog.create("", constants[0], Creature.getInstance().building);
                PacketSender.getInstance().sendFourBytes((byte) constants[2], Creature.getInstance().building.aiHolder.ownerId, listScreen.selectedIndex, constants[2]);
                return;
            }
            case 88821: {
                int int6 = (Integer) arg;
                FileLog.create("", constants[0], Creature.getInstance().building);
                PacketSender.getInstance().sendFourBytes((byte) constants[2], Creature.getInstance().building.aiHolder.ownerId, int6, listScreen.selectedIndex);
                return;
            }
            // With at most constants[0] entries the selection is sent directly. Otherwise the list
            // is rebuilt from the entries after the first, and each item carries the selected
            // index captured now as its argument for constants[59].
            case 88820: {
                String[] array3 = (String[]) arg;
                if (Creature.getInstance().building == null) {
                    return;
                }
                final Integer value = new Integer(listScreen.selectedIndex);
                if (array3.length <= constants[0]) {
                    FileLog.create("", constants[0], Creature.getInstance().building);
                    PacketSender.getInstance().sendFourBytes((byte) constants[2], Creature.getInstance().building.aiHolder.ownerId, value.intValue(), constants[2]);
                    return;
                }
                final SyncVector replacement = new SyncVector();
                for (int i = constants[2]; i < array3.length - constants[0]; ++i) {
                    replacement.addElement(new SoftKey(array3[i + constants[0]], instance, constants[59], value));
                }
                listScreen.setItems(replacement);
                listScreen.resetSelection();
                return;
            }
            case 88810: {
                int n = (Integer) arg;
                clearDialogs();
                PacketSender.getInstance().sendOption(n);
                return;
            }
        }
        // The UpdateNotifier codes are only known at run time, so they are compared here rather
        // than as case labels.
        if (id == UpdateNotifier.codeA) {
            clearDialogs();
            UpdateNotifier.check();
        } else if (id == UpdateNotifier.codeB) {
            clearDialogs();
            UpdateNotifier.refresh();
        } else if (id == UpdateNotifier.codeC) {
            clearDialogs();
            UpdateNotifier.flushPending();
        } else if (id == UpdateNotifier.codeD) {
            activeDialog = null;
            GameLoader.pendingUrl = null;
            GameLoader.resetPending();
        }
    }

    /**
     * Like pointerInRect, but first moves the pointer into the ScrollController's content
     * coordinates by adding its offsets.
     */
    public static boolean pointerInRectBy(int i, int i1, int i2, int i3, ScrollController scrollState) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        int n = pointerX + scrollState.offsetX;
        int n2 = scrollState.offsetY + pointerY;
        if (!pressed) {
            if (!dragging) {
                return constants[2] != 0;
            }
        }
        if (n >= i) {
            if (n <= i + i2 && n2 >= i1) {
                if (n2 <= i1 + i3) {
                    return constants[0] != 0;
                }
            }
        }
        return constants[2] != 0;
    }

    /**
     * Opens three keys: accept and an unlabeled middle key both fire n with o, and cancel fires n2
     * with o2.
     */
    public static void showPairDialog(String s, int n, Object o, int n2, Object o2) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        unusedPrefix.concat(String.valueOf(n2));
        dialogs.open(s, new SoftKey(StringTable.acceptText, instance, n, o), new SoftKey("", instance, n, o), new SoftKey(StringTable.cancelText, instance, n2, o2));
        activeDialog = dialogs;
    }

    /**
     * Picks one of constants[13] frames from loadingImage by frameCounter. The frame index shifted
     * left by constants[18] gives the source offset, and a constants[22]-sized square is drawn at
     * (i, i1).
     */
    public static void drawSpinner(int i, int i1, ScaledGraphics graphics, boolean b) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        int n = frameCounter % constants[13];
        graphics.drawScaledRegion(loadingImage, constants[2], n << constants[18], constants[22], constants[22], constants[2], i, i1, constants[13]);
    }

    /**
     * Only raises flags. pendingRedraw makes run call pauseGame on its next pass, and paused is
     * rewritten from constants[2].
     */
    public final void requestPause() {
        if (opaque != opaque) {
            int unused = opaque;
        }
        paused = constants[2] != 0;
        pendingRedraw = constants[0] != 0;
    }

    /**
     * Loads the cursor frames and prepares the two slots used by queueTapUnused, both starting
     * free at constants[9]. It does nothing when skipImages is set.
     */
    private static void loadBackgrounds() {
        if (opaque != opaque) {
            int unused = opaque;
        }
        if (!skipImages) {
            cursorImages = new Image[constants[13]];
            for (int i = constants[2]; i < constants[13]; i++) {
                cursorImages[i] = loadImage(new StringBuilder(cursorPrefix).append(i).append(imageSuffix).toString());
            }
            slotX = new int[constants[1]];
            slotY = new int[constants[1]];
            slotUsed = new int[constants[1]];
            slotUsed[constants[2]] = slotUsed[constants[0]] = constants[9];
        }
    }

    // Unpacks four characters of encodedText into each constant.
    private static void initConstants() {
        if (opaque != opaque) {
            int unused = opaque;
        }
        String paramText = encodedText;
        // Characters past the last full group of four are ignored. Example: codes 0, 0, 1 and 44
        // give 256 + 44 = 300. A character above 255 overlaps the neighboring byte position
        // because the parts are combined with OR.
        int n = paramText.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; ++i) {
            constants[i] = (paramText.charAt(i * 4) << 24) | (paramText.charAt(i * 4 + 1) << 16) | (paramText.charAt(i * 4 + 2) << 8) | paramText.charAt(i * 4 + 3);
        }
    }

    /**
     * Draw order sets the layering. First the current screen, skipped while paused. Then, with
     * translation and clip reset, the caption, then the active dialog or else the open list, then
     * World.render, and last the countdown box. Any exception ends the frame without a message, so
     * one bad draw does not stop later frames.
     */
    @Override
    protected final void paint(Graphics graphics) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        try {
            drawState.graphics = graphics;
            if (currentScreen != null) {
                if (!paused) {
                    currentScreen.paint(drawState);
                    drawState.setScaledClip(constants[2], constants[2], screenWidth, screenHeight);
                }
            }
            // Cancels any translation the screen left on drawState, so the overlays draw in plain
            // screen coordinates.
            drawState.translateScaled(-drawState.getOriginX(), -drawState.getOriginY());
            drawState.setScaledClip(constants[2], constants[2], screenWidth, screenHeight);
            Caption.draw(drawState);
            if (activeDialog != null) {
                activeDialog.render(drawState);
            } else if (listScreen.isOpen) {
                listScreen.paint(drawState);
            }
            World.render(drawState);
            // The countdown box reuses the spinner frames from loadingImage and writes
            // countdownPrefix followed by the seconds, centered on halfWidth.
            if (countdownSeconds > 0) {
                HudRenderer.drawHighlightBox(constants[46], screenHeight - constants[47], screenWidth - constants[10], constants[48], drawState);
                drawState.drawScaledRegion(loadingImage, constants[2], (frameCounter % constants[13]) << constants[18], constants[22], constants[22], constants[2], halfWidth, screenHeight - constants[49], constants[13]);
                FontRenderer.smallFont.drawText(drawState, new StringBuilder(countdownPrefix).append(countdownSeconds).append("").toString(), halfWidth, screenHeight - constants[50], constants[1]);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * True once at least 800 ms have passed since the last key or pointer release.
     */
    public static boolean hasIdleTimeout() {
        if (opaque != opaque) {
            int unused = opaque;
        }
        if (System.currentTimeMillis() - lastInputTime >= 800L) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }

    /**
     * Frame loop, entered after a 10 ms start delay. Each pass updates the timers, feeds input to
     * the dialog or list, updates and ticks the screen, runs the periodic services, and repaints
     * synchronously. It then sleeps for whatever is left of the BotController.lives frame budget.
     */
    @Override
    public final void run() {
        if (opaque != opaque) {
            int unused = opaque;
        }
        try {
            Thread.sleep(10L);
        } catch (InterruptedException ex) {
        }
        runFlag = constants[0] != 0;
        while (runFlag) {
            try {
                long currentTimeMillis;
                // The !blinkPhase test forces a pass with the flag cleared after each pulse, so
                // the flag is never set on two passes in a row.
                if ((currentTimeMillis = System.currentTimeMillis()) - lastBlinkTime >= 780L && !blinkPhase) {
                    lastBlinkTime = currentTimeMillis;
                    blinkPhase = constants[0] != 0;
                } else {
                    blinkPhase = constants[2] != 0;
                }
                if (currentTimeMillis - lastBannerTime >= 7800L && !bannerReady) {
                    lastBannerTime = currentTimeMillis;
                    bannerReady = constants[0] != 0;
                } else {
                    bannerReady = constants[2] != 0;
                }
                if (flashTimer > 0) {
                    flashTimer -= constants[0];
                }
                if ((GameScene.margin += constants[0]) >= constants[10]) {
                    GameScene.margin = constants[2];
                }
                // When frameCounter wraps, run checks how long it has been since the last input.
                // More than 20000 ms idle on the registration screen ends the MIDlet.
                if ((frameCounter += constants[0]) > constants[11]) {
                    if (System.currentTimeMillis() - lastInputTime > 20000L && currentScreen == registrationScreen) {
                        GameMidlet.instance.notifyDestroyed();
                    }
                    frameCounter = constants[2];
                }
                // An active dialog takes input before the list menu, and the list is handled only
                // when no dialog is active.
                if (currentScreen != null) {
                    if (activeDialog != null) {
                        activeDialog.applyInput();
                    } else if (listScreen.isOpen) {
                        listScreen.tickScroll();
                        listScreen.handleInput();
                    }
                    if (!paused) {
                        currentScreen.update();
                    }
                    currentScreen.tick();
                }
                // Once the clock passes GameStats.lastTick the pause ends and a positive counter
                // is sent to the world state as an event id. Failures there are dropped.
                if (GameStats.paused) {
                    final long currentTimeMillis2 = System.currentTimeMillis();
                    if (currentTimeMillis2 > GameStats.lastTick) {
                        GameStats.paused = (constants[2] != 0);
                        try {
                            if (GameStats.counter > 0) {
                                World.worldState().onEvent(GameStats.counter, null);
                            }
                        } catch (Exception ex2) {
                        }
                    }
                }
                if (Caption.duration > 0) {
                    if ((Caption.duration -= constants[0]) == 0) {
                        Caption.clear();
                    }
                }
                if (pendingRedraw) {
                    pauseGame();
                }
                MemoryMonitor.resetIfDue();
                SessionGuard.checkTimeout();
                UpdateNotifier.tick();
                // Steps only after a full 1000 ms since lastSecondTime, so the count stays tied to
                // the clock even when frames run fast or slow.
                if (countdownSeconds > 0) {
                    if ((nowTime = System.currentTimeMillis()) - lastSecondTime >= 1000L) {
                        lastSecondTime = nowTime;
                        if ((countdownSeconds -= constants[0]) == 0) {
                            GameSessionManager.startWorker();
                        }
                    }
                }
                // serviceRepaints waits until the pending paint has run, so each frame is drawn
                // within this pass rather than queued behind it.
                MainCanvas.instance.repaint();
                MainCanvas.instance.serviceRepaints();
                // Sleeps for the rest of the budget. Example: with lives 50 and a pass of 12 ms,
                // it sleeps 38 ms. A pass of 50 ms or more still sleeps 1 ms so other threads get
                // a turn.
                long n = System.currentTimeMillis() - currentTimeMillis;
                BotController.logSpeed(n);
                final long lives = BotController.lives;
                try {
                    Thread.sleep((n < lives) ? (lives - n) : 1L);
                } catch (InterruptedException ex3) {
                }
            } catch (Exception ex4) {
                // An exception anywhere in a pass costs a 1000 ms pause, and then the loop carries
                // on.
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ex5) {
                }
            }
        }
    }

    /**
     * Starts a tile animation at (i1, i2). It uses slot constants[2] when i equals constants[0]
     * and slot constants[0] otherwise. It returns false, changing nothing, when images are off or
     * that slot is still busy.
     */
    public final boolean queueTap(int i, int i1, int i2) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        if (skipImages) {
            return constants[2] != 0;
        }
        final int n;
        if (i == constants[0]) {
            n = constants[2];
        } else {
            n = constants[0];
        }
        if (tileFrame[n] != constants[9]) {
            return constants[2] != 0;
        }
        tileFrame[n] = constants[2];
        tileX[n] = i1;
        tileY[n] = i2;
        return constants[0] != 0;
    }

    /**
     * Re-reads the canvas size and builds fresh registration, world, menu and entry screens.
     * onEvent calls it before showing MainScreen.
     */
    public static void initScreens() {
        if (opaque != opaque) {
            int unused = opaque;
        }
        screenWidth = MainCanvas.instance.getCols();
        screenHeight = MainCanvas.instance.getRows();
        halfWidth = screenWidth / constants[1];
        halfHeight = screenHeight / constants[1];
        registrationScreen = new RegistrationScreen();
        worldScreen = new MenuScreen2();
        new MainMenu();
        inputForm = new SingleEntryPanel();
        nameForm = new DualEntryPanel();
    }

    /**
     * Like showMessage, but the close key fires constants[52] and the cursor flag is set.
     */
    public static void showLoadingMessage(String s) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        dialogs.open(s, null, new SoftKey(StringTable.closeText, instance, constants[52], null), null);
        activeDialog = dialogs;
        dialogs.showCursor = constants[0] != 0;
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeText(byte[] bytes) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        // Each output byte is the input byte XOR (i * 13) XOR a key byte at (i * 7 + 3) & 15,
        // minus the key byte at i & 15, kept to 8 bits. The checksum multiplies by 31 and adds
        // each decoded byte, kept to 16 bits. It is compared with the last two input bytes read
        // high byte first.
        final int length = bytes.length - 2;
        final byte[] array = new byte[length];
        final byte[] key = new byte[]{};
        for (int i = 0; i < length; ++i) {
            array[i] = (byte) (((bytes[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int n = 0;
        for (int j = 0; j < length; ++j) {
            n = n * 31 + (array[j] & 0xFF) & 0xFFFF;
        }
        if (n != ((bytes[length] & 0xFF) << 8 | (bytes[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Opens s with only the left and right soft keys, no middle key.
     */
    public static void showDialog(String s, SoftKey softKey, SoftKey softKey2) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        dialogs.open(s, softKey, null, softKey2);
        activeDialog = dialogs;
    }

    /**
     * Performs the same press-gated, edge-inclusive screen-space test as pointerInRect.
     */
    public static boolean pointerInRectRaw(int i, int i1, int i2, int i3) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        if (!pressed) {
            if (!dragging) {
                return constants[2] != 0;
            }
        }
        if (pointerX >= i) {
            if (pointerX <= i + i2 && pointerY >= i1) {
                if (pointerY <= i1 + i3) {
                    return constants[0] != 0;
                }
            }
        }
        return constants[2] != 0;
    }

    /**
     * Moves the pointer into world coordinates with World.scrollX and World.scrollY before the
     * same inclusive test.
     */
    public static boolean pointerInRectOffset(int i, int i1, int i2, int i3) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        int n = pointerX + World.scrollX;
        int n2 = World.scrollY + pointerY;
        if (!pressed) {
            if (!dragging) {
                return constants[2] != 0;
            }
        }
        if (n >= i) {
            if (n <= i + i2 && n2 >= i1) {
                if (n2 <= i1 + i3) {
                    return constants[0] != 0;
                }
            }
        }
        return constants[2] != 0;
    }

    /**
     * Takes slot constants[2] if it is free and otherwise tries slot constants[0]. It returns
     * false when images are off or both slots are busy.
     */
    public static boolean queueTapUnused(int i, int i1) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        if (skipImages) {
            return constants[2] != 0;
        }
        final int n;
        if (slotUsed[constants[2]] == constants[9]) {
            n = constants[2];
        } else {
            n = constants[0];
        }
        if (slotUsed[n] != constants[9]) {
            return constants[2] != 0;
        }
        slotUsed[n] = constants[2];
        slotX[n] = i;
        slotY[n] = i1;
        return constants[0] != 0;
    }

    /**
     * Draws the level backdrop in world space. A special case (bgm playing, alternate pauseKey,
     * shaking, or no layout) fills the whole area. Otherwise the layers are tiled with horizontal
     * parallax at the rows computed by setLevel. Layers come first, so each one appears over the
     * layers drawn before it.
     */
    public static void drawBackground(ScaledGraphics graphics) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        // While BotController.bgmPlaying, or with either alternate pauseKey, the area is filled
        // with color constants[2] and no layers are drawn.
        if (BotController.bgmPlaying) {
            graphics.setColor(constants[2]);
            graphics.fillScaledRect(constants[2], constants[2], World.worldWidth, World.worldHeight);
        } else if (BotController.pauseKey == constants[0] || BotController.pauseKey == constants[1]) {
            graphics.setColor(constants[2]);
            graphics.fillScaledRect(constants[2], constants[2], World.worldWidth, World.worldHeight);
        } else if (shaking) {
            // Flashes between color constants[16] and color constants[2] depending on frameCounter
            // modulo constants[14].
            if (frameCounter % constants[14] > constants[15]) {
                graphics.setColor(constants[16]);
            } else {
                graphics.setColor(constants[2]);
            }
            graphics.fillScaledRect(constants[2], constants[2], World.worldWidth, World.worldHeight);
        } else if (!layoutReady || skipImages || levelImages == null) {
            graphics.setColor(bgIndex);
            graphics.fillScaledRect(constants[2], constants[2], World.worldWidth, World.worldHeight);
        } else {
            graphics.setColor(bgIndex);
            // The sky fill stops at rowYMain and the layers cover the area below it.
            graphics.fillScaledRect(constants[2], constants[2], World.worldWidth, rowYMain);
            if (levelId >= 0 && levelId <= constants[0]) {
                if (levelImages[constants[2]] != null) {
                    // For the lowest level range the shifts are fixed per layer (1, 2, 4 and 3 by
                    // constants index) and the steps are literal, instead of using the shifts and
                    // tileSpans tables.
                    for (int i = -(World.scrollX >> constants[0]) % constants[17]; i < World.worldWidth; i += 24) {
                        graphics.drawScaledImage(levelImages[constants[2]], i, rowYHud, constants[2]);
                    }
                }
                if (levelImages[constants[0]] != null) {
                    for (int j = -(World.scrollX >> constants[1]) % constants[17]; j < World.worldWidth; j += 24) {
                        graphics.drawScaledImage(levelImages[constants[0]], j, rowYBottom, constants[2]);
                    }
                }
                if (levelImages[constants[13]] != null) {
                    for (int k = -(World.scrollX >> constants[18]) % constants[19]; k < World.worldWidth; k += 64) {
                        graphics.drawScaledImage(levelImages[constants[13]], k, rowYFoot, constants[2]);
                    }
                }
                if (cornerImage != null) {
                    graphics.drawScaledImage(cornerImage, bandWidth, bandHeight, constants[13]);
                }
                if (hudTop != null) {
                    for (int l = constants[2]; l < constants[1]; ++l) {
                        graphics.drawScaledImage(hudTop, bandPos[l], bandX[l], constants[13]);
                    }
                }
                if (levelImages[constants[1]] != null) {
                    for (int n = -(World.scrollX >> constants[13]) % constants[20]; n < World.worldWidth; n += 192) {
                        graphics.drawScaledImage(levelImages[constants[1]], n, rowYLow, constants[2]);
                    }
                }
            } else if (levelId >= constants[1] && levelId <= constants[21]) {
                if (cornerImage != null) {
                    graphics.drawScaledImage(cornerImage, bandWidth, bandHeight, constants[13]);
                }
                if (hudTop != null) {
                    for (int n2 = constants[2]; n2 < bandPos.length; ++n2) {
                        graphics.drawScaledImage(hudTop, bandPos[n2], bandX[n2], constants[13]);
                    }
                }
                if (levelId != constants[1]) {
                    if (levelImages[constants[13]] != null) {
                        // Start x is the negated scrolled offset modulo the span, so the first
                        // copy begins at or just left of 0. Example: scrollX 100 with shift 1
                        // gives 50, and a span of 24 gives -(50 % 24) = -2, so copies go at -2,
                        // 22, 46 and on until worldWidth.
                        for (int n3 = -(World.scrollX >> shifts[constants[13]]) % tileSpans[constants[13]]; n3 < World.worldWidth; n3 += tileSpans[constants[13]]) {
                            graphics.drawScaledImage(levelImages[constants[13]], n3, rowYFoot, constants[2]);
                        }
                    }
                    if (levelImages[constants[1]] != null) {
                        for (int n4 = -(World.scrollX >> shifts[constants[1]]) % tileSpans[constants[1]]; n4 < World.worldWidth; n4 += tileSpans[constants[1]]) {
                            graphics.drawScaledImage(levelImages[constants[1]], n4, rowYLow, constants[2]);
                        }
                    }
                    if (levelImages[constants[0]] != null) {
                        for (int n5 = -(World.scrollX >> shifts[constants[0]]) % tileSpans[constants[0]]; n5 < World.worldWidth; n5 += tileSpans[constants[0]]) {
                            graphics.drawScaledImage(levelImages[constants[0]], n5, rowYSub, constants[2]);
                        }
                    }
                    if (levelImages[constants[2]] != null) {
                        for (int n6 = -(World.scrollX >> shifts[constants[2]]) % tileSpans[constants[2]]; n6 < World.worldWidth; n6 += tileSpans[constants[2]]) {
                            graphics.drawScaledImage(levelImages[constants[2]], n6, rowYHead, constants[2]);
                        }
                    }
                }
            } else if (levelId >= constants[15] && levelId <= constants[22]) {
                // The upper range repaints the whole area first, then draws its layers and
                // overlays on top.
                graphics.setColor(bgIndex);
                graphics.fillScaledRect(constants[2], constants[2], World.worldWidth, World.worldHeight);
                if (levelId != constants[23] && levelImages[constants[13]] != null) {
                    for (int n7 = -(World.scrollX >> shifts[constants[13]]) % tileSpans[constants[13]]; n7 < World.worldWidth; n7 += tileSpans[constants[13]]) {
                        // Levels constants[24] and constants[25] anchor this layer to the bottom
                        // of the world instead of rowYFoot.
                        if (levelId != constants[24] && levelId != constants[25]) {
                            graphics.drawScaledImage(levelImages[constants[13]], n7, rowYFoot, constants[2]);
                        } else {
                            graphics.drawScaledImage(levelImages[constants[13]], n7, World.worldHeight - ScaledGraphics.scaledImageHeight(levelImages[constants[13]]), constants[2]);
                        }
                    }
                }
                if (levelId != constants[23] && levelId != constants[24] && levelId != constants[25] && levelImages[constants[1]] != null) {
                    // With layoutMode constants[26] this layer is drawn once at World.worldWidth
                    // instead of being tiled, and level constants[27] draws it constants[25]
                    // lower.
                    if (Config.layoutMode == constants[26]) {
                        graphics.drawScaledImage(levelImages[constants[1]], World.worldWidth, rowYLow, constants[2]);
                    } else {
                        for (int n8 = -(World.scrollX >> shifts[constants[1]]) % tileSpans[constants[1]]; n8 < World.worldWidth; n8 += tileSpans[constants[1]]) {
                            if (levelId == constants[27]) {
                                graphics.drawScaledImage(levelImages[constants[1]], n8, rowYLow + constants[25], constants[2]);
                            } else {
                                graphics.drawScaledImage(levelImages[constants[1]], n8, rowYLow, constants[2]);
                            }
                        }
                    }
                }
                if (levelId != constants[24] && levelId != constants[25] && levelImages[constants[0]] != null && Config.layoutMode != constants[28]) {
                    for (int n9 = -(World.scrollX >> shifts[constants[0]]) % tileSpans[constants[0]]; n9 < World.worldWidth; n9 += tileSpans[constants[0]]) {
                        graphics.drawScaledImage(levelImages[constants[0]], n9, rowYSub, constants[2]);
                    }
                }
                // In these layout modes a band of color constants[30] is filled from constants[31]
                // below rowYHead to the bottom of the area, before the head layer is drawn over
                // it.
                if (Config.layoutMode == constants[26] || Config.layoutMode == constants[29]) {
                    graphics.setColor(constants[30]);
                    graphics.fillScaledRect(constants[2], rowYHead + constants[31], World.worldWidth, World.worldHeight);
                }
                if (levelImages[constants[2]] != null) {
                    for (int n10 = -(World.scrollX >> shifts[constants[2]]) % tileSpans[constants[2]]; n10 < World.worldWidth; n10 += tileSpans[constants[2]]) {
                        graphics.drawScaledImage(levelImages[constants[2]], n10, rowYHead, constants[2]);
                    }
                }
                if (hudTop != null) {
                    // For levels constants[32] and constants[6] the overlay copies are raised by
                    // constants[33].
                    if (levelId == constants[32] || levelId == constants[6]) {
                        for (int n11 = constants[2]; n11 < constants[1]; ++n11) {
                            graphics.drawScaledImage(hudTop, bandPos[n11], bandX[n11] - constants[33], constants[13]);
                        }
                    } else {
                        for (int n12 = constants[2]; n12 < constants[1]; ++n12) {
                            graphics.drawScaledImage(hudTop, bandPos[n12], bandX[n12], constants[13]);
                        }
                    }
                }
            }
        }
    }
}
