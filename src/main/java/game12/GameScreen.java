/*
 * Acts as the game's full-screen canvas and central hub, keeping screen size, pointer and key
 * state, popup state and background layout in shared static fields that the rest of the program
 * reads directly. The static initializer decodes the string and number tables first, because every
 * later value is read from the constants table. The constructor measures the screen and loads
 * images. init() builds the menu panels, and startLoop() starts run() on its own thread. Each pass
 * of run() advances timers, updates the active dialog or list and the current scene, then repaints
 * synchronously through paint(). setLevel() computes the parallax row positions that the static
 * render() draws, and onAction() turns menu action codes into Dispatcher requests or screen
 * changes.
 */
package game12;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Painter implements Callback, Runnable {

	public static Painter2 mainMenu;
	public static GameMenuScreen gameState;
	/**
	 * Ring of recent drag positions; pointerDragged writes each new point at trailIndex, which
	 * wraps, so older points are overwritten in turn.
	 */
	private static Viewport[] sprites;
	private static Image bgImage;
	public static boolean running;
	public static boolean paused;
	private static String propertyKey;
	/**
	 * Seconds left on an on-screen countdown: run() lowers it once every 1000 ms while it is
	 * positive, starts the AppCore worker when it reaches zero, and paint() draws it only while it
	 * is above zero.
	 */
	public static int countdown;
	/**
	 * Pulse flag that run() sets for a single loop pass each time 780 ms have passed, and clears
	 * on the pass after, so readers see it true for one frame at a time.
	 */
	public static boolean blinkFlag;
	private static long lastBlinkTime;
	private static int frameIndex;
	/**
	 * Budget for the shake effect; tickShake lowers it on each call and ends shaking once it drops
	 * below zero.
	 */
	public static int timerValue;
	public static int pointerX;
	/**
	 * Vertical positions paired index by index with rowX; render passes them as the y coordinate
	 * when it draws the copies of bgImage.
	 */
	private static int[] xOffsets;
	public static int shakeTimer;
	private static int rowY2;
	public static int sceneId;
	/**
	 * Background strip per layer, filled by setLevel; a null slot means that layer is not drawn,
	 * and render checks each slot before use.
	 */
	private static Image[] rowImages;
	public static int screenHeight;
	private static String bgPathB;
	public static boolean hasTouch;
	public static boolean hasTouchWide;
	private static int trailIndex;
	/**
	 * render draws only a flat fill in the level colour until setLevel leaves this true.
	 */
	private static boolean layoutReady;
	private static String countdownPrefix;
	private static int rowY4;
	public static Image footerImage;
	public static int pointerY;
	/**
	 * Set by keyReleased for the same slots whose held flag it clears.
	 */
	private static boolean[] keyRepeatable;
	public static GameScreen instance;
	public static int screenWidth;
	/**
	 * Opened by action 8880 after the dialogs are cleared.
	 */
	private static GameScreen2 keyHandler;
	private static String debugSuffixA;
	private boolean exiting;
	private Canvas2D graphicsWrapper = new Canvas2D();
	private static int rowY3;
	private static int[] levelOffsets;
	public static LevelMenu saveManager;
	public static int halfWidth;
	public static Image coinImage;
	/**
	 * Width of each loaded row image, taken from getImageWidth; render uses it both as the tiling
	 * step and as the wrap modulus for that layer, and it stays 0 for layers without an image.
	 */
	private static int[] rowHeights;
	public static boolean soundOn;
	private static Image[] digitImages;
	public static volatile int frameTick;
	private static String rowPathA;
	private static String bannerPrefix;
	/**
	 * x coordinate of each tile animation slot, set by queueInput and moved by stepTiles;
	 * paintOverlay draws at this x.
	 */
	private int[] rowSpeeds;
	private static String debugSuffixB;
	private static String constantData;
	private static Image[][] tileImages;
	private static String rowPathPrefix;
	private static boolean debugMode;
	private static String bgPathA;
	private static String altPrefixA;
	public static long lastSecondTick;
	/**
	 * Current pressed state per logical key slot: keyPressed sets it, keyReleased clears it, and
	 * resetFlags clears every slot.
	 */
	public static boolean[] keyHeld;
	private static int rowWidth;
	private static Image cursorImage;
	private static String digitPrefix;
	private static String recordName;
	public static MessageScreen popupManager;
	public static boolean tickFlag;
	public static int animFrame;
	/**
	 * Two-slot queue filled by queueTouch; the value constants[9] marks a free slot, and
	 * queueX/queueY hold the stored point.
	 */
	private static int[] queueState;
	private static int[] queueX;
	private static String statusPrefix;
	private static long lastTimerCheck;
	public static Widget activeDialog;
	/**
	 * Latched press flags: keyPressed sets a slot together with keyHeld, but only
	 * clearVisibleCache clears them, so a press is still visible after the key is released.
	 */
	public static boolean[] visibleCache;
	private static int rowY5;
	public static int pointerDownY;
	private static String bigImagePrefix;
	public static int lastKeyCode;
	private static String imageSuffix;
	private static String extraPath;
	private static String altPrefixB;
	public static DualChoiceMenu bonusPanel;
	/**
	 * Time of the last key press or pointer release; canRepeat and the idle quit check in run()
	 * measure from it.
	 */
	private static long lastInputTime;
	public static boolean pointerDown;
	private static Image overlayImage;
	public static int pointerDownX;
	public static boolean tutorialMode;
	private static String menuLabelA;
	public static boolean shaking;
	public static Effects2 resourceCache;
	public static Image[] backgroundImages;
	public static int bgWidth;
	public static MenuScreen2 currentScene;
	private static String overlayPathB;
	/**
	 * Current frame of each tile animation slot; constants[9] means the slot is idle, and both
	 * stepTiles and paintOverlay skip idle slots.
	 */
	private int[] rowFrames;
	/**
	 * y coordinate of each tile animation slot, lowered on every stepTiles call.
	 */
	private int[] rowOffsets;
	/**
	 * Number table unpacked from constantData by initConstants; nearly every number and flag in
	 * this class is read from it, so it must be filled before any other static code runs.
	 */
	private static int[] constants;
	public static int bgHeight;
	public static int fillTick;
	private static int rowY1;
	private static String overlayPathA;
	public static boolean soundEnabled;
	public static MenuList listPanel;
	private static int rowBase;
	/**
	 * Set on pointer press and cleared by clearVisibleCache; the pointer hit tests accept a touch
	 * when either this or pointerDown is set.
	 */
	public static boolean loadTiles;
	public static boolean wideTouch;
	private static String menuLabelB;
	private static String propertyPrefix;
	public static boolean optionFlag;
	public static boolean periodicFlag;
	private static int[] queueY;
	private static int halfRowY;
	private static String tilePrefix;
	public static TextPanel inputPanel;
	private static int rowY0;
	private static String footerPath;
	public static Image[] bigImages;
	public static long lastFrameTime;
	/**
	 * Horizontal positions of the bgImage copies; updateRows moves them and wraps them around the
	 * view.
	 */
	private static int[] rowX;
	public static boolean noImages;
	public static boolean clickedFlag;
	private static String rowPathB;
	public static int halfHeight;

	static {
		// initStrings must come first because initConstants parses constantData, which initStrings
		// fills; every following line reads the resulting table.
		initStrings();
		initConstants();
		noImages = constants[2] != 0;
		tutorialMode = constants[0] != 0;
		soundOn = constants[0] != 0;
		shaking = constants[2] != 0;
		hasTouch = constants[2] != 0;
		// The three key arrays share one length, constants[27], so every slot index used by the
		// key handlers must stay below it.
		visibleCache = new boolean[constants[27]];
		keyRepeatable = new boolean[constants[27]];
		keyHeld = new boolean[constants[27]];
		sprites = new Viewport[constants[18]];
		listPanel = new MenuList();
		new SyncVector();
		trailIndex = constants[2];
		bigImages = new Image[constants[1]];
		sceneId = constants[9];
		lastInputTime = 0L;
		new SyncVector();
		soundEnabled = constants[2] != 0;
	}

	public GameScreen() {
		// Requires GameCanvas.instance to exist already, because the screen registers itself on it
		// and reads its size before anything else.
		GameCanvas.instance.setFullScreenMode(constants[0] != 0);
		GameCanvas.instance.setScreen(this);
		screenWidth = GameCanvas.instance.getColumns();
		screenHeight = GameCanvas.instance.getRows();
		halfWidth = screenWidth / constants[1];
		halfHeight = screenHeight / constants[1];
		String s;
		// debugMode depends on whether the system property value starts with propertyPrefix
		// (indexOf equal to 0); the low bit of one table entry or the other becomes the flag.
		if ((s = System.getProperty(propertyKey)) != null && s.indexOf(propertyPrefix) == 0) {
			debugMode = (constants[0] & 1) != 0;
		} else {
			debugMode = (constants[2] & 1) != 0;
		}
		// Touch flags are only raised on devices that report pointer events, and the two width
		// thresholds split touch screens into wide and narrow.
		if (GameCanvas.instance.hasPointerEvents()) {
			hasTouch = constants[0] != 0;
			if (screenWidth >= constants[3])
				wideTouch = constants[0] != 0;
			if (screenWidth < constants[4])
				hasTouchWide = constants[0] != 0;
		}
		popupManager = new MessageScreen();
		// Short screens move Painter2's panel offset and the menu bar height to table values
		// before any menu is built.
		if (screenHeight <= constants[5]) {
			Painter2.panelOffset = constants[6];
			MenuScreen2.barHeight = constants[7];
		}
		resourceCache = new Effects2();
		// The singleton is published here, before the menus and images are created further down,
		// so getInstance() returns this object from this point on.
		instance = this;
		System.gc();
		mainMenu = new Painter2();
		if (!noImages) {
			// tileImages is static and loaded only while it is still null, so building a second
			// GameScreen reuses the images already loaded.
			if (tileImages == null) {
				tileImages = new Image[constants[1]][constants[8]];
				int i = constants[2];
				while (i < constants[1]) {
					int j = constants[2];
					while (j < constants[8]) {
						// The file name joins the two indices as digits, for example prefix + "1"
						// + "2" + suffix for i=1 and j=2, so the row and frame index must each be
						// a single digit to keep names unique.
						tileImages[i][j] = loadImage(tilePrefix + i + j + imageSuffix);
						j++;
					}
					i++;
				}
			}
			rowSpeeds = new int[constants[1]];
			rowOffsets = new int[constants[1]];
			rowFrames = new int[constants[1]];
			// Marks the slots at indices constants[2] and constants[0] with the idle marker, so
			// nothing is drawn until queueInput starts them.
			rowFrames[constants[2]] = rowFrames[constants[0]] = constants[9];
		}
		// Runs after noImages is settled above, because loadTileImages only loads digit images and
		// sets up the touch queue when images are on.
		loadTileImages();
		StringTable.loadTable(constants[2]);
		TileMap.reset();
		cursorImage = loadImage(footerPath);
		// Touch devices load the big images and take bgWidth and bgHeight from the first one;
		// devices without touch may switch noImages on instead, depending on the record store
		// count.
		if (hasTouch) {
			int i = constants[2];
			while (i < constants[1]) {
				bigImages[i] = loadImage(bigImagePrefix + i + imageSuffix);
				i++;
			}
			bgWidth = Canvas2D.getImageWidth(bigImages[constants[2]]);
			bgHeight = Canvas2D.getImageHeight(bigImages[constants[2]]);
			// The second image's size is read but not stored.
			Canvas2D.getImageWidth(bigImages[constants[0]]);
			Canvas2D.getImageHeight(bigImages[constants[0]]);
		} else {
			if (RMS.count(recordName) == constants[0]) {
				noImages = constants[0] != 0;
			}
		}
		SpriteTable.loadImages();
		if (GameCanvas.instance.hasPointerEvents()) {
			new SyncVector();
		}
		MenuScreen2.updateBarHeight();
		// The key handler is created last, after all images and tables are loaded.
		keyHandler = new GameScreen2();
	}

	/**
	 * Clears every held-key slot; visibleCache and keyRepeatable are left as they are.
	 */
	public static void resetFlags() {
		int i = constants[2];
		while (i < constants[27]) {
			keyHeld[i] = constants[2] != 0;
			i++;
		}
	}

	/**
	 * Records the scene, chooses per-layer parallax shifts, then either lays out plain rows
	 * (connected2) or loads each layer's strip images and stacks their y positions from the bottom
	 * of the view upward. render() depends on every field set here, so it must run before a level
	 * is drawn. Levels not named in the switch keep the previous levelOffsets array.
	 */
	public static void setLevel(int level) {
		int layer1Shift = constants[2];
		int layer2Shift = constants[2];
		int layer3Shift = constants[2];
		sceneId = level;
		// levelOffsets holds the right-shift applied to cameraX for each layer in render; a shift
		// of s makes that layer scroll at 1/2^s of camera speed. Levels 5 and 10 give all four
		// layers the same shift, the other listed cases give them different shifts, and cases 4,
		// 6, 9 and 13 also raise the vertical layerNShift corrections.
		switch (level) {
			case 2:
				levelOffsets = new int[constants[18]];
				levelOffsets[constants[2]] = constants[0];
				levelOffsets[constants[0]] = constants[1];
				levelOffsets[constants[1]] = constants[13];
				levelOffsets[constants[13]] = constants[18];
				break;
			case 3:
				levelOffsets = new int[constants[18]];
				levelOffsets[constants[2]] = constants[0];
				levelOffsets[constants[0]] = constants[1];
				levelOffsets[constants[1]] = constants[13];
				levelOffsets[constants[13]] = constants[18];
				break;
			case 7:
				levelOffsets = new int[constants[18]];
				levelOffsets[constants[2]] = constants[0];
				levelOffsets[constants[0]] = constants[1];
				levelOffsets[constants[1]] = constants[13];
				levelOffsets[constants[13]] = constants[18];
				break;
			case 5:
				levelOffsets = new int[constants[18]];
				levelOffsets[constants[2]] = constants[0];
				levelOffsets[constants[0]] = constants[0];
				levelOffsets[constants[1]] = constants[0];
				levelOffsets[constants[13]] = constants[0];
				break;
			case 10:
				levelOffsets = new int[constants[18]];
				levelOffsets[constants[2]] = constants[0];
				levelOffsets[constants[0]] = constants[0];
				levelOffsets[constants[1]] = constants[0];
				levelOffsets[constants[13]] = constants[0];
				break;
			case 16:
				levelOffsets = new int[constants[18]];
				levelOffsets[constants[2]] = constants[0];
				levelOffsets[constants[0]] = constants[1];
				levelOffsets[constants[1]] = constants[13];
				levelOffsets[constants[13]] = constants[18];
				break;
			case 4:
				layer1Shift = constants[34];
				layer2Shift = constants[21];
				levelOffsets = new int[constants[18]];
				levelOffsets[constants[2]] = constants[0];
				levelOffsets[constants[0]] = constants[1];
				levelOffsets[constants[1]] = constants[13];
				levelOffsets[constants[13]] = constants[18];
				break;
			case 6:
				layer1Shift = constants[25];
				levelOffsets = new int[constants[18]];
				levelOffsets[constants[2]] = constants[0];
				levelOffsets[constants[0]] = constants[1];
				levelOffsets[constants[1]] = constants[13];
				levelOffsets[constants[13]] = constants[18];
				break;
			case 9:
				layer1Shift = constants[22];
				layer2Shift = constants[14];
				layer3Shift = constants[21];
				levelOffsets = new int[constants[18]];
				levelOffsets[constants[2]] = constants[0];
				levelOffsets[constants[0]] = constants[1];
				levelOffsets[constants[1]] = constants[13];
				levelOffsets[constants[13]] = constants[18];
				break;
			case 8:
				levelOffsets = new int[constants[18]];
				levelOffsets[constants[2]] = constants[0];
				levelOffsets[constants[0]] = constants[1];
				levelOffsets[constants[1]] = constants[13];
				levelOffsets[constants[13]] = constants[18];
				break;
			case 11:
				levelOffsets = new int[constants[18]];
				levelOffsets[constants[2]] = constants[0];
				levelOffsets[constants[0]] = constants[1];
				levelOffsets[constants[1]] = constants[13];
				levelOffsets[constants[13]] = constants[18];
				break;
			case 12:
				levelOffsets = new int[constants[18]];
				levelOffsets[constants[2]] = constants[0];
				levelOffsets[constants[0]] = constants[1];
				levelOffsets[constants[1]] = constants[13];
				levelOffsets[constants[13]] = constants[18];
				break;
			case 13:
				layer1Shift = constants[10];
				levelOffsets = new int[constants[18]];
				levelOffsets[constants[2]] = constants[0];
				levelOffsets[constants[0]] = constants[1];
				levelOffsets[constants[1]] = constants[13];
				levelOffsets[constants[13]] = constants[18];
				break;
			case 14:
				levelOffsets = new int[constants[18]];
				levelOffsets[constants[2]] = constants[0];
				levelOffsets[constants[0]] = constants[1];
				levelOffsets[constants[1]] = constants[13];
				levelOffsets[constants[13]] = constants[18];
				break;
			case 15:
				levelOffsets = new int[constants[18]];
				levelOffsets[constants[2]] = constants[0];
				levelOffsets[constants[0]] = constants[1];
				levelOffsets[constants[1]] = constants[13];
				levelOffsets[constants[13]] = constants[18];
				break;
		}
		// setLevel with no images
		if (GameLoop.connected2) {
			// Rows get no images here: every row y sits at the bottom of the view, and the
			// background colour comes from the table instead of the level.
			frameIndex = constants[2];
			rowImages = null;
			rowHeights = new int[constants[18]];
			bgImage = null;
			overlayImage = null;
			layoutReady = constants[2] != 0;
			rowBase = World.viewHeight;
			rowY1 = World.viewHeight;
			rowY2 = World.viewHeight;
			rowY3 = World.viewHeight;
			rowY4 = World.viewHeight;
			rowY0 = World.viewHeight;
			rowY5 = World.viewHeight;
			rowWidth = constants[13] * World.viewWidth / constants[18];
			halfRowY = rowBase / constants[13];

			rowX = new int[constants[1]];

			rowX[constants[2]] = World.viewWidth / constants[13];
			rowX[constants[0]] = constants[1] * World.viewWidth / constants[13];
			xOffsets = new int[constants[1]];

			xOffsets[constants[2]] = rowBase / constants[1] - constants[23];
			xOffsets[constants[0]] = rowBase / constants[1] + constants[23];
		}
		// setLevel with Images
		else {
			// Background colour comes from the per-level colour table; render fills the sky with
			// frameIndex.
			frameIndex = WorldData.levelColors[sceneId];
			try {
				if (!noImages) {
					rowImages = new Image[constants[18]];
					rowHeights = new int[constants[18]];
					int i = constants[2];
					while (i < constants[18]) {
						try {
							// A transition table entry equal to constants[9] means the layer has
							// no image; otherwise the file name joins prefix, layer index and
							// table value. Each layer catches its own exception, so a failed load
							// leaves only that slot null.
							if (WorldData.transitionTable[sceneId][i] != constants[9]) {
								rowImages[i] = loadImage(rowPathPrefix + i + WorldData.transitionTable[sceneId][i] + imageSuffix);
							}
						} catch (Exception localException1) {
						}
						// Only loaded images record a width; missing layers keep width 0, which is
						// safe only because render null-checks the image before it uses the width
						// as a modulus.
						if (rowImages[i] != null) {
							rowHeights[i] = Canvas2D.getImageWidth(rowImages[i]);
						}
						i++;
					}
					// Some scenes replace specific layers with fixed images, and these loads are
					// not null-checked before their widths are read.
					if (sceneId == constants[14]) {
						rowImages[constants[0]] = loadImage(rowPathB);
						rowImages[constants[1]] = loadImage(rowPathB);
						rowHeights[constants[0]] = Canvas2D.getImageWidth(rowImages[constants[0]]);
						rowHeights[constants[1]] = Canvas2D.getImageWidth(rowImages[constants[1]]);
					}
					if (sceneId == constants[25]) {
						rowImages[constants[13]] = loadImage(rowPathA);
						rowHeights[constants[13]] = Canvas2D.getImageWidth(rowImages[constants[13]]);
					}
					// For this scene the bottom row sits on the screen bottom and the next row on
					// top of it; without touch the stack is lifted by constants[26].
					if (sceneId == constants[27]) {
						if (hasTouch) {
							rowY0 = screenHeight - Canvas2D.getImageHeight(rowImages[constants[2]]);
							rowY5 = rowY0 - Canvas2D.getImageHeight(rowImages[constants[0]]);
						} else {
							rowY0 = screenHeight - Canvas2D.getImageHeight(rowImages[constants[2]]) - constants[26];
							rowY5 = rowY0 - Canvas2D.getImageHeight(rowImages[constants[0]]);
						}
					}
					if (sceneId == constants[6] && hasTouch) {
						rowY0 = screenHeight - Canvas2D.getImageHeight(rowImages[constants[2]]);
						rowY5 = rowY0 - Canvas2D.getImageHeight(rowImages[constants[0]]) + constants[12];
					}
					if (sceneId == constants[22]) {
						if (hasTouch)
							rowY0 = screenHeight - Canvas2D.getImageHeight(rowImages[constants[2]]);
						else
							rowY0 = screenHeight - Canvas2D.getImageHeight(rowImages[constants[2]]) - constants[35];
						rowY5 = rowY0 - Canvas2D.getImageHeight(rowImages[constants[0]]) + constants[12];
					}
				}
				// Scenes from 0 through constants[0] get both background and overlay images; other
				// scenes start without them and may get one from the checks below.
				if (sceneId >= 0 && sceneId <= constants[0]) {
					bgImage = loadImage(bgPathA);
					overlayImage = loadImage(bgPathB);
				} else {
					bgImage = null;
					overlayImage = null;
				}
				if (sceneId == constants[1]) {
					bgImage = loadImage(overlayPathA);
					overlayImage = loadImage(overlayPathB);
				}
				if (sceneId == constants[15] || sceneId == constants[24] || sceneId == constants[25]) {
					if (TileMap.variant == constants[31]) {
						bgImage = null;
					} else {
						bgImage = loadImage(bgPathA);
					}
				}
				// Compares the level argument, which equals sceneId here; the extra image replaces
				// any bgImage chosen above.
				if (level == constants[32] || level == constants[6]) {
					bgImage = loadImage(extraPath);
				}
			} catch (Exception localException2) {
			}
			// layoutReady is first set from one table entry and, when images are enabled, from
			// another; render shows only a flat fill unless it ends up true.
			layoutReady = constants[2] != 0;

			if (!noImages) {
				layoutReady = constants[0] != 0;
				if (rowImages[constants[2]] != null && rowImages[constants[0]] != null && rowImages[constants[1]] != null) {
					// rowBase becomes the top of the three bottom strips stacked together,
					// adjusted by constants[24], which gives the height of the sky fill.
					rowBase = World.viewHeight - (Canvas2D.getImageHeight(rowImages[constants[2]]) + Canvas2D.getImageHeight(rowImages[constants[0]]) + Canvas2D.getImageHeight(rowImages[constants[1]])) + constants[24];
				}
				if (rowImages[constants[2]] != null) {
					// Rows stack upward: with viewHeight 320, a row-0 strip 40 px high gives rowY1
					// = 280, and a 60 px row-1 strip then gives rowY2 = 220.
					rowY1 = World.viewHeight - Canvas2D.getImageHeight(rowImages[constants[2]]);
				}
				if (rowImages[constants[0]] != null) {
					rowY2 = rowY1 - Canvas2D.getImageHeight(rowImages[constants[0]]);
				}
				if (rowImages[constants[1]] != null) {
					rowY3 = rowY2 - Canvas2D.getImageHeight(rowImages[constants[1]]);
				}
				if (rowImages[constants[13]] != null) {
					rowY4 = rowY2 - Canvas2D.getImageHeight(rowImages[constants[13]]) - constants[14];
				}
				// Mid-range scenes rebuild the stack from rowY0, adding the per-level layer shifts
				// at each step, and rowBase follows the top of the stack.
				if (sceneId >= constants[1] && sceneId <= constants[32]) {
					int y;
					rowY0 = y = World.viewHeight - Canvas2D.getImageHeight(rowImages[constants[2]]);
					if (rowImages[constants[0]] != null) {
						y = y - Canvas2D.getImageHeight(rowImages[constants[0]]) + layer1Shift;
					}
					rowY5 = y;
					if (rowImages[constants[13]] != null) {
						y = y - Canvas2D.getImageHeight(rowImages[constants[13]]) + layer3Shift;
					}
					rowY4 = y;
					rowBase = y;
					if (rowImages[constants[1]] != null) {
						rowY3 = rowY5 - Canvas2D.getImageHeight(rowImages[constants[1]]) + layer2Shift;
					}
					if (sceneId == constants[1]) {
						rowBase = screenHeight;
					}
				}
			}
			int shift;
			if ((sceneId >= constants[1]) && (sceneId <= constants[25])) {
				// shift pushes the whole layout down so the chosen row starts at a fixed fraction
				// of the view height; for example a target of 200 with the row at 150 moves every
				// row down 50.
				shift = constants[1] * World.viewHeight / constants[13] - rowY5;
			} else {
				shift = constants[1] * World.viewHeight / constants[13] - rowY2;
			}
			// A negative shift (row already below the target) is clamped, so rows are never moved
			// up.
			if (shift < 0) {
				shift = constants[2];
			}
			if ((TileMap.variant == constants[36]) && (TileMap.variant == constants[37])) {
				rowY0 = rowY0 + shift;
			}
			if ((sceneId >= constants[1]) && (sceneId <= constants[21])) {
				rowY5 = rowY5 + shift;
			}
			rowBase = rowBase + shift;
			rowY1 = rowY1 + shift;
			rowY2 = rowY2 + shift;
			rowY3 = rowY3 + shift;
			rowY4 = rowY4 + shift;
			// The two bgImage copies are placed horizontally across the view, with y values offset
			// either side of half of rowBase.
			rowWidth = constants[13] * World.viewWidth / constants[18];
			halfRowY = rowBase / constants[13];
			rowX = new int[constants[1]];
			xOffsets = new int[constants[1]];
			rowX[constants[2]] = World.viewWidth / constants[13];
			xOffsets[constants[2]] = rowBase / constants[1] - constants[23];
			rowX[constants[0]] = constants[1] * World.viewWidth / constants[13];
			xOffsets[constants[0]] = rowBase / constants[1] + constants[23];
			// This scene uses constants[8] copies of bgImage, with hand-placed x and y values,
			// instead of the usual two.
			if (sceneId == constants[1]) {
				halfRowY = rowBase / constants[8];
				rowX = new int[constants[8]];
				xOffsets = new int[constants[8]];
				rowX[constants[2]] = World.viewWidth / constants[13];
				xOffsets[constants[2]] = rowBase / constants[13] - constants[38];
				rowX[constants[0]] = constants[13] * World.viewWidth / constants[18];
				xOffsets[constants[0]] = rowBase / constants[13] + constants[25];
				rowX[constants[1]] = World.viewWidth / constants[13] - constants[6];
				xOffsets[constants[1]] = rowBase / constants[13] + constants[25];
				rowX[constants[13]] = World.viewWidth / constants[6];
				xOffsets[constants[13]] = rowBase / constants[1] + constants[25];
				rowX[constants[18]] = constants[1] * World.viewWidth / constants[13] + constants[39];
				xOffsets[constants[18]] = rowBase / constants[13] + constants[25];
			}
			if (!noImages) {
				// Last per-scene corrections, applied after the shift, so these rows do not get
				// the shift added.
				if (sceneId == constants[23]) {
					rowY0 = rowY5 = World.worldWidth - constants[40];
				}
				if (sceneId == constants[14]) {
					if (rowImages[constants[13]] != null) {
						rowY4 = rowY3 - Canvas2D.getImageHeight(rowImages[constants[13]]);
					}
				}
				if (sceneId == constants[24] || sceneId == constants[25]) {
					rowY4 = constants[2];
				}
			}
		}
	}

	/**
	 * Fills every path, prefix and label field and the packed number data; the static initializer
	 * calls this before initConstants because that method reads constantData.
	 */
	private static void initStrings() {
		propertyKey = decodeString(new byte[] {});
		propertyPrefix = decodeString(new byte[] {});
		tilePrefix = decodeString(new byte[] {});
		imageSuffix = decodeString(new byte[] {});
		footerPath = decodeString(new byte[] {});
		bigImagePrefix = decodeString(new byte[] {});
		recordName = decodeString(new byte[] {12, -80, 11, -76, 116, -26, 119, 78, -64, 74,
				0, -12});
		statusPrefix = decodeString(new byte[] {});
		debugSuffixA = decodeString(new byte[] {});
		debugSuffixB = decodeString(new byte[] {});
		rowPathPrefix = decodeString(new byte[] {});
		rowPathB = decodeString(new byte[] {});
		rowPathA = decodeString(new byte[] {});
		bgPathA = decodeString(new byte[] {});
		bgPathB = decodeString(new byte[] {});
		overlayPathA = decodeString(new byte[] {});
		overlayPathB = decodeString(new byte[] {});
		extraPath = decodeString(new byte[] {});
		countdownPrefix = decodeString(new byte[] {});
		bannerPrefix = decodeString(new byte[] {});
		altPrefixA = decodeString(new byte[] {});
		altPrefixB = decodeString(new byte[] {});
		digitPrefix = decodeString(new byte[] {});
		menuLabelA = decodeString(new byte[] {});
		menuLabelB = decodeString(new byte[] {});

		constantData = decodeString(new byte[] {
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
				-78, 104, 127, 63, -32, 100, -108, 82 });
	}

	/**
	 * Draws one frame of the cursor sheet at (x, y); the frame cycles with animFrame over
	 * constants[13] frames, and each frame's source y is the frame index shifted left by
	 * constants[18].
	 */
	public static void drawFrame(int x, int y, Canvas2D g, boolean lowRes) {
		int f = animFrame % constants[13];
		g.drawRegion(cursorImage, constants[2], f << constants[18], constants[22],
				constants[22], constants[2], x, y, constants[13]);
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
	private static String decodeString(byte[] input) {
		int length = input.length - 2;
		byte[] output = new byte[length];
		byte[] key = {};
		for (int pos = 0; pos < length; pos++) {
			output[pos] = (byte) ((((input[pos] & 0xFF) ^ ((pos * 13) & 0xFF) ^ (key[(pos * 7 + 3) & 0xF] & 0xFF))
					- (key[pos & 0xF] & 0xFF)) & 0xFF);
		}

		// Rolling hash over the decoded bytes, h = (h*31 + b) mod 65536; for bytes 1 and 2 it
		// gives 1*31 + 2 = 33.
		int checksum = 0;
		for (int ix = 0; ix < length; ix++) {
			checksum = ((checksum * 31) + (output[ix] & 0xFF)) & 0xFFFF;
		}
		// The two trailing input bytes form the expected hash high byte first, so bytes 0x00, 0x21
		// stand for 33.
		if (checksum != (((input[length] & 0xFF) << 8) | (input[length + 1] & 0xFF))) {
			return "";
		}

		try {
			// The bytes are read as UTF-8; an unsupported encoding also yields "".
			return new String(output, 0, length, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Prefixes the path according to GameLoop.countR: one of two alternate prefixes, or else the
	 * Canvas2D scale, so with scale 2 "/a.png" becomes "2/a.png". Returns null if the image cannot
	 * be created, so callers must check for null.
	 */
	public static Image loadImage(String path) {
		String cfgPath;
		if (GameLoop.countR == constants[1]) {
			cfgPath = altPrefixA.concat(String.valueOf(path));
		} else {
			if (GameLoop.countR == constants[0]) {
				cfgPath = altPrefixB.concat(String.valueOf(path));
			} else
				cfgPath = "" + Canvas2D.scale + path;
		}
		Image img = null;
		try {
			img = Image.createImage(cfgPath);
		} catch (Exception localException1) {
		}
		return img;
	}

	public static void showMessage(String message) {
		// The popup's countdown is reset before it is shown; setting activeDialog makes keyPressed
		// send keys to the popup and makes paint draw it.
		popupManager.countdown = constants[2];
		popupManager.show(message, null, new MenuItem(StringTable.closeLabel,
				instance, constants[53], null), null);
		activeDialog = popupManager;
	}

	/**
	 * Resets the state of the text input panels and drops activeDialog, so keys and painting go
	 * back to the current scene or list.
	 */
	public static void clearDialogs() {
		if (inputPanel != null) {
			inputPanel.panel.setState(constants[51]);
		}
		if (bonusPanel != null) {
			bonusPanel.leftPanel.setState(constants[51]);
			bonusPanel.rightPanel.setState(constants[51]);
		}
		activeDialog = null;
	}

	/**
	 * Draws the current frame of each running tile animation at its stored position, skipping idle
	 * slots and any slot outside the camera view.
	 */
	public final void paintOverlay(Canvas2D g) {
		if (!noImages) {
			int i = constants[2];
			while (i < constants[1]) {
				if (rowFrames[i] != constants[9]) {
					if (isInView(rowSpeeds[i], rowOffsets[i])) {
						g.drawImage(tileImages[i][rowFrames[i]],
								rowSpeeds[i],
								rowOffsets[i],
								constants[13]);
					}
				}
				i++;
			}
		}
	}

	/**
	 * Builds the status text from statusPrefix, the app name and version, and, in debug mode only,
	 * a suffix chosen by soundOn, then sends it through Config.
	 */
	public static void sendStatus(int eventType) {
		String text = statusPrefix + GameMidlet.appName + ":"
				+ GameMidlet.appVersion;
		if (debugMode) {
			if (!soundOn) {
				text = text + debugSuffixA;
			} else {
				text = text + debugSuffixB;
			}
		}
		Config.instance().sendText(text);
	}

	public static void showHelp() {
		showAlert(StringTable.confirmLabel);
	}

	/**
	 * The first button fires constants[54] and carries label3 as its extra; the other button fires
	 * constants[52] with no extra.
	 */
	public final void showTwoChoice(String label1, String label2, String label3,
			String message) {
		popupManager.show(message, new MenuItem(label1, this, constants[54],
				label3), null, new MenuItem(label2, this, constants[52], null));
		activeDialog = popupManager;
	}

	/**
	 * World-space bounds test with inclusive edges; the bottom limit is extended by constants[46]
	 * so items just below the view still count as visible.
	 */
	public static boolean isInView(int i, int j) {
		if (i < World.cameraX) {
			return constants[2] != 0;
		}
		if (i > World.cameraX + World.viewWidth) {
			return constants[2] != 0;
		}
		if (j < World.cameraY) {
			return constants[2] != 0;
		}
		if (j > World.cameraY + World.viewHeight + constants[46]) {
			return constants[2] != 0;
		}
		return constants[0] != 0;
	}

	public static void showPopup(String msg, MenuItem action) {
		popupManager.show(msg, null, action, null);
		activeDialog = popupManager;
	}

	/**
	 * Stores the touch point and raises loadTiles, which the hit tests accept as a press;
	 * focusMode is set to the table's marker value.
	 */
	@Override
	protected final void pointerPressed(int i, int j) {
		GameScreen.pointerDown = constants[2] != 0;
		loadTiles = constants[0] != 0;
		MenuScreen2.focusMode = constants[9];
		pointerX = i;
		pointerY = j;
	}

	/**
	 * Runs on the loop thread when exiting is set. It clears exiting first, so each requestExit
	 * gives one reset. It then shows the save menu, clears unit and world state, rebuilds the
	 * world at the start level and empties the four pending queues. An exception part way stops
	 * the remaining steps silently.
	 */
	public void resetSession() {
		exiting = constants[2] != 0;
		saveManager.show();
		try {
			Unit.resetStatics();
			World.clearWorld();
			World.resetWorld();
			clearDialogs();
			MessagePanel.hide();
			World.initWorld(constants[0] != 0);
			World.cameraX = constants[12];
			setLevel(TileMap.startLevel);
			World.pendingA.removeAllElements();
			World.pendingB.removeAllElements();
			World.pendingC.removeAllElements();
			World.pendingD.removeAllElements();
			Unit.animData = null;
		} catch (Exception localException1) {
		}
	}

	/**
	 * Must be called once per tick while shaking; the shake ends on the call that takes timerValue
	 * below zero.
	 */
	public static void tickShake() {
		if (shaking) {
			timerValue -= constants[0];
			if (timerValue < 0) {
				shaking = constants[2] != 0;
			}
		}
	}

	/**
	 * Records the release point as both the current and the reference point, and marks a click;
	 * pointerDragged measures its threshold from pointerDownX/Y, which are stored here.
	 */
	@Override
	protected final void pointerReleased(int x, int y) {
		GameScreen.pointerDown = constants[0] != 0;
		clickedFlag = constants[0] != 0;
		lastInputTime = System.currentTimeMillis();
		pointerDownX = x;
		pointerDownY = y;
		pointerX = x;
		pointerY = y;
	}

	/**
	 * Clears held flags for released keys. Negative codes are device navigation, fire and soft
	 * keys; 48 to 57 are the character codes of '0' to '9', 35 is '#', 42 is '*' and 10 is a
	 * newline. Most digits are cleared only while the game scene has focus in tutorial mode and
	 * Guard is unlocked, so a digit held when leaving that state keeps its flag until resetFlags.
	 */
	@Override
	protected final void keyReleased(int keyCode) {
		lastKeyCode = constants[2];
		switch (keyCode) {
			case -1:
			case -38:
				keyHeld[constants[1]] = constants[2] != 0;
				return;
			case -3:
				keyHeld[constants[18]] = constants[2] != 0;
				return;
			case -4:
				keyHeld[constants[21]] = constants[2] != 0;
				return;
			case -2:
			case -39:
				keyHeld[constants[23]] = constants[2] != 0;
				return;
			case -21:
			case -6:
				keyHeld[constants[25]] = constants[2] != 0;
				keyRepeatable[constants[25]] = constants[0] != 0;
				return;
			case -22:
			case -7:
				keyHeld[constants[32]] = constants[2] != 0;
				keyRepeatable[constants[32]] = constants[0] != 0;
				return;
			case -5:
			case 10:
				keyHeld[constants[8]] = constants[2] != 0;
				keyRepeatable[constants[8]] = constants[0] != 0;
				return;
			case 35:
				keyHeld[constants[24]] = constants[2] != 0;
				keyRepeatable[constants[24]] = constants[0] != 0;
				return;
			case 42:
				keyHeld[constants[14]] = constants[2] != 0;
				keyRepeatable[constants[14]] = constants[0] != 0;
				return;
			case 48:
				keyHeld[constants[2]] = constants[2] != 0;
				keyRepeatable[constants[2]] = constants[0] != 0;
				return;
			case 49:
				if ((currentScene == World.gameScene) && (tutorialMode)
						&& (!Guard.instance().locked)) {
					keyHeld[constants[0]] = constants[2] != 0;
					keyRepeatable[constants[0]] = constants[0] != 0;
				}
				return;
			case 50:
				if ((currentScene == World.gameScene) && (tutorialMode)
						&& (!Guard.instance().locked)) {
					keyHeld[constants[1]] = constants[2] != 0;
					keyRepeatable[constants[1]] = constants[0] != 0;
				}
				return;
			case 51:
				if ((currentScene == World.gameScene) && (tutorialMode)
						&& (!Guard.instance().locked)) {
					keyHeld[constants[13]] = constants[2] != 0;
					keyRepeatable[constants[13]] = constants[0] != 0;
				}
				return;
			case 52:
				if ((currentScene == World.gameScene) && (tutorialMode)
						&& (!Guard.instance().locked)) {
					keyHeld[constants[18]] = constants[2] != 0;
					keyRepeatable[constants[18]] = constants[0] != 0;
				}
				return;
			case 53:
				if ((currentScene == World.gameScene) && (tutorialMode)
						&& (!Guard.instance().locked)) {
					keyHeld[constants[8]] = constants[2] != 0;
					keyRepeatable[constants[8]] = constants[0] != 0;
				}
				return;
			case 54:
				if ((currentScene == World.gameScene) && (tutorialMode)
						&& (!Guard.instance().locked)) {
					keyHeld[constants[21]] = constants[2] != 0;
					keyRepeatable[constants[21]] = constants[0] != 0;
				}
				return;
			case 55:
				keyHeld[constants[15]] = constants[2] != 0;
				keyRepeatable[constants[15]] = constants[0] != 0;
				return;
			case 56:
				if ((currentScene == World.gameScene) && (tutorialMode)
						&& (!Guard.instance().locked)) {
					keyHeld[constants[23]] = constants[2] != 0;
					keyRepeatable[constants[23]] = constants[0] != 0;
				}
				return;
			case 57:
				keyHeld[constants[34]] = constants[2] != 0;
				keyRepeatable[constants[34]] = constants[0] != 0;
				return;
		}
	}

	/**
	 * Advances each running tile animation by one frame and returns it to idle after the last
	 * frame, which keeps the frame index inside tileImages. Slot 0 drifts left, the other slots
	 * drift right, and all of them rise.
	 */
	public final void stepTiles() {
		if (!noImages) {
			int i = constants[2];
			while (i < constants[1]) {
				if (rowFrames[i] != constants[9]) {
					rowFrames[i] += constants[0];
					if (rowFrames[i] >= constants[8]) {
						rowFrames[i] = constants[9];
					}
					if (i == 0)
						rowSpeeds[i] -= constants[0];
					else {
						rowSpeeds[i] += constants[0];
					}
					rowOffsets[i] -= constants[0];
				}
				i++;
			}
		}
	}

	/**
	 * Lazy singleton; the first call runs the full constructor, with its image loading, on the
	 * calling thread.
	 */
	public static GameScreen getInstance() {
		if (instance == null) {
			instance = new GameScreen();
		}
		return instance;
	}

	@Override
	protected final void pointerDragged(int x, int y) {
		// a move beyond the threshold cancels the pending click
		if (MathUtil.abs(x - pointerDownX) >= constants[14]
				|| MathUtil.abs(y - pointerDownY) >= constants[14]) {
			clickedFlag = constants[2] != 0;
		}
		pointerX = x;
		pointerY = y;
		// trailIndex wraps to the start once it passes constants[13], so sprites must have more
		// than constants[13] slots.
		if ((trailIndex += constants[0]) > constants[13]) {
			trailIndex = constants[2];
		}
		sprites[trailIndex] = new Viewport(x, y);
	}

	/**
	 * Shows a popup with no buttons; blocking is set after show(), so it is the last value the
	 * popup sees.
	 */
	public static void showBlockingNotice() {
		popupManager.countdown = constants[51];
		popupManager.show(StringTable.confirmLabel, null, null, null);
		activeDialog = popupManager;
		popupManager.blocking = constants[0] != 0;
	}

	public static void showInfoKey(String message) {
		popupManager.show(message, null, new MenuItem(StringTable.okLabel,
				instance, constants[52], null), null);
		activeDialog = popupManager;
	}

	/**
	 * Clears every latched press and the pointer-press latch; keyHeld is left as it is.
	 */
	public static void clearVisibleCache() {
		int i = constants[2];
		while (i < constants[27]) {
			visibleCache[i] = constants[2] != 0;
			i++;
		}
		loadTiles = constants[2] != 0;
	}

	public static void showBlockingMessage(String message) {
		popupManager.countdown = constants[51];
		popupManager.show(message, null, null, null);
		activeDialog = popupManager;
		popupManager.blocking = constants[0] != 0;
	}

	/**
	 * The OK button is placed near the bottom centre of the screen and fires the given action with
	 * no extra.
	 */
	public static void showActionMessage(String message, int action, Object extra) {
		popupManager.show(message, null, new MenuItem(StringTable.okLabel, instance, action, null,
				screenWidth / constants[1] - constants[38], screenHeight - constants[40]), null);
		activeDialog = popupManager;
	}

	/**
	 * Inclusive rectangle test in screen coordinates, so x=10 and width=20 accept pointer x from
	 * 10 through 30; it fails whenever neither pointerDown nor loadTiles is set.
	 */
	public static boolean isPointerIn(int x, int y, int width, int height) {
		if ((!pointerDown) && (!loadTiles)) {
			return constants[2] != 0;
		}
		if ((pointerX >= x) && (pointerX <= x + width) && (pointerY >= y)
				&& (pointerY <= y + height)) {
			return constants[0] != 0;
		}
		return constants[2] != 0;
	}

	public static boolean isPointerInArea(int x, int y, int width, int height) {
		if ((!pointerDown) && (!loadTiles)) {
			return constants[2] != 0;
		}
		if ((pointerX >= x) && (pointerX <= x + width) && (pointerY >= y)
				&& (pointerY <= y + height)) {
			return constants[0] != 0;
		}
		return constants[2] != 0;
	}

	/**
	 * Adds the view's scroll offset so the rectangle is in content coordinates; a pointer at y 50
	 * with scrollY 100 is tested at 150.
	 */
	public static boolean isPointerInView(int x, int y, int width, int height, ScrollView view) {
		int px = pointerX + view.scrollX;
		int py = view.scrollY + pointerY;
		if ((!pointerDown) && (!loadTiles)) {
			return constants[2] != 0;
		}
		if ((px >= x) && (px <= x + width) && (py >= y) && (py <= y + height)) {
			return constants[0] != 0;
		}
		return constants[2] != 0;
	}

	/**
	 * The vector holds the short first and the string second, the layout that case 8883 in
	 * onAction reads; the second button fires constants[52].
	 */
	public final void showChoice(String s1, String s2, short s3, String s4,
			String s5) {
		SyncVector localSyncVector;
		(localSyncVector = new SyncVector()).addElement(s3);
		localSyncVector.addElement(s4);
		popupManager.show(s5,
				new MenuItem(s1, this, constants[55],
						localSyncVector), null, new MenuItem(s2,
						this, constants[52], null));
		activeDialog = popupManager;
	}

	/**
	 * Drops the level images; render then shows only a flat fill until setLevel loads them again.
	 */
	public static void clearImages() {
		rowImages = null;
		bgImage = null;
		overlayImage = null;
	}

	@Override
	protected final void keyPressed(int keyCode) {
		lastInputTime = System.currentTimeMillis();
		// lastKeyCode is recorded only for codes in these ranges and values; other keys leave the
		// earlier value.
		if (((keyCode >= constants[36]) && (keyCode <= constants[41]))
				|| ((keyCode >= constants[42]) && (keyCode <= constants[43]))
				|| (keyCode == constants[14]) || (keyCode == constants[23])
				|| (keyCode == constants[32]) || (keyCode == constants[44])) {
			lastKeyCode = keyCode;
		}
		// An open dialog takes the key on its own: the scene is not told and no held flag is set.
		if (activeDialog != null) {
			activeDialog.handleKey(keyCode);
			lastKeyCode = constants[2];
			return;
		}
		// The scene handles the key before the held and latched flags are updated below.
		currentScene.handleKey(keyCode);
		switch (keyCode) {
			case -1:
			case -38:
				if ((currentScene instanceof World)) {
					Unit.getInstance();
				}
				keyHeld[constants[1]] = (constants[0] != 0);
				visibleCache[constants[1]] = (constants[0] != 0);
				return;
			case -3:
				if ((currentScene instanceof World)) {
					Unit.getInstance();
				}
				keyHeld[constants[18]] = (constants[0] != 0);
				visibleCache[constants[18]] = (constants[0] != 0);
				return;
			case -4:
				if ((currentScene instanceof World)) {
					Unit.getInstance();
				}
				keyHeld[constants[21]] = (constants[0] != 0);
				visibleCache[constants[21]] = (constants[0] != 0);
				return;
			case -2:
			case -39:
				if ((currentScene instanceof World)) {
					Unit.getInstance();
				}
				keyHeld[constants[23]] = (constants[0] != 0);
				visibleCache[constants[23]] = (constants[0] != 0);
				return;
			case -21:
			case -6:
				keyHeld[constants[25]] = (constants[0] != 0);
				visibleCache[constants[25]] = (constants[0] != 0);
				return;
			case -22:
			case -7:
				keyHeld[constants[32]] = (constants[0] != 0);
				visibleCache[constants[32]] = (constants[0] != 0);
				return;
			case -5:
			case 10:
				// While Guard is locked, fire sends constants[45] to Guard and skips the scene
				// logic and the held flag.
				if (Guard.instance().locked) {
					Guard.instance().onAction(constants[45], null);
					return;
				}
				if ((currentScene instanceof World)) {
					Unit.getInstance();
				}
				// When the world is not ready, fire calls moveToTarget before the flag is set.
				if (!World.isReady()) {
					GameLoop.moveToTarget(constants[2] != 0);
				}
				keyHeld[constants[8]] = (constants[0] != 0);
				visibleCache[constants[8]] = (constants[0] != 0);
				return;
			case 35:
				keyHeld[constants[24]] = (constants[0] != 0);
				visibleCache[constants[24]] = (constants[0] != 0);
				return;
			case 42:
				keyHeld[constants[14]] = (constants[0] != 0);
				visibleCache[constants[14]] = (constants[0] != 0);
				return;
			case 48:
				keyHeld[constants[2]] = (constants[0] != 0);
				visibleCache[constants[2]] = (constants[0] != 0);
				return;
			case 49:
				if ((currentScene == World.gameScene) && (tutorialMode)
						&& (!Guard.instance().locked)) {
					keyHeld[constants[0]] = (constants[0] != 0);
					visibleCache[constants[0]] = (constants[0] != 0);
				}
				return;
			case 50:
				// Digits 2, 4, 5, 6 and 8 also require World.tutorialActive to be off, while 1 and
				// 3 do not.
				if ((currentScene == World.gameScene) && (tutorialMode)
						&& (!Guard.instance().locked)
						&& (!World.tutorialActive)) {
					keyHeld[constants[1]] = (constants[0] != 0);
					visibleCache[constants[1]] = (constants[0] != 0);
				}
				return;
			case 51:
				if ((currentScene == World.gameScene) && (tutorialMode)
						&& (!Guard.instance().locked)) {
					keyHeld[constants[13]] = (constants[0] != 0);
					visibleCache[constants[13]] = (constants[0] != 0);
				}
				return;
			case 52:
				if ((currentScene == World.gameScene) && (tutorialMode)
						&& (!Guard.instance().locked)
						&& (!World.tutorialActive)) {
					keyHeld[constants[18]] = (constants[0] != 0);
					visibleCache[constants[18]] = (constants[0] != 0);
				}
				return;
			case 53:
				if ((currentScene == World.gameScene) && (tutorialMode)
						&& (!Guard.instance().locked)
						&& (!World.tutorialActive)) {
					keyHeld[constants[8]] = (constants[0] != 0);
					visibleCache[constants[8]] = (constants[0] != 0);
				}
				return;
			case 54:
				if ((currentScene == World.gameScene) && (tutorialMode)
						&& (!Guard.instance().locked)
						&& (!World.tutorialActive)) {
					keyHeld[constants[21]] = (constants[0] != 0);
					visibleCache[constants[21]] = (constants[0] != 0);
				}
				return;
			case 55:
				keyHeld[constants[15]] = (constants[0] != 0);
				visibleCache[constants[15]] = (constants[0] != 0);
				return;
			case 56:
				if ((currentScene == World.gameScene) && (tutorialMode)
						&& (!Guard.instance().locked)
						&& (!World.tutorialActive)) {
					keyHeld[constants[23]] = (constants[0] != 0);
					visibleCache[constants[23]] = (constants[0] != 0);
				}
				return;
			case 57:
				keyHeld[constants[34]] = (constants[0] != 0);
				visibleCache[constants[34]] = (constants[0] != 0);
				return;
		}
	}

	/**
	 * Scrolls the bgImage copies to the right. Copy i moves only on frames where animFrame is a
	 * multiple of (i + constants[1]) << constants[13], so later copies drift more slowly. A copy
	 * that passes the right edge by half the image width restarts half an image left of the
	 * screen: with a 100 px image it jumps back to -50.
	 */
	public static void updateRows() {
		if ((noImages) || (bgImage == null)) {
			return;
		}
		int i = constants[2];
		while (i < rowX.length) {
			if (animFrame % ((i + constants[1]) << constants[13]) == 0) {
				rowX[i] += constants[0];
				if (rowX[i] > World.viewWidth
						+ (Canvas2D.getImageWidth(bgImage) >> constants[0])) {
					rowX[i] = -(Canvas2D.getImageWidth(bgImage) >> constants[0]);
				}
			}
			i++;
		}
	}

	/**
	 * Starts run() on a new thread; calling it twice starts two loops sharing the same static
	 * state.
	 */
	public final void startLoop() {
		new Thread(this).start();
	}

	@Override
	public final void onAction(int action, Object extra) {
		switch (action) {
		// Both 1608 and 16081 send the bonus panel pair; they differ only in the flag byte taken
		// from the table.
		case 1608:
			Dispatcher.instance().sendPair(bonusPanel.leftPanel.getText(),
					bonusPanel.rightPanel.getText(), (byte) constants[2]);
			clearDialogs();
			return;
		// Uses break rather than return, so after sending the action id is also compared against
		// the Navigator ids.
		case 1700:
			Dispatcher.instance().sendShortWithText((short) constants[12],
					inputPanel.panel.getText(), World.selectedId);
			clearDialogs();
			break;
		case 2024:
			AppLauncher.instance.launch();
			return;
		case 8880:
			clearDialogs();
			keyHandler.open();
			return;
		case 8881:
			RequestHelper.submit((String) extra);
			activeDialog = null;
			return;
		case 8882:
			activeDialog = null;
			return;
		case 8883: {
			short sVal = ((Short) ((SyncVector) extra).elementAt(constants[2])).shortValue();
			RequestHelper.submit((String) ((SyncVector) extra).elementAt(constants[0]), sVal);
			activeDialog = null;
			return;
		}
		case 8884:
			clearDialogs();
			saveManager.show();
			return;
		// notifyDestroyed is followed by System.exit, while 8898 only notifies the midlet.
		case 8885:
			GameMidlet.instance.notifyDestroyed();
			System.exit(constants[9]);
			return;
		// Shows an exit confirmation whose exit button fires constants[58] and whose cancel fires
		// constants[52].
		case 8886:
			showDualPopup(StringTable.exitQuestion,
					new MenuItem(StringTable.exitLabel, instance, constants[58], null),
					new MenuItem(StringTable.cancelLabel, instance, constants[52], null));
			return;
		case 8887: {
			clearDialogs();
			int val = ((Integer) extra).intValue();
			Dispatcher.instance().sendPick(val);
			return;
		}
		case 8888: {
			int val = ((Integer) extra).intValue();
			Dispatcher.instance().sendConfirmPick(val);
			clearDialogs();
			return;
		}
		case 8889: {
			String name = (String) extra;
			clearDialogs();
			Dispatcher.instance().sendName(name);
			return;
		}
		case 8890:
			clearDialogs();
			Dispatcher.instance().sendValue(((Integer) extra).intValue());
			return;
		case 8891:
			Dispatcher.instance().sendValue(constants[2]);
			activeDialog = null;
			return;
		case 8898:
			GameMidlet.instance.notifyDestroyed();
			return;
		case 8899:
			AppCore.quit();
			return;
		case 9996:
			new ExitScreen().show();
			return;
		case 10792:
			new ExitScreen().show();
			return;
		case 16081:
			Dispatcher.instance().sendPair(bonusPanel.leftPanel.getText(),
					bonusPanel.rightPanel.getText(), (byte) constants[0]);
			clearDialogs();
			return;
		case 88810: {
			int val = ((Integer) extra).intValue();
			clearDialogs();
			Dispatcher.instance().sendSlot(val);
			return;
		}
		case 88811:
			clearDialogs();
			Dispatcher.instance().sendRefresh();
			return;
		case 88812: {
			Unit unit = (Unit) extra;
			clearDialogs();
			Dispatcher.instance().sendUnit(unit.unitId);
			return;
		}
		case 88813: {
			clearDialogs();
			TaskItem[] arr13 = (TaskItem[]) extra;
			Dispatcher.instance().sendTasks(arr13);
			return;
		}
		case 88814: {
			TaskItem[] arr14 = (TaskItem[]) extra;
			clearDialogs();
			Dispatcher.instance().sendTaskOrder(arr14);
			return;
		}
		case 88815:
			World.getSceneState();
			World.refreshWorld();
			return;
		case 88816:
			Dispatcher.instance().sendBothText(
					bonusPanel.leftPanel.getText(),
					bonusPanel.rightPanel.getText());
			clearDialogs();
			return;
		case 88817:
			// Uses the linked body's partner id when the player has a clip reference, otherwise a
			// table value.
			if (Unit.getInstance().clipRef != null) {
				Dispatcher.instance().sendAction((byte) constants[2],
						(Unit.getInstance().clipRef.bodyData.partnerId),
						listPanel.selectedIndex, constants[2]);
				return;
			}
			Dispatcher.instance().sendAction((byte) constants[2],
					constants[2], listPanel.selectedIndex, constants[2]);
			return;
		case 88818: {
			short sVal = ((Short) extra).shortValue();
			Dispatcher.instance().sendShortText(sVal,
					inputPanel.panel.getText());
			clearDialogs();
			return;
		}
		case 88819: {
			short sVal3 = ((Short) extra).shortValue();
			Dispatcher.instance().sendShortOnly(sVal3);
			World.getSceneState().applyPending();
			return;
		}
		case 88820: {
			String[] names = (String[]) extra;
			if (Unit.getInstance().clipRef == null) {
				return;
			}
			Integer indx = new Integer(listPanel.selectedIndex);
			// With one name or none, the prompt shows and the action is sent at once; otherwise
			// every name after the first becomes a list item that fires constants[59] with the
			// shared selected index.
			if (names.length <= constants[0]) {
				Session.showPrompt("", constants[0],
						Unit.getInstance().clipRef);
				Dispatcher.instance().sendAction(
						(byte) constants[2], (Unit.getInstance().clipRef.bodyData.partnerId),
						indx.intValue(), constants[2]);
				return;
			}

			SyncVector choices = new SyncVector();
			for (int i = constants[2]; i < names.length - constants[0]; i++) {
				choices.addElement(new MenuItem(names[i + constants[0]],
						instance, constants[59],
						indx));
			}

			listPanel.setItems(choices);
			listPanel.selectFirst();
			return;
		}
		case 88821: {
			int itemIndx = ((Integer) extra).intValue();
			Session.showPrompt("", constants[0], Unit.getInstance().clipRef);
			Dispatcher.instance().sendAction((byte) constants[2],
					(Unit.getInstance().clipRef.bodyData.partnerId),
					itemIndx, listPanel.selectedIndex);
			return;
		}
		case 88822:
			Session.showPrompt("", constants[0], Unit.getInstance().clipRef);
			Dispatcher.instance().sendAction((byte) constants[2],
					(Unit.getInstance().clipRef.bodyData.partnerId),
					listPanel.selectedIndex, constants[2]);
			return;
		case 88823:
			showInfoKey(StringTable.notice88823);
			return;
		case 88824:
			showInfoKey(StringTable.notice88824);
			return;
		case 88825:
			showInfoKey(StringTable.notice88825);
			return;
		case 88826:
			showInfoKey(StringTable.notice88826);
			return;
		case 88827:
			showInfoKey(StringTable.notice88827);
			return;
		case 88828:
			showInfoKey(StringTable.notice88828);
			return;
		case 88829: {
			String text57;
			// Empty input is ignored and no dialog is cleared, so the input panel stays open.
			if ((text57 = inputPanel.panel.getText()).equals("")) {
				return;
			}
			Dispatcher.instance().sendTextAndInt(text57,
					((Integer) extra).intValue());
			showAlert(StringTable.confirmLabel);
			return;
		}
		case 88830: {
			int uCode = ((Integer) extra).intValue();
			clearDialogs();
			Dispatcher.instance().sendCode(uCode);
			return;
		}
		case 88831: {
			int uCode2 = ((Integer) extra).intValue();
			clearDialogs();
			Dispatcher.instance().sendCode2(uCode2);
			return;
		}
		case 88832: {
			String uStr = inputPanel.panel.getText();
			clearDialogs();
			if (!uStr.equals("")) {
				Dispatcher.instance().sendSingle(uStr);
				return;
			}
			break;
		}
		case 88833: {
			String uStr2 = inputPanel.panel.getText();
			clearDialogs();
			if (!uStr2.equals("")) {
				try {
					int slotLv = Integer.parseInt(uStr2);
					// Accepts a level from 0 up to boundOffset inclusive, so boundOffset 5 allows
					// 0 through 5; anything else only adds a styled message to the feed.
					if (Unit.getInstance().boundOffset >= slotLv && slotLv >= 0) {
						Dispatcher.instance().sendAmountChecked(slotLv);
						return;
					}
					MessageFeed.enqueueStyled(StringTable.invalidLevel, constants[31],
							BitmapFont.accentFont);
					return;
				} catch (Exception ex) {
					return;
				}
			}
			break;
		}
		case 88834: {
			String input55 = inputPanel.panel.getText();
			clearDialogs();
			if (!input55.equals("")) {
				try {
					int valAmount2;
					// Only values above zero are sent; zero, negative or non-numeric input is
					// dropped silently.
					if ((valAmount2 = Integer.parseInt(input55)) <= 0) {
						return;
					}
					Dispatcher.instance().sendPositive(valAmount2);
					return;
				} catch (Exception exc2) {
					return;
				}
			}
			break;
		}
		case 88835: {
			// The task index comes from the extra string and is parsed outside the try, so a
			// non-numeric extra throws out of onAction.
			int tIndex2 = Integer.parseInt((String) extra);
			int endSlot2;
			try {
				endSlot2 = Integer.parseInt(inputPanel.panel.getText());
			} catch (NumberFormatException e) {
				endSlot2 = 0;
			}
			activeDialog = null;
			// The end slot must be strictly between 0 and the task's turnCount, so turnCount 4
			// accepts 1 through 3; unparseable text becomes 0 and is rejected.
			if ((endSlot2 > 0)
					&& (endSlot2 < Unit.getInstance().tasks[tIndex2].turnCount)) {
				Dispatcher.instance().sendRange(tIndex2, endSlot2);
				return;
			}
			showInfoKey(StringTable.invalidRange);
			return;
		}
		case 88836:
			// Reconfigures the shared input panel and opens it with a prompt whose button fires
			// constants[60].
			inputPanel.panel.setState(constants[21]);
			inputPanel.show(StringTable.prompt, new MenuItem(
					StringTable.promptLabel, instance, constants[60], null),
					constants[0]);
			return;
		case 88837: {
			String strResource = inputPanel.panel.getText();
			clearDialogs();
			try {
				Dispatcher.instance().sendCount(Integer.parseInt(strResource.trim()));
				return;
			} catch (Exception err) {
				return;
			}
		}
		case 88838: {
			String one38 = bonusPanel.leftPanel.getText().trim();
			String two38 = bonusPanel.rightPanel.getText().trim();
			clearDialogs();
			// Both trimmed fields must be at least constants[21] characters long and parse to
			// values no lower than constants[61]; each failure shows its own notice.
			if ((one38.length() < constants[21])
					|| (two38.length() < constants[21])) {
				showInfoKey(StringTable.inputTooShort);
				return;
			}
			try {
				int val1 = Integer.parseInt(one38);
				int val2 = Integer.parseInt(two38);
				if ((val1 < constants[61]) || (val2 < constants[61])) {
					showInfoKey(StringTable.valueTooLow);
				} else {
					Dispatcher.instance().sendPairInts(val1, val2);
				}
			} catch (Exception ex) {
				showInfoKey(StringTable.numberError);
			}
			return;
		}
		case 88839: {
			String input38 = inputPanel.panel.getText();
			clearDialogs();
			try {
				Integer.parseInt(input38);
				// The text is only checked to be a number here; the confirmation's accept button
				// carries the text to constants[62].
				showConfirm(StringTable.confirmQuantity, constants[62],
						input38, constants[52], null);
			} catch (Exception ex) {
				MessageFeed.enqueueStyled(StringTable.parseError, constants[31],
						BitmapFont.accentFont);
			}
			return;
		}
		case 88840: {
			Unit unit40 = (Unit) extra;
			clearDialogs();
			Dispatcher.instance().sendUnitA(unit40.unitId);
			return;
		}
		case 88841: {
			Unit unit42 = (Unit) extra;
			clearDialogs();
			Dispatcher.instance().sendUnitB(unit42.unitId);
			return;
		}
		case 88842:
			Dispatcher.instance().sendRefreshAll();
			return;
		case 88843: {
			String text = inputPanel.panel.getText();
			clearDialogs();
			if (text.equals("")) {
				showInfoKey(StringTable.emptyName);
				return;
			}
			Dispatcher.instance().sendNameValue(text);
			return;
		}
		case 888181: {
			short sVal2 = ((Short) extra).shortValue();
			Dispatcher.instance().sendShortPair(sVal2,
					inputPanel.panel.getText());
			clearDialogs();
			return;
		}
		case 888361: {
			String input36 = inputPanel.panel.getText();
			clearDialogs();
			// The length check runs first, so short or empty input shows the too-short notice
			// instead of a number error.
			if ((input36.length() >= constants[21])
					&& (!input36.equals(""))) {
				try {
					Dispatcher.instance().sendMinCount(Integer.parseInt(input36));
					return;
				} catch (Exception ex) {
					showInfoKey(StringTable.numberError);
					return;
				}
			}
			showInfoKey(StringTable.inputTooShort);
			return;
		}
		case 888391:
			try {
				clearDialogs();
				int count = Integer.parseInt((String) extra);
				Dispatcher.instance().sendConfirmedCount(count);
				return;
			} catch (Exception ex) {
				return;
			}
		case 2042001:
			AppLauncher.instance.sendNotice();
			return;
		case 2042002:
			activeDialog = null;
			// Rebuilds the sizes and menu objects through init() before the main screen is shown.
			init();
			MainScreen.getInstance().show();
			MainScreen.getInstance();
			return;
		case 13000712: {
			// Replaces the list panel's items with two entries firing constants[56] and
			// constants[57].
			SyncVector choices = new SyncVector();
			choices.addElement(new MenuItem(menuLabelA, instance,
					constants[56], null));
			choices.addElement(new MenuItem(menuLabelB, instance,
					constants[57], null));
			listPanel.setItems(choices);
			return;
		}
		case 13000713:
			return;
		case 13000714:
			return;
		default:
			break;
		}
		// Navigator action ids are not compile-time constants
		if (action == Navigator.menuAction) {
			clearDialogs();
			Navigator.runMenuAction();
			return;
		}
		if (action == Navigator.menuAction2) {
			clearDialogs();
			Navigator.runMenuAction2();
			return;
		}
		if (action == Navigator.menuAction3) {
			clearDialogs();
			Navigator.runMenuAction3();
			return;
		}
		if (action == Navigator.exitAction) {
			activeDialog = null;
			AppLauncher.overrideUrl = null;
			AppLauncher.reset();
			return;
		}
	}

	public static void showConfirm(String message, int action, Object extra,
			int cancelAction, Object cancelExtra) {
		// The result of this concat is not used.
		bannerPrefix.concat(String.valueOf(cancelAction));
		// Three buttons: accept and an unlabelled middle button both fire action with extra, and
		// cancel fires cancelAction with cancelExtra.
		popupManager.show(message, new MenuItem(StringTable.acceptLabel, instance, action, extra),
				new MenuItem("", instance, action, extra),
				new MenuItem(StringTable.cancelLabel, instance, cancelAction, cancelExtra));
		activeDialog = popupManager;
	}

	/**
	 * Only sets flags; the loop thread sees exiting on its next pass and calls resetSession there.
	 */
	public final void requestExit() {
		paused = constants[2] != 0;
		exiting = constants[0] != 0;
	}

	/**
	 * With images on, loads constants[13] digit images and sets up the two-slot touch queue with
	 * the slots at constants[2] and constants[0] marked free.
	 */
	private static void loadTileImages() {
		if (!noImages) {
			digitImages = new Image[constants[13]];
			int arrIx = constants[2];
			while (arrIx < constants[13]) {
				digitImages[arrIx] = loadImage(digitPrefix + arrIx
						+ imageSuffix);
				arrIx++;
			}
			queueX = new int[constants[1]];
			queueY = new int[constants[1]];
			queueState = new int[constants[1]];
			queueState[constants[2]] = queueState[constants[0]] = constants[9];
		}
	}

	// Unpacks the int table from the decoded string, four chars per value.
	private static void initConstants() {
		String str = constantData;
		// Chars are read four at a time high part first, so "\0\0\1\2" gives (1 << 8) | 2 = 258;
		// trailing chars that do not fill a group of four are ignored.
		int count = str.length() / 4;
		constants = new int[count];
		for (int n = 0; n < count; n++) {
			constants[n] = (((int) str.charAt((n * 4)) << 24)
					| (((int) str.charAt((n * 4) + 1)) << 16)
					| (((int) str.charAt((n * 4) + 2)) << 8) | ((int) str
					.charAt((n * 4) + 3)));
		}
	}

	@Override
	protected final void paint(Graphics g) {
		// Layers are painted in order: the scene (skipped while paused), then the message panel,
		// then the dialog or else the ready list, then the world overlay and the countdown panel.
		// Any exception ends the frame silently.
		try {
			this.graphicsWrapper.graphics = g;
			if ((currentScene != null) && (!paused)) {
				currentScene.render(graphicsWrapper);
				this.graphicsWrapper.setClip(constants[2],
						constants[2], screenWidth, screenHeight);
			}
			// Undoes whatever translation the scene left and resets the clip, so the panels after
			// this draw in screen coordinates.
			this.graphicsWrapper.translate(-this.graphicsWrapper
					.getOffsetX(), -this.graphicsWrapper
					.getOffsetY());
			this.graphicsWrapper.setClip(constants[2],
					constants[2], screenWidth, screenHeight);
			MessagePanel.render(graphicsWrapper);
			if (activeDialog != null) {
				activeDialog.paint(graphicsWrapper);
			} else if (listPanel.ready) {
				listPanel.paintItems(graphicsWrapper);
			}
			World.drawWorld(graphicsWrapper);
			if (countdown > 0) {
				Painter2.drawPanel(constants[46],
						screenHeight - constants[47], screenWidth
								- constants[10], constants[48], graphicsWrapper);
				this.graphicsWrapper
						.drawRegion(
								cursorImage,
								constants[2],
								(animFrame % constants[13]) << constants[18],
								constants[22], constants[22],
								constants[2], halfWidth,
								screenHeight - constants[49],
								constants[13]);
				BitmapFont.symbolFont.drawText(this.graphicsWrapper, countdownPrefix
						+ countdown + "", halfWidth,
						screenHeight - constants[50],
						constants[1]);
			}
		} catch (Exception localException1) {
		}
	}

	public static boolean canRepeat() {
		// True once at least 800 ms have passed since the last key press or pointer release; input
		// at t=1000 allows a repeat from t=1800.
		if (System.currentTimeMillis() - lastInputTime >= 800L) {
			return constants[0] != 0;
		}
		return constants[2] != 0;
	}

	/**
	 * Game loop: runs until running is cleared, pacing each pass to GameLoop.speedLevel
	 * milliseconds. Input handling, scene updates, timers and repaint all happen on this thread,
	 * in a fixed order each pass.
	 */
	@Override
	public final void run() {
		try {
			Thread.sleep(10L);
		} catch (InterruptedException localInterruptedException1) {
		}
		for (running = constants[0] != 0; running;) {
			try {
				long watchdogTimer;

				if (((watchdogTimer = System.currentTimeMillis()) - lastBlinkTime >= 780L)
						&& (!blinkFlag)) {
					lastBlinkTime = watchdogTimer;
					blinkFlag = constants[0] != 0;
				} else {
					blinkFlag = constants[2] != 0;
				}
				if (((watchdogTimer) - lastTimerCheck >= 7800L)
						&& (!periodicFlag)) {
					lastTimerCheck = watchdogTimer;
					periodicFlag = constants[0] != 0;
				} else {
					periodicFlag = constants[2] != 0;
				}
				if (shakeTimer > 0) {
					shakeTimer -= constants[0];
				}
				// menuMargin cycles from constants[2] up to constants[10] and starts over, giving
				// menus a repeating animation counter.
				MenuScreen2.menuMargin += constants[0];
				if (MenuScreen2.menuMargin >= constants[10]) {
					MenuScreen2.menuMargin = constants[2];
				}
				animFrame += constants[0];
				// animFrame wraps after constants[11]; the idle quit check runs only at that wrap,
				// so an idle player is noticed up to one full cycle late.
				if (animFrame > constants[11]) {
					// idle too long on the menu screen: quit
					if ((System.currentTimeMillis() - lastInputTime > 20000L)
							&& (currentScene == gameState)) {
						GameMidlet.instance.notifyDestroyed();
					}
					animFrame = constants[2];
				}
				if (currentScene != null) {
					// An open dialog gets updates instead of the list, the same priority that
					// paint and keyPressed use.
					if (activeDialog != null) {
						activeDialog.updateSlots();
					} else if (listPanel.ready) {
						listPanel.updateScroll();
						listPanel.update();
					}
					if (!paused) {
						currentScene.onShow();
					}
					currentScene.handleInput();
				}

				// Runs a pending scene action once its time has passed; paused is cleared first,
				// so a failing action is not retried.
				if ((GlobalFlags.paused) && (System.currentTimeMillis() > GlobalFlags.timestamp)) {
					GlobalFlags.paused = constants[2] != 0;
					try {
						if (GlobalFlags.score > 0) {
							World.getSceneState().onAction(GlobalFlags.score, null);
						}
					} catch (Exception errEx) {
					}
				}
				// displayTime counts down once per loop pass, and the panel hides on the pass
				// where it reaches zero.
				if (MessagePanel.displayTime > 0) {
					MessagePanel.displayTime -= constants[0];
					if (MessagePanel.displayTime == 0) {
						MessagePanel.hide();
					}
				}
				if (exiting) {
					resetSession();
				}
				SystemStats.resetSampleFlag();
				SessionManager.checkTimeout();
				Navigator.update();
				if (countdown > 0) {
					// Counts whole seconds by wall clock rather than by frames, so slow frames do
					// not stretch the countdown.
					if (((lastFrameTime = System
							.currentTimeMillis()) - lastSecondTick) >= 1000L) {
						lastSecondTick = lastFrameTime;
						countdown -= constants[0];
						if (countdown == 0) {
							AppCore.startWorker();
						}
					}
				}
				// serviceRepaints blocks until paint() finishes, so drawing never overlaps the
				// next update on this thread.
				GameCanvas.instance.repaint();
				GameCanvas.instance.serviceRepaints();
				long elapsedTime;
				GameLoop.logDelay(elapsedTime = System.currentTimeMillis()
						- watchdogTimer);
				long target = GameLoop.speedLevel;
				try {
					// Sleeps for the rest of the frame budget, at least 1 ms: with speedLevel 50,
					// a 20 ms pass sleeps 30 ms and a 70 ms pass sleeps 1 ms.
					Thread.sleep(elapsedTime < target ? target - elapsedTime : 1L);
				} catch (InterruptedException localInterruptedException3) {
				}
			} catch (Exception err) {
				// Any exception in a pass costs a one second pause, then the loop goes on.
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException localInterruptedException4) {
				}
			}
		}
	}

	/**
	 * Starts a tile animation at (x, y) in the slot chosen by slot, returning false when images
	 * are off or that slot is already running.
	 */
	public final boolean queueInput(int slot, int x, int y) {
		int idx34;
		if ((noImages)) {
			return constants[2] != 0;
		}
		idx34 = slot == constants[0] ? constants[2]
				: constants[0];
		if (rowFrames[idx34] != constants[9]) {
			return constants[2] != 0;
		}
		rowFrames[idx34] = constants[2];
		rowSpeeds[idx34] = x;
		rowOffsets[idx34] = y;
		return constants[0] != 0;
	}

	/**
	 * Measures the screen again and creates fresh menu and panel objects, replacing any existing
	 * ones; gameState must exist before the idle quit check in run() can match it.
	 */
	public static void init() {
		screenWidth = GameCanvas.instance.getColumns();
		screenHeight = GameCanvas.instance.getRows();
		halfWidth = screenWidth / constants[1];
		halfHeight = screenHeight / constants[1];
		gameState = new GameMenuScreen();
		saveManager = new LevelMenu();
		new MenuScreen();
		inputPanel = new TextPanel();
		bonusPanel = new DualChoiceMenu();
	}

	public static void showAlert(String alertMessage) {
		popupManager.show(alertMessage, null, new MenuItem(StringTable.closeLabel,
				instance, constants[52], null), null);
		activeDialog = popupManager;
		// blocking is set after show(), so it is the last value the popup sees.
		popupManager.blocking = constants[0] != 0;
	}

	public static void showDualPopup(String text, MenuItem leftItem,
			MenuItem rightItem) {
		popupManager.show(text, leftItem, null, rightItem);
		activeDialog = popupManager;
	}

	/**
	 * Converts the pointer to world coordinates before the inclusive test: a pointer x of 30 with
	 * cameraX 200 is tested at 230.
	 */
	public static boolean isTouchIn(int x, int y, int w, int h) {
		int px = pointerX + World.cameraX;
		int py = World.cameraY + pointerY;
		if ((!pointerDown) && (!loadTiles)) {
			return constants[2] != 0;
		}
		if ((px >= x) && (px <= x + w) && (py >= y) && (py <= y + h)) {
			return constants[0] != 0;
		}
		return constants[2] != 0;
	}

	/**
	 * Uses the first queue slot if it is free, otherwise the second, and returns false when images
	 * are off or the chosen slot is still busy.
	 */
	public static boolean queueTouch(int x, int y) {
		int idx43;
		if ((noImages)) {
			return constants[2] != 0;
		}
		idx43 = (queueState[constants[2]] == constants[9] ? constants[2]
				: constants[0]);
		if (queueState[idx43] != constants[9]) {
			return constants[2] != 0;
		}
		queueState[idx43] = constants[2];
		queueX[idx43] = x;
		queueY[idx43] = y;
		return constants[0] != 0;
	}

	/**
	 * Draws the level background into the world view. The first case that applies wins: a plain
	 * fill when connected2 is set or in either alternate countR mode, a blinking fill while
	 * shaking, and a level-colour fill until the layout is ready. Otherwise the sky is filled
	 * above rowBase and the parallax strips are drawn far to near.
	 */
	public static void render(Canvas2D graphics) {
		// if connected2 load no images
		if (GameLoop.connected2) {
			graphics.setColor(constants[2]);
			graphics.fillRect(constants[2],
					constants[2], World.viewWidth, World.viewHeight);
			return;
		}

		if ((GameLoop.countR != constants[0]) && (GameLoop.countR != constants[1])) {
			// while shaking, blink the background
			if (shaking) {
				// The shake colour alternates by animFrame modulo constants[14], switching once
				// the remainder passes constants[15].
				if (animFrame % constants[14] > constants[15]) {
					graphics.setColor(constants[16]);
				} else
					graphics.setColor(constants[2]);
				graphics.fillRect(constants[2], constants[2],
						World.viewWidth, World.viewHeight);
				return;
			}

			// if layout not ready OR no images OR no rowImages, blank
			if ((!layoutReady) || (noImages) || (rowImages == null)) {
				graphics.setColor(frameIndex);
				graphics.fillRect(constants[2], constants[2],
						World.viewWidth, World.viewHeight);
				return;
			}

			graphics.setColor(frameIndex);
			graphics.fillRect(constants[2], constants[2],
					World.viewWidth, rowBase);

			int x;
			// if scene 0 or 1
			if ((sceneId >= 0) && (sceneId <= constants[0])) {

				if (rowImages[constants[2]] != null) {
					// Starting at minus the scrolled offset modulo the period puts the first tile
					// at or left of x = 0, so the strip covers the view without a gap.
					x = -((World.cameraX >> constants[0]) % constants[17]);
					while (x < World.viewWidth) {
						graphics.drawImage(rowImages[constants[2]],
								x, rowY1, constants[2]);
						x += 24;
					}
				}
				if (rowImages[constants[0]] != null) {
					x = -((World.cameraX >> constants[1]) % constants[17]);
					while (x < World.viewWidth) {
						graphics.drawImage(rowImages[constants[0]],
								x, rowY2, constants[2]);
						x += 24;
					}
				}
				if (rowImages[constants[13]] != null) {
					x = -((World.cameraX >> constants[18]) % constants[19]);
					while (x < World.viewWidth) {
						graphics.drawImage(rowImages[constants[13]],
								x, rowY4, constants[2]);
						x += 64;
					}
				}
				if (overlayImage != null) {
					graphics.drawImage(overlayImage, rowWidth,
							halfRowY, constants[13]);
				}
				if (bgImage != null) {
					x = constants[2];
					while (x < constants[1]) {
						graphics.drawImage(bgImage,
								rowX[x], xOffsets[x],
								constants[13]);
						x++;
					}
				}
				if (rowImages[constants[1]] != null) {
					x = -((World.cameraX >> constants[13]) % constants[20]);
					while (x < World.viewWidth) {
						graphics.drawImage(rowImages[constants[1]],
								x, rowY3, constants[2]);
						x += 192;
					}
				}
				return;
			}
			else if ((sceneId >= constants[1]) && (sceneId <= constants[21])) {
				if (overlayImage != null) {
					graphics.drawImage(overlayImage, rowWidth,
							halfRowY, constants[13]);
				}
				if (bgImage != null) {
					x = constants[2];
					while (x < rowX.length) {
						graphics.drawImage(bgImage,
								rowX[x], xOffsets[x],
								constants[13]);
						x++;
					}
				}
				if (sceneId == constants[1]) {
					return;
				}
				if (rowImages[constants[13]] != null) {
					// Each layer scrolls by its own levelOffsets shift and tiles by its own width;
					// for a 24 px strip and a shifted camera of 50, 50 % 24 = 2, so tiles land at
					// -2, 22, 46 and so on until they pass viewWidth.
					x = -((World.cameraX >> levelOffsets[constants[13]]) % rowHeights[constants[13]]);
					while (x < World.viewWidth) {
						graphics.drawImage(
								rowImages[constants[13]], x,
								rowY4, constants[2]);
						x += rowHeights[constants[13]];
					}
				}
				if (rowImages[constants[1]] != null) {
					x = -((World.cameraX >> levelOffsets[constants[1]]) % rowHeights[constants[1]]);
					while (x < World.viewWidth) {
						graphics.drawImage(
								rowImages[constants[1]], x,
								rowY3, constants[2]);
						x += rowHeights[constants[1]];
					}
				}
				if (rowImages[constants[0]] != null) {
					x = -((World.cameraX >> levelOffsets[constants[0]]) % rowHeights[constants[0]]);
					while (x < World.viewWidth) {
						graphics.drawImage(
								rowImages[constants[0]], x,
								rowY5, constants[2]);
						x += rowHeights[constants[0]];
					}
				}
				if (rowImages[constants[2]] != null) {
					x = -((World.cameraX >> levelOffsets[constants[2]]) % rowHeights[constants[2]]);
					while (x < World.viewWidth) {
						graphics.drawImage(
								rowImages[constants[2]], x,
								rowY0, constants[2]);
						x += rowHeights[constants[2]];
					}
				}
				return;
			}
			else if ((sceneId >= constants[15]) && (sceneId <= constants[22])) {
				// This range first fills the whole view, then draws the available layers with
				// scene and variant exceptions.
				graphics.setColor(frameIndex);
				graphics.fillRect(constants[2], constants[2],
						World.viewWidth, World.viewHeight);
				if ((sceneId != constants[23]) &&
						(rowImages[constants[13]] != null)) {
					x = -((World.cameraX >> levelOffsets[constants[13]]) % rowHeights[constants[13]]);
					while (x < World.viewWidth) {
						if ((sceneId == constants[24])
								|| (sceneId == constants[25])) {
							graphics.drawImage(
									rowImages[constants[13]],
									x,
									World.viewHeight
											- Canvas2D.getImageHeight(rowImages[constants[13]]),
									constants[2]);
						} else {
							graphics.drawImage(
									rowImages[constants[13]],
									x, rowY4,
									constants[2]);
						}
						x += rowHeights[constants[13]];
					}
				}
				if ((sceneId != constants[23]) && (sceneId != constants[24])
						&& (sceneId != constants[25])
						&& (rowImages[constants[1]] != null)) {
					// For this variant the layer is drawn once at x = viewWidth instead of being
					// tiled.
					if (TileMap.variant == constants[26]) {
						graphics.drawImage(
								rowImages[constants[1]],
								World.viewWidth, rowY3,
								constants[2]);
					} else {
						x = -((World.cameraX >> levelOffsets[constants[1]]) % rowHeights[constants[1]]);
						while (x < World.viewWidth) {
							if (sceneId == constants[27]) {
								graphics.drawImage(
										rowImages[constants[1]],
										x,
										rowY3
												+ constants[25],
										constants[2]);
							} else {
								graphics.drawImage(rowImages[constants[1]],
										x, rowY3,
										constants[2]);
							}
							x += rowHeights[constants[1]];
						}
					}
				}
				if ((sceneId != constants[24]) && (sceneId != constants[25])
						&& (rowImages[constants[0]] != null)) {
					if (TileMap.variant != constants[28]) {
						x = -((World.cameraX >> levelOffsets[constants[0]]) % rowHeights[constants[0]]);
						while (x < World.viewWidth) {
							graphics.drawImage(rowImages[constants[0]],
									x, rowY5, constants[2]);
							x += rowHeights[constants[0]];
						}
					}
				}

				// Two variants paint a solid band from just below rowY0 before the front strip is
				// drawn over it.
				if ((TileMap.variant == constants[26])
						|| (TileMap.variant == constants[29])) {
					graphics.setColor(constants[30]);
					graphics.fillRect(constants[2],
							rowY0 + constants[31],
							World.viewWidth, World.viewHeight);
				}
				if (rowImages[constants[2]] != null) {
					x = -((World.cameraX >> levelOffsets[constants[2]]) % rowHeights[constants[2]]);
					while (x < World.viewWidth) {
						graphics.drawImage(rowImages[constants[2]],
								x, rowY0, constants[2]);
						x += rowHeights[constants[2]];
					}
				}
				if (bgImage != null) {
					// For these two scenes the bgImage copies are raised by constants[33].
					if ((sceneId == constants[32])
							|| (sceneId == constants[6])) {
						x = constants[2];
						while (x < constants[1]) {
							graphics.drawImage(
									bgImage,
									rowX[x],
									xOffsets[x]
											- constants[33],
									constants[13]);
							x++;
						}
					} else {
						x = constants[2];
						while (x < constants[1]) {
							graphics.drawImage(
									bgImage,
									rowX[x], xOffsets[x],
									constants[13]);
							x++;
						}
					}
				}
				return;
			}
			return;
		}

		// In the alternate countR modes the view is just filled with the table colour.
		graphics.setColor(constants[2]);
		graphics.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
	}

}
