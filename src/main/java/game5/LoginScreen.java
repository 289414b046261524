/*
 * Runs a login and registration form: a name field and a password field always, plus a
 * confirmation field and a fourth field while hasEmailField is set, all stacked vertically and
 * sized from the screen in the constructor. Each tick, onResume scrolls the camera, eases the
 * panel toward its target offset, reassigns the soft keys, runs a wobble animation and rotates a
 * wrapped tooltip message. render paints either the form or that message, depending on whether a
 * dialog is open. Input comes through processInput (focus by keys or pointer), onKey (typing goes
 * to the active field) and handleCommand, which validates the form, opens dialogs and sends login
 * or init packets. All strings and numbers come from tables filled in the static block, so
 * initStringData must run before initConstants.
 */
package game5;

import javax.microedition.lcdui.Image;

/**
 * The constructor stores the newest object in instance. The instance field initializers read
 * constants, which works because the static block fills that table before any object is built.
 */
public final class LoginScreen extends GameScreen4 implements ActionListener {
   private int fieldWidth;
   /**
    * Opened through platformRequest by command 1003; any exception from that call is swallowed.
    */
   private static String requestUrl;
   /**
    * Holds the name typed into the input panel by command 20041; command 200421 sends it and
    * command 200422 shows it.
    */
   private String pendingName = "";
   /**
    * Sign applied to each wobble step in onResume; it flips when the phase drops to zero or the
    * offset becomes positive.
    */
   private int wobbleDirection = constants[4];
   private boolean optionToggled = constants[1] != 0;
   private int baseY;
   /**
    * Current tooltip text, already wrapped to the screen width. It stays null until onResume wraps
    * a message, and render draws it only while a dialog is open.
    */
   private String[] messageLines;
   private TextInputField confirmField;
   private Button primaryMenu;
   public static Image logoImage;
   private static String emptyLabel;
   /**
    * The value screenOffset eases toward each tick; the constructor picks it from the screen
    * height.
    */
   private int screenOffsetTarget;
   /**
    * Index of the focused field. 0 selects the name field; other table entries select the
    * password, confirmation and fourth fields. processInput wraps it at both ends.
    */
   private int focusIndex;
   private static String cancelLabel;
   private static String fieldLabel;
   private static String confirmText;
   private int screenOffset;
   private TextInputField usernameField;
   /**
    * While set, the confirmation and fourth fields are ticked, painted, focusable and given keys.
    * The constructor, show, resetScreen and commands 1002 and 10021 all rewrite it.
    */
   private boolean hasEmailField = constants[1] != 0;
   private TextInputField passwordField;
   private static LoginScreen instance;
   /**
    * The wobble block in onResume runs only while this value is non-negative.
    */
   private int wobblePhase = constants[1];
   private Button tertiaryMenu;
   private TextInputField emailField;
   private static String appTitleText;
   private static String constantsData;
   /**
    * Position in StringTable.messageTexts; a negative value stops the message rotation.
    */
   private int messageIndex = constants[6];
   private static String soundKey;
   private static String linkUrl;
   private Button defaultMenu;
   private int wobbleOffset = constants[7];
   public static String appTitle;
   private Button secondaryMenu;
   /**
    * Filled by initConstants from constantsData. Numbers used across the screen are read from it
    * by index, so their order must match every reader.
    */
   private static int[] constants;
   private static String confirmLabel;
   private static String signupText;
   public static boolean enabled;
   private static String recordKey;
   private static String guestMenuLabel;
   private static String emptyPrefix;
   private static String profileKey;
   private int wobbleRate = constants[2];

   static {
      // Strings come first because initConstants parses constantsData, and only this call sets it.
      initStringData();
      initConstants();
      // appTitle is public, and it is copied only after the strings are decoded.
      appTitle = appTitleText;
   }

   public LoginScreen() {
      // Publishes this object to getInstance before the rest of the constructor has run.
      instance = this;
      this.hasEmailField = constants[1] != 0;
      // currentTimeMillis % 9 gives a seed from 0 to 8. The two checked values are swapped for a
      // fixed replacement, so the seed never keeps either of them.
      TileMap.seed = (byte)((int)(System.currentTimeMillis() % 9L));
      if (TileMap.seed == constants[8] || TileMap.seed == constants[9]) {
         TileMap.seed = (byte)constants[10];
      }

      GameState.setEnabled(constants[4] != 0);
      GameState.cameraX = constants[11];
      // Taller screens subtract a different amount from the half height to get the panel's resting
      // offset.
      if (MainCanvas.screenHeight > constants[12]) {
         this.screenOffsetTarget = MainCanvas.halfScreenHeight - constants[13];
      } else {
         this.screenOffsetTarget = MainCanvas.halfScreenHeight - constants[14];
      }

      // The panel starts at a fixed offset, and onResume slides it to screenOffsetTarget.
      this.screenOffset = constants[0];
      // The width follows the screen but is clamped. The lower bound is applied first and the
      // upper bound second, so the upper bound wins if the two ever cross.
      this.fieldWidth = MainCanvas.screenWidth - constants[15];
      if (this.fieldWidth < constants[16]) {
         this.fieldWidth = constants[16];
      }

      if (this.fieldWidth > constants[17]) {
         this.fieldWidth = constants[17];
      }

      // Top of the first field, measured from mid-screen; very short screens use a fixed top
      // instead.
      this.baseY = MainCanvas.halfScreenHeight - GameScreen4.originX - constants[8];
      if (MainCanvas.screenHeight <= constants[18]) {
         this.baseY = constants[19];
      }

      this.usernameField = new TextInputField();
      this.usernameField.initialText = StringTable.usernameLabel;
      this.usernameField.posX = MainCanvas.halfScreenWidth - constants[19] - constants[20];
      this.usernameField.posY = this.baseY;
      this.usernameField.areaWidth = this.fieldWidth;
      this.usernameField.areaHeight = GameScreen4.originX + constants[2];
      this.usernameField.active = constants[4] != 0;
      this.usernameField.setInputMode(constants[21]);
      // These static hooks are shared by every TextInputField and are set here once the first
      // field exists.
      TextInputField.midlet = GameMidlet.instance;
      TextInputField.ticker = GameCanvas.instance;
      this.passwordField = new TextInputField();
      this.passwordField.initialText = StringTable.passwordLabel;
      TextInputField field = this.passwordField;
      field.posX = MainCanvas.halfScreenWidth - constants[19] - constants[20];
      // The chained assignment moves baseY down one row and puts this field there, so each later
      // field sits one row below the one before.
      field.posY = this.baseY = this.baseY + constants[22];
      this.passwordField.areaWidth = this.fieldWidth;
      this.passwordField.areaHeight = GameScreen4.originX + constants[2];
      this.passwordField.active = constants[1] != 0;
      this.passwordField.setInputMode(constants[2]);
      this.confirmField = new TextInputField();
      this.confirmField.initialText = StringTable.confirmPasswordLabel;
      field = this.confirmField;
      field.posX = MainCanvas.halfScreenWidth - constants[19] - constants[20];
      field.posY = this.baseY = this.baseY + constants[22];
      this.confirmField.areaWidth = this.fieldWidth;
      this.confirmField.areaHeight = GameScreen4.originX + constants[2];
      this.confirmField.active = constants[1] != 0;
      this.confirmField.setInputMode(constants[2]);
      this.emailField = new TextInputField();
      // The fourth field takes its initial text from a decoded string rather than from
      // StringTable.
      this.emailField.initialText = emptyLabel;
      field = this.emailField;
      field.posX = MainCanvas.halfScreenWidth - constants[19] - constants[20];
      field.posY = this.baseY = this.baseY + constants[22];
      this.emailField.areaWidth = this.fieldWidth;
      this.emailField.areaHeight = GameScreen4.originX + constants[2];
      this.emailField.active = constants[1] != 0;
      this.emailField.setInputMode(constants[21]);
      this.optionToggled = constants[4] != 0;
      // If the stored player name begins with emptyPrefix, both fields are cleared; otherwise the
      // stored name and code prefill them. A null name leaves the fields untouched.
      if (MainMenuScreen.playerName != null) {
         if (MainMenuScreen.playerName.startsWith(emptyPrefix)) {
            this.usernameField.setContent("");
            this.passwordField.setContent("");
         } else {
            this.usernameField.setContent(MainMenuScreen.playerName);
            this.passwordField.setContent(MainMenuScreen.playerCode);
         }
      }

      this.focusIndex = constants[1];
      this.primaryMenu = new Button(StringTable.okLabel, this, constants[23], null);
      this.secondaryMenu = new Button(StringTable.loginLabel, this, constants[24], null);
      this.tertiaryMenu = new Button(StringTable.guestLabel, this, constants[25], null);
      new Button(StringTable.backLabel, this, constants[26], null);
      // The fire button depends on hasEmailField, which was reset at the top of the constructor.
      // It shows back in the two-field form and the toggle label otherwise.
      if (!this.hasEmailField) {
         fireButton = this.defaultMenu = new Button(StringTable.backLabel, this, constants[3], null);
      } else {
         fireButton = this.defaultMenu = new Button(StringTable.toggleLabel, this, constants[5], null);
      }

      // Without touch, or on narrow screens, the left soft key is OK and the right one goes to the
      // name field's own handler. Wide touch screens put OK on the right and leave the left empty.
      if (!MainCanvas.touchEnabled || MainCanvas.screenWidth < constants[27]) {
         leftButton = this.primaryMenu;
         super.rightButton = this.usernameField.handler;
      } else {
         leftButton = null;
         super.rightButton = this.primaryMenu;
      }
   }

   @Override
   public final void onResume() {
      // The camera advances every tick and jumps back to its start once it passes a multiple of
      // the screen width plus that start value.
      GameState.cameraX += constants[4];
      if (GameState.cameraX > MainCanvas.screenWidth * constants[21] + constants[11]) {
         GameState.cameraX = constants[11];
      }

      // Name and password are ticked on every call; the other two only while they are shown.
      this.usernameField.onTick();
      this.passwordField.onTick();
      if (this.hasEmailField) {
         this.confirmField.onTick();
         this.emailField.onTick();
      }

      // Easing: each tick adds the remaining gap shifted right, so the panel moves fast at first
      // and then slows. For example, with a shift of 2 and a gap of 80 it moves 20, then 15, then
      // 11. Since >> rounds toward negative infinity, a negative gap always moves at least one
      // unit, while a positive gap smaller than the divisor moves zero.
      if (this.screenOffsetTarget != this.screenOffset) {
         this.screenOffset = this.screenOffset + (this.screenOffsetTarget - this.screenOffset >> constants[4]);
      }

      // Soft keys are reassigned every tick. Touch screens keep only a right button; otherwise the
      // left button depends on the form mode and focus, and in the two-field form its text shows
      // the register or login label according to optionToggled.
      if (MainCanvas.touchEnabled) {
         leftButton = null;
         if (this.hasEmailField) {
            super.rightButton = this.tertiaryMenu;
         } else {
            super.rightButton = this.primaryMenu;
         }
      } else if (this.hasEmailField) {
         leftButton = this.tertiaryMenu;
      } else if (this.focusIndex == constants[2]) {
         leftButton = this.secondaryMenu;
         if (this.optionToggled) {
            leftButton.text = StringTable.registerLabel;
         } else {
            leftButton.text = StringTable.loginLabel;
         }
      } else {
         leftButton = this.primaryMenu;
      }

      // The offset moves by the phase, and the phase grows or shrinks by the rate. The direction
      // flips when the phase reaches zero, and again when the offset goes above zero, which also
      // pulls the phase back by a multiple of the rate. Once a tick starts with a negative phase,
      // this block stops running.
      if (this.wobblePhase >= 0) {
         this.wobbleOffset += this.wobbleDirection * this.wobblePhase;
         this.wobblePhase += this.wobbleDirection * this.wobbleRate;
         if (this.wobblePhase <= 0) {
            this.wobbleDirection = -this.wobbleDirection;
         }

         if (this.wobbleOffset > 0) {
            this.wobbleDirection = -this.wobbleDirection;
            this.wobblePhase -= constants[2] * this.wobbleRate;
         }
      }

      // The message advances only on frames that are a multiple of the period and wraps back to
      // the first entry. It is then re-wrapped to the screen width minus a margin.
      if (this.messageIndex >= 0 && MainCanvas.frameCounter % constants[11] == 0) {
         this.messageIndex += constants[4];
         if (this.messageIndex >= StringTable.messageTexts.length) {
            this.messageIndex = constants[1];
         }

         this.messageLines = BitmapFont.tooltipFont.wrapLines(StringTable.messageTexts[this.messageIndex], MainCanvas.screenWidth - constants[28]);
      }

   }

   @Override
   public final void render(ScaledGraphics graphics) {
      // Fills the whole screen before anything else is drawn.
      graphics.setColor(constants[1]);
      graphics.fillRect(constants[1], constants[1], MainCanvas.screenWidth, MainCanvas.screenHeight);
      // The logo sits a fixed distance above the first field and is moved 5 pixels lower on short
      // screens.
      int logoY = this.usernameField.posY - constants[29];
      if (MainCanvas.screenHeight <= constants[30]) {
         logoY += 5;
      }

      // With no dialog open, the form is painted; while a dialog is up, only the rotating message
      // lines are drawn.
      if (MainCanvas.currentDialog == null) {
         if (this.hasEmailField) {
            // The two frame heights enclose either four fields or two.
            ScreenPainter.drawSelectedFrame(MainCanvas.halfScreenWidth - constants[31], this.usernameField.posY - constants[32], constants[33], constants[34], graphics);
         } else {
            ScreenPainter.drawSelectedFrame(MainCanvas.halfScreenWidth - constants[31], this.usernameField.posY - constants[32], constants[33], constants[35], graphics);
         }

         // The logo is skipped on short screens and whenever logoImage has not been set.
         if (MainCanvas.screenHeight > constants[18] && logoImage != null) {
            graphics.drawImage(logoImage, MainCanvas.halfScreenWidth, logoY - constants[2], constants[21]);
         }

         this.usernameField.paint(graphics);
         this.passwordField.paint(graphics);
         if (this.hasEmailField) {
            this.confirmField.paint(graphics);
            this.emailField.paint(graphics);
         }

         // Restores a full-screen clip before the labels are drawn.
         graphics.setClip(constants[1], constants[1], MainCanvas.screenWidth, MainCanvas.screenHeight);
         // On wide screens each label is a placeholder inside its empty field, drawn in labelFont
         // while the field is active and in mediumFont otherwise. Narrow screens draw short labels
         // to the left of each field instead.
         if (MainCanvas.screenWidth > constants[12]) {
            if (this.usernameField.getContent().equals("")) {
               if (!this.usernameField.active) {
                  BitmapFont.mediumFont.drawString(graphics, StringTable.usernameLabel, this.usernameField.posX + constants[8], this.usernameField.posY + constants[36], constants[1]);
               } else {
                  BitmapFont.labelFont.drawString(graphics, StringTable.usernameLabel, this.usernameField.posX + constants[8], this.usernameField.posY + constants[36], constants[1]);
               }
            }

            if (this.passwordField.getContent().equals("")) {
               if (!this.passwordField.active) {
                  BitmapFont.mediumFont.drawString(graphics, StringTable.passwordLabel, this.passwordField.posX + constants[8], this.passwordField.posY + constants[36], constants[1]);
               } else {
                  BitmapFont.labelFont.drawString(graphics, StringTable.passwordLabel, this.passwordField.posX + constants[8], this.passwordField.posY + constants[36], constants[1]);
               }
            }

            if (this.hasEmailField) {
               if (this.confirmField.getContent().equals("")) {
                  if (!this.confirmField.active) {
                     BitmapFont.mediumFont.drawString(graphics, StringTable.confirmHeader, this.confirmField.posX + constants[8], this.confirmField.posY + constants[36], constants[1]);
                     // The confirmation placeholder is two strings, a header and the password
                     // word, drawn side by side at different x offsets.
                     BitmapFont.mediumFont.drawString(graphics, StringTable.passwordLabel, this.confirmField.posX + constants[37], this.confirmField.posY + constants[36], constants[1]);
                  } else {
                     BitmapFont.labelFont.drawString(graphics, StringTable.confirmHeader, this.confirmField.posX + constants[8], this.confirmField.posY + constants[36], constants[1]);
                     BitmapFont.labelFont.drawString(graphics, StringTable.passwordLabel, this.confirmField.posX + constants[37], this.confirmField.posY + constants[36], constants[1]);
                  }
               }

               if (this.emailField.getContent().equals("")) {
                  if (!this.emailField.active) {
                     BitmapFont.mediumFont.drawString(graphics, fieldLabel, this.emailField.posX + constants[8], this.emailField.posY + constants[8], constants[1]);
                  } else {
                     BitmapFont.labelFont.drawString(graphics, fieldLabel, this.emailField.posX + constants[8], this.emailField.posY + constants[8], constants[1]);
                  }
               }
            }
         } else {
            // On narrow screens the name and password labels appear only for empty fields, but the
            // confirmation and fourth-field labels are drawn whatever the fields contain.
            if (this.usernameField.getContent().equals("")) {
               BitmapFont.mediumFont.drawString(graphics, StringTable.usernameShortLabel, this.usernameField.posX - constants[22], this.usernameField.posY + constants[36], constants[1]);
            }

            if (this.passwordField.getContent().equals("")) {
               BitmapFont.mediumFont.drawString(graphics, StringTable.passwordShortLabel, this.passwordField.posX - constants[22], this.passwordField.posY + constants[36], constants[1]);
            }

            if (this.hasEmailField) {
               BitmapFont.mediumFont.drawString(graphics, StringTable.confirmColumnLabel, this.confirmField.posX - constants[22], this.confirmField.posY - constants[4], constants[1]);
               BitmapFont.mediumFont.drawString(graphics, StringTable.passwordShortLabel, this.confirmField.posX - constants[22], this.confirmField.posY + constants[38], constants[1]);
               BitmapFont.mediumFont.drawString(graphics, fieldLabel, this.emailField.posX - constants[22], this.emailField.posY + constants[8], constants[1]);
            }
         }
      } else if (this.messageLines != null) {
         // Each wrapped line is drawn one row lower than the last, starting at the frame top and
         // outlined with labelFont.
         for(int i = constants[1]; i < this.messageLines.length; ++i) {
            BitmapFont.tooltipFont.drawStringOutlined(graphics, this.messageLines[i], MainCanvas.screenWidth / constants[2], this.usernameField.posY - constants[32] + i * constants[39], constants[2], BitmapFont.labelFont);
         }
      }

      super.render(graphics);
   }

   @Override
   public final void processInput() {
      // One released key steps focus back and wraps to the last index; the other steps forward and
      // wraps to 0.
      if (MainCanvas.keyReleased[constants[2]]) {
         this.focusIndex -= constants[4];
         if (this.focusIndex < 0) {
            this.focusIndex = constants[21];
         }
      } else if (MainCanvas.keyReleased[constants[40]]) {
         this.focusIndex += constants[4];
         if (this.focusIndex > constants[21]) {
            this.focusIndex = constants[1];
         }
      }

      // After a focus key, the input flags are cleared and the focused field becomes active, with
      // the right soft key handed to its handler. While hasEmailField is clear, the higher indices
      // deactivate name and password and leave the other two fields unchanged.
      if (MainCanvas.keyReleased[constants[2]] || MainCanvas.keyReleased[constants[40]]) {
         MainCanvas.resetInputFlags();
         if (this.focusIndex == constants[4]) {
            this.usernameField.active = constants[1] != 0;
            this.passwordField.active = constants[4] != 0;
            this.confirmField.active = constants[1] != 0;
            this.emailField.active = constants[1] != 0;
            super.rightButton = this.passwordField.handler;
         } else if (this.focusIndex == 0) {
            this.usernameField.active = constants[4] != 0;
            this.passwordField.active = constants[1] != 0;
            this.confirmField.active = constants[1] != 0;
            this.emailField.active = constants[1] != 0;
            super.rightButton = this.usernameField.handler;
         } else {
            this.usernameField.active = constants[1] != 0;
            this.passwordField.active = constants[1] != 0;
            if (this.hasEmailField) {
               if (this.focusIndex == constants[2]) {
                  this.confirmField.active = constants[4] != 0;
                  this.emailField.active = constants[1] != 0;
                  super.rightButton = this.confirmField.handler;
               } else if (this.focusIndex == constants[21]) {
                  this.emailField.active = constants[4] != 0;
                  this.confirmField.active = constants[1] != 0;
                  super.rightButton = this.emailField.handler;
               }
            }
         }
      }

      // A pointer press inside a field's rectangle changes only focusIndex here; the active flags
      // are switched by the focus-key block above.
      if (MainCanvas.pointerActive) {
         if (MainCanvas.isPointerInRect(this.usernameField.posX, this.usernameField.posY, this.usernameField.areaWidth, this.usernameField.areaHeight)) {
            this.focusIndex = constants[1];
         } else if (MainCanvas.isPointerInRect(this.passwordField.posX, this.passwordField.posY, this.passwordField.areaWidth, this.passwordField.areaHeight)) {
            this.focusIndex = constants[4];
         } else {
            if (this.hasEmailField) {
               if (MainCanvas.isPointerInRect(this.confirmField.posX, this.confirmField.posY, this.confirmField.areaWidth, this.confirmField.areaHeight)) {
                  this.focusIndex = constants[2];
               } else if (MainCanvas.isPointerInRect(this.emailField.posX, this.emailField.posY, this.emailField.areaWidth, this.emailField.areaHeight)) {
                  this.focusIndex = constants[21];
               }
            } else if (MainCanvas.isPointerInRect(this.usernameField.posX - constants[19], MainCanvas.halfScreenHeight + constants[28], constants[13], constants[19])) {
               this.optionToggled = !this.optionToggled ? (constants[4] & 1) != 0 : (constants[1] & 1) != 0;
               this.focusIndex = constants[2];
            }
         }
      }

      // The base class handles its input first, and then the flags are cleared for the next frame.
      super.processInput();
      MainCanvas.resetInputFlags();
   }

   /**
    * Each string is decoded once, when the class loads; a bad checksum gives an empty string
    * rather than an exception.
    */
   private static void initStringData() {
      profileKey = decodeString(new byte[]{});
      guestMenuLabel = decodeString(new byte[]{});
      emptyLabel = decodeString(new byte[]{});
      emptyPrefix = decodeString(new byte[]{});
      soundKey = decodeString(new byte[]{});
      fieldLabel = decodeString(new byte[]{});
      requestUrl = decodeString(new byte[]{});
      recordKey = decodeString(new byte[]{117, -99, 14, 119, -30, 70, -74, 105, -30, -65, 0, -12});
      confirmLabel = decodeString(new byte[]{});
      cancelLabel = decodeString(new byte[]{});
      signupText = decodeString(new byte[]{47, 47, 65, -47, -34, -123, -69, 105, -127, 104, 18, 100, -34, -29, 23, 7, 100, 78, 23, -91, -17, 22, -19, 29, 120, -97, 66, 81, 11, 123, -92, 38, 97, 106, -56, -15, -51, -82, 16, -56, 79, -104, 86, 115, 107, 0, 108, 44, 14, 95, -46, 113, 0, -79, 77, 65, 55, -39, -30, -15, 19, 77, 1, 77, 74, -25, 26, -72, -96, 69, 100, 86, 93, -71, 95, 36, -112, 40, 126, -14, 104, 126, 3, 1, 90, 22, -83, -31, -2, -55, 123, -125, -24, -69, -3, 101, 96, 48, -112, -123, -80, 56, -34, 14, 27, -107, 114, 110, 119, -41, -8, 42, 48, 96, -92, 82, 64, -24, 14, -58, -19, 33, -106, -66, -108});
      linkUrl = decodeString(new byte[]{});
      confirmText = decodeString(new byte[]{});
      appTitleText = decodeString(new byte[]{});
      constantsData = decodeString(new byte[]{-82, -51, 90, -1, 53, -28, -37, 67, 91, -40, -79, 68, 108, 75, -8, -33, 49, -34, 110, 35, 55, -11, 86, -127, 10, -24, 97, -30, -55, -42, 9, 64, 2, 105, -26, 19, -47, 64, 103, 20, -8, 127, -48, 25, 36, -85, 24, 125, -100, 126, 23, -114, -26, 85, -10, 97, -9, 72, -63, 52, 88, -5, 104, 45, -18, -58, -57, 126, 48, -75, -58, 49, -101, 89, -15, 4, 44, -19, -72, 29, -15, -40, 46, 46, 0, -75, -44, 108, 75, 40, -95, -106, -68, 91, -120, -51, 61, -18, 103, 30, -117, -59, 102, -111, 100, -8, 81, -92, -23, 107, -40, -76, 30, 78, 87, -50, -87, 80, 37, -95, 43, -125, -60, 70, -68, -69, 33, -96, -35, -114, 7, -79, 48, 37, -122, 113, -93, 88, 49, -60, -97, -53, 120, 93, -2, -94, -9, 110, -64, -94, -42, 1, -117, 123, -31, 20, 28, 89, -2, 13, -63, 46, 121, -92, 16, -123, 38, 63, -69, 56, -111, 93, 76, 43, -104, -81, 17, -2, -105, 125, 96, -43, 118, -33, 107, -56, 65, -116, 124, 123, -63, -62, 33, -50, 62, -71, -80, -27, 63, 127, 27, -104, 116, 121, 94, -117, 56, -112, 62, 79, 55, -82, -115, 119, 94, 65, -53, -89, -29, 31, -36, -37, 33, -6, -127, 110, -103, 80, -126, 69, -26, 32, 37, -40, -47, 36, 29, -87, -9, 61, -47, -116, -128, 78, 32, 75, -102, 33, -85, 46, 67, -69, 60, 54, -70, 32, 76, 14, -102, 76, 53, 3, 123, 96});
   }

   // Packs every four characters of the decoded table into one int.
   private static void initConstants() {
      String data = constantsData;
      int count = data.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         // Four characters form one big-endian int; for example, char codes 0, 0, 1, 2 give 258.
         // Characters that don't fill a full group of four are ignored, and a char above 255 would
         // spill into the next byte's bits.
         constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      }
   }

   @Override
   public final void onKey(int key) {
      // A key goes only to the first active field, checked in screen order. The confirmation and
      // fourth fields are skipped while hidden, and the base class receives the key in every case.
      if (this.usernameField.active) {
         this.usernameField.handleKey(key);
      } else if (this.passwordField.active) {
         this.passwordField.handleKey(key);
      } else if (this.hasEmailField && this.confirmField.active) {
         this.confirmField.handleKey(key);
      } else if (this.hasEmailField && this.emailField.active) {
         this.emailField.handleKey(key);
      }

      super.onKey(key);
   }

   @Override
   public final void handleCommand(int command, Object data) {
      // Dispatches command ids; the Buttons built in this class pass this screen as their
      // listener.
      switch(command) {
      case 1002:
         // Switches to the four-field form and activates the name field with its handler on the
         // right soft key; focusIndex keeps its value.
         this.hasEmailField = constants[4] != 0;
         this.confirmField.active = constants[1] != 0;
         this.emailField.active = constants[1] != 0;
         this.passwordField.active = constants[1] != 0;
         this.usernameField.active = constants[4] != 0;
         super.rightButton = this.usernameField.handler;
         fireButton = new Button(StringTable.toggleLabel, this, constants[41], null);
         return;
      case 1003:
         // Any exception from opening requestUrl is ignored.
         try {
            GameMidlet.instance.platformRequest(requestUrl);
         } catch (Exception ignored) {
         }

         return;
      case 1004:
         // Builds the options list. Non-touch devices get a sign-in or sign-out entry chosen by
         // the value stored under recordKey, then settings, and a main-menu entry only while this
         // screen is current.
         SyncVector menuItems = new SyncVector();
         int setting = RMS.readInt(recordKey);
         if (!MainCanvas.touchEnabled) {
            if (setting == constants[4]) {
               menuItems.addElement(new Button(StringTable.signOutLabel, this, constants[42], null));
            } else {
               menuItems.addElement(new Button(StringTable.signInLabel, this, constants[43], null));
            }
         }

         menuItems.addElement(new Button(StringTable.settingsLabel, this, constants[44], null));
         if (MainCanvas.currentScreen == this) {
            menuItems.addElement(new Button(StringTable.mainMenuLabel, this, constants[45], null));
         }

         MainCanvas.chatPanel.setItems(menuItems);
         return;
      case 1005:
         MainCanvas.showConfirm(StringTable.confirmLabel, new Button(confirmLabel, this, constants[46], null), new Button(cancelLabel, this, constants[47], null));
         return;
      case 1006:
         MainCanvas.showConfirm(StringTable.exitPrompt, new Button(StringTable.retryLabel, this, constants[48], null), new Button(StringTable.noLabel, MainCanvas.getInstance(), constants[49], null));
         return;
      case 1009:
         RMS.clear();
         return;
      case 2000:
         // Credentials are copied for the save manager only when both name and password are
         // filled; the save manager opens either way.
         if (!this.usernameField.getContent().equals("") && !this.passwordField.getContent().equals("")) {
            MainMenuScreen.pendingName = this.usernameField.getContent();
            MainMenuScreen.pendingCode = this.passwordField.getContent();
         }

         MainCanvas.saveManager.show();
         return;
      case 2001:
         if (this.optionToggled) {
            this.optionToggled = constants[1] != 0;
         } else {
            this.optionToggled = constants[4] != 0;
         }

         return;
      case 2002:
         char[] chars;
         // Registration checks run in a fixed order and stop at the first failure: empty name, a
         // char rejected by isInputChar, empty password, empty confirmation, name shorter than the
         // minimum, then password and confirmation differing.
         if (this.usernameField.getContent().equals("")) {
            MainCanvas.showErrorMessage(StringTable.emptyNameError);
            return;
         } else {
            chars = this.usernameField.getContent().toCharArray();

            for(int i = constants[1]; i < chars.length; ++i) {
               if (!TextInputField.isInputChar(chars[i])) {
                  MainCanvas.showErrorMessage(StringTable.invalidCharError);
                  return;
               }
            }

            if (this.passwordField.getContent().equals("")) {
               MainCanvas.showErrorMessage(StringTable.emptyEmailError);
               return;
            } else if (this.confirmField.getContent().equals("")) {
               MainCanvas.showErrorMessage(StringTable.emptyConfirmError);
               return;
            } else {
               this.confirmField.getContent().equals("");
               if (this.usernameField.getContent().length() < constants[8]) {
                  MainCanvas.showErrorMessage(StringTable.shortPasswordError);
                  return;
               } else if (!this.passwordField.getContent().equals(this.confirmField.getContent())) {
                  MainCanvas.showErrorMessage(StringTable.mismatchError);
                  return;
               } else {
                  // If every check passes and the fourth field is filled, a message box shows the
                  // name between two confirm labels; if that field is empty, a confirm dialog
                  // shows signupText.
                  if (!this.emailField.getContent().equals("")) {
                     MainCanvas.messageBox.show(StringTable.confirmLabels[constants[1]] + " " + this.usernameField.getContent() + ", " + StringTable.confirmLabels[constants[4]], new Button(StringTable.retryLabel, this, constants[50], null), null, new Button(StringTable.noLabel, MainCanvas.instance, constants[49], null));
                     MainCanvas.currentDialog = MainCanvas.messageBox;
                  } else {
                     MainCanvas.showConfirm(signupText, new Button(StringTable.continueLabel, this, constants[51], null), new Button(StringTable.noLabel, MainCanvas.instance, constants[49], null));
                  }

                  return;
               }
            }
         }
      case 2003:
         GameMidlet.openUrl(linkUrl);
         return;
      case 2004:
         MainCanvas.inputPanel.setContent(StringTable.hintText, new Button(StringTable.okLabel, this, constants[52], null), constants[1]);
         return;
      case 2005:
         MainCanvas.showConfirm(confirmText, new Button(StringTable.okLabel, this, constants[53], null), new Button(StringTable.noLabel, MainCanvas.instance, constants[49], null));
         return;
      case 3000:
         setSoundEnabled(constants[1] != 0);
         MainCanvas.clearDialog();
         return;
      case 3001:
         setSoundEnabled(constants[4] != 0);
         MainCanvas.clearDialog();
         return;
      case 4000:
         // Both ids log in with the typed name.
         this.login(this.usernameField.getContent());
         return;
      case 4001:
         this.login(this.usernameField.getContent());
         return;
      case 10021:
         // Returns to the two-field form with the name field active. While hasEmailField is clear,
         // onKey and render skip the confirmation and fourth fields.
         this.hasEmailField = constants[1] != 0;
         this.confirmField.active = constants[1] != 0;
         this.passwordField.active = constants[1] != 0;
         this.usernameField.active = constants[4] != 0;
         super.rightButton = this.usernameField.handler;
         fireButton = this.defaultMenu;
         return;
      case 10041:
         // Commands 10041 and 10042 store one of two values under recordKey; command 1004 reads it
         // back to choose sign-in or sign-out.
         RMS.writeInt(recordKey, constants[1]);
         MainCanvas.showDialog(StringTable.savedText, constants[54], null);
         return;
      case 10042:
         RMS.writeInt(recordKey, constants[4]);
         MainCanvas.showDialog(StringTable.savedText, constants[54], null);
         return;
      case 10061:
         MainCanvas.clearDialog();
         // Saves a value before ending the MIDlet.
         GameScreen3.saveValue(constants[6]);
         GameMidlet.instance.notifyDestroyed();
         return;
      case 20041:
         // Takes the name from the input panel and closes the panel. An empty name shows an error
         // instead of the confirm dialog.
         this.pendingName = MainCanvas.inputPanel.label.getContent().toString();
         MainCanvas.clearDialog();
         if (this.pendingName.equals("")) {
            MainCanvas.showErrorMessage(StringTable.emptyNameError);
            return;
         }

         MainCanvas.showConfirm(StringTable.confirmSignup, new Button(StringTable.yesLabel, this, constants[55], null), new Button(StringTable.noLabel, this, constants[56], null));
         return;
      case 20051:
         MainScene.getInstance().show();
         return;
      case 20052:
         GameMidlet.openUrl(linkUrl);
         return;
      case 200421:
         MainCanvas.clearDialog();
         // pendingName is captured before the status messages, and it is the value later sent in
         // the init packet.
         String name = this.pendingName;
         GameMidlet.emptyText = GameMidlet.rosterTitles[constants[1]];
         MainCanvas.showInfoMessage(StringTable.connectingText);
         MainCanvas.sendStatusText(constants[4]);
         MainCanvas.showInfoMessage(StringTable.doneText);
         PacketSender.getInstance().sendInit(name);
         return;
      case 200422:
         // Shows pendingName joined into the welcome format.
         MainCanvas.showErrorMessage(StringTable.joinWithHash(StringTable.welcomeFormat, this.pendingName));
         return;
      default:
      }
   }

   @Override
   public final void show() {
      // A session key is generated and stored only when none exists, so later calls keep the
      // stored one.
      if (RMS.readString(profileKey) == null) {
         RMS.writeString(profileKey, MainMenuScreen.generateSessionKey());
      }

      this.screenOffset = constants[0];
      this.hasEmailField = constants[1] != 0;
      GameState.lastScreenHeight = MainCanvas.screenHeight;
      // One map type forces a fixed screen type; every other type uses the seed chosen in the
      // constructor.
      if (MainCanvas.mapType == constants[2]) {
         MainCanvas.setScreenType(constants[1]);
      } else {
         MainCanvas.setScreenType(TileMap.seed);
      }

      super.show();
      if (GameState.pendingScreen != null) {
         GameState.pendingScreen = null;
      }

      // An existing chat panel is replaced by an empty list; a null panel stays null.
      if (MainCanvas.chatPanel != null) {
         MainCanvas.chatPanel = new ListMenu();
      }

      MainCanvas.soundMuted = constants[1] != 0;
      // Every show resets the fire button to back and then clears the entity list.
      fireButton = this.defaultMenu = new Button(StringTable.backLabel, this, constants[3], null);
      GameState.entities.removeAllElements();
   }

   private void login(String name) {
      // Shows the status messages, sends the login packet, then sends name, password and
      // fourth-field text together in one packet.
      GameMidlet.emptyText = GameMidlet.rosterTitles[constants[1]];
      MainCanvas.showInfoMessage(StringTable.connectingText);
      MainCanvas.sendStatusText(constants[21]);
      MainCanvas.showInfoMessage(StringTable.loggingInText);
      PacketSender.getInstance().sendLogin();
      PacketSender.getInstance().sendTextTriple(name, this.passwordField.getContent(), this.emailField.getContent());
   }

   private static String decodeString(byte[] data) {
      // The last two bytes hold a big-endian checksum of the decoded payload; all bytes before
      // them are the payload.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         // Each byte is XORed with a mask built from its index times 13 and one key byte, then a
         // second key byte is subtracted, all modulo 256.
         decoded[i] = (byte)((data[i] & 255 ^ (i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255)) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      // The checksum is a base-31 rolling hash kept to 16 bits; for example, decoded bytes 1 and 2
      // give (0*31+1)*31+2 = 33.
      for(i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      // A checksum mismatch, or a failure building the UTF-8 string, returns an empty string
      // instead of throwing.
      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Returns the most recently constructed screen, or null if none has been built.
    */
   public static LoginScreen getInstance() {
      return instance;
   }

   /**
    * Sets the global flag and stores one of two table values under soundKey, choosing by the flag.
    */
   private static void setSoundEnabled(boolean soundMuted) {
      MainCanvas.soundMuted = soundMuted;
      RMS.writeInt(soundKey, soundMuted ? constants[4] : constants[2]);
   }

   /**
    * Repeats the steps of show, except that the session key and entity list are left alone,
    * hasEmailField comes from a different table entry, and the fire button uses guestMenuLabel.
    */
   public final void resetScreen(boolean flag) {
      this.hasEmailField = constants[4] != 0;
      this.screenOffset = constants[0];
      GameState.lastScreenHeight = MainCanvas.screenHeight;
      if (MainCanvas.mapType == constants[2]) {
         MainCanvas.setScreenType(constants[1]);
      } else {
         MainCanvas.setScreenType(TileMap.seed);
      }

      super.show();
      if (GameState.pendingScreen != null) {
         GameState.pendingScreen = null;
      }

      if (MainCanvas.chatPanel != null) {
         MainCanvas.chatPanel = new ListMenu();
      }

      MainCanvas.soundMuted = constants[1] != 0;
      fireButton = this.defaultMenu = new Button(guestMenuLabel, this, constants[5], null);
   }

   @Override
   public final void onPause() {
      super.onPause();
   }
}
