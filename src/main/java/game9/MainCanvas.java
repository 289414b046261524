/*
 * Runs the game's main canvas: a loop thread that updates and repaints the current screen, the
 * input callbacks that feed shared key and pointer state, the parallax background that setLevel
 * lays out per scene and drawScene draws, and the dispatcher for menu and dialog actions. Class
 * loading first fills the string fields, then unpacks the int pool that supplies nearly every
 * constant below; comments call the entry at index N pool-N, and boolean fields come from testing
 * an entry against zero. The constructor must finish before the static show methods, setLevel or
 * drawScene run, because it creates the dialog, assigns instance and loads the shared images. Each
 * frame, run() advances timers, updates the overlay or popup and the current screen, then repaints
 * and sleeps. paint() draws the screen first and overlays on top.
 */
package game9;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Acts as the painter registered with GameCanvas.current, as the Callback that receives every
 * MenuEntry action built here through onEvent, and as the Runnable of the loop thread. Nearly all
 * state is static and shared with other classes. Only the effect slot arrays, the reset request
 * flag and the ScaledGraphics wrapper belong to the instance, so they exist only on the object the
 * constructor built.
 */
public final class MainCanvas extends AbstractPainter implements Callback, Runnable {
   /**
    * Created in the constructor after the row heights are adjusted for short screens.
    */
   public static PanelRenderer panelRenderer;
   public static MainMenuScreen mainMenuScreen;
   /**
    * Ring of recent drag positions written by setBounds; touchTrailIndex chooses the slot to
    * overwrite.
    */
   private static Bounds[] touchTrail;
   /**
    * Sprite drawn at every driftX/driftY position; when null, advanceStrips does nothing and
    * drawScene skips the drifting sprites.
    */
   private static Image driftSprite;
   /**
    * Loop condition of run(); set once the thread starts, and the loop exits when it is cleared.
    */
   public static boolean running;
   /**
    * While set, paint skips currentScreen.paint and run skips currentScreen.update, but
    * currentScreen.tick still runs every frame.
    */
   public static boolean suspended;
   private static String platformPropertyKey;
   /**
    * Count shown in the banner that paint draws while it is positive; run lowers it once per 1000
    * ms, and reaching zero starts the session worker.
    */
   public static int countdown;
   /**
    * One-frame pulse raised by run() about every 780 ms and dropped on the next frame.
    */
   public static boolean slowTick;
   private static long lastSlowTick;
   /**
    * Color filled behind the layers, taken from SceneData for the current scene in setLevel.
    */
   private static int backgroundColor;
   /**
    * Lowered by tickBonusTimer while flashing is set; flashing ends once it drops below zero.
    */
   public static int flashTimer;
   /**
    * Latest pointer position in screen coordinates, updated on press, drag and release.
    */
   public static int pointerX;
   /**
    * Vertical positions of the drifting sprites; its length matches driftX, set together in
    * setLevel.
    */
   private static int[] driftY;
   /**
    * Lowered each frame by run() while positive.
    */
   public static int cooldown;
   /**
    * Top of the layer that stacks directly on the base layer, used by the first scene range in
    * drawScene.
    */
   private static int layer1Y;
   /**
    * Index into the SceneData tables; setLevel sets it and drawScene picks its drawing branch from
    * it.
    */
   public static int sceneType;
   /**
    * Parallax layer images for the current scene, created by setLevel; a slot stays null when its
    * variant marks no image or loading failed.
    */
   private static Image[] layerImages;
   public static int screenHeight;
   private static String fixedSpriteName;
   /**
    * Set when the device reports pointer events; decides whether touch buttons are loaded and
    * changes some layer offsets in setLevel.
    */
   public static boolean touchMode;
   public static boolean smallTouchScreen;
   /**
    * Current slot of touchTrail; setBounds advances it and wraps it back to pool-2 once it passes
    * pool-13.
    */
   private static int touchTrailIndex;
   /**
    * drawScene draws the layers only while this is set; setLevel sets it according to lowGraphics.
    */
   private static boolean layersReady;
   private static String countdownPrefix;
   private static int layer3Y;
   public static Image spareImage;
   public static int pointerY;
   /**
    * Marked by the release callback for keys that record a release; nothing in this class clears
    * it.
    */
   private static boolean[] keyReleased;
   public static MainCanvas instance;
   public static int screenWidth;
   /**
    * Created last in the constructor and started by action 8880 in onEvent.
    */
   private static ResumeTask resumeTask;
   private static String reportSuffixOff;
   /**
    * Set by resetRepaint; run() checks it after updating and calls resetGame, which clears it
    * first.
    */
   private boolean resetRequested;
   private static int layer2Y;
   /**
    * Per-layer right shift applied to cameraX in drawScene; a larger shift divides the camera
    * offset more, so that layer scrolls slower.
    */
   private static int[] parallaxShifts;
   public static MenuScreen menuScreen;
   public static int halfWidth;
   public static Image auxImage;
   /**
    * Tile width of each layer, used by drawScene as both the wrap modulus and the step between
    * tiles; zero for layers that did not load.
    */
   private static int[] layerWidths;
   public static boolean reportFlag;
   private static Image[] effectImages;
   public static volatile int sharedCounter;
   private static String extraLayerImage;
   private static String confirmLabelPrefix;
   /**
    * X of each effect slot; effectFrame at pool-9 marks the slot free, any other value is the
    * frame being shown.
    */
   private int[] effectX;
   private static String reportSuffixOn;
   private static String intPoolSource;
   /**
    * Effect animation frames indexed by slot then frame; loaded only while null, so later
    * instances reuse them.
    */
   private static Image[][] effectFrames;
   private static String layerImagePrefix;
   private static boolean platformMatched;
   private static String driftSpriteName;
   private static String imagePathPrefixTwo;
   /**
    * Time of the last countdown step, so steps happen at most once per 1000 ms.
    */
   public static long lastCountdownTick;
   /**
    * True while the matching key is down: set on press, cleared on release or by clearKeyStates.
    */
   public static boolean[] keyHeld;
   private static int fixedSpriteX;
   private static Image loadingImage;
   private static String extraEffectImagePrefix;
   private static String lowGraphicsRecord;
   public static Dialog dialog;
   public static boolean spareFlag;
   /**
    * Raised once per loop pass and wrapped in run(); animations take it modulo a period.
    */
   public static int frameCount;
   private static int[] sparkFrame;
   private static int[] sparkX;
   private static String reportPrefix;
   /**
    * Time of the last longTick pulse.
    */
   private static long lastLongTick;
   /**
    * When non-null, this widget gets key presses, per-frame updates and rendering in place of the
    * popup menu, and keys stop reaching the key arrays.
    */
   public static Widget activeOverlay;
   /**
    * Edge flags set on key press and cleared only by clearMarks, so a press can be seen even after
    * the key is released.
    */
   public static boolean[] keyPressed;
   /**
    * Reused for every paint; its graphics field is replaced with the Graphics of the frame being
    * drawn.
    */
   private ScaledGraphics scaledGraphics = new ScaledGraphics();
   /**
    * Top of the layer above the base when the per-scene offsets apply; drawScene uses it for that
    * layer in the second and third scene ranges.
    */
   private static int layer1AltY;
   public static int pressY;
   private static String touchImagePrefix;
   /**
    * Code of the last accepted key press, cleared on every release and whenever an overlay takes a
    * key.
    */
   public static int lastKey;
   private static String imageSuffix;
   private static String driftSpriteNameThird;
   private static String imagePathPrefixOne;
   public static MessageBox messageBox;
   /**
    * Time of the last key press or pointer press; read by recentInput and by the idle quit check
    * in run().
    */
   private static long lastInputTime;
   /**
    * Set while the pointer is pressed; the isPointerInRect checks hit only while this or
    * pointerReleased is set.
    */
   public static boolean pointerDown;
   private static Image fixedSprite;
   /**
    * Where the current press started; setBounds cancels tapPending once the drag moves far enough
    * from it.
    */
   public static int pressX;
   /**
    * Gate for the digit keys 1 to 6 and 8, which register only while the game view is current and
    * the guide is inactive.
    */
   public static boolean hotkeysEnabled;
   private static String firstOptionLabel;
   public static EffectLayer effectLayer;
   public static Image[] spareImages;
   public static int touchButtonWidth;
   public static Screen currentScreen;
   private static String fixedSpriteNameAlt;
   /**
    * Current frame of each effect slot, or pool-9 when the slot is free.
    */
   private int[] effectFrame;
   private int[] effectY;
   public static boolean flashing;
   /**
    * Constant table unpacked from intPoolSource at class load; array sizes, flags, indices and
    * offsets throughout the class read it.
    */
   private static int[] intPool;
   public static int touchButtonHeight;
   public static int extraCounter;
   /**
    * Top of the base layer, which sits flush with the bottom of the view before padding is added.
    */
   private static int baseY;
   private static String driftSpriteNameAlt;
   public static boolean startupFlag;
   /**
    * Popup menu drawn and updated only while no overlay is active and its redrawNeeded flag is
    * set.
    */
   public static ScrollableMenu popupMenu;
   /**
    * Height of the band filled with backgroundColor; the fixed and drifting sprites are placed
    * relative to it.
    */
   private static int skyHeight;
   /**
    * Set by the pointer release callback and cleared by clearMarks, so one frame can still see
    * where the pointer lifted.
    */
   public static boolean pointerReleased;
   public static boolean largeTouchScreen;
   private static String secondOptionLabel;
   private static String platformPrefix;
   public static boolean extraFlag;
   /**
    * One-frame pulse raised about every 7800 ms.
    */
   public static boolean longTick;
   private static int[] sparkY;
   private static int fixedSpriteY;
   private static String effectImagePrefix;
   public static TextPanel textInput;
   private static int layer0Y;
   private static String loadingImageName;
   public static Image[] touchButtons;
   /**
    * Time read for the current countdown check.
    */
   public static long countdownNow;
   private static int[] driftX;
   /**
    * When set, the effect images, parallax layers, drift sprites and effect slots are skipped; it
    * can be switched by a stored record in the constructor.
    */
   public static boolean lowGraphics;
   /**
    * Set on press and cleared when the drag moves too far, so a short press can count as a tap.
    */
   public static boolean tapPending;
   private static String alternateLayerImage;
   public static int halfHeight;

   static {
      // initStrings must run first because initConstantTable unpacks intPoolSource, and every
      // following line reads intPool. The three key arrays share length pool-27, which the loops
      // in clearKeyStates and clearMarks also use. lastInputTime starts at zero, so until the
      // first key or pointer press the idle check in run() finds more than 20000 ms since input.
      initStrings();
      initConstantTable();
      lowGraphics = intPool[2] != 0;
      hotkeysEnabled = intPool[0] != 0;
      reportFlag = intPool[0] != 0;
      flashing = intPool[2] != 0;
      touchMode = intPool[2] != 0;
      keyPressed = new boolean[intPool[27]];
      keyReleased = new boolean[intPool[27]];
      keyHeld = new boolean[intPool[27]];
      touchTrail = new Bounds[intPool[18]];
      popupMenu = new ScrollableMenu();
      new SyncVector();
      touchTrailIndex = intPool[2];
      touchButtons = new Image[intPool[1]];
      sceneType = intPool[9];
      lastInputTime = 0L;
      new SyncVector();
      startupFlag = intPool[2] != 0;
   }

   public MainCanvas() {
      // Configures the shared GameCanvas and installs this object as its painter before the
      // dimensions are read.
      GameCanvas.current.setFullScreenMode(intPool[0] != 0);
      GameCanvas.current.setPainter(this);
      screenWidth = GameCanvas.current.getCols();
      screenHeight = GameCanvas.current.getRows();
      // Half sizes divide by pool-1; initScreens repeats the same calculation.
      halfWidth = screenWidth / intPool[1];
      halfHeight = screenHeight / intPool[1];
      String property;
      // Starts with the platform property; when it exists and begins with platformPrefix, the flag
      // is the low bit of pool-0, otherwise the low bit of pool-2, so a missing property takes the
      // second branch.
      platformMatched = (property = System.getProperty(platformPropertyKey)) != null && property.indexOf(platformPrefix) == 0
            ? (intPool[0] & 1) != 0 : (intPool[2] & 1) != 0;
      // Pointer devices switch on touchMode; width thresholds pool-3 and pool-4 set the large and
      // small touch flags on their own tests.
      if (GameCanvas.current.hasPointerEvents()) {
         touchMode = intPool[0] != 0;
         if (screenWidth >= intPool[3]) {
            largeTouchScreen = intPool[0] != 0;
         }
         if (screenWidth < intPool[4]) {
            smallTouchScreen = intPool[0] != 0;
         }
      }
      dialog = new Dialog();
      // Short screens get smaller row heights, set before PanelRenderer is constructed below.
      if (screenHeight <= intPool[5]) {
         PanelRenderer.rowHeight = intPool[6];
         Screen.rowHeight = intPool[7];
      }
      effectLayer = new EffectLayer();
      // instance is assigned here because the static show methods pass it as the callback of their
      // MenuEntry objects.
      instance = this;
      // Requests a collection before the image loading that follows.
      System.gc();
      panelRenderer = new PanelRenderer();
      if (!lowGraphics) {
         // Each frame file name is the prefix, the slot digit, the frame digit and the suffix;
         // slot 1 frame 3 appends "1" then "3".
         if (effectFrames == null) {
            effectFrames = new Image[intPool[1]][intPool[8]];
            for (int slot = intPool[2]; slot < intPool[1]; slot++) {
               for (int frame = intPool[2]; frame < intPool[8]; frame++) {
                  effectFrames[slot][frame] = loadImage(new StringBuilder(effectImagePrefix).append(slot).append(frame).append(imageSuffix).toString());
               }
            }
         }
         effectX = new int[intPool[1]];
         effectY = new int[intPool[1]];
         effectFrame = new int[intPool[1]];
         // Both effect slots start at the free marker, so drawBackgroundTiles and updateTiles
         // ignore them until claimSlot fills one.
         effectFrame[intPool[2]] = effectFrame[intPool[0]] = intPool[9];
      }
      // Runs after lowGraphics is final for the constructor's loading steps, since it checks that
      // flag.
      loadTileImages();
      StringTable.load(intPool[2]);
      DataMap.init();
      loadingImage = loadImage(loadingImageName);
      // Touch devices load pool-1 button images named like the effect frames and take the button
      // size from the first one.
      if (touchMode) {
         for (int index = intPool[2]; index < intPool[1]; index++) {
            touchButtons[index] = loadImage(new StringBuilder(touchImagePrefix).append(index).append(imageSuffix).toString());
         }
         touchButtonWidth = ScaledGraphics.imageWidth(touchButtons[intPool[2]]);
         touchButtonHeight = ScaledGraphics.imageHeight(touchButtons[intPool[2]]);
         ScaledGraphics.imageWidth(touchButtons[intPool[0]]);
         ScaledGraphics.imageHeight(touchButtons[intPool[0]]);
      } else if (RMS.readInt(lowGraphicsRecord) == intPool[0]) {
         lowGraphics = intPool[0] != 0;
      }
      Preloader.init();
      // Screen.init runs after the string table, data map and images it may read are in place.
      if (GameCanvas.current.hasPointerEvents()) {
         new SyncVector();
      }
      Screen.init();
      resumeTask = new ResumeTask();
   }

   /**
    * Clears only the held flags; press edges in keyPressed and release marks in keyReleased stay
    * as they are.
    */
   public static void clearKeyStates() {
      for (int index = intPool[2]; index < intPool[27]; index++) {
         keyHeld[index] = intPool[2] != 0;
      }
   }

   /**
    * Lays out the background for a scene in three passes: choose the parallax shifts and per-scene
    * offsets, load the layer and sprite images, then compute each layer's top so the layers stack
    * upward from the bottom of the view and finally shift them all down by a clamped padding.
    * drawScene reads every value set here, so it must run after each scene change.
    * GameController.minimalGraphics bypasses loading and puts every layer at viewHeight.
    */
   public static void setLevel(int sceneType) {
      int middleOffset = intPool[2];
      int farOffset = intPool[2];
      int backOffset = intPool[2];
      MainCanvas.sceneType = sceneType;
      // Cases that break out of the labeled block set their own shifts; cases 4, 6, 9, 13 and 16
      // use a plain break to reach the shared default shifts after the switch, and default breaks
      // the label, leaving parallaxShifts as it was.
      shiftSetup: {
         switch (sceneType) {
         case 2: {
            int[] shifts = new int[intPool[18]];
            shifts[intPool[2]] = intPool[0];
            shifts[intPool[0]] = intPool[1];
            shifts[intPool[1]] = intPool[13];
            shifts[intPool[13]] = intPool[18];
            parallaxShifts = shifts;
            break shiftSetup;
         }
         case 3: {
            int[] shifts = new int[intPool[18]];
            shifts[intPool[2]] = intPool[0];
            shifts[intPool[0]] = intPool[1];
            shifts[intPool[1]] = intPool[13];
            shifts[intPool[13]] = intPool[18];
            parallaxShifts = shifts;
            break shiftSetup;
         }
         // Scene 4 sets offsets for the middle and far layers that the stacking pass below adds
         // in.
         case 4:
            middleOffset = intPool[34];
            farOffset = intPool[21];
            break;
         // Scenes 5 and 10 give all four layers the same shift, so they scroll together.
         case 5: {
            int[] shifts = new int[intPool[18]];
            shifts[intPool[2]] = intPool[0];
            shifts[intPool[0]] = intPool[0];
            shifts[intPool[1]] = intPool[0];
            shifts[intPool[13]] = intPool[0];
            parallaxShifts = shifts;
            break shiftSetup;
         }
         case 6:
            middleOffset = intPool[25];
            break;
         case 7: {
            int[] shifts = new int[intPool[18]];
            shifts[intPool[2]] = intPool[0];
            shifts[intPool[0]] = intPool[1];
            shifts[intPool[1]] = intPool[13];
            shifts[intPool[13]] = intPool[18];
            parallaxShifts = shifts;
            break shiftSetup;
         }
         case 8: {
            int[] shifts = new int[intPool[18]];
            shifts[intPool[2]] = intPool[0];
            shifts[intPool[0]] = intPool[1];
            shifts[intPool[1]] = intPool[13];
            shifts[intPool[13]] = intPool[18];
            parallaxShifts = shifts;
            break shiftSetup;
         }
         case 9:
            middleOffset = intPool[22];
            farOffset = intPool[14];
            backOffset = intPool[21];
            break;
         case 10: {
            int[] shifts = new int[intPool[18]];
            shifts[intPool[2]] = intPool[0];
            shifts[intPool[0]] = intPool[0];
            shifts[intPool[1]] = intPool[0];
            shifts[intPool[13]] = intPool[0];
            parallaxShifts = shifts;
            break shiftSetup;
         }
         case 11: {
            int[] shifts = new int[intPool[18]];
            shifts[intPool[2]] = intPool[0];
            shifts[intPool[0]] = intPool[1];
            shifts[intPool[1]] = intPool[13];
            shifts[intPool[13]] = intPool[18];
            parallaxShifts = shifts;
            break shiftSetup;
         }
         case 12: {
            int[] shifts = new int[intPool[18]];
            shifts[intPool[2]] = intPool[0];
            shifts[intPool[0]] = intPool[1];
            shifts[intPool[1]] = intPool[13];
            shifts[intPool[13]] = intPool[18];
            parallaxShifts = shifts;
            break shiftSetup;
         }
         case 13:
            middleOffset = intPool[10];
            break;
         case 14: {
            int[] shifts = new int[intPool[18]];
            shifts[intPool[2]] = intPool[0];
            shifts[intPool[0]] = intPool[1];
            shifts[intPool[1]] = intPool[13];
            shifts[intPool[13]] = intPool[18];
            parallaxShifts = shifts;
            break shiftSetup;
         }
         case 15: {
            int[] shifts = new int[intPool[18]];
            shifts[intPool[2]] = intPool[0];
            shifts[intPool[0]] = intPool[1];
            shifts[intPool[1]] = intPool[13];
            shifts[intPool[13]] = intPool[18];
            parallaxShifts = shifts;
            break shiftSetup;
         }
         case 16:
            break;
         default:
            break shiftSetup;
         }
         // Shared shift set for the cases that use a plain break: four layers get pool-0, pool-1,
         // pool-13 and pool-18 as their shifts.
         int[] shifts = new int[intPool[18]];
         shifts[intPool[2]] = intPool[0];
         shifts[intPool[0]] = intPool[1];
         shifts[intPool[1]] = intPool[13];
         shifts[intPool[13]] = intPool[18];
         parallaxShifts = shifts;
      }
      // Minimal graphics drops all images, puts every layer top at the view bottom and places only
      // the sprite positions, then returns before the scene's background color is read.
      if (GameController.minimalGraphics) {
         backgroundColor = intPool[2];
         layerImages = null;
         layerWidths = new int[intPool[18]];
         driftSprite = null;
         fixedSprite = null;
         layersReady = intPool[2] != 0;
         skyHeight = Game.viewHeight;
         baseY = Game.viewHeight;
         layer1Y = Game.viewHeight;
         layer2Y = Game.viewHeight;
         layer3Y = Game.viewHeight;
         layer0Y = Game.viewHeight;
         layer1AltY = Game.viewHeight;
         // The fixed sprite sits at a fixed fraction of the view width and a fraction of the sky
         // height.
         fixedSpriteX = intPool[13] * Game.viewWidth / intPool[18];
         fixedSpriteY = skyHeight / intPool[13];
         int[] xs = new int[intPool[1]];
         xs[intPool[2]] = Game.viewWidth / intPool[13];
         xs[intPool[0]] = intPool[1] * Game.viewWidth / intPool[13];
         driftX = xs;
         int[] ys = new int[intPool[1]];
         // The two drifting sprites sit around half the sky height, one pool-23 above it and one
         // pool-23 below.
         ys[intPool[2]] = skyHeight / intPool[1] - intPool[23];
         ys[intPool[0]] = skyHeight / intPool[1] + intPool[23];
         driftY = ys;
         return;
      }
      // Background color is read before loading, so it is set even if the image loading below
      // throws.
      backgroundColor = SceneData.backgroundColors[MainCanvas.sceneType];
      try {
         if (!lowGraphics) {
            layerImages = new Image[intPool[18]];
            layerWidths = new int[intPool[18]];
            for (int layer = intPool[2]; layer < intPool[18]; layer++) {
               // Each layer has its own try so a failed load leaves only that slot null with width
               // zero and the loop moves to the next layer; a variant equal to pool-9 means the
               // scene has no image there.
               try {
                  if (SceneData.layerVariants[MainCanvas.sceneType][layer] != intPool[9]) {
                     layerImages[layer] = loadImage(new StringBuilder(layerImagePrefix).append(layer).append(SceneData.layerVariants[MainCanvas.sceneType][layer])
                           .append(imageSuffix).toString());
                  }
               } catch (Exception e) {
               }
               if (layerImages[layer] != null) {
                  layerWidths[layer] = ScaledGraphics.imageWidth(layerImages[layer]);
               }
            }
            // Scene pool-14 uses the same alternate image for two layers, replacing whatever the
            // variant table loaded.
            if (MainCanvas.sceneType == intPool[14]) {
               layerImages[intPool[0]] = loadImage(alternateLayerImage);
               layerImages[intPool[1]] = loadImage(alternateLayerImage);
               layerWidths[intPool[0]] = ScaledGraphics.imageWidth(layerImages[intPool[0]]);
               layerWidths[intPool[1]] = ScaledGraphics.imageWidth(layerImages[intPool[1]]);
            }
            if (MainCanvas.sceneType == intPool[25]) {
               layerImages[intPool[13]] = loadImage(extraLayerImage);
               layerWidths[intPool[13]] = ScaledGraphics.imageWidth(layerImages[intPool[13]]);
            }
            // For scene pool-27 the base and upper layers stack from the screen bottom; without
            // touch the stack is raised by another pool-26 so it clears the screen bottom by that
            // amount.
            if (MainCanvas.sceneType == intPool[27]) {
               if (touchMode) {
                  layer1AltY = (layer0Y = screenHeight - ScaledGraphics.imageHeight(layerImages[intPool[2]])) - ScaledGraphics.imageHeight(layerImages[intPool[0]]);
               } else {
                  layer1AltY = (layer0Y = screenHeight - ScaledGraphics.imageHeight(layerImages[intPool[2]]) - intPool[26]) - ScaledGraphics.imageHeight(layerImages[intPool[0]]);
               }
            }
            // Scenes pool-6 with touch and pool-22 place the upper layer pool-12 lower than its
            // plain stacked position; pool-22 without touch also raises the stack by pool-35.
            if (MainCanvas.sceneType == intPool[6] && touchMode) {
               layer1AltY = (layer0Y = screenHeight - ScaledGraphics.imageHeight(layerImages[intPool[2]])) - ScaledGraphics.imageHeight(layerImages[intPool[0]]) + intPool[12];
            }
            if (MainCanvas.sceneType == intPool[22]) {
               if (touchMode) {
                  layer1AltY = (layer0Y = screenHeight - ScaledGraphics.imageHeight(layerImages[intPool[2]])) - ScaledGraphics.imageHeight(layerImages[intPool[0]]) + intPool[12];
               } else {
                  layer1AltY = (layer0Y = screenHeight - ScaledGraphics.imageHeight(layerImages[intPool[2]]) - intPool[35]) - ScaledGraphics.imageHeight(layerImages[intPool[0]])
                        + intPool[12];
               }
            }
         }
         // Scene types from 0 to pool-0 get the regular drift and fixed sprites; every other scene
         // starts with none.
         if (MainCanvas.sceneType >= 0 && MainCanvas.sceneType <= intPool[0]) {
            driftSprite = loadImage(driftSpriteName);
            fixedSprite = loadImage(fixedSpriteName);
         } else {
            driftSprite = null;
            fixedSprite = null;
         }
         if (MainCanvas.sceneType == intPool[1]) {
            driftSprite = loadImage(driftSpriteNameAlt);
            fixedSprite = loadImage(fixedSpriteNameAlt);
         }
         // These scenes show the drift sprite except on map pool-31; the fixed sprite keeps the
         // earlier choice.
         if (MainCanvas.sceneType == intPool[15] || MainCanvas.sceneType == intPool[24] || MainCanvas.sceneType == intPool[25]) {
            if (DataMap.mapId == intPool[31]) {
               driftSprite = null;
            } else {
               driftSprite = loadImage(driftSpriteName);
            }
         }
         // Scenes pool-32 and pool-6 use a third drift sprite, which drawScene also draws raised.
         if (sceneType == intPool[32] || sceneType == intPool[6]) {
            driftSprite = loadImage(driftSpriteNameThird);
         }
      } catch (Exception e) {
      }
      // Starts unset and is set only when layers are used; when lowGraphics is on the stacking
      // below is skipped and the layer tops keep their earlier values.
      layersReady = intPool[2] != 0;
      if (!lowGraphics) {
         layersReady = intPool[0] != 0;
         if (layerImages[intPool[2]] != null && layerImages[intPool[0]] != null && layerImages[intPool[1]] != null) {
            // The sky fills whatever the three lowest layers leave above them plus pool-24 of
            // overlap; it is recomputed only when all three images loaded.
            skyHeight = Game.viewHeight - (ScaledGraphics.imageHeight(layerImages[intPool[2]]) + ScaledGraphics.imageHeight(layerImages[intPool[0]]) + ScaledGraphics.imageHeight(layerImages[intPool[1]]))
                  + intPool[24];
         }
         // Each layer's top is the top of the layer below minus its own height, so a missing image
         // leaves that top from the previous scene.
         if (layerImages[intPool[2]] != null) {
            baseY = Game.viewHeight - ScaledGraphics.imageHeight(layerImages[intPool[2]]);
         }
         if (layerImages[intPool[0]] != null) {
            layer1Y = baseY - ScaledGraphics.imageHeight(layerImages[intPool[0]]);
         }
         if (layerImages[intPool[1]] != null) {
            layer2Y = layer1Y - ScaledGraphics.imageHeight(layerImages[intPool[1]]);
         }
         if (layerImages[intPool[13]] != null) {
            layer3Y = layer1Y - ScaledGraphics.imageHeight(layerImages[intPool[13]]) - intPool[14];
         }
         // Scenes in this range restack with the per-scene offsets. With viewHeight 200 and
         // heights 40, 30, 20 and 25 for the base, upper, back and far layers, middleOffset 10,
         // backOffset 0 and farOffset 5: layer0Y 160, layer1AltY 160 - 30 + 10 = 140, layer3Y and
         // skyHeight 140 - 20 = 120, layer2Y 140 - 25 + 5 = 120.
         if (MainCanvas.sceneType >= intPool[1] && MainCanvas.sceneType <= intPool[32]) {
            int y;
            layer0Y = y = Game.viewHeight - ScaledGraphics.imageHeight(layerImages[intPool[2]]);
            if (layerImages[intPool[0]] != null) {
               y = y - ScaledGraphics.imageHeight(layerImages[intPool[0]]) + middleOffset;
            }
            layer1AltY = y;
            if (layerImages[intPool[13]] != null) {
               y = y - ScaledGraphics.imageHeight(layerImages[intPool[13]]) + backOffset;
            }
            layer3Y = y;
            skyHeight = y;
            if (layerImages[intPool[1]] != null) {
               layer2Y = layer1AltY - ScaledGraphics.imageHeight(layerImages[intPool[1]]) + farOffset;
            }
            // Scene pool-1 has no sky band, so the sky fill covers the whole screen height.
            if (MainCanvas.sceneType == intPool[1]) {
               skyHeight = screenHeight;
            }
         }
      }
      // Padding is the distance from a target line at a fixed fraction of the view height down to
      // the top of the upper layer. If the line is at 150 and the layer top is 120, every stacked
      // layer moves down 30; a layer top at 170 gives -20, clamped to zero.
      int padding;
      if (MainCanvas.sceneType >= intPool[1] && MainCanvas.sceneType <= intPool[25]) {
         padding = intPool[1] * Game.viewHeight / intPool[13] - layer1AltY;
      } else {
         padding = intPool[1] * Game.viewHeight / intPool[13] - layer1Y;
      }
      if (padding < 0) {
         padding = intPool[2];
      }
      if (DataMap.mapId == intPool[36] && DataMap.mapId == intPool[37]) {
         layer0Y += padding;
      }
      // The alternate upper layer only moves with the padding for scenes in this range; the other
      // tops below always move.
      if (MainCanvas.sceneType >= intPool[1] && MainCanvas.sceneType <= intPool[21]) {
         layer1AltY += padding;
      }
      skyHeight += padding;
      baseY += padding;
      layer1Y += padding;
      layer2Y += padding;
      layer3Y += padding;
      // Sprite positions are computed after the padding so they follow the shifted sky height.
      fixedSpriteX = intPool[13] * Game.viewWidth / intPool[18];
      fixedSpriteY = skyHeight / intPool[13];
      driftX = new int[intPool[1]];
      driftY = new int[intPool[1]];
      driftX[intPool[2]] = Game.viewWidth / intPool[13];
      driftY[intPool[2]] = skyHeight / intPool[1] - intPool[23];
      driftX[intPool[0]] = intPool[1] * Game.viewWidth / intPool[13];
      driftY[intPool[0]] = skyHeight / intPool[1] + intPool[23];
      // Scene pool-1 uses a larger set of drift positions, filling five of them across the view,
      // with the fixed sprite raised to a smaller fraction of the sky.
      if (MainCanvas.sceneType == intPool[1]) {
         fixedSpriteY = skyHeight / intPool[8];
         driftX = new int[intPool[8]];
         driftY = new int[intPool[8]];
         driftX[intPool[2]] = Game.viewWidth / intPool[13];
         driftY[intPool[2]] = skyHeight / intPool[13] - intPool[38];
         driftX[intPool[0]] = intPool[13] * Game.viewWidth / intPool[18];
         driftY[intPool[0]] = skyHeight / intPool[13] + intPool[25];
         driftX[intPool[1]] = Game.viewWidth / intPool[13] - intPool[6];
         driftY[intPool[1]] = skyHeight / intPool[13] + intPool[25];
         driftX[intPool[13]] = Game.viewWidth / intPool[6];
         driftY[intPool[13]] = skyHeight / intPool[1] + intPool[25];
         driftX[intPool[18]] = intPool[1] * Game.viewWidth / intPool[13] + intPool[39];
         driftY[intPool[18]] = skyHeight / intPool[13] + intPool[25];
      }
      // Last per-scene overrides run after padding so they win: scene pool-23 pins the base and
      // upper layer to the ground level, pool-14 puts the back layer directly above the far layer,
      // and pool-24 and pool-25 move the back layer to the top.
      if (!lowGraphics) {
         if (MainCanvas.sceneType == intPool[23]) {
            layer0Y = layer1AltY = Game.groundLevel - intPool[40];
         }
         if (MainCanvas.sceneType == intPool[14] && layerImages[intPool[13]] != null) {
            layer3Y = layer2Y - ScaledGraphics.imageHeight(layerImages[intPool[13]]);
         }
         if (MainCanvas.sceneType == intPool[24] || MainCanvas.sceneType == intPool[25]) {
            layer3Y = intPool[2];
         }
      }
   }

   /**
    * Fills every string field from its encoded bytes; the static initializer calls it before
    * anything reads them, and decodeString returns "" when a checksum fails.
    */
   private static void initStrings() {
      platformPropertyKey = decodeString(new byte[]{});
      platformPrefix = decodeString(new byte[]{});
      effectImagePrefix = decodeString(new byte[]{});
      imageSuffix = decodeString(new byte[]{});
      loadingImageName = decodeString(new byte[]{});
      touchImagePrefix = decodeString(new byte[]{});
      lowGraphicsRecord = decodeString(new byte[]{12, -80, 11, -76, 116, -26, 119, 78, -64, 74, 0, -12});
      reportPrefix = decodeString(new byte[]{});
      reportSuffixOff = decodeString(new byte[]{});
      reportSuffixOn = decodeString(new byte[]{});
      layerImagePrefix = decodeString(new byte[]{});
      alternateLayerImage = decodeString(new byte[]{});
      extraLayerImage = decodeString(new byte[]{});
      driftSpriteName = decodeString(new byte[]{});
      fixedSpriteName = decodeString(new byte[]{});
      driftSpriteNameAlt = decodeString(new byte[]{});
      fixedSpriteNameAlt = decodeString(new byte[]{});
      driftSpriteNameThird = decodeString(new byte[]{});
      countdownPrefix = decodeString(new byte[]{});
      confirmLabelPrefix = decodeString(new byte[]{});
      imagePathPrefixTwo = decodeString(new byte[]{});
      imagePathPrefixOne = decodeString(new byte[]{});
      extraEffectImagePrefix = decodeString(new byte[]{});
      firstOptionLabel = decodeString(new byte[]{});
      secondOptionLabel = decodeString(new byte[]{});
      intPoolSource = decodeString(new byte[]{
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
    * Opens the shared dialog with only a close entry whose action pool-53 comes back to onEvent,
    * and routes input to the dialog by making it the active overlay.
    */
   public static void showMessage(String text) {
      dialog.mode = intPool[2];
      dialog.open(text, null, new MenuEntry(StringTable.closeLabel, instance, intPool[53], null), null);
      activeOverlay = dialog;
   }

   /**
    * Puts the text panels back in input mode pool-51 and removes the overlay; the null checks
    * cover the time before initScreens creates the panels, and the popup menu is left alone.
    */
   public static void clearOverlays() {
      if (textInput != null) {
         textInput.panel.setInputMode(intPool[51]);
      }
      if (messageBox != null) {
         messageBox.topPanel.setInputMode(intPool[51]);
         messageBox.bottomPanel.setInputMode(intPool[51]);
      }
      activeOverlay = null;
   }

   /**
    * Draws the current frame of each busy effect slot, skipping slots whose position falls outside
    * the view tested by isInsideScreen.
    */
   public final void drawBackgroundTiles(ScaledGraphics g) {
      if (!lowGraphics) {
         for (int slot = intPool[2]; slot < intPool[1]; slot++) {
            if (effectFrame[slot] != intPool[9] && isInsideScreen(effectX[slot], effectY[slot])) {
               g.drawScaledImage(effectFrames[slot][effectFrame[slot]], effectX[slot], effectY[slot], intPool[13]);
            }
         }
      }
   }

   /**
    * Builds the prefix, version and build id joined by ':' and, only on a matched platform,
    * appends the suffix chosen by reportFlag before sending it through the shared Connection.
    */
   public static void reportScreen(int screen) {
      String message = new StringBuilder(reportPrefix).append(GameMidlet.version).append(":").append(GameMidlet.buildId).toString();
      if (platformMatched) {
         if (!reportFlag) {
            message = message + reportSuffixOff;
         } else {
            message = message + reportSuffixOn;
         }
      }
      Connection.getInstance().send(message);
   }

   /**
    * Same waiting dialog as showLoading with the string table's wait text.
    */
   public static void showSplash() {
      showLoading(StringTable.waitText);
   }

   /**
    * Packs the id and then the value into the accept entry's data; onEvent's 8883 case reads such
    * a vector with element 0 as a Short and element 1 as a String, so the order matters.
    */
   public final void showChoice(String acceptLabel, String cancelLabel, short id, String value, String text) {
      SyncVector args;
      (args = new SyncVector()).addElement(id);
      args.addElement(value);
      dialog.open(text, new MenuEntry(acceptLabel, this, intPool[55], args), null, new MenuEntry(cancelLabel, this, intPool[52], null));
      activeOverlay = dialog;
   }

   /**
    * Tests world coordinates against the camera rectangle with all edges inclusive and the bottom
    * extended by pool-46. With cameraX 100 and viewWidth 240, x 99 and 341 are outside while 100
    * and 340 pass the horizontal tests.
    */
   public static boolean isInsideScreen(int x, int y) {
      if (x < Game.cameraX) {
         return intPool[2] != 0;
      }
      if (x > Game.cameraX + Game.viewWidth) {
         return intPool[2] != 0;
      }
      if (y < Game.cameraY) {
         return intPool[2] != 0;
      }
      if (y <= Game.cameraY + Game.viewHeight + intPool[46]) {
         return intPool[0] != 0;
      }
      return intPool[2] != 0;
   }

   public static void showPopup(String text, MenuEntry entry) {
      dialog.open(text, null, entry, null);
      activeOverlay = dialog;
   }

   /**
    * Release callback: ends the press, marks the release for one frame until clearMarks, resets
    * Screen.focusIndex to pool-9 and keeps the lift position.
    */
   @Override
   protected final void onPointerReleased(int x, int y) {
      pointerDown = intPool[2] != 0;
      pointerReleased = intPool[0] != 0;
      Screen.focusIndex = intPool[9];
      pointerX = x;
      pointerY = y;
   }

   /**
    * Clears the request first so a failure does not make run() retry the reset every frame. The
    * menu screen is activated before the game state is torn down, and setLevel rebuilds the
    * background for DataMap.sceneId before the entity lists are emptied. An exception in any step
    * skips the steps after it without reporting.
    */
   public void resetGame() {
      resetRequested = intPool[2] != 0;
      menuScreen.activate();
      try {
         Creature.resetStatics();
         Game.resetState();
         Game.clearImages();
         clearOverlays();
         StatusBar.reset();
         Game.setActive(intPool[0] != 0);
         Game.cameraX = intPool[12];
         setLevel(DataMap.sceneId);
         Game.entities.removeAllElements();
         Game.pickups.removeAllElements();
         Game.particles.removeAllElements();
         Game.floatingTexts.removeAllElements();
         Creature.game = null;
         return;
      } catch (Exception e) {
         return;
      }
   }

   /**
    * Counts down only while flashing; when flashTimer falls below zero flashing ends and drawScene
    * stops the alternating fill.
    */
   public static void tickBonusTimer() {
      if (flashing && (flashTimer -= intPool[0]) < 0) {
         flashing = intPool[2] != 0;
      }
   }

   /**
    * Pointer press callback: starts a press and a possible tap, records the input time for the
    * idle logic, and stores the start point used by setBounds.
    */
   @Override
   protected final void setOffset(int x, int y) {
      pointerDown = intPool[0] != 0;
      tapPending = intPool[0] != 0;
      lastInputTime = System.currentTimeMillis();
      pressX = x;
      pressY = y;
      pointerX = x;
      pointerY = y;
   }

   /**
    * Key release callback, mirroring setAlpha: it clears lastKey and the held flag for the key's
    * slot, and for most keys also marks keyReleased. 48 to 57 are the MIDP number keys, 35 pound
    * and 42 star. The gated digits only clear when the game view is current with hotkeys on and
    * the guide inactive, so if that state changes between press and release the held flag stays
    * until clearKeyStates.
    */
   @Override
   protected final void setAngle(int keyCode) {
      lastKey = intPool[2];
      switch (keyCode) {
      case -39:
      case -2:
         keyHeld[intPool[23]] = intPool[2] != 0;
         return;
      case -38:
      case -1:
         keyHeld[intPool[1]] = intPool[2] != 0;
         return;
      case -22:
      case -7:
         keyHeld[intPool[32]] = intPool[2] != 0;
         keyReleased[intPool[32]] = intPool[0] != 0;
         return;
      case -21:
      case -6:
         keyHeld[intPool[25]] = intPool[2] != 0;
         keyReleased[intPool[25]] = intPool[0] != 0;
         return;
      case -5:
      case 10:
         keyHeld[intPool[8]] = intPool[2] != 0;
         keyReleased[intPool[8]] = intPool[0] != 0;
         return;
      // These directional codes only drop the held flag and record no release.
      case -4:
         keyHeld[intPool[21]] = intPool[2] != 0;
         return;
      case -3:
         keyHeld[intPool[18]] = intPool[2] != 0;
         return;
      case 35:
         keyHeld[intPool[24]] = intPool[2] != 0;
         keyReleased[intPool[24]] = intPool[0] != 0;
         return;
      case 42:
         keyHeld[intPool[14]] = intPool[2] != 0;
         keyReleased[intPool[14]] = intPool[0] != 0;
         return;
      case 48:
         keyHeld[intPool[2]] = intPool[2] != 0;
         keyReleased[intPool[2]] = intPool[0] != 0;
         return;
      case 49:
         if (currentScreen == Game.current && hotkeysEnabled && !GuideOverlay.getInstance().active) {
            keyHeld[intPool[0]] = intPool[2] != 0;
            keyReleased[intPool[0]] = intPool[0] != 0;
         }
         return;
      case 50:
         if (currentScreen == Game.current && hotkeysEnabled && !GuideOverlay.getInstance().active) {
            keyHeld[intPool[1]] = intPool[2] != 0;
            keyReleased[intPool[1]] = intPool[0] != 0;
         }
         return;
      case 51:
         if (currentScreen == Game.current && hotkeysEnabled && !GuideOverlay.getInstance().active) {
            keyHeld[intPool[13]] = intPool[2] != 0;
            keyReleased[intPool[13]] = intPool[0] != 0;
         }
         return;
      case 52:
         if (currentScreen == Game.current && hotkeysEnabled && !GuideOverlay.getInstance().active) {
            keyHeld[intPool[18]] = intPool[2] != 0;
            keyReleased[intPool[18]] = intPool[0] != 0;
         }
         return;
      case 53:
         if (currentScreen == Game.current && hotkeysEnabled && !GuideOverlay.getInstance().active) {
            keyHeld[intPool[8]] = intPool[2] != 0;
            keyReleased[intPool[8]] = intPool[0] != 0;
         }
         break;
      case 54:
         if (currentScreen == Game.current && hotkeysEnabled && !GuideOverlay.getInstance().active) {
            keyHeld[intPool[21]] = intPool[2] != 0;
            keyReleased[intPool[21]] = intPool[0] != 0;
         }
         return;
      case 55:
         keyHeld[intPool[15]] = intPool[2] != 0;
         keyReleased[intPool[15]] = intPool[0] != 0;
         return;
      case 56:
         if (currentScreen == Game.current && hotkeysEnabled && !GuideOverlay.getInstance().active) {
            keyHeld[intPool[23]] = intPool[2] != 0;
            keyReleased[intPool[23]] = intPool[0] != 0;
         }
         return;
      case 57:
         keyHeld[intPool[34]] = intPool[2] != 0;
         keyReleased[intPool[34]] = intPool[0] != 0;
         return;
      default:
         break;
      }
   }

   /**
    * Advances each busy effect slot one step: slot 0 drifts left, the others drift right, and all
    * rise. A slot whose frame reaches pool-8 is freed, though its position still moves on that
    * step.
    */
   public final void updateTiles() {
      if (!lowGraphics) {
         for (int slot = intPool[2]; slot < intPool[1]; slot++) {
            if (effectFrame[slot] != intPool[9]) {
               effectFrame[slot] += intPool[0];
               if (effectFrame[slot] >= intPool[8]) {
                  effectFrame[slot] = intPool[9];
               }
               if (slot == 0) {
                  effectX[slot] -= intPool[0];
               } else {
                  effectX[slot] += intPool[0];
               }
               effectY[slot] -= intPool[0];
            }
         }
      }
   }

   /**
    * Builds the canvas on first use; the constructor itself also stores instance.
    */
   public static MainCanvas getInstance() {
      if (instance == null) {
         instance = new MainCanvas();
      }
      return instance;
   }

   /**
    * Accept carries value with action pool-54 and cancel uses pool-52; both call back into
    * onEvent.
    */
   public final void showDialog(String acceptLabel, String cancelLabel, String value, String text) {
      dialog.open(text, new MenuEntry(acceptLabel, this, intPool[54], value), null, new MenuEntry(cancelLabel, this, intPool[52], null));
      activeOverlay = dialog;
   }

   /**
    * Drag callback: once the pointer has moved pool-14 or more from the press point on either axis
    * the press no longer counts as a tap, and each move is stored in the next touchTrail slot.
    */
   @Override
   protected final void setBounds(int x, int y) {
      if (Trig.abs(x - pressX) >= intPool[14] || Trig.abs(y - pressY) >= intPool[14]) {
         tapPending = intPool[2] != 0;
      }
      pointerX = x;
      pointerY = y;
      if ((touchTrailIndex += intPool[0]) > intPool[13]) {
         touchTrailIndex = intPool[2];
      }
      touchTrail[touchTrailIndex] = new Bounds(x, y);
   }

   /**
    * Modal waiting dialog with no entries; modal is set after open, so whatever open sets for
    * modal is overridden.
    */
   public static void showNewGame() {
      dialog.mode = intPool[51];
      dialog.open(StringTable.waitText, null, null, null);
      activeOverlay = dialog;
      dialog.modal = intPool[0] != 0;
   }

   /**
    * Shows text with only an OK entry, action pool-52, which onEvent does not handle itself, so
    * the dialog's entry handling decides what closes it.
    */
   public static void showLoadError(String text) {
      dialog.open(text, null, new MenuEntry(StringTable.okLabel, instance, intPool[52], null), null);
      activeOverlay = dialog;
   }

   /**
    * Clears every press edge and the release flag, so a press or release is seen only until the
    * next call.
    */
   public static void clearMarks() {
      for (int index = intPool[2]; index < intPool[27]; index++) {
         keyPressed[index] = intPool[2] != 0;
      }
      pointerReleased = intPool[2] != 0;
   }

   /**
    * Same modal, button-free dialog as showNewGame with caller text.
    */
   public static void showNotice(String text) {
      dialog.mode = intPool[51];
      dialog.open(text, null, null, null);
      activeOverlay = dialog;
      dialog.modal = intPool[0] != 0;
   }

   /**
    * Places the OK entry near the bottom middle of the screen and sends the caller's action to
    * onEvent when chosen.
    */
   public static void showTimedMenu(String text, int action, Object data) {
      dialog.open(text, null, new MenuEntry(StringTable.okLabel, instance, action, null, screenWidth / intPool[1] - intPool[38], screenHeight - intPool[40]), null);
      activeOverlay = dialog;
   }

   /**
    * Hits only while the pointer is down or has just been released, with all edges inclusive: for
    * x 10 and width 20, pointerX 10 and 30 hit and 31 misses.
    */
   public static boolean isPointerInRect(int x, int y, int width, int height) {
      if (!pointerDown && !pointerReleased) {
         return intPool[2] != 0;
      }
      if (pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height) {
         return intPool[0] != 0;
      }
      return intPool[2] != 0;
   }

   /**
    * Drops the scene images; drawScene then only fills the background color until setLevel loads
    * them again.
    */
   public static void clearCaches() {
      layerImages = null;
      driftSprite = null;
      fixedSprite = null;
   }

   /**
    * Key press callback. lastKey keeps only codes in the pool-36 to pool-41 and pool-42 to pool-43
    * ranges or four single codes. An active overlay takes the key and nothing else is marked.
    * Otherwise the current screen sees the key first, then the matching slot gets held and press
    * flags.
    */
   @Override
   protected final void setAlpha(int keyCode) {
      lastInputTime = System.currentTimeMillis();
      if (keyCode >= intPool[36] && keyCode <= intPool[41] || keyCode >= intPool[42] && keyCode <= intPool[43]
            || keyCode == intPool[14] || keyCode == intPool[23] || keyCode == intPool[32] || keyCode == intPool[44]) {
         lastKey = keyCode;
      }
      if (activeOverlay != null) {
         activeOverlay.onKey(keyCode);
         lastKey = intPool[2];
         return;
      }
      currentScreen.onKey(keyCode);
      switch (keyCode) {
      case -39:
      case -2:
         if (currentScreen instanceof Game) {
            Creature.getInstance();
         }
         keyHeld[intPool[23]] = intPool[0] != 0;
         keyPressed[intPool[23]] = intPool[0] != 0;
         return;
      case -38:
      case -1:
         if (currentScreen instanceof Game) {
            Creature.getInstance();
         }
         keyHeld[intPool[1]] = intPool[0] != 0;
         keyPressed[intPool[1]] = intPool[0] != 0;
         return;
      case -22:
      case -7:
         keyHeld[intPool[32]] = intPool[0] != 0;
         keyPressed[intPool[32]] = intPool[0] != 0;
         return;
      case -21:
      case -6:
         keyHeld[intPool[25]] = intPool[0] != 0;
         keyPressed[intPool[25]] = intPool[0] != 0;
         return;
      // The fire keys go to the guide first when it is showing and stop there; otherwise they
      // request a move toward the target when the game is not busy, then mark the slot.
      case -5:
      case 10:
         if (GuideOverlay.getInstance().active) {
            GuideOverlay.getInstance().onEvent(intPool[45], null);
            return;
         }
         if (currentScreen instanceof Game) {
            Creature.getInstance();
         }
         if (!Game.isBusy()) {
            GameController.moveToTarget(intPool[2] != 0);
         }
         keyHeld[intPool[8]] = intPool[0] != 0;
         keyPressed[intPool[8]] = intPool[0] != 0;
         return;
      case -4:
         if (currentScreen instanceof Game) {
            Creature.getInstance();
         }
         keyHeld[intPool[21]] = intPool[0] != 0;
         keyPressed[intPool[21]] = intPool[0] != 0;
         return;
      case -3:
         if (currentScreen instanceof Game) {
            Creature.getInstance();
         }
         keyHeld[intPool[18]] = intPool[0] != 0;
         keyPressed[intPool[18]] = intPool[0] != 0;
         return;
      case 35:
         keyHeld[intPool[24]] = intPool[0] != 0;
         keyPressed[intPool[24]] = intPool[0] != 0;
         return;
      case 42:
         keyHeld[intPool[14]] = intPool[0] != 0;
         keyPressed[intPool[14]] = intPool[0] != 0;
         return;
      case 48:
         keyHeld[intPool[2]] = intPool[0] != 0;
         keyPressed[intPool[2]] = intPool[0] != 0;
         return;
      case 49:
         if (currentScreen == Game.current && hotkeysEnabled && !GuideOverlay.getInstance().active) {
            keyHeld[intPool[0]] = intPool[0] != 0;
            keyPressed[intPool[0]] = intPool[0] != 0;
         }
         return;
      // Digits 2, 4, 5, 6 and 8 also require the game input not to be locked on press, while the
      // release callback does not check it.
      case 50:
         if (currentScreen == Game.current && hotkeysEnabled && !GuideOverlay.getInstance().active && !Game.inputLocked) {
            keyHeld[intPool[1]] = intPool[0] != 0;
            keyPressed[intPool[1]] = intPool[0] != 0;
         }
         return;
      case 51:
         if (currentScreen == Game.current && hotkeysEnabled && !GuideOverlay.getInstance().active) {
            keyHeld[intPool[13]] = intPool[0] != 0;
            keyPressed[intPool[13]] = intPool[0] != 0;
         }
         return;
      case 52:
         if (currentScreen == Game.current && hotkeysEnabled && !GuideOverlay.getInstance().active && !Game.inputLocked) {
            keyHeld[intPool[18]] = intPool[0] != 0;
            keyPressed[intPool[18]] = intPool[0] != 0;
         }
         return;
      case 53:
         if (currentScreen == Game.current && hotkeysEnabled && !GuideOverlay.getInstance().active && !Game.inputLocked) {
            keyHeld[intPool[8]] = intPool[0] != 0;
            keyPressed[intPool[8]] = intPool[0] != 0;
         }
         break;
      case 54:
         if (currentScreen == Game.current && hotkeysEnabled && !GuideOverlay.getInstance().active && !Game.inputLocked) {
            keyHeld[intPool[21]] = intPool[0] != 0;
            keyPressed[intPool[21]] = intPool[0] != 0;
         }
         return;
      case 55:
         keyHeld[intPool[15]] = intPool[0] != 0;
         keyPressed[intPool[15]] = intPool[0] != 0;
         return;
      case 56:
         if (currentScreen == Game.current && hotkeysEnabled && !GuideOverlay.getInstance().active && !Game.inputLocked) {
            keyHeld[intPool[23]] = intPool[0] != 0;
            keyPressed[intPool[23]] = intPool[0] != 0;
         }
         return;
      case 57:
         keyHeld[intPool[34]] = intPool[0] != 0;
         keyPressed[intPool[34]] = intPool[0] != 0;
         return;
      default:
         break;
      }
   }

   /**
    * Moves each drifting sprite right by pool-0 on frames divisible by a period that grows with
    * its index, so later sprites move less often. Past the right edge by a fraction of the sprite
    * width, a sprite re-enters the same distance beyond the left edge.
    */
   public static void advanceStrips() {
      if (!lowGraphics && driftSprite != null) {
         for (int index = intPool[2]; index < driftX.length; index++) {
            if (frameCount % (index + intPool[1] << intPool[13]) == 0) {
               driftX[index] += intPool[0];
               if (driftX[index] > Game.viewWidth + (ScaledGraphics.imageWidth(driftSprite) >> intPool[0])) {
                  driftX[index] = -(ScaledGraphics.imageWidth(driftSprite) >> intPool[0]);
               }
            }
         }
      }
   }

   /**
    * Each call starts another thread running run(), and every such loop works on the same static
    * state.
    */
   public final void startThread() {
      new Thread(this).start();
   }

   /**
    * Chooses the folder from the display mode: pool-1 and pool-0 use fixed prefixes, any other
    * mode uses ScaledGraphics.imageFolder. A failed load returns null, and callers check for that;
    * a null name becomes "null" through String.valueOf.
    */
   public static Image loadImage(String name) {
      String path;
      if (GameController.displayMode == intPool[1]) {
         path = imagePathPrefixTwo.concat(String.valueOf(name));
      } else if (GameController.displayMode == intPool[0]) {
         path = imagePathPrefixOne.concat(String.valueOf(name));
      } else {
         path = new StringBuilder("").append(ScaledGraphics.imageFolder).append(name).toString();
      }
      Image image = null;
      try {
         image = Image.createImage(path);
      } catch (Exception e) {
      }
      return image;
   }

   /**
    * Dispatches menu and dialog actions by number. Most cases close the overlay and send a request
    * through ServerSender. Cases that break instead of returning fall through to the ExtraMenu
    * comparisons at the end, and an action matching nothing does nothing.
    */
   @Override
   public final void onEvent(int action, Object data) {
      switch (action) {
      // 1608 and 16081 send the two message box fields, differing only in the flag byte, pool-2 or
      // pool-0.
      case 1608:
         ServerSender.getInstance().sendTextByte(messageBox.topPanel.getText(), messageBox.bottomPanel.getText(), (byte) intPool[2]);
         clearOverlays();
         return;
      case 1700:
         ServerSender.getInstance().sendShortTextTarget((short) intPool[12], textInput.panel.getText(), Game.targetId);
         clearOverlays();
         break;
      case 2024:
         Launcher.instance.open();
         return;
      // Closes the overlays and starts the resume task created in the constructor.
      case 8880:
         clearOverlays();
         resumeTask.start();
         return;
      case 8881:
         Messenger.sendMessage((String) data);
         activeOverlay = null;
         return;
      case 8882:
         activeOverlay = null;
         return;
      // Reads the vector that showChoice builds: element 0 is the short id, element 1 the text.
      case 8883: {
         short id = (Short) ((SyncVector) data).elementAt(intPool[2]);
         Messenger.sendMessageTo((String) ((SyncVector) data).elementAt(1), id);
         activeOverlay = null;
         return;
      }
      case 8884:
         clearOverlays();
         menuScreen.activate();
         return;
      // Ends the MIDlet and then exits the VM with status pool-9.
      case 8885:
         GameMidlet.instance.notifyDestroyed();
         System.exit(intPool[9]);
         return;
      // Asks for confirmation first; the exit entry carries action pool-58 and cancel pool-52.
      case 8886:
         showTwoOptions(StringTable.exitPrompt, new MenuEntry(StringTable.exitLabel, instance, intPool[58], null), new MenuEntry(StringTable.cancelLabel, instance, intPool[52], null));
         return;
      case 8887: {
         clearOverlays();
         int value = (Integer) data;
         ServerSender.getInstance().sendSelection(value);
         return;
      }
      case 8888: {
         int value = (Integer) data;
         ServerSender.getInstance().sendConfirmation(value);
         clearOverlays();
         return;
      }
      case 8889: {
         String text = (String) data;
         clearOverlays();
         ServerSender.getInstance().sendText(text);
         return;
      }
      case 8890:
         clearOverlays();
         ServerSender.getInstance().sendChoice((Integer) data);
         return;
      case 8891:
         ServerSender.getInstance().sendChoice(intPool[2]);
         activeOverlay = null;
         return;
      case 8898:
         GameMidlet.instance.notifyDestroyed();
         return;
      case 8899:
         SessionManager.relogin();
         return;
      case 9996:
         new UpdateDialog().show();
         return;
      case 10792:
         new UpdateDialog().show();
         return;
      case 16081:
         ServerSender.getInstance().sendTextByte(messageBox.topPanel.getText(), messageBox.bottomPanel.getText(), (byte) intPool[0]);
         clearOverlays();
         return;
      case 88810: {
         int value = (Integer) data;
         clearOverlays();
         ServerSender.getInstance().sendRequestO(value);
         return;
      }
      case 88811:
         clearOverlays();
         ServerSender.getInstance().sendRequestG();
         return;
      case 88812: {
         Creature creature = (Creature) data;
         clearOverlays();
         ServerSender.getInstance().sendRequestJ(creature.id);
         return;
      }
      case 88813: {
         clearOverlays();
         Task[] tasks = (Task[]) data;
         ServerSender.getInstance().sendUnitsSimple(tasks);
         return;
      }
      case 88814: {
         Task[] tasks = (Task[]) data;
         clearOverlays();
         ServerSender.getInstance().sendUnitsMove(tasks);
         return;
      }
      case 88815: {
         Game.getInstance();
         Game.reloadView();
         return;
      }
      case 88816:
         ServerSender.getInstance().sendPairText(messageBox.topPanel.getText(), messageBox.bottomPanel.getText());
         clearOverlays();
         return;
      // Sends the popup selection with the target's id, or pool-2 in its place when there is no
      // target.
      case 88817:
         if (Creature.getInstance().target != null) {
            ServerSender.getInstance().sendBytesFour((byte) intPool[2], Creature.getInstance().target.info.id, popupMenu.selectedIndex, intPool[2]);
            return;
         }
         ServerSender.getInstance().sendBytesFour((byte) intPool[2], intPool[2], popupMenu.selectedIndex, intPool[2]);
         return;
      case 88818: {
         short id = (Short) data;
         ServerSender.getInstance().sendShortTextB(id, textInput.panel.getText());
         clearOverlays();
         return;
      }
      case 88819: {
         short id = (Short) data;
         ServerSender.getInstance().sendRequestD(id);
         Game.getInstance().refreshItems();
         return;
      }
      // With no target nothing happens. An options array of at most pool-0 entries sends the
      // selection right away; a longer one replaces the popup items with the remaining options,
      // skipping the first, each carrying action pool-59 and the selected index as data.
      case 88820: {
         String[] options = (String[]) data;
         if (Creature.getInstance().target == null) {
            return;
         }
         Integer selected = new Integer(popupMenu.selectedIndex);
         if (options.length <= intPool[0]) {
            Cache.put("", intPool[0], Creature.getInstance().target);
            ServerSender.getInstance().sendBytesFour((byte) intPool[2], Creature.getInstance().target.info.id, selected.intValue(), intPool[2]);
            return;
         }
         SyncVector entries = new SyncVector();
         for (int index = intPool[2]; index < options.length - intPool[0]; index++) {
            entries.addElement(new MenuEntry(options[index + intPool[0]], instance, intPool[59], selected));
         }
         popupMenu.setItems(entries);
         popupMenu.selectFirstItem();
         return;
      }
      case 88821: {
         int value = (Integer) data;
         Cache.put("", intPool[0], Creature.getInstance().target);
         ServerSender.getInstance().sendBytesFour((byte) intPool[2], Creature.getInstance().target.info.id, value, popupMenu.selectedIndex);
         return;
      }
      case 88822: {
         Cache.put("", intPool[0], Creature.getInstance().target);
         ServerSender.getInstance().sendBytesFour((byte) intPool[2], Creature.getInstance().target.info.id, popupMenu.selectedIndex, intPool[2]);
         return;
      }
      case 88823:
         showLoadError(StringTable.notice1Text);
         return;
      case 88824:
         showLoadError(StringTable.notice2Text);
         return;
      case 88825:
         showLoadError(StringTable.notice3Text);
         return;
      case 88826:
         showLoadError(StringTable.notice4Text);
         return;
      case 88827:
         showLoadError(StringTable.notice5Text);
         return;
      case 88828:
         showLoadError(StringTable.notice6Text);
         return;
      // An empty field is ignored; otherwise the text and number are sent and a waiting dialog
      // opens.
      case 88829: {
         String text;
         if ((text = textInput.panel.getText()).equals("")) {
            return;
         }
         ServerSender.getInstance().sendTextIntD(text, ((Integer) data).intValue());
         showLoading(StringTable.waitText);
         return;
      }
      case 88830: {
         int value = (Integer) data;
         clearOverlays();
         ServerSender.getInstance().sendRequestB(value);
         return;
      }
      case 88831: {
         int value = (Integer) data;
         clearOverlays();
         ServerSender.getInstance().sendRequestN(value);
         return;
      }
      case 88832: {
         String text = textInput.panel.getText();
         clearOverlays();
         if (!text.equals("")) {
            ServerSender.getInstance().sendRequestE(text);
            return;
         }
         break;
      }
      // The amount must lie between 0 and the creature's money; a larger or negative amount queues
      // a message, and text that is not a number is silently dropped.
      case 88833: {
         String text = textInput.panel.getText();
         clearOverlays();
         if (!text.equals("")) {
            try {
               int amount = Integer.parseInt(text);
               if (Creature.getInstance().money >= amount && amount >= 0) {
                  ServerSender.getInstance().sendBytesSix(amount);
                  return;
               }
               DialogQueue.enqueueWithFont(StringTable.invalidAmountText, intPool[31], BitmapFont.smallFont);
               return;
            } catch (Exception e) {
               return;
            }
         }
         break;
      }
      // Text that is not a number and amounts of zero or less are silently dropped.
      case 88834: {
         String text = textInput.panel.getText();
         clearOverlays();
         if (!text.equals("")) {
            try {
               int amount;
               if ((amount = Integer.parseInt(text)) <= 0) {
                  return;
               }
               ServerSender.getInstance().sendAmount(amount);
               return;
            } catch (Exception e) {
               return;
            }
         }
         break;
      }
      // The count must be above zero and strictly below the item's quantity: with quantity 5,
      // counts 1 to 4 are sent and 5 shows the error. Text that is not a number counts as 0 and
      // also shows the error.
      case 88835: {
         int itemIndex = Integer.parseInt((String) data);
         int count;
         try {
            count = Integer.parseInt(textInput.panel.getText());
         } catch (NumberFormatException e) {
            count = 0;
         }
         activeOverlay = null;
         if (count > 0 && count < Creature.getInstance().items[itemIndex].quantity) {
            ServerSender.getInstance().sendPairQ(itemIndex, count);
            return;
         }
         showLoadError(StringTable.invalidCountText);
         return;
      }
      // Switches the text panel to input mode pool-21 and asks for a value whose confirm entry
      // sends action pool-60.
      case 88836:
         textInput.panel.setInputMode(intPool[21]);
         textInput.show(StringTable.enterValuePrompt, new MenuEntry(StringTable.confirmLabel, instance, intPool[60], null), intPool[0]);
         return;
      case 88837: {
         String text = textInput.panel.getText();
         clearOverlays();
         try {
            ServerSender.getInstance().sendBytesEight(Integer.parseInt(text.trim()));
            return;
         } catch (Exception e) {
            return;
         }
      }
      // Both fields need at least pool-21 characters and values of at least pool-61; short input,
      // low values and text that is not a number each show their own error.
      case 88838: {
         String first = messageBox.topPanel.getText().trim();
         String second = messageBox.bottomPanel.getText().trim();
         clearOverlays();
         if (first.length() >= intPool[21] && second.length() >= intPool[21]) {
            try {
               int firstValue = Integer.parseInt(first);
               int secondValue = Integer.parseInt(second);
               if (firstValue >= intPool[61] && secondValue >= intPool[61]) {
                  ServerSender.getInstance().sendPairR(firstValue, secondValue);
                  return;
               }
               showLoadError(StringTable.valueTooLowText);
               return;
            } catch (Exception e) {
               showLoadError(StringTable.invalidNumberText);
               return;
            }
         }
         showLoadError(StringTable.tooShortText);
         return;
      }
      // Checks the text parses as a number and then asks for confirmation with action pool-62
      // carrying the original text.
      case 88839: {
         String text = textInput.panel.getText();
         clearOverlays();
         try {
            Integer.parseInt(text);
            showConfirm(StringTable.confirmNumberPrompt, intPool[62], text, intPool[52], null);
            return;
         } catch (Exception e) {
            DialogQueue.enqueueWithFont(StringTable.notANumberText, intPool[31], BitmapFont.smallFont);
            return;
         }
      }
      case 88840: {
         Creature creature = (Creature) data;
         clearOverlays();
         ServerSender.getInstance().sendRequestM(creature.id);
         return;
      }
      case 88841: {
         Creature creature = (Creature) data;
         clearOverlays();
         ServerSender.getInstance().sendRequestY(creature.id);
         return;
      }
      case 88842:
         ServerSender.getInstance().sendRequestU();
         return;
      case 88843: {
         String text = textInput.panel.getText();
         clearOverlays();
         if (text.equals("")) {
            showLoadError(StringTable.emptyInputText);
            return;
         }
         ServerSender.getInstance().sendRequestC(text);
         return;
      }
      case 888181: {
         short id = (Short) data;
         ServerSender.getInstance().sendShortText((short) id, textInput.panel.getText());
         clearOverlays();
         return;
      }
      // Requires at least pool-21 characters; text that is not a number shows the invalid number
      // error.
      case 888361: {
         String text = textInput.panel.getText();
         clearOverlays();
         if (text.length() >= intPool[21] && !text.equals("")) {
            try {
               ServerSender.getInstance().sendCode(Integer.parseInt(text));
               return;
            } catch (Exception e) {
               showLoadError(StringTable.invalidNumberText);
               return;
            }
         }
         showLoadError(StringTable.tooShortText);
         return;
      }
      case 888391:
         try {
            clearOverlays();
            int value = Integer.parseInt((String) data);
            ServerSender.getInstance().sendRequestAC(value);
            return;
         } catch (Exception e) {
            return;
         }
      case 2042001:
         Launcher.instance.restart();
         return;
      // Rebuilds the screens for the current canvas size before setting up the main screen.
      case 2042002: {
         activeOverlay = null;
         initScreens();
         MainScreen.getInstance().setupCanvas();
         MainScreen.getInstance();
         return;
      }
      // Fills the popup with two entries whose actions are pool-56 and pool-57.
      case 13000712: {
         SyncVector entries;
         (entries = new SyncVector()).addElement(new MenuEntry(firstOptionLabel, instance, intPool[56], null));
         entries.addElement(new MenuEntry(secondOptionLabel, instance, intPool[57], null));
         popupMenu.setItems(entries);
         return;
      }
      case 13000713:
         return;
      case 13000714:
         return;
      default:
         break;
      }
      // Actions from ExtraMenu are compared last because their ids are fields rather than
      // constants.
      if (action == ExtraMenu.firstAction) {
         clearOverlays();
         ExtraMenu.runFirst();
         return;
      }
      if (action == ExtraMenu.secondAction) {
         clearOverlays();
         ExtraMenu.runSecond();
         return;
      }
      if (action == ExtraMenu.thirdAction) {
         clearOverlays();
         ExtraMenu.runThird();
         return;
      }
      if (action == ExtraMenu.closeAction) {
         activeOverlay = null;
         Launcher.pending = null;
         Launcher.refresh();
         return;
      }
   }

   /**
    * Same test as isPointerInRect, inclusive edges and only while pressed or just released.
    */
   public static boolean isPointerInRect2(int x, int y, int width, int height) {
      if (!pointerDown && !pointerReleased) {
         return intPool[2] != 0;
      }
      if (pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height) {
         return intPool[0] != 0;
      }
      return intPool[2] != 0;
   }

   /**
    * Adds the mover's offsets to the pointer first, so the rectangle is tested in the mover's
    * shifted content coordinates.
    */
   public static boolean isPointerInRectOffset(int x, int y, int width, int height, TileMover mover) {
      int offsetX = pointerX + mover.offsetX;
      int offsetY = mover.offsetY + pointerY;
      if (!pointerDown && !pointerReleased) {
         return intPool[2] != 0;
      }
      if (offsetX >= x && offsetX <= x + width && offsetY >= y && offsetY <= y + height) {
         return intPool[0] != 0;
      }
      return intPool[2] != 0;
   }

   public static void showConfirm(String text, int action, Object data, int cancelAction, Object cancelData) {
      confirmLabelPrefix.concat(String.valueOf(cancelAction));
      // The dialog gets an accept entry, a second entry with an empty label using the same action
      // and data, and a cancel entry with its own action and data.
      dialog.open(text, new MenuEntry(StringTable.acceptLabel, instance, action, data), new MenuEntry("", instance, action, data), new MenuEntry(StringTable.cancelLabel, instance, cancelAction, cancelData));
      activeOverlay = dialog;
   }

   /**
    * Draws one frame of the loading strip: the frame index is frameCount modulo pool-13, shifted
    * by pool-18 to give the source offset of a pool-22 square cell.
    */
   public static void drawFooter(int x, int y, ScaledGraphics g, boolean unused) {
      int frame = frameCount % intPool[13];
      g.drawScaledRegion(loadingImage, intPool[2], frame << intPool[18], intPool[22], intPool[22], intPool[2], x, y,
            intPool[13]);
   }

   /**
    * Lets the screen paint and update again and asks the loop to run resetGame on its next pass.
    */
   public final void resetRepaint() {
      suspended = intPool[2] != 0;
      resetRequested = intPool[0] != 0;
   }

   /**
    * Loads pool-13 extra effect images and creates two spark slots, both starting free, only when
    * lowGraphics is off.
    */
   private static void loadTileImages() {
      if (!lowGraphics) {
         effectImages = new Image[intPool[13]];
         for (int index = intPool[2]; index < intPool[13]; index++) {
            effectImages[index] = loadImage(new StringBuilder(extraEffectImagePrefix).append(index).append(imageSuffix).toString());
         }
         sparkX = new int[intPool[1]];
         sparkY = new int[intPool[1]];
         (sparkFrame = new int[intPool[1]])[intPool[2]] = sparkFrame[intPool[0]] = intPool[9];
      }
   }

   // every four characters of the source string pack into one int
   private static void initConstantTable() {
      String source = intPoolSource;
      int count = source.length() / 4;
      intPool = new int[count];
      for (int index = 0; index < count; index++) {
         // With characters 0x01, 0x02, 0x03 and 0x04 the entry is 0x01020304; characters beyond
         // the last full group of four are ignored.
         intPool[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8
               | source.charAt(index * 4 + 3);
      }
   }

   @Override
   protected final void paint(Graphics g) {
      try {
         scaledGraphics.graphics = g;
         if (currentScreen != null && !suspended) {
            currentScreen.paint(scaledGraphics);
            scaledGraphics.resetClip(intPool[2], intPool[2], screenWidth, screenHeight);
         }
         // Translating by the negative of the current translation returns the origin to the
         // top-left corner.
         scaledGraphics.translate(-scaledGraphics.translateX(), -scaledGraphics.translateY());
         scaledGraphics.resetClip(intPool[2], intPool[2], screenWidth, screenHeight);
         StatusBar.draw(scaledGraphics);
         if (activeOverlay != null) {
            activeOverlay.render(scaledGraphics);
         } else if (popupMenu.redrawNeeded) {
            popupMenu.paint(scaledGraphics);
         }
         Game.drawOverlay(scaledGraphics);
         if (countdown <= 0) {
            return;
         }
         PanelRenderer.drawButton(intPool[46], screenHeight - intPool[47], screenWidth - intPool[10], intPool[48], scaledGraphics);
         scaledGraphics.drawScaledRegion(loadingImage, intPool[2], frameCount % intPool[13] << intPool[18], intPool[22], intPool[22],
               intPool[2], halfWidth, screenHeight - intPool[49], intPool[13]);
         BitmapFont.defaultFont.drawString(scaledGraphics, new StringBuilder(countdownPrefix).append(countdown).append("").toString(), halfWidth, screenHeight - intPool[50],
               intPool[1]);
         return;
      } catch (Exception e) {
         return;
      }
   }

   /**
    * Returns the pool-0 result once 800 ms or more have passed since the last key or pointer press
    * and the pool-2 result before that; lastInputTime starts at zero, so before any input the
    * first case applies.
    */
   public static boolean recentInput() {
      if (System.currentTimeMillis() - lastInputTime >= 800L) {
         return intPool[0] != 0;
      }
      return intPool[2] != 0;
   }

   @Override
   public final void run() {
      try {
         Thread.sleep(10L);
      } catch (InterruptedException e) {
      }
      running = intPool[0] != 0;
      while (running) {
         try {
            long frameStart;
            // The !slowTick test makes the pulse last one frame: a frame at 790 ms raises it, the
            // next frame drops it, and it cannot rise again before lastSlowTick plus 780 ms.
            if ((frameStart = System.currentTimeMillis()) - lastSlowTick >= 780L && !slowTick) {
               lastSlowTick = frameStart;
               slowTick = intPool[0] != 0;
            } else {
               slowTick = intPool[2] != 0;
            }
            if (frameStart - lastLongTick >= 7800L && !longTick) {
               lastLongTick = frameStart;
               longTick = intPool[0] != 0;
            } else {
               longTick = intPool[2] != 0;
            }
            if (cooldown > 0) {
               cooldown -= intPool[0];
            }
            if ((Screen.animationTick += intPool[0]) >= intPool[10]) {
               Screen.animationTick = intPool[2];
            }
            // frameCount wraps after pool-11; only at the wrap does the loop check for 20000 ms
            // without input on the main menu and end the MIDlet.
            if ((frameCount += intPool[0]) > intPool[11]) {
               // quits when left idle on the main menu
               if (System.currentTimeMillis() - lastInputTime > 20000L && currentScreen == mainMenuScreen) {
                  GameMidlet.instance.notifyDestroyed();
               }
               frameCount = intPool[2];
            }
            // An overlay gets the update in place of the popup; the screen's update is skipped
            // while suspended but its tick still runs.
            if (currentScreen != null) {
               if (activeOverlay != null) {
                  activeOverlay.update();
               } else if (popupMenu.redrawNeeded) {
                  popupMenu.updateScroll();
                  popupMenu.processInput();
               }
               if (!suspended) {
                  currentScreen.update();
               }
               currentScreen.tick();
            }
            long now = System.currentTimeMillis();
            // The delayed action runs once after its due time; pending is cleared first so a
            // failing action does not run again, and ids of zero or below are skipped.
            if (DelayedAction.pending && now > DelayedAction.dueTime) {
               DelayedAction.pending = intPool[2] != 0;
               try {
                  if (DelayedAction.actionId > 0) {
                     Game.getInstance().onEvent(DelayedAction.actionId, null);
                  }
               } catch (Exception e) {
               }
            }
            // The status bar resets exactly when its timer counts down to zero.
            if (StatusBar.timer > 0 && (StatusBar.timer -= intPool[0]) == 0) {
               StatusBar.reset();
            }
            if (resetRequested) {
               resetGame();
            }
            Ticker.tick();
            Animator.update();
            ExtraMenu.update();
            // Steps at most once per 1000 ms; the step that reaches zero starts the session
            // worker.
            if (countdown > 0 && (countdownNow = System.currentTimeMillis()) - lastCountdownTick >= 1000L) {
               lastCountdownTick = countdownNow;
               if ((countdown -= intPool[0]) == 0) {
                  SessionManager.startWorker();
               }
            }
            // serviceRepaints blocks until the requested paint finishes, so the elapsed time
            // measured next includes drawing.
            GameCanvas.current.repaint();
            GameCanvas.current.serviceRepaints();
            long elapsed;
            // Sleeps the rest of GameController.thresholdMs, or 1 ms when the frame ran over: with
            // a 50 ms threshold, a 30 ms frame sleeps 20 and a 60 ms frame sleeps 1.
            GameController.recordFrameTime(elapsed = System.currentTimeMillis() - frameStart);
            long frameTime = GameController.thresholdMs;
            try {
               Thread.sleep(elapsed < frameTime ? frameTime - elapsed : 1L);
            } catch (InterruptedException e) {
            }
         } catch (Exception e) {
            try {
               Thread.sleep(1000L);
            } catch (InterruptedException e1) {
            }
         }
      }
   }

   /**
    * Side pool-0 uses slot pool-2 and any other side uses slot pool-0. The claim fails when that
    * slot is still animating or lowGraphics is on; otherwise the animation restarts at frame
    * pool-2 at the given point.
    */
   public final boolean claimSlot(int side, int x, int y) {
      if (lowGraphics) {
         return intPool[2] != 0;
      }
      int slot = side == intPool[0] ? intPool[2] : intPool[0];
      if (effectFrame[slot] != intPool[9]) {
         return intPool[2] != 0;
      }
      effectFrame[slot] = intPool[2];
      effectX[slot] = x;
      effectY[slot] = y;
      return intPool[0] != 0;
   }

   /**
    * Rereads the screen size and creates the menu screens and both text panels; onEvent's text
    * actions use textInput and messageBox without null checks, so this must run first.
    */
   public static void initScreens() {
      screenWidth = GameCanvas.current.getCols();
      screenHeight = GameCanvas.current.getRows();
      halfWidth = screenWidth / intPool[1];
      halfHeight = screenHeight / intPool[1];
      mainMenuScreen = new MainMenuScreen();
      menuScreen = new MenuScreen();
      new MainMenu();
      textInput = new TextPanel();
      messageBox = new MessageBox();
   }

   /**
    * Modal dialog with a close entry, action pool-52.
    */
   public static void showLoading(String text) {
      dialog.open(text, null, new MenuEntry(StringTable.closeLabel, instance, intPool[52], null), null);
      activeOverlay = dialog;
      dialog.modal = intPool[0] != 0;
   }

   // decodes an obfuscated string and checks its trailing 16-bit checksum
   private static String decodeString(byte[] data) {
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {}; // XOR key placeholder
      for (int index = 0; index < length; index++) {
         decoded[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff)
               & 0xff);
      }
      // The check is a rolling hash, multiplied by 31 and masked to 16 bits, compared with the
      // last two input bytes read big-endian: decoded bytes 65 and 66 give 65, then 65 * 31 + 66 =
      // 2081, expecting 0x08 then 0x21. A mismatch returns "".
      int checksum = 0;
      for (int index = 0; index < length; index++) {
         checksum = checksum * 31 + (decoded[index] & 0xff) & 0xffff;
      }
      if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }
      try {
         // Bytes that do not form valid UTF-8 also give "".
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   /**
    * Left and right entries with no middle one.
    */
   public static void showTwoOptions(String text, MenuEntry left, MenuEntry right) {
      dialog.open(text, left, null, right);
      activeOverlay = dialog;
   }

   public static boolean isPointerInRect3(int x, int y, int width, int height) {
      int worldX = pointerX + Game.cameraX;
      int worldY = Game.cameraY + pointerY;
      if (!pointerDown && !pointerReleased) {
         return intPool[2] != 0;
      }
      if (worldX >= x && worldX <= x + width && worldY >= y && worldY <= y + height) {
         return intPool[0] != 0;
      }
      return intPool[2] != 0;
   }

   /**
    * Takes spark slot pool-2 when it is free and falls back to slot pool-0, so the claim fails
    * only when both slots are busy or lowGraphics is on.
    */
   public static boolean claimGridSlot(int x, int y) {
      if (lowGraphics) {
         return intPool[2] != 0;
      }
      int slot = sparkFrame[intPool[2]] == intPool[9] ? intPool[2] : intPool[0];
      if (sparkFrame[slot] != intPool[9]) {
         return intPool[2] != 0;
      }
      sparkFrame[slot] = intPool[2];
      sparkX[slot] = x;
      sparkY[slot] = y;
      return intPool[0] != 0;
   }

   /**
    * Chooses the background: minimal graphics and display modes pool-0 and pool-1 fill the view
    * with color pool-2, flashing alternates two fills, and without ready layers the scene color
    * fills the view. Tile loops start at minus the shifted camera offset modulo the tile width:
    * with width 120, shift 2 and cameraX 500, 125 % 120 = 5, so tiles start at -5 and land at -5,
    * 115 and 235 in a 240-wide view.
    */
   public static void drawScene(ScaledGraphics g) {
      if (GameController.minimalGraphics) {
         g.setColor(intPool[2]);
         g.fillRect(intPool[2], intPool[2], Game.viewWidth, Game.viewHeight);
         return;
      }
      if (GameController.displayMode != intPool[0] && GameController.displayMode != intPool[1]) {
         if (flashing) {
            // The flash fill switches between color pool-16 and color pool-2 according to
            // frameCount modulo pool-14.
            if (frameCount % intPool[14] > intPool[15]) {
               g.setColor(intPool[16]);
            } else {
               g.setColor(intPool[2]);
            }
            g.fillRect(intPool[2], intPool[2], Game.viewWidth, Game.viewHeight);
            return;
         }
         if (layersReady && !lowGraphics && layerImages != null) {
            g.setColor(backgroundColor);
            g.fillRect(intPool[2], intPool[2], Game.viewWidth, skyHeight);
            // First range draws fixed-step tiles far to near: base, upper and back layers, then
            // the sprites, and the far layer last over them.
            if (sceneType >= 0 && sceneType <= intPool[0]) {
               if (layerImages[intPool[2]] != null) {
                  for (int x = -((Game.cameraX >> intPool[0]) % intPool[17]); x < Game.viewWidth; x += 24) {
                     g.drawScaledImage(layerImages[intPool[2]], x, baseY, intPool[2]);
                  }
               }
               if (layerImages[intPool[0]] != null) {
                  for (int x = -((Game.cameraX >> intPool[1]) % intPool[17]); x < Game.viewWidth; x += 24) {
                     g.drawScaledImage(layerImages[intPool[0]], x, layer1Y, intPool[2]);
                  }
               }
               if (layerImages[intPool[13]] != null) {
                  for (int x = -((Game.cameraX >> intPool[18]) % intPool[19]); x < Game.viewWidth; x += 64) {
                     g.drawScaledImage(layerImages[intPool[13]], x, layer3Y, intPool[2]);
                  }
               }
               if (fixedSprite != null) {
                  g.drawScaledImage(fixedSprite, fixedSpriteX, fixedSpriteY, intPool[13]);
               }
               if (driftSprite != null) {
                  for (int index = intPool[2]; index < intPool[1]; index++) {
                     g.drawScaledImage(driftSprite, driftX[index], driftY[index], intPool[13]);
                  }
               }
               if (layerImages[intPool[1]] != null) {
                  for (int x = -((Game.cameraX >> intPool[13]) % intPool[20]); x < Game.viewWidth; x += 192) {
                     g.drawScaledImage(layerImages[intPool[1]], x, layer2Y, intPool[2]);
                  }
                  return;
               }
            } else if (sceneType >= intPool[1] && sceneType <= intPool[21]) {
               if (fixedSprite != null) {
                  g.drawScaledImage(fixedSprite, fixedSpriteX, fixedSpriteY, intPool[13]);
               }
               if (driftSprite != null) {
                  for (int index = intPool[2]; index < driftX.length; index++) {
                     g.drawScaledImage(driftSprite, driftX[index], driftY[index], intPool[13]);
                  }
               }
               if (sceneType != intPool[1]) {
                  if (layerImages[intPool[13]] != null) {
                     for (int x = -((Game.cameraX >> parallaxShifts[intPool[13]]) % layerWidths[intPool[13]]); x < Game.viewWidth; x += layerWidths[intPool[13]]) {
                        g.drawScaledImage(layerImages[intPool[13]], x, layer3Y, intPool[2]);
                     }
                  }
                  if (layerImages[intPool[1]] != null) {
                     for (int x = -((Game.cameraX >> parallaxShifts[intPool[1]]) % layerWidths[intPool[1]]); x < Game.viewWidth; x += layerWidths[intPool[1]]) {
                        g.drawScaledImage(layerImages[intPool[1]], x, layer2Y, intPool[2]);
                     }
                  }
                  if (layerImages[intPool[0]] != null) {
                     for (int x = -((Game.cameraX >> parallaxShifts[intPool[0]]) % layerWidths[intPool[0]]); x < Game.viewWidth; x += layerWidths[intPool[0]]) {
                        g.drawScaledImage(layerImages[intPool[0]], x, layer1AltY, intPool[2]);
                     }
                  }
                  if (layerImages[intPool[2]] != null) {
                     for (int x = -((Game.cameraX >> parallaxShifts[intPool[2]]) % layerWidths[intPool[2]]); x < Game.viewWidth; x += layerWidths[intPool[2]]) {
                        g.drawScaledImage(layerImages[intPool[2]], x, layer0Y, intPool[2]);
                     }
                     return;
                  }
               }
            } else if (sceneType >= intPool[15] && sceneType <= intPool[22]) {
               g.setColor(backgroundColor);
               g.fillRect(intPool[2], intPool[2], Game.viewWidth, Game.viewHeight);
               if (sceneType != intPool[23] && layerImages[intPool[13]] != null) {
                  for (int x = -((Game.cameraX >> parallaxShifts[intPool[13]]) % layerWidths[intPool[13]]); x < Game.viewWidth; x += layerWidths[intPool[13]]) {
                     if (sceneType != intPool[24] && sceneType != intPool[25]) {
                        g.drawScaledImage(layerImages[intPool[13]], x, layer3Y, intPool[2]);
                     } else {
                        g.drawScaledImage(layerImages[intPool[13]], x, Game.viewHeight - ScaledGraphics.imageHeight(layerImages[intPool[13]]), intPool[2]);
                     }
                  }
               }
               if (sceneType != intPool[23] && sceneType != intPool[24] && sceneType != intPool[25]
                     && layerImages[intPool[1]] != null) {
                  if (DataMap.mapId == intPool[26]) {
                     g.drawScaledImage(layerImages[intPool[1]], Game.viewWidth, layer2Y, intPool[2]);
                  } else {
                     for (int x = -((Game.cameraX >> parallaxShifts[intPool[1]]) % layerWidths[intPool[1]]); x < Game.viewWidth; x += layerWidths[intPool[1]]) {
                        if (sceneType == intPool[27]) {
                           g.drawScaledImage(layerImages[intPool[1]], x, layer2Y + intPool[25], intPool[2]);
                        } else {
                           g.drawScaledImage(layerImages[intPool[1]], x, layer2Y, intPool[2]);
                        }
                     }
                  }
               }
               if (sceneType != intPool[24] && sceneType != intPool[25] && layerImages[intPool[0]] != null
                     && DataMap.mapId != intPool[28]) {
                  for (int x = -((Game.cameraX >> parallaxShifts[intPool[0]]) % layerWidths[intPool[0]]); x < Game.viewWidth; x += layerWidths[intPool[0]]) {
                     g.drawScaledImage(layerImages[intPool[0]], x, layer1AltY, intPool[2]);
                  }
               }
               // Maps pool-26 and pool-29 get a solid color band of pool-30 starting pool-31 below
               // the base layer's top, drawn before the base layer.
               if (DataMap.mapId == intPool[26] || DataMap.mapId == intPool[29]) {
                  g.setColor(intPool[30]);
                  g.fillRect(intPool[2], layer0Y + intPool[31], Game.viewWidth, Game.viewHeight);
               }
               if (layerImages[intPool[2]] != null) {
                  for (int x = -((Game.cameraX >> parallaxShifts[intPool[2]]) % layerWidths[intPool[2]]); x < Game.viewWidth; x += layerWidths[intPool[2]]) {
                     g.drawScaledImage(layerImages[intPool[2]], x, layer0Y, intPool[2]);
                  }
               }
               if (driftSprite != null) {
                  // Scenes pool-32 and pool-6 draw the third drift sprite pool-33 higher than its
                  // stored positions.
                  if (sceneType != intPool[32] && sceneType != intPool[6]) {
                     for (int index = intPool[2]; index < intPool[1]; index++) {
                        g.drawScaledImage(driftSprite, driftX[index], driftY[index], intPool[13]);
                     }
                     return;
                  }
                  for (int index = intPool[2]; index < intPool[1]; index++) {
                     g.drawScaledImage(driftSprite, driftX[index], driftY[index] - intPool[33], intPool[13]);
                  }
                  return;
               }
            }
            return;
         }
         // Reached when the layers are not ready or not loaded: a plain fill with the scene color.
         g.setColor(backgroundColor);
         g.fillRect(intPool[2], intPool[2], Game.viewWidth, Game.viewHeight);
         return;
      }
      g.setColor(intPool[2]);
      g.fillRect(intPool[2], intPool[2], Game.viewWidth, Game.viewHeight);
   }
}
