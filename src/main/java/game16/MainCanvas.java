/*
 * Runs the game's display and input core: it reads its size from MainCanvas2.instance, loads
 * background, effect and icon images, and drives a frame-loop thread that updates the active
 * screen, the dialogs and the timers, then requests a repaint. paint layers the active screen, the
 * status display, the open dialog or message box, and a countdown panel. drawBackground renders
 * the parallax layers whose positions setScreen computes for each screen. Key and pointer
 * callbacks write into static arrays and flags that other classes poll, and perform dispatches the
 * action ids carried by dialog buttons. The static initializer must run first, because most
 * numbers in the class come from the constants table it fills.
 */
package game16;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Callback through perform, which receives button action ids. Implements Runnable
 * through run, the frame loop that start launches on its own thread.
 */
public final class MainCanvas extends Renderer implements Callback, Runnable
{

    /**
     * Set from the first loaded number icon, and only when pointer input is supported.
     */
    public static int iconWidth;
    public static int iconHeight;
    /**
     * largeScreen and smallScreen are set only by the constructor, and only when the display
     * reports pointer events. Each compares screenWidth with a threshold from the constants table.
     */
    public static boolean largeScreen;
    public static boolean smallScreen;
    /**
     * Raised on each pointer press and cleared by onPointerDragged once the pointer moves at least
     * the drag threshold away. It stays raised only for a press that did not travel far.
     */
    public static boolean tapFlag;
    /**
     * Frame counter advanced once per iteration of run and reset once it passes constants[11].
     * Animations take it modulo a frame count, and run uses each wrap as the moment for the
     * title-screen idle check.
     */
    public static int frameTick;
    public static boolean readyFlag;
    /**
     * While set, paint skips rendering the active screen and run skips its onShow call; resume
     * clears it.
     */
    public static boolean paused;
    /**
     * Set by resume and polled by run near the end of each frame, so the reset happens on the loop
     * thread. resetGame clears it before doing anything else.
     */
    private boolean pendingReset;
    /**
     * Up for a single frame about every 780 ms, as computed in run.
     */
    public static boolean blinkToggle;
    public static boolean debugMode;
    /**
     * Gates the digit shortcuts in onKeyPressed and onKeyReleased, together with World.current
     * being the active screen and InputOverlay being inactive.
     */
    public static boolean hotkeysEnabled;
    /**
     * Reused for every paint call; paint swaps in the Graphics it receives before drawing.
     */
    private GameGraphics gfx = new GameGraphics();
    /**
     * Per-screen parallax layers, indexed by layer number. An entry stays null when the screen
     * lists no image for that layer or loading failed, and drawBackground checks each entry before
     * drawing it.
     */
    private static Image[] layerImages;
    /**
     * Despite the name, each entry holds the layer image's width, which drawBackground uses both
     * as the tiling step and as the wrap modulus.
     */
    private static int[] layerHeights;
    /**
     * Two effect slots, each with a position and a current animation frame. The value constants[9]
     * in layerFrame marks a slot as free.
     */
    private int[] layerX;
    private int[] layerY;
    private int[] layerFrame;
    /**
     * Animation frames per effect slot, indexed [slot][frame]. The array is static and loaded only
     * while null, so later instances reuse the same images.
     */
    private static Image[][] tileImages;
    /**
     * Positions of the drifting copies of scrollTile. setScreen reallocates these arrays per
     * screen and advanceScroll moves the copies.
     */
    private static int[] scrollX;
    private static int[] scrollY;
    /**
     * scrollTile and overlayImage are chosen per screen by setScreen and cleared by
     * releaseBackground; drawBackground skips either one while it is null.
     */
    private static Image scrollTile;
    private static Image overlayImage;
    /**
     * overlayX is the overlay's x position. iconCenterX, despite its name, is passed by
     * drawBackground as the overlay's y position.
     */
    private static int overlayX;
    private static int iconCenterX;
    /**
     * Sprite sheet whose frames are stacked vertically; drawSpinner and the countdown panel in
     * paint pick a frame by its y offset.
     */
    private static Image spriteSheet;
    /**
     * One shared dialog. Every show method refills it, so a new call replaces whatever it was
     * showing before.
     */
    public static DialogManager dialogs;
    /**
     * While non-null, this dialog is painted, updated and given every key press in place of the
     * active screen and the message box. closeDialogs and several perform cases set it back to
     * null.
     */
    public static SpriteBase currentDialog;
    public static MainMenu menuFrame;
    public static ComboPanel loginForm;
    public static ListMenu messageBox;
    public static GameScreen2 activeScreen;
    public static LoginScreen titleScreen;
    public static GameMenuScreen gameMenu;
    public static ScreenResources screenResources;
    public static MainCanvas instance;
    public static boolean periodicFlag;
    /**
     * Ring buffer of the latest drag points, written at touchIndex by onPointerDragged.
     */
    private static Region[] regions;
    private static int touchIndex;
    private static int backgroundColor;
    /**
     * Countdown in seconds, shown by paint while positive. run lowers it once per elapsed second
     * of wall time and calls Session.onTimeout when it reaches zero.
     */
    public static int secondsLeft;
    public static long nowTime;
    public static long lastSecondTime;
    public static volatile int pendingCount;
    /**
     * Vertical positions computed by setScreen. contentTop is the top of the layered area; each
     * row field holds the top edge at which one layer is tiled.
     */
    private static int contentTop;
    private static int row1Y;
    private static int row2Y;
    private static int row5Y;
    private static int row3Y;
    private static int row4Y;
    private static int rowAY;
    public static boolean touchEnabled;
    public static int screenWidth;
    public static int screenHeight;
    public static int halfWidth;
    public static int halfHeight;
    /**
     * While shaking is set, drawBackground flashes the view instead of drawing layers. updateShake
     * counts shakeCountdown down and ends the shake.
     */
    public static boolean shaking;
    public static int shakeCountdown;
    /**
     * Row index into the ScreenData tables, set by setScreen. It starts at constants[9], the same
     * value used as the free marker for the effect slots.
     */
    public static int screenId;
    public static HudRenderer hudRenderer;
    public static boolean pointerSupported;
    /**
     * pointerX and pointerY follow the latest pointer position; pressX and pressY keep where the
     * current press began, for the drag threshold.
     */
    public static int pointerX;
    public static int pointerY;
    public static int pressX;
    public static int pressY;
    /**
     * pointerDown is true between press and release. pointerPressed is raised on release and
     * cleared by clearTaps, so the hit tests accept either a held pointer or a completed tap.
     */
    public static boolean pointerDown;
    public static boolean pointerPressed;
    /**
     * Time of the last key or pointer press, read by isInputIdle and by the title-screen timeout
     * in run.
     */
    private static long lastInputTime;
    private static long lastBlinkTime;
    private static long lastStatsTime;
    /**
     * Loop condition of run; clearing it ends the thread after the current iteration.
     */
    public static boolean running;
    /**
     * Tells drawBackground whether layer drawing is on; setScreen raises it only when images are
     * in use.
     */
    private static boolean hasLayers;
    /**
     * Chosen in the constructor from a system property. When set, reportEvent appends one of two
     * suffixes, picked by debugMode, to its report.
     */
    private static boolean legacyInput;
    /**
     * Key state arrays indexed by logical key slot. keyHeld follows press and release, keyTapped
     * is raised on press until clearTaps, and keyReleased is raised on the release of some keys.
     */
    public static boolean[] keyTapped;
    private static boolean[] keyReleased;
    public static boolean[] keyHeld;
    /**
     * Lowered by one per frame in run until it reaches zero.
     */
    public static int shakeTimer;
    /**
     * When set, the effect, slot and layer images are not loaded, and the methods that use them
     * return early or draw nothing.
     */
    public static boolean textOnly;
    /**
     * Number icons, loaded by the constructor only when pointer input is supported.
     */
    public static Image[] numberImages;
    public static Image[] extraImages;
    /**
     * Last key code that falls in the accepted ranges of onKeyPressed. It is reset to constants[2]
     * on any release and after a dialog consumes a key.
     */
    public static int lastKeyCode;
    public static int reservedValue;
    private static int sentinel;
    /**
     * A second pair of slots using the same free marker as layerFrame, claimed through claimSlot;
     * digitImages holds their frames.
     */
    private static int[] slotState;
    private static int[] slotX;
    private static int[] slotY;
    private static Image[] digitImages;
    /**
     * Started by perform when action 8880 arrives, after the dialogs are closed.
     */
    private static AppExit loader;
    public static Image logo;
    /**
     * Right-shift applied to World.cameraX for each background layer, so a layer with a larger
     * shift scrolls more slowly. setScreen sets it.
     */
    private static int[] shifts;
    public static boolean pointerSwapped;
    public static Image cursorImage;
    /**
     * Integer table unpacked from constantsData at class load. Indices, array sizes, colours,
     * flags and thresholds throughout the class are read from it by position, so the order of its
     * entries matters.
     */
    private static int[] constants;
    /**
     * Strings filled by initStrings at class load, used as resource paths, a store key and labels.
     */
    private static String constantsData;
    private static String systemPropertyKey;
    private static String propertyPrefix;
    private static String tilePrefix;
    private static String imageSuffix;
    private static String spriteSheetPath;
    private static String iconPrefix;
    private static String storeKey;
    private static String reportPrefix;
    private static String reportSuffixOff;
    private static String reportSuffixOn;
    private static String layerPrefix;
    private static String layerPathA;
    private static String layerPathB;
    private static String scrollPath;
    private static String overlayPath;
    private static String scrollPathB;
    private static String overlayPathB;
    private static String scrollPathC;
    private static String countdownLabel;
    private static String eventTag;
    private static String resourcePrefixA;
    private static String resourcePrefixB;
    private static String digitPrefix;
    private static String buttonLabelA;
    private static String buttonLabelB;

    /**
     * Sets up the canvas. It registers this object as the handler of MainCanvas2.instance, reads
     * the screen size and decides the pointer and screen-size flags. It then loads the tile, slot,
     * sprite and icon images before building the remaining helpers. The static initializer must
     * already have filled constants and the string fields. The usual way in is getInstance.
     */
    public MainCanvas()
    {
        MainCanvas2.instance.setFullScreenMode(MainCanvas.constants[0] != 0);
        MainCanvas2.instance.setHandler(this);
        MainCanvas.screenWidth = MainCanvas2.instance.getCols();
        MainCanvas.screenHeight = MainCanvas2.instance.getRows();
        // Divides the display size by constants[1]. initScreens repeats this so that later size
        // changes are picked up.
        MainCanvas.halfWidth = MainCanvas.screenWidth / MainCanvas.constants[1];
        MainCanvas.halfHeight = MainCanvas.screenHeight / MainCanvas.constants[1];
        String property = System.getProperty(MainCanvas.systemPropertyKey);
        // indexOf(...) == 0 is a starts-with test. It decides whose low bit becomes legacyInput:
        // constants[0] when the property starts with the prefix, constants[2] otherwise.
        if (property != null && property.indexOf(MainCanvas.propertyPrefix) == 0)
        {
            MainCanvas.legacyInput = (MainCanvas.constants[0] & 1) != 0;
        } else
        {
            MainCanvas.legacyInput = (MainCanvas.constants[2] & 1) != 0;
        }
        if (MainCanvas2.instance.hasPointerEvents())
        {
            // Pointer support and the two width classes are decided only when the display reports
            // pointer events. On key-only devices all three keep their static defaults.
            MainCanvas.pointerSupported = MainCanvas.constants[0] != 0;
            if (MainCanvas.screenWidth >= MainCanvas.constants[3])
            {
                MainCanvas.largeScreen = MainCanvas.constants[0] != 0;
            }
            if (MainCanvas.screenWidth < MainCanvas.constants[4])
            {
                MainCanvas.smallScreen = MainCanvas.constants[0] != 0;
            }
        }
        MainCanvas.dialogs = new DialogManager();
        // On short screens the HUD border and the grid cell height take smaller values from the
        // table before the renderers below are created.
        if (MainCanvas.screenHeight <= MainCanvas.constants[5])
        {
            HudRenderer.borderSize = MainCanvas.constants[6];
            GameScreen2.cellHeight = MainCanvas.constants[7];
        }
        MainCanvas.screenResources = new ScreenResources();
        // Published before HudRenderer and the later helpers are built, so anything they reach
        // through MainCanvas.instance finds this object.
        MainCanvas.instance = this;
        System.gc();
        MainCanvas.hudRenderer = new HudRenderer();
        if (!MainCanvas.textOnly)
        {
            if (MainCanvas.tileImages == null)
            {
                // File names join the prefix, the slot index and the frame index as decimal text,
                // so slot 1, frame 3 loads tilePrefix + "13" + imageSuffix.
                MainCanvas.tileImages = new Image[MainCanvas.constants[1]][MainCanvas.constants[8]];
                for (int i = MainCanvas.constants[2]; i < MainCanvas.constants[1]; i++)
                {
                    for (int frame = MainCanvas.constants[2]; frame < MainCanvas.constants[8]; frame++)
                    {
                        MainCanvas.tileImages[i][frame] = MainCanvas.loadImage(MainCanvas.tilePrefix + i + frame + MainCanvas.imageSuffix);
                    }
                }
            }
            layerX = new int[MainCanvas.constants[1]];
            layerY = new int[MainCanvas.constants[1]];
            layerFrame = new int[MainCanvas.constants[1]];
            // Marks both effect slots free; the chained assignment writes the same marker to both
            // indices.
            layerFrame[MainCanvas.constants[2]] = (layerFrame[MainCanvas.constants[0]] = MainCanvas.constants[9]);
        }
        // Slot images load before StringConstants and GameSettings are read.
        MainCanvas.initSlots();
        StringConstants.load(MainCanvas.constants[2]);
        GameSettings.load();
        MainCanvas.spriteSheet = MainCanvas.loadImage(MainCanvas.spriteSheetPath);
        // With pointer input the number icons are loaded and their size recorded. Without it, a
        // stored RMS value may switch the game to text-only mode instead.
        if (MainCanvas.pointerSupported)
        {
            for (int i = MainCanvas.constants[2]; i < MainCanvas.constants[1]; i++)
            {
                MainCanvas.numberImages[i] = MainCanvas.loadImage(MainCanvas.iconPrefix + i + MainCanvas.imageSuffix);
            }
            MainCanvas.iconWidth = GameGraphics.getImageWidth(MainCanvas.numberImages[MainCanvas.constants[2]]);
            MainCanvas.iconHeight = GameGraphics.getImageHeight(MainCanvas.numberImages[MainCanvas.constants[2]]);
            GameGraphics.getImageWidth(MainCanvas.numberImages[MainCanvas.constants[0]]);
            GameGraphics.getImageHeight(MainCanvas.numberImages[MainCanvas.constants[0]]);
        } else if (RMS.loadInt(MainCanvas.storeKey) == MainCanvas.constants[0])
        {
            // A value stored under storeKey that equals constants[0] turns textOnly on. That
            // affects setScreen and every drawing method that checks the flag from then on.
            MainCanvas.textOnly = MainCanvas.constants[0] != 0;
        }
        SpriteAtlas.init();
        if (MainCanvas2.instance.hasPointerEvents())
        {
            new ObjectList();
        }
        // GameScreen2.init runs after the sprite atlas and the images exist. loader is created
        // last and is only started later, by perform.
        GameScreen2.init();
        MainCanvas.loader = new AppExit();
    }

    /**
     * Draws one frame in a fixed order. First the active screen unless paused; then, with the
     * origin and clip reset to the full screen, the status display, the current dialog or else a
     * visible message box, and the world overlay. Last comes the countdown panel, while
     * secondsLeft is positive. Any exception ends the frame quietly, so a drawing failure does not
     * leave paint.
     */
    @Override
    protected final void paint(Graphics graphics)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        try
        {
            // gfx wraps the platform Graphics only for this call.
            gfx.graphics = graphics;
            if ((MainCanvas.activeScreen != null) && (!MainCanvas.paused))
            {
                MainCanvas.activeScreen.render(gfx);
                // The screen may narrow the clip while rendering, so the clip is widened back to
                // the whole screen.
                gfx.setClip(MainCanvas.constants[2], MainCanvas.constants[2], MainCanvas.screenWidth, MainCanvas.screenHeight);
            }
            // Translating by the negated current offsets returns the origin to 0,0 whatever
            // translation the screen left behind. For example, an offset of (12, -5) is undone by
            // translate(-12, 5).
            gfx.translate(-gfx.getTranslateX(), -gfx.getTranslateY());
            gfx.setClip(MainCanvas.constants[2], MainCanvas.constants[2], MainCanvas.screenWidth, MainCanvas.screenHeight);
            StatusDisplay.draw(gfx);
            // A dialog and the message box are not painted together; the dialog takes precedence
            // when both exist.
            if (MainCanvas.currentDialog != null)
            {
                MainCanvas.currentDialog.paint(gfx);
            } else if (MainCanvas.messageBox.visible)
            {
                MainCanvas.messageBox.paint(gfx);
            }
            World.drawOverlay(gfx);
            // Without a running countdown the frame ends here, skipping the panel below.
            if (MainCanvas.secondsLeft <= 0)
            {
                return;
            }
            HudRenderer.drawPanel(MainCanvas.constants[46], MainCanvas.screenHeight - MainCanvas.constants[47], MainCanvas.screenWidth - MainCanvas.constants[10], MainCanvas.constants[48], gfx);
            // In frameTick % constants[13] << constants[18], the modulo binds first. The frame
            // number cycles and is then shifted into the sheet's y offset. The frame is drawn at
            // halfWidth, near the bottom of the screen.
            gfx.drawRegion(MainCanvas.spriteSheet, MainCanvas.constants[2], MainCanvas.frameTick % MainCanvas.constants[13] << MainCanvas.constants[18], MainCanvas.constants[22], MainCanvas.constants[22], MainCanvas.constants[2], MainCanvas.halfWidth, MainCanvas.screenHeight - MainCanvas.constants[49], MainCanvas.constants[13]);
            // Appending "" turns the number into text after the label.
            String label = MainCanvas.countdownLabel + MainCanvas.secondsLeft + "";
            BitmapFont.FONT_NUMERIC.drawString(gfx, label, MainCanvas.halfWidth, MainCanvas.screenHeight - MainCanvas.constants[50], MainCanvas.constants[1]);
        } catch (Exception e)
        {
        }
    }

    /**
     * Creates the single canvas on first use. The constructor also assigns instance itself, so
     * code running during construction can already see it.
     */
    public static MainCanvas getInstance()
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        if (MainCanvas.instance == null)
        {
            MainCanvas.instance = new MainCanvas();
        }
        return MainCanvas.instance;
    }

    /**
     * Launches run on a new thread. Each call starts another loop over the same static state, so
     * it belongs in a one-time start-up path.
     */
    public final void start()
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        new Thread(this).start();
    }

    /**
     * Re-reads the display size, then builds the title, game menu, login and main menu screens.
     * closeDialogs checks loginForm and menuFrame for null because they exist only after this
     * runs. perform calls this method before restarting the login flow.
     */
    public static void initScreens()
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        MainCanvas.screenWidth = MainCanvas2.instance.getCols();
        MainCanvas.screenHeight = MainCanvas2.instance.getRows();
        MainCanvas.halfWidth = MainCanvas.screenWidth / MainCanvas.constants[1];
        MainCanvas.halfHeight = MainCanvas.screenHeight / MainCanvas.constants[1];
        MainCanvas.titleScreen = new LoginScreen();
        MainCanvas.gameMenu = new GameMenuScreen();
        new LabelPanel();
        MainCanvas.loginForm = new ComboPanel();
        MainCanvas.menuFrame = new MainMenu();
    }

    /**
     * Clears paused and requests a reset. run performs the reset on its own thread at the end of
     * the next frame, not on the caller's thread.
     */
    public final void resume()
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        MainCanvas.paused = MainCanvas.constants[2] != 0;
        pendingReset = MainCanvas.constants[0] != 0;
    }

    /**
     * Loads the slot frames into digitImages, allocates the slot position and state arrays, and
     * marks both slots free. In text-only mode nothing is allocated, and claimSlot returns before
     * touching the arrays.
     */
    private static void initSlots()
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        if (!MainCanvas.textOnly)
        {
            MainCanvas.digitImages = new Image[MainCanvas.constants[13]];
            for (int i = MainCanvas.constants[2]; i < MainCanvas.constants[13]; i++)
            {
                MainCanvas.digitImages[i] = MainCanvas.loadImage(MainCanvas.digitPrefix + i + MainCanvas.imageSuffix);
            }
            MainCanvas.slotX = new int[MainCanvas.constants[1]];
            MainCanvas.slotY = new int[MainCanvas.constants[1]];
            MainCanvas.slotState = new int[MainCanvas.constants[1]];
            MainCanvas.slotState[MainCanvas.constants[2]] = (MainCanvas.slotState[MainCanvas.constants[0]] = MainCanvas.constants[9]);
        }
    }

    /**
     * Claims a free slot for an effect at (x, y) and returns whether one was free. The first slot
     * is taken when free, otherwise the second is tried. With both busy the method returns false
     * and changes nothing. A claimed slot's state becomes constants[2], moving it off the free
     * marker.
     */
    public static boolean claimSlot(int x, int y)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        if (MainCanvas.textOnly)
        {
            return MainCanvas.constants[2] != 0;
        }
        // Trace: first slot free gives slot constants[2]; first busy and second free gives slot
        // constants[0]; both busy lands on the second slot, which the check below then rejects.
        int slot = MainCanvas.slotState[MainCanvas.constants[2]] == MainCanvas.constants[9] ? MainCanvas.constants[2] : MainCanvas.constants[0];
        if (MainCanvas.slotState[slot] != MainCanvas.constants[9])
        {
            return MainCanvas.constants[2] != 0;
        }
        MainCanvas.slotState[slot] = MainCanvas.constants[2];
        MainCanvas.slotX[slot] = x;
        MainCanvas.slotY[slot] = y;
        return MainCanvas.constants[0] != 0;
    }

    /**
     * Starts the animation in a chosen effect slot. A side equal to constants[0] picks the slot at
     * constants[2]; any other value picks the slot at constants[0]. Returns false in text-only
     * mode, or when that slot is already running, leaving its animation untouched.
     */
    public final boolean claimLayerSlot(int side, int x, int y)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        if (MainCanvas.textOnly)
        {
            return MainCanvas.constants[2] != 0;
        }
        int slot = side == MainCanvas.constants[0] ? MainCanvas.constants[2] : MainCanvas.constants[0];
        if (layerFrame[slot] != MainCanvas.constants[9])
        {
            return MainCanvas.constants[2] != 0;
        }
        layerFrame[slot] = MainCanvas.constants[2];
        layerX[slot] = x;
        layerY[slot] = y;
        return MainCanvas.constants[0] != 0;
    }

    /**
     * Steps each running effect one frame and moves it: slot 0 drifts left, the other slot drifts
     * right, and both rise. When the frame count reaches constants[8], the number of frames loaded
     * per slot, the slot returns to the free marker and drawEffects stops drawing it. Meant to be
     * called once per game frame.
     */
    public final void advanceLayers()
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        if (!MainCanvas.textOnly)
        {
            for (int i = MainCanvas.constants[2]; i < MainCanvas.constants[1]; i++)
            {
                if (layerFrame[i] != MainCanvas.constants[9])
                {
                    layerFrame[i] += MainCanvas.constants[0];
                    // The slot is freed before the move below, so the last step still shifts its
                    // position even though it is no longer drawn.
                    if (layerFrame[i] >= MainCanvas.constants[8])
                    {
                        layerFrame[i] = MainCanvas.constants[9];
                    }
                    if (i == 0)
                    {
                        layerX[i] -= MainCanvas.constants[0];
                    } else
                    {
                        layerX[i] += MainCanvas.constants[0];
                    }
                    layerY[i] -= MainCanvas.constants[0];
                }
            }
        }
    }

    /**
     * Fills the view behind the world. Simple graphics, and the graphics modes equal to
     * constants[0] or constants[1], get a plain fill. Otherwise a shake flashes the view; with
     * layers loaded, the screen id picks one of three layer arrangements. Layers are drawn back to
     * front, so nearer ones cover farther ones. Each tiled layer starts at minus the shifted
     * camera position modulo its width and repeats across the view.
     */
    public static void drawBackground(GameGraphics g)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        if (GameLoop.simpleGraphics)
        {
            g.setColor(MainCanvas.constants[2]);
            g.fillRect(MainCanvas.constants[2], MainCanvas.constants[2], World.viewWidth, World.viewHeight);
            return;
        }
        // The two graphics modes that loadImage maps to its own prefixes skip layer drawing here
        // and reach the solid fill at the end.
        if ((GameLoop.graphicsMode != MainCanvas.constants[0]) && (GameLoop.graphicsMode != MainCanvas.constants[1]))
        {
            if (MainCanvas.shaking)
            {
                // The shake alternates between two colours as frameTick moves through each period
                // of constants[14] frames.
                if (MainCanvas.frameTick % MainCanvas.constants[14] > MainCanvas.constants[15])
                {
                    g.setColor(MainCanvas.constants[16]);
                } else
                {
                    g.setColor(MainCanvas.constants[2]);
                }
                g.fillRect(MainCanvas.constants[2], MainCanvas.constants[2], World.viewWidth, World.viewHeight);
                return;
            }
            // With layers off, in text-only mode, or before setScreen has loaded them, the view
            // only gets the screen's plain colour, further down.
            if ((MainCanvas.hasLayers) && (!MainCanvas.textOnly) && (MainCanvas.layerImages != null))
            {
                g.setColor(MainCanvas.backgroundColor);
                // Only the band above contentTop is filled, because the layers drawn next cover
                // the rest.
                g.fillRect(MainCanvas.constants[2], MainCanvas.constants[2], World.viewWidth, MainCanvas.contentTop);
                if ((MainCanvas.screenId >= 0) && (MainCanvas.screenId <= MainCanvas.constants[0]))
                {
                    if (MainCanvas.layerImages[MainCanvas.constants[2]] != null)
                    {
                        // Copies repeat every 24 pixels, starting at -((cameraX >> shift) %
                        // modulus), so the first copy begins at or left of the view's edge. With
                        // cameraX 100, a shift of 1 and a modulus of 24, the shifted value is 50
                        // and 50 % 24 is 2, so copies land at -2, 22, 46 and onward until
                        // viewWidth.
                        for (int x = -((World.cameraX >> MainCanvas.constants[0]) % MainCanvas.constants[17]); x < World.viewWidth; x = x + 24)
                        {
                            g.drawImage(MainCanvas.layerImages[MainCanvas.constants[2]], x, MainCanvas.row1Y, MainCanvas.constants[2]);
                        }
                    }
                    if (MainCanvas.layerImages[MainCanvas.constants[0]] != null)
                    {
                        for (int x = -((World.cameraX >> MainCanvas.constants[1]) % MainCanvas.constants[17]); x < World.viewWidth; x = x + 24)
                        {
                            g.drawImage(MainCanvas.layerImages[MainCanvas.constants[0]], x, MainCanvas.row2Y, MainCanvas.constants[2]);
                        }
                    }
                    if (MainCanvas.layerImages[MainCanvas.constants[13]] != null)
                    {
                        for (int x = -((World.cameraX >> MainCanvas.constants[18]) % MainCanvas.constants[19]); x < World.viewWidth; x = x + 64)
                        {
                            g.drawImage(MainCanvas.layerImages[MainCanvas.constants[13]], x, MainCanvas.row4Y, MainCanvas.constants[2]);
                        }
                    }
                    if (MainCanvas.overlayImage != null)
                    {
                        // The overlay is drawn at (overlayX, iconCenterX), both set at the end of
                        // setScreen.
                        g.drawImage(MainCanvas.overlayImage, MainCanvas.overlayX, MainCanvas.iconCenterX, MainCanvas.constants[13]);
                    }
                    if (MainCanvas.scrollTile != null)
                    {
                        // This arrangement draws the first two scroll copies.
                        for (int i = MainCanvas.constants[2]; i < MainCanvas.constants[1]; i++)
                        {
                            g.drawImage(MainCanvas.scrollTile, MainCanvas.scrollX[i], MainCanvas.scrollY[i], MainCanvas.constants[13]);
                        }
                    }
                    if (MainCanvas.layerImages[MainCanvas.constants[1]] != null)
                    {
                        for (int x = -((World.cameraX >> MainCanvas.constants[13]) % MainCanvas.constants[20]); x < World.viewWidth; x = x + 192)
                        {
                            g.drawImage(MainCanvas.layerImages[MainCanvas.constants[1]], x, MainCanvas.row5Y, MainCanvas.constants[2]);
                        }
                    }
                } else if ((MainCanvas.screenId >= MainCanvas.constants[1]) && (MainCanvas.screenId <= MainCanvas.constants[21]))
                {
                    // Screens constants[1] through constants[21] draw the overlay and the scroll
                    // copies first. Every copy in scrollX is drawn, which covers the larger set of
                    // positions setScreen creates for screen constants[1].
                    if (MainCanvas.overlayImage != null)
                    {
                        g.drawImage(MainCanvas.overlayImage, MainCanvas.overlayX, MainCanvas.iconCenterX, MainCanvas.constants[13]);
                    }
                    if (MainCanvas.scrollTile != null)
                    {
                        for (int i = MainCanvas.constants[2]; i < MainCanvas.scrollX.length; i++)
                        {
                            g.drawImage(MainCanvas.scrollTile, MainCanvas.scrollX[i], MainCanvas.scrollY[i], MainCanvas.constants[13]);
                        }
                    }
                    // Screen constants[1] stops after the scroll copies. The other screens add
                    // four layers whose step and modulus come from layerHeights and whose speeds
                    // come from shifts.
                    if (MainCanvas.screenId != MainCanvas.constants[1])
                    {
                        if (MainCanvas.layerImages[MainCanvas.constants[13]] != null)
                        {
                            // For a layer 64 pixels wide with a shift of 2 and cameraX 300: 300 >>
                            // 2 is 75 and 75 % 64 is 11. Copies therefore start at -11 and
                            // continue at 53, 117 and so on.
                            for (int x = -((World.cameraX >> MainCanvas.shifts[MainCanvas.constants[13]]) % MainCanvas.layerHeights[MainCanvas.constants[13]]); x < World.viewWidth; x = x + MainCanvas.layerHeights[MainCanvas.constants[13]])
                            {
                                g.drawImage(MainCanvas.layerImages[MainCanvas.constants[13]], x, MainCanvas.row4Y, MainCanvas.constants[2]);
                            }
                        }
                        if (MainCanvas.layerImages[MainCanvas.constants[1]] != null)
                        {
                            for (int x = -((World.cameraX >> MainCanvas.shifts[MainCanvas.constants[1]]) % MainCanvas.layerHeights[MainCanvas.constants[1]]); x < World.viewWidth; x = x + MainCanvas.layerHeights[MainCanvas.constants[1]])
                            {
                                g.drawImage(MainCanvas.layerImages[MainCanvas.constants[1]], x, MainCanvas.row5Y, MainCanvas.constants[2]);
                            }
                        }
                        if (MainCanvas.layerImages[MainCanvas.constants[0]] != null)
                        {
                            for (int x = -((World.cameraX >> MainCanvas.shifts[MainCanvas.constants[0]]) % MainCanvas.layerHeights[MainCanvas.constants[0]]); x < World.viewWidth; x = x + MainCanvas.layerHeights[MainCanvas.constants[0]])
                            {
                                g.drawImage(MainCanvas.layerImages[MainCanvas.constants[0]], x, MainCanvas.row3Y, MainCanvas.constants[2]);
                            }
                        }
                        if (MainCanvas.layerImages[MainCanvas.constants[2]] != null)
                        {
                            for (int x = -((World.cameraX >> MainCanvas.shifts[MainCanvas.constants[2]]) % MainCanvas.layerHeights[MainCanvas.constants[2]]); x < World.viewWidth; x = x + MainCanvas.layerHeights[MainCanvas.constants[2]])
                            {
                                g.drawImage(MainCanvas.layerImages[MainCanvas.constants[2]], x, MainCanvas.rowAY, MainCanvas.constants[2]);
                            }
                        }
                    }
                } else if ((MainCanvas.screenId >= MainCanvas.constants[15]) && (MainCanvas.screenId <= MainCanvas.constants[22]))
                {
                    // Screens constants[15] through constants[22] clear the whole view to
                    // backgroundColor, then draw their layers with per-screen exceptions.
                    g.setColor(MainCanvas.backgroundColor);
                    g.fillRect(MainCanvas.constants[2], MainCanvas.constants[2], World.viewWidth, World.viewHeight);
                    // Screen constants[23] skips this layer. Screens constants[24] and
                    // constants[25] pin it to the view's bottom edge instead of placing it at
                    // row4Y.
                    if ((MainCanvas.screenId != MainCanvas.constants[23]) && (MainCanvas.layerImages[MainCanvas.constants[13]] != null))
                    {
                        for (int x = -((World.cameraX >> MainCanvas.shifts[MainCanvas.constants[13]]) % MainCanvas.layerHeights[MainCanvas.constants[13]]); x < World.viewWidth; x = x + MainCanvas.layerHeights[MainCanvas.constants[13]])
                        {
                            if ((MainCanvas.screenId != MainCanvas.constants[24]) && (MainCanvas.screenId != MainCanvas.constants[25]))
                            {
                                g.drawImage(MainCanvas.layerImages[MainCanvas.constants[13]], x, MainCanvas.row4Y, MainCanvas.constants[2]);
                            } else
                            {
                                // y = viewHeight minus the image height puts the image's bottom on
                                // the view's bottom edge. A 40-pixel-high image in a 200-pixel
                                // view goes at y 160.
                                g.drawImage(MainCanvas.layerImages[MainCanvas.constants[13]], x, World.viewHeight - GameGraphics.getImageHeight(MainCanvas.layerImages[MainCanvas.constants[13]]), MainCanvas.constants[2]);
                            }
                        }
                    }
                    // The row5 layer is skipped on screens constants[23], constants[24] and
                    // constants[25].
                    if ((MainCanvas.screenId != MainCanvas.constants[23]) && (MainCanvas.screenId != MainCanvas.constants[24]) && (MainCanvas.screenId != MainCanvas.constants[25]) && (MainCanvas.layerImages[MainCanvas.constants[1]] != null))
                    {
                        if (GameSettings.variant == MainCanvas.constants[26])
                        {
                            // Variant constants[26] draws this layer once, at x = viewWidth,
                            // instead of tiling it.
                            g.drawImage(MainCanvas.layerImages[MainCanvas.constants[1]], World.viewWidth, MainCanvas.row5Y, MainCanvas.constants[2]);
                        } else
                        {
                            for (int x = -((World.cameraX >> MainCanvas.shifts[MainCanvas.constants[1]]) % MainCanvas.layerHeights[MainCanvas.constants[1]]); x < World.viewWidth; x = x + MainCanvas.layerHeights[MainCanvas.constants[1]])
                            {
                                if (MainCanvas.screenId == MainCanvas.constants[27])
                                {
                                    // Screen constants[27] draws this layer constants[25] pixels
                                    // lower than row5Y.
                                    g.drawImage(MainCanvas.layerImages[MainCanvas.constants[1]], x, MainCanvas.row5Y + MainCanvas.constants[25], MainCanvas.constants[2]);
                                } else
                                {
                                    g.drawImage(MainCanvas.layerImages[MainCanvas.constants[1]], x, MainCanvas.row5Y, MainCanvas.constants[2]);
                                }
                            }
                        }
                    }
                    // The row3 layer is skipped on screens constants[24] and constants[25] and for
                    // variant constants[28].
                    if ((MainCanvas.screenId != MainCanvas.constants[24]) && (MainCanvas.screenId != MainCanvas.constants[25]) && (MainCanvas.layerImages[MainCanvas.constants[0]] != null) && (GameSettings.variant != MainCanvas.constants[28]))
                    {
                        for (int x = -((World.cameraX >> MainCanvas.shifts[MainCanvas.constants[0]]) % MainCanvas.layerHeights[MainCanvas.constants[0]]); x < World.viewWidth; x = x + MainCanvas.layerHeights[MainCanvas.constants[0]])
                        {
                            g.drawImage(MainCanvas.layerImages[MainCanvas.constants[0]], x, MainCanvas.row3Y, MainCanvas.constants[2]);
                        }
                    }
                    // For these two variants, a solid band from constants[31] pixels below rowAY
                    // down to the view's bottom is filled before the front layer. The front
                    // layer's tiles then cover the top of the band.
                    if ((GameSettings.variant == MainCanvas.constants[26]) || (GameSettings.variant == MainCanvas.constants[29]))
                    {
                        g.setColor(MainCanvas.constants[30]);
                        g.fillRect(MainCanvas.constants[2], MainCanvas.rowAY + MainCanvas.constants[31], World.viewWidth, World.viewHeight);
                    }
                    if (MainCanvas.layerImages[MainCanvas.constants[2]] != null)
                    {
                        for (int x = -((World.cameraX >> MainCanvas.shifts[MainCanvas.constants[2]]) % MainCanvas.layerHeights[MainCanvas.constants[2]]); x < World.viewWidth; x = x + MainCanvas.layerHeights[MainCanvas.constants[2]])
                        {
                            g.drawImage(MainCanvas.layerImages[MainCanvas.constants[2]], x, MainCanvas.rowAY, MainCanvas.constants[2]);
                        }
                    }
                    if (MainCanvas.scrollTile != null)
                    {
                        // Screens constants[32] and constants[6] draw the scroll copies
                        // constants[33] pixels higher.
                        if ((MainCanvas.screenId != MainCanvas.constants[32]) && (MainCanvas.screenId != MainCanvas.constants[6]))
                        {
                            for (int i = MainCanvas.constants[2]; i < MainCanvas.constants[1]; i++)
                            {
                                g.drawImage(MainCanvas.scrollTile, MainCanvas.scrollX[i], MainCanvas.scrollY[i], MainCanvas.constants[13]);
                            }
                        } else
                        {
                            for (int i = MainCanvas.constants[2]; i < MainCanvas.constants[1]; i++)
                            {
                                g.drawImage(MainCanvas.scrollTile, MainCanvas.scrollX[i], MainCanvas.scrollY[i] - MainCanvas.constants[33], MainCanvas.constants[13]);
                            }
                        }
                    }
                }
                return;
            }
            // Reached when layer drawing is off: the view gets the screen's plain colour.
            g.setColor(MainCanvas.backgroundColor);
            g.fillRect(MainCanvas.constants[2], MainCanvas.constants[2], World.viewWidth, World.viewHeight);
            return;
        }
        // Reached for the two graphics modes excluded above: a solid fill with colour
        // constants[2].
        g.setColor(MainCanvas.constants[2]);
        g.fillRect(MainCanvas.constants[2], MainCanvas.constants[2], World.viewWidth, World.viewHeight);
    }

    /**
     * Opens the shared dialog with a single close button carrying action constants[53], after
     * resetting the style to constants[2]. Assigning currentDialog makes paint, run and
     * onKeyPressed route to the dialog.
     */
    public static void showText(String text)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        MainCanvas.dialogs.style = MainCanvas.constants[2];
        MainCanvas.dialogs.show(text, null, new Button(StringConstants.closeLabel, MainCanvas.instance, MainCanvas.constants[53], null), null);
        MainCanvas.currentDialog = MainCanvas.dialogs;
    }

    /**
     * Shows the text with the caller's button in the middle position. The dialog keeps its current
     * style, which an earlier show method may have changed.
     */
    public static void showDialog(String text, Button button)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        MainCanvas.dialogs.show(text, null, button, null);
        MainCanvas.currentDialog = MainCanvas.dialogs;
    }

    /**
     * Only left and right buttons; the middle position stays empty.
     */
    public static void showDialogWithButtons(String text, Button left, Button right)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        MainCanvas.dialogs.show(text, left, null, right);
        MainCanvas.currentDialog = MainCanvas.dialogs;
    }

    /**
     * Builds three buttons from action ids: accept on the left, an unlabeled middle button with
     * the same accept action and data, and back on the right. Both the left and the middle button
     * trigger acceptance.
     */
    public static void showDialogWithButtons(String text, int acceptAction, Object acceptData, int backAction, Object backData)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        MainCanvas.eventTag.concat(String.valueOf(backAction));
        MainCanvas.dialogs.show(text, new Button(StringConstants.acceptLabel, MainCanvas.instance, acceptAction, acceptData), new Button("", MainCanvas.instance, acceptAction, acceptData), new Button(StringConstants.backLabel, MainCanvas.instance, backAction, backData));
        MainCanvas.currentDialog = MainCanvas.dialogs;
    }

    /**
     * Like showInfo, but uses the close label and also raises the dialog's visible flag.
     */
    public static void showInfoDialog(String text)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        MainCanvas.dialogs.show(text, null, new Button(StringConstants.closeLabel, MainCanvas.instance, MainCanvas.constants[52], null), null);
        MainCanvas.currentDialog = MainCanvas.dialogs;
        MainCanvas.dialogs.visible = MainCanvas.constants[0] != 0;
    }

    /**
     * Shows the default message with no buttons, in style constants[51]. With nothing to press, it
     * stays up until code clears currentDialog or another show method refills the dialog.
     */
    public static void showWaitMessage()
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        MainCanvas.dialogs.style = MainCanvas.constants[51];
        MainCanvas.dialogs.show(StringConstants.defaultMessage, null, null, null);
        MainCanvas.currentDialog = MainCanvas.dialogs;
        MainCanvas.dialogs.visible = MainCanvas.constants[0] != 0;
    }

    /**
     * Same as showWaitMessage, but with the caller's text.
     */
    public static void showTitle(String text)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        MainCanvas.dialogs.style = MainCanvas.constants[51];
        MainCanvas.dialogs.show(text, null, null, null);
        MainCanvas.currentDialog = MainCanvas.dialogs;
        MainCanvas.dialogs.visible = MainCanvas.constants[0] != 0;
    }

    /**
     * Delegates to showInfoDialog with the default message.
     */
    public static void showAboutDialog()
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        MainCanvas.showInfoDialog(StringConstants.defaultMessage);
    }

    /**
     * One confirm button carrying action constants[52]. Unlike showInfoDialog, it leaves the
     * visible flag as it was.
     */
    public static void showInfo(String text)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        MainCanvas.dialogs.show(text, null, new Button(StringConstants.confirmLabel, MainCanvas.instance, MainCanvas.constants[52], null), null);
        MainCanvas.currentDialog = MainCanvas.dialogs;
    }

    /**
     * One confirm button at an explicit position: x is screenWidth divided by constants[1] minus
     * constants[38], and y is constants[40] above the bottom. The button carries actionId with
     * null data.
     */
    public static void showMenu(String text, int actionId, Object data)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        MainCanvas.dialogs.show(text, null, new Button(StringConstants.confirmLabel, MainCanvas.instance, actionId, null, MainCanvas.screenWidth / MainCanvas.constants[1] - MainCanvas.constants[38], MainCanvas.screenHeight - MainCanvas.constants[40]), null);
        MainCanvas.currentDialog = MainCanvas.dialogs;
    }

    /**
     * The accept button carries an ObjectList holding the code and then the value; the back button
     * carries constants[52]. Whichever handler reads the list must take the short first and the
     * string second, the order they are added here.
     */
    public final void showChoice(String acceptText, String backText, short code, String value, String message)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        ObjectList choice;
        choice = new ObjectList();
        // The short is boxed to a Short when added, so a reader has to cast it back to Short.
        choice.addElement(code);
        choice.addElement(value);
        MainCanvas.dialogs.show(message, new Button(acceptText, this, MainCanvas.constants[55], choice), null, new Button(backText, this, MainCanvas.constants[52], null));
        MainCanvas.currentDialog = MainCanvas.dialogs;
    }

    /**
     * Resets the login form's input and both main-menu fields to state constants[51], then drops
     * the current dialog. The null checks cover calls made before initScreens has built those
     * screens.
     */
    public static void closeDialogs()
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        if (MainCanvas.loginForm != null)
        {
            MainCanvas.loginForm.input.setState(MainCanvas.constants[51]);
        }
        if (MainCanvas.menuFrame != null)
        {
            MainCanvas.menuFrame.firstInput.setState(MainCanvas.constants[51]);
            MainCanvas.menuFrame.secondInput.setState(MainCanvas.constants[51]);
        }
        MainCanvas.currentDialog = null;
    }

    /**
     * Builds reportPrefix followed by the version, a colon and the build number, so version 2 with
     * build 15 gives "2:15" after the prefix. When legacyInput is set, a suffix picked by
     * debugMode is appended. The string is queued on CommandQueue.
     */
    public static void reportEvent(int eventCode)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        String report = MainCanvas.reportPrefix + "" + GameMidlet.appVersion + ":" + GameMidlet.buildNumber;
        if (MainCanvas.legacyInput)
        {
            if (!MainCanvas.debugMode)
            {
                report += MainCanvas.reportSuffixOff;
            } else
            {
                report += MainCanvas.reportSuffixOn;
            }
        }
        CommandQueue.getInstance().enqueue(report);
    }

    /**
     * Clears keyHeld across its full length, constants[27], as allocated in the static
     * initializer. keyTapped and keyReleased are left as they are.
     */
    public static void releaseAllKeys()
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        for (int i = MainCanvas.constants[2]; i < MainCanvas.constants[27]; i++)
        {
            MainCanvas.keyHeld[i] = MainCanvas.constants[2] != 0;
        }
    }

    /**
     * Clears every tap flag and pointerPressed, ending the one-shot events raised since the last
     * call. Held state is untouched.
     */
    public static void clearTaps()
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        for (int i = MainCanvas.constants[2]; i < MainCanvas.constants[27]; i++)
        {
            MainCanvas.keyTapped[i] = MainCanvas.constants[2] != 0;
        }
        MainCanvas.pointerPressed = MainCanvas.constants[2] != 0;
    }

    /**
     * Switches the background to the given screen. It picks per-layer parallax shifts and row
     * offsets, loads the screen's layers, scroll tile and overlay, and stacks the layer rows
     * upward from the view's bottom. It then shifts the rows down toward a target height and
     * places the overlay and scroll copies. Simple graphics replaces all this with fixed positions
     * and no images. drawBackground and advanceScroll read everything set here.
     */
    public static void setScreen(int screenId)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        // Offsets added while stacking rows further down. They stay zero unless the switch below
        // sets them.
        int row3Offset = MainCanvas.constants[2];
        int row5Offset = MainCanvas.constants[2];
        int row4Offset = MainCanvas.constants[2];
        MainCanvas.screenId = screenId;
        applyShifts:
        {
            // A plain break leaves the switch and reaches the graded shifts after it, while break
            // applyShifts skips them. Ids 5 and 10 get the same shift for all four layers. Ids not
            // listed keep the previous shifts array.
            switch (screenId)
            {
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
                    row3Offset = MainCanvas.constants[34];
                    row5Offset = MainCanvas.constants[21];
                    break;
                case 6:
                    row3Offset = MainCanvas.constants[25];
                    break;
                case 9:
                    row3Offset = MainCanvas.constants[22];
                    row5Offset = MainCanvas.constants[14];
                    row4Offset = MainCanvas.constants[21];
                    break;
                case 13:
                    row3Offset = MainCanvas.constants[10];
                    break;
                case 5:
                case 10:
                    MainCanvas.shifts = new int[MainCanvas.constants[18]];
                    MainCanvas.shifts[MainCanvas.constants[2]] = MainCanvas.constants[0];
                    MainCanvas.shifts[MainCanvas.constants[0]] = MainCanvas.constants[0];
                    MainCanvas.shifts[MainCanvas.constants[1]] = MainCanvas.constants[0];
                    MainCanvas.shifts[MainCanvas.constants[13]] = MainCanvas.constants[0];
                    break applyShifts;
                default:
                    break applyShifts;
            }
            // Each of the four layers gets its own shift from the table, starting with
            // constants[0] for layer constants[2].
            MainCanvas.shifts = new int[MainCanvas.constants[18]];
            MainCanvas.shifts[MainCanvas.constants[2]] = MainCanvas.constants[0];
            MainCanvas.shifts[MainCanvas.constants[0]] = MainCanvas.constants[1];
            MainCanvas.shifts[MainCanvas.constants[1]] = MainCanvas.constants[13];
            MainCanvas.shifts[MainCanvas.constants[13]] = MainCanvas.constants[18];
        }
        // Simple graphics: no images, every row at the view's bottom, and the overlay plus two
        // scroll copies at fixed fractions of the view. The method returns before any loading.
        if (GameLoop.simpleGraphics)
        {
            MainCanvas.backgroundColor = MainCanvas.constants[2];
            MainCanvas.layerImages = null;
            MainCanvas.layerHeights = new int[MainCanvas.constants[18]];
            MainCanvas.scrollTile = null;
            MainCanvas.overlayImage = null;
            MainCanvas.hasLayers = MainCanvas.constants[2] != 0;
            MainCanvas.contentTop = World.viewHeight;
            MainCanvas.row1Y = World.viewHeight;
            MainCanvas.row2Y = World.viewHeight;
            MainCanvas.row5Y = World.viewHeight;
            MainCanvas.row4Y = World.viewHeight;
            MainCanvas.rowAY = World.viewHeight;
            MainCanvas.row3Y = World.viewHeight;
            MainCanvas.overlayX = MainCanvas.constants[13] * World.viewWidth / MainCanvas.constants[18];
            MainCanvas.iconCenterX = MainCanvas.contentTop / MainCanvas.constants[13];
            MainCanvas.scrollX = new int[MainCanvas.constants[1]];
            MainCanvas.scrollX[MainCanvas.constants[2]] = World.viewWidth / MainCanvas.constants[13];
            MainCanvas.scrollX[MainCanvas.constants[0]] = MainCanvas.constants[1] * World.viewWidth / MainCanvas.constants[13];
            MainCanvas.scrollY = new int[MainCanvas.constants[1]];
            MainCanvas.scrollY[MainCanvas.constants[2]] = MainCanvas.contentTop / MainCanvas.constants[1] - MainCanvas.constants[23];
            MainCanvas.scrollY[MainCanvas.constants[0]] = MainCanvas.contentTop / MainCanvas.constants[1] + MainCanvas.constants[23];
            return;
        }
        // Colour per screen from ScreenData, indexed by screenId, so the id must lie within that
        // table.
        MainCanvas.backgroundColor = ScreenData.backgroundColors[MainCanvas.screenId];
        try
        {
            if (!MainCanvas.textOnly)
            {
                MainCanvas.layerImages = new Image[MainCanvas.constants[18]];
                MainCanvas.layerHeights = new int[MainCanvas.constants[18]];
                // A layer is loaded only when ScreenData.layerIds lists an image for it rather
                // than the free marker. The name joins layerPrefix, the layer index and the image
                // id, so layer 2 with id 7 loads layerPrefix + "27" + imageSuffix.
                for (int layer = MainCanvas.constants[2]; layer < MainCanvas.constants[18]; layer++)
                {
                    // The per-layer try keeps one failing entry from stopping the remaining
                    // layers.
                    try
                    {
                        if (ScreenData.layerIds[MainCanvas.screenId][layer] != MainCanvas.constants[9])
                        {
                            MainCanvas.layerImages[layer] = MainCanvas.loadImage(MainCanvas.layerPrefix + layer + ScreenData.layerIds[MainCanvas.screenId][layer] + MainCanvas.imageSuffix);
                        }
                    } catch (Exception e)
                    {
                    }
                    if (MainCanvas.layerImages[layer] != null)
                    {
                        // Stores the image's width, which drawBackground uses as the tiling step.
                        MainCanvas.layerHeights[layer] = GameGraphics.getImageWidth(MainCanvas.layerImages[layer]);
                    }
                }
                // Screen constants[14] replaces layers constants[0] and constants[1] with the same
                // image from layerPathA.
                if (MainCanvas.screenId == MainCanvas.constants[14])
                {
                    MainCanvas.layerImages[MainCanvas.constants[0]] = MainCanvas.loadImage(MainCanvas.layerPathA);
                    MainCanvas.layerImages[MainCanvas.constants[1]] = MainCanvas.loadImage(MainCanvas.layerPathA);
                    MainCanvas.layerHeights[MainCanvas.constants[0]] = GameGraphics.getImageWidth(MainCanvas.layerImages[MainCanvas.constants[0]]);
                    MainCanvas.layerHeights[MainCanvas.constants[1]] = GameGraphics.getImageWidth(MainCanvas.layerImages[MainCanvas.constants[1]]);
                }
                if (MainCanvas.screenId == MainCanvas.constants[25])
                {
                    MainCanvas.layerImages[MainCanvas.constants[13]] = MainCanvas.loadImage(MainCanvas.layerPathB);
                    MainCanvas.layerHeights[MainCanvas.constants[13]] = GameGraphics.getImageWidth(MainCanvas.layerImages[MainCanvas.constants[13]]);
                }
                // These fixed positions anchor the front layer at the screen bottom. For ids from
                // constants[1] to constants[32], the stacking block further down overwrites rowAY
                // and row3Y, so these values last only for ids outside that range.
                if (MainCanvas.screenId == MainCanvas.constants[27])
                {
                    if (MainCanvas.pointerSupported)
                    {
                        // The chained assignment sets rowAY to screenHeight minus the front
                        // layer's height, then sets row3Y higher by the next layer's height. With
                        // heights 30 and 20 on a 200-pixel screen, rowAY is 170 and row3Y is 150.
                        MainCanvas.row3Y = (MainCanvas.rowAY = MainCanvas.screenHeight - GameGraphics.getImageHeight(MainCanvas.layerImages[MainCanvas.constants[2]])) - GameGraphics.getImageHeight(MainCanvas.layerImages[MainCanvas.constants[0]]);
                    } else
                    {
                        MainCanvas.row3Y = (MainCanvas.rowAY = MainCanvas.screenHeight - GameGraphics.getImageHeight(MainCanvas.layerImages[MainCanvas.constants[2]]) - MainCanvas.constants[26]) - GameGraphics.getImageHeight(MainCanvas.layerImages[MainCanvas.constants[0]]);
                    }
                }
                if ((MainCanvas.screenId == MainCanvas.constants[6]) && (MainCanvas.pointerSupported))
                {
                    MainCanvas.row3Y = (MainCanvas.rowAY = MainCanvas.screenHeight - GameGraphics.getImageHeight(MainCanvas.layerImages[MainCanvas.constants[2]])) - GameGraphics.getImageHeight(MainCanvas.layerImages[MainCanvas.constants[0]]) + MainCanvas.constants[12];
                }
                if (MainCanvas.screenId == MainCanvas.constants[22])
                {
                    if (MainCanvas.pointerSupported)
                    {
                        MainCanvas.row3Y = (MainCanvas.rowAY = MainCanvas.screenHeight - GameGraphics.getImageHeight(MainCanvas.layerImages[MainCanvas.constants[2]])) - GameGraphics.getImageHeight(MainCanvas.layerImages[MainCanvas.constants[0]]) + MainCanvas.constants[12];
                    } else
                    {
                        MainCanvas.row3Y = (MainCanvas.rowAY = MainCanvas.screenHeight - GameGraphics.getImageHeight(MainCanvas.layerImages[MainCanvas.constants[2]]) - MainCanvas.constants[35]) - GameGraphics.getImageHeight(MainCanvas.layerImages[MainCanvas.constants[0]]) + MainCanvas.constants[12];
                    }
                }
            }
            // Ids from 0 to constants[0] get the default scroll tile and overlay, and every other
            // id starts with neither. The checks below may then load a different scroll tile.
            if ((MainCanvas.screenId >= 0) && (MainCanvas.screenId <= MainCanvas.constants[0]))
            {
                MainCanvas.scrollTile = MainCanvas.loadImage(MainCanvas.scrollPath);
                MainCanvas.overlayImage = MainCanvas.loadImage(MainCanvas.overlayPath);
            } else
            {
                MainCanvas.scrollTile = null;
                MainCanvas.overlayImage = null;
            }
            if (MainCanvas.screenId == MainCanvas.constants[1])
            {
                MainCanvas.scrollTile = MainCanvas.loadImage(MainCanvas.scrollPathB);
                MainCanvas.overlayImage = MainCanvas.loadImage(MainCanvas.overlayPathB);
            }
            // For these three screens, variant constants[31] turns the scroll tile off.
            if ((MainCanvas.screenId == MainCanvas.constants[15]) || (MainCanvas.screenId == MainCanvas.constants[24]) || (MainCanvas.screenId == MainCanvas.constants[25]))
            {
                if (GameSettings.variant == MainCanvas.constants[31])
                {
                    MainCanvas.scrollTile = null;
                } else
                {
                    MainCanvas.scrollTile = MainCanvas.loadImage(MainCanvas.scrollPath);
                }
            }
            if ((screenId == MainCanvas.constants[32]) || (screenId == MainCanvas.constants[6]))
            {
                MainCanvas.scrollTile = MainCanvas.loadImage(MainCanvas.scrollPathC);
            }
        } catch (Exception e)
        {
        }
        // hasLayers becomes true whenever images are in use, even if some layers failed to load;
        // drawBackground checks each image separately.
        MainCanvas.hasLayers = MainCanvas.constants[2] != 0;
        if (!MainCanvas.textOnly)
        {
            MainCanvas.hasLayers = MainCanvas.constants[0] != 0;
            if ((MainCanvas.layerImages[MainCanvas.constants[2]] != null) && (MainCanvas.layerImages[MainCanvas.constants[0]] != null) && (MainCanvas.layerImages[MainCanvas.constants[1]] != null))
            {
                // contentTop sits the three back layers' total height above the view's bottom,
                // plus constants[24]. Heights of 30, 20 and 40 in a 200-pixel view give 110 plus
                // that table value.
                MainCanvas.contentTop = World.viewHeight - (GameGraphics.getImageHeight(MainCanvas.layerImages[MainCanvas.constants[2]]) + GameGraphics.getImageHeight(MainCanvas.layerImages[MainCanvas.constants[0]]) + GameGraphics.getImageHeight(MainCanvas.layerImages[MainCanvas.constants[1]])) + MainCanvas.constants[24];
            }
            if (MainCanvas.layerImages[MainCanvas.constants[2]] != null)
            {
                // Rows stack upward. row1 sits on the bottom edge and row2 directly above it; row5
                // goes above row2, and row4 goes above row2 with an extra gap of constants[14].
                // With heights 30, 20 and 40 in a 200-pixel view, row1Y is 170, row2Y 150 and
                // row5Y 110.
                MainCanvas.row1Y = World.viewHeight - GameGraphics.getImageHeight(MainCanvas.layerImages[MainCanvas.constants[2]]);
            }
            if (MainCanvas.layerImages[MainCanvas.constants[0]] != null)
            {
                MainCanvas.row2Y = MainCanvas.row1Y - GameGraphics.getImageHeight(MainCanvas.layerImages[MainCanvas.constants[0]]);
            }
            if (MainCanvas.layerImages[MainCanvas.constants[1]] != null)
            {
                MainCanvas.row5Y = MainCanvas.row2Y - GameGraphics.getImageHeight(MainCanvas.layerImages[MainCanvas.constants[1]]);
            }
            if (MainCanvas.layerImages[MainCanvas.constants[13]] != null)
            {
                MainCanvas.row4Y = MainCanvas.row2Y - GameGraphics.getImageHeight(MainCanvas.layerImages[MainCanvas.constants[13]]) - MainCanvas.constants[14];
            }
            // For these screens the rows are stacked again from the front layer. rowAY sits on the
            // bottom, row3Y above it plus row3Offset, and row4Y above that plus row4Offset. row5Y
            // goes above row3Y plus row5Offset, and contentTop takes row4Y's value.
            if ((MainCanvas.screenId >= MainCanvas.constants[1]) && (MainCanvas.screenId <= MainCanvas.constants[32]))
            {
                int top;
                MainCanvas.rowAY = top = World.viewHeight - GameGraphics.getImageHeight(MainCanvas.layerImages[MainCanvas.constants[2]]);
                if (MainCanvas.layerImages[MainCanvas.constants[0]] != null)
                {
                    top = top - GameGraphics.getImageHeight(MainCanvas.layerImages[MainCanvas.constants[0]]) + row3Offset;
                }
                MainCanvas.row3Y = top;
                if (MainCanvas.layerImages[MainCanvas.constants[13]] != null)
                {
                    top = top - GameGraphics.getImageHeight(MainCanvas.layerImages[MainCanvas.constants[13]]) + row4Offset;
                }
                MainCanvas.row4Y = top;
                MainCanvas.contentTop = top;
                if (MainCanvas.layerImages[MainCanvas.constants[1]] != null)
                {
                    MainCanvas.row5Y = MainCanvas.row3Y - GameGraphics.getImageHeight(MainCanvas.layerImages[MainCanvas.constants[1]]) + row5Offset;
                }
                // For screen constants[1], the content area reaches the full screen height.
                if (MainCanvas.screenId == MainCanvas.constants[1])
                {
                    MainCanvas.contentTop = MainCanvas.screenHeight;
                }
            }
        }
        // The shift pushes all rows down so the reference row reaches a height derived from
        // viewHeight; the reference is row3Y for these screens and row2Y otherwise. A target of
        // 150 with row2Y at 110 gives a shift of 40.
        int shift;
        if ((MainCanvas.screenId >= MainCanvas.constants[1]) && (MainCanvas.screenId <= MainCanvas.constants[25]))
        {
            shift = MainCanvas.constants[1] * World.viewHeight / MainCanvas.constants[13] - MainCanvas.row3Y;
        } else
        {
            shift = MainCanvas.constants[1] * World.viewHeight / MainCanvas.constants[13] - MainCanvas.row2Y;
        }
        // A negative shift is clamped to zero, so rows move down or stay put. A row already at 170
        // against a target of 150 stays where it is.
        if (shift < 0)
        {
            shift = MainCanvas.constants[2];
        }
        if ((GameSettings.variant == MainCanvas.constants[36]) && (GameSettings.variant == MainCanvas.constants[37]))
        {
            MainCanvas.rowAY = MainCanvas.rowAY + shift;
        }
        // row3Y moves with the other rows only on screens constants[1] through constants[21].
        // Elsewhere it keeps its stacked value.
        if ((MainCanvas.screenId >= MainCanvas.constants[1]) && (MainCanvas.screenId <= MainCanvas.constants[21]))
        {
            MainCanvas.row3Y = MainCanvas.row3Y + shift;
        }
        MainCanvas.contentTop = MainCanvas.contentTop + shift;
        MainCanvas.row1Y = MainCanvas.row1Y + shift;
        MainCanvas.row2Y = MainCanvas.row2Y + shift;
        MainCanvas.row5Y = MainCanvas.row5Y + shift;
        MainCanvas.row4Y = MainCanvas.row4Y + shift;
        // The overlay and scroll positions are derived from contentTop after the shift, so they
        // follow the moved rows.
        MainCanvas.overlayX = MainCanvas.constants[13] * World.viewWidth / MainCanvas.constants[18];
        MainCanvas.iconCenterX = MainCanvas.contentTop / MainCanvas.constants[13];
        MainCanvas.scrollX = new int[MainCanvas.constants[1]];
        MainCanvas.scrollY = new int[MainCanvas.constants[1]];
        MainCanvas.scrollX[MainCanvas.constants[2]] = World.viewWidth / MainCanvas.constants[13];
        MainCanvas.scrollY[MainCanvas.constants[2]] = MainCanvas.contentTop / MainCanvas.constants[1] - MainCanvas.constants[23];
        MainCanvas.scrollX[MainCanvas.constants[0]] = MainCanvas.constants[1] * World.viewWidth / MainCanvas.constants[13];
        MainCanvas.scrollY[MainCanvas.constants[0]] = MainCanvas.contentTop / MainCanvas.constants[1] + MainCanvas.constants[23];
        // Screen constants[1] gets constants[8] scroll copies at fixed spots instead of two.
        if (MainCanvas.screenId == MainCanvas.constants[1])
        {
            MainCanvas.iconCenterX = MainCanvas.contentTop / MainCanvas.constants[8];
            MainCanvas.scrollX = new int[MainCanvas.constants[8]];
            MainCanvas.scrollY = new int[MainCanvas.constants[8]];
            MainCanvas.scrollX[MainCanvas.constants[2]] = World.viewWidth / MainCanvas.constants[13];
            MainCanvas.scrollY[MainCanvas.constants[2]] = MainCanvas.contentTop / MainCanvas.constants[13] - MainCanvas.constants[38];
            MainCanvas.scrollX[MainCanvas.constants[0]] = MainCanvas.constants[13] * World.viewWidth / MainCanvas.constants[18];
            MainCanvas.scrollY[MainCanvas.constants[0]] = MainCanvas.contentTop / MainCanvas.constants[13] + MainCanvas.constants[25];
            MainCanvas.scrollX[MainCanvas.constants[1]] = World.viewWidth / MainCanvas.constants[13] - MainCanvas.constants[6];
            MainCanvas.scrollY[MainCanvas.constants[1]] = MainCanvas.contentTop / MainCanvas.constants[13] + MainCanvas.constants[25];
            MainCanvas.scrollX[MainCanvas.constants[13]] = World.viewWidth / MainCanvas.constants[6];
            MainCanvas.scrollY[MainCanvas.constants[13]] = MainCanvas.contentTop / MainCanvas.constants[1] + MainCanvas.constants[25];
            MainCanvas.scrollX[MainCanvas.constants[18]] = MainCanvas.constants[1] * World.viewWidth / MainCanvas.constants[13] + MainCanvas.constants[39];
            MainCanvas.scrollY[MainCanvas.constants[18]] = MainCanvas.contentTop / MainCanvas.constants[13] + MainCanvas.constants[25];
        }
        if (!MainCanvas.textOnly)
        {
            if (MainCanvas.screenId == MainCanvas.constants[23])
            {
                // Screen constants[23] ties rowAY and row3Y to World.boardWidth minus
                // constants[40].
                MainCanvas.rowAY = MainCanvas.row3Y = World.boardWidth - MainCanvas.constants[40];
            }
            // On screen constants[14], row4 sits directly above row5.
            if ((MainCanvas.screenId == MainCanvas.constants[14]) && (MainCanvas.layerImages[MainCanvas.constants[13]] != null))
            {
                MainCanvas.row4Y = MainCanvas.row5Y - GameGraphics.getImageHeight(MainCanvas.layerImages[MainCanvas.constants[13]]);
            }
            // Screens constants[24] and constants[25] put row4 at the top. drawBackground pins
            // their row4 layer to the view's bottom instead.
            if ((MainCanvas.screenId == MainCanvas.constants[24]) || (MainCanvas.screenId == MainCanvas.constants[25]))
            {
                MainCanvas.row4Y = MainCanvas.constants[2];
            }
        }
    }

    /**
     * Moves each scroll copy right at its own rate. A copy that passes the right edge by the
     * shifted tile width wraps back to the left. Copy i moves only on frames where frameTick is
     * divisible by (i + constants[1]) << constants[13]; the addition binds before the shift, so
     * later copies move less often.
     */
    public static void advanceScroll()
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        if ((!MainCanvas.textOnly) && (MainCanvas.scrollTile != null))
        {
            for (int i = MainCanvas.constants[2]; i < MainCanvas.scrollX.length; i++)
            {
                if (MainCanvas.frameTick % (i + MainCanvas.constants[1] << MainCanvas.constants[13]) == 0)
                {
                    MainCanvas.scrollX[i] += MainCanvas.constants[0];
                    // Wraps the copy from past the right edge to the same distance left of zero,
                    // so the tile re-enters from the left.
                    if (MainCanvas.scrollX[i] > World.viewWidth + (GameGraphics.getImageWidth(MainCanvas.scrollTile) >> MainCanvas.constants[0]))
                    {
                        MainCanvas.scrollX[i] = -(GameGraphics.getImageWidth(MainCanvas.scrollTile) >> MainCanvas.constants[0]);
                    }
                }
            }
        }
    }

    /**
     * Drops the layer, scroll and overlay images so their memory can be reclaimed. drawBackground
     * skips missing images, and setScreen loads fresh ones.
     */
    public static void releaseBackground()
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        MainCanvas.layerImages = null;
        MainCanvas.scrollTile = null;
        MainCanvas.overlayImage = null;
    }

    /**
     * Draws the current frame of each running effect slot whose position passes isInsideView. Free
     * slots and slots outside the view are skipped.
     */
    public final void drawEffects(GameGraphics g)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        if (!MainCanvas.textOnly)
        {
            for (int i = MainCanvas.constants[2]; i < MainCanvas.constants[1]; i++)
            {
                if ((layerFrame[i] != MainCanvas.constants[9]) && (MainCanvas.isInsideView(layerX[i], layerY[i])))
                {
                    g.drawImage(MainCanvas.tileImages[i][layerFrame[i]], layerX[i], layerY[i], MainCanvas.constants[13]);
                }
            }
        }
    }

    /**
     * Draws the spinner frame for the current frameTick from the sprite sheet at (x, y), picking
     * the frame the same way the countdown panel in paint does.
     */
    public static void drawSpinner(int x, int y, GameGraphics g, boolean flag)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        int frame = MainCanvas.frameTick % MainCanvas.constants[13];
        g.drawRegion(MainCanvas.spriteSheet, MainCanvas.constants[2], frame << MainCanvas.constants[18], MainCanvas.constants[22], MainCanvas.constants[22], MainCanvas.constants[2], x, y, MainCanvas.constants[13]);
    }

    /**
     * The accept button carries value as data with action constants[54]; the back button carries
     * constants[52].
     */
    public final void showConfirm(String acceptText, String backText, String value, String message)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        MainCanvas.dialogs.show(message, new Button(acceptText, this, MainCanvas.constants[54], value), null, new Button(backText, this, MainCanvas.constants[52], null));
        MainCanvas.currentDialog = MainCanvas.dialogs;
    }

    /**
     * Tests a world point against the camera rectangle with inclusive edges, plus an extra margin
     * of constants[46] below the view. With cameraX 0 and viewWidth 240, x 240 counts as inside
     * and x 241 does not.
     */
    public static boolean isInsideView(int x, int y)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        if (x < World.cameraX)
        {
            return MainCanvas.constants[2] != 0;
        }
        if (x > World.cameraX + World.viewWidth)
        {
            return MainCanvas.constants[2] != 0;
        }
        if (y < World.cameraY)
        {
            return MainCanvas.constants[2] != 0;
        }
        if (y <= World.cameraY + World.viewHeight + MainCanvas.constants[46])
        {
            return MainCanvas.constants[0] != 0;
        }
        return MainCanvas.constants[2] != 0;
    }

    /**
     * Clears pendingReset first so run does not repeat the reset, then shows the game menu. It
     * tears down units, world state, resources, dialogs and the status display, then resets the
     * world, places the camera, reloads the background for GameSettings.mapId and empties the
     * world's lists. If a step throws, the remaining steps are skipped silently.
     */
    public void resetGame()
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        pendingReset = MainCanvas.constants[2] != 0;
        MainCanvas.gameMenu.show();
        try
        {
            Unit.resetStatics();
            World.clearState();
            World.releaseResources();
            MainCanvas.closeDialogs();
            StatusDisplay.reset();
            World.reset(MainCanvas.constants[0] != 0);
            World.cameraX = MainCanvas.constants[12];
            // setScreen runs after World.reset, so its row positions use the view size the world
            // has at that point.
            MainCanvas.setScreen(GameSettings.mapId);
            World.spawnList.removeAllElements();
            World.effectList.removeAllElements();
            World.pickupList.removeAllElements();
            World.dropList.removeAllElements();
            Unit.actionNames = null;
        } catch (Exception e)
        {
        }
    }

    /**
     * Counts shakeCountdown down only while shaking; otherwise the short-circuit leaves it
     * untouched. With a countdown of 2 and a step of 1 the values go 1, 0, -1, and shaking ends on
     * the third call.
     */
    public static void updateShake()
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        if (MainCanvas.shaking && (MainCanvas.shakeCountdown -= MainCanvas.constants[0]) < 0)
        {
            MainCanvas.shaking = MainCanvas.constants[2] != 0;
        }
    }

    /**
     * Ends the press and raises pointerPressed as a one-shot tap, which the hit tests accept until
     * clearTaps. The release point becomes the pointer position, and GameScreen2.touchedIndex
     * returns to the constants[9] value.
     */
    @Override
    protected final void onPointerReleased(int x, int y)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        MainCanvas.pointerDown = MainCanvas.constants[2] != 0;
        MainCanvas.pointerPressed = MainCanvas.constants[0] != 0;
        GameScreen2.touchedIndex = MainCanvas.constants[9];
        MainCanvas.pointerX = x;
        MainCanvas.pointerY = y;
    }

    /**
     * Starts a press: records both the press point and the current position, raises tapFlag, and
     * counts the press as input for isInputIdle.
     */
    @Override
    protected final void onPointerPressed(int x, int y)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        MainCanvas.pointerDown = MainCanvas.constants[0] != 0;
        MainCanvas.tapFlag = MainCanvas.constants[0] != 0;
        MainCanvas.lastInputTime = System.currentTimeMillis();
        MainCanvas.pressX = x;
        MainCanvas.pressY = y;
        MainCanvas.pointerX = x;
        MainCanvas.pointerY = y;
    }

    @Override
    protected final void onPointerDragged(int x, int y)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        // Moving far enough from the press point turns the tap into a drag.
        if (MathUtil.abs(x - MainCanvas.pressX) >= MainCanvas.constants[14] || MathUtil.abs(y - MainCanvas.pressY) >= MainCanvas.constants[14])
        {
            MainCanvas.tapFlag = MainCanvas.constants[2] != 0;
        }
        MainCanvas.pointerX = x;
        MainCanvas.pointerY = y;
        // touchIndex advances before the write and wraps to constants[2] once it passes
        // constants[13]. regions is thereby filled as a ring that overwrites the oldest point.
        if ((MainCanvas.touchIndex += MainCanvas.constants[0]) > MainCanvas.constants[13])
        {
            MainCanvas.touchIndex = MainCanvas.constants[2];
        }
        MainCanvas.regions[MainCanvas.touchIndex] = new Region(x, y);
    }

    /**
     * Mirrors onKeyPressed. Each key code clears its logical slot in keyHeld, and the soft, fire
     * and digit keys also raise keyReleased. Two device codes share each direction, soft-key and
     * fire slot. The digit shortcuts are released under the hotkey condition used when pressing
     * them, so both switches must keep their slot numbers in step.
     */
    @Override
    protected final void onKeyReleased(int keyCode)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        MainCanvas.lastKeyCode = MainCanvas.constants[2];
        switch (keyCode)
        {
            case -39:
            case -2:
                MainCanvas.keyHeld[MainCanvas.constants[23]] = MainCanvas.constants[2] != 0;
                return;
            case -38:
            case -1:
                MainCanvas.keyHeld[MainCanvas.constants[1]] = MainCanvas.constants[2] != 0;
                return;
            case -22:
            case -7:
                MainCanvas.keyHeld[MainCanvas.constants[32]] = MainCanvas.constants[2] != 0;
                MainCanvas.keyReleased[MainCanvas.constants[32]] = MainCanvas.constants[0] != 0;
                return;
            case -21:
            case -6:
                MainCanvas.keyHeld[MainCanvas.constants[25]] = MainCanvas.constants[2] != 0;
                MainCanvas.keyReleased[MainCanvas.constants[25]] = MainCanvas.constants[0] != 0;
                return;
            case -5:
            case 10:
                MainCanvas.keyHeld[MainCanvas.constants[8]] = MainCanvas.constants[2] != 0;
                MainCanvas.keyReleased[MainCanvas.constants[8]] = MainCanvas.constants[0] != 0;
                return;
            case -4:
                MainCanvas.keyHeld[MainCanvas.constants[21]] = MainCanvas.constants[2] != 0;
                return;
            case -3:
                MainCanvas.keyHeld[MainCanvas.constants[18]] = MainCanvas.constants[2] != 0;
                return;
            case 35:
                MainCanvas.keyHeld[MainCanvas.constants[24]] = MainCanvas.constants[2] != 0;
                MainCanvas.keyReleased[MainCanvas.constants[24]] = MainCanvas.constants[0] != 0;
                return;
            case 42:
                MainCanvas.keyHeld[MainCanvas.constants[14]] = MainCanvas.constants[2] != 0;
                MainCanvas.keyReleased[MainCanvas.constants[14]] = MainCanvas.constants[0] != 0;
                return;
            case 48:
                MainCanvas.keyHeld[MainCanvas.constants[2]] = MainCanvas.constants[2] != 0;
                MainCanvas.keyReleased[MainCanvas.constants[2]] = MainCanvas.constants[0] != 0;
                return;
            case 49:
                if (MainCanvas.activeScreen == World.current && MainCanvas.hotkeysEnabled && !InputOverlay.getInstance().active)
                {
                    MainCanvas.keyHeld[MainCanvas.constants[0]] = MainCanvas.constants[2] != 0;
                    MainCanvas.keyReleased[MainCanvas.constants[0]] = MainCanvas.constants[0] != 0;
                }
                return;
            case 50:
                if (MainCanvas.activeScreen == World.current && MainCanvas.hotkeysEnabled && !InputOverlay.getInstance().active)
                {
                    MainCanvas.keyHeld[MainCanvas.constants[1]] = MainCanvas.constants[2] != 0;
                    MainCanvas.keyReleased[MainCanvas.constants[1]] = MainCanvas.constants[0] != 0;
                }
                return;
            case 51:
                if (MainCanvas.activeScreen == World.current && MainCanvas.hotkeysEnabled && !InputOverlay.getInstance().active)
                {
                    MainCanvas.keyHeld[MainCanvas.constants[13]] = MainCanvas.constants[2] != 0;
                    MainCanvas.keyReleased[MainCanvas.constants[13]] = MainCanvas.constants[0] != 0;
                }
                return;
            case 52:
                if (MainCanvas.activeScreen == World.current && MainCanvas.hotkeysEnabled && !InputOverlay.getInstance().active)
                {
                    MainCanvas.keyHeld[MainCanvas.constants[18]] = MainCanvas.constants[2] != 0;
                    MainCanvas.keyReleased[MainCanvas.constants[18]] = MainCanvas.constants[0] != 0;
                }
                return;
            case 53:
                if (MainCanvas.activeScreen == World.current && MainCanvas.hotkeysEnabled && !InputOverlay.getInstance().active)
                {
                    MainCanvas.keyHeld[MainCanvas.constants[8]] = MainCanvas.constants[2] != 0;
                    MainCanvas.keyReleased[MainCanvas.constants[8]] = MainCanvas.constants[0] != 0;
                }
                // This break ends the method just as the neighbouring returns do.
                break;
            case 54:
                if (MainCanvas.activeScreen == World.current && MainCanvas.hotkeysEnabled && !InputOverlay.getInstance().active)
                {
                    MainCanvas.keyHeld[MainCanvas.constants[21]] = MainCanvas.constants[2] != 0;
                    MainCanvas.keyReleased[MainCanvas.constants[21]] = MainCanvas.constants[0] != 0;
                }
                return;
            case 55:
                MainCanvas.keyHeld[MainCanvas.constants[15]] = MainCanvas.constants[2] != 0;
                MainCanvas.keyReleased[MainCanvas.constants[15]] = MainCanvas.constants[0] != 0;
                return;
            case 56:
                if (MainCanvas.activeScreen == World.current && MainCanvas.hotkeysEnabled && !InputOverlay.getInstance().active)
                {
                    MainCanvas.keyHeld[MainCanvas.constants[23]] = MainCanvas.constants[2] != 0;
                    MainCanvas.keyReleased[MainCanvas.constants[23]] = MainCanvas.constants[0] != 0;
                }
                return;
            case 57:
                MainCanvas.keyHeld[MainCanvas.constants[34]] = MainCanvas.constants[2] != 0;
                MainCanvas.keyReleased[MainCanvas.constants[34]] = MainCanvas.constants[0] != 0;
                return;
            default:
                break;
        }
    }

    /**
     * Records the input time and remembers codes in the accepted ranges as lastKeyCode. If a
     * dialog is open, only the dialog gets the key. Otherwise the active screen sees it first, and
     * the switch marks the logical slot as held and tapped. activeScreen must be non-null when no
     * dialog is open.
     */
    @Override
    protected final void onKeyPressed(int keyCode)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        MainCanvas.lastInputTime = System.currentTimeMillis();
        // Codes inside either range, or equal to one of the four listed values, become
        // lastKeyCode; other codes leave it unchanged.
        if (keyCode >= MainCanvas.constants[36] && keyCode <= MainCanvas.constants[41] || keyCode >= MainCanvas.constants[42] && keyCode <= MainCanvas.constants[43]
                || keyCode == MainCanvas.constants[14] || keyCode == MainCanvas.constants[23] || keyCode == MainCanvas.constants[32] || keyCode == MainCanvas.constants[44])
        {
            MainCanvas.lastKeyCode = keyCode;
        }
        // The dialog consumes the key, lastKeyCode is cleared, and no key slot is set.
        if (MainCanvas.currentDialog != null)
        {
            MainCanvas.currentDialog.onKey(keyCode);
            MainCanvas.lastKeyCode = MainCanvas.constants[2];
            return;
        }
        MainCanvas.activeScreen.onKey(keyCode);
        switch (keyCode)
        {
            case -39:
            case -2:
                if (MainCanvas.activeScreen instanceof World)
                {
                    Unit.getPlayer();
                }
                MainCanvas.keyHeld[MainCanvas.constants[23]] = MainCanvas.constants[0] != 0;
                MainCanvas.keyTapped[MainCanvas.constants[23]] = MainCanvas.constants[0] != 0;
                return;
            case -38:
            case -1:
                if (MainCanvas.activeScreen instanceof World)
                {
                    Unit.getPlayer();
                }
                MainCanvas.keyHeld[MainCanvas.constants[1]] = MainCanvas.constants[0] != 0;
                MainCanvas.keyTapped[MainCanvas.constants[1]] = MainCanvas.constants[0] != 0;
                return;
            case -22:
            case -7:
                MainCanvas.keyHeld[MainCanvas.constants[32]] = MainCanvas.constants[0] != 0;
                MainCanvas.keyTapped[MainCanvas.constants[32]] = MainCanvas.constants[0] != 0;
                return;
            case -21:
            case -6:
                MainCanvas.keyHeld[MainCanvas.constants[25]] = MainCanvas.constants[0] != 0;
                MainCanvas.keyTapped[MainCanvas.constants[25]] = MainCanvas.constants[0] != 0;
                return;
            case -5:
            case 10:
                // While InputOverlay is active, the fire key is passed to the overlay as action
                // constants[45] and no key slot is set.
                if (InputOverlay.getInstance().active)
                {
                    InputOverlay.getInstance().perform(MainCanvas.constants[45], null);
                    return;
                }
                if (MainCanvas.activeScreen instanceof World)
                {
                    Unit.getPlayer();
                }
                // The world action fires only when none is pending, but the key state below is
                // updated either way.
                if (!World.isActionPending())
                {
                    GameLoop.triggerAction(MainCanvas.constants[2] != 0);
                }
                MainCanvas.keyHeld[MainCanvas.constants[8]] = MainCanvas.constants[0] != 0;
                MainCanvas.keyTapped[MainCanvas.constants[8]] = MainCanvas.constants[0] != 0;
                return;
            case -4:
                if (MainCanvas.activeScreen instanceof World)
                {
                    Unit.getPlayer();
                }
                MainCanvas.keyHeld[MainCanvas.constants[21]] = MainCanvas.constants[0] != 0;
                MainCanvas.keyTapped[MainCanvas.constants[21]] = MainCanvas.constants[0] != 0;
                return;
            case -3:
                if (MainCanvas.activeScreen instanceof World)
                {
                    Unit.getPlayer();
                }
                MainCanvas.keyHeld[MainCanvas.constants[18]] = MainCanvas.constants[0] != 0;
                MainCanvas.keyTapped[MainCanvas.constants[18]] = MainCanvas.constants[0] != 0;
                return;
            case 35:
                MainCanvas.keyHeld[MainCanvas.constants[24]] = MainCanvas.constants[0] != 0;
                MainCanvas.keyTapped[MainCanvas.constants[24]] = MainCanvas.constants[0] != 0;
                return;
            case 42:
                MainCanvas.keyHeld[MainCanvas.constants[14]] = MainCanvas.constants[0] != 0;
                MainCanvas.keyTapped[MainCanvas.constants[14]] = MainCanvas.constants[0] != 0;
                return;
            case 48:
                MainCanvas.keyHeld[MainCanvas.constants[2]] = MainCanvas.constants[0] != 0;
                MainCanvas.keyTapped[MainCanvas.constants[2]] = MainCanvas.constants[0] != 0;
                return;
            case 49:
                if (MainCanvas.activeScreen == World.current && MainCanvas.hotkeysEnabled && !InputOverlay.getInstance().active)
                {
                    MainCanvas.keyHeld[MainCanvas.constants[0]] = MainCanvas.constants[0] != 0;
                    MainCanvas.keyTapped[MainCanvas.constants[0]] = MainCanvas.constants[0] != 0;
                }
                return;
            case 50:
                // Digits 2, 4, 5, 6 and 8 are also blocked while World.inputLocked is set. Digits
                // 1 and 3 are not, and 0, 7 and 9 need no hotkey condition at all.
                if (MainCanvas.activeScreen == World.current && MainCanvas.hotkeysEnabled && !InputOverlay.getInstance().active && !World.inputLocked)
                {
                    MainCanvas.keyHeld[MainCanvas.constants[1]] = MainCanvas.constants[0] != 0;
                    MainCanvas.keyTapped[MainCanvas.constants[1]] = MainCanvas.constants[0] != 0;
                }
                return;
            case 51:
                if (MainCanvas.activeScreen == World.current && MainCanvas.hotkeysEnabled && !InputOverlay.getInstance().active)
                {
                    MainCanvas.keyHeld[MainCanvas.constants[13]] = MainCanvas.constants[0] != 0;
                    MainCanvas.keyTapped[MainCanvas.constants[13]] = MainCanvas.constants[0] != 0;
                }
                return;
            case 52:
                if (MainCanvas.activeScreen == World.current && MainCanvas.hotkeysEnabled && !InputOverlay.getInstance().active && !World.inputLocked)
                {
                    MainCanvas.keyHeld[MainCanvas.constants[18]] = MainCanvas.constants[0] != 0;
                    MainCanvas.keyTapped[MainCanvas.constants[18]] = MainCanvas.constants[0] != 0;
                }
                return;
            case 53:
                if (MainCanvas.activeScreen == World.current && MainCanvas.hotkeysEnabled && !InputOverlay.getInstance().active && !World.inputLocked)
                {
                    MainCanvas.keyHeld[MainCanvas.constants[8]] = MainCanvas.constants[0] != 0;
                    MainCanvas.keyTapped[MainCanvas.constants[8]] = MainCanvas.constants[0] != 0;
                }
                break;
            case 54:
                if (MainCanvas.activeScreen == World.current && MainCanvas.hotkeysEnabled && !InputOverlay.getInstance().active && !World.inputLocked)
                {
                    MainCanvas.keyHeld[MainCanvas.constants[21]] = MainCanvas.constants[0] != 0;
                    MainCanvas.keyTapped[MainCanvas.constants[21]] = MainCanvas.constants[0] != 0;
                }
                return;
            case 55:
                MainCanvas.keyHeld[MainCanvas.constants[15]] = MainCanvas.constants[0] != 0;
                MainCanvas.keyTapped[MainCanvas.constants[15]] = MainCanvas.constants[0] != 0;
                return;
            case 56:
                if (MainCanvas.activeScreen == World.current && MainCanvas.hotkeysEnabled && !InputOverlay.getInstance().active && !World.inputLocked)
                {
                    MainCanvas.keyHeld[MainCanvas.constants[23]] = MainCanvas.constants[0] != 0;
                    MainCanvas.keyTapped[MainCanvas.constants[23]] = MainCanvas.constants[0] != 0;
                }
                return;
            case 57:
                MainCanvas.keyHeld[MainCanvas.constants[34]] = MainCanvas.constants[0] != 0;
                MainCanvas.keyTapped[MainCanvas.constants[34]] = MainCanvas.constants[0] != 0;
                return;
            default:
                break;
        }
    }

    /**
     * Builds the resource path from the graphics mode: resourcePrefixA, resourcePrefixB or
     * GameGraphics.resourcePath, followed by the name. A missing or unreadable resource yields
     * null instead of an exception, so callers test the result.
     */
    public static Image loadImage(String name)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        String path;
        if (GameLoop.graphicsMode == MainCanvas.constants[1])
        {
            path = MainCanvas.resourcePrefixA.concat(String.valueOf(name));
        } else if (GameLoop.graphicsMode == MainCanvas.constants[0])
        {
            path = MainCanvas.resourcePrefixB.concat(String.valueOf(name));
        } else
        {
            path = "" + GameGraphics.resourcePath + name;
        }
        Image image = null;
        try
        {
            image = Image.createImage(path);
        } catch (Exception e)
        {
        }
        return image;
    }

    /**
     * Dispatches a button or menu action id. Each case reads the input or data it needs, closes or
     * clears the dialog where required, and forwards to RequestSender or another service. Cases
     * ending in break, and unlisted ids, continue to the comparisons with Navigator's action ids
     * after the switch. Those ids are runtime fields, so they cannot serve as case labels.
     */
    @Override
    public final void perform(int actionId, Object data)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        switch (actionId)
        {
            case 1608:
                // Ids 1608 and 16081 send the same two menu fields and differ only in the byte
                // flag passed along.
                RequestSender.getInstance().submitPair(MainCanvas.menuFrame.firstInput.getText(), MainCanvas.menuFrame.secondInput.getText(), (byte) MainCanvas.constants[2]);
                MainCanvas.closeDialogs();
                return;
            case 1700:
                RequestSender.getInstance().submitText((short) MainCanvas.constants[12], MainCanvas.loginForm.input.getText(), World.targetId);
                MainCanvas.closeDialogs();
                // break instead of return lets this case reach the Navigator comparisons below,
                // which act only if actionId equals one of those fields.
                break;
            case 2024:
                OrderManager.instance.confirm();
                return;
            case 8880:
                MainCanvas.closeDialogs();
                MainCanvas.loader.start();
                return;
            case 8881:
                Messenger.send((String) data);
                MainCanvas.currentDialog = null;
                return;
            case 8882:
                MainCanvas.currentDialog = null;
                return;
            case 8883:
            {
                // Reads a list in the layout showChoice builds: the Short code first, then the
                // string.
                short code = (Short) ((ObjectList) data).elementAt(MainCanvas.constants[2]);
                Messenger.send((String) ((ObjectList) data).elementAt(MainCanvas.constants[0]), code);
                MainCanvas.currentDialog = null;
                return;
            }
            case 8884:
                MainCanvas.closeDialogs();
                MainCanvas.gameMenu.show();
                return;
            case 8885:
                // Unlike 8898, which only calls notifyDestroyed, this case also calls System.exit
                // with constants[9].
                GameMidlet.instance.notifyDestroyed();
                System.exit(MainCanvas.constants[9]);
                return;
            case 8886:
                // Opens a confirm dialog whose proceed button carries constants[58] and whose back
                // button carries constants[52].
                MainCanvas.showDialogWithButtons(StringConstants.confirmPrompt, new Button(StringConstants.proceedLabel, MainCanvas.instance, MainCanvas.constants[58], null), new Button(StringConstants.backLabel, MainCanvas.instance, MainCanvas.constants[52], null));
                return;
            case 8887:
            {
                MainCanvas.closeDialogs();
                // data must be an Integer here and in the other unboxing cases; anything else
                // throws ClassCastException out of perform.
                int value = (Integer) data;
                RequestSender.getInstance().acceptRequest(value);
                return;
            }
            case 8888:
            {
                int value = (Integer) data;
                RequestSender.getInstance().declineRequest(value);
                MainCanvas.closeDialogs();
                return;
            }
            case 8889:
            {
                String name = (String) data;
                MainCanvas.closeDialogs();
                RequestSender.getInstance().sendName(name);
                return;
            }
            case 8890:
                MainCanvas.closeDialogs();
                RequestSender.getInstance().sendChoice((Integer) data);
                return;
            case 8891:
                RequestSender.getInstance().sendChoice(MainCanvas.constants[2]);
                MainCanvas.currentDialog = null;
                return;
            case 8898:
                GameMidlet.instance.notifyDestroyed();
                return;
            case 8899:
                Session.restart();
                return;
            case 9996:
                new Updater().start();
                return;
            case 10792:
                new Updater().start();
                return;
            case 16081:
                RequestSender.getInstance().submitPair(MainCanvas.menuFrame.firstInput.getText(), MainCanvas.menuFrame.secondInput.getText(), (byte) MainCanvas.constants[0]);
                MainCanvas.closeDialogs();
                return;
            case 88810:
            {
                int value = (Integer) data;
                MainCanvas.closeDialogs();
                RequestSender.getInstance().selectOption(value);
                return;
            }
            case 88811:
                MainCanvas.closeDialogs();
                RequestSender.getInstance().confirm();
                return;
            case 88812:
            {
                Unit unit = (Unit) data;
                MainCanvas.closeDialogs();
                RequestSender.getInstance().inviteUnit(unit.unitId);
                return;
            }
            case 88813:
            {
                MainCanvas.closeDialogs();
                Item[] items = (Item[]) data;
                RequestSender.getInstance().sendItems(items);
                return;
            }
            case 88814:
            {
                Item[] items = (Item[]) data;
                MainCanvas.closeDialogs();
                RequestSender.getInstance().returnItems(items);
                return;
            }
            case 88815:
                World.getInstance();
                World.refreshView();
                return;
            case 88816:
                RequestSender.getInstance().submitFields(MainCanvas.menuFrame.firstInput.getText(), MainCanvas.menuFrame.secondInput.getText());
                MainCanvas.closeDialogs();
                return;
            case 88817:
                // Without a target, constants[2] is sent in place of the target's id.
                if (Unit.getPlayer().target != null)
                {
                    RequestSender.getInstance().sendTargetAction((byte) MainCanvas.constants[2], Unit.getPlayer().target.info.id, MainCanvas.messageBox.selectedIndex, MainCanvas.constants[2]);
                    return;
                }
                RequestSender.getInstance().sendTargetAction((byte) MainCanvas.constants[2], MainCanvas.constants[2], MainCanvas.messageBox.selectedIndex, MainCanvas.constants[2]);
                return;
            case 88818:
            {
                short code = (Short) data;
                RequestSender.getInstance().submitCode(code, MainCanvas.loginForm.input.getText());
                MainCanvas.closeDialogs();
                return;
            }
            case 88819:
            {
                short code = (Short) data;
                RequestSender.getInstance().selectEntry(code);
                World.getInstance().closePanel();
                return;
            }
            // Needs a target. With at most constants[0] options, the action is sent at once.
            // Otherwise the message box is refilled with one button per option after the first,
            // each carrying the selected index captured before the list changes. Three options
            // give buttons for options[1] and options[2].
            case 88820:
            {
                String[] options = (String[]) data;
                if (Unit.getPlayer().target == null)
                {
                    return;
                }
                Integer selected = new Integer(MainCanvas.messageBox.selectedIndex);
                if (options.length <= MainCanvas.constants[0])
                {
                    Effects.show("", MainCanvas.constants[0], Unit.getPlayer().target);
                    RequestSender.getInstance().sendTargetAction((byte) MainCanvas.constants[2], Unit.getPlayer().target.info.id, selected.intValue(), MainCanvas.constants[2]);
                    return;
                }
                ObjectList buttons = new ObjectList();
                for (int i = MainCanvas.constants[2]; i < options.length - MainCanvas.constants[0]; i++)
                {
                    buttons.addElement(new Button(options[i + MainCanvas.constants[0]], MainCanvas.instance, MainCanvas.constants[59], selected));
                }
                MainCanvas.messageBox.setItems(buttons);
                MainCanvas.messageBox.open();
                return;
            }
            case 88821:
            {
                int value = (Integer) data;
                Effects.show("", MainCanvas.constants[0], Unit.getPlayer().target);
                RequestSender.getInstance().sendTargetAction((byte) MainCanvas.constants[2], Unit.getPlayer().target.info.id, value, MainCanvas.messageBox.selectedIndex);
                return;
            }
            case 88822:
            {
                Effects.show("", MainCanvas.constants[0], Unit.getPlayer().target);
                RequestSender.getInstance().sendTargetAction((byte) MainCanvas.constants[2], Unit.getPlayer().target.info.id, MainCanvas.messageBox.selectedIndex, MainCanvas.constants[2]);
                return;
            }
            case 88823:
                MainCanvas.showInfo(StringConstants.noticeText);
                return;
            case 88824:
                MainCanvas.showInfo(StringConstants.hintText);
                return;
            case 88825:
                MainCanvas.showInfo(StringConstants.helpText);
                return;
            case 88826:
                MainCanvas.showInfo(StringConstants.guideText);
                return;
            case 88827:
                MainCanvas.showInfo(StringConstants.tipText);
                return;
            case 88828:
                MainCanvas.showInfo(StringConstants.infoText);
                return;
            case 88829:
            {
                String text;
                // Empty input does nothing. Otherwise the text is sent with data as its numeric
                // parameter and an info dialog is shown.
                if ((text = MainCanvas.loginForm.input.getText()).equals(""))
                {
                    return;
                }
                RequestSender.getInstance().sendMessage(text, ((Integer) data).intValue());
                MainCanvas.showInfoDialog(StringConstants.defaultMessage);
                return;
            }
            case 88830:
            {
                int value = (Integer) data;
                MainCanvas.closeDialogs();
                RequestSender.getInstance().openEntry(value);
                return;
            }
            case 88831:
            {
                int value = (Integer) data;
                MainCanvas.closeDialogs();
                RequestSender.getInstance().closeEntry(value);
                return;
            }
            case 88832:
            {
                // Empty text only closes the dialogs; the break then reaches the Navigator
                // comparisons.
                String text = MainCanvas.loginForm.input.getText();
                MainCanvas.closeDialogs();
                if (!text.equals(""))
                {
                    RequestSender.getInstance().searchName(text);
                    return;
                }
                break;
            }
            case 88833:
            {
                String text = MainCanvas.loginForm.input.getText();
                MainCanvas.closeDialogs();
                if (!text.equals(""))
                {
                    try
                    {
                        int amount = Integer.parseInt(text);
                        // The amount must be non-negative and no more than the balance. A balance
                        // of 50 with input "80" shows the toast, and text that does not parse is
                        // ignored silently.
                        if (Unit.getPlayer().balance >= amount && amount >= 0)
                        {
                            RequestSender.getInstance().transferAmount(amount);
                            return;
                        }
                        Toast.show(StringConstants.notEnoughMessage, MainCanvas.constants[31], BitmapFont.FONT_NORMAL);
                        return;
                    } catch (Exception e)
                    {
                        return;
                    }
                }
                break;
            }
            case 88834:
            {
                String text = MainCanvas.loginForm.input.getText();
                MainCanvas.closeDialogs();
                if (!text.equals(""))
                {
                    try
                    {
                        int amount;
                        // Zero, negative amounts and unparseable text are dropped silently.
                        if ((amount = Integer.parseInt(text)) <= 0)
                        {
                            return;
                        }
                        RequestSender.getInstance().depositAmount(amount);
                        return;
                    } catch (Exception e)
                    {
                        return;
                    }
                }
                break;
            }
            case 88835:
            {
                // The slot index arrives as a string in data. A quantity that does not parse
                // becomes 0, which fails the check below.
                int slot = Integer.parseInt((String) data);
                int quantity;
                try
                {
                    quantity = Integer.parseInt(MainCanvas.loginForm.input.getText());
                }
                catch (NumberFormatException e)
                {
                    quantity = 0;
                }
                MainCanvas.currentDialog = null;
                // The quantity must be at least 1 and strictly below the stack size. A stack of 5
                // accepts 1 to 4, and splitting off the whole stack is refused with a message.
                if (quantity > 0 && quantity < Unit.getPlayer().items[slot].quantity)
                {
                    RequestSender.getInstance().splitItem(slot, quantity);
                    return;
                }
                MainCanvas.showInfo(StringConstants.invalidQuantityMessage);
                return;
            }
            case 88836:
                MainCanvas.loginForm.input.setState(MainCanvas.constants[21]);
                MainCanvas.loginForm.open(StringConstants.amountPrompt, new Button(StringConstants.sendLabel, MainCanvas.instance, MainCanvas.constants[60], null), MainCanvas.constants[0]);
                return;
            case 88837:
            {
                String text = MainCanvas.loginForm.input.getText();
                MainCanvas.closeDialogs();
                try
                {
                    // trim lets surrounding spaces through; any other text that fails to parse is
                    // dropped.
                    RequestSender.getInstance().sendNumber(Integer.parseInt(text.trim()));
                    return;
                } catch (Exception e)
                {
                    return;
                }
            }
            case 88838:
            {
                String first = MainCanvas.menuFrame.firstInput.getText().trim();
                String second = MainCanvas.menuFrame.secondInput.getText().trim();
                MainCanvas.closeDialogs();
                // Both fields must reach constants[21] characters and parse to values of at least
                // constants[61]. Each failure shows its own message, checked in the order length,
                // parsing, value.
                if (first.length() >= MainCanvas.constants[21] && second.length() >= MainCanvas.constants[21])
                {
                    try
                    {
                        int firstValue = Integer.parseInt(first);
                        int secondValue = Integer.parseInt(second);
                        if (firstValue >= MainCanvas.constants[61] && secondValue >= MainCanvas.constants[61])
                        {
                            RequestSender.getInstance().sendNumberPair(firstValue, secondValue);
                            return;
                        }
                        MainCanvas.showInfo(StringConstants.valueTooLowMessage);
                        return;
                    } catch (Exception e)
                    {
                        MainCanvas.showInfo(StringConstants.invalidNumberMessage);
                        return;
                    }
                }
                MainCanvas.showInfo(StringConstants.inputTooShortMessage);
                return;
            }
            case 88839:
            {
                String text = MainCanvas.loginForm.input.getText();
                MainCanvas.closeDialogs();
                try
                {
                    // Parsing here only validates. The confirm dialog then carries the raw text,
                    // which its accept action, constants[62], receives as data.
                    Integer.parseInt(text);
                    MainCanvas.showDialogWithButtons(StringConstants.confirmNumberMessage, MainCanvas.constants[62], text, MainCanvas.constants[52], null);
                    return;
                } catch (Exception e)
                {
                    Toast.show(StringConstants.numberRequiredMessage, MainCanvas.constants[31], BitmapFont.FONT_NORMAL);
                    return;
                }
            }
            case 88840:
            {
                Unit unit = (Unit) data;
                MainCanvas.closeDialogs();
                RequestSender.getInstance().acceptUnit(unit.unitId);
                return;
            }
            case 88841:
            {
                Unit unit = (Unit) data;
                MainCanvas.closeDialogs();
                RequestSender.getInstance().rejectUnit(unit.unitId);
                return;
            }
            case 88842:
                RequestSender.getInstance().refreshList();
                return;
            case 88843:
            {
                String text = MainCanvas.loginForm.input.getText();
                MainCanvas.closeDialogs();
                if (text.equals(""))
                {
                    MainCanvas.showInfo(StringConstants.emptyInputMessage);
                    return;
                }
                RequestSender.getInstance().sendText(text);
                return;
            }
            case 888181:
            {
                short code = (Short) data;
                RequestSender.getInstance().confirmCode((short) code, MainCanvas.loginForm.input.getText());
                MainCanvas.closeDialogs();
                return;
            }
            case 888361:
            {
                String text = MainCanvas.loginForm.input.getText();
                MainCanvas.closeDialogs();
                if (text.length() >= MainCanvas.constants[21] && !text.equals(""))
                {
                    try
                    {
                        RequestSender.getInstance().sendCode(Integer.parseInt(text));
                        return;
                    } catch (Exception e)
                    {
                        MainCanvas.showInfo(StringConstants.invalidNumberMessage);
                        return;
                    }
                }
                MainCanvas.showInfo(StringConstants.inputTooShortMessage);
                return;
            }
            case 888391:
                try
                {
                    MainCanvas.closeDialogs();
                    // data is a numeric string here; parse failures are ignored.
                    int value = Integer.parseInt((String) data);
                    RequestSender.getInstance().confirmNumber(value);
                    return;
                } catch (Exception e)
                {
                    return;
                }
            case 2042001:
                OrderManager.instance.cancel();
                return;
            case 2042002:
            {
                MainCanvas.currentDialog = null;
                // Screens are rebuilt before the login flow starts, so the flow works with freshly
                // built title and form objects.
                MainCanvas.initScreens();
                LoginFlow.getInstance().start();
                LoginFlow.getInstance();
                return;
            }
            case 13000712:
            {
                // Replaces the message box's entries with two buttons without opening it.
                ObjectList buttons;
                (buttons = new ObjectList()).addElement(new Button(MainCanvas.buttonLabelA, MainCanvas.instance, MainCanvas.constants[56], null));
                buttons.addElement(new Button(MainCanvas.buttonLabelB, MainCanvas.instance, MainCanvas.constants[57], null));
                MainCanvas.messageBox.setItems(buttons);
                return;
            }
            case 13000713:
                return;
            case 13000714:
                return;
            default:
                break;
        }
        // Navigator's accept, reject and later actions each close the dialogs before handing over
        // to Navigator.
        if (actionId == Navigator.acceptAction)
        {
            MainCanvas.closeDialogs();
            Navigator.accept();
            return;
        }
        if (actionId == Navigator.rejectAction)
        {
            MainCanvas.closeDialogs();
            Navigator.reject();
            return;
        }
        if (actionId == Navigator.laterAction)
        {
            MainCanvas.closeDialogs();
            Navigator.later();
            return;
        }
        // Cancel drops the pending order before resetting OrderManager.
        if (actionId == Navigator.cancelAction)
        {
            MainCanvas.currentDialog = null;
            OrderManager.pending = null;
            OrderManager.reset();
            return;
        }
    }

    /**
     * True once at least 800 ms have passed since the last key or pointer press; a press at 1000
     * ms reads as idle from 1800 ms on. lastInputTime starts at 0, so the method reports idle
     * before any input.
     */
    public static boolean isInputIdle()
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        if (System.currentTimeMillis() - MainCanvas.lastInputTime >= 800L)
        {
            return MainCanvas.constants[0] != 0;
        }
        return MainCanvas.constants[2] != 0;
    }

    /**
     * The frame loop. After a short start-up pause, each iteration updates timers and flags and
     * lets the dialog, message box or active screen update. It then fires a due delayed action,
     * performs a pending reset, advances the schedulers and the countdown, repaints, and sleeps to
     * fill GameLoop.frameDelay. An exception in an iteration is swallowed and followed by a
     * one-second pause, so the loop runs until running is cleared.
     */
    @Override
    public final void run()
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        try
        {
            Thread.sleep(10L);
        } catch (InterruptedException e)
        {
        }
        MainCanvas.running = MainCanvas.constants[0] != 0;
        while (MainCanvas.running)
        {
            try
            {
                long frameStart = System.currentTimeMillis();
                // One-frame pulse: when 780 ms have passed and the flag is down, it goes up and
                // the time is recorded. The next frame takes the else branch and drops it, so a
                // slow frame delays the pulse but cannot lengthen it.
                if ((frameStart - MainCanvas.lastBlinkTime >= 780L) && (!MainCanvas.blinkToggle))
                {
                    MainCanvas.lastBlinkTime = frameStart;
                    MainCanvas.blinkToggle = MainCanvas.constants[0] != 0;
                } else
                {
                    MainCanvas.blinkToggle = MainCanvas.constants[2] != 0;
                }
                // The same pulse scheme drives periodicFlag, every 7800 ms.
                if ((frameStart - MainCanvas.lastStatsTime >= 7800L) && (!MainCanvas.periodicFlag))
                {
                    MainCanvas.lastStatsTime = frameStart;
                    MainCanvas.periodicFlag = MainCanvas.constants[0] != 0;
                } else
                {
                    MainCanvas.periodicFlag = MainCanvas.constants[2] != 0;
                }
                // shakeTimer stops at zero instead of going negative.
                if (MainCanvas.shakeTimer > 0)
                {
                    MainCanvas.shakeTimer -= MainCanvas.constants[0];
                }
                // GameScreen2.animTick cycles from constants[2] up to constants[10], advancing
                // once per frame.
                if ((GameScreen2.animTick += MainCanvas.constants[0]) >= MainCanvas.constants[10])
                {
                    GameScreen2.animTick = MainCanvas.constants[2];
                }
                // On each wrap of frameTick, the title screen closes the app if no input has
                // arrived for over 20 seconds. The check happens only at wrap time, so the actual
                // wait can exceed 20 seconds by up to one wrap period.
                if ((MainCanvas.frameTick += MainCanvas.constants[0]) > MainCanvas.constants[11])
                {
                    if ((System.currentTimeMillis() - MainCanvas.lastInputTime > 20000L) && (MainCanvas.activeScreen == MainCanvas.titleScreen))
                    {
                        GameMidlet.instance.notifyDestroyed();
                    }
                    MainCanvas.frameTick = MainCanvas.constants[2];
                }
                if (MainCanvas.activeScreen != null)
                {
                    // The dialog updates in preference to the message box, matching the drawing
                    // order in paint.
                    if (MainCanvas.currentDialog != null)
                    {
                        MainCanvas.currentDialog.update();
                    } else if (MainCanvas.messageBox.visible)
                    {
                        MainCanvas.messageBox.updateItems();
                        MainCanvas.messageBox.updateScroll();
                    }
                    // onShow runs each frame unless paused, while handleKeys runs even when
                    // paused.
                    if (!MainCanvas.paused)
                    {
                        MainCanvas.activeScreen.onShow();
                    }
                    MainCanvas.activeScreen.handleKeys();
                }
                long now = System.currentTimeMillis();
                // The pending flag is cleared before the action runs, so an action that throws is
                // not retried every frame.
                if (DelayedAction.pending && now > DelayedAction.dueTime)
                {
                    DelayedAction.pending = MainCanvas.constants[2] != 0;
                    try
                    {
                        if (DelayedAction.actionId > 0)
                        {
                            World.getInstance().perform(DelayedAction.actionId, null);
                        }
                    } catch (Exception e)
                    {
                    }
                }
                // Frame-based countdown: the status display resets on the frame the count reaches
                // zero.
                if (StatusDisplay.timeLeft > 0)
                {
                    StatusDisplay.timeLeft -= MainCanvas.constants[0];
                    if (StatusDisplay.timeLeft == 0)
                    {
                        StatusDisplay.reset();
                    }
                }
                if (pendingReset)
                {
                    resetGame();
                }
                TaskTimer.update();
                Scheduler.update();
                Navigator.update();
                // The countdown uses wall time. Each full second since lastSecondTime lowers it by
                // one, at most one step per frame, and Session.onTimeout runs on the step that
                // reaches zero.
                if (MainCanvas.secondsLeft > 0)
                {
                    MainCanvas.nowTime = System.currentTimeMillis();
                    if (MainCanvas.nowTime - MainCanvas.lastSecondTime >= 1000L)
                    {
                        MainCanvas.lastSecondTime = MainCanvas.nowTime;
                        MainCanvas.secondsLeft -= MainCanvas.constants[0];
                        if (MainCanvas.secondsLeft == 0)
                        {
                            Session.onTimeout();
                        }
                    }
                }
                // elapsed is measured after the repaint is requested and serviced, so it includes
                // the time those calls take.
                MainCanvas2.instance.repaint();
                MainCanvas2.instance.serviceRepaints();
                long elapsed = System.currentTimeMillis() - frameStart;
                GameLoop.recordFrameTime(elapsed);
                long frameDelay = GameLoop.frameDelay;
                long sleepTime;
                // The sleep fills the rest of the frame budget and lasts at least 1 ms. With a 50
                // ms delay, an 18 ms frame sleeps 32 ms and a 60 ms frame sleeps 1 ms.
                if (elapsed < frameDelay)
                {
                    sleepTime = frameDelay - elapsed;
                } else
                {
                    sleepTime = 1L;
                }
                try
                {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e)
                {
                }
            } catch (Exception e)
            {
                // A failing iteration waits one second before the loop tries again.
                try
                {
                    Thread.sleep(1000L);
                } catch (InterruptedException interrupted)
                {
                }
            }
        }
    }

    /**
     * Hit test in world coordinates: the pointer position is offset by the camera, then checked
     * against the rectangle with inclusive edges. It passes only while the pointer is down or a
     * tap is pending. With cameraX 100 and pointerX 20, a rectangle at x 110 with width 20
     * contains the point.
     */
    public static boolean isPointerInRectOffset(int x, int y, int w, int h)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        int worldX = MainCanvas.pointerX + World.cameraX;
        int worldY = World.cameraY + MainCanvas.pointerY;
        if ((!MainCanvas.pointerDown) && (!MainCanvas.pointerPressed))
        {
            return MainCanvas.constants[2] != 0;
        }
        if ((worldX >= x) && (worldX <= x + w) && (worldY >= y) && (worldY <= y + h))
        {
            return MainCanvas.constants[0] != 0;
        }
        return MainCanvas.constants[2] != 0;
    }

    /**
     * The same test in a view's coordinate space, offsetting the pointer by view.offsetX and
     * view.offsetY.
     */
    public static boolean isPointerInViewPort(int x, int y, int w, int h, ViewPort view)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        int viewX = MainCanvas.pointerX + view.offsetX;
        int viewY = view.offsetY + MainCanvas.pointerY;
        if ((!MainCanvas.pointerDown) && (!MainCanvas.pointerPressed))
        {
            return MainCanvas.constants[2] != 0;
        }
        if ((viewX >= x) && (viewX <= x + w) && (viewY >= y) && (viewY <= y + h))
        {
            return MainCanvas.constants[0] != 0;
        }
        return MainCanvas.constants[2] != 0;
    }

    /**
     * Screen-space test with no offset. A rectangle at (10, 10) of size 20 by 20 accepts pointer
     * positions from 10 to 30 on both axes, edges included.
     */
    public static boolean isPointerInArea(int x, int y, int w, int h)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        if ((!MainCanvas.pointerDown) && (!MainCanvas.pointerPressed))
        {
            return MainCanvas.constants[2] != 0;
        }
        if ((MainCanvas.pointerX >= x) && (MainCanvas.pointerX <= x + w) && (MainCanvas.pointerY >= y) && (MainCanvas.pointerY <= y + h))
        {
            return MainCanvas.constants[0] != 0;
        }
        return MainCanvas.constants[2] != 0;
    }

    /**
     * Performs the same screen-space test as isPointerInArea.
     */
    public static boolean isPointerInRectOffsetArea(int x, int y, int w, int h)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        if ((!MainCanvas.pointerDown) && (!MainCanvas.pointerPressed))
        {
            return MainCanvas.constants[2] != 0;
        }
        if ((MainCanvas.pointerX >= x) && (MainCanvas.pointerX <= x + w) && (MainCanvas.pointerY >= y) && (MainCanvas.pointerY <= y + h))
        {
            return MainCanvas.constants[0] != 0;
        }
        return MainCanvas.constants[2] != 0;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum and a mismatch yields an empty string.
    private static String decodeString(byte[] data)
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++)
        {
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
        }
        // Each decoded byte is folded in as checksum * 31 plus the byte. The & 0xffff applies
        // after the addition, keeping a 16-bit running value.
        int checksum = 0;
        for (int i = 0; i < length; i++)
        {
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        // The stored checksum is read from the two trailing bytes, high byte first.
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff))
        {
            return "";
        }
        // The bytes are read as UTF-8; an unsupported encoding also yields an empty string.
        try
        {
            return (new String(decoded, 0, length, "UTF-8"));
        } catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Runs once at class load, before any constructor. initStrings must come first because
     * initConstants parses constantsData; the flags and arrays that follow are sized from the
     * table. keyTapped, keyReleased and keyHeld share the length constants[27], which the clearing
     * loops assume.
     */
    static
    {
        MainCanvas.initStrings();
        MainCanvas.initConstants();
        MainCanvas.textOnly = (MainCanvas.constants[2] != 0);
        MainCanvas.hotkeysEnabled = (MainCanvas.constants[0] != 0);
        MainCanvas.debugMode = (MainCanvas.constants[0] != 0);
        MainCanvas.shaking = (MainCanvas.constants[2] != 0);
        MainCanvas.pointerSupported = (MainCanvas.constants[2] != 0);
        MainCanvas.keyTapped = new boolean[MainCanvas.constants[27]];
        MainCanvas.keyReleased = new boolean[MainCanvas.constants[27]];
        MainCanvas.keyHeld = new boolean[MainCanvas.constants[27]];
        // onPointerDragged wraps touchIndex after it passes constants[13], so that value must stay
        // below this array's length, constants[18].
        MainCanvas.regions = new Region[MainCanvas.constants[18]];
        MainCanvas.messageBox = new ListMenu();
        new ObjectList();
        MainCanvas.touchIndex = MainCanvas.constants[2];
        MainCanvas.numberImages = new Image[MainCanvas.constants[1]];
        // screenId starts at the free-marker value until setScreen runs.
        MainCanvas.screenId = MainCanvas.constants[9];
        // A start value of 0 makes isInputIdle report idle before any input.
        MainCanvas.lastInputTime = 0L;
        new ObjectList();
        MainCanvas.readyFlag = (MainCanvas.constants[2] != 0);
    }

    // Unpacks four characters of the decoded constant string into each int.
    private static void initConstants()
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        String data = MainCanvas.constantsData;
        // Integer division drops any trailing characters beyond a multiple of four.
        int count = data.length() / 4;
        MainCanvas.constants = new int[count];
        for (int i = 0; i < count; i++)
        {
            // The four characters fill the int from its high byte to its low byte. Each must be at
            // most 0xFF, or its upper bits overlap the next higher byte through the OR. Characters
            // 0, 0, 1 and 44 give 256 + 44 = 300.
            MainCanvas.constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
    }

    /**
     * Fills each string field by passing its byte array through decodeString. constantsData is
     * among them, and the static initializer calls initConstants only after this method returns.
     */
    private static void initStrings()
    {
        if (sentinel != sentinel)
        {
            int ignored = sentinel;
        }
        MainCanvas.systemPropertyKey = MainCanvas.decodeString(new byte[]{});
        MainCanvas.propertyPrefix = MainCanvas.decodeString(new byte[]{});
        MainCanvas.tilePrefix = MainCanvas.decodeString(new byte[]{});
        MainCanvas.imageSuffix = MainCanvas.decodeString(new byte[]{});
        MainCanvas.spriteSheetPath = MainCanvas.decodeString(new byte[]{});
        MainCanvas.iconPrefix = MainCanvas.decodeString(new byte[]{});
        MainCanvas.storeKey = MainCanvas.decodeString(new byte[]{12, -80, 11, -76, 116, -26, 119, 78, -64, 74, 0, -12});
        MainCanvas.reportPrefix = MainCanvas.decodeString(new byte[]{});
        MainCanvas.reportSuffixOff = MainCanvas.decodeString(new byte[]{});
        MainCanvas.reportSuffixOn = MainCanvas.decodeString(new byte[]{});
        MainCanvas.layerPrefix = MainCanvas.decodeString(new byte[]{});
        MainCanvas.layerPathA = MainCanvas.decodeString(new byte[]{});
        MainCanvas.layerPathB = MainCanvas.decodeString(new byte[]{});
        MainCanvas.scrollPath = MainCanvas.decodeString(new byte[]{});
        MainCanvas.overlayPath = MainCanvas.decodeString(new byte[]{});
        MainCanvas.scrollPathB = MainCanvas.decodeString(new byte[]{});
        MainCanvas.overlayPathB = MainCanvas.decodeString(new byte[]{});
        MainCanvas.scrollPathC = MainCanvas.decodeString(new byte[]{});
        MainCanvas.countdownLabel = MainCanvas.decodeString(new byte[]{});
        MainCanvas.eventTag = MainCanvas.decodeString(new byte[]{});
        MainCanvas.resourcePrefixA = MainCanvas.decodeString(new byte[]{});
        MainCanvas.resourcePrefixB = MainCanvas.decodeString(new byte[]{});
        MainCanvas.digitPrefix = MainCanvas.decodeString(new byte[]{});
        MainCanvas.buttonLabelA = MainCanvas.decodeString(new byte[]{});
        MainCanvas.buttonLabelB = MainCanvas.decodeString(new byte[]{});
        MainCanvas.constantsData = MainCanvas.decodeString(new byte[]{-72, 33, -126, -2, -6, 7, 7, 32, 55, -73, -12, -78, -124, 67, 83, -85, -104, -15, 114, 46, 10, 87, 87, 86, 57, 39, 36, 98, 116, -126, 99, 56, 24, -66, 34, 29, 26, -94, 100, 71, 10, -106, -111, -51, -31, -30, -77, -56, -56, 21, 18, 77, -79, -25, -9, -74, -121, -37, -124, -62, 20, -2, -61, -104, -8, 87, -62, -67, -70, -36, -57, 35, -74, 42, 117, 49, 5, 3, 19, -88, -64, 49, -78, -19, 118, 23, 23, 22, -25, 71, -28, -94, 113, -45, 35, 120, 88, -53, 98, -35, -38, 119, 103, 70, 23, -113, 20, 82, 100, 118, 115, 8, 8, -91, 82, 13, 42, -118, -73, 118, 71, -15, 68, 2, 84, -113, -125, -40, 56, -8, 2, 78, 122, -121, -121, -90, -73, 27, 116, 50, 4, -44, -45, -24, -24, -65, 108, -83, 74, -41, -50, -42, -25, 7, -4, -30, -12, 19, -109, -72, -104, 1, -17, -99, -102, 39, 4, 6, -41, 87, -69, -110, -92, 35, 125, 72, 72, -47, -43, -51, -22, 119, 54, 54, 7, -89, -118, 66, -108, 115, 35, 24, 120, -64, 2, 61, 58, 71, 97, 102, 119, -9, -66, 114, 68, -125, -61, 40, 40, -79, 76, 109, 10, -105, -63, -106, -89, -60, -95, -10, 52, -45, -35, 58, 42, 65, -30, 127, 101, 96, -25, -58, -87, 85, 67, -46, -28, -63, 45, 91, -120, -36, 72, -19, 83, 55, -12, 124, 39, 125, -60, -126, -14, 113, -13, 88, -69, 71, 95, 34, -6, 26, -59, -76, 0, -73, -13, 112, 62, 1, -78, 104, 127, 63, -32, 100, -108, 82});
    }

}
