/*
 * Runs the game's canvas: a background thread in run ticks timers, forwards each pass to the open
 * dialog or list menu and to the current screen, drains queued work, then repaints and sleeps to
 * pace the frame. The platform's key and pointer callbacks only record codes, flags and
 * coordinates in static fields that screens poll later through helpers such as isTapIn,
 * isTouchInRect and canTap. loadBackground picks parallax layer images, scroll shifts and row
 * heights for a screen id, which renderBackdrop and updateScroll then use every frame. onResult
 * receives the action codes of dialog and menu commands and turns them into requests, dialogs or
 * screen changes. Every numeric constant and flag comes from constantTable, which the static
 * initializer builds before any other use.
 */
package game18;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The loop thread and the platform's input and paint callbacks share this class's static fields,
 * and nothing in this class synchronizes them; the callbacks only write flags and coordinates, and
 * run reads them through the current screen.
 */
public final class GameCanvas extends Renderer implements ResultHandler, Runnable {
   public static Renderer2 sprites;
   public static MainScreen titleScreen;
   /**
    * Ring of recent drag positions; onPointerDragged advances touchIndex and overwrites one slot
    * per drag event, so older points are replaced rather than appended.
    */
   private static Point2[] touchTrail;
   private static Image cloudImage;
   /**
    * The loop in run keeps going while this holds; run sets it after its initial short sleep.
    */
   public static boolean running;
   /**
    * When set, run skips currentScreen.update and paint skips the screen's render, but dialogs,
    * input handling, overlays and the countdown still run; requestReset writes it.
    */
   public static boolean paused;
   private static String propertyName;
   /**
    * While positive, run lowers it once per elapsed second and paint draws the countdown overlay;
    * the pass on which it reaches zero starts the AppSession worker.
    */
   public static int countdown;
   /**
    * Pulse flag rewritten on every pass of run: it takes the constantTable[0]-derived value on the
    * one pass after at least 780 ms have gone by since lastBlinkTime, and the
    * constantTable[2]-derived value on all other passes.
    */
   public static boolean blinkFlag;
   private static long lastBlinkTime;
   /**
    * Fill colour behind the parallax layers, read from LevelTheme by screen id in loadBackground,
    * or taken from constantTable[2] in minimal mode.
    */
   private static int backgroundColor;
   /**
    * Counter that tickShake lowers each call while shakeActive holds; shakeActive is switched off
    * once it drops below zero.
    */
   public static int shakeTime;
   public static int pointerX;
   /**
    * Vertical cloud positions, paired index by index with scrollX; loadBackground rebuilds both
    * arrays, and their length decides how many clouds updateScroll moves.
    */
   private static int[] scrollY;
   /**
    * Lowered once per pass of run while it is above zero.
    */
   public static int cooldown;
   private static int rowY1;
   /**
    * Backdrop id last passed to loadBackground; it indexes the LevelTheme tables and chooses which
    * branch of renderBackdrop draws.
    */
   private static int screenId;
   /**
    * Parallax layer images indexed by layer slot; a null slot is skipped when drawing, and the
    * whole array is null in minimal mode or after releaseBackground.
    */
   private static Image[] layerImages;
   public static int screenHeight;
   private static String sunImagePath;
   public static boolean pointerEnabled;
   public static boolean pointerNarrow;
   /**
    * Current slot in touchTrail; onPointerDragged advances it and wraps it back once it passes
    * constantTable[13].
    */
   private static int touchIndex;
   /**
    * renderBackdrop draws layers only when this holds together with !simpleMode and a non-null
    * layerImages; otherwise it fills the view with backgroundColor.
    */
   private static boolean layersReady;
   private static String countdownPrefix;
   private static int rowY3;
   public static Image panelImage;
   public static int pointerY;
   /**
    * Release edge flags written by onKeyReleased for some slots; clearKeyPresses and resetFlags
    * leave them untouched.
    */
   private static boolean[] keyReleased;
   /**
    * Set in the constructor itself, so getInstance returns the same object afterwards; the static
    * show helpers pass it as the handler of their commands so their actions reach onResult.
    */
   public static GameCanvas instance;
   public static int screenWidth;
   /**
    * Created once in the constructor and started when onResult receives action 8880.
    */
   private static Reconnector reconnector;
   private static String fullLayoutSuffix;
   /**
    * Set by requestReset and checked by run on each pass, so resetGame always runs on the loop
    * thread between update and repaint; resetGame clears it first.
    */
   private boolean resetRequested;
   private static int rowY2;
   // shift applied to the camera position for each parallax layer
   private static int[] layerShifts;
   public static LevelSelectScreen levelSelectScreen;
   public static int centerX;
   public static Image markerImage;
   /**
    * Pixel width of each loaded layer image, used as the tiling step and modulus in
    * renderBackdrop; slots without an image keep the array default of 0.
    */
   private static int[] tileWidths;
   public static boolean compactLayout;
   private static Image[] cellImages;
   public static volatile int tickCount;
   private static String farLayerImagePath;
   private static String labelPrefix;
   private int[] effectXs;
   private static String compactLayoutSuffix;
   /**
    * Text that initStrings decodes and initConstants splits into constantTable; it must be
    * assigned before initConstants runs.
    */
   private static String constantData;
   /**
    * Loaded only while still null, so a second GameCanvas reuses the images; indexed by effect
    * slot and then by animation frame.
    */
   private static Image[][] effectImages;
   private static String layerImagePrefix;
   /**
    * Chosen in the constructor from a system property; when set, sendClientInfo appends a layout
    * suffix to the client info text.
    */
   private static boolean legacyDevice;
   private static String cloudImagePath;
   private static String primaryImagePrefix;
   /**
    * Time of the last countdown step, paired with currentTime so run lowers countdown at most once
    * per 1000 ms.
    */
   public static long lastSecondTime;
   /**
    * Level flags per key slot: the press handler writes the constantTable[0]-derived value and the
    * release handler the constantTable[2]-derived value, so a slot reflects whether its key is
    * down.
    */
   public static boolean[] keyHeld;
   private static int rowY4;
   private static Image spinnerImage;
   private static String cellImagePrefix;
   private static String simpleModeKey;
   public static MessageBox messageBox;
   public static boolean soundOn;
   /**
    * Frame counter raised once per pass of run and reset once it exceeds constantTable[11]; the
    * cloud drift, spinner frame and shake colour are all derived from it with a modulo.
    */
   public static int frameCount;
   /**
    * Per-slot frame of the cell effect, where the constantTable[9] value marks an idle slot that
    * startCellEffect may claim.
    */
   private static int[] cellStates;
   private static int[] cellXs;
   private static String clientInfoPrefix;
   /**
    * Time of the last hintDue pulse, which run raises at most once per 7800 ms.
    */
   private static long lastHintTime;
   /**
    * Dialog that currently owns input and drawing: onKeyPressed hands it every key, run ticks it
    * instead of the list menu and paint draws it above the screen; clearDialog and several
    * onResult cases reset it to null.
    */
   public static BasePanel activeDialog;
   /**
    * Press edge flags per key slot, set by onKeyPressed and cleared all together by
    * clearKeyPresses.
    */
   public static boolean[] keyPressed;
   /**
    * Wrapper whose graphics field paint points at the platform Graphics on every call before any
    * drawing.
    */
   private ScaledGraphics renderer = new ScaledGraphics();
   private static int rowY5;
   public static int pointerDownY;
   private static String touchButtonPrefix;
   /**
    * Last key code that falls in the ranges accepted by onKeyPressed; it is reset on release, and
    * also when a dialog consumed the key.
    */
   public static int lastKey;
   private static String imageSuffix;
   private static String lowCloudImagePath;
   private static String secondaryImagePrefix;
   public static TwoChoiceMenu inputFormA;
   /**
    * Time of the last key or pointer press; canTap measures against it and run uses it to close
    * the app after 20 s of idleness on the title screen.
    */
   private static long lastInputTime;
   /**
    * Set while a pointer is down; together with touchReleased it gates every hit test, so a test
    * only succeeds during or right after a touch.
    */
   public static boolean touching;
   private static Image sunImage;
   public static int pointerDownX;
   public static boolean tutorialActive;
   private static String firstOptionLabel;
   public static Viewport viewport;
   public static Image[] tileImages;
   public static int thumbWidth;
   /**
    * Screen that run updates and feeds input to and that paint renders; when it is null both skip
    * their screen work.
    */
   public static GameScreen currentScreen;
   private static String altSunImagePath;
   /**
    * Current frame of each of the two effect slots; constantTable[9] marks an idle slot that
    * drawEffects skips and startEffect may claim.
    */
   private int[] effectFrames;
   private int[] effectYs;
   public static boolean shakeActive;
   /**
    * Decoded integer constants used throughout this class for sizes, indices, flags and action
    * codes; since the static initializer and the constructor read it immediately, initConstants
    * must run first.
    */
   private static int[] constantTable;
   public static int thumbHeight;
   public static int pendingCode;
   private static int rowY6;
   private static String altCloudImagePath;
   public static boolean started;
   public static ScrollingMenu listMenu;
   private static int rowY0;
   /**
    * Set when the pointer lifts and kept until clearKeyPresses, so a tap still counts in hit tests
    * on the pass after the release.
    */
   public static boolean touchReleased;
   public static boolean pointerWide;
   private static String secondOptionLabel;
   private static String propertyPrefix;
   public static boolean connected;
   /**
    * Pulse like blinkFlag, but raised on one pass after at least 7800 ms since lastHintTime.
    */
   public static boolean hintDue;
   private static int[] cellYs;
   private static int sunY;
   private static String effectImagePrefix;
   public static MessagePanel inputFormB;
   private static int sunX;
   private static String spinnerImagePath;
   public static Image[] touchButtons;
   public static long currentTime;
   /**
    * Horizontal cloud positions moved by updateScroll, which wraps a cloud past the right edge
    * back to the left.
    */
   private static int[] scrollX;
   /**
    * When set, effect, cell and layer images are neither loaded nor drawn; on devices without
    * pointer input the constructor may switch it from the value stored in RMS.
    */
   public static boolean simpleMode;
   /**
    * Set on pointer press and replaced by the constantTable[2]-derived value once the drag strays
    * at least constantTable[14] pixels from the press point on either axis.
    */
   public static boolean touchMoved;
   private static String wideLayerImagePath;
   public static int centerY;

   static {
      // initStrings must come first because initConstants parses the constantData it assigns, and
      // every later line here reads constantTable.
      initStrings();
      initConstants();
      simpleMode = constantTable[2] != 0;
      tutorialActive = constantTable[0] != 0;
      compactLayout = constantTable[0] != 0;
      shakeActive = constantTable[2] != 0;
      pointerEnabled = constantTable[2] != 0;
      // All three key arrays share the size constantTable[27], so every slot index the key
      // handlers take from the table must stay below it.
      keyPressed = new boolean[constantTable[27]];
      keyReleased = new boolean[constantTable[27]];
      keyHeld = new boolean[constantTable[27]];
      // Sized by constantTable[18]; since onPointerDragged lets touchIndex reach constantTable[13]
      // before wrapping, that index must fit inside this size.
      touchTrail = new Point2[constantTable[18]];
      listMenu = new ScrollingMenu();
      new ObjectList();
      touchIndex = constantTable[2];
      touchButtons = new Image[constantTable[1]];
      screenId = constantTable[9];
      lastInputTime = 0L;
      new ObjectList();
      started = constantTable[2] != 0;
   }

   /**
    * Sizes the canvas, chooses input and layout flags from the device, then loads effect, cell,
    * spinner and touch button images, string and tile data, and finally the screens' preloads and
    * the reconnector.
    */
   public GameCanvas() {
      TouchCanvas.mainScreen.setFullScreenMode(constantTable[0] != 0);
      TouchCanvas.mainScreen.setHandler(this);
      screenWidth = TouchCanvas.mainScreen.getScreenWidth();
      screenHeight = TouchCanvas.mainScreen.getScreenHeight();
      // Screen centre, found by dividing each dimension by constantTable[1]; initScreens repeats
      // this in case the size has changed since.
      centerX = screenWidth / constantTable[1];
      centerY = screenHeight / constantTable[1];
      String property;
      // The flag takes bit 0 of constantTable[0] only when the property exists and starts with
      // propertyPrefix (indexOf equals 0), and bit 0 of constantTable[2] in every other case, a
      // missing property included.
      legacyDevice = (property = System.getProperty(propertyName)) != null && property.indexOf(propertyPrefix) == 0
            ? (constantTable[0] & 1) != 0 : (constantTable[2] & 1) != 0;
      // Pointer flags are set only on devices that report pointer events; pointerWide depends on
      // width reaching constantTable[3], pointerNarrow on width below constantTable[4], and both
      // can hold at once.
      if(TouchCanvas.mainScreen.hasPointerEvents()) {
         pointerEnabled = constantTable[0] != 0;
         if(screenWidth >= constantTable[3]) {
            pointerWide = constantTable[0] != 0;
         }

         if(screenWidth < constantTable[4]) {
            pointerNarrow = constantTable[0] != 0;
         }
      }

      messageBox = new MessageBox();
      // On short screens the shared line heights of Renderer2 and GameScreen are replaced before
      // any text is laid out.
      if(screenHeight <= constantTable[5]) {
         Renderer2.lineHeight = constantTable[6];
         GameScreen.lineHeight = constantTable[7];
      }

      viewport = new Viewport();
      // Assigned here, before the rest of the loading, so getInstance no longer builds a second
      // canvas and commands created during loading already have a handler.
      instance = this;
      System.gc();
      sprites = new Renderer2();
      if(!simpleMode) {
         if(effectImages == null) {
            effectImages = new Image[constantTable[1]][constantTable[8]];
            for(int side = constantTable[2]; side < constantTable[1]; ++side) {
               for(int frame = constantTable[2]; frame < constantTable[8]; ++frame) {
                  // The file name joins prefix, slot and frame digits; slot 1 and frame 3, for
                  // example, give effectImagePrefix + "13" + imageSuffix.
                  effectImages[side][frame] = loadImage(new StringBuilder(effectImagePrefix).append(side).append(frame).append(imageSuffix).toString());
               }
            }
         }

         this.effectXs = new int[constantTable[1]];
         this.effectYs = new int[constantTable[1]];
         this.effectFrames = new int[constantTable[1]];
         // Both slots start on the idle marker, so nothing is drawn until startEffect claims a
         // slot.
         this.effectFrames[constantTable[2]] = this.effectFrames[constantTable[0]] = constantTable[9];
      }

      // Runs before the stored simple-mode preference is read further down, so it sees simpleMode
      // as the static initializer left it.
      loadCellImages();
      StringTable.load(constantTable[2]);
      TileMap.init();
      spinnerImage = loadImage(spinnerImagePath);
      if(pointerEnabled) {
         for(int button = constantTable[2]; button < constantTable[1]; ++button) {
            touchButtons[button] = loadImage(new StringBuilder(touchButtonPrefix).append(button).append(imageSuffix).toString());
         }

         // Only the first touch button sets the thumb size used by the other screens.
         thumbWidth = ScaledGraphics.imageWidth(touchButtons[constantTable[2]]);
         thumbHeight = ScaledGraphics.imageHeight(touchButtons[constantTable[2]]);
         ScaledGraphics.imageWidth(touchButtons[constantTable[0]]);
         ScaledGraphics.imageHeight(touchButtons[constantTable[0]]);
      } else if(RMS.loadInt(simpleModeKey) == constantTable[0]) {
         simpleMode = constantTable[0] != 0;
      }

      AssetLoader.preload();
      if(TouchCanvas.mainScreen.hasPointerEvents()) {
         new ObjectList();
      }

      GameScreen.preload();
      reconnector = new Reconnector();
   }

   /**
    * Writes the constantTable[2]-derived value to every keyHeld slot; the edge arrays keyPressed
    * and keyReleased keep their contents.
    */
   public static void resetFlags() {
      for(int key = constantTable[2]; key < constantTable[27]; ++key) {
         keyHeld[key] = constantTable[2] != 0;
      }

   }

   /**
    * Recomputes the backdrop for a screen id: it picks the parallax shifts, loads layer, cloud and
    * sun images, stacks the layer rows upward from the bottom of the view, shifts them toward a
    * target height, and places the sun and clouds from the resulting top row. Any loading failure
    * is swallowed, leaving the fields as far as they got.
    */
   public static void loadBackground(int id) {
      // These adjustments keep their start value except for ids 4, 6, 9 and 13, and they affect
      // rows only for screens inside the constantTable[1] to constantTable[32] range below.
      int rowY5Adjust = constantTable[2];
      int rowY2Adjust = constantTable[2];
      int rowY3Adjust = constantTable[2];
      screenId = id;
      assignShifts: {
         // Ids 5 and 10 get the flat shift table; ids 4, 6, 9, 13 and 16 leave the switch with
         // break and fall through to the standard table after it; every other listed id assigns
         // the standard table itself; an unlisted id skips all of them and keeps the previous
         // layerShifts.
         switch(id) {
         case 2: {
            int[] shifts = new int[constantTable[18]];
            shifts[constantTable[2]] = constantTable[0];
            shifts[constantTable[0]] = constantTable[1];
            shifts[constantTable[1]] = constantTable[13];
            shifts[constantTable[13]] = constantTable[18];
            layerShifts = shifts;
            break assignShifts;
         }
         case 3: {
            int[] shifts = new int[constantTable[18]];
            shifts[constantTable[2]] = constantTable[0];
            shifts[constantTable[0]] = constantTable[1];
            shifts[constantTable[1]] = constantTable[13];
            shifts[constantTable[13]] = constantTable[18];
            layerShifts = shifts;
            break assignShifts;
         }
         case 4:
            rowY5Adjust = constantTable[34];
            rowY2Adjust = constantTable[21];
            break;
         case 5: {
            int[] shifts = new int[constantTable[18]];
            shifts[constantTable[2]] = constantTable[0];
            shifts[constantTable[0]] = constantTable[0];
            shifts[constantTable[1]] = constantTable[0];
            shifts[constantTable[13]] = constantTable[0];
            layerShifts = shifts;
            break assignShifts;
         }
         case 6:
            rowY5Adjust = constantTable[25];
            break;
         case 7: {
            int[] shifts = new int[constantTable[18]];
            shifts[constantTable[2]] = constantTable[0];
            shifts[constantTable[0]] = constantTable[1];
            shifts[constantTable[1]] = constantTable[13];
            shifts[constantTable[13]] = constantTable[18];
            layerShifts = shifts;
            break assignShifts;
         }
         case 8: {
            int[] shifts = new int[constantTable[18]];
            shifts[constantTable[2]] = constantTable[0];
            shifts[constantTable[0]] = constantTable[1];
            shifts[constantTable[1]] = constantTable[13];
            shifts[constantTable[13]] = constantTable[18];
            layerShifts = shifts;
            break assignShifts;
         }
         case 9:
            rowY5Adjust = constantTable[22];
            rowY2Adjust = constantTable[14];
            rowY3Adjust = constantTable[21];
            break;
         case 10: {
            int[] shifts = new int[constantTable[18]];
            shifts[constantTable[2]] = constantTable[0];
            shifts[constantTable[0]] = constantTable[0];
            shifts[constantTable[1]] = constantTable[0];
            shifts[constantTable[13]] = constantTable[0];
            layerShifts = shifts;
            break assignShifts;
         }
         case 11: {
            int[] shifts = new int[constantTable[18]];
            shifts[constantTable[2]] = constantTable[0];
            shifts[constantTable[0]] = constantTable[1];
            shifts[constantTable[1]] = constantTable[13];
            shifts[constantTable[13]] = constantTable[18];
            layerShifts = shifts;
            break assignShifts;
         }
         case 12: {
            int[] shifts = new int[constantTable[18]];
            shifts[constantTable[2]] = constantTable[0];
            shifts[constantTable[0]] = constantTable[1];
            shifts[constantTable[1]] = constantTable[13];
            shifts[constantTable[13]] = constantTable[18];
            layerShifts = shifts;
            break assignShifts;
         }
         case 13:
            rowY5Adjust = constantTable[10];
            break;
         case 14: {
            int[] shifts = new int[constantTable[18]];
            shifts[constantTable[2]] = constantTable[0];
            shifts[constantTable[0]] = constantTable[1];
            shifts[constantTable[1]] = constantTable[13];
            shifts[constantTable[13]] = constantTable[18];
            layerShifts = shifts;
            break assignShifts;
         }
         case 15: {
            int[] shifts = new int[constantTable[18]];
            shifts[constantTable[2]] = constantTable[0];
            shifts[constantTable[0]] = constantTable[1];
            shifts[constantTable[1]] = constantTable[13];
            shifts[constantTable[13]] = constantTable[18];
            layerShifts = shifts;
            break assignShifts;
         }
         case 16:
            break;
         default:
            break assignShifts;
         }

         int[] shifts = new int[constantTable[18]];
         shifts[constantTable[2]] = constantTable[0];
         shifts[constantTable[0]] = constantTable[1];
         shifts[constantTable[1]] = constantTable[13];
         shifts[constantTable[13]] = constantTable[18];
         layerShifts = shifts;
      }

      // Minimal mode skips all image work and the LevelTheme lookups: every row sits at the bottom
      // of the view, no layers are drawn, and only the sun and two cloud positions are set before
      // the early return.
      if(GameLoop.minimalMode) {
         backgroundColor = constantTable[2];
         layerImages = null;
         tileWidths = new int[constantTable[18]];
         cloudImage = null;
         sunImage = null;
         layersReady = constantTable[2] != 0;
         rowY0 = Game.viewHeight;
         rowY6 = Game.viewHeight;
         rowY1 = Game.viewHeight;
         rowY2 = Game.viewHeight;
         rowY3 = Game.viewHeight;
         rowY4 = Game.viewHeight;
         rowY5 = Game.viewHeight;
         sunX = constantTable[13] * Game.viewWidth / constantTable[18];
         sunY = rowY0 / constantTable[13];
         int[] xs = new int[constantTable[1]];
         xs[constantTable[2]] = Game.viewWidth / constantTable[13];
         xs[constantTable[0]] = constantTable[1] * Game.viewWidth / constantTable[13];
         scrollX = xs;
         int[] ys = new int[constantTable[1]];
         ys[constantTable[2]] = rowY0 / constantTable[1] - constantTable[23];
         ys[constantTable[0]] = rowY0 / constantTable[1] + constantTable[23];
         scrollY = ys;
         return;
      }

      // screenId must be a valid index into the LevelTheme tables from here on.
      backgroundColor = LevelTheme.backgroundColors[screenId];

      try {
         if(!simpleMode) {
            layerImages = new Image[constantTable[18]];
            tileWidths = new int[constantTable[18]];

            // Each layer loads inside its own try so one failing file leaves only that slot null;
            // a layer id equal to constantTable[9] means the slot has no image.
            for(int layer = constantTable[2]; layer < constantTable[18]; ++layer) {
               try {
                  if(LevelTheme.layerIds[screenId][layer] != constantTable[9]) {
                     // For example layer 2 with layer id 5 loads layerImagePrefix + "25" +
                     // imageSuffix.
                     layerImages[layer] = loadImage(new StringBuilder(layerImagePrefix).append(layer).append(LevelTheme.layerIds[screenId][layer]).append(imageSuffix).toString());
                  }
               } catch (Exception e) {
                  ;
               }

               if(layerImages[layer] != null) {
                  tileWidths[layer] = ScaledGraphics.imageWidth(layerImages[layer]);
               }
            }

            // Screen-specific overrides follow; for screens that also fall in the range handled
            // further down, rowY4 and rowY5 set here are computed again there.
            if(screenId == constantTable[14]) {
               layerImages[constantTable[0]] = loadImage(wideLayerImagePath);
               layerImages[constantTable[1]] = loadImage(wideLayerImagePath);
               tileWidths[constantTable[0]] = ScaledGraphics.imageWidth(layerImages[constantTable[0]]);
               tileWidths[constantTable[1]] = ScaledGraphics.imageWidth(layerImages[constantTable[1]]);
            }

            if(screenId == constantTable[25]) {
               layerImages[constantTable[13]] = loadImage(farLayerImagePath);
               tileWidths[constantTable[13]] = ScaledGraphics.imageWidth(layerImages[constantTable[13]]);
            }

            if(screenId == constantTable[27]) {
               if(pointerEnabled) {
                  // rowY4 is the top of the bottom layer and rowY5 the top of the layer above it;
                  // keypad devices lift both by constantTable[26] more than pointer devices.
                  rowY5 = (rowY4 = screenHeight - ScaledGraphics.imageHeight(layerImages[constantTable[2]])) - ScaledGraphics.imageHeight(layerImages[constantTable[0]]);
               } else {
                  rowY5 = (rowY4 = screenHeight - ScaledGraphics.imageHeight(layerImages[constantTable[2]]) - constantTable[26]) - ScaledGraphics.imageHeight(layerImages[constantTable[0]]);
               }
            }

            if(screenId == constantTable[6] && pointerEnabled) {
               rowY5 = (rowY4 = screenHeight - ScaledGraphics.imageHeight(layerImages[constantTable[2]])) - ScaledGraphics.imageHeight(layerImages[constantTable[0]]) + constantTable[12];
            }

            if(screenId == constantTable[22]) {
               if(pointerEnabled) {
                  rowY5 = (rowY4 = screenHeight - ScaledGraphics.imageHeight(layerImages[constantTable[2]])) - ScaledGraphics.imageHeight(layerImages[constantTable[0]]) + constantTable[12];
               } else {
                  rowY5 = (rowY4 = screenHeight - ScaledGraphics.imageHeight(layerImages[constantTable[2]]) - constantTable[35]) - ScaledGraphics.imageHeight(layerImages[constantTable[0]]) + constantTable[12];
               }
            }
         }

         // Later checks may replace these images, so for ids matched by more than one rule the
         // last matching rule decides.
         if(screenId >= 0 && screenId <= constantTable[0]) {
            cloudImage = loadImage(cloudImagePath);
            sunImage = loadImage(sunImagePath);
         } else {
            cloudImage = null;
            sunImage = null;
         }

         if(screenId == constantTable[1]) {
            cloudImage = loadImage(altCloudImagePath);
            sunImage = loadImage(altSunImagePath);
         }

         if(screenId == constantTable[15] || screenId == constantTable[24] || screenId == constantTable[25]) {
            // For these screens the cloud depends on the tile map's scene mode rather than on the
            // id alone.
            if(TileMap.sceneMode == constantTable[31]) {
               cloudImage = null;
            } else {
               cloudImage = loadImage(cloudImagePath);
            }
         }

         if(id == constantTable[32] || id == constantTable[6]) {
            cloudImage = loadImage(lowCloudImagePath);
         }
      } catch (Exception e) {
         ;
      }

      // layersReady takes the constantTable[2]-derived value first and is switched to the
      // constantTable[0]-derived one only when layers were loaded, so simple mode always leaves
      // the first value.
      layersReady = constantTable[2] != 0;
      if(!simpleMode) {
         layersReady = constantTable[0] != 0;
         if(layerImages[constantTable[2]] != null && layerImages[constantTable[0]] != null && layerImages[constantTable[1]] != null) {
            // rowY0 is the top of the stack of the first three layers, lowered by
            // constantTable[24]; it is computed only when all three images exist.
            rowY0 = Game.viewHeight - (ScaledGraphics.imageHeight(layerImages[constantTable[2]]) + ScaledGraphics.imageHeight(layerImages[constantTable[0]]) + ScaledGraphics.imageHeight(layerImages[constantTable[1]])) + constantTable[24];
         }

         if(layerImages[constantTable[2]] != null) {
            // These rows stack upward: rowY6 sits above the bottom edge, rowY1 above rowY6, rowY2
            // above rowY1, and rowY3 measures from rowY1 as well, so reordering the steps would
            // change every later row.
            rowY6 = Game.viewHeight - ScaledGraphics.imageHeight(layerImages[constantTable[2]]);
         }

         if(layerImages[constantTable[0]] != null) {
            rowY1 = rowY6 - ScaledGraphics.imageHeight(layerImages[constantTable[0]]);
         }

         if(layerImages[constantTable[1]] != null) {
            rowY2 = rowY1 - ScaledGraphics.imageHeight(layerImages[constantTable[1]]);
         }

         if(layerImages[constantTable[13]] != null) {
            rowY3 = rowY1 - ScaledGraphics.imageHeight(layerImages[constantTable[13]]) - constantTable[14];
         }

         // In this range the rows are stacked again with the adjustments chosen in the switch:
         // rowY4 for the bottom layer, rowY5 above it, rowY3 and rowY0 above that, and rowY2
         // measured from rowY5.
         if(screenId >= constantTable[1] && screenId <= constantTable[32]) {
            int rowY;
            rowY4 = rowY = Game.viewHeight - ScaledGraphics.imageHeight(layerImages[constantTable[2]]);
            if(layerImages[constantTable[0]] != null) {
               rowY = rowY - ScaledGraphics.imageHeight(layerImages[constantTable[0]]) + rowY5Adjust;
            }

            rowY5 = rowY;
            if(layerImages[constantTable[13]] != null) {
               rowY = rowY - ScaledGraphics.imageHeight(layerImages[constantTable[13]]) + rowY3Adjust;
            }

            rowY3 = rowY;
            rowY0 = rowY;
            if(layerImages[constantTable[1]] != null) {
               rowY2 = rowY5 - ScaledGraphics.imageHeight(layerImages[constantTable[1]]) + rowY2Adjust;
            }

            if(screenId == constantTable[1]) {
               // This screen pushes rowY0 to the full screen height, which moves the sun and
               // clouds placed from it further down.
               rowY0 = screenHeight;
            }
         }
      }

      int offset;
      if(screenId >= constantTable[1] && screenId <= constantTable[25]) {
         // offset moves the reference row down to a target of constantTable[1] * viewHeight /
         // constantTable[13]; with a target of 150 and rowY1 at 120, every row listed below moves
         // down by 30.
         offset = constantTable[1] * Game.viewHeight / constantTable[13] - rowY5;
      } else {
         offset = constantTable[1] * Game.viewHeight / constantTable[13] - rowY1;
      }

      // A negative offset is cut to constantTable[2], so a backdrop that already reaches past the
      // target keeps its rows where they are.
      if(offset < 0) {
         offset = constantTable[2];
      }

      if(TileMap.sceneMode == constantTable[36] && TileMap.sceneMode == constantTable[37]) {
         rowY4 += offset;
      }

      // rowY5 takes the offset only inside this range, and rowY4 only under the scene mode test
      // above, while the remaining rows always take it.
      if(screenId >= constantTable[1] && screenId <= constantTable[21]) {
         rowY5 += offset;
      }

      rowY0 += offset;
      rowY6 += offset;
      rowY1 += offset;
      rowY2 += offset;
      rowY3 += offset;
      // Sun and two clouds are placed from the shifted rowY0, one cloud on each side of its middle
      // height.
      sunX = constantTable[13] * Game.viewWidth / constantTable[18];
      sunY = rowY0 / constantTable[13];
      scrollX = new int[constantTable[1]];
      scrollY = new int[constantTable[1]];
      scrollX[constantTable[2]] = Game.viewWidth / constantTable[13];
      scrollY[constantTable[2]] = rowY0 / constantTable[1] - constantTable[23];
      scrollX[constantTable[0]] = constantTable[1] * Game.viewWidth / constantTable[13];
      scrollY[constantTable[0]] = rowY0 / constantTable[1] + constantTable[23];
      // This screen gets constantTable[8]-long cloud arrays with their own placements;
      // updateScroll moves however many entries the arrays hold.
      if(screenId == constantTable[1]) {
         sunY = rowY0 / constantTable[8];
         scrollX = new int[constantTable[8]];
         scrollY = new int[constantTable[8]];
         scrollX[constantTable[2]] = Game.viewWidth / constantTable[13];
         scrollY[constantTable[2]] = rowY0 / constantTable[13] - constantTable[38];
         scrollX[constantTable[0]] = constantTable[13] * Game.viewWidth / constantTable[18];
         scrollY[constantTable[0]] = rowY0 / constantTable[13] + constantTable[25];
         scrollX[constantTable[1]] = Game.viewWidth / constantTable[13] - constantTable[6];
         scrollY[constantTable[1]] = rowY0 / constantTable[13] + constantTable[25];
         scrollX[constantTable[13]] = Game.viewWidth / constantTable[6];
         scrollY[constantTable[13]] = rowY0 / constantTable[1] + constantTable[25];
         scrollX[constantTable[18]] = constantTable[1] * Game.viewWidth / constantTable[13] + constantTable[39];
         scrollY[constantTable[18]] = rowY0 / constantTable[13] + constantTable[25];
      }

      if(!simpleMode) {
         if(screenId == constantTable[23]) {
            // This screen pins both bottom rows to a fixed distance above the ground level instead
            // of using layer heights.
            rowY4 = rowY5 = Game.groundLevel - constantTable[40];
         }

         if(screenId == constantTable[14] && layerImages[constantTable[13]] != null) {
            rowY3 = rowY2 - ScaledGraphics.imageHeight(layerImages[constantTable[13]]);
         }

         if(screenId == constantTable[24] || screenId == constantTable[25]) {
            rowY3 = constantTable[2];
         }
      }

   }

   /**
    * Fills every string field through decodeString, including the key under which the simple-mode
    * preference is stored and the constantData that initConstants turns into numbers; each byte
    * array ends with the check word that decodeString compares.
    */
   private static void initStrings() {
      propertyName = decodeString(new byte[]{});
      propertyPrefix = decodeString(new byte[]{});
      effectImagePrefix = decodeString(new byte[]{});
      imageSuffix = decodeString(new byte[]{});
      spinnerImagePath = decodeString(new byte[]{});
      touchButtonPrefix = decodeString(new byte[]{});
      byte[] keyBytes = new byte[12];
      keyBytes[0] = 12;
      keyBytes[1] = -80;
      keyBytes[2] = 11;
      keyBytes[3] = -76;
      keyBytes[4] = 116;
      keyBytes[5] = -26;
      keyBytes[6] = 119;
      keyBytes[7] = 78;
      keyBytes[8] = -64;
      keyBytes[9] = 74;
      keyBytes[11] = -12;
      simpleModeKey = decodeString(keyBytes);
      clientInfoPrefix = decodeString(new byte[]{});
      fullLayoutSuffix = decodeString(new byte[]{});
      compactLayoutSuffix = decodeString(new byte[]{});
      layerImagePrefix = decodeString(new byte[]{});
      wideLayerImagePath = decodeString(new byte[]{});
      farLayerImagePath = decodeString(new byte[]{});
      cloudImagePath = decodeString(new byte[]{});
      sunImagePath = decodeString(new byte[]{});
      altCloudImagePath = decodeString(new byte[]{});
      altSunImagePath = decodeString(new byte[]{});
      lowCloudImagePath = decodeString(new byte[]{});
      countdownPrefix = decodeString(new byte[]{});
      labelPrefix = decodeString(new byte[]{});
      primaryImagePrefix = decodeString(new byte[]{});
      secondaryImagePrefix = decodeString(new byte[]{});
      cellImagePrefix = decodeString(new byte[]{});
      firstOptionLabel = decodeString(new byte[]{});
      secondOptionLabel = decodeString(new byte[]{});
      byte[] tableBytes = new byte[278];
      tableBytes[0] = -72;
      tableBytes[1] = 33;
      tableBytes[2] = -126;
      tableBytes[3] = -2;
      tableBytes[4] = -6;
      tableBytes[5] = 7;
      tableBytes[6] = 7;
      tableBytes[7] = 32;
      tableBytes[8] = 55;
      tableBytes[9] = -73;
      tableBytes[10] = -12;
      tableBytes[11] = -78;
      tableBytes[12] = -124;
      tableBytes[13] = 67;
      tableBytes[14] = 83;
      tableBytes[15] = -85;
      tableBytes[16] = -104;
      tableBytes[17] = -15;
      tableBytes[18] = 114;
      tableBytes[19] = 46;
      tableBytes[20] = 10;
      tableBytes[21] = 87;
      tableBytes[22] = 87;
      tableBytes[23] = 86;
      tableBytes[24] = 57;
      tableBytes[25] = 39;
      tableBytes[26] = 36;
      tableBytes[27] = 98;
      tableBytes[28] = 116;
      tableBytes[29] = -126;
      tableBytes[30] = 99;
      tableBytes[31] = 56;
      tableBytes[32] = 24;
      tableBytes[33] = -66;
      tableBytes[34] = 34;
      tableBytes[35] = 29;
      tableBytes[36] = 26;
      tableBytes[37] = -94;
      tableBytes[38] = 100;
      tableBytes[39] = 71;
      tableBytes[40] = 10;
      tableBytes[41] = -106;
      tableBytes[42] = -111;
      tableBytes[43] = -51;
      tableBytes[44] = -31;
      tableBytes[45] = -30;
      tableBytes[46] = -77;
      tableBytes[47] = -56;
      tableBytes[48] = -56;
      tableBytes[49] = 21;
      tableBytes[50] = 18;
      tableBytes[51] = 77;
      tableBytes[52] = -79;
      tableBytes[53] = -25;
      tableBytes[54] = -9;
      tableBytes[55] = -74;
      tableBytes[56] = -121;
      tableBytes[57] = -37;
      tableBytes[58] = -124;
      tableBytes[59] = -62;
      tableBytes[60] = 20;
      tableBytes[61] = -2;
      tableBytes[62] = -61;
      tableBytes[63] = -104;
      tableBytes[64] = -8;
      tableBytes[65] = 87;
      tableBytes[66] = -62;
      tableBytes[67] = -67;
      tableBytes[68] = -70;
      tableBytes[69] = -36;
      tableBytes[70] = -57;
      tableBytes[71] = 35;
      tableBytes[72] = -74;
      tableBytes[73] = 42;
      tableBytes[74] = 117;
      tableBytes[75] = 49;
      tableBytes[76] = 5;
      tableBytes[77] = 3;
      tableBytes[78] = 19;
      tableBytes[79] = -88;
      tableBytes[80] = -64;
      tableBytes[81] = 49;
      tableBytes[82] = -78;
      tableBytes[83] = -19;
      tableBytes[84] = 118;
      tableBytes[85] = 23;
      tableBytes[86] = 23;
      tableBytes[87] = 22;
      tableBytes[88] = -25;
      tableBytes[89] = 71;
      tableBytes[90] = -28;
      tableBytes[91] = -94;
      tableBytes[92] = 113;
      tableBytes[93] = -45;
      tableBytes[94] = 35;
      tableBytes[95] = 120;
      tableBytes[96] = 88;
      tableBytes[97] = -53;
      tableBytes[98] = 98;
      tableBytes[99] = -35;
      tableBytes[100] = -38;
      tableBytes[101] = 119;
      tableBytes[102] = 103;
      tableBytes[103] = 70;
      tableBytes[104] = 23;
      tableBytes[105] = -113;
      tableBytes[106] = 20;
      tableBytes[107] = 82;
      tableBytes[108] = 100;
      tableBytes[109] = 118;
      tableBytes[110] = 115;
      tableBytes[111] = 8;
      tableBytes[112] = 8;
      tableBytes[113] = -91;
      tableBytes[114] = 82;
      tableBytes[115] = 13;
      tableBytes[116] = 42;
      tableBytes[117] = -118;
      tableBytes[118] = -73;
      tableBytes[119] = 118;
      tableBytes[120] = 71;
      tableBytes[121] = -15;
      tableBytes[122] = 68;
      tableBytes[123] = 2;
      tableBytes[124] = 84;
      tableBytes[125] = -113;
      tableBytes[126] = -125;
      tableBytes[127] = -40;
      tableBytes[128] = 56;
      tableBytes[129] = -8;
      tableBytes[130] = 2;
      tableBytes[131] = 78;
      tableBytes[132] = 122;
      tableBytes[133] = -121;
      tableBytes[134] = -121;
      tableBytes[135] = -90;
      tableBytes[136] = -73;
      tableBytes[137] = 27;
      tableBytes[138] = 116;
      tableBytes[139] = 50;
      tableBytes[140] = 4;
      tableBytes[141] = -44;
      tableBytes[142] = -45;
      tableBytes[143] = -24;
      tableBytes[144] = -24;
      tableBytes[145] = -65;
      tableBytes[146] = 108;
      tableBytes[147] = -83;
      tableBytes[148] = 74;
      tableBytes[149] = -41;
      tableBytes[150] = -50;
      tableBytes[151] = -42;
      tableBytes[152] = -25;
      tableBytes[153] = 7;
      tableBytes[154] = -4;
      tableBytes[155] = -30;
      tableBytes[156] = -12;
      tableBytes[157] = 19;
      tableBytes[158] = -109;
      tableBytes[159] = -72;
      tableBytes[160] = -104;
      tableBytes[161] = 1;
      tableBytes[162] = -17;
      tableBytes[163] = -99;
      tableBytes[164] = -102;
      tableBytes[165] = 39;
      tableBytes[166] = 4;
      tableBytes[167] = 6;
      tableBytes[168] = -41;
      tableBytes[169] = 87;
      tableBytes[170] = -69;
      tableBytes[171] = -110;
      tableBytes[172] = -92;
      tableBytes[173] = 35;
      tableBytes[174] = 125;
      tableBytes[175] = 72;
      tableBytes[176] = 72;
      tableBytes[177] = -47;
      tableBytes[178] = -43;
      tableBytes[179] = -51;
      tableBytes[180] = -22;
      tableBytes[181] = 119;
      tableBytes[182] = 54;
      tableBytes[183] = 54;
      tableBytes[184] = 7;
      tableBytes[185] = -89;
      tableBytes[186] = -118;
      tableBytes[187] = 66;
      tableBytes[188] = -108;
      tableBytes[189] = 115;
      tableBytes[190] = 35;
      tableBytes[191] = 24;
      tableBytes[192] = 120;
      tableBytes[193] = -64;
      tableBytes[194] = 2;
      tableBytes[195] = 61;
      tableBytes[196] = 58;
      tableBytes[197] = 71;
      tableBytes[198] = 97;
      tableBytes[199] = 102;
      tableBytes[200] = 119;
      tableBytes[201] = -9;
      tableBytes[202] = -66;
      tableBytes[203] = 114;
      tableBytes[204] = 68;
      tableBytes[205] = -125;
      tableBytes[206] = -61;
      tableBytes[207] = 40;
      tableBytes[208] = 40;
      tableBytes[209] = -79;
      tableBytes[210] = 76;
      tableBytes[211] = 109;
      tableBytes[212] = 10;
      tableBytes[213] = -105;
      tableBytes[214] = -63;
      tableBytes[215] = -106;
      tableBytes[216] = -89;
      tableBytes[217] = -60;
      tableBytes[218] = -95;
      tableBytes[219] = -10;
      tableBytes[220] = 52;
      tableBytes[221] = -45;
      tableBytes[222] = -35;
      tableBytes[223] = 58;
      tableBytes[224] = 42;
      tableBytes[225] = 65;
      tableBytes[226] = -30;
      tableBytes[227] = 127;
      tableBytes[228] = 101;
      tableBytes[229] = 96;
      tableBytes[230] = -25;
      tableBytes[231] = -58;
      tableBytes[232] = -87;
      tableBytes[233] = 85;
      tableBytes[234] = 67;
      tableBytes[235] = -46;
      tableBytes[236] = -28;
      tableBytes[237] = -63;
      tableBytes[238] = 45;
      tableBytes[239] = 91;
      tableBytes[240] = -120;
      tableBytes[241] = -36;
      tableBytes[242] = 72;
      tableBytes[243] = -19;
      tableBytes[244] = 83;
      tableBytes[245] = 55;
      tableBytes[246] = -12;
      tableBytes[247] = 124;
      tableBytes[248] = 39;
      tableBytes[249] = 125;
      tableBytes[250] = -60;
      tableBytes[251] = -126;
      tableBytes[252] = -14;
      tableBytes[253] = 113;
      tableBytes[254] = -13;
      tableBytes[255] = 88;
      tableBytes[256] = -69;
      tableBytes[257] = 71;
      tableBytes[258] = 95;
      tableBytes[259] = 34;
      tableBytes[260] = -6;
      tableBytes[261] = 26;
      tableBytes[262] = -59;
      tableBytes[263] = -76;
      tableBytes[265] = -73;
      tableBytes[266] = -13;
      tableBytes[267] = 112;
      tableBytes[268] = 62;
      tableBytes[269] = 1;
      tableBytes[270] = -78;
      tableBytes[271] = 104;
      tableBytes[272] = 127;
      tableBytes[273] = 63;
      tableBytes[274] = -32;
      tableBytes[275] = 100;
      tableBytes[276] = -108;
      tableBytes[277] = 82;
      constantData = decodeString(tableBytes);
   }

   public static void showNotice(String text) {
      // The single OK command carries action constantTable[53] and has instance as handler, so
      // pressing it arrives in onResult; activeDialog is set so input and painting go to the box.
      messageBox.mode = constantTable[2];
      messageBox.show(text, null, new Command(StringTable.okLabel, instance, constantTable[53], null), null);
      activeDialog = messageBox;
   }

   /**
    * Resets the input mode of both forms, once initScreens has built them, and releases
    * activeDialog; the list menu stays as it is.
    */
   public static void clearDialog() {
      if(inputFormB != null) {
         inputFormB.panel.setInputMode(constantTable[51]);
      }

      if(inputFormA != null) {
         inputFormA.topItem.setInputMode(constantTable[51]);
         inputFormA.bottomItem.setInputMode(constantTable[51]);
      }

      activeDialog = null;
   }

   /**
    * Draws each effect slot that is not idle and whose position passes isInView, using the frame
    * that updateEffects last advanced.
    */
   public final void drawEffects(ScaledGraphics graphics) {
      if(!simpleMode) {
         for(int side = constantTable[2]; side < constantTable[1]; ++side) {
            if(this.effectFrames[side] != constantTable[9] && isInView(this.effectXs[side], this.effectYs[side])) {
               graphics.drawImage(effectImages[side][this.effectFrames[side]], this.effectXs[side], this.effectYs[side], constantTable[13]);
            }
         }
      }

   }

   /**
    * Builds clientInfoPrefix + appVersion + ":" + buildId, adds one of two layout suffixes on
    * legacy devices depending on compactLayout, and sends the text over the shared connection.
    */
   public static void sendClientInfo(int code) {
      String info = new StringBuilder(clientInfoPrefix).append(GameMidlet.appVersion).append(":").append(GameMidlet.buildId).toString();
      if(legacyDevice) {
         if(!compactLayout) {
            info = info + fullLayoutSuffix;
         } else {
            info = info + compactLayoutSuffix;
         }
      }

      Connection.getInstance().sendText(info);
   }

   public static void showHelp() {
      showAlert(StringTable.loadingText);
   }

   /**
    * The payload list holds the code first and the number second, so a handler of the yes action
    * must read the elements in that order, as case 8883 in onResult does.
    */
   public final void showConfirmWithCode(String yesLabel, String noLabel, short code, String number, String text) {
      ObjectList payload;
      (payload = new ObjectList()).addElement(code);
      payload.addElement(number);
      messageBox.show(text, new Command(yesLabel, this, constantTable[55], payload), null, new Command(noLabel, this, constantTable[52], null));
      activeDialog = messageBox;
   }

   /**
    * Accepts x from cameraX to cameraX + viewWidth and y from cameraY to the view bottom plus
    * constantTable[46], edges included; with cameraX 100 and viewWidth 240, x from 100 to 340
    * passes.
    */
   public static boolean isInView(int x, int y) {
      if(x < Game.cameraX) {
         return constantTable[2] != 0;
      }

      if(x > Game.cameraX + Game.viewWidth) {
         return constantTable[2] != 0;
      }

      if(y < Game.cameraY) {
         return constantTable[2] != 0;
      }

      if(y <= Game.cameraY + Game.viewHeight + constantTable[46]) {
         return constantTable[0] != 0;
      }

      return constantTable[2] != 0;
   }

   public static void showMessage(String text, Command command) {
      messageBox.show(text, null, command, null);
      activeDialog = messageBox;
   }

   /**
    * Keeps the release point in pointerX and pointerY, so hit tests on the next pass use where the
    * finger lifted; touchedItem is reset to the constantTable[9] value.
    */
   protected final void onPointerReleased(int x, int y) {
      touching = constantTable[2] != 0;
      touchReleased = constantTable[0] != 0;
      GameScreen.touchedItem = constantTable[9];
      pointerX = x;
      pointerY = y;
   }

   /**
    * Clears the request first so run does not repeat it, opens the level select screen, then
    * resets units, world, dialogs and notices and reloads the start backdrop before emptying the
    * game lists; an exception part way stops the remaining steps without a trace.
    */
   public void resetGame() {
      this.resetRequested = constantTable[2] != 0;
      levelSelectScreen.open();

      try {
         Unit.resetStatics();
         Game.resetWorld();
         Game.clearState();
         clearDialog();
         Notice.clear();
         Game.setFlag(constantTable[0] != 0);
         // The camera is placed before loadBackground runs, and the entity and event lists are
         // emptied only after it.
         Game.cameraX = constantTable[12];
         loadBackground(TileMap.startLevel);
         Game.entityList.removeAllElements();
         Game.pendingEvents.removeAllElements();
         Game.effectList.removeAllElements();
         Game.messageList.removeAllElements();
         Unit.animationTable = null;
         return;
      } catch (Exception e) {
         return;
      }
   }

   public static void tickShake() {
      // shakeTime is lowered only while shaking; once it falls below zero the shake ends and
      // renderBackdrop returns to normal drawing.
      if(shakeActive && (shakeTime -= constantTable[0]) < 0) {
         shakeActive = constantTable[2] != 0;
      }

   }

   /**
    * The press point is stored twice: pointerDownX and pointerDownY stay fixed for the drag
    * threshold, while pointerX and pointerY follow later events; the time feeds canTap and the
    * idle exit.
    */
   protected final void onPointerPressed(int x, int y) {
      touching = constantTable[0] != 0;
      touchMoved = constantTable[0] != 0;
      lastInputTime = System.currentTimeMillis();
      pointerDownX = x;
      pointerDownY = y;
      pointerX = x;
      pointerY = y;
   }

   /**
    * Mirrors onKeyPressed slot for slot: codes 48 to 57 are the digit keys, 42 and 35 star and
    * pound, and the negative codes are device keys. Several digits share a slot with a device key,
    * for example 56 with -39 and -2, so either key releases that slot.
    */
   protected final void onKeyReleased(int keyCode) {
      lastKey = constantTable[2];
      switch(keyCode) {
      case -39:
      case -2:
         keyHeld[constantTable[23]] = constantTable[2] != 0;
         return;
      case -38:
      case -1:
         keyHeld[constantTable[1]] = constantTable[2] != 0;
         return;
      case -22:
      case -7:
         keyHeld[constantTable[32]] = constantTable[2] != 0;
         keyReleased[constantTable[32]] = constantTable[0] != 0;
         return;
      case -21:
      case -6:
         keyHeld[constantTable[25]] = constantTable[2] != 0;
         keyReleased[constantTable[25]] = constantTable[0] != 0;
         return;
      case -5:
      case 10:
         keyHeld[constantTable[8]] = constantTable[2] != 0;
         keyReleased[constantTable[8]] = constantTable[0] != 0;
         return;
      case -4:
         keyHeld[constantTable[21]] = constantTable[2] != 0;
         return;
      case -3:
         keyHeld[constantTable[18]] = constantTable[2] != 0;
         return;
      case 35:
         keyHeld[constantTable[24]] = constantTable[2] != 0;
         keyReleased[constantTable[24]] = constantTable[0] != 0;
         return;
      case 42:
         keyHeld[constantTable[14]] = constantTable[2] != 0;
         keyReleased[constantTable[14]] = constantTable[0] != 0;
         return;
      case 48:
         keyHeld[constantTable[2]] = constantTable[2] != 0;
         keyReleased[constantTable[2]] = constantTable[0] != 0;
         return;
      case 49:
         // The same guard as on press, except that the release side never checks Game.inputLocked,
         // so a held digit can be released while input is locked; when the guard fails the slot
         // stays held.
         if(currentScreen == Game.gameScene && tutorialActive && !PopupManager.getInstance().visible) {
            keyHeld[constantTable[0]] = constantTable[2] != 0;
            keyReleased[constantTable[0]] = constantTable[0] != 0;
         }

         return;
      case 50:
         if(currentScreen == Game.gameScene && tutorialActive && !PopupManager.getInstance().visible) {
            keyHeld[constantTable[1]] = constantTable[2] != 0;
            keyReleased[constantTable[1]] = constantTable[0] != 0;
         }

         return;
      case 51:
         if(currentScreen == Game.gameScene && tutorialActive && !PopupManager.getInstance().visible) {
            keyHeld[constantTable[13]] = constantTable[2] != 0;
            keyReleased[constantTable[13]] = constantTable[0] != 0;
         }

         return;
      case 52:
         if(currentScreen == Game.gameScene && tutorialActive && !PopupManager.getInstance().visible) {
            keyHeld[constantTable[18]] = constantTable[2] != 0;
            keyReleased[constantTable[18]] = constantTable[0] != 0;
         }

         return;
      case 53:
         if(currentScreen == Game.gameScene && tutorialActive && !PopupManager.getInstance().visible) {
            keyHeld[constantTable[8]] = constantTable[2] != 0;
            keyReleased[constantTable[8]] = constantTable[0] != 0;
         }
         break;
      case 54:
         if(currentScreen == Game.gameScene && tutorialActive && !PopupManager.getInstance().visible) {
            keyHeld[constantTable[21]] = constantTable[2] != 0;
            keyReleased[constantTable[21]] = constantTable[0] != 0;
         }

         return;
      case 55:
         keyHeld[constantTable[15]] = constantTable[2] != 0;
         keyReleased[constantTable[15]] = constantTable[0] != 0;
         return;
      case 56:
         if(currentScreen == Game.gameScene && tutorialActive && !PopupManager.getInstance().visible) {
            keyHeld[constantTable[23]] = constantTable[2] != 0;
            keyReleased[constantTable[23]] = constantTable[0] != 0;
         }

         return;
      case 57:
         keyHeld[constantTable[34]] = constantTable[2] != 0;
         keyReleased[constantTable[34]] = constantTable[0] != 0;
         return;
      default:
         break;
      }

   }

   /**
    * Each active slot moves one frame on; after the last loaded frame it returns to the idle
    * marker, and on the same pass slot 0 drifts left, the other slot right, and both move up.
    */
   public final void updateEffects() {
      if(!simpleMode) {
         for(int side = constantTable[2]; side < constantTable[1]; ++side) {
            if(this.effectFrames[side] != constantTable[9]) {
               this.effectFrames[side] += constantTable[0];
               if(this.effectFrames[side] >= constantTable[8]) {
                  this.effectFrames[side] = constantTable[9];
               }

               if(side == 0) {
                  this.effectXs[side] -= constantTable[0];
               } else {
                  this.effectXs[side] += constantTable[0];
               }

               this.effectYs[side] -= constantTable[0];
            }
         }
      }

   }

   /**
    * Builds the canvas on first use only; the constructor assigns instance itself, so calls made
    * during construction already see it.
    */
   public static GameCanvas getInstance() {
      if(instance == null) {
         instance = new GameCanvas();
      }

      return instance;
   }

   /**
    * Yes sends action constantTable[54] with data as payload; no sends constantTable[52], which
    * onResult handlers use to close the dialog.
    */
   public final void showConfirm(String yesLabel, String noLabel, String data, String text) {
      messageBox.show(text, new Command(yesLabel, this, constantTable[54], data), null, new Command(noLabel, this, constantTable[52], null));
      activeDialog = messageBox;
   }

   protected final void onPointerDragged(int x, int y) {
      // Movement of at least constantTable[14] pixels on either axis from the press point marks
      // the touch as a drag for the rest of the gesture.
      if(Trig.abs(x - pointerDownX) >= constantTable[14] || Trig.abs(y - pointerDownY) >= constantTable[14]) {
         touchMoved = constantTable[2] != 0;
      }

      pointerX = x;
      pointerY = y;
      // The index advances before the write and wraps past constantTable[13], so slots fill in a
      // circle and the oldest point is overwritten.
      if((touchIndex += constantTable[0]) > constantTable[13]) {
         touchIndex = constantTable[2];
      }

      touchTrail[touchIndex] = new Point2(x, y);
   }

   public static void showLoading() {
      // Same as showBlocking with the loading text: mode constantTable[51], no commands, and the
      // modal flag set after show.
      messageBox.mode = constantTable[51];
      messageBox.show(StringTable.loadingText, null, null, null);
      activeDialog = messageBox;
      messageBox.modal = constantTable[0] != 0;
   }

   public static void showInfo(String text) {
      messageBox.show(text, null, new Command(StringTable.closeLabel, instance, constantTable[52], null), null);
      activeDialog = messageBox;
   }

   /**
    * Clears only the press edge flags and touchReleased; held keys in keyHeld stay as they are, so
    * a key kept down still reads as held on the next pass.
    */
   public static void clearKeyPresses() {
      for(int key = constantTable[2]; key < constantTable[27]; ++key) {
         keyPressed[key] = constantTable[2] != 0;
      }

      touchReleased = constantTable[2] != 0;
   }

   public static void showBlocking(String text) {
      messageBox.mode = constantTable[51];
      messageBox.show(text, null, null, null);
      activeDialog = messageBox;
      messageBox.modal = constantTable[0] != 0;
   }

   public static void showActionNotice(String text, int action, Object data) {
      // The close command carries the caller's action and a position near the bottom middle of the
      // screen.
      messageBox.show(text, null, new Command(StringTable.closeLabel, instance, action, null, screenWidth / constantTable[1] - constantTable[38], screenHeight - constantTable[40]), null);
      activeDialog = messageBox;
   }

   /**
    * Tests the pointer in screen coordinates with inclusive edges, so a rectangle at x 10 with
    * width 50 accepts pointerX from 10 to 60; it returns the constantTable[2]-derived value when
    * no touch is active or just released.
    */
   public static boolean isTapIn(int x, int y, int width, int height) {
      if(!touching && !touchReleased) {
         return constantTable[2] != 0;
      }

      if(pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height) {
         return constantTable[0] != 0;
      }

      return constantTable[2] != 0;
   }

   /**
    * Drops the references to the layer, cloud and sun images so they can be collected; row
    * positions and tile widths stay, and renderBackdrop checks layerImages for null before drawing
    * layers.
    */
   public static void releaseBackground() {
      layerImages = null;
      cloudImage = null;
      sunImage = null;
   }

   /**
    * Records the press time, then an active dialog takes the key alone and the screen never sees
    * it; otherwise the screen gets onKeyEvent first and the key slot flags are set after it.
    */
   protected final void onKeyPressed(int keyCode) {
      lastInputTime = System.currentTimeMillis();
      // lastKey keeps only codes inside the two table ranges or equal to one of four single table
      // codes; other codes leave it as it was.
      if(keyCode >= constantTable[36] && keyCode <= constantTable[41] || keyCode >= constantTable[42] && keyCode <= constantTable[43]
            || keyCode == constantTable[14] || keyCode == constantTable[23] || keyCode == constantTable[32] || keyCode == constantTable[44]) {
         lastKey = keyCode;
      }

      if(activeDialog != null) {
         activeDialog.handleKey(keyCode);
         lastKey = constantTable[2];
         return;
      }

      currentScreen.onKeyEvent(keyCode);
      switch(keyCode) {
      case -39:
      case -2:
         if(currentScreen instanceof Game) {
            Unit.getInstance();
         }

         keyHeld[constantTable[23]] = constantTable[0] != 0;
         keyPressed[constantTable[23]] = constantTable[0] != 0;
         return;
      case -38:
      case -1:
         if(currentScreen instanceof Game) {
            Unit.getInstance();
         }

         keyHeld[constantTable[1]] = constantTable[0] != 0;
         keyPressed[constantTable[1]] = constantTable[0] != 0;
         return;
      case -22:
      case -7:
         keyHeld[constantTable[32]] = constantTable[0] != 0;
         keyPressed[constantTable[32]] = constantTable[0] != 0;
         return;
      case -21:
      case -6:
         keyHeld[constantTable[25]] = constantTable[0] != 0;
         keyPressed[constantTable[25]] = constantTable[0] != 0;
         return;
      case -5:
      case 10:
         // While a popup is visible the select keys only call the popup manager and return, so
         // their slot is not marked pressed.
         if(PopupManager.getInstance().visible) {
            PopupManager.getInstance().show(constantTable[45], null);
            return;
         }

         if(currentScreen instanceof Game) {
            Unit.getInstance();
         }

         // A select press while the game is not ready sends GameLoop toward its target before the
         // slot is marked.
         if(!Game.isReady()) {
            GameLoop.moveToTarget(constantTable[2] != 0);
         }

         keyHeld[constantTable[8]] = constantTable[0] != 0;
         keyPressed[constantTable[8]] = constantTable[0] != 0;
         return;
      case -4:
         if(currentScreen instanceof Game) {
            Unit.getInstance();
         }

         keyHeld[constantTable[21]] = constantTable[0] != 0;
         keyPressed[constantTable[21]] = constantTable[0] != 0;
         return;
      case -3:
         if(currentScreen instanceof Game) {
            Unit.getInstance();
         }

         keyHeld[constantTable[18]] = constantTable[0] != 0;
         keyPressed[constantTable[18]] = constantTable[0] != 0;
         return;
      case 35:
         keyHeld[constantTable[24]] = constantTable[0] != 0;
         keyPressed[constantTable[24]] = constantTable[0] != 0;
         return;
      case 42:
         keyHeld[constantTable[14]] = constantTable[0] != 0;
         keyPressed[constantTable[14]] = constantTable[0] != 0;
         return;
      case 48:
         keyHeld[constantTable[2]] = constantTable[0] != 0;
         keyPressed[constantTable[2]] = constantTable[0] != 0;
         return;
      case 49:
         if(currentScreen == Game.gameScene && tutorialActive && !PopupManager.getInstance().visible) {
            keyHeld[constantTable[0]] = constantTable[0] != 0;
            keyPressed[constantTable[0]] = constantTable[0] != 0;
         }

         return;
      case 50:
         // Digits 2, 4, 5, 6 and 8 also need Game.inputLocked to be clear, while 1 and 3 do not;
         // 0, 7, 9, star and pound are accepted on every screen.
         if(currentScreen == Game.gameScene && tutorialActive && !PopupManager.getInstance().visible && !Game.inputLocked) {
            keyHeld[constantTable[1]] = constantTable[0] != 0;
            keyPressed[constantTable[1]] = constantTable[0] != 0;
         }

         return;
      case 51:
         if(currentScreen == Game.gameScene && tutorialActive && !PopupManager.getInstance().visible) {
            keyHeld[constantTable[13]] = constantTable[0] != 0;
            keyPressed[constantTable[13]] = constantTable[0] != 0;
         }

         return;
      case 52:
         if(currentScreen == Game.gameScene && tutorialActive && !PopupManager.getInstance().visible && !Game.inputLocked) {
            keyHeld[constantTable[18]] = constantTable[0] != 0;
            keyPressed[constantTable[18]] = constantTable[0] != 0;
         }

         return;
      case 53:
         if(currentScreen == Game.gameScene && tutorialActive && !PopupManager.getInstance().visible && !Game.inputLocked) {
            keyHeld[constantTable[8]] = constantTable[0] != 0;
            keyPressed[constantTable[8]] = constantTable[0] != 0;
         }
         break;
      case 54:
         if(currentScreen == Game.gameScene && tutorialActive && !PopupManager.getInstance().visible && !Game.inputLocked) {
            keyHeld[constantTable[21]] = constantTable[0] != 0;
            keyPressed[constantTable[21]] = constantTable[0] != 0;
         }

         return;
      case 55:
         keyHeld[constantTable[15]] = constantTable[0] != 0;
         keyPressed[constantTable[15]] = constantTable[0] != 0;
         return;
      case 56:
         if(currentScreen == Game.gameScene && tutorialActive && !PopupManager.getInstance().visible && !Game.inputLocked) {
            keyHeld[constantTable[23]] = constantTable[0] != 0;
            keyPressed[constantTable[23]] = constantTable[0] != 0;
         }

         return;
      case 57:
         keyHeld[constantTable[34]] = constantTable[0] != 0;
         keyPressed[constantTable[34]] = constantTable[0] != 0;
         return;
      default:
         break;
      }

   }

   /**
    * Cloud i moves only on frames where frameCount is divisible by (i + constantTable[1]) <<
    * constantTable[13], since the addition binds before the shift, so higher indices move less
    * often.
    */
   public static void updateScroll() {
      if(!simpleMode && cloudImage != null) {
         for(int cloud = constantTable[2]; cloud < scrollX.length; ++cloud) {
            if(frameCount % (cloud + constantTable[1] << constantTable[13]) == 0) {
               scrollX[cloud] += constantTable[0];
               // A cloud that passes the right edge by a shifted part of its width jumps back to
               // the same distance left of the view.
               if(scrollX[cloud] > Game.viewWidth + (ScaledGraphics.imageWidth(cloudImage) >> constantTable[0])) {
                  scrollX[cloud] = -(ScaledGraphics.imageWidth(cloudImage) >> constantTable[0]);
               }
            }
         }
      }

   }

   public final void startThread() {
      (new Thread(this)).start();
   }

   /**
    * GameLoop.renderMode picks the path prefix: constantTable[1] selects the primary prefix,
    * constantTable[0] the secondary one, and any other mode the ScaledGraphics image path.
    */
   public static Image loadImage(String name) {
      String path;
      if(GameLoop.renderMode == constantTable[1]) {
         path = primaryImagePrefix.concat(String.valueOf(name));
      } else if(GameLoop.renderMode == constantTable[0]) {
         path = secondaryImagePrefix.concat(String.valueOf(name));
      } else {
         path = new StringBuilder("").append(ScaledGraphics.imagePath).append(name).toString();
      }

      Image image = null;

      // A missing or unreadable image makes this return null instead of throwing, so callers that
      // draw the result must check it.
      try {
         image = Image.createImage(path);
      } catch (Exception e) {
         ;
      }

      return image;
   }

   /**
    * Maps each command action code to its work, mostly reading the input forms and sending a
    * request. Cases that end in break, and unlisted codes, continue to the PaymentFlow comparisons
    * below, which sit outside the switch because those codes are fields.
    */
   public final void onResult(int action, Object data) {
      switch(action) {
      case 1608:
         // Both credential cases send the two text fields and differ only in the last byte,
         // constantTable[2] here and constantTable[0] for 16081.
         RequestSender.getInstance().sendCredentials(inputFormA.topItem.getText(), inputFormA.bottomItem.getText(), (byte)constantTable[2]);
         clearDialog();
         return;
      case 1700:
         RequestSender.getInstance().sendMessage((short)constantTable[12], inputFormB.panel.getText(), Game.targetId);
         clearDialog();
         break;
      case 2024:
         ShopScreen.instance.confirm();
         return;
      case 8880:
         clearDialog();
         reconnector.start();
         return;
      case 8881:
         Messaging.send((String)data);
         activeDialog = null;
         return;
      case 8882:
         activeDialog = null;
         return;
      case 8883: {
         // Reads the list built by showConfirmWithCode: element constantTable[2] as the Short
         // code, element constantTable[0] as the number text.
         short code = (Short)((ObjectList)data).elementAt(constantTable[2]);
         Messaging.sendWithCode((String)((ObjectList)data).elementAt(constantTable[0]), code);
         activeDialog = null;
         return;
      }
      case 8884:
         clearDialog();
         levelSelectScreen.open();
         return;
      case 8885:
         // Notifies the platform first and then ends the virtual machine with status
         // constantTable[9].
         GameMidlet.instance.notifyDestroyed();
         System.exit(constantTable[9]);
         return;
      case 8886:
         // Shows the exit prompt, whose exit command carries action constantTable[58] and whose
         // cancel command carries constantTable[52].
         showDialog(StringTable.exitPrompt, new Command(StringTable.exitLabel, instance, constantTable[58], null), new Command(StringTable.cancelLabel, instance, constantTable[52], null));
         return;
      case 8887: {
         clearDialog();
         int id = (Integer)data;
         RequestSender.getInstance().acceptRequest(id);
         return;
      }
      case 8888: {
         int id = (Integer)data;
         RequestSender.getInstance().declineRequest(id);
         clearDialog();
         return;
      }
      case 8889: {
         String name = (String)data;
         clearDialog();
         RequestSender.getInstance().sendName(name);
         return;
      }
      case 8890:
         clearDialog();
         RequestSender.getInstance().sendChoice((Integer)data);
         return;
      case 8891:
         RequestSender.getInstance().sendChoice(constantTable[2]);
         activeDialog = null;
         return;
      case 8898:
         GameMidlet.instance.notifyDestroyed();
         return;
      case 8899:
         AppSession.restart();
         return;
      case 9996:
         new UpdateChecker().check();
         return;
      case 10792:
         new UpdateChecker().check();
         return;
      case 16081:
         RequestSender.getInstance().sendCredentials(inputFormA.topItem.getText(), inputFormA.bottomItem.getText(), (byte)constantTable[0]);
         clearDialog();
         return;
      case 88810: {
         int id = (Integer)data;
         clearDialog();
         RequestSender.getInstance().requestDetails(id);
         return;
      }
      case 88811:
         clearDialog();
         RequestSender.getInstance().requestList();
         return;
      case 88812: {
         Unit unit = (Unit)data;
         clearDialog();
         RequestSender.getInstance().inviteUnit(unit.id);
         return;
      }
      case 88813: {
         clearDialog();
         ItemEntry[] entries = (ItemEntry[])data;
         RequestSender.getInstance().submitItems(entries);
         return;
      }
      case 88814: {
         ItemEntry[] entries = (ItemEntry[])data;
         clearDialog();
         RequestSender.getInstance().discardItems(entries);
         return;
      }
      case 88815:
         Game.getController();
         Game.refreshView();
         return;
      case 88816:
         RequestSender.getInstance().sendTextPair(inputFormA.topItem.getText(), inputFormA.bottomItem.getText());
         clearDialog();
         return;
      case 88817:
         if(Unit.getInstance().target != null) {
            // Uses the target's id when a target is selected and constantTable[2] otherwise; the
            // list menu's current index is always sent.
            RequestSender.getInstance().sendInteraction((byte)constantTable[2], Unit.getInstance().target.info.id, listMenu.selectedIndex, constantTable[2]);
            return;
         }

         RequestSender.getInstance().sendInteraction((byte)constantTable[2], constantTable[2], listMenu.selectedIndex, constantTable[2]);
         return;
      case 88818: {
         short code = (Short)data;
         RequestSender.getInstance().sendTextFor(code, inputFormB.panel.getText());
         clearDialog();
         return;
      }
      case 88819: {
         short code = (Short)data;
         RequestSender.getInstance().selectOption(code);
         Game.getController().refresh();
         return;
      }
      case 88820: {
         // Without a target nothing happens; with few options the interaction is sent directly,
         // otherwise every option from offset constantTable[0] onward becomes a menu command
         // carrying the current selection index.
         String[] options = (String[])data;
         if(Unit.getInstance().target == null) {
            return;
         }

         Integer selected = new Integer(listMenu.selectedIndex);
         if(options.length <= constantTable[0]) {
            SpeechBubble.show("", constantTable[0], Unit.getInstance().target);
            RequestSender.getInstance().sendInteraction((byte)constantTable[2], Unit.getInstance().target.info.id, selected.intValue(), constantTable[2]);
            return;
         }

         ObjectList items = new ObjectList();
         for(int option = constantTable[2]; option < options.length - constantTable[0]; ++option) {
            items.addElement(new Command(options[option + constantTable[0]], instance, constantTable[59], selected));
         }

         listMenu.setItems(items);
         listMenu.open();
         return;
      }
      case 88821: {
         int value = (Integer)data;
         SpeechBubble.show("", constantTable[0], Unit.getInstance().target);
         RequestSender.getInstance().sendInteraction((byte)constantTable[2], Unit.getInstance().target.info.id, value, listMenu.selectedIndex);
         return;
      }
      case 88822:
         SpeechBubble.show("", constantTable[0], Unit.getInstance().target);
         RequestSender.getInstance().sendInteraction((byte)constantTable[2], Unit.getInstance().target.info.id, listMenu.selectedIndex, constantTable[2]);
         return;
      case 88823:
         showInfo(StringTable.notice88823);
         return;
      case 88824:
         showInfo(StringTable.notice88824);
         return;
      case 88825:
         showInfo(StringTable.notice88825);
         return;
      case 88826:
         showInfo(StringTable.notice88826);
         return;
      case 88827:
         showInfo(StringTable.notice88827);
         return;
      case 88828:
         showInfo(StringTable.notice88828);
         return;
      case 88829: {
         String text;
         // Empty input is ignored and the form stays open; otherwise the text and the id from data
         // are sent and a modal loading alert replaces the form.
         if((text = inputFormB.panel.getText()).equals("")) {
            return;
         }

         RequestSender.getInstance().sendTextWithId(text, ((Integer)data).intValue());
         showAlert(StringTable.loadingText);
         return;
      }
      case 88830: {
         int id = (Integer)data;
         clearDialog();
         RequestSender.getInstance().requestJoin(id);
         return;
      }
      case 88831: {
         int id = (Integer)data;
         clearDialog();
         RequestSender.getInstance().requestLeave(id);
         return;
      }
      case 88832: {
         String text = inputFormB.panel.getText();
         clearDialog();
         if(!text.equals("")) {
            RequestSender.getInstance().searchName(text);
            return;
         }
         break;
      }
      case 88833: {
         String text = inputFormB.panel.getText();
         clearDialog();
         if(!text.equals("")) {
            try {
               int amount = Integer.parseInt(text);
               // The amount must be non-negative and no greater than the unit's gold; text that
               // does not parse is dropped quietly after the form has already closed.
               if(Unit.getInstance().gold >= amount && amount >= 0) {
                  RequestSender.getInstance().depositGold(amount);
                  return;
               }

               Toast.show(StringTable.notEnoughText, constantTable[31], BitmapFont.regular);
               return;
            } catch (Exception e) {
               return;
            }
         }
         break;
      }
      case 88834: {
         String text = inputFormB.panel.getText();
         clearDialog();
         if(!text.equals("")) {
            try {
               int amount;
               // Only a positive amount is sent; zero, negative and unparsable text are dropped
               // without a message.
               if((amount = Integer.parseInt(text)) <= 0) {
                  return;
               }

               RequestSender.getInstance().sendAmount(amount);
               return;
            } catch (Exception e) {
               return;
            }
         }
         break;
      }
      case 88835: {
         // The slot comes from data outside the try, so a data string that is not a number throws
         // from here; an unparsable count becomes 0 and is rejected.
         int slot = Integer.parseInt((String)data);
         int count;
         try {
            count = Integer.parseInt(inputFormB.panel.getText());
         } catch (NumberFormatException e) {
            count = 0;
         }
         activeDialog = null;
         // The count must be above zero and below the stack size, so for a stack of 5 only 1 to 4
         // are sent and any other value shows the invalid quantity notice.
         if(count > 0 && count < Unit.getInstance().items[slot].count) {
            RequestSender.getInstance().sendItemCount(slot, count);
            return;
         }

         showInfo(StringTable.invalidQuantityText);
         return;
      }
      case 88836:
         // Switches the single-line form to input mode constantTable[21] before showing the code
         // prompt, whose send command carries action constantTable[60].
         inputFormB.panel.setInputMode(constantTable[21]);
         inputFormB.show(StringTable.enterCodePrompt, new Command(StringTable.sendLabel, instance, constantTable[60], null), constantTable[0]);
         return;
      case 88837: {
         String text = inputFormB.panel.getText();
         clearDialog();

         try {
            RequestSender.getInstance().redeemCode(Integer.parseInt(text.trim()));
            return;
         } catch (Exception e) {
            return;
         }
      }
      case 88838: {
         String first = inputFormA.topItem.getText().trim();
         String second = inputFormA.bottomItem.getText().trim();
         clearDialog();
         // Each field must be at least constantTable[21] characters long and each number at least
         // constantTable[61]; every failure shows its own notice.
         if(first.length() >= constantTable[21] && second.length() >= constantTable[21]) {
            try {
               int firstValue = Integer.parseInt(first);
               int secondValue = Integer.parseInt(second);
               if(firstValue >= constantTable[61] && secondValue >= constantTable[61]) {
                  RequestSender.getInstance().sendNumbers(firstValue, secondValue);
                  return;
               }

               showInfo(StringTable.valueTooSmallText);
               return;
            } catch (Exception e) {
               showInfo(StringTable.invalidNumberText);
               return;
            }
         }

         showInfo(StringTable.inputTooShortText);
         return;
      }
      case 88839: {
         String text = inputFormB.panel.getText();
         clearDialog();

         try {
            // The parse only checks that the text is a number; the text itself becomes the payload
            // of the confirmation with action constantTable[62].
            Integer.parseInt(text);
            showYesNo(StringTable.confirmTransferText, constantTable[62], text, constantTable[52], null);
            return;
         } catch (Exception e) {
            Toast.show(StringTable.invalidIdText, constantTable[31], BitmapFont.regular);
            return;
         }
      }
      case 88840: {
         Unit unit = (Unit)data;
         clearDialog();
         RequestSender.getInstance().kickUnit(unit.id);
         return;
      }
      case 88841: {
         Unit unit = (Unit)data;
         clearDialog();
         RequestSender.getInstance().blockUnit(unit.id);
         return;
      }
      case 88842:
         RequestSender.getInstance().requestStatus();
         return;
      case 88843: {
         String text = inputFormB.panel.getText();
         clearDialog();
         if(text.equals("")) {
            showInfo(StringTable.emptyInputText);
            return;
         }

         RequestSender.getInstance().sendNote(text);
         return;
      }
      case 888181: {
         short code = (Short)data;
         RequestSender.getInstance().sendReplyFor((short)code, inputFormB.panel.getText());
         clearDialog();
         return;
      }
      case 888361: {
         String text = inputFormB.panel.getText();
         clearDialog();
         // Input shorter than constantTable[21] characters shows the too-short notice; longer text
         // that does not parse shows the invalid number notice.
         if(text.length() >= constantTable[21] && !text.equals("")) {
            try {
               RequestSender.getInstance().verifyCode(Integer.parseInt(text));
               return;
            } catch (Exception e) {
               showInfo(StringTable.invalidNumberText);
               return;
            }
         }

         showInfo(StringTable.inputTooShortText);
         return;
      }
      case 888391:
         try {
            clearDialog();
            int value = Integer.parseInt((String)data);
            RequestSender.getInstance().confirmValue(value);
            return;
         } catch (Exception e) {
            return;
         }
      case 2042001:
         ShopScreen.instance.cancel();
         return;
      case 2042002:
         activeDialog = null;
         // Rebuilds screen objects and forms before showing the start screen, after releasing the
         // dialog.
         initScreens();
         StartScreen.getInstance().show();
         StartScreen.getInstance();
         return;
      case 13000712: {
         ObjectList items;
         (items = new ObjectList()).addElement(new Command(firstOptionLabel, instance, constantTable[56], null));
         items.addElement(new Command(secondOptionLabel, instance, constantTable[57], null));
         listMenu.setItems(items);
         return;
      }
      case 13000713:
         return;
      case 13000714:
         return;
      default:
         break;
      }

      // These codes come from PaymentFlow fields, so they can only be compared after the switch;
      // the close case also clears the shop selection and refreshes the shop.
      if(action == PaymentFlow.confirmAction) {
         clearDialog();
         PaymentFlow.confirm();
         return;
      }

      if(action == PaymentFlow.retryAction) {
         clearDialog();
         PaymentFlow.retry();
         return;
      }

      if(action == PaymentFlow.cancelAction) {
         clearDialog();
         PaymentFlow.cancel();
         return;
      }

      if(action == PaymentFlow.closeAction) {
         activeDialog = null;
         ShopScreen.selected = null;
         ShopScreen.refresh();
         return;
      }
   }

   /**
    * Same screen-space inclusive test as isTapIn.
    */
   public static boolean isPointerIn(int x, int y, int width, int height) {
      if(!touching && !touchReleased) {
         return constantTable[2] != 0;
      }

      if(pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height) {
         return constantTable[0] != 0;
      }

      return constantTable[2] != 0;
   }

   /**
    * Adds the scroller offsets to the pointer so the test runs in the scrolled content's
    * coordinates; with offsetY 200 and pointerY 30 it checks y 230.
    */
   public static boolean isDragIn(int x, int y, int width, int height, Scroller scroller) {
      int px = pointerX + scroller.offsetX;
      int py = scroller.offsetY + pointerY;
      if(!touching && !touchReleased) {
         return constantTable[2] != 0;
      }

      if(px >= x && px <= x + width && py >= y && py <= y + height) {
         return constantTable[0] != 0;
      }

      return constantTable[2] != 0;
   }

   /**
    * The confirm command and an unlabeled middle command share the yes action and data; the cancel
    * command carries the caller's no action and data.
    */
   public static void showYesNo(String text, int yesAction, Object yesData, int noAction, Object noData) {
      labelPrefix.concat(String.valueOf(noAction));
      messageBox.show(text, new Command(StringTable.confirmLabel, instance, yesAction, yesData), new Command("", instance, yesAction, yesData), new Command(StringTable.cancelLabel, instance, noAction, noData));
      activeDialog = messageBox;
   }

   public static void drawSpinner(int x, int y, ScaledGraphics graphics, boolean flag) {
      // The spinner sheet is a vertical strip: frame frameCount % constantTable[13] is shifted
      // left by constantTable[18] to find the source y of a square constantTable[22] region.
      int frame = frameCount % constantTable[13];
      graphics.drawRegion(spinnerImage, constantTable[2], frame << constantTable[18], constantTable[22], constantTable[22], constantTable[2], x, y, constantTable[13]);
   }

   /**
    * Only raises flags; run performs the reset on its next pass, so the world is never torn down
    * in the middle of a frame.
    */
   public final void requestReset() {
      paused = constantTable[2] != 0;
      this.resetRequested = constantTable[0] != 0;
   }

   /**
    * Loads the cell effect frames only when not in simple mode and sets both slots idle; the frame
    * number is the whole file name between prefix and suffix.
    */
   private static void loadCellImages() {
      if(!simpleMode) {
         cellImages = new Image[constantTable[13]];
         for(int frame = constantTable[2]; frame < constantTable[13]; ++frame) {
            cellImages[frame] = loadImage(new StringBuilder(cellImagePrefix).append(frame).append(imageSuffix).toString());
         }

         cellXs = new int[constantTable[1]];
         cellYs = new int[constantTable[1]];
         (cellStates = new int[constantTable[1]])[constantTable[2]] = cellStates[constantTable[0]] = constantTable[9];
      }

   }

   // every four characters of the decoded data form one big-endian int
   private static void initConstants() {
      String data = constantData;
      // Integer division drops a trailing partial group, so 10 characters give 2 values; every
      // character should hold one byte value, since a larger char would overlap the bits of its
      // neighbour. For example the characters 0, 0, 1, 44 give 1 << 8 | 44 = 300.
      int count = data.length() / 4;
      constantTable = new int[count];
      for(int index = 0; index < count; ++index) {
         constantTable[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8
               | data.charAt(index * 4 + 3);
      }

   }

   /**
    * Draws the current screen unless paused, then resets translation and clip so notices, the
    * dialog or list menu, the world layer and the countdown all draw in screen coordinates; the
    * dialog wins over the list menu, and an exception ends the frame where it happened.
    */
   protected final void paint(Graphics graphics) {
      try {
         this.renderer.graphics = graphics;
         if(currentScreen != null && !paused) {
            currentScreen.render(this.renderer);
            this.renderer.setClip(constantTable[2], constantTable[2], screenWidth, screenHeight);
         }

         this.renderer.translate(-this.renderer.getOffsetX(), -this.renderer.getOffsetY());
         this.renderer.setClip(constantTable[2], constantTable[2], screenWidth, screenHeight);
         Notice.draw(this.renderer);
         if(activeDialog != null) {
            activeDialog.paint(this.renderer);
         } else if(listMenu.visible) {
            listMenu.drawItems(this.renderer);
         }

         Game.drawWorld(this.renderer);
         // With no countdown running, paint stops here; otherwise a box, the spinner and
         // countdownPrefix followed by the remaining count are drawn near the bottom of the
         // screen.
         if(countdown <= 0) {
            return;
         }

         Renderer2.drawSelectedBox(constantTable[46], screenHeight - constantTable[47], screenWidth - constantTable[10], constantTable[48], this.renderer);
         this.renderer.drawRegion(spinnerImage, constantTable[2], frameCount % constantTable[13] << constantTable[18], constantTable[22], constantTable[22],
               constantTable[2], centerX, screenHeight - constantTable[49], constantTable[13]);
         BitmapFont.large.drawText(this.renderer, new StringBuilder(countdownPrefix).append(countdown).append("").toString(), centerX, screenHeight - constantTable[50],
               constantTable[1]);
         return;
      } catch (Exception e) {
         return;
      }
   }

   /**
    * Allows a tap only when at least 800 ms have passed since the last key or pointer press; with
    * the last press at 10,000 ms, a check at 10,500 fails and one at 10,800 passes.
    */
   public static boolean canTap() {
      if(System.currentTimeMillis() - lastInputTime >= 800L) {
         return constantTable[0] != 0;
      }

      return constantTable[2] != 0;
   }

   /**
    * Loop body order: pulses and counters first, then the dialog or list menu, the screen update
    * and input, delayed actions, notice timing, a pending reset, queued tasks, effects, payment
    * and countdown, and finally a blocking repaint. Any exception in a pass costs a one second
    * sleep, and then the loop goes on.
    */
   public final void run() {
      try {
         Thread.sleep(10L);
      } catch (InterruptedException e) {
         ;
      }

      running = constantTable[0] != 0;

      while(running) {
         try {
            long frameStart;
            if((frameStart = System.currentTimeMillis()) - lastBlinkTime >= 780L && !blinkFlag) {
               lastBlinkTime = frameStart;
               blinkFlag = constantTable[0] != 0;
            } else {
               blinkFlag = constantTable[2] != 0;
            }

            if(frameStart - lastHintTime >= 7800L && !hintDue) {
               lastHintTime = frameStart;
               hintDue = constantTable[0] != 0;
            } else {
               hintDue = constantTable[2] != 0;
            }

            if(cooldown > 0) {
               cooldown -= constantTable[0];
            }

            if((GameScreen.animTick += constantTable[0]) >= constantTable[10]) {
               GameScreen.animTick = constantTable[2];
            }

            if((frameCount += constantTable[0]) > constantTable[11]) {
               // The idle check runs only when frameCount wraps, so the app closes on the first
               // wrap after 20 s without input while the title screen is showing.
               if(System.currentTimeMillis() - lastInputTime > 20000L && currentScreen == titleScreen) {
                  GameMidlet.instance.notifyDestroyed();
               }

               frameCount = constantTable[2];
            }

            // handleInput runs even while paused, so dialogs and the screen can still react to the
            // flags the callbacks set.
            if(currentScreen != null) {
               if(activeDialog != null) {
                  activeDialog.tick();
               } else if(listMenu.visible) {
                  listMenu.updateScroll();
                  listMenu.updateInput();
               }

               if(!paused) {
                  currentScreen.update();
               }

               currentScreen.handleInput();
            }

            long now = System.currentTimeMillis();
            if(DelayedAction.pending && now > DelayedAction.dueTime) {
               // The pending flag is cleared before the dispatch, so an action that throws is not
               // retried on every pass; only positive action ids are dispatched.
               DelayedAction.pending = constantTable[2] != 0;

               try {
                  if(DelayedAction.actionId > 0) {
                     Game.getController().dispatch(DelayedAction.actionId, null);
                  }
               } catch (Exception e) {
                  ;
               }
            }

            // displayTime is lowered only while positive, and the notice is cleared on the pass
            // where it reaches zero.
            if(Notice.displayTime > 0 && (Notice.displayTime -= constantTable[0]) == 0) {
               Notice.clear();
            }

            if(this.resetRequested) {
               this.resetGame();
            }

            TaskQueue.process();
            EffectManager.update();
            PaymentFlow.tick();
            // currentTime is updated only while a countdown runs, and each step needs a full 1000
            // ms since the last one.
            if(countdown > 0 && (currentTime = System.currentTimeMillis()) - lastSecondTime >= 1000L) {
               lastSecondTime = currentTime;
               if((countdown -= constantTable[0]) == 0) {
                  AppSession.startWorker();
               }
            }

            TouchCanvas.mainScreen.repaint();
            // serviceRepaints waits for the paint, so the measured frame time includes drawing.
            TouchCanvas.mainScreen.serviceRepaints();
            long elapsed;
            GameLoop.recordFrameTime(elapsed = System.currentTimeMillis() - frameStart);
            long frameDelay = GameLoop.frameDelay;

            try {
               // Sleeps for the rest of the frame budget, or 1 ms when the frame ran over; with
               // frameDelay 50, a 12 ms frame sleeps 38 ms and a 60 ms frame sleeps 1 ms.
               Thread.sleep(elapsed < frameDelay ? frameDelay - elapsed : 1L);
            } catch (InterruptedException e) {
               ;
            }
         } catch (Exception e) {
            try {
               Thread.sleep(1000L);
            } catch (InterruptedException e1) {
               ;
            }
         }
      }

   }

   /**
    * A side equal to constantTable[0] uses slot constantTable[2] and every other side uses slot
    * constantTable[0]; a busy slot refuses the start, otherwise its frame, x and y are set.
    */
   public final boolean startEffect(int side, int x, int y) {
      if(simpleMode) {
         return constantTable[2] != 0;
      }

      int slot = side == constantTable[0] ? constantTable[2] : constantTable[0];
      if(this.effectFrames[slot] != constantTable[9]) {
         return constantTable[2] != 0;
      }

      this.effectFrames[slot] = constantTable[2];
      this.effectXs[slot] = x;
      this.effectYs[slot] = y;
      return constantTable[0] != 0;
   }

   /**
    * Rereads the screen size and creates the title and level select screens and both input forms,
    * which clearDialog and many onResult cases read afterwards.
    */
   public static void initScreens() {
      screenWidth = TouchCanvas.mainScreen.getScreenWidth();
      screenHeight = TouchCanvas.mainScreen.getScreenHeight();
      centerX = screenWidth / constantTable[1];
      centerY = screenHeight / constantTable[1];
      titleScreen = new MainScreen();
      levelSelectScreen = new LevelSelectScreen();
      new MenuScreen2();
      inputFormB = new MessagePanel();
      inputFormA = new TwoChoiceMenu();
   }

   /**
    * The modal flag is set after show, once the box has taken the text and the OK command.
    */
   public static void showAlert(String text) {
      messageBox.show(text, null, new Command(StringTable.okLabel, instance, constantTable[52], null), null);
      activeDialog = messageBox;
      messageBox.modal = constantTable[0] != 0;
   }

   // the check word in the last two bytes must match the decoded text, otherwise an empty string is returned
   private static String decodeString(byte[] data) {
      // Each output byte is the input byte XOR the low byte of index * 13 XOR the key byte at
      // (index * 7 + 3) & 15, minus the key byte at index & 15, cut to 8 bits; for index 2 that
      // uses key positions 1 and 2.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};
      for(int index = 0; index < length; ++index) {
         decoded[index] = (byte)((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff)
               & 0xff);
      }

      int checksum = 0;
      // Rolling checksum times 31 kept to 16 bits; the decoded bytes 65 and 66 give 65 and then 65
      // * 31 + 66 = 2081, compared with the two trailing bytes read high byte first.
      for(int index = 0; index < length; ++index) {
         checksum = checksum * 31 + (decoded[index] & 0xff) & 0xffff;
      }

      if(checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }

      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   /**
    * The given commands fill the left and right places and the middle stays empty.
    */
   public static void showDialog(String text, Command leftCommand, Command rightCommand) {
      messageBox.show(text, leftCommand, null, rightCommand);
      activeDialog = messageBox;
   }

   /**
    * Adds the camera position to the pointer, so the rectangle is given in world coordinates; with
    * cameraX 300 and pointerX 20 the test uses x 320.
    */
   public static boolean isTouchInRect(int x, int y, int width, int height) {
      int px = pointerX + Game.cameraX;
      int py = Game.cameraY + pointerY;
      if(!touching && !touchReleased) {
         return constantTable[2] != 0;
      }

      if(px >= x && px <= x + width && py >= y && py <= y + height) {
         return constantTable[0] != 0;
      }

      return constantTable[2] != 0;
   }

   /**
    * Prefers slot constantTable[2] when it is idle and otherwise tries slot constantTable[0]; when
    * that is busy too the start is refused and the busy slots keep their values.
    */
   public static boolean startCellEffect(int x, int y) {
      if(simpleMode) {
         return constantTable[2] != 0;
      }

      int slot = cellStates[constantTable[2]] == constantTable[9] ? constantTable[2] : constantTable[0];
      if(cellStates[slot] != constantTable[9]) {
         return constantTable[2] != 0;
      }

      cellStates[slot] = constantTable[2];
      cellXs[slot] = x;
      cellYs[slot] = y;
      return constantTable[0] != 0;
   }

   /**
    * Minimal mode, shake, layers not ready and render modes constantTable[0] and constantTable[1]
    * each end in a single full fill; otherwise the sky colour fills down to rowY0 and the layers
    * are tiled back to front by screen id range.
    */
   public static void renderBackdrop(ScaledGraphics graphics) {
      if(GameLoop.minimalMode) {
         graphics.setColor(constantTable[2]);
         graphics.fillRect(constantTable[2], constantTable[2], Game.viewWidth, Game.viewHeight);
         return;
      }

      if(GameLoop.renderMode != constantTable[0] && GameLoop.renderMode != constantTable[1]) {
         if(shakeActive) {
            // During a shake the fill alternates between two colours by frameCount, and no layers
            // are drawn.
            if(frameCount % constantTable[14] > constantTable[15]) {
               graphics.setColor(constantTable[16]);
            } else {
               graphics.setColor(constantTable[2]);
            }

            graphics.fillRect(constantTable[2], constantTable[2], Game.viewWidth, Game.viewHeight);
            return;
         }

         if(layersReady && !simpleMode && layerImages != null) {
            graphics.setColor(backgroundColor);
            graphics.fillRect(constantTable[2], constantTable[2], Game.viewWidth, rowY0);
            if(screenId >= 0 && screenId <= constantTable[0]) {
               if(layerImages[constantTable[2]] != null) {
                  // Tiles start at minus the remainder of the shifted camera position, so with a
                  // shifted position of 250 and a width of 100 they are drawn at -50, 50, 150 and
                  // onward until past the view width; these first screens use fixed steps of 24,
                  // 64 and 192 pixels.
                  for(int x = -((Game.cameraX >> constantTable[0]) % constantTable[17]); x < Game.viewWidth; x += 24) {
                     graphics.drawImage(layerImages[constantTable[2]], x, rowY6, constantTable[2]);
                  }
               }

               if(layerImages[constantTable[0]] != null) {
                  for(int x = -((Game.cameraX >> constantTable[1]) % constantTable[17]); x < Game.viewWidth; x += 24) {
                     graphics.drawImage(layerImages[constantTable[0]], x, rowY1, constantTable[2]);
                  }
               }

               if(layerImages[constantTable[13]] != null) {
                  for(int x = -((Game.cameraX >> constantTable[18]) % constantTable[19]); x < Game.viewWidth; x += 64) {
                     graphics.drawImage(layerImages[constantTable[13]], x, rowY3, constantTable[2]);
                  }
               }

               if(sunImage != null) {
                  graphics.drawImage(sunImage, sunX, sunY, constantTable[13]);
               }

               if(cloudImage != null) {
                  for(int cloud = constantTable[2]; cloud < constantTable[1]; ++cloud) {
                     graphics.drawImage(cloudImage, scrollX[cloud], scrollY[cloud], constantTable[13]);
                  }
               }

               // This layer is drawn last, in front of the sun and clouds, at rowY2.
               if(layerImages[constantTable[1]] != null) {
                  for(int x = -((Game.cameraX >> constantTable[13]) % constantTable[20]); x < Game.viewWidth; x += 192) {
                     graphics.drawImage(layerImages[constantTable[1]], x, rowY2, constantTable[2]);
                  }
                  return;
               }
            } else if(screenId >= constantTable[1] && screenId <= constantTable[21]) {
               if(sunImage != null) {
                  graphics.drawImage(sunImage, sunX, sunY, constantTable[13]);
               }

               if(cloudImage != null) {
                  for(int cloud = constantTable[2]; cloud < scrollX.length; ++cloud) {
                     graphics.drawImage(cloudImage, scrollX[cloud], scrollY[cloud], constantTable[13]);
                  }
               }

               // In this range the sun and clouds are drawn behind the layers, which follow from
               // far to near using layerShifts and tileWidths; screen constantTable[1] draws only
               // the sun and clouds.
               if(screenId != constantTable[1]) {
                  if(layerImages[constantTable[13]] != null) {
                     for(int x = -((Game.cameraX >> layerShifts[constantTable[13]]) % tileWidths[constantTable[13]]); x < Game.viewWidth; x += tileWidths[constantTable[13]]) {
                        graphics.drawImage(layerImages[constantTable[13]], x, rowY3, constantTable[2]);
                     }
                  }

                  if(layerImages[constantTable[1]] != null) {
                     for(int x = -((Game.cameraX >> layerShifts[constantTable[1]]) % tileWidths[constantTable[1]]); x < Game.viewWidth; x += tileWidths[constantTable[1]]) {
                        graphics.drawImage(layerImages[constantTable[1]], x, rowY2, constantTable[2]);
                     }
                  }

                  if(layerImages[constantTable[0]] != null) {
                     for(int x = -((Game.cameraX >> layerShifts[constantTable[0]]) % tileWidths[constantTable[0]]); x < Game.viewWidth; x += tileWidths[constantTable[0]]) {
                        graphics.drawImage(layerImages[constantTable[0]], x, rowY5, constantTable[2]);
                     }
                  }

                  if(layerImages[constantTable[2]] != null) {
                     for(int x = -((Game.cameraX >> layerShifts[constantTable[2]]) % tileWidths[constantTable[2]]); x < Game.viewWidth; x += tileWidths[constantTable[2]]) {
                        graphics.drawImage(layerImages[constantTable[2]], x, rowY4, constantTable[2]);
                     }
                     return;
                  }
               }
            } else if(screenId >= constantTable[15] && screenId <= constantTable[22]) {
               // This range fills the whole view first and then draws its layers; screens
               // constantTable[24] and constantTable[25] place the far layer against the bottom of
               // the view instead of at rowY3.
               graphics.setColor(backgroundColor);
               graphics.fillRect(constantTable[2], constantTable[2], Game.viewWidth, Game.viewHeight);
               if(screenId != constantTable[23] && layerImages[constantTable[13]] != null) {
                  for(int x = -((Game.cameraX >> layerShifts[constantTable[13]]) % tileWidths[constantTable[13]]); x < Game.viewWidth; x += tileWidths[constantTable[13]]) {
                     if(screenId != constantTable[24] && screenId != constantTable[25]) {
                        graphics.drawImage(layerImages[constantTable[13]], x, rowY3, constantTable[2]);
                     } else {
                        graphics.drawImage(layerImages[constantTable[13]], x, Game.viewHeight - ScaledGraphics.imageHeight(layerImages[constantTable[13]]), constantTable[2]);
                     }
                  }
               }

               if(screenId != constantTable[23] && screenId != constantTable[24] && screenId != constantTable[25]
                     && layerImages[constantTable[1]] != null) {
                  // Under this scene mode the layer is drawn once at x equal to viewWidth instead
                  // of being tiled.
                  if(TileMap.sceneMode == constantTable[26]) {
                     graphics.drawImage(layerImages[constantTable[1]], Game.viewWidth, rowY2, constantTable[2]);
                  } else {
                     for(int x = -((Game.cameraX >> layerShifts[constantTable[1]]) % tileWidths[constantTable[1]]); x < Game.viewWidth; x += tileWidths[constantTable[1]]) {
                        if(screenId == constantTable[27]) {
                           graphics.drawImage(layerImages[constantTable[1]], x, rowY2 + constantTable[25], constantTable[2]);
                        } else {
                           graphics.drawImage(layerImages[constantTable[1]], x, rowY2, constantTable[2]);
                        }
                     }
                  }
               }

               if(screenId != constantTable[24] && screenId != constantTable[25] && layerImages[constantTable[0]] != null
                     && TileMap.sceneMode != constantTable[28]) {
                  for(int x = -((Game.cameraX >> layerShifts[constantTable[0]]) % tileWidths[constantTable[0]]); x < Game.viewWidth; x += tileWidths[constantTable[0]]) {
                     graphics.drawImage(layerImages[constantTable[0]], x, rowY5, constantTable[2]);
                  }
               }

               // In these two scene modes a solid band from constantTable[30] is drawn from just
               // below rowY4 down, before the bottom layer is drawn over it.
               if(TileMap.sceneMode == constantTable[26] || TileMap.sceneMode == constantTable[29]) {
                  graphics.setColor(constantTable[30]);
                  graphics.fillRect(constantTable[2], rowY4 + constantTable[31], Game.viewWidth, Game.viewHeight);
               }

               if(layerImages[constantTable[2]] != null) {
                  for(int x = -((Game.cameraX >> layerShifts[constantTable[2]]) % tileWidths[constantTable[2]]); x < Game.viewWidth; x += tileWidths[constantTable[2]]) {
                     graphics.drawImage(layerImages[constantTable[2]], x, rowY4, constantTable[2]);
                  }
               }

               if(cloudImage != null) {
                  // The low-cloud screens draw both clouds raised by constantTable[33]; all others
                  // use their stored positions.
                  if(screenId != constantTable[32] && screenId != constantTable[6]) {
                     for(int cloud = constantTable[2]; cloud < constantTable[1]; ++cloud) {
                        graphics.drawImage(cloudImage, scrollX[cloud], scrollY[cloud], constantTable[13]);
                     }
                     return;
                  }

                  for(int cloud = constantTable[2]; cloud < constantTable[1]; ++cloud) {
                     graphics.drawImage(cloudImage, scrollX[cloud], scrollY[cloud] - constantTable[33], constantTable[13]);
                  }
                  return;
               }
            }
            return;
         }

         graphics.setColor(backgroundColor);
         graphics.fillRect(constantTable[2], constantTable[2], Game.viewWidth, Game.viewHeight);
         return;
      }

      // Render modes constantTable[0] and constantTable[1] reach this point and get only a full
      // fill in the constantTable[2] colour.
      graphics.setColor(constantTable[2]);
      graphics.fillRect(constantTable[2], constantTable[2], Game.viewWidth, Game.viewHeight);
   }
}
