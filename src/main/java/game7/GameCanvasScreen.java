/*
 * Runs the game's canvas screen: one object owns the frame-loop thread, turns key and pointer
 * callbacks into shared flag arrays, shows modal dialogs through a single TextPanel, dispatches
 * menu events to MessageSender requests and screen changes, and draws the level's layered
 * background. Nearly all state is static, so other classes read and write fields such as
 * activeScreen, overlay, keyDown and pointerX directly. The static initializer decodes the strings
 * and then the integer table numbers, and every size, index, threshold, colour and boolean here is
 * read from that table, with flags written by comparing an entry with zero. Each run() pass
 * updates the overlay or list and the active screen, then repaints through paint(); loadLevel must
 * run before paintBackground so that layer images and y positions exist.
 */
package game7;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends Painter, whose overridden hooks setAlpha, setRotation, resize, scrollBy and moveTo
 * receive key and pointer input. As EventHandler it receives every MenuItem event created here
 * with instance or this as target. As Runnable it is the body of the thread started by
 * startThread.
 */
public final class GameCanvasScreen extends Painter implements EventHandler, Runnable {

    public static MenuRenderer mainMenu;
    /**
     * Rebuilt by reinitViews; run() ends the midlet when this screen is active and no key or
     * pointer press has come for over 20000 ms, checked at an animTick wrap.
     */
    public static MainMenuScreen profileCache;
    /**
     * Ring buffer of drag positions written by scrollBy; sized by entry 18 in the static
     * initializer, while touchIndex wraps after passing entry 13.
     */
    private static Region[] touchPoints;
    /**
     * Strip image drawn at each (stripX[i], layerX[i]) by paintBackground and moved by
     * scrollLayers; it is null when the level has none, and both methods check for that.
     */
    private static Image bgImage;
    /**
     * Loop condition of run(); it is written from entry 0 when the thread starts, and nothing else
     * in this class writes it.
     */
    public static boolean running;
    /**
     * While set, run() skips activeScreen.onShow() and paint() skips activeScreen.render(), but
     * processInput, overlays and the rest of the frame still run.
     */
    public static boolean paused;
    /**
     * System property name read by the constructor; whether the property's value starts with
     * platformPrefix decides which table entry supplies debugMode.
     */
    private static String platformKey;
    /**
     * Countdown that run() lowers once per elapsed second while it is positive; reaching exactly
     * zero starts SessionManager's worker, and paint() draws the countdown box only while it is
     * positive.
     */
    public static int bonusSeconds;
    /**
     * Pulse flag recomputed on every run() pass against a 780 ms interval.
     */
    public static boolean flashToggle;
    private static long lastFlashTime;
    /**
     * Fill colour for the level background, taken from StateTable.weights for the level, or entry
     * 2 while GameLoop2.busy; paintBackground passes it to setColor.
     */
    private static int tileSet;
    /**
     * Counter that tickTimers lowers while bonusActive is set; going below zero ends the bonus.
     */
    public static int rewardCount;
    /**
     * Latest pointer position in screen coordinates, written by resize, scrollBy and moveTo and
     * read by the rectangle tests.
     */
    public static int pointerX;
    /**
     * Holds the y coordinate of each bg strip, paired by index with stripX, which holds the x
     * coordinate.
     */
    private static int[] layerX;
    /**
     * Counted down by one table step on each run() pass while positive.
     */
    public static int shakeTicks;
    /**
     * Y of tile layer 1 in the first level group, placed above skyY by the height of layer 1.
     */
    private static int layerYBase;
    /**
     * Level last passed to loadLevel; it starts at entry 9 from the static initializer and selects
     * every layout and drawing branch.
     */
    public static int currentLevel;
    /**
     * Tile images per layer index; paintBackground draws index 0 at skyY or topY, 1 at layerYBase
     * or midY, 2 at lowerY and 3 at bandY. An entry stays null when its file fails to load or the
     * level has no image for it.
     */
    private static Image[] tileImages;
    public static int screenHeight;
    private static String overlayPath;
    /**
     * Set only when the canvas reports pointer events; it gates frame loading and several layout
     * offsets in loadLevel.
     */
    public static boolean hasPointer;
    public static boolean hasSmallScreen;
    /**
     * Write position in touchPoints, advanced before each store.
     */
    private static int touchIndex;
    /**
     * Written in loadLevel from noLayers alone; paintBackground draws tiled layers only while it
     * is set.
     */
    private static boolean hasLayers;
    private static String bonusPrefix;
    private static int bandY;
    public static Image spareImage;
    public static int pointerY;
    /**
     * Written by setRotation for the released key's slot; nothing in this class resets it.
     */
    private static boolean[] keyHeld;
    /**
     * Singleton; the constructor stores it before creating mainMenu and the later subsystems, so
     * code they run can already reach this screen.
     */
    public static GameCanvasScreen instance;
    public static int screenWidth;
    /**
     * Created last in the constructor and activated by event 8880.
     */
    private static MenuScreen introScreen;
    private static String urlSuffixA;
    /**
     * Raised by reinitViews2 and checked on every run() pass, which then calls resetScreen;
     * resetScreen rewrites it from entry 2 as its first step.
     */
    private boolean pendingRefresh;
    private static int lowerY;
    /**
     * Right-shift applied to World.scrollX per layer for parallax; only the levels listed in
     * loadLevel's switch set it, so other levels keep the previous array.
     */
    private static int[] scrollShifts;
    public static SaveManagerPlaceholder saveManager;
    public static int halfWidth;
    public static Image spareImage2;
    /**
     * Width of each loaded tile image, used as both modulus and step when tiling that layer; it
     * stays zero for a layer whose image is missing.
     */
    private static int[] tileSpacing;
    public static boolean altMode;
    private static Image[] digitImages;
    public static volatile int frameSync;
    private static String tileImagePath;
    private static String discardText;
    /**
     * Per-instance positions and frame counters for the two cell animations started by claimCell
     * and advanced by tickAnimation; a frame equal to entry 9 marks a slot as idle.
     */
    private int[] cellX;
    private static String urlSuffixB;
    /**
     * Packed source of numbers, four characters per int, produced by decodeString and read once by
     * initNumbers.
     */
    private static String numberData;
    /**
     * Animation frames shared by all instances and loaded only once, indexed by slot and then
     * frame.
     */
    private static Image[][] cellImages;
    private static String tilePathPrefix;
    /**
     * Decides whether reportScore appends urlSuffixA or urlSuffixB to the address it builds.
     */
    private static boolean debugMode;
    private static String layerImagePath;
    private static String remotePrefix;
    public static long lastSecondTick;
    /**
     * Per-slot key state: setAlpha writes a slot from entry 0 on press, setRotation writes it from
     * entry 2 on release, and resetKeyDown rewrites every slot below entry 27.
     */
    public static boolean[] keyDown;
    /**
     * Position of overlayImage in paintBackground; bannerImage is drawn elsewhere, at coordinates
     * passed by the caller.
     */
    private static int bannerX;
    /**
     * Vertical strip of animation frames; drawBanner and paint() each pick one frame by animTick.
     */
    private static Image bannerImage;
    private static String digitPathPrefix;
    private static String recordKey;
    public static TextPanel dialogManager;
    public static boolean extraFlag;
    /**
     * Frame counter advanced on every run() pass and wrapped after passing entry 11; it drives
     * strip scrolling, banner frames and the bonus flash.
     */
    public static int animTick;
    /**
     * States of the two slots claimed by isSlotFree; entry 9 marks a free slot.
     */
    private static int[] slotStates;
    private static int[] slotX;
    private static String urlPrefix;
    private static long lastPingMillis;
    /**
     * Modal panel. While it is non-null it receives updates, keys and painting in place of
     * listScreen, and key presses do not reach activeScreen.
     */
    public static OverlayPanel overlay;
    /**
     * Written alongside keyDown by setAlpha but reset only by resetTileRedraw, so a press stays
     * visible here after the key is released.
     */
    public static boolean[] keyPressed;
    /**
     * Reused for every frame; paint() swaps in the platform Graphics on each call.
     */
    private ScaledGraphics graphicsWrapper = new ScaledGraphics();
    private static int midY;
    public static int pressY;
    private static String framePathPrefix;
    /**
     * Last key code from the listed set; it is reset to entry 2 when an overlay takes the key and
     * on every release.
     */
    public static int lastKeyCode;
    private static String imageSuffix;
    private static String specialLayerPath;
    private static String localPrefix;
    public static ChoicePanel formScreen;
    /**
     * Time of the last key press or pointer press; isIdle and run()'s idle exit compare against
     * it.
     */
    private static long lastInputMillis;
    public static boolean pointerDown;
    private static Image overlayImage;
    public static int pressX;
    public static boolean tutorialOn;
    private static String labelOne;
    public static Effects2 viewManager;
    public static Image[] extraImages;
    public static int frameWidth;
    /**
     * Screen driven by run() and paint(); setAlpha calls its onKey without a null check whenever
     * no overlay is shown.
     */
    public static GameScreen4 activeScreen;
    private static String altOverlayPath;
    private int[] cellFrames;
    private int[] cellY;
    public static boolean bonusActive;
    /**
     * Integer table unpacked by initNumbers; all sizes, indices, thresholds, colours and flag
     * values in this class come from it, so it must be filled before any other static code runs.
     */
    private static int[] numbers;
    public static int frameHeight;
    public static int extraValue;
    private static int skyY;
    private static String altLayerPath;
    public static boolean shownHint;
    /**
     * Shared scrolling list, updated and drawn only while active and no overlay is set; several
     * events refill it through setItems.
     */
    public static ScrollMenu listScreen;
    private static int groundY;
    /**
     * Written from entry 0 by moveTo and from entry 2 by resetTileRedraw; the rectangle tests
     * accept it as well as pointerDown, so a release still counts until that reset.
     */
    public static boolean pointerHeld;
    public static boolean wideScreen;
    private static String labelTwo;
    private static String platformPrefix;
    public static boolean secondaryFlag;
    /**
     * Recomputed on every pass against a 7800 ms interval, in the same way as flashToggle.
     */
    public static boolean pingDue;
    private static int[] slotY;
    private static int bannerY;
    private static String cellPathPrefix;
    /**
     * Created by reinitViews and null before then, which is why clearDialog checks it.
     */
    public static InfoPanel inputScreen;
    private static int topY;
    private static String titleImagePath;
    public static Image[] frames;
    public static long currentSecondTick;
    private static int[] stripX;
    /**
     * When set, layer, cell and slot work is skipped; the constructor sets it on devices without
     * pointer events when RMS holds exactly entry 0 records under recordKey.
     */
    public static boolean noLayers;
    /**
     * Written from entry 0 on press and from entry 2 by scrollBy once a drag moves far enough;
     * only a new press writes it back.
     */
    public static boolean pointerStill;
    private static String shadowPath;
    public static int halfHeight;

    public GameCanvasScreen() {
        GameCanvas.instance.setFullScreenMode(numbers[0] !=0);
        GameCanvas.instance.setScreen(this);
        screenWidth = GameCanvas.instance.getColumnCount();
        screenHeight = GameCanvas.instance.getRowCount();
        // Half sizes are the width and height divided by entry 1; reinitViews recomputes them the
        // same way.
        halfWidth = screenWidth /numbers[1];
        halfHeight = screenHeight /numbers[1];
        String platform;
        // When the property is missing or does not start with platformPrefix, debugMode takes bit
        // 0 of entry 2; when it does, it takes bit 0 of entry 0.
        debugMode = (platform = System.getProperty(platformKey)) == null || platform.indexOf(platformPrefix) != 0 ? (numbers[2] & 1) !=0 : (numbers[0] &1) !=0;
        // Pointer and width flags are written only when the canvas reports pointer events;
        // otherwise they keep their static defaults.
        if (GameCanvas.instance.hasPointerEvents()) {
            hasPointer = numbers[0] !=0;
            if (screenWidth >= numbers[3])
                wideScreen = numbers[0] !=0;
            if (screenWidth < numbers[4])
                hasSmallScreen = numbers[0] !=0;
        }
        dialogManager = new TextPanel();
        // For short screens the menu frame height and GameScreen4 tile height come from entries 6
        // and 7; this happens before MenuRenderer is constructed and before
        // GameScreen4.updateTileHeight runs.
        if (screenHeight <= numbers[5]) {
            MenuRenderer.frameHeight = numbers[6];
            GameScreen4.tileHeight = numbers[7];
        }
        viewManager = new Effects2();
        // instance is stored here, before mainMenu and everything after it are created, so code
        // they run can reach this screen.
        instance = this;
        System.gc();
        mainMenu = new MenuRenderer();
        if (!noLayers) {
            // Each file name joins cellPathPrefix, the slot index, the frame index and imageSuffix
            // as text, so slot 1 frame 2 loads prefix + "12" + suffix.
            if (cellImages == null) {
                cellImages = new Image[numbers[1]][numbers[8]];
                for (int start =numbers[2]; start <numbers[1]; ++start) {
                    for (int current =numbers[2]; current <numbers[8]; ++current) {
                        cellImages[start][current] = GameCanvasScreen.loadImage(cellPathPrefix + start + current + imageSuffix);
                    }
                }
            }
            // Per-instance cell state holds entry 1 slots, and both slots start idle at entry 9.
            this.cellX = new int[numbers[1]];
            this.cellY = new int[numbers[1]];
            this.cellFrames = new int[numbers[1]];
            this.cellFrames[numbers[2]] = this.cellFrames[numbers[0]] = numbers[9];
        }
        // Digit images and slots are prepared here, before the RMS check further down can set
        // noLayers, so they are built whenever noLayers was unset at this point.
        GameCanvasScreen.initCellImages();
        StringTable.selectProfile(numbers[2]);
        Config7.loadDefaults();
        bannerImage = GameCanvasScreen.loadImage(titleImagePath);
        // Frame images are loaded only on pointer devices, and frameWidth and frameHeight come
        // from the first of them. Without pointer events, RMS.countRecords decides noLayers
        // instead.
        if (hasPointer) {
            for (int i2 =numbers[2]; i2 <numbers[1]; ++i2) {
                GameCanvasScreen.frames[i2] = GameCanvasScreen.loadImage(framePathPrefix + i2 + imageSuffix);
            }
            frameWidth = ScaledGraphics.getImageWidth(GameCanvasScreen.frames[numbers[2]]);
            frameHeight = ScaledGraphics.getImageHeight(GameCanvasScreen.frames[numbers[2]]);
            ScaledGraphics.getImageWidth(GameCanvasScreen.frames[numbers[0]]);
            ScaledGraphics.getImageHeight(GameCanvasScreen.frames[numbers[0]]);
        } else if (RMS.countRecords(recordKey)==numbers[0]) {
            noLayers = numbers[0] != 0;
        }
        SpriteCache.loadSheets();
        if (GameCanvas.instance.hasPointerEvents()) {
            new SyncVector();
        }
        GameScreen4.updateTileHeight();
        introScreen = new MenuScreen();
    }

    /**
     * Shows text with no buttons and timer entry 51; it matches resetTileDirty except that the
     * caller supplies the text.
     */
    public static void showPrompt(final String s) {
        GameCanvasScreen.dialogManager.timer =numbers[51];
        GameCanvasScreen.dialogManager.setText(s, null, null, null);
        GameCanvasScreen.overlay = GameCanvasScreen.dialogManager;
        GameCanvasScreen.dialogManager.hasHeader =numbers[0] !=0;
    }

    /**
     * Shows StringTable.loadingText exactly as showPrompt shows its argument.
     */
    public static void resetTileDirty() {
        GameCanvasScreen.dialogManager.timer =numbers[51];
        GameCanvasScreen.dialogManager.setText(StringTable.loadingText, null, null, null);
        GameCanvasScreen.overlay = GameCanvasScreen.dialogManager;
        GameCanvasScreen.dialogManager.hasHeader =numbers[0] !=0;
    }

    /**
     * Goes through showAlert, so unlike resetTileDirty the loading text gets an OK button.
     */
    public static void showMainMenuLoading() {
        GameCanvasScreen.showAlert(StringTable.loadingText);
    }

    /**
     * One-button alert: the button raises event entry 52 on instance and hasHeader is written from
     * entry 0, while the timer keeps its previous value.
     */
    public static void showAlert(String s) {
        GameCanvasScreen.dialogManager.setText(s, null, new MenuItem(StringTable.okText, GameCanvasScreen.instance,numbers[52], null), null);
        GameCanvasScreen.overlay = GameCanvasScreen.dialogManager;
        GameCanvasScreen.dialogManager.hasHeader =numbers[0] !=0;
    }

    /**
     * Same as showAlert but with the close label; hasHeader is not written, so it keeps whatever
     * the previous dialog left.
     */
    public static void showError(final String s) {
        GameCanvasScreen.dialogManager.setText(s, null, new MenuItem(StringTable.closeLabel, GameCanvasScreen.instance,numbers[52], null), null);
        GameCanvasScreen.overlay = GameCanvasScreen.dialogManager;
    }

    /**
     * Writes the timer from entry 2, and the OK button raises entry 53 rather than entry 52.
     */
    public static void showMessage(final String s) {
        GameCanvasScreen.dialogManager.timer =numbers[2];
        GameCanvasScreen.dialogManager.setText(s, null, new MenuItem(StringTable.okText, GameCanvasScreen.instance,numbers[53], null), null);
        GameCanvasScreen.overlay = GameCanvasScreen.dialogManager;
    }

    /**
     * The single item goes into the middle setText slot, the same slot the alert methods use.
     */
    public static void showSimpleDialog(final String s, final MenuItem menuItem) {
        GameCanvasScreen.dialogManager.setText(s, null, menuItem, null);
        GameCanvasScreen.overlay = GameCanvasScreen.dialogManager;
    }

    /**
     * The two items take the first and third setText slots and leave the middle slot empty.
     */
    public static void showDialog(final String s, final MenuItem itemA, final MenuItem itemB) {
        GameCanvasScreen.dialogManager.setText(s, itemA, null, itemB);
        GameCanvasScreen.overlay = GameCanvasScreen.dialogManager;
    }

    /**
     * s4 is the body and s and s2 are the labels; the first item raises entry 54 with s3 as
     * payload, and the other raises entry 52 with none.
     */
    public final void showChoiceDialog(final String s, final String s2, final String s3, final String s4) {
        GameCanvasScreen.dialogManager.setText(s4, new MenuItem(s, this,numbers[54], s3), null, new MenuItem(s2, this,numbers[52], null));
        GameCanvasScreen.overlay = GameCanvasScreen.dialogManager;
    }

    /**
     * The first two items both raise n with o, and the cancel item raises n2 with o2; onEvent case
     * 88839 uses this with the typed number as payload.
     */
    public static void showConfirmDialog(final String s, final int n, final Object o, final int n2, final Object o2) {
        GameCanvasScreen.discardText.concat(String.valueOf(n2));
        GameCanvasScreen.dialogManager.setText(s, new MenuItem(StringTable.yesText, GameCanvasScreen.instance, n, o), new MenuItem("", GameCanvasScreen.instance, n, o), new MenuItem(StringTable.cancelLabel, GameCanvasScreen.instance, n2, o2));
        GameCanvasScreen.overlay = GameCanvasScreen.dialogManager;
    }

    /**
     * The close button gets an explicit position, screenWidth over entry 1 minus entry 38 across
     * and entry 40 above the bottom, and raises n with no payload.
     */
    public static void showScreen(final String s, final int n, final Object o) {
        GameCanvasScreen.dialogManager.setText(s, null, new MenuItem(StringTable.closeLabel, GameCanvasScreen.instance, n, null, GameCanvasScreen.screenWidth /numbers[1] -numbers[38], GameCanvasScreen.screenHeight -numbers[40]), null);
        GameCanvasScreen.overlay = GameCanvasScreen.dialogManager;
    }

    /**
     * Every existing text box is put into mode entry 51 before the overlay is dropped. Most
     * onEvent cases read the box text before calling this.
     */
    public static void clearDialog() {
        if (GameCanvasScreen.inputScreen != null) {
            GameCanvasScreen.inputScreen.textBox.setMode(numbers[51]);
        }
        if (GameCanvasScreen.formScreen != null) {
            GameCanvasScreen.formScreen.firstBox.setMode(numbers[51]);
            GameCanvasScreen.formScreen.secondBox.setMode(numbers[51]);
        }
        GameCanvasScreen.overlay = null;
    }

    /**
     * The payload is a two-element SyncVector built in the order that case 8883 of onEvent
     * unpacks.
     */
    public final void showItemDialog(final String s, final String s2, final short n, final String s3, final String s4) {
        final SyncVector list = new SyncVector();
        list.addElement(new Short(n));
        list.addElement(s3);
        GameCanvasScreen.dialogManager.setText(s4, new MenuItem(s, this,numbers[55], list), null, new MenuItem(s2, this,numbers[52], null));
        GameCanvasScreen.overlay = GameCanvasScreen.dialogManager;
    }

    /**
     * Rebuilds the world for Config7.startLevel; run() calls it when pendingRefresh is set. Any
     * exception silently ends the reset partway, leaving the later steps undone.
     */
    public void resetScreen() {
        // Written first, before any step that can throw, so even an early exception leaves
        // pendingRefresh at this value.
        this.pendingRefresh = numbers[2] != 0;
        GameCanvasScreen.saveManager.activate();
        try {
            Unit.resetStatics();
            World.clearWorld();
            World.resetEntities();
            GameCanvasScreen.clearDialog();
            SubtitleBanner.hide();
            World.initWorld(numbers[0] !=0);
            // scrollX is written from entry 12 before loadLevel computes the layout.
            World.scrollX =numbers[12];
            GameCanvasScreen.loadLevel(Config7.startLevel);
            // The entity lists are emptied after loadLevel, so anything added while the level
            // loaded is discarded as well.
            World.effectList.removeAllElements();
            World.unitList.removeAllElements();
            World.eventList.removeAllElements();
            World.hudList.removeAllElements();
            Unit.animations2 = null;
        }
        catch (Exception ex) {}
    }

    /**
     * Rewrites every keyDown slot from entry 2 up to entry 27, the array length set in the static
     * initializer.
     */
    public static void resetKeyDown() {
        for (int start =numbers[2]; start <numbers[27]; ++start) {
            GameCanvasScreen.keyDown[start] = (numbers[2] != 0);
        }
    }

    /**
     * Resets keyPressed and pointerHeld, the two states that outlast a release; keyDown is left
     * alone.
     */
    public static void resetTileRedraw() {
        for (int start =numbers[2]; start <numbers[27]; ++start) {
            GameCanvasScreen.keyPressed[start] = (numbers[2] != 0);
        }
        GameCanvasScreen.pointerHeld = (numbers[2] != 0);
    }

    /**
     * Converts the pointer to world coordinates by adding World.scrollX and World.scrollY, then
     * applies the same inclusive test as isPointerInRect.
     */
    public static boolean isOffsetPointerInRect(final int n, final int n2, final int n3, final int n4) {
        final int n5 = GameCanvasScreen.pointerX + World.scrollX;
        final int n6 = World.scrollY + GameCanvasScreen.pointerY;
        return (GameCanvasScreen.pointerDown || GameCanvasScreen.pointerHeld) && n5 >= n && n5 <= n + n3 && n6 >= n2 && n6 <= n2 + n4;
    }

    /**
     * True while the pointer is down or held and inside the rectangle, with both edges included: x
     * 10 and width 20 accept pointer x from 10 to 30, which is 21 columns.
     */
    public static boolean isPointerInRect(final int n, final int n2, final int n3, final int n4) {
        return (GameCanvasScreen.pointerDown || GameCanvasScreen.pointerHeld) && GameCanvasScreen.pointerX >= n && GameCanvasScreen.pointerX <= n + n3 && GameCanvasScreen.pointerY >= n2 && GameCanvasScreen.pointerY <= n2 + n4;
    }

    /**
     * Performs the same test as isPointerInRect, term for term.
     */
    public static boolean isInsideRect(final int n, final int n2, final int n3, final int n4) {
        return (GameCanvasScreen.pointerDown || GameCanvasScreen.pointerHeld) && GameCanvasScreen.pointerX >= n && GameCanvasScreen.pointerX <= n + n3 && GameCanvasScreen.pointerY >= n2 && GameCanvasScreen.pointerY <= n2 + n4;
    }

    /**
     * Adds the scroller's scrollPosCross to x and its scrollPos to y, so n and n2 are in the
     * list's content coordinates.
     */
    public static boolean isPointerInScrolledRect(final int n, final int n2, final int n3, final int n4, final ListScroller listScroller) {
        final int n5 = GameCanvasScreen.pointerX + listScroller.scrollPosCross;
        final int n6 = listScroller.scrollPos + GameCanvasScreen.pointerY;
        return (GameCanvasScreen.pointerDown || GameCanvasScreen.pointerHeld) && n5 >= n && n5 <= n + n3 && n6 >= n2 && n6 <= n2 + n4;
    }

    /**
     * Records level in currentLevel and prepares everything paintBackground reads for it: scroll
     * shifts per layer, tile and strip images, the y position of each layer band and the strip
     * positions. The level must be loaded through here before it is drawn.
     */
    public static void loadLevel(final int level) {
        // n, n2 and n3 are extra offsets for midY, lowerY and bandY in the stacked layout further
        // down; only levels 4, 6, 13 and 9 set any of them.
        int n = numbers[2];
        int n2 = numbers[2];
        int n3 = numbers[2];
        GameCanvasScreen.currentLevel = level;
        // Levels 5 and 10 fill every shift with entry 0, so all their layers scroll at one rate;
        // each other listed level uses entries 0, 1, 13 and 18 for layers 0 to 3.
        switch (level) {
            case 2: {
                final int[] scrollShifts = new int[numbers[18]];
                scrollShifts[numbers[2]] = numbers[0];
                scrollShifts[numbers[0]] = numbers[1];
                scrollShifts[numbers[1]] =numbers[13];
                scrollShifts[numbers[13]] = numbers[18];
                GameCanvasScreen.scrollShifts = scrollShifts;
                break;
            }
            case 3: {
                final int[] scrollShifts2 = new int[numbers[18]];
                scrollShifts2[numbers[2]] = numbers[0];
                scrollShifts2[numbers[0]] = numbers[1];
                scrollShifts2[numbers[1]] =numbers[13];
                scrollShifts2[numbers[13]] = numbers[18];
                GameCanvasScreen.scrollShifts = scrollShifts2;
                break;
            }
            case 5: {
                final int[] scrollShifts3 = new int[numbers[18]];
                scrollShifts3[numbers[2]] = numbers[0];
                scrollShifts3[numbers[0]] = numbers[0];
                scrollShifts3[numbers[1]] = numbers[0];
                scrollShifts3[numbers[13]] = numbers[0];
                GameCanvasScreen.scrollShifts = scrollShifts3;
                break;
            }
            case 16: {
                final int[] scrollShifts4 = new int[numbers[18]];
                scrollShifts4[numbers[2]] = numbers[0];
                scrollShifts4[numbers[0]] = numbers[1];
                scrollShifts4[numbers[1]] =numbers[13];
                scrollShifts4[numbers[13]] = numbers[18];
                GameCanvasScreen.scrollShifts = scrollShifts4;
                break;
            }
            case 10: {
                final int[] scrollShifts5 = new int[numbers[18]];
                scrollShifts5[numbers[2]] = numbers[0];
                scrollShifts5[numbers[0]] = numbers[0];
                scrollShifts5[numbers[1]] = numbers[0];
                scrollShifts5[numbers[13]] = numbers[0];
                GameCanvasScreen.scrollShifts = scrollShifts5;
                break;
            }
            case 12: {
                final int[] scrollShifts6 = new int[numbers[18]];
                scrollShifts6[numbers[2]] = numbers[0];
                scrollShifts6[numbers[0]] = numbers[1];
                scrollShifts6[numbers[1]] =numbers[13];
                scrollShifts6[numbers[13]] = numbers[18];
                GameCanvasScreen.scrollShifts = scrollShifts6;
                break;
            }
            case 15: {
                final int[] scrollShifts7 = new int[numbers[18]];
                scrollShifts7[numbers[2]] = numbers[0];
                scrollShifts7[numbers[0]] = numbers[1];
                scrollShifts7[numbers[1]] =numbers[13];
                scrollShifts7[numbers[13]] = numbers[18];
                GameCanvasScreen.scrollShifts = scrollShifts7;
                break;
            }
            // Level 4 also offsets midY by entry 34 and lowerY by entry 21.
            case 4: {
                n = numbers[34];
                n2 = numbers[21];
                final int[] scrollShifts12 = new int[numbers[18]];
                scrollShifts12[numbers[2]] = numbers[0];
                scrollShifts12[numbers[0]] = numbers[1];
                scrollShifts12[numbers[1]] =numbers[13];
                scrollShifts12[numbers[13]] = numbers[18];
                GameCanvasScreen.scrollShifts = scrollShifts12;
                break;
            }
            // Level 6 offsets midY by entry 25.
            case 6: {
                n = numbers[25];
                final int[] scrollShifts13 = new int[numbers[18]];
                scrollShifts13[numbers[2]] = numbers[0];
                scrollShifts13[numbers[0]] = numbers[1];
                scrollShifts13[numbers[1]] =numbers[13];
                scrollShifts13[numbers[13]] = numbers[18];
                GameCanvasScreen.scrollShifts = scrollShifts13;
                break;
            }
            // Level 13 offsets midY by entry 10.
            case 13: {
                n = numbers[10];
                final int[] scrollShifts14 = new int[numbers[18]];
                scrollShifts14[numbers[2]] = numbers[0];
                scrollShifts14[numbers[0]] = numbers[1];
                scrollShifts14[numbers[1]] =numbers[13];
                scrollShifts14[numbers[13]] = numbers[18];
                GameCanvasScreen.scrollShifts = scrollShifts14;
                break;
            }
            // Level 9 offsets midY, lowerY and bandY by entries 22, 14 and 21.
            case 9: {
                n = numbers[22];
                n2 = numbers[14];
                n3 = numbers[21];
                final int[] scrollShifts15 = new int[numbers[18]];
                scrollShifts15[numbers[2]] = numbers[0];
                scrollShifts15[numbers[0]] = numbers[1];
                scrollShifts15[numbers[1]] =numbers[13];
                scrollShifts15[numbers[13]] = numbers[18];
                GameCanvasScreen.scrollShifts = scrollShifts15;
                break;
            }
            case 7: {
                final int[] scrollShifts8 = new int[numbers[18]];
                scrollShifts8[numbers[2]] = numbers[0];
                scrollShifts8[numbers[0]] = numbers[1];
                scrollShifts8[numbers[1]] =numbers[13];
                scrollShifts8[numbers[13]] = numbers[18];
                GameCanvasScreen.scrollShifts = scrollShifts8;
                break;
            }
            case 11: {
                final int[] scrollShifts9 = new int[numbers[18]];
                scrollShifts9[numbers[2]] = numbers[0];
                scrollShifts9[numbers[0]] = numbers[1];
                scrollShifts9[numbers[1]] =numbers[13];
                scrollShifts9[numbers[13]] = numbers[18];
                GameCanvasScreen.scrollShifts = scrollShifts9;
                break;
            }
            case 14: {
                final int[] scrollShifts10 = new int[numbers[18]];
                scrollShifts10[numbers[2]] = numbers[0];
                scrollShifts10[numbers[0]] = numbers[1];
                scrollShifts10[numbers[1]] =numbers[13];
                scrollShifts10[numbers[13]] = numbers[18];
                GameCanvasScreen.scrollShifts = scrollShifts10;
                break;
            }
            case 8: {
                final int[] scrollShifts11 = new int[numbers[18]];
                scrollShifts11[numbers[2]] = numbers[0];
                scrollShifts11[numbers[0]] = numbers[1];
                scrollShifts11[numbers[1]] =numbers[13];
                scrollShifts11[numbers[13]] = numbers[18];
                GameCanvasScreen.scrollShifts = scrollShifts11;
                break;
            }
        }
        // While GameLoop2.busy no images are loaded: tile state is emptied, every y position is
        // set to World.worldHeight, and the banner and two strip positions are still placed at
        // fixed fractions of the world size.
        if (GameLoop2.busy) {
            GameCanvasScreen.tileSet =numbers[2];
            GameCanvasScreen.tileImages = null;
            GameCanvasScreen.tileSpacing = new int[numbers[18]];
            GameCanvasScreen.bgImage = null;
            GameCanvasScreen.overlayImage = null;
            GameCanvasScreen.hasLayers = (numbers[2] != 0);
            GameCanvasScreen.groundY = World.worldHeight;
            GameCanvasScreen.skyY = World.worldHeight;
            GameCanvasScreen.layerYBase = World.worldHeight;
            GameCanvasScreen.lowerY = World.worldHeight;
            GameCanvasScreen.bandY = World.worldHeight;
            GameCanvasScreen.topY = World.worldHeight;
            GameCanvasScreen.midY = World.worldHeight;
            GameCanvasScreen.bannerX =numbers[13] * World.worldWidth /numbers[18];
            GameCanvasScreen.bannerY = GameCanvasScreen.groundY /numbers[13];
            final int[] stripX = new int[numbers[1]];
            stripX[numbers[2]] = World.worldWidth /numbers[13];
            stripX[numbers[0]] =numbers[1] * World.worldWidth /numbers[13];
            GameCanvasScreen.stripX = stripX;
            final int[] layerX = new int[numbers[1]];
            layerX[numbers[2]] = GameCanvasScreen.groundY /numbers[1] -numbers[23];
            layerX[numbers[0]] = GameCanvasScreen.groundY /numbers[1] +numbers[23];
            GameCanvasScreen.layerX = layerX;
        } else {
            // The fill colour for the level comes from StateTable.weights.
            GameCanvasScreen.tileSet = StateTable.weights[GameCanvasScreen.currentLevel];
            try {
                if (!GameCanvasScreen.noLayers) {
                    // One image per layer; a transitions value equal to entry 9 means the layer
                    // has none. The path joins tilePathPrefix, the layer index, the transition
                    // value and imageSuffix, so layer 2 with value 7 loads prefix + "27" + suffix.
                    GameCanvasScreen.tileImages = new Image[numbers[18]];
                    GameCanvasScreen.tileSpacing = new int[numbers[18]];
                    for (int i2 =numbers[2]; i2 <numbers[18]; ++i2) {
                        // Each load has its own try, so one failure leaves only that layer null
                        // while the others still load, and that layer's spacing stays zero.
                        try {
                            if (StateTable.transitions[GameCanvasScreen.currentLevel][i2] != numbers[9]) {
                                GameCanvasScreen.tileImages[i2] = GameCanvasScreen.loadImage(GameCanvasScreen.tilePathPrefix + i2 + StateTable.transitions[GameCanvasScreen.currentLevel][i2] + GameCanvasScreen.imageSuffix);
                            }
                        }
                        catch (Exception ex) {}
                        if (GameCanvasScreen.tileImages[i2] != null) {
                            GameCanvasScreen.tileSpacing[i2] = ScaledGraphics.getImageWidth(GameCanvasScreen.tileImages[i2]);
                        }
                    }
                    // Level entry 14 replaces layers entry 0 and entry 1 with the shadow image,
                    // and level entry 25 replaces layer entry 13 with tileImagePath.
                    if (GameCanvasScreen.currentLevel == numbers[14]) {
                        GameCanvasScreen.tileImages[numbers[0]] = GameCanvasScreen.loadImage(GameCanvasScreen.shadowPath);
                        GameCanvasScreen.tileImages[numbers[1]] = GameCanvasScreen.loadImage(GameCanvasScreen.shadowPath);
                        GameCanvasScreen.tileSpacing[numbers[0]] = ScaledGraphics.getImageWidth(GameCanvasScreen.tileImages[numbers[0]]);
                        GameCanvasScreen.tileSpacing[numbers[1]] = ScaledGraphics.getImageWidth(GameCanvasScreen.tileImages[numbers[1]]);
                    }
                    if (GameCanvasScreen.currentLevel == numbers[25]) {
                        GameCanvasScreen.tileImages[numbers[13]] = GameCanvasScreen.loadImage(GameCanvasScreen.tileImagePath);
                        GameCanvasScreen.tileSpacing[numbers[13]] = ScaledGraphics.getImageWidth(GameCanvasScreen.tileImages[numbers[13]]);
                    }
                    // For these levels topY is measured up from screenHeight by the height of
                    // layer 0, less entry 26 or entry 35 without a pointer, and midY sits one
                    // layer-1 height above topY.
                    if (GameCanvasScreen.currentLevel == numbers[27]) {
                        if (GameCanvasScreen.hasPointer) {
                            GameCanvasScreen.midY = (GameCanvasScreen.topY = GameCanvasScreen.screenHeight - ScaledGraphics.getImageHeight(GameCanvasScreen.tileImages[numbers[2]])) - ScaledGraphics.getImageHeight(GameCanvasScreen.tileImages[numbers[0]]);
                        } else {
                            GameCanvasScreen.midY = (GameCanvasScreen.topY = GameCanvasScreen.screenHeight - ScaledGraphics.getImageHeight(GameCanvasScreen.tileImages[numbers[2]]) -numbers[26]) - ScaledGraphics.getImageHeight(GameCanvasScreen.tileImages[numbers[0]]);
                        }
                    }
                    if (GameCanvasScreen.currentLevel == numbers[6] && GameCanvasScreen.hasPointer) {
                        GameCanvasScreen.midY = (GameCanvasScreen.topY = GameCanvasScreen.screenHeight - ScaledGraphics.getImageHeight(GameCanvasScreen.tileImages[numbers[2]])) - ScaledGraphics.getImageHeight(GameCanvasScreen.tileImages[numbers[0]]) +numbers[12];
                    }
                    if (GameCanvasScreen.currentLevel == numbers[22]) {
                        if (GameCanvasScreen.hasPointer) {
                            GameCanvasScreen.midY = (GameCanvasScreen.topY = GameCanvasScreen.screenHeight - ScaledGraphics.getImageHeight(GameCanvasScreen.tileImages[numbers[2]])) - ScaledGraphics.getImageHeight(GameCanvasScreen.tileImages[numbers[0]]) +numbers[12];
                        } else {
                            GameCanvasScreen.midY = (GameCanvasScreen.topY = GameCanvasScreen.screenHeight - ScaledGraphics.getImageHeight(GameCanvasScreen.tileImages[numbers[2]]) -numbers[35]) - ScaledGraphics.getImageHeight(GameCanvasScreen.tileImages[numbers[0]]) +numbers[12];
                        }
                    }
                }
                // Strip image and overlay by level: levels 0 to entry 0 use the default pair,
                // level entry 1 the alternate pair, and others none. Levels entry 15, 24 and 25
                // drop the strip image when Config7.mapType equals entry 31, and levels entry 32
                // and 6 use specialLayerPath; a later check overrides an earlier one.
                if (GameCanvasScreen.currentLevel >= 0 && GameCanvasScreen.currentLevel <=numbers[0]) {
                    GameCanvasScreen.bgImage = GameCanvasScreen.loadImage(GameCanvasScreen.layerImagePath);
                    GameCanvasScreen.overlayImage = GameCanvasScreen.loadImage(GameCanvasScreen.overlayPath);
                } else {
                    GameCanvasScreen.bgImage = null;
                    GameCanvasScreen.overlayImage = null;
                }
                if (GameCanvasScreen.currentLevel ==numbers[1]) {
                    GameCanvasScreen.bgImage = GameCanvasScreen.loadImage(GameCanvasScreen.altLayerPath);
                    GameCanvasScreen.overlayImage = GameCanvasScreen.loadImage(GameCanvasScreen.altOverlayPath);
                }
                if (GameCanvasScreen.currentLevel ==numbers[15] || GameCanvasScreen.currentLevel ==numbers[24] || GameCanvasScreen.currentLevel ==numbers[25]) {
                    if (Config7.mapType ==numbers[31]) {
                        GameCanvasScreen.bgImage = null;
                    } else {
                        GameCanvasScreen.bgImage = GameCanvasScreen.loadImage(GameCanvasScreen.layerImagePath);
                    }
                }
                if (level == numbers[32] || level ==numbers[6]) {
                    GameCanvasScreen.bgImage = GameCanvasScreen.loadImage(GameCanvasScreen.specialLayerPath);
                }
            }
            catch (Exception ex2) {}
            // Written from entry 2 and then from entry 0 when noLayers is unset, so hasLayers
            // depends on noLayers alone.
            GameCanvasScreen.hasLayers = (numbers[2] != 0);
            if (!GameCanvasScreen.noLayers) {
                GameCanvasScreen.hasLayers =numbers[0] !=0;
                // Default stacking with worldHeight 320 and heights 40, 30 and 50 for layers 0, 1
                // and 2: skyY is 280, layerYBase 250, lowerY 200, and groundY is 320 - 120 plus
                // entry 24. Each value is computed only when its image exists, otherwise it keeps
                // the previous level's value.
                if (GameCanvasScreen.tileImages[numbers[2]] != null && GameCanvasScreen.tileImages[numbers[0]] != null && GameCanvasScreen.tileImages[numbers[1]] != null) {
                    GameCanvasScreen.groundY = World.worldHeight - (ScaledGraphics.getImageHeight(GameCanvasScreen.tileImages[numbers[2]]) + ScaledGraphics.getImageHeight(GameCanvasScreen.tileImages[numbers[0]]) + ScaledGraphics.getImageHeight(GameCanvasScreen.tileImages[numbers[1]])) +numbers[24];
                }
                if (GameCanvasScreen.tileImages[numbers[2]] != null) {
                    GameCanvasScreen.skyY = World.worldHeight - ScaledGraphics.getImageHeight(GameCanvasScreen.tileImages[numbers[2]]);
                }
                if (GameCanvasScreen.tileImages[numbers[0]] != null) {
                    GameCanvasScreen.layerYBase = GameCanvasScreen.skyY - ScaledGraphics.getImageHeight(GameCanvasScreen.tileImages[numbers[0]]);
                }
                if (GameCanvasScreen.tileImages[numbers[1]] != null) {
                    GameCanvasScreen.lowerY = GameCanvasScreen.layerYBase - ScaledGraphics.getImageHeight(GameCanvasScreen.tileImages[numbers[1]]);
                }
                if (GameCanvasScreen.tileImages[numbers[13]] != null) {
                    // bandY sits above layerYBase by the height of layer 3 plus a further entry
                    // 14.
                    GameCanvasScreen.bandY = GameCanvasScreen.layerYBase - ScaledGraphics.getImageHeight(GameCanvasScreen.tileImages[numbers[13]]) -numbers[14];
                }
                // Levels entry 1 to entry 32 stack upward from layer 0: topY, then midY one
                // layer-1 height higher plus n, then bandY and groundY one layer-3 height above
                // that plus n3, and lowerY one layer-2 height above midY plus n2. With worldHeight
                // 320, heights 40 and 30 and n of 0, topY is 280 and midY 250.
                if (GameCanvasScreen.currentLevel >=numbers[1] && GameCanvasScreen.currentLevel <=numbers[32]) {
                    int n5;
                    GameCanvasScreen.topY = (n5 = World.worldHeight - ScaledGraphics.getImageHeight(GameCanvasScreen.tileImages[numbers[2]]));
                    if (GameCanvasScreen.tileImages[numbers[0]] != null) {
                        n5 = n5 - ScaledGraphics.getImageHeight(GameCanvasScreen.tileImages[numbers[0]]) + n;
                    }
                    GameCanvasScreen.midY = n5;
                    if (GameCanvasScreen.tileImages[numbers[13]] != null) {
                        n5 = n5 - ScaledGraphics.getImageHeight(GameCanvasScreen.tileImages[numbers[13]]) + n3;
                    }
                    GameCanvasScreen.bandY = n5;
                    GameCanvasScreen.groundY = n5;
                    if (GameCanvasScreen.tileImages[numbers[1]] != null) {
                        GameCanvasScreen.lowerY = GameCanvasScreen.midY - ScaledGraphics.getImageHeight(GameCanvasScreen.tileImages[numbers[1]]) + n2;
                    }
                    // Level entry 1 puts groundY at screenHeight, so paintBackground's sky fill
                    // covers the full screen height.
                    if (GameCanvasScreen.currentLevel ==numbers[1]) {
                        GameCanvasScreen.groundY = GameCanvasScreen.screenHeight;
                    }
                }
            }
            // Vertical offset that pushes the layers down to the lower third of the world view
            int shift;
            // Levels entry 1 to entry 25 base the shift on midY, and the others on layerYBase.
            if (GameCanvasScreen.currentLevel >= numbers[1] && GameCanvasScreen.currentLevel <=numbers[25]) {
                shift = numbers[1] * World.worldHeight /numbers[13] - GameCanvasScreen.midY;
            } else {
                shift =numbers[1] * World.worldHeight /numbers[13] - GameCanvasScreen.layerYBase;
            }
            // A negative shift is replaced by entry 2.
            if (shift < 0) {
                shift =numbers[2];
            }
            if (Config7.mapType ==numbers[36] && Config7.mapType ==numbers[37]) {
                GameCanvasScreen.topY += shift;
            }
            // midY moves only for levels entry 1 to entry 21, and topY only under the mapType test
            // above; groundY, skyY, layerYBase, lowerY and bandY always move.
            if (GameCanvasScreen.currentLevel >= numbers[1] && GameCanvasScreen.currentLevel <=numbers[21]) {
                GameCanvasScreen.midY += shift;
            }
            GameCanvasScreen.groundY += shift;
            GameCanvasScreen.skyY += shift;
            GameCanvasScreen.layerYBase += shift;
            GameCanvasScreen.lowerY += shift;
            GameCanvasScreen.bandY += shift;
            // Banner and strip positions are derived after the shift, so they follow the moved
            // layers: two strips by default, at fractions of World.worldWidth, with y values entry
            // 23 either side of groundY divided by entry 1.
            GameCanvasScreen.bannerX =numbers[13] * World.worldWidth /numbers[18];
            GameCanvasScreen.bannerY = GameCanvasScreen.groundY /numbers[13];
            GameCanvasScreen.stripX = new int[numbers[1]];
            GameCanvasScreen.layerX = new int[numbers[1]];
            GameCanvasScreen.stripX[numbers[2]] = World.worldWidth /numbers[13];
            GameCanvasScreen.layerX[numbers[2]] = GameCanvasScreen.groundY /numbers[1] -numbers[23];
            GameCanvasScreen.stripX[numbers[0]] =numbers[1] * World.worldWidth /numbers[13];
            GameCanvasScreen.layerX[numbers[0]] = GameCanvasScreen.groundY /numbers[1] +numbers[23];
            // Level entry 1 replaces these with entry 8 strips at its own positions;
            // paintBackground's second level group loops over stripX.length to cover them.
            if (GameCanvasScreen.currentLevel ==numbers[1]) {
                GameCanvasScreen.bannerY = GameCanvasScreen.groundY /numbers[8];
                GameCanvasScreen.stripX = new int[numbers[8]];
                GameCanvasScreen.layerX = new int[numbers[8]];
                GameCanvasScreen.stripX[numbers[2]] = World.worldWidth /numbers[13];
                GameCanvasScreen.layerX[numbers[2]] = GameCanvasScreen.groundY /numbers[13] -numbers[38];
                GameCanvasScreen.stripX[numbers[0]] =numbers[13] * World.worldWidth /numbers[18];
                GameCanvasScreen.layerX[numbers[0]] = GameCanvasScreen.groundY /numbers[13] +numbers[25];
                GameCanvasScreen.stripX[numbers[1]] = World.worldWidth /numbers[13] -numbers[6];
                GameCanvasScreen.layerX[numbers[1]] = GameCanvasScreen.groundY /numbers[13] +numbers[25];
                GameCanvasScreen.stripX[numbers[13]] = World.worldWidth /numbers[6];
                GameCanvasScreen.layerX[numbers[13]] = GameCanvasScreen.groundY /numbers[1] +numbers[25];
                GameCanvasScreen.stripX[numbers[18]] =numbers[1] * World.worldWidth /numbers[13] +numbers[39];
                GameCanvasScreen.layerX[numbers[18]] = GameCanvasScreen.groundY /numbers[13] +numbers[25];
            }
            // These overrides come after the shift, so their values are not shifted: level entry
            // 23 ties midY and topY to World.mapRight minus entry 40, level entry 14 puts bandY
            // one layer-3 height above lowerY, and levels entry 24 and 25 set bandY from entry 2.
            if (!GameCanvasScreen.noLayers) {
                if (GameCanvasScreen.currentLevel ==numbers[23]) {
                    GameCanvasScreen.midY = World.mapRight -numbers[40];
                    GameCanvasScreen.topY = GameCanvasScreen.midY;
                }
                if (GameCanvasScreen.currentLevel ==numbers[14] && GameCanvasScreen.tileImages[numbers[13]] != null) {
                    GameCanvasScreen.bandY = GameCanvasScreen.lowerY - ScaledGraphics.getImageHeight(GameCanvasScreen.tileImages[numbers[13]]);
                }
                if (GameCanvasScreen.currentLevel ==numbers[24] || GameCanvasScreen.currentLevel ==numbers[25]) {
                    GameCanvasScreen.bandY =numbers[2];
                }
            }
        }
    }

    /**
     * Moves strip i one pixel right when animTick is a multiple of (i + entry 1) << entry 13;
     * since + binds tighter than <<, later strips wait longer between steps. A strip that passes
     * the right edge by the image width shifted right by entry 0 jumps to the same distance left
     * of zero, so it re-enters from the left. It runs only when layers are on and a strip image
     * exists.
     */
    public static void scrollLayers() {
        if (!GameCanvasScreen.noLayers && GameCanvasScreen.bgImage != null) {
            for (int i =numbers[2]; i < GameCanvasScreen.stripX.length; ++i) {
                if (GameCanvasScreen.animTick % (i + numbers[1] <<numbers[13]) == 0) {
                    final int[] stripX = GameCanvasScreen.stripX;
                    final int n =i;
                    ++stripX[n];
                    if (GameCanvasScreen.stripX[i] > World.worldWidth + (ScaledGraphics.getImageWidth(GameCanvasScreen.bgImage) >>numbers[0])) {
                        GameCanvasScreen.stripX[i] = -(ScaledGraphics.getImageWidth(GameCanvasScreen.bgImage) >>numbers[0]);
                    }
                }
            }
        }
    }

    /**
     * Draws one frame of bannerImage: the frame index is animTick modulo entry 13, shifted left by
     * entry 18 to give the source y, while the region size and anchor come from entries 22 and 13.
     * paint() repeats the same call inline for the countdown box.
     */
    public static void drawBanner(final int x, final int y, final ScaledGraphics g, final boolean b) {
        final int n = GameCanvasScreen.animTick %numbers[13];
        g.drawRegion(GameCanvasScreen.bannerImage,numbers[2], n <<numbers[18],numbers[22],numbers[22],numbers[2], x, y,numbers[13]);
    }

    /**
     * Loads entry 13 digit images named digitPathPrefix + index + imageSuffix and sets up the two
     * slots, both starting free at entry 9. Nothing is done when noLayers is set.
     */
    private static void initCellImages() {
        if (!GameCanvasScreen.noLayers) {
            GameCanvasScreen.digitImages = new Image[numbers[13]];
            for (int i =numbers[2]; i < numbers[13]; ++i) {
                GameCanvasScreen.digitImages[i] = loadImage(GameCanvasScreen.digitPathPrefix + i + GameCanvasScreen.imageSuffix);
            }
            GameCanvasScreen.slotX = new int[numbers[1]];
            GameCanvasScreen.slotY = new int[numbers[1]];
            GameCanvasScreen.slotStates = new int[numbers[1]];
            GameCanvasScreen.slotStates[numbers[2]] = GameCanvasScreen.slotStates[numbers[0]] = numbers[9];
        }
    }

    /**
     * Claims a slot: it takes slot entry 2 if that slot's state equals entry 9 and slot entry 0
     * otherwise, then, if the chosen slot is at entry 9, stores entry 2 and the position. The
     * result is the entry 0 flag on a claim, and the entry 2 flag when both slots are taken or
     * noLayers is set.
     */
    public static boolean isSlotFree(final int n, final int n2) {
        if (GameCanvasScreen.noLayers) {
            return numbers[2] != 0;
        }
        final int n3 = (GameCanvasScreen.slotStates[numbers[2]] == numbers[9]) ? numbers[2] : numbers[0];
        if (GameCanvasScreen.slotStates[n3] == numbers[9]) {
            GameCanvasScreen.slotStates[n3] = numbers[2];
            GameCanvasScreen.slotX[n3] = n;
            GameCanvasScreen.slotY[n3] = n2;
            return numbers[0] !=0;
        }
        return numbers[2] != 0;
    }

    /**
     * Requests a screen reset on the next run() pass and writes paused from entry 2; the reset
     * itself happens on the loop thread.
     */
    public final void reinitViews2() {
        GameCanvasScreen.paused = (numbers[2] != 0);
        this.pendingRefresh =numbers[0] !=0;
    }

    /**
     * Creates the screen on first use; the constructor also stores instance itself, so later calls
     * return that same object.
     */
    public static GameCanvasScreen getInstance() {
        if (GameCanvasScreen.instance == null) {
            GameCanvasScreen.instance = new GameCanvasScreen();
        }
        return GameCanvasScreen.instance;
    }

    /**
     * Starts the frame loop in run() on a new thread.
     */
    public final void startThread() {
        new Thread(this).start();
    }

    /**
     * Frame loop: each pass updates timers, overlays and the active screen, requests a repaint,
     * then sleeps for the rest of GameLoop2.lagLimit. Any exception in a pass is swallowed and
     * followed by a 1000 ms pause, so the loop continues.
     */
    @Override
    public final void run() {
        try {
            Thread.sleep(10L);
        }
        catch (InterruptedException ex) {}
        GameCanvasScreen.running = (numbers[0] != 0);
        while (GameCanvasScreen.running) {
            try {
                final long currentTimeMillis;
                // flashToggle can take the entry 0 value only when it is currently false and 780
                // ms have passed, and the pass after that takes the else branch, so that value
                // lasts a single pass. pingDue below follows the same pattern with 7800 ms.
                if ((currentTimeMillis = System.currentTimeMillis()) - GameCanvasScreen.lastFlashTime >= 780L && !GameCanvasScreen.flashToggle) {
                    GameCanvasScreen.lastFlashTime = currentTimeMillis;
                    GameCanvasScreen.flashToggle = (numbers[0] != 0);
                } else {
                    GameCanvasScreen.flashToggle = (numbers[2] != 0);
                }
                if (currentTimeMillis - GameCanvasScreen.lastPingMillis >= 7800L && !GameCanvasScreen.pingDue) {
                    GameCanvasScreen.lastPingMillis = currentTimeMillis;
                    GameCanvasScreen.pingDue = (numbers[0] != 0);
                } else {
                    GameCanvasScreen.pingDue = (numbers[2] != 0);
                }
                if (GameCanvasScreen.shakeTicks > 0) {
                    GameCanvasScreen.shakeTicks -= numbers[0];
                }
                // cursorTick wraps back to entry 2 once it reaches entry 10.
                if ((GameScreen4.cursorTick += numbers[0]) >=numbers[10]) {
                    GameScreen4.cursorTick =numbers[2];
                }
                // The idle exit is checked only when animTick wraps past entry 11, and only while
                // profileCache is the active screen and more than 20000 ms have passed since the
                // last key or pointer press.
                if ((GameCanvasScreen.animTick += numbers[0]) >numbers[11]) {
                    if (System.currentTimeMillis() - GameCanvasScreen.lastInputMillis > 20000L && GameCanvasScreen.activeScreen == GameCanvasScreen.profileCache) {
                        GameMidlet.instance.notifyDestroyed();
                    }
                    GameCanvasScreen.animTick =numbers[2];
                }
                // The overlay takes priority over listScreen; onShow is skipped while paused, but
                // processInput always runs.
                if (GameCanvasScreen.activeScreen != null) {
                    if (GameCanvasScreen.overlay != null) {
                        GameCanvasScreen.overlay.update();
                    } else if (GameCanvasScreen.listScreen.active) {
                        GameCanvasScreen.listScreen.updateScroll();
                        GameCanvasScreen.listScreen.handleInput();
                    }
                    if (!GameCanvasScreen.paused) {
                        GameCanvasScreen.activeScreen.onShow();
                    }
                    GameCanvasScreen.activeScreen.processInput();
                }
                final long currentTimeMillis2 = System.currentTimeMillis();
                // Settings2.enabled is cleared before the event fires, so a timed event runs once
                // even if onEvent throws, which the inner catch absorbs.
                if (Settings2.enabled && currentTimeMillis2 > Settings2.elapsedTime) {
                    Settings2.enabled = (numbers[2] != 0);
                    try {
                        if (Settings2.level > 0) {
                            World.getController().onEvent(Settings2.level, null);
                        }
                    }
                    catch (Exception ex2) {}
                }
                // The subtitle hides only when the countdown lands exactly on zero after
                // subtracting entry 0.
                if (SubtitleBanner.duration > 0 && (SubtitleBanner.duration -= numbers[0]) ==0) {
                    SubtitleBanner.hide();
                }
                // resetScreen runs here on the loop thread, after this pass's screen update.
                if (this.pendingRefresh) {
                    this.resetScreen();
                }
                PerfMonitor.tick();
                SessionTimer.checkTimer();
                ErrorReporter.flushPending();
                // currentSecondTick is read only while bonusSeconds is positive; one second is
                // subtracted per 1000 ms or more, and landing exactly on zero starts
                // SessionManager's worker.
                if (GameCanvasScreen.bonusSeconds > 0 && (GameCanvasScreen.currentSecondTick = System.currentTimeMillis()) - GameCanvasScreen.lastSecondTick >= 1000L) {
                    GameCanvasScreen.lastSecondTick = GameCanvasScreen.currentSecondTick;
                    if ((GameCanvasScreen.bonusSeconds -= numbers[0]) ==0) {
                        SessionManager.startWorker();
                    }
                }
                GameCanvas.instance.repaint();
                GameCanvas.instance.serviceRepaints();
                // elapsed covers the whole pass from the first time read; the sleep fills the rest
                // of lagLimit, with 1 ms as the floor. With a lagLimit of 50, a 30 ms pass sleeps
                // 20 ms and a 70 ms pass sleeps 1 ms.
                final long elapsed = System.currentTimeMillis() - currentTimeMillis;
                GameLoop2.logDelay(elapsed);
                final long lagLimit = GameLoop2.lagLimit;
                try {
                    Thread.sleep((elapsed < lagLimit) ? (lagLimit - elapsed) : 1L);
                }
                catch (InterruptedException ex3) {}
            }
            catch (Exception ex4) {
                try {
                    Thread.sleep(1000L);
                }
                catch (InterruptedException ex5) {}
            }
        }
    }

    /**
     * Dispatches MenuItem events by id. Most cases read the input or form boxes before
     * clearDialog, send one MessageSender request and return. Cases that end in break fall through
     * to the ErrorReporter checks at the end, which also handle ids missing from the switch.
     */
    @Override
    public final void onEvent(final int n, final Object o) {
        switch (n) {
            // Refills listScreen with two items raising entries 56 and 57; ids 13000714 and
            // 13000713 do nothing.
            case 13000712: {
                final SyncVector items = new SyncVector();
                items.addElement(new MenuItem(GameCanvasScreen.labelOne, GameCanvasScreen.instance,numbers[56], null));
                items.addElement(new MenuItem(GameCanvasScreen.labelTwo, GameCanvasScreen.instance,numbers[57], null));
                GameCanvasScreen.listScreen.setItems(items);
                return;
            }
            case 13000714: {
                return;
            }
            case 13000713: {
                return;
            }
            // Sends the typed text with a short id from entry 12 and World.requestFlag, then
            // breaks, so the ErrorReporter checks below also run for this id.
            case 1700: {
                MessageSender.getInstance().sendShortStringByte((short)numbers[12], GameCanvasScreen.inputScreen.textBox.getText(), World.requestFlag);
                clearDialog();
                break;
            }
            // o carries the unit index as text; a non-numeric amount becomes 0 and fails the
            // check. The amount must be above 0 and below that unit's kind: with a kind of 10, 9
            // is sent and 10 shows invalidAmount.
            case 88835: {
                final int int1 = Integer.parseInt((String)o);
                int int2;
                try {
                    int2 = Integer.parseInt(GameCanvasScreen.inputScreen.textBox.getText());
                } catch (NumberFormatException e) {
                    int2 = 0;
                }
                GameCanvasScreen.overlay = null;
                if (int2 > 0 && int2 < Unit.getInstance().activeUnits[int1].kind) {
                    MessageSender.getInstance().sendByteIntU(int1, int2);
                    return;
                }
                showError(StringTable.invalidAmount);
                return;
            }
            // Both form fields are trimmed and must each be at least entry 21 characters long,
            // parse as ints and be at least entry 61; each kind of failure shows its own error.
            // The fields are read before clearDialog changes the boxes' mode.
            case 88838: {
                final String trim = GameCanvasScreen.formScreen.firstBox.getText().trim();
                final String trim2 = GameCanvasScreen.formScreen.secondBox.getText().trim();
                clearDialog();
                if (trim.length() < numbers[21] || trim2.length() < numbers[21]) {
                    showError(StringTable.emptyError);
                    return;
                }
                try {
                    final int int3 = Integer.parseInt(trim);
                    final int int4 = Integer.parseInt(trim2);
                    if (int3 < numbers[61] || int4 < numbers[61]) {
                        showError(StringTable.rangeError);
                        return;
                    }
                    MessageSender.getInstance().sendIntTwo(int3, int4);
                    return;
                }
                catch (Exception ex) {
                    showError(StringTable.parseError);
                    return;
                }
            }
            case 88830: {
                final int intValue5 = (Integer)o;
                clearDialog();
                MessageSender.getInstance().sendIntC(intValue5);
                return;
            }
            // Empty text sends nothing and breaks to the ErrorReporter checks.
            case 88832: {
                final String text = GameCanvasScreen.inputScreen.textBox.getText();
                clearDialog();
                if (!text.equals("")) {
                    MessageSender.getInstance().sendStringB(text);
                    return;
                }
                break;
            }
            // The text is sent before clearDialog, so it is read while the box is still in its
            // current mode.
            case 888181: {
                final short shortValue = (short)o;
                MessageSender.getInstance().sendShortString(shortValue, GameCanvasScreen.inputScreen.textBox.getText());
                clearDialog();
                return;
            }
            case 88810: {
                final int int5 = (int)o;
                clearDialog();
                MessageSender.getInstance().sendIntF(int5);
                return;
            }
            case 88811: {
                clearDialog();
                MessageSender.getInstance().sendEmptyF();
                return;
            }
            case 88816: {
                MessageSender.getInstance().sendStringPair(GameCanvasScreen.formScreen.firstBox.getText(), GameCanvasScreen.formScreen.secondBox.getText());
                clearDialog();
                return;
            }
            // With a building, its owner id goes in the second byte, and without one entry 2 goes
            // there; the list's selected index goes third.
            case 88817: {
                if (Unit.getInstance().building != null) {
                    MessageSender.getInstance().sendFourBytes((byte)numbers[2], Unit.getInstance().building.owner.id, GameCanvasScreen.listScreen.selectedIndex,numbers[2]);
                    return;
                }
                MessageSender.getInstance().sendFourBytes((byte)numbers[2],numbers[2], GameCanvasScreen.listScreen.selectedIndex,numbers[2]);
                return;
            }
            case 88818: {
                final short shortValue2 = (short)o;
                MessageSender.getInstance().sendShortStringB(shortValue2, GameCanvasScreen.inputScreen.textBox.getText());
                clearDialog();
                return;
            }
            // The first element of o is skipped. With a building and at most entry 0 elements, the
            // building gets an empty caption and the choice is sent at once; otherwise the list is
            // rebuilt from element 1 onward, each item raising entry 59 with the current selection
            // as payload, so three strings give items from elements 1 and 2.
            case 88820: {
                final String[] array = (String[])o;
                if (Unit.getInstance().building == null) {
                    return;
                }
                final Integer n2 = new Integer(GameCanvasScreen.listScreen.selectedIndex);
                if (array.length <=numbers[0]) {
                    Cell.setCaption("",numbers[0], Unit.getInstance().building);
                    MessageSender.getInstance().sendFourBytes((byte)numbers[2], Unit.getInstance().building.owner.id, n2.intValue(),numbers[2]);
                    return;
                }
                final SyncVector items2 = new SyncVector();
                for (int i =numbers[2]; i < array.length -numbers[0]; ++i) {
                    items2.addElement(new MenuItem(array[i +numbers[0]], GameCanvasScreen.instance,numbers[59], n2));
                }
                GameCanvasScreen.listScreen.setItems(items2);
                GameCanvasScreen.listScreen.resetSelection();
                return;
            }
            // The length check against entry 21 comes before parsing, and a parse failure shows
            // parseError.
            case 888361: {
                final String text2 = GameCanvasScreen.inputScreen.textBox.getText();
                clearDialog();
                if (text2.length() < numbers[21] || text2.equals("")) {
                    showError(StringTable.emptyError);
                    return;
                }
                try {
                    MessageSender.getInstance().sendIntN(Integer.parseInt(text2));
                    return;
                }
                catch (Exception ex2) {
                    showError(StringTable.parseError);
                    return;
                }
            }
            case 88812: {
                final Unit unit3 = (Unit)o;
                clearDialog();
                MessageSender.getInstance().sendIntG(unit3.ammo);
                return;
            }
            // Sends the short payload and refreshes the controller's panel without closing the
            // dialog.
            case 88819: {
                final short shortValue4 = (short)o;
                MessageSender.getInstance().sendShortE(shortValue4);
                World.getController().refreshPanel();
                return;
            }
            case 88843: {
                final String text3 = GameCanvasScreen.inputScreen.textBox.getText();
                clearDialog();
                if (text3.equals("")) {
                    showError(StringTable.emptyName);
                    return;
                }
                MessageSender.getInstance().sendStringD(text3);
                return;
            }
            // The amount must lie between 0 and Unit's balance inclusive, or a styled subtitle
            // reports it; parse errors are dropped without feedback, and empty text breaks to the
            // checks below.
            case 88833: {
                final String text4 = GameCanvasScreen.inputScreen.textBox.getText();
                clearDialog();
                if (!text4.equals("")) {
                    try {
                        final int int6 = Integer.parseInt(text4);
                        if (Unit.getInstance().balance < int6 || int6 < 0) {
                            Subtitles.enqueueStyled(StringTable.invalidNumber, numbers[31], BitmapFont.fontMono);
                        } else {
                            MessageSender.getInstance().sendIntE(int6);
                        }
                    }
                    catch (Exception ex3) {}
                    return;
                }
                break;
            }
            // Only positive values are sent; zero, negative or non-numeric input returns with no
            // feedback, and empty text breaks to the checks below.
            case 88834: {
                final String text5 = GameCanvasScreen.inputScreen.textBox.getText();
                clearDialog();
                if (!text5.equals("")) {
                    try {
                        final int int7;
                        if ((int7 = Integer.parseInt(text5)) <= 0) {
                            return;
                        }
                        MessageSender.getInstance().sendIntW(int7);
                        return;
                    }
                    catch (Exception ex4) {
                        return;
                    }
                }
                break;
            }
            // The text is trimmed before parsing, and a failure is dropped silently.
            case 88837: {
                final String text8 = GameCanvasScreen.inputScreen.textBox.getText();
                clearDialog();
                try {
                    MessageSender.getInstance().sendIntQ(Integer.parseInt(text8.trim()));
                    return;
                }
                catch (Exception ex7) {
                    return;
                }
            }
            // clearDialog runs inside the try before parsing, so a bad payload skips only the
            // send.
            case 888391: {
                try {
                    clearDialog();
                    final int int8 = Integer.parseInt((String)o);
                    MessageSender.getInstance().sendIntP(int8);
                    return;
                }
                catch (Exception ex5) {
                    return;
                }
            }
            case 88824: {
                GameCanvasScreen.showError(StringTable.errorNoPassword);
                return;
            }
            // 1608 and 16081 send the same two form fields and differ only in the trailing byte,
            // entry 2 against entry 0.
            case 1608: {
                MessageSender.getInstance().sendStringByteB(GameCanvasScreen.formScreen.firstBox.getText(), GameCanvasScreen.formScreen.secondBox.getText(), (byte)numbers[2]);
                clearDialog();
                return;
            }
            case 16081: {
                MessageSender.getInstance().sendStringByteB(GameCanvasScreen.formScreen.firstBox.getText(), GameCanvasScreen.formScreen.secondBox.getText(), (byte)numbers[0]);
                clearDialog();
                return;
            }
            case 88841: {
                final Unit unit = (Unit)o;
                clearDialog();
                MessageSender.getInstance().sendIntNew(unit.ammo);
                return;
            }
            case 88813: {
                clearDialog();
                final Task[] array2 = (Task[])o;
                MessageSender.getInstance().sendItemArray2(array2);
                return;
            }
            case 88814: {
                final Task[] array2 = (Task[])o;
                clearDialog();
                MessageSender.getInstance().sendItemArray3(array2);
                return;
            }
            case 8887: {
                clearDialog();
                final int intValue = (Integer)o;
                MessageSender.getInstance().sendIntD(intValue);
                return;
            }
            // Asks for confirmation: the yes item raises entry 58 and cancel raises entry 52.
            case 8886: {
                GameCanvasScreen.showDialog(StringTable.confirmTitle, new MenuItem(StringTable.confirmYes, GameCanvasScreen.instance,numbers[58], null), new MenuItem(StringTable.cancelLabel, GameCanvasScreen.instance,numbers[52], null));
                return;
            }
            case 88840: {
                final Unit unit2 = (Unit)o;
                clearDialog();
                MessageSender.getInstance().sendIntNew2(unit2.ammo);
                return;
            }
            case 88842: {
                MessageSender.getInstance().sendEmptyT();
                return;
            }
            // Both ids open a new GameScreen3.
            case 9996:
            case 10792: {
                new GameScreen3().activate();
                return;
            }
            case 8890: {
                clearDialog();
                MessageSender.getInstance().sendByteO((Integer)o);
                return;
            }
            case 8891: {
                MessageSender.getInstance().sendByteO(numbers[2]);
                GameCanvasScreen.overlay = null;
                return;
            }
            // Drops the overlay, rebuilds the panels through reinitViews, then activates GameMain.
            case 2042002: {
                GameCanvasScreen.overlay = null;
                reinitViews();
                GameMain.getInstance().activate();
                GameMain.getInstance();
                return;
            }
            case 2042001: {
                GameLauncher.instance.sendLoadCommand();
                return;
            }
            case 2024: {
                GameLauncher.instance.sendDeviceId();
                return;
            }
            case 8889: {
                final String s = (String)o;
                clearDialog();
                MessageSender.getInstance().sendStringK(s);
                return;
            }
            case 8888: {
                final int intValue2 = (Integer)o;
                MessageSender.getInstance().sendIntR(intValue2);
                clearDialog();
                return;
            }
            case 8880: {
                clearDialog();
                GameCanvasScreen.introScreen.activate();
                return;
            }
            // Notifies the midlet that it is destroyed, then exits the VM with status entry 9.
            case 8885: {
                GameMidlet.instance.notifyDestroyed();
                System.exit(numbers[9]);
                return;
            }
            case 8884: {
                clearDialog();
                GameCanvasScreen.saveManager.activate();
                return;
            }
            case 8882: {
                GameCanvasScreen.overlay = null;
                return;
            }
            case 8881: {
                LinkOpener.open((String)o);
                GameCanvasScreen.overlay = null;
                return;
            }
            case 8883: {
                // The list holds the item id first and its title second
                final SyncVector list = (SyncVector)o;
                // The first element must hold a Short, as showItemDialog stores it.
                final short shortValue3 = (short)list.elementAt(numbers[2]);
                LinkOpener.openWithCode((String)list.elementAt(numbers[0]), shortValue3);
                GameCanvasScreen.overlay = null;
                return;
            }
            case 8899: {
                SessionManager.resetState();
                return;
            }
            case 8898: {
                GameMidlet.instance.notifyDestroyed();
                return;
            }
            case 88815: {
                World.getController();
                World.refreshWorld();
                return;
            }
            // The text must parse as an int; it then becomes the payload of a confirmation raising
            // entry 62, and a bad number shows a styled subtitle instead.
            case 88839: {
                final String text6 = GameCanvasScreen.inputScreen.textBox.getText();
                clearDialog();
                try {
                    Integer.parseInt(text6);
                    showConfirmDialog(StringTable.numberPrompt, numbers[62], text6, numbers[52], null);
                }
                catch (Exception ex6) {
                    Subtitles.enqueueStyled(StringTable.numberError, numbers[31], BitmapFont.fontMono);
                }
                return;
            }
            // 88822 and 88821 both give the building an empty caption and send its owner id, so a
            // building must be set; 88822 sends the selection third, while 88821 sends o third and
            // the selection fourth.
            case 88822: {
                Cell.setCaption("",numbers[0], Unit.getInstance().building);
                MessageSender.getInstance().sendFourBytes((byte)numbers[2], Unit.getInstance().building.owner.id, GameCanvasScreen.listScreen.selectedIndex,numbers[2]);
                return;
            }
            case 88821: {
                final int intValue3 = (int)o;
                Cell.setCaption("",numbers[0], Unit.getInstance().building);
                MessageSender.getInstance().sendFourBytes((byte)numbers[2], Unit.getInstance().building.owner.id, intValue3, GameCanvasScreen.listScreen.selectedIndex);
                return;
            }
            case 88826: {
                GameCanvasScreen.showError(StringTable.errorLong);
                return;
            }
            case 88825: {
                GameCanvasScreen.showError(StringTable.errorShort);
                return;
            }
            case 88823: {
                GameCanvasScreen.showError(StringTable.errorNoName);
                return;
            }
            // Empty text returns with the dialog still open; otherwise the text and o are sent and
            // a loading alert replaces the dialog.
            case 88829: {
                final String text7;
                if ((text7 = GameCanvasScreen.inputScreen.textBox.getText()).equals("")) {
                    return;
                }
                MessageSender.getInstance().sendStringIntB(text7, (int)o);
                showAlert(StringTable.loadingText);
                return;
            }
            case 88828: {
                GameCanvasScreen.showError(StringTable.errorRange);
                return;
            }
            case 88827: {
                GameCanvasScreen.showError(StringTable.errorInvalid);
                return;
            }
            case 88831: {
                final int intValue4 = (Integer)o;
                clearDialog();
                MessageSender.getInstance().sendIntJ(intValue4);
                return;
            }
            // Switches the input box to mode entry 21 and opens it with a confirm item raising
            // entry 60.
            case 88836: {
                GameCanvasScreen.inputScreen.textBox.setMode(numbers[21]);
                GameCanvasScreen.inputScreen.open(StringTable.promptTitle, new MenuItem(StringTable.confirmLabel, GameCanvasScreen.instance,numbers[60], null),numbers[0]);
                return;
            }
            default: {
                break;
            }
        }
        // Reached only from cases that break and from ids missing from the switch; each
        // ErrorReporter level id maps to one recovery action.
        if (n == ErrorReporter.levelCrash) {
            clearDialog();
            ErrorReporter.scheduleCheck();
            return;
        }
        if (n == ErrorReporter.levelInfo) {
            clearDialog();
            ErrorReporter.resendLast();
            return;
        }
        if (n == ErrorReporter.levelWarning) {
            clearDialog();
            ErrorReporter.clearState();
            return;
        }
        // Clears the overlay and GameLauncher.urlBase before resetAndLoad.
        if (n == ErrorReporter.levelError) {
            GameCanvasScreen.overlay = null;
            GameLauncher.urlBase = null;
            GameLauncher.resetAndLoad();
        }
    }

    /**
     * Draws one frame in layers: the active screen unless paused, then, after undoing any
     * translation and restoring the full clip, the subtitle banner, the overlay or list, canvas
     * effects and, while bonusSeconds is positive, the countdown box. Exceptions are swallowed, so
     * a failing draw only cuts that frame short.
     */
    @Override
    protected final void paint(final Graphics graphics) {
        try {
            this.graphicsWrapper.graphics = graphics;
            if (GameCanvasScreen.activeScreen != null && !GameCanvasScreen.paused) {
                GameCanvasScreen.activeScreen.render(this.graphicsWrapper);
                this.graphicsWrapper.setClip(numbers[2],numbers[2], GameCanvasScreen.screenWidth, GameCanvasScreen.screenHeight);
            }
            final ScaledGraphics graphicsWrapper = this.graphicsWrapper;
            // Translating by the negated offsets returns the origin to 0,0 whatever render left
            // behind, so every later layer draws in screen coordinates.
            graphicsWrapper.translate(-graphicsWrapper.getOffsetX(), -graphicsWrapper.getOffsetY());
            this.graphicsWrapper.setClip(numbers[2],numbers[2], GameCanvasScreen.screenWidth, GameCanvasScreen.screenHeight);
            SubtitleBanner.render(this.graphicsWrapper);
            if (GameCanvasScreen.overlay != null) {
                GameCanvasScreen.overlay.render(this.graphicsWrapper);
            } else if (GameCanvasScreen.listScreen.active) {
                GameCanvasScreen.listScreen.drawItems(this.graphicsWrapper);
            }
            World.drawCanvasEffects(this.graphicsWrapper);
            if (GameCanvasScreen.bonusSeconds <= 0) {
                return;
            }
            // The box runs from entry 46 to screenWidth minus entry 10, entry 47 above the bottom;
            // the banner frame and the text bonusPrefix plus the seconds are centred on halfWidth.
            MenuRenderer.drawHighlightBox(GameCanvasScreen.numbers[46], GameCanvasScreen.screenHeight - GameCanvasScreen.numbers[47], GameCanvasScreen.screenWidth - GameCanvasScreen.numbers[10], GameCanvasScreen.numbers[48], this.graphicsWrapper);
            this.graphicsWrapper.drawRegion(GameCanvasScreen.bannerImage,numbers[2], GameCanvasScreen.animTick %numbers[13] <<numbers[18],numbers[22],numbers[22],numbers[2], GameCanvasScreen.halfWidth, GameCanvasScreen.screenHeight -numbers[49],numbers[13]);
            BitmapFont.fontSpecial.drawText(this.graphicsWrapper, GameCanvasScreen.bonusPrefix + GameCanvasScreen.bonusSeconds + "", GameCanvasScreen.halfWidth, GameCanvasScreen.screenHeight -numbers[50],numbers[1]);
        }
        catch (Exception ex2) {}
    }

    /**
     * Re-reads the canvas size and rebuilds the menu, save and input panels; inputScreen and
     * formScreen exist only after this, and event 2042002 calls it before activating GameMain.
     */
    public static void reinitViews() {
        GameCanvasScreen.screenWidth = GameCanvas.instance.getColumnCount();
        GameCanvasScreen.screenHeight = GameCanvas.instance.getRowCount();
        GameCanvasScreen.halfWidth = GameCanvasScreen.screenWidth /numbers[1];
        GameCanvasScreen.halfHeight = GameCanvasScreen.screenHeight /numbers[1];
        GameCanvasScreen.profileCache = new MainMenuScreen();
        GameCanvasScreen.saveManager = new SaveManagerPlaceholder();
        new Config7Placeholder();
        GameCanvasScreen.inputScreen = new InfoPanel();
        GameCanvasScreen.formScreen = new ChoicePanel();
    }

    /**
     * While bonusActive is set, each call subtracts entry 0 from rewardCount, and the bonus ends
     * once the count drops below zero.
     */
    public static void tickTimers() {
        if (GameCanvasScreen.bonusActive && (GameCanvasScreen.rewardCount -=numbers[0]) < 0) {
            GameCanvasScreen.bonusActive = (numbers[2] != 0);
        }
    }

    /**
     * Key press handler: n is passed on as a key code. It stamps lastInputMillis, records n in
     * lastKeyCode when it falls in the listed ranges, then hands the key to the overlay alone if
     * one is shown, or otherwise to activeScreen.onKey and the slot mapping below.
     */
    @Override
    protected final void setAlpha(final int n) {
        GameCanvasScreen.lastInputMillis = System.currentTimeMillis();
        if ((n >= numbers[36] && n <=numbers[41]) || (n >= numbers[42] && n <=numbers[43]) || n ==numbers[14] || n ==numbers[23] || n ==numbers[32] || n ==numbers[44] ) {
            GameCanvasScreen.lastKeyCode = n;
        }
        // With an overlay shown, lastKeyCode is reset and no flags are written, so screen logic
        // does not see keys typed into dialogs.
        if (GameCanvasScreen.overlay != null) {
            GameCanvasScreen.overlay.onKey(n);
            GameCanvasScreen.lastKeyCode =numbers[2];
            return;
        }
        GameCanvasScreen.activeScreen.onKey(n);
        // Codes 48 to 57, 42 and 35 are the MIDP Canvas codes for the keys 0 to 9, * and #. Each
        // handled code writes the same slot in keyDown and keyPressed from entry 0, and code pairs
        // such as -1 and -38 share one slot.
        switch (n) {
            case -1:
            case -38: {
                if (GameCanvasScreen.activeScreen instanceof World) {
                    Unit.getInstance();
                }
                GameCanvasScreen.keyDown[numbers[1]] = (numbers[0] !=0);
                GameCanvasScreen.keyPressed[numbers[1]] = (numbers[0] != 0);
                break;
            }
            case -3: {
                if (GameCanvasScreen.activeScreen instanceof World) {
                    Unit.getInstance();
                }
                GameCanvasScreen.keyDown[numbers[18]] = (numbers[0] !=0);
                GameCanvasScreen.keyPressed[numbers[18]] = (numbers[0] != 0);
                break;
            }
            case -2:
            case -39: {
                if (GameCanvasScreen.activeScreen instanceof World) {
                    Unit.getInstance();
                }
                GameCanvasScreen.keyDown[numbers[23]] = (numbers[0] !=0);
                GameCanvasScreen.keyPressed[numbers[23]] = (numbers[0] != 0);
                break;
            }
            case -4: {
                if (GameCanvasScreen.activeScreen instanceof World) {
                    Unit.getInstance();
                }
                GameCanvasScreen.keyDown[numbers[21]] = (numbers[0] !=0);
                GameCanvasScreen.keyPressed[numbers[21]] = (numbers[0] != 0);
                break;
            }
            // While DialogHost is visible the key goes to show with entry 45 and no flags are
            // written; otherwise, if no level is loaded, GameLoop2.navigateToTarget runs before
            // the slot is set.
            case -5:
            case 10: {
                if (DialogHost.getInstance().visible) {
                    DialogHost.getInstance().show(numbers[45],null);
                    break;
                }
                if (GameCanvasScreen.activeScreen instanceof World) {
                    Unit.getInstance();
                }
                if (!World.isLevelLoaded()) {
                    GameLoop2.navigateToTarget(numbers[2] != 0);
                }
                GameCanvasScreen.keyDown[numbers[8]] = (numbers[0] !=0);
                GameCanvasScreen.keyPressed[numbers[8]] = (numbers[0] != 0);
                break;
            }
            case -6:
            case -21: {
                GameCanvasScreen.keyDown[numbers[25]] = (numbers[0] !=0);
                GameCanvasScreen.keyPressed[numbers[25]] = (numbers[0] != 0);
                break;
            }
            case -7:
            case -22: {
                GameCanvasScreen.keyDown[numbers[32]] = (numbers[0] !=0);
                GameCanvasScreen.keyPressed[numbers[32]] = (numbers[0] != 0);
                break;
            }
            case 48: {
                GameCanvasScreen.keyDown[numbers[2]] = (numbers[0] !=0);
                GameCanvasScreen.keyPressed[numbers[2]] = (numbers[0] != 0);
                break;
            }
            case 42: {
                GameCanvasScreen.keyDown[numbers[14]] = (numbers[0] !=0);
                GameCanvasScreen.keyPressed[numbers[14]] = (numbers[0] != 0);
                break;
            }
            case 35: {
                GameCanvasScreen.keyDown[numbers[24]] = (numbers[0] !=0);
                GameCanvasScreen.keyPressed[numbers[24]] = (numbers[0] != 0);
                break;
            }
            case 57: {
                GameCanvasScreen.keyDown[numbers[34]] = (numbers[0] !=0);
                GameCanvasScreen.keyPressed[numbers[34]] = (numbers[0] != 0);
                break;
            }
            case 55: {
                GameCanvasScreen.keyDown[numbers[15]] = (numbers[0] !=0);
                GameCanvasScreen.keyPressed[numbers[15]] = (numbers[0] != 0);
                break;
            }
            // Keys 1 to 6 and 8 set flags only on World.worldScreen with tutorialOn and no
            // DialogHost visible, and keys 2, 4, 5, 6 and 8 also need World.lockedInput clear;
            // keys 0, 7, 9, * and # have no such conditions.
            case 49: {
                if (GameCanvasScreen.activeScreen == World.worldScreen && GameCanvasScreen.tutorialOn && !DialogHost.getInstance().visible) {
                    GameCanvasScreen.keyDown[numbers[0]] = (numbers[0] !=0);
                    GameCanvasScreen.keyPressed[numbers[0]] = (numbers[0] != 0);
                    break;
                }
                break;
            }
            case 50: {
                if (GameCanvasScreen.activeScreen == World.worldScreen && GameCanvasScreen.tutorialOn && !DialogHost.getInstance().visible && !World.lockedInput) {
                    GameCanvasScreen.keyDown[numbers[1]] = (numbers[0] !=0);
                    GameCanvasScreen.keyPressed[numbers[1]] = (numbers[0] != 0);
                    break;
                }
                break;
            }
            case 51: {
                if (GameCanvasScreen.activeScreen == World.worldScreen && GameCanvasScreen.tutorialOn && !DialogHost.getInstance().visible) {
                    GameCanvasScreen.keyDown[numbers[13]] = (numbers[0] !=0);
                    GameCanvasScreen.keyPressed[numbers[13]] = (numbers[0] != 0);
                    break;
                }
                break;
            }
            case 52: {
                if (GameCanvasScreen.activeScreen == World.worldScreen && GameCanvasScreen.tutorialOn && !DialogHost.getInstance().visible && !World.lockedInput) {
                    GameCanvasScreen.keyDown[numbers[18]] = (numbers[0] !=0);
                    GameCanvasScreen.keyPressed[numbers[18]] = (numbers[0] != 0);
                    break;
                }
                break;
            }
            case 53: {
                if (GameCanvasScreen.activeScreen == World.worldScreen && GameCanvasScreen.tutorialOn && !DialogHost.getInstance().visible && !World.lockedInput) {
                    GameCanvasScreen.keyDown[numbers[8]] = (numbers[0] !=0);
                    GameCanvasScreen.keyPressed[numbers[8]] = (numbers[0] != 0);
                    break;
                }
                break;
            }
            case 54: {
                if (GameCanvasScreen.activeScreen == World.worldScreen && GameCanvasScreen.tutorialOn && !DialogHost.getInstance().visible && !World.lockedInput) {
                    GameCanvasScreen.keyDown[numbers[21]] = (numbers[0] !=0);
                    GameCanvasScreen.keyPressed[numbers[21]] = (numbers[0] != 0);
                    break;
                }
                break;
            }
            case 56: {
                if (GameCanvasScreen.activeScreen == World.worldScreen && GameCanvasScreen.tutorialOn && !DialogHost.getInstance().visible && !World.lockedInput) {
                    GameCanvasScreen.keyDown[numbers[23]] = (numbers[0] !=0);
                    GameCanvasScreen.keyPressed[numbers[23]] = (numbers[0] != 0);
                    break;
                }
                break;
            }
        }
    }

    /**
     * Release handler: it resets lastKeyCode and, for the same slots as setAlpha, writes keyDown
     * from entry 2 and keyHeld from entry 0; keyPressed is left for resetTileRedraw. Direction
     * keys write only keyDown, and the digit cases do not check World.lockedInput.
     */
    @Override
    protected final void setRotation(final int n) {
        GameCanvasScreen.lastKeyCode =numbers[2];
        switch (n) {
            case -1:
            case -38: {
                GameCanvasScreen.keyDown[numbers[1]] = (numbers[2] != 0);
                break;
            }
            case -3: {
                GameCanvasScreen.keyDown[numbers[18]] = (numbers[2] != 0);
                break;
            }
            case -2:
            case -39: {
                GameCanvasScreen.keyDown[numbers[23]] = (numbers[2] != 0);
                break;
            }
            case -4: {
                GameCanvasScreen.keyDown[numbers[21]] = (numbers[2] != 0);
                break;
            }
            case -6:
            case -21: {
                GameCanvasScreen.keyDown[numbers[25]] = (numbers[2] != 0);
                GameCanvasScreen.keyHeld[numbers[25]] = (numbers[0] !=0);
                break;
            }
            case -7:
            case -22: {
                GameCanvasScreen.keyDown[numbers[32]] = (numbers[2] != 0);
                GameCanvasScreen.keyHeld[numbers[32]] = (numbers[0] !=0);
                break;
            }
            case 48: {
                GameCanvasScreen.keyDown[numbers[2]] = (numbers[2] != 0);
                GameCanvasScreen.keyHeld[numbers[2]] = (numbers[0] !=0);
                break;
            }
            case 42: {
                GameCanvasScreen.keyDown[numbers[14]] = (numbers[2] != 0);
                GameCanvasScreen.keyHeld[numbers[14]] = (numbers[0] !=0);
                break;
            }
            case 35: {
                GameCanvasScreen.keyDown[numbers[24]] = (numbers[2] != 0);
                GameCanvasScreen.keyHeld[numbers[24]] = (numbers[0] !=0);
                break;
            }
            case 57: {
                GameCanvasScreen.keyDown[numbers[34]] = (numbers[2] != 0);
                GameCanvasScreen.keyHeld[numbers[34]] = (numbers[0] !=0);
                break;
            }
            case 55: {
                GameCanvasScreen.keyDown[numbers[15]] = (numbers[2] != 0);
                GameCanvasScreen.keyHeld[numbers[15]] = (numbers[0] !=0);
                break;
            }
            case -5:
            case 10: {
                GameCanvasScreen.keyDown[numbers[8]] = (numbers[2] != 0);
                GameCanvasScreen.keyHeld[numbers[8]] = (numbers[0] !=0);
                break;
            }
            case 49: {
                if (GameCanvasScreen.activeScreen == World.worldScreen && GameCanvasScreen.tutorialOn && !DialogHost.getInstance().visible) {
                    GameCanvasScreen.keyDown[numbers[0]] = (numbers[2] != 0);
                    GameCanvasScreen.keyHeld[numbers[0]] = (numbers[0] !=0);
                    break;
                }
                break;
            }
            case 50: {
                if (GameCanvasScreen.activeScreen == World.worldScreen && GameCanvasScreen.tutorialOn && !DialogHost.getInstance().visible) {
                    GameCanvasScreen.keyDown[numbers[1]] = (numbers[2] != 0);
                    GameCanvasScreen.keyHeld[numbers[1]] = (numbers[0] !=0);
                    break;
                }
                break;
            }
            case 51: {
                if (GameCanvasScreen.activeScreen == World.worldScreen && GameCanvasScreen.tutorialOn && !DialogHost.getInstance().visible) {
                    GameCanvasScreen.keyDown[numbers[13]] = (numbers[2] != 0);
                    GameCanvasScreen.keyHeld[numbers[13]] = (numbers[0] !=0);
                    break;
                }
                break;
            }
            case 52: {
                if (GameCanvasScreen.activeScreen == World.worldScreen && GameCanvasScreen.tutorialOn && !DialogHost.getInstance().visible) {
                    GameCanvasScreen.keyDown[numbers[18]] = (numbers[2] != 0);
                    GameCanvasScreen.keyHeld[numbers[18]] = (numbers[0] !=0);
                    break;
                }
                break;
            }
            case 53: {
                if (GameCanvasScreen.activeScreen == World.worldScreen && GameCanvasScreen.tutorialOn && !DialogHost.getInstance().visible) {
                    GameCanvasScreen.keyDown[numbers[8]] = (numbers[2] != 0);
                    GameCanvasScreen.keyHeld[numbers[8]] = (numbers[0] !=0);
                    break;
                }
                break;
            }
            case 54: {
                if (GameCanvasScreen.activeScreen == World.worldScreen && GameCanvasScreen.tutorialOn && !DialogHost.getInstance().visible) {
                    GameCanvasScreen.keyDown[numbers[21]] = (numbers[2] != 0);
                    GameCanvasScreen.keyHeld[numbers[21]] = (numbers[0] !=0);
                    break;
                }
                break;
            }
            case 56: {
                if (GameCanvasScreen.activeScreen == World.worldScreen && GameCanvasScreen.tutorialOn && !DialogHost.getInstance().visible) {
                    GameCanvasScreen.keyDown[numbers[23]] = (numbers[2] != 0);
                    GameCanvasScreen.keyHeld[numbers[23]] = (numbers[0] !=0);
                    break;
                }
                break;
            }
        }
    }

    /**
     * Acts as the pointer release: pointerDown is written from entry 2 and pointerHeld from entry
     * 0, GameScreen4.selectMode becomes entry 9, and the final position is stored. lastInputMillis
     * is not touched.
     */
    @Override
    protected final void moveTo(final int n, final int n2) {
        GameCanvasScreen.pointerDown = (numbers[2] != 0);
        GameCanvasScreen.pointerHeld = (numbers[0] !=0);
        GameScreen4.selectMode =numbers[9];
        GameCanvasScreen.pointerX = n;
        GameCanvasScreen.pointerY = n2;
    }

    /**
     * Acts as the pointer press: pointerDown and pointerStill are written from entry 0,
     * lastInputMillis is stamped, and n, n2 become both the press origin that scrollBy measures
     * from and the current position.
     */
    @Override
    protected final void resize(final int n, final int n2) {
        GameCanvasScreen.pointerDown =numbers[0] !=0;
        GameCanvasScreen.pointerStill = (numbers[0] !=0);
        GameCanvasScreen.lastInputMillis = System.currentTimeMillis();
        GameCanvasScreen.pressX = n;
        GameCanvasScreen.pressY = n2;
        GameCanvasScreen.pointerX = n;
        GameCanvasScreen.pointerY = n2;
    }

    /**
     * Acts as the drag: once the pointer is entry 14 or more pixels from the press point on either
     * axis, pointerStill is written from entry 2. The position is updated and logged in
     * touchPoints, whose index wraps to entry 2 after passing entry 13.
     */
    @Override
    protected final void scrollBy(final int n, final int n2) {
        if (TrigTable.abs(n - GameCanvasScreen.pressX) >= numbers[14] || TrigTable.abs(n2 - GameCanvasScreen.pressY) >= numbers[14]) {
            GameCanvasScreen.pointerStill = (numbers[2] != 0);
        }
        GameCanvasScreen.pointerX = n;
        GameCanvasScreen.pointerY = n2;
        if ((GameCanvasScreen.touchIndex += numbers[0]) > numbers[13]) {
            GameCanvasScreen.touchIndex =numbers[2];
        }
        GameCanvasScreen.touchPoints[GameCanvasScreen.touchIndex] = new Region(n, n2);
    }

    /**
     * Idle means at least 800 ms since the last key or pointer press; drags and releases do not
     * count. lastInputMillis starts at 0, so this holds before any input.
     */
    public static boolean isIdle() {
        return System.currentTimeMillis() - GameCanvasScreen.lastInputMillis >= 800L ?numbers[0] !=0 : (numbers[2] != 0);
    }

    /**
     * Drops the layer image references; loadLevel reloads them, and paintBackground checks
     * tileImages for null before drawing layers.
     */
    public static void clearImageCache() {
        GameCanvasScreen.tileImages = null;
        GameCanvasScreen.bgImage = null;
        GameCanvasScreen.overlayImage = null;
    }

    /**
     * Picks the path by GameLoop2.errorCount: remotePrefix when it equals entry 1, localPrefix
     * when it equals entry 0, and otherwise ScaledGraphics.scale as a prefix. It returns null when
     * Image.createImage throws, so callers must handle a missing image; paintBackground tests the
     * same two counts to choose a plain fill.
     */
    public static Image loadImage(final String str) {
        String s;
        if (GameLoop2.errorCount ==numbers[1]) {
            s = GameCanvasScreen.remotePrefix.concat(String.valueOf(str));
        } else if (GameLoop2.errorCount ==numbers[0]) {
            s = GameCanvasScreen.localPrefix.concat(String.valueOf(str));
        } else {
            s = "" + ScaledGraphics.scale + str;
        }
        Image a = null;
        try {
            a = Image.createImage(s);
        }
        catch (Exception ex) {}
        return a;
    }

    /**
     * Starts a cell animation: n equal to entry 0 selects slot entry 2, and any other n selects
     * slot entry 0. The slot is claimed only if it is idle at entry 9, by setting its frame to
     * entry 2 and its position to n2, n3; otherwise nothing changes and the entry 2 flag is
     * returned.
     */
    public final boolean claimCell(final int n, final int n2, final int n3) {
        if (GameCanvasScreen.noLayers) {
            return numbers[2] != 0;
        }
        final int n4 = (n ==numbers[0]) ? numbers[2] :numbers[0];
        if (this.cellFrames[n4] == numbers[9]) {
            this.cellFrames[n4] = numbers[2];
            this.cellX[n4] = n2;
            this.cellY[n4] = n3;
            return numbers[0] !=0;
        }
        return numbers[2] != 0;
    }

    /**
     * Advances each active cell by one frame; on reaching entry 8 the cell goes idle at entry 9,
     * so paintCells only indexes frames below entry 8. Slot 0 drifts left and the other slot
     * right, and both move up, by entry 0 per tick, including on the tick they go idle.
     */
    public final void tickAnimation() {
        if (!GameCanvasScreen.noLayers) {
            for (int i =numbers[2]; i < numbers[1]; ++i) {
                if (this.cellFrames[i] != numbers[9]) {
                    this.cellFrames[i] += numbers[0];
                    if (this.cellFrames[i] >= numbers[8]) {
                        this.cellFrames[i] = numbers[9];
                    }
                    if (i == 0) {
                        this.cellX[i] -= numbers[0];
                    } else {
                        this.cellX[i] += numbers[0];
                    }
                    this.cellY[i] -= numbers[0];
                }
            }
        }
    }

    /**
     * Draws each active cell whose position passes isCellVisible, using its current frame from
     * cellImages.
     */
    public final void paintCells(final ScaledGraphics scaledGraphics) {
        if (!GameCanvasScreen.noLayers) {
            for (int i =numbers[2]; i < numbers[1]; ++i) {
                if (this.cellFrames[i] != numbers[9] && isCellVisible(this.cellX[i], this.cellY[i])) {
                    scaledGraphics.drawScaledImage(cellImages[i][this.cellFrames[i]], this.cellX[i], this.cellY[i],numbers[13]);
                }
            }
        }
    }

    /**
     * Inclusive bounds on the world viewport, with an extra entry 46 allowed below its bottom
     * edge.
     */
    public static boolean isCellVisible(final int n, final int n2) {
        return n >= World.scrollX && n <= World.scrollX + World.worldWidth && n2 >= World.scrollY && n2 <= World.scrollY + World.worldHeight +numbers[46];
    }

    /**
     * Builds an address from urlPrefix, GameMidlet.lastUrl, a colon and GameMidlet.port, appends
     * urlSuffixA or urlSuffixB by altMode only in debugMode, and passes it to Audio's connect.
     */
    public static void reportScore(final int value) {
        String str = GameCanvasScreen.urlPrefix + GameMidlet.lastUrl + ":" + GameMidlet.port;
        if (GameCanvasScreen.debugMode) {
            if (!GameCanvasScreen.altMode) {
                str += GameCanvasScreen.urlSuffixA;
            } else {
                str += GameCanvasScreen.urlSuffixB;
            }
        }
        Audio.getInstance().connect(str);
    }

    /**
     * Fills the world area and draws the layered background for currentLevel. Busy loading and the
     * two errorCount values fill with colour entry 2, an active bonus flashes the whole area, and
     * otherwise layers are drawn only with hasLayers set and tileImages present; anything else
     * gets a plain tileSet fill. Within a group, later draws cover earlier ones.
     */
    public static void paintBackground(final ScaledGraphics g) {
        if (GameLoop2.busy) {
            g.setColor(numbers[2]);
            g.fillRect(numbers[2], numbers[2], World.worldWidth, World.worldHeight);
            return;
        }
        if (GameLoop2.errorCount != numbers[0] && GameLoop2.errorCount != numbers[1]) {
            if (GameCanvasScreen.bonusActive) {
                // Uses colour entry 16 when animTick modulo entry 14 exceeds entry 15, and colour
                // entry 2 otherwise.
                if (GameCanvasScreen.animTick % numbers[14] > numbers[15]) {
                    g.setColor(numbers[16]);
                } else {
                    g.setColor(numbers[2]);
                }
                g.fillRect(numbers[2], numbers[2], World.worldWidth, World.worldHeight);
                return;
            }
            if (GameCanvasScreen.hasLayers && !GameCanvasScreen.noLayers && GameCanvasScreen.tileImages != null) {
                g.setColor(GameCanvasScreen.tileSet);
                // The sky colour is filled only from the top down to groundY.
                g.fillRect(numbers[2], numbers[2], World.worldWidth, GameCanvasScreen.groundY);
                if (GameCanvasScreen.currentLevel >= 0 && GameCanvasScreen.currentLevel <= numbers[0]) {
                    if (GameCanvasScreen.tileImages[numbers[2]] != null) {
                        // Parallax tiling starts at minus the scaled scroll modulo the tile step,
                        // so tiles cover the left edge and repeat rightward; with scrollX 100, a
                        // shift of 1 and a modulus of 24, 50 % 24 is 2, so tiles go at -2, 22, 46
                        // and so on. Here layers 0, 1, 3 and 2 use shifts from entries 0, 1, 18
                        // and 13, moduli from entries 17, 17, 19 and 20, and fixed steps of 24,
                        // 24, 64 and 192.
                        for (int i = -((World.scrollX >> numbers[0]) % numbers[17]); i < World.worldWidth; i += 24) {
                            g.drawScaledImage(GameCanvasScreen.tileImages[numbers[2]], i, GameCanvasScreen.skyY, numbers[2]);
                        }
                    }
                    if (GameCanvasScreen.tileImages[numbers[0]] != null) {
                        for (int i = -((World.scrollX >> numbers[1]) % numbers[17]); i < World.worldWidth; i += 24) {
                            g.drawScaledImage(GameCanvasScreen.tileImages[numbers[0]], i, GameCanvasScreen.layerYBase, numbers[2]);
                        }
                    }
                    if (GameCanvasScreen.tileImages[numbers[13]] != null) {
                        for (int i = -((World.scrollX >> numbers[18]) % numbers[19]); i < World.worldWidth; i += 64) {
                            g.drawScaledImage(GameCanvasScreen.tileImages[numbers[13]], i, GameCanvasScreen.bandY, numbers[2]);
                        }
                    }
                    if (GameCanvasScreen.overlayImage != null) {
                        g.drawScaledImage(GameCanvasScreen.overlayImage, GameCanvasScreen.bannerX, GameCanvasScreen.bannerY, numbers[13]);
                    }
                    if (GameCanvasScreen.bgImage != null) {
                        for (int i = numbers[2]; i < numbers[1]; i++) {
                            g.drawScaledImage(GameCanvasScreen.bgImage, GameCanvasScreen.stripX[i], GameCanvasScreen.layerX[i], numbers[13]);
                        }
                    }
                    if (GameCanvasScreen.tileImages[numbers[1]] != null) {
                        for (int i = -((World.scrollX >> numbers[13]) % numbers[20]); i < World.worldWidth; i += 192) {
                            g.drawScaledImage(GameCanvasScreen.tileImages[numbers[1]], i, GameCanvasScreen.lowerY, numbers[2]);
                        }
                    }
                } else if (GameCanvasScreen.currentLevel >= numbers[1] && GameCanvasScreen.currentLevel <= numbers[21]) {
                    if (GameCanvasScreen.overlayImage != null) {
                        g.drawScaledImage(GameCanvasScreen.overlayImage, GameCanvasScreen.bannerX, GameCanvasScreen.bannerY, numbers[13]);
                    }
                    if (GameCanvasScreen.bgImage != null) {
                        for (int i = numbers[2]; i < GameCanvasScreen.stripX.length; i++) {
                            g.drawScaledImage(GameCanvasScreen.bgImage, GameCanvasScreen.stripX[i], GameCanvasScreen.layerX[i], numbers[13]);
                        }
                    }
                    if (GameCanvasScreen.currentLevel != numbers[1]) {
                        if (GameCanvasScreen.tileImages[numbers[13]] != null) {
                            for (int i = -((World.scrollX >> GameCanvasScreen.scrollShifts[numbers[13]]) % GameCanvasScreen.tileSpacing[numbers[13]]); i < World.worldWidth; i += GameCanvasScreen.tileSpacing[numbers[13]]) {
                                g.drawScaledImage(GameCanvasScreen.tileImages[numbers[13]], i, GameCanvasScreen.bandY, numbers[2]);
                            }
                        }
                        if (GameCanvasScreen.tileImages[numbers[1]] != null) {
                            for (int i = -((World.scrollX >> GameCanvasScreen.scrollShifts[numbers[1]]) % GameCanvasScreen.tileSpacing[numbers[1]]); i < World.worldWidth; i += GameCanvasScreen.tileSpacing[numbers[1]]) {
                                g.drawScaledImage(GameCanvasScreen.tileImages[numbers[1]], i, GameCanvasScreen.lowerY, numbers[2]);
                            }
                        }
                        if (GameCanvasScreen.tileImages[numbers[0]] != null) {
                            for (int i = -((World.scrollX >> GameCanvasScreen.scrollShifts[numbers[0]]) % GameCanvasScreen.tileSpacing[numbers[0]]); i < World.worldWidth; i += GameCanvasScreen.tileSpacing[numbers[0]]) {
                                g.drawScaledImage(GameCanvasScreen.tileImages[numbers[0]], i, GameCanvasScreen.midY, numbers[2]);
                            }
                        }
                        if (GameCanvasScreen.tileImages[numbers[2]] != null) {
                            for (int i = -((World.scrollX >> GameCanvasScreen.scrollShifts[numbers[2]]) % GameCanvasScreen.tileSpacing[numbers[2]]); i < World.worldWidth; i += GameCanvasScreen.tileSpacing[numbers[2]]) {
                                g.drawScaledImage(GameCanvasScreen.tileImages[numbers[2]], i, GameCanvasScreen.topY, numbers[2]);
                            }
                        }
                    }
                } else if (GameCanvasScreen.currentLevel >= numbers[15] && GameCanvasScreen.currentLevel <= numbers[22]) {
                    g.setColor(GameCanvasScreen.tileSet);
                    g.fillRect(numbers[2], numbers[2], World.worldWidth, World.worldHeight);
                    if (GameCanvasScreen.currentLevel != numbers[23] && GameCanvasScreen.tileImages[numbers[13]] != null) {
                        for (int i = -((World.scrollX >> GameCanvasScreen.scrollShifts[numbers[13]]) % GameCanvasScreen.tileSpacing[numbers[13]]); i < World.worldWidth; i += GameCanvasScreen.tileSpacing[numbers[13]]) {
                            if (GameCanvasScreen.currentLevel != numbers[24] && GameCanvasScreen.currentLevel != numbers[25]) {
                                g.drawScaledImage(GameCanvasScreen.tileImages[numbers[13]], i, GameCanvasScreen.bandY, numbers[2]);
                            } else {
                                g.drawScaledImage(GameCanvasScreen.tileImages[numbers[13]], i, World.worldHeight - ScaledGraphics.getImageHeight(GameCanvasScreen.tileImages[numbers[13]]), numbers[2]);
                            }
                        }
                    }
                    if (GameCanvasScreen.currentLevel != numbers[23] && GameCanvasScreen.currentLevel != numbers[24] && GameCanvasScreen.currentLevel != numbers[25]
                            && GameCanvasScreen.tileImages[numbers[1]] != null) {
                        // With mapType entry 26, layer 2 is drawn once at x equal to
                        // World.worldWidth instead of being tiled; level entry 27 draws it entry
                        // 25 lower.
                        if (Config7.mapType == numbers[26]) {
                            g.drawScaledImage(GameCanvasScreen.tileImages[numbers[1]], World.worldWidth, GameCanvasScreen.lowerY, numbers[2]);
                        } else {
                            for (int i = -((World.scrollX >> GameCanvasScreen.scrollShifts[numbers[1]]) % GameCanvasScreen.tileSpacing[numbers[1]]); i < World.worldWidth; i += GameCanvasScreen.tileSpacing[numbers[1]]) {
                                if (GameCanvasScreen.currentLevel == numbers[27]) {
                                    g.drawScaledImage(GameCanvasScreen.tileImages[numbers[1]], i, GameCanvasScreen.lowerY + numbers[25], numbers[2]);
                                } else {
                                    g.drawScaledImage(GameCanvasScreen.tileImages[numbers[1]], i, GameCanvasScreen.lowerY, numbers[2]);
                                }
                            }
                        }
                    }
                    if (GameCanvasScreen.currentLevel != numbers[24] && GameCanvasScreen.currentLevel != numbers[25] && GameCanvasScreen.tileImages[numbers[0]] != null
                            && Config7.mapType != numbers[28]) {
                        for (int i = -((World.scrollX >> GameCanvasScreen.scrollShifts[numbers[0]]) % GameCanvasScreen.tileSpacing[numbers[0]]); i < World.worldWidth; i += GameCanvasScreen.tileSpacing[numbers[0]]) {
                            g.drawScaledImage(GameCanvasScreen.tileImages[numbers[0]], i, GameCanvasScreen.midY, numbers[2]);
                        }
                    }
                    if (Config7.mapType == numbers[26] || Config7.mapType == numbers[29]) {
                        g.setColor(numbers[30]);
                        g.fillRect(numbers[2], GameCanvasScreen.topY + numbers[31], World.worldWidth, World.worldHeight);
                    }
                    if (GameCanvasScreen.tileImages[numbers[2]] != null) {
                        for (int i = -((World.scrollX >> GameCanvasScreen.scrollShifts[numbers[2]]) % GameCanvasScreen.tileSpacing[numbers[2]]); i < World.worldWidth; i += GameCanvasScreen.tileSpacing[numbers[2]]) {
                            g.drawScaledImage(GameCanvasScreen.tileImages[numbers[2]], i, GameCanvasScreen.topY, numbers[2]);
                        }
                    }
                    if (GameCanvasScreen.bgImage != null) {
                        // Levels entry 32 and 6 draw the strips entry 33 higher.
                        if (GameCanvasScreen.currentLevel != numbers[32] && GameCanvasScreen.currentLevel != numbers[6]) {
                            for (int i = numbers[2]; i < numbers[1]; i++) {
                                g.drawScaledImage(GameCanvasScreen.bgImage, GameCanvasScreen.stripX[i], GameCanvasScreen.layerX[i], numbers[13]);
                            }
                            return;
                        }
                        for (int i = numbers[2]; i < numbers[1]; i++) {
                            g.drawScaledImage(GameCanvasScreen.bgImage, GameCanvasScreen.stripX[i], GameCanvasScreen.layerX[i] - numbers[33], numbers[13]);
                        }
                    }
                }
                return;
            }
            // Layer drawing is off or tileImages is null, so the whole area gets a flat tileSet
            // fill.
            g.setColor(GameCanvasScreen.tileSet);
            g.fillRect(numbers[2], numbers[2], World.worldWidth, World.worldHeight);
            return;
        }
        g.setColor(numbers[2]);
        g.fillRect(numbers[2], numbers[2], World.worldWidth, World.worldHeight);
    }

    // Unpacks the constant table: every four characters form one big-endian int
    private static void initNumbers() {
        final String data = GameCanvasScreen.numberData;
        // A trailing group of fewer than four characters is ignored, because the count rounds
        // down.
        final int count = data.length() / 4;
        GameCanvasScreen.numbers = new int[count];
        for (int i = 0; i < count; i++) {
            // Each character supplies 8 bits in order, so characters with values 0, 0, 1 and 2
            // give 258; a character above 255 would overlap its neighbour's bits through the OR.
            GameCanvasScreen.numbers[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8
                    | data.charAt(i * 4 + 3);
        }
    }

    // The last two bytes of the input hold a checksum of the decoded text
    private static String decodeString(final byte[] array) {
        // n is the payload length once the two checksum bytes are removed, so the input must hold
        // at least two bytes.
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] key = {};
        // Each output byte combines the input byte with a position term and key bytes by XOR and
        // subtraction, kept within 0 to 255.
        for (int i = 0; i < n; i++) {
            array2[i] = (byte) ((array[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int n3 = 0;
        // The checksum is a 16-bit rolling hash, h = h * 31 + b masked to 16 bits, compared with
        // the two trailing bytes read big-endian; decoded bytes 65 and 66 give 65 and then 65 * 31
        // + 66 = 2081.
        for (int j = 0; j < n; j++) {
            n3 = n3 * 31 + (array2[j] & 0xff) & 0xffff;
        }
        // A mismatch or a failed UTF-8 conversion yields an empty string rather than an exception.
        if (n3 != ((array[n] & 0xff) << 8 | array[n + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    static {
        // Strings are decoded first because initNumbers unpacks numberData, and every later line
        // reads numbers.
        GameCanvasScreen.initStrings();
        GameCanvasScreen.initNumbers();
        GameCanvasScreen.noLayers = (numbers[2] != 0);
        GameCanvasScreen.tutorialOn = (numbers[0] != 0);
        GameCanvasScreen.altMode = (numbers[0] != 0);
        GameCanvasScreen.bonusActive = (numbers[2] != 0);
        GameCanvasScreen.hasPointer = (numbers[2] != 0);
        // The three key flag arrays share the size entry 27, which resetKeyDown and
        // resetTileRedraw also loop up to.
        GameCanvasScreen.keyPressed = new boolean[numbers[27]];
        GameCanvasScreen.keyHeld = new boolean[numbers[27]];
        GameCanvasScreen.keyDown = new boolean[numbers[27]];
        GameCanvasScreen.touchPoints = new Region[numbers[18]];
        GameCanvasScreen.listScreen = new ScrollMenu();
        new SyncVector();
        GameCanvasScreen.touchIndex = numbers[2];
        GameCanvasScreen.frames = new Image[numbers[1]];
        // currentLevel holds entry 9 until loadLevel first runs.
        GameCanvasScreen.currentLevel = numbers[9];
        GameCanvasScreen.lastInputMillis = 0L;
        new SyncVector();
        GameCanvasScreen.shownHint = (numbers[2] != 0);
    }

    /**
     * Fills every string field with decodeString from byte literals; numberData is among them and
     * must be set before initNumbers runs.
     */
    private static void initStrings() {
        GameCanvasScreen.platformKey = decodeString(new byte[] {});
        GameCanvasScreen.platformPrefix = decodeString(new byte[] {});
        GameCanvasScreen.cellPathPrefix = decodeString(new byte[] {});
        GameCanvasScreen.imageSuffix = decodeString(new byte[] {});
        GameCanvasScreen.titleImagePath = decodeString(new byte[] {});
        GameCanvasScreen.framePathPrefix = decodeString(new byte[] {});
        GameCanvasScreen.recordKey = decodeString(new byte[] { 12, -80, 11, -76, 116, -26, 119, 78, -64, 74, 0, -12 });
        GameCanvasScreen.urlPrefix = decodeString(new byte[] {});
        GameCanvasScreen.urlSuffixA = decodeString(new byte[] {});
        GameCanvasScreen.urlSuffixB = decodeString(new byte[] {});
        GameCanvasScreen.tilePathPrefix = decodeString(new byte[] {});
        GameCanvasScreen.shadowPath = decodeString(new byte[] {});
        GameCanvasScreen.tileImagePath = decodeString(new byte[] {});
        GameCanvasScreen.layerImagePath = decodeString(new byte[] {});
        GameCanvasScreen.overlayPath = decodeString(new byte[] {});
        GameCanvasScreen.altLayerPath = decodeString(new byte[] {});
        GameCanvasScreen.altOverlayPath = decodeString(new byte[] {});
        GameCanvasScreen.specialLayerPath = decodeString(new byte[] {});
        GameCanvasScreen.bonusPrefix = decodeString(new byte[] {});
        GameCanvasScreen.discardText = decodeString(new byte[] {});
        GameCanvasScreen.remotePrefix = decodeString(new byte[] {});
        GameCanvasScreen.localPrefix = decodeString(new byte[] {});
        GameCanvasScreen.digitPathPrefix = decodeString(new byte[] {});
        GameCanvasScreen.labelOne = decodeString(new byte[] {});
        GameCanvasScreen.labelTwo = decodeString(new byte[] {});
        GameCanvasScreen.numberData = decodeString(new byte[] { -72, 33, -126, -2, -6, 7, 7, 32, 55, -73, -12, -78, -124, 67, 83, -85, -104, -15, 114, 46, 10, 87, 87, 86, 57, 39, 36, 98, 116, -126, 99, 56, 24, -66, 34, 29, 26, -94, 100, 71, 10, -106, -111, -51, -31, -30, -77, -56, -56, 21, 18, 77, -79, -25, -9, -74, -121, -37, -124, -62, 20, -2, -61, -104, -8, 87, -62, -67, -70, -36, -57, 35, -74, 42, 117, 49, 5, 3, 19, -88, -64, 49, -78, -19, 118, 23, 23, 22, -25, 71, -28, -94, 113, -45, 35, 120, 88, -53, 98, -35, -38, 119, 103, 70, 23, -113, 20, 82, 100, 118, 115, 8, 8, -91, 82, 13, 42, -118, -73, 118, 71, -15, 68, 2, 84, -113, -125, -40, 56, -8, 2, 78, 122, -121, -121, -90, -73, 27, 116, 50, 4, -44, -45, -24, -24, -65, 108, -83, 74, -41, -50, -42, -25, 7, -4, -30, -12, 19, -109, -72, -104, 1, -17, -99, -102, 39, 4, 6, -41, 87, -69, -110, -92, 35, 125, 72, 72, -47, -43, -51, -22, 119, 54, 54, 7, -89, -118, 66, -108, 115, 35, 24, 120, -64, 2, 61, 58, 71, 97, 102, 119, -9, -66, 114, 68, -125, -61, 40, 40, -79, 76, 109, 10, -105, -63, -106, -89, -60, -95, -10, 52, -45, -35, 58, 42, 65, -30, 127, 101, 96, -25, -58, -87, 85, 67, -46, -28, -63, 45, 91, -120, -36, 72, -19, 83, 55, -12, 124, 39, 125, -60, -126, -14, 113, -13, 88, -69, 71, 95, 34, -6, 26, -59, -76, 0, -73, -13, 112, 62, 1, -78, 104, 127, 63, -32, 100, -108, 82 });
    }
}
