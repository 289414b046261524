/*
 * Central runtime hub of the game: it keeps the screen size, input, dialog and level-background
 * state in statics, runs the frame loop on its own thread and paints each frame. The static
 * initializer decodes the text fields and the integer table numTable, which most statements read,
 * so it must finish before the constructor sizes the screen, builds panels and loads images. Key
 * and pointer callbacks write keyState, keyEvents and the pointer fields, and screens read these
 * during run's update pass. Dialogs fill messagePanel and make it activeMenu, and their buttons
 * send action codes back into accept. setLevel computes the layer rows, strips and scroll shifts
 * that drawBackground and updateScrolling later use.
 */
package game8;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Acts as the painter the canvas draws through, as the ResultCallback whose accept receives every
 * dialog and menu action built with instance or this, and as the Runnable that drives the frame
 * loop.
 */
public final class Clock extends Painter implements ResultCallback, Runnable {
	
	/**
	 * When set, tile frames, layer images, corner images and marker slots are skipped, and
	 * drawBackground falls back to flat fills.
	 */
	public static boolean textOnly;
	/**
	 * Set in the constructor when the canvas reports pointer events; it decides whether icons are
	 * loaded and which row offsets setLevel uses.
	 */
	public static boolean touchEnabled;
	public static boolean keysEnabled;
	
	/**
	 * screenWidth and screenHeight come from the canvas column and row counts; the half values
	 * divide them by table entry 1, both in the constructor and again in createScreens.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static int halfWidth;
	public static int halfHeight;
	
	private ScaledCanvas canvas = new ScaledCanvas();
	
	/**
	 * Chosen in the constructor from a system property; when set, reportKey appends suffixA or
	 * suffixB to the address, picked by altSuffix.
	 */
	private static boolean appendSuffix = false;
	public static boolean altSuffix;
	private static String sysPropKey;
	private static String sysPropPrefix;
	private static String rmsKey;
	private static String urlPrefix;
	private static String suffixA;
	private static String suffixB;
	
	/**
	 * Screens and input panels shared across the game; mainMenu, shop, inputScreen and pairPanel
	 * stay null until createScreens runs.
	 */
	public static PanelDrawer menuScreen;
	public static MenuScreen mainMenu;
	public static LevelMenuScreen shop;
	public static SinglePanel inputScreen;
	public static PairPanel pairPanel;
	
	/**
	 * While set, paintContent skips painting activeScreen and run skips activeScreen.update,
	 * though updateAnimation still runs.
	 */
	public static boolean skipRender = false;
	/**
	 * Raised by cQuit and consumed by the run loop, so resetGame runs on the loop thread between
	 * update passes instead of on the caller's thread.
	 */
	private boolean pendingReset = false;
	
	private static MenuScreen2 loader;
	
	/**
	 * secondsLeft counts down once per second in run; paintContent draws the countdown bar while
	 * it is positive, and reaching zero starts Session's worker.
	 */
	public static long lastSecondTime;
	public static boolean running;
	public static int secondsLeft = 0;
	/**
	 * periodicTick and frameTick are true for one loop pass at a time; run clears them on the pass
	 * after they were raised.
	 */
	public static boolean periodicTick;
	public static boolean frameTick;
	/**
	 * Volatile so other threads see fresh values, though this class never writes it.
	 */
	public static volatile int frameNumber;
	
	public static Image spareImage = null;
	
	/**
	 * Decremented by table entry 0 on each loop pass while positive, so other code can wait a
	 * number of frames.
	 */
	public static int cooldown = 0;
	public static boolean debugEnabled = false;
	
	public static boolean wideLayout = false;
	
	static public int levelId;
	/**
	 * Per-layer right-shift amounts applied to World.cameraX in drawBackground; a smaller shift
	 * makes a layer scroll faster. Levels that reach setLevel's default branch keep whatever array
	 * the previous call left.
	 */
	private static int[] scrollShift;
	
	/**
	 * currentMillis is refreshed only while the countdown runs; lastFrameTickMillis and
	 * periodicMillis are the last times frameTick and periodicTick fired.
	 */
	public static long currentMillis;
	private static long lastFrameTickMillis;
	
	private static long periodicMillis;
	
	/**
	 * Updated on key presses and on pointer presses in setOffset; isLongPressed and the idle-quit
	 * check in run measure from it.
	 */
	private static long lastInputTime = 0L;
	
	public static MenuList menuList;
	
	public static boolean compactLayout = false;
	
	/**
	 * Level background state written by setLevel and read by drawBackground; hasLayers is true
	 * only when images are in use.
	 */
	private static boolean hasLayers;
	private static Image backgroundImage;
	private static Image overlayImage;
	/**
	 * groundY is the height filled with fillColor above the ground layers; stripHeight and the
	 * strip positions are derived from it.
	 */
	private static int groundY;
	private static int fillColor;
	/**
	 * Positions of the backgroundImage copies; updateScrolling moves them sideways, and setLevel
	 * resizes the arrays for one level.
	 */
	private static int[] stripX, stripY;
	private static int fillStripWidth;
	private static int stripHeight;
	private static Image[] layerImages;
	private static String layerPathC;
	private static String bgPathA;
	private static String bgPathB;
	private static String fgPathA;
	private static String fgPathB;
	
	public static Image[] iconImages;
	public static int iconWidth;
	public static int iconHeight;
	
	private static Image spinnerImage;
	
	public static Image tileShadowUnused;
	
	private static String tileFramePrefix;
	/**
	 * Two animated marker slots; a tileFrame equal to table entry 9 marks a free slot, claimSlot
	 * starts one and advanceAnimations steps it until it is freed.
	 */
	private int[] tileX, tileY, tileFrame;
	/**
	 * Loaded once by the first constructor and kept static, indexed by slot and then by frame.
	 */
	private static Image[][] tileFrames;
	/**
	 * Second pair of claimable slots, handled by claimTile with the same free marker as tileFrame.
	 */
	private static int[] claimIds;
	private static int[] claimX;
	private static int[] claimY;
	private static Image[] cornerImages;
	
	/**
	 * Write index into the touchPoints ring that setExtent advances on each move, wrapping back to
	 * table entry 2 once it passes entry 13.
	 */
	private static int touchIndex = 0;
	private static Point2[] touchPoints;
	/**
	 * Y coordinates at which setLevel places each layer row and drawBackground draws it; rows are
	 * stacked upward from the view bottom by subtracting image heights.
	 */
	private static int row1Y2, row2Y2, row3Y2, row4Y2, row5Y2, row6Y2;
	
	private static String iconPath;
	private static String bannerPath;
	private static String cornerPath;
	private static String fpsPrefix;
	
	private static String unusedPrefix;
	private static String devicePrefixA;
	private static String devicePrefixB;
	
	private static String extraLayerPath;
	
	/**
	 * Pixel widths of the loaded layer images, used as the tiling step and modulus in
	 * drawBackground; an entry stays 0 when its image failed to load.
	 */
	private static int[] layerSizes;
	private static String spinnerPath;
	
	private static String choiceLabelA;
	private static String choiceLabelB;
	public static Image[] levelImages;
	public static MessagePanel messagePanel;
	
	/**
	 * Set by setDepth for some keys, in step with keyState being written there.
	 */
	private static boolean[] keyRepeat;
	
	private static String tileFramePath;
	private static String imageExt;
	
	/**
	 * Decoded source text for numTable; initNumbers unpacks it four characters per integer.
	 */
	private static String numberData;
	private static int[] numTable;
	public static boolean shaking = false;
	public static int lastKeyUnused;
	public static int lastKey = 0;
	public static boolean debounceUnused;
	public static boolean spareFlag;
	/**
	 * keyState holds a key's current value and is rewritten on both press and setDepth; keyEvents
	 * is raised only on press and cleared in bulk by resetFlags, so screens can tell a fresh press
	 * from a held key.
	 */
	public static boolean[] keyState;
	public static boolean[] keyEvents;
	
	public static int frameCounter = 0;
	public static int pointerX;
	public static int pointerY;
	public static int pressX;
	public static int pressY;
	public static int shakeTimer;
	public static Clock instance;
	public static boolean paused;
	
	/**
	 * pointerDown and pointerHeld gate all the isPointer hit tests; dragActive starts true on a
	 * press and drops once setExtent sees movement past a threshold.
	 */
	public static boolean pointerDown;
	public static boolean pointerHeld = false;
	public static boolean dragActive;
	
	/**
	 * activeMenu, when not null, takes key input, updates and paints before activeScreen; dialogs
	 * open by assigning it and clearDialog closes them by nulling it.
	 */
	public static GameScreen activeScreen = null;
	public static BaseMenu activeMenu;
	public static Effects2 hud;
	
	static {
		// Strings must be decoded first because initNumbers reads numberData, and numTable must
		// exist before the next line, since every later assignment in this block indexes it.
		initStrings();
		initNumbers();
		textOnly = numTable[2] != 0;
		keysEnabled = numTable[0] != 0;
		altSuffix = numTable[0] != 0;
		shaking = numTable[2] != 0;
		touchEnabled = numTable[2] != 0;
		// All three key arrays share the size of table entry 27, which is also the loop bound in
		// clearKeyState and resetFlags.
		keyEvents = new boolean[numTable[27]];
		keyRepeat = new boolean[numTable[27]];
		keyState = new boolean[numTable[27]];
		touchPoints = new Point2[numTable[18]];
		menuList = new MenuList();
		new SynchronizedVector();
		touchIndex = numTable[2];
		iconImages = new Image[numTable[1]];
		levelId = numTable[9];
		lastInputTime = 0L;
		new SynchronizedVector();
		debugEnabled = numTable[2] != 0;
	}
	
	/**
	 * Requires GameCanvas.instance to already exist, because the first statements read its size
	 * and register this object as its listener.
	 */
	public Clock() {
		GameCanvas.instance.setFullScreenMode(numTable[0] != 0);
		GameCanvas.instance.setListener(this);
		screenWidth = GameCanvas.instance.getColumnCount();
		screenHeight = GameCanvas.instance.getRowCount();
		halfWidth = screenWidth / numTable[1];
		halfHeight = screenHeight / numTable[1];
		String property;
		// If the property is missing or does not start with sysPropPrefix, the low bit of table
		// entry 2 decides appendSuffix; otherwise the low bit of entry 0 decides.
		appendSuffix = (property = System.getProperty(sysPropKey)) == null || property.indexOf(sysPropPrefix) != 0 ? (numTable[2] & 1) != 0 : (numTable[0] & 1) != 0;
		// Pointer devices turn on touch input, and their width is compared against entries 3 and 4
		// to choose the wide and compact layouts.
		if (GameCanvas.instance.hasPointerEvents()) {
			touchEnabled = numTable[0] != 0;
			if (screenWidth >= numTable[3]) {
				wideLayout = numTable[0] != 0;
			}
			if (screenWidth < numTable[4]) {
				compactLayout = numTable[0] != 0;
			}
		}
		messagePanel = new MessagePanel();
		// On screens no taller than table entry 5, panel frames and game-screen contents are moved
		// by fixed offsets.
		if (screenHeight <= numTable[5]) {
			PanelDrawer.frameOffset = numTable[6];
			GameScreen.offsetY = numTable[7];
		}
		hud = new Effects2();

		// Assigned before the menu screen, images and the loader are built, so any getInstance
		// call made from them returns this object instead of building a second Clock.
		instance = this;
		System.gc();
		
		menuScreen = new PanelDrawer();
		
		if (!textOnly) {
			// The null check makes frame loading happen once even if another Clock is built; file
			// names join the prefix, slot index and frame index with no separator, so slot 1 frame
			// 3 loads prefix + "13" + imageExt.
			if (tileFrames == null) {
				tileFrames = new Image[numTable[1]][numTable[8]];
				
				for (int i = numTable[2]; i < numTable[1]; i++) {
					for (int j = numTable[2]; j < numTable[8]; j++) {
						tileFrames[i][j] = loadImage(tileFramePrefix + i + j + imageExt);
					}
				}
			}
			tileX = new int[numTable[1]];
			tileY = new int[numTable[1]];
			tileFrame = new int[numTable[1]];
			// Both marker slots start free so that claimSlot can take them.
			tileFrame[numTable[2]] = tileFrame[numTable[0]] = numTable[9];
		}
		loadLevelImages();
		
		Texts.setLanguage(numTable[2]);
		DialogFlagHolder.initialize();
		spinnerImage = loadImage(spinnerPath);
		
		if (touchEnabled) {
			for (int i = numTable[2]; i < numTable[1]; i++) {
				iconImages[i] = loadImage(iconPath + i + imageExt);
			}
			iconWidth = ScaledCanvas.getImageWidth(iconImages[numTable[2]]);
			iconHeight = ScaledCanvas.getImageHeight(iconImages[numTable[2]]);
			ScaledCanvas.getImageWidth(iconImages[numTable[0]]);
			ScaledCanvas.getImageHeight(iconImages[numTable[0]]);
		} else {
			// On devices without touch, a stored record equal to table entry 0 switches the game
			// to textOnly from now on.
			if (RMS.loadInt(rmsKey) == numTable[0]) {
			   textOnly = numTable[0] != 0;
			}
		}
		// The helpers and GameScreen are initialized only after the text language, dialog flags
		// and images above are ready.
		CanvasHelper.initialize();
		
		if (GameCanvas.instance.hasPointerEvents()) {
			new SynchronizedVector();
		}
		
		GameScreen.initialize();
		loader = new MenuScreen2();
	}
	
	
	/**
	 * Resets every key slot to the value setDepth writes, used when input must not carry over
	 * between screens.
	 */
	public static void clearKeyState() {
		for (int i = numTable[2]; i < numTable[27]; i++) {
			keyState[i] = numTable[2] != 0;
		}
	}
	
	/**
	 * Builds the whole background layout for one level; drawBackground relies on every row, strip
	 * and shift it sets. The first block picks per-level offsets i, j and k, later added to rows
	 * 6, 3 and 4, and the scroll-shift table; the rest loads images and stacks rows.
	 */
	public static void setLevel(int levelId)
	  {
	    int i = numTable[2];
	    int j = numTable[2];
	    int k = numTable[2];
	    Clock.levelId = levelId;
	    // Cases 4, 6, 9 and 13 set offsets and then break out of the switch into the shared shift
	    // table below; cases 5 and 10 build their own table and skip it; other level ids leave
	    // scrollShift as it was.
	    shiftSetup:
	    {
	      switch (levelId)
	      {
	      case 4: 
	        i = numTable[34];
	        j = numTable[21];
	        break;
	      case 6: 
	        i = numTable[25];
	        break;
	      case 9: 
	        i = numTable[22];
	        j = numTable[14];
	        k = numTable[21];
	        break;
	      case 13: 
	        i = numTable[10];
	        break;
	      case 5: 
	      case 10: 
	        {
	          // these levels scroll every layer at the same speed
	          int[] shifts = new int[numTable[18]];
	          shifts[numTable[2]] = numTable[0];
	          shifts[numTable[0]] = numTable[0];
	          shifts[numTable[1]] = numTable[0];
	          shifts[numTable[13]] = numTable[0];
	          scrollShift = shifts;
	          break shiftSetup;
	        }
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
	        break shiftSetup;
	      }
	      // Shared four-entry shift table, one shift per layer index, used by the listed levels
	      // and by those with offsets.
	      int[] shifts = new int[numTable[18]];
	      shifts[numTable[2]] = numTable[0];
	      shifts[numTable[0]] = numTable[1];
	      shifts[numTable[1]] = numTable[13];
	      shifts[numTable[13]] = numTable[18];
	      scrollShift = shifts;
	    }
	    // When GameController.loadedFlag is set, no images are loaded: every row sits at the view
	    // bottom and only the two default strips are laid out, and the method returns before any
	    // level-specific step.
	    if (GameController.loadedFlag)
	    {
	      fillColor = numTable[2];
	      layerImages = null;
	      layerSizes = new int[numTable[18]];
	      backgroundImage = null;
	      overlayImage = null;
	      hasLayers = numTable[2] != 0;
	      groundY = World.viewHeight;
	      row1Y2 = World.viewHeight;
	      row2Y2 = World.viewHeight;
	      row3Y2 = World.viewHeight;
	      row4Y2 = World.viewHeight;
	      row5Y2 = World.viewHeight;
	      row6Y2 = World.viewHeight;
	      // fillStripWidth and stripHeight give the overlay's anchor point; the two strips sit at
	      // fractions of the view width, placed table entry 23 above and below the same height.
	      fillStripWidth = numTable[13] * World.viewWidth / numTable[18];
	      stripHeight = groundY / numTable[13];
	      int[] xs = new int[numTable[1]];
	      xs[numTable[2]] = World.viewWidth / numTable[13];
	      xs[numTable[0]] = numTable[1] * World.viewWidth / numTable[13];
	      stripX = xs;
	      int[] ys = new int[numTable[1]];
	      ys[numTable[2]] = groundY / numTable[1] - numTable[23];
	      ys[numTable[0]] = groundY / numTable[1] + numTable[23];
	      stripY = ys;
	      return;
	    }
	    // Background fill color comes from the level's entry in Cursor.backgroundColors, so
	    // levelId must be a valid index there.
	    fillColor = Cursor.backgroundColors[Clock.levelId];
	    try
	    {
	      if (!textOnly)
	      {
	        layerImages = new Image[numTable[18]];
	        layerSizes = new int[numTable[18]];
	        // Each layer loads only when the level's variant is not table entry 9; the file name
	        // is tileFramePath + layer index + variant + imageExt. A failed load leaves that image
	        // null and its width 0.
	        for (int l = numTable[2]; l < numTable[18]; l++)
	        {
	          try
	          {
	            if (Cursor.layerVariants[Clock.levelId][l] != numTable[9]) {
	              layerImages[l] = loadImage(tileFramePath + l + Cursor.layerVariants[Clock.levelId][l] + imageExt);
	            }
	          }
	          catch (Exception localException) {}
	          if (layerImages[l] != null) {
	            layerSizes[l] = ScaledCanvas.getImageWidth(layerImages[l]);
	          }
	        }
	        // Some levels replace particular layers with a shared or a separate image and record
	        // the new widths.
	        if (Clock.levelId == numTable[14])
	        {
	          layerImages[numTable[0]] = loadImage(extraLayerPath);
	          layerImages[numTable[1]] = loadImage(extraLayerPath);
	          layerSizes[numTable[0]] = ScaledCanvas.getImageWidth(layerImages[numTable[0]]);
	          layerSizes[numTable[1]] = ScaledCanvas.getImageWidth(layerImages[numTable[1]]);
	        }
	        if (Clock.levelId == numTable[25])
	        {
	          layerImages[numTable[13]] = loadImage(layerPathC);
	          layerSizes[numTable[13]] = ScaledCanvas.getImageWidth(layerImages[numTable[13]]);
	        }
	        if (Clock.levelId == numTable[27]) {
	          if (touchEnabled)
	          {
	            // Rows are measured from screenHeight here; e.g. screenHeight 320, layer 0 height
	            // 40 and layer 1 height 60 give row5Y2 280 and row6Y2 220. Without touch, a
	            // further table entry 26 is taken off to leave room below.
	            row6Y2 = (row5Y2 = screenHeight - ScaledCanvas.getImageHeight(layerImages[numTable[2]])) - ScaledCanvas.getImageHeight(layerImages[numTable[0]]);
	          }
	          else
	          {
	            row6Y2 = (row5Y2 = screenHeight - ScaledCanvas.getImageHeight(layerImages[numTable[2]]) - numTable[26]) - ScaledCanvas.getImageHeight(layerImages[numTable[0]]);
	          }
	        }
	        if ((Clock.levelId == numTable[6]) && (touchEnabled)) {
	          row6Y2 = (row5Y2 = screenHeight - ScaledCanvas.getImageHeight(layerImages[numTable[2]])) - ScaledCanvas.getImageHeight(layerImages[numTable[0]]) + numTable[12];
	        }
	        if (Clock.levelId == numTable[22]) {
	          if (touchEnabled)
	          {
	            row6Y2 = (row5Y2 = screenHeight - ScaledCanvas.getImageHeight(layerImages[numTable[2]])) - ScaledCanvas.getImageHeight(layerImages[numTable[0]]) + numTable[12];
	          }
	          else
	          {
	            row6Y2 = (row5Y2 = screenHeight - ScaledCanvas.getImageHeight(layerImages[numTable[2]]) - numTable[35]) - ScaledCanvas.getImageHeight(layerImages[numTable[0]]) + numTable[12];
	          }
	        }
	      }
	      // Later assignments override earlier ones, so for a level matched by several tests the
	      // last matching test decides backgroundImage and overlayImage.
	      if ((Clock.levelId >= 0) && (Clock.levelId <= numTable[0]))
	      {
	        backgroundImage = loadImage(bgPathA);
	        overlayImage = loadImage(bgPathB);
	      }
	      else
	      {
	        backgroundImage = null;
	        overlayImage = null;
	      }
	      if (Clock.levelId == numTable[1])
	      {
	        backgroundImage = loadImage(fgPathA);
	        overlayImage = loadImage(fgPathB);
	      }
	      if ((Clock.levelId == numTable[15]) || (Clock.levelId == numTable[24]) || (Clock.levelId == numTable[25]))
	      {
	        // For these levels, map type entry 31 removes the background image.
	        if (DialogFlagHolder.mapType == numTable[31]) {
	          backgroundImage = null;
	        } else {
	          backgroundImage = loadImage(bgPathA);
	        }
	      }
	      if ((levelId == numTable[32]) || (levelId == numTable[6])) {
	        backgroundImage = loadImage(bannerPath);
	      }
	    }
	    catch (Exception localException1) {}
	    hasLayers = numTable[2] != 0;
	    if (!textOnly)
	    {
	      hasLayers = numTable[0] != 0;
	      // groundY is recomputed only when the first three layers all loaded; otherwise it keeps
	      // the value an earlier call left.
	      if ((layerImages[numTable[2]] != null) && (layerImages[numTable[0]] != null) && (layerImages[numTable[1]] != null)) {
	        groundY = (World.viewHeight - (ScaledCanvas.getImageHeight(layerImages[numTable[2]]) + ScaledCanvas.getImageHeight(layerImages[numTable[0]]) + ScaledCanvas.getImageHeight(layerImages[numTable[1]])) + numTable[24]);
	      }
	      if (layerImages[numTable[2]] != null) {
	        // Rows stack upward from the view bottom; e.g. viewHeight 240 with layer heights 30,
	        // 50 and 70 gives row1Y2 210, row2Y2 160 and row3Y2 90. Layer 3 sits above row 2, a
	        // further table entry 14 higher.
	        row1Y2 = (World.viewHeight - ScaledCanvas.getImageHeight(layerImages[numTable[2]]));
	      }
	      if (layerImages[numTable[0]] != null) {
	        row2Y2 = (row1Y2 - ScaledCanvas.getImageHeight(layerImages[numTable[0]]));
	      }
	      if (layerImages[numTable[1]] != null) {
	        row3Y2 = (row2Y2 - ScaledCanvas.getImageHeight(layerImages[numTable[1]]));
	      }
	      if (layerImages[numTable[13]] != null) {
	        row4Y2 = (row2Y2 - ScaledCanvas.getImageHeight(layerImages[numTable[13]]) - numTable[14]);
	      }
	      // For this range of levels the rows are restacked from the bottom layer with the
	      // per-level offsets i, j and k, and groundY follows row 4; level entry 1 fills the whole
	      // screen height instead.
	      if ((Clock.levelId >= numTable[1]) && (Clock.levelId <= numTable[32]))
	      {
	        row5Y2 = (World.viewHeight - ScaledCanvas.getImageHeight(layerImages[numTable[2]]));
	        row6Y2 = row5Y2;
	        if (layerImages[numTable[0]] != null) {
	          row6Y2 = (row6Y2 - ScaledCanvas.getImageHeight(layerImages[numTable[0]]) + i);
	        }
	        row4Y2 = row6Y2;
	        if (layerImages[numTable[13]] != null) {
	          row4Y2 = (row4Y2 - ScaledCanvas.getImageHeight(layerImages[numTable[13]]) + k);
	        }
	        groundY = row4Y2;
	        if (layerImages[numTable[1]] != null) {
	          row3Y2 = (row6Y2 - ScaledCanvas.getImageHeight(layerImages[numTable[1]]) + j);
	        }
	        if (levelId == numTable[1]) {
	          groundY = screenHeight;
	        }
	      }
	    }
	    // i1 moves the rows down so that the reference row (row 6 for one range of levels, row 2
	    // for the rest) reaches the fraction of the view height given by entries 1 and 13. E.g. a
	    // target of 160 with row2Y2 at 120 gives i1 = 40; a reference row already below the target
	    // gives a negative value, which is clamped to table entry 2.
	    int i1 = 0;
	    if ((Clock.levelId >= numTable[1]) && (Clock.levelId <= numTable[25])) {
	      i1 = numTable[1] * World.viewHeight / numTable[13] - row6Y2;
	    } else {
	      i1 = numTable[1] * World.viewHeight / numTable[13] - row2Y2;
	    }
	    if (i1 < 0) {
	      i1 = numTable[2];
	    }
	    if ((DialogFlagHolder.mapType == numTable[36]) && (DialogFlagHolder.mapType == numTable[37])) {
	      row5Y2 += i1;
	    }
	    // Row 6 shifts only for this range and row 5 only under the map-type test above, while
	    // groundY and rows 1 to 4 always shift by i1.
	    if ((levelId >= numTable[1]) && (levelId <= numTable[21])) {
	      row6Y2 += i1;
	    }
	    groundY += i1;
	    row1Y2 += i1;
	    row2Y2 += i1;
	    row3Y2 += i1;
	    row4Y2 += i1;
	    
	    // Strip positions are recomputed after the shift because stripHeight and stripY depend on
	    // the shifted groundY.
	    fillStripWidth = (numTable[13] * World.viewWidth / numTable[18]);
	    stripHeight = groundY / numTable[13];
	    stripX = new int[numTable[1]];
	    stripY = new int[numTable[1]];
	    stripX[numTable[2]] = (World.viewWidth / numTable[13]);
	    stripY[numTable[2]] = (groundY / numTable[1] - numTable[23]);
	    stripX[numTable[0]] = (numTable[1] * World.viewWidth / numTable[13]);
	    stripY[numTable[0]] = (groundY / numTable[1] + numTable[23]);
	    // Level entry 1 gets a larger strip set, sized by table entry 8, with its own spread of
	    // positions.
	    if (Clock.levelId == numTable[1])
	    {
	      stripHeight = (groundY / numTable[8]);
	      stripX = new int[numTable[8]];
	      stripY = new int[numTable[8]];
	      stripX[numTable[2]] = (World.viewWidth / numTable[13]);
	      stripY[numTable[2]] = (groundY / numTable[13] - numTable[38]);
	      stripX[numTable[0]] = (numTable[13] * World.viewWidth / numTable[18]);
	      stripY[numTable[0]] = (groundY / numTable[13] + numTable[25]);
	      stripX[numTable[1]] = (World.viewWidth / numTable[13] - numTable[6]);
	      stripY[numTable[1]] = (groundY / numTable[13] + numTable[25]);
	      stripX[numTable[13]] = (World.viewWidth / numTable[6]);
	      stripY[numTable[13]] = (groundY / numTable[1] + numTable[25]);
	      stripX[numTable[18]] = (numTable[1] * World.viewWidth / numTable[13] + numTable[39]);
	      stripY[numTable[18]] = (groundY / numTable[13] + numTable[25]);
	    }
	    // Final per-level row overrides run after the shift, so these rows are not moved by i1.
	    if (!textOnly)
	    {
	      if (Clock.levelId == numTable[23]) {
	        row5Y2 = (row6Y2 = World.floorY - numTable[40]);
	      }
	      if ((Clock.levelId == numTable[14]) && (layerImages[numTable[13]] != null)) {
	        row4Y2 = (row3Y2 - ScaledCanvas.getImageHeight(layerImages[numTable[13]]));
	      }
	      if ((Clock.levelId == numTable[24]) || (Clock.levelId == numTable[25])) {
	        row4Y2 = numTable[2];
	      }
	    }
	  }
	
	/**
	 * Decodes every text field through decodeText; numberData is the source that initNumbers turns
	 * into numTable.
	 */
	private static void initStrings() {
		sysPropKey = decodeText(new byte[]{});
		sysPropPrefix = decodeText(new byte[]{});
		tileFramePrefix = decodeText(new byte[]{});
		imageExt = decodeText(new byte[]{});
		spinnerPath = decodeText(new byte[]{});
		iconPath = decodeText(new byte[]{});
		rmsKey = decodeText(new byte[]{12, -80, 11, -76, 116, -26, 119, 78, -64, 74, 0, -12});
		urlPrefix = decodeText(new byte[]{});
		suffixA = decodeText(new byte[]{});
		suffixB = decodeText(new byte[]{});
		tileFramePath = decodeText(new byte[]{});
		extraLayerPath = decodeText(new byte[]{});
		layerPathC = decodeText(new byte[]{});
		bgPathA = decodeText(new byte[]{});
		bgPathB = decodeText(new byte[]{});
		fgPathA = decodeText(new byte[]{});
		fgPathB = decodeText(new byte[]{});
		bannerPath = decodeText(new byte[]{});
		fpsPrefix = decodeText(new byte[]{});
		unusedPrefix = decodeText(new byte[]{});
		devicePrefixA = decodeText(new byte[]{});
		devicePrefixB = decodeText(new byte[]{});
		cornerPath = decodeText(new byte[]{});
		choiceLabelA = decodeText(new byte[]{});
		choiceLabelB = decodeText(new byte[]{});
		numberData = decodeText(new byte[]{
				-72, 33, -126, -2, -6, 7, 7, 32, 55, -73, -12, -78, -124, 67, 83, -85, -104, -15, 114, 46,
				10, 87, 87, 86, 57, 39, 36, 98, 116, -126, 99, 56, 24, -66, 34, 29, 26, -94, 100, 71,
				10, -106, -111, -51, -31, -30, -77, -56, -56, 21, 18, 77, -79, -25, -9, -74, -121, -37, -124, -62,
				20, -2, -61, -104, -8, 87, -62, -67, -70, -36, -57, 35, -74, 42, 117, 49, 5, 3, 19, -88,
				-64, 49, -78, -19, 118, 23, 23, 22, -25, 71, -28, -94, 113, -45, 35, 120, 88, -53, 98, -35,
				-38, 119, 103, 70, 23, -113, 20, 82, 100, 118, 115, 8, 8, -91, 82, 13, 42, -118, -73, 118,
				71, -15, 68, 2, 84, -113, -125, -40, 56, -8, 2, 78, 122, -121, -121, -90, -73, 27, 116, 50,
				4, -44, -45, -24, -24, -65, 108, -83, 74, -41, -50, -42, -25, 7, -4, -30, -12, 19, -109, -72,
				-104, 1, -17, -99, -102, 39, 4, 6, -41, 87, -69, -110, -92, 35, 125, 72, 72, -47, -43, -51,
				-22, 119, 54, 54, 7, -89, -118, 66, -108, 115, 35, 24, 120, -64, 2, 61, 58, 71, 97, 102,
				119, -9, -66, 114, 68, -125, -61, 40, 40, -79, 76, 109, 10, -105, -63, -106, -89, -60, -95, -10,
				52, -45, -35, 58, 42, 65, -30, 127, 101, 96, -25, -58, -87, 85, 67, -46, -28, -63, 45, 91,
				-120, -36, 72, -19, 83, 55, -12, 124, 39, 125, -60, -126, -14, 113, -13, 88, -69, 71, 95, 34,
				-6, 26, -59, -76, 0, -73, -13, 112, 62, 1, -78, 104, 127, 63, -32, 100, -108, 82});
	}
	
	/**
	 * Packs each run of four characters big-endian into one int; e.g. character codes 0, 0, 1, 44
	 * give 1 << 8 | 44 = 300. Characters after the last full group of four are ignored.
	 */
	private static void initNumbers() {
		String data = numberData;
		int count = data.length() / 4;
		numTable = new int[count];
		
		for(int i = 0; i < count; ++i) {
			numTable[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
		}
	}
	
	/**
	 * The last two input bytes are a checksum; every byte before them is unscrambled using its
	 * index and the key.
	 */
	private static String decodeText(byte[] encoded) {
		int length;
		length = encoded.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = new byte[]{};
		
		int i;
		for(i = 0; i < length; ++i) {
			// Each byte is XORed with i*13 and with one key byte, then a second key byte is
			// subtracted, all kept to 8 bits.
			decoded[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
		}
		
		int hash = 0;
		
		for(int j = 0; j < length; ++j) {
			// Polynomial hash with base 31 kept to 16 bits; e.g. decoded bytes 65, 66 give 65*31 +
			// 66 = 2081, so the check bytes must be 0x08, 0x21.
			hash = hash * 31 + (decoded[j] & 255) & '\uffff';
		}
		
		// On a checksum mismatch or a failed UTF-8 decode the result is the empty string, never
		// null.
		if(hash != ((encoded[length] & 255) << 8 | encoded[length + 1] & 255)) {
			return "";
		}else{
			try {
				return new String(decoded, 0, length, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}

	/**
	 * Sets the panel timer to table entry 2 and shows one OK button whose action code is table
	 * entry 53, routed back to accept.
	 */
	public static void showMessage(String message) {
		messagePanel.timer = numTable[2];
		messagePanel.setMessage(message, null, new MenuItem(Texts.okLabel, instance, numTable[53], null), null);
		activeMenu = messagePanel;
	}

	/**
	 * Restores the single and pair input fields to constraint entry 51 before closing the dialog,
	 * so the next use starts from the same constraint.
	 */
	public static void clearDialog() {
		if(inputScreen != null) {
			inputScreen.textField.setConstraint(numTable[51]);
		}
		if(pairPanel != null) {
			pairPanel.firstField.setConstraint(numTable[51]);
			pairPanel.secondField.setConstraint(numTable[51]);
		}
		activeMenu = null;
	}

	/**
	 * Draws only marker slots that are in use and inside the camera view.
	 */
	public final void drawMarkers(ScaledCanvas g) {
		if(!textOnly) {
			for(int i = numTable[2]; i < numTable[1]; ++i) {
				if(tileFrame[i] != numTable[9] && isInsideMap(tileX[i], tileY[i])) {
					g.drawImage(tileFrames[i][tileFrame[i]], tileX[i], tileY[i], numTable[13]);
				}
			}
		}
	}

	/**
	 * Builds the address as urlPrefix, the last URL, a colon and the port, plus one of two
	 * suffixes when appendSuffix is set, then hands it to ServerConnection.
	 */
	public static void reportKey(int key) {
		StringBuilder builder = (new StringBuilder(urlPrefix)).append(GameMidlet.lastUrl).append(":").append(GameMidlet.port);
		if(appendSuffix) {
			if(!altSuffix) {
				builder.append(suffixA);
			} else {
				builder.append(suffixB);
			}
		}
		
		String address = builder.toString();
		ServerConnection.getInstance().connect(address);
	}

	public static void showStartScreen() {
		showTextMessage(Texts.pleaseWait);
	}

	/**
	 * The id is boxed as a Short and added before the text; this order must match the two
	 * elementAt reads in accept's case that unpacks this vector.
	 */
	public final void showChoiceWithIds(String okLabel, String cancelLabel, short id, String text, String message) {
		SynchronizedVector args;
		(args = new SynchronizedVector()).addElement(Short.valueOf(id));
		args.addElement(text);
		messagePanel.setMessage(message, new MenuItem(okLabel, this, numTable[55], args), null, new MenuItem(cancelLabel, this, numTable[52], null));
		activeMenu = messagePanel;
	}

	/**
	 * A point passes when x is within the camera's width, ends included, and y is within its
	 * height plus a margin of table entry 46 below.
	 */
	public static boolean isInsideMap(int x, int y) {
		if(x < World.cameraX) {
			return numTable[2] != 0;
		}else if(x > World.cameraX + World.viewWidth) {
			return numTable[2] != 0;
		}else if(y < World.cameraY) {
			return numTable[2] != 0;
		}else{
			return y <= World.cameraY + World.viewHeight + numTable[46]?numTable[0] != 0:numTable[2] != 0;
		}
	}

	public static void showDialog(String message, MenuItem item) {
		messagePanel.setMessage(message, null, item, null);
		activeMenu = messagePanel;
	}

	/**
	 * Ends the pointer contact: pointerDown and pointerHeld take opposite values from table
	 * entries 2 and 0, GameScreen's selected slot is reset to entry 9, and the final position is
	 * kept.
	 */
	@Override
	protected final void setOrigin(int x, int y) {
		pointerDown = numTable[2] != 0;
		pointerHeld = numTable[0] != 0;
		GameScreen.selectedSlot = numTable[9];
		pointerX = x;
		pointerY = y;
	}

	@Override
	protected final void handleKeyPress(int keyCode) {
		lastInputTime = System.currentTimeMillis();
		// lastKey records only codes in the listed ranges and values, and is cleared again
		// whenever a menu consumes the key.
		if(keyCode >= numTable[36] && keyCode <= numTable[41] || keyCode >= numTable[42] && keyCode <= numTable[43] || keyCode == numTable[14] || keyCode == numTable[23] || keyCode == numTable[32] || keyCode == numTable[44]) {
			lastKey = keyCode;
		}

		if(activeMenu != null) {
			activeMenu.keyPressed(keyCode);
			lastKey = numTable[2];
		}else{
			activeScreen.keyPressed(keyCode);
			// Several codes share a slot: 50 uses the same slot as -38/-1, 56 as -39/-2, 52 as -3,
			// 53 as -5/10 and 54 as -4, so the digit keys act as the direction keys.
			switch(keyCode) {
			case -39:
			case -2:
				if(activeScreen instanceof World) {
					Player.current();
				}

				keyState[numTable[23]] = numTable[0] != 0;
				keyEvents[numTable[23]] = numTable[0] != 0;
				return;
			case -38:
			case -1:
				if(activeScreen instanceof World) {
					Player.current();
				}

				keyState[numTable[1]] = numTable[0] != 0;
				keyEvents[numTable[1]] = numTable[0] != 0;
				return;
			case -22:
			case -7:
				keyState[numTable[32]] = numTable[0] != 0;
				keyEvents[numTable[32]] = numTable[0] != 0;
				return;
			case -21:
			case -6:
				keyState[numTable[25]] = numTable[0] != 0;
				keyEvents[numTable[25]] = numTable[0] != 0;
				return;
			case 10:
			case -5:
				// While KeyOverlay is logged in, this key goes to the overlay and no key slot is
				// set.
				if(KeyOverlay.getInstance().loggedIn) {
					KeyOverlay.getInstance().accept(numTable[45], null);
					return;
				}

				if(activeScreen instanceof World) {
					Player.current();
				}

				// Triggers moveTowardTarget only when World is not busy; the key slot is set
				// either way.
				if(!World.isBusy()) {
					GameController.moveTowardTarget(numTable[2] != 0);
				}

				keyState[numTable[8]] = numTable[0] != 0;
				keyEvents[numTable[8]] = numTable[0] != 0;
				return;
			case -4:
				if(activeScreen instanceof World) {
					Player.current();
				}

				keyState[numTable[21]] = numTable[0] != 0;
				keyEvents[numTable[21]] = numTable[0] != 0;
				return;
			case -3:
				if(activeScreen instanceof World) {
					Player.current();
				}

				keyState[numTable[18]] = numTable[0] != 0;
				keyEvents[numTable[18]] = numTable[0] != 0;
				return;
			case 35:
				keyState[numTable[24]] = numTable[0] != 0;
				keyEvents[numTable[24]] = numTable[0] != 0;
				return;
			case 42:
				keyState[numTable[14]] = numTable[0] != 0;
				keyEvents[numTable[14]] = numTable[0] != 0;
				return;
			case 48:
				keyState[numTable[2]] = numTable[0] != 0;
				keyEvents[numTable[2]] = numTable[0] != 0;
				return;
			case 49:
				// The digit cases set their slot only on the current World screen with keysEnabled
				// and no overlay login, and some also need World.inputLocked to be clear;
				// otherwise the key only reaches activeScreen.keyPressed.
				if (activeScreen == World.current) {
					if(keysEnabled) {
						if(!KeyOverlay.getInstance().loggedIn) {
							keyState[numTable[0]] = numTable[0] != 0;
							keyEvents[numTable[0]] = numTable[0] != 0;
							return;
						}
					}
				}
				return;
			case 50:
				if (activeScreen == World.current) {
					if(keysEnabled) {
						if(!KeyOverlay.getInstance().loggedIn) {
							if(!World.inputLocked) {
								keyState[numTable[1]] = numTable[0] != 0;
								keyEvents[numTable[1]] = numTable[0] != 0;
								return;
							}
						}
					}
				}
				return;
			case 51:
				if (activeScreen == World.current) {
					if(keysEnabled) {
						if(!KeyOverlay.getInstance().loggedIn) {
							keyState[numTable[13]] = numTable[0] != 0;
							keyEvents[numTable[13]] = numTable[0] != 0;
							return;
						}
					}
				}
				return;
			case 52:
				if (activeScreen == World.current) {
					if(keysEnabled) {
						if(!KeyOverlay.getInstance().loggedIn) {
							if(!World.inputLocked) {
								keyState[numTable[18]] = numTable[0] != 0;
								keyEvents[numTable[18]] = numTable[0] != 0;
								return;
							}
						}
					}
				}
				return;
			case 53:
				if (activeScreen == World.current) { 
					if(keysEnabled) {
						if(!KeyOverlay.getInstance().loggedIn) {
							if(!World.inputLocked) {
								keyState[numTable[8]] = numTable[0] != 0;
								keyEvents[numTable[8]] = numTable[0] != 0;
								return;
							}
						}
					}
				}
				break;
			case 54:
				if (activeScreen == World.current) {
					if(keysEnabled) {
						if(!KeyOverlay.getInstance().loggedIn) {
							if(!World.inputLocked) {
								keyState[numTable[21]] = numTable[0] != 0;
								keyEvents[numTable[21]] = numTable[0] != 0;
								return;
							}
						}
					}
				}
				return;
			case 55:
				keyState[numTable[15]] = numTable[0] != 0;
				keyEvents[numTable[15]] = numTable[0] != 0;
				return;
			case 56:
				if (activeScreen == World.current) {
					if(keysEnabled) {
						if(!KeyOverlay.getInstance().loggedIn) {
							if(!World.inputLocked) {
								keyState[numTable[23]] = numTable[0] != 0;
								keyEvents[numTable[23]] = numTable[0] != 0;
								return;
							}
						}
					}
				}
				return;
			case 57:
				keyState[numTable[34]] = numTable[0] != 0;
				keyEvents[numTable[34]] = numTable[0] != 0;
				return;
			}

			return;
		}
	}

	/**
	 * Drops the level images so they can be garbage collected; drawBackground null-checks
	 * layerImages before use.
	 */
	public static void clearImages() {
		layerImages = null;
		backgroundImage = null;
		overlayImage = null;
	}

	/**
	 * Each active marker advances by table entry 0 per call and frees itself on reaching frame
	 * entry 8; slot 0 drifts left, the others drift right, and all move toward smaller y.
	 */
	public final void advanceAnimations() {
		if(!textOnly) {
			for(int i = numTable[2]; i < numTable[1]; ++i) {
				if(tileFrame[i] != numTable[9]) {
					tileFrame[i] += numTable[0];
					if(tileFrame[i] >= numTable[8]) {
						tileFrame[i] = numTable[9];
					}

					if(i == 0) {
						tileX[i] -= numTable[0];
					} else {
						tileX[i] += numTable[0];
					}

					tileY[i] -= numTable[0];
				}
			}
		}
	}

	/**
	 * shaking turns off once shakeTimer goes below zero; drawBackground flashes the screen until
	 * then.
	 */
	public static void tickTimers() {
		if(shaking) {
			shakeTimer -= numTable[0];
			if(shakeTimer < 0) {
				shaking = numTable[2] != 0;
			}
		}
	}

	/**
	 * Strip i moves only on frames where frameCounter is a multiple of (i + entry 1) shifted left
	 * by entry 13, because + binds tighter than <<, so later strips move less often. A strip past
	 * the right edge by the shifted image width restarts at the same distance off the left edge.
	 */
	public static void updateScrolling() {
		if(!textOnly && backgroundImage != null) {
			for(int i = numTable[2]; i < stripX.length; ++i) {
				if(frameCounter % (i + numTable[1] << numTable[13]) == 0) {
					stripX[i] += numTable[0];
					if(stripX[i] > World.viewWidth + (ScaledCanvas.getImageWidth(backgroundImage) >> numTable[0])) {
						stripX[i] = -(ScaledCanvas.getImageWidth(backgroundImage) >> numTable[0]);
					}
				}
			}
		}
	}

	@Override
	protected final void setOffset(int x, int y) {
		pointerDown = numTable[0] != 0;
		dragActive = numTable[0] != 0;
		lastInputTime = System.currentTimeMillis();
		pressX = x;
		pressY = y;
		pointerX = x;
		pointerY = y;
	}

	/**
	 * Lazily builds the single instance; the constructor also assigns instance itself.
	 */
	public static Clock getInstance() {
		if(instance == null) {
			instance = new Clock();
		}

		return instance;
	}

	/**
	 * The OK button carries value as its data, so accept receives it with action entry 54; cancel
	 * uses entry 52.
	 */
	public final void showOptions(String okLabel, String cancelLabel, String value, String message) {
		messagePanel.setMessage(message, new MenuItem(okLabel, this, numTable[54], value), null, new MenuItem(cancelLabel, this, numTable[52], null));
		activeMenu = messagePanel;
	}

	@Override
	protected final void setDepth(int keyCode) {
		lastKey = numTable[2];
		switch(keyCode) {
		case -39:
		case -2:
			keyState[numTable[23]] = numTable[2] != 0;
			return;
		case -38:
		case -1:
			keyState[numTable[1]] = numTable[2] != 0;
			return;
		case -22:
		case -7:
			keyState[numTable[32]] = numTable[2] != 0;
			keyRepeat[numTable[32]] = numTable[0] != 0;
			return;
		case -21:
		case -6:
			keyState[numTable[25]] = numTable[2] != 0;
			keyRepeat[numTable[25]] = numTable[0] != 0;
			return;
		case 10:
		case -5:
			keyState[numTable[8]] = numTable[2] != 0;
			keyRepeat[numTable[8]] = numTable[0] != 0;
			return;
		case -4:
			keyState[numTable[21]] = numTable[2] != 0;
			return;
		case -3:
			keyState[numTable[18]] = numTable[2] != 0;
			return;
		case 35:
			keyState[numTable[24]] = numTable[2] != 0;
			keyRepeat[numTable[24]] = numTable[0] != 0;
			return;
		case 42:
			keyState[numTable[14]] = numTable[2] != 0;
			keyRepeat[numTable[14]] = numTable[0] != 0;
			return;
		case 48:
			keyState[numTable[2]] = numTable[2] != 0;
			keyRepeat[numTable[2]] = numTable[0] != 0;
			return;
		case 49:
			if (activeScreen == World.current) {
				if(keysEnabled) {
					if(!KeyOverlay.getInstance().loggedIn) {
						keyState[numTable[0]] = numTable[2] != 0;
						keyRepeat[numTable[0]] = numTable[0] != 0;
						return;
					}
				}
			}

			return;
		case 50:
			if (activeScreen == World.current) {
				if(keysEnabled) {
					if(!KeyOverlay.getInstance().loggedIn) {
						keyState[numTable[1]] = numTable[2] != 0;
						keyRepeat[numTable[1]] = numTable[0] != 0;
						return;
					}
				}
			}

			return;
		case 51:
			if (activeScreen == World.current) {
				if(keysEnabled) {
					if(!KeyOverlay.getInstance().loggedIn) {
						keyState[numTable[13]] = numTable[2] != 0;
						keyRepeat[numTable[13]] = numTable[0] != 0;
						return;
					}
				}
			}

			return;
		case 52:
			if (activeScreen == World.current) {
				if(keysEnabled) {
					if(!KeyOverlay.getInstance().loggedIn) {
						keyState[numTable[18]] = numTable[2] != 0;
						keyRepeat[numTable[18]] = numTable[0] != 0;
						return;
					}
				}
			}

			return;
		case 53:
			if (activeScreen == World.current) {
				if(keysEnabled) {
					if(!KeyOverlay.getInstance().loggedIn) {
						keyState[numTable[8]] = numTable[2] != 0;
						keyRepeat[numTable[8]] = numTable[0] != 0;
						return;
					}
				}
			}
			break;
		case 54:
			if (activeScreen == World.current) {
				if(keysEnabled) {
					if(!KeyOverlay.getInstance().loggedIn) {
						keyState[numTable[21]] = numTable[2] != 0;
						keyRepeat[numTable[21]] = numTable[0] != 0;
						return;
					}
				}
			}

			return;
		case 55:
			keyState[numTable[15]] = numTable[2] != 0;
			keyRepeat[numTable[15]] = numTable[0] != 0;
			return;
		case 56:
			if (activeScreen == World.current) {
				if(keysEnabled) {
					if(!KeyOverlay.getInstance().loggedIn) {
						keyState[numTable[23]] = numTable[2] != 0;
						keyRepeat[numTable[23]] = numTable[0] != 0;
						return;
					}
				}
			}

			return;
		case 57:
			keyState[numTable[34]] = numTable[2] != 0;
			keyRepeat[numTable[34]] = numTable[0] != 0;
		}

	}

	/**
	 * dragActive drops once the pointer moves at least table entry 14 pixels on either axis from
	 * the press point; each position is also stored in the touchPoints ring.
	 */
	@Override
	protected final void setExtent(int x, int y) {
		if(TrigTables.abs(x - pressX) >= numTable[14] || TrigTables.abs(y - pressY) >= numTable[14]) {
			dragActive = numTable[2] != 0;
		}

		pointerX = x;
		pointerY = y;
		touchIndex += numTable[0];
		if(touchIndex > numTable[13]) {
			touchIndex = numTable[2];
		}

		touchPoints[touchIndex] = new Point2(x, y);
	}

	/**
	 * Shows a message with no buttons, with the timer set to table entry 51 and the header turned
	 * on.
	 */
	public static void showLoadingDialog() {
		messagePanel.timer = numTable[51];
		messagePanel.setMessage(Texts.pleaseWait, null, null, null);
		activeMenu = messagePanel;
		messagePanel.showHeader = numTable[0] != 0;
	}

	public static void showAlert(String message) {
		messagePanel.setMessage(message, null, new MenuItem(Texts.closeLabel, instance, numTable[52], null), null);
		activeMenu = messagePanel;
	}

	/**
	 * Clears the keyEvents flags and pointerHeld so that presses are reported for one pass only;
	 * keyState is left untouched.
	 */
	public static void resetFlags() {
		for(int i = numTable[2]; i < numTable[27]; ++i) {
			keyEvents[i] = numTable[2] != 0;
		}

		pointerHeld = numTable[2] != 0;
	}

	public static void showNotice(String message) {
		messagePanel.timer = numTable[51];
		messagePanel.setMessage(message, null, null, null);
		activeMenu = messagePanel;
		messagePanel.showHeader = numTable[0] != 0;
	}

	/**
	 * Starts the frame loop in run on a new thread; calling it twice would start two loops sharing
	 * the same statics.
	 */
	public final void startThread() {
		(new Thread(this)).start();
	}

	/**
	 * The close button uses the given action code and is placed near the bottom centre, offset by
	 * table entries 38 and 40.
	 */
	public static void showWithAction(String message, int action, Object unused) {
		messagePanel.setMessage(message, null, new MenuItem(Texts.closeLabel, instance, action, null, screenWidth / numTable[1] - numTable[38], screenHeight - numTable[40]), null);
		activeMenu = messagePanel;
	}

	/**
	 * Returns a hit only while the pointer is down or held; bounds include both edges, so x 10
	 * with width 20 accepts pointer x from 10 to 30.
	 */
	public static boolean isPointerInside(int x, int y, int width, int height) {
		if(!pointerDown && !pointerHeld) {
			return numTable[2] != 0;
		}else if(pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height) {
			return numTable[0] != 0;
		}else{
			return numTable[2] != 0;
		}
	}

	/**
	 * Same test as isPointerInside, with bounds inclusive on both ends.
	 */
	public static boolean isPointerInRegion(int x, int y, int width, int height) {
		if(!pointerDown && !pointerHeld) {
			return numTable[2] != 0;
		}else if(pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height) {
			return numTable[0] != 0;
		}else{
			return numTable[2] != 0;
		}
	}

	/**
	 * Adds the scroller's current offset to the pointer so the rectangle is given in scrolled
	 * content coordinates; e.g. pointer y 50 with currentY 200 tests y 250.
	 */
	public static boolean isPointerInScroller(int x, int y, int width, int height, Scroller scroller) {
		int px = pointerX + scroller.currentX;
		int py = scroller.currentY + pointerY;
		if(!pointerDown && !pointerHeld) {
			return numTable[2] != 0;
		}else if(px >= x && px <= x + width && py >= y && py <= y + height) {
			return numTable[0] != 0;
		}else{
			return numTable[2] != 0;
		}
	}

	/**
	 * The middle button repeats the OK action and data under an empty label, so both accept paths
	 * lead to the same code.
	 */
	public static void showPair(String message, int okAction, Object okData, int cancelAction, Object cancelData) {
		unusedPrefix.concat(String.valueOf(cancelAction));
		messagePanel.setMessage(message, new MenuItem(Texts.acceptLabel, instance, okAction, okData), new MenuItem("", instance, okAction, okData), new MenuItem(Texts.noLabel, instance, cancelAction, cancelData));
		activeMenu = messagePanel;
	}

	/**
	 * Picks one of several spinner frames from frameCounter modulo table entry 13; the frame index
	 * shifted by entry 18 gives the source row.
	 */
	public static void drawSpinner(int x, int y, ScaledCanvas g, boolean unused) {
		int frame = frameCounter % numTable[13];
		g.drawRegion(spinnerImage, numTable[2], frame << numTable[18], numTable[22], numTable[22], numTable[2], x, y, numTable[13]);
	}

	/**
	 * Only raises flags; the run loop calls resetGame on its next pass, and skipRender stops
	 * painting the old screen meanwhile.
	 */
	public final void cQuit() {
		skipRender = numTable[2] != 0;
		pendingReset = numTable[0] != 0;
	}

	/**
	 * pendingReset is cleared first, so a failure inside the try does not repeat the reset every
	 * frame; any exception silently skips the remaining steps. setLevel runs after World.reset and
	 * the camera placement, so the layout is built for the reset world.
	 */
	public void resetGame() {
		pendingReset = numTable[2] != 0;
		shop.activate();

		try {
			Player.resetStatics();
			World.clearObjects();
			World.releaseImages();
			clearDialog();
			StatusLine.clear();
			World.reset(numTable[0] != 0);
			World.cameraX = numTable[12];
			setLevel(DialogFlagHolder.currentLevel);
			World.actors.removeAllElements();
			World.items.removeAllElements();
			World.effects.removeAllElements();
			World.popups.removeAllElements();
			Player.activeScene = null;
		} catch (Exception e) {
		}

	}

	/**
	 * Loads the corner images and marks both claim slots free with table entry 9; skipped entirely
	 * in textOnly mode.
	 */
	private static void loadLevelImages() {
		if(!textOnly) {
			cornerImages = new Image[numTable[13]];

			for(int i = numTable[2]; i < numTable[13]; ++i) {
				cornerImages[i] = loadImage(cornerPath + i + imageExt);
			}

			claimX = new int[numTable[1]];
			claimY = new int[numTable[1]];
			(claimIds = new int[numTable[1]])[numTable[2]] = claimIds[numTable[0]] = numTable[9];
		}

	}

	/**
	 * The path prefix depends on GameController.platform; other platforms prefix the string form
	 * of ScaledCanvas.scale. A failed load returns null, so callers must check the result.
	 */
	public static Image loadImage(String name) {
		String path;
		if(GameController.platform == numTable[1]) {
			path = devicePrefixA.concat(String.valueOf(name));
		} else if(GameController.platform == numTable[0]) {
			path = devicePrefixB.concat(String.valueOf(name));
		} else {
			path = (new StringBuilder("")).append(ScaledCanvas.scale).append(name).toString();
		}

		Image image = null;

		try {
			image = Image.createImage(path);
		} catch (Exception e) {
		}

		return image;
	}

	@Override
	protected final void paintContent(Graphics graphics) {
		try {
			canvas.graphics = graphics;
			if(activeScreen != null && !skipRender) {
				activeScreen.paint(canvas);
				canvas.setClip(numTable[2], numTable[2], screenWidth, screenHeight);
			}

			// Undoes any translation the screen left and restores the full clip so the overlays
			// below are drawn in screen coordinates.
			canvas.translate(-canvas.getTranslateX(), -canvas.getTranslateY());
			canvas.setClip(numTable[2], numTable[2], screenWidth, screenHeight);
			StatusLine.draw(canvas);
			if(activeMenu != null) {
				activeMenu.paint(canvas);
			} else if(menuList.visible) {
				menuList.paint(canvas);
			}

			World.paintOverlay(canvas);
			if(secondsLeft <= 0) {
				return;
			}

			PanelDrawer.drawButton(numTable[46], screenHeight - numTable[47], screenWidth - numTable[10], numTable[48], canvas);
			canvas.drawRegion(spinnerImage, numTable[2], frameCounter % numTable[13] << numTable[18], numTable[22], numTable[22], numTable[2], halfWidth, screenHeight - numTable[49], numTable[13]);
			BitmapFont.fontSymbol.drawString(canvas, fpsPrefix + secondsLeft + "", halfWidth, screenHeight - numTable[50], numTable[1]);
		} catch (Exception e) {
		}

	}

	/**
	 * True once 800 ms or more have passed since the last key press or pointer press.
	 */
	public static boolean isLongPressed() {
		return System.currentTimeMillis() - lastInputTime >= 800L?numTable[0] != 0:numTable[2] != 0;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(10L);
		} catch (InterruptedException e) {
		}

		running = numTable[0] != 0;

		while(running) {
			try {
				long frameStart = System.currentTimeMillis();
				// frameTick fires at most once per 780 ms and never on two passes in a row,
				// because a raised tick forces the else branch on the next pass; periodicTick
				// works the same way with 7800 ms.
				if(frameStart - lastFrameTickMillis >= 780L && !frameTick) {
					lastFrameTickMillis = frameStart;
					frameTick = numTable[0] != 0;
				} else {
					frameTick = numTable[2] != 0;
				}

				if(frameStart - periodicMillis >= 7800L && !periodicTick) {
					periodicMillis = frameStart;
					periodicTick = numTable[0] != 0;
				} else {
					periodicTick = numTable[2] != 0;
				}

				if(cooldown > 0) {
					cooldown -= numTable[0];
				}

				GameScreen.animTick += numTable[0];
				if(GameScreen.animTick >= numTable[10]) {
					GameScreen.animTick = numTable[2];
				}

				// The idle check runs only when frameCounter passes table entry 11: the app exits
				// if more than 20000 ms have passed without input while the main menu is showing.
				frameCounter += numTable[0];
				if(frameCounter > numTable[11]) {
					// idle on the main menu for too long: quit
					if(System.currentTimeMillis() - lastInputTime > 20000L && activeScreen == mainMenu) {
						GameMidlet.instance.notifyDestroyed();
					}

					frameCounter = numTable[2];
				}

				if(activeScreen != null) {
					// An open dialog takes input before the menu list, and the screen still
					// updates underneath unless skipRender is set.
					if(activeMenu != null) {
						activeMenu.update();
					} else if(menuList.visible) {
						menuList.updateInput();
						menuList.update();
					}

					if(!skipRender) {
						activeScreen.update();
					}

					activeScreen.updateAnimation();
				}

				long now = System.currentTimeMillis();
				// The global timer fires once: it is disarmed before its action runs, and a
				// failing action does not stop the loop.
				if(GlobalState.timerActive && now > GlobalState.expireTime) {
					GlobalState.timerActive = numTable[2] != 0;

					try {
						if(GlobalState.actionId > 0) {
							World.getInstance().accept(GlobalState.actionId, null);
						}
					} catch (Exception e) {
					}
				}
												
				// StatusLine.displayTime counts loop passes, and the line clears on the pass where
				// it reaches exactly zero.
				if(StatusLine.displayTime > 0) {
					StatusLine.displayTime -= numTable[0];
					if(StatusLine.displayTime == 0) {
						StatusLine.clear();
					}
				}

				if(pendingReset) {
					resetGame();
				}
				
				ResourceMonitor.expireSample();
				
				LicenseManager.tick();
				SessionManager.flushPending();
				if(secondsLeft > 0) {
					currentMillis = System.currentTimeMillis();
					// The countdown steps at most once per loop pass, when at least 1000 ms have
					// passed since the last step; reaching zero starts the session worker.
					if(currentMillis - lastSecondTime >= 1000L) {
						lastSecondTime = currentMillis;
						secondsLeft -= numTable[0];
						if(secondsLeft == 0) {
							Session.startWorker();
						}
					}
				}

				// serviceRepaints blocks until paintContent finishes, so painting never overlaps
				// the next update pass.
				GameCanvas.instance.repaint();
				GameCanvas.instance.serviceRepaints();
				long elapsed = System.currentTimeMillis() - frameStart;
				GameController.logDelay(elapsed);
				long target = GameController.targetMs;

				try {
					// Sleeps for what remains of the target, at least 1 ms; e.g. target 50 with 35
					// ms used sleeps 15, and 60 ms used sleeps 1.
					Thread.sleep(elapsed < target?target - elapsed:1L);
				} catch (InterruptedException e) {
				}
			} catch (Exception e) {
				// Any exception in a pass costs one second of sleep and the loop continues.
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e1) {
				}
			}
		}

	}

	/**
	 * side equal to table entry 0 selects slot entry 2, any other side selects slot entry 0; it
	 * fails in textOnly mode or when the slot is already animating.
	 */
	public final boolean claimSlot(int side, int x, int y) {
		if(textOnly) {
			return numTable[2] != 0;
		}else{
			int slot = side == numTable[0]?numTable[2]:numTable[0];
			if(tileFrame[slot] != numTable[9]) {
				return numTable[2] != 0;
			}else{
				tileFrame[slot] = numTable[2];
				tileX[slot] = x;
				tileY[slot] = y;
				return numTable[0] != 0;
			}
		}
	}

	/**
	 * Must run before shop, mainMenu or the input panels are used, for example by resetGame or
	 * accept; it also refreshes the screen size first.
	 */
	public static void createScreens() {
		screenWidth = GameCanvas.instance.getColumnCount();
		screenHeight = GameCanvas.instance.getRowCount();
		halfWidth = screenWidth / numTable[1];
		halfHeight = screenHeight / numTable[1];
		mainMenu = new MenuScreen();
		shop = new LevelMenuScreen();
		new MenuScreen3();
		inputScreen = new SinglePanel();
		pairPanel = new PairPanel();
	}

	/**
	 * Takes the first slot if free, otherwise the second; it reports failure when the second is
	 * busy too.
	 */
	public static boolean claimTile(int x, int y) {
		if(textOnly) {
			return numTable[2] != 0;
		}else{
			int slot = claimIds[numTable[2]] == numTable[9]?numTable[2]:numTable[0];
			if(claimIds[slot] != numTable[9]) {
				return numTable[2] != 0;
			}else{
				claimIds[slot] = numTable[2];
				claimX[slot] = x;
				claimY[slot] = y;
				return numTable[0] != 0;
			}
		}
	}

	/**
	 * Single OK button with action entry 52, with the header shown.
	 */
	public static void showTextMessage(String message) {
		messagePanel.setMessage(message, null, new MenuItem(Texts.okLabel, instance, numTable[52], null), null);
		activeMenu = messagePanel;
		messagePanel.showHeader = numTable[0] != 0;
	}

	public static void showWithButtons(String message, MenuItem left, MenuItem right) {
		messagePanel.setMessage(message, left, null, right);
		activeMenu = messagePanel;
	}

	/**
	 * Adds the camera position to the pointer so the rectangle is tested in world coordinates.
	 */
	public static boolean isPointerInWorld(int x, int y, int width, int height) {
		int px = pointerX + World.cameraX;
		int py = World.cameraY + pointerY;
		if(!pointerDown && !pointerHeld) {
			return numTable[2] != 0;
		}else if(px >= x && px <= x + width && py >= y && py <= y + height) {
			return numTable[0] != 0;
		}else{
			return numTable[2] != 0;
		}
	}

	@Override
	public final void accept(int code, Object data) {
		switch(code) {
		case 1608:
			PacketSender.getInstance().sendPairInput(pairPanel.firstField.getText(), pairPanel.secondField.getText(), (byte) numTable[2]);
			clearDialog();
			return;
		case 1700:
			PacketSender.getInstance().sendShortInput((short) numTable[12], inputScreen.textField.getText(), World.selectedId);
			clearDialog();
			// Uses break rather than return, so the SessionManager comparisons after the switch
			// still run for this code.
			break;
		case 2024:
			AppLauncher.current.confirm();
			return;
		case 8880:
			clearDialog();
			loader.activate();
			return;
		case 8881:
			RequestHelper.sendText((String) data);
			activeMenu = null;
			return;
		case 8882:
			activeMenu = null;
			return;
		case 8883:
			{
				// Reads the vector built by showChoiceWithIds: the boxed Short id first, then the
				// text.
				short id = (Short) ((SynchronizedVector) data).elementAt(numTable[2]);
				RequestHelper.sendWithId((String) ((SynchronizedVector) data).elementAt(numTable[0]), id);
				activeMenu = null;
				return;
			}
		case 8884:
			clearDialog();
			shop.activate();
			return;
		// Ends the MIDlet and then exits the VM outright.
		case 8885:
			GameMidlet.instance.notifyDestroyed();
			System.exit(numTable[9]);
			return;
		case 8886:
			showWithButtons(Texts.confirmQuestion, new MenuItem(Texts.confirmLabel, instance, numTable[58], null), new MenuItem(Texts.noLabel, instance, numTable[52], null));
			return;
		case 8887:
			{
				clearDialog();
				int value = (Integer) data;
				PacketSender.getInstance().sendAccept(value);
				return;
			}
		case 8888:
			{
				int value = (Integer) data;
				PacketSender.getInstance().sendReject(value);
				clearDialog();
				return;
			}
		case 8889:
			{
				String text = (String) data;
				clearDialog();
				PacketSender.getInstance().sendName(text);
				return;
			}
		case 8890:
			clearDialog();
			PacketSender.getInstance().sendReply((Integer) data);
			return;
		case 8891:
			PacketSender.getInstance().sendReply(numTable[2]);
			activeMenu = null;
			return;
		case 8898:
			GameMidlet.instance.notifyDestroyed();
			return;
		case 8899:
			Session.start();
			return;
		case 9996:
			new PlatformAction().execute();
			return;
		case 10792:
			new PlatformAction().execute();
			return;
		case 16081:
			PacketSender.getInstance().sendPairInput(pairPanel.firstField.getText(), pairPanel.secondField.getText(), (byte) numTable[0]);
			clearDialog();
			return;
		case 88810:
			{
				int value = (Integer) data;
				clearDialog();
				PacketSender.getInstance().sendSelect(value);
				return;
			}
		case 88811:
			clearDialog();
			PacketSender.getInstance().sendRefresh();
			return;
		case 88812:
			{
				Player player = (Player) data;
				clearDialog();
				PacketSender.getInstance().sendPlayerRequest(player.clientId);
				return;
			}
		case 88813:
			{
				clearDialog();
				ItemState[] items = (ItemState[]) data;
				PacketSender.getInstance().sendItems(items);
				return;
			}
		case 88814:
			{
				ItemState[] items = (ItemState[]) data;
				clearDialog();
				PacketSender.getInstance().sendItemsConfirm(items);
				return;
			}
		case 88815:
			World.getInstance();
			World.getInstance().refresh();
			return;
		case 88816:
			PacketSender.getInstance().sendPairText(pairPanel.firstField.getText(), pairPanel.secondField.getText());
			clearDialog();
			return;
		case 88817:
			if (Player.current().target != null) {
				PacketSender.getInstance().sendTargetAction((byte) numTable[2], Player.current().target.info.id, menuList.selectedIndex, numTable[2]);
				return;
			}
			PacketSender.getInstance().sendTargetAction((byte) numTable[2], numTable[2], menuList.selectedIndex, numTable[2]);
			return;
		case 88818:
			{
				short value = (Short) data;
				PacketSender.getInstance().sendShortText(value, inputScreen.textField.getText());
				clearDialog();
				return;
			}
		case 88819:
			{
				short value = (Short) data;
				PacketSender.getInstance().sendShortValue(value);
				World.getInstance().refresh();
				return;
			}
		// With no target the action is dropped. With labels.length up to table entry 0 the action
		// is sent at once; otherwise a submenu is built from the labels after that offset, each
		// item carrying the selection index captured before setItems replaces the list.
		case 88820:
			{
				String[] labels = (String[]) data;
				if (Player.current().target == null) {
					return;
				}
				Integer selected = new Integer(menuList.selectedIndex);
				if (labels.length <= numTable[0]) {
					Notifier.show("", numTable[0], Player.current().target);
					PacketSender.getInstance().sendTargetAction((byte) numTable[2], Player.current().target.info.id, selected.intValue(), numTable[2]);
					return;
				}
				SynchronizedVector items = new SynchronizedVector();
				for (int i = numTable[2]; i < labels.length - numTable[0]; i++) {
					items.addElement(new MenuItem(labels[i + numTable[0]], instance, numTable[59], selected));
				}
				menuList.setItems(items);
				menuList.open();
				return;
			}
		case 88821:
			{
				int value = (Integer) data;
				Notifier.show("", numTable[0], Player.current().target);
				PacketSender.getInstance().sendTargetAction((byte) numTable[2], Player.current().target.info.id, value, menuList.selectedIndex);
				return;
			}
		case 88822:
			Notifier.show("", numTable[0], Player.current().target);
			PacketSender.getInstance().sendTargetAction((byte) numTable[2], Player.current().target.info.id, menuList.selectedIndex, numTable[2]);
			return;
		case 88823:
			showAlert(Texts.noticeText);
			return;
		case 88824:
			showAlert(Texts.infoText);
			return;
		case 88825:
			showAlert(Texts.hintText);
			return;
		case 88826:
			showAlert(Texts.warningText);
			return;
		case 88827:
			showAlert(Texts.tipText);
			return;
		case 88828:
			showAlert(Texts.statusText);
			return;
		case 88829:
			{
				String text;
				if ((text = inputScreen.textField.getText()).equals("")) {
					return;
				}
				PacketSender.getInstance().sendTextWithValue(text, ((Integer) data).intValue());
				showTextMessage(Texts.pleaseWait);
				return;
			}
		case 88830:
			{
				int value = (Integer) data;
				clearDialog();
				PacketSender.getInstance().sendOption(value);
				return;
			}
		case 88831:
			{
				int value = (Integer) data;
				clearDialog();
				PacketSender.getInstance().sendOptionCancel(value);
				return;
			}
		case 88832:
			{
				String text = inputScreen.textField.getText();
				clearDialog();
				if (!text.equals("")) {
					PacketSender.getInstance().sendMessage(text);
					return;
				}
				break;
			}
		// An empty field closes the dialog silently; input that is not a number is ignored, and an
		// amount above the player's gold shows a notice instead of sending.
		case 88833:
			{
				String text = inputScreen.textField.getText();
				clearDialog();
				if (!text.equals("")) {
					try {
						int amount = Integer.parseInt(text);
						if (Player.current().gold >= amount && amount >= 0) {
							PacketSender.getInstance().sendGold(amount);
							return;
						}
						SuggestionEngine.addEntryWithSource(Texts.notEnoughText, numTable[31], BitmapFont.fontCondensed);
						return;
					} catch (Exception e) {
						return;
					}
				}
				break;
			}
		// Only positive amounts are sent; empty or non-numeric input just closes the dialog.
		case 88834:
			{
				String text = inputScreen.textField.getText();
				clearDialog();
				if (!text.equals("")) {
					try {
						int amount;
						if ((amount = Integer.parseInt(text)) <= 0) {
							return;
						}
						PacketSender.getInstance().sendAmount(amount);
						return;
					} catch (Exception e) {
						return;
					}
				}
				break;
			}
		// Non-numeric input counts as 0, and the amount must be above 0 and below the slot's
		// quantity; e.g. with quantity 5, 4 is sent while 5 raises the out-of-range alert.
		case 88835:
			{
				int slot = Integer.parseInt((String) data);
				int amount;
				try {
					amount = Integer.parseInt(inputScreen.textField.getText());
				} catch (NumberFormatException e) {
					amount = 0;
				}
				activeMenu = null;
				if (amount > 0 && amount < Player.current().inventory[slot].quantity) {
					PacketSender.getInstance().sendItemQuantity(slot, amount);
					return;
				}
				showAlert(Texts.outOfRangeText);
				return;
			}
		// Switches the text field to constraint entry 21 before showing it; clearDialog later
		// restores entry 51.
		case 88836:
			inputScreen.textField.setConstraint(numTable[21]);
			inputScreen.show(Texts.inputPrompt, new MenuItem(Texts.submitLabel, instance, numTable[60], null), numTable[0]);
			return;
		case 88837:
			{
				String text = inputScreen.textField.getText();
				clearDialog();
				try {
					PacketSender.getInstance().sendNumber(Integer.parseInt(text.trim()));
					return;
				} catch (Exception e) {
					return;
				}
			}
		// Both trimmed fields must be at least table entry 21 characters long and parse to values
		// of at least entry 61; each failure shows its own alert.
		case 88838:
			{
				String first = pairPanel.firstField.getText().trim();
				String second = pairPanel.secondField.getText().trim();
				clearDialog();
				if (first.length() >= numTable[21] && second.length() >= numTable[21]) {
					try {
						int firstValue = Integer.parseInt(first);
						int secondValue = Integer.parseInt(second);
						if (firstValue >= numTable[61] && secondValue >= numTable[61]) {
							PacketSender.getInstance().sendNumberPair(firstValue, secondValue);
							return;
						}
						showAlert(Texts.valueTooLowText);
						return;
					} catch (Exception e) {
						showAlert(Texts.invalidNumberText);
						return;
					}
				}
				showAlert(Texts.tooShortText);
				return;
			}
		// Checks only that the text parses, then asks for confirmation with the raw text as data;
		// case 888391 parses it again before sending.
		case 88839:
			{
				String text = inputScreen.textField.getText();
				clearDialog();
				try {
					Integer.parseInt(text);
					showPair(Texts.confirmText, numTable[62], text, numTable[52], null);
					return;
				} catch (Exception e) {
					SuggestionEngine.addEntryWithSource(Texts.notNumberText, numTable[31], BitmapFont.fontCondensed);
					return;
				}
			}
		case 88840:
			{
				Player player = (Player) data;
				clearDialog();
				PacketSender.getInstance().sendPlayerAccept(player.clientId);
				return;
			}
		case 88841:
			{
				Player player = (Player) data;
				clearDialog();
				PacketSender.getInstance().sendPlayerReject(player.clientId);
				return;
			}
		case 88842:
			PacketSender.getInstance().sendQuery();
			return;
		case 88843:
			{
				String text = inputScreen.textField.getText();
				clearDialog();
				if (text.equals("")) {
					showAlert(Texts.emptyInputText);
					return;
				}
				PacketSender.getInstance().sendTextRequest(text);
				return;
			}
		case 888181:
			{
				short value = (Short) data;
				PacketSender.getInstance().sendShortNote((short) value, inputScreen.textField.getText());
				clearDialog();
				return;
			}
		// Input must be at least table entry 21 characters long and numeric; otherwise the
		// matching alert is shown.
		case 888361:
			{
				String text = inputScreen.textField.getText();
				clearDialog();
				if (text.length() >= numTable[21] && !text.equals("")) {
					try {
						PacketSender.getInstance().sendCode(Integer.parseInt(text));
						return;
					} catch (Exception e) {
						showAlert(Texts.invalidNumberText);
						return;
					}
				}
				showAlert(Texts.tooShortText);
				return;
			}
		case 888391:
			try {
				clearDialog();
				int value = Integer.parseInt((String) data);
				PacketSender.getInstance().sendCodeConfirm(value);
				return;
			} catch (Exception e) {
				return;
			}
		case 2042001:
			AppLauncher.current.decline();
			return;
		// Closes the dialog and builds the screens before the startup flow begins, because that
		// flow uses them.
		case 2042002:
			activeMenu = null;
			createScreens();
			StartupFlow.getInstance().begin();
			StartupFlow.getInstance();
			return;
		// Fills the menu list with two choices without opening it.
		case 13000712:
			{
				SynchronizedVector items;
				(items = new SynchronizedVector()).addElement(new MenuItem(choiceLabelA, instance, numTable[56], null));
				items.addElement(new MenuItem(choiceLabelB, instance, numTable[57], null));
				menuList.setItems(items);
				return;
			}
		case 13000713:
			return;
		case 13000714:
			return;
		default:
			break;
		}
		// These codes are read from SessionManager fields, so they are tested here with if
		// statements instead of switch cases, which need constants.
		if (code == SessionManager.noticeCode) {
			clearDialog();
			SessionManager.cancel();
			return;
		}
		if (code == SessionManager.successCode) {
			clearDialog();
			SessionManager.start();
			return;
		}
		if (code == SessionManager.failureCode) {
			clearDialog();
			SessionManager.reset();
			return;
		}
		if (code == SessionManager.errorCode) {
			activeMenu = null;
			AppLauncher.pendingUrl = null;
			AppLauncher.resetPending();
			return;
		}
	}

	/**
	 * Draws the level background into the world view. Each layer is tiled from x = -((cameraX >>
	 * shift) % tileWidth) in tile-width steps until past the view width, giving parallax; e.g.
	 * cameraX 300, shift 1 and width 64 start at -22 and draw at -22, 42, 106 and so on.
	 */
	public static void drawBackground(ScaledCanvas g) {
		if (GameController.loadedFlag) {
			g.setColor(numTable[2]);
			g.fillRect(numTable[2], numTable[2], World.viewWidth, World.viewHeight);
			return;
		}
		// Two platform values get a plain fill of color entry 2 at the end of the method, as does
		// the loadedFlag case above.
		if (GameController.platform != numTable[0] && GameController.platform != numTable[1]) {
			if (shaking) {
				// flash the screen while shaking
				if (frameCounter % numTable[14] > numTable[15]) {
					g.setColor(numTable[16]);
				} else {
					g.setColor(numTable[2]);
				}
				g.fillRect(numTable[2], numTable[2], World.viewWidth, World.viewHeight);
				return;
			}
			if (hasLayers && !textOnly && layerImages != null) {
				g.setColor(fillColor);
				g.fillRect(numTable[2], numTable[2], World.viewWidth, groundY);
				// For the first level range, layers use fixed 24, 64 and 192 pixel steps; draw
				// order sets depth, since layers 0, 1 and 3, the overlay and the strips are
				// painted before layer 2, which ends up on top.
				if (levelId >= 0 && levelId <= numTable[0]) {
					if (layerImages[numTable[2]] != null) {
						for (int x = -((World.cameraX >> numTable[0]) % numTable[17]); x < World.viewWidth; x += 24) {
							g.drawImage(layerImages[numTable[2]], x, row1Y2, numTable[2]);
						}
					}
					if (layerImages[numTable[0]] != null) {
						for (int x = -((World.cameraX >> numTable[1]) % numTable[17]); x < World.viewWidth; x += 24) {
							g.drawImage(layerImages[numTable[0]], x, row2Y2, numTable[2]);
						}
					}
					if (layerImages[numTable[13]] != null) {
						for (int x = -((World.cameraX >> numTable[18]) % numTable[19]); x < World.viewWidth; x += 64) {
							g.drawImage(layerImages[numTable[13]], x, row4Y2, numTable[2]);
						}
					}
					if (overlayImage != null) {
						g.drawImage(overlayImage, fillStripWidth, stripHeight, numTable[13]);
					}
					if (backgroundImage != null) {
						for (int i = numTable[2]; i < numTable[1]; i++) {
							g.drawImage(backgroundImage, stripX[i], stripY[i], numTable[13]);
						}
					}
					if (layerImages[numTable[1]] != null) {
						for (int x = -((World.cameraX >> numTable[13]) % numTable[20]); x < World.viewWidth; x += 192) {
							g.drawImage(layerImages[numTable[1]], x, row3Y2, numTable[2]);
						}
						return;
					}
				} else if (levelId >= numTable[1] && levelId <= numTable[21]) {
					if (overlayImage != null) {
						g.drawImage(overlayImage, fillStripWidth, stripHeight, numTable[13]);
					}
					if (backgroundImage != null) {
						for (int i = numTable[2]; i < stripX.length; i++) {
							g.drawImage(backgroundImage, stripX[i], stripY[i], numTable[13]);
						}
					}
					if (levelId != numTable[1]) {
						if (layerImages[numTable[13]] != null) {
							for (int x = -((World.cameraX >> scrollShift[numTable[13]]) % layerSizes[numTable[13]]); x < World.viewWidth; x += layerSizes[numTable[13]]) {
								g.drawImage(layerImages[numTable[13]], x, row4Y2, numTable[2]);
							}
						}
						if (layerImages[numTable[1]] != null) {
							for (int x = -((World.cameraX >> scrollShift[numTable[1]]) % layerSizes[numTable[1]]); x < World.viewWidth; x += layerSizes[numTable[1]]) {
								g.drawImage(layerImages[numTable[1]], x, row3Y2, numTable[2]);
							}
						}
						if (layerImages[numTable[0]] != null) {
							for (int x = -((World.cameraX >> scrollShift[numTable[0]]) % layerSizes[numTable[0]]); x < World.viewWidth; x += layerSizes[numTable[0]]) {
								g.drawImage(layerImages[numTable[0]], x, row6Y2, numTable[2]);
							}
						}
						if (layerImages[numTable[2]] != null) {
							for (int x = -((World.cameraX >> scrollShift[numTable[2]]) % layerSizes[numTable[2]]); x < World.viewWidth; x += layerSizes[numTable[2]]) {
								g.drawImage(layerImages[numTable[2]], x, row5Y2, numTable[2]);
							}
							return;
						}
					}
				} else if (levelId >= numTable[15] && levelId <= numTable[22]) {
					g.setColor(fillColor);
					g.fillRect(numTable[2], numTable[2], World.viewWidth, World.viewHeight);
					if (levelId != numTable[23] && layerImages[numTable[13]] != null) {
						for (int x = -((World.cameraX >> scrollShift[numTable[13]]) % layerSizes[numTable[13]]); x < World.viewWidth; x += layerSizes[numTable[13]]) {
							if (levelId != numTable[24] && levelId != numTable[25]) {
								g.drawImage(layerImages[numTable[13]], x, row4Y2, numTable[2]);
							} else {
								// These two levels pin layer 3 to the view bottom instead of row
								// 4, matching setLevel setting row4Y2 to entry 2 for them.
								g.drawImage(layerImages[numTable[13]], x, World.viewHeight - ScaledCanvas.getImageHeight(layerImages[numTable[13]]), numTable[2]);
							}
						}
					}
					if (levelId != numTable[23] && levelId != numTable[24] && levelId != numTable[25]
							&& layerImages[numTable[1]] != null) {
						if (DialogFlagHolder.mapType == numTable[26]) {
							g.drawImage(layerImages[numTable[1]], World.viewWidth, row3Y2, numTable[2]);
						} else {
							for (int x = -((World.cameraX >> scrollShift[numTable[1]]) % layerSizes[numTable[1]]); x < World.viewWidth; x += layerSizes[numTable[1]]) {
								if (levelId == numTable[27]) {
									g.drawImage(layerImages[numTable[1]], x, row3Y2 + numTable[25], numTable[2]);
								} else {
									g.drawImage(layerImages[numTable[1]], x, row3Y2, numTable[2]);
								}
							}
						}
					}
					if (levelId != numTable[24] && levelId != numTable[25] && layerImages[numTable[0]] != null
							&& DialogFlagHolder.mapType != numTable[28]) {
						for (int x = -((World.cameraX >> scrollShift[numTable[0]]) % layerSizes[numTable[0]]); x < World.viewWidth; x += layerSizes[numTable[0]]) {
							g.drawImage(layerImages[numTable[0]], x, row6Y2, numTable[2]);
						}
					}
					// For two map types a band in color entry 30 is filled from just below row 5
					// before the bottom layer is drawn over it.
					if (DialogFlagHolder.mapType == numTable[26] || DialogFlagHolder.mapType == numTable[29]) {
						g.setColor(numTable[30]);
						g.fillRect(numTable[2], row5Y2 + numTable[31], World.viewWidth, World.viewHeight);
					}
					if (layerImages[numTable[2]] != null) {
						for (int x = -((World.cameraX >> scrollShift[numTable[2]]) % layerSizes[numTable[2]]); x < World.viewWidth; x += layerSizes[numTable[2]]) {
							g.drawImage(layerImages[numTable[2]], x, row5Y2, numTable[2]);
						}
					}
					if (backgroundImage != null) {
						// Levels entry 32 and entry 6 use the banner image loaded by setLevel and
						// draw both strips raised by table entry 33.
						if (levelId != numTable[32] && levelId != numTable[6]) {
							for (int i = numTable[2]; i < numTable[1]; i++) {
								g.drawImage(backgroundImage, stripX[i], stripY[i], numTable[13]);
							}
							return;
						}
						for (int i = numTable[2]; i < numTable[1]; i++) {
							g.drawImage(backgroundImage, stripX[i], stripY[i] - numTable[33], numTable[13]);
						}
						return;
					}
				}
				return;
			}
			// Without layers, for example in textOnly mode, the level's fill color covers the
			// whole view.
			g.setColor(fillColor);
			g.fillRect(numTable[2], numTable[2], World.viewWidth, World.viewHeight);
			return;
		}
		g.setColor(numTable[2]);
		g.fillRect(numTable[2], numTable[2], World.viewWidth, World.viewHeight);
	}
}
