/*
 * Runs the game loop and holds the shared screen, input and background state. A thread started by
 * startLoop ticks the timers and updates the current GameScene and any overlay. It then repaints
 * and sleeps for whatever is left of GameController's frame delay. The pointer and key callbacks
 * record positions and fill the keyDown, keyPressed and keyReleased tables, which other code reads
 * through the pointerIn* tests and resets with clearFlags and clearKeyStates. loadLevel loads each
 * level's layer images and works out their rows, and paintLevel and updateFrames use them to draw
 * scrolling parallax backgrounds. The show* helpers fill the single shared MessageScreen, whose
 * widgets report back through onAction.
 */
package game4;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends InputListener
   implements ActionListener, Runnable
{
   /**
    * Set by the constructor part-way through, after dialog and effects exist but before the
    * renderer and image loading. It is passed to Widgets as their action listener, so the show*
    * helpers need a constructed GameScreen.
    */
   public static GameScreen instance;
   /**
    * paint stores each call's Graphics in this one wrapper, so the same ScaledGraphics is reused
    * on every frame.
    */
   private ScaledGraphics painter = new ScaledGraphics();
   public static GameScene currentScreen;
   /**
    * While this is non-null, key releases go only to it and paint draws it instead of listScreen.
    * run also calls its quitGame each frame instead of updating listScreen.
    */
   public static GameObject overlay;
   public static Effects2 effects;
   public static MessageScreen dialog;
   public static ChoiceDialog inputScreenB;
   public static InfoPanel inputScreenA;
   public static ListScreen listScreen;
   public static MainScreen menuScreen;
   public static MenuRenderer renderer;
   public static MenuScreen2 mainMenu;
   private static ListMenu listMenu;
   public static boolean running;
   public static int screenWidth;
   public static int screenHeight;
   public static int halfWidth;
   public static int halfHeight;
   /**
    * Incremented once per loop iteration in run and reset to constants[2] after it passes
    * constants[11]. drawSpinner, the flashing fill and updateFrames all take it modulo something,
    * so their cycles restart when it wraps.
    */
   public static int frameCounter;
   public static int pointerX;
   public static int pointerY;
   public static int pressX;
   public static int pressY;
   public static boolean paused;
   /**
    * While positive, run lowers it by constants[0] once at least 1000 ms have passed since
    * lastSecondTime, and calls SessionManager.onCountdownEnd when it lands exactly on zero. paint
    * draws the countdown box only while it is above zero.
    */
   public static int countdown;
   /**
    * pointerPressed writes the constants[0] flag into pointerDown and pointerReleased writes the
    * constants[2] flag. The pointerIn* tests answer only while pointerDown or pointerHeld is true.
    */
   public static boolean pointerDown;
   public static boolean pointerHeld;
   public static boolean releasedFlag;
   public static boolean hasPointer;
   /**
    * Ring of recent drag points filled by pointerDragged. The array has constants[18] entries, but
    * touchIndex wraps once it exceeds constants[13], so only indexes constants[2] through
    * constants[13] are written.
    */
   private static Viewport[] touchTrail;
   private static int touchIndex;
   /**
    * A one-frame pulse set by run about every 780 ms; it is cleared again on the following frame.
    */
   public static boolean blinkOn;
   private static long blinkTime;
   /**
    * Right-shift applied to the camera x for each layer, indexed like levelImages. loadLevel
    * replaces it for the levels it lists; a level that reaches the default case keeps the previous
    * level's array, or null.
    */
   private static int[] rowOffsetsA;
   /**
    * Layer images for the current level, with constants[18] slots. A slot stays null when the
    * transition table marks it absent or the load fails, and paintLevel checks each slot before
    * drawing it.
    */
   private static Image[] levelImages;
   /**
    * bgImage is drawn once per entry of columnXs/rowOffsetsB; overlayImage is drawn once at
    * logoX/logoY.
    */
   private static Image bgImage;
   private static Image overlayImage;
   /**
    * paintLevel draws layers only while this is true; loadLevel sets it from the constants[0] flag
    * when images are in use and from the constants[2] flag otherwise.
    */
   private static boolean layoutReady;
   private static int bgColor;
   public static boolean flashing;
   public static int flashTimer;
   public static int shakeTimer;
   private static String constantsData;
   private static String propertyKey;
   private static String propertyPrefix;
   private static int logoX;
   private static int logoY;
   private static int panelY;
   /**
    * Two effect slots shared by tryPlace, updateRowAnimations and drawEffects. A slot whose
    * cellFrame equals constants[9] is idle; any other value is the frame index into that slot's
    * row of mCharImgs. The arrays exist only when noImages was clear at construction.
    */
   private int[] cellX;
   private int[] cellY;
   private int[] cellFrame;
   /**
    * Top y of each background layer as laid out by loadLevel. Depending on the level range,
    * paintLevel draws the constants[2] image at rowYA or rowYE, the constants[0] image at rowYB or
    * rowYF, the constants[1] image at rowYC and the constants[13] image at rowYD.
    */
   private static int rowYA;
   private static int rowYB;
   private static int rowYC;
   private static int rowYD;
   private static int rowYE;
   private static int rowYF;
   /**
    * Positions of the bgImage copies: rowOffsetsB holds their y values and columnXs their x
    * values, which updateFrames advances and wraps.
    */
   private static int rowOffsetsB[];
   private static int columnXs[];
   public static int levelIndex;
   public static boolean noImages;
   private static boolean useKeyFlag;
   private static String tileImagePrefix;
   private static String imageSuffix;
   /**
    * Each entry holds the scaled width of the matching levelImages entry, or 0 when that image is
    * absent. paintLevel uses it both as the tile step and as the wrap modulus.
    */
   private static int[] frameCounts;
   private static String overlayPathD;
   private static String overlayPathE;
   private static String logoPath;
   private static String bannerPrefix;
   public static Image[] bannerImages;
   public static int fontWidth;
   public static int fontHeight;
   /**
    * Filled by initConstants from constantsData. Array sizes, thresholds, indexes, codes and flags
    * throughout the class are read from it by index, so it must exist before the other static
    * fields are set.
    */
   private static int[] constants;
   public static boolean tutorialOn;
   private static String recordKey;
   public static int pendingCount;
   public static boolean cachedFlag;
   private static Image logoImage;
   public static Image iconA;
   public static Image iconB;
   public static Image[] iconImages;
   public static boolean hostFlag;
   private static String hostPrefix;
   private static String tagSuffixA;
   private static String tagSuffixB;
   public static boolean altHost;
   private static String cursorImagePrefix;
   private static int[] slotX;
   private static int[] slotY;
   private static int[] slotFrame;
   private static Image[] digitImages;
   /**
    * Static cache of constants[1] rows by constants[8] frames. The constructor loads it only when
    * it is still null, so a later GameScreen reuses the same images.
    */
   private static Image[][] mCharImgs;
   private static String levelImagePrefix;
   private static String iconPathA;
   private static String iconPathB;
   private static String overlayPathA;
   private static String overlayPathB;
   private static String overlayPathC;
   private static String countPrefix;
   private static String requestPrefix;
   public static boolean optionFlag;
   private static String pathPrefixA;
   private static String pathPrefixB;
   private static String labelA;
   private static String labelB;
   private static int opaqueValue;
   public static long nowSecond;
   public static long lastSecondTime;
   /**
    * Stamped by pointerPressed and keyReleased. canRespond and the idle exit in run measure from
    * it.
    */
   private static long lastInputTime;
   private static long lastTickTime;
   public static boolean tickOn;
   public static volatile int tickCounter;
   /**
    * Three parallel key tables with constants[27] entries each, indexed by the slot the key
    * handlers pick for each key code. keyPressed is written only on press. keyReleased is written
    * only on release and reset by clearFlags. keyDown is written by both handlers and reset by
    * clearKeyStates.
    */
   public static boolean[] keyReleased;
   private static boolean[] keyPressed;
   public static boolean[] keyDown;
   public static int lastKey;
   public static boolean wideScreen;
   public static boolean narrowScreen;
   /**
    * Set by requestReset and acted on by run in the loop thread, so resetGame's teardown runs
    * after that frame's screen update instead of on the caller's thread. resetGame writes the
    * constants[2] flag back first.
    */
   private boolean resetPending;

   static {
      // the string table and the packed numeric constants must be decoded first
      initStrings();
      // initConstants parses constantsData, which initStrings assigns last, so these two calls
      // cannot swap.
      initConstants();
      // From here on, booleans are written as constants[0] != 0 or constants[2] != 0, so each
      // flag's starting value comes from the table.
      noImages = constants[2] != 0;
      tutorialOn = constants[0] != 0;
      altHost = constants[0] != 0;
      flashing = constants[2] != 0;
      hasPointer = constants[2] != 0;
      // The three key tables share one length, constants[27], which is also the loop bound in
      // clearKeyStates and clearFlags.
      keyReleased = new boolean[constants[27]];
      keyPressed = new boolean[constants[27]];
      keyDown = new boolean[constants[27]];
      touchTrail = new Viewport[constants[18]];
      listScreen = new ListScreen();
      new SynchronizedVector();
      touchIndex = constants[2];
      // Sized for constants[1] banners; the constructor fills them only when the canvas has
      // pointer events.
      bannerImages = new Image[constants[1]];
      // levelIndex starts at constants[9], the same value the transition table uses for an absent
      // layer and the effect slots use for idle.
      levelIndex = constants[9];
      lastInputTime = 0L;
      new SynchronizedVector();
      cachedFlag = constants[2] != 0;
   }

   public GameScreen()
   {
      // The canvas size is read after full-screen mode and the listener are set. halfWidth and
      // halfHeight divide that size by constants[1].
      GameCanvas.instance.setFullScreenMode(constants[0] != 0);
      GameCanvas.instance.setListener(this);
      screenWidth = GameCanvas.instance.getCols();
      screenHeight = GameCanvas.instance.getRows();
      halfWidth = screenWidth / constants[1];
      halfHeight = screenHeight / constants[1];
      String sysProp;
      // useKeyFlag takes bit 0 of constants[0] when the system property named by propertyKey
      // exists and begins with propertyPrefix (indexOf returns 0). Otherwise it takes bit 0 of
      // constants[2]; a missing property returns null and also takes that second branch.
      // reportStatus reads the flag.
      useKeyFlag =
         (sysProp = System.getProperty(propertyKey)) != null && sysProp.indexOf(propertyPrefix) == 0
            ? (constants[0] & 1) != 0
            : (constants[2] & 1) != 0;
      // Only pointer-capable canvases set hasPointer, and they may also set wideScreen at widths
      // of at least constants[3] and narrowScreen at widths below constants[4].
      if (GameCanvas.instance.hasPointerEvents()) {
         hasPointer = constants[0] != 0;
         if (screenWidth >= constants[3]) {
            wideScreen = constants[0] != 0;
         }

         if (screenWidth < constants[4]) {
            narrowScreen = constants[0] != 0;
         }
      }

      dialog = new MessageScreen();
      // Screens at most constants[5] rows high get a different MenuRenderer border width and
      // GameScene cell height. These statics are written before MenuRenderer is constructed and
      // before GameScene.init runs.
      if (screenHeight <= constants[5]) {
         MenuRenderer.borderWidth = constants[6];
         GameScene.cellHeight = constants[7];
      }

      effects = new Effects2();
      // instance is published here, so anything constructed later in this method can already reach
      // GameScreen.instance.
      instance = this;
      // Requests a garbage collection before the image-heavy loading below.
      System.gc();
      renderer = new MenuRenderer();
      if (!noImages) {
         // Names are tileImagePrefix, the row index, the frame index and imageSuffix joined
         // together, so row 1 frame 2 gives prefix + "12" + suffix. A failed load leaves that
         // entry null.
         if (mCharImgs == null) {
            mCharImgs = new Image[constants[1]][constants[8]];

            for (int i = constants[2]; i < constants[1]; ++i) {
               for (int j = constants[2]; j < constants[8]; ++j) {
                  mCharImgs[i][j] =
                     loadImage(
                        new StringBuilder(tileImagePrefix)
                           .append(i)
                           .append(j)
                           .append(imageSuffix).toString());
               }
            }
         }

         cellX = new int[constants[1]];
         cellY = new int[constants[1]];
         cellFrame = new int[constants[1]];

         // Both effect slots start idle at constants[9], the marker tryPlace and
         // updateRowAnimations treat as free.
         cellFrame[constants[2]] = cellFrame[constants[0]] = constants[9];
      }

      // initSlots reads noImages as it stands now, so the RMS check below, which can change
      // noImages, does not change which slot arrays exist.
      initSlots();
      StringTable.load(constants[2]);
      Config.load();
      logoImage = loadImage(logoPath);
      // With a pointer, the banner images are loaded and fontWidth and fontHeight come from the
      // first one. Without a pointer, noImages takes the constants[0] flag when the RMS record
      // named by recordKey equals constants[0].
      if (hasPointer) {
         for (int i = constants[2]; i < constants[1]; ++i) {
            bannerImages[i] =
               loadImage(
                  new StringBuilder(bannerPrefix)
                     .append(i)
                     .append(imageSuffix).toString());
         }

         fontWidth = ScaledGraphics.imageWidth(bannerImages[constants[2]]);
         fontHeight = ScaledGraphics.imageHeight(bannerImages[constants[2]]);
         ScaledGraphics.imageWidth(bannerImages[constants[0]]);
         ScaledGraphics.imageHeight(bannerImages[constants[0]]);
      } else if (RMS.readInt(recordKey) == constants[0]) {
         noImages = constants[0] != 0;
      }

      Spr.init();
      if (GameCanvas.instance.hasPointerEvents()) {
         new SynchronizedVector();
      }

      // GameScene.init runs after the short-screen cellHeight change above; listMenu is created
      // last.
      GameScene.init();
      listMenu = new ListMenu();
   }

   public static void clearKeyStates() {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // Writes the constants[2] flag into every keyDown entry. keyPressed and keyReleased are left
      // unchanged; clearFlags resets the latter.
      for (int i = constants[2]; i < constants[27]; ++i) {
         keyDown[i] = constants[2] != 0;
      }
   }

   public static void loadLevel(int level) {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // These three values are added to the stacked rowYF, rowYC and rowYD positions further down.
      // They start at constants[2], and only cases 4, 6, 9 and 13 change them.
      int fgHeightA = constants[2];
      int bgHeightA = constants[2];
      int bgHeightB = constants[2];
      GameScreen.levelIndex = level;
      // levels without their own parallax shifts fall through to the shared ones below the switch
      parallax: {
         // Cases that build their own array leave through break parallax. A plain break, as in
         // cases 4, 6, 9, 13 and 16, exits only the switch. Any level that takes default leaves
         // the whole block and keeps whatever rowOffsetsA the previous level left, or null.
         switch (level) {
            case 2:
               {
                  int[] shifts = new int[constants[18]];
                  shifts[constants[2]] = constants[0];
                  shifts[constants[0]] = constants[1];
                  shifts[constants[1]] = constants[13];
                  shifts[constants[13]] = constants[18];
                  rowOffsetsA = shifts;
                  break parallax;
               }
            case 3:
               {
                  int[] shifts = new int[constants[18]];
                  shifts[constants[2]] = constants[0];
                  shifts[constants[0]] = constants[1];
                  shifts[constants[1]] = constants[13];
                  shifts[constants[13]] = constants[18];
                  rowOffsetsA = shifts;
                  break parallax;
               }
            case 4:
               fgHeightA = constants[34];
               bgHeightA = constants[21];
               break;
            case 5:
               {
                  // Cases 5 and 10 give the four written entries the same shift, constants[0]. The
                  // other arrays use the graded values constants[0], constants[1], constants[13]
                  // and constants[18].
                  int[] shifts = new int[constants[18]];
                  shifts[constants[2]] = constants[0];
                  shifts[constants[0]] = constants[0];
                  shifts[constants[1]] = constants[0];
                  shifts[constants[13]] = constants[0];
                  rowOffsetsA = shifts;
                  break parallax;
               }
            case 6:
               fgHeightA = constants[25];
               break;
            case 7:
               {
                  int[] shifts = new int[constants[18]];
                  shifts[constants[2]] = constants[0];
                  shifts[constants[0]] = constants[1];
                  shifts[constants[1]] = constants[13];
                  shifts[constants[13]] = constants[18];
                  rowOffsetsA = shifts;
                  break parallax;
               }
            case 8:
               {
                  int[] shifts = new int[constants[18]];
                  shifts[constants[2]] = constants[0];
                  shifts[constants[0]] = constants[1];
                  shifts[constants[1]] = constants[13];
                  shifts[constants[13]] = constants[18];
                  rowOffsetsA = shifts;
                  break parallax;
               }
            case 9:
               fgHeightA = constants[22];
               bgHeightA = constants[14];
               bgHeightB = constants[21];
               break;
            case 10:
               {
                  int[] shifts = new int[constants[18]];
                  shifts[constants[2]] = constants[0];
                  shifts[constants[0]] = constants[0];
                  shifts[constants[1]] = constants[0];
                  shifts[constants[13]] = constants[0];
                  rowOffsetsA = shifts;
                  break parallax;
               }
            case 11:
               {
                  int[] shifts = new int[constants[18]];
                  shifts[constants[2]] = constants[0];
                  shifts[constants[0]] = constants[1];
                  shifts[constants[1]] = constants[13];
                  shifts[constants[13]] = constants[18];
                  rowOffsetsA = shifts;
                  break parallax;
               }
            case 12:
               {
                  int[] shifts = new int[constants[18]];
                  shifts[constants[2]] = constants[0];
                  shifts[constants[0]] = constants[1];
                  shifts[constants[1]] = constants[13];
                  shifts[constants[13]] = constants[18];
                  rowOffsetsA = shifts;
                  break parallax;
               }
            case 13:
               fgHeightA = constants[10];
               break;
            case 14:
               {
                  int[] shifts = new int[constants[18]];
                  shifts[constants[2]] = constants[0];
                  shifts[constants[0]] = constants[1];
                  shifts[constants[1]] = constants[13];
                  shifts[constants[13]] = constants[18];
                  rowOffsetsA = shifts;
                  break parallax;
               }
            case 15:
               {
                  int[] shifts = new int[constants[18]];
                  shifts[constants[2]] = constants[0];
                  shifts[constants[0]] = constants[1];
                  shifts[constants[1]] = constants[13];
                  shifts[constants[13]] = constants[18];
                  rowOffsetsA = shifts;
                  break parallax;
               }
            case 16:
               break;
            default:
               break parallax;
         }
         // The shared array matches the one built in cases 2, 3, 7, 8, 11, 12, 14 and 15.
         int[] shifts = new int[constants[18]];
         shifts[constants[2]] = constants[0];
         shifts[constants[0]] = constants[1];
         shifts[constants[1]] = constants[13];
         shifts[constants[13]] = constants[18];
         rowOffsetsA = shifts;
      }

      // In grid view no images are kept. Every row y is pinned to World.viewHeight, the two
      // bgImage positions come from the view size alone, and the method returns before bgColor is
      // looked up. paintLevel fills the view with constants[2] in this mode regardless.
      if (GameController.gridVisible) {
         bgColor = constants[2];
         levelImages = null;
         frameCounts = new int[constants[18]];
         bgImage = null;
         overlayImage = null;
         layoutReady = constants[2] != 0;
         panelY = World.viewHeight;
         rowYA = World.viewHeight;
         rowYB = World.viewHeight;
         rowYC = World.viewHeight;
         rowYD = World.viewHeight;
         rowYE = World.viewHeight;
         rowYF = World.viewHeight;
         logoX = constants[13] * World.viewWidth / constants[18];
         logoY = panelY / constants[13];
         int[] xs = new int[constants[1]];
         xs[constants[2]] = World.viewWidth / constants[13];
         xs[constants[0]] = constants[1] * World.viewWidth / constants[13];
         columnXs = xs;
         int[] ys = new int[constants[1]];
         ys[constants[2]] = panelY / constants[1] - constants[23];
         ys[constants[0]] = panelY / constants[1] + constants[23];
         rowOffsetsB = ys;
         return;
      }

      // bgColor is looked up per level in Tables.levelOffsets, so levelIndex must be a valid index
      // into that table.
      bgColor = Tables.levelOffsets[GameScreen.levelIndex];

      try {
         // Each layer slot loads levelImagePrefix, the slot index, the level's transitionTable
         // entry and imageSuffix, unless that entry equals constants[9]; slot 2 with entry 5, for
         // instance, requests prefix + "25" + suffix. The inner catch swallows a failure at one
         // slot so the other slots still load.
         if (!noImages) {
            levelImages = new Image[constants[18]];
            frameCounts = new int[constants[18]];

            for (int index = constants[2]; index < constants[18]; ++index) {
               try {
                  if (Tables.transitionTable[GameScreen.levelIndex][index] != constants[9]) {
                     levelImages[index] = loadImage(new StringBuilder(levelImagePrefix).append(index).append(Tables.transitionTable[GameScreen.levelIndex][index])
                           .append(imageSuffix).toString());
                  }
               } catch (Exception e) {
               }

               // The width is recorded only for a loaded image and stays 0 otherwise. paintLevel
               // divides by an entry only after checking that the matching image is non-null.
               if (levelImages[index] != null) {
                  frameCounts[index] = ScaledGraphics.imageWidth(levelImages[index]);
               }
            }

            // Levels constants[14] and constants[25] replace particular slots with fixed images
            // after the table-driven loop and re-measure their widths.
            if (GameScreen.levelIndex == constants[14]) {
               levelImages[constants[0]] = loadImage(iconPathA);
               levelImages[constants[1]] = loadImage(iconPathA);
               frameCounts[constants[0]] = ScaledGraphics.imageWidth(levelImages[constants[0]]);
               frameCounts[constants[1]] = ScaledGraphics.imageWidth(levelImages[constants[1]]);
            }

            if (GameScreen.levelIndex == constants[25]) {
               levelImages[constants[13]] = loadImage(iconPathB);
               frameCounts[constants[13]] = ScaledGraphics.imageWidth(levelImages[constants[13]]);
            }

            // For levels constants[27], constants[6] (pointer only) and constants[22], rowYE is
            // the bottom image's top measured from screenHeight, and rowYF sits the next image's
            // height above it. Without a pointer the stack is lifted by constants[26] or
            // constants[35], and the last two cases add constants[12] back to rowYF. The stacking
            // further down can overwrite these values.
            if (GameScreen.levelIndex == constants[27]) {
               if (hasPointer) {
                  rowYF = (rowYE = screenHeight - ScaledGraphics.imageHeight(levelImages[constants[2]])) - ScaledGraphics.imageHeight(levelImages[constants[0]]);
               } else {
                  rowYF = (rowYE = screenHeight - ScaledGraphics.imageHeight(levelImages[constants[2]]) - constants[26]) - ScaledGraphics.imageHeight(levelImages[constants[0]]);
               }
            }

            if (GameScreen.levelIndex == constants[6] && hasPointer) {
               rowYF = (rowYE = screenHeight - ScaledGraphics.imageHeight(levelImages[constants[2]])) - ScaledGraphics.imageHeight(levelImages[constants[0]]) + constants[12];
            }

            if (GameScreen.levelIndex == constants[22]) {
               if (hasPointer) {
                  rowYF = (rowYE = screenHeight - ScaledGraphics.imageHeight(levelImages[constants[2]])) - ScaledGraphics.imageHeight(levelImages[constants[0]]) + constants[12];
               } else {
                  rowYF = (rowYE = screenHeight - ScaledGraphics.imageHeight(levelImages[constants[2]]) - constants[35]) - ScaledGraphics.imageHeight(levelImages[constants[0]])
                        + constants[12];
               }
            }
         }

         // Levels 0 to constants[0] use the overlayPathA/overlayPathB pair, level constants[1]
         // uses the C/D pair, and all other levels start with neither. The checks that follow
         // override bgImage for further levels, and the later check wins.
         if (GameScreen.levelIndex >= 0 && GameScreen.levelIndex <= constants[0]) {
            bgImage = loadImage(overlayPathA);
            overlayImage = loadImage(overlayPathB);
         } else {
            bgImage = null;
            overlayImage = null;
         }

         if (GameScreen.levelIndex == constants[1]) {
            bgImage = loadImage(overlayPathC);
            overlayImage = loadImage(overlayPathD);
         }

         // For levels constants[15], constants[24] and constants[25], map constants[31] gets no
         // bgImage at all.
         if (GameScreen.levelIndex == constants[15] || GameScreen.levelIndex == constants[24] || GameScreen.levelIndex == constants[25]) {
            if (Config.mapId == constants[31]) {
               bgImage = null;
            } else {
               bgImage = loadImage(overlayPathA);
            }
         }

         if (level == constants[32] || level == constants[6]) {
            bgImage = loadImage(overlayPathE);
         }
      } catch (Exception e) {
      }

      // An exception in the image block above keeps the images assigned so far and still reaches
      // this layout step. From here on, a row whose image is missing keeps the value the previous
      // level left.
      layoutReady = constants[2] != 0;
      if (!noImages) {
         layoutReady = constants[0] != 0;
         // panelY is set here only when the three lowest images all loaded: the view height minus
         // their combined heights, plus constants[24].
         if (levelImages[constants[2]] != null && levelImages[constants[0]] != null && levelImages[constants[1]] != null) {
            panelY = World.viewHeight - (ScaledGraphics.imageHeight(levelImages[constants[2]]) + ScaledGraphics.imageHeight(levelImages[constants[0]]) + ScaledGraphics.imageHeight(levelImages[constants[1]]))
                  + constants[24];
         }

         // Default stacking from the bottom puts rowYA the height of levelImages[constants[2]]
         // above the bottom, rowYB the height of levelImages[constants[0]] above rowYA, and rowYC
         // the height of levelImages[constants[1]] above rowYB. For example, a view 320 high with
         // images 40, 60 and 80 high gives 280, 220 and 140. rowYD is measured from rowYB, not
         // rowYC, and raised a further constants[14].
         if (levelImages[constants[2]] != null) {
            rowYA = World.viewHeight - ScaledGraphics.imageHeight(levelImages[constants[2]]);
         }

         if (levelImages[constants[0]] != null) {
            rowYB = rowYA - ScaledGraphics.imageHeight(levelImages[constants[0]]);
         }

         if (levelImages[constants[1]] != null) {
            rowYC = rowYB - ScaledGraphics.imageHeight(levelImages[constants[1]]);
         }

         if (levelImages[constants[13]] != null) {
            rowYD = rowYB - ScaledGraphics.imageHeight(levelImages[constants[13]]) - constants[14];
         }

         // Levels constants[1] to constants[32] restack as rowYE, rowYF, rowYD and rowYC using the
         // case adjustments. For example, a view 320 high, a bottom image 40 high, a next image 60
         // high and fgHeightA 10 give rowYE 280 and rowYF 230. panelY follows rowYD, except that
         // level constants[1] pushes it to screenHeight.
         if (GameScreen.levelIndex >= constants[1] && GameScreen.levelIndex <= constants[32]) {
            int y;
            rowYE = y = World.viewHeight - ScaledGraphics.imageHeight(levelImages[constants[2]]);
            if (levelImages[constants[0]] != null) {
               y = y - ScaledGraphics.imageHeight(levelImages[constants[0]]) + fgHeightA;
            }

            rowYF = y;
            if (levelImages[constants[13]] != null) {
               y = y - ScaledGraphics.imageHeight(levelImages[constants[13]]) + bgHeightB;
            }

            rowYD = y;
            panelY = y;
            if (levelImages[constants[1]] != null) {
               rowYC = rowYF - ScaledGraphics.imageHeight(levelImages[constants[1]]) + bgHeightA;
            }

            if (GameScreen.levelIndex == constants[1]) {
               panelY = screenHeight;
            }
         }
      }

      // One downward shift moves a reference row to constants[1] * viewHeight / constants[13]:
      // rowYF for levels constants[1] to constants[25], rowYB otherwise. If the target works out
      // to 200 and rowYB is 180, panelY and rowYA to rowYD all move down 20. A rowYB of 230 would
      // give -30, which is replaced by constants[2].
      int shift;
      if (GameScreen.levelIndex >= constants[1] && GameScreen.levelIndex <= constants[25]) {
         shift = constants[1] * World.viewHeight / constants[13] - rowYF;
      } else {
         shift = constants[1] * World.viewHeight / constants[13] - rowYB;
      }

      if (shift < 0) {
         shift = constants[2];
      }

      if (Config.mapId == constants[36] && Config.mapId == constants[37]) {
         rowYE += shift;
      }

      // rowYF receives the shift only for levels constants[1] through constants[21].
      if (GameScreen.levelIndex >= constants[1] && GameScreen.levelIndex <= constants[21]) {
         rowYF += shift;
      }

      panelY += shift;
      rowYA += shift;
      rowYB += shift;
      rowYC += shift;
      rowYD += shift;

      // The bgImage copies are placed from the shifted panelY, two per level. Level constants[1]
      // instead gets constants[8] positions, which is why updateFrames and paintLevel's second
      // branch loop over columnXs.length.
      logoX = constants[13] * World.viewWidth / constants[18];
      logoY = panelY / constants[13];
      columnXs = new int[constants[1]];
      rowOffsetsB = new int[constants[1]];
      columnXs[constants[2]] = World.viewWidth / constants[13];
      rowOffsetsB[constants[2]] = panelY / constants[1] - constants[23];
      columnXs[constants[0]] = constants[1] * World.viewWidth / constants[13];
      rowOffsetsB[constants[0]] = panelY / constants[1] + constants[23];
      if (GameScreen.levelIndex == constants[1]) {
         logoY = panelY / constants[8];
         columnXs = new int[constants[8]];
         rowOffsetsB = new int[constants[8]];
         columnXs[constants[2]] = World.viewWidth / constants[13];
         rowOffsetsB[constants[2]] = panelY / constants[13] - constants[38];
         columnXs[constants[0]] = constants[13] * World.viewWidth / constants[18];
         rowOffsetsB[constants[0]] = panelY / constants[13] + constants[25];
         columnXs[constants[1]] = World.viewWidth / constants[13] - constants[6];
         rowOffsetsB[constants[1]] = panelY / constants[13] + constants[25];
         columnXs[constants[13]] = World.viewWidth / constants[6];
         rowOffsetsB[constants[13]] = panelY / constants[1] + constants[25];
         columnXs[constants[18]] = constants[1] * World.viewWidth / constants[13] + constants[39];
         rowOffsetsB[constants[18]] = panelY / constants[13] + constants[25];
      }

      // These per-level overrides run after the shift, so they are not shifted. Level
      // constants[23] pins rowYE and rowYF to World.baseY minus constants[40]. Level constants[14]
      // restacks rowYD above rowYC. Levels constants[24] and constants[25] reset rowYD to
      // constants[2].
      if (!noImages) {
         if (GameScreen.levelIndex == constants[23]) {
            rowYE = rowYF = World.baseY - constants[40];
         }

         if (GameScreen.levelIndex == constants[14] && levelImages[constants[13]] != null) {
            rowYD = rowYC - ScaledGraphics.imageHeight(levelImages[constants[13]]);
         }

         if (GameScreen.levelIndex == constants[24] || GameScreen.levelIndex == constants[25]) {
            rowYD = constants[2];
         }
      }
   }

   private static void initStrings() {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // Every path, prefix, key and label field is produced by decodeString; constantsData is
      // assigned last, from the packed table below.
      propertyKey = decodeString(new byte[]{});
      propertyPrefix = decodeString(new byte[]{});
      tileImagePrefix = decodeString(new byte[]{});
      imageSuffix = decodeString(new byte[]{});
      logoPath = decodeString(new byte[]{});
      bannerPrefix = decodeString(new byte[]{});
      recordKey = decodeString(new byte[]{12, -80, 11, -76, 116, -26, 119, 78, -64, 74, 0, -12});
      hostPrefix = decodeString(new byte[]{});
      tagSuffixA = decodeString(new byte[]{});
      tagSuffixB = decodeString(new byte[]{});
      levelImagePrefix = decodeString(new byte[]{});
      iconPathA = decodeString(new byte[]{});
      iconPathB = decodeString(new byte[]{});
      overlayPathA = decodeString(new byte[]{});
      overlayPathB = decodeString(new byte[]{});
      overlayPathC = decodeString(new byte[]{});
      overlayPathD = decodeString(new byte[]{});
      overlayPathE = decodeString(new byte[]{});
      countPrefix = decodeString(new byte[]{});
      requestPrefix = decodeString(new byte[]{});
      pathPrefixA = decodeString(new byte[]{});
      pathPrefixB = decodeString(new byte[]{});
      cursorImagePrefix = decodeString(new byte[]{});
      labelA = decodeString(new byte[]{});
      labelB = decodeString(new byte[]{});

      // The packed table goes through the same checksum test in decodeString. initConstants then
      // reads the result four characters per value.
      byte[] packed = new byte[]{
            -72, 33, -126, -2, -6, 7, 7, 32, 55, -73, -12, -78, -124, 67, 83, -85,
            -104, -15, 114, 46, 10, 87, 87, 86, 57, 39, 36, 98, 116, -126, 99, 56,
            24, -66, 34, 29, 26, -94, 100, 71, 10, -106, -111, -51, -31, -30, -77, -56,
            -56, 21, 18, 77, -79, -25, -9, -74, -121, -37, -124, -62, 20, -2, -61, -104,
            -8, 87, -62, -67, -70, -36, -57, 35, -74, 42, 117, 49, 5, 3, 19, -88,
            -64, 49, -78, -19, 118, 23, 23, 22, -25, 71, -28, -94, 113, -45, 35, 120,
            88, -53, 98, -35, -38, 119, 103, 70, 23, -113, 20, 82, 100, 118, 115, 8,
            8, -91, 82, 13, 42, -118, -73, 118, 71, -15, 68, 2, 84, -113, -125, -40,
            56, -8, 2, 78, 122, -121, -121, -90, -73, 27, 116, 50, 4, -44, -45, -24,
            -24, -65, 108, -83, 74, -41, -50, -42, -25, 7, -4, -30, -12, 19, -109, -72,
            -104, 1, -17, -99, -102, 39, 4, 6, -41, 87, -69, -110, -92, 35, 125, 72,
            72, -47, -43, -51, -22, 119, 54, 54, 7, -89, -118, 66, -108, 115, 35, 24,
            120, -64, 2, 61, 58, 71, 97, 102, 119, -9, -66, 114, 68, -125, -61, 40,
            40, -79, 76, 109, 10, -105, -63, -106, -89, -60, -95, -10, 52, -45, -35, 58,
            42, 65, -30, 127, 101, 96, -25, -58, -87, 85, 67, -46, -28, -63, 45, 91,
            -120, -36, 72, -19, 83, 55, -12, 124, 39, 125, -60, -126, -14, 113, -13, 88,
            -69, 71, 95, 34, -6, 26, -59, -76, 0, -73, -13, 112, 62, 1, -78, 104,
            127, 63, -32, 100, -108, 82
      };
      constantsData = decodeString(packed);
   }

   // Decodes an encoded byte array; the last two bytes hold a 16-bit checksum
   // of the decoded text, and a mismatch yields an empty string.
   private static String decodeString(byte[] src) {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }
      // n leaves out the two trailing checksum bytes, so out holds exactly the payload.
      int n = src.length - 2;
      byte[] out = new byte[n];
      byte[] k = { };
      for (int i = 0; i < n; i++) {
         // Each payload byte is XORed with the low byte of i * 13 and with key byte k[(i * 7 + 3)
         // & 0xF], then reduced by key byte k[i & 0xF], all modulo 256. The & 0xF means the key is
         // read as a 16-byte cycle.
         out[i] = (byte) (((src[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0xF] & 0xFF)) - (k[i & 0xF] & 0xFF) & 0xFF);
      }
      int sum = 0;
      // A rolling hash with multiplier 31, kept to 16 bits; payload bytes 1 and 2 give 1, then 1 *
      // 31 + 2 = 33.
      for (int i = 0; i < n; i++) sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
      // The stored checksum is big-endian: trailing bytes 0x01 and 0x21 give 289.
      int c = ((src[n] & 0xFF) << 8) | (src[n+1] & 0xFF);
      if (sum != c) return "";
      try {
         // The payload is read as UTF-8; an encoding failure also yields the empty string.
         return new String(out, 0, n, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   // Unpacks the constants table: every four chars of the decoded string form one int.
   private static void initConstants() {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      String data = constantsData;
      int count = data.length() / 4;
      constants = new int[count];

      for (int i = 0; i < count; ++i) {
         // Four characters combine big-endian, so character codes 0, 0, 1, 2 give 0x0102 = 258.
         // Each character must fit in 8 bits or it overlaps its neighbour's field, and characters
         // past the last full group of four are ignored.
         constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8
               | data.charAt(i * 4 + 3);
      }
   }

   public static void showMessage(String text)
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // closeDelay is reset to constants[2] here, while showMainMenu and showPrompt set
      // constants[51]. The single OK widget reports code constants[53] to instance.onAction.
      dialog.closeDelay = constants[2];
      // Every show helper writes into the same dialog and points overlay at it, so a newer call
      // replaces whatever content was showing.
      dialog.setContent(text, null, new Widget(StringTable.labelOk, instance, constants[53], null), null);
      overlay = dialog;
   }

   public static void clearOverlay()
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // Both input screens have their hint text reset to constants[51] before the overlay is
      // dropped. They exist only after initScreens has run, hence the null checks.
      if (inputScreenA != null) {
         inputScreenA.input.setHintText(constants[51]);
      }

      if (inputScreenB != null) {
         inputScreenB.firstInput.setHintText(constants[51]);
         inputScreenB.secondInput.setHintText(constants[51]);
      }

      overlay = null;
   }

   public final void drawEffects(ScaledGraphics graphics)
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // Draws each non-idle slot's current frame from its mCharImgs row, skipping slots whose
      // position fails inPlayArea.
      if (!noImages) {
         for (int i = constants[2]; i < constants[1]; ++i) {
            if (cellFrame[i] != constants[9] && inPlayArea(cellX[i], cellY[i])) {
               graphics.drawImage(mCharImgs[i][cellFrame[i]], cellX[i], cellY[i], constants[13]);
            }
         }
      }
   }

   public static void reportStatus(int status)
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // The address is hostPrefix, GameMidlet.fieldString, a colon and GameMidlet.fieldInt. When
      // useKeyFlag is set, tagSuffixB is appended if altHost is set and tagSuffixA otherwise.
      String address = new StringBuilder(hostPrefix).append(GameMidlet.fieldString).append(":").append(GameMidlet.fieldInt).toString();
      if (useKeyFlag) {
         if (!altHost) {
            address = address + tagSuffixA;
         } else {
            address = address + tagSuffixB;
         }
      }

      ServerLink.getInstance().connect(address);
   }

   public static void showLoadingScreen()
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      showDialog(StringTable.waitMessage);
   }

   public final void showSelection(String leftButton, String rightButton, short messageCode, String messageId, String title)
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // The left widget carries a vector holding messageCode, then messageId. A handler must read
      // them in that order, as onAction's 8883 case does with elementAt(constants[2]) and
      // elementAt(constants[0]).
      SynchronizedVector parts;
      (parts = new SynchronizedVector()).addElement(messageCode);
      parts.addElement(messageId);
      dialog.setContent(title, new Widget(leftButton, this, constants[55], parts), null, new Widget(rightButton, this, constants[52], null));
      overlay = dialog;
   }

   public static boolean inPlayArea(int x, int y)
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // A point is inside when x lies from cameraX to cameraX + viewWidth and y from cameraY to
      // cameraY + viewHeight + constants[46], with every bound inclusive. With cameraX 100 and
      // viewWidth 240, x = 340 passes and x = 341 fails.
      if (x < World.cameraX) {
         return constants[2] != 0;
      }
      if (x > World.cameraX + World.viewWidth) {
         return constants[2] != 0;
      }
      if (y < World.cameraY) {
         return constants[2] != 0;
      }
      if (y <= World.cameraY + World.viewHeight + constants[46]) {
         return constants[0] != 0;
      }
      return constants[2] != 0;
   }

   public static void showPanel(String text, Widget widget)
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      dialog.setContent(text, null, widget, null);
      overlay = dialog;
   }

   protected final void pointerPressed(int x, int y)
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // Records the press origin, which pointerDragged's movement threshold measures from, and the
      // current pointer position. It also stamps lastInputTime for canRespond and run's idle exit.
      pointerDown = constants[0] != 0;
      releasedFlag = constants[0] != 0;
      lastInputTime = System.currentTimeMillis();
      pressX = x;
      pressY = y;
      pointerX = x;
      pointerY = y;
   }

   public void resetGame()
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // resetPending is cleared first, so run does not call this again on the next frame even if
      // the teardown throws. mainMenu must already exist, which means initScreens has run. An
      // exception stops the teardown where it occurs and is swallowed, so later steps such as
      // clearing the entity lists are skipped.
      resetPending = constants[2] != 0;
      mainMenu.enter();

      try {
         Unit.resetStatics();
         World.clearEntities();
         World.clearImages();
         clearOverlay();
         MessageBanner.clear();
         World.reset(constants[0] != 0);
         World.cameraX = constants[12];
         // loadLevel runs with World.cameraX already set to constants[12], and the entity lists
         // are emptied after it.
         loadLevel(Config.startLevel);
         World.monsters.removeAllElements();
         World.items.removeAllElements();
         World.effectList.removeAllElements();
         World.players.removeAllElements();
         Unit.currentMap = null;
         return;
      } catch (Exception e) {
         return;
      }
   }

   public static void tickTimer()
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // Counts down only while flashing: flashTimer drops by constants[0] per call, and flashing
      // takes the constants[2] flag once the timer goes below zero. Starting from 2 with a step of
      // 1, that takes three calls.
      if (flashing && (flashTimer -= constants[0]) < 0) {
         flashing = constants[2] != 0;
      }
   }

   protected final void pointerReleased(int x, int y)
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // Release writes the constants[2] flag into pointerDown and the constants[0] flag into
      // pointerHeld. The pointerIn* tests then keep answering from the release position until
      // clearFlags resets pointerHeld. GameScene.pressedItem goes back to constants[9].
      pointerDown = constants[2] != 0;
      pointerHeld = constants[0] != 0;
      GameScene.pressedItem = constants[9];
      pointerX = x;
      pointerY = y;
   }

   protected final void keyPressed(int keyCode)
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // Presses only update the key tables; screens and overlays get keys in keyReleased. Codes 48
      // to 57 are the MIDP number keys '0' to '9', 35 is '#' and 42 is '*'. The negative codes
      // come in pairs that share one slot, and lastKey is reset to constants[2] on every press.
      lastKey = constants[2];
      switch (keyCode) {
         case -39:
         case -2:
            keyDown[constants[23]] = constants[2] != 0;
            return;
         case -38:
         case -1:
            keyDown[constants[1]] = constants[2] != 0;
            return;
         case -22:
         case -7:
            keyDown[constants[32]] = constants[2] != 0;
            keyPressed[constants[32]] = constants[0] != 0;
            return;
         case -21:
         case -6:
            keyDown[constants[25]] = constants[2] != 0;
            keyPressed[constants[25]] = constants[0] != 0;
            return;
         case -5:
         case 10:
            keyDown[constants[8]] = constants[2] != 0;
            keyPressed[constants[8]] = constants[0] != 0;
            return;
         case -4:
            keyDown[constants[21]] = constants[2] != 0;
            return;
         case -3:
            keyDown[constants[18]] = constants[2] != 0;
            return;
         case 35:
            keyDown[constants[24]] = constants[2] != 0;
            keyPressed[constants[24]] = constants[0] != 0;
            return;
         case 42:
            keyDown[constants[14]] = constants[2] != 0;
            keyPressed[constants[14]] = constants[0] != 0;
            return;
         case 48:
            keyDown[constants[2]] = constants[2] != 0;
            keyPressed[constants[2]] = constants[0] != 0;
            return;
         case 49:
            // Keys 1 to 6 and 8 register only while the World scene is current, tutorialOn is set
            // and no Prompt is visible; keys 0, 7 and 9 are not gated. Keys 2, 4, 5, 6 and 8 share
            // their slots with the negative direction and fire codes, so the number pad doubles as
            // those keys.
            if (currentScreen == World.scene && tutorialOn && !Prompt.getInstance().visible) {
               keyDown[constants[0]] = constants[2] != 0;
               keyPressed[constants[0]] = constants[0] != 0;
            }
            return;
         case 50:
            if (currentScreen == World.scene && tutorialOn && !Prompt.getInstance().visible) {
               keyDown[constants[1]] = constants[2] != 0;
               keyPressed[constants[1]] = constants[0] != 0;
            }
            return;
         case 51:
            if (currentScreen == World.scene && tutorialOn && !Prompt.getInstance().visible) {
               keyDown[constants[13]] = constants[2] != 0;
               keyPressed[constants[13]] = constants[0] != 0;
            }
            return;
         case 52:
            if (currentScreen == World.scene && tutorialOn && !Prompt.getInstance().visible) {
               keyDown[constants[18]] = constants[2] != 0;
               keyPressed[constants[18]] = constants[0] != 0;
            }
            return;
         case 53:
            if (currentScreen == World.scene && tutorialOn && !Prompt.getInstance().visible) {
               keyDown[constants[8]] = constants[2] != 0;
               keyPressed[constants[8]] = constants[0] != 0;
            }
            // This break has the same effect as return, since nothing follows the switch.
            break;
         case 54:
            if (currentScreen == World.scene && tutorialOn && !Prompt.getInstance().visible) {
               keyDown[constants[21]] = constants[2] != 0;
               keyPressed[constants[21]] = constants[0] != 0;
            }
            return;
         case 55:
            keyDown[constants[15]] = constants[2] != 0;
            keyPressed[constants[15]] = constants[0] != 0;
            return;
         case 56:
            if (currentScreen == World.scene && tutorialOn && !Prompt.getInstance().visible) {
               keyDown[constants[23]] = constants[2] != 0;
               keyPressed[constants[23]] = constants[0] != 0;
            }
            return;
         case 57:
            keyDown[constants[34]] = constants[2] != 0;
            keyPressed[constants[34]] = constants[0] != 0;
            return;
         default:
            break;
      }
   }

   public final void updateRowAnimations()
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      if (!noImages) {
         for (int i = constants[2]; i < constants[1]; i++) {
            // Each active slot advances by constants[0] per call and goes back to idle once its
            // frame reaches constants[8], the length of an mCharImgs row, so drawEffects does not
            // see an index past the row. While active, slot 0 drifts left, the other slot drifts
            // right, and both drift up.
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

   public static GameScreen getInstance()
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // Constructs on the first call. The constructor also assigns instance itself, so an earlier
      // new GameScreen() is returned here as well.
      if (instance == null) {
         instance = new GameScreen();
      }

      return instance;
   }

   public final void showChoice(String leftLabel, String rightLabel, String value, String text)
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // The left widget carries value under code constants[54]. The right one reports
      // constants[52], the same code used by showNotice's Close and showDialog's OK.
      dialog.setContent(text, new Widget(leftLabel, this, constants[54], value), null,
         new Widget(rightLabel, this, constants[52], null));
      overlay = dialog;
   }

   protected final void pointerDragged(int x, int y)
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // A move of at least constants[14] pixels from the press point on either axis writes the
      // constants[2] flag into releasedFlag. A press at (100, 100) dragged to (100 +
      // constants[14], 100) reaches the threshold; smaller moves on both axes leave the flag
      // alone.
      if (MathUtil.abs(x - pressX) >= constants[14] || MathUtil.abs(y - pressY) >= constants[14]) {
         releasedFlag = constants[2] != 0;
      }

      pointerX = x;
      pointerY = y;
      // touchIndex advances before the write and wraps to constants[2] once it exceeds
      // constants[13], so the newest point always sits at touchIndex.
      if ((touchIndex += constants[0]) > constants[13]) {
         touchIndex = constants[2];
      }

      touchTrail[touchIndex] = new Viewport(x, y);
   }

   public static void showMainMenu()
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // Shows StringTable.waitMessage with no widgets, closeDelay constants[51] and the border
      // flag taken from constants[0]; showPrompt does the same with text supplied by the caller.
      dialog.closeDelay = constants[51];
      dialog.setContent(StringTable.waitMessage, null, null, null);
      overlay = dialog;
      dialog.showBorder = constants[0] != 0;
   }

   public static void showNotice(String text)
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      dialog.setContent(text, null, new Widget(StringTable.labelClose, instance, constants[52], null), null);
      overlay = dialog;
   }

   public static void clearFlags()
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // Resets the release table and pointerHeld. This ends the window after a release in which
      // pointerInRect and its variants still report the last position.
      for (int i = constants[2]; i < constants[27]; ++i) {
         keyReleased[i] = constants[2] != 0;
      }

      pointerHeld = constants[2] != 0;
   }

   public static void showPrompt(String text)
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      dialog.closeDelay = constants[51];
      dialog.setContent(text, null, null, null);
      overlay = dialog;
      dialog.showBorder = constants[0] != 0;
   }

   public static void showAt(String text, int screenIndex, Object target)
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // The Close widget uses the caller's screenIndex as its action code. It is placed at half
      // the screen width minus constants[38], and constants[40] above the bottom of the screen.
      dialog.setContent(text, null, new Widget(StringTable.labelClose, instance, screenIndex, null, screenWidth / constants[1] - constants[38], screenHeight - constants[40]), null);
      overlay = dialog;
   }

   public static boolean pointerInRect(int x, int y, int width, int height)
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // A hit needs a pointer that is down or held, and every bound is inclusive: x 10 with width
      // 20 accepts pointer x from 10 to 30, which is 21 positions.
      if (!pointerDown && !pointerHeld) {
         return constants[2] != 0;
      }
      if (pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height) {
         return constants[0] != 0;
      }
      return constants[2] != 0;
   }

   public static void clearLevelImages()
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // Dropping these references lets the level art be collected. Until loadLevel runs again,
      // paintLevel falls back to a flat bgColor fill because levelImages is null.
      levelImages = null;
      bgImage = null;
      overlayImage = null;
   }

   protected final void keyReleased(int keyCode)
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      lastInputTime = System.currentTimeMillis();
      // lastKey records only codes in the ranges constants[36] to constants[41] and constants[42]
      // to constants[43], or the single codes constants[14], constants[23], constants[32] and
      // constants[44]. Other keys leave it unchanged.
      if (keyCode >= constants[36] && keyCode <= constants[41] || keyCode >= constants[42] && keyCode <= constants[43]
            || keyCode == constants[14] || keyCode == constants[23] || keyCode == constants[32] || keyCode == constants[44]) {
         lastKey = keyCode;
      }

      // With an overlay showing, the key goes only to the overlay and lastKey is reset, so neither
      // the screen nor the key tables see this release.
      if (overlay != null) {
         overlay.handleKey(keyCode);
         lastKey = constants[2];
         return;
      }

      // currentScreen must be set by now. It receives the key before the tables change, so during
      // handleKey keyDown and keyReleased still show the state from before this release.
      currentScreen.handleKey(keyCode);
      switch (keyCode) {
         case -39:
         case -2:
            if (currentScreen instanceof World) {
               Unit.getInstance();
            }
            keyDown[constants[23]] = constants[0] != 0;
            keyReleased[constants[23]] = constants[0] != 0;
            return;
         case -38:
         case -1:
            if (currentScreen instanceof World) {
               Unit.getInstance();
            }
            keyDown[constants[1]] = constants[0] != 0;
            keyReleased[constants[1]] = constants[0] != 0;
            return;
         case -22:
         case -7:
            keyDown[constants[32]] = constants[0] != 0;
            keyReleased[constants[32]] = constants[0] != 0;
            return;
         case -21:
         case -6:
            keyDown[constants[25]] = constants[0] != 0;
            keyReleased[constants[25]] = constants[0] != 0;
            return;
         case -5:
         case 10:
            // Fire and Enter first go to a visible Prompt as action constants[45] and stop there.
            // Otherwise GameController.setActive receives the constants[2] flag, unless
            // World.isBusy(), before the tables are updated.
            if (Prompt.getInstance().visible) {
               Prompt.getInstance().onAction(constants[45], null);
               return;
            }
            if (currentScreen instanceof World) {
               Unit.getInstance();
            }
            if (!World.isBusy()) {
               GameController.setActive(constants[2] != 0);
            }
            keyDown[constants[8]] = constants[0] != 0;
            keyReleased[constants[8]] = constants[0] != 0;
            return;
         case -4:
            if (currentScreen instanceof World) {
               Unit.getInstance();
            }
            keyDown[constants[21]] = constants[0] != 0;
            keyReleased[constants[21]] = constants[0] != 0;
            return;
         case -3:
            if (currentScreen instanceof World) {
               Unit.getInstance();
            }
            keyDown[constants[18]] = constants[0] != 0;
            keyReleased[constants[18]] = constants[0] != 0;
            return;
         case 35:
            keyDown[constants[24]] = constants[0] != 0;
            keyReleased[constants[24]] = constants[0] != 0;
            return;
         case 42:
            keyDown[constants[14]] = constants[0] != 0;
            keyReleased[constants[14]] = constants[0] != 0;
            return;
         case 48:
            keyDown[constants[2]] = constants[0] != 0;
            keyReleased[constants[2]] = constants[0] != 0;
            return;
         case 49:
            if (currentScreen == World.scene && tutorialOn && !Prompt.getInstance().visible) {
               keyDown[constants[0]] = constants[0] != 0;
               keyReleased[constants[0]] = constants[0] != 0;
            }
            return;
         case 50:
            // On release, keys 2, 4, 5, 6 and 8 are also blocked while World.movementLocked is
            // set, a condition their press handling does not check.
            if (currentScreen == World.scene && tutorialOn && !Prompt.getInstance().visible && !World.movementLocked) {
               keyDown[constants[1]] = constants[0] != 0;
               keyReleased[constants[1]] = constants[0] != 0;
            }
            return;
         case 51:
            if (currentScreen == World.scene && tutorialOn && !Prompt.getInstance().visible) {
               keyDown[constants[13]] = constants[0] != 0;
               keyReleased[constants[13]] = constants[0] != 0;
            }
            return;
         case 52:
            if (currentScreen == World.scene && tutorialOn && !Prompt.getInstance().visible && !World.movementLocked) {
               keyDown[constants[18]] = constants[0] != 0;
               keyReleased[constants[18]] = constants[0] != 0;
            }
            return;
         case 53:
            if (currentScreen == World.scene && tutorialOn && !Prompt.getInstance().visible && !World.movementLocked) {
               keyDown[constants[8]] = constants[0] != 0;
               keyReleased[constants[8]] = constants[0] != 0;
            }
            break;
         case 54:
            if (currentScreen == World.scene && tutorialOn && !Prompt.getInstance().visible && !World.movementLocked) {
               keyDown[constants[21]] = constants[0] != 0;
               keyReleased[constants[21]] = constants[0] != 0;
            }
            return;
         case 55:
            keyDown[constants[15]] = constants[0] != 0;
            keyReleased[constants[15]] = constants[0] != 0;
            return;
         case 56:
            if (currentScreen == World.scene && tutorialOn && !Prompt.getInstance().visible && !World.movementLocked) {
               keyDown[constants[23]] = constants[0] != 0;
               keyReleased[constants[23]] = constants[0] != 0;
            }
            return;
         case 57:
            keyDown[constants[34]] = constants[0] != 0;
            keyReleased[constants[34]] = constants[0] != 0;
            return;
         default:
            break;
      }
   }

   public static void updateFrames()
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      if (!noImages && bgImage != null) {
         for (int i = constants[2]; i < columnXs.length; i++) {
            // Copy i moves every (i + constants[1]) << constants[13] frames, because + binds
            // tighter than <<, so later copies move less often. If the sum were 2 and the shift 3,
            // for instance, that copy would move every 16 frames.
            if (GameScreen.frameCounter % (i + constants[1] << constants[13]) == 0) {
               columnXs[i] += constants[0];
               // A copy that passes the right edge by more than the image width shifted right by
               // constants[0] jumps to the negative of that amount and re-enters from the left.
               if (columnXs[i] > World.viewWidth + (ScaledGraphics.imageWidth(bgImage) >> constants[0])) {
                  columnXs[i] = -(ScaledGraphics.imageWidth(bgImage) >> constants[0]);
               }
            }
         }
      }
   }

   public final void startLoop()
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // Each call starts another thread running run, so a second call would run a second loop over
      // the same static state.
      new Thread(this).start();
   }

   public static Image loadImage(String name)
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      String path;
      // The folder depends on GameController.lives: constants[1] selects pathPrefixA, constants[0]
      // selects pathPrefixB, and any other value uses ScaledGraphics.imagePath. These are the same
      // two lives values for which paintLevel draws a flat fill instead of level art.
      if (GameController.lives == constants[1]) {
         path = pathPrefixA.concat(String.valueOf(name));
      } else if (GameController.lives == constants[0]) {
         path = pathPrefixB.concat(String.valueOf(name));
      } else {
         path = new StringBuilder("").append(ScaledGraphics.imagePath).append(name).toString();
      }

      Image image = null;
      // Any exception from Image.createImage, such as a missing resource, leaves the result null,
      // so callers must check it.
      try {
         image = Image.createImage(path);
      } catch (Exception e) {
      }

      return image;
   }

   public final void onAction(int code, Object arg)
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // Dispatches widget and menu action codes; most cases read the input screens, clear the
      // overlay and send through NetworkClient. Cases that break out of the switch go on to the
      // Android checks below: 1700, the default case, and 88832 to 88834 when the text is empty.
      switch (code) {
         case 1608:
            NetworkClient.getInstance().sendStringStringByte(inputScreenB.firstInput.getText(), inputScreenB.secondInput.getText(), (byte) constants[2]);
            clearOverlay();
            return;
         case 1700:
            NetworkClient.getInstance().sendShortStringByte((short) constants[12], inputScreenA.input.getText(), World.regionId);
            clearOverlay();
            break;
         case 2024:
            GameLauncher.instance.encodeDeviceId();
            return;
         case 8880:
            clearOverlay();
            listMenu.open();
            return;
         case 8881:
            GameUtil.openUrlAndExit((String) arg);
            overlay = null;
            return;
         case 8882:
            overlay = null;
            return;
         case 8883:
            {
               // arg must be the vector built by showSelection: a Short code at index constants[2]
               // and a String at index constants[0].
               short messageCode = (Short) ((SynchronizedVector) arg).elementAt(constants[2]);
               GameUtil.showDialog((String) ((SynchronizedVector) arg).elementAt(constants[0]), messageCode);
               overlay = null;
               return;
            }
         case 8884:
            clearOverlay();
            mainMenu.enter();
            return;
         case 8885:
            // 8885 ends the MIDlet and then exits the VM with status constants[9]; 8898 only
            // notifies the MIDlet.
            GameMidlet.instance.notifyDestroyed();
            System.exit(constants[9]);
            return;
         case 8886:
            // Asks for confirmation first: Yes reports constants[58] and Cancel reports
            // constants[52].
            showPanels(StringTable.confirmMessage, new Widget(StringTable.labelYes, instance, constants[58], null), new Widget(StringTable.labelCancel, instance, constants[52], null));
            return;
         case 8887:
            {
               clearOverlay();
               int value = (Integer) arg;
               NetworkClient.getInstance().sendIntMessageD(value);
               return;
            }
         case 8888:
            {
               int value = (Integer) arg;
               NetworkClient.getInstance().sendIntMessageR(value);
               clearOverlay();
               return;
            }
         case 8889:
            {
               String text = (String) arg;
               clearOverlay();
               NetworkClient.getInstance().sendStringMessageL(text);
               return;
            }
         case 8890:
            clearOverlay();
            NetworkClient.getInstance().sendByteMessageH((Integer) arg);
            return;
         case 8891:
            NetworkClient.getInstance().sendByteMessageH(constants[2]);
            overlay = null;
            return;
         case 8898:
            GameMidlet.instance.notifyDestroyed();
            return;
         case 8899:
            SessionManager.resetSession();
            return;
         case 9996:
            new MenuScreen4().enter();
            return;
         case 10792:
            new MenuScreen4().enter();
            return;
         case 16081:
            NetworkClient.getInstance().sendStringStringByte(inputScreenB.firstInput.getText(), inputScreenB.secondInput.getText(), (byte) constants[0]);
            clearOverlay();
            return;
         case 88810:
            {
               int value = (Integer) arg;
               clearOverlay();
               NetworkClient.getInstance().sendSelection(value);
               return;
            }
         case 88811:
            clearOverlay();
            NetworkClient.getInstance().sendConfirm();
            return;
         case 88812:
            {
               Unit unit = (Unit) arg;
               clearOverlay();
               NetworkClient.getInstance().sendUnitCommand(unit.unitId);
               return;
            }
         case 88813:
            {
               clearOverlay();
               ItemEntry[] entries = (ItemEntry[]) arg;
               NetworkClient.getInstance().sendItems(entries);
               return;
            }
         case 88814:
            {
               ItemEntry[] entries = (ItemEntry[]) arg;
               clearOverlay();
               NetworkClient.getInstance().sendOtherItems(entries);
               return;
            }
         case 88815:
            {
               World.getInstance();
               World.refresh();
               return;
            }
         case 88816:
            NetworkClient.getInstance().sendInputPair(inputScreenB.firstInput.getText(), inputScreenB.secondInput.getText());
            clearOverlay();
            return;
         case 88817:
            if (Unit.getInstance().target != null) {
               // With no target selected, constants[2] is sent in place of the target id.
               NetworkClient.getInstance().sendTargetRequest((byte) constants[2], Unit.getInstance().target.data.id, listScreen.selectedIndex, constants[2]);
               return;
            }
            NetworkClient.getInstance().sendTargetRequest((byte) constants[2], constants[2], listScreen.selectedIndex, constants[2]);
            return;
         case 88818:
            {
               short value = (Short) arg;
               NetworkClient.getInstance().sendNamedShort(value, inputScreenA.input.getText());
               clearOverlay();
               return;
            }
         case 88819:
            {
               short value = (Short) arg;
               NetworkClient.getInstance().sendShortValue(value);
               World.getInstance().refreshView();
               return;
            }
         case 88820:
            {
               String[] parts = (String[]) arg;
               // parts[0] is never offered. With at most constants[0] entries the request goes out
               // straight away with the list's current selection. Otherwise parts[1] onward become
               // widgets with code constants[59], each carrying the selection captured here; three
               // parts give widgets for parts[1] and parts[2].
               if (Unit.getInstance().target == null) {
                  return;
               }
               Integer selection = new Integer(listScreen.selectedIndex);
               if (parts.length <= constants[0]) {
                  Notice.show("", constants[0], Unit.getInstance().target);
                  NetworkClient.getInstance().sendTargetRequest((byte) constants[2], Unit.getInstance().target.data.id, selection.intValue(), constants[2]);
                  return;
               }
               SynchronizedVector items = new SynchronizedVector();
               for (int index = constants[2]; index < parts.length - constants[0]; index++) {
                  items.addElement(new Widget(parts[index + constants[0]], instance, constants[59], selection));
               }
               listScreen.setItems(items);
               listScreen.open();
               return;
            }
         case 88821:
            {
               int value = (Integer) arg;
               Notice.show("", constants[0], Unit.getInstance().target);
               NetworkClient.getInstance().sendTargetRequest((byte) constants[2], Unit.getInstance().target.data.id, value, listScreen.selectedIndex);
               return;
            }
         case 88822:
            {
               Notice.show("", constants[0], Unit.getInstance().target);
               NetworkClient.getInstance().sendTargetRequest((byte) constants[2], Unit.getInstance().target.data.id, listScreen.selectedIndex, constants[2]);
               return;
            }
         case 88823:
            showNotice(StringTable.firstNotice);
            return;
         case 88824:
            showNotice(StringTable.secondNotice);
            return;
         case 88825:
            showNotice(StringTable.thirdNotice);
            return;
         case 88826:
            showNotice(StringTable.fourthNotice);
            return;
         case 88827:
            showNotice(StringTable.fifthNotice);
            return;
         case 88828:
            showNotice(StringTable.sixthNotice);
            return;
         case 88829:
            {
               String text;
               // Empty text is ignored and the input overlay stays up. Otherwise the text is sent
               // with arg, and the wait dialog replaces the overlay.
               if ((text = inputScreenA.input.getText()).equals("")) {
                  return;
               }
               NetworkClient.getInstance().sendTextWithValue(text, ((Integer) arg).intValue());
               showDialog(StringTable.waitMessage);
               return;
            }
         case 88830:
            {
               int value = (Integer) arg;
               clearOverlay();
               NetworkClient.getInstance().sendOption(value);
               return;
            }
         case 88831:
            {
               int value = (Integer) arg;
               clearOverlay();
               NetworkClient.getInstance().sendOptionReply(value);
               return;
            }
         case 88832:
            {
               String text = inputScreenA.input.getText();
               clearOverlay();
               if (!text.equals("")) {
                  NetworkClient.getInstance().sendText(text);
                  return;
               }
               break;
            }
         case 88833:
            {
               String text = inputScreenA.input.getText();
               clearOverlay();
               if (!text.equals("")) {
                  try {
                     int amount = Integer.parseInt(text);
                     // The amount must lie between 0 and the player's money, inclusive. With 500
                     // money, 500 is sent, while 600 or -5 bring up the notEnoughMoney toast;
                     // non-numeric text is dropped silently by the catch.
                     if (Unit.getInstance().money >= amount && amount >= 0) {
                        NetworkClient.getInstance().sendAmount(amount);
                        return;
                     }
                     Toast.show(StringTable.notEnoughMoney, constants[31], BitmapFont.mainFont);
                     return;
                  } catch (Exception e) {
                     return;
                  }
               }
               break;
            }
         case 88834:
            {
               String text = inputScreenA.input.getText();
               clearOverlay();
               if (!text.equals("")) {
                  try {
                     int quantity;
                     // Zero and negative quantities are dropped silently, and so is text that does
                     // not parse.
                     if ((quantity = Integer.parseInt(text)) <= 0) {
                        return;
                     }
                     NetworkClient.getInstance().sendQuantity(quantity);
                     return;
                  } catch (Exception e) {
                     return;
                  }
               }
               break;
            }
         case 88835:
            {
               // arg is the item index as a decimal string, and unparsable input counts as
               // quantity 0. The quantity must be positive and strictly below the amount held:
               // holding 5 allows 1 to 4, while 5 brings up invalidQuantity.
               int itemIndex = Integer.parseInt((String) arg);
               int quantity;
               try {
                  quantity = Integer.parseInt(inputScreenA.input.getText());
               } catch (NumberFormatException e) {
                  quantity = 0;
               }
               overlay = null;
               if (quantity > 0 && quantity < Unit.getInstance().items[itemIndex].quantity) {
                  NetworkClient.getInstance().sendItemQuantity(itemIndex, quantity);
                  return;
               }
               showNotice(StringTable.invalidQuantity);
               return;
            }
         case 88836:
            // Gives inputScreenA the hint constants[21] and opens the amount prompt; its Send
            // widget reports constants[60].
            inputScreenA.input.setHintText(constants[21]);
            inputScreenA.show(StringTable.amountPrompt, new Widget(StringTable.labelSend, instance, constants[60], null), constants[0]);
            return;
         case 88837:
            {
               String text = inputScreenA.input.getText();
               clearOverlay();
               try {
                  // trim() removes surrounding whitespace before parsing; bad input is dropped
                  // silently.
                  NetworkClient.getInstance().sendNumber(Integer.parseInt(text.trim()));
                  return;
               } catch (Exception e) {
                  return;
               }
            }
         case 88838:
            {
               String first = inputScreenB.firstInput.getText().trim();
               String second = inputScreenB.secondInput.getText().trim();
               clearOverlay();
               // The checks run in order: both texts at least constants[21] characters long, both
               // parse as integers, both values at least constants[61]. Each failure shows its own
               // notice, so "12a" of sufficient length reports invalidNumber, not inputTooShort.
               if (first.length() >= constants[21] && second.length() >= constants[21]) {
                  try {
                     int firstValue = Integer.parseInt(first);
                     int secondValue = Integer.parseInt(second);
                     if (firstValue >= constants[61] && secondValue >= constants[61]) {
                        NetworkClient.getInstance().sendNumberPair(firstValue, secondValue);
                        return;
                     }
                     showNotice(StringTable.valueTooSmall);
                     return;
                  } catch (Exception e) {
                     showNotice(StringTable.invalidNumber);
                     return;
                  }
               }
               showNotice(StringTable.inputTooShort);
               return;
            }
         case 88839:
            {
               String text = inputScreenA.input.getText();
               clearOverlay();
               try {
                  Integer.parseInt(text);
                  // The text is only checked as an integer here. The confirmation dialog carries
                  // it as the string argument for code constants[62], and Cancel reports
                  // constants[52].
                  showRequest(StringTable.confirmCode, constants[62], text, constants[52], null);
                  return;
               } catch (Exception e) {
                  Toast.show(StringTable.invalidCode, constants[31], BitmapFont.mainFont);
                  return;
               }
            }
         case 88840:
            {
               Unit unit = (Unit) arg;
               clearOverlay();
               NetworkClient.getInstance().sendUnitConfirm(unit.unitId);
               return;
            }
         case 88841:
            {
               Unit unit = (Unit) arg;
               clearOverlay();
               NetworkClient.getInstance().sendUnitCancel(unit.unitId);
               return;
            }
         case 88842:
            NetworkClient.getInstance().sendClose();
            return;
         case 88843:
            {
               String text = inputScreenA.input.getText();
               clearOverlay();
               if (text.equals("")) {
                  showNotice(StringTable.nameEmpty);
                  return;
               }
               NetworkClient.getInstance().sendName(text);
               return;
            }
         case 888181:
            {
               short value = (Short) arg;
               NetworkClient.getInstance().sendNamedShortReply((short) value, inputScreenA.input.getText());
               clearOverlay();
               return;
            }
         case 888361:
            {
               String text = inputScreenA.input.getText();
               clearOverlay();
               // Text shorter than constants[21] characters shows inputTooShort; otherwise it must
               // parse as an integer or invalidNumber is shown.
               if (text.length() >= constants[21] && !text.equals("")) {
                  try {
                     NetworkClient.getInstance().sendCode(Integer.parseInt(text));
                     return;
                  } catch (Exception e) {
                     showNotice(StringTable.invalidNumber);
                     return;
                  }
               }
               showNotice(StringTable.inputTooShort);
               return;
            }
         case 888391:
            try {
               clearOverlay();
               // arg is the code as a decimal string. The overlay is cleared before parsing, so a
               // bad value closes the dialog without sending anything.
               int value = Integer.parseInt((String) arg);
               NetworkClient.getInstance().sendCodeReply(value);
               return;
            } catch (Exception e) {
               return;
            }
         case 2042001:
            GameLauncher.instance.startSession();
            return;
         case 2042002:
            {
               overlay = null;
               // The menu and input screens are created here, after the overlay is dropped and
               // before Loader starts, so inputScreenA and inputScreenB are non-null for later
               // actions.
               initScreens();
               Loader.getInstance().start();
               Loader.getInstance();
               return;
            }
         case 13000712:
            {
               SynchronizedVector list;
               (list = new SynchronizedVector()).addElement(new Widget(labelA, instance, constants[56], null));
               list.addElement(new Widget(labelB, instance, constants[57], null));
               listScreen.setItems(list);
               return;
            }
         case 13000713:
            return;
         case 13000714:
            return;
         default:
            break;
      }

      // These action codes are compared after the switch instead of as case labels. Each one
      // clears or drops the overlay before running its handler.
      if (code == Android.menuAction) {
         clearOverlay();
         Android.runMenuAction();
         return;
      }
      if (code == Android.menuAction2) {
         clearOverlay();
         Android.runMenuAction2();
         return;
      }
      if (code == Android.menuAction3) {
         clearOverlay();
         Android.runMenuAction3();
         return;
      }
      if (code == Android.exitAction) {
         overlay = null;
         GameLauncher.pendingPrefix = null;
         GameLauncher.resetAndStart();
         return;
      }
   }

   public static boolean pointerInRectD(int x, int y, int width, int height)
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // Same test as pointerInRect, in screen coordinates.
      if (!pointerDown && !pointerHeld) {
         return constants[2] != 0;
      }
      if (pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height) {
         return constants[0] != 0;
      }
      return constants[2] != 0;
   }

   public static boolean pointerInScroller(int x, int y, int width, int height, Scroller c)
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // The pointer is moved into the scroller's content coordinates by adding its scroll
      // position: a pointer at x 40 over a scroller at posX 100 is tested as x 140.
      int px = pointerX + c.posX;
      int py = c.posY + pointerY;
      if (!pointerDown && !pointerHeld) {
         return constants[2] != 0;
      }
      if (px >= x && px <= x + width && py >= y && py <= y + height) {
         return constants[0] != 0;
      }
      return constants[2] != 0;
   }

   public static void showRequest(String text, int actionCode, Object actionArg, int cancelCode, Object cancelArg)
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      requestPrefix.concat(String.valueOf(cancelCode));
      // Three widgets: Accept and a middle widget with an empty label both report actionCode with
      // actionArg, and Cancel reports cancelCode with cancelArg.
      dialog.setContent(text, new Widget(StringTable.labelAccept, instance, actionCode, actionArg), new Widget("", instance, actionCode, actionArg), new Widget(StringTable.labelCancel, instance, cancelCode, cancelArg));
      overlay = dialog;
   }

   public static void drawSpinner(int x, int y, ScaledGraphics mg, boolean active)
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // The frames are stacked vertically in logoImage. The frame index frameCounter %
      // constants[13] is shifted left by constants[18] to give the source y, and each frame is
      // constants[22] wide and high; paint's countdown box uses the same arithmetic.
      int index = GameScreen.frameCounter % constants[13];
      mg.drawRegion(logoImage, constants[2], index << constants[18], constants[22], constants[22], constants[2], x, y,
            constants[13]);
   }

   public final void requestReset()
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // Pauses the screen update and flags a reset that run carries out in the loop thread. Until
      // paused is written back, paint skips rendering currentScreen.
      paused = constants[2] != 0;
      resetPending = constants[0] != 0;
   }

   private static void initSlots()
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      if (!noImages) {
         // Loads constants[13] images named cursorImagePrefix + index + imageSuffix, and marks
         // both slots idle with constants[9], the marker tryPlaceSlot looks for.
         digitImages = new Image[constants[13]];
         for (int i = constants[2]; i < constants[13]; ++i) {
            digitImages[i] = loadImage(new StringBuilder(cursorImagePrefix).append(i).append(imageSuffix).toString());
         }

         slotX = new int[constants[1]];
         slotY = new int[constants[1]];
         slotFrame = new int[constants[1]];
         slotFrame[constants[2]] = slotFrame[constants[0]] = constants[9];
      }
   }

   protected final void paint(Graphics g)
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      try {
         // The shared wrapper is pointed at this call's Graphics before anything is drawn.
         painter.graphics = g;
         // While paused the screen is not rendered, but the banner, overlay or list, HUD and
         // countdown still are.
         if (currentScreen != null && !paused) {
            currentScreen.render(painter);
            painter.setClip(constants[2], constants[2], screenWidth, screenHeight);
         }

         // Undoes any translation the screen left behind and restores a full-screen clip, so the
         // layers drawn after it use screen coordinates.
         painter.translate(-painter.getOffsetX(), -painter.getOffsetY());
         painter.setClip(constants[2], constants[2], screenWidth, screenHeight);
         MessageBanner.draw(painter);
         // An overlay hides listScreen; only one of the two is drawn.
         if (overlay != null) {
            overlay.draw(painter);
         } else if (listScreen.active) {
            listScreen.draw(painter);
         }

         World.drawHud(painter);
         if (countdown <= 0) {
            return;
         }
         // The countdown box shows the same spinner frames as drawSpinner and the number prefixed
         // by countPrefix.
         MenuRenderer.drawBorderedBox(constants[46], screenHeight - constants[47], screenWidth - constants[10], constants[48], painter);
         painter.drawRegion(
            logoImage,
            constants[2],
            GameScreen.frameCounter % constants[13] << constants[18],
            constants[22],
            constants[22],
            constants[2],
            halfWidth,
            screenHeight - constants[49],
            constants[13]);
         BitmapFont.hintFont.drawText(
            painter,
            new StringBuilder(countPrefix).append(countdown).append("").toString(),
            halfWidth,
            screenHeight - constants[50],
            constants[1]);
         return;
      } catch (Exception e) {
         // Any drawing exception quietly ends this frame's painting, and the next repaint starts
         // over.
         return;
      }
   }

   public static boolean canRespond()
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // True once 800 ms have passed since the last pointer press or key release: a press at t =
      // 1000 ms gives false at 1500 and true from 1800.
      if (System.currentTimeMillis() - lastInputTime >= 800L) {
         return constants[0] != 0;
      }
      return constants[2] != 0;
   }

   public final void run()
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      try {
         // A 10 ms pause before the first frame; an interruption is ignored.
         Thread.sleep(10L);
      } catch (InterruptedException e) {
      }

      running = constants[0] != 0;
      while (running) {
         try {
            long frameStart;
            // blinkOn is a one-frame pulse. It takes the constants[0] flag on the first frame at
            // least 780 ms after the previous pulse, and the next frame goes to the else branch
            // and writes constants[2] back. tickOn works the same way on a 7800 ms period.
            if ((frameStart = System.currentTimeMillis()) - blinkTime >= 780L && !blinkOn) {
               blinkTime = frameStart;
               blinkOn = constants[0] != 0;
            } else {
               blinkOn = constants[2] != 0;
            }

            if (frameStart - lastTickTime >= 7800L && !tickOn) {
               lastTickTime = frameStart;
               tickOn = constants[0] != 0;
            } else {
               tickOn = constants[2] != 0;
            }

            if (shakeTimer > 0) {
               shakeTimer -= constants[0];
            }

            // GameScene.padding advances once per frame and cycles from constants[2] up to just
            // below constants[10].
            if ((GameScene.padding += constants[0]) >= constants[10]) {
               GameScene.padding = constants[2];
            }

            // The idle exit is checked only when frameCounter wraps past constants[11]. If more
            // than 20000 ms have passed without input while the main menu screen is current, the
            // MIDlet is closed, so the limit is noticed at the first wrap after it expires.
            if ((GameScreen.frameCounter += constants[0]) > constants[11]) {
               if (System.currentTimeMillis() - lastInputTime > 20000L && currentScreen == menuScreen) {
                  GameMidlet.instance.notifyDestroyed();
               }

               GameScreen.frameCounter = constants[2];
            }

            if (currentScreen != null) {
               // With an overlay showing, its quitGame runs each frame and listScreen is not
               // updated. The current screen still updates unless paused, and animate runs even
               // while paused.
               if (overlay != null) {
                  overlay.quitGame();
               } else if (listScreen.active) {
                  listScreen.update();
                  listScreen.scroll();
               }

               if (!paused) {
                  currentScreen.update();
               }

               currentScreen.animate();
            }

            long now = System.currentTimeMillis();
            // When the mute period ends (now passes Settings.totalTicks), muted is cleared and a
            // positive Settings.level is dispatched once as a World action; a failure there is
            // ignored.
            if (Settings.muted && now > Settings.totalTicks) {
               Settings.muted = constants[2] != 0;

               try {
                  if (Settings.level > 0) {
                     World.getInstance().onAction(Settings.level, null);
                  }
               } catch (Exception e) {
               }
            }

            // MessageBanner.timer counts down by one per frame, and the banner is cleared on the
            // frame it reaches exactly zero.
            if (MessageBanner.timer > 0 && (MessageBanner.timer -= constants[0]) == 0) {
               MessageBanner.clear();
            }

            // A pending reset runs here, after this frame's update and before the repaint.
            if (resetPending) {
               resetGame();
            }

            MemoryMonitor.refreshIfDue();
            TaskQueue.process();
            Android.update();
            // countdown drops by constants[0] once per second of wall time, measured from
            // lastSecondTime, and the session callback fires on the step that lands on zero.
            if (countdown > 0 && (nowSecond = System.currentTimeMillis()) - lastSecondTime >= 1000L) {
               lastSecondTime = nowSecond;
               if ((countdown -= constants[0]) == 0) {
                  SessionManager.onCountdownEnd();
               }
            }

            // The frame is repainted inside the loop, and elapsed is measured after these calls
            // return.
            GameCanvas.instance.repaint();
            GameCanvas.instance.serviceRepaints();
            long elapsed;
            // The frame time is recorded with GameController, and the loop sleeps for the rest of
            // GameController.lastDelay. A 12 ms frame with a 50 ms delay sleeps 38 ms, while a 60
            // ms frame sleeps just 1 ms.
            GameController.recordFrameTime(elapsed = System.currentTimeMillis() - frameStart);
            long frameDelay = GameController.lastDelay;

            try {
               Thread.sleep(elapsed < frameDelay ? frameDelay - elapsed : 1L);
            } catch (InterruptedException e) {
            }
         } catch (Exception e) {
            // Any exception in a frame costs a one-second pause, after which the loop carries on.
            try {
               Thread.sleep(1000L);
            } catch (InterruptedException e2) {
            }
         }
      }
   }

   public final boolean tryPlace(int i, int x, int y)
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      if (noImages) {
         return constants[2] != 0;
      }
      // The caller's index picks the opposite slot: i equal to constants[0] uses slot
      // constants[2], and any other value uses slot constants[0]. A busy slot refuses the
      // placement; a free slot starts at frame constants[2] at (x, y), and the method returns the
      // constants[0] flag.
      int slot = i == constants[0] ? constants[2] : constants[0];
      if (cellFrame[slot] != constants[9]) {
         return constants[2] != 0;
      }
      cellFrame[slot] = constants[2];
      cellX[slot] = x;
      cellY[slot] = y;
      return constants[0] != 0;
   }

   public static void initScreens()
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // Re-reads the canvas size and half sizes before building the menu and input screens.
      screenWidth = GameCanvas.instance.getCols();
      screenHeight = GameCanvas.instance.getRows();
      halfWidth = screenWidth / constants[1];
      halfHeight = screenHeight / constants[1];
      menuScreen = new MainScreen();
      mainMenu = new MenuScreen2();
      new MenuScreen3();
      inputScreenA = new InfoPanel();
      inputScreenB = new ChoiceDialog();
   }

   public static void showDialog(String text)
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // The OK widget reports constants[52], the same code as the Close and Cancel widgets
      // elsewhere.
      dialog.setContent(text, null, new Widget(StringTable.labelOk, instance, constants[52], null), null);
      overlay = dialog;
      dialog.showBorder = constants[0] != 0;
   }

   public static void showPanels(String text, Widget leftWidget, Widget rightWidget)
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      dialog.setContent(text, leftWidget, null, rightWidget);
      overlay = dialog;
   }

   public static boolean pointerInWorldRect(int x, int y, int width, int height)
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // Converts the screen pointer to world coordinates by adding the camera position: pointer x
      // 50 with cameraX 300 is tested as x 350. The rest matches pointerInRect.
      int px = pointerX + World.cameraX;
      int py = World.cameraY + pointerY;
      if (!pointerDown && !pointerHeld) {
         return constants[2] != 0;
      }
      if (px >= x && px <= x + width && py >= y && py <= y + height) {
         return constants[0] != 0;
      }
      return constants[2] != 0;
   }

   public static boolean tryPlaceSlot(int x, int y)
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      if (noImages) {
         return constants[2] != 0;
      }
      // Uses slot constants[2] when it is idle, otherwise slot constants[0]. If that slot is busy
      // too, it returns the constants[2] flag; a placed slot starts at frame constants[2].
      int slot = slotFrame[constants[2]] == constants[9] ? constants[2] : constants[0];
      if (slotFrame[slot] != constants[9]) {
         return constants[2] != 0;
      }
      slotFrame[slot] = constants[2];
      slotX[slot] = x;
      slotY[slot] = y;
      return constants[0] != 0;
   }

   public static void paintLevel(ScaledGraphics mg)
   {
      if (opaqueValue != opaqueValue) {
         int ignored = opaqueValue;
      }

      // Grid view, and the two GameController.lives values that redirect loadImage, paint a flat
      // constants[2] fill instead of level art.
      if (GameController.gridVisible) {
         mg.setColor(constants[2]);
         mg.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
         return;
      }
      if (GameController.lives != constants[0] && GameController.lives != constants[1]) {
         // While flashing, the fill colour depends on whether frameCounter % constants[14] exceeds
         // constants[15], so the view alternates between constants[16] and constants[2].
         if (flashing) {
            if (GameScreen.frameCounter % constants[14] > constants[15]) {
               mg.setColor(constants[16]);
            } else {
               mg.setColor(constants[2]);
            }
            mg.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
            return;
         }
         // Layered drawing needs layoutReady from loadLevel, images enabled and levelImages
         // loaded; otherwise the view is filled with bgColor. The area above panelY is filled
         // first.
         if (layoutReady && !noImages && levelImages != null) {
            mg.setColor(bgColor);
            mg.fillRect(constants[2], constants[2], World.viewWidth, panelY);
            // Levels 0 to constants[0] use fixed camera shifts and literal tile steps of 24, 64
            // and 192 pixels. Their start offsets wrap at constants[17], constants[19] and
            // constants[20].
            if (levelIndex >= 0 && levelIndex <= constants[0]) {
               if (levelImages[constants[2]] != null) {
                  // Tiling starts at or left of the view's left edge: x begins at minus the
                  // shifted camera x modulo the wrap width and steps right until it reaches the
                  // view width. If the shift were 1 and the wrap 24, cameraX 100 would give 50 %
                  // 24 = 2 and tiles at -2, 22, 46 and so on.
                  for (int x = -((World.cameraX >> constants[0]) % constants[17]); x < World.viewWidth; x += 24) {
                     mg.drawImage(levelImages[constants[2]], x, rowYA, constants[2]);
                  }
               }
               if (levelImages[constants[0]] != null) {
                  for (int x = -((World.cameraX >> constants[1]) % constants[17]); x < World.viewWidth; x += 24) {
                     mg.drawImage(levelImages[constants[0]], x, rowYB, constants[2]);
                  }
               }
               if (levelImages[constants[13]] != null) {
                  for (int x = -((World.cameraX >> constants[18]) % constants[19]); x < World.viewWidth; x += 64) {
                     mg.drawImage(levelImages[constants[13]], x, rowYD, constants[2]);
                  }
               }
               if (overlayImage != null) {
                  // overlayImage and the bgImage copies are drawn between the far layers and
                  // levelImages[constants[1]], which is painted last at rowYC.
                  mg.drawImage(overlayImage, logoX, logoY, constants[13]);
               }
               if (bgImage != null) {
                  for (int i = constants[2]; i < constants[1]; i++) {
                     mg.drawImage(bgImage, columnXs[i], rowOffsetsB[i], constants[13]);
                  }
               }
               if (levelImages[constants[1]] != null) {
                  for (int x = -((World.cameraX >> constants[13]) % constants[20]); x < World.viewWidth; x += 192) {
                     mg.drawImage(levelImages[constants[1]], x, rowYC, constants[2]);
                  }
                  return;
               }
            } else if (levelIndex >= constants[1] && levelIndex <= constants[21]) {
               if (overlayImage != null) {
                  mg.drawImage(overlayImage, logoX, logoY, constants[13]);
               }
               if (bgImage != null) {
                  for (int i = constants[2]; i < columnXs.length; i++) {
                     mg.drawImage(bgImage, columnXs[i], rowOffsetsB[i], constants[13]);
                  }
               }
               if (levelIndex != constants[1]) {
                  if (levelImages[constants[13]] != null) {
                     // The wrap width equals the tile step here, so each layer's pattern repeats
                     // every tile. With cameraX 100, a shift of 2 and a width of 48, the start is
                     // -(25 % 48) = -25 and tiles go at -25, 23, 71.
                     for (int x = -((World.cameraX >> rowOffsetsA[constants[13]]) % frameCounts[constants[13]]); x < World.viewWidth; x += frameCounts[constants[13]]) {
                        mg.drawImage(levelImages[constants[13]], x, rowYD, constants[2]);
                     }
                  }
                  if (levelImages[constants[1]] != null) {
                     for (int x = -((World.cameraX >> rowOffsetsA[constants[1]]) % frameCounts[constants[1]]); x < World.viewWidth; x += frameCounts[constants[1]]) {
                        mg.drawImage(levelImages[constants[1]], x, rowYC, constants[2]);
                     }
                  }
                  if (levelImages[constants[0]] != null) {
                     for (int x = -((World.cameraX >> rowOffsetsA[constants[0]]) % frameCounts[constants[0]]); x < World.viewWidth; x += frameCounts[constants[0]]) {
                        mg.drawImage(levelImages[constants[0]], x, rowYF, constants[2]);
                     }
                  }
                  if (levelImages[constants[2]] != null) {
                     for (int x = -((World.cameraX >> rowOffsetsA[constants[2]]) % frameCounts[constants[2]]); x < World.viewWidth; x += frameCounts[constants[2]]) {
                        mg.drawImage(levelImages[constants[2]], x, rowYE, constants[2]);
                     }
                     return;
                  }
               }
            } else if (levelIndex >= constants[15] && levelIndex <= constants[22]) {
               mg.setColor(bgColor);
               mg.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
               if (levelIndex != constants[23] && levelImages[constants[13]] != null) {
                  for (int x = -((World.cameraX >> rowOffsetsA[constants[13]]) % frameCounts[constants[13]]); x < World.viewWidth; x += frameCounts[constants[13]]) {
                     // Levels constants[24] and constants[25] pin this layer to the bottom of the
                     // view; loadLevel also resets rowYD to constants[2] for these levels.
                     if (levelIndex != constants[24] && levelIndex != constants[25]) {
                        mg.drawImage(levelImages[constants[13]], x, rowYD, constants[2]);
                     } else {
                        mg.drawImage(levelImages[constants[13]], x, World.viewHeight - ScaledGraphics.imageHeight(levelImages[constants[13]]), constants[2]);
                     }
                  }
               }
               if (levelIndex != constants[23] && levelIndex != constants[24] && levelIndex != constants[25]
                     && levelImages[constants[1]] != null) {
                  // On map constants[26] this layer is drawn once at x = World.viewWidth instead
                  // of being tiled; level constants[27] draws it constants[25] lower.
                  if (Config.mapId == constants[26]) {
                     mg.drawImage(levelImages[constants[1]], World.viewWidth, rowYC, constants[2]);
                  } else {
                     for (int x = -((World.cameraX >> rowOffsetsA[constants[1]]) % frameCounts[constants[1]]); x < World.viewWidth; x += frameCounts[constants[1]]) {
                        if (levelIndex == constants[27]) {
                           mg.drawImage(levelImages[constants[1]], x, rowYC + constants[25], constants[2]);
                        } else {
                           mg.drawImage(levelImages[constants[1]], x, rowYC, constants[2]);
                        }
                     }
                  }
               }
               if (levelIndex != constants[24] && levelIndex != constants[25] && levelImages[constants[0]] != null
                     && Config.mapId != constants[28]) {
                  for (int x = -((World.cameraX >> rowOffsetsA[constants[0]]) % frameCounts[constants[0]]); x < World.viewWidth; x += frameCounts[constants[0]]) {
                     mg.drawImage(levelImages[constants[0]], x, rowYF, constants[2]);
                  }
               }
               // Maps constants[26] and constants[29] get a band in colour constants[30], starting
               // constants[31] below rowYE and reaching the bottom of the view, under the bottom
               // layer drawn next.
               if (Config.mapId == constants[26] || Config.mapId == constants[29]) {
                  mg.setColor(constants[30]);
                  mg.fillRect(constants[2], rowYE + constants[31], World.viewWidth, World.viewHeight);
               }
               if (levelImages[constants[2]] != null) {
                  for (int x = -((World.cameraX >> rowOffsetsA[constants[2]]) % frameCounts[constants[2]]); x < World.viewWidth; x += frameCounts[constants[2]]) {
                     mg.drawImage(levelImages[constants[2]], x, rowYE, constants[2]);
                  }
               }
               if (bgImage != null) {
                  // The bgImage copies are drawn last, over the ground layer; levels constants[32]
                  // and constants[6] raise them by constants[33].
                  if (levelIndex != constants[32] && levelIndex != constants[6]) {
                     for (int i = constants[2]; i < constants[1]; i++) {
                        mg.drawImage(bgImage, columnXs[i], rowOffsetsB[i], constants[13]);
                     }
                     return;
                  }
                  for (int i = constants[2]; i < constants[1]; i++) {
                     mg.drawImage(bgImage, columnXs[i], rowOffsetsB[i] - constants[33], constants[13]);
                  }
                  return;
               }
            }
            return;
         }
         mg.setColor(bgColor);
         mg.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
         return;
      }
      mg.setColor(constants[2]);
      mg.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
   }
}
