/*
 * Central game canvas that turns pointer and key events into shared static input state, runs the
 * frame loop on its own thread and paints the current screen with dialogs, banners and a countdown
 * on top. At class load, encoded byte data is decoded into the resource-name fields and into an
 * int table, and numbers and flags throughout the class are read from that table by index rather
 * than written as literals. setBackground works out parallax layer, sky and cloud positions that
 * paintBackground and updateClouds then use each frame. The show helpers put messageDialog into
 * activeOverlay with buttons whose command ids come back through onCommand, which passes them on
 * to Requests, Store, PaymentManager and other services. performReset runs from inside the loop
 * after requestReset has set its flag.
 */
package game2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One object serves as canvas, Listener for button commands and Runnable for the frame loop;
 * nearly all of its state is static so other classes read input and screen sizes without holding a
 * reference.
 */
public final class GameCanvas extends PaintHandler implements Listener, Runnable
{

   public static Renderer2 renderer ;
   public static LoginScreen loginScreen ;
   /**
    * Ring of recent drag positions that drawBottom fills; the slot being written is
    * dragPointIndex.
    */
   private static Bounds[] dragPoints ;
   private static Image cloudImage ;
   public static boolean running ;
   public static boolean paused ;
   private static String platformPropertyName ;
   public static int countdown ;
   public static boolean blinkTick ;
   private static long lastBlinkTime ;
   private static int backgroundColor ;
   public static int flashTicks ;
   public static int pointerX ;
   private static int[] cloudY ;
   public static int delayTicks ;
   private static int layer1Y ;
   public static int backgroundType ;
   private static Image[] layerImages ;
   public static int screenHeight ;
   private static String skyImageName ;
   public static boolean touchScreen ;
   public static boolean narrowTouchScreen ;
   /**
    * Starts at constants[2]; drawBottom advances it before each write and wraps it back once it
    * passes constants[13].
    */
   private static int dragPointIndex ;
   /**
    * paintBackground draws the layered scene only when this is set, simpleGraphics is off and
    * layerImages is not null; otherwise it fills the view with backgroundColor.
    */
   private static boolean backgroundReady ;
   private static String countdownPrefix ;
   private static int layer3Y ;
   public static Image headerImage ;
   public static int pointerY ;
   /**
    * Set by drawRow on key release for some keys; shares its length and index slots with
    * keysPressed and keysHeld.
    */
   private static boolean[] keysReleased ;
   public static GameCanvas instance ;
   public static int screenWidth ;
   private static ActionRunner actionRunner ;
   private static String statusSuffixAlternate ;
   /**
    * Set by requestReset and cleared at the start of performReset, which the run loop calls while
    * it is set, so a reset happens once per request.
    */
   private boolean resetRequested ;
   private static int layer2Y ;
   /**
    * Per-layer right-shift amounts, used by paintBackground as the camera divisor for parallax
    * scrolling; entries sit at indexes constants[2], constants[0], constants[1] and constants[13].
    */
   private static int[] layerShifts ;
   public static NetworkSession session ;
   public static int halfWidth ;
   public static Image footerImage ;
   private static int[] layerWidths ;
   public static boolean standardMode ;
   private static Image[] effectImages ;
   public static volatile int syncCounter ;
   private static String extraLayerImageName ;
   private static String middleLabelPrefix ;
   /**
    * Per-instance sprite positions and frames; a frame equal to constants[9] marks the slot as
    * free.
    */
   private int[] spriteX ;
   private static String statusSuffixStandard ;
   /**
    * Packed text that initConstants splits into the constants int table; it is only read once,
    * during class initialisation.
    */
   private static String constantsData ;
   private static Image[][] spriteImages ;
   private static String layerImagePrefix ;
   /**
    * Chosen once in the constructor from a system property and used only by reportStatus to decide
    * whether a suffix is appended.
    */
   private static boolean platformMatched ;
   private static String cloudImageName ;
   private static String primaryImagePath ;
   public static long lastCountdownTick ;
   public static boolean[] keysHeld ;
   private static int skyImageX ;
   private static Image spinnerImage ;
   private static String effectImagePrefix ;
   private static String simpleGraphicsKey ;
   public static TextPanel messageDialog ;
   public static boolean statusFlag ;
   public static int tick ;
   /**
    * Two effect slots; a frame value of constants[9] means the slot is idle and startEffect may
    * claim it.
    */
   private static int[] effectFrame ;
   private static int[] effectX ;
   private static String statusPrefix ;
   /**
    * Time of the last slow tick; run raises slowTick when 7800 ms have passed since this.
    */
   private static long lastSlowTickTime ;
   public static Overlay activeOverlay ;
   public static boolean[] keysPressed ;
   private ScaledGraphics scaledGraphics = new ScaledGraphics();
   private static int midLayerY ;
   public static int pointerPressY ;
   private static String touchButtonPrefix ;
   public static int lastKeyCode ;
   private static String imageExtension ;
   private static String thirdCloudImageName ;
   private static String secondaryImagePath ;
   public static ChoiceDialog choiceDialog ;
   /**
    * Updated on key press and pointer press; isIdle and the idle exit on the login screen measure
    * from it.
    */
   private static long lastInputTime ;
   public static boolean pointerDown ;
   private static Image skyImage ;
   public static int pointerPressX ;
   public static boolean numberKeysEnabled ;
   private static String firstOptionLabel ;
   public static Force force ;
   public static Image[] iconImages ;
   public static int touchButtonWidth ;
   public static GameScreen4 currentScreen ;
   private static String secondSkyImageName ;
   private int[] spriteFrame ;
   private int[] spriteY ;
   public static boolean flashing ;
   /**
    * Int table decoded from constantsData; sizes, offsets, colours, flag sources and command ids
    * are read from it by index.
    */
   private static int[] constants ;
   public static int touchButtonHeight ;
   public static int pendingCount ;
   private static int layer0Y ;
   private static String secondCloudImageName ;
   public static boolean demoMode ;
   public static MenuScreen2 listMenu ;
   private static int skyHeight ;
   public static boolean pointerReleased ;
   public static boolean wideTouchScreen ;
   private static String secondOptionLabel ;
   private static String platformPrefix ;
   public static boolean debugEnabled ;
   public static boolean slowTick ;
   private static int[] effectY ;
   private static int skyImageY ;
   private static String spriteImagePrefix ;
   public static TextDialog textDialog ;
   private static int frontLayerY ;
   private static String spinnerImageName ;
   public static Image[] touchButtonImages ;
   public static long countdownNow ;
   /**
    * Cloud positions; two entries for most background types and constants[8] entries for type
    * constants[1], so loops over clouds use cloudX.length where both sizes can occur.
    */
   private static int[] cloudX ;
   public static boolean simpleGraphics ;
   /**
    * Set on pointer press and cleared by drawBottom once the pointer moves constants[14] pixels or
    * more on either axis from the press point.
    */
   public static boolean tapCandidate ;
   private static String altLayerImageName ;
   public static int halfHeight ;

   static
   {
      // initStrings must run first, since initConstants reads constantsData, which only
      // initStrings sets; the array sizes and flags below all come from the table, so they must
      // follow initConstants.
      initStrings();
      initConstants();
      // Each flag is the result of comparing a table entry with zero, so its starting value
      // follows the decoded table and not a literal.
      simpleGraphics = constants[2] != 0;
      numberKeysEnabled = constants[0] != 0;
      standardMode = constants[0] != 0;
      flashing = constants[2] != 0;
      touchScreen = constants[2] != 0;
      // The three key arrays share one length and one slot numbering, and clearHeldKeys and
      // clearPressedKeys loop up to the same bound.
      keysPressed = new boolean[constants[27]];
      keysReleased = new boolean[constants[27]];
      keysHeld = new boolean[constants[27]];
      dragPoints = new Bounds[constants[18]];
      listMenu = new MenuScreen2();
      new SyncVector();
      dragPointIndex = constants[2];
      touchButtonImages = new Image[constants[1]];
      backgroundType = constants[9];
      lastInputTime = 0L;
      new SyncVector();
      demoMode = constants[2] != 0;
   }

   public GameCanvas()
   {
      // Full-screen mode and event routing are set before the grid size is read, so screenWidth
      // and screenHeight match the layout that is actually in use.
      Canvas.instance.setFullScreenMode(constants[0] != 0);
      Canvas.instance.setScreen(this);
      screenWidth = Canvas.instance.getGridWidth();
      screenHeight = Canvas.instance.getGridHeight();
      // Half sizes are plain integer divisions by constants[1], so an odd width loses its
      // remainder.
      halfWidth = screenWidth / constants[1];
      halfHeight = screenHeight / constants[1];
      String property;
      // indexOf == 0 means the property begins with platformPrefix; when it does the low bit of
      // constants[0] is used, otherwise, including when the property is absent, the low bit of
      // constants[2].
      platformMatched = (property = System.getProperty(platformPropertyName)) != null && property.indexOf(platformPrefix) == 0
            ? (constants[0] & 1) != 0 : (constants[2] & 1) != 0;
      // Touch layout depends on width: widthat or above constants[3] sets wideTouchScreen and
      // width below constants[4] sets narrowTouchScreen, each tested on its own.
      if (Canvas.instance.hasPointerEvents())
      {
         touchScreen = constants[0] != 0;
         if (screenWidth >= constants[3])
         {
            wideTouchScreen = constants[0] != 0;
         }
         if (screenWidth < constants[4])
         {
            narrowTouchScreen = constants[0] != 0;
         }
      }
      messageDialog = new TextPanel();
      // Line and row heights are changed on short screens before Renderer2 is constructed below,
      // so the renderer starts with the reduced values.
      if (screenHeight <= constants[5])
      {
         Renderer2.lineHeight = constants[6];
         GameScreen4.rowHeight = constants[7];
      }
      force = new Force();
      // getInstance tests instance for null, so storing it here, before the rest of the setup,
      // keeps a getInstance call made during that setup from building a second canvas.
      instance = this;
      System.gc();
      renderer = new Renderer2();
      if (!simpleGraphics)
      {
         // Sprite images are static and loaded only when still null, so a later canvas reuses
         // them; each name is prefix, kind digit, frame digit and extension, for example kind 1
         // frame 3 gives prefix + "13" + extension.
         if (spriteImages == null)
         {
            spriteImages = new Image[constants[1]][constants[8]];
            for (int kind = constants[2]; kind < constants[1]; kind++)
            {
               for (int frame = constants[2]; frame < constants[8]; frame++)
               {
                  spriteImages[kind][frame] = loadImage(new StringBuilder(spriteImagePrefix).append(kind).append(frame).append(imageExtension).toString());
               }
            }
         }
         spriteX = new int[constants[1]];
         spriteY = new int[constants[1]];
         spriteFrame = new int[constants[1]];
         // Both sprite slots start at constants[9], the idle marker tested by updateSprites,
         // paintSprites and startSprite.
         spriteFrame[constants[2]] = spriteFrame[constants[0]] = constants[9];
      }
      loadEffects();
      Strings.load(constants[2]);
      MapInfo.init();
      spinnerImage = loadImage(spinnerImageName);
      if (touchScreen)
      {
         for (int index = constants[2]; index < constants[1]; index++)
         {
            touchButtonImages[index] = loadImage(new StringBuilder(touchButtonPrefix).append(index).append(imageExtension).toString());
         }
         // The shared button width and height are taken from the first touch button image; if
         // loadImage returned null for it, these calls get a null image.
         touchButtonWidth = ScaledGraphics.getWidth(touchButtonImages[constants[2]]);
         touchButtonHeight = ScaledGraphics.getHeight(touchButtonImages[constants[2]]);
         ScaledGraphics.getWidth(touchButtonImages[constants[0]]);
         ScaledGraphics.getHeight(touchButtonImages[constants[0]]);
      }
      else if (RMS.readInt(simpleGraphicsKey) == constants[0])
      {
         simpleGraphics = constants[0] != 0;
      }
      ResourceLoader.init();
      if (Canvas.instance.hasPointerEvents())
      {
         new SyncVector();
      }
      // Screens are initialised after strings, map info, images and the loader are ready, since
      // they are built last in this constructor.
      GameScreen4.initScreens();
      actionRunner = new ActionRunner();
   }

   /**
    * Only keysHeld is cleared; keysPressed and keysReleased keep their values.
    */
   public static void clearHeldKeys()
   {
      for (int index = constants[2]; index < constants[27]; index++)
      {
         keysHeld[index] = constants[2] != 0;
      }
   }

   /**
    * Sets layerShifts for the given type, loads that type's layer, sky and cloud images, then
    * stacks the layers up from the bottom of the view, lifts them toward a common line and places
    * sky and clouds above them. Most of the work depends on the range backgroundType falls into,
    * and paintBackground relies on the same ranges. Offsets stay at constants[2] unless a case
    * below sets them.
    */
   public static void setBackground(int type)
   {
      int midOffset = constants[2];
      int backOffset = constants[2];
      int farOffset = constants[2];
      backgroundType = type;
      // Cases that build their own shift array break out of the labelled block; cases that only
      // set offsets fall out of the switch into the shared array after it, and default leaves
      // layerShifts as it was.
      chooseShifts:
      {
         switch (type)
         {
         case 2:
         {
            int[] shifts = new int[constants[18]];
            shifts[constants[2]] = constants[0];
            shifts[constants[0]] = constants[1];
            shifts[constants[1]] = constants[13];
            shifts[constants[13]] = constants[18];
            layerShifts = shifts;
            break chooseShifts;
         }
         case 3:
         {
            int[] shifts = new int[constants[18]];
            shifts[constants[2]] = constants[0];
            shifts[constants[0]] = constants[1];
            shifts[constants[1]] = constants[13];
            shifts[constants[13]] = constants[18];
            layerShifts = shifts;
            break chooseShifts;
         }
         case 4:
            midOffset = constants[34];
            backOffset = constants[21];
            break;
         // Types 5 and 10 use constants[0] for all four shifts, so every layer scrolls at the same
         // rate, unlike the other cases, which give each layer its own shift.
         case 5:
         {
            int[] shifts = new int[constants[18]];
            shifts[constants[2]] = constants[0];
            shifts[constants[0]] = constants[0];
            shifts[constants[1]] = constants[0];
            shifts[constants[13]] = constants[0];
            layerShifts = shifts;
            break chooseShifts;
         }
         case 6:
            midOffset = constants[25];
            break;
         case 7:
         {
            int[] shifts = new int[constants[18]];
            shifts[constants[2]] = constants[0];
            shifts[constants[0]] = constants[1];
            shifts[constants[1]] = constants[13];
            shifts[constants[13]] = constants[18];
            layerShifts = shifts;
            break chooseShifts;
         }
         case 8:
         {
            int[] shifts = new int[constants[18]];
            shifts[constants[2]] = constants[0];
            shifts[constants[0]] = constants[1];
            shifts[constants[1]] = constants[13];
            shifts[constants[13]] = constants[18];
            layerShifts = shifts;
            break chooseShifts;
         }
         case 9:
            midOffset = constants[22];
            backOffset = constants[14];
            farOffset = constants[21];
            break;
         case 10:
         {
            int[] shifts = new int[constants[18]];
            shifts[constants[2]] = constants[0];
            shifts[constants[0]] = constants[0];
            shifts[constants[1]] = constants[0];
            shifts[constants[13]] = constants[0];
            layerShifts = shifts;
            break chooseShifts;
         }
         case 11:
         {
            int[] shifts = new int[constants[18]];
            shifts[constants[2]] = constants[0];
            shifts[constants[0]] = constants[1];
            shifts[constants[1]] = constants[13];
            shifts[constants[13]] = constants[18];
            layerShifts = shifts;
            break chooseShifts;
         }
         case 12:
         {
            int[] shifts = new int[constants[18]];
            shifts[constants[2]] = constants[0];
            shifts[constants[0]] = constants[1];
            shifts[constants[1]] = constants[13];
            shifts[constants[13]] = constants[18];
            layerShifts = shifts;
            break chooseShifts;
         }
         case 13:
            midOffset = constants[10];
            break;
         case 14:
         {
            int[] shifts = new int[constants[18]];
            shifts[constants[2]] = constants[0];
            shifts[constants[0]] = constants[1];
            shifts[constants[1]] = constants[13];
            shifts[constants[13]] = constants[18];
            layerShifts = shifts;
            break chooseShifts;
         }
         case 15:
         {
            int[] shifts = new int[constants[18]];
            shifts[constants[2]] = constants[0];
            shifts[constants[0]] = constants[1];
            shifts[constants[1]] = constants[13];
            shifts[constants[13]] = constants[18];
            layerShifts = shifts;
            break chooseShifts;
         }
         case 16:
            break;
         // An unlisted type keeps the previous layerShifts, which is still null if no listed type
         // has been set before.
         default:
            break chooseShifts;
         }
         // Shared shift array for cases 4, 6, 9, 13 and 16, the same pattern as most of the
         // explicit cases.
         int[] shifts = new int[constants[18]];
         shifts[constants[2]] = constants[0];
         shifts[constants[0]] = constants[1];
         shifts[constants[1]] = constants[13];
         shifts[constants[13]] = constants[18];
         layerShifts = shifts;
      }
      // While the game is reloading no images are loaded: every layer sits at the bottom of the
      // view, backgroundReady is cleared and two clouds are placed at fixed fractions of the view,
      // then the method returns early.
      if (GameLoop.isReloading)
      {
         backgroundColor = constants[2];
         layerImages = null;
         layerWidths = new int[constants[18]];
         cloudImage = null;
         skyImage = null;
         backgroundReady = constants[2] != 0;
         skyHeight = World.viewHeight;
         layer0Y = World.viewHeight;
         layer1Y = World.viewHeight;
         layer2Y = World.viewHeight;
         layer3Y = World.viewHeight;
         frontLayerY = World.viewHeight;
         midLayerY = World.viewHeight;
         skyImageX = constants[13] * World.viewWidth / constants[18];
         skyImageY = skyHeight / constants[13];
         int[] xs = new int[constants[1]];
         xs[constants[2]] = World.viewWidth / constants[13];
         xs[constants[0]] = constants[1] * World.viewWidth / constants[13];
         cloudX = xs;
         int[] ys = new int[constants[1]];
         ys[constants[2]] = skyHeight / constants[1] - constants[23];
         ys[constants[0]] = skyHeight / constants[1] + constants[23];
         cloudY = ys;
         return;
      }
      // This lookup is outside the try, so a type beyond BackgroundData.colors throws to the
      // caller instead of being ignored.
      backgroundColor = BackgroundData.colors[backgroundType];
      try
      {
         if (!simpleGraphics)
         {
            layerImages = new Image[constants[18]];
            layerWidths = new int[constants[18]];
            // A layer whose id equals constants[9] has no image; each load is wrapped on its own,
            // so one failure leaves only that slot null, with a width of zero.
            for (int layer = constants[2]; layer < constants[18]; layer++)
            {
               try
               {
                  if (BackgroundData.layerImageIds[backgroundType][layer] != constants[9])
                  {
                     layerImages[layer] = loadImage(new StringBuilder(layerImagePrefix).append(layer).append(BackgroundData.layerImageIds[backgroundType][layer])
                           .append(imageExtension).toString());
                  }
               }
               catch (Exception ex)
               {
               }
               if (layerImages[layer] != null)
               {
                  layerWidths[layer] = ScaledGraphics.getWidth(layerImages[layer]);
               }
            }
            // Type constants[14] replaces layers constants[0] and constants[1] with the same
            // alternate image.
            if (backgroundType == constants[14])
            {
               layerImages[constants[0]] = loadImage(altLayerImageName);
               layerImages[constants[1]] = loadImage(altLayerImageName);
               layerWidths[constants[0]] = ScaledGraphics.getWidth(layerImages[constants[0]]);
               layerWidths[constants[1]] = ScaledGraphics.getWidth(layerImages[constants[1]]);
            }
            if (backgroundType == constants[25])
            {
               layerImages[constants[13]] = loadImage(extraLayerImageName);
               layerWidths[constants[13]] = ScaledGraphics.getWidth(layerImages[constants[13]]);
            }
            // For type constants[27], frontLayerY is the screen height minus the front image
            // height, less a margin when there is no touch, and midLayerY sits directly above it;
            // with height 320, front 40 and middle 60 on touch, front is 280 and middle 220.
            if (backgroundType == constants[27])
            {
               if (touchScreen)
               {
                  midLayerY = (frontLayerY = screenHeight - ScaledGraphics.getHeight(layerImages[constants[2]])) - ScaledGraphics.getHeight(layerImages[constants[0]]);
               }
               else
               {
                  midLayerY = (frontLayerY = screenHeight - ScaledGraphics.getHeight(layerImages[constants[2]]) - constants[26]) - ScaledGraphics.getHeight(layerImages[constants[0]]);
               }
            }
            // Types constants[6] on touch and constants[22] stack the same way but move the middle
            // layer down by constants[12].
            if (backgroundType == constants[6] && touchScreen)
            {
               midLayerY = (frontLayerY = screenHeight - ScaledGraphics.getHeight(layerImages[constants[2]])) - ScaledGraphics.getHeight(layerImages[constants[0]]) + constants[12];
            }
            if (backgroundType == constants[22])
            {
               if (touchScreen)
               {
                  midLayerY = (frontLayerY = screenHeight - ScaledGraphics.getHeight(layerImages[constants[2]])) - ScaledGraphics.getHeight(layerImages[constants[0]]) + constants[12];
               }
               else
               {
                  midLayerY = (frontLayerY = screenHeight - ScaledGraphics.getHeight(layerImages[constants[2]]) - constants[35]) - ScaledGraphics.getHeight(layerImages[constants[0]])
                        + constants[12];
               }
            }
         }
         // Types from 0 to constants[0] get the first sky and cloud pair; the checks below can
         // then replace or clear those images for particular types or terrains.
         if (backgroundType >= 0 && backgroundType <= constants[0])
         {
            cloudImage = loadImage(cloudImageName);
            skyImage = loadImage(skyImageName);
         }
         else
         {
            cloudImage = null;
            skyImage = null;
         }
         if (backgroundType == constants[1])
         {
            cloudImage = loadImage(secondCloudImageName);
            skyImage = loadImage(secondSkyImageName);
         }
         // For these three types the cloud depends on terrain: terrain constants[31] has no cloud,
         // any other loads the first cloud image.
         if (backgroundType == constants[15] || backgroundType == constants[24] || backgroundType == constants[25])
         {
            if (MapInfo.terrainType == constants[31])
            {
               cloudImage = null;
            }
            else
            {
               cloudImage = loadImage(cloudImageName);
            }
         }
         if (type == constants[32] || type == constants[6])
         {
            cloudImage = loadImage(thirdCloudImageName);
         }
      }
      catch (Exception ex)
      {
      }
      // backgroundReady is first cleared, then set from constants[0] only when layered drawing is
      // on, so simple graphics never draws the layered scene.
      backgroundReady = constants[2] != 0;
      if (!simpleGraphics)
      {
         backgroundReady = constants[0] != 0;
         // With the three lowest layers present, the sky ends where their combined height begins,
         // lowered by constants[24].
         if (layerImages[constants[2]] != null && layerImages[constants[0]] != null && layerImages[constants[1]] != null)
         {
            skyHeight = World.viewHeight - (ScaledGraphics.getHeight(layerImages[constants[2]]) + ScaledGraphics.getHeight(layerImages[constants[0]])
                  + ScaledGraphics.getHeight(layerImages[constants[1]])) + constants[24];
         }
         // Layers stack upward: layer0 sits on the view bottom, layer1 above it and layer2 above
         // layer1, while layer3 sits above layer1 with a further constants[14] gap; with view
         // height 200 and heights 30 and 50, layer0Y is 170 and layer1Y 120.
         if (layerImages[constants[2]] != null)
         {
            layer0Y = World.viewHeight - ScaledGraphics.getHeight(layerImages[constants[2]]);
         }
         if (layerImages[constants[0]] != null)
         {
            layer1Y = layer0Y - ScaledGraphics.getHeight(layerImages[constants[0]]);
         }
         if (layerImages[constants[1]] != null)
         {
            layer2Y = layer1Y - ScaledGraphics.getHeight(layerImages[constants[1]]);
         }
         if (layerImages[constants[13]] != null)
         {
            layer3Y = layer1Y - ScaledGraphics.getHeight(layerImages[constants[13]]) - constants[14];
         }
         // For this range the front layer is placed at the view bottom, the middle above it
         // shifted by midOffset, layer3 above that shifted by farOffset, and the sky ends at
         // layer3; layer2 is measured from the middle layer with backOffset. With view 240, front
         // 40, middle 60 and midOffset 10, frontLayerY is 200 and midLayerY 150.
         if (backgroundType >= constants[1] && backgroundType <= constants[32])
         {
            int y;
            frontLayerY = y = World.viewHeight - ScaledGraphics.getHeight(layerImages[constants[2]]);
            if (layerImages[constants[0]] != null)
            {
               y = y - ScaledGraphics.getHeight(layerImages[constants[0]]) + midOffset;
            }
            midLayerY = y;
            if (layerImages[constants[13]] != null)
            {
               y = y - ScaledGraphics.getHeight(layerImages[constants[13]]) + farOffset;
            }
            layer3Y = y;
            skyHeight = y;
            if (layerImages[constants[1]] != null)
            {
               layer2Y = midLayerY - ScaledGraphics.getHeight(layerImages[constants[1]]) + backOffset;
            }
            // Type constants[1] keeps the sky over the full screen height instead of ending at
            // layer3.
            if (backgroundType == constants[1])
            {
               skyHeight = screenHeight;
            }
         }
      }
      // pushes the layers down so that they sit in the lower part of the view
      int lift;
      // The target line is constants[1] * viewHeight / constants[13]; lift is that line minus
      // midLayerY for types in the lower range and minus layer1Y otherwise, clamped to
      // constants[2] when negative, so layers are only ever moved down. If the line is 160 and
      // midLayerY is 150, every lifted layer moves 10 down.
      if (backgroundType >= constants[1] && backgroundType <= constants[25])
      {
         lift = constants[1] * World.viewHeight / constants[13] - midLayerY;
      }
      else
      {
         lift = constants[1] * World.viewHeight / constants[13] - layer1Y;
      }
      if (lift < 0)
      {
         lift = constants[2];
      }
      if (MapInfo.terrainType == constants[36] && MapInfo.terrainType == constants[37])
      {
         frontLayerY += lift;
      }
      // The middle layer is lifted only for types up to constants[21]; the sky and the four
      // numbered layers are lifted for every type.
      if (backgroundType >= constants[1] && backgroundType <= constants[21])
      {
         midLayerY += lift;
      }
      skyHeight += lift;
      layer0Y += lift;
      layer1Y += lift;
      layer2Y += lift;
      layer3Y += lift;
      // Sky and cloud positions are derived from skyHeight after the lift, so they follow the
      // moved layers.
      skyImageX = constants[13] * World.viewWidth / constants[18];
      skyImageY = skyHeight / constants[13];
      cloudX = new int[constants[1]];
      cloudY = new int[constants[1]];
      cloudX[constants[2]] = World.viewWidth / constants[13];
      cloudY[constants[2]] = skyHeight / constants[1] - constants[23];
      cloudX[constants[0]] = constants[1] * World.viewWidth / constants[13];
      cloudY[constants[0]] = skyHeight / constants[1] + constants[23];
      // Type constants[1] uses constants[8] clouds instead of two, so both cloud arrays are
      // rebuilt at that length with their own positions.
      if (backgroundType == constants[1])
      {
         skyImageY = skyHeight / constants[8];
         cloudX = new int[constants[8]];
         cloudY = new int[constants[8]];
         cloudX[constants[2]] = World.viewWidth / constants[13];
         cloudY[constants[2]] = skyHeight / constants[13] - constants[38];
         cloudX[constants[0]] = constants[13] * World.viewWidth / constants[18];
         cloudY[constants[0]] = skyHeight / constants[13] + constants[25];
         cloudX[constants[1]] = World.viewWidth / constants[13] - constants[6];
         cloudY[constants[1]] = skyHeight / constants[13] + constants[25];
         cloudX[constants[13]] = World.viewWidth / constants[6];
         cloudY[constants[13]] = skyHeight / constants[1] + constants[25];
         cloudX[constants[18]] = constants[1] * World.viewWidth / constants[13] + constants[39];
         cloudY[constants[18]] = skyHeight / constants[13] + constants[25];
      }
      if (!simpleGraphics)
      {
         // Type constants[23] puts the front and middle layers at World.spawnX less constants[40].
         if (backgroundType == constants[23])
         {
            frontLayerY = midLayerY = World.spawnX - constants[40];
         }
         if (backgroundType == constants[14] && layerImages[constants[13]] != null)
         {
            layer3Y = layer2Y - ScaledGraphics.getHeight(layerImages[constants[13]]);
         }
         if (backgroundType == constants[24] || backgroundType == constants[25])
         {
            layer3Y = constants[2];
         }
      }
   }

   /**
    * Fills each string field from decodeString; a field whose data fails the checksum in
    * decodeString ends up as the empty string. Runs first in the static initialiser, because
    * initConstants reads the last value set here.
    */
   private static void initStrings()
   {
      platformPropertyName = decodeString(new byte[]{});
      platformPrefix = decodeString(new byte[]{});
      spriteImagePrefix = decodeString(new byte[]{});
      imageExtension = decodeString(new byte[]{});
      spinnerImageName = decodeString(new byte[]{});
      touchButtonPrefix = decodeString(new byte[]{});
      byte[] keyData = new byte[12];
      keyData[0] = 12;keyData[1] = -80;keyData[2] = 11;keyData[3] = -76;keyData[4] = 116;keyData[5] = -26;keyData[6] = 119;keyData[7] = 78;keyData[8] = -64;keyData[9] = 74;keyData[11] = -12;simpleGraphicsKey=decodeString(keyData);
      statusPrefix = decodeString(new byte[]{});
      statusSuffixAlternate = decodeString(new byte[]{});
      statusSuffixStandard = decodeString(new byte[]{});
      layerImagePrefix = decodeString(new byte[]{});
      altLayerImageName = decodeString(new byte[]{});
      extraLayerImageName = decodeString(new byte[]{});
      cloudImageName = decodeString(new byte[]{});
      skyImageName = decodeString(new byte[]{});
      secondCloudImageName = decodeString(new byte[]{});
      secondSkyImageName = decodeString(new byte[]{});
      thirdCloudImageName = decodeString(new byte[]{});
      countdownPrefix = decodeString(new byte[]{});
      middleLabelPrefix = decodeString(new byte[]{});
      primaryImagePath = decodeString(new byte[]{});
      secondaryImagePath = decodeString(new byte[]{});
      effectImagePrefix = decodeString(new byte[]{});
      firstOptionLabel = decodeString(new byte[]{});
      secondOptionLabel = decodeString(new byte[]{});
      byte[] packed = new byte[278];
      packed[0] = -72;packed[1] = 33;packed[2] = -126;packed[3] = -2;packed[4] = -6;packed[5] = 7;packed[6] = 7;packed[7] = 32;packed[8] = 55;packed[9] = -73;
      packed[10] = -12;packed[11] = -78;packed[12] = -124;packed[13] = 67;packed[14] = 83;packed[15] = -85;packed[16] = -104;packed[17] = -15;packed[18] = 114;packed[19] = 46;
      packed[20] = 10;packed[21] = 87;packed[22] = 87;packed[23] = 86;packed[24] = 57;packed[25] = 39;packed[26] = 36;packed[27] = 98;packed[28] = 116;packed[29] = -126;
      packed[30] = 99;packed[31] = 56;packed[32] = 24;packed[33] = -66;packed[34] = 34;packed[35] = 29;packed[36] = 26;packed[37] = -94;packed[38] = 100;packed[39] = 71;
      packed[40] = 10;packed[41] = -106;packed[42] = -111;packed[43] = -51;packed[44] = -31;packed[45] = -30;packed[46] = -77;packed[47] = -56;packed[48] = -56;packed[49] = 21;
      packed[50] = 18;packed[51] = 77;packed[52] = -79;packed[53] = -25;packed[54] = -9;packed[55] = -74;packed[56] = -121;packed[57] = -37;packed[58] = -124;packed[59] = -62;
      packed[60] = 20;packed[61] = -2;packed[62] = -61;packed[63] = -104;packed[64] = -8;packed[65] = 87;packed[66] = -62;packed[67] = -67;packed[68] = -70;packed[69] = -36;
      packed[70] = -57;packed[71] = 35;packed[72] = -74;packed[73] = 42;packed[74] = 117;packed[75] = 49;packed[76] = 5;packed[77] = 3;packed[78] = 19;packed[79] = -88;
      packed[80] = -64;packed[81] = 49;packed[82] = -78;packed[83] = -19;packed[84] = 118;packed[85] = 23;packed[86] = 23;packed[87] = 22;packed[88] = -25;packed[89] = 71;
      packed[90] = -28;packed[91] = -94;packed[92] = 113;packed[93] = -45;packed[94] = 35;packed[95] = 120;packed[96] = 88;packed[97] = -53;packed[98] = 98;packed[99] = -35;
      packed[100] = -38;packed[101] = 119;packed[102] = 103;packed[103] = 70;packed[104] = 23;packed[105] = -113;packed[106] = 20;packed[107] = 82;packed[108] = 100;packed[109] = 118;
      packed[110] = 115;packed[111] = 8;packed[112] = 8;packed[113] = -91;packed[114] = 82;packed[115] = 13;packed[116] = 42;packed[117] = -118;packed[118] = -73;packed[119] = 118;
      packed[120] = 71;packed[121] = -15;packed[122] = 68;packed[123] = 2;packed[124] = 84;packed[125] = -113;packed[126] = -125;packed[127] = -40;packed[128] = 56;packed[129] = -8;
      packed[130] = 2;packed[131] = 78;packed[132] = 122;packed[133] = -121;packed[134] = -121;packed[135] = -90;packed[136] = -73;packed[137] = 27;packed[138] = 116;packed[139] = 50;
      packed[140] = 4;packed[141] = -44;packed[142] = -45;packed[143] = -24;packed[144] = -24;packed[145] = -65;packed[146] = 108;packed[147] = -83;packed[148] = 74;packed[149] = -41;
      packed[150] = -50;packed[151] = -42;packed[152] = -25;packed[153] = 7;packed[154] = -4;packed[155] = -30;packed[156] = -12;packed[157] = 19;packed[158] = -109;packed[159] = -72;
      packed[160] = -104;packed[161] = 1;packed[162] = -17;packed[163] = -99;packed[164] = -102;packed[165] = 39;packed[166] = 4;packed[167] = 6;packed[168] = -41;packed[169] = 87;
      packed[170] = -69;packed[171] = -110;packed[172] = -92;packed[173] = 35;packed[174] = 125;packed[175] = 72;packed[176] = 72;packed[177] = -47;packed[178] = -43;packed[179] = -51;
      packed[180] = -22;packed[181] = 119;packed[182] = 54;packed[183] = 54;packed[184] = 7;packed[185] = -89;packed[186] = -118;packed[187] = 66;packed[188] = -108;packed[189] = 115;
      packed[190] = 35;packed[191] = 24;packed[192] = 120;packed[193] = -64;packed[194] = 2;packed[195] = 61;packed[196] = 58;packed[197] = 71;packed[198] = 97;packed[199] = 102;
      packed[200] = 119;packed[201] = -9;packed[202] = -66;packed[203] = 114;packed[204] = 68;packed[205] = -125;packed[206] = -61;packed[207] = 40;packed[208] = 40;packed[209] = -79;
      packed[210] = 76;packed[211] = 109;packed[212] = 10;packed[213] = -105;packed[214] = -63;packed[215] = -106;packed[216] = -89;packed[217] = -60;packed[218] = -95;packed[219] = -10;
      packed[220] = 52;packed[221] = -45;packed[222] = -35;packed[223] = 58;packed[224] = 42;packed[225] = 65;packed[226] = -30;packed[227] = 127;packed[228] = 101;packed[229] = 96;
      packed[230] = -25;packed[231] = -58;packed[232] = -87;packed[233] = 85;packed[234] = 67;packed[235] = -46;packed[236] = -28;packed[237] = -63;packed[238] = 45;packed[239] = 91;
      packed[240] = -120;packed[241] = -36;packed[242] = 72;packed[243] = -19;packed[244] = 83;packed[245] = 55;packed[246] = -12;packed[247] = 124;packed[248] = 39;packed[249] = 125;
      packed[250] = -60;packed[251] = -126;packed[252] = -14;packed[253] = 113;packed[254] = -13;packed[255] = 88;packed[256] = -69;packed[257] = 71;packed[258] = 95;packed[259] = 34;
      packed[260] = -6;packed[261] = 26;packed[262] = -59;packed[263] = -76;packed[265] = -73;packed[266] = -13;packed[267] = 112;packed[268] = 62;packed[269] = 1;
      packed[270] = -78;packed[271] = 104;packed[272] = 127;packed[273] = 63;packed[274] = -32;packed[275] = 100;packed[276] = -108;packed[277] = 82;
      // constantsData is what initConstants turns into the int table, so every table lookup
      // depends on this decoding succeeding.
      constantsData = decodeString(packed);
   }

   public static void showNotice(String message)
   {
      // The style is set before show, so the dialog opens with it; the OK button carries this
      // canvas as its Listener and command constants[53].
      messageDialog.style = constants[2];
      messageDialog.show(message, null, new Button(Strings.ok, instance, constants[53], null), null);
      activeOverlay = messageDialog;
   }

   /**
    * Resets the input fields to state constants[51] and removes any overlay; the null checks
    * matter because the dialogs only exist once createScreens has run.
    */
   public static void closeInputs()
   {
      if (textDialog != null)
      {
         textDialog.inputField.setTrustedState(constants[51]);
      }
      if (choiceDialog != null)
      {
         choiceDialog.firstField.setTrustedState(constants[51]);
         choiceDialog.secondField.setTrustedState(constants[51]);
      }
      activeOverlay = null;
   }

   /**
    * Draws each sprite slot that is not idle and whose anchor point passes isVisible, using the
    * frame image for that slot and anchor constants[13].
    */
   public final void paintSprites(ScaledGraphics g)
   {
      if (!simpleGraphics)
      {
         for (int slot = constants[2]; slot < constants[1]; slot++)
         {
            if (spriteFrame[slot] != constants[9] && isVisible(spriteX[slot], spriteY[slot]))
            {
               g.drawImage(spriteImages[slot][spriteFrame[slot]], spriteX[slot], spriteY[slot], constants[13]);
            }
         }
      }
   }

   /**
    * The text is prefix, version, a colon and the build number; a suffix is added only when
    * platformMatched, choosing the standard or the alternate suffix by standardMode. The parameter
    * is not read.
    */
   public static void reportStatus(int unused)
   {
      String status = new StringBuilder(statusPrefix).append(GameMidlet.versionName).append(":").append(GameMidlet.buildNumber).toString();
      if (platformMatched)
      {
         if (!standardMode)
         {
            status = status + statusSuffixAlternate;
         }
         else
         {
            status = status + statusSuffixStandard;
         }
      }
      StatusReporter.getInstance().report(status);
   }

   public static void showRequestSent()
   {
      showModal(Strings.waitMessage);
   }

   public final void showConfirmWithData(String okLabel, String cancelLabel, short id, String text, String message)
   {
      // The payload order, id then text, must match how the handler for constants[55] reads it
      // back.
      SyncVector payload;
      (payload = new SyncVector()).addElement(id);
      payload.addElement(text);
      messageDialog.show(message, new Button(okLabel, this, constants[55], payload), null, new Button(cancelLabel, this, constants[52], null));
      activeOverlay = messageDialog;
   }

   /**
    * A point counts as visible when x lies within the camera width, both ends included, and y lies
    * from cameraY to cameraY + viewHeight + constants[46], which gives extra room below the view.
    * With camera (100, 50) and width 240, x 340 is visible and x 341 is not.
    */
   public static boolean isVisible(int x, int y)
   {
      if (x < World.cameraX)
      {
         return constants[2] != 0;
      }
      if (x > World.cameraX + World.viewWidth)
      {
         return constants[2] != 0;
      }
      if (y < World.cameraY)
      {
         return constants[2] != 0;
      }
      if (y <= World.cameraY + World.viewHeight + constants[46])
      {
         return constants[0] != 0;
      }
      return constants[2] != 0;
   }

   public static void showMessage(String message, Button button)
   {
      messageDialog.show(message, null, button, null);
      activeOverlay = messageDialog;
   }

   /**
    * Pointer-up hook: pointerDown and pointerReleased take the flag values opposite to those
    * drawCell sets, pressedIndex is reset to constants[9] and the last position is stored for hit
    * tests.
    */
   @Override
   protected final void drawTop(int x, int y)
   {
      pointerDown = constants[2] != 0;
      pointerReleased = constants[0] != 0;
      GameScreen4.pressedIndex = constants[9];
      pointerX = x;
      pointerY = y;
   }

   public void performReset()
   {
      // The flag is cleared before any step can throw, so a failing reset is not retried by the
      // loop on every frame.
      resetRequested = constants[2] != 0;
      session.close();
      // Session is closed first, then caches, world, inputs and banner are cleared and the
      // background reloaded for the map; an exception skips the remaining steps without reporting.
      try
      {
         Unit.clearCache();
         World.clearWorld();
         World.freeResources();
         closeInputs();
         Banner.hide();
         World.setLoading(constants[0] != 0);
         World.cameraX = constants[12];
         setBackground(MapInfo.backgroundType);
         World.actors.removeAllElements();
         World.items.removeAllElements();
         World.effects.removeAllElements();
         World.projectiles.removeAllElements();
         Unit.selected = null;
         return;
      }
      catch (Exception ex)
      {
         return;
      }
   }

   /**
    * Each call subtracts constants[0] from flashTicks while flashing, and flashing ends once the
    * counter drops below zero.
    */
   public static void updateFlash()
   {
      if (flashing && (flashTicks -= constants[0]) < 0)
      {
         flashing = constants[2] != 0;
      }
   }

   /**
    * Pointer-down hook: stores the press point used by drawBottom for the tap threshold and stamps
    * lastInputTime for isIdle.
    */
   @Override
   protected final void drawCell(int x, int y)
   {
      pointerDown = constants[0] != 0;
      tapCandidate = constants[0] != 0;
      lastInputTime = System.currentTimeMillis();
      pointerPressX = x;
      pointerPressY = y;
      pointerX = x;
      pointerY = y;
   }

   /**
    * Key-release hook: 48 to 57 are the digit keys 0 to 9, 35 is # and 42 is *, as in MIDP. Each
    * release clears the held flag and, for most keys, marks keysReleased; the arrow codes clear
    * only the held flag.
    */
   @Override
   protected final void drawRow(int keyCode)
   {
      lastKeyCode = constants[2];
      switch (keyCode)
      {
      case -39:
      case -2:
         keysHeld[constants[23]] = constants[2] != 0;
         return;
      case -38:
      case -1:
         keysHeld[constants[1]] = constants[2] != 0;
         return;
      case -22:
      case -7:
         keysHeld[constants[32]] = constants[2] != 0;
         keysReleased[constants[32]] = constants[0] != 0;
         return;
      case -21:
      case -6:
         keysHeld[constants[25]] = constants[2] != 0;
         keysReleased[constants[25]] = constants[0] != 0;
         return;
      case -5:
      case 10:
         keysHeld[constants[8]] = constants[2] != 0;
         keysReleased[constants[8]] = constants[0] != 0;
         return;
      case -4:
         keysHeld[constants[21]] = constants[2] != 0;
         return;
      case -3:
         keysHeld[constants[18]] = constants[2] != 0;
         return;
      case 35:
         keysHeld[constants[24]] = constants[2] != 0;
         keysReleased[constants[24]] = constants[0] != 0;
         return;
      case 42:
         keysHeld[constants[14]] = constants[2] != 0;
         keysReleased[constants[14]] = constants[0] != 0;
         return;
      case 48:
         keysHeld[constants[2]] = constants[2] != 0;
         keysReleased[constants[2]] = constants[0] != 0;
         return;
      // Digits 1 to 6 and 8 are only handled on the world screen with number keys enabled and the
      // chat closed; 0, 7, 9, * and # are handled everywhere.
      case 49:
         if (currentScreen == World.worldScreen && numberKeysEnabled && !ChatBox.getInstance().open)
         {
            keysHeld[constants[0]] = constants[2] != 0;
            keysReleased[constants[0]] = constants[0] != 0;
         }
         return;
      case 50:
         if (currentScreen == World.worldScreen && numberKeysEnabled && !ChatBox.getInstance().open)
         {
            keysHeld[constants[1]] = constants[2] != 0;
            keysReleased[constants[1]] = constants[0] != 0;
         }
         return;
      case 51:
         if (currentScreen == World.worldScreen && numberKeysEnabled && !ChatBox.getInstance().open)
         {
            keysHeld[constants[13]] = constants[2] != 0;
            keysReleased[constants[13]] = constants[0] != 0;
         }
         return;
      case 52:
         if (currentScreen == World.worldScreen && numberKeysEnabled && !ChatBox.getInstance().open)
         {
            keysHeld[constants[18]] = constants[2] != 0;
            keysReleased[constants[18]] = constants[0] != 0;
         }
         return;
      case 53:
         if (currentScreen == World.worldScreen && numberKeysEnabled && !ChatBox.getInstance().open)
         {
            keysHeld[constants[8]] = constants[2] != 0;
            keysReleased[constants[8]] = constants[0] != 0;
         }
         // break here has the same effect as return, since nothing follows the switch.
         break;
      case 54:
         if (currentScreen == World.worldScreen && numberKeysEnabled && !ChatBox.getInstance().open)
         {
            keysHeld[constants[21]] = constants[2] != 0;
            keysReleased[constants[21]] = constants[0] != 0;
         }
         return;
      case 55:
         keysHeld[constants[15]] = constants[2] != 0;
         keysReleased[constants[15]] = constants[0] != 0;
         return;
      case 56:
         if (currentScreen == World.worldScreen && numberKeysEnabled && !ChatBox.getInstance().open)
         {
            keysHeld[constants[23]] = constants[2] != 0;
            keysReleased[constants[23]] = constants[0] != 0;
         }
         return;
      case 57:
         keysHeld[constants[34]] = constants[2] != 0;
         keysReleased[constants[34]] = constants[0] != 0;
         return;
      default:
         break;
      }
   }

   /**
    * Each active slot moves one frame forward per call and goes idle after frame constants[8] - 1;
    * slot 0 drifts left, the others right, and all drift upward by constants[0].
    */
   public final void updateSprites()
   {
      if (!simpleGraphics)
      {
         for (int slot = constants[2]; slot < constants[1]; slot++)
         {
            if (spriteFrame[slot] != constants[9])
            {
               spriteFrame[slot] += constants[0];
               if (spriteFrame[slot] >= constants[8])
               {
                  spriteFrame[slot] = constants[9];
               }
               if (slot == 0)
               {
                  spriteX[slot] -= constants[0];
               }
               else
               {
                  spriteX[slot] += constants[0];
               }
               spriteY[slot] -= constants[0];
            }
         }
      }
   }

   /**
    * Lazy accessor; the constructor also stores instance, so a direct construction is what later
    * calls return.
    */
   public static GameCanvas getInstance()
   {
      if (instance == null)
      {
         instance = new GameCanvas();
      }
      return instance;
   }

   public final void showConfirm(String okLabel, String cancelLabel, String value, String message)
   {
      // The value becomes the OK button's data and reaches onCommand with command constants[54];
      // cancel uses constants[52].
      messageDialog.show(message, new Button(okLabel, this, constants[54], value), null, new Button(cancelLabel, this, constants[52], null));
      activeOverlay = messageDialog;
   }

   @Override
   protected final void drawBottom(int x, int y)
   {
      // Moving constants[14] or more pixels on either axis from the press point stops the gesture
      // counting as a tap.
      if (MathUtil.abs(x - pointerPressX) >= constants[14] || MathUtil.abs(y - pointerPressY) >= constants[14])
      {
         tapCandidate = constants[2] != 0;
      }
      pointerX = x;
      pointerY = y;
      // The index is advanced before the write, so the slot written first after a reset is
      // constants[2] + constants[0] unless that already passes constants[13].
      if ((dragPointIndex += constants[0]) > constants[13])
      {
         dragPointIndex = constants[2];
      }
      dragPoints[dragPointIndex] = new Bounds(x, y);
   }

   public static void showWaiting()
   {
      // No buttons are given, and modal is set after show, so the dialog opens first and is then
      // marked modal.
      messageDialog.style = constants[51];
      messageDialog.show(Strings.waitMessage, null, null, null);
      activeOverlay = messageDialog;
      messageDialog.modal = constants[0] != 0;
   }

   public static void showAlert(String message)
   {
      messageDialog.show(message, null, new Button(Strings.close, instance, constants[52], null), null);
      activeOverlay = messageDialog;
   }

   /**
    * Clears the per-frame press flags and pointerReleased, leaving held keys and keysReleased as
    * they are.
    */
   public static void clearPressedKeys()
   {
      for (int index = constants[2]; index < constants[27]; index++)
      {
         keysPressed[index] = constants[2] != 0;
      }
      pointerReleased = constants[2] != 0;
   }

   public static void showBlocking(String message)
   {
      messageDialog.style = constants[51];
      messageDialog.show(message, null, null, null);
      activeOverlay = messageDialog;
      messageDialog.modal = constants[0] != 0;
   }

   public static void showCloseAt(String message, int command, Object data)
   {
      // The close button is placed constants[38] left of the horizontal centre and constants[40]
      // above the bottom edge; the data argument is not given to the button.
      messageDialog.show(message, null, new Button(Strings.close, instance, command, null, screenWidth / constants[1] - constants[38], screenHeight - constants[40]), null);
      activeOverlay = messageDialog;
   }

   /**
    * Hit test in screen coordinates that only answers while the pointer is down or has just been
    * released; both edges are included, so x 10 and width 20 accept pointerX 10 to 30.
    */
   public static boolean isPointerIn(int x, int y, int width, int height)
   {
      if (!pointerDown && !pointerReleased)
      {
         return constants[2] != 0;
      }
      if (pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height)
      {
         return constants[0] != 0;
      }
      return constants[2] != 0;
   }

   /**
    * Drops the background image references; backgroundReady and layerWidths are kept, and
    * paintBackground falls back to a plain fill while layerImages is null.
    */
   public static void releaseBackground()
   {
      layerImages = null;
      cloudImage = null;
      skyImage = null;
   }

   /**
    * Key-press hook: stamps lastInputTime, records lastKeyCode only for the listed ranges and
    * codes, and sends the key to the open overlay alone or otherwise to the current screen before
    * setting the press flags.
    */
   @Override
   protected final void drawOffset(int keyCode)
   {
      lastInputTime = System.currentTimeMillis();
      if (keyCode >= constants[36] && keyCode <= constants[41] || keyCode >= constants[42] && keyCode <= constants[43]
            || keyCode == constants[14] || keyCode == constants[23] || keyCode == constants[32] || keyCode == constants[44])
      {
         lastKeyCode = keyCode;
      }
      // An open overlay takes the key on its own, and lastKeyCode is reset so the screen beneath
      // never sees that press.
      if (activeOverlay != null)
      {
         activeOverlay.handleKey(keyCode);
         lastKeyCode = constants[2];
         return;
      }
      currentScreen.handleKey(keyCode);
      switch (keyCode)
      {
      case -39:
      case -2:
         if (currentScreen instanceof World)
         {
            Unit.getInstance();
         }
         keysHeld[constants[23]] = constants[0] != 0;
         keysPressed[constants[23]] = constants[0] != 0;
         return;
      case -38:
      case -1:
         if (currentScreen instanceof World)
         {
            Unit.getInstance();
         }
         keysHeld[constants[1]] = constants[0] != 0;
         keysPressed[constants[1]] = constants[0] != 0;
         return;
      case -22:
      case -7:
         keysHeld[constants[32]] = constants[0] != 0;
         keysPressed[constants[32]] = constants[0] != 0;
         return;
      case -21:
      case -6:
         keysHeld[constants[25]] = constants[0] != 0;
         keysPressed[constants[25]] = constants[0] != 0;
         return;
      case -5:
      case 10:
         // While the chat is open the fire key goes to the chat as command constants[45] and sets
         // no key flags.
         if (ChatBox.getInstance().open)
         {
            ChatBox.getInstance().onCommand(constants[45], null);
            return;
         }
         if (currentScreen instanceof World)
         {
            Unit.getInstance();
         }
         // Without a target, the fire key also changes the focus mode through GameLoop before the
         // flags are set.
         if (!World.hasTarget())
         {
            GameLoop.setFocusMode(constants[2] != 0);
         }
         keysHeld[constants[8]] = constants[0] != 0;
         keysPressed[constants[8]] = constants[0] != 0;
         return;
      case -4:
         if (currentScreen instanceof World)
         {
            Unit.getInstance();
         }
         keysHeld[constants[21]] = constants[0] != 0;
         keysPressed[constants[21]] = constants[0] != 0;
         return;
      case -3:
         if (currentScreen instanceof World)
         {
            Unit.getInstance();
         }
         keysHeld[constants[18]] = constants[0] != 0;
         keysPressed[constants[18]] = constants[0] != 0;
         return;
      case 35:
         keysHeld[constants[24]] = constants[0] != 0;
         keysPressed[constants[24]] = constants[0] != 0;
         return;
      case 42:
         keysHeld[constants[14]] = constants[0] != 0;
         keysPressed[constants[14]] = constants[0] != 0;
         return;
      case 48:
         keysHeld[constants[2]] = constants[0] != 0;
         keysPressed[constants[2]] = constants[0] != 0;
         return;
      case 49:
         if (currentScreen == World.worldScreen && numberKeysEnabled && !ChatBox.getInstance().open)
         {
            keysHeld[constants[0]] = constants[0] != 0;
            keysPressed[constants[0]] = constants[0] != 0;
         }
         return;
      // Keys 2, 4, 5, 6 and 8 are also blocked by World.inputLocked on press; drawRow does not
      // check it on release, so those held flags are still cleared.
      case 50:
         if (currentScreen == World.worldScreen && numberKeysEnabled && !ChatBox.getInstance().open && !World.inputLocked)
         {
            keysHeld[constants[1]] = constants[0] != 0;
            keysPressed[constants[1]] = constants[0] != 0;
         }
         return;
      case 51:
         if (currentScreen == World.worldScreen && numberKeysEnabled && !ChatBox.getInstance().open)
         {
            keysHeld[constants[13]] = constants[0] != 0;
            keysPressed[constants[13]] = constants[0] != 0;
         }
         return;
      case 52:
         if (currentScreen == World.worldScreen && numberKeysEnabled && !ChatBox.getInstance().open && !World.inputLocked)
         {
            keysHeld[constants[18]] = constants[0] != 0;
            keysPressed[constants[18]] = constants[0] != 0;
         }
         return;
      case 53:
         if (currentScreen == World.worldScreen && numberKeysEnabled && !ChatBox.getInstance().open && !World.inputLocked)
         {
            keysHeld[constants[8]] = constants[0] != 0;
            keysPressed[constants[8]] = constants[0] != 0;
         }
         break;
      case 54:
         if (currentScreen == World.worldScreen && numberKeysEnabled && !ChatBox.getInstance().open && !World.inputLocked)
         {
            keysHeld[constants[21]] = constants[0] != 0;
            keysPressed[constants[21]] = constants[0] != 0;
         }
         return;
      case 55:
         keysHeld[constants[15]] = constants[0] != 0;
         keysPressed[constants[15]] = constants[0] != 0;
         return;
      case 56:
         if (currentScreen == World.worldScreen && numberKeysEnabled && !ChatBox.getInstance().open && !World.inputLocked)
         {
            keysHeld[constants[23]] = constants[0] != 0;
            keysPressed[constants[23]] = constants[0] != 0;
         }
         return;
      case 57:
         keysHeld[constants[34]] = constants[0] != 0;
         keysPressed[constants[34]] = constants[0] != 0;
         return;
      default:
         break;
      }
   }

   /**
    * Each cloud index moves by constants[0] only on ticks divisible by (index + constants[1]) <<
    * constants[13]; the addition binds before the shift, so higher indexes move less often.
    */
   public static void updateClouds()
   {
      if (!simpleGraphics && cloudImage != null)
      {
         for (int index = constants[2]; index < cloudX.length; index++)
         {
            if (tick % (index + constants[1] << constants[13]) == 0)
            {
               cloudX[index] += constants[0];
               // Once a cloud passes the right edge by the cloud width shifted right by
               // constants[0], it restarts that far beyond the left edge, so it comes back in from
               // off-screen.
               if (cloudX[index] > World.viewWidth + (ScaledGraphics.getWidth(cloudImage) >> constants[0]))
               {
                  cloudX[index] = -(ScaledGraphics.getWidth(cloudImage) >> constants[0]);
               }
            }
         }
      }
   }

   /**
    * Each call starts a new thread running run(); the loop keeps going while running is set.
    */
   public final void start()
   {
      new Thread(this).start();
   }

   /**
    * The directory prefix depends on GameLoop.platform; any failure is caught and gives null, so
    * callers that use the result must allow for a missing image.
    */
   public static Image loadImage(String name)
   {
      String path;
      if (GameLoop.platform == constants[1])
      {
         path = primaryImagePath.concat(String.valueOf(name));
      }
      else if (GameLoop.platform == constants[0])
      {
         path = secondaryImagePath.concat(String.valueOf(name));
      }
      else
      {
         path = new StringBuilder("").append(ScaledGraphics.imageDirectory).append(name).toString();
      }
      Image image = null;
      try
      {
         image = Image.createImage(path);
      }
      catch (Exception ex)
      {
      }
      return image;
   }

   /**
    * Dispatches button and menu command ids; most cases close the input dialogs and then pass
    * field text or button data on to Requests or another service. Data is cast to whatever type
    * the button that carries the id was built with.
    */
   @Override
   public final void onCommand(int command, Object data)
   {
      switch (command)
      {
      case 1608:
         Requests.getInstance().submitForm(choiceDialog.firstField.getText(), choiceDialog.secondField.getText(), (byte) constants[2]);
         closeInputs();
         return;
      case 1700:
         Requests.getInstance().submitItemText((short) constants[12], textDialog.inputField.getText(), World.selectedId);
         closeInputs();
         break;
      case 2024:
         Store.instance.confirm();
         return;
      case 8880:
         closeInputs();
         actionRunner.run();
         return;
      case 8881:
         Messenger.sendText((String) data);
         activeOverlay = null;
         return;
      case 8882:
         activeOverlay = null;
         return;
      case 8883:
      {
         // the payload holds the id first and the text second
         short id = (Short) ((SyncVector) data).elementAt(constants[2]);
         Messenger.sendTo((String) ((SyncVector) data).elementAt(constants[0]), id);
         activeOverlay = null;
         return;
      }
      case 8884:
         closeInputs();
         session.close();
         return;
      case 8885:
         GameMidlet.instance.notifyDestroyed();
         // The midlet is told it is destroyed before the VM exits with status constants[9].
         System.exit(constants[9]);
         return;
      case 8886:
         // Only asks for confirmation; the confirm button carries command constants[58] and cancel
         // constants[52].
         showChoice(Strings.exitConfirm, new Button(Strings.confirm, instance, constants[58], null), new Button(Strings.cancel, instance, constants[52], null));
         return;
      case 8887:
      {
         closeInputs();
         int value = (Integer) data;
         Requests.getInstance().confirmRequest(value);
         return;
      }
      case 8888:
      {
         int value = (Integer) data;
         Requests.getInstance().rejectRequest(value);
         closeInputs();
         return;
      }
      case 8889:
      {
         String name = (String) data;
         closeInputs();
         Requests.getInstance().sendName(name);
         return;
      }
      case 8890:
         closeInputs();
         Requests.getInstance().respond((Integer) data);
         return;
      case 8891:
         Requests.getInstance().respond(constants[2]);
         activeOverlay = null;
         return;
      case 8898:
         GameMidlet.instance.notifyDestroyed();
         return;
      case 8899:
         GameEvents.handleNotice();
         return;
      case 9996:
         new Reconnector().start();
         return;
      case 10792:
         new Reconnector().start();
         return;
      case 16081:
         Requests.getInstance().submitForm(choiceDialog.firstField.getText(), choiceDialog.secondField.getText(), (byte) constants[0]);
         closeInputs();
         return;
      case 88810:
      {
         int value = (Integer) data;
         closeInputs();
         Requests.getInstance().sendSelection(value);
         return;
      }
      case 88811:
         closeInputs();
         Requests.getInstance().refresh();
         return;
      case 88812:
      {
         Unit unit = (Unit) data;
         closeInputs();
         Requests.getInstance().inviteUnit(unit.id);
         return;
      }
      case 88813:
      {
         closeInputs();
         ItemStack[] items = (ItemStack[]) data;
         Requests.getInstance().sendItems(items);
         return;
      }
      case 88814:
      {
         ItemStack[] items = (ItemStack[]) data;
         closeInputs();
         Requests.getInstance().returnItems(items);
         return;
      }
      case 88815:
      {
         World.getInstance();
         World.refreshAll();
         return;
      }
      case 88816:
         Requests.getInstance().submitPair(choiceDialog.firstField.getText(), choiceDialog.secondField.getText());
         closeInputs();
         return;
      case 88817:
         if (Unit.getInstance().focusTarget != null)
         {
            Requests.getInstance().sendAction((byte) constants[2], Unit.getInstance().focusTarget.info.templateId, listMenu.selectedIndex, constants[2]);
            return;
         }
         Requests.getInstance().sendAction((byte) constants[2], constants[2], listMenu.selectedIndex, constants[2]);
         return;
      case 88818:
      {
         short itemId = (Short) data;
         Requests.getInstance().sendItemMessage(itemId, textDialog.inputField.getText());
         closeInputs();
         return;
      }
      case 88819:
      {
         short itemId = (Short) data;
         Requests.getInstance().useItem(itemId);
         World.getInstance().closeMenu();
         return;
      }
      case 88820:
      {
         String[] options = (String[]) data;
         if (Unit.getInstance().focusTarget == null)
         {
            return;
         }
         // The first selection is boxed once so that every follow-up button carries the same
         // index.
         Integer selected = new Integer(listMenu.selectedIndex);
         // With one option or none, the action is sent at once; otherwise entries 1 to length - 1
         // become menu buttons, so three options give two buttons, built from options[1] and
         // options[2].
         if (options.length <= constants[0])
         {
            Log.show("", constants[0], Unit.getInstance().focusTarget);
            Requests.getInstance().sendAction((byte) constants[2], Unit.getInstance().focusTarget.info.templateId, selected.intValue(), constants[2]);
            return;
         }
         SyncVector items = new SyncVector();
         for (int index = constants[2]; index < options.length - constants[0]; index++)
         {
            items.addElement(new Button(options[index + constants[0]], instance, constants[59], selected));
         }
         listMenu.setItems(items);
         listMenu.show();
         return;
      }
      case 88821:
      {
         int value = (Integer) data;
         Log.show("", constants[0], Unit.getInstance().focusTarget);
         Requests.getInstance().sendAction((byte) constants[2], Unit.getInstance().focusTarget.info.templateId, value, listMenu.selectedIndex);
         return;
      }
      case 88822:
      {
         Log.show("", constants[0], Unit.getInstance().focusTarget);
         Requests.getInstance().sendAction((byte) constants[2], Unit.getInstance().focusTarget.info.templateId, listMenu.selectedIndex, constants[2]);
         return;
      }
      case 88823:
         showAlert(Strings.noItemMessage);
         return;
      case 88824:
         showAlert(Strings.noSlotMessage);
         return;
      case 88825:
         showAlert(Strings.notEnoughGoldMessage);
         return;
      case 88826:
         showAlert(Strings.notEnoughLevelMessage);
         return;
      case 88827:
         showAlert(Strings.inventoryFullMessage);
         return;
      case 88828:
         showAlert(Strings.cannotUseMessage);
         return;
      case 88829:
      {
         String text;
         // Empty input is ignored and the dialog stays open; otherwise the text and the id from
         // the button are sent and a modal wait message is shown.
         if ((text = textDialog.inputField.getText()).equals(""))
         {
            return;
         }
         Requests.getInstance().sendTextWithId(text, ((Integer) data).intValue());
         showModal(Strings.waitMessage);
         return;
      }
      case 88830:
      {
         int value = (Integer) data;
         closeInputs();
         Requests.getInstance().acceptOffer(value);
         return;
      }
      case 88831:
      {
         int value = (Integer) data;
         closeInputs();
         Requests.getInstance().declineOffer(value);
         return;
      }
      case 88832:
      {
         String text = textDialog.inputField.getText();
         closeInputs();
         if (!text.equals(""))
         {
            Requests.getInstance().sendText(text);
            return;
         }
         break;
      }
      case 88833:
      {
         String text = textDialog.inputField.getText();
         closeInputs();
         if (!text.equals(""))
         {
            try
            {
               int amount = Integer.parseInt(text);
               // The amount must lie between 0 and the player's money, both included: with 500
               // money, 600 pushes invalidAmount; text that is not a number is dropped without a
               // message.
               if (Unit.getInstance().money >= amount && amount >= 0)
               {
                  Requests.getInstance().sendAmount(amount);
                  return;
               }
               MessageStack.push(Strings.invalidAmount, constants[31], Fonts.boldFont);
               return;
            }
            catch (Exception ex)
            {
               return;
            }
         }
         break;
      }
      case 88834:
      {
         String text = textDialog.inputField.getText();
         closeInputs();
         if (!text.equals(""))
         {
            try
            {
               int amount;
               // Zero, negative and unparsable amounts are all dropped without any message.
               if ((amount = Integer.parseInt(text)) <= 0)
               {
                  return;
               }
               Requests.getInstance().withdrawAmount(amount);
               return;
            }
            catch (Exception ex)
            {
               return;
            }
         }
         break;
      }
      case 88835:
      {
         // The slot comes from the button's string data; unreadable quantity text counts as 0, and
         // only 1 to count - 1 is accepted, so a stack of 5 can split off 1 to 4.
         int slot = Integer.parseInt((String) data);
         int quantity;
         try
         {
            quantity = Integer.parseInt(textDialog.inputField.getText());
         }
         catch (NumberFormatException e)
         {
            quantity = 0;
         }
         activeOverlay = null;
         if (quantity > 0 && quantity < Unit.getInstance().inventory[slot].count)
         {
            Requests.getInstance().splitItem(slot, quantity);
            return;
         }
         showAlert(Strings.invalidQuantity);
         return;
      }
      case 88836:
         // The input state is changed before the prompt is shown, and its send button leads to
         // constants[60].
         textDialog.inputField.setTrustedState(constants[21]);
         textDialog.show(Strings.enterCodePrompt, new Button(Strings.send, instance, constants[60], null), constants[0]);
         return;
      case 88837:
      {
         String text = textDialog.inputField.getText();
         closeInputs();
         try
         {
            Requests.getInstance().sendCode(Integer.parseInt(text.trim()));
            return;
         }
         catch (Exception ex)
         {
            return;
         }
      }
      case 88838:
      {
         String first = choiceDialog.firstField.getText().trim();
         String second = choiceDialog.secondField.getText().trim();
         closeInputs();
         // Checks run in order: both fields at least constants[21] characters, then both numeric,
         // then both at least constants[61], each failure giving its own alert.
         if (first.length() >= constants[21] && second.length() >= constants[21])
         {
            try
            {
               int firstValue = Integer.parseInt(first);
               int secondValue = Integer.parseInt(second);
               if (firstValue >= constants[61] && secondValue >= constants[61])
               {
                  Requests.getInstance().sendNumbers(firstValue, secondValue);
                  return;
               }
               showAlert(Strings.valueTooSmall);
               return;
            }
            catch (Exception ex)
            {
               showAlert(Strings.invalidFormat);
               return;
            }
         }
         showAlert(Strings.inputTooShort);
         return;
      }
      case 88839:
      {
         String text = textDialog.inputField.getText();
         closeInputs();
         try
         {
            // Parsing only validates the text; the unparsed string goes on as the data for command
            // constants[62] in the three-button confirm.
            Integer.parseInt(text);
            showThreeButtons(Strings.confirmTransfer, constants[62], text, constants[52], null);
            return;
         }
         catch (Exception ex)
         {
            MessageStack.push(Strings.invalidNumber, constants[31], Fonts.boldFont);
            return;
         }
      }
      case 88840:
      {
         Unit unit = (Unit) data;
         closeInputs();
         Requests.getInstance().kickUnit(unit.id);
         return;
      }
      case 88841:
      {
         Unit unit = (Unit) data;
         closeInputs();
         Requests.getInstance().promoteUnit(unit.id);
         return;
      }
      case 88842:
         Requests.getInstance().requestList();
         return;
      case 88843:
      {
         String text = textDialog.inputField.getText();
         closeInputs();
         if (text.equals(""))
         {
            showAlert(Strings.emptyInput);
            return;
         }
         Requests.getInstance().searchName(text);
         return;
      }
      case 888181:
      {
         short itemId = (Short) data;
         Requests.getInstance().sendItemNote((short) itemId, textDialog.inputField.getText());
         closeInputs();
         return;
      }
      case 888361:
      {
         String text = textDialog.inputField.getText();
         closeInputs();
         // Text is only sent when it is at least constants[21] characters long and parses as an
         // int.
         if (text.length() >= constants[21] && !text.equals(""))
         {
            try
            {
               Requests.getInstance().sendNumber(Integer.parseInt(text));
               return;
            }
            catch (Exception ex)
            {
               showAlert(Strings.invalidFormat);
               return;
            }
         }
         showAlert(Strings.inputTooShort);
         return;
      }
      case 888391:
         try
         {
            closeInputs();
            int choice = Integer.parseInt((String) data);
            Requests.getInstance().sendChoice(choice);
            return;
         }
         catch (Exception ex)
         {
            return;
         }
      case 2042001:
         Store.instance.purchase();
         return;
      case 2042002:
      {
         // The overlay is cleared before createScreens replaces the dialogs and the startup flow
         // begins.
         activeOverlay = null;
         createScreens();
         StartupFlow.getInstance().begin();
         StartupFlow.getInstance();
         return;
      }
      case 13000712:
      {
         SyncVector items;
         (items = new SyncVector()).addElement(new Button(firstOptionLabel, instance, constants[56], null));
         items.addElement(new Button(secondOptionLabel, instance, constants[57], null));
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
      // Payment ids are fields rather than constant expressions, so Java cannot use them as case
      // labels and they are compared after the switch.
      if (command == PaymentManager.commandBuy)
      {
         closeInputs();
         PaymentManager.buy();
         return;
      }
      if (command == PaymentManager.commandRestore)
      {
         closeInputs();
         PaymentManager.restore();
         return;
      }
      if (command == PaymentManager.commandCheck)
      {
         closeInputs();
         PaymentManager.check();
         return;
      }
      if (command == PaymentManager.commandCancel)
      {
         activeOverlay = null;
         Store.pendingOrder = null;
         Store.close();
         return;
      }
   }

   public static boolean isPointerWithin(int x, int y, int width, int height)
   {
      if (!pointerDown && !pointerReleased)
      {
         return constants[2] != 0;
      }
      if (pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height)
      {
         return constants[0] != 0;
      }
      return constants[2] != 0;
   }

   /**
    * Same test as isPointerIn, with the scroller's offsets added first so the pointer is compared
    * in scrolled content coordinates.
    */
   public static boolean isPointerIn(int x, int y, int width, int height, TouchScroller scroller)
   {
      int touchX = pointerX + scroller.scrollX;
      int touchY = scroller.scrollY + pointerY;
      if (!pointerDown && !pointerReleased)
      {
         return constants[2] != 0;
      }
      if (touchX >= x && touchX <= x + width && touchY >= y && touchY <= y + height)
      {
         return constants[0] != 0;
      }
      return constants[2] != 0;
   }

   public static void showThreeButtons(String message, int command, Object data, int cancelCommand, Object cancelData)
   {
      middleLabelPrefix.concat(String.valueOf(cancelCommand));
      // The middle button has an empty label but the same command and data as accept; only cancel
      // carries its own command and data.
      messageDialog.show(message, new Button(Strings.accept, instance, command, data), new Button("", instance, command, data), new Button(Strings.cancel, instance, cancelCommand, cancelData));
      activeOverlay = messageDialog;
   }

   /**
    * Spinner frames are stacked vertically: the frame is tick % constants[13] and its source y is
    * the frame shifted left by constants[18], in a square of constants[22]. The last parameter is
    * not read.
    */
   public static void drawSpinner(int x, int y, ScaledGraphics g, boolean unused)
   {
      int frame = tick % constants[13];
      g.drawRegion(spinnerImage, constants[2], frame << constants[18], constants[22], constants[22], constants[2], x, y,
            constants[13]);
   }

   public final void requestReset()
   {
      // Painting and screen updates stop until something clears paused; the loop runs performReset
      // on its next pass.
      paused = constants[2] != 0;
      resetRequested = constants[0] != 0;
   }

   /**
    * Loads constants[13] effect images by index and sets both effect slots to the idle marker
    * constants[9]; with simpleGraphics on, the effect arrays are left unset.
    */
   private static void loadEffects()
   {
      if (!simpleGraphics)
      {
         effectImages = new Image[constants[13]];
         for (int index = constants[2]; index < constants[13]; index++)
         {
            effectImages[index] = loadImage(new StringBuilder(effectImagePrefix).append(index).append(imageExtension).toString());
         }
         effectX = new int[constants[1]];
         effectY = new int[constants[1]];
         (effectFrame = new int[constants[1]])[constants[2]] = effectFrame[constants[0]] = constants[9];
      }
   }

   // the numeric constants are packed four characters per value in an encoded string
   private static void initConstants()
   {
      String packedText = constantsData;
      int count = packedText.length() / 4;
      constants = new int[count];
      for (int index = 0; index < count; index++)
      {
         // The four characters are read as bytes, high to low, so codes 0, 0, 1 and 44 give 256 +
         // 44 = 300; characters left over after the last full group of four are ignored.
         constants[index] = packedText.charAt(index * 4) << 24 | packedText.charAt(index * 4 + 1) << 16 | packedText.charAt(index * 4 + 2) << 8
               | packedText.charAt(index * 4 + 3);
      }
   }

   @Override
   protected final void paintScreen(Graphics g)
   {
      // Paint order: the screen (skipped while paused), then translation and clip reset so later
      // layers draw in plain screen coordinates, the banner, either the overlay or the list menu,
      // the world overlay and finally the countdown panel.
      try
      {
         scaledGraphics.target = g;
         if (currentScreen != null && !paused)
         {
            currentScreen.paint(scaledGraphics);
            scaledGraphics.setClip(constants[2], constants[2], screenWidth, screenHeight);
         }
         scaledGraphics.translate(-scaledGraphics.getTranslateX(), -scaledGraphics.getTranslateY());
         scaledGraphics.setClip(constants[2], constants[2], screenWidth, screenHeight);
         Banner.paint(scaledGraphics);
         if (activeOverlay != null)
         {
            activeOverlay.paint(scaledGraphics);
         }
         else if (listMenu.visible)
         {
            listMenu.paint(scaledGraphics);
         }
         World.paintOverlay(scaledGraphics);
         // Without a countdown the method ends here; otherwise a panel, spinner and text are drawn
         // near the bottom of the screen.
         if (countdown <= 0)
         {
            return;
         }
         Renderer2.drawPanel(constants[46], screenHeight - constants[47], screenWidth - constants[10], constants[48], scaledGraphics);
         scaledGraphics.drawRegion(spinnerImage, constants[2], tick % constants[13] << constants[18], constants[22], constants[22],
               constants[2], halfWidth, screenHeight - constants[49], constants[13]);
         Fonts.normalFont.drawString(scaledGraphics, new StringBuilder(countdownPrefix).append(countdown).append("").toString(), halfWidth, screenHeight - constants[50],
               constants[1]);
         return;
      }
      catch (Exception ex)
      {
         return;
      }
   }

   /**
    * Idle means at least 800 ms since the last key press or pointer press.
    */
   public static boolean isIdle()
   {
      if (System.currentTimeMillis() - lastInputTime >= 800L)
      {
         return constants[0] != 0;
      }
      return constants[2] != 0;
   }

   @Override
   public final void run()
   {
      try
      {
         // The short first pause gives the canvas time to be shown before the first frame is
         // drawn.
         Thread.sleep(10L);
      }
      catch (InterruptedException ex)
      {
      }
      running = constants[0] != 0;
      while (running)
      {
         try
         {
            long frameStart;
            // blinkTick takes the constants[0] value on the single frame where 780 ms have passed
            // and the constants[2] value on the others; the !blinkTick check keeps it from being
            // raised on two frames in a row.
            if ((frameStart = System.currentTimeMillis()) - lastBlinkTime >= 780L && !blinkTick)
            {
               lastBlinkTime = frameStart;
               blinkTick = constants[0] != 0;
            }
            else
            {
               blinkTick = constants[2] != 0;
            }
            // slowTick follows the same pattern with a 7800 ms period.
            if (frameStart - lastSlowTickTime >= 7800L && !slowTick)
            {
               lastSlowTickTime = frameStart;
               slowTick = constants[0] != 0;
            }
            else
            {
               slowTick = constants[2] != 0;
            }
            if (delayTicks > 0)
            {
               delayTicks -= constants[0];
            }
            if ((GameScreen4.animFrame += constants[0]) >= constants[10])
            {
               GameScreen4.animFrame = constants[2];
            }
            // tick wraps to constants[2] after passing constants[11]; only at that wrap is the
            // login-screen idle test made.
            if ((tick += constants[0]) > constants[11])
            {
               // leave the game when it idles on the login screen
               if (System.currentTimeMillis() - lastInputTime > 20000L && currentScreen == loginScreen)
               {
                  GameMidlet.instance.notifyDestroyed();
               }
               tick = constants[2];
            }
            if (currentScreen != null)
            {
               // Only one of the overlay and the list menu updates in a frame; the screen updates
               // unless paused, while its animations always run.
               if (activeOverlay != null)
               {
                  activeOverlay.update();
               }
               else if (listMenu.visible)
               {
                  listMenu.animate();
                  listMenu.update();
               }
               if (!paused)
               {
                  currentScreen.update();
               }
               currentScreen.updateAnimations();
            }
            long now = System.currentTimeMillis();
            // The scheduled event fires once: pending is cleared before dispatch, and a failure in
            // the handler is ignored.
            if (ScheduledEvent.pending && now > ScheduledEvent.dueTime)
            {
               ScheduledEvent.pending = constants[2] != 0;
               try
               {
                  if (ScheduledEvent.eventId > 0)
                  {
                     World.getInstance().onCommand(ScheduledEvent.eventId, null);
                  }
               }
               catch (Exception ex)
               {
               }
            }
            // The banner counter is only decreased while positive, and the banner hides on the
            // frame it reaches zero.
            if (Banner.ticksLeft > 0 && (Banner.ticksLeft -= constants[0]) == 0)
            {
               Banner.hide();
            }
            if (resetRequested)
            {
               performReset();
            }
            Ticker.tick();
            EffectManager.update();
            PaymentManager.update();
            // The countdown drops by constants[0] per 1000 ms measured from lastCountdownTick, and
            // GameEvents is told when it reaches zero.
            if (countdown > 0 && (countdownNow = System.currentTimeMillis()) - lastCountdownTick >= 1000L)
            {
               lastCountdownTick = countdownNow;
               if ((countdown -= constants[0]) == 0)
               {
                  GameEvents.countdownExpired();
               }
            }
            Canvas.instance.repaint();
            Canvas.instance.serviceRepaints();
            long elapsed;
            GameLoop.recordFrameTime(elapsed = System.currentTimeMillis() - frameStart);
            long frameDelay = GameLoop.frameDelay;
            try
            {
               // The loop sleeps for the rest of the frame budget, at least 1 ms: with a delay of
               // 50, a 12 ms frame sleeps 38 ms and a 70 ms frame sleeps 1 ms.
               Thread.sleep(elapsed < frameDelay ? frameDelay - elapsed : 1L);
            }
            catch (InterruptedException ex)
            {
            }
         }
         catch (Exception ex)
         {
            try
            {
               // After an exception the loop waits a second and carries on instead of ending the
               // thread.
               Thread.sleep(1000L);
            }
            catch (InterruptedException ex2)
            {
            }
         }
      }
   }

   /**
    * side equal to constants[0] uses slot constants[2] and any other side uses constants[0]; the
    * start fails while that slot is busy or when graphics are simple.
    */
   public final boolean startSprite(int side, int x, int y)
   {
      if (simpleGraphics)
      {
         return constants[2] != 0;
      }
      int slot = side == constants[0] ? constants[2] : constants[0];
      if (spriteFrame[slot] != constants[9])
      {
         return constants[2] != 0;
      }
      spriteFrame[slot] = constants[2];
      spriteX[slot] = x;
      spriteY[slot] = y;
      return constants[0] != 0;
   }

   /**
    * Reads the screen size again and builds the login screen, session and input dialogs, which
    * closeInputs and many onCommand cases read.
    */
   public static void createScreens()
   {
      screenWidth = Canvas.instance.getGridWidth();
      screenHeight = Canvas.instance.getGridHeight();
      halfWidth = screenWidth / constants[1];
      halfHeight = screenHeight / constants[1];
      loginScreen = new LoginScreen();
      session = new NetworkSession();
      new HudLayer();
      textDialog = new TextDialog();
      choiceDialog = new ChoiceDialog();
   }

   public static void showModal(String message)
   {
      // A single OK button with command constants[52]; modal is set after show.
      messageDialog.show(message, null, new Button(Strings.ok, instance, constants[52], null), null);
      activeOverlay = messageDialog;
      messageDialog.modal = constants[0] != 0;
   }

   private static String decodeString(byte[] data)
   {
      // The last two bytes of data hold a big-endian 16-bit checksum of the decoded bytes, so only
      // the bytes before them are decoded.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};
      for (int index = 0; index < length; index++)
      {
         decoded[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff)
               & 0xff);
      }
      int checksum = 0;
      for (int index = 0; index < length; index++)
      {
         // Rolling checksum kept to 16 bits: decoded bytes 1 and 2 give 1, then 1 * 31 + 2 = 33,
         // which would be stored as bytes 0 and 33.
         checksum = checksum * 31 + (decoded[index] & 0xff) & 0xffff;
      }
      // A checksum mismatch or a failed UTF-8 conversion both give the empty string, not an error.
      if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff))
      {
         return "";
      }
      try
      {
         return new String(decoded, 0, length, "UTF-8");
      }
      catch (Exception ex)
      {
         return "";
      }
   }

   public static void showChoice(String message, Button leftButton, Button rightButton)
   {
      messageDialog.show(message, leftButton, null, rightButton);
      activeOverlay = messageDialog;
   }

   /**
    * Same test as isPointerIn, with the camera offset added so a screen touch is compared in world
    * coordinates.
    */
   public static boolean isPointerInWorld(int x, int y, int width, int height)
   {
      int touchX = pointerX + World.cameraX;
      int touchY = World.cameraY + pointerY;
      if (!pointerDown && !pointerReleased)
      {
         return constants[2] != 0;
      }
      if (touchX >= x && touchX <= x + width && touchY >= y && touchY <= y + height)
      {
         return constants[0] != 0;
      }
      return constants[2] != 0;
   }

   public static boolean startEffect(int x, int y)
   {
      if (simpleGraphics)
      {
         return constants[2] != 0;
      }
      // The first effect slot is used when idle, otherwise the second; the start fails if that one
      // is busy too or graphics are simple.
      int slot = effectFrame[constants[2]] == constants[9] ? constants[2] : constants[0];
      if (effectFrame[slot] != constants[9])
      {
         return constants[2] != 0;
      }
      effectFrame[slot] = constants[2];
      effectX[slot] = x;
      effectY[slot] = y;
      return constants[0] != 0;
   }

   /**
    * Draws the sky colour, parallax layers, sky image and clouds for the current type, bottom
    * layer last in most ranges. Reloading and two platform values get a plain fill; flashing
    * blinks the whole view; a background that is not ready gets backgroundColor.
    */
   public static void paintBackground(ScaledGraphics g)
   {
      if (GameLoop.isReloading)
      {
         g.setColor(constants[2]);
         g.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
         return;
      }
      if (GameLoop.platform != constants[0] && GameLoop.platform != constants[1])
      {
         if (flashing)
         {
            // The flash alternates between colours constants[16] and constants[2] depending on
            // tick % constants[14].
            if (tick % constants[14] > constants[15])
            {
               g.setColor(constants[16]);
            }
            else
            {
               g.setColor(constants[2]);
            }
            g.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
            return;
         }
         if (backgroundReady && !simpleGraphics && layerImages != null)
         {
            g.setColor(backgroundColor);
            g.fillRect(constants[2], constants[2], World.viewWidth, skyHeight);
            if (backgroundType >= 0 && backgroundType <= constants[0])
            {
               if (layerImages[constants[2]] != null)
               {
                  // Tiles start at minus the shifted camera x modulo the tile width, so they slide
                  // smoothly and repeat; this range uses fixed steps of 24, 64 and 192.
                  for (int x = -((World.cameraX >> constants[0]) % constants[17]); x < World.viewWidth; x += 24)
                  {
                     g.drawImage(layerImages[constants[2]], x, layer0Y, constants[2]);
                  }
               }
               if (layerImages[constants[0]] != null)
               {
                  for (int x = -((World.cameraX >> constants[1]) % constants[17]); x < World.viewWidth; x += 24)
                  {
                     g.drawImage(layerImages[constants[0]], x, layer1Y, constants[2]);
                  }
               }
               if (layerImages[constants[13]] != null)
               {
                  for (int x = -((World.cameraX >> constants[18]) % constants[19]); x < World.viewWidth; x += 64)
                  {
                     g.drawImage(layerImages[constants[13]], x, layer3Y, constants[2]);
                  }
               }
               if (skyImage != null)
               {
                  g.drawImage(skyImage, skyImageX, skyImageY, constants[13]);
               }
               if (cloudImage != null)
               {
                  for (int index = constants[2]; index < constants[1]; index++)
                  {
                     g.drawImage(cloudImage, cloudX[index], cloudY[index], constants[13]);
                  }
               }
               if (layerImages[constants[1]] != null)
               {
                  for (int x = -((World.cameraX >> constants[13]) % constants[20]); x < World.viewWidth; x += 192)
                  {
                     g.drawImage(layerImages[constants[1]], x, layer2Y, constants[2]);
                  }
                  return;
               }
            }
            else if (backgroundType >= constants[1] && backgroundType <= constants[21])
            {
               if (skyImage != null)
               {
                  g.drawImage(skyImage, skyImageX, skyImageY, constants[13]);
               }
               if (cloudImage != null)
               {
                  for (int index = constants[2]; index < cloudX.length; index++)
                  {
                     g.drawImage(cloudImage, cloudX[index], cloudY[index], constants[13]);
                  }
               }
               if (backgroundType != constants[1])
               {
                  if (layerImages[constants[13]] != null)
                  {
                     // Start x is -((cameraX >> shift) % width) and the step is the layer width:
                     // camera 300, shift 2 and width 64 give 75 % 64 = 11, so tiles are drawn at
                     // -11, 53, 117 and onward. Larger shifts move the layer more slowly.
                     for (int x = -((World.cameraX >> layerShifts[constants[13]]) % layerWidths[constants[13]]); x < World.viewWidth; x += layerWidths[constants[13]])
                     {
                        g.drawImage(layerImages[constants[13]], x, layer3Y, constants[2]);
                     }
                  }
                  if (layerImages[constants[1]] != null)
                  {
                     for (int x = -((World.cameraX >> layerShifts[constants[1]]) % layerWidths[constants[1]]); x < World.viewWidth; x += layerWidths[constants[1]])
                     {
                        g.drawImage(layerImages[constants[1]], x, layer2Y, constants[2]);
                     }
                  }
                  if (layerImages[constants[0]] != null)
                  {
                     for (int x = -((World.cameraX >> layerShifts[constants[0]]) % layerWidths[constants[0]]); x < World.viewWidth; x += layerWidths[constants[0]])
                     {
                        g.drawImage(layerImages[constants[0]], x, midLayerY, constants[2]);
                     }
                  }
                  if (layerImages[constants[2]] != null)
                  {
                     for (int x = -((World.cameraX >> layerShifts[constants[2]]) % layerWidths[constants[2]]); x < World.viewWidth; x += layerWidths[constants[2]])
                     {
                        g.drawImage(layerImages[constants[2]], x, frontLayerY, constants[2]);
                     }
                     return;
                  }
               }
            }
            else if (backgroundType >= constants[15] && backgroundType <= constants[22])
            {
               g.setColor(backgroundColor);
               g.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
               // Layer constants[13] is skipped for type constants[23]; types constants[24] and
               // constants[25] pin it to the view bottom instead of layer3Y.
               if (backgroundType != constants[23] && layerImages[constants[13]] != null)
               {
                  for (int x = -((World.cameraX >> layerShifts[constants[13]]) % layerWidths[constants[13]]); x < World.viewWidth; x += layerWidths[constants[13]])
                  {
                     if (backgroundType != constants[24] && backgroundType != constants[25])
                     {
                        g.drawImage(layerImages[constants[13]], x, layer3Y, constants[2]);
                     }
                     else
                     {
                        g.drawImage(layerImages[constants[13]], x, World.viewHeight - ScaledGraphics.getHeight(layerImages[constants[13]]), constants[2]);
                     }
                  }
               }
               if (backgroundType != constants[23] && backgroundType != constants[24] && backgroundType != constants[25]
                     && layerImages[constants[1]] != null)
               {
                  if (MapInfo.terrainType == constants[26])
                  {
                     g.drawImage(layerImages[constants[1]], World.viewWidth, layer2Y, constants[2]);
                  }
                  else
                  {
                     for (int x = -((World.cameraX >> layerShifts[constants[1]]) % layerWidths[constants[1]]); x < World.viewWidth; x += layerWidths[constants[1]])
                     {
                        if (backgroundType == constants[27])
                        {
                           g.drawImage(layerImages[constants[1]], x, layer2Y + constants[25], constants[2]);
                        }
                        else
                        {
                           g.drawImage(layerImages[constants[1]], x, layer2Y, constants[2]);
                        }
                     }
                  }
               }
               if (backgroundType != constants[24] && backgroundType != constants[25] && layerImages[constants[0]] != null
                     && MapInfo.terrainType != constants[28])
               {
                  for (int x = -((World.cameraX >> layerShifts[constants[0]]) % layerWidths[constants[0]]); x < World.viewWidth; x += layerWidths[constants[0]])
                  {
                     g.drawImage(layerImages[constants[0]], x, midLayerY, constants[2]);
                  }
               }
               // Two terrain types add a band of colour constants[30] from constants[31] below the
               // front layer down to the bottom of the view.
               if (MapInfo.terrainType == constants[26] || MapInfo.terrainType == constants[29])
               {
                  g.setColor(constants[30]);
                  g.fillRect(constants[2], frontLayerY + constants[31], World.viewWidth, World.viewHeight);
               }
               if (layerImages[constants[2]] != null)
               {
                  for (int x = -((World.cameraX >> layerShifts[constants[2]]) % layerWidths[constants[2]]); x < World.viewWidth; x += layerWidths[constants[2]])
                  {
                     g.drawImage(layerImages[constants[2]], x, frontLayerY, constants[2]);
                  }
               }
               if (cloudImage != null)
               {
                  // Types constants[32] and constants[6] draw their two clouds raised by
                  // constants[33].
                  if (backgroundType != constants[32] && backgroundType != constants[6])
                  {
                     for (int index = constants[2]; index < constants[1]; index++)
                     {
                        g.drawImage(cloudImage, cloudX[index], cloudY[index], constants[13]);
                     }
                     return;
                  }
                  for (int index = constants[2]; index < constants[1]; index++)
                  {
                     g.drawImage(cloudImage, cloudX[index], cloudY[index] - constants[33], constants[13]);
                  }
                  return;
               }
            }
            return;
         }
         g.setColor(backgroundColor);
         g.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
         return;
      }
      // Platforms constants[0] and constants[1] get a plain fill in colour constants[2] instead of
      // the layered scene.
      g.setColor(constants[2]);
      g.fillRect(constants[2], constants[2], World.viewWidth, World.viewHeight);
   }
}
