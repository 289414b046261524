/*
 * Runs the login and registration menu: a panel of up to four InputFields for name, password,
 * confirmation and email, with soft-key MenuItems, a rotating tip text and an onEvent dispatcher
 * that checks input, writes RMS settings and sends credentials through MessageSender. Every
 * numeric constant is read from the static numbers array, which the static initializer builds by
 * decoding configData in initStrings and then packing it in initNumbers. Each frame, onShow
 * advances the animation and picks the soft keys, processInput moves focus between fields, and
 * render draws either the panel or, while a dialog is open, the tip lines. extendedMode switches
 * between the two-field login layout and the four-field registration layout.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class MainMenuScreen extends GameScreen4 implements EventHandler {
   private int baseY;
   /**
    * Running top edge used while the fields are laid out in the constructor; each field after the
    * first adds numbers[22] to it, so it ends at the email field's top.
    */
   private int buttonY;
   /**
    * Soft-key item for the non-extended layout, kept so activate and the 10021 event can put it
    * back as firstUnit.
    */
   private MenuItem startItem;
   /**
    * Position that currentY eases toward in onShow; its value depends on whether the screen is
    * taller than numbers[12].
    */
   private int targetY;
   /**
    * Animated position, moved a fraction of the way toward targetY on each onShow call; activate
    * and restart reset it to numbers[0] so the motion starts again.
    */
   private int currentY;
   /**
    * Current tip text wrapped to the screen width, rebuilt in onShow and drawn by render only
    * while a dialog is showing.
    */
   private String[] labelLines;
   /**
    * Focused field index: 0 is the name field and numbers[4] the password field, while numbers[2]
    * and numbers[21] are the confirm and email fields in extended mode; processInput wraps it
    * between 0 and numbers[21].
    */
   private int selectedIndex;
   /**
    * The bounce step in onShow runs only while this is non-negative.
    */
   private int bobCounter;
   /**
    * Changed by the bounce step and also used as the index into StringTable.tips, so the bounce
    * changes which tip comes next.
    */
   private int frameIndex = numbers[6];
   private int bobRate = numbers[2];
   /**
    * Direction of the bounce; onShow flips its sign when bobCounter drops to zero or below, and
    * again when frameIndex turns positive.
    */
   private int bobStep;
   /**
    * Field width: screen width less numbers[15], clamped to the range numbers[16] to numbers[17].
    */
   private int panelWidth;
   private InputField nameField;
   private InputField passwordField;
   private MenuItem playItem;
   private MenuItem helpItem;
   private MenuItem quitItem;
   private InputField confirmField;
   private InputField emailField;
   /**
    * Sound choice shown on the help soft key and toggled by event 2001 or a tap on the sound area.
    */
   private boolean soundEnabled = numbers[1] != 0;
   /**
    * Picks the layout: when set, the confirm and email fields are ticked, drawn and take keys, and
    * the soft keys change.
    */
   private boolean extendedMode = numbers[1] != 0;
   public static boolean soundMuted;
   public static String title;
   /**
    * Set by the constructor and handed out by getInstance.
    */
   private static MainMenuScreen instance;
   private String playerName;
   public static Image icon;
   /**
    * Every method opens by comparing this with itself, so the body of that check never runs.
    */
   private static int guardToken;
   private static String titleText;
   private static String registerText;
   private static String cancelText;
   private static String confirmText;
   private static String menuName;
   private static String emailLabel;
   private static String scoreKey;
   private static String musicKey;
   private static String passwordLabel;
   private static String emptyPrefix;
   /**
    * RMS key under which activate stores a random code the first time it finds no value there.
    */
   private static String profileKey;
   private static String storeUrl;
   private static String errorText;
   private static String exitUrl;
   private static String configData;
   /**
    * Filled by initNumbers from configData; every instance field initializer reads it, so the
    * static initializer must have run first, which Java class initialization ensures.
    */
   private static int[] numbers;


   public MainMenuScreen() {
      bobCounter = numbers[1];
      baseY = numbers[7];
      bobStep = numbers[4];
      playerName = "";
      instance = this;
      extendedMode = numbers[1] != 0;
      // The seed is the current time modulo 9, so it lies in 0..8 before the cast; a result equal
      // to numbers[8] or numbers[9] is replaced by numbers[10] before activate uses it to choose a
      // level.
      if((Session.randomSeed = (byte)(int)(System.currentTimeMillis() % 9L)) == numbers[8] || Session.randomSeed == numbers[9]) {
         Session.randomSeed = (byte)numbers[10];
      }

      World.setMusicOn(numbers[4] != 0);
      World.scrollOffset = numbers[11];
      // Taller screens put the target further up the view: the view height less numbers[13] rather
      // than less numbers[14].
      if(GameCanvasScreen.screenHeight > numbers[12]) {
         targetY = GameCanvasScreen.viewHeight - numbers[13];
      } else {
         targetY = GameCanvasScreen.viewHeight - numbers[14];
      }

      currentY = numbers[0];
      // Example of the clamp: if the width less numbers[15] falls below numbers[16], the first
      // check raises it to numbers[16], and the second check caps it at numbers[17].
      panelWidth = GameCanvasScreen.screenWidth - numbers[15];
      if(panelWidth < numbers[16]) {
         panelWidth = numbers[16];
      }

      if(panelWidth > numbers[17]) {
         panelWidth = numbers[17];
      }

      // Starts the stack of fields above the bottom of the view; on screens no taller than
      // numbers[18] it is fixed at numbers[19] instead.
      buttonY = GameCanvasScreen.viewHeight - GameScreen4.baseX - numbers[8];
      if(GameCanvasScreen.screenHeight <= numbers[18]) {
         buttonY = numbers[19];
      }

      nameField = new InputField();
      nameField.title = StringTable.nameTitle;
      nameField.left = GameCanvasScreen.viewWidth - numbers[19] - numbers[20];
      nameField.top = buttonY;
      nameField.width = panelWidth;
      nameField.height = GameScreen4.baseX + numbers[2];
      // The visible flag marks the focused field: render uses it to pick the hint font and onKey
      // sends keys to the first field that has it set.
      nameField.visible = numbers[4] != 0;
      nameField.setInputMode(numbers[21]);
      // Static links shared by every InputField, set here before any field can need them.
      InputField.midlet = GameMidlet.instance;
      InputField.canvas = GameCanvas.instance;
      passwordField = new InputField();
      passwordField.title = StringTable.passwordTitle;
      passwordField.left = GameCanvasScreen.viewWidth - numbers[19] - numbers[20];
      // The compound assignment moves buttonY down by numbers[22] and uses the new value, so each
      // field sits one step below the one before.
      passwordField.top = buttonY += numbers[22];
      passwordField.width = panelWidth;
      passwordField.height = GameScreen4.baseX + numbers[2];
      passwordField.visible = numbers[1] != 0;
      passwordField.setInputMode(numbers[2]);
      confirmField = new InputField();
      confirmField.title = StringTable.confirmTitle;
      confirmField.left = GameCanvasScreen.viewWidth - numbers[19] - numbers[20];
      confirmField.top = buttonY += numbers[22];
      confirmField.width = panelWidth;
      confirmField.height = GameScreen4.baseX + numbers[2];
      confirmField.visible = numbers[1] != 0;
      confirmField.setInputMode(numbers[2]);
      emailField = new InputField();
      emailField.title = emailLabel;
      emailField.left = GameCanvasScreen.viewWidth - numbers[19] - numbers[20];
      emailField.top = buttonY += numbers[22];
      emailField.width = panelWidth;
      emailField.height = GameScreen4.baseX + numbers[2];
      emailField.visible = numbers[1] != 0;
      emailField.setInputMode(numbers[21]);
      soundEnabled = numbers[4] != 0;
      // Prefills the login fields from the stored player, unless the stored name starts with
      // emptyPrefix, in which case both fields are cleared.
      if(LevelMenuScreen.playerName != null) {
         if(LevelMenuScreen.playerName.startsWith(emptyPrefix)) {
            nameField.setText("");
            passwordField.setText("");
         } else {
            nameField.setText(LevelMenuScreen.playerName);
            passwordField.setText(LevelMenuScreen.playerKey);
         }
      }

      selectedIndex = numbers[1];
      playItem = new MenuItem(StringTable.okLabel, this, numbers[23], (Object)null);
      helpItem = new MenuItem(StringTable.soundOffLabel, this, numbers[24], (Object)null);
      quitItem = new MenuItem(StringTable.quitLabel, this, numbers[25], (Object)null);
      new MenuItem(StringTable.menuLabel, this, numbers[26], (Object)null);
      // The left soft key's label and code depend on the layout; firstUnit and startItem refer to
      // the same new item.
      if(!extendedMode) {
         this.firstUnit = startItem = new MenuItem(StringTable.menuLabel, this, numbers[3], (Object)null);
      } else {
         this.firstUnit = startItem = new MenuItem(StringTable.extendedMenuLabel, this, numbers[5], (Object)null);
      }

      // Devices with a pointer and a screen at least numbers[27] wide get no selected unit and
      // playItem as the second soft key; the others select playItem and put the name field's focus
      // unit on the second key.
      if(GameCanvasScreen.hasPointer && GameCanvasScreen.screenWidth >= numbers[27]) {
         this.selectedUnit = null;
         this.secondUnit = playItem;
      } else {
         this.selectedUnit = playItem;
         this.secondUnit = nameField.focusUnit;
      }

   }

   @Override
   public final void onShow() {
      if(MainMenuScreen.guardToken != MainMenuScreen.guardToken) {
         int token = MainMenuScreen.guardToken;
      }

      // Scrolls the background by numbers[4] per frame and wraps back to numbers[11] once the
      // offset passes numbers[21] screen widths plus numbers[11].
      World.scrollOffset += numbers[4];
      if(World.scrollOffset > GameCanvasScreen.screenWidth * numbers[21] + numbers[11]) {
         World.scrollOffset = numbers[11];
      }

      // Extended-layout fields are ticked only in extendedMode, matching how render and onKey
      // treat them.
      nameField.tick();
      passwordField.tick();
      if(extendedMode) {
         confirmField.tick();
         emailField.tick();
      }

      if(targetY != currentY) {
         // Shifting the gap right moves currentY part of the way each frame; with a shift of 1 a
         // gap of 100 closes as 50, 25, 12 and so on, and a small positive gap shifts to 0, which
         // leaves currentY short of targetY.
         currentY += targetY - currentY >> numbers[4];
      }

      // Chooses the soft keys every frame: on pointer devices there is no selected unit and the
      // second key is quit or play, depending on the layout; otherwise the selected unit follows
      // the layout and selectedIndex.
      if(GameCanvasScreen.hasPointer) {
         this.selectedUnit = null;
         if(extendedMode) {
            this.secondUnit = quitItem;
         } else {
            this.secondUnit = playItem;
         }
      } else if(extendedMode) {
         this.selectedUnit = quitItem;
      } else if(selectedIndex == numbers[2]) {
         this.selectedUnit = helpItem;
         // The shared help item's label is rewritten each frame to show the current soundEnabled
         // state.
         if(soundEnabled) {
            this.selectedUnit.label = StringTable.soundOnLabel;
         } else {
            this.selectedUnit.label = StringTable.soundOffLabel;
         }
      } else {
         this.selectedUnit = playItem;
      }

      // Bounce step: frameIndex moves by bobStep times bobCounter, bobCounter moves by bobStep
      // times bobRate, and the sign of bobStep flips at either bound so the motion turns back.
      if(bobCounter >= 0) {
         frameIndex += bobStep * bobCounter;
         bobCounter += bobStep * bobRate;
         if(bobCounter <= 0) {
            bobStep = -bobStep;
         }

         if(frameIndex > 0) {
            bobStep = -bobStep;
            bobCounter -= numbers[2] * bobRate;
         }
      }

      // Advances to the next tip every numbers[11] ticks, but only while frameIndex is
      // non-negative, wraps to numbers[1] past the end of StringTable.tips, and wraps the text to
      // the screen width less numbers[28].
      if(frameIndex >= 0 && GameCanvasScreen.tickCount % numbers[11] == 0) {
         frameIndex += numbers[4];
         if(frameIndex >= StringTable.tips.length) {
            frameIndex = numbers[1];
         }

         labelLines = BitmapFont.fontShadow.splitLines(StringTable.tips[frameIndex], GameCanvasScreen.screenWidth - numbers[28]);
      }
   }

   @Override
   public final void render(ScaledGraphics gfx) {
      if(MainMenuScreen.guardToken != MainMenuScreen.guardToken) {
         int token = MainMenuScreen.guardToken;
      }

      // Clears the whole screen each frame before drawing, so nothing from the last frame stays
      // behind.
      gfx.setColor(numbers[1]);
      gfx.fillRect(numbers[1], numbers[1], GameCanvasScreen.screenWidth, GameCanvasScreen.screenHeight);
      int iconY = nameField.top - numbers[29];
      // On screens no taller than numbers[30], the icon is drawn 5 pixels lower.
      if(GameCanvasScreen.screenHeight <= numbers[30]) {
         iconY += 5;
      }

      // With no dialog open, draws the input panel; with a dialog open, only the tip lines are
      // drawn here.
      if(GameCanvasScreen.currentDialog == null) {
         if(extendedMode) {
            // In extended mode the highlight box is taller (numbers[34] rather than numbers[35])
            // so that it covers the two extra fields.
            MenuRenderer.drawHighlightBox(GameCanvasScreen.viewWidth - numbers[31], nameField.top - numbers[32], numbers[33], numbers[34], gfx);
         } else {
            MenuRenderer.drawHighlightBox(GameCanvasScreen.viewWidth - numbers[31], nameField.top - numbers[32], numbers[33], numbers[35], gfx);
         }

         // The icon is skipped on screens no taller than numbers[18] and whenever it has not been
         // loaded.
         if(GameCanvasScreen.screenHeight > numbers[18] && icon != null) {
            gfx.drawScaledImage(icon, GameCanvasScreen.viewWidth, iconY - numbers[2], numbers[21]);
         }

         nameField.paintFocused(gfx);
         passwordField.paintFocused(gfx);
         if(extendedMode) {
            confirmField.paintFocused(gfx);
            emailField.paintFocused(gfx);
         }

         // Restores a full-screen clip after the fields are painted, so the hint text is not cut
         // off by a field's own clip.
         gfx.setClip(numbers[1], numbers[1], GameCanvasScreen.screenWidth, GameCanvasScreen.screenHeight);
         // Wide screens draw the hint inside each empty field, in fontWide for the focused field
         // and fontLarge for the others; hints go away once a field has text.
         if(GameCanvasScreen.screenWidth > numbers[12]) {
            if(nameField.getText().equals("")) {
               if(!nameField.visible) {
                  BitmapFont.fontLarge.drawText(gfx, StringTable.nameTitle, nameField.left + numbers[8], nameField.top + numbers[36], numbers[1]);
               } else {
                  BitmapFont.fontWide.drawText(gfx, StringTable.nameTitle, nameField.left + numbers[8], nameField.top + numbers[36], numbers[1]);
               }
            }

            if(passwordField.getText().equals("")) {
               if(!passwordField.visible) {
                  BitmapFont.fontLarge.drawText(gfx, StringTable.passwordTitle, passwordField.left + numbers[8], passwordField.top + numbers[36], numbers[1]);
               } else {
                  BitmapFont.fontWide.drawText(gfx, StringTable.passwordTitle, passwordField.left + numbers[8], passwordField.top + numbers[36], numbers[1]);
               }
            }

            if(extendedMode) {
               if(confirmField.getText().equals("")) {
                  if(!confirmField.visible) {
                     BitmapFont.fontLarge.drawText(gfx, StringTable.confirmPrefix, confirmField.left + numbers[8], confirmField.top + numbers[36], numbers[1]);
                     // The confirm hint is drawn in two parts, the prefix at numbers[8] and the
                     // password title at numbers[37], on the same line.
                     BitmapFont.fontLarge.drawText(gfx, StringTable.passwordTitle, confirmField.left + numbers[37], confirmField.top + numbers[36], numbers[1]);
                  } else {
                     BitmapFont.fontWide.drawText(gfx, StringTable.confirmPrefix, confirmField.left + numbers[8], confirmField.top + numbers[36], numbers[1]);
                     BitmapFont.fontWide.drawText(gfx, StringTable.passwordTitle, confirmField.left + numbers[37], confirmField.top + numbers[36], numbers[1]);
                  }
               }

               if(emailField.getText().equals("")) {
                  if(!emailField.visible) {
                     BitmapFont.fontLarge.drawText(gfx, passwordLabel, emailField.left + numbers[8], emailField.top + numbers[8], numbers[1]);
                  } else {
                     BitmapFont.fontWide.drawText(gfx, passwordLabel, emailField.left + numbers[8], emailField.top + numbers[8], numbers[1]);
                  }
               }
            }
         } else {
            // Narrow screens draw short hints numbers[22] to the left of each field; in extended
            // mode the confirm and email hints are drawn whether or not those fields are empty.
            if(nameField.getText().equals("")) {
               BitmapFont.fontLarge.drawText(gfx, StringTable.nameShortHint, nameField.left - numbers[22], nameField.top + numbers[36], numbers[1]);
            }

            if(passwordField.getText().equals("")) {
               BitmapFont.fontLarge.drawText(gfx, StringTable.passwordShortHint, passwordField.left - numbers[22], passwordField.top + numbers[36], numbers[1]);
            }

            if(extendedMode) {
               BitmapFont.fontLarge.drawText(gfx, StringTable.confirmShortHint, confirmField.left - numbers[22], confirmField.top - numbers[4], numbers[1]);
               BitmapFont.fontLarge.drawText(gfx, StringTable.passwordShortHint, confirmField.left - numbers[22], confirmField.top + numbers[38], numbers[1]);
               BitmapFont.fontLarge.drawText(gfx, passwordLabel, emailField.left - numbers[22], emailField.top + numbers[8], numbers[1]);
            }
         }
      } else if(labelLines != null) {
         // Draws each wrapped tip line centred at screenWidth / numbers[2], one row apart by
         // numbers[39], starting just above the panel.
         for(int line = numbers[1]; line < labelLines.length; ++line) {
            BitmapFont.fontShadow.drawTextOutlined(gfx, labelLines[line], GameCanvasScreen.screenWidth / numbers[2], nameField.top - numbers[32] + line * numbers[39], numbers[2], BitmapFont.fontWide);
         }
      }

      // The base class draws after the panel, so its content appears on top.
      super.render(gfx);
   }

   @Override
   public final void processInput() {
      if(MainMenuScreen.guardToken != MainMenuScreen.guardToken) {
         int token = MainMenuScreen.guardToken;
      }

      // Flags numbers[2] and numbers[40] step selectedIndex backward and forward; it wraps from
      // below 0 to numbers[21] and from above numbers[21] back to numbers[1].
      if(GameCanvasScreen.tileRedraw[numbers[2]]) {
         --selectedIndex;
         if(selectedIndex < 0) {
            selectedIndex = numbers[21];
         }
      } else if(GameCanvasScreen.tileRedraw[numbers[40]]) {
         ++selectedIndex;
         if(selectedIndex > numbers[21]) {
            selectedIndex = numbers[1];
         }
      }

      // After a step, the flags are cleared and only the field that matches selectedIndex stays
      // visible, with its focus unit put on the second soft key.
      if(GameCanvasScreen.tileRedraw[numbers[2]] || GameCanvasScreen.tileRedraw[numbers[40]]) {
         GameCanvasScreen.resetTileRedraw();
         if(selectedIndex == numbers[4]) {
            nameField.visible = numbers[1] != 0;
            passwordField.visible = numbers[4] != 0;
            confirmField.visible = numbers[1] != 0;
            emailField.visible = numbers[1] != 0;
            this.secondUnit = passwordField.focusUnit;
         } else if(selectedIndex == 0) {
            nameField.visible = numbers[4] != 0;
            passwordField.visible = numbers[1] != 0;
            confirmField.visible = numbers[1] != 0;
            emailField.visible = numbers[1] != 0;
            this.secondUnit = nameField.focusUnit;
         } else {
            // In the non-extended layout, an index past the password field hides both login fields
            // and changes neither extended field nor the soft key.
            nameField.visible = numbers[1] != 0;
            passwordField.visible = numbers[1] != 0;
            if(extendedMode) {
               if(selectedIndex == numbers[2]) {
                  confirmField.visible = numbers[4] != 0;
                  emailField.visible = numbers[1] != 0;
                  this.secondUnit = confirmField.focusUnit;
               } else if(selectedIndex == numbers[21]) {
                  emailField.visible = numbers[4] != 0;
                  confirmField.visible = numbers[1] != 0;
                  this.secondUnit = emailField.focusUnit;
               }
            }
         }
      }

      // A held pointer inside a field's rectangle only sets selectedIndex; field visibility is
      // left as it is here and changes only through the key path above.
      if(GameCanvasScreen.pointerHeld) {
         if(GameCanvasScreen.isInsideRect(nameField.left, nameField.top, nameField.width, nameField.height)) {
            selectedIndex = numbers[1];
         } else if(GameCanvasScreen.isInsideRect(passwordField.left, passwordField.top, passwordField.width, passwordField.height)) {
            selectedIndex = numbers[4];
         } else {
            if(extendedMode) {
               if(GameCanvasScreen.isInsideRect(confirmField.left, confirmField.top, confirmField.width, confirmField.height)) {
                  selectedIndex = numbers[2];
               } else if(GameCanvasScreen.isInsideRect(emailField.left, emailField.top, emailField.width, emailField.height)) {
                  selectedIndex = numbers[21];
               }
            } else if(GameCanvasScreen.isInsideRect(nameField.left - numbers[19], GameCanvasScreen.viewHeight + numbers[28], numbers[13], numbers[19])) {
               soundEnabled = !soundEnabled?(numbers[4] & 1) != 0:(numbers[1] & 1) != 0;
               selectedIndex = numbers[2];
            }
         }
      }

      // Clears the flags after the base class has read them, so one press is not handled again on
      // the next frame.
      super.processInput();
      GameCanvasScreen.resetTileRedraw();
   }

   private static void initStrings() {
      if(MainMenuScreen.guardToken != MainMenuScreen.guardToken) {
         int token = MainMenuScreen.guardToken;
      }

      // Each static string is decoded once from its byte array; configData is decoded last, and
      // initNumbers then reads it.
      profileKey = decodeString(new byte[]{});
      menuName = decodeString(new byte[]{});
      emailLabel = decodeString(new byte[]{});
      emptyPrefix = decodeString(new byte[]{});
      musicKey = decodeString(new byte[]{});
      passwordLabel = decodeString(new byte[]{});
      storeUrl = decodeString(new byte[]{});
      byte[] scoreKeyBytes = new byte[12];
      scoreKeyBytes[0] = 117;
      scoreKeyBytes[1] = -99;
      scoreKeyBytes[2] = 14;
      scoreKeyBytes[3] = 119;
      scoreKeyBytes[4] = -30;
      scoreKeyBytes[5] = 70;
      scoreKeyBytes[6] = -74;
      scoreKeyBytes[7] = 105;
      scoreKeyBytes[8] = -30;
      scoreKeyBytes[9] = -65;
      scoreKeyBytes[11] = -12;
      scoreKey = decodeString(scoreKeyBytes);
      confirmText = decodeString(new byte[]{});
      cancelText = decodeString(new byte[]{});
      byte[] registerBytes = new byte[125];
      registerBytes[0] = 47;
      registerBytes[1] = 47;
      registerBytes[2] = 65;
      registerBytes[3] = -47;
      registerBytes[4] = -34;
      registerBytes[5] = -123;
      registerBytes[6] = -69;
      registerBytes[7] = 105;
      registerBytes[8] = -127;
      registerBytes[9] = 104;
      registerBytes[10] = 18;
      registerBytes[11] = 100;
      registerBytes[12] = -34;
      registerBytes[13] = -29;
      registerBytes[14] = 23;
      registerBytes[15] = 7;
      registerBytes[16] = 100;
      registerBytes[17] = 78;
      registerBytes[18] = 23;
      registerBytes[19] = -91;
      registerBytes[20] = -17;
      registerBytes[21] = 22;
      registerBytes[22] = -19;
      registerBytes[23] = 29;
      registerBytes[24] = 120;
      registerBytes[25] = -97;
      registerBytes[26] = 66;
      registerBytes[27] = 81;
      registerBytes[28] = 11;
      registerBytes[29] = 123;
      registerBytes[30] = -92;
      registerBytes[31] = 38;
      registerBytes[32] = 97;
      registerBytes[33] = 106;
      registerBytes[34] = -56;
      registerBytes[35] = -15;
      registerBytes[36] = -51;
      registerBytes[37] = -82;
      registerBytes[38] = 16;
      registerBytes[39] = -56;
      registerBytes[40] = 79;
      registerBytes[41] = -104;
      registerBytes[42] = 86;
      registerBytes[43] = 115;
      registerBytes[44] = 107;
      registerBytes[46] = 108;
      registerBytes[47] = 44;
      registerBytes[48] = 14;
      registerBytes[49] = 95;
      registerBytes[50] = -46;
      registerBytes[51] = 113;
      registerBytes[53] = -79;
      registerBytes[54] = 77;
      registerBytes[55] = 65;
      registerBytes[56] = 55;
      registerBytes[57] = -39;
      registerBytes[58] = -30;
      registerBytes[59] = -15;
      registerBytes[60] = 19;
      registerBytes[61] = 77;
      registerBytes[62] = 1;
      registerBytes[63] = 77;
      registerBytes[64] = 74;
      registerBytes[65] = -25;
      registerBytes[66] = 26;
      registerBytes[67] = -72;
      registerBytes[68] = -96;
      registerBytes[69] = 69;
      registerBytes[70] = 100;
      registerBytes[71] = 86;
      registerBytes[72] = 93;
      registerBytes[73] = -71;
      registerBytes[74] = 95;
      registerBytes[75] = 36;
      registerBytes[76] = -112;
      registerBytes[77] = 40;
      registerBytes[78] = 126;
      registerBytes[79] = -14;
      registerBytes[80] = 104;
      registerBytes[81] = 126;
      registerBytes[82] = 3;
      registerBytes[83] = 1;
      registerBytes[84] = 90;
      registerBytes[85] = 22;
      registerBytes[86] = -83;
      registerBytes[87] = -31;
      registerBytes[88] = -2;
      registerBytes[89] = -55;
      registerBytes[90] = 123;
      registerBytes[91] = -125;
      registerBytes[92] = -24;
      registerBytes[93] = -69;
      registerBytes[94] = -3;
      registerBytes[95] = 101;
      registerBytes[96] = 96;
      registerBytes[97] = 48;
      registerBytes[98] = -112;
      registerBytes[99] = -123;
      registerBytes[100] = -80;
      registerBytes[101] = 56;
      registerBytes[102] = -34;
      registerBytes[103] = 14;
      registerBytes[104] = 27;
      registerBytes[105] = -107;
      registerBytes[106] = 114;
      registerBytes[107] = 110;
      registerBytes[108] = 119;
      registerBytes[109] = -41;
      registerBytes[110] = -8;
      registerBytes[111] = 42;
      registerBytes[112] = 48;
      registerBytes[113] = 96;
      registerBytes[114] = -92;
      registerBytes[115] = 82;
      registerBytes[116] = 64;
      registerBytes[117] = -24;
      registerBytes[118] = 14;
      registerBytes[119] = -58;
      registerBytes[120] = -19;
      registerBytes[121] = 33;
      registerBytes[122] = -106;
      registerBytes[123] = -66;
      registerBytes[124] = -108;
      // The same decoder handles this long array as the short ones; a checksum mismatch gives an
      // empty string instead of an exception.
      registerText = decodeString(registerBytes);
      exitUrl = decodeString(new byte[]{});
      errorText = decodeString(new byte[]{});
      titleText = decodeString(new byte[]{});
      byte[] configBytes = new byte[264];
      configBytes[0] = -82;
      configBytes[1] = -51;
      configBytes[2] = 90;
      configBytes[3] = -1;
      configBytes[4] = 53;
      configBytes[5] = -28;
      configBytes[6] = -37;
      configBytes[7] = 67;
      configBytes[8] = 91;
      configBytes[9] = -40;
      configBytes[10] = -79;
      configBytes[11] = 68;
      configBytes[12] = 108;
      configBytes[13] = 75;
      configBytes[14] = -8;
      configBytes[15] = -33;
      configBytes[16] = 49;
      configBytes[17] = -34;
      configBytes[18] = 110;
      configBytes[19] = 35;
      configBytes[20] = 55;
      configBytes[21] = -11;
      configBytes[22] = 86;
      configBytes[23] = -127;
      configBytes[24] = 10;
      configBytes[25] = -24;
      configBytes[26] = 97;
      configBytes[27] = -30;
      configBytes[28] = -55;
      configBytes[29] = -42;
      configBytes[30] = 9;
      configBytes[31] = 64;
      configBytes[32] = 2;
      configBytes[33] = 105;
      configBytes[34] = -26;
      configBytes[35] = 19;
      configBytes[36] = -47;
      configBytes[37] = 64;
      configBytes[38] = 103;
      configBytes[39] = 20;
      configBytes[40] = -8;
      configBytes[41] = 127;
      configBytes[42] = -48;
      configBytes[43] = 25;
      configBytes[44] = 36;
      configBytes[45] = -85;
      configBytes[46] = 24;
      configBytes[47] = 125;
      configBytes[48] = -100;
      configBytes[49] = 126;
      configBytes[50] = 23;
      configBytes[51] = -114;
      configBytes[52] = -26;
      configBytes[53] = 85;
      configBytes[54] = -10;
      configBytes[55] = 97;
      configBytes[56] = -9;
      configBytes[57] = 72;
      configBytes[58] = -63;
      configBytes[59] = 52;
      configBytes[60] = 88;
      configBytes[61] = -5;
      configBytes[62] = 104;
      configBytes[63] = 45;
      configBytes[64] = -18;
      configBytes[65] = -58;
      configBytes[66] = -57;
      configBytes[67] = 126;
      configBytes[68] = 48;
      configBytes[69] = -75;
      configBytes[70] = -58;
      configBytes[71] = 49;
      configBytes[72] = -101;
      configBytes[73] = 89;
      configBytes[74] = -15;
      configBytes[75] = 4;
      configBytes[76] = 44;
      configBytes[77] = -19;
      configBytes[78] = -72;
      configBytes[79] = 29;
      configBytes[80] = -15;
      configBytes[81] = -40;
      configBytes[82] = 46;
      configBytes[83] = 46;
      configBytes[85] = -75;
      configBytes[86] = -44;
      configBytes[87] = 108;
      configBytes[88] = 75;
      configBytes[89] = 40;
      configBytes[90] = -95;
      configBytes[91] = -106;
      configBytes[92] = -68;
      configBytes[93] = 91;
      configBytes[94] = -120;
      configBytes[95] = -51;
      configBytes[96] = 61;
      configBytes[97] = -18;
      configBytes[98] = 103;
      configBytes[99] = 30;
      configBytes[100] = -117;
      configBytes[101] = -59;
      configBytes[102] = 102;
      configBytes[103] = -111;
      configBytes[104] = 100;
      configBytes[105] = -8;
      configBytes[106] = 81;
      configBytes[107] = -92;
      configBytes[108] = -23;
      configBytes[109] = 107;
      configBytes[110] = -40;
      configBytes[111] = -76;
      configBytes[112] = 30;
      configBytes[113] = 78;
      configBytes[114] = 87;
      configBytes[115] = -50;
      configBytes[116] = -87;
      configBytes[117] = 80;
      configBytes[118] = 37;
      configBytes[119] = -95;
      configBytes[120] = 43;
      configBytes[121] = -125;
      configBytes[122] = -60;
      configBytes[123] = 70;
      configBytes[124] = -68;
      configBytes[125] = -69;
      configBytes[126] = 33;
      configBytes[127] = -96;
      configBytes[128] = -35;
      configBytes[129] = -114;
      configBytes[130] = 7;
      configBytes[131] = -79;
      configBytes[132] = 48;
      configBytes[133] = 37;
      configBytes[134] = -122;
      configBytes[135] = 113;
      configBytes[136] = -93;
      configBytes[137] = 88;
      configBytes[138] = 49;
      configBytes[139] = -60;
      configBytes[140] = -97;
      configBytes[141] = -53;
      configBytes[142] = 120;
      configBytes[143] = 93;
      configBytes[144] = -2;
      configBytes[145] = -94;
      configBytes[146] = -9;
      configBytes[147] = 110;
      configBytes[148] = -64;
      configBytes[149] = -94;
      configBytes[150] = -42;
      configBytes[151] = 1;
      configBytes[152] = -117;
      configBytes[153] = 123;
      configBytes[154] = -31;
      configBytes[155] = 20;
      configBytes[156] = 28;
      configBytes[157] = 89;
      configBytes[158] = -2;
      configBytes[159] = 13;
      configBytes[160] = -63;
      configBytes[161] = 46;
      configBytes[162] = 121;
      configBytes[163] = -92;
      configBytes[164] = 16;
      configBytes[165] = -123;
      configBytes[166] = 38;
      configBytes[167] = 63;
      configBytes[168] = -69;
      configBytes[169] = 56;
      configBytes[170] = -111;
      configBytes[171] = 93;
      configBytes[172] = 76;
      configBytes[173] = 43;
      configBytes[174] = -104;
      configBytes[175] = -81;
      configBytes[176] = 17;
      configBytes[177] = -2;
      configBytes[178] = -105;
      configBytes[179] = 125;
      configBytes[180] = 96;
      configBytes[181] = -43;
      configBytes[182] = 118;
      configBytes[183] = -33;
      configBytes[184] = 107;
      configBytes[185] = -56;
      configBytes[186] = 65;
      configBytes[187] = -116;
      configBytes[188] = 124;
      configBytes[189] = 123;
      configBytes[190] = -63;
      configBytes[191] = -62;
      configBytes[192] = 33;
      configBytes[193] = -50;
      configBytes[194] = 62;
      configBytes[195] = -71;
      configBytes[196] = -80;
      configBytes[197] = -27;
      configBytes[198] = 63;
      configBytes[199] = 127;
      configBytes[200] = 27;
      configBytes[201] = -104;
      configBytes[202] = 116;
      configBytes[203] = 121;
      configBytes[204] = 94;
      configBytes[205] = -117;
      configBytes[206] = 56;
      configBytes[207] = -112;
      configBytes[208] = 62;
      configBytes[209] = 79;
      configBytes[210] = 55;
      configBytes[211] = -82;
      configBytes[212] = -115;
      configBytes[213] = 119;
      configBytes[214] = 94;
      configBytes[215] = 65;
      configBytes[216] = -53;
      configBytes[217] = -89;
      configBytes[218] = -29;
      configBytes[219] = 31;
      configBytes[220] = -36;
      configBytes[221] = -37;
      configBytes[222] = 33;
      configBytes[223] = -6;
      configBytes[224] = -127;
      configBytes[225] = 110;
      configBytes[226] = -103;
      configBytes[227] = 80;
      configBytes[228] = -126;
      configBytes[229] = 69;
      configBytes[230] = -26;
      configBytes[231] = 32;
      configBytes[232] = 37;
      configBytes[233] = -40;
      configBytes[234] = -47;
      configBytes[235] = 36;
      configBytes[236] = 29;
      configBytes[237] = -87;
      configBytes[238] = -9;
      configBytes[239] = 61;
      configBytes[240] = -47;
      configBytes[241] = -116;
      configBytes[242] = -128;
      configBytes[243] = 78;
      configBytes[244] = 32;
      configBytes[245] = 75;
      configBytes[246] = -102;
      configBytes[247] = 33;
      configBytes[248] = -85;
      configBytes[249] = 46;
      configBytes[250] = 67;
      configBytes[251] = -69;
      configBytes[252] = 60;
      configBytes[253] = 54;
      configBytes[254] = -70;
      configBytes[255] = 32;
      configBytes[256] = 76;
      configBytes[257] = 14;
      configBytes[258] = -102;
      configBytes[259] = 76;
      configBytes[260] = 53;
      configBytes[261] = 3;
      configBytes[262] = 123;
      configBytes[263] = 96;
      // Source text for numbers; it must be set before initNumbers, which the static initializer's
      // call order ensures.
      configData = decodeString(configBytes);
   }

   @Override
   public final void onEvent(int event, Object data) {
      if(MainMenuScreen.guardToken != MainMenuScreen.guardToken) {
         int token = MainMenuScreen.guardToken;
      }
      // Used only by the settings list in case 1004.
      SyncVector items;
      // Dispatches on the event code; many MenuItems in this class are built with this screen as
      // handler and a code taken from numbers[].
      switch(event) {
      case 200421:
         // Sends playerName after clearing the dialog, selecting the first entry of
         // GameMidlet.values as lastUrl and showing progress alerts, in that order.
         GameCanvasScreen.clearDialog();
         String name = playerName;
         GameMidlet.lastUrl = GameMidlet.values[numbers[1]];
         GameCanvasScreen.showAlert(StringTable.connectingText);
         GameCanvasScreen.reportScore(numbers[4]);
         GameCanvasScreen.showAlert(StringTable.requestText);
         MessageSender.getInstance().sendStringL(name);
         return;
      case 200422:
         // Reports a problem with the entered name, inserted into the format string.
         GameCanvasScreen.showError(StringTable.format(StringTable.nameErrorFormat, playerName));
         return;
      case 1002:
         // Enters the registration layout: focus goes to the name field and the left soft key is
         // swapped for the extended menu item.
         extendedMode = numbers[4] != 0;
         confirmField.visible = numbers[1] != 0;
         emailField.visible = numbers[1] != 0;
         passwordField.visible = numbers[1] != 0;
         nameField.visible = numbers[4] != 0;
         this.secondUnit = nameField.focusUnit;
         this.firstUnit = new MenuItem(StringTable.extendedMenuLabel, this, numbers[41], (Object)null);
         return;
      case 1003:
         // Asks the platform to open storeUrl; any exception is swallowed and the menu stays as it
         // was.
         try {
            GameMidlet.instance.platformRequest(storeUrl);
            return;
         } catch (Exception e) {
            return;
         }
      case 1004:
         items = new SyncVector();
         // Builds the settings list: devices without a pointer get an item showing whether the
         // stored scoreKey value equals numbers[4], every device gets the common option, and the
         // screen option is added only while this screen is active.
         int settingValue = RMS.getInt(scoreKey);
         if(!GameCanvasScreen.hasPointer) {
            if(settingValue == numbers[4]) {
               items.addElement(new MenuItem(StringTable.enabledSettingLabel, this, numbers[42], (Object)null));
            } else {
               items.addElement(new MenuItem(StringTable.disabledSettingLabel, this, numbers[43], (Object)null));
            }
         }

         items.addElement(new MenuItem(StringTable.commonOptionLabel, this, numbers[44], (Object)null));
         if(GameCanvasScreen.activeScreen == this) {
            items.addElement(new MenuItem(StringTable.screenOptionLabel, this, numbers[45], (Object)null));
         }

         GameCanvasScreen.listScreen.setItems(items);
         return;
      case 1005:
         // Confirm and cancel both route back to this screen, as codes numbers[46] and
         // numbers[47].
         GameCanvasScreen.showDialog(StringTable.confirmDialogText, new MenuItem(confirmText, this, numbers[46], (Object)null), new MenuItem(cancelText, this, numbers[47], (Object)null));
         return;
      case 1006:
         // Yes comes back here as numbers[48], while cancel goes to the shared dialog handler.
         GameCanvasScreen.showDialog(StringTable.exitPrompt, new MenuItem(StringTable.yesLabel, this, numbers[48], (Object)null), new MenuItem(StringTable.cancelLabel, GameCanvasScreen.getDialogHandler(), numbers[49], (Object)null));
         return;
      case 1009:
         RMS.reset();
         return;
      case 2000:
         // The pending login is updated only when both name and password are non-empty, but save
         // runs in either case.
         if(!nameField.getText().equals("") && !passwordField.getText().equals("")) {
            LevelMenuScreen.pendingName = nameField.getText();
            LevelMenuScreen.pendingKey = passwordField.getText();
         }

         GameCanvasScreen.saveManager.save();
         return;
      case 2001:
         if(soundEnabled) {
            soundEnabled = numbers[1] != 0;
            return;
         }

         soundEnabled = numbers[4] != 0;
         return;
      case 2002:
         // Registration checks run in this order and the first failure shows its error and stops:
         // empty name, any character rejected by isInputChar, empty password, empty confirmation,
         // a name shorter than numbers[8], then a password that differs from its confirmation. A
         // name with one rejected character therefore gets invalidCharError even when the password
         // is empty.
         if(nameField.getText().equals("")) {
            GameCanvasScreen.showError(StringTable.emptyNameError);
            return;
         } else {
            char[] chars = nameField.getText().toCharArray();
            int index = numbers[1];

            while(true) {
               if(index >= chars.length) {
                  if(passwordField.getText().equals("")) {
                     GameCanvasScreen.showError(StringTable.emptyPasswordError);
                     return;
                  }

                  if(confirmField.getText().equals("")) {
                     GameCanvasScreen.showError(StringTable.emptyConfirmError);
                     return;
                  }

                  confirmField.getText().equals("");
                  if(nameField.getText().length() < numbers[8]) {
                     GameCanvasScreen.showError(StringTable.shortNameError);
                     return;
                  }

                  if(!passwordField.getText().equals(confirmField.getText())) {
                     GameCanvasScreen.showError(StringTable.passwordMismatchError);
                     return;
                  }

                  // When an email is given, the dialog is built from two message parts around the
                  // name and shown through dialogManager, which is then recorded as the current
                  // dialog; without an email, registerText is shown instead.
                  if(!emailField.getText().equals("")) {
                     GameCanvasScreen.dialogManager.show(StringTable.registerMessageParts[numbers[1]] + " " + nameField.getText() + ", " + StringTable.registerMessageParts[numbers[4]], new MenuItem(StringTable.yesLabel, this, numbers[50], (Object)null), (MenuItem)null, new MenuItem(StringTable.cancelLabel, GameCanvasScreen.dialogHandler, numbers[49], (Object)null));
                     GameCanvasScreen.currentDialog = GameCanvasScreen.dialogManager;
                     return;
                  }

                  GameCanvasScreen.showDialog(MainMenuScreen.registerText, new MenuItem(StringTable.continueLabel, this, numbers[51], (Object)null), new MenuItem(StringTable.cancelLabel, GameCanvasScreen.dialogHandler, numbers[49], (Object)null));
                  return;
               }

               if(!InputField.isInputChar(chars[index])) {
                  GameCanvasScreen.showError(StringTable.invalidCharError);
                  return;
               }

               ++index;
            }
         }
      case 2003:
         GameMidlet.openUrl(exitUrl);
         return;
      case 2004:
         // Opens the text-input screen, whose OK returns here as numbers[52] and leads to case
         // 20041.
         GameCanvasScreen.inputScreen.open(StringTable.inputPrompt, new MenuItem(StringTable.okLabel, this, numbers[52], (Object)null), numbers[1]);
         return;
      case 2005:
         GameCanvasScreen.showDialog(errorText, new MenuItem(StringTable.okLabel, this, numbers[53], (Object)null), new MenuItem(StringTable.cancelLabel, GameCanvasScreen.dialogHandler, numbers[49], (Object)null));
         return;
      case 3000:
         // Both sound cases persist the choice through setSound and close the dialog.
         setSound(numbers[1] != 0);
         GameCanvasScreen.clearDialog();
         return;
      case 3001:
         setSound(numbers[4] != 0);
         GameCanvasScreen.clearDialog();
         return;
      case 4000:
         // Both codes send the current name, password and email through showResult.
         showResult(nameField.getText());
         return;
      case 4001:
         showResult(nameField.getText());
         return;
      case 10021:
         // Leaves the registration layout, puts focus back on the name field and restores
         // startItem as the left soft key.
         extendedMode = numbers[1] != 0;
         confirmField.visible = numbers[1] != 0;
         passwordField.visible = numbers[1] != 0;
         nameField.visible = numbers[4] != 0;
         this.secondUnit = nameField.focusUnit;
         this.firstUnit = startItem;
         return;
      case 10041:
         // Stores the setting as numbers[1] or numbers[4] under scoreKey, then shows the
         // confirmation screen with code numbers[54].
         RMS.setInt(scoreKey, numbers[1]);
         GameCanvasScreen.showScreen(StringTable.settingSavedText, numbers[54], (Object)null);
         return;
      case 10042:
         RMS.setInt(scoreKey, numbers[4]);
         GameCanvasScreen.showScreen(StringTable.settingSavedText, numbers[54], (Object)null);
         return;
      case 10061:
         // Saves level numbers[6] before notifyDestroyed ends the MIDlet.
         GameCanvasScreen.clearDialog();
         MenuScreen.saveLevel(numbers[6]);
         GameMidlet.instance.notifyDestroyed();
         return;
      case 20041:
         // Takes the typed text as playerName; an empty entry is rejected, and otherwise a
         // confirmation dialog offers accept (numbers[55]) or cancel (numbers[56]).
         playerName = GameCanvasScreen.inputScreen.textField.getText().toString();
         GameCanvasScreen.clearDialog();
         if(playerName.equals("")) {
            GameCanvasScreen.showError(StringTable.emptyNameError);
            return;
         }

         GameCanvasScreen.showDialog(StringTable.confirmNamePrompt, new MenuItem(StringTable.acceptLabel, this, numbers[55], (Object)null), new MenuItem(StringTable.cancelLabel, this, numbers[56], (Object)null));
         return;
      case 20051:
         World.getIntroScreen().show();
         return;
      case 20052:
         GameMidlet.openUrl(exitUrl);
         return;
      default:
      }
   }

   @Override
   public final void activate() {
      if(MainMenuScreen.guardToken != MainMenuScreen.guardToken) {
         int token = MainMenuScreen.guardToken;
      }

      // Writes a random profile code only once; later activations find the key set and leave it as
      // is.
      if(RMS.getString(profileKey) == null) {
         RMS.setString(profileKey, LevelMenuScreen.buildRandomCode());
      }

      // Resets the animation and leaves the registration layout each time the screen becomes
      // active.
      currentY = numbers[0];
      extendedMode = numbers[1] != 0;
      World.frameRate = GameCanvasScreen.screenHeight;
      // When the current level equals numbers[2], level numbers[1] is loaded; otherwise the level
      // is chosen by the seed picked in the constructor.
      if(GameCanvasScreen.currentLevel == numbers[2]) {
         GameCanvasScreen.loadLevel(numbers[1]);
      } else {
         GameCanvasScreen.loadLevel(Session.randomSeed);
      }

      super.activate();
      if(World.cachedScreen != null) {
         World.cachedScreen = null;
      }

      // A list screen is replaced with a fresh ScrollMenu only when one already exists; a null one
      // stays null.
      if(GameCanvasScreen.listScreen != null) {
         GameCanvasScreen.listScreen = new ScrollMenu();
      }

      GameCanvasScreen.musicEnabled = numbers[1] != 0;
      // Rebuilds the left soft key and clears all world entities, so nothing from a previous level
      // remains on the menu.
      this.firstUnit = startItem = new MenuItem(StringTable.menuLabel, this, numbers[3], (Object)null);
      World.entities.removeAllElements();
   }

   // Packs every four chars of the decoded table into one int.
   private static void initNumbers() {
      if(MainMenuScreen.guardToken != MainMenuScreen.guardToken) {
         int token = MainMenuScreen.guardToken;
      }

      // Only whole groups of four are used; count drops any trailing one to three characters. For
      // example, characters with codes 0, 0, 1, 2 pack to 0x102, which is 258.
      String table = configData;
      int count = table.length() / 4;
      numbers = new int[count];

      for(int index = 0; index < count; ++index) {
         numbers[index] = table.charAt(index * 4) << 24 | table.charAt(index * 4 + 1) << 16 | table.charAt(index * 4 + 2) << 8
               | table.charAt(index * 4 + 3);
      }

   }

   private void showResult(String name) {
      if(MainMenuScreen.guardToken != MainMenuScreen.guardToken) {
         int token = MainMenuScreen.guardToken;
      }

      // Steps run in a fixed order: choose the URL, alert, report, alert, send the login info,
      // then send name, password and email together.
      GameMidlet.lastUrl = GameMidlet.values[numbers[1]];
      GameCanvasScreen.showAlert(StringTable.connectingText);
      GameCanvasScreen.reportScore(numbers[21]);
      GameCanvasScreen.showAlert(StringTable.loginText);
      MessageSender.getInstance().sendLoginInfo();
      MessageSender.getInstance().sendThreeStrings(name, passwordField.getText(), emailField.getText());
   }

   // The last two bytes hold a checksum of the decoded text.
   private static String decodeString(byte[] data) {
      if(MainMenuScreen.guardToken != MainMenuScreen.guardToken) {
         int token = MainMenuScreen.guardToken;
      }

      // Each output byte is the input byte XOR index*13 XOR one key byte, minus another key byte,
      // all taken mod 256; the checksum is then a base-31 rolling hash kept to 16 bits, compared
      // with the trailing two bytes read big-endian. For example, decoded bytes 65 and 66 give
      // 65*31+66 = 2081, which is 0x0821.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};
      for(int index = 0; index < length; index++) {
         decoded[index] = (byte)(((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff)) & 0xff);
      }

      int checksum = 0;
      for(int index = 0; index < length; index++) {
         checksum = checksum * 31 + (decoded[index] & 0xff) & 0xffff;
      }

      if(checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }

      // An unsupported encoding falls back to an empty string, the same result as a checksum
      // mismatch.
      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   public static MainMenuScreen getInstance() {
      if(MainMenuScreen.guardToken != MainMenuScreen.guardToken) {
         int token = MainMenuScreen.guardToken;
      }

      // Returns the most recently constructed screen, or null if none has been built yet.
      return instance;
   }

   private static void setSound(boolean enabled) {
      if(MainMenuScreen.guardToken != MainMenuScreen.guardToken) {
         int token = MainMenuScreen.guardToken;
      }

      // Updates the live flag and persists it under musicKey, storing numbers[4] when enabled and
      // numbers[2] when disabled.
      GameCanvasScreen.musicEnabled = enabled;
      RMS.setInt(musicKey, enabled?numbers[4]:numbers[2]);
   }

   public final void restart(boolean flag) {
      if(MainMenuScreen.guardToken != MainMenuScreen.guardToken) {
         int token = MainMenuScreen.guardToken;
      }

      // Works like activate but leaves the profile code and world entities alone, sets
      // extendedMode from numbers[4], and labels the left soft key with menuName.
      extendedMode = numbers[4] != 0;
      currentY = numbers[0];
      World.frameRate = GameCanvasScreen.screenHeight;
      if(GameCanvasScreen.currentLevel == numbers[2]) {
         GameCanvasScreen.loadLevel(numbers[1]);
      } else {
         GameCanvasScreen.loadLevel(Session.randomSeed);
      }

      super.activate();
      if(World.cachedScreen != null) {
         World.cachedScreen = null;
      }

      if(GameCanvasScreen.listScreen != null) {
         GameCanvasScreen.listScreen = new ScrollMenu();
      }

      GameCanvasScreen.musicEnabled = numbers[1] != 0;
      this.firstUnit = startItem = new MenuItem(menuName, this, numbers[5], (Object)null);
   }

   @Override
   public final void onKey(int key) {
      if(MainMenuScreen.guardToken != MainMenuScreen.guardToken) {
         int token = MainMenuScreen.guardToken;
      }

      // Keys go to only one field, the first visible one in the order name, password, confirm,
      // email; the last two are considered only in extendedMode.
      if(nameField.visible) {
         nameField.handleKey(key);
      } else if(passwordField.visible) {
         passwordField.handleKey(key);
      } else if(extendedMode && confirmField.visible) {
         confirmField.handleKey(key);
      } else if(extendedMode && emailField.visible) {
         emailField.handleKey(key);
      }

      // The base class sees every key after the field has handled it.
      super.onKey(key);
   }

   @Override
   public final void onHide() {
      if(MainMenuScreen.guardToken != MainMenuScreen.guardToken) {
         int token = MainMenuScreen.guardToken;
      }

      super.onHide();
   }

   static {
      // Strings must be decoded before initNumbers reads configData, and both must finish before
      // any instance is constructed.
      initStrings();
      initNumbers();
      title = titleText;
   }
}
