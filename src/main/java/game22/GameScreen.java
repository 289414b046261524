/*
 * Runs the game's main canvas screen. The instance installs itself on GameCanvas, and its run loop
 * advances timers, updates the current DisplayScreen and any popup, fires deferred GameState
 * events, then repaints and sleeps to hold each frame near GameController.level milliseconds. Key
 * and pointer callbacks write the static keyHeld, keyPressed, keyReleased and pointer fields that
 * screens read and that clearKeys and clearFlags reset. setStage loads the parallax layer images
 * for a stage and computes their row positions, which drawLevel and updateScroll then read every
 * frame. Popup buttons call back into notify, which dispatches on the action id, mostly to
 * Connection requests.
 */
package game22;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Serves as the Listener for every Widget it creates through notify, and as the Runnable for the
 * frame loop that startThread begins.
 */
public final class GameScreen extends Renderer implements Listener, Runnable
{
    public static HudPainter overlay;
    public static GameMenu startScreen;
    /**
     * Ring buffer of drag positions filled by drawText; touchIndex wraps back to numConsts[2] once
     * it passes numConsts[13].
     */
    private static Bounds2[] touchHistory;
    private static Image backdrop;
    /**
     * Loop condition of run; the loop sets it when it starts and ends only after something clears
     * it.
     */
    public static boolean running;
    public static boolean paused;
    /**
     * Countdown that paint shows while it is positive; run lowers it once per elapsed second and
     * calls GameCore.startWorker when it reaches zero.
     */
    public static int secondsLeft;
    /**
     * One-iteration pulse: run raises it once at least 780 ms have passed since the last raise,
     * and the next iteration lowers it again.
     */
    public static boolean blinkOn;
    private static long lastBlinkTime;
    private static int levelBgColor;
    /**
     * Remaining tickFlash calls before flashing turns off; the flash ends on the call that takes
     * it below zero.
     */
    public static int flashTicks;
    public static int pointerX;
    /**
     * Y positions paired index by index with scrollX; both arrays are replaced together by
     * setStage.
     */
    private static int[] scrollY;
    /**
     * Counts down by numConsts[0] per loop iteration in run while it is positive.
     */
    public static int shakeTimer;
    /**
     * Top of layer 1 in the default stacking, directly above the bottom layer; setStage also
     * measures its vertical shift against it for most stages.
     */
    private static int rowY;
    /**
     * Current stage index chosen by setStage; drawLevel picks its branch and ShapeTable row from
     * it.
     */
    public static int stage;
    private static Image[] levelImages;
    public static int screenHeight;
    public static boolean hasPointerEvents;
    public static boolean hasNarrowPointer;
    /**
     * Write position in touchHistory; it advances before each write.
     */
    private static int touchIndex;
    /**
     * Set by setStage only when layer images are in use; when it is false, drawLevel fills the
     * background colour and returns.
     */
    private static boolean hasLayout;
    private static int row3Y;
    public static Image auxImage;
    public static int pointerY;
    /**
     * Release flags set in drawIcon for action and number keys; the arrow-style codes clear
     * keyHeld without setting an entry here.
     */
    private static boolean[] keyReleased;
    public static GameScreen instance;
    public static int screenWidth;
    private static MenuScreen exitHandler;
    /**
     * Set by resetInputs and consumed by run, which calls pause on its next iteration; pause
     * clears it first so the reset runs once per request.
     */
    private boolean pendingRepaint;
    private static int row2Y;
    /**
     * Right-shift applied to Game.cameraX for each layer in drawLevel, so a larger entry makes
     * that layer scroll more slowly; the default case of setStage leaves the previous stage's
     * array in place.
     */
    private static int[] levelLayout;
    public static LoginScreen saveManager;
    public static int centerX;
    public static Image auxOverlayImage;
    /**
     * Widths of the loaded layer images; drawLevel uses each one both as the modulus of the scroll
     * offset and as the step between tiles.
     */
    private static int[] levelTileIds;
    public static boolean lowMemory;
    private static Image[] countdownImages;
    public static volatile int asyncCounter;
    /**
     * Together with animYArr and animFrameArr, these hold two touch-effect slots: position and
     * current frame, where numConsts[9] in the frame array marks a free slot.
     */
    private int[] animX;
    private int[] animYArr;
    private int[] animFrameArr;
    /**
     * Touch-effect frames indexed by slot then frame; being static and loaded only while null,
     * they are kept across GameScreen instances.
     */
    private static Image[][] tileImages;
    /**
     * Set in the constructor from a system property test; sendStatus reads it to decide whether a
     * suffix goes on the status text.
     */
    private static boolean propertyMatched;
    public static long lastSecondTime;
    /**
     * Per-key down state: set on press in drawBadge, cleared on release in drawIcon or all at once
     * by clearFlags.
     */
    public static boolean[] keyHeld;
    private static int bannerX;
    private static Image logoImage;
    public static MessageBox popups;
    public static boolean pointerFlag;
    public static int frameCounter;
    /**
     * Two slots claimed by queueSide, with numConsts[9] marking a free slot, as in animFrameArr.
     */
    private static int[] sideState;
    private static int[] sideX;
    private static int[] sideY;
    private static long lastTickTime;
    /**
     * When non-null, this controller takes every key in drawBadge, is updated by run instead of
     * the chat menu, and paints above everything except the HUD.
     */
    public static Controller activePopup;
    /**
     * One-shot press flags: drawBadge sets them and clearKeys clears them all, while keyHeld
     * persists until release.
     */
    public static boolean[] keyPressed;
    /**
     * Reused on every paint; only its base Graphics is swapped for the one passed to that call.
     */
    private ScaledGraphics graphics = new ScaledGraphics();
    private static int row5Y;
    public static int pressY;
    public static int lastKey;
    public static ChoiceMenu nameForm;
    /**
     * Time of the last key press or pointer press; drags and releases leave it unchanged.
     * timeoutPassed and run's idle-exit check read it.
     */
    private static long lastInputTime;
    /**
     * True between a pointer press and its release; hit tests such as isPointerIn return false
     * unless this or pointerReleased is set.
     */
    public static boolean pointerDown;
    private static Image headerImage;
    public static int pressX;
    public static boolean numberKeysEnabled;
    public static Effects2 effects;
    public static Image[] auxImages;
    public static int bannerWidth;
    public static DisplayScreen currentScreen;
    public static boolean flashing;
    public static int bannerHeight;
    public static int spareCounter;
    private static int row1Y;
    public static boolean idleFlag;
    public static ScrollMenu chatMenu;
    /**
     * Bottom edge of the background fill in drawLevel; bannerY and the scrollY rows are derived
     * from it.
     */
    private static int panelTop;
    /**
     * Set on pointer release and kept until clearKeys, so hit tests still match during the frame
     * after the pointer lifts.
     */
    public static boolean pointerReleased;
    public static boolean hasWidePointer;
    public static boolean optionFlag;
    public static boolean slowTick;
    private static int bannerY;
    public static HintBox inputForm;
    private static int row4Y;
    public static Image[] tileStrip;
    public static long currentSecondTime;
    private static int[] scrollX;
    /**
     * When set, layer images, touch effects and side slots are skipped, and drawLevel only fills
     * the stage background colour.
     */
    public static boolean noPointerMode;
    /**
     * Set on pointer press and cleared once a drag strays far enough from the press point, so
     * callers can tell a tap from a drag.
     */
    public static boolean touchActive;
    public static int centerY;

    /**
     * Decoded constant table; every member that indexes it depends on the static initializer
     * having filled it first.
     */
    private static int[] numConsts;
    /**
     * Decoded text that initConstants turns into numConsts, four characters per entry.
     */
    private static String constData;

    private static String sysPropKey;
    private static String propPrefix;
    private static String tileImagePrefix;
    private static String imageSuffix;
    private static String logoPath;
    private static String bannerPath;
    private static String rmsKey;
    private static String statusPrefix;
    private static String statusSuffix;
    private static String statusAltSuffix;
    private static String layerPathPrefix;
    private static String overlayLayerPath;
    private static String farLayerPath;
    private static String backdropPath;
    private static String headerImagePath;
    private static String secondaryBackdropPath;
    private static String secondaryHeaderPath;
    private static String altBackdropPath;
    private static String countdownLabel;
    private static String unusedLabel;
    private static String altPathPrefix;
    private static String fallbackPrefix;
    private static String countdownImagePrefix;
    private static String optionAKey;
    private static String optionBKey;

    /**
     * Runs once at class load. initStrings must come before initConstants, which reads constData,
     * and both must come before the lines below, which all index numConsts.
     */
    static
    {
        initStrings();
        initConstants();
        // These flags are set by comparing decoded constants with zero, so their starting values
        // depend entirely on the table.
        noPointerMode = numConsts[2] != 0;
        numberKeysEnabled = numConsts[0] != 0;
        lowMemory = numConsts[0] != 0;
        flashing = numConsts[2] != 0;
        hasPointerEvents = numConsts[2] != 0;
        // The three key-state arrays share the length numConsts[27], which clearFlags and
        // clearKeys also use as their loop bound, so all three must stay the same size.
        keyPressed = new boolean[numConsts[27]];
        keyReleased = new boolean[numConsts[27]];
        keyHeld = new boolean[numConsts[27]];
        touchHistory = new Bounds2[numConsts[18]];
        chatMenu = new ScrollMenu();
        new SyncVector();
        touchIndex = numConsts[2];
        tileStrip = new Image[numConsts[1]];
        // stage starts at numConsts[9], the same value that marks a free animation slot.
        stage = numConsts[9];
        lastInputTime = 0L;
        new SyncVector();
        idleFlag = numConsts[2] != 0;
    }

    /**
     * Needs GameCanvas.instance to exist already, because it takes the screen size from it and
     * installs this object as the shown screen before anything else.
     */
    public GameScreen()
    {
        GameCanvas.instance.setFullScreenMode(numConsts[0] != 0);
        GameCanvas.instance.setScreen(this);
        screenWidth = GameCanvas.instance.getColumns();
        screenHeight = GameCanvas.instance.getRows();
        // centerX and centerY divide the screen size by numConsts[1]; initScreens repeats the same
        // calculation.
        centerX = screenWidth / numConsts[1];
        centerY = screenHeight / numConsts[1];
        String ver;
        // propertyMatched takes the low bit of numConsts[0] when the system property exists and
        // starts with propPrefix (indexOf returns 0); a missing property or any other position
        // gives the low bit of numConsts[2] instead.
        propertyMatched = (ver = System.getProperty(sysPropKey)) != null
            && ver.indexOf(propPrefix) == 0 ? (numConsts[0] & 0x01) != 0
            : (numConsts[2] & 0x01) != 0;

        // Pointer-related flags are set only when the canvas reports pointer events; the width
        // tests against numConsts[3] and numConsts[4] choose the wide and narrow variants, and
        // both can hold at once if those limits overlap.
        if (GameCanvas.instance.hasPointerEvents())
        {
            hasPointerEvents = numConsts[0] != 0;
            if (screenWidth >= numConsts[3]) hasWidePointer = numConsts[0] != 0;
            if (screenWidth < numConsts[4]) hasNarrowPointer = numConsts[0] != 0;
        }
        popups = new MessageBox();
        // Screens no taller than numConsts[5] get smaller row heights for both HudPainter and
        // DisplayScreen, before any of those objects lay anything out.
        if (screenHeight <= numConsts[5]) {
            HudPainter.rowHeight = numConsts[6];
            DisplayScreen.rowHeight = numConsts[7];
        }
        effects = new Effects2();
        instance = this;
        System.gc();
        overlay = new HudPainter();
        if (!noPointerMode) {
            // The null check means only the first construction loads touch frames; later instances
            // reuse the static array.
            if (tileImages == null) {
                tileImages = new Image[numConsts[1]][numConsts[8]];
                for (int i = numConsts[2]; i < numConsts[1]; i++) {
                    for (int j = numConsts[2]; j < numConsts[8]; j++) {
                        // Each name joins the prefix, slot and frame digits with no separator, so
                        // slot 1 frame 2 loads tileImagePrefix + "12" + imageSuffix; a failed load
                        // leaves a null entry, because loadImage returns null.
                        tileImages[i][j] = loadImage(new StringBuilder(tileImagePrefix).append(i).append(j).append(imageSuffix).toString());
                    }
                }
            }
            animX = new int[numConsts[1]];
            animYArr = new int[numConsts[1]];
            animFrameArr = new int[numConsts[1]];
            // Both effect slots start free, so queueTouch can claim either of them straight away.
            animFrameArr[numConsts[2]] = animFrameArr[numConsts[0]] = numConsts[9];
        }
        // loadAnimations reads noPointerMode as it stands at this point; the RMS check below may
        // change that flag afterwards.
        loadAnimations();
        StringTable.load(numConsts[2]);
        TileMap2.init();
        logoImage = loadImage(logoPath);
        // With pointer events, the banner strip is loaded frame by frame, and bannerWidth and
        // bannerHeight come from the first frame only.
        if (hasPointerEvents) {
            for (int d = numConsts[2]; d < numConsts[1]; d++) {
                tileStrip[d] = loadImage(new StringBuilder(bannerPath).append(d).append(imageSuffix).toString());
            }
            bannerWidth = ScaledGraphics.width(tileStrip[numConsts[2]]);
            bannerHeight = ScaledGraphics.height(tileStrip[numConsts[2]]);
            ScaledGraphics.width(tileStrip[numConsts[0]]);
            ScaledGraphics.height(tileStrip[numConsts[0]]);
        }
        else if (RMS.readInt(rmsKey) == numConsts[0])
        {
            noPointerMode = numConsts[0] != 0;
        }
        Util.loadResources();
        if (GameCanvas.instance.hasPointerEvents()) {
            new SyncVector();
        }
        DisplayScreen.loadResources();
        exitHandler = new MenuScreen();
    }

    /**
     * Lowers every held key without setting keyReleased, so no release event is seen; keyPressed
     * keeps whatever one-shot flags it had.
     */
    public static void clearFlags()
    {
        for (int i = numConsts[2]; i < numConsts[27]; i++)
        {
            keyHeld[i] = numConsts[2] != 0;
        }
    }

    @Override
    protected final void paint(Graphics g)
    {
        try
        {
            graphics.base = g;
            // Pausing hides the current screen but still draws the overlays, so a popup opened
            // while paused stays visible.
            if (currentScreen != null && !paused)
            {
                currentScreen.paint(graphics);
                graphics.setClip(numConsts[2], numConsts[2], screenWidth, screenHeight);
            }
            // Undoing any translation the screen left behind and resetting the clip makes the
            // overlays draw in plain screen coordinates.
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            graphics.setClip(numConsts[2], numConsts[2], screenWidth, screenHeight);
            StatusBanner.draw(graphics);
            // The popup takes priority; the chat menu draws only when no popup is active.
            if (activePopup != null)
            {
                activePopup.paint(graphics);
            }
            else if (chatMenu.visible) chatMenu.drawMenu(graphics);
            Game.drawHud(graphics);
            // An early return here skips only the countdown layer, because everything else has
            // already been drawn.
            if (secondsLeft <= 0) return;
            HudPainter.drawPanel(numConsts[46], screenHeight - numConsts[47], screenWidth - numConsts[10],
                numConsts[48], graphics);
            // The logo frame is chosen by frameCounter modulo numConsts[13], shifted left by
            // numConsts[18] to give the source y of that frame in the strip, so the frame advances
            // with the loop counter.
            graphics.drawRegion(logoImage, numConsts[2], frameCounter % numConsts[13] << numConsts[18],
                numConsts[22], numConsts[22], numConsts[2], centerX, screenHeight - numConsts[49],
                numConsts[13]);
            // Any exception during painting is swallowed, so a failing layer ends that frame
            // silently and the next repaint tries again.
            Fonts.normal.drawText(graphics, new StringBuilder(countdownLabel).append(secondsLeft)
                .append("").toString(), centerX, screenHeight - numConsts[50], numConsts[1]);
        }
        catch (Exception ignored) { }
    }

    public static void setStage(int stage)
    {
        int midOffset = numConsts[2];
        int topOffset = numConsts[2];
        int bottomOffset = numConsts[2];
        GameScreen.stage = stage;
        // The labelled block lets stages 5 and 10 install their own layout and skip the shared
        // one, while the default case keeps the previous levelLayout unchanged.
        layoutSetup:
        {
            switch (stage)
            {
                // These stages share the shared layout with all three offsets left at
                // numConsts[2]; stages 4, 6, 9 and 13 change only the offsets before reaching the
                // same layout.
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
                case 4:
                    midOffset = numConsts[34];
                    topOffset = numConsts[21];
                    break;
                case 5:
                case 10:
                {
                    // For stages 5 and 10, every layer gets the same shift, numConsts[0], so all
                    // layers scroll together.
                    int[] flatLayout = new int[numConsts[18]];
                    flatLayout[numConsts[2]] = numConsts[0];
                    flatLayout[numConsts[0]] = numConsts[0];
                    flatLayout[numConsts[1]] = numConsts[0];
                    flatLayout[numConsts[13]] = numConsts[0];
                    levelLayout = flatLayout;
                    break layoutSetup;
                }
                case 6:
                    midOffset = numConsts[25];
                    break;
                case 9:
                    midOffset = numConsts[22];
                    topOffset = numConsts[14];
                    bottomOffset = numConsts[21];
                    break;
                case 13:
                    midOffset = numConsts[10];
                    break;
                default:
                    break layoutSetup;
            }
            // Shared layout: layer k is shifted by a different table value, and drawLevel divides
            // the camera offset by a larger power of two for layers with a larger shift.
            int[] tempLayout = new int[numConsts[18]];
            tempLayout[numConsts[2]] = numConsts[0];
            tempLayout[numConsts[0]] = numConsts[1];
            tempLayout[numConsts[1]] = numConsts[13];
            tempLayout[numConsts[13]] = numConsts[18];
            levelLayout = tempLayout;
        }

        // While GameController is busy, no images load: every row sits at the view's bottom edge,
        // so drawLevel's layout has nothing above it, and only banner and scroll positions are
        // computed before returning.
        if (GameController.busy)
        {
            levelBgColor = numConsts[2];
            levelImages = null;
            levelTileIds = new int[numConsts[18]];
            backdrop = null;
            headerImage = null;
            hasLayout = numConsts[2] != 0;
            panelTop = Game.viewHeight;
            row1Y = Game.viewHeight;
            rowY = Game.viewHeight;
            row2Y = Game.viewHeight;
            row3Y = Game.viewHeight;
            row4Y = Game.viewHeight;
            row5Y = Game.viewHeight;
            bannerX = numConsts[13] * Game.viewWidth / numConsts[18];
            bannerY = panelTop / numConsts[13];
            int[] tempX = new int[numConsts[1]];
            tempX[numConsts[2]] = Game.viewWidth / numConsts[13];
            tempX[numConsts[0]] = numConsts[1] * Game.viewWidth / numConsts[13];
            scrollX = tempX;
            int[] yOffset = new int[numConsts[1]];
            yOffset[numConsts[2]] = panelTop / numConsts[1] - numConsts[23];
            yOffset[numConsts[0]] = panelTop / numConsts[1] + numConsts[23];
            scrollY = yOffset;
            return;
        }
        // The background colour is taken per stage, so stage must be a valid row of
        // ShapeTable.backgroundColors, or this line throws before the try block below.
        levelBgColor = ShapeTable.backgroundColors[GameScreen.stage];
        try
        {
            if (!noPointerMode)
            {
                levelImages = new Image[numConsts[18]];
                levelTileIds = new int[numConsts[18]];
                // The row loop loads one layer per index and skips ids equal to numConsts[9]; each
                // failure is caught per row, so one missing image doesn't stop the rest.
                for (int rowIndex = numConsts[2]; rowIndex < numConsts[18]; rowIndex++)
                {
                    try
                    {
                        if (ShapeTable.layerIds[GameScreen.stage][rowIndex] != numConsts[9])
                        {
                            // The path joins the row index and the layer id, and a width is
                            // recorded only for images that actually loaded, leaving zero
                            // otherwise.
                            levelImages[rowIndex] = loadImage(new StringBuilder(layerPathPrefix).append(rowIndex)
                                .append(ShapeTable.layerIds[GameScreen.stage][rowIndex]).append(imageSuffix).toString());
                        }
                    }
                    catch (Exception ignored) { }
                    if (levelImages[rowIndex] != null) levelTileIds[rowIndex] = ScaledGraphics.width(levelImages[rowIndex]);
                }
                // Stage numConsts[14] replaces layers numConsts[0] and numConsts[1] with the same
                // overlay image, so both rows tile identical art.
                if (GameScreen.stage == numConsts[14])
                {
                    levelImages[numConsts[0]] = loadImage(overlayLayerPath);
                    levelImages[numConsts[1]] = loadImage(overlayLayerPath);
                    levelTileIds[numConsts[0]] = ScaledGraphics.width(levelImages[numConsts[0]]);
                    levelTileIds[numConsts[1]] = ScaledGraphics.width(levelImages[numConsts[1]]);
                }
                if (GameScreen.stage == numConsts[25])
                {
                    levelImages[numConsts[13]] = loadImage(farLayerPath);
                    levelTileIds[numConsts[13]] = ScaledGraphics.width(levelImages[numConsts[13]]);
                }
                // For stages numConsts[27], numConsts[6] and numConsts[22], row4Y and row5Y are
                // fixed here from the two bottom layer heights, with an extra lift when pointer
                // events are absent; the stacking below can override them for stages in its range.
                if (GameScreen.stage == numConsts[27])
                {
                    if (hasPointerEvents)
                    {
                        row5Y = (row4Y = screenHeight - ScaledGraphics.height(levelImages[numConsts[2]]))
                            - ScaledGraphics.height(levelImages[numConsts[0]]);
                    }
                    else
                    {
                        row5Y = (row4Y = screenHeight - ScaledGraphics.height(levelImages[numConsts[2]]) - numConsts[26])
                            - ScaledGraphics.height(levelImages[numConsts[0]]);
                    }
                }
                if (GameScreen.stage == numConsts[6] && hasPointerEvents)
                {
                    row5Y = (row4Y = screenHeight - ScaledGraphics.height(levelImages[numConsts[2]]))
                        - ScaledGraphics.height(levelImages[numConsts[0]]) + numConsts[12];
                }
                if (GameScreen.stage == numConsts[22])
                {
                    if (hasPointerEvents)
                    {
                        row5Y = (row4Y = screenHeight - ScaledGraphics.height(levelImages[numConsts[2]]))
                            - ScaledGraphics.height(levelImages[numConsts[0]]) + numConsts[12];
                    }
                    else
                    {
                        row5Y = (row4Y = screenHeight - ScaledGraphics.height(levelImages[numConsts[2]]) - numConsts[35])
                            - ScaledGraphics.height(levelImages[numConsts[0]]) + numConsts[12];
                    }
                }
            }
            // Stages from 0 to numConsts[0] get the main backdrop and header; every other stage
            // starts with neither, and the checks below may add them back.
            if (GameScreen.stage >= 0 && GameScreen.stage <= numConsts[0])
            {
                backdrop = loadImage(backdropPath);
                headerImage = loadImage(headerImagePath);
            }
            else
            {
                backdrop = null;
                headerImage = null;
            }
            if (GameScreen.stage == numConsts[1])
            {
                backdrop = loadImage(secondaryBackdropPath);
                headerImage = loadImage(secondaryHeaderPath);
            }
            // For these three stages the backdrop depends on the map type: map type numConsts[31]
            // gets none, any other gets the main backdrop.
            if (GameScreen.stage == numConsts[15] || GameScreen.stage == numConsts[24]
                || GameScreen.stage == numConsts[25])
            {
                if (TileMap2.mapType == numConsts[31])
                {
                    backdrop = null;
                }
                else
                {
                    backdrop = loadImage(backdropPath);
                }
            }
            if (stage == numConsts[32] || stage == numConsts[6])
            {
                backdrop = loadImage(altBackdropPath);
            }
        }
        catch (Exception ignored) { }

        hasLayout = numConsts[2] != 0;
        if (!noPointerMode)
        {
            hasLayout = numConsts[0] != 0;
            // panelTop sits just above the three bottom layers stacked together, moved down by
            // numConsts[24]; for example, with viewHeight 320 and heights 40, 30 and 50, it is 200
            // plus that offset.
            if (levelImages[numConsts[2]] != null && levelImages[numConsts[0]] != null
                && levelImages[numConsts[1]] != null)
            {
                panelTop = Game.viewHeight
                    - (ScaledGraphics.height(levelImages[numConsts[2]])
                    + ScaledGraphics.height(levelImages[numConsts[0]])
                    + ScaledGraphics.height(levelImages[numConsts[1]]))
                    + numConsts[24];
            }
            if (levelImages[numConsts[2]] != null)
            {
                // Default stacking from the bottom up: with viewHeight 320 and layer heights 40,
                // 30 and 50, row1Y is 280, rowY 250 and row2Y 200.
                row1Y = Game.viewHeight - ScaledGraphics.height(levelImages[numConsts[2]]);
            }
            if (levelImages[numConsts[0]] != null)
            {
                rowY = row1Y - ScaledGraphics.height(levelImages[numConsts[0]]);
            }
            if (levelImages[numConsts[1]] != null)
            {
                row2Y = rowY - ScaledGraphics.height(levelImages[numConsts[1]]);
            }
            if (levelImages[numConsts[13]] != null)
            {
                // Layer numConsts[13] is placed above rowY rather than above row2Y, raised a
                // further numConsts[14] pixels.
                row3Y = rowY - ScaledGraphics.height(levelImages[numConsts[13]]) - numConsts[14];
            }
            // Stages in this range use a second stacking: layer 0 at row4Y at the bottom, layer 1
            // at row5Y above it moved by midOffset, and the far layer above that moved by
            // bottomOffset, which also becomes panelTop; layer 2 goes above row5Y moved by
            // topOffset.
            if (GameScreen.stage >= numConsts[1] && GameScreen.stage <= numConsts[32])
            {
                int sY;
                row4Y = sY = Game.viewHeight
                        - ScaledGraphics.height(levelImages[numConsts[2]]);
                if (levelImages[numConsts[0]] != null)
                {
                    sY = sY - ScaledGraphics
                            .height(levelImages[numConsts[0]])
                            + midOffset;
                }
                row5Y = sY;
                if (levelImages[numConsts[13]] != null)
                {
                    sY = sY - ScaledGraphics
                            .height(levelImages[numConsts[13]])
                            + bottomOffset;
                }
                row3Y = sY;
                panelTop = sY;
                if (levelImages[numConsts[1]] != null)
                {
                    row2Y = row5Y
                            - ScaledGraphics.height(levelImages[numConsts[1]])
                            + topOffset;
                }
                // For stage numConsts[1], panelTop is pushed to the screen height so the
                // background fill in drawLevel covers the whole view.
                if (GameScreen.stage == numConsts[1])
                {
                    panelTop = screenHeight;
                }
            }
        }

        int diff;
        // diff is how far the reference row (row5Y for stages up to numConsts[25], rowY otherwise)
        // lies above a target line set at viewHeight times numConsts[1] divided by numConsts[13];
        // if the row is already below that line, diff is clamped to 0 so rows only ever move down.
        // For example, a target of 213 and a rowY of 180 give a shift of 33, while a rowY of 250
        // gives no shift.
        if (GameScreen.stage >= numConsts[1] && GameScreen.stage <= numConsts[25]) {
            diff = numConsts[1] * Game.viewHeight / numConsts[13] - row5Y;
        } else {
            diff = numConsts[1] * Game.viewHeight / numConsts[13] - rowY;
        }
        if (diff < 0) {
            diff = numConsts[2];
        }
        if (TileMap2.mapType == numConsts[36] && TileMap2.mapType == numConsts[37]) {
            row4Y += diff;
        }
        if (GameScreen.stage >= numConsts[1] && GameScreen.stage <= numConsts[21]) {
            row5Y += diff;
        }
        // The same shift applies to every row, so the layers keep their relative spacing while
        // moving down together.
        panelTop += diff;
        row1Y += diff;
        rowY += diff;
        row2Y += diff;
        row3Y += diff;

        // The banner and the two scroll entries are placed from panelTop after the shift, so they
        // follow the lowered layout.
        bannerX = numConsts[13] * Game.viewWidth / numConsts[18];
        bannerY = panelTop / numConsts[13];
        scrollX = new int[numConsts[1]];
        scrollY = new int[numConsts[1]];
        scrollX[numConsts[2]] = Game.viewWidth / numConsts[13];
        scrollY[numConsts[2]] = panelTop / numConsts[1] - numConsts[23];
        scrollX[numConsts[0]] = numConsts[1] * Game.viewWidth / numConsts[13];
        scrollY[numConsts[0]] = panelTop / numConsts[1] + numConsts[23];
        // Stage numConsts[1] replaces the two-entry scroll arrays with a numConsts[8]-entry set at
        // its own positions; updateScroll walks scrollX.length, so it handles either size.
        if (GameScreen.stage == numConsts[1])
        {
            bannerY = panelTop / numConsts[8];
            scrollX = new int[numConsts[8]];
            scrollY = new int[numConsts[8]];
            scrollX[numConsts[2]] = Game.viewWidth / numConsts[13];
            scrollY[numConsts[2]] = panelTop / numConsts[13] - numConsts[38];
            scrollX[numConsts[0]] = numConsts[13] * Game.viewWidth / numConsts[18];
            scrollY[numConsts[0]] = panelTop / numConsts[13] + numConsts[25];
            scrollX[numConsts[1]] = Game.viewWidth / numConsts[13] - numConsts[6];
            scrollY[numConsts[1]] = panelTop / numConsts[13] + numConsts[25];
            scrollX[numConsts[13]] = Game.viewWidth / numConsts[6];
            scrollY[numConsts[13]] = panelTop / numConsts[1] + numConsts[25];
            scrollX[numConsts[18]] = numConsts[1] * Game.viewWidth / numConsts[13] + numConsts[39];
            scrollY[numConsts[18]] = panelTop / numConsts[13] + numConsts[25];
        }
        if (!noPointerMode)
        {
            // Late per-stage overrides run after the shift, so these rows ignore diff: stage
            // numConsts[23] pins both bottom rows relative to Game.floorY, and stages
            // numConsts[24] and numConsts[25] put the far layer at the top.
            if (GameScreen.stage == numConsts[23])
            {
                row4Y = row5Y = Game.floorY - numConsts[40];
            }
            if (GameScreen.stage == numConsts[14])
            {
                if (levelImages[numConsts[13]] != null)
                {
                    row3Y = row2Y - ScaledGraphics.height(levelImages[numConsts[13]]);
                }
            }
            if (GameScreen.stage == numConsts[24] || GameScreen.stage == numConsts[25])
            {
                row3Y = numConsts[2];
            }
        }
    }

    private static void initStrings()
    {
        byte[] data = new byte[0];
        sysPropKey = decodeBytes(data);
        byte[] buffer_propPrefix = new byte[0];
        propPrefix = decodeBytes(buffer_propPrefix);
        byte[] buffer_tileImagePrefix = new byte[0];
        tileImagePrefix = decodeBytes(buffer_tileImagePrefix);
        byte[] buffer_imageSuffix = new byte[0];
        imageSuffix = decodeBytes(buffer_imageSuffix);
        byte[] buffer_logoPath = new byte[0];
        logoPath = decodeBytes(buffer_logoPath);
        byte[] buffer_bannerPath = new byte[0];
        bannerPath = decodeBytes(buffer_bannerPath);
        byte[] buffer_rmsKey = new byte[]{12, -80, 11, -76, 116, -26, 119, 78, -64, 74, 0, -12};
        rmsKey = decodeBytes(buffer_rmsKey);
        byte[] buffer_statusPrefix = new byte[0];
        statusPrefix = decodeBytes(buffer_statusPrefix);
        byte[] buffer_statusSuffix = new byte[0];
        statusSuffix = decodeBytes(buffer_statusSuffix);
        byte[] buffer_statusAltSuffix = new byte[0];
        statusAltSuffix = decodeBytes(buffer_statusAltSuffix);
        byte[] buffer_layerPathPrefix = new byte[0];
        layerPathPrefix = decodeBytes(buffer_layerPathPrefix);
        byte[] buffer_overlayLayerPath = new byte[0];
        overlayLayerPath = decodeBytes(buffer_overlayLayerPath);
        byte[] buffer_farLayerPath = new byte[0];
        farLayerPath = decodeBytes(buffer_farLayerPath);
        byte[] buffer_backdropPath = new byte[0];
        backdropPath = decodeBytes(buffer_backdropPath);
        byte[] buffer_headerImagePath = new byte[0];
        headerImagePath = decodeBytes(buffer_headerImagePath);
        byte[] buffer_secondaryBackdropPath = new byte[0];
        secondaryBackdropPath = decodeBytes(buffer_secondaryBackdropPath);
        byte[] buffer_secondaryHeaderPath = new byte[0];
        secondaryHeaderPath = decodeBytes(buffer_secondaryHeaderPath);
        byte[] buffer_altBackdropPath = new byte[0];
        altBackdropPath = decodeBytes(buffer_altBackdropPath);
        byte[] buffer_countdownLabel = new byte[0];
        countdownLabel = decodeBytes(buffer_countdownLabel);
        byte[] buffer_unusedLabel = new byte[0];
        unusedLabel = decodeBytes(buffer_unusedLabel);
        byte[] buffer_altPathPrefix = new byte[0];
        altPathPrefix = decodeBytes(buffer_altPathPrefix);
        byte[] buffer_fallbackPrefix = new byte[0];
        fallbackPrefix = decodeBytes(buffer_fallbackPrefix);
        byte[] buffer_countdownImagePrefix = new byte[0];
        countdownImagePrefix = decodeBytes(buffer_countdownImagePrefix);
        byte[] buffer_optionAKey = new byte[0];
        optionAKey = decodeBytes(buffer_optionAKey);
        byte[] buffer_optionBKey = new byte[0];
        optionBKey = decodeBytes(buffer_optionBKey);
        byte[] buffer_constData = new byte[]{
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
            -78, 104, 127, 63, -32, 100, -108, 82};
        constData = decodeBytes(buffer_constData);
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeBytes(byte[] data)
    {
        // Each output byte is the input byte XORed with (13 × i) mod 256, XORed with a table
        // entry, minus another table entry, all kept to 8 bits; the output holds the input length
        // minus the two trailing bytes.
        int len = data.length - 2;
        byte[] extra = new byte[len];
        byte[] table = {};
        for (int i = 0; i < len; i++)
        {
            extra[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (table[(i * 7 + 3) & 0xF] & 0xFF)) - (table[i & 0xF] & 0xFF) & 0xFF);
        }
        int sum = 0;
        // The checksum is a rolling sum × 31 + byte, kept to 16 bits. For decoded bytes 1 and 2,
        // it is 1 and then 31 + 2 = 33, so the trailing bytes would have to be 0 and 33.
        for (int i = 0; i < len; i++)
        {
            sum = (sum * 31 + (extra[i] & 0xFF)) & 0xFFFF;
        }
        // The two trailing bytes form a big-endian 16-bit value; a mismatch returns an empty
        // string instead of throwing.
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (sum != expected) return "";
        try
        {
            // The bytes are read as UTF-8; an encoding failure is swallowed and also yields an
            // empty string.
            return new String(extra, 0, len, "UTF-8");
        }
        catch (Exception ignored) { }
        return "";
    }

    // Packs every four characters of the decoded data into one int.
    private static void initConstants()
    {
        // Length is divided by 4 with the remainder dropped, so any trailing one to three
        // characters are ignored.
        String src = constData;
        int count = src.length() / 4;
        numConsts = new int[count];
        for (int i = 0; i < count; i++)
        {
            // Big-endian packing: characters with codes 0, 0, 1 and 2 give (1 << 8) | 2 = 258.
            numConsts[i] = (src.charAt(i * 4) << 24) | (src.charAt(i * 4 + 1) << 16)
                | (src.charAt(i * 4 + 2) << 8) | src.charAt(i * 4 + 3);
        }
    }

    @Override
    protected final void drawBadge(int keyCode)
    {
        lastInputTime = System.currentTimeMillis();
        // lastKey changes only for codes in two table ranges or one of four single table values;
        // any other key leaves the previous value.
        boolean trackedKey = (keyCode >= numConsts[36] && keyCode <= numConsts[41])
            || (keyCode >= numConsts[42] && keyCode <= numConsts[43]) || keyCode == numConsts[14]
            || keyCode == numConsts[23] || keyCode == numConsts[32] || keyCode == numConsts[44];
        if (trackedKey) lastKey = keyCode;
        // An open popup consumes the key: the screen never sees it, no flags change, and lastKey
        // is cleared.
        if (activePopup != null)
        {
            activePopup.handleKey(keyCode);
            lastKey = numConsts[2];
            return;
        }
        // The screen handles the key before the flags below are set, so within handleKey keyHeld
        // still shows the state before this press; currentScreen must be non-null whenever no
        // popup is open.
        currentScreen.handleKey(keyCode);
        switch (keyCode)
        {
            case -2:
            case -39:
                if (currentScreen instanceof Game) Unit.getPlayer();
                keyHeld[numConsts[23]] = numConsts[0] != 0;
                keyPressed[numConsts[23]] = numConsts[0] != 0;
                return;
            case -1:
            case -38:
                if (currentScreen instanceof Game) Unit.getPlayer();
                keyHeld[numConsts[1]] = numConsts[0] != 0;
                keyPressed[numConsts[1]] = numConsts[0] != 0;
                return;
            case -6:
            case -21:
                keyHeld[numConsts[25]] = numConsts[0] != 0;
                keyPressed[numConsts[25]] = numConsts[0] != 0;
                return;
            case -7:
            case -22:
                keyHeld[numConsts[32]] = numConsts[0] != 0;
                keyPressed[numConsts[32]] = numConsts[0] != 0;
                return;
            case 10:
            case -5:
                // While the Registry is open, the fire key only notifies it and returns without
                // setting any key flags.
                if (Registry.getInstance().open)
                {
                    Registry.getInstance().notify(numConsts[45], null);
                    return;
                }
                if (currentScreen instanceof Game) Unit.getPlayer();
                // The fire key calls GameController.setActive only when Game.isBusy() is false,
                // and marks the key in both cases.
                if (!Game.isBusy()) GameController.setActive(numConsts[2] != 0);
                keyHeld[numConsts[8]] = numConsts[0] != 0;
                keyPressed[numConsts[8]] = numConsts[0] != 0;
                return;
            case -3:
                if (currentScreen instanceof Game) Unit.getPlayer();
                keyHeld[numConsts[18]] = numConsts[0] != 0;
                keyPressed[numConsts[18]] = numConsts[0] != 0;
                return;
            case -4:
                if (currentScreen instanceof Game) Unit.getPlayer();
                keyHeld[numConsts[21]] = numConsts[0] != 0;
                keyPressed[numConsts[21]] = numConsts[0] != 0;
                return;
            case '0':
                keyHeld[numConsts[2]] = numConsts[0] != 0;
                keyPressed[numConsts[2]] = numConsts[0] != 0;
                return;
            case '1':
                // Number keys 1 to 6 and 8 count only on the game's active screen, with number
                // keys enabled and the Registry closed; keys 2, 4, 5, 6 and 8 are also blocked
                // while Game.inputLocked is set.
                if (currentScreen == Game.activeScreen && numberKeysEnabled && !Registry.getInstance().open)
                {
                    keyHeld[numConsts[0]] = numConsts[0] != 0;
                    keyPressed[numConsts[0]] = numConsts[0] != 0;
                }
                return;
            case '2':
                if (currentScreen == Game.activeScreen && numberKeysEnabled && !Registry.getInstance().open && !Game.inputLocked)
                {
                    keyHeld[numConsts[1]] = numConsts[0] != 0;
                    keyPressed[numConsts[1]] = numConsts[0] != 0;
                }
                return;
            case '3':
                if (currentScreen == Game.activeScreen && numberKeysEnabled && !Registry.getInstance().open)
                {
                    keyHeld[numConsts[13]] = numConsts[0] != 0;
                    keyPressed[numConsts[13]] = numConsts[0] != 0;
                }
                return;
            case '4':
                if (currentScreen == Game.activeScreen && numberKeysEnabled && !Registry.getInstance().open && !Game.inputLocked)
                {
                    keyHeld[numConsts[18]] = numConsts[0] != 0;
                    keyPressed[numConsts[18]] = numConsts[0] != 0;
                }
                return;
            case '5':
                if (currentScreen == Game.activeScreen && numberKeysEnabled && !Registry.getInstance().open && !Game.inputLocked)
                {
                    keyHeld[numConsts[8]] = numConsts[0] != 0;
                    keyPressed[numConsts[8]] = numConsts[0] != 0;
                }
                return;
            case '6':
                if (currentScreen == Game.activeScreen && numberKeysEnabled && !Registry.getInstance().open && !Game.inputLocked)
                {
                    keyHeld[numConsts[21]] = numConsts[0] != 0;
                    keyPressed[numConsts[21]] = numConsts[0] != 0;
                }
                return;
            // Keys 7, 9, star and pound, and also 0, are recorded on every screen with no gating.
            case '7':
                keyHeld[numConsts[15]] = numConsts[0] != 0;
                keyPressed[numConsts[15]] = numConsts[0] != 0;
                return;
            case '8':
                if (currentScreen == Game.activeScreen && numberKeysEnabled && !Registry.getInstance().open && !Game.inputLocked)
                {
                    keyHeld[numConsts[23]] = numConsts[0] != 0;
                    keyPressed[numConsts[23]] = numConsts[0] != 0;
                }
                return;
            case '9':
                keyHeld[numConsts[34]] = numConsts[0] != 0;
                keyPressed[numConsts[34]] = numConsts[0] != 0;
                return;
            case '*':
                keyHeld[numConsts[14]] = numConsts[0] != 0;
                keyPressed[numConsts[14]] = numConsts[0] != 0;
                return;
            case '#':
                keyHeld[numConsts[24]] = numConsts[0] != 0;
                keyPressed[numConsts[24]] = numConsts[0] != 0;
                return;
            default:
                break;
        }
    }

    @Override
    protected final void drawIcon(int keyCode)
    {
        lastKey = numConsts[2];
        switch (keyCode)
        {
            case -2:
            case -39:
                keyHeld[numConsts[23]] = numConsts[2] != 0;
                return;
            case -1:
            case -38:
                keyHeld[numConsts[1]] = numConsts[2] != 0;
                return;
            case -6:
            case -21:
                keyHeld[numConsts[25]] = numConsts[2] != 0;
                keyReleased[numConsts[25]] = numConsts[0] != 0;
                return;
            case -7:
            case -22:
                keyHeld[numConsts[32]] = numConsts[2] != 0;
                keyReleased[numConsts[32]] = numConsts[0] != 0;
                return;
            case 10:
            case -5:
                keyHeld[numConsts[8]] = numConsts[2] != 0;
                keyReleased[numConsts[8]] = numConsts[0] != 0;
                return;
            case -3:
                keyHeld[numConsts[18]] = numConsts[2] != 0;
                return;
            case -4:
                keyHeld[numConsts[21]] = numConsts[2] != 0;
                return;
            case '0':
                keyHeld[numConsts[2]] = numConsts[2] != 0;
                keyReleased[numConsts[2]] = numConsts[0] != 0;
                return;
            case '1':
                // Release of a number key uses the same screen and Registry gate as press but
                // ignores Game.inputLocked, so a hold set before the lock was raised is still
                // cleared.
                if (currentScreen == Game.activeScreen && numberKeysEnabled && !Registry.getInstance().open)
                {
                    keyHeld[numConsts[0]] = numConsts[2] != 0;
                    keyReleased[numConsts[0]] = numConsts[0] != 0;
                }
                return;
            case '2':
                if (currentScreen == Game.activeScreen && numberKeysEnabled && !Registry.getInstance().open)
                {
                    keyHeld[numConsts[1]] = numConsts[2] != 0;
                    keyReleased[numConsts[1]] = numConsts[0] != 0;
                }
                return;
            case '3':
                if (currentScreen == Game.activeScreen && numberKeysEnabled && !Registry.getInstance().open)
                {
                    keyHeld[numConsts[13]] = numConsts[2] != 0;
                    keyReleased[numConsts[13]] = numConsts[0] != 0;
                }
                return;
            case '4':
                if (currentScreen == Game.activeScreen && numberKeysEnabled && !Registry.getInstance().open)
                {
                    keyHeld[numConsts[18]] = numConsts[2] != 0;
                    keyReleased[numConsts[18]] = numConsts[0] != 0;
                }
                return;
            case '5':
                if (currentScreen == Game.activeScreen && numberKeysEnabled && !Registry.getInstance().open)
                {
                    keyHeld[numConsts[8]] = numConsts[2] != 0;
                    keyReleased[numConsts[8]] = numConsts[0] != 0;
                }
                return;
            case '6':
                if (currentScreen == Game.activeScreen && numberKeysEnabled && !Registry.getInstance().open)
                {
                    keyHeld[numConsts[21]] = numConsts[2] != 0;
                    keyReleased[numConsts[21]] = numConsts[0] != 0;
                }
                return;
            case '7':
                keyHeld[numConsts[15]] = numConsts[2] != 0;
                keyReleased[numConsts[15]] = numConsts[0] != 0;
                return;
            case '8':
                if (currentScreen == Game.activeScreen && numberKeysEnabled && !Registry.getInstance().open)
                {
                    keyHeld[numConsts[23]] = numConsts[2] != 0;
                    keyReleased[numConsts[23]] = numConsts[0] != 0;
                }
                return;
            case '9':
                keyHeld[numConsts[34]] = numConsts[2] != 0;
                keyReleased[numConsts[34]] = numConsts[0] != 0;
                return;
            case '*':
                keyHeld[numConsts[14]] = numConsts[2] != 0;
                keyReleased[numConsts[14]] = numConsts[0] != 0;
                return;
            case '#':
                keyHeld[numConsts[24]] = numConsts[2] != 0;
                keyReleased[numConsts[24]] = numConsts[0] != 0;
                return;
            default:
                break;
        }
    }

    @Override
    protected final void drawFrame(int x, int y)
    {
        pointerDown = numConsts[0] != 0;
        touchActive = numConsts[0] != 0;
        lastInputTime = System.currentTimeMillis();
        pressX = x;
        pressY = y;
        pointerX = x;
        pointerY = y;
    }

    @Override
    protected final void drawText(int x, int y)
    {
        // Once the drag reaches numConsts[14] pixels along either axis from the press point, the
        // gesture stops counting as a tap, and it stays so until the next press.
        if (MathUtil.abs(x - pressX) >= numConsts[14]
            || MathUtil.abs(y - pressY) >= numConsts[14]) touchActive = numConsts[2] != 0;
        pointerX = x;
        pointerY = y;
        // Increment before write, wrapping to numConsts[2] once past numConsts[13], so only the
        // first numConsts[13] + 1 entries of touchHistory are ever used.
        touchIndex += numConsts[0];
        if (touchIndex > numConsts[13]) touchIndex = numConsts[2];
        touchHistory[touchIndex] = new Bounds2(x, y);
    }

    @Override
    protected final void drawRect(int x, int y)
    {
        pointerDown = numConsts[2] != 0;
        pointerReleased = numConsts[0] != 0;
        DisplayScreen.touchedItem = numConsts[9];
        pointerX = x;
        pointerY = y;
    }

    /**
     * Claims a touch-effect slot: channel numConsts[0] maps to slot numConsts[2], and any other
     * channel to slot numConsts[0]. Returns false without queuing when pointer mode is off or the
     * slot is still animating, so a repeat request is dropped rather than queued.
     */
    public final boolean queueTouch(int channel, int x, int y) {
        if (noPointerMode) {
            return numConsts[2] != 0;
        }
        int hc = channel == numConsts[0] ? numConsts[2] : numConsts[0];
        if (animFrameArr[hc] != numConsts[9]) {
            return numConsts[2] != 0;
        }
        // Frame numConsts[2] starts the effect; advanceFrames moves it from here.
        animFrameArr[hc] = numConsts[2];
        animX[hc] = x;
        animYArr[hc] = y;
        return numConsts[0] != 0;
    }

    /**
     * Steps each active effect: the frame goes up by numConsts[0] and the slot is freed once it
     * reaches numConsts[8], the second dimension of tileImages, so drawAnimations never indexes
     * past the loaded frames. Slot 0 drifts left and the other slot right, and both rise.
     */
    public final void advanceFrames()
    {
        if (!noPointerMode)
        {
            for (int a = numConsts[2]; a < numConsts[1]; a++)
            {
                if (animFrameArr[a] != numConsts[9])
                {
                    animFrameArr[a] += numConsts[0];
                    if (animFrameArr[a] >= numConsts[8])
                    {
                        animFrameArr[a] = numConsts[9];
                    }
                    if (a == 0)
                    {
                        animX[a] -= numConsts[0];
                    }
                    else
                    {
                        animX[a] += numConsts[0];
                    }
                    animYArr[a] -= numConsts[0];
                }
            }
        }
    }

    /**
     * Draws only effects that are active and whose position lies inside the camera view, as tested
     * by the two-argument isPointerIn.
     */
    public final void drawAnimations(ScaledGraphics gfx)
    {
        if (!noPointerMode)
        {
            for (int a = numConsts[2]; a < numConsts[1]; a++)
            {
                if (animFrameArr[a] != numConsts[9] && isPointerIn(animX[a], animYArr[a]))
                {
                    gfx.drawImage(tileImages[a][animFrameArr[a]], animX[a], animYArr[a], numConsts[13]);
                }
            }
        }
    }

    /**
     * Loads the countdown images and sets both side slots free; skipped entirely when pointer mode
     * is off, which leaves sideState null.
     */
    private static void loadAnimations()
    {
        if (!noPointerMode)
        {
            countdownImages = new Image[numConsts[13]];
            for (int q = numConsts[2]; q < numConsts[13]; q++)
            {
                countdownImages[q] = loadImage(new StringBuilder(countdownImagePrefix)
                    .append(q).append(imageSuffix).toString());
            }
            sideX = new int[numConsts[1]];
            sideY = new int[numConsts[1]];
            sideState = new int[numConsts[1]];
            sideState[numConsts[2]] = sideState[numConsts[0]] = numConsts[9];
        }
    }

    /**
     * Moves each scroll entry right by numConsts[0] on frames where frameCounter is divisible by
     * (index + numConsts[1]) << numConsts[13], so higher entries move less often; frameCounter
     * must be updated elsewhere for anything to move.
     */
    public static void updateScroll()
    {
        if (!noPointerMode && backdrop != null)
        {
            for (int b = numConsts[2]; b < scrollX.length; b++)
            {
                int q = b + numConsts[1];
                if (frameCounter
                    % (q << numConsts[13]) == 0)
                {
                    scrollX[b] += numConsts[0];
                    // Wrap-around: once an entry passes the right edge by half the backdrop width,
                    // it restarts half a width left of the screen. With viewWidth 240 and a
                    // backdrop 60 wide, x 271 resets to -30.
                    if (scrollX[b] > Game.viewWidth
                        + (ScaledGraphics.width(backdrop)
                        >> numConsts[0]))
                    {
                        scrollX[b] = -(ScaledGraphics.width(backdrop) >> numConsts[0]);
                    }
                }
            }
        }
    }

    public static void drawLevel(ScaledGraphics gfx)
    {
        if (GameController.busy)
        {
            gfx.setColor(numConsts[2]);
            gfx.fillRect(numConsts[2], numConsts[2], Game.viewWidth, Game.viewHeight);
            return;
        }
        if (GameController.lifeCount == numConsts[0]
            || GameController.lifeCount == numConsts[1])
        {
            gfx.setColor(numConsts[2]);
            gfx.fillRect(numConsts[2], numConsts[2], Game.viewWidth, Game.viewHeight);
            return;
        }
        if (flashing)
        {
            // While flashing, the fill alternates between two colours depending on whether
            // frameCounter modulo numConsts[14] exceeds numConsts[15].
            if (frameCounter % numConsts[14]
                > numConsts[15])
            {
                gfx.setColor(numConsts[16]);
            }
            else
            {
                gfx.setColor(numConsts[2]);
            }
            gfx.fillRect(numConsts[2], numConsts[2], Game.viewWidth, Game.viewHeight);
            return;
        }
        if (!hasLayout || noPointerMode || levelImages == null)
        {
            gfx.setColor(levelBgColor);
            gfx.fillRect(numConsts[2], numConsts[2], Game.viewWidth, Game.viewHeight);
            return;
        }
        // The background colour fills only the area above panelTop; the layers below are expected
        // to cover the rest.
        gfx.setColor(levelBgColor);
        gfx.fillRect(numConsts[2], numConsts[2], Game.viewWidth, panelTop);
        int xOffset;
        // Stages 0 to numConsts[0] use fixed tile steps of 24, 64 and 192 pixels and draw in this
        // order: bottom layer, layer 1, far layer, header, backdrop, then layer 2 on top.
        if (GameScreen.stage >= 0 && GameScreen.stage <= numConsts[0])
        {
            if (levelImages[numConsts[2]] != null)
            {
                // The start offset is minus the shifted camera position modulo the tile period, so
                // the first tile begins at or left of x 0 and the loop fills the width to the
                // right.
                xOffset = -((Game.cameraX >> numConsts[0])
                    % numConsts[17]);
                for (; xOffset < Game.viewWidth; xOffset += 24)
                {
                    gfx.drawImage(levelImages[numConsts[2]], xOffset, row1Y, numConsts[2]);
                }
            }
            if (levelImages[numConsts[0]] != null)
            {
                xOffset = -((Game.cameraX >> numConsts[1])
                    % numConsts[17]);
                for (; xOffset < Game.viewWidth; xOffset += 24)
                {
                    gfx.drawImage(levelImages[numConsts[0]], xOffset, rowY, numConsts[2]);
                }
            }
            if (levelImages[numConsts[13]] != null)
            {
                xOffset = -((Game.cameraX >> numConsts[18])
                    % numConsts[19]);
                for (; xOffset < Game.viewWidth; xOffset += 64)
                {
                    gfx.drawImage(levelImages[numConsts[13]], xOffset, row3Y, numConsts[2]);
                }
            }
            if (headerImage != null)
            {
                gfx.drawImage(headerImage, bannerX, bannerY, numConsts[13]);
            }
            if (backdrop != null)
            {
                // This branch draws only scroll entries below numConsts[1], however long scrollX
                // is.
                for (int g = numConsts[2]; g < numConsts[1]; g++)
                {
                    gfx.drawImage(backdrop, scrollX[g], scrollY[g], numConsts[13]);
                }
            }
            if (levelImages[numConsts[1]] != null)
            {
                xOffset = -((Game.cameraX >> numConsts[13])
                    % numConsts[20]);
                for (; xOffset < Game.viewWidth; xOffset += 192)
                {
                    gfx.drawImage(levelImages[numConsts[1]], xOffset, row2Y, numConsts[2]);
                }
            }
            return;
        }
        // Stages numConsts[1] to numConsts[21] draw back to front: header, all backdrop entries,
        // far layer, layer 2, layer 1, and finally the bottom layer; stage numConsts[1] stops
        // after the backdrops.
        if (GameScreen.stage >= numConsts[1] && GameScreen.stage <= numConsts[21])
        {
            if (headerImage != null)
            {
                gfx.drawImage(headerImage, bannerX, bannerY, numConsts[13]);
            }
            if (backdrop != null)
            {
                for (int g = numConsts[2]; g < scrollX.length; g++)
                {
                    gfx.drawImage(backdrop, scrollX[g], scrollY[g], numConsts[13]);
                }
            }
            if (GameScreen.stage == numConsts[1])
            {
                return;
            }
            int tileId;
            if (levelImages[numConsts[13]] != null)
            {
                tileId = numConsts[13];
                // Modulus and step are both the image width, so tiles meet exactly. With width 48
                // and a shifted camera of 130, 130 % 48 is 34, and tiles are drawn at -34, 14, 62
                // and onward until x reaches viewWidth.
                xOffset = -((Game.cameraX >> levelLayout[tileId])
                    % levelTileIds[tileId]);
                for (; xOffset < Game.viewWidth;
                    xOffset += levelTileIds[tileId])
                {
                    gfx.drawImage(levelImages[numConsts[13]], xOffset, row3Y, numConsts[2]);
                }
            }
            if (levelImages[numConsts[1]] != null)
            {
                tileId = numConsts[1];
                xOffset = -((Game.cameraX >> levelLayout[tileId])
                    % levelTileIds[tileId]);
                for (; xOffset < Game.viewWidth;
                    xOffset += levelTileIds[tileId])
                {
                    gfx.drawImage(levelImages[numConsts[1]], xOffset, row2Y, numConsts[2]);
                }
            }
            if (levelImages[numConsts[0]] != null)
            {
                tileId = numConsts[0];
                xOffset = -((Game.cameraX >> levelLayout[tileId])
                    % levelTileIds[tileId]);
                for (; xOffset < Game.viewWidth;
                    xOffset += levelTileIds[tileId])
                {
                    gfx.drawImage(levelImages[numConsts[0]], xOffset, row5Y, numConsts[2]);
                }
            }
            if (levelImages[numConsts[2]] != null)
            {
                tileId = numConsts[2];
                xOffset = -((Game.cameraX >> levelLayout[tileId])
                    % levelTileIds[tileId]);
                for (; xOffset < Game.viewWidth;
                    xOffset += levelTileIds[tileId])
                {
                    gfx.drawImage(
                        levelImages[numConsts[2]], xOffset, row4Y, numConsts[2]);
                }
            }
            return;
        }
        // Stages outside numConsts[15] to numConsts[22] that reach this point get only the fill
        // above panelTop and no layers.
        if (GameScreen.stage < numConsts[15] || GameScreen.stage > numConsts[22])
        {
            return;
        }
        // This branch refills the whole view with the background colour, covering the partial fill
        // made above.
        gfx.setColor(levelBgColor);
        gfx.fillRect(numConsts[2], numConsts[2], Game.viewWidth, Game.viewHeight);
        if (GameScreen.stage != numConsts[23] && levelImages[numConsts[13]] != null)
        {
            int tileId = numConsts[13];
            xOffset = -((Game.cameraX >> levelLayout[tileId])
                % levelTileIds[tileId]);
            for (; xOffset < Game.viewWidth;
                xOffset += levelTileIds[tileId])
            {
                // For stages numConsts[24] and numConsts[25], the far layer is aligned to the
                // bottom of the view rather than to row3Y.
                if (GameScreen.stage != numConsts[24] && GameScreen.stage != numConsts[25])
                {
                    gfx.drawImage(levelImages[numConsts[13]], xOffset, row3Y, numConsts[2]);
                }
                else
                {
                    gfx.drawImage(levelImages[numConsts[13]], xOffset,
                        Game.viewHeight
                            - ScaledGraphics.height(levelImages[numConsts[13]]),
                        numConsts[2]);
                }
            }
        }
        if (GameScreen.stage != numConsts[23] && GameScreen.stage != numConsts[24]
            && GameScreen.stage != numConsts[25] && levelImages[numConsts[1]] != null)
        {
            // On map type numConsts[26], layer 2 is drawn once at x = viewWidth instead of being
            // tiled.
            if (TileMap2.mapType == numConsts[26])
            {
                gfx.drawImage(levelImages[numConsts[1]], Game.viewWidth, row2Y, numConsts[2]);
            }
            else
            {
                int tileId = numConsts[1];
                xOffset = -((Game.cameraX >> levelLayout[tileId])
                    % levelTileIds[tileId]);
                for (; xOffset < Game.viewWidth; xOffset += levelTileIds[tileId])
                {
                    if (GameScreen.stage == numConsts[27])
                    {
                        gfx.drawImage(levelImages[numConsts[1]], xOffset, row2Y
                            + numConsts[25], numConsts[2]);
                    }
                    else
                    {
                        gfx.drawImage(levelImages[numConsts[1]], xOffset, row2Y, numConsts[2]);
                    }
                }
            }
        }
        if (GameScreen.stage != numConsts[24] && GameScreen.stage != numConsts[25]
            && levelImages[numConsts[0]] != null && TileMap2.mapType != numConsts[28])
        {
            int tileId = numConsts[0];
            xOffset = -((Game.cameraX >> levelLayout[tileId])
                % levelTileIds[tileId]);
            for (; xOffset < Game.viewWidth;
                xOffset += levelTileIds[tileId])
            {
                gfx.drawImage(levelImages[numConsts[0]], xOffset, row5Y, numConsts[2]);
            }
        }
        // Map types numConsts[26] and numConsts[29] get a solid band from numConsts[31] below
        // row4Y down to the bottom, painted before the bottom layer so that layer draws over its
        // top.
        if (TileMap2.mapType == numConsts[26] || TileMap2.mapType == numConsts[29])
        {
            gfx.setColor(numConsts[30]);
            gfx.fillRect(numConsts[2], row4Y + numConsts[31], Game.viewWidth,
                Game.viewHeight);
        }
        if (levelImages[numConsts[2]] != null)
        {
            int tileId = numConsts[2];
            xOffset = -((Game.cameraX >> levelLayout[tileId])
                % levelTileIds[tileId]);
            for (; xOffset < Game.viewWidth;
                xOffset += levelTileIds[tileId])
            {
                gfx.drawImage(levelImages[numConsts[2]], xOffset, row4Y, numConsts[2]);
            }
        }
        if (backdrop != null)
        {
            // Stages numConsts[32] and numConsts[6] draw the backdrop entries raised by
            // numConsts[33]; the others draw them at their stored positions.
            if (GameScreen.stage != numConsts[32] && GameScreen.stage != numConsts[6])
            {
                for (int g = numConsts[2]; g < numConsts[1]; g++)
                {
                    gfx.drawImage(backdrop, scrollX[g], scrollY[g],
                        numConsts[13]);
                }
            }
            else
            {
                for (int g = numConsts[2]; g < numConsts[1]; g++)
                {
                    gfx.drawImage(backdrop, scrollX[g], scrollY[g]
                        - numConsts[33], numConsts[13]);
                }
            }
        }
    }

    /**
     * Starts the frame loop on a new thread each call; a second call would run two loops over the
     * same static state.
     */
    public final void startThread()
    {
        new Thread(this).start();
    }

    @Override
    public final void run()
    {
        // A brief delay before the first iteration; an interrupt simply ends it early.
        try
        {
            Thread.sleep(10L);
        }
        catch (InterruptedException ignored) { }

        running = numConsts[0] != 0;
        while (running)
        {
            try
            {
                long now = System.currentTimeMillis();
                // Because the condition requires !blinkOn, a raised pulse always falls on the next
                // iteration, giving a single-frame pulse every 780 ms or more; slowTick below
                // follows the same pattern every 7800 ms.
                if (now - lastBlinkTime >= 780L && !blinkOn)
                {
                    lastBlinkTime = now;
                    blinkOn = numConsts[0] != 0;
                }
                else
                {
                    blinkOn = numConsts[2] != 0;
                }
                if (now - lastTickTime >= 7800L && !slowTick)
                {
                    lastTickTime = now;
                    slowTick = numConsts[0] != 0;
                }
                else
                {
                    slowTick = numConsts[2] != 0;
                }
                if (shakeTimer > 0) shakeTimer -= numConsts[0];
                // DisplayScreen.animTick counts from numConsts[2] up to numConsts[10], then wraps.
                DisplayScreen.animTick += numConsts[0];
                if (DisplayScreen.animTick >= numConsts[10])
                    DisplayScreen.animTick = numConsts[2];
                frameCounter += numConsts[0];
                // The idle check runs only when frameCounter wraps past numConsts[11], so the exit
                // can come up to one full cycle after the 20-second limit.
                if (frameCounter > numConsts[11])
                {
                    // Leaves the app when the start screen has been idle too long
                    if (System.currentTimeMillis() - lastInputTime > 20000L
                        && currentScreen == startScreen)
                    {
                        GameMidlet.instance.notifyDestroyed();
                    }
                    frameCounter = numConsts[2];
                }
                if (currentScreen != null)
                {
                    // A popup freezes the chat menu; it is the only element updated while it is
                    // open.
                    if (activePopup != null)
                    {
                        activePopup.update();
                    }
                    else if (chatMenu.visible)
                    {
                        chatMenu.scroll();
                        chatMenu.updateSelection();
                    }
                    // Pausing skips update but still runs tick, so per-tick work on the screen
                    // continues while paused.
                    if (!paused)
                    {
                        currentScreen.update();
                    }
                    currentScreen.tick();
                }
                long tNow = System.currentTimeMillis();
                // A deferred event fires once: pending is cleared before the notify, so an
                // exception inside the handler doesn't make it fire again.
                if (GameState.pending && tNow > GameState.dueTime)
                {
                    GameState.pending = numConsts[2] != 0;
                    try
                    {
                        if (GameState.eventId > 0)
                        {
                            Game.getInstance().notify(GameState.eventId, null);
                        }
                    }
                    catch (Exception ignored) { }
                }
                // The status banner counts down one tick per iteration and hides itself on exactly
                // zero.
                if (StatusBanner.ticks > 0)
                {
                    StatusBanner.ticks -= numConsts[0];
                    if (StatusBanner.ticks == 0)
                    {
                        StatusBanner.hide();
                    }
                }
                // A reset requested through resetInputs happens here, on the loop thread, between
                // update and repaint.
                if (pendingRepaint) pause();
                MemoryMonitor.check();
                SessionGuard.update();
                Navigator.update();
                if (GameScreen.secondsLeft > 0)
                {
                    currentSecondTime = System.currentTimeMillis();
                    // Each time 1000 ms or more have passed since lastSecondTime, the countdown
                    // drops by numConsts[0], and reaching zero starts GameCore's worker once.
                    if (currentSecondTime - lastSecondTime >= 1000L)
                    {
                        lastSecondTime = currentSecondTime;
                        GameScreen.secondsLeft -= numConsts[0];
                        if (GameScreen.secondsLeft == 0) GameCore.startWorker();
                    }
                }
                // serviceRepaints blocks until paint has run, so the elapsed time includes
                // drawing.
                GameCanvas.instance.repaint();
                GameCanvas.instance.serviceRepaints();
                long elapsed = System.currentTimeMillis() - now;
                GameController.logSpeed(elapsed);
                long wait = GameController.level;
                // Sleeps whatever is left of the GameController.level budget, with a minimum of 1
                // ms. With a level of 50, an iteration taking 12 ms sleeps 38 ms, and one taking
                // 60 ms sleeps 1 ms.
                try { Thread.sleep(elapsed < wait ? wait - elapsed : 1L); }
                catch (InterruptedException ignored) { }
            }
            catch (Exception ignored)
            {
                try { Thread.sleep(1000L); }
                catch (InterruptedException ignored2) { }
            }
        }
    }

    /**
     * Rebuilds the world for TileMap2.currentStage: clears units, entities, effects, popups and
     * the banner, resets the camera, reruns setStage, and empties the four game lists; any
     * exception is swallowed, so the reset may stop partway.
     */
    public void pause() {
        // Cleared first so that run doesn't call this again on the next iteration.
        pendingRepaint = numConsts[2] != 0;
        saveManager.show();
        try
        {
            Unit.clearAll();
            Game.clearEntities();
            Game.clearEffects();
            GameScreen.clearPopups();
            StatusBanner.hide();
            Game.reset(numConsts[0] != 0);
            Game.cameraX = numConsts[12];
            GameScreen.setStage(TileMap2.currentStage);
            Game.actorList.removeAllElements();
            Game.npcList.removeAllElements();
            Game.itemList.removeAllElements();
            Game.effectList.removeAllElements();
            Unit.selected = null;
        }
        catch (Exception ignored)
        {
        }
    }

    public static Image loadImage(String path)
    {
        String fullPath;
        if (GameController.lifeCount == numConsts[1])
        {
            fullPath = altPathPrefix + path;
        }
        else if (GameController.lifeCount == numConsts[0])
        {
            fullPath = fallbackPrefix + path;
        }
        else
        {
            fullPath = "" + ScaledGraphics.resourcePath + path;
        }
        Image img = null;
        try
        {
            img = Image.createImage(fullPath);
        }
        catch (Exception ignored) { }
        return img;
    }

    /**
     * Recomputes the screen size and builds the start, login, hint and choice screens; notify
     * calls it again when the session starts.
     */
    public static void initScreens()
    {
        screenWidth = GameCanvas.instance.getColumns();
        screenHeight = GameCanvas.instance.getRows();
        centerX = screenWidth / numConsts[1];
        centerY = screenHeight / numConsts[1];
        startScreen = new GameMenu();
        saveManager = new LoginScreen();
        new MenuScreen3();
        inputForm = new HintBox();
        nameForm = new ChoiceMenu();
    }

    /**
     * True once at least 800 ms have passed since the last key press or pointer press.
     */
    public static boolean timeoutPassed() {
        return System.currentTimeMillis() - lastInputTime >= 800L;
    }

    /**
     * Screen-space hit test, true only while the pointer is down or just released; all edges are
     * inclusive, so a box at x 40 with width 20 matches pointer x from 40 to 60.
     */
    public static boolean isPointerIn(int x, int y, int width, int height)
    {
        if (!pointerDown && !pointerReleased) return numConsts[2] != 0;
        if (pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height) return numConsts[0] != 0;
        return numConsts[2] != 0;
    }

    /**
     * Same test after turning the screen pointer into world coordinates by adding the camera
     * offset: with cameraX 300, a pointer at x 20 is tested as x 320.
     */
    public static boolean isNearPointer(int x, int y, int width, int height)
    {
        int adjX = pointerX + Game.cameraX;
        int adjY = Game.cameraY + pointerY;
        if (!pointerDown && !pointerReleased) return numConsts[2] != 0;
        if (adjX >= x && adjX <= x + width && adjY >= y && adjY <= y + height) return numConsts[0] != 0;
        return numConsts[2] != 0;
    }

    /**
     * Claims side slot 0 when it is free, otherwise slot 1; returns false when pointer mode is off
     * or both slots are busy.
     */
    public static boolean queueSide(int x, int y)
    {
        if (noPointerMode) return numConsts[2] != 0;
        int hc = sideState[numConsts[2]] == numConsts[9]
            ? numConsts[2] : numConsts[0];
        if (sideState[hc] != numConsts[9]) return numConsts[2] != 0;
        sideState[hc] = numConsts[2];
        sideX[hc] = x;
        sideY[hc] = y;
        return numConsts[0] != 0;
    }

    /**
     * Same test as isNearPointer, using the Scroller's offsets in place of the camera.
     */
    public static boolean isOffsetPointerIn(int x, int y, int width, int height, Scroller scroller)
    {
        int adjX = pointerX + scroller.offsetX;
        int adjY = scroller.offsetY + pointerY;
        if (!pointerDown && !pointerReleased) return numConsts[2] != 0;
        if (adjX >= x && adjX <= x + width && adjY >= y && adjY <= y + height) return numConsts[0] != 0;
        return numConsts[2] != 0;
    }

    /**
     * Same screen-space test as isPointerIn with four arguments, with no camera or scroller
     * offset.
     */
    public static boolean isPointerInFixed(int x, int y, int width, int height)
    {
        if (!pointerDown && !pointerReleased) return numConsts[2] != 0;
        if (pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height) return numConsts[0] != 0;
        return numConsts[2] != 0;
    }

    /**
     * Every show helper below replaces the shared MessageBox's content and makes it the active
     * popup, so whatever popup was open before is replaced.
     */
    public static void showPopup(String message, Widget okAction)
    {
        popups.show(message, null, okAction, null);
        activePopup = popups;
    }

    public final void showChoice(String leftLabel, String rightLabel,
        short idx, String hint, String message)
    {
        // The Short comes first and the String second; the 8883 handler in notify reads them back
        // in that order.
        SyncVector v = new SyncVector();
        v.addElement(Short.valueOf(idx));
        v.addElement(hint);
        popups.show(message, new Widget(leftLabel, this, numConsts[55], v), null,
            new Widget(rightLabel, this, numConsts[52], null));
        activePopup = popups;
    }

    public final void showTwoChoice(String leftLabel, String middleLabel,
        String hint, String message)
    {
        popups.show(message, new Widget(leftLabel, this,
            numConsts[54], hint), null,
            new Widget(middleLabel, this,
                numConsts[52], null));
        activePopup = popups;
    }

    /**
     * Both the labelled first button and the unlabelled middle button send leftAction with
     * leftData; the cancel button sends rightAction with rightData.
     */
    public static void showDoublePopup(String message, int leftAction,
        Object leftData, int rightAction, Object rightData)
    {
        unusedLabel.concat(String.valueOf(rightAction));
        popups.show(message, new Widget(StringTable.yesLabel, instance, leftAction, leftData),
            new Widget("", instance, leftAction, leftData),
            new Widget(StringTable.cancelLabel, instance, rightAction, rightData));
        activePopup = popups;
    }

    /**
     * Marks the popup visible explicitly, unlike showPopup and showMessage, which rely on show
     * alone.
     */
    public static void showStartPopup(String message)
    {
        popups.show(message, null, new Widget(StringTable.okLabel, instance,
            numConsts[52], null), null);
        activePopup = popups;
        popups.visible = numConsts[0] != 0;
    }

    /**
     * data isn't used: the close button sends menuId with null data and sits centred near the
     * bottom of the screen.
     */
    public static void showOffsetPopup(String message, int menuId, Object data)
    {
        popups.show(message, null, new Widget(StringTable.closeLabel, instance,
            menuId, null, screenWidth / numConsts[1] - numConsts[38],
            screenHeight - numConsts[40]), null);
        activePopup = popups;
    }

    public static void showNotice(String msg)
    {
        popups.selectedIndex = numConsts[2];
        popups.show(msg, null, new Widget(StringTable.okLabel, instance,
            numConsts[53], null), null);
        activePopup = popups;
    }

    public static void showMessage(String msg)
    {
        popups.show(msg, null, new Widget(StringTable.closeLabel, instance,
            numConsts[52], null), null);
        activePopup = popups;
    }

    public static void showWithHandlers(String message, Widget leftAction,
        Widget rightAction)
    {
        popups.show(message, leftAction, null, rightAction);
        activePopup = popups;
    }

    public static void showMainMenu()
    {
        showStartPopup(StringTable.waitText);
    }

    /**
     * Sets the selection before show and gives no buttons, so the wait popup offers nothing to
     * press and stays until something clears it.
     */
    public static void showIntro()
    {
        popups.selectedIndex = numConsts[51];
        popups.show(StringTable.waitText, null, null, null);
        activePopup = popups;
        popups.visible = numConsts[0] != 0;
    }

    public static void showWaiting(String message)
    {
        popups.selectedIndex = numConsts[51];
        popups.show(message, null, null, null);
        activePopup = popups;
        popups.visible = numConsts[0] != 0;
    }

    /**
     * Resets the text fields of both forms with numConsts[51] and drops the active popup; the chat
     * menu's visibility is left unchanged.
     */
    public static void clearPopups()
    {
        if (inputForm != null) inputForm.input.configure(numConsts[51]);
        if (nameForm != null)
        {
            nameForm.first.configure(numConsts[51]);
            nameForm.second.configure(numConsts[51]);
        }
        activePopup = null;
    }

    /**
     * Builds the status text from the client name and version; the suffix is added only when
     * propertyMatched is set and depends on lowMemory. The parameter is ignored.
     */
    public static void sendStatus(int unused)
    {
        String status = statusPrefix + GameMidlet.clientName + ":" + GameMidlet.clientVersion;
        if (propertyMatched)
        {
            if (!lowMemory) status += statusSuffix;
            else status += statusAltSuffix;
        }
        StatusReporter.getInstance().send(status);
    }

    @Override
    public final void notify(int id, Object data)
    {
        switch (id)
        {
            // Cases 1608 and 16081 send the same two form fields and differ only in the byte flag,
            // numConsts[2] or numConsts[0].
            case 1608:
                Connection.getInstance().sendTextPair(nameForm.first.getText(), nameForm.second.getText(), (byte) numConsts[2]);
                clearPopups();
                return;
            case 1700:
                Connection.getInstance().sendCommand((short) numConsts[12], inputForm.input.getText(), Game.selectedTarget);
                clearPopups();
                break;
            case 2024:
                Engine.instance.confirm();
                return;
            case 8880:
                clearPopups();
                exitHandler.show();
                return;
            case 8881:
                TextActions.submit((String) data);
                activePopup = null;
                return;
            case 8882:
                activePopup = null;
                return;
            case 8883:
            {
                // Unpacks the vector built by showChoice: the Short index at numConsts[2] and the
                // hint at numConsts[0].
                short idxData = ((Short) ((SyncVector) data).elementAt(numConsts[2])).shortValue();
                String hintData = (String) ((SyncVector) data).elementAt(numConsts[0]);
                TextActions.submit(hintData, idxData);
                activePopup = null;
                return;
            }
            case 8884:
                clearPopups();
                saveManager.show();
                return;
            case 8885:
                GameMidlet.instance.notifyDestroyed();
                System.exit(numConsts[9]);
                return;
            case 8886:
                GameScreen.showWithHandlers(StringTable.confirmText,
                    new Widget(StringTable.acceptLabel, instance,
                        numConsts[58], null),
                    new Widget(StringTable.cancelLabel,
                        instance, numConsts[52], null));
                return;
            case 8887:
            {
                GameScreen.clearPopups();
                // Cases 8887, 8888, 8890, 88810, 88830 and 88831 expect an Integer in data; any
                // other type throws a ClassCastException out of notify.
                int abValAj = ((Integer) data).intValue();
                Connection.getInstance().sendChoice(abValAj);
                return;
            }
            case 8888:
            {
                int abVal = ((Integer) data).intValue();
                Connection.getInstance().sendDecline(abVal);
                GameScreen.clearPopups();
                return;
            }
            case 8889:
            {
                String sSend = (String) data;
                GameScreen.clearPopups();
                Connection.getInstance().sendText(sSend);
                return;
            }
            case 8890:
                clearPopups();
                Connection.getInstance().sendOption(((Integer) data).intValue());
                return;
            case 8891:
                Connection.getInstance().sendOption(numConsts[2]);
                activePopup = null;
                return;
            case 8898:
                GameMidlet.instance.notifyDestroyed();
                return;
            case 8899:
                GameCore.stopSession();
                return;
            case 9996:
                new Launcher().start();
                return;
            case 10792:
                new Launcher().start();
                return;
            case 16081:
                Connection.getInstance().sendTextPair(nameForm.first.getText(), nameForm.second.getText(), (byte) numConsts[0]);
                clearPopups();
                return;
            case 88810:
            {
                int abValAb = ((Integer) data).intValue();
                GameScreen.clearPopups();
                Connection.getInstance().sendSelection(abValAb);
                return;
            }
            case 88811:
                GameScreen.clearPopups();
                Connection.getInstance().sendRefresh();
                return;
            case 88812:
            {
                Unit unitM = (Unit) data;
                GameScreen.clearPopups();
                Connection.getInstance().sendUnitAction(unitM.id);
                return;
            }
            case 88813:
            {
                GameScreen.clearPopups();
                Unit2[] tradeData = (Unit2[]) data;
                Connection.getInstance().sendItems(tradeData);
                return;
            }
            case 88814:
            {
                Unit2[] tradeData2 = (Unit2[]) data;
                GameScreen.clearPopups();
                Connection.getInstance().sendItemsConfirm(tradeData2);
                return;
            }
            case 88815:
                Game.getInstance();
                Game.refresh();
                return;
            case 88816:
                Connection.getInstance().sendFields(nameForm.first.getText(), nameForm.second.getText());
                GameScreen.clearPopups();
                return;
            // Replies with the partner's id when a partner exists, otherwise with numConsts[2],
            // sending the chat menu's current selection either way.
            case 88817:
                if (Unit.getPlayer().partner != null)
                {
                    Connection.getInstance().sendDialogReply((byte) numConsts[2],
                        Unit.getPlayer().partner.info.id, chatMenu.selectedIndex,
                        numConsts[2]);
                    return;
                }
                Connection.getInstance().sendDialogReply((byte) numConsts[2],
                    numConsts[2], chatMenu.selectedIndex, numConsts[2]);
                return;
            case 88818:
            {
                short drIdx = ((Short) data).shortValue();
                Connection.getInstance().sendNamedCode(drIdx, inputForm.input.getText());
                GameScreen.clearPopups();
                return;
            }
            case 88819:
            {
                short sVal = ((Short) data).shortValue();
                Connection.getInstance().sendCode(sVal);
                Game.getInstance().resume();
                return;
            }
            case 88820:
            {
                String[] chatOpts = (String[]) data;
                // Needs a partner. The first option is skipped, so with only numConsts[0] options
                // or fewer, the reply goes straight out; otherwise the remaining options become
                // menu items, each carrying the current selection.
                if (Unit.getPlayer().partner == null) return;
                Integer wi = new Integer(chatMenu.selectedIndex);
                if (chatOpts.length <= numConsts[0])
                {
                    Dialog.show("", numConsts[0],
                        Unit.getPlayer().partner);
                    Connection.getInstance().sendDialogReply((byte) numConsts[2],
                        Unit.getPlayer().partner.info.id,
                        wi.intValue(), numConsts[2]);
                    return;
                }
                SyncVector chatList = new SyncVector();
                for (int q = numConsts[2]; q < chatOpts.length - numConsts[0]; q++)
                {
                    chatList.addElement(new Widget(chatOpts[q + numConsts[0]],
                        instance, numConsts[59], wi));
                }
                chatMenu.setItems(chatList);
                chatMenu.open();
                return;
            }
            case 88821:
            {
                int response = ((Integer) data).intValue();
                Dialog.show("", numConsts[0],
                    Unit.getPlayer().partner);
                Connection.getInstance().sendDialogReply((byte) numConsts[2],
                    Unit.getPlayer().partner.info.id,
                    response, chatMenu.selectedIndex);
                return;
            }
            case 88822:
                Dialog.show("", numConsts[0],
                    Unit.getPlayer().partner);
                Connection.getInstance().sendDialogReply((byte) numConsts[2],
                    Unit.getPlayer().partner.info.id,
                    chatMenu.selectedIndex, numConsts[2]);
                return;
            case 88823:
                showMessage(StringTable.noticeText);
                return;
            case 88824:
                showMessage(StringTable.alertText);
                return;
            case 88825:
                showMessage(StringTable.infoText);
                return;
            case 88826:
                showMessage(StringTable.reminderText);
                return;
            case 88827:
                showMessage(StringTable.tipText);
                return;
            case 88828:
                showMessage(StringTable.statusText);
                return;
            case 88829:
            {
                // Empty input does nothing and leaves the popup open; otherwise the text goes out
                // with the Integer in data, and a wait popup is shown.
                String sText9 = inputForm.input.getText();
                if (sText9.equals("")) return;
                Connection.getInstance().sendTextWithId(sText9, ((Integer) data).intValue());
                showStartPopup(StringTable.waitText);
                return;
            }
            case 88830:
            {
                int type30 = ((Integer) data).intValue();
                GameScreen.clearPopups();
                Connection.getInstance().sendRequest(type30);
                return;
            }
            case 88831:
            {
                int type31 = ((Integer) data).intValue();
                GameScreen.clearPopups();
                Connection.getInstance().sendResponse(type31);
                return;
            }
            case 88832:
            {
                String str32 = inputForm.input.getText();
                GameScreen.clearPopups();
                if (!str32.equals(""))
                {
                    Connection.getInstance().sendName(str32);
                    return;
                }
                break;
            }
            case 88833:
            {
                // The amount must parse, be at least 0, and not exceed the player's balance. With
                // a balance of 100, "150" and "-5" show the notice, while "abc" is dropped without
                // any message.
                String str33 = inputForm.input.getText();
                GameScreen.clearPopups();
                if (!str33.equals(""))
                {
                    try
                    {
                        int intVal33 = Integer.parseInt(str33);
                        if (Unit.getPlayer().balance >= intVal33 && intVal33 >= 0)
                        {
                            Connection.getInstance().sendAmount(intVal33);
                            return;
                        }
                        NoticeBox.show(StringTable.notEnoughText,
                            numConsts[31],
                            Fonts.highlight);
                        return;
                    }
                    catch (Exception ignored) { return; }
                }
                break;
            }
            case 88834:
            {
                String str34 = inputForm.input.getText();
                GameScreen.clearPopups();
                if (!str34.equals(""))
                {
                    try
                    {
                        // Zero, negatives and unparsable text are dropped silently; only a
                        // positive quantity is sent.
                        int intVal34 = Integer.parseInt(str34);
                        if (intVal34 <= 0) return;
                        Connection.getInstance().sendQuantity(intVal34);
                        return;
                    }
                    catch (Exception ignored) { return; }
                }
                break;
            }
            case 88835:
            {
                // data must hold an item index as a string. Unparsable input counts as 0, and the
                // amount must be at least 1 and strictly less than the item's count, so for a
                // count of 10 only 1 to 9 are sent.
                int idx35 = Integer.parseInt((String) data);
                String str35 = inputForm.input.getText();
                int intVal35;
                try
                {
                    intVal35 = Integer.parseInt(str35);
                }
                catch (NumberFormatException e)
                {
                    intVal35 = 0;
                }
                activePopup = null;
                if (intVal35 > 0 && intVal35 < Unit.getPlayer().items[idx35].count)
                {
                    Connection.getInstance().sendItemQuantity(idx35, intVal35);
                    return;
                }
                showMessage(StringTable.invalidAmountText);
                return;
            }
            case 88836:
                // Sets up the input field with numConsts[21] before showing the form, whose
                // confirm button sends numConsts[60].
                inputForm.input.configure(numConsts[21]);
                inputForm.show(StringTable.enterValueText,
                    new Widget(StringTable.confirmLabel, instance,
                        numConsts[60], null), numConsts[0]);
                return;
            case 88837:
            {
                String intVal37 = inputForm.input.getText();
                GameScreen.clearPopups();
                try
                {
                    // The input is trimmed before parsing, and a parse failure is ignored after
                    // the popup has already closed.
                    int csAgAb37 = Integer.parseInt(intVal37.trim());
                    Connection.getInstance().sendNumber(csAgAb37);
                }
                catch (Exception ignored) { }
                return;
            }
            case 88838:
            {
                // Both fields are trimmed and must be at least numConsts[21] characters long,
                // parse as integers, and each be at least numConsts[61]; each failure shows its
                // own message.
                String absVal38 = nameForm.first.getText().trim();
                String typeVal38 = nameForm.second.getText().trim();
                GameScreen.clearPopups();
                if (absVal38.length() >= numConsts[21] && typeVal38.length() >= numConsts[21])
                {
                    try
                    {
                        int abVal38 = Integer.parseInt(absVal38);
                        int ttVal = Integer.parseInt(typeVal38);
                        if (abVal38 >= numConsts[61] && ttVal >= numConsts[61])
                        {
                            Connection.getInstance().sendNumberPair(abVal38, ttVal);
                            return;
                        }
                        showMessage(StringTable.valueTooSmallText);
                        return;
                    }
                    catch (Exception ignored)
                    {
                        showMessage(StringTable.invalidNumberText);
                        return;
                    }
                }
                showMessage(StringTable.inputTooShortText);
                return;
            }
            case 88839:
            {
                String absVal39 = inputForm.input.getText();
                GameScreen.clearPopups();
                try
                {
                    // The parse only checks the input; the confirm popup passes the original
                    // string on as data for action numConsts[62].
                    Integer.parseInt(absVal39);
                    showDoublePopup(StringTable.confirmIdText, numConsts[62],
                        absVal39, numConsts[52], null);
                }
                catch (Exception ignored)
                {
                    NoticeBox.show(StringTable.invalidIdText,
                        numConsts[31], Fonts.highlight);
                }
                return;
            }
            case 88840:
            {
                Unit unitAc = (Unit) data;
                GameScreen.clearPopups();
                Connection.getInstance().sendUnitRequest(unitAc.id);
                return;
            }
            case 88841:
            {
                Unit unitAd = (Unit) data;
                GameScreen.clearPopups();
                Connection.getInstance().sendUnitRemoval(unitAd.id);
                return;
            }
            case 88842:
                Connection.getInstance().sendPing();
                return;
            case 88843:
            {
                String strData = inputForm.input.getText();
                GameScreen.clearPopups();
                if (strData.equals(""))
                {
                    showMessage(StringTable.emptyInputText);
                    return;
                }
                Connection.getInstance().sendMessage(strData);
                return;
            }
            case 888181:
            {
                short btIdx8 = ((Short) data).shortValue();
                Connection.getInstance().sendCodeMessage(btIdx8, inputForm.input.getText());
                GameScreen.clearPopups();
                return;
            }
            case 888361:
            {
                String absVal36 = inputForm.input.getText();
                GameScreen.clearPopups();
                // The empty-string test adds nothing beyond the length test unless numConsts[21]
                // is zero or less.
                if (absVal36.length() >= numConsts[21] && !absVal36.equals(""))
                {
                    try
                    {
                        Connection.getInstance().sendCodeNumber(Integer.parseInt(absVal36));
                        return;
                    }
                    catch (Exception ignored)
                    {
                        GameScreen.showMessage(StringTable.invalidNumberText);
                        return;
                    }
                }
                GameScreen.showMessage(StringTable.inputTooShortText);
                return;
            }
            case 888391:
                try
                {
                    GameScreen.clearPopups();
                    int sdVal = Integer.parseInt(((String) data));
                    Connection.getInstance().sendSelectedNumber(sdVal);
                }
                catch (Exception ignored) { }
                return;
            case 2042001:
                Engine.instance.accept();
                return;
            // Clears the popup before building the screens, so the new screens start without a
            // stale popup.
            case 2042002:
                activePopup = null;
                initScreens();
                Session.getInstance().start();
                Session.getInstance();
                return;
            case 13000712:
            {
                // Replaces the chat menu's items with two option widgets but doesn't open the
                // menu, unlike the 88820 path.
                SyncVector optList = new SyncVector();
                optList.addElement(new Widget(optionAKey, instance,
                    numConsts[56], null));
                optList.addElement(new Widget(optionBKey, instance,
                    numConsts[57], null));
                chatMenu.setItems(optList);
                return;
            }
            case 13000713:
                return;
            case 13000714:
                return;
            default:
                break;
        }
        // Navigator's action ids are fields, not constants, so they are compared here rather than
        // in the switch; an id equal to a case above that returns never reaches these checks.
        if (id == Navigator.openAction)
        {
            GameScreen.clearPopups();
            Navigator.open();
            return;
        }
        if (id == Navigator.closeAction)
        {
            GameScreen.clearPopups();
            Navigator.close();
            return;
        }
        if (id == Navigator.nextAction)
        {
            GameScreen.clearPopups();
            Navigator.next();
            return;
        }
        if (id == Navigator.exitAction)
        {
            activePopup = null;
            Engine.pending = null;
            Engine.proceed();
        }
    }

    /**
     * Clears the one-shot press flags and the lingering release, leaving keyHeld as it is; call it
     * once per frame, after consumers have read the flags.
     */
    public static void clearKeys()
    {
        for (int i = numConsts[2]; i < numConsts[27]; i++)
        {
            keyPressed[i] = numConsts[2] != 0;
        }
        pointerReleased = numConsts[2] != 0;
    }

    /**
     * Drops the stage images; drawLevel falls back to a plain fill while levelImages is null,
     * until setStage loads them again.
     */
    public static void clearCaches()
    {
        levelImages = null;
        backdrop = null;
        headerImage = null;
    }

    /**
     * Counts down while flashing and turns the flash off once the count goes below zero, so
     * flashTicks 3 lasts four calls: 2, 1, 0, then -1.
     */
    public static void tickFlash() {
        if (flashing) {
            if ((flashTicks -= numConsts[0]) < 0) flashing = numConsts[2] != 0;
        }
    }

    /**
     * Draws the current logo frame at the given point, chosen from frameCounter in the same way as
     * paint; flicker has no effect.
     */
    public static void drawBanner(int x, int y, ScaledGraphics gfx, boolean flicker) {
        int xOff = frameCounter % numConsts[13];
        gfx.drawRegion(logoImage, numConsts[2], xOff << numConsts[18], numConsts[22], numConsts[22],
            numConsts[2], x, y, numConsts[13]);
    }

    /**
     * Unpauses and asks run to call pause on its next iteration.
     */
    public final void resetInputs()
    {
        paused = numConsts[2] != 0;
        pendingRepaint = numConsts[0] != 0;
    }

    /**
     * Creates the screen on first use; the constructor itself also stores instance.
     */
    public static GameScreen getInstance() {
        if (instance == null)
            instance = new GameScreen();
        return instance;
    }

    /**
     * Despite its name, tests whether a world point lies in the camera view, edges inclusive, with
     * numConsts[46] pixels of extra allowance below the bottom edge; drawAnimations uses it to
     * cull effects.
     */
    public static boolean isPointerIn(int x, int y) {
        if (x < Game.cameraX) {
            return numConsts[2] != 0;
        }
        if (x > Game.cameraX + Game.viewWidth) {
            return numConsts[2] != 0;
        }
        if (y < Game.cameraY) {
            return numConsts[2] != 0;
        }
        if (y > Game.cameraY + Game.viewHeight
            + numConsts[46]) {
            return numConsts[2] != 0;
        }
        return numConsts[0] != 0;
    }
}
