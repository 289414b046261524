/*
 * Runs the game's main loop, routes all key and pointer input, shows the shared dialogs and draws
 * the scrolling background behind the world screen. Class loading decodes the strings and the
 * constants table first, because almost every number below is read from that table. The
 * constructor needs GridCanvas.instance, registers this object as its listener, measures the
 * screen and loads images; start() then launches run, which updates the dialog, list and current
 * window, ticks timers and repaints. Each repaint calls draw, which paints the window, then the
 * notifier, the dialog or list and the overlays. The show helpers fill dialogBuilder and set
 * pendingDialog, and their Actions come back through handleEvent. setBackground computes the layer
 * positions that drawBackground and updateClouds read later.
 */
package game14;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * State is almost all static, so screens, panels and the network layer read input flags and open
 * dialogs without holding a reference. The one instance lives in instance and is set by the
 * constructor or by getInstance.
 */
public final class GameView extends GameListener implements EventHandler, Runnable {

	public static UiPainter gr;
	public static AccountScreen atualScreen;
	/**
	 * Ring buffer of recent drag positions filled by onPointerDragged; its length comes from
	 * constants[18], and the write index wraps after it passes constants[13].
	 */
	private static Position[] cursorPathHistory;
	private static Image cloudImage;
	public static boolean running;
	public static boolean suspended;
	private static String propertyKey;
	/**
	 * Counts down once per second in run while above zero, draw shows it in a box at the bottom,
	 * and reaching zero calls TimedActions.onTimeout.
	 */
	public static int countdownSeconds;
	/**
	 * run refreshes lastBlinkTime only on a pass where at least 780 ms have elapsed and this flag
	 * is not already set; every other pass assigns it the alternate constant-derived value.
	 */
	public static boolean blinkTick;
	private static long lastBlinkTime;
	private static int bgColor;
	public static int shakeTimer;
	public static int cursorPosX;
	private static int[] cloudY;
	public static int delayTicks;
	private static int layer1Y;
	public static int bgType;
	private static Image[] layerImages;
	public static int screenHeight;
	private static String skyPath;
	public static boolean hasTouch;
	public static boolean smallScreen;
	private static int cursorPathIndex;
	private static boolean layersLoaded;
	private static String countdownPrefix;
	private static int layer3Y;
	public static Image cursorImage;
	public static int cursorPosY;
	/**
	 * Set only by onKeyRelease for some keys and never cleared in this class, unlike keyPressed,
	 * which clearPressedKeys resets.
	 */
	private static boolean[] keyReleased;
	public static GameView instance;
	public static int screenWidth;
	private static MenuScreen splashScreen;
	private static String titleSuffix;
	/**
	 * Set by requestReset and checked by run on the game thread, which then calls resetGame;
	 * resetGame clears it first, so one request gives one reset.
	 */
	private boolean refreshPending;
	private static int layer2Y;
	private static int[] shifts;
	public static StartScreen startScreen;
	public static int halfWidth;
	public static Image frameImage;
	private static int[] layerWidths;
	public static boolean useAltSuffix;
	private static Image[] decorImages;
	public static volatile int volatileCounter;
	private static String frontLayerPath;
	private static String choicePrefix;
	/**
	 * cellX, cellY and cellFrame describe the animated cell slots; a frame equal to constants[9]
	 * marks a slot as free for spawnCell, and paintCells and updateCells skip it.
	 */
	private int[] cellX;
	private static String altTitleSuffix;
	private static String constantData;
	/**
	 * Indexed [slot][frame] and loaded once in the constructor; updateCells frees a slot before
	 * its frame reaches constants[8], which keeps the frame inside this second dimension.
	 */
	private static Image[][] cellImages;
	private static String layerPathPrefix;
	private static boolean debugMode;
	private static String cloudPath;
	private static String imageDirMode2;
	public static long lastSecondTime;
	/**
	 * Each slot is set on press and cleared on release or by clearKeyStates, so it reports whether
	 * the key is still down.
	 */
	public static boolean[] keyHeld;
	private static int sunX;
	private static Image tileSheet;
	private static String decorPathPrefix;
	private static String storeName;
	public static TextPanel dialogBuilder;
	public static boolean touchActive;
	public static int frameCounter;
	private static int[] decorFrame;
	private static int[] decorX;
	private static String titlePrefix;
	private static long lastLongTickTime;
	/**
	 * When not null this panel gets every key press first, is updated instead of listPanel in run,
	 * and is painted over the window in draw.
	 */
	public static Panel pendingDialog;
	/**
	 * Set on press and kept until clearPressedKeys runs, so a screen reading it once per frame
	 * sees each press even if the key was already released.
	 */
	public static boolean[] keyPressed;
	private Painter painter = new Painter();
	private static int hillY;
	public static int cursorDragStartY;
	private static String spritePathPrefix;
	public static int lastKeyCode;
	private static String imageSuffix;
	private static String lowCloudPath;
	private static String imageDirMode1;
	public static DualChoiceMenu twoInputPanel;
	/**
	 * Time of the last key or pointer press, used by inputSettled (800 ms) and by the idle close
	 * in run (20000 ms).
	 */
	public static long lastInputTime;
	public static boolean pointerDown;
	private static Image skyImage;
	public static int cursorDragStartX;
	public static boolean canNavigate;
	private static String firstOptionLabel;
	public static Effects2 soundController;
	public static Image[] spareImages;
	public static int spriteWidth;
	/**
	 * Current screen; onKeyPressed calls its handleKey whenever no dialog is pending, so it must
	 * be set before keys reach this listener.
	 */
	public static GameScreen3 atualWindow;
	private static String altSkyPath;
	private int[] cellFrame;
	private int[] cellY;
	public static boolean shakeActive;
	/**
	 * Filled by initConstants from constantData; indexes are fixed throughout the class, so the
	 * table's order must not change.
	 */
	private static int[] constants;
	public static int spriteHeight;
	public static int reservedValue;
	private static int layer0Y;
	private static String altCloudPath;
	public static boolean spareFlag;
	public static ListMenu listPanel;
	private static int skyHeight;
	public static boolean pointerReleased;
	public static boolean wideScreen;
	private static String secondOptionLabel;
	private static String propertyPrefix;
	public static boolean idleCheck;
	public static boolean longTick;
	private static int[] decorY;
	private static int sunY;
	private static String cellPathPrefix;
	public static TextInputPanel inputPanel;
	private static int groundY;
	private static String tileSheetPath;
	public static Image[] sprites;
	public static long tickTime;
	private static int[] cloudX;
	public static boolean lowMemory;
	public static boolean isTap;
	private static String extraLayerPath;
	public static int halfHeight;

	static {
		// initStrings must come first, since initConstants reads constantData, and every
		// constants[] read below depends on both having run.
		initStrings();
		initConstants();
		lowMemory = constants[2] != 0;
		canNavigate = constants[0] != 0;
		useAltSuffix = constants[0] != 0;
		shakeActive = constants[2] != 0;
		hasTouch = constants[2] != 0;
		// The three key arrays share one length, so a slot index read from the constants table is
		// valid in all of them.
		keyPressed = new boolean[constants[27]];
		keyReleased = new boolean[constants[27]];
		keyHeld = new boolean[constants[27]];
		cursorPathHistory = new Position[constants[18]];
		listPanel = new ListMenu();
		new ItemList();
		cursorPathIndex = constants[2];
		sprites = new Image[constants[1]];
		bgType = constants[9];
		lastInputTime = 0L;
		new ItemList();
		spareFlag = constants[2] != 0;
	}

	public GameView() {
		String str;
		// Registering this object as listener routes the canvas pointer and key callbacks to the
		// onPointer and onKey methods below.
		GridCanvas.instance.setFullScreenMode(constants[0] != 0);
		GridCanvas.instance.setListener(this);
		screenWidth = GridCanvas.instance.getColumns();
		screenHeight = GridCanvas.instance.getRows();
		// The same halving divisor is used again in initScreens, which repeats this measurement
		// later.
		halfWidth = screenWidth / constants[1];
		halfHeight = screenHeight / constants[1];
		// Debug mode depends on whether the system property named by propertyKey starts with
		// propertyPrefix (indexOf returns 0); each branch takes the lowest bit of a different
		// constant.
		if ((str = System.getProperty(propertyKey)) != null && str.indexOf(propertyPrefix) == 0) {
			debugMode = (constants[0] & 1) != 0;
		} else {
			debugMode = (constants[2] & 1) != 0;
		}
		// Only pointer devices get hasTouch here, and their width is compared with constants[3]
		// and constants[4] to set wideScreen and smallScreen; other devices keep the values from
		// the static block.
		if (GridCanvas.instance.hasPointerEvents()) {
			hasTouch = constants[0] != 0;
			if (screenWidth >= constants[3]) {
				wideScreen = constants[0] != 0;
			}

			if (screenWidth < constants[4]) {
				smallScreen = constants[0] != 0;
			}
		}
		dialogBuilder = new TextPanel();
		// Short screens change UiPainter.fontSize and GameScreen3.itemHeight here, before any
		// panel or screen is laid out with them.
		if (screenHeight <= constants[5]) {
			UiPainter.fontSize = constants[6];
			GameScreen3.itemHeight = constants[7];
		}

		soundController = new Effects2();
		// From this point instance refers to this object, although image loading below is not yet
		// finished.
		instance = this;
		System.gc();
		gr = new UiPainter();
		// Cell images are loaded only without lowMemory and only while cellImages is null, so a
		// second construction reuses them; slot 1 frame 2 gives the name cellPathPrefix + "12" +
		// imageSuffix.
		if (!lowMemory) {
			if (cellImages == null) {
				cellImages = new Image[constants[1]][constants[8]];
				for (int i = constants[2]; i < constants[1]; i++) {
					for (int i2 = constants[2]; i2 < constants[8]; i2++) {
						cellImages[i][i2] = loadImage(new StringBuilder(cellPathPrefix).append(i).append(i2).append(imageSuffix).toString());
					}
				}
			}

			cellX = new int[constants[1]];
			cellY = new int[constants[1]];
			cellFrame = new int[constants[1]];
			// Both cell slots start free, marked by the frame value constants[9].
			cellFrame[constants[2]] = cellFrame[constants[0]] = constants[9];
		}
		// initCells reads lowMemory too, so it must run after the memory decision above.
		initCells();
		Strings.load(constants[2]);
		Config7.reset();
		tileSheet = loadImage(tileSheetPath);
		// Touch devices load the sprite images, and spriteWidth and spriteHeight come from the
		// first one.
		if (hasTouch) {
			for (int i3 = constants[2]; i3 < constants[1]; i3++) {
				sprites[i3] = loadImage(new StringBuilder(spritePathPrefix).append(i3).append(imageSuffix).toString());
			}
			spriteWidth = Painter.getImageWidth(sprites[constants[2]]);
			spriteHeight = Painter.getImageHeight(sprites[constants[2]]);
			Painter.getImageWidth(sprites[constants[0]]);
			Painter.getImageHeight(sprites[constants[0]]);
		} else if (RMS.recordCount(storeName) == constants[0]) {
			lowMemory = constants[0] != 0;
		}

		SpriteSheet2.loadSheets();
		if (GridCanvas.instance.hasPointerEvents()) {
			new ItemList();
		}

		GameScreen3.refreshLayout();
		splashScreen = new MenuScreen();
	}

	/**
	 * Clears only the held flags; keyPressed and pointerReleased are reset by clearPressedKeys.
	 */
	public static void clearKeyStates() {
		for (int i = constants[2]; i < constants[27]; i++) {
			keyHeld[i] = constants[2] != 0;
		}
	}

	/**
	 * Works in phases: choose per-layer scroll shifts and offsets, then either lay out a plain
	 * background and return, or load the layer images, stack their Y positions, push them down by
	 * lift and place the sun and clouds. The offsets change only the layout for types between
	 * constants[1] and constants[32].
	 */
	public static void setBackground(int type) {
		int layer1Offset = constants[2];
		int layer2Offset = constants[2];
		int layer3Offset = constants[2];
		bgType = type;
		// Cases ending in break pickShifts store their own shifts and skip the shared assignment
		// after the switch; cases 4, 6, 9, 13 and 16 use plain break and reach it; default leaves
		// shifts as the previous call set them.
		pickShifts: {
			switch (type) {
				case 2:
					{
						int[] shiftValues = new int[constants[18]];
						shiftValues[constants[2]] = constants[0];
						shiftValues[constants[0]] = constants[1];
						shiftValues[constants[1]] = constants[13];
						shiftValues[constants[13]] = constants[18];
						shifts = shiftValues;
						break pickShifts;
					}
				case 3:
					{
						int[] shiftValues = new int[constants[18]];
						shiftValues[constants[2]] = constants[0];
						shiftValues[constants[0]] = constants[1];
						shiftValues[constants[1]] = constants[13];
						shiftValues[constants[13]] = constants[18];
						shifts = shiftValues;
						break pickShifts;
					}
				case 4:
					// Type 4 raises or lowers the hill and layer 2 by these offsets in the
					// stacking step further down.
					layer1Offset = constants[34];
					layer2Offset = constants[21];
					break;
				case 5:
					{
						// Type 5 gives all four layers the same shift, so they scroll together at
						// one rate; type 10 does the same.
						int[] shiftValues = new int[constants[18]];
						shiftValues[constants[2]] = constants[0];
						shiftValues[constants[0]] = constants[0];
						shiftValues[constants[1]] = constants[0];
						shiftValues[constants[13]] = constants[0];
						shifts = shiftValues;
						break pickShifts;
					}
				case 6:
					layer1Offset = constants[25];
					break;
				case 7:
					{
						int[] shiftValues = new int[constants[18]];
						shiftValues[constants[2]] = constants[0];
						shiftValues[constants[0]] = constants[1];
						shiftValues[constants[1]] = constants[13];
						shiftValues[constants[13]] = constants[18];
						shifts = shiftValues;
						break pickShifts;
					}
				case 8:
					{
						int[] shiftValues = new int[constants[18]];
						shiftValues[constants[2]] = constants[0];
						shiftValues[constants[0]] = constants[1];
						shiftValues[constants[1]] = constants[13];
						shiftValues[constants[13]] = constants[18];
						shifts = shiftValues;
						break pickShifts;
					}
				case 9:
					layer1Offset = constants[22];
					layer2Offset = constants[14];
					layer3Offset = constants[21];
					break;
				case 10:
					{
						int[] shiftValues = new int[constants[18]];
						shiftValues[constants[2]] = constants[0];
						shiftValues[constants[0]] = constants[0];
						shiftValues[constants[1]] = constants[0];
						shiftValues[constants[13]] = constants[0];
						shifts = shiftValues;
						break pickShifts;
					}
				case 11:
					{
						int[] shiftValues = new int[constants[18]];
						shiftValues[constants[2]] = constants[0];
						shiftValues[constants[0]] = constants[1];
						shiftValues[constants[1]] = constants[13];
						shiftValues[constants[13]] = constants[18];
						shifts = shiftValues;
						break pickShifts;
					}
				case 12:
					{
						int[] shiftValues = new int[constants[18]];
						shiftValues[constants[2]] = constants[0];
						shiftValues[constants[0]] = constants[1];
						shiftValues[constants[1]] = constants[13];
						shiftValues[constants[13]] = constants[18];
						shifts = shiftValues;
						break pickShifts;
					}
				case 13:
					layer1Offset = constants[10];
					break;
				case 14:
					{
						int[] shiftValues = new int[constants[18]];
						shiftValues[constants[2]] = constants[0];
						shiftValues[constants[0]] = constants[1];
						shiftValues[constants[1]] = constants[13];
						shiftValues[constants[13]] = constants[18];
						shifts = shiftValues;
						break pickShifts;
					}
				case 15:
					{
						int[] shiftValues = new int[constants[18]];
						shiftValues[constants[2]] = constants[0];
						shiftValues[constants[0]] = constants[1];
						shiftValues[constants[1]] = constants[13];
						shiftValues[constants[13]] = constants[18];
						shifts = shiftValues;
						break pickShifts;
					}
				case 16:
					break;
				default:
					break pickShifts;
			}
			// Reached only from cases 4, 6, 9, 13 and 16.
			int[] shiftValues = new int[constants[18]];
			shiftValues[constants[2]] = constants[0];
			shiftValues[constants[0]] = constants[1];
			shiftValues[constants[1]] = constants[13];
			shiftValues[constants[13]] = constants[18];
			shifts = shiftValues;
		}
		// The plain background loads no images and sets every layer Y to the view height; it
		// returns before the lift step, so only the sun and two cloud positions are derived, from
		// skyHeight.
		if (Settings.plainBackground) {
			bgColor = constants[2];
			layerImages = null;
			layerWidths = new int[constants[18]];
			cloudImage = null;
			skyImage = null;
			layersLoaded = constants[2] != 0;
			skyHeight = WorldScreen.viewHeight;
			layer0Y = WorldScreen.viewHeight;
			layer1Y = WorldScreen.viewHeight;
			layer2Y = WorldScreen.viewHeight;
			layer3Y = WorldScreen.viewHeight;
			groundY = WorldScreen.viewHeight;
			hillY = WorldScreen.viewHeight;
			sunX = constants[13] * WorldScreen.viewWidth / constants[18];
			sunY = skyHeight / constants[13];
			int[] xs = new int[constants[1]];
			xs[constants[2]] = WorldScreen.viewWidth / constants[13];
			xs[constants[0]] = constants[1] * WorldScreen.viewWidth / constants[13];
			cloudX = xs;
			int[] ys = new int[constants[1]];
			ys[constants[2]] = skyHeight / constants[1] - constants[23];
			ys[constants[0]] = skyHeight / constants[1] + constants[23];
			cloudY = ys;
			return;
		}
		// bgType indexes MapData.bgColors outside the try, so a type outside that table throws out
		// of setBackground.
		bgColor = MapData.bgColors[bgType];
		// A failure anywhere in this block stops further loading, but the layout code after it
		// still runs with whatever was loaded.
		try {
			if (!lowMemory) {
				layerImages = new Image[constants[18]];
				layerWidths = new int[constants[18]];
				for (int layer = constants[2]; layer < constants[18]; layer++) {
					// Each layer has its own try, so one failed load leaves only that slot null;
					// loadImage itself already returns null when a file cannot be created.
					try {
						// An id equal to constants[9] leaves the layer empty; otherwise the name
						// is layerPathPrefix + layer + id + imageSuffix, so layer 2 with id 5
						// gives "25" between them.
						if (MapData.layerImageIds[bgType][layer] != constants[9]) {
							layerImages[layer] = loadImage(new StringBuilder(layerPathPrefix).append(layer)
									.append(MapData.layerImageIds[bgType][layer]).append(imageSuffix).toString());
						}
					} catch (Exception e) {}
					// Widths are stored only for loaded layers; missing ones keep 0 and are
					// skipped by the null checks in drawBackground.
					if (layerImages[layer] != null) {
						layerWidths[layer] = Painter.getImageWidth(layerImages[layer]);
					}
				}
				// Type constants[14] replaces layers 1 and 2 with the same extra image.
				if (bgType == constants[14]) {
					layerImages[constants[0]] = loadImage(extraLayerPath);
					layerImages[constants[1]] = loadImage(extraLayerPath);
					layerWidths[constants[0]] = Painter.getImageWidth(layerImages[constants[0]]);
					layerWidths[constants[1]] = Painter.getImageWidth(layerImages[constants[1]]);
				}
				if (bgType == constants[25]) {
					layerImages[constants[13]] = loadImage(frontLayerPath);
					layerWidths[constants[13]] = Painter.getImageWidth(layerImages[constants[13]]);
				}
				// These types stack ground and hill from screenHeight: a 320 screen, a 40 ground
				// image and a 30 hill image give groundY 280 and hillY 250; non-touch devices also
				// subtract constants[26].
				if (bgType == constants[27]) {
					if (hasTouch) {
						hillY = (groundY = screenHeight - Painter.getImageHeight(layerImages[constants[2]]))
								- Painter.getImageHeight(layerImages[constants[0]]);
					} else {
						hillY = (groundY = screenHeight - Painter.getImageHeight(layerImages[constants[2]]) - constants[26])
								- Painter.getImageHeight(layerImages[constants[0]]);
					}
				}
				if (bgType == constants[6] && hasTouch) {
					hillY = (groundY = screenHeight - Painter.getImageHeight(layerImages[constants[2]]))
							- Painter.getImageHeight(layerImages[constants[0]]) + constants[12];
				}
				if (bgType == constants[22]) {
					if (hasTouch) {
						hillY = (groundY = screenHeight - Painter.getImageHeight(layerImages[constants[2]]))
								- Painter.getImageHeight(layerImages[constants[0]]) + constants[12];
					} else {
						hillY = (groundY = screenHeight - Painter.getImageHeight(layerImages[constants[2]]) - constants[35])
								- Painter.getImageHeight(layerImages[constants[0]]) + constants[12];
					}
				}
			}
			// Sky and cloud images are assigned in order and later checks overwrite earlier ones,
			// so type constants[1] ends with the alternate pair and the low cloud wins for its two
			// types.
			if (bgType >= 0 && bgType <= constants[0]) {
				cloudImage = loadImage(cloudPath);
				skyImage = loadImage(skyPath);
			} else {
				cloudImage = null;
				skyImage = null;
			}
			if (bgType == constants[1]) {
				cloudImage = loadImage(altCloudPath);
				skyImage = loadImage(altSkyPath);
			}
			if (bgType == constants[15] || bgType == constants[24] || bgType == constants[25]) {
				// For these three types the map constants[31] gets no cloud at all.
				if (Config7.mapId == constants[31]) {
					cloudImage = null;
				} else {
					cloudImage = loadImage(cloudPath);
				}
			}
			// type equals bgType here, since bgType was assigned from it at the top.
			if (type == constants[32] || type == constants[6]) {
				cloudImage = loadImage(lowCloudPath);
			}
		} catch (Exception e) {}
		// layersLoaded is reset first and raised again only when layers were attempted;
		// drawBackground draws the image layers only when it is set.
		layersLoaded = constants[2] != 0;
		if (!lowMemory) {
			layersLoaded = constants[0] != 0;
			// skyHeight is recomputed only when the bottom three layers all exist: a 320 view with
			// heights 40, 30 and 50 gives 320 - 120 + constants[24].
			if (layerImages[constants[2]] != null && layerImages[constants[0]] != null && layerImages[constants[1]] != null) {
				skyHeight = WorldScreen.viewHeight - (Painter.getImageHeight(layerImages[constants[2]])
						+ Painter.getImageHeight(layerImages[constants[0]]) + Painter.getImageHeight(layerImages[constants[1]]))
						+ constants[24];
			}
			// Layers stack upward from the bottom, each Y built from the one below: heights 40 and
			// 30 in a 320 view give layer0Y 280 and layer1Y 250; a missing layer keeps its
			// previous Y.
			if (layerImages[constants[2]] != null) {
				layer0Y = WorldScreen.viewHeight - Painter.getImageHeight(layerImages[constants[2]]);
			}
			if (layerImages[constants[0]] != null) {
				layer1Y = layer0Y - Painter.getImageHeight(layerImages[constants[0]]);
			}
			if (layerImages[constants[1]] != null) {
				layer2Y = layer1Y - Painter.getImageHeight(layerImages[constants[1]]);
			}
			if (layerImages[constants[13]] != null) {
				layer3Y = layer1Y - Painter.getImageHeight(layerImages[constants[13]]) - constants[14];
			}
			// For this range the stack is rebuilt from the ground: 320 - 40 gives groundY 280, a
			// 30 hill with offset 0 gives hillY 250, and a 60 layer 3 puts both layer3Y and
			// skyHeight at 190; layer 2 hangs from hillY.
			if (bgType >= constants[1] && bgType <= constants[32]) {
				int y;
				groundY = y = WorldScreen.viewHeight - Painter.getImageHeight(layerImages[constants[2]]);
				if (layerImages[constants[0]] != null) {
					y = y - Painter.getImageHeight(layerImages[constants[0]]) + layer1Offset;
				}
				hillY = y;
				if (layerImages[constants[13]] != null) {
					y = y - Painter.getImageHeight(layerImages[constants[13]]) + layer3Offset;
				}
				layer3Y = y;
				skyHeight = y;
				if (layerImages[constants[1]] != null) {
					layer2Y = hillY - Painter.getImageHeight(layerImages[constants[1]]) + layer2Offset;
				}
				// Type constants[1] fills the sky down to the full screen height.
				if (bgType == constants[1]) {
					skyHeight = screenHeight;
				}
			}
		}
		// Push the layers down so they sit in the lower part of the view
		int lift;
		// The target line is constants[1] * viewHeight / constants[13]; lift is its gap to hillY
		// or layer1Y, so a target of 213 and hillY 190 give 23, while a layer already below the
		// line gets constants[2] instead of a negative value.
		if (bgType >= constants[1] && bgType <= constants[25]) {
			lift = constants[1] * WorldScreen.viewHeight / constants[13] - hillY;
		} else {
			lift = constants[1] * WorldScreen.viewHeight / constants[13] - layer1Y;
		}
		if (lift < 0) {
			lift = constants[2];
		}
		if (Config7.mapId == constants[36] && Config7.mapId == constants[37]) {
			groundY += lift;
		}
		// hillY moves only for types up to constants[21]; the other layer Ys and skyHeight always
		// move by the same lift, so their spacing is kept.
		if (bgType >= constants[1] && bgType <= constants[21]) {
			hillY += lift;
		}
		skyHeight += lift;
		layer0Y += lift;
		layer1Y += lift;
		layer2Y += lift;
		layer3Y += lift;
		// Sun and clouds are placed from the lifted skyHeight and overwrite positions from earlier
		// calls; two clouds sit on either side of half the sky height, constants[23] apart.
		sunX = constants[13] * WorldScreen.viewWidth / constants[18];
		sunY = skyHeight / constants[13];
		cloudX = new int[constants[1]];
		cloudY = new int[constants[1]];
		cloudX[constants[2]] = WorldScreen.viewWidth / constants[13];
		cloudY[constants[2]] = skyHeight / constants[1] - constants[23];
		cloudX[constants[0]] = constants[1] * WorldScreen.viewWidth / constants[13];
		cloudY[constants[0]] = skyHeight / constants[1] + constants[23];
		// Type constants[1] uses an array of constants[8] cloud slots and writes five positions;
		// updateClouds and drawBackground iterate cloudX.length for this type.
		if (bgType == constants[1]) {
			sunY = skyHeight / constants[8];
			cloudX = new int[constants[8]];
			cloudY = new int[constants[8]];
			cloudX[constants[2]] = WorldScreen.viewWidth / constants[13];
			cloudY[constants[2]] = skyHeight / constants[13] - constants[38];
			cloudX[constants[0]] = constants[13] * WorldScreen.viewWidth / constants[18];
			cloudY[constants[0]] = skyHeight / constants[13] + constants[25];
			cloudX[constants[1]] = WorldScreen.viewWidth / constants[13] - constants[6];
			cloudY[constants[1]] = skyHeight / constants[13] + constants[25];
			cloudX[constants[13]] = WorldScreen.viewWidth / constants[6];
			cloudY[constants[13]] = skyHeight / constants[1] + constants[25];
			cloudX[constants[18]] = constants[1] * WorldScreen.viewWidth / constants[13] + constants[39];
			cloudY[constants[18]] = skyHeight / constants[13] + constants[25];
		}
		// Final overrides after lift: type constants[23] pins ground and hill to
		// WorldScreen.groundLevel minus constants[40], and types constants[24] and constants[25]
		// set layer3Y to constants[2], since drawBackground anchors layer 3 to the bottom for
		// them.
		if (!lowMemory) {
			if (bgType == constants[23]) {
				groundY = hillY = WorldScreen.groundLevel - constants[40];
			}
			if (bgType == constants[14] && layerImages[constants[13]] != null) {
				layer3Y = layer2Y - Painter.getImageHeight(layerImages[constants[13]]);
			}
			if (bgType == constants[24] || bgType == constants[25]) {
				layer3Y = constants[2];
			}
		}
	}

	/**
	 * Each string is decoded once at class load; constantData is decoded last and is what
	 * initConstants unpacks.
	 */
	private static void initStrings() {
		propertyKey = decodeString(new byte[]{});
		propertyPrefix = decodeString(new byte[]{});
		cellPathPrefix = decodeString(new byte[]{});
		imageSuffix = decodeString(new byte[]{});
		tileSheetPath = decodeString(new byte[]{});
		spritePathPrefix = decodeString(new byte[]{});
		storeName = decodeString(new byte[]{12, -80, 11, -76, 116, -26, 119, 78, -64, 74, 0, -12});
		titlePrefix = decodeString(new byte[]{});
		titleSuffix = decodeString(new byte[]{});
		altTitleSuffix = decodeString(new byte[]{});
		layerPathPrefix = decodeString(new byte[]{});
		extraLayerPath = decodeString(new byte[]{});
		frontLayerPath = decodeString(new byte[]{});
		cloudPath = decodeString(new byte[]{});
		skyPath = decodeString(new byte[]{});
		altCloudPath = decodeString(new byte[]{});
		altSkyPath = decodeString(new byte[]{});
		lowCloudPath = decodeString(new byte[]{});
		countdownPrefix = decodeString(new byte[]{});
		choicePrefix = decodeString(new byte[]{});
		imageDirMode2 = decodeString(new byte[]{});
		imageDirMode1 = decodeString(new byte[]{});
		decorPathPrefix = decodeString(new byte[]{});
		firstOptionLabel = decodeString(new byte[]{});
		secondOptionLabel = decodeString(new byte[]{});
		constantData = decodeString(new byte[]{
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
	 * Unlike showAlert, this sets the dialog mode and uses action constants[53]; like every show
	 * helper it needs the constructor to have created dialogBuilder and set instance.
	 */
	public static void showNotice(String s) {
		dialogBuilder.mode = constants[2];
		dialogBuilder.setup(s, null, new Action(Strings.closeLabel, instance, constants[53], null), null);
		pendingDialog = dialogBuilder;
	}

	/**
	 * Text fields get their input mode reset to constants[51] before the dialog is dropped;
	 * listPanel visibility is left alone.
	 */
	public static void closeDialogs() {
		if (inputPanel != null) {
			inputPanel.field.setInputMode(constants[51]);
		}
		if (twoInputPanel != null) {
			twoInputPanel.firstField.setInputMode(constants[51]);
			twoInputPanel.secondField.setInputMode(constants[51]);
		}
		pendingDialog = null;
	}

	/**
	 * Only busy slots whose position passes isOnScreen are drawn, using the image for their
	 * current frame.
	 */
	public final void paintCells(Painter p) {
		if (!lowMemory) {
			for (int i = constants[2]; i < constants[1]; i++) {
				if (cellFrame[i] != constants[9] && isOnScreen(cellX[i], cellY[i])) {
					p.drawImage(cellImages[i][cellFrame[i]], cellX[i], cellY[i], constants[13]);
				}
			}
		}
	}

	/**
	 * The title is titlePrefix + version + ":" + build number, with one of two suffixes added in
	 * debug mode; the parameter is not read.
	 */
	public static void updateTitle(int unused) {
		String s = new StringBuilder(titlePrefix).append(GameMidlet.versionName).append(":").append(GameMidlet.buildNumber).toString();
		if (debugMode) {
			if (!useAltSuffix) {
				s = s + titleSuffix;
			} else {
				s = s + altTitleSuffix;
			}
		}
		StatusBar.getInstance().setText(s);
	}

	public static void showWaitMessage() {
		showAlert(Strings.waitText);
	}

	/**
	 * The OK action carries an ItemList with the short id at index 0 and the text at index 1; a
	 * handler of it must read them in that order.
	 */
	public final void showConfirmMessage(String okLabel, String cancelLabel, short id, String text, String message) {
		ItemList data;
		(data = new ItemList()).addElement(id);
		data.addElement(text);
		dialogBuilder.setup(message, new Action(okLabel, this, constants[55], data), null, new Action(cancelLabel, this, constants[52], null));
		pendingDialog = dialogBuilder;
	}

	/**
	 * Tests a world point against the camera rectangle with inclusive edges; the bottom edge is
	 * extended by constants[46], so points a little below the view still count as visible.
	 */
	public static boolean isOnScreen(int x, int y) {
		if (x < WorldScreen.cameraX) {
			return constants[2] != 0;
		}
		if (x > WorldScreen.cameraX + WorldScreen.viewWidth) {
			return constants[2] != 0;
		}
		if (y < WorldScreen.cameraY) {
			return constants[2] != 0;
		}
		if (y <= WorldScreen.cameraY + WorldScreen.viewHeight + constants[46]) {
			return constants[0] != 0;
		}
		return constants[2] != 0;
	}

	public static void showMessage(String s, Action action) {
		dialogBuilder.setup(s, null, action, null);
		pendingDialog = dialogBuilder;
	}

	/**
	 * The release position becomes the cursor position and the GameScreen3 selection is reset to
	 * constants[9]; pointerReleased stays raised until clearPressedKeys.
	 */
	@Override
	protected final void onPointerReleased(int x, int y) {
		pointerDown = constants[2] != 0;
		pointerReleased = constants[0] != 0;
		GameScreen3.selectedIndex = constants[9];
		cursorPosX = x;
		cursorPosY = y;
	}

	/**
	 * refreshPending is cleared first, so a failing reset is not retried on every loop pass; the
	 * start screen is shown before the world is torn down, and any exception skips the remaining
	 * steps.
	 */
	public void resetGame() {
		refreshPending = constants[2] != 0;
		startScreen.show();
		try {
			GameCharacter.resetAll();
			WorldScreen.clearWorld();
			WorldScreen.releaseImages();
			closeDialogs();
			Notifier.hide();
			WorldScreen.setLoading(constants[0] != 0);
			WorldScreen.cameraX = constants[12];
			// setBackground runs after the world images are released and uses Config7.bgType,
			// which must be a valid MapData index.
			setBackground(Config7.bgType);
			WorldScreen.entities.removeAllElements();
			WorldScreen.items.removeAllElements();
			WorldScreen.effects.removeAllElements();
			WorldScreen.messages.removeAllElements();
			GameCharacter.selected = null;
			return;
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * The timer counts down only while shaking, and the shake ends once it drops below zero.
	 */
	public static void updateShake() {
		if (shakeActive && (shakeTimer -= constants[0]) < 0) {
			shakeActive = constants[2] != 0;
		}
	}

	/**
	 * Press position is kept as the drag origin; onPointerDragged compares later moves against it
	 * to decide whether this is still a tap.
	 */
	@Override
	protected final void onPointerPressed(int x, int y) {
		pointerDown = constants[0] != 0;
		isTap = constants[0] != 0;
		lastInputTime = System.currentTimeMillis();
		cursorDragStartX = x;
		cursorDragStartY = y;
		cursorPosX = x;
		cursorPosY = y;
	}

	/**
	 * Keypad digits are character codes 48 to 57, 35 is '#', 42 is '*' and 10 is a newline; each
	 * direction code shares a slot with a digit (-1 with '2', -2 with '8', -3 with '4', -4 with
	 * '6', -5 with '5'), so either key drives the same slot.
	 */
	@Override
	protected final void onKeyReleased(int key) {
		lastKeyCode = constants[2];
		switch (key) {
			// Direction keys only clear the held flag; soft keys, fire, digits, '#' and '*' also
			// raise keyReleased.
			case -39:
			case -2:
				keyHeld[constants[23]] = constants[2] != 0;
				return;
			case -38:
			case -1:
				keyHeld[constants[1]] = constants[2] != 0;
				return;
			case -22:
			case -7:
				keyHeld[constants[32]] = constants[2] != 0;
				keyReleased[constants[32]] = constants[0] != 0;
				return;
			case -21:
			case -6:
				keyHeld[constants[25]] = constants[2] != 0;
				keyReleased[constants[25]] = constants[0] != 0;
				return;
			case -5:
			case 10:
				keyHeld[constants[8]] = constants[2] != 0;
				keyReleased[constants[8]] = constants[0] != 0;
				return;
			case -4:
				keyHeld[constants[21]] = constants[2] != 0;
				return;
			case -3:
				keyHeld[constants[18]] = constants[2] != 0;
				return;
			case 35:
				keyHeld[constants[24]] = constants[2] != 0;
				keyReleased[constants[24]] = constants[0] != 0;
				return;
			case 42:
				keyHeld[constants[14]] = constants[2] != 0;
				keyReleased[constants[14]] = constants[0] != 0;
				return;
			case 48:
				keyHeld[constants[2]] = constants[2] != 0;
				keyReleased[constants[2]] = constants[0] != 0;
				return;
			// Digits 1 to 6 and 8 update their slots only on the world screen with navigation
			// allowed and chat hidden; 7, 9, 0, '#' and '*' always do.
			case 49:
				if (atualWindow == WorldScreen.screen && canNavigate && !ChatPanel.getInstance().visible) {
					keyHeld[constants[0]] = constants[2] != 0;
					keyReleased[constants[0]] = constants[0] != 0;
				}
				return;
			case 50:
				if (atualWindow == WorldScreen.screen && canNavigate && !ChatPanel.getInstance().visible) {
					keyHeld[constants[1]] = constants[2] != 0;
					keyReleased[constants[1]] = constants[0] != 0;
				}
				return;
			case 51:
				if (atualWindow == WorldScreen.screen && canNavigate && !ChatPanel.getInstance().visible) {
					keyHeld[constants[13]] = constants[2] != 0;
					keyReleased[constants[13]] = constants[0] != 0;
				}
				return;
			case 52:
				if (atualWindow == WorldScreen.screen && canNavigate && !ChatPanel.getInstance().visible) {
					keyHeld[constants[18]] = constants[2] != 0;
					keyReleased[constants[18]] = constants[0] != 0;
				}
				return;
			case 53:
				if (atualWindow == WorldScreen.screen && canNavigate && !ChatPanel.getInstance().visible) {
					keyHeld[constants[8]] = constants[2] != 0;
					keyReleased[constants[8]] = constants[0] != 0;
				}
				break;
			case 54:
				if (atualWindow == WorldScreen.screen && canNavigate && !ChatPanel.getInstance().visible) {
					keyHeld[constants[21]] = constants[2] != 0;
					keyReleased[constants[21]] = constants[0] != 0;
				}
				return;
			case 55:
				keyHeld[constants[15]] = constants[2] != 0;
				keyReleased[constants[15]] = constants[0] != 0;
				return;
			case 56:
				if (atualWindow == WorldScreen.screen && canNavigate && !ChatPanel.getInstance().visible) {
					keyHeld[constants[23]] = constants[2] != 0;
					keyReleased[constants[23]] = constants[0] != 0;
				}
				return;
			case 57:
				keyHeld[constants[34]] = constants[2] != 0;
				keyReleased[constants[34]] = constants[0] != 0;
				return;
			default:
				break;
		}
	}

	/**
	 * Each busy slot advances one frame per call and is freed once its frame reaches constants[8];
	 * slot 0 drifts left, the others right, and all drift up.
	 */
	public final void updateCells() {
		if (!lowMemory) {
			for (int i = constants[2]; i < constants[1]; i++) {
				if (cellFrame[i] != constants[9]) {
					cellFrame[i] += constants[0];
					if (cellFrame[i] >= constants[8]) {
						cellFrame[i] = constants[9];
					}
					if (i == 0) {
						cellX[i] -= constants[0];
					} else {
						cellX[i] += constants[0];
					}
					cellY[i] -= constants[0];
				}
			}
		}
	}

	/**
	 * Lazily creates the view, so the first caller must run after GridCanvas.instance exists.
	 */
	public static GameView getInstance() {
		if (instance == null) {
			instance = new GameView();
		}
		return instance;
	}

	public final void showConfirm(String okLabel, String cancelLabel, String data, String message) {
		dialogBuilder.setup(message, new Action(okLabel, this, constants[54], data), null, new Action(cancelLabel, this, constants[52], null));
		pendingDialog = dialogBuilder;
	}

	/**
	 * The tap is cancelled once the pointer moves constants[14] or more on either axis from the
	 * press point; the history index wraps after passing constants[13], so the buffer must be
	 * longer than that.
	 */
	@Override
	protected final void onPointerDragged(int x, int y) {
		if (MathUtil.abs(x - cursorDragStartX) >= constants[14] || MathUtil.abs(y - cursorDragStartY) >= constants[14]) {
			isTap = constants[2] != 0;
		}
		cursorPosX = x;
		cursorPosY = y;
		if ((cursorPathIndex += constants[0]) > constants[13]) {
			cursorPathIndex = constants[2];
		}
		cursorPathHistory[cursorPathIndex] = new Position(x, y);
	}

	/**
	 * A dialog with no actions and the waiting flag set, which handleEvent never closes, so other
	 * code has to clear it with closeDialogs.
	 */
	public static void showWaiting() {
		dialogBuilder.mode = constants[51];
		dialogBuilder.setup(Strings.waitText, null, null, null);
		pendingDialog = dialogBuilder;
		dialogBuilder.waiting = constants[0] != 0;
	}

	public static void showInfo(String s) {
		dialogBuilder.setup(s, null, new Action(Strings.okLabel, instance, constants[52], null), null);
		pendingDialog = dialogBuilder;
	}

	/**
	 * Called once input has been consumed, so presses and a pointer release count only once.
	 */
	public static void clearPressedKeys() {
		for (int i = constants[2]; i < constants[27]; i++) {
			keyPressed[i] = constants[2] != 0;
		}
		pointerReleased = constants[2] != 0;
	}

	public static void showBlockingMessage(String s) {
		dialogBuilder.mode = constants[51];
		dialogBuilder.setup(s, null, null, null);
		pendingDialog = dialogBuilder;
		dialogBuilder.waiting = constants[0] != 0;
	}

	/**
	 * The single button is placed at a fixed spot, screenWidth / constants[1] minus constants[38]
	 * across and constants[40] above the bottom; the third parameter is not read.
	 */
	public static void showActionMessage(String s, int action, Object unused) {
		dialogBuilder.setup(s, null, new Action(Strings.okLabel, instance, action, null, screenWidth / constants[1] - constants[38], screenHeight - constants[40]), null);
		pendingDialog = dialogBuilder;
	}

	/**
	 * Screen-space hit test that fires only while the pointer is down or just released; edges are
	 * inclusive, so x 10 and w 20 accept 10 through 30.
	 */
	public static boolean isPointerIn(int x, int y, int w, int h) {
		if (!pointerDown && !pointerReleased) {
			return constants[2] != 0;
		}
		if (cursorPosX >= x && cursorPosX <= x + w && cursorPosY >= y && cursorPosY <= y + h) {
			return constants[0] != 0;
		}
		return constants[2] != 0;
	}

	/**
	 * layersLoaded is not changed, but drawBackground also requires layerImages, so it falls back
	 * to a flat bgColor fill.
	 */
	public static void releaseBackground() {
		layerImages = null;
		cloudImage = null;
		skyImage = null;
	}

	/**
	 * lastKeyCode is kept only for codes in the constant ranges listed; a pending dialog then
	 * takes the key alone and clears it again, so windows and slots never see keys while a dialog
	 * is open.
	 */
	@Override
	protected final void onKeyPressed(int key) {
		lastInputTime = System.currentTimeMillis();
		if (key >= constants[36] && key <= constants[41] || key >= constants[42] && key <= constants[43]
				|| key == constants[14] || key == constants[23] || key == constants[32] || key == constants[44]) {
			lastKeyCode = key;
		}
		if (pendingDialog != null) {
			pendingDialog.handleKey(key);
			lastKeyCode = constants[2];
			return;
		}
		atualWindow.handleKey(key);
		switch (key) {
			case -39:
			case -2:
				if (atualWindow instanceof WorldScreen) {
					GameCharacter.current();
				}
				keyHeld[constants[23]] = constants[0] != 0;
				keyPressed[constants[23]] = constants[0] != 0;
				return;
			case -38:
			case -1:
				if (atualWindow instanceof WorldScreen) {
					GameCharacter.current();
				}
				keyHeld[constants[1]] = constants[0] != 0;
				keyPressed[constants[1]] = constants[0] != 0;
				return;
			case -22:
			case -7:
				keyHeld[constants[32]] = constants[0] != 0;
				keyPressed[constants[32]] = constants[0] != 0;
				return;
			case -21:
			case -6:
				keyHeld[constants[25]] = constants[0] != 0;
				keyPressed[constants[25]] = constants[0] != 0;
				return;
			// Fire with chat open goes only to the chat panel and sets no flags; otherwise auto
			// mode is changed unless WorldScreen is busy.
			case -5:
			case 10:
				if (ChatPanel.getInstance().visible) {
					ChatPanel.getInstance().handleAction(constants[45], null);
					return;
				}
				if (atualWindow instanceof WorldScreen) {
					GameCharacter.current();
				}
				if (!WorldScreen.isBusy()) {
					Settings.setAutoMode(constants[2] != 0);
				}
				keyHeld[constants[8]] = constants[0] != 0;
				keyPressed[constants[8]] = constants[0] != 0;
				return;
			case -4:
				if (atualWindow instanceof WorldScreen) {
					GameCharacter.current();
				}
				keyHeld[constants[21]] = constants[0] != 0;
				keyPressed[constants[21]] = constants[0] != 0;
				return;
			case -3:
				if (atualWindow instanceof WorldScreen) {
					GameCharacter.current();
				}
				keyHeld[constants[18]] = constants[0] != 0;
				keyPressed[constants[18]] = constants[0] != 0;
				return;
			case 35:
				keyHeld[constants[24]] = constants[0] != 0;
				keyPressed[constants[24]] = constants[0] != 0;
				return;
			case 42:
				keyHeld[constants[14]] = constants[0] != 0;
				keyPressed[constants[14]] = constants[0] != 0;
				return;
			case 48:
				keyHeld[constants[2]] = constants[0] != 0;
				keyPressed[constants[2]] = constants[0] != 0;
				return;
			case 49:
				if (atualWindow == WorldScreen.screen && canNavigate && !ChatPanel.getInstance().visible) {
					keyHeld[constants[0]] = constants[0] != 0;
					keyPressed[constants[0]] = constants[0] != 0;
				}
				return;
			case 50:
				// Presses of 2, 4, 5, 6 and 8 are also blocked by WorldScreen.inputLocked, while
				// their releases are not, so a key held before the lock is still released.
				if (atualWindow == WorldScreen.screen && canNavigate && !ChatPanel.getInstance().visible && !WorldScreen.inputLocked) {
					keyHeld[constants[1]] = constants[0] != 0;
					keyPressed[constants[1]] = constants[0] != 0;
				}
				return;
			case 51:
				if (atualWindow == WorldScreen.screen && canNavigate && !ChatPanel.getInstance().visible) {
					keyHeld[constants[13]] = constants[0] != 0;
					keyPressed[constants[13]] = constants[0] != 0;
				}
				return;
			case 52:
				if (atualWindow == WorldScreen.screen && canNavigate && !ChatPanel.getInstance().visible && !WorldScreen.inputLocked) {
					keyHeld[constants[18]] = constants[0] != 0;
					keyPressed[constants[18]] = constants[0] != 0;
				}
				return;
			case 53:
				if (atualWindow == WorldScreen.screen && canNavigate && !ChatPanel.getInstance().visible && !WorldScreen.inputLocked) {
					keyHeld[constants[8]] = constants[0] != 0;
					keyPressed[constants[8]] = constants[0] != 0;
				}
				break;
			case 54:
				if (atualWindow == WorldScreen.screen && canNavigate && !ChatPanel.getInstance().visible && !WorldScreen.inputLocked) {
					keyHeld[constants[21]] = constants[0] != 0;
					keyPressed[constants[21]] = constants[0] != 0;
				}
				return;
			case 55:
				keyHeld[constants[15]] = constants[0] != 0;
				keyPressed[constants[15]] = constants[0] != 0;
				return;
			case 56:
				if (atualWindow == WorldScreen.screen && canNavigate && !ChatPanel.getInstance().visible && !WorldScreen.inputLocked) {
					keyHeld[constants[23]] = constants[0] != 0;
					keyPressed[constants[23]] = constants[0] != 0;
				}
				return;
			case 57:
				keyHeld[constants[34]] = constants[0] != 0;
				keyPressed[constants[34]] = constants[0] != 0;
				return;
			default:
				break;
		}
	}

	/**
	 * Cloud i moves only on frames that divide by (i + constants[1]) << constants[13], so later
	 * clouds move less often; past the right edge plus half the image width a cloud re-enters at
	 * minus half its width.
	 */
	public static void updateClouds() {
		if (!lowMemory && cloudImage != null) {
			for (int i = constants[2]; i < cloudX.length; i++) {
				if (frameCounter % (i + constants[1] << constants[13]) == 0) {
					cloudX[i] += constants[0];
					if (cloudX[i] > WorldScreen.viewWidth + (Painter.getImageWidth(cloudImage) >> constants[0])) {
						cloudX[i] = -(Painter.getImageWidth(cloudImage) >> constants[0]);
					}
				}
			}
		}
	}

	/**
	 * run executes on this new thread while draw runs on the canvas paint thread, so the static
	 * fields are read from both threads.
	 */
	public final void start() {
		new Thread(this).start();
	}

	/**
	 * The directory depends on Settings.imageMode; a file that cannot be created returns null
	 * instead of throwing, which is why callers check layers and clouds for null.
	 */
	public static Image loadImage(String s) {
		String path;
		if (Settings.imageMode == constants[1]) {
			path = imageDirMode2.concat(String.valueOf(s));
		} else if (Settings.imageMode == constants[0]) {
			path = imageDirMode1.concat(String.valueOf(s));
		} else {
			path = new StringBuilder("").append(Painter.imageDir).append(s).toString();
		}
		Image image = null;
		try {
			image = Image.createImage(path);
		} catch (Exception e) {}
		return image;
	}

	@Override
	public final void handleEvent(int action, Object data) {
		// Codes not matched here, and the branches that end with break instead of return, fall
		// through to the Store action checks after the switch.
		switch (action) {
			case 1608:
				// Same call as 16081 except for the final byte flag, constants[2] here and
				// constants[0] there.
				GameService.getInstance().submitCredentials(twoInputPanel.firstField.getText(), twoInputPanel.secondField.getText(), (byte) constants[2]);
				closeDialogs();
				return;
			case 1700:
				GameService.getInstance().submitText((short) constants[12], inputPanel.field.getText(), WorldScreen.currentZone);
				closeDialogs();
				break;
			case 2024:
				Lobby.instance.open();
				return;
			case 8880:
				closeDialogs();
				splashScreen.show();
				return;
			case 8881:
				Messenger.open((String) data);
				pendingDialog = null;
				return;
			case 8882:
				pendingDialog = null;
				return;
			case 8883:
				{
					// Reads the layout showConfirmMessage builds: the short id at index 0, the
					// text at index 1.
					short shortValue = (Short) ((ItemList) data).elementAt(constants[2]);
					Messenger.send((String) ((ItemList) data).elementAt(constants[0]), shortValue);
					pendingDialog = null;
					return;
				}
			case 8884:
				closeDialogs();
				startScreen.show();
				return;
			case 8885:
				GameMidlet.instance.notifyDestroyed();
				// notifyDestroyed is followed by System.exit so the process ends even if the
				// midlet does not stop itself.
				System.exit(constants[9]);
				return;
			case 8886:
				showDialog(Strings.quitQuestion, new Action(Strings.yesLabel, instance, constants[58], null), new Action(Strings.noLabel, instance, constants[52], null));
				return;
			case 8887:
				{
					closeDialogs();
					int intValue = (Integer) data;
					GameService.getInstance().selectOption(intValue);
					return;
				}
			case 8888:
				{
					int intValue = (Integer) data;
					GameService.getInstance().confirmOption(intValue);
					closeDialogs();
					return;
				}
			case 8889:
				{
					String s = (String) data;
					closeDialogs();
					GameService.getInstance().submitName(s);
					return;
				}
			case 8890:
				closeDialogs();
				GameService.getInstance().answerInvite((Integer) data);
				return;
			case 8891:
				GameService.getInstance().answerInvite(constants[2]);
				pendingDialog = null;
				return;
			case 8898:
				GameMidlet.instance.notifyDestroyed();
				return;
			case 8899:
				TimedActions.start();
				return;
			case 9996:
				new Updater().execute();
				return;
			case 10792:
				new Updater().execute();
				return;
			case 16081:
				GameService.getInstance().submitCredentials(twoInputPanel.firstField.getText(), twoInputPanel.secondField.getText(), (byte) constants[0]);
				closeDialogs();
				return;
			case 88810:
				{
					int intValue = (Integer) data;
					closeDialogs();
					GameService.getInstance().chooseItem(intValue);
					return;
				}
			case 88811:
				closeDialogs();
				GameService.getInstance().requestRefresh();
				return;
			case 88812:
				{
					GameCharacter character = (GameCharacter) data;
					closeDialogs();
					GameService.getInstance().inviteCharacter(character.charId);
					return;
				}
			case 88813:
				{
					closeDialogs();
					TradeItem[] tradeItems = (TradeItem[]) data;
					GameService.getInstance().sendItems(tradeItems);
					return;
				}
			case 88814:
				{
					TradeItem[] tradeItems = (TradeItem[]) data;
					closeDialogs();
					GameService.getInstance().tradeItems(tradeItems);
					return;
				}
			case 88815:
				{
					WorldScreen.getInstance();
					WorldScreen.refreshMenu();
					return;
				}
			case 88816:
				GameService.getInstance().changePassword(twoInputPanel.firstField.getText(), twoInputPanel.secondField.getText());
				closeDialogs();
				return;
			case 88817:
				// Without a target the request goes with constants[2] in place of a target id.
				if (GameCharacter.current().target != null) {
					GameService.getInstance().requestInteraction((byte) constants[2], GameCharacter.current().target.info.id, listPanel.selectedIndex, constants[2]);
					return;
				}
				GameService.getInstance().requestInteraction((byte) constants[2], constants[2], listPanel.selectedIndex, constants[2]);
				return;
			case 88818:
				{
					short shortValue = (Short) data;
					GameService.getInstance().sendTextTo(shortValue, inputPanel.field.getText());
					closeDialogs();
					return;
				}
			case 88819:
				{
					short shortValue = (Short) data;
					GameService.getInstance().selectEntry(shortValue);
					WorldScreen.getInstance().closeMenu();
					return;
				}
			case 88820:
				{
					// The first option is skipped: with one option or none the request is sent at
					// once; otherwise {a, b, c} becomes list entries b and c, each carrying the
					// current selection as an Integer.
					String[] options = (String[]) data;
					if (GameCharacter.current().target == null) {
						return;
					}
					Integer selected = new Integer(listPanel.selectedIndex);
					if (options.length <= constants[0]) {
						Notification.show("", constants[0], GameCharacter.current().target);
						GameService.getInstance().requestInteraction((byte) constants[2], GameCharacter.current().target.info.id, selected.intValue(), constants[2]);
						return;
					}
					ItemList items = new ItemList();
					for (int i1 = constants[2]; i1 < options.length - constants[0]; i1++) {
						items.addElement(new Action(options[i1 + constants[0]], instance, constants[59], selected));
					}
					listPanel.setItems(items);
					listPanel.show();
					return;
				}
			case 88821:
				{
					int intValue = (Integer) data;
					Notification.show("", constants[0], GameCharacter.current().target);
					GameService.getInstance().requestInteraction((byte) constants[2], GameCharacter.current().target.info.id, intValue, listPanel.selectedIndex);
					return;
				}
			case 88822:
				{
					Notification.show("", constants[0], GameCharacter.current().target);
					GameService.getInstance().requestInteraction((byte) constants[2], GameCharacter.current().target.info.id, listPanel.selectedIndex, constants[2]);
					return;
				}
			case 88823:
				showInfo(Strings.infoNotice);
				return;
			case 88824:
				showInfo(Strings.infoHint);
				return;
			case 88825:
				showInfo(Strings.infoWarning);
				return;
			case 88826:
				showInfo(Strings.infoAlert);
				return;
			case 88827:
				showInfo(Strings.infoStatus);
				return;
			case 88828:
				showInfo(Strings.infoTip);
				return;
			case 88829:
				{
					String s;
					// Empty text is ignored; otherwise the message is sent and a wait alert
					// replaces the input dialog.
					if ((s = inputPanel.field.getText()).equals("")) {
						return;
					}
					GameService.getInstance().sendMessage(s, ((Integer) data).intValue());
					showAlert(Strings.waitText);
					return;
				}
			case 88830:
				{
					int intValue = (Integer) data;
					closeDialogs();
					GameService.getInstance().acceptRequest(intValue);
					return;
				}
			case 88831:
				{
					int intValue = (Integer) data;
					closeDialogs();
					GameService.getInstance().declineRequest(intValue);
					return;
				}
			case 88832:
				{
					String s = inputPanel.field.getText();
					closeDialogs();
					if (!s.equals("")) {
						GameService.getInstance().searchName(s);
						return;
					}
					break;
				}
			case 88833:
				{
					String s = inputPanel.field.getText();
					closeDialogs();
					if (!s.equals("")) {
						try {
							int amount = Integer.parseInt(s);
							// A deposit is sent only for amounts from 0 up to the character's
							// gold; text that does not parse is dropped silently, since the dialog
							// is already closed.
							if (GameCharacter.current().gold >= amount && amount >= 0) {
								GameService.getInstance().depositGold(amount);
								return;
							}
							InfoBox.show(Strings.notEnoughGold, constants[31], Fonts.smallFont);
							return;
						} catch (Exception e) {
							return;
						}
					}
					break;
				}
			case 88834:
				{
					String s = inputPanel.field.getText();
					closeDialogs();
					if (!s.equals("")) {
						try {
							int amount;
							// Only positive amounts are withdrawn; zero, negatives and non-numbers
							// just close the dialog.
							if ((amount = Integer.parseInt(s)) <= 0) {
								return;
							}
							GameService.getInstance().withdrawAmount(amount);
							return;
						} catch (Exception e) {
							return;
						}
					}
					break;
				}
			case 88835:
				{
					int index = Integer.parseInt((String) data);
					int quantity;
					try {
						quantity = Integer.parseInt(inputPanel.field.getText());
					} catch (NumberFormatException e) {
						quantity = 0;
					}
					pendingDialog = null;
					// Text that is not a number becomes 0 and is rejected; the quantity must be
					// below the stack size, so a stack of 5 accepts 1 to 4.
					if (quantity > 0 && quantity < GameCharacter.current().items[index].quantity) {
						GameService.getInstance().dropItem(index, quantity);
						return;
					}
					showInfo(Strings.invalidQuantity);
					return;
				}
			case 88836:
				// Reopens the text input with mode constants[21] and a send action constants[60].
				inputPanel.field.setInputMode(constants[21]);
				inputPanel.show(Strings.inputPrompt, new Action(Strings.sendLabel, instance, constants[60], null), constants[0]);
				return;
			case 88837:
				{
					String s = inputPanel.field.getText();
					closeDialogs();
					try {
						GameService.getInstance().enterCode(Integer.parseInt(s.trim()));
						return;
					} catch (Exception e) {
						return;
					}
				}
			case 88838:
				{
					String first = twoInputPanel.firstField.getText().trim();
					String second = twoInputPanel.secondField.getText().trim();
					closeDialogs();
					// Both fields need at least constants[21] characters, must parse, and both
					// values must reach constants[61]; each failure shows its own message.
					if (first.length() >= constants[21] && second.length() >= constants[21]) {
						try {
							int firstValue = Integer.parseInt(first);
							int secondValue = Integer.parseInt(second);
							if (firstValue >= constants[61] && secondValue >= constants[61]) {
								GameService.getInstance().setLimits(firstValue, secondValue);
								return;
							}
							showInfo(Strings.valueTooSmall);
							return;
						} catch (Exception e) {
							showInfo(Strings.invalidNumber);
							return;
						}
					}
					showInfo(Strings.inputTooShort);
					return;
				}
			case 88839:
				{
					String s = inputPanel.field.getText();
					closeDialogs();
					try {
						Integer.parseInt(s);
						// Only checks that the text parses; the original string, not the number,
						// goes to the confirmation.
						showChoice(Strings.confirmAmount, constants[62], s, constants[52], null);
						return;
					} catch (Exception e) {
						InfoBox.show(Strings.notANumber, constants[31], Fonts.smallFont);
						return;
					}
				}
			case 88840:
				{
					GameCharacter character = (GameCharacter) data;
					closeDialogs();
					GameService.getInstance().addFriend(character.charId);
					return;
				}
			case 88841:
				{
					GameCharacter character = (GameCharacter) data;
					closeDialogs();
					GameService.getInstance().removeFriend(character.charId);
					return;
				}
			case 88842:
				GameService.getInstance().requestList();
				return;
			case 88843:
				{
					String s = inputPanel.field.getText();
					closeDialogs();
					if (s.equals("")) {
						showInfo(Strings.emptyInput);
						return;
					}
					GameService.getInstance().submitNote(s);
					return;
				}
			case 888181:
				{
					short shortValue = (Short) data;
					GameService.getInstance().sendReply((short) shortValue, inputPanel.field.getText());
					closeDialogs();
					return;
				}
			case 888361:
				{
					String s = inputPanel.field.getText();
					closeDialogs();
					if (s.length() >= constants[21] && !s.equals("")) {
						try {
							GameService.getInstance().joinRoom(Integer.parseInt(s));
							return;
						} catch (Exception e) {
							showInfo(Strings.invalidNumber);
							return;
						}
					}
					showInfo(Strings.inputTooShort);
					return;
				}
			case 888391:
				try {
					closeDialogs();
					int value = Integer.parseInt((String) data);
					GameService.getInstance().selectServer(value);
					return;
				} catch (Exception e) {
					return;
				}
			case 2042001:
				Lobby.instance.close();
				return;
			case 2042002:
				{
					pendingDialog = null;
					// Screens are rebuilt by initScreens before the login form is shown.
					initScreens();
					LoginForm.getInstance().show();
					LoginForm.getInstance();
					return;
				}
			case 13000712:
				{
					ItemList items;
					(items = new ItemList()).addElement(new Action(firstOptionLabel, instance, constants[56], null));
					items.addElement(new Action(secondOptionLabel, instance, constants[57], null));
					listPanel.setItems(items);
					return;
				}
			case 13000713:
				return;
			case 13000714:
				return;
			default:
				break;
		}
		// Store codes are compared only when the switch has not returned.
		if (action == Store.actionBuy) {
			closeDialogs();
			Store.buy();
			return;
		}
		if (action == Store.actionRestore) {
			closeDialogs();
			Store.restore();
			return;
		}
		if (action == Store.actionCancel) {
			closeDialogs();
			Store.cancel();
			return;
		}
		if (action == Store.actionClose) {
			pendingDialog = null;
			Lobby.selection = null;
			Lobby.reload();
			return;
		}
	}

	/**
	 * Same test as isPointerIn.
	 */
	public static boolean isPointerWithin(int x, int y, int w, int h) {
		if (!pointerDown && !pointerReleased) {
			return constants[2] != 0;
		}
		if (cursorPosX >= x && cursorPosX <= x + w && cursorPosY >= y && cursorPosY <= y + h) {
			return constants[0] != 0;
		}
		return constants[2] != 0;
	}

	/**
	 * The pointer is shifted by the viewport offset so the box can be given in the viewport's
	 * content coordinates.
	 */
	public static boolean isPointerInView(int x, int y, int w, int h, Viewport view) {
		int px = cursorPosX + view.offsetX;
		int py = view.offsetY + cursorPosY;
		if (!pointerDown && !pointerReleased) {
			return constants[2] != 0;
		}
		if (px >= x && px <= x + w && py >= y && py <= y + h) {
			return constants[0] != 0;
		}
		return constants[2] != 0;
	}

	public static void showChoice(String s, int action, Object data, int cancelAction, Object cancelData) {
		choicePrefix.concat(String.valueOf(cancelAction));
		// The accept button and the unlabeled middle button send the same action and data; only
		// the third button carries the cancel action and its data.
		dialogBuilder.setup(s, new Action(Strings.acceptLabel, instance, action, data), new Action("", instance, action, data), new Action(Strings.noLabel, instance, cancelAction, cancelData));
		pendingDialog = dialogBuilder;
	}

	public static void drawLoadingIcon(int x, int y, Painter p, boolean unused) {
		// frameCounter picks the frame, and frame << constants[18] is its row in the tile sheet;
		// draw uses the same region for the countdown icon.
		int frame = frameCounter % constants[13];
		p.drawRegion(tileSheet, constants[2], frame << constants[18], constants[22], constants[22], constants[2], x, y,
				constants[13]);
	}

	/**
	 * Only sets flags; the reset itself runs in resetGame on the game thread.
	 */
	public final void requestReset() {
		suspended = constants[2] != 0;
		refreshPending = constants[0] != 0;
	}

	private static void initCells() {
		if (!lowMemory) {
			// Loads constants[13] decoration images, named decorPathPrefix + index + imageSuffix,
			// and marks both decoration slots free.
			decorImages = new Image[constants[13]];
			for (int i = constants[2]; i < constants[13]; i++) {
				decorImages[i] = loadImage(new StringBuilder(decorPathPrefix).append(i).append(imageSuffix).toString());
			}
			decorX = new int[constants[1]];
			decorY = new int[constants[1]];
			(decorFrame = new int[constants[1]])[constants[2]] = decorFrame[constants[0]] = constants[9];
		}
	}

	// Each value is packed into four characters of the decoded string
	private static void initConstants() {
		String s = constantData;
		int count = s.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			// Characters 0, 0, 1 and 44 unpack to 1 << 8 | 44 = 300; characters past the last full
			// group of four are ignored.
			constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
					| s.charAt(i * 4 + 3);
		}
	}

	@Override
	protected final void draw(Graphics g) {
		try {
			painter.graphics = g;
			// The window is painted only when not suspended; the translation and clip are then
			// reset, so the notifier, dialog, list and overlay draw in screen coordinates.
			if (atualWindow != null && !suspended) {
				atualWindow.paint(painter);
				painter.setClip(constants[2], constants[2], screenWidth, screenHeight);
			}
			painter.translate(-painter.getTranslateX(), -painter.getTranslateY());
			painter.setClip(constants[2], constants[2], screenWidth, screenHeight);
			Notifier.paint(painter);
			// A pending dialog is drawn instead of the list, matching the update order in run.
			if (pendingDialog != null) {
				pendingDialog.paint(painter);
			} else if (listPanel.visible) {
				listPanel.paint(painter);
			}
			WorldScreen.paintOverlay(painter);
			// The countdown box and its icon are drawn only while seconds remain.
			if (countdownSeconds <= 0) {
				return;
			}
			UiPainter.drawBox(constants[46], screenHeight - constants[47], screenWidth - constants[10], constants[48], painter);
			painter.drawRegion(tileSheet, constants[2], frameCounter % constants[13] << constants[18], constants[22], constants[22],
					constants[2], halfWidth, screenHeight - constants[49], constants[13]);
			Fonts.normalFont.drawString(painter, new StringBuilder(countdownPrefix).append(countdownSeconds).append("").toString(), halfWidth, screenHeight - constants[50],
					constants[1]);
			return;
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Treats input as settled once 800 ms have passed since the last key or pointer press.
	 */
	public static boolean inputSettled() {
		if (System.currentTimeMillis() - lastInputTime >= 800L) {
			return constants[0] != 0;
		}
		return constants[2] != 0;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(10L);
		} catch (InterruptedException e) {}
		// Each pass updates timers, counters, the dialog or list and the window, fires due effects
		// and resets, then repaints and sleeps; an exception makes the loop wait one second and
		// continue.
		running = constants[0] != 0;
		while (running) {
			try {
				long now;
				if ((now = System.currentTimeMillis()) - lastBlinkTime >= 780L && !blinkTick) {
					lastBlinkTime = now;
					blinkTick = constants[0] != 0;
				} else {
					blinkTick = constants[2] != 0;
				}
				// Same scheme as the blink timer, with a 7800 ms period.
				if (now - lastLongTickTime >= 7800L && !longTick) {
					lastLongTickTime = now;
					longTick = constants[0] != 0;
				} else {
					longTick = constants[2] != 0;
				}
				if (delayTicks > 0) {
					delayTicks -= constants[0];
				}
				// animFrame wraps at constants[10].
				if ((GameScreen3.animFrame += constants[0]) >= constants[10]) {
					GameScreen3.animFrame = constants[2];
				}
				// The idle close is checked only when frameCounter wraps past constants[11], not
				// on every pass.
				if ((frameCounter += constants[0]) > constants[11]) {
					// Close the application after a long idle time on the account screen
					if (System.currentTimeMillis() - lastInputTime > 20000L && atualWindow == atualScreen) {
						GameMidlet.instance.notifyDestroyed();
					}
					frameCounter = constants[2];
				}
				if (atualWindow != null) {
					if (pendingDialog != null) {
						pendingDialog.update();
					} else if (listPanel.visible) {
						listPanel.update();
						listPanel.scroll();
					}
					// Suspension stops update but not tick, so the window's tick work keeps
					// running.
					if (!suspended) {
						atualWindow.update();
					}
					atualWindow.tick();
				}
				long effectTime = System.currentTimeMillis();
				// The pending flag is cleared before the effect is shown, so an effect that fails
				// is not tried again.
				if (DelayedEffect.pending && effectTime > DelayedEffect.dueTime) {
					DelayedEffect.pending = constants[2] != 0;
					try {
						if (DelayedEffect.effectId > 0) {
							WorldScreen.getInstance().showEffect(DelayedEffect.effectId, null);
						}
					} catch (Exception e) {}
				}
				// Notifier.timer counts loop passes and hides the notifier on the pass that brings
				// it to exactly zero.
				if (Notifier.timer > 0 && (Notifier.timer -= constants[0]) == 0) {
					Notifier.hide();
				}
				if (refreshPending) {
					resetGame();
				}
				Scheduler.tick();
				Animations.update();
				Store.update();
				// tickTime is refreshed only while the countdown runs, because of the
				// short-circuit.
				if (countdownSeconds > 0 && (tickTime = System.currentTimeMillis()) - lastSecondTime >= 1000L) {
					lastSecondTime = tickTime;
					if ((countdownSeconds -= constants[0]) == 0) {
						TimedActions.onTimeout();
					}
				}
				GridCanvas.instance.repaint();
				// serviceRepaints waits until draw has finished, so painting is complete before
				// the frame time is measured.
				GridCanvas.instance.serviceRepaints();
				long elapsed;
				Settings.recordFrameTime(elapsed = System.currentTimeMillis() - now);
				long frameDelay = Settings.frameDelay;
				try {
					// The sleep fills the rest of Settings.frameDelay: a delay of 50 and a 20 ms
					// frame sleep 30 ms, and a frame of 50 ms or more still sleeps 1 ms.
					Thread.sleep(elapsed < frameDelay ? frameDelay - elapsed : 1L);
				} catch (InterruptedException e) {}
			} catch (Exception e) {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e1) {}
			}
		}
	}

	/**
	 * A side equal to constants[0] uses slot constants[2] and any other side slot constants[0];
	 * returns whether the slot was free and the animation started.
	 */
	public final boolean spawnCell(int side, int x, int y) {
		if (lowMemory) {
			return constants[2] != 0;
		}
		int slot = side == constants[0] ? constants[2] : constants[0];
		if (cellFrame[slot] != constants[9]) {
			return constants[2] != 0;
		}
		cellFrame[slot] = constants[2];
		cellX[slot] = x;
		cellY[slot] = y;
		return constants[0] != 0;
	}

	public static void initScreens() {
		// Screen size is measured again before the screens are created, since they read it;
		// startScreen, atualScreen and the input panels used by resetGame and handleEvent come
		// only from here.
		screenWidth = GridCanvas.instance.getColumns();
		screenHeight = GridCanvas.instance.getRows();
		halfWidth = screenWidth / constants[1];
		halfHeight = screenHeight / constants[1];
		atualScreen = new AccountScreen();
		startScreen = new StartScreen();
		new HelpScreen();
		inputPanel = new TextInputPanel();
		twoInputPanel = new DualChoiceMenu();
	}

	/**
	 * Shows the text with a close button and sets the waiting flag, as showWaiting does.
	 */
	public static void showAlert(String s) {
		dialogBuilder.setup(s, null, new Action(Strings.closeLabel, instance, constants[52], null), null);
		pendingDialog = dialogBuilder;
		dialogBuilder.waiting = constants[0] != 0;
	}

	private static String decodeString(byte[] data) {
		// The output is two bytes shorter than the input; each byte is mixed with its position
		// times 13 and two key bytes.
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
			// Rolling hash kept to 16 bits: bytes 65 and 66 give 65, then 65 * 31 + 66 = 2081,
			// which must equal the last two input bytes read big-endian.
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
	 * Two buttons, left and right, with no middle action.
	 */
	public static void showDialog(String s, Action left, Action right) {
		dialogBuilder.setup(s, left, null, right);
		pendingDialog = dialogBuilder;
	}

	/**
	 * The pointer is moved into world coordinates by the camera position before the inclusive box
	 * test.
	 */
	public static boolean isPointerInWorld(int x, int y, int w, int h) {
		int px = cursorPosX + WorldScreen.cameraX;
		int py = WorldScreen.cameraY + cursorPosY;
		if (!pointerDown && !pointerReleased) {
			return constants[2] != 0;
		}
		if (px >= x && px <= x + w && py >= y && py <= y + h) {
			return constants[0] != 0;
		}
		return constants[2] != 0;
	}

	public static boolean spawnDecor(int x, int y) {
		if (lowMemory) {
			return constants[2] != 0;
		}
		// Slot 0 is used when free, otherwise slot 1; when both are busy nothing spawns and false
		// comes back.
		int slot = decorFrame[constants[2]] == constants[9] ? constants[2] : constants[0];
		if (decorFrame[slot] != constants[9]) {
			return constants[2] != 0;
		}
		decorFrame[slot] = constants[2];
		decorX[slot] = x;
		decorY[slot] = y;
		return constants[0] != 0;
	}

	// Layers scroll with the camera at different rates for a parallax effect
	public static void drawBackground(Painter p) {
		if (Settings.plainBackground) {
			p.setColor(constants[2]);
			p.fillRect(constants[2], constants[2], WorldScreen.viewWidth, WorldScreen.viewHeight);
			return;
		}
		// Image modes constants[0] and constants[1] skip all layers and reach the fill at the end.
		if (Settings.imageMode != constants[0] && Settings.imageMode != constants[1]) {
			if (shakeActive) {
				// While shaking, the view flashes between two fill colours chosen by frameCounter.
				if (frameCounter % constants[14] > constants[15]) {
					p.setColor(constants[16]);
				} else {
					p.setColor(constants[2]);
				}
				p.fillRect(constants[2], constants[2], WorldScreen.viewWidth, WorldScreen.viewHeight);
				return;
			}
			if (layersLoaded && !lowMemory && layerImages != null) {
				p.setColor(bgColor);
				p.fillRect(constants[2], constants[2], WorldScreen.viewWidth, skyHeight);
				if (bgType >= 0 && bgType <= constants[0]) {
					if (layerImages[constants[2]] != null) {
						// Each tiling loop starts at minus the camera scroll modulo the tile
						// width, so the first tile begins at or left of 0 and tiles repeat until
						// past the view width.
						for (int x = -((WorldScreen.cameraX >> constants[0]) % constants[17]); x < WorldScreen.viewWidth; x += 24) {
							p.drawImage(layerImages[constants[2]], x, layer0Y, constants[2]);
						}
					}
					if (layerImages[constants[0]] != null) {
						for (int x = -((WorldScreen.cameraX >> constants[1]) % constants[17]); x < WorldScreen.viewWidth; x += 24) {
							p.drawImage(layerImages[constants[0]], x, layer1Y, constants[2]);
						}
					}
					if (layerImages[constants[13]] != null) {
						for (int x = -((WorldScreen.cameraX >> constants[18]) % constants[19]); x < WorldScreen.viewWidth; x += 64) {
							p.drawImage(layerImages[constants[13]], x, layer3Y, constants[2]);
						}
					}
					if (skyImage != null) {
						p.drawImage(skyImage, sunX, sunY, constants[13]);
					}
					if (cloudImage != null) {
						for (int i = constants[2]; i < constants[1]; i++) {
							p.drawImage(cloudImage, cloudX[i], cloudY[i], constants[13]);
						}
					}
					// In this range layer 2 is drawn last, over the sun and clouds, and the method
					// returns after it.
					if (layerImages[constants[1]] != null) {
						for (int x = -((WorldScreen.cameraX >> constants[13]) % constants[20]); x < WorldScreen.viewWidth; x += 192) {
							p.drawImage(layerImages[constants[1]], x, layer2Y, constants[2]);
						}
						return;
					}
				} else if (bgType >= constants[1] && bgType <= constants[21]) {
					if (skyImage != null) {
						p.drawImage(skyImage, sunX, sunY, constants[13]);
					}
					if (cloudImage != null) {
						for (int i = constants[2]; i < cloudX.length; i++) {
							p.drawImage(cloudImage, cloudX[i], cloudY[i], constants[13]);
						}
					}
					// Type constants[1] has only the sky and clouds.
					if (bgType != constants[1]) {
						if (layerImages[constants[13]] != null) {
							for (int x = -((WorldScreen.cameraX >> shifts[constants[13]]) % layerWidths[constants[13]]); x < WorldScreen.viewWidth; x += layerWidths[constants[13]]) {
								p.drawImage(layerImages[constants[13]], x, layer3Y, constants[2]);
							}
						}
						if (layerImages[constants[1]] != null) {
							for (int x = -((WorldScreen.cameraX >> shifts[constants[1]]) % layerWidths[constants[1]]); x < WorldScreen.viewWidth; x += layerWidths[constants[1]]) {
								p.drawImage(layerImages[constants[1]], x, layer2Y, constants[2]);
							}
						}
						if (layerImages[constants[0]] != null) {
							for (int x = -((WorldScreen.cameraX >> shifts[constants[0]]) % layerWidths[constants[0]]); x < WorldScreen.viewWidth; x += layerWidths[constants[0]]) {
								p.drawImage(layerImages[constants[0]], x, hillY, constants[2]);
							}
						}
						if (layerImages[constants[2]] != null) {
							for (int x = -((WorldScreen.cameraX >> shifts[constants[2]]) % layerWidths[constants[2]]); x < WorldScreen.viewWidth; x += layerWidths[constants[2]]) {
								p.drawImage(layerImages[constants[2]], x, groundY, constants[2]);
							}
							return;
						}
					}
				} else if (bgType >= constants[15] && bgType <= constants[22]) {
					p.setColor(bgColor);
					p.fillRect(constants[2], constants[2], WorldScreen.viewWidth, WorldScreen.viewHeight);
					if (bgType != constants[23] && layerImages[constants[13]] != null) {
						for (int x = -((WorldScreen.cameraX >> shifts[constants[13]]) % layerWidths[constants[13]]); x < WorldScreen.viewWidth; x += layerWidths[constants[13]]) {
							if (bgType != constants[24] && bgType != constants[25]) {
								p.drawImage(layerImages[constants[13]], x, layer3Y, constants[2]);
							} else {
								p.drawImage(layerImages[constants[13]], x, WorldScreen.viewHeight - Painter.getImageHeight(layerImages[constants[13]]), constants[2]);
							}
						}
					}
					if (bgType != constants[23] && bgType != constants[24] && bgType != constants[25]
							&& layerImages[constants[1]] != null) {
						if (Config7.mapId == constants[26]) {
							p.drawImage(layerImages[constants[1]], WorldScreen.viewWidth, layer2Y, constants[2]);
						} else {
							for (int x = -((WorldScreen.cameraX >> shifts[constants[1]]) % layerWidths[constants[1]]); x < WorldScreen.viewWidth; x += layerWidths[constants[1]]) {
								if (bgType == constants[27]) {
									p.drawImage(layerImages[constants[1]], x, layer2Y + constants[25], constants[2]);
								} else {
									p.drawImage(layerImages[constants[1]], x, layer2Y, constants[2]);
								}
							}
						}
					}
					if (bgType != constants[24] && bgType != constants[25] && layerImages[constants[0]] != null
							&& Config7.mapId != constants[28]) {
						for (int x = -((WorldScreen.cameraX >> shifts[constants[0]]) % layerWidths[constants[0]]); x < WorldScreen.viewWidth; x += layerWidths[constants[0]]) {
							p.drawImage(layerImages[constants[0]], x, hillY, constants[2]);
						}
					}
					if (Config7.mapId == constants[26] || Config7.mapId == constants[29]) {
						p.setColor(constants[30]);
						p.fillRect(constants[2], groundY + constants[31], WorldScreen.viewWidth, WorldScreen.viewHeight);
					}
					if (layerImages[constants[2]] != null) {
						for (int x = -((WorldScreen.cameraX >> shifts[constants[2]]) % layerWidths[constants[2]]); x < WorldScreen.viewWidth; x += layerWidths[constants[2]]) {
							p.drawImage(layerImages[constants[2]], x, groundY, constants[2]);
						}
					}
					if (cloudImage != null) {
						// For these two types the clouds are drawn constants[33] higher than their
						// stored positions.
						if (bgType != constants[32] && bgType != constants[6]) {
							for (int i = constants[2]; i < constants[1]; i++) {
								p.drawImage(cloudImage, cloudX[i], cloudY[i], constants[13]);
							}
							return;
						}
						for (int i = constants[2]; i < constants[1]; i++) {
							p.drawImage(cloudImage, cloudX[i], cloudY[i] - constants[33], constants[13]);
						}
						return;
					}
				}
				// bgTypes outside the three ranges draw only the sky fill.
				return;
			}
			// Reached when layers were never loaded, were released, or lowMemory is set: a flat
			// fill in bgColor.
			p.setColor(bgColor);
			p.fillRect(constants[2], constants[2], WorldScreen.viewWidth, WorldScreen.viewHeight);
			return;
		}
		p.setColor(constants[2]);
		p.fillRect(constants[2], constants[2], WorldScreen.viewWidth, WorldScreen.viewHeight);
	}
}
