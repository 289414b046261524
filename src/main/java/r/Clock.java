/*
 * Runs the client's frame loop, keeps its input state and owns its shared popups. The object
 * registered as canvas listener turns key and pointer events into static flag arrays and pointer
 * coordinates. Its thread advances timers, the active dialog or chat panel and the current screen,
 * then forces a repaint whose paint draws the screen, banner, dialog and countdown. loadLevel
 * turns level tables and loaded images into layer y positions, shift tables and scroll positions,
 * and drawBackground reads these to tile parallax layers against the camera. onResult maps menu
 * command codes to packet sends, dialogs, screen changes or app exit. The constructor has to run
 * before the dialog helpers, claimSlot or drawSlotEffects, because it creates the dialog panel and
 * the slot arrays they use, and loadLevel has to run before drawBackground.
 */
package r;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Callback through onResult and Runnable through run. Only restartFlag, graphicsWrap
 * and the three slot arrays belong to the instance; every other field is static, so any code can
 * reach it through the class without a reference to this object.
 */
public final class Clock extends GraphicsAdapter implements Callback, Runnable
{
    /**
     * Each string field below is produced during class loading by decodeString from its byte
     * array, in declaration order. A byte array whose trailing checksum does not match its decoded
     * bytes yields an empty string instead of an error.
     */
    private static String sysPropName = decodeString(new byte[] {});
    private static String propPrefix = decodeString(new byte[] {});
    private static String strTileFilePrefix = decodeString(new byte[] {});
    private static String strPngSuffix = decodeString(new byte[] {});
    private static String strOverlayPath = decodeString(new byte[] {});
    private static String strTouchPrefix = decodeString(new byte[] {});
    private static String strRmsName = decodeString(new byte[] { 12, -80, 11, -76, 116, -26, 119, 78, -64, 74, 0, -12 });
    private static String strConnPrefix = decodeString(new byte[] {});
    private static String strSuffixA = decodeString(new byte[] {});
    private static String strSuffixB = decodeString(new byte[] {});
    private static String strSlotPrefix = decodeString(new byte[] {});
    private static String strSlotImage0 = decodeString(new byte[] {});
    private static String strSlotImage2 = decodeString(new byte[] {});
    private static String strBgImage = decodeString(new byte[] {});
    private static String strBgOverlay = decodeString(new byte[] {});
    private static String strSceneImage = decodeString(new byte[] {});
    private static String strSceneOverlay = decodeString(new byte[] {});
    private static String strFooterImage = decodeString(new byte[] {});
    private static String strCountdownPrefix = decodeString(new byte[] {});
    private static String strCommandPrefix = decodeString(new byte[] {});
    private static String strUrlPrefixA = decodeString(new byte[] {});
    private static String strUrlPrefixB = decodeString(new byte[] {});
    private static String strPieceImagePrefix = decodeString(new byte[] {});
    private static String strLabelA = decodeString(new byte[] {});
    private static String strLabelB = decodeString(new byte[] {});
    /**
     * Read only by initConstants, which runs from the static block. Java runs field initializers
     * in textual order before that block, so this string is already decoded when the block starts.
     */
    private static String strPacked = decodeString(new byte[] { -72, 33, -126, -2, -6, 7, 7, 32, 55, -73, -12, -78, -124, 67, 83, -85, -104, -15, 114, 46, 10, 87, 87, 86, 57, 39, 36, 98, 116, -126, 99, 56, 24, -66, 34, 29, 26, -94, 100, 71, 10, -106, -111, -51, -31, -30, -77, -56, -56, 21, 18, 77, -79, -25, -9, -74, -121, -37, -124, -62, 20, -2, -61, -104, -8, 87, -62, -67, -70, -36, -57, 35, -74, 42, 117, 49, 5, 3, 19, -88, -64, 49, -78, -19, 118, 23, 23, 22, -25, 71, -28, -94, 113, -45, 35, 120, 88, -53, 98, -35, -38, 119, 103, 70, 23, -113, 20, 82, 100, 118, 115, 8, 8, -91, 82, 13, 42, -118, -73, 118, 71, -15, 68, 2, 84, -113, -125, -40, 56, -8, 2, 78, 122, -121, -121, -90, -73, 27, 116, 50, 4, -44, -45, -24, -24, -65, 108, -83, 74, -41, -50, -42, -25, 7, -4, -30, -12, 19, -109, -72, -104, 1, -17, -99, -102, 39, 4, 6, -41, 87, -69, -110, -92, 35, 125, 72, 72, -47, -43, -51, -22, 119, 54, 54, 7, -89, -118, 66, -108, 115, 35, 24, 120, -64, 2, 61, 58, 71, 97, 102, 119, -9, -66, 114, 68, -125, -61, 40, 40, -79, 76, 109, 10, -105, -63, -106, -89, -60, -95, -10, 52, -45, -35, 58, 42, 65, -30, 127, 101, 96, -25, -58, -87, 85, 67, -46, -28, -63, 45, 91, -120, -36, 72, -19, 83, 55, -12, 124, 39, 125, -60, -126, -14, 113, -13, 88, -69, 71, 95, 34, -6, 26, -59, -76, 0, -73, -13, 112, 62, 1, -78, 104, 127, 63, -32, 100, -108, 82 });
    // Numeric constants unpacked from strPacked, four characters per value
    private static int[] constants;

    public static ScreenPainter world;
    public static LoginScreen mainMenu;
    /**
     * Ring of recent drag positions written by pointerDragged. touchIndex advances before each
     * write and wraps back to constants[2] once it passes constants[13], so the array length,
     * constants[18], has to exceed constants[13].
     */
    private static Offset[] touchPoints;
    private static Image scrollImage;
    /**
     * Loop condition of run, which sets it on entry; clearing it ends the loop after the current
     * frame finishes.
     */
    public static boolean running;
    /**
     * While set, run skips currentScreen.update and paint skips the current screen, but ticks,
     * dialogs, the banner and overlays keep going; requestRestart clears it.
     */
    public static boolean paused;
    /**
     * When above zero, paint draws a countdown box and run lowers the value once per elapsed
     * second; reaching zero starts the worker in AppMain.
     */
    public static int countdownSeconds;
    /**
     * Raised by run for a single frame when at least 780 ms have passed since lastAnimTime, then
     * lowered on the next frame, so readers see one pulse per interval.
     */
    public static boolean animTick;
    private static long lastAnimTime;
    /**
     * Fill color taken from LevelTables.backgroundColors for the current level, or constants[2] in
     * simple graphics mode.
     */
    private static int bgColor;
    /**
     * Counted down by updateShake while shaking is set; shaking ends once the count drops below
     * zero.
     */
    public static int shakeTimer;
    public static int pointerX;
    /**
     * Y positions paired with scrollX and set by loadLevel from panelTop; afterwards only the x
     * positions move.
     */
    private static int[] scrollY;
    public static int delay;
    private static int footerY;
    public static int levelId;
    /**
     * Parallax layer images for the current level, indexed by layer. An entry stays null when the
     * level table lists no image or loading failed, and drawBackground checks each layer for null
     * before tiling it.
     */
    private static Image[] slotImages;
    public static int screenHeight;
    public static boolean pointerSupported;
    public static boolean wideModeFlag;
    /**
     * Index of the most recently written touchPoints entry, starting at constants[2].
     */
    private static int touchIndex;
    /**
     * Set by loadLevel only when lowGraphics is off; when it is clear, drawBackground just fills
     * the view with bgColor.
     */
    private static boolean hasLayout;
    private static int bottomY;
    public static Image logoImage;
    public static int pointerY;
    /**
     * Set when a key that has a repeat slot is released; neither clearKeyFlags nor clearPressFlags
     * resets these entries.
     */
    private static boolean[] keyRepeatFlags;
    public static Clock instance;
    public static int screenWidth;
    private static AppExit appExit;
    /**
     * Set by requestRestart and consumed on the loop thread, where run calls restart, which clears
     * it first.
     */
    private boolean restartFlag;
    private static int lowerY;
    /**
     * Per-layer right shift applied to cameraX in drawBackground, so a larger shift makes a layer
     * scroll more slowly. loadLevel rebuilds it only for the levels it lists; other levels keep
     * the previous table.
     */
    private static int[] tileShifts;
    public static MainMenuScreen gameState;
    public static int halfScreenWidth;
    public static Image fillImage;
    /**
     * Width of each loaded layer image, or zero for a missing one. drawBackground uses it as both
     * the wrap modulus and the tile step, and only for layers whose image is present.
     */
    private static int[] slotWidths;
    public static boolean singleSoftKey;
    private static Image[] spareImages;
    public static volatile int frameNo;
    /**
     * Positions and frame state of the two effect slots driven by claimSlot, tickSlots and
     * drawSlotEffects; a state equal to constants[9] marks a free slot.
     */
    private int[] slotX;
    /**
     * Effect animation frames, one row per slot and constants[8] frames per row; tickSlots frees a
     * slot when its frame reaches that count.
     */
    private static Image[][] tileImages;
    private static boolean softKeysInverted;
    public static long lastSecondTime;
    /**
     * Held state per key slot: keyPressed sets an entry and keyReleased clears it. Several key
     * codes share a slot; both fire codes and key code 53, for example, write the same entry.
     */
    public static boolean[] keyHeld;
    private static int bannerX;
    private static Image spinnerImage;
    public static TextPanel dialogs;
    public static boolean pointerPressFlag;
    public static int frameCounter;
    /**
     * Second pair of effect slots, claimed by claimSecondSlot, where constants[9] marks a free
     * slot.
     */
    private static int[] slotStates2;
    private static int[] slotX2;
    /**
     * Time of the last slowTick pulse, which run raises every 7800 ms the same way as animTick.
     */
    private static long lastSlowTickTime;
    public static Popup activeDialog;
    /**
     * Set on key press and not cleared on release; clearPressFlags resets them, so readers see a
     * press until that call.
     */
    public static boolean[] keyPressedFlags;
    /**
     * Reused on every paint, which swaps in the platform Graphics before drawing, so no wrapper is
     * allocated per frame.
     */
    private ScaledGraphics graphicsWrap = new ScaledGraphics();
    private static int middleY;
    public static int pressY;
    public static int lastKeyCode;
    public static DualChoiceMenu nameInputPanel;
    /**
     * Time of the last key or pointer press. isTapDelayOver measures its 800 ms gap from it, and
     * run uses it for the idle exit on the login screen.
     */
    private static long lastInputTime;
    public static boolean pointerDown;
    private static Image overlayImage;
    public static int pressX;
    public static boolean numberKeysEnabled;
    public static EffectLayer effects;
    public static Image[] iconImages;
    public static int touchButtonWidth;
    public static Screen currentScreen;
    private int[] slotState;
    private int[] slotY;
    public static boolean shaking;
    public static int touchButtonHeight;
    public static int pointerPers;
    private static int headerY;
    public static boolean debugOverlay;
    public static MenuList chatPanel;
    /**
     * Y where the flat bgColor fill ends in drawBackground; bannerY and scrollY are derived from
     * it.
     */
    private static int panelTop;
    public static boolean pointerHeld;
    public static boolean wideScreen;
    public static boolean demoMode;
    public static boolean slowTick;
    private static int[] slotY2;
    private static int bannerY;
    public static SingleChoiceMenu inputPanel;
    private static int upperY;
    public static Image[] touchImages;
    /**
     * Assigned by run only while countdownSeconds is positive, because of the short-circuit in
     * that test, so it holds the time of the last check rather than the current time.
     */
    public static long nowMillis;
    /**
     * X positions of the scrollImage copies: constants[1] entries as a rule, or constants[8] for
     * level constants[1]. updateScroll moves each one.
     */
    private static int[] scrollX;
    public static boolean lowGraphics;
    public static boolean pointerStill;
    public static int halfScreenHeight;

    static {
        // Every later statement indexes constants, so this call has to come first.
        initConstants();
        lowGraphics = constants[2] != 0;
        numberKeysEnabled = constants[0] != 0;
        singleSoftKey = constants[0] != 0;
        shaking = constants[2] != 0;
        pointerSupported = constants[2] != 0;
        // The three key arrays share length constants[27]. Every slot index used by keyPressed,
        // keyReleased and the clear loops has to stay below it.
        keyPressedFlags = new boolean[constants[27]];
        keyRepeatFlags = new boolean[constants[27]];
        keyHeld = new boolean[constants[27]];
        touchPoints = new Offset[constants[18]];
        chatPanel = new MenuList();
        new SyncVector();
        touchIndex = constants[2];
        touchImages = new Image[constants[1]];
        levelId = constants[9];
        lastInputTime = 0L;
        new SyncVector();
        debugOverlay = constants[2] != 0;
    }

    /**
     * Re-reads the canvas size and builds new login, main menu and input panel objects, replacing
     * any earlier ones. onResult calls it before starting a reconnect. halfScreenWidth and
     * halfScreenHeight come from dividing by constants[1].
     */
    public static void initScreens() {
        screenWidth = GameCanvas.instance.getScreenWidth();
        screenHeight = GameCanvas.instance.getScreenHeight();
        halfScreenWidth = screenWidth / constants[1];
        halfScreenHeight = screenHeight / constants[1];
        mainMenu = new LoginScreen();
        gameState = new MainMenuScreen();
        new MainMenu();
        inputPanel = new SingleChoiceMenu();
        nameInputPanel = new DualChoiceMenu();
    }
    /**
     * Sets up the canvas, screen metrics and input mode first, then loads shared images and
     * tables. The order matters: pointerSupported is decided before the touch images are loaded,
     * and lowGraphics is read before the tile and slot images are loaded.
     */
    public Clock() {
        GameCanvas.instance.setFullScreenMode(constants[0] != 0);
        GameCanvas.instance.setListener(this);
        screenWidth = GameCanvas.instance.getScreenWidth();
        screenHeight = GameCanvas.instance.getScreenHeight();
        halfScreenWidth = screenWidth / constants[1];
        halfScreenHeight = screenHeight / constants[1];
        // The system property named by sysPropName decides which constant's lowest bit becomes
        // softKeysInverted. indexOf returning 0 means the value starts with propPrefix; a missing
        // property takes the second branch.
        String prop = System.getProperty(sysPropName);
        if (prop != null && prop.indexOf(propPrefix) == 0) {
            softKeysInverted = (constants[0] & 1) != 0;
        } else {
            softKeysInverted = (constants[2] & 1) != 0;
        }
        // Pointer support and the two width flags are decided only when the canvas reports pointer
        // events. wideScreen needs a width of at least constants[3], and wideModeFlag needs a
        // width below constants[4].
        if (GameCanvas.instance.hasPointerEvents()) {
            pointerSupported = constants[0] != 0;
            if (screenWidth >= constants[3]) {
                wideScreen = constants[0] != 0;
            }
            if (screenWidth < constants[4]) {
                wideModeFlag = constants[0] != 0;
            }
        }
        dialogs = new TextPanel();
        // On screens no taller than constants[5], the row heights of ScreenPainter and Screen are
        // replaced before world is built.
        if (screenHeight <= constants[5]) {
            ScreenPainter.rowHeight = constants[6];
            Screen.rowHeight = constants[7];
        }
        effects = new EffectLayer();
        // Assigned before the remaining setup, so any getInstance call made from here on returns
        // this object instead of constructing another.
        instance = this;
        System.gc();
        world = new ScreenPainter();

        if (!lowGraphics) {
            // tileImages is static and is filled only while still null, so a second construction
            // reuses the loaded frames. Each file name joins the prefix, the row number, the
            // column number and the suffix; row 1 and column 3 give prefix + "13" + suffix.
            if (tileImages == null) {
                tileImages = new Image[constants[1]][constants[8]];
                int iImg;
                for (iImg = constants[2]; iImg < constants[1]; iImg++) {
                    for (int iDex = constants[2]; iDex < constants[8]; iDex++) {
                        tileImages[iImg][iDex] = loadImage(strTileFilePrefix + iImg + iDex + strPngSuffix);
                    }
                }
            }

            slotX = new int[constants[1]];
            slotY = new int[constants[1]];
            slotState = new int[constants[1]];
            // Both effect slots start at constants[9], the free marker that claimSlot looks for.
            slotState[constants[2]] = slotState[constants[0]] = constants[9];
        }
        // Called in every mode, but loadSlotImages loads nothing when lowGraphics is set.
        loadSlotImages();
        Texts.load(constants[2]);
        Stage.reset();
        spinnerImage = loadImage(strOverlayPath);
        // Touch button images are numbered from constants[2] below constants[1]; the size of the
        // first one becomes touchButtonWidth and touchButtonHeight.
        if (pointerSupported) {
            for (int i = constants[2]; i < constants[1]; i++) {
                touchImages[i] = loadImage(strTouchPrefix + i + strPngSuffix);
            }
            touchButtonWidth = ScaledGraphics.imageWidth(touchImages[constants[2]]);
            touchButtonHeight = ScaledGraphics.imageHeight(touchImages[constants[2]]);
            ScaledGraphics.imageWidth(touchImages[constants[0]]);
            ScaledGraphics.imageHeight(touchImages[constants[0]]);
        } else {
            // Only devices without pointer support read the stored record named strRmsName. When
            // it holds constants[0], lowGraphics is set from that constant, after the images above
            // have already been loaded.
            if (RMS.readInt(strRmsName) == constants[0]) {
                lowGraphics = constants[0] != 0;
            }
        }
        Sprites.load();
        if (GameCanvas.instance.hasPointerEvents()) {
            new SyncVector();
        }
        Screen.preload();
        appExit = new AppExit();
    }
    /**
     * Clears only keyHeld; clearPressFlags clears keyPressedFlags and pointerHeld.
     */
    public static void clearKeyFlags() {
        for (int i = constants[2]; i < constants[27]; i++) {
            keyHeld[i] = constants[2] != 0;
        }
    }
    /**
     * Lays out the background for a level in three stages. It chooses a shift table, loads the
     * images and stacks the layers by their heights, then moves every layer down by one common
     * offset and places the banner and scroll copies. The parameter shadows the field, so the
     * method writes Clock.levelId and reads that back.
     */
    public static void loadLevel(int levelId) {
        // Per-level corrections chosen by the switch: frontAdjAdd moves the middle layer,
        // untailAdj the layer at bottomY and tailAdj the one at lowerY. All three are applied only
        // inside the level range handled further down.
        int untailAdj = constants[2];
        int tailAdj = constants[2];
        int frontAdjAdd = constants[2];
        Clock.levelId = levelId;
        // Levels 5 and 10 set their own table and leave the labelled block at once. The other
        // listed levels fall through to the shared table after the switch. Any unlisted level also
        // breaks out, so tileShifts keeps whatever the previous level left there, or null on the
        // first call.
        shifts: {
            switch (levelId) {
            case 5:
            case 10:
                tileShifts = new int[constants[18]];
                tileShifts[constants[2]] = constants[0];
                tileShifts[constants[0]] = constants[0];
                tileShifts[constants[1]] = constants[0];
                tileShifts[constants[13]] = constants[0];
                break shifts;
            case 4:
                frontAdjAdd = constants[34];
                tailAdj = constants[21];
                break;
            case 6:
                frontAdjAdd = constants[25];
                break;
            case 9:
                frontAdjAdd = constants[22];
                tailAdj = constants[14];
                untailAdj = constants[21];
                break;
            case 13:
                frontAdjAdd = constants[10];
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
            default:
                break shifts;
            }
            // Shared table for the listed levels, mapping four layer indices to shifts taken from
            // different constants; drawBackground looks shifts up by the same layer indices.
            tileShifts = new int[constants[18]];
            tileShifts[constants[2]] = constants[0];
            tileShifts[constants[0]] = constants[1];
            tileShifts[constants[1]] = constants[13];
            tileShifts[constants[13]] = constants[18];
        }
        // With simple graphics, every layer position collapses to viewHeight and the images are
        // dropped. The banner and two scroll positions are placed at fixed fractions of the view,
        // and the method returns before any image loading.
        if (Config.simpleGraphics) {
            bgColor = constants[2];
            slotImages = null;
            slotWidths = new int[constants[18]];
            scrollImage = null;
            overlayImage = null;
            hasLayout = constants[2] != 0;
            middleY = upperY = bottomY = lowerY = footerY = headerY = panelTop = GameScreen.viewHeight;
            bannerX = constants[13] * GameScreen.viewWidth / constants[18];
            bannerY = panelTop / constants[13];
            scrollX = new int[constants[1]];
            scrollX[constants[2]] = GameScreen.viewWidth / constants[13];
            scrollX[constants[0]] = constants[1] * GameScreen.viewWidth / constants[13];
            scrollY = new int[constants[1]];
            scrollY[constants[2]] = panelTop / constants[1] - constants[23];
            scrollY[constants[0]] = panelTop / constants[1] + constants[23];
            return;
        }
        // Both level tables are indexed directly by levelId, so it has to be a valid row of
        // backgroundColors and, when images are used, of layerImages.
        bgColor = LevelTables.backgroundColors[Clock.levelId];
        // A failure anywhere in the loading pass below is swallowed, keeping whatever images and
        // positions were assigned before it.
        try {
            if (!lowGraphics) {
                slotImages = new Image[constants[18]];
                slotWidths = new int[constants[18]];
                // A layer is loaded when its table entry differs from constants[9]; the file name
                // joins the prefix, the layer index and the table value. A failure is caught per
                // layer, so one missing file leaves only that layer null and its width zero.
                for (int i = constants[2]; i < constants[18]; i++) {
                    try {
                        if (LevelTables.layerImages[Clock.levelId][i] != constants[9]) {
                            slotImages[i] = loadImage(strSlotPrefix + i + LevelTables.layerImages[Clock.levelId][i] + strPngSuffix);
                        }
                    } catch (Exception _ignored) {
                    }
                    if (slotImages[i] != null) {
                        slotWidths[i] = ScaledGraphics.imageWidth(slotImages[i]);
                    }
                }
                // A few level ids replace specific layers with fixed images after the table pass.
                // Their widths are measured again so that tiling in drawBackground matches the new
                // images.
                if (Clock.levelId == constants[14]) {
                    slotImages[constants[0]] = loadImage(strSlotImage0);
                    slotImages[constants[1]] = loadImage(strSlotImage0);
                    slotWidths[constants[0]] = ScaledGraphics.imageWidth(slotImages[constants[0]]);
                    slotWidths[constants[1]] = ScaledGraphics.imageWidth(slotImages[constants[1]]);
                }
                if (Clock.levelId == constants[25]) {
                    slotImages[constants[13]] = loadImage(strSlotImage2);
                    slotWidths[constants[13]] = ScaledGraphics.imageWidth(slotImages[constants[13]]);
                }
                // These levels measure upperY and middleY from screenHeight instead of viewHeight,
                // leaving an extra margin of constants[26] or constants[35] on devices without
                // pointer support. Any of them that also falls in the range block further down has
                // these values recomputed there.
                if (Clock.levelId == constants[27]) {
                    if (pointerSupported) {
                        upperY = screenHeight - ScaledGraphics.imageHeight(slotImages[constants[2]]);
                        middleY = upperY - ScaledGraphics.imageHeight(slotImages[constants[0]]);
                    } else {
                        upperY = screenHeight - ScaledGraphics.imageHeight(slotImages[constants[2]]) - constants[26];
                        middleY = upperY - ScaledGraphics.imageHeight(slotImages[constants[0]]);
                    }
                }
                if (Clock.levelId == constants[6] && pointerSupported) {
                    upperY = screenHeight - ScaledGraphics.imageHeight(slotImages[constants[2]]);
                    middleY = upperY - ScaledGraphics.imageHeight(slotImages[constants[0]]) + constants[12];
                }
                if (Clock.levelId == constants[22]) {
                    if (pointerSupported) {
                        upperY = screenHeight - ScaledGraphics.imageHeight(slotImages[constants[2]]);
                        middleY = upperY - ScaledGraphics.imageHeight(slotImages[constants[0]]) + constants[12];
                    } else {
                        upperY = screenHeight - ScaledGraphics.imageHeight(slotImages[constants[2]]) - constants[35];
                        middleY = upperY - ScaledGraphics.imageHeight(slotImages[constants[0]]) + constants[12];
                    }
                }
            }
            // Background and overlay images depend on the level, and each later check can
            // overwrite an earlier choice, so the last matching condition wins. A level equal to
            // constants[32], for example, always ends with the footer image as scrollImage.
            if (Clock.levelId >= 0 && Clock.levelId <= constants[0]) {
                scrollImage = loadImage(strBgImage);
                overlayImage = loadImage(strBgOverlay);
            } else {
                scrollImage = null;
                overlayImage = null;
            }
            if (Clock.levelId == constants[1]) {
                scrollImage = loadImage(strSceneImage);
                overlayImage = loadImage(strSceneOverlay);
            }
            if (Clock.levelId == constants[15] || Clock.levelId == constants[24] || Clock.levelId == constants[25]) {
                // For these levels a map type of constants[31] removes the scrolling image; any
                // other map type loads the image used by the first levels.
                if (Stage.mapType == constants[31]) {
                    scrollImage = null;
                } else {
                    scrollImage = loadImage(strBgImage);
                }
            }
            if (levelId == constants[32] || levelId == constants[6]) {
                scrollImage = loadImage(strFooterImage);
            }
        } catch (Exception _ignored) {
        }
        // hasLayout ends up set only when lowGraphics is off; the fallback branch of
        // drawBackground handles the other case.
        hasLayout = constants[2] != 0;
        if (!lowGraphics) {
            hasLayout = constants[0] != 0;
            // panelTop is computed only when the first three layers all loaded: viewHeight minus
            // their summed heights, plus constants[24]. With viewHeight 240 and heights 40, 30 and
            // 50, it becomes 120 plus constants[24].
            if (slotImages[constants[2]] != null && slotImages[constants[0]] != null && slotImages[constants[1]] != null) {
                panelTop = GameScreen.viewHeight - (ScaledGraphics.imageHeight(slotImages[constants[2]]) + ScaledGraphics.imageHeight(slotImages[constants[0]]) + ScaledGraphics.imageHeight(slotImages[constants[1]])) + constants[24];
            }
            // The layers stack upward from the bottom of the view. With viewHeight 240 and layer
            // heights 40 and 30, headerY is 200 and footerY is 170, and lowerY sits above footerY
            // by the next layer's height. A missing layer leaves its position at the value from
            // the previous level.
            if (slotImages[constants[2]] != null) {
                headerY = GameScreen.viewHeight - ScaledGraphics.imageHeight(slotImages[constants[2]]);
            }
            if (slotImages[constants[0]] != null) {
                footerY = headerY - ScaledGraphics.imageHeight(slotImages[constants[0]]);
            }
            if (slotImages[constants[1]] != null) {
                lowerY = footerY - ScaledGraphics.imageHeight(slotImages[constants[1]]);
            }
            if (slotImages[constants[13]] != null) {
                bottomY = footerY - ScaledGraphics.imageHeight(slotImages[constants[13]]) - constants[14];
            }
            // Inside this range the layers are restacked from upperY. Each step moves up by a
            // layer height and is then corrected by the per-level adjustment, and panelTop moves
            // to the top of that stack. Level constants[1] instead keeps its panel at
            // screenHeight.
            if (Clock.levelId >= constants[1] && Clock.levelId <= constants[32]) {
                int y;
                upperY = y = GameScreen.viewHeight - ScaledGraphics.imageHeight(slotImages[constants[2]]);
                if (slotImages[constants[0]] != null) {
                    y = y - ScaledGraphics.imageHeight(slotImages[constants[0]]) + frontAdjAdd;
                }
                middleY = y;
                if (slotImages[constants[13]] != null) {
                    y = y - ScaledGraphics.imageHeight(slotImages[constants[13]]) + untailAdj;
                }
                bottomY = y;
                panelTop = y;
                if (slotImages[constants[1]] != null) {
                    lowerY = middleY - ScaledGraphics.imageHeight(slotImages[constants[1]]) + tailAdj;
                }
                if (Clock.levelId == constants[1]) {
                    panelTop = screenHeight;
                }
            }
        }
        // offset moves the whole stack down so that a reference line reaches constants[1] *
        // viewHeight / constants[13]; the line is middleY for one range of levels and footerY for
        // the rest. If that target is 160 and footerY is 120, the offset is 40; if footerY is 180,
        // the offset would be negative and is clamped to constants[2].
        int offset;
        if (Clock.levelId >= constants[1] && Clock.levelId <= constants[25]) {
            offset = constants[1] * GameScreen.viewHeight / constants[13] - middleY;
        } else {
            offset = constants[1] * GameScreen.viewHeight / constants[13] - footerY;
        }
        if (offset < 0) {
            offset = constants[2];
        }
        if (Stage.mapType == constants[36] && Stage.mapType == constants[37]) {
            upperY += offset;
        }
        // middleY takes the offset only for levels from constants[1] to constants[21]; the
        // positions below always take it.
        if (Clock.levelId >= constants[1] && Clock.levelId <= constants[21]) {
            middleY += offset;
        }
        panelTop += offset;
        headerY += offset;
        footerY += offset;
        lowerY += offset;
        bottomY += offset;
        // The banner and scroll copies are placed after the offset, so they follow the shifted
        // panelTop.
        bannerX = constants[13] * GameScreen.viewWidth / constants[18];
        bannerY = panelTop / constants[13];

        scrollX = new int[constants[1]];
        scrollY = new int[constants[1]];
        scrollX[constants[2]] = GameScreen.viewWidth / constants[13];
        scrollY[constants[2]] = panelTop / constants[1] - constants[23];
        scrollX[constants[0]] = constants[1] * GameScreen.viewWidth / constants[13];
        scrollY[constants[0]] = panelTop / constants[1] + constants[23];
        // Level constants[1] gets constants[8] scroll copies with individual positions instead of
        // the usual constants[1]. drawBackground's middle branch loops over scrollX.length, so it
        // draws all of them.
        if (Clock.levelId == constants[1]) {
            bannerY = panelTop / constants[8];
            scrollX = new int[constants[8]];
            scrollY = new int[constants[8]];
            scrollX[constants[2]] = GameScreen.viewWidth / constants[13];
            scrollY[constants[2]] = panelTop / constants[13] - constants[38];
            scrollX[constants[0]] = constants[13] * GameScreen.viewWidth / constants[18];
            scrollY[constants[0]] = panelTop / constants[13] + constants[25];
            scrollX[constants[1]] = GameScreen.viewWidth / constants[13] - constants[6];
            scrollY[constants[1]] = panelTop / constants[13] + constants[25];
            scrollX[constants[13]] = GameScreen.viewWidth / constants[6];
            scrollY[constants[13]] = panelTop / constants[1] + constants[25];
            scrollX[constants[18]] = constants[1] * GameScreen.viewWidth / constants[13] + constants[39];
            scrollY[constants[18]] = panelTop / constants[13] + constants[25];
        }
        // Last per-level overrides, applied after the offset and therefore not shifted by it.
        if (!lowGraphics) {
            if (Clock.levelId == constants[23]) {
                upperY = middleY = GameScreen.mapHeight - constants[40];
            }
            if (Clock.levelId == constants[14] && slotImages[constants[13]] != null) {
                bottomY = lowerY - ScaledGraphics.imageHeight(slotImages[constants[13]]);
            }
            if (Clock.levelId == constants[24] || Clock.levelId == constants[25]) {
                bottomY = constants[2];
            }
        }
    }
    /**
     * Every dialog helper reuses the one dialogs panel built by the constructor, so opening a
     * dialog replaces whatever it showed. Setting activeDialog makes keyPressed send keys to it,
     * run call its update, and paint draw it in place of the chat panel.
     */
    public static void showDialog(String msg, MenuItem newMenu) {
        dialogs.init(msg, null, newMenu, null);
        activeDialog = dialogs;
    }
    /**
     * Sets timeLeft before init and titled after it, so titled keeps this helper's value once init
     * returns. No button item is passed.
     */
    public static void showWarning(String msg) {
        dialogs.timeLeft = constants[51];
        dialogs.init(msg, null, null, null);
        activeDialog = dialogs;
        dialogs.titled = constants[0] != 0;
    }
    /**
     * Offers a single close item with command constants[52], which comes back through onResult.
     */
    public static void showTextDialog(String msg) {
        dialogs.init(msg, null, new MenuItem(Texts.closeLabel, instance, constants[52], null), null);
        activeDialog = dialogs;
        dialogs.titled = constants[0] != 0;
    }
    /**
     * The yes item and the middle item carry the same cmdOk and dataOk, the middle one with an
     * empty label; the no item carries cmdNo with dataNo.
     */
    public static void showDialogPair(String msg, int cmdOk, Object dataOk, int cmdNo, Object dataNo) {
        strCommandPrefix.concat(String.valueOf(cmdNo));
        dialogs.init(msg, new MenuItem(Texts.yesLabel, instance, cmdOk, dataOk), new MenuItem("", instance, cmdOk, dataOk), new MenuItem(Texts.noLabel, instance, cmdNo, dataNo));
        activeDialog = dialogs;
    }
    public static void showDialogPairPlain(String msg, MenuItem newMenu, MenuItem okMenu) {
        dialogs.init(msg, newMenu, null, okMenu);
        activeDialog = dialogs;
    }
    /**
     * The OK item uses the MenuItem form that takes a position: screenWidth / constants[1] minus
     * constants[38] across, and screenHeight minus constants[40] down. It carries cmd with null
     * data.
     */
    public static void showDialogAt(String description, int cmd, Object data) {
        dialogs.init(description, null, new MenuItem(Texts.okLabel, instance, cmd, null, screenWidth / constants[1] - constants[38], screenHeight - constants[40]), null);
        activeDialog = dialogs;
    }
    /**
     * Unlike showInfo, resets timeLeft to constants[2] first and closes with command
     * constants[53].
     */
    public static void showMessage(String msg) {
        dialogs.timeLeft = constants[2];
        dialogs.init(msg, null, new MenuItem(Texts.closeLabel, instance, constants[53], null), null);
        activeDialog = dialogs;
    }
    /**
     * Uses the OK label with constants[52], the same code that the close and cancel items in this
     * class carry.
     */
    public static void showInfo(String msg) {
        dialogs.init(msg, null, new MenuItem(Texts.okLabel, instance, constants[52], null), null);
        activeDialog = dialogs;
    }
    /**
     * Shows the same text as showWaitDialog but with no buttons, a timeLeft of constants[51] and
     * the titled flag set.
     */
    public static void showWaitNotice() {
        dialogs.timeLeft = constants[51];
        dialogs.init(Texts.waitText, null, null, null);
        activeDialog = dialogs;
        dialogs.titled = constants[0] != 0;
    }
    public static void showWaitDialog() {
        showTextDialog(Texts.waitText);
    }
    /**
     * Builds the address from strConnPrefix, the host, ":" and the port. When the constructor set
     * softKeysInverted, one of two suffixes is appended, chosen by singleSoftKey.
     */
    public static void connect(int unused) {
        String url = strConnPrefix + GameMidlet.serverHost + ":" + GameMidlet.serverPort;
        if (softKeysInverted) {
            if (!singleSoftKey) {
                url = url + strSuffixA;
            } else {
                url = url + strSuffixB;
            }
        }
        NetworkClient.getInstance().connect(url);
    }
    /**
     * The null checks let this run before initScreens has built the panels. Each input field's
     * mode is reset with constants[51] and the active dialog is dropped; the chat panel is left
     * unchanged.
     */
    public static void clearPopups() {
        if (inputPanel != null) {
            inputPanel.field.setMode(constants[51]);
        }
        if (nameInputPanel != null) {
            nameInputPanel.firstField.setMode(constants[51]);
            nameInputPanel.secondField.setMode(constants[51]);
        }
        activeDialog = null;
    }
    /**
     * Clearing pointerHeld here ends the time after pointerReleased during which the isPointerIn
     * methods still test the last position.
     */
    public static void clearPressFlags() {
        for (int i = constants[2]; i < constants[27]; i++) {
            keyPressedFlags[i] = constants[2] != 0;
        }
        pointerHeld = constants[2] != 0;
    }
    /**
     * After these references are dropped, slotImages is null, so drawBackground takes its
     * flat-fill fallback until loadLevel runs again.
     */
    public static void clearImages() {
        slotImages = null;
        scrollImage = null;
        overlayImage = null;
    }

    /**
     * Dispatches the command code of a chosen MenuItem. Items built in this class carry codes from
     * constants[52] to constants[62], and which case each one reaches depends on those values.
     * Every case that uses typed text reads it before calling clearPopups, which changes the
     * fields' mode. Cases that break instead of returning, and any unmatched code, go on to the
     * DelayedDispatcher checks after the switch.
     */
    @Override
    public final void onResult(int cmd, Object data) {
        switch (cmd) {
        case 1608:
            // 1608 and 16081 send the same two fields and differ only in the final byte:
            // constants[2] here and constants[0] there.
            PacketSender.getInstance().sendAccount(nameInputPanel.firstField.getText(), nameInputPanel.secondField.getText(), (byte) constants[2]);
            clearPopups();
            return;
        case 1700:
            PacketSender.getInstance().sendTypedText((short) constants[12], inputPanel.field.getText(), GameScreen.zoneId);
            clearPopups();
            // 1700 breaks rather than returns, so the command is still compared with the
            // DelayedDispatcher codes after the switch.
            break;
        case 2024:
            AppLauncher.instance.sendStatusReport();
            return;
        case 8880:
            clearPopups();
            appExit.open();
            return;
        case 8881:
            GameUtil.openLink((String) data);
            activeDialog = null;
            return;
        case 8882:
            activeDialog = null;
            return;
        case 8883: {
            // data has to hold a Short at position constants[2] and a String at constants[0], the
            // shape showConfirm builds; any other shape makes the casts throw.
            short code = ((Short) ((SyncVector) data).elementAt(constants[2])).shortValue();
            GameUtil.sendMessage((String) ((SyncVector) data).elementAt(constants[0]), code);
            activeDialog = null;
            return;
        }
        case 8884:
            clearPopups();
            gameState.show();
            return;
        case 8885:
            // The app is told it is being destroyed before System.exit is called with
            // constants[9].
            GameMidlet.instance.notifyDestroyed();
            System.exit(constants[9]);
            return;
        case 8886:
            // Opens a confirmation whose confirm item carries constants[58] and whose no item
            // carries constants[52].
            showDialogPairPlain(Texts.confirmPrompt, new MenuItem(Texts.confirmLabel, instance, constants[58], null), new MenuItem(Texts.noLabel, instance, constants[52], null));
            return;
        case 8887: {
            clearPopups();
            int option = ((Integer) data).intValue();
            PacketSender.getInstance().sendMenuOption(option);
            return;
        }
        case 8888: {
            int option = ((Integer) data).intValue();
            PacketSender.getInstance().sendListOption(option);
            clearPopups();
            return;
        }
        case 8889: {
            String text = (String) data;
            clearPopups();
            PacketSender.getInstance().sendTextCommand(text);
            return;
        }
        case 8890:
            clearPopups();
            PacketSender.getInstance().sendChoice(((Integer) data).intValue());
            return;
        case 8891:
            PacketSender.getInstance().sendChoice(constants[2]);
            activeDialog = null;
            return;
        case 8898:
            GameMidlet.instance.notifyDestroyed();
            return;
        case 8899:
            AppMain.stopWorker();
            return;
        case 9996:
            new Launcher().start();
            return;
        case 10792:
            new Launcher().start();
            return;
        case 16081:
            PacketSender.getInstance().sendAccount(nameInputPanel.firstField.getText(), nameInputPanel.secondField.getText(), (byte) constants[0]);
            clearPopups();
            return;
        case 88810: {
            int keyNum = ((Integer) data).intValue();
            clearPopups();
            PacketSender.getInstance().sendKeyNumber(keyNum);
            return;
        }
        case 88811:
            clearPopups();
            PacketSender.getInstance().sendRefresh();
            return;
        case 88812: {
            Player player = (Player) data;
            clearPopups();
            PacketSender.getInstance().sendPlayerInvite(player.playerId);
            return;
        }
        case 88813: {
            clearPopups();
            ItemEntry[] entries = (ItemEntry[]) data;
            PacketSender.getInstance().sendTradeOffer(entries);
            return;
        }
        case 88814: {
            ItemEntry[] entries = (ItemEntry[]) data;
            clearPopups();
            PacketSender.getInstance().sendTradeConfirm(entries);
            return;
        }
        case 88815:
            GameScreen.getInstance();
            GameScreen.closePanels();
            return;
        case 88816:
            PacketSender.getInstance().sendFieldPair(nameInputPanel.firstField.getText(), nameInputPanel.secondField.getText());
            clearPopups();
            return;
        case 88817:
            // The NPC template id is sent only when the player has a focused NPC; otherwise
            // constants[2] takes its place.
            if (Player.getInstance().focusedNpc != null) {
                PacketSender.getInstance().sendMenuSelection((byte) constants[2], Player.getInstance().focusedNpc.template.id, chatPanel.selectedIndex, constants[2]);
                return;
            }
            PacketSender.getInstance().sendMenuSelection((byte) constants[2], constants[2], chatPanel.selectedIndex, constants[2]);
            return;
        case 88818: {
            short code = ((Short) data).shortValue();
            PacketSender.getInstance().sendShortText(code, inputPanel.field.getText());
            clearPopups();
            return;
        }
        case 88819: {
            short code = ((Short) data).shortValue();
            PacketSender.getInstance().sendShortId(code);
            GameScreen.getInstance().closeMenu();
            return;
        }
        case 88820: {
            String[] choices = (String[]) data;
            // With no focused NPC nothing happens. A list no longer than constants[0] answers at
            // once with the chat panel's selected index. A longer list replaces the chat panel
            // items with entries built from choices[i + constants[0]], each carrying that index as
            // data and command constants[59].
            if (Player.getInstance().focusedNpc == null) {
                return;
            }
            Integer selected = new Integer(chatPanel.selectedIndex);
            if (choices.length <= constants[0]) {
                Dialog.create("", constants[0], Player.getInstance().focusedNpc);
                PacketSender.getInstance().sendMenuSelection((byte) constants[2], Player.getInstance().focusedNpc.template.id, selected.intValue(), constants[2]);
                return;
            }
            SyncVector buttonList = new SyncVector();
            for (int i = constants[2]; i < choices.length - constants[0]; i++) {
                buttonList.addElement(new MenuItem(choices[i + constants[0]], instance, constants[59], selected));
            }
            chatPanel.setItems(buttonList);
            chatPanel.resetSelection();
            return;
        }
        case 88821: {
            int selected = ((Integer) data).intValue();
            // Sends the index carried in data as the choice and the chat panel's current selection
            // as the last field.
            Dialog.create("", constants[0], Player.getInstance().focusedNpc);
            PacketSender.getInstance().sendMenuSelection((byte) constants[2], Player.getInstance().focusedNpc.template.id, selected, chatPanel.selectedIndex);
            return;
        }
        case 88822:
            Dialog.create("", constants[0], Player.getInstance().focusedNpc);
            PacketSender.getInstance().sendMenuSelection((byte) constants[2], Player.getInstance().focusedNpc.template.id, chatPanel.selectedIndex, constants[2]);
            return;
        case 88823:
            showInfo(Texts.notice23);
            return;
        case 88824:
            showInfo(Texts.notice24);
            return;
        case 88825:
            showInfo(Texts.notice25);
            return;
        case 88826:
            showInfo(Texts.notice26);
            return;
        case 88827:
            showInfo(Texts.notice27);
            return;
        case 88828:
            showInfo(Texts.notice28);
            return;
        case 88829: {
            String name;
            // An empty name does nothing. Otherwise the name and the Integer in data are sent, and
            // a wait dialog replaces the input panel without clearPopups being called.
            if ((name = inputPanel.field.getText()).equals("")) {
                return;
            }
            PacketSender.getInstance().sendTextWithValue(name, ((Integer) data).intValue());
            showTextDialog(Texts.waitText);
            return;
        }
        case 88830: {
            int itemId = ((Integer) data).intValue();
            clearPopups();
            PacketSender.getInstance().sendItemUse(itemId);
            return;
        }
        case 88831: {
            int itemId = ((Integer) data).intValue();
            clearPopups();
            PacketSender.getInstance().sendItemDrop(itemId);
            return;
        }
        case 88832: {
            String name = inputPanel.field.getText();
            clearPopups();
            if (!name.equals("")) {
                PacketSender.getInstance().sendText(name);
                return;
            }
            break;
        }
        case 88833: {
            String text = inputPanel.field.getText();
            clearPopups();
            if (!text.equals("")) {
                try {
                    int count = Integer.parseInt(text);
                    // Accepts amounts from zero up to the player's money. With 500 money, "600" or
                    // "-5" shows the warning and "300" is sent, while text that does not parse is
                    // dropped silently. Empty text breaks out to the DelayedDispatcher checks.
                    if (Player.getInstance().money >= count && count >= 0) {
                        PacketSender.getInstance().sendAmount(count);
                        return;
                    }
                    Notifier.show(Texts.notEnoughText, constants[31], BitmapFont.warningFont);
                    return;
                } catch (Exception _ignored) {
                    return;
                }
            }
            break;
        }
        case 88834: {
            String text = inputPanel.field.getText();
            clearPopups();
            if (!text.equals("")) {
                try {
                    int count;
                    // Only strictly positive amounts are sent; zero, negative or unparsable text
                    // is dropped without a message.
                    if ((count = Integer.parseInt(text)) <= 0) {
                        return;
                    }
                    PacketSender.getInstance().sendPositiveAmount(count);
                    return;
                } catch (Exception _ignored) {
                    return;
                }
            }
            break;
        }
        case 88835: {
            // data holds the bag index as text. The quantity has to be above zero and strictly
            // below the stack size, so with 10 in the stack, 1 to 9 are sent and 10 shows the
            // invalid quantity message. Text that does not parse counts as zero.
            int idx = Integer.parseInt((String) data);
            int qty;
            try {
                qty = Integer.parseInt(inputPanel.field.getText());
            } catch (NumberFormatException e) {
                qty = 0;
            }
            activeDialog = null;
            if (qty > 0 && qty < Player.getInstance().bagItems[idx].quantity) {
                PacketSender.getInstance().sendItemQuantity(idx, qty);
                return;
            }
            showInfo(Texts.invalidQuantityText);
            return;
        }
        case 88836:
            // Switches the field to mode constants[21] before showing the code prompt, whose send
            // item carries constants[60].
            inputPanel.field.setMode(constants[21]);
            inputPanel.show(Texts.enterCodeText, new MenuItem(Texts.sendLabel, instance, constants[60], null), constants[0]);
            return;
        case 88837: {
            String text = inputPanel.field.getText();
            clearPopups();
            try {
                // The text is trimmed before parsing, and a parse failure ends the case silently
                // after the popups are cleared.
                PacketSender.getInstance().sendCode(Integer.parseInt(text.trim()));
                return;
            } catch (Exception _ignored) {
                return;
            }
        }
        case 88838: {
            String first = nameInputPanel.firstField.getText().trim();
            String second = nameInputPanel.secondField.getText().trim();
            clearPopups();
            // Both trimmed fields have to reach constants[21] characters before parsing, and then
            // both values have to be at least constants[61]. Each failure shows its own message:
            // too short, too small, or not a number.
            if (first.length() >= constants[21] && second.length() >= constants[21]) {
                try {
                    int a = Integer.parseInt(first);
                    int b = Integer.parseInt(second);
                    if (a >= constants[61] && b >= constants[61]) {
                        PacketSender.getInstance().sendNumberPair(a, b);
                        return;
                    }
                    showInfo(Texts.valueTooSmallText);
                    return;
                } catch (Exception _ignored) {
                    showInfo(Texts.invalidNumberText);
                    return;
                }
            }
            showInfo(Texts.inputTooShortText);
            return;
        }
        case 88839: {
            String text = inputPanel.field.getText();
            clearPopups();
            try {
                // The parse only validates. The original text, not the number, travels as the
                // confirmation's data with code constants[62], and code constants[52] cancels.
                Integer.parseInt(text);
                showDialogPair(Texts.confirmNumberText, constants[62], text, constants[52], null);
                return;
            } catch (Exception _ignored) {
                Notifier.show(Texts.notANumberText, constants[31], BitmapFont.warningFont);
                return;
            }
        }
        case 88840: {
            Player player = (Player) data;
            clearPopups();
            PacketSender.getInstance().sendPlayerAccept(player.playerId);
            return;
        }
        case 88841: {
            Player player = (Player) data;
            clearPopups();
            PacketSender.getInstance().sendPlayerReject(player.playerId);
            return;
        }
        case 88842:
            PacketSender.getInstance().sendListRequest();
            return;
        case 88843: {
            String name = inputPanel.field.getText();
            clearPopups();
            if (name.equals("")) {
                showInfo(Texts.emptyNameText);
                return;
            }
            PacketSender.getInstance().sendName(name);
            return;
        }
        case 888181: {
            short code = ((Short) data).shortValue();
            PacketSender.getInstance().sendShortTextReply((short) code, inputPanel.field.getText());
            clearPopups();
            return;
        }
        case 888361: {
            String text = inputPanel.field.getText();
            clearPopups();
            // Input shorter than constants[21] characters shows the too-short message. Otherwise
            // the number is sent, or the invalid number message appears if it does not parse.
            if (text.length() >= constants[21] && !text.equals("")) {
                try {
                    PacketSender.getInstance().sendNumber(Integer.parseInt(text));
                    return;
                } catch (Exception _ignored) {
                    showInfo(Texts.invalidNumberText);
                    return;
                }
            }
            showInfo(Texts.inputTooShortText);
            return;
        }
        case 888391:
            try {
                clearPopups();
                // data has to be numeric text; a failed parse is swallowed after the popups are
                // already cleared.
                int lvl = Integer.parseInt((String) data);
                PacketSender.getInstance().sendLevel(lvl);
                return;
            } catch (Exception _ignored) {
                return;
            }
        case 2042001:
            AppLauncher.instance.notifyUser();
            return;
        case 2042002:
            activeDialog = null;
            // The dialog is dropped and the screens are rebuilt by initScreens before the
            // reconnect starts.
            initScreens();
            Reconnector.getInstance().start();
            Reconnector.getInstance();
            return;
        case 13000712: {
            SyncVector items = new SyncVector();
            // Fills the chat panel with two fixed items carrying constants[56] and constants[57].
            items.addElement(new MenuItem(strLabelA, instance, constants[56], null));
            items.addElement(new MenuItem(strLabelB, instance, constants[57], null));
            chatPanel.setItems(items);
            return;
        }
        // 13000713 and 13000714 are accepted and ignored, so they never reach the
        // DelayedDispatcher checks.
        case 13000713:
            return;
        case 13000714:
            return;
        default:
            break;
        }
        // Codes held in DelayedDispatcher fields are tested here in order. The first three clear
        // popups before acting, while the cancel code drops only the dialog and the pending URL.
        if (cmd == DelayedDispatcher.cmdSchedule) {
            clearPopups();
            DelayedDispatcher.scheduleFromSource();
            return;
        }
        if (cmd == DelayedDispatcher.cmdRestart) {
            clearPopups();
            DelayedDispatcher.restart();
            return;
        }
        if (cmd == DelayedDispatcher.cmdReset) {
            clearPopups();
            DelayedDispatcher.reset();
            return;
        }
        if (cmd == DelayedDispatcher.cmdCancel) {
            activeDialog = null;
            AppLauncher.pendingUrl = null;
            AppLauncher.resetPending();
        }
    }

    /**
     * Returns whether a slot was taken. It fails in low graphics mode or when the target slot is
     * still busy; on success it starts the slot's frame at constants[2] at the given position.
     * tickSlots later advances the frame and frees the slot.
     */
    public final boolean claimSlot(int pid, int x, int y) {
        if (lowGraphics) {
            return constants[2] != 0;
        }
        // the effect goes to the slot opposite to the given one
        int slot = pid == constants[0] ? constants[2] : constants[0];
        if (slotState[slot] != constants[9]) {
            return constants[2] != 0;
        }
        slotState[slot] = constants[2];
        slotX[slot] = x;
        slotY[slot] = y;
        return constants[0] != 0;
    }

    /**
     * Only busy slots inside the view are drawn; slot i shows frame slotState[i] of tileImages row
     * i, anchored with constants[13].
     */
    public final void drawSlotEffects(ScaledGraphics g) {
        if (!lowGraphics) {
            for (int i = constants[2]; i < constants[1]; i++) {
                if (slotState[i] != constants[9] && isInView(slotX[i], slotY[i])) {
                    g.drawImage(tileImages[i][slotState[i]], slotX[i], slotY[i], constants[13]);
                }
            }
        }
    }

    @Override
    protected final void pointerDragged(int x, int y) {
        // pointerStill is cleared once the drag moves at least constants[14] pixels from the press
        // point on either axis, and it is not restored if the pointer comes back.
        if (MathUtil.abs(x - pressX) >= constants[14] || MathUtil.abs(y - pressY) >= constants[14]) {
            pointerStill = constants[2] != 0;
        }
        pointerX = x;
        pointerY = y;
        // touchIndex is advanced before the write and reset to constants[2] when it passes
        // constants[13], so each new position overwrites the oldest entry in the ring.
        if ((touchIndex += constants[0]) > constants[13]) {
            touchIndex = constants[2];
        }
        touchPoints[touchIndex] = new Offset(x, y);
    }

    @Override
    protected final void pointerReleased(int x, int y) {
        // pointerHeld is raised on release, so the isPointerIn methods keep testing the release
        // position until clearPressFlags clears it.
        pointerDown = constants[2] != 0;
        pointerHeld = constants[0] != 0;
        Screen.pressedItem = constants[9];
        pointerX = x;
        pointerY = y;
    }

    @Override
    protected final void pointerPressed(int x, int y) {
        pointerDown = constants[0] != 0;
        pointerStill = constants[0] != 0;
        // The press position is stored apart from the current position so that pointerDragged can
        // measure drift from it; lastInputTime also feeds isTapDelayOver and the idle exit.
        lastInputTime = System.currentTimeMillis();
        pressX = x;
        pressY = y;
        pointerX = x;
        pointerY = y;
    }
    /**
     * Measures from the last key or pointer press. With a press at 1000 ms, a call at 1700 ms
     * takes the constants[2] branch, and a call at 1800 ms takes the constants[0] branch.
     */
    public static boolean isTapDelayOver() {
        if (System.currentTimeMillis() - lastInputTime >= 800L) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }
    /**
     * Packs threadId and okMsg into a vector as the confirm item's data, which onResult receives
     * back with command constants[55]; cancel uses constants[52].
     */
    public final void showConfirm(String okLabel, String cancelLabel, short threadId, String okMsg, String message) {
        SyncVector okData = new SyncVector();
        okData.addElement(threadId);
        okData.addElement(okMsg);
        dialogs.init(message, new MenuItem(okLabel, this, constants[55], okData), null, new MenuItem(cancelLabel, this, constants[52], null));
        activeDialog = dialogs;
    }

    /**
     * Undoes keyPressed per key slot. It clears keyHeld and sets keyRepeatFlags, except for the
     * -1/-38, -2/-39, -3 and -4 codes. Directional codes share slots with digit codes; for
     * example, both fire codes and code 53 use constants[8]. lastKeyCode is reset on every
     * release.
     */
    @Override
    protected final void keyReleased(int keyCode) {
        lastKeyCode = constants[2];
        if (keyCode == -39 || keyCode == -2) {
            keyHeld[constants[23]] = constants[2] != 0;
        } else if (keyCode == -38 || keyCode == -1) {
            keyHeld[constants[1]] = constants[2] != 0;
        } else if (keyCode == -22 || keyCode == -7) {
            keyHeld[constants[32]] = constants[2] != 0;
            keyRepeatFlags[constants[32]] = constants[0] != 0;
        } else if (keyCode == -21 || keyCode == -6) {
            keyHeld[constants[25]] = constants[2] != 0;
            keyRepeatFlags[constants[25]] = constants[0] != 0;
        } else if (keyCode == -5 || keyCode == 10) {
            keyHeld[constants[8]] = constants[2] != 0;
            keyRepeatFlags[constants[8]] = constants[0] != 0;
        } else if (keyCode == -4) {
            keyHeld[constants[21]] = constants[2] != 0;
        } else if (keyCode == -3) {
            keyHeld[constants[18]] = constants[2] != 0;
        } else if (keyCode == 35) {
            keyHeld[constants[24]] = constants[2] != 0;
            keyRepeatFlags[constants[24]] = constants[0] != 0;
        } else if (keyCode == 42) {
            keyHeld[constants[14]] = constants[2] != 0;
            keyRepeatFlags[constants[14]] = constants[0] != 0;
        } else if (keyCode == 48) {
            keyHeld[constants[2]] = constants[2] != 0;
            keyRepeatFlags[constants[2]] = constants[0] != 0;
        } else if (keyCode == 49) {
            // Codes 49 to 54 and 56 are released only while the game screen is current, number
            // keys are enabled and the overlay is hidden. keyPressed adds a movementLocked check
            // for some of them, which this path does not make, so a held flag set before locking
            // is still cleared.
            if (currentScreen == GameScreen.screen && numberKeysEnabled && !OverlayPanel.getInstance().visible) {
                keyHeld[constants[0]] = constants[2] != 0;
                keyRepeatFlags[constants[0]] = constants[0] != 0;
            }
        } else if (keyCode == 50) {
            if (currentScreen == GameScreen.screen && numberKeysEnabled && !OverlayPanel.getInstance().visible) {
                keyHeld[constants[1]] = constants[2] != 0;
                keyRepeatFlags[constants[1]] = constants[0] != 0;
            }
        } else if (keyCode == 51) {
            if (currentScreen == GameScreen.screen && numberKeysEnabled && !OverlayPanel.getInstance().visible) {
                keyHeld[constants[13]] = constants[2] != 0;
                keyRepeatFlags[constants[13]] = constants[0] != 0;
            }
        } else if (keyCode == 52) {
            if (currentScreen == GameScreen.screen && numberKeysEnabled && !OverlayPanel.getInstance().visible) {
                keyHeld[constants[18]] = constants[2] != 0;
                keyRepeatFlags[constants[18]] = constants[0] != 0;
            }
        } else if (keyCode == 53) {
            if (currentScreen == GameScreen.screen && numberKeysEnabled && !OverlayPanel.getInstance().visible) {
                keyHeld[constants[8]] = constants[2] != 0;
                keyRepeatFlags[constants[8]] = constants[0] != 0;
            }
        } else if (keyCode == 54) {
            if (currentScreen == GameScreen.screen && numberKeysEnabled && !OverlayPanel.getInstance().visible) {
                keyHeld[constants[21]] = constants[2] != 0;
                keyRepeatFlags[constants[21]] = constants[0] != 0;
            }
        } else if (keyCode == 55) {
            // Codes 55 and 57 skip the game screen conditions on both press and release.
            keyHeld[constants[15]] = constants[2] != 0;
            keyRepeatFlags[constants[15]] = constants[0] != 0;
        } else if (keyCode == 56) {
            if (currentScreen == GameScreen.screen && numberKeysEnabled && !OverlayPanel.getInstance().visible) {
                keyHeld[constants[23]] = constants[2] != 0;
                keyRepeatFlags[constants[23]] = constants[0] != 0;
            }
        } else if (keyCode == 57) {
            keyHeld[constants[34]] = constants[2] != 0;
            keyRepeatFlags[constants[34]] = constants[0] != 0;
        }
    }
    /**
     * Answers only while the pointer is down or still held after release. The bounds are
     * inclusive, so x = 10 and w = 20 accept pointerX from 10 through 30, a span of 21 pixels.
     */
    public static boolean isPointerInRect(int x, int y, int w, int h) {
        if (!pointerDown && !pointerHeld) {
            return constants[2] != 0;
        }
        if (pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }
    /**
     * Adds the camera offset to the pointer first, so the rectangle is given in world coordinates;
     * the test is otherwise the same as isPointerInRect.
     */
    public static boolean isPointerInWorldRect(int x, int y, int w, int h) {
        int ptrX = pointerX + GameScreen.cameraX;
        int ptrY = GameScreen.cameraY + pointerY;
        if (!pointerDown && !pointerHeld) {
            return constants[2] != 0;
        }
        if (ptrX >= x && ptrX <= x + w && ptrY >= y && ptrY <= y + h) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }
    /**
     * Compares world coordinates with the camera box. The bottom edge is extended by
     * constants[46], so points up to that far below the view still count; the other three edges
     * are exact.
     */
    public static boolean isInView(int screenX, int screenY) {
        if (screenX < GameScreen.cameraX) {
            return constants[2] != 0;
        }
        if (screenX > GameScreen.cameraX + GameScreen.viewWidth) {
            return constants[2] != 0;
        }
        if (screenY < GameScreen.cameraY) {
            return constants[2] != 0;
        }
        if (screenY <= GameScreen.cameraY + GameScreen.viewHeight + constants[46]) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }
    /**
     * Creates the object on first use only; because the constructor also stores itself, a direct
     * new Clock() replaces the stored instance.
     */
    public static Clock getInstance() {
        if (instance == null) {
            instance = new Clock();
        }
        return instance;
    }
    /**
     * Same inclusive-bounds test as isPointerInRect.
     */
    public static boolean isPointerInArea(int x, int y, int w, int h) {
        if (!pointerDown && !pointerHeld) {
            return constants[2] != 0;
        }
        if (pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }
    /**
     * Like isPointerInWorldRect, but shifted by the given viewport's offsets instead of the
     * camera's.
     */
    public static boolean isPointerInOffset(int x, int y, int w, int h, Viewport viewport) {
        int ptrX = pointerX + viewport.offsetX;
        int ptrY = viewport.offsetY + pointerY;
        if (!pointerDown && !pointerHeld) {
            return constants[2] != 0;
        }
        if (ptrX >= x && ptrX <= x + w && ptrY >= y && ptrY <= y + h) {
            return constants[0] != 0;
        }
        return constants[2] != 0;
    }
    /**
     * Config.imageSet picks one of two fixed prefixes, or the path falls back to
     * ScaledGraphics.imagePath. Any failure in Image.createImage is swallowed and null is
     * returned, so callers have to allow for a null image.
     */
    static public Image loadImage(String imgName) {
        String path;
        if (Config.imageSet == constants[1]) {
            path = strUrlPrefixA.concat(String.valueOf(imgName));
        } else if (Config.imageSet == constants[0]) {
            path = strUrlPrefixB.concat(String.valueOf(imgName));
        } else {
            path = new StringBuilder().append(ScaledGraphics.imagePath).append(imgName).toString();
        }
        Image img = null;
        try {
            img = Image.createImage(path);
        } catch (Exception _ignored) {
        }
        return img;
    }
    public static void drawSpinner(int x, int y, ScaledGraphics g, boolean unused) {
        // The spinner frames sit in one strip: frameCounter % constants[13] picks the frame,
        // shifting it left by constants[18] gives the source y, and a square region of side
        // constants[22] is drawn.
        int frame = frameCounter % constants[13];
        g.drawRegion(spinnerImage, constants[2], frame << constants[18], constants[22], constants[22], constants[2], x, y, constants[13]);
    }
    /**
     * Chooses one painting path, in this order: a flat fill for simple graphics or either imageSet
     * value, a flashing fill while shaking, a flat bgColor fill when no layout or images exist,
     * and then one of three level ranges that tile layers from back to front.
     */
    public static void drawBackground(ScaledGraphics g) {
        if (Config.simpleGraphics) {
            g.setColor(constants[2]);
            g.fillRect(constants[2], constants[2], GameScreen.viewWidth, GameScreen.viewHeight);
            return;
        } else if (Config.imageSet == constants[0] || Config.imageSet == constants[1]) {
            g.setColor(constants[2]);
            g.fillRect(constants[2], constants[2], GameScreen.viewWidth, GameScreen.viewHeight);
            return;
        }

        // While shaking, the fill alternates between constants[16] and constants[2] depending on
        // frameCounter % constants[14], so the scene is replaced by a flash.
        if (shaking) {
            if (frameCounter % constants[14] > constants[15]) {
                g.setColor(constants[16]);
            } else {
                g.setColor(constants[2]);
            }
            g.fillRect(constants[2], constants[2], GameScreen.viewWidth, GameScreen.viewHeight);
            return;
        }
        if (!hasLayout || lowGraphics || slotImages == null) {
            g.setColor(bgColor);
            g.fillRect(constants[2], constants[2], GameScreen.viewWidth, GameScreen.viewHeight);
            return;
        }
        g.setColor(bgColor);
        // The flat color stops at panelTop; the area below is left to the layers.
        g.fillRect(constants[2], constants[2], GameScreen.viewWidth, panelTop);
        if (levelId >= 0 && levelId <= constants[0]) {
            if (slotImages[constants[2]] != null) {
                // Each tiled layer starts at -((cameraX >> shift) % width) and steps right until
                // it passes viewWidth, so it moves at a fraction of the camera speed and wraps.
                // With cameraX 500, shift 2 and width 48, 500 >> 2 is 125 and 125 % 48 is 29, so
                // tiles go at -29, 19, 67 and onward. In this first range the shift, modulus and
                // step are fixed per layer instead of taken from tileShifts and slotWidths.
                for (int dx = -((GameScreen.cameraX >> constants[0]) % constants[17]); dx < GameScreen.viewWidth; dx += 24) {
                    g.drawImage(slotImages[constants[2]], dx, headerY, constants[2]);
                }
            }
            if (slotImages[constants[0]] != null) {
                for (int dx = -((GameScreen.cameraX >> constants[1]) % constants[17]); dx < GameScreen.viewWidth; dx += 24) {
                    g.drawImage(slotImages[constants[0]], dx, footerY, constants[2]);
                }
            }
            if (slotImages[constants[13]] != null) {
                for (int dx = -((GameScreen.cameraX >> constants[18]) % constants[19]); dx < GameScreen.viewWidth; dx += 64) {
                    g.drawImage(slotImages[constants[13]], dx, bottomY, constants[2]);
                }
            }
            if (overlayImage != null) {
                g.drawImage(overlayImage, bannerX, bannerY, constants[13]);
            }
            // The first range draws constants[1] scroll copies, while the middle range draws as
            // many as scrollX holds.
            if (scrollImage != null) {
                for (int ims = constants[2]; ims < constants[1]; ims++) {
                    g.drawImage(scrollImage, scrollX[ims], scrollY[ims], constants[13]);
                }
            }
            if (slotImages[constants[1]] != null) {
                for (int dx = -((GameScreen.cameraX >> constants[13]) % constants[20]); dx < GameScreen.viewWidth; dx += 192) {
                    g.drawImage(slotImages[constants[1]], dx, lowerY, constants[2]);
                }
            }
            return;
        } else if (levelId >= constants[1] && levelId <= constants[21]) {
            if (overlayImage != null) {
                g.drawImage(overlayImage, bannerX, bannerY, constants[13]);
            }
            if (scrollImage != null) {
                for (int ims = constants[2]; ims < scrollX.length; ims++) {
                    g.drawImage(scrollImage, scrollX[ims], scrollY[ims], constants[13]);
                }
            }
            if (levelId != constants[1]) {
                if (slotImages[constants[13]] != null) {
                    for (int dx = -((GameScreen.cameraX >> tileShifts[constants[13]]) % slotWidths[constants[13]]); dx < GameScreen.viewWidth; dx += slotWidths[constants[13]]) {
                        g.drawImage(slotImages[constants[13]], dx, bottomY, constants[2]);
                    }
                }
                if (slotImages[constants[1]] != null) {
                    for (int dx = -((GameScreen.cameraX >> tileShifts[constants[1]]) % slotWidths[constants[1]]); dx < GameScreen.viewWidth; dx += slotWidths[constants[1]]) {
                        g.drawImage(slotImages[constants[1]], dx, lowerY, constants[2]);
                    }
                }
                if (slotImages[constants[0]] != null) {
                    for (int dx = -((GameScreen.cameraX >> tileShifts[constants[0]]) % slotWidths[constants[0]]); dx < GameScreen.viewWidth; dx += slotWidths[constants[0]]) {
                        g.drawImage(slotImages[constants[0]], dx, middleY, constants[2]);
                    }
                }
                if (slotImages[constants[2]] != null) {
                    for (int dx = -((GameScreen.cameraX >> tileShifts[constants[2]]) % slotWidths[constants[2]]); dx < GameScreen.viewWidth; dx += slotWidths[constants[2]]) {
                        g.drawImage(slotImages[constants[2]], dx, upperY, constants[2]);
                    }
                }
            }
            return;
        } else if (levelId < constants[15] || levelId > constants[22]) {
            return;
        }
        // The third range fills the whole view again, covering the earlier fill that stopped at
        // panelTop.
        g.setColor(bgColor);
        g.fillRect(constants[2], constants[2], GameScreen.viewWidth, GameScreen.viewHeight);
        if (levelId != constants[23] && slotImages[constants[13]] != null) {
            for (int dx = -((GameScreen.cameraX >> tileShifts[constants[13]]) % slotWidths[constants[13]]); dx < GameScreen.viewWidth; dx += slotWidths[constants[13]]) {
                if (levelId != constants[24] && levelId != constants[25]) {
                    g.drawImage(slotImages[constants[13]], dx, bottomY, constants[2]);
                } else {
                    // Two levels pin this layer to the bottom of the view instead of bottomY.
                    g.drawImage(slotImages[constants[13]], dx, GameScreen.viewHeight - ScaledGraphics.imageHeight(slotImages[constants[13]]), constants[2]);
                }
            }
        }
        if (levelId != constants[23] && levelId != constants[24] && levelId != constants[25] && slotImages[constants[1]] != null) {
            // Map type constants[26] draws a single copy of this layer at x = viewWidth instead of
            // tiling it.
            if (Stage.mapType == constants[26]) {
                g.drawImage(slotImages[constants[1]], GameScreen.viewWidth, lowerY, constants[2]);
            } else {
                for (int dx = -((GameScreen.cameraX >> tileShifts[constants[1]]) % slotWidths[constants[1]]); dx < GameScreen.viewWidth; dx += slotWidths[constants[1]]) {
                    if (levelId == constants[27]) {
                        g.drawImage(slotImages[constants[1]], dx, lowerY + constants[25], constants[2]);
                    } else {
                        g.drawImage(slotImages[constants[1]], dx, lowerY, constants[2]);
                    }
                }
            }
        }
        if (levelId != constants[24] && levelId != constants[25] && slotImages[constants[0]] != null && Stage.mapType != constants[28]) {
            for (int dx = -((GameScreen.cameraX >> tileShifts[constants[0]]) % slotWidths[constants[0]]); dx < GameScreen.viewWidth; dx += slotWidths[constants[0]]) {
                g.drawImage(slotImages[constants[0]], dx, middleY, constants[2]);
            }
        }
        // For two map types, a band of color constants[30] is filled from constants[31] below
        // upperY down past the view bottom, before the front layer is drawn over it.
        if (Stage.mapType == constants[26] || Stage.mapType == constants[29]) {
            g.setColor(constants[30]);
            g.fillRect(constants[2], upperY + constants[31], GameScreen.viewWidth, GameScreen.viewHeight);
        }
        if (slotImages[constants[2]] != null) {
            for (int dx = -((GameScreen.cameraX >> tileShifts[constants[2]]) % slotWidths[constants[2]]); dx < GameScreen.viewWidth; dx += slotWidths[constants[2]]) {
                g.drawImage(slotImages[constants[2]], dx, upperY, constants[2]);
            }
        }
        if (scrollImage != null) {
            // Two levels draw their scroll copies constants[33] higher than their stored
            // positions.
            if (levelId != constants[32] && levelId != constants[6]) {
                for (int ims = constants[2]; ims < constants[1]; ims++) {
                    g.drawImage(scrollImage, scrollX[ims], scrollY[ims], constants[13]);
                }
            } else {
                for (int ims = constants[2]; ims < constants[1]; ims++) {
                    g.drawImage(scrollImage, scrollX[ims], scrollY[ims] - constants[33], constants[13]);
                }
            }
        }
    }
    // Strings are stored encrypted with a two-byte checksum at the end
    static private String decodeString(byte[] encoded) {
        int dataLen = encoded.length - 2;
        byte[] decoded = new byte[dataLen];
        byte[] key = { };
        // Each data byte is XORed with (i * 13) & 0xFF and with the key byte at (i * 7 + 3) & 0xF.
        // The key byte at i & 0xF is then subtracted, and the result is masked back into the range
        // 0 to 255.
        for (int i = 0; i < dataLen; i++) {
            int b = (encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF);
            b -= (key[i & 0xF] & 0xFF);
            b &= 0xFF;
            decoded[i] = (byte) b;
        }
        // The checksum is a rolling hash kept to 16 bits: each step multiplies by 31 and adds a
        // decoded byte. It is compared with the last two encoded bytes read high byte first.
        // Decoded bytes 1 and 2 give 1, then 1 * 31 + 2 = 33, so the trailer has to be 0 and 33. A
        // mismatch or a UTF-8 failure gives an empty string.
        int cksum = 0;
        for (int i = 0; i < dataLen; i++) {
            cksum = (cksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);
        if (cksum != stored) {
            return "";
        }
        try {
            return new String(decoded, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * Four characters form one value, most significant first: characters 0, 0, 1 and 44 give 1 *
     * 256 + 44 = 300. One to three trailing characters are dropped by the integer division.
     */
    private static void initConstants() {
        String packed = strPacked;
        int numConsts = packed.length() / 4;
        constants = new int[numConsts];
        for (int ci = 0; ci < numConsts; ci++) {
            constants[ci] = (packed.charAt(ci * 4) << 24) | (packed.charAt(ci * 4 + 1) << 16) | (packed.charAt(ci * 4 + 2) << 8) | packed.charAt(ci * 4 + 3);
        }
    }

    /**
     * The title travels as the yes item's data under command constants[54], and extraData becomes
     * the message; the no item carries constants[52].
     */
    public final void showDialogWithButtons(String yesBtnText, String noBtnText, String title, String extraData) {
        dialogs.init(extraData, new MenuItem(yesBtnText, this, constants[54], title), null, new MenuItem(noBtnText, this, constants[52], null));
        activeDialog = dialogs;
    }

    @Override
    protected final void keyPressed(int keyCode) {
        // lastInputTime is updated before any routing, so even keys taken by a dialog count as
        // activity for the idle exit and for isTapDelayOver.
        lastInputTime = System.currentTimeMillis();
        // lastKeyCode keeps only codes in the two listed ranges or equal to one of four single
        // constants; any other code leaves the previous value.
        if (keyCode >= constants[36] && keyCode <= constants[41] || keyCode >= constants[42] && keyCode <= constants[43]
                || keyCode == constants[14] || keyCode == constants[23] || keyCode == constants[32] || keyCode == constants[44]) {
            lastKeyCode = keyCode;
        }
        // An open dialog takes the key exclusively: the screen never sees it, no key flags are set
        // and lastKeyCode is reset.
        if (activeDialog != null) {
            activeDialog.onKey(keyCode);
            lastKeyCode = constants[2];
            return;
        }
        // The screen gets the key before the flags are set, so its onKey sees the flags as they
        // were before this press.
        currentScreen.onKey(keyCode);
        if (keyCode == -39 || keyCode == -2) {
            if (currentScreen instanceof GameScreen) {
                Player.getInstance();
            }
            keyHeld[constants[23]] = constants[0] != 0;
            keyPressedFlags[constants[23]] = constants[0] != 0;
        } else if (keyCode == -38 || keyCode == -1) {
            if (currentScreen instanceof GameScreen) {
                Player.getInstance();
            }
            keyHeld[constants[1]] = constants[0] != 0;
            keyPressedFlags[constants[1]] = constants[0] != 0;
        } else if (keyCode == -22 || keyCode == -7) {
            keyHeld[constants[32]] = constants[0] != 0;
            keyPressedFlags[constants[32]] = constants[0] != 0;
        } else if (keyCode == -21 || keyCode == -6) {
            keyHeld[constants[25]] = constants[0] != 0;
            keyPressedFlags[constants[25]] = constants[0] != 0;
        } else if (keyCode == -5 || keyCode == 10) {
            // With the overlay panel open, the fire keys go to it as command constants[45] and set
            // no flags. Otherwise, when the game screen has no target, auto mode is set from
            // constants[2] before the flags are set.
            if (OverlayPanel.getInstance().visible) {
                OverlayPanel.getInstance().onResult(constants[45], null);
                return;
            }
            if (currentScreen instanceof GameScreen) {
                Player.getInstance();
            }
            if (!GameScreen.hasTarget()) {
                Config.setAutoMode(constants[2] != 0);
            }
            keyHeld[constants[8]] = constants[0] != 0;
            keyPressedFlags[constants[8]] = constants[0] != 0;
        } else if (keyCode == -4) {
            if (currentScreen instanceof GameScreen) {
                Player.getInstance();
            }
            keyHeld[constants[21]] = constants[0] != 0;
            keyPressedFlags[constants[21]] = constants[0] != 0;
        } else if (keyCode == -3) {
            if (currentScreen instanceof GameScreen) {
                Player.getInstance();
            }
            keyHeld[constants[18]] = constants[0] != 0;
            keyPressedFlags[constants[18]] = constants[0] != 0;
        } else if (keyCode == 35) {
            keyHeld[constants[24]] = constants[0] != 0;
            keyPressedFlags[constants[24]] = constants[0] != 0;
        } else if (keyCode == 42) {
            keyHeld[constants[14]] = constants[0] != 0;
            keyPressedFlags[constants[14]] = constants[0] != 0;
        } else if (keyCode == 48) {
            keyHeld[constants[2]] = constants[0] != 0;
            keyPressedFlags[constants[2]] = constants[0] != 0;
        } else if (keyCode == 49) {
            if (currentScreen == GameScreen.screen && numberKeysEnabled && !OverlayPanel.getInstance().visible) {
                keyHeld[constants[0]] = constants[0] != 0;
                keyPressedFlags[constants[0]] = constants[0] != 0;
            }
        } else if (keyCode == 50) {
            // Codes 50, 52, 53, 54 and 56 are also blocked while GameScreen.movementLocked is set;
            // codes 49 and 51 need only the game screen conditions.
            if (currentScreen == GameScreen.screen && numberKeysEnabled && !OverlayPanel.getInstance().visible && !GameScreen.movementLocked) {
                keyHeld[constants[1]] = constants[0] != 0;
                keyPressedFlags[constants[1]] = constants[0] != 0;
            }
        } else if (keyCode == 51) {
            if (currentScreen == GameScreen.screen && numberKeysEnabled && !OverlayPanel.getInstance().visible) {
                keyHeld[constants[13]] = constants[0] != 0;
                keyPressedFlags[constants[13]] = constants[0] != 0;
            }
        } else if (keyCode == 52) {
            if (currentScreen == GameScreen.screen && numberKeysEnabled && !OverlayPanel.getInstance().visible && !GameScreen.movementLocked) {
                keyHeld[constants[18]] = constants[0] != 0;
                keyPressedFlags[constants[18]] = constants[0] != 0;
            }
        } else if (keyCode == 53) {
            if (currentScreen == GameScreen.screen && numberKeysEnabled && !OverlayPanel.getInstance().visible && !GameScreen.movementLocked) {
                keyHeld[constants[8]] = constants[0] != 0;
                keyPressedFlags[constants[8]] = constants[0] != 0;
            }
        } else if (keyCode == 54) {
            if (currentScreen == GameScreen.screen && numberKeysEnabled && !OverlayPanel.getInstance().visible && !GameScreen.movementLocked) {
                keyHeld[constants[21]] = constants[0] != 0;
                keyPressedFlags[constants[21]] = constants[0] != 0;
            }
        } else if (keyCode == 55) {
            keyHeld[constants[15]] = constants[0] != 0;
            keyPressedFlags[constants[15]] = constants[0] != 0;
        } else if (keyCode == 56) {
            if (currentScreen == GameScreen.screen && numberKeysEnabled && !OverlayPanel.getInstance().visible && !GameScreen.movementLocked) {
                keyHeld[constants[23]] = constants[0] != 0;
                keyPressedFlags[constants[23]] = constants[0] != 0;
            }
        } else if (keyCode == 57) {
            keyHeld[constants[34]] = constants[0] != 0;
            keyPressedFlags[constants[34]] = constants[0] != 0;
        }
    }
    /**
     * Copy i advances by constants[0] on frames where frameCounter is divisible by (i +
     * constants[1]) << constants[13]. Addition binds tighter than the shift, so later copies move
     * less often. A copy that passes viewWidth plus the image width shifted right by constants[0]
     * restarts at minus that same amount.
     */
    public static void updateScroll() {
        if (!lowGraphics && scrollImage != null) {
            for (int i = constants[2]; i < scrollX.length; i++) {
                if (frameCounter % (i + constants[1] << constants[13]) == 0) {
                    scrollX[i] += constants[0];
                    if (scrollX[i] > GameScreen.viewWidth + (ScaledGraphics.imageWidth(scrollImage) >> constants[0])) {
                        scrollX[i] = -(ScaledGraphics.imageWidth(scrollImage) >> constants[0]);
                    }
                }
            }
        }
    }

    /**
     * Advances each busy slot by one frame and moves it: slot 0 goes left, every other slot goes
     * right, and all go up. A slot whose frame reaches constants[8] becomes free again but still
     * moves on that tick.
     */
    public final void tickSlots() {
        if (!lowGraphics) {
            for (int i = constants[2]; i < constants[1]; i++) {
                if (slotState[i] != constants[9]) {
                    slotState[i] += constants[0];
                    if (slotState[i] >= constants[8]) {
                        slotState[i] = constants[9];
                    }
                    if (i == 0) {
                        slotX[i] -= constants[0];
                    } else {
                        slotX[i] += constants[0];
                    }
                    slotY[i] -= constants[0];
                }
            }
        }
    }

    /**
     * The whole paint runs inside a try, so an exception drops the rest of the frame silently. The
     * translation is reset after the screen paints, so the banner, the dialog or chat panel and
     * the overlays draw in plain screen coordinates whatever offset the screen left behind.
     */
    @Override
    protected final void paint(Graphics g) {
        try {
            graphicsWrap.graphics = g;
            if (currentScreen != null && !paused) {
                currentScreen.paint(graphicsWrap);
                graphicsWrap.setClip(constants[2], constants[2], screenWidth, screenHeight);
            }
            graphicsWrap.translate(-graphicsWrap.getTranslateX(), -graphicsWrap.getTranslateY());
            graphicsWrap.setClip(constants[2], constants[2], screenWidth, screenHeight);
            MessageBanner.paint(graphicsWrap);
            if (activeDialog != null) {
                activeDialog.paint(graphicsWrap);
            } else if (chatPanel.active) {
                chatPanel.paint(graphicsWrap);
            }
            GameScreen.paintOverlay(graphicsWrap);
            // The countdown box, spinner and text appear only while countdownSeconds is positive.
            if (countdownSeconds <= 0) {
                return;
            }
            ScreenPainter.drawPanel(constants[46], screenHeight - constants[47], screenWidth - constants[10], constants[48], graphicsWrap);
            graphicsWrap.drawRegion(spinnerImage, constants[2], frameCounter % constants[13] << constants[18], constants[22], constants[22],
                    constants[2], halfScreenWidth, screenHeight - constants[49], constants[13]);
            BitmapFont.defaultFont.drawString(graphicsWrap, strCountdownPrefix + countdownSeconds, halfScreenWidth, screenHeight - constants[50], constants[1]);
        } catch (Exception _ignored) {
        }
    }

    /**
     * Runs on the loop thread when run sees restartFlag. The flag is cleared before the try, so a
     * failing step is not retried each frame. The steps run in order inside one try, so an
     * exception skips the rest, including emptying the entity, item, pending and effect lists.
     */
    public final void restart() {
        restartFlag = constants[2] != 0;
        gameState.show();
        try {
            Player.reset();
            GameScreen.clearMap();
            GameScreen.clearEffects();
            clearPopups();
            MessageBanner.reset();
            GameScreen.setRunning(constants[0] != 0);
            GameScreen.cameraX = constants[12];
            loadLevel(Stage.backgroundId);
            GameScreen.entityList.removeAllElements();
            GameScreen.itemList.removeAllElements();
            GameScreen.pendingList.removeAllElements();
            GameScreen.effectList.removeAllElements();
            Player.pendingTarget = null;
        } catch (Exception _ignored) {
        }
    }

    /**
     * shakeTimer decreases only while shaking is set, and shaking ends on the first call that
     * takes the timer below zero.
     */
    public static void updateShake() {
        if (shaking && (shakeTimer -= constants[0]) < 0) {
            shaking = constants[2] != 0;
        }
    }

    public final void startThread() {
        new Thread(this).start();
    }

    /**
     * Only sets flags: the restart itself happens on the loop thread during the next frame, and
     * clearing paused lets that frame update the screen again.
     */
    public final void requestRestart() {
        paused = constants[2] != 0;
        restartFlag = constants[0] != 0;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(10L);
        } catch (InterruptedException _ignored) {
        }
        running = constants[0] != 0;
        while (running) {
            try {
                long frameStart = System.currentTimeMillis();
                // animTick and slowTick each pulse for one frame. With lastAnimTime at 0, a frame
                // at 790 ms raises animTick and stores 790, and the next frame at 830 ms lowers
                // it. The !animTick test also rules out two pulses in a row.
                if (frameStart - lastAnimTime >= 780L && !animTick) {
                    lastAnimTime = frameStart;
                    animTick = constants[0] != 0;
                } else {
                    animTick = constants[2] != 0;
                }
                if (frameStart - lastSlowTickTime >= 7800L && !slowTick) {
                    lastSlowTickTime = frameStart;
                    slowTick = constants[0] != 0;
                } else {
                    slowTick = constants[2] != 0;
                }
                if (delay > 0) {
                    delay -= constants[0];
                }
                // blinkCounter cycles from constants[2] up to constants[10]. frameCounter wraps
                // after exceeding constants[11], and the 20 s idle check on the login screen
                // happens only at that wrap, so the exit can come up to one wrap period after the
                // 20 s mark.
                if ((Screen.blinkCounter += constants[0]) >= constants[10]) {
                    Screen.blinkCounter = constants[2];
                }
                if ((frameCounter += constants[0]) > constants[11]) {
                    // quit when left idle on the login screen
                    if (System.currentTimeMillis() - lastInputTime > 20000L && currentScreen == mainMenu) {
                        GameMidlet.instance.notifyDestroyed();
                    }
                    frameCounter = constants[2];
                }
                // When a dialog is present it is updated instead of the chat panel. The current
                // screen updates only when not paused, but it always ticks.
                if (currentScreen != null) {
                    if (activeDialog != null) {
                        activeDialog.update();
                    } else if (chatPanel.active) {
                        chatPanel.updateKeys();
                        chatPanel.updateAnimation();
                    }
                    if (!paused) {
                        currentScreen.update();
                    }
                    currentScreen.tick();
                }
                long now = System.currentTimeMillis();
                // The pending action fires once after its due time. active is cleared before the
                // command runs, so a command that throws is not retried, and only positive
                // commands are passed to GameScreen.
                if (PendingAction.active && now > PendingAction.dueTime) {
                    PendingAction.active = constants[2] != 0;
                    try {
                        if (PendingAction.command > 0) {
                            GameScreen.getInstance().onResult(PendingAction.command, null);
                        }
                    } catch (Exception _ignored) {
                    }
                }
                // The banner's displayTime counts down one step per frame, and the banner resets
                // when the count reaches exactly zero.
                if (MessageBanner.displayTime > 0 && (MessageBanner.displayTime -= constants[0]) == 0) {
                    MessageBanner.reset();
                }
                if (restartFlag) {
                    restart();
                }
                Timers.tick();
                Animations.update();
                DelayedDispatcher.flushPending();
                // Once per second the countdown drops by constants[0]; reaching zero starts the
                // AppMain worker.
                if (countdownSeconds > 0 && (nowMillis = System.currentTimeMillis()) - lastSecondTime >= 1000L) {
                    lastSecondTime = nowMillis;
                    if ((countdownSeconds -= constants[0]) == 0) {
                        AppMain.startWorker();
                    }
                }
                // serviceRepaints returns only after the pending paint has run, so the frame time
                // measured next includes painting.
                GameCanvas.instance.repaint();
                GameCanvas.instance.serviceRepaints();
                long c = System.currentTimeMillis() - frameStart;
                Config.recordFrameTime(c);
                // Sleeps for the rest of Config.frameDelay with a 1 ms floor. With a delay of 50
                // ms, a 20 ms frame sleeps 30 ms and a 70 ms frame sleeps 1 ms.
                long frameDelay = Config.frameDelay;
                try {
                    Thread.sleep(c < frameDelay ? frameDelay - c : 1L);
                } catch (InterruptedException _ignored2) {
                }
            } catch (Exception _ignored) {
                // An exception in a frame costs a one-second pause, after which the loop goes on
                // with the next frame.
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException _ignored2) {
                }
            }
        }
    }

    /**
     * In low graphics mode nothing is loaded and the second slot arrays stay null. Otherwise
     * constants[13] piece images are loaded, and both second slots start at the free marker
     * constants[9].
     */
    private static void loadSlotImages() {
        if (!lowGraphics) {
            spareImages = new Image[constants[13]];
            for (int i = constants[2]; i < constants[13]; i++) {
                spareImages[i] = loadImage(strPieceImagePrefix + i + strPngSuffix);
            }
            slotX2 = new int[constants[1]];
            slotY2 = new int[constants[1]];
            slotStates2 = new int[constants[1]];
            slotStates2[constants[2]] = slotStates2[constants[0]] = constants[9];
        }
    }

    public static boolean claimSecondSlot(int x, int y) {
        if (lowGraphics) {
            return constants[2] != 0;
        }
        // Picks second slot constants[2] if it is free, else slot constants[0]. If that one is
        // busy too, the call fails without changing any state.
        int pid = slotStates2[constants[2]] == constants[9] ? constants[2] : constants[0];
        if (slotStates2[pid] != constants[9]) {
            return constants[2] != 0;
        }
        slotStates2[pid] = constants[2];
        slotX2[pid] = x;
        slotY2[pid] = y;
        return constants[0] != 0;
    }
}
