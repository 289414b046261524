/*
 * Runs as the game's canvas and main-loop singleton. The constructor sizes the screen and loads
 * shared images. Key and pointer callbacks record input into static flag arrays and pointer
 * fields. run ticks the current screen or dialog and repaints at a paced frame rate. setLevel
 * derives layer images and vertical bar positions for a level, which paintBackdrop then draws as
 * camera-scrolled tiles, while small slot arrays animate short-lived sprites. handle receives
 * button action codes and mostly reads dialog text fields, sends a packet and closes the dialog.
 * Many numeric values, including booleans formed by comparing an entry with zero, are read from
 * consts, so every method depends on class initialization having finished.
 */
package game10;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Clock extends Painter implements Callback, Runnable {
   /**
    * One wrapper is reused for every frame; paint swaps the platform Graphics into it before
    * drawing anything, so renderers must not keep the wrapper's graphics between frames.
    */
   private ScaledGraphics drawContext = new ScaledGraphics();
   /**
    * Set by startNewRound and cleared at the start of decayStorm; the run loop checks it once per
    * iteration, so the level reset it triggers always runs on the loop thread, not on the caller's
    * thread.
    */
   private boolean pendingTick = false;
   /**
    * cloudX, cloudY and cloudFrame are parallel per-slot arrays used by trySetTouch,
    * advanceTouchTrail and paintSprites; a frame equal to consts[9] marks a slot as free, any
    * other value is the current animation frame.
    */
   private int[] cloudX;
   private int[] cloudY;
   private int[] cloudFrame;
   /**
    * Assigned in the constructor and read by the static dialog helpers as the callback for their
    * buttons, so those helpers need a constructed instance before they run.
    */
   public static Clock instance;
   public static Effects2 resourceLoader;
   public static MenuList chatPanel;
   public static InfoDialog rightPanel;
   public static ChoiceDialog leftPanel;
   /**
    * A single MessageBox shared by every show helper; each call overwrites its message and buttons
    * and makes it activeDialog, so opening one dialog replaces whatever it showed before.
    */
   public static MessageBox screenStack;
   /**
    * While non-null it takes key presses instead of currentScreen's key switch, is updated instead
    * of chatPanel, and is painted on top; clearPending and several handle cases set it back to
    * null to close it.
    */
   public static Entity activeDialog;
   public static GameScreen3 currentScreen;
   public static Image shakeImage;
   public static Image coinImage;
   public static Image[] frameImages;
   public static Image[] extraImages;
   /**
    * screenWidth, screenHeight and the half values are set in the constructor and again in
    * createScreens; the half values are the dimensions divided by consts[1].
    */
   public static int screenWidth;
   public static int screenHeight;
   public static int halfWidth;
   public static int halfHeight;
   public static MenuRenderer menuScreen;
   public static StartScreen worldScreen;
   public static SlotMenu profileScreen;
   private static PlayScreen touchHandler;
   private static Image bgImage;
   private static Image overlayImage;
   private static Image fontImage;
   private static Image[] layerImages;
   /**
    * Indexed by slot row and frame; being static and null-checked in the constructor, it is loaded
    * at most once even if several instances are constructed.
    */
   private static Image[][] tileImages;
   private static Image[] cloudImages;
   /**
    * Per-layer right-shift amounts applied to World.cameraX in paintBackdrop; a larger shift makes
    * that layer move more slowly than the camera.
    */
   private static int[] tileColumns;
   /**
    * Scaled width of each loaded layer image, used both as the wrap modulus and as the step
    * between repeated tiles; it stays zero for layers that failed to load.
    */
   private static int[] tileSpacing;
   /**
    * Despite the names, tileOffsetsY entries are passed as the x argument to drawImage and
    * tileOffsetsX entries as the y argument; both arrays always have the same length.
    */
   private static int[] tileOffsetsY;
   private static int[] tileOffsetsX;
   /**
    * cursorX, cursorY and cursorState form two slots claimed by trySetCursor; a state of consts[9]
    * means the slot is free.
    */
   private static int[] cursorX;
   private static int[] cursorY;
   private static int[] cursorState;
   /**
    * Loop condition for run; it is set only when the loop starts, so clearing it from elsewhere
    * ends the thread after the current iteration.
    */
   public static boolean running;
   /**
    * When set, paint skips currentScreen.render and run skips currentScreen.tick, but handleInput
    * and dialog updates still happen.
    */
   public static boolean paused;
   public static int hitCooldown;
   /**
    * Incremented once per loop iteration and wrapped to consts[2] after exceeding consts[11];
    * animation code takes it modulo small values to choose frames.
    */
   public static int tickCount;
   /**
    * True for just one loop iteration each time 780 ms have passed; pulseOn works the same way
    * with 7800 ms.
    */
   public static boolean blinkOn;
   private static long lastBlinkTime;
   public static boolean pulseOn;
   private static long lastPulseTime;
   public static int levelIndex;
   /**
    * Holds the colour drawn behind the layers, taken from LookupTables.transitionTargets for the
    * level or reset to consts[2] in compact mode.
    */
   private static int tileStyle;
   /**
    * Vertical layer positions computed by setLevel: midBarY is bottom-aligned to the view and the
    * others stack above it; all are later moved down by the same clamped offset.
    */
   private static int topBarY;
   private static int midBarY;
   private static int midBarYUnused;
   private static int lowBarY;
   private static int floorY;
   private static int ceilingY;
   private static int roofY;
   /**
    * Anchor for overlayImage, derived from viewWidth and topBarY in setLevel.
    */
   private static int logoX;
   private static int logoY;
   private static boolean hasBackdrop;
   public static int lastKeyCode;
   /**
    * keyPressed, keyHeld and keyReleasedFlag are indexed by logical slot rather than raw key code
    * and all share the length consts[27]; several raw codes can map to the same slot.
    */
   public static boolean[] keyPressed;
   public static boolean[] keyHeld;
   private static boolean[] keyReleasedFlag;
   /**
    * pointerDown is set between press and release; pointerActive is set on release and stays set
    * until clearKeyStates, so the hit-test helpers still report a tap after the finger lifts.
    */
   public static boolean pointerDown;
   public static boolean pointerMoved;
   public static boolean pointerActive;
   public static int pointerX;
   public static int pointerY;
   /**
    * Position of the last press, kept so onPointerDragged can measure how far the pointer has
    * moved from it.
    */
   public static int pointerStartX;
   public static int pointerStartY;
   /**
    * Ring of recent drag positions; touchIndex is advanced before each write and wraps once it
    * passes consts[13].
    */
   private static Bounds[] touchEvents;
   private static int touchIndex;
   public static boolean hasPointer;
   public static boolean wideScreen;
   public static boolean compactScreen;
   private static boolean touchHintEnabled;
   public static boolean smallScreen;
   public static boolean tutorialMode;
   public static boolean stormMode;
   public static int stormTimer;
   public static boolean simpleMode;
   public static boolean soundEnabled;
   public static boolean spareFlag;
   public static boolean reservedFlag;
   public static volatile int pendingCount;
   public static int transitionUnused;
   public static int bgWidth;
   public static int bgHeight;
   /**
    * Countdown in whole seconds: run decrements it once per wall-clock second, paint shows a
    * countdown box while it is positive, and reaching zero launches SessionManager's worker.
    */
   public static int shakeTicks;
   /**
    * Refreshed on every key press and pointer press; isIdleLongEnough and the auto-exit check in
    * run measure from it.
    */
   private static long lastInputTime;
   public static long countdownNow;
   public static long lastCountdownTime;
   /**
    * Filled by loadConstants from constantsEncoded and read almost everywhere, so it must be
    * populated before any other static code uses it.
    */
   private static int[] consts;
   private static String propertyKey;
   private static String propertyPrefix;
   private static String tileImagePrefix;
   private static String imageExtension;
   private static String fontImagePath;
   private static String coinImagePrefix;
   private static String rmsRecordName;
   private static String serverUrlPrefix;
   private static String defaultSuffix;
   private static String smallScreenSuffix;
   private static String layerImagePrefix;
   private static String layerImagePathA;
   private static String layerImagePathB;
   private static String groundImagePath;
   private static String overlayImagePath;
   private static String stageImagePathA;
   private static String stageImagePathB;
   private static String stageImagePathC;
   private static String countdownText;
   private static String unusedPrefix;
   private static String primaryImagePrefix;
   private static String secondaryImagePrefix;
   private static String cloudImagePrefix;
   private static String commandLabelA;
   private static String commandLabelB;
   private static String constantsEncoded;

   // The numeric constants are packed into an encoded string and unpacked before any other field is set.
   static {
      // initStrings must come first because loadConstants reads constantsEncoded, which
      // initStrings assigns last; every line after this one reads consts.
      initStrings();
      loadConstants();
      simpleMode = consts[2] != 0;
      tutorialMode = consts[0] != 0;
      smallScreen = consts[0] != 0;
      stormMode = consts[2] != 0;
      hasPointer = consts[2] != 0;
      // These three arrays share the length consts[27], which is also the loop bound in resetFlags
      // and clearKeyStates.
      keyPressed = new boolean[consts[27]];
      keyReleasedFlag = new boolean[consts[27]];
      keyHeld = new boolean[consts[27]];
      // onPointerDragged writes indexes from consts[2] up to consts[13], so this length,
      // consts[18], must be greater than consts[13].
      touchEvents = new Bounds[consts[18]];
      chatPanel = new MenuList();
      new SyncVector();
      touchIndex = consts[2];
      // The constructor fills exactly consts[1] entries of this array when a pointer is available.
      frameImages = new Image[consts[1]];
      levelIndex = consts[9];
      lastInputTime = 0L;
      new SyncVector();
      soundEnabled = consts[2] != 0;
   }

   public Clock() {
      // Full-screen mode is requested before the column and row counts are read, so the sizes
      // below are taken in that mode.
      Navigator3.instance.setFullScreenMode(consts[0] != 0);
      Navigator3.instance.setScene(this);
      screenWidth = Navigator3.instance.getColumns();
      screenHeight = Navigator3.instance.getRows();
      halfWidth = screenWidth / consts[1];
      halfHeight = screenHeight / consts[1];
      String property;
      // The flag takes bit 0 of consts[0] when the system property exists and starts with
      // propertyPrefix (indexOf equal to 0), and bit 0 of consts[2] otherwise, including when the
      // property is missing.
      touchHintEnabled = (property = System.getProperty(propertyKey)) != null && property.indexOf(propertyPrefix) == 0 ? (consts[0] & 1) != 0 : (consts[2] & 1) != 0;
      // Pointer flags change only on devices reporting pointer events; elsewhere hasPointer keeps
      // the value set during static initialization.
      if (Navigator3.instance.hasPointerEvents()) {
         hasPointer = consts[0] != 0;
         if (screenWidth >= consts[3]) {
            wideScreen = consts[0] != 0;
         }

         if (screenWidth < consts[4]) {
            compactScreen = consts[0] != 0;
         }
      }

      screenStack = new MessageBox();
      // Screens no taller than consts[5] get a different menu offset and a different cell height
      // before any menu or grid is built.
      if (screenHeight <= consts[5]) {
         MenuRenderer.offset = consts[6];
         GameScreen3.cellHeight = consts[7];
      }

      resourceLoader = new Effects2();
      // instance is published here, before the remaining construction steps, so objects created
      // below can already reach it.
      instance = this;
      System.gc();
      menuScreen = new MenuRenderer();
      if (!simpleMode) {
         // Each slot row has consts[8] frame images; a name is the prefix followed by the row and
         // the frame, so row 1, frame 3 gives the prefix, then "13", then the extension.
         if (tileImages == null) {
            tileImages = new Image[consts[1]][consts[8]];

            for (int row = consts[2]; row < consts[1]; row++) {
               for (int frame = consts[2]; frame < consts[8]; frame++) {
                  tileImages[row][frame] = loadImage(new StringBuilder(tileImagePrefix).append(row).append(frame).append(imageExtension).toString());
               }
            }
         }

         cloudX = new int[consts[1]];
         cloudY = new int[consts[1]];
         cloudFrame = new int[consts[1]];
         // Both animation slots start free, because consts[9] is the free marker that trySetTouch
         // and advanceTouchTrail test.
         cloudFrame[consts[2]] = cloudFrame[consts[0]] = consts[9];
      }

      // initTiles reads simpleMode, so it has to run after the flag is settled for this instance.
      initTiles();
      StringTable.loadTables(consts[2]);
      Physics.init();
      fontImage = loadImage(fontImagePath);
      // On pointer devices the frame images are loaded and the first one's scaled size becomes
      // bgWidth and bgHeight; the size of the second image is computed and discarded.
      if (hasPointer) {
         for (int index = consts[2]; index < consts[1]; index++) {
            frameImages[index] = loadImage(new StringBuilder(coinImagePrefix).append(index).append(imageExtension).toString());
         }

         bgWidth = ScaledGraphics.getScaledWidth(frameImages[consts[2]]);
         bgHeight = ScaledGraphics.getScaledHeight(frameImages[consts[2]]);
         ScaledGraphics.getScaledWidth(frameImages[consts[0]]);
         ScaledGraphics.getScaledHeight(frameImages[consts[0]]);
      } else if (RMS.readInt(rmsRecordName) == consts[0]) {
         simpleMode = consts[0] != 0;
      }

      CpuUnusedHelper.init();
      if (Navigator3.instance.hasPointerEvents()) {
         new SyncVector();
      }

      GameScreen3.init();
      touchHandler = new PlayScreen();
   }

   /**
    * Clears only keyHeld; keyPressed and pointerActive are left untouched, unlike clearKeyStates.
    */
   public static void resetFlags() {
      for (int index = consts[2]; index < consts[27]; index++) {
         keyHeld[index] = consts[2] != 0;
      }
   }

   /**
    * Rebuilds all backdrop state for a level: it picks per-level offsets, sets scroll shifts,
    * loads layer images, stacks their vertical positions and then moves them down by a clamped
    * offset. The offsets chosen first are applied only inside the level range that recomputes
    * positions from ceilingY.
    */
   public static void setLevel(int level) {
      int roofOffset = consts[2];
      int lowBarOffset = consts[2];
      int floorOffset = consts[2];
      levelIndex = level;
      switch (level) {
         case 4:
            roofOffset = consts[34];
            lowBarOffset = consts[21];
            break;
         case 6:
            roofOffset = consts[25];
            break;
         case 9:
            roofOffset = consts[22];
            lowBarOffset = consts[14];
            floorOffset = consts[21];
            break;
         case 13:
            roofOffset = consts[10];
            break;
         default:
            break;
      }

      // Levels 0 and 1 and any value not listed leave tileColumns as the previous call set it,
      // which can still be null if no earlier call assigned it.
      switch (level) {
         case 0:
         case 1:
         default:
            break;
         case 2:
         case 3:
         case 4:
         case 6:
         case 7:
         case 8:
         case 9:
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
            // Four entries of a consts[18]-long array are set, giving the four layers different
            // shifts so they scroll at different speeds; levels 5 and 10 give all four the same
            // shift.
            tileColumns = new int[consts[18]];
            tileColumns[consts[2]] = consts[0];
            tileColumns[consts[0]] = consts[1];
            tileColumns[consts[1]] = consts[13];
            tileColumns[consts[13]] = consts[18];
            break;
         case 5:
         case 10:
            tileColumns = new int[consts[18]];
            tileColumns[consts[2]] = consts[0];
            tileColumns[consts[0]] = consts[0];
            tileColumns[consts[1]] = consts[0];
            tileColumns[consts[13]] = consts[0];
      }

      // Compact mode skips all image loading and places every bar at viewHeight, so paintBackdrop
      // only fills the view with a solid colour; tileSpacing is left as zeros.
      if (GameLoop.compactActiveSlots) {
         tileStyle = consts[2];
         layerImages = null;
         tileSpacing = new int[consts[18]];
         bgImage = null;
         overlayImage = null;
         hasBackdrop = consts[2] != 0;
         topBarY = World.viewHeight;
         midBarY = World.viewHeight;
         midBarYUnused = World.viewHeight;
         lowBarY = World.viewHeight;
         floorY = World.viewHeight;
         ceilingY = World.viewHeight;
         roofY = World.viewHeight;
         logoX = consts[13] * World.viewWidth / consts[18];
         logoY = topBarY / consts[13];
         tileOffsetsY = new int[consts[1]];
         tileOffsetsY[consts[2]] = World.viewWidth / consts[13];
         tileOffsetsY[consts[0]] = consts[1] * World.viewWidth / consts[13];
         tileOffsetsX = new int[consts[1]];
         tileOffsetsX[consts[2]] = topBarY / consts[1] - consts[23];
         tileOffsetsX[consts[0]] = topBarY / consts[1] + consts[23];
      } else {
         tileStyle = LookupTables.transitionTargets[levelIndex];

         // Any exception in this block abandons the remaining image loads, but positions are still
         // computed afterwards from whatever was loaded.
         try {
            if (!simpleMode) {
               layerImages = new Image[consts[18]];
               tileSpacing = new int[consts[18]];

               for (int layer = consts[2]; layer < consts[18]; layer++) {
                  try {
                     // A table entry equal to consts[9] means the level has no image for that
                     // layer; otherwise the name is prefix, layer number, table entry and
                     // extension.
                     if (LookupTables.transitionTable[levelIndex][layer] != consts[9]) {
                        layerImages[layer] = loadImage(new StringBuilder(layerImagePrefix).append(layer).append(LookupTables.transitionTable[levelIndex][layer]).append(imageExtension).toString());
                     }
                  } catch (Exception e) {
                  }

                  // Spacing is recorded only for layers that loaded; paintBackdrop checks for a
                  // null image before it uses the spacing as a modulus.
                  if (layerImages[layer] != null) {
                     tileSpacing[layer] = ScaledGraphics.getScaledWidth(layerImages[layer]);
                  }
               }

               // These level checks load fixed images into specific slots after the table-driven
               // loads, overwriting whatever the table put there.
               if (levelIndex == consts[14]) {
                  layerImages[consts[0]] = loadImage(layerImagePathA);
                  layerImages[consts[1]] = loadImage(layerImagePathA);
                  tileSpacing[consts[0]] = ScaledGraphics.getScaledWidth(layerImages[consts[0]]);
                  tileSpacing[consts[1]] = ScaledGraphics.getScaledWidth(layerImages[consts[1]]);
               }

               if (levelIndex == consts[25]) {
                  layerImages[consts[13]] = loadImage(layerImagePathB);
                  tileSpacing[consts[13]] = ScaledGraphics.getScaledWidth(layerImages[consts[13]]);
               }

               if (levelIndex == consts[27]) {
                  if (hasPointer) {
                     // The chained assignment gives ceilingY and roofY the same value, then roofY
                     // is raised by the second layer's height: with screenHeight 320 and layer
                     // heights 60 and 40, ceilingY is 260 and roofY 220.
                     roofY = ceilingY = screenHeight - ScaledGraphics.getScaledHeight(layerImages[consts[2]]);
                     roofY -= ScaledGraphics.getScaledHeight(layerImages[consts[0]]);
                  } else {
                     // Without a pointer the stack sits an extra consts[26] higher, leaving room
                     // at the bottom of the screen.
                     roofY = ceilingY = screenHeight - ScaledGraphics.getScaledHeight(layerImages[consts[2]]) - consts[26];
                     roofY -= ScaledGraphics.getScaledHeight(layerImages[consts[0]]);
                  }
               }

               if (levelIndex == consts[6] && hasPointer) {
                  roofY = ceilingY = screenHeight - ScaledGraphics.getScaledHeight(layerImages[consts[2]]);
                  roofY -= ScaledGraphics.getScaledHeight(layerImages[consts[0]]);
                  roofY += consts[12];
               }

               if (levelIndex == consts[22]) {
                  if (hasPointer) {
                     roofY = ceilingY = screenHeight - ScaledGraphics.getScaledHeight(layerImages[consts[2]]);
                     roofY -= ScaledGraphics.getScaledHeight(layerImages[consts[0]]);
                     roofY += consts[12];
                  } else {
                     roofY = ceilingY = screenHeight - ScaledGraphics.getScaledHeight(layerImages[consts[2]]) - consts[35];
                     roofY -= ScaledGraphics.getScaledHeight(layerImages[consts[0]]);
                     roofY += consts[12];
                  }
               }
            }

            // Levels from 0 to consts[0] use the ground and overlay images; other levels clear
            // both before the later checks reassign them.
            if (levelIndex >= 0 && levelIndex <= consts[0]) {
               bgImage = loadImage(groundImagePath);
               overlayImage = loadImage(overlayImagePath);
            } else {
               bgImage = null;
               overlayImage = null;
            }

            if (levelIndex == consts[1]) {
               bgImage = loadImage(stageImagePathA);
               overlayImage = loadImage(stageImagePathB);
            }

            if (levelIndex == consts[15] || levelIndex == consts[24] || levelIndex == consts[25]) {
               // For these levels the background is dropped when Physics.mapType equals consts[31]
               // and reloaded otherwise, so this result replaces the earlier assignments.
               if (Physics.mapType == consts[31]) {
                  bgImage = null;
               } else {
                  bgImage = loadImage(groundImagePath);
               }
            }

            if (level == consts[32] || level == consts[6]) {
               bgImage = loadImage(stageImagePathC);
            }
         } catch (Exception e) {
         }

         // hasBackdrop is first reset from consts[2], and then set from consts[0] only when not in
         // simple mode.
         hasBackdrop = consts[2] != 0;
         if (!simpleMode) {
            hasBackdrop = consts[0] != 0;
            // topBarY uses the combined heights of the first three layers, so it is updated only
            // when all three loaded; otherwise it keeps its previous value.
            if (layerImages[consts[2]] != null && layerImages[consts[0]] != null && layerImages[consts[1]] != null) {
               topBarY = World.viewHeight - (ScaledGraphics.getScaledHeight(layerImages[consts[2]]) + ScaledGraphics.getScaledHeight(layerImages[consts[0]]) + ScaledGraphics.getScaledHeight(layerImages[consts[1]])) + consts[24];
            }

            if (layerImages[consts[2]] != null) {
               // Layers stack upward from the view bottom: with viewHeight 240 and heights 40, 30
               // and 50, midBarY is 200, midBarYUnused 170 and lowBarY 120.
               midBarY = World.viewHeight - ScaledGraphics.getScaledHeight(layerImages[consts[2]]);
            }

            if (layerImages[consts[0]] != null) {
               midBarYUnused = midBarY - ScaledGraphics.getScaledHeight(layerImages[consts[0]]);
            }

            if (layerImages[consts[1]] != null) {
               lowBarY = midBarYUnused - ScaledGraphics.getScaledHeight(layerImages[consts[1]]);
            }

            if (layerImages[consts[13]] != null) {
               // floorY sits above midBarYUnused by the fourth layer's height plus a further
               // consts[14].
               floorY = midBarYUnused - ScaledGraphics.getScaledHeight(layerImages[consts[13]]) - consts[14];
            }

            // For this level range the positions are rebuilt from ceilingY using the per-level
            // offsets: with viewHeight 240, layer heights 50 and 40 and roofOffset 10, ceilingY is
            // 190 and roofY 160.
            if (levelIndex >= consts[1] && levelIndex <= consts[32]) {
               ceilingY = World.viewHeight - ScaledGraphics.getScaledHeight(layerImages[consts[2]]);
               int y = ceilingY;
               if (layerImages[consts[0]] != null) {
                  y -= ScaledGraphics.getScaledHeight(layerImages[consts[0]]);
                  y += roofOffset;
               }

               roofY = y;
               if (layerImages[consts[13]] != null) {
                  y -= ScaledGraphics.getScaledHeight(layerImages[consts[13]]);
                  y += floorOffset;
               }

               floorY = y;
               // topBarY follows floorY here, so the solid fill ends where the highest layer
               // starts.
               topBarY = y;
               if (layerImages[consts[1]] != null) {
                  lowBarY = roofY - ScaledGraphics.getScaledHeight(layerImages[consts[1]]);
                  lowBarY += lowBarOffset;
               }

               if (levelIndex == consts[1]) {
                  // For level consts[1] the fill covers the full screen height, because its layers
                  // are not drawn.
                  topBarY = screenHeight;
               }
            }
         }

         // The shift moves the stack so that roofY, or midBarYUnused outside the range, lands at
         // consts[1]*viewHeight/consts[13]; with a target of 160 and roofY 120 every bar moves
         // down 40, while roofY 180 gives -20, which is replaced by consts[2].
         int shift;
         if (levelIndex >= consts[1] && levelIndex <= consts[25]) {
            shift = consts[1] * World.viewHeight / consts[13] - roofY;
         } else {
            shift = consts[1] * World.viewHeight / consts[13] - midBarYUnused;
         }

         int offset = shift < 0 ? consts[2] : shift;
         // ceilingY is shifted only when mapType matches both consts[36] and consts[37].
         if (Physics.mapType == consts[36] && Physics.mapType == consts[37]) {
            ceilingY += offset;
         }

         // roofY is shifted only for levels in this range; the remaining bars below are always
         // shifted.
         if (levelIndex >= consts[1] && levelIndex <= consts[21]) {
            roofY += offset;
         }

         topBarY += offset;
         midBarY += offset;
         midBarYUnused += offset;
         lowBarY += offset;
         floorY += offset;
         // The logo and background positions are derived after the shift, so they follow the final
         // topBarY.
         logoX = consts[13] * World.viewWidth / consts[18];
         logoY = topBarY / consts[13];
         tileOffsetsY = new int[consts[1]];
         tileOffsetsX = new int[consts[1]];
         tileOffsetsY[consts[2]] = World.viewWidth / consts[13];
         tileOffsetsX[consts[2]] = topBarY / consts[1] - consts[23];
         tileOffsetsY[consts[0]] = consts[1] * World.viewWidth / consts[13];
         tileOffsetsX[consts[0]] = topBarY / consts[1] + consts[23];
         // Level consts[1] replaces the two-entry background arrays with consts[8] entries at
         // fixed fractions of the view; updateTiles and paintBackdrop iterate by the array length.
         if (levelIndex == consts[1]) {
            logoY = topBarY / consts[8];
            tileOffsetsY = new int[consts[8]];
            tileOffsetsX = new int[consts[8]];
            tileOffsetsY[consts[2]] = World.viewWidth / consts[13];
            tileOffsetsX[consts[2]] = topBarY / consts[13] - consts[38];
            tileOffsetsY[consts[0]] = consts[13] * World.viewWidth / consts[18];
            tileOffsetsX[consts[0]] = topBarY / consts[13] + consts[25];
            tileOffsetsY[consts[1]] = World.viewWidth / consts[13] - consts[6];
            tileOffsetsX[consts[1]] = topBarY / consts[13] + consts[25];
            tileOffsetsY[consts[13]] = World.viewWidth / consts[6];
            tileOffsetsX[consts[13]] = topBarY / consts[1] + consts[25];
            tileOffsetsY[consts[18]] = consts[1] * World.viewWidth / consts[13] + consts[39];
            tileOffsetsX[consts[18]] = topBarY / consts[13] + consts[25];
         }

         // Simple mode returns before the per-level overrides below, which adjust only
         // layer-related positions.
         if (simpleMode) {
            return;
         }

         if (levelIndex == consts[23]) {
            // For this level roof and ceiling are pinned relative to World.groundLevel instead of
            // the image stack.
            roofY = World.groundLevel - consts[40];
            ceilingY = roofY;
         }

         if (levelIndex == consts[14] && layerImages[consts[13]] != null) {
            floorY = lowBarY - ScaledGraphics.getScaledHeight(layerImages[consts[13]]);
         }

         if (levelIndex == consts[24] || levelIndex == consts[25]) {
            floorY = consts[2];
         }
      }
   }

   /**
    * Each path, label and key string is produced by decodeString from an embedded byte array whose
    * last two bytes hold the checksum; constantsEncoded is assigned last because loadConstants
    * reads it immediately afterwards.
    */
   private static void initStrings() {
      propertyKey = decodeString(new byte[]{});
      propertyPrefix = decodeString(new byte[]{});
      tileImagePrefix = decodeString(new byte[]{});
      imageExtension = decodeString(new byte[]{});
      fontImagePath = decodeString(new byte[]{});
      coinImagePrefix = decodeString(new byte[]{});
      byte[] data = new byte[12];
      data[0] = 12;
      data[1] = -80;
      data[2] = 11;
      data[3] = -76;
      data[4] = 116;
      data[5] = -26;
      data[6] = 119;
      data[7] = 78;
      data[8] = -64;
      data[9] = 74;
      data[11] = -12;
      rmsRecordName = decodeString(data);
      serverUrlPrefix = decodeString(new byte[]{});
      defaultSuffix = decodeString(new byte[]{});
      smallScreenSuffix = decodeString(new byte[]{});
      layerImagePrefix = decodeString(new byte[]{});
      layerImagePathA = decodeString(new byte[]{});
      layerImagePathB = decodeString(new byte[]{});
      groundImagePath = decodeString(new byte[]{});
      overlayImagePath = decodeString(new byte[]{});
      stageImagePathA = decodeString(new byte[]{});
      stageImagePathB = decodeString(new byte[]{});
      stageImagePathC = decodeString(new byte[]{});
      countdownText = decodeString(new byte[]{});
      unusedPrefix = decodeString(new byte[]{});
      primaryImagePrefix = decodeString(new byte[]{});
      secondaryImagePrefix = decodeString(new byte[]{});
      cloudImagePrefix = decodeString(new byte[]{});
      commandLabelA = decodeString(new byte[]{});
      commandLabelB = decodeString(new byte[]{});
      byte[] packed = new byte[278];
      packed[0] = -72;
      packed[1] = 33;
      packed[2] = -126;
      packed[3] = -2;
      packed[4] = -6;
      packed[5] = 7;
      packed[6] = 7;
      packed[7] = 32;
      packed[8] = 55;
      packed[9] = -73;
      packed[10] = -12;
      packed[11] = -78;
      packed[12] = -124;
      packed[13] = 67;
      packed[14] = 83;
      packed[15] = -85;
      packed[16] = -104;
      packed[17] = -15;
      packed[18] = 114;
      packed[19] = 46;
      packed[20] = 10;
      packed[21] = 87;
      packed[22] = 87;
      packed[23] = 86;
      packed[24] = 57;
      packed[25] = 39;
      packed[26] = 36;
      packed[27] = 98;
      packed[28] = 116;
      packed[29] = -126;
      packed[30] = 99;
      packed[31] = 56;
      packed[32] = 24;
      packed[33] = -66;
      packed[34] = 34;
      packed[35] = 29;
      packed[36] = 26;
      packed[37] = -94;
      packed[38] = 100;
      packed[39] = 71;
      packed[40] = 10;
      packed[41] = -106;
      packed[42] = -111;
      packed[43] = -51;
      packed[44] = -31;
      packed[45] = -30;
      packed[46] = -77;
      packed[47] = -56;
      packed[48] = -56;
      packed[49] = 21;
      packed[50] = 18;
      packed[51] = 77;
      packed[52] = -79;
      packed[53] = -25;
      packed[54] = -9;
      packed[55] = -74;
      packed[56] = -121;
      packed[57] = -37;
      packed[58] = -124;
      packed[59] = -62;
      packed[60] = 20;
      packed[61] = -2;
      packed[62] = -61;
      packed[63] = -104;
      packed[64] = -8;
      packed[65] = 87;
      packed[66] = -62;
      packed[67] = -67;
      packed[68] = -70;
      packed[69] = -36;
      packed[70] = -57;
      packed[71] = 35;
      packed[72] = -74;
      packed[73] = 42;
      packed[74] = 117;
      packed[75] = 49;
      packed[76] = 5;
      packed[77] = 3;
      packed[78] = 19;
      packed[79] = -88;
      packed[80] = -64;
      packed[81] = 49;
      packed[82] = -78;
      packed[83] = -19;
      packed[84] = 118;
      packed[85] = 23;
      packed[86] = 23;
      packed[87] = 22;
      packed[88] = -25;
      packed[89] = 71;
      packed[90] = -28;
      packed[91] = -94;
      packed[92] = 113;
      packed[93] = -45;
      packed[94] = 35;
      packed[95] = 120;
      packed[96] = 88;
      packed[97] = -53;
      packed[98] = 98;
      packed[99] = -35;
      packed[100] = -38;
      packed[101] = 119;
      packed[102] = 103;
      packed[103] = 70;
      packed[104] = 23;
      packed[105] = -113;
      packed[106] = 20;
      packed[107] = 82;
      packed[108] = 100;
      packed[109] = 118;
      packed[110] = 115;
      packed[111] = 8;
      packed[112] = 8;
      packed[113] = -91;
      packed[114] = 82;
      packed[115] = 13;
      packed[116] = 42;
      packed[117] = -118;
      packed[118] = -73;
      packed[119] = 118;
      packed[120] = 71;
      packed[121] = -15;
      packed[122] = 68;
      packed[123] = 2;
      packed[124] = 84;
      packed[125] = -113;
      packed[126] = -125;
      packed[127] = -40;
      packed[128] = 56;
      packed[129] = -8;
      packed[130] = 2;
      packed[131] = 78;
      packed[132] = 122;
      packed[133] = -121;
      packed[134] = -121;
      packed[135] = -90;
      packed[136] = -73;
      packed[137] = 27;
      packed[138] = 116;
      packed[139] = 50;
      packed[140] = 4;
      packed[141] = -44;
      packed[142] = -45;
      packed[143] = -24;
      packed[144] = -24;
      packed[145] = -65;
      packed[146] = 108;
      packed[147] = -83;
      packed[148] = 74;
      packed[149] = -41;
      packed[150] = -50;
      packed[151] = -42;
      packed[152] = -25;
      packed[153] = 7;
      packed[154] = -4;
      packed[155] = -30;
      packed[156] = -12;
      packed[157] = 19;
      packed[158] = -109;
      packed[159] = -72;
      packed[160] = -104;
      packed[161] = 1;
      packed[162] = -17;
      packed[163] = -99;
      packed[164] = -102;
      packed[165] = 39;
      packed[166] = 4;
      packed[167] = 6;
      packed[168] = -41;
      packed[169] = 87;
      packed[170] = -69;
      packed[171] = -110;
      packed[172] = -92;
      packed[173] = 35;
      packed[174] = 125;
      packed[175] = 72;
      packed[176] = 72;
      packed[177] = -47;
      packed[178] = -43;
      packed[179] = -51;
      packed[180] = -22;
      packed[181] = 119;
      packed[182] = 54;
      packed[183] = 54;
      packed[184] = 7;
      packed[185] = -89;
      packed[186] = -118;
      packed[187] = 66;
      packed[188] = -108;
      packed[189] = 115;
      packed[190] = 35;
      packed[191] = 24;
      packed[192] = 120;
      packed[193] = -64;
      packed[194] = 2;
      packed[195] = 61;
      packed[196] = 58;
      packed[197] = 71;
      packed[198] = 97;
      packed[199] = 102;
      packed[200] = 119;
      packed[201] = -9;
      packed[202] = -66;
      packed[203] = 114;
      packed[204] = 68;
      packed[205] = -125;
      packed[206] = -61;
      packed[207] = 40;
      packed[208] = 40;
      packed[209] = -79;
      packed[210] = 76;
      packed[211] = 109;
      packed[212] = 10;
      packed[213] = -105;
      packed[214] = -63;
      packed[215] = -106;
      packed[216] = -89;
      packed[217] = -60;
      packed[218] = -95;
      packed[219] = -10;
      packed[220] = 52;
      packed[221] = -45;
      packed[222] = -35;
      packed[223] = 58;
      packed[224] = 42;
      packed[225] = 65;
      packed[226] = -30;
      packed[227] = 127;
      packed[228] = 101;
      packed[229] = 96;
      packed[230] = -25;
      packed[231] = -58;
      packed[232] = -87;
      packed[233] = 85;
      packed[234] = 67;
      packed[235] = -46;
      packed[236] = -28;
      packed[237] = -63;
      packed[238] = 45;
      packed[239] = 91;
      packed[240] = -120;
      packed[241] = -36;
      packed[242] = 72;
      packed[243] = -19;
      packed[244] = 83;
      packed[245] = 55;
      packed[246] = -12;
      packed[247] = 124;
      packed[248] = 39;
      packed[249] = 125;
      packed[250] = -60;
      packed[251] = -126;
      packed[252] = -14;
      packed[253] = 113;
      packed[254] = -13;
      packed[255] = 88;
      packed[256] = -69;
      packed[257] = 71;
      packed[258] = 95;
      packed[259] = 34;
      packed[260] = -6;
      packed[261] = 26;
      packed[262] = -59;
      packed[263] = -76;
      packed[265] = -73;
      packed[266] = -13;
      packed[267] = 112;
      packed[268] = 62;
      packed[269] = 1;
      packed[270] = -78;
      packed[271] = 104;
      packed[272] = 127;
      packed[273] = 63;
      packed[274] = -32;
      packed[275] = 100;
      packed[276] = -108;
      packed[277] = 82;
      constantsEncoded = decodeString(packed);
   }

   /**
    * countdown is reset so the box does not expire, and the Close button routes action consts[53]
    * back to handle through instance.
    */
   public static void showAlert(String message) {
      screenStack.countdown = consts[2];
      screenStack.setMessage(message, (Button)null, new Button(StringTable.labelClose, instance, consts[53], (Object)null), (Button)null);
      activeDialog = screenStack;
   }

   /**
    * Resets the input mode of every text panel that exists to consts[51] and closes the dialog;
    * most handle cases call it once they have read the panel text they need.
    */
   public static void clearPending() {
      if (rightPanel != null) {
         rightPanel.panel.setInputMode(consts[51]);
      }

      if (leftPanel != null) {
         leftPanel.leftPanel.setInputMode(consts[51]);
         leftPanel.rightPanel.setInputMode(consts[51]);
      }

      activeDialog = null;
   }

   /**
    * Draws each occupied slot with the row of tileImages matching its slot index and its current
    * frame, skipping slots outside isInView.
    */
   public final void paintSprites(ScaledGraphics graphics) {
      if (!simpleMode) {
         for (int index = consts[2]; index < consts[1]; index++) {
            if (cloudFrame[index] != consts[9] && isInView(cloudX[index], cloudY[index])) {
               graphics.drawImage(tileImages[index][cloudFrame[index]], cloudX[index], cloudY[index], consts[13]);
            }
         }
      }
   }

   /**
    * Builds the address as serverUrlPrefix, then the status text, a colon and the port, for
    * example port 5000 gives the status text followed by ":5000"; the suffix is appended only when
    * touchHintEnabled is set, chosen by smallScreen. The int argument is not used.
    */
   public static void reportVersion(int unused) {
      String address = new StringBuilder(serverUrlPrefix).append(GameMidlet.statusText).append(":").append(GameMidlet.serverPort).toString();
      if (touchHintEnabled) {
         if (!smallScreen) {
            address = address + defaultSuffix;
         } else {
            address = address + smallScreenSuffix;
         }
      }

      NetworkClient.update().connect(address);
   }

   public static void showHelp() {
      showScreen(StringTable.msgWait);
   }

   /**
    * The payload is a SyncVector holding the short value first and the text second; handle case
    * 8883 reads it back in that order.
    */
   public final void showOptionDialog(String leftLabel, String rightLabel, short value, String text, String message) {
      SyncVector payload;
      (payload = new SyncVector()).addElement(value);
      payload.addElement(text);
      screenStack.setMessage(message, new Button(leftLabel, this, consts[55], payload), (Button)null, new Button(rightLabel, this, consts[52], (Object)null));
      activeDialog = screenStack;
   }

   /**
    * Bounds are inclusive: with cameraX 100 and viewWidth 240, x from 100 to 340 is in view and
    * 341 is not; the bottom edge is extended by consts[46].
    */
   public static boolean isInView(int x, int y) {
      if (x < World.cameraX) {
         return consts[2] != 0;
      } else if (x > World.cameraX + World.viewWidth) {
         return consts[2] != 0;
      } else if (y < World.cameraY) {
         return consts[2] != 0;
      } else {
         return y > World.cameraY + World.viewHeight + consts[46] ? (consts[2] != 0) : (consts[0] != 0);
      }
   }

   public static void showPopup(String message, Button button) {
      screenStack.setMessage(message, (Button)null, button, (Button)null);
      activeDialog = screenStack;
   }

   @Override
   protected final void onPointerPressed(int x, int y) {
      // Both flags take the same value on press; a later drag beyond the threshold clears
      // pointerMoved.
      pointerDown = consts[0] != 0;
      pointerMoved = consts[0] != 0;
      // Refreshing the input time here keeps the idle auto-exit in run from firing while the
      // player taps.
      lastInputTime = System.currentTimeMillis();
      pointerStartX = x;
      pointerStartY = y;
      pointerX = x;
      pointerY = y;
   }

   /**
    * Clears the request flag first so the loop does not repeat the reset. Every reset step sits in
    * one try, so an exception skips the steps after it without reporting; setLevel runs with
    * Physics.levelId after the world state has been cleared.
    */
   public void decayStorm() {
      pendingTick = consts[2] != 0;
      profileScreen.activate();

      try {
         Unit.resetAll();
         World.resetState();
         World.releaseResources();
         clearPending();
         CaptionDisplay.clear();
         World.setActive(consts[0] != 0);
         World.cameraX = consts[12];
         setLevel(Physics.levelId);
         World.effects.removeAllElements();
         World.entities.removeAllElements();
         World.particles.removeAllElements();
         World.floatingTexts.removeAllElements();
         Unit.selectedTarget = null;
      } catch (Exception e) {
      }

   }

   public static void tickStorm() {
      // The timer is decremented only while storm mode is on, and the mode ends once the timer
      // drops below zero.
      if (stormMode && (stormTimer -= consts[0]) < 0) {
         stormMode = consts[2] != 0;
      }

   }

   @Override
   protected final void onPointerReleased(int x, int y) {
      pointerDown = consts[2] != 0;
      // pointerActive stays set after release, so isPointerIn and its variants can still report a
      // tap until clearKeyStates clears it.
      pointerActive = consts[0] != 0;
      GameScreen3.selectedSlot = consts[9];
      pointerX = x;
      pointerY = y;
   }

   /**
    * Repeat events clear the held flag for the slot; most slots also get keyReleasedFlag set,
    * while the four codes from -1 to -4 clear only the held flag.
    */
   @Override
   protected final void onKeyRepeated(int keyCode) {
      lastKeyCode = consts[2];
      switch (keyCode) {
         case -39:
         case -2:
            keyHeld[consts[23]] = consts[2] != 0;
            break;
         case -38:
         case -1:
            keyHeld[consts[1]] = consts[2] != 0;
            break;
         case -22:
         case -7:
            keyHeld[consts[32]] = consts[2] != 0;
            keyReleasedFlag[consts[32]] = consts[0] != 0;
            break;
         case -21:
         case -6:
            keyHeld[consts[25]] = consts[2] != 0;
            keyReleasedFlag[consts[25]] = consts[0] != 0;
            break;
         case -5:
         case 10:
            keyHeld[consts[8]] = consts[2] != 0;
            keyReleasedFlag[consts[8]] = consts[0] != 0;
            break;
         case -4:
            keyHeld[consts[21]] = consts[2] != 0;
            break;
         case -3:
            keyHeld[consts[18]] = consts[2] != 0;
            break;
         case 35:
            keyHeld[consts[24]] = consts[2] != 0;
            keyReleasedFlag[consts[24]] = consts[0] != 0;
            break;
         case 42:
            keyHeld[consts[14]] = consts[2] != 0;
            keyReleasedFlag[consts[14]] = consts[0] != 0;
            break;
         case 48:
            keyHeld[consts[2]] = consts[2] != 0;
            keyReleasedFlag[consts[2]] = consts[0] != 0;
            break;
         // Digit keys 49 to 54 and 56 affect their slots only on the world screen in tutorial mode
         // with no online modal; 48, 55 and 57 are handled regardless.
         case 49:
            if (currentScreen == World.instance && tutorialMode && !ModalLayer.getInstance().online) {
               keyHeld[consts[0]] = consts[2] != 0;
               keyReleasedFlag[consts[0]] = consts[0] != 0;
            }
            break;
         case 50:
            if (currentScreen == World.instance && tutorialMode && !ModalLayer.getInstance().online) {
               keyHeld[consts[1]] = consts[2] != 0;
               keyReleasedFlag[consts[1]] = consts[0] != 0;
            }
            break;
         case 51:
            if (currentScreen == World.instance && tutorialMode && !ModalLayer.getInstance().online) {
               keyHeld[consts[13]] = consts[2] != 0;
               keyReleasedFlag[consts[13]] = consts[0] != 0;
            }
            break;
         case 52:
            if (currentScreen == World.instance && tutorialMode && !ModalLayer.getInstance().online) {
               keyHeld[consts[18]] = consts[2] != 0;
               keyReleasedFlag[consts[18]] = consts[0] != 0;
            }
            break;
         case 53:
            if (currentScreen == World.instance && tutorialMode && !ModalLayer.getInstance().online) {
               keyHeld[consts[8]] = consts[2] != 0;
               keyReleasedFlag[consts[8]] = consts[0] != 0;
            }
            break;
         case 54:
            if (currentScreen == World.instance && tutorialMode && !ModalLayer.getInstance().online) {
               keyHeld[consts[21]] = consts[2] != 0;
               keyReleasedFlag[consts[21]] = consts[0] != 0;
            }
            break;
         case 55:
            keyHeld[consts[15]] = consts[2] != 0;
            keyReleasedFlag[consts[15]] = consts[0] != 0;
            break;
         case 56:
            if (currentScreen == World.instance && tutorialMode && !ModalLayer.getInstance().online) {
               keyHeld[consts[23]] = consts[2] != 0;
               keyReleasedFlag[consts[23]] = consts[0] != 0;
            }
            break;
         case 57:
            keyHeld[consts[34]] = consts[2] != 0;
            keyReleasedFlag[consts[34]] = consts[0] != 0;
      }

   }

   /**
    * Each occupied slot advances one frame and is freed once the frame reaches consts[8]; slot 0
    * drifts left, the other slot drifts right, and both drift upward, including on the step that
    * frees them.
    */
   public final void advanceTouchTrail() {
      if (!simpleMode) {
         for (int index = consts[2]; index < consts[1]; index++) {
            if (cloudFrame[index] != consts[9]) {
               cloudFrame[index] += consts[0];
               if (cloudFrame[index] >= consts[8]) {
                  cloudFrame[index] = consts[9];
               }

               if (index == 0) {
                  cloudX[index] -= consts[0];
               } else {
                  cloudX[index] += consts[0];
               }

               cloudY[index] -= consts[0];
            }
         }
      }

   }

   public static Clock getInstance() {
      if (instance == null) {
         instance = new Clock();
      }

      return instance;
   }

   /**
    * The payload string travels with the left button's action consts[54]; the right button uses
    * consts[52] with no payload.
    */
   public final void showConfirm(String leftLabel, String rightLabel, String payload, String message) {
      screenStack.setMessage(message, new Button(leftLabel, this, consts[54], payload), (Button)null, new Button(rightLabel, this, consts[52], (Object)null));
      activeDialog = screenStack;
   }

   @Override
   protected final void onPointerDragged(int x, int y) {
      // pointerMoved is cleared once the pointer has moved at least consts[14] on either axis from
      // the press point, so small jitter still counts as an unmoved press.
      if (AbsHelper.absolute(x - pointerStartX) >= consts[14] || AbsHelper.absolute(y - pointerStartY) >= consts[14]) {
         pointerMoved = consts[2] != 0;
      }

      pointerX = x;
      pointerY = y;
      // The index is advanced before the write and wraps to consts[2] after passing consts[13], so
      // the slot just written holds the newest position.
      if ((touchIndex += consts[0]) > consts[13]) {
         touchIndex = consts[2];
      }

      touchEvents[touchIndex] = new Bounds(pointerX, pointerY);
   }

   /**
    * A dialog with no buttons and countdown consts[51]; it stays until another show call or
    * clearPending replaces or closes it.
    */
   public static void showDefaultBusyDialog() {
      screenStack.countdown = consts[51];
      screenStack.setMessage(StringTable.msgWait, (Button)null, (Button)null, (Button)null);
      activeDialog = screenStack;
      screenStack.showTitle = consts[0] != 0;
   }

   public static void showMessage(String message) {
      screenStack.setMessage(message, (Button)null, new Button(StringTable.labelOk, instance, consts[52], (Object)null), (Button)null);
      activeDialog = screenStack;
   }

   /**
    * Clears keyPressed and pointerActive but leaves keyHeld, so held keys stay down across a frame
    * reset.
    */
   public static void clearKeyStates() {
      for (int index = consts[2]; index < consts[27]; index++) {
         keyPressed[index] = consts[2] != 0;
      }

      pointerActive = consts[2] != 0;
   }

   public static void showBusyDialog(String message) {
      screenStack.countdown = consts[51];
      screenStack.setMessage(message, (Button)null, (Button)null, (Button)null);
      activeDialog = screenStack;
      screenStack.showTitle = consts[0] != 0;
   }

   /**
    * The OK button is placed at explicit coordinates near the bottom centre, and the payload
    * argument is not passed on: the button gets null.
    */
   public static void showTimedDialog(String message, int action, Object payload) {
      screenStack.setMessage(message, (Button)null, new Button(StringTable.labelOk, instance, action, (Object)null, screenWidth / consts[1] - consts[38], screenHeight - consts[40]), (Button)null);
      activeDialog = screenStack;
   }

   /**
    * Returns false unless a press is in progress or a release is still pending; the rectangle is
    * inclusive, so x 10 and width 20 accept pointerX from 10 to 30.
    */
   public static boolean isPointerIn(int x, int y, int width, int height) {
      if (!pointerDown && !pointerActive) {
         return consts[2] != 0;
      } else if (pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height) {
         return consts[0] != 0;
      } else {
         return consts[2] != 0;
      }
   }

   public static void resetGame_Unused() {
      layerImages = null;
      bgImage = null;
      overlayImage = null;
   }

   /**
    * lastKeyCode is recorded only for codes in the listed ranges and values. When a dialog is open
    * it gets the key and lastKeyCode is cleared; otherwise the screen sees the key before the slot
    * flags are set.
    */
   @Override
   protected final void onKeyPressed(int keyCode) {
      lastInputTime = System.currentTimeMillis();
      if (keyCode >= consts[36] && keyCode <= consts[41] || keyCode >= consts[42] && keyCode <= consts[43] || keyCode == consts[14] || keyCode == consts[23] || keyCode == consts[32] || keyCode == consts[44]) {
         lastKeyCode = keyCode;
      }

      if (activeDialog != null) {
         activeDialog.onKey(keyCode);
         lastKeyCode = consts[2];
      } else {
         currentScreen.onKey(keyCode);
         switch (keyCode) {
            case -39:
            case -2:
               if (currentScreen instanceof World) {
                  Unit.getInstance();
               }

               keyHeld[consts[23]] = consts[0] != 0;
               keyPressed[consts[23]] = consts[0] != 0;
               break;
            case -38:
            case -1:
               if (currentScreen instanceof World) {
                  Unit.getInstance();
               }

               keyHeld[consts[1]] = consts[0] != 0;
               keyPressed[consts[1]] = consts[0] != 0;
               break;
            case -22:
            case -7:
               keyHeld[consts[32]] = consts[0] != 0;
               keyPressed[consts[32]] = consts[0] != 0;
               break;
            case -21:
            case -6:
               keyHeld[consts[25]] = consts[0] != 0;
               keyPressed[consts[25]] = consts[0] != 0;
               break;
            case -5:
            case 10:
               // While the online modal is showing, the fire keys go to it and break out before
               // the walk action and the slot flags.
               if (ModalLayer.getInstance().online) {
                  ModalLayer.getInstance().handle(consts[45], null);
                  break;
               }

               if (currentScreen instanceof World) {
                  Unit.getInstance();
               }

               // Walking is started only when the world is not busy, but the slot flags below are
               // set either way.
               if (!World.isBusy()) {
                  GameLoop.walkToTarget(consts[2] != 0);
               }

               keyHeld[consts[8]] = consts[0] != 0;
               keyPressed[consts[8]] = consts[0] != 0;
               break;
            case -4:
               if (currentScreen instanceof World) {
                  Unit.getInstance();
               }

               keyHeld[consts[21]] = consts[0] != 0;
               keyPressed[consts[21]] = consts[0] != 0;
               break;
            case -3:
               if (currentScreen instanceof World) {
                  Unit.getInstance();
               }

               keyHeld[consts[18]] = consts[0] != 0;
               keyPressed[consts[18]] = consts[0] != 0;
               break;
            case 35:
               keyHeld[consts[24]] = consts[0] != 0;
               keyPressed[consts[24]] = consts[0] != 0;
               break;
            case 42:
               keyHeld[consts[14]] = consts[0] != 0;
               keyPressed[consts[14]] = consts[0] != 0;
               break;
            case 48:
               keyHeld[consts[2]] = consts[0] != 0;
               keyPressed[consts[2]] = consts[0] != 0;
               break;
            case 49:
               if (currentScreen == World.instance && tutorialMode && !ModalLayer.getInstance().online) {
                  keyHeld[consts[0]] = consts[0] != 0;
                  keyPressed[consts[0]] = consts[0] != 0;
               }
               break;
            case 50:
               // Keys 50, 52, 53, 54 and 56 also require World.movementLocked to be clear, while
               // 49 and 51 do not.
               if (currentScreen == World.instance && tutorialMode && !ModalLayer.getInstance().online && !World.movementLocked) {
                  keyHeld[consts[1]] = consts[0] != 0;
                  keyPressed[consts[1]] = consts[0] != 0;
               }
               break;
            case 51:
               if (currentScreen == World.instance && tutorialMode && !ModalLayer.getInstance().online) {
                  keyHeld[consts[13]] = consts[0] != 0;
                  keyPressed[consts[13]] = consts[0] != 0;
               }
               break;
            case 52:
               if (currentScreen == World.instance && tutorialMode && !ModalLayer.getInstance().online && !World.movementLocked) {
                  keyHeld[consts[18]] = consts[0] != 0;
                  keyPressed[consts[18]] = consts[0] != 0;
               }
               break;
            case 53:
               if (currentScreen == World.instance && tutorialMode && !ModalLayer.getInstance().online && !World.movementLocked) {
                  keyHeld[consts[8]] = consts[0] != 0;
                  keyPressed[consts[8]] = consts[0] != 0;
               }
               break;
            case 54:
               if (currentScreen == World.instance && tutorialMode && !ModalLayer.getInstance().online && !World.movementLocked) {
                  keyHeld[consts[21]] = consts[0] != 0;
                  keyPressed[consts[21]] = consts[0] != 0;
               }
               break;
            case 55:
               keyHeld[consts[15]] = consts[0] != 0;
               keyPressed[consts[15]] = consts[0] != 0;
               break;
            case 56:
               if (currentScreen == World.instance && tutorialMode && !ModalLayer.getInstance().online && !World.movementLocked) {
                  keyHeld[consts[23]] = consts[0] != 0;
                  keyPressed[consts[23]] = consts[0] != 0;
               }
               break;
            case 57:
               keyHeld[consts[34]] = consts[0] != 0;
               keyPressed[consts[34]] = consts[0] != 0;
         }

      }
   }

   /**
    * Drifts each background entry right by consts[0]; entry i moves only on ticks divisible by (i
    * + consts[1]) << consts[13], since addition binds tighter than the shift, so later entries
    * move less often. Once an entry passes viewWidth plus the shifted image width it restarts at
    * the negative of that shifted width, just off the left edge.
    */
   public static void updateTiles() {
      if (!simpleMode && bgImage != null) {
         for (int index = consts[2]; index < tileOffsetsY.length; index++) {
            if (tickCount % (index + consts[1] << consts[13]) == 0) {
               tileOffsetsY[index] += consts[0];
               if (tileOffsetsY[index] > World.viewWidth + (ScaledGraphics.getScaledWidth(bgImage) >> consts[0])) {
                  tileOffsetsY[index] = -(ScaledGraphics.getScaledWidth(bgImage) >> consts[0]);
               }
            }
         }
      }

   }

   public final void startThread() {
      new Thread(this).start();
   }

   /**
    * The prefix depends on GameLoop.slotR; otherwise the path is the string form of
    * ScaledGraphics.scale followed by the name, so scale 2 and name "a" give "2a". Any loading
    * failure returns null, which callers must check.
    */
   public static Image loadImage(String name) {
      String path;
      if (GameLoop.slotR == consts[1]) {
         path = primaryImagePrefix.concat(String.valueOf(name));
      } else if (GameLoop.slotR == consts[0]) {
         path = secondaryImagePrefix.concat(String.valueOf(name));
      } else {
         path = new StringBuilder("").append(ScaledGraphics.scale).append(name).toString();
      }

      Image image = null;

      try {
         image = Image.createImage(path);
      } catch (Exception e) {
      }

      return image;
   }

   @Override
   public final void handle(int action, Object data) {
      // Cases that return finish here; 1700, the default and the cases that break on empty text
      // fall through to the Bootstrap comparisons below.
      switch (action) {
         case 1608:
            // Cases 1608 and 16081 send the same two fields and differ only in the trailing byte,
            // consts[2] versus consts[0].
            PacketSender.getInstance().sendStringPairByte(leftPanel.leftPanel.getText(), leftPanel.rightPanel.getText(), (byte)consts[2]);
            clearPending();
            return;
         case 1700:
            PacketSender.getInstance().sendShortStringByte((short)consts[12], rightPanel.panel.getText(), World.selectedType);
            clearPending();
            break;
         case 2024:
            Launcher2.INSTANCE.prepareKey();
            return;
         case 8880:
            clearPending();
            touchHandler.activate();
            return;
         case 8881:
            GameUtil.openUrl((String)data);
            activeDialog = null;
            return;
         case 8882:
            activeDialog = null;
            return;
         case 8883: {
            short shortValue = (Short)((SyncVector)data).elementAt(consts[2]);
            GameUtil.openDialog((String)((SyncVector)data).elementAt(consts[0]), shortValue);
            activeDialog = null;
            return;
         }
         case 8884:
            clearPending();
            profileScreen.activate();
            return;
         case 8885:
            GameMidlet.instance.notifyDestroyed();
            // notifyDestroyed is followed by System.exit with consts[9], so nothing after this
            // case runs.
            System.exit(consts[9]);
            return;
         case 8886:
            // Opens a two-button confirmation whose confirm button fires consts[58] and whose
            // cancel fires consts[52].
            showDualDialog(StringTable.msgConfirmPrompt, new Button(StringTable.labelConfirm, instance, consts[58], (Object)null), new Button(StringTable.labelCancel, instance, consts[52], (Object)null));
            return;
         case 8887: {
            clearPending();
            // The payload is unboxed without a check, so a wrong or null payload throws out of
            // handle.
            int value = (Integer)data;
            PacketSender.getInstance().sendIntAction3(value);
            return;
         }
         case 8888: {
            int value = (Integer)data;
            PacketSender.getInstance().sendIntAction17(value);
            clearPending();
            return;
         }
         case 8889: {
            String text = (String)data;
            clearPending();
            PacketSender.getInstance().sendStringAction11(text);
            return;
         }
         case 8890:
            clearPending();
            PacketSender.getInstance().sendByteAction6(((Integer)data).intValue());
            return;
         case 8891:
            PacketSender.getInstance().sendByteAction6(consts[2]);
            activeDialog = null;
            return;
         case 8898:
            GameMidlet.instance.notifyDestroyed();
            return;
         case 8899:
            SessionManager.resetGame();
            return;
         case 9996:
            (new MainScreen()).activate();
            return;
         case 10792:
            (new MainScreen()).activate();
            return;
         case 16081:
            PacketSender.getInstance().sendStringPairByte(leftPanel.leftPanel.getText(), leftPanel.rightPanel.getText(), (byte)consts[0]);
            clearPending();
            return;
         case 88810: {
            int value = (Integer)data;
            clearPending();
            PacketSender.getInstance().sendIntAction5(value);
            return;
         }
         case 88811:
            clearPending();
            PacketSender.getInstance().sendRequestD();
            return;
         case 88812: {
            Unit unit = (Unit)data;
            clearPending();
            PacketSender.getInstance().sendIntAction18(unit.spawnIndex);
            return;
         }
         case 88813: {
            clearPending();
            Unit2[] units = (Unit2[])data;
            PacketSender.getInstance().sendUnitListB(units);
            return;
         }
         case 88814: {
            Unit2[] units = (Unit2[])data;
            clearPending();
            PacketSender.getInstance().sendUnitListD(units);
            return;
         }
         case 88815:
            World.getInstance();
            World.reload();
            return;
         case 88816:
            PacketSender.getInstance().sendTwoStrings(leftPanel.leftPanel.getText(), leftPanel.rightPanel.getText());
            clearPending();
            return;
         case 88817:
            // Without an inventory, consts[2] replaces the item id in the packet.
            if (Unit.getInstance().inventory != null) {
               PacketSender.getInstance().sendThreeByteFields((byte)consts[2], Unit.getInstance().inventory.item.id, chatPanel.selectedIndex, consts[2]);
            } else {
               PacketSender.getInstance().sendThreeByteFields((byte)consts[2], consts[2], chatPanel.selectedIndex, consts[2]);
            }

            return;
         case 88818: {
            short value = (Short)data;
            PacketSender.getInstance().sendShortString(value, rightPanel.panel.getText());
            clearPending();
            return;
         }
         case 88819: {
            short value = (Short)data;
            PacketSender.getInstance().sendShortAction4(value);
            World.getInstance().refresh();
            return;
         }
         case 88820: {
            String[] options = (String[])data;
            // Nothing happens without an inventory. With at most consts[0] options the selection
            // is sent at once; otherwise the chat menu is rebuilt from the options offset by
            // consts[0], each button carrying action consts[59] and the same boxed selection.
            if (Unit.getInstance().inventory == null) {
               return;
            }

            Integer selection = new Integer(chatPanel.selectedIndex);
            if (options.length <= consts[0]) {
               Files.create("", consts[0], Unit.getInstance().inventory);
               PacketSender.getInstance().sendThreeByteFields((byte)consts[2], Unit.getInstance().inventory.item.id, selection.intValue(), consts[2]);
               return;
            }

            SyncVector items = new SyncVector();

            for (int index = consts[2]; index < options.length - consts[0]; index++) {
               items.addElement(new Button(options[index + consts[0]], instance, consts[59], selection));
            }

            chatPanel.setItems(items);
            chatPanel.resetSelection();
            return;
         }
         case 88821: {
            int value = (Integer)data;
            Files.create("", consts[0], Unit.getInstance().inventory);
            PacketSender.getInstance().sendThreeByteFields((byte)consts[2], Unit.getInstance().inventory.item.id, value, chatPanel.selectedIndex);
            return;
         }
         case 88822:
            Files.create("", consts[0], Unit.getInstance().inventory);
            PacketSender.getInstance().sendThreeByteFields((byte)consts[2], Unit.getInstance().inventory.item.id, chatPanel.selectedIndex, consts[2]);
            return;
         case 88823:
            showMessage(StringTable.msgNotice88823);
            return;
         case 88824:
            showMessage(StringTable.msgNotice88824);
            return;
         case 88825:
            showMessage(StringTable.msgNotice88825);
            return;
         case 88826:
            showMessage(StringTable.msgNotice88826);
            return;
         case 88827:
            showMessage(StringTable.msgNotice88827);
            return;
         case 88828:
            showMessage(StringTable.msgNotice88828);
            return;
         case 88829: {
            String text;
            // Empty text returns before clearPending, so the dialog stays open for another try;
            // after sending, the wait screen is shown.
            if ((text = rightPanel.panel.getText()).equals("")) {
               return;
            }

            PacketSender.getInstance().sendStringIntPair(text, ((Integer)data).intValue());
            showScreen(StringTable.msgWait);
            return;
         }
         case 88830: {
            int value = (Integer)data;
            clearPending();
            PacketSender.getInstance().sendIntAction(value);
            return;
         }
         case 88831: {
            int value = (Integer)data;
            clearPending();
            PacketSender.getInstance().sendIntAction9(value);
            return;
         }
         case 88832: {
            // The dialog is closed before the emptiness check, so empty text closes it without
            // sending and falls through to the Bootstrap checks.
            String text = rightPanel.panel.getText();
            clearPending();
            if (!text.equals("")) {
               PacketSender.getInstance().sendString(text);
               return;
            }
            break;
         }
         case 88833: {
            String text = rightPanel.panel.getText();
            clearPending();
            if (!text.equals("")) {
               try {
                  // The amount must be between 0 and the unit's currency inclusive: with currency
                  // 100, "150" or "-5" shows the message, while non-numeric text is dropped
                  // silently.
                  int amount = Integer.parseInt(text);
                  if (Unit.getInstance().currency >= amount && amount >= 0) {
                     PacketSender.getInstance().sendIntAction4(amount);
                     return;
                  }

                  MessageQueue.enqueueWithFont(StringTable.msgAmountUnavailable, consts[31], BitmapFont.FONT_LABEL_D);
                  return;
               } catch (Exception e) {
                  return;
               }
            }
            break;
         }
         case 88834: {
            String text = rightPanel.panel.getText();
            clearPending();
            if (!text.equals("")) {
               try {
                  int amount;
                  // Zero, negative and non-numeric amounts are dropped without any message.
                  if ((amount = Integer.parseInt(text)) <= 0) {
                     return;
                  }

                  PacketSender.getInstance().sendIntAction22(amount);
                  return;
               } catch (Exception e) {
                  return;
               }
            }
            break;
         }
         case 88835: {
            // The slot index comes from the String payload and is not guarded; unparsable panel
            // text becomes 0, which fails the check and shows the out-of-range message.
            int slot = Integer.parseInt((String)data);
            int amount;
            try {
               amount = Integer.parseInt(rightPanel.panel.getText());
            } catch (NumberFormatException e) {
               amount = 0;
            }
            activeDialog = null;
            // The amount must be positive and strictly below the slot cost: with cost 10, amounts
            // 1 to 9 are sent and 10 is rejected.
            if (amount > 0 && amount < Unit.getInstance().slots[slot].cost) {
               PacketSender.getInstance().sendBytePairB(slot, amount);
            } else {
               showMessage(StringTable.msgAmountOutOfRange);
            }

            return;
         }
         case 88836:
            // The input mode is set before the prompt opens, and the prompt's submit button fires
            // consts[60].
            rightPanel.panel.setInputMode(consts[21]);
            rightPanel.show(StringTable.promptInput, new Button(StringTable.labelSubmit, instance, consts[60], (Object)null), consts[0]);
            return;
         case 88837: {
            String text = rightPanel.panel.getText();
            clearPending();

            try {
               // The text is trimmed before parsing, and a parse failure is ignored after the
               // dialog has closed.
               PacketSender.getInstance().sendIntAction2(Integer.parseInt(text.trim()));
            } catch (Exception e) {
            }
            return;
         }
         case 88838: {
            String first = leftPanel.leftPanel.getText().trim();
            String second = leftPanel.rightPanel.getText().trim();
            clearPending();
            // Both trimmed fields need at least consts[21] characters and values of at least
            // consts[61]; the checks report too short, then a parse error, then too small, in that
            // order.
            if (first.length() >= consts[21] && second.length() >= consts[21]) {
               try {
                  int firstValue = Integer.parseInt(first);
                  int secondValue = Integer.parseInt(second);
                  if (firstValue >= consts[61] && secondValue >= consts[61]) {
                     PacketSender.getInstance().sendIntPair(firstValue, secondValue);
                     return;
                  }

                  showMessage(StringTable.msgValueTooSmall);
                  return;
               } catch (Exception e) {
                  showMessage(StringTable.msgParseError);
                  return;
               }
            }

            showMessage(StringTable.msgInputTooShort);
            return;
         }
         case 88839: {
            String text = rightPanel.panel.getText();
            clearPending();

            try {
               // Parsing only validates the text; the confirm dialog receives the original string
               // as the payload for action consts[62].
               Integer.parseInt(text);
               showChoiceDialog(StringTable.msgConfirmNumber, consts[62], text, consts[52], (Object)null);
               return;
            } catch (Exception e) {
               MessageQueue.enqueueWithFont(StringTable.msgNotANumber, consts[31], BitmapFont.FONT_LABEL_D);
               return;
            }
         }
         case 88840: {
            Unit unit = (Unit)data;
            clearPending();
            PacketSender.getInstance().sendIntRequestB(unit.spawnIndex);
            return;
         }
         case 88841: {
            Unit unit = (Unit)data;
            clearPending();
            PacketSender.getInstance().sendIntRequest(unit.spawnIndex);
            return;
         }
         case 88842:
            PacketSender.getInstance().sendRequestR();
            return;
         case 88843: {
            String text = rightPanel.panel.getText();
            clearPending();
            if (text.equals("")) {
               showMessage(StringTable.msgEmptyInput);
               return;
            }

            PacketSender.getInstance().sendStringAction4(text);
            return;
         }
         case 888181: {
            short value = (Short)data;
            PacketSender.getInstance().sendShortAndString((short)value, rightPanel.panel.getText());
            clearPending();
            return;
         }
         case 888361: {
            String text = rightPanel.panel.getText();
            clearPending();
            // Input shorter than consts[21] characters gets the too-short message; a parse failure
            // gets the parse-error message.
            if (text.length() >= consts[21] && !text.equals("")) {
               try {
                  PacketSender.getInstance().sendIntAction13(Integer.parseInt(text));
               } catch (Exception e) {
                  showMessage(StringTable.msgParseError);
               }
            } else {
               showMessage(StringTable.msgInputTooShort);
            }

            return;
         }
         case 888391:
            try {
               clearPending();
               // A non-numeric payload is ignored, but the dialog has already been closed by then.
               int value = Integer.parseInt((String)data);
               PacketSender.getInstance().sendIntAction15(value);
            } catch (Exception e) {
            }

            return;
         case 2042001:
            Launcher2.INSTANCE.sendStatus();
            return;
         case 2042002:
            activeDialog = null;
            // The screens are rebuilt before activation so that rightPanel and leftPanel exist for
            // later handle cases.
            createScreens();
            GameScreen2.getInstance().activate();
            GameScreen2.getInstance();
            return;
         case 13000712: {
            // Replaces the chat menu contents with two command buttons wired to consts[56] and
            // consts[57].
            SyncVector syncVector = new SyncVector();
            syncVector.addElement(new Button(commandLabelA, instance, consts[56], (Object)null));
            syncVector.addElement(new Button(commandLabelB, instance, consts[57], (Object)null));
            chatPanel.setItems(syncVector);
            return;
         }
         case 13000713:
            return;
         case 13000714:
            return;
         default:
            break;
      }

      // These codes are runtime fields, which cannot be case labels because Java requires
      // compile-time constants there, so they are compared with if after the switch.
      if (action == Bootstrap.statusType) {
         clearPending();
         Bootstrap.checkAndLaunch();
      } else if (action == Bootstrap.infoType) {
         clearPending();
         Bootstrap.retry();
      } else if (action == Bootstrap.noticeType) {
         clearPending();
         Bootstrap.clearSession();
      } else {
         // Any action not matched by the switch or these fields is ignored.
         if (action != Bootstrap.warnType) {
            return;
         }

         activeDialog = null;
         Launcher2.pendingLoad = null;
         Launcher2.resetAndStart();
      }
   }

   public static boolean isPointerInRectAlt(int x, int y, int width, int height) {
      if (!pointerDown && !pointerActive) {
         return consts[2] != 0;
      } else if (pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height) {
         return consts[0] != 0;
      } else {
         return consts[2] != 0;
      }
   }

   /**
    * The pointer is shifted by the scroller offset before the inclusive test: pointerX 40 with
    * currentX 100 is treated as x 140.
    */
   public static boolean isPointerInArea2(int x, int y, int width, int height, FlingScroller scroller) {
      int scrolledX = pointerX + scroller.currentX;
      int scrolledY = scroller.currentY + pointerY;
      if (!pointerDown && !pointerActive) {
         return consts[2] != 0;
      } else if (scrolledX >= x && scrolledX <= x + width && scrolledY >= y && scrolledY <= y + height) {
         return consts[0] != 0;
      } else {
         return consts[2] != 0;
      }
   }

   /**
    * The concatenated string is discarded. The middle button has an empty label but the same
    * action and payload as Accept, and Cancel carries its own action and payload.
    */
   public static void showChoiceDialog(String message, int action, Object payload, int cancelAction, Object cancelPayload) {
      unusedPrefix.concat(String.valueOf(cancelAction));
      screenStack.setMessage(message, new Button(StringTable.labelAccept, instance, action, payload), new Button("", instance, action, payload), new Button(StringTable.labelCancel, instance, cancelAction, cancelPayload));
      activeDialog = screenStack;
   }

   /**
    * The frame cycles with tickCount modulo consts[13] and picks the source row frame <<
    * consts[18] in a square region of side consts[22]; the boolean argument is not used.
    */
   public static void drawCountdown(int x, int y, ScaledGraphics graphics, boolean unused) {
      int frame = tickCount % consts[13];
      graphics.drawRegion(fontImage, consts[2], frame << consts[18], consts[22], consts[22], consts[2], x, y, consts[13]);
   }

   /**
    * Unpauses and asks the loop thread to run decayStorm on its next iteration instead of
    * resetting here.
    */
   public final void startNewRound() {
      paused = consts[2] != 0;
      pendingTick = consts[0] != 0;
   }

   /**
    * In simple mode nothing is loaded and the cursor arrays stay null, which trySetCursor avoids
    * by returning early in simple mode.
    */
   private static void initTiles() {
      if (!simpleMode) {
         cloudImages = new Image[consts[13]];

         for (int index = consts[2]; index < consts[13]; index++) {
            cloudImages[index] = loadImage(new StringBuilder(cloudImagePrefix).append(index).append(imageExtension).toString());
         }

         cursorX = new int[consts[1]];
         cursorY = new int[consts[1]];
         (cursorState = new int[consts[1]])[consts[2]] = cursorState[consts[0]] = consts[9];
      }

   }

   // Unpacks four characters of the decoded string into each constant.
   private static void loadConstants() {
      // Each constant packs four characters big-endian: characters 0, 0, 1 and 44 give 256 + 44 =
      // 300, and any characters left over after the last full group of four are ignored.
      String encoded = constantsEncoded;
      int count = encoded.length() / 4;
      consts = new int[count];

      for (int index = 0; index < count; index++) {
         consts[index] = (encoded.charAt(index * 4) << 24 | encoded.charAt(index * 4 + 1) << 16 | encoded.charAt(index * 4 + 2) << 8 | encoded.charAt(index * 4 + 3)) & -1;
      }

   }

   @Override
   protected final void paint(Graphics graphics) {
      try {
         // The platform Graphics differs from call to call, so it is attached to the shared
         // wrapper at the start of each frame.
         this.drawContext.graphics = graphics;
         if (currentScreen != null && !paused) {
            currentScreen.render(this.drawContext);
            this.drawContext.setClip(consts[2], consts[2], screenWidth, screenHeight);
         }

         // Undoing the origin that the screen's render left lets the caption, dialog and overlay
         // draw in screen coordinates with a full-screen clip.
         this.drawContext.translate(-this.drawContext.getOriginX(), -this.drawContext.getOriginY());
         this.drawContext.setClip(consts[2], consts[2], screenWidth, screenHeight);
         CaptionDisplay.draw(this.drawContext);
         // An open dialog hides the chat panel; only one of the two is drawn in a frame.
         if (activeDialog != null) {
            activeDialog.render(this.drawContext);
         } else if (chatPanel.active) {
            chatPanel.paint(this.drawContext);
         }

         World.drawOverlay(this.drawContext);
         // The countdown box, spinner frame and remaining seconds are drawn only while shakeTicks
         // is positive; any exception ends the frame quietly.
         if (shakeTicks <= 0) {
            return;
         }

         MenuRenderer.drawFramedBox(consts[46], screenHeight - consts[47], screenWidth - consts[10], consts[48], this.drawContext);
         this.drawContext.drawRegion(fontImage, consts[2], tickCount % consts[13] << consts[18], consts[22], consts[22], consts[2], halfWidth, screenHeight - consts[49], consts[13]);
         BitmapFont.FONT_DIGITS.drawString(this.drawContext, new StringBuilder(countdownText).append(shakeTicks).append("").toString(), halfWidth, screenHeight - consts[50], consts[1]);
      } catch (Exception e) {
      }

   }

   public static boolean isIdleLongEnough() {
      return System.currentTimeMillis() - lastInputTime >= 800L ? (consts[0] != 0) : (consts[2] != 0);
   }

   @Override
   public final void run() {
      try {
         // A short delay before the loop starts; interruption is ignored.
         Thread.sleep(10L);
      } catch (InterruptedException e) {
      }

      running = consts[0] != 0;

      while(running) {
         try {
            long frameStart;
            // blinkOn is set only on the iteration where at least 780 ms have passed and it was
            // off, and cleared on the next one: with the last blink at 0, an iteration at 790 ms
            // turns it on and one at 810 ms turns it off.
            if ((frameStart = System.currentTimeMillis()) - lastBlinkTime >= 780L && !blinkOn) {
               lastBlinkTime = frameStart;
               blinkOn = consts[0] != 0;
            } else {
               blinkOn = consts[2] != 0;
            }

            if (frameStart - lastPulseTime >= 7800L && !pulseOn) {
               lastPulseTime = frameStart;
               pulseOn = consts[0] != 0;
            } else {
               pulseOn = consts[2] != 0;
            }

            if (hitCooldown > 0) {
               hitCooldown -= consts[0];
            }

            if ((GameScreen3.idleTicks += consts[0]) >= consts[10]) {
               GameScreen3.idleTicks = consts[2];
            }

            // The auto-exit check runs only when tickCount wraps: if more than 20000 ms have
            // passed since the last input while worldScreen is current, the app is destroyed.
            if ((tickCount += consts[0]) > consts[11]) {
               if (System.currentTimeMillis() - lastInputTime > 20000L && currentScreen == worldScreen) {
                  GameMidlet.instance.notifyDestroyed();
               }

               tickCount = consts[2];
            }

            if (currentScreen != null) {
               // Dialog updates take precedence over the chat panel; the screen ticks only when
               // not paused but always gets handleInput.
               if (activeDialog != null) {
                  activeDialog.update();
               } else if (chatPanel.active) {
                  chatPanel.updateScroll();
                  chatPanel.handleInput();
               }

               if (!paused) {
                  currentScreen.tick();
               }

               currentScreen.handleInput();
            }

            long now = System.currentTimeMillis();
            // A deferred action fires once after GlobalState.startTime; the flag is cleared first,
            // so a failing handler is not retried.
            if (GlobalState.paused && now > GlobalState.startTime) {
               GlobalState.paused = consts[2] != 0;

               try {
                  if (GlobalState.level > 0) {
                     World.getInstance().handle(GlobalState.level, null);
                  }
               } catch (Exception e) {
               }
            }

            // The caption is cleared exactly when its timer counts down to zero; a timer already
            // at zero is left alone.
            if (CaptionDisplay.displayTime > 0 && (CaptionDisplay.displayTime -= consts[0]) == 0) {
               CaptionDisplay.clear();
            }

            if (this.pendingTick) {
               decayStorm();
            }

            MemoryCpuMonitor.rearmIfDue();
            AuthGate.checkExpiry();
            Bootstrap.flushPending();
            // Counting uses wall-clock time, so the countdown drops once per second whatever the
            // frame rate; SessionManager's worker starts when it reaches zero.
            if (shakeTicks > 0 && (countdownNow = System.currentTimeMillis()) - lastCountdownTime >= 1000L) {
               lastCountdownTime = countdownNow;
               if ((shakeTicks -= consts[0]) == 0) {
                  SessionManager.launchWorker();
               }
            }

            // serviceRepaints makes paint finish before the frame time is measured, so elapsed
            // includes drawing.
            Navigator3.instance.repaint();
            Navigator3.instance.serviceRepaints();
            long elapsed;
            // The loop sleeps for the rest of the frame budget, at least 1 ms: with minLevel 50,
            // 12 ms of work sleeps 38 ms and 70 ms sleeps 1 ms.
            GameLoop.logDelay(elapsed = System.currentTimeMillis() - frameStart);
            long frameTime = GameLoop.minLevel;

            try {
               Thread.sleep(elapsed < frameTime ? frameTime - elapsed : 1L);
            } catch (InterruptedException e) {
            }
         } catch (Exception e) {
            // An exception anywhere in the iteration waits one second and continues the loop
            // rather than stopping the thread.
            try {
               Thread.sleep(1000L);
            } catch (InterruptedException e1) {
            }
         }
      }

   }

   public final boolean trySetTouch(int side, int x, int y) {
      if (simpleMode) {
         return consts[2] != 0;
      } else {
         // side equal to consts[0] selects slot consts[2] and any other side selects slot
         // consts[0]; an occupied slot is left untouched and false is returned.
         int slot = side == consts[0] ? consts[2] : consts[0];
         if (cloudFrame[slot] != consts[9]) {
            return consts[2] != 0;
         } else {
            cloudFrame[slot] = consts[2];
            cloudX[slot] = x;
            cloudY[slot] = y;
            return consts[0] != 0;
         }
      }
   }

   /**
    * Re-reads the screen size and replaces the screen and panel singletons; handle cases that read
    * rightPanel or leftPanel need this to have run.
    */
   public static void createScreens() {
      screenWidth = Navigator3.instance.getColumns();
      screenHeight = Navigator3.instance.getRows();
      halfWidth = screenWidth / consts[1];
      halfHeight = screenHeight / consts[1];
      worldScreen = new StartScreen();
      profileScreen = new SlotMenu();
      new Menu_Unused();
      rightPanel = new InfoDialog();
      leftPanel = new ChoiceDialog();
   }

   public static void showScreen(String message) {
      screenStack.setMessage(message, (Button)null, new Button(StringTable.labelClose, instance, consts[52], (Object)null), (Button)null);
      activeDialog = screenStack;
      screenStack.showTitle = consts[0] != 0;
   }

   public static void showDualDialog(String message, Button leftButton, Button rightButton) {
      screenStack.setMessage(message, leftButton, (Button)null, rightButton);
      activeDialog = screenStack;
   }

   /**
    * The pointer is converted to world coordinates by adding the camera position before the
    * inclusive rectangle test.
    */
   public static boolean isPointerInWorldRect(int x, int y, int width, int height) {
      int worldX = pointerX + World.cameraX;
      int worldY = World.cameraY + pointerY;
      if (!pointerDown && !pointerActive) {
         return consts[2] != 0;
      } else if (worldX >= x && worldX <= x + width && worldY >= y && worldY <= y + height) {
         return consts[0] != 0;
      } else {
         return consts[2] != 0;
      }
   }

   public static boolean trySetCursor(int x, int y) {
      if (simpleMode) {
         return consts[2] != 0;
      } else {
         // Slot consts[2] is used when free, otherwise slot consts[0]; if that is also busy, false
         // is returned and nothing changes.
         int slot = cursorState[consts[2]] == consts[9] ? consts[2] : consts[0];
         if (cursorState[slot] != consts[9]) {
            return consts[2] != 0;
         } else {
            cursorState[slot] = consts[2];
            cursorX[slot] = x;
            cursorY[slot] = y;
            return consts[0] != 0;
         }
      }
   }

   /**
    * Chooses a single drawing mode: solid fill in compact mode or for the listed slotR values, a
    * flashing fill in storm mode, layered tiles when a backdrop exists, and a tileStyle fill
    * otherwise.
    */
   public static void paintBackdrop(ScaledGraphics graphics) {
      if (GameLoop.compactActiveSlots) {
         graphics.setColor(consts[2]);
         graphics.fillRect(consts[2], consts[2], World.viewWidth, World.viewHeight);
      } else {
         if (GameLoop.slotR == consts[0] || GameLoop.slotR == consts[1]) {
            graphics.setColor(consts[2]);
            graphics.fillRect(consts[2], consts[2], World.viewWidth, World.viewHeight);
            return;
         }

         if (stormMode) {
            // The storm flashes colour consts[16] on ticks where tickCount modulo consts[14]
            // exceeds consts[15], and consts[2] otherwise.
            if (tickCount % consts[14] > consts[15]) {
               graphics.setColor(consts[16]);
            } else {
               graphics.setColor(consts[2]);
            }

            graphics.fillRect(consts[2], consts[2], World.viewWidth, World.viewHeight);
            return;
         }

         if (hasBackdrop && !simpleMode && layerImages != null) {
            graphics.setColor(tileStyle);
            graphics.fillRect(consts[2], consts[2], World.viewWidth, topBarY);
            if (levelIndex >= 0 && levelIndex <= consts[0]) {
               int x;
               if (layerImages[consts[2]] != null) {
                  // The start x is the negative remainder of the shifted camera value, so tiling
                  // starts at or left of 0; if that value is 50 and the modulus 24, tiles go at
                  // -2, 22, 46 and so on until past viewWidth.
                  for(x = -((World.cameraX >> consts[0]) % consts[17]); x < World.viewWidth; x += 24) {
                     graphics.drawImage(layerImages[consts[2]], x, midBarY, consts[2]);
                  }
               }

               if (layerImages[consts[0]] != null) {
                  for(x = -((World.cameraX >> consts[1]) % consts[17]); x < World.viewWidth; x += 24) {
                     graphics.drawImage(layerImages[consts[0]], x, midBarYUnused, consts[2]);
                  }
               }

               if (layerImages[consts[13]] != null) {
                  for(x = -((World.cameraX >> consts[18]) % consts[19]); x < World.viewWidth; x += 64) {
                     graphics.drawImage(layerImages[consts[13]], x, floorY, consts[2]);
                  }
               }

               if (overlayImage != null) {
                  graphics.drawImage(overlayImage, logoX, logoY, consts[13]);
               }

               int index;
               if (bgImage != null) {
                  for(index = consts[2]; index < consts[1]; ++index) {
                     graphics.drawImage(bgImage, tileOffsetsY[index], tileOffsetsX[index], consts[13]);
                  }
               }

               if (layerImages[consts[1]] != null) {
                  for(x = -((World.cameraX >> consts[13]) % consts[20]); x < World.viewWidth; x += 192) {
                     graphics.drawImage(layerImages[consts[1]], x, lowBarY, consts[2]);
                  }
               }

            } else {
               int index;
               int x;
               // Levels in this range draw the overlay and background first and then the four
               // layers, back to front, so the ceiling layer is drawn last and lies on top.
               if (levelIndex >= consts[1] && levelIndex <= consts[21]) {
                  if (overlayImage != null) {
                     graphics.drawImage(overlayImage, logoX, logoY, consts[13]);
                  }

                  if (bgImage != null) {
                     for(index = consts[2]; index < tileOffsetsY.length; ++index) {
                        graphics.drawImage(bgImage, tileOffsetsY[index], tileOffsetsX[index], consts[13]);
                     }
                  }

                  // Level consts[1] draws no scrolling layers, matching setLevel moving its
                  // topBarY down to screenHeight.
                  if (levelIndex != consts[1]) {
                     if (layerImages[consts[13]] != null) {
                        x = -((World.cameraX >> tileColumns[consts[13]]) % tileSpacing[consts[13]]);

                        while(x < World.viewWidth) {
                           graphics.drawImage(layerImages[consts[13]], x, floorY, consts[2]);
                           x += tileSpacing[consts[13]];
                        }
                     }

                     if (layerImages[consts[1]] != null) {
                        x = -((World.cameraX >> tileColumns[consts[1]]) % tileSpacing[consts[1]]);

                        while(x < World.viewWidth) {
                           graphics.drawImage(layerImages[consts[1]], x, lowBarY, consts[2]);
                           x += tileSpacing[consts[1]];
                        }
                     }

                     if (layerImages[consts[0]] != null) {
                        x = -((World.cameraX >> tileColumns[consts[0]]) % tileSpacing[consts[0]]);

                        while(x < World.viewWidth) {
                           graphics.drawImage(layerImages[consts[0]], x, roofY, consts[2]);
                           x += tileSpacing[consts[0]];
                        }
                     }

                     if (layerImages[consts[2]] != null) {
                        index = -((World.cameraX >> tileColumns[consts[2]]) % tileSpacing[consts[2]]);

                        while(index < World.viewWidth) {
                           graphics.drawImage(layerImages[consts[2]], index, ceilingY, consts[2]);
                           index += tileSpacing[consts[2]];
                        }

                        return;
                     }
                  }

               } else {
                  // For this range the whole view is filled first, then layers are drawn back to
                  // front with per-level exceptions.
                  if (levelIndex >= consts[15] && levelIndex <= consts[22]) {
                     graphics.setColor(tileStyle);
                     graphics.fillRect(consts[2], consts[2], World.viewWidth, World.viewHeight);
                     if (levelIndex != consts[23] && layerImages[consts[13]] != null) {
                        for(index = -((World.cameraX >> tileColumns[consts[13]]) % tileSpacing[consts[13]]); index < World.viewWidth; index += tileSpacing[consts[13]]) {
                           // For these levels the layer is aligned to the bottom of the view
                           // rather than to floorY, which setLevel set to consts[2] for them.
                           if (levelIndex == consts[24] || levelIndex == consts[25]) {
                              graphics.drawImage(layerImages[consts[13]], index, World.viewHeight - ScaledGraphics.getScaledHeight(layerImages[consts[13]]), consts[2]);
                           } else {
                              graphics.drawImage(layerImages[consts[13]], index, floorY, consts[2]);
                           }
                        }
                     }

                     if (levelIndex != consts[23] && levelIndex != consts[24] && levelIndex != consts[25] && layerImages[consts[1]] != null) {
                        // For mapType consts[26] a single copy is drawn at x equal to viewWidth
                        // instead of a scrolling row.
                        if (Physics.mapType == consts[26]) {
                           graphics.drawImage(layerImages[consts[1]], World.viewWidth, lowBarY, consts[2]);
                        } else {
                           for(index = -((World.cameraX >> tileColumns[consts[1]]) % tileSpacing[consts[1]]); index < World.viewWidth; index += tileSpacing[consts[1]]) {
                              if (levelIndex == consts[27]) {
                                 graphics.drawImage(layerImages[consts[1]], index, lowBarY + consts[25], consts[2]);
                              } else {
                                 graphics.drawImage(layerImages[consts[1]], index, lowBarY, consts[2]);
                              }
                           }
                        }
                     }

                     if (levelIndex != consts[24] && levelIndex != consts[25] && layerImages[consts[0]] != null && Physics.mapType != consts[28]) {
                        for(index = -((World.cameraX >> tileColumns[consts[0]]) % tileSpacing[consts[0]]); index < World.viewWidth; index += tileSpacing[consts[0]]) {
                           graphics.drawImage(layerImages[consts[0]], index, roofY, consts[2]);
                        }
                     }

                     // For these map types a band of colour consts[30] is filled from consts[31]
                     // below ceilingY down, behind the ceiling layer drawn next.
                     if (Physics.mapType == consts[26] || Physics.mapType == consts[29]) {
                        graphics.setColor(consts[30]);
                        graphics.fillRect(consts[2], ceilingY + consts[31], World.viewWidth, World.viewHeight);
                     }

                     if (layerImages[consts[2]] != null) {
                        index = -((World.cameraX >> tileColumns[consts[2]]) % tileSpacing[consts[2]]);

                        while(index < World.viewWidth) {
                           graphics.drawImage(layerImages[consts[2]], index, ceilingY, consts[2]);
                           index += tileSpacing[consts[2]];
                        }
                     }

                     if (bgImage != null) {
                        // For these levels the background entries are drawn raised by consts[33].
                        if (levelIndex == consts[32] || levelIndex == consts[6]) {
                           for(index = consts[2]; index < consts[1]; ++index) {
                              graphics.drawImage(bgImage, tileOffsetsY[index], tileOffsetsX[index] - consts[33], consts[13]);
                           }

                           return;
                        }

                        for(index = consts[2]; index < consts[1]; ++index) {
                           graphics.drawImage(bgImage, tileOffsetsY[index], tileOffsetsX[index], consts[13]);
                        }
                     }
                  }

               }
            }
         } else {
            graphics.setColor(tileStyle);
            graphics.fillRect(consts[2], consts[2], World.viewWidth, World.viewHeight);
         }
      }
   }

   // Decodes an embedded string; yields an empty string when the trailing checksum does not match.
   private static String decodeString(byte[] data) {
      // The last two bytes of the input are a big-endian checksum over the decoded bytes, so
      // length excludes them.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};
      for (int index = 0; index < length; index++) {
         decoded[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff) & 0xff);
      }

      int checksum = 0;
      for (int index = 0; index < length; index++) {
         // The checksum is kept to 16 bits at each step: decoded bytes 65 and 66 give 65, then 65
         // * 31 + 66 = 2081, which must match trailing bytes 0x08 and 0x21.
         checksum = checksum * 31 + (decoded[index] & 0xff) & 0xffff;
      }

      if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }

      try {
         // A failed UTF-8 conversion also yields an empty string, the same result as a checksum
         // mismatch.
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }
}
